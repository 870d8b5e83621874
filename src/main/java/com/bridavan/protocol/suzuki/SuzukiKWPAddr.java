/*
 * Tries to open a KWP session with a Suzuki ECU by 5-baud address-code entry, first at ECU address
 * 1 and then at 17. For each candidate it sets the packet head, protocol, source address, port,
 * filter and timings, then calls addressCodeEnter. The first address that returns 1 sets
 * CurrentData.packType, is added to the ECU list and gets a keep-alive link, and the loop stops
 * there. A failed setup step or a -1 from entry returns -1 at once, and readDTC hands off to the
 * Suzuki DTC reader.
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

public class SuzukiKWPAddr extends KWP
{
    public SuzukiKWPAddr()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        // ecuIdx picks the candidate: 0 gives address 1, any other value gives 17, and the loop
        // ends after two passes.
        int ecuIdx = 0;
        int result = 0;
        Frame receiveFrame = new Frame();
        short ecuAddress;

        do
        {
            // The whole setup runs again on each pass, with the source address switched to the
            // current candidate.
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
            sourceAddr(ecuAddress);

            //设置Commbox通讯端口
            if (!CommboxControl.setCommPort(0, 2, 50441))
                return -1;

            //置假DLC
            if (!CommboxControl.setTimeoutFilter())
                return -1;

            //设置超时时间
            if (!CommboxControl.setCommTime(2, 5, 80, 5))
                return -1;
            Commbox.setTimeOut(3);
            Thread.sleep(300L);

            // 5BPS地址码
            result = CommboxControl.addressCodeEnter(ecuAddress, 25, 1610678786, 5, receiveFrame);
            // A -1 ends the scan without trying address 17; a 0 or any other value falls through
            // to ecuIdx++ and the next address.
            if (-1 == result)
                return result;

            if (1 == result)
            {//车系判断
                // packType 29 records that address 1 answered, 30 that address 17 did.
                if (ecuIdx == 0) // 第一个循环
                    CurrentData.packType = 29;
                else
                    CurrentData.packType = 30;

                //添加ECU到列表
                CurrentData.addECUlist(ecuAddress);

                // 保持通讯
                DataArray da = new DataArray("0x3E");
                // On a keep-alive failure this returns -1, but the ECU has already been added to
                // the list.
                if (!CommboxControl.keepCommLink(2560, 800, da))
                    return -1;

                // 控制键
                if (!CommboxControl.controlCommLink(255))
                    return -1;

                // Once address 1 answers, address 17 is never tried.
                break;
            }
            ecuIdx++;
        } while (ecuIdx < 2);

        // If neither address answered, this is whatever the second addressCodeEnter call returned.
        return result;
    }

    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
        return DiagnosticTroubleCode_Suzuki.readDtc_Suzuki(ecuAddr);
    }
}
