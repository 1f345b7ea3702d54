/*
 * Wraps Android's WifiManager and ConnectivityManager in a lazily created singleton that scans
 * for, saves, joins and leaves Wi-Fi networks and reports connection state. Device access points
 * are recognised by SSID substrings in isKnownDeviceSsid. Their SSIDs are case-normalised on the
 * last 12 characters before being compared with or written to saved configurations. Connecting
 * builds a WifiConfiguration from a scan result's capabilities and a password, removes any saved
 * entry with the same SSID, then adds and enables the new one. Scans block the calling thread for
 * two seconds and leave their results in fields that the find methods read.
 */
package com.dorvadex.android.livehome.t;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {
    private static WifiConfiguration pendingConfiguration = null;

    private static WifiHelper instance = null;

    private WifiManager wifiManager = null;
    /**
     * Last WifiInfo read; several methods overwrite it before using it, so it is only as fresh as
     * the last such call.
     */
    private WifiInfo connectionInfo;

    /**
     * Filled by scanNetworks and read by both find methods, which call scanNetworks first.
     */
    private List scanResults;
    private List configuredNetworks;

    private Context appContext = null;

    private HashMap networkCache = null;
    private WifiManager.WifiLock wifiLock = null;
    private int currentNetworkId = -1;

    /**
     * Looks up the WifiManager once; many methods check wifiManager for null before using it.
     */
    public WifiHelper(Context appContext) {
        super();
        this.connectionInfo = null;
        this.appContext = appContext;
        this.wifiManager = ((WifiManager) (appContext.getSystemService(Context.WIFI_SERVICE)));
        this.networkCache = new HashMap();
    }

    /**
     * The first context passed creates the shared instance; contexts given on later calls are
     * ignored.
     */
    public static WifiHelper getInstance(Context context) {
        if (instance == null)
            instance = new WifiHelper(context);

        return instance;
    }

    /**
     * Case-sensitive substring test, so an SSID still wrapped in quotes, as WifiInfo.getSSID
     * returns it, still matches: "\"AIH-W401-X\"" gives true, "aih-w401-x" gives false. Null gives
     * false.
     */
    public static boolean isKnownDeviceSsid(String ssid) {
        if (ssid != null && (ssid.contains("TE-M001-") || ssid.contains("AIH-W401-") || ssid.contains("AIH-W411-")
                || ssid.contains("te-id=") || ssid.contains("CMD-W01-") || ssid.contains("FT-JACGD-")
                || ssid.contains("FTT-R010-") || ssid.contains("XLF-D401-") || ssid.contains("AEH-W4A1-"))) {
            return true;
        }
        return false;
    }

    /**
     * Writes the SSID in normalised, quoted form and sets key fields for securityType 0 (open), 1
     * (WEP) or 2 (WPA-PSK), then hands the config to addAndEnableNetwork. Type 3 matches no case,
     * so only the SSID and hidden flag are set. For types 1 and 2 the password must be non-null,
     * since its length is read.
     */
    private void configureNetwork(WifiConfiguration wifiConfig, String ssid, int securityType, String password) {
        wifiConfig.SSID = quoteSsid(normalizeSsid(ssid));
        wifiConfig.hiddenSSID = true;
        switch (securityType) {
        // open
        case 0:
            wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);

            break;
        // WEP
        case 1:
            wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
            wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
            if (password.length() != 0) {
                int length = password.length();
                // hex keys for WEP-40, WEP-104 and WEP-232
                if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                    wifiConfig.wepKeys[0] = password;
                } else {
                    // Any other key is taken as ASCII text and wrapped in quotes, e.g. abcde
                    // becomes "abcde".
                    wifiConfig.wepKeys[0] = '"' + password + '"';
                }
            }
            break;
        // WPA_PSK
        case 2:
            wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
            if (password.length() != 0)
                if (password.matches("[0-9A-Fa-f]{64}")) {
                    wifiConfig.preSharedKey = password;
                } else {
                    wifiConfig.preSharedKey = '"' + password + '"';
                }

            break;
        }
        addAndEnableNetwork(wifiConfig);
    }

    /**
     * An interrupt is printed and swallowed, so the wait simply ends early and the thread's
     * interrupt flag stays cleared.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * replacer is used as a regular expression, so every match of it in string is replaced.
     */
    private String replaceWithUpperCase(String string, String replacer) {
        return string.replaceAll(replacer, replacer.toUpperCase());
    }

    private String replaceWithLowerCase(String string, String replacer) {
        return string.replaceAll(replacer, replacer.toLowerCase());
    }

    /**
     * Compares saved SSIDs, case-sensitively, against the quoted, normalised form that
     * configureNetwork writes, so an SSID given with either case of suffix finds the entry.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        if (wifiManager == null)
            return null;

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null)
            return null;
        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID.equals('"' + normalizeSsid(ssid) + '"'))
                return configuration;
        }

        return null;
    }

    /**
     * For device SSIDs not starting with "CMD-W01-" (checked case-insensitively), lower-cases the
     * last 12 characters wherever they occur: "AIH-W401-ABCDEF123456" becomes
     * "AIH-W401-abcdef123456". Null or empty input gives null; other SSIDs come back unchanged.
     */
    private String normalizeSsid(String msg) {
        String returnValue = msg;
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        String tempStr = msg.toUpperCase();
        // avoid replace cmd device name(CMD-W01-)
        if (tempStr.startsWith("CMD-W01-")) {
            // do nothing
        } else if (isKnownDeviceSsid(msg)) {
            String targetStr = msg.substring(msg.length() - 12);
            returnValue = replaceWithLowerCase(msg, targetStr);
        }
        return returnValue;
    }

    /**
     * Mirror of normalizeSsid that upper-cases the 12-character suffix instead; getCurrentSsid
     * uses it, so the names it reports carry an upper-case suffix.
     */
    private String normalizeSsidUpper(String msg) {
        String returnValue = msg;
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        String tempStr = msg.toUpperCase();
        // avoid replace cmd device name(CMD-W01-)
        if (tempStr.startsWith("CMD-W01-")) {
            // do nothing
        } else if (isKnownDeviceSsid(msg)) {
            String targetStr = msg.substring(msg.length() - 12);
            returnValue = replaceWithUpperCase(msg, targetStr);
        }
        return returnValue;
    }

    /**
     * get security type from scan result: 1 WEP, 2 PSK, 3 EAP, 0 open
     */
    private int getSecurityType(ScanResult scanResult) {
        // WEP is tested before PSK, and both before EAP, so a capabilities string with several
        // markers gets the first match; "[WPA2-PSK-CCMP][ESS]" gives 2.
        if (scanResult.capabilities.contains("WEP"))
            return 1;
        if (scanResult.capabilities.contains("PSK"))
            return 2;
        return scanResult.capabilities.contains("EAP") ? 3 : 0;
    }

    /**
     * Clears every allowed-* bit set, so only the flags that configureNetwork sets afterwards take
     * effect.
     */
    private WifiConfiguration createEmptyConfiguration() {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        return wifiConfig;
    }

    /**
     * A saved entry with the same SSID is removed first, so addNetwork stores the new settings
     * rather than sitting beside a stale copy. Passing true to enableNetwork also disables the
     * other saved networks, so the device joins this one. Failures are only logged.
     */
    private void addAndEnableNetwork(WifiConfiguration wifiConfig) {
        if (wifiManager == null)
            return;
        // stripQuotes undoes quoteSsid because findConfiguredNetwork adds the quotes back itself.
        removeNetwork(stripQuotes(wifiConfig.SSID));
        Log.d("DorvaDexWifiManager", "begin to add network");
        int netId = wifiManager.addNetwork(wifiConfig);
        Log.d("DorvaDexWifiManager", "end to add network");
        if (netId != -1) {
            Log.d("DorvaDexWifiManager", "begin to enable network");
            if (!wifiManager.enableNetwork(netId, true))
                Log.e("DorvaDexWifiManager", "enable network failed");
            Log.d("DorvaDexWifiManager", "end to enable network");
        } else {
            Log.e("DorvaDexWifiManager", "add network failed");
        }
    }

    private String quoteSsid(String ssid) {
        return '\"' + ssid + '\"';
    }

    /**
     * Returns 0 when Wi-Fi is off or no info is available; the cached connectionInfo is updated
     * either way.
     */
    private int getConnectionIpAddress() {
        connectionInfo = getConnectionInfo();
        if (connectionInfo == null)
            return 0;
        return connectionInfo.getIpAddress();
    }

    public void enableWifi() {
        if (wifiManager == null)
            return;

        // setWifiEnabled is called only while Wi-Fi is off, and its result is not checked.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Disables the saved entry first so the system does not rejoin it automatically, then drops
     * the current link.
     */
    public void disconnectNetwork(int netId) {
        if (wifiManager == null)
            return;

        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }

    /**
     * The key comes from ToastUtil.getPasswordForSsid for the scanned SSID; the security type
     * comes from the scan's capabilities string.
     */
    public synchronized void connect(ScanResult scanResult) {
        if (scanResult == null)
            return;

        WifiConfiguration wifiConfig = createEmptyConfiguration();
        String password = ToastUtil.getPasswordForSsid(scanResult.SSID);
        configureNetwork(wifiConfig, scanResult.SSID, getSecurityType(scanResult), password);
    }

    /**
     * Same path as connect, but with a caller-supplied password and a configuration that does not
     * pass through createEmptyConfiguration.
     */
    public synchronized void connectWithPassword(ScanResult scanResult, String password) {
        configureNetwork(new WifiConfiguration(), scanResult.SSID, getSecurityType(scanResult), password);
    }

    /**
     * Re-enables the existing entry only when it is both saved and seen in a fresh scan, and that
     * scan blocks for two seconds. Otherwise the given config is added anew, replacing any saved
     * entry with that SSID.
     */
    public void connectSavedNetwork(WifiConfiguration wifiConfig) {
        int netId = getNetworkId(stripQuotes(wifiConfig.SSID));

        if (netId != -1 && findScanResult(stripQuotes(wifiConfig.SSID)) != null)
            wifiManager.enableNetwork(netId, true);
        else
            addAndEnableNetwork(wifiConfig);
    }

    /**
     * Returns -1 for an empty name or when no saved configuration matches after normalisation.
     */
    public int getNetworkId(String networkName) {
        if (!TextUtils.isEmpty(networkName)) {
            WifiConfiguration wifiConfig = getConfiguration(networkName);
            if (wifiConfig != null)
                return wifiConfig.networkId;
        }
        return -1;
    }

    public boolean isWifiEnabled() {
        return wifiManager == null ? false : wifiManager.isWifiEnabled();
    }

    public boolean isNetworkReady(Context context) {
        // Because && binds tighter than ||, this is true when mobile data is connected, or when
        // Wi-Fi is connected to a network that is not a device access point.
        return wifiManager == null ? false : isMobileConnected() || isWifiConnected() && !isConnectedToDevice();
    }

    /**
     * Maps the Wi-Fi DetailedState to 1 for CONNECTED and 3 for CONNECTING or OBTAINING_IPADDR.
     * Every other state, and a missing Wi-Fi NetworkInfo, gives 2.
     */
    public int getWifiState() {
        NetworkInfo wifiNetInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo == null)
            return 2;
        NetworkInfo.DetailedState detailedState = wifiNetInfo.getDetailedState();
        return detailedState != NetworkInfo.DetailedState.OBTAINING_IPADDR
                && detailedState != NetworkInfo.DetailedState.CONNECTING ? detailedState == NetworkInfo.DetailedState.CONNECTED ? 1// connected
                : 2// not connected
                : 3;// connecting
    }

    /**
     * Same lookup as findConfiguredNetwork; an empty saved list also gives null.
     */
    public WifiConfiguration getConfiguration(String ssid) {
        if (wifiManager != null) {
            List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
            if (wifiConfigs == null || wifiConfigs.size() <= 0)
                return null;
            for (WifiConfiguration wifiConfig : wifiConfigs) {
                if (wifiConfig.SSID.equals('"' + normalizeSsid(ssid) + '"'))
                    return wifiConfig;
            }

            return null;
        }
        return null;
    }

    /**
     * find a scan result by SSID (an optional "te-id=" prefix is dropped),
     * only while connected to wifi but not to a device
     */
    public ScanResult findAvailableScanResult(String strWithIndex) {
        ScanResult returnValue = null;
        String strCompare = strWithIndex;
        if (strCompare == null) {
            return null;
        }
        if (!isWifiConnected())
            return null;
        if (isConnectedToDevice())
            return null;
        if (wifiManager == null)
            return null;
        // "te-id=AIH-W401-ABC" becomes "AIH-W401-ABC"; the cut is made at the first '=' anywhere
        // in the string.
        if (strCompare.contains("te-id=")) {
            strCompare = strCompare.substring(strCompare.indexOf("=") + 1);
        }
        // Refreshes scanResults, blocking for two seconds, before the case-insensitive SSID match
        // below.
        scanNetworks();
        for (Object aScanResults : scanResults) {
            ScanResult scanResult = (ScanResult) aScanResults;
            if (strCompare.equalsIgnoreCase((scanResult).SSID)) {
                returnValue = scanResult;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Reads the live connection; if its SSID is a device SSID, disables that saved network and
     * disconnects.
     */
    public void disconnectIfDevice() {
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null && isKnownDeviceSsid(wifiInfo.getSSID()))
            disconnectNetwork(wifiInfo.getNetworkId());
    }

    /**
     * Like findAvailableScanResult, but does not require a current Wi-Fi connection to a
     * non-device network.
     */
    public ScanResult findScanResult(String strWithIndex) {
        ScanResult returnValue = null;
        String strCompare = strWithIndex;
        if (strCompare == null) {
            return null;
        }
        if (wifiManager == null)
            return null;
        if (strCompare.contains("te-id=")) {
            strCompare = strCompare.substring(strCompare.indexOf("=") + 1);
        }
        this.scanNetworks();
        for (Object aScanResults : scanResults) {
            ScanResult scanResult = (ScanResult) aScanResults;
            if (strCompare.equalsIgnoreCase((scanResult).SSID)) {
                returnValue = scanResult;
                break;
            }
        }
        return returnValue;
    }

    /**
     * When Wi-Fi is off it returns null and leaves the cached field untouched; otherwise it
     * refreshes the field and returns it.
     */
    public WifiInfo getConnectionInfo() {
        if (wifiManager == null || !wifiManager.isWifiEnabled())
            return null;
        else
            return connectionInfo = wifiManager.getConnectionInfo();
    }

    /**
     * strip one pair of double quotes surrounding the string.
     * 
     * @param str
     *            the str may prefixed and end with '\"'
     * @return the clean string, or null for a null or empty string
     */
    public String stripQuotes(String str) {
        if (str == null || str.length() == 0) {
            return null;
        } else {
            String firstSymbol = String.valueOf(str.charAt(0));
            String lastSymbol = String.valueOf(str.charAt(str.length() - 1));
            if (firstSymbol.equals("\"") && lastSymbol.equals("\"")) {
                return str.substring(1, str.length() - 1);
            } else
                return str;
        }
    }

    /**
     * startScan only requests a scan; the fixed two-second sleep gives it time to run before the
     * results are read.
     */
    public void scanNetworks() {
        if (wifiManager == null)
            return;
        // starting scanning networks
        wifiManager.startScan();
        sleep(2000L);

        // getting available networks
        scanResults = wifiManager.getScanResults();
        // getting all configured networks
        configuredNetworks = wifiManager.getConfiguredNetworks();

    }

    /**
     * Looks the SSID up in normalised form and removes only the first match.
     */
    public void removeNetwork(String ssid) {
        if (wifiManager == null)
            return;
        WifiConfiguration wifiConfig = findConfiguredNetwork(ssid);
        if (wifiConfig != null)
            wifiManager.removeNetwork(wifiConfig.networkId);
    }

    /**
     * getNetworkInfo(0) is ConnectivityManager.TYPE_MOBILE; false when the device reports no
     * mobile network.
     */
    public boolean isMobileConnected() {
        NetworkInfo mobile = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(0);
        return mobile == null ? false : mobile.isConnected();
    }

    /**
     * Requires Wi-Fi to be on and getWifiState to report connected (1); the connecting states
     * count as not connected.
     */
    public boolean isWifiConnected() {
        return wifiManager == null ? false : wifiManager.isWifiEnabled()
                && getWifiState() == 1;
    }

    /**
     * Refreshes the cached connectionInfo before checking its SSID.
     */
    public boolean isConnectedToDevice() {
        if (wifiManager == null)
            return false;
        else if (!isWifiConnected())
            return false;
        else
            return (connectionInfo = getConnectionInfo()) == null ? false : isKnownDeviceSsid(connectionInfo.getSSID());
    }

    /**
     * getNetworkInfo(1) is TYPE_WIFI; unlike isWifiConnected, this ignores whether WifiManager
     * reports Wi-Fi enabled.
     */
    public boolean isWifiNetworkConnected() {
        NetworkInfo wifi = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(1);
        return wifi == null ? false : wifi.isConnected();
    }

    public String getIpAddressString() {
        return ToastUtil.intToIp(getConnectionIpAddress());
    }

    /**
     * Returns the current SSID without quotes, with a device SSID's 12-character suffix
     * upper-cased; null when Wi-Fi is off or no info is available.
     */
    public String getCurrentSsid() {
        String returnValue = null;
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            connectionInfo = getConnectionInfo();
            if (connectionInfo != null) {
                returnValue = normalizeSsidUpper(stripQuotes(connectionInfo.getSSID()));
            }
        }

        return returnValue;
    }

    public String getLocalIpAddress() {
        return getIpAddressString();
    }

    /**
     * DhcpInfo.gateway is formatted by Formatter.formatIpAddress; returns null below API 14 or
     * when there is no WifiManager.
     */
    public String getGatewayIp() {
        String gatewayIpString = null;
        if (Build.VERSION.SDK_INT >= 14 && wifiManager != null) {
            int ipAsInt = wifiManager.getDhcpInfo().gateway;
            gatewayIpString = Formatter.formatIpAddress(ipAsInt);
            Log.d("DorvaDexWifiManager", "Get gateway Ip : " + gatewayIpString);
        }
        return gatewayIpString;
    }

    /**
     * Whether the phone's own hotspot is on. WifiManager.isWifiApEnabled is hidden, so it is called
     * by reflection; false when it cannot be called.
     */
    public boolean isApEnabled() {
        if (wifiManager == null)
            return false;
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }
}
