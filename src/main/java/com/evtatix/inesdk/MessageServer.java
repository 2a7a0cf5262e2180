/*
 * A thread that receives UDP datagrams on a caller-supplied socket and splits each one into a
 * four-byte little-endian message code and UTF-8 text, which it passes to the listener. socket and
 * listener must be set before start(). The loop checks stopReceiving's flag only after a receive
 * returns, and any exception also ends the loop, after which the socket is closed.
 */
package com.evtatix.inesdk;

import com.evtatix.inesdk.util.Logger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

class MessageServer extends Thread {
	private boolean running = true;
	
	public DatagramSocket socket = null;
    public NotificationCallback listener = null;
    
    public void stopReceiving() {
    	running = false;
    }

    public void run() {
    	// One spare byte beyond the 2000-byte receive length keeps the terminator write in bounds,
    	// even for a full datagram.
    	byte buffer[] = new byte[2000 + 1];
        DatagramPacket packet = new DatagramPacket(buffer, 2000);
        if (socket != null) {
        	try {
                    while (running) {
                            socket.receive(packet);
                            if (packet.getLength() < 5) {
                            	continue;
                            }
                            // first 4 bytes: little-endian message code, then the text payload
                            int dwMessage = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
                            buffer[packet.getLength()] = '\0';
                            // The text runs from byte 4 up to, but not including, the last
                            // received byte. For example, a 10-byte datagram yields offsets 4 to
                            // 8.
                            String strMessage = new String(buffer, 4, packet.getLength() - 4 - 1, "UTF-8");
                            if (listener != null) {
                            	listener.onMessage(dwMessage, strMessage);
                            }
                    }
            } catch (Exception e) {
            	Logger.error("haha 444", e.toString());
            }
            socket.close();
        }
    }
}
