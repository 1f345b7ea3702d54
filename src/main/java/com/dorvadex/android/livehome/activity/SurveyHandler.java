/*
 * Turns the survey task's result codes into toasts. Code 1 shows the submit-success text, code 2
 * shows the submit-error text, and any other code is ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class SurveyHandler extends Handler {

    final CustomerSurvey survey;

    SurveyHandler(CustomerSurvey customerSurvey) {
        survey = customerSurvey;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                ToastUtil.show(survey, R.string.submit_success);
                break;
            case 2:
                ToastUtil.show(survey, R.string.submit_error);
                break;
            default:
                break;
        }
    }
}
