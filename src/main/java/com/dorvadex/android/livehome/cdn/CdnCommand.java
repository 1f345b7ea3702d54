/*
 * Turns text lines from a CDN link into state and builds the AT-style lines sent back.
 * parseAtCommand strips CRLF and tests the line against known markers by substring in a fixed
 * else-if order. It sets the inherited command, resultStatus and resultCode fields plus local
 * flags, and returns true only when the line was handled. Incoming AT+WHO=? and AT+XMID=? queries
 * send nothing; they store a reply in command2 for the controller to send. The build methods read
 * deviceId and userName, so setDeviceId2 and setUserName must run before a WHO or RET reply is
 * built.
 */
package com.dorvadex.android.livehome.cdn;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * 命令处理实现
 * 
 */
public class CdnCommand extends DeviceLogic {

	private boolean disconnected = false;
	private boolean upgrading = false;
	private boolean online = false;
	private boolean whoReady = false;

	/**
	 * Last address parsed from +CDNGETID. The value 1 means none is pending, and takeCdnAddress
	 * restores it after each read.
	 */
	private int cdnAddress = 1;
	private String deviceName = "";
	private String serialNumber = "";
	private String firmwareVersion = "";
	private String userName = "";

	/**
	 * Reply built for the latest AT+WHO=? or AT+XMID=? query. It stays empty until one arrives and
	 * is overwritten by the next.
	 */
	public String command2 = "";
	private String lastResponse2 = "";

	public CdnCommand() {
		this.ready = false;
	}

	/**
	 * Arguments are joined as given: size 1024, crc ab12 and url u give AT+UPGRADE=1024,ab12,u
	 * followed by CRLF.
	 */
	public String buildUpgradeCommand(String size, String crc, String url) {
		String cmd;
		cmd = "AT+UPGRADE=" + size + "," + crc + "," + url + "\r\n";
		return cmd;
	}

	public void setDeviceId2(String id) {
		deviceId = id;
	}

	/**
	 * Read-once: returns the pending address and resets it to 1, so a second call without a new
	 * +CDNGETID line returns 1.
	 */
	public int takeCdnAddress() {
		int address = cdnAddress;
		cdnAddress = 1;
		return address;
	}

