/*
 * Holds one test row: three label strings, three value strings and a unit. init fills the labels
 * from DataBaseBin text lookups, and it is the only way to set them because they have no setters.
 * It then resets the unit to empty and each value to "---".
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class OxygenItem_DataType_STD {
	private String testValueName=new String(),minValueName=new String(),maxValueName=new String();
	private String testValue=new String();
	private String minValue=new String();
	private String maxValue=new String();
	private String unit=new String();
	/**
	 * The lookups can throw UnsupportedEncodingException; if a later lookup throws, labels already
	 * fetched keep their new text and the values keep their old contents.
	 */
	public void init()throws UnsupportedEncodingException{
		this.testValueName=DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x34").textORhelp();
		this.minValueName=DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x35").textORhelp();
		this.maxValueName=DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x36").textORhelp();
		setUnit("");
		setTestValue("---");
		setMinValue("---");
		setMaxValue("---");
	};
	public void setUnit(String unit){
		this.unit=unit;
	};
	public String getUnit(){
		return this.unit;
	};
	public void setMinValue(String minValue){
		this.minValue=minValue;
	};
	public String getMinValue(){
		return this.minValue;
	};
	public void setMaxValue(String maxValue){
		this.maxValue=maxValue;
	};
	public String getMaxValue(){
		return this.maxValue;
	};
	public void setTestValue(String testValue){
		this.testValue=testValue;
	};
	public String getTestValue(){
		return this.testValue;
	};
	public String getTestValueName(){
		return this.testValueName;
	}
	public String getMinValueName(){
		return this.minValueName;
	}
	public String getMaxValueName(){
		return this.maxValueName;
	}
}
