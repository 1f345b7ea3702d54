package com.dorvadex.android.livehome.connection;

/**
 * The transport a DeviceControl sends through and reports to (the device service's socket
 * callback). The send methods return "SUCCEED", "ERROR" or the appliance's reply.
 */
public interface DeviceInfo {

	/** Sends an AT line (or a hex frame as text) to the appliance with this id. */
	String send(String deviceId, String command);

	/** Sends raw bytes to the appliance through the box (the NorviNo's SA link). */
	String send(String deviceId, byte[] data);

	/** Sends one binary frame to the appliance's Wi-Fi module. */
	String sendFrame(String deviceId, byte[] frame);

	/** A reply was parsed: appliance id, its address, the reply's command, "SUCCEED"/"ERROR", code. */
	void updateStatus(String deviceId, String address, String command, String status, String code);
}
