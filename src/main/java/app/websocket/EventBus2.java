package app.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SystemGuide;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import controller.RoomServiceImpl;

/**
 * The pushed events of the signed-in user: connects the web socket after log-in (its url comes
 * from fetchCometUrl), takes each message {"model":..., "data":[...]}, parses its items into the
 * bean of the model and hands them, batched per model (SubscribeBatch), to the model's
 * subscribers on the main thread. Subscribers are kept under a key class and dropped by it.
 */
public class EventBus2 implements WsCallback {

    /** Items of a batching model are handed on once this many wait, or after this idle time. */
    private static final int MAX_BATCH = 20;
    private static final int IDLE_MS = 500;
    private static final Map<String, Class<?>> MODEL_TYPES = new HashMap<>();

    static {
        MODEL_TYPES.put("chat", ChatMsgDM.class);
        MODEL_TYPES.put("room_chats", RoomChat.class);
        MODEL_TYPES.put("room_rank", RoomRank.class);
        MODEL_TYPES.put("room", Room.class);
        MODEL_TYPES.put("gift", Gift.class);
        MODEL_TYPES.put("family", MemberGroup.class);
        MODEL_TYPES.put("order", RechargeOrder.class);
        MODEL_TYPES.put("dialog", AgoraDialog.class);
        MODEL_TYPES.put("interaction", InterAction.class);
        MODEL_TYPES.put("system_guide", SystemGuide.class);
        MODEL_TYPES.put("red", RedPacket.class);
        MODEL_TYPES.put("live_fight", LiveFight.class);
        MODEL_TYPES.put("airdrop", AirDropActivities.class);
        MODEL_TYPES.put("family_chat", ChatMsgDM.class);
        MODEL_TYPES.put("group_chat", ChatMsgDM.class);
    }

    private static EventBus2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SubscribeBatch> batches = new HashMap<>();
    private final Map<Class<?>, List<EventListener>> keys = new HashMap<>();
    private SocketClient client;
    private RequestDataCallback<CometUrl> connecting;
    private int status = 1;

    public static synchronized EventBus2 getInstance() {
        if (instance == null) {
            instance = new EventBus2();
        }
        return instance;
    }

    public static EventBus2 getDefault() {
        return getInstance();
    }

    // ---- subscribers

    public void register(Class<?> key, String model, boolean batch, EventListener listener) {
        subscribeWithFlags(key, model, batch, false, listener);
    }

    public void subscribe(Class<?> key, String model, boolean batch, EventListener listener) {
        subscribeWithFlags(key, model, batch, false, listener);
    }

