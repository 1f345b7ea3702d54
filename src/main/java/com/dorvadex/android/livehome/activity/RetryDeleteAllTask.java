/*
 * Timer task scheduled 1.5 s after a failed all-users delete request; when it fires, it only hides
 * the activity's loading view.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class RetryDeleteAllTask extends TimerTask
{
  final DeleteApplianceRunnable runnable;

  RetryDeleteAllTask(DeleteApplianceRunnable runnable)
  {
    this.runnable = runnable;
  }

  public void run()
  {
    this.runnable.activity.dismissLoading();
  }
}
