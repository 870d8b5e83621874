/*
 * Holds a list of ecu strings and a list of insertion-ordered string maps for the data stream. The
 * constructors, add and the setters all store the given list references directly rather than
 * copies.
 */
package com.bridavan.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VwEntity {
	 private ArrayList<String> ecu;
	 /**
	  * dataStream starts as an empty list, but ecu stays null until the two-argument constructor,
	  * add or setEcu runs.
	  */
	 private ArrayList<LinkedHashMap<String, String>> dataStream = new ArrayList<LinkedHashMap<String, String>>();
	 
	public VwEntity(){
		
	}
		
	 public VwEntity(ArrayList<String> ecu, ArrayList<LinkedHashMap<String, String>> dataStream){
		    this.ecu = ecu;
	        this.dataStream = dataStream;
	    }
	 
	 /**
	  * add replaces both lists rather than appending to them.
	  */
	 public void add(ArrayList<String> ecu, ArrayList<LinkedHashMap<String, String>> dataStream){
		    this.ecu = ecu;
	        this.dataStream = dataStream;
	    }
	    
	    
		public ArrayList<String> getEcu() {
		return ecu;
	}




	public void setEcu(ArrayList<String> ecu) {
		this.ecu = ecu;
	}




	public ArrayList<LinkedHashMap<String, String>> getDataStream() {
		return dataStream;
	}




	public void setDataStream(ArrayList<LinkedHashMap<String, String>> dataStream) {
		this.dataStream = dataStream;
	}




}
