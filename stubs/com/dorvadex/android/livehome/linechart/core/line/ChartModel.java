// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.core.line;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvadex.android.livehome.linechart.core.LineStyle;
import com.dorvadex.android.livehome.linechart.core.MarkerShape;
import com.dorvadex.android.livehome.linechart.formatter.LabelFormatter;
import com.dorvadex.android.livehome.linechart.formatter.ValueFormatter;
import com.dorvadex.android.livehome.linechart.model.ChartMarker;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: x labels spread evenly across the plot, a y axis from min to max with a tick (and
 * grid line) every step, series drawn as lines through their values, horizontal markers, and a
 * value bubble. The plot is the bounds less the padding. findPoint gives the series point within
 * the point radius of a touch, using the positions of the last layout.
 */
public class ChartModel {

	/** The y axis (value range, ticks) or the x axis (labels). */
	public static class Axis {
		private double max = 100;
		private double min = 0;
		private double step = 10;
		private boolean visible = true;
		private boolean lineVisible = true;
		private int rotation = 0;
		private LabelFormatter labelFormatter = null;
		private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Axis() {
			labelPaint.setColor(Color.DKGRAY);
			labelPaint.setTextSize(22);
			linePaint.setColor(Color.GRAY);
			linePaint.setStrokeWidth(2);
		}

		public void setMax(double max) {
			this.max = max;
		}

		public void setMin(double min) {
			this.min = min;
		}

		public void setStep(double step) {
			this.step = step;
		}

		/** Orders min and max and makes the step positive, so ticks can be counted. */
		public void reset() {
			if (min > max) {
				double t = min;
				min = max;
				max = t;
			}
			if (step <= 0) {
				step = max - min > 0 ? max - min : 1;
			}
		}

		public void apply() {
			reset();
		}

		public void setAxisMax(double max) {
			setMax(max);
		}

		public void setAxisMin(double min) {
			setMin(min);
		}

		public void setAxisSteps(double step) {
			setStep(step);
		}

		public void hideAxisLine() {
			lineVisible = false;
		}

		public void hide() {
			visible = false;
		}

		public Paint getLabelPaint() {
			return labelPaint;
		}

		public Paint getTickLabelPaint() {
			return labelPaint;
		}

		public void setLabelFormatter(LabelFormatter formatter) {
			this.labelFormatter = formatter;
		}

		public void setRotation(int degrees) {
			this.rotation = degrees;
		}

		public double getMax() {
			return max;
		}

		public double getMin() {
			return min;
		}

		public double getStep() {
			return step;
		}

		String tickText(double value) {
			if (labelFormatter != null) {
				return labelFormatter.format(Double.toString(value));
			}
			return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
		}
	}

	/** How far above its point a value label sits (a negative offset lifts it). */
	public static class LabelLayout {
		private int offset = -10;

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int getOffset() {
			return offset;
		}
	}

	/** Horizontal grid lines at the y ticks, off until enabled. */
	public static class Grid {
		private boolean enabled = false;
		private final Paint paint = new Paint();

		Grid() {
			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(1);
		}

		public void enable() {
			enabled = true;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	/** The series appear in full at once; start marks the chart as shown. */
	public static class Animator {
		private boolean started = false;

		public void start() {
			started = true;
		}

		public boolean isStarted() {
			return started;
		}
	}

	/** A bubble with a text drawn over a point while it is dragged. */
	public static class Bubble {
		private float x, y;
		private float cx, cy, radius = 0;
		private String text = "";
		private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private MarkerShape shape = MarkerShape.CIRCLE;
		private Paint.Align align = Paint.Align.CENTER;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean shown = false;

		public void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void setText(String text, Paint textPaint) {
			this.text = text;
			this.textPaint = textPaint;
		}

		public void setShape(MarkerShape shape) {
			this.shape = shape;
		}

		public void setAlign(Paint.Align align) {
			this.align = align;
		}

		public void setCircle(float cx, float cy, float radius) {
			this.cx = cx;
			this.cy = cy;
			this.radius = radius;
		}

		public Paint getPaint() {
			return paint;
		}

		public void show() {
			shown = true;
		}

		void draw(Canvas canvas) {
			if (!shown || paint.getAlpha() == 0) {
				return;
			}
			if (shape == MarkerShape.CIRCLE) {
				canvas.drawCircle(cx, cy, radius, paint);
			} else {
				canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
			}
			textPaint.setTextAlign(align);
			float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, align == Paint.Align.CENTER ? cx : x, baseline, textPaint);
		}
	}

