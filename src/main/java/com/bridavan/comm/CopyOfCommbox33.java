/*
 * Frames diagnostic commands for a communication box, sends them over Bluetooth or Wi-Fi (picked
 * by OBDUiActivity.connectionFlag) and parses the answers back into frames. A request flows from
 * the public sendReceive(int, DataArray, Frame), through the protocol's pack, to the private
 * overload, which adds a fixed prefix, length-prefixed frames and a CAN byte. It then either
 * queues the result in CommboxControl's batch or passes it to sendReceive(Frame, Frame). That
 * method wraps the data in a 55 AA header with packet id, length, inverted length and an XOR
 * checksum, retries on timeout, and unpacks the reply. The lowest overload writes through SendBase
 * and collects bytes through ReceiveBase into the static ReceiveBuff, validating frames with
 * CheckReceiveBuff_OneFrame. All state (protocol, timeout, packet id, receive buffer and length)
 * is static and shared by every caller, and initCurrentProtocol must run before the public
 * sendReceive will send anything.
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

public class CopyOfCommbox33 {

	/**
	 * Current protocol
	 */
	private static Current currentProtocol = null;
	/**
	 * Read by the general receive loop as timeOut * 1000 milliseconds; set by setSendReceTimeout,
	 * setTimeOut and readADC, and kept until changed.
	 */
	private static int timeOut = 0; /* Time out(sec) */
	/**
	 * Written big-endian into every outgoing header and bumped after each attempt, so only its low
	 * 16 bits reach the device.
	 */
	private static int packetId = 0;// packet ID
	private static final int MAX_RECEDATA_SIZE = 2048; /* Max frame length of receive */
	/**
	 * Accumulates bytes across reads within one exchange; CheckReceiveBuff_OneFrame shifts frames
	 * out of it in place.
	 */
	private static short[] ReceiveBuff = new short[MAX_RECEDATA_SIZE]; /* Receive Buffer */
	/**
	 * Count of valid bytes in ReceiveBuff; set to -1 inside a receive loop to mark overflow.
	 */
	private static int receivedLength = 0; /* The received length of receive buffer */
	private static long LINKTIME=0;
	private static long LINKTIME_MARK=0;
	/**
	 * Only stored and returned in this class.
	 */
	private static int canType=0;
	public static final int LEVEL_LOW  = 0x00;
	public static final int LEVEL_HIGH = 0xFF;
	/* Link Control */
	public static final int LINK_STOP = 0x00;
	public static final int LINK_RUN  = 0xFF;

  /** Parity */
  public static final int PB_NONE = 0;
  public static final int PB_ODD = 1;
  public static final int PB_EVEN = 2;

  /** Status of executing a command */
  public static final int STATUS_RECEIVED_DATA = 2;
  public static final int STATUS_ACKOWNLEDGE = 1;
  public static final int STATUS_ECU_NO_RESPONSE = 3;

  /** Communication return values */
  private static final int COMM_NOMAL = 0;
  private static final int COMM_RECENODATA = -1;
  private static final int COMM_TIMEOUT = -2;
  private static final int COMM_SENDERROR = -3;
  private static final int COMM_RECEERROR = -4;
  private static final int COMM_RECELITTLE = -5;
  public static int getCanType() {
	  return canType;
  }
  public static void setCanType(int canType) {
	  CopyOfCommbox33.canType = canType;
  }
  /**
   * Must be called before the public sendReceive; while this is null that method returns
   * COMM_RECENODATA without touching the device.
   */
  public static void initCurrentProtocol(Current protocol) {
	  currentProtocol = protocol;
  }
  public static Current getCurrentProtocol(){
	  return currentProtocol;
  }

  /**
   * An instance method, but it clears the static protocol shared by every caller.
   */
  public void initProtocol() {
    currentProtocol = null;
  }

  /**
   * Send commands and receive answers.
   * 
   * @param can
   *          CAN parameter flags
   * @param sendFrame
   *          SID + data
   * @param receiveFrame
   *          Received data
   * @return status
   * @throws InterruptedException
   */
  public static int sendReceive(int can, DataArray sendFrame, Frame receiveFrame) throws InterruptedException {
	  // 1 when frames came back or the request was batched, 0 when nothing arrived or demo was
	  // stopped, negative on failure.
	  int status = 0;
	  // demo
	  if(OBDUiActivity.isDemo) {
		  // Demo mode does no device I/O: after 150 ms the answer comes from Demo.getDemoReceive,
		  // keyed by the command's text form, and receiveFrame is left untouched if the stop flag
		  // is set.
		  Thread.sleep(150);
		  if(!CurrentData.isStopSendReceive) {
			  receiveFrame.clear();
			  Frame answer=Demo.getDemoReceive(sendFrame.binaryToCommand());
			  for(int i=0;i<answer.count();i++){
				  receiveFrame.add(answer.get(i));
			  }
			  status=1;///Demo模式设为>0
		  }
	  }else{
		  // Scan mode logs every outgoing command to the file manager; a logging IOException is
		  // printed and ignored.
		  if(EnterSystem.isScanProtocol){
			  try {
				  OBDUiActivity.mFileManager.outWriter("###########enterMode:"+CurrentData.enterMode+" ###########sendCMD:\n"+sendFrame.binaryToFile()+"\n");
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
		  // The timeout is picked per protocol type before anything is sent.
		  setSendReceTimeout();//设置发送接收超时时间
		  Frame packFrame = new Frame();
		  // Taken together these tests add 0x500 only when bits 0x100, 0x200 and 0x400 are all
		  // clear, e.g. can = 0x01 becomes 0x501; a value already carrying any of those bits is
		  // kept.
		  if (((can & 0x400) != 0x400) && 
				  (can & 0x200) != 0x200 &&
				  (can & 0x100) != 0x100 &&
				  (can & 0x300) != 0x300 && 
				  (can & 0x500) != 0x500){
			  can = can | 0x500;
		  }
		  if(currentProtocol != null) {
			  if(currentProtocol.getProtocolType() == 9 ){
				  VwCan.isLink = false;
			  }
			  currentProtocol.setParameter(can);
			  // The protocol turns SID plus data into one or more frames; the Frame type makes the
			  // next call go to the private overload.
			  packFrame = currentProtocol.pack(sendFrame);
			  receiveFrame.clear();
			  status = sendReceive(can, packFrame, receiveFrame);/* Send data and receive the answer */
		  } else {
			  status = COMM_RECENODATA; /* No data */
		  }
	  }

    return status;
  }

  /**
   * Execute send and receive command
   * 
   * @param can
   * @param sendFrame
   * @param receiveFrame
   * @throws InterruptedException
   */
  private static int sendReceive(int can, Frame sendFrame, Frame receiveFrame) throws InterruptedException {
    // Builds the box command: fixed bytes 0x61 0x04, each frame as a two-byte big-endian length
    // followed by its bytes, then the low byte of the CAN flags.
    int status = 0;
    DataArray sendBuffer = new DataArray();
    sendBuffer.add((short)0x61);

    sendBuffer.add((short)0x04);
  
    // Same default as the public caller, applied again before setParameter; after that caller it
    // already holds.
    if(((can & 0x400) == 0)
    		&& ((can & 0x200) == 0)
    		&& ((can & 0x100) == 0)
    		&& ((can & 0x300) == 0)
    		&& ((can & 0x500) == 0)
    		 ) 
    {
    	can = can | 0x500;
    }
    currentProtocol.setParameter(can);
    receiveFrame.clear();
    // Example: a frame 10 01 02 is appended as 00 03 10 01 02.
    for (short i = 0; i < sendFrame.count(); i++) {
      // upload the send data and its length;
      short frameLength = (short)sendFrame.get(i).length(); // send data length
      sendBuffer.add((short)(frameLength >> 8));// the i th frame length;
      sendBuffer.add((short)(frameLength & 0xff));
      for (short j = 0; j < frameLength; j++)
        sendBuffer.add((short)sendFrame.get(i).get(j));
    }
    // upload the CAN parameter
    sendBuffer.add((short)(can & 0xff));
    // The trailing CAN byte keeps only bits 0–7, so the 0x500 default reaches the box only through
    // setParameter. In batch mode nothing is sent; the buffer is queued, status is 1 and
    // receiveFrame stays empty.
    if (CommboxControl.getIsBatch()) {
      // batch model
      CommboxControl.getBatchArray().add(sendBuffer);
      status = 1;
    } else {
      // The whole command travels as a single frame; status is 1 if any answer frame came back, 0
      // if none, -1 if the exchange failed.
      if (sendReceive(new Frame(sendBuffer), receiveFrame))
        status = receiveFrame.count() != 0 ? 1 : 0;
      else
        status = -1;
    }
    return status;
  }

  /**
   * Send and receive High-speed.
   * 
   * @param sendFrame
   *          Send data
   * @param receiveFrame
   *          Receive data
   * 
   * @return Communication result
   *         True:Communication success; False:Communication error or Timeout
   */
  public static boolean sendReceive(Frame sendFrame, Frame receiveFrame) {
	  // Demo mode reports success after 150 ms and leaves receiveFrame as it is.
	  if(OBDUiActivity.isDemo) {
		  try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		  return true;
	  }else{
		  boolean status = false;
		  DataArray recvData = new DataArray();
		  // receiveFrame may be null; the exchange still runs and only the boolean result is
		  // reported.
		  if (receiveFrame != null)
			  receiveFrame.clear();
		  // structure send command
		  DataArray sendDataArray = new DataArray();
		  // Payload layout: the frame count, then each frame as a two-byte length plus data.
		  sendDataArray.add((short)sendFrame.count()); // send frame number
		  for (short i = 0; i < sendFrame.count(); i++) {
			  // upload the send data and its length;
			  short frameLength = (short)sendFrame.get(i).length(); // send data length
			  sendDataArray.add((short)(frameLength >> 8));// the i th frame length;
			  sendDataArray.add((short)(frameLength & 0xff));
			  for (int j = 0; j < frameLength; j++)
				  sendDataArray.add((short)sendFrame.get(i).get(j));
		  }
		  int sendDataLen = sendDataArray.length();

		  // add communication head;
		  DataArray sendPackArray = new DataArray();
		  // Eight-byte header: 55 AA, packet id, payload length and its bitwise inverse. Example:
		  // length 10 gives 00 0A then FF F5.
		  sendPackArray.add((short)0x55);// flag
		  sendPackArray.add((short)0xAA);
		  sendPackArray.add((short)((packetId >> 8) & 0xFF));// packetId
		  sendPackArray.add((short)(packetId & 0xFF));
		  sendPackArray.add((short)((sendDataLen >> 8) & 0xFF));// data length
		  sendPackArray.add((short)(sendDataLen & 0xFF));
		  sendPackArray.add((short)(((~sendDataLen) >> 8) & 0xFF));// inverted data length
		  sendPackArray.add((short)((~sendDataLen) & 0xFF));
		  for (int i = 0; i < sendDataLen; i++)
			  sendPackArray.add(sendDataArray.get(i));

		  /** Check sum */
		  short checkSum = 0;
		  // XOR of every byte so far, header included, appended as the final byte; the device
		  // checks the same sum.
		  int lenPackTmp = sendPackArray.length();
		  for(int i=0;i<lenPackTmp;i++){
			  checkSum^=sendPackArray.get(i);
		  }
		  sendPackArray.add((short)(checkSum&0xff));

		  // At most three attempts, and only COMM_TIMEOUT moves on to another one; three timeouts
		  // end with status false. The send flag and UI update wrap each exchange, and the stop
		  // flag is checked on both sides so the user can abort.
		  for (int i = 0; i < 3; i++) {
			  // update send and receive flag to communication animation
			  CurrentData.isSendReceive = true;
			  OBDUIManager.setCarpath("floatingUpdate");
			  if(CurrentData.isStopSendReceive){
				  return false;
			  }
			  int result = sendReceive(sendPackArray, timeOut, recvData); // send data
			  // update send and receive flag to communication animation
			  CurrentData.isSendReceive = false;
			  OBDUIManager.setCarpath("floatingUpdate");
			  if(CurrentData.isStopSendReceive){
				  return false;
			  }
			  // Incremented even on a timeout, so each retry carries a new id.
			  packetId++;
			  // A device error, a send error or an overflowing answer give false. COMM_RECENODATA
			  // (ECU gave no answer) gives true with receiveFrame empty.
			  if (result == COMM_RECEERROR)
				  return false; // device no respond
			  else if (result == COMM_SENDERROR)
				  return false; // send result error
			  else if (result == COMM_RECENODATA)
				  return true; // no data receive
			  else if (result == COMM_TIMEOUT)
				  continue;
			  else if(result == COMM_RECELITTLE)
				  return false;	// receive buffer too little
			  else if (result == COMM_NOMAL) {
				  // data unpack
				  int lenTmp = recvData.length();
				  // An empty answer counts as success. A non-empty one shorter than 12 bytes
				  // returns nothing here, so the loop makes another attempt.
				  if (lenTmp > 0) {
					  if (receiveFrame != null) {
						  if (lenTmp >= 12) {// check is proper
							  // Answer layout: byte 8 holds the frame count, and frames start at
							  // index 9, each as a two-byte length plus data. Parsing stops when a
							  // frame would reach the last (checksum) byte. Example: AA 55 x x 00
							  // 05 FF FA 01 00 02 41 00 cs (14 bytes) gives one frame 41 00, since
							  // 9+2+2 = 13 is not above 13.
							  int pos = 9;
							  for (int j = 0; j < recvData.get(8); j++) {
								  int receFrameLength = (recvData.get(pos) << 8) + recvData.get(pos + 1);
								  if ((pos + 2 + receFrameLength )> (lenTmp - 1))
									  break;
								  DataArray frameBuff = new DataArray();
								  for (int k = 0; k < receFrameLength; k++)
									  frameBuff.add(recvData.get(pos + 2 + k));
								  receiveFrame.add(frameBuff);
								  pos += 2 + receFrameLength;
							  }
							  // The protocol then rewrites the parsed frames in place.
							  if (currentProtocol != null)
								  currentProtocol.unpack(receiveFrame);
							  return true;
						  }
					  } else
						  return true;
				  }
				  else
					  return true;
			  }
		  }
		  return status;
	  }
	  
  }

  /**
   * Send data and receive answer.
   * 
   * @param Cmd
   *          Send data (CAN Bus + CAN frame)
   * @param timeout
   *          Receive timeout (sec)
   * @param Receive
   *          Receiv data
   * @return Communication result.
   */
  private static int sendReceive(DataArray Cmd, int timeout, DataArray Receive) {
    int result;
    short[] SendTemp = new short[Cmd.length()];

    for (int i = 0; i < Cmd.length(); i++)
      SendTemp[i] = Cmd.get(i);

    // flush the receive buffer
    if (!SendBase(SendTemp, SendTemp.length)) {
        // SendBase drains stale input before writing; on a write failure this logs and returns
        // COMM_SENDERROR.
        try {
      	  if (DebugInfo.isDebug()){
          	System.out.println("+++++++++Send data error+++++++++++++");
          }
            OBDUiActivity.mFileManager.outWriter("+++++++++Send data error+++++++++++++\n");
            return COMM_SENDERROR;
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    if (DebugInfo.isDebug()) {
      System.out.println("Req:");
      sprintBytes(SendTemp, SendTemp.length);
    }
    if(EnterSystem.isScanProtocol){
        try {
			DataArray SendTempArray=new DataArray(SendTemp,SendTemp.length);
			OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Req:\n"+SendTempArray.binaryToFile()+"\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    // Holds one read's worth of bytes before they are appended to ReceiveBuff.
    short[] temp = new short[MAX_RECEDATA_SIZE];
    // 14 bytes is an 8-byte header, a count byte, a two-byte length, two data bytes and a
    // checksum, so this matches a single two-byte command 60 C8 or 60 C9. Such commands get a
    // fixed 400 ms read with no frame checks.
    if ( 
    		 (
    				 (SendTemp.length == 14) 
    		      && (SendTemp[11] == 0x60) 
    		      && (SendTemp[12] == 0xC8) 
    		 )
    		 || 
    		 (
    				 (SendTemp.length == 14) 
    		      && (SendTemp[11] == 0x60) 
    		      && (SendTemp[12] == 0xC9) 
    		 ) 
    ) { 
      long startMili = System.currentTimeMillis(); // get the current time
      receivedLength = 0; 
    
      // The loop keeps reading for the full 400 ms even after data has arrived; whatever
      // accumulated is returned raw.
      while ((System.currentTimeMillis() - startMili) < 400) {
    	  if(CurrentData.isStopSendReceive){
    		  CurrentData.isSendReceive = true;
    		  OBDUIManager.setCarpath("floatingUpdate");
    		  break;
    	  }
    	  int cnt = ReceiveBase(temp);
    	  if (cnt > 0) {
    		  // Overflow of ReceiveBuff ends the read and becomes COMM_RECELITTLE.
    		  if (-1 == AddBytes(ReceiveBuff, receivedLength, temp, cnt)){ 
    			  receivedLength = -1;
    			  break;
    		  }
    		  else
    			  receivedLength += cnt;
    	  }
    	  else if(cnt == COMM_RECEERROR){
    		       return COMM_RECEERROR;
    	  }
      }
      // return receive result
      if(receivedLength == -1)
    	 return COMM_RECELITTLE;
      else if (receivedLength == 0){
          try {
        	  OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        return COMM_TIMEOUT;
      }
      else {
        if (DebugInfo.isDebug())
          System.out.println("Ans:");
        sprintBytes(ReceiveBuff, receivedLength);;

        if(EnterSystem.isScanProtocol){
            try {
            	DataArray ReceiveBuffBinary=new DataArray(ReceiveBuff,receivedLength);
    			OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Ans:\n"+ReceiveBuffBinary.binaryToFile()+"\n");
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        }
        Receive.add(ReceiveBuff, receivedLength);
        result = COMM_NOMAL;
      }

    } else {
      // General path: a frame must first pass CheckReceiveBuff_OneFrame(1), which removes it from
      // the buffer. The next frame is then checked with 2: 1 means a valid answer frame, 2 means a
      // valid frame carrying 01 FF FF.
      boolean ReceFirstFrameOK = false;
      int ReceSecondFrameOK = 0;
      /* while receive time out, or the frame is valid ,then leave the loop */
      receivedLength = 0; /* Init */
      long startMili = System.currentTimeMillis(); /* Get current time at starting receive */
      // With timeOut at 0 this loop never runs and the result is a timeout.
      while ((System.currentTimeMillis() - startMili) < timeout * 1000) {
    	 if(CurrentData.isStopSendReceive){
    		  CurrentData.isSendReceive = true;
    		  OBDUIManager.setCarpath("floatingUpdate");
    		  break;
    	  }
        int cnt = ReceiveBase(temp);
        if (cnt > 0) {
          // upload data to receive buffer
          if (-1 == AddBytes(ReceiveBuff, receivedLength, temp, cnt)) {
            receivedLength = -1;
            break;
          }
          receivedLength += cnt;

          if (!ReceFirstFrameOK)
            ReceFirstFrameOK = CheckReceiveBuff_OneFrame((byte)1) == 1;
          if (ReceFirstFrameOK) {
            ReceSecondFrameOK = CheckReceiveBuff_OneFrame((byte)2);
            if (ReceSecondFrameOK > 0)
              break;
          }
        }
      }
      // return receive result
      if (ReceSecondFrameOK == 1) {
        if (DebugInfo.isDebug())
          System.out.println("Ans:");
        sprintBytes(ReceiveBuff, receivedLength);
        try {
        	DataArray ReceiveBuffBinary=new DataArray(ReceiveBuff,receivedLength);
        	OBDUiActivity.mFileManager.outWriter("Ans:\n"+"CurrentData.enterMode="+CurrentData.enterMode+ReceiveBuffBinary.binaryToFile()+"\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
        Receive.add(ReceiveBuff, receivedLength);
        result = COMM_NOMAL;
      }
      else if (ReceSecondFrameOK == 2){
        // A 01 FF FF answer is reported as no ECU data and also turns on scan-mode logging for
        // later calls.
        EnterSystem.isScanProtocol=true;
          try {
        	  OBDUiActivity.mFileManager.outWriter("+++++++++++++Ecu no answer++++++++++++++\n");
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    	result = COMM_RECENODATA;
      }
      else {
          try {
        	  OBDUiActivity.mFileManager.outWriter("+++++++++++++Receive timeout++++++++++++++\n");
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        // On timeout any partial bytes are discarded, so the caller sees an empty answer.
        Receive.clear();
        result = COMM_TIMEOUT;
      }
    }
    return result;
  }

	
	/**
	 * Drains pending input first so the bytes that follow belong to this request, then writes the
	 * low byte of each short. Returns true only when the write succeeds.
	 */
	static private boolean SendBaseBlueTooth(short[] sendBuffer, int nLength) {
		boolean result =  false; 
		if (DebugInfo.isDebug())	System.out.println("------------SendBaseBlueTooth 3--------------------");
		ReceiveClearBlueTooth();
		DataOutputStream dos;
		OutputStream ops;
		try {
			ops = ManagerBlueTooth.getBTsocket().getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		dos = new DataOutputStream(ops);
		if(dos != null){
			byte[] sendTemp = new byte[sendBuffer.length];
			for (int i = 0; i < sendBuffer.length; i++)
				sendTemp[i] = (byte) (sendBuffer[i] & 0xFF);
			try {
				dos.write(sendTemp, 0, nLength);
				return true;
			} catch (IOException e) {
				if (DebugInfo.isDebug())	System.out.println("SendBaseBlueTooth write catch");
				e.printStackTrace();
				return result;
			}
		}
		return result;
	}
	/**
	 * Same as the Bluetooth path, but returns false when there is no socket or it is not
	 * connected.
	 */
	static private boolean SendBaseWifi(short[] sendBuffer, int nLength) {
		boolean result =  false; 
		ReceiveClearWifi();
		DataOutputStream dos;
		OutputStream ops;
		try {
			if(ManagerWifi.getWiFiSocket() == null){
				return result;
			}
			ops = ManagerWifi.getWiFiSocket().getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		dos = new DataOutputStream(ops);
		if (ManagerWifi.getWiFiSocket().isConnected()) {
			byte[] sendTemp = new byte[sendBuffer.length];
			for (int i = 0; i < sendBuffer.length; i++)
				sendTemp[i] = (byte) (sendBuffer[i] & 0xFF);
			try {
				dos.write(sendTemp, 0, nLength);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}
		return result;
	}
	/**
	 * "0" selects Bluetooth and "1" Wi-Fi; any other flag sends nothing and reports failure.
	 */
	static private boolean SendBase(short[] sendBuffer, int nLength) {
		if( OBDUiActivity.connectionFlag.equals("0") )	return SendBaseBlueTooth(sendBuffer, nLength);
		else if( OBDUiActivity.connectionFlag.equals("1") )	return SendBaseWifi(sendBuffer, nLength);
		return false; 
	}
	/**
	 * Non-blocking: it reads only when available() is positive, so it returns 0 when nothing is
	 * pending, -4 on stream errors, and at most ReceiveBuffer.length bytes.
	 */
	private static int ReceiveBaseBlueTooth(short[] ReceiveBuffer) {
		int i, ReceCount = 0;
		byte[] ReceiveTemp = new byte[ReceiveBuffer.length];
		DataInputStream dis;
		InputStream ips;
		try {
			ips = ManagerBlueTooth.getBTsocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		}
		dis = new DataInputStream(ips);
		if (dis != null) {
			try {
				if (dis.available() > 0)
					ReceCount = dis.read(ReceiveTemp);
			} catch (IOException e) {
				e.printStackTrace();
				return -4;
			}
			for (i = 0; i < ReceCount; i++)
				ReceiveBuffer[i] = (short) (ReceiveTemp[i] & 0xFF);
			return ReceCount;
		}
		else return 0;
	}
	/**
	 * A missing socket gives -4, a disconnected one 0, otherwise the same read as Bluetooth.
	 */
	private static int ReceiveBaseWifi(short[] ReceiveBuffer) {
		int i, ReceCount = 0;
		byte[] ReceiveTemp = new byte[ReceiveBuffer.length];
		DataInputStream dis;
		InputStream ips;
		try {
			if(ManagerWifi.getWiFiSocket() == null){
				return -4;
			}
			ips = ManagerWifi.getWiFiSocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		}
		dis = new DataInputStream(ips);
		if (ManagerWifi.getWiFiSocket().isConnected()) {
			try {
				if (dis.available() > 0)	ReceCount = dis.read(ReceiveTemp);
			} catch (IOException e) {
				e.printStackTrace();
				return -4;
			}
			for (i = 0; i < ReceCount; i++)
				ReceiveBuffer[i] = (short) (ReceiveTemp[i] & 0xFF);
			return ReceCount;
		}
		else{
		  return 0;
		}
	}
	/**
	 * Any flag other than "0" or "1" returns 0, so the receive loops simply run until their time
	 * is up.
	 */
	private static int ReceiveBase(short[] ReceiveBuffer) {
		if( OBDUiActivity.connectionFlag.equals("0") )	return ReceiveBaseBlueTooth(ReceiveBuffer);
		else if( OBDUiActivity.connectionFlag.equals("1") )	return ReceiveBaseWifi(ReceiveBuffer);
		return 0;
	}
	
	/**
	 * Discards up to 1024 pending bytes in one read; anything beyond that stays in the stream.
	 */
	static private void ReceiveClearBlueTooth() {
		byte[] ReceiveTemp = new byte[1024];
		DataInputStream dis;
		InputStream ips;
		try {
			ips = ManagerBlueTooth.getBTsocket().getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		dis = new DataInputStream(ips);
		/* discard the data already waiting */
		try {
			if (dis.available() > 0)
				dis.read(ReceiveTemp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when there is no Wi-Fi socket.
	 */
	static private void ReceiveClearWifi() {
		DataInputStream dis;
		InputStream ips = null;
		byte[] ReceiveTemp = new byte[1024];
		try {
			if(ManagerWifi.getWiFiSocket() != null){
				ips = ManagerWifi.getWiFiSocket().getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (ips == null) {
			return;
		}
		dis = new DataInputStream(ips);
		/* discard the data already waiting */
		try {
			if (dis.available() > 0)
				dis.read(ReceiveTemp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param Buffer
	 * @param ipos  沒有更新
	 * @param temp
	 * @param nLength
	 * @return  number of copied bytes, -1 if the buffer is too little
	 */
	static private int AddBytes(short[] Buffer, int ipos, short[] temp, int nLength) {
		// Copies only when the whole chunk fits and leaves advancing the position to the caller.
		// Example: ipos 2040 plus 10 bytes exceeds 2048, so it returns -1 and copies nothing.
		int i;
		if (ipos + nLength <= Buffer.length) {
			for (i = 0; i < nLength; i++)
				Buffer[ipos + i] = temp[i];
			return i;
		}
		else{
		  if (DebugInfo.isDebug()){
	    	  System.out.println("+++++++++Receive buffer too little+++++++++++++");
	      }
	        try {
				OBDUiActivity.mFileManager.outWriter("+++++++++Receive buffer too little+++++++++++++\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		  return -1;
		}
	}
	
	/**
	 * Returns 0 for an incomplete or invalid frame, 1 for a valid one, and 2 when Num is 2 and
	 * bytes 8–10 are 01 FF FF. It first moves the first AA 55 header to index 0.
	 */
	static private int CheckReceiveBuff_OneFrame(byte Num) {
		int i, j, k = 0;
		if (receivedLength >= 2) {
			// find the frame header
			for (i = 0; i < receivedLength; i++) {
				if (ReceiveBuff[i] == 0xAA) {
					if (((i + 1) < receivedLength) && (ReceiveBuff[i + 1] == 0x55)) {
						k = i;
						break;
					}
				}
			}
			// header not found
			if (i != 0 && k == 0) {
				return 0;
			}
			// if not found header at the first byte
			// move data to the first byte
			if (i != 0 && k != 0) {
				for (i = k; i < receivedLength; i++) {
					ReceiveBuff[i - k] = ReceiveBuff[i];
				}
				receivedLength = receivedLength - k;
				k = 0;
			}
			// check the frame header
			if (receivedLength >= 6) {
				if (ReceiveBuff[0] != 0xAA || ReceiveBuff[1] != 0x55) {
					return 0;
				}
			}
			// check the frame length, and the last 7 bytes:
			// length_high(byte),length_low(byte),~length_high(byte),~length_low(byte),frame_number(byte),data(nbyte),CheckSum(byte)
			if (receivedLength >= 6 && receivedLength >= (ReceiveBuff[4] * 256 + ReceiveBuff[5] + 9)) {
				// check the data
				short sum = ReceiveBuff[j = 0];
				for (j = 1; j < (ReceiveBuff[4] * 256 + ReceiveBuff[5] + 8); j++){
					sum = (short)(ReceiveBuff[j] ^ sum);
				}
				sum&=0xff;
				if (sum != ReceiveBuff[ReceiveBuff[4] * 256 + ReceiveBuff[5] + 8]) {
					return 0;
				}
				// first frame 
				if (Num == 1) {
					// A full frame is the length field plus 9 bytes (8 header bytes and a
					// checksum), with the XOR of all preceding bytes in that last slot. For the
					// first frame it is cut out so the next frame starts at index 0.
					k = k + ReceiveBuff[4] * 256 + ReceiveBuff[5] + 9;
					// move data to the first byte
					for (j = k; j < receivedLength; j++)
						ReceiveBuff[j - k] = ReceiveBuff[j];
					receivedLength = receivedLength - k;
				}
				else // second frame
				if (ReceiveBuff[8] == 0x01 && ReceiveBuff[9] == 0xFF && ReceiveBuff[10] == 0xFF) {
					if (DebugInfo.isDebug())
						System.out.println("Ans:");
					sprintBytes(ReceiveBuff, receivedLength);
					if(EnterSystem.isScanProtocol){
				        try {
							DataArray ReceiveBuffBinary=new DataArray(ReceiveBuff,receivedLength);
							OBDUiActivity.mFileManager.outWriter("***********enterMode："+CurrentData.enterMode+" Ans:\n"+ReceiveBuffBinary.binaryToFile()+"\n");
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
					return 2;
				}
				// A valid second frame without 01 FF FF stays in the buffer at index 0 for the
				// caller to return.
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * Hex dump of the first nLength entries, printed only in debug mode.
	 */
	static private void sprintBytes(short[] node, int nLength) {
      if (DebugInfo.isDebug()){
    	for (int i = 0; i < nLength; i++)
  	      System.out.print(String.format("%02x ", node[i] & 0xFF));
  	    System.out.println("");
      }
	}
	
	/** 设置收发超时时间 */
	public static void setSendReceTimeout() {
        // No protocol gives 2 s; types 241–247 get 3 to 5 s, e.g. 243 waits up to 5000 ms. Any
        // other type keeps the previous timeOut.
        if(currentProtocol == null){
            timeOut = 2;
        }else{
            int proType = currentProtocol.getProtocolType();
            if(proType == 241 ||proType == 242){
                timeOut = 3;
            }else if(proType == 243){
                timeOut = 5;
            }else if(proType == 244){//超时4s
                timeOut = 4;
            }else if(proType == 245){
                timeOut = 5;
            }else if(proType == 246){
                timeOut = 5;
            }else if(proType == 247){
                timeOut = 4;
            }
        }
    }
    
    public static void setTimeOut(int time) {
        timeOut = time;
    }
    
    /**
     * Instance getter for the static timeout shared by all callers.
     */
    public int getTimeOut() {
        return timeOut;
    }

  /**
   * Sends 60 C6 straight through sendReceive(Frame, Frame), skipping protocol packing and the 0x61
   * 0x04 prefix. The 14-byte packet does not match the 60 C8/C9 case, so it takes the framed
   * receive path. timeOut is forced to 4 s and stays so for later calls.
   */
  public static boolean readADC(Frame receiveFrame) throws CommTimeOut {
    short[] buffer = new short[1024];
    int len = 0;
    // The request is the one command 0x60 0xC6.
    buffer[len++] =  0x60;
    buffer[len++] =  (short) 0xC6;
    Frame batchArray = new Frame();
    timeOut = 4;
    boolean ret;
    // In batch mode the command is queued in CommboxControl's batch and true is returned.
    if (CommboxControl.isBatch) {
      CommboxControl.getBatchArray().add(new DataArray(buffer, len));
      return true;
    } else {
      batchArray.clear();
      batchArray.add(new DataArray(buffer, len));
      ret = sendReceive(batchArray, receiveFrame);
    }
    return ret;
  }
}
