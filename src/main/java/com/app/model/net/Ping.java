/*
 * Runs the system ping command against a URL's host on a background executor and streams its
 * output to a RequestDataCallback. ping checks the host, marks the instance running and schedules
 * pingAsync; pingAsync forwards each output line with a rising index, parses packet loss and
 * round-trip times, and ends with a summary sent under code -1. stop clears the running flag,
 * which the reading loop checks per line, and a new ping is refused until the current run
 * finishes.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.util.MLog;
import com.app.util.Util;

import executor.AppExecutors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ping
 *
 */
public class Ping {
    private RequestDataCallback<String> callback;
    private String host = "";
    private int pingTimes = 30;
    /**
     * Volatile so that stop() on another thread is seen by the reading loop.
     */
    private volatile boolean isRunning = false;

    private void pingAsync() {
        //-c 是指ping的次数
        String line;
        Process process;
        String cmd = "ping -c " + pingTimes + " " + host;
        try {
            // The arguments go as an array, so the host is passed to ping without a shell.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(pingTimes), host});

            MLog.i("ping", cmd);
        } catch (IOException e) {
            e.printStackTrace();

            if (callback != null) {
                // Code -1 carries an error message here; the same code later carries the summary.
                callback.dataCallback(-1, e.getMessage());
            }
            isRunning = false;
            return;
        }
        // isRunning was set by ping(); a failed exec clears it above, so the next ping call is
        // allowed.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        int cnt = 0;
        String lossRate = "";
        String avg = "";
        boolean failed = false;
        try {
            while ((line = bufReader.readLine()) != null) {
                // Checked once per line, so stop() takes effect only after the next line arrives.
                if (!isRunning) {
                    break;
                }
                MLog.i("ping", line);

                if (callback != null) {
                    callback.dataCallback(cnt, line);
                }
                cnt++;

                // Example: "30 packets transmitted, 30 received, 0% packet loss" gives "0%", since
                // index+10 skips "received, " and the end index includes the '%'.
                if (line.contains("packet loss")) {
                    // 提取丢包率

                    int index = line.indexOf("received");
                    int index1 = line.indexOf("%");

                    MLog.i("ping", "丢包率:" + line.substring(index + 10, index1 + 1));

                    lossRate = line.substring(index + 10, index1 + 1);
                }
                if (line.contains("avg")) {
                    // 提取avg 即平均延时
                    int index = line.indexOf("=", 20);
                    int tempMN = line.indexOf(".", index);
                    String minDelay = line.substring(index + 1, tempMN);

                    int index2 = line.indexOf("/", tempMN);
                    int tempAvg = line.indexOf(".", index2);
                    String avgDelay = line.substring(index2 + 1, tempAvg);

                    int index3 = line.indexOf("/", tempAvg);

                    String maxDelay = line.substring(index3 + 1, line.indexOf(".", index3));
                    avg = "min:" + minDelay.trim() + "/avg:" + avgDelay.trim() + "/max:" + maxDelay.trim();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            if (callback != null) {
                callback.dataCallback(-1, e.getMessage());
            }
        }
        // Kills the process even when the loop left early.
        process.destroy();

        // No summary is sent after stop() or after an error.
        if (isRunning && !failed) {
            avg = host + "\r\n" + "丢包率:" + lossRate + "  延迟:" + avg;
            if (callback != null) {
                callback.dataCallback(-1, avg);
            }
        }
        // Cleared on the executor thread, which lets the next ping call start.
        callback = null;
        isRunning = false;
    }

    public void ping(final String host, final RequestDataCallback<String> callback) {
        ping(host, 30, callback);
    }

    /**
     * 停止ping
     */
    public void stop() {
        isRunning = false;
    }

    public synchronized void ping(final String url, final int times, final RequestDataCallback<String> callback) {
        // A call during a run is ignored and its callback is never invoked.
        if (isRunning) {
            return;
        }
        this.host = Util.getHost(url);
        this.callback = callback;
        this.pingTimes = times;
        if (TextUtils.isEmpty(this.host)) {
            MLog.e("ping", "empty host");
            if (callback != null) {
                callback.dataCallback(-1, "empty host");
            }
            return;
        }
        // Set before scheduling so a second ping in the gap is refused.
        isRunning = true;

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pingAsync();
            }
        });
    }
}
