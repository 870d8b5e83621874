/*
 * Reads OBD data-stream values and reports each result to the UI by broadcasting an Intent with
 * action "MyActivity". Values come either from DataStream_STD, one ID at a time, or from a
 * make-specific decoder chosen by CurrentData.enterMode, one batch at a time. The "ArrayData"
 * extra starts with a status code: "200" followed by the DSID and the value, or "300" for a
 * communication failure. Four fixed IDs also have their values copied into
 * OBDDashBoardParameterSetting.mapInfo before the broadcast. Failed single reads add to nullCount,
 * and the box status is checked only on every fifth failure.
 */
package com.bridavan.mydashboard.ui;

import android.content.Context;
import android.content.Intent;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.DataArray;
import com.bridavan.diagnostic.europe.bmw.DataStream_bmw;
import com.bridavan.diagnostic.europe.vw.DataStream_vw;
import com.bridavan.diagnostic.japan.daihatsu.DataStream_Daihatsu;
import com.bridavan.diagnostic.japan.honda.DataStream_Honda;
import com.bridavan.diagnostic.japan.nissan.DataStream_Nissan;
import com.bridavan.diagnostic.japan.opel.DataStream_Opel;
import com.bridavan.diagnostic.japan.suzuki.DataStream_Suzuki;
import com.bridavan.diagnostic.japan.toyota.DataStream_Toyota;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 只负责获取诊断数据，通过广播发送给主线程，以便更新界面
 */
public class OBDObtainDiagnosisData {

	/**
	 * Static, so all instances share it; obtainDataStreamList clears it and then replaces it with
	 * the decoder's list, so it holds only the last batch.
	 */
	static ArrayList<DataStreamItem_DataType_STD> dataStreamItemList = new ArrayList<DataStreamItem_DataType_STD>();
	// 读取失败计数，累计5次后检查设备连接状态
	private int nullCount = 0;
	private Context mContext;
	public OBDObtainDiagnosisData(Context context) {
		mContext = context;
	}

	/**
	 * Turns DataStream_STD.isChangeMode off while the dashboard items are packed and back on
	 * afterwards. Returns null when DataStream_STD.isSuppDataStream is false.
	 */
	public ArrayList<String> obtainCurrentCommandSets(String string, ArrayList<DataArray> mDiagnosisCommand2) {
		ArrayList<String> data = null;
		if (DataStream_STD.isSuppDataStream) {
			DataStream_STD.isChangeMode = false;
			data = DataStream_STD.packDashBoardItem(mDiagnosisCommand2, string);
			DataStream_STD.isChangeMode = true;
		}
		return data;
	}

