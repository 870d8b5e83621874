// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry here serves.
// Only the member OBDAboutActivity.showShare calls; there is no share platform to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
