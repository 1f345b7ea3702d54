/*
 * Keeps the survey's rating in step with the rating bar and shows a matching description. A rating
 * of 0 shows empty text, and 1 to 5 show the phrases from not good up to very good.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.RatingBar;

import com.sd.android.livehome.R;

class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener {

    final CustomerSurvey survey;

    RatingChangeListener(CustomerSurvey customerSurvey) {
        survey = customerSurvey;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float f, boolean fromUser) {
        survey.rating = f;
        // The cast truncates, so a rating of 3.5 shows the text for 3; values above 5 fall to
        // default and leave the text unchanged.
        switch ((int) f) {
            default:
                break;

            case 0:
                survey.ratingDescText.setText("");
                break;

            case 1:
                survey.ratingDescText.setText(R.string.not_good);
                break;

            case 2:
                survey.ratingDescText.setText(R.string.not_pretty_good);
                break;

            case 3:
                survey.ratingDescText.setText(R.string.so_so);
                break;

            case 4:
                survey.ratingDescText.setText(R.string.pretty_good);
                break;

            case 5:
                survey.ratingDescText.setText(R.string.very_good);
                break;
        }
    }
}
