/*
 * Reads and clears diagnostic trouble codes over the comm box, with the request frames chosen by
 * CurrentData.packType. readDtc empties the three static lists and then calls one protocol reader.
 * That reader sends a current-code request and, for some protocols, a history-code request. It
 * passes each reply that starts with 0x53 to getDtcToyota, which turns the byte pairs into DTC
 * entries with a database lookup and a letter-prefixed fallback ID. The lists are static and are
 * appended to rather than replaced, so the same objects come back from every read. clearDTC_Toyota
 * maps packType to a fixed id and a one-byte command, and treats any result other than -1 as
 * cleared.
 */
package com.bridavan.diagnostic.japan.toyota;

import com.bridavan.MultilingualUserInterface.DTC_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/********************************************************************************/
/** 功能: DTC(故障码)扫描类 **/
/** **/
/********************************************************************************/
public class DiagnosticTroubleCode_Toyota {

    /**
     * getDtcToyota appends to these static lists and the readers return them inside retList. A
     * result held from an earlier read therefore changes when readDtc clears and refills them.
     */
    static DTCList_DataType_STD currentDtcList=new DTCList_DataType_STD(3);
    static DTCList_DataType_STD historyDtcList=new DTCList_DataType_STD(7);
    /**
     * Each reader clears and refills this list, and readDtc assigns the returned reference back to
     * it, so every read returns this one object.
     */
    static ArrayList<DTCList_DataType_STD> retList=new ArrayList<DTCList_DataType_STD>();

