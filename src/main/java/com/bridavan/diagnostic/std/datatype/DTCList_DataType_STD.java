/*
 * Collects DTC_DataType_STD entries of one type and supplies the type's title, explanation and
 * "none found" text from DataBaseBin. The type is compared with DTC_DataType_STD.currentDTC,
 * pendingDTC and permanentDTC. InitTitle must run before getTitle or getTitleExplain, or they
 * return empty strings.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DTCList_DataType_STD 
{
	private String title;
	private String titleExplain;
	private ArrayList<DTC_DataType_STD> dtcList;
	private String noThisTypeDTC;
	private int dtcType;
	public DTCList_DataType_STD(int dtcType)
	{
		this.title		  = new String();
		this.titleExplain = new String();
		
		this.dtcList 	  = new ArrayList<DTC_DataType_STD>();
		this.noThisTypeDTC= new String();
		
		this.dtcType = dtcType;
	}
	
	/**
	 * A dtcType that matches none of the three constants leaves title and titleExplain empty.
	 */
	public void InitTitle() throws UnsupportedEncodingException
	{
		if(dtcType == DTC_DataType_STD.currentDTC)
		{
			title	     = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
			titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9C").textORhelp();
			
		}
		else if(dtcType == DTC_DataType_STD.pendingDTC)
		{
			title	     = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9B").textORhelp();
			titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9D").textORhelp();
		}
		else if(dtcType == DTC_DataType_STD.permanentDTC)
		{
			title	 	 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0A").textORhelp();
			titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0B").textORhelp();
		}
	}
	public String getTitle()
	{
		return title;
	}
	
	public String getTitleExplain()
	{
		return this.titleExplain;
	}
	
	public void add( DTC_DataType_STD dtc )
	{
		dtcList.add(dtc);
	}
	
	public void clear()
	{
		dtcList.clear();
	}
	
	public int count()
	{
		return dtcList.size();
	}
	
	/**
	 * The text is looked up only while the list is empty. After entries are added, the call
	 * returns the text from the last empty-list call, or the empty string if there was none.
	 */
	public String getNoThisTypeDTC() throws UnsupportedEncodingException 
	{
		if(dtcList.size()==0)
		{
			if(dtcType == DTC_DataType_STD.currentDTC)
			{
				noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9E").textORhelp();
			}
			else if(dtcType == DTC_DataType_STD.pendingDTC)
			{
				noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9F").textORhelp();
			}
			else if(dtcType == DTC_DataType_STD.permanentDTC)
			{
				noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0C").textORhelp();
			}
		}
		return noThisTypeDTC;
	}
	
	public boolean isEmpty()
	{
		return (dtcList.size()==0);
	}
	
	/**
	 * Returns the internal list itself, so changes made through it affect count and isEmpty.
	 */
	public ArrayList<DTC_DataType_STD> getDtcList()
	{
		return dtcList;
	}
}
