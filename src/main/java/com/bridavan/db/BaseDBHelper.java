/*
 * Holds the app's local SQLite schema as CREATE TABLE strings and plugs it into SQLiteOpenHelper.
 * A database with no schema yet gets every table through onCreate. A version change runs
 * onUpgrade, which drops tables by name and then recreates them from the same strings, discarding
 * their rows. Every statement says "if not exists", so creatTable only adds missing tables and
 * never changes the columns of one already present. Of the 32 tables, 23 carry a NOT NULL
 * carInfoFlag text column, so inserts into those must supply it.
 */
package com.bridavan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * To add a table, declare its string, pass it to execSQL in creatTable and add its name to
 * dropTable; a string that creatTable never runs produces no table.
 */
public class BaseDBHelper extends SQLiteOpenHelper{
	
	/**
	 * 车辆信息
	 */
	String carInfo = "Create  TABLE if not exists carInfo(_id integer PRIMARY KEY AUTOINCREMENT,carNames text,carTypes text NOT NULL,carYearMode text,carPaiLiang text,carCheckType text,carCheckTypeValuesID integer,carCheckTypeValues integer,carOil integer,time text,carInfoFlag text NOT NULL,vin text,procotolName text);";
	/**
	 * 设置的参数
	 */
	String carSettingUnit = "Create TABLE if not exists carSettingUnit(_id integer PRIMARY KEY AUTOINCREMENT,carTemperatureValue text,carMilesValue text,carSpeedValue text,carFuelOilValue text,carFuelConsumptionValue text,carWeightValue text,carTemperatureParameter integer,carMilesParameter integer,carSpeedParameter integer,carFuelOilParameter integer,carFuelConsumptionParameter integer,carWeightParameter integer,carTorsionValue text,carHorsepowerValue text,carPressureValue text,carSpeedDriveAlarmValue text,carFatigueAlarmValue text,carWaterHighAlarmValue text,unitFlag integer,carTorsionParameter integer,carHorsepowerParameter integer,carPressureParameter integer,carPathParameter integer,carSpeedDriveAlarmParameter integer,carFatigueAlarmParameter integer,carWaterHighAlarmParameter integer);";

	/**
	 * carFuelConsumptionParameterParameter and carCarSpeedParameter are declared float, which
	 * gives them REAL affinity, so numeric text stored there is converted to a number, while the
	 * ...Value columns are text and keep what they are given.
	 */
	String carSetting = "Create TABLE if not exists carSetting(_id integer PRIMARY KEY AUTOINCREMENT,carTotalWeightValue text,carFuelConsumptionParameterValue text,carSpeedParameterValue text,carTotalWeightParameter integer,carFuelConsumptionParameterParameter float,carCarSpeedParameter float,carInfoFlag text NOT NULL);";
	
	/**
	 * 设置车辆快速加速的显示项目
	 */
	String carRapidSeting="Create  TABLE if not exists carRapidSeting(_id integer PRIMARY KEY AUTOINCREMENT,rapidRpm text,rapidRpmID text,rapidRpmUnit text,rapidSpeed text,rapidSpeedID text,rapidSpeedUnit text,rapidVoltage text,rapidVoltageID text,rapidVoltageUnit text,rapidFuelConsumption text,rapidFuelConsumptionID text,rapidFuelConsumptionUnit text,rapidCoolantTemperture text,rapidCoolantTempertureID text,rapidCoolantTempertureUnit text,rapidInletAirFlow text,rapidInletAirFlowID text,rapidInletAirFlowUnit text,rapidIgnitionAdvanceAngle text,rapidIgnitionAdvanceAngleID text,  rapidIgnitionAdvanceAngleUnit text,carInfoFlag text NOT NULL);";

	/**
	 * 设置巡航设置的显示项目
	 */
	String carCruiseSeting = "Create  TABLE if not exists carCruiseSeting(_id integer PRIMARY KEY AUTOINCREMENT,cruiseRpm text,cruiseRpmID text,cruiseRpmUnit text,cruiseCarDriverTime text,cruiseCarDriverTimeID text,cruiseCarDriverTimeUnit text,cruiseMileage text, cruiseMileageID text,cruiseMileageUnit text,cruiseAverageSpeed text,cruiseAverageSpeedID text,cruiseAverageSpeedUnit text,cruiseAverageFuelConsumption text,cruiseAverageFuelConsumptionID text,cruiseAverageFuelConsumptionUnit text,carInfoFlag text NOT NULL);";
	
