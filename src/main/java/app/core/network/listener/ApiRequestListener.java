/*
 * Callback pair for one server request; onStart may be left as a no-op.
 */
package app.core.network.listener;

public interface ApiRequestListener {

    default void onStart() {
    }

    void onComplete(String status, String response, String message);
}
