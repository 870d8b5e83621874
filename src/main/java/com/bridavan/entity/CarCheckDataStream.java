/*
 * Serializable record for one data stream row shown in the UI: id, name, value and unit strings,
 * plus the ECU title, check time and car info flag the row belongs to. Every field is a string
 * that starts null and is set only through its setter. toString lists all seven fields.
 */
package com.bridavan.entity;

import java.io.Serializable;

public class CarCheckDataStream implements Serializable{

	/**
	 * Fixed at 1 so the serialization id does not follow the JVM's computed default. Any stored or
	 * sent instance is matched against this value when it is read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * data stream ui id
	 */
	private String carCheckItemDataStreamId;
	/**
	 * data stream ui 名称
	 */
	private String carCheckItemDataStreamName;
	/**
	 * data stream ui 数值
	 */
	private String carCheckItemDataStreamValues;
	/**
	 * data stream ui 单位
	 */
	private String carCheckItemDataSteamUnit;
	/**
	 * data stream ui ecu标题
	 */
	private String ecuIdTitle;
	/**
	 * data stream ui 检测时间
	 */
	private String carCheckTime;
	/**
	 * data stream ui car info flag
	 */
	private String carInfoFlag;
	public String getCarCheckItemDataStreamId() {
		return carCheckItemDataStreamId;
	}
	public void setCarCheckItemDataStreamId(String carCheckItemDataStreamId) {
		this.carCheckItemDataStreamId = carCheckItemDataStreamId;
	}
	public String getCarCheckItemDataStreamName() {
		return carCheckItemDataStreamName;
	}
	public void setCarCheckItemDataStreamName(String carCheckItemDataStreamName) {
		this.carCheckItemDataStreamName = carCheckItemDataStreamName;
	}
	public String getCarCheckItemDataStreamValues() {
		return carCheckItemDataStreamValues;
	}
	public void setCarCheckItemDataStreamValues(String carCheckItemDataStreamValues) {
		this.carCheckItemDataStreamValues = carCheckItemDataStreamValues;
	}
	public String getCarCheckItemDataSteamUnit() {
		return carCheckItemDataSteamUnit;
	}
	public void setCarCheckItemDataSteamUnit(String carCheckItemDataSteamUnit) {
		this.carCheckItemDataSteamUnit = carCheckItemDataSteamUnit;
	}
	public String getEcuIdTitle() {
		return ecuIdTitle;
	}
	public void setEcuIdTitle(String ecuIdTitle) {
		this.ecuIdTitle = ecuIdTitle;
	}
	public String getCarCheckTime() {
		return carCheckTime;
	}
	public void setCarCheckTime(String carCheckTime) {
		this.carCheckTime = carCheckTime;
	}
	public String getCarInfoFlag() {
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * The output is headed CarCheckDataStreamEntity, not the class name, and prints null for
	 * fields never set.
	 */
	@Override
	public String toString() {
		return "CarCheckDataStreamEntity [carCheckItemDataStreamId="
				+ carCheckItemDataStreamId + ", carCheckItemDataStreamName="
				+ carCheckItemDataStreamName + ", carCheckItemDataStreamValues="
				+ carCheckItemDataStreamValues + ", carCheckItemDataSteamUnit="
				+ carCheckItemDataSteamUnit + ", ecuIdTitle=" + ecuIdTitle
				+ ", carCheckTime=" + carCheckTime + ", carInfoFlag="
				+ carInfoFlag + "]";
	}
	/**
	 * Static getter exposing the serialization id, which always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
