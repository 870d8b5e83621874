/*
 * Holds a trouble code id with its description, plus a search id and a flag for whether a search
 * is set. The id and the description each have two getters that return the same field.
 */
package com.bridavan.chemi.function;

public class DTC_File {
	
	/**
	 * Strings start as new empty strings, so getters return non-null values unless a setter is
	 * given null.
	 */
	private String dtcID = new String();
	private String dtcDescription = new String();
	
	private boolean isSearch = false;
	private String searchID = new String();
	
	public String getDtcID() {
		return dtcID;
	}
	public String getDtcDescription() {
		return dtcDescription;
	}
	public void setSearchID(String id)
	{
		searchID = id;
	}
	public String searchID()
	{
		return searchID;
	}
	public void setIsSearch(boolean is_search)
	{
		isSearch = is_search;
	}
	public boolean isSearch()
	{
		return isSearch;
	}
	
	public void setDtcID(String id)
	{
		dtcID = id;
	}
	  
	public String dtcID()
	{
		return dtcID;
	}
	public void setDtcDescription(String description)
	{
		dtcDescription = description;
	}
	public String dtcDescription()
	{
		return dtcDescription;
	}
	

}
