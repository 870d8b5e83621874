/*
 * Holds the values, IDs and units for five sports metrics (rpm, speed, fuel consumption, coolant
 * temperature and acceleration) as strings, plus one flag. It follows the same value/ID/Unit
 * layout as the idling settings class, with its own five stems prefixed "sports"; a metric's three
 * fields are found by adding nothing, "ID" or "Unit" to the stem. Instances are filled and read
 * only through the setters and getters, with no checking or conversion, and fields left unset stay
 * null.
 */
package com.bridavan.entity;

public class CarMyHDashBoardSportSetting  {
	
	private String sportsRpm;
	private String sportsSpeed;
	private String sportsFuelConsumption;
	private String sportsCoolantTemerture;
	private String sportsAcceleration;
	
	/**
	 * IDs for the five values above, in the same order; nothing ties an ID to its value except the
	 * shared name stem.
	 */
	private String sportsRpmID;
	private String sportsSpeedID;
	private String sportsFuelConsumptionID;
	private String sportsCoolantTemertureID;
	private String sportsAccelerationID;
	
	/**
	 * Units, also in the same order; they are kept as text and never applied to the values.
	 */
	private String sportsRpmUnit;
	private String sportsSpeedUnit;
	private String sportsFuelConsumptionUnit;
	private String sportsCoolantTemertureUnit;
	private String sportsAccelerationUnit;
	
	/**
	 * Stored and returned unchanged; no method here interprets it.
	 */
	private String carInfoFlag;

	/**
	 * Getters return the stored reference and setters overwrite it with no validation, so null or
	 * non-numeric text is kept as given.
	 */
	public String getSportsRpm() {
		return sportsRpm;
	}

	public void setSportsRpm(String sportsRpm) {
		this.sportsRpm = sportsRpm;
	}

	public String getSportsSpeed() {
		return sportsSpeed;
	}

	public void setSportsSpeed(String sportsSpeed) {
		this.sportsSpeed = sportsSpeed;
	}

	public String getSportsFuelConsumption() {
		return sportsFuelConsumption;
	}

	public void setSportsFuelConsumption(String sportsFuelConsumption) {
		this.sportsFuelConsumption = sportsFuelConsumption;
	}

	public String getSportsCoolantTemerture() {
		return sportsCoolantTemerture;
	}

	public void setSportsCoolantTemerture(String sportsCoolantTemerture) {
		this.sportsCoolantTemerture = sportsCoolantTemerture;
	}

	public String getSportsAcceleration() {
		return sportsAcceleration;
	}

	public void setSportsAcceleration(String sportsAcceleration) {
		this.sportsAcceleration = sportsAcceleration;
	}

	public String getSportsRpmID() {
		return sportsRpmID;
	}

	public void setSportsRpmID(String sportsRpmID) {
		this.sportsRpmID = sportsRpmID;
	}

	public String getSportsSpeedID() {
		return sportsSpeedID;
	}

	public void setSportsSpeedID(String sportsSpeedID) {
		this.sportsSpeedID = sportsSpeedID;
	}

	public String getSportsFuelConsumptionID() {
		return sportsFuelConsumptionID;
	}

	public void setSportsFuelConsumptionID(String sportsFuelConsumptionID) {
		this.sportsFuelConsumptionID = sportsFuelConsumptionID;
	}

	public String getSportsCoolantTemertureID() {
		return sportsCoolantTemertureID;
	}

	public void setSportsCoolantTemertureID(String sportsCoolantTemertureID) {
		this.sportsCoolantTemertureID = sportsCoolantTemertureID;
	}

	public String getSportsAccelerationID() {
		return sportsAccelerationID;
	}

	public void setSportsAccelerationID(String sportsAccelerationID) {
		this.sportsAccelerationID = sportsAccelerationID;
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

	public String getCarInfoFlag() {
		return carInfoFlag;
	}

	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}

	/**
	 * Prints all 16 fields in declaration order with null shown as "null"; after only
	 * setSportsRpm("3000") and setSportsRpmUnit("rpm"), for example, the output contains
	 * "sportsRpm=3000" and, further on, "sportsRpmUnit=rpm", with every other field null.
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardSportSetting [sportsRpm=" + sportsRpm
				+ ", sportsSpeed=" + sportsSpeed + ", sportsFuelConsumption="
				+ sportsFuelConsumption + ", sportsCoolantTemerture="
				+ sportsCoolantTemerture + ", sportsAcceleration="
				+ sportsAcceleration + ", sportsRpmID=" + sportsRpmID
				+ ", sportsSpeedID=" + sportsSpeedID
				+ ", sportsFuelConsumptionID=" + sportsFuelConsumptionID
				+ ", sportsCoolantTemertureID=" + sportsCoolantTemertureID
				+ ", sportsAccelerationID=" + sportsAccelerationID
				+ ", sportsRpmUnit=" + sportsRpmUnit + ", sportsSpeedUnit="
				+ sportsSpeedUnit + ", sportsFuelConsumptionUnit="
				+ sportsFuelConsumptionUnit + ", sportsCoolantTemertureUnit="
				+ sportsCoolantTemertureUnit + ", sportsAccelerationUnit="
				+ sportsAccelerationUnit + ", carInfoFlag=" + carInfoFlag + "]";
	}
	
	
}
