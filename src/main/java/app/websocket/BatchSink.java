package app.websocket;

/**
 * Something that holds pushed values until ConfirmDialogs tells it to hand them on.
 */
public interface BatchSink {

    void onFlush(int cnt, Object source);
}
