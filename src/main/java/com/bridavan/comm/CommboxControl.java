/*
 * Static helpers that build command entry lists for the comm box and either send or queue them.
 * Each list starts with a group byte (0x60 or 0x61) and a sub-command, then parameters, mostly
 * high byte first. Most helpers set Commbox's timeout, then check isBatch. When it is true they
 * append the list to the shared static batchArray and return true without any I/O. Otherwise they
 * send the list alone through Commbox.sendReceive. beginBatch clears the queue and turns batching
 * on, and endBatch sends the whole queue in one exchange and turns batching off, so queued calls
 * must sit between those two. Batch state is static and shared by all callers.
 */
package com.bridavan.comm;

import com.bridavan.protocol.vw.VwCan;

import java.util.ArrayList;
import java.util.List;

public class CommboxControl {
	private final static int AE_RECEIVE_ADDRESS_REVERSE = 0x20010000;
	private final static int AE_AUTO_BPS = 0x40000000;
	private final static int AE_KW2_REVERSE_TO_ECU = 0x00000200;
	private final static int AE_RECEIVE_2_BYTE_KW = 2;
	/**
	 * The flags have no overlapping bits, so their sum equals their OR: 0x20010000 + 0x00000200 +
	 * 0x40000000 + 2 = 0x60010202.
	 */
	public final static int ADDRESS_PARAMETER_1 = (AE_RECEIVE_ADDRESS_REVERSE + AE_KW2_REVERSE_TO_ECU + AE_AUTO_BPS + AE_RECEIVE_2_BYTE_KW);


	/**
	 * Public, so any code can switch batching. When true, every helper queues instead of sending,
	 * except setBoxToBoot and setBoxToDownload, which always send, and setBoxToBootBatch, which
	 * always queues.
	 */
	public static boolean isBatch;
	/**
	 * Each queued command is one entry; endBatch sends the whole queue as a single Frame.
	 */
	private static Frame batchArray = new Frame();
	
