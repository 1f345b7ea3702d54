/*
 * Asks the user for the permissions passed in by startForPermissions and reports the outcome
 * through setResult. onCreate sets checkOnResume, onResume requests any permission still missing,
 * and onRequestPermissionsResult either finishes or shows a dialog offering quit or the app
 * settings page. The checkOnResume flag makes the resume right after that dialog skip one check,
 * so the check runs again when the user comes back from the settings page.
 */
package com.dorvadex.android.livehome.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.app.AlertDialog;

import com.sd.android.livehome.R;

public class PermissionsActivity extends Activity {

	// 为true时在onResume中检查权限
	private boolean checkOnResume;
	private PermissionChecker checker;

	/**
	 * 以RESULT_CANCELED结束界面
	 */
	private void finishWithFailure() {
		// Used both when every requested permission is granted and when none is missing, so the
		// caller receives RESULT_CANCELED in those cases. Quitting from the dialog gives
		// RESULT_FIRST_USER instead.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 获取请求权限中需要授权的权限
	 * 
	 * @return
	 */
	private String[] getRequestedPermissions() {
		Intent intent = getIntent();
		String[] permissions = intent
				.getStringArrayExtra("base.permission.extra_permission");
		return permissions;
	}

	/**
	 * 判断权限集合是否全部允许
	 * 
	 * @param grantResults
	 * @return
	 */
	private boolean allGranted(int[] grantResults) {
		// An empty array, as delivered when a request is interrupted, counts as all granted.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 申请权限
	 * 
	 * @param permissions
	 */
	private void askPermissions(String... permissions) {
		// Request code 0 is the only code onRequestPermissionsResult treats as a possible success.
		requestPermissions(permissions, 0);
	}

	private void showRationaleDialog() {
		// 用户拒绝权限，弹框提示
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.help);
		dialog.setMessage(R.string.string_help_text);
		dialog.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_FIRST_USER);
						finish();
					}
				});
		dialog.setPositiveButton(R.string.settings_page,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//设置页面的处理
						openAppSettings();
					}
				});
		// The dialog cannot be cancelled, so the user must pick quit or settings. The activity
		// stays open while the settings page is shown.
		dialog.setCancelable(false);
		dialog.show();
	}
	public static void startForPermissions(Activity context, int requestCode, String... requestPermissions) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra("base.permission.extra_permission", requestPermissions);
        context.startActivityForResult(intent, requestCode);
    }
	
	/**
	 * 进入应用详情设置页面
	 */
	private void openAppSettings() {
		  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		  Uri uri = Uri.parse("package:" + getPackageName());
		  intent.setData(uri);
		  startActivity(intent);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra key must match the one startForPermissions writes, otherwise the activity
		// throws here.
		if (intent == null || !intent.hasExtra("base.permission.extra_permission")) {
			// 必须使用静态方法 startActivityForResult 启动该 Activity
			throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
		}
		setContentView(R.layout.activity_permissions);
		checker = new PermissionChecker(this);
		/*
		 * 标志位为TRUE,此时在onResume时，会开始询问权限.
		 */
		checkOnResume = true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0 && allGranted(grantResults)) {
			//权限全部通过,结束界面.
			checkOnResume = true;
			finishWithFailure();
		}
		else {
			//权限未全部通过,弹出对话框进行解释,下次resume时跳过检查.
			checkOnResume = false;
			// The flag is cleared so the onResume that follows the system permission dialog does
			// not request the permissions again straight away.
			showRationaleDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * checkOnResume的值默认是true，此时检查权限设置情况：
		 * 有未授权的权限则继续申请，否则结束界面。
		 */
		if (checkOnResume) {
			/*
			 * 检查权限情况
			 */
			String[] permissions = getRequestedPermissions();
			// Runs on the first resume after onCreate and again when the user returns, for example
			// from the settings page.
			if (checker.hasMissing(permissions)) {
				// 部分权限是未授权的，接着申请.
				askPermissions(permissions);
			}
			else {
				// 权限全部被允许,结束界面.
				finishWithFailure();
			}
		}
		else {
			//本次跳过检查，下次resume时重新检查
			checkOnResume = true;
		}
	}

}
