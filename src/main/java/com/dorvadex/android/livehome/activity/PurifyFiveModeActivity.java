/*
 * Shows five tappable rows, one per running mode, and closes as soon as one is chosen. onCreate
 * wires every row to the shared onClick. onClick maps the row id to a mode keyword and passes it
 * to finishWithMode. finishWithMode returns that keyword under "running_mode" with result code
 * 300.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.CircleImageView;

public class PurifyFiveModeActivity extends Activity implements View.OnClickListener {

    private CircleImageView circleImage = null;
    private String mode = "";
    private RelativeLayout clearDustLayout = null;
    private RelativeLayout clearSmellLayout = null;
    private RelativeLayout smartLayout = null;
    private RelativeLayout muteLayout = null;
    private RelativeLayout sleepLayout = null;

    private void handleIntent() {
        if (getIntent() != null) {
        }
    }

    /**
     * A null mode still finishes with code 300, but the returned intent then has no "running_mode"
     * extra.
     */
    private void finishWithMode(String mode) {
        Intent intent = new Intent();
        if (mode != null) {
            intent.putExtra("running_mode", mode);
        }
        setResult(300, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, as Android rejects window features
        // added after content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purify_five_mode);
        // The rows must be looked up before anything that relies on them.
        initViews();
        handleIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is handled again on every resume, not only at creation.
        handleIntent();
    }

    /**
     * All five rows share this activity as their click listener, so onClick tells them apart only
     * by view id.
     */
    private void initViews() {
        clearDustLayout = (RelativeLayout) findViewById(R.id.purify_mode_cleardust_layout);
        clearSmellLayout = (RelativeLayout) findViewById(R.id.purify_mode_clearsmell_layout);
        smartLayout = (RelativeLayout) findViewById(R.id.purify_mode_smart_layout);
        muteLayout = (RelativeLayout) findViewById(R.id.purify_mode_mute_layout);
        sleepLayout = (RelativeLayout) findViewById(R.id.purify_mode_sleep_layout);
        clearDustLayout.setOnClickListener(this);
        clearSmellLayout.setOnClickListener(this);
        smartLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, tapping the sleep row calls finishWithMode("sleep"), and the caller gets
        // code 300 with running_mode set to "sleep". An id outside the five cases does nothing and
        // leaves the screen open.
        switch (v.getId()) {
            case R.id.purify_mode_cleardust_layout:
                finishWithMode("cleardust");
                break;
            case R.id.purify_mode_clearsmell_layout:
                finishWithMode("clearsmell");
                break;
            case R.id.purify_mode_smart_layout:
                finishWithMode("smart");
                break;
            case R.id.purify_mode_mute_layout:
                finishWithMode("mute");
                break;
            case R.id.purify_mode_sleep_layout:
                finishWithMode("sleep");
                break;
        }
    }

}
