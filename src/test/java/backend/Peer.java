package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Test helper: another user's device, for the tests of what goes between two users (calls):
 * signed in with his own session, his web socket open (what the backend pushes to him is kept),
 * and his requests sent to the backend stand-in as the app sends them.
 */
public final class Peer {

    public final int id;
    private final String sid;
    private final Backend backend;
    private final OkHttpClient http = new OkHttpClient();
    private final List<JSONObject> pushed = new ArrayList<>();
    private final WebSocket socket;

    /** The user must have a session (one signed up through StandIn). */
    public Peer(Backend backend, int userId) throws InterruptedException {
        this.backend = backend;
        this.id = userId;
        synchronized (backend.store) {
            this.sid = backend.store.users.get(userId).getString("sid");
        }
        socket = http.newWebSocket(new Request.Builder().url(backend.webSocketUrl(sid)).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JSONObject message = JSON.parseObject(text);
                synchronized (pushed) {
                    for (Object item : message.getJSONArray("data")) {
                        JSONObject event = (JSONObject) item;
                        event.put("model", message.getString("model"));
                        pushed.add(event);
                    }
                }
            }
        });
        for (int i = 0; i < 500 && !backend.isOnline(userId); i++) {
            Thread.sleep(10);
        }
    }

    /** Posts the fields (name, value, ...) to the path as this user; the answer. */
    public JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path).header("sid", sid).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The last item of the model (with that action, if given) pushed to him; waits up to 10 s for one. */
    public JSONObject awaitPushed(String model, String action) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        StandIn.waitUntil(() -> {
            synchronized (pushed) {
                for (int k = pushed.size() - 1; k >= 0 && found[0] == null; k--) {
                    JSONObject event = pushed.get(k);
                    if (model.equals(event.getString("model")) && (action == null || action.equals(event.getString("action")))) {
                        found[0] = event;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public void close() {
        socket.close(1000, "done");
    }
}