	/** Called with each touch on the chart before points are looked up. */
	public interface TouchHandler {
		void onTouch(float x, float y);
	}

	private List labels = new ArrayList();
	private List series = new ArrayList();
	private List markers = new ArrayList();
	private final Axis yAxis = new Axis();
	private final Axis xAxis = new Axis();
	private final LabelLayout labelLayout = new LabelLayout();
	private final Grid grid = new Grid();
	private final Animator animator = new Animator();
	private final Bubble bubble = new Bubble();
	private ValueFormatter valueFormatter = null;
	private TouchHandler touchHandler = null;
	private float pointRadius = 0;

	private final RectF bounds = new RectF();
	private float padLeft, padTop, padRight, padBottom;
	private final RectF plot = new RectF();
	/** Per series, the screen position of each value at the last layout. */
	private final List<List<PointF>> positions = new ArrayList<List<PointF>>();

	public void setLabels(List labels) {
		this.labels = labels;
	}

	public void setSeries(List series) {
		this.series = series;
	}

	public void setMarkers(List markers) {
		this.markers = markers;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public LabelLayout getLabelLayout() {
		return labelLayout;
	}

	public Grid getGrid() {
		return grid;
	}

	public Animator getAnimator() {
		return animator;
	}

	public Bubble getBubble() {
		return bubble;
	}

	/** Formats the value labels written above the points. */
	public void setListener(ValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public void setTouchHandler(TouchHandler handler) {
		this.touchHandler = handler;
	}

	public boolean hasTouchHandler() {
		return touchHandler != null;
	}

	public TouchHandler getTouchHandler() {
		return touchHandler;
	}

	/** The distance (px) within which a touch picks a point; 0 makes points untouchable. */
	public void setPointRadius(float radius) {
		this.pointRadius = radius;
	}

	public boolean isPointTouchable() {
		return pointRadius > 0;
	}

	public void setBounds(float left, float top, float right, float bottom) {
		bounds.set(left, top, right, bottom);
		layout();
	}

	public void setPadding(float left, float top, float right, float bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		layout();
	}

	protected RectF getBounds() {
		return bounds;
	}

	/** Works out the plot area and the point positions. */
	public void layout() {
		yAxis.reset();
		plot.set(bounds.left + padLeft, bounds.top + padTop, bounds.right - padRight, bounds.bottom - padBottom);
		prepare();
	}

	/** Works out the screen position of every series value. */
	public void prepare() {
		positions.clear();
		for (Object o : series) {
			List values = ((ChartSeries) o).getValues();
			List<PointF> points = new ArrayList<PointF>();
			int n = values == null ? 0 : values.size();
			for (int i = 0; i < n; i++) {
				Object v = values.get(i);
				double value = v instanceof Number ? ((Number) v).doubleValue() : yAxis.min;
				points.add(new PointF(xAt(i, Math.max(n, labels.size())), yAt(value)));
			}
			positions.add(points);
		}
	}

	public void refresh() {
		layout();
	}

	private float xAt(int index, int count) {
		if (count <= 1) {
			return plot.left;
		}
		return plot.left + index * plot.width() / (count - 1);
	}

	private float yAt(double value) {
		double range = yAxis.max - yAxis.min;
		if (range == 0) {
			return plot.bottom;
		}
		return (float) (plot.bottom - (value - yAxis.min) / range * plot.height());
	}

	/** The series point nearest the touch within the point radius, or null. */
	public ChartRenderer findPoint(float x, float y) {
		ChartRenderer best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int s = 0; s < positions.size(); s++) {
			List<PointF> points = positions.get(s);
			for (int i = 0; i < points.size(); i++) {
				PointF p = points.get(i);
				double d = Math.hypot(p.x - x, p.y - y);
				if (d <= pointRadius && d < bestDistance) {
					bestDistance = d;
					best = new ChartRenderer(s, i, pointRadius);
				}
			}
		}
		return best;
	}

	public void draw(Canvas canvas) {
		layout();
		drawAxes(canvas);
		drawMarkers(canvas);
		for (int s = 0; s < series.size() && s < positions.size(); s++) {
			drawSeries(canvas, (ChartSeries) series.get(s), positions.get(s));
		}
		bubble.draw(canvas);
	}

	private void drawAxes(Canvas canvas) {
		Paint tick = yAxis.labelPaint;
		tick.setTextAlign(Paint.Align.RIGHT);
		if (yAxis.step > 0) {
			for (double v = yAxis.min; v <= yAxis.max + 1e-9; v += yAxis.step) {
				float y = yAt(v);
				if (grid.enabled) {
					canvas.drawLine(plot.left, y, plot.right, y, grid.paint);
				}
				if (yAxis.visible) {
					String text = yAxis.tickText(v);
					if (text != null && text.length() > 0) {
						canvas.drawText(text, plot.left - 6, y - (tick.descent() + tick.ascent()) / 2, tick);
					}
				}
			}
		}
		if (yAxis.visible && yAxis.lineVisible) {
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, yAxis.linePaint);
		}
		if (xAxis.visible) {
			if (xAxis.lineVisible) {
				canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, xAxis.linePaint);
			}
			Paint label = xAxis.labelPaint;
			int count = labels.size();
			for (int i = 0; i < count; i++) {
				float x = xAt(i, count);
				float y = plot.bottom - label.ascent() + 6;
				int save = canvas.save();
				canvas.rotate(xAxis.rotation, x, y);
				canvas.drawText(String.valueOf(labels.get(i)), x, y, label);
				canvas.restoreToCount(save);
			}
		}
	}

