/*
 * Contract for a device's reply parser and state: parseResponse takes one reply, and the getters
 * and setters expose the command, result code, readiness, error flag and identity.
 */
package com.dorvadex.android.livehome.device2;

import com.dorvadex.android.livehome.connection.DeviceInfo;

public interface DeviceState {

	public boolean parseResponse(String response);
	
	public boolean isPending();
	
	public boolean isReady();
	
	public int getResultCode();
	
	public String getCommand();

	public void setDeviceInfo(DeviceInfo deviceInfo);

	public void setPowerState(boolean powerOn);

	public void setResultCode(int resultCode);
	
	public void setError(boolean b);

	public void setDeviceType(int deviceType);

	public void setDeviceName(String deviceName);
	
	public String getDeviceId();

	public void setDeviceAddress(int deviceAddress);
	
	public int getDeviceType();
	
	public boolean isErrorFlag();
}
