/*
 * Opens a Toyota CAN session and finds ECUs by sending one 0x21,0x00 request and scanning every
 * reply. It sets CAN type 0, protocol 7, the baud rate, monitored ID 2015, port, ID filter and
 * timings. A reply of at least six bytes with 0x61 at index 4 adds its byte at index 2 to the ECU
 * list. It returns -1 on a setup or send failure, 0 when the request returns 1 with no replies or
 * when the ECU list is still empty after the scan.
 */
package com.bridavan.protocol.toyota;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.toyota.DiagnosticTroubleCode_Toyota;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CANSTD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ToyotaCan extends CANSTD
{

    public ToyotaCan()
    {
    }

    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        DataArray sendData = new DataArray();
        Frame receiveFrame = new Frame();

        Commbox.setTimeOut(3);

        this.setCanType(0);

        // 设置通讯协议
        if (!CommboxControl.setProtocol((short) 7, true))
        {
            // Only a protocol failure puts the box into boot mode before returning -1; the other
            // setup failures return -1 directly.
            CommboxControl.setBoxToBoot();
            return -1;
        }
        // 设置波特率
        if (!CommboxControl.setBaudRate(17040146, (short) 0, (short) 8))
            return -1;
        // 设置模块监视的ID
        this.setCanBusId(2015);

        // 设置Commbox通讯端口
        if (!CommboxControl.setCommPort(3, 1, 35840))
            return -1;
        // 设置ID过滤器

        if (!CommboxControl.setCanFilterId(1792, 1792, 129))
            return -1;

        // 设置超时时间
        if (!CommboxControl.setCommTime(0, 10, 900, 120))
            return -1;

        Thread.sleep(300L);
        
        // 未找到ECU时默认返回-1
        int result = -1;
        // If sendReceive returns a value other than -1 or 1, result keeps its initial -1 and that
        // is what the method returns.
        int sendResult = Commbox.sendReceive(2068, new DataArray("0x21,0x00"), receiveFrame);
        if (-1 == sendResult)
            return -1;
        if (1 == sendResult)
        { // 车系判断
            
            // packType is set to 15 as soon as the request returns 1, before any reply is checked.
            CurrentData.packType = 15;

            if (!receiveFrame.isEmpty())
            {
                for (int i = 0; i < receiveFrame.count(); i++)
                {
                    sendData = receiveFrame.get(i);
                    // Skipping replies shorter than six bytes keeps get(4) and get(2) within
                    // range.
                    if (sendData.length() < 6)
                        continue;
                    // For example, a reply with 0x61 at index 4 and 0x10 at index 2 adds 0x10 to
                    // the list and sets result to 1.
                    if (0x61 == sendData.get(4))
                    {
                        // 添加ECU到列表
                        CurrentData.addECUlist(sendData.get(2));
                        result = sendResult;
                    }
                }
                
                // getECUcount counts the whole shared list, not only the entries added by this
                // scan.
                if (CurrentData.getECUcount() == 0)
                	return 0;
            } else
                result = 0;
        }
        return result;
    }

    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {
        return DiagnosticTroubleCode_Toyota.readDtc(ecuAddr);
    }
}
