/*
 * Keeps an ordered list of rows for each instance, where each row is a map holding "pid" and
 * "filter" strings. Rows are read by position, and get returns the row map itself, so writes to it
 * change the stored row.
 */
package com.bridavan.diagnostic.std.datatype;

import java.util.ArrayList;
import java.util.HashMap;

public class ToyotaDataType_filter {
	ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
	public ToyotaDataType_filter() {
	}
	public void add(String pid,String filter){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("pid", pid);
		map.put("filter", filter);
		list.add(map);
	}
	public String getPid(int index){
		return list.get(index).get("pid");
	}
	public String getFilter(int index){
		return list.get(index).get("filter");
	}
	public HashMap<String,String> get(int index){
		return list.get(index);
	}
	public int count(){
		return list.size();
	}
}
