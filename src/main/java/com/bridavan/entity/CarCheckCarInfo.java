/*
 * Holds one car info row for the UI: a name and value pair, plus three more strings for check
 * time, car type and a time. All fields start null, and toString prints every field.
 */
package com.bridavan.entity;

public class CarCheckCarInfo {
	/**
	 * car info ui名称
	 */
	private String carCheckInfoName;
	/**
	 * car info ui 数值
	 */
	private String carCheckInfoValues;
	
	/**
	 * Only this field starts with a capital letter. Its setter assigns it without this. because
	 * the parameter name differs from it in case.
	 */
	private String CarCheckTime;
	
	private String carTypes;
	private String time;
	public String getCarCheckInfoName() {
		return carCheckInfoName;
	}
	public void setCarCheckInfoName(String carCheckInfoName) {
		this.carCheckInfoName = carCheckInfoName;
	}
	public String getCarCheckInfoValues() {
		return carCheckInfoValues;
	}
	public void setCarCheckInfoValues(String carCheckInfoValues) {
		this.carCheckInfoValues = carCheckInfoValues;
	}
	public String getCarCheckTime() {
		return CarCheckTime;
	}
	public void setCarCheckTime(String carCheckTime) {
		CarCheckTime = carCheckTime;
	}
	public String getCarTypes() {
		return carTypes;
	}
	public void setCarTypes(String carTypes) {
		this.carTypes = carTypes;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "CarCheckCarInfo [carCheckInfoName=" + carCheckInfoName
				+ ", carCheckInfoValues=" + carCheckInfoValues
				+ ", CarCheckTime=" + CarCheckTime + ", carTypes=" + carTypes
				+ ", time=" + time + "]";
	}
	
	
	
}
