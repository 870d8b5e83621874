package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.bmw.DataStream_bmw;
import com.bridavan.diagnostic.europe.vw.DataStream_vw;
import com.bridavan.diagnostic.japan.daihatsu.DataStream_Daihatsu;
import com.bridavan.diagnostic.japan.honda.DataStream_Honda;
import com.bridavan.diagnostic.japan.nissan.DataStream_Nissan;
import com.bridavan.diagnostic.japan.opel.DataStream_Opel;
import com.bridavan.diagnostic.japan.suzuki.DataStream_Suzuki;
import com.bridavan.diagnostic.japan.toyota.DataStream_Toyota;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description: 通用(SAE J1979)数据流：支持项扫描、读取、换算，以及行程、油耗和性能测试的共享状态
 */
public class DataStream_STD {
	private static final String TAG = "DataStream_STD";
	public static final int DS_NO_SUPPORT = 0;
	public static final int DS_SUPPORT = 1;
	public static final int DS_SPECIAL = 2;
	private static final String MAF_ID = "0x00,0x00,0x00,0x00,0x00,0x10";

	private static ArrayList<DataStreamItem_DataType_STD> dSSupportArrayRet;
	/** airPressure in kPa, where a make's data stream stored it in the display unit. */
	public static float airPressureKpa() {
		// Unit 1 is psi (1 psi = 6.895 kPa), unit 2 is inHg (1 inHg = 3.386 kPa).
		if (presseureUnit == 1) {
			return airPressure * 6.895f;
		} else if (presseureUnit == 2) {
			return airPressure * 3.386f;
		}
		return airPressure;
	}

	/** airTemperature in °C, where a make's data stream stored it in the display unit. */
	public static float airTemperatureC() {
		// °F to °C: 212 gives 100.
		return temperatureUnit == 0 ? airTemperature : (airTemperature - 32) / 1.8f;
	}

	private static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();

	// 最近读到的值：转速、车速(km/h)、进气压力(kPa)、进气温度(°C)、进气流量(g/s)
	public static int rpm;
	public static float currentSpeed, lastSpeed;
	public static int airPressure, airTemperature;
	public static float airFlow;
	public static boolean isSupportAirFlow, isSuppDataStream;
	// false while a reader holds the data stream; the screens wait for it before they leave
	public static volatile boolean isChangeMode = true;

	// 行程：时间(ms)、距离(km)、油量(L)
	public static long startTime, lastTime, timeDvalue, endTime;
	public static boolean isGetStartTime = true;
	public static float _distance, distance, _fuelConsumption, fuelConsumption;

	// 车辆参数：车速和油耗修正系数、排量(L)、发动机类型(0汽油 1柴油)、总重(kg)
	public static float speedAdjustment = 1, fuelAdjustment = 1;
	public static float displacement;
	public static int engineType, weight;

	// 单位：0为公制(km/h、°C、kPa、L、km、kg、N·m)
	public static int speedUnit, temperatureUnit, presseureUnit, fuelOilUnit, distanceUnit, weightUnit, torqueUnit;

	// 性能测试：测试界面复位的锁存标志，和每次读车速时的时间
	public static boolean testTimeStart, asTestStart;
	public static boolean z4StartTime = true, z4StartDistance = true, asStartTime = true, asStartDistance = true;
	public static long zeroTo400Time, addSubTime;
	public static long zeroTo400StartTime, zeroTo400RealTime, addSubStartTime, addSubRealTime;
	public static float zeroTo400StartDistance, addSubStartDistance, zeroTo400RealDistance, addSubRealDistance;

