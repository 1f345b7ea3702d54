/*
 * Background job that registers one appliance with the local control binder and then starts the
 * binder's update loop. It polls every 200 ms until the activity holds a binder whose service has
 * a socket service, then adds the appliance. With a host, it connects over the LAN on a port and
 * mode chosen by type. Without a host, it adds an entry with no address and marks it pending if
 * the stored "is_upgrading" flag is "1". It then installs the activity's actionHandler and calls
 * startUpdate.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;

class ApplianceConnectRunnable
  implements Runnable
{
  final ApplianceListActivity activity;
  final String host;
  final int type;
  final String applianceId;

  ApplianceConnectRunnable(ApplianceListActivity activity, String host, int type, String applianceId)
  {
    this.activity = activity;
    this.host = host;
    this.type = type;
    this.applianceId = applianceId;
  }

  public void run()
  {
    // wait until the control service is ready
    while ((this.activity.localControl == null) || (this.activity.localControl.getService().getSocketService() == null))
      try {
        Thread.sleep(200L);
      }
      catch (InterruptedException interruptedException)
      {
        interruptedException.printStackTrace();
      }
    if (this.activity.localControl != null)
      if ((this.host != null) && (this.host.length() != 0))
      {
        String port;
        String message;
        int mode;
        // Type 136 uses port 9988 and mode 1; every other type uses 8888 and mode 2.
        if (136 == this.type)
        {
          port = "9988";
          message = "Connect NorviNo " + this.applianceId + " " + this.host + ":" + port + " ... ";
          Log.d("ApplianceListActivity", message);

          mode = 1;
        }
        else {
          port = "8888";
          mode = 2;
          message = "Connect QCA4004 from LAN " + this.applianceId + " " + this.host + ":" + port + " ... ";
          Log.d("ApplianceListActivity", message);
        }

        this.activity.localControl.addAppliance(this.host, port, mode, false, this.type, 1, this.applianceId);
      }
      else {
        this.activity.localControl.addAppliance(null, null, 0, false, this.type, 1, this.applianceId);
        String upgrading = this.activity.localControl.getDeviceInfo(this.applianceId, "is_upgrading");
        ApplianceState applianceInfo = this.activity.localControl.getAppliance(this.applianceId);
        if ((("1".equals(upgrading)) && (null != applianceInfo)))
        {
          // pending makes ApplianceMessageHandler send the upgrade once this appliance replies to
          // its CDN id command.
          applianceInfo.pending = true;
        }
      }
    if (this.activity.localControl != null)
    {
      // The handler is installed before startUpdate, so replies from the update loop reach
      // actionHandler.
      this.activity.localControl.setHandler(this.activity.actionHandler);
    }
    if (this.activity.localControl != null)
    {
      this.activity.localControl.startUpdate();
    }
  }
}
