/*
 * Gives each instance access to one shared list of readiness result items, so codes set through
 * one instance are seen by every other.
 */
package com.bridavan.diagnostic.std.datatype;

import java.util.ArrayList;

public class ReadinessResult_DataType_STD {
	// shared by all instances; filled with 12 items on first construction
	private static ArrayList<ReadinessResultItem_DataType_STD> result=new ArrayList<ReadinessResultItem_DataType_STD>();
	public ReadinessResult_DataType_STD(){
		if(ReadinessResult_DataType_STD.result.size()==0){
			for(int i=0;i<12;i++){
				ReadinessResult_DataType_STD.result.add(new ReadinessResultItem_DataType_STD());
			};
		};
	};
	public ArrayList<ReadinessResultItem_DataType_STD> getResult(){
		return ReadinessResult_DataType_STD.result;
	};
	/**
	 * Copies codes by index up to the shorter of the array and the list. With the 12 items, a
	 * 5-entry array updates items 0 to 4 and leaves 5 to 11 unchanged; null changes nothing.
	 */
	public void setResult(short[] result){
		if(result==null){
			return;
		};
		for(int i=0;i<result.length&&i<ReadinessResult_DataType_STD.result.size();i++){
			ReadinessResult_DataType_STD.result.get(i).setItemResult(result[i]);
		};
	};
	public ReadinessResultItem_DataType_STD get(int index){
		return ReadinessResult_DataType_STD.result.get(index);
	}
}
