/*
 * Shows a day of temperatures as one curved line over 24 hourly labels. When editable, the user
 * can drag a point up or down one degree per move step. Construction fills the labels and values,
 * and configureChart passes them to the ChartModel that drawChart renders. A press selects a point
 * in handlePress, moves change its value and toggle the value bubble, and a release reports the
 * index, label and value to the dispatch callback. The selection, index and drag flag carry state
 * between these touch phases.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dorvadex.android.livehome.linechart.BaseChartView;
import com.dorvadex.android.livehome.linechart.model.ChartMarker;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;
import com.dorvadex.android.livehome.linechart.core.LineStyle;
import com.dorvadex.android.livehome.linechart.core.MarkerShape;
import com.dorvadex.android.livehome.linechart.core.line.ChartModel;
import com.dorvadex.android.livehome.linechart.core.line.ChartRenderer;
import com.dorvadex.android.livehome.linechart.util.ChartUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class TemperatureChartView extends BaseChartView {
	/**
	 * Drag limits: values at or below the minimum stop falling, and values at or above the maximum
	 * stop rising. setTemperatureRange replaces both without checking their order.
	 */
	private double minTemperature = 16;
	private double maxTemperature = 32;

	private int touchRadius = 30;
	/**
	 * Gates handlePress, the bubble and dispatch. It is still false when initSeries runs, so the
	 * starting color is the non-editable one.
	 */
	private boolean editable = false;
	/**
	 * Set when handlePress grabs a point and cleared on release or cancel. Move events are ignored
	 * entirely while it is false.
	 */
	private boolean dragging = false;

	private Paint valuePaint;

	/**
	 * Each instance of this view class keeps its own selected index.
	 */
	private int clickIndex = 0;
	Vibrator vibrator;
	private Context context;

	private ChartModel chartRenderer = new ChartModel();

	private LinkedList timeLabels;

	ChartSeries lineSeries;
	ChartSeries selectedSeries;
	private LinkedList seriesList;

	private List markerList;

	ControlCallback dispatchListener;
	PowerListener touchListener;

	/**
	 * downX and downY are the previous event's position, advanced after each move step. touchX
	 * stays at the press, and touchY places the bubble.
	 */
	float downX = 0, downY = 0, touchX = 0, touchY = 0;

	public TemperatureChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initTimeLabels();
		initSeries();
		configureChart();
	}

	public TemperatureChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initTimeLabels();
		initSeries();
		configureChart();
	}

	public TemperatureChartView(Context context) {
		super(context);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initTimeLabels();
		initSeries();
		configureChart();
	}

	/**
	 * Acts only when editable. The press goes to any touch handler first. A hit from findPoint
	 * selects that point, vibrates for 100 ms, starts drag mode and tells the callback that a
	 * press began. A miss leaves dragging false.
	 */
	private void handlePress(float x, float y) {
		if (editable) {
			if (chartRenderer.hasTouchHandler()) {
				chartRenderer.getTouchHandler().onTouch(x, y);
			}

			if (!chartRenderer.isPointTouchable()) {
				if (chartRenderer.hasTouchHandler()) {
					invalidate();
				}
				return;
			}

			ChartRenderer click_r = chartRenderer.findPoint(x, y);

			if (click_r == null) {
				if (chartRenderer.hasTouchHandler()) {
					invalidate();
				}
				return;
			}

			selectedSeries = (ChartSeries) seriesList.get(click_r.getSeriesIndex());
			Double index_Value = (Double)selectedSeries.getValues().get(click_r.getPointIndex());

			clickIndex = click_r.getPointIndex();

			Log.i("k24", "clickIndex-->>" + clickIndex + "\nindex_Value-->>" + index_Value);
			Log.i("k24", "click_r = " + click_r.getRadius());
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			dragging = true;

			if (dispatchListener != null) {
				dispatchListener.onPowerToggle(true);
			}
		}
	}

	private void initTimeLabels() {
		timeLabels.add("00:00");
		timeLabels.add("01:00");
		timeLabels.add("02:00");
		timeLabels.add("03:00");
		timeLabels.add("04:00");
		timeLabels.add("05:00");
		timeLabels.add("06:00");
		timeLabels.add("07:00");
		timeLabels.add("08:00");
		timeLabels.add("09:00");
		timeLabels.add("10:00");
		timeLabels.add("11:00");
		timeLabels.add("12:00");
		timeLabels.add("13:00");
		timeLabels.add("14:00");
		timeLabels.add("15:00");
		timeLabels.add("16:00");
		timeLabels.add("17:00");
		timeLabels.add("18:00");
		timeLabels.add("19:00");
		timeLabels.add("20:00");
		timeLabels.add("21:00");
		timeLabels.add("22:00");
		timeLabels.add("23:00");
	}

	/**
	 * Field initializers run before any constructor body, so currentColor is 0 until initSeries
	 * sets it. refreshLineColor does not update currentColor, so the marker keeps its starting
	 * color.
	 */
	int lineColor = Color.rgb(169, 168, 169);
	int currentColor = 0;
	Paint paint = new Paint();

	/**
	 * The same twelve values are written twice, giving 24 points that line up with the 24 hourly
	 * labels.
	 */
	private void initSeries() {
		LinkedList values = new LinkedList();
		values.add(21D);
		values.add(30D);
		values.add(31D);
		values.add(30D);
		values.add(25D);
		values.add(26D);
		values.add(22D);
		values.add(31D);
		values.add(24D);
		values.add(20D);
		values.add(32D);
		values.add(20D);

		values.add(21D);
		values.add(30D);
		values.add(31D);
		values.add(30D);
		values.add(25D);
		values.add(26D);
		values.add(22D);
		values.add(31D);
		values.add(24D);
		values.add(20D);
		values.add(32D);
		values.add(20D);

		if (editable) {
			currentColor = Color.rgb(105, 200, 67);
		} else {
			currentColor = Color.rgb(6, 193, 190);
		}

		lineSeries = new ChartSeries("", values, currentColor);

		lineSeries.setCurved(true);
		lineSeries.setLineStyle(LineStyle.DOT);
		lineSeries.getPointPaint().setColor(currentColor);
		lineSeries.getLinePaint().setColor(currentColor);
		lineSeries.getLinePaint().setTextSize(22);
		lineSeries.getLinePaint().setTextAlign(Paint.Align.CENTER);

		lineSeries.getLabelConfig().enable();

		seriesList.add(lineSeries);

		 // The marker sits at 26, the midpoint of the 13 to 39 y axis, and is drawn at text size
		 // 24 and stroke width 5.
		 ChartMarker temp = new ChartMarker("", 26D, currentColor, 3);
		 temp.setAlign(Paint.Align.LEFT);
		 temp.getPaint().setTextSize(24);
		 temp.getPaint().setColor(currentColor);
		 temp.getPaint().setStrokeWidth(5);
		 markerList.add(temp);


	}

	/**
	 * The y axis spans 13 to 39 with step 13, and that span holds the default 16 to 32 drag range.
	 * Labels, marker and series must already be filled by the earlier init calls.
	 */
	private void configureChart() {
		chartRenderer.setLabels(timeLabels);
		chartRenderer.setMarkers(markerList);

		chartRenderer.setSeries(seriesList);

		chartRenderer.getYAxis().setMax(39);
		chartRenderer.getYAxis().setMin(13);
		chartRenderer.getYAxis().setStep(13);
		chartRenderer.getYAxis().reset();

		chartRenderer.getXAxis().getLabelPaint().setTextAlign(Paint.Align.CENTER);

		chartRenderer.getXAxis().setRotation(0);
		chartRenderer.getLabelLayout().setOffset(-20);

		chartRenderer.getGrid().enable();

		chartRenderer.getYAxis().apply();
		chartRenderer.setListener(new TemperatureChartFormatter(this));

		chartRenderer.layout();

		chartRenderer.setPointRadius(touchRadius);
		chartRenderer.prepare();
		chartRenderer.refresh();

	}

	/**
	 * The text sits 70 px above touchY, and the circle is centered 100 px above it with radius 40.
	 * Setting the colors restores the alpha cleared by hideValueBubble.
	 */
	private void showValueBubble() {
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTextSize(45);

		chartRenderer.getBubble().setPosition(touchX, touchY - 50 - 10 - 10);
		String temperatureValue = new DecimalFormat("#0").format(selectedSeries.getValues().get(clickIndex)).toString();

		chartRenderer.getBubble().setText(temperatureValue, valuePaint);
		chartRenderer.getBubble().setShape(MarkerShape.CIRCLE);
		chartRenderer.getBubble().setAlign(Paint.Align.CENTER);
		chartRenderer.getBubble().setCircle(touchX, touchY - 50 - 30 - 10 - 10, 40);
		chartRenderer.getBubble().getPaint().setColor(Color.argb(255, 6, 194, 190));
		chartRenderer.getBubble().show();

	}

	private void hideValueBubble() {
		chartRenderer.getBubble().getPaint().setAlpha(0);
		valuePaint.setAlpha(0);
	}

	private void onDragMove() {
	}

	/**
	 * Reports the selected index, its label and its value only when a callback is set, the view is
	 * editable and a point was selected; the bubble is hidden either way.
	 */
	private void dispatchValue() {
		if (dispatchListener != null) {
			if (editable) {
				if (timeLabels != null) {
					if (selectedSeries != null && selectedSeries.getValues() != null) {
							Object o = timeLabels.get(clickIndex);
							String time = (String) o;
							Double value = (Double) selectedSeries.getValues().get(clickIndex);
							dispatchListener.onValueChange(clickIndex, time, value.doubleValue());
					}
				}
			}
		}

		hideValueBubble();
	}

	public void setTemperatureRange(double minTemp, double maxTemp) {
		minTemperature = minTemp;
		maxTemperature = maxTemp;
	}

	@Override
	public void drawChart(Canvas canvas) {
		try {
			// Bounds come from the view's laid-out size; drawing exceptions are printed rather than
			// thrown.
			chartRenderer.setBounds(0, 0, getWidth() - 10, getHeight() - 10);
			chartRenderer.setPadding(50, 40, 40, 40);
			chartRenderer.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSeriesData(List series) {
		lineSeries.setValues(series);
		invalidate();
	}

	/**
	 * Recolors the fill, point and line paints for the current editable state and redraws.
	 */
	public void refreshLineColor() {
		int color = 0;
		if (editable) {
			color = Color.rgb(105, 200, 67);
		} else {
			color = Color.rgb(6, 193, 190);
		}

		lineSeries.getFillPaint().setColor(color);
		lineSeries.getPointPaint().setColor(color);
		lineSeries.getLinePaint().setColor(color);
		invalidate();
	}

	/**
	 * The teal line sits at half of the height minus 10, using integer division; for example, a
	 * height of 611 puts it at y 300. The black line sits 50 px above the bottom.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint mvPaint = new Paint();

		mvPaint.setColor(Color.rgb(6, 193, 190));
		mvPaint.setStrokeWidth(3);
		canvas.drawLine(0, (getHeight() - 10) / 2, 50, (getHeight() - 10) / 2, mvPaint);

		mvPaint.setColor(Color.BLACK);
		mvPaint.setStrokeWidth(2);

		canvas.drawLine(0, getHeight() - 50, 50, getHeight() - 50, mvPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			touchX = event.getX();
			downY = event.getY();
			handlePress(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			onDragMove();
			if (dragging) {
				touchY = event.getY();
				final float tempX = event.getX();
				final float tempY = event.getY();

				Log.i("TemperatureChartView", "tempY = " + tempY);
				Log.i("TemperatureChartView", "(tempY - startY) = " + (tempY - downY));
				// The vertical delta goes through ChartUtils.dpToPx before the 2 threshold. Each
				// qualifying move changes the value by exactly 1; for example, dragging up from 30
				// gives 31, then 32, then stops at the default maximum.
				if (ChartUtils.dpToPx(context, tempY - downY) > 2) {

					if (selectedSeries == null) {
						return true;
					} else {
						Double tempData = (Double) selectedSeries.getValues().get(clickIndex);
						Log.i("TemperatureChartView", "tempData = " + tempData);
						if (tempData <= minTemperature) {
							Log.i("TemperatureChartView", "已达温度最小值16度");
						} else {
							selectedSeries.getValues().set(clickIndex, tempData - 1);
						}
						Log.i("TemperatureChartView", "tempData = " + tempData);
					}
				} else if (ChartUtils.dpToPx(context, downY - tempY) > 2) {

					if (selectedSeries == null) {
						return true;
					} else {
						Double tempData = (Double) selectedSeries.getValues().get(clickIndex);
						if (tempData >= maxTemperature) {
							Log.i("TemperatureChartView", "已达温度最大值32度");
						} else {
							selectedSeries.getValues().set(clickIndex, tempData + 1);
						}
					}
				}

				// Near-vertical moves, with under 2 px of sideways travel, show the bubble and
				// report true; sideways moves hide it and report false.
				if (editable) {
					if (Math.abs(tempX - downX) < 2) {
						showValueBubble();
						if (touchListener != null) {
							touchListener.onStateChanged(true);
						}

					} else {
						hideValueBubble();
						if (touchListener != null) {
							touchListener.onStateChanged(false);
						}
					}
				}
				invalidate();
				
				downX = tempX;
				downY = tempY;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

			// Runs on every release or cancel and reports the last selected point when editable. Then drag
			// mode ends.
			if (touchListener != null) {
				touchListener.onStateChanged(false);
			}
			dispatchValue();
			downX = 0;
			downY = 0;
			dragging = false;
		}
		// Returning true keeps the move and release events coming to this view.
		return true;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setOnDispatchTemperatureDataListener(ControlCallback l) {
		this.dispatchListener = l;
	}

	public void setOnTemperatureTouchDownUpListener(PowerListener l) {
		this.touchListener = l;
	}

	/**
	 * Radii outside 15 to 40 are ignored and the current one is kept.
	 */
	public void setTouchRadius(int touchRadius) {
		if (touchRadius < 15 || touchRadius > 40) {
			return;
		}
		this.touchRadius = touchRadius;
		chartRenderer.setPointRadius(touchRadius);
	}
}
