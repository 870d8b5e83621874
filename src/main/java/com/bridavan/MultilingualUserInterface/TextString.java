/*
 * Holds the program's user-facing labels, messages and unit strings as public static fields and
 * fills them all from lookup tables in one pass. initTextString reads each value by a fixed key
 * made of six comma-separated hex tokens. Most keys go through
 * DataBaseBin.searchText(...).textORhelp(), data-stream keys go through
 * DataBaseBin.searchDS(...).dsName() or .dsUnit(), and a few come straight from
 * OBDReadAllData.dpDataBaseText. Some fields copy a value loaded earlier in the same pass, so the
 * order of assignments matters. Until initTextString runs, fields hold null or their initializer
 * values.
 */
package com.bridavan.MultilingualUserInterface;

import com.ralmezo.ui.OBDReadAllData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Never needs an instance, since every member is static. The fields are public and not final, so
 * other code can read them and can also overwrite them. Within this class, only initTextString
 * assigns them after class loading.
 */
public class TextString {
	/**
	 * Connection-mode labels, each loaded by its own searchText key near the top of
	 * initTextString.
	 */
	public static String KWP_ADDR_MODE;
	public static String KWP_PLUSE_MODE;
	public static String ISO_MODE;
	public static String VPW_MODE;
	public static String PWM_MODE;
	public static String CAN;
	public static String YES;
	public static String NO;
	public static String INVALID;
	
	/**
	 * Loaded on its own just after the mode labels.
	 */
	public static String connAbort_reConn;

	/**
	 * Fourteen labels, from toyota_ISO to VW_KWP2000. Each is loaded from a key that differs from
	 * its neighbours only in the last token, counting up from 0x01 to 0x0E in declaration order.
	 */
	public static String toyota_ISO;
	public static String toyota_KWP;
	public static String toyota_KWP_9600;
	public static String honda_ISO_9600;
	public static String honda_ISO_10400;
	public static String nissan_KWP;
	public static String suzuki_KWP_ADDR;
	public static String suzuki_KWP_FAST;
	public static String BMW_9600_mode2;
	public static String BMW_9600_mode3;
	public static String Daihatsu_10400;
	public static String Opel_KWP_10400;
	public static String VW_CAN;
	public static String VW_KWP2000;


	/**
	 * Download and file-saving messages, filled by searchText keys in the block right after the
	 * vehicle-specific labels.
	 */
	public static String	download;
	public static String	downloadAgain;
	public static String	createDirError;
	public static String	saveFileError;
	public static String	dataError;
	public static String	noInternet;
	public static String	downloadFail;
	public static String	downloadOk;
	
	/**
	 * Storage messages, loaded from keys that continue the sequence used by the vehicle-specific
	 * labels (0x10 to 0x12 in the last token).
	 */
	public static String	noSdCard;
	public static String	noMoreMemory;
	public static String	noMoreSdCardSize;

	/**
	 * These three continue that same key sequence (0x13 to 0x15).
	 */
	public static String HUDMODE1;
	public static String HUDMODE2;
	public static String EDITMODE_ITEMNUM;
	
