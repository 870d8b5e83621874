/*
 * Connects the diagnostic tool to a vehicle by finding a communication protocol the vehicle
 * answers. connectFlow resets shared state and prepares IOBD2 hardware (choosing the device and
 * downloading MCU software when needed). It then calls enterSystemStart, which retries the mode
 * stored for the selected car and otherwise runs enterSystemScan: generic modes 1 to 9 in order,
 * then brand-specific protocols chosen by the car-type key. Each attempt installs a protocol
 * object in Commbox and calls its enterSystem, where 1 means entered. State is shared through
 * static fields here and in CurrentData, and the working mode is saved through the car-info DAO; a
 * demo path replays the sequence with delays.
 */
package com.bridavan.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.eldatro.config.OBDConfig;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Device;
import com.bridavan.comm.Frame;
import com.bridavan.demo.Demo;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.entity.CarInfo;
import com.bridavan.network.Obd2UpdateUtil;
import com.bridavan.protocol.bmw.BMWProtocolMode2;
import com.bridavan.protocol.bmw.BMWProtocolMode3;
import com.bridavan.protocol.daihatsu.DaihatsuProtocol;
import com.bridavan.protocol.honda.HondaISO10400;
import com.bridavan.protocol.honda.HondaISO9600;
import com.bridavan.protocol.nissan.NissanKWP;
import com.bridavan.protocol.opel.OpelKWP10400;
import com.bridavan.protocol.suzuki.SuzukiKWPAddr;
import com.bridavan.protocol.suzuki.SuzukiKWPFast;
import com.bridavan.protocol.toyota.ToyotaCan;
import com.bridavan.protocol.toyota.ToyotaISO;
import com.bridavan.protocol.toyota.ToyotaKWP10400;
import com.bridavan.protocol.toyota.ToyotaKWP9600;
import com.bridavan.protocol.vw.VwCan;
import com.bridavan.protocol.vw.VwKWP;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class EnterSystem {

	private static final String TAG = EnterSystem.class.getSimpleName();
	/**
	 * Mode numbers kept in CurrentData.enterMode and in the car record; 1 to 9 are the generic
	 * modes that enterSystemScan tries in order, since MODE_COUNT is 9.
	 */
	public static final int CAN_STD_500K_MODE = 1;
	public static final int CAN_EXT_500K_MODE = 2;
	public static final int CAN_STD_250K_MODE = 3;
	public static final int CAN_EXT_250K_MODE = 4;
	public static final int VPW_MODE = 5;
	public static final int PWM_MODE = 6;
	public static final int ISO_MODE = 7;
	public static final int KWP_ADDR_MODE = 8;
	public static final int KWP_PLUSE_MODE = 9;
	/**
	 * Modes 10 to 24 are only reached through a stored mode or enterSysScanForSelectCar.
	 */
	public static final int TOYOTA_ISO = 10;
	public static final int TOYOTA_KWP_10400 = 11;
	public static final int TOYOTA_KWP_9600 = 12;

	public static final int HONDA_ISO_9600 = 13;
	public static final int HONDA_ISO_10400 = 14;
	public static final int NISSAN_KWP = 15;
	public static final int SUZUKI_KWP_ADDR = 16;
	public static final int SUZUKI_KWP_FAST = 17;
	public static final int BMW_9600_mode2 = 18;
	public static final int BMW_9600_mode3 = 19;
	public static final int DAIHATSU_10400 = 20;
	public static final int Opel_KWP_10400 = 21;
	public static final int VW_CAN = 22;
	public static final int VW_KWP2000 = 23;
	public static final int TOYOTA_CAN = 24;

	/**
	 * Car-type keys compared case-insensitively with OBDUiActivity.carTypes in
	 * enterSysScanForSelectCar to choose which brand protocols to try; several keys share one
	 * branch.
	 */
	private static final String BMW_FLAG = "0x00,0x00,0x10,0x90,0x00,0x00";
	private static final String AUDI_FLAG = "0x00,0x00,0x10,0x71,0x00,0x00";
	private static final String HONDA_FLAG = "0x00,0x00,0x10,0x40,0x00,0x00";
	private static final String NISSAN_FLAG = "0x00,0x00,0x10,0x60,0x00,0x00";

	private static final String TOYOTA_FLAG = "0x00,0x00,0x10,0x50,0x00,0x00";
	private static final String SUZUKI_FLAG = "0x00,0x00,0x11,0x10,0x00,0x00";
	private static final String XIYATE_FLAG = "0x00,0x00,0x10,0x73,0x00,0x00";

	private static final String DAFA_FLAG = "0x00,0x00,0x12,0xE0,0x00,0x00";

	private static final String OPEL_FLAG = "0x00,0x00,0x11,0x70,0x00,0x00";

	private static final String VW_FLAG = "0x00,0x00,0x10,0x70,0x00,0x00";
	private static final String NISSAN_YINGFEINIDI_FLAG = "0x00,0x00,0x10,0x61,0x00,0x00";
	private static final String TOYOTA_LEXUS_FLAG = "0x00,0x00,0x10,0x51,0x00,0x00";
	private static final String HONDA_OUGE_FLAG = "0x00,0x00,0x10,0x41,0x00,0x00";
	private static final String SIKEDA_FLAG = "0x00,0x00,0x10,0x72,0x00,0x00";
	private static final String MINI_FLAG = "0x00,0x00,0x10,0x91,0x00,0x00";


	/**
	 * Replays the scan in demo mode without hardware: shows the progress text of each of the nine
	 * generic modes with a pause, then installs a KWP protocol, registers ECU 0x10 and marks data
	 * streams as supported. The success flag is revoked if a stop is requested during the last
	 * pause; otherwise the serial number and app code are loaded and the background update starts.
	 * Total delay is 800 + 9 × 400 + 500 = 4900 ms.
	 */
	private boolean connectFlowDemo() throws InterruptedException,
			UnsupportedEncodingException {
		connectProgressBar = new String();
		connectProgressBar = TextString.reading;
		OBDUIManager.setCarpath("floatingUpdate");
		Thread.sleep(DEMO_START_DELAY);

		for (int i = 1; i <= MODE_COUNT; i++) {
			// A stop request ends the replay with false before any success flag is set.
			if (CurrentData.isStopSendReceive) {
				return false;
			}
			// The key's last byte is the step number, the same key scheme enterSystemScan uses, so
			// step 3 looks up the key ending in 0x03.
			connectProgressBar = DataBaseBin.searchText(
					String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", i))
					.textORhelp();
			OBDUIManager.setCarpath("floatingUpdate");
			Thread.sleep(DEMO_STEP_DELAY);
		}
		connectProgressBar = TextString.OBDname;
		OBDUIManager.setCarpath("floatingUpdate");
		Demo.demoDataInit();
		Commbox.initCurrentProtocol(new KWP(0x700));
		CurrentData.addECUlist((short) 0x10);
		DataStream_STD.isSupportAirFlow = true;
		DataStream_STD.isSuppDataStream = true;
		CurrentData.isEnterSucc = true;
		OBDUIManager.setCarpath("floatingUpdate");

		Thread.sleep(DEMO_END_DELAY);

		if (CurrentData.isStopSendReceive) {
			CurrentData.isEnterSucc = false;
			return false;
		}

        saveSN();

		updateData();
		return true;
	}

	/**
	 * Static car record shared by instances; enterSystemStart fills it with the selected car type
	 * and time, replaces it with the DAO lookup result and writes the working mode back through
	 * it.
	 */
	private static CarInfo mCarInfo;
	/**
	 * Data-stream items reported as supported, set by connectFlow after entry; null when that read
	 * fails.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> supportDSArray;
	/**
	 * Progress text for the UI, changed at each connection stage; the UI refresh is requested
	 * separately through OBDUIManager.setCarpath("floatingUpdate").
	 */
	public static String connectProgressBar = new String();
	public static int currentVersion = 0;
	public static short obd2TypeInXml = -1;
	public static boolean OBDISDownloaded = false;
	private Obd2UpdateUtil obd2UpdateUtil;
	/**
	 * Once the device has been chosen this stays true, so later connects skip Device.chooseLower.
	 */
	private static boolean isChooseLower = false;
	/**
	 * True while enterSystemStart is probing; cleared at the start of connectFlow and at the end
	 * of the stored-mode path of enterSystemStart.
	 */
	public static boolean isScanProtocol  = false;
	/**
	 * Static marker that the MCU software is in place; once true, connectFlow skips the IOBD2
	 * setup unless isDownloadFirst is passed.
	 */
	public static boolean isDownloadIOBDSoftware = false;

	/**
	 * Leaves the vehicle session: switches Commbox to ISO, sends one request, waits 6 seconds,
	 * then clears the current protocol. A CommTimeOut from the send propagates and skips the wait
	 * and the clear.
	 */
	public void quitSystem() throws InterruptedException, CommTimeOut {
		Commbox.initCurrentProtocol(new ISO());
		Commbox.sendReceive(0x08fd, new DataArray("0x82"), new Frame());
		Thread.sleep(6000);
		Commbox.initCurrentProtocol(null);
	}

	/**
	 * Runs one whole connection attempt and returns true once the vehicle is entered and its
	 * supported data streams are read. The class monitor serialises attempts; enterSystemScan
	 * takes the same monitor, which Java allows because monitors are reentrant. isDownloadFirst
	 * forces the IOBD2 setup even after a download succeeded, and downloads directly when none
	 * has.
	 */
	public boolean connectFlow(boolean isDownloadFirst) throws InterruptedException, IOException {
		synchronized (EnterSystem.class) {
			// A connection already marked entered is reused without resetting anything.
			if(CurrentData.isEnterSucc) {
				return true;
			}
			// IOBD2 variants show the reading text at once.
			if (OBDConfig.hwType == OBDConfig.IOBD2
					|| OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
				connectProgressBar = TextString.reading;
				OBDUIManager.setCarpath("floatingUpdate");
			}
			isScanProtocol = false;
			DebugInfo.debugLog("tempInfo",Thread.currentThread().getName());
			// Clears the ECU list, support flags, stop flag and success flag before every path, so
			// a failed attempt never keeps an earlier success.
			enterInit();
			// Demo mode returns here, before any device or MCU work.
			if (OBDUiActivity.isDemo) {
				try {
					return connectFlowDemo();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			}
			try {
				if (OBDConfig.hwType == OBDConfig.IOBD2) {
					// Setup runs when no download has succeeded yet, or when the caller asks for
					// it.
					if (!isDownloadIOBDSoftware || isDownloadFirst) {
						if (!isChooseLower) {
							isChooseLower = Device.chooseLower(mContext);
							if(!isChooseLower){
								return false;
							}
						}
						// Direct download happens only on a first-download request with nothing
						// downloaded; otherwise chooseAndDownloadControl decides from the
						// connection flag and the MCU version.
						if (isDownloadFirst && !isDownloadIOBDSoftware) {//无Mcu程序时
							isDownloadIOBDSoftware = Device.downloadiOBDSoftware();
						} else {
							isDownloadIOBDSoftware = chooseAndDownloadControl();
						}
						if (!isDownloadIOBDSoftware) {
							DebugInfo.infoLog(TAG,"MCU 下载失败");
							return false;
						}
					}
				}
				// enterMode logged here still holds whatever the previous attempt left, since the
				// scan sets it later.
				OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+"开始协议扫描...\n");
				connectProgressBar = TextString.START_SCAN;
				OBDUIManager.setCarpath("floatingUpdate");
				// Only a positive mode counts; enterSystemStart gives 0 when the car record is
				// missing and 0 or less when entry fails.
				if (enterSystemStart() > 0) {
					connectProgressBar = TextString.reading;
					// Entry alone is not enough: the attempt succeeds only if reading the
					// supported data streams returns a list.
					supportDSArray = DataStream_STD
							.readSupportDS(false, (short) 0);
					if (supportDSArray != null) {
						OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+"协议扫描成功...\n");
						connectProgressBar = "XTOOL  " + TextString.OBDname;
						CurrentData.isEnterSucc = true;
						Thread.sleep(300);
						// updateData starts a background thread, so this returns without waiting
						// for the update.
						updateData();
						return true;
					}
					// enterSystemStart may already have set the success flag on its stored-mode
					// path, so it is cleared when the data-stream read returns null.
					CurrentData.isEnterSucc = false;
				} else {
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				CurrentData.isEnterSucc = false;
				return false;
			}
			return false;
		}
	}
	
	/**
	 * Needed by saveSN, updateData and Device.chooseLower; only the Context constructor sets it.
	 */
	private Context mContext;
	/**
	 * Full car record found by flag; its stored check-type value decides whether a full scan is
	 * needed.
	 */
	private CarInfo findCarInfo;

	/**
	 * Creates the updater used by updateData; connect paths that save the serial number or start
	 * the update need this constructor.
	 */
	public EnterSystem(Context context) {
		this.mContext = context;
		obd2UpdateUtil = new Obd2UpdateUtil(context);
	}
	/**
	 * Leaves mContext and obd2UpdateUtil null, so instances built this way suit only calls that
	 * use neither.
	 */
	public EnterSystem() {
		
	}

	/**
	 * No reference to the thread is kept, and failures inside it do not reach connectFlow.
	 */
	private void updateData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				obd2UpdateUtil.updateAllData(mContext);
			}
		}).start();
	}

	/**
	 * Returns false only when a needed download fails. With connection flag "0" the MCU version is
	 * read and a download happens only when it reads -1; any other flag always downloads. For
	 * example flag "0" with version 3 returns true without downloading.
	 */
	private boolean chooseAndDownloadControl() throws CommTimeOut, IOException, InterruptedException {
		String connectFlag = OBDUiActivity.connectionFlag;
		boolean isLabelRight = false;
		if ("0".equals(connectFlag)) {
			int mcuVesion = Device.readIOBDVersion();
			if (mcuVesion == -1) {// mcu 版本错
				isLabelRight = Device.downloadiOBDSoftware();	//下载mcu
				if (!isLabelRight) {
					return false;
				}
			}
		} else {//直接下载mcu
			isLabelRight = Device.downloadiOBDSoftware();
			if (!isLabelRight) {
				return  false;
			}
		}
		return true;
	}
	/**
	 * Enters the vehicle for the selected car and returns the mode that worked. A stored non-zero
	 * mode is tried first with a full scan as fallback; a car with no stored mode is scanned
	 * directly. Returns -1 when the box cannot be switched or the stored-mode path fails, 0 when
	 * no car record is found, and the scan's result when a fresh scan fails. On success the mode
	 * is written back to the car record.
	 */
	public int enterSystemStart() throws InterruptedException,
			UnsupportedEncodingException, CommTimeOut {
        isScanProtocol = true;
		if (!CommboxControl.setBoxToMcu()) {
			return -1;
		}
		initIsAddressCode();
        isScanProtocol = true;
		if (mCarInfo == null) {
			mCarInfo = new CarInfo();
		}
		mCarInfo.setCarTypes(OBDUiActivity.carTypes);
		mCarInfo.setTime(OBDUiActivity.time);
		// The lookup returns a record holding the car's flag, which replaces mCarInfo and is then
		// used to find the full record.
		mCarInfo = OBDReadAllData.mCarInfoDAO
				.findCarInfoFlagByCarTypesAndTime(mCarInfo);
		findCarInfo = OBDReadAllData.mCarInfoDAO
				.findCarInfoByCarInfoFlag(mCarInfo);
		if (findCarInfo == null) {
			return 0;
		}

		String carTypes = OBDUiActivity.carTypes;
		int mode = findCarInfo.getCarCheckTypeValuesID();
		// Zero means no mode has been stored for this car yet.
		if (mode == 0) {
			mode = enterSystemScan(carTypes);
			if (mode <= 0) {
				return mode;
			}
			// This branch leaves the success flag and isScanProtocol as they are; connectFlow sets
			// success after reading the data streams.
			if (mode > 0) {
				mCarInfo.setCarCheckTypeValuesID(mode);
				OBDReadAllData.mCarInfoDAO.updateCarInfoByCarInfoFlag(mCarInfo);
				return mode;
			}
		} else {
			// Progress key: modes 10 and up use the key with 0x01 in its third byte and mode minus
			// 9 as last byte, so TOYOTA_CAN 24 gives 0x0F; lower modes put the mode itself last.
			if (OBDConfig.hwType == OBDConfig.IOBD2
					|| OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
				if (mode >= 10) {
					connectProgressBar = DataBaseBin.searchText(
							String.format("0x00,0x00,0x01,0x00,0x00,0x%02X", mode - 9)).textORhelp();
				} else {
					connectProgressBar = DataBaseBin.searchText(
							String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", mode)).textORhelp();
				}
			}
			// For a stored KWP_ADDR_MODE, ISO_MODE (8 - 1 = 7) is set up and tried first and its
			// result ignored.
			if (mode == KWP_ADDR_MODE) {
				enterSystemOnce(KWP_ADDR_MODE - 1);
			}
			// Only a result of 1 means entered; anything else triggers a full scan, whose result
			// replaces the stored mode below.
			if (enterSystemOnce(mode) != 1) {
				mode = enterSystemScan(carTypes);
			}

			// A failed rescan returns -1 here, even when the scan itself gave 0.
			if (mode < 1) {
				return -1;
			}
		}
		// Reached only from the stored-mode path: marks entry, ends the scan flag and saves the
		// mode that worked.
		CurrentData.isEnterSucc = true;
        isScanProtocol = false;
		mCarInfo.setCarCheckTypeValuesID(mode);
		OBDReadAllData.mCarInfoDAO.updateCarInfoByCarInfoFlag(mCarInfo);
		return mode;
	}

	/**
	 * Generic mode count, used both by the scan and by the demo replay; the delays below are demo
	 * pauses in milliseconds.
	 */
	private static final int MODE_COUNT = 9;
	private static final int DEMO_STEP_DELAY = 400;
	private static final int DEMO_END_DELAY = 500;
	private static final int DEMO_START_DELAY = 800;
	
	/**
	 * Last generic mode attempted; reset to 0 at the start and end of each scan, so a scan always
	 * starts at mode 1.
	 */
	private int lastMode = 0;

	/**
	 * Tries generic modes 1 to 9 in order and returns the first whose entry returns 1, then falls
	 * back to the brand protocols for the car type. setCurrentProtocol saves each tried protocol's
	 * name, so a failed generic pass leaves the last tried name stored.
	 */
	private int enterSystemScan(String carTypes) throws InterruptedException,
			UnsupportedEncodingException, CommTimeOut {
		synchronized (EnterSystem.class) {
			lastMode = 0;
			int mode = 0;
			for (int i = lastMode + 1; i <= MODE_COUNT; i++) {
				if (OBDConfig.hwType == OBDConfig.IOBD2
						|| OBDConfig.hwType == OBDConfig.IOBD2_MINI_JAPAN) {
					connectProgressBar = DataBaseBin.searchText(
							String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", i))
							.textORhelp();
				}
				lastMode = i;
				mode = enterSystemOnce(i);
				// A stop request ends the generic loop, but the brand pass below still runs.
				if (CurrentData.isStopSendReceive) {
					break;
				}
				if (mode == 1) {
					return i;
				}
			}
			lastMode = 0;
			return enterSysScanForSelectCar(carTypes);

		}
	}

	/**
	 * Tries the protocols tied to the car-type key in a fixed order per brand and returns the
	 * first mode that enters. These attempts use setCurrentProtocolJP, so no protocol name is
	 * saved. On failure it returns the last entry result rather than a mode, or 0 when the key
	 * matches no branch.
	 */
	private int enterSysScanForSelectCar(String carTypes)
			throws CommTimeOut, InterruptedException {
		int mode = 0;
		if (carTypes.equalsIgnoreCase(NISSAN_FLAG)
				|| carTypes.equalsIgnoreCase(NISSAN_YINGFEINIDI_FLAG)) {
			connectProgressBar = TextString.nissan_KWP;
			mode = enterSystemOnceJP(NISSAN_KWP);
			if (mode == 1) {
				return NISSAN_KWP;
			}

		} else if (carTypes.equalsIgnoreCase(TOYOTA_FLAG)
				|| carTypes.equalsIgnoreCase(TOYOTA_LEXUS_FLAG)) {
			// Toyota tries modes 10, 11 and 12 in turn; step i shows the progress key ending in i
			// + 1, so TOYOTA_KWP_9600 shows 0x03. A stop request ends the loop, yet TOYOTA_CAN is
			// still tried afterwards.
			for (int i = 0; i < 3; i++) {
				try {
					connectProgressBar = DataBaseBin.searchText(
							String.format("0x00,0x00,0x01,0x00,0x00,0x%02X",
									i + 1)).textORhelp();
					mode = enterSystemOnceJP(TOYOTA_ISO + i);
					if (mode == 1) {
						return (TOYOTA_ISO + i);
					} else if (CurrentData.isStopSendReceive) {
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (mode != 1) {
				mode = enterSystemOnceJP(TOYOTA_CAN);
				if (mode == 1) {
					return TOYOTA_CAN;
				}
			}

		} else if (carTypes.equalsIgnoreCase(HONDA_FLAG)
				|| carTypes.equalsIgnoreCase(HONDA_OUGE_FLAG)) {
			connectProgressBar = TextString.honda_ISO_10400;
			mode = enterSystemOnceJP(HONDA_ISO_10400);
			if (mode == 1) {
				return HONDA_ISO_10400;
			}
			// HONDA_ISO_9600 gets up to two attempts after HONDA_ISO_10400 fails.
			connectProgressBar = TextString.honda_ISO_9600;
			mode = enterSystemOnceJP(HONDA_ISO_9600);
			if (mode == 1) {
				return HONDA_ISO_9600;
			}
			connectProgressBar = TextString.honda_ISO_9600;
			mode = enterSystemOnceJP(HONDA_ISO_9600);
			if (mode == 1) {
				return HONDA_ISO_9600;
			}

		} else if (carTypes.equalsIgnoreCase(BMW_FLAG)
				|| carTypes.equalsIgnoreCase(MINI_FLAG)) {
			connectProgressBar = TextString.BMW_9600_mode2;
			mode = enterSystemOnceJP(BMW_9600_mode2);
			if (mode == 1) {
				return BMW_9600_mode2;
			}
			connectProgressBar = TextString.BMW_9600_mode3;
			mode = enterSystemOnceJP(BMW_9600_mode3);
			if (mode == 1) {
				return BMW_9600_mode3;
			}

		} else if (carTypes.equalsIgnoreCase(OPEL_FLAG)) {
			connectProgressBar = TextString.Opel_KWP_10400;
			mode = enterSystemOnceJP(Opel_KWP_10400);
			if (mode == 1) {
				return Opel_KWP_10400;
			}

		} else if (carTypes.equalsIgnoreCase(VW_FLAG)
				|| carTypes.equalsIgnoreCase(AUDI_FLAG)
				|| carTypes.equalsIgnoreCase(XIYATE_FLAG)
				|| carTypes.equalsIgnoreCase(SIKEDA_FLAG)) {
			connectProgressBar = TextString.VW_KWP2000;
			mode = enterSystemOnceJP(VW_KWP2000);
			if (mode == 1) {
				return VW_KWP2000;
			}

		} else if (carTypes.equalsIgnoreCase(DAFA_FLAG)) {
			connectProgressBar = TextString.Daihatsu_10400;
			mode = enterSystemOnceJP(DAIHATSU_10400);
			if (mode == 1) {
				return DAIHATSU_10400;
			}

		} else if (carTypes.equalsIgnoreCase(SUZUKI_FLAG)) {
			connectProgressBar = TextString.suzuki_KWP_ADDR;
			mode = enterSystemOnceJP(SUZUKI_KWP_ADDR);
			if (mode == 1) {
				return SUZUKI_KWP_ADDR;
			}
			connectProgressBar = TextString.suzuki_KWP_FAST;
			mode = enterSystemOnceJP(SUZUKI_KWP_FAST);
			if (mode == 1) {
				return SUZUKI_KWP_FAST;
			}
		}
		return mode;
	}

	/**
	 * Generic attempt: installs the protocol for the mode, which also saves its name, and returns
	 * that protocol's entry result.
	 */
	private int enterSystemOnce(int mode) throws InterruptedException,
			CommTimeOut {
		setCurrentProtocol(mode);
		return Commbox.getCurrentProtocol().enterSystem();
	}

	/**
	 * Brand attempt: same as enterSystemOnce but without saving the protocol name.
	 */
	private int enterSystemOnceJP(int mode) throws InterruptedException,
			CommTimeOut {
		setCurrentProtocolJP(mode);
		return Commbox.getCurrentProtocol().enterSystem();
	}

	/**
	 * Maps a mode number to a new protocol object, installs it in Commbox and sets
	 * CurrentData.enterMode. An unknown mode leaves both unchanged and saves an empty protocol
	 * name.
	 */
	private void setCurrentProtocol(int mode) {
		String mTempProtocol = "";
		switch (mode) {
		// The 500K and 250K CAN cases differ only in the constructor argument given to CANSTD or
		// CANEXT.
		case CAN_STD_500K_MODE:
			CurrentData.enterMode = (CAN_STD_500K_MODE);
			mTempProtocol = "CAN_STD_500K_MODE";
			Commbox.initCurrentProtocol(new CANSTD(17040146));
			break;
		case CAN_EXT_500K_MODE:
			CurrentData.enterMode = (CAN_EXT_500K_MODE);
			mTempProtocol = "CAN_EXT_500K_MODE";
			Commbox.initCurrentProtocol(new CANEXT(17040146));
			break;
		case CAN_STD_250K_MODE:
			CurrentData.enterMode = (CAN_STD_250K_MODE);
			mTempProtocol = "CAN_STD_250K_MODE";
			Commbox.initCurrentProtocol(new CANSTD(17303314));
			break;
		case CAN_EXT_250K_MODE:
			CurrentData.enterMode = (CAN_EXT_250K_MODE);
			mTempProtocol = "CAN_EXT_250K_MODE";
			Commbox.initCurrentProtocol(new CANEXT(17303314));
			break;
		case VPW_MODE:
			CurrentData.enterMode = (VPW_MODE);//5
			mTempProtocol = "VPW_MODE";
			Commbox.initCurrentProtocol(new VPW());
			break;
		case PWM_MODE:
			CurrentData.enterMode = (PWM_MODE);//6
			mTempProtocol = "PWM_MODE";
			Commbox.initCurrentProtocol(new PWM());
			break;
		case ISO_MODE:
			CurrentData.enterMode = (ISO_MODE);//7
			mTempProtocol = "ISO_MODE";
			Commbox.initCurrentProtocol(new ISO());
			break;
		// KWP_ADDR_MODE and KWP_PLUSE_MODE share the KWP class and differ only in its constructor
		// argument.
		case KWP_ADDR_MODE:
			CurrentData.enterMode = (KWP_ADDR_MODE);//8
			mTempProtocol = "KWP_ADDR_MODE";
			Commbox.initCurrentProtocol(new KWP(0x600));
			break;
		case KWP_PLUSE_MODE:
			mTempProtocol = "KWP_PLUSE_MODE";
			CurrentData.enterMode = (KWP_PLUSE_MODE);//9
			Commbox.initCurrentProtocol(new KWP(0x700));
			break;
		case TOYOTA_ISO:
			CurrentData.enterMode = (TOYOTA_ISO);
			mTempProtocol = "TOYOTA_ISO";
			Commbox.initCurrentProtocol(new ToyotaISO());
			break;
		case TOYOTA_KWP_10400:
			CurrentData.enterMode = (TOYOTA_KWP_10400);
			mTempProtocol = "TOYOTA_KWP_10400";
			Commbox.initCurrentProtocol(new ToyotaKWP10400());
			break;
		case TOYOTA_KWP_9600:
			mTempProtocol = "TOYOTA_KWP_9600";
			CurrentData.enterMode = (TOYOTA_KWP_9600);
			Commbox.initCurrentProtocol(new ToyotaKWP9600());
			break;
		case HONDA_ISO_9600:// 0x0D
			mTempProtocol = "HONDA_ISO_9600";
			CurrentData.enterMode = (HONDA_ISO_9600);
			Commbox.initCurrentProtocol(new HondaISO9600());
			break;
		case HONDA_ISO_10400:
			mTempProtocol = "HONDA_ISO_10400";
			CurrentData.enterMode = (HONDA_ISO_10400);
			Commbox.initCurrentProtocol(new HondaISO10400());
			break;
		case NISSAN_KWP:
			mTempProtocol = "NISSAN_KWP";
			CurrentData.enterMode = (NISSAN_KWP);
			Commbox.initCurrentProtocol(new NissanKWP());
			break;
		case SUZUKI_KWP_ADDR:
			mTempProtocol = "SUZUKI_KWP_ADDR";
			CurrentData.enterMode = (SUZUKI_KWP_ADDR);
			Commbox.initCurrentProtocol(new SuzukiKWPAddr());
			break;
		case SUZUKI_KWP_FAST:
			mTempProtocol = "SUZUKI_KWP_FAST";
			CurrentData.enterMode = (SUZUKI_KWP_FAST);
			Commbox.initCurrentProtocol(new SuzukiKWPFast());
			break;
		case BMW_9600_mode2:
			mTempProtocol = "BMW_9600_MODE2";
			CurrentData.enterMode = (BMW_9600_mode2);
			Commbox.initCurrentProtocol(new BMWProtocolMode2());
			break;
		case BMW_9600_mode3:
			mTempProtocol = "BMW_9600_MODE3";
			CurrentData.enterMode = (BMW_9600_mode3);
			Commbox.initCurrentProtocol(new BMWProtocolMode3());
			break;
		case DAIHATSU_10400:
			mTempProtocol = "DAIHATSU_10400";
			CurrentData.enterMode = (DAIHATSU_10400);
			Commbox.initCurrentProtocol(new DaihatsuProtocol());
			break;

		case Opel_KWP_10400:
			mTempProtocol = "Opel_KWP_10400";
			CurrentData.enterMode = (Opel_KWP_10400);
			Commbox.initCurrentProtocol(new OpelKWP10400());
			break;
		case VW_CAN:
			mTempProtocol = "VW_CAN";
			CurrentData.enterMode = (VW_CAN);
			Commbox.initCurrentProtocol(new VwCan());
			break;
		case VW_KWP2000:
			mTempProtocol = "VW_KWP2000";
			CurrentData.enterMode = (VW_KWP2000);
			Commbox.initCurrentProtocol(new VwKWP());
			break;
		case TOYOTA_CAN:
			mTempProtocol = "TOYOTA_CAN";
			CurrentData.enterMode = (TOYOTA_CAN);
			Commbox.initCurrentProtocol(new ToyotaCan());
			break;
		}
		// Runs after every attempt, entered or not; the user's default car type serves as the id
		// under which the protocol name is saved.
		int userId=OBDReadAllData.mCarUserDAO.findCarUser().getDefaultCarType();
		OBDReadAllData.mCarInfoDAO.updateCarProcotol(userId,mTempProtocol);
	}

	/**
	 * Same mapping as setCurrentProtocol for modes 10 to 24 only; modes 1 to 9 match no case and
	 * leave the previous protocol installed.
	 */
	private void setCurrentProtocolJP(int mode) {
		switch (mode) {
		case NISSAN_KWP:
			CurrentData.enterMode = NISSAN_KWP;
			Commbox.initCurrentProtocol(new NissanKWP());
			break;
		case TOYOTA_KWP_10400:
			CurrentData.enterMode = (TOYOTA_KWP_10400);
			Commbox.initCurrentProtocol(new ToyotaKWP10400());
			break;
		case TOYOTA_KWP_9600:
			CurrentData.enterMode = (TOYOTA_KWP_9600);
			Commbox.initCurrentProtocol(new ToyotaKWP9600());
			break;
		case TOYOTA_ISO:
			CurrentData.enterMode = (TOYOTA_ISO);
			Commbox.initCurrentProtocol(new ToyotaISO());
			break;
		case HONDA_ISO_10400:
			CurrentData.enterMode = (HONDA_ISO_10400);
			Commbox.initCurrentProtocol(new HondaISO10400());
			break;
		case HONDA_ISO_9600:
			CurrentData.enterMode = (HONDA_ISO_9600);
			Commbox.initCurrentProtocol(new HondaISO9600());
			break;
		case SUZUKI_KWP_ADDR:
			CurrentData.enterMode = (SUZUKI_KWP_ADDR);
			Commbox.initCurrentProtocol(new SuzukiKWPAddr());
			break;
		case SUZUKI_KWP_FAST:
			CurrentData.enterMode = (SUZUKI_KWP_FAST);
			Commbox.initCurrentProtocol(new SuzukiKWPFast());
			break;
		case BMW_9600_mode2:
			CurrentData.enterMode = (BMW_9600_mode2);
			Commbox.initCurrentProtocol(new BMWProtocolMode2());
			break;
		case BMW_9600_mode3:
			CurrentData.enterMode = (BMW_9600_mode3);
			Commbox.initCurrentProtocol(new BMWProtocolMode3());
			break;

		case DAIHATSU_10400:
			CurrentData.enterMode = (DAIHATSU_10400);
			Commbox.initCurrentProtocol(new DaihatsuProtocol());
			break;
		case Opel_KWP_10400:
			CurrentData.enterMode = (Opel_KWP_10400);
			Commbox.initCurrentProtocol(new OpelKWP10400());
			break;
		case VW_CAN:
			CurrentData.enterMode = (VW_CAN);
			Commbox.initCurrentProtocol(new VwCan());
			break;
		case VW_KWP2000:
			CurrentData.enterMode = (VW_KWP2000);
			Commbox.initCurrentProtocol(new VwKWP());
			break;
		case TOYOTA_CAN:
			CurrentData.enterMode = (TOYOTA_CAN);
			Commbox.initCurrentProtocol(new ToyotaCan());
			break;
		}
	}

	/**
	 * isAddressCode is static, so these instance accessors share one value across all instances.
	 */
	public void setIsAddressCode(boolean value) {
		this.isAddressCode = value;
	}

	public boolean getIsAddressCode() {
		return this.isAddressCode;
	}

	private static boolean isAddressCode = false;

	/**
	 * Reset at the start of each enterSystemStart.
	 */
	private void initIsAddressCode() {
		isAddressCode = false;
	}

	/**
	 * The cleared stop flag lets the scan loops run, and the cleared ECU list and support flags
	 * are refilled by the new attempt.
	 */
	private void enterInit() {
		CurrentData.initECUlist();
		DataStream_STD.isSupportAirFlow = false;
		DataStream_STD.isSuppDataStream = false;
		CurrentData.isStopSendReceive = false;
		CurrentData.isEnterSucc = false;
		OBDUIManager.setCarpath("floatingUpdate");
	}

    /**
     * Loads or creates the serial number and app code in the iobd2SN preferences; runs only when
     * SN is null or appCode is the empty literal, and needs mContext.
     */
    @SuppressLint("DefaultLocale")
    private void saveSN(){
        if (CurrentData.SN == null || CurrentData.appCode == "") {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("iobd2SN", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String strSN = sharedPreferences.getString("SN", "");//使用getString方法获得value，注意第2个参数是value的默认值
            // The stored app code is upper-cased on read, so it stays in upper case.
            String strAppCode = sharedPreferences.getString("appCode", "").toUpperCase();
            //初始化APPCODE;
            if (strAppCode != "") {
                CurrentData.appCode = strAppCode.toUpperCase();
                editor.putString("appCode", CurrentData.appCode.toUpperCase());
            } else {
                CurrentData.appCode = UUID.randomUUID().toString().toUpperCase();
                editor.putString("appCode", CurrentData.appCode);
            }

            // A stored SN wins over the in-memory one; with none stored, a non-empty in-memory SN
            // is saved, and only when both are empty is the fixed default assigned, without being
            // written.
            if (!strSN.equals("")) {
                CurrentData.SN = strSN;
            } else {
                if (CurrentData.SN != null && !CurrentData.SN.equals("")) {
                    editor.putString("SN", CurrentData.SN);
                } else {
                    CurrentData.SN = "IOBD2-1234567890";
                }
            }

            // commit writes synchronously, so the preferences are updated before connectFlowDemo
            // goes on.
            editor.commit();//提交修改
        }

    }

}
