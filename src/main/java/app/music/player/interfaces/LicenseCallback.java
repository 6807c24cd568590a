/*
 * Receives the licence check's start and its reduced result code.
 */
package app.music.player.interfaces;

public interface LicenseCallback {

    void onStart();

    void onEnd(String status, String messageCode, String message);
}
