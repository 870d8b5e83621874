// Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer (the library is not
// served here).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	/**
	 * Points default to circles here, whereas achartengine defaults to PointStyle.POINT, which
	 * this stub's PointStyle lacks.
	 */
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
