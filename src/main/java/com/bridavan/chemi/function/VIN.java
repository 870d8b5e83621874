package com.bridavan.chemi.function;

/**
 * The vehicle identification number read from the box, and whether the car reports one.
 */
public class VIN {
	private String vin;
	/**
	 * false until setSupport(true) is called.
	 */
	private boolean support;

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}
}
