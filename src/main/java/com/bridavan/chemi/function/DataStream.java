/*
 * Carries one snapshot of live vehicle readings, each value paired with a boolean read flag that
 * is set and queried on its own, apart from the value. The constructor takes the unit setting
 * once. Only the intake air temperature and air pressure getters convert by that setting; every
 * other getter returns the stored value as set.
 */
package com.bridavan.chemi.function;

import com.ralmezo.ui.OBDReadAllData;

public class DataStream {
		/**
		 * Value setters store their argument as given; none of them touches the matching read
		 * flag.
		 */
		private int runTime;
		private int rpm;
	    private int speed ;
	    private int waterTemperature ;
	    private float throttlePercentage ;
	    private float engineLoad ;
	    private float massAirFlow;
	    private int intakeAirTemp ;
	    private int airPressure;
	    private float voltage ;
	    private int dtcCount ;
	    private long allTime ;
	    private long phasemileage ;
	    private long stageFuel;
	    private long cO2Quality ;
	  
	    private float staticFuel ;
	    private float dynamicFuel ;
	    private float ignitionTiming;
	    private int isSensor ;
	    private int SensorNum ;
	    private float acc ;
	    private float avgFuel;
	    /**
	     * Unlike the flags below, this one has no initializer, but as a field it still starts
	     * false.
	     */
	    private boolean isReadAvgFuel;

	    
		/**
		 * All read flags start false and change only through their own setters, so a caller that
		 * sets a value and wants it marked read must call both setters.
		 */
		private boolean isReadrpm = false;
		private boolean isReadspeed  = false;
		private boolean isReadwaterTemperature  = false;
		private boolean isReadthrottlePercentage  = false;
		private boolean isReadengineLoad  = false;
		private boolean isReadmassAirFlow  = false;
		private boolean isReadintakeAirTemp = false;
		private boolean isReadairPressure = false;
		private boolean isReadvoltage = false;
		private boolean isReaddtcCount = false;
		private boolean isReadallTime = false;
		private boolean isReadphasemileage = false;
		private boolean isReadstageFuel = false;
		private boolean isReadstaticFuel = false;
		private boolean isReaddynamicFuel = false;
		private boolean isReadisSensor = false ;
		private boolean isReadSensorNum = false;
		private boolean isReadAcc = false;
		private boolean isReadRunTime = false;
		
		/**
		 * This flag has no matching value field in this class.
		 */
		private boolean isReadGValue = false;
		private boolean isReadCO2Quality = false;
		private boolean isReadIgnitionTiming = false;
		
		/**
		 * Unit flag from the stored car setting; 0 returns temperature and pressure as stored, and
		 * any other value makes their getters convert.
		 */
		private int unitType = 0;
		/**
		 * Reads the setting through the static DAO on OBDReadAllData, so that DAO must exist
		 * before any DataStream is built. A later change to the setting is not seen by instances
		 * already made.
		 */
		public DataStream(){ 
			unitType = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit().getUnitFlag();
		}
		public float getIgnitionTiming() {
			return ignitionTiming;
		}
		public void setIgnitionTiming(float ignitionTiming) {
			this.ignitionTiming = ignitionTiming;
		}
		public int getRpm() {
			return rpm;
		}
		public void setRpm(int rpm) {
			this.rpm = rpm;
		}
		public int getSpeed() {
			return speed;
		}
		public void setSpeed(int speed) {
			this.speed = speed;
		}
		public int getWaterTemperature() {
			return waterTemperature;
		}
		public void setWaterTemperature(int waterTemperature) {
			this.waterTemperature = waterTemperature;
		}
		public float getThrottlePercentage() {
			return throttlePercentage;
		}
		public void setThrottlePercentage(float throttlePercentage) {
			this.throttlePercentage = throttlePercentage;
		}
		public float getEngineLoad() {
			return engineLoad;
		}
		public void setEngineLoad(float engineLoad) {
			this.engineLoad = engineLoad;
		}
		public float getMassAirFlow() {
			return massAirFlow;
		}
		
