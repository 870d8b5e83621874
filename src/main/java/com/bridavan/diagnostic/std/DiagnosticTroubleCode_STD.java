/*
 * Reads diagnostic trouble codes over the Commbox and turns each 16-bit code into a
 * DTC_DataType_STD with its ID, description and help text taken from DataBaseBin. Both readers
 * first set the diagnostic filter. They then send a status request whose reply decides whether
 * stored codes are requested, and always request current codes; readDtcCAN also requests permanent
 * codes. Codes are grouped into lists built with the request byte (0x03, 0x07 or 0x0A). readDtcCAN
 * parses only the first reply frame, starting at byte 2, while readDTC walks every reply frame
 * starting at byte 1. getDtcItem is the shared decoder for both.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DTC_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.autoInfo.AutoInfo;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Description: 读故障码（读取DTC故障码声明周期）
 */
public class DiagnosticTroubleCode_STD {

    /**
     * @DTC_Metod 获取DTC_DataType_STD对象
     * @param canid
     * @param dtcItem
     * @return
     */
    @SuppressWarnings("static-access")
    private DTC_DataType_STD getDtcItem(int canid, DTC_DataType_STD dtcItem) throws UnsupportedEncodingException {

        // The brand number only matters for manufacturer-specific codes, where it becomes part of
        // the database key.
        int brandID = new AutoInfo().getAutoBrand();

        // This six-short array is the search key for both the DTC and the help lookup. Elements 0
        // and 1 are never assigned below, so they stay zero.
        short[] bt = new short[6];
        DTC_File stuDtcInfo;
        String str = new String();
        // This fixed text lookup provides the description used for any code that the database does
        // not contain.
        String dtcName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp();

        for (int j = 0; j < bt.length; j++) {
            bt[j] = 0;
        }

        int tempcanid = canid >> 12;    //取高4位
        // High nibbles 0x0, 0x2, 0x4, 0x8 and 0xC are treated as generic codes and keyed by the
        // raw value. For example, canid 0x0300 gives a key of 0,0,0,0,0x03,0x00.
        if (tempcanid == 0x0 || tempcanid == 0x2 || tempcanid == 0x4 || tempcanid == 0x8 || tempcanid == 0xC) {
            tempcanid = canid;		//全球通用故障码
        } else {
            // Every other nibble is keyed by the brand number plus the code, shifted left 16 bits.
            // For example, brand 5 and canid 0x1234 give 0x12390000.
            tempcanid = brandID;	//厂商故障码：品牌号加码值后偏移16位
            tempcanid += canid;
            tempcanid <<= 16;
        }

        //赋值,查码库所需数组
        bt[2] = (short) (tempcanid >> 24);
        // Only element 5 is masked to a byte; the other shifts are narrowed to short by the cast
        // alone.
        bt[3] = (short) (tempcanid >> 16);
        bt[4] = (short) (tempcanid >> 8);
        bt[5] = (short) (tempcanid & 0xFF);

        stuDtcInfo = DataBaseBin.searchDTC(new DataArray(bt, 6));
        if (stuDtcInfo.isSearch()) {//是否搜索到值
            dtcItem.setID(stuDtcInfo.dtcID());
            dtcItem.setDescription(stuDtcInfo.dtcDescription());
            dtcItem.setHelp(DataBaseBin.searchHelp(new DataArray(bt, 6)).textORhelp());    //从码库中获得帮助信息
        } else {
            // When the code is not found, its ID is built in letter form: each 0x4000 range
            // selects P, C, B or U, and the range start is subtracted. For example, 0x4123 becomes
            // C0123, 0xC155 becomes U0155 and 0x1234 becomes P1234.
            if (canid < 16384) {		//0x4000
                str = String.format("P%04X", canid);
            } else if (canid < 32768) {	//0x8000
                str = String.format("C%04X", canid - 16384);
            } else if (canid < 49152) {	//0xC000
                str = String.format("B%04X", canid - 32768);
            } else {
                str = String.format("U%04X", canid - 49152);
            }
            dtcItem.setID(str);
            dtcItem.setDescription(dtcName);
            dtcItem.setHelp("");
        }
        return dtcItem;
    }

