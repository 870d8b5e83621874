/*
 * Holds six private strings (carDTCName, carDTCExplain, carDTCHelp, carDTCType, carCheckTime and
 * carInfoFlag), each reached through a plain getter and setter, and toString prints all six in
 * declaration order.
 */
package com.bridavan.entity;

public class CarDTC
{
	private String carDTCName;
	private String carDTCExplain;
	/**
	 * carDTCHelp has the same name and type as a field in CarCheckReadFaultCode, but the two
	 * classes share no code or supertype.
	 */
	private String carDTCHelp;
	private String carDTCType;
	private String carCheckTime;
	private String carInfoFlag;
	public String getCarDTCName()
	{
		return carDTCName;
	}
	public void setCarDTCName(String carDTCName)
	{
		this.carDTCName = carDTCName;
	}
	public String getCarDTCExplain()
	{
		return carDTCExplain;
	}
	public void setCarDTCExplain(String carDTCExplain)
	{
		this.carDTCExplain = carDTCExplain;
	}
	public String getCarDTCHelp()
	{
		return carDTCHelp;
	}
	public void setCarDTCHelp(String carDTCHelp)
	{
		this.carDTCHelp = carDTCHelp;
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
	 * A record with only carDTCName set to X prints as CarDTC [carDTCName=X, carDTCExplain=null,
	 * ...].
	 */
	@Override
	public String toString()
	{
		return "CarDTC [carDTCName=" + carDTCName + ", carDTCExplain=" + carDTCExplain + ", carDTCHelp=" + carDTCHelp
				+ ", carDTCType=" + carDTCType + ", carCheckTime=" + carCheckTime + ", carInfoFlag=" + carInfoFlag
				+ "]";
	}
	
	
}
