/*
 * Covers the first-run car-info screen. On a new install the main screen starts it for a result;
 * firstRun checks that request and builds the screen from its intent. choose imitates a popup pick
 * by setting the item's label and sending message 100 with the choice to the screen's handler. The
 * tests then save a demo car or a Wi-Fi address and check the database rows, the result returned
 * to main, and what a later start or a reopened screen shows.
 */
package com.bridavan.connection.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarUser;
import com.bridavan.widget.OBDConnectionInfoCustomItemView;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OBDConnectionCarInfoSaveActivity1Test {

	/** The start opens the car-info screen on a new install and returns its result to main. */
	private OBDConnectionCarInfoSaveActivity1 firstRun(OBDUiActivity main) {
		// The request is taken from the shadow's queue of started activities; the call returns
		// null when none is waiting, which the second start in the first test relies on.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(OBDConnectionCarInfoSaveActivity1.class.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(OBDConnectionCarInfoSaveActivity1.class, request.intent).setup().get();
	}

	/** What a pick in the screen's popup list does: the label, then the handler's message. */
	private void choose(OBDConnectionCarInfoSaveActivity1 screen, int viewId, String choice) {
		((OBDConnectionInfoCustomItemView) screen.findViewById(viewId)).setUnitText(choice);
		screen.mHandler.sendMessage(screen.mHandler.obtainMessage(100, choice));
		// Idling runs the queued message before the helper returns, so the caller sees its effect.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aNewInstallAddsACarAndTheNextStartGoesStraightToMain() {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		OBDConnectionCarInfoSaveActivity1 screen = firstRun(main);
		// On the first-run screen the Back key does not close it.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(!screen.isFinishing());

		// Choosing demo as the link type later stores connection type "2".
		choose(screen, R.id.v_connection_carinfo_type, TextString.demo);
		screen.findViewById(R.id.btn_connection_carinfo_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the extra "connection" with the value "connection".
		assertEquals("connection", result.getStringExtra("connection"));

		List<CarInfo> cars = OBDReadAllData.mCarInfoDAO.findAllCarInfo();
		assertEquals(2, cars.size()); // the template car and the new one
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		assertEquals("2", user.getConnectionType());
		// The user's default car type is the new car's flag, parsed from its string form.
		assertEquals(Integer.parseInt(cars.get(1).getCarInfoFlag()), user.getDefaultCarType());

		// Hands the result to main as if the screen had returned, after which main sets the static
		// isDemo and carTypes.
		shadowOf(main).receiveResult(new Intent(main, OBDConnectionCarInfoSaveActivity1.class), Activity.RESULT_OK, result);
		assertTrue(OBDUiActivity.isDemo);
		assertEquals(cars.get(1).getCarTypes(), OBDUiActivity.carTypes);

		// Once a car and a user row exist, a new main screen on the same database starts no
		// car-info screen.
		OBDUiActivity second = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivityForResult());
	}

	@Test
	public void theWifiIpAndPortTypedAreStoredAndShownAgain() {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		OBDConnectionCarInfoSaveActivity1 screen = firstRun(main);
		choose(screen, R.id.v_connection_carinfo_type, TextString.wifi);
		// Choosing Wi-Fi shows the row with the IP and port fields.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tl_connection_carinfo_connection_type).getVisibility());
		((EditText) screen.findViewById(R.id.et_connection_carinfo_ip)).setText("127.0.0.1");
		((EditText) screen.findViewById(R.id.et_connection_carinfo_port)).setText("35123");
		// The click saves the typed values, with Wi-Fi stored as connection type "1".
		screen.findViewById(R.id.btn_connection_carinfo_ok).performClick();

		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		assertEquals("1", user.getConnectionType());
		assertEquals("127.0.0.1", user.getWifiConnectionIp());
		assertEquals("35123", user.getWifiConnectionPort());
		// A screen built without an intent reads the stored port back into its field.
		OBDConnectionCarInfoSaveActivity1 again = Robolectric.buildActivity(OBDConnectionCarInfoSaveActivity1.class)
				.setup().get();
		assertEquals("35123", ((EditText) again.findViewById(R.id.et_connection_carinfo_port)).getText().toString());
	}
}
