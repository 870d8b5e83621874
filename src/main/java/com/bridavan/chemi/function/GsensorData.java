/*
 * Mutable holder for one record of six values: an int type, long start and duration times, a float
 * maximum, and long fuel and mileage figures. The values are set through the full constructor or
 * through individual setters, and nothing here validates or derives them.
 */
package com.bridavan.chemi.function;

public class GsensorData{
	private int gSensorType;
	private long startTime;
	private long durationTime;
	private float gSensorMaxValue;
	private long consumpFuel;
	private long driveMileage;

	public GsensorData() {
		super();
	}

	/**
	 * Arguments are stored in declaration order, with no checks.
	 */
	public GsensorData(int gSensorType, long startTime, long durationTime, float gSensorMaxValue, long consumpFuel, long driveMileage) {
		super();
		this.gSensorType = gSensorType;
		this.startTime = startTime;
		this.durationTime = durationTime;
		this.gSensorMaxValue = gSensorMaxValue;
		this.consumpFuel = consumpFuel;
		this.driveMileage = driveMileage;
	}

	public int getgSensorType(){
		return gSensorType;
	}
	public void setgSensorType(int gSensorType){
		this.gSensorType = gSensorType;
	}

	public long getStartTime(){
		return startTime;
	}

	public void setStartTime(long startTime){
		this.startTime = startTime;
	}

	public long getDurationTime(){
		return durationTime;
	}

	public void setDurationTime(long durationTime){
		this.durationTime = durationTime;
	}

	public float getgSensorMaxValue(){
		return gSensorMaxValue;
	}

	public void setgSensorMaxValue(float gSensorMaxValue){
		this.gSensorMaxValue = gSensorMaxValue;
	}

	public long getConsumpFuel(){
		return consumpFuel;
	}

	public void setConsumpFuel(long consumpFuel){
		this.consumpFuel = consumpFuel;
	}

	public long getDriveMileage(){
		return driveMileage;
	}

	public void setDriveMileage(long driveMileage){
		this.driveMileage = driveMileage;
	}
}
