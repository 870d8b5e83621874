/*
 * An ordered list of string maps, each addressed by its position. Each map holds "dsId", then
 * either an int "index" stored as text or "command", with "value" added later. Unlike the Honda
 * holder, setValue and getIndex catch their exceptions and print the stack trace instead of
 * throwing.
 */
package com.bridavan.diagnostic.std.datatype;

import java.util.ArrayList;
import java.util.HashMap;

public class NissanDataType_Command {
	
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	
	public void add(final String dsId, final int index) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("dsId", dsId);
		item.put("index", String.valueOf(index));
		list.add(item);
	}
	public void setValue(int index, String value){
		// A bad position or other failure is printed and ignored, so the value is simply not
		// stored.
		try {
			list.get(index).put("value", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getValue( int index ){
		return list.get(index).get("value");
	}
		
	public void add(final String dsId, final String command) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("dsId", dsId);
		item.put("command", command);
		list.add(item);
	}
	
	public String getDsId( int index ) { return list.get(index).get("dsId");    }
	/**
	 * Returns -1 when "index" is missing (entries from the command overload) or not a decimal int.
	 */
	public int getIndex( int index )   { 
		int index_ = -1;
		try {
			index_ = Integer.parseInt(list.get(index).get("index"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return index_;
	}
	public String getCommand( int index )   { return list.get(index).get("command");}
	public int count( ) {return list.size();}
	public void clear() {list.clear();}
	public HashMap<String, String> get(int index) {
		return list.get(index);
	}

}
