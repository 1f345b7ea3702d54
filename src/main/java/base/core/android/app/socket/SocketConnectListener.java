/*
 * The receiving callbacks run on the socket threads that read the data (serve threads, the
 * CndClient thread, session readers), not on the UI thread.
 */
package base.core.android.app.socket;

import com.dorvadex.android.livehome.connection.DeviceInfo;

/**
 * What the socket sessions and servers report to the device service. It is the controls' transport
 * (DeviceInfo) too, so one object both sends the controls' commands and receives the sockets' data.
 */
public interface SocketConnectListener extends DeviceInfo {
	/** Bytes received on a client session, as upper-case hex, with the session's id. */
	void onResult(String hexResult, String uuid);

	void onSaConnected(String moduleId);

	void onSaData(String moduleId, byte[] data);

	void onSaDisconnected(String moduleId);

	/** A line received from the cloud (CND) link. */
	void onBoxCommand(String line);

	void onPhoneConnected(String userId);

	void onUserCommand(String userId, String line);

	void onSendFail(String userId, String value);

	/**
	 * CndClient calls this with its user on any link failure, including one after a successful
	 * connect.
	 */
	void onConnectTimeout(String userId);
}