    /**
     * @param DTC_Filter
     * @return
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     * @DTC_Metod 读取cantype故障码对象
     */
    public ArrayList<DTCList_DataType_STD> readDtcCAN(short DTC_Filter) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        CurrentData.isStopSendReceive = false;                //允许答复
        // Null here means the filter could not be set. This is different from the list of three
        // possibly empty groups returned below.
        if (!Commbox.getCurrentProtocol().setDiagFilter(DTC_Filter)) return null;        //设置诊断功能

        ArrayList<DTCList_DataType_STD> dtcList = new ArrayList<>();

        // Each list is built with the same byte that is later sent to fetch its codes.
        DTCList_DataType_STD oldDTC = new DTCList_DataType_STD(0x03);            //历史故障码
        DTCList_DataType_STD curDTC = new DTCList_DataType_STD(0x07);            //当前故障码
        DTCList_DataType_STD perDTC = new DTCList_DataType_STD(0x0A);            //永久故障码

        oldDTC.InitTitle();
        curDTC.InitTitle();
        perDTC.InitTitle();

        Frame frame = new Frame();
        DataArray data = new DataArray();

        //cmd1:取标志位
        DataArray cmd1 = new DataArray();    //需要取标志位
        cmd1.add((short) 0x01);                //cmd: 取标志位
        cmd1.add((short) 0x01);                //cmd: 取标志位
        // The status request (0x01,0x01) goes out with mode word 6145, which is also used for
        // data-stream and freeze-frame reads.
        int RV = Commbox.sendReceive(6145, cmd1, frame);
        if (RV != -1 && RV == 1 && !frame.isEmpty()) {
            data = frame.get(0);
            // The low 7 bits of reply byte 2 are the OBD-II stored-code count; the top bit (the
            // lamp flag) is masked off. Stored codes are requested only when this count is
            // nonzero.
            if (data.get(0) == 0x41 && ((data.get(2) & 0x7F) != 0)) {
                //cmd2:取历史故障码
                DataArray cmd3 = new DataArray();
                cmd3.add((short) 0x03);            //cmd: 取历史故障码
                RV = Commbox.sendReceive(6399, cmd3, frame);
                if (RV != -1 && RV == 1 && !frame.isEmpty()) {
                    data = frame.get(0);
                    // The reply must start with 0x43, the positive response to 0x03, and carry
                    // more than the header bytes.
                    if (data.get(0) == 0x43 && data.length() > 3) {
                        int canid = 0;
                        // Codes are read as byte pairs from index 2, skipping byte 1. For example,
                        // 43 02 01 71 03 00 yields 0x0171 and 0x0300. An odd trailing byte is
                        // ignored.
                        for (int i = 2; i < data.length() - 1; i += 2) {    //从2开始，排除cmd，每个故障码占2字节
                            canid = ((data.get(i)) << 8 | data.get(i + 1));

                            // Zero pairs are filler and produce no entry.
                            if (canid != 0) {
                                oldDTC.add(getDtcItem(canid, new DTC_DataType_STD(0x03)));
                            }
                        }
                    }
                }
            }
        }

        //cmd3:取当前故障码
        DataArray cmd4 = new DataArray();
        cmd4.add((short) 0x07);            //cmd: 取当前故障码
        // Current codes are always requested, whatever the status reply said, and their result
        // overwrites RV.
        RV = Commbox.sendReceive(6399, cmd4, frame);
        if (RV != -1 && RV == 1 && !frame.isEmpty()) {
            data = frame.get(0);
            // 0x47 is the positive response to request 0x07.
            if (data.get(0) == 0x47 && data.length() > 3) {
                int canid = 0;
                for (int i = 2; i < data.length() - 1; i += 2) {    //从2开始，排除cmd，每个故障码占2字节
                    canid = ((data.get(i)) << 8 | data.get(i + 1));

                    if (canid != 0) {
                        curDTC.add(getDtcItem(canid, new DTC_DataType_STD(0x07)));
                    }
                }
            }
        }

        //cmd4:取永久故障码
        DataArray cmd5 = new DataArray();
        cmd5.add((short) 0x0A);            //cmd: 取永久故障码
        // Permanent codes are likewise requested unconditionally.
        RV = Commbox.sendReceive(6399, cmd5, frame);
        if (RV != -1 && RV == 1 && !frame.isEmpty()) {
            data = frame.get(0);
            // 0x4A is the positive response to request 0x0A.
            if (data.get(0) == 0x4A && data.length() > 3) {
                int canid = 0;
                for (int i = 2; i < data.length() - 1; i += 2) {    //从2开始，排除cmd，每个故障码占2字节
                    canid = ((data.get(i)) << 8 | data.get(i + 1));

                    if (canid != 0) {
                        perDTC.add(getDtcItem(canid, new DTC_DataType_STD(0x0A)));
                    }
                }
            }
        }

