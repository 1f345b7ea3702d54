/*
 * Collects a star rating and a comment, then submits them on a SubmitSurveyTask thread.
 * RatingChangeListener handles rating changes, and SurveyHandler, built in onCreate, is kept for
 * that work.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.SettingsStore;

public class CustomerSurvey extends Activity implements View.OnClickListener {

	String logTag = "CustomerSurvey";
	private RelativeLayout backLayout = null;
	private RatingBar ratingBar = null;
	TextView ratingDescText = null;
	EditText contentInput = null;
	private Button submitButton = null;
	/**
	 * Starts at 5.
	 */
	float rating = 5;
	private SettingsStore userAccount = null;

	SurveyHandler surveyHelper = null;

	private void initViews() {
		this.contentInput = (EditText) findViewById(R.id.user_survey_input_content);
		this.submitButton = (Button) findViewById(R.id.user_survey_submit_btn);
		this.submitButton.setOnClickListener(this);
		this.ratingDescText = ((TextView) findViewById(R.id.rating_desc));
		this.backLayout = ((RelativeLayout) findViewById(R.id.user_survey_back_layout));
		this.backLayout.setOnClickListener(this);
		this.ratingBar = ((RatingBar) findViewById(R.id.user_rating_bar));
		this.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_survey_back_layout:
			finish();
			break;
		case R.id.user_survey_submit_btn:
			// The rating is truncated, so 0.5 stars counts as 0; a zero rating or an empty comment
			// shows a toast instead of submitting.
			if ((((int) this.ratingBar.getRating()) == 0)
					|| (this.contentInput.getText().toString().equals(""))) {
				// The duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), R.string.comment_empty,
						0).show();
			} else {
				new Thread(new SubmitSurveyTask(this)).start();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_survey);
		this.userAccount = new SettingsStore(this);
		// Created before initViews, so it exists before any submit can start.
		this.surveyHelper = new SurveyHandler(this);
		initViews();
	}
}
