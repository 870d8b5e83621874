/*
 * Implements a framed protocol on the comm box that wraps each request in three header bytes and a
 * one-byte CRC, and strips those bytes from replies. enterSystem must run first: it sets the
 * header bytes, configures the box as protocol 4 with an input filter and timing, and sends a
 * request up to three times. It stores the address of each ECU that answers in CurrentData. The
 * flag bits in parameter decide what pack and unpack do. The header bytes are static and shared by
 * every instance. The diagnostic query methods create a helper from the std package and pass the
 * call on to it.
 */
package com.bridavan.protocol;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.ComponetTest_STD;
import com.bridavan.diagnostic.std.DiagnosticTroubleCode_STD;
import com.bridavan.diagnostic.std.FreezeFrame_STD;
import com.bridavan.diagnostic.std.Mode6Test_STD;
import com.bridavan.diagnostic.std.OxygenSensorTest_STD;
import com.bridavan.diagnostic.std.ReadinessTest_STD;
import com.bridavan.diagnostic.std.VehicleInfomation;
import com.bridavan.diagnostic.std.datatype.ComponetTestSysID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Mode6Item_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Mode6Sys_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenCID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenTID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessResult_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessSupport_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoPID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 *
 * PWM协议类*/

public class PWM extends Current {
  /**
   * A per-instance bit set: bit 0x800 enables packing, and bits 0x1000 and 0x2000 choose how many
   * leading bytes unpack removes.
   */
  private int parameter = 0;

  public PWM() {
  }

  /**
   * Narrows each value to short and writes it to the static header fields that pack later reads.
   */
  public void initWithPacketHead(int head, int target, int source, int bps) {
    headByte = (short) head;
    targetByte = (short) target;
    sourceByte = (short) source;
  }

  public void setPacketHead(short head, short target, short source) {
    headByte = head;
    targetByte = target;
    sourceByte = source;
  }

  public void setParameter(int value){
    parameter = value;
  }

  public int getParameter(){
    return parameter;
  }
  
  public void headByte(short value){
    headByte = value;
  }

  public short getHeadByte(){
    return headByte;
  }

  public void targetByte(short value){
    targetByte = value;
  }

  public short getTargetByte(){
    return targetByte;
  }

  public void sourceByte(short value){
    sourceByte = value;
  }

  public short getSourceByte(){
    return sourceByte;
  }

  /**
   * Static, so all PWM instances share one header, and the last instance to set it determines what
   * every pack call sends.
   */
  private static short headByte;
  private static short sourceByte;
  private static short targetByte;

  public void unpack(Frame recvFrame) {
    // Bit 0x1000 is checked first, so it wins when both bits are set. Arrays longer than 4 keep
    // indexes 3 to length-2, dropping three leading bytes and the last byte; for example
    // h,t,s,d0,d1,c becomes d0,d1. Shorter arrays are kept as they are.
    if ((parameter & 0x1000) != 0) {
      Frame frm = new Frame();
      for (int i = 0; i < recvFrame.count(); ++i) {
        DataArray a = recvFrame.get(i);
        if (a.length() > 4) {
          DataArray na = new DataArray();
          for (int j = 3; j < a.length() - 1; ++j)
            na.add(a.get(j));
          frm.add(na);
        } else
          frm.add(a);
      }
      // The stripped arrays are written back into the same Frame, so the caller sees the result
      // through the object it passed in.
      recvFrame.clear();
      for (int i = 0; i < frm.count(); ++i)
        recvFrame.add(frm.get(i));
    }else if((parameter & 0x2000) != 0) {
        // Arrays longer than 3 keep indexes 2 to length-2, dropping two leading bytes and the last
        // byte; for example a,b,d0,d1,c becomes d0,d1.
        Frame frm = new Frame();
        for (int i = 0; i < recvFrame.count(); ++i) {
          DataArray a = recvFrame.get(i);
          if (a.length() > 3) {
            DataArray na = new DataArray();
            for (int j = 2; j < a.length() - 1; ++j)
              na.add(a.get(j));
            frm.add(na);
          } else
            frm.add(a);
        }
        recvFrame.clear();
        for (int i = 0; i < frm.count(); ++i)
          recvFrame.add(frm.get(i));
      }
  }

