/*
 * Holds one oxygen sensor row as a name and value pair of strings, with check time, car type and
 * time strings beside it; every field starts null.
 */
package com.bridavan.entity;

public class CarCheckOxygenSensor {
	/**
	 * car Oxygen Sensor name
	 */
	String carCheckOxygenSensorName;
	/**
	 * car Oxygen Sensor value
	 */
	String carCheckOxygenSensorValues;
	
	/**
	 * The fields carry no access modifier, so any class in this package can change them without
	 * going through the setters.
	 */
	String carCheckTime;
	
	String carTypes;
	String time;
	public String getCarCheckOxygenSensorName() {
		return carCheckOxygenSensorName;
	}
	public void setCarCheckOxygenSensorName(String carCheckOxygenSensorName) {
		this.carCheckOxygenSensorName = carCheckOxygenSensorName;
	}
	public String getCarCheckOxygenSensorValues() {
		return carCheckOxygenSensorValues;
	}
	public void setCarCheckOxygenSensorValues(String carCheckOxygenSensorValues) {
		this.carCheckOxygenSensorValues = carCheckOxygenSensorValues;
	}
	public String getCarCheckTime() {
		return carCheckTime;
	}
	public void setCarCheckTime(String carCheckTime) {
		this.carCheckTime = carCheckTime;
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
	/**
	 * Prints the five fields in declaration order, showing null for any field not yet set.
	 */
	@Override
	public String toString() {
		return "CarCheckOxygenSensor [carCheckOxygenSensorName="
				+ carCheckOxygenSensorName + ", carCheckOxygenSensorValues="
				+ carCheckOxygenSensorValues + ", carCheckTime="
				+ carCheckTime + ", carTypes=" + carTypes + ", time=" + time
				+ "]";
	}
	
	
	
}