		public void setMassAirFlow(float massAirFlow) {
			this.massAirFlow = massAirFlow;
		}
		// Celsius to Fahrenheit when a non-metric unit is set
		public int getIntakeAirTemp() {
			// Integer arithmetic multiplies before it divides and truncates toward zero: 25 gives
			// 225/5 + 32 = 77, 21 gives 189/5 = 37, then 69, and -40 gives -360/5 + 32 = -40.
			if(unitType != 0)
			return intakeAirTemp*9/5 + 32;
			else
			return intakeAirTemp;	
		}
		public void setIntakeAirTemp(int intakeAirTemp) {
			this.intakeAirTemp = intakeAirTemp;
		}
		// kPa to psi when a non-metric unit is set
		public int getAirPressure() {
			// The cast truncates toward zero, so 101 gives 101 * 0.145038 = 14.649, returned as
			// 14.
			if(unitType != 0)
			return (int)(airPressure*0.145038f);
			else
			return (int)(airPressure);
			
		}
		/**
		 * Conversion happens only on read: with a non-zero unit flag, setting 100 and reading back
		 * gives 14, not 100.
		 */
		public void setAirPressure(int airPressure) {
			this.airPressure = airPressure;
		}
		public float getVoltage() {
			return voltage;
		}
		public void setVoltage(float voltage) {
			this.voltage = voltage;
		}
		public int getDtcCount() {
			return dtcCount;
		}
		public void setDtcCount(int dtcCount) {
			this.dtcCount = dtcCount;
		}
		public long getAllTime() {
			return allTime;
		}
		public void setAllTime(long allTime) {
			this.allTime = allTime;
		}
		public long getPhasemileage() {
			return phasemileage;
		}
		public void setPhasemileage(long phasemileage) {
			this.phasemileage = phasemileage;
		}
		public long getStageFuel() {
			return stageFuel;
		}
		public void setStageFuel(long stageFuel) {
			this.stageFuel = stageFuel;
		}
		public float getStaticFuel() {
			return staticFuel;
		}
		public void setStaticFuel(float staticFuel) {
			this.staticFuel = staticFuel;
		}
		public float getDynamicFuel() {
			return dynamicFuel;
		}
		public void setDynamicFuel(float dynamicFuel) {
			this.dynamicFuel = dynamicFuel;
		}
		public int getIsSensor() {
			return isSensor;
		}
		public void setIsSensor(int isSensor) {
			this.isSensor = isSensor;
		}
		public int getSensorNum() {
			return SensorNum;
		}
		public void setSensorNum(int sensorNum) {
			SensorNum = sensorNum;
		}
		public float getAcc() {
			return acc;
		}
		public void setAcc(float acc) {
			this.acc = acc;
		}
		public int getRunTime() {
			return runTime;
		}
		public void setRunTime(int runTime) {
			this.runTime = runTime;
		}
		public long getCO2Quality() {
			return cO2Quality;
		}
		public void setCO2Quality(long cO2Quality) {
			this.cO2Quality = cO2Quality;
		}
		
		/**
		 * Flag setters, one per reading; each only stores its boolean.
		 */
		public void setIsReadRpm(boolean isRead)
		{
			isReadrpm = isRead;
		}
		public void setIsReadSpeed(boolean isRead)
		{
			isReadspeed = isRead;
		}
		public void setIsReadWaterTemperature(boolean isRead)
		{
			isReadwaterTemperature = isRead;
		}
		public void setIsReadThrottlePercentage(boolean isRead)
		{
			isReadthrottlePercentage = isRead;
		}
		public void setIsReadEngineLoad(boolean isRead)
		{
			isReadengineLoad = isRead;
		}
		public void setIsReadMassAirFlow(boolean isRead)
		{
			isReadmassAirFlow = isRead;
		}
		/**
		 * The name uses a lower-case "is", unlike the other flag setters.
		 */
		public void setisReadintakeAirTemp(boolean isRead)
		{
			isReadintakeAirTemp = isRead;
		}
		public void setIsReadAirPressure(boolean isRead)
		{
			isReadairPressure = isRead;
		}
		public void setIsReadVoltage(boolean isRead)
		{
			isReadvoltage = isRead;
		}
		public void setIsReadDtcCount(boolean isRead)
		{
			isReaddtcCount = isRead;
		}
		public void setIsReadAllTime(boolean isRead)
		{
			isReadallTime = isRead;
		}
		
