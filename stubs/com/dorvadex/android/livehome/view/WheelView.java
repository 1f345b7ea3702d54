// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter around the current item, which
 * sits in the middle between two lines. Dragging moves the rows; each row passed changes the
 * current item and tells the changing listeners; on release the wheel settles on the current item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private TimeWheelTextAdapter adapter = null;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	private float scrollOffset = 0;
	private float lastY = 0;
	private boolean scrolling = false;
	private int itemHeight = 0;

	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linePaint.setColor(Color.rgb(6, 193, 190));
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(TimeWheelTextAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		if (currentItem >= getItemCount()) {
			currentItem = Math.max(0, getItemCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public TimeWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		this.visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (clamped to the adapter's range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** The listener is told of each change of the current item while the wheel scrolls. */
	public void addScrollingListener(OnWheelChangedListener listener) {
		addChangingListener(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** Called when a drag starts; subclasses tell their own listeners. */
	protected void onScrollingStarted() {
	}

	/** Called when a drag ends and the wheel has settled. */
	protected void onScrollingFinished() {
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getItemCount();
	}

	private View getItem(int index) {
		View cached = itemViews.get(index);
		View view = adapter.getItemView(index, cached, null);
		if (view != null) {
			itemViews.put(index, view);
			int width = Math.max(getWidth(), 1);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, width, view.getMeasuredHeight());
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemCount() > 0) {
			View first = getItem(0);
			itemHeight = first == null ? 0 : first.getMeasuredHeight();
		}
		if (itemHeight == 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (80 * getResources().getDisplayMetrics().density);
		}
		int wanted = getItemHeight() * visibleItems;
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemViews.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemCount();
		int rowHeight = getItemHeight();
		float centerTop = (getHeight() - rowHeight) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			View view = getItem(index);
			if (view == null) {
				continue;
			}
			int save = canvas.save();
			canvas.translate(0, centerTop + i * rowHeight + scrollOffset);
			view.draw(canvas);
			canvas.restoreToCount(save);
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = event.getY() - lastY;
			lastY = event.getY();
			if (!scrolling && dy != 0) {
				scrolling = true;
				onScrollingStarted();
			}
			scrollBy(dy);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				onScrollingFinished();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Dragging down (positive dy) brings earlier items to the middle. */
	private void scrollBy(float dy) {
		int rowHeight = getItemHeight();
		int count = getItemCount();
		scrollOffset += dy;
		while (scrollOffset > rowHeight / 2f && currentItem > 0) {
			scrollOffset -= rowHeight;
			int old = currentItem;
			currentItem--;
			notifyChanged(old, currentItem);
		}
		while (scrollOffset < -rowHeight / 2f && currentItem < count - 1) {
			scrollOffset += rowHeight;
			int old = currentItem;
			currentItem++;
			notifyChanged(old, currentItem);
		}
		// no rows beyond the ends
		if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}
}
