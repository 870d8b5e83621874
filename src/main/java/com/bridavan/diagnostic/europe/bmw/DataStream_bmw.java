/*
 * Reads live data items from a BMW engine ECU and turns the raw replies into display strings.
 * readSupportDS builds a fixed list of item IDs and request commands for ECU id 0x01 once, and
 * indexes that list by ID. getDSItemInfo then tags any requested ID as polled, special or
 * unsupported. Each read through readDS, getDSValueSingle or getDSValueList polls every listed
 * item in turn via getExpressValueBMW. calcExpressBMW decodes each reply and also updates the
 * shared trip state in DataStream_STD: rpm, speed, distance, air flow and fuel use. readSupportDS
 * must run first, because polling and lookups work on the lists it fills.
 */
package com.bridavan.diagnostic.europe.bmw;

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
import com.bridavan.protocol.bmw.BMW9600;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DataStream_bmw {

	/**
	 * Support types stored on an item. NO_SUPPORT items are returned without a value, SUPPORT
	 * items are polled from the ECU, and SPECIAL items get their value from
	 * DataStream_STD.calcSpecialDataItem.
	 */
	public static final int DS_NO_SUPPORT = 0;
	public static final int DS_SUPPORT = 1;
	public static final int DS_SPECIAL = 2;
	public static final float KAPPRESURE = 101.3f;
	public static final float PSIPRESURE = 14.7f;
	
	
	/**
	 * Index of allDS keyed by the ID string from binaryToCommand. Its values are the same objects
	 * as in allDS, so values set while polling show through here too.
	 */
	private static HashMap<String,DataStreamItem_DataType_STD> supportDSItems=new HashMap<String, DataStreamItem_DataType_STD>();
	/**
	 * Polling list and cache: once it is non-empty, readSupportDS returns it unchanged.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> allDS = new ArrayList<DataStreamItem_DataType_STD>();

	
	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems(){
		return supportDSItems;
	}
	

	public static DataStreamItem_DataType_STD getDSItemInfo(String dsID){
		
		// In demo mode no ECU list is consulted. An ID whose fourth byte is 0x02 is special; any
		// other ID is marked supported and given its command from the database.
		if(OBDUiActivity.isDemo){
			if(new DataArray(dsID).get(3) == 0x02){
				DataStreamItem_DataType_STD dataStreamItem = new DataStreamItem_DataType_STD(dsID);
				dataStreamItem.setSupportType(2);
				return dataStreamItem;
			}else{
				DataStreamItem_DataType_STD dataStreamItem = new DataStreamItem_DataType_STD(dsID);
				try {
					dataStreamItem.setDsCMD(DataBaseBin.searchDS(dsID).dsCommand());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dataStreamItem.setSupportType(1);
				return dataStreamItem;
			}
			
			
		}
		
		
		// A supported ID returns the shared object from the index, not a copy. An ID not in the
		// index is special when its fourth byte is 0x02, or when it is the air-flow ID and the ECU
		// does not report air flow, so the value is estimated. Every other ID is unsupported.
		if(supportDSItems.containsKey(dsID)){
			DataStreamItem_DataType_STD dataStreamItem = supportDSItems.get(dsID);
			dataStreamItem.setSupportType(DS_SUPPORT);
			return dataStreamItem;
		}else{
			if(new DataArray(dsID).get(3) == 0x02 || (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10") && !DataStream_STD.isSupportAirFlow))
			{
				DataStreamItem_DataType_STD dataStreamItem = new DataStreamItem_DataType_STD(dsID);
				dataStreamItem.setSupportType(2);
				return dataStreamItem;
			}else {
				DataStreamItem_DataType_STD dataStreamItem = new DataStreamItem_DataType_STD(dsID);
				dataStreamItem.setSupportType(0);
				return dataStreamItem;
			}
		}
		
	}

	
	
	/**
	 * Returns the cached list at once when it is already filled. For any ECU id other than 0x01
	 * the list stays empty, so the method returns an empty list.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean isTestCmd,short timeOut){
		if(allDS != null && allDS.size() > 0){
			return allDS;
		}
	
		int size = 0;
		Frame supportFrame = new Frame();
		DataArray availableItems = new DataArray();

		JobdDataType_Command temp = new JobdDataType_Command();
		// Items are polled in this order. The rpm and speed stored by earlier entries are
		// therefore current when the air-flow entry, which comes last, computes its estimate and
		// fuel use.
		if (BMW9600.bmwEcuid == 0x01){
			temp.add("0x00,0x00,0x00,0x00,0x00,0x05", "0x2C,0x10,0x20,0x00");//用于读取冷却液温度
			temp.add("0x00,0x00,0x00,0x00,0x00,0x0F", "0x2C,0x10,0x20,0x01");//用于读取发车温度
			temp.add("0x00,0x00,0x00,0x00,0x00,0x42", "0x2C,0x10,0x20,0x65");//用于读取电压值
			temp.add("0x00,0x00,0x00,0x00,0x00,0x0C", "0x2C,0x10,0x0F,0x10");//用于读取发动机转速
			temp.add("0x00,0x00,0x00,0x00,0x00,0x0D", "0x2C,0x10,0x0F,0x08");//用于读取车速
			temp.add("0x00,0x00,0x00,0x00,0x00,0x33", "0x2C,0x10,0x20,0x41");//用于读取大气压力值（大海拔）
			temp.add("0x00,0x00,0x00,0x00,0x00,0x0B", "0x2C,0x10,0x20,0x42");//用于读取进气歧管绝对压力
			temp.add("0x00,0x00,0x00,0x00,0x00,0x23", "0x2C,0x10,0x2F,0xFC");//用于读取燃油排放水平
			temp.add("0x00,0x00,0x00,0x00,0x00,0x10", "0x0B,0x03");//用于读取空气流量
		}
		
		if(temp != null){

			for(int i = 0; i < temp.count(); i++){
				DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(temp.getDsId(i));
				item.setDsCMD(temp.getCommand(i));
				item.setSupportType(1);
				allDS.add(item);
			}
			
			size = allDS.size();

		}
		
		// When an ID appears twice, the first entry is kept. Finding the air-flow ID marks air
		// flow as reported by the ECU, and any entry marks data streams as supported.
		supportDSItems.clear();
		for(int i = 0; i < size; i++){
			DataStreamItem_DataType_STD dataStreamItem = allDS.get(i);
			if(!supportDSItems.containsKey(dataStreamItem.getDsID().binaryToCommand())){
				supportDSItems.put(dataStreamItem.getDsID().binaryToCommand(), dataStreamItem);
			};
			if(dataStreamItem.getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
				DataStream_STD.isSupportAirFlow = true;
			}
			if(supportDSItems.size()>0){
				DataStream_STD.isSuppDataStream =true;
			}
		}
		
		// Fills each item's name and unit from the database. An encoding failure leaves that item
		// unnamed, and the loop goes on.
		for(int i = 0; i < size; i++){
			try {
				DS_File ds = DataBaseBin.searchDS(allDS.get(i).getDsID());
				allDS.get(i).setDsName(ds.dsName());
				allDS.get(i).setDsUnit(CurrentData.unitChoose(ds.dsUnit()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(allDS.get(i).getDsID().binaryToCommand().equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")){
				DataStream_STD.isSupportAirFlow = true;
			}
		}
		return allDS;
		
	}
	
	
	
	/**
	 * Resolves the ID to an item with its support type, then reads its value through readDS.
	 */
	public static DataStreamItem_DataType_STD readDS(String dsID){
		DataStreamItem_DataType_STD dsItem = readCdsItemsBmw(getDSItemInfo(dsID));
		return dsItem;
	}
	
	
	public static DataStreamItem_DataType_STD readCdsItemsBmw(DataStreamItem_DataType_STD item){
		
		return readDS(item);
	}
	
	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList(){
		return allDS;
	}
	
	/**
	 * Null gives null, and an unsupported item is returned unchanged. A supported item triggers a
	 * poll of the whole list; a special item is computed without ECU traffic.
	 */
	public static DataStreamItem_DataType_STD  readDS(DataStreamItem_DataType_STD dsItem){
	
		if(dsItem == null){
			return null;
		}
		
		if(dsItem.getSupportType() != DS_NO_SUPPORT){
			
			if(dsItem.getSupportType() == DS_SUPPORT){
				getDSValueSingle(dsItem);
			}else if(dsItem.getSupportType() == DS_SPECIAL){
				dsItem.setDsValue(calcSpecialDataItem(dsItem.getDsID().binaryToCommand()));					
				}	
			
		}
		return dsItem;
		}
	
	/**
	 * Decodes one reply for the item ID into a display string, using reply bytes 2 and 3. An
	 * unknown ID, or any ECU id other than 0x01, gives N/A.
	 */
	public static String calcExpressBMW(String dsID,DataArray cmd) {
		String valueReadStr = "N/A";
		// The buffer is zero-filled, so a reply shorter than four bytes decodes its missing bytes
		// as zero.
		short[] data = new short[1024];
		for(int j = 0;j < data.length;j++ ){
			data[j] = 0x00;
		}
		for (int i = 0; i < cmd.length(); i++){
			data[i] = cmd.get(i);
		}
		
		if (BMW9600.bmwEcuid == 0x01){
			if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")){
				// Example: bytes 0x0B,0xB8 give 3000, and 300.0 - 273.2 = 26.8. That shows as 26
				// in Celsius, or as 80 when temperatureUnit is not 0.
				int step2 = 256 * data[2] + data[3];
				float temperature = (float) (step2 * 0.1 - 273.2);
				if(DataStream_STD.temperatureUnit == 0){
    				valueReadStr = String.format("%d", (int)temperature);
    			}else{
    				valueReadStr = String.format("%d", (int) (1.8 * temperature + 32));
    			}
			}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")){
				int step2 = 256 * data[2] + data[3];
				float temperature = (float) (step2 * 0.1 - 273.2);
				if(DataStream_STD.temperatureUnit == 0){
					valueReadStr = String.format("%d", (int)temperature);
				}else{
					valueReadStr = String.format("%d", (int) (1.8 * temperature + 32));
				}
				// Stored in the display unit; the air-flow estimate converts it to °C.
				DataStream_STD.airTemperature= Integer.parseInt(valueReadStr);
			}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")){
				// Byte 2 counts whole steps of 6 and byte 3 adds a fraction of 6. Bytes 2 and 85
				// give 12 + 2.0 = 14.0.
				valueReadStr = String.format("%.1f", (float) (6 * data[2] + 6.0 * data[3] / 255));
			}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) {
				// The rpm text is not scaled. initRpm caps the stored copy at 7800 but leaves the
				// returned text as it is.
				int rawValue = 256 * data[2] + data[3];
				valueReadStr = String.format("%d", (int) (0f + rawValue));
				initRpm(valueReadStr);
            	}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
				// The raw value is in hundredths, so 8000 gives 80.0, times speedAdjustment. When
				// speedUnit is not 0 it is divided by 1.6093 for miles, and initSpeed then updates
				// the distance.
				int rawValue = 256 * data[2] + data[3];
				float speed = rawValue / 100f;
				if(DataStream_STD.speedUnit == 0){
					valueReadStr=String.format("%.1f", speed*DataStream_STD.speedAdjustment);
				}else{
					valueReadStr=String.format("%.1f", speed * DataStream_STD.speedAdjustment/1.6093);
				}
				initSpeed(valueReadStr);
			}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x33")){
				int rawValue = 256 * data[2] + data[3];
				float airPressure = rawValue / 10f;
				// The raw value is in tenths of kPa. Unit 1 divides by 6.895 for psi and any other
				// non-zero unit by 3.386 for inHg, so 1013 gives 101, 14 or 29.
				if(DataStream_STD.presseureUnit == 0){
					valueReadStr = String.format("%d", (int)airPressure);
				}else if(DataStream_STD.presseureUnit == 1) {
					valueReadStr = String.format("%d", (int) (airPressure / 6.895));
				}else {
					valueReadStr = String.format("%d", (int) (airPressure / 3.386));
				}
			}else if(dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")){
				int rawValue = 256 * data[2] + data[3];
				float airPressure = rawValue / 10f;
				// Same scaling as the barometric entry, but the result is also stored as
				// airPressure, in the chosen display unit.
				if(DataStream_STD.presseureUnit == 0){
					valueReadStr = String.format("%d", (int)airPressure);
				}else if(DataStream_STD.presseureUnit == 1){
					valueReadStr = String.format("%d", (int) (airPressure / 6.895));
				}else {
					valueReadStr = String.format("%d",  (int)(airPressure / 3.386));
				}
				initAirPressure(valueReadStr);
			}else if (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x23")) {
				int rawValue = 256 * data[2] + data[3];
				// The scale is 1.025 per raw count (20.5 / 2 / 10), then the pressure unit choice
				// converts it. For example, 200 gives 205 when presseureUnit is 0.
				float airPolo = (float) (rawValue * 20.5 / 2 / 10);
				if(DataStream_STD.presseureUnit == 0){
					valueReadStr = String.format("%d", (int)airPolo);
				}else if(DataStream_STD.presseureUnit == 1){
					valueReadStr = String.format("%d", (int) (airPolo/6.895));
				}else {
					valueReadStr = String.format("%d", (int) (airPolo/3.386));
				}
			}else if (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				// When the ECU supports air flow, the value is decoded from the reply. Otherwise it
				// is estimated from rpm, pressure, intake temperature and displacement. In both
				// cases fuel use is updated.
				if(DataStream_STD.isSupportAirFlow){
					// Byte 2 covers up to 652.8 and byte 3 up to 2.5, so bytes 0x80,0x00 give
					// 327.68.
					DataStream_STD.airFlow = data[2]*652.8f/255f + data[3]*2.5f/255f;
				}else{
					float pressureKpa = DataStream_STD.airPressureKpa();
					float tempC = DataStream_STD.airTemperatureC();
					// engineType 0 and the other types use different constants. Both formulas take
					// rpm times pressure over absolute temperature, times displacement.
					if(DataStream_STD.engineType == 0){
						DataStream_STD.airFlow = (float)(DataStream_STD.rpm*0.0096898 * pressureKpa/(tempC+273.15)*DataStream_STD.displacement*0.85*14.70*0.725*1000/3600);
					}else{
						DataStream_STD.airFlow = (float) (DataStream_STD.rpm*0.008513*pressureKpa/(tempC+273.15)*DataStream_STD.displacement*0.85*14.30*0.86*1000/3600);
					}
				}
				valueReadStr=String.format("%.2f", DataStream_STD.airFlow);
				initAilFlow();
			}else{
				valueReadStr = "N/A";
			}
			
		}
		return valueReadStr;
	}
	/**
	 * A non-numeric string is logged and leaves the stored rpm unchanged.
	 */
	private static void initRpm(String rpm){
		try {
			DataStream_STD.rpm = Integer.parseInt(rpm);
			DataStream_STD.rpm=(DataStream_STD.rpm<=7800)?DataStream_STD.rpm:7800;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a command list from the IDs and commands in allDS, each indexed by its position.
	 * allDS must be non-empty, because element 0 is read first.
	 */
	private static JobdDataType_Command sendCommandInit() {
		JobdDataType_Command command = new JobdDataType_Command();
		command.add(allDS.get(0).getDsID().binaryToCommand(), allDS.get(0)
				.getDsCMD().binaryToCommand());
		int size = allDS.size();
		for (int i = 0; i < size; i++) {
			DataStreamItem_DataType_STD dataItem = allDS.get(i);
			command.add(dataItem.getDsID().binaryToCommand(), dataItem
					.getDsCMD().binaryToCommand());
			command.setIndex(i, i);
		}
		return command;
	}
	/**
	 * Polls every listed item, then copies the value whose ID matches. After a timeout, an
	 * interrupt or a -1 result, the item keeps its old value.
	 */
	private static DataStreamItem_DataType_STD getDSValueSingle(DataStreamItem_DataType_STD dataStreamItem_DataType_STD){
		
		ArrayList<DataStreamItem_DataType_STD> list = null;
		try {
			list = getExpressValueBMW();
		} catch (CommTimeOut e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(list == null){
			return dataStreamItem_DataType_STD;
		}
		DataArray ds = dataStreamItem_DataType_STD.getDsID();
		int size = list.size();
		for(int i = 0; i < size; i++){
			DataStreamItem_DataType_STD temp = list.get(i);
			if(ds.equals(temp.getDsID())){
				dataStreamItem_DataType_STD.setDsValue(temp.getDsValue());
				break;
			}
		}
		return dataStreamItem_DataType_STD;
	}
	
	/**
	 * Sends each item's command in list order. A -1 result stops the pass and returns null, a
	 * result of 1 decodes the first frame, and any other result leaves that item's previous value.
	 * On success it returns allDS itself.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> getExpressValueBMW() throws CommTimeOut, InterruptedException {
		Frame frame = new Frame();
		int size = allDS.size();
		for (int i = 0; i < size; i++) {
			DataStreamItem_DataType_STD dataStreamItem = allDS.get(i);
			DataArray cmd = dataStreamItem.getDsCMD();
			int r = Commbox.sendReceive(6145, cmd, frame);
			if(r == -1){
				return null;
			}else if(r == 1){
				DataArray data = frame.get(0);
				String value = calcExpressBMW(dataStreamItem.getDsID().binaryToCommand(),data);
				dataStreamItem.setDsValue(value);
			}
		}
		return allDS;
	}
	
	
	/**
	 * Special items are computed first, and a single polling pass then supplies the polled values,
	 * matched by ID. If the pass fails, the list still holds the special values and the
	 * unsupported items without a value.
	 */
	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> selectedDSIDs){
		ArrayList<DataStreamItem_DataType_STD> temp = new ArrayList<DataStreamItem_DataType_STD>();
		for(int i = 0; i < selectedDSIDs.size();i++){
			DataStreamItem_DataType_STD item = getDSItemInfo(selectedDSIDs.get(i));
			if(item.getSupportType() == DS_SPECIAL){
				item.setDsValue(calcSpecialDataItem(item.getDsID().binaryToCommand()));
			}
			temp.add(item);
		}
	
	
	
	ArrayList<DataStreamItem_DataType_STD> readedItems = null;
		try {
			readedItems = getExpressValueBMW();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(readedItems == null){
			return temp;
		}
		
		int selectSize= temp.size();
		int readSize= readedItems.size();
		
		for (int i =  0; i < selectSize; i++ ){
			for(int j = 0; j < readSize; j++){
				DataStreamItem_DataType_STD readedItem = readedItems.get(j);
				DataStreamItem_DataType_STD selectedItem = temp.get(i);
				if(selectedItem.getDsID().equals(readedItem.getDsID())){
					temp.get(i).setDsValue(readedItem.getDsValue());
					break;
				}
			}
		}
	
	return temp;
}
	
	/**
	 * Returns N/A when the shared calculation throws an encoding exception.
	 */
	public static String calcSpecialDataItem(String itemID){
		String result="N/A";
		try {
			result = DataStream_STD.calcSpecialDataItem(itemID);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static void initTime() {
		// The first call after isGetStartTime is set stores the trip start time and clears the
		// flag.
		if (DataStream_STD.isGetStartTime) {
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后"
					+ DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		// The distance step is speed times elapsed hours, so 60 over 1000 ms gives 60 / 3600 =
		// 0.0167. The step is only added once lastTime has been set, so the first sample just
		// records the time.
		long newTime = new Date().getTime();
		DataStream_STD._distance = DataStream_STD.currentSpeed
				* ((float) ((newTime - DataStream_STD.lastTime) / (1000f)) / 3600);
		DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
		DataStream_STD.timeDvalue = (long) (newTime - DataStream_STD.lastTime);
		if (DataStream_STD.lastTime > 0.0 && newTime - DataStream_STD.lastTime > 0) {
			DataStream_STD.distance += DataStream_STD._distance;
		}
		DataStream_STD.lastTime = new Date().getTime();
	}
	
	public static void initSpeed(String str) {
		DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
		// String.format uses the default locale and may write a decimal comma, which parseFloat
		// would reject.
		DataStream_STD.currentSpeed = Float.parseFloat(str.replace(',', '.'));
		initTime();
	}
	
	public static void initAirPressure(String str){
		DataStream_STD.airPressure = (int) Float.parseFloat(str);
	}

	/**
	 * Adds the fuel used since the last sample, but only once lastTime, the elapsed time and the
	 * distance are all positive. While moving, it scales a rate per 100 distance units by the last
	 * distance step. For example, air flow 10, speed 100 and adjustment 1 give 3.38, then times
	 * _distance/100.
	 */
	private static void initAilFlow(){
		if(DataStream_STD.airFlow==0){
			if(DataStream_STD.lastTime > 0 && DataStream_STD.timeDvalue > 0 && DataStream_STD.distance > 0){
				DataStream_STD.fuelConsumption+=0f;
			}
		}else{
			if(DataStream_STD.currentSpeed > 0){
				float consumption = DataStream_STD.fuelAdjustment * DataStream_STD.airFlow *3.6f / 14.7f / 0.725f *100 / DataStream_STD.currentSpeed;
				if(DataStream_STD.lastTime>0.0&&DataStream_STD.timeDvalue>0&&DataStream_STD.distance>0){
					DataStream_STD._fuelConsumption=consumption*(DataStream_STD._distance/100f);
					DataStream_STD.fuelConsumption+=DataStream_STD._fuelConsumption;
				}
			}else{
				// When standing still, the hourly rate is multiplied by the elapsed time instead.
				float velocity = (float) (DataStream_STD.airFlow/14.7/0.725 / 1000 * 3600);
				if(DataStream_STD.lastTime>0.0&&DataStream_STD.timeDvalue>0&&DataStream_STD.distance>0){
					// elapsed milliseconds converted to hours
					DataStream_STD._fuelConsumption=velocity*(DataStream_STD.timeDvalue/1000f/3600f);
					DataStream_STD.fuelConsumption+=DataStream_STD._fuelConsumption;
				}
			}
		}
	}
	
	
}
