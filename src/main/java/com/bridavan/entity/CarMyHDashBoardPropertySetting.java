/*
 * Holds five numbered, generic slots, each made of a value, an ID and a unit stored as strings,
 * plus one flag, with no behaviour beyond get, set and toString. Slot n consists of property n,
 * propertyID n and propertyUnit n; the class itself never links them, so keeping one slot's three
 * fields in step is left to the caller. Unset fields stay null.
 */
package com.bridavan.entity;

public class CarMyHDashBoardPropertySetting  {
	
	/**
	 * The slots are separate fields rather than an array or list, so the count of five is fixed by
	 * the declarations; a sixth slot needs three more fields, six accessors and new toString
	 * entries.
	 */
	private String property1;
	private String property2;
	private String property3;
	private String property4;
	private String property5;
	private String propertyID1;
	private String propertyID2;
	private String propertyID3;
	private String propertyID4;
	private String propertyID5;
	private String propertyUnit1;
	private String propertyUnit2;
	private String propertyUnit3;
	private String propertyUnit4;
	private String propertyUnit5;
	/**
	 * Stored and returned unchanged; nothing in this class reads it.
	 */
	private String carInfoFlag;
	
	/**
	 * Accessors copy the reference in and out without checks, so null and empty strings pass
	 * through exactly as given.
	 */
	public String getProperty1() {
		return property1;
	}
	public void setProperty1(String property1) {
		this.property1 = property1;
	}
	public String getProperty2() {
		return property2;
	}
	public void setProperty2(String property2) {
		this.property2 = property2;
	}
	public String getProperty3() {
		return property3;
	}
	public void setProperty3(String property3) {
		this.property3 = property3;
	}
	public String getProperty4() {
		return property4;
	}
	public void setProperty4(String property4) {
		this.property4 = property4;
	}
	public String getProperty5() {
		return property5;
	}
	public void setProperty5(String property5) {
		this.property5 = property5;
	}
	public String getPropertyID1() {
		return propertyID1;
	}
	public void setPropertyID1(String propertyID1) {
		this.propertyID1 = propertyID1;
	}
	public String getPropertyID2() {
		return propertyID2;
	}
	public void setPropertyID2(String propertyID2) {
		this.propertyID2 = propertyID2;
	}
	public String getPropertyID3() {
		return propertyID3;
	}
	public void setPropertyID3(String propertyID3) {
		this.propertyID3 = propertyID3;
	}
	public String getPropertyID4() {
		return propertyID4;
	}
	public void setPropertyID4(String propertyID4) {
		this.propertyID4 = propertyID4;
	}
	public String getPropertyID5() {
		return propertyID5;
	}
	public void setPropertyID5(String propertyID5) {
		this.propertyID5 = propertyID5;
	}
	public String getPropertyUnit1() {
		return propertyUnit1;
	}
	public void setPropertyUnit1(String propertyUnit1) {
		this.propertyUnit1 = propertyUnit1;
	}
	public String getPropertyUnit2() {
		return propertyUnit2;
	}
	public void setPropertyUnit2(String propertyUnit2) {
		this.propertyUnit2 = propertyUnit2;
	}
	public String getPropertyUnit3() {
		return propertyUnit3;
	}
	public void setPropertyUnit3(String propertyUnit3) {
		this.propertyUnit3 = propertyUnit3;
	}
	public String getPropertyUnit4() {
		return propertyUnit4;
	}
	public void setPropertyUnit4(String propertyUnit4) {
		this.propertyUnit4 = propertyUnit4;
	}
	public String getPropertyUnit5() {
		return propertyUnit5;
	}
	public void setPropertyUnit5(String propertyUnit5) {
		this.propertyUnit5 = propertyUnit5;
	}
	public String getCarInfoFlag() {
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * Lists all 16 fields in declaration order, values first, then IDs, units and the flag; a null
	 * field prints as "null", so a fresh instance gives "CarMyHDashBoardPropertySetting
	 * [property1=null, property2=null" and so on through "carInfoFlag=null]".
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardPropertySetting [property1=" + property1
				+ ", property2=" + property2 + ", property3=" + property3
				+ ", property4=" + property4 + ", property5=" + property5
				+ ", propertyID1=" + propertyID1 + ", propertyID2="
				+ propertyID2 + ", propertyID3=" + propertyID3
				+ ", propertyID4=" + propertyID4 + ", propertyID5="
				+ propertyID5 + ", propertyUnit1=" + propertyUnit1
				+ ", propertyUnit2=" + propertyUnit2 + ", propertyUnit3="
				+ propertyUnit3 + ", propertyUnit4=" + propertyUnit4
				+ ", propertyUnit5=" + propertyUnit5 + ", carInfoFlag="
				+ carInfoFlag + "]";
	}
	
	
}
