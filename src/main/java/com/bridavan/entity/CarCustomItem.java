/*
 * Mutable holder for one set of carCustomSetting name, unit, value and ID strings plus two flag
 * strings. All six are private and reached only through the accessors, and toString prints them in
 * declaration order.
 */
package com.bridavan.entity;

public class CarCustomItem
{
	/**
	 * These four fields carry the same kinds of value as one numbered slot of CarCustomSetting,
	 * but without the numeric suffix.
	 */
	private String carCustomSettingName;
	private String carCustomSettingUnit;
	private String carCustomSettingValue;
	private String carCustomSettingID;
	private String carCustomItemFlag;
	private String carInfoFlag;
	public String getCarCustomSettingName()
	{
		return carCustomSettingName;
	}
	public void setCarCustomSettingName(String carCustomSettingName)
	{
		this.carCustomSettingName = carCustomSettingName;
	}
	public String getCarCustomSettingUnit()
	{
		return carCustomSettingUnit;
	}
	public void setCarCustomSettingUnit(String carCustomSettingUnit)
	{
		this.carCustomSettingUnit = carCustomSettingUnit;
	}
	
	public String getCarCustomSettingID()
	{
		return carCustomSettingID;
	}
	public void setCarCustomSettingID(String carCustomSettingID)
	{
		this.carCustomSettingID = carCustomSettingID;
	}
	public String getCarInfoFlag()
	{
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag)
	{
		this.carInfoFlag = carInfoFlag;
	}
	public String getCarCustomSettingValue()
	{
		return carCustomSettingValue;
	}
	public void setCarCustomSettingValue(String carCustomSettingValue)
	{
		this.carCustomSettingValue = carCustomSettingValue;
	}
	
	public String getCarCustomItemFlag()
	{
		return carCustomItemFlag;
	}
	public void setCarCustomItemFlag(String carCustomItemFlag)
	{
		this.carCustomItemFlag = carCustomItemFlag;
	}
	/**
	 * Fields print in declaration order, not accessor order, and a null field appears as the text
	 * null; an empty item gives CarCustomItem [carCustomSettingName=null,
	 * carCustomSettingUnit=null, ...].
	 */
	@Override
	public String toString()
	{
		return "CarCustomItem [carCustomSettingName=" + carCustomSettingName + ", carCustomSettingUnit="
				+ carCustomSettingUnit + ", carCustomSettingValue=" + carCustomSettingValue + ", carCustomSettingID="
				+ carCustomSettingID + ", carCustomItemFlag=" + carCustomItemFlag + ", carInfoFlag=" + carInfoFlag
				+ "]";
	}
	
	
}
