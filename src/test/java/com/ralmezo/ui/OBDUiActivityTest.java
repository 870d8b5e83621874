package com.ralmezo.ui;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutIOBD2Info;
import com.bridavan.about.OBDAboutSettingConnection;
import com.bridavan.protocol.CurrentData;
import com.bridavan.widget.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OBDUiActivityTest {

	@Test
	public void startShowsTheLabelledItemsAndExitFinishes() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		ScrollLayout pages = (ScrollLayout) activity.findViewById(R.id.sl_ui);
		assertEquals(2, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0);
		GridView second = (GridView) pages.getChildAt(1);
		assertEquals(6, first.getAdapter().getCount());
		assertEquals(3, second.getAdapter().getCount());
		String[] labels = { TextString.connect, TextString.diagnostics, TextString.myDashBoard, TextString.test, TextString.performanceMode,
				TextString.history };
		for (int i = 0; i < labels.length; i++) {
			assertFalse(labels[i].isEmpty());
			TextView label = (TextView) first.getAdapter().getView(i, null, first).findViewById(R.id.tv_ui);
			assertEquals(labels[i], label.getText().toString());
		}
		second.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backExitsOnlyWhenPressedTwice() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theStateLineLeadsToTheWifiGuideOrTheBoxInfo() {
		OBDUiActivity activity = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		shadowOf(activity).getNextStartedActivity();
		OBDUiActivity.connectionFlag = "1";
		activity.findViewById(R.id.tv_ui_state).performClick();
		assertEquals(OBDAboutSettingConnection.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		CurrentData.isEnterSucc = true;
		activity.findViewById(R.id.tv_ui_state).performClick();
		assertEquals(OBDAboutIOBD2Info.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		CurrentData.isEnterSucc = false;
	}
}