        // The result always holds exactly three lists in this order (stored, current, permanent);
        // any of them may be empty.
        dtcList.add(oldDTC);
        dtcList.add(curDTC);
        dtcList.add(perDTC);

        return dtcList;
    }

    /**
     * @param DTC_Filter
     * @return
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     * @DTC_Metod 读取DTC_DataType对象
     */
    public ArrayList<DTCList_DataType_STD> readDTC(short DTC_Filter) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        CurrentData.isStopSendReceive = false;        //允许答复
        if (!Commbox.getCurrentProtocol().setDiagFilter(DTC_Filter)) return null;            //设置诊断功能

        ArrayList<DTCList_DataType_STD> dtcList = new ArrayList<>();

        DTCList_DataType_STD oldDTC = new DTCList_DataType_STD(0x03);            //历史故障码
        DTCList_DataType_STD curDTC = new DTCList_DataType_STD(0x07);        //当前故障码

        oldDTC.InitTitle();
        curDTC.InitTitle();

        Frame frame = new Frame();
        DataArray data = new DataArray();

        //cmd1:取标志位
        DataArray cmd1 = new DataArray();        //需要取标志位
        cmd1.add((short) 0x01);                //cmd: 取标志位
        cmd1.add((short) 0x01);                //cmd: 取标志位
        int RV = Commbox.sendReceive(6145, cmd1, frame);
        // This reader checks RV == 1 only. The value is kept for the final null decision below.
        if (RV == 1 && !frame.isEmpty()) {
            data = frame.get(0);
            if (data.get(0) == 0x41 && ((data.get(2) & 0x7F) != 0)) {

                //cmd2:取历史故障码
                DataArray cmd3 = new DataArray();
                cmd3.add((short) 0x03);            //cmd: 取历史故障码
                int oldRV = Commbox.sendReceive(6399, cmd3, frame);

                if (oldRV == 1 && !frame.isEmpty()) {
                    //遍历所有应答帧
                    for (int j = 0; j < frame.count(); j++) {
                        data = frame.get(j);
                        if (data.get(0) == 0x43 && data.length() > 2) {
                            int canid = 0;
                            // Pairs start right after the 0x43 header here. For example, 43 01 71
                            // 03 00 00 00 yields 0x0171 and 0x0300, and the zero pair is skipped.
                            for (int i = 1; i < data.length() - 1; i += 2) {    //从1开始，排除cmd，每个故障码占2字节
                                canid = ((data.get(i)) << 8 | data.get(i + 1));
                                if (canid != 0) {
                                    oldDTC.add(getDtcItem(canid, new DTC_DataType_STD(0x03)));
                                }
                            }
                        }
                    }
                }
            }
        }
        //cmd3:取当前故障码
        DataArray cmd4 = new DataArray();
        cmd4.add((short) 0x07);            //cmd: 取当前故障码
        int curRV = Commbox.sendReceive(6399, cmd4, frame);
        if (curRV == 1 && !frame.isEmpty()) {
            //遍历所有应答帧
            for (int j = 0; j < frame.count(); j++) {
                data = frame.get(j);
                // 0x47 is the positive response to request 0x07.
                if (data.get(0) == 0x47 && data.length() > 2) {
                    int canid = 0;
                    for (int i = 1; i < data.length() - 1; i += 2) {    //从1开始，排除cmd，每个故障码占2字节
                        canid = ((data.get(i)) << 8 | data.get(i + 1));
                        if (canid != 0) {
                            curDTC.add(getDtcItem(canid, new DTC_DataType_STD(0x07)));
                        }
                    }
                }
            }
        }

        // RV is the status request's result, not the stored-code request's result. Null is
        // returned only when both the status request and the current-code request returned -1.
        if (RV != -1 || curRV != -1) {
            dtcList.add(oldDTC);
            dtcList.add(curDTC);
            return dtcList;
        } else {
            return null;
        }
    }
}
