/*
 * Screen for a home hub. It shows four air readings in a grid, the hub's power and mute switches,
 * its run mode, and four appliance buttons whose look and tap behaviour follow each appliance's
 * state string. onCreate reads the hub id and IP from the launching intent, starts background
 * threads and builds the views. onResume binds SBoxDevicesService and onPause unbinds it, clearing
 * norviNo, so every method that checks norviNo does nothing in between. Results reach the UI
 * thread as messages on the handler, such as 101, 102 and 103. isInitial stays true until the user
 * touches power or mute; after that the load methods stop overwriting those switches, and any
 * onClick that reaches its end also starts a server fetch.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.adapter.AirItem;
import com.dorvadex.android.livehome.adapter.AirQualityAdapter;
import com.dorvadex.android.livehome.activity2.BaseActivity;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.dialog.LoadingDialog;
import com.dorvadex.android.livehome.dialog.PasswordConfirmDialog;
import com.dorvadex.android.livehome.dialog.UnbindDialog;
import com.dorvadex.android.livehome.session.ServerClient;
import com.dorvadex.android.livehome.session.UserSession;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * @ClassName: NorviNoHomeActivity
 * @Description: 智能盒子
 */
public class NorviNoHomeActivity extends BaseActivity implements View.OnLongClickListener
{
    // 用户信息
    SettingsStore accountInfo;

    // 底层本地保存用户信息
    private SharedPreferences prefs;

    // 连接服务
    private static ServiceConnection serviceConnection = null;

    // 控制设备
    LocalBinder applianceControl = null;

    // 智能盒子
    NorviNoDevice norviNo;

    // 智能盒子Service
    SBoxDevicesService devicesService = null;

    // 获取另一个服务的实例
    UserSession2 portalClient;

    ServerClient serverClient;

    // 设备List集合
    public static ArrayList deviceList;

    // 账号信息
    public static UserSession userSession;

    // GridView适配器
    private AirQualityAdapter airQualityAdapter;

    /**
     * Holds exactly four AirItem slots once refreshAirQuality first runs, in order temperature,
     * humidity, comfort and air quality; the grid adapter is built on this same list.
     */
    private List airQualityItems;

    ToggleButton switchToggle = null;

    private ImageView houseIcon = null;

    private Button airconButton = null;

    private Button dehumidifierButton = null;

    private Button purifierButton = null;

    private Button hotFanButton = null;

    private GridView airQualityGrid;

    boolean isInitial = true;// 用于判断两个开关按钮第一次进入activity时不产生onclick事件

    boolean isSettingEnabled = false;// 是否允许进入场景设置

    private LoadingDialog loadingDialog = null;

    private PopupWindow bindTipPopup;

    /**
     * The four popup size fields are filled by createBindTipPopup each time the bind tip is built.
     */
    private int screenWidth;

    private int screenHeight;

    private int popupWidth;

    private int popupHeight;

    /**
     * Each appliance state is "nosa" (nothing bound), "controllable", "uncontrollable" or another
     * value. All four start as "nosa", so hasAnyAppliance is false until real states are loaded.
     */
    private String airconState = "nosa";

    private String purifierState = "nosa";

    private String dehumidifierState = "nosa";

    private String hotFanState = "nosa";

    private Animation tipAnimation;

    private UnbindDialog controlDialog;

    /**
     * Starts as the intent that launched this screen. The house-mode click reuses it with
     * setClass, so its original extras travel along to NorviNoSetActivity.
     */
    private Intent navIntent = null;

    boolean isReady = true;

    PasswordConfirmDialog deleteBindDialog;

    /**
     * Receives message 0 from refreshAll, 101 from sendDeleteResult, 102 from sendBindResult and
     * 103 after a correct delete password. It is set to null in onDestroy.
     */
    protected HomeMessageHandler handler;

    private LinearLayout houseModeLayout;

    private LinearLayout showHomeLayout;

    private String runMode;

    private TextView runModeLabel;

    /**
     * applianceId and applianceIp come from the "appliance_id" and "appliance_ip" intent extras. A
     * null IP makes every appliance tap show the router_diff toast instead.
     */
    String applianceId = null;

