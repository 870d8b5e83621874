/*
 * Queries an ECU over Commbox for its oxygen sensors, the tests each sensor supports and one
 * test's result, turning reply bytes into display text. readOxygenSensorSysID sets the diagnostic
 * filter and yields sensor numbers. readOxygenSensorCID takes a sensor number as CID and yields
 * test items. readOxygenSensorItem reads one such item's value, minimum and maximum through
 * calcOxygenSensorValue. The last two do not set the filter themselves, each public method first
 * clears CurrentData.isStopSendReceive, and a sendReceive result of -1 always gives null, while
 * other failed replies give an empty list or an item at its init() defaults.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.OxygenCID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenTID_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class OxygenSensorTest_STD {
    /**
     * Map key under which calcOxygenSensorValue stores the formatted number; readOxygenSensorItem
     * reads it back with the same constant.
     */
    private static final short calcValueKey = 17;//计算值
    /**
     * Map key for the unit string, shared the same way between calcOxygenSensorValue and
     * readOxygenSensorItem.
     */
    private static final short calcUnitKey = 18;//单位
    public OxygenSensorTest_STD() {
    }

    /**
     *  读取系统支持的氧传感器系统
     */
    public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short ECUID) throws InterruptedException, UnsupportedEncodingException, CommTimeOut
    {
        // Clears the shared static stop flag before any request, so this read starts with it
        // false.
        CurrentData.isStopSendReceive = false;

        // A false result from setting the filter for ECUID ends the read with null before anything
        // is sent.
        if (!Commbox.getCurrentProtocol().setDiagFilter(ECUID))
        {
            return null;
        }

        ArrayList<OxygenCID_DataType_STD> results = new ArrayList<OxygenCID_DataType_STD>();
        Frame recvedFrame = new Frame();

        DataArray dataMask = new DataArray();

        // Request bytes 0x01,0x00; bytes 4 and 5 of the reply carry the flags that choose the
        // location request. A result of -1 gives null, and any result other than 1, or an empty
        // frame, leaves results empty.
        int ret = Commbox.sendReceive(0x1801, new DataArray("0x01,0x00"), recvedFrame);

        if (ret == -1)
            return null;
        else if (ret == 1 && !recvedFrame.isEmpty())
        {
            DataArray data = recvedFrame.get(0);
            int cmd = 0;

            // Needs at least six bytes, so indexes 4 and 5 exist, and a first byte of 0x41;
            // otherwise the empty list is returned.
            if (data.length() > 5 && data.get(0) == 0x41) // 65= 0x41
            {
                // Pick which sensor-location PID to query (0x1D takes precedence over 0x13)
                if ((data.get(4) & 0X20) != 0)
                    cmd = 0x13;
                if ((data.get(5) & 0X08) != 0)
                    cmd = 0x1D;

                // With neither flag set, cmd stays 0 and no second request is made.
                if (cmd != 0) {
                    ArrayList<Short> reciprocalNumber = new ArrayList<Short>();

                    // Sends 0x01 followed by the chosen code as two hex digits, e.g. "0x01,0x1D";
                    // the same Frame object is passed again.
                    ret = Commbox.sendReceive(0x18ff, new DataArray(String.format("0x01,0x%02X", (short) cmd)), recvedFrame);

                    if (ret == -1)
                        return null;
                    else if (ret == 1 && !recvedFrame.isEmpty()) {
                        data = recvedFrame.get(0);

                        // Each set bit of byte 2 becomes a sensor number from 1 to 8, low bit
                        // first; for example byte 2 = 0x05 gives numbers 1 and 3.
                        if (data.length() > 2 && data.get(0) == 0x41) {
                            for (int i = 0; i < 8; i++) {
                                if (((data.get(2) >> i) & 0X01) != 0) {
                                    short temp = (short) (i + 1);
                                    reciprocalNumber.add(temp);
                                }
                            }
                        }
                    }

                    // If the second reply was not usable or had no bits set, the list stays empty
                    // and so does the result.
                    if (reciprocalNumber.size() > 0) {
                        short index;

                        for (int i = 0; i < reciprocalNumber.size(); i++) {
                            index = 0;
                            short key0 = 0x00, key1 = 0x00, key2 = 0x00, key3 = 0x04, key4 = 0x00;

                            if (cmd == 0x13)
                            {
                                // Maps sensor n to text index 9 - n, so sensor 1 reads index 8 and
                                // sensor 8 reads index 1.
                                index = (short) (8 - (reciprocalNumber.get(i) - 1) + 0);
                            }
                            if (cmd == 0x1D)
                            {
                                // Same reversal shifted by 16: sensor 1 reads index 24, sensor 8
                                // reads index 17.
                                index = (short) (8 - (reciprocalNumber.get(i) - 1) + 16);
                            }

                            short key5 = index;
                            // All key bytes but the last are fixed; for sensor 1 with cmd 0x1D the
                            // key is "0x00,0x00,0x00,0x04,0x00,0x18".
                            String keyString = String.format("0x%02X,0x%02X,0x%02X,0x%02X,0x%02X,0x%02X", key0, key1, key2, key3, key4, key5);
                            String text = DataBaseBin.searchText(keyString).textORhelp();

                            // The sensor number, not the text index, is passed to the item.
                            OxygenCID_DataType_STD item = new OxygenCID_DataType_STD(text, reciprocalNumber.get(i));
                            results.add(item);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * 读取氧传感器支持的测试项
     */
    public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short CID) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        CurrentData.isStopSendReceive = false;
        ArrayList<OxygenTID_DataType_STD> results = new ArrayList<OxygenTID_DataType_STD>();

        Frame recvedFrame = new Frame();
        DataArray dataMask = new DataArray();

        // Holds 32 support bytes, four from each of eight requests; slots of requests never made
        // or not answered stay zero, which reads as no support.
        short[] dataArray = new short[32];
        for (int i = 0; i < dataArray.length; i++)
            dataArray[i] = 0x00;

        // Walks the eight ranges in order; a reply that is missing or does not start with 0x45
        // leaves its four slots zero but does not stop the walk.
        for (int i = 0; i < 8; i++) {
            int step = i * 0x20; //每一步间隔
            //num32 从 0x00 到 0xe0 全部取一遍，每次取四个字节

            int ret = Commbox.sendReceive(0x18ff, new DataArray(String.format("0x05,0x%02X,0x%02X", step, CID)), recvedFrame);
            // -1 ends the whole read with null, discarding bytes already gathered.
            if (ret == -1)
            {
                return null;
            }
            else if (ret == 1 && !recvedFrame.isEmpty())
            {
                DataArray data = recvedFrame.get(0);

                if (data.get(0) == 0x45) // 69==0x45
                {
                    // Bytes 3 to 6 of the reply fill slots i*4 to i*4+3; a shorter reply leaves
                    // the rest zero.
                    if (data.length() > 3)
                        dataArray[0 + (i * 4)] = data.get(3);
                    if (data.length() > 4)
                        dataArray[1 + (i * 4)] = data.get(4);
                    if (data.length() > 5)
                        dataArray[2 + (i * 4)] = data.get(5);
                    if (data.length() > 6) {
                        // The low bit of the fourth byte is cleared before storing, so that flag
                        // is never listed as a test; IDs 32, 64 and so on up to 256 are thus never
                        // reported.
                        dataArray[3 + (i * 4)] = (short) (data.get(6) & 0XFE);

                        // Check the least significant bit of the last data.
                        if ((data.get(6) & 0X01) == 0x00) // != 1 不支持，跳出
                            break;
                    }
                }
            }
        }

        ArrayList<Short> supportTID = new ArrayList<Short>();
        // Reads each byte high bit first: byte i at bit position j from the top gives ID i*8+j.
        // For example dataArray[0] = 0x80 gives ID 1 and dataArray[1] = 0x01 gives ID 16.
        for (short i = 0; i < 32; i++) {
            for (short j = 1; j < 9; j++) {
                // Only bit 0x80 is tested after each shift, so bits pushed above the low byte of
                // the short never count; the shifts consume dataArray, which is not read again.
                if ((dataArray[i] & 0X80) != 0)
                    supportTID.add((short) (i * 8 + j));

                // Shift left 1 bit.
                dataArray[i] <<= 1;
            }
        }

        if (supportTID.size() > 0) {
            for (int i = 0; i < supportTID.size(); i++) {
                String text = new String();
                // IDs 1 to 10 have their own text at last key byte 80 + ID, e.g. ID 3 uses 0x53.
                if (supportTID.get(i) <= 10)
                {
                    short key5 = (short) (supportTID.get(i) + 80);
                    String keyString = String.format("0x%02X,0x%02X,0x%02X,0x%02X,0x%02X,0x%02X", 0x00, 0x00, 0x00, 0x00, 0x00, key5);
                    text = DataBaseBin.searchText(keyString).textORhelp();
                } else
                {
                    // Higher IDs share the text at 0x4C with the ID appended, e.g. ID 0x21 becomes
                    // that text followed by ":$21".
                    short key5 = (short) 76;// 0x4C
                    String keyString = String.format("0x%02X,0x%02X,0x%02X,0x%02X,0x%02X,0x%02X", 0x00, 0x00, 0x00, 0x00, 0x00, key5);
                    text = DataBaseBin.searchText(keyString).textORhelp();
                    text = text + String.format(":$%02X", supportTID.get(i));
                }

                // Each item gets the sensor CID with its test ID, the pair readOxygenSensorItem
                // reads back through getCID and getTID.
                OxygenTID_DataType_STD item = new OxygenTID_DataType_STD(text, CID, supportTID.get(i).shortValue());
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Reads one test result with the same 0x05 request, naming the single test ID before the CID.
     * Returns null on -1; any other failure returns the object as init() left it.
     */
    public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD item) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {

        CurrentData.isStopSendReceive = false;
        OxygenItem_DataType_STD OxygenItem = new OxygenItem_DataType_STD();
        OxygenItem.init();

        Frame recvedFrame = new Frame();
        DataArray dataMask = new DataArray();

        short cid = item.getCID();
        short tid = item.getTID();

        int ret = Commbox.sendReceive(0x18ff, new DataArray(String.format("0x05,0x%02X,0x%02X", tid, cid)), recvedFrame);

        if (ret == -1) {
            return null;
        }
        else if (ret == 1 && !recvedFrame.isEmpty()) {
            DataArray data = recvedFrame.get(0);

            // Only a reply whose first byte is 0x45 is read; bytes 3, 4 and 5 hold value, minimum
            // and maximum in turn.
            if (data.get(0) == 0x45) {
                if (data.length() > 3)
                {
                    // The test ID selects the scale and unit. The minimum and maximum in bytes 4
                    // and 5 are shown in that same unit, and a short reply leaves the init()
                    // defaults in place.
                    HashMap<Short, String> calcData = calcOxygenSensorValue(tid, data.get(3));
                    OxygenItem.setTestValue(calcData.get(calcValueKey));
                    OxygenItem.setUnit(calcData.get(calcUnitKey));
                }
                if (data.length() > 4) {
                    // Only the number is taken for minimum and maximum; the unit set from byte 3
                    // covers them.
                    HashMap<Short, String> calcData = calcOxygenSensorValue(tid, data.get(4));
                    String value = calcData.get(calcValueKey);
                    OxygenItem.setMinValue(value);
                }
                if (data.length() > 5) {
                    HashMap<Short, String> calcData = calcOxygenSensorValue(tid, data.get(5));
                    String value = calcData.get(calcValueKey);
                    OxygenItem.setMaxValue(value);
                }
            }
        }
        return OxygenItem;
    }

    //氧传感器计算公式
    private HashMap<Short, String> calcOxygenSensorValue(short tid, short value) {
        HashMap<Short, String> result = new HashMap<Short, String>();

        String calcValue = new String();
        String unit = new String();

        if (tid >= 0x01 && tid <= 0x04) {
            calcValue = String.format("%.3f", value * 0.005);
            unit = "V";
        } else if (tid >= 0x05 && tid <= 0x06) {
            calcValue = String.format("%.3f", value * 0.004);
            unit = "s";
        } else if (tid >= 0x07 && tid <= 0x08) {
            calcValue = String.format("%.3f", value * 0.005);
            unit = "V";
        } else if (tid >= 0x09 && tid <= 0x0A) {
            calcValue = String.format("%.2f", value * 0.04);
            unit = "s";
        } else if (tid >= 0x0B && tid <= 0x1F) {
            // Plain counts with no unit; multiplying by 1.0 makes the short a double for %.0f.
            calcValue = String.format("%.0f", value * 1.0);
            unit = "";
        } else if (tid >= 0x21 && tid <= 0x2F) {
            calcValue = String.format("%.3f", value * 0.004);
            unit = "s";
        } else if (tid >= 0x30 && tid <= 0x3F) {
            calcValue = String.format("%.2f", value * 0.04);
            unit = "s";
        } else if (tid >= 0x41 && tid <= 0x4F) {
            calcValue = String.format("%.3f", value * 0.005);
            unit = "V";
        } else if (tid >= 0x50 && tid <= 0x5F) {
            calcValue = String.format("%.2f", value * 0.05);
            unit = "V";
        } else if (tid >= 0x61 && tid <= 0x6F) {
            calcValue = String.format("%.1f", value * 0.1);
            unit = "Hz";
        } else if (tid >= 0x70 && tid <= 0x7F) {
            calcValue = String.format("%.0f", value * 1.0);
            unit = "";
        } else if (tid >= 0x81 && tid <= 0xFF) {
            // Here and in the final else the raw byte prints as a decimal integer; IDs 0x00, 0x20,
            // 0x40, 0x60 and 0x80 match no range and land in that final else.
            calcValue = String.format("%d", value);
            unit = "";
        } else {
            calcValue = String.format("%d", value);
            unit = "";
        }
        result.put(calcValueKey, calcValue);
        result.put(calcUnitKey, unit);

        return result;
    }
}
