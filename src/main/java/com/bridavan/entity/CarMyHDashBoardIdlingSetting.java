/*
 * Holds, as plain strings, the values, identifiers and units for seven idling metrics plus one
 * flag, with no logic beyond storing and returning them. Each metric is spread over three fields
 * that share a stem, so its value, ID and unit are found by adding nothing, "ID" or "Unit" to the
 * same name. Callers fill an instance through the setters in any order and read it back through
 * the getters, and toString renders every field. Nothing is computed, checked or converted, so a
 * field left unset stays null.
 */
package com.bridavan.entity;

public class CarMyHDashBoardIdlingSetting  {
	
	private String idlingRpm;				// 怠速转速
	private String idlingSpeed;				// 怠速车速
	private String idlingVoltage;			// 怠速电压
	private String idlingFuelConsumption;		// 怠速燃油消耗量
	private String idlingCoolantTemperture;	// 怠速水温
	private String idlingInletAirFlow;		// 怠速进气量
	private String idlingIgnitionAdvanceAngle;	// 怠速点火提前角  
	
	/**
	 * ID counterparts of the seven values above, in the same order; the class never ties an ID to
	 * its value, so keeping the two consistent is up to whoever calls both setters.
	 */
	private String idlingRpmID;
	private String idlingSpeedID;
	private String idlingVoltageID;
	private String idlingFuelConsumptionID;
	private String idlingCoolantTempertureID;
	private String idlingInletAirFlowID;
	private String idlingIgnitionAdvanceAngleID;
	
	/**
	 * Unit counterparts, again in the same order; units are free text, paired with a value only by
	 * name, and nothing here converts a value when its unit changes.
	 */
	private String idlingRpmUnit;
	private String idlingSpeedUnit;
	private String idlingVoltageUnit;
	private String idlingFuelConsumptionUnit;
	private String idlingCoolantTempertureUnit;
	private String idlingInletAirFlowUnit;
	private String idlingIgnitionAdvanceAngleUnit;
	/**
	 * Stored and returned as is; no method in this class reads or tests it, so its meaning and
	 * allowed values come from the callers.
	 */
	private String carInfoFlag;
	
