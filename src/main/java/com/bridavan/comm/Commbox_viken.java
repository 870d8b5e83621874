/*
 * Sends diagnostic commands to an adapter over Bluetooth or Wi-Fi and collects the replies,
 * keeping its state in static fields shared by every caller. A command sent through
 * sendReceive(int, DataArray, Frame) is packed by the current protocol and given a 61 04 prefix
 * and a route byte. sendHongMiReceive or wifiSendCmd then wrap it in a 55 AA frame with sequence
 * number, length, inverted length and XOR checksum. btSendFrame or wifiSendFrame write that frame
 * and gather the reply bytes in ReceiveBuff, where CheckReceiveBuff_OneFrame removes a first frame
 * and checks a second, whose packets are split out and unpacked by the protocol. Bluetooth
 * exchanges run on a pool thread while btSendCmd polls the volatile result and isReceived flags.
 */
package com.bridavan.comm;

import android.util.Log;

import com.bridavan.comm.socket.ManagerBlueTooth;
import com.bridavan.comm.socket.ManagerWifi;
import com.bridavan.demo.Demo;
import com.bridavan.protocol.Current;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Commbox_viken {
    /**
     * Protocol that packs outgoing commands, unpacks replies and selects the timeout; being
     * static, one setting applies to every instance and thread. While it is null, sendReceive(int,
     * DataArray, Frame) returns DATA_ERROR and replies are not unpacked.
     */
    private static Current currentProtocol = null; // 当前使用的通讯协议
    /**
     * Written as two bytes at offsets 2 and 3 of each outgoing frame and incremented after every
     * attempt, retries included; only its low 16 bits reach the wire, so 0x12345 goes out as 23
     * 45.
     */
    private static int packetId = 0; // 数据序列号
    /**
     * Seconds to wait for a reply; 0 until setSendReceTimeout, setTimeOut or readADC assigns it,
     * and raised by 2 on each Bluetooth timeout retry.
     */
    private static int timeOut; // 通讯超时时间/s

    // 串口错误信息
    private static final int COMM_NOMAL = 0; // 正常
    /**
     * COMM_RECENODATA and DATA_ERROR share the value -1, so the literal -1 that wifiSendFrame and
     * btSendFrame return for an unanswered ECU is matched by the retry loops as COMM_RECENODATA.
     */
    private static final int COMM_RECENODATA = -1; // ECU无响应
    private static final int COMM_TIMEOUT = -2; // 接收超时
    private static final int COMM_SENDERROR = -3; // 发送数据错误
    private static final int COMM_RECEERROR = -4; // 接收数据错误
    private static final int COMM_RECELITTLE = -5; // 接收缓存过小
    private static final int DATA_ERROR = -1; // 数据为空异常

    // 串口参数
    public static final int PB_NONE = 0;
    public static final int PB_ODD = 1;
    public static final int PB_EVEN = 2;
    public static final int LEVEL_HIGH = 255;
    public static final int LEVEL_LOW = 0;
    public static final int LINK_RUN = 255;
    public static final int LINK_STOP = 0;

    // 第二帧命令执行结果
    public static final int STATUS_ACKOWNLEDGE = 1;
    public static final int STATUS_RECEIVED_DATA = 2;
    public static final int STATUS_ECU_NO_RESPONSE = 3;

    /**
     * Capacity of ReceiveBuff and of each per-read scratch array; AddBytes refuses any append that
     * would go past it.
     */
    private static final int MAX_RECEDATA_SIZE = 2048;
    /**
     * Reassembly buffer holding one unsigned byte per short; CheckReceiveBuff_OneFrame shifts
     * consumed bytes out of its front so a frame always starts at index 0 once found.
     */
    private static short[] ReceiveBuff = new short[MAX_RECEDATA_SIZE]; // 接收缓存
    /**
     * Count of valid bytes in ReceiveBuff; set to -1 when AddBytes reports overflow, which the
     * send routines turn into COMM_RECELITTLE or a failed wait.
     */
    private static int p_ReceiveBuff = 0; // 接收缓存的接收位置
    private static long LINKTIME = 0, LINKTIME_MARK = 0;
    /**
     * The send and receive helpers replace these with the current socket's streams on every call.
     */
    private static InputStream ips = null;
    private static OutputStream ops = null;

    public Commbox_viken() {
        super();
    }

    /**
     * Return code of the latest sendHongMiReceive run on the Bluetooth pool thread; reset to 1
     * before each exchange so btSendCmd can tell that the task has not stored a code yet.
     */
    private static volatile int result = 1; // 0是成功；1是超时
    /**
     * Shared between caller and pool thread: the task sets it from its result and btSendCmd polls
     * it. Setting it true from the caller ends btSendFrame's read loop and makes sendHongMiReceive
     * give up with DATA_ERROR.
     */
    private static volatile boolean isReceived = true; // true表示数据接收成功，false表示收取失败；初始化为true
    /**
     * Must be non-null before SendBaseBlueTooth, SendBaseWifi or ReceiveBaseBlueTooth will act;
     * sendReceive(Frame, Frame) creates them before each exchange.
     */
    private static DataOutputStream dos = null;
    private static DataInputStream dis = null;

    private String LogFilePath = null;


    /**
     * Writes the static stream fields, so constructing a second instance replaces the streams for
     * all users.
     */
    public Commbox_viken(InputStream ips, OutputStream ops) {
        this.ips = ips;
        this.ops = ops;
    }

    public static void initCurrentProtocol(Current newProtocol) {
        currentProtocol = newProtocol;
    }

    public static Current getCurrentProtocol() {
        return currentProtocol;
    }

    /**
     * Clears the protocol for every caller, after which sendReceive(int, DataArray, Frame) returns
     * DATA_ERROR until initCurrentProtocol runs again.
     */
    public void initProtocol() {
        currentProtocol = null;
    }

    /**
     * 方法名:sendHongMiReceive 功能: Wifi或者蓝牙发送接收, 参数 Frame sendFrame, Frame receiveFrame 返回值:
     * int 异常: IOException
     */
    public static int sendHongMiReceive(Frame sendFrame, Frame receiveFrame) throws IOException {
        // Builds one framed request from the packets of sendFrame, exchanges it up to three times
        // and splits the reply back into receiveFrame. Returns 0 on success or on an empty reply
        // and a negative code otherwise; btSendCmd runs it on a pool thread.
        DataArray recvData = new DataArray(); // 接收到的数据
        DataArray tmpFrame = new DataArray();
        int result = COMM_NOMAL;
        int cnt = 0;
        int i, j;

        // Clearing first means a failed exchange leaves receiveFrame empty rather than holding an
        // older reply.
        if (receiveFrame != null)
            receiveFrame.clear();

        DataArray data = new DataArray();

        // Payload layout: one packet-count byte, then per packet a big-endian two-byte length
        // followed by its bytes. One packet 60 C6 gives the five-byte payload 01 00 02 60 C6.
        data.add((short) sendFrame.count());
        for (i = 0; i < sendFrame.count(); i++) {

            // 取出发送帧的数据区的长度, 并添加到数据区
            j = (short) sendFrame.get(i).length();
            data.add((short) (j >> 8));
            data.add((short) (j & 0xFF));

            // 将发送帧的数据区填充进来
            for (int k = 0; k < j; k++)
                data.add(sendFrame.get(i).get(k));
        }

        int dataLen = data.length(); // 取出发送帧的数据区的长度
        if (DebugInfo.isDebug()) {
            System.out.println("发送的数据长度sendDataLen＝＝：" + dataLen);
            System.out.println("发送的数据：" + data.toString());
        }

        // Header: 55 AA, sequence number high and low, payload length high and low, then the
        // bitwise inverse of the length. A 5-byte payload with packetId 3 gives 55 AA 00 03 00 05
        // FF FA.
        tmpFrame.add((short) 0x55);
        tmpFrame.add((short) 0xAA);

        // 添加序列号
        tmpFrame.add((short) ((packetId >> 8) & 0xff));
        tmpFrame.add((short) (packetId & 0xff));

        tmpFrame.add((short) ((dataLen >> 8) & 0xFF));
        tmpFrame.add((short) ((dataLen) & 0xFF));
        tmpFrame.add((short) ((~dataLen >> 8) & 0xFF));
        tmpFrame.add((short) ((~dataLen) & 0xFF));
        for (i = 0; i < dataLen; i++) {
            tmpFrame.add(data.get(i));
        }

        // 获得校验和
        cnt = tmpFrame.length();
        int sum = 0;
        for (i = 0; i < cnt; i++) {
            sum = sum ^ (tmpFrame.get(i));
        }

        tmpFrame.add((short) (sum & 0xFF));

        // 重发机制
        for (i = 0; i < 3; i++) {

            CurrentData.isSendReceive = true;
            OBDUIManager.setCarpath("floatingUpdate");

            // 判断是否停止收发
            if (CurrentData.isStopSendReceive) {
                System.out.println("＝＝＝＝＝＝＝DATA_ERROR＝＝＝＝＝DATA_ERROR");
                return DATA_ERROR;
            }
            // The frame was built once before this loop, so every retry resends the same bytes
            // with the sequence number they were built with, even though packetId advances below.
            result = sendReceive(tmpFrame, timeOut, recvData);
            CurrentData.isSendReceive = false;
            OBDUIManager.setCarpath("floatingUpdate");

            // isReceived becomes true during this run when btSendCmd gives up waiting or starts a
            // newer command; the result is then discarded as DATA_ERROR.
            if (CurrentData.isStopSendReceive || isReceived)
                return DATA_ERROR;

            packetId++; // 序列号

            if (result == COMM_RECEERROR || result == COMM_SENDERROR) {
                // 读串口数据错误或者发送数据错误,直接退出
                return DATA_ERROR;
            } else if (result == COMM_RECENODATA) {
                // ECU无响应
                return COMM_NOMAL;
            } else if (result == COMM_TIMEOUT) {
                // 超时, 也许有的ECU比较慢, 延长超时时间后重发
                timeOut = timeOut + 2;
            } else if (result == COMM_RECELITTLE) {
                // 串口缓存错误
                return DATA_ERROR;
            } else if (result == COMM_NOMAL) {
                // 读到的数据帧数
                cnt = recvData.length();
                if ((cnt > 0) && (receiveFrame != null)) {
                    // 数据解包, 数据不足时重发
                    if (cnt >= 12) {
                        i = 9;
                        for (int k = 0; k < recvData.get(8); k++) {
                            j = (recvData.get(i) << 8) + recvData.get(i + 1);
                            if (i + 2 + j > cnt - 1)
                                break;

                            // 读取一包数据
                            DataArray d = new DataArray();
                            for (int l = 0; l < j; l++)
                                d.add(recvData.get(i + 2 + l));
                            receiveFrame.add(d);
                            i = i + 2 + j;
                        }
                        // With no protocol set, receiveFrame keeps the packets exactly as split
                        // above.
                        if (currentProtocol != null)
                            currentProtocol.unpack(receiveFrame);
                        return COMM_NOMAL;
                    }
                } else {
                    // 无数据,或者发送帧的路由不正确
                    return COMM_NOMAL;
                }

            }

        }

        return result;
    }

    // 发送并接收
    public static int sendReceive(int chl, DataArray cmd, Frame f) throws InterruptedException, CommTimeOut {
        // Demo mode skips the adapter: after a 150 ms pause, f receives the canned reply Demo
        // builds for this command.
        if (OBDUiActivity.isDemo) {
            Thread.sleep(150);
            if (CurrentData.isStopSendReceive)
                return 0;
            f.clear();
            Frame send = Demo.getDemoReceive(cmd.binaryToCommand());
            for (int i = 0; i < send.count(); i++)
                f.add(send.get(i));
            return 1;
        }

        try {
            OBDUiActivity.mFileManager.outWriter("###########enterMode:" + CurrentData.enterMode
                    + " ###########sendCMD:\n" + cmd.binaryToFile() + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Recomputing the timeout for each command drops any increase left by an earlier retry.
        setSendReceTimeout();

        // When none of the bits 0x100, 0x200 and 0x400 is set, 0x500 is added; the 0x300 and 0x500
        // tests are then always satisfied too. So 0x12 becomes 0x512 while 0x112 is left as it is.
        if ((chl & 0x400) != 0x400
                && (chl & 0x200) != 0x200
                && (chl & 0x100) != 0x100
                && (chl & 0x300) != 0x300
                && (chl & 0x500) != 0x500)
            chl = chl | 0x500;

        if (currentProtocol == null)
            return DATA_ERROR;

        // 把参数和协议打包传给s2506协议
        currentProtocol.setParameter(chl);
        Frame frame = currentProtocol.pack(cmd);
        f.clear();
        // 发送并接收数据
        return sendReceive(chl, frame, f);
    }

    /**
     * 将打包后的帧加上路由信息发送并接收
     */
    private static int sendReceive(int chl, Frame cmd, Frame f) throws InterruptedException, CommTimeOut {

        // Builds the routed request: 61 04, then each packed frame as a big-endian two-byte length
        // and its bytes, then the route byte. This whole buffer becomes the single packet that
        // sendReceive(Frame, Frame) frames and sends.
        DataArray da = new DataArray();
        da.add((short) 0x61);
        da.add((short) 0x04);

        // Same route default as the public overload: with bits 0x100, 0x200 and 0x400 all clear,
        // 0x500 is added.
        if ((chl & 0x400) == 0
                && (chl & 0x200) == 0
                && (chl & 0x100) == 0
                && (chl & 0x300) == 0
                && (chl & 0x500) == 0)
            chl = chl | 0x500;

        currentProtocol.setParameter(chl);
        f.clear();
        // 取出发送帧的条数

        for (int i = 0; i < cmd.count(); i++) {

            // 取出发送帧的数据区的长度, 并添加到数据区
            int j = (short) cmd.get(i).length();
            da.add((short) (j >> 8)); // 数据长度
            da.add((short) (j & 0xFF));

            // 将发送帧的数据区填充进来
            for (int k = 0; k < j; k++)
                da.add(cmd.get(i).get(k));
        }

        // 路由信息
        da.add((short) (chl & 0x00ff));
        // In batch mode the request is stored in CommboxControl's batch array instead of being
        // sent, and 1 is returned with f left empty.
        if (CommboxControl.getIsBatch()) // 批量执行命令
        {
            CommboxControl.getBatchArray().add(da);
            return 1;
        } else {
            // Maps the exchange to 1 when packets were unpacked into f, 0 when it succeeded
            // without packets, and -1 when it failed.
            if (sendReceive(new Frame(da), f)) {
                DebugInfo.debugLog("info", "Commbox.sendReceive(), Frame sendFrame, Frame receiveFrame2====" + f.count());
                if (f.count() == 0) {
                    return 0;
                } else
                    return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Runs one framed exchange over the link chosen by connectionFlag, "0" for Bluetooth and "1"
     * for Wi-Fi; with any other flag nothing is sent and false is returned. Bluetooth goes through
     * btSendCmd and may throw CommTimeOut, while Wi-Fi runs on the calling thread.
     */
    public static boolean sendReceive(Frame sendFrame, Frame receiveFrame) throws CommTimeOut {
        // Demo mode returns true after 150 ms and leaves receiveFrame untouched.
        if (OBDUiActivity.isDemo) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
        // btSendFrame reads only while isReceived is false, and btSendCmd treats result 1 as "no
        // answer yet", so both must be reset before dispatch.
        isReceived = false;
        result = 1;
        // These wrappers make dos and dis non-null, the precondition the send and Bluetooth
        // receive helpers check before fetching the socket's own streams.
        dos = new DataOutputStream(ops);
        dis = new DataInputStream(ips);
        if (OBDUiActivity.connectionFlag.equals("0")) {
            return btSendCmd(sendFrame, receiveFrame);
        } else if (OBDUiActivity.connectionFlag.equals("1")) {
            isReceived = wifiSendCmd(sendFrame, receiveFrame);
        }

        return isReceived;
    }

    /**
     * Threads for Bluetooth exchanges; btSendCmd waits for the previous task to finish before
     * submitting, so at most one runs at a time.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(4);
    /**
     * The task most recently submitted by btSendCmd, checked before the next one starts.
     */
    private static Future<?> btTask = null;

    /**
     * 功能：蓝牙方式在后台线程发送并等待接收结果
     */
    public static synchronized boolean btSendCmd(final Frame sendFrame, final Frame receiveFrame) throws CommTimeOut {

        // A task still running from an earlier call is told to stop by setting isReceived, then
        // given up to timeOut seconds to finish. If it does not finish, or the wait is
        // interrupted, CommTimeOut is thrown and no new task starts.
        if (btTask != null && !btTask.isDone()) {
            isReceived = true; // 结束上一个后台线程的接收循环
            try {
                btTask.get(timeOut * 1000L, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                throw new CommTimeOut("Time out:" + timeOut + "s");
            }
        }
        // Reset only after the old task has ended, so its final writes cannot be taken as this
        // exchange's outcome.
        result = 1;
        isReceived = false;
        // The pool thread performs the whole exchange; a return of 0 sets isReceived and any other
        // code clears it. An IOException leaves result at 1.
        btTask = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    result = sendHongMiReceive(sendFrame, receiveFrame);
                    if (result == 0) {
                        isReceived = true;
                    } else {
                        isReceived = false;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        DebugInfo.debugLog("info", "Combox.sendReceive(Frame,frame).result======" + result);
        // 等待接收完成或超时
        long oldTime = System.currentTimeMillis();// 超时的启始时间
        // Spins without sleeping until the task sets isReceived or timeOut seconds pass; with
        // timeOut 3 the wait lasts at most 3000 ms.
        while ((System.currentTimeMillis() - oldTime) < timeOut * 1000 && (isReceived == false)) {
        }

        // sendHongMiReceive returns only 0 or negative codes, so result still being 1 means the
        // task has not stored one in time. isReceived is set true before throwing so the task's
        // read loop and retry loop stop.
        if (result == 1) {
            isReceived = true;
            throw new CommTimeOut("Time out:" + timeOut + "s");
        }

        DebugInfo.debugLog("info", "isreceiver==============+" + isReceived);
        // False here means the task finished with a non-zero code such as DATA_ERROR or
        // COMM_TIMEOUT.
        return isReceived;
    }

    /**
     * @Description:wifi方式发送并接收
     * @param receiveFrame:这个是返回结果即串口的数据，sendFrame：这个是向串口发送的命令
     */
    public static boolean wifiSendCmd(Frame sendFrame, Frame receiveFrame) {
        // Wi-Fi counterpart of sendHongMiReceive, run on the calling thread and reduced to a
        // boolean. It returns true on success or when no ECU answer or no packets came back, and
        // false on send, read or buffer errors, on a stop request and after three unsuccessful
        // attempts. Unlike the Bluetooth path it does not lengthen timeOut between attempts.
        int sendDataLen, recvframeBytes, WdiFrameBytes;
        DataArray recvData = new DataArray(); // 接收到的数据
        DataArray dataArray = new DataArray();
        int i, j, retryCnt, k, result = 0;

        if (receiveFrame != null)
            receiveFrame.clear();
        DataArray data = new DataArray();
        // 取出发送帧的条数

        data.add((short) sendFrame.count());
        for (i = 0; i < sendFrame.count(); i++) {

            // 取出发送帧的数据区的长度, 并添加到数据区
            j = (short) sendFrame.get(i).length();
            data.add((short) (j >> 8));
            data.add((short) (j & 0xFF));

            // 将发送帧的数据区填充进来
            for (int l = 0; l < j; l++)
                data.add(sendFrame.get(i).get(l));
        }

        sendDataLen = data.length(); // 取出发送帧的数据区的长度
        if (DebugInfo.isDebug()) {
            System.out.println("发送的数据长度sendDataLen＝＝：" + sendDataLen);
            System.out.println("发送的数据：" + data.toString());
        }

        dataArray.add((short) 0x55);
        dataArray.add((short) 0xAA);

        // 添加序列号
        dataArray.add((short) ((packetId >> 8) & 0xff));
        dataArray.add((short) (packetId & 0xff));

        dataArray.add((short) ((sendDataLen >> 8) & 0xFF));
        dataArray.add((short) ((sendDataLen) & 0xFF));
        dataArray.add((short) ((~sendDataLen >> 8) & 0xFF));
        dataArray.add((short) ((~sendDataLen) & 0xFF));
        for (i = 0; i < sendDataLen; i++) {
            dataArray.add(data.get(i));
        }

        // 获得校验和
        result = dataArray.length();
        int sum = 0;
        for (i = 0; i < result; i++) {
            sum = sum ^ (dataArray.get(i));
        }
        dataArray.add((short) (sum & 0xFF));

        for (retryCnt = 0; retryCnt < 3; retryCnt++) {

            CurrentData.isSendReceive = true;

            // 更新进度
            OBDUIManager.setCarpath("floatingUpdate");
            if (CurrentData.isStopSendReceive)
                return false;
            try {
                // An IOException is logged and treated as 0, which takes the COMM_NOMAL branch
                // with whatever recvData holds.
                result = sendReceive(dataArray, timeOut, recvData);
            } catch (IOException e) {
                e.printStackTrace();
                result = 0;
            }
            CurrentData.isSendReceive = false;
            // 更新进度
            OBDUIManager.setCarpath("floatingUpdate");
            if (CurrentData.isStopSendReceive)
                return false;

            // Advanced after every attempt, but the frame built above keeps the old number, so
            // retries resend identical bytes.
            packetId++; // 序列号

            if (result == COMM_RECEERROR || result == COMM_SENDERROR) {
                // 读串口数据错误或者发送数据错误,直接退出
                return false;
            } else if (result == COMM_RECENODATA) {
                // ECU无响应
                return true;
            } else if (result == COMM_TIMEOUT) {
                // 超时, 重发
            } else if (result == COMM_RECELITTLE) {
                // 串口缓存错误
                return false;
            } else if (result == COMM_NOMAL) {
                // 读到的数据帧数
                recvframeBytes = recvData.length();
                if ((recvframeBytes > 0) && (receiveFrame != null)) {
                    // 数据解包, 数据不足时重发
                    if (recvframeBytes >= 12) {
                        j = 9;
                        for (k = 0; k < recvData.get(8); k++) {
                            WdiFrameBytes = (recvData.get(j) << 8) + recvData.get(j + 1);
                            if (j + 2 + WdiFrameBytes > recvframeBytes - 1)
                                break;

                            // 读取一包数据
                            DataArray d = new DataArray();
                            for (int l = 0; l < WdiFrameBytes; l++)
                                d.add(recvData.get(j + 2 + l));
                            receiveFrame.add(d);
                            j = j + 2 + WdiFrameBytes;
                        }
                        if (currentProtocol != null)
                            currentProtocol.unpack(receiveFrame);
                        return true;
                    }
                } else {
                    // 无数据,或者发送帧的路由不正确
                    return true;
                }
            }
        }

        return false;
    }

    // 根据连接方式发送并接收一帧数据
    private static int sendReceive(DataArray sendFrame, int timeOut, DataArray receiveFrame) throws IOException {
        // With any flag other than "0" or "1" nothing is sent and 0, the COMM_NOMAL code, is
        // returned.
        int ret = 0;
        if (OBDUiActivity.connectionFlag.equals("0")) {
            ret = btSendFrame(sendFrame, timeOut, receiveFrame);
        } else if (OBDUiActivity.connectionFlag.equals("1")) {
            ret = wifiSendFrame(sendFrame, timeOut, receiveFrame);
        }

        return ret;
    }

    /**
     * Writes one framed request over Wi-Fi, gathers the reply bytes in ReceiveBuff and appends the
     * kept bytes to receiveFrame. Returns COMM_NOMAL, COMM_SENDERROR, COMM_RECEERROR,
     * COMM_RECELITTLE, COMM_TIMEOUT, or -1 when the second reply frame marks no ECU answer.
     */
    public static int wifiSendFrame(DataArray sendFrame, int timeOut, DataArray receiveFrame) throws IOException {
        int ret = 0;

        // Copied into a plain array for SendBase, which writes only the low byte of each entry.
        short cdiFrameSendBuff[] = new short[sendFrame.length()];
        for (int i = 0; i < sendFrame.length(); i++) {
            cdiFrameSendBuff[i] = sendFrame.get(i);
        }

        if (SendBase(cdiFrameSendBuff, cdiFrameSendBuff.length) == false) {
            try {
                if (DebugInfo.isDebug())
                    System.out.println("+++++++++Send data error+++++++++++++");
                OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");

                ret = COMM_SENDERROR;
                return ret;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (DebugInfo.isDebug()) {
            System.out.println("Req:");
            sprintBytes(cdiFrameSendBuff, cdiFrameSendBuff.length);
        }
        try {
            DataArray da = new DataArray(cdiFrameSendBuff, cdiFrameSendBuff.length);
            OBDUiActivity.mFileManager.outWriter("***********enterMode：" + CurrentData.enterMode + " Req:\n"+ da.binaryToFile() + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Scratch array for one read; AddBytes appends each read's bytes to ReceiveBuff at
        // p_ReceiveBuff.
        short ReceiveBuff_one[] = new short[MAX_RECEDATA_SIZE];
        int cnt = 0;
        int x = 0;

        // A 14-byte request carries one packet of exactly two bytes at offsets 11 and 12: 8 header
        // bytes, the count, two length bytes, the data and the checksum. For 60 C8 or 60 C9 the
        // reply is gathered for a fixed 400 ms and returned without any frame check.
        if ((cdiFrameSendBuff.length == 14 && cdiFrameSendBuff[11] == 0x60 && cdiFrameSendBuff[12] == 0xC8)
                || (cdiFrameSendBuff.length == 14 && cdiFrameSendBuff[11] == 0x60
                && cdiFrameSendBuff[12] == 0xC9)) {
            p_ReceiveBuff = 0;
            long oldTime = System.currentTimeMillis();
            // There is no end-of-frame test, so the loop runs the full 400 ms unless stopped, a
            // read fails or the buffer overflows.
            while ((System.currentTimeMillis() - oldTime) < 400) {

                if (CurrentData.isStopSendReceive) {
                    CurrentData.isSendReceive = true;
                    // 更新进度
                    OBDUIManager.setCarpath("floatingUpdate");
                    break;
                }
                cnt = ReceiveBase(ReceiveBuff_one);
                if (cnt > 0) {
                    x = AddBytes(ReceiveBuff, p_ReceiveBuff, ReceiveBuff_one, cnt);
                    if (x == -1) {
                        p_ReceiveBuff = -1;
                        break;
                    }
                    p_ReceiveBuff += cnt;
                }
                // ReceiveBaseWifi returns COMM_RECEERROR when the socket is missing or a read
                // throws; bytes gathered so far are dropped.
                if (cnt == COMM_RECEERROR) {
                    ret = COMM_RECEERROR;
                    return ret;
                }
            }

            if (p_ReceiveBuff == -1) {
                ret = COMM_RECELITTLE;
                return ret;
            }
            // No bytes at all in 400 ms counts as a timeout, which the caller may retry.
            if (p_ReceiveBuff == 0) {
                // Receive timeout
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                ret = COMM_TIMEOUT;
                return ret;
            }

            if (DebugInfo.isDebug()) {
                System.out.println("Ans:");
                sprintBytes(ReceiveBuff, p_ReceiveBuff);
            }
            try {
                DataArray da = new DataArray(ReceiveBuff, p_ReceiveBuff);
                OBDUiActivity.mFileManager.outWriter("***********enterMode：" + CurrentData.enterMode + " Ans:\n" + da.binaryToFile() + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 加入一包新数据
            receiveFrame.add(ReceiveBuff, p_ReceiveBuff);

            return COMM_NOMAL;
        }

        // The reply is expected as two frames: the first is removed by
        // CheckReceiveBuff_OneFrame(1) and the second is inspected in place by
        // CheckReceiveBuff_OneFrame(2), all within timeOut seconds.
        p_ReceiveBuff = 0;
        long oldTime = System.currentTimeMillis();
        int ReceSecondFrameOK = 0;
        int ReceFirstFrameOK = 0;
        while ((System.currentTimeMillis() - oldTime) < (timeOut * 1000)) {

            if (CurrentData.isStopSendReceive) {
                CurrentData.isSendReceive = true;
                // 更新进度
                OBDUIManager.setCarpath("floatingUpdate");
                break;
            }

            cnt = ReceiveBase(ReceiveBuff_one);

            // ReceiveBaseWifi returns 0 when nothing is available, so this loop polls without
            // pausing; a COMM_RECEERROR return is also just skipped here.
            if (cnt <= 0)
                continue;

            x = AddBytes(ReceiveBuff, p_ReceiveBuff, ReceiveBuff_one, cnt);
            if (x == -1) {
                p_ReceiveBuff = -1;
                break;
            }
            p_ReceiveBuff += cnt;

            // The first frame is searched for until found; after it is removed, every later read
            // re-checks the buffer for a complete second frame.
            if (ReceFirstFrameOK == 0)
                ReceFirstFrameOK = CheckReceiveBuff_OneFrame((byte) 1);

            if (ReceFirstFrameOK != 1)
                continue;

            ReceSecondFrameOK = CheckReceiveBuff_OneFrame((byte) 2);

            // Both 1 (a valid second frame) and 2 (the no-answer marker) end the wait.
            if (ReceSecondFrameOK > 0)
                break;

        }

        // With the first frame removed, ReceiveBuff starts with the second frame, so receiveFrame
        // gets that frame and any bytes after it; the caller reads the count at index 8 and
        // packets from index 9.
        if (ReceSecondFrameOK == 1) {
            if (DebugInfo.isDebug()) {
                System.out.println("Ans:");
                sprintBytes(ReceiveBuff, p_ReceiveBuff);
            }
            try {
                DataArray da = new DataArray(ReceiveBuff, p_ReceiveBuff);
                OBDUiActivity.mFileManager.outWriter("Ans:\n" + da.binaryToFile() + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }

            receiveFrame.add(ReceiveBuff, p_ReceiveBuff);

            return COMM_NOMAL;

        } else {
            if (ReceSecondFrameOK == 2) {
                // ECU responds to the failure of information
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The literal -1 equals COMM_RECENODATA, which the callers report as no ECU
                // response.
                return -1;
            } else {
                // Receive timeout
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached on timeout, on a stop request and on buffer overflow alike, so all three
                // return COMM_TIMEOUT and the callers retry.
                receiveFrame.clear();
                return COMM_TIMEOUT;
            }
        }

    }

    // 蓝牙方式发送并接收一帧数据
    private static int btSendFrame(DataArray sendFrame, int timeOut, DataArray receiveFrame) throws IOException {
        // Bluetooth counterpart of wifiSendFrame with the same return codes; it runs on the pool
        // thread and uses blocking reads instead of polling.
        int ret = 0;
        short cdiFrameSendBuff[] = new short[sendFrame.length()];
        for (int i = 0; i < sendFrame.length(); i++) {
            cdiFrameSendBuff[i] = sendFrame.get(i);
        }

        if (SendBase(cdiFrameSendBuff, cdiFrameSendBuff.length) == false) {
            try {
                if (DebugInfo.isDebug())
                    System.out.println("+++++++++Send data error+++++++++++++");
                OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");

                ret = COMM_SENDERROR;
                return ret;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (DebugInfo.isDebug()) {
            System.out.println("Req:");
            sprintBytes(cdiFrameSendBuff, cdiFrameSendBuff.length);
        }

        try {
            DataArray da = new DataArray(cdiFrameSendBuff, cdiFrameSendBuff.length);
            OBDUiActivity.mFileManager.outWriter("***********enterMode：" + CurrentData.enterMode + " Req:\n"
                    + da.binaryToFile() + "\n");

        } catch (IOException e) {
            e.printStackTrace();
        }

        short ReceiveBuff_one[] = new short[MAX_RECEDATA_SIZE];
        int cnt = 0;
        int x = 0;

        p_ReceiveBuff = 0;

        if ((cdiFrameSendBuff.length == 14 && cdiFrameSendBuff[11] == 0x60 && cdiFrameSendBuff[12] == 0xC8)
                || (cdiFrameSendBuff.length == 14 && cdiFrameSendBuff[11] == 0x60
                && cdiFrameSendBuff[12] == 0xC9)) {
            p_ReceiveBuff = 0;

            // Handshake requests take a single read, and whatever it delivers is returned as the
            // reply.
            cnt = ReceiveBaseBlueTooth(ReceiveBuff_one);
            System.out.println("Commbox.btSendFrame()...cnt===" + cnt);

            if (cnt > 0) {

                x = AddBytes(ReceiveBuff, p_ReceiveBuff, ReceiveBuff_one, cnt);
                if (x == -1) {
                    p_ReceiveBuff = -1;
                }
                p_ReceiveBuff += cnt;
            }
            if (cnt == COMM_RECEERROR) {
                ret = COMM_RECEERROR;
                return ret;
            }

            if (p_ReceiveBuff == -1) {
                ret = COMM_RECELITTLE;
                return ret;
            }
            if (p_ReceiveBuff == 0) {
                // Receive timeout
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                ret = COMM_TIMEOUT;
                return ret;
            }

            if (DebugInfo.isDebug()) {
                System.out.println("Ans:");
                sprintBytes(ReceiveBuff, p_ReceiveBuff);
            }

            try {
                DataArray da = new DataArray(ReceiveBuff, p_ReceiveBuff);
                OBDUiActivity.mFileManager.outWriter("***********enterMode" + CurrentData.enterMode + "Ans:\n" + da.binaryToFile() + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 加入一包新数据
            receiveFrame.add(ReceiveBuff, p_ReceiveBuff);

            return COMM_NOMAL;
        }

        p_ReceiveBuff = 0;
        int ReceSecondFrameOK = 0;
        int ReceFirstFrameOK = 0;

        // Ends when a second frame arrives, the buffer overflows, a first frame is found for a 60
        // C8 or 60 C9 request, or the caller sets isReceived; btSendCmd enforces timeOut from
        // outside. Each pass sleeps 20 ms before a read that blocks until bytes arrive.
        while (isReceived == false) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            cnt = ReceiveBaseBlueTooth(ReceiveBuff_one);
            if (DebugInfo.isDebug())
                System.out.println("Commbox.btSendFrame()--> ReceiveBaseBlueTooth(temp).cnt=" + cnt);
            if (cnt <= 0)
                continue;

            x = AddBytes(ReceiveBuff, p_ReceiveBuff, ReceiveBuff_one, cnt);
            if (x == -1) {
                p_ReceiveBuff = -1;
                break;
            }
            p_ReceiveBuff += cnt;

            if (ReceFirstFrameOK == 0)
                ReceFirstFrameOK = CheckReceiveBuff_OneFrame((byte) 1);

            if (ReceFirstFrameOK != 1)
                continue;
            // 0x60 0xC8 / 0x60 0xC9 握手命令没有第二帧
            if (((sendFrame.get(11) == 0x60) && (sendFrame.get(12) == 0xC8))
                    || ((sendFrame.get(11) == 0x60) && (sendFrame.get(12) == 0xC9)))
                break;
            ReceSecondFrameOK = CheckReceiveBuff_OneFrame((byte) 2);

            if (ReceSecondFrameOK > 0)
                break;

        }

        // For a request whose first packet starts 60 C8 or 60 C9, a found first frame counts as
        // success, and receiveFrame gets nothing because that frame was already removed from
        // ReceiveBuff.
        if (((sendFrame.get(11) == 0x60) && (sendFrame.get(12) == 0xC8))
                || ((sendFrame.get(11) == 0x60) && (sendFrame.get(12) == 0xC9))) {
            if (ReceFirstFrameOK == 1) {
                return COMM_NOMAL;
            }
        }
        if (DebugInfo.isDebug()) {
            System.out.println("Commbox.btSendFrame()-->ReceSecondFrameOK->=" + ReceSecondFrameOK);
            System.out.println("Commbox.btSendFrame()-->ReceFirstFrameOK->=" + ReceFirstFrameOK);
        }
        if (ReceSecondFrameOK == 1) {
            if (DebugInfo.isDebug()) {
                System.out.println("Ans:");
                sprintBytes(ReceiveBuff, p_ReceiveBuff);
            }
            try {
                DataArray da = new DataArray(ReceiveBuff, p_ReceiveBuff);
                OBDUiActivity.mFileManager.outWriter("Ans:\n" + da.binaryToFile() + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }

            receiveFrame.add(ReceiveBuff, p_ReceiveBuff);

            return COMM_NOMAL;

        } else {
            if (ReceSecondFrameOK == 2) {
                // ECU responds to the failure of information
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return -1;
            } else {
                // Receive timeout
                try {
                    OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also reached when the loop ended through isReceived or overflow, so those cases
                // return COMM_TIMEOUT too.
                receiveFrame.clear();
                return COMM_TIMEOUT;
            }
        }

    }

    /* ============= 对串口操作的方法 ================== */
    private static boolean SendBaseBlueTooth(short cdiFrameSendBuff[], int cnt) {
        // Writes the low byte of each of the first cnt entries to the Bluetooth socket's output
        // stream, fetched again on every call. Returns false if dos is still null or if fetching
        // or writing the stream throws.
        boolean ret = false;

        if (dos == null)
            return false;

        if (DebugInfo.isDebug())
            System.out.println("SendBaseBlueTooth 3");

        try {
            if (DebugInfo.isDebug())
                System.out.println("SendBaseBlueTooth 1");
            ops = ManagerBlueTooth.getBTsocket().getOutputStream();
            if (DebugInfo.isDebug())
                System.out.println("SendBaseBlueTooth 2");
        } catch (IOException e1) {
            if (DebugInfo.isDebug())
                System.out.println("SendBaseBlueTooth catch");
            e1.printStackTrace();
            ret = false;

            return ret;
        }
        dos = new DataOutputStream(ops);
        byte b[] = new byte[cdiFrameSendBuff.length];

        for (int i = 0; i < cdiFrameSendBuff.length; i++) {
            b[i] = (byte) ((int) cdiFrameSendBuff[i] & 0xFF);
        }


        try {

            dos.write(b, 0, cnt);
            if (DebugInfo.isDebug()) {
                Log.i("info", "当前线程为SendBaseBlueTooth：" + Thread.currentThread().getName());
                String hexRecData = Short2HexUtil.short2Hex(cdiFrameSendBuff);
                System.out.println("dos.write" + hexRecData);
            }

            ret = true;
        } catch (IOException e) {
            if (DebugInfo.isDebug())
                System.out.println("SendBaseBlueTooth write catch");
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Unread input is drained first so old bytes are not taken as part of this reply; the bytes
     * are then written unless the socket is missing or its output is shut down.
     */
    private static boolean SendBaseWifi(short cdiFrameSendBuff[], int cnt) {
        boolean ret = false;
        if (dos == null)
            return false;

        // =========以下代码是为了清除接收缓冲区里的数据======
        ReceiveClearWifi();
        try {
            if (ManagerWifi.getWiFiSocket() == null) {
                return false;
            }
            ops = ManagerWifi.getWiFiSocket().getOutputStream();

        } catch (IOException e1) {
            e1.printStackTrace();
            ret = false;

            return ret;
        }
        dos = new DataOutputStream(ops);
        byte b[] = new byte[cdiFrameSendBuff.length];

        for (int i = 0; i < cdiFrameSendBuff.length; i++) {
            b[i] = (byte) ((int) cdiFrameSendBuff[i] & 0xFF);
        }

        try {
            // if the wifi can't finish send data ,it must be shut down
            if (ManagerWifi.getWiFiSocket().isOutputShutdown()) {
                return false;
            }
            dos.write(b, 0, cnt);
            ret = true;

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Any connectionFlag other than "0" or "1" writes nothing and returns false, which the callers
     * turn into COMM_SENDERROR.
     */
    private static boolean SendBase(short cdiFrameSendBuff[], int cnt) {
        boolean ret = false;

        if (OBDUiActivity.connectionFlag.equals("0")) {
            ret = SendBaseBlueTooth(cdiFrameSendBuff, cnt);
        } else if (OBDUiActivity.connectionFlag.equals("1")) {
            ret = SendBaseWifi(cdiFrameSendBuff, cnt);
        }

        return ret;
    }

    /**
     * Reads once from the Bluetooth socket into the caller's array, one unsigned byte per short,
     * and returns the count. Returns 0 without reading while dis is null, and COMM_RECEERROR when
     * the stream cannot be obtained; at end of stream read gives -1, which the callers skip as no
     * data.
     */
    private static int ReceiveBaseBlueTooth(short ReceiveBuff_one[]) throws IOException {

        int ret = 0;
        byte responseBytes[] = new byte[ReceiveBuff_one.length];
        int receCount = 0;

        if (dis == null) {
            ret = 0;
            return ret;
        }

        try {
            ips = ManagerBlueTooth.getBTsocket().getInputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
            ret = COMM_RECEERROR;

            return ret;
        }
        dis = new DataInputStream(ips);
        // 返回值表示读取到的字节数
        receCount = dis.read(responseBytes);
        for (int i = 0; i < receCount; i++) {
            ReceiveBuff_one[i] = (short) ((int) responseBytes[i] & 0xFF);
        }

        if (DebugInfo.isDebug()) {
            String hexRecData = Short2HexUtil.short2Hex(ReceiveBuff_one, receCount);
            System.out.println("收到的数据" + hexRecData);
        }

        if (DebugInfo.isDebug()) {
            System.out.println("===========++++++++++===================");
            System.out.println("Commbox.ReceiveBaseBlueTooth()receCount========" + receCount);
            System.out.println("Commbox.ReceiveBaseBlueTooth()ReceiveBuffer.count" + responseBytes.length);
            System.out.println("============+++++++++==================");
        }
        return receCount;
    }

    /**
     * Reads only when available() reports pending bytes, so 0 means nothing has arrived yet; a
     * shut-down input also gives 0. A missing socket or a failed read gives COMM_RECEERROR.
     */
    private static int ReceiveBaseWifi(short ReceiveBuff_one[]) throws IOException {
        int ret = 0;
        byte responseBytes[] = new byte[ReceiveBuff_one.length];
        int receCount = 0;
        try {
            if (ManagerWifi.getWiFiSocket() == null) {
                ret = COMM_RECEERROR;
                return ret;
            }
            ips = ManagerWifi.getWiFiSocket().getInputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
            ret = COMM_RECEERROR;

            return ret;
        }

        dis = new DataInputStream(ips);

        // if the wifi input is shut down, nothing can be received
        try {
            if (ManagerWifi.getWiFiSocket().isInputShutdown()) {
                return 0;
            }
            if (dis.available() > 0) {
                receCount = dis.read(responseBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = COMM_RECEERROR;

            return ret;
        }

        for (int i = 0; i < receCount; i++) {
            ReceiveBuff_one[i] = (short) ((int) responseBytes[i] & 0xFF);
        }

        return receCount;
    }

    /**
     * With any connectionFlag other than "0" or "1" it returns 0, which the callers treat as no
     * data.
     */
    private static int ReceiveBase(short ReceiveBuff_one[]) throws IOException {
        int ret = 0;

        if (OBDUiActivity.connectionFlag.equals("0")) {
            ret = ReceiveBaseBlueTooth(ReceiveBuff_one);
        } else if (OBDUiActivity.connectionFlag.equals("1")) {
            ret = ReceiveBaseWifi(ReceiveBuff_one);
        }

        return ret;
    }

    private static void ReceiveClearBlueTooth() {
        byte responseBytes[] = new byte[1024];
        InputStream inputStream = null;
        try {
            inputStream = ManagerBlueTooth.getBTsocket().getInputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }

        // 将当前字节流封装成数据字节流。
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        try {
            if (dataInputStream.available() > 0) {
                dataInputStream.read(responseBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Discards already-arrived Wi-Fi input with one read of at most 1024 bytes, and does nothing
     * when no socket exists.
     */
    private static void ReceiveClearWifi() {
        byte responseBytes[] = new byte[1024];
        InputStream inputStream = null;
        try {
            if (ManagerWifi.getWiFiSocket() == null) {
                inputStream = null;
            } else {
                inputStream = ManagerWifi.getWiFiSocket().getInputStream();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        if (inputStream == null)
            return;
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        try {
            if (dataInputStream.available() > 0) {
                dataInputStream.read(responseBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies cnt entries of Buff2 into Buff1 from index p1 and returns cnt, or returns -1 without
     * copying when they would not fit. With a 2048-entry Buff1, p1 2040 and cnt 16 give 2056 and
     * fail; p1 2032 and cnt 16 fit exactly.
     */
    private static int AddBytes(short Buff1[], int p1, short Buff2[], int cnt) {
        int ret = 0;
        int x, y;

        if ((p1 + cnt) > (Buff1.length)) {
            if (DebugInfo.isDebug())
                System.out.println("+++++++++Receive buffer too little+++++++++++++");
            try {
                OBDUiActivity.mFileManager.outWriter("+++++++++Receive buffer too little+++++++++++++\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            ret = -1;
            return ret;
        } else {
            for (x = 0; x < cnt; x++) {
                y = p1 + x;
                Buff1[y] = Buff2[x];
            }

            ret = x;
            return ret;
        }
    }

    // 检查接收缓存中是否有完整的一帧: flag为1时取出第一帧, 为2时检查第二帧是否为ECU无响应
    private static int CheckReceiveBuff_OneFrame(byte flag) {
        // Returns 0 until ReceiveBuff holds a complete frame with a matching checksum: AA 55 at
        // offsets 0 and 1, length big-endian at 4 and 5, checksum at length + 8. With flag 1 the
        // frame is removed and 1 returned; otherwise it stays in place, and 2 is returned when
        // bytes 8 to 10 are 01 FF FF, else 1.
        int ret = 0;
        int x, y;
        short rate1;

        if (p_ReceiveBuff < 2) {
            ret = 0;
            return ret;
        }

        // x为扫描位置, y为帧头0xAA 0x55的位置
        y = 0;
        // If no AA 55 pair exists, the scan ends with y still 0 and 0 is returned, keeping every
        // byte for the next call; if the pair sits at index y > 0, the bytes before it are
        // dropped.
        for (x = 0; x < p_ReceiveBuff; x++) {
            if (ReceiveBuff[x] == 0xAA) {
                if (x + 1 < p_ReceiveBuff) {
                    if (ReceiveBuff[x + 1] == 0x55) {
                        y = x;
                        break;
                    }
                }
            }
        }
        if (x != 0 && y == 0) {
            ret = 0;
            return ret;
        }
        if (x != 0 && y != 0) {
            for (int i = y; i < p_ReceiveBuff; i++) {
                ReceiveBuff[i - y] = ReceiveBuff[i];
            }
            p_ReceiveBuff = p_ReceiveBuff - y;
            y = 0;
        }
        if (p_ReceiveBuff < 6) {
            ret = 0;
            return ret;
        }

        if (!(ReceiveBuff[0] == 0xAA && ReceiveBuff[1] == 0x55)) {
            ret = 0;
            return ret;
        }

        // A frame's total size is payload length + 9 (8 header bytes plus checksum), e.g. a 5-byte
        // payload needs 14 bytes in the buffer before the checksum is tested.
        if (p_ReceiveBuff < (ReceiveBuff[4] * 256 + ReceiveBuff[5] + 9)) {
            ret = 0;
            return ret;
        }

        // The XOR of indices 0 through length + 7 must equal the byte at length + 8, the same rule
        // the request builders apply.
        rate1 = ReceiveBuff[0];
        for (int i = 1; i < (ReceiveBuff[4] * 256 + ReceiveBuff[5] + 8); i++) {
            rate1 ^= ReceiveBuff[i];
        }

        if ((short) (rate1 & 0xff) != ReceiveBuff[ReceiveBuff[4] * 256 + ReceiveBuff[5] + 8]) {
            ret = 0;
            return ret;
        }

        // Shifts the bytes after the frame to the front so the next call sees the second frame at
        // offset 0; a 14-byte frame in a 30-byte buffer leaves 16 bytes.
        if (flag == 1) {
            y = 0;
            y += (ReceiveBuff[4] * 256 + ReceiveBuff[5] + 9);
            for (int i = y; i < p_ReceiveBuff; i++) {
                ReceiveBuff[i - y] = ReceiveBuff[i];
            }
            p_ReceiveBuff = p_ReceiveBuff - y;

            ret = 1;
            return ret;
        } else {
            // Bytes 8 to 10 are the packet count and the first packet's length; count 1 with
            // length FF FF is the pattern the callers report as no ECU answer.
            if (ReceiveBuff[8] == 0x01 && ReceiveBuff[9] == 0xff && ReceiveBuff[10] == 0xff) {
                ret = 2;

                if (DebugInfo.isDebug()) {
                    System.out.println("Ans:");
                    sprintBytes(ReceiveBuff, p_ReceiveBuff);
                }

                try {
                    DataArray da = new DataArray(ReceiveBuff, p_ReceiveBuff);
                    OBDUiActivity.mFileManager.outWriter("Ans:\n" + da.binaryToFile() + "\n");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return ret;
            } else {
                ret = 1;
                return ret;
            }
        }

    }

    /**
     * Prints each of the first cnt entries as two lowercase hex digits plus a space and a comma,
     * e.g. 0x0A as "0a ,", and returns the same text.
     */
    private static String sprintBytes(short[] by, int cnt) {
        String bytesStr = "";
        StringBuffer mStringBuffer = new StringBuffer();
        for (int n = 0; n < cnt; n++) {
            bytesStr = String.format("%02x ", by[n] & 0xFF) + ",";
            System.out.print(bytesStr);
            mStringBuffer.append(bytesStr);
        }
        bytesStr = mStringBuffer.toString();
        return bytesStr;
    }

    /**
     * 根据协议的不同设置发送数据后的超时时间
     */
    public static void setSendReceTimeout() {
        // With no protocol the wait defaults to 2 s; a protocol type outside the listed cases gets
        // 8 s. Every call from sendReceive(int, DataArray, Frame) passes through here, resetting
        // any earlier change.
        if (currentProtocol == null) {
            timeOut = 2; // 设置默认超时时间
            return;
        }

        short type = currentProtocol.getProtocolType();
        switch (type) {
            case 241:
            case 242:
                timeOut = 3;
                break;
            case 243:
                timeOut = 5;
                break;
            case 244:
                timeOut = 4;
                break;
            case 245:
                timeOut = 5;
                break;
            case 246:
                timeOut = 5;
                break;
            case 247:
                timeOut = 4;
                break;
            default:
                timeOut = 8;
                break;
        }
    }

    /**
     * Overrides timeOut for every caller until setSendReceTimeout or readADC writes it again.
     */
    public static void setTimeOut(int timeOut) {
        Commbox_viken.timeOut = timeOut;
    }


    public int getTimeOut() {
        return timeOut;
    }

    // 单独获取ADC
    public static boolean readADC(Frame f) throws CommTimeOut {
        // Sends the two-byte command 60 C6 with timeOut fixed at 4 s, overwriting the shared
        // value; this path skips setSendReceTimeout, so the 4 s holds for the exchange. Only the
        // first two of the 1024 entries are used, and a direct send returns the result of
        // sendReceive(Frame, Frame).
        boolean bRes = true;
        short[] CMD = new short[1024];
        Frame send = new Frame();

        // CMD 设置
        CMD[0] = 0x60;
        CMD[1] = 0xc6;

        timeOut = 4;

        // In batch mode the command is queued in CommboxControl's batch and true is returned.
        if (CommboxControl.isBatch) // 批量执行命令
        {
            // Unlike the routed path, the raw two-byte command is stored without the 61 04 prefix
            // or a route byte.
            CommboxControl.getBatchArray().add(new DataArray(CMD, 2));
        } else {
            send.clear();
            send.add(new DataArray(CMD, 2));
            bRes = sendReceive(send, f);
        }

        return bRes;
    }

}
