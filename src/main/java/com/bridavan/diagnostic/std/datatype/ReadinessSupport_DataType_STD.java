/*
 * Tracks the supported readiness states, where support means the list is non-empty. setNoSupport
 * clears the list, and getNoSupport returns a DataBaseBin message only when the list is empty;
 * otherwise it returns an empty string.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ReadinessSupport_DataType_STD {
	private ArrayList<ReadinessState_DataType_STD> stateList=new ArrayList<ReadinessState_DataType_STD>();
	public ReadinessSupport_DataType_STD(){
		
	};
	public boolean isSupport(){
		return this.stateList.size()==0?false:true;
	};
	public void setNoSupport(){
		this.stateList.clear();
	};
	public String getNoSupport()throws UnsupportedEncodingException{
		return isSupport()?new String():DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x16").textORhelp();
	}
	public void add(ReadinessState_DataType_STD state){
		stateList.add(state);
	};
	public int count(){
		return stateList.size();
	};
	/**
	 * Returns the live list, so states added through it also count toward isSupport and count.
	 */
	public ArrayList<ReadinessState_DataType_STD> getStateList(){
		return this.stateList;
	};
}
