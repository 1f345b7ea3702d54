/*
 * The constructor encodes the SSID and password once. start then runs a daemon thread that
 * launches one BroadcastSender thread per round and waits on the semaphore for it before starting
 * the next. cancel is checked between rounds.
 */
package com.dorvadex.android.livehome.u;

import java.util.concurrent.Semaphore;

/**
 * The set-up broadcast: tells modules waiting for configuration the router's SSID and password. The
 * packet is type code, SSID, 0, password; the four values are the SSID length, the password length,
 * their byte sum and the type code. Each round (BroadcastSender) lasts 2 s; up to
 * UdpConfig.packetCount rounds run until cancel.
 */
public class UdpConfigSender {
	private final byte[] packet;
	private final byte[] values;
	private volatile boolean cancelled = false;

	public UdpConfigSender(String ssid, String password) {
		byte[] s = ssid == null ? new byte[0] : ssid.getBytes();
		byte[] p = password == null ? new byte[0] : password.getBytes();
		packet = new byte[s.length + p.length + 2];
		packet[0] = (byte) UdpConfig.typeCode;
		System.arraycopy(s, 0, packet, 1, s.length);
		// The password starts at s.length + 2, leaving packet[s.length + 1] at its default 0 as
		// the separator; null inputs count as empty.
		System.arraycopy(p, 0, packet, s.length + 2, p.length);
		int sum = 0;
		for (byte b : packet) {
			sum += b & 0xFF;
		}
		// Casts keep only the low 8 bits. The bytes of SSID "ab" and password "c" add 294 to the
		// sum, which on its own would be kept as 38. Lengths above 255 wrap the same way.
		values = new byte[] { (byte) s.length, (byte) p.length, (byte) sum, (byte) UdpConfig.typeCode };
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Semaphore done = new Semaphore(0);
				for (int i = 0; i < UdpConfig.packetCount && !cancelled; i++) {
					new Thread(new BroadcastSender(UdpConfigSender.this, packet, values, done)).start();
					done.acquireUninterruptibly();
				}
			}
		}, "UdpConfigSender");
		t.setDaemon(true);
		t.start();
	}

	public void cancel() {
		cancelled = true;
	}
}
