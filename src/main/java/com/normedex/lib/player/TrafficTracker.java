/*
 * Polls the device-wide received and sent byte counters on the main thread. At each interval it
 * reports how many bytes moved since the previous poll, both raw and formatted. The constructor
 * records the starting counters and schedules the first poll, or throws when the counters are
 * unavailable. Each poll then reschedules itself until release() removes it.
 */
package com.normedex.lib.player;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.DecimalFormat;

public class TrafficTracker {
	private static final String tag = "TrafficTracker";
	public interface TrafficListener {
		void onTraffic(String rx, String tx, long rxBytes, long txBytes );
	}
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long startRx = 0;
	private long startTx = 0;
	private long lastRx = 0;
	private long lastTx = 0;
	private int intervalMs = 1000;
	
	private TrafficListener listener = null;
	
	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			long systemRX = TrafficStats.getTotalRxBytes();
			long systemTX = TrafficStats.getTotalTxBytes();

			// System RX - Start RX - Last RX
			long resultRX = systemRX - startRx - lastRx;
			long resultTX = systemTX - startTx - lastTx;
			Log.e(tag,"TrafficTracker resultRX : "+resultRX+", mStartRX : "+startRx+", mSystemRX : "+systemRX+", mLastRX : "+lastRx);
			if (listener != null) {
				listener.onTraffic(formatBytes(resultRX), formatBytes(resultTX),resultRX,resultTX);
			}
			lastRx = systemRX - startRx;
			lastTx = systemTX - startTx;

			// Removing first keeps at most one poll pending.
			handler.removeCallbacks(pollTask);
			handler.postDelayed(pollTask, intervalMs);
		}
	};
	public static String formatBytes(long bytes) {
		if ( bytes <= 0) { 
			return "0";
		}
		String temp[] = new String[]{ "B", "KB", "MB", "GB", "TB" };
		double tempb = Double.valueOf(bytes);
		// The exponent picks the unit: 1536 bytes gives log base 1024 of about 1.06, so index 1,
		// and 1536 / 1024 prints as 1.5 KB.
		int i = (int) (Math.log10(tempb) / Math.log10(1024));
		/*
		 * to make it look pretty, convert bytes to largest type - use a
		 * binary multiplier, but SI units. pattern below gives a maximum
		 * of 1 decimal place
		 */
		DecimalFormat dec = new DecimalFormat("#,##0.#");
		return "" + dec.format(tempb / Math.pow(1024, i)) + " " + temp[i];

	}
	public TrafficTracker(TrafficListener listener, int updateIntervalMs) throws Exception {
		long systemRX = TrafficStats.getTotalRxBytes();
		long systemTX = TrafficStats.getTotalTxBytes();
		/*
		 * 若不支援流量統計函數會回傳-1，如此一來將無法進行流量計算，於是離開函數不予執行
		 */
		if (systemRX != -1 && systemTX != -1) {
			this.listener = listener;
			startRx = systemRX;
			startTx = systemTX;
			intervalMs = updateIntervalMs;
			handler.removeCallbacks(pollTask);
			handler.postDelayed(pollTask, updateIntervalMs);

		} else {
			throw new Exception(" device not support traffic stats");

		}
		
	}
	public void release() {
		
		handler.removeCallbacks(pollTask);
		pollTask = null;
		System.gc();
	}

	
}
