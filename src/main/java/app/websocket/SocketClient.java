package app.websocket;

/**
 * A push connection to the backend.
 */
public interface SocketClient {

    void sendMessage(String msg);

    boolean openConnection(String url);

    void checkNetworkState();

    /** True when connected; otherwise reopens the last url. */
    boolean connect();

    void setCallback(WsCallback callback);

    boolean isConnected();

    boolean isRunning();

    void stop();
}
