/*
 * Holds one freeze-frame entry as plain mutable state. Each setter stores the reference it is
 * given and each getter returns it, with no checks and no copying.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.comm.DataArray;

/**
 * One freeze-frame item: its data-stream id, name, unit, the mode 02 request and the value read.
 */
public class Freeze_DataType_STD {
	/**
	 * All four texts start empty and the command starts as a new DataArray, so a getter returns
	 * non-null until a setter is handed null.
	 */
	private String freezeID = new String();
	private String freezeName = new String();
	private String freezeUnit = new String();
	private String freezeValue = new String();
	private DataArray freezeCommand = new DataArray();

	public Freeze_DataType_STD() {
	}

	public void setFreezeID(String ID) {
		freezeID = ID;
	}

	/**
	 * Unlike the other readers this one has no get prefix, so callers read the id as freezeID().
	 */
	public String freezeID() {
		return freezeID;
	}

	public void setFreezeName(String name) {
		freezeName = name;
	}

	public String getFreezeName() {
		return freezeName;
	}

	public void setFreezeUnit(String unit) {
		freezeUnit = unit;
	}

	public String getFreezeUnit() {
		return freezeUnit;
	}

	public void setFreezeCommand(DataArray command) {
		freezeCommand = command;
	}

	public DataArray getFreezeCommand() {
		return freezeCommand;
	}

	public void setFreezeValue(String value) {
		freezeValue = value;
	}

	public String getFreezeValue() {
		return freezeValue;
	}
}
