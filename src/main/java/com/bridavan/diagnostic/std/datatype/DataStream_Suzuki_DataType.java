/*
 * Pairs a data stream ID with a value string; the no-argument constructor leaves both null until
 * set.
 */
package com.bridavan.diagnostic.std.datatype;

public class DataStream_Suzuki_DataType {
	private String dsId;
	private String value;
	
	public DataStream_Suzuki_DataType(String dsId, String value) {
		super();
		this.dsId = dsId;
		this.value = value;
	}
	
	public DataStream_Suzuki_DataType() {
		super();
	}

	public String getDsId() {
		return dsId;
	}
	public void setDsId(String dsId) {
		this.dsId = dsId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
