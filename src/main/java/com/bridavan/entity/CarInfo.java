/*
 * Serializable record of one car's descriptive strings, three int values, a time, a flag, a
 * procotolName and a vin, each behind a getter and setter. Values are stored exactly as given,
 * with no validation.
 */
package com.bridavan.entity;

import java.io.Serializable;

public class CarInfo implements Serializable
{
	/**
	 * Every field is a String or an int, so default serialization covers all of them.
	 */
	private String carNames;
	private String carTypes;
	private String carYearMode;
	private String carPaiLiang;
	private String carCheckType;
	
	/**
	 * These three ints default to 0, so if a setter is never called the getter returns 0, which
	 * looks the same as an explicit 0. The String fields start as null instead.
	 */
	private int carCheckTypeValuesID;
	private int carCheckTypeValues;
	private int carOil;
	
	private String time;
	private String carInfoFlag;
	private String procotolName;
	private String vin;
	
	/**
	 * vin accepts any string; no length or character check is made here.
	 */
	public String getVin()
	{
		return vin;
	}
	public void setVin(String vin)
	{
		this.vin = vin;
	}
	public String getProcotolName()
	{
		return procotolName;
	}
	public void setProcotolName(String procotolName)
	{
		this.procotolName = procotolName;
	}
	public String getCarNames()
	{
		return carNames;
	}
	public void setCarNames(String carNames)
	{
		this.carNames = carNames;
	}
	public String getCarTypes()
	{
		return carTypes;
	}
	public void setCarTypes(String carTypes)
	{
		this.carTypes = carTypes;
	}
	public String getCarYearMode()
	{
		return carYearMode;
	}
	public void setCarYearMode(String carYearMode)
	{
		this.carYearMode = carYearMode;
	}
	public String getCarPaiLiang()
	{
		return carPaiLiang;
	}
	public void setCarPaiLiang(String carPaiLiang)
	{
		this.carPaiLiang = carPaiLiang;
	}
	public String getCarCheckType()
	{
		return carCheckType;
	}
	public void setCarCheckType(String carCheckType)
	{
		this.carCheckType = carCheckType;
	}

	
	public int getCarCheckTypeValuesID()
	{
		return carCheckTypeValuesID;
	}
	public void setCarCheckTypeValuesID(int carCheckTypeValuesID)
	{
		this.carCheckTypeValuesID = carCheckTypeValuesID;
	}
	public int getCarCheckTypeValues()
	{
		return carCheckTypeValues;
	}
	public void setCarCheckTypeValues(int carCheckTypeValues)
	{
		this.carCheckTypeValues = carCheckTypeValues;
	}
	
	public int getCarOil()
	{
		return carOil;
	}
	public void setCarOil(int carOil)
	{
		this.carOil = carOil;
	}
	
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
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
	 * Ints print as decimal numbers and unset Strings as null; a new object gives
	 * carCheckTypeValuesID=0, carCheckTypeValues=0, carOil=0.
	 */
	@Override
	public String toString()
	{
		return "CarInfo [carNames=" + carNames + ", carTypes=" + carTypes + ", carYearMode=" + carYearMode
				+ ", carPaiLiang=" + carPaiLiang + ", carCheckType=" + carCheckType + ", carCheckTypeValuesID="
				+ carCheckTypeValuesID + ", carCheckTypeValues=" + carCheckTypeValues + ", carOil=" + carOil
				+ ", time=" + time + ", carInfoFlag=" + carInfoFlag + "]";
	}

	
}
