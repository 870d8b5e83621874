/*
 * Holds a vehicle info entry as a name string and a short value, starting as an empty name and
 * zero.
 */
package com.bridavan.diagnostic.std.datatype;

public class VehicleInfoSysID_DataType_STD {
	private String infoName=new String();
	private short infoValue=0;
	public VehicleInfoSysID_DataType_STD(){};
	public void setName(String name){
		this.infoName=name;
	};
	public String getInfoName(){
		return this.infoName;
	};
	public void setValue(short value){
		this.infoValue=value;
	};
	public short getInfoValue(){
		return this.infoValue;
	};
}