	private void drawMarkers(Canvas canvas) {
		for (Object o : markers) {
			ChartMarker marker = (ChartMarker) o;
			if (marker.getValue() == null) {
				continue;
			}
			float y = yAt(marker.getValue());
			Paint paint = marker.getPaint();
			canvas.drawLine(plot.left, y, plot.right, y, paint);
			String label = marker.getLabel();
			if (label != null && label.length() > 0) {
				paint.setTextAlign(marker.getAlign());
				float x = marker.getAlign() == Paint.Align.LEFT ? plot.left : plot.right;
				canvas.drawText(label, x, y - 4, paint);
			}
		}
	}

	private void drawSeries(Canvas canvas, ChartSeries s, List<PointF> points) {
		if (points.isEmpty()) {
			return;
		}
		Paint line = s.getLinePaint();
		Paint.Style oldStyle = line.getStyle();
		line.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++) {
			PointF a = points.get(i - 1);
			PointF b = points.get(i);
			if (s.isCurved()) {
				float mx = (a.x + b.x) / 2;
				path.cubicTo(mx, a.y, mx, b.y, b.x, b.y);
			} else {
				path.lineTo(b.x, b.y);
			}
		}
		canvas.drawPath(path, line);
		line.setStyle(oldStyle);

		float r = s.getPointRadius();
		List values = s.getValues();
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.get(i);
			drawPoint(canvas, s, p, r);
			if (s.getLabelConfig().isEnabled() && values != null && i < values.size()) {
				Object v = values.get(i);
				String text = valueFormatter != null && v instanceof Double ? valueFormatter.format((Double) v) : String.valueOf(v);
				Paint.Style style = line.getStyle();
				line.setStyle(Paint.Style.FILL);
				canvas.drawText(text, p.x, p.y - r + labelLayout.offset, line);
				line.setStyle(style);
			}
		}
	}

	private void drawPoint(Canvas canvas, ChartSeries s, PointF p, float r) {
		Paint outline = s.getPointPaint();
		Paint fill = s.getFillPaint();
		LineStyle style = s.getLineStyle();
		if (style == LineStyle.RING) {
			outline.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(p.x, p.y, r, outline);
		} else if (style == LineStyle.PRISMATIC) {
			Path diamond = new Path();
			diamond.moveTo(p.x, p.y - r);
			diamond.lineTo(p.x + r, p.y);
			diamond.lineTo(p.x, p.y + r);
			diamond.lineTo(p.x - r, p.y);
			diamond.close();
			fill.setStyle(Paint.Style.FILL);
			canvas.drawPath(diamond, fill);
		} else {
			fill.setStyle(Paint.Style.FILL);
			canvas.drawCircle(p.x, p.y, r, fill);
			outline.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(p.x, p.y, r, outline);
		}
	}
}
