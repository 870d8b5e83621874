/*
 * Carries a cruise setting for the same five readings as parallel strings: a setting, an
 * identifier and a unit per reading, plus one carInfoFlag for the whole object. Unlike
 * CarMyHDashBoardCruiseData, it has no display-name or save-time fields. No constructor is
 * declared, so the implicit no-argument one leaves all sixteen fields null. Each field changes
 * only through its own setter, which stores whatever string is passed, null included. No method
 * reads another field or validates anything.
 */
package com.bridavan.entity;

public class CarMyHDashBoardCruiseSetting {
	// Value
	private String cruiseRpm;
	private String cruiseCarDriverTime;
	private String cruiseMileage;
	private String cruiseAverageSpeed;
	private String cruiseAverageFuelConsumption;

	// ID
	private String cruiseRpmID;
	private String cruiseCarDriverTimeID;
	private String cruiseMileageID;
	private String cruiseAverageSpeedID;
	private String cruiseAverageFuelConsumptionID;

	// Unit
	private String cruiseRpmUnit;
	private String cruiseCarDriverTimeUnit;
	private String cruiseMileageUnit;
	private String cruiseAverageSpeedUnit;
	private String cruiseAverageFuelConsumptionUnit;

	/**
	 * One flag covers the whole setting object, not each reading.
	 */
	private String carInfoFlag;

	public String getCruiseRpm() {
		return cruiseRpm;
	}

	public void setCruiseRpm(String cruiseRpm) {
		this.cruiseRpm = cruiseRpm;
	}

	public String getCruiseCarDriverTime() {
		return cruiseCarDriverTime;
	}

	public void setCruiseCarDriverTime(String cruiseCarDriverTime) {
		this.cruiseCarDriverTime = cruiseCarDriverTime;
	}

	public String getCruiseMileage() {
		return cruiseMileage;
	}

	public void setCruiseMileage(String cruiseMileage) {
		this.cruiseMileage = cruiseMileage;
	}

	public String getCruiseAverageSpeed() {
		return cruiseAverageSpeed;
	}

	public void setCruiseAverageSpeed(String cruiseAverageSpeed) {
		this.cruiseAverageSpeed = cruiseAverageSpeed;
	}

	public String getCruiseAverageFuelConsumption() {
		return cruiseAverageFuelConsumption;
	}

	public void setCruiseAverageFuelConsumption(String cruiseAverageFuelConsumption) {
		this.cruiseAverageFuelConsumption = cruiseAverageFuelConsumption;
	}

	public String getCruiseRpmID() {
		return cruiseRpmID;
	}

	public void setCruiseRpmID(String cruiseRpmID) {
		this.cruiseRpmID = cruiseRpmID;
	}

	public String getCruiseCarDriverTimeID() {
		return cruiseCarDriverTimeID;
	}

	public void setCruiseCarDriverTimeID(String cruiseCarDriverTimeID) {
		this.cruiseCarDriverTimeID = cruiseCarDriverTimeID;
	}

	public String getCruiseMileageID() {
		return cruiseMileageID;
	}

	public void setCruiseMileageID(String cruiseMileageID) {
		this.cruiseMileageID = cruiseMileageID;
	}

	public String getCruiseAverageSpeedID() {
		return cruiseAverageSpeedID;
	}

	public void setCruiseAverageSpeedID(String cruiseAverageSpeedID) {
		this.cruiseAverageSpeedID = cruiseAverageSpeedID;
	}

	public String getCruiseAverageFuelConsumptionID() {
		return cruiseAverageFuelConsumptionID;
	}

	public void setCruiseAverageFuelConsumptionID(String cruiseAverageFuelConsumptionID) {
		this.cruiseAverageFuelConsumptionID = cruiseAverageFuelConsumptionID;
	}

	public String getCruiseRpmUnit() {
		return cruiseRpmUnit;
	}

	public void setCruiseRpmUnit(String cruiseRpmUnit) {
		this.cruiseRpmUnit = cruiseRpmUnit;
	}

	public String getCruiseCarDriverTimeUnit() {
		return cruiseCarDriverTimeUnit;
	}

	public void setCruiseCarDriverTimeUnit(String cruiseCarDriverTimeUnit) {
		this.cruiseCarDriverTimeUnit = cruiseCarDriverTimeUnit;
	}

	public String getCruiseMileageUnit() {
		return cruiseMileageUnit;
	}

	public void setCruiseMileageUnit(String cruiseMileageUnit) {
		this.cruiseMileageUnit = cruiseMileageUnit;
	}

	public String getCruiseAverageSpeedUnit() {
		return cruiseAverageSpeedUnit;
	}

	public void setCruiseAverageSpeedUnit(String cruiseAverageSpeedUnit) {
		this.cruiseAverageSpeedUnit = cruiseAverageSpeedUnit;
	}

	public String getCruiseAverageFuelConsumptionUnit() {
		return cruiseAverageFuelConsumptionUnit;
	}

	public void setCruiseAverageFuelConsumptionUnit(String cruiseAverageFuelConsumptionUnit) {
		this.cruiseAverageFuelConsumptionUnit = cruiseAverageFuelConsumptionUnit;
	}

	public String getCarInfoFlag() {
		return carInfoFlag;
	}

	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}

	/**
	 * Concatenates all sixteen fields in declaration order, and unset ones print as "null". A
	 * fresh instance therefore yields "CarMyHDashBoardCruiseSetting [cruiseRpm=null,
	 * cruiseCarDriverTime=null, ..." up to "carInfoFlag=null]". A new field must be added here too
	 * to appear in the text.
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardCruiseSetting [cruiseRpm=" + cruiseRpm + ", cruiseCarDriverTime=" + cruiseCarDriverTime
				+ ", cruiseMileage=" + cruiseMileage + ", cruiseAverageSpeed=" + cruiseAverageSpeed
				+ ", cruiseAverageFuelConsumption=" + cruiseAverageFuelConsumption + ", cruiseRpmID=" + cruiseRpmID
				+ ", cruiseCarDriverTimeID=" + cruiseCarDriverTimeID + ", cruiseMileageID=" + cruiseMileageID
				+ ", cruiseAverageSpeedID=" + cruiseAverageSpeedID + ", cruiseAverageFuelConsumptionID="
				+ cruiseAverageFuelConsumptionID + ", cruiseRpmUnit=" + cruiseRpmUnit + ", cruiseCarDriverTimeUnit="
				+ cruiseCarDriverTimeUnit + ", cruiseMileageUnit=" + cruiseMileageUnit + ", cruiseAverageSpeedUnit="
				+ cruiseAverageSpeedUnit + ", cruiseAverageFuelConsumptionUnit=" + cruiseAverageFuelConsumptionUnit
				+ ", carInfoFlag=" + carInfoFlag + "]";
	}

}
