/*
 * Reads and clears Nissan diagnostic trouble codes over Commbox, choosing the request by
 * CurrentData.packType. Type 24 (0x18) uses a three-byte request, and types 22 or 23 (0x16, 0x17)
 * use a one-byte request; these are the same two groups the clear method branches on. Each read
 * sends one request and parses only the first reply frame. It caps the code count to what that
 * frame can hold and builds a lookup key from each record's raw bytes. A DataBaseBin match
 * supplies the id and text; otherwise the raw hex and a shared text are used. A read returns a
 * list wrapping one DTCList_DataType_STD.
 */
package com.bridavan.diagnostic.japan.nissan;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiagnosticTroubleCode_Nissan {
    /**
     * Any other packType returns an empty list without sending anything. When a helper's exchange
     * reports -1, the helper returns null and that null is passed straight back to the caller.
     */
    public static ArrayList<DTCList_DataType_STD> readDtc_Nissan(short delay) throws CommTimeOut, InterruptedException {
        CurrentData.isStopSendReceive = false;
        DebugInfo.debugLog("info","DiagnosticTroubleCode_Nissan读故障码++++++");
        ArrayList<DTCList_DataType_STD> dtcList = new ArrayList<>();
        switch (CurrentData.packType) {
            case 24:
                dtcList = readDtc_Nissan_7A(delay);
                break;
            case 22:
            case 23:
                dtcList = readDtc_Nissan_10_12(delay);
                break;
            default:
                break;
        }

        return dtcList;
    }


    /**
     * Sends 0x17,0xFF,0x00 under code 6401. A status of -1 returns null, and 1 parses the first
     * frame. Any other status, including the 0 left after an interrupted send, yields a list
     * holding one empty DTC list. Unlike the 10/12 read, a matched code also gets help text
     * through searchHelp on the found id.
     */
    private static ArrayList<DTCList_DataType_STD> readDtc_Nissan_7A(short delay)
            throws CommTimeOut, InterruptedException {
        DebugInfo.debugLog("info","DiagnosticTroubleCode_Nissan读故障码+++++readDtc_Nissan_7A+");
        CurrentData.isStopSendReceive = false;
        Frame frame = new Frame();
        DataArray commandArray = new DataArray();
        int srRet = 0;
        ArrayList<DTCList_DataType_STD> dtcList_STDs = new ArrayList<>();
        DTCList_DataType_STD dtc_list = new DTCList_DataType_STD(3);

        commandArray = new DataArray("0x17,0xFF,0x00");
        try {
            srRet = Commbox.sendReceive(6401, commandArray, frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (srRet == -1) {
            DebugInfo.debugLog("info","readDtc_Nissan_7A.srRet==========" + String.valueOf(srRet));
            return null;
        }
        if (srRet == 1) {
            DataArray datArr = frame.get(0);
            // byte 1 holds the DTC count, each DTC takes 3 bytes starting at byte 2
            int lengthDTC = Math.min(datArr.get(1), (datArr.length() - 2) / 3);
            // The minimum keeps every index inside the frame. An 8-byte frame claiming 3 codes
            // only has room for (8-2)/3 = 2 records, so only 2 are read.
            for (int cnt = 0; cnt < lengthDTC; cnt++) {
                DTC_DataType_STD dtc_STD = new DTC_DataType_STD(0);
                // Only the first two bytes of each 3-byte record enter the key; the third is never
                // read. For example, record 0x01,0x23,xx gives the key
                // 0x04,0x00,0x03,0x00,0x01,0x23.
                String dtcFaultCode = String.format("0x04,0x00,0x03,0x00,0x%02X,0x%02X", datArr.get(2 + cnt * 3), datArr.get(3 + cnt * 3));
                com.bridavan.MultilingualUserInterface.DTC_File dtc_file = new com.bridavan.MultilingualUserInterface.DTC_File();
                try {
                    dtc_file = DataBaseBin.searchDTC(dtcFaultCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (dtc_file.isSearch()) {
                    String dtcID = dtc_file.getDtcID();
                    dtc_STD.setID(dtcID);
                    dtc_STD.setDescription(dtc_file.getDtcDescription());
                    try {
                        dtc_STD.setHelp(DataBaseBin.searchHelp(dtcID).textORhelp());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An unmatched code shows as four hex digits of its two bytes, such as
                        // 0123, with the shared fallback text as its description. If that text
                        // lookup fails, the description stays unset but the code is still added.
                        dtc_STD.setID(String.format("%02X%02X", datArr.get(2 + cnt * 3), datArr.get(3 + cnt * 3)));
                        dtc_STD.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                dtc_list.add(dtc_STD);
            }
        }
        // The DTC list is added even when nothing was parsed. Callers therefore get one possibly
        // empty list rather than an empty outer list.
        dtcList_STDs.add(dtc_list);
        System.out.println("dtcList.count======dtclistcount============" + dtc_list.count());
        for (DTC_DataType_STD dtciis : dtc_list.getDtcList()) {
            System.out.println("==============d故障码==================");
            System.out.println("ID：" + dtciis.getID());
            System.out.println("描述：" + dtciis.getDescription());
            System.out.println("==============d故障码==================");
        }
        return dtcList_STDs;
    }

    /**
     * Sends 0xA3 under code 2817 and handles the -1, 1 and other statuses the same way as the 7A
     * read. Matched codes here get no help text.
     */
    private static ArrayList<DTCList_DataType_STD> readDtc_Nissan_10_12(short delay)
            throws CommTimeOut, InterruptedException {
        if (DebugInfo.isDebug()) {
            DebugInfo.debugLog("info","DiagnosticTroubleCode_Nissan读故障码+++++readDtc_Nissan_10122222+");
        }
        Frame frame = new Frame();
        DataArray commandArray = new DataArray();
        int srRet = 0;
        ArrayList<DTCList_DataType_STD> dtcList_STDs = new ArrayList<>();
        DTCList_DataType_STD dtc_list = new DTCList_DataType_STD(3);

        commandArray = new DataArray("0xA3");
        try {
            srRet = Commbox.sendReceive(2817, commandArray, frame);
            DebugInfo.debugLog("info","readDtc_Nissan_10_12.sRret============" + srRet);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (srRet == -1) {
            DebugInfo.debugLog("info","readDtc_Nissan_1012.srRet==========" + String.valueOf(srRet));
            return null;
        }
        if (srRet == 1) {
            DataArray datArr = frame.get(0);
            // byte 2 holds the DTC count, each DTC takes 3 bytes starting at byte 3
            int lengthDTC = Math.min(datArr.get(2), (datArr.length() - 4) / 3);
            // Counting from 1 makes cnt*3 the start of each record: cnt 1 reads bytes 3 and 4, and
            // cnt 2 reads bytes 6 and 7. The cap above reserves four bytes, so a 10-byte frame
            // claiming 5 codes allows (10-4)/3 = 2.
            for (int cnt = 1; cnt <= lengthDTC; cnt++) {
                DTC_DataType_STD dtc_STD = new DTC_DataType_STD(0);
                // The third key field is written in decimal, not hex. It is 1 when packType is
                // 0xF8 and 2 otherwise.
                String dtcFaultCode = String.format("0x04,0x00,%d,0x00,0x%02X,0x%02X", CurrentData.packType == 0xF8 ? 1 : 2, datArr.get(cnt * 3), datArr.get(cnt * 3 + 1));
                com.bridavan.MultilingualUserInterface.DTC_File dtc_file = new com.bridavan.MultilingualUserInterface.DTC_File();
                try {
                    dtc_file = DataBaseBin.searchDTC(dtcFaultCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (dtc_file.isSearch()) {
                    dtc_STD.setID(dtc_file.getDtcID());
                    dtc_STD.setDescription(dtc_file.dtcDescription());
                } else {
                    try {
                        dtc_STD.setID(String.format("%02X%02X", datArr.get(cnt * 3), datArr.get(cnt * 3 + 1)));
                        dtc_STD.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                dtc_list.add(dtc_STD);
            }
        }
        for (DTC_DataType_STD dtciis : dtc_list.getDtcList()) {
            System.out.println("==============d故障码==================");
            System.out.println("ID：" + dtciis.getID());
            System.out.println("描述：" + dtciis.getDescription());
            System.out.println("==============d故障码==================");
        }
        dtcList_STDs.add(dtc_list);
        return dtcList_STDs;
    }


    /**
     * For packType 0x18, sends 0x14,0xFF,0x00 under code 2559; for 0x16 and 0x17, sends 0x14 under
     * code 3071. With any other packType nothing is sent, and sRet stays 0 and reports false, as
     * it also does after an interrupted send. Only a status of 1 reports success.
     */
    public static ClearDTC_DataType_STD clearDtc_Nissan() throws CommTimeOut {
        int sRet = 0;
        Frame frame = new Frame();

        try {
            if (CurrentData.packType == 0x18) {
                sRet = Commbox.sendReceive(2559, new DataArray("0x14,0xFF,0x00"), frame);
            } else if (CurrentData.packType == 0x16 || CurrentData.packType == 0x17) {
                sRet = Commbox.sendReceive(3071, new DataArray("0x14"), frame);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (sRet == 1) {
            return new ClearDTC_DataType_STD(true);
        }
        return new ClearDTC_DataType_STD(false);
    }
}
