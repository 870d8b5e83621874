// Stand-in for achartengine's org.achartengine.tools.PanListener (the library is not served here).
package org.achartengine.tools;

public interface PanListener {
	void panApplied();
}
