/*
 * Splash screen that fades the welcome view from fully opaque to transparent over 2000 ms. After
 * 1000 ms, about halfway through the fade, it hands control to SplashRedirector on the main
 * thread. It also creates a SettingsStore for this activity and keeps it in sessionManager.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.SettingsStore;

public class WelCome extends Activity 
{
	
	SharedPreferences prefs;
	private View welcomeView = null;
	SettingsStore sessionManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcom);
		welcomeView = findViewById(R.id.welcome_view);

		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation amimationDraw = new AlphaAnimation(1.0f, 0.0f);
		amimationDraw.setDuration(2000);
		animation.addAnimation(amimationDraw);
		welcomeView.startAnimation(animation);
		// 账户与密码管理类
		
		sessionManager = new SettingsStore(this);
		

		// 开始定时
		new Handler().postDelayed(new SplashRedirector(this),1000);

	}
}
