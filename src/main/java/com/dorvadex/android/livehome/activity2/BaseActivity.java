/*
 * Abstract activity base that also serves as a view click listener.
 */
package com.dorvadex.android.livehome.activity2;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

}
