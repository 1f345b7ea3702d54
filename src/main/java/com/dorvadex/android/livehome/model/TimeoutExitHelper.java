/*
 * Finishes an activity unless something resets a 40-second timer first. startTimeout sets pending
 * and posts a TimeoutTask to the main looper; resetTimeout clears pending and removes the task.
 * The shared volatile pending flag lets the task skip a timeout that was cancelled.
 */
package com.dorvadex.android.livehome.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 类提供了一段时间无响应自动退出界面。调用startTimeout()启动定时器， 调用resetTimeout()取消定时器。
 * 
 */
public class TimeoutExitHelper {

	private Handler handler;
	private int timeoutMillis = 40000;
	private Runnable timeoutTask = new TimeoutTask(this);

	volatile boolean pending;
	final Activity activity;

	public TimeoutExitHelper(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void startTimeout() {
		Log.d("TimeoutExitHelper", activity.getClass().getSimpleName() + ": activityStartRefresh ");
		pending = true;
		handler.postDelayed(timeoutTask, timeoutMillis);
	}

	public void resetTimeout() {
		if (pending) {
			Log.d("TimeoutExitHelper", activity.getClass().getSimpleName() + ": activityTimeReset ");
			pending = false;
			handler.removeCallbacks(timeoutTask);
		}
	}
}
