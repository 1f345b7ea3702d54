/*
 * Drives a settings screen where the user picks a device run mode, either one of three preset
 * buttons or a custom curve of 24 temperature and 24 humidity points, and edits custom curves on
 * two charts. onCreate reads the launch intent and shared preferences, builds the views and
 * default curves, restores custom curves from NorviNoHomeActivity's static session and device
 * list, and reselects the stored mode. onResume and onPause bind and unbind the device service.
 * Clicks go through onClick, which toggles an edit mode in which chart callbacks write points into
 * the ChannelGroup tagged on activeView. Curve creation, saving, renaming and deletion run on
 * background threads; the chosen mode lives in the "runmode" preference and modeStates tracks
 * which default curve names are taken.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.ApiResult;
import com.app.model.DeviceConfig;
import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.model.ChannelGroup;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.dialog.SaveSettingConfirmDialog;
import com.dorvadex.android.livehome.linechart.widget.ControlCallback;
import com.dorvadex.android.livehome.linechart.widget.ControlListener;
import com.dorvadex.android.livehome.linechart.widget.HumidityChartView;
import com.dorvadex.android.livehome.linechart.widget.HumidityYAxisChartView;
import com.dorvadex.android.livehome.linechart.widget.MyHorizentalScrollView;
import com.dorvadex.android.livehome.linechart.widget.TemperatureChartView;
import com.dorvadex.android.livehome.linechart.widget.TemperatureYAxisChartView;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;
import com.dorvadex.android.livehome.view.DoubleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick and edit the smart box's temperature and humidity curves.
 */
