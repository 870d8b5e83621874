/*
 * Opens a Toyota KWP session at 10416 baud by fast initialisation, trying source address 16 and
 * then 19, each with target 240. Each pass configures the packet head 16, 241, protocol 1, port,
 * filter, addresses, baud rate and timings. It then makes up to two init attempts with low/high
 * delays of 36/14, and one more with 25/25 if the result is still 0. An init only counts when the
 * reply has 0xC1 at index 3. On success it records packType 13 or 14 and ECU 16 or 19, then tries
 * two DTC requests in an order set by the source address, and the first answered one is kept
 * alive.
 */
package com.bridavan.protocol.toyota;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.toyota.DiagnosticTroubleCode_Toyota;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ToyotaKWP10400 extends KWP
{
    public ToyotaKWP10400()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        int result = 0;

        // 两个源地址循环
        for (int i = 0; i < 2; i++)
        {
            // Fresh frames on each pass keep replies and requests from the source-16 pass out of
            // the source-19 pass.
            Frame receiveFrame = new Frame();
            Frame sendFrame = new Frame();

            // 设置接收包头
            protocolWithPacketHead((short) 16, (short) 241);

            // 设置通讯协议
            if (!CommboxControl.setProtocol((short) 1, true))
                return -1;

            // 设置Commbox通讯端口
            if (!CommboxControl.setCommPort(0, 2, 50441))
                return -1;

            // 置假DLC
            if (!CommboxControl.setTimeoutFilter())
                return -1;

            // The addresses are set on Commbox.getCurrentProtocol() cast to KWP, not on this, so
            // the current protocol must be a KWP instance.
            if (i == 0)
                ((KWP) Commbox.getCurrentProtocol()).sourceAddr((short) 16);
            else
                ((KWP) Commbox.getCurrentProtocol()).sourceAddr((short) 19);

            ((KWP) Commbox.getCurrentProtocol()).targetAddr((short) 240);

            // The baud rate is set after the addresses and before the timings.
            if (!CommboxControl.setBaudRate(10416, (short) 0, (short) 8))
                return -1;

            // 设置超时时间
            if (!CommboxControl.setCommTime(2, 20, 200, 40))
                return -1;

            Commbox.setTimeOut(4); // 默认超时时间

            // BC码确认
            for (int j = 0; j < 2; j++)
            {
                // Before each batch the line is held high with a delay of 800, outside the batch.
                CommboxControl.setCommLevel((short) 255);
                CommboxControl.setCommDelay((short) 800);

                // The batch drives the line low for 36 and high for 14, then sends 0x81. Only
                // endBatch's return value is used.
                CommboxControl.beginBatch();
                CommboxControl.setCommLevel((short) 0); // 设置通讯电平,低=0
                CommboxControl.setCommDelay((short) 36);// 设置通讯超时
                CommboxControl.setCommLevel((short) 255);// 设置通讯电平,高=0xFF
                CommboxControl.setCommDelay((short) 14);// 设置通讯超时
                Commbox.sendReceive(2559, new DataArray("0x81"), receiveFrame);
                result = CommboxControl.endBatch(receiveFrame);

                if (result == -1)
                    return result;

                if (1 == result)
                {
                    // When endBatch returns 1, the code expects receiveFrame to hold at least one
                    // reply.
                    DataArray rec = receiveFrame.get(0);
                    // For example, a five-byte reply with 0xC1 at index 3 keeps result 1. A
                    // three-byte reply, or one with another value at index 3, gives 0.
                    if (rec.length() > 3 && 0xC1 == rec.get(3))
                        result = 1;
                    else
                        result = 0;
                    // The loop breaks whenever endBatch returns 1, so a reply lacking 0xC1 ends
                    // the 36/14 attempts and leads to the 25/25 attempt.
                    break;
                }
            }

            // This single 25/25 attempt runs when both 36/14 attempts returned 0 or a reply lacked
            // 0xC1. A value other than 0, 1 or -1 skips it and the DTC probe both.
            if (0 == result)
            {
                // BC码确认
                CommboxControl.setCommLevel((short) 255);
                CommboxControl.setCommDelay((short) 800);

                CommboxControl.beginBatch();
                CommboxControl.setCommLevel((short) 0); // 设置通讯电平,低=0
                CommboxControl.setCommDelay((short) 25);// 设置通讯超时
                CommboxControl.setCommLevel((short) 255);// 设置通讯电平,高=0xFF
                CommboxControl.setCommDelay((short) 25);// 设置通讯超时
                Commbox.sendReceive(2559, new DataArray("0x81"), receiveFrame);
                result = CommboxControl.endBatch(receiveFrame);

                if (result == -1)
                    return result;

                if (1 == result)
                {
                    DataArray rec = receiveFrame.get(0);
                    if (rec.length() > 3 && 0xC1 == rec.get(3))
                        result = 1;
                    else
                        result = 0;
                }
            }

            // Any result except 1 moves on to the next source address.
            if (1 == result)
            {
                // 预测读取DTC代码
                switch (i)
                {
                // Source 16 sets packType 13 and tries 0x21,0x00 first; source 19 sets packType 14
                // and tries 0x01,0x00 first.
                case 0:
                    // 车系判断
                    CurrentData.packType = 13;

                    // 添加ECU到列表
                    CurrentData.addECUlist((short) 16);

                    sendFrame.add("0x21,0x00");
                    sendFrame.add("0x01,0x00");
                    break;

                case 1:
                    // 车系判断
                    CurrentData.packType = 14;

                    // 添加ECU到列表
                    CurrentData.addECUlist((short) 19);

                    sendFrame.add("0x01,0x00");
                    sendFrame.add("0x21,0x00");
                    break;

                default:
                    break;
                }

                for (int k = 0; k < sendFrame.count(); k++)
                {
                    // receiveFrame is reused here, replacing the init reply.
                    result = Commbox.sendReceive(2559, sendFrame.get(k), receiveFrame);
                    if (result == -1)
                        return result;
                    // The answered request becomes the keep-alive message, sent with the values
                    // 2557 and 900.
                    if (1 == result)
                    {
                        // 保持通讯
                        if (!CommboxControl.keepCommLink(2557, 900, sendFrame.get(k)))
                            return -1;

                        // 控制键
                        if (!CommboxControl.controlCommLink(255))
                            return -1;

                        return result;
                    }
                }

                // The method returns here whether or not a request was answered, so source 19 is
                // never tried after source 16 passes init.
                return result;
            }
        } // 两个源地址循环

        // This is reached only when neither source got through init, and it returns the last init
        // result.
        return result;
    }

    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {
        return DiagnosticTroubleCode_Toyota.readDtc(ecuAddr);
    }

}
