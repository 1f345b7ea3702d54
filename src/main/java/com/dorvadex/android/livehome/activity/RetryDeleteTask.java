/*
 * Timer task scheduled 1.5 s after a failed single delete request; when it fires, it only hides
 * the activity's loading view.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class RetryDeleteTask extends TimerTask
{
  final DeleteApplianceRunnable runnable;

  RetryDeleteTask(DeleteApplianceRunnable runnable)
  {
    this.runnable = runnable;
  }

  public void run()
  {
    this.runnable.activity.dismissLoading();
  }
}
