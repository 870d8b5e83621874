package com.bridavan.MultilingualUserInterface;

import com.bridavan.comm.DataArray;

/**
 * Holds one data-stream record of the text database: name, unit and the request that reads it,
 * plus search state. A record that was not found keeps empty texts and an empty command.
 */
public class DS_File {

	private String dsName = new String();
	private String dsUnit = new String();
	/**
	 * Starts as an empty DataArray, so a record that was not found still has a command to read.
	 * searchDS replaces it only when the key exists.
	 */
	private DataArray dsCommand = new DataArray();
	/**
	 * True only after searchDS found the key. Otherwise name, unit and command stay empty.
	 */
	private boolean isSearch = false;

	public DS_File() {

	}

	public void setIsSearch(boolean flag)
	{
		isSearch = flag;
	}

	public boolean isSearch()
	{
		return isSearch;
	}

	public void setDsName(String name)
	{
		dsName = name;
	}

	/**
	 * dsName(), dsUnit() and dsCommand() return the same values as their getXxx() twins.
	 */
	public String dsName()
	{
		return dsName;
	}

	public String getDsName()
	{
		return dsName;
	}

	public void setDsUnit(String unit)
	{
		dsUnit = unit;
	}

	public String dsUnit()
	{
		return dsUnit;
	}

	public String getDsUnit()
	{
		return dsUnit;
	}

	public void setDsCommand(DataArray command)
	{
		dsCommand = command;
	}

	public DataArray dsCommand()
	{
		return dsCommand;
	}

	public DataArray getDsCommand()
	{
		return dsCommand;
	}
}
