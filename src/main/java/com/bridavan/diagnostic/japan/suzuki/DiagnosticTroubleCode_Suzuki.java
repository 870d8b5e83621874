/*
 * Reads and clears stored trouble codes. readDtc_Suzuki sends one request, walks the reply three
 * bytes per code, and keeps the codes whose status byte passes a filter. Each kept code gets
 * database text plus a help entry chosen from that status byte, and clearDtc_Suzuki sends a single
 * clear request.
 */
package com.bridavan.diagnostic.japan.suzuki;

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

public class DiagnosticTroubleCode_Suzuki {
    public static ArrayList<DTCList_DataType_STD> readDtc_Suzuki(short ability) throws InterruptedException, CommTimeOut {
        CurrentData.isStopSendReceive = false;
        ArrayList tempList = new ArrayList();
        DTCList_DataType_STD dtcList = new DTCList_DataType_STD(3);

        Frame frame_dtc = new Frame();
        int result = Commbox.sendReceive(6657, new DataArray("0x18,0x00,0x00,0x00"), frame_dtc);

        // A -1 returns null; any result other than 1 returns a list holding one empty code list.
        if (result == -1)
            return null;
        if (result == 1) {
            DataArray frameData = frame_dtc.get(0);
            int dtcSize = frameData.length();
            // Byte 1 is the reported count, capped by how many three-byte records fit after the
            // two-byte header: a 14-byte reply reporting 5 codes yields 4.
            int len = Math.min((dtcSize - 2) / 3, frameData.get(1));
            for (int i = 0; i < len; i++) {
                // Record i has its two code bytes at 2+3i and 3+3i and its status byte at 4+3i.
                int n = i * 3 + 4;
                short value = frameData.get(n);
                // Status values below 32 or from 128 to 159 are skipped entirely.
                if (value >= 32)
                    if ((value < 128) || (value >= 160)) {
                        DTC_DataType_STD dtc_DataType = new DTC_DataType_STD(0);
                        DTC_File file = new DTC_File();
                        String conmand = String.format("0x06,0x00,0x00,0x00,0x%02x,0x%02x", new Object[]{Short.valueOf(frameData.get(i * 3 + 2)), Short.valueOf(frameData.get(i * 3 + 3))});

                        try {
                            file = DataBaseBin.searchDTC(conmand);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (file.isSearch()) {
                            dtc_DataType.setID(file.getDtcID());
                            dtc_DataType.setDescription(file.getDtcDescription());
                            String help = new String();
                            short sn = 1;
                            // The bands 32-63/160-191, 64-95/192-223 and 96-127/224 and up choose
                            // help numbers 4-6, 7-9 and 1-3. Within a band, low bits 0 pick the
                            // first, 1 or 3 the second, and 2 the third. Example: 0x41 (65) falls
                            // in 64-95 with low bits 1, giving 8.
                            if (((value >= 32) && (value < 64)) || ((value >= 160) && (value < 192))) {
                                if ((value & 0x3) == 0)
                                    sn = 4;
                                else if (((value & 0x3) == 1) || ((value & 0x3) == 3))
                                    sn = 5;
                                else
                                    sn = 6;
                            }
                            if (((value >= 64) && (value < 96)) || ((value >= 192) && (value < 224))) {
                                if ((value & 0x3) == 0)
                                    sn = 7;
                                else if (((value & 0x3) == 1) || ((value & 0x3) == 3))
                                    sn = 8;
                                else
                                    sn = 9;
                            }
                            if (((value >= 96) && (value < 128)) || (value >= 224)) {
                                if ((value & 0x3) == 0)
                                    sn = 1;
                                else if (((value & 0x3) == 1) || ((value & 0x3) == 3))
                                    sn = 2;
                                else
                                    sn = 3;
                            }

                            // The help number goes in the last byte of the lookup key.
                            String helpCmd = String.format("0x06,0x00,0x00,0x00,0x00,0x%02X", new Object[]{Short.valueOf(sn)});
                            try {
                                help = DataBaseBin.searchHelp(helpCmd).textORhelp();
                                dtc_DataType.setHelp(help);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A code the database lacks shows its two raw bytes in hex, so
                            // 0x01,0x23 gives "0123", with one fixed text entry as its
                            // description.
                            dtc_DataType.setID(String.format("%02X%02X", new Object[]{Short.valueOf(frameData.get(i * 3 + 2)), Short.valueOf(frameData.get(i * 3 + 3))
                            }));
                            try {
                                dtc_DataType.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        dtcList.add(dtc_DataType);
                    }
            }
        }

        tempList.add(dtcList);

        return tempList;
    }

    /**
     * Only a -1 result reports failure; every other code reports success, including the 0 left
     * when the wait is interrupted.
     */
    public static ClearDTC_DataType_STD clearDtc_Suzuki() throws CommTimeOut {
        Frame frame_dtc = new Frame();
        String clear_cmd = "0x14,0x00,0x00";
        int rescode = 0;
        try {
            rescode = Commbox.sendReceive(2815, new DataArray(clear_cmd), frame_dtc);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (rescode == -1)
            return new ClearDTC_DataType_STD(false);
        return new ClearDTC_DataType_STD(true);
    }
}
