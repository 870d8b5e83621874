/*
 * Opens a full-screen WebView on OBDVersionControl.COMPANY_URL with built-in zoom controls, after
 * setting orientation and hiding the title bar.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutIcon extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(OBDAboutIcon.this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_icon);
		WebView mWebView=(WebView) findViewById(R.id.wv_aboutIcon);
		mWebView.loadUrl(OBDVersionControl.COMPANY_URL);
		mWebView.getSettings().setBuiltInZoomControls(true);
	}
}
