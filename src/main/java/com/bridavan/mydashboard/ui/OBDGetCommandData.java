/*
 * Builds ordered lists of DataArray commands for four dashboard modes: idling, cruise, sport and a
 * custom set. Each getter fills a settings object with only the car flag given at construction and
 * passes it to a static DAO held on OBDReadAllData. It then reads that mode's stored ID strings
 * from the returned record and wraps each one in a DataArray. Every call queries again; nothing is
 * cached between calls.
 */
package com.bridavan.mydashboard.ui;

import com.bridavan.comm.DataArray;
import com.bridavan.entity.CarMyHDashBoardCruiseSetting;
import com.bridavan.entity.CarMyHDashBoardIdlingSetting;
import com.bridavan.entity.CarMyHDashBoardPropertySetting;
import com.bridavan.entity.CarMyHDashBoardSportSetting;
import com.ralmezo.ui.OBDReadAllData;

import java.util.ArrayList;

public class OBDGetCommandData {

	/**
	 * Key copied into every settings lookup; assigned only in the constructor, so one instance
	 * always reads the same car's settings.
	 */
	private String carInfoFlag;
	
	public OBDGetCommandData(String carInfoFlag){
		this.carInfoFlag = carInfoFlag;
	}
	
	
	
	/**
	 * 怠速
	 */
	public ArrayList<DataArray> getIdlingCommand(){
		CarMyHDashBoardIdlingSetting carRapidSetting = new CarMyHDashBoardIdlingSetting();
		carRapidSetting.setCarInfoFlag(carInfoFlag);
		// The new object serves only as a query key and is replaced by the DAO result; getters run
		// on that result unconditionally, so the lookup must return a non-null record.
		carRapidSetting = OBDReadAllData.mCarRapidDAOSeting.findCarRapid(carRapidSetting);
		
		String rpm = carRapidSetting.getIdlingRpmID();
		String voltage = carRapidSetting.getIdlingVoltageID();
		String fuelConsumption = carRapidSetting.getIdlingFuelConsumptionID();
		String coolant = carRapidSetting.getIdlingCoolantTempertureID();
		String inletAirFlow =carRapidSetting.getIdlingInletAirFlowID();
		String ignitionAdvance = carRapidSetting.getIdlingIgnitionAdvanceAngleID();
		
		// Six entries in fixed order: rpm, voltage, fuel consumption, coolant, inlet air flow,
		// ignition advance. The list index is the only link between each command and its setting
		// field.
		ArrayList<DataArray> commad = new ArrayList<DataArray>();
		commad.add(new DataArray(rpm));
		commad.add(new DataArray(voltage));
		commad.add(new DataArray(fuelConsumption));
		commad.add(new DataArray(coolant));
		commad.add(new DataArray(inletAirFlow));
		commad.add(new DataArray(ignitionAdvance));
		return commad;
	}
	
	
	/**
	 * 巡航
	 */
	public ArrayList<DataArray> getCruiseCommand(){
		CarMyHDashBoardCruiseSetting carCruiseSetting = new CarMyHDashBoardCruiseSetting();
		carCruiseSetting.setCarInfoFlag(carInfoFlag);
		// Same lookup pattern as idling, against the cruise DAO.
		carCruiseSetting = OBDReadAllData.mCarCruiseDAOSeting.findCarCruise(carCruiseSetting);
		
		String rpm = carCruiseSetting.getCruiseRpmID();
		String carDriverTime = carCruiseSetting.getCruiseCarDriverTimeID();
		String mileage = carCruiseSetting.getCruiseMileageID();
		String averageSpeed = carCruiseSetting.getCruiseAverageSpeedID();
		String averageFuelConsumption = carCruiseSetting.getCruiseAverageFuelConsumptionID();
		
		// Five entries: rpm, driving time, mileage, average speed, average fuel consumption.
		ArrayList<DataArray> commad = new ArrayList<DataArray>();
		commad.add(new DataArray(rpm));
		commad.add(new DataArray(carDriverTime));
		commad.add(new DataArray(mileage));
		commad.add(new DataArray(averageSpeed));
		commad.add(new DataArray(averageFuelConsumption));
		return commad;
	}
	
	/**
	 * 运动
	 */
	public ArrayList<DataArray> getSportCommand(){
		CarMyHDashBoardSportSetting carSportSetting = new CarMyHDashBoardSportSetting();
		carSportSetting.setCarInfoFlag(carInfoFlag);
		carSportSetting = OBDReadAllData.mCarSportsDAOSeting.findCarSports(carSportSetting);
		
		String rpm = carSportSetting.getSportsRpmID();
		String speed = carSportSetting.getSportsSpeedID();
		String fuelConsumption = carSportSetting.getSportsFuelConsumptionID();
		String coolant = carSportSetting.getSportsCoolantTemertureID();
		String acceleration = carSportSetting.getSportsAccelerationID();
		
		// Five entries: rpm, speed, fuel consumption, coolant, acceleration.
		ArrayList<DataArray> commad = new ArrayList<DataArray>();
		commad.add(new DataArray(rpm));
		commad.add(new DataArray(speed));
		commad.add(new DataArray(fuelConsumption));
		commad.add(new DataArray(coolant));
		commad.add(new DataArray(acceleration));
		return commad;
	}
	
	
	/**
	 * 车辆性能自定义
	 */
	public ArrayList<DataArray> getPropertyCommand(){
		CarMyHDashBoardPropertySetting carPropertySetting = new  CarMyHDashBoardPropertySetting();
		carPropertySetting.setCarInfoFlag(carInfoFlag);
		carPropertySetting = OBDReadAllData.mCarPropertySetingDAO.findCarPropertySetting(carPropertySetting);
		
		String propertyID1 = carPropertySetting.getPropertyID1();
		String propertyID2 = carPropertySetting.getPropertyID2();
		String propertyID3 = carPropertySetting.getPropertyID3();
		String propertyID4 = carPropertySetting.getPropertyID4();
		String propertyID5 = carPropertySetting.getPropertyID5();
		
		// Index 0 to 4 holds propertyID1 to propertyID5, so slot n is at index n-1.
		ArrayList<DataArray> commad = new ArrayList<DataArray>();
		
		commad.add(new DataArray(propertyID1));
		commad.add(new DataArray(propertyID2));
		commad.add(new DataArray(propertyID3));
		commad.add(new DataArray(propertyID4));
		commad.add(new DataArray(propertyID5));
		
		return commad;
		
	}
	
	
}
