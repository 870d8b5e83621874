/*
 * Implements the extended-ID CAN form of the Current protocol. pack wraps an outgoing request in a
 * header that carries the static canBusId, and unpack joins the box's received frames into one
 * payload. enterSystem configures the box and probes for responding ECUs. The static parameter
 * bits steer both directions: 0x800 turns packing on, and 0x1000 or 0x2000 choose how unpack
 * strips headers. enterSystem sets canBusId and fills the ECU list in CurrentData, so it comes
 * before any diagnostic call. The later methods each create a fresh standard-diagnostic helper and
 * return its result.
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

/**
 * CANExtended协议
 * 
 */
public class CANEXT extends Current {
	/**
	 * Static, so a value set through any CANEXT instance is seen by every other one. Bit 0x800
	 * enables pack, and bits 0x1000 and 0x2000 select the unpack mode. With none of them set, pack
	 * returns an empty frame and unpack leaves the frame untouched.
	 */
	private static int     parameter;
	/**
	 * Static and written into four header bytes by pack, most significant first. enterSystem
	 * overwrites it with 0x18DB33F1.
	 */
	private static int     canBusId;
    /**
     * Passed straight to setBaudRate in enterSystem. It stays 0 when the no-argument constructor
     * is used.
     */
    private int CAN_BPS = 0;


	public CANEXT(){}
	
	public CANEXT(int bps){
		CAN_BPS = bps;
	}
	
	public void setParameter(int parameter) {
		// Assigning through this still writes the shared static field.
		this.parameter = parameter;
	}

	public int getParameter() {
		return parameter;
	}

	public void setCanBusId(int canBusId) {
		this.canBusId = canBusId;
	}


	/**
	 * Builds a one-entry frame: 0x88, the four canBusId bytes, the request length, then the
	 * request bytes. The header holds the full length, but only 13 values are taken, so at most 7
	 * request bytes travel. For example, the 2-byte request 01 00 gives 88 18 DB 33 F1 02 01 00
	 * followed by five zeros.
	 */
	@Override
	public Frame pack(DataArray buffer) {
		short[] tbuf = new short[20000];// 临时数据
		Frame frame = new Frame(8);// 协议包
		for (int i = 0; i < tbuf.length; i++) {
			tbuf[i] = 0;
		}
		// Without bit 0x800 nothing is added, and callers get a frame with no entries.
		if ((parameter & 0x800) != 0) {// CAN扩展协议添加包头
			tbuf[0] = (short) 0x88;
			tbuf[1] = (short) ((canBusId >> 24) & 0xFF);// H
			tbuf[2] = (short) ((canBusId >> 16) & 0xFF);// H
			tbuf[3] = (short) ((canBusId >> 8) & 0xFF);// H
			tbuf[4] = (short) (canBusId & 0xFF);// H
			// The full buffer length is stored here even when the data is cut to 7 bytes.
			tbuf[5] = (short) buffer.length();// L
			for (int i = 0; i < buffer.length(); i++) {// 数据
				tbuf[i + 6] = buffer.get(i);
			}
			frame.add(new DataArray(tbuf, 13)); 
		}
		return frame;
	}

