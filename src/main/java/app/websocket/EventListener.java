package app.websocket;

import java.util.List;

/**
 * A subscriber of pushed events (EventBus2): the items of a model, parsed into their beans, and
 * the web socket's state changes (WebSocketClient's status codes), both on the main thread.
 */
public interface EventListener {

    void onEvent(String model, List models);

    void onStateChanged(int state);
}
