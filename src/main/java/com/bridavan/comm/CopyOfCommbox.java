/*
 * Carries diagnostic commands to a communication box over Bluetooth or Wi-Fi and collects the
 * replies. A command travels through four layers. sendReceive(int, DataArray, Frame) has the
 * current protocol pack it. The private overload adds a 0x61 0x04 envelope. sendReceive(Frame,
 * Frame) picks the link from OBDUiActivity.connectionFlag. sendBTReceive or wifiSendCmd then wraps
 * the result in a 0x55 0xAA packet with an XOR checksum and retries it up to three times.
 * btSendFrame and wifiSendFrame send the bytes and gather reply frames in one static receive
 * buffer. Every piece of state is static and shared: timeOut, packetId, the receive buffer, the
 * streams, and the result/isReceived flags that btSendCmd uses to coordinate with its worker
 * thread.
 */
package com.bridavan.comm;

import com.bridavan.comm.socket.ManagerBlueTooth;
import com.bridavan.comm.socket.ManagerWifi;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CopyOfCommbox
{
	/**
	 * Result codes of one frame exchange. 0 means a complete reply arrived, and each negative code
	 * takes a different branch in the retry loops of sendBTReceive and wifiSendCmd.
	 */
	private static final int COMM_NOMAL = 0;
	private static final int COMM_RECENODATA = -1;
	private static final int COMM_TIMEOUT = -2;
	private static final int COMM_SENDERROR = -3;
	private static final int COMM_RECEERROR = -4;
	private static final int COMM_RECELITTLE = -5;

	// 校验方式  无检验、偶校验、奇校验.
	public final static int PB_NONE = 0;
	public final static int PB_EVEN = 2;
	public final static int PB_ODD = 1;
	
	/**
	 * LEVEL_* and LINK_* are public constants for callers and are not read by any method here.
	 */
	public final static int LEVEL_LOW = 0x00;
	public final static int LEVEL_HIGH = 0xFF;
	
	public static final int LINK_STOP = 0;
	public static final int LINK_RUN = 0xFF;
	
	/**
	 * STATUS_* are public status values and are not read by any method here either.
	 */
	public static final int	STATUS_ACKOWNLEDGE = 0x01;
	public static final int	STATUS_RECEIVED_DATA = 0x02;
	/**
	 * 1. 发送请求信息后，ECU没有响应 2. 应答超时
	 */
	public static final int STATUS_ECU_NO_RESPONSE = 0x03;
	

	/**
	 * Has the value -1, the same as COMM_RECENODATA, so the return value alone does not tell the
	 * two apart.
	 */
	private final static int DATA_ERROR	= -1;
	private static final int MAX_RECEDATA_SIZE = 2048;
	/**
	 * The protocol shared by all callers. It sets the mode parameter, packs outgoing data and
	 * unpacks replies. While it is null, sendReceive(int, ...) returns -1 and setSendReceTimeout
	 * falls back to 2 s.
	 */
	private static Current currentProtocol;

	private static long LINKTIME = 0L;
	private static long LINKTIME_MARK = 0L;
	/**
	 * Each send or receive replaces these with the current socket's streams, so values set by the
	 * constructor last only until the next exchange.
	 */
	private static InputStream ips = null;
	private static OutputStream ops = null;
	private static DataOutputStream dos = null;
	private static DataInputStream dis = null;
	
	public CopyOfCommbox()
	{
		
	}

	/**
	 * Writes to the static fields, so the streams are shared by every instance and by the static
	 * methods.
	 */
	public CopyOfCommbox(InputStream ips, OutputStream ops)
	{
		CopyOfCommbox.ips = ips;
		CopyOfCommbox.ops = ops;
	}
	
	/**
	 * Must be called before sendReceive(int, ...), which returns -1 while no protocol is set.
	 */
	public static void initCurrentProtocol(Current protocol)
	{
		currentProtocol = protocol;
	}
	
	public static Current getCurrentProtocol()
	{
		return currentProtocol;
	}
	
	/**
	 * Clears the static protocol for all users. sendReceive(int, ...) returns -1 until
	 * initCurrentProtocol is called again.
	 */
	public void initProtocol()
	{
		currentProtocol = null;
	}
	
	/**
	 * 蓝牙数据包收发方法
	 * @param pack  待发送的数据帧
	 * @param respond  返回接收到的数据帧
	 * @return 0 成功，DATA_ERROR 失败，否则为最后一次收发的结果
	 * @throws IOException 
	 */
	public static int sendBTReceive(final Frame pack, Frame respond) throws IOException{
		// Collects the raw reply bytes. Only the final attempt's content is parsed into respond.
		DataArray dataAnswer = new DataArray();
		if (respond!=null){
			respond.clear();
		}
		int result = 0;	
		final int MAX_RETNUM = 3;
		
		// Inner payload: one count byte, then each entry as a big-endian 2-byte length followed by
		// its bytes. Two entries of lengths 3 and 1 give 9 bytes: 02, 00 03 a b c, 00 01 d.
		Frame frame = pack;
		final DataArray dataToSend1 = new DataArray();
		dataToSend1.add((short)frame.count());

		for (short i=0;i<frame.count();i++)
		{
			//把每条数据的长度拆成高8位和低8位
			int len = (short)frame.get(i).length();
			dataToSend1.add((short)(len>>8));
			dataToSend1.add((short)((len&0xFF)) );
			//把每一条数据byte添加frame中
			for (short ii=0;ii<len;ii++)
			{
				dataToSend1.add(frame.get(i).get(ii) );
			}
		}
		int len1 = dataToSend1.length();
		// Outer packet: 55 AA, 2-byte packetId, 2-byte length, 2-byte inverted length, the
		// payload, then one XOR byte. The 8-byte header places the payload count at index 8.
		final DataArray dataToSend = new DataArray();
		//创建协议最外层包头
		//添加两个byte字节头，以0x55,0xAA为包头
		dataToSend.add((short)0x55);
		dataToSend.add((short)0xAA);
		//添加两个byte的包序号，以区分每包数据包
		dataToSend.add((short)(packetId>>8&0xFF));
		dataToSend.add((short)(packetId&0xFF));
		//把总的数据个数拆成高8位和低8位
		dataToSend.add( (short)(len1>>8&0xFF) );
		dataToSend.add( (short)(len1&0xFF) );
		//把总的数据个数取反拆成高8位和低8位
		int len2 = ~len1;
		dataToSend.add( (short)(len2>>8&0xFF) );
		dataToSend.add( (short)(len2&0xFF) );
		//把每一条数据byte添加frame中
		for (int i=0;i<len1;i++)
		{
			dataToSend.add(dataToSend1.get(i) );
		}
		//检验位生成，从byte[0]开始，对全部数据区异或运算，生成一个byte最后一位填充
		int dataLen = dataToSend.length();
		short checkForXOR = 0x00;
		for(int i = 0;i < dataLen;i++){
			checkForXOR ^= dataToSend.get(i);
		}
		
		
		dataToSend.add((short)(checkForXOR&0xFF));
		
		//发送和接收
		for (int i = 0; i < MAX_RETNUM; i++)
		{
			
			// The packet is built once before this loop, so each retry resends the same bytes,
			// including the packetId they were built with.
			CurrentData.isSendReceive = true;
			OBDUIManager.setCarpath("floatingUpdate");
			
			// The stop flag is checked before and after each exchange, so a user stop is honoured
			// even while a reply is pending. After the exchange, a caller that has given up
			// (isReceived set by btSendCmd's timeout) also ends the retries.
			if(CurrentData.isStopSendReceive){
				System.out.println("＝＝＝＝＝＝＝DATA_ERROR＝＝＝＝＝DATA_ERROR");
				return DATA_ERROR; 
			}
			result = sendReceive(dataToSend, timeOut, dataAnswer);
			
			CurrentData.isSendReceive = false;
			OBDUIManager.setCarpath("floatingUpdate");
			if(CurrentData.isStopSendReceive || isReceived){
				return DATA_ERROR; 
			}
			
			// Incremented after every attempt, whatever the outcome, so the next call gets a new
			// id. Only the low 16 bits are ever sent.
			packetId++;
			if ((result == COMM_RECEERROR) || (result == COMM_SENDERROR)) {
				return DATA_ERROR;
			}
			// ECU无应答
			if (result == COMM_RECENODATA)
			{
				return DATA_ERROR;
			}
			// 接收超时
			if (result == COMM_TIMEOUT)
			{
				// timeOut is the same static field that btSendCmd's wait compares against. The
				// added seconds stay in place until setSendReceTimeout or setTimeOut runs again.
				timeOut += 2;
			}
			// 接收回来的数据不完整
			else if (result == COMM_RECELITTLE)
			{
				return DATA_ERROR;
			}
			// 接收完成
			else if (result == COMM_NOMAL)
			{
				int len = dataAnswer.length();
				if (len <= 0)
				{
					break;
				}
				
				if (respond == null)
					return COMM_NOMAL;
		
				// 数据长度不足，重新收发
				if (len < 12)
				{
					// A reply shorter than 12 bytes cannot hold the header, count, one length
					// field and checksum, so it is discarded and the exchange is retried. If this
					// happens on the third attempt, 0 is returned with respond still empty.
					dataAnswer.clear();
					continue;
				}
				// 正确数据
				else
				{
					//解析收到的数据包
					
					int packCount = dataAnswer.get(8);	//总共有多少条数据
					// Reply layout matches the request: the entry count is at index 8 and the
					// entries start at index 9, each with a 2-byte length.
					int pos = 9;
					for (int j = 0; j < packCount; j++) {
						if (pos + 2 > len)
						{
							break;
						}
						int onePackLen = dataAnswer.get(pos++) << 8;
						onePackLen += dataAnswer.get(pos++);
						// The +1 keeps the trailing checksum byte out of the entry, and a length
						// that would run past the reply stops parsing. The entries already added
						// stay in respond.
						if (onePackLen < 0 || pos + onePackLen + 1 > len)
						{
							break;
						}
						
						DataArray oneData = new DataArray();
						for (int m = 0; m < onePackLen; m++)
						{
							oneData.add(dataAnswer.get(pos++));
						}
						respond.add(oneData);
					}
					
					//解析数据并将数据添加到对应的协议中
					if(currentProtocol!=null)
					{
						// Runs only on a parsed reply. After three timeouts the loop ends with
						// result COMM_TIMEOUT (-2) and nothing is unpacked.
						currentProtocol.unpack(respond);
					}
					break;
				}
			}
		}
		// Returns 0 after a parsed or empty reply, or the last attempt's code once all three
		// attempts are used up.
		return result ;
	}
	
	// 简单数据收发方法
	public static int sendReceive(int iMode, DataArray dataToSend,
			Frame frame) throws InterruptedException, CommTimeOut  {
		// Demo mode never touches the link: after 150 ms it copies Demo's canned reply into frame
		// and returns 1, or returns 0 if a stop was requested.
		if(OBDUiActivity.isDemo){
			Thread.sleep(150);
			if(CurrentData.isStopSendReceive){
				return 0;
			}
			
			frame.clear();
			Frame f1 = Demo.getDemoReceive(dataToSend.binaryToCommand());
			for(int i=0;i<f1.count();i++){
				frame.add(f1.get(i));
			}
			return 1;
		}
		
		if(EnterSystem.isScanProtocol)
		{
			try {
				OBDUiActivity.mFileManager.outWriter("###########enterMode:"+CurrentData.enterMode+" ###########sendCMD:\n"+dataToSend.binaryToFile()+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Sets timeOut from the protocol type, replacing any value raised by earlier timeouts or
		// set by setTimeOut.
		setSendReceTimeout();
		
		Frame dataFrame = new Frame();
		
		// 未指定协议模式时默认加上0x500
		if( ((iMode&0x400)!=0x400)
			&&((iMode&0x200)!=0x200) 
			&& ((iMode&0x100)!=0x100)
			&& ((iMode&0x300)!=0x300)
			&& ((iMode&0x500)!=0x500) )
		{
			// Reached, in effect, when none of bits 0x100, 0x200 or 0x400 is set, because the
			// 0x300 and 0x500 tests can only pass when those three bits are clear. For example,
			// 0x12 becomes 0x512, while 0x101 is left as it is.
			iMode = iMode | 0x500;
		}
		
		// Checked only after the mode is adjusted and the scan log is written, so a missing
		// protocol still produces the log line.
		if(currentProtocol == null)
			return -1;
		
		if(currentProtocol.getProtocolType() == 0x09)
		{
			VwCan.isLink = false;
		}
		// The adjusted mode is handed to the protocol before pack, so packing sees the final mode.
		currentProtocol.setParameter(iMode);
		
		// Overwrites the empty Frame created above. The protocol may split one command into
		// several entries.
		dataFrame = currentProtocol.pack(dataToSend);
		frame.clear();
		
		return sendReceive(iMode,dataFrame,frame);
	}
	private static int sendReceive(int iMode, Frame dataToSend,
			Frame frame) throws InterruptedException, CommTimeOut {
		// Builds a single entry: 61 04, then each packed entry as 2-byte length plus bytes, then
		// the low byte of iMode. One 3-byte entry with mode 0x512 gives 61 04 00 03 b0 b1 b2 12.
		DataArray dataToSend1 = new DataArray();
		//添加两个byte字节头，以0x61,0x04为包头,区别标准包
		dataToSend1.add((short)0x61);
		dataToSend1.add((short)0x04);
		
		// Stays 1 when replies arrive, becomes 0 when the exchange succeeds with no entries, and
		// becomes -1 when it fails. Batch mode also leaves it at 1.
		int result = 1;
		// 未指定协议模式时默认加上0x500
		if( ((iMode&0x400)==0) 
			&& ((iMode&0x200)==0) 
			&& ((iMode&0x100)==0)
			&& ((iMode&0x300)==0)
			&& ((iMode&0x500)==0) )
		{
			// Same default as the public overload. On that path the mode already has a protocol
			// bit, so nothing changes here.
			iMode = iMode | 0x500;
		}
		
		// Sets the parameter again, so a caller that bypasses the public overload still configures
		// the protocol.
		currentProtocol.setParameter(iMode);
		
		//将数据帧 添加到frame中
		frame.clear();
		
		for (short i=0;i<dataToSend.count();i++)
		{
			int len = (short)dataToSend.get(i).length();
			//发送长度拆成高8位和低8位
			dataToSend1.add((short)(len>>8));
			dataToSend1.add((short)((len&0xFF)));
			//每一条发送数据拆成byte添加进dataToSend1中
			for (short j=0;j<len;j++)
			{
				dataToSend1.add((short)(dataToSend.get(i).get(j)) );
			}
				
		}
		//把模式参数的低8位添加进dataToSend1中
		int para = iMode&0xFF;
		// Only the low byte of the mode is sent, so 0x512 and 0x212 both end in 12. The high bits
		// reach only setParameter.
		dataToSend1.add((short)para);
		
			// 发送命令
			if (CommboxControl.getIsBatch())
			{
				// In batch mode nothing is sent and frame stays empty. The entry is queued in
				// CommboxControl's batch for a later send.
				CommboxControl.getBatchArray().add(dataToSend1);
			} 
			else
			{
			    // This entry becomes the single entry of the outer 0x55 0xAA packet built by
			    // sendBTReceive or wifiSendCmd.
			    if (sendReceive(new Frame(dataToSend1),frame))
			    {
				    if(frame.count()==0)
				    {
					    result = COMM_NOMAL;
				    }
			    }
			    else result = COMM_RECENODATA;
			    // A fixed 200 ms pause follows every non-batch exchange, whether it succeeded or
			    // failed.
			    Thread.sleep(200);
		    }
		return result;
	}
	
	//蓝牙或WIFI数据收发
	public static boolean sendReceive(final Frame dataToSend,
			Frame frame) throws CommTimeOut {
		// In demo mode frame is left untouched and true is returned.
		if(OBDUiActivity.isDemo){
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		// Resets the shared flags before dispatch. result = 1 is the value btSendCmd reads as
		// "worker not finished".
		isReceived=false;
		result=1;
		// "0" selects Bluetooth and "1" selects Wi-Fi. Any other value returns false, since
		// isReceived was just cleared.
		if(OBDUiActivity.connectionFlag.equals("0")){
			return btSendCmd(dataToSend, frame);
		}else if(OBDUiActivity.connectionFlag.equals("1")){
			isReceived=wifiSendCmd(dataToSend, frame);
		}
		return isReceived;
	}
	
	/**
	 * Reply wait in seconds, shared by all exchanges. Set by setSendReceTimeout and setTimeOut,
	 * raised by sendBTReceive on timeouts, and replaced by 6 in btSendCmd when it is 0.
	 */
	private static int timeOut;
	/**
	 * Written by the Bluetooth worker and read by the waiting caller. The value 1 means no result
	 * yet.
	 */
	private static volatile int result=1;
	/**
	 * Carries two meanings. It reports success from the worker, and when set true by the caller it
	 * tells btSendFrame's loop and sendBTReceive to stop.
	 */
	private static volatile boolean isReceived=true;
	/**
	 * Pool for the Bluetooth workers. btSendCmd waits for the previous task before it submits a
	 * new one.
	 */
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(4);
	private static Future<?> btTask = null;
	
	/**
	 * Runs the Bluetooth exchange on a pool thread and spins until it reports or timeOut seconds
	 * pass. timeOut 0 is treated as 6 s. It is synchronized so two callers cannot overwrite the
	 * shared result and isReceived. A worker left over from a timed-out call is waited for (up to
	 * timeOut seconds) before the next one starts, so only one worker uses the socket.
	 */
	public synchronized static boolean btSendCmd(final Frame dataToSend,
			final Frame frame) throws CommTimeOut {
		timeOut=(timeOut==0)?6:timeOut;
		// Setting isReceived first makes the old worker's receive loop exit, so the get() below
		// can return. A timeout or interruption turns into CommTimeOut, and no new worker is
		// started.
		if(btTask!=null && !btTask.isDone()){
			isReceived=true; // end the previous worker's receive loop
			try {
				btTask.get(timeOut*1000L, TimeUnit.MILLISECONDS);
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				throw new CommTimeOut("Time out:"+timeOut+"s");
			}
		}
		//向蓝牙连接的发送和接收数据
		result=1;
		isReceived=false;
		// The worker maps 0 to isReceived = true and any other code to false. If sendBTReceive
		// throws IOException, result stays 1 and the caller times out.
		btTask=executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					result =sendBTReceive(dataToSend, frame);
					if(result==0){
						isReceived=true;
					}else{
						isReceived=false;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Busy-waits without sleeping. It leaves as soon as the worker succeeds, but a failure
		// code does not set isReceived, so a failed exchange still waits the full timeOut before
		// false is returned.
		long timeOut_1=System.currentTimeMillis();
		while(true){
			if(System.currentTimeMillis()-timeOut_1<(timeOut*1000) && !isReceived){
				
			}else{
				break;
			}
		}
		// 收发线程未给出结果，视为超时
		if(result==1){
			isReceived=true;
			CurrentData.isTimeoutException=true;
			throw new CommTimeOut("Time out:"+timeOut+"s");
		}
		
		return isReceived;
	}
	
	//WIFI数据包收发
	public static boolean wifiSendCmd(final Frame pack,
			Frame frame){

		// Same packet building as sendBTReceive, but it runs on the caller's thread with no
		// worker, and it reports a boolean instead of a result code.
		DataArray dataAnswer = new DataArray();
		if (frame!=null){
			frame.clear();
		}
		int result = 0;	
		final int MAX_RETNUM = 3;
		
		Frame frame1 = pack;
		final DataArray dataToSend1 = new DataArray();
		dataToSend1.add((short)frame1.count());

		for (short i=0;i<frame1.count();i++)
		{
			//把每条数据的长度拆成高8位和低8位
			int len = (short)frame1.get(i).length();
			dataToSend1.add((short)(len>>8));
			dataToSend1.add((short)((len&0xFF)) );
			//把每一条数据byte添加frame中
			for (short ii=0;ii<len;ii++)
			{
				dataToSend1.add(frame1.get(i).get(ii) );
			}
		}
		int len1 = dataToSend1.length();
		final DataArray dataToSend = new DataArray();
		//创建协议最外层包头
		//添加两个byte字节头，以0x55,0xAA为包头
		dataToSend.add((short)0x55);
		dataToSend.add((short)0xAA);
		//添加两个byte的包序号，以区分每包数据包
		dataToSend.add((short)(packetId>>8&0xFF));
		dataToSend.add((short)(packetId&0xFF));
		//把总的数据个数拆成高8位和低8位
		dataToSend.add( (short)(len1>>8&0xFF) );
		dataToSend.add( (short)(len1&0xFF) );
		//把总的数据个数取反拆成高8位和低8位
		int len2 = ~len1;
		dataToSend.add( (short)(len2>>8&0xFF) );
		dataToSend.add( (short)(len2&0xFF) );
		//把每一条数据byte添加frame中
		for (int i=0;i<len1;i++)
		{
			dataToSend.add(dataToSend1.get(i) );
		}
		//检验位生成，从byte[0]开始，对全部数据区异或运算，生成一个byte最后一位填充
		int dataLen = dataToSend.length();
		short checkForXOR = 0x00;
		for(int i = 0;i < dataLen;i++){
			checkForXOR ^= dataToSend.get(i);
		}
		
		
		dataToSend.add((short)(checkForXOR&0xFF));
		
		//发送和接收
		for (int i = 0; i < MAX_RETNUM; i++)
		{
			
			CurrentData.isSendReceive = true;
			OBDUIManager.setCarpath("floatingUpdate");
			
			if(CurrentData.isStopSendReceive){
				return false; 
			}
			try {
				result = sendReceive(dataToSend, timeOut, dataAnswer);
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException is treated as a normal result with no answer bytes, which leads
				// to the empty-reply branch below and returns true.
				result = 0;
			}
			
			CurrentData.isSendReceive = false;
			OBDUIManager.setCarpath("floatingUpdate");
			if(CurrentData.isStopSendReceive){
				return false; 
			}
			
			// Counts attempts exactly as in sendBTReceive. The packet built before the loop keeps
			// its original id on retries.
			packetId++;
			if ((result == COMM_RECEERROR) || (result == COMM_SENDERROR)) {
				break;
			}
			// ECU无应答
			if (result == COMM_RECENODATA)
			{
				// Unlike the Bluetooth path, an ECU no-answer frame counts as success here.
				return true;
			}
			// 接收超时，重新收发
			if (result == COMM_TIMEOUT)
			{
				// Retries with the same timeOut. The Bluetooth path adds 2 s instead.
				continue;
			}
			// 接收回来的数据不完整
			else if (result == COMM_RECELITTLE)
			{
				return false;
			}
			// 接收完成
			else if (result == COMM_NOMAL)
			{
				int len = dataAnswer.length();
				if (len <= 0)
				{
					// An empty answer, for example from an unknown connection flag, is reported as
					// success with frame left empty.
					return true;
				}
				
				if (frame == null)
					return true;
		
				// 数据长度不足，重新收发
				if (len < 12)
				{
					dataAnswer.clear();
					continue;
				}
				// 正确数据
				else
				{
					//解析收到的数据包
					
					int packCount = dataAnswer.get(8);	//总共有多少条数据
					int pos = 9;
					for (int j = 0; j < packCount; j++) {
						if (pos + 2 > len)
						{
							break;
						}
						int onePackLen = dataAnswer.get(pos++) << 8;
						onePackLen += dataAnswer.get(pos++);
						if (onePackLen < 0 || pos + onePackLen + 1 > len)
						{
							break;
						}
						
						DataArray oneData = new DataArray();
						for (int m = 0; m < onePackLen; m++)
						{
							oneData.add(dataAnswer.get(pos++));
						}
						frame.add(oneData);
					}
					
					//解析数据并将数据添加到对应的协议中
					if(currentProtocol!=null)
					{
						currentProtocol.unpack(frame);
					}
					return true;
				}
			}
		}
		// Reached after three timeouts or short replies, or after a send or receive error.
		return false ;
	
	}

	//本方法是被整体方法直接调用，主要是蓝牙与WIFI的对于输入输出流的判断
	private static int sendReceive(final DataArray dataToSend,
		int timeOut,DataArray dataAnswer) throws IOException {
		// 发送和接收
		if( OBDUiActivity.connectionFlag.equals("0") ){
		// 蓝牙连接
			return btSendFrame(dataToSend, timeOut, dataAnswer);
		}
		else if(OBDUiActivity.connectionFlag.equals("1")){
		// WIFI连接
			return wifiSendFrame(dataToSend, timeOut, dataAnswer);
		}
		else
		{
			// 0 is COMM_NOMAL. With dataAnswer left empty, sendBTReceive ends its loop and returns
			// 0, and wifiSendCmd returns true.
			return 0;
		}
		
	}
	
	/**
	 * WIFI数据收发方法
	 * @param dataToSend 发送的数据字节数组
	 * @param timeOut    接收超时（秒）
	 * @param dataAnswer 数据应答
	 * @return COMM_RESULT
	 * @throws IOException 
	 */
	public static int wifiSendFrame(DataArray dataToSend, int timeOut,
			DataArray dataAnswer) throws IOException {
		// Holds either a byte count from ReceiveBase or COMM_RECEERROR.
		int iRetReceive;
		
	    //设置发送数组
	    short[] data = new short[dataToSend.length()];
		// Copies the packet into a short array. SendBase keeps only the low 8 bits of each value.
		for( int i = 0; i< dataToSend.length(); i++ )
		{
			data[i] = dataToSend.get(i);
		}
		
	    //发送数据
		if( !SendBase(data,data.length) )
		{
	        // Returns COMM_SENDERROR only if the log write succeeds. If outWriter throws, the
	        // method goes on to wait for a reply.
	        if(DebugInfo.isDebug()) {
				 System.out.println( "+++++++++Send data error+++++++++++++");   
	            }
			
		    try {
			OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++"+ "\n");
			return COMM_SENDERROR;
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    
		}
		
		if(DebugInfo.isDebug()) {
			 System.out.println("Req:");
			 sprintBytes(data,data.length);
               }
		
		if(EnterSystem.isScanProtocol)
		{
			try {
				DataArray dataTosendTxt=new DataArray(data,data.length);
				OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Req:\n"+dataTosendTxt.binaryToFile()+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// Temporary buffer for one read. The data is appended to the shared ReceiveBuff.
		final short[] buRec = new short[2048];
		
		// A 14-byte packet has 8 header bytes, count, 2-byte length, 2 command bytes and the
		// checksum. So this matches a single two-byte entry 60 C8 or 60 C9.
		if( ( (data.length == 14) && (data[11] == 0x60) && (data[12] == 0xc8) )
			   ||( (data.length == 14) && (data[11] == 0x60) && (data[12] == 0xc9) ))
		{
			// These two commands get a fixed 400 ms collection window whatever timeOut is, and the
			// bytes are not split into frames.
			p_ReceiveBuff = 0;
			long lastTick = System.currentTimeMillis();		
			while( (System.currentTimeMillis() - lastTick) < 400 )
			{
				if(CurrentData.isStopSendReceive){
					CurrentData.isSendReceive = true;//终端能够在接收的过程中，停止发送。
					OBDUIManager.setCarpath("floatingUpdate");
					break;
				}
				
			    // ReceiveBaseWifi returns 0 when nothing is available, so this loop polls without
			    // blocking and the time limit holds.
			    iRetReceive = ReceiveBase(buRec);
			    if( iRetReceive > 0 )
			    {
			    	// Overflow marks the buffer with -1 and stops collecting. The result becomes
			    	// COMM_RECELITTLE.
			    	if( -1 == AddBytes(ReceiveBuff,p_ReceiveBuff,buRec,iRetReceive) )
			    	{
			    		p_ReceiveBuff = -1;
			    		break;
			    	}
			    	else
			    	{
			    		p_ReceiveBuff += iRetReceive;
			    	}
			    }
				    
			    if(iRetReceive==COMM_RECEERROR)
                {
                	return COMM_RECEERROR;
				}
			}	
			
			// 接收的数据大小超过缓冲区大小
			if( p_ReceiveBuff == -1 )
			{
				// Every byte collected in the window is appended, with no frame or checksum check.
				return COMM_RECELITTLE;
			}
			else if( p_ReceiveBuff == 0 )
			{
				try {
					OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++"+ "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return COMM_TIMEOUT;		
			}
			else
			{
				if(DebugInfo.isDebug()) {
					 System.out.println("Ans:");
					 sprintBytes(ReceiveBuff,p_ReceiveBuff);
	              }
				
				if(EnterSystem.isScanProtocol)
				{
					try {
						DataArray byteData=new DataArray(ReceiveBuff,p_ReceiveBuff);
						OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Ans:\n"+byteData.binaryToFile()+"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				dataAnswer.add(ReceiveBuff,p_ReceiveBuff);
				 
				return COMM_NOMAL;
			}					
			
		}
		else
		{			
			// Normal commands expect two frames in turn, and the second one is returned.
			p_ReceiveBuff = 0;
			long lastTick = System.currentTimeMillis();		
			boolean ReceFirstFrameOK = false;
			int ReceSecondFrame = 0;
			// A stop request or buffer overflow ends the wait early, and both end as COMM_TIMEOUT
			// below. A receive error is not checked in this branch, so polling simply goes on
			// until time runs out.
			while( (System.currentTimeMillis() - lastTick) < (timeOut * 1000) )
			{
				if(CurrentData.isStopSendReceive){
					CurrentData.isSendReceive = true;//终端能够在接收的过程中，停止发送。
					OBDUIManager.setCarpath("floatingUpdate");
					break;
				}
				
			    iRetReceive = ReceiveBase(buRec);
			    if( iRetReceive > 0 )
			    {
			    	if( -1 == AddBytes(ReceiveBuff,p_ReceiveBuff,buRec,iRetReceive) )
			    	{
			    		p_ReceiveBuff = -1;
			    		break;
			    	}
			    	else
			    	{
			    		p_ReceiveBuff += iRetReceive;
			    	}
			    	
					//判断是否已经有完整的第一帧
					if( ReceFirstFrameOK == false )
					{
						// Code 1 removes the first frame from ReceiveBuff, and any bytes that came
						// after it move to the front.
						iRetReceive = CheckReceiveBuff_OneFrame((byte) 1);
						//如果有完整第一帧，那么继续等待第二帧。如果没有，那么继续等待第一帧或第一帧的分帧。
						if( iRetReceive == 1 )
						{ 
							ReceFirstFrameOK = true; 
						}
					}

					// 判断是否已经有完整的第二帧
				    if( ReceFirstFrameOK == true )
				    {
						// Checked in the same pass as the first frame, because the second may
						// already be in the buffer. A return of 1 is a normal reply and 2 is the
						// ECU error frame.
						ReceSecondFrame = CheckReceiveBuff_OneFrame((byte) 2);
						if( ReceSecondFrame > 0 )
						{ 
							break; 
						}
					}
			    }   
			}
			
			if( ReceSecondFrame == 1 )
			{
			    if(DebugInfo.isDebug()){ 
			    	System.out.println("Ans:"); 
			    	sprintBytes(ReceiveBuff,p_ReceiveBuff);
			    }
	
			    if(EnterSystem.isScanProtocol)
			    {
			    	try {
			    	   DataArray byteData=new DataArray(ReceiveBuff,p_ReceiveBuff);
			           OBDUiActivity.mFileManager.outWriter("Ans:\n"+byteData.binaryToFile()+"\n");
			        } catch (IOException e) {
				   e.printStackTrace();
			        }
		        }
	
			    //向输出参数添加接收到的字节数据
			    dataAnswer.add(ReceiveBuff,p_ReceiveBuff);
			    // ReceiveBuff now begins with the second frame, so index 8 of dataAnswer is that
			    // frame's entry count.
			    return COMM_NOMAL;
			}
			else
			{
				// ECU返回异常帧
				if( ReceSecondFrame == 2 )
				{
					try {
						OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++"+ "\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
					return COMM_RECENODATA;			
				}
				else
				{
					try {
						OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++"+ "\n");
					} catch (IOException e) {
						e.printStackTrace();
				     }
		
				    // Clears any answer bytes left from an earlier attempt before reporting the
				    // timeout.
				    dataAnswer.clear();
					return COMM_TIMEOUT;		
				}
			}						
		}
	}
	
	// 蓝牙数据收发方法
	private static int btSendFrame(final DataArray dataToSend,
			int timeout, DataArray receFrame) throws IOException {
		// Same sending steps as wifiSendFrame. Reads here use ReceiveBaseBlueTooth, which blocks
		// until data arrives.
		int iRetReceive;
		//设置发送数组
		short[] data = new short[dataToSend.length()];

		for( int i = 0; i< dataToSend.length(); i++ ){
			data[i] = dataToSend.get(i);
		}
		
	    //发送数据
		if( !SendBase(data,data.length) ){
			
		    try {
		    	if(DebugInfo.isDebug()){
					 System.out.println( "+++++++++Send data error+++++++++++++");  
		    	}    
					
				OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++"+ "\n");
				return COMM_SENDERROR;
		    } catch (IOException e) {
				e.printStackTrace();
		    }
		    
		}
		
		if(DebugInfo.isDebug()) {
			 System.out.println("Req:");
			 sprintBytes(data,data.length);
		}
	
		if(EnterSystem.isScanProtocol)	{
			try {
				DataArray dataTosendTxt=new DataArray(data,data.length);
				OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Req:\n"+dataTosendTxt.binaryToFile()+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		final short[] buRec = new short[2048];
		p_ReceiveBuff = 0;
		
		// The same 60 C8 / 60 C9 single-entry case as on Wi-Fi. Here it takes one read instead of
		// a timed window.
		if( ( (data.length == 14) && (data[11] == 0x60) && (data[12] == 0xc8) )
				   ||( (data.length == 14) && (data[11] == 0x60) && (data[12] == 0xc9) ))
		{
			p_ReceiveBuff = 0;
		    // A single blocking read. If it returns -1 at end of stream, nothing is added, and the
		    // exchange ends as COMM_TIMEOUT.
		    iRetReceive = ReceiveBaseBlueTooth(buRec);
			    		
		    if( iRetReceive > 0 )
		    {
		    	if( -1 == AddBytes(ReceiveBuff,p_ReceiveBuff,buRec,iRetReceive) )
		    	{
		    		p_ReceiveBuff = -1;
		    	}
		    	p_ReceiveBuff += iRetReceive;
		    }
			    
		    if(iRetReceive==COMM_RECEERROR)
            {
            	return COMM_RECEERROR;
			}
			
			// 接收的数据大小超过缓冲区大小
			if( p_ReceiveBuff == -1 )
			{
				return COMM_RECELITTLE;
			}
			else if( p_ReceiveBuff == 0 )
			{
				try {
					OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++"+ "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				return COMM_TIMEOUT;		
			}
			else
			{
				if(DebugInfo.isDebug()) {
					 System.out.println("Ans:");
					 sprintBytes(ReceiveBuff,p_ReceiveBuff);
	              }
				
				if(EnterSystem.isScanProtocol)
				{
					try {
						DataArray byteData=new DataArray(ReceiveBuff,p_ReceiveBuff);
						OBDUiActivity.mFileManager.outWriter("***********enterMode"+CurrentData.enterMode+"Ans:\n"+byteData.binaryToFile()+"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				receFrame.add(ReceiveBuff,p_ReceiveBuff);					
				return COMM_NOMAL;
			}					
			
		}
		else
		{			
			// This loop has no time limit of its own. It ends on a complete frame, on overflow, or
			// when btSendCmd sets isReceived after its timeout.
			p_ReceiveBuff = 0;
			int ReceFirstFrame = 0, ReceSecondFrame = 0;
			while( !isReceived )
			{
				try {
					// Each pass sleeps 20 ms and then makes one blocking read.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			    iRetReceive = ReceiveBaseBlueTooth(buRec);
			    
			    if(DebugInfo.isDebug()) {	
			    	System.out.println("蓝牙接收数据的长度...cnt=="+iRetReceive);
	                }
			    		
			    if( iRetReceive > 0 )
			    {
			    	if( -1 == AddBytes(ReceiveBuff,p_ReceiveBuff,buRec,iRetReceive) )
			    	{
			    		p_ReceiveBuff = -1;
			    		break;
			    	}
			    	else
			    	{
			    		p_ReceiveBuff += iRetReceive;
			    	}
			    	
			    	//判断是否已经有完整的第一帧
			    	if( ReceFirstFrame == 0 )
			    	{
			    		// Stays 1 once the first frame has been found and removed.
			    		ReceFirstFrame = CheckReceiveBuff_OneFrame((byte) 1);
			    	}

				    // 有完整第一帧后判断是否已经有完整的第二帧
				    if( ReceFirstFrame == 1 )
				    {
						// Handles packets whose first entry starts with 60 C8 or 60 C9 but which
						// are not the 14-byte case above. Only the first frame is awaited.
						if((dataToSend.get(11)==0x60 && dataToSend.get(12)==0xc8)||(dataToSend.get(11)==0x60 && dataToSend.get(12)==0xc9)){
							break;
						}
						ReceSecondFrame = CheckReceiveBuff_OneFrame((byte) 2);
						if( ReceSecondFrame > 0 )
						{
							break;
						}
					}
			    }
			    
			}
		    // For those packets receFrame is left empty. sendBTReceive then treats the empty
		    // answer as a completed exchange and returns 0.
		    if(((dataToSend.get(11)==0x60 && dataToSend.get(12)==0xc8)||(dataToSend.get(11)==0x60 && dataToSend.get(12)==0xc9))
		    		&& ReceFirstFrame == 1){
	    		return COMM_NOMAL;	    			
	    	}
 
			if(DebugInfo.isDebug()){
				System.out.println("Commbox.btSendFrame()-->ReceSecondFrameOK->="+ReceSecondFrame);
				System.out.println("Commbox.btSendFrame()-->ReceFirstFrameOK->="+ReceFirstFrame);
			}
			// As on Wi-Fi, the answer starts with the second frame, because the first was removed.
			if( ReceSecondFrame == 1 )
			{
			    if(DebugInfo.isDebug()){ 
			    	System.out.println("Ans:"); 
			    	sprintBytes(ReceiveBuff,p_ReceiveBuff);
			    }
	
			    if(EnterSystem.isScanProtocol)
			    {
			    	try {
			    	   DataArray byteData=new DataArray(ReceiveBuff,p_ReceiveBuff);
			           OBDUiActivity.mFileManager.outWriter("Ans:\n"+byteData.binaryToFile()+"\n");
			        } catch (IOException e) {
				   e.printStackTrace();
			        }
		        }
	
			    //向输出参数添加接收到的字节数据
			    receFrame.add(ReceiveBuff,p_ReceiveBuff);
			    return COMM_NOMAL;
			}
			else
			{
				// ECU返回异常帧
				if( ReceSecondFrame == 2 )
				{
					try {
						OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++"+ "\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The ECU error frame makes sendBTReceive stop with DATA_ERROR and no retry.
					return COMM_RECENODATA;			
				}
				else
				{
					try {
						OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++"+ "\n");
					} catch (IOException e) {
						e.printStackTrace();
				     }
		
				    // Clears receFrame before the timeout code, which makes sendBTReceive add 2 s
				    // to timeOut and retry.
				    receFrame.clear();
					return COMM_TIMEOUT;		
				}
			}						
		}
	}	

	/**
	 * 16-bit packet sequence number, sent big-endian in bytes 2 and 3 of each outer packet.
	 */
	private static int packetId;  
	
	// 发送数据到蓝牙
	private static boolean  SendBaseBlueTooth(short[] buToSend,int size)
	{
		try {
			
			// The stream is fetched from the socket again on every send, so a reconnected socket
			// is picked up.
			ops = ManagerBlueTooth.getBTsocket()
							.getOutputStream();
			if(ops == null){
				return false;
			}
				
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		dos = new DataOutputStream(ops);
		
		if(dos == null){
			return false;
		}
		// Each short is cut to its low byte. Only the first size bytes are written.
		byte[] DataToSend =new byte[buToSend.length];
		for(int i=0;i<buToSend.length;i++)
		{
			DataToSend[i]=(byte) (buToSend[i]&0xff);
		}
		try {
			
			dos.write(DataToSend,0,size);
			
			if(DebugInfo.isDebug()){
				DebugInfo.debugLog("info","当前线程为SendBaseBlueTooth："+Thread.currentThread().getName());
				String dataStr = Short2HexUtil.short2Hex(buToSend);
				System.out.println("dos.write:*****************\n"+dataStr);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	// 发送数据到Wifi
	private static boolean  SendBaseWifi(short[] buToSend,int size)
	{
		// 发送前先清空wifi中残留的接收数据
		ReceiveClearWifi();
		
		// The drain above makes one read of at most 1024 bytes, so leftover data beyond that can
		// still be mixed into the next reply.
		try {
			if(ManagerWifi.getWiFiSocket() == null){
				return false;
			}
			ops = ManagerWifi.getWiFiSocket().getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(ops == null){
			return false;
		}
		
		dos = new DataOutputStream(ops);
		if(dos == null){
			return false;
		}
		
		byte[] DataToSend =new byte[buToSend.length];
		for(int i=0;i<buToSend.length;i++){
			DataToSend[i]=(byte) (buToSend[i]&0xff);
		}
		
		try {
			// 输出流已关闭则不发送
			if(ManagerWifi.getWiFiSocket().isOutputShutdown()){
				return false;
			}
			
			DebugInfo.debugLog("update", Thread.currentThread().getName() + "");
			dos.write(DataToSend,0,size);
			
			if(DebugInfo.isDebug()){
				DebugInfo.debugLog("command", "dos.write:*****************\n"+Short2HexUtil.byte2Hex(DataToSend));
			}
			
		} catch (SocketException e) {
			e.printStackTrace();
			DebugInfo.errorLog("update", "wifi socket 已经关闭！");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	

		return true;
	}
	
	//向单片机发送指令
    private static  boolean SendBase(short[] buToSend,int size)
    {
		// 蓝牙连接
		if(OBDUiActivity.connectionFlag.equals("0")){
			return SendBaseBlueTooth(buToSend, size) ;
		// WIFI连接
		}else if(OBDUiActivity.connectionFlag.equals("1")){
			return SendBaseWifi(buToSend, size);
		}
		// Any other connection flag fails the send, and the frame methods report COMM_SENDERROR.
		return false ;
    }
    
    // 从蓝牙获取接收到的数据
	private static int ReceiveBaseBlueTooth(short[] reBuffer) throws IOException
	{
		// Returns the number of bytes read, -1 at end of stream, or COMM_RECEERROR when the socket
		// or read fails.
		int cnt=0, i = 0;
		byte[] buByte=new byte[reBuffer.length];
		
		try {
			ips = ManagerBlueTooth.getBTsocket()
					.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
		}

		if (ips == null) {
			return COMM_RECEERROR;
		}

		dis = new DataInputStream(ips);
		if (dis == null) {
			return COMM_RECEERROR;
		}

		try {
			// Blocks until at least one byte arrives, and reads up to the length of reBuffer.
			cnt = dis.read(buByte);
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
		}
		
		// The &0xff turns signed bytes into 0..255, so frame checks such as == 0xAA can match.
		for(i=0;i<cnt;i++)
			{
				reBuffer[i]=(short) (buByte[i]&0xff);	
			}
		
		if(DebugInfo.isDebug()){
			String dataStr = Short2HexUtil.short2Hex(reBuffer, cnt);
			
			System.out.println("收到的数据"+dataStr);
		}
		
		return cnt;
	}
	
	// 从wifi获取接收到的数据
	private static int ReceiveBaseWifi(short[] reBuffer) throws IOException
	{
		// Unlike the Bluetooth read, this returns 0 when nothing is waiting, which keeps
		// wifiSendFrame's polling loop from blocking.
		int cnt = 0, i = 0;
		
		byte[] buByte=new byte[reBuffer.length];
		
		try {
			if(ManagerWifi.getWiFiSocket() == null){
				return COMM_RECEERROR;
			}
			
			ips = ManagerWifi.getWiFiSocket().getInputStream();
			
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
		}

		if (ips == null) {
			return COMM_RECEERROR;
		}

		dis = new DataInputStream(ips);
		if (dis == null) {
			return COMM_RECEERROR;
		}

		try {
			if (dis.available() > 0) {
				cnt = dis.read(buByte);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return COMM_RECEERROR;
		}
		
		for (i = 0; i < cnt; i++) {
			reBuffer[i] = (short) (buByte[i] & 0xff);
		}
		
		if (DebugInfo.isDebug()) {
			String dataStr = Short2HexUtil.short2Hex(reBuffer, cnt);
			System.out.println("wifi接收的数据：" + dataStr);
		}
		return cnt;
	}
	
	//从蓝牙或WIFI获取接收到的数据	
    private static int ReceiveBase(short[] reBuffer)throws IOException
    {
		// 蓝牙连接
		if(OBDUiActivity.connectionFlag.equals("0")){
			return ReceiveBaseBlueTooth(reBuffer) ;
		// WIFI连接
		}else if(OBDUiActivity.connectionFlag.equals("1")){
			return ReceiveBaseWifi(reBuffer);
		}
		// With an unknown connection flag the receive loops see 0 bytes every time and end by
		// timeout.
		return 0 ;
    }
    
    //从蓝牙清除接收的数据
    private static void ReceiveClearBlueTooth()
    {
		byte[] buByte=new byte[1024];
		InputStream inputStream;
		try {
			inputStream = ManagerBlueTooth.getBTsocket()
					.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		DataInputStream stream = new DataInputStream(inputStream);

		try {
			if (stream.available() > 0) {
				stream.read(buByte);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    }
    
    // 从wifi清空数据
	private static boolean ReceiveClearWifi() {
		
		byte[] buByte = new byte[1024];
		try {
			InputStream inputStream;
			if(ManagerWifi.getWiFiSocket() != null && ManagerWifi.getWiFiSocket().isConnected()){
				inputStream = ManagerWifi.getWiFiSocket().getInputStream();
			}else{
				return false;
			}
				
			DataInputStream stream = new DataInputStream(inputStream);
			
			// Returns whether anything was drained. SendBaseWifi ignores the result.
			if (stream.available() > 0) {
				stream.read(buByte);
				return true;
			} else {
				return false;
			}
			
		} catch (SocketException e) {
			e.printStackTrace();
			
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		
	}

	/**
	 * Appends cnt values at pos and returns cnt. If they do not fit, it copies nothing and returns
	 * -1: pos 2000 with cnt 100 gives 2100 > 2048, so -1.
	 */
	private static int AddBytes(short[] obj,int pos,short[] data,int cnt)
	{
		if( (pos+cnt) > obj.length )
		{
            if(DebugInfo.isDebug()) {
			 System.out.println( "+++++++++Receive buffer too little+++++++++++++");   
            }
			
		    try {
			OBDUiActivity.mFileManager.outWriter("+++++++++Receive buffer too little+++++++++++++"+ "\n");
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    
			return -1;
		}
		else
		{
			int i = 0;
			while( i < cnt )
			{ 
				obj[pos + i] = data[i]; 
				i++; 
			}			
			return i;
		}
	}	
	/**
	 * One receive buffer shared by the Bluetooth and Wi-Fi paths. Each frame exchange resets it
	 * before collecting.
	 */
	private static short[] ReceiveBuff = new short[2048];
	/**
	 * Number of valid bytes in ReceiveBuff. -1 marks an overflow until the next exchange resets
	 * it.
	 */
	private static int p_ReceiveBuff = 0;	
	// 检查第一帧或者第二帧是否完整
	// 输入参数：Flag 第一帧还是第二帧
	private static int CheckReceiveBuff_OneFrame( byte Flag )
	{
		// 如果接收到的数据不够一帧
		if( p_ReceiveBuff < 2 )
		{
			// Returns 0 while no complete, correctly checksummed frame is at the front of the
			// buffer.
			return 0;
		}
		else
		{
			// 查询帧头所在位置
			int p = 0,PatternId = 0;
			// Replies start with AA 55, the reverse of the 55 AA that outgoing packets use.
			for( int i = 0; i < p_ReceiveBuff; i++ )
			{
				if( ( ReceiveBuff[i] == 0xAA ) 
					 && ( (i+1 < p_ReceiveBuff) && (ReceiveBuff[i + 1] == 0x55) ) )
				{
					p = i;
					PatternId = 1;
					break;
				}
			}
	
			// 没有找到帧头
			if( PatternId == 0 )
			{
				return 0;
			}
			// 帧头不在起始位置，把帧头及之后的数据前移到接收缓冲区头位置
			if( p != 0 )
			{
				// Drops any noise before the header so the frame starts at index 0. The length and
				// checksum indexes below depend on that.
				int CopyCnt = 0;
				while( p < p_ReceiveBuff )
				{ 
					ReceiveBuff[CopyCnt++] = ReceiveBuff[p++]; 
				}
				p_ReceiveBuff = CopyCnt;
				p = 0;
			}
	
			// 判断是否比一帧的最小数据多
			if( p_ReceiveBuff < 6 )
			{
				// Six bytes are needed before the length field at indexes 4 and 5 can be read.
				return 0;
			}
	
			// 是否帧头是否完全符合
	    	if( (ReceiveBuff[0] != 0xAA) || (ReceiveBuff[1] != 0x55)  )
			{
				return 0;
			}
			
			// 判断是否已收到完整的一帧
			if( p_ReceiveBuff < ( 256 * (int)ReceiveBuff[ 4 ] + (int)ReceiveBuff[ 5 ] + 9) )
			{
				// Total frame size is the payload length plus 9: 8 header bytes and one checksum.
				// A payload length of 3 (bytes 00 03) needs 12 bytes.
				return 0;
			}
	
			// 计算校验码
			short XOR = ReceiveBuff[0];
			for( int i = 1; i < (256*(int)ReceiveBuff[4] + (int)ReceiveBuff[ 5 ] + 8); i++ )
			{
				XOR ^= ReceiveBuff[i];
			}
			XOR &= 0x00FF;
			// 判断校验码是否符合
			if( XOR  != ReceiveBuff[256*(int)ReceiveBuff[4] + (int)ReceiveBuff[ 5 ] + 8]  )
			{
				// A frame with a bad checksum stays at the front, so later calls keep returning 0
				// for it.
				return 0;
			}
		}
		
		// 如果检查第一帧则删除。否则，如果ECU返回异常则返回2；如果收到第二帧，则不删除
		if( Flag == 1 )
		{
			// 删除第一帧在字节数组中
			int p1 = (9 + 256 * (int)ReceiveBuff[ 4 ] + (int)ReceiveBuff[ 5 ]),CopyCnt = 0;
			// Moves the bytes after the first frame to the front, so the second frame can be
			// checked from index 0.
			while( p1 < p_ReceiveBuff ){ ReceiveBuff[CopyCnt++] = ReceiveBuff[p1++]; }
			p_ReceiveBuff = CopyCnt;
			return 1;
		}
		else
		{
			// 判断ECU的反馈是否为异常帧
			if( ( ReceiveBuff[8] == 0x01) && ( ReceiveBuff[ 9 ] == 0xFF)  &&( (int)ReceiveBuff[ 10 ] == 0xFF ) )
			{
				// An entry count of 1 followed by a length field of FF FF marks the ECU error
				// reply.
				if(DebugInfo.isDebug()) {
					 System.out.println("Ans:");
					 sprintBytes(ReceiveBuff,p_ReceiveBuff);
		            }
					
					if(EnterSystem.isScanProtocol)
					{
						try {
							  DataArray dataTosendTxt=new DataArray(ReceiveBuff,p_ReceiveBuff);
							  OBDUiActivity.mFileManager.outWriter("Ans:\n"+dataTosendTxt.binaryToFile()+"\n");
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				// The error frame is left in the buffer. The callers report COMM_RECENODATA and do
				// not copy it.
				return 2;
			}
			else
			{
				// A normal second frame is also left in place for the caller to copy.
				return 1;
			}
		}
	}
	
	private static String sprintBytes(short[] revData,int count){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<count;i++){
			// Each value is masked to one byte and printed as two hex digits, then a space and a
			// comma, such as "0a ,".
			String hex = String.format("%02x ", revData[i]&0xff);
			sb.append(hex+",");
		
		}
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	// 按协议类型设置收发超时（秒）
	public static void setSendReceTimeout() {
		// With no protocol set, timeOut becomes 2 s.
		if(currentProtocol == null){
			timeOut = 2;
			return ;
		}
		// Types 241 and 242 get 3 s, 243, 245 and 246 get 5 s, 244 and 247 get 4 s. Any other type
		// gets 7 s, so 243 gives 5.
		short type = currentProtocol.getProtocolType();
		if (type == 241 || type == 242) {
			timeOut = 3;
		} else if (type == 243) {
			timeOut = 5;
		} else if (type == 244) {
			timeOut = 4;
		} else if (type == 245) {
			timeOut = 5;
		} else if (type == 246) {
			timeOut = 5;
		} else if (type == 247) {
			timeOut = 4;
		} else {
			timeOut = 7;
		}
		
	}
	/**
	 * Sets the shared timeOut for every later exchange until setSendReceTimeout runs.
	 */
	public static void setTimeOut(int t){
		timeOut = t;
	}
	/**
	 * Instance accessor for the static timeOut field.
	 */
	public int getTimeOut(){
		return timeOut;
	}
	
	/**
	 * Sends the 0x60 0xC6 command with a 4 s timeout. In batch mode the command is queued in
	 * CommboxControl's batch and true is returned.
	 */
	public static boolean readADC(Frame frame) throws CommTimeOut {

		// The raw two-byte command skips protocol packing and the 61 04 envelope. Only the outer
		// 55 AA packet wraps it.
		DataArray dataToSend = new DataArray();
		dataToSend.add((short) 0x60);
		dataToSend.add((short) 0xc6);
		Frame dataFrame = new Frame();
		// Replaces the shared timeOut, so later exchanges also wait 4 s unless the timeout is set
		// again.
		setTimeOut(4);
		boolean bFresh = true;
		
		if(CommboxControl.isBatch){
			CommboxControl.getBatchArray().add(dataToSend);
			
		}else{
			dataFrame.clear();
			dataFrame.add(dataToSend);
			// Goes straight to the link layer. Demo mode returns true with frame left unfilled.
			bFresh = sendReceive(dataFrame, frame);
		}
		
		return bFresh;

	}

}
