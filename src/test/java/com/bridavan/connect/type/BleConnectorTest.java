/*
 * Checks the BLE path end to end with hwType IOBD2_MI and link type "3". openLink fails until a
 * device address is stored in the "config" preferences; once it is stored, openLink succeeds and
 * OBDConfig holds a connected connector, a MiCommbox and a FunctionMi. The car connection flow and
 * a DTC read then run over the same link against the local box server.
 */
package com.bridavan.connect.type;

import com.bridavan.chemi.function.DTC;
import com.bridavan.chemi.function.FunctionMi;
import com.bridavan.comm.MiCommbox;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.MiBoxHandler;
import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The BT 4.0 link of the hwType 30 box: the chosen box connects through the BLE connector, the car
 * connects through it, and the box's own functions answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectorTest {
	/**
	 * Started in each test and stopped in closeLink.
	 */
	private ObdBoxServer mBox;

	@After
	public void closeLink() throws Exception {
		// Puts the static hwType back to IOBD2 so that later tests start from the default.
		mBox.stop();
		OBDConfig.hwType = OBDConfig.IOBD2;
	}

	@Test
	public void chosenBoxConnectsAndTheCarConnectsThroughIt() throws Exception {
		OBDConfig.hwType = OBDConfig.IOBD2_MI;
		OBDUiActivity main = TestLink.startWithCar("3");
		mBox = ObdBoxServer.start(0);
		BleBox.inRange(new MiBoxHandler(mBox.getPort()));
		// The device is in range, but no address is stored yet, so openLink is refused.
		assertFalse(BleConnector.openLink(main));

		main.getSharedPreferences("config", 0).edit().putString("extar_ble_device_address_key", BleBox.ADDRESS).commit();
		assertTrue(BleConnector.openLink(main));
		assertTrue(OBDConfig.getInstance().getConnector().isConnect());
		assertTrue(OBDConfig.getInstance().getCommbox() instanceof MiCommbox);
		assertTrue(OBDConfig.getInstance().getFunction() instanceof FunctionMi);

		// connectFlow(false) must reach the standard 500K CAN mode over this link.
		assertTrue(new EnterSystem(main).connectFlow(false));
		assertEquals(EnterSystem.CAN_STD_500K_MODE, CurrentData.enterMode);
		List<DTC> dtcs = OBDConfig.getInstance().getFunction().readDTC();
		assertEquals(2, dtcs.size());
		// The first of the two DTCs the server reports must have the id 0x0301.
		assertEquals(0x0301, dtcs.get(0).getDTCid());
	}
}
