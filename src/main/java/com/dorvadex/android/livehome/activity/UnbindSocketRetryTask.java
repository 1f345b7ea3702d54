/*
 * Timer task scheduled 1.5 s after the appliance socket is found not connected; when it fires, it
 * only hides the loading view.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class UnbindSocketRetryTask extends TimerTask
{
  final UnbindApplianceRunnable runnable;

  UnbindSocketRetryTask(UnbindApplianceRunnable runnable)
  {
    this.runnable = runnable;
  }

  public void run()
  {
    this.runnable.activity.dismissLoading();
  }
}
