/*
 * Joins the appliance's access point from the scan result passed with code 10, on a worker thread.
 * It posts 11 once isConnectedToDevice reports the link, or 12 otherwise, including when the
 * activity is paused mid-wait. A full failure takes about 60 seconds, and configWifiThread is
 * cleared at the end so another code 10 can retry.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class ConnectApplianceApRunnable
  implements Runnable
{
  final BindingActivityHandler handler;
  final ScanResult scanResult;

  ConnectApplianceApRunnable(BindingActivityHandler handler, ScanResult scanResult)
  {
    this.handler = handler;
    this.scanResult = scanResult;
  }

  @Override
  public void run()
  {
    int retry = 3;
    boolean connected = false;
    // up to 3 connect attempts, each waiting up to 20 seconds for the link
    attempts:
    while ((!handler.activity.isPaused) && (retry-- > 0))
    {
      Log.v("BindingActivity", "connectApplianceAP : " + retry);
      WifiHelper.getInstance((Context) null).connect(scanResult);
      int wait = 20;
      while ((!handler.activity.isPaused) && (wait-- > 0))
      {
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        if (WifiHelper.getInstance((Context) null).isConnectedToDevice())
        {
          connected = true;
          // The labelled break leaves both loops at once, so no further connect call follows a
          // success.
          break attempts;
        }
      }
    }
    if (connected)
      handler.sendEmptyMessage(11);
    else
      handler.sendEmptyMessage(12);
    handler.activity.configWifiThread = null;
  }
}
