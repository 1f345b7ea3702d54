/*
 * Shows a static frequently asked questions screen; its only action, the back area, closes it.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sd.android.livehome.R;

public class FrequentlyQuestionsActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout backLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is removed before content is set, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frequently_questions);
		initViews();
	}

	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.frequently_questions_back_layout);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frequently_questions_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
