/*
 * Groups an int id, an int cidrRF, a name and a Frame from com.bridavan.comm in package-access
 * fields, with accessors and a toString.
 */
package com.bridavan.entity;

import com.bridavan.comm.Frame;

public class CarMode
{
	int id;
	int cidrRF;
	String name;
	Frame fr;
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getCidrRF()
	{
		return cidrRF;
	}
	public void setCidrRF(int cidrRF)
	{
		this.cidrRF = cidrRF;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public Frame getFr()
	{
		return fr;
	}
	public void setFr(Frame fr)
	{
		this.fr = fr;
	}
	/**
	 * The Frame is appended by string conversion, so its own toString decides that part, and a
	 * null Frame prints as null.
	 */
	@Override
	public String toString()
	{
		return "CarMode [id=" + id + ", cidrRF=" + cidrRF + ", name=" + name + ", fr=" + fr + "]";
	}
	
}
