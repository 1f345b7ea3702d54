/*
 * Bottom action dialog for the aircon settings screen with four buttons: a camera button handled
 * by PhotographClickListener, a second photo button handled by ChoosePhotoClickListener, a
 * nickname button and a cancel button. onCreate inflates the layout, may hide the two photo
 * buttons and their divider lines, and gives each button a listener that holds this dialog and
 * reaches the activity through its activity field. A touch outside the dialog closes it.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.t.WifiHelper;

public class PhotoAddDialog2 extends AlertDialog {
	final AirconSettingActivity activity;
	Context context;
	/**
	 * Camera folder under external storage, computed once per dialog; the camera listener creates
	 * it when absent and has the captured image written into it.
	 */
	String photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

	private Button cancelButton = null;
	private Button photographButton = null;
	private Button choosePhoneButton = null;
	private Button changeNickNameButton = null;
	private View photographLine = null;
	private View choosePhoneLine = null;

	public PhotoAddDialog2(AirconSettingActivity airconsettingactivity, Context context, int theme) {
		super(context, theme);
		activity = airconsettingactivity;
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_photo_add);

		photographButton = (Button) findViewById(R.id.photograph_btn);
		choosePhoneButton = (Button) findViewById(R.id.choose_phone_photo_btn);

		photographLine = findViewById(R.id.photograph_btn_line);
		choosePhoneLine = findViewById(R.id.choose_phone_photo_btn_line);

		// A null controlType makes "local".equals return false, so all buttons stay visible. Only
		// the two photo buttons and their lines are hidden; the nickname and cancel buttons always
		// show. Listeners are still attached to the hidden buttons below.
		if ("local".equals(activity.controlType)
				&& !WifiHelper.getInstance(activity).isNetworkReady(activity)) {
			// 本地连接时，当前网络不可用时，不显示照片上传和选图按钮。
			photographButton.setVisibility(View.GONE);
			choosePhoneButton.setVisibility(View.GONE);
			photographLine.setVisibility(View.GONE);
			choosePhoneLine.setVisibility(View.GONE);
		}

		changeNickNameButton = (Button) findViewById(R.id.change_nike_name_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);

		photographButton.setOnClickListener(new PhotographClickListener(this));

		choosePhoneButton.setOnClickListener(new ChoosePhotoClickListener(this));

		changeNickNameButton.setOnClickListener(new ChangeNickNameClickListener(this));

		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
