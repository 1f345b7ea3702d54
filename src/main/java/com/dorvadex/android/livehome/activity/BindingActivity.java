/*
 * Runs a step-by-step wizard that binds a Wi-Fi appliance. The steps are password entry (1), a
 * list of devices found on the LAN and in Wi-Fi scan results (2), barcode entry (4), configuration
 * and registration (5) and a result screen (6). setLayout switches screens, records the current
 * step and posts numbered messages to the activity's handler to start each phase's work.
 * Background threads run configureModule and waitForApplianceCdn, which poll the bound appliance
 * service and push router and server settings. These loops share flag fields (isCdnConnected,
 * isConfigFinished, isScanDone) that they read on every pass. The service is bound in onResume and
 * unbound in onDestroy, and discovery runs only while step 2 is showing and the activity is
 * resumed.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.adapter.BindEquipmentAdapter;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.dialog.LoadingDialog;
import com.dorvadex.android.livehome.model.DeviceEntry;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.module.ModuleManager;
import com.dorvadex.android.livehome.session.ServerClient;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.t.WifiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BindingActivity extends Activity
{

	/**
	 * Set each time the step 2 list screen is shown; step 6 treats more than 120000 ms (two
	 * minutes) since then, without isBindingDone, as a timeout. onDestroy resets it to 0.
	 */
	long startTime;
	/**
	 * Static, so it outlives one activity instance and is shared by all of them. Step 1 pre-fills
	 * the password box from it, and onResume at step 2 passes it to AppStateUtil.saveWifiInfo.
	 */
	static String savedPassword = null;

	TextView adviceText = null;
	TextView hintText = null;
	TextView configApplianceText = null;
	TextView switchToOnlineText = null;
	TextView registerApplianceText = null;
	private TextView showBindContentText = null;
	private TextView wifiNameText = null;
	TextView refreshingListTitle = null;

	private EditText applianceIdInput = null;
	EditText applianceModelInput = null;
	EditText passwordInput = null;

	Button nextButton;
	private Button scanBarCodeButton;
	private Button bindingSucceedButton;

	ImageView registerOkImage = null;
	ImageView configOkImage = null;
	ImageView switchOnlineOkImage = null;

	LoadingDialog loadingDialog = null;

	// current step: 1-input wifi password, 2-device list, 4-scan barcode, 5-config and register, 6-result
	int step = 0;
	/**
	 * Chooses the connection path: 3 starts connect type 3 at the module AP address, 2 starts
	 * connect type 2 at applianceIp, and any other value starts connect type 0 with no address.
	 * Step 5 uses 3 and 2 to pick its handler message.
	 */
	int bindType = -1;
	/**
	 * Filled from getDeviceTypeCode only in norvino binding; waitForApplianceCdn accepts a
	 * connected appliance only when its control result code equals this value.
	 */
	int deviceTypeCode = 0;
	String applianceId = null;
	String applianceModel = null;
	String pendingSsid = null;
	String wifiName = null;
	String domain = null;
	String port = null;
	private String ip = null;
	String deviceName = "";
	String serialNumber = "";
	String wifiPassword = "";
	String applianceType = null;
	String defaultBindType = "";
	String norvinoId = null;
	String applianceIp = null;
	String routerSsid = null;
	String moduleVersion = null;
	/**
	 * "1" in offline mode and "0" otherwise, set in onCreate and sent to the module through
	 * setLocalFlag by configureModule.
	 */
	private String localFlag = "";

	boolean isBound = false;
	boolean isOnline = false;
	boolean isDifferentRouter = false;
	boolean isReady = false;
	boolean isAwaitingRouter = false;
	boolean isScanning = false;
	boolean needsRefresh = false;
	boolean isApplianceConfigured = false;
	boolean isBindSucceeded = false;
	boolean isCancelled = false;
	boolean isRegisterDone = false;
	boolean offlineMode = false;
	boolean isNorviNoDone = false;
	boolean isRouterWifiNeeded = false;
	boolean isCdnConnected = false;
	boolean isConfigFinished = false;
	boolean isScanDone = false;
	boolean isWaitingAuth = false;
	boolean isAutoBinding = false;
	boolean isNorviNoBinding = false;
	boolean isPending = false;
	boolean isDefaultAircon = false;
	private boolean isBindingStarted = false;
	boolean isBindingDone = false;
	boolean isCheckingBarCode = false;
	boolean isPaused = false;
	boolean isDestroyed = false;
	boolean isRebinding = false;
	boolean scanCompleted = false;

	private ListView deviceListView = null;
	/**
	 * DeviceEntry items found by LAN discovery for the step 2 list; refreshFoundDevices adds to
	 * it, updates it and prunes it on every refresh.
	 */
	ArrayList norviNoDevices = null;
	ArrayList pendingDevices = null;
	/**
	 * DeviceEntry items built from Wi-Fi scan SSIDs, with "Soft Ap" as their address, kept up to
	 * date by scanSoftApDevices.
	 */
	ArrayList softApDevices = null;
	ArrayList deviceAdapterList = null;
	private ArrayList tempList = null;
	/**
	 * Device id to type string; recreated empty each time step 2 is shown and used by
	 * refreshFoundDevices to fill in entries whose type is still empty.
	 */
	HashMap deviceTypes = null;
	ArrayList bindStepList = null;
	BindEquipmentAdapter deviceAdapter = null;
	ProgressBar progressBar = null;

	Hashtable foundDevices = new Hashtable();
	BindingActivityHandler handler = null;
	SettingsStore dataHelper = null;
	WifiConfiguration savedWifiConfig = null;

	Intent serviceIntent = null;

	UserSession2 networkMonitor = null;
	ServerClient wifiHelper = null;
	LocalBinder applianceManager = null;
	private ServiceConnection serviceConnection = null;

	WifiManager.MulticastLock multicastLock = null;

	/**
	 * Created and started by onResume only while step is 2; onPause and onDestroy pause it and
	 * drop the reference so the next resume starts a fresh one.
	 */
	DeviceDiscoveryThread deviceSearchTask = null;

	Thread checkThread = null;
	private Thread registerThread = null;
	/**
	 * Guards startConfigModuleThread: while this is non-null, further calls start no new connect
	 * thread.
	 */
	Thread moduleThread = null;
	Thread cdnThread = null;
	Thread scanThread = null;
	Thread routerThread = null;
	Thread pollThread = null;
	Thread bindWaitThread = null;
	Thread wifiScanThread = null;
	Thread deviceThread = null;
	private Thread norviNoBindThread = null;
	Thread configWifiThread = null;
	Thread queryModuleThread = null;
	Thread cancelThread = null;
	Thread registerCdnThread = null;
	Thread offlineThread = null;
	Thread barCodeCheckThread = null;
	Thread onlineCheckThread = null;
	Thread checkBarCodeThread = null;
	Thread loginThread = null;

	/**
	 * The connect runnable is given the address, id, connect type and device type. Repeated calls
	 * from the polling loops are harmless because only the first one, made while moduleThread is
	 * null, starts a thread.
	 */
	final void startConfigModuleThread(int connectType, String deviceId, String applianceIp, int deviceType)
	{

		if (moduleThread == null)
		{
			moduleThread = new Thread(new ConnectRunnable(this, applianceIp, deviceId, connectType, deviceType));
			moduleThread.start();

		}
	}

	/**
	 * Merges one discovery result (device id to address) into norviNoDevices with a
	 * mark-and-sweep. Example: the list holds A and B, and the table holds A and a new C whose id
	 * contains AIH-W401. A gets its address updated and is marked found, C is added marked found,
	 * and B, still unmarked, is removed. A and C are then unmarked for the next round. Types from
	 * deviceTypes are filled in last.
	 */
	final void refreshFoundDevices(Hashtable foundDevices)
	{
		boolean isNewDevice = false;
		for (Map.Entry entry : (Set<Map.Entry>) foundDevices.entrySet())
		{
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			// Reset for each key, so one matched key cannot hide a later new one.
			isNewDevice = true;
			if (norviNoDevices.size() > 0)
			{
				for (int n = 0; n < norviNoDevices.size(); n++)
				{
					// Ids are matched case-insensitively here, but the type fill-in below uses an
					// exact match.
					if (((DeviceEntry) norviNoDevices.get(n)).getDeviceId().equalsIgnoreCase(key))
					{
						isNewDevice = false;
						((DeviceEntry) norviNoDevices.get(n)).setAddress(value);
						((DeviceEntry) norviNoDevices.get(n)).setFound(true);
						break;
					}
				}
			}
			if (isNewDevice)
			{
				Log.v("BindingActivity", "find new device : " + key);
				DeviceEntry locatedDevice = new DeviceEntry(key, value);
				locatedDevice.setFound(true);
				// Only unknown ids containing one of these two model strings are added.
				// Already-listed entries are updated whatever their id.
				if (locatedDevice.getDeviceId().contains("AIH-W401") || locatedDevice.getDeviceId().contains("AIH-W411"))
				{
					Log.i("BindingActivity", "add new device : " + key);
					// In norvino binding, only entries whose type equals defaultBindType or is
					// empty are kept. Offline, norvino entries are excluded.
					if (isNorviNoBinding)
					{
						if (locatedDevice.getType().equals(defaultBindType) || locatedDevice.getType().equals(""))
						{
							norviNoDevices.add(locatedDevice);
						}
					} else
					{
						if (offlineMode)
						{
							if (!locatedDevice.getType().equals("norvino"))
							{
								norviNoDevices.add(locatedDevice);
							}
						} else
						{
							norviNoDevices.add(locatedDevice);
						}
					}
				}
			}

		}
		// Sweep: entries not marked in this round are removed without advancing i, so the next
		// item is not skipped. Survivors are unmarked so the next refresh starts clean.
		int i = 0;
		while (i < norviNoDevices.size())
		{
			if (!((DeviceEntry) norviNoDevices.get(i)).isFound())
			{
				norviNoDevices.remove(i);
			} else
			{
				((DeviceEntry) norviNoDevices.get(i)).setFound(false);
				i++;
			}
		}
		// Only entries whose type is still empty take a type from deviceTypes, so a type that is
		// already set is never overwritten.
		for (Map.Entry entry : (Set<Map.Entry>) deviceTypes.entrySet())
		{
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			for (int n = 0; n < norviNoDevices.size(); n++)
			{
				if (((DeviceEntry) norviNoDevices.get(n)).getDeviceId().equals(key)
						&& ((DeviceEntry) norviNoDevices.get(n)).getType().equals(""))
				{
					((DeviceEntry) norviNoDevices.get(n)).setType(value);
					Log.i("BindingActivity", "updated " + "id= " + key + " type= " + value);
				}
			}
		}
	}

	/**
	 * Makes at most 10 passes and returns isScanDone. The flag is cleared on entry and only read
	 * here, so the result is true only if another thread sets it during the wait. On each pass
	 * where the appliance is connected and its control reports deviceTypeCode, the router SSID,
	 * password and server address are sent again, followed by a 1 s pause. Otherwise a connect
	 * thread is requested, followed by a 2 s pause. The worst case is therefore about 20 s.
	 */
	final boolean waitForApplianceCdn(String deviceId, String applianceIp, String norviNoIp, String norviNoPort,
			int connectType, int deviceTypeCode, String routerWifiSsid, String routerWifiPassword)
	{
		isScanDone = false;
		// With count-- > 0 the body runs for counts 10 down to 1, which gives exactly 10 passes.
		int count = 10;

		Log.i("BindingActivity", "routerWifiSsid= " + routerWifiSsid);
		Log.i("BindingActivity", "cdnInfoIp= " + norviNoIp + " cdnInfoPort= " + norviNoPort);

		while (count-- > 0 && !isScanDone)
		{
			if (applianceManager != null && applianceManager.getAppliance(deviceId) != null
					&& applianceManager.getAppliance(deviceId).connected
					&& applianceManager.getAppliance(deviceId).control != null
					&& applianceManager.getAppliance(deviceId).control.getResultCode() == deviceTypeCode)
			{
				// Gives the service this activity's handler before each send, so it receives the
				// appliance's replies to that send.
				applianceManager.setHandler(handler);

				ApplianceState applianceInfo = applianceManager.getAppliance(deviceId);
				if (applianceInfo.control != null)
				{
					if (applianceInfo.control.getResultCode() == deviceTypeCode)
					{

						// send router wifi and server info to the device
						((NorviNoDevice) applianceInfo.control).configWifiAndServer(routerWifiSsid, routerWifiPassword,
								norviNoIp, norviNoPort);

					}

				}
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			} else
			{
				startConfigModuleThread(connectType, deviceId, applianceIp, deviceTypeCode);
				try
				{
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isScanDone;
	}

	/**
	 * Makes up to 20 passes, each ending with a pause of at least 2 s, and stops early if the
	 * service binder is released. Until isCdnConnected turns true, each pass pushes settings.
	 * Norvino binding sends the router Wi-Fi and then the server info. Other bindings first query
	 * the module version until moduleVersion is filled in, then branch on it. After
	 * isCdnConnected, each pass sends configConnectedCdn, and the result is true only if that
	 * happens on the final pass.
	 */
	final boolean configureModule(String deviceId, String applianceIp, String cdnIp, String cdnPort,
			String norvinoRsIp, String norvinoRsPort, int ConnectType, int deviceTypeCode, String routerWifiSsid,
			String routerWifiPassword)
	{
		int count = 20;
		isConfigFinished = false;

		isCdnConnected = false;
		// Cleared on entry, so for modules other than 3.6.5 the router Wi-Fi branch runs only if
		// this flag turns true while the loop is running.
		isRouterWifiNeeded = false;

		Log.i("BindingActivity", "routerWifiSsid= " + routerWifiSsid);
		Log.i("BindingActivity", "cdnInfoIp= " + cdnIp + " cdnInfoPort= " + cdnPort);

		while (count-- > 0 && !isConfigFinished && applianceManager != null)
		{
			if (applianceManager != null && applianceManager.getAppliance(deviceId) != null
					&& applianceManager.getAppliance(deviceId).connected)
			{
				applianceManager.setHandler(handler);
				AppStateUtil controlHelper = applianceManager.getAppliance(deviceId).wifiControl;
				if (!isCdnConnected)
				{
					if (isNorviNoBinding)
					{
						// config norviNo router
						if (controlHelper != null)
						{
							Log.d("BindingActivity", "configRouterWifi : " + routerWifiSsid);
							controlHelper.configRouterWifi(routerWifiSsid, routerWifiPassword);
						}
						try
						{
							// The 2 s pause separates the router Wi-Fi command from the
							// server-info command that follows.
							Thread.sleep(2000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						// config norviNo's server info
						if (controlHelper != null)
						{
							Log.d("BindingActivity", "configwifiRSInfo : " + norvinoRsIp + " , "
									+ norvinoRsPort);
							controlHelper.configWifiRsInfo(norvinoRsIp, norvinoRsPort);
						}
					} else
					{
						if (moduleVersion == null || moduleVersion.length() == 0)
						{

							// module version unknown: query it first
							if (controlHelper != null)
							{
								Log.d("BindingActivity", applianceIp + " , querywifiModuleVersion...");
								controlHelper.queryWifiModuleVersion();
							}

						} else
						{
							// Version 3.6.5 always gets the router Wi-Fi and CDN info. Other
							// versions get them only when isRouterWifiNeeded is set, and otherwise
							// get just the local flag.
							if ("3.6.5".equals(moduleVersion))
							{
								Log.d("BindingActivity", "config v3.6.5 module... ");
								// config module router wifi state
								if (controlHelper != null)
								{
									Log.d("BindingActivity", "configRouterWifi : " + routerWifiSsid);
									controlHelper.configRouterWifi(routerWifiSsid, routerWifiPassword);
								}
								try
								{
									Thread.sleep(2000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}

								// config module's cdn info
								if (controlHelper != null)
								{
									Log.d("BindingActivity", "configwifiRSInfo : " + cdnIp + " , " + cdnPort);
									controlHelper.configWifiRsInfo(cdnIp, cdnPort);
								}
							} else
							{
								if (isRouterWifiNeeded)
								{
									// config module router wifi state
									if (controlHelper != null)
									{
										Log.d("BindingActivity", "configRouterWifi : " + routerWifiSsid);
										controlHelper.configRouterWifi(routerWifiSsid, routerWifiPassword);
									}
									try
									{
										Thread.sleep(2000);
									} catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									// config module's cdn info
									if (controlHelper != null)
									{
										Log.d("BindingActivity", "configwifiRSInfo : " + cdnIp + " , " + cdnPort);
										controlHelper.configWifiRsInfo(cdnIp, cdnPort);
									}
								} else
								{
									// config module's local flag
									if (controlHelper != null)
									{
										Log.d("BindingActivity", "setLocalFlag : " + localFlag);
										controlHelper.setLocalFlag(localFlag);
									}
									try
									{
										Thread.sleep(2000);
									} catch (InterruptedException e)
									{
										e.printStackTrace();
									}
								}

							}
						}
					}
				} else
				{
					if (controlHelper != null)
					{
						Log.d("BindingActivity", "configConnectedCDN...");
						controlHelper.configConnectedCdn();
					}
					// count was already decremented by the loop test, so it reaches 0 only on the
					// 20th pass. A CDN-connected state first seen earlier keeps repeating
					// configConnectedCdn without finishing.
					if (count <= 0)
					{
						isConfigFinished = true;
					}
				}
				try
				{
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			} else
			{
				Log.d("BindingActivity", "configModule ininSocket...");
				if (bindType == 3)
				{
					// Soft AP binding connects to the address in the livehome.module.ap system
					// property, or to its built-in default when the property is unset.
					startConfigModuleThread(3, deviceId, System.getProperty("livehome.module.ap", "192.168.1.10"), deviceTypeCode);
				} else if (bindType == 2)
				{
					startConfigModuleThread(2, deviceId, applianceIp, deviceTypeCode);
				} else
				{
					startConfigModuleThread(0, deviceId, null, deviceTypeCode);
				}
				try
				{
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isConfigFinished;
	}

	/*
	 * load norviNo cdn info from db
	 */
	private void loadCdnInfo()
	{

		// Uses only the first stored ServerInfo. Its host becomes domain, its password field
		// becomes port and its username field becomes ip. With no rows the three fields keep their
		// earlier values.
		ApplianceDatabase helper = ApplianceDatabase.getInstance(this);
		ArrayList serverInfos = helper.getServerInfos();
		if (serverInfos != null && serverInfos.size() > 0)
		{

			ServerInfo serverInfo = (ServerInfo) serverInfos.get(0);
			domain = serverInfo.getHost();
			port = serverInfo.getPassword();
			ip = serverInfo.getUsername();
			Log.i("BindingActivity", "Domain : " + domain + "\n" + "Ip : " + ip + "\n" + "Port : " + port + "\n");
		}

	}

	/**
	 * Type 1 shows the barcode-check text and type 2 the registration-check text; any other type
	 * starts the check without a dialog. loadingDialog is nulled first so showLoading builds a new
	 * dialog, and the thread is started only if checkBarCodeThread is still null.
	 */
	final void checkBindingStatus(int type)
	{
		Log.v("BindingActivity", "checkBarCodeorOnline : " + type);
		isCheckingBarCode = false;
		loadingDialog = null;
		if (type == 1)
		{
			showLoading(R.string.bind_checking_barCode);
		} else if (type == 2)
		{
			showLoading(R.string.bind_checking_register);
		}
		if (checkBarCodeThread == null)
		{
			checkBarCodeThread = new Thread(new BindTypeCheckRunnable(this, type));
			checkBarCodeThread.start();
		}
	}

	private void fetchNorviNoDeviceId(String norvinoId)
	{
		Log.d("BindingActivity", "get NorviNo binded DeviceId...");
		// Starts a new loader thread on every call; setLayout calls this each time step 1 is shown
		// in norvino binding.
		new Thread(new BindedListLoader(this, norvinoId)).start();
	}

	/**
	 * Maps a type name to its numeric code and returns -1 for unknown names; for example "purify"
	 * gives 24. getDeviceTypeName reverses this mapping and also knows 253.
	 */
	final int getDeviceTypeCode(String bindType)
	{
		int deviceType = -1;
		if (bindType.equals("aircon"))
		{
			deviceType = 1;
		} else if (bindType.equals("purify"))
		{
			deviceType = 24;
		} else if (bindType.equals("dehumidifier"))
		{
			deviceType = 21;
		} else if (bindType.equals("hotfan"))
		{
			deviceType = 25;
		} else if (bindType.equals("norvino"))
		{
			deviceType = 136;

		} else if (bindType.equals("stove"))
		{
			deviceType = 34;
		}

		return deviceType;
	}

	/**
	 * Acts only while a binder is held, so a second call, or a call before the service has
	 * connected, does nothing.
	 */
	private void unbindApplianceControl()
	{
		if (serviceConnection != null)
		{
			if (applianceManager != null)
			{
				// In norvino binding only that box is stopped; otherwise every appliance is
				// stopped. applianceManager is nulled before unbinding so bindApplianceControl can
				// bind again later.
				if (isNorviNoBinding)
				{
					applianceManager.disconnectAppliance(norvinoId);

				} else
				{
					applianceManager.disconnectAll();
				}
				applianceManager.setReconnectPaused(false);
				Log.i("BindingActivity", "unBinderApplianceControl");
				applianceManager = null;
				unbindService(serviceConnection);
			}

		}
	}

	/**
	 * Reuses the current dialog if there is one. The window is sized full width (-1) and
	 * wrap-content height (-2) after show(), and cancelling goes to CancelDialogListener.
	 */
	final void showLoading(int tipTextId)
	{

		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this, R.style.MyLoading);
		}
		if (loadingDialog != null)
		{
			loadingDialog.show();
			Window w = loadingDialog.getWindow();
			w.setLayout(-1, -2);
			w.setGravity(Gravity.CENTER);
			w.setWindowAnimations(R.style.mystyle);
			loadingDialog.setTipsText(tipTextId);
			loadingDialog.setOnCancelListener(new CancelDialogListener(this));
		}
	}

	/**
	 * Unknown codes give an empty string, so callers that compare the result against a type name
	 * get no match.
	 */
	final String getDeviceTypeName(int deviceTypeCd)
	{
		String szDeviceType = "";

		switch (deviceTypeCd)
		{
		case 1:
			szDeviceType = "aircon";
			break;

		case 24:
			szDeviceType = "purify";
			break;

		case 21:
			szDeviceType = "dehumidifier";
			break;

		case 25:
			szDeviceType = "hotfan";
			break;
		case 136:
			szDeviceType = "norvino";
			break;
		case 253:
			szDeviceType = "airconset";
			break;
		case 34:
			szDeviceType = "stove";
			break;
		}
		return szDeviceType;
	}

	/**
	 * Skipped while a binder is already held, so the call from every onResume binds at most once.
	 * The intent is limited to this app's package.
	 */
	private void bindApplianceControl()
	{
		if (serviceConnection != null && applianceManager == null)
		{
			Log.i("BindingActivity", "bindApplianceControl");
			Intent serviceIntent = new Intent("com.sd.android.livehome.appliance.SBoxDevicesService");
			serviceIntent.setPackage(getPackageName());
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		}

	}

	/**
	 * startScan only requests a scan, so getScanResults returns the latest finished results, which
	 * may come from an earlier scan. Matching SSIDs are kept in softApDevices by the same mark,
	 * add and sweep rules that refreshFoundDevices uses.
	 */
	final void scanSoftApDevices()
	{
		boolean found = true;
		WifiManager wifiService = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiService.startScan();
		List apList = wifiService.getScanResults();
		for (int n = 0; n < apList.size(); n++)
		{
			String ssidName = ((ScanResult) apList.get(n)).SSID;

			// Only access points whose SSID contains one of the two module model strings are
			// considered.
			if (!ssidName.contains("AIH-W401") && !ssidName.contains("AIH-W411"))
			{
				continue;
			}
			found = true;
			if (softApDevices.size() > 0)
			{
				for (int m = 0; m < softApDevices.size(); m++)
				{
					if (((DeviceEntry) softApDevices.get(m)).getDeviceId().equalsIgnoreCase(ssidName))
					{
						found = false;
						((DeviceEntry) softApDevices.get(m)).setFound(true);
						break;
					}
				}
			}
			if (found)
			{
				DeviceEntry locatedDevice = new DeviceEntry(ssidName, "Soft Ap");
				locatedDevice.setFound(true);
				if (isNorviNoBinding)
				{
					if (locatedDevice.getType().equals(defaultBindType) || locatedDevice.getType().equals(""))
					{
						softApDevices.add(locatedDevice);
					}
				} else
				{
					if (offlineMode)
					{
						if (!locatedDevice.getType().equals("norvino"))
						{
							softApDevices.add(locatedDevice);
						}
					} else
					{
						softApDevices.add(locatedDevice);
					}
				}
			}

		}

		// Same sweep as in refreshFoundDevices: SSIDs missing from this scan are removed and the
		// rest are unmarked for the next one.
		int i = 0;
		while (i < softApDevices.size())
		{
			if (!((DeviceEntry) softApDevices.get(i)).isFound())
			{
				softApDevices.remove(i);
			} else
			{
				((DeviceEntry) softApDevices.get(i)).setFound(false);
				i++;
			}
		}
	}

	/**
	 * Nulling the reference makes the next showLoading create a fresh dialog.
	 */
	final void dismissLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Each case inflates its screen, records step and rebinds the views it needs. Any previously
	 * bound views of other steps stay in their fields but no longer belong to the shown layout.
	 */
	public void setLayout(int step)
	{
		switch (step)
		{
		// Entering the list restarts the two-minute timer and clears deviceTypes. If the phone is
		// now on a different SSID than at start, the saved network is reconnected first.
		case 2: // refresh find device list
			setContentView(R.layout.bind_two);
			startTime = System.currentTimeMillis();
			deviceTypes = new HashMap();
			this.step = 2;
			Log.d("BindingActivity", "setLayout 2");
			if (savedWifiConfig != null)
			{
				String wifiName = WifiHelper.getInstance(this).getCurrentSsid();
				if (wifiName != null && !wifiName.equals(this.wifiName))
				{
					WifiHelper.getInstance(this).connectSavedNetwork(savedWifiConfig);
				}
			}
			handler.sendEmptyMessage(36);

			// The lists are recreated on every entry, so devices found in an earlier visit to this
			// screen are dropped.
			norviNoDevices = new ArrayList();
			tempList = new ArrayList();
			softApDevices = new ArrayList();
			deviceAdapterList = new ArrayList();
			pendingDevices = new ArrayList();
			refreshingListTitle = (TextView) findViewById(R.id.refreshing_list_title);
			deviceListView = (ListView) findViewById(R.id.ls_bind_equipment);
			progressBar = (ProgressBar) findViewById(R.id.refresh_progressBar);
			progressBar.setVisibility(View.VISIBLE);

			deviceAdapter = new BindEquipmentAdapter(this, deviceAdapterList);

			deviceListView.setAdapter(deviceAdapter);

			deviceListView.setOnItemClickListener(new DeviceListItemClickListener(this));
			handler.sendEmptyMessage(37);
			break;

		// In norvino binding the box's bound device ids are fetched in the background while the
		// user types the password.
		case 1: // input wifi password
			setContentView(R.layout.bind_third_step);
			this.step = 1;
			Log.d("BindingActivity", "setLayout 1");
			bindStepList = new ArrayList();

			if (isNorviNoBinding)
			{
				fetchNorviNoDeviceId(norvinoId);
			}

			adviceText = (TextView) findViewById(R.id.bind_third_step_advice_text);
			wifiNameText = (TextView) findViewById(R.id.wifi_name_text);
			wifiNameText.setText(wifiName);

			passwordInput = (EditText) findViewById(R.id.input_passwold);
			// This transformation leaves the typed characters visible instead of masked.
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

			if (savedPassword != null)
			{
				passwordInput.setText(savedPassword);
			}
			nextButton = (Button) findViewById(R.id.button_next_step_third);
			nextButton.setEnabled(true);
			nextButton.setOnClickListener(new WifiPasswordClickListener(this));
			break;

		case 4: // scan barcode
			setContentView(R.layout.bind_fourth_step);
			this.step = 4;
			Log.d("BindingActivity", "setLayout 4");
			applianceModelInput = (EditText) findViewById(R.id.input_appliance_model);
			scanBarCodeButton = (Button) findViewById(R.id.button_scan_bar_code);
			scanBarCodeButton.setOnClickListener(new ScanQrClickListener(this));
			nextButton = (Button) findViewById(R.id.button_next_step_fourth);
			nextButton.setOnClickListener(new BarcodeNextClickListener(this));
			break;

		// The next button starts disabled. The handler message depends on the path: soft AP (3)
		// sends 7; router (2) sends 31 for norvino binding, 17 when the appliance type is norvino
		// and 16 otherwise. Any other bindType posts nothing.
		case 5: // config and register device
			setContentView(R.layout.bind_fifth_step);
			this.step = 5;
			Log.d("BindingActivity", "setLayout 5");

			configApplianceText = (TextView) findViewById(R.id.config_appliance);
			switchToOnlineText = (TextView) findViewById(R.id.switch_appliance_to_online);
			registerApplianceText = (TextView) findViewById(R.id.register_appliance);
			adviceText = (TextView) findViewById(R.id.bind_fifth_step_advice_text);

			configOkImage = (ImageView) findViewById(R.id.config_appliance_ok);
			configOkImage.setVisibility(View.INVISIBLE);

			switchOnlineOkImage = (ImageView) findViewById(R.id.switch_appliance_to_online_ok);
			switchOnlineOkImage.setVisibility(View.INVISIBLE);

			registerOkImage = (ImageView) findViewById(R.id.register_appliance_ok);
			registerOkImage.setVisibility(View.INVISIBLE);

			nextButton = (Button) findViewById(R.id.button_next_step_fifth);
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(new FifthStepClickListener(this));
			Log.d("BindingActivity", "select binding type");
			if (3 == bindType)
			{
				Log.d("BindingActivity", "Device is Soft Ap mode, binding device to cdn!");
				handler.sendEmptyMessage(7);
			} else if (2 == bindType)
			{
				if (isNorviNoBinding)
				{
					Log.d("BindingActivity", "Device is connet to router, binding appliance to norvino!");
					handler.sendEmptyMessage(31);
				} else if ("norvino".equals(applianceType))
				{
					Log.d("BindingActivity", "Device is connet to router, binding norvino to cdn!");
					handler.sendEmptyMessage(17);
				} else
				{
					Log.d("BindingActivity", "Device is connet to router, binding appliance to cdn!");
					handler.sendEmptyMessage(16);
				}
			}
			break;

		case 6: // bind ending
			setContentView(R.layout.bind_sixth_step);
			this.step = 6;
			Log.d("BindingActivity", "setLayout 6");
			showBindContentText = (TextView) findViewById(R.id.show_bind_content);
			ImageView img = (ImageView) findViewById(R.id.bind_icon);

			// overtime tips
			if (((System.currentTimeMillis() - startTime) > 120000) && !isBindingDone)
			{
				showBindContentText.setText(R.string.bind_overtime);
				img.setBackgroundResource(R.drawable.icon_passwrong);
			} else if (isBound)
			{
				showBindContentText.setText(R.string.bind_is_bound);
				img.setBackgroundResource(R.drawable.icon_ok);
			} else if (isDifferentRouter)
			{
				showBindContentText.setText(R.string.bind_is_different_router);
				img.setBackgroundResource(R.drawable.icon_passwrong);
			} else if (isOnline)
			{
				showBindContentText.setText(R.string.bind_is_online);
				img.setBackgroundResource(R.drawable.icon_ok);
			} else if (!isApplianceConfigured)
			{
				showBindContentText.setText(R.string.bind_config_appliance_fail);
				img.setBackgroundResource(R.drawable.icon_passwrong);
			} else if (!isBindSucceeded)
			{
				showBindContentText.setText(R.string.bind_is_fail);
				img.setBackgroundResource(R.drawable.icon_passwrong);
			} else
			{
				showBindContentText.setText(R.string.bind_is_succeed);
				img.setBackgroundResource(R.drawable.icon_ok);
			}
			bindingSucceedButton = (Button) findViewById(R.id.button_binding_succeed);
			bindingSucceedButton.setOnClickListener(new FinishClickListener(this));

			// The result screen stops the appliances with the same norvino or all rule as
			// unbindApplianceControl.
			if (applianceManager != null)
			{
				if (isNorviNoBinding)
				{
					applianceManager.disconnectAppliance(norvinoId);

				} else
				{
					applianceManager.disconnectAll();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner reports the kind of code in resultCode: 208 a model, 209 an appliance id.
		switch (resultCode)
		{
		case 208:
		{
			if (data != null)
			{
				applianceModel = data.getStringExtra("appliance_model");
				if (applianceModel != null)
				{
					// Upper-casing with Locale.ENGLISH keeps the result independent of the device
					// locale; a Turkish locale, for example, would map 'i' to a dotted capital.
					applianceModel = applianceModel.toUpperCase(Locale.ENGLISH);
					applianceModelInput.setText(applianceModel);
					applianceModelInput.setSelection(applianceModel.length());
				}
				Log.d("BindingActivity", "RESULT_SCAN_MODEL_CODE :" + applianceModel);
			}
			break;
		}
		case 209:
		{
			if (data != null)
			{
				applianceId = data.getStringExtra("appliance_id");
				if (applianceId != null)
				{
					applianceId = applianceId.toUpperCase(Locale.ENGLISH);
				}
				Log.d("BindingActivity", "RESULT_SCAN_APPLIANCE_ID :" + applianceId);
			}
			break;
		}
		default:
			return;
		}
	}

	/**
	 * requestWindowFeature must come before any content is set. Extras decide between norvino
	 * binding (a norvinoID was given) and the default aircon type. The login thread runs only
	 * online, and step 1 is then shown.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ModuleManager.init();
		ModuleManager.reset();
		handler = new BindingActivityHandler(this);
		dataHelper = new SettingsStore(this);
		serviceConnection = new BindingServiceConnection(this);
		WifiHelper.getInstance(this);
		wifiName = WifiHelper.getInstance(this).getCurrentSsid();
		savedWifiConfig = WifiHelper.getInstance(this).getConfiguration(wifiName);
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// The multicast lock is created here and stored in multicastLock.
		multicastLock = wifiManager.createMulticastLock("test wifi");
		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			offlineMode = extras.getBoolean("offline", false);
			norvinoId = extras.getString("norvinoID");
			applianceIp = extras.getString("applianceIp", null);
			Log.d("BindingActivity", "norviNoIp = " + applianceIp);
			applianceType = extras.getString("applianceType", "");
			Log.d("BindingActivity", "applianceType = " + applianceType);
			// A norvinoID extra switches to norvino binding, which takes its type from
			// applianceType. Otherwise the default is aircon. Without extras neither default is
			// set.
			if (norvinoId != null)
			{
				isNorviNoBinding = true;
			}
			if (isNorviNoBinding)
			{
				defaultBindType = applianceType;
				deviceTypeCode = getDeviceTypeCode(defaultBindType);
				Log.d("BindingActivity", "deviceTypeCode = " + deviceTypeCode);
			} else
			{
				defaultBindType = "aircon";
				isDefaultAircon = true;
			}
			Log.d("BindingActivity", "defaultBindType = " + defaultBindType);
		}
		// Mirrors offlineMode into the string flag that configureModule sends to the module.
		if (offlineMode)
		{
			localFlag = "1";
		} else
		{
			localFlag = "0";
		}

		// This second connection object replaces the one created above, so bind and unbind both
		// use this instance.
		serviceConnection = new BindingServiceConnection(this);
		loadCdnInfo();
		if (!offlineMode)
		{
			new Thread(new UserInitRunnable(this)).start();
		} else
		{
			ToastUtil.show(this, R.string.bind_offline_login, Toast.LENGTH_SHORT);
		}
	    setLayout(1);
	}

	@Override
	protected void onDestroy()
	{
		// Unbinds the service, returns the phone to the Wi-Fi network it was on at start if it has
		// moved, and stops both discovery mechanisms.
		super.onDestroy();
		Log.d("BindingActivity", "onDestroy");
		startTime = 0;
		isPaused = true;
		unbindApplianceControl();
		if (savedWifiConfig != null)
		{
			String wifiName = WifiHelper.getInstance(this).getCurrentSsid();
			if (wifiName != null && !wifiName.equals(this.wifiName))
			{
				WifiHelper.getInstance(this).connectSavedNetwork(savedWifiConfig);
			}
		}
		AppStateUtil.cancelDiscovery();

		if (deviceSearchTask != null)
		{
			deviceSearchTask.pause();
			deviceSearchTask = null;
		}
		loginThread = null;
	}

	@Override
	protected void onPause()
	{
		// Discovery is stopped whenever the screen leaves the foreground; onResume restarts it
		// only if the list step is still showing.
		Log.d("BindingActivity", "onPause");
		super.onPause();
		isPaused = true;
		AppStateUtil.cancelDiscovery();
		if (deviceSearchTask != null)
		{
			deviceSearchTask.pause();
			deviceSearchTask = null;

		}
	}

	@Override
	protected void onResume()
	{
		Log.d("BindingActivity", "onResume");
		super.onResume();
		isPaused = false;
		// Only the device list step needs live discovery; the other steps only rebind the service
		// below.
		if (step == 2)
		{
			try
			{
				// Any exception from saving the Wi-Fi info is caught so that discovery and service
				// binding still start.
				AppStateUtil.saveWifiInfo(wifiName, savedPassword);
			} catch (Exception e )
			{
				e.printStackTrace();
			}
			needsRefresh = false;
			isPaused = false;
			if (deviceSearchTask == null)
			{
				deviceSearchTask = new DeviceDiscoveryThread(this, this.handler);
				deviceSearchTask.startDiscovery();
			}
		}
		this.bindApplianceControl();

	}
}
