package com.lormerio.core.library.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Stand-in for the line chart of the chart library this package was taken from (not in the tree):
 * a view that draws the data's points as a polyline over the x labels, with the y range's labels
 * on the left, each point's value above it and its number (rank) under it. It has no touch
 * interaction, legend or description; those settings are accepted and ignored.
 */
public class LineChart extends BarLineChartBase {

	private final float density;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final XLabels xLabels = new XLabels();
	private ChartData data;
	private int color = Color.rgb(51, 153, 255);
	private boolean drawYValues;
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private boolean drawBorder;
	private BorderStyle[] borderStyles = new BorderStyle[0];
	private int yLabelCount = 5;
	private float yMin = 0f;
	private float yMax = 1f;
	private boolean drawVerticalGrid;
	private boolean drawGridBackground;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		gridPaint.setColor(Color.LTGRAY);
	}

	public void setData(ChartData data) {
		this.data = data;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setColorTemplate(ColorTemplate colorTemplate) {
		if (!colorTemplate.colors.isEmpty()) {
			color = colorTemplate.colors.get(0);
		}
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setBorderStyles(BorderStyle[] borderStyles) {
		this.borderStyles = borderStyles;
	}

	public void setYLabelCount(int yLabelCount) {
		this.yLabelCount = yLabelCount;
	}

	public void setYRange(float min, float max, boolean invalidate) {
		yMin = min;
		yMax = max;
		if (invalidate) {
			invalidate();
		}
	}

	public void setDrawVerticalGrid(boolean drawVerticalGrid) {
		this.drawVerticalGrid = drawVerticalGrid;
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
	}

	/**
	 * Ignored: the y axis always spans the bounds last given to setYRange, so it is not made to
	 * start at zero as the setting asks.
	 */
	public void setStartAtZero(boolean startAtZero) {
	}

	public void setDescription(String description) {
	}

	public void setDrawLegend(boolean drawLegend) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = 40 * density;
		float right = getWidth() - 20 * density;
		float top = 24 * density;
		float bottom = getHeight() - 28 * density;
		if (drawGridBackground) {
			canvas.drawRect(left, top, right, bottom, gridPaint);
		}
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < yLabelCount; i++) {
			float v = yLabelCount == 1 ? yMin : yMin + (yMax - yMin) * i / (yLabelCount - 1);
			canvas.drawText(format(v), left - 6 * density, y(v, top, bottom) + 4 * density, textPaint);
		}
		if (drawBorder && Arrays.asList(borderStyles).contains(BorderStyle.BOTTOM)) {
			canvas.drawLine(left, bottom, right, bottom, textPaint);
		}
		if (data == null || data.xVals == null) {
			return;
		}
		int n = data.xVals.size();
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			float x = x(i, n, left, right);
			if (drawVerticalGrid) {
				canvas.drawLine(x, top, x, bottom, gridPaint);
			}
			canvas.drawText(data.xVals.get(i), x, bottom + 18 * density, textPaint);
		}
		if (data.dataSet == null || data.dataSet.yVals == null) {
			return;
		}
		linePaint.setColor(color);
		linePaint.setStrokeWidth(lineWidth * density);
		linePaint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		for (Entry e : data.dataSet.yVals) {
			float x = x(e.xIndex, n, left, right);
			float y = y(e.val, top, bottom);
			if (path.isEmpty()) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);
		linePaint.setStyle(Paint.Style.FILL);
		for (Entry e : data.dataSet.yVals) {
			float x = x(e.xIndex, n, left, right);
			float y = y(e.val, top, bottom);
			canvas.drawCircle(x, y, circleSize * density, linePaint);
			if (drawYValues) {
				canvas.drawText(format(e.val), x, y - (circleSize + 4) * density, textPaint);
			}
			if (e.pointNumber > 0) {
				canvas.drawText(String.valueOf(e.pointNumber), x, y + (circleSize + 14) * density, textPaint);
			}
		}
	}

	private float x(int index, int count, float left, float right) {
		return count <= 1 ? (left + right) / 2 : left + (right - left) * index / (count - 1);
	}

	private float y(float value, float top, float bottom) {
		float range = yMax - yMin;
		return range == 0 ? bottom : bottom - (value - yMin) / range * (bottom - top);
	}

	private static String format(float v) {
		return v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v);
	}
}
