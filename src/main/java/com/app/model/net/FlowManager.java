/*
 * Measures the app's network traffic. A singleton holds named Flow counters, which
 * HttpEventListener adds byte counts to. A thread started by check samples TrafficStats for the
 * app uid every checkTime ms. The first sample sets the baselines. Later samples either log a
 * summary, or, once traffic has grown by more than reportSize KB since the last report, flush it
 * and ask the reporter to send now.
 */
package com.app.model.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import api.FacadeBase;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class FlowManager {

	private long 				oldSend = 0;
	private long 				oldReceive = 0;
	private Thread 				checkThread;
	private Context 			ctx;
	private long 				initSend = 0;
	private long 				initReceive = 0;
	/**
	 * Interval in ms, 10 minutes; the constructor cuts it to 1 minute and reportSize to 10 KB in
	 * debug builds. The default reportSize of 1024 * 1024 KB is 1 GB.
	 */
	private int 				checkTime = 10 * 60 * 1000;
	//流量增加超过该值（KB）时上报一次
	private int 				reportSize = 1024 * 1024;

	private ArrayList<Flow> 	flows;

	//将字节数，输出
	private String formatLengthReadable(long length) {
		// Divides by 1024 until the value is below 1024, then rounds half up to two decimals: 1536
		// gives "1.50KB". Negative values stay in bytes.
		String s[] = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};
		int size_i = 0;
		double value = length;
		while (value >= 1024) {
			value = value / 1024;
			if (size_i >= 5) {
				break;
			}
			size_i++;
		}
		try {
			return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP) + s[size_i];
		} catch (Exception e) {
			e.printStackTrace();
			return value + s[size_i];
		}
	}
	
	/**
	 * The holder class creates the instance on the first call to instance().
	 */
	public static class InstanceHolder {
		private static FlowManager instance = new FlowManager();

		private InstanceHolder() {
		}
	}

	public static FlowManager instance() {
		return InstanceHolder.instance;
	}

	private FlowManager() {
		if (MLog.debug) {
			checkTime = 60 * 1000;
			reportSize = 10 * 1024;
		}
	}

	/**
	 * Starts at most one sampling thread while it is alive; later calls only replace the context
	 * it reads.
	 */
	public void check(Context ctx) {
		this.ctx = ctx;
		if (checkThread != null && checkThread.isAlive()) {
			return;
		}
		checkThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						checkFlow();
						Thread.sleep(checkTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		checkThread.start();
	}

	/**
	 * The new* values are in KB and the init* values are in bytes. With the debug reportSize of
	 * 10240 KB, an old sum of 2000 KB and a new total of 12,300 KB, the difference is 10,300, so a
	 * report is made.
	 */
	public void checkFlow() {
		ApplicationInfo  info 	= ctx.getApplicationInfo();
		int 			appUid 	= info.uid;
		long 			mTotalRxBytes 	= TrafficStats.getUidRxBytes(appUid);
		long 			mTotalTxBytes 	= TrafficStats.getUidTxBytes(appUid);
		long 			newSend = mTotalTxBytes / 1024;
		long 			newReceive = mTotalRxBytes / 1024;
		long 			newTotal = (mTotalRxBytes + mTotalTxBytes) / 1024;

		// A zero old sum marks the first sample, which records baselines instead of reporting.
		if (oldSend + oldReceive == 0) {
			initReceive = mTotalRxBytes;
			initSend = mTotalTxBytes;
			oldReceive = newReceive;
			oldSend = newSend;
		} else if (newTotal - (oldSend + oldReceive) > reportSize) {
			oldReceive = newReceive;
			oldSend = newSend;
			MLog.flush(toLogString(), false);
			FacadeBase.getAppController().getReporter().reportNow();
		} else {
			MLog.i("Flow", toLogString());
		}
	}

	/**
	 * Returns the existing Flow for a key or adds one, so repeated keys share a single counter. It
	 * synchronizes with toLogString on the same list.
	 */
	public synchronized Flow newFlow(String key) {
		if (flows == null) {
			flows = new ArrayList<Flow>();
		} else {
			for (Flow flow : flows) {
				if (flow.key.equals(key)) {
					return flow;
				}
			}
		}
		Flow flow = new Flow(key);
		flows.add(flow);
		return flow;
	}
	
	public void saveToLog(){
		MLog.flush(toLogString(), false);
	}

	public synchronized String toLogString() {
		if (flows == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Iterator<Flow> it = flows.iterator();
		long down = 0;
		long up = 0;
		while (it.hasNext()) {
			Flow flow = it.next();
			sb.append(flow.key).append("-> down:").append(formatLengthReadable(flow.downBytes)).append(" up:").append(formatLengthReadable(flow.upBytes)).append("\r\n");
			down += flow.downBytes;
			up += flow.upBytes;
		}
		RuntimeData data = RuntimeData.getInstance();
		Context ctx = data.getContext();
		int uid = ctx.getApplicationInfo().uid;
		// These are counts since the baseline; before the first checkFlow the baselines are zero.
		// "other" is this total minus the sum of all named flows.
		long d2 = TrafficStats.getUidRxBytes(uid) - initReceive;
		long u2 = TrafficStats.getUidTxBytes(uid) - initSend;
		sb.append("other-> down:").append(formatLengthReadable(d2 - down)).append(" up:").append(formatLengthReadable(u2 - up)).append("\r\n");
		sb.append("total-> down:").append(formatLengthReadable(d2)).append(" up:").append(formatLengthReadable(u2)).append("\r\n");
		return sb.toString();
	}
}
