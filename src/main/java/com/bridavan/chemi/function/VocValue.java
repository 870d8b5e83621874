/*
 * Carries a CoDensity integer and a VocState integer through plain accessors; both default to zero
 * until set.
 */
package com.bridavan.chemi.function;

public class VocValue {
	private int CoDensity;
	private int VocState;

	public int getCoDensity() {
		return CoDensity;
	}

	public void setCoDensity(int coDensity) {
		CoDensity = coDensity;
	}

	public int getVocState() {
		return VocState;
	}

	public void setVocState(int vocState) {
		VocState = vocState;
	}

}
