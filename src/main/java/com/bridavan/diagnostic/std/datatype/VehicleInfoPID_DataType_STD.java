/*
 * Holds a vehicle info entry as three strings (name, value and unit), each starting empty. The
 * setters use short names while the getters carry the info prefix.
 */
package com.bridavan.diagnostic.std.datatype;

public class VehicleInfoPID_DataType_STD {
	private String infoName=new String();
	private String infoValue=new String();
	private String infoUnit=new String();
	public VehicleInfoPID_DataType_STD(){};
	public void setName(String name){
		this.infoName=name;
	};
	public String getInfoName(){
		return this.infoName;
	};
	public void setValue(String value){
		this.infoValue=value;
	};
	public String getInfoValue(){
		return this.infoValue;
	};
	public void setUnit(String unit){
		this.infoUnit=unit;
	};
	public String getInfoUnit(){
		return this.infoUnit;
	};
}