	/**
	 * Scans the supported items. Brand modes use their brand scan; every other mode asks each ECU
	 * (only ecuAddress when sigleECU) for the mode 01 support bitmaps and keeps the PIDs the
	 * database names. Returns null on a communication error, an empty list when nothing is
	 * supported.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean sigleECU, short ecuAddress)
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		// Brand modes return their own scan and leave dSSupportArrayRet and supportDSItems as they
		// were.
		switch (CurrentData.enterMode) {
			case 10:
			case 11:
			case 12:
			case 24:
				return DataStream_Toyota.readSupportDS(sigleECU, ecuAddress);
			case 13:
			case 14:
				return DataStream_Honda.readSupportDS(sigleECU, ecuAddress);
			case 15:
				return DataStream_Nissan.readSupportDS(sigleECU, ecuAddress);
			case 16:
			case 17:
				return DataStream_Suzuki.readSupportDS(sigleECU, ecuAddress);
			case 18:
			case 19:
				return DataStream_bmw.readSupportDS(sigleECU, ecuAddress);
			case 20:
				return DataStream_Daihatsu.readSupportDS(sigleECU, ecuAddress);
			case 21:
				return DataStream_Opel.readSupportDS(sigleECU, ecuAddress);
			case 22:
			case 23:
				return DataStream_vw.readSupportDS(sigleECU, ecuAddress);
			default:
				break;
		}

		ArrayList<Short> ecuList = new ArrayList<Short>();
		// With no ECU list the given address is the only one asked.
		if (sigleECU || CurrentData.getECUcount() == 0) {
			ecuList.add(ecuAddress);
		} else {
			for (int i = 0; i < CurrentData.getECUcount(); i++) {
				ecuList.add((Short) CurrentData.getECUlist().get(i));
			}
		}

		ArrayList<DataStreamItem_DataType_STD> list = new ArrayList<DataStreamItem_DataType_STD>();
		HashMap<String, DataStreamItem_DataType_STD> items = new HashMap<String, DataStreamItem_DataType_STD>();
		for (Short ecu : ecuList) {
			// An ECU whose filter cannot be set is skipped; the scan goes on with the others.
			if (!Commbox.getCurrentProtocol().setDiagFilter(ecu)) {
				continue;
			}
			DataArray pids = readSupportPID();
			if (pids == null) {
				// A communication error with any ECU drops the whole scan, and the results of the
				// previous scan stay in place.
				return null;		//通信错误
			}
			for (String id : supportIDs(pids)) {
				DS_File ds = DataBaseBin.searchDS(id);
				// The first ECU that reports an id owns it; later ECUs with the same id are
				// ignored.
				if (!ds.isSearch() || items.containsKey(id)) {
					continue;
				}
				DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(id);
				item.setSysID(ecu);
				item.setDsCMD(ds.dsCommand());
				item.setDsName(ds.dsName());
				item.setDsUnit(CurrentData.unitChoose(ds.dsUnit()));
				item.setSupportType(DS_SUPPORT);
				list.add(item);
				items.put(id, item);
			}
		}
		// The stored results are replaced only once every ECU has been scanned.
		dSSupportArrayRet = list;
		supportDSItems = items;
		// Decides in getDSItemInfo whether air flow is read from the ECU or computed.
		isSupportAirFlow = items.containsKey(MAF_ID);
		isSuppDataStream = items.size() > 0;
		DebugInfo.debugLog(TAG, "readSupportDS " + list.size() + " items, air flow " + isSupportAirFlow);
		return list;
	}

	/**
	 * Reads the 01 00/20/40... bitmaps of the ECU the filter is set to, while the last bit of
	 * each says the next block exists. Returns the supported PIDs, or null on a communication
	 * error.
	 */
	private static DataArray readSupportPID() throws InterruptedException, CommTimeOut {
		DataArray pids = new DataArray();
		Frame frame = new Frame();
		// At most the eight blocks 01 00 to 01 E0.
		for (int j = 0; j < 8; j++) {
			int RV = Commbox.sendReceive(0x1801, new DataArray(String.format("0x01,0x%02X", j * 0x20)), frame);
			// -1 aborts as a communication error; any other result but 1 ends the scan with the
			// PIDs read so far.
			if (RV == -1) {
				return null;
			}
			if (RV != 1 || frame.isEmpty()) {
				break;
			}
			DataArray data = frame.get(0);
			// The reply must echo 41 and the block's PID and carry four data bytes.
			if (data.length() < 6 || data.get(0) != 0x41 || data.get(1) != j * 0x20) {
				break;
			}
			for (int i = 0; i < 32; i++) {
				// Bit 0x10 of the second byte in block 0 is i = 11, PID 0x0C.
				if ((data.get(2 + i / 8) & (0x80 >> (i % 8))) != 0) {
					pids.add((short) (j * 0x20 + i + 1));
				}
			}
			// The last bit stands for PID base + 0x20 and says whether the next block exists.
			if ((data.get(5) & 0x01) == 0) {
				break;
			}
		}
		return pids;
	}

