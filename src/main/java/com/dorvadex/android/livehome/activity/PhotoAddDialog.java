/*
 * Picker dialog for the dehumidifier screen with take-photo, choose-from-album, rename and cancel
 * buttons. onCreate inflates dialog_photo_add and hides both photo options and their divider lines
 * when the activity's controlType is "local". It then attaches a listener to each button, and each
 * listener receives this dialog and reaches the activity through it.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.sd.android.livehome.R;

/**
 * 添加照片的对话框
 */
public class PhotoAddDialog extends AlertDialog {
    /**
     * Camera target folder under external storage, read by PhotoCaptureClickListener; the path is
     * built once, when the dialog is constructed.
     */
    String photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

    // 取消按钮
    private Button cancelButton = null;
    // 拍照按钮
    private Button photographButton = null;
    // 从相册中选择
    private Button choosePhotoButton = null;
    // 修改昵称
    private Button changeNickNameButton = null;
    // 拍照按钮横线
    private View photographLine = null;
    // 从相册中选择横线
    private View choosePhotoLine = null;

    Context context;

    final DehumidifierSettingActivity activity;

    public PhotoAddDialog(DehumidifierSettingActivity activity, Context context, int theme) {
        super(context, theme);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside the dialog closes it, just as the cancel button does.
        this.setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_photo_add);
        photographButton = (Button) findViewById(R.id.photograph_btn);
        choosePhotoButton = (Button) findViewById(R.id.choose_phone_photo_btn);
        photographLine = findViewById(R.id.photograph_btn_line);
        choosePhotoLine = findViewById(R.id.choose_phone_photo_btn_line);

        // The hidden buttons still get their listeners below, so findViewById must find every id
        // in any control mode.
        if ("local".equals(activity.controlType)) {
            photographButton.setVisibility(View.GONE);
            choosePhotoButton.setVisibility(View.GONE);
            photographLine.setVisibility(View.GONE);
            choosePhotoLine.setVisibility(View.GONE);
        }

        changeNickNameButton = (Button) findViewById(R.id.change_nike_name_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        // 拍照按钮添加响应
        photographButton.setOnClickListener(new PhotoCaptureClickListener(this));
        // 从相册中选择按钮添加响应
        choosePhotoButton.setOnClickListener(new PhotoChooseClickListener(this));
        // 修改昵称按钮添加响应
        changeNickNameButton.setOnClickListener(new PhotoChangeNickNameClickListener(this));
        // 取消按钮添加响应
        cancelButton.setOnClickListener(new PhotoCancelClickListener(this));
    }

}
