/*
 * An ordered list of string maps, each addressed by its position. Every map holds "dsId", then
 * either "index" (from DataArray.binaryToCommand) or "command". setValue later adds "value".
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.comm.DataArray;

import java.util.ArrayList;
import java.util.HashMap;

public class HondaDataType_Command {
	
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	
	
	public void add(final String dsId, final DataArray index) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("dsId", dsId);
		item.put("index", index.binaryToCommand());
		list.add(item);
	}
	public void setValue(int index, String value){
		// Stores a fresh String copy of value.
		list.get(index).put("value", new String(value));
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
	 * Parses "index" as a decimal int. Entries made by the command overload have no "index", so
	 * parseInt throws NumberFormatException for them.
	 */
	public int getIndex( int index )   { return Integer.parseInt(list.get(index).get("index") );}
	public String getIndexArray( int index ) { return list.get(index).get("index");    }
	public String getCommand( int index )   { return list.get(index).get("command");}
	public int count( ) {return list.size();}
	public void clear() {list.clear();}
	public HashMap<String, String> get(int index) {
		return list.get(index);
	}

}