	/**
	 * 设置车辆跑车的显示项目
	 */
	String carSportsSeting = "Create  TABLE if not exists carSportsSeting(_id integer PRIMARY KEY AUTOINCREMENT,sportsRpm text,sportsRpmID text, sportsRpmUnit text,sportsSpeed text,sportsSpeedID text, sportsSpeedUnit text,sportsFuelConsumption text,sportsFuelConsumptionID text,sportsFuelConsumptionUnit text,sportsCoolantTemerture text,sportsCoolantTemertureID text,sportsCoolantTemertureUnit text,sportsAcceleration text,sportsAccelerationID text, sportsAccelerationUnit text,carInfoFlag text NOT NULL);";
	

		/**
		 * 设置车辆属性参数
		 */
	String carPropertySeting = "Create  TABLE if not exists carPropertySeting(_id integer PRIMARY KEY AUTOINCREMENT,property1 text,propertyID1 text, propertyUnit1 text,property2 text,propertyID2 text, propertyUnit2 text,property3 text,propertyID3 text,propertyUnit3 text,property4 text,propertyID4 text,propertyUnit4 text,property5 text,propertyID5 text, propertyUnit5 text,carInfoFlag text NOT NULL);";
	
	/**
	 * 车辆快速加速
	 */
	String carRapid="Create  TABLE if not exists carRapid(_id integer PRIMARY KEY AUTOINCREMENT,rapidRpmData  text,rapidVoltageData text,rapidFuelConsumptionData text,rapidCoolantTempertureData text,rapidInletAirFlowData text,rapidIgnitionAdvanceAngleData text,rapidRpmValue  text,rapidVoltageValue text,rapidFuelConsumptionValue text,rapidCoolantTempertureValue text,rapidInletAirFlowValue text ,rapidIgnitionAdvanceAngleValue text, rapidRpmUnit  text,rapidVoltageUnit text,rapidFuelConsumptionUnit text,rapidCoolantTempertureUnit text,rapidInletAirFlowUnit text,rapidIgnitionAdvanceAngleUnit text,carSaveTime text,carInfoFlag text NOT NULL);";
	
	/**
	 * 车辆巡航存储
	 */
	String carCruise = "Create  TABLE if not exists carCruise(_id integer PRIMARY KEY AUTOINCREMENT, cruiseRpmData text,cruiseCarDriverTimeData text,cruiseMileageData text,cruiseAverageSpeedData text,cruiseAverageFuelConsumptionData text, cruiseRpmValue text,cruiseCarDriverTimeValue text,cruiseMileageValue text,cruiseAverageSpeedValue text,cruiseAverageFuelConsumptionValue text, cruiseRpmUnit text,cruiseCarDriverTimeUnit text,cruiseMileageUnit text,cruiseAverageSpeedUnit text,cruiseAverageFuelConsumptionUnit text,carSaveTime text,carInfoFlag text NOT NULL);";
	/**
	 * 车辆跑车
	 */
	String carSports="Create  TABLE if not exists carSports(_id integer PRIMARY KEY AUTOINCREMENT,sportsRpmData text,sportsSpeedData text,sportsFuelConsumptionData text,sportsCoolantTemertureData text,sportsAccelerationData text,sportsRpmValue text,sportsSpeedValue text,sportsFuelConsumptionValue text,sportsCoolantTemertureValue text,sportsAccelerationValue text,sportsRpmUnit text,sportsSpeedUnit text,sportsFuelConsumptionUnit text,sportsCoolantTemertureUnit text,sportsAccelerationUnit text,carSaveTime text,carInfoFlag text NOT NULL);";	
	
		
		/**
		 * 存储的车辆属性参数
		 */
	String carPropertyData = "Create  TABLE if not exists carPropertyData(_id integer PRIMARY KEY AUTOINCREMENT,propertyData1 text,propertyData2 text,propertyData3 text,propertyData4 text,propertyData5 text,propertyValue1 text,propertyValue2 text,propertyValue3 text,propertyValue4 text,propertyValue5 text,propertyUnit1 text,propertyUnit2 text,propertyUnit3 text,propertyUnit4 text,propertyUnit5 text,carSaveTime text,carInfoFlag text NOT NULL);";