	/**
	 * Returns true only when a fifth accumulated failure finds the box failed according to
	 * OBDUtil.isBoxWorkFail. Encoding and interrupt errors are printed and then handled like a
	 * null item.
	 */
	public boolean obtainSingleNormalDiagnosisData(String flag, String ID) throws CommTimeOut {
		boolean BoxFault = false;
		DataStreamItem_DataType_STD mDataType_STD = null;
		try {
			mDataType_STD = DataStream_STD.readDS(ID);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (Throwable e) {
			// Any other throwable counts as a failure, may trigger the box check, and is rethrown
			// to the caller.
			nullCount++;
			if (nullCount >= 5) {
				// The counter is reset before the check, so it runs once per five failures rather
				// than on every later one.
				nullCount = 0;
				System.err.println("nullCount==" + nullCount);
				if (OBDUtil.isBoxWorkFail()) {
					System.err.println("ecu通讯中断，蓝牙已断开.");
					sendMessageToMainThread(flag, new String[] { "300" });
				} else {
					DebugInfo.errorLog("update", "ecu通讯正常，蓝牙未断开");
				}
			}
			throw e;
		}
		// A null item counts as a failure. On the fifth failure a failed box broadcasts "300" and
		// returns true; otherwise the method returns false without broadcasting.
		if (mDataType_STD == null) {
			nullCount++;
			if (nullCount >= 5) {
				nullCount = 0;
				System.err.println("nullCount==" + nullCount);
				if (OBDUtil.isBoxWorkFail()) {
					System.err.println("ecu通讯中断，蓝牙已断开.");
					sendMessageToMainThread(flag, new String[] { "300" });
					return BoxFault = true;
				} else {
					DebugInfo.errorLog("update", "ecu通讯正常，蓝牙未断开");
					return BoxFault = false;
				}
			}
			return BoxFault = false;
		}
		String data = mDataType_STD.getDsValue();
		String DSID = mDataType_STD.getDsID().binaryToCommand();
		/**
		 * 重新给OBDDashBoardParameterSetting.mapInfo赋值
		 */
		if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x01")) {
			OBDDashBoardParameterSetting.mapInfo.put("CarAverageFuelConsumption", data);
		}
		if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x02")) {
			OBDDashBoardParameterSetting.mapInfo.put("CarDriveTime", data);
		}
		if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x03")) {
			OBDDashBoardParameterSetting.mapInfo.put("CarAverageSpeed", data);
		}
		if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x04")) {
			OBDDashBoardParameterSetting.mapInfo.put("CarDriveDistance", data);
		}
		// For ID ...0x42, an invalid or "N/A" reading is replaced by the value from
		// DataStream_STD.readVoltate().
		if ("0x00,0x00,0x00,0x00,0x00,0x42".equals(DSID)
				&& (TextString.INVALID.equals(data) || "N/A".equals(data))) {
			data = DataStream_STD.readVoltate();
		}
		// Null or TextString.N_A values are not broadcast, so the UI keeps whatever it last showed
		// for that ID.
		if (data != null && !data.equals(TextString.N_A)) {
			sendMessageToMainThread(flag, new String[] { "200", DSID, data });
		}
		return BoxFault;
	}

	/**
	 * "flag" carries the caller's tag unchanged, and "ArrayData" holds the status code, then the
	 * optional ID and value.
	 */
	public void sendMessageToMainThread(String mthodFlag, String[] str) {
		Intent dataIntent = new Intent("MyActivity");
		dataIntent.putExtra("flag", mthodFlag);
		dataIntent.putExtra("ArrayData", str);
		mContext.sendBroadcast(dataIntent);
	}

	/**
	 * 获取数据流的方法
	 * 
	 * @param dataStreamCommandsResults
	 *            数据流命令结果
	 * @return 出现空数据项或读取出错时返回true
	 */
	public boolean obtainDataStreamList(String flag, ArrayList<String> dataStreamCommandsResults) {
		boolean BoxFault = false;
		try {
			if (dataStreamItemList != null) {
				dataStreamItemList.clear();
			}
			// enterMode values 10 to 24 select a make-specific decoder. Any other mode leaves the
			// cleared list empty, which leads to the readSupportDS branch below.
			switch (CurrentData.enterMode) {
			case 10:
			case 11:
			case 12:
			case 24:
				dataStreamItemList = DataStream_Toyota.getDSValueList(dataStreamCommandsResults);
				break;
			case 13:
			case 14:
				dataStreamItemList = DataStream_Honda.getDSValueList(dataStreamCommandsResults);
				break;
			case 15:
				dataStreamItemList = DataStream_Nissan.getDSValueList(dataStreamCommandsResults);
				break;
			case 16:
			case 17:
				dataStreamItemList = DataStream_Suzuki.getDSValueList(dataStreamCommandsResults);
				break;
			case 18:
			case 19:
				dataStreamItemList = DataStream_bmw.getDSValueList(dataStreamCommandsResults);
				break;
			case 20:
				dataStreamItemList = DataStream_Daihatsu.getDSValueList(dataStreamCommandsResults);
				break;
			case 21:
				dataStreamItemList = DataStream_Opel.getDSValueList(dataStreamCommandsResults);
				break;
			case 22:
			case 23:
				dataStreamItemList = DataStream_vw.getDSValueList(dataStreamCommandsResults);
				break;
			default:
				break;
			}

			if (dataStreamItemList != null && dataStreamItemList.size() > 0) {
				for (int i = 0; i < dataStreamItemList.size(); i++) {
					DataStreamItem_DataType_STD tempItem = dataStreamItemList.get(i);
					// Each null entry broadcasts its own "300", sets isChangeMode back on and
					// marks the result as failed, but the remaining items are still processed.
					if (tempItem == null) {
						sendMessageToMainThread(flag, new String[] { "300" });
						DataStream_STD.isChangeMode = true;
						BoxFault = true;
						continue;
					}
					String data = tempItem.getDsValue();
					String DSID = tempItem.getDsID().binaryToCommand();
					/**
					 * 重新给OBDDashBoardParameterSetting.mapInfo赋值
					 */
					if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x01")) {
						OBDDashBoardParameterSetting.mapInfo.put("CarAverageFuelConsumption", data);
					}
					if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x02")) {
						OBDDashBoardParameterSetting.mapInfo.put("CarDriveTime", data);
					}
					if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x03")) {
						OBDDashBoardParameterSetting.mapInfo.put("CarAverageSpeed", data);
					}
					if (DSID.equalsIgnoreCase("0x00,0x00,0x00,0x02,0x00,0x04")) {
						OBDDashBoardParameterSetting.mapInfo.put("CarDriveDistance", data);
					}

					if (data != null && !data.equals(TextString.N_A)) {
						sendMessageToMainThread(flag, new String[] { "200", DSID, data });
					}
				}
			} else {
				// An empty or null decoder result calls readSupportDS(false, 0) and makes the
				// method return false.
				DataStream_STD.readSupportDS(false, (short) 0);
			}
			return BoxFault;
		} catch (Throwable e) {
			e.printStackTrace();
			sendMessageToMainThread(flag, new String[] { "300" });
			BoxFault = true;
		}
		return BoxFault;
	}
}