	public static String chooseConnectMode;
	public static String bluetooth;
	public static String wifi;
	/**
	 * Unlike most labels, this one is read from OBDReadAllData.dpDataBaseText and stored exactly
	 * as that lookup returns it, with no textORhelp step.
	 */
	public static String btPairPrompt;
	public static String demo;
	public static String save;
	public static String cancle;
	/**
	 * Fields with a new String() initializer are empty but non-null before initTextString runs,
	 * unlike the uninitialized fields, which start as null.
	 */
	public static String ok = new String();
	public static String petrol= new String();
	public static String diesel= new String();
	public static String performanceMode;
	public static String checkAll;
	public static String checkInverse;
	public static String connect;
	public static String diagnostics;
	public static String myDashBoard;
	public static String test;
	public static String setting;
	public static String history;
	public static String idleMode;
	public static String cruiseMode;
	public static String sportMode;
	public static String troubleCode;
	public static String liveData;
	public static String freezeFrame;
	public static String readinessTest;
	public static String vehicleInformation;
	public static String oxygenSensorTest;
	public static String onBoardMonitorTest;
	public static String componetTest;
	public static String clearDtcCompleted;
	public static String clearDtcFiled;
	public static String arleamValue;
	public static String info = new String();
	/**
	 * Stays null until initTextString runs. Each call then replaces it with a new empty ArrayList,
	 * and nothing in this class adds names to it, so any filling happens elsewhere. Code that kept
	 * a reference to the old list keeps that list, not the new one.
	 */
	public static List<String> mListNames;
	public static String unit;
	public static String temperatureUnit;
	public static String  distanceUnit;
	public static String speedUnit;
	public static String fuelUnit;
	public static String fuelConsumptionUnit;
	public static String torqueUnit;
	public static String horsePowerUnit;
	public static String alarm;
	public static String  overSpeedAlarm;
	public static String fatigueDriveAlarm;
	public static String coolantOverTempAlarm;
	public static String configureMyDashboard;
	public static String parameter;
	public static String totalWeight;
	public static String fuelConsumpCoefficient;
	public static String speedCoefficient;
	public static String L_100Km;
	public static String fahrenheit;
	public static String celsius;
	public static String Km_h;
	public static String Mile_h;
	public static String Km;
	public static String Mile;
	public static String mile_gal_US;
	public static String mile_gal_UK;
	public static String Litre;
	public static String Gallon_US;
	public static String Gallon_UK;
	public static String Nm;
	public static String kg_m;
	public static String lb_ft;
	public static String PS;
	public static String hp;
	public static String ON;
	public static String OFF;
	/**
	 * Unlike the fields around it, ONid and OFFid hold lookup keys, not display text. They match
	 * the keys used to load ON and OFF, so the key and its text stay paired.
	 */
	public static String ONid;
	public static String OFFid;
	public static String totalWeightExplain;
	public static String 	fuelConsumpCoefficientExplain;
	public static String 	speedCoefficientExplain;
	public static String 	prompt;
	public static String 	tapViewToEdit;
	public static String vehicleManager;
	public static String N_A;
	public static String unitSystem;
	public static String metricUnitSystem;
	public static String ukUnitSystem;
	public static String usUnitSystem;
	public static String weightUnit;
	public static String pressureUnit;
	public static String kpa;
	public static String PSI;

	public static String 	startSpeed;
	public static String 	inputStartSpeed;
	/**
	 * Not looked up separately. initTextString copies the label already loaded into Km_h.
	 */
	public static String 	testSpeedUnit;
	public static String 	endSpeed;
	public static String 	inputEndSpeed;
	public static String 	inputStartEndSpeed;
	public static String 	speed;
	public static String 	distance;
	/**
	 * Also copies: testDistanceUnit takes the Km label, and testTimeUnit is the fixed literal "s",
	 * which no language lookup changes.
	 */
	public static String	testDistanceUnit;
	public static String 	testTimeUnit;
	/**
	 * Looked up during initTextString by the same kind of searchText key as the other test labels.
	 */
	public static String 	time = new String();
	public static String result;
	public static String acceDeceTest = new String();
	public static String zeroTo400AcceTest = new String();
	public static String share;
	public static String	shareFailed;
	public static String	shareSucc;
	public static String sending;
	public static String mailSendFailure;
	public static String mailSentSuccessfully;
	public static String  mailSendPrompt;
	public static String receiver;
	public static String senderMail;
	public static String subject;
	public static String opinion;
	public static String selectComplaint;
	public static String selectAttachments;
	public static String downloadWechat;
	
	/**
	 * Loaded as the unit of a data-stream entry via searchDS(...).dsUnit(). rpmUnit and the later
	 * sports and property rpm units repeat this value.
	 */
	public static String rpm;
	public static String engineSpeed= new String();
	public static String rpmUnit;
	public static String controlVoltageUnit;
	public static String InsFuelConsumpStatic;
	public static String InsFuelConsumpStaticUnit = new String();
	public static String coolantTemperture;
	/**
	 * Loaded from the same data-stream key as controlVoltageUnit, so the two always end up with
	 * the same unit string.
	 */
	public static String V;
	public static String coolantTempertureUnit = new String();
	public static String massAirFlowUnit= new String();
	public static String ignitionTimingUnit= new String();
	public static String speedDS;
	public static String notSupported = new String();
	public static String noDataStreamDataExist = new String();
	
