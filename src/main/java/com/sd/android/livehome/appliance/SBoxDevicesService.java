/*
 * Keeps the set of connected appliances for an Android service and ties together a bound socket
 * service, network broadcasts and per-appliance control objects. addAppliance builds an
 * ApplianceState with its handshake, Wi-Fi module and device controls and asks SBoxSocketService
 * to open a socket. SocketCallback receives the socket events, hands replies to those controls in
 * turn and forwards status updates to the Handler set through LocalBinder. Once started,
 * UpdateThread runs a pass roughly every 8 s that monitors each appliance, looks for it on the
 * LAN, checks for module upgrades and starts reconnects when its counters run out, or refreshes
 * the smart box and its sub-appliances instead. NetworkReceiver tracks the current network and
 * calls reconnectAppliances after a switch, while most state lives in plain fields and
 * ApplianceState objects that these threads read and write concurrently.
 */
package com.sd.android.livehome.appliance;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import base.core.android.app.socket.SocketConnectListener;

import com.dorvadex.android.livehome.aircontrol.multi.MultiAcProtocolHandler;
import com.dorvadex.android.livehome.aircontrol.protocol.AcProtocolHandler;
import com.dorvadex.android.livehome.cdn.CdnController;
import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.device.AirCleaner;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.hotfan.HotFanControl;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.u.DeviceScanner;

import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service is both started (onStartCommand supplies the offline flag and portal) and bound
 * (onBind returns LocalBinder). onCreate does not start the update loop; it runs only after
 * LocalBinder.startUpdate or startUpdateThread is called.
 */
