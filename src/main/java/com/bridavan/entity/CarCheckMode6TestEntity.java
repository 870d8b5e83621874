/*
 * Holds one Mode 6 test row as a name and value pair of strings, with check time, car type and
 * time strings beside it; all fields start null.
 */
package com.bridavan.entity;

public class CarCheckMode6TestEntity {
	/**
	 * car mode6 test name
	 */
	String carCheckMode6TestName;
	/**
	 * car mode6 test value
	 */
	String carCheckMode6TestValues;
	
	/**
	 * Like the other fields here, this one has no access modifier, so code in the same package can
	 * set it directly without the setter.
	 */
	String carCheckTime;
	
	String carTypes;
	String time;
	
	
	public String getCarCheckMode6TestName() {
		return carCheckMode6TestName;
	}
	public void setCarCheckMode6TestName(String carCheckMode6TestName) {
		this.carCheckMode6TestName = carCheckMode6TestName;
	}
	public String getCarCheckMode6TestValues() {
		return carCheckMode6TestValues;
	}
	public void setCarCheckMode6TestValues(String carCheckMode6TestValues) {
		this.carCheckMode6TestValues = carCheckMode6TestValues;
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
	 * Prints all five fields in declaration order, showing null where a field was never set.
	 */
	@Override
	public String toString() {
		return "CarCheckMode6TestEntity [carCheckMode6TestName="
				+ carCheckMode6TestName + ", carCheckMode6TestValues="
				+ carCheckMode6TestValues + ", carCheckTime=" + carCheckTime
				+ ", carTypes=" + carTypes + ", time=" + time + "]";
	}
	
}
