/*
 * Lists the appliances of one type taken from the launching intent, read from ApplianceDatabase,
 * with a weather and address header, and routes each row to a control screen, a delete flow or an
 * upgrade offer. The service connection is bound in onResume and unbound in onPause, and
 * localControl is non-null only while it is bound. Slow work runs on worker threads that report
 * back through handler and actionHandler by message number. appliances and appliancePhotos are
 * parallel lists indexed by list position, and adapter, dialogs and onActivityResult all rely on
 * that shared index.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.adapter.ApplianceListAdapter;
import com.dorvadex.android.livehome.cdn.CdnController;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.dialog.LoadingDialog;
import com.dorvadex.android.livehome.dialog.PasswordConfirmDialog;
import com.dorvadex.android.livehome.dialog.TipsConfirmDialog;
import com.dorvadex.android.livehome.dialog.UnbindDialog;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;
import app.address.Address;
import app.portal.PortalClient;
import app.weather.ConfigStore;
import app.xml.JsonRequest;
import xml.element.Element;
import xml.element.ElementConverter;

import java.util.ArrayList;
import java.util.Iterator;

public class ApplianceListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set on each row tap from the row's getName(); selectedApplianceModel below comes from
	 * getToken().
	 */
	String selectedApplianceId = null;
	String selectedApplianceModel = null;
	String cachedAddress = null;
	private String currentSsid = null;
	String applianceType = null;
	String lastControlType = null;
	/**
	 * Starts at 26, and updateWeather keeps the last valid code when it gets a value outside
	 * 0..47.
	 */
	private int weatherCode = 26;
	private long lastUpdateTime = System.currentTimeMillis();
	boolean isRefreshing = false;
	boolean isInitialized = false;
	boolean isDeleting = false;
	boolean isControlling = false;
	boolean isOffline = false;
	/**
	 * False between onPause and the next onResume.
	 */
	boolean isResumed = true;
	/**
	 * Cleared when a power toggle changes a row; refreshAppliances starts a RefreshTask only while
	 * this is false.
	 */
	boolean isListUpToDate = true;

	ListView applianceListView;
	private ApplianceListAdapter adapter;
	TextView addressText = null;
	TextView temperatureText = null;
	TextView humidityText = null;
	TextView humidityNumberText = null;
	private TextView weatherText = null;
	private ImageView listImageView = null;
	private ImageView weatherImageView = null;
	TipsConfirmDialog offlineDialog = null;
	TipsConfirmDialog exitDialog = null;
	TipsConfirmDialog upgradeDialog = null;
	private TipsConfirmDialog firstUpgradeDialog = null;
	private TipsConfirmDialog secondUpgradeDialog = null;
	private LoadingDialog loadingDialog = null;
	SettingsStore userAccount = null;
	/**
	 * Rows of DeviceData; appliancePhotos holds each row's photo at the same index, so both must
	 * change together.
	 */
	ArrayList appliances = null;
	private ArrayList appliancePhotos = null;
	ActivityMessageHandler handler = null;
	ApplianceMessageHandler actionHandler = null;
	UnbindDialog bindDialog = null;
	PasswordConfirmDialog deleteDialog = null;
	/**
	 * Cleared by stopLocalControl; bindDevicesService binds only while this is null.
	 */
	LocalBinder localControl = null;
	private ServiceConnection serviceConnection = null;
	ConfigStore configStore = null;
	Address networkStore = null;
	private WifiConfiguration wifiConfig = null;
	SBoxDevicesService devicesService = null;
	UserSession2 userSession = null;
	/**
	 * Holds the ApplianceScanTask thread started by a tap on a type-3 row.
	 */
	Thread controlThread = null;

	/**
	 * Returns null on any failure, since every Throwable from the request or the parse is
	 * swallowed; checkResponse reports that null as a network error.
	 */
	public static Element requestJson(JsonRequest request) {
		Element response = null;
		try {
			// Sets the shared client's main URL before every request, so a URL set elsewhere is
			// overwritten here.
			PortalClient.getInstance().setMainUrl(
					"http://portal.example:6819/PortalServer/Server");
			String str = PortalClient.getInstance().sendRequest(request);
			response = ElementConverter.toElement(str);
		} catch (Throwable e) {
		}
		return response;
	}

	private void initViews() {
		this.setContentView(R.layout.appliance_list);
		this.addressText = ((TextView) this
				.findViewById(R.id.appliance_show_address));
		this.temperatureText = ((TextView) this
				.findViewById(R.id.appliance_show_temperature));
		this.humidityText = ((TextView) this
				.findViewById(R.id.appliance_show_humidity));
		this.humidityNumberText = ((TextView) this
				.findViewById(R.id.appliance_humidity_number));
		this.weatherText = ((TextView) this
				.findViewById(R.id.appliance_show_weather));
		this.applianceListView = ((ListView) this
				.findViewById(R.id.appliance_listview));
		// 还要将applianceListView设置长按事件
		this.applianceListView.setOnItemClickListener(this);
		this.applianceListView
				.setOnItemLongClickListener(new ApplianceLongClickListener(this));
	}

	/**
	 * Accepts codes 0..47 and otherwise redraws with the previous code; for example,
	 * updateWeather(60) with the default kept shows the cloudy icon and entry 26 of the text
	 * array.
	 */
	final void updateWeather(int weather) {
		if ((weather >= 0) && (weather <= 47)) {
			this.weatherCode = weather;
		}
		switch (this.weatherCode) {
		case 8:
		case 9:
		case 10:
		case 11:
			this.weatherImageView.setBackgroundResource(R.drawable.light_rain);
			break;
		case 31:
			this.weatherImageView
					.setBackgroundResource(R.drawable.night_fine);
			break;
		case 32:
			this.weatherImageView.setBackgroundResource(R.drawable.sunny);
			break;
		case 33:
		case 34:
			this.weatherImageView
					.setBackgroundResource(R.drawable.overcast_to_clear);
			break;
		case 0:
		case 1:
		case 2:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			this.weatherImageView.setBackgroundResource(R.drawable.cloudy);
			break;
		case 3:
		case 4:
		case 36:
		case 37:
		case 38:
		case 43:
		case 45:
			this.weatherImageView.setBackgroundResource(R.drawable.thunder);
			break;
		case 17:
		case 18:
			this.weatherImageView.setBackgroundResource(R.drawable.hailstone);
			break;
		case 12:
		case 13:
		case 14:
			this.weatherImageView.setBackgroundResource(R.drawable.light_snow);
			break;
		case 5:
		case 6:
		case 7:
			this.weatherImageView.setBackgroundResource(R.drawable.sleet);
			break;
		case 15:
		case 16:
		case 39:
		case 40:
		case 41:
		case 42:
		case 44:
			this.weatherImageView.setBackgroundResource(R.drawable.heavy_snow);
			break;
		case 19:
		case 20:
		case 21:
		case 22:
			this.weatherImageView.setBackgroundResource(R.drawable.fog);
			break;
		default:
			break;
		}
		// The index is always within 0..47 after the guard above, so weather_state_array must hold
		// at least 48 entries.
		String[] sArray = getResources().getStringArray(
				R.array.weather_state_array);
		// 设置显示天气
		String weatherState = sArray[this.weatherCode];
		this.weatherText.setText(weatherState);
	}

	/**
	 * Posts the value under the key "result" to handler; the confirm button uses it to pass an
	 * appliance id with messages 132 and 133.
	 */
	private void sendResultMessage(int what, String address) {
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("result", address);
		message.setData(bundle);
		this.handler.sendMessage(message);
	}

	/**
	 * The target screen is chosen by the list's applianceType, not by the tapped row; position
	 * travels with the intent so onActivityResult can update that row.
	 */
	final void openApplianceControl(int pos, String applianceId,
			String controlType, String appliance_model, String controlAddr) {
		Intent intent = new Intent();
		intent.putExtra("appliance_id", applianceId);
		intent.putExtra("control_type", controlType);
		intent.putExtra("appliance_model", appliance_model);
		intent.putExtra("appliance_ip", controlAddr);
		intent.putExtra("position", pos);
		intent.putExtra("offline", this.isOffline);

		if ("norvino".equals(applianceType)) {
			intent.setClass(ApplianceListActivity.this,
					NorviNoHomeActivity.class);
		} else if ("aircon".equals(applianceType)) {
			intent.setClass(ApplianceListActivity.this,
					AirconSettingActivity.class);
		} else if ("purify".equals(applianceType)) {
			intent.setClass(ApplianceListActivity.this,
					PurifySettingActivity.class);
		} else if ("dehumidifier".equals(applianceType)) {
			intent.setClass(ApplianceListActivity.this,
					DehumidifierSettingActivity.class);
		} else if ("hotfan".equals(applianceType)) {
			intent.setClass(ApplianceListActivity.this,
					HotfanSettingActivity.class);
			// Passes the stored appliance's getMac(), the field that onActivityResult overwrites
			// with a returned alias.
			intent.putExtra("hotfanNikename", ApplianceDatabase.getInstance(this).getAppliance(applianceId).getMac());
		}
		startActivityForResult(intent, 0x37);
	}

	/**
	 * Offers the module version that the device service's check stored for the appliance
	 * ("app_version"), until the user takes it (is_upgrading) or declines it (is_reminded).
	 */
	final void offerUpgrade(String applianceId) {
		String version = this.localControl.getDeviceInfo(applianceId, "app_version");
		// Only one first upgrade dialog is open at a time; its tip keeps the appliance id so the
		// cancel and confirm buttons know which device to flag.
		if ((this.firstUpgradeDialog == null) && (!ToastUtil.isEmpty(version))
				&& (!"1".equals(this.localControl.getDeviceInfo(applianceId, "is_reminded")))
				&& (!"1".equals(this.localControl.getDeviceInfo(applianceId, "is_upgrading")))) {
			this.firstUpgradeDialog = DialogFactory.showTipsDialogWithId(this, this,
					getString(R.string.module_upgrade_offer, version), -1);
			this.firstUpgradeDialog.setTip(applianceId);
		}
	}

	/** Sends the checked upgrade: its file's size (the version row's note), crc (remark) and path. */
	final void sendUpgrade(CdnController cdn, String applianceId) {
		cdn.sendUpgrade(this.localControl.getDeviceInfo(applianceId, "note"),
				this.localControl.getDeviceInfo(applianceId, "remark"),
				this.localControl.getDeviceInfo(applianceId, "storge_path"));
	}

	/**
	 * Posts message 101 to handler with the error text under "delete_error".
	 */
	final void showDeleteError(String errorInfo) {
		Bundle data = new Bundle();
		data.putString("delete_error", errorInfo);
		Message msg = Message.obtain(this.handler, 101);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Synchronized so two reconnects can't interleave their teardown; the handler is detached
	 * first so the old connection delivers no more messages, then ApplianceConnectRunnable
	 * connects on its own thread.
	 */
	final synchronized void reinitControlSocket(String controlAddr,
			int controlPort, String controlType) {
		Log.d("ApplianceListActivity", controlType+ " , reinit Control Socket to : " + controlAddr);
		if (this.localControl != null) {
			this.localControl.setHandler(null);
			this.localControl.stopUpdate();
			this.localControl.disconnectAppliance(controlType);
		}
		new Thread(new ApplianceConnectRunnable(this, controlAddr, controlPort,
				controlType)).start();
	}

	/**
	 * True only when "resultinfo" has result "success" in any letter case; for example, result
	 * "fail" with error_reason "busy" posts "busy" through showDeleteError and returns false.
	 */
	final boolean checkResponse(Element response, int errorCode) {
		boolean isChecked = false;
		if (response == null) {
			showDeleteError(getString(R.string.error_network));
		} else {
			Element resultInfoElement = response.getChild("resultinfo");
			if (resultInfoElement == null) {
				showDeleteError(getString(R.string.error_network));
			} else {
				String result = resultInfoElement.getAttributeValue("result");
				if ((true == "success".equalsIgnoreCase(result))) {
					isChecked = true;
				} else {
					showDeleteError(response.getChild("resultinfo").getAttributeValue(
							"error_reason"));
				}
			}
		}
		return isChecked;
	}

	final void dismissLoading() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	/**
	 * Reuses the open loading dialog if there is one; the layout -1, -2 is match-parent width and
	 * wrap-content height.
	 */
	final void showLoading(int resource) {
		if (this.loadingDialog == null)
			this.loadingDialog = new LoadingDialog(this, R.style.MyLoading);
		if (this.loadingDialog == null)
			return;
		this.loadingDialog.show();
		Window window = this.loadingDialog.getWindow();
		window.setLayout(-1, -2);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		this.loadingDialog.setTipsText(resource);
	}

	/**
	 * Loads the photo for each row by the row's getName(), in list order, so appliancePhotos lines
	 * up with appliances.
	 */
	private void loadAppliances() {
		ApplianceDatabase db = ApplianceDatabase.getInstance(this);
		this.appliances = db.getAppliances(this.applianceType);

		this.appliancePhotos = new ArrayList();
		String applianceId = null;
		for (Iterator iterator = this.appliances.iterator(); iterator
				.hasNext();) {
			DeviceData data = (DeviceData) iterator.next();
			applianceId = data.getName();
			this.appliancePhotos.add(db.getPhoto(applianceId));
		}
		refreshAdapter();
	}

	/**
	 * Posts message 102 to handler carrying the row position under "position".
	 */
	final void sendPositionMessage(int position) {
		Bundle data = new Bundle();
		data.putInt("position", position);
		Message msg = Message.obtain(this.handler, 102);
		msg.setData(data);
		msg.sendToTarget();
	}

	final void refreshAppliances() {
		if (!this.isListUpToDate)
			new Thread(new RefreshTask(this)).start();
	}

	/**
	 * The adapter is built once around these lists; after that only notifyDataSetChanged is
	 * called, so the list objects must be changed in place, not replaced.
	 */
	final void refreshAdapter() {
		if (this.appliances == null) {
			ApplianceDatabase db = ApplianceDatabase.getInstance(this);
			this.appliances = db.getAppliances(this.applianceType);
		}
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter = new ApplianceListAdapter(this, this.appliancePhotos,
					this.appliances, this, this);
			this.applianceListView.setAdapter(this.adapter);
		}
	}

	/**
	 * Needs both the connection and the binder; clearing localControl lets the next onResume bind
	 * again.
	 */
	private void stopLocalControl() {
		if ((this.serviceConnection != null) && (this.localControl != null)) {
			this.localControl.setHandler(null);
			this.localControl.stopUpdate();
			unbindService(this.serviceConnection);
			this.localControl = null;
		}
	}

	/**
	 * Binds only when not already bound; setPackage keeps the intent resolving inside this app,
	 * and an ApplianceLoadTask starts with every bind.
	 */
	private void bindDevicesService() {
		if ((this.serviceConnection != null) && (this.localControl == null)) {
			Intent intent = new Intent(
					"com.sd.android.livehome.appliance.SBoxDevicesService");
			intent.setPackage(getPackageName());
			bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
			new Thread(new ApplianceLoadTask(this)).start();
		}
	}

	/**
	 * The position comes from the delete dialog's first value, set from bindDialog's selected
	 * option; offline, it goes straight to message 102 without a server call.
	 */
	final void deleteApplianceBind() {
		int position = this.deleteDialog.getFirstValue();
		if (this.isOffline) {
			sendPositionMessage(position);
		} else {
			showLoading(R.string.delete_bind_info);
			new Thread(new DeleteApplianceRunnable(this, position)).start();
		}
	}

	final void deleteLocalBind() {
		int position = this.deleteDialog.getFirstValue();
		// A row whose firmware is "Local" has no remote bind, so it is removed through message 102
		// without the unbind thread.
		boolean isAP = "Local".equals(((DeviceData) this.appliances
				.get(position)).getFirmware());
		if (isAP) {
			sendPositionMessage(position);
		} else {
			showLoading(R.string.delete_bind_info);
			new Thread(new UnbindApplianceRunnable(this, position)).start();
		}
	}

	/**
	 * Handles replies from openApplianceControl: a returned alias is written into the row's mac
	 * field and photosrc replaces that row's photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x37:
			if (data != null) {
				String alias = data.getStringExtra("alias");
				String photosrc = data.getStringExtra("photosrc");
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					DeviceData ad = (DeviceData) this.appliances.get(position);
					if ((ad != null) && (alias != null)) {
						ad.setMac(alias);

						this.appliances.set(position, ad);
					}
					this.appliancePhotos.set(position, photosrc);

					this.adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the service's updates before leaving; the unbind itself still happens in onPause.
		if (this.localControl != null)
			this.localControl.stopUpdate();
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView != null) {
			// Each toggle's tag carries its row position.
			int position = ((Integer) buttonView.getTag()).intValue();
			switch (buttonView.getId()) {
			case R.id.home_item_show_power_tb:
				DeviceData ad = (DeviceData) this.appliances.get(position);
				// A toggle that already matches the row's stored state starts no command and
				// changes nothing.
				if (isChecked == ad.isEnabled())
					break;
				this.isListUpToDate = false;
				final String applianceId = ad.getName();
				if (this.localControl != null) {
					new Thread(new ApplianceRefreshTask(this, applianceId,
							isChecked)).start();
				}
				// The row's state changes even with no service bound, in which case no command is
				// sent.
				ad.setEnabled(isChecked);
				refreshAdapter();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The three delete buttons differ only in the second value: 0 here and for the own-bind
		// button, 1 for delete-all.
		case R.id.dialog_delete_bind_btn:
			this.deleteDialog.setFirstValue(this.bindDialog.getSelectedOption());
			this.deleteDialog.setSecondValue(0);
			this.bindDialog.dismiss();
			this.deleteDialog.show();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's password field bring up the soft
			// keyboard.
			this.deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.dialog_delete_oneself_bind:
			this.deleteDialog.setFirstValue(this.bindDialog.getSelectedOption());
			this.deleteDialog.setSecondValue(0);
			this.bindDialog.dismiss();
			this.deleteDialog.show();
			this.deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.dialog_delete_all_bind:
			this.deleteDialog.setFirstValue(this.bindDialog.getSelectedOption());
			this.deleteDialog.setSecondValue(1);
			this.bindDialog.dismiss();
			this.deleteDialog.show();
			this.deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.delete_confirm_ok:
			// The typed password must equal the stored account password before message 103 starts
			// the delete.
			if (this.deleteDialog.getPassword().equals(this.userAccount.getPassword())) {
				this.handler.sendEmptyMessage(103);
			} else {
				ToastUtil.show(this, R.string.error_password_unsame, Toast.LENGTH_SHORT);
			}
			break;

		// Cancel is shared by every tips dialog; declining the first upgrade offer stores
		// is_reminded=1 so offerUpgrade doesn't offer it again.
		case R.id.cancel:
			if (this.upgradeDialog != null) {
				this.upgradeDialog.dismiss();
				this.upgradeDialog = null;
			}

			if (this.firstUpgradeDialog != null) {
				if ((this.localControl != null)
						&& (this.firstUpgradeDialog.getTip() != null))
					this.localControl.putDeviceInfo(this.firstUpgradeDialog.getTip(),
							"is_reminded", "1");
				this.firstUpgradeDialog.dismiss();
				this.firstUpgradeDialog = null;
			}

			if (this.secondUpgradeDialog != null) {
				this.secondUpgradeDialog.dismiss();
				this.secondUpgradeDialog = null;
			}

			break;
		// Confirm on an upgrade dialog stores is_upgrading=1 and posts 132 or 133 with the
		// appliance id; confirm on the exit dialog finishes the activity.
		case R.id.confirm:
			if (this.upgradeDialog != null) {
				this.upgradeDialog.dismiss();
				this.upgradeDialog = null;
				WifiHelper.getInstance(null).enableWifi();
			}

			if (this.firstUpgradeDialog != null) {
				if ((this.localControl != null)
						&& (this.firstUpgradeDialog.getTip() != null))
					this.localControl.putDeviceInfo(this.firstUpgradeDialog.getTip(),
							"is_upgrading", "1");
				sendResultMessage(132, this.firstUpgradeDialog.getTip());
				this.firstUpgradeDialog.dismiss();
				this.firstUpgradeDialog = null;
			}

			if (this.secondUpgradeDialog != null) {
				if ((this.localControl != null)
						&& (this.secondUpgradeDialog.getTip() != null))
					this.localControl.putDeviceInfo(this.secondUpgradeDialog.getTip(),
							"is_upgrading", "1");
				sendResultMessage(133, this.secondUpgradeDialog.getTip());
				this.secondUpgradeDialog.dismiss();
				this.secondUpgradeDialog = null;
			}

			if (this.exitDialog != null) {
				this.exitDialog.dismiss();
				this.exitDialog = null;
				finish();
			}
			break;

		}
	}

	/**
	 * Any exception during setup finishes the activity; serviceConnection has to exist before
	 * onResume calls bindDevicesService.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Intent intent = getIntent();
			if (intent != null) {
				this.isOffline = intent.getBooleanExtra("offline", false);
				this.applianceType = intent.getStringExtra("APPLIANCETYPE");
				Log.d("ApplianceListActivity", "applianceType = "+this.applianceType);
			}

			// Called first with a context; every later WifiHelper call in this class passes null.
			WifiHelper.getInstance(this);
			initViews();

			this.listImageView = ((ImageView) findViewById(R.id.appliance_list_image));
			this.weatherImageView = ((ImageView) findViewById(R.id.appliance_cloudy));
			this.bindDialog = new UnbindDialog(this,
					R.style.RememberPasswordDialog, this);
			this.bindDialog.setShowBindButton(this.isOffline);
			this.userAccount = new SettingsStore(this);
			this.deleteDialog = new PasswordConfirmDialog(this,
					R.style.RememberPasswordDialog, this);
			this.actionHandler = new ApplianceMessageHandler(this);
			this.handler = new ActivityMessageHandler(this);
			loadAppliances();
			this.serviceConnection = new ApplianceServiceConnection(this);
			if (this.isOffline) {
				ActivityStack.getInstance().addActivity(this);
				this.listImageView.setVisibility(View.VISIBLE);
			} else {
				// Keeps the current SSID and its saved configuration so onResume can rejoin this
				// network after a device's access point.
				this.currentSsid = WifiHelper.getInstance(null).getCurrentSsid();
				this.wifiConfig = WifiHelper.getInstance(null).getConfiguration(
						this.currentSsid);
				new Thread(new ApplianceFetchTask(this)).start();
				ActivityStack.getInstance().addActivity(this);
			}

		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The row's type picks the path: 1 opens cloud control, 2 opens local control only when the
	 * service knows the device's IP, 3 starts a scan thread, and any other type posts 106 to
	 * actionHandler.
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View itemView, int position,
			long id) {
		DeviceData applianceDevice = (DeviceData) appliances.get(position);
		int type = applianceDevice.getType();
		selectedApplianceId = applianceDevice.getName();
		selectedApplianceModel = applianceDevice.getToken();
		if (1 == type) {
			Log.d("ApplianceListActivity", "start cdn control ...");
			openApplianceControl(position, selectedApplianceId, "cdn",
					selectedApplianceModel, null);
		} else if (2 == type) {
			if (localControl != null) {
				String controlAddr = localControl
						.getIp(selectedApplianceId);
				if ((controlAddr != null) && (controlAddr.length() != 0)) {
					Log.d("ApplianceListActivity",
							"STATUS_ON_LOCAL , start local network control ...");
					openApplianceControl(position, selectedApplianceId, "local",
							selectedApplianceModel, controlAddr);
				}
			}
		} else if (3 == type) {
			// A tap while the scan thread is alive shows a toast instead of starting a second
			// scan.
			if ((controlThread != null) && (controlThread.isAlive()))
				ToastUtil.show(this, R.string.ap_goin_error, Toast.LENGTH_SHORT);
			else if (controlThread == null) {
				controlThread = new Thread(
						new ApplianceScanTask(this, position));
				controlThread.start();
			}

		} else {
			if (this.offlineDialog != null) {
				this.offlineDialog.dismiss();
				this.offlineDialog = null;
			}
			this.actionHandler.sendEmptyMessage(106);
		}
	}

	/**
	 * Recycles the adapter's bitmaps and unbinds the service; failures are only logged.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			this.isResumed = false;
			this.adapter.recycleBitmaps();
			stopLocalControl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offline, a missing Wi-Fi connection posts message 121; online, a phone still on a device
	 * network is disconnected and rejoins the saved SSID if it differs, then message 111 is
	 * posted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			this.isResumed = true;
			this.applianceListView.setEnabled(true);
			bindDevicesService();
			if (this.isOffline) {
				if (!WifiHelper.getInstance(null).isWifiConnected()) {
					Message msg = new Message();
					msg.what = 121;
					this.handler.sendMessage(msg);
				}
			} else {
				if (WifiHelper.getInstance(null).isConnectedToDevice()) {
					WifiHelper.getInstance(null).disconnectIfDevice();
					if (this.wifiConfig != null) {
						String ssid = WifiHelper.getInstance(null)
								.getCurrentSsid();
						if ((ssid != null) && (!ssid.equals(this.currentSsid)))
							WifiHelper
									.getInstance(null)
									.connectSavedNetwork(this.wifiConfig);
					}
				}
				this.actionHandler.sendEmptyMessage(111);
			}
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}
}
