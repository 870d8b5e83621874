/*
 * Holds one trouble code as two ints, a type and an id, and is Serializable with a fixed version
 * id; the no-argument constructor leaves both at zero.
 */
package com.bridavan.chemi.function;

import java.io.Serializable;

public class DTC implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int mDTCtype;
	private int mDTCid  ;
	
	public DTC(){}
	public DTC(int DTCtype, int DTCid){
		mDTCtype = DTCtype;
		mDTCid = DTCid;
	}
	public int getDTCtype() {
		return mDTCtype;
	}
	public void setDTCtype(int dTCtype) {
		mDTCtype = dTCtype;
	}
	public int getDTCid() {
		return mDTCid;
	}
	public void setDTCid(int dTCid) {
		mDTCid = dTCid;
	}
	
}
