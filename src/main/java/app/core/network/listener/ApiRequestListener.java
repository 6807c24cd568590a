package app.core.network.listener;

public interface ApiRequestListener {

    default void onStart() {
    }

    /** The answer's status ("1": success), its data and its message. */
    void onComplete(String status, String response, String message);
}
