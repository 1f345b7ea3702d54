/*
 * Applies replies from the local appliance service to the activity's list. Each message carries an
 * "appliance_id", which is matched by name to a DeviceData and looked up in the binder as an
 * ApplianceState. For code 128, the handler compares "appliance_cmd" with the command tags of that
 * appliance's controllers. The match decides which fields to copy, which upgrade step to take or
 * which activity flag to raise. DeleteApplianceRunnable and UnbindApplianceRunnable poll those
 * flags from their own threads. The other codes show a dialog, a toast or the loading view, or
 * just refresh the adapter.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.device.AirCleaner;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.hotfan.HotFanControl;
import com.dorvadex.android.livehome.model.ChannelRecord;
import com.dorvadex.android.livehome.model.ConfigRecord;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.model.DeviceRecord;
import com.dorvadex.android.livehome.model.NamedItem;
import com.dorvadex.android.livehome.model.ResultRecord;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Iterator;

class ApplianceMessageHandler extends Handler
{
  final ApplianceListActivity activity;

  ApplianceMessageHandler(ApplianceListActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    Bundle data = message.getData();
    String applianceId = data.getString("appliance_id");
    DeviceData device = null;
    // A message without an id skips the lookup and keeps device null; the non-128 codes below
    // never use device.
    if (applianceId != null)
    {
      Iterator iterator = this.activity.appliances.iterator();
      while (iterator.hasNext()) {
        DeviceData candidate = (DeviceData)iterator.next();
        if (applianceId.equals(candidate.getName())) {
          device = candidate;
          break;
        }
      }
      // messages for appliances that are not in the list are ignored
      if (device == null) {
        return;
      }
    }
    ApplianceState applianceInfo;
    // applianceInfo is null while the binder is not connected, and then code 128 changes nothing.
    if (this.activity.localControl != null) {
      applianceInfo = this.activity.localControl.getAppliance(applianceId);
    } else {
      applianceInfo = null;
    }

    switch (message.what) {
    case 128:
      // When isListUpToDate is false, the reply is only logged and no row changes.
      if (!this.activity.isListUpToDate) {
        Log.d("ApplianceListActivity", applianceId + " , Do not refresh !");
      }
      else if ((null != applianceInfo) && (0 != applianceInfo.type))
      {
        String atCmd = data.getString("appliance_cmd");
        String atResult = data.getString("appliance_result");
        String atErrorNo = data.getString("appliance_errorno");
        Log.v("ApplianceListActivity", applianceId + " , atCmd = " + atCmd + " , atResult = " + atResult + " , atErrorNo = " + atErrorNo + "\n");
        // offerUpgrade runs for every reply from a typed appliance, before the command is checked.
        this.activity.offerUpgrade(applianceId);

        // The casts of device and control follow applianceInfo.type: 1, 21, 24, 25 and 136 each
        // expect their own record and controller class, and a mismatch throws ClassCastException.
        // Fields are copied only when atCmd equals the controller's getDeviceId, so replies to
        // other commands leave the record unchanged.
        if (1 == applianceInfo.type) {
          ConfigRecord record = (ConfigRecord)device;
          ThermostatController controller = (ThermostatController)applianceInfo.control;
          if (null != controller) {
            String queryCommand = controller.getDeviceId();
            if ((atCmd != null) && (atCmd.equals(queryCommand)))
            {
              record.setLabel(controller.getMode());
              record.setEnabled(controller.isStatusValid());
              record.setPort(controller.getMinTemp());
              record.setSlot(controller.getFanLevel());

              device.setType(applianceInfo.status);
              this.activity.refreshAdapter();
            }
          }
        } else if (21 == applianceInfo.type) {
          ChannelRecord record = (ChannelRecord)device;
          TimerControl controller = (TimerControl)applianceInfo.control;
          if (null != controller) {
            String queryCommand = controller.getDeviceId();
            if ((atCmd != null) && (atCmd.equals(queryCommand)))
            {
              record.setLabel(controller.getMode());
              record.setEnabled(controller.isPowerOn());
              // Integer.valueOf parses getTemperature, so a non-numeric value throws
              // NumberFormatException here.
              record.setPort(Integer.valueOf(controller.getTemperature()).intValue());

              device.setType(applianceInfo.status);
              this.activity.refreshAdapter();
            }
          }
        } else if (24 == applianceInfo.type) {
          DeviceRecord record = (DeviceRecord)device;
          AirCleaner controller = (AirCleaner)applianceInfo.control;
          if (null != controller) {
            String queryCommand = controller.getDeviceId();
            if ((atCmd != null) && (atCmd.equals(queryCommand)))
            {
              record.setLabel(controller.getMode());
              record.setEnabled(controller.isPowerOn());

              device.setType(applianceInfo.status);
              this.activity.refreshAdapter();
            }
          }
        } else if (25 == applianceInfo.type) {
          ResultRecord record = (ResultRecord)device;
          HotFanControl controller = (HotFanControl)applianceInfo.control;
          if (null != controller) {
            String queryCommand = controller.getDeviceId();
            if ((atCmd != null) && (atCmd.equals(queryCommand)))
            {
              record.setMessage(controller.getModeValue());
              record.setCode(controller.getSlotPair());
              record.setEnabled(ToastUtil.toBoolean(controller.getPowerState()));

              device.setType(applianceInfo.status);
              this.activity.refreshAdapter();
            }
          }
        } else if (136 == applianceInfo.type) {
          NamedItem record = (NamedItem)device;
          NorviNoDevice controller = (NorviNoDevice)applianceInfo.control;
          if (null != controller) {
            String queryCommand = controller.getDeviceId();
            if ((atCmd != null) && (atCmd.equals(queryCommand)))
            {
              record.setLabel(controller.getRunMode());
              record.setPort(ToastUtil.parseValue(controller.getTemperature()));

              device.setType(applianceInfo.status);
              this.activity.refreshAdapter();
            }
          }
        }
        if (null != applianceInfo.localControl) {
          String command = applianceInfo.localControl.getOnlineTag();
          boolean connected = applianceInfo.localControl.isOnline();
          // A reply to the online-check command with isOnline false forces status 0 on both the
          // state and the list row.
          if ((null != atCmd) && (atCmd.equals(command)) && (!connected))
          {
            applianceInfo.status = 0;
            device.setType(applianceInfo.status);
            this.activity.refreshAdapter();
          }
        }
        if (null != applianceInfo.localControl)
        {
          String command = applianceInfo.localControl.getCdnIdTag();
          // Clears the pending flag set by ApplianceConnectRunnable, so each flag sends the
          // upgrade once.
          if ((null != atCmd) && (atCmd.equals(command)) && (applianceInfo.pending))
          {
            applianceInfo.pending = false;
            this.activity.sendUpgrade(applianceInfo.localControl, applianceId);
          }
        }
        if (null != applianceInfo.localControl)
        {
          String command = applianceInfo.localControl.getUpgradeTag();
          if ((null != atCmd) && (atCmd.equals(command)) && (null != atResult)) {
            // PROGRESS sets the firmware text to the upgrading_now string plus atErrorNo; for
            // example, errorno "40" appends " 40". SUCCEED and ERROR clear the text and reset
            // "is_upgrading" to "0", and SUCCEED also blanks "app_version". Any other result only
            // refreshes the list.
            if (atResult.equals("PROGRESS"))
            {
              String progressText = this.activity.getResources().getString(R.string.upgrading_now) + " " + atErrorNo;
              device.setFirmware(progressText);
            }
            else if (atResult.equals("SUCCEED"))
            {
              ToastUtil.showToast(this.activity, R.string.module_upgrade_succeed, Toast.LENGTH_SHORT);
              device.setFirmware("");
              if (this.activity.localControl != null)
              {
                this.activity.localControl.putDeviceInfo(applianceId, "app_version", "");
                this.activity.localControl.putDeviceInfo(applianceId, "is_upgrading", "0");
              }
            }
            else if (atResult.equals("ERROR"))
            {
              ToastUtil.showToast(this.activity, R.string.module_upgrade_fail, Toast.LENGTH_SHORT);
              device.setFirmware("");
              if (this.activity.localControl != null)
              {
                this.activity.localControl.putDeviceInfo(applianceId, "is_upgrading", "0");
              }
            }
            this.activity.refreshAdapter();
          }
        }

        if (null != applianceInfo.wifiControl)
        {
          String command = applianceInfo.wifiControl.getStatusCommand();
          if ((null != atCmd) && (atCmd.equals(command)))
          {
            device.setType(applianceInfo.status);
            this.activity.refreshAdapter();
          }
        }
        if (null != applianceInfo.wifiControl)
        {
          String command = applianceInfo.wifiControl.getLocalControlCommand();
          if ((null != atCmd) && (atCmd.equals(command))) {
            // Opens the control screen for the activity's selected appliance, which may differ
            // from the one in this message.
            this.activity.openApplianceControl(0, this.activity.selectedApplianceId, "local", this.activity.selectedApplianceModel, this.activity.cachedAddress);
          }
        }
        if (null != applianceInfo.wifiControl)
        {
          String command = AppStateUtil.getAddressListCommand();
          if ((null != atCmd) && (atCmd.equals(command))) {
            applianceInfo.addresses = applianceInfo.wifiControl.getAddressList();
          }

        }
        if (null != applianceInfo.wifiControl)
        {
          String command = AppStateUtil.getCleanWifiConfigCommand();
          // isRefreshing is the signal that ends the clear-wifi loop in DeleteApplianceRunnable.
          if ((null != atCmd) && (atCmd.equals(command)) && (null != atResult) && (atResult.equals("SUCCEED"))) {
            this.activity.isRefreshing = true;

            Log.d("ApplianceListActivity", "isCleanWifiConfigSucceed = true");
          }
        }
        if (null != applianceInfo.wifiControl)
        {
          String command = AppStateUtil.getSwitchToApCommand();
          if ((null != atCmd) && (atCmd.equals(command)) && (null != atResult) && (atResult.equals("SUCCEED"))) {
            this.activity.isInitialized = true;

            Log.d("ApplianceListActivity", "isSwitchToApSucceed = true");
          }
        }
        if (null != applianceInfo.control)
        {
          // A SUCCEED reply to "SBOXUNB" raises isControlling, which ends the sendUnbind loop in
          // UnbindApplianceRunnable.
          if ((null != atCmd) && ("SBOXUNB".equals(atCmd)) && (null != atResult) && (atResult.equals("SUCCEED"))) {
            this.activity.isControlling = true;
          }
        }

        // For a reply with no command, result or error number, status 3 becomes 0, and a status of
        // 0 is written to the row. For connectMode 0 with known addresses and no upgrade running,
        // the control socket is then rebuilt on applianceInfo.ip.
        if ((null == atCmd) && (null == atResult) && (null == atErrorNo)) {
          if (applianceInfo.status == 3) {
            applianceInfo.status = 0;
          }
          if (applianceInfo.status == 0) {
            device.setType(applianceInfo.status);
            this.activity.refreshAdapter();
          }

          if ((applianceInfo.connectMode == 0) && (this.activity.localControl != null))
          {
            String upgrading = this.activity.localControl.getDeviceInfo(applianceId, "is_upgrading");
            if ((applianceInfo.addresses != null) && (!"1".equals(upgrading))) {
              this.activity.reinitControlSocket(applianceInfo.ip, applianceInfo.type, device.getName());
            }
          }
        }
      }
      break;
    case 108:
      // The error dialog is shown once; while exitDialog stays set, later 108 messages do nothing.
      if (this.activity.exitDialog == null) {
        this.activity.exitDialog = DialogFactory.showTipsDialog(this.activity, this.activity, R.string.error_connect_appliance, -1);
      }
      break;
    case 111:
      this.activity.refreshAdapter();
      break;
    case 122:
      this.activity.showLoading(R.string.load);
      break;
    case 106:
      ToastUtil.showToast(this.activity, R.string.error_no_appliance, Toast.LENGTH_SHORT);
      break;
    case 123:
      ToastUtil.showToast(this.activity, R.string.error_repower_appliance, Toast.LENGTH_LONG);
      break;
    default:
      break;
    }
  }
}
