/*
 * Adapts CdnCommand to the DeviceControl base. The constructor installs the same CdnCommand as the
 * inherited protocol and calls setAutoParse(false). parseResponse forwards each response to that
 * CdnCommand and calls notifyStateChanged only when the line was handled. The upgrade, exit,
 * online and CDN-id senders send only after the WHO handshake has succeeded, and return false
 * otherwise. sendStoredCommand skips that check, and the other methods delegate with fixed
 * fallbacks when cdnCommand is null.
 */
package com.dorvadex.android.livehome.cdn;

import com.dorvadex.android.livehome.device2.DeviceControl;

public class CdnController extends DeviceControl {

	public CdnCommand cdnCommand = null;

	public CdnController() {
		cdnCommand = new CdnCommand();
		// protocol and cdnCommand refer to one object, so state parsed through either is seen by
		// both.
		protocol = cdnCommand;
		setAutoParse(false);
	}

	@Override
	public boolean parseResponse(String response) {
		boolean status = false;
		if (cdnCommand != null) {
			status = cdnCommand.parseAtCommand(response);
			if (status){
				notifyStateChanged();
			}
		}
		return status;
	}

	public boolean sendUpgrade(String size, String crc, String url) {
		boolean status = false;
		if (cdnCommand != null) {
			if (cdnCommand.isWhoReady()) {
				String cmd = cdnCommand.buildUpgradeCommand(size, crc, url);
				status = sendAsync(cmd);
			}
		}
		return status;
	}

	public boolean isReady2() {
		if (cdnCommand == null)
			return false;
		else
			return cdnCommand.isWhoReady();
	}

	public int takeCdnAddress() {
		// 1 matches CdnCommand's value for no pending address.
		if (cdnCommand == null)
			return 1;
		else
			return cdnCommand.takeCdnAddress();
	}

	public void setDeviceId(String deviceId) {
		if (cdnCommand != null)
			cdnCommand.setDeviceId2(deviceId);
	}

	public void setUserName(String userName) {
		if (cdnCommand != null)
			cdnCommand.setUserName(userName);
	}

	public boolean isOnline() {
		if (cdnCommand == null)
			return false;
		else
			return cdnCommand.isOnline();
	}

	public boolean isUpgrading() {
		if (cdnCommand == null)
			return false;
		else
			return cdnCommand.isUpgrading();
	}

	public boolean isDisconnected() {
		if (cdnCommand == null)
			return false;
		else
			return cdnCommand.isDisconnected();
	}

	public boolean sendExit() {
		boolean status = false;
		if (cdnCommand != null) {
			if (cdnCommand.isWhoReady()) {
				String cmd = cdnCommand.buildExitCommand();
				status = sendAsync(cmd);
			}
		}
		return status;
	}

	public boolean sendOnline() {
		boolean status = false;
		if (cdnCommand != null) {
			if (cdnCommand.isWhoReady()) {
				String cmd = cdnCommand.buildOnlineCommand();
				status = sendAsync(cmd);
			}
		}
		return status;
	}

	public boolean sendCdnId() {
		boolean status = false;
		if (cdnCommand != null) {
			if (cdnCommand.isWhoReady()) {
				String cmd = cdnCommand.buildGetCdnIdCommand();
				status = sendAsync(cmd);
			}
		}
		return status;
	}

	/**
	 * Sends command2 whatever the state of whoReady, since it answers the handshake query itself.
	 * Before any query has arrived it is the empty string.
	 */
	public boolean sendStoredCommand() {
		boolean status = false;
		if (cdnCommand != null) {
			status = sendAsync(cdnCommand.command2);
		}
		return status;
	}

	public String getOnlineTag() {
		if (cdnCommand == null)
			return "";
		else
			return cdnCommand.getOnlineTag();
	}

	public String getUpgradeTag() {
		if (cdnCommand == null)
			return "";
		else
			return cdnCommand.getUpgradeTag();
	}

	public String getCdnIdTag() {
		if (cdnCommand == null)
			return "";
		else
			return cdnCommand.getCdnIdTag();
	}
}
