/*
 * Reads live data-stream values from an ECU through Commbox for pack types 31 and 32, and turns
 * raw response bytes into display strings. readSupportDS builds the list of supported items once,
 * either from a fixed table or from bitmaps queried from the ECU, and caches it in allDS and
 * supportDSItems. getDSItemInfo, getDSValueList and getExpressValueDaihatsuList then read that
 * cache. Every decoded value passes through calcExpressDaihatsu, which also updates shared
 * DataStream_STD fields such as rpm, speed, distance, air pressure and air temperature.
 */
package com.bridavan.diagnostic.japan.daihatsu;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.JobdDataType_Command;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DataStream_Daihatsu{

	/** 有数据流 */
	public final static int DS_SUPPORT = 1;
	/** 没有数据流 */
	public final static int DS_NO_SUPPORT = 0;
	/** 特殊类型数据流 */
	public final static int DS_SPECIAL = 2;

	/** 大气压PSI */
	public final static float PSIPRESURE = 14.7f;
	/** 大气压KPa */
	public final static float KAPPRESURE = 101.3f;

	/** 数据流定义对象 */
	private static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();;

	/**
	 * Cached supported items in discovery order. It doubles as the "already initialised" flag for
	 * readSupportDS and is the exact set that getExpressValueDaihatsuList polls.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> allDS = new ArrayList<DataStreamItem_DataType_STD>();

	/**
	 * Pairs each data-stream ID with its request bytes. It is rebuilt on each uncached
	 * readSupportDS call and read only there.
	 */
	private static JobdDataType_Command retArray = null;

	/**
	 * 得到所有的支持数据流
	 * 
	 * @param isCAN
	 * @param sysID
	 * @return
	 * @throws InterruptedException
	 * @throws CommTimeOut
	 */
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(
			boolean isCAN, short sysID) throws CommTimeOut, InterruptedException {

		// 如果已经初始化过，直接返回记录的数据
		if (allDS.size() > 0)
			return allDS;

		DataArray canfrm;
		Frame frame = new Frame();

		DataArray retData = new DataArray();

		int send_ret;

		// The previous table is cleared before being replaced, so stale pairs from an earlier pack
		// type are not reused.
		if (retArray != null)
			retArray.clear();

		retArray = new JobdDataType_Command();
		// Pack type 31 has no discovery step. All six IDs are assumed present and get fixed
		// two-byte requests.
		if (CurrentData.packType == 31) {
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x2C,0x0A");
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B", "0x2C,0x08");
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x2C,0x01");
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x2C,0x02");
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x2C,0x04");
			retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x2C,0x09");
		}
		else if (CurrentData.packType == 32) {

			// Two bitmap requests are sent. The first covers IDs 1–32 and the second covers IDs
			// 33–64, hence the +32 offset below.
			for (int i = 0; i < 2; i++) {
				String cmd = (i == 0) ? "0x21,0x00,0x01" : "0x21,0x20,0x01";

				send_ret = Commbox
						.sendReceive(6401, new DataArray(cmd), frame);
				// A -1 result aborts discovery and returns null. Nothing has been added to allDS
				// at that point, so the next call retries.
				if (send_ret == -1)
					return null;

				if (send_ret == 1) {
					canfrm = frame.get(0);
					// A reply is used only when it starts with 0x61 and echoes the requested block
					// byte (0x00 or 0x20). Otherwise that block contributes nothing.
					if ((canfrm.get(0) == 0x61)
							&& (canfrm.get(1) == (i == 0 ? 0x00 : 0x20))) {
						// Each of the four bitmap bytes is scanned from its high bit down. Bit j
						// (1 = MSB) of byte index gives ID index*8+j. For example, 0x18 in byte 0
						// of the first reply yields IDs 4 and 5.
						for (short index = 0; index < 4; index++) {
							// 字节向左平移一位
							short tem = canfrm.get(index + 2);
							// 寻找每个字节中高位为1的号码
							for (short j = 1; j < 9; j++) {
								if ((tem & 0x80) != 0) {
									// 判断tem是否为1，如果为1则将位置存入
									retData.add((short) (index * 8 + j
											+ (i == 0 ? 0 : 32)));
								}
								// Shifting left brings the next lower bit into the 0x80 position
								// that the test above checks.
								tem = (short) (tem << 1);
							}
						}
					}
				}
			}

			int size = retData.length();
			// Only the IDs handled in this switch become items. For example, 0x30 (48) comes from
			// the second reply, in byte index 1 at its lowest bit, and is stored under ID 0x42.
			for (int i = 0; i < size; i++) {
				short cmd = retData.get(i);
				switch (cmd) {
				case 0x05:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
							"0x21,0x05,0x01");
					break;

				case 0x0B:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
							"0x21,0x0B,0x01");
					break;

				case 0x0C:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
							"0x21,0x0C,0x01");
					break;

				case 0x0D:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
							"0x21,0x0D,0x01");
					break;

				case 0x0E:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
							"0x21,0x0E,0x01");
					break;

				case 0x0F:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
							"0x21,0x0F,0x01");
					break;

				case 0x30:
					retArray.add("0x00,0x00,0x00,0x00,0x00,0x42",
							"0x21,0x30,0x01");
					break;
				}
			}
		}
		int count = retArray.count();
		for (int i = 0; i < count; i++) {
			DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(
					retArray.getDsId(i));
			// Every item is tagged with the first ECU in CurrentData's list, whatever system was
			// passed in.
			item.setSysID((Short) CurrentData.getECUlist().get(0));
			item.setDsCMD(retArray.getCommand(i));

			item.setSupportType(DS_SUPPORT);

			try {
				// If the database lookup throws, the item is still added, only without a name or
				// unit.
				DS_File file2 = DataBaseBin.searchDS(item.getDsID());
				item.setDsName(file2.dsName());
				item.setDsUnit(CurrentData.unitChoose(file2.dsUnit()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (item.getDsID().binaryToCommand()
					.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				DataStream_STD.isSupportAirFlow = true;
			}
			allDS.add(item);
		}

		int itemCount = allDS.size();
		supportDSItems.clear();
		for (int i = 0; i < itemCount; i++) {
			DataStreamItem_DataType_STD ds = allDS.get(i);

			// The key is the ID's command-string form. When IDs repeat, the first item keeps the
			// slot.
			if (!supportDSItems.containsKey(ds.getDsID().binaryToCommand())) {
				DataArray key = ds.getDsID();
				supportDSItems.put(key.binaryToCommand(), ds);
			}

			if (ds.getDsID().binaryToCommand()
					.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				DataStream_STD.isSupportAirFlow = true;
			}

			if (supportDSItems.size() > 0) {
				DataStream_STD.isSuppDataStream = true;
			}
		}
		return allDS;
	}

	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
		return allDS;
	}

	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
		return supportDSItems;
	}

	/**
	 * Demo mode bypasses the cache and builds items straight from the database. In live mode, a
	 * cache hit returns the shared cached object, so value updates on it are visible through
	 * allDS.
	 */
	public static DataStreamItem_DataType_STD getDSItemInfo(String dsid) {
		if (OBDUiActivity.isDemo) {
			DataArray dsidArr = new DataArray(dsid);
			// IDs whose byte at index 3 equals 2 are treated as DS_SPECIAL. Their values are
			// computed by DataStream_STD rather than read from the ECU.
			if (dsidArr.get(3) == 2) {
				DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(
						dsid);
				item.setSupportType(DS_SPECIAL);
				return item;
			}
			DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(
					dsid);
			try {
				item.setDsCMD((DataBaseBin.searchDS(dsid)).dsCommand());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			item.setSupportType(DS_SUPPORT);
			return item;
		}

		if (supportDSItems.containsKey(dsid)) {
			return supportDSItems.get(dsid);
		} else {
			DataArray dsidArr = new DataArray(dsid);
			// An uncached ID becomes DS_NO_SUPPORT unless its byte 3 is 2, or it is the 0x10 ID
			// while airflow is unsupported. Either of those cases makes it DS_SPECIAL.
			if (dsidArr.get(3) != 2
					&& !(dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10") && !DataStream_STD.isSupportAirFlow)) {
				DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(
						dsid);
				item.setSupportType(DS_NO_SUPPORT);
				return item;
			} else {
				DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(
						dsid);
				item.setSupportType(DS_SPECIAL);
				return item;
			}
		}
	}

	/**
	 * 发送数据流请求，读取当前值
	 * 
	 * @param dsItem
	 * @return
	 * @throws CommTimeOut
	 */
	public static DataStreamItem_DataType_STD readCdsItemsDaihatsu(
			DataStreamItem_DataType_STD dsItem) throws CommTimeOut {
		if (dsItem == null)
			return null;

		if (dsItem.getSupportType() == DS_NO_SUPPORT) {
			return dsItem;
		}

		if (dsItem.getSupportType() == DS_SUPPORT) {
			// The returned item is the same dsItem instance, which is updated in place. It is left
			// without a new value when no reply arrives.
			getDSValueSingle(dsItem);
		} else if (dsItem.getSupportType() == DS_SPECIAL) {
			String dsvalue = new String();
			dsvalue = calcSpecialDataItem(dsItem.getDsID().binaryToCommand());
			dsItem.setDsValue(dsvalue);
		}
		return dsItem;
	}

	/**
	 * 取得单个数据流
	 * 
	 * @param dsItem
	 * @throws CommTimeOut
	 */
	private static DataStreamItem_DataType_STD getDSValueSingle(
			DataStreamItem_DataType_STD dsItem) throws CommTimeOut {
		return getExpressValueDaihatsuSingle(dsItem);
	}

	/**
	 * 单个数据流计算速度跟转速会用到（本地化数据流）
	 * 
	 * @param dsItem
	 * @return
	 */
	private static DataStreamItem_DataType_STD getExpressValueDaihatsuSingle(
			DataStreamItem_DataType_STD dsItem) throws CommTimeOut {
		DataArray canResp = null;
		String dsvalue = null;
		int send_ret = 0;
		Frame frame = new Frame();
		int packType = 0;

		// Selects the Commbox request type by pack type. Any other pack type sends with 0.
		if (CurrentData.packType == 31) {
			packType = 0x1801;
		} else if (CurrentData.packType == 32) {
			packType = 0x1901;
		}

		DataArray canData = dsItem.getDsCMD();
		try {
			send_ret = Commbox.sendReceive(packType, canData, frame);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (send_ret == -1)
			return null;

		// Only a result of 1 reads frame 0. Any other non -1 result leaves the item's previous
		// value untouched.
		if (send_ret == 1) {
			canResp = frame.get(0);
			dsvalue = calcExpressDaihatsu(dsItem.getDsID().binaryToCommand(),
					canResp);
			dsItem.setDsValue(dsvalue);
		}
		return dsItem;
	}

	/**
	 * First resolves each requested ID through getDSItemInfo and fills special values. Then it
	 * polls every cached item once and copies values across by matching IDs. Items not in allDS
	 * keep whatever value they already had.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(
			ArrayList<String> dsList) {
		ArrayList<DataStreamItem_DataType_STD> targetDSItems = new ArrayList<DataStreamItem_DataType_STD>();
		for (int i = 0; i < dsList.size(); i++) {
			DataStreamItem_DataType_STD temp = getDSItemInfo(dsList.get(i));
			if (temp.getSupportType() == DS_SPECIAL) {
				String dsvalue = new String();
				dsvalue = calcSpecialDataItem(temp.getDsID().binaryToCommand());
				temp.setDsValue(dsvalue);
			}
			targetDSItems.add(temp);
		}

		ArrayList<DataStreamItem_DataType_STD> allList = null;

		try {
			allList = getExpressValueDaihatsuList();
		} catch (CommTimeOut e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		int itemCount = targetDSItems.size();
		// 通讯失败时没有读到的值
		int allCount = allList == null ? 0 : allList.size();
		for (int i = 0; i < itemCount; i++) {
			for (int j = 0; j < allCount; j++) {
				DataStreamItem_DataType_STD ds = allList.get(j);
				if (((targetDSItems.get(i)).getDsID()).equals(ds.getDsID())) {
					targetDSItems.get(i).setDsValue(ds.getDsValue());
					break;
				}
			}
		}
		return targetDSItems;
	}

	/**
	 * 取得所有支持的数据流
	 * 
	 * @return
	 * @throws CommTimeOut
	 * @throws InterruptedException
	 */
	private static ArrayList<DataStreamItem_DataType_STD> getExpressValueDaihatsuList()
			throws CommTimeOut, InterruptedException {
		DataArray dsid;
		DataArray canResp = null;
		DataStreamItem_DataType_STD di;
		String dsvalue;
		Frame frame = new Frame();
		int send_ret;

		int packType = 0;
		if (CurrentData.packType == 31) {
			packType = 0x1801;
		} else if (CurrentData.packType == 32) {
			packType = 0x1901;
		}

		for (int i = 0; i < allDS.size(); i++) {
			di = allDS.get(i);

			DataArray canData = di.getDsCMD();
			// One request is sent per cached item, in allDS order. A single -1 result stops the
			// loop and discards the whole poll.
			send_ret = Commbox.sendReceive(packType, canData, frame);
			if (send_ret == -1)
				return null;
			if (send_ret == 1) {
				canResp = frame.get(0);
				dsid = di.getDsID();
				dsvalue = calcExpressDaihatsu(dsid.binaryToCommand(), canResp);
				// When the 0x42 ID cannot be decoded ("N/A"), its value falls back to
				// DataStream_STD.readVoltate().
				if (dsid.binaryToCommand().equalsIgnoreCase(
						"0x00,0x00,0x00,0x00,0x00,0x42")
						&& dsvalue.equalsIgnoreCase("N/A")) {
					dsvalue = DataStream_STD.readVoltate();
				}
				di.setDsValue(dsvalue);
			}
		}
		return allDS;
	}

	private static String calcExpressDaihatsu(String dsid, DataArray canResp) {
		String result = "N/A";

		// The response is copied into a zeroed 1024-entry buffer, so indexes beyond the reply
		// length read as 0 instead of failing.
		short[] recdata = new short[1024];
		for (int i = 0; i < canResp.length(); i++) {
			recdata[i] = canResp.get(i);
		}

		if (CurrentData.packType == 31) {

			if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
				// Pack 31 uses a 16-bit value from bytes 1–2 scaled by 50/256. For example,
				// 0x40,0x00 gives 16384*50/256 = 3200.
				result = String.format("%d",
						(recdata[1] * 256 + recdata[2]) * 50 / 256);
				initRpm(result);

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
				if (DataStream_STD.temperatureUnit == 0) {
					// 128 gives 128*159.3/255-30 = 49.96, shown as 49. In the other unit it gives
					// 121.9, shown as 121. The int cast truncates toward zero.
					result = String.format("%d",
							(int) (recdata[1] * 159.3 / 255 - 30));
				} else {
					result = String.format("%d",
							(int) ((recdata[1] * 159.3 / 255 - 30) * 1.8 + 32));
				}

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
				result = String.format("%.1f", recdata[1] * 19.9 / 255);

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
				if (DataStream_STD.speedUnit == 0) {
					result = String.format("%.1f", recdata[1]
							* DataStream_STD.speedAdjustment);
				} else {
					result = String.format("%.1f", recdata[1]
							* DataStream_STD.speedAdjustment / 1.6093);
				}
				initSpeed(result);
			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
				float pre;
				// Byte 1 is read as signed. For example, 64 gives 312.5, which is 41 after /7.5.
				// 200 gives 976.56-1250 = -273.4, which is -36 after /7.5.
				if (recdata[1] < 128) {
					pre = (float) (recdata[1] * 625.0 / 128);
				} else {
					pre = (float) (recdata[1] * 625.0 / 128 - 1250);
				}
				if (DataStream_STD.presseureUnit == 0) {
					result = String.format("%d", (int) (pre / 7.5));
				} else if (DataStream_STD.presseureUnit == 1) {
					result = String.format("%d", (int) ((pre / 7.5) / 6.895));
				} else {
					result = String.format("%d", (int) ((pre / 7.5) / 3.386));
				}

				initAirPressure(result);
			}
			else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
				if (DataStream_STD.temperatureUnit == 0) {
					result = String.format("%d",
							(int) (recdata[1] * 159.3 / 255 - 30));
				} else {
					result = String.format("%d",
							(int) ((recdata[1] * 159.3 / 255 - 30) * 1.8 + 32));
				}
				// The string is parsed back because the formatted integer is also stored as the
				// shared air temperature.
				DataStream_STD.airTemperature = Integer.parseInt(result);
			} else {
				result = "N/A";
			}

		}
		else if (CurrentData.packType == 32) {

			if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
				// Byte 2 carries 64 per count, and byte 3 adds a fraction of 64 using integer
				// division. For example, 12 and 128 give 768+8192/255 = 768+32 = 800.
				result = String.format("%d",
						(recdata[2] * 64 + recdata[3] * 64 / 255));
				initRpm(result);
			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
				if (DataStream_STD.temperatureUnit == 0) {
					// Pack 32 temperature is byte 2 minus 40. For example, 90 gives 50.
					result = String.format("%d", recdata[2] - 40);
				} else {
					result = String.format("%d",
							(int) ((recdata[2] - 40) * 1.8 + 32));
				}

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
				result = String.format("%.1f", recdata[2] * 19.0 / 255);

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
				if (DataStream_STD.speedUnit == 0) {
					result = String.format("%.1f", recdata[2]
							* DataStream_STD.speedAdjustment);
				} else {
					result = String.format("%.1f", recdata[2]
							* DataStream_STD.speedAdjustment / 1.6093);
				}
				initSpeed(result);
			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
				if (DataStream_STD.presseureUnit == 0) {
					// Pack 32 pressure is byte 2 as is in unit 0, and is divided by 6.895 or 3.386
					// in the other units.
					result = String.format("%d", recdata[2]);
				} else if (DataStream_STD.presseureUnit == 1) {
					result = String.format("%d",
							(int) ((recdata[2]) / 6.895));
				} else {
					result = String.format("%d",
							(int) ((recdata[2]) / 3.386));
				}
				initAirPressure(result);
			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
				// 128 gives 128*127.5/255-64 = 0.0, and 0 gives -64.0.
				result = String.format("%.1f", recdata[2] * 127.5 / 255 - 64);

			} else if (dsid.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
				if (DataStream_STD.temperatureUnit == 0) {
					result = String.format("%d", recdata[2] - 40);
				} else {
					result = String.format("%d",
							(int) ((recdata[2] - 40) * 1.8 + 32));
				}
				DataStream_STD.airTemperature = Integer.parseInt(result);
			} else {
				result = "N/A";
			}

		}
		return result;
	}

	/**
	 * Delegates to DataStream_STD. On an encoding exception it returns null, and that null is
	 * stored as the item's value.
	 */
	private static String calcSpecialDataItem(String _dsid) {
		String result = null;
		try {
			result = DataStream_STD.calcSpecialDataItem(_dsid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 计算经济数据 */
	public static void initTime() {
		// The start time is captured once, on the first speed sample after isGetStartTime is set,
		// and the flag is then cleared.
		if (DataStream_STD.isGetStartTime) {
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后"
					+ DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		long currentTime = new Date().getTime();
		// Distance covers the elapsed milliseconds converted to hours and multiplied by the
		// current speed. For example, 60 and 2000 ms give 60*2000/1000/3600 = 0.0333.
		DataStream_STD._distance = DataStream_STD.currentSpeed
				* (((float) (currentTime - DataStream_STD.lastTime)) / 1000 / 3600);
		DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
		DataStream_STD.timeDvalue = currentTime - DataStream_STD.lastTime;
		// The increment is added only when a previous timestamp exists and time has moved forward.
		// This keeps the first sample, with lastTime 0, from adding a huge span.
		if ((DataStream_STD.lastTime > 0 && currentTime - DataStream_STD.lastTime > 0)) {
			DataStream_STD.distance = DataStream_STD.distance + DataStream_STD._distance;
		}
		DataStream_STD.lastTime = new Date().getTime();
	}

	public static void initSpeed(String sp) {
		DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
		// String.format uses the default locale, which may write a decimal comma. The comma is
		// swapped to a dot so parseFloat accepts it.
		DataStream_STD.currentSpeed = Float.parseFloat(sp.replace(',', '.'));
		initTime();
	}

	public static void initAirPressure(String airpre) {
		// Parsing as float first lets a value with a decimal point still convert, and the cast
		// then truncates it.
		DataStream_STD.airPressure = (int) Float.parseFloat(airpre);
	}

	private static void initAilFlow() {
		if (DataStream_STD.airFlow == 0) {
			if ((DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0)) {
				DataStream_STD.fuelConsumption = DataStream_STD.fuelConsumption + 0;
			}
		} else {
			if (DataStream_STD.currentSpeed > 0) {
				// While moving, the estimate is scaled by 100/speed and applied over the last
				// distance step. For example, fuelAdjustment 1, airFlow 10 and speed 50 give about
				// 6.76.
				float jinqi = (float) (DataStream_STD.fuelAdjustment * DataStream_STD.airFlow * 3.6f / 14.7f
						/ 0.725f * 100 / DataStream_STD.currentSpeed);
				if ((DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0)) {
					DataStream_STD._fuelConsumption = jinqi * (DataStream_STD._distance / 100);
					DataStream_STD.fuelConsumption = DataStream_STD.fuelConsumption + DataStream_STD._fuelConsumption;
				}
			} else {
				// At zero speed, the estimate is per hour of airflow and is applied over the last
				// time interval instead of distance.
				float jinqi = (float) (DataStream_STD.airFlow / 14.7 / 0.725 / 1000 * 3600);
				if ((DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0)) {
					DataStream_STD._fuelConsumption = jinqi * (DataStream_STD.timeDvalue / 1000.0f / 3600);
					DataStream_STD.fuelConsumption = DataStream_STD.fuelConsumption + DataStream_STD._fuelConsumption;
				}
			}
		}
	}

	private static void initRpm(String tempRpm) {
		try {
			int temp = Integer.parseInt(tempRpm);
			// Readings above 7800 are clamped to 7800. A non-numeric string is logged and leaves
			// the shared rpm unchanged.
			DataStream_STD.rpm = temp <= 7800 ? temp : 7800;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
