package com.eldatro.chemi.check.ui;

import java.io.Serializable;

/**
 * One data-stream row of the health check: the value read for a pid, its name, and when it is
 * out of range a description; sent to the report screen as part of a Serializable list.
 */
public class OBDChemiDsEntity implements Serializable {
	/**
	 * The report screen's list holds serialized instances. Keep this value while the serialized
	 * form stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int pid;
	private String name;
	private String value;
	/**
	 * Stays null unless set.
	 */
	private String desc;
	/** A row is normal unless the check finds it out of range. */
	private boolean normal = true;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isNormal() {
		return normal;
	}

	public void setNormal(boolean normal) {
		this.normal = normal;
	}
}
