/*
 * Keeps one OkHttp WebSocket connection alive and reports its state to a WsCallback.
 * openConnection tears down any previous socket through stop and opens a new one. The listener
 * forwards text frames to the callback, and also binary frames after gzip decoding when the URL
 * carries gz=1. When a socket fails, or closes without stop, one reconnect is scheduled on an
 * executor: it waits a second and reopens the stored URL, or, with no network, registers for a
 * network callback that restarts the reconnect. status, url, socket and reconnectTask are shared
 * between caller threads, OkHttp callbacks and that task, and openConnection does nothing until
 * setCallback has run.
 */
package app.websocket;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.Flow;
import com.app.model.net.FlowManager;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.util.zip.ZIPDecoder;

import executor.AppExecutors;
import network.NetworkCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.ByteString;

import java.util.concurrent.TimeUnit;

public class WebSocketClient implements SocketClient, NetworkCallback {

    private OkHttpClient        client;
    private WebSocket           socket;
    private WsCallback          callback = null;
    /**
     * Guards the stop-then-open sequence and stop's teardown; openConnection and reconnect also
     * hold the instance monitor.
     */
    private Object              lock     = new Object();
    // 0 已连接, 1 停止, 2 连接中, 3 重连中
    private int                 status   = 1;
    private String              url      = null;
    /**
     * Non-null while a reconnect is pending: reconnect refuses to start a second one, and stop
     * cancels it.
     */
    private CancelableTask      reconnectTask = null;
    private long lastReconnectTime = 0;
    private long lastConnectTime   = 0;
    /**
     * Attempts since the last successful open; onOpen and netCallback reset it, and reportState
     * grades the reported state by it.
     */
    private int  reconnectCount    = 0;
    /**
     * Counts reportState calls that land in its lowest-count, recent-reconnect branch; every other
     * branch resets it.
     */
    private int  failCount   = 0;
    private boolean gzip = false;
    private ZIPDecoder decoder;
    private Flow flow;

    public WebSocketClient(){
        flow = FlowManager.instance().newFlow("ws");
        // Timeouts are 10 s, and pings go out every 5 s; the DNS resolver and the event listener
        // factory tie this client's traffic to the "ws" flow.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.getFactory(flow))
                .build();
    }

    @Override
    public void sendMessage(final String msg) {
        if(MLog.debug){
            MLog.d("cody","ws send message "+msg);
        }
        // Messages are dropped without notice when there is no socket or the text is empty.
        if(socket != null && !TextUtils.isEmpty(msg)) {
            socket.send(msg);
        }
    }

