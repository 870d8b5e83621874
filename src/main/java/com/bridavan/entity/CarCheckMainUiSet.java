/*
 * Holds one main screen entry: a title, an array of value strings, a short parameter and a car
 * info flag string, all set through setters.
 */
package com.bridavan.entity;

import java.util.Arrays;

/**
 * OBDMain ui title and value entity
 *
 */
public class CarCheckMainUiSet {
	/**
	 * main ui标题
	 */
	private String carCheckMainUiTitle;
	/**
	 * main ui values
	 */
	private String[] carCheckMainUiValues;
	/**
	 * main ui car info parameter
	 */
	private short carCheckMainUiParameter;
	
	private String carInfoFlag;
	public String getCarCheckMainUiTitle() {
		return carCheckMainUiTitle;
	}
	public void setCarCheckMainUiTitle(String carCheckMainUiTitle) {
		this.carCheckMainUiTitle = carCheckMainUiTitle;
	}
	/**
	 * Returns the stored array itself, so writes into it change this object's values.
	 */
	public String[] getCarCheckMainUiValues() {
		return carCheckMainUiValues;
	}
	/**
	 * Keeps the caller's array rather than a copy, so later changes the caller makes to it show
	 * here too.
	 */
	public void setCarCheckMainUiValues(String[] carCheckMainUiValues) {
		this.carCheckMainUiValues = carCheckMainUiValues;
	}
	public short getCarCheckMainUiParameter() {
		return carCheckMainUiParameter;
	}
	public void setCarCheckMainUiParameter(short carCheckMainUiParameter) {
		this.carCheckMainUiParameter = carCheckMainUiParameter;
	}
	public String getCarInfoFlag() {
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * Uses Arrays.toString so the values print element by element instead of as an array
	 * reference.
	 */
	@Override
	public String toString() {
		return "CarCheckMainUiSet [carCheckMainUiTitle="
				+ carCheckMainUiTitle + ", carCheckMainUiValues="
				+ Arrays.toString(carCheckMainUiValues)
				+ ", carCheckMainUiParameter=" + carCheckMainUiParameter
				+ ", carInfoFlag=" + carInfoFlag + "]";
	}
	
	
	
	
}
