/*
 * Runs on the UI thread after CurveAddTask and reports its outcome from the button tag that task
 * set. A null tag means buildCurve returned nothing, which counts as failure.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class CurveAddResultTask implements Runnable {
	
	final CurveAddTask t;
	
	CurveAddResultTask(CurveAddTask t) {
		super();
		this.t = t;
	}

	@Override
	public void run() {
		if (t.button.getTag() == null) {
			ToastUtil.showToast(t.activity, R.string.add_curve_fail, Toast.LENGTH_SHORT);
			// Only when isNew is false are the key's mode state and the added row removed again.
			if (!t.isNew) {
				t.activity.modeStates.remove(t.key);
				t.activity.customModeLayout.removeView(t.view);
			}
		} else {
			ToastUtil.showToast(t.activity, R.string.add_curve_succeed, Toast.LENGTH_SHORT);
		}
	}
}
