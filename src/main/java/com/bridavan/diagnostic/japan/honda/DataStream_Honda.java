/*
 * Finds which live data items a Honda ECU supports and reads their values over the Commbox link,
 * mapping each ECU-specific item id to a six-byte standard id string. readSupportDS reads the
 * ECU's data stream records from the Honda database and, for some pack types, probes grouped read
 * requests. It then fills the shared dsIdFrame and supportDSItems, so it must run before any value
 * reader. getExpressValueHonda wakes the ECU and groups the items with initCommandHonda. It sends
 * one checksummed request per group, copies the reply bytes into one buffer and decodes each item
 * with calcExpressHonda, which also updates shared rpm, speed, air flow, distance and fuel state
 * in DataStream_STD.
 */
package com.bridavan.diagnostic.japan.honda;

import android.content.Context;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.data.honda_db.HondaDBManager;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.HondaDataType_Command;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so every caller shares one discovery cache, one id map and one value
 * frame.
 */
public class DataStream_Honda {
	/**
	 * Support codes stored with setSupportType. readCdsItemsHonda polls the ECU for DS_SUPPORT,
	 * computes DS_SPECIAL through DataStream_STD and returns DS_NO_SUPPORT items with no value
	 * set.
	 */
	public static final int DS_NO_SUPPORT = 0;
	public static final int DS_SUPPORT = 1;
	public static final int DS_SPECIAL = 2;
	
	public final static float PSIPRESURE = 14.7f; // PSI
	public final static float KAPPRESURE = 101.3f; // kPa
	
	/**
	 * Both are set when the class is first loaded, so dbManager is built with whatever
	 * OBDUiActivity.getContext() returns at that moment.
	 */
	static Context mContext = OBDUiActivity.getContext();
	static HondaDBManager dbManager = new HondaDBManager(mContext);
	
    /**
     * Keyed by the six-byte id string, such as "0x00,0x00,0x00,0x00,0x00,0x0C". readSupportDS
     * fills it and getDSItemInfo reads it. The first item stored for an id wins.
     */
    public static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();
    
    /**
     * These hold the objects CurrentData referenced at class load. If CurrentData later assigns
     * new objects to its fields, these still point at the old ones.
     */
    public static DataArray hondMask = CurrentData.hondaMask;
    /**
     * Shared by the whole read path. readSupportDS adds one entry per mapped ECU item,
     * initCommandHonda groups those entries, and getExpressValueHonda stores decoded values in
     * them by the same index and returns the frame.
     */
    public static HondaDataType_Command dsIdFrame =  new HondaDataType_Command();

