/*
 * Drives one Wi-Fi module through its AT command set. Callers set the module id, connect mode,
 * NorviNo flag and listener, then call a command method. send formats the line, hands it to the
 * listener and returns whatever the listener returns. Replies come back through parseResult, which
 * keeps the version and address list and notifies the listener. The static pair starts and stops
 * one shared set-up broadcast.
 */
package com.dorvadex.android.livehome.u;

import android.util.Log;

import com.dorvadex.android.livehome.connection.DeviceInfo;

import java.util.ArrayList;

/**
 * The Wi-Fi module's own AT commands ("AT+<cmd>=<module id>,<args>\r\n", replies
 * "+<cmd>:<payload>\r\n"): version, router Wi-Fi, cloud (RS) address, connect to the cloud, local
 * flag, clearing the Wi-Fi set-up, switching to its access point, address list and status. Replies are reported to the listener's
 * updateStatus with the command name and SUCCEED or ERROR. The static part runs the set-up
 * broadcast (UdpConfigSender) with the router's SSID and password.
 */
public class AppStateUtil {
	private static final String VERSION = "XMV";
	private static final String ROUTER_WIFI = "WFRT";
	private static final String RS_INFO = "WFRS";
	private static final String CONNECTED_CDN = "WFCDN";
	private static final String LOCAL_FLAG = "WFLOCAL";
	private static final String CLEAN_WIFI = "WFCLR";
	private static final String SWITCH_AP = "WFAP";
	private static final String ADDRESS_LIST = "WFADDR";
	private static final String STATUS = "WFSTA";
	private static final String LOCAL_CONTROL = "WFLC";
	/**
	 * The command names parseResult accepts; a reply naming anything else is not treated as a
	 * module reply.
	 */
	private static final String[] COMMANDS = { VERSION, ROUTER_WIFI, RS_INFO, CONNECTED_CDN, LOCAL_FLAG, CLEAN_WIFI, SWITCH_AP,
			ADDRESS_LIST, STATUS, LOCAL_CONTROL };

	/**
	 * One broadcast for the whole app, guarded by the class lock of the two static synchronized
	 * methods.
	 */
	private static UdpConfigSender configSender = null;

	private String moduleId = "";
	/**
	 * -1 until set; only 2 and 3 select framed sending in send.
	 */
	private int connectMode = -1;
	private boolean viaNorviNo = false;
	private DeviceInfo listener = null;
	private String moduleVersion = null;
	private ArrayList<String> addressList = null;

	/** Starts the set-up broadcast of the router's SSID and password (a running one is replaced). */
	public static synchronized void saveWifiInfo(String ssid, String password) {
		// Cancelling the old sender first keeps a single broadcast going; the cancelled one ends
		// after its current round.
		cancelDiscovery();
		configSender = new UdpConfigSender(ssid, password);
		configSender.start();
	}

	/** Stops the set-up broadcast. */
	public static synchronized void cancelDiscovery() {
		if (configSender != null) {
			configSender.cancel();
			configSender = null;
		}
	}

	public static String configRouterWifiCommand() {
		return ROUTER_WIFI;
	}

	public static String configWifiRSInfoCommand() {
		return RS_INFO;
	}

	public static String configConnectedCdnCommand() {
		return CONNECTED_CDN;
	}

	public static String setLocalFlagCommand() {
		return LOCAL_FLAG;
	}

	public static String getAddressListCommand() {
		return ADDRESS_LIST;
	}

	public static String getCleanWifiConfigCommand() {
		return CLEAN_WIFI;
	}

	public static String getSwitchToApCommand() {
		return SWITCH_AP;
	}

	public String getStatusCommand() {
		return STATUS;
	}

	public String getLocalControlCommand() {
		return LOCAL_CONTROL;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setConnectMode(int connectMode) {
		this.connectMode = connectMode;
	}

	public void setViaNorviNo(boolean viaNorviNo) {
		this.viaNorviNo = viaNorviNo;
	}

	public void setListener(DeviceInfo listener) {
		this.listener = listener;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}

	public ArrayList<String> getAddressList() {
		return addressList;
	}

	public String queryWifiModuleVersion() {
		return send(VERSION, "?");
	}

	public String refreshStatus() {
		return send(STATUS, "?");
	}

	public String configRouterWifi(String ssid, String password) {
		return send(ROUTER_WIFI, ssid + "," + password);
	}

	public String configWifiRsInfo(String host, String port) {
		return send(RS_INFO, host + "," + port);
	}

	public String configConnectedCdn() {
		return send(CONNECTED_CDN, "1");
	}

	public String setLocalFlag(String flag) {
		return send(LOCAL_FLAG, flag);
	}

	public String clearWifiConfig() {
		return send(CLEAN_WIFI, "1");
	}

	public String switchToAp() {
		return send(SWITCH_AP, "1");
	}

	/** Text to the cloud or the box, bytes to a module on the LAN or its access point, raw to an SA. */
	private String send(String cmd, String args) {
		if (listener == null) {
			return "ERROR";
		}
		// Module "AB12" asking for its version gives "AT+XMV=AB12,?\r\n"; router set-up with
		// "home" and "pw" gives "AT+WFRT=AB12,home,pw\r\n".
		String line = "AT+" + cmd + "=" + moduleId + "," + args + "\r\n";
		// The NorviNo route wins over the connect mode and sends the line's bytes through send.
		// Modes 2 and 3 use sendFrame, and every other mode sends the text.
		if (viaNorviNo) {
			return listener.send(moduleId, line.getBytes());
		}
		if (connectMode == 2 || connectMode == 3) {
			return listener.sendFrame(moduleId, line.getBytes());
		}
		return listener.send(moduleId, line);
	}

	/** True when the line is the reply to one of the module's commands. */
	public boolean parseResult(String result) {
		if (result == null || !result.startsWith("+")) {
			return false;
		}
		// A reply must start with "+" and contain a colon, so "+XMV:1.0.3\r\n" gives command XMV
		// and payload "1.0.3".
		int colon = result.indexOf(':');
		if (colon < 0) {
			return false;
		}
		String cmd = result.substring(1, colon);
		boolean known = false;
		for (String c : COMMANDS) {
			known |= c.equals(cmd);
		}
		if (!known) {
			return false;
		}
		String payload = result.substring(colon + 1).replace("\r\n", "").trim();
		// Only an ERROR prefix counts as failure; any other payload, empty included, is SUCCEED.
		String status = payload.startsWith("ERROR") ? "ERROR" : "SUCCEED";
		if (VERSION.equals(cmd) && status.equals("SUCCEED")) {
			moduleVersion = payload;
		} else if (ADDRESS_LIST.equals(cmd) && status.equals("SUCCEED")) {
			ArrayList<String> list = new ArrayList<String>();
			// The address payload is split on commas and empty parts are dropped, so "a,,b" gives
			// [a, b].
			for (String a : payload.split(",")) {
				if (a.length() > 0) {
					list.add(a);
				}
			}
			addressList = list;
		}
		Log.d("AppStateUtil", moduleId + " , " + cmd + " : " + payload);
		if (listener != null) {
			// Reports the command with "0" for success and "1" for error. The method returns true
			// even without a listener, since the reply was still recognised.
			listener.updateStatus(moduleId, "1", cmd, status, status.equals("SUCCEED") ? "0" : "1");
		}
		return true;
	}
}
