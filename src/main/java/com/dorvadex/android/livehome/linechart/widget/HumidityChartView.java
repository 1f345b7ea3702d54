/*
 * Shows a day of humidity values as one curved line over 24 hourly labels. When editable, the user
 * can grab a point and drag it up or down in steps of 5. The constructors fill the label and value
 * lists, and configureChart hands them to the ChartModel that drawChart renders. In onTouchEvent,
 * a press picks a point through handlePress, moves change that point's value and show or hide the
 * value bubble, and a release reports the index, label and value to the dispatch listener. The
 * selected series, selected index and drag flag carry state across these touch phases, so moves do
 * nothing until a press has grabbed a point.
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

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 设置湿度曲线控件
 */
@SuppressLint("ClickableViewAccessibility")
public class HumidityChartView extends BaseChartView {
	/**
	 * Drag limits: a point at or below the minimum stops falling, and one at or above the maximum
	 * stops rising. setHumidityRange replaces both without checking their order.
	 */
	private double minHumidity = 40;
	private double maxHumidity = 75;

	/**
	 * Hit radius passed to chartRenderer in configureChart and setTouchRadius.
	 */
	private int touchRadius = 30;
	/**
	 * Gates handlePress, the bubble and dispatch. It is still false when initSeries runs from a
	 * constructor, so the starting line color is always the non-editable one; refreshLineColor
	 * recolors after setEditable.
	 */
	private boolean editable = false;
	/**
	 * Set only when handlePress grabs a point and cleared on release or cancel; move events change
	 * values only while it is set.
	 */
	private boolean dragging = false;

	private Paint valuePaint;
	Paint gridPaint, maskPaint;
	Paint backgroundPaint;

	/**
	 * Each instance of this view class keeps its own selected index, which this chart's drag,
	 * bubble and dispatch read.
	 */
	private int clickIndex = 0;
	Vibrator vibrator;
	private Context context;

	private ChartModel chartRenderer = new ChartModel();

	/**
	 * Hourly labels that share indexes with the series values; dispatchValue reads the label at
	 * the selected index.
	 */
	private LinkedList timeLabels;

	ChartSeries lineSeries;
	ChartSeries selectedSeries;
	private LinkedList seriesList;

	private List markerList;

	ControlListener dispatchListener;
	PowerListener touchListener;

	/**
	 * downX and downY hold the previous event's position and advance after each move, so each step
	 * is measured from the last move, not from the press. touchX stays at the press; touchY
	 * follows the finger and places the bubble.
	 */
	float downX = 0, downY = 0, touchX = 0, touchY = 0;

	/**
	 * Lists and paints are created before the three init calls because those calls fill and read
	 * them, in this order.
	 */
	public HumidityChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		gridPaint = new Paint();
		maskPaint = new Paint();
		backgroundPaint = new Paint();