	/**
	 * 开始批处理
	 */
	public static void beginBatch() {
		isBatch = true;
		batchArray.clear();
	}
	public static boolean getIsBatch() {
		return isBatch;
	}
	/**
	 * Returns the live queue rather than a copy, so changes by the caller alter what endBatch
	 * sends.
	 */
	public static Frame getBatchArray() {
		return batchArray;
	}
	/**
	 * 结束批处理
	 * @return 1有数据, 0无数据, -1失败
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static int endBatch(Frame result) throws InterruptedException, CommTimeOut {
		boolean ret = Commbox.sendReceive(batchArray, result);
		int returnNum = -1;
		if (ret) {
			// Only the first reply entry is checked: an empty first entry counts as no data even
			// if later entries hold bytes.
			returnNum = (result.count() != 0 && result.get(0).length() != 0) ? 1 : 0;
		}
		isBatch = false;
		batchArray.clear();
	    return returnNum;
	}

	
	/**
	 * 设置通信时间
	 * @param after_command_wait_time
	 * @param timeout_time
	 * @param byte_wait_time
	 * @param pack_wait_time
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setCommTime(int after_command_wait_time, int timeout_time, int byte_wait_time, int pack_wait_time) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)3);
		
		send.add((short)(pack_wait_time >> 8));
		send.add((short)(pack_wait_time & 0xff));
		
		send.add((short)(byte_wait_time >> 8));
		send.add((short)(byte_wait_time & 0xff));

		send.add((short)(timeout_time >> 8));
		send.add((short)(timeout_time & 0xff));
		
		send.add((short)(after_command_wait_time >> 8));
		send.add((short)(after_command_wait_time & 0xff));
		
		if (isBatch) {
			
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 设置波特率
	 * @param bps
	 * @param tsDelay
	 * @param tsLen
	 * @throws InterruptedException
	 * @throws CommTimeOut 
	 */
	public static boolean setBaudRate(int bps, short tsDelay, short tsLen) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)2);
		
		send.add((short)(bps >> 24));
		send.add((short)(bps >> 16));
		send.add((short)(bps >> 8));
		send.add((short)(bps & 0xff));
		
		send.add(tsDelay);
		send.add(tsLen);
		if (isBatch) {
			
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 设置通讯端口
	 * @param nCommType
	 * @param nMode
	 * @param nIO
	 * @throws InterruptedException
	 * @throws CommTimeOut 
	 */
	public static boolean setCommPort(int nCommType, int nMode, int nIO) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(4);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)1);
		
		send.add((short)(nIO & 0xff));
		send.add((short)(nIO >> 8));
		
		send.add((short)((nCommType << 4) | (nMode & 0x0ff)));
		if (isBatch) {
			
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 全部允许
	 * @param id1
	 * @param id2
	 * @param id3
	 * @throws CommTimeOut 
	 */
	public static boolean setNormalFilter(short id1, short id2, short id3) throws CommTimeOut {
		short [] cmd = new short[1024];
		boolean ret = false;
//		安排命令
		
		cmd[0] = (short)0x61;	//命令类型(by filter)
		cmd[1] = 6;				//命令长度
		cmd[2] = (short)0x00;	//FILTER_OP_ALL_PIN
		cmd[3] = id1;
		cmd[4] = id2;
		cmd[5] = id3;
		Commbox.setTimeOut(2);
		if (isBatch) {
			batchArray.add(new DataArray(cmd, 6));
			ret = true;
		}
		else {
			batchArray.clear();
			DataArray c = new DataArray(cmd, 6);
			batchArray.add(new DataArray(cmd, 6));
			ret = Commbox.sendReceive(new Frame(c), null);
		}
		
		return ret;
	}
	/**
	 * 设置CAN过滤帧ID
	 * @param ids 可以两两组合[id1, id2]
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setCanFilterId(int ...ids) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		List<Integer> array = new ArrayList<Integer>();
		DataArray send = new DataArray();
		int temp = 0;
		send.add((short)0x60);
		send.add((short)8);
		for (int i : ids)
			array.add(i);
		// 最后一个值: 低7位为个数, 0x80表示成对的起止ID
		temp = array.get(array.size() - 1);
		send.add((short)(temp & 0x7f));	
		short count = (short)(temp & 0x7f);
		// count limits how many list entries are read, not how many ranges are made: in paired
		// mode the extra i++ consumes the end id, so count 2 yields one range.
		for (int i = 0; i < count; i++) {
			int beginId = array.get(i);
			if (Commbox.getCurrentProtocol().getProtocolType() == 9) {
				send.add((short)(beginId >> 8));
				send.add((short)(beginId & 0x0ff));
				// Without the 0x80 flag the end id defaults to 0x7FF, the largest 11-bit value.
				int endId = 0x7FF;
				if ((temp & 0x80) != 0) {
					i++;
					endId = array.get(i);
				}
				send.add((short)(endId >> 8));
				send.add((short)(endId & 0x0ff));
			}
			else if (Commbox.getCurrentProtocol().getProtocolType() == 242) {
				send.add((short)(beginId >> 24));
				send.add((short)((beginId >> 16) & 0xff));
				send.add((short)((beginId >> 8) & 0xff));
				send.add((short)((beginId) & 0xff));
				// The default end is 0x1FFFFFFF, the largest 29-bit value, written as four entries
				// like the begin id.
				int endId = 0x1FFFFFFF;
				if ((temp & 0x80) != 0) {
					i++;
					endId = array.get(i);
				}
				send.add((short)(endId >> 24));
				send.add((short)((endId >> 16) & 0xff));
				send.add((short)((endId >> 8) & 0xff));
				send.add((short)((endId) & 0xff));
			}
			else {
				send.add((short)((beginId >> 8) & 0xff));
				send.add((short)((beginId) & 0xff));
				int endId = 0x7FF;
				if ((temp & 0x80) != 0) {
					i++;
					endId = array.get(i);
				}
				send.add((short)((endId >> 8) & 0xff));
				send.add((short)((endId) & 0xff));
			}
			
		}
		
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	
	/**
	 * 自动应答流控帧
	 * @param nStatus
	 * @param rePCI
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean autoFlowControl(int nStatus, DataArray rePCI) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)9);
		// The mode entry is 3 for protocol types 241, 9 and 7, and 5 for any other type.
		send.add((short)((Commbox.getCurrentProtocol().getProtocolType() != 241 &&
				Commbox.getCurrentProtocol().getProtocolType() != 9 &&
				Commbox.getCurrentProtocol().getProtocolType() != 7) ? 5 : 3));
		
		//启动应答
		send.add((short)1);
		send.add((short)0x10);
		//要应答的报文总长度
		send.add((short)(rePCI.length()));
		for (int i = 0; i < rePCI.length(); i++) {
			send.add(rePCI.get(i));
		}
		// Only the low byte of nStatus picks the case: 0x1FD maps to 0 and 0x100 maps to 0xFF. Any
		// other value, such as 0x30, is sent as the full nStatus.
		int temp = nStatus & 0xff;
		if (temp == 0xFD) {
			//Wait
			send.add((short)0);
		}
		else if (temp == 0) {
			//OverFlow
			send.add((short)0xff);
		}
		else {
			send.add((short)nStatus);
		}
		
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	
	/**
     * 设置for 1导好过滤命令
     * @param byteEnable：第几个BYTE生效
     * @param szCmd：命令内容
     * @throws InterruptedException 
     * @throws CommTimeOut 
     */
    public static boolean setKeywordFilter(short byteEnable, String szCmd) throws InterruptedException, CommTimeOut {
        boolean ret = false;
        Commbox.setTimeOut(2);
        DataArray send = new DataArray();
        send.add((short)0x61);	//命令类型(by filter)
        send.add((short)6);		//命令长度
        send.add((short)2);		//FILTER_OP_KEY_WORD
        send.add(byteEnable);	
        DataArray temp = new DataArray(szCmd);
        send.add((short)temp.length());
        for (int i = 0; i < temp.length(); i++) {
        	send.add((short)temp.get(i));
		}
  
        if (isBatch) {
            batchArray.add(send);
            ret = true;
        }
        else {
            ret = Commbox.sendReceive(new Frame(send), null);
        }
        return ret;
    }
	/**
	 * 接收超时参数 的命令
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setTimeoutFilter() throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x61);	//命令类型(by filter)
		send.add((short)6);		//命令长度
		send.add((short)1);  //FILTER_OP_RECEIVE_TIMEOUT
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 送地址码
	 * @param xor
	 * @param encryptor
	 * @param address
	 * @param code
	 * @param receiveData
	 * @return 1有数据, 0无数据, -1失败
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static int addressCodeEnter(int xor, int encryptor, int address, int code, Frame receiveData) throws InterruptedException, CommTimeOut {
		int returnNum = 1;
		Commbox.setTimeOut(8);
		DataArray send = new DataArray();
		send.add((short)0x61);	//命令类型(by filter)
		send.add((short)0x05);
		send.add((short)encryptor);
		send.add((short)xor);
		send.add((short)(address & 0x0ff));
		send.add((short)((address >> 8) & 0x0ff));
		send.add((short)((address >> 16) & 0x0ff));
		send.add((short)((address >> 24) & 0x0ff));
		
		send.add((short)((code >> 24) & 0x0ff));
		send.add((short)((code >> 16) & 0x0ff));
		send.add((short)((code >> 8) & 0x0ff));
		send.add((short)((code) & 0x0ff));
		receiveData.clear();
		if (isBatch) {
			batchArray.add(send);
		}
		else {
			// The direct path reuses batchArray as the send frame, so any queued commands are
			// dropped and this command stays there afterwards.
			batchArray.clear();
			batchArray.add(send);
			boolean ret = Commbox.sendReceive(batchArray, receiveData);
			if (ret) {
	            DataArray items = new DataArray();
	            // Same rule as endBatch: 1 only if the first reply entry has data.
	            returnNum = (receiveData.count() != 0 && receiveData.get(0).length() != 0)?1:0;
	        }
	        else
	            returnNum = -1;

		}
		return returnNum;
	}
	/**
	 * 设置支持协议
	 * @param nProtocol
	 * @param bEnable
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setProtocol(short nProtocol, boolean bEnable) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)5);
		send.add(nProtocol);
		send.add((short)(bEnable ? 0x01 : 0x00));
		if (nProtocol != 3 && nProtocol != 4) {
	        Commbox.setTimeOut(8);
	    }
	    else {
	        Commbox.setTimeOut(10);
	    }
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 命令延时
	 * @param delay
	 * @throws InterruptedException
	 * @throws CommTimeOut 
	 */
	public static boolean setCommDelay(short delay) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x61);
		send.add((short)3);
		send.add((short)(delay >> 8));
		send.add((short)(delay & 0xff));
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 设置通讯参数
	 * @param timeout
	 * @param wakeupCA
	 * @param wakeupC8
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean keepCommLink(int timeout, int wakeupCA, DataArray wakeupC8) throws InterruptedException, CommTimeOut {
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)4);
		//协议参数
		Commbox.getCurrentProtocol().setParameter(timeout);
		
		if (VwCan.currentCanType == 2)
	    {
	        VwCan.isLink = true;
	    }
		Frame packArray = Commbox.getCurrentProtocol().pack(wakeupC8);
		for (int i = 0; i < packArray.count(); i++) {
			int len = packArray.get(i).length();
			send.add((short)(len >> 8));
			send.add((short)(len & 0xff));
			for (int j = 0; j < len; j++) {
				send.add(packArray.get(i).get(j));
			}
		}
		send.add((short)(wakeupCA >> 8));
		send.add((short)(wakeupCA & 0xff));
		boolean ret = false;
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;	
	}
	
	/**
	 * 串口链路操作
	 * @param nParam Type: 0x01我要串口; 0x02我要连接; 0x03我不要串口; 0x04我不要连接; 0x05关闭通信板 0x55:关闭并升级。 
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean controlCommLink(int nParam) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)6);
		send.add((short)nParam);
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;	
	}
	/**
	 * 设置通讯级别
	 * @param level
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setCommLevel(short level) throws InterruptedException, CommTimeOut  {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)7);
		send.add(level);
		if (isBatch) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 将通讯盒设置为boot模式
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setBoxToBoot() throws InterruptedException, CommTimeOut {
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xC8));
		return Commbox.sendReceive(new Frame(send), null);
	}
	/**
	 * Boot模式下设置通信板进入P模式
	 * @throws InterruptedException 
	 */
	public static boolean setBoxToBootBatch() throws InterruptedException {
		Commbox.setTimeOut(1);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xC8));
		batchArray.add(send);
		return true;
	}
	/**
	 * 将通讯盒设置为正常性能模式
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setBoxToMcu() throws InterruptedException, CommTimeOut {
		boolean ret = false;
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xC9));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 读通信板当前状态
	 * @param currentStatus
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean readBoxStatus(Frame currentStatus) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xCB));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), currentStatus);
		}
		return ret;
	}
	/**
	 * 设置盒子进入下载模式
	 * @param code
	 * @param startAddress
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean setBoxToDownload(DataArray code, int startAddress) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(5);
		DataArray send = new DataArray();
		int addr = Device.LowerDownLoadAddress;
		send.add((short)0x60);
		send.add((short)(0xCA));
		addr += startAddress;
		send.add((short)((addr >> 24) & 0xff));
		send.add((short)((addr >> 16) & 0xff));
		send.add((short)((addr >> 8) & 0xff));
		send.add((short)(addr & 0xff));
		for (int i = 0, len = code.length(); i < len; i++) {
			send.add(code.get(i));
		}
		ret = Commbox.sendReceive(new Frame(send), null);
		return ret;
	}
	/**
	 * 读取通信盒的版本号
	 * @param version
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean readBoxVersion(Frame version) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xC0));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), version);
		}
		return ret;
	}
	/**
	 * 读盒子序列号
	 * @param ID
	 * @throws InterruptedException 
	 * @throws CommTimeOut 
	 */
	public static boolean readBoxSeries(Frame ID) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(4);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xc5));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), ID);
		}
		return ret;
	}
	/**
	 * 读盒子统一序号
	 * @param ID
	 * @throws CommTimeOut 
	 */
	public static boolean readBoxSeriesOrder(Frame ID) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(6);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xc1));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), ID);
		}
		return ret;
	}
	/**
	 * 读等待时间
	 * @param waitTime
	 * @throws CommTimeOut 
	 */
	public static boolean readWaitTime(Frame waitTime) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xcd));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), waitTime);
		}
		return ret;
	}
	/**
	 * 设置通信盒开始计时
	 * @param second
	 * @throws CommTimeOut 
	 */
	public static boolean setWaitTime(int second) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xcc));
		second = second * 60;
		send.add((short)(second >> 8));
		send.add((short)(second));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
	/**
	 * 读ADC
	 * @param value
	 * @throws CommTimeOut 
	 */
	public static boolean readADC(Frame value) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(4);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xc6));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), value);
		}
		return ret;
	}
	/**
	 * 读断电电压
	 * @param voltage
	 * @throws CommTimeOut 
	 */
	public static boolean readRestrictVoltage(Frame voltage) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xcf));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), voltage);
		}
		return ret;
	}
	/**
	 * 断电电压
	 * @param voltage
	 * @throws CommTimeOut 
	 */
	public static boolean setRestrictVoltage(double voltage) throws CommTimeOut {
		boolean ret = false;
		Commbox.setTimeOut(2);
		DataArray send = new DataArray();
		send.add((short)0x60);
		send.add((short)(0xce));
		
		int value = (int)(((voltage - 0.3) * 4096.0) / 27.9);
		send.add((short)(value >> 8));
		send.add((short)(value));
		if (getIsBatch()) {
			batchArray.add(send);
			ret = true;
		}
		else {
			ret = Commbox.sendReceive(new Frame(send), null);
		}
		return ret;
	}
}