  public Frame pack(DataArray modeArray) {
    Frame sendFrame;
    int i, j;
    short[] modeToSend = new short[20000];
    sendFrame = new Frame(8);

    // When bit 0x800 is clear, the returned Frame holds no arrays.
    if ((parameter & 0x800) != 0) {
      i = 0;
      modeToSend[i++] = headByte;
      modeToSend[i++] = targetByte;
      modeToSend[i++] = sourceByte;

      // The payload is placed right after the three header bytes, at offset 3.
      for (j = 0; j < modeArray.length(); ++j)
        modeToSend[i + j] = modeArray.get(j);
      i += modeArray.length();
      // The CRC starts at 0xFF and runs over the header and the payload. It is then inverted and
      // masked to 8 bits, so a 2-byte payload gives a 6-byte message.
      int crc = 0xFF;
      for (j = 0; j < i; ++j)
        crc = getCRC(modeToSend[j], (short) crc);
      crc = (crc ^ 0xFF) & 0xFF;
      if (crc < 0)
        crc = (crc + 256) ^ 256;
      // The checksum goes last, and the DataArray count i covers the header, payload and CRC.
      modeToSend[i++] = (short) crc;
      DataArray newMode = new DataArray(modeToSend, i);
      sendFrame.add(newMode);
    }
    return sendFrame;
  }

  /**返回crc
   */
  public short getCRC(short data, short bsCRCombin) {
    // Takes 8 bits of data, most significant first, by testing bit 0x80 and shifting data left
    // each round. When bit 7 of the data and of the running value differ, the XOR with 0x0E, the
    // shift and the OR with 1 together equal shifting left and XORing with 0x1D; otherwise the
    // value only shifts. Higher bits are not masked here, so callers keep only the low byte.
    short l_bsCRCombin = bsCRCombin;
    for (short i = 8; i-- != 0; data <<= 1) {
      if (((data ^ l_bsCRCombin) & 0x80) != 0) {
        l_bsCRCombin ^= 0x0E;
        l_bsCRCombin <<= 1;
        l_bsCRCombin |= 1;
      } else {
        l_bsCRCombin <<= 1;
      }
    }
    return l_bsCRCombin;
  }

  public short getProtocolType(){
    // A fixed type code of 0xF4 that identifies this protocol to callers.
    return 0xF4;
  }

  public int enterSystem() throws InterruptedException, CommTimeOut {
    // Waits 2 seconds before setting up the comm box.
    Thread.sleep(2000);
    int scanRtn = 0;
    int ret = -1;
    DataArray replyData = new DataArray();
    Frame recvFrame = new Frame();

    // These header values are what pack places in front of every request after entering.
    initWithPacketHead(0x61, 0x6A, 0xF1, 4);
    // Each setup step returns -1 as soon as one fails, and the steps after it are skipped.
    if (!CommboxControl.setProtocol((short)4, true)) //设置协议
        return -1;

    if (!CommboxControl.setKeywordFilter((short) 0, "0x41,0x6B")) //设置输入过滤
    	return -1;
    
 if (!CommboxControl.setCommTime(0x0, 0x37, 3000, 200)) //设置PWM协议的通讯收发时间
    return -1;                                                             //subfunction=0x0   mode=0x37 nMillisecondsIn=3000，nMillisecondsOut=200
    Commbox.setTimeOut(4); //设置超时时间（从下发到第一次收的超时时间）

    Thread.sleep(300);
    
    // Tries at most three times and stops at the first result of 1, so scanRtn holds the result of
    // the last attempt. A result of -1 returns -1, and any result other than 1 or -1 leaves ret at
    // -1.
    for (int i = 0; i < 3; ++i) {
        scanRtn = Commbox.sendReceive(0x08FF, new DataArray("0x01,0x00"),
        		                 recvFrame);//下发诊断请求
       if (scanRtn == 1) // 返回正常值
       break;
     }
    if (scanRtn == -1) { // 通讯盒出错
    	return -1;
    }
    
    else if (scanRtn == 1) { // 正常响应，如果要检测是否真的存在该系统
      // A reply counts only if it is longer than 3 bytes and byte 3 is 0x41; its byte 2 is added
      // to the ECU list. For example, a reply whose byte 2 is 0x10 adds 0x10.
      if (!recvFrame.isEmpty()){
        for (int i = 0; i < recvFrame.count(); ++i) {
          replyData = recvFrame.get(i);
          if ((replyData.length() > 3) && (replyData.get(3) == 0x41)) {
            CurrentData.addECUlist(replyData.get(2));
            ret = scanRtn;
          }
        }
        
        // Returns 0 when the ECU list is empty or no reply came back. Otherwise ret is 1 only if
        // some reply matched, and stays -1 if none did.
        if (CurrentData.getECUcount() == 0)
          return 0;
      } else return 0;
    }

    return ret;
  }

