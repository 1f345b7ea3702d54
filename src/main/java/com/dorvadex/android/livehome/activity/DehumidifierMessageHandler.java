/*
 * Dispatcher for the dehumidifier settings screen. On every message it first re-reads the cached
 * appliance from the device service, then acts on the message code. A CSZD command result takes
 * the appliance's TimerControl as screen state, resets the refresh button and redraws. Message 28
 * starts the background save chain, 0x25 and 0x2d only redraw and reset the button, and 0x2f and
 * 0x30 show the save-result toasts.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * 专用线程接收各种消息
 *
 */
@SuppressLint("HandlerLeak")
class DehumidifierMessageHandler extends Handler {
    final DehumidifierSettingActivity activity;

    DehumidifierMessageHandler(DehumidifierSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        // Because this runs for every message, each case below sees the latest appliance for
        // applianceId.
        if (activity.deviceService != null) {
            activity.applianceListener = activity.deviceService.getAppliance(activity.applianceId);
        }
        super.handleMessage(msg);
        switch (msg.what) {
            // 接收到家电命令结果消息
            case 128: {
                String commandType = data.getString("appliance_cmd");
                data.getString("appliance_result");
                data.getString("appliance_errorno");
                // The control is taken only when the appliance status is non-zero; otherwise the
                // previous dehumidifierState is kept.
                if (activity.applianceListener != null && activity.applianceListener.status != 0) {
                    activity.dehumidifierState = (TimerControl) activity.applianceListener.control;
                }
                // Results for other commands, or results that arrive before any state exists, end
                // here without touching the views.
                if (activity.dehumidifierState == null || commandType == null || !commandType.equals("CSZD")) {
                    break;
                }
                // A pending manual refresh re-applies the current power state once and then clears
                // the flag, so later results skip this step.
                if (activity.manualRefresh) {
                    activity.dehumidifierState.setPower(activity.dehumidifierState.isPowerOn(), true);
                    activity.manualRefresh = false;
                }
                activity.refreshButton.setAnimation(null);
                activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));

                // Model code "1" adds a warning toast before the views are redrawn.
                if ("1".equals(activity.dehumidifierState.getModelCode())) activity.showToast(R.string.dehumidifier_warning);


                activity.refreshViews();
                break;
            }
            // 接收到保存家电信息消息
            case 28: {
                // The save runs off this handler's thread, through DehumidifierSaveStarter and
                // then DehumidifierSaveTask, and its result comes back as 0x2f or 0x30.
                new Thread(new DehumidifierSaveStarter(this)).start();
                break;
            }
            // 刷新开关和温度
            case 0x25:
                activity.refreshViews();
                activity.refreshButton.setAnimation(null);
                activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
                break;
            // 刷新开关和温度
            case 0x2d: {
                activity.refreshViews();
                activity.refreshButton.setAnimation(null);
                activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
            }
            break;
            // 保存家电信息成功
            case 0x2f: {
                ToastUtil.show(activity, R.string.update_info_succeed);
            }
            break;
            // 保存家电信息失败
            case 0x30: {
                ToastUtil.show(activity, R.string.update_info_failed);
            }
            break;
        }
    }

}
