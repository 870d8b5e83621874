/*
 * Pairs a component test name with its short test value; they start as an empty string and 0 until
 * set.
 */
package com.bridavan.diagnostic.std.datatype;

public class ComponetTestSysID_DataType_STD 
{
	private String testName;
	private short testValue;
	
	public ComponetTestSysID_DataType_STD()
	{
		testName  = new String();
		testValue = 0;
	}
	
	public void setName( String testName )
	{
		this.testName  = testName;
	}
	
	public String getTestName()
	{
		return testName;
	}
	
	public void setValue( short testValue )
	{
		this.testValue = testValue;
	}
	
	public short getTestValue()
	{
		return testValue;
	}
}
