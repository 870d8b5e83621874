/*
 * Drives MiCommbox.sendReceiveFrame over an in-memory Connector with a fixed answer. Link records
 * the bytes it was sent and, after each write, reports its whole answer as received. send wraps a
 * command text and returns the parsed answer, or null when MiCommbox rejects it. The tests check
 * the outgoing envelope, which answers are accepted, and how a bus answer is split into frames.
 */
package com.bridavan.comm;

import com.bridavan.connect.type.Connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The short envelope of the hwType 30/40 box: 55 id L payload xor out, AA id L payload xor back. */
@RunWith(RobolectricTestRunner.class)
public class MiCommboxTest {

	/** A link whose box answers every write with the same bytes. */
	static class Link implements Connector {
		/**
		 * mAnswer is returned for every write, mWritten holds the last outgoing bytes, and mLen is
		 * the received count, set to the full answer on each write and reset to 0 by either clear.
		 */
		byte[] mAnswer;
		byte[] mWritten;
		int mLen;

		Link(int... answer) {
			mAnswer = new byte[answer.length];
			for (int i = 0; i < answer.length; i++) {
				mAnswer[i] = (byte) answer[i];
			}
		}

		public boolean write(byte[] data, int length) {
			mWritten = Arrays.copyOf(data, length);
			// The answer only counts as received after a write, so a read before any write sees a
			// length of 0.
			mLen = mAnswer.length;
			return true;
		}

		public byte[] getReceiveBuff() {
			return mAnswer;
		}

		public int getReceiveBufferLen() {
			return mLen;
		}

		public byte[] getReceiveBuffClear() {
			mLen = 0;
			return mAnswer;
		}

		public void clearBuffer() {
			mLen = 0;
		}

		public boolean isConnect() {
			return true;
		}

		public boolean isCommunic() {
			return true;
		}
	}

	/**
	 * Each call builds a new MiCommbox on the given link and passes 1 as the last argument of
	 * sendReceiveFrame.
	 */
	private static Frame send(Link link, String command) throws Exception {
		Frame answer = new Frame();
		return new MiCommbox(link).sendReceiveFrame(new Frame(new DataArray(command)), answer, 1) ? answer : null;
	}

	@Test
	public void answerIsTakenOnlyWhenHeaderLengthAndXorCheck() throws Exception {
		// Header AA, id 0, length 1, payload 05, then the XOR AA^01^05; id 0 does not change the
		// XOR.
		Link good = new Link(0xAA, 0x00, 0x01, 0x05, 0xAA ^ 0x01 ^ 0x05);
		Frame answer = send(good, "0x62,0x50,0x05");
		// The envelope sent out is 55, id 0, length 3 for the three command bytes, the bytes
		// themselves, then the XOR of everything before it.
		assertArrayEquals(new byte[] {0x55, 0x00, 0x03, 0x62, 0x50, 0x05, 0x55 ^ 0x03 ^ 0x62 ^ 0x50 ^ 0x05}, good.mWritten);
		assertEquals("0x05", answer.get(0).binaryToCommand());

		// Each of these three answers is rejected: the first has a wrong XOR, the second declares
		// 2 payload bytes but carries 1, and the third has the header 55 instead of AA.
		assertEquals(null, send(new Link(0xAA, 0x00, 0x01, 0x05, 0x00), "0x62,0x50,0x05"));
		assertEquals(null, send(new Link(0xAA, 0x00, 0x02, 0x05, 0xAA ^ 0x02 ^ 0x05), "0x62,0x50,0x05"));
		assertEquals(null, send(new Link(0x55, 0x00, 0x01, 0x05, 0x55 ^ 0x01 ^ 0x05), "0x62,0x50,0x05"));
	}

	@Test
	public void busAnswerIsSplitIntoItsFramesAndFfFfIsNoAnswer() throws Exception {
		// A count of 2, then two frames, each after a two-byte length: 00 02 before 41 0D, and 00
		// 01 before 7F.
		int[] payload = {0x02, 0x00, 0x02, 0x41, 0x0D, 0x00, 0x01, 0x7F};
		int[] envelope = new int[payload.length + 4];
		envelope[0] = 0xAA;
		// envelope[1] stays 0 as the id, the length byte is 8, and the last slot starts at 0 and
		// collects the XOR of all earlier values.
		envelope[2] = payload.length;
		System.arraycopy(payload, 0, envelope, 3, payload.length);
		for (int i = 0; i < envelope.length - 1; i++) {
			envelope[envelope.length - 1] ^= envelope[i];
		}
		// Resets Commbox's current protocol to null, as TestLink does for a fresh start, before
		// the bus command is sent.
		Commbox.initCurrentProtocol(null);
		Frame answer = send(new Link(envelope), "0x61,0x04,0x00,0x02,0x01,0x0D,0x01");
		assertEquals(2, answer.count());
		assertEquals("0x41,0x0D", answer.get(0).binaryToCommand());
		assertEquals("0x7F", answer.get(1).binaryToCommand());

		// The envelope is valid, since AA^02^FF^FF equals AA^02, but the payload FF FF makes
		// sendReceiveFrame return false.
		assertFalse(new MiCommbox(new Link(0xAA, 0x00, 0x02, 0xFF, 0xFF, 0xAA ^ 0x02))
				.sendReceiveFrame(new Frame(new DataArray("0x61,0x04,0x00,0x02,0x01,0x0D,0x01")), new Frame(), 1));
	}
}