public class SBoxDevicesService
  extends Service
{
  /**
   * Static, so the filter is shared across service instances; onCreate adds the three network
   * actions to it before registering networkReceiver with it.
   */
  private static IntentFilter networkFilter = new IntentFilter();
  /**
   * Static as well; onDestroy unregisters it only when it is non-null and then clears it, so a
   * repeated teardown does not unregister twice.
   */
  private static NetworkReceiver networkReceiver = null;
  private String userName = null;
  /**
   * Default server host and port, filled by loadConfig from the first stored ServerInfo or from
   * built-in fallbacks; addAppliance uses them whenever its address or port argument is null.
   */
  private String cdnIp = null;
  private String cdnPort = null;
  /**
   * Device serial from Build.SERIAL, used as the appliance id when smart box configuration or
   * unbinding results are reported through updateStatus.
   */
  private String serialNumber = null;
  private String portal = null;
  /**
   * Read from the package manager in loadConfig; in this class it is only logged, and it stays -1
   * if the lookup fails.
   */
  private int appVersionCode = -1;
  /**
   * Current network as seen by NetworkReceiver: 1 after Wi-Fi connects, 0 when only mobile data is
   * connected, -1 after a Wi-Fi disconnect broadcast. New ApplianceState entries copy it so
   * reconnectAppliances can tell whether the network changed under them.
   */
  private int networkType = 0;
  /**
   * Counts Wi-Fi STATE_CHANGE broadcasts that were not CONNECTED since the last connected one; two
   * or more before a reconnect sets needReconnect.
   */
  private int wifiDisconnectCount = 0;
  /**
   * Taken from the "offline" start extra. When true, updateLanStatus scans for the appliance
   * without comparing SSIDs, startIpScan also runs for unconnected entries, and addAppliance opens
   * no socket when no address is given.
   */
  private boolean offlineLogin = false;
  /**
   * Set by addAppliance when a smart box is added; while true, the UpdateThread replaces its
   * per-appliance pass with refreshNorviNo. No code in this class sets it back to false.
   */
  private boolean norviNoMode = false;
  /**
   * Tracks whether multicastLock is currently acquired, so that a release in startIpScan or
   * stopUpdate is paired with an earlier acquire.
   */
  private boolean multicastLockHeld = false;
  /**
   * Updated from CONNECTIVITY_CHANGE broadcasts; its false-to-true change sets needReconnect, and
   * the update pass reports "NOWIFI" for each appliance while it is false.
   */
  private boolean wifiConnected = true;
  /**
   * True when mobile data or Wi-Fi is connected, updated only when the mobile NetworkInfo exists.
   * reconnectAppliances refuses to run while it is false, and the update pass reports "NONETWORK".
   */
  private boolean networkConnected = true;
  /**
   * Set by network broadcasts and by the update pass when an appliance's counters run out.
   * reconnectAppliances reads it to decide whether to clear discovered IPs and mark entries
   * reachable, and clears it when its worker ends.
   */
  private boolean needReconnect = false;
  /**
   * Set through LocalBinder. While true, network changes do not trigger reconnectAppliances, a
   * failed addAppliance removes the entry instead of resetting it for a later reconnect, and
   * failing sends that exhaust reconnectCount call reconnectSocket directly.
   */
  private boolean reconnectPaused = false;
  /**
   * Checked first by updateLanStatus; when false no LAN discovery is attempted for any appliance.
   */
  private boolean lanEnabled = true;
  private LocalBinder localBinder = null;
  /**
   * Source of the user name and password used by loadConfig and when creating otaClient.
   */
  private SettingsStore loginInfo = null;
  /**
   * Server session created in onStartCommand or lazily by checkUpgrade; used to look up an
   * appliance's Wi-Fi name and to check for module upgrades. While it is null both lookups are
   * skipped.
   */
  private UserSession2 otaClient = null;
  private UpdateThread updateThread = null;
  private SocketServiceConnection socketConnection = null;
  /**
   * The single listener instance handed to the socket service and to the control objects created
   * here, so socket events and device status reports pass through it.
   */
  private SocketCallback applianceCallback = null;
  /**
   * Set by LocalBinder.setHandler; SocketCallback.updateStatus posts status messages to it, and
   * they are dropped while it is null.
   */
  private Handler messageHandler = null;
  /**
   * Filled asynchronously by SocketServiceConnection after binding; null until then and after
   * unbindSocketService, and the send paths return "ERROR" or do nothing while it is null.
   */
  private SBoxSocketService socketService = null;
  /**
   * Appliances keyed by id. addAppliance upper-cases ids before inserting, while onSaConnected
   * inserts ids as received. A ConcurrentHashMap because the update loop and worker threads
   * iterate it while other threads add and remove entries.
   */
  private ConcurrentHashMap<String, ApplianceState> appliances = null;
  /**
   * LAN IP per appliance found by startIpScan; the update pass copies it into ApplianceState.ip,
   * and the reconnect paths clear it so discovery starts over.
   */
  private Hashtable<String, String> ipAddresses = null;
  /**
   * Per-appliance string tables. onResult creates a fresh table holding "current_version" whenever
   * the module version changes, and checkUpgrade adds the upgrade server's values and
   * "is_checked". putDeviceInfo only writes into tables that already exist.
   */
  private Hashtable<String, Hashtable> deviceInfos = null;
  /**
   * Time in milliseconds of the last send(String, byte[]) per appliance; refreshNorviNo uses it to
   * decide whether to clear that appliance's error flag.
   */
  private Hashtable<String, Long> lastSendTimes = null;
  /**
   * Smart box entry; SocketCallback's box and sub-appliance handlers cast its control to
   * NorviNoDevice.
   */
  private ApplianceState norviNoAppliance = null;
  /**
   * Sub-appliances attached to the smart box, one per kind; onSaConnected creates them and also
   * puts them into appliances, and onSaDisconnected clears them again.
   */
  private ApplianceState airconAppliance = null;
  private ApplianceState dehumidifierAppliance = null;
  private ApplianceState hotfanAppliance = null;
  private ApplianceState purifyAppliance = null;
  private WifiManager.MulticastLock multicastLock = null;
  /**
   * Guard for reconnectAppliances: non-null while its worker runs, so a second call during that
   * time returns without doing anything. Distinct from ApplianceState.scanThread, which guards
   * startIpScan.
   */
  private Thread scanThread = null;
  
  private void setReconnectPaused(boolean paused)
  {
    this.reconnectPaused = paused;
  }
  
  /**
   * Returns the value for key in the appliance's info table, or null when the id is null, no table
   * exists or the key is absent. A null key makes Hashtable.containsKey throw, and the catch turns
   * that into a null result.
   */
  public String getDeviceInfo(String applianceId, String key)
  {
    String result = null;
    try
    {
      if ((this.deviceInfos != null) && (applianceId != null) && (this.deviceInfos.containsKey(applianceId)) && (this.deviceInfos.get(applianceId).containsKey(key))) {
        result = (String)this.deviceInfos.get(applianceId).get(key);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Returns the discovered LAN IP, or null while the appliance has not been found on the LAN or
   * after a reconnect cleared it.
   */
  public String getIp(String applianceId)
  {
    String result = null;
    try
    {
      if ((this.ipAddresses != null) && (applianceId != null) && (this.ipAddresses.containsKey(applianceId))) {
        result = this.ipAddresses.get(applianceId);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Lookup that tolerates a null id and a missing map. Ids are matched exactly, so callers must
   * pass the same case that was used when the entry was stored. If another thread removes the
   * entry after the check, get returns null and so does this method.
   */
  public ApplianceState getAppliance(String applianceId)
  {
    ApplianceState result = null;
    try
    {
      if ((this.appliances != null) && (applianceId != null) && (this.appliances.containsKey(applianceId))) {
        result = this.appliances.get(applianceId);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Adds or replaces one value in an existing info table. Null keys or values are ignored, and
   * nothing is stored for an appliance without a table, which is the case until its first version
   * report arrives in onResult.
   */
  public void putDeviceInfo(String applianceId, String key, String value)
  {
    try
    {
      if ((this.deviceInfos != null) && (applianceId != null) && (this.deviceInfos.containsKey(applianceId)) && (key != null) && (value != null))
      {
        Hashtable values = this.deviceInfos.get(applianceId);
        if (values != null) {
          values.put(key, value);
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Binds only while there is no service reference yet. The reference arrives later in
   * onServiceConnected, so calls made right after onCreate can still find socketService null.
   */
  private void bindSocketService()
  {
    if ((this.socketConnection != null) && (this.socketService == null))
    {
      Intent intent = new Intent(this, SBoxSocketService.class);
      bindService(intent, this.socketConnection, Context.BIND_AUTO_CREATE);
    }
  }
  
  /**
   * The reference is cleared before unbinding, so paths that check socketService stop using it at
   * once.
   */
  private void unbindSocketService()
  {
    if ((this.socketConnection != null) && (this.socketService != null))
    {
      this.socketService = null;
      unbindService(this.socketConnection);
    }
  }
  
  /**
   * Decides whether to look for the appliance on the local network, and needs both a database
   * record and a live entry. Offline, it scans directly. Otherwise, if the appliance's own access
   * point is visible it is marked as on-AP; else the Wi-Fi name it was set up with is compared
   * with the phone's current SSID, and a scan starts only when they match.
   */
  private void updateLanStatus(final String modeuleId)
  {
    if(!lanEnabled){
      Log.v("DevicesService", modeuleId + " , isEnableLan == false , do not updateLAN !");
      return;
    }
    ApplianceDatabase dbctrl = ApplianceDatabase.getInstance(this);
    DeviceData droid = dbctrl.getDevice(modeuleId);
    if (droid != null)
    {
      String wifiSsid = WifiHelper.getInstance(this).getCurrentSsid();
      // Builds the appliance's expected hotspot name by stripping any copy of the prefix from the
      // id, lower-casing the rest and putting the prefix back, so ids with or without the prefix
      // give the same name.
      String tmpSsid = "AIH-W401-" + modeuleId.replaceAll("AIH-W401-", "").toLowerCase(Locale.ENGLISH);
      // The network name the appliance was configured on is kept in the record's region field.
      String droidSsid = droid.getRegion();
      final ApplianceState tempApplianceControl = getAppliance(modeuleId);
      if (tempApplianceControl == null) {
        return;
      }
      if(offlineLogin)
      {
        startIpScan(modeuleId);
      }
      else
      {
        // The appliance's own access point showing up in scan results means it is not on the home
        // network, so its IP is dropped, discovery restarted and its status set to 3
        // (STATUS_ON_AP).
        if (WifiHelper.getInstance(this).findScanResult(tmpSsid) != null)
        {
          tempApplianceControl.ip = null;
          this.ipAddresses.remove(modeuleId);
          DeviceScanner.getInstance();
          DeviceScanner.restartScan();
          tempApplianceControl.status = 3;
          Log.d("DevicesService", modeuleId + " : STATUS_ON_AP, refresh online status!");
          if (this.applianceCallback != null) {
            this.applianceCallback.updateStatus(modeuleId, null, null, null, null);
          }
          return;
        }
        // When no network name is stored, it is fetched through otaClient and saved. updateDevice
        // runs even when the fetch failed, writing back whatever the record holds at that point.
        if ((droidSsid == null) || (droidSsid.length() < 1))
        {
          try
          {
            if (this.otaClient != null)
            {
              this.otaClient.loadProductInfo(modeuleId);
              droidSsid = this.otaClient.getWifiName();
              droid.setRegion(droidSsid);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          dbctrl.updateDevice(droid);
        }
        // LAN discovery is attempted only when the phone is on the network the appliance was
        // configured on; an unknown name also ends here.
        if ((droidSsid == null) || (droidSsid.length() < 1) || (!droidSsid.equals(wifiSsid))) {return;} 
        startIpScan(modeuleId);
      }
    }
  }
  
  /**
   * Registers an appliance, or adds a module address to an existing one. A new entry gets its
   * controls and a socket; an existing entry only gets the address, and a repeated address is
   * ignored. Returns true only when a socket was opened for a new entry; an existing entry, an
   * offline login without address, an unbound socket service or a failed init all return false.
   */
  public boolean addAppliance(String address, String port, int connectMode, boolean isNorviNo, int type, int moduleAddress, String applianceId)
  {
    // Ids are upper-cased here but not in getAppliance, so later lookups must use the upper-case
    // form; for example "ab12" is stored under "AB12".
    String l_applianceId = applianceId;
    if (l_applianceId != null) {
      l_applianceId = l_applianceId.toUpperCase(Locale.ENGLISH);
    }
    ApplianceState applianceControl = getAppliance(l_applianceId);
    boolean result = false;
    if (applianceControl == null) {
      if (!isNorviNo)
      {
        applianceControl = new ApplianceState();
        // Mode 0 is the only mode that gets a CdnController and therefore the challenge and session
        // handshake.
        if (connectMode == 0) {
          applianceControl.localControl = new CdnController();
        }
        if (applianceControl.localControl != null)
        {
          applianceControl.localControl.setUserName(this.userName);
          applianceControl.localControl.setDeviceId(l_applianceId);
          applianceControl.localControl.setDeviceInfo(this.applianceCallback);
        }
        applianceControl.customIp = address;
        applianceControl.customPort = port;
        applianceControl.connectMode = connectMode;
        applianceControl.type = type;
        applianceControl.reachable = false;
        applianceControl.connected = false;
        // Records the network and, on Wi-Fi, the SSID at creation; reconnectAppliances compares
        // these with the current values to choose between re-initialising and rerouting.
        applianceControl.networkType = this.networkType;
        if (applianceControl.networkType == 1) {
          applianceControl.wifiSsid = WifiHelper.getInstance(this).getCurrentSsid();
        }
        // Module addresses are stored as hex strings; reinitAppliance and reconnectAppliance turn
        // them back into numbers with hexToInt.
        if (applianceControl.addresses == null)
        {
          applianceControl.addresses = new ArrayList<>();
          applianceControl.addresses.add(ByteUtil.intToHex(moduleAddress));
          Log.d("DevicesService", l_applianceId + " add address : " + moduleAddress);
        }
        // Type codes map to controls. Unlisted types, including 0, get a DeviceControl that
        // switchApplianceType can replace later.
        if (1 == type) {
          applianceControl.control = new ThermostatController();
        } else if (0x15 == type) {
          applianceControl.control = new TimerControl();
        } else if (0x18 == type) {
          applianceControl.control = new AirCleaner();
        } else if (0x19 == type) {
          applianceControl.control = new HotFanControl();
        } else if (0x88 == type) {
          applianceControl.control = new NorviNoDevice(this);
        } else if (0x91 == type) {
          applianceControl.control = new DeviceControl();
        } else if (0xFD == type) {
          applianceControl.control = new MultiAcProtocolHandler();
        } else if (0x27 == type) {
          applianceControl.control = new DeviceControl();
        } else if (0x36 == type) {
          applianceControl.control = new AcProtocolHandler();
        } else if (0x25 == type) {
          applianceControl.control = new DeviceControl();
        } else if (0x28 == type) {
          applianceControl.control = new DeviceControl();
        } else if (0x29 == type) {
          applianceControl.control = new DeviceControl();
        } else {
          applianceControl.control = new DeviceControl();
        }
        // The control receives the id, the type, the module address through setResultCode and the
        // connect mode through setDeviceAddress; the callback lets it send and report through
        // SocketCallback.
        applianceControl.control.setDeviceName(l_applianceId);
        applianceControl.control.setDeviceType(type);
        applianceControl.control.setResultCode(moduleAddress);
        applianceControl.control.setDeviceAddress(connectMode);
        applianceControl.control.setDeviceInfo(this.applianceCallback);
        // A separate AppStateUtil parses Wi-Fi module replies such as the version query; onResult
        // offers it each result after the handshake control, and onSaData offers it results first.
        applianceControl.wifiControl = new AppStateUtil();
        applianceControl.wifiControl.setModuleId(l_applianceId);
        applianceControl.wifiControl.setConnectMode(connectMode);
        applianceControl.wifiControl.setListener(this.applianceCallback);
        this.appliances.put(l_applianceId, applianceControl);
      }
      else
      {
        // The smart box is kept outside the appliances map. Its presence switches update passes to
        // refreshNorviNo.
        this.norviNoMode = true;
        this.norviNoAppliance = new ApplianceState();
        this.norviNoAppliance.control = new NorviNoDevice(this);
        this.norviNoAppliance.control.setDeviceInfo(this.applianceCallback);
        this.norviNoAppliance.control.setPowerState(true);
      }
      // With an offline login and no explicit address there is nothing to connect to, so the entry
      // stays registered with connected false and no socket.
      if ((this.offlineLogin) && (address == null))
      {
        Log.d("DevicesService", "is offline login : " + this.offlineLogin);
      }
      else
      {
        // A null address or port falls back to the default server; for example address null with
        // port "8000" connects to cdnIp on port 8000.
        Log.d("DevicesService", "Init Socket to " + l_applianceId + " , " + (address == null ? this.cdnIp : address) + ":" + (port == null ? this.cdnPort : port) + " ... ");
        if (this.socketService != null) {
          result = this.socketService.initSocket(address == null ? this.cdnIp : address, port == null ? this.cdnPort : port, connectMode, isNorviNo, l_applianceId, this.userName);
        } else {
          result = false;
        }
        // On failure the socket is closed. With reconnects allowed, the entry is reset to connect
        // mode 0 with no custom address, status 0, reachable true and reconnectCount 0, so the
        // next update pass sees the zero count and calls reconnectAppliances. With reconnects
        // paused the entry is dropped, and a failed smart box init leaves its state as it is.
        if (!result)
        {
          if (this.socketService != null) {
            this.socketService.disconnect(l_applianceId);
          }
          Log.w("DevicesService", "Init Socket to " + l_applianceId + " fail !");
          if (!isNorviNo) {
            if (!this.reconnectPaused)
            {
              this.ipAddresses.remove(l_applianceId);
              DeviceScanner.getInstance();
              DeviceScanner.restartScan();
              // Each step re-reads the map because another thread may remove the entry between
              // statements.
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).ip = null;
              }
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).customIp = null;
              }
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).customPort = null;
              }
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).connectMode = 0;
              }
              if (this.appliances.get(l_applianceId) != null)
              {
                this.appliances.get(l_applianceId).status = 0;
                Log.d("DevicesService", l_applianceId + " : STATUS_OFF_LINE (default)");
              }
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).reconnectCount = 0;
              }
              if (this.appliances.get(l_applianceId) != null) {
                this.appliances.get(l_applianceId).reachable = true;
              }
            }
            else
            {
              this.appliances.remove(l_applianceId);
            }
          }
        }
        else
        {
          // On success the status reflects how the socket was opened: an explicit address means a
          // LAN connection (2), while the default server starts at 0 until the handshake handled
          // in onResult raises it to 1.
          Log.i("DevicesService", "Init Socket to " + l_applianceId + " succeed !");
          if (this.appliances.get(l_applianceId) != null) {
            this.appliances.get(l_applianceId).connected = true;
          }
          if (this.appliances.get(l_applianceId) != null) {
            if (address != null)
            {
              this.appliances.get(l_applianceId).status = 2;
              Log.d("DevicesService", l_applianceId + " : STATUS_ON_LOCAL, is connected to " + address);
            }
            else
            {
              this.appliances.get(l_applianceId).status = 0;
              Log.d("DevicesService", l_applianceId + " : STATUS_OFF_LINE, is connected to " + this.cdnIp + ":" + this.cdnPort);
            }
          }
          // Without a local handshake the type (a known type: its function list) is queried right
          // away. With one, onResult starts the query after authentication.
          if ((applianceControl != null) && (applianceControl.type == 0) && (applianceControl.localControl == null)) {
            switchApplianceType(l_applianceId);
          } else if ((applianceControl != null) && (applianceControl.localControl == null)) {
            applianceControl.control.isErrorFlag();
          }
        }
      }
    }
    else
    {
      // Existing entry: the new module address is appended once. A second call with the same
      // module address finds its hex form already listed and returns false without touching the
      // socket.
      if (applianceControl.addresses == null) {
        applianceControl.addresses = new ArrayList<>();
      }
      if (applianceControl.addresses.contains(ByteUtil.intToHex(moduleAddress))) {
        return result;
      }
      applianceControl.addresses.add(ByteUtil.intToHex(moduleAddress));
      Log.d("DevicesService", l_applianceId + " exist , add address : " + moduleAddress);
    }
    return result;
  }
  
  /**
   * Asks the appliance for its real type and replaces the generic control with a matching one.
   */
  public synchronized void switchApplianceType(final String modeuleId)
  {
    // Runs at most one switch per appliance: the method is synchronized and the switchThread check
    // stops a second worker while one is running. The worker makes up to 3 rounds; each calls
    // isReady and then polls getResultCode up to 5 times one second apart, so an appliance that
    // never answers is given up after about 15 s. A round also ends when the entry disappears or
    // its control is gone or disconnected.
    final ApplianceState tempApplianceControl = getAppliance(modeuleId);
    if (tempApplianceControl != null && tempApplianceControl.switchThread == null)
    {
      tempApplianceControl.switchThread = new Thread()
      {
        @Override
        public void run()
        {
          ApplianceState applianceControl = null;
          int strType = 0;
          int retryCnt = 3;
          // Post-decrement: retryCnt 3 gives rounds at 3, 2 and 1 and stops at 0; waitCount 5
          // likewise gives five polls.
          while ((strType == 0) && (retryCnt-- > 0))
          {
            applianceControl = getAppliance(modeuleId);
            if (applianceControl == null) {
              break;
            }
            if ((applianceControl.control == null) || (!applianceControl.connected)) {
              break;
            }
            applianceControl.control.isReady();
            int waitCount = 5;
            while ((waitCount-- > 0) && (applianceControl != null))
            {
              if (applianceControl.control == null) {
                break;
              }
              // Expects the current control to be the DeviceControl that addAppliance creates for
              // unknown types.
              strType = applianceControl.control.getResultCode();
              if (strType != 0) {
                break;
              }
              try
              {
                Thread.sleep(1000L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
            }
            Log.v("DevicesService", modeuleId + " , strType : " + strType);
          }
          if ((applianceControl != null) && (applianceControl.control != null) && (strType != 0))
          {
            // The previous control's type is read before the replacement and handed to the new
            // control through setResultCode.
            int id = applianceControl.control.getDeviceType();
            int connectMode = applianceControl.connectMode;
            boolean switched = true;
            // Decimal codes match the hex cases in addAppliance: 21 is 0x15, 24 is 0x18, 25 is
            // 0x19, 136 is 0x88, 145 is 0x91, 253 is 0xFD, 39 is 0x27, 54 is 0x36, 37 is 0x25, 40
            // is 0x28 and 41 is 0x29. Each replaced control first has its callback and name
            // cleared so it stops reporting for this id.
            if (1 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new ThermostatController();
            }
            else if (21 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new TimerControl();
            }
            else if (25 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new HotFanControl();
            }
            else if (24 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new AirCleaner();
            }
            else if (136 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new NorviNoDevice(SBoxDevicesService.this);
            }
            else if (145 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new DeviceControl();
            }
            else if (253 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new MultiAcProtocolHandler();
            }
            else if (39 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new DeviceControl();
            }
            else if (54 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new AcProtocolHandler();
            }
            else if (37 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new DeviceControl();
            }
            else if (40 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new DeviceControl();
            }
            else if (41 == strType)
            {
              applianceControl.control.setDeviceInfo(null);
              applianceControl.control.setDeviceName("");
              applianceControl.control = null;
              applianceControl.control = new DeviceControl();
            }
            else
            {
              // An unlisted code keeps the current control, but the type below is still updated to
              // it.
              switched = false;
            }
            if (switched)
            {
              applianceControl.control.setDeviceName(modeuleId);
              applianceControl.control.setDeviceType(strType);
              applianceControl.control.setResultCode(id);
              applianceControl.control.setDeviceAddress(connectMode);
              applianceControl.control.setDeviceInfo(applianceCallback);
            }
            // Storing the reported type, even an unlisted one, means onResult no longer sees type
            // 0 and does not start another switch.
            applianceControl.type = strType;
            applianceControl.control.isErrorFlag();
          }
          // Clearing the guard lets a later call start a new switch; it is cleared here only when
          // the entry was still found.
          if (applianceControl != null)
          {
            applianceControl.switchThread = null;
          }
        }
      };
      tempApplianceControl.switchThread.start();
    }
  }
  
  /**
   * Resets the smart box state of an unbound sub-appliance and reports the result.
   */
  private void handleSaUnbound(String saType, String cmd)
  {
    // Finds the module id the box has registered for the given kind (first match in the map) and
    // the box's current state for that kind. Only when an id is found and the state is not already
    // "nosa" is the state set to "nosa" and a SUCCEED update sent for that id with the given
    // command. A kind outside the four names yields an empty state, which passes the check and is
    // reported but changes no state.
    ApplianceState norviNo = norviNoAppliance;
    if (norviNo != null)
    {
      DeviceControl control = norviNo.control;
      if (control != null)
      {
        NorviNoDevice smartControl = (NorviNoDevice) control;
        ConcurrentHashMap<String, String> saMap = smartControl.getSaMap();
        String moduleId = null;
        if ((saMap != null) && (saMap.size() > 0))
        {
          for (String id : saMap.keySet())
          {
            if (saMap.get(id).equals(saType))
            {
              Log.v("DevicesService", "unbind sa can't find the sa moduleid = " + id);
              moduleId = id;
              break;
            }
          }
        }
        Log.v("DevicesService", "unbind sa can't find the sa type = " + saType);
        String saState = saType.equals("aircon") ? smartControl.getAirconState()
            : saType.equals("dehumidifier") ? smartControl.getDehumidifierState()
            : saType.equals("purify") ? smartControl.getPurifyState()
            : saType.equals("hotfan") ? smartControl.getHotfanState() : "";
        if ((moduleId != null) && (!saState.equals("nosa")))
        {
          if (smartControl != null)
          {
            if (saType.equals("aircon")) {
              smartControl.setAirconState("nosa");
            } else if (saType.equals("dehumidifier")) {
              smartControl.setDehumidifierState("nosa");
            } else if (saType.equals("purify")) {
              smartControl.setPurifyState("nosa");
            } else if (saType.equals("hotfan")) {
              smartControl.setHotfanState("nosa");
            }
          }
          applianceCallback.updateStatus(moduleId, "1", cmd, "SUCCEED", "0");
        }
      }
    }
  }
  
  /**
   * 取得在线状态
   */
  private void startIpScan(final String applianceId)
  {
    // Starts a background lookup of the appliance's LAN IP, one per appliance at a time; outside
    // offline login the entry must already be connected. The worker asks DeviceScanner for the
    // id's "ip": a hit stores it in the entry and ipAddresses, sets status 2 and notifies, while a
    // miss may acquire the multicast lock so Wi-Fi multicast replies reach later discovery.
    final ApplianceState tempApplianceControl = getAppliance(applianceId);
    if (tempApplianceControl == null) {
      Log.d("DevicesService", applianceId + " , " + "tempApplianceControl == null" + " , " + "return");
    } else if (tempApplianceControl.scanThread != null) {
      Log.d("DevicesService", applianceId + " , " + "devDiscoveryThread != null" + " , " + "return");
    } else if ((!this.offlineLogin) && (!tempApplianceControl.connected)) {
      Log.d("DevicesService", applianceId + " , " + "is not connected !" + " , " + "return");
    } else if (tempApplianceControl.scanThread == null) {
      tempApplianceControl.scanThread = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            if (tempApplianceControl != null)
            {
              Log.v("DevicesService", applianceId + " , IP scanning ...");
              // If the scanner returns no map for the id, the get call throws and the catch below
              // logs the failure; scanThread is still cleared afterwards.
              String ip = (String)DeviceScanner.getInstance().getDeviceInfo(applianceId).get("ip");
              if ((ip == null) || (ip.length() == 0))
              {
                Log.v("DevicesService", applianceId + " , IP scanning fail !");
                // The lock is taken only when it is not already held and the module version is
                // known and differs from one specific version string.
                if ((SBoxDevicesService.this.multicastLock != null) && (!SBoxDevicesService.this.multicastLockHeld) && (tempApplianceControl.version != null) && (!tempApplianceControl.version.equals("3.6.5")))
                {
                  SBoxDevicesService.this.multicastLock.acquire();
                  SBoxDevicesService.this.multicastLockHeld = true;
                  Log.v("DevicesService", "multiCastLock acquire -> ");
                }
              }
              else
              {
                // A found IP releases a held lock, so the lock stays held only while discovery
                // keeps failing.
                if ((SBoxDevicesService.this.multicastLock != null) && (SBoxDevicesService.this.multicastLockHeld))
                {
                  SBoxDevicesService.this.multicastLock.release();
                  SBoxDevicesService.this.multicastLockHeld = false;
                  Log.v("DevicesService", "multiCastLock release <- ");
                }
                tempApplianceControl.ip = ip;
                SBoxDevicesService.this.ipAddresses.put(applianceId, tempApplianceControl.ip);
                Log.i("DevicesService", applianceId + " , IP : " + tempApplianceControl.ip);
                tempApplianceControl.status = 2;
                Log.d("DevicesService", applianceId + " : STATUS_ON_LOCAL, can be connect to " + tempApplianceControl.ip);
                if (SBoxDevicesService.this.applianceCallback != null) {
                  SBoxDevicesService.this.applianceCallback.updateStatus(applianceId, null, null, null, null);
                }
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            Log.w("DevicesService", "startDevDiscovery Exception e : " + applianceId);
          }
          tempApplianceControl.scanThread = null;
        }
      });
      tempApplianceControl.scanThread.start();
    }
  }
  
  /**
   * 重新初始化连接
   */
  private void reinitAppliance(final String applianceId)
  {
    // Rebuilds the connection with the same custom address, port, connect mode and type on a
    // worker thread. The entry is removed by disconnectAppliance and addAppliance is called once
    // per stored module address: the first call creates the entry and socket, later calls only
    // append addresses.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        ApplianceState applianceControl = getAppliance(applianceId);
        if (applianceControl != null)
        {
          String address = applianceControl.customIp;
          String port = applianceControl.customPort;
          int connectMode = applianceControl.connectMode;
          int type = applianceControl.type;
          // The removed object and its address list stay readable through this local reference, so
          // the loop below can still read them after disconnectAppliance.
          int size = applianceControl.addresses.size();
          disconnectAppliance(applianceId);
          for (int i = 0; i < size; i++)
          {
            int address_d = ByteUtil.hexToInt(applianceControl.addresses.get(i));
            addAppliance(address, port, connectMode, false, type, address_d, applianceId);
          }
          // Counter 1 makes the update loop run its pass on the next 100 ms tick instead of
          // waiting out the remaining count.
          if (updateThread != null) {
            updateThread.setCounter(1);
          }
        }
      }
    }).start();
  }
  
  /**
   * 切换重连
   */
  private void reconnectAppliance(final String applianceId)
  {
    // Unlike reinitAppliance, drops the custom address and port and uses connect mode 0, so the
    // appliance is reached through the default server with a new handshake control. All discovered
    // IPs are cleared and discovery restarted so a LAN address can be found again.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        ApplianceState applianceControl = getAppliance(applianceId);
        if (applianceControl != null)
        {
          int type = applianceControl.type;
          int size = applianceControl.addresses.size();
          disconnectAppliance(applianceId);
          ipAddresses.clear();
          DeviceScanner.getInstance();
          DeviceScanner.restartScan();
          for (int i = 0; i < size; i++)
          {
            int address = ByteUtil.hexToInt(applianceControl.addresses.get(i));
            addAppliance(null, null, 0, false, type, address, applianceId);
          }
          if (updateThread != null) {
            updateThread.setCounter(1);
          }
        }
      }
    }).start();
  }
  
  /**
   * Decides, after a network change or exhausted counters, how appliances should reconnect. Runs
   * in one worker at a time (guarded by scanThread) and refuses while no network is connected.
   * With an SSID known, it first waits up to 20 one-second steps for Wi-Fi to report connected.
   */
  private void reconnectAppliances(final String currentApplianceId)
  {
    if(!networkConnected)
    {
      Log.d("DevicesService", currentApplianceId + " : network is disconnect, can not reconnect !");
      return;
    }
    if(scanThread == null)
    {
      final String ssid = WifiHelper.getInstance(this).getCurrentSsid();
      Log.d("DevicesService", "Current Wifi SSID : " + ssid);
      scanThread = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          if (ssid != null)
          {
            int count = 20;
            while (count-- > 0)
            {
              try
              {
                Thread.sleep(1000L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
              if (WifiHelper.getInstance(null).isWifiConnected()) {
                break;
              }
            }
          }
          Object tempApplianceControl;
          // No id: all appliances are checked, and only reachable ones are reconnected by
          // comparing the network they were created on with the current one. Wi-Fi to mobile or
          // mobile to Wi-Fi uses reconnectAppliance; Wi-Fi to Wi-Fi uses reinitAppliance on the
          // same SSID and reconnectAppliance on another. Other combinations, such as a current
          // networkType of -1, leave the entry alone.
          if ((currentApplianceId == null) || (currentApplianceId.length() == 0))
          {
            if (needReconnect)
            {
              ipAddresses.clear();
              DeviceScanner.getInstance();
              DeviceScanner.restartScan();
            }
            if (appliances != null) {
              for (final String applianceId : appliances.keySet())
              {
                tempApplianceControl = getAppliance(applianceId);
                if (tempApplianceControl != null)
                {
                  Log.d("DevicesService", "Last Wifi SSID : " + ((ApplianceState)tempApplianceControl).wifiSsid);
                  // A pending reconnect marks the entry reachable and drops its IP, so the checks
                  // below consider it.
                  if (needReconnect)
                  {
                    ((ApplianceState)tempApplianceControl).reachable = true;
                    ((ApplianceState)tempApplianceControl).ip = null;
                    ipAddresses.clear();
                    DeviceScanner.getInstance();
                    DeviceScanner.restartScan();
                  }
                  // addAppliance stamps the current network type and SSID on the rebuilt entry, so
                  // after a reconnect the same switch is not detected again.
                  if ((((ApplianceState)tempApplianceControl).reachable) && (networkType == 0) && (1 == ((ApplianceState)tempApplianceControl).networkType))
                  {
                    Log.d("DevicesService", "connect with MOBILE ... " + applianceId);
                    if (applianceCallback != null) {
                      applianceCallback.updateStatus(applianceId, "1", "MOBILE", null, null);
                    }
                    reconnectAppliance(applianceId);
                  }
                  else if ((((ApplianceState)tempApplianceControl).reachable) && (1 == networkType) && (((ApplianceState)tempApplianceControl).networkType == 0))
                  {
                    Log.d("DevicesService", "connect with WIFI ... " + applianceId);
                    if (applianceCallback != null) {
                      applianceCallback.updateStatus(applianceId, "1", "WIFI", null, null);
                    }
                    reconnectAppliance(applianceId);
                  }
                  else if ((((ApplianceState)tempApplianceControl).reachable) && (1 == networkType) && (1 == ((ApplianceState)tempApplianceControl).networkType))
                  {
                    // A null current SSID counts as the same network, so the entry is
                    // re-initialised with its old address rather than rerouted.
                    if (ssid == null || ssid.equals(((ApplianceState)tempApplianceControl).wifiSsid))
                    {
                      Log.d("DevicesService", "reconnect with WIFI ... " + applianceId);
                      if (applianceCallback != null) {
                        applianceCallback.updateStatus(applianceId, "1", "REWIFI", null, null);
                      }
                      reinitAppliance(applianceId);
                    }
                    else
                    {
                      Log.d("DevicesService", "wifi switch, connect with WIFI ... " + applianceId);
                      if (applianceCallback != null) {
                        applianceCallback.updateStatus(applianceId, "1", "WIFI", null, null);
                      }
                      reconnectAppliance(applianceId);
                    }
                  }
                }
              }
            }
          }
          else
          {
            // Single id, as passed by the update pass: a different SSID reroutes through
            // reconnectAppliance, the same or an unknown SSID keeps the address through
            // reinitAppliance. Unlike the all-appliances path, reachable and networkType are not
            // checked here.
            tempApplianceControl = getAppliance(currentApplianceId);
            if (tempApplianceControl != null)
            {
              Log.d("DevicesService", "Last Wifi SSID : " + ((ApplianceState)tempApplianceControl).wifiSsid);
              if ((ssid != null) && (!ssid.equals(((ApplianceState)tempApplianceControl).wifiSsid)))
              {
                Log.d("DevicesService", "wifi switch, connect with WIFI ... " + currentApplianceId);
                if (applianceCallback != null) {
                  applianceCallback.updateStatus(currentApplianceId, "1", "WIFI", null, null);
                }
                reconnectAppliance(currentApplianceId);
              }
              else
              {
                Log.d("DevicesService", "reconnect with WIFI ... " + currentApplianceId);
                if (applianceCallback != null) {
                  applianceCallback.updateStatus(currentApplianceId, "1", "REWIFI", null, null);
                }
                reinitAppliance(currentApplianceId);
              }
            }
          }
          // Cleared after dispatch; reinitAppliance and reconnectAppliance run on their own
          // threads, so they may still be working when a new reconnectAppliances call is accepted.
          needReconnect = false;
          scanThread = null;
        }
      });
      scanThread.start();
    }
  }
  
  /**
   * Checks for a module upgrade on a worker guarded by upgradeThread, creating otaClient from the
   * stored credentials if needed. A check happens only with a known version and when the info
   * table does not hold "is_checked" equal to "1"; both a result and no result then mark the table
   * as checked. Because onResult replaces the table when the version changes, a new version gets a
   * new check.
   */
  private void checkUpgrade(final String applianceId)
  {
    final ApplianceState tempApplianceControl = getAppliance(applianceId);
    if (tempApplianceControl == null)
    {
      Log.d("DevicesService", applianceId + " , " + "tempApplianceControl == null" + " , " + "return");
    }
    else if (tempApplianceControl.upgradeThread != null)
    {
      Log.d("DevicesService", applianceId + " , " + "upgradeCheckThread != null" + " , " + "return");
    }
    else if (tempApplianceControl.upgradeThread == null)
    {
      tempApplianceControl.upgradeThread = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          if (SBoxDevicesService.this.otaClient == null) {
            try
            {
              SBoxDevicesService.this.otaClient = UserSession2.init(SBoxDevicesService.this.loginInfo.getUserName(), SBoxDevicesService.this.loginInfo.getPassword(), SBoxDevicesService.this.portal); 
            }
            catch (Throwable e)
            {
              e.printStackTrace();
            }
          }
          if ((SBoxDevicesService.this.otaClient != null) && (tempApplianceControl.version != null) && (!"1".equals(SBoxDevicesService.this.getDeviceInfo(applianceId, "is_checked"))))
          {
            Log.i("DevicesService", "query version : " + tempApplianceControl.version);
            HashMap<String, String> values;
            try
            {
              values = SBoxDevicesService.this.otaClient.checkUpdate(tempApplianceControl.version, "app_m001_4004_ota");
            }
            catch (Throwable e)
            {
              e.printStackTrace();
              values = null;
            }
            // Without a table for this id, results are discarded and nothing marks the check done,
            // so the next pass tries again.
            Hashtable info = SBoxDevicesService.this.deviceInfos.get(applianceId);
            if (values != null)
            {
              Log.i("DevicesService", "upgradeCheck succeed!");
              if (info != null)
              {
                info.putAll(values);
                info.put("is_checked", "1");
              }
            }
            else
            {
              Log.i("DevicesService", "This version is the latest!");
              if (info != null) {
                info.put("is_checked", "1");
              }
            }
          }
          tempApplianceControl.upgradeThread = null;
        }
      });
      tempApplianceControl.upgradeThread.start();
    }
  }
  
  /**
   * Smart box mode's replacement for the per-appliance pass, run on a new thread each time. For
   * each entry with a control it takes the time since the last byte command (1000 ms when none is
   * recorded), clears the error flag when that is over 2000 ms, waits 500 ms and asks the Wi-Fi
   * module for a status refresh; the box is refreshed last. Example: a send 3500 ms ago clears the
   * flag, an entry never sent to keeps it.
   */
  private void refreshNorviNo()
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        if (appliances != null)
        {
          Iterator<String> tItr = appliances.keySet().iterator();
          while (tItr.hasNext())
          {
            String moduleId = tItr.next();
            long sendTime = 1000;
            if ((lastSendTimes != null) && (lastSendTimes.size() > 0) && (lastSendTimes.containsKey(moduleId))) {
              sendTime = System.currentTimeMillis() - lastSendTimes.get(moduleId).longValue();
            }
            Log.v("DevicesService", "66 and 30 cmd will delay 1000 - " + sendTime + " ms");
            ApplianceState applianceControl = appliances.get(moduleId);
            if ((applianceControl != null) && (applianceControl.control != null))
            {
              if (sendTime > 2000L) {
                applianceControl.control.setError(false);
              }
              try
              {
                Thread.sleep(500L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
              if (applianceControl.wifiControl != null) {
                applianceControl.wifiControl.refreshStatus();
              }
            }
          }
        }
        if ((norviNoAppliance != null) && (norviNoAppliance.control != null)) {
          ((NorviNoDevice)norviNoAppliance.control).refreshAll();
        }
      }
    }).start();
  }
  
  /**
   * Runs the local handshake with the appliance and then queries its status.
   */
  private void monitorAppliance(final String applianceId)
  {
    // Drives one monitoring round per appliance per update pass, on a worker guarded by
    // monitorThread. Each wait loop polls every 100 ms up to 30 times (about 3 s) and gives up
    // early once the update thread is stopped. Counters lowered here are restored to 3 by
    // SocketCallback.updateStatus when matching feedback arrives, so three rounds without replies
    // bring one to 0 and the update pass then reconnects.
    final ApplianceState tempApplianceControl = getAppliance(applianceId);
    if ((tempApplianceControl != null) && (tempApplianceControl.monitorThread == null))
    {
      tempApplianceControl.monitorThread = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          int waitCount;
          // With a handshake control: wait for readiness, send the online request, wait for
          // online, request a session if none exists yet, and once a session exists query the
          // module version and mark the link as probed.
          if (tempApplianceControl.localControl != null)
          {
            waitCount = 30;
            while ((updateThread != null) && (!updateThread.isStopped()) && (waitCount-- > 0))
            {
              if ((tempApplianceControl.localControl != null) && (tempApplianceControl.localControl.isReady2())) {
                break;
              }
              try
              {
                Thread.sleep(100L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
            }
            boolean challengeOk = false;
            if ((tempApplianceControl.localControl != null) && (tempApplianceControl.localControl.isReady2()) && (tempApplianceControl.connected))
            {
              tempApplianceControl.localControl.sendOnline();
              // Lowered on each online request; feedback matching the online tag in updateStatus
              // resets it to 3.
              tempApplianceControl.noResponseCount--;
              waitCount = 30;
              while ((updateThread != null) && (!updateThread.isStopped()) && (waitCount-- > 0))
              {
                if ((tempApplianceControl.localControl != null) && (tempApplianceControl.localControl.isOnline()))
                {
                  challengeOk = true;
                  break;
                }
                try
                {
                  Thread.sleep(100L);
                }
                catch (InterruptedException e)
                {
                  e.printStackTrace();
                }
              }
              if (challengeOk) {
                try
                {
                  Thread.sleep(100L);
                }
                catch (InterruptedException e1)
                {
                  e1.printStackTrace();
                }
              }
              // The session request is made once: after takeCdnAddress yields 1 or more,
              // sessionType keeps that value and later rounds skip this block.
              if ((tempApplianceControl.localControl != null) && (challengeOk) && (tempApplianceControl.sessionType == 0) && (tempApplianceControl.connected))
              {
                tempApplianceControl.localControl.sendCdnId();
                
                int sessionType = 0;
                waitCount = 30;
                while ((updateThread != null) && (!updateThread.isStopped()) && (waitCount-- > 0))
                {
                  if (tempApplianceControl.localControl != null)
                  {
                    sessionType = tempApplianceControl.localControl.takeCdnAddress();
                    if (sessionType >= 1)
                    {
                      if (tempApplianceControl.control != null) {
                      }
                      tempApplianceControl.sessionType = sessionType;
                      break;
                    }
                  }
                  try
                  {
                    Thread.sleep(100L);
                  }
                  catch (InterruptedException e)
                  {
                    e.printStackTrace();
                  }
                }
                if (sessionType != 0) {
                  try
                  {
                    Thread.sleep(100L);
                  }
                  catch (InterruptedException e)
                  {
                    e.printStackTrace();
                  }
                }
              }
              if ((tempApplianceControl.localControl != null) && (challengeOk) && (tempApplianceControl.sessionType != 0) && (tempApplianceControl.connected))
              {
                // The version query is skipped once a version is known and for type 0x88 entries.
                if ((tempApplianceControl.version == null) && (0x88 != tempApplianceControl.type))
                {
                  if (tempApplianceControl != null) {
                    if (tempApplianceControl.wifiControl != null) {
                      tempApplianceControl.wifiControl.queryWifiModuleVersion();
                    }
                  }
                  try
                  {
                    Thread.sleep(100L);
                  }
                  catch (InterruptedException e)
                  {
                    e.printStackTrace();
                  }
                }
                // Nothing is probed while the handshake control reports an upgrade in progress.
                // commandState 1 marks a probe for the send paths, and reconnectCount falls by one
                // until feedback restores it.
                if ((tempApplianceControl.localControl != null) && (!tempApplianceControl.localControl.isUpgrading()))
                {
                  if (tempApplianceControl.control != null)
                  {
                    tempApplianceControl.commandState = 1;
                    tempApplianceControl.control.setError(false);
                  }
                  tempApplianceControl.reconnectCount--;
                }
              }
            }
            else
            {
              // Handshake not ready: only the no-response count falls, so repeated failures lead
              // to a reconnect.
              tempApplianceControl.noResponseCount--;
            }
          }
          else if ((tempApplianceControl.control != null) && (tempApplianceControl.connected) && (2 == tempApplianceControl.status))
          {
            // Without a handshake control, only connected LAN entries (status 2) are probed, with
            // the same version query and the same commandState and reconnectCount steps as above.
            if ((tempApplianceControl.version == null) && (0x88 != tempApplianceControl.type))
            {
              if (tempApplianceControl != null) {
                if (tempApplianceControl.wifiControl != null) {
                  tempApplianceControl.wifiControl.queryWifiModuleVersion();
                }
              }
              try
              {
                Thread.sleep(100L);
              }
              catch (InterruptedException e)
              {
                e.printStackTrace();
              }
            }
            if (tempApplianceControl.control != null)
            {
              tempApplianceControl.commandState = 1;
              tempApplianceControl.control.setError(false);
            }
            tempApplianceControl.reconnectCount--;
          }
          // Clearing the guard allows the next update pass to start another round for this
          // appliance.
          tempApplianceControl.monitorThread = null;
        }
      });
      tempApplianceControl.monitorThread.start();
    }
  }
  
  /**
   * 注销
   */
  public void disconnectAll()
  {
    // The map's weakly consistent iterator allows disconnectAppliance to remove entries while this
    // loop runs; the smart box entry is not in the map and is not affected.
    if (appliances != null)
    {
      for (String applianceId : appliances.keySet()) {
        disconnectAppliance(applianceId);
      }
    }
  }
  
  /**
   * Disconnects all entries except the given id; a null id equals no key, so every entry is
   * disconnected.
   */
  public void disconnectOthers(String applianceId)
  {
    if (appliances != null)
    {
      for (String pendingId : appliances.keySet()) {
        if (!pendingId.equals(applianceId)) {
          disconnectAppliance(pendingId);
        }
      }
    }
  }
  
  /**
   * 注销
   */
  public void disconnectAppliance(String applianceId)
  {
    // Closes the socket, then clears the control references before removing the entry, so worker
    // threads still holding the ApplianceState see null controls. Ids not in the map, including
    // the smart box, are ignored.
    ApplianceState applianceControl = getAppliance(applianceId);
    if (applianceControl != null)
    {
      Log.d("DevicesService", "Disconnect Socket to " + applianceId + " ... ");
      if (socketService != null) {
        socketService.disconnect(applianceId);
      }
      applianceControl.control = null;
      applianceControl.wifiControl = null;
      applianceControl.localControl = null;
      appliances.remove(applianceId);
    }
  }
  
  /**
   * Asks the socket service to reconnect the id's socket; does nothing before the service is
   * bound.
   */
  public void reconnectSocket(String applianceId)
  {
    if (socketService != null)
    {
      Log.d("DevicesService", "Reconnect Socket to " + applianceId + " ... ");
      socketService.reconnect(applianceId);
    }
  }
  
  /**
   * Starting the socket service as well as binding it keeps it running apart from the binding
   * until stopSocketService, which onDestroy calls after unbinding.
   */
  private void startSocketService()
  {
    Intent service = new Intent(this, SBoxSocketService.class);
    service.setAction("com.dorvadex.android.livehome.net.SBoxSocketService");
    startService(service);
  }
  
  private void stopSocketService()
  {
    Intent service = new Intent(this, SBoxSocketService.class);
    stopService(service);
  }
  
  /**
   * May return null until the binding completes.
   */
  public SBoxSocketService getSocketService()
  {
    return socketService;
  }
  
  /**
   * Must run after loginInfo is created. The first stored server record supplies host and port
   * from its getUsername and getPath values, and missing values fall back to built-in defaults.
   */
  private void loadConfig()
  {
    userName = loginInfo.getUserName();
    ArrayList<ServerInfo> servers = ApplianceDatabase.getInstance(this).getServerInfos();
    ServerInfo cdnInfo = servers.isEmpty() ? null : servers.get(0);
    if (cdnInfo != null)
    {
      cdnIp = cdnInfo.getUsername();
      cdnPort = cdnInfo.getPath();
    }
    if (cdnIp == null) {
      cdnIp = "cdn.main.cloud.example";
    }
    if (cdnPort == null) {
      cdnPort = "7820";
    }
    try
    {
      appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 16384).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    Log.v("DevicesService", "userName : " + userName + "\n" + "cdnInfoIp : " + cdnIp + "\n" + "cdnInfoPort : " + cdnPort + "\n" + "appVersion : " + appVersionCode + "\n");
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Maps are created before anything that can call into them, and applianceCallback before
    // socketConnection because onServiceConnected hands it to the socket service.
    if (appliances == null) {
      appliances = new ConcurrentHashMap<>();
    }
    if (ipAddresses == null) {
      ipAddresses = new Hashtable<>();
    }
    if (deviceInfos == null) {
      deviceInfos = new Hashtable<>();
    }
    try
    {
      // Falls back to a fixed serial when the platform value is null.
      serialNumber = Build.SERIAL;
      if (serialNumber == null) {
        serialNumber = "CMD-W01-H-R0020000000";
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    WifiHelper.getInstance(this);
    lastSendTimes = new Hashtable<>();
    applianceCallback = new SocketCallback();
    WifiHelper.getInstance(this);
    loginInfo = new SettingsStore(this);
    localBinder = new LocalBinder();
    socketConnection = new SocketServiceConnection();
    // Wi-Fi connection state, Wi-Fi enable state and general connectivity changes are the three
    // actions NetworkReceiver handles.
    networkFilter.addAction("android.net.wifi.STATE_CHANGE");
    networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    WifiManager wifiManager = (WifiManager)getSystemService("wifi");
    // The lock is only created here. startIpScan acquires it, and startIpScan, stopUpdate or
    // onDestroy release it.
    multicastLock = wifiManager.createMulticastLock("test wifi");
    networkReceiver = new NetworkReceiver();
    registerReceiver(networkReceiver, networkFilter);
    // loadConfig needs loginInfo from above; the socket service is started and then bound, and
    // DeviceScanner is stopped before being started again with the same argument
    // LocalBinder.startUpdate and NetworkReceiver use.
    loadConfig();
    startSocketService();
    bindSocketService();
    DeviceScanner.getInstance().stop();
    DeviceScanner.getInstance().start(10000);
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    // Returns the same binder to every client; it is normally created already in onCreate.
    if(localBinder == null){
      localBinder = new LocalBinder(); 
    }
    return localBinder;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Stopping through the binder ends the update loop and releases a held multicast lock before
    // the receiver and socket service are torn down. Entries in appliances are not disconnected
    // here.
    localBinder.stopUpdate();
    if (networkReceiver != null)
    {
      unregisterReceiver(networkReceiver);
      networkReceiver = null;
    }
    DeviceScanner.getInstance().stop();
    DeviceScanner.getInstance();
    DeviceScanner.restartScan();
    ipAddresses.clear();
    deviceInfos.clear();
    // Unbinding comes before stopping because a started service that still has bound clients keeps
    // running after stopService.
    unbindSocketService();
    stopSocketService();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Extras carry the offline flag and portal, and the session is created from the stored
    // credentials. Without extras, START_REDELIVER_INTENT asks the system to restart the service
    // and deliver the last intent again if it is killed.
    if (intent != null)
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        offlineLogin = extras.getBoolean("offline", false);
        portal = extras.getString("portal");
        try
        {
          otaClient = UserSession2.init(this.loginInfo.getUserName(), this.loginInfo.getPassword(), this.portal);
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
      }
    }
    return Service.START_REDELIVER_INTENT;
  }
  
  /**
   * Starts the loop only when no thread object exists; a stopped thread must first be dropped,
   * which LocalBinder.startUpdate does.
   */
  public void startUpdateThread()
  {
    if (updateThread == null)
    {
      updateThread = new UpdateThread();
      updateThread.start();
    }
  }
  
  /**
   * Per-appliance record shared by the update loop, its worker threads and SocketCallback. Fields
   * are public and, apart from commandState and lastCommandTime, not volatile.
   */
  public class ApplianceState
  {
    public DeviceControl control = null;
    public AppStateUtil wifiControl = null;
    public CdnController localControl = null;
    /**
     * 0 offline, 1 online through the handshake, 2 on the LAN, 3 appliance's own access point
     * visible, as the log messages name them. Handshake results in onResult do not overwrite 2; a
     * disconnect reply, a server-mode init or a failed init set 0.
     */
    public int status = 0;
    /**
     * 0 means unknown; addAppliance and onResult start switchApplianceType for it.
     */
    public int type = 0;
    /**
     * 0 gives the entry a CdnController handshake; -1 until addAppliance sets it, and
     * reconnectAppliance forces 0.
     */
    public int connectMode = -1;
    /**
     * The service's networkType at creation, compared by reconnectAppliances.
     */
    public int networkType = -1;
    /**
     * Starts at 3. Falls by one per monitoring round and per failed send on Wi-Fi, is set to 0
     * after a failed init or a send gap over 50 s, and returns to 3 when feedback matches the
     * control's device id; at 0 or below the update pass reconnects.
     */
    public int reconnectCount = 3;
    /**
     * Starts at 3, falls by one per online request or unready handshake, and returns to 3 when
     * feedback matches the online tag; at 0 or below the update pass reconnects.
     */
    public int noResponseCount = 3;
    /**
     * 0 until takeCdnAddress returns 1 or more during monitoring; afterwards the session request
     * is skipped.
     */
    public int sessionType = 0;
    /**
     * Command tracking: monitoring sets 1, the first send moves 1 to 2, a different command while
     * in 2 moves it to 3, and matching feedback resets it to 0. Feedback arriving in state 3 is
     * not forwarded to the Handler. Example: probe (1), send A (2), send B (3), feedback resets to
     * 0 and is skipped.
     */
    public volatile int commandState = 0;
    /**
     * Compared in whole seconds by the send paths; starts at creation time.
     */
    public volatile long lastCommandTime = System.currentTimeMillis();
    /**
     * Module addresses as hex strings, each added once.
     */
    public ArrayList<String> addresses = null;
    /**
     * Only reachable entries are rerouted by reconnectAppliances when all appliances are checked;
     * a failed init or a pending reconnect sets it.
     */
    public boolean reachable = false;
    public boolean connected = false;
    public boolean pending = false;
    public String wifiSsid = null;
    public String ip = null;
    /**
     * Explicit address and port from addAppliance; reinitAppliance reuses them, while a failed
     * init and reconnectAppliance drop them.
     */
    public String customIp = null;
    public String customPort = null;
    /**
     * Wi-Fi module version without a leading "v", taken from onResult or the info table.
     */
    public String version = null;
    /**
     * Last command sent, as hex for byte commands and as text for string commands; a different
     * next command moves commandState from 2 to 3.
     */
    public String lastCommand = null;
    /**
     * Non-null while the matching worker runs; each starter returns without action while its field
     * is set.
     */
    public Thread switchThread = null;
    public Thread scanThread = null;
    public Thread monitorThread = null;
    public Thread upgradeThread = null;
    
    public ApplianceState() {}
  }
  
  /**
   * Handed to in-process clients by onBind; most methods forward to the service.
   */
  public class LocalBinder
    extends Binder
  {
    public void disconnectAppliance(String applianceId)
    {
      SBoxDevicesService.this.disconnectAppliance(applianceId);
    }
    
    public boolean addAppliance(String address, String port, int connectMode, boolean isNorviNo, int type, int moduleAddress, String applianceId)
    {
      return SBoxDevicesService.this.addAppliance(address, port, connectMode, isNorviNo, type, moduleAddress, applianceId);
    }
    
    /**
     * Three cases: with no thread one is started; a running thread gets counter 1 so its pass runs
     * on the next tick; a stopped thread is replaced. Device discovery is restarted in each case.
     */
    public void startUpdate()
    {
      if (updateThread == null)
      {
        Log.v("DevicesService", "start update thread ->");
        startUpdateThread();
      }
      else if (!updateThread.isStopped())
      {
        Log.v("DevicesService", "reset update thread sleep count ...");
        updateThread.setCounter(1);
      }
      else
      {
        updateThread = null;
        Log.v("DevicesService", "start another update thread ->");
        startUpdateThread();
      }
      DeviceScanner.getInstance().stop();
      DeviceScanner.getInstance().start(10000);
    }
    
    /**
     * The loop sees the flag at its next check and exits, but the thread object stays in
     * updateThread, which is how startUpdate knows to replace it. A held multicast lock is
     * released here too.
     */
    public void stopUpdate()
    {
      if (updateThread != null) {
        updateThread.setStopped(true);
      }
      if ((multicastLock != null) && (multicastLockHeld))
      {
        multicastLock.release();
        multicastLockHeld = false;
        Log.v("DevicesService", "multiCastLock release <- ");
      }
      Log.v("DevicesService", "stop update thread <-");
    }
    
    public ApplianceState getAppliance(String applianceId)
    {
      return SBoxDevicesService.this.getAppliance(applianceId);
    }
    
    public String getIp(String applianceId)
    {
      return SBoxDevicesService.this.getIp(applianceId);
    }
    
    public void putDeviceInfo(String applianceId, String key, String value)
    {
      SBoxDevicesService.this.putDeviceInfo(applianceId, key, value);
    }
    
    public String getDeviceInfo(String applianceId, String key)
    {
      return SBoxDevicesService.this.getDeviceInfo(applianceId, key);
    }
    
    public void disconnectAll()
    {
      SBoxDevicesService.this.disconnectAll();
    }
    
    public SBoxDevicesService getService()
    {
      return SBoxDevicesService.this;
    }
    
    public void disconnectOthers(String applianceId)
    {
      SBoxDevicesService.this.disconnectOthers(applianceId);
    }
    
    public void setReconnectPaused(boolean flag)
    {
      SBoxDevicesService.this.setReconnectPaused(flag);
    }
    
    /**
     * 注册一个手机端回调
     */
    public void setHandler(Handler handler)
    {
      // updateStatus posts a Message with what 128 and the keys appliance_id, appliance_address,
      // appliance_cmd, appliance_result and appliance_errorno to this handler.
      messageHandler = handler;
    }
  }
  
  /**
   * Handles the three actions registered in onCreate; a broadcast may change networkType,
   * wifiConnected, networkConnected and needReconnect, and ends by starting or stopping device
   * discovery.
   */
  public class NetworkReceiver
    extends BroadcastReceiver
  {
    public NetworkReceiver() {}
    
    /**
     * 连接WIFI后回调到这里开始连接通道
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Stays true for the other two actions; Wi-Fi states 0 and 1, disabling and disabled in
      // WifiManager, make it false. For example state 3 keeps it true, so discovery is started
      // below.
      boolean isWifiOpened = true;
      if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction()))
      {
        //handler WIFI
        int state = intent.getIntExtra("wifi_state", 0);
        Log.v("DevicesService", "wifiState : " + state);
        isWifiOpened = (state != 0) && (state != 1);
      }
      // Seeded from the enable state and overwritten by the connection and connectivity branches
      // below.
      boolean isWifiConnected = isWifiOpened;
      if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
      {
        //handler WIFI connect status
        Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
        if (parcelableExtra != null)
        {
          NetworkInfo networkInfo = ((NetworkInfo)parcelableExtra);
          NetworkInfo.State state = networkInfo.getState();
          isWifiConnected = state == NetworkInfo.State.CONNECTED;
          // A connect after two or more disconnect broadcasts requests a reconnect: disconnected,
          // disconnected, connected sets needReconnect and resets the count to 0. The flag is
          // acted on by the next reconnectAppliances call.
          if (isWifiConnected)
          {
            networkType = 1;
            if (wifiDisconnectCount >= 2)
            {
              needReconnect = true;
              Log.d("DevicesService", "wifiDisconnectCount : " + wifiDisconnectCount + " , isNeedReconnect : " + needReconnect);
            }
            wifiDisconnectCount = 0;
          }
          else
          {
            wifiDisconnectCount += 1;
            networkType = -1;
          }
          Log.v("DevicesService", "wifiisConnected : " + isWifiConnected);
        }
      }
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
      {
        // Network types 0 and 1 are the platform's mobile and Wi-Fi types.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        if (wifiInfo != null)
        {
          isWifiConnected = wifiInfo.isConnected();
          if (!isWifiConnected) {
            wifiConnected = false;
          }
          // Only a false-to-true change of Wi-Fi requests a reconnect; a repeated connected
          // broadcast does not.
          if ((!wifiConnected) && (isWifiConnected))
          {
            wifiConnected = true;
            needReconnect = true;
            Log.d("DevicesService", "isNeedReconnect : " + needReconnect);
          }
        }
        boolean is3Gconnected;
        // networkConnected is left unchanged when the device reports no mobile network info.
        if (mobileInfo != null)
        {
          is3Gconnected = mobileInfo.isConnected();
          if ((is3Gconnected) || (wifiConnected)) {
            networkConnected = true;
          } else {
            networkConnected = false;
          }
        }
        else
        {
          is3Gconnected = false;
        }
        Log.v("DevicesService", "wifi : " + isWifiConnected + " ,  3g : " + is3Gconnected);
        NetworkInfo extraInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
        if (extraInfo != null)
        {
          // A connected network with Wi-Fi alone switches networkType to 1, mobile alone to 0; a
          // switch requests a reconnect, a repeat of the current type does not.
          if (NetworkInfo.State.CONNECTED == extraInfo.getState())
          {
            if ((isWifiConnected) && (!is3Gconnected))
            {
              if (networkType != 1)
              {
                networkType = 1;
                needReconnect = true;
                Log.d("DevicesService", "isNeedReconnect on wifi : " + needReconnect);
              }
            }
            else if ((!isWifiConnected) && (is3Gconnected) && (networkType != 0))
            {
              networkType = 0;
              needReconnect = true;
              Log.d("DevicesService", "isNeedReconnect on mobile : " + needReconnect);
            }
          }
          else if (extraInfo.getType() == 1)
          {
            NetworkInfo.State disconnecting = NetworkInfo.State.DISCONNECTING;
            extraInfo.getState();
          }
        }
        // Only this action calls reconnectAppliances; flags set by the other actions wait for a
        // later call.
        if ((needReconnect) && (!reconnectPaused)) {
          reconnectAppliances(null);
        }
      }
      // Discovery runs while Wi-Fi is up and the phone is not acting as a hotspot; otherwise it is
      // stopped.
      if ((isWifiConnected) && (!WifiHelper.getInstance(null).isApEnabled())) {
        DeviceScanner.getInstance().start(10000);
      } else {
        DeviceScanner.getInstance().stop();
      }
    }
  }
  
  /**
   * Listener for the socket service and reporting target for the controls. Its methods are
   * synchronized on this one instance, so a send that sleeps 500 ms also delays incoming results,
   * and calls between its own methods, such as onBoxCommand into updateStatus, re-enter the same
   * lock.
   */
  public class SocketCallback implements SocketConnectListener
  {
    @Override
    public synchronized String send(String applianceId, byte[] byteCmd)
    {
      // Byte commands for sub-appliances go through sendToSa and record their time for
      // refreshNorviNo; the socket service's reply is returned unchanged.
      String controlResult = "ERROR";
      if (socketService != null)
      {
        long sendTime = System.currentTimeMillis();
        lastSendTimes.put(applianceId, Long.valueOf(sendTime));
        Log.v("DevicesService", "send : Id= " + applianceId + " ,  Cmd = (byte) " + ByteUtil.bytesToHex(byteCmd));
        controlResult = socketService.sendToSa(applianceId, byteCmd);
      }
      return controlResult;
    }
    
    @Override
    public synchronized void onResult(String tmpResult, String applianceId)
    {
      String result = tmpResult;
      // Hex 2B and 41 are ASCII '+' and 'A', the first characters of '+...' replies and 'AT...'
      // commands, so those results are converted to text before parsing.
      if ((result != null) && ((result.startsWith("2B")) || (result.startsWith("41"))))
      {
        Log.d("DevicesService", "recv : Id = " + applianceId + " , result = (ASCII) " + ByteUtil.hexToAscii(result));
        result = ByteUtil.hexToAscii(result);
      }
      else
      {
        Log.d("DevicesService", "recv : Id = " + applianceId + " , result = " + result);
      }
      // Parsers get the result in turn: the handshake control, then the Wi-Fi module parser, then
      // the device control; the first one that accepts it ends the chain.
      ApplianceState applianceControl = getAppliance(applianceId);
      if (applianceControl != null) {
        if ((applianceControl.localControl != null) && (applianceControl.localControl.parseResponse(result)))
        {
          int lastStatus = applianceControl.status;
          // When consumeDirty returns true, the handshake control's stored command is sent again.
          if ((applianceControl.localControl != null) && (applianceControl.localControl.consumeDirty())) {
            applianceControl.localControl.sendStoredCommand();
          }
          if (applianceControl.localControl != null)
          {
            // Handshake state sets online (1) or offline (0), but a LAN status 2 is kept either
            // way; a disconnect reply below overrides that and forces 0.
            if (applianceControl.localControl.isOnline())
            {
              if (2 != applianceControl.status)
              {
                applianceControl.status = 1;
                Log.d("DevicesService", applianceId + " : STATUS_ON_LINE");
              }
            }
            else if (2 != applianceControl.status)
            {
              applianceControl.status = 0;
              Log.d("DevicesService", applianceId + " : STATUS_OFF_LINE");
            }
          }
          if ((applianceControl.localControl != null) && (applianceControl.localControl.isDisconnected()))
          {
            DeviceScanner.getInstance();
            DeviceScanner.restartScan();
            applianceControl.status = 0;
            Log.d("DevicesService", applianceId + " : STATUS_OFF_LINE (+DISCONNECT:)");
          }
          // Once online with an unknown type (0), the real type is queried. switchApplianceType
          // ignores the call while a switch is already running. A known type has its function list
          // queried as it comes online.
          if ((1 == applianceControl.status) && (applianceControl.type == 0)) {
            switchApplianceType(applianceId);
          } else if ((1 == applianceControl.status) && (1 != lastStatus)) {
            applianceControl.control.isErrorFlag();
          }
        }
        else if ((applianceControl.wifiControl != null) && (applianceControl.wifiControl.parseResult(result)))
        {
          // A new module version replaces the whole info table with one holding only
          // current_version, dropping is_checked so checkUpgrade runs again. Example: reply "v1.2"
          // on an entry at "1.1" stores "1.2" and a new table.
          if ((applianceControl.wifiControl != null) && (0x88 != applianceControl.type))
          {
            String version = applianceControl.wifiControl.getModuleVersion();
            if ((version != null) && (version.length() != 0))
            {
              if (version.startsWith("v")) {
                version = version.substring(1);
              }
              if (!version.equals(applianceControl.version))
              {
                Hashtable hashtable = new Hashtable();
                hashtable.put("current_version", version);
                SBoxDevicesService.this.deviceInfos.put(applianceId, hashtable);
                applianceControl.version = version;
                Log.i("DevicesService", applianceId + " , version : " + version);
              }
            }
          }
        }
        else if (applianceControl.control != null) {
          applianceControl.control.parseResponse(result);
        }
      }
    }
    
    @Override
    public synchronized void onPhoneConnected(String userId)
    {
      if (socketService != null) {
        Log.d("DevicesService", " phone Connected to norvino ! userId : " + userId);
      }
    }
    
    @Override
    public synchronized void onBoxCommand(String tmpResult)
    {
      if (socketService != null)
      {
        String result = tmpResult;
        // Only results containing AT+SBOX are handled. handleCommand returns the reply for the
        // phone, or null when there is none; three success replies are also reported through
        // updateStatus, the box-level ones under serialNumber.
        if ((result != null) && (-1 != result.indexOf("AT+SBOX")))
        {
          // Requires norviNoAppliance, which only exists after addAppliance was called with
          // isNorviNo.
          NorviNoDevice smartControl = (NorviNoDevice)norviNoAppliance.control;
          result = smartControl.handleCommand(result);
          if (result == null) {
            return;
          }
          Log.d("DevicesService", "smart box send to phone  = " + result + "  flag  = " + socketService.sendToPhone(result));
          if (result.equals("+SBOXCONFIG:SUCCEED"))
          {
            Log.v("DevicesService", "config norvino ...");
            applianceCallback.updateStatus(serialNumber, "1", "SBOXCONFIG", "SUCCEED", "0");
          }
          else if (result.equals("+SBOXUNB:SUCCEED"))
          {
            Log.v("DevicesService", "unbinder norvino ...");
            applianceCallback.updateStatus(serialNumber, "1", "SBOXUNB", "SUCCEED", "0");
          }
          else if (result.equals("+SBOXSAUNB:SUCCEED"))
          {
            SBoxDevicesService.this.handleSaUnbound(smartControl.getUnbindType(), "SBOXSAUNB");
          }
        }
      }
    }
    
    @Override
    public synchronized void onSendFail(String userId, String value)
    {
      Log.e("DevicesService", userId + " to " + value + " fail !!!");
    }
    
    @Override
    public synchronized void onSaData(String applianceId, byte[] data)
    {
      // Data starting with bytes F4 F5 stays a hex string and anything else is read as text. A
      // heartbeat line is answered at once; then the Wi-Fi parser and, failing that, the control
      // matching the entry's type parse the result.
      if (socketService != null)
      {
        System.out.println(Arrays.toString(data));
        String result = ByteUtil.bytesToHex(data);
        if ((result != null) && (!result.startsWith("F4F5"))) {
          result = new String(data);
        }
        Log.v("DevicesService", "sa recive data  = " + result + " id = " + applianceId);
        if (result.equals("AT+WFHB=1\r\n")) {
          send(applianceId, "+WFHB:SUCCEED\r\n".getBytes());
        }
        ApplianceState applianceControl = getAppliance(applianceId);
        if (applianceControl != null) {
          if ((applianceControl.wifiControl != null) && (applianceControl.wifiControl.parseResult(result)))
          {
            Log.v("DevicesService", "Result parsed by wifiControl !");
          }
          else
          {
            // The casts match the types onSaConnected assigns (1, 21, 24 and 25); results for
            // other types are not parsed here.
            if (applianceControl.type == 1) {
              ((ThermostatController)applianceControl.control).parseResponse(result);
            } else if (applianceControl.type == 21) {
              ((TimerControl)applianceControl.control).parseResponse(result);
            } else if (applianceControl.type == 24) {
              ((AirCleaner)applianceControl.control).parseResponse(result);
            } else if (applianceControl.type == 25) {
              ((HotFanControl)applianceControl.control).parseResponse(result);
            }
            Log.v("DevicesService", "Result parsed by deviceControl !");
          }
        }
      }
    }
    
    @Override
    public synchronized void updateStatus(String applianceId, String modeuleId, String feedback, String result, String clientId)
    {
      // Feedback equal to the handshake's online tag resets noResponseCount; feedback equal to the
      // control's device id resets reconnectCount and ends command tracking. Calls with null
      // feedback, used as refresh signals, match neither and are forwarded as they are.
      ApplianceState context = getAppliance(applianceId);
      if ((context != null) && (context.localControl != null))
      {
        String cmd = context.localControl.getOnlineTag();
        if ((cmd != null) && (cmd.equals(feedback))) {
          context.noResponseCount = 3;
        }
      }
      if ((context != null) && (context.control != null))
      {
        String cmd = context.control.getDeviceId();
        if ((cmd != null) && (cmd.equals(feedback)))
        {
          context.reconnectCount = 3;
          if (3 == context.commandState)
          {
            context.commandState = 0;
            Log.w("DevicesService", applianceId + " , skip : " + feedback);
            return;
          }
          context.commandState = 0;
          Log.d("DevicesService", applianceId + " , get : " + feedback);
        }
      }
      // The five arguments go into the bundle as given; the second is stored under
      // appliance_address and the last under appliance_errorno.
      if (messageHandler != null)
      {
        Message msg = new Message();
        msg.what = 128;
        Bundle bundle = new Bundle();
        bundle.putString("appliance_id", applianceId);
        bundle.putString("appliance_address", modeuleId);
        bundle.putString("appliance_cmd", feedback);
        bundle.putString("appliance_result", result);
        bundle.putString("appliance_errorno", clientId);
        msg.setData(bundle);
        if (messageHandler != null) {
          messageHandler.sendMessage(msg);
        }
      }
    }
    
    @Override
    public synchronized void onUserCommand(String userId, String data)
    {
      // Same handling as onBoxCommand, but the reply goes back through sendToUser to the user that
      // sent the command.
      if ((socketService != null) && (data != null))
      {
        Log.v("DevicesService", "recv : Id= " + userId + " ,   " + data);
        if (-1 != data.indexOf("AT+SBOX"))
        {
          NorviNoDevice smartControl = (NorviNoDevice)norviNoAppliance.control;
          String result = smartControl.handleCommand(data);
          if (result == null) {
            return;
          }
          Log.d("DevicesService", "smart box send to phone  = " + result + "  flag  = " + socketService.sendToUser(userId, result));
          if (result.equals("+SBOXCONFIG:SUCCEED"))
          {
            Log.v("DevicesService", "config norvino ...");
            applianceCallback.updateStatus(serialNumber, "1", "SBOXCONFIG", "SUCCEED", "0");
          }
          else if (result.equals("+SBOXUNB:SUCCEED"))
          {
            Log.v("DevicesService", "unbinder norvino ...");
            applianceCallback.updateStatus(serialNumber, "1", "SBOXUNB", "SUCCEED", "0");
          }
          else if (result.equals("+SBOXSAUNB:SUCCEED"))
          {
            SBoxDevicesService.this.handleSaUnbound(smartControl.getUnbindType(), "SBOXSAUNB");
          }
        }
      }
    }
    
    @Override
    public synchronized String sendFrame(String applianceId, byte[] cmd)
    {
      // Byte-frame counterpart of send(String, String), with the same pacing, commandState updates
      // and failure handling; lastCommand holds the hex form.
      String strCmd_1 = ByteUtil.bytesToHex(cmd);
      Log.v("DevicesService", strCmd_1.startsWith("41") ? "send : Id = " + applianceId + " , Cmd = (byte)(ASCII) " + new String(cmd) : "send : Id = " + applianceId + " , Cmd = (byte) " + strCmd_1);
      
      if (socketService == null) {
        return "ERROR";
      }
      
      String strCmd_2;
      ApplianceState applianceControl;
      // A user command pushes the next update pass at least 50 ticks (about 5 s) away, so
      // monitoring does not start right after it.
      if (updateThread != null)
      {
        if (updateThread.getCounter() < 50) {
          updateThread.setCounter(50);
        }
        applianceControl = getAppliance(applianceId);
        if ((applianceControl != null) && (1 == applianceControl.commandState))
        {
          applianceControl.commandState = 2;
        }
        else if ((applianceControl != null) && (2 == applianceControl.commandState) && (strCmd_1 != null) && (!strCmd_1.equals(applianceControl.lastCommand))) {
          applianceControl.commandState = 3;
        }
        if (applianceControl != null)
        {
          // Gap since the previous command in whole seconds. Over 50 s, reconnectCount 0 makes the
          // next update pass reconnect. Under one second, such as 700 ms giving 0, while
          // commandState is 2, the send waits 500 ms first.
          long l = (System.currentTimeMillis() - applianceControl.lastCommandTime) / 1000L;
          Log.v("DevicesService", "intervalTime : " + l + " s");
          if (l > 50L)
          {
            Log.d("DevicesService", "intervalTime > 50 s ,need reconnect socket !");
            applianceControl.reconnectCount = 0;
          }
          else if ((0L == l) && (2 == applianceControl.commandState))
          {
            try
            {
              Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          applianceControl.lastCommandTime = System.currentTimeMillis();
          applianceControl.lastCommand = strCmd_1;
        }
      }
      if (socketService == null) {
        return "ERROR";
      }
      
      strCmd_2 = socketService.sendBytes(applianceId, cmd);
      // The socket reply is normalized to SUCCEED or ERROR. On Wi-Fi a failure lowers
      // reconnectCount, and with reconnects paused reaching 0 or below also asks the socket
      // service to reconnect at once.
      if (strCmd_2.equals("ERROR"))
      {
        Log.w("DevicesService", "Send command fail !");
        if (1 == networkType)
        {
          applianceControl = getAppliance(applianceId);
          if (applianceControl != null)
          {
            applianceControl.reconnectCount -= 1;
            if ((reconnectPaused) && (applianceControl.reconnectCount <= 0)) {
              SBoxDevicesService.this.reconnectSocket(applianceId);
            }
          }
        }
        strCmd_2 = "ERROR";
      }
      else
      {
        strCmd_2 = "SUCCEED";
      }
      return strCmd_2;
    }
    
    @Override
    public synchronized void onSaDisconnected(String moduleId)
    {
      // The kind is read from the device record's serial field, which onSaConnected fills; the box
      // marks that kind uncontrollable and the sub-appliance is dropped from its field, the map
      // and the box.
      if (socketService != null)
      {
        NorviNoDevice smartControl = (NorviNoDevice)norviNoAppliance.control;
        if (smartControl == null) {
          return;
        }
        ApplianceDatabase appDBCtrl = ApplianceDatabase.getInstance(SBoxDevicesService.this);
        DeviceData dbDroid = appDBCtrl.getDevice(moduleId);
        if (dbDroid == null) {
          return;
        }
        String moduleType = dbDroid.getSerial();
        if (moduleType != null)
        {
          if (moduleType.equals("aircon"))
          {
            smartControl.setAirconState("uncontrollable");
            if (airconAppliance != null)
            {
              airconAppliance.control = null;
              airconAppliance.wifiControl = null;
              airconAppliance = null;
              appliances.remove(moduleId);
              smartControl.setAirconControl(null);
            }
          }
          else if (moduleType.equals("dehumidifier"))
          {
            smartControl.setDehumidifierState("uncontrollable");
            if (dehumidifierAppliance != null)
            {
              dehumidifierAppliance.control = null;
              dehumidifierAppliance.wifiControl = null;
              dehumidifierAppliance = null;
              appliances.remove(moduleId);
              smartControl.setDehumidifierControl(null);
            }
          }
          else if (moduleType.equals("purify"))
          {
            smartControl.setPurifyState("uncontrollable");
            if (purifyAppliance != null)
            {
              purifyAppliance.control = null;
              purifyAppliance.wifiControl = null;
              purifyAppliance = null;
              appliances.remove(moduleId);
              smartControl.setPurifyControl(null);
            }
          }
          else if (moduleType.equals("hotfan"))
          {
            smartControl.setHotfanState("uncontrollable");
            if (hotfanAppliance != null)
            {
              hotfanAppliance.control = null;
              hotfanAppliance.wifiControl = null;
              hotfanAppliance = null;
              appliances.remove(moduleId);
              smartControl.setHotfanControl(null);
            }
          }
        }
      }
    }
    
    @Override
    public synchronized String send(String applianceId, String cmd)
    {
      // String counterpart of sendFrame: same pacing and commandState updates, with the command
      // text stored as lastCommand and sent through sendString.
      Log.v("DevicesService", "send : Id = " + applianceId + " , Cmd = (string) " + cmd);
      String result = "ERROR";
      if (socketService == null) {
        return result;
      }
      ApplianceState applianceControl;
      if (updateThread != null)
      {
        if (updateThread.getCounter() < 50) {
          updateThread.setCounter(50);
        }
        applianceControl = getAppliance(applianceId);
        if ((applianceControl != null) && (1 == applianceControl.commandState))
        {
          applianceControl.commandState = 2;
        }
        else if ((applianceControl != null) && (2 == applianceControl.commandState) && (cmd != null) && (!cmd.equals(applianceControl.lastCommand))) {
          applianceControl.commandState = 3;
        }
        if (applianceControl != null)
        {
          long l = (System.currentTimeMillis() - applianceControl.lastCommandTime) / 1000L;
          Log.v("DevicesService", "intervalTime : " + l + " s");
          if (l > 50L)
          {
            Log.d("DevicesService", "intervalTime > 50 s ,need reconnect socket !");
            applianceControl.reconnectCount = 0;
          }
          else if ((0L == l) && (2 == applianceControl.commandState))
          {
            try
            {
              Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          applianceControl.lastCommandTime = System.currentTimeMillis();
          applianceControl.lastCommand = cmd;
        }
      }
      if (socketService == null) {
        return "ERROR";
      }
      result = socketService.sendString(applianceId, cmd);
      if (result.equals("ERROR"))
      {
        Log.w("DevicesService", "Send command fail !");
        if (1 == networkType)
        {
          applianceControl = getAppliance(applianceId);
          if (applianceControl != null)
          {
            applianceControl.reconnectCount -= 1;
            if ((reconnectPaused) && (applianceControl.reconnectCount <= 0)) {
              SBoxDevicesService.this.reconnectSocket(applianceId);
            }
          }
        }
        result = "ERROR";
      }
      else
      {
        result = "SUCCEED";
      }
      return result;
    }
    
    @Override
    public synchronized void onSaConnected(String applianceId)
    {
      // Accepts only sub-appliances registered in the box's map; others are removed from the
      // socket service. A known kind gets a fresh entry with a fixed type (1, 21, 24 or 25), a
      // Wi-Fi parser that goes through the box and a control handed to the box, and is stored
      // under the id as received. Its state is controllable unless the box reports that kind left
      // smart mode.
      if (socketService != null)
      {
        NorviNoDevice smartControl = (NorviNoDevice)norviNoAppliance.control;
        ConcurrentHashMap<String, String> saMap = smartControl.getSaMap();
        if ((saMap == null) || (saMap.size() <= 0))
        {
          Log.v("DevicesService", " ***remove not register sa " + applianceId);
          socketService.removeSa(applianceId);
          return;
        }
        if (!saMap.containsKey(applianceId))
        {
          Log.v("DevicesService", " ***remove not register sa " + applianceId);
          socketService.removeSa(applianceId);
          return;
        }
        String saType = saMap.get(applianceId);
        if (saType != null)
        {
          Log.d("DevicesService", "------sa Connected ! moduleId : " + applianceId + " tpye = " + saType);
          if (saType.equals("aircon"))
          {
            airconAppliance = new ApplianceState();
            airconAppliance.type = 1;
            airconAppliance.control = new ThermostatController();
            airconAppliance.control.setDeviceName(applianceId);
            airconAppliance.control.setPowerState(true);
            airconAppliance.control.setDeviceType(1);
            airconAppliance.control.setResultCode(1);
            airconAppliance.control.setDeviceInfo(applianceCallback);
            airconAppliance.wifiControl = new AppStateUtil();
            airconAppliance.wifiControl.setModuleId(applianceId);
            airconAppliance.wifiControl.setViaNorviNo(true);
            airconAppliance.wifiControl.setListener(applianceCallback);
            appliances.put(applianceId, airconAppliance);
            if (!smartControl.isAirconQuitSmartMode())
            {
              smartControl.setAirconState("controllable");
              Log.v("DevicesService", "Aircon is not quit smartMode");
            }
            else
            {
              smartControl.setAirconState("uncontrollable");
              Log.v("DevicesService", "Aircon is quit smartMode");
            }
            smartControl.setAirconControl((ThermostatController)airconAppliance.control);
          }
          else if (saType.equals("dehumidifier"))
          {
            dehumidifierAppliance = new ApplianceState();
            dehumidifierAppliance.type = 21;
            dehumidifierAppliance.control = new TimerControl();
            dehumidifierAppliance.control.setDeviceName(applianceId);
            dehumidifierAppliance.control.setPowerState(true);
            dehumidifierAppliance.control.setDeviceType(21);
            dehumidifierAppliance.control.setResultCode(1);
            dehumidifierAppliance.control.setDeviceInfo(applianceCallback);
            dehumidifierAppliance.wifiControl = new AppStateUtil();
            dehumidifierAppliance.wifiControl.setModuleId(applianceId);
            dehumidifierAppliance.wifiControl.setViaNorviNo(true);
            dehumidifierAppliance.wifiControl.setListener(applianceCallback);
            appliances.put(applianceId, dehumidifierAppliance);
            if (!smartControl.isDehumidifierQuitSmartMode())
            {
              smartControl.setDehumidifierState("controllable");
              Log.v("DevicesService", "Deh is not quit smartMode");
            }
            else
            {
              smartControl.setDehumidifierState("uncontrollable");
              Log.v("DevicesService", "Deh is quit smartMode");
            }
            smartControl.setDehumidifierControl((TimerControl)dehumidifierAppliance.control);
          }
          else if (saType.equals("purify"))
          {
            purifyAppliance = new ApplianceState();
            purifyAppliance.type = 24;
            purifyAppliance.control = new AirCleaner();
            purifyAppliance.control.setDeviceName(applianceId);
            purifyAppliance.control.setPowerState(true);
            purifyAppliance.control.setDeviceType(24);
            purifyAppliance.control.setResultCode(1);
            purifyAppliance.control.setDeviceInfo(applianceCallback);
            purifyAppliance.wifiControl = new AppStateUtil();
            purifyAppliance.wifiControl.setModuleId(applianceId);
            purifyAppliance.wifiControl.setViaNorviNo(true);
            purifyAppliance.wifiControl.setListener(applianceCallback);
            appliances.put(applianceId, purifyAppliance);
            if (!smartControl.isPurifyQuitSmartMode())
            {
              smartControl.setPurifyState("controllable");
              Log.v("DevicesService", "Airclean is not quit smartMode");
            }
            else
            {
              smartControl.setPurifyState("uncontrollable");
              Log.v("DevicesService", "Airclean is quit smartMode");
            }
            smartControl.setPurifyControl((AirCleaner)purifyAppliance.control);
          }
          else if (saType.equals("hotfan"))
          {
            hotfanAppliance = new ApplianceState();
            hotfanAppliance.type = 25;
            hotfanAppliance.control = new HotFanControl();
            hotfanAppliance.control.setDeviceName(applianceId);
            hotfanAppliance.control.setPowerState(true);
            hotfanAppliance.control.setDeviceType(25);
            hotfanAppliance.control.setResultCode(1);
            hotfanAppliance.control.setDeviceInfo(applianceCallback);
            hotfanAppliance.wifiControl = new AppStateUtil();
            hotfanAppliance.wifiControl.setModuleId(applianceId);
            hotfanAppliance.wifiControl.setViaNorviNo(true);
            hotfanAppliance.wifiControl.setListener(applianceCallback);
            appliances.put(applianceId, hotfanAppliance);
            if (!smartControl.isHotfanQuitSmartMode())
            {
              smartControl.setHotfanState("controllable");
              Log.v("DevicesService", "hotfan is not quit smartMode");
            }
            else
            {
              smartControl.setHotfanState("uncontrollable");
              Log.v("DevicesService", "hotfan is quit smartMode");
            }
            smartControl.setHotfanControl((HotFanControl)hotfanAppliance.control);
          }
          // A new id is saved with its kind in the serial field, also for a kind that got no entry
          // above, so onSaDisconnected can read the kind later.
          ApplianceDatabase appDBCtrl = ApplianceDatabase.getInstance(SBoxDevicesService.this);
          if (appDBCtrl.getDevice(applianceId) == null)
          {
            DeviceData dbDroid = new DeviceData();
            dbDroid.setName(applianceId);
            dbDroid.setSerial(saType);
            appDBCtrl.insertDevice(dbDroid);
            Log.v("DevicesService", " save new sa binder  type = " + saType + "  moduleId  = " + applianceId);
          }
        }
      }
    }
    
    @Override
    public synchronized void onConnectTimeout(String userId)
    {
      Log.e("DevicesService", "phone socket connect timeout!  user = " + userId);
    }
  }
  
  /**
   * Receives the socket service reference once bindService completes.
   */
  private class SocketServiceConnection
    implements ServiceConnection
  {
    private SocketServiceConnection() {}
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      // The listener is set as soon as the reference arrives; until then socketService is null and
      // the send paths return ERROR.
      socketService = ((SBoxSocketService.LocalBinder)binder).getService();
      if (socketService != null) {
        socketService.setListener(applianceCallback);
      }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {}
  }
  
  /**
   * Ticks every 100 ms, lowering counter by one; when it reaches 0 the counter is set to 80 and
   * one pass runs, so passes are about 8 s apart plus pass time. Other code sets the counter to 1
   * to run a pass on the next tick or raises it to 50 to postpone one.
   */
  private class UpdateThread
    extends Thread
  {
    volatile boolean stopped = false;
    /**
     * Accessed through threadLock by the methods below; run resets it to 1 before looping.
     */
    volatile int counter = 1;
    private final Object threadLock = new Object();
    
    public UpdateThread() {}
    
    private void decrementCounter()
    {
      synchronized (threadLock)
      {
        counter -= 1;
      }
    }
    
    public int getCounter()
    {
      synchronized (threadLock)
      {
        return counter;
      }
    }
    
    public boolean isStopped()
    {
      synchronized (threadLock)
      {
        return stopped;
      }
    }
    
    public void setCounter(int value)
    {
      synchronized (threadLock)
      {
        counter = value;
      }
    }
    
    public void setStopped(boolean value)
    {
      synchronized (threadLock)
      {
        stopped = value;
      }
    }
    
    @Override
    public void run()
    {
      // Starting at 1 makes the first pass run on the first tick.
      counter = 1;
      while (!stopped)
      {
        decrementCounter();
        // Exactly 0 is required; the counter is only set to 1, 50 or 80 and lowered by one per
        // tick, so it passes through 0.
        if (getCounter() == 0)
        {
          setCounter(80);
          ApplianceState applianceControl;
          // In smart box mode the whole per-appliance pass is replaced by refreshNorviNo.
          if (!norviNoMode)
          {
            if (appliances != null)
            {
              Iterator<String> classItr = appliances.keySet().iterator();
              while (classItr.hasNext())
              {
                String applianceId = classItr.next();
                applianceControl = getAppliance(applianceId);
                if (applianceControl != null)
                {
                  // The assignment inside the condition copies a discovered IP into the entry
                  // once; status 2 is set only on that first copy.
                  if ((applianceControl.ip == null) && ((applianceControl.ip = getIp(applianceId)) != null))
                  {
                    applianceControl.status = 2;
                    Log.d("DevicesService", applianceId + " : STATUS_ON_LOCAL, ip : " + applianceControl.ip);
                  }
                  if (!applianceControl.connected)
                  {
                    Log.d("DevicesService", applianceId + " : is not connect, refresh online status!");
                    if (applianceCallback != null) {
                      applianceCallback.updateStatus(applianceId, null, null, null, null);
                    }
                  }
                  if ((applianceControl.version == null) && (0x88 != applianceControl.type))
                  {
                    applianceControl.version = getDeviceInfo(applianceId, "current_version");
                    Log.d("DevicesService", applianceId + " , version : " + applianceControl.version);
                  }
                  // monitorAppliance and checkUpgrade start their own guarded workers, while
                  // updateLanStatus runs here, including any server lookup of the Wi-Fi name, and
                  // may start startIpScan's worker.
                  monitorAppliance(applianceId);
                  updateLanStatus(applianceId);
                  checkUpgrade(applianceId);
                  Log.v("DevicesService", applianceId + " , reconnectCount : " + applianceControl.reconnectCount + " , " + "noResponseCount" + " : " + applianceControl.noResponseCount);
                  // Either counter at 0 or below starts a reconnect of this id, rerouted on a
                  // different SSID or re-initialised on the same one; the call returns at once if
                  // a reconnect worker is already running or no network is connected.
                  if ((applianceControl.reconnectCount <= 0) || (applianceControl.noResponseCount <= 0))
                  {
                    needReconnect = true;
                    reconnectAppliances(applianceId);
                  }
                  if (!wifiConnected)
                  {
                    Log.d("DevicesService", applianceId + " : wifi is disconnect, check network !");
                    if (applianceCallback != null) {
                      applianceCallback.updateStatus(applianceId, "1", "NOWIFI", null, null);
                    }
                  }
                  if (!networkConnected)
                  {
                    Log.d("DevicesService", applianceId + " : network is disconnect, check network !");
                    if (applianceCallback != null) {
                      applianceCallback.updateStatus(applianceId, "1", "NONETWORK", null, null);
                    }
                  }
                }
              }
            }
          }
          else {
            refreshNorviNo();
          }
        }
        try
        {
          Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
