/*
 * Records whether a DTC clear succeeded and maps that flag to one of two TextString messages; the
 * no-argument constructor starts at false.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.TextString;

public class ClearDTC_DataType_STD 
{
	private boolean isClear;
	private String clearInfo;
	
	public ClearDTC_DataType_STD()
	{
		isClear  = false;
		clearInfo = new String();
	}
	
	public ClearDTC_DataType_STD( boolean isClear )
	{
		clearInfo = new String();
		setIsClear(isClear);
	}
	
	public void setClear( boolean isClear )
	{
		this.isClear = isClear;
	}
	
	/**
	 * Returns the flag exactly as set.
	 */
	public boolean getClearDTC()
	{
		if(isClear())
		{
			return true;
		}
		return false;
	}
	
	private void setIsClear( boolean isClear )
	{
		this.isClear = isClear;
	}
	
	private boolean isClear()
	{
		return isClear;
	}
	
	/**
	 * Rebuilt on every call from the current flag, so it follows any later setClear.
	 */
	public String  clearInfo()
	{
		if(isClear())
		{
			clearInfo = TextString.clearDtcCompleted;
		}
		else
		{
			clearInfo = TextString.clearDtcFiled;
		}
		return clearInfo;
	}
}
