/*
 * Stores six numbered slots of custom-setting data, with each slot spread over four string fields
 * (ID, value, name and unit) that share a suffix from 1 to 6, plus a saveTime and a carInfoFlag.
 * Every field has its own getter and setter, and toString prints them all. Nothing ties fields
 * with the same suffix together, so code filling a slot has to call all four setters for that
 * number, and a partly set slot keeps null in the rest. There is no array or index-based access,
 * so a seventh slot would need four new fields, eight accessors and new toString entries.
 */
package com.bridavan.entity;

public class CarCustomSetting
{
		
	/**
	 * Fields are package-private, so classes in com.bridavan.entity can read and write them directly
	 * without the setters.
	 */
	String carCustomSettingID1;
	String carCustomSettingID2;
	String carCustomSettingID3;
	String carCustomSettingID4;
	String carCustomSettingID5;
	String carCustomSettingID6;
	/**
	 * Values 1 to 6 pair with IDs 1 to 6 only by suffix, so setting carCustomSettingValue3 leaves
	 * carCustomSettingID3 untouched.
	 */
	String carCustomSettingValue1;
	String carCustomSettingValue2;
	String carCustomSettingValue3;
	String carCustomSettingValue4;
	String carCustomSettingValue5;
	String carCustomSettingValue6;
	/**
	 * Names line up with the IDs and values by suffix only.
	 */
	String carCustomSettingName1;
	String carCustomSettingName2;
	String carCustomSettingName3;
	String carCustomSettingName4;
	String carCustomSettingName5;
	String carCustomSettingName6;
	/**
	 * Units follow the same suffix rule; an unset unit stays null and prints as null.
	 */
	String carCustomSettingUnit1;
	String carCustomSettingUnit2;
	String carCustomSettingUnit3;
	String carCustomSettingUnit4;
	String carCustomSettingUnit5;
	String carCustomSettingUnit6;
	/**
	 * saveTime and carInfoFlag belong to the whole object rather than to any numbered slot.
	 */
	String saveTime;
	String carInfoFlag;
	
	/**
	 * Accessors are grouped by kind (values, names, units, flag, IDs, saveTime), not by slot, so
	 * the four accessors for one slot are spread across the class.
	 */
	public String getCarCustomSettingValue1()
	{
		return carCustomSettingValue1;
	}
	/**
	 * Setters store the reference they are given with no null or empty check, so passing null
	 * clears that slot's value.
	 */
	public void setCarCustomSettingValue1(String carCustomSettingValue1)
	{
		this.carCustomSettingValue1 = carCustomSettingValue1;
	}
	public String getCarCustomSettingValue2()
	{
		return carCustomSettingValue2;
	}
	public void setCarCustomSettingValue2(String carCustomSettingValue2)
	{
		this.carCustomSettingValue2 = carCustomSettingValue2;
	}
	public String getCarCustomSettingValue3()
	{
		return carCustomSettingValue3;
	}
	public void setCarCustomSettingValue3(String carCustomSettingValue3)
	{
		this.carCustomSettingValue3 = carCustomSettingValue3;
	}
	public String getCarCustomSettingValue4()
	{
		return carCustomSettingValue4;
	}
	public void setCarCustomSettingValue4(String carCustomSettingValue4)
	{
		this.carCustomSettingValue4 = carCustomSettingValue4;
	}
	public String getCarCustomSettingValue5()
	{
		return carCustomSettingValue5;
	}
	public void setCarCustomSettingValue5(String carCustomSettingValue5)
	{
		this.carCustomSettingValue5 = carCustomSettingValue5;
	}
	public String getCarCustomSettingValue6()
	{
		return carCustomSettingValue6;
	}
	public void setCarCustomSettingValue6(String carCustomSettingValue6)
	{
		this.carCustomSettingValue6 = carCustomSettingValue6;
	}
	/**
	 * Name accessors for slots 1 to 6; each one reads or writes a single field.
	 */
	public String getCarCustomSettingName1()
	{
		return carCustomSettingName1;
	}
	public void setCarCustomSettingName1(String carCustomSettingName1)
	{
		this.carCustomSettingName1 = carCustomSettingName1;
	}
	public String getCarCustomSettingName2()
	{
		return carCustomSettingName2;
	}
	public void setCarCustomSettingName2(String carCustomSettingName2)
	{
		this.carCustomSettingName2 = carCustomSettingName2;
	}
	public String getCarCustomSettingName3()
	{
		return carCustomSettingName3;
	}
	public void setCarCustomSettingName3(String carCustomSettingName3)
	{
		this.carCustomSettingName3 = carCustomSettingName3;
	}
	public String getCarCustomSettingName4()
	{
		return carCustomSettingName4;
	}
	public void setCarCustomSettingName4(String carCustomSettingName4)
	{
		this.carCustomSettingName4 = carCustomSettingName4;
	}
	public String getCarCustomSettingName5()
	{
		return carCustomSettingName5;
	}
	public void setCarCustomSettingName5(String carCustomSettingName5)
	{
		this.carCustomSettingName5 = carCustomSettingName5;
	}
	public String getCarCustomSettingName6()
	{
		return carCustomSettingName6;
	}
	public void setCarCustomSettingName6(String carCustomSettingName6)
	{
		this.carCustomSettingName6 = carCustomSettingName6;
	}
	/**
	 * Unit accessors follow the same one-field-per-method pattern.
	 */
	public String getCarCustomSettingUnit1()
	{
		return carCustomSettingUnit1;
	}
	public void setCarCustomSettingUnit1(String carCustomSettingUnit1)
	{
		this.carCustomSettingUnit1 = carCustomSettingUnit1;
	}
	public String getCarCustomSettingUnit2()
	{
		return carCustomSettingUnit2;
	}
	public void setCarCustomSettingUnit2(String carCustomSettingUnit2)
	{
		this.carCustomSettingUnit2 = carCustomSettingUnit2;
	}
	public String getCarCustomSettingUnit3()
	{
		return carCustomSettingUnit3;
	}
	public void setCarCustomSettingUnit3(String carCustomSettingUnit3)
	{
		this.carCustomSettingUnit3 = carCustomSettingUnit3;
	}
	public String getCarCustomSettingUnit4()
	{
		return carCustomSettingUnit4;
	}
	public void setCarCustomSettingUnit4(String carCustomSettingUnit4)
	{
		this.carCustomSettingUnit4 = carCustomSettingUnit4;
	}
	public String getCarCustomSettingUnit5()
	{
		return carCustomSettingUnit5;
	}
	public void setCarCustomSettingUnit5(String carCustomSettingUnit5)
	{
		this.carCustomSettingUnit5 = carCustomSettingUnit5;
	}
	public String getCarCustomSettingUnit6()
	{
		return carCustomSettingUnit6;
	}
	public void setCarCustomSettingUnit6(String carCustomSettingUnit6)
	{
		this.carCustomSettingUnit6 = carCustomSettingUnit6;
	}
	public String getCarInfoFlag()
	{
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag)
	{
		this.carInfoFlag = carInfoFlag;
	}
	
