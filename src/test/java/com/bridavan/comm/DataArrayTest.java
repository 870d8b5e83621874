/*
 * Checks that DataArray parses comma-separated hex and decimal byte text, prints it back as
 * upper-case "0x" text, compares arrays by content and reads a byte slice as unsigned values.
 */
package com.bridavan.comm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DataArrayTest {

	@Test
	public void keyTextParsesToBytesAndBack() {
		DataArray key = new DataArray("0x00,0x00,0x10,0x90,0x00,0x0c");
		assertEquals(6, key.length());
		assertEquals(0x90, key.get(3));
		// Hex digits come out upper case, so the input 0x0c prints as 0x0C.
		assertEquals("0x00,0x00,0x10,0x90,0x00,0x0C", key.binaryToCommand());
		// Text from toString parses to an equal array, while an array holding only the first five
		// bytes is not equal.
		assertEquals(key, new DataArray(key.toString()));
		assertNotEquals(key, new DataArray("0x00,0x00,0x10,0x90,0x00"));
	}

	@Test
	public void decimalTokenKeepsItsLowByte() {
		// Decimal -19 keeps its low byte: -19 & 0xFF is 237, which is 0xED.
		assertEquals(0xED, new DataArray("-19").get(0));
		assertEquals("0x0C,0xE6", new DataArray("12,0xE6").binaryToCommand());
	}

	@Test
	public void bytesAreReadUnsigned() {
		// Offset 1 and length 2 take the last two bytes, and 0xFF and 0x80 print unsigned, not as
		// negative numbers.
		DataArray data = new DataArray(new byte[] {0x01, (byte) 0xFF, (byte) 0x80}, 1, 2);
		assertEquals("0xFF,0x80", data.binaryToCommand());
	}
}