    public static List<Frame> hondaDsId = CurrentData.hondaDsId;
    
	
	/**
	 * Cached result of readSupportDS, also returned by getSupportDSList.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> dSSupportArrayRet = new ArrayList<DataStreamItem_DataType_STD>();

	
	/**
	 * Builds the supported item list in stages. It queries the database records for the current
	 * mask, filters them for pack types 0x12 and 0x13, and maps known ECU ids to standard ids for
	 * each ECU. It then registers the items in supportDSItems and keeps only the ids the
	 * multilingual database knows. It returns null when a probe send reports -1.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean sigleECU, short ecuAddress) 
			throws CommTimeOut, InterruptedException, UnsupportedEncodingException {
		// An empty cached list counts as not cached, so a discovery that found nothing runs again
		// on the next call.
		if (dSSupportArrayRet.size() > 0) {
			return dSSupportArrayRet;
		}
		
		int ecuNumber = 0;
		
		ArrayList<DataStreamItem_DataType_STD> supportDsArray = new ArrayList<DataStreamItem_DataType_STD>();
		dSSupportArrayRet = new ArrayList<DataStreamItem_DataType_STD>();
		
		Frame rp2St = new Frame();   // response of each command
		
		// data streams of the current ECU mask from the database
		Frame dsFrame = dbManager.queryByEcuId(hondMask.binaryToCommand()).getDataStreams();
		
		// In single-ECU mode the loop runs once. Otherwise it runs once per entry of the ECU list,
		// so an empty list gives an empty result.
		if (sigleECU)
		{
			ecuNumber = 1;
		}
		else
		{
			ecuNumber = CurrentData.getECUlist().size();
		}
		
		// for every possible ECU
		for (int jECU = 0; jECU < ecuNumber; jECU ++) 
		{
			if (!sigleECU)
			{
				// The list holds boxed Shorts, which is why the cast is needed.
				ecuAddress = (Short) CurrentData.getECUlist().get(jECU);
			}
			
			// Cleared for each ECU, so each pass maps only that ECU's records before initAllDs
			// appends them.
			dsIdFrame.clear();
			
			// delete same command
			if(CurrentData.packType == 0x12 || CurrentData.packType == 0x13)
			{
				short[] remListx = new short[256];
				short[] rankx = new short[256];
				short[] remListMaxx = new short[256];
				short[] remListLenx = new short[256];
				// 255 marks empty key and minimum slots, so the first deleteStringLengthHonda call
				// always lowers the minimum. The maximum starts at 0 so any bound raises it.
				memset(remListx, 255, remListx.length);
				memset(rankx, 255, rankx.length);
				memset(remListMaxx, 0, remListMaxx.length);
				Frame dSFramex = new Frame();

				int nList = 0;
				
				// When the inner loop finds the key it stops with j on that slot and widens that
				// group's range. When it does not, j equals nList, which still holds the 255
				// sentinel, so the check below creates a new group there.
				for(int i = 0; i < dsFrame.count(); i ++)
				{
					DataArray dsCmd = dsFrame.get(i);
					int j = 0;
					
					for(j = 0; j < nList; j ++)
					{
						if(dsCmd.get(2) != remListx[j])
						{
							continue;
						}
						
						deleteStringLengthHonda(rankx, remListMaxx, 
								dsCmd.get(3) - 2, 
								dsCmd.get(4) - 2, j);
						break;
					}
					
					if(dsCmd.get(2) != remListx[j])
					{
						remListx[nList] = dsCmd.get(2);
						deleteStringLengthHonda(rankx, remListMaxx, 
								dsCmd.get(3) - 2, 
								dsCmd.get(4) - 2, j);
						
						nList++;
					}
				}
				
				// The group length is max minus min plus 1. For example, min 8 and max 12 give 5,
				// and a length of 1 is raised to 2.
				for(int p = 0; p < nList; p ++)
				{
					remListLenx[p] = (short)(remListMaxx[p] - rankx[p] + 1);
					if(remListLenx[p] == 0x01)
					{
						remListLenx[p] = 0x02;
					}
				}
				
				// send one request per group and keep the groups that answer
				short[] cccCmd = new short[7];
				DataArray deleteRepeatCmd = new DataArray();
				
				// The probe differs only in byte 2, chosen by pack type. It is the same header
				// getExpressValueHonda uses for these two pack types.
				if(CurrentData.packType == 0x12)
				{
					cccCmd[0] = 0x25;
					cccCmd[1] = 0x07;
					cccCmd[2] = 0x8A;
				}
				else
				{
					cccCmd[0] = 0x25;
					cccCmd[1] = 0x07;
					cccCmd[2] = 0x72;
				}
					
				for(int currentDsIndex = 0; currentDsIndex<nList; currentDsIndex++)
				{
					cccCmd[3] = remListx[currentDsIndex];
					cccCmd[4] = rankx[currentDsIndex];
					cccCmd[5] = remListLenx[currentDsIndex];
					cccCmd[6] = 0;
					// The checksum is 0x100 minus the sum of the first six bytes. For example,
					// 0x25,0x07,0x8A,0x10,0x08,0x05 sum to 0xD3, giving 0x2D, so all seven bytes
					// sum to 0x100.
					for(int currentCmdIndex = 0; currentCmdIndex<cccCmd.length - 1; currentCmdIndex++)
					{
						cccCmd[6] += cccCmd[currentCmdIndex];
					}

					cccCmd[6] = (short)(0x100 - cccCmd[6]);
					
					// A -1 result aborts the whole discovery with null. dSSupportArrayRet is then
					// the fresh empty list, so the next call probes again.
					int resultx = Commbox.sendReceive(1, new DataArray(cccCmd, cccCmd.length), rp2St);
					if(resultx == -1)
					{
						return null;
					}
					
					if(resultx == 1)
					{
						DataArray temp = rp2St.get(0);
						// A group counts as supported only when reply byte 1 minus 6 equals the
						// requested length. For example, asking for 5 bytes needs byte 1 to be
						// 0x0B.
						if(temp.length() > 1 && (short)(temp.get(1) - 0x06) == cccCmd[5])
						{
							deleteRepeatCmd.add(cccCmd[3]);
						}
					}
				}
				
				// Keeps each record whose group key answered. The break after adding means a
				// record is added once even if its key appears twice in deleteRepeatCmd.
				for(int m = 0; m < dsFrame.count(); m ++)
				{
					DataArray tempCmd = dsFrame.get(m);
					for(int n = 0; n < deleteRepeatCmd.length();n ++)
					{	
						if(tempCmd.get(2) != deleteRepeatCmd.get(n))
						{
							continue;
						}
						
						// A record whose byte 5 is 2 survives only if its first two bytes match
						// the first two bytes of the first array of some frame in hondaDsId.
						// Otherwise the break drops it.
						if(tempCmd.get(5) == 2)
						{
							// only keep it when its id is in the Honda id list
							int idIndex;
							for(idIndex = 0; idIndex < hondaDsId.size(); idIndex ++)
							{
								DataArray tmpCommandM = hondaDsId.get(idIndex).get(0);
								if(tempCmd.get(0) == tmpCommandM.get(0) && tempCmd.get(1) == tmpCommandM.get(1))
								{
									break;
								}
							}
							
							if(idIndex == hondaDsId.size())
							{
								break;
							}
						}

						dSFramex.add(dsFrame.get(m));
						break;
					}
				}
				
				dsFrame = dSFramex;
			}
			
			// Each pack type maps its own ECU item ids to the standard id strings. The ids are
			// read big-endian from bytes 0 and 1, so bytes 0x0E,0xCB give 3787. Records with any
			// other id are not added and are never read.
			if(CurrentData.packType == 0x10)
			{					
				for(int ii=0; ii < dsFrame.count(); ii ++)
				{
					DataArray oneDS = dsFrame.get(ii);
					int dsID = (oneDS.get(0) << 8) + oneDS.get(1);
					if(dsID == 3787)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x10", oneDS); // mass air flow
					}
					else if(dsID == 3797)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0C", oneDS); // rpm
					}
					else if(dsID == 3806)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x42", oneDS);
					}
					else if(dsID == 3808)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0D", oneDS); // speed
					}
				}
			}
			
			else if(CurrentData.packType == 0x11)
			{
				for(int ii=0; ii < dsFrame.count(); ii ++)
				{
					DataArray oneDS = dsFrame.get(ii);
					// The short cast makes ids with a high byte of 0x80 or more negative, so those
					// fall outside every range below.
					int dsID = (short)(oneDS.get(0) << 8) + oneDS.get(1);
					
					if(dsID >= 0x12E9 && dsID <= 0x12EE)//rpm
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0C", oneDS);
					}
					else if(dsID >= 0x13B4 && dsID <= 0x13B5)// speed
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0D", oneDS); 
					}
					else if(dsID >= 0x1306 && dsID <= 0x1309)// pressure
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0B", oneDS);
					}
					
					else if(dsID == 0x1251)// mass air flow
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x10", oneDS);
					}
					
					else if(dsID >= 0x1382 && dsID <= 0x1384)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x42", oneDS);
					}
				}
			}
			
			else if(CurrentData.packType == 0x12)
			{
				dsIdFrame.clear();
				
				for(int ii=0; ii < dsFrame.count(); ii ++)
				{
					DataArray oneDS = dsFrame.get(ii);
					int dsID = (oneDS.get(0) << 8) + oneDS.get(1);
					if(dsID == 0xA5)//rpm
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0C", oneDS); 
					}
					else if(dsID == 0xCD)// speed
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0D", oneDS); 
					}
					else if(dsID == 0xA3)// pressure
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0B", oneDS);
					}
					
					else if(dsID == 0x7D)// mass air flow
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x10", oneDS);
					}
					
					else if(dsID == 0xCC)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x42", oneDS);
					}
				}
			}
			
			else if(CurrentData.packType == 0x13)
			{
				dsIdFrame.clear();
				
				for(int ii=0; ii < dsFrame.count(); ii ++)
				{
					DataArray oneDS = dsFrame.get(ii);
					int dsID = (oneDS.get(0) << 8) + oneDS.get(1);
					if(dsID >= 0x01CD && dsID <= 0x01E4)// rpm
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0C", oneDS);
					}
					else if(dsID >= 0x030D && dsID <= 0x0324)// speed
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0D", oneDS); 
					}
					else if(dsID >= 0x01AD && dsID <= 0x01C4)// pressure
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0B", oneDS);
					}
					
					else if(dsID >= 0x02EC && dsID <= 0x0303)
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x42", oneDS);
					}
					
					else if(dsID >= 0x0103 && dsID <= 0x0107)// mass air flow
					{
						dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x10", oneDS);
					}
				}
			}
			
			// initAllDs appends this ECU's mapped items to supportDsArray. It takes the system id
			// from the ECU list at position jECU, not from ecuAddress.
			supportDsArray = initAllDs(supportDsArray, dsIdFrame, jECU);
		}
		
		// Registers each id once in supportDSItems and attaches the command bytes that DataBaseBin
		// holds for that id. The air-flow flag is set if any ECU supplied the mass air flow id.
		for(int i = 0; i < supportDsArray.size(); i ++)
		{
			DataStreamItem_DataType_STD streamItem = supportDsArray.get(i);
			if(!supportDSItems.containsKey(streamItem.getDsID().binaryToCommand()))
			{
				String dsID = streamItem.getDsID().binaryToCommand();
				streamItem.setDsCMD(new DataArray(DataBaseBin.searchDS(dsID).dsCommand()));
				supportDSItems.put(dsID, streamItem);
			}
			
			if(streamItem.getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10"))
			{
				DataStream_STD.isSupportAirFlow = true;
			}
		}
		
		// Because supportDSItems is not cleared here, entries from an earlier discovery also keep
		// this flag set.
		if(supportDSItems.size() > 0)
		{
			DataStream_STD.isSuppDataStream = true;
		}
		
		// Merges into the result list with duplicate ids removed, comparing ids without regard to
		// case. An id that DataBaseBin cannot find (isSearch false) is skipped, though it stays in
		// supportDSItems.
		for(int i = 0; i < supportDsArray.size(); i ++)
		{
			int j;
			for(j = 0; j < dSSupportArrayRet.size(); j ++)
			{
				if(dSSupportArrayRet.get(j).getDsID().binaryToCommand()
						.equalsIgnoreCase(supportDsArray.get(i).getDsID().binaryToCommand()))
				{
					break;
				}
			}
			
			if(j == dSSupportArrayRet.size())
			{
				DataStreamItem_DataType_STD dsItem = supportDsArray.get(i);
				String dsID = dsItem.getDsID().binaryToCommand();
				DS_File disCmd = new DS_File();
				try {
					disCmd = DataBaseBin.searchDS(dsID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(disCmd.isSearch())
				{
					// Unit, name and command come from the database entry, with the unit passed
					// through CurrentData.unitChoose. The item object itself is reused, not
					// copied.
					String unit = CurrentData.unitChoose(disCmd.getDsUnit());
					String dsName = disCmd.getDsName();
					DataArray dsCMD = supportDsArray.get(i).getDsCMD();
					dsItem.setDsID(dsID);
					dsItem.setDsUnit(unit);
					dsItem.setDsCMD(dsCMD);
					dsItem.setDsName(dsName);
					dSSupportArrayRet.add(dsItem);
				}
				
				if(supportDsArray.get(i).getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10"))
				{
					DataStream_STD.isSupportAirFlow = true;
				}
			}
		}
		
		return dSSupportArrayRet;
	}

	/**
	 * Returns null for a null item. Supported items trigger a full ECU poll through
	 * getReadDSValue, special items get a computed value, and unsupported items come back
	 * unchanged.
	 */
	public static DataStreamItem_DataType_STD readCdsItemsHonda(DataStreamItem_DataType_STD dsItem)
			throws CommTimeOut, InterruptedException, UnsupportedEncodingException {
		if(dsItem == null)
		{
			return null;
		}
		
		// 1:normal ds
		if(dsItem.getSupportType() != DS_NO_SUPPORT)
		{
			if(dsItem.getSupportType() == DS_SUPPORT)
			{
				return getReadDSValue(dsItem);
			}
			else if(dsItem.getSupportType() == DS_SPECIAL)
			{
				dsItem.setDsValue(DataStream_Honda.calcSpecialDataItem(dsItem.getDsID().binaryToCommand()));
			}
			
		}
		
		return dsItem;
	}
	
	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
		return dSSupportArrayRet;
	}
	
	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
		return supportDSItems;
	}
	
	/**
	 * Resolves the id to an item with a support type, then reads it as readCdsItemsHonda does.
	 */
	public static DataStreamItem_DataType_STD readDS(String dsId) throws UnsupportedEncodingException, 
			InterruptedException, CommTimeOut {
		return readCdsItemsHonda(getDSItemInfo(dsId));
	}
	
	public static String calcSpecialDataItem(String dsid) throws UnsupportedEncodingException {
		return DataStream_STD.calcSpecialDataItem(dsid);
	}
	
	/**
	 * Decides how an id will be read. In demo mode no discovery is needed: byte 3 of the id equal
	 * to 2 means special, and any other value means supported, with the database command attached.
	 * In live mode an id found in supportDSItems is supported. An id whose byte 3 is 2, or the
	 * air-flow id when no air-flow item was found, is special. Everything else is unsupported.
	 */
	private static DataStreamItem_DataType_STD getDSItemInfo(final String dsID)
			throws UnsupportedEncodingException {
		/* demo */
		if(OBDUiActivity.isDemo) {
			DataArray dsIDArray = new DataArray(dsID);
			
			if(dsIDArray.get(3) == 2) {
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsID);
				dsItem.setSupportType(2);
				return dsItem;
			}
			
			else {
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsID);
				DS_File disCmd = DataBaseBin.searchDS(dsID);
				
				dsItem.setDsCMD(disCmd.dsCommand());
				dsItem.setSupportType(DS_SUPPORT);
				return dsItem;
			}
		}
		
		// Returns the shared map object itself, so setting its support type or value changes the
		// entry seen by later callers.
		if (supportDSItems.containsKey(dsID)) {
			DataStreamItem_DataType_STD dsSupItem = supportDSItems.get(dsID);
			dsSupItem.setSupportType(DS_SUPPORT);
			dsSupItem.setDsCMD(dsSupItem.getDsCMD());
			
			return dsSupItem;
		}
		else if (new DataArray(dsID).get(3) == 2 || (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10") && !DataStream_STD.isSupportAirFlow)) {
			DataStreamItem_DataType_STD dsSupItem = new DataStreamItem_DataType_STD(dsID);
			dsSupItem.setSupportType(DS_SPECIAL);
			
			return dsSupItem;
		} else {
			DataStreamItem_DataType_STD dsSupItem = new DataStreamItem_DataType_STD(dsID);
			dsSupItem.setSupportType(DS_NO_SUPPORT);
			
			return dsSupItem;
		}
	}

	/**
	 * Fills the first nLength slots with uY cast to short, which throws if nLength exceeds the
	 * array length.
	 */
	public static void memset(short[] testA, int uY, int nLength)
	{
		for(int ii = 0; ii< nLength; ii ++)
		{
			testA[ii] = (short)uY;
		}
	}
	
	
	/**
	 * Appends one supported item per dsIdFrame entry to the given list and returns that same list.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> initAllDs(
			ArrayList<DataStreamItem_DataType_STD> dSSupportArray,
			HondaDataType_Command dsIdFrame, int iECU) {
		for (int i = 0; i < dsIdFrame.count();i++) {
			DataStreamItem_DataType_STD StreamItem = new DataStreamItem_DataType_STD(dsIdFrame.getDsId(i));
			StreamItem.setSysID((Short) CurrentData.getECUlist().get(iECU));
			StreamItem.setSupportType(DS_SUPPORT);
			
			dSSupportArray.add(StreamItem);
		}

		return dSSupportArray;
	}
	
	/**
	 * Widens group j's byte range. rankx[j] keeps the smallest begin seen, and remListMaxx[j]
	 * keeps the largest end, or the begin when the end is 0 or at least 0x60. For example, begin 8
	 * and end 12 against fresh slots (255 and 0) give min 8 and max 12.
	 */
	public static void deleteStringLengthHonda(
			short[] rankx,
			short[] remListMaxx,
			int beg1, int end1,
			int j) {
		// Masking keeps only the low byte, so a record byte of 0 minus 2 becomes 254 here.
		int t1 = beg1 & 0xFF;
		int u1 = end1 & 0xFF;

		if(t1 < rankx[j])
		{
			rankx[j] = (short)t1;
		}

		// An end of 0 comes from a record byte of 2, and 0x60 or more is treated as no end, so the
		// begin is used as the maximum instead.
		if(u1 ==0 || u1 >= 0x60)
		{
			if(t1 > remListMaxx[j])
			{
				remListMaxx[j] = (short)t1;
			}
		}
		else
		{
			if((short)u1 > remListMaxx[j])
			{
				remListMaxx[j] = (short)u1;
			}
		}
	}

	/**
	 * Every call polls all items from the ECU and copies the value for the matching id. If the id
	 * matches more than once, the last match wins. A failed poll returns the item unchanged.
	 */
	public static DataStreamItem_DataType_STD getReadDSValue(DataStreamItem_DataType_STD dsItem) throws CommTimeOut, InterruptedException {
		HondaDataType_Command result = getExpressValueHonda();//get all value
		if(result == null)
		{
			return dsItem;
		}
		
		for(int i = 0; i < result.count(); i ++)
		{
			if(result.getDsId(i).equals(dsItem.getDsID().binaryToCommand()))
			{
				dsItem.setDsValue(result.getValue(i));
			}
		}
		
		return dsItem;
	}
	
	/**
	 * Sends the wake-up command up to twice, then one read request per group. The reply bytes go
	 * into tmpArr at each item's record offsets, and each item in that group is decoded into
	 * dsIdFrame. It returns null when any send reports -1.
	 */
	public static HondaDataType_Command getExpressValueHonda() throws CommTimeOut, InterruptedException {
	Frame dsCMDrecord = initCommandHonda();
	Frame rcmd = new Frame();
	int result = 0;
	
	// The second attempt runs only if the first did not return 1.
	for(int i = 0; i < 2; i ++)
		{
		if(CurrentData.hondaSysBps == 9600)
		{
			result = Commbox.sendReceive(1, new DataArray(CurrentData.hondaActiveCommand), rcmd);
			if (result == -1)
			{
				return null;
			}
		}
		else
		{
			// At rates other than 9600 the wake-up is wrapped in a batch that first toggles the
			// line level with set delays. endBatch's result then replaces the one from
			// sendReceive.
			CommboxControl.beginBatch();
			CommboxControl.setCommLevel((short) 255);
			CommboxControl.setCommDelay((short) 300);
			CommboxControl.setCommLevel((short) 0);
			CommboxControl.setCommDelay((short) 70);
			CommboxControl.setCommLevel((short) 255);
			CommboxControl.setCommDelay((short) 141);
			
			result = Commbox.sendReceive(1, new DataArray(CurrentData.hondaActiveCommand), rcmd);
			
			result = CommboxControl.endBatch(rcmd);
			
			if (result == -1)
			{
				return null;
			}
		}
		
		if(result == 1)
		{
			break;
		}
		}
	
	// If neither attempt returned 1, nothing is sent and dsIdFrame comes back with whatever values
	// it held before.
	if(result == 1)
	{
		// One buffer is shared by all groups, so a later group can overwrite bytes an earlier
		// group placed at the same offsets.
		DataArray tmpArr = new DataArray();

		// request every DS request
		for(int i = 0; i < dsCMDrecord.get(0).length();i ++)
		{
			int j;
			int k;
			
			// send request; retnF becomes the offset of the first data byte in the answer
			int retnF = 5;
			
			if(CurrentData.packType == 0x10)
			{
				short[] nn = new short[6];
				
				nn[0] = 0x25;
				nn[1] = (short)nn.length;
				nn[2] = 0x80;
				
				nn[3] = dsCMDrecord.get(0, i);
				// A count of 5 means initCommandHonda produced rows 2 to 4 (range start, length
				// and maximum). Without them the request carries only the key.
				if(dsCMDrecord.count() == 5) // for two byte
				{
					nn[3] += dsCMDrecord.get(2, i);
					nn[4] = dsCMDrecord.get(3, i);
				}
				
				nn[5] = 0;
				for(j = 0; j < nn.length - 1; j ++)
					nn[5] += nn[j];
				nn[5] = (short)(0x100 - nn[5]);
				
				retnF = Commbox.sendReceive(1, new DataArray(nn, nn.length), rcmd);
				
				if(retnF == -1)
					return null;
				
				// On success retnF becomes the index of the first data byte in the reply: 3 here,
				// 2 for pack type 0x11 and 5 for 0x12 and 0x13. Any other result starts copying at
				// byte 0.
				if(retnF == 1)
					retnF = 3;
				else
					retnF = 0;
			}
			
			else if(CurrentData.packType == 0x11)
			{
				short[] nn = new short[5];
				
				nn[0] = 0x20;
				nn[1] = (short)nn.length;
				
				nn[2] = dsCMDrecord.get(0, i);
				if(dsCMDrecord.count() == 5) // for two byte
				{
					nn[2] += dsCMDrecord.get(2, i);
					nn[3] = dsCMDrecord.get(3, i);
				}
				
				nn[4] = 0;
				for(j = 0; j < nn.length - 1; j ++)
					nn[4] += nn[j];
				nn[4] = (short)(0x100 - nn[4]);
				
				retnF = Commbox.sendReceive(1, new DataArray(nn, nn.length), rcmd);

				if(retnF == -1)
					return null;
				
				if(retnF == 1)
					retnF = 2;
				else
					retnF = 0;
			}
			
			else if(CurrentData.packType == 0x12)
			{
				short[] nn = new short[7];
				nn[0] = 0x25;
				nn[1] = (short)nn.length;
				nn[2] = 0x8A;
				
				nn[3] = dsCMDrecord.get(0, i);
				if(dsCMDrecord.count() == 5) // for two byte
				{
					nn[4] = dsCMDrecord.get(2, i);
					nn[5] = dsCMDrecord.get(3, i);
				}
				
				nn[6] = 0;
				for(j = 0; j < nn.length - 1; j ++)
					nn[6] += nn[j];
				nn[6] = (short)(0x100 - nn[6]);
				
				retnF = Commbox.sendReceive(1, new DataArray(nn, nn.length), rcmd);

				if(retnF == -1)
					return null;
				
				if(retnF != 1)
					retnF = 0;
				else
					retnF = 5;
			}
			
			else if(CurrentData.packType == 0x13)
			{
				short[] nn = new short[7];
				nn[0] = 0x25;
				nn[1] = (short)nn.length;
				nn[2] = 0x72;
				
				nn[3] = dsCMDrecord.get(0, i);
				if(dsCMDrecord.count() == 5) // for two byte
				{
					nn[4] = dsCMDrecord.get(2, i);
					nn[5] = dsCMDrecord.get(3, i);
				}
				
				nn[6] = 0;
				for(j = 0; j < nn.length - 1; j ++)
					nn[6] += nn[j];
				nn[6] = (short)(0x100 - nn[6]);
				
				retnF = Commbox.sendReceive(1, new DataArray(nn, nn.length), rcmd);

				if(retnF == -1)
					return null;
				
				if(retnF != 1)
					retnF = 0;
				else
					retnF = 5;
			}
			
			else
			{
				retnF = 0;
			}
			
			// The break ends the whole group loop, not just this group, when there is no reply
			// frame or no range rows.
			if(rcmd.count() == 0 || dsCMDrecord.count() < 5)
				break;
			DataArray cmdBit = rcmd.get(0);
			DataArray indexArr = dsCMDrecord.get(2);
			DataArray shiftArr = dsCMDrecord.get(4);
			
			// The buffer grows by the group count plus 3 on every group, so it is large enough for
			// the offsets written below.
			for(k = 0; k < shiftArr.length() + 3; k ++)
				tmpArr.add((short)0);
			
			// fulfill
			for(k = indexArr.get(i) + 2; k < shiftArr.get(i) + 2; k ++)
			{
				if(cmdBit.length() > 3)
				{
					tmpArr.replaceShort(k, cmdBit.get(retnF));
					retnF ++;
				}
			}
			
			// Row 1 gives each item's group, so only this group's items are decoded. Decoding uses
			// the same dsIdFrame index where the value is stored.
			for(k = 0; k < dsCMDrecord.get(1).length(); k ++)
			{
				if(dsCMDrecord.get(1, k) != i)
					continue;
				
				int ii = k;
				
				// Rebuilds the ECU item id from bytes 0 and 1 of the item's database record, the
				// same id readSupportDS used to map it.
				DataArray index = new DataArray(dsIdFrame.getIndexArray(ii));
				int index1 = index.get(0) << 8;
				index1 += index.get(1);
				
				String dsVal = calcExpressHonda(index1, tmpArr);
				
				dsIdFrame.setValue(ii, dsVal);
			}
		}
	}
	
	return dsIdFrame;
}
	
	
	/**
	 * Groups the dsIdFrame items by byte 2 of their records. Row 0 holds the group keys, row 1
	 * holds each item's group position, and only when some group has a range are rows 2 to 4 added
	 * (minimum start, length and maximum). An empty dsIdFrame gives two empty rows, so no request
	 * is sent. Here rank holds the keys and remListUsed the minimum, which is the opposite of the
	 * names in readSupportDS.
	 */
	public static Frame initCommandHonda()
	
	{
		Frame remList = new Frame();
		
		short[] rank = new short[256];
		short[] remListUsed = new short[256];
		short[] remListMax = new short[256];
		short[] remListLen = new short[256];
		short[] remListOnePos = new short[256];
		
		memset(rank, 255, rank.length);
		memset(remListUsed, 255, remListUsed.length);
		
		int i, j;
		int nList = 0;

		for(i = 0; i < dsIdFrame.count(); i++)
		{
			DataArray tmp1 = new DataArray(dsIdFrame.getIndexArray(i));
			
			for(j = 0; j < nList; j ++)
			{	
				if (rank[j] != tmp1.get(2)) {
					continue;
				}

				remListOnePos[i] = (short) j;
				
				// An item whose bytes 3 and 4 are both 0 joins its group without widening its
				// range.
				if (tmp1.get(3) == 0 && tmp1.get(4) == 0) {
					break;
				}

				deleteStringLengthHonda(remListUsed, remListMax,
						tmp1.get(3) - 2, tmp1.get(4) - 2, j);
				break;
			}

			// After a loop with no match j equals nList, so the range update below writes to the
			// new group's slots.
			if (rank[j] != tmp1.get(2)) {
				rank[nList] = tmp1.get(2);
				remListOnePos[i] = (short) nList;

				if (tmp1.get(3) != 0 || tmp1.get(4) != 0) {
					deleteStringLengthHonda(remListUsed, remListMax,
							tmp1.get(3) - 2, tmp1.get(4) - 2, j);
				}

				nList++;
			}
		}
		
		remList.add(new DataArray(rank, nList));
		remList.add(new DataArray(remListOnePos, dsIdFrame.count()));
		
		boolean hasRange = false;
		// A group keeps the 255 minimum only if no item widened it, so hasRange is false when
		// every item had zero bounds.
		for(i = 0; i < nList; i ++)
		{
			if(remListUsed[i] != 255)
			{
				hasRange = true;
			}
		}
		
		if(hasRange)
		{
			for(i = 0; i < nList; i ++){
				// For example, min 8 and max 12 give length 5, and a length of 1 becomes 2,
				// matching the probe in readSupportDS.
				remListLen[i] = (short)(remListMax[i] - remListUsed[i] + 1);
				if(remListLen[i] == 0x01)
				{
					remListLen[i] = 0x02;
				}
			}
		
			remList.add(new DataArray(remListUsed, nList));
			remList.add(new DataArray(remListLen, nList));
			remList.add(new DataArray(remListMax, nList));
		}
		
		return remList;
	}
	
	/**
	 * Decodes one item from the shared buffer, choosing the formula by pack type and ECU id. It
	 * returns an empty string for an id that no branch matches, and "N/A" for an unknown pack
	 * type. Rpm, speed, pressure and air-flow items also update shared DataStream_STD state.
	 */
	public static String calcExpressHonda(int dsIdIndex, DataArray dsCMD)
	{
		String result = new String();
		
		// The copy lets fixed byte positions be read without bounds checks, and positions past the
		// buffer read as 0.
		short[] tCMDS = new short[1024];
		for(int ii = 0 ; ii < dsCMD.length(); ii ++)
		{
			tCMDS[ii] = dsCMD.get(ii);
		}
		
		if(CurrentData.packType == 0x10)
		{
			if (dsIdIndex == 3797)//rpm
			{
				// For example, bytes 0x0B and 0xB8 give 11*256+184 = 3000.
				result = String.format("%d", (tCMDS[12] * 256 + tCMDS[13]));
				initRpm(result);
			}
			else if(dsIdIndex == 3808)//speed
			{
				// For example, byte 30 with adjustment 1.0 gives 60.0, or 60/1.6093 = 37.3 when
				// speedUnit is not 0.
				if(DataStream_STD.speedUnit ==0)
				result = String.format("%.1f", 
						tCMDS[14] * 2 * DataStream_STD.speedAdjustment);
				else
				result = String.format("%.1f", 
						(double)(tCMDS[14] * 2 * DataStream_STD.speedAdjustment / 1.6093));
				initSpeed(result, tCMDS);
			}
			
			else if(dsIdIndex == 3787)//mass air flow
			{
				if(DataStream_STD.isSupportAirFlow)
				{
					// For example, byte 150 gives (1500-1270)*10/36 = 63.89. The comma is replaced
					// because String.format uses the default locale, which can print a decimal
					// comma that Float.parseFloat rejects.
					result = String.format("%.2f", (tCMDS[6] * 10 - 1270) * 10.0 / 36.0);
					DataStream_STD.airFlow = Float.parseFloat(result.replace(',', '.'));
				}
				else
				{
					result = initNotMassAirFlow();
				}
				initAilFlow();
			}
			
			else if(dsIdIndex == 3806)
			{
				result = String.format("%.1f", tCMDS[11] * 0.1);
			}
		}
		 
		else if(CurrentData.packType == 0x11)
		{
			if(dsIdIndex >= 4841 && dsIdIndex <= 4846)//rpm
			{
				switch(dsIdIndex)
				{
				case 4841:
					result = String.format("%d", (int)((tCMDS[2] * 256 + tCMDS[3]) * 0.25));
					break;
				case 4842:
					// A raw value of 0 returns "0" to avoid dividing by zero. Otherwise, for
					// example, a raw value of 500 gives 1500000/500 = 3000.
					if(tCMDS[2] * 256 + tCMDS[3] == 0)
					{
						result = "0";
						break;
					}
					result = String.format("%d", 1500000 / (tCMDS[2] * 256 + tCMDS[3]));
					break;
				case 4843:
					result = String.format("%d", (int)((tCMDS[2] * 256 + tCMDS[3]) * 0.1953));
					break;
				case 4844:
					result = String.format("%d", (int)((tCMDS[2] * 256 + tCMDS[3]) * 0.1373));
					break;
				case 4845:
					if(tCMDS[2] * 256 + tCMDS[3] == 0)
					{
						result = "0";
						break;
					}
					result = String.format("%d", 1875000 / (tCMDS[2] * 256 + tCMDS[3]));
					break;
				case 4846:
					if(tCMDS[2] * 256 + tCMDS[3] == 0)
					{
						result = "0";
						break;
					}
					result = String.format("%d", 2500000 / (tCMDS[2] * 256 + tCMDS[3]));
					break;
				default:
					break;
				}
				initRpm(result);
			}
			
			else if(dsIdIndex >= 5044 && dsIdIndex <= 5045) // speed
			{
				switch(dsIdIndex)
				{
				case 5044:
					if(DataStream_STD.speedUnit ==0)
					{
						result = String.format("%.1f", tCMDS[4] * DataStream_STD.speedAdjustment);
						break;
					}
					result = String.format("%.1f", (double)(tCMDS[4] * DataStream_STD.speedAdjustment / 1.6093));
					break;
				case 5045:
					if(DataStream_STD.speedUnit ==0)
					{
						result = String.format("%.1f", tCMDS[4] * 0.625 * DataStream_STD.speedAdjustment);
						break;
					}
					result = String.format("%.1f", tCMDS[4] * 0.625 * DataStream_STD.speedAdjustment / 1.6093);
					break;
				default:
					break;
				}
				initSpeed(result, tCMDS);
			}
			
			else if(dsIdIndex >= 4870 && dsIdIndex <= 4873)// pressure
			{
				switch(dsIdIndex)
				{
				case 4870:
					result = String.format("%.1f", (tCMDS[4] * 5 / 256.0 * 19 + 9.4) / 0.85);
					break;
				case 4871:
					result = String.format("%.1f", (tCMDS[4] * 5 / 256.0 - 0.1364) / 0.003636 * 0.1333);
					break;
				case 4872:
					result = String.format("%.1f", ((tCMDS[4] * 5 / 256.0 - 1) / 0.004 + 100.0) * 0.1333);
					break;
				case 4873:
					result = String.format("%.1f", tCMDS[4] * 1.0);
					break;
				default:
					break;
				}
				
				// The value is divided by 6.895 when presseureUnit is 1 and by 3.386 when it is 2.
				// For example, 100.0 becomes 14.5 or 29.5.
				if(DataStream_STD.presseureUnit == 1)
				{
					result = String.format("%.1f", Double.parseDouble(result.replace(',', '.')) / 6.895);
				}
				else if(DataStream_STD.presseureUnit == 2)
				{
					result = String.format("%.1f", Double.parseDouble(result.replace(',', '.')) / 3.386);
				}
				initAirPressure(result);
			}
			 
			else if(dsIdIndex == 4689)// mass air flow
			{
				// Each step covers 4 values of byte 16, from 32 up to 244. Below 32 the result is
				// 0.0, and 244 or more gives 200.0.
				if(DataStream_STD.isSupportAirFlow)
				{
					// lookup table of the sensor byte
					if(tCMDS[16] < 32)
						result = "0.0";
					else if(tCMDS[16] < 36)
						result = "0.2";
					else if(tCMDS[16] < 40)
						result = "0.3";
					else if(tCMDS[16] < 44)
						result = "0.5";
					else if(tCMDS[16] < 48)
						result = "0.7";
					else if(tCMDS[16] < 52)
						result = "0.9";
					else if(tCMDS[16] < 56)
						result = "1.2";
					else if(tCMDS[16] < 60)
						result = "1.6";
					else if(tCMDS[16] < 64)
						result = "1.9";
					else if(tCMDS[16] < 68)
						result = "2.4";
					else if(tCMDS[16] < 72)
						result = "3.0";
					else if(tCMDS[16] < 76)
						result = "3.6";
					else if(tCMDS[16] < 80)
						result = "4.3";
					else if(tCMDS[16] < 84)
						result = "5.1";
					else if(tCMDS[16] < 88)
						result = "6.0";
					else if(tCMDS[16] < 92)
						result = "6.8";
					else if(tCMDS[16] < 96)
						result = "7.8";
					else if(tCMDS[16] < 100)
						result = "9.0";
					else if(tCMDS[16] < 104)
						result = "10.2";
					else if(tCMDS[16] < 108)
						result = "11.5";
					else if(tCMDS[16] < 112)
						result = "13.1";
					else if(tCMDS[16] < 116)
						result = "14.7";
					else if(tCMDS[16] < 120)
						result = "16.6";
					else if(tCMDS[16] < 124)
						result = "18.5";
					else if(tCMDS[16] < 128)
						result = "20.6";
					else if(tCMDS[16] < 132)
						result = "22.8";
					else if(tCMDS[16] < 136)
						result = "25.3";
					else if(tCMDS[16] < 140)
						result = "28.0";
					else if(tCMDS[16] < 144)
						result = "30.9";
					else if(tCMDS[16] < 148)
						result = "34.0";
					else if(tCMDS[16] < 152)
						result = "37.4";
					else if(tCMDS[16] < 156)
						result = "41.0";
					else if(tCMDS[16] < 160)
						result = "44.8";
					else if(tCMDS[16] < 164)
						result = "48.8";
					else if(tCMDS[16] < 168)
						result = "53.0";
					else if(tCMDS[16] < 172)
						result = "57.5";
					else if(tCMDS[16] < 176)
						result = "62.3";
					else if(tCMDS[16] < 180)
						result = "67.2";
					else if(tCMDS[16] < 184)
						result = "72.5";
					else if(tCMDS[16] < 188)
						result = "78.2";
					else if(tCMDS[16] < 192)
						result = "84.2";
					else if(tCMDS[16] < 196)
						result = "90.4";
					else if(tCMDS[16] < 200)
						result = "96.9";
					else if(tCMDS[16] < 204)
						result = "103.9";
					else if(tCMDS[16] < 208)
						result = "111.3";
					else if(tCMDS[16] < 212)
						result = "118.8";
					else if(tCMDS[16] < 216)
						result = "126.7";
					else if(tCMDS[16] < 220)
						result = "135.2";
					else if(tCMDS[16] < 224)
						result = "144.1";
					else if(tCMDS[16] < 228)
						result = "153.2";
					else if(tCMDS[16] < 232)
						result = "162.8";
					else if(tCMDS[16] < 236)
						result = "172.8";
					else if(tCMDS[16] < 240)
						result = "183.2";
					else if(tCMDS[16] < 244)
						result = "194.0";
					else
						result = "200.0";
					// No comma replacement is needed because every value above is a literal with a
					// dot.
					DataStream_STD.airFlow = Float.parseFloat(result);
				}
				else
				{
					result = initNotMassAirFlow();
				}
				initAilFlow();
			}
			
			else if(dsIdIndex >= 4994 && dsIdIndex <= 4996)
			{
				switch(dsIdIndex)
				{
				case 4994:
					result = String.format("%.1f", tCMDS[9] * 18.5 / 256.0);
					break;
				case 4995:
					result = String.format("%.1f", tCMDS[9] * 20.0 / 256.0);
					break;
				case 4996:
					result = String.format("%.1f", tCMDS[9] * 24.5 / 256.0);
					break;
				default:
					break;
				}
			}
			
		}
		
		else if(CurrentData.packType == 0x12)
		{
			if(dsIdIndex == 0xA5)//rpm
			{
				// For example, byte 2 of 40 and byte 3 of 0 give 2560.
				result = String.format("%d", (int)(tCMDS[2] * 64 + tCMDS[3] * 64.0 / 255.0));
				initRpm(result);
			}
			
			else if(dsIdIndex == 0xCD)// speed
			{
				if(DataStream_STD.speedUnit ==0)
					result = String.format("%.1f", tCMDS[26] * DataStream_STD.speedAdjustment);
				else
					result = String.format("%.1f", (double)(tCMDS[26] * DataStream_STD.speedAdjustment / 1.6093));
				initSpeed(result, tCMDS);
			}
			
			else if(dsIdIndex == 0xA3)// pressure
			{
				// Adding 3447 (half of 6895) and 1693 (half of 3386) makes the integer division
				// round to the nearest whole number. For example, 101 gives 104447/6895 = 15.
				if(DataStream_STD.presseureUnit == 0)
					result = String.format("%d", tCMDS[14]);
				else if(DataStream_STD.presseureUnit == 1)
					result = String.format("%d", (tCMDS[14] * 1000 + 3447) / 6895);
				else
					result = String.format("%d", (tCMDS[14] * 1000 + 1693) / 3386);
				initAirPressure(result);
			}
			
			else if(dsIdIndex == 0x7D)// mass air flow
			{
				if(DataStream_STD.isSupportAirFlow)
					result = String.format("%.1f", (tCMDS[18] * 256 + tCMDS[19]) * 0.01);
				else
					result = initNotMassAirFlow();
				initAilFlow();
			}
			
			else if(dsIdIndex == 0xCC)
			{
				result = String.format("%.1f", tCMDS[27] * 0.1);
			}
		}
		else if(CurrentData.packType == 0x13)
		{
			if(dsIdIndex >= 0x01CD && dsIdIndex <= 0x01E4)//rpm
			{
				result = String.format("%d", (int)((tCMDS[2] * 256 + tCMDS[3]) * 0.25));
				initRpm(result);
			}
			
			else if(dsIdIndex >= 0x030D && dsIdIndex <= 0x0324) // speed
			{
				// Ids 789 and 796 read speed from byte 20, and every other id in the range reads
				// byte 14.
				int speedIndex = (dsIdIndex != 789 && dsIdIndex != 796) ? 14 : 20;
				if(DataStream_STD.speedUnit ==0)
					result = String.format("%.1f", tCMDS[speedIndex] * DataStream_STD.speedAdjustment);
				else
					result = String.format("%.1f", (double)(tCMDS[speedIndex] * DataStream_STD.speedAdjustment / 1.6093));
				initSpeed(result, tCMDS);
			}
			
			else if(dsIdIndex >= 0x01AD && dsIdIndex <= 0x01C4)// pressure
			{
				// Id 444 reads byte 15, and the rest of the range reads byte 11. Unit conversion
				// uses the same rounding as pack type 0x12.
				if(dsIdIndex == 444)
					result = String.format("%d", tCMDS[15]);
				else
					result = String.format("%d", tCMDS[11]);
				
				if(DataStream_STD.presseureUnit == 1)
					result = String.format("%d", (Integer.parseInt(result) * 1000 + 3447) / 6895);
				else if(DataStream_STD.presseureUnit == 2)
					result = String.format("%d", (Integer.parseInt(result) * 1000 + 1693) / 3386);
				initAirPressure(result);
			}
			
			else if(dsIdIndex >= 0x02EC && dsIdIndex <= 0x0303)
			{
				// Id 763 reads byte 23, and the rest of the range reads byte 17, scaled by 0.1.
				if(dsIdIndex == 763)
					result = String.format("%.1f", tCMDS[23] * 0.1);
				else
					result = String.format("%.1f", tCMDS[17] * 0.1);
			}
			
			else if(dsIdIndex >= 0x0103 && dsIdIndex <= 0x0107)// mass air flow
			{
				if(DataStream_STD.isSupportAirFlow)
				{
					// Id 260 reads bytes 6 and 7 as a big-endian value, and the other ids read
					// bytes 27 and 28, scaled by 0.01.
					if(dsIdIndex == 260)
						result = String.format("%.1f", (tCMDS[6] * 256 + tCMDS[7]) * 0.01);
					else
						result = String.format("%.1f", (tCMDS[27] * 256 + tCMDS[28]) * 0.01);
				}
				else
				{
					result = initNotMassAirFlow();
				}
				initAilFlow();
			}

		}   // end 0x13
		else
			result = "N/A";

		return result;
	}
	
	/**
	 * Locale commas are turned into dots before parsing, and the fraction is truncated when stored
	 * as an int.
	 */
	public static void initAirPressure(String temp) {
		DataStream_STD.airPressure = (int)Float.parseFloat(temp.replace(',', '.'));
	}

	
	/**
	 * Values above 7800 are stored as 7800. The input must be a plain integer string, which the
	 * "%d" formats supply.
	 */
	public static void initRpm(String sbTemp) {
		DataStream_STD.rpm = Integer.parseInt(sbTemp);
		DataStream_STD.rpm = DataStream_STD.rpm <= 7800 ? DataStream_STD.rpm : 7800;
	}
	

	/**
	 * Estimates air flow when the vehicle has no mass air flow item, from the stored rpm, pressure
	 * in kPa and displacement, with the intake temperature converted to kelvin. The formula stores
	 * the estimate in DataStream_STD.airFlow and returns it with one decimal.
	 */
	public static String initNotMassAirFlow()
	{
		float pressureKpa = DataStream_STD.airPressureKpa();
		// Engine type 0 uses one set of constants, and any other type uses the other.
		if (DataStream_STD.engineType == 0) {
			DataStream_STD.airFlow = (float) (0.0096898 * DataStream_STD.rpm
					* pressureKpa / (DataStream_STD.airTemperature + 273.15)
					* DataStream_STD.displacement * 0.85 * 14.70 * 0.725 * 1000 / 3600);
		} else {
			DataStream_STD.airFlow = (float) (0.008513 * DataStream_STD.rpm
					* pressureKpa / (DataStream_STD.airTemperature + 273.15)
					* DataStream_STD.displacement * 0.85 * 14.30 * 0.860 * 1000 / 3600);
		}
		
		return String.format("%.1f", DataStream_STD.airFlow);
	}
	

	
	/**
	 * Adds to the running fuel total using the air flow just stored and the _distance and
	 * timeDvalue last set by initTime. Nothing is added until lastTime, timeDvalue and distance
	 * are all positive.
	 */
	private static void initAilFlow() {
	if (DataStream_STD.airFlow == 0) {
			if (DataStream_STD.lastTime >0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0) {
				DataStream_STD.fuelConsumption += 0;
			}
		} else if (DataStream_STD.currentSpeed > 0) {
			// While moving, the rate is per 100 distance units, scaled by the distance covered
			// since the last speed sample.
			float tmp = (DataStream_STD.fuelAdjustment * DataStream_STD.airFlow * 3.6f) / 14.7f / 0.725f
					* 100 / DataStream_STD.currentSpeed;
			
			if (DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0) {
				DataStream_STD._fuelConsumption = tmp * (DataStream_STD._distance / 100);
				DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
			}
		} else {
			// While stopped, an hourly rate is multiplied by the elapsed milliseconds converted to
			// hours.
			float tmp = (float) (DataStream_STD.airFlow / 14.70 / 0.725 / 1000 * 3600);
			
			if (DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0) {
				DataStream_STD._fuelConsumption = tmp * ((DataStream_STD.timeDvalue / 1000.0f) / 3600);
				DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
			}
		}
	}
	
	/**
	 * Keeps the previous speed before parsing the new one, then updates distance and timing.
	 */
	public static void initSpeed(String temp, short[] data) {
		DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
		DataStream_STD.currentSpeed = Float.parseFloat(temp.replace(',', '.'));
		
		initTime();
	}
	
	/**
	 * Resolves every id, gives special items their computed values at once, then polls the ECU
	 * once and copies values by id, first match only. An id whose lookup throws is left out. If
	 * the poll throws or fails, supported items keep whatever value they already carried.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> dSCmdList)
	{
		ArrayList<DataStreamItem_DataType_STD> result = new ArrayList<DataStreamItem_DataType_STD>();
		for(int i = 0;i<dSCmdList.size();i++)
		{
			DataStreamItem_DataType_STD dsItem;
			try {
				dsItem = getDSItemInfo(dSCmdList.get(i));
				if(dsItem.getSupportType() == DS_SPECIAL)
				{
					dsItem.setDsValue(DataStream_Honda.calcSpecialDataItem(dsItem.getDsID().binaryToCommand()));
				}
				
				result.add(dsItem);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}

    	HondaDataType_Command resultList = null;
		try {
			resultList = DataStream_Honda.getExpressValueHonda();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	
    	if(null != resultList && resultList.count() > 0)
    	{
    		for(int i = 0;i<result.size();i++)
    		{
    			for(int j = 0;j<resultList.count();j++)
    			{
    				if(result.get(i).getDsID().binaryToCommand().equals(resultList.getDsId(j)))
    				{
    					result.get(i).setDsValue(resultList.getValue(j));
    					break;
    				}
    			}
    		}
    	}
    	
    	return result;
	}
	
	

	/**
	 * Records the start time once, then derives this sample's elapsed time and distance from the
	 * previous call.
	 */
	public static void initTime() {
		if (DataStream_STD.isGetStartTime) {
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后"+DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		
		long time = new Date().getTime();
	
		// For example, 60 at 2000 ms elapsed gives 60*(2000/1000/3600) = 0.0333.
		DataStream_STD._distance = DataStream_STD.currentSpeed * ((float)(time - DataStream_STD.lastTime) / 1000 / 3600);
		DataStream_STD.timeDvalue = (time - DataStream_STD.lastTime);
		// The first sample after lastTime is 0 adds no distance, since there is no previous time
		// to measure from.
		if (DataStream_STD.lastTime > 0 && (time - DataStream_STD.lastTime) > 0 ) {
			DataStream_STD.distance += DataStream_STD._distance;
		}
		
		// The clock is read again here, so lastTime can be slightly later than the time used
		// above.
		DataStream_STD.lastTime = new Date().getTime();
	}
}
