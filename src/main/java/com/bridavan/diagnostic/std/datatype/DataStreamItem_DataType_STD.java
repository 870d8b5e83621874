package com.bridavan.diagnostic.std.datatype;

import com.bridavan.comm.DataArray;

/**
 * One data-stream item: its six-byte id, the request that reads it, name, unit, last value and
 * how it is supported (0 not supported, 1 read from the ECU, 2 computed by the app). The value
 * stays null until the item has been read.
 */
public class DataStreamItem_DataType_STD {
	/**
	 * Empty by default, so getDsID returns null only after a null is set.
	 */
	private DataArray dsID = new DataArray();
	private DataArray dsCMD = new DataArray();
	private String dsName = new String();
	private String dsUnit = new String();
	/**
	 * Has no default, unlike the other texts, so null here means the item has not been read yet.
	 */
	private String dsValue;
	/**
	 * Starts at 0, so a new item counts as not supported until it is set.
	 */
	private int supportType = 0;
	private Short sysID;
	private DataArray index = new DataArray();
	private int indexInt = 0;

	public DataStreamItem_DataType_STD() {
	}

	public DataStreamItem_DataType_STD(String ID) {
		dsID = new DataArray(ID);
	}

	/**
	 * Stores the given array itself, not a copy, so later changes to it change this item's id.
	 */
	public DataStreamItem_DataType_STD(DataArray ID) {
		dsID = ID;
	}

	public DataArray getDsID() {
		return dsID;
	}

	public void setDsID(String ID) {
		dsID = new DataArray(ID);
	}

	public void setDsID(DataArray ID) {
		dsID = ID;
	}

	public DataArray getDsCMD() {
		return dsCMD;
	}

	public void setDsCMD(DataArray CMD) {
		dsCMD = CMD;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String name) {
		dsName = name;
	}

	public String getDsUnit() {
		return dsUnit;
	}

	public void setDsUnit(String unit) {
		dsUnit = unit;
	}

	public String getDsValue() {
		return dsValue;
	}

	public void setDsValue(String value) {
		dsValue = value;
	}

	public int getSupportType() {
		return supportType;
	}

	public void setSupportType(int type) {
		supportType = type;
	}

	public void setSysID(Short ID) {
		sysID = ID;
	}

	public DataArray getIndex() {
		return index;
	}

	public void setIndex(DataArray index) {
		this.index = index;
	}

	public int getIndexInt() {
		return indexInt;
	}

	public void setIndexInt(int indexInt) {
		this.indexInt = indexInt;
	}
}
