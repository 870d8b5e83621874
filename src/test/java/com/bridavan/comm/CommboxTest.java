/*
 * Exercises Commbox.sendReceive against a local TCP server that plays the Wi-Fi box. Each test
 * builds a reply with frame and ackThen, and a daemon thread writes that reply back for every
 * read. The test opens the app's link to the server's port through TestLink and sends the status
 * request. It then checks whether the reply was accepted and which blocks the reply Frame holds.
 * closeLink closes the app's socket before the server socket.
 */
package com.bridavan.comm;

import com.bridavan.comm.socket.TestLink;
import com.ralmezo.ui.OBDUiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The box's replies over Wi-Fi: a reply frame must have the AA 55 header, all the bytes its length
 * says and the right XOR; "01 FF FF" means the ECU did not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommboxTest {
	/**
	 * Set by openLinkToBoxAnswering and closed in closeLink, so every test must open a link before
	 * it ends.
	 */
	private ServerSocket mBox;

	@After
	public void closeLink() throws Exception {
		OBDUiActivity.closeWifisocket();
		mBox.close();
	}

	/** A box that answers every request with the given bytes. */
	private void openLinkToBoxAnswering(final byte[] reply) throws Exception {
		OBDUiActivity main = TestLink.startWithCar("1");
		// Port 0 picks any free port, the backlog of 1 suits the single app connection, and the
		// loopback address matches the IP that TestLink stores.
		mBox = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = mBox.accept();
					InputStream in = s.getInputStream();
					byte[] b = new byte[2048];
					// Any read, whatever its size, gets the whole reply back; the loop ends when
					// the app closes the socket and read returns -1, or on an IOException.
					while (in.read(b) > 0) {
						s.getOutputStream().write(reply);
					}
				} catch (IOException e) {
					// link closed
				}
			}
		});
		// A daemon thread, so a blocked accept or read cannot keep the JVM alive after the test.
		t.setDaemon(true);
		t.start();
		assertTrue(TestLink.openWifi(main, mBox.getLocalPort()));
		Commbox.setTimeOut(1);
	}

	/** AA 55, packet id 0, the declared length and its complement, the payload, then the XOR. */
	private static byte[] frame(int declared, int... payload) {
		// The frame is an 8-byte header, then the payload, then 1 XOR byte: frame(4, four bytes)
		// is 13 bytes long.
		byte[] f = new byte[payload.length + 9];
		// The declared length goes big-endian into bytes 4 and 5 and its complement into bytes 6
		// and 7; declared 4 gives 00 04 FF FB.
		int[] head = {0xAA, 0x55, 0, 0, declared >> 8, declared & 0xff, (~declared >> 8) & 0xff, ~declared & 0xff};
		for (int i = 0; i < 8; i++) {
			f[i] = (byte) head[i];
		}
		for (int i = 0; i < payload.length; i++) {
			f[8 + i] = (byte) payload[i];
		}
		int xor = 0;
		// The XOR runs over every byte before the last, header included; the bytes are
		// sign-extended, but the low 8 bits kept by the cast are the same.
		for (int i = 0; i < f.length - 1; i++) {
			xor ^= f[i];
		}
		f[f.length - 1] = (byte) xor;
		return f;
	}

	private static byte[] ackThen(byte[] data) {
		// A one-byte frame carrying 0x01 comes first, so each answer is the acknowledgement and
		// the data frame in one write.
		byte[] ack = frame(1, 0x01);
		byte[] both = new byte[ack.length + data.length];
		System.arraycopy(ack, 0, both, 0, ack.length);
		System.arraycopy(data, 0, both, ack.length, data.length);
		return both;
	}

	/**
	 * Sends the command 0x60,0xCB and returns whether Commbox accepted the reply.
	 */
	private static boolean readStatus(Frame reply) throws CommTimeOut {
		return Commbox.sendReceive(new Frame(new DataArray("0x60,0xCB")), reply);
	}

	@Test
	public void goodReplyGivesItsBlocks() throws Exception {
		openLinkToBoxAnswering(ackThen(frame(4, 0x01, 0x00, 0x01, 0x01)));
		Frame reply = new Frame();
		assertTrue(readStatus(reply));
		assertEquals("0x01", reply.get(0).binaryToCommand());
	}

	@Test
	public void replyWithWrongXorIsRejected() throws Exception {
		byte[] data = frame(4, 0x01, 0x00, 0x01, 0x01);
		// Flipping the lowest bit of the checksum leaves the length and payload intact, so only
		// the XOR check can fail.
		data[data.length - 1] ^= 0x01;
		openLinkToBoxAnswering(ackThen(data));
		Frame reply = new Frame();
		assertFalse(readStatus(reply));
		assertTrue(reply.isEmpty());
	}

	@Test
	public void replyShorterThanItsLengthIsRejected() throws Exception {
		// The frame declares 5 bytes but carries 4, while its XOR is still right, so only the
		// length check fails.
		openLinkToBoxAnswering(ackThen(frame(5, 0x01, 0x00, 0x01, 0x01)));
		Frame reply = new Frame();
		assertFalse(readStatus(reply));
		assertTrue(reply.isEmpty());
	}

	@Test
	public void ecuNoAnswerIsAnEmptySuccessOnWifi() throws Exception {
		// A payload of 01 FF FF counts as success, but it adds no blocks to the reply.
		openLinkToBoxAnswering(ackThen(frame(3, 0x01, 0xFF, 0xFF)));
		Frame reply = new Frame();
		assertTrue(readStatus(reply));
		assertTrue(reply.isEmpty());
	}
}
