// Stand-in for achartengine's org.achartengine.tools.ZoomEvent (the library is not served here).
package org.achartengine.tools;

public class ZoomEvent {
	private boolean mZoomIn;

	public ZoomEvent(boolean in) {
		mZoomIn = in;
	}

	public boolean isZoomIn() {
		return mZoomIn;
	}
}