	/**
	 * cruiseSpeedUnit, continuousRunningMileageUnit and averageSpeedUnit copy the Km_h and Km
	 * labels. The names and the other units come from searchDS entries, and avgFuelConsumpUnit
	 * copies L_100Km.
	 */
	public static String cruiseSpeedUnit;
	public static String travelTime;
	public static String  travelTimeUnit;
	public static String continuousRunningMileage;
	public static String  continuousRunningMileageUnit;
	public static String averageSpeed;
	public static String averageSpeedUnit;
	public static String avgFuelConsump;
	public static String avgFuelConsumpUnit;
	
	/**
	 * Apart from sportsAccelerationUnit, the literal "m/s2", every field here copies a value
	 * loaded earlier: engineSpeed, rpm, Km_h, L_100Km and celsius.
	 */
	public static String	sportsRpm;
	public static String	sportsRpmUnit;
	public static String	sportsSpeedUnit;
	public static String	sportsFuelConsumptionUnit;
	public static String	sportsAccelerationUnit;
	public static String	sportsCoolantTemertureUnit;
	
	/**
	 * All copies of earlier-loaded labels except propertyKwUnit, which has its own searchDS
	 * lookup.
	 */
	public static String	propertyRpmUnit;
	public static String	propertySpeedUnit;
	public static String	propertyNmUnit;
	public static String	propertyKwUnit;
	public static String	propertyPsUnit;
	
	public static String	aboutURL = new String();
	/**
	 * About-screen, version and update texts, each loaded by its own searchText key in
	 * initTextString.
	 */
	public static String	aboutTitle;
	public static String	aboutiOBD2Info;
	public static String	aboutBuyiOBD2;
	public static String	aboutBuyELM327;
	public static String	aboutUS;
	public static String	opinionsFeedback;
	public static String	version;
	public static String	isDeleHistory;
	public static String	aboutSerialNumberName;
	public static String	aboutHardwareNumberName;
	public static String	aboutSoftwareNumberName;
	public static String	progressDialogInfo;
	public static String	checkUpdate;
	public static String	checking;
	public static String	wheelpath;
	public static String	isOnWheelpath;
	public static String	softUpdate;
	public static String	currentVersion;
	public static String	noneedUpdate;
	public static String	haveNewVersion;
	public static String	isUpdate;
	public static String	versionUpdate;
	public static String	notUpdate;
	public static String	downloading;
	public static String	downloadFailed;
	public static String	startTime;
	public static String	endTime;
	public static String	checkNet;
	public static String	getVersionError;
	public static String	start;
	public static String	pause;
	public static String	languageSelect;
	/**
	 * readFaultCodeTitle and readFaultCode1 are loaded from the same key, so they always carry the
	 * same text.
	 */
	public static String	readFaultCodeTitle;
	public static String	readFaultCode1;
	public static String	readFaultCode2;
	public static String	readFaultCode3;
	public static String	readFaultCode4;
	public static String	readFaultBootm;
	
