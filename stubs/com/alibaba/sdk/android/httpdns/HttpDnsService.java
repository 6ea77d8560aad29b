// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which is not served: it
// resolves host names with the system resolver in the background and keeps the answers.
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Answers a host's address from what it resolved before; a miss starts a resolution. */
public class HttpDnsService {

    private final String sessionId;
    private final Map<String, String> resolved = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "httpdns");
        thread.setDaemon(true);
        return thread;
    });

    HttpDnsService(String accountId) {
        sessionId = accountId + "-" + UUID.randomUUID();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
    }

    public void setPreResolveHosts(List<String> hosts, RequestIpType type) {
        setPreResolveHosts(hosts);
    }

    public void setPreResolveHosts(List<String> hosts) {
        if (hosts == null) {
            return;
        }
        for (String host : hosts) {
            resolve(host);
        }
    }

    /** Answers are always kept (and kept after they expire). */
    public void setCachedIPEnabled(boolean enabled) {
    }

    public void setExpiredIPEnabled(boolean enabled) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    /** The address resolved for host before, or null (then resolves it for next time). */
    public String getIpByHostAsync(String host) {
        String ip = resolved.get(host);
        if (ip == null) {
            resolve(host);
        }
        return ip;
    }

    private void resolve(String host) {
        if (host == null || pending.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(() -> {
            try {
                resolved.put(host, InetAddress.getByName(host).getHostAddress());
                HttpDnsLog.log("[D] resolved " + host);
            } catch (Exception e) {
                HttpDnsLog.log("resolve failed " + host + ": " + e.getMessage());
            } finally {
                pending.remove(host);
            }
        });
    }
}
