/*
 * Opens an ISO session with a Toyota ECU by 5-baud address-code entry at address 51, then finds
 * out which DTC request the ECU answers. Setup covers the packet head 104, 106, 241, protocol 2,
 * port, filter and timings. Entry is tried at most twice. If it returns 1, the method sets
 * packType 10 and lists ECU 1, then sends 0x01,0x00 and 0x21,0x00 in turn. The first request that
 * returns 1 becomes the keep-alive message.
 */
package com.bridavan.protocol.toyota;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.toyota.DiagnosticTroubleCode_Toyota;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.ISO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ToyotaISO extends ISO
{

    public ToyotaISO()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        Frame receiveFrame = new Frame();
        Frame sendFrame;

        int result;

        short ecuAddress = 51;

        // 设置接收包头
        this.protocolWithPacketHead((short) 104, (short) 106, (short) 241);

        // 设置通讯协议
        if (!CommboxControl.setProtocol((short) 2, true))
            return -1;

        // 设置Commbox通讯端口
        if (!CommboxControl.setCommPort(9, 2, 50441))
            return -1;

        // 置假DLC
        if (!CommboxControl.setTimeoutFilter())
            return -1;

        // 设置超时时间
        if (!CommboxControl.setCommTime(2, 20, 100, 50))
            return -1;

        Commbox.setTimeOut(4);

        result = 0;
        // A retry happens only after a 0. For example, a first attempt of 0 followed by a second
        // of 1 goes on to the DTC probe, while a -1 on either attempt returns at once.
        for (int i = 0; i < 2; i++)
        {
            result = CommboxControl.addressCodeEnter(ecuAddress, 25, 1610678786, 5, receiveFrame);
            if (-1 == result)
                return result;
            if (0 != result)
                break;
        }

        // Only 1 leads on. The ECU is listed as 1 even though entry used address 51, and any other
        // nonzero value is returned unchanged.
        if (1 == result)
        {
            // 车系判断
            CurrentData.packType = 10;

            // 添加ECU到列表
            CurrentData.addECUlist((short) 1);

            // 预测读取DTC代码
            sendFrame = new Frame();
            sendFrame.add("0x01,0x00");// 无老化码
            sendFrame.add("0x21,0x00");// 有老化码
            for (int i = 0; i < sendFrame.count(); i++)
            {
                // receiveFrame is reused for both requests, and result is overwritten each time.
                result = Commbox.sendReceive(2559, sendFrame.get(i), receiveFrame);
                if (-1 == result)
                    return -1;
                // The keep-alive repeats the request that was just answered, with the values 2559
                // and 900.
                if (1 == result)
                {
                    // 保持通讯
                    if (!CommboxControl.keepCommLink(2559, 900, sendFrame.get(i)))
                        return -1;

                    // 控制键
                    if (!CommboxControl.controlCommLink(255))
                        return -1;

                    return result;
                }
            }
        }

        // If neither request returned 1, this is the second request's result, for example 0.
        return result;
    }

    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {
        return DiagnosticTroubleCode_Toyota.readDtc(ecuAddr);
    }
}
