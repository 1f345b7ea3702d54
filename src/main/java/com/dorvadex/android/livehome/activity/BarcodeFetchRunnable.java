/*
 * Polls for the model barcode of the appliance being bound, on a thread started by message 13,
 * then reports back with message 14 (barcode stored in applianceModel) or 15 (none read).
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BarcodeFetchRunnable
  implements Runnable
{
  final BindingActivityHandler handler;

  BarcodeFetchRunnable(BindingActivityHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // There are at most 10 rounds about a second apart. Once the activity is paused the loop
    // stops, and it counts as failure if no barcode was read yet.
    int retry = 10;
    String barCode = "";
    while ((!handler.activity.isPaused) && (retry-- > 0))
    {
      if ((handler.activity.applianceManager != null) && (handler.activity.applianceManager.getAppliance(handler.activity.applianceId) != null) && handler.activity.applianceManager.getAppliance(handler.activity.applianceId).connected)
      {
        barCode = handler.activity.applianceManager.getAppliance(handler.activity.applianceId).control.getCommand();
        // A non-empty command ends polling at once; an empty one means the appliance has not
        // reported yet, so another round follows.
        if (!barCode.equals(""))
          break;
        handler.activity.applianceManager.getAppliance(handler.activity.applianceId).control.isPending();
      }
      else
      {
        // When the appliance is unknown or not connected, module configuration mode 3 is started
        // again against the access-point address before the next round.
        handler.activity.startConfigModuleThread(3, handler.activity.applianceId, System.getProperty("livehome.module.ap", "192.168.1.10"), handler.activity.deviceTypeCode);
      }
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if (!barCode.equals(""))
    {
      handler.activity.applianceModel = barCode;
      Log.d("BindingActivity", "barCode = " + handler.activity.applianceModel);
      handler.sendEmptyMessage(14);
    }
    else
    {
      handler.sendEmptyMessage(15);
    }
    // Clearing the field lets a later message 13 start a new fetch thread.
    handler.activity.queryModuleThread = null;
  }
}
