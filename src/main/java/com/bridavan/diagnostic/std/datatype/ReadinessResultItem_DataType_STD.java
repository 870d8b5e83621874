/*
 * Holds one readiness item as a name and a short result code, starting as an empty name and zero.
 */
package com.bridavan.diagnostic.std.datatype;

public class ReadinessResultItem_DataType_STD {
	private String itemName=new String();
	private short itemResult=0;
	public void setItemName(String name){
		this.itemName=name;
	};
	public void setItemResult(short result){
		this.itemResult=result;
	};
	public String getItemName(){
		return this.itemName;
	};
	public short getItemResult(){
		return this.itemResult;
	};
}
