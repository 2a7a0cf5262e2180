/*
 * Receives a numeric message code and its text, as delivered by MessageServer.
 */
package com.evtatix.inesdk;

public interface NotificationCallback {
	public void onMessage(int dwMessage, String strMessage);
}
