/*
 * Declares what a device object must provide: string encryption and encoding, key-value settings,
 * command validation, and getters for name, id, type, token, version, MAC address, SSID and
 * password.
 */
package com.dorvadex.android.livehome.u;

public interface DeviceApi {
    String encrypt(String key, String input);

    String getSetting(String key);

    String setSetting(String key, String value);

    String encode(String data);

    String getPassword();

    String getDeviceName();

    String getDeviceId();

    String getDeviceType();

    String getToken();

    String getVersion();

    String getMacAddress();

    boolean isValid(String cmd);
    
    String getSsid();
}
