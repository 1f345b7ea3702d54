/*
 * Singleton scanner with one daemon thread that broadcasts a probe and then waits up to 200 ms for
 * answers, in turn. Answers fill a shared table keyed by upper-cased module id. start launches the
 * thread, stop clears the thread field so the loop exits, and restartScan empties the table and
 * asks for an immediate probe. A separate, lazily made socket sends the set-up datagrams for
 * UdpConfigSender's rounds.
 */
package com.dorvadex.android.livehome.u;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * UDP LAN discovery of Wi-Fi modules. Every interval it broadcasts "AT+SCAN=?\r\n" to the
 * discovery port (7000, system property livehome.scan.port) at the broadcast address
 * (255.255.255.255, system property livehome.broadcast); each module answers
 * "+SCAN:<module id>,<module ssid>\r\n" (a box answering for several modules sends one line each) and its address is taken from the answer's source.
 * Also sends the set-up broadcast packets of UdpConfigSender.
 */
public class DeviceScanner {
	private static DeviceScanner instance = null;
	/**
	 * A Hashtable, so the scan thread's puts and callers' reads go through synchronized methods;
	 * getDeviceTable hands out this live table.
	 */
	private final Hashtable<String, Hashtable<String, String>> devices = new Hashtable<String, Hashtable<String, String>>();
	private DatagramSocket sendSocket = null;
	/**
	 * The loop runs only while this field names its own thread, so stop, or a new start after
	 * stop, ends an old loop.
	 */
	private volatile Thread scanThread = null;
	/**
	 * Set by restartScan from any thread; volatile so the scan loop sees it on its next pass.
	 */
	private volatile boolean probeNow = false;

	public static synchronized DeviceScanner getInstance() {
		if (instance == null) {
			instance = new DeviceScanner();
		}
		return instance;
	}

	static String broadcastAddress() {
		return System.getProperty("livehome.broadcast", "255.255.255.255");
	}

	/** Starts scanning every intervalMs; a running scan is left as it is. */
	public synchronized void start(final int intervalMs) {
		if (scanThread != null) {
			return;
		}
		scanThread = new Thread(new Runnable() {
			@Override
			public void run() {
				scan(intervalMs);
			}
		}, "DeviceScanner");
		scanThread.setDaemon(true);
		scanThread.start();
	}

	/** The scan thread ends at its next check (within 200 ms). */
	public synchronized void stop() {
		scanThread = null;
	}

	/** Forgets every module found so far and probes again at once. */
	public static void restartScan() {
		DeviceScanner scanner = getInstance();
		scanner.devices.clear();
		scanner.probeNow = true;
	}

	/** id -> {ssid, ip} of every module that answered. */
	public Hashtable getDeviceTable() {
		return devices;
	}

	/** The module's {ssid, ip}, empty when it has not answered. */
	public Hashtable getDeviceInfo(String moduleId) {
		// Ids are upper-cased here as when stored, so "ab12" finds the entry from
		// "+SCAN:AB12,...". A null id or an unknown module gives a fresh empty table, never null.
		Hashtable<String, String> info = moduleId == null ? null : devices.get(moduleId.toUpperCase(Locale.ENGLISH));
		return info == null ? new Hashtable<String, String>() : info;
	}

	private void scan(int intervalMs) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// The short receive timeout lets the loop check for stop and for due probes at least
			// every 200 ms.
			socket.setSoTimeout(200);
			byte[] probe = "AT+SCAN=?\r\n".getBytes();
			// Answers longer than 512 bytes are cut to fit the buffer.
			byte[] buf = new byte[512];
			long nextProbe = 0;
			while (scanThread == Thread.currentThread()) {
				// With intervalMs 10000 a probe goes out at once, then every 10 s; a restartScan
				// brings the next probe forward to within 200 ms.
				if (probeNow || System.currentTimeMillis() >= nextProbe) {
					probeNow = false;
					nextProbe = System.currentTimeMillis() + intervalMs;
					// A failed probe is logged and the loop keeps listening.
					try {
						socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(broadcastAddress()),
								Integer.getInteger("livehome.scan.port", 7000)));
					} catch (IOException e) {
						Log.w("DeviceScanner", "probe fail : " + e);
					}
				}
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(reply);
				} catch (SocketTimeoutException e) {
					continue;
				}
				// One answer may name several modules, one line each.
				for (String line : new String(reply.getData(), 0, reply.getLength()).split("\r?\n")) {
					line = line.trim();
					if (line.startsWith("+SCAN:")) {
						String[] parts = line.substring(6).split(",");
						Hashtable<String, String> info = new Hashtable<String, String>();
						// For example, "+SCAN:ab12,Home" stores key "AB12" with ssid "Home" and
						// the sender's IP. Without a comma the id doubles as the ssid, and a later
						// answer replaces the earlier entry.
						info.put("ssid", parts.length > 1 ? parts[1] : parts[0]);
						info.put("ip", reply.getAddress().getHostAddress());
						devices.put(parts[0].toUpperCase(Locale.ENGLISH), info);
					}
				}
			}
		} catch (IOException e) {
			Log.w("DeviceScanner", "scan fail : " + e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * Sends one set-up datagram: the magic header, the value byte, then the packet; then waits gapMs.
	 */
	public void sendPacket(byte[] packet, byte value, String host, int port, long gapMs) {
		try {
			synchronized (this) {
				// The set-up socket is made once, under the object lock, and reused for all later
				// packets.
				if (sendSocket == null) {
					sendSocket = new DatagramSocket();
					sendSocket.setBroadcast(true);
				}
			}
			byte[] data = new byte[UdpConfig.magicHeader.length + 1 + packet.length];
			System.arraycopy(UdpConfig.magicHeader, 0, data, 0, UdpConfig.magicHeader.length);
			data[UdpConfig.magicHeader.length] = value;
			System.arraycopy(packet, 0, data, UdpConfig.magicHeader.length + 1, packet.length);
			sendSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
			// The pause spaces the datagrams; an interrupt ends it early and sets the thread's
			// interrupt flag again.
			Thread.sleep(gapMs);
		} catch (IOException e) {
			Log.w("DeviceScanner", "send fail : " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
