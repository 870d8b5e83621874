/*
 * Holds one trouble code's ID, description, help text and type. isHelp is true only when the last
 * setHelp call passed a non-empty string.
 */
package com.bridavan.diagnostic.std.datatype;

public class DTC_DataType_STD 
{
	/**
	 * Type codes compared by DTCList_DataType_STD to pick titles and "none found" texts.
	 */
	public static final int currentDTC   = 3;
	public static final int pendingDTC   = 7;
	public static final int permanentDTC = 10;
	
	private String dtcID;
	private String dtcDescription;
	private String dtcHelp;
	private boolean isHelp;
	private int dtcType;
	
	public DTC_DataType_STD(int dtcType)
	{
		this.dtcID		     = new String();
		this.dtcDescription  = new String();
		this.dtcHelp		 = new String();
		this.isHelp			 = false;
		// This value is replaced by the argument on the next line.
		this.dtcType 		 = 0;
		
		this.dtcType = dtcType;
	}
	
	public int getDtcType()
	{
		return dtcType;
	}
	
	public boolean isHelp()
	{
		return isHelp;
	}
	
	/**
	 * The only place isHelp changes, called from setHelp, so the flag tracks the latest help text.
	 */
	private void setIsHelp()
	{
		if(dtcHelp.length()>0)
		{
			isHelp = true;
		}
		else
		{
			isHelp = false;
		}
	}
	
	public void setID( String dtcID )
	{
		this.dtcID = dtcID;
	}
	
	public String getID()
	{
		return dtcID;
	}
	
	public void setDescription( String dtcDescription )
	{
		this.dtcDescription = dtcDescription;
	}
	
	public String getDescription()
	{
		return dtcDescription;
	}
	
	public void setHelp( String dtcHelp )
	{
		this.dtcHelp = dtcHelp;
		setIsHelp();
	}
	
	public String getHelp()
	{
		return dtcHelp;
	}
}
