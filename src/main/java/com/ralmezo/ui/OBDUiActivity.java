/*
 * Builds the app's main screen and drives the link to the car. onCreate loads the stored data,
 * writes the default rows on the first run, binds the floating window and, when no default car is
 * set, opens the car-info screen for a result. Each onResume reloads the user row and the units
 * into the statics and rebuilds the menu pages. A menu tap goes through onMenuItem, whose connect
 * choice runs openLink and the system entry on a worker thread while mProgressRunnable copies
 * EnterSystem.connectProgressBar into the state line every 300 ms. The outcome is shared through
 * CurrentData's flags and the broadcasts of OBDUIManager.setCarpath.
 */
package com.ralmezo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutActivity;
import com.bridavan.about.OBDAboutIOBD2Info;
import com.bridavan.about.OBDAboutSettingConnection;
import com.bridavan.adapter.OBDUiAdapter;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.check.ui.OBDCheckUiConnectionActivity;
import com.bridavan.check.ui.OBDCheckUiMainActivity;
import com.bridavan.comm.Device;
import com.bridavan.connect.type.BleConnector;
import com.bridavan.connect.type.BlueToothConnector;
import com.bridavan.floating.OBDBinderServiceObject;
import com.eldatro.chemi.check.ui.OBDChemiCheckActivity;
import com.eldatro.config.OBDConfig;
import com.bridavan.comm.socket.ManagerBlueTooth;
import com.bridavan.comm.socket.ManagerWifi;
import com.bridavan.connection.ui.OBDConnectionCarInfoSaveActivity1;
import com.bridavan.entity.CarGeoPoint;
import com.bridavan.entity.CarInfo;
import com.bridavan.entity.CarMyHDashBoardCruiseSetting;
import com.bridavan.entity.CarMyHDashBoardIdlingSetting;
import com.bridavan.entity.CarMyHDashBoardSportSetting;
import com.bridavan.graphic.ui.OBDGraphicActivity;
import com.bridavan.entity.CarSetting;
import com.bridavan.entity.CarSettingUnit;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.DiagnosticDS;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.util.OBDDataUtil;
import com.bridavan.entity.CarUser;
import com.bridavan.history.ui.OBDHistoryActivity;
import com.bridavan.mydashboard.ui.OBDDashboardActivity;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.setting.ui.OBDSettingActivity;
import com.bridavan.test.ui.OBDTestPerformanceActivity;
import com.bridavan.util.OBDFileManager;
import com.bridavan.util.OBDUtil;
import com.bridavan.widget.ScrollLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The main screen: the functions in pages of six, the link state, and the statics the rest of
 * the app reads.
 */
public class OBDUiActivity extends Activity {

	private static final String TAG = "OBDUiActivity";
	/**
	 * Request code for both ways into the car-info screen (first run and the connect dialog), so
	 * onActivityResult handles their results alike.
	 */
	private static final int CAR_INFO_REQUEST = 1;

	/**
	 * Taken from the application in onCreate and passed to OBDUtil.setScreenOrientation.
	 */
	public static double mScreenSize;
	/**
	 * A twelfth of the screen height; each menu cell gets three times this, e.g. 1920 px gives 160
	 * and cells of 480.
	 */
	public static int itemHeight;
	/**
	 * Full screen width, and on the next line a quarter of the screen height, both set in
	 * onCreate.
	 */
	public static int mGallreryWight;
	public static int mGallreryHeight;
	/**
	 * Log writer: it starts on log.txt, and connect() switches it to a file named from carTypes
	 * and time.
	 */
	public static OBDFileManager mFileManager;
	/** "0" Bluetooth, "1" Wi-Fi, "2" demo, "3" Bluetooth 4.0, as CarUser.connectionType. */
	public static String connectionFlag = "0";
	/**
	 * Car type and time of the default car, taken from its CarInfo row or from the car-info
	 * screen's result; connect() names its log file from them.
	 */
	public static String carTypes = "";
	public static String time = "";
	/**
	 * True when the link type is "2", in which case openLink opens no device.
	 */
	public static boolean isDemo;
	/** Cleared while a phone call pauses the charts, whose next resume then keeps them running. */
	public static boolean isResumeTelphone = true;
	public static boolean isPasueTelphone;
	public static boolean isBtConnected;
	public static boolean isChangeConnectType;
	public static boolean isPair;
	public static String[] mLanguageArray = new String[] { "English", "简体中文", "繁體中文" };
	/**
	 * The user row's default car, -1 while none is chosen; its string form is the carInfoFlag
	 * passed to the dashboard, test and graphic screens.
	 */
	public static int defaultCarType1 = -1;
	public static ArrayList<CarGeoPoint> mCarGeoPoints = new ArrayList<CarGeoPoint>();

