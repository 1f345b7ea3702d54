/*
 * Chooses where the fifth step's next button leads. It goes to layout 6 when the activity is
 * marked destroyed or the appliance is configured. Otherwise it stops the service's updates and
 * goes back to layout 2.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;

class FifthStepClickListener implements View.OnClickListener {
    final BindingActivity activity;

    FifthStepClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next_step_fifth:
                // isDestroyed is tested first, so it wins even if configuration has not finished.
                if (activity.isDestroyed) {
                    activity.setLayout(6);
                } else if (!activity.isApplianceConfigured) {
                    if (activity.applianceManager != null) {
                        activity.applianceManager.stopUpdate();
                    }
                    activity.setLayout(2);
                } else {
                    activity.setLayout(6);
                }
                break;
        }
    }
}