		public void setIsReadPhasemileage(boolean isRead)
		{
			isReadphasemileage = isRead;
		}
		public void setIsReadStageFuel(boolean isRead)
		{
			isReadstageFuel = isRead;
		}
		public void setIsReadStaticFuel(boolean isRead)
		{
			isReadstaticFuel = isRead;
		}
		public void setIsReadDynamicFuel(boolean isRead)
		{
			isReaddynamicFuel = isRead;
		}
		public void setIsReadIsSensor(boolean isRead)
		{
			isReadisSensor = isRead;
		}
		public void setIsReadSensorNum(boolean isRead)
		{
			isReadSensorNum = isRead;
		}
		public void setIsReadAcc(boolean isRead)
		{
			isReadAcc = isRead;
		}
		public void setIsReadRunTime(boolean isRead)
		{
			isReadRunTime = isRead;
		}
		/**
		 * Sets a flag for which this class holds no value.
		 */
		public void setIsReadGValue(boolean isRead)
		{
			isReadGValue = isRead;
		}
		public void setIsReadCO2Quality(boolean isRead)
		{
			isReadCO2Quality = isRead;
		}
		
		
			   
			   
			   
			   
			    
		/**
		 * Flag getters; each returns false until its setter is called with true.
		 */
		public boolean isReadRpm()
		{
			return isReadrpm;
		}
		public boolean isReadSpeed()
		{
			return isReadspeed ;
		}
		public boolean isReadWaterTemperature()
		{
			return isReadwaterTemperature ;
		}
		public boolean isReadThrottlePercentage()
		{
			return isReadthrottlePercentage;
		}
		
		public boolean isReadEngineLoad()
		{
			return isReadengineLoad ;
		}
		public boolean isReadMassAirFlow()
		{
			return isReadmassAirFlow ;
		}
		/**
		 * Named to match setisReadintakeAirTemp rather than the capitalised pattern used by the
		 * other flag getters.
		 */
		public boolean isReadintakeAirTemp()
		{
			return isReadintakeAirTemp;
		}
		public boolean isReadAirPressure()
		{
			return isReadairPressure;
		}
		public boolean isReadVoltage()
		{
			return isReadvoltage ;
		}
		
		public boolean isReadDtcCount()
		{
			return isReaddtcCount ;
		}
		public boolean isReadAllTime()
		{
			return isReadallTime ;
		}
		public boolean isReadPhasemileage()
		{
			return isReadphasemileage;
		}
		public boolean isReadStageFuel()
		{
			return isReadstageFuel;
		}
		public boolean isReadStaticFuel()
		{
			return isReadstaticFuel ;
		}
		
		public boolean isReadDynamicFuel()
		{
			return isReaddynamicFuel ;
		}
		public boolean isReadIsSensor()
		{
			return isReadisSensor;
		}
		public boolean isReadSensorNum()
		{
			return isReadSensorNum ;
		}
		public boolean isReadAcc()
		{
			return isReadAcc ;
		}
		public boolean isReadRunTime()
		{
			return isReadRunTime ;
		}
		
		public boolean isReadGValue()
		{
			return isReadGValue ;
		}
		public boolean isReadCO2Quality()
		{
			return isReadCO2Quality ;
		}
		/**
		 * The ignition timing flag has its getter and setter here instead of among the other
		 * flags, and its setter is named setReadIgnitionTiming.
		 */
		public boolean isReadIgnitionTiming()
		{
			return isReadIgnitionTiming ;
		}
		public void setReadIgnitionTiming(boolean isRead)
		{
			isReadIgnitionTiming = isRead;
		}
		public float getAvgFuel() {
			return avgFuel;
		}
		public void setAvgFuel(float avgFuel) {
			this.avgFuel = avgFuel;
		}
		/**
		 * Average fuel follows the same naming as ignition timing: isReadAvgFuel and
		 * setReadAvgFuel.
		 */
		public boolean isReadAvgFuel() {
			return isReadAvgFuel;
		}
		public void setReadAvgFuel(boolean isReadAvgFuel) {
			this.isReadAvgFuel = isReadAvgFuel;
		}
		
}
