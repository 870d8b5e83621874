/*
 * Holds a name with a CID and a TID short pair; the three-argument constructor routes through the
 * setters, and the no-argument one leaves an empty name and two zeros.
 */
package com.bridavan.diagnostic.std.datatype;

public class OxygenTID_DataType_STD {
	private String tidName=new String();
	private short CID=0;
	private short TID=0;
	public OxygenTID_DataType_STD(){};
	public OxygenTID_DataType_STD(String tidName,short CID,short TID){
		setTidName(tidName);
		setCID(CID);
		setTID(TID);
	};
	public void setTidName(String tidName){
		this.tidName=tidName;
	};
	public String getTidName(){
		return this.tidName;
	};
	public void setCID(short CID){
		this.CID=CID;
	};
	public short getCID(){
		return this.CID;
	};
	public void setTID(short TID){
		this.TID=TID;
	};
	public short getTID(){
		return this.TID;
	};
}
