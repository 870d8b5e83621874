/*
 * Pairs one CarDTCTitle with a list of CarDTC entries; both stay null until their setters run, and
 * the list is kept as given rather than copied here.
 */
package com.bridavan.entity;

import java.util.ArrayList;

public class CarAllDTC {

	private CarDTCTitle mCarDTCTitle;
	private ArrayList<CarDTC> mCarDTCs;

	public CarDTCTitle getmCarDTCTitle() {
		return mCarDTCTitle;
	}

	public void setmCarDTCTitle(CarDTCTitle mCarDTCTitle) {
		this.mCarDTCTitle = mCarDTCTitle;
	}

	public ArrayList<CarDTC> getmCarDTCs() {
		return mCarDTCs;
	}

	public void setmCarDTCs(ArrayList<CarDTC> mCarDTCs) {
		this.mCarDTCs = mCarDTCs;
	}

}