    // 将故障码返回的数据进行包装
    public static DTCList_DataType_STD getDtcToyota(DataArray dataArray, int type) {
        // Byte 0 is the reply id, which the callers check is 0x53, and the rest is pairs of code
        // bytes. A 7-byte reply gives (7-1)/2 = 3 codes, and an odd trailing byte is ignored.
        int size = (dataArray.length() - 1) / 2;
        for (int i = 0; i < size; i++) {
            // 无故障码
            if (dataArray.get(i * 2 + 1) == 0 && dataArray.get(i * 2 + 2) == 0) {
                // A 0x00,0x00 pair ends decoding, so no pair after it is read even if it is
                // non-zero.
                break;
            }
            // The first byte is the high byte: bytes 0x01,0x23 give dt = 0x0123.
            int dt = dataArray.get(i * 2 + 1) << 8;
            dt += dataArray.get(i * 2 + 2);

            DTC_DataType_STD dataType = new DTC_DataType_STD(type);

            // This is the search key for searchDTC: a fixed prefix followed by the two raw code
            // bytes, e.g. 0x01,0x23 gives 0x02,0x00,0x00,0x00,0x01,0x23.
            String dtcString = String.format("0x02,0x00,0x00,0x00,0x%02X,0x%02X", dataArray.get(i * 2 + 1),
                    dataArray.get(i * 2 + 2));
            // If searchDTC throws UnsupportedEncodingException, this freshly built object is the
            // one whose isSearch is checked below.
            DTC_File gDTCFile = new DTC_File();

            try {
                gDTCFile = DataBaseBin.searchDTC(dtcString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (gDTCFile.isSearch()) {
                dataType.setDescription(gDTCFile.getDtcDescription());
                dataType.setID(gDTCFile.getDtcID());
            } else {
                String dtcId = new String();
                // The top two bits of dt pick the letter and are subtracted from the number:
                // 0x0123 gives P0123, 0x4123 gives C0123, 0x9001 gives B1001 and 0xC456 gives
                // U0456.
                if (dt < 0x4000) {
                    dtcId = String.format("P%04X", dt);
                } else if (dt < 0x8000) {
                    dtcId = String.format("C%04X", dt - 0x4000);
                } else if (dt < 0xC000) {
                    dtcId = String.format("B%04X", dt - 0x8000);
                } else {
                    dtcId = String.format("U%04X", dt - 0xC000);
                }
                dataType.setID(dtcId);

                try {
                    // When the code is not in the database, every such code gets the same fixed
                    // database text as its description.
                    String dtcTxt = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp();
                    dataType.setDescription(dtcTxt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // This adds to the shared static list of its type (7: history, else current) rather
            // than a new one, so the lists must be cleared before each read, as readDtc does.
            (type == 7 ? historyDtcList : currentDtcList).add(dataType);
        }
        return type == 7 ? historyDtcList : currentDtcList;
    }

    //读取故障码ISO 丰田方式查找的DTC
    private static ArrayList<DTCList_DataType_STD> readDtcToyota_ISO() throws CommTimeOut {

        // The list is emptied first, so a timeout on the first request returns an empty list.
        retList.clear();
        Frame frame = new Frame();
        int res = 0;
        DataArray dataArray = new DataArray();

        // 当前故障码读取帧的命令
        try {
            // res is -1 on timeout and 1 when a reply is to be read. If the call is interrupted,
            // res stays 0 and neither branch below runs.
            res = Commbox.sendReceive(0x1801, new DataArray("0x13,0x00,0x00"), frame);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            // Only a reply whose first byte is 0x53 is decoded. Otherwise currentDtcList keeps
            // what it held, which is empty after readDtc.
            if (dataArray.get(0) == 0x53) {
                // The type 0x1300 is not 7, so these codes go into currentDtcList and are built
                // with that type.
                currentDtcList = getDtcToyota(dataArray, 0x1300);
            }
        }

        // 历史故障码读取帧的命令
        try {
            res = Commbox.sendReceive(0x1801, new DataArray("0x13,0xFF,0x00"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            // A timeout on the history request returns retList without the current codes that were
            // already decoded.
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                historyDtcList = getDtcToyota(dataArray, 7);
            }
        }

        // Current codes go first and history second, so callers read index 0 and index 1. Both
        // lists are added even when a reply was rejected, and such a list is then empty.
        retList.add(currentDtcList);
        retList.add(historyDtcList);

        return retList;
    }

    //读取KWP10F0方式查找的DTC
    private static ArrayList<DTCList_DataType_STD> readDtcToyota_KWP10F0() throws CommTimeOut {

        retList.clear();
        Frame frame = new Frame();
        int res = 0;
        DataArray dataArray = new DataArray();

        // 当前故障码读取帧的命令
        try {
            // KWP10F0 sends only the one-byte 0x13 request to 0x1901 and reads no history.
            res = Commbox.sendReceive(0x1901, new DataArray("0x13"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                currentDtcList = getDtcToyota(dataArray, 3);
                // Unlike the other readers, this one adds the list only when the reply is
                // accepted, so the result may hold no list at all.
                retList.add(currentDtcList);
            }
        }
        return retList;
    }

    //读取KWP10F1方式查找的DTC
    private static ArrayList<DTCList_DataType_STD> readDtcToyota_KWP10F1() throws CommTimeOut {

        retList.clear();
        Frame frame = new Frame();
        int res = 0;
        DataArray dataArray = new DataArray();

        // 当前故障码读取帧的命令
        try {
            // This follows the same steps as the ISO reader, but with id 0x1901 and type 3 for
            // current codes.
            res = Commbox.sendReceive(0x1901, new DataArray("0x13,0x00,0x00"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                currentDtcList = getDtcToyota(dataArray, 3);
            }
        }

        // 历史故障码读取帧的命令
        try {
            res = Commbox.sendReceive(0x1901, new DataArray("0x13,0xFF,0x00"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                historyDtcList = getDtcToyota(dataArray, 7);
            }
        }

        retList.add(currentDtcList);
        retList.add(historyDtcList);

        return retList;
    }

    //读取KWP13F0方式查找的DTC
    private static ArrayList<DTCList_DataType_STD> readDtcToyota_KWP13F0() throws CommTimeOut {

        retList.clear();
        Frame frame = new Frame();
        int res = 0;
        DataArray dataArray = new DataArray();

        // 当前故障码读取帧的命令
        try {
            // KWP13F0 asks for current codes with 0xB0 and for history codes with 0x80 in the
            // second byte, instead of the 0x00 and 0xFF pairs.
            res = Commbox.sendReceive(0x1901, new DataArray("0x13,0xB0"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                currentDtcList = getDtcToyota(dataArray, 3);
            }
        }

        // 历史故障码读取帧的命令
        try {
            res = Commbox.sendReceive(0x1901, new DataArray("0x13,0x80"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                historyDtcList = getDtcToyota(dataArray, 7);
            }
        }

        retList.add(currentDtcList);
        retList.add(historyDtcList);

        return retList;
    }

    //读取KWP13F1方式查找的DTC
    public static ArrayList<DTCList_DataType_STD> readDtcToyota_KWP13F1() throws CommTimeOut {

        retList.clear();
        Frame frame = new Frame();
        int res = 0;
        DataArray dataArray = new DataArray();

        // 当前故障码读取帧的命令
        try {
            res = Commbox.sendReceive(0x1901, new DataArray("0x13"), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 超时
        if (res == -1) {
            return retList;
        } else if (res == 1) {
            dataArray = frame.get(0);
            if (dataArray.get(0) == 0x53) {
                currentDtcList = getDtcToyota(dataArray, 3);
            }
        }

        // The current list is added whatever the reply was, so the result holds one list unless
        // the request timed out.
        retList.add(currentDtcList);
        return retList;
    }

    //清除故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota(int canId, String dataName) throws CommTimeOut {
        Frame frame = new Frame();
        int res = 0;

        try {
            // The reply content is not checked. Any result other than -1, including 0 after an
            // interrupt, is reported as cleared.
            res = Commbox.sendReceive(canId, new DataArray(dataName), frame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (res == -1) {
            return new ClearDTC_DataType_STD(false);
        } else {
            return new ClearDTC_DataType_STD(true);
        }
    }

    //通过丰田方式清除ISO故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota_ISO() throws CommTimeOut {
        return clearDtc_Toyota(0x08FF, "0x04");
    }

    //通过丰田方式清除KWP 10F0故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota_KWP10F0() throws CommTimeOut {
        // KWP10F0 is the only variant that sends 0x14; the others send 0x04.
        return clearDtc_Toyota(0x09ff, "0x14");
    }

    //通过丰田方式清除KWP 10F1故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota_KWP10F1() throws CommTimeOut {
        return clearDtc_Toyota(0x09ff, "0x04");
    }

    //通过丰田方式清除KWP 13F0故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota_KWP13F0() throws CommTimeOut {
        return clearDtc_Toyota(0x09FF, "0x04");
    }

    //通过丰田方式清除KWP 13F1故障码
    private static ClearDTC_DataType_STD clearDtc_Toyota_KWP13F1() throws CommTimeOut {
        return clearDtc_Toyota(0x09FF, "0x04");
    }

    // 清除故障码方法
    public static ClearDTC_DataType_STD clearDTC_Toyota() throws CommTimeOut {

        // 10 and 15 map to ISO, 11 to KWP10F1, 12 to KWP13F1, 13 to KWP10F0 and 14 to KWP13F0. Any
        // other packType returns not cleared without sending anything.
        switch (CurrentData.packType) {
            case 11:
                return clearDtc_Toyota_KWP10F1();

            case 13:
                return clearDtc_Toyota_KWP10F0();

            case 12:
                return clearDtc_Toyota_KWP13F1();

            case 14:
                return clearDtc_Toyota_KWP13F0();

            case 10:
            case 15:
                return clearDtc_Toyota_ISO();

            default:
                break;
        }

        return new ClearDTC_DataType_STD(false);
    }


    /**
     * 读取故障码方法
     *
     * @return ArrayList<DTCList_DataType_STD>
     * @throws CommTimeOut
     * @throws InterruptedException
     */
    public static ArrayList<DTCList_DataType_STD> readDtc(short modeType) throws CommTimeOut, InterruptedException {
        CurrentData.isStopSendReceive = false;
        // Emptying these lists first keeps getDtcToyota from appending to the codes of the
        // previous read.
        currentDtcList.clear();
        historyDtcList.clear();
        retList.clear();
        // This uses the same mapping as clearDTC_Toyota, except that 15 reads with KWP13F0 while
        // the clear uses ISO. modeType is not used, and any other packType returns an empty list.
        switch (CurrentData.packType) {
            case 10:
                //ISO 当前故障码 历史故障码
                retList= readDtcToyota_ISO();
                break;
            case 11:
                //KWP10F1当前故障码 历史故障码
                retList= readDtcToyota_KWP10F1();
                break;
            case 12:
                //KWP13F1当前故障码
                retList = readDtcToyota_KWP13F1();
                break;
            case 13:
                //KWP10F0当前故障码
                retList = readDtcToyota_KWP10F0();
                break;
            case 14:
                //KWP13F0当前故障码 历史故障码
                retList = readDtcToyota_KWP13F0();
                break;
            case 15:
                retList = readDtcToyota_KWP13F0();
                break;
            default:
                break;
        }
        return retList;
    }
}
