// Stand-in for the app's backend, which cannot be had: an HTTP and web-socket server on a loopback
// port (OkHttp's MockWebServer with a Dispatcher) whose handlers do what each api call asks on
// in-memory data (Store). Tests and the start command start it and point the app's backend url
// setting at baseUrl(); the app does not start it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server: a registry of handlers by path, the store they work on, and the web sockets of the
 * signed-in users (path /ws?sid=TOKEN) that push(userId, model, data) sends events to.
 */
public class Backend extends Dispatcher {

    /** The web socket path; the session token goes in its sid query field. */
    public static final String WS_PATH = "/ws";

    public final Store store = new Store();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    /** The server's clock: what happens at its time (a PK fight's end), checked every second. */
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "backend-clock");
        thread.setDaemon(true);
        return thread;
    });

    public Backend() {
        server.setDispatcher(this);
        UserHandlers.register(this);
        MeHandlers.register(this);
        PostHandlers.register(this);
        HomeHandlers.register(this);
        ChatHandlers.register(this);
        FamilyHandlers.register(this);
        RoomHandlers.register(this);
        GiftHandlers.register(this);
        ListHandlers.register(this);
        ProfileHandlers.register(this);
        ChatAreaHandlers.register(this);
        SettingsHandlers.register(this);
        CallHandlers.register(this);
        LiveHandlers.register(this);
        FamilyAreaHandlers.register(this);
        VoiceHandlers.register(this);
        DialogsHandlers.register(this);
        OtherHandlers.register(this);
    }

    /**
     * Registers the handler of an api path (e.g. "/api/loginByAccount"); a path ending in "/" also
     * takes the paths under it. A later registration replaces an earlier one.
     */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts serving on the loopback port (0: any free one) and returns the base url. */
    public String start(int port) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        return baseUrl();
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
    }

    /** The web socket url of a session. */
    public String webSocketUrl(String sid) {
        return baseUrl().replaceFirst("^http", "ws") + WS_PATH + "?sid=" + sid;
    }

    private void tick() {
        try {
            synchronized (store) {
                LiveHandlers.endFights(new Req("", store, this, null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stop() throws IOException {
        clock.shutdownNow();
        for (Set<WebSocket> set : sockets.values()) {
            for (WebSocket socket : set) {
                socket.close(1001, "server stops");
            }
        }
        server.shutdown();
    }

    /**
     * Sends {"model":model,"data":[...]} to every web socket the user has open (a collection is
     * sent as the list, anything else as a list of one). False when the user has none open.
     */
    public boolean push(int userId, String model, Object data) {
        Set<WebSocket> set = sockets.get(userId);
        if (set == null || set.isEmpty()) {
            return false;
        }
        JSONObject message = new JSONObject();
        message.put("model", model);
        message.put("data", data instanceof Collection ? JSON.toJSON(data) : new JSONArray().fluentAdd(JSON.toJSON(data)));
        String text = message.toJSONString();
        boolean sent = false;
        for (WebSocket socket : set) {
            sent |= socket.send(text);
        }
        return sent;
    }

    /** Whether the user has a web socket open. */
    public boolean isOnline(int userId) {
        Set<WebSocket> set = sockets.get(userId);
        return set != null && !set.isEmpty();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        Integer userId;
        synchronized (store) {
            userId = store.sessions.get(WS_PATH.equals(path) ? url.queryParameter("sid") : request.getHeader("sid"));
        }
        if (WS_PATH.equals(path)) {
            return userId == null ? new MockResponse().setResponseCode(401) : webSocket(userId);
        }
        Handler handler = handler(path);
        if (handler == null) {
            return json(404, error(-1, "no such api: " + path));
        }
        Req req = new Req(path, store, this, userId);
        try {
            readParams(request, url, req);
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            if (result instanceof MockResponse) {
                return (MockResponse) result;
            }
            JSONObject answer = result == null ? new JSONObject() : (JSONObject) JSON.toJSON(result);
            if (!answer.containsKey("error")) {
                answer.put("error", 0);
            }
            return json(200, answer);
        } catch (ApiException e) {
            return json(200, error(e.code, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, error(-1, String.valueOf(e)));
        }
    }

    /** The handler of the path, or of the longest registered prefix ending in "/" that it starts with. */
    private Handler handler(String path) {
        Handler handler = handlers.get(path);
        String best = "";
        for (String key : handlers.keySet()) {
            if (handler == null && key.endsWith("/") && path.startsWith(key) && key.length() > best.length()) {
                best = key;
            }
        }
        return handler != null ? handler : handlers.get(best);
    }

    private static JSONObject error(int code, String reason) {
        JSONObject answer = new JSONObject();
        answer.put("error", -1);
        answer.put("error_code", code);
        answer.put("error_reason", reason);
        return answer;
    }

    private static MockResponse json(int code, JSONObject answer) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(answer.toJSONString());
    }

    /** Query fields, then the form fields or the multipart parts (files apart). */
    private static void readParams(RecordedRequest request, HttpUrl url, Req req) throws IOException {
        for (String name : url.queryParameterNames()) {
            req.params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        if (mediaType != null && "multipart".equals(mediaType.type())) {
            try (MultipartReader reader = new MultipartReader(request.getBody(), mediaType.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = dispositionField(disposition, "name");
                    String fileName = dispositionField(disposition, "filename");
                    byte[] data = part.body().readByteArray();
                    if (fileName != null) {
                        req.files.put(name, data);
                        req.fileNames.put(name, fileName);
                    } else {
                        req.params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
        } else if (request.getBodySize() > 0) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static String dispositionField(String disposition, String field) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(field)) {
                return kv[1].replaceAll("^\"|\"$", "");
            }
        }
        return null;
    }

    private MockResponse webSocket(int userId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                remove(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                remove(webSocket);
            }

            private void remove(WebSocket webSocket) {
                Set<WebSocket> set = sockets.get(userId);
                if (set != null) {
                    set.remove(webSocket);
                }
            }
        });
    }

    /** Runs the stand-in alone: port from the first argument (default: any free one). */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        System.out.println("backend at " + backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
