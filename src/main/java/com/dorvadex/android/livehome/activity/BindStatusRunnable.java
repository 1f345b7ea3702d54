/*
 * Checks on a worker thread whether applianceId is already bound and stores the answer in isBound;
 * a thrown query leaves it false because it is reset first. Message 3 follows in both cases unless
 * paused, and cdnThread is cleared so message 1 can start another check.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindStatusRunnable
  implements Runnable
{
  final BindingActivityHandler handler;

  BindStatusRunnable(BindingActivityHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    handler.activity.isBound = false;
    if (handler.activity.isPaused) {
      handler.activity.cdnThread = null;
      return;
    }
    try
    {
      handler.activity.isBound = handler.activity.networkMonitor.isBound(handler.activity.applianceId);
      if (handler.activity.isBound) {
        Log.d("BindingActivity", "isBind = true");
      }
      else
        Log.d("BindingActivity", "isBind = false");
      handler.sendEmptyMessage(3);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      Log.e("BindingActivity", "MSG_GET_BIND_STATUS : Throwable e");
      handler.sendEmptyMessage(3);
    }
    handler.activity.cdnThread = null;
  }
}
