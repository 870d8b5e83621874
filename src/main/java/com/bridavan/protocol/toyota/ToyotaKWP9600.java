/*
 * Opens a Toyota KWP session at 9600 baud by fast initialisation, trying source address 16 and
 * then 19, each with target 241. Each pass configures the packet head 16, 241, protocol 1, port,
 * filter, addresses, baud rate and timings. It then makes up to two init attempts with low/high
 * delays of 36/14, and one more with 25/25 if the result is still 0. An init only counts when the
 * reply has 0xC1 at index 3. On success it records packType 11 or 12 and ECU 16 or 19, then tries
 * two DTC requests in a source-specific order, and the first answered one is kept alive.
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

public class ToyotaKWP9600 extends KWP
{
    public ToyotaKWP9600()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        int result = 0;

        // 两个源地址循环
        for (int i = 0; i < 2; i++)
        {
            // Fresh frames on each pass keep the source-16 replies and requests out of the
            // source-19 pass.
            Frame receiveFrame = new Frame();
            Frame sendFrame = new Frame();

            // 设置接收包头
            protocolWithPacketHead((short) 16, (short) 241);

            // 设置通讯协议
            if (!CommboxControl.setProtocol((short) 1, true))
                return result;

            // 设置Commbox通讯端口
            if (!CommboxControl.setCommPort(0, 2, 50441))
                return result;

            // 置假DLC
            if (!CommboxControl.setTimeoutFilter())
                return result;

            // The addresses are set on this instance directly, and both passes use target 241.
            if (i == 0)
            {
                sourceAddr((short) 16);
                targetAddr((short) 241);
            } else
            {
                sourceAddr((short) 19);
                targetAddr((short) 241);
            }

            // The baud rate is 9600 here, set after the addresses and before the timings 2, 5,
            // 200, 60.
            if (!CommboxControl.setBaudRate(9600, (short) 0, (short) 8))
                return result;

            // 设置超时时间
            if (!CommboxControl.setCommTime(2, 5, 200, 60))
                return result;

            // A failed setup step returns result rather than -1, which is 0 on the first pass and
            // the source-16 init result on the second.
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
                    // For example, a four-byte reply with 0xC1 at index 3 keeps result 1. A reply
                    // of three bytes or fewer gives 0.
                    if (rec.length() > 3 && 0xC1 == rec.get(3))
                        result = 1;
                    else
                        result = 0;
                    // The loop breaks on any endBatch result of 1, so a reply without 0xC1 still
                    // ends the 36/14 attempts.
                    break;
                }
            }

            // This single 25/25 attempt runs only when result is 0. A value other than 0, 1 or -1
            // skips both this and the DTC probe.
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
                // Source 16 sets packType 11 and tries 0x21,0x00 first; source 19 sets packType 12
                // and tries 0x01,0x00 first.
                case 0:
                    CurrentData.packType = 11;

                    // 添加ECU到列表
                    CurrentData.addECUlist((short) 16);

                    sendFrame.add("0x21,0x00");
                    sendFrame.add("0x01,0x00");
                    break;

                case 1:
                    // 车系判断
                    CurrentData.packType = 12;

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

                // The method returns here even when neither request was answered, so source 19 is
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
