/*
 * Keeps the app's data access in static fields that screens read directly. readAllData must run
 * first: it opens the database through BaseDBDAO, then builds one instance of each DAO, and
 * replaces every instance if it is called again. readCarIDTypeIconSets rebuilds the list of car
 * makes from two parallel arrays and looks up each display name in the text table by its id
 * string. dpDataBaseText is filled from DataBaseBin.getTextMap when the class loads, not when
 * readAllData runs.
 */
package com.ralmezo.ui;

import android.content.Context;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.dao.BaseDBDAO;
import com.bridavan.dao.OBDCarCheckFreezeFrameDataDao;
import com.bridavan.dao.OBDCarCheckItemDataStreamDAO;
import com.bridavan.dao.OBDCarCheckReadFaultDTCDAO;
import com.bridavan.dao.OBDCarCustomItemDAO;
import com.bridavan.dao.OBDCarInfoDAO;
import com.bridavan.dao.OBDCarLocationDAO;
import com.bridavan.dao.OBDCarMCUDAO;
import com.bridavan.dao.OBDCarMyHDashBoardCruiseDataDAO;
import com.bridavan.dao.OBDCarMyHDashBoardCruiseSetingDAO;
import com.bridavan.dao.OBDCarMyHDashBoardIdlingDataDAO;
import com.bridavan.dao.OBDCarMyHDashBoardIdlingSetingDAO;
import com.bridavan.dao.OBDCarMyHDashBoardPropertyDataDAO;
import com.bridavan.dao.OBDCarMyHDashBoardPropertySetingDAO;
import com.bridavan.dao.OBDCarMyHDashBoardSportsDataDAO;
import com.bridavan.dao.OBDCarMyHDashBoardSportsSetingDAO;
import com.bridavan.dao.OBDCarPathDAO;
import com.bridavan.dao.OBDCarPerformanceTestChartDAO;
import com.bridavan.dao.OBDCarPerformanceTestChartSaveTimeDAO;
import com.bridavan.dao.OBDCarSettingDAO;
import com.bridavan.dao.OBDCarSettingUnitDAO;
import com.bridavan.dao.OBDCarUserDAO;
import com.bridavan.dao.OBDGeoPointDAO;
import com.bridavan.dao.OBDGoogleGeoPointDAO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens obdcar.db once at start and holds the DAOs and the tables the screens share.
 */
public class OBDReadAllData {

	/**
	 * This field and every DAO field below are null until readAllData sets them; nothing else in
	 * this class assigns them.
	 */
	public static OBDCarUserDAO mCarUserDAO;
	public static OBDCarInfoDAO mCarInfoDAO;
	public static OBDCarSettingDAO mCarSettingDAO;
	public static OBDCarSettingUnitDAO mCarSettingUnitDAO;
	public static OBDCarCheckItemDataStreamDAO mCarCheckItemDataStreamDAO;
	public static OBDCarCheckFreezeFrameDataDao mCarCheckFreezeFrameDataDao;
	public static OBDCarCheckReadFaultDTCDAO mCarCheckReadFaultDTCDAO;
	public static OBDCarCustomItemDAO mCarCustomItemDAO;
	public static OBDCarMyHDashBoardCruiseSetingDAO mCarCruiseDAOSeting;
	public static OBDCarMyHDashBoardCruiseDataDAO mCarCruiseDataDAO;
	public static OBDCarMyHDashBoardIdlingSetingDAO mCarRapidDAOSeting;
	public static OBDCarMyHDashBoardIdlingDataDAO mCarRapidDataDAO;
	public static OBDCarMyHDashBoardSportsSetingDAO mCarSportsDAOSeting;
	public static OBDCarMyHDashBoardSportsDataDAO mCarSportsDataDAO;
	public static OBDCarMyHDashBoardPropertySetingDAO mCarPropertySetingDAO;
	public static OBDCarMyHDashBoardPropertyDataDAO mCarPropertyDataDAO;
	public static OBDCarPathDAO mCarPathDAO;
	public static OBDGeoPointDAO mGeoPointDAO;
	public static OBDGoogleGeoPointDAO mGoogleGeoPointDAO;
	public static OBDCarLocationDAO mOBDCarLocationDAO;
	public static OBDCarMCUDAO mMCUStatusDAO;
	public static OBDCarPerformanceTestChartDAO mCarPerformanceTestChartDAO;
	public static OBDCarPerformanceTestChartSaveTimeDAO mCarPerformanceTestChartSaveTimeDAO;

	/** Car makes offered by the car-info screen: "car_Id" type id, "car_icons" logo, "car_Type" name. */
	public static List<HashMap<String, Object>> mCarIDTypeIconSets = new ArrayList<HashMap<String, Object>>();
	/** Custom dashboard commands. */
	public static ArrayList<HashMap<String, String>> mCommandSets = new ArrayList<HashMap<String, String>>();
	/** Texts read by key straight from the text table. */
	public static Map<String, String> dpDataBaseText = DataBaseBin.getTextMap();

