/*
 * Stores rows of id and command strings in one static list, so every instance sees and appends to
 * the same rows. getDsId and getCommand wrap the stored string in a new DataArray on each call.
 * setValue adds a third "value" key to an existing row, and getValue returns null until that is
 * done.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.comm.DataArray;

import java.util.ArrayList;
import java.util.HashMap;

public class ToyotaDataType_Command {
	static ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();;
	public ToyotaDataType_Command() {
	}
	public void add(String dsId,String command){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("dsId", dsId);
		map.put("command", command);
		list.add(map);
	}
	public DataArray getDsId(int index){
		return new DataArray(list.get(index).get("dsId"));
	}
	public DataArray getCommand(int index){
		return new DataArray(list.get(index).get("command"));
	}
	public void setValue(int index,String value){
		list.get(index).put("value", value);
	}
	public String getValue(int index){
		return list.get(index).get("value");
	}
	public int count(){
		return list.size();
	}
}
