/*
 * Screen showing the usage agreement. Any tap on the back image or the check box closes it and
 * tells the caller whether the box is ticked: result code 210 when checked, 211 when not. A
 * CheckBox_msg extra equal to ISCHECKBOXED pre-ticks the box.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sd.android.livehome.R;

public class UseAgreeActivity extends Activity implements OnClickListener
{
	private Intent		agreementIntent		= null;
	private CheckBox	agreementCheckBox	= null;
	private ImageView			backButton			= null;

	private void finishWithAgreement(Intent intent)
	{
		// By the time the click listener runs, the check box has already toggled, so tapping an
		// unticked box returns 210.
		if (agreementCheckBox.isChecked())
			setResult(210, intent);
		else
			setResult(211, intent);

		finish();
	}

	public void bindViews()
	{
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkBox);
		backButton = (ImageView) findViewById(R.id.agreement_back_bt);
		Log.w("agreement_checkBox", "" + agreementCheckBox);
		Log.w("agreement_bt", "" + backButton);
		backButton.setOnClickListener(this);
		agreementCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.agreement_back_bt:
			Log.v("agreement_back_bt", "agreement_back_bt");
			agreementIntent = new Intent(UseAgreeActivity.this, RegisterActivity.class);
			finishWithAgreement(agreementIntent);
			break;
		case R.id.agreement_checkBox:
			Log.v("agreement_checkBox", "agreement_checkBox");
			agreementIntent = new Intent(UseAgreeActivity.this, RegisterActivity.class);
			finishWithAgreement(agreementIntent);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("CheckBox_msg");
		setContentView(R.layout.use_agreement);
		bindViews();
		// The extra is compared by calling equals on msg, so the caller must always supply
		// CheckBox_msg.
		if(msg.equals("ISCHECKBOXED"))
		{
			agreementCheckBox.setChecked(true);
		}
	}

}
