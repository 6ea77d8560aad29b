// Stand-in for the RTC engine (the Agora SDK and the app's wrapper of it): a device SDK that is
// not rebuilt here. It carries no audio or video. It keeps the engine's state (scene, channel,
// role) and keeps channel membership on the backend (POST <backend>/rtc/join, /rtc/leave,
// /rtc/members), reporting to its listener when this user joined and when a remote user joins
// or leaves the same channel (it asks the backend every half second while in a channel).
package agora;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AgoraManager {

    /** Scenes: a one-to-one call, a live room, a voice room. */
    public static final int SCENE_VIDEO_CHAT = 1;
    public static final int SCENE_LIVE_ROOM = 2;
    public static final int SCENE_VOICE_ROOM = 3;

    private static AgoraManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS).build();
    private AgoraListener listener;
    private int scene;
    private int role = 1;
    private volatile String channelNo;
    private volatile int userId;
    private volatile boolean connected;
    private Thread poller;

    public static synchronized AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
        }
        return instance;
    }

    /** Readies the engine for a scene (SCENE_*) and sets who hears its reports. */
    public synchronized void init(String appId, int scene, AgoraListener listener) {
        this.scene = scene;
        this.listener = listener;
    }

    public synchronized void setListener(AgoraListener listener) {
        this.listener = listener;
    }

    /** 1 broadcaster (sends), 2 audience. */
    public synchronized void setClientRole(int role) {
        this.role = role;
    }

    /** Joins the channel (leaving any other first); status 1, then 2 once the backend has it. */
    public synchronized void joinChannel(AgoraChannelConfig config) {
        if (config == null || config.channelNo == null) {
            return;
        }
        if (channelNo != null) {
            leaveChannel();
        }
        final String channel = config.channelNo;
        final int uid = config.userId;
        channelNo = channel;
        userId = uid;
        connected = false;
        report(1, uid, "");
        poller = new Thread(() -> run(channel, uid, config.token), "rtc-" + channel);
        poller.setDaemon(true);
        poller.start();
    }

    /** Leaves the channel, if in one. */
    public synchronized void leaveChannel() {
        final String channel = channelNo;
        final int uid = userId;
        if (channel == null) {
            return;
        }
        channelNo = null;
        connected = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        new Thread(() -> post("/rtc/leave", channel, uid, null), "rtc-leave").start();
    }

    /** Leaves and forgets the scene and listener. */
    public synchronized void destroy() {
        leaveChannel();
        listener = null;
        scene = 0;
        role = 1;
    }

    public boolean isInChannel() {
        return channelNo != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBusy() {
        return isInChannel();
    }

    public boolean isInVideoChat() {
        return isInChannel() && scene == SCENE_VIDEO_CHAT;
    }

    public boolean isInLiveRoom() {
        return isInChannel() && scene == SCENE_LIVE_ROOM;
    }

    public boolean isInVoiceRoom() {
        return isInChannel() && scene == SCENE_VOICE_ROOM;
    }

    public boolean isBroadcaster() {
        return role == 1;
    }

    public int getScene() {
        return scene;
    }

    public int getChannelType() {
        return scene;
    }

    private boolean localAudioMuted;
    private boolean remoteAudioMuted;

    /** Stops (or resumes) sending this user's voice; the voice room's mic. */
    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    /** Stops (or resumes) playing everyone else; the voice room's speaker. */
    public synchronized void muteAllRemoteAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    public boolean isRemoteAudioMuted() {
        return remoteAudioMuted;
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    // ---- the channel's members, kept on the backend

    private void run(String channel, int uid, String token) {
        JSONArray members = post("/rtc/join", channel, uid, token);
        if (members == null) {
            report(-1, uid, "join failed");
            synchronized (this) {
                if (channel.equals(channelNo)) {
                    channelNo = null;
                }
            }
            return;
        }
        connected = true;
        report(2, uid, "");
        Set<Integer> known = new HashSet<>();
        while (channel.equals(channelNo)) {
            Set<Integer> now = new HashSet<>();
            for (Object id : members) {
                now.add(((Number) id).intValue());
            }
            now.remove(uid);
            for (Integer id : now) {
                if (known.add(id)) {
                    report(3, id, "");
                }
            }
            for (Integer id : new HashSet<>(known)) {
                if (!now.contains(id)) {
                    known.remove(id);
                    report(4, id, "");
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            JSONArray next = post("/rtc/members", channel, uid, null);
            if (next != null) {
                members = next;
            }
        }
    }

    /** The channel's member ids after the call, or null when the backend did not answer. */
    private JSONArray post(String path, String channel, int uid, String token) {
        try {
            FormBody.Builder form = new FormBody.Builder().add("channel_no", channel).add("uid", String.valueOf(uid));
            if (token != null) {
                form.add("token", token);
            }
            Request request = new Request.Builder().url(RuntimeData.getInstance().getURL(path)).post(form.build()).build();
            try (Response response = http.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONObject answer = JSON.parseObject(response.body().string());
                return answer.getIntValue("error") == 0 ? answer.getJSONArray("uids") : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void report(int status, int uid, String reason) {
        mainHandler.post(() -> {
            AgoraListener current = listener;
            if (current != null) {
                current.agoraStatus(status, uid, reason);
            }
        });
    }

    // ---- video views, remote mutes and PK media relay (the live room's calls); no media flows

    private final Set<Integer> mutedAudio = new HashSet<>();
    private final Set<Integer> mutedVideo = new HashSet<>();
    private android.view.SurfaceView localView;
    private final java.util.Map<Integer, android.view.SurfaceView> remoteViews = new java.util.HashMap<>();
    private io.agora.rtc.video.ChannelMediaRelayConfiguration relay;
    private boolean previewing;

    /** Enables video for a role (1 broadcaster, 2 audience); enableBeauty is the camera option. */
    public synchronized void setupVideo(int role, boolean enableBeauty) {
        this.role = role;
    }

    public android.view.SurfaceView createSurfaceView() {
        return new android.view.SurfaceView(RuntimeData.getInstance().getContext());
    }

    public android.view.SurfaceView createRendererView() {
        return createSurfaceView();
    }

    /** Shows the local camera in view (uid: this user). */
    public synchronized void setupLocalVideo(android.view.SurfaceView view, int uid, boolean mirror) {
        localView = view;
        previewing = view != null;
    }

    public synchronized void setupRemoteVideo(android.view.SurfaceView view, Integer uid) {
        remoteViews.put(uid, view);
    }

    public synchronized void stopPreview() {
        previewing = false;
        localView = null;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized android.view.SurfaceView getLocalView() {
        return localView;
    }

    public synchronized void muteRemoteAudio(int uid, boolean mute) {
        if (mute) {
            mutedAudio.add(uid);
        } else {
            mutedAudio.remove(uid);
        }
    }

    public synchronized void muteRemoteVideo(int uid, boolean mute) {
        if (mute) {
            mutedVideo.add(uid);
        } else {
            mutedVideo.remove(uid);
        }
    }

    public synchronized boolean isRemoteAudioMuted(int uid) {
        return mutedAudio.contains(uid);
    }

    /** Relays this channel's stream into other channels (a PK between two live rooms). */
    public synchronized void startChannelMediaRelay(io.agora.rtc.video.ChannelMediaRelayConfiguration configuration) {
        relay = configuration;
    }

    public synchronized void stopChannelMediaRelay() {
        relay = null;
    }

    public synchronized io.agora.rtc.video.ChannelMediaRelayConfiguration getMediaRelay() {
        return relay;
    }
}
