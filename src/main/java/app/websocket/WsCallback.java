package app.websocket;

/**
 * What a SocketClient reports: log lines, received text and status changes (0 connected,
 * 1 stopped, 2 connecting, 3 no network, 4-7 reconnecting).
 */
public interface WsCallback {

    void onLog(String msg);

    void onMessage(String text);

    void onStatusChanged(int status);
}