	/**
	 * Turns supported PIDs into data-stream ids: "…0x00,PID", the second value "…0x01,PID" of
	 * PID 3 and the O2 PIDs, the O2 PIDs in the 0x1D layout as "…0x02/0x03,PID", and the monitor
	 * items "…0x71..0x83,0x41" of PID 0x41.
	 */
	private static ArrayList<String> supportIDs(DataArray pids) {
		boolean layout1D = false;
		for (int i = 0; i < pids.length(); i++) {
			// PID 0x1D present means the O2 sensors use the 0x1D layout, with sub bytes 2/3
			// instead of 0/1.
			if (pids.get(i) == 0x1D) {
				layout1D = true;
			}
		}
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < pids.length(); i++) {
			short pid = pids.get(i);
			// Each O2 PID gives two ids, one for each of its two values.
			if ((pid >= 0x14 && pid <= 0x1B) || (pid >= 0x24 && pid <= 0x2B) || (pid >= 0x34 && pid <= 0x3B)) {
				int sub = layout1D ? 0x02 : 0x00;
				ids.add(String.format("0x00,0x00,0x00,0x00,0x%02X,0x%02X", sub, pid));
				ids.add(String.format("0x00,0x00,0x00,0x00,0x%02X,0x%02X", sub + 1, pid));
			} else if (pid == 0x41) {
				// 0x71 to 0x83 are the 19 monitors that monitor() numbers 0 to 18.
				for (int k = 0x71; k <= 0x83; k++) {
					ids.add(String.format("0x00,0x00,0x00,0x00,0x%02X,0x41", k));
				}
			} else {
				ids.add(String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", pid));
				if (pid == 0x03) {
					ids.add("0x00,0x00,0x00,0x00,0x01,0x03");
				}
			}
		}
		return ids;
	}

	/**
	 * The list of the last generic scan, null before it.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList(short ecuID) {
		return dSSupportArrayRet;
	}

	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
		return supportDSItems;
	}

	/**
	 * The item for an id with its support type: a scanned item is read from the ECU; an id whose
	 * byte 3 is 2, or the air flow without a sensor, is computed; anything else is not supported.
	 * In demo mode every id that is not computed is read.
	 */
	public static DataStreamItem_DataType_STD getDSItemInfo(String dsID) throws UnsupportedEncodingException {
		DataStreamItem_DataType_STD item;
		// Byte 3 of the id marks computed items.
		boolean special = new DataArray(dsID).get(3) == 2;
		// Demo mode skips the scan: every id that is not computed is read, air flow included.
		if (OBDUiActivity.isDemo && !special) {
			item = new DataStreamItem_DataType_STD(dsID);
			item.setDsCMD(DataBaseBin.searchDS(dsID).dsCommand());
			item.setSupportType(DS_SUPPORT);
		} else if (supportDSItems.containsKey(dsID)) {
			// The scanned item itself is returned, so support type and value written to it also
			// show in the scan list.
			item = supportDSItems.get(dsID);
			item.setSupportType(DS_SUPPORT);
		} else if (special || (dsID.equalsIgnoreCase(MAF_ID) && !isSupportAirFlow)) {
			item = new DataStreamItem_DataType_STD(dsID);
			item.setSupportType(DS_SPECIAL);
		} else {
			item = new DataStreamItem_DataType_STD(dsID);
			item.setSupportType(DS_NO_SUPPORT);
		}
		return item;
	}