	@Override
	public boolean parseAtCommand(String msg) {
		boolean status = false;
		if (msg != null) {
			// Removing CRLF keeps it out of the text after the colon, which the ONLINE, CDNGETID
			// and UPGRADE branches parse. Because the tests use contains, a line matching two
			// markers takes the earlier branch.
			msg = msg.replace("\r\n", "");
			// AT+WHO=?
			if (msg.contains("AT+WHO=?")) {
				status = true;
				// The handshake restarts here. whoReady stays false until +WHO:SUCCEED arrives,
				// which blocks the controller's send methods in the meantime.
				command2 = buildWhoCommand();
				whoReady = false;
				statusReady = true;
				resultStatus = "?";
				resultCode = "0";
				command = "WHO";
			}
			// +WHO:SUCCEED
			else if (msg.contains("+WHO:SUCCEED")) {
				status = true;
				whoReady = true;
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "WHO";
				disconnected = false;
			}
			// AT+XMID=?
			else if (msg.contains("AT+XMID=?")) {
				status = true;
				command2 = buildRetCommand();
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "XMID";
				statusReady = true;
			}
			// +ONLINE:
			else if (msg.contains("+ONLINE:")) {
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "ONLINE";
				int pos = msg.indexOf("+");
				if (-1 == pos) {
					resultStatus = "ERROR";
				} else {
					pos = msg.indexOf(":");
					if (-1 == pos) {
						resultStatus = "ERROR";
					} else {
						// Takes everything after the first colon, so +ONLINE:1 gives 1. Only a
						// true result clears disconnected; a false one leaves it as it was.
						String string = msg.substring(pos + 1);
						online = ToastUtil.toBoolean(string);
						if (online) {
							disconnected = false;
						}
						status = true;
					}
				}
			}
			// "+EXIT:"
			else if (msg.contains("+EXIT:")) {
				status = true;
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "EXIT";
				whoReady = false;
				online = false;
			}
			// "+QUIT:"
			else if (msg.contains("+QUIT:")) {
				status = true;
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "QUIT";
				whoReady = false;
				online = false;
			}
			// "+TIMEOUT:"
			else if (msg.contains("+TIMEOUT:")) {
				status = true;
				resultStatus = "SUCCEED";
				// TIMEOUT and DISCONNECT report resultStatus SUCCEED with resultCode 3, so callers
				// must check the code as well as the status.
				resultCode = "3";
				command = "TIMEOUT";
				Log.e("CdnCmd", "Cmd request timeout!");
			}
			// "+CDNGETID:"
			else if (msg.contains("+CDNGETID:")) {
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "CDNGETID";
				int pos = msg.indexOf("+");
				if (-1 == pos) {
					resultStatus = "ERROR";
				} else {
					pos = msg.indexOf(":");
					if (-1 == pos) {
						resultStatus = "ERROR";
					} else {
						String string = msg.substring(pos + 1);
						// Parsed as hex, so +CDNGETID:1A sets 26. Text that is not hex throws
						// NumberFormatException out of parseAtCommand.
						cdnAddress = Integer.parseInt(string, 16);
						Log.e("CdnCmd", "addrdd get:" + string);
						status = true;
					}
				}
			}
			// "+DISCONNECT:"
			else if (msg.contains("+DISCONNECT:")) {
				status = true;
				resultStatus = "SUCCEED";
				resultCode = "3";
				command = "DISCONNECT";
				disconnected = true;
				Log.e("CdnCmd", "Device is disconnected to cdn!");
			}
			// "+UPGRADE:"
			else if (msg.contains("+UPGRADE:")) {
				resultStatus = "SUCCEED";
				resultCode = "0";
				command = "UPGRADE";
				// Every UPGRADE line first clears upgrading, and only a PROGRESS line sets it
				// again. An unrecognised sub-status returns false with command still set to
				// UPGRADE.
				upgrading = false;
				// +UPGRADE:SUCCESS | ERROR,<code> | PROGRESS,<total>,<done>
				int pos = msg.indexOf("+");
				if (-1 == pos) {
					resultStatus = "ERROR";
				} else {
					pos = msg.indexOf(":");
					if (-1 == pos) {
						resultStatus = "ERROR";
					} else {
						String string = msg.substring(pos + 1);
						String[] arr = string.split(",");
						if (arr[0].equals("SUCCESS")) {
							upgrading = false;
							status = true;
						} else if (arr[0].equals("ERROR")) {
							resultStatus = "ERROR";
							resultCode = arr[1];
							command = "UPGRADE";
							upgrading = false;
							status = true;
						} else if (arr[0].equals("PROGRESS")) {
							resultStatus = "PROGRESS";
							int size = ToastUtil.toInt(arr[1]);
							int last = ToastUtil.toInt(arr[2]);
							// Progress as a percent of the total: +UPGRADE:PROGRESS,200,50 gives
							// 50/200*100 = 25.0, formatted with no decimals as 25%.
							double rate = (double) last / (double) size * 100.0;
							DecimalFormat format = new DecimalFormat("###");
							resultCode = format.format(rate) + "%";
							command = "UPGRADE";
							upgrading = true;
							status = true;
						}
					}
				}
			}
		}
		return status;
	}

	public void setUserName(String userName) {

		this.userName = userName;
	}

	public boolean isWhoReady() {
		return whoReady;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isUpgrading() {
		return upgrading;
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	/**
	 * "AT+CDNGETID=?" command
	 */
	public String buildGetCdnIdCommand() {
		String cmd = "";
		cmd = "AT+CDNGETID=?\r\n";
		return cmd;
	}

	/**
	 * "+WHO:" command with deviceId, userType, userName
	 */
	public String buildWhoCommand() {
		String cmd = "";
		// deviceId D1 and userName u1 give +WHO:D1,mobile,u1 plus CRLF. The user part is empty if
		// setUserName was never called.
		cmd = "+WHO:" + deviceId + ",mobile," + userName + "\r\n";
		return cmd;
	}

	/**
	 * "AT+RET=" command with userType, deviceId
	 */
	public String buildRetCommand() {
		String cmd = "";
		cmd = "AT+RET=" + "mobile" + "," + deviceId + "\r\n";
		return cmd;
	}

	/**
	 * "AT+ONLINE=" command with deviceId
	 */
	public String buildOnlineCommand() {
		String cmd = "";
		cmd = "AT+ONLINE=" + deviceId + ",?\r\n";
		return cmd;
	}

	public String buildExitCommand() {
		String cmd = "";
		cmd = "AT+EXIT\r\n";
		return cmd;
	}

	/**
	 * Tag strings equal the command values parseAtCommand sets, so callers can tell which reply
	 * changed state.
	 */
	public String getUpgradeTag() {
		return "UPGRADE";
	}

	public String getOnlineTag() {
		return "ONLINE";
	}

	public String getCdnIdTag() {
		return "CDNGETID";
	}
}
