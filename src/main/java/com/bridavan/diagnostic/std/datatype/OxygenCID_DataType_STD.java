/*
 * Holds a sensor name paired with a short CID value; the name starts as an empty string and the
 * CID as zero until the constructor or setters replace them.
 */
package com.bridavan.diagnostic.std.datatype;

public class OxygenCID_DataType_STD {
	private String sensorName=new String();
	private short sensorCID=0;
	public OxygenCID_DataType_STD(){};
	public OxygenCID_DataType_STD(String sensorName,short sensorCID){
		setSensorName(sensorName);
		setSensorCID(sensorCID);
	};
	public void setSensorName(String sensorName){
		this.sensorName=sensorName;
	};
	public String getSensorName(){
		return this.sensorName;
	};
	public void setSensorCID(short sensorCID){
		this.sensorCID=sensorCID;
	};
	public short getSensorCID(){
		return this.sensorCID;
	};
}
