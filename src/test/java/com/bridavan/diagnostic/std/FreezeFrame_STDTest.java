/*
 * Builds the demo car's freeze frame. The result of freezeFrameSysID((short) 0x10) is passed to
 * freezeFrameSubitem, which returns one item per recorded PID, each carrying a name, its request,
 * a value and a unit. The items are then indexed by freezeID, so the checks do not depend on list
 * order.
 */
package com.bridavan.diagnostic.std;

import static org.junit.Assert.assertEquals;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.Commbox;
import com.bridavan.demo.Demo;
import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.protocol.KWP;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FreezeFrame_STDTest {

	@After
	public void tearDown() {
		OBDUiActivity.isDemo = false;
	}

	@Test
	public void buildsTheFreezeFrameFromItsReplies() throws Exception {
		DataBaseBin.readDataBase(RuntimeEnvironment.getApplication(), 3);
		OBDUiActivity.isDemo = true;
		Demo.demoDataInit();
		Commbox.initCurrentProtocol(new KWP(0x700));
		FreezeFrame_STD freezeFrame = new FreezeFrame_STD();
		// freezeFrameSubitem relies on freezeFrameSysID having run first, so the two are chained
		// here.
		ArrayList<Freeze_DataType_STD> items = freezeFrame.freezeFrameSubitem(freezeFrame.freezeFrameSysID((short) 0x10));
		HashMap<String, Freeze_DataType_STD> byId = new HashMap<String, Freeze_DataType_STD>();
		for (Freeze_DataType_STD item : items) {
			byId.put(item.freezeID(), item);
		}
		Freeze_DataType_STD rpm = byId.get("0x00,0x00,0x00,0x00,0x00,0x0C");
		assertEquals("Engine speed", rpm.getFreezeName());
		// The request is mode 02, PID 0x0C and frame 0, which makes it a freeze-frame read rather
		// than a live one.
		assertEquals("0x02,0x0C,0x00", rpm.getFreezeCommand().binaryToCommand());
		assertEquals("2450", rpm.getFreezeValue());
		assertEquals("P0301", byId.get("0x00,0x00,0x00,0x00,0x00,0x02").getFreezeValue());
		// The coolant item is decoded like the live PID 0x05 value, 96 °C.
		assertEquals("96", byId.get("0x00,0x00,0x00,0x00,0x00,0x05").getFreezeValue());
		assertEquals("°C", byId.get("0x00,0x00,0x00,0x00,0x00,0x05").getFreezeUnit());
	}
}
