/*
 * Supplies live data-stream values for Opel ECUs reached with pack type 3. readSupportDS builds,
 * once, a static list of supported items for the current opelEcuId and names them from the
 * database. That cached list and a map keyed by ID string are shared by every later call.
 * getDSValueList and readDS(item) send the ECU request through Commbox, and calcExpressOpel
 * decodes each item from fixed offsets of the reply, with offsets chosen per ECU. Each decode also
 * updates shared trip figures in DataStream_STD (rpm, air flow, pressure, temperature, speed,
 * distance, fuel used), so readSupportDS must have filled the list before getDSValueList runs.
 */
package com.bridavan.diagnostic.japan.opel;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Every member is static, so allDS and supportDSItems are one copy shared by all callers; nothing
 * here guards them against concurrent use.
 */
public class DataStream_Opel {
	/**
	 * Support-type codes compared with getSupportType(): 0 leaves the item untouched, 1 reads it
	 * from the ECU, 2 computes it through DataStream_STD's special-item path. readSupportDS gives
	 * every item it builds the value 1.
	 */
	public static final int DS_NO_SUPPORT = 0;
    public static final int DS_SUPPORT = 1;
    public static final int DS_SPECIAL = 2;
    public static final float PSIPRESURE = 14.7f;
    public static final float KAPPRESURE = 101.3f;
	
