package com.bridavan.comm;

/**
 * A growable list of bytes held as shorts, one byte value (0..255) per element: a command for
 * the box, a reply from the ECU or a six-byte database key. Its text form is "0xHH,0xHH,...".
 */
public class DataArray {
	/**
	 * Elements added from bytes or strings are 0..255; add(short) stores the value as given.
	 */
	private short[] mData;
	private int mLength;

	public DataArray() {
		// Capacity starts at 16 and doubles when full: 16, 32, 64.
		mData = new short[16];
		mLength = 0;
	}

	/**
	 * Parses comma-separated tokens; "0x" marks hex, anything else is decimal (a negative
	 * decimal keeps its low byte, so "-19" gives 0xED).
	 */
	public DataArray(String command) {
		this();
		add(command);
	}

	public DataArray(short value) {
		this();
		add(value);
	}

	public DataArray(DataArray src) {
		this();
		add(src);
	}

	public DataArray(short[] src, int length) {
		this(src, 0, length);
	}

	public DataArray(short[] src, int offset, int length) {
		this();
		for (int i = 0; i < length; i++) {
			add(src[offset + i]);
		}
	}

	public DataArray(byte[] src, int length) {
		this(src, 0, length);
	}

	public DataArray(byte[] src, int offset, int length) {
		this();
		for (int i = 0; i < length; i++) {
			// & 0xff maps a signed byte to 0..255, so -1 becomes 255.
			add((short) (src[offset + i] & 0xff));
		}
	}

	public DataArray(DataArray src, int offset, int length) {
		this();
		add(src, offset, length);
	}

	public short get(int index) {
		if (index >= mLength) {
			// Checks against mLength, not capacity, so slots left over after clear() cannot be
			// read.
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return mData[index];
	}

	public int length() {
		return mLength;
	}

	public void add(short value) {
		if (mLength == mData.length) {
			short[] data = new short[mData.length * 2];
			System.arraycopy(mData, 0, data, 0, mLength);
			mData = data;
		}
		mData[mLength++] = value;
	}

	public void add(short[] src, int length) {
		for (int i = 0; i < length; i++) {
			add(src[i]);
		}
	}

	public void add(byte[] src, int length) {
		for (int i = 0; i < length; i++) {
			add((short) (src[i] & 0xff));
		}
	}

	public void add(String command) {
		if (command == null) {
			return;
		}
		for (String token : command.split(",")) {
			token = token.trim();
			// Empty tokens are skipped, so "0x01,,0x02," gives two bytes. A token that is not a
			// number throws NumberFormatException.
			if (token.length() == 0) {
				continue;
			}
			if (token.startsWith("0x") || token.startsWith("0X")) {
				// Only the low byte is kept: "0x1FF" gives 0xFF.
				add((short) (Integer.parseInt(token.substring(2), 16) & 0xff));
			} else {
				add((short) (Integer.parseInt(token) & 0xff));
			}
		}
	}

	public void add(DataArray src) {
		add(src, 0, src.length());
	}

	public void add(DataArray src, int offset, int length) {
		for (int i = 0; i < length; i++) {
			add(src.get(offset + i));
		}
	}

	public void clear() {
		// Keeps the buffer and only resets the length.
		mLength = 0;
	}

	public void replaceShort(int index, short value) {
		mData[index] = value;
	}

	/**
	 * "0xHH,0xHH" in upper case: the key of the text database and of the demo car's answers.
	 */
	public String binaryToCommand() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mLength; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Always two hex digits: 10 gives "0x0A".
			sb.append(String.format("0x%02X", mData[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * "HH HH ..." for the exchange log.
	 */
	public String binaryToFile() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mLength; i++) {
			sb.append(String.format("%02X ", mData[i] & 0xff));
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DataArray)) {
			return false;
		}
		DataArray other = (DataArray) o;
		// Only the first mLength values count; capacity and leftover slots do not.
		if (other.mLength != mLength) {
			return false;
		}
		for (int i = 0; i < mLength; i++) {
			if (other.mData[i] != mData[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int h = 1;
		for (int i = 0; i < mLength; i++) {
			// Uses the same values as equals, so equal arrays hash alike.
			h = 31 * h + mData[i];
		}
		return h;
	}

	@Override
	public String toString() {
		return binaryToCommand();
	}
}
