/*
 * Packs a Frame of commands into one checksummed packet for the box, sends it over the Connector,
 * and splits the reply back into frames. sendReceiveFrame builds the packet and makes up to three
 * attempts, each calling sendReceive. sendReceive writes the bytes and then polls the connector
 * every 20 ms until a reply passes CheckReceiveBuff_OneFrame or the timeout passes. recBuffer and
 * recLen are shared by these two methods: the checker moves consumed packets out of recBuffer, and
 * sendReceive rebuilds it from the connector on every poll.
 */
package com.bridavan.comm;

import com.eldatro.config.OBDConfig;
import com.bridavan.connect.type.Connector;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.Protocol;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;

public class M2Commbox extends BaseCommbox {
    private static final String TAG = "M2Commbox";

    private byte[] recBuffer;
    private int recLen = 0;
    //包序列，自增加
    private int packetId = 0;

    public M2Commbox(Connector connector) {
        super(connector);
    }

    @Override
    public boolean sendReceiveFrame(Frame commandData, Frame receipt,
                                    int timeOut) throws CommTimeOut {
        DataArray datas = new DataArray();
        if (receipt != null)
            receipt.clear();
        int nbrOfCommand;
        DataArray dataOrdersLength = new DataArray();
        //命令代码
        int funcCode = 0;
        // funcCode comes from the first two values once the first command is added, so 0x61, 0x04
        // gives 0x6104. An empty frame leaves it at 0.
        for (int i = 0; i < commandData.count(); i++) {
            dataOrdersLength.add(commandData.get(i));
            funcCode = (dataOrdersLength.get(0) << 8) + (dataOrdersLength.get(1));
        }

        DataArray data = new DataArray();
        //第一位为Frame的Command的个数
        data.add((short)commandData.count());
        //按照协议重新格式化数据，增加两组长度信息
        for (short i = 0; i < commandData.count(); i++) {
            short dataLen = (short) commandData.get(i).length();
            data.add((short)(dataLen >> 8));//长度高字节
            data.add((short)(dataLen & 0xff));//长度低字节
            for (int j = 0; j < dataLen; j++) {
                data.add(commandData.get(i).get(j));
            }
        }

        //数据的长度
        nbrOfCommand = data.length();

        DataArray sdata = new DataArray();
        sdata.add((short) 0x55);
        sdata.add((short) 0xAA);
        sdata.add((short) ((packetId >> 8) & 0xff));//包序列高字节
        sdata.add((short) (packetId & 0xff));//包序列低字节

        sdata.add((short) ((nbrOfCommand >> 8) & 0xff));//命令长度高字节
        sdata.add((short) (nbrOfCommand & 0xff));//命名长度低字节

        // The payload length is followed by its bitwise complement; a length of 6 is sent as 00 06
        // FF F9.
        sdata.add((short) (((~nbrOfCommand) >> 8) & 0xff));//命令长度取反后的高字节
        sdata.add((short) ((~nbrOfCommand) & 0xff));//命令长度取反后的低字节
        for (int j = 0; j < nbrOfCommand; j++) {
            sdata.add(data.get(j));
        }
        //校验码计算，异或结果取低8位
        int length = sdata.length();
        short check = 0;
        for (int i = 0; i < length; i++) {
            check ^= sdata.get(i);
        }
        check &= 0xff;

        sdata.add(check);
        boolean sendRet = false;
        // 数据连续发送3次，如果没错误即退出
        for (int i = 0; i < 3; i++) {
            CurrentData.isSendReceive = true;
            OBDUIManager.setCarpath("floatingUpdate");
            sendRet = sendReceive(sdata, timeOut, datas);
            CurrentData.isSendReceive = false;
            OBDUIManager.setCarpath("floatingUpdate");

            packetId++;
            if (!sendRet) {
                if (!sendRet && i == 3) {
                    throw new CommTimeOut("Commbox Time Out:" + timeOut + "s");
                }
            } else
            // 发送接收成功即退出循环
            {
                int receiveLength = datas.length();
                if (receiveLength > 0 && receipt != null) {
                    // A reply shorter than 12 bytes is dropped and the packet is sent again.
                    if (receiveLength < 12)
                        continue;
                    // In the reply, byte 8 holds the frame count and the frames start at byte 9,
                    // each with a two-byte length in front.
                    int currentPos = 9;
                    //需要取得的frame的数量
                    int numberOfFrame = datas.get(8);
                    for (int j = 0; j < numberOfFrame; j++) {
                        // Parsing stops at the first frame that would run past the last byte (the
                        // checksum); frames already parsed are kept.
                        if (currentPos + 2 + ((datas.get(currentPos) << 8) + (datas
                                .get(currentPos + 1))) > receiveLength - 1)
                            break;
                        DataArray singleFrame = new DataArray();
                        int singleFrameLength = ((datas.get(currentPos) << 8) + (datas
                                .get(currentPos + 1)));
                        for (int k = 0; k < singleFrameLength; k++) {
                            singleFrame.add(datas.get(currentPos + 2 + k));
                        }
                        receipt.add(singleFrame);
                        currentPos = currentPos + 2 + singleFrameLength;
                    }
                    // Replies to command 0x6104 are also handed to the current protocol's unpack.
                    if (funcCode == 0x6104) {
                        Protocol protocol = Commbox.getCurrentProtocol();
                        if (protocol != null)
                            protocol.unpack(receipt);
                    }
                }
                // Returns true on any successful exchange, even when receipt is null or the reply
                // is empty.
                return true;
            }
        }
        return sendRet;
    }

