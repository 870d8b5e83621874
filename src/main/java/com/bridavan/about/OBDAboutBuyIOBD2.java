/*
 * Shows the purchase page in a full-screen WebView loaded from OBDVersionControl.BUY_URL with
 * built-in zoom controls, and adds one options menu item that finishes the activity.
 */
package com.bridavan.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

public class OBDAboutBuyIOBD2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBDUtil.setScreenOrientation(this, OBDUiActivity.mScreenSize);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_buy_iobd2);
		WebView wv = (WebView) findViewById(R.id.wv_aboutBuyIOBD2);
		wv.loadUrl(OBDVersionControl.BUY_URL);
		wv.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 added here is the id onOptionsItemSelected matches to close the page.
		menu.add(0, 1, 0, TextString.cancle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
