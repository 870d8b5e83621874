package com.bridavan.connect.type;

import java.util.Arrays;

/**
 * What a link has received from the box so far: bytes are added as they arrive, and the commbox
 * reads or takes them through the link's Connector members.
 */
class ReceiveBuffer {

	private byte[] mBuff = new byte[1024];
	private int mLen = 0;

	synchronized void add(byte[] data, int length) {
		if (mLen + length > mBuff.length) {
			// Grows to twice the size needed: 1000 held plus 100 arriving gives 2200.
			mBuff = Arrays.copyOf(mBuff, (mLen + length) * 2);
		}
		System.arraycopy(data, 0, mBuff, mLen, length);
		mLen += length;
	}

	/** The bytes received so far; the buffer is kept. */
	byte[] get() {
		// The backing array itself, valid up to length(); a later add that grows it puts a new
		// array in its place.
		return mBuff;
	}

	synchronized int length() {
		return mLen;
	}

	/** The bytes received so far; the buffer is emptied. */
	synchronized byte[] take() {
		// Exactly mLen bytes are copied, so nothing received gives an empty array.
		byte[] buff = Arrays.copyOf(mBuff, mLen);
		mLen = 0;
		return buff;
	}

	synchronized void clear() {
		// The capacity is kept; only the count is reset.
		mLen = 0;
	}
}