    String applianceIp = null;

    String applianceName = null;

    private ImageView muteIcon;

    private TextView muteLabel;

    TextView switchLabel;

    /**
     * Shown together with the bind-tip popup and hidden again when toggleBindTip dismisses it.
     */
    View coverView;

    void deleteBinding(int index)
    {
        // The loading dialog stays up until dismissLoading is called. The unbind work runs off the
        // UI thread so the screen is not blocked.
        showLoading(R.string.delete_bind_info);
        new Thread(new UnbindApplianceTask(this, index)).start();
    }

    /**
     * Index is 1 for aircon, 2 for dehumidifier, 3 for purifier and 4 for hotfan, in both onClick
     * and onLongClick. For a "nosa" state any tap opens binding. A bound appliance reacts only to
     * a long press, and a short tap on it does nothing.
     */
    private void handleApplianceTap(final int index, String type, String state, boolean longClick)
    {
        if (applianceIp != null)
        {
            if ("nosa".equals(state))
            {
                navIntent = new Intent(this, BindingActivity.class);
                navIntent.putExtra("norvinoID", applianceId);
                navIntent.putExtra("applianceType", type);
                navIntent.putExtra("applianceIp", applianceIp);
                startActivity(navIntent);
            }
            else if (longClick && "controllable".equals(state))
            {
                // The selected index is stored in the dialog so its delete buttons can read it
                // back through getSelectedOption.
                controlDialog.setSelectedOption(index);
                controlDialog.show();
            }
            else if (longClick && "uncontrollable".equals(state))
            {
                controlDialog.setSelectedOption(index);
                controlDialog.show();
            }
        }
        else
        {
            ToastUtil.showToast(this, R.string.router_diff, Toast.LENGTH_SHORT);
        }
    }

    private void setRunModeText(String mode)
    {
        // Maps the three known mode keys to localized labels. The literal string "null" means a
        // custom mode, and any other name is shown as it is.
        if ("Normal".equals(mode))
        {
            runModeLabel.setText(getString(R.string.middleaged));
        }
        else if ("Child".equals(mode))
        {
            runModeLabel.setText(getString(R.string.teenager));
        }
        else if ("Old".equals(mode))
        {
            runModeLabel.setText(getString(R.string.old));
        }
        else if ("null".equals(mode))
        {
            runModeLabel.setText(getString(R.string.custom));
        }
        else
        {
            runModeLabel.setText(mode);
        }
    }

    private void setApplianceButtonStyle(String state, View view)
    {
        // view must be a TextView or subclass; the four callers pass Buttons. A state outside the
        // three known ones gets the dotted background.
        if ("nosa".equals(state))
        {
            view.setBackgroundResource(R.drawable.no_equipment_bnt);
            ((TextView) view).setTextColor(Color.DKGRAY);
        }
        else if ("controllable".equals(state))
        {
            view.setBackgroundResource(R.drawable.controllable_bnt);
            ((TextView) view).setTextColor(Color.WHITE);
        }
        else if ("uncontrollable".equals(state))
        {
            view.setBackgroundResource(R.drawable.not_controlled_bnt);
            ((TextView) view).setTextColor(Color.DKGRAY);
        }
        else
        {
            view.setBackgroundResource(R.drawable.gray_dotted_bg);
            ((TextView) view).setTextColor(Color.DKGRAY);
        }
    }

    private void setSwitchState(boolean on)
    {
        // Sets the toggle directly as well as the labels, so callers can use this to force the
        // switch as well as to mirror it. The run-mode label is shown only while powered on.
        switchToggle.setChecked(on);
        if (on)
        {
            switchLabel.setText(getString(R.string.bedroom_one_open));
            runModeLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            switchLabel.setText(getString(R.string.norvino_close));
            runModeLabel.setVisibility(View.GONE);
        }
    }

