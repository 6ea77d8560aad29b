/*
 * An OkHttp listener, created for each call, that adds header and body byte counts of requests and
 * responses to a shared Flow. When enabled through the static switch, it also times DNS, connect
 * and the whole call into an HttpLog, which is passed to HttpLogStatistics at call end. Start
 * events stamp lastStepAt, and end events read the difference through getTime. A log is kept only
 * if request headers started or the call failed.
 */
package com.app.model.net;

import com.app.util.MLog;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * httpeventlistener
 */
public class HttpEventListener extends EventListener {

	//请详细的日志时才使用，记录每个流程的网络时间
	private static boolean		isLogStop = true;

	/**
	 * The log is built in the constructor, so enabling affects only listeners created afterwards.
	 * Disabling silences logging in existing listeners as well, because each handler checks the
	 * flag.
	 */
	public static void enable(boolean enable) {
		isLogStop = !enable;
	}

	//记录流量
	private Flow				flow;

	private long 				callStartAt;
	private long 				lastStepAt;
	private HttpLog 			log;
	//请求开始时是否发出了请求，用于log
	private boolean 			noRequest 		= true;

	/**
	 * A null flow turns off byte counting, and while logging is off log stays null.
	 */
	public HttpEventListener(Call call, Flow flow) {
		this.flow = flow;
		if (isLogStop) {
			return;
		}
		log = new HttpLog();
		log.url = call.request().url().url().toString();
	}

	private void end() {
		if (noRequest) {//无请求过 直接移除
			log = null;
			return;
		}
		// Rewinding lastStepAt to the call start makes callTime the whole call duration.
		lastStepAt = callStartAt;
		log.callTime = getTime();
		if (MLog.debug) {
			MLog.i("httplog", "request end" + log.toString());
		}
		HttpLogStatistics.instance().add(log);
	}

	private void flow(long data, boolean up) {
		if (flow == null) {
			return;
		}
		// Concurrent calls can share one Flow, so updates lock on it.
		synchronized (flow) {
			if (up) {
				flow.upBytes += data;
			} else {
				flow.downBytes += data;
			}
		}
	}

	/**
	 * Each call gets its own listener, and all of them share the Flow given through setFlow.
	 */
	public static EventListener.Factory getFactory(final Flow flow) {
		XFactory xFactory = new XFactory() {

			private Flow f;

			@Override
			public void setFlow(Flow flow) {
				f = flow;
			}

			@Override
			public EventListener create(Call call) {

				return new HttpEventListener(call, f);
			}
		};
		xFactory.setFlow(flow);
		return xFactory;

	}

	/**
	 * Returns the ms since the last stamp and restamps: dnsStart at 1000 and dnsEnd at 1040 give
	 * 40.
	 */
	private int getTime() {
		long timeTemp = lastStepAt;
		lastStepAt = System.currentTimeMillis();
		return (int) (lastStepAt - timeTemp);
	}

	private String getUrl() {
		if (log != null) {
			return log.url;
		}
		return "";
	}

	/*******************************************************************************************
	 * interface implement
	 *******************************************************************************************/

	@Override
	public void callEnd(Call call) {
		if (isLogStop || log == null) {
			return;
		}
		end();
	}

	@Override
	public void callFailed(Call call, IOException ioe) {
		if (isLogStop || log == null) {
			return;
		}
		// A cancelled call records nothing.
		if (call.isCanceled()) {
			return;
		}
		log.error = ioe.getMessage();
		// A failure keeps the log even if request headers never started.
		noRequest = false;
		end();
	}

	@Override
	public void callStart(Call call) {
		if (isLogStop || log == null) {
			return;
		}
		// callStartAt is kept in ms, while the log stores seconds.
		callStartAt = System.currentTimeMillis();
		lastStepAt = callStartAt;
		log.callStartAt = (int) (callStartAt / 1000);
	}

	@Override
	public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
		if (isLogStop || log == null) {
			return;
		}
		log.connectTime = getTime();
	}

	@Override
	public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
		if (isLogStop || log == null) {
			return;
		}
		lastStepAt = System.currentTimeMillis();
	}

	@Override
	public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
		if (isLogStop || log == null) {
			return;
		}
		log.dnsTime = getTime();
	}

	@Override
	public void dnsStart(Call call, String domainName) {
		if (isLogStop || log == null) {
			return;
		}
		lastStepAt = System.currentTimeMillis();
	}

	@Override
	public void requestBodyEnd(Call call, long byteCount) {
		// Request bytes count as up, response bytes as down; header sizes come from
		// Headers.byteCount.
		flow(byteCount, true);
	}

	@Override
	public void requestHeadersEnd(Call call, Request request) {
		Headers headers = request.headers();
		flow(headers.byteCount(), true);
	}

	@Override
	public void requestHeadersStart(Call call) {
		if (MLog.debug) {
			MLog.i("httplog", "requestHeadersStart " +getUrl());
		}
		// Marks that a request went out, so end keeps the log instead of dropping it.
		noRequest = false;
	}

	@Override
	public void responseBodyEnd(Call call, long byteCount) {
		flow(byteCount, false);
	}

	@Override
	public void responseHeadersEnd(Call call, Response response) {
		Headers headers = response.headers();
		flow(headers.byteCount(), false);
	}


	/**
	 * Lets the anonymous factory receive its Flow after it is created.
	 */
	static public interface XFactory extends EventListener.Factory {
		@Override
		public EventListener create(Call call);

		public void setFlow(Flow flow);
	}

}
