/*
 * Posts the survey to the server as a comment with the package name, the rating truncated to an
 * int, and the entered text. It then sends message 1 to surveyHelper and finishes the survey
 * screen. Any failure is logged and sends message 2, and the screen stays open.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;
import android.util.Log;

import com.dorvadex.android.livehome.session.UserSession2;

class SubmitSurveyTask implements Runnable {

    final CustomerSurvey survey;

    SubmitSurveyTask(CustomerSurvey customerSurvey) {
        survey = customerSurvey;
    }

    @Override
    public void run() {
        try {
            UserSession2.getInstance().addComment(survey.getPackageName(), (int) survey.rating, survey.contentInput.getText().toString());
            Message message = new Message();
            message.what = 1;
            survey.surveyHelper.sendMessage(message);
            survey.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d(survey.logTag, e.toString());
            Message errorMessage = new Message();
            errorMessage.what = 2;
            survey.surveyHelper.sendMessage(errorMessage);
        }
    }
}
