/*
 * Builds a Wake-on-LAN packet from a MAC string and broadcasts it by UDP on a new worker thread,
 * so the caller never blocks; any parse or network error is printed and dropped.
 */
package at.lorvavik.connection;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wake-on-LAN: a magic packet (6 x 0xFF, then the MAC 16 times) sent by UDP to port 9.
 */
public class WOLConnection {

	public static final int PORT = 9;

	public static void wakeUp(final String broadcastIp, final String mac) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					String[] hex = mac.split("[:\\-]"); //$NON-NLS-1$
					byte[] macBytes = new byte[6];
					// Fewer than six groups or a non-hex group throws here and is printed by the
					// catch below; extra groups are ignored.
					for (int i = 0; i < 6; i++) {
						macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
					}
					// 6 + 16 * 6 = 102 bytes.
					byte[] bytes = new byte[6 + 16 * macBytes.length];
					for (int i = 0; i < 6; i++) {
						bytes[i] = (byte) 0xff;
					}
					for (int i = 6; i < bytes.length; i += macBytes.length) {
						System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
					}
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(broadcastIp), PORT));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}).start();
	}
}
