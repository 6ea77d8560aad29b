/*
 * Record of one HTTP call's timing: start time, DNS, connect and total durations in ms, and an
 * error message. toString adds HTTPCaller's queued and running call counts at the time of
 * printing.
 */
package com.app.model.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * httplog 
 */

public class HttpLog {

	public String	url;				// 请求链接

	/**
	 * Epoch seconds, cut to int, set at callStart.
	 */
	public int		callStartAt;

	public int		callTime;			// 全请求 ms

	public int		dnsTime;

	public int		connectTime;

	public String	error;				//错误信息

	@NonNull
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append( this.url).append(",start:").append(this.callStartAt).append(",dns:").append(this.dnsTime).
				append(",connect:").append(this.connectTime).append(",total:").append(this.callTime);
		if(!TextUtils.isEmpty(this.error)){
			builder.append(",error:").append(this.error);
		}
		int sendSize = HTTPCaller.Instance().queuedCallsCount();
		int receiveSize = HTTPCaller.Instance().runningCallsCount();
		builder.append(",poolsize: queuedCalls=").append(sendSize).append("callcount=").append(receiveSize);
		return builder.toString();
	}
}
