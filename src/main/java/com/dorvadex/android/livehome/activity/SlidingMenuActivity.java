/*
 * Shows the sliding menu layout without a title bar; it keeps no state and defines no handlers.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.sd.android.livehome.R;

public class SlidingMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sliding_menu);
    }
}
