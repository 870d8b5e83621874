// Stand-in for the Baidu location SDK's BDNotifyListener (com.baidu.location): the app subclasses
// it but never registers it, so the stand-in never calls it.
package com.baidu.location;

public abstract class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
