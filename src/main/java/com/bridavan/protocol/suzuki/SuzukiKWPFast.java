/*
 * Looks for a Suzuki ECU over KWP by fast initialisation, trying ECU address 1 and then 17 in the
 * same two-pass loop as the address-code variant. Each pass configures the packet head, protocol,
 * source address, port, a 10416 baud rate, filter and timings. It then runs one batch that drives
 * the line low for 25 and high for 25, sends 0x81, and switches timings. The result of endBatch
 * decides the outcome, and a 1 sets packType, lists the ECU and starts a keep-alive. The source
 * address goes through Commbox.getCurrentProtocol() cast to KWP, so the current protocol must be a
 * KWP instance.
 */
package com.bridavan.protocol.suzuki;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.suzuki.DiagnosticTroubleCode_Suzuki;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SuzukiKWPFast extends KWP
{
    public SuzukiKWPFast()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        int ecuIdx = 0;
        int result = 0;
        Frame receiveFrame = new Frame();
        short ecuAddress;

        do
        {
            if (ecuIdx == 0)
                ecuAddress = 1;
            else
                ecuAddress = 17;

            //设置接收包头
            protocolWithPacketHead((short) 1, (short) 241);

            //设置通讯协议
            if (!CommboxControl.setProtocol((short) 1, true))
                return -1;

            //设置源地址
            ((KWP) Commbox.getCurrentProtocol()).sourceAddr(ecuAddress);

            //设置Commbox通讯端口
            if (!CommboxControl.setCommPort(0, 2, 50441))
                return -1;

            // The baud rate is set after the port and before the filter and timings.
            if (!CommboxControl.setBaudRate(10416, (short) 0, (short) 8))
                return -1;

            // 置假DLC
            if (!CommboxControl.setTimeoutFilter())
                return -1;

            // 设置超时时间
            if (!CommboxControl.setCommTime(2, 5, 80, 5))
                return -1;
            Commbox.setTimeOut(3);
            Thread.sleep(300L);

            /** 快速 */
            CommboxControl.beginBatch();
            // Inside the batch the return value of sendReceive is ignored; the only outcome used
            // is the value endBatch returns into result.
            CommboxControl.setCommTime(2, 5, 80, 5);// 设置通讯头超时
            // The low-then-high level sequence, each held with a delay of 25, comes before the
            // 0x81 byte is sent.
            CommboxControl.setCommLevel((short) 0); // 设置通讯电平,低=0
            CommboxControl.setCommDelay((short) 25);// 设置通讯超时
            CommboxControl.setCommLevel((short) 255);// 设置通讯电平,高=0xFF
            CommboxControl.setCommDelay((short) 25);// 设置通讯超时
            Commbox.sendReceive(2559, new DataArray("0x81"), receiveFrame);
            // The timings change to 5, 55, 500, 500 after the 0x81 exchange, while still inside
            // the batch.
            CommboxControl.setCommTime(5, 55, 500, 500);
            result = CommboxControl.endBatch(receiveFrame);

            // Only 1 counts as found. Any other value moves on to the next address, and that
            // includes -1, because no separate abort check is made here.
            if (1 == result)
            { // 车系判断
                // packType 29 means address 1 answered, 30 means address 17 did.
                if (ecuIdx == 0) // 第一个循环
                    CurrentData.packType = 29;
                else
                    CurrentData.packType = 30;
                
                // 添加ECU到列表
                CurrentData.addECUlist(ecuAddress);

                // 保持通讯
                DataArray da = new DataArray("0x3E");
                if (!CommboxControl.keepCommLink(2560, 800, da))
                    return -1;

                // 控制键
                if (!CommboxControl.controlCommLink(255))
                    return -1;

                // After a hit the loop ends, so address 17 is only tried when address 1 gave no 1.
                break;
            }
            ecuIdx++;
        } while (ecuIdx < 2);

        // With no hit, this is the last endBatch result from the address 17 pass.
        return result;
    }

    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
        return DiagnosticTroubleCode_Suzuki.readDtc_Suzuki(ecuAddr);
    }

}