	/**
	 * Every getter returns the stored reference directly and every setter replaces it without
	 * validation, so null, empty or non-numeric text is accepted and handed back unchanged; the
	 * get/set names follow JavaBeans naming, so renaming one changes the property name that
	 * convention-based tools see.
	 */
	public String getIdlingRpm() {
		return idlingRpm;
	}
	public void setIdlingRpm(String idlingRpm) {
		this.idlingRpm = idlingRpm;
	}
	public String getIdlingVoltage() {
		return idlingVoltage;
	}
	public void setIdlingVoltage(String idlingVoltage) {
		this.idlingVoltage = idlingVoltage;
	}
	public String getIdlingFuelConsumption() {
		return idlingFuelConsumption;
	}
	public void setIdlingFuelConsumption(String idlingFuelConsumption) {
		this.idlingFuelConsumption = idlingFuelConsumption;
	}
	public String getIdlingCoolantTemperture() {
		return idlingCoolantTemperture;
	}
	public void setIdlingCoolantTemperture(String idlingCoolantTemperture) {
		this.idlingCoolantTemperture = idlingCoolantTemperture;
	}
	public String getIdlingInletAirFlow() {
		return idlingInletAirFlow;
	}
	public void setIdlingInletAirFlow(String idlingInletAirFlow) {
		this.idlingInletAirFlow = idlingInletAirFlow;
	}
	public String getIdlingIgnitionAdvanceAngle() {
		return idlingIgnitionAdvanceAngle;
	}
	public void setIdlingIgnitionAdvanceAngle(String idlingIgnitionAdvanceAngle) {
		this.idlingIgnitionAdvanceAngle = idlingIgnitionAdvanceAngle;
	}
	public String getIdlingRpmID() {
		return idlingRpmID;
	}
	public void setIdlingRpmID(String idlingRpmID) {
		this.idlingRpmID = idlingRpmID;
	}
	public String getIdlingVoltageID() {
		return idlingVoltageID;
	}
	public void setIdlingVoltageID(String idlingVoltageID) {
		this.idlingVoltageID = idlingVoltageID;
	}
	public String getIdlingFuelConsumptionID() {
		return idlingFuelConsumptionID;
	}
	public void setIdlingFuelConsumptionID(String idlingFuelConsumptionID) {
		this.idlingFuelConsumptionID = idlingFuelConsumptionID;
	}
	public String getIdlingCoolantTempertureID() {
		return idlingCoolantTempertureID;
	}
	public void setIdlingCoolantTempertureID(String idlingCoolantTempertureID) {
		this.idlingCoolantTempertureID = idlingCoolantTempertureID;
	}
	public String getIdlingInletAirFlowID() {
		return idlingInletAirFlowID;
	}
	public void setIdlingInletAirFlowID(String idlingInletAirFlowID) {
		this.idlingInletAirFlowID = idlingInletAirFlowID;
	}
	public String getIdlingIgnitionAdvanceAngleID() {
		return idlingIgnitionAdvanceAngleID;
	}
	public void setIdlingIgnitionAdvanceAngleID(String idlingIgnitionAdvanceAngleID) {
		this.idlingIgnitionAdvanceAngleID = idlingIgnitionAdvanceAngleID;
	}
	public String getIdlingRpmUnit() {
		return idlingRpmUnit;
	}
	public void setIdlingRpmUnit(String idlingRpmUnit) {
		this.idlingRpmUnit = idlingRpmUnit;
	}
	public String getIdlingVoltageUnit() {
		return idlingVoltageUnit;
	}
	public void setIdlingVoltageUnit(String idlingVoltageUnit) {
		this.idlingVoltageUnit = idlingVoltageUnit;
	}
	public String getIdlingFuelConsumptionUnit() {
		return idlingFuelConsumptionUnit;
	}
	public void setIdlingFuelConsumptionUnit(String idlingFuelConsumptionUnit) {
		this.idlingFuelConsumptionUnit = idlingFuelConsumptionUnit;
	}
	public String getIdlingCoolantTempertureUnit() {
		return idlingCoolantTempertureUnit;
	}
	public void setIdlingCoolantTempertureUnit(String idlingCoolantTempertureUnit) {
		this.idlingCoolantTempertureUnit = idlingCoolantTempertureUnit;
	}
	public String getIdlingInletAirFlowUnit() {
		return idlingInletAirFlowUnit;
	}
	public void setIdlingInletAirFlowUnit(String idlingInletAirFlowUnit) {
		this.idlingInletAirFlowUnit = idlingInletAirFlowUnit;
	}
	public String getIdlingIgnitionAdvanceAngleUnit() {
		return idlingIgnitionAdvanceAngleUnit;
	}
	public void setIdlingIgnitionAdvanceAngleUnit(
			String idlingIgnitionAdvanceAngleUnit) {
		this.idlingIgnitionAdvanceAngleUnit = idlingIgnitionAdvanceAngleUnit;
	}
	public String getCarInfoFlag() {
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * The speed accessors sit here rather than beside the rpm ones; their position in the class
	 * has no effect on behaviour.
	 */
	public String getIdlingSpeed() {
		return idlingSpeed;
	}
	public void setIdlingSpeed(String idlingSpeed) {
		this.idlingSpeed = idlingSpeed;
	}
	public String getIdlingSpeedID() {
		return idlingSpeedID;
	}
	public void setIdlingSpeedID(String idlingSpeedID) {
		this.idlingSpeedID = idlingSpeedID;
	}
	public String getIdlingSpeedUnit() {
		return idlingSpeedUnit;
	}
	public void setIdlingSpeedUnit(String idlingSpeedUnit) {
		this.idlingSpeedUnit = idlingSpeedUnit;
	}
	/**
	 * Builds one string with all 22 fields in declaration order (values, then IDs, then units,
	 * then the flag); string concatenation turns null into the text "null", so with only
	 * setIdlingRpm("800") called the output begins "CarMyHDashBoardIdlingSetting [idlingRpm=800,
	 * idlingSpeed=null, idlingVoltage=null" and every other field also shows null. A field added
	 * to the class appears here only if it is added to this expression by hand.
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardIdlingSetting [idlingRpm=" + idlingRpm
				+ ", idlingSpeed=" + idlingSpeed + ", idlingVoltage="
				+ idlingVoltage + ", idlingFuelConsumption="
				+ idlingFuelConsumption + ", idlingCoolantTemperture="
				+ idlingCoolantTemperture + ", idlingInletAirFlow="
				+ idlingInletAirFlow + ", idlingIgnitionAdvanceAngle="
				+ idlingIgnitionAdvanceAngle + ", idlingRpmID=" + idlingRpmID
				+ ", idlingSpeedID=" + idlingSpeedID + ", idlingVoltageID="
				+ idlingVoltageID + ", idlingFuelConsumptionID="
				+ idlingFuelConsumptionID + ", idlingCoolantTempertureID="
				+ idlingCoolantTempertureID + ", idlingInletAirFlowID="
				+ idlingInletAirFlowID + ", idlingIgnitionAdvanceAngleID="
				+ idlingIgnitionAdvanceAngleID + ", idlingRpmUnit="
				+ idlingRpmUnit + ", idlingSpeedUnit=" + idlingSpeedUnit
				+ ", idlingVoltageUnit=" + idlingVoltageUnit
				+ ", idlingFuelConsumptionUnit=" + idlingFuelConsumptionUnit
				+ ", idlingCoolantTempertureUnit="
				+ idlingCoolantTempertureUnit + ", idlingInletAirFlowUnit="
				+ idlingInletAirFlowUnit + ", idlingIgnitionAdvanceAngleUnit="
				+ idlingIgnitionAdvanceAngleUnit + ", carInfoFlag="
				+ carInfoFlag + "]";
	}
	
	
}
