/*
 * Sends diagnostic commands to an adapter over a Bluetooth socket, a Wi-Fi socket or an OBDConfig
 * connector, chosen by OBDUiActivity.connectionFlag "0", "1" or "3", and returns the replies. A
 * call to sendReceive(mode, DataArray, Frame) packs the command with the current protocol,
 * prefixes it with 61 04 and adds the low mode byte, then passes it to sendReceive(Frame, Frame),
 * which routes it by hardware type and connection. On the Bluetooth route, btSendCmd runs
 * sendBTReceive on a one-thread executor and busy-waits on the volatile result and isReceived
 * flags; sendBTReceive and wifiSendCmd wrap the commands in a 55 aa frame with a XOR checksum and
 * make up to three attempts. Every field is static, so the receive buffer, packetId, timeOut and
 * the handshake flags are shared by all callers. initCurrentProtocol must run before any non-demo
 * exchange, or sendReceive returns DATA_ERROR.
 */
package com.bridavan.comm;

import com.eldatro.config.OBDConfig;
import com.bridavan.comm.socket.ManagerBlueTooth;
import com.bridavan.comm.socket.ManagerWifi;
import com.bridavan.connect.type.Connector;
import com.bridavan.demo.Demo;
import com.bridavan.protocol.Current;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.protocol.vw.VwCan;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Commbox
{
 
    /**
     * Seconds to wait for a reply. setSendReceTimeout sets it per protocol before each exchange,
     * sendBTReceive adds 2 after each timeout, and btSendCmd puts it back to 6 if it is 0.
     */
    private static int  timeOut = 6;
    /**
     * Status codes of the frame-level senders. All are 0 or negative, so none can equal the
     * starting value 1 that btSendCmd reads as "no status yet".
     */
    private static final int  COMM_NOMAL  	   =  0 ;      //正常通信
    private static final int  COMM_RECENODATA  =  -1;      //还没有收到任何数据
    private static final int  COMM_TIMEOUT     =  -2;      //接收ECU数据超时
  	private static final int  COMM_SENDERROR   =  -3;      //发送给内容失败
  	private static final int  COMM_RECEERROR   =  -4;      //接收时发送错误
  	private static final int  COMM_RECELITTLE  =  -5;      //接收缓冲区太小
 
    //计算时用到了int而已，其实数据只有1byte
  	private static final int   DATA_ERROR	= (-1);

  	public static final int LEVEL_HIGH = 255;
  	public static final int LEVEL_LOW = 0;
  	public static final int LINK_RUN = 255;
  	public static final int LINK_STOP = 0;
  	public static final int PB_EVEN = 2;
  	public static final int PB_NONE = 0;
  	public static final int PB_ODD = 1;
  	public static final int STATUS_ACKOWNLEDGE = 1;
  	public static final int STATUS_ECU_NO_RESPONSE = 3;
  	public static final int STATUS_RECEIVED_DATA = 2;
    
  	private static final String TAG = null;
	
  	/**
  	 * Sizes both the static ReceiveBuff and each per-call read buffer, so AddBytes refuses any
  	 * reply that grows past 2048 entries.
  	 */
  	private static final int MAX_RECEDATA_SIZE = 2048;
  	private static Current currentProtocol;			/*当前协议*/
	/**
	 * Written big-endian into bytes 2 and 3 of every outgoing frame, so only its low 16 bits reach
	 * the adapter.
	 */
	private static int packetId;
	
  	/** 备份目前接收到的数据 */
    private static short ReceiveBuff[] = new short[MAX_RECEDATA_SIZE];		/*静态数据*/
    /**
     * Fill count of ReceiveBuff. Each receive resets it to 0, an AddBytes overflow sets it to -1,
     * and CheckReceiveBuff_OneFrame shrinks it when it shifts bytes out.
     */
    private static int p_ReceiveBuff = 0;

    private static long LINKTIME = 0;
    private static long LINKTIME_MARK = 0;

    private static InputStream ips = null;
    private static OutputStream ops = null;
    /**
     * Handshake between the caller in btSendCmd and the executor worker. A result of 1 means the
     * worker has not finished, and setting isReceived to true also ends the receive loops in
     * btSendFrame.
     */
    private static volatile int result = 1;
    private static volatile  boolean isReceived = true;
    private static DataOutputStream dos = null;
    private static DataInputStream dis = null;
    /**
     * One worker thread, so Bluetooth exchanges run one after another, and a new one waits behind
     * any exchange still running.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);
    private static boolean isLowerA = false;

    public Commbox() {}

    /**
     * Stores the streams in static fields shared by every instance. Each send and receive call
     * later replaces them with streams taken from the active socket.
     */
    public Commbox(InputStream ips, OutputStream ops)
    {
	Commbox.ips = ips;
	Commbox.ops = ops;
    }
    
    /**
     * The protocol set here is used to pack commands, to choose timeOut and to unpack replies.
     * Without it, non-demo sendReceive calls return DATA_ERROR.
     */
    public static void initCurrentProtocol(Current cp) {
    	currentProtocol = cp;
    }
    
    public static Current getCurrentProtocol() {
    	return currentProtocol;
    }
    
    /**
     * Clears the shared protocol, so the next setSendReceTimeout falls back to 2 seconds.
     */
    public void initProtocol() {
    	currentProtocol = null;
    }
    
    /**
     * Runs on the executor worker for btSendCmd. Returns COMM_NOMAL once a reply has been split
     * into ReceFrame, DATA_ERROR on failure or stop, or the last status after the retries.
     */
    public static int sendBTReceive(Frame SendFrame, Frame ReceFrame) throws IOException
    {
    	DataArray recvArray = new DataArray();
    	if(null != ReceFrame)
    	{
    		ReceFrame.clear();
    	}
    	DataArray cmdArray = new DataArray();
    	// The payload is a count byte, then each command with a two-byte big-endian length. One
    	// command 01 02 03 gives the payload 01 00 03 01 02 03, so len is 6.
    	cmdArray.add((short) SendFrame.count());		//命令的条数
    
    	for(int i = 0;i< SendFrame.count();i++){
    		int j;
    		short len = (short) SendFrame.get(i).length();
    		cmdArray.add((short) (len >> 8));		//命令的长度
    		cmdArray.add((short) (len & 0xff));
    		for(j = 0;j< len;j++){
    			cmdArray.add(SendFrame.get(i).get(j));
    		}
    	}
    	int len = cmdArray.length();
    	DataArray oneFrame = new DataArray();
    	oneFrame.add((short) 0x55);
    	oneFrame.add((short) 0xaa);
    	// The header is 55 aa, the packet id, the length and the bitwise complement of the length.
    	// With len 6 the length bytes are 00 06 and the complement bytes are ff f9.
    	oneFrame.add((short) ((packetId >> 8) & 0xff));
    	oneFrame.add((short) (packetId & 0xff));
    	oneFrame.add((short) ((len >> 8) & 0xff));
    	oneFrame.add((short) (len & 0xff));
    	oneFrame.add((short) ((~len >> 8) & 0xff));
    	oneFrame.add((short) ((~len) & 0xff));
    	for(int i = 0;i< len;i++){
    		oneFrame.add(cmdArray.get(i));
    	}
    	len = oneFrame.length();
    	
    	// XOR of every byte built so far. For packet id 0 and the single command 01 02 03, the
    	// frame 55 aa 00 00 00 06 ff f9 01 00 03 01 02 03 gives the checksum fd.
    	short add = 0;
    	for(int i = 0;i< len;i++){
    		add ^= oneFrame.get(i);
    	}
    	oneFrame.add((short) (add & 0xff));//校验码
    	
    	int status = 0;
    	// oneFrame is built once before the loop, so every attempt resends the same bytes,
    	// including the same packet id. Only a timeout leads to another attempt, and a stop
    	// request is checked both before and after each exchange.
    	for(int f = 0;f< 3;f++)	{							//failed Retry
        	CurrentData.isSendReceive = true;
        	OBDUIManager.setCarpath("floatingUpdate");
        	if (CurrentData.isStopSendReceive)	{
        		System.out.println("\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1dDATA_ERROR\uff1d\uff1d\uff1d\uff1d\uff1dDATA_ERROR");
    			return DATA_ERROR;                  					
    		}
         	status = sendReceive(oneFrame, timeOut, recvArray);             
 
       		CurrentData.isSendReceive = false;
       		OBDUIManager.setCarpath("floatingUpdate");
    		if (CurrentData.isStopSendReceive)	{
    			return DATA_ERROR;             
    		}
    		// The counter goes up after every attempt, retries included, so the next call starts
    		// with a fresh id.
    		packetId = packetId + 1;
    		//Send or Rece is failed!
    		if (status == COMM_RECEERROR || status == COMM_SENDERROR){
    			return DATA_ERROR;
    		}
    		//alreay receive No Data
    		else if (status == COMM_RECENODATA){
    			return DATA_ERROR;
    		}
    		else if (status == COMM_TIMEOUT){
				// The 2 extra seconds stay in the shared timeOut until setSendReceTimeout runs
				// again. For example, 5 seconds becomes 7 for the next attempt.
				timeOut = timeOut + 2;
				// Once the waiting caller has given up, the frame is not sent again.
				if (isReceived) {
					return status;
				}
				continue ;
    		}
    		else if (status == COMM_RECELITTLE){
    			return DATA_ERROR;
    		}
    		//Send or Recevie is OK,Process the command board's answer
    		else if (status == COMM_NOMAL){
    			int lenArray = recvArray.length();
    			// A reply of 1 to 11 bytes matches neither return below, so the loop makes another
    			// attempt. After the third attempt it returns the status 0.
    			if (lenArray <= 0 || null == ReceFrame){
    				return COMM_NOMAL;
    				//Nothing received or no need to return the result
    			}
    			if (lenArray >= 12){
    				// recvArray holds the second frame starting at index 0. Byte 8 is the item
    				// count, and the items start at offset 9, each as a two-byte length followed
    				// by data. For aa 55 i i 00 05 ff fa 01 00 02 12 34 cs, the item 12 34 is
    				// added because 9+2+2=13 is not greater than 13.
    				int offset = 9;
    				int datanums = recvArray.get(8);
    				for(int i = 0;i< datanums;i++){
    					int datalen = (recvArray.get(offset) << 8) + recvArray.get(offset+1);
    					// Stops before any item that would run into the final checksum byte, so an
    					// item count larger than the data only shortens ReceFrame.
    					if((offset + datalen + 2) > (lenArray-1)) break;
    					DataArray oneData = new DataArray();
    					for(int k = 0;k< datalen;k++){
    						oneData.add(recvArray.get(offset+2+k));
    					}
    					ReceFrame.add(oneData);
    					offset = offset + 2 + datalen;
    				}
    				//Process the unpack
    				if(null != currentProtocol){
    					currentProtocol.unpack(ReceFrame);
    				}
    				return COMM_NOMAL;
    			}
    		}
    	}
    	// Reached after three timeouts while isReceived stayed false, which returns COMM_TIMEOUT,
    	// or after repeated short replies, which returns 0.
    	return status;
    }

    /**
     * Returns 1 when reply data arrived or the command was queued, 0 when the reply was empty (or
     * a stop request came during the demo sleep), and DATA_ERROR when there is no protocol or the
     * send fails.
     */
    public static int sendReceive(int mode, DataArray Cmd, Frame ReceFrame)
	    throws InterruptedException, CommTimeOut {
	// In demo mode, waits 150 ms and copies canned frames from Demo instead of using any
	// connection.
	if (OBDUiActivity.isDemo) {

	    Thread.sleep(150);
	    if (CurrentData.isStopSendReceive) {
		return 0;
	    }
	    ReceFrame.clear();
	    Frame lRec = Demo.getDemoReceive(Cmd.binaryToCommand());
	    for (int i = 0; i < lRec.count(); i++) {
		ReceFrame.add(lRec.get(i));
	    }
	    return 1;
	} else {
	    // While scanning protocols, logs each command to the file before it is packed.
	    if (EnterSystem.isScanProtocol) {
		try {
		    OBDUiActivity.mFileManager.outWriter("###########enterMode:"
			    + CurrentData.enterMode + " ###########sendCMD:\n"
			    + Cmd.binaryToFile() + "\n");
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }

	    // Chooses timeOut from the protocol type before every exchange, which undoes any +2 s
	    // added after earlier timeouts.
	    setSendReceTimeout();
	    Frame realCmd = new Frame();
	    // The tests on 0x300 and 0x500 add nothing to the single-bit tests, so 0x500 is added only
	    // when none of 0x100, 0x200 and 0x400 is set. For example, 0x01 becomes 0x501, while 0x201
	    // stays unchanged.
	    if ((mode & 0x400) != 0x400
		    && (mode & 0x200) != 0x200
		    && (mode & 0x100) != 0x100
		    && (mode & 0x300) != 0x300
		    && (mode & 0x500) != 0x500) {
		mode |= 0x500;
	    }
	    if (null == currentProtocol) {
		return DATA_ERROR;
		// 没有找到协议
	    }
	    // Protocol type 0x09 clears VwCan.isLink before every exchange.
	    if (currentProtocol.getProtocolType() == 0x09) {
		VwCan.isLink = false;
	    }
	    // The mode must reach the protocol before pack, because pack builds realCmd from it.
	    currentProtocol.setParameter(mode);
	    realCmd = currentProtocol.pack(Cmd);
	    ReceFrame.clear();
	    return sendReceive(mode, realCmd, ReceFrame);
	}
    }
    
    /**
	 * 与透传板通讯
	 * @param mode 		模式
	 * @param cmd		需要发送的数据
	 * @param receFrame	需要接收的数据
	 * @return	通讯的状态
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
    private static int sendReceive(int mode, Frame cmd, Frame receFrame) throws InterruptedException, CommTimeOut {
		// The command sent is 61 04, then each packed frame with a two-byte length, then the low
		// byte of mode. For mode 0x501 and one 3-byte frame b1 b2 b3 this gives 61 04 00 03 b1 b2
		// b3 01.
		DataArray cmdHex = new DataArray();
		cmdHex.add((short)0x61);
		cmdHex.add((short)0x04);
		
		// Repeats the mode defaulting, so this method applies it on its own. Only mode & 0xff goes
		// on the wire; the higher flag bits reach the adapter only through setParameter.
		if((mode & 0x400) == 0 && 
				(mode & 0x200) == 0 && 
				(mode & 0x100) == 0 &&
				(mode & 0x300) == 0 &&
				(mode & 0x500) == 0
				){
			mode |= 0x500;
		}
				
		currentProtocol.setParameter(mode);
		receFrame.clear();
		
		for(int i = 0; i < cmd.count(); i ++) {
			short len = (short) cmd.get(i).length();
			cmdHex.add((short)(len >> 8));
			cmdHex.add((short)(len & 0xff));
			for(int j = 0; j < len; j ++) {
				cmdHex.add(cmd.get(i).get(j));
			}
		}
		
		cmdHex.add((short)(mode & 0xff));
		
		// In batch mode the command is only added to CommboxControl's batch array. receFrame stays
		// empty after the clear above, and 1 is returned without any exchange.
		if(CommboxControl.getIsBatch()) {
			CommboxControl.getBatchArray().add(cmdHex);
			return 1;
		} else if(sendReceive(new Frame(cmdHex), receFrame)) {
			// A successful exchange that split out no reply items gives 0, not an error.
			return receFrame.count() == 0 ? 0 : 1;
		} else {
			return DATA_ERROR;
		}
    }
    
    /**
     * Returns true when the exchange succeeded. In demo mode, ReceFrame is left as it is. For a
     * connectionFlag other than "0", "1" and "3", it returns the just-cleared isReceived, which is
     * false.
     */
    public static boolean sendReceive(Frame SendFrame, Frame ReceFrame) throws CommTimeOut {
    	if (OBDUiActivity.isDemo){

    		try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		return true;
    	}
    	if(OBDConfig.hwType == OBDConfig.IOBD2_MI || OBDConfig.hwType == OBDConfig.IOBD2_PRO) {
			return OBDConfig.getInstance().getFunction().sendReceiveFrame(SendFrame, ReceFrame);
		} else {
			// Resets the handshake before routing. The Wi-Fi branch then stores its own result in
			// isReceived.
			isReceived = false;
			result = 1;

    		if (OBDUiActivity.connectionFlag.equals("0"))	{
                return btSendCmd(SendFrame, ReceFrame);
            } else if (OBDUiActivity.connectionFlag.equals("1"))	{
            	isReceived = wifiSendCmd(SendFrame, ReceFrame);
            } else if (OBDUiActivity.connectionFlag.equals(String.valueOf(3))) {
	    		return OBDConfig.getInstance().getFunction().sendReceiveFrame(SendFrame, ReceFrame);	 
	    	}
            return isReceived;
		}
    }
    
    /**
     * Synchronized, so only one caller waits at a time. If the worker finishes with a non-zero
     * error status, isReceived stays false while result is no longer 1, so the caller spins until
     * the deadline and then returns false without throwing.
     */
    public static synchronized boolean btSendCmd(final Frame sendFrame,final Frame receiveFrame) throws CommTimeOut {
    	// A timeOut of 0 would end the wait at once, so it falls back to 6 seconds.
    	if(timeOut ==0){
    		timeOut = 6;
    	}
    	result = 1;
    	isReceived = false;

    	//异步开启线程处理发送数据和接收返回数据
    	executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					result = sendBTReceive(sendFrame, receiveFrame);
					if(result == COMM_NOMAL){
						isReceived = true;
					}else{
						isReceived = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
    	
    	//轮询接受接受数据，如果在规定时间内没数据返回，则超时
		long startTime = System.currentTimeMillis();
		// A busy loop with no sleep. With timeOut 5 it spins for up to 5000 ms, or until the
		// worker sets isReceived.
		while (((System.currentTimeMillis() - startTime) < (timeOut * 1000)) && (!isReceived)) {
		}
		// If the worker threw an IOException, result stays 1 and the call is reported as a
		// timeout. The worker stops resending once it sees that the call has timed out.
		if(result == 1){//仍未得到结果，超时
			isReceived = true;
			CurrentData.isTimeoutException = true;
			throw new CommTimeOut ("Time out:"+timeOut+"s");  //接收超时
		}
		return isReceived;
    }
    
    /**
     * Uses the same framing, retries and reply splitting as sendBTReceive, but runs on the
     * caller's thread and returns a boolean. ECU-no-answer counts as success with an empty
     * ReceFrame, timeouts retry without raising timeOut, and three timeouts give false.
     */
    public static boolean wifiSendCmd(Frame SendFrame, Frame ReceFrame) {
		DataArray recvArray = new DataArray();
    	if(null != ReceFrame)
    	{
    		ReceFrame.clear();
    	}
    	DataArray cmdArray = new DataArray();
    	cmdArray.add((short) SendFrame.count());		//命令的条数
    
    	for(int i = 0;i< SendFrame.count();i++){
    		int j;
    		short len = (short) SendFrame.get(i).length();
    		cmdArray.add((short) (len >> 8));		//命令的长度
    		cmdArray.add((short) (len & 0xff));
    		for(j = 0;j< len;j++){
    			cmdArray.add(SendFrame.get(i).get(j));
    		}
    	}
    	int len = cmdArray.length();
    	DataArray oneFrame = new DataArray();
    	oneFrame.add((short) 0x55);
    	oneFrame.add((short) 0xaa);
    	oneFrame.add((short) ((packetId >> 8) & 0xff));
    	oneFrame.add((short) (packetId & 0xff));
    	oneFrame.add((short) ((len >> 8) & 0xff));
    	oneFrame.add((short) (len & 0xff));
    	oneFrame.add((short) ((~len >> 8) & 0xff));
    	oneFrame.add((short) ((~len) & 0xff));
    	for(int i = 0;i< len;i++){
    		oneFrame.add(cmdArray.get(i));
    	}
    	len = oneFrame.length();
    	
    	short add = 0;
    	for(int i = 0;i< len;i++){
    		add ^= oneFrame.get(i);
    	}
    	oneFrame.add((short) (add & 0xff));//校验码
    	
    	int status = 0;
    	for(int f = 0;f< 3;f++)	{							//failed Retry
        	CurrentData.isSendReceive = true;
    		OBDUIManager.setCarpath("floatingUpdate");
    		if (CurrentData.isStopSendReceive)	{
    			return false;                  				//data err,loop exit
    		}
    	    try {
    	    	
    	    	status = sendReceive(oneFrame, timeOut, recvArray);             
			} catch (IOException e) {
				e.printStackTrace();
				// Status 0 is COMM_NOMAL, so after an IOException an empty recvArray leads to the
				// true return at the length check below.
				status = 0;
			}
 
       		CurrentData.isSendReceive = false;
       		OBDUIManager.setCarpath("floatingUpdate");
    		if (CurrentData.isStopSendReceive)	{
    			return false;                   //data err,loop exit
    		}
    		packetId = packetId + 1;
    		//Send or Rece is failed!
    		if (status == COMM_RECEERROR || status == COMM_SENDERROR){
    			return false;
    		}
    		//alreay receive No Data
    		else if (status == COMM_RECENODATA){
    			return true;
    		}
    		else if (status == COMM_TIMEOUT){
				continue ;
    		}
    		else if (status == COMM_RECELITTLE){
    			return false;
    		}
    		//Send or Recevie is OK,Process the command board's answer
    		else if (status == COMM_NOMAL){
    			int lenArray = recvArray.length();
    			if (lenArray <= 0 || null == ReceFrame){
    				return true;
    				//Nothing received or no need to return the result
    			}
    			if (lenArray >= 12){
    				int offset = 9;
    				int datanums = recvArray.get(8);
    				for(int i = 0;i< datanums;i++){
    					int datalen = (recvArray.get(offset) << 8) + recvArray.get(offset+1);
    					if((offset + datalen + 2) > (lenArray-1)) break;
    					DataArray oneData = new DataArray();
    					for(int k = 0;k< datalen;k++){
    						oneData.add(recvArray.get(offset+2+k));
    					}
    					ReceFrame.add(oneData);
    					offset = offset + 2 + datalen;
    				}
    				//Process the unpack
    				if(null != currentProtocol){
    					currentProtocol.unpack(ReceFrame);
    				}
    				return true;
    			}
    		}
    	}
		return false;
    }
    
    /**
     * Flag "3" goes to btSendFrame just as "0" does; SendBase and ReceiveBase inside it then pick
     * the connector path. An unknown flag returns 0 (COMM_NOMAL) without sending anything.
     */
    private static int sendReceive(DataArray cmdArray, int overtime, DataArray pRecvData) throws IOException {

		int status = 0;

		if (OBDUiActivity.connectionFlag.equals("0"))
		{
			status = btSendFrame(cmdArray, overtime, pRecvData);
		}
		else if (OBDUiActivity.connectionFlag.equals("1"))
		{
			status = wifiSendFrame(cmdArray, overtime, pRecvData);
		}
		else if (OBDUiActivity.connectionFlag.equals(String.valueOf(3))) {
			status = btSendFrame(cmdArray, overtime, pRecvData);
		}
		return (status);
    }
    
    /**
     * Sends the framed bytes, then polls the socket. The isUds22 case collects raw bytes for 400
     * ms; otherwise it waits up to overtime seconds for the first frame and then a second one. It
     * returns COMM_NOMAL, COMM_RECENODATA, COMM_TIMEOUT, COMM_SENDERROR, COMM_RECEERROR or
     * COMM_RECELITTLE.
     */
    public static int wifiSendFrame(DataArray cmdArray, int overtime, DataArray pRecvData) throws IOException {
    	
		int     status = 0;    		// recevie respond status
		int     cnt = 0;      		// receive data count
		int     ReceFirstFrameOK = 0;        // receive First Frame is ok
		int     ReceSecondFrameOK = 0;//0,第一状态，
    	
		short[] cnvt_cmdArray = new short[cmdArray.length()];//转换
    	Long tsLong;
    
		for(int i=0;i< cmdArray.length();i++)
		{
			cnvt_cmdArray[i] = (short)(cmdArray.get(i));
		}
			

		if(!SendBase(cnvt_cmdArray, cnvt_cmdArray.length))
		{
			if(DebugInfo.isDebug()){
    			System.out.println("+++++++++Send data error+++++++++++++");
    		}
			try {
				
				OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");
				status = COMM_SENDERROR;
				return status;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		if(DebugInfo.isDebug()){
			System.out.println("Req:");
			sprintBytes(cnvt_cmdArray, cnvt_cmdArray.length);
		}
		
		if(EnterSystem.isScanProtocol){
			try {
				
				DataArray cmdArry1 = new DataArray(cnvt_cmdArray,cnvt_cmdArray.length);
				OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Req:\n"+cmdArry1.binaryToFile()+"\n");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		short[] ReceBuff = new short[MAX_RECEDATA_SIZE];
		boolean isUds22 = false;
		// A framed length of 14 is 8 header bytes, the count byte, 2 length bytes, 2 command bytes
		// and the checksum. This therefore matches exactly one two-byte command, 60 c8 or 60 c9,
		// at bytes 11 and 12.
		if ( cnvt_cmdArray.length == 14 && cnvt_cmdArray[11] == 0x60 && cnvt_cmdArray[12] == 0xc8 ||
			 cnvt_cmdArray.length == 14 && cnvt_cmdArray[11] == 0x60 && cnvt_cmdArray[12] == 0xc9  )
				isUds22 = true;
		if (isUds22){
    		// Skips frame checking and keeps every byte that arrives in a fixed 400 ms, whatever
    		// overtime is. pRecvData can therefore hold the first frame together with anything
    		// that follows it.
    		p_ReceiveBuff = 0;               	/*Offset 0.               */
    		tsLong = System.currentTimeMillis();
    		while (System.currentTimeMillis() - tsLong < (400)){
    		/*---------------如果用户点击STOP,则直接返回----------------------*/
    			if (CurrentData.isStopSendReceive) {
    				CurrentData.isSendReceive = true;
    				OBDUIManager.setCarpath("floatingUpdate");
    				break;
    			}
    			cnt = ReceiveBase(ReceBuff);              /*Recv...                 */
    			if (cnt > 0){
    				if (-1 == AddBytes(ReceiveBuff, p_ReceiveBuff, ReceBuff, cnt)){
    					p_ReceiveBuff = (-1);           /*Too little               */
    					break ;
    				}		
    				p_ReceiveBuff += (cnt);
    			}
    			// A socket error in ReceiveBaseWifi ends the wait at once instead of polling until
    			// the window closes.
    			if (cnt == COMM_RECEERROR){
        	    	return COMM_RECEERROR;
        	    }
    		}
    		if(p_ReceiveBuff == (-1))
    		{
    			return COMM_RECELITTLE;
    		}
    		// If no byte came within 400 ms, the result is COMM_TIMEOUT, which the callers treat
    		// as a reason to retry.
    		if (0 == p_ReceiveBuff){
				try {
					OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return COMM_TIMEOUT;
    		}
    		else{
	    		if(DebugInfo.isDebug()){
					System.out.println("Ans:");
					sprintBytes(ReceiveBuff, p_ReceiveBuff);
				}
    		
				if(EnterSystem.isScanProtocol){
					try {
						
						DataArray cmdArry1 = new DataArray(ReceiveBuff,p_ReceiveBuff);
						OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Ans:\n"+cmdArry1.binaryToFile()+"\n");
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
    			pRecvData.add(ReceiveBuff, p_ReceiveBuff);
    		}
    		return COMM_NOMAL;
    	}
		
    	p_ReceiveBuff = 0;               	/* Offset 0.               */
    	tsLong = System.currentTimeMillis();
    	// ReceiveBaseWifi returns 0 when nothing is available, so this loop spins.
    	// CheckReceiveBuff_OneFrame(1) first checks the first frame and removes it; after that,
    	// each new chunk is tested for a whole second frame, and a result of 1 or 2 ends the loop.
    	while (System.currentTimeMillis() - tsLong < (overtime * 1000))
    	{
    	   	/*---------------如果用户点击STOP,则直接返回----------------------*/
    		if (CurrentData.isStopSendReceive)
    		{
    			CurrentData.isSendReceive = true;
    			OBDUIManager.setCarpath("floatingUpdate");
    			break;
    		}
    		cnt = ReceiveBase(ReceBuff);              /* Recv...                 */
    		if (cnt <= 0)
    		{
    			continue;
    		}
    		if (-1 == AddBytes(ReceiveBuff, p_ReceiveBuff, ReceBuff, cnt))
    		{
    			p_ReceiveBuff = (-1);           /* Too little               */
    			break;
    		}
    		p_ReceiveBuff += (cnt);
    		//first frame ,if (ReceFirstFrameOK == 1) exit circulation
    		if(ReceFirstFrameOK == 0){
    			ReceFirstFrameOK = CheckReceiveBuff_OneFrame((byte)1);
    		}
    		if (ReceFirstFrameOK != 1){
    			continue;
    		}
    		ReceSecondFrameOK = CheckReceiveBuff_OneFrame((byte)2);
    		//second frame or ecu no answer ,exit circulation
    		if (ReceSecondFrameOK > 0){
    			break;
    		}
    	}

    	//receive second frame
    	if (ReceSecondFrameOK == 1)
    	{
    		if(DebugInfo.isDebug()){
    			System.out.println("Ans:");
    			sprintBytes(ReceiveBuff, p_ReceiveBuff);
    		}
			if(EnterSystem.isScanProtocol){
				try {
					
					DataArray cmdArry1 = new DataArray(ReceiveBuff,p_ReceiveBuff);
					OBDUiActivity.mFileManager.outWriter("Ans:\n"+cmdArry1.binaryToFile()+"\n");
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    		pRecvData.add(ReceiveBuff, p_ReceiveBuff);
    		return COMM_NOMAL;
    	}
    	//ecu no answer
    	else if (ReceSecondFrameOK == 2)
    	{
    		try {
    			
				OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
    		return COMM_RECENODATA;
    	}
    	else
    	{
			try {
				OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On timeout the caller gets an empty array, so no partial bytes reach the parser.
			pRecvData.clear();
			return COMM_TIMEOUT;
    	}
    }
    
    /**
     * Works like wifiSendFrame, but its main loop is bounded by the shared isReceived flag instead
     * of overtime. That flag is set when btSendCmd's deadline passes.
     */
    private static int btSendFrame(DataArray cmdHex,int overtime, DataArray res) throws IOException{
    	
		DebugInfo.infoLog(TAG,"btSendFrame  执行");

    	int     status = 0;         // recevie respond status
		int     cnt = 0;            // receive data count
		int     ReceFirstFrameOK = 0;        // receive First Frame is ok
		int 	ReceSecondFrameOK = 0;       // receive Second Frame is ok
		
		short[] cnvt_cmdArray = new short[cmdHex.length()];

		for(int i=0;i< cmdHex.length();i++){
			cnvt_cmdArray[i] = (short)(cmdHex.get(i));
		}
			

		if(!SendBase(cnvt_cmdArray, cnvt_cmdArray.length)){
			try {
				if(DebugInfo.isDebug()){
	    			System.out.println("+++++++++Send data error+++++++++++++");
	    		}
				OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");
				status = COMM_SENDERROR;
				return status;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		if(EnterSystem.isScanProtocol){
			try {
				
				DataArray cmdArry1 = new DataArray(cnvt_cmdArray,cnvt_cmdArray.length);
				OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Req:\n"+cmdArry1.binaryToFile()+"\n");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		short[] ReceBuff = new short[MAX_RECEDATA_SIZE];
		p_ReceiveBuff = 0;  
		boolean isUds22 = false;
		// Uses the same 14-byte test as wifiSendFrame: exactly one two-byte command 60 c8 or 60
		// c9.
		if ( cnvt_cmdArray.length == 14 && cnvt_cmdArray[11] == 0x60 && cnvt_cmdArray[12] == 0xc8 ||
			 cnvt_cmdArray.length == 14 && cnvt_cmdArray[11] == 0x60 && cnvt_cmdArray[12] == 0xc9  )
				isUds22 = true;
		if (isUds22)
	    {
			p_ReceiveBuff = 0;               	/*Offset 0.   */
			// On hwType 3 the loop runs until data arrives or btSendCmd's isReceived flag changes,
			// so without data only a timeout in btSendCmd ends the loop.
			if(OBDConfig.hwType == 3){
				while (!isReceived) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cnt = ReceiveBase(ReceBuff);              /*Recv...    */
					if (cnt > 0){
						if (-1 == AddBytes(ReceiveBuff, p_ReceiveBuff, ReceBuff, cnt)){
							p_ReceiveBuff = (-1);           /*Too little               */
						}
						p_ReceiveBuff += (cnt);
						break;
					}
		    		if (cnt == COMM_RECEERROR){
		    	    	return COMM_RECEERROR;
		    	    }
				}
			}else{
				// Outside hardware type 3, this is a single blocking read, and whatever chunk it
				// returns is taken as the whole answer.
				cnt = ReceiveBaseBlueTooth(ReceBuff);              /*Recv...    */
				if (cnt > 0){
					if (-1 == AddBytes(ReceiveBuff, p_ReceiveBuff, ReceBuff, cnt)){
						p_ReceiveBuff = (-1);           /*Too little               */
					}
					p_ReceiveBuff += (cnt);
				}
	    		if (cnt == COMM_RECEERROR){
	    	    	return COMM_RECEERROR;
	    	    } 
			}
    		
    		if(p_ReceiveBuff == (-1)){
    			return COMM_RECELITTLE;
    		}
    		if (0 == p_ReceiveBuff){
				try {
					OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return COMM_TIMEOUT;
    		}else{
    			if(DebugInfo.isDebug()){
					System.out.println("Ans:");
					sprintBytes(ReceiveBuff, p_ReceiveBuff);
				}
			
				if(EnterSystem.isScanProtocol){
					try {
						
						DataArray cmdArry1 = new DataArray(ReceiveBuff,p_ReceiveBuff);
						OBDUiActivity.mFileManager.outWriter("***********enterMode"+CurrentData.enterMode+"Ans:\n"+cmdArry1.binaryToFile()+"\n");
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				res.add(ReceiveBuff, p_ReceiveBuff);
			}
    		return COMM_NOMAL;
    	}

		// Sleeps 20 ms before each read. The loop ends on overflow, on a completed frame, or when
		// isReceived becomes true.
		p_ReceiveBuff = 0;
		
		while (!isReceived) 
		{
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cnt = ReceiveBase(ReceBuff);              /* Recv...                 */

			if(DebugInfo.isDebug()){
				System.out.println("蓝牙接收数据的长度...cnt=="+cnt);
			}
			
			if (cnt <= 0) {
				continue;
			}

			if (-1 == AddBytes(ReceiveBuff, p_ReceiveBuff, ReceBuff, cnt)) {
				p_ReceiveBuff = (-1);           /* Too little at this.   */
				break;
			}
			p_ReceiveBuff += (cnt);

			//first frame ,if (ReceFirstFrameOK == 1) exit circulation
			if (ReceFirstFrameOK == 0) {
				ReceFirstFrameOK = CheckReceiveBuff_OneFrame((byte)1);
			}
			if (ReceFirstFrameOK != 1) { 
				continue;
			}
			
			// These commands stop after the first frame. They only get here when the framed
			// command is not 14 bytes long, because the 14-byte case took the isUds22 path above.
			if(cmdHex.get(11) == 0x60 && cmdHex.get(12) == 0xc8 || cmdHex.get(11) == 0x60 && cmdHex.get(12) == 0xc9) {
				break;
			}
			
			ReceSecondFrameOK = CheckReceiveBuff_OneFrame((byte)2);
			//second frame or ecu no answer ,exit circulation
			if (ReceSecondFrameOK > 0) {
				break;
			}
		}
		
		// 这两条命令只需要第一帧回文
		if((cmdHex.get(11) == 0x60 && cmdHex.get(12) == 0xc8) || (cmdHex.get(11) == 0x60 && cmdHex.get(12) == 0xc9)) {
			// res is left empty, so sendBTReceive returns COMM_NOMAL at its length check without
			// filling ReceFrame.
			if(ReceFirstFrameOK == 1) {
				return COMM_NOMAL;
			}
		}
		
		if(DebugInfo.isDebug()){
			System.out.println("Commbox.btSendFrame()-->ReceSecondFrameOK->="+ReceSecondFrameOK);
			System.out.println("Commbox.btSendFrame()-->ReceFirstFrameOK->="+ReceFirstFrameOK);
		}
		
		if (ReceSecondFrameOK == 1) {
			// receive second frame
			if(DebugInfo.isDebug()){
				System.out.println("Ans:");
				sprintBytes(ReceiveBuff, p_ReceiveBuff);
			}
			if(EnterSystem.isScanProtocol){
				try {
					
					DataArray cmdArry1 = new DataArray(ReceiveBuff,p_ReceiveBuff);
					OBDUiActivity.mFileManager.outWriter("Ans:\n"+cmdArry1.binaryToFile()+"\n");
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			res.add(ReceiveBuff, p_ReceiveBuff);
			return COMM_NOMAL;// receive Second Frames
		} else if (ReceSecondFrameOK == 2) {// ecu no answer
			try {
				OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return COMM_RECENODATA;
		} else {
			// timeout
			try {
				OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
			res.clear();
			return COMM_TIMEOUT;
		}
    }
   
    /**
     * Sends the low byte of each entry in chunks of at most 20 bytes, with a 10 ms pause after
     * each, and returns false on the first failed write. For 45 bytes it sends 3 chunks: 20, 20
     * and 5.
     */
    private static boolean sendBluetooth4(short[] cnvt_cmdArray, int i)
	{
    	DebugInfo.infoLog(TAG,"SEND BLUETOOTH4  "+new DataArray(cnvt_cmdArray,i).binaryToCommand());
    	Connector connector = OBDConfig.getInstance().getConnector();
    	
    	if(null == connector)
		{
			return false;
		}
    	byte[] buff = new byte[i];
    	for(int k=0;k<i;k++)
    	{
    		buff[k] = (byte)cnvt_cmdArray[k];
    	}
    	
    	int max_LEN= 20;					//每帧发送数据不能超过20个char
    	int fra_num = i%max_LEN == 0 ? i/max_LEN:i/max_LEN+1;
    	
    	for (int k=0;k< fra_num;k++)
    	{
    		// The last chunk takes the rest. For k=2 and i=45, 60 is more than 45, so len is
    		// 45-40=5.
    		int len = (k+1)*max_LEN <= i ? max_LEN : (i-k* max_LEN);
    		if (!connector.write(Arrays.copyOfRange(buff, k*max_LEN, k*max_LEN+len),len))
    		{
    			return false;
    		}		
    		try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
    		
    	}
    	return true;
	}   
   
    /**
     * Copies getReceiveBufferLen() bytes from the connector's array into ReceBuff as values 0 to
     * 255. The return value is that count, and it is COMM_RECEERROR when no connector exists.
     */
    private static int recevieBluetooth4(short[] ReceBuff)
	{
    	Connector connector = OBDConfig.getInstance().getConnector();
    	
    	if(null == connector)
		{
			return COMM_RECEERROR;
		}	

    	byte[]   b = connector.getReceiveBuffClear();
    	
    	int len = connector.getReceiveBufferLen();
    	
    	for(int i = 0;i<len;i++)
    	{
    		ReceBuff[i] = (short)(b[i]&0xff);
    	}
    	
    	return len; 
	}

	/**
	 * Takes the output stream from the Bluetooth socket on every call, writes the low 8 bits of
	 * the first length entries, and returns false on any IOException.
	 */
	private static boolean SendBaseBlueTooth(short[] Cmd, int length){
    	try {
    		ops = ManagerBlueTooth.getBTsocket().getOutputStream();
    		if (null == ops){
				return false;
			}
			dos = new DataOutputStream(ops);
			if (null == dos){
				return false;
			}
			byte[] buff = new byte[Cmd.length];
			for(int i=0;i< Cmd.length;i++){
				buff[i] = (byte)(Cmd[i]&0xff);
			}
			
			dos.write(buff, 0, length);
	
			if(DebugInfo.isDebug()){
				DebugInfo.debugLog("info", "当前线程为SendBaseBlueTooth："+Thread.currentThread().getName());
				String res = Short2HexUtil.short2Hex(Cmd);
				System.out.println("dos.write:*****************\n"+res);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
    	return true;
   
    }
    
    private static boolean SendBaseWifi(short[] Cmd, int length){
    	
    	// Discards pending input first, so bytes left from an earlier exchange do not mix into
    	// this reply.
    	ReceiveClearWifi();
    	try {
    		
    		if(null == ManagerWifi.getWiFiSocket()){
    			
    			return false;
    		}
    		
    		ops = ManagerWifi.getWiFiSocket().getOutputStream();
			if (null == ops){
				return false;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
   	 	dos = new DataOutputStream(ops);
		if (null == dos){
			return false;
		}
		byte[] buff = new byte[Cmd.length];
		for(int i=0;i< Cmd.length;i++){
			buff[i] = (byte)(Cmd[i]&0xff);
		}
		
		try {
			
			// A socket whose output is shut down fails before any write, so the caller sees
			// COMM_SENDERROR.
			if(ManagerWifi.getWiFiSocket().isOutputShutdown()){
				
				return false;
			}
			
			DebugInfo.debugLog("update", Thread.currentThread().getName());
			dos.write(buff, 0, length);
			if(DebugInfo.isDebug()){
				String res = sprintBytes(Cmd,length);
				System.out.println("dos.write:*****\n"+res);
			}
		}catch (SocketException e) {
			e.printStackTrace();
			DebugInfo.errorLog("update", "wifi socket 已经关闭！");
			return false;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
   	return true;
      
    }
    /**
     * 发送命令
     */
    private static boolean SendBase(short[] Cmd, int length){
    	// An unknown connectionFlag gives false, which the frame senders report as COMM_SENDERROR.
    	if (OBDUiActivity.connectionFlag.equals("0"))
		{
			return SendBaseBlueTooth(Cmd, length);
		}
		else if (OBDUiActivity.connectionFlag.equals("1"))
		{
			return SendBaseWifi(Cmd, length);
		}
		else if (OBDUiActivity.connectionFlag.equals(String.valueOf(3))) {
			return sendBluetooth4(Cmd, length); 
		}
		return false;
    }
    
    /**
     * Errors while getting the stream or reading it map to COMM_RECEERROR. End of stream gives -1,
     * which the callers' cnt > 0 checks skip.
     */
    private static int ReceiveBaseBlueTooth(short[] ReceBuff) throws IOException{
		byte[] buff = new byte[ReceBuff.length];
		try {
			ips = ManagerBlueTooth.getBTsocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
			
		}
		if (null == ips)	{
			return COMM_RECEERROR;
		}
		dis = new DataInputStream(ips);
		if (null == dis)	{
    		return COMM_RECEERROR;
    	}
		
		int cnt = 0;
		
		try {
			
			// A blocking read that fills at most ReceBuff.length bytes and returns -1 at end of
			// stream.
			cnt = dis.read(buff);
			
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
			
		}
		
		for(int i =0;i< cnt;i++){
			ReceBuff[i] = (short)(buff[i]&0xff);
		}
		
		if(DebugInfo.isDebug()){
			String s = Short2HexUtil.short2Hex(ReceBuff, cnt);
			System.out.println("收到的数据"+s);
		}
		
		return cnt; 
    }
    
    
    /**
     * Reads only when available() reports bytes and otherwise returns 0, so it never blocks, and
     * the Wi-Fi loops poll by calling it again.
     */
    private static int ReceiveBaseWifi(short[] ReceBuff) throws IOException{
		byte[] buff = new byte[ReceBuff.length];
		int cnt = 0;
		try {
			
			if(null == ManagerWifi.getWiFiSocket()){
				
				return COMM_RECEERROR;
			}
			
			ips = ManagerWifi.getWiFiSocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
			
		}
		if (null == ips)	{
    		return COMM_RECEERROR;
    	}
		dis = new DataInputStream(ips);
		if (null == dis)	{
			return COMM_RECEERROR;
		}
		try {
			
			if(dis.available() >0){
				cnt = dis.read(buff);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
			
		}
		
		
		for(int i =0;i< cnt;i++){
			ReceBuff[i] = (short)(buff[i]&0xff);
		}
		if(DebugInfo.isDebug()){
			String s = sprintBytes(ReceBuff, cnt);
			System.out.println("wifi接收的数据："+s);
		}
		return cnt; 
    }
    
    /**
     * Returns 0, meaning no data, for an unknown connectionFlag.
     */
    private static int ReceiveBase(short[] ReceBuff) throws IOException{
    	if (OBDUiActivity.connectionFlag.equals("0"))
    	{
    		return ReceiveBaseBlueTooth(ReceBuff);
    	}
    	else if (OBDUiActivity.connectionFlag.equals("1"))
    	{
    		return ReceiveBaseWifi(ReceBuff);
    	}
    	else if(OBDUiActivity.connectionFlag.equals(String.valueOf(3)))
    	{
    		return recevieBluetooth4(ReceBuff); 
    	}
    	
		return 0;
    }
    
    /**
     * Discards one read of up to 1024 pending bytes. It does nothing when no bytes are available,
     * and any error is printed and ignored.
     */
    private static void ReceiveClearBlueTooth(){
		byte[] buff = new byte[1024];
		InputStream inputStream;
		try {
			inputStream = ManagerBlueTooth.getBTsocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		DataInputStream stream = new DataInputStream(inputStream);
		try {
			
			if(stream.available()>0){
				stream.read(buff);
			}	
		} catch (IOException e) {
			e.printStackTrace();
			
		}
    }
    
    /**
     * Returns true only when pending bytes were read and thrown away. It does a single 1024-byte
     * read, so anything beyond that stays in the stream.
     */
    private static boolean ReceiveClearWifi(){
		byte[] buff = new byte[1024];
		try {
			
			if(null != ManagerWifi.getWiFiSocket()){
				
				if(!ManagerWifi.getWiFiSocket().isConnected()){
					return false;
				}
				
				InputStream inputStream = ManagerWifi.getWiFiSocket().getInputStream();
				DataInputStream stream = new DataInputStream(inputStream);
				if(stream.available()>0){
					stream.read(buff);
					return true;
				}	
			}
			
		}catch (SocketException e1) {
			e1.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();	
			
			return false;
		}
		return false;
    }
    
    /**
     * Appends src to dst at dstpos and returns len, or returns DATA_ERROR without copying if the
     * result would not fit. For example, dstpos 2040 with len 10 exceeds 2048 and returns -1.
     */
    private static int AddBytes(short[] dst, int dstpos, short[] src,int len){
    	
    	if ((dstpos + len) > (dst.length)){
    		if(DebugInfo.isDebug()){
    			System.out.println("+++++++++Receive buffer too little+++++++++++++");
    		}
			try {
				OBDUiActivity.mFileManager.outWriter("+++++++++Receive buffer too little+++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return DATA_ERROR;
    	}
    	int i = 0;
    	for(;i< len;i++){
    		dst[dstpos+i] = src[i];
    	}
    	return i;
    }    
    
    /**
     * Returns 0 when the buffer holds no complete valid frame, and 1 when it holds one. In mode 2
     * it returns 2 for the ECU-no-answer payload. It first moves the first aa 55 header to index 0
     * in place.
     */
    private static int CheckReceiveBuff_OneFrame(byte receiveCommandOrData){	
    	if (p_ReceiveBuff < 2){
    		return 0;
    	}
    	int i = 0, sum = 0;
		for(;i< p_ReceiveBuff;i++){
			if (ReceiveBuff[i] == 0xaa){
				if(((i+1) < p_ReceiveBuff) &&(ReceiveBuff[i+1] == 0x55)){ //帧头
						sum = i;
						break;
				}
			}
		}
		// If the scan ran to the end with no header, i equals the fill count and sum is 0. If the
		// header is already at 0, both are 0 and the code goes on. For 00 aa 55 ..., sum is 1 and
		// everything shifts left by one.
		if(i != 0 && sum == 0){
			return 0;                // recevie data head aa,55 not found
		}else{
			if(i != 0 && sum != 0){// 剔除错误的头
				for(int j = sum ;j< p_ReceiveBuff;j++){
					ReceiveBuff[j-sum] = ReceiveBuff[j];
				}
				
				p_ReceiveBuff = p_ReceiveBuff - sum;
				sum = 0;
			}
		}

		// At least 6 bytes are needed before the length bytes at indexes 4 and 5 can be read.
		if (p_ReceiveBuff < 6){
			return 0;	//the length of the buffer is too short
		}
		
		if (ReceiveBuff[0] == 0xaa && ReceiveBuff[1] == 0x55){// fream start
			// check numbers of packages
			if (p_ReceiveBuff < (ReceiveBuff[4]*256 + ReceiveBuff[5] + 9))
				return 0; // numbers of packages is not enough ,try to receive again
			
			// XOR of bytes 0 through len+7 must equal byte len+8. With length bytes 00 05 the
			// frame has 14 bytes and the checksum is at index 13.
			short mXorresult = ReceiveBuff[0];
			for (int ixx=1; ixx<ReceiveBuff[4]*256 + ReceiveBuff[5] + 8;ixx++){
						mXorresult = (short) (mXorresult ^ ReceiveBuff[ixx]);            	
			}

			mXorresult = (short) (mXorresult&0xff);

			if (mXorresult != ReceiveBuff[ReceiveBuff[4]*256 + ReceiveBuff[5] + 8]){ 
				return 0; // check sum error
			}	    	      
			// After the header shift sum is 0, so the whole first frame of len+9 bytes is removed.
			// With length 2, 11 bytes shift out and the next frame starts at index 0.
			if (receiveCommandOrData == 1) {
				// eliminate one data frame
				sum = ReceiveBuff[4]*256 + ReceiveBuff[5] + 9 + sum;
				
				for(int j = sum ;j< p_ReceiveBuff;j++){
					ReceiveBuff[j-sum] = ReceiveBuff[j];
				}

				p_ReceiveBuff = p_ReceiveBuff - sum;
			} else {
				// Only a valid frame whose payload starts 01 ff ff gives 2; any other valid second
				// frame gives 1.
				if( (ReceiveBuff[8]==0x01) && (ReceiveBuff[9]==(short)0xff) && (ReceiveBuff[10]==(short)0xff) ) {
					// ecu no answer
					if(DebugInfo.isDebug()){
						System.out.println("Ans:");
						sprintBytes(ReceiveBuff, p_ReceiveBuff);
					}
					
					if(EnterSystem.isScanProtocol){
						try {
							
							DataArray cmdArry1 = new DataArray(ReceiveBuff,p_ReceiveBuff);
							OBDUiActivity.mFileManager.outWriter("Ans:\n"+cmdArry1.binaryToFile()+"\n");
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return 2;
				}
			}  
		} else {
				return 0;// error format 
		}       	
		return 1;
    }
	
	/**
	 * Formats each value as two hex digits followed by a space and a comma, prints the text, and
	 * returns it. For example, {0x55, 0xaa} gives "55 ,aa ,".
	 */
	private static String sprintBytes(short[] data, int len) {
		    StringBuffer sb = new StringBuffer();
		    for (int i=0; i<len; i++){
		    	sb.append(String.format("%02x ", data[i]&0xff) + ",");			
		    }
		    System.out.println(sb.toString());
		   
		    return sb.toString();
	}
	
	/**
	 * 设置命令空闲时间
	 */
	public static void setSendReceTimeout() {   
	        
		// Without a protocol the wait is 2 seconds. Types 241 and 242 get 3, types 244 and 247 get
		// 4, types 243, 245 and 246 get 5, and every other type gets 7.
		if(currentProtocol == null) {
			timeOut = 2;
		} else {
			switch(currentProtocol.getProtocolType()) {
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
				timeOut = 7;
				break;
				
			}
		}
	}
	
	/**
	 * Static setter and instance getter for the one shared timeOut field, so a value set here
	 * lasts until the next setSendReceTimeout call.
	 */
	public static void setTimeOut(int timeOut) {
		Commbox.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}
	
	/*
	 * 读取ADC
	 */
    public static boolean readADC(Frame ctlData) throws CommTimeOut {
        // The 60 C6 request with its 4 s timeout, queued in batch mode, as CommboxControl sends it.
        return CommboxControl.readADC(ctlData);
    }
  	
}
