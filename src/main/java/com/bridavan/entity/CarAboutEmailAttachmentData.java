/*
 * Serializable holder for a list of attachment rows, each a map from string keys to objects. The
 * list starts null until set, and toString prints it in full.
 */
package com.bridavan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CarAboutEmailAttachmentData implements Serializable{
	private ArrayList<HashMap<String,Object>> mEmailAttachmentList;

	public ArrayList<HashMap<String, Object>> getmEmailAttachmentList() {
		return mEmailAttachmentList;
	}

	public void setmEmailAttachmentList(
			ArrayList<HashMap<String, Object>> mEmailAttachmentList) {
		this.mEmailAttachmentList = mEmailAttachmentList;
	}

	@Override
	public String toString() {
		return "CarAboutEmailAttachmentData [mEmailAttachmentList="
				+ mEmailAttachmentList + "]";
	}
	
}
