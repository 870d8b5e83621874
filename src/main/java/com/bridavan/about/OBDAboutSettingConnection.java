/*
 * Shows a connection guide from local HTML assets in a WebView with JavaScript enabled, choosing
 * the page by Language.language.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.bridavan.MultilingualUserInterface.Language;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutSettingConnection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(OBDAboutSettingConnection.this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_setting_iobd2connection);
		WebView mWebView = (WebView) findViewById(R.id.wv_aboutSettingIOBD2Connection);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 1: 简体中文, 2: 繁体中文, 3: 英文
		if (Language.language == 1) {
			// A language value other than 1, 2 or 3 matches no branch, so no page is loaded and
			// the WebView stays blank.
			mWebView.loadUrl("file:///android_asset/wifi_connection_cn.html");
		} else if (Language.language == 2) {
			mWebView.loadUrl("file:///android_asset/wifi_connection_tw.html");
		} else if(Language.language == 3){
			mWebView.loadUrl("file:///android_asset/wifi_connection_en.html");
		}
	}			
}
