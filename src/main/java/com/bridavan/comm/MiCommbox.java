/*
 * Sends one command frame to the adapter through the shared connector and waits for the reply. A
 * short-lived background thread finds the reply by polling the receive buffer every 20 ms for a
 * packet with an 0xAA header, a length byte and an XOR checksum. The caller and that thread share
 * only the isReceiveData, isTimeout and receviveData fields: the thread sets one flag, and the
 * caller sleeps until it sees either. Each call makes at most three send attempts and moves on
 * only after a timeout. A reply to command 0x6104 is split into length-prefixed sub-frames for the
 * current protocol's unpack; any other reply is returned as one block.
 */
package com.bridavan.comm;

import com.bridavan.connect.type.Connector;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;

public class MiCommbox extends BaseCommbox {
    private static final String TAG = "MiCommbox";
    private static final int DEFAULT_SLEEP_TIME = 4;

    public MiCommbox(Connector con) {
        super(con);
    }

    /**
     * Uses a four-second reply timeout, since the reader thread compares elapsed milliseconds
     * against timeOut * 1000.
     */
    @Override
    public synchronized boolean sendReceiveFrame(Frame sendFrame, Frame receiveFrame) throws CommTimeOut {
        return sendReceiveFrame(sendFrame, receiveFrame, DEFAULT_SLEEP_TIME);
    }

    @Override
    public synchronized boolean sendReceiveFrame(Frame sendFrame, Frame receiveFrame, int timeOut) throws CommTimeOut {

        if (connector == null || !connector.isConnect())
            return false;
        // Raised for the duration of the exchange and lowered once the wait loop ends, whether the
        // reply arrived or timed out.
        CurrentData.isSendReceive = true;
        OBDUIManager.setCarpath("floatingUpdate");

        DataArray sendData = new DataArray();
        int commandCode = 0;
        for (int i = 0; i < sendFrame.count(); i++) {
            sendData.add(sendFrame.get(i));
            // Recomputed for each byte, so after the loop it holds the first two bytes as a
            // big-endian code: 0x61 then 0x04 gives 0x6104.
            commandCode = (sendData.get(0) << 8) + sendData.get(1);
        }
        for (int index = 0; index < 3; ++index) {
            if (!connector.isCommunic())
                DebugInfo.infoLog(TAG, "Communic Fail");
            // Both flags are reset and the receive buffer emptied before each attempt, so neither
            // a flag left by the previous attempt nor its leftover bytes can end this wait early.
            isReceiveData = false;
            isTimeout = false;
            connector.clearBuffer();

            byte[] tmp = new byte[1024];

            // 封包
            int n = pack(sendData, tmp);
            // pack writes the framed command into tmp and returns its length n, so only the first
            // n bytes are logged and written.
            DebugInfo.infoLog(TAG, "sendReceiveFrame===>" + new DataArray(tmp, n).binaryToCommand());

            // 发送指令
            connector.write(tmp, n);
            long startTime = System.currentTimeMillis();
            // A new reader thread is started for every attempt, with timeOut given in seconds.
            new RecevieThread(startTime, timeOut).start();
            // Polls every 20 ms; an interrupt is only logged, so the wait goes on until the reader
            // sets one of the flags.
            while (!isReceiveData && !isTimeout) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            CurrentData.isSendReceive = false;
            OBDUIManager.setCarpath("floatingUpdate");

            // A timed-out attempt falls through to the next iteration, which clears the buffer and
            // sends the same packet again.
            if (!isReceiveData) {
                if (index == 3) {
                    throw new CommTimeOut("");
                }
            } else {
                // Byte 2 of the validated packet is the payload length, and the payload starts at
                // byte 3; for AA 01 03 d1 d2 d3 cs this copies d1 d2 d3.
                short len = receviveData.get(2);
                if (len < 0)
                    return false;
                byte[] data = new byte[len];

                for (int i = 0; i < len; i++) {
                    data[i] = (byte) receviveData.get(3 + i);
                }

                if (commandCode == 0x6104) {
                    if (data.length == 0)
                        return false;

                    if ((data.length == 2) && (data[0] == (byte) 0xFF) && (data[1] == (byte) 0xFF))
                        return false;

                    // In this payload, data[0] is the number of sub-frames, and each sub-frame is
                    // preceded by a two-byte big-endian length. For 02 00 02 a b 00 01 c the loop
                    // reads length 2 at offset 1 and takes a b from offset 3. It then reads length
                    // 1 at offset 5 and takes c from offset 7, ending at 8.
                    int offset = 1;
                    for (int i = 0; i < data[0]; i++) { // 读取返回的长度
                        // A truncated length header, a zero length or a length running past the
                        // payload rejects the whole reply, though frames already added stay in
                        // receiveFrame.
                        if (offset + 2 > data.length)
                            return false;
                        int dataLen = (data[offset++] & 0xFF) << 8;
                        dataLen += data[offset++] & 0xFF;
                        if (dataLen == 0)
                            return false;
                        if (dataLen > data.length - offset)
                            return false;

                        if (receiveFrame != null) {
                            receiveFrame.add(new DataArray(data, offset, dataLen));
                            offset = offset + dataLen;
                        }
                    }
                    // Once all sub-frames are collected, receiveFrame is handed to the current
                    // protocol's unpack when a protocol is set.
                    if (Commbox.getCurrentProtocol() != null)
                        Commbox.getCurrentProtocol().unpack(receiveFrame);
                    return true;
                } else {
                    if (receiveFrame != null) {
                        receiveFrame.add(new DataArray(data, len));
                    }
                    return true;
                }
            }
        }
        // Reached only after every attempt timed out.
        return false;
    }

