/*
 * Holds one set of five sports metrics, each as a value, a unit and a display name stored as
 * strings, together with a save time and a flag. Its stems match CarMyHDashBoardSportSetting, but
 * where that class keeps an ID per metric this one keeps a name, and it adds carSaveTime. Neither
 * class refers to the other, so moving data between them takes explicit getter and setter calls.
 * Fields are plain storage with no parsing or checks, and unset fields remain null.
 */
package com.bridavan.entity;

/**
 * equals and hashCode are not overridden, so two instances holding identical strings are still
 * unequal under equals and hash separately.
 */
public class CarMyHDashBoardSportsData {
	
	/**
	 * Values are strings, not numbers, so any arithmetic or comparison on them needs parsing by
	 * the caller.
	 */
	private String sportsRpmValue;
	private String sportsSpeedValue;
	private String sportsFuelConsumptionValue;
	private String sportsCoolantTemertureValue;
	private String sportsAccelerationValue;
	
	/**
	 * Units for the five values, in the same order; they are descriptive text and are not applied
	 * to the values.
	 */
	private String sportsRpmUnit;
	private String sportsSpeedUnit;
	private String sportsFuelConsumptionUnit;
	private String sportsCoolantTemertureUnit;
	private String sportsAccelerationUnit;
	
	/**
	 * Names for the five metrics, again in the same order, stored apart from values and units, so
	 * changing a name leaves its value untouched.
	 */
	private String sportsRpmName;
	private String sportsSpeedName;
	private String sportsFuelConsumptionName;
	private String sportsCoolantTemertureName;
	private String sportsAccelerationName;
	
	/**
	 * No format is enforced on the save time; it holds whatever text the setter was given.
	 */
	private String carSaveTime;
	private String carInfoFlag;

	/**
	 * Accessors pass references straight through with no checks, so null and empty strings are
	 * accepted and returned.
	 */
	public String getSportsRpmValue() {
		return sportsRpmValue;
	}

	public void setSportsRpmValue(String sportsRpmValue) {
		this.sportsRpmValue = sportsRpmValue;
	}

	public String getSportsSpeedValue() {
		return sportsSpeedValue;
	}

	public void setSportsSpeedValue(String sportsSpeedValue) {
		this.sportsSpeedValue = sportsSpeedValue;
	}

	public String getSportsFuelConsumptionValue() {
		return sportsFuelConsumptionValue;
	}

	public void setSportsFuelConsumptionValue(String sportsFuelConsumptionValue) {
		this.sportsFuelConsumptionValue = sportsFuelConsumptionValue;
	}

	public String getSportsCoolantTemertureValue() {
		return sportsCoolantTemertureValue;
	}

	public void setSportsCoolantTemertureValue(String sportsCoolantTemertureValue) {
		this.sportsCoolantTemertureValue = sportsCoolantTemertureValue;
	}

	public String getSportsAccelerationValue() {
		return sportsAccelerationValue;
	}

	public void setSportsAccelerationValue(String sportsAccelerationValue) {
		this.sportsAccelerationValue = sportsAccelerationValue;
	}

	public String getSportsRpmUnit() {
		return sportsRpmUnit;
	}

	public void setSportsRpmUnit(String sportsRpmUnit) {
		this.sportsRpmUnit = sportsRpmUnit;
	}

	public String getSportsSpeedUnit() {
		return sportsSpeedUnit;
	}

	public void setSportsSpeedUnit(String sportsSpeedUnit) {
		this.sportsSpeedUnit = sportsSpeedUnit;
	}

	public String getSportsFuelConsumptionUnit() {
		return sportsFuelConsumptionUnit;
	}

	public void setSportsFuelConsumptionUnit(String sportsFuelConsumptionUnit) {
		this.sportsFuelConsumptionUnit = sportsFuelConsumptionUnit;
	}

	public String getSportsCoolantTemertureUnit() {
		return sportsCoolantTemertureUnit;
	}

	public void setSportsCoolantTemertureUnit(String sportsCoolantTemertureUnit) {
		this.sportsCoolantTemertureUnit = sportsCoolantTemertureUnit;
	}

	public String getSportsAccelerationUnit() {
		return sportsAccelerationUnit;
	}

	public void setSportsAccelerationUnit(String sportsAccelerationUnit) {
		this.sportsAccelerationUnit = sportsAccelerationUnit;
	}

	public String getSportsRpmName() {
		return sportsRpmName;
	}

	public void setSportsRpmName(String sportsRpmName) {
		this.sportsRpmName = sportsRpmName;
	}

	public String getSportsSpeedName() {
		return sportsSpeedName;
	}

	public void setSportsSpeedName(String sportsSpeedName) {
		this.sportsSpeedName = sportsSpeedName;
	}

	public String getSportsFuelConsumptionName() {
		return sportsFuelConsumptionName;
	}

	public void setSportsFuelConsumptionName(String sportsFuelConsumptionName) {
		this.sportsFuelConsumptionName = sportsFuelConsumptionName;
	}

	public String getSportsCoolantTemertureName() {
		return sportsCoolantTemertureName;
	}

	public void setSportsCoolantTemertureName(String sportsCoolantTemertureName) {
		this.sportsCoolantTemertureName = sportsCoolantTemertureName;
	}

	public String getSportsAccelerationName() {
		return sportsAccelerationName;
	}

	public void setSportsAccelerationName(String sportsAccelerationName) {
		this.sportsAccelerationName = sportsAccelerationName;
	}

	public String getCarSaveTime() {
		return carSaveTime;
	}

	public void setCarSaveTime(String carSaveTime) {
		this.carSaveTime = carSaveTime;
	}

	public String getCarInfoFlag() {
		return carInfoFlag;
	}

	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}

	/**
	 * Lists all 17 fields in declaration order (values, units, names, save time, flag) with null
	 * fields printed as "null"; a new instance therefore ends with "carSaveTime=null,
	 * carInfoFlag=null]".
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardSportsData [sportsRpmValue=" + sportsRpmValue
				+ ", sportsSpeedValue=" + sportsSpeedValue
				+ ", sportsFuelConsumptionValue="
				+ sportsFuelConsumptionValue + ", sportsCoolantTemertureValue="
				+ sportsCoolantTemertureValue + ", sportsAccelerationValue="
				+ sportsAccelerationValue + ", sportsRpmUnit=" + sportsRpmUnit
				+ ", sportsSpeedUnit=" + sportsSpeedUnit
				+ ", sportsFuelConsumptionUnit=" + sportsFuelConsumptionUnit
				+ ", sportsCoolantTemertureUnit=" + sportsCoolantTemertureUnit
				+ ", sportsAccelerationUnit=" + sportsAccelerationUnit
				+ ", sportsRpmName=" + sportsRpmName + ", sportsSpeedName="
				+ sportsSpeedName + ", sportsFuelConsumptionName="
				+ sportsFuelConsumptionName + ", sportsCoolantTemertureName="
				+ sportsCoolantTemertureName + ", sportsAccelerationName="
				+ sportsAccelerationName + ", carSaveTime=" + carSaveTime
				+ ", carInfoFlag=" + carInfoFlag + "]";
	}

	

	

}
