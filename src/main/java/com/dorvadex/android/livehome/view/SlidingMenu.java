package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The home screen's container: the centre view fills the screen and the menu view waits to its
 * right, setAlignScreenWidth wide. toggle slides the centre view left to show the menu, or back.
 */
public class SlidingMenu extends ViewGroup {

	private static final int DURATION_MS = 300;

	private final Scroller scroller;
	private View centerView = null;
	private View rightView = null;
	private int menuWidth = 0;
	private boolean menuShown = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/** Width of the menu in pixels. */
	public void setAlignScreenWidth(int width) {
		this.menuWidth = width;
		requestLayout();
	}

	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(view);
	}

	public void setRightView(View view) {
		if (rightView != null) {
			removeView(rightView);
		}
		rightView = view;
		addView(view);
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggle() {
		menuShown = !menuShown;
		int target = menuShown ? menuWidth : 0;
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, DURATION_MS);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (centerView != null) {
			centerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (rightView != null) {
			rightView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (centerView != null) {
			centerView.layout(0, 0, width, height);
		}
		if (rightView != null) {
			rightView.layout(width, 0, width + menuWidth, height);
		}
	}
}
