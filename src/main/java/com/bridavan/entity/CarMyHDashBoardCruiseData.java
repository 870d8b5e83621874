/*
 * Holds one snapshot of five cruise readings, each kept as three parallel strings (a value, its
 * unit and a display name), plus two record-level strings, carInfoFlag and carSaveTime. Callers
 * fill it through the setters in any order and read it back through the getters. No method depends
 * on another, and no field is checked, parsed or derived from another. No constructor is declared,
 * so Java supplies a public no-argument one, and every field stays null until its setter is
 * called.
 */
package com.bridavan.entity;

/**
 * equals and hashCode are not overridden, so equality is the identity default from Object. Two
 * instances holding identical strings are therefore unequal, and both stay as separate keys in a
 * hash set or map.
 */
public class CarMyHDashBoardCruiseData {
	//Value 
	private String cruiseRpmValue ;
	private String cruiseCarDriverTimeValue;
	private String cruiseMileageValue ;
	private String cruiseAverageSpeedValue ;
	private String cruiseAverageFuelConsumptionValue;
	
	//Unit
	private String cruiseRpmUnit	;
	private String cruiseCarDriverTimeUnit;
	private String cruiseMileageUnit;
	private String cruiseAverageSpeedUnit;
	private String cruiseAverageFuelConsumptionUnit	;
	
	//name
	private String cruiseRpmName;
	private String cruiseCarDriverTimeName;
	private String cruiseMileageName;
	private String cruiseAverageSpeedName;
	private String cruiseAverageFuelConsumptionName;
	
	//Info
	private String carInfoFlag;    
	private String carSaveTime;
	
	public String getCruiseRpmValue() {
		return cruiseRpmValue;
	}
	/**
	 * Like every setter in this class, it stores the given reference as is; passing null clears
	 * the field.
	 */
	public void setCruiseRpmValue(String cruiseRpmValue) {
		this.cruiseRpmValue = cruiseRpmValue;
	}
	public String getCruiseCarDriverTimeValue() {
		return cruiseCarDriverTimeValue;
	}
	public void setCruiseCarDriverTimeValue(String cruiseCarDriverTimeValue) {
		this.cruiseCarDriverTimeValue = cruiseCarDriverTimeValue;
	}
	public String getCruiseMileageValue() {
		return cruiseMileageValue;
	}
	public void setCruiseMileageValue(String cruiseMileageValue) {
		this.cruiseMileageValue = cruiseMileageValue;
	}
	public String getCruiseAverageSpeedValue() {
		return cruiseAverageSpeedValue;
	}
	public void setCruiseAverageSpeedValue(String cruiseAverageSpeedValue) {
		this.cruiseAverageSpeedValue = cruiseAverageSpeedValue;
	}
	public String getCruiseAverageFuelConsumptionValue() {
		return cruiseAverageFuelConsumptionValue;
	}
	public void setCruiseAverageFuelConsumptionValue(
			String cruiseAverageFuelConsumptionValue) {
		this.cruiseAverageFuelConsumptionValue = cruiseAverageFuelConsumptionValue;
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
	public void setCruiseAverageFuelConsumptionUnit(
			String cruiseAverageFuelConsumptionUnit) {
		this.cruiseAverageFuelConsumptionUnit = cruiseAverageFuelConsumptionUnit;
	}
	public String getCruiseRpmName() {
		return cruiseRpmName;
	}
	public void setCruiseRpmName(String cruiseRpmName) {
		this.cruiseRpmName = cruiseRpmName;
	}
	public String getCruiseCarDriverTimeName() {
		return cruiseCarDriverTimeName;
	}
	public void setCruiseCarDriverTimeName(String cruiseCarDriverTimeName) {
		this.cruiseCarDriverTimeName = cruiseCarDriverTimeName;
	}
	public String getCruiseMileageName() {
		return cruiseMileageName;
	}
	public void setCruiseMileageName(String cruiseMileageName) {
		this.cruiseMileageName = cruiseMileageName;
	}
	public String getCruiseAverageSpeedName() {
		return cruiseAverageSpeedName;
	}
	public void setCruiseAverageSpeedName(String cruiseAverageSpeedName) {
		this.cruiseAverageSpeedName = cruiseAverageSpeedName;
	}
	public String getCruiseAverageFuelConsumptionName() {
		return cruiseAverageFuelConsumptionName;
	}
	public void setCruiseAverageFuelConsumptionName(
			String cruiseAverageFuelConsumptionName) {
		this.cruiseAverageFuelConsumptionName = cruiseAverageFuelConsumptionName;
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
	 * Concatenates every field in declaration order, and unset fields print as "null". With only
	 * cruiseRpmValue set to "2500", the result starts "CarMyHDashBoardCruiseData
	 * [cruiseRpmValue=2500, cruiseCarDriverTimeValue=null". A field added to the class shows up in
	 * this text only if it is also added here.
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardCruiseData [cruiseRpmValue=" + cruiseRpmValue
				+ ", cruiseCarDriverTimeValue=" + cruiseCarDriverTimeValue
				+ ", cruiseMileageValue=" + cruiseMileageValue
				+ ", cruiseAverageSpeedValue=" + cruiseAverageSpeedValue
				+ ", cruiseAverageFuelConsumptionValue="
				+ cruiseAverageFuelConsumptionValue + ", cruiseRpmUnit="
				+ cruiseRpmUnit + ", cruiseCarDriverTimeUnit="
				+ cruiseCarDriverTimeUnit + ", cruiseMileageUnit="
				+ cruiseMileageUnit + ", cruiseAverageSpeedUnit="
				+ cruiseAverageSpeedUnit + ", cruiseAverageFuelConsumptionUnit="
				+ cruiseAverageFuelConsumptionUnit + ", cruiseRpmName="
				+ cruiseRpmName + ", cruiseCarDriverTimeName="
				+ cruiseCarDriverTimeName + ", cruiseMileageName="
				+ cruiseMileageName + ", cruiseAverageSpeedName="
				+ cruiseAverageSpeedName + ", cruiseAverageFuelConsumptionName="
				+ cruiseAverageFuelConsumptionName + ", carInfoFlag="
				+ carInfoFlag + ", carSaveTime=" + carSaveTime + "]";
	}
	
	
	
	
}
