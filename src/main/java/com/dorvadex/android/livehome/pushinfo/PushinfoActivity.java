/*
 * Settings screen with one check box for push delivery. A toggle first saves the choice. Then, on
 * a background thread, it either registers the stored user and starts push work, or stops push
 * work and unregisters that user. The back row only closes the screen.
 */
package com.dorvadex.android.livehome.pushinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.sd.android.livehome.R;

/**
 * 信息推送服务: the home menu's push on/off. The choice is kept in SettingsStore (read again when
 * the home screen restarts the push service); switching on starts the push work for the stored
 * user, switching off stops it and unregisters the user, as logout does.
 */
public class PushinfoActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private SettingsStore settingsStore;
	CheckBox pushSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushinfo);
		settingsStore = new SettingsStore(this);
		findViewById(R.id.pushinfo_back_layout).setOnClickListener(this);
		pushSwitch = (CheckBox) findViewById(R.id.pushinfo_switch_check);
		// The stored state is applied before the listener is attached, so just opening the screen
		// never starts or stops push work.
		pushSwitch.setChecked(settingsStore.isPushEnabled());
		pushSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pushinfo_back_layout) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, final boolean enabled) {
		// The choice is stored on the UI thread before any push call runs.
		settingsStore.setPushEnabled(enabled);
		// Read once here and captured, so the thread registers or unregisters the same user the
		// toggle saw.
		final String userName = settingsStore.getUserName();
		// Push start and stop run on a new thread, off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (enabled) {
					// Recorded before startWork, so a later unregister with the same name can
					// clear it.
					PushSettings.setUserName(userName);
					PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
							getString(R.string.api_key));
				} else {
					PushManager.stopWork(getApplicationContext());
					PushInfoManager.unregister(userName);
				}
			}
		}).start();
	}
}
