/*
 * Serializable wrapper for a list of Mode 6 test items, each a map from string keys to objects.
 * The list has package access, starts null and is stored as given.
 */
package com.bridavan.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CarCheckMode6TestItemSet implements Serializable {
	
 
	private static final long serialVersionUID = 1L;
	List<Map<String, Object>> mListModeItem;

	public List<Map<String, Object>> getmListModeItem() {
		return mListModeItem;
	}

	public void setmListModeItem(List<Map<String, Object>> mListModeItem) {
		this.mListModeItem = mListModeItem;
	}

	@Override
	public String toString() {
		return "CarCheckMode6TestItemSet [mListModeItem=" + mListModeItem + "]";
	}
}