    /**
     * Subscribes the listener to the model under key. batch: items are handed on in groups;
     * useTimer: a little later, so that items arriving together come as one list. The first
     * subscriber of a model sets how it is batched.
     */
    public synchronized void subscribeWithFlags(Class<?> key, String model, boolean batch, boolean useTimer,
                                                EventListener listener) {
        SubscribeBatch sink = batches.get(model);
        if (sink == null) {
            sink = new SubscribeBatch(batch, useTimer);
            sink.model = model;
            sink.handler = new ModelHandler(MODEL_TYPES.get(model));
            batches.put(model, sink);
        }
        sink.addListener(listener);
        List<EventListener> listeners = keys.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            keys.put(key, listeners);
        }
        listeners.add(listener);
    }

    public synchronized void unregister(Class<?> key) {
        List<EventListener> listeners = keys.remove(key);
        if (listeners == null) {
            return;
        }
        for (SubscribeBatch sink : batches.values()) {
            for (EventListener listener : listeners) {
                sink.removeListener(listener);
            }
        }
    }

    public void unsubscribe(Class<?> key) {
        unregister(key);
    }

    /**
     * Hands an event raised in the app (not pushed) to the model's subscribers on the main thread.
     */
    public void dispatch(String model, int code, List<?> data) {
        SubscribeBatch sink;
        synchronized (this) {
            sink = batches.get(model);
        }
        if (sink == null) {
            return;
        }
        List<?> items = data == null ? Collections.emptyList() : new ArrayList<>(data);
        mainHandler.post(() -> {
            for (EventListener listener : listeners(sink)) {
                listener.onEvent(model, items);
            }
        });
    }

    // ---- the connection

    /**
     * Connects the web socket of the signed-in user (not again while it runs). Only the url asked
     * for by the last log-in opens it: one of a session ended since would take its place.
     */
    public void onUserLogin() {
        if (client != null && client.isRunning()) {
            return;
        }
        connecting = new RequestDataCallback<CometUrl>() {
            @Override
            public void dataCallback(CometUrl comet) {
                if (comet != null && comet.isSuccess() && !TextUtils.isEmpty(comet.getUrl())
                        && RuntimeData.getInstance().isLogin && connecting == this) {
                    client().openConnection(comet.getUrl());
                }
            }
        };
        RoomServiceImpl.getInstance().fetchCometUrl(connecting, 2);
    }

    /** Closes the web socket (log-out, exit). */
    public void onUserLogout() {
        connecting = null;
        if (client != null) {
            client.stop();
        }
    }

    private synchronized SocketClient client() {
        if (client == null) {
            client = new WebSocketClient();
            client.setCallback(this);
        }
        return client;
    }

    public String getStatus() {
        switch (status) {
            case 0:
                return "connected";
            case 1:
                return "stopped";
            case 2:
                return "connecting";
            case 3:
                return "no network";
            default:
                return "reconnecting(" + status + ")";
        }
    }

    public synchronized String getDebugInfo() {
        return getStatus() + " models:" + batches.keySet();
    }

    // ---- WsCallback

    @Override
    public void onLog(String msg) {
        MLog.i("ws", msg);
    }

    /**
     * One pushed message: its items go to the model's batch; a batching model is handed on at
     * the latest after the idle time.
     */
    @Override
    public void onMessage(String text) {
        JSONObject message;
        try {
            message = JSON.parseObject(text);
        } catch (Exception e) {
            MLog.e("ws", "not a message: " + text);
            return;
        }
        String model = message == null ? null : message.getString("model");
        SubscribeBatch sink;
        synchronized (this) {
            sink = model == null ? null : batches.get(model);
        }
        if (sink == null) {
            return;
        }
        Object data = message.get("data");
        if (data instanceof JSONArray) {
            for (Object item : (JSONArray) data) {
                sink.add(item, MAX_BATCH);
            }
        } else if (data != null) {
            sink.add(data, MAX_BATCH);
        }
        mainHandler.postDelayed(() -> sink.flushIfIdle(IDLE_MS), IDLE_MS + 50);
    }

    @Override
    public void onStatusChanged(int status) {
        this.status = status;
        List<EventListener> all = new ArrayList<>();
        synchronized (this) {
            for (List<EventListener> listeners : keys.values()) {
                for (EventListener listener : listeners) {
                    if (!all.contains(listener)) {
                        all.add(listener);
                    }
                }
            }
        }
        mainHandler.post(() -> {
            for (EventListener listener : all) {
                listener.onStateChanged(status);
            }
        });
    }

    private static List<EventListener> listeners(SubscribeBatch sink) {
        synchronized (sink.listeners) {
            return new ArrayList<>(sink.listeners);
        }
    }

    /**
     * Parses an item into the model's bean (a model without one keeps the JSON object); an item
     * with "confirm_url" is confirmed at that path once handed on.
     */
    private static class ModelHandler implements BatchHandler {

        private final Class<?> type;

        ModelHandler(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object parse(Object value) {
            if (type == null || !(value instanceof JSONObject)) {
                return value;
            }
            return ((JSONObject) value).toJavaObject(type);
        }

        @Override
        public void onDispatch(String model, List models) {
            MLog.d("ws", model + ": " + models.size());
        }

        @Override
        public String getConfirmUrl(Object value) {
            return value instanceof JSONObject ? ((JSONObject) value).getString("confirm_url") : null;
        }

        @Override
        public void onCacheKeys(ArrayList<String> keys) {
        }
    }
}
