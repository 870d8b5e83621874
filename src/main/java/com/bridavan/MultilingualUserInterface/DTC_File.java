/*
 * Plain holder for one trouble-code entry: its ID, its description, and a search flag with its own
 * search ID. The ID and the description each have two getters that return the same field.
 */
package com.bridavan.MultilingualUserInterface;

public class DTC_File {

	/**
	 * All string fields start as empty strings, so the getters return null only after a setter has
	 * stored null.
	 */
	private String dtcID = new String();
	private String dtcDescription = new String();
	private boolean isSearch = false;
	private String searchID = new String();

	public DTC_File() {
		
	}
	
	public String getDtcID()
	{
		return dtcID;
	}
	
	public String getDtcDescription()
	{
		return dtcDescription ;
	}

	public void setSearchID(String ID)
	{
		searchID = ID;
	}
	
	public String searchID()
	{
		return searchID;
	}
	
	public void setIsSearch(boolean flag)
	{
		isSearch = flag;
	}
	
	public boolean isSearch()
	{
		return isSearch;
	}
	
	public void setDtcID(String ID)
	{
		dtcID = ID;
	}
	
	public String dtcID()
	{
		return dtcID;
	}
	
	public void setDtcDescription(String dtcDes)
	{
		dtcDescription = dtcDes;
	}
	
	public String dtcDescription()
	{
		return dtcDescription;
	}
}
