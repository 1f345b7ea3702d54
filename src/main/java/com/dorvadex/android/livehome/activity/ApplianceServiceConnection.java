/*
 * Ties ApplianceListActivity to the bound devices service. On connect it stores the LocalBinder
 * and its service, which ApplianceConnectRunnable waits for. On disconnect it clears only
 * devicesService, so localControl keeps the old binder.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class ApplianceServiceConnection
  implements ServiceConnection
{
  final ApplianceListActivity activity;

  ApplianceServiceConnection(ApplianceListActivity activity)
  {
    this.activity = activity;
  }

  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.activity.localControl = ((LocalBinder)binder);
    this.activity.devicesService = this.activity.localControl.getService();
  }

  public void onServiceDisconnected(ComponentName name)
  {
    this.activity.devicesService = null;
  }
}
