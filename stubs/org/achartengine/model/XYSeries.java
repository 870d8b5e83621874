// Stand-in for achartengine's org.achartengine.model.XYSeries (the library is not served here).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private String mTitle;
	private List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Points keep the order they are added in here, whereas achartengine's XYSeries keeps them
	 * sorted by x.
	 */
	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public synchronized void clear() {
		mPoints.clear();
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}
}
