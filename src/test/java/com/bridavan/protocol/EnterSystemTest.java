package com.bridavan.protocol;

import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.comm.socket.TestLink;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.eldatro.config.OBDConfig;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

import standin.ObdBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Connecting the default car from the start, for each link: the demo car, and the box over Wi-Fi
 * (the stand-in box on a free local port) with and without its firmware step.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterSystemTest {
	private ObdBoxServer mBox;

	@After
	public void closeLink() throws Exception {
		OBDUiActivity.closeWifisocket();
		if (mBox != null) {
			mBox.stop();
		}
		OBDConfig.hwType = OBDConfig.IOBD2;
	}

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
		assertEquals((short) 0xE8, CurrentData.getECUlist().get(0));
		ArrayList<String> codes = storedCodes((short) 0xE8);
		assertTrue(codes.contains("P0301") && codes.contains("P0133"));
		Frame rpm = new Frame();
		assertEquals(1, Commbox.sendReceive(0x1801, new DataArray("0x01,0x0C"), rpm));
		int value = ((rpm.get(0, 2) << 8) | rpm.get(0, 3)) / 4;
		assertTrue(value > 700 && value < 4000);
		assertEquals(0, Commbox.sendReceive(0x1801, new DataArray("0x01,0x7F"), rpm));
	}

	@Test
	public void boxOfTypeTenGetsItsFirmwareThenConnects() throws Exception {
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
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		assertFalse(TestLink.openWifi(main, port));
		assertFalse(new EnterSystem(main).connectFlow(false));
		assertFalse(CurrentData.isEnterSucc);
	}
}