	/**
	 * Collapses every received entry into one payload and replaces the frame's contents with it.
	 * Each entry has bytes 0 to 4 before a control byte at index 5. 0x10 marks a first piece,
	 * whose total length is at index 6 and data from index 7. A high nibble of 2 marks a
	 * continuation piece, with data from index 6. Any other value is a single piece whose length
	 * is the control byte itself.
	 */
	@Override
	public void unpack(Frame frame) {
		// Bit 0x1000 is tested first, so when both mode bits are set, the 0x2000 layout is never
		// used.
		if ((parameter & 0x1000) != 0) {// CAN扩展协议移除包头
			short[] tbuf = new short[20000];// 临时数据
			short offset = 0;
			short len        = 0;
			int  i;
			for(i=0;i<frame.count();i++){
				// First piece: len becomes the announced total, and this piece's data is appended
				// at offset.
				if(frame.get(i).get(5)==0x10){
					len = frame.get(i).get(6);
					// The branch copies either the whole piece or only what is missing. Example
					// with len 20 and 13-byte entries: the first piece adds 6 bytes (13+0-7=6<20).
					// The next adds 7 (13+6-6=13<20). The third fails the test (13+13-6=20) and
					// copies 20-13=7 bytes, stopping at offset 20.
					if(frame.get(i).length()+offset-7 < len){//(整包长度-消息包头)
						for (int j = 0; j < frame.get(i).length()-7; j++) {
							tbuf[offset++] = frame.get(i).get(j+7);
						}
					}
					else{
						short start = offset;
						for (int j = 0; j < len-start; j++) {
							tbuf[offset++] = frame.get(i).get(j+7);
						}
					}
				}else if(((frame.get(i).get(5)>>4)&0xFF)!=0x02){
					len = frame.get(i).get(5);
					for (int j = 0; j < len && j + 6 < frame.get(i).length(); j++) {
						tbuf[j] = frame.get(i).get(j+6);
					}
				}
				else{
					// Continuation piece: the same fill-or-finish rule as the first piece, with
					// the header one byte shorter.
					if(frame.get(i).length()+offset-6 < len){//(整包长度-消息包头)
						for (int j = 0; j < frame.get(i).length()-6; j++) {
							tbuf[offset++] = frame.get(i).get(j+6);
						}
					}
				    else{
				    	short start = offset;
				    	for (int j = 0; j < len-start; j++) {
				    		tbuf[offset++] = frame.get(i).get(j+6);
				    	}
				    }
				}
				
			}
			// The caller's frame object is reused, so after this call it holds only the joined
			// payload of len bytes.
			frame.clear();
			frame.add(new DataArray(tbuf, len));
		}else if ((parameter & 0x2000) != 0) {
			short[] tbuf = new short[20000];// 临时数据
		    short offset = 0;
			short len    = 0;
			for (int i = 0; i < frame.count(); i++) {
				// Rewritten for every entry, so the byte from the last entry processed is the one
				// kept.
				tbuf[0] = frame.get(i).get(4);
				if(frame.get(i).get(5)==0x10){
					len = (short) frame.get(i).get(6);
					if(frame.get(i).length()+offset-7 < len){//(整包长度-消息包头)
						for (int j = 0; j < frame.get(i).length()-7; j++) {
							offset++;
							tbuf[offset] = frame.get(i).get(j+7);
						}
					}
					else{
						short start = offset;
						for (int j = 0; j < len-start; j++) {
							offset++;
							tbuf[offset] = frame.get(i).get(j+7);
						}
					}
				}else if(((frame.get(i).get(5)>>4)&0xFF)!=0x02){
					len = frame.get(i).get(5);
					int j;
					for (j = 0; j < len && 6 + j < frame.get(i).length(); j++) {
						tbuf[j+1] = frame.get(i).get(6+j);
					}
				}
				else{
					if(frame.get(i).length()+offset-6 < len){//(整包长度-消息包头)
						for (int j = 0; j < frame.get(i).length()-6; j++) {
							offset++;
							tbuf[offset] = frame.get(i).get(j+6);
						}
					}
				    else{
				    	short start = offset;
				    	for (int j = 0; j < len-start; j++) {
				    		offset++;
				    		tbuf[offset] = frame.get(i).get(j+6);
				    	}
				    }
				}
				
			}
			frame.clear();
			// One extra value for the leading index-4 byte.
			frame.add(new DataArray(tbuf, (len + 1)));
		}

	}

	/**
	 * Returns -1 if any configuration step fails or sendReceive does not return 1. It returns 1
	 * when at least one reply matches, and 0 when no reply arrives or the CurrentData ECU list is
	 * empty afterward. The order matters: protocol, timeout, baud rate, port, filter, then timing,
	 * and only after that the request.
	 */
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut {
		DataArray req = new DataArray();		
		Frame res = new Frame();
		// Set first so the pack call made by sendReceive puts this ID into the header.
		setCanBusId(0x18DB33F1);
		//1.设置协议
		if (!CommboxControl.setProtocol((short) 7, true)) {// 设置CAN扩展协议
			return -1;
		}		
		Commbox.setTimeOut(3);
		//2.设置波特率
		if (!CommboxControl.setBaudRate(CAN_BPS, (short) 0,
				(short) 8)) 
		{
			return -1;
		}
		//3.CAN通信口配置
		if (!CommboxControl.setCommPort(3,
				1, 0x8C00))
		{
			return -1;
		}
		//4.设置CAN滤波
		if (!CommboxControl.setCanFilterId(0x18DAF100,
				0x1FFFFF00, 0x81))
		{
			return -1;
		}
		//5.设置通信时间
		if (!CommboxControl.setCommTime(5, 55, 200, 200)) 
		{
			return -1;
		}
		
		Thread.sleep(300);
		// Sends the two-byte request 01 00 with command 0x814. The box's reply frames come back in
		// res.
		int ret = Commbox.sendReceive(0x814, new DataArray("0x01,0x00"), res);
		if (-1 == ret) {
			return -1;
		}else { // 成功执行
			if (1 != ret) {
				ret = -1;
			}else{
				ret = -1;
				if (!res.isEmpty()) {// 接收的是正确的数据
					for (int i = 0; i < res.count(); i++) {
						if (res.get(i).length() >= 8) {
							// A reply counts only if it has at least 8 bytes, with 65 at index 6
							// and 0 at index 7. The byte at index 4 is then recorded as an ECU
							// address.
							if (65 == res.get(i).get(6) && 0 == res.get(i).get(7)) {
								ret = 1;
								CurrentData.addECUlist(res.get(i).get(4));
							}
						}
					}
					// The count comes from CurrentData, not from this loop, so ret can still be 1
					// only when the list holds entries.
					if (CurrentData.getECUcount() == 0) {
						ret =  0;
					}
				} else {
					ret = 0;
				}
			}
		}
		return ret;
	}

