/*
 * Builds and reads live engine data streams for one vehicle family. readSupportDS picks the first
 * VwEntity whose ECU pattern matches CurrentData.vwEngine and turns its id-to-command pairs into
 * items cached in the static allDS list and supportDSItems map. It then rewrites each command into
 * a request for the current pack type plus a slot index. getDSItemInfo classifies an id from that
 * cache, or from the database in demo mode, and readDS sends the request through Commbox, takes
 * three bytes of the reply and converts them with calcExpressVw. Converted values also update
 * shared DataStream_STD fields (speed, rpm, temperature, pressure, air flow, distance, fuel), so
 * readSupportDS must run first for reads to find commands.
 */
package com.bridavan.diagnostic.europe.vw;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.data.VWTool;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.entity.VwEntity;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataStream_vw {

	/**
	 * Support types stored on each item: readDS sends a request only for DS_SUPPORT, hands
	 * DS_SPECIAL to DataStream_STD.calcSpecialDataItem and leaves DS_NO_SUPPORT items without a
	 * value.
	 */
	public final static int DS_NO_SUPPORT = 0;
	public final static int DS_SPECIAL = 2;
	public final static int DS_SUPPORT = 1;
	public final static float KAPPRESURE = 101.3f;
	public final static float PSIPRESURE = 14.7f;

	/**
	 * Keyed by the binaryToCommand text of each id; values are the same objects held in allDS, and
	 * for a duplicate id the first item wins.
	 */
	private static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();
	/**
	 * Items of the matched entity in database order; once non-empty, readSupportDS returns it
	 * without repeating the lookup.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> allDS = new ArrayList<DataStreamItem_DataType_STD>();

	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
		return supportDSItems;
	}

	/**
	 * 根据dsid获取数据流信息
	 * 
	 * @param dsId
	 */

	public static DataStreamItem_DataType_STD getDSItemInfo(String dsId) {
		// Demo mode bypasses the cache: a fourth id byte of 2 marks a special item, and any other
		// id takes its command straight from the database.
		if (OBDUiActivity.isDemo) {
			DataArray array = new DataArray(dsId);
			if (array.get(3) == 2) {
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
				dsItem.setSupportType(DS_SPECIAL);
				return dsItem;
			} else {
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
				DS_File searchDS = null;
				try {
					searchDS = DataBaseBin.searchDS(dsId);
					dsItem.setDsCMD(searchDS.dsCommand());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				dsItem.setSupportType(DS_SUPPORT);
				return dsItem;
			}

		}
		// Cached items are returned as the shared objects, so values written by readDS stay on
		// them.
		if (supportDSItems.containsKey(dsId)) {
			return supportDSItems.get(dsId);
		}
		DataArray array = new DataArray(dsId);
		// An uncached id is special when its fourth byte is 2, or when it is the air-flow id and
		// the ECU reports no air-flow stream; any other uncached id gets a fresh unsupported item.
		if (array.get(3) == 2
				|| (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10") && !DataStream_STD.isSupportAirFlow)) {
			DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
			dsItem.setSupportType(DS_SPECIAL);
			return dsItem;
		} else {
			DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
			dsItem.setSupportType(DS_NO_SUPPORT);
			return dsItem;
		}
	}

	/** 获取所有数据流CMD，并初始化全局变量 */
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean bCanSendCommand, short Uds) {
		// allDS is filled once; later calls return it unchanged.
		if (allDS.size() > 0)
			return allDS;
		String vwEngine = CurrentData.vwEngine;
		boolean flag = false;
		Frame unFrame = new Frame();
		DataArray unDataArray = new DataArray();
		List<VwEntity> list = VWTool.getDataStreams();
		int Size = list.size();
		for (int i = 0; i < Size; i++) {
			VwEntity coding = list.get(i);
			List<String> ecu = coding.getEcu();
			Iterator<String> iterator = ecu.iterator();
			while (iterator.hasNext()) {
				String engine = iterator.next();
				// A pattern must be exactly as long as the engine code, and a '?' in it matches
				// any character, e.g. pattern AB?D matches ABCD and ABXD.
				if (engine.length() != vwEngine.length()) {
					continue;
				}
				char[] ecuChar = engine.toCharArray();
				char[] vwEngineChar = vwEngine.toCharArray();
				int k = 0;
				for (; k < vwEngineChar.length; k++) {
					if (ecuChar[k] == '?') {
						continue;
					}
					if (vwEngineChar[k] != ecuChar[k]) {
						break;
					}
				}
				// k reaches the full length only when no position mismatched.
				if (k != vwEngine.length()) {
					continue;
				}
				ArrayList<LinkedHashMap<String, String>> dSList = coding.getDataStream();
				int Dssize = dSList.size();
				for (int j = 0; j < Dssize; j++) {
					LinkedHashMap<String, String> map = dSList.get(j);
					Set<Map.Entry<String, String>> entrySet = map.entrySet();
					Iterator<Map.Entry<String, String>> iterator2 = entrySet.iterator();
					while (iterator2.hasNext()) {
						Map.Entry<String, String> next = iterator2.next();
						String key = next.getKey();
						String value = next.getValue();
						// Entries with empty command text are skipped.
						if (!value.equalsIgnoreCase("")) {
							DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD();
							dsItem.setDsID(key);
							dsItem.setDsCMD(new DataArray(value));
							dsItem.setSupportType(DS_SUPPORT);
							allDS.add(dsItem);
						}
					}
				}
				// Only the first matching pattern of the first matching entity contributes; the
				// flag ends the outer loop as well.
				flag = true;
				break;
			}
			if (flag) {
				break;
			}
		}
		int allSize = allDS.size();
		// The map is rebuilt from allDS each time the list is built.
		supportDSItems.clear();
		for (int i = 0; i < allSize; i++) {
			DataStreamItem_DataType_STD item = allDS.get(i);
			if (!supportDSItems.containsKey(item.getDsID().binaryToCommand())) {
				supportDSItems.put(item.getDsID().binaryToCommand(), item);
			}
			// An air-flow stream in the list means air flow is read directly, which changes how
			// getDSItemInfo and initDataStdVirable handle that id.
			if (item.getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				DataStream_STD.isSupportAirFlow = true;
			}
			if (supportDSItems.size() > 0) {
				DataStream_STD.isSuppDataStream = true;
			}
		}
		// Must follow the fill above, since it replaces each stored command with the request
		// actually sent.
		initAlldsVw();
		return allDS;
	}

	/** 获取所有支持数据流 */
	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
		return allDS;
	}

	/** 初始化所有数据流的数据类型 */
	private static void initAlldsVw() {
		// Fills name and unit from the database and splits each stored command: byte 0 goes into
		// the request and byte 1 becomes the slot index. With pack type 7, byte 0 of zero sends
		// 0x21 alone, otherwise 0x29 plus the byte; pack types 3 and 8 send 0x21 plus the byte,
		// e.g. stored 0x05,0x02 becomes request 0x21,0x05 with index 2.
		int Size = allDS.size();
		for (int i = 0; i < Size; i++) {
			DataStreamItem_DataType_STD dsItem = allDS.get(i);
			DataArray Cmd;
			try {
				DS_File dsFile = DataBaseBin.searchDS(dsItem.getDsID());
				dsItem.setDsName(dsFile.dsName());
				dsItem.setDsUnit(CurrentData.unitChoose(dsFile.dsUnit()));
				
				String cmd = null;
				Cmd = dsItem.getDsCMD();
				if (CurrentData.packType == 7) {
					if (Cmd.get(0) == 0) {
						cmd = "0x21";
					} else {
						cmd = String.format("0x29,0x%02X", Cmd.get(0));
					}
				} else if (CurrentData.packType == 3 || CurrentData.packType == 8) {
					cmd = String.format("0x21,0x%02X", Cmd.get(0));
				}
				// The index is read before Cmd is replaced, because the new request no longer
				// holds byte 1.
				dsItem.setIndexInt(Cmd.get(1));
				Cmd = new DataArray(cmd);
				dsItem.setDsCMD(Cmd);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (allDS.get(i).getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				DataStream_STD.isSupportAirFlow = true;
			}
		}
	}

	// 获取数据流值
	public static DataStreamItem_DataType_STD readDS(String dsId) {
		// Going through getDSItemInfo means an unknown id yields an item with its support type
		// set, and unsupported ones cause no exchange.
		return readCdsItemsVw(getDSItemInfo(dsId));
	}

	public static DataStreamItem_DataType_STD readCdsItemsVw(DataStreamItem_DataType_STD dsItem) {
		return readDS(dsItem);
	}

	public static DataStreamItem_DataType_STD readDS(DataStreamItem_DataType_STD dsItem) {
		if (dsItem == null) {
			return null;
		}
		if (dsItem.getSupportType() != DS_NO_SUPPORT) {// 支持或者特殊处理获取值
			if (dsItem.getSupportType() == DS_SUPPORT) {
				getDSValueSingle(dsItem);
			} else if (dsItem.getSupportType() == DS_SPECIAL) {// 特殊处理
				try {
					dsItem.setDsValue(calcSpecialDataItem(dsItem.getDsID().binaryToCommand()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return dsItem;
	}

	/** 解析 */
	public static String calcExpressVw(Short unit, Short a, Short b, String paHex) {
		// Each unit code has its own formula on the two reply bytes A and B, e.g. unit 1 with
		// A=200 and B=25 gives 200*25/5 = 1000; unknown units return the three numbers as text.
		String value = new String();
		try {
			double A = a.shortValue();
			double B = b.shortValue();
			switch (unit) {
			case 1:
				value = String.format("%d", (int) (A * B / 5));
				break;
			case 4:
				// Unit 4 scales the distance of B from 127 by A/100 and drops the sign, e.g. A=10
				// with B=147 or B=107 both give 2.0.
				if (B > 127) {
					value = String.format("%.1f", (A * (B - 127f) / 100));
				} else {
					value = String.format("%.1f", (A * (127f - B) / 100));
				}
				break;
			case 5:
				// Unit 5 keeps the remainder modulo 1000 for positive results and modulo 100 for
				// negative ones, e.g. A=10, B=190 gives 90, or 194 once converted to Fahrenheit.
				double temperatureValue = A * (B - 100) / 10;
				if (temperatureValue > 0) {
					temperatureValue = temperatureValue - (int) (temperatureValue / 1000f) * 1000;
				} else {
					temperatureValue = temperatureValue - (int) (temperatureValue / 100f) * 100;
				}
				if (DataStream_STD.temperatureUnit == 0) {// 摄氏度
					value = String.format("%d", (int) temperatureValue);

				} else {
					temperatureValue = temperatureValue * 1.8d + 32;
					value = String.format("%d", (int) temperatureValue);
				}
				break;
			case 6:
				value = String.format("%.1f", (B * A / 1000));
				break;
			case 7:
				// The speed is multiplied by DataStream_STD.speedAdjustment and divided by 1.6093
				// when miles are chosen.
				double speedValue = B * A / 100;
				if (DataStream_STD.speedUnit == 0) {// 千米
					value = String.format("%.1f", speedValue * DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", speedValue * DataStream_STD.speedAdjustment / 1.6093);
				}
				break;

			case 18:
				// A*B/250 gives kPa, which is divided by 6.895 or 3.386 for the other two pressure
				// units.
				double PRESSURE = A * B / 25 / 10;// 千帕
				if (DataStream_STD.presseureUnit == 0) {// 千帕
					value = String.format("%.2f", (PRESSURE));
				} else if (DataStream_STD.presseureUnit == 1) {// 磅/平方英寸
					value = String.format("%.2f", (PRESSURE / 6.895));// psi
				} else {
					value = String.format("%.2f", (PRESSURE / 3.386));// hg
				}
				break;
			case 21:
				// *1000, =x ms
				value = String.format("%.1f", (A * B / 1000));
				break;
			case 25:
				// A is the low byte and B the high byte of a 16-bit count, e.g. A=104, B=1 gives
				// 360/180 = 2.00.
				value = String.format("%.2f", (A + B * 256) / 180);
				break;
			case 26:
				// Unit 26 is the plain difference B minus A, truncated to an int.
				int t = (int) (B - A);
				if (DataStream_STD.temperatureUnit == 0) {// 摄氏度
					value = String.format("%d", t);
				} else {
					value = String.format("%d", (int) (t * 1.8 + 32));
				}
				break;
			case 53:
				// (U/255+V-128)*362.66/255
				value = String.format("%.2f", ((A / 255 + B - 128) * 362.66 / 255));

				break;
			case 96: // 进气歧管压力，整数运算
				// Here a*b/10/10 runs on the Short operands, so each division truncates, e.g. a=7,
				// b=15 gives 105/10 = 10, then 1, not 1.05.
				double TEMPERATURE = (a * b / 10 / 10);
				if (DataStream_STD.presseureUnit == 0) {// 千帕
					value = String.format("%.2f", (TEMPERATURE));
				} else if (DataStream_STD.presseureUnit == 1) {// 磅/平方英寸
					value = String.format("%.2f", (TEMPERATURE / 6.895));// psi
				} else {
					value = String.format("%.2f", (TEMPERATURE / 3.386));// hg
				}
				break;

			default:
				value = String.format("%d %d %d", a, b, unit);
				break;

			}
			// The value is formatted by Locale-default String.format. Values passed on here are
			// parsed after a decimal comma is turned into a point.
			initDataStdVirable(paHex, value);
		} catch (NumberFormatException e) {
			// Catches parse failures from the shared-field updates; the formatted value is still
			// returned.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 初始化数据流临时变量
	 */
	private static void initDataStdVirable(String cmd, String value) {
		// Routes a converted value by its id text into shared DataStream_STD fields; ids not
		// listed here change nothing.
		if (cmd.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) { // 进气温度
			initAirTemperature(value);
		} else if (cmd.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) { // 发动机转速
			initRpm(value);
		} else if (cmd.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) { // 车速
			initSpeed(value);
		} else if (cmd.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) { // 进气压力
			initAirPressure(value);
		} else if (cmd.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) { // 进气流量
			// A reported air flow is stored as is; otherwise it is estimated from rpm, intake
			// pressure, intake temperature in Kelvin and displacement, and then the fuel totals
			// are updated.
			if (DataStream_STD.isSupportAirFlow) {
				DataStream_STD.airFlow = Float.parseFloat(value.replace(',', '.'));
			} else {
				// 根据转速、进气压力、进气温度、气缸容积计算
				float pressureKpa = DataStream_STD.airPressureKpa();
				float tempC = DataStream_STD.airTemperatureC();
				// Petrol and diesel differ only in the constant factors of the same estimate.
				if (DataStream_STD.engineType == 0) { // 汽油
					DataStream_STD.airFlow = (float)(DataStream_STD.rpm * 0.0096898 * pressureKpa
							/ (tempC + 273.15) * DataStream_STD.displacement * 0.85 * 14.7
							* 0.725 * 1000 / 3600);
				} else { // 柴油
					DataStream_STD.airFlow = (float)(DataStream_STD.rpm * 0.008513 * pressureKpa
							/ (tempC + 273.15) * DataStream_STD.displacement * 0.85 * 14.3
							* 0.86 * 1000 / 3600);
				}
				String.format("%.2f", DataStream_STD.airFlow);
				// The fuel update reads airFlow, so it must run after airFlow is set.
				initAilFlow();
			}
		}
	}

	private static void initAirTemperature(String value) {
		// The temperature is stored truncated to a whole number.
		DataStream_STD.airTemperature = (int) Float.parseFloat(value);

	}

	private static void initRpm(String value) {
		try {
			DataStream_STD.rpm = (int) Float.parseFloat(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 区块合并
	private static List<DataStreamItem_DataType_STD> sendCommandInit() {
		// Keeps the first item for each distinct request, in allDS order; when a later item
		// repeats a request, the kept entry's index is set to its own position in cmdList.
		List<DataStreamItem_DataType_STD> cmdList = new ArrayList<DataStreamItem_DataType_STD>();
		int Size = allDS.size();
		for (int i = 0; i < Size; i++) {
			int cmdListSize = 0;
			for (; cmdListSize < cmdList.size(); cmdListSize++) {
				if (allDS.get(i).getDsCMD().equals(cmdList.get(cmdListSize).getDsCMD())) {
					cmdList.get(cmdListSize).setIndexInt(cmdListSize);
					break;
				}
			}
			if (cmdListSize == cmdList.size()) {
				cmdList.add(allDS.get(i));
			}
		}
		return cmdList;
	}

	private static DataStreamItem_DataType_STD getDSValueSingle(DataStreamItem_DataType_STD dsItem) {
		// On timeout or interruption the item passed in is returned without a new value; a -1
		// exchange result gives null.
		try {
			dsItem = getExpressValueVwSingle(dsItem);
		} catch (CommTimeOut e) {			
			e.printStackTrace();
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		return dsItem;
	}

	/** 获取解析后的数值 */
	private static ArrayList<DataStreamItem_DataType_STD> getExpressValueVw() throws CommTimeOut, InterruptedException {
		// Sends the request of every allDS item in turn and stores each converted value on that
		// item; a -1 result aborts with null, and results other than 1 leave the item's value as
		// before.
		Frame unFrame = new Frame();
		DataStreamItem_DataType_STD dsItem;
		DataArray unReadRecordCmd;
		int cmdType = 0;
		int offset;
		String value, dsCode;
		int result;
		int Size = allDS.size();
		for (int cmdListSize = 0; cmdListSize < Size; cmdListSize++) {
			dsItem = allDS.get(cmdListSize);
			unReadRecordCmd = dsItem.getDsCMD();
			// The command type depends only on the pack type; unlisted pack types send 0.
			switch (CurrentData.packType) {
			case 7:
				cmdType = 6145;
				break;
			case 8:
				cmdType = 6399;
				break;
			case 3:
				cmdType = 6401;
				break;
			default:
				cmdType = 0;
				break;
			}
			result = Commbox.sendReceive(cmdType, unReadRecordCmd, unFrame);
			if (result == -1) {
				return null;
			}
			if (result == 1) {
				DataArray dataArray = unFrame.get(0);
				int dsindex = dsItem.getIndexInt();
				// Each value takes three reply bytes starting at its slot; data start at byte 1
				// for pack type 7 and at byte 2 otherwise, e.g. index 2 with pack type 3 reads
				// bytes 5, 6 and 7.
				if (CurrentData.packType == 7) {
					offset = 1 + 3 * (dsindex - 1);
				} else {
					offset = 2 + 3 * (dsindex - 1);
				}
				// The id is passed on so that calcExpressVw can update the matching shared field.
				dsCode = dsItem.getDsID().binaryToCommand();
				value = calcExpressVw(dataArray.get(offset), dataArray.get(offset + 1), dataArray.get(offset + 2),
						dsCode);
				// A missing voltage reading falls back to DataStream_STD.readVoltate.
				if (dsCode.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42") && value.equalsIgnoreCase("N/A")) {// 当前数据流为当前电压，但没有获取到值
					value = DataStream_STD.readVoltate();
				}
				dsItem.setDsValue(value);
			}
		}
		return allDS;
	}

	private static DataStreamItem_DataType_STD getExpressValueVwSingle(DataStreamItem_DataType_STD dataSream) throws CommTimeOut, InterruptedException {
		// The same exchange as getExpressValueVw for a single item; with no default case, cmdType
		// stays 0 for other pack types.
		Frame unFrame = new Frame();
		DataStreamItem_DataType_STD dsItem= dataSream;
		DataArray unReadRecordCmd = dsItem.getDsCMD();
		String value, dsCode= dsItem.getDsID().binaryToCommand();
		int offset;
		int cmdType = 0;
		switch (CurrentData.packType) {
		case 7:
			cmdType = 6145;
			break;
		case 8:
			cmdType = 6399;
			break;
		case 3:
			cmdType = 6401;
			break;
		}
		DebugInfo.debugLog("dash", "dsId:"+dsCode+'\t'+"cmd:"+unReadRecordCmd);
		int result = Commbox.sendReceive(cmdType, unReadRecordCmd, unFrame);
		if (result == -1) {
			return null;
		}
		if (result == 1) {
			DataArray dataArray = unFrame.get(0);
			int dsindex = dsItem.getIndexInt();
			if (CurrentData.packType == 7) {
				offset = 1 + 3 * (dsindex - 1);
			} else {
				offset = 2 + 3 * (dsindex - 1);
			}
			
			value = calcExpressVw(dataArray.get(offset), dataArray.get(offset + 1), dataArray.get(offset + 2),
					dsCode);
			DebugInfo.debugLog("dash", "dsId:"+dsCode+'\t'+" cmd:"+unReadRecordCmd+"  value:"+value);
			if (dsItem.getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42") && value.equalsIgnoreCase("N/A")) {// 当前数据流为当前电压，但没有获取到值
				value = DataStream_STD.readVoltate();
			}
			dsItem.setDsValue(value);
		}
		return dsItem;
	}

	/**
	 * 获取多个数据流
	 * 
	 * @param dsIds
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> dsIds) {
		// Each requested id gets its item first, and special ones are computed right away.
		ArrayList<DataStreamItem_DataType_STD> items = new ArrayList<DataStreamItem_DataType_STD>();
		for(int i=0;i<dsIds.size();i++){
			try {
				DataStreamItem_DataType_STD dsItem = getDSItemInfo(dsIds.get(i));
				if (dsItem.getSupportType() == DS_SPECIAL) { // 特殊处理
					dsItem.setDsValue(calcSpecialDataItem(dsItem.getDsID().binaryToCommand()));
				}
				items.add(dsItem);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		ArrayList<DataStreamItem_DataType_STD> newItems = null;
		try {
			// This reads every allDS stream, not only the requested ids.
			newItems = getExpressValueVw();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// When the batch aborted, items keep only the special values set above.
		if (newItems != null) {
			int itemSize = items.size();
			int newItemsSize = newItems.size();
			for (int i = 0; i < itemSize; i++) {
				for (int j = 0; j < newItemsSize; j++) {
					DataStreamItem_DataType_STD newItem = newItems.get(j);
					// Values are copied by matching id onto the requested items.
					if (items.get(i).getDsID().equals(newItem.getDsID())) {
						items.get(i).setDsValue(newItem.getDsValue());
						break;
					}
				}
			}
		}
		return items;
	}

	/**
	 * 计算特殊数据项，根据输入的dsId进行计算
	 * 
	 * @param dsId
	 * @throws UnsupportedEncodingException
	 */
	public static String calcSpecialDataItem(String dsId) throws UnsupportedEncodingException {
		return DataStream_STD.calcSpecialDataItem(dsId);
	}

	// 初始化累计数据、时间数据
	public static void initTime() {
		// The start time is taken only on the first call after isGetStartTime is set.
		if (DataStream_STD.isGetStartTime) {
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后" + DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		long time = new Date().getTime();
		// Distance added is speed times elapsed hours, e.g. 72 at 5000 ms gives 72*5/3600 = 0.1.
		DataStream_STD._distance = DataStream_STD.currentSpeed
				* (((float) ((time - DataStream_STD.lastTime) / 1000.0f) / 3600));
		DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
		DataStream_STD.timeDvalue = time - DataStream_STD.lastTime;
		// Nothing is added on the first sample, while lastTime is still 0, or when the clock did
		// not move forward.
		if (DataStream_STD.lastTime > 0 && time - DataStream_STD.lastTime > 0) {
			DataStream_STD.distance += DataStream_STD._distance;
		}
		DataStream_STD.lastTime = new Date().getTime();
	}

	// 初始化车速临时变量
	public static void initSpeed(String value) {
		// The previous speed is saved first; initTime then works with the new speed.
		DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
		DataStream_STD.currentSpeed = Float.parseFloat(value.replace(',', '.'));
		initTime();
	}

	// 初始化进气压力临时变量
	public static void initAirPressure(String value) {
		DataStream_STD.airPressure = (int) Float.parseFloat(value.replace(',', '.'));
	}

	// 初始化进气流量临时变量
	private static void initAilFlow() {
		// Zero air flow adds no fuel.
		if (DataStream_STD.airFlow == 0) {
			if ((DataStream_STD.lastTime > 0) && (DataStream_STD.timeDvalue > 0) && (DataStream_STD.distance > 0)) {
				DataStream_STD.fuelConsumption += 0f;
			}
		} else { // 进气流量不为0的情况
			float fuel_h;
			// While moving, a rate per 100 distance units comes from air flow and speed and is
			// applied to the distance of this step.
			if (DataStream_STD.currentSpeed > 0) {
				fuel_h = (float) DataStream_STD.airFlow * 3.6f / 14.7f / 0.725f * 100f
						/ DataStream_STD.currentSpeed;
				fuel_h *= DataStream_STD.fuelAdjustment;
				// Both paths need a logged distance above 0, so no fuel accumulates before the
				// vehicle has moved.
				if ((DataStream_STD.lastTime > 0) && (DataStream_STD.timeDvalue > 0)
						&& (DataStream_STD.distance > 0)) {
					DataStream_STD._fuelConsumption = fuel_h * (DataStream_STD._distance / 100);
					DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
				}
			} else {
				// At standstill an hourly rate is applied to the elapsed time, e.g. airFlow 10
				// gives about 3.378 per hour, or about 0.00094 over 1000 ms.
				fuel_h = (float)(DataStream_STD.airFlow / 14.7 / 0.725 / 1000f * 3600f);
				if ((DataStream_STD.lastTime > 0) && (DataStream_STD.timeDvalue > 0)
						&& (DataStream_STD.distance > 0)) {
					DataStream_STD._fuelConsumption = fuel_h * ((DataStream_STD.timeDvalue / 1000f) / 3600f);
					DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
				}
			}
		}
	}
}
