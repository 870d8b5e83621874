// Stand-in for achartengine's org.achartengine.chart.PointStyle (the library is not served here).
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * achartengine's PointStyle also has X, TRIANGLE, SQUARE and POINT.
	 */
	CIRCLE, DIAMOND
}