	@Override
	public void quitSystem() {
		
	}

	/**
	 * 
	 * 描述: 通信口配置为诊断模式
	 */
	public boolean setDiagFilter(Short Addr) throws InterruptedException, CommTimeOut {
		// 过滤报文ID 0x18DAF100|Addr
		CommboxControl.setCanFilterId(0x18daf100|Addr, 1);
		// The address is ORed into the low byte of 0x18DAF100 for the filter. It also goes into
		// the third ID byte of the flow-control frame given to autoFlowControl. Addr must not be
		// null, because String.format and the OR unbox it. The method returns false only when
		// autoFlowControl reports failure.
		if (!CommboxControl.autoFlowControl(0,
			 new DataArray(String.format("0x88,0x18,0xDA,0x%02X,0xF1,0x30,0x00,0x00,0x00,0x00,0x00,0x00,0x00", Addr)))) {
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 描述: 通信口配置为接收所有数据
	 */
	public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut{
		// Reinstalls a filter at base 0x18DAF100 with no address added.
		if (!CommboxControl.setCanFilterId(0x18daf100,
				0x18daf100, 0x81)){
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 描述: 读车辆信息中的系统ID号 号
	 */
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short recType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		VehicleInfomation vehicleInfomation =  new VehicleInfomation();
		// Each delegate creates a new helper object per call, so no state carries over between
		// calls through this class. The fixed arguments 2 here and true below are passed
		// unchanged.
		return vehicleInfomation.vehicleInfomationSysID(recType, (short) 2);
	}
	/**
	 * 
	 * 描述: 读车辆信息中的PID号 数据
	 */
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short PID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		VehicleInfomation vehicleInfomation =  new VehicleInfomation();
		return vehicleInfomation.vehicleInfomationPID(PID, true);
	}
	
	/**
	 * 
	 * 描述: 读冻结帧信息
	 */
	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short recType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		FreezeFrame_STD freezeFrame = new FreezeFrame_STD();
		// Reads the freeze-frame system IDs first, then feeds that list to freezeFrameSubitem for
		// the detail records.
		return freezeFrame.freezeFrameSubitem(freezeFrame.freezeFrameSysID(recType));
	}
	
	/**
	 * 
	 * 描述: 读故障码
	 */
	public ArrayList<DTCList_DataType_STD> readDTC(short recType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		DiagnosticTroubleCode_STD dtc = new DiagnosticTroubleCode_STD();
		return dtc.readDtcCAN(recType);
	}

	
	/**
	 * 
	 * 描述:  读氧传感器数据
	 */
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short recType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		return oxygenSensorTest.readOxygenSensorSysID(recType);
	}
	
	/**
	 * 
	 * 描述:  读氧传感器数据的测试编号数据
	 */
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short SysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		return oxygenSensorTest.readOxygenSensorCID(SysID);
	}
	
	/**
	 * 
	 * 描述:  读氧传感器数据的测试结果数据
	 */
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD OxygenSensor) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		return oxygenSensorTest.readOxygenSensorItem(OxygenSensor);
	}
	
	/**
	 * 
	 * 描述: Mode6系统数据
	 */
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short _sysId) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		Mode6Test_STD mode6Test = new Mode6Test_STD();
		return mode6Test.mode6TestCANSysID(_sysId);
	}
	
	
	/**
	 * 
	 * 描述: Mode6数据
	 */
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short tid) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		Mode6Test_STD mode6Test = new Mode6Test_STD();
		return mode6Test.mode6TestCANTID(tid);
	}
	
	/**
	 * 
	 * 描述: 就绪状态测试是否支持数据
	 */
	public ReadinessSupport_DataType_STD readinessIsSupport(short svID) throws InterruptedException, CommTimeOut{
		ReadinessTest_STD readinessTest = new ReadinessTest_STD();
		return readinessTest.readinessIsSupport(svID);
	}
	
	/**
	 * 
	 * 描述: 就绪状态测试数据
	 */
	public ReadinessResult_DataType_STD readinessResult(short rdId) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ReadinessTest_STD readinessTest = new ReadinessTest_STD();
		return readinessTest.readinessResult(rdId);
	}
	
	/**
	 * 
	 * 描述: 元器件测试的系统ID数据
	 */
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short recType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ComponetTest_STD componetTest = new ComponetTest_STD();
		return componetTest.componetTestSysID(recType);
	}

	
	/**
	 * 
	 * 描述: 元器件测试的TID数据
	 */
	public String componetTestPID(short tid) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ComponetTest_STD componetTest = new ComponetTest_STD();
		return componetTest.componetTestPID(tid);
	}

	/**
	 * 
	 * 描述: 获取协议类型
	 */
	public short getProtocolType() {
		// Fixed code for this class; CANSTD returns 0xF1.
		return 0xf2;
	}
}
