/*
 * Holds three float values, each starting at 0.0f, read and written through plain getters and
 * setters that accept any value without range checks.
 */
package com.bridavan.chemi.function;

public class GsensorParameter {
	private float accele=0.0f;
	private float decele=0.0f;
	
	private float round=0.0f;
	public float getAccele() {
		return accele;
	}
	public void setAccele(float accele) {
		this.accele = accele;
	}
	public float getDecele() {
		return decele;
	}
	public void setDecele(float decele) {
		this.decele = decele;
	}
	public float getRound() {
		return round;
	}
	public void setRound(float round) {
		this.round = round;
	}
	
	
}