	/**
	 * 故障标题
	 */
	String carDTCTitle = "Create  TABLE if not exists carDTCTitle(_id integer PRIMARY KEY AUTOINCREMENT,carDTCTitle text,carDTCEexplain text,carDTCType text,carCheckTime text,carInfoFlag text NOT NULL);";
	
	/**
	 * 当前故障状态
	 */
	String carDTC = "Create  TABLE if not exists carDTC(_id integer PRIMARY KEY AUTOINCREMENT,carDTCName text,carDTCExplain text,carDTCHelp,carDTCType text,carCheckTime text,carInfoFlag text NOT NULL);";
	
	/**
	 * 未决故障
	 */
	String carDTC1 = "Create  TABLE if not exists carDTC1(_id integer PRIMARY KEY AUTOINCREMENT,carDTCName text,carDTCExplain text,carDTCHelp,carDTCType text,carCheckTime text,carInfoFlag text NOT NULL);";
	/**
	 * 历史故障
	 */
	String carDTC2 = "Create  TABLE if not exists carDTC2(_id integer PRIMARY KEY AUTOINCREMENT,carDTCName text,carDTCExplain text,carDTCHelp,carDTCType text,carCheckTime text,carInfoFlag text NOT NULL);";
	/**
	 * 存储读取的冻结帧数据
	 */
	String carCheckFreezeFrame = "Create  TABLE if not exists carCheckFreezeFrame(_id integer PRIMARY KEY AUTOINCREMENT,checkUiItemFreezeFrameDataID text,checkUiItemFreezeFrameDataValues text,checkUiItemFreezeFrameDataUnit text,ecuIdTitle text,carCheckTime text,carInfoFlag text NOT NULL);";

	/**
	 * 存储读取的数据流数据
	 */
	String carCheckItemDataStream = "Create  TABLE if not exists carCheckItemDataStream(_id integer PRIMARY KEY AUTOINCREMENT,carCheckItemDataStreamName text,carCheckItemDataStreamValues text,carCheckItemDataStreamUnit text,ecuIdTitle text,carCheckTime text,carInfoFlag text NOT NULL);";

	/**
	 * MCU状态
	 */
	String mcu = "Create  TABLE if not exists mcu(_id integer PRIMARY KEY AUTOINCREMENT,mcuSucc text);";

	/**
	 * 存储检测到经纬度
	 */
	String geopoints = "Create  TABLE if not exists geopoints(_id integer PRIMARY KEY AUTOINCREMENT,latitude text,longitude text,carInfoFlag text NOT NULL,carSaveTime text);";
	
	/**
	 * 存储检测到经纬度(google)
	 */
	String googleGeopoints = "Create  TABLE if not exists googleGeopoints(_id integer PRIMARY KEY AUTOINCREMENT,latitude text,longitude text,carInfoFlag text NOT NULL,carSaveTime text);";

	/**
	 * 存储位置
	 */
	String location = "Create  TABLE if not exists location(_id integer PRIMARY KEY AUTOINCREMENT,location text);";
	/**
	 * 车辆路径
	 */
	String carPath ="Create  TABLE if not exists carPath(_id integer PRIMARY KEY AUTOINCREMENT,carStartTime text,carEndTime text,carDirveTime text,carDirveDistance text,carAverageFuelConsumption text,carAverageSpeed text,carSaveTime text,carInfoFlag text NOT NULL);";
	/**
	 * 性能测试
	 */
	String carPerformanceTestChart ="Create  TABLE if not exists carPerformanceTestChart(_id integer PRIMARY KEY AUTOINCREMENT,horizontalAxis text,verticalAxisSpeed text,verticalAxisRmp text,saveTimeID text,chartType integer,carInfoFlag text NOT NULL);";
	/**
	 * 性能测试
	 */
	String carPerformanceTestChartSaveTime ="Create  TABLE if not exists carPerformanceTestChartSaveTime(_id integer PRIMARY KEY AUTOINCREMENT,saveTimeID text,saveTime text,carInfoFlag text NOT NULL);";
	/**
	 * 导航数据
	 */
	String carNavigation ="Create  TABLE if not exists carNavigation(_id integer PRIMARY KEY AUTOINCREMENT,carNavigation text);";
	
