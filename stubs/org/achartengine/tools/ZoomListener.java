// Stand-in for achartengine's org.achartengine.tools.ZoomListener (the library is not served here).
package org.achartengine.tools;

public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
