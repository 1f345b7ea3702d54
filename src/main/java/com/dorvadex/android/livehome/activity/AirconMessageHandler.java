package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;

/**
 * Handles appliance result messages for {@link AirconSettingActivity}.
 */
class AirconMessageHandler extends Handler {
    final AirconSettingActivity activity;

    AirconMessageHandler(AirconSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        ApplianceInfo apApplianceInfo = null;
        Bundle data = msg.getData();

        String result = data.getString("result");

        if(activity.applianceManager != null){
            apApplianceInfo = activity.applianceManager.getApplianceInfo(activity.applianceId);
        }

        switch (msg.what) {

            case 0:
                if (result != null) {
                    boolean isAirconOn = ToastUtil.toBoolean(result, false);
                    //显示空调开关按钮
                    activity.powerSwitch.setChecked(isAirconOn);
                    if (isAirconOn) {
                        activity.powerStatusText.setText(R.string.bedroom_one_open);
                    } else {
                        activity.powerStatusText.setText(R.string.bedroom_one_close);
                    }
                }
                break;

            case 1:
                if (AirconSettingActivity.airconController != null) {
                    AirconSettingActivity.airconController.setOnline(true);
                    activity.statusRefresher.start();
                }
                break;

            case 2:
                if (result != null) {

                    activity.onSetAirconModeResult(result);
                }
                break;

            case 3:
                if (result != null) {
                    String windSpeed = result;
                    if (result.equals("0")) {
                        return;
                    } else if (result.equals("1")) {
                        //静音不支持除湿功能
                        if (!"dehumidify".equals(activity.currentMode)) {
                            windSpeed = "mute";
                        } else {
                            break;
                        }
                    }

                    activity.onSetAirconWindSpeedResult(windSpeed, false);
                }
                break;

            case 4:
                if (result != null && result.length() != 0
                        && AirconSettingActivity.airconController != null) {
                    activity.isFahrenheit = AirconSettingActivity.airconController.isFahrenheit();
                    activity.updateTemperatureUnit();

                    int temperature = Integer.valueOf(result);
                    if (activity.isFahrenheit) {
                        if (temperature >= 64 && temperature <= 90
                                && activity.currentTemperature != temperature) {
                            activity.currentTemperature = temperature;
                            activity.temperatureSlider.setTemparature(temperature);
                            activity.displayTemperature(temperature);
                        }
                    } else {
                        // the value arrives as an unsigned byte
                        if (temperature > 127) {
                            temperature = temperature - 256;
                        }
                        if (temperature >= 18 && temperature <= 32
                                && activity.currentTemperature != temperature) {
                            activity.currentTemperature = temperature;
                            activity.temperatureSlider.setTemparature(temperature);
                            activity.displayTemperature(temperature);
                        }
                    }
                }
                break;

            case 5:
                if (result != null) {
                    activity.setAirconSwing(result);
                }
                break;

            case 7:
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_PURIFY_RESULT: " + result);
                break;

            case 8:
                if (result != null) {
                    activity.timerOnSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;
            case 9:
                if (result != null) {
                    activity.timerOffSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;
            case 10:
                if (result != null) {
                    activity.sleepSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 11:
                if (result != null) {
                    activity.energySavingSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 12:
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_FAST_HOT_COLD_RESULT: " + result);
                break;

            case 13:
                if (result != null) {
                    activity.serverSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 14:
                if (result != null) {

                    if (activity.hasSwingPositions) {
                        activity.setSwingUpDown(result);
                    } else {
                        if (AirconSettingActivity.airconController != null
                                && AirconSettingActivity.airconController.isSweeping()) {
                            activity.setSwingUpDown("sweep");
                        } else {
                            activity.setSwingUpDown("fixed");
                        }
                    }
                }

                break;

            case 15:
                if (result != null) {
                    String leftrightType = result;
                    if (result.equals("0")) {
                        leftrightType = "directional";
                    } else if (result.equals("1")) {
                        leftrightType = "sweep";
                    }
                    activity.setSwingLeftRight(leftrightType);
                }
                break;

            case 17:
                if (data != null) {
                    String timerPower = data.getString("timer_power");
                    String timerHour = data.getString("timer_hour");
                    String timerMinuter = data.getString("timer_minuter");
                    String localTime = activity.getLocalTime(timerHour, timerMinuter);

                    if (timerPower != null && timerPower.length() != 0 && timerHour != null
                            && timerHour.length() != 0 && timerMinuter != null
                            && timerMinuter.length() != 0 && localTime != null) {
                        //打开
                        boolean enabled = ToastUtil.toBoolean(timerPower, false);
                        String hour = localTime.substring(11, 13);
                        String minuter = localTime.substring(14, 16);
                        activity.setTimerOn(enabled, Integer.valueOf(hour), Integer.valueOf(minuter));
                    }
                }

                break;

            case 18:
                if (data != null) {
                    String timerPower = data.getString("timer_power");
                    String timerHour = data.getString("timer_hour");
                    String timerMinuter = data.getString("timer_minuter");

                    String localTime = activity.getLocalTime(timerHour, timerMinuter);

                    if (timerPower != null && timerPower.length() != 0 && timerHour != null
                            && timerHour.length() != 0 && timerMinuter != null
                            && timerMinuter.length() != 0 && localTime != null) {
                        //关闭
                        boolean enabled = ToastUtil.toBoolean(timerPower, false);
                        int hour = Integer.valueOf(localTime.substring(11, 13));
                        int minuter = Integer.valueOf(localTime.substring(14, 16));
                        activity.setTimerOff(enabled, hour, minuter);
                    }
                }

                break;

            case 19:
                if (result != null) {
                    boolean isOn = ToastUtil.toBoolean(result, false);
                    activity.ecoSwitch.setChecked(isOn);
                    if (isOn != activity.ecoOn) {
                        activity.ecoOn = isOn;
                        if (AirconSettingActivity.airconController != null) {
                            AirconSettingActivity.airconController.setEco(activity.ecoOn, true);
                        }

                    }
                }
                break;

            case 23:
                if (result != null) {
                    activity.ionSwitch.setChecked(ToastUtil.toBoolean(result, false));
                }
                break;

            case 24:
                if (result != null && result.length() != 0) {

                    int anionStrength = Integer.valueOf(result);
                    switch (anionStrength) {
                        case 0:
                            activity.anionStrengthBar.setProgress(0);
                            break;
                        case 1:
                            activity.anionStrengthBar.setProgress(25);
                            break;
                        case 2:
                            activity.anionStrengthBar.setProgress(50);
                            break;
                        case 3:
                            activity.anionStrengthBar.setProgress(75);
                            break;
                        case 4:
                            activity.anionStrengthBar.setProgress(100);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 25:
                if (data != null) {
                    AirconSettingActivity.commandDelay = 0;
                    int temparature = data.getInt("temperature");
                    activity.currentTemperature = temparature;
                    activity.displayTemperature(temparature);
                    if(AirconSettingActivity.airconController != null)
                        AirconSettingActivity.airconController.setTemperature(temparature, true);
                    activity.refreshView();
                    AirconSettingActivity.commandDelay = 500;
                }
                break;
            case 26:
                if (data != null) {
                    AirconSettingActivity.commandDelay = 0;
                    int temparature = data.getInt("temperature");
                    activity.temperatureText.setText(temparature + "");
                }

                break;
            case 27:
                ToastUtil.showToast(activity,
                        R.string.error_connect_appliance);
                activity.finish();

                break;

            case 28:
                new Thread(new PushLauncherTask(this)).start();
                break;

            case 29:
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
                ActivityStack.getInstance().finishAll();
                break;

            case 30:
                activity.dismissProgressDialog();
                if (activity.onlineTipsDialog == null) {
                    activity.onlineTipsDialog = DialogFactory.showTipsDialog(activity,
                            activity, R.string.switchToOnlineSucceedTips, -1);
                }
                break;

        case 32:
            activity.dismissProgressDialog();
            activity.onlineSwitch.setChecked(false);
            ToastUtil.showToast(activity,
                    R.string.error_changeto_online);
            break;
        case 33:
            activity.dismissProgressDialog();
            activity.onlineSwitch.setChecked(false);
            ToastUtil.showToast(activity,
                    R.string.error_changeto_ap);
            break;

        case 35:
            activity.refreshPositionPattern();
            break;

        case 36:
            if (result != null) {
                boolean isOn = ToastUtil.toBoolean(result, true);
                if (isOn != activity.windFeatureOn) {
                    activity.windFeatureOn = isOn;
                    if (AirconSettingActivity.windController != null) {
                        AirconSettingActivity.windController.setWindFeature(activity.windFeatureOn, true);
                    }

                }
            }
            break;

        case 37:
            activity.stopRefreshAnimation();
            activity.refreshButton.setAnimation(null);
            activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.refresh_animation));
            break;

        case 40:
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

                int airTemp = Integer.valueOf(result);

                if (!activity.isFahrenheit) {
                    // the value arrives as an unsigned byte
                    if (airTemp > 127) {
                        airTemp = airTemp - 256;
                    }

                    if (airTemp >= -20
                            && airTemp <= 64) {
                        activity.roomTemperatureLayout.setVisibility(View.VISIBLE);
                        activity.roomTemperatureText.setText(airTemp
                                + activity.getString(R.string.centigrade));
                    } else if (airTemp < -20) {
                        activity.roomTemperatureLayout.setVisibility(View.VISIBLE);
                        activity.roomTemperatureText
                                .setText(activity.getString(R.string.unknown_value));
                    }
                } else {
                    if (activity.isFahrenheit) {
                        if (airTemp >= -4
                                && airTemp <= 147) {
                            activity.roomTemperatureLayout.setVisibility(View.VISIBLE);
                            activity.roomTemperatureText.setText(airTemp
                                    + activity.getString(R.string.fahrenheit));
                        } else if (airTemp < -4) {
                            activity.roomTemperatureLayout.setVisibility(View.VISIBLE);
                            activity.roomTemperatureText
                                    .setText(activity.getString(R.string.unknown_value));
                        }
                    }
                }

            }

            break;

        case 43:
            if (result != null) {
                activity.centralControlSwitch.setChecked(ToastUtil.toBoolean(result, false));
            }

            break;

        case 44:
            if (result != null) {
                activity.lockSwitch.setChecked(ToastUtil.toBoolean(result, false));
            }
            break;

        case 45:

            activity.stopRefreshAnimation();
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
            activity.stopRefreshAnimation();
            break;

        case 50:
            String toastMsg = data.getString("toast_message");
            ToastUtil.showToast(activity, toastMsg);
            break;
        case 128:
            String cmd = data.getString("appliance_cmd");

            if (apApplianceInfo != null && apApplianceInfo.deviceType != 0) {
                Log.d("AirconSettingActivity", "device Type : " + apApplianceInfo.deviceType + " , cmd : "
                        + cmd);

                if ("MOBILE".equals(cmd)) {
                    activity.reconnectReason = cmd;
                    AirconSettingActivity.airconController = null;
                    ToastUtil.showToast(activity,
                            R.string.disconnet_to_appliance);
                }
                if ("WIFI".equals(cmd)) {
                    activity.reconnectReason = cmd;
                    AirconSettingActivity.airconController = null;
                    ToastUtil.showToast(activity,
                            R.string.disconnet_to_appliance);
                }
                if ("REWIFI".equals(cmd)) {
                    activity.reconnectReason = cmd;
                    AirconSettingActivity.airconController = null;
                }

                if ("KTZD".equals(cmd)) {

                    if (AirconSettingActivity.airconController == null) {

                        AirconSettingActivity.airconController = (ThermostatController) apApplianceInfo.appliance;

                        AirconSettingActivity.airconController.setListener(activity.airconListener);

                        if (AirconSettingActivity.airconController.getSwingType() == 1) {
                            activity.hasSwingPositions = true;
                        } else {
                            activity.hasSwingPositions = false;
                        }

                        activity.uiHandler
                                .sendEmptyMessage(134);
                    }

                    activity.refreshButton.setAnimation(null);
                    activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.refresh_animation));

                    sendEmptyMessage(49);

                    activity.statusRefresher.reset();

                    activity.refreshView();

                    if (activity.reconnectReason != null) {
                        if ("MOBILE".equals(activity.reconnectReason)) {
                            ToastUtil.showToast(activity,
                                    R.string.reconnet_to_appliance);
                            activity.reconnectReason = null;
                        } else if ("WIFI".equals(activity.reconnectReason)) {
                            ToastUtil.showToast(activity,
                                    R.string.reconnet_to_appliance);
                            activity.reconnectReason = null;
                        } else if ("REWIFI".equals(activity.reconnectReason)) {
                            activity.reconnectReason = null;
                        }
                    }

                }
            }
            break;

        case 134:
            if (activity.warningThread == null) {
                activity.warningThread = new Thread(new WarningPushTask(this));
                activity.warningThread.start();
            }
            break;
        }

    }
}
