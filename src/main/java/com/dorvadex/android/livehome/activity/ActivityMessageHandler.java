/*
 * Dispatches UI-thread messages for ApplianceListActivity by their what code. It has no state of
 * its own and reads and writes the activity's fields directly: dialogs, the appliance list, the
 * weather views, the user session and the local control binder. Codes 101, 102 and 103 finish a
 * delete: they close dialogs, show toasts, update the local database and the list, and set the
 * activity result. Code 110 fills the weather views from the stores, and 124 and 125 turn the list
 * on or off. Codes 132 and 133 push a firmware upgrade to one appliance, whose id arrives in the
 * "result" bundle string.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class ActivityMessageHandler extends Handler
{
  final ApplianceListActivity activity;

  ActivityMessageHandler(ApplianceListActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    // "result" is read for every message, but only codes 132 and 133 use it, as the appliance id;
    // for other codes it may be null.
    String result = message.getData().getString("result");
    switch (message.what)
    {
    default:
      break;
    case 101:
      Bundle errorData = message.getData();
      ToastUtil.toastText(this.activity, errorData.getString("delete_error"));
      // This error path expects bindDialog to be non-null when a 101 message arrives.
      this.activity.bindDialog.dismiss();
      break;
    case 102:
      ToastUtil.toastResource(this.activity, R.string.success_delete_appliances);
      int position = message.getData().getInt("position");
      Intent resultIntent = new Intent();
      resultIntent.putExtra("shouldRefresh", true);
      // Result code 100 with shouldRefresh is set before the range check, so the caller gets it
      // even when the position is out of range and the activity only finishes.
      this.activity.setResult(100, resultIntent);
      if ((position >= 0) && (position < this.activity.appliances.size()))
      {
        ApplianceDatabase applianceDatabase = ApplianceDatabase.getInstance(this.activity);
        // Loops until findAppliance returns null, so every database row with this name is deleted,
        // not just the first. The name is read again on each pass from the same position, which is
        // removed from the list only after the loop.
        while (applianceDatabase.findAppliance(((DeviceData)this.activity.appliances.get(position)).getName()) != null)
          applianceDatabase.deleteAppliance(((DeviceData)this.activity.appliances.get(position)).getName());
        this.activity.appliances.remove(position);
        this.activity.refreshAdapter();
        // Removing the last appliance finishes this activity, and HomeActivity is still started
        // below in that case.
        if (this.activity.appliances.size() == 0) {
          this.activity.finish();
        }
        Intent homeIntent = new Intent(this.activity, HomeActivity.class);
        this.activity.startActivity(homeIntent);
      } else {
        this.activity.finish();
      }
      break;
    case 103:
      // getFirstValue is the index chosen in the delete dialog and is checked against the list
      // before any unbind starts; with 3 appliances only 0 to 2 pass.
      int selected = this.activity.deleteDialog.getFirstValue();
      if ((selected >= 0) && (selected < this.activity.appliances.size())) {
        this.activity.deleteDialog.dismiss();
        // An applianceType of "norvino" goes to deleteLocalBind; any other value, including null,
        // goes to deleteApplianceBind.
        if ("norvino".equals(this.activity.applianceType))
          this.activity.deleteLocalBind();
        else
          this.activity.deleteApplianceBind();
      } else {
        this.activity.deleteDialog.dismiss();
        ToastUtil.toastResource(this.activity, R.string.delete_bind_fail);
      }
      break;
    case 110:
      int weather = message.arg1;
      this.activity.updateWeather(weather);
      // The language is compared case-insensitively, so "zh" shows the Chinese city name and every
      // other locale shows the English one.
      if (Locale.getDefault().getLanguage().equalsIgnoreCase("ZH")) {
        this.activity.addressText.setText(this.activity.networkStore.getCnName());
      }
      else {
        this.activity.addressText.setText(this.activity.networkStore.getEnName());
      }
      // Shown as low-high; for example, 18 and 26 give "18-26".
      this.activity.temperatureText.setText(this.activity.configStore.getLowTemperature() + "-" + this.activity.configStore.getHighTemperature());

      this.activity.humidityText.setText(R.string.humidity);
      this.activity.humidityNumberText.setText(this.activity.configStore.getHumidity());

      break;
    case 121:
      // The tips dialog is shown once; while upgradeDialog stays set, later 121 messages do
      // nothing.
      if (this.activity.upgradeDialog == null) {
        this.activity.upgradeDialog = DialogFactory.showTipsDialogWithId(this.activity, this.activity, this.activity.getString(R.string.Sure_open_wifi), -1);
      }
      break;
    case 124:
      this.activity.applianceListView.setEnabled(true);
      break;
    case 125:
      this.activity.applianceListView.setEnabled(false);
      break;
    case 133:
      // The session is created on the first 133 message and then kept. If creation throws, the
      // error is only printed and userSession stays null, so submitUpdate is skipped.
      if (this.activity.userSession == null) {
        try {
          this.activity.userSession = UserSession2.init(this.activity.userAccount.getEmail(), this.activity.userAccount.getPassword(), "http://portal.example:6819/PortalServer/Server");
        }
        catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
      if (this.activity.userSession != null) {
        try {
          Log.d("ApplianceListActivity", "set forceVersionUp !");
          this.activity.userSession.submitUpdate();
        }
        catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }

      // After the session update, 133 does the same as 132. It sends the upgrade over the
      // appliance's local control link if there is one; otherwise it rebuilds the control socket
      // with a null host.
      if (this.activity.localControl != null) {
        ApplianceState applianceInfo = this.activity.localControl.getAppliance(result);
        if (null != applianceInfo) {
          if (null != applianceInfo.localControl) {
            this.activity.sendUpgrade(applianceInfo.localControl, result);
          }
          else {
            this.activity.reinitControlSocket(null, applianceInfo.type, result);
          }
        }
      }
      break;
    case 132:
      if (this.activity.localControl != null) {
        ApplianceState applianceInfo = this.activity.localControl.getAppliance(result);
        if (null != applianceInfo) {
          if (null != applianceInfo.localControl) {
            this.activity.sendUpgrade(applianceInfo.localControl, result);
          }
          else {
            this.activity.reinitControlSocket(null, applianceInfo.type, result);
          }
        }
      }
      break;
    }
  }
}