    @Override
    public synchronized boolean sendReceiveFrame(Frame senddata, Frame revdata) throws CommTimeOut {
        return sendReceiveFrame(senddata, revdata, 8);
    }

    // 不分帧接收数据
    private synchronized boolean sendReceive(DataArray data, int timeOut, DataArray outDatas) {
        long curTime;
        byte[] dataBuffer = new byte[data.length()];
        for (int i = 0; i < data.length(); i++) {
            dataBuffer[i] = (byte) data.get(i);
        }
        DebugInfo.infoLog(TAG, "Send Data:" + new DataArray(dataBuffer, dataBuffer.length).binaryToCommand());
        // 将数据打入到通信模块
        if (!connector.write(dataBuffer, dataBuffer.length))// 发送数据
        {
            try {
                if (DebugInfo.isDebug())
                    System.out.println("+++++++++Send data error+++++++++++++");
                OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 等待接收数据
        curTime = System.currentTimeMillis();
        while (true) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Whole seconds are compared: with timeOut 8, the method gives up once 9 s have
            // passed.
            if ((System.currentTimeMillis() - curTime) / 1000 > timeOut) {// 判断是否超时
                isReceiveData = false;
                DebugInfo.infoLog(TAG, "BT3.0: Commbox Time Out:" + timeOut
                        + "s");
                connector.clearBuffer();
                return false;
            }
            // 检查接受数据缓冲区中的数据
            recLen = 0;
            byte[] reDatas = connector.getReceiveBuff();
            recLen = connector.getReceiveBufferLen();
            // Limits the reported length to between 0 and the size of the connector's buffer
            // before copying.
            if (reDatas == null || recLen < 0) {
                recLen = 0;
            } else if (recLen > reDatas.length) {
                recLen = reDatas.length;
            }
            recBuffer = new byte[Math.max(1024, recLen)];
            if (recLen > 0) {
                System.arraycopy(reDatas, 0, recBuffer, 0, recLen);
            }
            int flag1 = 0;
            int flag2 = 0;
            // A 14-byte packet is one 2-byte command at bytes 11–12. For 60 C8 or 60 C9, any
            // received bytes are taken as the answer without a header or checksum check.
            if ((dataBuffer.length == 0x0e && dataBuffer[11] == 0x60 && dataBuffer[12] == 0xC8)
                    || (dataBuffer.length == 0x0e && dataBuffer[11] == 0x60 && dataBuffer[12] == 0xC9)) {
                //需要应答
                if (recLen > 0) {
                    outDatas.add(recBuffer, recLen);// 取出数据并返回
                    connector.clearBuffer();
                    return true;
                }
            } else {
                // Type 1 checks for a valid packet and removes it. For 60 C8 and 60 C9 that alone
                // is success; for other commands the next packet in the buffer is checked as type
                // 2.
                flag1 = CheckReceiveBuff_OneFrame((byte) 1);// 查询是否收到正确的数据
                if (flag1 == 1) {
                    if ((data.get(11) == 0x60 && data.get(12) == 0xC8)
                            || (data.get(11) == 0x60 && data.get(12) == 0xC9)) {
                        connector.clearBuffer();
                        return true;
                    } else
                        flag2 = CheckReceiveBuff_OneFrame((byte) 2);// 查询是否收到错误信息
                }
            }
            if (((data.get(11) == 0x60 && data.get(12) == 0xC8) || (data
                    .get(11) == 0x60 && data.get(12) == 0xC9))
                    && flag1 == 1) {
                connector.clearBuffer();
                return true;
            }
            // The first packet has already been removed, so outDatas gets the bytes from the
            // second packet onward; this is what sendReceiveFrame parses.
            if (flag2 == 1) {
                outDatas.add(recBuffer, recLen);// 取出数据并返回
                connector.clearBuffer();
                return true;
            }
            // A result of 2 is the box's error packet. Any other result keeps polling, and since
            // recBuffer is refilled from the connector, a packet removed earlier is seen again.
            if (flag2 == 2) {
                DebugInfo.infoLog(TAG, "ECU没有收到数据");
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connector.clearBuffer();
                return false;
            }
        }
    }

    // 检查是正确消息还是错误消息(1:正确消息，2:错误消息,0:未收到数据)
    private int CheckReceiveBuff_OneFrame(byte type) {
        // Returns 0 while a packet is incomplete or not found, so the caller keeps polling.
        if (recLen < 2)
            return 0;
        int k = 0;
        int k_AA = 0;
        //寻找包头位置，AA 55
        for (k = 0; k < recLen; k++) {
            if ((recBuffer[k] & 0xff) == 0xAA) {
                if (k + 1 < recLen && (recBuffer[k + 1] & 0xff) == 0x55) {
                    k_AA = k;
                    break;
                }
            }
        }
        // 未找到包头
        if (k != 0 && k_AA == 0) {
            return 0;
        } else if (k != 0)// 跳过错误的数据头
        {
            // Moves the header to index 0 so that every later offset counts from the start of the
            // packet.
            for (int i = k_AA; i < recLen; i++) {
                recBuffer[i - k_AA] = recBuffer[i];
            }
            recLen -= k_AA;
            k = 0;
        }
        if (recLen < 6) {
            return 0;
        }
        if (((recBuffer[k + 0] & 0xff) == 0xAA)
                && ((recBuffer[k + 1] & 0xff) == 0x55)) {
            // A full packet is 8 header bytes, then the payload, then 1 checksum byte; for a
            // 6-byte payload that is 15 bytes.
            if (recLen < 9 + ((recBuffer[k + 4] & 0xff) * 256 + (recBuffer[k + 5] & 0xff)))
                return 0;
            // 判断校验码是否正确
            short check = 0;
            check = (short) (recBuffer[k + 0] & 0xff);
            // XORs bytes 0 through 7+length and compares the result with the checksum byte at
            // offset 8+length.
            for (int i = 1; i < 8 + ((recBuffer[k + 4] & 0xff) * 256 + (recBuffer[k + 5] & 0xff)); i++) {
                check ^= (recBuffer[k + i] & 0xff);
            }
            check &= 0xff;
            if (check != (recBuffer[8 + ((recBuffer[k + 4] & 0xff) * 256 + (recBuffer[k + 5] & 0xff))] & 0xff)) {
                return 0;
            }
            // 将正确的数据从缓冲区清除并返回 ；错误消息不清除，在下次接收数据时作为标记；
            if (type == 1) {
                // Type 1 removes this packet from recBuffer so that the next check sees whatever
                // follows it.
                int endPointer = 9 + ((recBuffer[k + 4] & 0xff) * 256 + (recBuffer[k + 5] & 0xff));
                if (endPointer == recLen) {
                    recBuffer = new byte[1024];
                    recLen = 0;
                } else {
                    for (int i = endPointer; i < recLen; i++) {
                        recBuffer[i - endPointer] = recBuffer[i];
                    }
                    recLen -= endPointer;
                }
                return 1;
            } else {
                // Type 2 leaves the packet in place. A payload starting 01 FF FF is the error
                // marker and returns 2; any other valid packet returns 1.
                if ((recBuffer[k + 8] & 0xff) == 0x01
                        && (recBuffer[k + 9] & 0xff) == 0xFF
                        && (recBuffer[k + 10] & 0xff) == 0xFF) {
                    return 2;
                } else {
                    return 1;
                }
            }

        } else
            return 0;
    }
}