	public static void readAllData(Context context) {
		// Called only to open the database, with its return value discarded. It runs before any
		// DAO is constructed.
		BaseDBDAO.getMSqLiteDatabase(context);
		// Each call creates new DAO objects, so a screen holding an older reference keeps using
		// the earlier instance.
		mCarUserDAO = new OBDCarUserDAO();
		mCarInfoDAO = new OBDCarInfoDAO();
		mCarSettingDAO = new OBDCarSettingDAO();
		mCarSettingUnitDAO = new OBDCarSettingUnitDAO();
		mCarCheckItemDataStreamDAO = new OBDCarCheckItemDataStreamDAO();
		mCarCheckFreezeFrameDataDao = new OBDCarCheckFreezeFrameDataDao();
		mCarCheckReadFaultDTCDAO = new OBDCarCheckReadFaultDTCDAO();
		mCarCustomItemDAO = new OBDCarCustomItemDAO();
		mCarCruiseDAOSeting = new OBDCarMyHDashBoardCruiseSetingDAO();
		mCarCruiseDataDAO = new OBDCarMyHDashBoardCruiseDataDAO();
		// Every dashboard mode has one settings DAO and one data DAO; the Idling pair is kept
		// under the mCarRapid names.
		mCarRapidDAOSeting = new OBDCarMyHDashBoardIdlingSetingDAO();
		mCarRapidDataDAO = new OBDCarMyHDashBoardIdlingDataDAO();
		mCarSportsDAOSeting = new OBDCarMyHDashBoardSportsSetingDAO();
		mCarSportsDataDAO = new OBDCarMyHDashBoardSportsDataDAO();
		mCarPropertySetingDAO = new OBDCarMyHDashBoardPropertySetingDAO();
		mCarPropertyDataDAO = new OBDCarMyHDashBoardPropertyDataDAO();
		mCarPathDAO = new OBDCarPathDAO();
		mGeoPointDAO = new OBDGeoPointDAO();
		mGoogleGeoPointDAO = new OBDGoogleGeoPointDAO();
		mOBDCarLocationDAO = new OBDCarLocationDAO();
		mMCUStatusDAO = new OBDCarMCUDAO();
		mCarPerformanceTestChartDAO = new OBDCarPerformanceTestChartDAO();
		mCarPerformanceTestChartSaveTimeDAO = new OBDCarPerformanceTestChartSaveTimeDAO();
	}

	/**
	 * Fills the car makes from their type ids; the names are the text table's entries for the
	 * same ids.
	 */
	public static void readCarIDTypeIconSets() throws UnsupportedEncodingException {
		// Each whole id string is passed as-is as the key to DataBaseBin.searchText and is also
		// stored as "car_Id".
		String[] ids = { "0x00,0x00,0x10,0x10,0x00,0x00", "0x00,0x00,0x10,0x40,0x00,0x00",
				"0x00,0x00,0x10,0x50,0x00,0x00", "0x00,0x00,0x10,0x60,0x00,0x00",
				"0x00,0x00,0x10,0x70,0x00,0x00", "0x00,0x00,0x10,0x71,0x00,0x00",
				"0x00,0x00,0x10,0x90,0x00,0x00", "0x00,0x00,0x11,0x10,0x00,0x00",
				"0x00,0x00,0x11,0x70,0x00,0x00", "0x00,0x00,0x12,0xE0,0x00,0x00" };
		// These run parallel to ids: icons[i] is the logo for ids[i], so both arrays must keep the
		// same order. The loop bound is ids.length, so a shorter icons array would throw
		// ArrayIndexOutOfBoundsException.
		int[] icons = { R.drawable.car_obd, R.drawable.car_honda, R.drawable.car_toyota,
				R.drawable.car_nissan, R.drawable.car_vw, R.drawable.car_audi, R.drawable.car_bmw,
				R.drawable.car_suzuki, R.drawable.car_opel, R.drawable.car_daihatsu };
		// Clearing first makes a repeat call rebuild the ten entries instead of adding a second
		// copy.
		mCarIDTypeIconSets.clear();
		for (int i = 0; i < ids.length; i++) {
			HashMap<String, Object> carSet = new HashMap<String, Object>();
			carSet.put("car_Id", ids[i]);
			carSet.put("car_icons", icons[i]);
			// The name is read when this method runs, and each call reads it again from the text
			// table. The declared UnsupportedEncodingException can only come from searchText or
			// textORhelp, as nothing else in this method declares it.
			carSet.put("car_Type", DataBaseBin.searchText(ids[i]).textORhelp());
			mCarIDTypeIconSets.add(carSet);
		}
	}
}