	public static String	chart= new String();
	public static String	noHistory;
	public static String	edit;
	public static String	newCar;
	public static String	reset;
	public static String	iOBD2;
	public static String	mExit;
	public static String	pressAgainExit;
	public static String	mAbout;
	public static String	done;
	public static String	Logo= new String();
	public static String	input;
	public static String	connectionPromt;
	public static String	gpsSucces;
	public static String	gpsFaile;
	public static String	communicationFailure;
	public static String	connectionFailure;
	public static String	pleasePair = new String();
	public static String	del;
	public static String	updating= new String();
	public static String	OBDname= new String();
	public static String	m1;
	public static String	m2;
	public static String	reading;
	public static String	connectionMode;
	public static String	help;
	public static String	selectDSitem;
	public static String	supportedAndComplete;
	public static String	supportedAndIncomplete;
	public static String	unsupported;
	public static String	vehicle;
	public static String	displacement;
	public static String	engine;
	public static String	hardware;
	public static String	Km_L;
	public static String	Kg;
	public static String	pound;
	public static String	vehicleModel;
	public static String	series;
	public static String	year;
	public static String	inputModel;
	public static String	pair;
	public static String	connectionSuccessful;
	public static String	vehicleSelection;
	public static String	addVehicle;
	public static String	deling;
	public static String	gotoVehicleManagement;
	public static String	unConnectionAttention;
	public static String	btProtocol1;
	public static String	btProtocol2;
	public static String	wifiProtocol1;
	public static String	wifiProtocol2;
	public static String	customMode;
	public static String	wifiProtocol;
	public static String	connectingBT;
	public static String	connectingWiFi;
	public static String	connectToOBDHardWare;
	/**
	 * A fixed literal that initTextString does not look up, so it does not change with the loaded
	 * text.
	 */
	public static String	m1Japan = "iOBD2 mini JAPAN";
	public static String	bluetooth4;
	public static String	notSupportBT;
	public static String	notSupportBLE;
	public static String	unknownDevice;
	public static String	bleScan;
	public static String	enteringSystem;
	public static String	enteringSystemFail;
	public static String	hardwareType;
	public static String	softShare;
	public static String	pleaseChoose;
	public static String	START_SCAN;
	/**
	 * These three are fixed literals that initTextString never reassigns, so their text stays the
	 * same whatever the lookups return.
	 */
	public static String	navigation = "导航";
	public static String	ratio = "比率";
	public static String	equallyDivide = "等分";
	
