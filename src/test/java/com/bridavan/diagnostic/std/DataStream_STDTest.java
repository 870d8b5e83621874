/*
 * Checks DataStream_STD's conversions from raw OBD replies to display strings. calcExpress takes a
 * six-byte item ID and a reply and honours the static unit selectors. calcSpecialDataItem derives
 * trip and airflow values from static fields rather than from a reply. readSupportDS scans the
 * demo car's supported items. These fields are static and outlive a test, so tearDown restores
 * them to zero and leaves demo mode.
 */
package com.bridavan.diagnostic.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.demo.Demo;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.KWP;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataStream_STDTest {

	@Before
	public void setUp() {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
	}

	@After
	public void tearDown() {
		DataStream_STD.speedUnit = 0;
		DataStream_STD.temperatureUnit = 0;
		DataStream_STD.presseureUnit = 0;
		DataStream_STD.fuelOilUnit = 0;
		DataStream_STD.distanceUnit = 0;
		DataStream_STD.distance = 0;
		DataStream_STD.fuelConsumption = 0;
		DataStream_STD.displacement = 0;
		OBDUiActivity.isDemo = false;
	}

	/**
	 * Byte five of the built ID is the sub-value index and byte six is the PID. For example,
	 * calc(1, 0x14, …) asks for "0x00,0x00,0x00,0x00,0x01,0x14".
	 */
	private static String calc(int sub, int pid, String reply) {
		return DataStream_STD.calcExpress(String.format("0x00,0x00,0x00,0x00,0x%02X,0x%02X", sub, pid), new DataArray(reply));
	}

	@Test
	public void scalesPidsInTheChosenUnits() {
		// 0x1AF8 = 6904, and 6904 / 4 = 1726 rpm. The same value is left in the static rpm field.
		assertEquals("1726", calc(0, 0x0C, "0x41,0x0C,0x1A,0xF8"));
		assertEquals(1726, DataStream_STD.rpm);
		// 0x88 = 136, and 136 − 40 = 96 °C.
		assertEquals("96", calc(0, 0x05, "0x41,0x05,0x88"));
		assertEquals("100.0", calc(0, 0x0D, "0x41,0x0D,0x64"));
		// 0x65 = 101 kPa.
		assertEquals("101.0", calc(0, 0x0B, "0x41,0x0B,0x65"));
		DataStream_STD.temperatureUnit = 1;
		DataStream_STD.speedUnit = 1;
		DataStream_STD.presseureUnit = 1;
		// 96 °C × 1.8 + 32 = 204.8, shown truncated as 204.
		assertEquals("204", calc(0, 0x05, "0x41,0x05,0x88"));
		// 100 km/h / 1.609 ≈ 62.1 mph. currentSpeed still holds the km/h value.
		assertEquals("62.1", calc(0, 0x0D, "0x41,0x0D,0x64"));
		assertEquals(100f, DataStream_STD.currentSpeed, 0.01f);
		// 101 kPa × 0.145 ≈ 14.65, shown as 14.6.
		assertEquals("14.6", calc(0, 0x0B, "0x41,0x0B,0x65"));
		DataStream_STD.presseureUnit = 2;
		// presseureUnit 2 turns the same 101 kPa into 29.8 (101 × 0.2953).
		assertEquals("29.8", calc(0, 0x0B, "0x41,0x0B,0x65"));
	}

	@Test
	public void picksTheSecondValueByTheIdAndMarksUnknownPids() {
		// Byte A over 200 gives volts: 0x5A = 90 gives 0.450. Byte B gives (B − 128) × 100 / 128 =
		// 12.5 for 0x90. When B is 0xFF the sensor is not used for trim, so the result is N/A.
		assertEquals("0.450", calc(0, 0x14, "0x41,0x14,0x5A,0x90"));
		assertEquals("12.5", calc(1, 0x14, "0x41,0x14,0x5A,0x90"));
		assertEquals("N/A", calc(1, 0x14, "0x41,0x14,0x5A,0xFF"));
		// Reply bytes 0x03,0x01 give code P0301.
		assertEquals("P0301", calc(0, 0x02, "0x02,0x00,0x03,0x01"));
		assertEquals("N/A", calc(0, 0x9F, "0x41,0x9F,0x00"));
	}

	@Test
	public void computesTripItemsAndTheEstimatedAirFlow() throws Exception {
		DataStream_STD.distance = 12.5f;
		DataStream_STD.fuelConsumption = 1.0f;
		// 1.0 × 100 / 12.5 gives 8.00 for item 1. Item 4 is the distance itself.
		assertEquals("8.00", DataStream_STD.calcSpecialDataItem("0x00,0x00,0x00,0x02,0x00,0x01"));
		assertEquals("12.50", DataStream_STD.calcSpecialDataItem("0x00,0x00,0x00,0x02,0x00,0x04"));
		DataStream_STD.fuelOilUnit = 1;
		DataStream_STD.distanceUnit = 1;
		// With both imperial units set, 12.5 km ≈ 7.77 mi and 1.0 L ≈ 0.264 gal, giving 7.77 /
		// 0.264 ≈ 29.40.
		assertEquals("29.40", DataStream_STD.calcSpecialDataItem("0x00,0x00,0x00,0x02,0x00,0x01"));
		assertEquals("7.77", DataStream_STD.calcSpecialDataItem("0x00,0x00,0x00,0x02,0x00,0x04"));
		DataStream_STD.rpm = 800;
		DataStream_STD.airPressure = 30;
		DataStream_STD.airTemperature = 20;
		DataStream_STD.displacement = 2.0f;
		// The estimated airflow (item 0x10 of group 0) takes its inputs only from these four
		// static fields, with no reply involved.
		assertEquals("3.99", DataStream_STD.calcSpecialDataItem("0x00,0x00,0x00,0x00,0x00,0x10"));
	}

	@Test
	public void scansTheDemoCarsPidsAndReadsThem() throws Exception {
		OBDUiActivity.isDemo = true;
		Demo.demoDataInit();
		// Demo replies are reached through a KWP protocol object at 0x700.
		Commbox.initCurrentProtocol(new KWP(0x700));
		ArrayList<DataStreamItem_DataType_STD> list = DataStream_STD.readSupportDS(true, (short) 0x10);
		assertNotNull(list);
		// The scan must set both flags: one for a supported stream and one for airflow.
		assertTrue(DataStream_STD.isSuppDataStream && DataStream_STD.isSupportAirFlow);
		DataStreamItem_DataType_STD rpm = DataStream_STD.getSupportDSItems().get("0x00,0x00,0x00,0x00,0x00,0x0C");
		assertEquals("Engine speed", rpm.getDsName());
		assertEquals("rpm", rpm.getDsUnit());
		assertTrue(list.contains(rpm));
		// Reads the rpm item back through its own command string. The demo car's value must exceed
		// idle-free zero, and here it is above 500.
		assertTrue(Integer.parseInt(DataStream_STD.readDS(rpm.getDsID().binaryToCommand()).getDsValue()) > 500);
		// A trip item is looked up as DS_SPECIAL, because it is computed from the fields above and
		// not read from the car.
		assertEquals(DataStream_STD.DS_SPECIAL, DataStream_STD.getDSItemInfo("0x00,0x00,0x00,0x02,0x00,0x04").getSupportType());
	}
}
