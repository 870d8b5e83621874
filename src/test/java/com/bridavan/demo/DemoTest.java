/*
 * Each request is a comma-separated string of hex bytes, and each check reads the first data array
 * of the frame that Demo.getDemoReceive returns. Tests that depend on stored codes or on drive
 * timing first call demoDataInit, which resets the demo's shared state.
 */
package com.bridavan.demo;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The demo car's ECU: live values that follow the drive, codes that a clear removes with their
 * freeze frame, and silence (an empty frame, never null) for what it does not support.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	/**
	 * Fails the test on a null frame, then returns only element 0. The unsupported cases therefore
	 * call getDemoReceive directly, since an empty frame has no element 0.
	 */
	private static DataArray ask(String request) {
		Frame answer = Demo.getDemoReceive(request);
		assertNotNull(answer);
		return answer.get(0);
	}

	@Test
	public void clearRemovesStoredCodesAndFreezeFrame() {
		Demo.demoDataInit();
		assertEquals("0x43,0x03,0x01,0x01,0x33,0x00,0x00", ask("0x03").binaryToCommand());
		assertEquals(0x82, ask("0x01,0x01").get(2));
		assertEquals(0x03, ask("0x02,0x02,0x00").get(3));
		// 0x44 is the mode 04 request byte plus 0x40, the positive reply to a clear.
		assertEquals("0x44", ask("0x04").binaryToCommand());
		assertEquals("0x43,0x00,0x00,0x00,0x00,0x00,0x00", ask("0x03").binaryToCommand());
		assertEquals(0x00, ask("0x01,0x01").get(2));
		assertEquals(0x00, ask("0x02,0x00,0x00").get(3));
		// PID 0x31 reports distance since codes were cleared, so after the clear its byte 3 reads
		// zero.
		assertEquals(0x00, ask("0x01,0x31").get(3));
	}

	@Test
	public void liveValuesFollowTheDrive() throws Exception {
		Demo.demoDataInit();
		assertEquals(0, ask("0x01,0x0D").get(2));
		String idle = ask("0x01,0x0C").binaryToCommand();
		// 700 ms of drive time is enough for the demo's rpm reply to differ from the idle reading
		// taken above.
		Thread.sleep(700);
		assertNotEquals(idle, ask("0x01,0x0C").binaryToCommand());
		DataArray support = ask("0x01,0x00");
		// Byte 3 is the second bitmap byte of the PID 00 reply and covers PIDs 0x09 to 0x10. PID
		// 0x0C is the fourth of these, so it sits at bit 7−3=4, which is mask 0x10.
		assertTrue((support.get(3) & 0x10) != 0); // PID 0x0C
	}

	@Test
	public void unsupportedRequestGetsNoAnswer() {
		assertTrue(Demo.getDemoReceive("0x01,0x7F").isEmpty());
		assertTrue(Demo.getDemoReceive("0x82").isEmpty());
		assertTrue(Demo.getDemoReceive("").isEmpty());
	}
}
