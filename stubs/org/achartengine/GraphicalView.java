// Stand-in for achartengine's org.achartengine.GraphicalView (the library is not served here): a
// View that draws the chart's series as plain lines over a labelled grid, and finds the point
// nearest to the last touch. Zoom and pan are not offered.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public class GraphicalView extends View {
	private LineChart mChart;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX;
	private float mLastY;

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		mChart = chart;
	}

	/** The plot area inside the margins, below the title and above the labels and legend. */
	private RectF getPlotRect() {
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		int[] m = r.getMargins();
		float top = m[0] + r.getChartTitleTextSize() + 5;
		float bottom = getHeight() - m[2] - r.getLabelsTextSize() - r.getAxisTitleTextSize()
				- r.getLegendTextSize() - 15;
		return new RectF(m[1], top, getWidth() - m[3] - 5, bottom);
	}

	private float toScreenX(RectF rect, double x) {
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		return (float) (rect.left + (x - r.getXAxisMin()) / (r.getXAxisMax() - r.getXAxisMin()) * rect.width());
	}

	private float toScreenY(RectF rect, double y) {
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		return (float) (rect.bottom - (y - r.getYAxisMin()) / (r.getYAxisMax() - r.getYAxisMin()) * rect.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		XYMultipleSeriesDataset dataset = mChart.getDataset();
		RectF rect = getPlotRect();
		if (rect.width() <= 0 || rect.height() <= 0) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), getWidth() / 2f, r.getMargins()[0] + r.getChartTitleTextSize(), mPaint);
		mPaint.setTextSize(r.getAxisTitleTextSize());
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(r.getYTitle(), rect.left, rect.top - 2, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float labelsBottom = rect.bottom + r.getLabelsTextSize() + 5;
		canvas.drawText(r.getXTitle(), rect.centerX(), labelsBottom + r.getAxisTitleTextSize() + 2, mPaint);

		// grid and labels
		mPaint.setTextSize(r.getLabelsTextSize());
		for (int i = 0; i <= r.getXLabels(); i++) {
			// Labels here split the axis range into getXLabels() equal steps and print each one
			// rounded to a whole number, whereas achartengine picks rounded step values itself and
			// keeps decimals when the range needs them.
			double x = r.getXAxisMin() + i * (r.getXAxisMax() - r.getXAxisMin()) / r.getXLabels();
			float sx = toScreenX(rect, x);
			if (r.isShowGrid()) {
				mPaint.setColor(Color.DKGRAY);
				canvas.drawLine(sx, rect.top, sx, rect.bottom, mPaint);
			}
			mPaint.setColor(Color.LTGRAY);
			mPaint.setTextAlign(r.getXLabelsAlign());
			canvas.drawText(String.valueOf(Math.round(x)), sx, labelsBottom, mPaint);
		}
		for (int i = 0; i <= r.getYLabels(); i++) {
			double y = r.getYAxisMin() + i * (r.getYAxisMax() - r.getYAxisMin()) / r.getYLabels();
			float sy = toScreenY(rect, y);
			if (r.isShowGrid()) {
				mPaint.setColor(Color.DKGRAY);
				canvas.drawLine(rect.left, sy, rect.right, sy, mPaint);
			}
			mPaint.setColor(Color.LTGRAY);
			mPaint.setTextAlign(r.getYLabelsAlign());
			canvas.drawText(String.valueOf(Math.round(y)), rect.left - 4, sy, mPaint);
		}
		mPaint.setColor(Color.WHITE);
		canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, mPaint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, mPaint);

		// series as lines, with their points
		canvas.save();
		canvas.clipRect(rect);
		mPaint.setStrokeWidth(2);
		for (int s = 0; s < dataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			mPaint.setColor(sr.getColor());
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float sx = toScreenX(rect, series.getX(i));
				float sy = toScreenY(rect, series.getY(i));
				if (i > 0) {
					canvas.drawLine(px, py, sx, sy, mPaint);
				}
				drawPoint(canvas, sr, sx, sy);
				px = sx;
				py = sy;
			}
		}
		canvas.restore();

		// legend
		mPaint.setTextSize(r.getLegendTextSize());
		mPaint.setTextAlign(Paint.Align.LEFT);
		float lx = rect.left;
		float ly = getHeight() - r.getMargins()[2] - 5;
		for (int s = 0; s < dataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			mPaint.setColor(r.getSeriesRendererAt(s).getColor());
			canvas.drawLine(lx, ly - r.getLegendTextSize() / 3, lx + 20, ly - r.getLegendTextSize() / 3, mPaint);
			String title = dataset.getSeriesAt(s).getTitle();
			canvas.drawText(title, lx + 25, ly, mPaint);
			lx += 35 + mPaint.measureText(title);
		}
		mPaint.setStrokeWidth(0);
	}

	private void drawPoint(Canvas canvas, XYSeriesRenderer sr, float x, float y) {
		mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		if (sr.getPointStyle() == PointStyle.DIAMOND) {
			Path path = new Path();
			path.moveTo(x, y - 4);
			path.lineTo(x + 4, y);
			path.lineTo(x, y + 4);
			path.lineTo(x - 4, y);
			path.close();
			canvas.drawPath(path, mPaint);
		} else {
			canvas.drawCircle(x, y, 3, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			mLastY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The point nearest to the last touch, if it lies within the renderer's selectable buffer. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		XYMultipleSeriesDataset dataset = mChart.getDataset();
		RectF rect = getPlotRect();
		SeriesSelection selection = null;
		double best = r.getSelectableBuffer();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double d = Math.hypot(toScreenX(rect, series.getX(i)) - mLastX, toScreenY(rect, series.getY(i)) - mLastY);
				if (d <= best) {
					best = d;
					selection = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return selection;
	}

	/** The chart value {x, y} under the last touch. */
	public double[] toRealPoint(int scale) {
		// The scale argument is ignored, so x and y always come from the renderer's single axis
		// range, whereas achartengine converts with the range of the scale it is given.
		XYMultipleSeriesRenderer r = mChart.getRenderer();
		RectF rect = getPlotRect();
		double x = r.getXAxisMin() + (mLastX - rect.left) / rect.width() * (r.getXAxisMax() - r.getXAxisMin());
		double y = r.getYAxisMin() + (rect.bottom - mLastY) / rect.height() * (r.getYAxisMax() - r.getYAxisMin());
		return new double[] { x, y };
	}

	/** The stand-in offers no zoom, so the listener is never called. */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
	}

	/** The stand-in offers no pan, so the listener is never called. */
	public void addPanListener(PanListener listener) {
	}
}
