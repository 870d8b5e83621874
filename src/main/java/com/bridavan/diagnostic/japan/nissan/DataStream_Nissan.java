/*
 * Works out which live data items the connected ECU supports and reads their values, using one of
 * three request schemes chosen by CurrentData.packType (22, 23 or 24). readSupportDS fills the
 * shared dsIdFrame with standard six-byte IDs, each paired with an ECU address (22/23) or a
 * request command (24). For 22/23 these come from support bitmaps fetched by getSptBytesNissan;
 * for 24 the list is fixed. It then builds items and caches them in dSSupportArrayRet and
 * supportDSItems. Later reads rebuild requests from dsIdFrame in sendCommandsNissanInit, send
 * them, and decode each reply with calcExpressNissan, which also updates the trip state in
 * DataStream_STD (speed, rpm, air flow, distance, fuel) through initTime and initAilFlow.
 */
package com.bridavan.diagnostic.japan.nissan;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.NissanDataType_Command;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Every member is static, so the cache, dsIdFrame and the request list are shared by all callers
 * in the process.
 */
public class DataStream_Nissan {

	/**
	 * Support codes stored on items: readCdsItemsNissan reads DS_SUPPORT items from the ECU,
	 * computes DS_SPECIAL items through DataStream_STD, and returns DS_NO_SUPPORT items with no
	 * value set.
	 */
	public static final int DS_SUPPORT = 1;
	public static final int DS_NO_SUPPORT = 0;
	/**
	 * getDSItemInfo also compares byte 3 of an ID with this value, so an ID such as
	 * "0x00,0x00,0x00,0x02,0x00,0x01" is always treated as special.
	 */
	public static final int DS_SPECIAL = 2;
	/**
	 * Holds the last result of getExpressValueNissan, which is either dsIdFrame itself or null
	 * after a failed send.
	 */
	private static NissanDataType_Command dsIdFrameValue;
	/**
	 * Keyed by the ID string from binaryToCommand; entries are added only by initSupportItems and
	 * never removed here, and the stored objects are the same ones handed out by getDSItemInfo.
	 */
	public static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();
	/**
	 * One entry per supported ID with a value slot; the entry order here is the order used to
	 * build requests and to store decoded values, so it must not change between
	 * sendCommandsNissanInit and decoding.
	 */
	public static NissanDataType_Command dsIdFrame   = new NissanDataType_Command();
    /**
     * Once non-empty, readSupportDS returns this list without asking the ECU again.
     */
    private static ArrayList<DataStreamItem_DataType_STD> dSSupportArrayRet=new ArrayList<DataStreamItem_DataType_STD>();
    public static ArrayList<HashMap<String , Object>>  stuatuSendItems;
    /**
     * Replaced with a new list on every sendCommandsNissanInit call.
     */
    private static ArrayList<DataStreamItem_DataType_STD> command=new ArrayList<DataStreamItem_DataType_STD>();
	public static final float KAPPRESURE = (float) 101.3;
	public static final float PSIPRESURE = (float) 14.7;

    
    /**
     * Returns the cached list when it has items; otherwise clears dsIdFrame, fills it for the
     * current packType, builds the items and caches them. For a packType other than 22, 23 or 24
     * nothing is added, the result is empty, isSuppDataStream is not set, and the next call
     * queries again.
     */
    public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean dsAll,short type) throws InterruptedException, UnsupportedEncodingException, CommTimeOut{

    	// The flag is set again on the cached path so a caller sees it as true whether or not a
    	// query took place.
    	if(dSSupportArrayRet!=null&&dSSupportArrayRet.size()>0){
    		DataStream_STD.isSuppDataStream = true;
        	return dSSupportArrayRet;
    	}
     
    	int packType = CurrentData.packType;
    	dsIdFrame.clear();
    	ArrayList<DataStreamItem_DataType_STD> temp = new ArrayList<DataStreamItem_DataType_STD>();
    	if(packType == 22){
    		Frame frameRet = new Frame();
    		Frame frame1 = new Frame();
    		DataArray temp1 = null;
    		// getSptBytesNissan changes byte 2 of this array in place as it pages, so each block
    		// starts from a fresh array.
    		temp1 = new DataArray("0x22,0x11,0x00,0x04,0x01");
    		// Returns 32 bytes: four bytes from each of the first four reply pages, with the
    		// remaining 16 bytes zero.
    		temp1 = getSptBytesNissan(temp1, 2);
    		// The mask keeps only the bits for addresses handled by the switch below; the result
    		// is as long as the mask (16 bytes here, numbers 1 to 128), and empty if the support
    		// bytes were shorter.
    		DataArray totalBinaryFrame = getBinaryMaskNissan(temp1, new DataArray("0xFF,0xF7,0xFF,0xFC,0xF3,0x4E,0x0F,0x80,0x00,0x1E,0x00,0x32,0xC3,0xEF,0xE0,0x00"));
    		totalBinaryFrame = getBinaryMaskNissan(temp1, totalBinaryFrame);
    		DataArray dsIdSptFrame = new DataArray();
    		//进行number转换
			for(int iByte = 0; iByte < totalBinaryFrame.length(); iByte++){
				for(int iBit = 7; iBit >=0 ; iBit--){
					if((short)(totalBinaryFrame.get(iByte) & (1 << iBit)) != 0){
						dsIdSptFrame.add((short)((iByte + 1) * 8 - iBit));
					}
				}

			}
			// Position 0 of frame1 holds the numbers from the 0x11 block and position 1 those from
			// the 0x12 block; the mapping loop picks the base address from that position.
			frame1.add(dsIdSptFrame);
			
			
			
			temp1 = new DataArray("0x22,0x12,0x00,0x04,0x01");
    		temp1 = getSptBytesNissan(temp1, 2);
    		// An 8-byte mask, so only numbers 1 to 64 of the 0x12 block can survive.
    		totalBinaryFrame = getBinaryMaskNissan(temp1, new DataArray("0xFF,0xDF,0x06,0xC0,0x2E,0x0F,0xE0,0x00"));
    		totalBinaryFrame = getBinaryMaskNissan(temp1, totalBinaryFrame);
    		dsIdSptFrame = new DataArray();
			for(int iByte = 0; iByte < totalBinaryFrame.length(); iByte++){
				for(int iBit = 7; iBit >=0 ; iBit--){
					if((short)(totalBinaryFrame.get(iByte) & (1 << iBit)) != 0){
						dsIdSptFrame.add((short)((iByte + 1) * 8 - iBit));
					}
				}

			}
			frame1.add(dsIdSptFrame);
			
			
			//地址 = 0x1100/0x1200 + 位号，映射为标准数据流ID
    		for(int i = 0; i < frame1.count(); i++){
    			DataArray temp2 = frame1.get(i);
    			for(int j = 0; j < temp2.length(); j++){
    				// The base for the block plus the bit number; number 0x1A in the second list
    				// gives 0x121A.
    				short dsId = (short)((short)(i == 0 ? 0x1100 : 0x1200) + (short)temp2.get(j));
    				// Several addresses map to the same standard ID, and addSupportCdsNissan keeps
    				// only the first one seen. If bits for both 0x1101 and 0x1167 are set, 0x1101
    				// is used for "...0x05" because it is visited first.
    				switch((short)dsId){
    				case 0x1101:
    				case 0x1167:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x05",dsIdFrame,dsId);
    					break;
    				case 0x1102:
    				case 0x1168:
    				case 0x121A:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0D",dsIdFrame,dsId);
    					break;
    				case 0x1103:
    				case 0x1169:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x42",dsIdFrame,dsId);
    					break;
    				case 0x1104:
    				case 0x1111:
    					addSupportCdsNissan("0x00,0x00,0x00,0x03,0x00,0x00",dsIdFrame,dsId);
    					break;
    				case 0x1106:
    				case 0x116A:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0F",dsIdFrame,dsId);
    					break;
    				case 0x1201:
    				case 0x1231:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0C",dsIdFrame,dsId);
    					break;
    				case 0x1209:
    				case 0x1233:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x10",dsIdFrame,dsId);
    					break;
    				}
    			}
    			
    		}
    		// Adds one item per dsIdFrame entry to temp.
    		temp = initAllDs(temp, dsIdFrame);
    	}else if(packType == 23){
			// Same flow as type 22 with other masks, and each address here maps to its own
			// standard ID.
			Frame frameRet = new Frame();
			Frame frame1 = new Frame();
			DataArray temp1 = null;
    		temp1 = new DataArray("0x22,0x11,0x00,0x04,0x01");
    		temp1 = getSptBytesNissan(temp1, 2);
    		// A 12-byte mask, covering numbers 1 to 96 of the 0x11 block.
    		DataArray totalBinaryFrame = getBinaryMaskNissan(temp1, new DataArray("0xDF,0xF8,0xFA,0x88,0x00,0x00,0xF8,0x00,0x00,0x00,0x02,0x00"));
    		totalBinaryFrame = getBinaryMaskNissan(temp1, totalBinaryFrame);
    		DataArray dsIdSptFrame = new DataArray();
    		//进行number转换
			for(int iByte = 0; iByte < totalBinaryFrame.length(); iByte++){
				for(int iBit = 7; iBit >=0 ; iBit--){
					if((short)(totalBinaryFrame.get(iByte) & (1 << iBit)) != 0){
						dsIdSptFrame.add((short)((iByte + 1) * 8 - iBit));
					}
				}

			}
			frame1.add(dsIdSptFrame);
			
			
			temp1 = new DataArray("0x22,0x12,0x00,0x04,0x01");
    		temp1 = getSptBytesNissan(temp1, 2);
    		// A 4-byte mask, covering numbers 1 to 32 of the 0x12 block.
    		totalBinaryFrame = getBinaryMaskNissan(temp1, new DataArray("0xBA,0x9C,0x00,0x00"));
    		totalBinaryFrame = getBinaryMaskNissan(temp1, totalBinaryFrame);
    		dsIdSptFrame = new DataArray();
			for(int iByte = 0; iByte < totalBinaryFrame.length(); iByte++){
				for(int iBit = 7; iBit >=0 ; iBit--){
					if((short)(totalBinaryFrame.get(iByte) & (1 << iBit)) != 0){
						dsIdSptFrame.add((short)((iByte + 1) * 8 - iBit));
					}
				}

			}
			frame1.add(dsIdSptFrame);
			
			//地址 = 0x1100/0x1200 + 位号，映射为标准数据流ID
    		for(int i = 0; i < frame1.count(); i++){
    			DataArray temp2 = frame1.get(i);
    			for(int j = 0; j < temp2.length(); j++){
    				int src = temp2.get(j);
    				short basic = (short)(i == 0 ? 0x1100:0x1200);
    				int dsId = (int)(basic+src);
    				switch(dsId){
    				case 0x1101:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x05",dsIdFrame,dsId);
    					break;
    				case 0x1102:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0D",dsIdFrame,dsId);
    					break;
    				case 0x1105:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x42",dsIdFrame,dsId);
    					break;
    				case 0x1108:
    					addSupportCdsNissan("0x00,0x00,0x00,0x03,0x00,0x00",dsIdFrame,dsId);
    					break;
    				case 0x1131:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0B",dsIdFrame,dsId);
    					break;
    				case 0x1201:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x0C",dsIdFrame,dsId);
    					break;
    				case 0x1207:
    					addSupportCdsNissan("0x00,0x00,0x00,0x00,0x00,0x10",dsIdFrame,dsId);
    					break;
    				}
    			}
    			
    		}
    		temp = initAllDs(temp, dsIdFrame);
    	}else if(packType == 24){
    		// Type 24 sends no support query: the list is fixed, and each ID is paired with the
    		// request string that returns it, three IDs per request.
    		dsIdFrame.clear();
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0C","0x21,0xA1");//发动机转速
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x05","0x21,0xA1");
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x42","0x21,0xA1");
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0D","0x21,0xA2");
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0B","0x21,0xA2");
            dsIdFrame.add("0x00,0x00,0x00,0x00,0x00,0x0F","0x21,0xA2");
			// temp is filled in place, so the return value is not needed.
			initAllDs7A(temp, dsIdFrame);

    	}
		
		
		// Runs for every pack type, before caching, so supportDSItems holds every item in the
		// returned list.
		initSupportItems(temp);
		// The list is cached even when empty; because the check at the top needs size > 0, an
		// empty result is fetched again on the next call.
		dSSupportArrayRet=temp;
			
		if(dSSupportArrayRet.size()>0){
		    DataStream_STD.isSuppDataStream = true;
		}

    	return dSSupportArrayRet;
    
    }
    /**
     * Builds one supported item per entry: ID from "dsId", system ID from the first entry of
     * CurrentData.getECUlist() (which must therefore be non-empty), name and unit from
     * DataBaseBin, and the entry's request command. Finding the "...0x10" ID sets
     * DataStream_STD.isSupportAirFlow, which the air-flow decoders use to choose between a
     * measured value and an estimate.
     */
    private static ArrayList<DataStreamItem_DataType_STD> initAllDs7A(ArrayList<DataStreamItem_DataType_STD> ds,
            NissanDataType_Command ids) throws UnsupportedEncodingException{
     for (int i = 0; i < ids.count(); i++) {   
         DataStreamItem_DataType_STD dataStreamItem_DataType_STD = new DataStreamItem_DataType_STD((String) ids.get(i).get(
                 "dsId"));
         dataStreamItem_DataType_STD.setSysID((Short) CurrentData.getECUlist().get(0));
         DS_File ds_File = DataBaseBin.searchDS(dataStreamItem_DataType_STD.getDsID());
         dataStreamItem_DataType_STD.setDsName(ds_File.dsName());
         dataStreamItem_DataType_STD.setDsCMD(new DataArray(ids.getCommand(i)));
         dataStreamItem_DataType_STD.setDsUnit(CurrentData.unitChoose(ds_File.dsUnit()));// 单位
         dataStreamItem_DataType_STD.setSupportType(DS_SUPPORT);
         if ("0x00,0x00,0x00,0x00,0x00,0x10".equals(dataStreamItem_DataType_STD.getDsID().binaryToCommand())) {
             DataStream_STD.isSupportAirFlow = true;
         }
         ds.add(dataStreamItem_DataType_STD);
     }
     return ds;
    
 }
	/**
	 * Adds each item to supportDSItems only if its ID is not already a key, and first replaces
	 * that item's command with the database command for the ID. An item whose ID is already
	 * present keeps its own command, and the map keeps the earlier object.
	 */
	private static void initSupportItems(ArrayList<DataStreamItem_DataType_STD> ds) throws UnsupportedEncodingException{

		for(int i=0;i<ds.size();i++){
			if(!supportDSItems.containsKey(ds.get(i).getDsID().binaryToCommand())){
				String dsId = ds.get(i).getDsID().binaryToCommand();
				DS_File ds_File = DataBaseBin.searchDS(dsId);
				ds.get(i).setDsCMD(new DataArray(ds_File.dsCommand()));
				supportDSItems.put(dsId, ds.get(i));
			}
			// Checked for every item, including ones already in the map.
			if(ds.get(i).getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
				DataStream_STD.isSupportAirFlow = true;
			}
		}
		
	}
	/**
	 * Returns the cached list itself, so changes made by the caller are seen by later
	 * readSupportDS calls.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
		return dSSupportArrayRet;
	}

	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems(){
		return supportDSItems;
	}
	/**
	 * Decides how an ID will be read. In demo mode a fresh item is built each time: special if
	 * byte 3 is 2, otherwise supported with its database command. Outside demo mode the cached
	 * item is returned if the ID was found supported; otherwise the item is special if byte 3 is
	 * 2, or if it is the "...0x10" ID and air flow is not supported; anything else is not
	 * supported.
	 */
	public static DataStreamItem_DataType_STD getDSItemInfo(String dsId) throws UnsupportedEncodingException {
		supportDSItems = getSupportDSItems();
		if (OBDUiActivity.isDemo) {
			// Byte 3 is the fourth value in the comma-separated ID string.
			DataArray ds = new DataArray(dsId);
			if(ds.get(3) == DS_SPECIAL){
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
				dsItem.setSupportType(DS_SPECIAL);
				return dsItem;
			}else{
				DataStreamItem_DataType_STD dsItem = new DataStreamItem_DataType_STD(dsId);
				dsItem.setDsCMD(DataBaseBin.searchDS(dsId).dsCommand());
				dsItem.setSupportType(DS_SUPPORT);
				return dsItem;
			}
		}else if (supportDSItems.containsKey(dsId)) {
			// The shared cached object is returned, so a value set on it later also changes the
			// cached entry.
			DataStreamItem_DataType_STD dsItem = supportDSItems.get(dsId);
			dsItem.setSupportType(DS_SUPPORT);
			dsItem.setDsCMD(dsItem.getDsCMD());
			return dsItem;
		} else {
			if ((new DataArray(dsId).get(3) == DS_SPECIAL)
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
	}

	/**
	 * Same as initAllDs7A except that the command is parsed from the entry's "index" value;
	 * initSupportItems later replaces it with the database command for items it adds to the map.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> initAllDs(
			ArrayList<DataStreamItem_DataType_STD> ds, NissanDataType_Command ids) throws UnsupportedEncodingException {

		for (int i = 0; i < ids.count(); i++) {
			DataStreamItem_DataType_STD dataStreamItem_DataType_STD = new DataStreamItem_DataType_STD((String) ids.get(i).get("dsId"));
			dataStreamItem_DataType_STD.setSysID((Short) CurrentData.getECUlist().get(0));
			DS_File ds_File = DataBaseBin.searchDS(dataStreamItem_DataType_STD
					.getDsID());
			dataStreamItem_DataType_STD.setDsName(ds_File.dsName());
			String templeStr = (String) ids.get(i).get("index");
			dataStreamItem_DataType_STD.setDsCMD(new DataArray(templeStr));
			dataStreamItem_DataType_STD.setDsUnit(CurrentData.unitChoose(ds_File.dsUnit()));// 单位
			dataStreamItem_DataType_STD.setSupportType(DS_SUPPORT);
			if ("0x00,0x00,0x00,0x00,0x00,0x10".equals(dataStreamItem_DataType_STD.getDsID().binaryToCommand())) {
				DataStream_STD.isSupportAirFlow = true;
			}
			ds.add(dataStreamItem_DataType_STD);
		}
		return ds;
	}
	
	//读取具体每一条ds解析value
	public static DataStreamItem_DataType_STD readDS(String dsID) throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
		// getDSItemInfo picks the support type and readCdsItemsNissan reads or computes the value
		// to match.
		return readCdsItemsNissan(getDSItemInfo(dsID));
	}

    //返回单个数据值
	public static String calcSpecialDataItem(String dsId) throws UnsupportedEncodingException {
		// Special items are computed entirely by DataStream_STD from its shared state.
		return DataStream_STD.calcSpecialDataItem(dsId);
	}

	/**
	 * Appends the ID with its address only when no entry has that ID yet; the loop leaves i equal
	 * to count() only when no match was found. Adding "...0x05" with 0x1101 and then again with
	 * 0x1167 leaves one entry, holding 0x1101.
	 */
	private static void addSupportCdsNissan(String tmpDsID,NissanDataType_Command supportIDS,int index){
		int i = 0;
		for(i = 0; i < supportIDS.count(); i++){
			String temp = (String) supportIDS.get(i).get("dsId");
			if(tmpDsID.equals(temp)){
				break;
			}
		}
		if(i == supportIDS.count()){
			supportIDS.add(tmpDsID, index);
		}
		
	}

	/**
	 * Sends the request up to 8 times, adding 0x20 to byte textIndex each time, so with textIndex
	 * 2 and a start of 0x00 the pages are 0x00, 0x20, 0x40 and so on. The caller's array is
	 * changed in place. A failed send leaves that page's four bytes zero and still moves on to the
	 * next page.
	 */
	private static DataArray getSptBytesNissan(DataArray command, int textIndex)throws CommTimeOut, InterruptedException {
		Frame framRet = new Frame();
		int counts = 0;
		short[] supportPIDS = new short[4 * 8];
		do {
			if (Commbox.sendReceive(0xB01, command, framRet) == 1) {
				DataArray temp = framRet.get(0);
				// Only the first four pages are stored, giving 16 meaningful bytes in the 32-byte
				// result.
				if(counts < 4){
					int index = 4 * counts;
					// The four support bytes end one byte before the end of the reply, at
					// positions length-5 to length-2.
					supportPIDS[index++] = temp.get(temp.length()-5);
					supportPIDS[index++] = temp.get(temp.length()-4);
					supportPIDS[index++] = temp.get(temp.length()-3);
					// Bit 0 of the last support byte is cleared in the stored copy so it never
					// counts as a supported number.
					supportPIDS[index++] = (short) (temp.get(temp.length()-2) & 0xFE);
				}

				// When bit 0 of that byte is clear, paging stops early.
				if ((short) (temp.get(temp.length()-2) & 0x01) == 0) {
					break;
				}

			}
			command.replaceShort(textIndex, (short) (command.get(textIndex) + 0x20));
			counts++;
		} while (counts < 0x08);
		return new DataArray(supportPIDS,supportPIDS.length);

	}
	/**
	 * Bitwise AND of the two arrays over the mask's length: origin 0xFF with mask 0xDF gives 0xDF.
	 * If origin is shorter than the mask, the result is empty and no IDs are found.
	 */
	private static DataArray getBinaryMaskNissan(DataArray origin,
			DataArray mask) {
		DataArray ret = new DataArray();
		if (origin.length() >= mask.length()) {
			for (int iIndex = 0; iIndex < mask.length(); iIndex++) {
				ret.add((short) (origin.get(iIndex) & (mask.get(iIndex))));
			}
		}
		return ret;
	}
	//返回整个结构
	public static DataStreamItem_DataType_STD readCdsItemsNissan(
			DataStreamItem_DataType_STD item) throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
		// A null item yields null; a DS_NO_SUPPORT item comes back unchanged.
		if (item == null) {
			return null;
		}
		if(item.getSupportType() != DS_NO_SUPPORT){
			if(item.getSupportType() == DS_SUPPORT){
			    item = getDSValue(item);
			}
			else if(item.getSupportType() == DS_SPECIAL){
				item.setDsValue(calcSpecialDataItem(item.getDsID().binaryToCommand()));
			}
		}
		return item;
	}
	//返回结构的VALUE

	public static DataStreamItem_DataType_STD getDSValue(
			DataStreamItem_DataType_STD dataStreamItem_DataType_STD)
			throws CommTimeOut, UnsupportedEncodingException,
			InterruptedException {
	     // Each call performs a full exchange for every ID in dsIdFrame and then picks out one
	     // value, so reading N items one by one costs N exchanges.
	     dsIdFrameValue = getExpressValueNissan();
         
        // When the exchange fails, the item is returned with whatever value it already had.
        if (dsIdFrameValue == null) {
            return dataStreamItem_DataType_STD;
        }
        
        String dsIdCmd = dataStreamItem_DataType_STD.getDsID().binaryToCommand();
		// Values are matched by the six-byte ID string; if no entry matches, the item's value is
		// left unchanged.
		for(int i = 0; i < dsIdFrameValue.count(); i++){
			String tempDSIDCmd = dsIdFrameValue.getDsId(i);
			if(tempDSIDCmd.equals(dsIdCmd)){
			    dataStreamItem_DataType_STD.setDsValue(dsIdFrameValue.getValue(i));
			    break;
			}
		}
		return dataStreamItem_DataType_STD;
	}
	
	/*
	 * 将需要计算数值的命令发装包，将结果存到dsIdFrame
	 */
	private static NissanDataType_Command getExpressValueNissan() throws CommTimeOut,
			InterruptedException, UnsupportedEncodingException {
	    // For 22/23 this list holds the combined request at 0 and the reply positions at 1; for 24
	    // it holds one request per dsIdFrame entry, in the same order.
	    ArrayList<DataStreamItem_DataType_STD> array = getCommandArray();
	    
		String retStr = new String();
		Frame frameRet = new Frame();
		int type = 0;
		if(CurrentData.packType == 24){
			for(int i = 0 ; i < array.size(); i++){
				// A result of -1 aborts the whole exchange with null; any result other than 1 or
				// -1 skips that entry and leaves its stored value as it was.
				type = Commbox.sendReceive(0x1901, array.get(i).getDsCMD(), frameRet);
				if(type == -1){
					return null;
				}else if(type == 1){
					DataArray temp = frameRet.get(0);
					// Index i lines up with dsIdFrame because sendCommandsNissanInit built one
					// request per entry in order.
					String dsID = dsIdFrame.getDsId(i);
					retStr = calcExpressNissan(dsID, temp);
					dsIdFrame.setValue(i, retStr);
				}
			}
		}else if(CurrentData.packType == 22||CurrentData.packType == 23){
			// The combined request is sent first, and only if it succeeds is the follow-up read
			// request sent; its reply carries all the values.
			type = Commbox.sendReceive(0xB01, array.get(0).getDsCMD(), frameRet);
			if(type == -1){
				return null;
			}else if(type == 1){
				type = Commbox.sendReceive(0xB01, new DataArray("0x21,0x81,0x04,0x01"), frameRet);
				if(type == -1){
					return null;
				}else if(type == 1){
					DataArray temp = frameRet.get(0);
					for(int i = 0; i < array.get(1).getDsCMD().length(); i++){
						// The key passed to calcExpressNissan is the decimal string of (address <<
						// 8) + reply position: address 0x1201 at position 3 gives 0x120103 =
						// "1179907", which calcExpressNissan splits back into 0x1201 and 3.
						retStr = calcExpressNissan(String.valueOf((dsIdFrame.getIndex(i)<<8)+array.get(1).getDsCMD().get(i)), temp);
						dsIdFrame.setValue(i, retStr);
					}
				}
			}
		}
		// For a packType other than 22, 23 or 24 nothing is sent and dsIdFrame is returned
		// unchanged.
		return dsIdFrame;
	}
	/*
	 * 循环发送命令并计算数据流值，返回ArrayList<DataStreamItem_DataType_STD>
	 */
	public static ArrayList<DataStreamItem_DataType_STD> sendCommandsNissan() throws UnsupportedEncodingException, CommTimeOut, InterruptedException{
	    // Polls continuously and appends every decoded value to listValueRet. For 24, and for
	    // 22/23 after a successful first send, the loops end only by returning null, when
	    // CurrentData.isEnd is set or a send or ADC read fails. The list is returned only for
	    // other pack types, or when the first 22/23 send returns neither 1 nor -1.
	    ArrayList<DataStreamItem_DataType_STD> listValueRet=new ArrayList<DataStreamItem_DataType_STD>();
	    ArrayList<DataStreamItem_DataType_STD> listValue = null;
	    NissanDataType_Command tempNissanCommand=DataStream_Nissan.dsIdFrame;
        listValue = sendCommandsNissanInit(tempNissanCommand);
        NissanDataType_Command ids = DataStream_Nissan.dsIdFrame;
        int type;
        Frame frameRet = new Frame();
        if(CurrentData.packType == 24){
				while(true){
					for(int i = 0; i < listValue.size(); i++){
						if(CurrentData.isEnd)
							return null;
						type = Commbox.sendReceive(0x1901, listValue.get(i).getDsCMD(), frameRet);
						if(type == -1){
							return null;
						}else if(type == 1){
							DataArray temp = frameRet.get(0);
							DataArray listIndex=new DataArray();
							listIndex.add((short) i);
							// listIndex holds only i, so this loop decodes the one entry answered
							// by request i.
							for(int j = 0; j < listIndex.length(); j++){
							    String dsIndex = ids.getDsId(listIndex.get(j));
							    String ret = calcExpressNissan(dsIndex, temp);
							    DataStreamItem_DataType_STD streamItem=new DataStreamItem_DataType_STD();
							    streamItem.setDsID(dsIndex);
							    streamItem.setDsValue(ret);
							    listValueRet.add(streamItem);
							}
							// readDS on a supported ID runs its own full exchange through
							// getDSValue, so this check sends more requests on every pass.
							for(int k=0;k<ids.count();k++){
							    DataStreamItem_DataType_STD item=readDS(ids.getDsId(k));
							    // For a supported "...0x42" item, an extra value read with
							    // Commbox.readADC is appended alongside the decoded one.
							    if(item.getSupportType() == DS_SUPPORT&&ids.getDsId(k).equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")){
							        if (!Commbox.readADC(frameRet)) {
							            return null;
							          }
							        DataArray atemp = frameRet.get(0);
							        // Big-endian 16-bit ADC count scaled by 27.9/4096 plus 0.3:
							        // bytes 0x10,0x00 give 4096*27.9/4096+0.3 = 28.2.
							        float aRet = (float) ((atemp.get(0) * 256 + atemp.get(1)) * 27.9 / 4096 + 0.3);
							        String aString=String.format("%.1f", aRet);
							        DataStreamItem_DataType_STD streamItemA=new DataStreamItem_DataType_STD();
		                            streamItemA.setDsID(new DataArray("0x00,0x00,0x00,0x00,0x00,0x42"));
		                            streamItemA.setDsValue(aString);
		                            listValueRet.add(streamItemA);
							    }
							}
						}
					}
				}

		}else if(CurrentData.packType == 22||CurrentData.packType == 23){
	    	// The combined request is sent once; the loop then repeats only the follow-up read
	    	// request.
	    	String retStr = new String();
	    	type = Commbox.sendReceive(0xB01, listValue.get(0).getDsCMD(), frameRet);
			if(type == -1){
				return null;
			}else if(type == 1){
				while(true){
					
					if(CurrentData.isEnd)
						return null;
					type = Commbox.sendReceive(0xB01, new DataArray("0x21,0x81,0x04,0x01"), frameRet);
					if(type == -1){
						return null;
					}else if(type == 1){
						DataArray temp = frameRet.get(0);
						for(int i = 0; i < listValue.get(1).getDsCMD().length(); i++){
							// The same address-and-position key as in getExpressValueNissan; the
							// result is stored under the entry's six-byte ID.
							retStr = calcExpressNissan(String.valueOf((dsIdFrame.getIndex(i) << 8) + listValue.get(1).getDsCMD().get(i)), temp);
		                            DataStreamItem_DataType_STD streamItem=new DataStreamItem_DataType_STD();
		                            streamItem.setDsID(dsIdFrame.getDsId(i));
                                    streamItem.setDsValue(retStr);
                                    listValueRet.add(streamItem);
						    
						}
						for(int i=0;i<ids.count();i++){
                            DataStreamItem_DataType_STD streamItem=new DataStreamItem_DataType_STD();
						    DataStreamItem_DataType_STD item=readDS(ids.getDsId(i));
						    if(item.getSupportType() == DS_SUPPORT&&ids.getDsId(i).equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")){
						        if (!Commbox.readADC(frameRet)) {
						            return null;
						          }
						        DataArray atemp = frameRet.get(0);
						        float aRet = (float) ((atemp.get(0) * 256 + atemp.get(1)) * 27.9 / 4096 + 0.3);
						        retStr = String.format("%.1f", aRet);
						        streamItem.setDsID(ids.getDsId(i));
						        streamItem.setDsValue(retStr);
						        listValueRet.add(streamItem);
						    }
						}
					}
				}
			}
			
		}
	    return listValueRet;
	}
	/*
	 * 装包得到ArrayList<DataStreamItem_DataType_STD>，发装包命令
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getCommandArray() throws UnsupportedEncodingException, CommTimeOut, InterruptedException{

        return sendCommandsNissanInit(dsIdFrame);
	    
	}
    /**
     * For 22/23 it builds one request that starts 0xAC,0x81 and is followed by a triplet (2, high
     * byte, low byte) for each address, plus a second item listing where each value sits in the
     * reply. For 24 it builds one item per entry with its own command, ID and position i. For any
     * other packType the list is empty.
     */
    public static ArrayList<DataStreamItem_DataType_STD> sendCommandsNissanInit(NissanDataType_Command ids) throws UnsupportedEncodingException, CommTimeOut, InterruptedException{
        DataStream_Nissan.command=new ArrayList<DataStreamItem_DataType_STD>();
        ArrayList<DataStreamItem_DataType_STD> listValue = DataStream_Nissan.command;
        if(CurrentData.packType == 22||CurrentData.packType == 23){
	        DataArray tempFrame = new DataArray("0xAC,0x81");
	        DataArray indexDataArray = new DataArray();
	        // Reply positions start at 3; a 0x11 address takes one byte and a 0x12 address two.
	        // For entries 0x1101, 0x1201 and 0x1102 the positions are 3, 4 and 6.
	        int index = 3;

	
	        for (int i=0;i<ids.count();i++){
	        	
		        short indexDS = (short) ids.getIndex(i);
		        int byte0 = indexDS >> 8;
		        int byte1 = indexDS & 0xFF;
		        if (byte0 == 0x11) {
		        	// The request grows by three bytes per entry while it is under 60 bytes long,
		        	// so at most 20 entries fit: 2+3*19 = 59 still admits a twentieth, reaching
		        	// 62.
		        	if(tempFrame.length()<60){
		                tempFrame.add((short) 2);
		                tempFrame.add((short) byte0);
		                tempFrame.add((short) byte1);
		                indexDataArray.add((short) index);
		                index++;
		        	}
		        } else if (byte0 == 0x12) {
		        	if(tempFrame.length()<60){
		                tempFrame.add((short) 2);
		                tempFrame.add((short) byte0);
		                tempFrame.add((short) byte1);
		                indexDataArray.add((short) index);
		                index += 2;
		        	}
		        }
	        }
	        //第一项为请求命令，第二项为各数据在应答中的位置
        	DataStreamItem_DataType_STD dsCMD = new DataStreamItem_DataType_STD();
        	DataStreamItem_DataType_STD dsIndex=new DataStreamItem_DataType_STD();
        	dsCMD.setDsCMD(tempFrame);
        	dsIndex.setDsCMD(indexDataArray);
        	listValue.add(dsCMD);
        	listValue.add(dsIndex);
        }else if(CurrentData.packType == 24){
        	for(int i=0;i<ids.count();i++){
        		DataStreamItem_DataType_STD dsCMD = new DataStreamItem_DataType_STD();
        		dsCMD.setDsCMD(new DataArray(ids.getCommand(i)));
        		dsCMD.setDsID(ids.getDsId(i));
        		short tem=(short)i;
        		dsCMD.setIndex(new DataArray(tem));
        		dsCMD.setIndex(new DataArray(tem));
        		DataStream_Nissan.command.add(dsCMD);
        	}
        }
        return DataStream_Nissan.command;
    }
    /*
     * 根据dsId和数据包计算并返回value值
     * 形参：数据流ID和发装包
     */
	public static String calcExpressNissan(String dsId, DataArray value) {
		String ret = new String();
		short[] data = new short[1024];
		for(int j = 0;j < data.length; j++){
			data[j] = 0;
		}
		for(int i = 0; i < value.length(); i++){
			data[i] = value.get(i);
		}
		float pressureKpa = DataStream_STD.airPressureKpa();
		if(CurrentData.packType == 24){
			if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")){
				// 16320/255 is exactly 64, so this is about 64 per unit of data[6] plus a quarter
				// per unit of data[5]: data[6]=48, data[5]=0 gives 3072. The 7800 cap applies only
				// to DataStream_STD.rpm, not to the returned text.
				ret = String.format("%d", (int)(data[5] * 64 / 255.0 + data[6] * 16320 / 255.0));
				DataStream_STD.rpm = (int)((data[5] * 64 / 255.0 + data[6] * 16320 / 255.0));
				DataStream_STD.rpm = DataStream_STD.rpm > 7800 ? 7800 : DataStream_STD.rpm;
			}else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")){
				// data[11]=0, data[12]=12 gives 12*6528/255-273 = 34.2, shown as 34 in Celsius or
				// as (int)(34.2*1.8+32) = 93.
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d", (int)(data[11] * 25 / 255.0 + data[12] * 6528 / 255.0 - 273)):
							String.format("%d", (int)((data[11] * 25 / 255.0 + data[12] * 6528 / 255.0 - 273) * 1.8 + 32));
			}else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")){
				// data[14]=51 gives 51*65.3/255 = 13.06, formatted as "13.1".
				ret = String.format("%.1f", data[13] * 0.2 / 255.0 + data[14] * 65.3 / 255.0);
			}else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")){
			    if (DebugInfo.isDebug()) {
                    DebugInfo.debugLog("calc", "DataStream_STD.speedAdjustment==" + DataStream_STD.speedAdjustment);
                }
				if(DataStream_STD.speedUnit == 0){
					// About 2 per unit of data[4]: data[4]=30 with adjustment 1.0 gives 60.0, and
					// 60/1.6093 = 37.3 in the other unit.
					ret = String.format("%.1f", (data[3] * 2.0 / 255+ 510.0 * data[4] / 255) * DataStream_STD.speedAdjustment);
					 if (DebugInfo.isDebug()) {
	                        DebugInfo.debugLog("calc", "DataStream_STD.speedAdjustment==" + DataStream_STD.speedAdjustment);
	                    }
				}else{
					ret = String.format("%.1f", (data[3] * 2.0 / 255+ 510.0 * data[4] / 255) * DataStream_STD.speedAdjustment / 1.6093);
				}
				
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				// Only the stored speed is forced to 0; the returned text still uses the formula.
				if(data[2] == 0xFF){//0xFF认为速度为0
				    DataStream_STD.currentSpeed = 0;
				}else{
				    DataStream_STD.currentSpeed = (float) ((data[3] * 2.0 / 255+ 510.0 * data[4] / 255) * DataStream_STD.speedAdjustment);
				}
				initTime();
			}else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")){
				if(DataStream_STD.presseureUnit == 0){
				    // Little-endian pair divided by 10 with integer division: 244 + 3*256 = 1012
				    // gives 101. The added 3447 and 1693 are half of their divisors, so the other
				    // units round to nearest: (101000+3447)/6895 = 15 and (101000+1693)/3386 = 30.
				    ret = String.format("%d", (data[13] + data[14] * 256) / 10);
					DataStream_STD.airPressure = (data[13] + data[14] * 256) / 10;
				}else if(DataStream_STD.presseureUnit == 1){
					ret = String.format("%d", ((data[13] + data[14] * 256) / 10 * 1000 + 3447) / 6895);
					DataStream_STD.airPressure = ((data[13] + data[14] * 256) / 10 * 1000 + 3447) / 6895;
				}else{
					ret = String.format("%d", ((data[13] + data[14] * 256) / 10 * 1000 + 1693) / 3386);
					DataStream_STD.airPressure = ((data[13] + data[14] * 256) / 10 * 1000 + 1693) / 3386;
				}
				
			}else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")){
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d", (int)(data[5] * 26 / 255.0 + data[6] * 6527 / 255.0 - 273)):
							String.format("%d", (int)((data[5] * 26 / 255.0 + data[6] * 6527 / 255.0 - 273) * 1.8 + 32));
				// Kept in Celsius whatever the display unit, because the air-flow estimate adds
				// 273.15 to it.
				DataStream_STD.airTemperature = (int) (data[5] * 26 / 255.0 + data[6] * 6527 / 255.0 - 273);
			}else{
				ret = "N/A";
			}
		}else if(CurrentData.packType == 22){
			// Only the 22 branch writes debug logs before and after parsing.
			if(DebugInfo.isDebug()){
				DebugInfo.debugLog("info", "calc.dsid转成int pp之前为："+dsId);
			}
			// The key must be a decimal integer string; a six-byte ID string here would throw
			// NumberFormatException.
			int pp = Integer.parseInt(dsId);
			if(DebugInfo.isDebug()){
				DebugInfo.debugLog("info", "calc.dsid转成int pp之前后："+dsId);
			}
			//高位为数据地址，低8位为数据在应答中的位置
			short y = (short) (pp >> 8 & 0xffff);
			byte i = (byte) (pp & 255);
			switch(y){
			case 0x1101:
			case 0x1104:
			case 0x1111:
				// One byte with an offset of 50: 90 gives 40 in Celsius or 104 in Fahrenheit.
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d", data[i] - 50):
							String.format("%d", (int) ((data[i] - 50) * 1.8 + 32));
				break;
			case 0x1106:
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d", data[i] - 50):
							String.format("%d", (int) ((data[i] - 50) * 1.8 + 32));
				DataStream_STD.airTemperature = data[i] - 50;
				break;
			case 0x1102:
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				if(DataStream_STD.speedUnit == 0){
					// 2 per count: 30 gives 60.0 with adjustment 1.0.
					ret = String.format("%.1f", data[i] * 2 * DataStream_STD.speedAdjustment);
					DataStream_STD.currentSpeed = data[i] * 2 * DataStream_STD.speedAdjustment;
				}else{
					ret = String.format("%.1f", data[i] * 2 * DataStream_STD.speedAdjustment / 1.6093);
					DataStream_STD.currentSpeed = (float) (data[i] * 2 * DataStream_STD.speedAdjustment / 1.6093);
				}
				initTime();
				break;
			case 0x1103:
				ret = String.format("%.1f", data[i] * 0.08);
				break;
			case 0x1167:
				// 0.75 per count minus 48: 100 gives 27.
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d",  (int) (data[i] * 0.75 - 48)):
							String.format("%d",  (int) ((data[i] * 0.75 - 48) * 1.8 + 32));
				break;
			case 0x1168:
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				if(DataStream_STD.speedUnit == 0){
					ret = String.format("%.1f", data[i] * DataStream_STD.speedAdjustment);
					DataStream_STD.currentSpeed = data[i] * DataStream_STD.speedAdjustment;
				}else{
					ret = String.format("%.1f", data[i] * DataStream_STD.speedAdjustment / 1.6093);
					DataStream_STD.currentSpeed = (float) (data[i] * DataStream_STD.speedAdjustment / 1.6093);
				}
				initTime();
				break;
			case 0x1169:
				ret = String.format("%.1f", data[i] / 10.0);
				break;
			case 0x116A:
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d",  (int) (data[i] * 0.75 - 48)):
							String.format("%d",  (int) ((data[i] * 0.75 - 48) * 1.8 + 32));
				DataStream_STD.airTemperature = (int) (data[i] * 0.75 - 48);
				break;
			case 0x1201:
				// Integer arithmetic: data[i]=0 and data[i+1]=200 give 640000/255 = 2509, and each
				// unit of data[i] adds 3200.
				ret = String.format("%d", data[i] * 3200 + data[i + 1] * 3200 / 255);
				DataStream_STD.rpm = data[i] * 3200 + data[i + 1] * 3200 / 255;
				DataStream_STD.rpm = DataStream_STD.rpm > 7800 ? 7800 : DataStream_STD.rpm;
				break;
			case 0x1209:
			case 0x1231:
				// The estimate uses DataStream_STD.rpm and airTemperature as last decoded. In one
				// reply, 0x11 entries and lower addresses come first in dsIdFrame, so rpm from
				// 0x1201 and intake temperature from the 0x11 block are updated before this item.
				if(DataStream_STD.isSupportAirFlow){
					DataStream_STD.airFlow = (float) ((data[i] * 256 + data[i + 1]) / 100.0);
				}else if(DataStream_STD.engineType == 0){
					DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.0096898 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.7 * 0.725 * 1000 / 3600);
				}else{
					DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.008513 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.3 * 0.86 * 1000 / 3600);
				}
				ret = String.format("%.2f", DataStream_STD.airFlow);
				// Each air-flow decode also adds to the fuel totals.
				initAilFlow();
				break;
			case 0x121A:
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				// A signed 16-bit value: a high byte of 128 or more means negative, so 0xFF,0xF6
				// gives 65526-65536 = -10, shown as -1.0.
				if(data[i] < 128){
					if(DataStream_STD.speedUnit == 0){
						ret = String.format("%.1f", (data[i] * 256 + data[i + 1]) / 10.0 * DataStream_STD.speedAdjustment);
						DataStream_STD.currentSpeed = (float) ((data[i] * 256 + data[i + 1]) / 10.0 * DataStream_STD.speedAdjustment);
					}else if(DataStream_STD.speedUnit == 1){
						ret = String.format("%.1f", (data[i] * 256 + data[i + 1]) / 10.0 * DataStream_STD.speedAdjustment / 1.6093);
						DataStream_STD.currentSpeed = (float) ((data[i] * 256 + data[i + 1]) / 10.0 * DataStream_STD.speedAdjustment / 1.6093);
					}
				}else{
					if(DataStream_STD.speedUnit == 0){
						ret = String.format("%.1f", (data[i] * 256 + data[i + 1] - 65536) / 10.0 * DataStream_STD.speedAdjustment);
						DataStream_STD.currentSpeed = (float) ((data[i] * 256 + data[i + 1] - 65536) / 10.0 * DataStream_STD.speedAdjustment);
					}else{
						ret = String.format("%.1f", (data[i] * 256 + data[i + 1] - 65536) / 10.0 * DataStream_STD.speedAdjustment / 1.6093);
						DataStream_STD.currentSpeed = (float) ((data[i] * 256 + data[i + 1] - 65536) / 10.0 * DataStream_STD.speedAdjustment / 1.6093);
					}
				}
				initTime();
				break;
			case 0x1233:
				if(data[i] < 128){//判断正负
					if(DataStream_STD.isSupportAirFlow){
						// Signed pair scaled by 1137.78/32768: 0x40,0x00 gives 16384*1137.78/32768
						// = 568.89.
						DataStream_STD.airFlow = (float) ((data[i] * 256 + data[i + 1]) * 1137.78 / 32768.0);
					}else if(DataStream_STD.engineType == 0){
						DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.0096898 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.7 * 0.725 * 1000 / 3600);
					}else{
						DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.008513 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.3 * 0.86 * 1000 / 3600);
					}
				}else{
					if(DataStream_STD.isSupportAirFlow){
						DataStream_STD.airFlow = (float) ((data[i] * 256 + data[i + 1] - 65536) * 1137.78 / 32768.0);
					}else if(DataStream_STD.engineType == 0){
						DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.0096898 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.7 * 0.725 * 1000 / 3600);
					}else{
						DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.008513 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.3 * 0.86 * 1000 / 3600);
					}
				}
				ret = String.format("%.2f", DataStream_STD.airFlow);
				initAilFlow();
				break;
			default:
				ret = "N/A";
				break;
			}
		}else if(CurrentData.packType == 23){
			// Same key split as type 22, with its own addresses and scalings.
			int pp = Integer.parseInt(dsId);
			short y = (short) (pp >> 8 & 0xffff);
			byte i = (byte) (pp & 255);
			switch(y){
			case 0x1101:
			case 0x1108:
				ret = DataStream_STD.temperatureUnit == 0?
						String.format("%d", data[i] - 40):
							String.format("%d", (int) ((data[i] - 40) * 1.8 + 32));
				break;
			case 0x1102:
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				if(DataStream_STD.speedUnit == 0){
					ret = String.format("%.1f", data[i] * 2 * DataStream_STD.speedAdjustment);
					DataStream_STD.currentSpeed = data[i] * 2 * DataStream_STD.speedAdjustment;
				}else{
					ret = String.format("%.1f", data[i] * 2 * DataStream_STD.speedAdjustment / 1.6093);
					DataStream_STD.currentSpeed = (float) (data[i] * 2 * DataStream_STD.speedAdjustment / 1.6093);
				}
				initTime();
				break;
			case 0x1105:
				// 10.2/128 per count: 128 gives 10.2.
				ret = String.format("%.1f", data[i] * 10.2 / 128);
				break;
			case 0x1131:
				if(DataStream_STD.presseureUnit == 0){
					// 2 per count: 50 gives 100.0; the other units divide by 6.895 and 3.386,
					// giving 14.5 and 29.5. The stored pressure is truncated to an int.
					ret = String.format("%.1f", data[i] * 2.0);
					DataStream_STD.airPressure = (int) (data[i] * 2.0);
				}else if(DataStream_STD.presseureUnit == 1){
					ret = String.format("%.1f", data[i] * 2.0 / 6.895);
					DataStream_STD.airPressure = (int) (data[i] * 2.0 / 6.895);
				}else{
					ret = String.format("%.1f", data[i] * 2.0 / 3.386);
					DataStream_STD.airPressure = (int) (data[i] * 2.0 / 3.386);
				}
				break;
			case 0x1201:
				// Big-endian pair times 25/256 with integer division: 0x50,0x00 gives 20480*25/256
				// = 2000.
				ret = String.format("%d", (data[i] * 256 + data[i + 1]) * 25 / 256);
				DataStream_STD.rpm = (data[i] * 256 + data[i + 1]) * 25 / 256;
				DataStream_STD.rpm = DataStream_STD.rpm > 7800 ? 7800 : DataStream_STD.rpm;
				break;
			case 0x1207:
				if(DataStream_STD.isSupportAirFlow){
					// Measured air flow is the big-endian pair divided by 16.
					DataStream_STD.airFlow = (float) ((data[i] * 256 + data[i + 1]) / 16.0);
				}else if(DataStream_STD.engineType == 0){
					DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.0096898 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.7 * 0.725 * 1000 / 3600);
				}else{
					DataStream_STD.airFlow = (float) (DataStream_STD.rpm * 0.008513 * pressureKpa / (DataStream_STD.airTemperature + 273.15) * DataStream_STD.displacement * 0.85 * 14.3 * 0.86 * 1000 / 3600);
				}
				ret = String.format("%.2f", DataStream_STD.airFlow);
				initAilFlow();
				break;
			default:
				ret = "N/A";
				break;
			}
		}
		return ret;
	}

	/**
	 * Adds to DataStream_STD.fuelConsumption only when lastTime, timeDvalue and distance are all
	 * positive, that is, after initTime has run more than once and some distance has been counted.
	 * Zero air flow adds nothing. When moving, it uses a rate per 100 times the last
	 * _distance/100; when stopped, a rate per hour times the elapsed hours.
	 */
	public static void initAilFlow() {
		if(DataStream_STD.airFlow == 0){
			if(DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0){
				DataStream_STD.fuelConsumption +=  0;
			}
		  }else{
			if(DataStream_STD.currentSpeed > 0){
			  float fuelConsumptionPer100 = DataStream_STD.fuelAdjustment * DataStream_STD.airFlow * 3.6f / 14.7f / 0.725f * 100 / DataStream_STD.currentSpeed;
			  if(DataStream_STD.lastTime > 0f  && DataStream_STD.timeDvalue > 0 &&DataStream_STD.distance > 0){
				  DataStream_STD._fuelConsumption = fuelConsumptionPer100 * (DataStream_STD._distance / 100);
				  DataStream_STD.fuelConsumption +=  DataStream_STD._fuelConsumption;
			  }
			}else{
			  // Air flow 10 gives 10/14.7/0.725/1000*3600 = about 3.378 per hour; over a
			  // timeDvalue of 1000 ms that adds about 0.00094.
			  float fuelConsumptionPerHour = (float) (DataStream_STD.airFlow / 14.7 / 0.725 / 1000 * 3600);
			  if(DataStream_STD.lastTime > 0f  && DataStream_STD.timeDvalue > 0 &&DataStream_STD.distance > 0){
				  DataStream_STD._fuelConsumption = fuelConsumptionPerHour * (DataStream_STD.timeDvalue / 1000f / 3600);
				  DataStream_STD.fuelConsumption +=  DataStream_STD._fuelConsumption;
			  }
			}
		}
	}

	/**
	 * Builds items through getDSItemInfo, computes special ones at once, then fills supported ones
	 * from a single exchange by matching ID strings. An item whose lookup throws is printed and
	 * left out of the list. If the exchange fails or throws, the whole method returns null.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> dsList) {
		ArrayList<DataStreamItem_DataType_STD> ds = new ArrayList<DataStreamItem_DataType_STD>();
		for(int i=0;i<dsList.size();i++){
			DataStreamItem_DataType_STD item = null;
			try {
				item = getDSItemInfo(dsList.get(i));
				if(item.getSupportType() == DS_SPECIAL){
					item.setDsValue(calcSpecialDataItem(item.getDsID().binaryToCommand()));
				}
				ds.add(item);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		NissanDataType_Command temp = null;
		try {
			temp = getExpressValueNissan();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(temp == null){
			return null;
		}
		// Items with no matching entry, such as special or unsupported ones, keep the value they
		// already had.
		for(int i=0;i<ds.size();i++){
			for(int j=0;j<temp.count();j++){
				if(ds.get(i).getDsID().binaryToCommand().equals(temp.getDsId(j))){
				    ds.get(i).setDsValue(temp.getValue(j));
					break;
				}
			}
		}
		return ds;
		
	}

	/**
	 * Records the start time on the first call after isGetStartTime is set. On every call it
	 * stores speed times the hours since lastTime in _distance and the elapsed milliseconds in
	 * timeDvalue, then moves lastTime to now. At 60 for 1000 ms, _distance is 60*(1000/1000/3600)
	 * = about 0.0167.
	 */
	public static void initTime() {
		
		if(DataStream_STD.isGetStartTime){
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后" + DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		long currentTime = new Date().getTime();
		DataStream_STD._distance = (DataStream_STD.currentSpeed) * ((currentTime - DataStream_STD.lastTime) / 1000f / 3600);
		DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
		DataStream_STD.timeDvalue = currentTime - DataStream_STD.lastTime ;
		// The distance just computed is added only when an earlier time exists and time has moved
		// forward, so the first call adds nothing.
		if(DataStream_STD.lastTime > 0f  && currentTime - DataStream_STD.lastTime > 0){
			DataStream_STD.distance += DataStream_STD._distance;
		}
		DataStream_STD.lastTime = new Date().getTime();
		
	}
	
}