    private void sendResultMessage(boolean success, int what)
    {
        // Carries the boolean as a string under "result", converted by ToastUtil.booleanToString.
        // The what code lets the handler tell this message apart from 101, 102 and 103.
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("result", ToastUtil.booleanToString(success));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void showLoading(int tipResId)
    {
        // One dialog is reused until dismissLoading nulls the field; the next call then builds a
        // new one.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, R.style.MyLoading);
        }
        if (loadingDialog != null)
        {
            // The window is sized, centred and given its animation after show(), and the tip text
            // is set last.
            loadingDialog.show();
            Window window = loadingDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.mystyle);
            loadingDialog.setTipsText(tipResId);
        }
    }

    final void sendDeleteResult(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Message.obtain binds the message to handler, so sendToTarget delivers it on the
        // handler's thread. This lets a worker thread report the unbind result with code 101.
        Message message = Message.obtain(handler, 101);
        message.setData(bundle);
        message.sendToTarget();
    }

    private void setMuteState(boolean muted)
    {
        // A muted state shows the norvino_mute icon with the mute_close text. An unmuted state
        // shows norvino_mute_open with mute_opem.
        if (muted)
        {
            muteIcon.setBackgroundResource(R.drawable.norvino_mute);
            muteLabel.setText(getString(R.string.mute_close));
        }
        else
        {
            muteIcon.setBackgroundResource(R.drawable.norvino_mute_open);
            muteLabel.setText(getString(R.string.mute_opem));
        }
    }

    private void initAnimation()
    {
        // 提示动画
        tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();
        // fillAfter keeps the view at the animation's last frame after it ends; the linear
        // interpolator gives a constant rate.
        tipAnimation.setFillAfter(true);
        tipAnimation.setInterpolator(interpolator);
    }
	
	final void sendBindResult(String result)
	{
	    Bundle bundle = new Bundle();
	    bundle.putString("result", result);
	    // Same as sendDeleteResult, but with code 102 so the handler can tell a bind result from a
	    // delete result.
	    Message message = Message.obtain(handler, 102);
	    message.setData(bundle);
	    message.sendToTarget();
	}

    /**
     * 初始化参数、服务连接和服务器客户端
     *
     */
    private void initDevice()
    {

        Intent intent = getIntent();
        // Both fields point to the same launching intent; navIntent is later changed and reused
        // for navigation.
        navIntent = getIntent();

        applianceId = intent.getStringExtra("appliance_id");
        applianceIp = intent.getStringExtra("appliance_ip");

        accountInfo = new SettingsStore(this);
        // The "runmode" key in these preferences is read by loadRunMode and onActivityResult. It
        // is written by onDestroy and by the house-mode click.
        prefs = getSharedPreferences("NorviNoHomeActivity", Context.MODE_PRIVATE);

        // serviceConnection is static, so it is shared by every instance of this activity. onStart
        // only rebuilds it when it is null.
        serviceConnection = new HomeServiceConnection(this);

        // Assigned before InitNorviNoTask is started, so the handler field is already set when
        // that thread runs. That thread logs in (portalClient) before anything else.
        this.handler = new HomeMessageHandler(this);

        new Thread(new InitNorviNoTask(this)).start();
    }

    private void initAirQualityList()
    {
        // Must run before initViews, which hands this list to the adapter. fetchSelectedMode
        // starts its thread only when the static userSession is already set.
        airQualityItems = new ArrayList();
        fetchSelectedMode();
    }

    /**
     * 加载场景模式
     */
    private void loadRunMode()
    {
        // The first call, with runMode still null, takes the saved value, defaulting to "Normal".
        // Later calls take it from norviNo when connected; otherwise the current value is kept.
        if (runMode == null)
        {
            // For example, with nothing saved, the first call shows the middleaged label for
            // "Normal".
            runMode = prefs.getString("runmode", "Normal");
        }
        else if (norviNo != null)
        {
            runMode = norviNo.getRunMode();
        }
        setRunModeText(runMode);
    }

    /**
     * 加载设备状态
     */
    private void loadApplianceStates()
    {
        // The cached state fields feed hasAnyAppliance and the tap handlers. Until this runs with
        // a device, they keep their last values.
        if (norviNo != null)
        {
            airconState = norviNo.getAirconState();
            purifierState = norviNo.getPurifyState();
            dehumidifierState = norviNo.getDehumidifierState();
            hotFanState = norviNo.getHotfanState();

            setApplianceButtonStyle(airconState, airconButton);
            setApplianceButtonStyle(purifierState, purifierButton);
            setApplianceButtonStyle(dehumidifierState, dehumidifierButton);
            setApplianceButtonStyle(hotFanState, hotFanButton);
        }
    }

    /**
     * 加载电源开关状态
     */
    private void loadPowerState()
    {
        if (norviNo != null && isInitial)
        {
            // "1" means powered on, and any other value, null included, shows off. Once isInitial
            // is false, refreshes no longer move the toggle, so a user change is not undone.
            setSwitchState("1".equals(norviNo.getPowerState()));
        }
    }

    /**
     * 加载静音开关状态
     */
    private void loadMuteState()
    {
        if (norviNo != null && isInitial)
        {
            // "0" means mute is off. With no appliance bound the icon always shows unmuted,
            // whatever the device reports.
            boolean muteOff = "0".equals(norviNo.getMuteState());
            if (hasAnyAppliance())
            {
                setMuteState(!muteOff);
            }
            else
            {
                setMuteState(false);
            }
        }
    }

    /**
     * 更新空气质量数据
     */
    private void refreshAirQuality()
    {
        if (norviNo != null)
        {
            // Four placeholder slots are added the first time, so the get(0)..get(3) calls below
            // have targets.
            if (norviNo != null)
            {
                if (airQualityItems.size() < 4)
                {
                    airQualityItems.add(new AirItem(-1, null, true));
                    airQualityItems.add(new AirItem(-1, null, true));
                    airQualityItems.add(new AirItem(-1, null, true));
                    airQualityItems.add(new AirItem(-1, null, true));
                }

                String text = norviNo.getTemperature();
                if ("null".equalsIgnoreCase(text) || TextUtils.isEmpty(text))
                {
                    ((AirItem)airQualityItems.get(0)).reset();
                }
                else
                {
                    // Integer.valueOf throws NumberFormatException for non-numeric text, and
                    // nothing here catches it.
                    int temperature = Integer.valueOf(text);
                    // 按有符号字节处理
                    if (temperature > 127)
                    {
                        // The reading is taken as a signed byte. For example, "250" becomes 250 -
                        // 256 = -6, shown as -6 with °C. "200" becomes -56, which is below -20 and
                        // so shows unknown_value.
                        temperature -= 256;
                    }
                    if (temperature >= -20)
                    {
                        text = ToastUtil.formatNumber(temperature) + "°C";
                        ((AirItem)airQualityItems.get(0)).setText(text);
                        ((AirItem)airQualityItems.get(0)).setDefaultShown(false);
                    }
                    else
                    {
                        ((AirItem)airQualityItems.get(0)).setText(getString(R.string.unknown_value));
                        ((AirItem)airQualityItems.get(0)).setDefaultShown(false);
                    }
                }

                text = norviNo.getHumidity();
                if ("null".equalsIgnoreCase(text) || TextUtils.isEmpty(text))
                {
                    ((AirItem)airQualityItems.get(1)).reset();
                }
                else
                {
                    // For example, "45" is shown as 45%; null, empty or "null" resets the slot
                    // instead.
                    text = text + "%";
                    ((AirItem)airQualityItems.get(1)).setText(text);
                    ((AirItem)airQualityItems.get(1)).setDefaultShown(false);
                }

                text = norviNo.getAirComfort();
                // The match ignores case. A real null also ends in the final else and resets the
                // slot, since none of the equalsIgnoreCase checks match null.
                if ("null".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(2)).reset();
                }
                else if ("AIR_COMFORT_GOOD".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(2))
                            .setText(getString(R.string.seekbar_perfect));
                    ((AirItem)airQualityItems.get(2))
                            .setIconRes(R.drawable.green_leaves_small);
                    ((AirItem)airQualityItems.get(2)).setDefaultShown(false);
                }
                else if ("AIR_COMFORT_GENERAL".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(2))
                            .setText(getString(R.string.pm_good));
                    ((AirItem)airQualityItems.get(2))
                            .setIconRes(R.drawable.yellow);
                    ((AirItem)airQualityItems.get(2)).setDefaultShown(false);
                }
                else if ("AIR_COMFORT_BAD".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(2))
                            .setText(getString(R.string.general));
                    ((AirItem)airQualityItems.get(2))
                            .setIconRes(R.drawable.yellow_leaves_small);
                    ((AirItem)airQualityItems.get(2)).setDefaultShown(false);
                }
                else
                {
                    ((AirItem)airQualityItems.get(2)).reset();
                }

                text = norviNo.getAirQuality();
                // Same matching as comfort. A value that matches none of the three levels resets
                // the slot to its default look.
                if ("null".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(3)).reset();
                }
                else if ("AIR_QUALITY_GOOD".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(3))
                            .setText(getString(R.string.seekbar_perfect));
                    ((AirItem)airQualityItems.get(3))
                            .setIconRes(R.drawable.green_leaves_small);
                    ((AirItem)airQualityItems.get(3)).setDefaultShown(false);
                }
                else if ("AIR_QUALITY_GENERAL".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(3))
                            .setText(getString(R.string.pm_good));
                    ((AirItem)airQualityItems.get(3))
                            .setIconRes(R.drawable.yellow_leaves_small);
                    ((AirItem)airQualityItems.get(3)).setDefaultShown(false);
                }
                else if ("AIR_QUALITY_BAD".equalsIgnoreCase(text))
                {
                    ((AirItem)airQualityItems.get(3))
                            .setText(getString(R.string.general));
                    ((AirItem)airQualityItems.get(3))
                            .setIconRes(R.drawable.yellow_leaves_small);
                    ((AirItem)airQualityItems.get(3)).setDefaultShown(false);
                }
                else
                {
                    ((AirItem)airQualityItems.get(3)).reset();
                }

                // The adapter shares this list, so one notify redraws all four cells after the
                // slot edits.
                airQualityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新所有数据和界面显示
     */
    final void refreshAll()
    {
        // Air data and appliance states load before mute, because loadMuteState uses
        // hasAnyAppliance, which reads the states just refreshed.
        refreshAirQuality();
        loadApplianceStates();
        loadMuteState();
        loadPowerState();
        loadRunMode();

        // Retries the mode fetch while the static device list is still missing.
        if (deviceList == null)
        {
            fetchSelectedMode();
        }

        if (norviNo != null && !isInitial)
        {
            // After the user has touched a switch, the device's power state is sent to the handler
            // as message 0, and is not applied to the toggle here.
            sendResultMessage(ToastUtil.stringToBoolean(norviNo.getPowerState()), 0);
        }
    }

    /**
     * 定时任务
     */
    final void scheduleDelayedTask()
    {
        // A new one-shot Timer runs the task once after 1500 ms. TimerTask runs on the Timer's own
        // thread, not the UI thread.
        Timer timer = new Timer();
        HomeRefreshTask2 task = new HomeRefreshTask2(this);
        timer.schedule(task, 1500);
    }

    final void dismissLoading()
    {
        if (loadingDialog != null)
        {
            // Nulled after dismissal so the next showLoading builds a fresh dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void refreshFromServer()
    {
        // No fetch before the first power or mute interaction. onClick calls this at its end,
        // except when an appliance case returns early.
        if (!isInitial)
        {
            new Thread(new FetchModeTask(this)).start();
        }
    }

    private void toggleBindTip()
    {
        // Callers show the popup right after this call. With an existing popup the net effect is
        // dismiss then show again; the first call builds it.
        if (bindTipPopup != null)
        {
            bindTipPopup.dismiss();
            coverView.setVisibility(View.GONE);
        }
        else
        {
            createBindTipPopup();
        }
    }

    @SuppressLint("InflateParams")
	private void createBindTipPopup()
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_norvino_bind_tip, null);

        // The last constructor argument makes the popup focusable, and outside touches are not
        // taken.
        bindTipPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        bindTipPopup.setFocusable(true);
        bindTipPopup.setOutsideTouchable(false);
        bindTipPopup.setOnDismissListener(new PopupDismissListener(this));

        ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
        bindTipPopup.setBackgroundDrawable(dw);
        bindTipPopup.update();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // PopupWindow returns the sizes given to the constructor, so these hold MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2), not measured pixels.
        popupWidth = bindTipPopup.getWidth();
        popupHeight = bindTipPopup.getHeight();
    }

    /**
     * 获取场景模式列表
     */
    private void fetchSelectedMode()
    {
        // Without a user session no request is made, and the list stays as it is.
        if (userSession != null)
        {
            Log.d("NorviNoHomeActivity", "getSeltModeFromServer ... ");
            new Thread(new FetchModeTask(this)).start();
        }
    }

    /**
     * This only runs while bound. The binder's handler is cleared before unbinding so no more
     * callbacks reach this activity. norviNo is nulled, so appliance taps are ignored until the
     * next bind.
     */
    private void unbindAppliance()
    {
        // The stop and handler-clearing calls need the binder, so they come before unbindService,
        // and the fields are cleared only after it.
        if (serviceConnection != null && applianceControl != null)
        {
            Log.v("NorviNoHomeActivity", "unBinderApplianceControl , norvino");
            applianceControl.stopUpdate();
            applianceControl.setHandler((Handler) null);
            unbindService(serviceConnection);
            applianceControl = null;
            norviNo = null;
        }
    }

    private void bindAppliance()
    {
        // The applianceControl == null check keeps this from binding twice when onResume runs
        // again while still bound.
        if (serviceConnection != null && applianceControl == null)
        {
            Intent service = new Intent(
                    "com.sd.android.livehome.appliance.SBoxDevicesService");
            // Setting the package makes the service intent explicit, which newer Android releases
            // require for bindService.
            service.setPackage(getPackageName());
            bindService(service, serviceConnection, BIND_AUTO_CREATE);
            Log.v("NorviNoHomeActivity", "bindApplianceControl , norvino");
            new Thread(new NorviNoConnectTask(this)).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The mode list is refetched for any returning result. Stored state is reloaded and
        // redrawn only when result data came back.
        fetchSelectedMode();
        if (data == null)
        {
            return;
        }
        // Reads the preference again; the house-mode click stored "Normal" there before launching
        // the settings screen.
        runMode = prefs.getString("runmode", "Normal");
        refreshAll();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_norvino_mute:
            // The mute toggle works only when some appliance is bound and the device state is
            // exactly "0" or "1". Otherwise the bind tip is shown and the icon is forced to
            // unmuted.
            if (hasAnyAppliance())
            {
                // Clearing isInitial stops later loads from overwriting the switches and allows
                // refreshFromServer to run.
                isInitial = false;
                if (norviNo != null)
                {
                    String muteState = norviNo.getMuteState();
                    if ("0".equals(muteState)) // 智能盒子静音关闭
                    {
                        norviNo.setMute(true);
                        setMuteState(true);
                    }
                    else if ("1".equals(muteState))
                    {
                        norviNo.setMute(false);
                        setMuteState(false);
                    }
                }
            }
            else
            {
                toggleBindTip();
                coverView.setVisibility(View.VISIBLE);
                bindTipPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                setMuteState(false);
            }
            break;
        case R.id.tg_norvino_home_switch:
        	
        	
            if (hasAnyAppliance())
            {
                isInitial = false;
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked here is the state the user just chose.
                if (switchToggle.isChecked())
                {
                	
                	refreshAirQuality();
                	
                    setSwitchState(true);
                    
                    
                    if (norviNo != null){
                    	
                    	norviNo.setPower(true);
                    
                    }
                }
                else
                {
                    setSwitchState(false);
                    if (norviNo != null)
                        norviNo.setPower(false);
                }
            }
            else
            {
                toggleBindTip();
                coverView.setVisibility(View.VISIBLE);
                bindTipPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                // With nothing bound the toggle is forced back off, undoing the flip the tap made.
                switchToggle.setChecked(false);
                setSwitchState(false);
            }
            break;
        case R.id.bt_somartbox_aircon:
            // A short tap only opens binding for an unbound appliance. The returns skip
            // refreshFromServer when no device is connected.
            if (norviNo != null)
            {
                airconState = norviNo.getAirconState();
                handleApplianceTap(1, "aircon", airconState, false);
            }
            else
            {
                return;
            }
            break;
        case R.id.bt_somartbox_purifier:
            if (norviNo != null)
            {
                purifierState = norviNo.getPurifyState();
                handleApplianceTap(3, "purify", purifierState, false);
            }
            else
            {
                return;
            }
            break;
        case R.id.bt_somartbox_dehumidifier:
            if (norviNo != null)
            {
                dehumidifierState = norviNo.getDehumidifierState();
                handleApplianceTap(2, "dehumidifier", dehumidifierState, false);
            }
            else
            {
                return;
            }
            break;
        case R.id.bt_somartbox_hotfan:
            if (norviNo != null)
            {
                hotFanState = norviNo.getHotfanState();
                handleApplianceTap(4, "hotfan", hotFanState, false);
            }
            else
            {
                return;
            }
            break;
        case R.id.ll_norvino_house_mode:
            // Opens settings only when allowed and the hub reports power "1". If allowed but
            // powered off, the tap does nothing.
            if (isSettingEnabled)
            {
                if (norviNo != null && "1".equals(norviNo.getPowerState()))
                {
                    navIntent.setClass(this, NorviNoSetActivity.class);
                    // The saved mode is reset to "Normal" before launching, while the current
                    // runMode still travels as an extra. Request code 100 returns through
                    // onActivityResult.
                    prefs.edit().putString("runmode", "Normal").commit();
                    navIntent.putExtra("runmode", runMode);
                    navIntent.putExtra("appliance_id", applianceId);
                    navIntent.putExtra("appliance_ip", applianceIp);
                    startActivityForResult(navIntent, 100);
                }
            }
            else
            {
                ToastUtil.showToast(this, R.string.setting_fail,
                        Toast.LENGTH_SHORT);
            }
            break;
        case R.id.dialog_delete_oneself_bind:
            // The first value is the appliance index chosen in controlDialog. The second is 0 for
            // this button and the delete-bind button, and 1 for delete-all.
            deleteBindDialog.setFirstValue(controlDialog.getSelectedOption());
            deleteBindDialog.setSecondValue(0);
            controlDialog.dismiss();
            deleteBindDialog.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's password field bring up the soft
            // keyboard.
            deleteBindDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            break;
        case R.id.dialog_delete_all_bind:
            deleteBindDialog.setFirstValue(controlDialog.getSelectedOption());
            deleteBindDialog.setSecondValue(1);
            controlDialog.dismiss();
            deleteBindDialog.show();
            deleteBindDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            break;
        case R.id.dialog_delete_bind_btn:
            deleteBindDialog.setFirstValue(controlDialog.getSelectedOption());
            deleteBindDialog.setSecondValue(0);
            controlDialog.dismiss();
            deleteBindDialog.show();
            deleteBindDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            break;
        case R.id.delete_confirm_ok:
            String password = deleteBindDialog.getPassword();
            // Only a password equal to the stored account password sends message 103; a mismatch
            // just shows a toast and leaves the dialog open.
            if (password.equals(accountInfo.getPassword()))
            {
                handler.sendEmptyMessage(103);
            }
            else
            {
                ToastUtil.showToast(this,
                        R.string.error_password_unsame, Toast.LENGTH_SHORT);
            }
            break;
        }
        refreshFromServer();
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Uses the same index and type mapping as onClick, but with longClick true, so bound
        // appliances open the unbind dialog.
        switch (v.getId())
        {
        case R.id.bt_somartbox_aircon:
            if (norviNo != null)
            {
                airconState = norviNo.getAirconState();
                handleApplianceTap(1, "aircon", airconState, true);
            }
            break;
        case R.id.bt_somartbox_purifier:
            if (norviNo != null)
            {
                purifierState = norviNo.getPurifyState();
                handleApplianceTap(3, "purify", purifierState, true);
            }
            break;
        case R.id.bt_somartbox_dehumidifier:
            if (norviNo != null)
            {
                dehumidifierState = norviNo.getDehumidifierState();
                handleApplianceTap(2, "dehumidifier", dehumidifierState, true);
            }
            break;
        case R.id.bt_somartbox_hotfan:
            if (norviNo != null)
            {
                hotFanState = norviNo.getHotfanState();
                handleApplianceTap(4, "hotfan", hotFanState, true);
            }
            break;
        default:
            break;
        }
        // the press is taken here, so no click follows it and starts the same screen again
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.smartboxhome);
        ActivityStack.getInstance().addActivity(this);
        initAnimation();
        // initDevice must run before initViews and the load calls, since it sets prefs, read by
        // loadRunMode, and creates the handler.
        initDevice();
        initAirQualityList();
        initViews();
        // The load calls need the views from initViews. Each one that reads norviNo does nothing
        // while it is null, and loadRunMode falls back to the saved mode.
        loadPowerState();
        loadApplianceStates();
        loadRunMode();
        loadMuteState();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Saves the current mode so the next launch's first loadRunMode starts from it.
        prefs.edit().putString("runmode", runMode).commit();
        unbindAppliance();
        // Cleared after unbinding, so the binder no longer holds this handler.
        handler = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unbinding on pause keeps the service link only while the screen is in the foreground.
        unbindAppliance();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with unbindAppliance in onPause; the air grid is redrawn from whatever device
        // data is present.
        bindAppliance();
        refreshAirQuality();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The connection is static and may have been left null, so it is rebuilt here before
        // onResume binds with it.
        if (serviceConnection == null)
        {
            serviceConnection = new HomeServiceConnection(this);
        }
    }

    public void initViews()
    {
        // 创建Dialog
        controlDialog = new UnbindDialog(this,
                R.style.RememberPasswordDialog, this);

        deleteBindDialog = new PasswordConfirmDialog(this,
                R.style.RememberPasswordDialog, this);

        switchToggle = (ToggleButton) findViewById(R.id.tg_norvino_home_switch);
        switchLabel = (TextView) findViewById(R.id.tv_norvino_home_switch);
        houseIcon = (ImageView) findViewById(R.id.im_norvino_house_icon);

        muteIcon = (ImageView) findViewById(R.id.iv_norvino_mute);
        muteLabel = (TextView) findViewById(R.id.tv_norvino_mute);
        houseModeLayout = (LinearLayout) findViewById(R.id.ll_norvino_house_mode);
        showHomeLayout = (LinearLayout) findViewById(R.id.ll_sb_showhome);
        coverView = findViewById(R.id.view_sb_fugaihome);
        runModeLabel = (TextView) findViewById(R.id.tv_sb_runModeName);

        airconButton = (Button) findViewById(R.id.bt_somartbox_aircon);
        dehumidifierButton = (Button) findViewById(R.id.bt_somartbox_dehumidifier);
        purifierButton = (Button) findViewById(R.id.bt_somartbox_purifier);
        hotFanButton = (Button) findViewById(R.id.bt_somartbox_hotfan);

        // Long presses go to onLongClick, which always consumes them, and short taps go to
        // onClick.
        airconButton.setOnLongClickListener(this);
        dehumidifierButton.setOnLongClickListener(this);
        purifierButton.setOnLongClickListener(this);
        hotFanButton.setOnLongClickListener(this);

        switchToggle.setOnClickListener(this);
        airconButton.setOnClickListener(this);
        dehumidifierButton.setOnClickListener(this);
        purifierButton.setOnClickListener(this);
        hotFanButton.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        houseModeLayout.setOnClickListener(this);
        
        airQualityGrid = (GridView) findViewById(R.id.gv_norvino_airquality);
        // The adapter wraps airQualityItems, which initAirQualityList has already created.
        airQualityAdapter = new AirQualityAdapter(airQualityItems, this);
        airQualityGrid.setAdapter(airQualityAdapter);
    }

    public boolean hasAnyAppliance()
    {
        // True when at least one of the four cached states is not "nosa". With all four at their
        // "nosa" defaults it is false, and the power and mute taps show the bind tip instead.
        return !"nosa".equals(airconState)
                || !"nosa".equals(purifierState)
                || !"nosa".equals(dehumidifierState)
                || !"nosa".equals(hotFanState);
    }
}
