/*
 * Menu dialog shown from PurifySettingActivity with buttons for taking a photo, choosing a stored
 * photo, changing the name and cancelling. onCreate inflates the layout and hides the photo rows
 * for a "local" entry. It then gives each button a listener holding this dialog, through which the
 * listeners reach the activity and photoDir.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.sd.android.livehome.R;

public class PhotoPickDialog extends AlertDialog{

	final PurifySettingActivity activity;
	
	/**
	 * Camera folder under external storage that TakePhotoListener creates if needed and writes new
	 * photos into; it is fixed when the dialog is constructed.
	 */
	String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	
	private Button cancelBtn = null;
	private Button photographBtn = null;
	private Button choosePhoneBtn = null;
	private Button changeNickNameBtn = null;
	private View photographLine = null;
	private View choosePhoneLine = null;
	
	Context context;
	public PhotoPickDialog(PurifySettingActivity purifysettingactivity,Context context, int defStyle) {
		super(context, defStyle);
		activity = purifysettingactivity;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setCanceledOnTouchOutside(true);
	    setContentView(R.layout.dialog_photo_add);
	    photographBtn = (Button)findViewById(R.id.photograph_btn);
	    choosePhoneBtn = (Button)findViewById(R.id.choose_phone_photo_btn);
	    photographLine = findViewById(R.id.photograph_btn_line);
	    choosePhoneLine = findViewById(R.id.choose_phone_photo_btn_line);
	    // For a "local" pendingName both photo buttons and their divider lines are hidden, leaving
	    // only rename and cancel, though the hidden buttons still get listeners below.
	    if ("local".equals(activity.pendingName)) {
	        photographBtn.setVisibility(View.GONE);
	        choosePhoneBtn.setVisibility(View.GONE);
	        photographLine.setVisibility(View.GONE);
	        choosePhoneLine.setVisibility(View.GONE);
	    }
	    changeNickNameBtn = (Button)findViewById(R.id.change_nike_name_btn);
	    cancelBtn = (Button)findViewById(R.id.cancel_btn);
	    
	    photographBtn.setOnClickListener(new TakePhotoListener(this));
	    choosePhoneBtn.setOnClickListener(new ChoosePhotoListener(this));
	    changeNickNameBtn.setOnClickListener(new ChangeNickNameListener(this));
	    cancelBtn.setOnClickListener(new CancelPhotoDialogListener(this));
	}
}
