package com.bridavan.comm;

import java.util.ArrayList;

/**
 * An ordered list of messages: the commands of one packet to the box, or the replies that came
 * back for one request (one DataArray each).
 */
public class Frame {
	private ArrayList<DataArray> mItems;

	public Frame() {
		mItems = new ArrayList<DataArray>();
	}

	/**
	 * The number is the expected count only; the frame starts empty.
	 */
	public Frame(int capacity) {
		mItems = new ArrayList<DataArray>(capacity);
	}

	public Frame(DataArray item) {
		this();
		add(item);
	}

	/**
	 * Each argument is parsed as one DataArray command and becomes one message.
	 */
	public Frame(String... items) {
		this();
		for (String item : items) {
			add(item);
		}
	}

	/**
	 * Returns null for an index past the end, so a caller may test get(0) of an empty frame.
	 */
	public DataArray get(int index) {
		// A negative or past-end index gives null instead of throwing.
		if (index < 0 || index >= mItems.size()) {
			return null;
		}
		return mItems.get(index);
	}

	public short get(int index, int position) {
		// Unlike get(int), this throws on a bad message index or position.
		return mItems.get(index).get(position);
	}

	public int count() {
		return mItems.size();
	}

	public boolean isEmpty() {
		return mItems.isEmpty();
	}

	public void add(DataArray item) {
		mItems.add(item);
	}

	public void add(String item) {
		mItems.add(new DataArray(item));
	}

	public void clear() {
		mItems.clear();
	}
}
