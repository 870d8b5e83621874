/*
 * Holds five private strings (carDTCTitle, carDTCEexplain, carDTCType, carCheckTime and
 * carInfoFlag) with matching accessors and a toString that lists them.
 */
package com.bridavan.entity;

public class CarDTCTitle
{
	private String carDTCTitle;
	/**
	 * The field and its accessors are spelled carDTCEexplain, so callers must use
	 * getCarDTCEexplain and setCarDTCEexplain, while CarDTC uses getCarDTCExplain for its own
	 * field.
	 */
	private String carDTCEexplain;
	private String carDTCType;
	private String carCheckTime;
	private String carInfoFlag;
	public String getCarDTCTitle()
	{
		return carDTCTitle;
	}
	public void setCarDTCTitle(String carDTCTitle)
	{
		this.carDTCTitle = carDTCTitle;
	}
	public String getCarDTCEexplain()
	{
		return carDTCEexplain;
	}
	public void setCarDTCEexplain(String carDTCEexplain)
	{
		this.carDTCEexplain = carDTCEexplain;
	}
	public String getCarDTCType()
	{
		return carDTCType;
	}
	public void setCarDTCType(String carDTCType)
	{
		this.carDTCType = carDTCType;
	}
	public String getCarCheckTime()
	{
		return carCheckTime;
	}
	public void setCarCheckTime(String carCheckTime)
	{
		this.carCheckTime = carCheckTime;
	}
	public String getCarInfoFlag()
	{
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag)
	{
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * Unset fields print as null.
	 */
	@Override
	public String toString()
	{
		return "CarDTCTitle [carDTCTitle=" + carDTCTitle + ", carDTCEexplain=" + carDTCEexplain + ", carDTCType="
				+ carDTCType + ", carCheckTime=" + carCheckTime + ", carInfoFlag=" + carInfoFlag + "]";
	}
	
	

}
