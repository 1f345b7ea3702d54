/*
 * Configures the appliance on a worker thread and reports 17 on success, or 18 on failure or if
 * the activity was paused meanwhile. The norvino appliance type goes through waitForApplianceCdn
 * with the stored Wi-Fi credentials; any other type goes through configureModule with routerSsid,
 * bindType and deviceTypeCode.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.u.DeviceScanner;

class ConfigDeviceRunnable
  implements Runnable
{
  final BindingActivityHandler handler;

  ConfigDeviceRunnable(BindingActivityHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // The flag is reset first, so a configuration call that returns false leaves it false and code
    // 18 is posted.
    handler.activity.isApplianceConfigured = false;

    if ("norvino".equals(handler.activity.applianceType))
    {
      Log.d("BindingActivity", "configNorvino() ...");
    	handler.activity.isApplianceConfigured = handler.activity.waitForApplianceCdn(handler.activity.applianceId, handler.activity.applianceIp, handler.activity.domain, handler.activity.port, 1, 136, handler.activity.wifiName, BindingActivity.savedPassword);
    }
    else
    {
      Log.d("BindingActivity", "configModule() ...");
      handler.activity.isApplianceConfigured = handler.activity.configureModule(handler.activity.applianceId, handler.activity.routerSsid, handler.activity.domain, handler.activity.port, handler.activity.applianceIp, "8899", handler.activity.bindType, handler.activity.deviceTypeCode, handler.activity.wifiName, BindingActivity.savedPassword);
    }
    // The scanner is restarted with start(10000) whatever the configuration outcome, before the
    // result is posted.
    DeviceScanner.getInstance().stop();
    DeviceScanner.getInstance().start(10000);
    if ((handler.activity.isPaused) || (!handler.activity.isApplianceConfigured))
    	handler.sendEmptyMessage(18);
    else
    	handler.sendEmptyMessage(17);
    // Clearing the field lets a later code 16 start another configuration run.
    handler.activity.cancelThread = null;
  }
}
