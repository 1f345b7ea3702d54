/*
 * Removes the appliance at a list position from the account and from this device, on a background
 * thread. It pauses the binder's update loop and sends one of two status requests, chosen by the
 * delete dialog's second value. A failed check schedules a 1.5 s timer task and returns with
 * updates still paused. On the all-users path for types 1 and 2, it then waits for the appliance
 * in the binder, clears its wifi configuration and sends an exit command, polling activity flags
 * that ApplianceMessageHandler sets. It ends by disconnecting, restarting updates, deleting the
 * database row and posting the position.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import app.xml.JsonRequest;
import com.home.api.appliance.service.UserProductApi;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.cdn.CdnController;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.t.WifiHelper;
import xml.element.Element;

import java.util.Timer;

class DeleteApplianceRunnable
  implements Runnable
{
  final ApplianceListActivity activity;
  final int position;

  DeleteApplianceRunnable(ApplianceListActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  public void run()
  {
    int nDialogType = this.activity.deleteDialog.getSecondValue();
    // Type and id are read before any network call, so they describe the appliance at this
    // position when the job starts.
    int applianceType = ((DeviceData)this.activity.appliances.get(this.position)).getType();
    String applianceId = ((DeviceData)this.activity.appliances.get(this.position)).getName();
    String email = this.activity.userAccount.getEmail();
    String password = this.activity.deleteDialog.getPassword();
    Element element;
    CdnController cdnController;
    if (this.activity.localControl != null) {
      // Updates stay stopped for the whole delete; only the paths that reach the end restart them.
      this.activity.localControl.stopUpdate();
    }
    if (nDialogType == 0)
    {
      JsonRequest url = UserProductApi.updateProductStatus("", "APP", "", "", "", "", email, applianceId, password);
      element = ApplianceListActivity.requestJson(url);
      // checkResponse is given the position; if it returns false, RetryDeleteTask is scheduled
      // 1500 ms later and the job ends here.
      if (!this.activity.checkResponse(element, this.position))
      {
        RetryDeleteTask retryDeleteTask = new RetryDeleteTask(this);
        Timer timer = new Timer();
        timer.schedule(retryDeleteTask, 1500L);
        return;
      }
    }
    else if (1 == nDialogType)
    {
      // The all-users request also carries the phone's current SSID from WifiHelper.
      JsonRequest url = UserProductApi.updateAllProductStatus("", "APP", "", "", "", "", email, applianceId, WifiHelper.getInstance(null).getCurrentSsid(), password);
      element = ApplianceListActivity.requestJson(url);
      boolean checked = this.activity.checkResponse(element, this.position);
      Log.d("ApplianceListActivity", "DELETE_APPLIANCE_TYPE_ALL_PERSON");

      if (!checked)
      {
        RetryDeleteAllTask retryDeleteAllTask = new RetryDeleteAllTask(this);
        Timer timer = new Timer();
        timer.schedule(retryDeleteAllTask, 1500L);
        return;
      }

      if ((1 == applianceType) || (2 == applianceType))
      {
        // The flags are reset before the commands below, so only replies arriving after this point
        // can set them.
        this.activity.isRefreshing = false;
        this.activity.isInitialized = false;
        this.activity.isDeleting = false;

        // while (0 != attempts--) runs three times, as 3, 2 and 1 pass and 0 stops it, so this
        // wait lasts at most about 3 s.
        int attempts = 3;

        // wait until the local control service knows the appliance
        while (0 != attempts--)
        {
          String info = "isInitSucceed...";
          Log.d("ApplianceListActivity", info);
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          boolean flag = (this.activity.localControl != null) && (this.activity.localControl.getAppliance(applianceId) != null);

          if (flag)
          {
            break;
          }
        }

        // clear the module's wifi configuration
        ApplianceState ele = null;

        if (this.activity.localControl != null) {
          ele = this.activity.localControl.getAppliance(applianceId);
        }

        AppStateUtil appStateUtil = null;

        if (null != ele) {
          appStateUtil = ele.wifiControl;
        }


        // Three passes of clearWifiConfig 200 ms apart, stopping early once
        // ApplianceMessageHandler sets isRefreshing on a SUCCEED reply. If the appliance was never
        // found, the loop only sleeps.
        int retries = 3;
        while (0 != retries--)
        {
          Log.d("ApplianceListActivity", "clearwifiConfigPars...");
          if (null != appStateUtil)
          {
            if (this.activity.isRefreshing)
            {
              Log.d("ApplianceListActivity", "CleanWifiConfig Succeed !");
              break;
            }
            appStateUtil.clearWifiConfig();
          }
          if (!this.activity.isRefreshing)
          {
            try
            {
              Thread.sleep(200L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        }

        // tell the appliance to leave the cloud connection
        cdnController = null;

        if (this.activity.localControl != null) {
          ApplianceState cdnEle = this.activity.localControl.getAppliance(applianceId);
          if (null != cdnEle) {
            cdnController = cdnEle.localControl;
          }
        }
        // Two passes of sendExit 100 ms apart, stopping early if isDeleting becomes true.
        int exitAttempts = 2;

        while (0 != exitAttempts--)
        {
          Log.d("ApplianceListActivity", "cdnControl.packExitCommand...");
          if (null != cdnController)
          {
            if (this.activity.isDeleting)
            {
              Log.d("ApplianceListActivity", "appliance offline !");
              break;
            }
            cdnController.sendExit();
          }
          if (!this.activity.isDeleting)
          {
            try
            {
              Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }

        }
      }
    }

    if (this.activity.localControl != null) {
      this.activity.localControl.disconnectAppliance(applianceId);
    }
    if (this.activity.localControl != null) {
      this.activity.localControl.startUpdate();

    }

    // The local row is deleted even when the wifi clear and exit commands got no confirmation.
    ApplianceDatabase.getInstance(this.activity).deleteAppliance(applianceId);

    // The position is posted only after the database delete.
    this.activity.sendPositionMessage(this.position);
  }
}
