/*
 * Runs the home screen: a sliding menu around a grid of appliance types, kept in step with a local
 * appliance database and a background device service. onCreate reads the offline flags, then
 * initData builds the shared state (preferences, handler, type list, adapter) and either starts
 * offline mode or launches a connection-check task, and only then are the views inflated and a
 * loading dialog shown. Worker threads call fetchApplianceList, fetchVersionInfo and
 * sendErrorMessage, which report back only by queuing numbered messages on messageHandler. A
 * refresh is requested through the shouldRefresh flag and carried out in onResume once dataLoaded
 * is set.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.home.api.appliance.service.SmartProductApi;
import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.adapter.HomeAdapter;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.dialog.LoadingDialog;
import com.dorvadex.android.livehome.dialog.TipsConfirmDialog;
import com.dorvadex.android.livehome.session.AppInitializer;
import com.dorvadex.android.livehome.session.DeviceIdCodec;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;
import com.dorvadex.android.livehome.pushinfo.PushinfoActivity;
import com.dorvadex.android.livehome.view.SlidingMenu;
import app.util.DateUtils;
import xml.element.Element;
import xml.element.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener {

	GridView gridView;

	private View homeView;
	private View menuView;
	private SlidingMenu slidingMenu;

	Intent bindingIntent = null;

	private LoadingDialog loadingDialog = null;

	private String sessionId = "";

	SettingsStore userPrefs = null;

	HomeHandler messageHandler = null;

	/**
	 * Appliance type names shown in the grid; the adapter is built over this same list, so adding
	 * or clearing entries changes what the grid shows after the next refresh.
	 */
	ArrayList applianceTypes = null;

	private HomeAdapter applianceAdapter = null;

	private View appUpgradeView = null;
	private String appVersionName = "";
	boolean noVersionRecord = false;
	/**
	 * Set by fetchVersionInfo; while true, every onResume queues message 7.
	 */
	private boolean updateAvailable = false;

	private View softVersionView = null;
	private View exitLoginView = null;
	private View noviceTutorialsView = null;
	private View personalInfoView = null;
	private View frequentlyQuestionsView = null;

	private View customServiceView = null;

	private View slidingServiceView = null;

	private ImageButton menuButton = null;

	private TipsConfirmDialog upgradeDialog = null;

	ImageView homePromptDot = null;
	ImageView versionPromptDot = null;

	boolean hasVersionInfo = false;
	String versionErrorMessage = "";

	boolean offline = false;
	boolean needsLogin = false;
	boolean offlineFromLogin = false;

	boolean dataLoaded = false;
	boolean shouldRefresh = false;

	// 用户当前的session
	UserSession2 portalClient = null;

	Thread workerThread = null;

	/**
	 * Time of the last back press that only showed the exit toast; starting at zero makes the
	 * first press always fall outside the two-second window.
	 */
	long lastBackPressTime = 0;

	Toast exitToast = null;

	TipsConfirmDialog pendingUpgradeDialog = null;

	/**
	 * Must run before initViews and before onResume, because the handler, type list and adapter it
	 * creates are used there.
	 */
	private void initData() {
		AppInitializer.initialize(this);

		userPrefs = new SettingsStore(this);

		sessionId = userPrefs.getSessionId();

		messageHandler = new HomeHandler(this);

		applianceTypes = new ArrayList();

		applianceAdapter = new HomeAdapter(this, applianceTypes);

		WifiHelper.getInstance(this);

		// Offline start, as a trace: dataLoaded and shouldRefresh are both true here, so the
		// onResume that follows onCreate shows the loading dialog again, clears the type list,
		// queues message 11 and resets shouldRefresh to false.
		if (offline) {
			dataLoaded = true;

			shouldRefresh = true;

			startDeviceService();

			messageHandler.sendEmptyMessage(10);
		} else {
			new Thread(new HomeConnectionCheckTask(this)).start();
		}
	}

	/**
	 * Dismisses any existing dialog first, so at most one loading dialog is held in loadingDialog
	 * at a time.
	 */
	private void showLoading(int resId) {
		// 入口重新加载数据，显示等待界面
		dismissLoading();
		loadingDialog = new LoadingDialog(this, R.style.MyLoading);
		loadingDialog.setOnKeyListener(new HomeExitKeyListener(this));
		// Not cancelable, so the back key cannot simply close it; key presses go to the
		// HomeExitKeyListener set just above.
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		Window localWindow = loadingDialog.getWindow();
		// Window layout and animation are set after show, once the dialog window exists; the width
		// fills the screen.
		localWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		localWindow.setGravity(Gravity.CENTER);
		localWindow.setWindowAnimations(R.style.mystyle);
		loadingDialog.setTipsText(resId);
	}

	/**
	 * Queues message 0 carrying the text under the key "errorInfo"; Message.obtain ties the
	 * message to messageHandler so sendToTarget delivers it there.
	 */
	void sendErrorMessage(String errorInfo) {
		Bundle errorInfoBundle = new Bundle();
		errorInfoBundle.putString("errorInfo", errorInfo);

		Message errorMessage = Message.obtain(messageHandler, 0);
		errorMessage.setData(errorInfoBundle);
		errorMessage.sendToTarget();
	}

	/**
	 * Returns true only when resultinfo's result attribute equals "success", ignoring case; in
	 * both cases it queues message 6 whose read_appliance_success flag matches the return value.
	 */
	private boolean parseApplianceList(Element applianceListInfo) {
		boolean success = false;

		// 解析从服务器上得到的家电列表信息

		final String results = applianceListInfo.getChild("resultinfo")
				.getAttributeValue("result");

		final Message managementTypeMessage = new Message();
		managementTypeMessage.what = 6;
		Bundle managementTypesBundle = new Bundle();

		if (true == results.equalsIgnoreCase("success")) {
			// 获取家电列表
			final List applianceList = applianceListInfo.getChild("resultdata")
					.getChildren("row");
			ApplianceDatabase db = ApplianceDatabase.getInstance(this);
			for (final Iterator iterator = applianceList.iterator(); iterator
					.hasNext();) {
				final Element row = (Element) iterator.next();
				final String type = row.getAttributeValue("sa_total_type");
				// Each sa_total_type is added to the grid list once; "oven" rows are kept out of
				// the grid but are still written to the database below.
				if (!applianceTypes.contains(type)) {
					if (!type.equals("oven")) {
						Log.d("HomeActivity", "appliances add type : " + type);
						applianceTypes.add(type);
					}
				}
				
				DeviceData data = new DeviceData();
				data.setFirmware(row.getAttributeValue("is_online"));

				// module_no is stored as the record's name and is also the key used to find an
				// existing record.
				final String deviceSerial = row
						.getAttributeValue("module_no");
				
				data.setName(deviceSerial);
				data.setSerial(type);

				data.setRegion(row.getAttributeValue("wifi_name"));

				String sa_type = row.getAttributeValue("alias");
				data.setMac(sa_type);
				// Only the setters in this block are skipped if a NotFoundException is thrown, and
				// the rest of the row is still processed.
				try {
					data.setGateway(row.getAttributeValue("pro_code"));
					data.setToken(row.getAttributeValue("pro_model"));
					data.setAddress(row.getAttributeValue("area_code"));
					
					data.setType(0);
					
				} catch (NotFoundException e1) {
					e1.printStackTrace();
				}

				// If encoding the token fails for any reason, the alias is left unset and the row
				// is still saved.
				try {
					String aliasToken = DeviceIdCodec.encode(data.getToken());
					data.setAlias(aliasToken);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				DeviceData old = db.findDevice(deviceSerial);
				// New records are inserted with firmware forced to "Remote", replacing the
				// is_online value read above.
				if (old == null) {
					data.setFirmware("Remote");
					db.insertDevice(data);
				} else {
					// An existing record keeps its own name and takes every other field from the
					// server row, with firmware again forced to "Remote".
					old.setSerial(data.getSerial());
					old.setAddress(data.getAddress());
					old.setRegion(data.getRegion());
					
					old.setFirmware("Remote");
					old.setType(data.getType());
					old.setToken(data.getToken());
					old.setGateway(data.getGateway());
					old.setMac(data.getMac());
					old.setAlias(data.getAlias());
					
					db.updateDevice(old);
				}
			}

			managementTypesBundle.putBoolean("read_appliance_success", true);
			managementTypeMessage.setData(managementTypesBundle);
			messageHandler.sendMessage(managementTypeMessage);

			success = true;

		} else {
			// On failure, the server's error_reason travels in the message under
			// read_appliance_fail_info.
			String failureReason = applianceListInfo.getChild("resultinfo")
					.getAttributeValue("error_reason");
			managementTypesBundle.putBoolean("read_appliance_success", false);
			managementTypesBundle.putString("read_appliance_fail_info",
					failureReason);

			managementTypeMessage.setData(managementTypesBundle);
			messageHandler.sendMessage(managementTypeMessage);

			success = false;
		}

		return success;
	}

	/**
	 * If the package lookup fails, appVersionName stays empty; the refresh task thread is started
	 * in either case.
	 */
	final void loadAppVersionName() {
		try {
			appVersionName = ToastUtil.getVersionName(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		new Thread(new HomeRefreshTask(this)).start();
	}

	private void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// The menu width is two thirds of the screen, with integer division done first: 1080
		// pixels gives 1080/3*2 = 720, and 1000 gives 333*2 = 666.
		slidingMenu.setAlignScreenWidth(dm.widthPixels / 3 * 2);

		menuView = this.getLayoutInflater().inflate(R.layout.sliding_menu, null);
		homeView = this.getLayoutInflater().inflate(R.layout.home, null);

		slidingMenu.setRightView(menuView);
		slidingMenu.setCenterView(homeView);

		menuButton = (ImageButton) findViewById(R.id.home_menu_imview);
		menuButton.setOnClickListener(this);

		appUpgradeView = menuView.findViewById(R.id.app_upgrade);
		appUpgradeView.setOnClickListener(this);

		personalInfoView = menuView
				.findViewById(R.id.personal_info_layout);
		personalInfoView.setOnClickListener(this);

		noviceTutorialsView = menuView
				.findViewById(R.id.novice_tutorials);
		noviceTutorialsView.setOnClickListener(this);

		frequentlyQuestionsView = menuView
				.findViewById(R.id.frequently_questions);
		frequentlyQuestionsView.setOnClickListener(this);

		customServiceView = menuView
				.findViewById(R.id.custom_service_layout);
		customServiceView.setOnClickListener(this);
		
		slidingServiceView = menuView
				.findViewById(R.id.ll_sliding_service);
		slidingServiceView.setOnClickListener(this);

		userSurveyLayout = menuView
				.findViewById(R.id.user_survey_layout);
		userSurveyLayout.setOnClickListener(this);

		pushInfoServicesLayout = menuView
				.findViewById(R.id.push_info_services_layout);
		pushInfoServicesLayout.setOnClickListener(this);

		exitLoginView = menuView.findViewById(R.id.exitLogin);
		exitLoginView.setOnClickListener(this);

		softVersionView = menuView.findViewById(R.id.soft_version);
		softVersionView.setOnClickListener(this);
		
		versionPromptDot = (ImageView) menuView.findViewById(R.id.version_prompt_dot_imview);

		gridView = (GridView) homeView.findViewById(R.id.gridview);
		homePromptDot = (ImageView) homeView.findViewById(R.id.home_prompt_dot_imview);

		gridView.setOnItemClickListener(new HomeItemClickListener(this));
	}

	/**
	 * Offline mode passes only the offline flag to the service; otherwise the portal address is
	 * passed instead. setPackage keeps the explicit action from resolving to another app.
	 */
	final void startDeviceService() {
		final Intent service = new Intent(this, SBoxDevicesService.class);
		if (offline) {
			service.putExtra("offline", offline);
		} else {
			service.putExtra("portal", "http://portal.example:6819/PortalServer/Server");
		}
		service.setAction("com.sd.android.livehome.appliance.SBoxDevicesService");
		service.setPackage(getPackageName());
		startService(service);
	}

	/**
	 * Adds each of five fixed types, in this order, when the database holds at least one device of
	 * that type and the grid list does not already contain it.
	 */
	final void addOnlineTypes() {
		ApplianceDatabase db = ApplianceDatabase.getInstance(this);
		boolean found = db.queryByType("norvino").size() > 0;
		if (found && !applianceTypes.contains("norvino")) {
			applianceTypes.add("norvino");
		}
		found = db.queryByType("aircon").size() > 0;
		if (found && !applianceTypes.contains("aircon")) {
			applianceTypes.add("aircon");
		}
		found = db.queryByType("purify").size() > 0;
		if (found && !applianceTypes.contains("purify")) {
			applianceTypes.add("purify");
		}
		found = db.queryByType("dehumidifier").size() > 0;
		if (found && !applianceTypes.contains("dehumidifier")) {
			applianceTypes.add("dehumidifier");
		}
		found = db.queryByType("hotfan").size() > 0;
		if (found && !applianceTypes.contains("hotfan")) {
			applianceTypes.add("hotfan");
		}
	}

	/**
	 * Keeps "add_device" as a single entry at the end of the list, then builds a new adapter over
	 * the same list and attaches it to the grid.
	 */
	final void refreshAdapter() {
		// 将数据以及控件添加在gridview中
		applianceAdapter.notifyDataSetInvalidated();
		// 最后一项为“添加设备”
		if (!applianceTypes.contains("add_device"))
			applianceTypes.add(applianceTypes.size(), "add_device");
		applianceAdapter = new HomeAdapter(HomeActivity.this, applianceTypes);
		gridView.setAdapter(applianceAdapter);
	}

	/**
	 * Returns false without touching the list when the query returns null; otherwise the parsed
	 * result decides.
	 */
	final boolean fetchApplianceList() {
		final String url = "http://portal.example:6819/PortalServer/Server";
		final app.xml.JsonRequest queryParaEncoded = SmartProductApi.querySmartProduct("",
				"App", "", "", "", "", sessionId, "List", "1", "100");
		final Element applianceListInfo = UserSession2.queryRow(
				queryParaEncoded, url);
		if (applianceListInfo == null) {
			return false;
		}
		return parseApplianceList(applianceListInfo);
	}

	/**
	 * Depends only on connectivity: true when mobile data is connected, otherwise true only when
	 * Wi-Fi is both enabled and connected to a network.
	 */
	final boolean isLoggedIn() {
		if (WifiHelper.getInstance(null).isMobileConnected()) {
			return true;
		}
		if (WifiHelper.getInstance(null).isWifiEnabled()) {
			return WifiHelper.getInstance(null).isWifiNetworkConnected();
		}
		return false;
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Binding is only started over Wi-Fi; request code 100 is the one onActivityResult reads back.
	 */
	final void startBinding() {
		if (WifiHelper.getInstance(null).isWifiConnected()) {
			bindingIntent = new Intent();
			bindingIntent.putExtra("offline", offline);
			bindingIntent.setClass(HomeActivity.this, BindingActivity.class);
			startActivityForResult(bindingIntent,
					100);
		} else {
			ToastUtil.showToast(this, R.string.error_bind_network);
		}
	}

	/**
	 * Runs the version check and always queues message 8, with read_version_success true on
	 * success or false with the exception's message. Any Throwable counts as failure, including a
	 * missing is_update value once the reply is non-null.
	 */
	final boolean fetchVersionInfo() {
		final Message checkNewVersionMessage = new Message();
		checkNewVersionMessage.what = 8;
		Bundle versionBundle = new Bundle();
		try {
			HashMap versionInfo = UserSession2.getInstance().checkNewVersion(
					appVersionName);

			if (versionInfo == null) {
				noVersionRecord = true;
			} else {
				noVersionRecord = false;
			}

			// With no reply, the current version is recorded as both the installed and the latest
			// version, with update flag "0".
			if (versionInfo == null) {
				UpgradeActivity.setUpgradeInfo(appVersionName, appVersionName,
						"Last Version", DateUtils.currentDateTime(), "", "0");
			} else {
				UpgradeActivity.setUpgradeInfo(appVersionName,
						(String) versionInfo.get("app_version"),
						(String) versionInfo.get("version_comment"),
						(String) versionInfo.get("release_date"),
						(String) versionInfo.get("storge_path"),
						(String) versionInfo.get("is_update"));

				// Only an is_update of exactly "1" marks an update as available and queues message
				// 12.
				if (((String) versionInfo.get("is_update")).equals("1")) {
					updateAvailable = true;

					messageHandler
							.sendEmptyMessage(12);
				} else {
					updateAvailable = false;
				}
			}

			versionBundle.putBoolean("read_version_success", true);
			checkNewVersionMessage.setData(versionBundle);

			messageHandler.sendMessage(checkNewVersionMessage);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			String failInfo = e.getMessage();
			versionBundle.putBoolean("read_version_success", false);
			versionBundle.putString("read_version_fail_info", failInfo);
			checkNewVersionMessage.setData(versionBundle);

			messageHandler.sendMessage(checkNewVersionMessage);
			return false;
		}
	}

	/**
	 * Uses hasVersionInfo and noVersionRecord: with no version info a toast shows
	 * versionErrorMessage, with no newer record a tips dialog states the current version, and
	 * otherwise UpgradeActivity opens.
	 */
	private void showUpgradePrompt() {
		if (hasVersionInfo) {
			if (noVersionRecord) {
				try {
					// Any earlier tips dialog is dismissed first, so only one is held in
					// upgradeDialog.
					if (upgradeDialog != null) {
						upgradeDialog.dismiss();
						upgradeDialog = null;
					}
					String versionComment = getString(R.string.current_software_version)
							+ ToastUtil.getVersionName(HomeActivity.this)
							+ ","
							+ getString(R.string.no_update_available);
					upgradeDialog = DialogFactory.showTipsDialogWithTextAndId(
							HomeActivity.this,
							HomeActivity.this,
							versionComment,
							-1);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				startActivity(new Intent(HomeActivity.this,
						UpgradeActivity.class));
			}
		} else {
			ToastUtil.showToast(HomeActivity.this, versionErrorMessage);
		}
	}
	
	private View userSurveyLayout;
	private View pushInfoServicesLayout;
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A null result is ignored, so a binding screen closed without data leaves shouldRefresh
		// as it was.
		if (result == null) {
			return;
		}
		switch (requestCode) {
		case 100:
			// The flag is acted on in onResume, which runs after this callback returns.
			shouldRefresh = result.getBooleanExtra("shouldRefresh", false);
			Log.d("HomeActivity", "refreshdata=" + shouldRefresh);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_menu_imview:
			slidingMenu.toggle();
			break;
		// Closes whichever of the two tips dialogs is open; only an open pendingUpgradeDialog also
		// leads on to UpgradeActivity.
		case R.id.confirm:
			if (upgradeDialog != null) {
				upgradeDialog.dismiss();
				upgradeDialog = null;
			}

			if (pendingUpgradeDialog != null) {
				pendingUpgradeDialog.dismiss();
				pendingUpgradeDialog = null;

				startActivity(new Intent(HomeActivity.this,
						UpgradeActivity.class));
			}

			break;
		case R.id.app_upgrade:
			showUpgradePrompt();
			break;
		case R.id.personal_info_layout:
			// Several menu items need the server, so in offline mode they show only the offline
			// toast.
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				startActivity(new Intent(HomeActivity.this,
						PersonInfoActivity.class));
			}
			break;
		case R.id.novice_tutorials:
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				final Intent guideIntent = new Intent(HomeActivity.this,
						NoviceTutorialsActivity.class);
				guideIntent.putExtra("offline", offline);
				startActivity(guideIntent);
			}
			break;
		case R.id.custom_service_layout:
			startActivity(new Intent(HomeActivity.this,
					CustomServiceInfoActivity.class));
			break;
		case R.id.ll_sliding_service:
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(HomeActivity.this,
						LineServiceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_survey_layout:
			// 客户满意度调查
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				final Intent surveyIntent = new Intent(HomeActivity.this,
						CustomerSurvey.class);
				startActivity(surveyIntent);
			}
			break;
			
		case R.id.push_info_services_layout:
			// 信息推送服务
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				Intent userIntent = new Intent(HomeActivity.this,
						PushinfoActivity.class);
				userIntent.putExtra("ACTIVITY_NAME_KEY", "HomeActivity");
				startActivity(userIntent);
			}
			break;
		case R.id.frequently_questions:
			startActivity(new Intent(HomeActivity.this,
					FrequentlyQuestionsActivity.class));
			break;
		case R.id.soft_version:
			if (offline) {
				ToastUtil.showToast(this, R.string.offline_unuse, Toast.LENGTH_SHORT);
			} else {
				showUpgradePrompt();
			}
			break;
		// Online logout clears the WeChat and auto-login settings only for WEIXIN accounts, then
		// marks the user logged out, stops push on a worker thread and clears the session. Both
		// modes then return to the login screen and close this activity.
		case R.id.exitLogin:
			if (!offline) {
				final String acctType = UserSession2.getInstance().getUserType();
				if ("WEIXIN".equals(acctType)) {
					SettingsStore settings = new SettingsStore(this);
					settings.setWeixinLogin(false);
					settings.setAutoLogin(false);
				}
				userPrefs.setLoginState(false);
				new Thread(new HomePushStopTask(this)).start();
				UserSession2.getInstance().clear();
			}
			startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_slidingmenu);

		Bundle args = getIntent().getExtras();

		// Without extras both offline flags stay false, so the screen starts in online mode.
		if (args != null) {
			offline = args.getBoolean("offline", false);
			offlineFromLogin = args.getBoolean("getOfflineFromLogin", false);
		}

		initData();

		initViews();

		showLoading(R.string.manual_refresh);

		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the device service that startDeviceService may have started.
		stopService(new Intent(this, SBoxDevicesService.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses at most 2000 ms apart close the screen: a press at 10000 ms then one at
			// 11500 ms gives 1500, which finishes; the first press shows the toast, records its
			// time and consumes the key.
			if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
				exitToast.cancel();
				finish();
			} else {
				exitToast = Toast.makeText(getApplicationContext(),
						R.string.dblclick_to_logout, Toast.LENGTH_SHORT);
				exitToast.show();

				lastBackPressTime = System.currentTimeMillis();

				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs at most once per request, because shouldRefresh is reset once message 11 has been
		// queued; clearing the list first keeps types from earlier loads out of the new grid.
		if (dataLoaded && shouldRefresh) {
			showLoading(R.string.manual_refresh);
			Log.d("HomeActivity", "refresh data");
			if (applianceTypes != null && applianceTypes.size() > 0) {
				applianceTypes.clear();
			}
			messageHandler
					.sendEmptyMessage(11);
			shouldRefresh = false;
		}

		if (updateAvailable) {
			messageHandler.sendEmptyMessage(7);
		}
	}

}
