/*
 * Unbinds the appliance at a list position through UserSession2 on a background thread, in the
 * same pattern as DeleteApplianceRunnable but without touching the local database. The delete
 * dialog's second value picks the path. Path 0 calls bindBox. Path 1 needs a connected socket in
 * the binder, then calls unbindProduct; for types 1 and 2 it also waits for the appliance and
 * repeats sendUnbind until ApplianceMessageHandler raises isControlling, then restarts the device
 * scan. Any failure schedules a 1.5 s timer task and returns with updates still stopped; success
 * disconnects, restarts updates and posts the position.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.u.DeviceScanner;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.device.NorviNoDevice;

import java.util.Timer;

class UnbindApplianceRunnable
  implements Runnable
{
  final ApplianceListActivity activity;
  final int position;

  UnbindApplianceRunnable(ApplianceListActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  public void run()
  {
    boolean unbound = false;
    int deleteType = this.activity.deleteDialog.getSecondValue();
    int applianceType = ((DeviceData)this.activity.appliances.get(this.position)).getType();
    String applianceId = ((DeviceData)this.activity.appliances.get(this.position)).getName();
    String email = this.activity.userAccount.getEmail();
    this.activity.deleteDialog.getPassword();

    if (this.activity.localControl != null) {
      this.activity.localControl.stopUpdate();
    }
    if (deleteType == 0)
    {
      // An exception leaves unbound false, so it counts as a failure.
      try
      {
        UserSession2 session = UserSession2.getInstance();
        unbound = session.bindBox(email, applianceId);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
      if (!unbound)
      {
        UnbindRetryTask unbindRetryTask = new UnbindRetryTask(this);
        Timer timer = new Timer();
        timer.schedule(unbindRetryTask, 1500L);
        return;
      }
    }
    else
      if (1 == deleteType)
      {
        boolean socketConnected = false;
        // connected stays false when the binder or the appliance entry is missing, so the socket
        // error path runs.
        if (this.activity.localControl != null) {
          ApplianceState applianceInfo = this.activity.localControl.getAppliance(applianceId);
          if (applianceInfo != null)
            socketConnected = applianceInfo.connected;
        }

        if (!socketConnected)
        {
          // The error text is shown at once, and the loading view is hidden 1.5 s later by the
          // timer task.
          this.activity.showDeleteError(this.activity.getString(R.string.error_connect_socket));

          UnbindSocketRetryTask unbindSocketRetryTask = new UnbindSocketRetryTask(this);
          Timer socketTimer = new Timer();
          socketTimer.schedule(unbindSocketRetryTask, 1500L);
          return;
        }
        try
        {
          UserSession2 session = UserSession2.getInstance();
          unbound = session.unbindProduct(applianceId);
        } catch (Throwable throwable) {
          throwable.printStackTrace();
          unbound = false;
        }
        if (!unbound)
        {
          UnbindAuthRetryTask unbindAuthRetryTask = new UnbindAuthRetryTask(this);
          Timer authTimer = new Timer();
          authTimer.schedule(unbindAuthRetryTask, 1500L);
          return;
        }
        if ((1 == applianceType) || (2 == applianceType))
        {
          this.activity.isControlling = false;
          // Ten passes of 1 s each, so the wait is up to about 10 s; the code goes on even if the
          // appliance never appears.
          int attempts = 10;
          // wait until the local control service knows the appliance
          while (0 != attempts--)
          {
            try
            {
              Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedException)
            {
              interruptedException.printStackTrace();
            }

            if ((this.activity.localControl != null) && (this.activity.localControl.getAppliance(applianceId) != null))
              break;
          }
          NorviNoDevice norviNo = null;
          if (null != this.activity.localControl)
          {
            ApplianceState applianceInfo = this.activity.localControl.getAppliance(applianceId);
            if (applianceInfo != null)
              norviNo = (NorviNoDevice)applianceInfo.control;
          }
          // Five sends 3 s apart, so up to about 15 s, stopping early when a SUCCEED reply to
          // "SBOXUNB" sets isControlling.
          int retries = 5;
          while (0 != retries--)
          {
            if (null != norviNo)
            {
              if (this.activity.isControlling)
              {
                Log.d("ApplianceListActivity", "UnbindNorvino Succeed !");
                break;
              }
              norviNo.sendUnbind();
            }
            if (!this.activity.isControlling)
            {
              try
              {
                Thread.sleep(3000L);
              }
              catch (InterruptedException interruptedException)
              {
                interruptedException.printStackTrace();
              }
            }

          }

          // The scan restarts whether or not the unbind was confirmed.
          DeviceScanner.getInstance();
          DeviceScanner.restartScan();
        }
      }
    // A deleteType other than 0 or 1 skips both branches and comes straight here.
    if (this.activity.localControl != null) {
      this.activity.localControl.disconnectAppliance(applianceId);
    }
    if (this.activity.localControl != null) {
      this.activity.localControl.startUpdate();

    }
    this.activity.sendPositionMessage(this.position);
  }
}
