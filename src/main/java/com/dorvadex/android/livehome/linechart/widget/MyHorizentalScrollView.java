/*
 * A HorizontalScrollView whose own touch scrolling can be switched off with setScrollFlag.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizentalScrollView extends HorizontalScrollView {
	
	private boolean scrollEnabled = true;
	
	public void setScrollFlag(boolean flag) {
		this.scrollEnabled = flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the flag is false, touches are neither handled by the scroll view nor reported as
		// consumed.
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
	
	
	public MyHorizentalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizentalScrollView(Context context) {
		super(context);
	}

}
