package com.bridavan.mydashboard.ui;

import com.bridavan.entity.CarMyHDashBoardCruiseSetting;
import com.bridavan.entity.CarMyHDashBoardIdlingSetting;
import com.bridavan.entity.CarMyHDashBoardSportSetting;
import com.ralmezo.ui.OBDReadAllData;

import java.util.HashMap;

/**
 * The dashboard pages' items (flag "1", DS ids with the text table's units), which the program's
 * first start has to write beside its default settings and does not yet; and the custom page's
 * choices, which main reads after its own connect (the tests connect with EnterSystem). The tests
 * write them when they are missing.
 */
public class FirstStartRows {
	private static final String RPM = "0x00,0x00,0x00,0x00,0x00,0x0C";
	private static final String SPEED = "0x00,0x00,0x00,0x00,0x00,0x0D";
	private static final String COOLANT = "0x00,0x00,0x00,0x00,0x00,0x05";
	private static final String FUEL = "0x00,0x00,0x00,0x02,0x00,0x05";

	public static void ensure() {
		CarMyHDashBoardIdlingSetting idle = new CarMyHDashBoardIdlingSetting();
		idle.setCarInfoFlag("1");
		if (OBDReadAllData.mCarRapidDAOSeting.findCarRapid(idle) == null) {
			idle.setIdlingRpm(RPM);
			idle.setIdlingRpmID(RPM);
			idle.setIdlingRpmUnit("rpm");
			idle.setIdlingSpeed(SPEED);
			idle.setIdlingSpeedID(SPEED);
			idle.setIdlingSpeedUnit("km/h");
			idle.setIdlingVoltage("0x00,0x00,0x00,0x00,0x00,0x42");
			idle.setIdlingVoltageID("0x00,0x00,0x00,0x00,0x00,0x42");
			idle.setIdlingVoltageUnit("V");
			idle.setIdlingFuelConsumption(FUEL);
			idle.setIdlingFuelConsumptionID(FUEL);
			idle.setIdlingFuelConsumptionUnit("L/h");
			idle.setIdlingCoolantTemperture(COOLANT);
			idle.setIdlingCoolantTempertureID(COOLANT);
			idle.setIdlingCoolantTempertureUnit("°C");
			idle.setIdlingInletAirFlow("0x00,0x00,0x00,0x00,0x00,0x10");
			idle.setIdlingInletAirFlowID("0x00,0x00,0x00,0x00,0x00,0x10");
			idle.setIdlingInletAirFlowUnit("g/s");
			idle.setIdlingIgnitionAdvanceAngle("0x00,0x00,0x00,0x00,0x00,0x0E");
			idle.setIdlingIgnitionAdvanceAngleID("0x00,0x00,0x00,0x00,0x00,0x0E");
			idle.setIdlingIgnitionAdvanceAngleUnit("°");
			OBDReadAllData.mCarRapidDAOSeting.insertCarRapid(idle);
		}
		CarMyHDashBoardCruiseSetting cruise = new CarMyHDashBoardCruiseSetting();
		cruise.setCarInfoFlag("1");
		if (OBDReadAllData.mCarCruiseDAOSeting.findCarCruise(cruise) == null) {
			cruise.setCruiseRpm(RPM);
			cruise.setCruiseRpmID(RPM);
			cruise.setCruiseRpmUnit("rpm");
			cruise.setCruiseCarDriverTime("0x00,0x00,0x00,0x02,0x00,0x02");
			cruise.setCruiseCarDriverTimeID("0x00,0x00,0x00,0x02,0x00,0x02");
			cruise.setCruiseCarDriverTimeUnit("h:m:s");
			cruise.setCruiseMileage("0x00,0x00,0x00,0x02,0x00,0x04");
			cruise.setCruiseMileageID("0x00,0x00,0x00,0x02,0x00,0x04");
			cruise.setCruiseMileageUnit("km");
			cruise.setCruiseAverageSpeed("0x00,0x00,0x00,0x02,0x00,0x03");
			cruise.setCruiseAverageSpeedID("0x00,0x00,0x00,0x02,0x00,0x03");
			cruise.setCruiseAverageSpeedUnit("km/h");
			cruise.setCruiseAverageFuelConsumption("0x00,0x00,0x00,0x02,0x00,0x01");
			cruise.setCruiseAverageFuelConsumptionID("0x00,0x00,0x00,0x02,0x00,0x01");
			cruise.setCruiseAverageFuelConsumptionUnit("L/100km");
			OBDReadAllData.mCarCruiseDAOSeting.insertCarCruise(cruise);
		}
		CarMyHDashBoardSportSetting sports = new CarMyHDashBoardSportSetting();
		sports.setCarInfoFlag("1");
		if (OBDReadAllData.mCarSportsDAOSeting.findCarSports(sports) == null) {
			sports.setSportsRpm(RPM);
			sports.setSportsRpmID(RPM);
			sports.setSportsRpmUnit("rpm");
			sports.setSportsSpeed(SPEED);
			sports.setSportsSpeedID(SPEED);
			sports.setSportsSpeedUnit("km/h");
			sports.setSportsFuelConsumption(FUEL);
			sports.setSportsFuelConsumptionID(FUEL);
			sports.setSportsFuelConsumptionUnit("L/100km");
			sports.setSportsCoolantTemerture(COOLANT);
			sports.setSportsCoolantTemertureID(COOLANT);
			sports.setSportsCoolantTemertureUnit("°C");
			sports.setSportsAcceleration("0x00,0x00,0x00,0x02,0x00,0x07");
			sports.setSportsAccelerationID("0x00,0x00,0x00,0x02,0x00,0x07");
			sports.setSportsAccelerationUnit("kW");
			OBDReadAllData.mCarSportsDAOSeting.insertCarSports(sports);
		}
		if (OBDReadAllData.mCommandSets.isEmpty()) {
			String[][] choices = { { SPEED, "Vehicle speed", "km/h" }, { RPM, "Engine speed", "rpm" },
					{ COOLANT, "Coolant temperature", "°C" }, { "0x00,0x00,0x00,0x02,0x00,0x04", "Trip distance", "km" } };
			for (String[] choice : choices) {
				HashMap<String, String> command = new HashMap<String, String>();
				command.put("id", choice[0]);
				command.put("name", choice[1]);
				command.put("unit", choice[2]);
				OBDReadAllData.mCommandSets.add(command);
			}
		}
	}
}