	/**
	 * Set to this activity in onCreate; OBDUIManager.setCarpath sends nothing while it is null.
	 */
	private static Context mContext;

	private TextView mStateTv;
	private TextView mPageTv;
	/**
	 * Time of the last back press, for the two-second exit rule in onKeyDown.
	 */
	private long mExitTime;
	/**
	 * True from connect() until its worker thread ends; it blocks a second connect and keeps
	 * mProgressRunnable polling.
	 */
	private boolean isConnecting;
	private Handler mHandler = new Handler();
	private SharedPreferences mUpdatePrefs;
	/**
	 * Bound in onCreate and unbound in onDestroy.
	 */
	private OBDBinderServiceObject mFloating;

	public static Context getContext() {
		return mContext;
	}

	public static boolean isWifiConnection() {
		return "1".equals(connectionFlag);
	}

	public static void closeWifisocket() throws IOException {
		ManagerWifi.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, since OBDUIManager.setCarpath reaches the app through getContext().
		mContext = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenSize = ((OBDApplication) getApplication()).getmScreenSize();
		itemHeight = dm.heightPixels / 12;
		mGallreryWight = dm.widthPixels;
		mGallreryHeight = dm.heightPixels / 4;
		DebugInfo.debugLog(TAG, "my screen size is " + mScreenSize);

		// Opens the DAOs that the later steps read through OBDReadAllData.
		OBDReadAllData.readAllData(this);
		mFileManager = new OBDFileManager(this);
		mFileManager.outWriterInit("log.txt");
		try {
			Device.loadLower(this);
		} catch (IOException e) {
			DebugInfo.errorLog(TAG, "firmware " + e);
		}
		// Checked before readCarUser, which inserts the default row when none exists; checked
		// afterwards, the row would always be found and the defaults never written.
		boolean isFirstRun = OBDReadAllData.mCarUserDAO.findCarUser() == null;
		// Loads the texts in the user's language before writeDefaultSettings uses
		// TextString.celsius and before the menu is built.
		OBDUtil.readDataToMemory(this, readCarUser().getLanguageType());
		if (isFirstRun) {
			writeDefaultSettings();
		}
		try {
			OBDReadAllData.readCarIDTypeIconSets();
		} catch (UnsupportedEncodingException e) {
			DebugInfo.errorLog(TAG, "car types " + e);
		}

		OBDUtil.setScreenOrientation(this, mScreenSize);
		setContentView(R.layout.ui_main);
		mStateTv = (TextView) findViewById(R.id.tv_ui_state);
		mPageTv = (TextView) findViewById(R.id.tv_ui_page);
		// The link state line leads to the box's info once connected, and to the Wi-Fi
		// connection guide on the Wi-Fi link otherwise.
		mStateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CurrentData.isEnterSucc) {
					startActivity(new Intent(OBDUiActivity.this, OBDAboutIOBD2Info.class));
				} else if (isWifiConnection()) {
					startActivity(new Intent(OBDUiActivity.this, OBDAboutSettingConnection.class));
				}
			}
		});
		// The stored box type wins; with no stored value the current OBDConfig.hwType stays.
		OBDConfig.hwType = getSharedPreferences("hwType", MODE_PRIVATE).getInt("type", OBDConfig.hwType);
		mFloating = new OBDBinderServiceObject(this);
		mFloating.binder();
		mUpdatePrefs = getSharedPreferences("updateWifiIOBD2", MODE_PRIVATE);
		// Cleared while the app runs; onDestroy sets it again.
		mUpdatePrefs.edit().putBoolean("isExit", false).commit();
		// readCarUser has just set defaultCarType1; -1 means no car is chosen yet, so the car-info
		// screen opens and its result comes back to onActivityResult.
		if (defaultCarType1 == -1) {
			startActivityForResult(new Intent(this, OBDConnectionCarInfoSaveActivity1.class), CAR_INFO_REQUEST);
		}
	}

	/**
	 * Reads the link type and default car of the user row; the first run writes the default row.
	 */
	private CarUser readCarUser() {
		CarUser user = OBDReadAllData.mCarUserDAO.findCarUser();
		// A missing row is the first run: the new row starts on link type "2" with default Wi-Fi
		// settings, language 0 and no default car (-1).
		if (user == null) {
			user = new CarUser();
			user.setConnectionType("2");
			user.setWifiConnectionIp("192.168.0.10");
			user.setWifiConnectionPort("35000");
			user.setDisplayType("0");
			user.setLanguageType(0);
			user.setDefaultCarType(-1);
			OBDReadAllData.mCarUserDAO.insertCarUser(user);
		}
		// Copies the row into the statics on every call, so a link type or car changed on another
		// screen is seen on return.
		connectionFlag = user.getConnectionType();
		isDemo = "2".equals(connectionFlag);
		defaultCarType1 = user.getDefaultCarType();
		OBDUIManager.carInfoFlag = String.valueOf(defaultCarType1);
		CarInfo carInfo = new CarInfo();
		carInfo.setCarInfoFlag(OBDUIManager.carInfoFlag);
		// When no row matches the flag, carTypes, time and the engine values keep what they held
		// before.
		carInfo = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(carInfo);
		if (carInfo != null) {
			carTypes = carInfo.getCarTypes();
			time = carInfo.getTime();
			// the engine estimates air flow from the displacement and corrects fuel by the car's
			// fuel-consumption parameter
			DataStream_STD.displacement = Float.parseFloat(carInfo.getCarPaiLiang().replace("L", ""));
			CarSetting carSetting = new CarSetting();
			carSetting.setCarInfoFlag(OBDUIManager.carInfoFlag);
			carSetting = OBDReadAllData.mCarSettingDAO.findCarSetting(carSetting);
			if (carSetting != null) {
				// Read only when the car has a setting row; otherwise the previous adjustment
				// stays.
				DataStream_STD.fuelAdjustment = Float.valueOf(carSetting.getCarFuelConsumptionParameterValue());
			}
		}
		return user;
	}

	/**
	 * The first run's unit and alarm settings (metric, alarms off, PS), and the car and car setting
	 * rows with flag "1": the template that the car lists skip and the car-info screen copies to
	 * each new car.
	 */
	private void writeDefaultSettings() {
		CarInfo template = new CarInfo();
		template.setCarTypes("");
		// The template row gets flag "1" and an empty car type.
		template.setCarInfoFlag("1");
		OBDReadAllData.mCarInfoDAO.insertCarInfo(template);
		CarSettingUnit unit = new CarSettingUnit();
		unit.setCarTemperatureValue(TextString.celsius);
		unit.setCarMilesValue(OBDDataUtil.units[0]);
		unit.setCarSpeedValue(OBDDataUtil.units[1]);
		unit.setCarFuelOilValue(OBDDataUtil.units[2]);
		unit.setCarFuelConsumptionValue(OBDDataUtil.units[3]);
		unit.setCarWeightValue(OBDDataUtil.units[4]);
		// The horsepower and alarm fields hold id strings of the same six-byte form as the
		// dashboard items.
		unit.setCarHorsepowerValue("0x00,0x00,0x00,0x00,0x01,0x27");
		unit.setCarSpeedDriveAlarmValue("0x00,0x00,0x00,0x02,0x00,0x07");
		unit.setCarFatigueAlarmValue("0x00,0x00,0x00,0x02,0x00,0x07");
		unit.setCarWaterHighAlarmValue("0x00,0x00,0x00,0x02,0x00,0x07");
		OBDReadAllData.mCarSettingUnitDAO.insertCarSettingUnit(unit);
		CarSetting carSetting = new CarSetting();
		// A total weight of 1400 and factors of 1.0 for fuel and speed, each kept both as text and
		// as a number.
		carSetting.setCarTotalWeightValue("1400");
		carSetting.setCarTotalWeightParameter(1400);
		carSetting.setCarFuelConsumptionParameterValue("1.0");
		carSetting.setCarFuelConsumptionParameterParameter(1.0f);
		carSetting.setCarSpeedParameterValue("1.0");
		carSetting.setCarCarSpeedParameter(1.0f);
		carSetting.setCarInfoFlag("1");
		OBDReadAllData.mCarSettingDAO.insertCarSetting(carSetting);
		// The dashboard pages get their template rows under the same flag "1".
		writeDefaultDashboard();
	}

	/**
	 * The items of the idle, cruise and sport pages (flag "1"): data stream ids with their units.
	 */
	private void writeDefaultDashboard() {
		// Ids used on more than one page, defined once so the pages agree.
		String rpm = "0x00,0x00,0x00,0x00,0x00,0x0C";
		String speed = "0x00,0x00,0x00,0x00,0x00,0x0D";
		String coolant = "0x00,0x00,0x00,0x00,0x00,0x05";
		String fuel = "0x00,0x00,0x00,0x02,0x00,0x05";
		CarMyHDashBoardIdlingSetting idle = new CarMyHDashBoardIdlingSetting();
		idle.setCarInfoFlag("1");
		idle.setIdlingRpm(rpm);
		// Each item keeps the id twice, as its value and in its ID field, next to its unit.
		idle.setIdlingRpmID(rpm);
		idle.setIdlingRpmUnit("rpm");
		idle.setIdlingSpeed(speed);
		idle.setIdlingSpeedID(speed);
		idle.setIdlingSpeedUnit("km/h");
		idle.setIdlingVoltage("0x00,0x00,0x00,0x00,0x00,0x42");
		idle.setIdlingVoltageID("0x00,0x00,0x00,0x00,0x00,0x42");
		idle.setIdlingVoltageUnit("V");
		idle.setIdlingFuelConsumption(fuel);
		idle.setIdlingFuelConsumptionID(fuel);
		idle.setIdlingFuelConsumptionUnit("L/h");
		idle.setIdlingCoolantTemperture(coolant);
		idle.setIdlingCoolantTempertureID(coolant);
		idle.setIdlingCoolantTempertureUnit("°C");
		idle.setIdlingInletAirFlow("0x00,0x00,0x00,0x00,0x00,0x10");
		idle.setIdlingInletAirFlowID("0x00,0x00,0x00,0x00,0x00,0x10");
		idle.setIdlingInletAirFlowUnit("g/s");
		idle.setIdlingIgnitionAdvanceAngle("0x00,0x00,0x00,0x00,0x00,0x0E");
		idle.setIdlingIgnitionAdvanceAngleID("0x00,0x00,0x00,0x00,0x00,0x0E");
		idle.setIdlingIgnitionAdvanceAngleUnit("°");
		OBDReadAllData.mCarRapidDAOSeting.insertCarRapid(idle);
		CarMyHDashBoardCruiseSetting cruise = new CarMyHDashBoardCruiseSetting();
		cruise.setCarInfoFlag("1");
		// the cruise page's pointer is on a km/h face
		cruise.setCruiseRpm(speed);
		cruise.setCruiseRpmID(speed);
		cruise.setCruiseRpmUnit("km/h");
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
		CarMyHDashBoardSportSetting sports = new CarMyHDashBoardSportSetting();
		sports.setCarInfoFlag("1");
		sports.setSportsRpm(rpm);
		sports.setSportsRpmID(rpm);
		sports.setSportsRpmUnit("rpm");
		sports.setSportsSpeed(speed);
		sports.setSportsSpeedID(speed);
		sports.setSportsSpeedUnit("km/h");
		sports.setSportsFuelConsumption(fuel);
		sports.setSportsFuelConsumptionID(fuel);
		// Unlike the idle page, the sport page shows the same fuel id in L/100km.
		sports.setSportsFuelConsumptionUnit("L/100km");
		sports.setSportsCoolantTemerture(coolant);
		sports.setSportsCoolantTemertureID(coolant);
		sports.setSportsCoolantTemertureUnit("°C");
		sports.setSportsAcceleration("0x00,0x00,0x00,0x02,0x00,0x07");
		sports.setSportsAccelerationID("0x00,0x00,0x00,0x02,0x00,0x07");
		sports.setSportsAccelerationUnit("kW");
		OBDReadAllData.mCarSportsDAOSeting.insertCarSports(sports);
	}

	/**
	 * The unit system chosen in the settings, for the values the engine computes.
	 */
	private void readUnits() {
		// Without a unit row, the engine keeps its previous units.
		CarSettingUnit unit = OBDReadAllData.mCarSettingUnitDAO.findCarSettingUnit();
		if (unit != null) {
			DataStream_STD.distanceUnit = unit.getCarMilesParameter();
			DataStream_STD.speedUnit = unit.getCarSpeedParameter();
			DataStream_STD.fuelOilUnit = unit.getCarFuelOilParameter();
			DataStream_STD.weightUnit = unit.getCarWeightParamter();
			DataStream_STD.temperatureUnit = unit.getCarTemperatureParameter();
			DataStream_STD.presseureUnit = unit.getCarPressureParameter();
			DataStream_STD.torqueUnit = unit.getCarTorsionParameter();
		}
	}

	/**
	 * Builds the nine menu items into grid pages inside the ScrollLayout and keeps the page label
	 * in step with scrolling.
	 */
	private void initPages() {
		final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		addItem(items, R.drawable.ui_connect, TextString.connect);
		addItem(items, R.drawable.ui_diagnostics, TextString.diagnostics);
		addItem(items, R.drawable.ui_dashboard, TextString.myDashBoard);
		addItem(items, R.drawable.ui_test, TextString.test);
		addItem(items, R.drawable.ui_performance, TextString.performanceMode);
		addItem(items, R.drawable.ui_history, TextString.history);
		addItem(items, R.drawable.ui_setting, TextString.setting);
		addItem(items, R.drawable.ui_about, TextString.mAbout);
		addItem(items, R.drawable.ui_exit, TextString.mExit);

		ScrollLayout scrollLayout = (ScrollLayout) findViewById(R.id.sl_ui);
		// onResume calls this every time; clearing first keeps pages from piling up and picks up
		// the texts of a newly chosen language.
		scrollLayout.removeAllViews();
		// Ceiling division: with six items per page, (9 + 6 - 1) / 6 = 2 pages.
		final int pages = (items.size() + OBDUiAdapter.APP_PAGE_SIZE - 1) / OBDUiAdapter.APP_PAGE_SIZE;
		for (int page = 0; page < pages; page++) {
			GridView grid = new GridView(this);
			grid.setNumColumns(2);
			// The adapter gets the page number to pick its slice of the list; cells are three item
			// heights tall.
			grid.setAdapter(new OBDUiAdapter(this, items, itemHeight * 3, page));
			// Maps a cell back to the full list: position 1 on page 1 is 6 + 1 = 7, the About
			// item.
			final int offset = page * OBDUiAdapter.APP_PAGE_SIZE;
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onMenuItem(offset + position);
				}
			});
			scrollLayout.addView(grid);
		}
		// The label is one-based, e.g. "1/2" on the first page.
		mPageTv.setText((scrollLayout.getCurScreen() + 1) + "/" + pages);
		scrollLayout.setOnScrollToScreen(new ScrollLayout.OnScrollToScreenListener() {
			@Override
			public void doAction(int whichScreen) {
				mPageTv.setText((whichScreen + 1) + "/" + pages);
			}
		});
	}

	private void addItem(ArrayList<HashMap<String, Object>> items, int img, String text) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("img", img);
		item.put("text", text);
		items.add(item);
	}

	/**
	 * The index is the item's position in the list built by initPages.
	 */
	private void onMenuItem(int index) {
		String carInfoFlag = String.valueOf(defaultCarType1);
		switch (index) {
		case 0:
			// Connect starts the link at once; vehicle selection opens the car-info screen, whose
			// result may connect in onActivityResult.
			new AlertDialog.Builder(this).setTitle(TextString.chooseConnectMode)
					.setItems(new String[] { TextString.connect, TextString.vehicleSelection },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										connect();
									} else {
										startActivityForResult(new Intent(OBDUiActivity.this,
												OBDConnectionCarInfoSaveActivity1.class), CAR_INFO_REQUEST);
									}
								}
							}).show();
			break;
		case 1:
			// The boxes matched by isChemiBox open their own check screen whatever the link state.
			if (isChemiBox()) {
				startActivity(new Intent(this, OBDChemiCheckActivity.class));
				break;
			}
			// Without an entered system, the connection screen opens instead of the check menu.
			startActivity(new Intent(this, CurrentData.isEnterSucc ? OBDCheckUiMainActivity.class
					: OBDCheckUiConnectionActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, OBDDashboardActivity.class).putExtra("carInfoFlag", carInfoFlag));
			break;
		case 3:
			startActivity(new Intent(this, OBDTestPerformanceActivity.class).putExtra("carInfoFlag", carInfoFlag));
			break;
		case 4:
			startActivity(new Intent(this, OBDGraphicActivity.class).putExtra("carInfoFlag", carInfoFlag));
			break;
		case 5:
			startActivity(new Intent(this, OBDHistoryActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, OBDSettingActivity.class));
			break;
		case 7:
			startActivity(new Intent(this, OBDAboutActivity.class));
			break;
		// Index 8, the exit item, and any other index close this screen.
		default:
			finish();
			break;
		}
	}

	/**
	 * Opens the link of the default car's type and enters the car's system off the UI thread; the
	 * progress texts and the result show on this screen and in the floating window.
	 */
	private void connect() {
		// A running attempt or an already entered system only refreshes the label.
		if (isConnecting || CurrentData.isEnterSucc) {
			showState();
			return;
		}
		isConnecting = true;
		// Each attempt logs to its own file, named from the car type and time.
		mFileManager.outWriterInit(OBDUtil.getFileName(carTypes, time));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucc = false;
				try {
					// The system is entered only after the link opened; any exception counts as a
					// failure.
					isSucc = openLink() && new EnterSystem(OBDUiActivity.this).connectFlow(false);
					if (isSucc) {
						readCommandSets();
					}
				} catch (Exception e) {
					DebugInfo.errorLog(TAG, "connect " + e);
				}
				CurrentData.isConnectDevice = isSucc;
				if (isSucc) {
					// Success starts the car path with Baidu for a Chinese locale and with Google
					// otherwise.
					OBDUIManager.setCarpath("zh".equals(Locale.getDefault().getLanguage())
							? "startBaiduCarpath" : "startGoogleCarpath");
				} else {
					// Failure clears the entered flag and leaves the fail text for showState and
					// the floating window.
					CurrentData.isEnterSucc = false;
					EnterSystem.connectProgressBar = TextString.enteringSystemFail;
				}
				// Cleared before the floating update and showState so both see the finished state;
				// showState is posted because views are set on the UI thread.
				isConnecting = false;
				OBDUIManager.setCarpath("floatingUpdate");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showState();
					}
				});
			}
		}).start();
		// Starts on the UI thread right away and repeats until isConnecting is false.
		mHandler.post(mProgressRunnable);
	}

	/**
	 * The supported data stream items, offered for the custom dashboard page.
	 */
	private void readCommandSets() throws Exception {
		// Cleared first, so a new connection does not add the items twice.
		OBDReadAllData.mCommandSets.clear();
		// Only the first ECU of the list is asked for its supported items.
		for (DataStreamItem_DataType_STD item : DiagnosticDS.getSupportDsList((Short) CurrentData.getECUlist().get(0))) {
			HashMap<String, String> command = new HashMap<String, String>();
			command.put("id", item.getDsID().binaryToCommand());
			command.put("name", item.getDsName());
			command.put("unit", item.getDsUnit());
			OBDReadAllData.mCommandSets.add(command);
		}
	}

	private boolean openLink() throws Exception {
		// The first match picks the link: demo needs none; the PRO box on type "0" uses classic
		// Bluetooth; the other isChemiBox cases, or type "3", use Bluetooth LE; type "1" uses
		// Wi-Fi; anything else uses ManagerBlueTooth.
		if (isDemo) {
			return true;
		}
		// Tested before isChemiBox, which also holds for the PRO box and would send it to
		// Bluetooth LE.
		if (OBDConfig.hwType == OBDConfig.IOBD2_PRO && "0".equals(connectionFlag)) {
			EnterSystem.connectProgressBar = TextString.connectingBT;
			return BlueToothConnector.openLink(this);
		}
		if (isChemiBox() || "3".equals(connectionFlag)) {
			EnterSystem.connectProgressBar = TextString.connectingBT;
			return BleConnector.openLink(this);
		}
		if ("1".equals(connectionFlag)) {
			EnterSystem.connectProgressBar = TextString.connectingWiFi;
			new ManagerWifi(this);
			return ManagerWifi.connectToDevice();
		}
		EnterSystem.connectProgressBar = TextString.connectingBT;
		return ManagerBlueTooth.connectToDevice(this);
	}

	/**
	 * The hwType 30/40 boxes, which run through OBDConfig's function (over Bluetooth LE, or classic
	 * Bluetooth for the PRO box).
	 */
	private static boolean isChemiBox() {
		return OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO;
	}

	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops once isConnecting is false; showState then sets the final text.
			if (isConnecting) {
				mStateTv.setText(EnterSystem.connectProgressBar);
				mHandler.postDelayed(this, 300);
			}
		}
	};

	private void showState() {
		// The fail text shows only after the attempt has ended; otherwise the label offers
		// connecting.
		if (CurrentData.isEnterSucc) {
			mStateTv.setText(TextString.connectionSuccessful);
		} else if (EnterSystem.connectProgressBar != null && !isConnecting
				&& EnterSystem.connectProgressBar.equals(TextString.enteringSystemFail)) {
			mStateTv.setText(TextString.enteringSystemFail);
		} else {
			mStateTv.setText(TextString.connect);
		}
	}

	/**
	 * Leaving the app lets the Wi-Fi receiver send the uploads that wait for a network.
	 */
	@Override
	protected void onDestroy() {
		mUpdatePrefs.edit().putBoolean("isExit", true).commit();
		// Closes the floating window's car path before the service is unbound.
		OBDUIManager.setCarpath("closeCarpath");
		mFloating.unBinder();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent to the running screen only refreshes the link state.
		showState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// settings, the car list and the language may have changed while another screen was open
		readCarUser();
		readUnits();
		initPages();
		showState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only car-info results that are OK and carry data count; a cancelled selection changes
		// nothing.
		if (requestCode != CAR_INFO_REQUEST || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The car-info screen may have saved a new default car, so the statics are read again.
		readCarUser();
		if ("connection".equals(data.getStringExtra("connection"))) {
			carTypes = data.getStringExtra("carCheckID");
			time = data.getStringExtra("time");
			// Cleared so connect() does not stop at its entered-system check and the new car gets
			// entered.
			CurrentData.isEnterSucc = false;
			connect();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press, or one more than 2000 ms after the last, only warns; a second press
			// within that time closes the screen.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, TextString.pressAgainExit, Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