	public String getCarCustomSettingID1()
	{
		return carCustomSettingID1;
	}
	/**
	 * Each ID setter replaces only its own slot's ID; the matching value, name and unit keep
	 * whatever they already held.
	 */
	public void setCarCustomSettingID1(String carCustomSettingID1)
	{
		this.carCustomSettingID1 = carCustomSettingID1;
	}
	public String getCarCustomSettingID2()
	{
		return carCustomSettingID2;
	}
	public void setCarCustomSettingID2(String carCustomSettingID2)
	{
		this.carCustomSettingID2 = carCustomSettingID2;
	}
	public String getCarCustomSettingID3()
	{
		return carCustomSettingID3;
	}
	public void setCarCustomSettingID3(String carCustomSettingID3)
	{
		this.carCustomSettingID3 = carCustomSettingID3;
	}
	public String getCarCustomSettingID4()
	{
		return carCustomSettingID4;
	}
	public void setCarCustomSettingID4(String carCustomSettingID4)
	{
		this.carCustomSettingID4 = carCustomSettingID4;
	}
	public String getCarCustomSettingID5()
	{
		return carCustomSettingID5;
	}
	public void setCarCustomSettingID5(String carCustomSettingID5)
	{
		this.carCustomSettingID5 = carCustomSettingID5;
	}
	public String getCarCustomSettingID6()
	{
		return carCustomSettingID6;
	}
	public void setCarCustomSettingID6(String carCustomSettingID6)
	{
		this.carCustomSettingID6 = carCustomSettingID6;
	}
	
	/**
	 * saveTime is stored exactly as given; no format check or time parsing is applied here.
	 */
	public String getSaveTime()
	{
		return saveTime;
	}
	public void setSaveTime(String saveTime)
	{
		this.saveTime = saveTime;
	}
	
	
	
	/**
	 * Prints all 26 fields in declaration order: the six IDs, then the six values, six names and
	 * six units, then saveTime and carInfoFlag. Null fields show as null, so a newly built object
	 * prints CarCustomSetting [carCustomSettingID1=null, ...] with null for every entry. Any new
	 * field has to be added here by hand.
	 */
	@Override
	public String toString()
	{
		return "CarCustomSetting [carCustomSettingID1=" + carCustomSettingID1 + ", carCustomSettingID2="
				+ carCustomSettingID2 + ", carCustomSettingID3=" + carCustomSettingID3 + ", carCustomSettingID4="
				+ carCustomSettingID4 + ", carCustomSettingID5=" + carCustomSettingID5 + ", carCustomSettingID6="
				+ carCustomSettingID6 + ", carCustomSettingValue1=" + carCustomSettingValue1
				+ ", carCustomSettingValue2=" + carCustomSettingValue2 + ", carCustomSettingValue3="
				+ carCustomSettingValue3 + ", carCustomSettingValue4=" + carCustomSettingValue4
				+ ", carCustomSettingValue5=" + carCustomSettingValue5 + ", carCustomSettingValue6="
				+ carCustomSettingValue6 + ", carCustomSettingName1=" + carCustomSettingName1
				+ ", carCustomSettingName2=" + carCustomSettingName2 + ", carCustomSettingName3="
				+ carCustomSettingName3 + ", carCustomSettingName4=" + carCustomSettingName4
				+ ", carCustomSettingName5=" + carCustomSettingName5 + ", carCustomSettingName6="
				+ carCustomSettingName6 + ", carCustomSettingUnit1=" + carCustomSettingUnit1
				+ ", carCustomSettingUnit2=" + carCustomSettingUnit2 + ", carCustomSettingUnit3="
				+ carCustomSettingUnit3 + ", carCustomSettingUnit4=" + carCustomSettingUnit4
				+ ", carCustomSettingUnit5=" + carCustomSettingUnit5 + ", carCustomSettingUnit6="
				+ carCustomSettingUnit6 + ", saveTime=" + saveTime + ", carInfoFlag=" + carInfoFlag + "]";
	}
	
	
	
}
