/*
 * Shared rate gate: needToNotify answers true only when at least 100 ms have passed since its last
 * true answer, and both methods are synchronized.
 */
package com.dalsaria.phrike.core;

public class TickTack {

	private long duration = 100;
	private long mLastStamp;
	
	private static TickTack mInstance;
	
	private TickTack() {
		
	}

	public static synchronized TickTack getInstance() {
		if (mInstance == null) {
			mInstance = new TickTack();
		}
		return mInstance;
	}
	
	public synchronized boolean needToNotify() {
		long now = System.currentTimeMillis();
		if ((now - mLastStamp) >= duration) {
			mLastStamp = now;
			return true;
		}
		return false;
	}
	
}