public class NorviNoSetActivity extends Activity
        implements View.OnClickListener, ControlListener, ControlCallback {
    /**
     * bindDevices binds only while this is null, and unbindDevices clears it after unbinding, so
     * it also serves as the "currently bound" flag.
     */
    public LocalBinder applianceBinder;
    public SBoxDevicesService devicesService;
    /**
     * Every use in this class is null-checked, so device mode switches and curve refreshes are
     * skipped while it is unset.
     */
    public NorviNoDevice norviNo;
    private ImageView closeIcon = null;
    private Button editorButton = null;
    View iconLayout;
    private View thirdModeLayout;
    LinearLayout customModeLayout;
    private View addCurveLayout;
    private Button teenagerButton = null;
    private Button middleagedButton = null;
    private Button elderButton = null;
    private ImageView backIcon = null;
    private ImageView tipIcon = null;
    private View chartBackground = null;
    /**
     * The mode button currently running, preset or custom. selectMode changes it only outside edit
     * mode, and after onCreate it is never null because selectModeByName always selects some
     * button.
     */
    private View lastView;
    InputMethodManager inputMethodManager;
    /**
     * Filled once by copyDefaults with copies of the default points.
     */
    LinkedList tempCache = new LinkedList();
    LinkedList humidityCache = new LinkedList();
    LinkedList temperatureList = new LinkedList();
    LinkedList humidityList = new LinkedList();
    private LinkedList defaultTemperatures;
    private LinkedList defaultHumidities;
    /**
     * Set by every chart callback and cleared by the editor, delete and add clicks and by
     * showSaveDialog; a custom curve click while it is set offers to save the previously active
     * curve first.
     */
    boolean dataChanged = false;
    boolean editing = false;
    /**
     * The curve being shown or edited. Unlike lastView it also changes in edit mode, and
     * onValueSet and onValueChange write into the ChannelGroup tagged on it.
     */
    View activeView;
    /**
     * The first curve added without restore is inserted without being selected; later ones are
     * selected at once.
     */
    boolean firstAdd = true;
    /**
     * Lets loadCustomCurves populate the layout only once.
     */
    private boolean pendingInit = true;
    /**
     * Makes the deviceList-null branch of applyRunMode run at most once.
     */
    private boolean runModeSet = false;
    /**
     * When set, finishRename shows a toast, pushes the new name to the server and clears it.
     */
    boolean renamed = false;
    /**
     * While false, every mode button click is refused with a failure toast.
     */
    boolean settingsReady = false;
    private LinkedList temperaturePoints = new LinkedList();
    private LinkedList humidityPoints = new LinkedList();
    TemperatureChartView temperatureChart;
    HumidityChartView humidityChart;
    private TemperatureYAxisChartView temperatureAxis;
    private HumidityYAxisChartView humidityAxis;
    private MyHorizentalScrollView temperatureScroll;
    private MyHorizentalScrollView humidityScroll;
    private UserSession2 userSession;
    String applianceId;
    private String applianceIp;
    private String runMode;
    private SharedPreferences prefs;
    SaveSettingConfirmDialog confirmDialog;
    private Intent launchIntent;
    private String dataDirectory;
    private SetServiceConnection serviceConnection;
    SetMessageHandler messageHandler;
    /**
     * True once persistCurve has written curve points to preferences; the back icon reloads the
     * charts from them only then, and clearPrefs resets it.
     */
    private boolean chartEdited = false;
    // curve name -> "1" when free, "2" when in use
    Map modeStates;

    private void addCurveButton(boolean restore, ChannelGroup expertModeBean) {
        // The child count includes the add layout, which is the last child; inserting at index - 1
        // keeps it last. With two curves and the add layout, index is 3 and the new row lands at
        // position 2.
        int index = customModeLayout.getChildCount();
        int count = index;
        View view = View.inflate(this, R.layout.double_edit_item, null);
        DoubleButton singerCurveButton = null;
        singerCurveButton = (DoubleButton) view
                .findViewById(R.id.bt_sb_custom_item);
        String iconName = null;
        // Restored curve path: the bean carries its own name and points.
        if (expertModeBean != null && restore) {
            // A curve with no points gets copies of the defaults so the charts and persistCurve
            // have 24 values; copies keep later edits off the default lists.
            if (expertModeBean.items == null || expertModeBean.items.size() <= 0) {
                expertModeBean.items = new LinkedList(defaultTemperatures);
                expertModeBean.history = new LinkedList(defaultHumidities);
            }
            singerCurveButton.setTag(expertModeBean);
            singerCurveButton.setText(expertModeBean.iconUrl);
            // Selecting the curve that matches the stored run mode makes it lastView before
            // loadRunMode calls selectModeByName.
            if (expertModeBean.iconUrl.equals(prefs.getString("runmode",
                    "Normal")))
                selectMode(singerCurveButton);
        } else {
            // The default name is the inflated button's text followed by count. With no curves
            // yet, count is 1; with one curve present it is 2.
            iconName = singerCurveButton.getText().toString() + count;
            // Guarantees deviceList is non-null from here on, so the deviceList-null branch of
            // applyRunMode no longer applies.
            if (NorviNoHomeActivity.deviceList == null)
                NorviNoHomeActivity.deviceList = new ArrayList();
            // find a default name that is not yet in use; with all of them in use no curve is added
            int tries = 0;
            // Only an exact "2" blocks a name, so names absent from modeStates count as free. Each
            // pass moves count 1 to 2 to 3 to 1, at most three passes: starting at 2 with names 2
            // and 3 taken, it tries 3 and then 1. A count outside 1 to 3 leaves the name unchanged
            // through every pass.
            while ("2".equals(modeStates.get(iconName)) && tries++ < 3) {
                switch (count) {
                case 1:
                    count++;
                    iconName = singerCurveButton.getText().toString() + count;
                    break;
                case 2:
                    count++;
                    iconName = singerCurveButton.getText().toString() + count;
                    break;
                case 3:
                    count = 1;
                    iconName = singerCurveButton.getText().toString() + count;
                    break;
                }
            }
            // All tried names taken: return before anything is added to the layout, dropping the
            // inflated view.
            if ("2".equals(modeStates.get(iconName)))
                return;
            // The name is marked taken and shown on this thread right after the task starts, so a
            // quick second add picks a different name.
            new Thread(new CurveAddTask(this, singerCurveButton, iconName,
                    restore, view)).start();
            modeStates.put(iconName, "2");
            singerCurveButton.setText(iconName);
        }
        singerCurveButton
                .setDoubleClickListener(new CurveGestureListener(this,
                        singerCurveButton));
        // Restored curves and the first added curve are inserted unselected; later adds are
        // selected, which in edit mode makes them activeView.
        if (restore || firstAdd) {
            customModeLayout.addView(view, index - 1);
            firstAdd = false;
        } else {
            customModeLayout.addView(view, index - 1);
            selectMode(singerCurveButton);
        }
    }

    /**
     * Rebuilds both charts from the points persistCurve stored, using 26 and 60 for missing keys;
     * a stored value that is not a number makes parseDouble throw.
     */
    private void loadCurvePoints() {
        temperaturePoints.clear();
        humidityPoints.clear();
        for (int i = 0; i < 24; i++)
            temperaturePoints.add(
                    i,
                    Double.parseDouble(prefs.getString(
                            "linechart_temperature_point_" + i, "26")));
        for (int i = 0; i < 24; i++)
            humidityPoints.add(
                    i,
                    Double.parseDouble(prefs.getString(
                            "linechart_humidity_point_" + i, "60")));
        temperatureChart.setSeriesData(temperaturePoints);
        humidityChart.setSeriesData(humidityPoints);
    }

    /**
     * Clears every key in the preferences file, "runmode" included, so reads fall back to their
     * defaults until selectMode, the close click or onDestroy writes the mode again.
     */
    private void clearPrefs() {
        prefs.edit().clear().commit();
        chartEdited = false;
    }

    /**
     * Acts only when bound. Updates are stopped and the handler detached before unbinding, and
     * applianceBinder is cleared so the next bindDevices binds again.
     */
    private void unbindDevices() {
        if (serviceConnection != null && applianceBinder != null) {
            applianceBinder.stopUpdate();
            applianceBinder.setHandler((Handler) null);
            unbindService(serviceConnection);
            applianceBinder = null;
        }
    }

    /**
     * Binds only when not already bound; BIND_AUTO_CREATE starts the service if needed, and
     * setPackage makes the action intent explicit, as bindService requires on current Android.
     * SetActivityWaitBinderTask starts on its own thread right after the bind request.
     */
    private void bindDevices() {
        if (serviceConnection != null && applianceBinder == null) {
            Intent comm = new Intent(
                    "com.sd.android.livehome.appliance.SBoxDevicesService");
            comm.setPackage(this.getPackageName());
            bindService(comm, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d("NorviNoSetActivity", "bindApplianceControl , norvino");
            new Thread(new SetActivityWaitBinderTask(this)).start();
        }
    }

    // Creates a curve with the default points; with a session it is saved on the server first.
    ChannelGroup buildCurve(String iconName) {
        // On the session path this blocks for the server call and, on an empty reply, an extra 500
        // ms sleep, so it is unsuited to the main thread.
        ChannelGroup expertobean = null;
        if (NorviNoHomeActivity.userSession == null) {
            expertobean = new ChannelGroup();
            expertobean.items = new LinkedList(defaultTemperatures);
            expertobean.history = new LinkedList(defaultHumidities);
            expertobean.iconUrl = iconName;
        } else {
            expertobean = new ChannelGroup();
            ArrayList tempDatas = new ArrayList(defaultTemperatures);
            ArrayList humiDatas = new ArrayList(defaultHumidities);
            String message = null;
            try {
                // A non-empty reply becomes the curve's url; a null or empty reply or any
                // Throwable makes the method return null.
                message = NorviNoHomeActivity.userSession.saveCurve(null, applianceId, iconName,
                        tempDatas, humiDatas);
                if (message == null || "".equals(message)) {
                    Thread.sleep(500);
                } else {
                    expertobean.url = message;
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
                Log.e("NorviNoSetActivity", "" + e1.getMessage());
            }
            if (message == null || "".equals(message)) {

                Log.i("NorviNoSetActivity", "\u66f2\u7ebf\u4fdd\u5b58\u5931\u8d25");
                expertobean = null;
            } else {
                Log.i("NorviNoSetActivity", "\u66f2\u7ebf\u4fdd\u5b58\u6210\u529f:" + iconName);
                // Once the server has stored the curve, the device is asked to refresh its curve
                // list.
                if (norviNo != null) {
                    norviNo.refreshCurves();
                }
                // Only the server path sets name to the appliance id; the local path leaves name
                // and url unset.
                expertobean.name = applianceId;
                expertobean.items = new LinkedList(defaultTemperatures);
                expertobean.history = new LinkedList(defaultHumidities);
                expertobean.iconUrl = iconName;
            }
        }
        return expertobean;
    }

    /**
     * Makes the intent's "runmode" extra the current mode, overwriting the stored value when they
     * differ, then restores custom curves and selects the matching button. The extra must be
     * present, since equals is called on it. Example: stored "Child", extra "Old" gives preference
     * "Old" and selects the elder button.
     */
    private void loadRunMode() {
        String string = launchIntent.getStringExtra("runmode");
        runMode = prefs.getString("runmode", "Normal");
        if (!string.equals(runMode)) {
            runMode = string;
            prefs.edit().putString("runmode", string).commit();
        }
        loadCustomCurves();
        // During onCreate lastView is still null here, so all three presets get dark text until
        // selectModeByName highlights one.
        setButtonText(lastView);
        selectModeByName(runMode);
        updateTipIcon();
    }

    /**
     * Looks up views, sets chart ranges and listeners, then builds the default curves. The default
     * builders push data straight into the charts, so they must run after the charts are found.
     */
    private void initViews() {
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        closeIcon = (ImageView) findViewById(R.id.iv_sb_black);
        editorButton = (Button) findViewById(R.id.bt_sb_editor);
        iconLayout = findViewById(R.id.rl_sb_icon);
        iconLayout.setVisibility(View.INVISIBLE);
        customModeLayout = (LinearLayout) findViewById(R.id.rl_sb_custom_mode);
        thirdModeLayout = findViewById(R.id.rl_sb_third_mode);
        // The delete icon lives inside iconLayout, which stays invisible outside edit mode.
        deleteIcon = (ImageView) iconLayout.findViewById(R.id.iv_sb_delete);
        teenagerButton = (Button) findViewById(R.id.bt_sb_teenagermode);
        middleagedButton = (Button) findViewById(R.id.bt_sb_middleagedmode);
        elderButton = (Button) findViewById(R.id.bt_sb_theeldermode);
        addCurveLayout = findViewById(R.id.fl_sb_custom_add);
        chartBackground = (RelativeLayout) findViewById(R.id.rl_sb_show_temp_huimi_curve_bg);
        backIcon = (ImageView) findViewById(R.id.iv_sb_back);
        tipIcon = (ImageView) findViewById(R.id.iv_sb_tip_connect);
        temperatureChart = (TemperatureChartView) findViewById(R.id.view_temperature);
        humidityChart = (HumidityChartView) findViewById(R.id.view_humidity);
        temperatureChart.setOnDispatchTemperatureDataListener(this);
        humidityChart.setOnDispatchHumidityDataListener(this);
        temperatureAxis = (TemperatureYAxisChartView) findViewById(R.id.view__temerature_y_axis);
        humidityAxis = (HumidityYAxisChartView) findViewById(R.id.view_humidity_y_axis);
        // The default curves, 25 to 27 degrees and 50 to 60 percent, fall within these chart
        // ranges.
        temperatureChart.setTemperatureRange(18.0, 32.0);
        humidityChart.setHumidityRange(40.0, 75.0);
        temperatureScroll = (MyHorizentalScrollView) findViewById(R.id.temperature_horizentalscrollview);
        humidityScroll = (MyHorizentalScrollView) findViewById(R.id.humidity_horizentalscrollview);
        // setPadding takes raw pixels, so this 70 px left inset does not scale with screen
        // density.
        humidityScroll.setPadding(70, 0, 0, 0);
        temperatureScroll.setPadding(70, 0, 0, 0);

        closeIcon.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        teenagerButton.setOnClickListener(this);
        middleagedButton.setOnClickListener(this);
        elderButton.setOnClickListener(this);
        addCurveLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // copyDefaults must follow the two builders because it reads the lists they create.
        initTemperatureData();
        initHumidityData();
        copyDefaults();
    }

    /**
     * All three default curve names start free ("1"); this must run before loadCustomCurves or
     * addCurveButton reads modeStates.
     */
    private void initModeStates() {
        modeStates = new HashMap();
        modeStates.put(getString(R.string.self_1), "1");
        modeStates.put(getString(R.string.self_2), "1");
        modeStates.put(getString(R.string.self_3), "1");
    }

    /**
     * Opens the private preferences file, creates the service connection and message handler, and
     * reads the appliance id and address from the intent.
     */
    private void initData() {
        SettingsStore settingStore = new SettingsStore(this);
        prefs = getSharedPreferences("NorviNoHomeActivity",
                Context.MODE_PRIVATE);
        dataDirectory = Environment.getExternalStorageDirectory()
                + "/smarthome";
        serviceConnection = new SetServiceConnection(this);
        // A failed login is only logged and leaves this class's userSession null; the curve code
        // reads NorviNoHomeActivity.userSession instead.
        try {
            userSession = UserSession2.init(settingStore.getUserName(),
                    settingStore.getPassword(),
                    "http://portal.example:6819/PortalServer/Server");
        } catch (Throwable e1) {
            e1.printStackTrace();
            Log.e("NorviNoSetActivity", "" + e1.getMessage());
        }
        launchIntent = getIntent();
        applianceId = launchIntent.getStringExtra("appliance_id");
        applianceIp = launchIntent.getStringExtra("appliance_ip");
        messageHandler = new SetMessageHandler(this);
    }

    /**
     * Shows the chosen button's curve or preset picture. Outside edit mode it also highlights the
     * button, un-highlights the previous one, updates runMode and lastView and stores the mode.
     * Example: tapping a custom curve named "A" while not editing sets runMode to "A", writes it
     * to "runmode" and switches the device to it.
     */
    void selectMode(View view) {
        if (view != null) {
            ChannelGroup expertModeBean;
            if (view instanceof DoubleButton) {
                chartBackground.setVisibility(View.VISIBLE);
                tipIcon.setVisibility(View.GONE);
                expertModeBean = (ChannelGroup) ((DoubleButton) view).getTag();
                // An untagged curve button falls back to the default curves.
                if (expertModeBean == null) {
                    humidityChart.setSeriesData(defaultHumidities);
                    temperatureChart.setSeriesData(defaultTemperatures);
                } else {
                    humidityChart.setSeriesData(expertModeBean.history);
                    temperatureChart.setSeriesData(expertModeBean.items);
                    // The device mode switches only outside edit mode, so moving between curves
                    // while editing leaves the device alone.
                    if (!editing && norviNo != null) {
                        norviNo.switchMode(expertModeBean.iconUrl,
                                expertModeBean.url);
                    }
                }
            } else {
                chartBackground.setVisibility(View.GONE);
                tipIcon.setVisibility(View.VISIBLE);
            }
            // In edit mode only activeView and the chart background change; highlight, lastView
            // and the stored mode are left as they were.
            if (editing) {
                activeView = view;
                updateChartBackground(activeView);
            } else {
                // The add layout never receives the selected background.
                if (view.getId() != R.id.fl_sb_custom_add)
                    view.setBackgroundResource(R.drawable.sms_mode_nt_bg_blue);
                if (lastView != null) {
                    if (lastView != view) {
                        lastView.setBackgroundResource(R.drawable.sms_mode_bt_bg);
                        if (lastView instanceof DoubleButton)
                            ((DoubleButton) lastView)
                                    .setTextColor(Color.DKGRAY);
                        else
                            ((Button) lastView).setTextColor(Color.DKGRAY);
                    }
                }
                if (view instanceof DoubleButton) {
                    ((DoubleButton) view).setTextColor(Color.WHITE);
                    // A custom curve's mode name is its button text, while a preset's is the
                    // string in its tag; onDestroy stores the same two forms.
                    runMode = ((DoubleButton) view).getText().toString();
                    activeView = view;
                } else if (view instanceof Button) {
                    ((Button) view).setTextColor(Color.WHITE);
                    runMode = (String) view.getTag();
                }
                lastView = view;
                // commit writes synchronously, so the mode is on disk before the method returns.
                prefs.edit().putString("runmode", runMode).commit();
            }
        }
    }

    /**
     * Prompts once per batch of edits: dataChanged is cleared as soon as the dialog appears, and
     * the view goes to ConfirmCancelClickListener.
     */
    private void showSaveDialog(View view) {
        if (dataChanged) {
            confirmDialog = new SaveSettingConfirmDialog(
                    this,
                    R.style.RememberPasswordDialog,
                    new ConfirmCancelClickListener(this, view));
            confirmDialog.show();
            dataChanged = false;
        }
    }

    /**
     * Reconciles the stored mode with runMode. When deviceList is still null, the intent's mode is
     * written once and loadCustomCurves is called, which adds nothing unless deviceList has been
     * set by then.
     */
    final void applyRunMode() {
        String runmode = prefs.getString("runmode", "Normal");
        if (NorviNoHomeActivity.deviceList == null) {
            if (!runModeSet) {
                runModeSet = true;
                prefs.edit()
                        .putString("runmode",
                                launchIntent.getStringExtra("runmode"))
                        .commit();
                loadCustomCurves();
            }
        }
        // runmode was read before the write above, so this compares the earlier stored mode with
        // the current runMode field and reloads on a mismatch.
        if (!runmode.equals(runMode))
            loadRunMode();
        // Re-applies the position-based chart background when a custom curve is active.
        if (activeView != null && activeView instanceof DoubleButton) {
            updateChartBackground(activeView);
        }
    }

    /**
     * Closes the save dialog if one was shown, then saves the curve on the given view.
     */
    final void dismissAndSave(View view) {
        if (confirmDialog != null)
            confirmDialog.dismiss();
        saveCurveIfNeeded(view);
    }

    /**
     * Ignores presets and untagged buttons; the save runs on its own thread with the same bean the
     * button holds, so the UI thread and the task share its point lists.
     */
    private void saveCurveIfNeeded(View view) {
        if (view instanceof DoubleButton) {
            ChannelGroup expertModeBean = (ChannelGroup) ((DoubleButton) view)
                    .getTag();
            if (expertModeBean != null) {
                new Thread(new CurveSaveTask(this, expertModeBean)).start();
            }
        }
    }

    /**
     * Requires lastView to be non-null, which holds after onCreate. A preset lastView keeps a
     * highlight (light background while editing, blue otherwise); a custom lastView keeps its own
     * look.
     */
    private void setEditingStyle(boolean isEdit) {
        if (isEdit) {
            teenagerButton
                    .setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
            middleagedButton
                    .setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
            elderButton
                    .setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
            teenagerButton.setTextColor(Color.DKGRAY);
            middleagedButton.setTextColor(Color.DKGRAY);
            elderButton.setTextColor(Color.DKGRAY);
            if (!(lastView instanceof DoubleButton)) {
                lastView.setBackgroundResource(R.drawable.sms_mode_nt_bg_lb);
                ((TextView) lastView).setTextColor(Color.WHITE);
            }
        } else {
            teenagerButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
            middleagedButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
            elderButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
            teenagerButton.setTextColor(Color.DKGRAY);
            middleagedButton.setTextColor(Color.DKGRAY);
            elderButton.setTextColor(Color.DKGRAY);
            if (!(lastView instanceof DoubleButton)) {
                lastView.setBackgroundResource(R.drawable.sms_mode_nt_bg_blue);
                ((TextView) lastView).setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Rebuilds the taken and free flags from the buttons currently in the layout. Names found are
     * removed first so the reset loop skips them, then marked "2". Example: with A, B and C in the
     * map and rows A and C present, A and C become "2" and B becomes "1"; names not in the map are
     * ignored.
     */
    final void updateModeStates() {
        List newkey = new ArrayList();
        // Stops before the last child, the add layout; every other child must be a LinearLayout
        // whose first child is the curve button.
        for (int i = 0; i < customModeLayout.getChildCount() - 1; i++) {
            Log.e("NorviNoSetActivity",
                    "" + customModeLayout.getChildAt(i).toString());
            LinearLayout customlayout = (LinearLayout) customModeLayout
                    .getChildAt(i);
            DoubleButton button = (DoubleButton) customlayout.getChildAt(0);
            if (modeStates.containsKey(button.getText().toString())) {
                modeStates.remove(button.getText().toString());
                newkey.add(button.getText().toString());
            }
        }
        Iterator iter = modeStates.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            modeStates.put(key, "1");
        }
        iter = newkey.iterator();
        while (iter.hasNext()) {
            modeStates.put((String) iter.next(), "2");
        }
    }

    /**
     * Sets the chart background matching the position of the given curve button.
     */
    private void updateChartBackground(View view) {
        // Only positions 0 to 2 set a background; a view found at a later position, or not found
        // at all, leaves it unchanged.
        for (int i = 0; i < customModeLayout.getChildCount(); i++) {
            if (customModeLayout.getChildAt(i) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) customModeLayout
                        .getChildAt(i);
                if (view == layout.getChildAt(0)) {
                    switch (i) {
                    case 0: {
                        chartBackground
                                .setBackgroundResource(R.drawable.temp_bg_1);
                        break;
                    }
                    case 1: {
                        chartBackground
                                .setBackgroundResource(R.drawable.temp_bg_2);
                        break;
                    }
                    case 2: {
                        chartBackground
                                .setBackgroundResource(R.drawable.temp_bg_3);
                        break;
                    }
                    }
                }
            }
        }
    }

    private void selectModeByName(String runmode2) {
        // The three preset names map to buttons; any other name is treated as a custom curve.
        if ("Normal".equals(runmode2)) {
            selectMode(middleagedButton);
        } else if ("Child".equals(runmode2)) {
            selectMode(teenagerButton);
        } else if ("Old".equals(runmode2)) {
            selectMode(elderButton);
        } else {
            // A custom mode is kept only if loadCustomCurves already selected that curve as
            // lastView; otherwise the middle-aged preset is used.
            if (lastView != null && lastView instanceof DoubleButton) {
                selectMode(lastView);
            } else {
                selectMode(middleagedButton);
            }
        }
    }

    private void initTemperatureData() {

        // 24 default temperature points, 25 to 27 degrees; every new or empty curve is built from
        // copies of this list.
        defaultTemperatures = new LinkedList();
        defaultTemperatures.add(26d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(27d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(26d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        defaultTemperatures.add(25d);
        temperatureChart.setSeriesData(defaultTemperatures);
    }

    private void initHumidityData() {

        // 24 default humidity points, 50 to 60 percent, paired by position with the temperature
        // defaults.
        defaultHumidities = new LinkedList();
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(60d);
        defaultHumidities.add(60d);
        defaultHumidities.add(60d);
        defaultHumidities.add(60d);
        defaultHumidities.add(60d);
        defaultHumidities.add(60d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(55d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        defaultHumidities.add(50d);
        humidityChart.setSeriesData(defaultHumidities);
    }

    private void copyDefaults() {
        // Fills the caches element by element, leaving them independent of the default lists.
        for (Iterator it = defaultTemperatures.iterator(); it.hasNext();) {
            double temp = (Double) it.next();
            tempCache.add(temp);
        }
        for (Iterator it = defaultHumidities.iterator(); it.hasNext();) {
            double temp = (Double) it.next();
            humidityCache.add(temp);
        }
    }

    /**
     * Shows the picture of the selected preset mode.
     */
    private void updateTipIcon() {
        // In edit mode, or when lastView is a custom curve, the picture stays as it is.
        if (!editing) {
            if (lastView != null) {
                switch (lastView.getId()) {
                case R.id.bt_sb_teenagermode: {
                    tipIcon.setBackgroundResource(R.drawable.teenager);
                    break;
                }
                case R.id.bt_sb_middleagedmode: {
                    tipIcon.setBackgroundResource(R.drawable.middleaged_bg);
                    break;
                }
                case R.id.bt_sb_theeldermode: {
                    tipIcon.setBackgroundResource(R.drawable.theelder);
                    break;
                }
                }
            }
        }
    }

    private void loadCustomCurves() {
        // Runs once, and only when both the static session and the device list exist.
        if (pendingInit && NorviNoHomeActivity.userSession != null
                && NorviNoHomeActivity.deviceList != null) {
            pendingInit = false;
            // deviceList must hold ApiResult entries and each result's items DeviceConfig entries,
            // or the casts throw.
            for (ApiResult result : (ArrayList<ApiResult>) NorviNoHomeActivity.deviceList) {
                ChannelGroup expertModeBean = new ChannelGroup();
                expertModeBean.name = result.getType();
                expertModeBean.url = result.getCode();
                expertModeBean.iconUrl = result.getMessage();
                // Only names already in modeStates are marked taken; other server names do not
                // affect default naming.
                if (modeStates.containsKey(result.getMessage()))
                    modeStates.put(result.getMessage(), "2");
                for (DeviceConfig deviceConfig : (ArrayList<DeviceConfig>) result
                        .getItems()) {
                    // Location holds the temperature and region the humidity; a value that is not
                    // a number throws NumberFormatException. This relies on a new ChannelGroup
                    // having non-null items and history.
                    Double temp = Double
                            .parseDouble(deviceConfig.getLocation());
                    Double humi = Double.parseDouble(deviceConfig.getRegion());
                    expertModeBean.items.add(temp);
                    expertModeBean.history.add(humi);
                }
                addCurveButton(true, expertModeBean);
            }
        }
    }

    public void setButtonText(View view) {
        // White text for the given preset and dark for the other two; any other view, null
        // included, darkens all three.
        if (view == teenagerButton) {
            teenagerButton.setTextColor(Color.WHITE);
            middleagedButton.setTextColor(Color.DKGRAY);
            elderButton.setTextColor(Color.DKGRAY);
        } else if (view == middleagedButton) {
            teenagerButton.setTextColor(Color.DKGRAY);
            middleagedButton.setTextColor(Color.WHITE);
            elderButton.setTextColor(Color.DKGRAY);
        } else if (view == elderButton) {
            teenagerButton.setTextColor(Color.DKGRAY);
            middleagedButton.setTextColor(Color.DKGRAY);
            elderButton.setTextColor(Color.WHITE);
        } else {
            teenagerButton.setTextColor(Color.DKGRAY);
            middleagedButton.setTextColor(Color.DKGRAY);
            elderButton.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    public void onToggle(boolean enable) {
        // Only marks the screen as changed.
        dataChanged = true;
    }

    /**
     * Stores an edited humidity point in the selected curve.
     */
    @Override
    public boolean onValueSet(int index, String time, double value) {
        // Humidity edits go into the bean's history list at index, replacing the old value. false
        // is returned when no curve is active or it has no bean, although dataChanged is set
        // either way; an index outside the list makes set throw.
        Log.i("NorviNoSetActivity", "index:" + index + "\uff0c\u5f53\u524d\u65f6\u95f4:" + time
                + ",\u6e7f\u5ea6:" + value);
        dataChanged = true;
        boolean isSucessed;
        if (activeView == null) {
            Log.i("NorviNoSetActivity", "Humidity \u4fdd\u5b58\u66f2\u7ebf\u5931\u8d25 : flagView = "
                    + activeView);
            isSucessed = false;
        } else {
            ChannelGroup expertModeBean = (ChannelGroup) activeView.getTag();
            if (expertModeBean == null) {
                Log.i("NorviNoSetActivity", "Humidity \u4fdd\u5b58\u66f2\u7ebf\u5931\u8d25 : expertModeBean = "
                        + expertModeBean);
                isSucessed = false;
            } else {
                double old = (Double) expertModeBean.history.set(index, value);
                // The list was already changed in place; re-tagging stores the same object.
                activeView.setTag(expertModeBean);
                isSucessed = true;
            }
        }
        return isSucessed;
    }

    @Override
    public void onPowerToggle(boolean enable) {
        // Only marks the screen as changed.
        dataChanged = true;
    }

    /**
     * Stores an edited temperature point in the selected curve.
     */
    @Override
    public boolean onValueChange(int index, String time, double value) {
        // Temperature edits go into the bean's items list under the same rules as onValueSet.
        Log.i("NorviNoSetActivity", "index:" + index + "\uff0c\u5f53\u524d\u65f6\u95f4:" + time
                + ",\u6e29\u5ea6:" + value);
        dataChanged = true;
        boolean isSucessed;
        if (activeView == null) {
            Log.i("NorviNoSetActivity",
                    "Temperature \u4fdd\u5b58\u66f2\u7ebf\u5931\u8d25 flagView=" + activeView);
            isSucessed = false;
        } else {
            ChannelGroup expertModeBean = (ChannelGroup) activeView.getTag();
            if (expertModeBean == null) {
                Log.i("NorviNoSetActivity", "Humidity \u4fdd\u5b58\u66f2\u7ebf\u5931\u8d25 : expertModeBean = "
                        + expertModeBean);
                isSucessed = false;
            } else {
                double old = (Double) expertModeBean.items.set(index, value);
                activeView.setTag(expertModeBean);
                isSucessed = true;
            }
        }
        return isSucessed;
    }

    private ImageView deleteIcon;

    @Override
    public void onClick(View view) {
        // Any click ends a pending rename first, unless it is on the curve being renamed.
        finishRename(view);
        switch (view.getId()) {
        case R.id.iv_sb_back:
            // The back icon reloads the charts from stored points only if persistCurve has run
            // since the last clearPrefs.
            if (chartEdited)
                loadCurvePoints();
            break;
        case R.id.iv_sb_black:
            // Stores the current mode before finishing with result code 100.
            prefs.edit().putString("runmode", runMode).commit();
            setResult(100);
            finish();
            break;
        case R.id.bt_sb_editor:
            // The editor button toggles edit mode; entering enables chart editing and locks the
            // presets, leaving saves and restores them.
            dataChanged = false;
            if (editing == false) {
                editing = true;
                chartBackground.setVisibility(View.VISIBLE);
                tipIcon.setVisibility(View.GONE);
                editorButton
                        .setText(getString(R.string.configuration_successful));
                iconLayout.setVisibility(View.VISIBLE);
                updateChartBackground(null);
                temperatureChart.setEditable(true);
                humidityChart.setEditable(true);
                teenagerButton.setClickable(false);
                middleagedButton.setClickable(false);
                elderButton.setClickable(false);
                setEditingStyle(true);
                if (!(activeView instanceof DoubleButton)) {
                    // More than one child means at least one curve sits before the add layout; the
                    // first curve becomes activeView and its points are shown without selectMode,
                    // so the device mode does not change.
                    if (customModeLayout.getChildCount() > 1) {
                        LinearLayout customLayout = (LinearLayout) customModeLayout
                                .getChildAt(0);
                        DoubleButton button = (DoubleButton) customLayout
                                .getChildAt(0);
                        activeView = button;
                        ChannelGroup expbean = (ChannelGroup) button.getTag();
                        if (expbean != null && expbean.items != null) {
                            temperatureChart.setSeriesData(expbean.items);
                            humidityChart.setSeriesData(expbean.history);
                        }
                    }
                }
                temperatureAxis.setHighlighted(true);
                humidityAxis.setHighlighted(true);
                temperatureChart.refreshLineColor();
                humidityChart.refreshLineColor();
            } else {
                // The active curve is saved in the background, then clearPrefs wipes the stored
                // mode and points.
                saveCurveIfNeeded(activeView);
                editing = false;
                clearPrefs();
                temperatureChart.setEditable(false);
                humidityChart.setEditable(false);
                temperatureAxis.setHighlighted(false);
                humidityAxis.setHighlighted(false);
                temperatureChart.refreshLineColor();
                humidityChart.refreshLineColor();
                thirdModeLayout.setBackgroundDrawable(null);
                iconLayout.setVisibility(View.INVISIBLE);
                editorButton.setText(getString(R.string.editor));
                // With a preset running, the charts are hidden again and its picture shown.
                if (!(lastView instanceof DoubleButton)) {
                    chartBackground.setVisibility(View.GONE);
                    tipIcon.setVisibility(View.VISIBLE);
                    updateTipIcon();
                }
                teenagerButton.setClickable(true);
                middleagedButton.setClickable(true);
                elderButton.setClickable(true);
                setEditingStyle(false);
                setButtonText(lastView);
            }
            break;
        case R.id.bt_sb_teenagermode:
            // The three presets share this flow: refused until settingsReady, then selected, and
            // the device switched using the tag string for both arguments.
            if (!settingsReady) {
                ToastUtil.show(this,
                        R.string.setting_fail,
                        Toast.LENGTH_SHORT);
                break;
            }
            selectMode(view);
            updateTipIcon();
            if (!editing && norviNo != null)
                norviNo.switchMode(view.getTag().toString(), view.getTag().toString());
            break;
        case R.id.bt_sb_middleagedmode:
            if (!settingsReady) {
                ToastUtil.show(this,
                        R.string.setting_fail,
                        Toast.LENGTH_SHORT);
                break;
            }
            selectMode(view);
            updateTipIcon();
            if (!editing && norviNo != null)
                norviNo.switchMode(view.getTag().toString(), view.getTag().toString());
            break;
        case R.id.bt_sb_theeldermode:
            if (!settingsReady) {
                ToastUtil.show(this,
                        R.string.setting_fail,
                        Toast.LENGTH_SHORT);
                break;
            }
            selectMode(view);
            updateTipIcon();
            if (!editing && norviNo != null)
                norviNo.switchMode(view.getTag().toString(), view.getTag().toString());
            break;
        case R.id.bt_sb_custom_item:
            if (!settingsReady) {
                ToastUtil.show(this,
                        R.string.setting_fail,
                        Toast.LENGTH_SHORT);
                break;
            }
            // Before switching curves, offers to save edits made on the previously active one.
            if (dataChanged)
                showSaveDialog(activeView);
            if (editing) {
                selectMode(view);
                updateTipIcon();
            } else {
                selectMode(view);
            }
            // selectMode sets activeView to the clicked custom button in both modes, so these are
            // the clicked curve's points, written to preferences by persistCurve.
            ChannelGroup expertModeBean = (ChannelGroup) activeView.getTag();
            if (expertModeBean != null) {
                Log.i("NorviNoSetActivity", "\u9009\u62e9\u81ea\u5b9a\u4e49\u66f2\u7ebf:"
                        + expertModeBean.iconUrl);
                persistCurve(expertModeBean);
            }
            break;
        case R.id.iv_sb_delete:
            dataChanged = false;
            // Deletion needs edit mode, an active curve other than the running one, not exactly
            // one curve left, and a session; the delete itself runs in the background.
            if (editing && activeView != lastView) {
                if (customModeLayout.getChildCount() != 2
                        && activeView != null
                        && NorviNoHomeActivity.userSession != null) {
                    new Thread(new CurveDeleteTask(this)).start();
                }
            } else if (lastView == activeView) {
            }
            break;
        case R.id.fl_sb_custom_add:
            // Curves can be added only in edit mode; otherwise a toast explains it.
            if (!editing) {
                ToastUtil.show(this,
                        R.string.add_curve_not_allow,
                        Toast.LENGTH_SHORT);
                break;
            }
            dataChanged = false;
            if (editing) {
                iconLayout.setVisibility(View.VISIBLE);
            } else {
                iconLayout.setVisibility(View.INVISIBLE);
            }
            addCurveButton(false, null);
            updateTipIcon();
            break;
        default:
            break;
        }
    }

    /**
     * Writes all 24 points of both lists as strings, the form loadCurvePoints parses back, and
     * marks chartEdited. Both lists must hold at least 24 values, or get throws; each put is
     * committed on its own.
     */
    private void persistCurve(ChannelGroup expertModeBean) {
        if (expertModeBean != null) {
            chartEdited = true;
            for (int i = 0; i < 24; i++) {
                prefs.edit().remove("linechart_temperature_point_" + i);
                prefs.edit()
                        .putString("linechart_temperature_point_" + i,
                                expertModeBean.items.get(i) + "").commit();
            }
            for (int i = 0; i < 24; i++) {
                prefs.edit().remove("linechart_humidity_point_" + i);
                prefs.edit()
                        .putString("linechart_humidity_point_" + i,
                                expertModeBean.history.get(i) + "").commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartboxset);
        ActivityStack.getInstance().addActivity(this);
        // Order matters: initData supplies prefs and the intent, initModeStates the name map,
        // initViews the views, and loadRunMode needs all three.
        initData();
        initModeStates();
        initViews();
        loadRunMode();
    }

    private void finishRename(View view) {
        // When focus leaves a custom curve button, it drops focus, hides the keyboard and is
        // disabled, which ends text entry on it.
        if (activeView instanceof DoubleButton) {
            if (activeView != view) {
                DoubleButton button = (DoubleButton) activeView;
                button.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(
                        button.getWindowToken(), 0);
                button.setEnabled(false);
                // Only a changed name is reported; the server rename runs in the background and
                // needs the static session.
                if (renamed) {
                    Toast.makeText(getApplicationContext(),
                            R.string.rename_succeed, Toast.LENGTH_SHORT)
                            .show();
                    renamed = false;
                    if (NorviNoHomeActivity.userSession != null) {
                        new Thread(new CurveRenameTask(this, button)).start();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding comes first; the stored mode then uses the tag for a preset and the text for a
        // custom curve, matching what selectMode writes.
        unbindDevices();
        messageHandler = null;
        if (lastView instanceof Button)
            prefs.edit()
                    .putString("runmode", ((Button) lastView).getTag().toString())
                    .commit();
        else if (lastView instanceof DoubleButton)
            prefs.edit()
                    .putString("runmode",
                            ((DoubleButton) lastView).getText().toString())
                    .commit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with bindDevices in onResume, so the service stays bound only while the screen is
        // in the foreground.
        unbindDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindDevices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initData already creates a connection; this guarantees one exists before onResume calls
        // bindDevices.
        if (serviceConnection == null) {
            serviceConnection = new SetServiceConnection(this);
        }
    }

}
