/*
 * Holds two int values, CoDensityHigh and CoDensityLow; the setters store any value without
 * checking that high exceeds low.
 */
package com.bridavan.chemi.function;

public class VocConfiguration {
	private int CoDensityHigh;
	private int CoDensityLow;
	public int getCoDensityHigh() {
		return CoDensityHigh;
	}
	public void setCoDensityHigh(int coDensityHigh) {
		CoDensityHigh = coDensityHigh;
	}
	public int getCoDensityLow() {
		return CoDensityLow;
	}
	public void setCoDensityLow(int coDensityLow) {
		CoDensityLow = coDensityLow;
	}
	
	
}