    @Override
    public synchronized boolean openConnection(final String url) {
        if(callback == null){
            return false;
        }
        // Only a stopped (1) or reconnecting (3) client may open; a connecting or connected one is
        // refused, so no second socket is started on top.
        if(this.status != 1 && this.status != 3) {
            logAndNotify("开始连接时的状态错误:"+this.status);
            return false;
        }
        if(TextUtils.isEmpty(url)){
            logAndNotify("开始连接时url为空");
            return false;
        }
        synchronized (lock) {
            // stop sets status 1 and clears url, so url is assigned after it; the decoder is
            // created on the first gzip URL and reused afterwards.
            stop();
            this.url = url;
            gzip = isGzipUrl(url);
            if(gzip){
                if(decoder == null){
                    decoder = new ZIPDecoder();
                }
            }
            this.status = 2;
            reportState();
            logAndNotify("WebSocketClient开始链接:" + url);
            Request request = new Request.Builder().url(url).build();
            socket = client.newWebSocket(request, new WebSocketListener() {
                // Per-socket flag: even if both onFailure and onClosed fire for the same socket,
                // at most one reconnect is triggered.
                private boolean hasReconnected=false;
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    logAndNotify("WebSocketClient链接成功:" + url.toString());
                    status = 0;
                    reconnectCount=0;
                    lastConnectTime = System.currentTimeMillis();
                    if (callback!=null) callback.onStatusChanged(0);
                }

                @Override
                public void onMessage(WebSocket webSocket, String s) {
                    if (MLog.debug) MLog.i("ws",s);
                    // Adds the frame's character count plus 6 to the downstream byte total.
                    flow.downBytes += (s.length()+6);
                    if(callback!=null) callback.onMessage(s);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString dataFrame) {
                    try {
                        // Binary frames are decoded only when gzip is on, otherwise they are
                        // ignored. Debug builds use the shared ZIPDecoder and others use
                        // ZIP.gzipDecode; a decode exception is logged and the frame dropped.
                        if(gzip) {
                            flow.downBytes += (dataFrame.size()+6);
                            String text;
                            if (MLog.debug) {
                                text = decoder.decoder(dataFrame);
                                if(MLog.debug) MLog.d("ws 解压的数据", "len:"+text.length()+"  " + text);
                            }else{
                                byte[] bytes = dataFrame.toByteArray();
                                text = ZIP.gzipDecode(bytes, "");
                                MLog.d("ws 解压前", "len:"+bytes.length+" " + text);
                            }
                            if (callback != null) callback.onMessage(text);
                        }
                    }catch (Exception e){
                        MLog.e("ws",e.getMessage());
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    logAndNotify("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                    updateTrafficStats();
                    // Status 1 means stop has run, so a close that follows a deliberate stop does
                    // not reconnect.
                    if(status == 1) {
                        logAndNotify("自己手动断开");
                    }else{
                        tryReconnect(webSocket);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    if(t!=null) {
                        logAndNotify("WebSocketClient链接异常:" + t.getMessage());
                    }
                    updateTrafficStats();
                    tryReconnect(webSocket);
                }

                private void tryReconnect(WebSocket webSocket){
                    if(hasReconnected){
                        logAndNotify("hasReconnect");
                        return;
                    }
                    hasReconnected=true;
                    reconnect(webSocket);
                }
            });
        }
        return true;
    }

    @Override
    public void checkNetworkState() {
        //初始化或者断开连接 状态为Stop 连接中 CONNECTING
        if(!RuntimeData.getInstance().isNetUsable) {
            // With no usable network it reports 3 without touching the connection; a stopped
            // client (status 1) reports nothing.
            if(callback!=null) callback.onStatusChanged(3);
            return;
        }
        if(this.status == 0){
            if (callback!=null) callback.onStatusChanged(0);
        }else if(this.status == 2){
            reportState();
        }else if(status == 3){
            reportState();
        }
    }

    /**
     *
     * true 表示已经建立链接 false表示没建立链接
     */
    @Override
    public boolean connect() {
        // Returns true only when already connected. Otherwise it may start opening the stored url,
        // which is null after stop and then nothing happens, and returns false; the outcome
        // arrives through status callbacks.
        if(isConnected()){
            return true;
        }
        if(!TextUtils.isEmpty(url)) {
            openConnection(url);
        }
        return false;
    }

    @Override
    public void setCallback(WsCallback callback) {
       this.callback = callback;
    }

    @Override
    public boolean isConnected() {
        return status == 0;
    }

    @Override
    public boolean isRunning() {
        boolean ret = !(status == 1);
        logAndNotify("isRunning()="+ret+" status:"+this.status);
        return ret;
    }

    @Override
    public void stop() {
        logAndNotify("stop");
        synchronized (lock) {
            // Cancelling the pending task here makes its post-sleep check abort instead of
            // reopening.
            if(reconnectTask != null){
                reconnectTask.cancel();
                reconnectTask = null;
            }
            status = 1;
            // cancelAll also aborts a handshake still in progress; close(1000) starts a normal
            // close, and a false result is only logged.
            client.dispatcher().cancelAll();
            if(socket!=null){
                if(!socket.close(1000,"")){
                    logAndNotify("服务器连接失败");
                }
                socket = null;
            }
            logAndNotify("断开:" + url);
            url = null;
        }
    }

    private void updateTrafficStats(){
        if(socket != null){
            // Relies on OkHttp's RealWebSocket to read ping and pong counts; each ping or pong
            // adds 6 bytes to the totals.
            RealWebSocket socketImpl = (RealWebSocket) this.socket;
            flow.downBytes += (socketImpl.receivedPingCount()*6);
            flow.downBytes += (socketImpl.receivedPongCount()*6);
            flow.upBytes += (socketImpl.sentPingCount()*6);
        }
    }

    @Override
    public void netCallback() {
        // Called after the reconnect task registered for network changes; resetting reconnectCount
        // restarts the state grading from its lowest tier, and socket is still current, so
        // reconnect's identity check passes.
        reconnectCount = 0;
        reconnect(socket);
    }

    private boolean isGzipUrl(final String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String gz = new ClientUrl(url).getQuery("gz");
        if(TextUtils.isEmpty(gz)){
            return false;
        }
        // Example: a URL with ?gz=1 gives true; gz=0 or no gz parameter gives false.
        return "1".equals(gz);
    }

    private void logAndNotify(final String msg){
        if(callback!=null) callback.onLog(msg);
        MLog.i("ws",msg);
    }

    private void reportState(){
        // Example: reconnectCount 4 reports 6, and 2 or 3 report 5; both reset failCount.
        if(this.reconnectCount > 3){
            failCount = 0;
            if(callback!=null) callback.onStatusChanged(6);
        } else if(this.reconnectCount > 1){
            failCount = 0;
            if(callback!=null) callback.onStatusChanged(5);
        }else{
            // During a reconnect, lastReconnectTime is newer than lastConnectTime, so the
            // difference is negative and this branch is taken. Tracing failCount 0, 1, 2 gives 7,
            // 7, then 5. Code 4 needs a connection made more than 3 minutes after the last
            // reconnect attempt.
            if((this.lastConnectTime-this.lastReconnectTime)<(3*60*1000)){
                if(this.failCount>1){
                    if(callback!=null) callback.onStatusChanged(5);
                }else{
                    if(callback!=null) callback.onStatusChanged(7);
                }
                this.failCount++;
            }else{
                failCount = 0;
                if(callback!=null) callback.onStatusChanged(4);
            }
        }
    }

    public synchronized void reconnect(final WebSocket socket) {
        logAndNotify("reConnect");
        // Callbacks from an older socket are ignored, as is a second request while a task is
        // already pending.
        if(socket != this.socket){
            logAndNotify("实例变化");
            return;
        }
        if(reconnectTask!=null){
            logAndNotify("重连已运行");
            return;
        }
        // Status 3 is what lets the task's later openConnection pass its status check.
        status = 3;
        reconnectTask = new CancelableTask() {
            @Override
            public void run() {
                if(cancelled){
                    return;
                }
                reconnectCount++;
                lastReconnectTime = System.currentTimeMillis();
                logAndNotify("重连 status:" + status + ":" + url);
                if (RuntimeData.getInstance().isNetUsable) {
                    reportState();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // stop may run during the one-second sleep, so cancellation is checked again
                    // before reopening.
                    if(cancelled){
                        logAndNotify("重连 cancel");
                        return;
                    }
                    // Cleared before reopening, so a later failure of the new socket can schedule
                    // another reconnect instead of being refused.
                    reconnectTask = null;
                    openConnection(url);
                }else {
                    logAndNotify("重连 status:网络不可用");
                    reconnectTask = null;
                    if(callback!=null) callback.onStatusChanged(3);
                    // No retry is scheduled here; the next attempt starts only when netCallback is
                    // invoked.
                    RuntimeData.getInstance().registerNetCallback("WS", WebSocketClient.this);
                }
            }
        };
        AppExecutors.getInstance().getExecutor().execute(reconnectTask);
    }

    /**
     * The cancelled flag is checked when the task starts and again after its sleep.
     */
    public abstract class CancelableTask implements Runnable {
        public boolean cancelled = false;
        public void cancel() {
            this.cancelled = true;
        }
    }
}
