/*
 * Turns the numbered messages posted by the appliance service and by the screen's helpers into
 * updates of AirconSettingActivity. Each msg.what picks a case that reads the bundle, usually its
 * "result" string, and sets toggles, texts, the temperature dial or dialogs. Message 128 carries
 * raw appliance commands: it records disconnects and answers a pending AP/online switch started by
 * message 31. On "KTZD" it refreshes the screen, and the first time it also adopts the appliance's
 * controller into the shared static thermostat and posts 134 to start the warning push thread.
 * Messages 32 and 33 serve both as the switch timeouts that AirconCheckRunnable schedules and as
 * the failure reports.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;

/**
 * Handles appliance result messages for {@link AirconSettingActivity}.
 */
class AirconMessageHandler extends Handler {
    /**
     * Owning screen; every case reads or writes its views and package-visible fields directly.
     */
    final AirconSettingActivity activity;

    AirconMessageHandler(AirconSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Looked up for every message, but only case 128 uses it; it stays null while
        // applianceBinder is null.
        ApplianceState apApplianceInfo = null;
        // Message.getData() creates an empty Bundle when none was set, so the data != null checks
        // below always pass and absent keys read as null or 0.
        Bundle data = msg.getData();

        // Most cases carry their value here; cases 17, 18, 25, 26, 50 and 128 read other keys
        // instead.
        String result = data.getString("result");

        if(activity.applianceBinder != null){
            apApplianceInfo = activity.applianceBinder.getAppliance(activity.applianceId);
        }

        // Cases are not in numeric order (20 follows 41), and codes with no case are ignored.
        switch (msg.what) {

            case 0:
                if (result != null) {
                    // A result that does not parse as a boolean falls back to off.
                    boolean isAirconOn = ToastUtil.toBoolean(result, false);
                    //显示空调开关按钮
                    activity.powerToggle.setChecked(isAirconOn);
                    if (isAirconOn) {
                        activity.powerText.setText(R.string.bedroom_one_open);
                    } else {
                        activity.powerText.setText(R.string.bedroom_one_close);
                    }
                }
                break;

            case 1:
                if (AirconSettingActivity.thermostat != null) {
                    // The controller is marked as failed and the timeout helper started; the
                    // "KTZD" branch of case 128 resets that timeout once the appliance answers
                    // again.
                    AirconSettingActivity.thermostat.setError(true);
                    activity.timeoutHelper.startTimeout();
                }
                break;

            case 2:
                if (result != null) {

                    activity.setRunMode(result);
                }
                break;

            case 3:
                if (result != null) {
                    String windSpeed = result;
                    // "0" returns from the handler at once, leaving the wind icons as they are.
                    // "1" is shown as mute, except in dehumidify mode, where the message is
                    // dropped.
                    if (result.equals("0")) {
                        return;
                    } else if (result.equals("1")) {
                        //静音不支持除湿功能
                        if (!"dehumidify".equals(activity.runMode)) {
                            windSpeed = "mute";
                        } else {
                            break;
                        }
                    }

                    // Any other value reaches updateWindIcons unchanged, with false as the second
                    // argument.
                    activity.updateWindIcons(windSpeed, false);
                }
                break;

            case 4:
                if (result != null && result.length() != 0
                        && AirconSettingActivity.thermostat != null) {
                    // The Fahrenheit flag is taken from the controller's isMuteOn() before the
                    // value is read, and refreshTempUnit redraws the unit to match.
                    activity.fahrenheit = AirconSettingActivity.thermostat.isMuteOn();
                    activity.refreshTempUnit();

                    // A non-numeric result throws NumberFormatException here.
                    int temperature = Integer.valueOf(result);
                    if (activity.fahrenheit) {
                        // Fahrenheit setpoints outside 64–90 are ignored. unusedCount keeps the
                        // last shown value, so a repeated report does not redraw the dial.
                        if (temperature >= 64 && temperature <= 90
                                && activity.unusedCount != temperature) {
                            activity.unusedCount = temperature;
                            activity.temperatureDial.setTemparature(temperature);
                            activity.tempText.setText(String.valueOf(temperature));
                        }
                    } else {
                        // the value arrives as an unsigned byte
                        if (temperature > 127) {
                            // For example, 250 becomes -6, which fails the 18–32 check and is
                            // ignored; 24 stays 24 and is shown.
                            temperature = temperature - 256;
                        }
                        if (temperature >= 18 && temperature <= 32
                                && activity.unusedCount != temperature) {
                            activity.unusedCount = temperature;
                            activity.temperatureDial.setTemparature(temperature);
                            activity.tempText.setText(String.valueOf(temperature));
                        }
                    }
                }
                break;

            case 5:
                if (result != null) {
                    activity.showSleepText(result);
                }
                break;

            case 7:
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_PURIFY_RESULT: " + result);
                break;

            case 8:
                if (result != null) {
                    // Cases 8–11, 13, 20, 23 and 43 each mirror one boolean result onto its toggle
                    // in this same way, with off for unparsable text.
                    activity.electricHeatingToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;
            case 9:
                if (result != null) {
                    activity.efficientToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;
            case 10:
                if (result != null) {
                    activity.dualModeToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 11:
                if (result != null) {
                    activity.savingToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 12:
                // Cases 7 and 12 only log the reply; no view changes.
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_FAST_HOT_COLD_RESULT: " + result);
                break;

            case 13:
                if (result != null) {
                    activity.indoorCleanToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 14:
                if (result != null) {

                    // Four-way units show the reported text as is. Other units ignore it and show
                    // sweep or fixed from the controller's isLightOn().
                    if (activity.fourWay) {
                        activity.showWindUpDownText(result);
                    } else {
                        if (AirconSettingActivity.thermostat != null
                                && AirconSettingActivity.thermostat.isLightOn()) {
                            activity.showWindUpDownText("sweep");
                        } else {
                            activity.showWindUpDownText("fixed");
                        }
                    }
                }

                break;

            case 15:
                if (result != null) {
                    String leftrightType = result;
                    // Raw "0" and "1" become "directional" and "sweep"; any other text is passed
                    // to showLeftRightText unchanged.
                    if (result.equals("0")) {
                        leftrightType = "directional";
                    } else if (result.equals("1")) {
                        leftrightType = "sweep";
                    }
                    activity.showLeftRightText(leftrightType);
                }
                break;

            case 17:
                if (data != null) {
                    String timerPower = data.getString("timer_power");
                    String timerHour = data.getString("timer_hour");
                    String timerMinuter = data.getString("timer_minuter");
                    // timerEndTime runs before the emptiness checks, so it receives the raw,
                    // possibly null, hour and minute strings.
                    String localTime = activity.timerEndTime(timerHour, timerMinuter);

                    if (timerPower != null && timerPower.length() != 0 && timerHour != null
                            && timerHour.length() != 0 && timerMinuter != null
                            && timerMinuter.length() != 0 && localTime != null) {
                        //打开
                        boolean enabled = ToastUtil.toBoolean(timerPower, false);
                        // Characters 11–12 and 14–15 of the returned string are read as hour and
                        // minute, so timerEndTime must lay them out as in "yyyy-MM-dd HH:mm".
                        String hour = localTime.substring(11, 13);
                        String minuter = localTime.substring(14, 16);
                        activity.showOnTimer(enabled, Integer.valueOf(hour), Integer.valueOf(minuter));
                    }
                }

                break;

            case 18:
                if (data != null) {
                    String timerPower = data.getString("timer_power");
                    String timerHour = data.getString("timer_hour");
                    String timerMinuter = data.getString("timer_minuter");

                    String localTime = activity.timerEndTime(timerHour, timerMinuter);

                    if (timerPower != null && timerPower.length() != 0 && timerHour != null
                            && timerHour.length() != 0 && timerMinuter != null
                            && timerMinuter.length() != 0 && localTime != null) {
                        //关闭
                        boolean enabled = ToastUtil.toBoolean(timerPower, false);
                        int hour = Integer.valueOf(localTime.substring(11, 13));
                        int minuter = Integer.valueOf(localTime.substring(14, 16));
                        // Same parsing as case 17, shown on the off timer instead.
                        activity.showOffTimer(enabled, hour, minuter);
                    }
                }

                break;

            case 19:
                if (result != null) {
                    boolean isOn = ToastUtil.toBoolean(result, false);
                    activity.ledToggle.setChecked(isOn);
                    // The controller is told only when the reported state differs from ledOn, so
                    // repeated identical reports send nothing.
                    if (isOn != activity.ledOn) {
                        activity.ledOn = isOn;
                        if (AirconSettingActivity.thermostat != null) {
                            AirconSettingActivity.thermostat.setLight(activity.ledOn, true);
                        }

                    }
                }
                break;

            case 23:
                if (result != null) {
                    activity.cleanSmokeToggle.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 24:
                if (result != null && result.length() != 0) {

                    int anionStrength = Integer.valueOf(result);
                    // Levels 0–4 map to progress in steps of 25, for example 3 gives 75; any other
                    // level leaves the bar unchanged.
                    switch (anionStrength) {
                        case 0:
                            activity.brightnessSeekBar.setProgress(0);
                            break;
                        case 1:
                            activity.brightnessSeekBar.setProgress(25);
                            break;
                        case 2:
                            activity.brightnessSeekBar.setProgress(50);
                            break;
                        case 3:
                            activity.brightnessSeekBar.setProgress(75);
                            break;
                        case 4:
                            activity.brightnessSeekBar.setProgress(100);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 25:
                if (data != null) {
                    // refreshDelay is held at 0 while the new setpoint is shown, pushed into the
                    // controller and refreshState runs, then set to 500.
                    AirconSettingActivity.refreshDelay = 0;
                    int temparature = data.getInt("temperature");
                    activity.unusedCount = temparature;
                    activity.tempText.setText(String.valueOf(temparature));
                    if(AirconSettingActivity.thermostat != null)
                        AirconSettingActivity.thermostat.setTargetTemp(temparature, true);
                    activity.refreshState();
                    AirconSettingActivity.refreshDelay = 500;
                }
                break;
            case 26:
                if (data != null) {
                    // Unlike case 25, this only shows the value and leaves refreshDelay at 0.
                    AirconSettingActivity.refreshDelay = 0;
                    int temparature = data.getInt("temperature");
                    activity.tempText.setText(temparature + "");
                }

                break;
            case 27:
                ToastUtil.showToast(activity,
                        R.string.error_connect_appliance);
                // A connection failure closes the screen right after the toast.
                activity.finish();

                break;

            case 28:
                // PushLauncherTask gets this handler and runs on a new thread.
                new Thread(new PushLauncherTask(this)).start();
                break;

            case 29:
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Opens login and closes every activity tracked by ActivityStack.
                ActivityStack.getInstance().finishAll();
                break;

            case 30:
                activity.dismissLoading();
                // The tips dialog is created only while the field is null, and the field stays
                // set, so later successes do not open it again.
                if (activity.onlineTipsDialog == null) {
                    activity.onlineTipsDialog = DialogFactory.showTipsDialog(activity,
                            activity, R.string.switchToOnlineSucceedTips, -1);
                }
                break;

        case 31:
            // The AP/online switch runs off this thread; its outcome returns as message 128, or as
            // 32 or 33 after 10 s.
            new Thread(new AirconCheckRunnable(activity)).start();
            break;

        case 32:
            // Reached by the timeout or by a failed reply in case 128; either way the AP toggle is
            // turned back off.
            activity.dismissLoading();
            activity.apModeToggle.setChecked(false);
            ToastUtil.showToast(activity,
                    R.string.error_changeto_online);
            break;
        case 33:
            activity.dismissLoading();
            activity.apModeToggle.setChecked(false);
            ToastUtil.showToast(activity,
                    R.string.error_changeto_ap);
            break;

        case 35:
            Log.d("AirconSettingActivity", "area code query failed");
            break;

        case 36:
            if (result != null) {
                // Brightness on/off: the level sent by setBrightnessLevel (0 = off) already
                // carries it, so no second command is sent.
                Log.d("AirconSettingActivity", "brightness " + result);
            }
            break;

        case 37:
            // Stops the refresh spinner and restores its drawable; case 45 does the same and case
            // 49 only clears the animation.
            activity.refreshButton.clearAnimation();
            activity.refreshButton.setAnimation(null);
            activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.refresh_animation));
            break;

        case 40:
            // Only a non-empty answer other than "SUCCEED" or "ERROR" opens the connectivity
            // dialog, and only while the field is null.
            if (!"SUCCEED".equals(result) && !"ERROR".equals(result)
                    && !ToastUtil.isEmpty(result)) {
                if (activity.connectivityTipsDialog == null) {
                    activity.connectivityTipsDialog = DialogFactory.showTipsDialog(
                            activity,
                            activity,
                            R.string.error_get_local_connectivity_alive, -1);
                }
            }
            break;
        case 41:
            if (result != null && result.length() != 0) {

                // A non-numeric result throws NumberFormatException here.
                int airTemp = Integer.valueOf(result);

                if (!activity.fahrenheit) {
                    // the value arrives as an unsigned byte
                    if (airTemp > 127) {
                        // Sign-corrected like case 4. For example, 236 becomes -20 and is shown,
                        // and 200 becomes -56 and shows the unknown text. Anything above 64 leaves
                        // the display unchanged.
                        airTemp = airTemp - 256;
                    }

                    if (airTemp >= -20
                            && airTemp <= 64) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempValue.setText(airTemp
                                + activity.getString(R.string.centigrade));
                    } else if (airTemp < -20) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempValue
                                .setText(activity.getString(R.string.unknown_value));
                    }
                } else {
                    if (activity.fahrenheit) {
                        // In Fahrenheit the shown range is -4 to 147; below it the unknown text
                        // appears, and above it nothing changes.
                        if (airTemp >= -4
                                && airTemp <= 147) {
                            activity.indoorTempText.setVisibility(View.VISIBLE);
                            activity.indoorTempValue.setText(airTemp
                                    + activity.getString(R.string.fahrenheit));
                        } else if (airTemp < -4) {
                            activity.indoorTempText.setVisibility(View.VISIBLE);
                            activity.indoorTempValue
                                    .setText(activity.getString(R.string.unknown_value));
                        }
                    }
                }

            }

            break;

        case 20:
            if (result != null) {
                activity.outdoorCleanToggle.setChecked(ToastUtil.toBoolean(result, false));
            }
            break;

        case 43:
            if (result != null) {
                activity.shareToggle.setChecked(ToastUtil.toBoolean(result, false));
            }

            break;

        case 44:
            if (result != null) {
                // The display/mute state is shown by the wind icons; this screen has no toggle for it.
                Log.d("AirconSettingActivity", "display " + result);
            }
            break;

        case 45:

            activity.refreshButton.clearAnimation();
            activity.refreshButton.setAnimation(null);
            activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.refresh_animation));
            break;

        case 46:
            ToastUtil.showToast(activity,
                    R.string.error_wifi_module_is_Upgrading, Toast.LENGTH_SHORT);
            break;

        case 47:
            ToastUtil.showToast(activity,
                    R.string.update_info_succeed);
            break;

        case 48:
            ToastUtil.showToast(activity,
                    R.string.update_info_failed);
            break;

        case 49:
            activity.refreshButton.clearAnimation();
            break;

        case 50:
            // The text comes from the bundle's "toast_message" key rather than "result".
            String toastMsg = data.getString("toast_message");
            ToastUtil.showToast(activity, toastMsg);
            break;
        case 128:
            // The "appliance_cmd" key names the appliance's command; it is acted on only when the
            // appliance record exists and has a non-zero type.
            String cmd = data.getString("appliance_cmd");

            if (apApplianceInfo != null && apApplianceInfo.type != 0) {
                Log.d("AirconSettingActivity", "device Type : " + apApplianceInfo.type + " , cmd : "
                        + cmd);

                // "MOBILE" and "WIFI" drop the shared controller, show a disconnect toast and
                // remember the cause in unusedString, so the next "KTZD" can announce the
                // reconnect. "REWIFI" does the same without a toast.
                if ("MOBILE".equals(cmd)) {
                    activity.unusedString = cmd;
                    AirconSettingActivity.thermostat = null;
                    ToastUtil.showToast(activity,
                            R.string.disconnet_to_appliance);
                }
                if ("WIFI".equals(cmd)) {
                    activity.unusedString = cmd;
                    AirconSettingActivity.thermostat = null;
                    ToastUtil.showToast(activity,
                            R.string.disconnet_to_appliance);
                }
                if ("REWIFI".equals(cmd)) {
                    activity.unusedString = cmd;
                    AirconSettingActivity.thermostat = null;
                }

                // the Wi-Fi module's answer to the AP/online switch that AirconCheckRunnable sent
                if (AppStateUtil.configConnectedCdnCommand().equals(cmd) && hasMessages(32)) {
                    removeMessages(32);
                    sendEmptyMessage("SUCCEED".equals(data.getString("appliance_result")) ? 30 : 32);
                }
                // Same pattern for the switch to AP, with 33 as the pending timeout; success
                // closes the screen instead of posting a message.
                if (AppStateUtil.getSwitchToApCommand().equals(cmd) && hasMessages(33)) {
                    removeMessages(33);
                    if ("SUCCEED".equals(data.getString("appliance_result"))) {
                        // the module has left the cloud for its own access point: back to the list
                        activity.finish();
                    } else {
                        sendEmptyMessage(33);
                    }
                }

                if ("KTZD".equals(cmd)) {

                    // The controller is adopted only while none is held, so after a disconnect the
                    // first "KTZD" picks it up again.
                    if (AirconSettingActivity.thermostat == null) {

                        // apApplianceInfo.control is cast to ThermostatController; any other type
                        // throws ClassCastException.
                        AirconSettingActivity.thermostat = (ThermostatController) apApplianceInfo.control;

                        // The device service already made its socket callback this controller's transport.

                        if (AirconSettingActivity.thermostat.getLightLevel() == 1) {
                            activity.fourWay = true;
                        } else {
                            activity.fourWay = false;
                        }

                        // Message 134 starts the warning push thread, which case 134 guards with
                        // workerThread so it starts only once.
                        activity.messageHandler
                                .sendEmptyMessage(134);
                    }

                    activity.refreshButton.setAnimation(null);
                    activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.refresh_animation));

                    // Message 49 clears the refresh animation after the drawable is reset.
                    sendEmptyMessage(49);

                    // Resets the timeout started by case 1.
                    activity.timeoutHelper.resetTimeout();

                    activity.refreshState();

                    // The reconnect toast appears only after a "MOBILE" or "WIFI" disconnect.
                    // unusedString is cleared in every branch, so the toast shows once per
                    // disconnect.
                    if (activity.unusedString != null) {
                        if ("MOBILE".equals(activity.unusedString)) {
                            ToastUtil.showToast(activity,
                                    R.string.reconnet_to_appliance);
                            activity.unusedString = null;
                        } else if ("WIFI".equals(activity.unusedString)) {
                            ToastUtil.showToast(activity,
                                    R.string.reconnet_to_appliance);
                            activity.unusedString = null;
                        } else if ("REWIFI".equals(activity.unusedString)) {
                            activity.unusedString = null;
                        }
                    }

                }
            }
            break;

        case 134:
            // workerThread stays set after start, so later 134 messages do nothing.
            if (activity.workerThread == null) {
                activity.workerThread = new Thread(new WarningPushTask(this));
                activity.workerThread.start();
            }
            break;
        }

    }
}
