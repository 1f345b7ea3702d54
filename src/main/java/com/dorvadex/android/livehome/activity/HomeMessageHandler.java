/*
 * Main-thread message handler for the home screen that dispatches on msg.what and reads string
 * payloads from the message bundle. Code 0 updates the on/off switch and its label, and 101 shows
 * the result as a toast. Code 102 schedules the delayed task and deletes an appliance on the
 * device, and 103 closes the unbind dialog and removes the chosen binding. Code 128 carries
 * appliance command replies and acts only when the appliance looked up through the service binder
 * reports a non-zero status. For these replies it tracks the channel type, reattaches the device
 * and may offer to leave linkage mode.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.util.ToastUtil;

@SuppressLint("HandlerLeak")
class HomeMessageHandler extends Handler {
	
	final NorviNoHomeActivity activity;
	
	HomeMessageHandler(NorviNoHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String result = bundle.getString("result");
		// Stays null until the service connection has set applianceControl, which disables the
		// whole 128 branch.
		ApplianceState info = null;
		if (activity.applianceControl != null) {
			info = activity.applianceControl.getAppliance(activity.applianceId);
		}
		switch (msg.what){
		case 0:
			if (result != null) {
				boolean open = ToastUtil.parseBoolean(result, false);
				activity.switchToggle.setChecked(open);
				if (open) {
					activity.switchLabel.setText(activity.getString(R.string.bedroom_one_open));
				} else {
					activity.switchLabel.setText(activity.getString(R.string.norvino_close));
				}
			}
			break;
		case 101:
			if (result != null) {
				ToastUtil.showToast(activity, result);
			}
			break;
		case 102:
			if (activity.norviNo != null && result != null) {
				activity.scheduleDelayedTask();
				Log.d("NorviNoHomeActivity", "Delete : " + result + " 。。。 ");
				activity.norviNo.deleteAppliance(result);
			}
			break;
		case 103:
			int id = activity.deleteBindDialog.getFirstValue();
			activity.deleteBindDialog.dismiss();
			activity.deleteBinding(id);
			break;
		case 128:
			String atCmd = bundle.getString("appliance_cmd");
			String atResult = bundle.getString("appliance_result");
			String atErrorNo = bundle.getString("appliance_errorno");
			if (info != null) {
				if (info.status != 0) {
					Log.v("NorviNoHomeActivity", "atCmd = " + atCmd + " , atResult = " + atResult + " , atErrorNo = " + atErrorNo + "\n");
					// Attaches the device only when the appliance has a control object and type
					// 136; a device already held is kept.
					if (activity.norviNo == null) {
						if (info.control != null && 136 == info.type) {
							activity.norviNo = (NorviNoDevice) info.control;
						}
					}
					// A MOBILE or WIFI reply records the channel type in applianceName, detaches
					// the device and shows the disconnect toast.
					if ("MOBILE".equals(atCmd)) {
						activity.applianceName = "MOBILE";
						activity.norviNo = null;
						ToastUtil.showToast(activity, R.string.disconnet_to_appliance);
					}
					if ("WIFI".equals(atCmd)) {
						activity.applianceName = "WIFI";
						activity.norviNo = null;
						ToastUtil.showToast(activity, R.string.disconnet_to_appliance);
					}
					// An SBOXSQ reply refreshes everything. If a channel type was recorded, the
					// reconnect toast is shown and the record is cleared, so a second SBOXSQ shows
					// no toast.
					if ("SBOXSQ".equals(atCmd)) {
						activity.refreshAll();
						if (activity.applianceName != null) {
							if ("MOBILE".equals(activity.applianceName)) {// 根据信道类型，提示用户重新连接后台指令服务
								ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
								activity.applianceName = null;
							} else if ("WIFI".equals(activity.applianceName)) {// 根据信道类型，提示用户重新连接后台指令服务
								ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
								activity.applianceName = null;
							}
						}
					}
					if ("SBOXSAUNB".equals(atCmd) && result != null) {// 智能魔方解绑
						ToastUtil.showToast(activity, R.string.unbind_appliance_succeed);
					}
					if ("SBOXNQS".equals(atCmd)) {// 空气质量：处于联动时，询问用户是否退出联动
						Log.d("NorviNoHomeActivity", "result:" + atResult);
						// The quit prompt appears only when atResult parses as true and the
						// device's state for its current appliance type equals controllable. Any
						// type other than these four never prompts.
						if (activity.norviNo != null && ToastUtil.parseBoolean(atResult) && ((activity.norviNo.getApplianceType().equals("aircon") && activity.norviNo.getAirconState().equals(
								"controllable"))
								|| (activity.norviNo.getApplianceType().equals("dehumidifier") && activity.norviNo.getDehumidifierState()
										.equals("controllable"))
								|| (activity.norviNo.getApplianceType().equals("purify") && activity.norviNo.getPurifyState().equals(
										"controllable")) 
								|| (activity.norviNo.getApplianceType().equals("hotfan") && activity.norviNo.getHotfanState()
										.equals("controllable")) 
						)) {
							// Yes and No both call setLinkage for the current type, with true and
							// false respectively.
							AlertDialog messageDialog = new AlertDialog.Builder(activity)
								.setTitle(R.string.user_dialog_tips)
								.setMessage(R.string.smartcontrol_quit)
								.setPositiveButton(R.string.user_dialog_yes, new QuitDialogPositiveListener(this))
								.setNegativeButton(R.string.user_dialog_no, new QuitDialogNegativeListener(this))
							.create();
							messageDialog.show();
						}
					}
				}						
			}
			break;
		}
	}
}
