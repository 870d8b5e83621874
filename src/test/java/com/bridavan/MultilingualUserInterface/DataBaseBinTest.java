/*
 * Checks DataBaseBin's lookups against the bundled database under Robolectric: texts by id in two
 * languages, a data-stream record with its name, unit and command, a trouble code with its help,
 * and empty records for ids that are not found. Each test loads the database itself, and tearDown
 * reloads language 3, so a test that switched language leaves the shared static state as the next
 * test expects.
 */
package com.bridavan.MultilingualUserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridavan.comm.DataArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseBinTest {

	@After
	public void tearDown() {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
	}

	@Test
	public void findsTextsByByteValueInTheChosenLanguage() throws Exception {
		assertTrue(DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3));
		assertEquals("Diagnostics", DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x78").textORhelp());
		assertEquals("Delete", DataBaseBin.getTextMap().get("0x00,0x00,0x00,0x02,0x00,0x0d"));
		// Reloading with 1 switches the static language, and the same id then gives the other
		// language's text.
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 1);
		assertEquals(1, Language.language);
		assertEquals("诊断", DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x78").textORhelp());
	}

	@Test
	public void findsDataStreamAndTroubleCodeRecords() throws Exception {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
		DS_File speed = DataBaseBin.searchDS(new DataArray("0x00,0x00,0x00,0x00,0x00,0x0D"));
		assertEquals("Vehicle speed", speed.dsName());
		assertEquals("km/h", speed.dsUnit());
		assertEquals("0x01,0x0D", speed.dsCommand().binaryToCommand());
		DTC_File dtc = DataBaseBin.searchDTC("0x00,0x00,0x00,0x00,0x01,0x33");
		assertTrue(dtc.isSearch());
		assertEquals("P0133", dtc.dtcID());
		assertTrue(DataBaseBin.searchHelp("0x00,0x00,0x00,0x00,0x01,0x33").textORhelp().length() > 0);
	}

	@Test
	public void aMissGivesAnEmptyRecord() throws Exception {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
		// A miss returns a record, not null: empty text, isSearch false and an empty command.
		assertEquals("", DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x0F,0xFF").textORhelp());
		DS_File ds = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0xFE");
		assertFalse(ds.isSearch());
		assertEquals(0, ds.dsCommand().length());
		assertFalse(DataBaseBin.searchDTC("0x00,0x00,0x00,0x00,0x3F,0xFF").isSearch());
		assertEquals("", DataBaseBin.searchHelp("P3FFF").textORhelp());
	}
}
