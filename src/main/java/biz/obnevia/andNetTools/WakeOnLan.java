/*
 * Builds a magic packet from a MAC string and sends it once over UDP, recording a one-line status
 * in output instead of throwing, so callers call wakeup and then read getoutput, which stays null
 * until the first wakeup. Bad MAC text, an unresolvable host and send failures each leave their
 * own message and send nothing further.
 */
package biz.obnevia.andNetTools;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Sends a Wake-on-LAN magic packet: 6 bytes of 0xFF, then the 6 bytes of the MAC address 16
 * times, as one UDP datagram to port 9 of the given host or broadcast address.
 */
public class WakeOnLan {

	private static final int PORT = 9;
	private String output;

	public void wakeup(String host, String mac) {
		byte[] macBytes = getMacBytes(mac);
		if (macBytes == null) {
			output = "Invalid MAC address " + mac;
			return;
		}

		// 6 sync bytes plus 16 copies of the 6 MAC bytes gives 6 + 96 = 102 bytes.
		byte[] packet = new byte[6 + 16 * macBytes.length];
		for (int i = 0; i < 6; i++)
			packet[i] = (byte) 0xff;
		// Steps by the MAC length, so the copies start at 6, 12, ..., 96 and the last one ends
		// exactly at 102.
		for (int i = 6; i < packet.length; i += macBytes.length)
			System.arraycopy(macBytes, 0, packet, i, macBytes.length);

		try {
			InetAddress address = InetAddress.getByName(host);
			DatagramSocket socket = new DatagramSocket();
			try {
				socket.setBroadcast(true);
				socket.send(new DatagramPacket(packet, packet.length, address, PORT));
			} finally {
				socket.close();
			}
			output = "Wake-on-LAN packet sent";
		} catch (UnknownHostException e) {
			output = "Unknown host " + host;
		} catch (IOException e) {
			output = "Failed to send Wake-on-LAN packet: " + e.getMessage();
		}
	}

	public String getoutput() {
		return output;
	}

	/**
	 * Takes a MAC as 12 hex digits, with or without ':', '-' or '.' separators. Returns null if
	 * it is not 6 hex bytes.
	 */
	private static byte[] getMacBytes(String mac) {
		// Separators are removed anywhere in the text, so "0011.22aa.bbcc" and "00:11:22:aa:BB:cc"
		// both reduce to 12 hex digits; letter case is kept and parses either way.
		String hex = mac.replaceAll("[:\\-.]", "");
		if (!hex.matches("[0-9a-fA-F]{12}"))
			return null;
		byte[] bytes = new byte[6];
		for (int i = 0; i < 6; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