	/**
	 * 存储相关用户信息
	 */
	String carUser="Create  TABLE if not exists carUser(_id integer PRIMARY KEY AUTOINCREMENT,connectionType text,wifiConnectionIp text,wifiConnectionPort text,languageType integer,defaultCarType integer,displayType text);";

	/**
	 * 自定义的显示参数
	 */
	String carCustomSetting1 = "Create  TABLE if not exists carCustomSetting1(_id integer PRIMARY KEY AUTOINCREMENT,carCustomSettingName1 text,carCustomSettingName2 text,carCustomSettingName3 text,carCustomSettingName4 text,carCustomSettingUnit1 text,carCustomSettingUnit2 text,carCustomSettingUnit3 text,carCustomSettingUnit4 text,carCustomSettingID1 text,carCustomSettingID2 text,carCustomSettingID3 text,carCustomSettingID4 text,carInfoFlag text NOT NULL);";

	/**
	 * 购买标志
	 */
	String inAppBillingFlag = "Create  TABLE if not exists inAppBillingFlag(_id integer PRIMARY KEY AUTOINCREMENT,elm327 text);";	
	
	/**
	 * 语言文件下载记录
	 */
	   String languageFile = "Create  TABLE if not exists languageFile(_id integer PRIMARY KEY AUTOINCREMENT, languageId integer NOT NULL,startPos integer, endPos integer, compeleteSize integer,url char,languageDownFlag integer NOT NULL);";
	
		/**
		 * 存储当前怠速模式标志
		 */
	String idlingModeFlag = "Create  TABLE if not exists idlingModeFlag(_id integer PRIMARY KEY AUTOINCREMENT,idlingModeFlag text);";
		
	/**
	 * 自定义的显示参数
	 */
	String carCustomItem = "Create  TABLE if not exists carCustomItem(_id integer PRIMARY KEY AUTOINCREMENT,carCustomSettingName text,carCustomSettingUnit text,carCustomSettingID text,carCustomItemFlag text,carInfoFlag text NOT NULL);";

	/**
	 * 行驶时间
	 */
	String driveTime = "Create  TABLE if not exists driveTime(_id integer PRIMARY KEY AUTOINCREMENT,startTime text,endTime text default '0');";

