/*
 * Holds one freeze frame data row for the UI: id, value and unit strings plus the ECU title, check
 * time and car info flag. Unlike the data stream row, it has no name field and is not
 * Serializable. Every field starts null and changes only through its setter.
 */
package com.bridavan.entity;

public class CarCheckFreezeFrameData {
	/**
	 * car freeze frame data ui id
	 */
	private String checkUiItemFreezeFrameDataID;
	/**
	 * car freeze frame data ui数值
	 */
	private String checkUiItemFreezeFrameDataValues;
	/**
	 * car freeze frame data ui 单位
	 */
	private String checkUiItemFreezeFrameDataUnit;
	/**
	 * car freeze frame data ecuId标题
	 */
	private String ecuIdTitle;
	/**
	 * car freeze frame data 检测时间
	 */
	private String carCheckTime;
	/**
	 * car freeze frame data ui car info flag
	 */
	private String carInfoFlag;
	public String getCarCheckTime() {
		return carCheckTime;
	}
	public void setCarCheckTime(String carCheckTime) {
		this.carCheckTime = carCheckTime;
	}
	public String getCheckUiItemFreezeFrameDataID() {
		return checkUiItemFreezeFrameDataID;
	}
	public void setCheckUiItemFreezeFrameDataID(String checkUiItemFreezeFrameDataID) {
		this.checkUiItemFreezeFrameDataID = checkUiItemFreezeFrameDataID;
	}
	public String getCheckUiItemFreezeFrameDataValues() {
		return checkUiItemFreezeFrameDataValues;
	}
	/**
	 * Each setter parameter has the same name as its field, so the assignment needs this. to reach
	 * the field instead of the parameter.
	 */
	public void setCheckUiItemFreezeFrameDataValues(
			String checkUiItemFreezeFrameDataValues) {
		this.checkUiItemFreezeFrameDataValues = checkUiItemFreezeFrameDataValues;
	}
	public String getCheckUiItemFreezeFrameDataUnit() {
		return checkUiItemFreezeFrameDataUnit;
	}
	public void setCheckUiItemFreezeFrameDataUnit(
			String checkUiItemFreezeFrameDataUnit) {
		this.checkUiItemFreezeFrameDataUnit = checkUiItemFreezeFrameDataUnit;
	}
	public String getEcuIdTitle() {
		return ecuIdTitle;
	}
	public void setEcuIdTitle(String ecuIdTitle) {
		this.ecuIdTitle = ecuIdTitle;
	}
	public String getCarInfoFlag() {
		return carInfoFlag;
	}
	public void setCarInfoFlag(String carInfoFlag) {
		this.carInfoFlag = carInfoFlag;
	}
	/**
	 * Prints all six fields under the CarCheckFreezeFrameData heading, showing null for any field
	 * that was never set.
	 */
	@Override
	public String toString() {
		return "CarCheckFreezeFrameData [checkUiItemFreezeFrameDataID="
				+ checkUiItemFreezeFrameDataID
				+ ", checkUiItemFreezeFrameDataValues="
				+ checkUiItemFreezeFrameDataValues
				+ ", checkUiItemFreezeFrameDataUnit="
				+ checkUiItemFreezeFrameDataUnit + ", ecuIdTitle=" + ecuIdTitle
				+ ", carCheckTime=" + carCheckTime + ", carInfoFlag="
				+ carInfoFlag + "]";
	}
	
}
