package com.dorvadex.android.livehome.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that close together: each registers itself, and finishAll finishes every one
 * still open (e.g. when the appliance is lost or the app is upgraded).
 */
public class ActivityStack {

	private static ActivityStack instance = null;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void add(Activity activity) {
		addActivity(activity);
	}

	public synchronized void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
