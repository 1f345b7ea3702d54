package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dorvadex.android.livehome.model.ProgressListener;

/**
 * The air conditioner's round temperature dial: a centre picture, a ring tinted by the run mode
 * and a dot the user drags along a 270-degree arc (from the lower left, over the top, to the lower
 * right). The arc spans 18 to 32 in Celsius or 64 to 90 in Fahrenheit.
 *
 * While dragging, the listener's onProgress gets each new value; on release onStatusChanged gets
 * the chosen value. setTemparature moves the dot to a value reported by the appliance without
 * calling the listener. A disabled dial (setTempEnabled(false), e.g. in fan mode) is grey and
 * ignores touches.
 */
public class TemperatureDial extends View {

	public static final int MIN_C = 18;
	public static final int MAX_C = 32;
	public static final int MIN_F = 64;
	public static final int MAX_F = 90;

	private static final float START_ANGLE = 135f;
	private static final float SWEEP = 270f;

	private final Drawable centerDrawable;
	private final Drawable ringDrawable;
	private final Drawable dotDrawable;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	private ProgressListener listener = null;
	private boolean fahrenheit = false;
	private boolean tempEnabled = true;
	private String mode = "cool";
	private int temperature = 26;
	private boolean dragging = false;

	public TemperatureDial(Context context, Drawable center, Drawable ring, Drawable dot) {
		super(context);
		this.centerDrawable = center;
		this.ringDrawable = ring;
		this.dotDrawable = dot;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		applyTint();
	}

	public void setTempratureListener(ProgressListener listener) {
		this.listener = listener;
	}

	/** Switches the scale to Fahrenheit (true) or Celsius, converting the current value. */
	public void setTemperatureValueSwitch(boolean toFahrenheit) {
		if (toFahrenheit != fahrenheit) {
			temperature = toFahrenheit ? Math.round(temperature * 9f / 5f + 32f) : Math.round((temperature - 32f) * 5f / 9f);
			fahrenheit = toFahrenheit;
			temperature = clamp(temperature);
			invalidate();
		}
	}

	/** "auto", "blow", "cool", "dehumidify" or "heat": tints the ring. */
	public void setMode(String mode) {
		this.mode = mode;
		applyTint();
		invalidate();
	}

	public void setTempEnabled(boolean enabled) {
		this.tempEnabled = enabled;
		if (!enabled) {
			dragging = false;
		}
		applyTint();
		invalidate();
	}

	public void setTemparature(int value) {
		temperature = clamp(value);
		invalidate();
	}

	public int getTemperature() {
		return temperature;
	}

	public boolean isDragging() {
		return dragging;
	}

	private int minValue() {
		return fahrenheit ? MIN_F : MIN_C;
	}

	private int maxValue() {
		return fahrenheit ? MAX_F : MAX_C;
	}

	private int clamp(int value) {
		return Math.max(minValue(), Math.min(maxValue(), value));
	}

	private int modeColor() {
		if (!tempEnabled) {
			return Color.rgb(170, 170, 170);
		}
		if ("heat".equals(mode)) {
			return Color.rgb(245, 130, 40);
		}
		if ("dehumidify".equals(mode)) {
			return Color.rgb(60, 170, 220);
		}
		if ("auto".equals(mode)) {
			return Color.rgb(105, 200, 67);
		}
		if ("blow".equals(mode)) {
			return Color.rgb(130, 130, 200);
		}
		return Color.rgb(6, 193, 190);
	}

	private void applyTint() {
		int color = modeColor();
		arcPaint.setColor(color);
		if (ringDrawable != null) {
			ringDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	private float fractionOf(int value) {
		return (value - minValue()) / (float) (maxValue() - minValue());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		if (size == 0) {
			size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size * 0.42f;
		int dotSize = Math.max(8, size / 10);

		if (ringDrawable != null) {
			ringDrawable.setBounds((int) (cx - size / 2f), (int) (cy - size / 2f), (int) (cx + size / 2f), (int) (cy + size / 2f));
			ringDrawable.draw(canvas);
		}
		if (centerDrawable != null) {
			int half = (int) (size * 0.3f);
			centerDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
			centerDrawable.draw(canvas);
		}
		arcPaint.setStrokeWidth(size / 40f);
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP * fractionOf(temperature), false, arcPaint);

		double angle = Math.toRadians(START_ANGLE + SWEEP * fractionOf(temperature));
		float dx = cx + (float) (radius * Math.cos(angle));
		float dy = cy + (float) (radius * Math.sin(angle));
		if (dotDrawable != null) {
			dotDrawable.setBounds((int) dx - dotSize / 2, (int) dy - dotSize / 2, (int) dx + dotSize / 2, (int) dy + dotSize / 2);
			dotDrawable.draw(canvas);
		}
	}

	/** The value at the touch point's angle, or -1 when it falls in the gap below the centre. */
	private int valueAt(float x, float y) {
		double deg = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
		double fromStart = (deg - START_ANGLE + 720) % 360;
		if (fromStart > SWEEP) {
			return -1;
		}
		return minValue() + Math.round((float) (fromStart / SWEEP) * (maxValue() - minValue()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tempEnabled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			int value = valueAt(event.getX(), event.getY());
			getParent().requestDisallowInterceptTouchEvent(true); // the drag is the dial's, not the page's scroll
			dragging = true;
			if (value >= 0 && value != temperature) {
				temperature = value;
				invalidate();
				if (listener != null) {
					listener.onProgress(value);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (dragging && listener != null) {
				listener.onStatusChanged(temperature);
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
