/*
 * Holds five string values (carCheckPrepareName, carCheckPrepareStatue, carCheckTime, carTypes,
 * time) behind plain getters and setters, with a toString that prints them all. Nothing is
 * validated or converted, so each field is null until its setter runs and then keeps the exact
 * string it was given.
 */
package com.bridavan.entity;

public class CarCheckPrpareCheck {
	/**
	 * These fields have package access, so code in com.bridavan.entity can read or write them
	 * without going through the accessors.
	 */
	String carCheckPrepareName;
	String carCheckPrepareStatue;
	String carCheckTime;
	String carTypes;
	String time;
	public String getCarCheckPrepareName()
	{
		return carCheckPrepareName;
	}
	public void setCarCheckPrepareName(String carCheckPrepareName)
	{
		this.carCheckPrepareName = carCheckPrepareName;
	}
	
	public String getCarCheckPrepareStatue()
	{
		return carCheckPrepareStatue;
	}
	public void setCarCheckPrepareStatue(String carCheckPrepareStatue)
	{
		this.carCheckPrepareStatue = carCheckPrepareStatue;
	}
	public String getCarCheckTime()
	{
		return carCheckTime;
	}
	public void setCarCheckTime(String carCheckTime)
	{
		this.carCheckTime = carCheckTime;
	}
	
	public String getCarTypes()
	{
		return carTypes;
	}
	public void setCarTypes(String carTypes)
	{
		this.carTypes = carTypes;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	@Override
	public String toString()
	{
		return "CarCheckPrpareCheck [carCheckPrepareName=" + carCheckPrepareName + ", carCheckPrepareStatue="
				+ carCheckPrepareStatue + ", carCheckTime=" + carCheckTime + ", carTypes=" + carTypes + ", time=" + time
				+ "]";
	}
		
	
}
