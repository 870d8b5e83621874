/*
 * Reads the demo car's codes through readDTC, then decodes single two-byte codes through the
 * private getDtcItem, reached by reflection. Code descriptions come from the database loaded in
 * setUp. OBDUiActivity.carTypes changes which B-code description is found. It is static, so
 * tearDown clears it together with demo mode.
 */
package com.bridavan.diagnostic.std;

import static org.junit.Assert.assertEquals;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.Commbox;
import com.bridavan.demo.Demo;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.KWP;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticTroubleCode_STDTest {

	@Before
	public void setUp() {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
	}

	@After
	public void tearDown() {
		OBDUiActivity.isDemo = false;
		OBDUiActivity.carTypes = "";
	}

	@Test
	public void readsStoredAndPendingCodesOfTheDemoCar() throws Exception {
		OBDUiActivity.isDemo = true;
		Demo.demoDataInit();
		Commbox.initCurrentProtocol(new KWP(0x700));
		// List 0 holds the stored codes and list 1 the pending ones.
		ArrayList<DTCList_DataType_STD> lists = new DiagnosticTroubleCode_STD().readDTC((short) 0x10);
		ArrayList<DTC_DataType_STD> stored = lists.get(0).getDtcList();
		assertEquals(2, stored.size());
		assertEquals("P0301", stored.get(0).getID());
		assertEquals("Cylinder 1 misfire detected", stored.get(0).getDescription());
		assertEquals("P0133", stored.get(1).getID());
		assertEquals("P0171", lists.get(1).getDtcList().get(0).getID());
	}

	/** Decodes one two-byte code as readDTC does for each pair of a reply. */
	private static DTC_DataType_STD decode(int code) throws Exception {
		// getDtcItem is private, so the test looks it up with its exact parameter types and opens
		// it with setAccessible before calling it.
		Method m = DiagnosticTroubleCode_STD.class.getDeclaredMethod("getDtcItem", int.class, DTC_DataType_STD.class);
		m.setAccessible(true);
		return (DTC_DataType_STD) m.invoke(new DiagnosticTroubleCode_STD(), code, new DTC_DataType_STD(3));
	}

	@Test
	public void decodesChassisBodyAndNetworkCodes() throws Exception {
		// The top two bits choose the letter (00 P, 01 C, 10 B, 11 U) and the next two give the
		// first digit. 0x4035 gives C, then 0, then 035.
		assertEquals("C0035", decode(0x4035).getID());
		assertEquals("Left front wheel speed sensor circuit", decode(0x4035).getDescription());
		// 0xC100 has top bits 11, giving U, and bits 13–12 equal 0, giving U0100.
		assertEquals("U0100", decode(0xC100).getID());
		OBDUiActivity.carTypes = "0x00,0x00,0x10,0x10,0x00,0x00";
		// 0x9000 has bits 10, giving B, and bits 13–12 equal 01, giving B1000. This one is
		// described once the car type above is set.
		assertEquals("B1000", decode(0x9000).getID());
		assertEquals("ECU malfunction", decode(0x9000).getDescription());
		// B0123 has no entry, so its description falls back to the generic unknown text.
		DTC_DataType_STD unknown = decode(0x8123);
		assertEquals("B0123", unknown.getID());
		assertEquals("Unknown trouble code", unknown.getDescription());
	}
}