  public void quitSystem() {
  }

  public boolean setDiagFilter(Short ECUAdress) throws InterruptedException, CommTimeOut {
    boolean ret = false;
    String keyword = new String();
    
    	// %X prints the address in uppercase hex without padding, so 0x10 gives the filter
    	// "0x41,0x6B,0x10".
    	keyword = String.format("0x41,0x6B,0x%X", ECUAdress);
      ret = CommboxControl.setKeywordFilter((short) 0x0, keyword); 
    
    return ret;
  }

  public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut {
    boolean ret = false;
    // Restores the input filter that enterSystem sets, dropping the ECU address added by
    // setDiagFilter.
    ret = CommboxControl.setKeywordFilter((short) 0x0, "0x41,0x6B"); //取消诊断过滤
    return ret;
  }
  
  public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short ECUAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  VehicleInfomation vehicleInfomation = new VehicleInfomation();
		
	  // Forwards the address with a fixed second argument of 0x03, the same as in the pass-through
	  // protocol.
	  return vehicleInfomation.vehicleInfomationSysID(ECUAddress, (short)0x03);
  	
  }

  public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  VehicleInfomation vehicleInfomation = new VehicleInfomation();
		
	  return vehicleInfomation.vehicleInfomationPID(sysID, false);
	  
  }

  public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short ECUAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  FreezeFrame_STD freezeFrame = new FreezeFrame_STD();
	  
	  // First gets the freeze-frame system IDs, then reads the sub-items for that list.
	  return freezeFrame.freezeFrameSubitem(freezeFrame.freezeFrameSysID(ECUAddress));
	  
  }

  public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  DiagnosticTroubleCode_STD diagnosticTroubleCode = new DiagnosticTroubleCode_STD();
	  return diagnosticTroubleCode.readDTC(sysID);
	  
  }

  public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
	  // Each oxygen-sensor query creates its own helper, so nothing is carried over between the
	  // system-ID, CID and item steps here.
	  return oxygenSensorTest.readOxygenSensorSysID(ecuAddress);
  }

  public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
	  return oxygenSensorTest.readOxygenSensorCID(ecuAddress);
  }
  
  public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD ecuPID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
	  return oxygenSensorTest.readOxygenSensorItem(ecuPID);
  }
  
  public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  Mode6Test_STD mode6Test = new Mode6Test_STD();
	  // Mode 6 lookups pass the address to a new Mode6Test_STD on each call.
	  return mode6Test.mode6TestSysID(ecuAddress);
  }
  
  public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
	  Mode6Test_STD mode6Test = new Mode6Test_STD();
	  return mode6Test.mode6TestTid(ecuAddress);
  }
  
  public ReadinessSupport_DataType_STD readinessIsSupport(short address) throws InterruptedException, CommTimeOut{
	  ReadinessTest_STD readinessTest = new ReadinessTest_STD();
	  // Readiness support and results are read through separate helper instances.
	  return readinessTest.readinessIsSupport(address);
	  
  }

  public ReadinessResult_DataType_STD readinessResult(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  ReadinessTest_STD readinessTest = new ReadinessTest_STD();
	  return readinessTest.readinessResult(address);
  }
  
  public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  ComponetTest_STD componetTest = new ComponetTest_STD();
	  return componetTest.componetTestSysID(address);
  }

  public String componetTestPID(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
	  ComponetTest_STD componetTest = new ComponetTest_STD();
	  // Returns the helper's String result for the address as is.
	  return componetTest.componetTestPID(address);
  }
}
