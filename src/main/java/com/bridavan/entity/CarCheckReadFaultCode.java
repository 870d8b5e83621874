/*
 * Serializable holder for six string fields, each set and read through a matching accessor, with a
 * toString that prints all six in declaration order.
 */
package com.bridavan.entity;

import java.io.Serializable;

public class CarCheckReadFaultCode implements Serializable
{
	/**
	 * Every field is a String, so default Java serialization covers all of them, and unset ones
	 * are written as null.
	 */
	private String carDTCIDs;
	private String carDTCIDValuses;
	private String carDTCHelp;
	private String ecuIdTitle;
	private String CarCheckTime;
	private String carInfoFlag;
	public String getCarDTCIDs()
	{
		return carDTCIDs;
	}
	public void setCarDTCIDs(String carDTCIDs)
	{
		this.carDTCIDs = carDTCIDs;
	}
	public String getCarDTCIDValuses()
	{
		return carDTCIDValuses;
	}
	public void setCarDTCIDValuses(String carDTCIDValuses)
	{
		this.carDTCIDValuses = carDTCIDValuses;
	}
	public String getCarDTCHelp()
	{
		return carDTCHelp;
	}
	public void setCarDTCHelp(String carDTCHelp)
	{
		this.carDTCHelp = carDTCHelp;
	}
	public String getEcuIdTitle()
	{
		return ecuIdTitle;
	}
	public void setEcuIdTitle(String ecuIdTitle)
	{
		this.ecuIdTitle = ecuIdTitle;
	}
	public String getCarCheckTime()
	{
		return CarCheckTime;
	}
	/**
	 * The parameter carCheckTime differs in case from the field CarCheckTime, so the bare
	 * assignment reaches the field without this.; if the two names were made identical, this line
	 * would assign the parameter to itself.
	 */
	public void setCarCheckTime(String carCheckTime)
	{
		CarCheckTime = carCheckTime;
	}
	public String getCarInfoFlag()
	{
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag)
	{
		this.carInfoFlag = carInfoFlag;
	}
	@Override
	public String toString()
	{
		return "CarCheckReadFaultCode [carDTCIDs=" + carDTCIDs + ", carDTCIDValuses=" + carDTCIDValuses
				+ ", carDTCHelp=" + carDTCHelp + ", ecuIdTitle=" + ecuIdTitle + ", CarCheckTime=" + CarCheckTime
				+ ", carInfoFlag=" + carInfoFlag + "]";
	}
	
}
