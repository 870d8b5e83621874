/*
 * Robolectric tests that run EnterSystem.connectFlow against three kinds of car: the demo car, a
 * local box server reached over Wi-Fi, and a K-line car of one make behind that box. Each test
 * opens the link first and then calls connectFlow. It then checks what connecting left in
 * CurrentData, such as the enter mode, the ECU list and the serial number, and reads codes or live
 * data through Commbox.getCurrentProtocol(). All of this state is static and is shared between
 * tests, so closeLink undoes the link, the box and the hardware type after every test.
 */
package com.bridavan.protocol;

import android.content.Intent;
import android.widget.Gallery;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.connection.ui.OBDConnectionCarInfoSaveActivity1;
import com.bridavan.diagnostic.std.ClearDTC_STD;
import com.bridavan.diagnostic.std.DiagnosticDS;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.widget.OBDConnectionInfoCustomItemView;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;

import standin.KLineCar;
import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting the default car from the start, for each link: the demo car, and the box over Wi-Fi
 * (the stand-in box on a free local port) with and without its firmware step; and a car of each
 * make the stand-in plays, which answers only its make's K-line protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterSystemTest {
	/**
	 * Only the tests that start a box server set this, so closeLink must check it for null.
	 */
	private ObdBoxServer mBox;

	@After
	public void closeLink() throws Exception {
		OBDUiActivity.closeWifisocket();
		if (mBox != null) {
			mBox.stop();
		}
		// connectOverWifi changes the hardware type for a test, so it is put back to the default
		// type here.
		OBDConfig.hwType = OBDConfig.IOBD2;
	}

	/**
	 * Collects the code IDs from the first list that readDTC returns for the ECU; if readDTC
	 * returns an empty list, get(0) throws and the test fails.
	 */
	private static ArrayList<String> storedCodes(short ecu) throws Exception {
		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<DTCList_DataType_STD> lists = Commbox.getCurrentProtocol().readDTC(ecu);
		for (DTC_DataType_STD dtc : lists.get(0).getDtcList()) {
			codes.add(dtc.getID());
		}
		return codes;
	}

	@Test
	public void demoCarConnectsAndItsCodesClear() throws Exception {
		OBDUiActivity main = TestLink.startWithCar("2");
		assertTrue(new EnterSystem(main).connectFlow(false));
		assertTrue(CurrentData.isEnterSucc);
		assertTrue(storedCodes((short) 0x10).contains("P0301"));
		// The clear goes through the current protocol, so reading the codes straight afterwards
		// must find none.
		new com.bridavan.diagnostic.std.ClearDTC_STD().clearDtc();
		assertEquals(0, storedCodes((short) 0x10).size());
	}

	private void connectOverWifi(int hwType) throws Exception {
		OBDConfig.hwType = hwType;
		OBDUiActivity main = TestLink.startWithCar("1");
		mBox = ObdBoxServer.start(0);
		assertTrue(TestLink.openWifi(main, mBox.getPort()));
		assertTrue(new EnterSystem(main).connectFlow(false));
		assertEquals(EnterSystem.CAN_STD_500K_MODE, CurrentData.enterMode);
		// The first ECU that connecting recorded must be 0xE8, and the code and data reads below
		// are addressed to it.
		assertEquals((short) 0xE8, CurrentData.getECUlist().get(0));
		ArrayList<String> codes = storedCodes((short) 0xE8);
		assertTrue(codes.contains("P0301") && codes.contains("P0133"));
		Frame rpm = new Frame();
		// sendReceive returns the number of answer messages: one for engine speed here, and none
		// for the 0x7F request below.
		assertEquals(1, Commbox.sendReceive(0x1801, new DataArray("0x01,0x0C"), rpm));
		// Bytes 2 and 3 of the first message are A and B, and engine speed is (A*256+B)/4; for
		// example 0x0B, 0xB8 gives 3000/4 = 750 rpm.
		int value = ((rpm.get(0, 2) << 8) | rpm.get(0, 3)) / 4;
		assertTrue(value > 700 && value < 4000);
		assertEquals(0, Commbox.sendReceive(0x1801, new DataArray("0x01,0x7F"), rpm));
	}

	@Test
	public void boxOfTypeTenGetsItsFirmwareThenConnects() throws Exception {
		// The flag is cleared before connecting; afterwards the box must report version 0x0201,
		// while the type that skips firmware stays at 0x0001.
		EnterSystem.isDownloadIOBDSoftware = false;
		connectOverWifi(OBDConfig.IOBD2);
		assertEquals("IOBD2SIM00000420", CurrentData.SN);
		assertEquals(0x0201, mBox.getVersion());
	}

	@Test
	public void boxOfTypeFiftyConnectsWithoutFirmware() throws Exception {
		connectOverWifi(OBDConfig.IOBD2_MINI_JAPAN);
		assertEquals(0x0001, mBox.getVersion());
	}

	@Test
	public void boxNotRunningGivesConnectFailed() throws Exception {
		OBDUiActivity main = TestLink.startWithCar("1");
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so openWifi fails and connectFlow must return false.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		assertFalse(TestLink.openWifi(main, port));
		assertFalse(new EnterSystem(main).connectFlow(false));
		assertFalse(CurrentData.isEnterSucc);
	}

	/**
	 * A new install whose car of the make at that place of the car-info screen's list is saved
	 * with the Wi-Fi link, the box started as a car of the make, and Connect.
	 */
	private void connectCarOfMake(int place, String make) throws Exception {
		mBox = ObdBoxServer.start(0, make);
		// Building the main screen on a new install starts the car-info screen for a result, and
		// its intent is used to build that screen.
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		OBDConnectionCarInfoSaveActivity1 carInfo = Robolectric.buildActivity(OBDConnectionCarInfoSaveActivity1.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((Gallery) carInfo.findViewById(R.id.gallery_connection_carinfo_img)).setSelection(place);
		((OBDConnectionInfoCustomItemView) carInfo.findViewById(R.id.v_connection_carinfo_type))
				.setUnitText(TextString.wifi);
		// Runs the queued main-thread tasks so the chosen make and link are in place before OK is
		// pressed.
		ShadowLooper.idleMainLooper();
		carInfo.findViewById(R.id.btn_connection_carinfo_ok).performClick();
		Intent saved = shadowOf(carInfo).getResultIntent();
		// what the main screen takes from the result before it connects
		OBDUiActivity.carTypes = saved.getStringExtra("carCheckID");
		OBDUiActivity.time = saved.getStringExtra("time");
		OBDUiActivity.connectionFlag = "1";
		OBDUiActivity.isDemo = false;
		// The entry flag and the protocol are cleared so that nothing left from an earlier connect
		// can make this one pass.
		CurrentData.isEnterSucc = false;
		Commbox.initCurrentProtocol(null);
		assertTrue(TestLink.openWifi(main, mBox.getPort()));
		assertTrue(new EnterSystem(main).connectFlow(false));
	}

	/**
	 * Joins each "ID description" pair in list form, for example "[P0171 System too lean (Bank
	 * 1)]".
	 */
	private static String codesAndTexts(DTCList_DataType_STD list) {
		ArrayList<String> codes = new ArrayList<String>();
		for (DTC_DataType_STD dtc : list.getDtcList()) {
			codes.add(dtc.getID() + " " + dtc.getDescription());
		}
		return codes.toString();
	}

	/**
	 * Diagnostics on the brand car: its live data (engine speed read until it changes), its stored
	 * codes with their texts, and the clear that empties them.
	 */
	private static void diagnose(short ecu) throws Exception {
		String rpmId = "0x00,0x00,0x00,0x00,0x00,0x0C";
		assertTrue(DiagnosticDS.getSupportDsList(ecu).size() >= 6);
		String first = DiagnosticDS.dataStreamRead(rpmId).getDsValue();
		String rpm = first;
		// Polls at most 25 times, 200 ms apart (about 5 s), and stops as soon as the value differs
		// from the first read, because live data must be seen to change.
		for (int i = 0; i < 25 && rpm.equals(first); i++) {
			Thread.sleep(200);
			rpm = DiagnosticDS.dataStreamRead(rpmId).getDsValue();
		}
		assertTrue(!rpm.equals(first) && Integer.parseInt(rpm) > 700 && Integer.parseInt(rpm) < 4500);
		assertEquals("[P0301 Cylinder 1 misfire detected, P0133 O2 sensor circuit slow response (Bank 1 Sensor 1)]",
				codesAndTexts(Commbox.getCurrentProtocol().readDTC(ecu).get(0)));
		new ClearDTC_STD().clearDtc();
		assertEquals(0, storedCodes(ecu).size());
	}

	@Test
	public void toyotaCarEntersThroughToyotaKwp() throws Exception {
		connectCarOfMake(2, "toyota9600");
		assertEquals(EnterSystem.TOYOTA_KWP_9600, CurrentData.enterMode);
		// its history codes are the pending ones, in a list of their own
		assertEquals("[P0171 System too lean (Bank 1)]",
				codesAndTexts(Commbox.getCurrentProtocol().readDTC((short) 0x10).get(1)));
		diagnose((short) 0x10);
	}

	@Test
	public void nissanCarEntersThroughNissanKwp() throws Exception {
		connectCarOfMake(3, "nissan");
		assertEquals(EnterSystem.NISSAN_KWP, CurrentData.enterMode);
		diagnose((short) 0x10);
	}

	@Test
	public void suzukiCarEntersThroughSuzukiFastInit() throws Exception {
		connectCarOfMake(7, "suzuki");
		assertEquals(EnterSystem.SUZUKI_KWP_FAST, CurrentData.enterMode);
		diagnose((short) 0x01);
		// a link that drops during a read leaves the item as it was
		OBDUiActivity.closeWifisocket();
		assertNotNull(DiagnosticDS.dataStreamRead("0x00,0x00,0x00,0x00,0x00,0x0C"));
	}

	@Test
	public void opelCarEntersThroughOpelKwp() throws Exception {
		connectCarOfMake(8, "opel");
		assertEquals(EnterSystem.Opel_KWP_10400, CurrentData.enterMode);
		diagnose((short) 0x11);
	}

	@Test
	public void opelEngineY17DTLIsNotTakenForY17DT() throws Exception {
		KLineCar.opelEngine = "Y17DTL";
		// The finally block puts back the default engine code even if connecting fails, so later
		// Opel tests still see Z12XEP.
		try {
			connectCarOfMake(8, "opel");
		} finally {
			KLineCar.opelEngine = "Z12XEP";
		}
		// With Y17DTL reported, connecting must pick ECU id 11.
		assertEquals(11, CurrentData.opelEcuId);
	}
}
