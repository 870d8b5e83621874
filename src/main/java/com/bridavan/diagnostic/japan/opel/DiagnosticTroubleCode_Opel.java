/*
 * Reads and clears Opel diagnostic trouble codes through Commbox, acting only when
 * CurrentData.packType is 3. The read sends one request and checks the first reply frame for a
 * 0x58 header. It then caps the code count to the frame's size and looks each 3-byte record up in
 * DataBaseBin. The second key byte of that lookup comes from CurrentData.opelEcuId, so that field
 * must be set before reading. Codes without a match fall back to their raw hex and a shared text.
 * The clear uses the same request and code number as the Nissan 0x18 clear.
 */
package com.bridavan.diagnostic.japan.opel;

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

public class DiagnosticTroubleCode_Opel {
    /**
     * Returns null when the exchange reports -1. With any packType other than 3, or a status other
     * than 1, the outer list stays empty. With status 1 it holds exactly one DTC list, which is
     * empty when the header is not 0x58. Unlike the Nissan reads, two exceptions propagate to the
     * caller: InterruptedException from sendReceive and UnsupportedEncodingException from the
     * fallback text lookup.
     */
    public static ArrayList<DTCList_DataType_STD> readDtc_Opel(short delay)
            throws CommTimeOut, InterruptedException, UnsupportedEncodingException {
        CurrentData.isStopSendReceive = false;
        DTCList_DataType_STD dtcList = new DTCList_DataType_STD(3);
        ArrayList<DTCList_DataType_STD> newArrayList = new ArrayList<DTCList_DataType_STD>();
        Frame frame = new Frame();
        int srRet;
        int dtcNum = 0;
        if (CurrentData.packType == 3) {

            srRet = Commbox.sendReceive(6401,
                    new DataArray("0x18,0x00,0x00,0x00"), frame);
            if (srRet == -1) {
                return null;
            }
            if (srRet == 1) {
                DataArray datArr = frame.get(0);
                // A first byte other than 0x58 leaves dtcNum at 0, so no records are parsed.
                if (datArr.get(0) == 0x58) {
                    // Byte 1 is the claimed count, capped by the number of complete 3-byte records
                    // after the two header bytes. For example, an 11-byte frame claiming 4 codes
                    // gives (11-2)/3 = 3.
                    if (datArr.get(1) > (datArr.length() - 2) / 3) {
                        dtcNum = (datArr.length() - 2) / 3;
                    } else {
                        dtcNum = datArr.get(1);
                    }
                }

                for (int cnt = 0; cnt < dtcNum; cnt++) {
                    DTC_DataType_STD dtc_STD = new DTC_DataType_STD(0);
                    String dtcCodeString = new String();
                    // the second byte of the lookup key depends on the ECU
                    switch (CurrentData.opelEcuId) {
                        case 1:
                        case 2:
                        case 3:
                            dtcCodeString = String.format("0x08,0x00,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 4:
                            dtcCodeString = String.format("0x08,0x01,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 5:
                        case 6:
                            dtcCodeString = String.format("0x08,0x02,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 7:
                        case 8:

                            dtcCodeString = String.format("0x08,0x03,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 9:
                            dtcCodeString = String.format("0x08,0x04,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 10:
                        case 11:
                            dtcCodeString = String.format("0x08,0x05,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 12:
                            dtcCodeString = String.format("0x08,0x06,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;
                        case 13:
                            dtcCodeString = String.format("0x08,0x06,0x00,0x%02X,0x%02X,0x%02X",
                                    datArr.get(2 + 3 * cnt),
                                    datArr.get(3 + 3 * cnt),
                                    datArr.get(4 + 3 * cnt) & 0x0f
                            );
                            break;

                        default:
                            break;
                    }
                    DTC_File dtc_file = new DTC_File();
                    // Any exception from searchDTC is caught and printed here, not only encoding
                    // errors.
                    try {
                        dtc_file = DataBaseBin.searchDTC(dtcCodeString);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (dtc_file.isSearch()) {
                        dtc_STD.setID(dtc_file.getDtcID());
                        dtc_STD.setDescription(dtc_file.getDtcDescription());
                    } else {
                        // The fallback id keeps the masked nibble after a dash, so record
                        // 0x12,0x34,0xA7 becomes 1234-7.
                        dtc_STD.setID(String.format("%02X%02X-%X",
                                datArr.get(2 + 3 * cnt),
                                datArr.get(3 + 3 * cnt),
                                datArr.get(4 + 3 * cnt) & 0x0f
                        ));


                        dtc_STD.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
                    }


                    dtcList.add(dtc_STD);
                }
                newArrayList.add(dtcList);
            }
        }
        return newArrayList;
    }

    /**
     * Sends 0x14,0xFF,0x00 under code 2559 only when packType is 3; other types report false
     * without sending. Only a status of 1 counts as success. An InterruptedException propagates to
     * the caller instead of being caught as in the Nissan clear.
     */
    public static ClearDTC_DataType_STD clearDtc_Opel() throws CommTimeOut, InterruptedException {
        int sRet = 0;
        Frame frame = new Frame();

        if (CurrentData.packType == 3) {
            sRet = Commbox.sendReceive(2559, new DataArray("0x14,0xFF,0x00"), frame);
        } else {
            sRet = 0;
        }
        if (sRet == 1) {
            return new ClearDTC_DataType_STD(true);
        }
        return new ClearDTC_DataType_STD(false);
    }
}
