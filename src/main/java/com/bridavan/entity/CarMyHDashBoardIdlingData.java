/*
 * Groups six idle-state readings, each split into a value, a unit and a display-name string, with
 * carSaveTime and carInfoFlag describing the record as a whole. It uses the same value/unit/name
 * layout as CarMyHDashBoardCruiseData but shares no supertype with it, so code that handles both
 * must treat them as separate types. Every field is a String that starts null through the implicit
 * no-argument constructor and changes only through its setter. Nothing parses, range-checks or
 * cross-checks the fields, and the setters can be called in any order.
 */
package com.bridavan.entity;

/**
 * 
 * @ClassName: CarMyHDashBoardIdlingData
 * @Description: (定义汽车配置项的 Idling 状态数据实体类)
 *
 */
public class CarMyHDashBoardIdlingData {
	/**
	 * Values are text, so a negative or fractional reading such as "-5" or "13.8" is stored
	 * exactly as given. An empty string stays distinct from null, and any numeric use needs the
	 * caller to parse the string first.
	 */
	private String idlingRpmValue;
	private String idlingVoltageValue;
	private String idlingFuelConsumptionValue;
	private String idlingCoolantTempertureValue;
	private String idlingInletAirFlowValue;
	private String idlingIgnitionAdvanceAngleValue;
	
	/**
	 * Units pair by field name with the values above. Nothing ties a unit to its value, so
	 * changing the scale a value is written in also needs the matching unit setter.
	 */
	private String idlingRpmUnit;
	private String idlingVoltageUnit;
	private String idlingFuelConsumptionUnit;
	private String idlingCoolantTempertureUnit;
	private String idlingInletAirFlowUnit;
	private String idlingIgnitionAdvanceAngleUnit;
	
	/**
	 * Names are set independently of values, so an object can carry all six names while its values
	 * are still null. toString then prints those values as "null".
	 */
	private String idlingRpmName  ;           
	private String idlingVoltageName ;        
	private String idlingFuelConsumptionName ; 
	private String idlingCoolantTempertureName;
	private String idlingInletAirFlowName;     
	private String idlingIgnitionAdvanceAngleName;
	
	/**
	 * Both are opaque strings here. Their format is whatever the filling code passes, and neither
	 * is compared, parsed or updated automatically when another field changes.
	 */
	private String carSaveTime;
	private String carInfoFlag;
	