	/**
	 * Reads or computes the item's value. Returns null when the ECU read fails, the item
	 * unchanged when it is not supported.
	 */
	public static DataStreamItem_DataType_STD readDS(DataStreamItem_DataType_STD item)
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		if (item == null) {
			return null;
		}
		if (item.getSupportType() == DS_SUPPORT) {
			return DiagnosticDS.commonDataStreamRead(item);
		} else if (item.getSupportType() == DS_SPECIAL) {
			item.setDsValue(calcSpecialDataItem(item.getDsID().binaryToCommand()));
		}
		return item;
	}

	public static DataStreamItem_DataType_STD readDS(String dsID)
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		return readDS(getDSItemInfo(dsID));
	}

	/**
	 * The dashboard's chosen ids as id strings, in their order, for readDS or a brand's value list.
	 */
	public static ArrayList<String> packDashBoardItem(ArrayList<DataArray> ids, String flag) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < ids.size(); i++) {
			list.add(ids.get(i).binaryToCommand());
		}
		DebugInfo.debugLog(TAG, "packDashBoardItem " + flag + " " + list.size());
		return list;
	}

	/**
	 * Battery voltage from the box's ADC (command 60 C6), scaled as the box's cut-off voltage is;
	 * "N/A" when the box gives none.
	 */
	public static String readVoltate() throws CommTimeOut {
		Frame frame = new Frame();
		if (CommboxControl.readADC(frame) && !frame.isEmpty() && frame.get(0).length() > 1) {
			DataArray data = frame.get(0);
			// A 12-bit reading scaled to 27.9 V plus 0.3 V: raw 2048 gives 14.25 V.
			return String.format("%.1f", (data.get(0) * 256 + data.get(1)) * 27.9 / 4096 + 0.3);
		}
		return "N/A";
	}

	/**
	 * SAE J1979 mode 01 scaling of a reply: reply[1] is the PID, its data A, B, C, D start at
	 * reply[2]. Byte 4 of the id picks the second value of PIDs that hold two (0x01/0x03 for it,
	 * 0x02/0x03 in the 0x1D O2 layout), 0x71..0x83 a monitor of PID 0x41. Values follow the unit
	 * choices; a live reply (0x41) of rpm, speed, intake temperature, MAP or air flow also updates
	 * the live state, trip distance and fuel, a freeze-frame reply does not.
	 */
	public static String calcExpress(String dsId, DataArray reply) {
		DataArray id = new DataArray(dsId);
		int[] d = new int[4];
		// Data bytes missing from a short reply stay 0.
		for (int i = 0; i < d.length && i + 2 < reply.length(); i++) {
			d[i] = reply.get(i + 2) & 0xFF;
		}
		int A = d[0], B = d[1], C = d[2], D = d[3];
		int sub = id.get(4);
		// Only live 41 replies move the live state and the trip values.
		boolean live = reply.length() > 0 && reply.get(0) == 0x41;
		// Sub byte 1 or 3 selects the second value of a PID that holds two.
		boolean second = sub == 0x01 || sub == 0x03;
		String value;
		switch (id.get(5)) {
			case 0x01:
				// 0x82 gives "ON 2": MIL on, two codes.
				value = ((A & 0x80) != 0 ? TextString.ON : TextString.OFF) + " " + (A & 0x7F);
				break;
			case 0x02:
				// The top two bits pick P, C, B or U: 0x03, 0x01 gives "P0301".
				value = String.format("%c%04X", "PCBU".charAt(A >> 6), (A & 0x3F) * 256 + B);
				break;
			case 0x03:
				value = fuelSystem(second ? B : A);
				break;
			case 0x04: case 0x11: case 0x2C: case 0x2E: case 0x2F: case 0x45: case 0x47: case 0x48:
			case 0x49: case 0x4A: case 0x4B: case 0x4C: case 0x52: case 0x5A: case 0x5B:
				// Per cent of 255: 183 gives 71.8.
				value = String.format("%.1f", A * 100 / 255.0);
				break;
			case 0x05: case 0x0F: case 0x46: case 0x5C:
				value = temperature(A - 40);
				if (live && id.get(5) == 0x0F) {
					// Only intake temperature (0x0F) is kept, always in °C whatever the display
					// unit.
					airTemperature = A - 40;
				}
				break;
			case 0x06: case 0x07: case 0x08: case 0x09: case 0x2D:
				// Fuel trim: 128 is 0.0, 0 is -100.0.
				value = String.format("%.1f", (A - 128) * 100 / 128.0);
				break;
			case 0x0A:
				value = pressure(A * 3);
				break;
			case 0x0B:
				if (live) {
					// Kept in kPa, unconverted, for the computed air flow.
					airPressure = A;
				}
				value = pressure(A);
				break;
			case 0x0C:
				value = String.format("%d", (A * 256 + B) / 4);
				if (live) {
					// Only the kept rpm is capped at 7800; the shown value is not.
					rpm = Math.min((A * 256 + B) / 4, 7800);
				}
				break;
			case 0x0D:
				value = String.format("%.1f", speedUnit == 0 ? A * speedAdjustment : A * speedAdjustment / 1.6093);
				if (live) {
					lastSpeed = currentSpeed;
					// Kept in adjusted km/h whatever speedUnit is; lastSpeed holds the previous
					// reading for the power item.
					currentSpeed = A * speedAdjustment;
					zeroTo400Time = addSubTime = new Date().getTime();
					// The trip distance grows only with each speed reading, so it only moves while
					// speed is being read.
					initTime();
				}
				break;
			case 0x0E:
				value = String.format("%.1f", A / 2.0 - 64);
				break;
			case 0x10:
				value = String.format("%.2f", (A * 256 + B) / 100.0);
				if (live) {
					airFlow = (A * 256 + B) / 100.0f;
					// Fuel is added using the interval and distance of the last speed reading.
					initAilFlow();
				}
				break;
			case 0x12:
				value = (A & 0x01) != 0 ? "UPS" : (A & 0x02) != 0 ? "DNS" : (A & 0x04) != 0 ? "OFF" : "--";
				break;
			case 0x13: case 0x1D:
				// Eight binary digits: 0x03 gives "00000011".
				value = String.format("%8s", Integer.toBinaryString(A)).replace(' ', '0');
				break;
			case 0x14: case 0x15: case 0x16: case 0x17: case 0x18: case 0x19: case 0x1A: case 0x1B:
				// The first value is volts at 0.005 V per bit; the second is trim, where 0xFF
				// means the sensor is not used.
				value = second ? (B == 0xFF ? "N/A" : String.format("%.1f", (B - 128) * 100 / 128.0))
						: String.format("%.3f", A * 0.005);
				break;
			case 0x1C:
				value = String.format("%d", A);
				break;
			case 0x1E:
				value = (A & 0x01) != 0 ? TextString.ON : TextString.OFF;
				break;
			case 0x1F:
				value = String.format("%d", A * 256 + B);
				break;
			case 0x21: case 0x31:
				value = String.format("%d", (int) (distanceUnit == 0 ? A * 256 + B : (A * 256 + B) / 1.609));
				break;
			case 0x22:
				value = pressure((A * 256 + B) * 0.079);
				break;
			case 0x23: case 0x59:
				value = pressure((A * 256 + B) * 10);
				break;
			case 0x24: case 0x25: case 0x26: case 0x27: case 0x28: case 0x29: case 0x2A: case 0x2B:
				// The first value is the ratio (A*256+B) * 2 / 65536, the second is volts at 8 /
				// 65536 per bit.
				value = second ? String.format("%.3f", (C * 256 + D) * 8 / 65536.0)
						: String.format("%.3f", (A * 256 + B) * 2 / 65536.0);
				break;
			case 0x30:
				value = String.format("%d", A);
				break;
			case 0x32:
				// Signed: 0xFFFC is cast to -4 before dividing and gives -1.0.
				value = String.format("%.1f", (short) (A * 256 + B) / 4.0);
				break;
			case 0x33:
				value = pressure(A);
				break;
			case 0x34: case 0x35: case 0x36: case 0x37: case 0x38: case 0x39: case 0x3A: case 0x3B:
				// The second value is current: (C*256+D) / 256 - 128 mA.
				value = second ? String.format("%.2f", (C * 256 + D) / 256.0 - 128)
						: String.format("%.3f", (A * 256 + B) * 2 / 65536.0);
				break;
			case 0x3C: case 0x3D: case 0x3E: case 0x3F:
				// Integer division: 4095 gives 409 - 40 = 369 °C.
				value = temperature((A * 256 + B) / 10 - 40);
				break;
			case 0x41:
				// Sub 0x71 is monitor 0.
				value = monitor(sub - 0x71, B, C, D);
				break;
			case 0x42:
				value = String.format("%.2f", (A * 256 + B) / 1000.0);
				break;
			case 0x43:
				value = String.format("%.1f", (A * 256 + B) * 100 / 255.0);
				break;
			case 0x44:
				value = String.format("%.3f", (A * 256 + B) * 2 / 65536.0);
				break;
			case 0x4D: case 0x4E:
				value = String.format("%d", A * 256 + B);
				break;
			case 0x51:
				value = String.format("%d", A);
				break;
			case 0x5E:
				value = String.format("%.2f", (A * 256 + B) / 20.0);
				break;
			default:
				value = "N/A";
				break;
		}
		return value;
	}

	private static String temperature(int celsius) {
		return String.format("%d", temperatureUnit == 0 ? celsius : (int) (celsius * 1.8 + 32));
	}

	private static String pressure(double kPa) {
		if (presseureUnit == 1) {
			return String.format("%.1f", kPa / 6.895);
		} else if (presseureUnit == 2) {
			return String.format("%.1f", kPa / 3.386);
		}
		return String.format("%.1f", kPa);
	}

	private static String fuelSystem(int status) {
		switch (status) {
			case 0x01: return "OL";
			case 0x02: return "CL";
			case 0x04: return "OL-Drive";
			case 0x08: return "OL-Fault";
			case 0x10: return "CL-Fault";
			default: return "--";
		}
	}

	/**
	 * PID 0x41 monitor k: 0..2 misfire, fuel system, components (byte B), 3..10 the spark-engine
	 * monitors and 11..18 the compression-engine monitors of bytes C (enabled) and D (incomplete).
	 * A monitor of the other engine type is not supported.
	 */
	private static String monitor(int k, int B, int C, int D) {
		// Bit 3 of byte B is set for a compression engine.
		boolean compression = (B & 0x08) != 0;
		boolean enabled, incomplete;
		if (k < 3) {
			enabled = (B & (1 << k)) != 0;
			// Byte B: bits 0 to 2 say supported, bits 4 to 6 incomplete.
			incomplete = (B & (0x10 << k)) != 0;
		} else {
			int bit = (k - 3) % 8;
			// k 3 to 10 are spark monitors and 11 to 18 compression monitors, both on bits 0 to 7:
			// k 11 is bit 0.
			enabled = (k < 11) != compression && (C & (1 << bit)) != 0;
			incomplete = (D & (1 << bit)) != 0;
		}
		if (!enabled) {
			return TextString.unsupported;
		}
		return incomplete ? TextString.supportedAndIncomplete : TextString.supportedAndComplete;
	}

	/**
	 * The computed items "…0x02,0x00,n": 00 trip fuel, 01 average consumption, 02 drive time,
	 * 03 average speed, 04 trip distance, 05 instantaneous consumption, 07 power in kW; and the
	 * air flow estimated from rpm, MAP, intake temperature and displacement when the ECU has no
	 * air flow sensor.
	 */
	public static String calcSpecialDataItem(String dsId) throws UnsupportedEncodingException {
		DataArray id = new DataArray(dsId);
		if (dsId.equalsIgnoreCase(MAF_ID)) {
			// Uses the rpm, MAP and intake temperature kept from the last live reads and
			// displacement in litres; before any rpm read the result is 0.
			if (engineType == 0) {
				airFlow = (float) (rpm * 0.0096898 * airPressure / (airTemperature + 273.15) * displacement
						* 0.85 * 14.7 * 0.725 * 1000 / 3600);
			} else {
				airFlow = (float) (rpm * 0.008513 * airPressure / (airTemperature + 273.15) * displacement
						* 0.85 * 14.3 * 0.86 * 1000 / 3600);
			}
			// The computed air flow adds to the trip fuel just as a read one does.
			initAilFlow();
			return String.format("%.2f", airFlow);
		}
		// Any other non-computed id has no value here.
		if (id.get(3) != 2) {
			return "N/A";
		}
		endTime = new Date().getTime();
		// 0 until the first speed reading sets startTime.
		long driveTime = startTime > 0 ? (endTime - startTime) / 1000 : 0;
		switch (id.get(5)) {
			case 0x00:
				// 0.2641721 US gallons per litre.
				return String.format("%.2f", fuelOilUnit == 0 ? fuelConsumption : fuelConsumption * 0.2641721);
			case 0x01:
				// 2 L over 25 km gives 8.00 L/100km; 0 before any distance.
				return consumption(distance > 0 ? fuelConsumption / distance * 100 : 0);
			case 0x02:
				// 3725 s gives "1:02:05".
				return String.format("%d:%02d:%02d", driveTime / 3600, driveTime / 60 % 60, driveTime % 60);
			case 0x03:
				float averageSpeed = driveTime > 0 ? distance / (driveTime / 3600.0f) : 0;
				return String.format("%.1f", speedUnit == 0 ? averageSpeed : averageSpeed / 1.6093);
			case 0x04:
				return String.format("%.2f", distanceUnit == 0 ? distance : distance / 1.609);
			case 0x05:
				// While moving this is L/100km; at a standstill it is L/h: 5 g/s gives 5 / 14.7 /
				// 0.725 * 3.6, about 1.69 L/h.
				if (currentSpeed > 0) {
					return consumption(fuelAdjustment * airFlow * 3.6f / 14.7f / 0.725f * 100 / currentSpeed);
				}
				return String.format("%.2f", fuelAdjustment * airFlow / 14.7 / 0.725 / 1000 * 3600);
			case 0x07:
				// Acceleration in m/s² from the last two speed readings; power is mass times
				// acceleration times speed in kW, and negative values are shown as 0.
				float a = timeDvalue > 0 ? (currentSpeed - lastSpeed) / 3.6f / (timeDvalue / 1000.0f) : 0;
				return String.format("%.2f", Math.max(0, weight * a * currentSpeed / 3.6f / 1000));
			default:
				return "N/A";
		}
	}

	/**
	 * L/100km, or miles per US gallon when the fuel unit is not litres.
	 */
	private static String consumption(float litrePer100km) {
		if (fuelOilUnit == 0) {
			return String.format("%.2f", litrePer100km);
		}
		// US mpg is 235.215 divided by L/100km: 8 gives 29.40; 0 stays 0.
		return String.format("%.2f", litrePer100km > 0 ? 235.215 / litrePer100km : 0);
	}

	/**
	 * Adds speed times the time since the last speed sample to the trip distance; the first sample
	 * (lastTime 0) only starts the clock.
	 */
	private static void initTime() {
		long now = new Date().getTime();
		// The trip clock starts at the first speed reading after isGetStartTime is set.
		if (isGetStartTime) {
			startTime = now;
			isGetStartTime = false;
		}
		// The first reading has no interval, so it adds no distance.
		timeDvalue = lastTime > 0 ? now - lastTime : 0;
		// 100 km/h for 1000 ms adds 0.0278 km.
		_distance = currentSpeed * (timeDvalue / 1000.0f / 3600.0f);
		distance += _distance;
		lastTime = now;
		endTime = now;
	}

	/**
	 * Adds the fuel burnt since the last speed sample, from the air flow (air/fuel 14.7, petrol
	 * 0.725 kg/L): per distance while moving, per time at idle.
	 */
	private static void initAilFlow() {
		// No fuel is added with zero air flow or before a speed interval exists.
		if (airFlow == 0 || timeDvalue <= 0) {
			return;
		}
		if (currentSpeed > 0) {
			float perHundredKm = fuelAdjustment * airFlow * 3.6f / 14.7f / 0.725f * 100 / currentSpeed;
			// L/100km times the kilometres of this interval gives the litres burnt.
			_fuelConsumption = perHundredKm * (_distance / 100);
		} else {
			float perHour = fuelAdjustment * airFlow / 14.7f / 0.725f / 1000 * 3600;
			_fuelConsumption = perHour * (timeDvalue / 1000.0f / 3600.0f);
		}
		fuelConsumption += _fuelConsumption;
	}
}
