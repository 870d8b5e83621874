/*
 * Groups one TID name and an int id with a list of raw HashMap entries. The list is stored as
 * given, and toString prints the id first, then the name and the list.
 */
package com.bridavan.entity;

import java.util.HashMap;
import java.util.List;

public class CarCheckMode6TestSet {
	private String TID_name;
	
	private int id;
	private List<HashMap> mListCID;

	public String getTID_name() {
		return TID_name;
	}

	public void setTID_name(String tIDName) {
		TID_name = tIDName;
	}

	public List<HashMap> getmListCID() {
		return mListCID;
	}

	public void setmListCID(List<HashMap> mListCID) {
		this.mListCID = mListCID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "CarCheckMode6TestSet [id=" + id + ", TID_name=" + TID_name
				+ ", mListCID=" + mListCID + "]";
	}
	

	
}