	/**
	 * Passes name, factory and version straight to SQLiteOpenHelper; nothing is opened here, and
	 * onCreate or onUpgrade run only when the first getReadableDatabase or getWritableDatabase
	 * call opens the file.
	 */
	public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only for a database file with no schema version yet; SQLiteOpenHelper wraps it in a
	 * transaction, so if one CREATE fails none of the tables is kept.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		creatTable(db);
	}

	/**
	 * Does not migrate: any version increase drops and recreates, so every stored row is lost,
	 * e.g. opening a version 1 file with version 2 leaves carInfo, carUser and the rest empty.
	 * dropTable must come first, because with "if not exists" a table that survived would keep its
	 * old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
		creatTable(db);
	}

	

	/**
	 * Public, so it can be run again on an open database, where it only adds missing tables. The
	 * order of the statements has no effect, because no table declares a foreign key or refers to
	 * another.
	 */
	public void creatTable(SQLiteDatabase db) {
		db.execSQL(carInfo);
		// carSettingUnit, like mcu, location, carNavigation, carUser, inAppBillingFlag,
		// languageFile, idlingModeFlag and driveTime, has no carInfoFlag column.
		db.execSQL(carSettingUnit);
		db.execSQL(carSetting);
		// carRapid, carCruise, carSports and carPropertyData store a Data, Value and Unit column
		// per item plus carSaveTime, all as text, so numbers read back from them come out as
		// strings.
		db.execSQL(carRapid);
		db.execSQL(carCruise);
		db.execSQL(carSports);
		db.execSQL(carPropertyData);
		db.execSQL(carRapidSeting);
		db.execSQL(carCruiseSeting);
		db.execSQL(carSportsSeting);
		db.execSQL(carPropertySeting);
		// Only carCustomSetting1 is created; the carCustomSetting2 to 4 names appear in dropTable
		// alone.
		db.execSQL(carCustomSetting1);
		db.execSQL(carDTCTitle);
		// carDTC, carDTC1 and carDTC2 share one column layout; their carDTCHelp column has no
		// declared type, so SQLite stores each value as given, with no conversion.
		db.execSQL(carDTC);
		db.execSQL(carDTC1);
		db.execSQL(carDTC2);
		db.execSQL(carCheckFreezeFrame);
		db.execSQL(carCheckItemDataStream);
		// mcu, location, carNavigation, inAppBillingFlag and idlingModeFlag each hold only _id and
		// one text column.
		db.execSQL(mcu);
		// geopoints and googleGeopoints share one layout; latitude and longitude are text, so
		// ORDER BY or comparisons on them work on strings, e.g. "10.5" sorts before "9.1".
		db.execSQL(geopoints);
		db.execSQL(googleGeopoints);
		db.execSQL(location);
		db.execSQL(carPath);
		// chartType is the only integer column besides _id; saveTimeID is text both here and in
		// carPerformanceTestChartSaveTime.
		db.execSQL(carPerformanceTestChart);
		db.execSQL(carPerformanceTestChartSaveTime);
		db.execSQL(carNavigation);
		db.execSQL(carUser);
		db.execSQL(inAppBillingFlag);
		// url is declared char, which SQLite treats as text with no length limit; languageId and
		// languageDownFlag are NOT NULL, so an insert must give both.
		db.execSQL(languageFile);
		db.execSQL(idlingModeFlag);
		db.execSQL(carCustomItem);
		// endTime defaults to the text "0" when an insert leaves it out, while startTime has no
		// default and stays NULL.
		db.execSQL(driveTime);
	}

	
	/**
	 * Uses "if exists", so absent names are skipped without error. It lists 40 names: the 32 that
	 * creatTable makes plus eight it never creates. A table added to creatTable but not here would
	 * keep its old columns across onUpgrade.
	 */
	public void dropTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists carInfo");
		// carParametersSetting is another name with no matching CREATE in this class.
		db.execSQL("drop table if exists carParametersSetting");
		db.execSQL("drop table if exists carSettingUnit");
		db.execSQL("drop table if exists carSetting");
		db.execSQL("drop table if exists carRapid");
		db.execSQL("drop table if exists carCruise");
		db.execSQL("drop table if exists carSports");
		db.execSQL("drop table if exists carPropertyData");
		db.execSQL("drop table if exists carRapidSeting");
		db.execSQL("drop table if exists carCruiseSeting");
		db.execSQL("drop table if exists carSportsSeting");
		db.execSQL("drop table if exists carPropertySeting");
		// carCustomSetting2, 3 and 4 are dropped here but created nowhere in this class.
		db.execSQL("drop table if exists carCustomSetting1");
		db.execSQL("drop table if exists carCustomSetting2");
		db.execSQL("drop table if exists carCustomSetting3");
		db.execSQL("drop table if exists carCustomSetting4");
		db.execSQL("drop table if exists carDTCTitle");
		db.execSQL("drop table if exists carDTC");
		db.execSQL("drop table if exists carDTC1");
		db.execSQL("drop table if exists carDTC2");
		db.execSQL("drop table if exists carCheckFreezeFrame");
		db.execSQL("drop table if exists carCheckItemDataStream");
		// carCheckInfo, carCheckMode6Test, carCheckOxygenSensor and carCheckPrepare are likewise
		// only dropped; these lines do nothing when the tables are absent.
		db.execSQL("drop table if exists carCheckInfo");
		db.execSQL("drop table if exists carCheckMode6Test");
		db.execSQL("drop table if exists carCheckOxygenSensor");
		db.execSQL("drop table if exists carCheckPrepare");
		db.execSQL("drop table if exists mcu");
		db.execSQL("drop table if exists geopoints");
		db.execSQL("drop table if exists googleGeopoints");
		db.execSQL("drop table if exists location");
		db.execSQL("drop table if exists carPath");
		db.execSQL("drop table if exists carPerformanceTestChart");
		db.execSQL("drop table if exists carPerformanceTestChartSaveTime");
		db.execSQL("drop table if exists carNavigation");
		db.execSQL("drop table if exists carUser");
		db.execSQL("drop table if exists inAppBillingFlag");
		db.execSQL("drop table if exists languageFile");
		db.execSQL("drop table if exists idlingModeFlag");
		db.execSQL("drop table if exists carCustomItem");
		db.execSQL("drop table if exists driveTime");
	}

}