	/**
	 * Keyed by the ID's binaryToCommand() text; only the first item per key is kept, and the map
	 * is cleared each time readSupportDS rebuilds the list.
	 */
	private static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();
	/**
	 * The cached supported list; getExpressValueOpel writes decoded values into these same item
	 * objects, and getSupportDSList hands out this reference.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> allDS=new ArrayList<DataStreamItem_DataType_STD>();

    /**
     * 读取支持的数据流菜单
     * Read the menu of supported data streams
     * @param isSpecialCommand 未使用 unused
     * @param maxSupportCMD 未使用 unused
     * @return list 支持的数据流命令项目
     * @throws CommTimeOut 超时 Timeout;
     * @throws InterruptedException 中断 Break
     */
    public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean isSpecialCommand, short maxSupportCMD) throws CommTimeOut, InterruptedException {

        // Any non-empty cache is returned even if packType or opelEcuId has changed since it was
        // built. An empty result is stored as an empty list, so the next call builds again.
        if(allDS.size()>0){
            return allDS;
        }
        int i, size;
        Frame _f = new Frame();
        DataArray da = new DataArray();
        ArrayList<DataStreamItem_DataType_STD> list = null;
        DataStreamItem_DataType_STD item;

        list = new ArrayList<DataStreamItem_DataType_STD>();
        list.clear();
        JobdDataType_Command commData = new JobdDataType_Command();
        
        commData.clear();
        // Only pack type 3 gets a table. Any other pack type, or an opelEcuId outside 1..13,
        // leaves commData empty, so the method returns an empty list and sets neither support
        // flag.
        if(CurrentData.packType == 3){
        // Each entry pairs a six-byte data-stream ID with the request that returns it. Every table
        // sends 0x21,0x01, so one reply carries all items and only the ID decides which bytes
        // calcExpressOpel reads. ECU numbers grouped in one case here are grouped the same way in
        // calcExpressOpel.
        switch (CurrentData.opelEcuId){
            case 1:
            	  commData.add("0x00,0x00,0x00,0x00,0x00,0x42","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x0C","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x10","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x05","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x0F","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x0D","0x21,0x01");
                  commData.add("0x00,0x00,0x00,0x00,0x00,0x0E","0x21,0x01");
        	
                break;
            case 2:
            case 3:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0E", "0x21,0x01");
                break;
            case 4:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0E", "0x21,0x01");
                break;
            case 5:
            case 6:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                // The ID with 0x03 in its fourth byte appears only for ECUs 5, 6, 10, 11 and 12,
                // and calcExpressOpel decodes it as a temperature for each of them.
                commData.add("0x00,0x00,0x00,0x03,0x00,0x00", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x33", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                break;
            case 7:
            case 8:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0B", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0E", "0x21,0x01");
                break;
            case 9:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0B", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0E", "0x21,0x01");
                break;
            case 10:
            case 11:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x33", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x03,0x00,0x00", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                break;
            case 12:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x03,0x00,0x00", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x33", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                break;
            case 13:
                commData.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x21,0x01");
                commData.add("0x00,0x00,0x00,0x00,0x00,0x0E", "0x21,0x01");
                break;
            default:
                break;
        }
        }
        // Entry order becomes list order, which is also the order getExpressValueOpel decodes
        // items in; support type 1 makes readDS(item) poll the ECU for each one.
        for(i=0; i<commData.count(); i++){
            item = new DataStreamItem_DataType_STD(commData.getDsId(i));
            item.setDsCMD(commData.getCommand(i));
            item.setSupportType(1);
            list.add(item);
        }
        // The cache takes the list before names and units are filled in; because it holds the same
        // objects, the lookups below still show up in allDS.
        allDS=list;
        size = list.size();
        supportDSItems.clear();
        DataStreamItem_DataType_STD supportDsItem;
        for(i=0; i<size; i++){
            supportDsItem=list.get(i);
            // A repeated ID keeps its first item in the map, while the list itself keeps both
            // copies.
            if(!supportDSItems.containsKey(supportDsItem.getDsID().binaryToCommand())){
                supportDSItems.put(supportDsItem.getDsID().binaryToCommand(),supportDsItem);
            }
            // The air-flow ID in the list sets isSupportAirFlow, which makes initVirable parse the
            // reported flow instead of estimating it. This method only ever sets the flag to true.
            if(supportDsItem.getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
            	 DataStream_STD.isSupportAirFlow=true;
            }
            // The map is non-empty after the first put, so isSuppDataStream becomes true whenever
            // at least one item was built.
            if(supportDSItems.size()>0){
                DataStream_STD.isSuppDataStream=true;
            }
        }

        // Names and units come from the database by ID, with the unit passed through
        // CurrentData.unitChoose. An UnsupportedEncodingException is printed and leaves that item
        // unnamed but still in the list.
        for(i=0; i<size; i++){
            item = list.get(i);
            try {
                DS_File file= DataBaseBin.searchDS(item.getDsID());
                item.setDsName(file.dsName());
                item.setDsUnit(CurrentData.unitChoose(file.dsUnit()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(allDS.get(i).getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
            	 DataStream_STD.isSupportAirFlow=true;
            }
        }
        return list;
    }

    /**
     * Returns the shared list itself, so changes made through it reach the cache; it is empty
     * until readSupportDS has built it.
     */
    public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
        return allDS;
    }


    /**
     * 根据Id获取数据流详情
     * Get the data stream details by id
     * @param dsid 数据流的ID String
     */
    public static DataStreamItem_DataType_STD getDSItemInfo(String dsid){
        // Stays null when the lookup throws UnsupportedEncodingException; otherwise the result is
        // whatever DataStream_STD returns for the ID.
        DataStreamItem_DataType_STD _dsItem=null;
        try {
            _dsItem=DataStream_STD.getDSItemInfo(dsid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return _dsItem;
    }

    /**
     * 读取单个数据流详情
     * Read the details of a single data stream
     * @param dsId 读取数据的id
     */
    public static DataStreamItem_DataType_STD readDS(String dsId) {
        // Only looks up the item's details; no request is sent to the ECU.
        return getDSItemInfo(dsId);
    }

    /**
     * 读取单个数据流数据
     * Read a single data flow data
     *
     * @param item 数据流单个item
     * @return DataStreamItem_DataType单个数据流item
     * @throws CommTimeOut 超时
     */
    public static DataStreamItem_DataType_STD readDS(DataStreamItem_DataType_STD item) throws CommTimeOut {
        if (item == null) {
            return null;
        }
        // The item is updated in place and returned. getDSValueSingle's return value is ignored,
        // so a failed exchange (result -1) leaves the previous value and still returns the item.
        // Support types other than 0, 1 and 2 also come back unchanged.
        if (item.getSupportType() == DS_NO_SUPPORT) {
            //If do not support directly return
        } else if (item.getSupportType() == DS_SUPPORT) {
            //Read the data stream value from the ECU
            getDSValueSingle(item);
        } else if (item.getSupportType() == DS_SPECIAL) {
            //Read the data stream through a special ID
            String value = calcSpecialDataItem(item.getDsID().binaryToCommand());
            // Becomes "N/A" when the special path throws UnsupportedEncodingException.
            item.setDsValue(value);
        }
        return item;
    }


    /**
     * 数据流解析的函数
     * Parse the value of a data stream item
     *
     * @param dsId 数据流的ID
     * @param indata 返回的数据 received data
     * @return 最终解析的结果 the final result of the analysis
     */
    public static String calcExpressOpel(String dsId, DataArray indata) {
        // Stays "N/A" for a pack type other than 3, an ECU number outside 1..13, or an ID that ECU
        // does not decode.
        String _value = "N/A";
        short buffer[] = new short[1024];
        int i = 0;
        for (i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // Offsets used below count from the first element of the DataArray passed in. A reply
        // shorter than an offset leaves that slot at zero, so a missing byte decodes as zero.
        for (i = 0; i < indata.length(); i++) {
            buffer[i] = indata.get(i);
        }
        if(CurrentData.packType == 3){
        switch (CurrentData.opelEcuId){
            case 1:
                // IDs are compared as text, ignoring case. For rpm, 16320/255 is exactly 64, so
                // buffer[34]=12 and buffer[35]=128 give 768 + 31.6 = 799.6, which the int cast
                // truncates to "799".
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    // Example: buffer[33]=140 gives 14.0, formatted "14.0".
                    _value = String.format("%.1f", buffer[33] * 0.1);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    //rpm
                    _value = String.format("%d", (int) (float) (buffer[34] * 16320.0 / 255.0 + buffer[35] * 63.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    //Intake air flow
                    _value = String.format("%.1f", (float) (buffer[46] * 2350.0 / 255.0 + buffer[47] * 9.0 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    //Coolant temperature
                    float value = buffer[41] - 40;
                    // Raw byte minus 40. A temperatureUnit of 0 prints that integer; any other
                    // value converts it with *1.8+32. Example: 130 gives 90, or 194 in the other
                    // unit.
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    //Intake air temperature
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    //speed
                    if (DataStream_STD.speedUnit == 0) {
                        // Raw byte times speedAdjustment. Any speedUnit other than 0 divides by
                        // 1.6093. Example: 100 with adjustment 1.0 gives "100.0", or "62.1".
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    // Maps 0..255 onto -64.0..63.0. Example: 128 gives 63.75 - 64 = -0.25, which
                    // prints as "-0.3".
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                } else {
                	_value = "N/A";
                }
            	break;
            case 2:
            case 3:
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    _value = String.format("%.1f", buffer[33] * 0.1);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    //rpm
                    _value = String.format("%d", (int) (float) (buffer[34] * 16320.0 / 255.0 + buffer[35] * 63.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    //Intake air flow
                    _value = String.format("%.1f", (float) (buffer[46] * 2350.0 / 255.0 + buffer[47] * 9.0 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    //Coolant temperature
                    float value = buffer[41] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    //Intake air temperature
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    //speed
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                } else {
                	_value = "N/A";
                }

                break;
            case 4:
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    // ECU 4 reads the same offsets as ECUs 1 to 3 but scales differently. Here 255
                    // gives 17.4.
                    _value = String.format("%.1f", buffer[33] * 17.4 / 255.0);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    // 64 per high-byte step plus 63/255 per low-byte step. Example: 12 and 255
                    // give 768 + 63 = 831.
                    _value = String.format("%d", (int) (float) (buffer[34] * 64 + buffer[35] * 63.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    // Each high-byte step adds 1170/127 and each low-byte step adds 9/255/3.6,
                    // about 0.0098. Example: 10 and 0 give 92.1. ECUs 1 to 3 use 2350/255 for the
                    // high byte instead.
                    _value = String.format("%.1f", (float) (buffer[46] * 1170.0 / 127.0 + buffer[47] * 9.0 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = buffer[41] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }

                }  else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                } else {
                	_value = "N/A";
                }
                break;
            case 5:
            case 6:
            	if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    // ECUs 5 and 6 read most values one or two bytes further along than ECU 1.
                    // Examples: this ID at 32, rpm at 33/34, coolant at 43, speed at 39.
                    _value = String.format("%.1f", buffer[32] * 0.1);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    _value = String.format("%d", (int) (float) (buffer[33] * 16320.0 / 255.0 + buffer[34] * 63.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x03,0x00,0x00")) {
                    // The 0x03 ID is read at buffer[63] with the same minus-40 rule and unit
                    // switch as coolant.
                    float value = buffer[63] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = buffer[45] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    // High byte times 1834/255 plus low byte times 7/255/3.6.
                    _value = String.format("%.1f", (float) (buffer[48] * 1834.0 / 255.0 + buffer[49] * 7.0 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x33")) {
                    // presseureUnit 0 prints the raw byte, 1 divides by 6.895 and any other value
                    // divides by 3.386, truncating. Example: 101 gives "101", "14" or "29".
                    if (DataStream_STD.presseureUnit == 0) {
                        _value = String.format("%d", buffer[67]);
                    } else if (DataStream_STD.presseureUnit == 1) {
                        _value = String.format("%d", (int) (buffer[67] / 6.895));
                    } else {
                        _value = String.format("%d", (int) (buffer[67] / 3.386));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else {
                	_value = "N/A";
                }
            	break;
            case 7:
            case 8:
                // ECUs 7 and 8 share ECU 1's offsets but add the 0x0B ID read at buffer[49].
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    _value = String.format("%.1f", buffer[33] * 0.1);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    // 64 per high byte plus 0.25 per low byte. Example: 12 and 128 give 768 + 32 =
                    // 800.
                    _value = String.format("%d", (int) (float) (buffer[34] * 64 + buffer[35] * 0.25));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
                    // Printed with %d in every unit, so initAirPressure later parses plain integer
                    // text.
                    if (DataStream_STD.presseureUnit == 0) {
                        _value = String.format("%d", buffer[49]);
                    } else if (DataStream_STD.presseureUnit == 1) {
                        _value = String.format("%d", (int) (buffer[49] / 6.895));
                    } else {
                        _value = String.format("%d", (int) (buffer[49] / 3.386));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = buffer[41] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                }
                else _value = "N/A";
                break;
            case 9:
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    _value = String.format("%.1f", buffer[33] * 0.1);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    // ECU 9 matches ECUs 7 and 8 except the rpm low byte, which counts 63/255
                    // rather than 0.25.
                    _value = String.format("%d", (int) (float) (buffer[34] * 64 + buffer[35] * 63.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
                    if (DataStream_STD.presseureUnit == 0) {
                        _value = String.format("%d", buffer[49]);
                    } else if (DataStream_STD.presseureUnit == 1) {
                        _value = String.format("%d", (int) (buffer[49] / 6.895));
                    } else {
                        _value = String.format("%d", (int) (buffer[49] / 3.386));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = buffer[41] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                }
                else _value = "N/A";
                break;
            case 10:
            case 11:
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    // ECUs 10 and 11 scale this ID by 63.8/255 and shift offsets as ECUs 5 and 6
                    // do. Pressure sits at 69 and the 0x03 temperature at 65.
                    _value = String.format("%.1f", buffer[32] * 63.8 / 255.0);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    _value = String.format("%.1f", (float) (buffer[48] * 1677.7 / 255.0 + buffer[49] * 7.2 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x33")) {
                    if (DataStream_STD.presseureUnit == 0) {
                        _value = String.format("%d", buffer[69]);
                    } else if (DataStream_STD.presseureUnit == 1) {
                        _value = String.format("%d", (int) (buffer[69] / 6.895));
                    } else {
                        _value = String.format("%d", (int) (buffer[69] / 3.386));
                    }

                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    // Temperatures here are scaled by 191/255 before subtracting 40. Example: 170
                    // gives 127.3 - 40 = 87.3, printed "87".
                    float value = (float) (buffer[45] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = (float) (buffer[43] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x03,0x00,0x00")) {
                    float value = (float) (buffer[65] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    // 8160/255 is exactly 32 per high byte, plus 31/255 per low byte. Example: 25
                    // and 0 give "800".
                    _value = String.format("%d", (int) (float) (buffer[33] * 8160.0 / 255.0 + buffer[34] * 31.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else _value = "N/A";
                break;
            case 12:
                // ECU 12 decodes like ECUs 10 and 11, but pressure comes from buffer[61], the 0x03
                // temperature from buffer[63], and air flow uses 1836/255.
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    _value = String.format("%.1f", buffer[32] * 63.8 / 255.0);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    _value = String.format("%d", (int) (float) (buffer[33] * 8160.0 / 255.0 + buffer[34] * 31.0 / 255.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = (float) (buffer[43] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x03,0x00,0x00")) {
                    float value = (float) (buffer[63] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = (float) (buffer[45] * 191.0 / 255.0 - 40.0);
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    _value = String.format("%.1f", (float) (buffer[48] * 1836.0 / 255.0 + buffer[49] * 7.2 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x33")) {
                    if (DataStream_STD.presseureUnit == 0) {
                        _value = String.format("%d", buffer[61]);
                    } else if (DataStream_STD.presseureUnit == 1) {
                        _value = String.format("%d", (int) (buffer[61] / 6.895));
                    } else {
                        _value = String.format("%d", (int) (buffer[61] / 3.386));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[39] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else _value = "N/A";
                break;
            case 13:
                if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) {
                    // ECU 13 uses ECU 1's offsets with a 26/255 scale here; rpm decodes as for
                    // ECUs 7 and 8 and air flow as for ECU 4.
                    _value = String.format("%.1f", buffer[33] * 26.0 / 255.0);
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
                    _value = String.format("%d", (int) (float) (buffer[34] * 64 + buffer[35] * 0.25));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                    _value = String.format("%.1f", (float) (buffer[46] * 1170.0 / 127.0 + buffer[47] * 9.0 / 255.0 * 1000.0 / 3600.0));
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) {
                    float value = buffer[41] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) {
                    float value = buffer[43] - 40;
                    if (DataStream_STD.temperatureUnit == 0) {
                        _value = String.format("%d", (int) value);
                    } else {
                        _value = String.format("%d", (int) (value * 1.8 + 32));
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0) {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment));
                    } else {
                        _value = String.format("%.1f", (buffer[38] * DataStream_STD.speedAdjustment) / 1.6093);
                    }
                } else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) {
                    _value = String.format("%.1f", buffer[68] * 127.0 / 255 - 64.0);
                }
                else _value = "N/A";
                break;
            default:
                break;
        }
        }
        // Every decode, "N/A" included, goes through initVirable, so calling calcExpressOpel also
        // updates the shared trip figures in DataStream_STD.
        return initVirable(_value,dsId);
    }
    //初始化变量 Initialization variable
    private static String initVirable(String _value,String dsId){
        // The ID string alone selects which shared figure is updated; other IDs pass their text
        // back unchanged.
        if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")){
            initRpm(_value);
        }else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
            // String.format follows the default locale and may print a decimal comma, for example
            // "12,5", which is turned into a dot before parsing.
            if(DataStream_STD.isSupportAirFlow){
                DataStream_STD.airFlow=Float.parseFloat(_value.replace(',', '.'));
            }else{
                // The estimate runs only while isSupportAirFlow is false. It takes rpm times
                // pressure over absolute temperature (Celsius + 273.15) times displacement.
                // engineType 0 uses one set of constants and any other value another. Example for
                // type 0: rpm 800, 100 kPa, 25 °C and displacement 1.6 give about 10.47.
                float pressureKpa = DataStream_STD.airPressureKpa();
                float tempC = DataStream_STD.airTemperatureC();
                   if(DataStream_STD.engineType==0){
                    DataStream_STD.airFlow = (float) (DataStream_STD.rpm*0.0096898*pressureKpa / 
                    		(tempC +273.15)* DataStream_STD.displacement * 0.85* 14.7 * 0.725* 1000 / 3600);
                }else{
                    DataStream_STD.airFlow = (float) (DataStream_STD.rpm*0.008513*pressureKpa /
                   (tempC +273.15) * DataStream_STD.displacement * 0.85* 14.3 * 0.86* 1000 / 3600);

                }
            }
            // Fuel use is accumulated right after air flow changes, using the _distance and
            // timeDvalue left by the most recent speed decode.
            initAilFlow();
        }else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")){
            initAirPressure(_value);
        }else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")){
            // parseInt expects the plain integer text that the %d branches produce.
            DataStream_STD.airTemperature=Integer.parseInt(_value);
        }else if(dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")){
            // The speed decode drives initTime, so the distance total advances once for each speed
            // value decoded.
            initSpeed(_value);
        }
        return _value;
    }
    /**
     * Falls back to "N/A" when the special calculation throws UnsupportedEncodingException.
     */
    private static String calcSpecialDataItem(String dsid){
        try {
			return DataStream_STD.calcSpecialDataItem(dsid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return "N/A";
    }
    private static DataStreamItem_DataType_STD getDSValueSingle(DataStreamItem_DataType_STD item) throws CommTimeOut {
        return getExpressValueOpelSingle(item);
    }

    /**
     * Opel单个数据流值解析Opel single data flow value
     * @param Item 数据流item
     * @return DataStreamItem_DataType 单个数据流item
     * @throws CommTimeOut 超时
     */
    private static DataStreamItem_DataType_STD getExpressValueOpelSingle (DataStreamItem_DataType_STD Item)
            throws CommTimeOut  {

        // A new Frame for each call, so a reply cannot carry over from an earlier exchange.
        Frame _fm = new Frame();
        DataArray _dCmd = Item.getDsCMD();
        int result = 0;
        int comm_map = 0;

        if(CurrentData.packType == 3)
        {
            // Only pack type 3 selects map 6401; for any other pack type, 0 is passed to Commbox
            // as it is.
            comm_map = 6401;
        }

        //Read the details of the data flow now
        try {
            //Send instructions and get a return value
            result = Commbox.sendReceive(comm_map, _dCmd, _fm);
            // Result -1 returns null. Result 1 decodes the first DataArray of the reply. Any other
            // result returns the item with its previous value.
            if(result==-1) return null;
            else if (result == 1) {
                //If you get the return value of analytical data
                DataArray Buffer = _fm.get(0);
                //The data stream parsing value

                 String _value = calcExpressOpel(Item.getDsID().binaryToCommand(), Buffer);
                 Item.setDsValue(_value);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Item;
    }

   /**
    * 刷新全部数据流值 Refresh the values of all data streams
    * @return 全部数据流 all data stream items, null on communication failure
    * @throws CommTimeOut
    */
    private static ArrayList<DataStreamItem_DataType_STD> getExpressValueOpel() throws CommTimeOut {
    	// initCommand reads allDS.get(0), so the list must already have been built by
    	// readSupportDS.
    	ArrayList<DataStreamItem_DataType_STD> itemlist=initCommand();
        int size = allDS.size();
        DataStreamItem_DataType_STD _singleItem;
        DataArray _dCmd;
        // One Frame is reused for every request, and each successful reply is read from its first
        // element.
        Frame _f = new Frame();
        DataArray _d;
        int result=0;
        int comm_map=0;
        int cmdSize=itemlist.size();
        for(int i=0;i<cmdSize;i++) {
            _dCmd =itemlist.get(i).getDsCMD();
           
            if(CurrentData.packType == 3){
            	  comm_map=6401;
            }

            try {
                result=Commbox.sendReceive(comm_map,_dCmd,_f);
                // Result -1 ends the pass and returns null. Items already decoded from earlier
                // replies in this pass keep their new values.
                if(result==-1){
                    return null;
                }else if(result==1){
                    _d=_f.get(0);
                    // Each reply is decoded for every cached item, in list order. If several
                    // requests are sent, the last successful reply sets every value, and each
                    // decode also refreshes the shared trip figures.
                    for(int j=0;j<size;j++){
                         _singleItem=allDS.get(j);
                        _singleItem.setDsValue(calcExpressOpel(_singleItem.getDsID().binaryToCommand(),_d));
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The shared cache is returned, not a copy.
        return allDS;
    }
    /**
     * Builds the list of items whose requests are sent in one refresh pass.
     */
    private static ArrayList<DataStreamItem_DataType_STD> initCommand(){
    	 ArrayList<DataStreamItem_DataType_STD> list=new ArrayList<DataStreamItem_DataType_STD>();
    	 int allsize=allDS.size();
    	 DataStreamItem_DataType_STD insertItem;
    	 // Starts from the first cached item, which requires a non-empty cache.
    	 list.add(allDS.get(0));
    	 for (int i = 0; i < allsize; i++) {
			insertItem=allDS.get(i);
			for(int j=0;j<list.size();j++){
				
				  // An item is appended as soon as one entry already in the list has a command
				  // that is not equal by DataArray.equals. When every item carries an equal
				  // request, as in the tables above, the list keeps only the first item and one
				  // exchange serves them all.
				  if(!list.get(j).getDsCMD().equals(insertItem.getDsCMD())){
					  list.add(insertItem);
					  break;
				  }
			}
		}
    	return list;
    }

    /**
     * 刷新数据流值、必须要给出list
     * Refresh the data stream value, must provide a list
     *
     * @param inner 用户选中的数据流Id the ids selected by the user
     * @return DataStreamItem list数据 DataStreamItem list data
     * @throws CommTimeOut 超时
     */
    public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> inner) throws CommTimeOut {
        ArrayList<DataStreamItem_DataType_STD> dsItemList = new ArrayList<DataStreamItem_DataType_STD>();
        DataStreamItem_DataType_STD item;
        int size = inner.size();
        for (int i = 0; i < size; i++) {
            // Each selected ID is looked up afresh. Special items get their value before the ECU
            // refresh below.
            item = getDSItemInfo(inner.get(i));
            if (item.getSupportType() == DS_SPECIAL) {
                String _value = calcSpecialDataItem(item.getDsID().binaryToCommand());
                item.setDsValue(_value);
            }
            dsItemList.add(item);
        }
        
        // A failed exchange makes the whole call return null, discarding the special values
        // gathered above.
        ArrayList<DataStreamItem_DataType_STD> allDSList = getExpressValueOpel();
        if(allDSList==null){
        	return null;
        }
        size = dsItemList.size();
        for (int i = 0; i < size; i++) {
            item = dsItemList.get(i);
            int allDSListSize=allDSList.size();
            
            for(int j=0;j<allDSListSize;j++){
            	
            	// Values are copied from the first cached item whose ID is equal. Selected IDs not
            	// in the cache keep the value they already had, including a special value set
            	// above.
            	if(item.getDsID().equals(allDSList.get(j).getDsID())){
            		item.setDsValue(allDSList.get(j).getDsValue());
            		break;
            	}
            }
           
        }

        return dsItemList;
    }
    /**
     * explain:启动时间和行驶距离的初始化 Start time and distance initialization
     */

    public static void initTime() {
        // The first call after isGetStartTime is set records the start time and clears the flag,
        // so later calls keep that start.
        if (DataStream_STD.isGetStartTime) {
            DataStream_STD.startTime = new java.util.Date().getTime();
            DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后" + DataStream_STD.startTime);
            DataStream_STD.isGetStartTime = false;
        }
        long nowTime = new java.util.Date().getTime();
        // The segment is speed times elapsed hours, in the same unit as the decoded speed.
        // Example: 60 over 2000 ms gives 60 * 0.000556 = 0.0333.
        DataStream_STD._distance = DataStream_STD.currentSpeed * ((nowTime - DataStream_STD.lastTime) / 1000.0f / 3600.0f);
        DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
        DataStream_STD.timeDvalue = nowTime - DataStream_STD.lastTime;
        // Nothing is added on a call where lastTime is still 0 or the clock has not moved forward.
        if (DataStream_STD.lastTime > 0 && (DataStream_STD.timeDvalue) > 0) {
            DataStream_STD.distance += DataStream_STD._distance;
        }
        // The next call measures its elapsed time from this stamp.
        DataStream_STD.lastTime = new java.util.Date().getTime();
    }
    /**
     * explain:车速的初始化 Speed initialization
     */
    public static void initSpeed(String speed) {
        // lastSpeed keeps the previous reading before the new text is parsed, with any decimal
        // comma turned into a dot.
        DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;

        DataStream_STD.currentSpeed = Float.parseFloat(speed.replace(',', '.'));
        initTime();
    }

    /**
     * explain:大气压的初始化 The initialization of atmospheric pressure
     */

    public static void initAirPressure(String airpr) {
        // Parses the text as a float and truncates it to an int.
        DataStream_STD.airPressure = (int) Float.parseFloat(airpr);
    }
    /**
     * explain:油耗的初始化 Fuel consumption initialization
     */
    private static void initAilFlow() {
        // 空燃比14.7 密度0.725
        // 单位 L/h 升/每小时
        if (DataStream_STD.airFlow==0) {
            DataStream_STD.fuelConsumption += 0;
        } else if (DataStream_STD.currentSpeed > 0) {

            // Moving branch: air flow *3.6 /14.7 /0.725 gives litres per hour, and *100/speed
            // turns that into litres per 100 distance units. Example: flow 10, adjustment 1, speed
            // 60 give 3.378 L/h, 5.63 per 100. Over a 0.0333 segment that adds about 0.00188.
            float conver = DataStream_STD.fuelAdjustment * DataStream_STD.airFlow * 3.6f / 14.7f / 0.725f * 100 / DataStream_STD.currentSpeed;
            // Fuel is added only once a previous time stamp exists, the elapsed time is positive,
            // and some distance has been covered.
            if (DataStream_STD.lastTime > 0 && (DataStream_STD.timeDvalue > 0) && (DataStream_STD.distance > 0)) {
                DataStream_STD._fuelConsumption = (conver * (DataStream_STD._distance / 100.0f));
                DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;

            }
        } else {
            // Standstill branch: the same litres-per-hour figure without fuelAdjustment, times
            // elapsed hours. Example: flow 10 over 2000 ms gives 3.378 * 0.000556, about 0.00188.
            // The guard still requires a positive distance total.
            float conver = (float) (DataStream_STD.airFlow / 14.7 / 0.725 / 1000 * 3600);
            if (DataStream_STD.lastTime > 0 && (DataStream_STD.timeDvalue > 0) && (DataStream_STD.distance > 0)) {
                DataStream_STD._fuelConsumption = (conver * ((DataStream_STD.timeDvalue / 1000.0f / 3600.0f)));
                DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;

            }
        }
    }
    /**
     * explain:转速的初始化 RPM initialization
     */
    private static void initRpm(String rpm) {
        try {
            // Text that is not a plain integer, such as "N/A", is caught here and leaves the
            // previous rpm in place.
            DataStream_STD.rpm = Integer.parseInt(rpm);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the shared map itself; readSupportDS clears and refills it on each rebuild.
     */
    public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
        return supportDSItems;
    }
}
