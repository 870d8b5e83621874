/*
 * Wraps a single mcuSucc string with a getter, a setter and a toString, which gives CarMCU
 * [mcuSucc=null] when the value is unset.
 */
package com.bridavan.entity;

public class CarMCU
{
	private String mcuSucc;

	public String getMcuSucc()
	{
		return mcuSucc;
	}

	public void setMcuSucc(String mcuSucc)
	{
		this.mcuSucc = mcuSucc;
	}

	@Override
	public String toString()
	{
		return "CarMCU [mcuSucc=" + mcuSucc + "]";
	}
	
	

}
