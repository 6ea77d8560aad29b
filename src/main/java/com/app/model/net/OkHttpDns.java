/*
 * Resolves hostnames for OkHttp through the Alibaba HttpDNS service and falls back to the system
 * resolver when the service gives no address. One instance is created lazily by getInstance; its
 * constructor routes HttpDNS logs into MLog and enables HTTPS queries, cached and expired IPs, and
 * pre-resolution of the hosts in the app config. init registers those hosts again later.
 */
package com.app.model.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.ILogger;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 重写OKHttp DNS
 */
public class OkHttpDns implements Dns {
    public static String APP_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static OkHttpDns instance;
    private static final String TAG = "OkHttpDns";
    //ali httpdns service
    public HttpDnsService httpdns;

    private boolean degradation = false;

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }

        return instance;
    }

    private OkHttpDns(Context context) {
        HttpDnsLog.setLogger(new DnsLogger());
        HttpDnsLog.enable(true);

        httpdns = HttpDns.getService(context, APP_ID);
        MLog.i(TAG, " session id " + httpdns.getSessionId());

        httpdns.setHTTPSRequestEnabled(true);

        //预解析域名
        httpdns.setPreResolveHosts(getUrls(), RequestIpType.both);
        //启动缓存
        httpdns.setCachedIPEnabled(true);
        //允许过期IP
        httpdns.setExpiredIPEnabled(true);
        //启动网络切换预解析
        httpdns.setPreResolveAfterNetworkChanged(true);
        //设置预解析
        httpdns.setPreResolveAfterNetworkChanged(true);
    }

    private ArrayList<String> getUrls() {
        // Each config entry is a Base64-encoded host, decoded with the default charset.
        String[] urls = RuntimeData.getInstance().getAppConfig().urls;
        if (urls == null) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        for (String s : urls) {
            ret.add(new String(Base64.decode(s, Base64.DEFAULT)));
        }

        return ret;
    }

    public void init() {
        ArrayList<String> urls = getUrls();
        // Only a non-empty list is registered; a missing or empty config leaves the earlier
        // registration in place.
        if (urls != null && urls.size() > 0) {
            httpdns.setPreResolveHosts(urls);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // When HttpDNS yields no address string, Dns.SYSTEM answers; an IP literal passed to
        // getAllByName is parsed without a DNS query, so the result holds that single address.
        String ipStr = httpdns.getIpByHostAsync(hostname);
        if (ipStr != null) {
            return Arrays.asList(InetAddress.getAllByName(ipStr));
        } else {
            MLog.i(TAG, "走系统DNS服务解析域名:" + hostname);
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    /**
     * 降级
     *
     * @param degradation
     */
    public void setDegradation(boolean degradation) {
        this.degradation = degradation;
    }

    public class DnsLogger implements ILogger {

        @Override
        public void log(String msg) {
            // Only messages containing "[D]" are forwarded; every other message, empty included,
            // is replaced by a fixed failure line.
            if (!TextUtils.isEmpty(msg) && msg.contains("[D]")) {
                MLog.d(TAG, msg);
            } else {
                MLog.i(TAG, "dns 解析失败 ");
            }
        }
    }
}
