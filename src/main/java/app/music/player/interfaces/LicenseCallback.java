package app.music.player.interfaces;

public interface LicenseCallback {

    void onStart();

    /** messageCode "-1": not licensed, "-2": blocked, "1": licensed. */
    void onEnd(String status, String messageCode, String message);
}
