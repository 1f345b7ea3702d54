/*
 * Timer task scheduled 1.5 s after the bindBox call fails; when it fires, it only hides the
 * activity's loading view.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class UnbindRetryTask extends TimerTask
{
  final UnbindApplianceRunnable runnable;

  UnbindRetryTask(UnbindApplianceRunnable runnable)
  {
    this.runnable = runnable;
  }

  public void run()
  {
    this.runnable.activity.dismissLoading();
  }
}
