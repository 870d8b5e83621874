/*
 * Reads live data stream values from the ECU over the Commbox link and turns raw reply bytes into
 * display strings. readSupportDS asks the ECU for its name, takes that name's ID list from
 * SuzukiTool.getEcuList, and caches the resulting items in DSSupportArrayRet; the value readers
 * depend on that cache being filled first. Each refresh sends one 0x21 read per command in the
 * built command list and decodes every cached item sharing that command from the same reply, using
 * an index that packs byte offsets and a formula number. Decoding also writes shared state in
 * DataStream_STD (speed, rpm, temperature, pressure, distance, fuel use) that later formulas read.
 */
package com.bridavan.diagnostic.japan.suzuki;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.data.SuzukiTool;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DataStream_Suzuki_DataType;
import com.bridavan.diagnostic.std.datatype.JobdDataType_Command;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataStream_Suzuki {
    /**
     * Support type codes stored on items: 0 unsupported, 1 read from the ECU, 2 computed by
     * DataStream_STD.calcSpecialDataItem; the code below uses the literal values.
     */
    public static final int DS_NO_SUPPORT = 0;
    public static final int DS_SPECIAL = 2;
    public static final int DS_SUPPORT = 1;
    public static final float KAPPRESURE = 101.3F;
    public static final float PSIPRESURE = 14.7F;
    /**
     * ID and raw value pairs taken from the ECU list entry that matches the detected ECU name.
     */
    public static ArrayList<DataStream_Suzuki_DataType> retArray;
    /**
     * Supported items keyed by ID string; entries are added here but never removed, so IDs from
     * earlier reads stay supported.
     */
    public static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap();
    public static JobdDataType_Command dsIdFrame = new JobdDataType_Command();
    /**
     * Once this is non-empty, readSupportDS returns it without ECU traffic, and every refresh
     * writes values back into these same item objects.
     */
    public static ArrayList<DataStreamItem_DataType_STD> DSSupportArrayRet = new ArrayList();
    private static ArrayList<DataStreamItem_DataType_STD> command = new ArrayList();

    /**
     * Returns null when a name request gives -1. An empty result is cached too, but the size check
     * above makes the next call ask the ECU again.
     */
    public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(boolean isSensor, short workMode)
            throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        if ((DSSupportArrayRet != null) && (DSSupportArrayRet.size() > 0)) {
            return DSSupportArrayRet;
        }
        if (retArray != null) {
            retArray.clear();
        }
        retArray = new ArrayList();
        Frame frame = new Frame();
        int result = Commbox.sendReceive(6657, new DataArray("0x1A,0x8E"), frame);
        if (result == -1)
            return null;
        if (result == 1) {
            String ecuName = new String();
            DataArray frameData = frame.get(0);
            // A first reply byte of 127 makes the code request the name again with 0x1A,0x9A;
            // otherwise the name is taken from this reply.
            if (frameData.get(0) == 127) {
                result = Commbox.sendReceive(6657, new DataArray("0x1A,0x9A"), frame);
                if (result == -1)
                    return null;
                if (result == 1) {
                    frameData = frame.get(0);
                    // Ten name bytes from reply offset 2 go into an eleven-element array whose
                    // last element stays zero, since Java arrays start zeroed.
                    short[] temp = new short[11];
                    memset(temp, 0, temp.length);
                    for (int i = 0; i < 10; i++) {
                        temp[i] = frameData.get(i + 2);
                    }
                    ecuName = SuzuKiStringUtil.byt2String(temp);
                }
            } else {
                short[] temp = new short[11];
                memset(temp, 0, temp.length);
                for (int i = 0; i < 10; i++) {
                    temp[i] = frameData.get(i + 2);
                }
                ecuName = SuzuKiStringUtil.byt2String(temp);
            }

            retArray = new ArrayList();

            // Each value is a list of maps, and only the first entry of each map is read, giving
            // one ID/value pair per map. The first case-insensitive name match ends the search; an
            // unknown name leaves retArray empty.
            for (Map.Entry entry : SuzukiTool.getEcuList().entrySet()) {
                String key = (String) entry.getKey();
                ArrayList list = (ArrayList) entry.getValue();
                if (ecuName.equalsIgnoreCase(key)) {
                    int len = list.size();
                    for (int k = 0; k < len; k++) {
                        Iterator it = ((HashMap) list.get(k)).entrySet().iterator();
                        if (it.hasNext()) {
                            Map.Entry ent = (Map.Entry) it.next();
                            String dsID = (String) ent.getKey();
                            String value = (String) ent.getValue();
                            DataStream_Suzuki_DataType dt = new DataStream_Suzuki_DataType(dsID, value);
                            retArray.add(dt);
                        }
                    }
                    break;
                }
            }
        }

        // If the first reply was neither 1 nor -1, retArray is empty and so is the support list.
        int len = retArray.size();
        for (int i = 0; i < len; i++) {
            String dsID = retArray.get(i).getDsId();
            if (!supportDSItems.containsKey(dsID)) {
                DataStreamItem_DataType_STD streamItem = new DataStreamItem_DataType_STD(dsID);
                streamItem.setSupportType(1);
                streamItem.setDsCMD(DataBaseBin.searchDS(dsID).getDsCommand());
                supportDSItems.put(dsID, streamItem);
            }
            // This ID marks that the ECU reports air flow directly, which decides how formula 28
            // and getDSItemInfo treat air flow.
            if (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
                DataStream_STD.isSupportAirFlow = true;
            }
            if (supportDSItems.size() > 0)
                DataStream_STD.isSuppDataStream = true;
        }
        // Only IDs found in the database survive the conversion, so the cached list can be shorter
        // than retArray.
        DSSupportArrayRet = initCdsItemsSuzuki(retArray);
        return DSSupportArrayRet;
    }

    public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
        return DSSupportArrayRet;
    }

    /**
     * The value string parses to at least three ints: the first becomes the second command byte,
     * the other two form the index as (second << 16) + third. Example: values {0x12, 3, 2} give
     * command "0x21,0x12" and index 0x00030002, meaning byte offset 3 and formula 2. IDs the
     * database does not find, or that throw an encoding error, are dropped.
     */
    private static ArrayList<DataStreamItem_DataType_STD> initCdsItemsSuzuki(ArrayList<DataStream_Suzuki_DataType> suzukiList) {
        ArrayList dsList = new ArrayList();

        int size = suzukiList.size();

        for (int i = 0; i < size; i++) {
            DataStream_Suzuki_DataType ds = (DataStream_Suzuki_DataType) suzukiList.get(i);
            String ref = ds.getDsId();
            String value = ds.getValue();
            int[] dvalue = SuzuKiStringUtil.String2IntArr(value);
            DS_File file_ds = new DS_File();
            DataStreamItem_DataType_STD item = new DataStreamItem_DataType_STD(ref);

            try {
                DS_File temp = DataBaseBin.searchDS(ref);
                if (temp.isSearch()) {
                    String unit = CurrentData.unitChoose(temp.getDsUnit());
                    item.setDsName(temp.getDsName());
                    item.setDsUnit(unit);
                    String cmd = String.format("0x21,0x%02X", new Object[]{Integer.valueOf(dvalue[0])});
                    int index = (dvalue[1] << 16) + dvalue[2];
                    item.setDsCMD(new DataArray(cmd));
                    item.setIndexInt(index);
                    dsList.add(item);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return dsList;
    }

    public static DataStreamItem_DataType_STD getDSItemInfo(String dsCMD) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD result;
        supportDSItems = getSupportDSItems();
        // In demo mode no cache is consulted: byte 3 of the ID equal to 2 means special, and
        // anything else is supported with its database command.
        if (OBDUiActivity.isDemo) {
            DataArray testDS = new DataArray(dsCMD);
            if (testDS.get(3) == 2) {
                result = new DataStreamItem_DataType_STD(dsCMD);
                result.setSupportType(2);
            }else {
                result = new DataStreamItem_DataType_STD(dsCMD);
                result.setDsCMD(DataBaseBin.searchDS(dsCMD).dsCommand());
                result.setSupportType(1);
            }
            return result;
        }

        // A cached item is reused as supported. Byte 3 equal to 2, or the air flow ID on an ECU
        // that did not list it, gives special; everything else is unsupported.
        if (supportDSItems.containsKey(dsCMD)) {
            result = (DataStreamItem_DataType_STD) supportDSItems.get(dsCMD);
            result.setSupportType(1);
            result.setDsCMD(result.getDsCMD());
        } else if ((new DataArray(dsCMD).get(3) == 2) || ((dsCMD.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) && (!DataStream_STD.isSupportAirFlow))) {
            result = new DataStreamItem_DataType_STD(dsCMD);
            result.setSupportType(2);
        } else {
            result = new DataStreamItem_DataType_STD(dsCMD);
            result.setSupportType(0);
        }

        return result;
    }

    public static DataStreamItem_DataType_STD readDS(String dsCMD)
            throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
        DataStreamItem_DataType_STD item = getDSItemInfo(dsCMD);
        return readCdsItemsSuzuki(item);
    }

    public static DataStreamItem_DataType_STD readCdsItemsSuzuki(DataStreamItem_DataType_STD item)
            throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
        // Type 0 items come back unchanged; type 1 triggers a refresh of every cached item; type 2
        // is computed locally from the ID in command text form.
        if (item == null) return null;
        if (item.getSupportType() == 0) {
        }else if (item.getSupportType() == 1) {
            item = getDSValue(item);
        }else if (item.getSupportType() == 2) {
            String dsValue = calcSpecialDataItem(item.getDsID().binaryToCommand());
            item.setDsValue(dsValue);
        }
        return item;
    }

    /**
     * Special items are computed first, then one refresh updates every cached item and values are
     * copied across by ID. A -1 during the refresh makes the whole call return null; IDs that
     * throw an encoding error are left out.
     */
    public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(ArrayList<String> dsIdList) throws CommTimeOut {
        ArrayList result = new ArrayList();
        for (int i = 0; i < dsIdList.size(); i++) {
            try {
                DataStreamItem_DataType_STD temp = getDSItemInfo((String) dsIdList.get(i));
                if (temp.getSupportType() == 2) {
                    String dsValue = calcSpecialDataItem(temp.getDsID().binaryToCommand());
                    temp.setDsValue(dsValue);
                }
                result.add(temp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ArrayList calcResTemp = getExpressValueSuzuki();
        if (calcResTemp == null)
            return null;
        // Unsupported and special items never appear in the refreshed list, because it is built
        // from the same IDs added to supportDSItems, so they keep their current value.
        for (int i = 0; i < result.size(); i++) {
            for (int j = 0; j < calcResTemp.size(); j++) {
                DataStreamItem_DataType_STD temp = (DataStreamItem_DataType_STD) result.get(i);
                if (temp.getDsID().equals(((DataStreamItem_DataType_STD) calcResTemp.get(j)).getDsID())) {
                    temp.setDsValue(((DataStreamItem_DataType_STD) calcResTemp.get(j)).getDsValue());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds the list of commands to send, starting with the first supported item. An empty
     * support list gives no commands.
     */
    private static ArrayList<DataStreamItem_DataType_STD> initCommand() {
        ArrayList result = new ArrayList();

        int len = DSSupportArrayRet.size();
        if (len == 0)
            return result;
        result.add(DSSupportArrayRet.get(0));
        for (int i = 0; i < len; i++) {
            DataStreamItem_DataType_STD temp = (DataStreamItem_DataType_STD) DSSupportArrayRet.get(i);

            for (int j = 0; j < result.size(); j++) {
                if (!((DataStreamItem_DataType_STD) result.get(j)).getDsCMD().equals(temp.getDsCMD())) {
                    result.add(temp);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Refreshes every item and then copies the value for this item's ID. On a -1 result the item
     * keeps its previous value.
     */
    private static DataStreamItem_DataType_STD getDSValue(DataStreamItem_DataType_STD item) throws CommTimeOut {

        ArrayList calcResTemp = getExpressValueSuzuki();
        if (calcResTemp == null)
            return item;
        DataArray calcResID = item.getDsID();
        int len = calcResTemp.size();
        for (int i = 0; i < len; i++) {
            DataStreamItem_DataType_STD temp = (DataStreamItem_DataType_STD) calcResTemp.get(i);
            if (calcResID.equals(temp.getDsID())) {
                    item.setDsValue(temp.getDsValue());
                    break;
            }
        }

        return item;
    }

    /**
     * Sends each command and decodes, from its reply, only the supported items that use that
     * command.
     */
    public static ArrayList<DataStreamItem_DataType_STD> getExpressValueSuzuki() throws CommTimeOut {
        // The command list is rebuilt from the cache on every call, so a refresh before
        // readSupportDS has filled it sends nothing and returns the empty cache.
        ArrayList arrCommand = initCommand();
        ArrayList arrDS = DSSupportArrayRet;
        int len = DSSupportArrayRet.size();
        int commandSize = arrCommand.size();
        Frame frameTemp = new Frame();
        for (int i = 0; i < commandSize; i++) {
            DataArray cmdTemp = ((DataStreamItem_DataType_STD) arrCommand.get(i)).getDsCMD();
            try {
                int result = Commbox.sendReceive(6657, cmdTemp, frameTemp);
                // A -1 stops the pass and returns null, though items decoded from earlier commands
                // keep their new values.
                if (result == -1)
                    return null;
                // Any other result except 1 skips this command, and its items keep their old
                // values.
                if (result != 1) continue;
                DataArray frameTempData = frameTemp.get(0);
                for (int j = 0; j < len; j++) {
                    String value;
                    DataStreamItem_DataType_STD DSItem = (DataStreamItem_DataType_STD) arrDS.get(j);
                    if (!DSItem.getDsCMD().equals(cmdTemp))
                        continue;
                    String refData = DSItem.getDsID().binaryToCommand();
                    int index_int = DSItem.getIndexInt();
                    int offSet = index_int >> 16 & 0xFF;
                    DebugInfo.debugLog("calc", "index=num=" + offSet);
                    value = calcExpressSuzuki(refData, index_int, frameTempData);
                    DSItem.setDsValue(value);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returns the cached list itself, so callers share the same item objects.
        return DSSupportArrayRet;
    }

    /**
     * Picks one or two reply bytes by the offsets in the index and applies the formula named by
     * its low 16 bits. Example: index 0x04050005 reads C from byte 5 and B from byte 4, and
     * formula 5 with B=0x0C, C=0x80 gives 12*64 + 128/4 = 800. An unlisted formula number gives
     * "N/A".
     */
    private static String calcExpressSuzuki(String refData, int index_int, DataArray frameTempData) {
        String result = new String();
        short[] tempd = new short[1024];
        // Reply bytes go into a zeroed buffer of 1024, so an offset past the end of a shorter
        // reply reads 0.
        int copyLen = Math.min(frameTempData.length(), tempd.length);
        for (int k = 0; k < copyLen; k++) {
            tempd[k] = frameTempData.get(k);
        }
        short A = 0;
        short B = 0;
        short C = 0;
        long num1 = index_int & 0xFF000000;
        // Top byte set: two-byte value with the high byte offset in bits 24-31 and the low byte offset in bits 16-23
        if (num1 > 0L) {
            C = tempd[(index_int >> 16 & 0xFF)];
            B = tempd[(index_int >> 16 >> 8)];
        } else {
            A = tempd[(index_int >> 16 & 0xFF)];
        }
        index_int &= 65535;
        switch (index_int) {
            case 2:
                // A minus 40 in Celsius, or converted to Fahrenheit and truncated: A=100 gives 60
                // or 140. The shared airTemperature holds whichever unit was shown.
                if (DataStream_STD.temperatureUnit == 0) {
                    result = String.format("%d", new Object[]{Integer.valueOf(A-40)});
                } else
                    result = String.format("%d", new Object[]{Integer.valueOf((int)( (A-40)*1.8+32 ))});
                DataStream_STD.airTemperature = Integer.parseInt(result);
                break;
            case 28:
                // With direct air flow the bytes scale as B*2.56 + C*0.01, so B=1, C=50 gives 3.1.
                // Otherwise air flow is estimated from the last stored rpm, pressure, temperature
                // and displacement, and the engine type picks between two constant sets.
                if (DataStream_STD.isSupportAirFlow)
                    result = String.format("%.1f", new Object[]{Double.valueOf(B * 2.56D + C * 0.01D)});
                else {
                    float pressureKpa = DataStream_STD.airPressureKpa();
                    float tempC = DataStream_STD.airTemperatureC();
                    if (DataStream_STD.engineType == 0)
                        DataStream_STD.airFlow =(float)( DataStream_STD.rpm * 0.0096898D * pressureKpa / (tempC + 273.15D) * DataStream_STD.displacement * 0.85D * 14.7D * 0.725D * 1000D / 3600D);
                    else {
                        DataStream_STD.airFlow = (float)(DataStream_STD.rpm * 0.008513D * pressureKpa / (tempC + 273.15D) * DataStream_STD.displacement * 0.85D * 14.3D * 0.86D * 1000D / 3600D);
                    }
                    result = String.format("%.2f", new Object[]{Float.valueOf(DataStream_STD.airFlow)});
                    // Fuel use is accumulated only on this estimated path, after airFlow holds the
                    // new estimate.
                    initAilFlow();
                }
                break;
            case 270:
                // ID 0x0B is scaled by 1913/255 in integer steps, so A=255 gives 1913 for unit 0.
                // Units 1 and 2 add about half of 6895 or 3386 before dividing, which rounds to
                // nearest: 1913 becomes 277 or 565.
                if (refData.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
                    if (DataStream_STD.presseureUnit == 0) {
                        result = String.format("%d", new Object[]{Integer.valueOf(A * 1913 / 255)});
                    } else if (DataStream_STD.presseureUnit == 1) {
                        result = String.format("%d", new Object[]{Integer.valueOf((A * 1913 / 255 * 1000 + 3447) / 6895)});
                    } else {
                        result = String.format("%d", new Object[]{Integer.valueOf((A * 1913 / 255 * 1000 + 1693) / 3386)});
                    }
                }
                DataStream_STD.airPressure = Integer.parseInt(result);
                break;
            case 4:
                // Speed is A times speedAdjustment, divided by 1.6093 when speedUnit is not 0, but
                // currentSpeed always keeps the undivided value. The comma is swapped for a dot
                // because String.format follows the default locale, whose decimal comma
                // Float.parseFloat would reject.
                if (refData.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) {
                    if (DataStream_STD.speedUnit == 0)
                        result = String.format("%.1f", new Object[]{Float.valueOf(A * DataStream_STD.speedAdjustment)});
                    else {
                        result = String.format("%.1f", new Object[]{Double.valueOf(A * DataStream_STD.speedAdjustment / 1.6093D)
                        });
                    }
                    DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
                    DataStream_STD.currentSpeed = Float.parseFloat(String.format("%.1f", new Object[]{Float.valueOf(A * DataStream_STD.speedAdjustment)}).replace(',', '.'));
                    initTime();
                } else if (refData.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) {
                    if (DataStream_STD.presseureUnit == 0) {
                        result = String.format("%d", new Object[]{Short.valueOf(A)});
                        DataStream_STD.airPressure = A;
                    } else if (DataStream_STD.presseureUnit == 1) {
                        result = String.format("%d", new Object[]{Integer.valueOf((A * 1000 + 3447) / 6895)});
                        DataStream_STD.airPressure = (A * 1000 + 3447) / 6895;
                    } else {
                        result = String.format("%d", new Object[]{Integer.valueOf((A * 1000 + 1693) / 3386)});
                        DataStream_STD.airPressure = (A * 1000 + 1693) / 3386;
                    }
                }
                break;
            case 5:
                // B*64 + C/4 is the two-byte value divided by 4, with C truncated first: B=0x0C,
                // C=0x80 gives 800. The shared rpm is capped at 7800 while the returned text keeps
                // the uncapped value.
                result = String.format("%d", new Object[]{Integer.valueOf(B * 64 + C / 4)});
                DataStream_STD.rpm = Integer.parseInt(result);
                DataStream_STD.rpm = DataStream_STD.rpm <= 7800 ? DataStream_STD.rpm : 7800;
                break;
            case 14:
                // Scales A to 0-20: A=255 gives 20.0 and A=128 gives 10.0.
                result = String.format("%.1f", new Object[]{20*A/255D});

                break;
            default:
                result="N/A";
        }

        return result;
    }

    public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
        return supportDSItems;
    }

    private static void memset(short[] temp, int start_index, int len) {
        for (int i = 0; i < len; i++)
            temp[start_index] = 0;
    }

    public static String calcSpecialDataItem(String dsCMD)
            throws UnsupportedEncodingException {
        String result = new String();
        result = DataStream_STD.calcSpecialDataItem(dsCMD);
        return result;
    }

    /**
     * Integrates distance as current speed times hours since the last call: 36 over one second
     * adds 36/3600 = 0.01. The total only grows when lastTime is positive and time has advanced,
     * so a reading with lastTime at zero adds nothing; timeDvalue keeps the elapsed milliseconds
     * for initAilFlow.
     */
    private static void initTime() {
        if (DataStream_STD.isGetStartTime) {
            DataStream_STD.isGetStartTime = false;
            DataStream_STD.startTime = new Date().getTime();
            DebugInfo.debugLog("calc", "DataStream_STD.getStart.getTime()之后"+ DataStream_STD.startTime);
        }
        long finishTime_l = new Date().getTime();
        DataStream_STD._distance = DataStream_STD.currentSpeed * ((finishTime_l - DataStream_STD.lastTime) / 1000.0F / 3600.0F);
        DebugInfo.debugLog("calc", "_distance==" + DataStream_STD._distance);
        DataStream_STD.timeDvalue = (finishTime_l - DataStream_STD.lastTime);
        if ((DataStream_STD.lastTime > 0.0D) && (finishTime_l - DataStream_STD.lastTime > 0L)) {
            DataStream_STD.distance += DataStream_STD._distance;
        }
        DataStream_STD.lastTime = new Date().getTime();
    }

    /**
     * Zero air flow adds nothing. While moving, f is a rate per 100 distance units times the
     * distance just covered over 100; when stopped, f is an hourly rate times the elapsed hours.
     * Both need a previous timestamp, positive elapsed time and a positive total distance.
     */
    private static void initAilFlow() {
        float f;
        if (DataStream_STD.airFlow == 0.0F) {
            if ((DataStream_STD.lastTime > 0L) && (DataStream_STD.timeDvalue > 0L) && (DataStream_STD.distance > 0.0F)) {
                float f1 = DataStream_STD.fuelConsumption;
                f = 0.0F;
                DataStream_STD.fuelConsumption = (f1 + f);
            }
        } else if (DataStream_STD.currentSpeed > 0.0F) {
            f = DataStream_STD.fuelAdjustment * DataStream_STD.airFlow * 3.6F / 14.7F / 0.725F * 100.0F / DataStream_STD.currentSpeed;
            if ((DataStream_STD.lastTime > 0.0D) && (DataStream_STD.timeDvalue > 0L) && (DataStream_STD.distance > 0.0F)) {
                DataStream_STD._fuelConsumption = (f * (DataStream_STD._distance / 100.0F));
                DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
            }
        } else {
            f = (float)(DataStream_STD.airFlow / 14.7D / 0.725D / 1000.0D * 3600.0D);
            if ((DataStream_STD.lastTime > 0.0D) && (DataStream_STD.timeDvalue > 0L) && (DataStream_STD.distance > 0.0F)) {
                DataStream_STD._fuelConsumption = (f * (DataStream_STD.timeDvalue / 1000.0F / 3600.0F));
                DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
            }
        }
    }
}