	public String getIdlingRpmValue() {
		return idlingRpmValue;
	}
	/**
	 * Like every setter in this class, it stores the reference as is; null clears the field, and
	 * an empty string is kept as empty.
	 */
	public void setIdlingRpmValue(String idlingRpmValue) {
		this.idlingRpmValue = idlingRpmValue;
	}
	public String getIdlingVoltageValue() {
		return idlingVoltageValue;
	}
	public void setIdlingVoltageValue(String idlingVoltageValue) {
		this.idlingVoltageValue = idlingVoltageValue;
	}
	public String getIdlingFuelConsumptionValue() {
		return idlingFuelConsumptionValue;
	}
	public void setIdlingFuelConsumptionValue(String idlingFuelConsumptionValue) {
		this.idlingFuelConsumptionValue = idlingFuelConsumptionValue;
	}
	public String getIdlingCoolantTempertureValue() {
		return idlingCoolantTempertureValue;
	}
	public void setIdlingCoolantTempertureValue(String idlingCoolantTempertureValue) {
		this.idlingCoolantTempertureValue = idlingCoolantTempertureValue;
	}
	public String getIdlingInletAirFlowValue() {
		return idlingInletAirFlowValue;
	}
	public void setIdlingInletAirFlowValue(String idlingInletAirFlowValue) {
		this.idlingInletAirFlowValue = idlingInletAirFlowValue;
	}
	public String getIdlingIgnitionAdvanceAngleValue() {
		return idlingIgnitionAdvanceAngleValue;
	}
	public void setIdlingIgnitionAdvanceAngleValue(
			String idlingIgnitionAdvanceAngleValue) {
		this.idlingIgnitionAdvanceAngleValue = idlingIgnitionAdvanceAngleValue;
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
	public String getIdlingRpmName() {
		return idlingRpmName;
	}
	public void setIdlingRpmName(String idlingRpmName) {
		this.idlingRpmName = idlingRpmName;
	}
	public String getIdlingVoltageName() {
		return idlingVoltageName;
	}
	public void setIdlingVoltageName(String idlingVoltageName) {
		this.idlingVoltageName = idlingVoltageName;
	}
	public String getIdlingFuelConsumptionName() {
		return idlingFuelConsumptionName;
	}
	public void setIdlingFuelConsumptionName(String idlingFuelConsumptionName) {
		this.idlingFuelConsumptionName = idlingFuelConsumptionName;
	}
	public String getIdlingCoolantTempertureName() {
		return idlingCoolantTempertureName;
	}
	public void setIdlingCoolantTempertureName(String idlingCoolantTempertureName) {
		this.idlingCoolantTempertureName = idlingCoolantTempertureName;
	}
	public String getIdlingInletAirFlowName() {
		return idlingInletAirFlowName;
	}
	public void setIdlingInletAirFlowName(String idlingInletAirFlowName) {
		this.idlingInletAirFlowName = idlingInletAirFlowName;
	}
	public String getIdlingIgnitionAdvanceAngleName() {
		return idlingIgnitionAdvanceAngleName;
	}
	public void setIdlingIgnitionAdvanceAngleName(
			String idlingIgnitionAdvanceAngleName) {
		this.idlingIgnitionAdvanceAngleName = idlingIgnitionAdvanceAngleName;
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
	 * Concatenates all twenty fields in declaration order: six values, six units, six names, then
	 * carSaveTime and carInfoFlag. Unset fields print as "null", so with only idlingVoltageValue
	 * set to "13.8" the text reads "CarMyHDashBoardIdlingData [idlingRpmValue=null,
	 * idlingVoltageValue=13.8, ..." and ends with "carInfoFlag=null]". Since equals and hashCode
	 * are not overridden, this string is the only method here that reflects all field contents. A
	 * new field must be added to it by hand.
	 */
	@Override
	public String toString() {
		return "CarMyHDashBoardIdlingData [idlingRpmValue=" + idlingRpmValue + ", idlingVoltageValue="
				+ idlingVoltageValue + ", idlingFuelConsumptionValue=" + idlingFuelConsumptionValue
				+ ", idlingCoolantTempertureValue=" + idlingCoolantTempertureValue + ", idlingInletAirFlowValue="
				+ idlingInletAirFlowValue + ", idlingIgnitionAdvanceAngleValue=" + idlingIgnitionAdvanceAngleValue
				+ ", idlingRpmUnit=" + idlingRpmUnit + ", idlingVoltageUnit=" + idlingVoltageUnit
				+ ", idlingFuelConsumptionUnit=" + idlingFuelConsumptionUnit + ", idlingCoolantTempertureUnit="
				+ idlingCoolantTempertureUnit + ", idlingInletAirFlowUnit=" + idlingInletAirFlowUnit
				+ ", idlingIgnitionAdvanceAngleUnit=" + idlingIgnitionAdvanceAngleUnit + ", idlingRpmName="
				+ idlingRpmName + ", idlingVoltageName=" + idlingVoltageName + ", idlingFuelConsumptionName="
				+ idlingFuelConsumptionName + ", idlingCoolantTempertureName=" + idlingCoolantTempertureName
				+ ", idlingInletAirFlowName=" + idlingInletAirFlowName + ", idlingIgnitionAdvanceAngleName="
				+ idlingIgnitionAdvanceAngleName + ", carSaveTime=" + carSaveTime + ", carInfoFlag=" + carInfoFlag
				+ "]";
	}

	
	
}