    /**
     * Reader for a single attempt: it stops after either storing a valid packet or timing out, and
     * it keeps no state besides its start time and limit.
     */
    class RecevieThread extends Thread {
        private long startTime;
        private int timeOut;

        public RecevieThread(long startTime, int timeOut) {
            this.startTime = startTime;
            this.timeOut = timeOut;
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                byte[] buff = connector.getReceiveBuff();
                int bufferLen = connector.getReceiveBufferLen();
                String temBuff = "";
                for (int i = 0; i < bufferLen; i++)
                    temBuff += String.format("%02x", buff[i]);
                // The deadline is checked before validation, so a packet that completes on the
                // same pass as the deadline is discarded.
                if ((System.currentTimeMillis() - startTime) >= timeOut * 1000) {
                    isReceiveData = false;
                    isTimeout = true;
                    DebugInfo.infoLog(TAG, "BT4.0: Commbox Time Out:" + timeOut + "s");
                    connector.clearBuffer();
                    break;
                }
                //校验带返回码的返回包
                byte xor = 0;
                for (int i = 0; i < bufferLen - 1; i++) {
                    xor ^= buff[i];
                }
                if (bufferLen > 0) {
                    DebugInfo.infoLog(TAG, "Buffer[0]=0xAA:  "
                            + (buff[0] == (byte) 0xAA) + "  xor:  "
                            + (xor == buff[bufferLen - 1]) + "  length:  "
                            + (buff[2] == (bufferLen - 4)) + "  buffer[0] = "
                            + buff[0]);
                    DebugInfo.infoLog(
                            TAG,
                            String.format(
                                    "Data:%s APP校验： %02x  返回校验： %02x   长度  ：%d   == %d ",
                                    new DataArray(buff, bufferLen)
                                            .binaryToCommand(), xor,
                                    buff[bufferLen - 1], buff[2],
                                    (bufferLen - 4)));
                }
                // Four bytes are framing: the 0xAA header, the byte after it, the length byte and
                // the checksum. A 7-byte packet must therefore carry 3 in byte 2.
                if (bufferLen >= 4
                        && buff[0] == (byte) 0xAA
                        && xor == buff[bufferLen - 1]
                        && buff[2] == (bufferLen - 4)) {
                    DebugInfo.infoLog(TAG, "BT4.0: " + temBuff);
                    // Stored before the flag is raised, because the caller reads receviveData as
                    // soon as it sees isReceiveData.
                    receviveData = new DataArray(buff, bufferLen);
                    isReceiveData = true;
                    isTimeout = false;
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