	/**
	 * Assigns the fields one after another inside a single try block, mostly in declaration order,
	 * with a few out of order (m1, m2, languageSelect). One or more of the lookups declares
	 * UnsupportedEncodingException. If one throws, the remaining assignments are skipped: fields
	 * set before the failure hold new values, and later ones keep whatever they held before the
	 * call. Other exceptions are not caught here and reach the caller. Calling again repeats every
	 * lookup and overwrites every field assigned here.
	 */
	public static void initTextString(){
		try{
			// The pattern for most fields: searchText finds the entry for the key, and the string
			// its textORhelp() returns becomes the field value. The key text must match the lookup
			// table exactly, so a mistyped token gives a different or missing entry.
			KWP_ADDR_MODE = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x08").textORhelp();
			KWP_PLUSE_MODE = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x09").textORhelp();
			ISO_MODE = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x07").textORhelp();
			VPW_MODE = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x05").textORhelp();
			PWM_MODE = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x06").textORhelp();
			CAN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x01").textORhelp();
			INVALID = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x2A").textORhelp();	
			YES = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x04").textORhelp();
			NO = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x03").textORhelp();
			NO = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x99").textORhelp();	
			
			
			// Loaded between the mode labels and the vehicle-specific labels.
			connAbort_reConn = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x87").textORhelp();
			
			// These fourteen keys count up by one in the last token, from 0x01 to 0x0E, matching
			// the field order above. Inserting a label means choosing a key that fits this run.
			toyota_ISO  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x01").textORhelp();
			toyota_KWP  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x02").textORhelp();
			toyota_KWP_9600  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x03").textORhelp();
			honda_ISO_9600  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x04").textORhelp();
			honda_ISO_10400  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x05").textORhelp();
			nissan_KWP  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x06").textORhelp();
			suzuki_KWP_ADDR  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x07").textORhelp();
			suzuki_KWP_FAST  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x08").textORhelp();
			BMW_9600_mode2  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x09").textORhelp();
			BMW_9600_mode3  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0A").textORhelp();
			Daihatsu_10400  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0B").textORhelp();
			Opel_KWP_10400  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0C").textORhelp();
			VW_CAN  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0D").textORhelp();
			VW_KWP2000  = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x0E").textORhelp();

			
			// Download messages, each read with the same searchText pattern.
			download  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xAA").textORhelp();
			downloadAgain  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xAB").textORhelp();
			createDirError  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xAC").textORhelp();
			saveFileError  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xAA").textORhelp();
			dataError  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xAE").textORhelp();
			noInternet  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xC4").textORhelp();
			downloadFail  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xB9").textORhelp();
			downloadOk  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xBA").textORhelp();

			// Key sequence continues from the vehicle-specific block (0x10 to 0x12), then 0x13 to
			// 0x15 below.
			noSdCard = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x10").textORhelp();
			noMoreMemory = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x11").textORhelp();
			noMoreSdCardSize = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x12").textORhelp();
			
			HUDMODE1 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x13").textORhelp();
			HUDMODE2 = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x14").textORhelp();
		
			EDITMODE_ITEMNUM = DataBaseBin.searchText("0x00,0x00,0x01,0x00,0x00,0x15").textORhelp();
			
			// Read directly from OBDReadAllData.dpDataBaseText instead of DataBaseBin, so it
			// depends on that table already holding this key when initTextString runs.
			btPairPrompt = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x2D");

			chooseConnectMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0A").textORhelp();
			bluetooth = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0C").textORhelp();
			wifi = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0D").textORhelp();
			
			// Another direct dpDataBaseText read, placed among the searchText lookups.
			demo = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x34");
			save = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD4").textORhelp();
			
			cancle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x66").textORhelp();
			
			
			// Overwrites the empty initializer of ok. If an earlier lookup throws, ok stays empty,
			// not null.
			ok = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x65").textORhelp();
			petrol = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2C").textORhelp();
			diesel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2D").textORhelp();
			performanceMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1D").textORhelp();
			checkAll = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x29").textORhelp();
			checkInverse = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2A").textORhelp();
			connect = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x79").textORhelp();
			diagnostics = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x78").textORhelp();
			myDashBoard = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x76").textORhelp();
			test = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x77").textORhelp();
			setting = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7A").textORhelp();
			history = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCC").textORhelp();
			idleMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7B").textORhelp();
			cruiseMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7C").textORhelp();
			sportMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7D").textORhelp();
			// These keys differ in the fifth token (0x10, 0x12 to 0x18) rather than the last,
			// unlike the neighbouring labels.
			troubleCode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x10,0x00").textORhelp();
			liveData = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x12,0x00").textORhelp();
			freezeFrame = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x13,0x00").textORhelp();
			readinessTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x14,0x00").textORhelp();
			vehicleInformation = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x15,0x00").textORhelp();
			oxygenSensorTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x16,0x00").textORhelp();
			onBoardMonitorTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x17,0x00").textORhelp();
			componetTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x18,0x00").textORhelp();
			clearDtcCompleted = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x68").textORhelp();
			clearDtcFiled = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x69").textORhelp();
			arleamValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCB").textORhelp();

			
			// info is reset to a fresh empty string on every call, dropping any text other code
			// stored in it since the last call.
			info = new String();
			// Each call replaces mListNames with a new empty list, so names added since the
			// previous call are not carried over.
			mListNames=new ArrayList<String>();



			unit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAA").textORhelp();
			temperatureUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAD").textORhelp();
			distanceUnit =DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAE").textORhelp();
			speedUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB9").textORhelp();
			fuelUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x20").textORhelp();
			fuelConsumptionUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xBA").textORhelp();
			torqueUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1E").textORhelp();
			horsePowerUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1F").textORhelp();
			alarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x80").textORhelp();
			overSpeedAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x81").textORhelp();
			fatigueDriveAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x82").textORhelp();
			coolantOverTempAlarm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x84").textORhelp();
			configureMyDashboard = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE3").textORhelp();
			parameter = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE0").textORhelp();
			totalWeight = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1B").textORhelp();
			fuelConsumpCoefficient = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE2").textORhelp();
			speedCoefficient = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x18").textORhelp();
			// L_100Km, celsius, Km_h and Km must be loaded here, before the lines further down
			// that copy them. If these moved below those copies, the copies would take null or
			// stale values.
			L_100Km = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x06").textORhelp();
			fahrenheit = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x03").textORhelp();
			celsius = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x02").textORhelp();
			Km_h = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x04").textORhelp();
			Mile_h = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x05").textORhelp();
			Km = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x00").textORhelp(); 	
			Mile = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x01").textORhelp();
			mile_gal_US = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x0B").textORhelp();
			mile_gal_UK = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x0D").textORhelp();
			Litre = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x21").textORhelp();
			Gallon_US = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x22").textORhelp();
			Gallon_UK = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x23").textORhelp();
			// Nm and PS are copied later into propertyNmUnit and propertyPsUnit, so they also have
			// to be loaded before those lines.
			Nm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x24").textORhelp();
			kg_m = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x25").textORhelp();
			lb_ft = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x26").textORhelp();
			PS = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x27").textORhelp();
			hp = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x28").textORhelp();
			ON = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x08").textORhelp();
			
			// Loaded here, ahead of sportsRpmUnit and propertyRpmUnit, which copy this reference.
			// Strings are immutable, so the copies do not follow a later change to rpm until
			// initTextString runs again.
			rpm = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsUnit();
			
			OFF = DataBaseBin.searchText("0x00,0x00,0x00,0x02,0x00,0x07").textORhelp();
			// Both keys are repeated literally from the ON and OFF lookups above. Changing one of
			// those lookups without changing these would break the pairing.
			ONid = "0x00,0x00,0x00,0x02,0x00,0x08";
			OFFid="0x00,0x00,0x00,0x02,0x00,0x07";
			totalWeightExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x1C").textORhelp();
			fuelConsumpCoefficientExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE1").textORhelp();
			speedCoefficientExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x19").textORhelp();
			prompt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6F").textORhelp();
			tapViewToEdit= DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xDE").textORhelp();
			vehicleManager = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB7").textORhelp();
			N_A = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x2A").textORhelp();
			unitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x73").textORhelp();
			metricUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x74").textORhelp();
			ukUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x75").textORhelp();
			usUnitSystem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x76").textORhelp();
			weightUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x42").textORhelp();
			pressureUnit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x47").textORhelp();
			kpa = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x48").textORhelp();
			PSI = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x49").textORhelp();
			// Loads the start and end speed prompts, each through its own searchText key.
			startSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8B").textORhelp();
			inputStartSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8A").textORhelp();
			// Km_h was assigned above, so this copies the loaded label. Km_h is never reassigned
			// in between, so the copy matches it until the next call.
			testSpeedUnit = Km_h;
			endSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8D").textORhelp();
			inputEndSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8C").textORhelp();
			inputStartEndSpeed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x94").textORhelp();
			speed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x90").textORhelp();
			distance = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x91").textORhelp();
			time = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x92").textORhelp();
			// Copies Km, loaded above. The time unit on the next line is a literal and is not
			// localized.
			testDistanceUnit = Km;
			testTimeUnit = "s";
			result = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8F").textORhelp();
			acceDeceTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7E").textORhelp();
			zeroTo400AcceTest = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x7F").textORhelp();
			// Share and mail texts, each loaded by its own searchText key.
			share = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8F").textORhelp();
			shareFailed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x92").textORhelp();
			shareSucc = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x91").textORhelp();
			sending = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xF1").textORhelp();
			mailSendFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0F").textORhelp();
			mailSentSuccessfully = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x0E").textORhelp();
			mailSendPrompt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x92").textORhelp();
			receiver = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x94").textORhelp();
			senderMail = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x95").textORhelp();
			subject = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x96").textORhelp();
			opinion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x09").textORhelp();
			selectComplaint = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x12").textORhelp();
			selectAttachments = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x97").textORhelp();
			// Another direct dpDataBaseText read, with no textORhelp step.
			downloadWechat= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x3A");
			
			// searchDS returns one entry per data-stream key. dsName() gives its label and
			// dsUnit() its unit, so engineSpeed and rpmUnit come from the same entry, looked up
			// twice.
			engineSpeed = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsName();
			rpmUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0C").dsUnit();
			controlVoltageUnit =  DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x42").dsUnit();
			// Name and unit from one searchDS entry, looked up twice with the same key.
			InsFuelConsumpStatic =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x00").dsName();
			InsFuelConsumpStaticUnit =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x00").dsUnit();
			coolantTemperture =DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x05").dsName();
			// Same key and accessor as controlVoltageUnit, so V holds the same string.
			V = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x42").dsUnit();
			coolantTempertureUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x05").dsUnit();
			massAirFlowUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x10").dsUnit();
			ignitionTimingUnit = DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0E").dsUnit();
			speedDS =DataBaseBin.searchDS("0x00,0x00,0x00,0x00,0x00,0x0D").dsName();
			
			// From here on, several fields copy labels loaded earlier instead of looking them up.
			// Each copy takes the value the source field holds at this point in the call.
			cruiseSpeedUnit = Km_h;
			travelTime =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x02").dsName();
			travelTimeUnit =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x02").dsUnit();
			continuousRunningMileage =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x04").dsName();
			continuousRunningMileageUnit = Km;
			averageSpeed =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x03").dsName();
			averageSpeedUnit = Km_h;
			avgFuelConsump =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x01").dsName();
			avgFuelConsumpUnit =L_100Km;
			// engineSpeed was set at the start of the searchDS block above. Moving this line ahead
			// of it would copy the value from the previous call, or null on the first call.
			sportsRpm =engineSpeed;
			sportsRpmUnit =rpm;
			sportsSpeedUnit =Km_h;
			sportsFuelConsumptionUnit =L_100Km;
			// A fixed literal, not taken from the lookup tables.
			sportsAccelerationUnit = "m/s2";
			sportsCoolantTemertureUnit =celsius;
			propertyRpmUnit =rpm;
			propertySpeedUnit =Km_h;
			propertyNmUnit =Nm;
			// The only property unit with its own searchDS lookup. The rest copy rpm, Km_h, Nm and
			// PS.
			propertyKwUnit =DataBaseBin.searchDS("0x00,0x00,0x00,0x02,0x00,0x07").dsUnit();
			propertyPsUnit =PS;
			
			
			// Fault-code screen texts. The four numbered lines use keys 0x9A, 0x9C, 0x9B and 0x9D,
			// which are not in field order.
			readFaultCodeTitle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
			readFaultCode1 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
			readFaultCode2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9C").textORhelp();
			readFaultCode3 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9B").textORhelp();
			readFaultCode4 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9D").textORhelp();
			readFaultBootm = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x64").textORhelp();
			
			// Messages for unsupported items and for an empty data stream.
			notSupported=DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x16").textORhelp();
			noDataStreamDataExist=DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x1a").textORhelp();

			// Vehicle, history, menu and connection messages, each through searchText.
			noHistory = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD9").textORhelp();
			edit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD7").textORhelp();
			newCar = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD6").textORhelp();
			reset = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD8").textORhelp();
			iOBD2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x74").textORhelp();
			mExit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x15").textORhelp();
			pressAgainExit = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x98").textORhelp();
			mAbout = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x14").textORhelp();
			done = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA6").textORhelp();
			input = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x8E").textORhelp();
			connectionPromt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA0").textORhelp();
			gpsSucces = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8D").textORhelp();
			gpsFaile = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8E").textORhelp();
			communicationFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x70").textORhelp();
			connectionFailure = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x86").textORhelp();
			// Read straight from dpDataBaseText like btPairPrompt, not through DataBaseBin.
			del = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x0d");
			
			// About-screen labels, each looked up with its own searchText key.
			aboutTitle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB8").textORhelp();
			aboutiOBD2Info = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB6").textORhelp();
			aboutBuyiOBD2 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xE5").textORhelp();
			aboutBuyELM327 = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x68").textORhelp();
			aboutUS = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xB5").textORhelp();
			opinionsFeedback = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x08").textORhelp();
			version = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6D").textORhelp();
			isDeleHistory = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8B").textORhelp();
			
			// Captions for the serial, hardware and software numbers, on consecutive keys 0xA3 to
			// 0xA5.
			aboutSerialNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA3").textORhelp();
			aboutHardwareNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA4").textORhelp();
			aboutSoftwareNumberName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA5").textORhelp();
		
			// Progress, update-check and download messages used around version checking.
			progressDialogInfo = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6B").textORhelp();
			checkUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7C").textORhelp();
			checking = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7D").textORhelp();
			wheelpath = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x40").textORhelp();
			isOnWheelpath = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7E").textORhelp();
			softUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x7F").textORhelp();
			currentVersion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x80").textORhelp();
			noneedUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x81").textORhelp();
			haveNewVersion = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x82").textORhelp();
			isUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x83").textORhelp();
			versionUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x5F").textORhelp();
			notUpdate = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x84").textORhelp();
			downloading = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x78").textORhelp();
			downloadFailed = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x87").textORhelp();
			startTime = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x85").textORhelp();
			endTime = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x86").textORhelp();
			checkNet = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xEB").textORhelp();
			getVersionError = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x88").textORhelp();
			start = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x93").textORhelp();
			pause = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x89").textORhelp();
			chart = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x8A").textORhelp();
			// Logo and OBDname are reset to fresh empty strings on each call, like info, dropping
			// anything other code put in them since the last call.
			Logo = new String();
			updating= DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x98").textORhelp();
			OBDname= new String();
			reading = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xC9").textORhelp();
			connectionMode = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x99").textORhelp();
			help = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x67").textORhelp();
			selectDSitem = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xAB").textORhelp();
			supportedAndComplete = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA7").textORhelp();
			supportedAndIncomplete = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA8").textORhelp();
			unsupported = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA9").textORhelp();
			vehicle = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD5").textORhelp();
			displacement = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD1").textORhelp();
			engine  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x2B").textORhelp();
			hardware  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x6C").textORhelp();
			
			// Unit labels loaded from keys of the same form as the earlier unit block (fourth
			// token 0x03).
			Km_L = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x08").textORhelp();
			Kg = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x1A").textORhelp();
			pound = DataBaseBin.searchText("0x00,0x00,0x00,0x03,0x00,0x1B").textORhelp();
			vehicleModel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xDA").textORhelp();
			series = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xCE").textORhelp();
			year = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD0").textORhelp();
			inputModel = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xD2").textORhelp();
			// From here, several texts are read from OBDReadAllData.dpDataBaseText. Their values
			// are stored as that table returns them.
			pair = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x2E");
			connectionSuccessful = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xB6").textORhelp();
			vehicleSelection = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6A").textORhelp();
			addVehicle  = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0xB1").textORhelp();
			deling = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x51");
			gotoVehicleManagement = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x54");
			unConnectionAttention= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x55");
			btProtocol1= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x56");
			btProtocol2= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x57");
			wifiProtocol1= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x58");
			wifiProtocol2= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x59");
			
			customMode = OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x02,0x00,0x5A");
			
			// wifiProtocol is a searchText lookup, while connectingBT and connectingWiFi below
			// read dpDataBaseText using keys of the searchText form (fourth token 0x00).
			wifiProtocol = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x6F").textORhelp();
			connectingBT= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x00,0x01,0x4A");
			connectingWiFi= OBDReadAllData.dpDataBaseText.get("0x00,0x00,0x00,0x00,0x01,0x4B");
			connectToOBDHardWare= DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x6C").textORhelp();
			// These keys start with a different first token (0x02) but are read with the same
			// searchText and textORhelp pattern.
			bluetooth4= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x29").textORhelp();
			notSupportBT= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2A").textORhelp();
			notSupportBLE= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2B").textORhelp();
			unknownDevice= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2C").textORhelp();
			// m1 is declared with the other short fields but only assigned here, near the end. A
			// failure in an earlier lookup leaves it unset.
			m1= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2D").textORhelp();
			bleScan= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2E").textORhelp();
			enteringSystem= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x2F").textORhelp();
			enteringSystemFail= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x30").textORhelp();
			hardwareType= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x31").textORhelp();		
			// languageSelect is declared among the update texts but loaded here, late in the
			// sequence.
			languageSelect= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x32").textORhelp();
			softShare= DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x01,0x59").textORhelp();		
			pleaseChoose= DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xDF").textORhelp();		
			// The last assignment. Only if every earlier lookup returns without throwing are all
			// the fields assigned in this call refreshed.
			m2= DataBaseBin.searchText("0x02,0x00,0x00,0x00,0x00,0x4B").textORhelp();	
		}
		catch ( UnsupportedEncodingException e)
        {
            // The exception is only printed and initTextString returns normally. The caller gets
            // no signal that loading stopped early, and the fields after the failing lookup keep
            // their earlier values.
            e.printStackTrace();
        }
	}

}
