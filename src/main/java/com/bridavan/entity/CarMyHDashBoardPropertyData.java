/*
 * A holder with no logic: each setter stores the string it is given and each getter returns it, or
 * null if it was never set. The fifteen per-reading fields line up by their numeric suffix, so
 * value N, name N and unit N describe the same reading. Callers must therefore fill and read them
 * with matching indices, or a value will show under another reading's name or unit.
 */
package com.bridavan.entity;

/**
 * One saved snapshot of property-mode data, a row of the carPropertyData table. For each of the
 * five readings it keeps a value, a display name and a unit, plus a save time and carInfoFlag.
 * The DAO stores the values in the propertyDataN columns and the names in propertyValueN.
 */
public class CarMyHDashBoardPropertyData {

	/**
	 * Held as text, so no numeric parsing, rounding or range check happens here; a slot that was
	 * never set stays null.
	 */
	private String propertyValue1;
	private String propertyValue2;
	private String propertyValue3;
	private String propertyValue4;
	private String propertyValue5;
	/**
	 * Display names for the same five slots; name N labels value N.
	 */
	private String propertyName1;
	private String propertyName2;
	private String propertyName3;
	private String propertyName4;
	private String propertyName5;
	/**
	 * One unit text per slot. Nothing here converts between units, so a value and its unit come
	 * back exactly as the caller stored them.
	 */
	private String propertyUnit1;
	private String propertyUnit2;
	private String propertyUnit3;
	private String propertyUnit4;
	private String propertyUnit5;
	/**
	 * Both are kept as text with no format enforced here, so comparing or sorting snapshots by
	 * save time works only as well as the caller's string format allows.
	 */
	private String carSaveTime;
	private String carInfoFlag;

	/**
	 * None of the accessors below validates or copies; passing null to a setter just clears that
	 * slot.
	 */
	public String getPropertyValue1() {
		return propertyValue1;
	}

	public void setPropertyValue1(String propertyValue1) {
		this.propertyValue1 = propertyValue1;
	}

	public String getPropertyValue2() {
		return propertyValue2;
	}

	public void setPropertyValue2(String propertyValue2) {
		this.propertyValue2 = propertyValue2;
	}

	public String getPropertyValue3() {
		return propertyValue3;
	}

	public void setPropertyValue3(String propertyValue3) {
		this.propertyValue3 = propertyValue3;
	}

	public String getPropertyValue4() {
		return propertyValue4;
	}

	public void setPropertyValue4(String propertyValue4) {
		this.propertyValue4 = propertyValue4;
	}

	public String getPropertyValue5() {
		return propertyValue5;
	}

	public void setPropertyValue5(String propertyValue5) {
		this.propertyValue5 = propertyValue5;
	}

	public String getPropertyName1() {
		return propertyName1;
	}

	public void setPropertyName1(String propertyName1) {
		this.propertyName1 = propertyName1;
	}

	public String getPropertyName2() {
		return propertyName2;
	}

	public void setPropertyName2(String propertyName2) {
		this.propertyName2 = propertyName2;
	}

	public String getPropertyName3() {
		return propertyName3;
	}

	public void setPropertyName3(String propertyName3) {
		this.propertyName3 = propertyName3;
	}

	public String getPropertyName4() {
		return propertyName4;
	}

	public void setPropertyName4(String propertyName4) {
		this.propertyName4 = propertyName4;
	}

	public String getPropertyName5() {
		return propertyName5;
	}

	public void setPropertyName5(String propertyName5) {
		this.propertyName5 = propertyName5;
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
}
