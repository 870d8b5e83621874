/*
 * Pairs a mode 6 name with its short mode6Tid value; they start as an empty string and 0 until
 * set.
 */
package com.bridavan.diagnostic.std.datatype;

public class Mode6Sys_DataType_STD 
{
	private String mode6Name;
	private short  mode6Tid;
	
	public Mode6Sys_DataType_STD()
	{
		mode6Name = new String();
		mode6Tid = 0;
	}
	
	public void setMode6Name( String mode6Name )
	{
		this.mode6Name = mode6Name;
	}
	
	public String getMode6Name()
	{
		return mode6Name;
	}
	
	public void setMode6Tid( short mode6Tid )
	{
		this.mode6Tid = mode6Tid;
	}
	
	public short getMode6Tid()
	{
		return mode6Tid;
	}
}
