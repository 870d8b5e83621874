/*
 * Holds one mode 6 result row: labels for ID, test value, minimum, maximum and result, plus those
 * values and a unit. The constructor leaves everything as empty strings. init loads the labels
 * from DataBaseBin and resets the values to "---", with a single-space ID and unit. Call init
 * before the setters, because it overwrites values set earlier.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class Mode6Item_DataType_STD 
{
	private String idName;
	private String testValueName;
	private String minValueName;
	private String maxValueName;
	private String resultName;
	private String idValue;
	private String testValue;
	private String minValue;
	private String maxValue;
	private String resultValue;
	private String unit;
	
	public Mode6Item_DataType_STD()
	{
		this.idName 		= new String();
		this.testValueName  = new String();
		this.minValueName   = new String();
		this.maxValueName   = new String();
		this.resultName     = new String();
		this.idValue        = new String();
		this.testValue      = new String();
		this.minValue       = new String();
		this.maxValue       = new String();
		this.resultValue    = new String();
		
		this.unit			= new String();
	}
	
	/**
	 * The ID label is the fixed text "ID :", not a DataBaseBin lookup like the other four labels.
	 */
	public void init() throws UnsupportedEncodingException
	{
		testValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3B").textORhelp();
		minValueName  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3D").textORhelp();
		maxValueName  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3C").textORhelp();
		resultName    = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3E").textORhelp();
		
		idName        = "ID :";
		
		setTestValue("---");
		setMinValue("---");
		setMaxValue("---");
		// Set directly because there is no string setter for the result; setResultValue changes it
		// only through a boolean.
		resultValue = "---";
		
		idValue = " ";
		unit    = " ";
	}
	
	public void setUnit( String unit )
	{
		this.unit = unit;
	}
	
	public String getUnit()
	{
		return unit;
	}
	
	public void setIDValue( String idValue )
	{
		this.idValue = idValue;
	}
	
	public String getIdValue()
	{
		return idValue;
	}
	
	/**
	 * true selects one looked-up text and false the other; nothing else changes the result except
	 * init.
	 */
	public void setResultValue(boolean isOK) throws UnsupportedEncodingException
	{
		if(isOK)
		{
			resultValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x41").textORhelp();	
		}
		else
		{
			resultValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x42").textORhelp();
		}
	}
	
	public void setMinValue( String minValue )
	{
		this.minValue = minValue;
	}
	
	public String getMinValue()
	{
		return minValue;
	}
	
	public void setMaxValue( String maxValue )
	{
		this.maxValue = maxValue;
	}
	
	public String getMaxValue()
	{
		return maxValue;
	}
	
	public void setTestValue( String testValue )
	{
		this.testValue = testValue;
	}
	
	public String getTestValue()
	{
		return testValue;
	}
	
	public String getResultValue()
	{
		return resultValue;
	}
	
	public String getTestValueName() 
	{
		return testValueName;
	}

	public String getMinValueName() 
	{
		return minValueName;
	}

	public String getMaxValueName() 
	{
		return maxValueName;
	}

	public String getResultName() 
	{
		return resultName;
	}
	
	public String getIdName() 
	{
		return idName;
	}	
}