		initTimeLabels();
		initSeries();
		configureChart();
	}

	public HumidityChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		gridPaint = new Paint();
		maskPaint = new Paint();
		backgroundPaint = new Paint();

		initTimeLabels();
		initSeries();
		configureChart();
	}

	public HumidityChartView(Context context) {
		super(context);
		this.context = context;
		timeLabels = new LinkedList();
		seriesList = new LinkedList();
		markerList = new LinkedList();
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		gridPaint = new Paint();
		maskPaint = new Paint();
		backgroundPaint = new Paint();

		initTimeLabels();
		initSeries();
		configureChart();
	}

	/**
	 * Acts only when editable. The press goes to any touch handler first. If points are touchable
	 * and findPoint hits one, that point becomes the selection, the device vibrates for 100 ms,
	 * drag mode starts and the dispatch listener is told the press began. A miss leaves dragging
	 * false, so later moves change nothing.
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

			// seriesList holds only lineSeries, so the hit resolves to it.
			selectedSeries = (ChartSeries) seriesList.get(click_r.getSeriesIndex());
			Double index_Value = (Double)selectedSeries.getValues().get(click_r.getPointIndex());

			clickIndex = click_r.getPointIndex();

			Log.i("k24", "clickIndex-->>" + clickIndex + "\nindex_Value-->>" + index_Value);
			Log.i("k24", "click_r = " + click_r.getRadius());
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			dragging = true;

			if (dispatchListener != null) {
				dispatchListener.onToggle(true);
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
	 * Builds the default series from the same twelve values written twice, giving 24 points for
	 * the 24 labels. The line is curved and dotted, and value labels are drawn at size 22,
	 * centered.
	 */
	private void initSeries() {
		LinkedList values = new LinkedList();
		values.add(50D);
		values.add(40D);
		values.add(45D);
		values.add(55D);
		values.add(60D);
		values.add(67D);
		values.add(54D);
		values.add(73D);
		values.add(60D);
		values.add(65D);
		values.add(67D);
		values.add(59D);

		values.add(50D);
		values.add(40D);
		values.add(45D);
		values.add(55D);
		values.add(60D);
		values.add(67D);
		values.add(54D);
		values.add(73D);
		values.add(60D);
		values.add(65D);
		values.add(67D);
		values.add(59D);
		int color = Color.rgb(169, 168, 169);
		color = Color.rgb(105, 200, 67);

		// editable still holds its field default of false here, so the else branch is taken.
		if (editable) {
			color = Color.rgb(105, 200, 67);
		} else {
			color = Color.rgb(6, 193, 190);
		}

		Color.rgb(35, 172, 57);
		Color.rgb(234, 83, 71);
		lineSeries = new ChartSeries("", values, color);

		lineSeries.setCurved(true);
		lineSeries.setLineStyle(LineStyle.DOT);
		lineSeries.getLinePaint().setColor(color);
		lineSeries.getLinePaint().setTextSize(22);
		lineSeries.getLinePaint().setTextAlign(Paint.Align.CENTER);

	    lineSeries.getLabelConfig().enable();

		seriesList.add(lineSeries);

		// Each new marker replaces the previous reference; markerList ends up with only the marker
		// at 50.
		ChartMarker marker = new ChartMarker("", 75D, color, 3);
		marker.setAlign(Paint.Align.LEFT);

		marker = new ChartMarker("", 40D, color, 3);
		marker.setAlign(Paint.Align.LEFT);

		marker = new ChartMarker("", 50D, color, 3);
		marker.setAlign(Paint.Align.LEFT);

		markerList.add(marker);
	}

	/**
	 * Hands the labels, marker and series to chartRenderer and fixes the y axis at 0 to 100 in
	 * steps of 10, which contains the 40 to 75 drag range.
	 */
	private void configureChart() {
		chartRenderer.setLabels(timeLabels);

		chartRenderer.setMarkers(markerList);

		chartRenderer.setSeries(seriesList);

		chartRenderer.getYAxis().setMax(100);
		chartRenderer.getYAxis().setMin(0);
		chartRenderer.getYAxis().setStep(10);

		chartRenderer.getXAxis().getLabelPaint().setTextAlign(Paint.Align.CENTER);

		chartRenderer.getXAxis().setRotation(0);
		chartRenderer.getLabelLayout().setOffset(-20);

		chartRenderer.getGrid().enable();

		chartRenderer.getYAxis().apply();
		chartRenderer.setListener(new HumidityChartFormatter(this));

		chartRenderer.getAnimator().start();
		chartRenderer.layout();

		chartRenderer.setPointRadius(touchRadius);
		chartRenderer.prepare();
		chartRenderer.refresh();

	}

	/**
	 * Draws the selected value as a whole number in a circle above the finger. The text sits 70 px
	 * above touchY, and the circle is centered 100 px above it with radius 40. For example, 65.0
	 * shows as 65. Setting the colors restores full alpha after hideValueBubble, because
	 * Paint.setColor includes alpha.
	 */
	private void showValueBubble() {
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTextSize(45);

		chartRenderer.getBubble().setPosition(touchX, touchY - 50 - 10 - 10);
		String humidityValue = new DecimalFormat("#0").format(selectedSeries.getValues().get(clickIndex)).toString();

		chartRenderer.getBubble().setText(humidityValue, valuePaint);
		chartRenderer.getBubble().setShape(MarkerShape.CIRCLE);
		chartRenderer.getBubble().setAlign(Paint.Align.CENTER);
		chartRenderer.getBubble().setCircle(touchX, touchY - 50 - 30 - 10 - 10, 40);
		chartRenderer.getBubble().getPaint().setColor(Color.argb(255, 6, 194, 190));
		chartRenderer.getBubble().show();

	}

	/**
	 * Hides the bubble by making its paint and the text paint fully transparent instead of
	 * removing it.
	 */
	private void hideValueBubble() {
		chartRenderer.getBubble().getPaint().setAlpha(0);
		valuePaint.setAlpha(0);
	}

	private void onDragMove() {
	}

	/**
	 * Reports only when a listener is set, the view is editable and a point has been selected; the
	 * bubble is hidden in every case. For example, a drag on index 7 reports label 07:00.
	 */
	private void dispatchValue() {

		if (dispatchListener != null) {
			if (editable) {
				if (timeLabels != null) {
					if (selectedSeries != null && selectedSeries.getValues() != null ) {
							Object o = timeLabels.get(clickIndex);
							String time = (String) o;
							Double value = (Double) selectedSeries.getValues().get(clickIndex);
							dispatchListener.onValueSet(clickIndex, time, value.doubleValue());
					}
				}
			}
		}

		hideValueBubble();
	}

	public void setHumidityRange(double minTemp, double maxTemp) {
		minHumidity = minTemp;
		maxHumidity = maxTemp;
	}

	@Override
	public void drawChart(Canvas canvas) {
		try {
			// Bounds come from the view's laid-out size. Drawing exceptions are printed rather than
			// thrown.
			chartRenderer.setBounds(0, 0, getWidth() - 10, getHeight() - 10);
			chartRenderer.setPadding(50, 40, 20, 40);
			chartRenderer.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the plotted values and redraws. The values should stay one per hourly label for
	 * dispatchValue's label lookup.
	 */
	public void setSeriesData(List series) {
		lineSeries.setValues(series);
		invalidate();
	}

	/**
	 * Recolors the fill, point and line paints for the current editable state; the marker keeps
	 * its starting color.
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
	 * Draws a short 2 px black line from x 0 to 50, 50 px above the bottom edge. The remaining
	 * paints only receive colors here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		maskPaint.setColor(Color.WHITE);
		maskPaint.setAlpha(50);

		backgroundPaint.setColor(Color.rgb(248, 247, 247));

		Paint mvPaint = new Paint();

		mvPaint.setColor(Color.rgb(6, 193, 190));
		mvPaint.setStrokeWidth(3);

		mvPaint.setColor(Color.BLACK);
		mvPaint.setStrokeWidth(2);
		canvas.drawLine(0, (float) getHeight() - 50, 50, (float) getHeight() - 50, mvPaint);

		gridPaint.setColor(Color.GREEN);
		gridPaint.setAlpha(10);
	}

	/**
	 * Always returns true so the view keeps receiving the rest of a gesture that began on it.
	 */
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
			touchY = event.getY();
			final float tempX = event.getX();
			final float tempY = event.getY();
			
			Log.i("hubery", "tempY = " + tempY);
			Log.i("hubery", "(tempY - startY) = " + (tempY - downY));
			Log.i("hubery", "(tempX - startX) = " + (tempX - downX));
			
			// Each move event past 2 px vertically changes the value by exactly one step of 5,
			// whatever the distance. For example, with limits 40 to 75, dragging up from 60 gives
			// 65, 70 and 75, then stops at the maximum.
			if (dragging) {

                if (tempY - downY > 2) {
                    if (selectedSeries == null) {
                        return true;
                    } else {
                        Double tempData = (Double) selectedSeries.getValues().get(clickIndex);
                        Log.i("HumidityChartView", "tempData = " + tempData);
                        if (tempData <= minHumidity) {
                            Log.i("HumidityChartView", "已达湿度最小值 30%");
                        } else {
                            selectedSeries.getValues().set(clickIndex, tempData - 5);
                        }
                        Log.i("HumidityChartView", "tempData = " + tempData);
                    }
                } else if (downY - tempY > 2) {

                    if (selectedSeries == null) {
                        return true;
                    } else {
                        Double tempData = (Double) selectedSeries.getValues().get(clickIndex);
                        if (tempData >= maxHumidity) {
                            Log.i("HumidityChartView", "已达湿度最大值 80%");
                        } else {
                            selectedSeries.getValues().set(clickIndex, tempData + 5);
                        }
                    }
                }

                // Under 2 px of sideways travel, the bubble shows and the touch listener gets
                // true; otherwise the bubble hides and the listener gets false.
                if (editable) {
                    if (Math.abs(tempX - downX) < 2) {

                        Log.w("hubery", "-----Math.abs(tempX - startX)----" + Math.abs(tempX - downX));

                        if (touchListener != null) {
                            touchListener.onStateChanged(true);
                        }
                        showValueBubble();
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
			// This runs on every release or cancel, even when no point was grabbed, and reports the last
			// selected point when editable. Then the drag baseline is cleared and drag mode ends.
			if (touchListener != null) {
				touchListener.onStateChanged(false);
			}
			dispatchValue();
			downX = 0;
			downY = 0;
			dragging = false;
		}
		return true;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setOnDispatchHumidityDataListener(ControlListener l) {
		this.dispatchListener = l;
	}

	public void setOnHumidityTouchDownUpListener(PowerListener l) {
		this.touchListener = l;
	}

	/**
	 * Values outside 15 to 40 are ignored, so setTouchRadius(50) keeps the current radius.
	 */
	public void setTouchRadius(int touchRadius) {
		if (touchRadius < 15 || touchRadius > 40) {
			return;
		}
		this.touchRadius = touchRadius;
		chartRenderer.setPointRadius(touchRadius);
	}
}
