package com.bridavan.connect.type;

/**
 * A link to a box that sends bytes and collects what comes back in its own receive buffer, filled
 * as the bytes arrive (a Bluetooth LE link, for instance).
 */
public interface Connector {

	/**
	 * Sends the first length bytes of data; false when the link could not send them.
	 */
	boolean write(byte[] data, int length);

	/** The bytes received so far; the buffer is kept. */
	byte[] getReceiveBuff();

	/**
	 * Number of valid bytes; the array from getReceiveBuff() may be longer.
	 */
	int getReceiveBufferLen();

	/** The bytes received so far; the buffer is emptied. */
	byte[] getReceiveBuffClear();

	/**
	 * Drops the received bytes without returning them.
	 */
	void clearBuffer();

	boolean isConnect();

	/** True while an exchange is in progress. */
	boolean isCommunic();
}
