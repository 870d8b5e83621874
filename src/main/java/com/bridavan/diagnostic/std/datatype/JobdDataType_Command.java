/*
 * Keeps "dsId", "command", "value" and "index" strings per entry. The list is static, so every
 * instance shares it, and clear on any instance empties it for all. getDsId and getCommand build a
 * new DataArray from the stored string on each call.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.comm.DataArray;

import java.util.ArrayList;
import java.util.HashMap;

public class JobdDataType_Command {
	
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	
	public void add(final String dsId, final String command) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("dsId", dsId);
		item.put("command", command);
		list.add(item);
	}
	public DataArray getDsId( int index ) { 
		return new DataArray(list.get(index).get("dsId"));    
	}
	public String getCommandStr( int index )   { 
		return list.get(index).get("command");
	}
	public DataArray getCommand( int index )   { 
		return new DataArray(list.get(index).get("command"));
	}
	public void setValue(int index, String value){
		list.get(index).put("value", value);
	}
	public String getValue( int index ){
		return list.get(index).get("value");
	}
	public int count( ) {
		return list.size();
	}
	public void setIndex(int index, int indexValue){
		list.get(index).put("index", String.valueOf(indexValue));
	}
	/**
	 * Throws NumberFormatException for an entry whose index was never set with setIndex.
	 */
	public int getIndex(int index){
		return  Integer.parseInt(list.get(index).get("index")) ;
	}
	public void clear() {list.clear();}
}
