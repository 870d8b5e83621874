/*
 * Queries an OBD module for readiness-monitor support and status through Commbox.
 * readinessIsSupport sets the module's diagnostic filter, sends two probe requests and turns the
 * replies into up to two support entries. readinessResult sends one request whose second byte is
 * built from moduleNo, unpacks the reply bytes into a 12-entry state array and copies it into a
 * result object, filling empty item names from DataBaseBin. The value 255 from the probe and a
 * null array from the unpacking mark a failure, and both public methods then return null.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ReadinessResult_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessState_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessSupport_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;

//就绪性测试
public class ReadinessTest_STD {
    /**
     * 就绪性测试 .
     */

    private short readinessSysID(short moduleNo)
            throws InterruptedException, CommTimeOut {
        // Returns 255 when the filter is rejected or either send returns -1; otherwise a bitmask 0
        // to 3 of which requests got a reply starting with 0x41.
        Frame result = new Frame();
        int ret;
        short state = 0;
        if (!Commbox.getCurrentProtocol().setDiagFilter(moduleNo))
            return (255);

        ret = com.bridavan.comm.Commbox.sendReceive(0x1801, new DataArray(
                "0x01,0x01"), result);
        if (ret == -1)
            return (255);
        if ((ret == 1) && !result.isEmpty()
                && result.get(0).get(0) == 0x41) {
            state |= 0x01; // PID 0x01 有响应
        }

        ret = com.bridavan.comm.Commbox.sendReceive(0x1801, new DataArray(
                "0x01,0x41"), result);
        if (ret == -1)
            return (255);
        if ((ret == 1) && !result.isEmpty()
                && result.get(0).get(0) == 0x41) {
            state |= 0x02; // PID 0x41 有响应
        }
        return (state);
    }

    private short[] readinessPID(short moduleNo) throws InterruptedException, CommTimeOut {
        Frame result = new Frame();
        int ret;
        short state[] = new short[12];
        String cmd;

        // Uses the low byte of moduleNo, e.g. moduleNo 1 gives "0x01,0x01".
        cmd = String.format("0x01,0x%02X", (short) (moduleNo & 0xFF));
        ret = com.bridavan.comm.Commbox.sendReceive(0x18FF, new DataArray(cmd), result);
        if (ret == -1)
            return (null);
        // Without a reply starting with 0x41 the array stays all zeros and is still returned.
        if ((ret == 1) && !result.isEmpty()) {
            DataArray data = result.get(0);
            if (data.get(0) == 0x41) {
                short d3, b, c;

                for (int i = 0; i < state.length; i++)
                    state[i] = 0;

                // Builds an 11-bit mask from the low three bits of byte 3 plus byte 4 shifted left
                // by 3; c does the same with bits 4 to 6 of byte 3 and byte 5.
                b = (short) (((data.get(3) & 0x07) >> 0) | (data
                        .get(4) << 3));
                c = (short) (((data.get(3) & 0x70) >> 4) | (data
                        .get(5) << 3));
                // Entry 0 is 4 when the top bit of byte 2 is set, otherwise 3.
                d3 = (short) (((data.get(2) & 0x80) == 0) ? 3 : 4);

                state[0] = d3;
                // Each of the 11 items is 0 when its b bit is clear, 1 when b is set and c clear,
                // and 2 when both are set.
                for (int i = 0; i < 11; i++) {
                    if (((b >> i) & 0x01) != 0)
                        if (((c >> i) & 0x01) == 0)
                            state[1 + i] = 1;
                        else
                            state[1 + i] = 2;
                    else
                        state[1 + i] = 0;
                }
            }
        }

        return (state);
    }

    //读就绪性项目支持状况
    public ReadinessSupport_DataType_STD readinessIsSupport(short moduleNo)
            throws InterruptedException, CommTimeOut {
        CurrentData.isStopSendReceive = false;
        short syssupport = readinessSysID(moduleNo);

        if (syssupport == 255) {
            return null;
        }

        ReadinessSupport_DataType_STD data = new ReadinessSupport_DataType_STD();

        // Maps the probe bitmask to entries: 0 marks no support, 1 or 2 add that single entry, and
        // 3 adds both.
        switch (syssupport) {
            case 0:
                data.setNoSupport();
                break;
            case 1:
                data.add(new ReadinessState_DataType_STD(1));
                break;
            case 2:
                data.add(new ReadinessState_DataType_STD(2));
                break;
            case 3:
                data.add(new ReadinessState_DataType_STD(1));
                data.add(new ReadinessState_DataType_STD(2));
                break;

            default:
                break;
        }

        return (data);
    }

    //读就绪性项目完成情况
    public ReadinessResult_DataType_STD readinessResult(short moduleNo)
            throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        CurrentData.isStopSendReceive = false;
        short readydata[] = readinessPID(moduleNo);

        if (null == readydata) {
            return (null);
        }
        ReadinessResult_DataType_STD state = new ReadinessResult_DataType_STD();

        // Only items with an empty name are looked up, using the index as the last byte, e.g. i 10
        // gives "...0x00,0x0A".
        for (int i = 0; i < 12; i++){
            // 当是未加载到数据向量表的数据流名称时，查询数据库。
            if (state.get(i).getItemName().length() == 0)
                state.get(i).setItemName(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x01,0x00,0x%02X",i)).dsName());
        }
        // Called after the names are filled, with the 12-entry array from readinessPID.
        state.setResult(readydata);

        return (state);
    }
}
