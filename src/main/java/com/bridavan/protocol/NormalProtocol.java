/*
 * Provides a pass-through protocol that sends request bytes to the comm box unchanged and routes
 * standard diagnostic queries to helper classes. pack copies the request into a single-array Frame
 * without adding a header or checksum. unpack and quitSystem do nothing, and enterSystem and
 * getProtocolType return 0. Each diagnostic method builds a new helper object from the std package
 * and returns its result. The parameter field is static, so every NormalProtocol instance reads
 * and writes the same value.
 */
package com.bridavan.protocol;

import com.bridavan.comm.CommTimeOut;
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

public class NormalProtocol extends Current{
	
	/**
	 * Static, so a setParameter call on one instance changes what getParameter returns for all
	 * instances.
	 */
	private static int parameter;
	
	public void setParameter(int value){
		parameter = value;
	}

	@Override
	public int getParameter() {
		return parameter;
	}

	@Override
	public Frame pack(DataArray modeArray) {
		int i, j;
		// The request is copied into a fixed buffer of 20000 entries, so requests must not be
		// longer than that.
		short[] modeToSend = new short[20000];
		Frame sendFrame = new Frame();
  
		i = 0;
		for (j = 0; j < modeArray.length(); j++)
			modeToSend[i++] = modeArray.get(j); /***下发原始数据***/
		// The array is built with count i, so only the copied entries are sent; a 2-byte request
		// such as 0x01,0x00 gives a 2-entry array and a Frame holding just that array.
		DataArray newMode = new DataArray(modeToSend, i);
		sendFrame.add(newMode);
  
		return sendFrame;
	}

	@Override
	public void unpack(Frame recvFrame) {
		
	}

	@Override
	public short getProtocolType() {
		
		return 0;
	}

	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut {
		
		return 0;
	}

	@Override
	public void quitSystem() {
		
	}

	@Override
	public boolean setDiagFilter(Short ECUAdress) throws InterruptedException, CommTimeOut {
		boolean ret = false;
		
		// The ECUAdress argument is not used here; subfunction 0 and the same fixed keyword list
		// are set on every call, and the comm box result is returned as is.
		ret = CommboxControl.setKeywordFilter((short) 0x0, "0x48,0x6B"); 
					//诊断过滤
		
		return ret;
	}

	@Override
	public boolean unSetDiagFilter() throws InterruptedException {
		// Returns false without sending anything to the comm box.
		boolean ret = false;
		return ret;
	}
	
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short ECUAdress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		VehicleInfomation vehicleInfomation = new VehicleInfomation();
		
		// Forwards the address with a fixed second argument of 0x03.
		return vehicleInfomation.vehicleInfomationSysID(ECUAdress, (short)0x03);
		
	}

	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		VehicleInfomation vehicleInfomation = new VehicleInfomation();
		
		// Forwards the system ID with the flag set to false.
		return vehicleInfomation.vehicleInfomationPID(sysID, false);
		
	}

	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short ECUAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		FreezeFrame_STD freezeFrame = new FreezeFrame_STD();
		
		// Runs in two steps: it reads the freeze-frame system IDs for the address first, then
		// passes that list to freezeFrameSubitem to get the per-item data.
		return freezeFrame.freezeFrameSubitem(freezeFrame.freezeFrameSysID(ECUAddress));
		
	}
	
	public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		DiagnosticTroubleCode_STD diagnosticTroubleCode = new DiagnosticTroubleCode_STD();
		// A new helper is created for each call, so no state is kept here between DTC reads.
		return diagnosticTroubleCode.readDTC(sysID);
		
	}

	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		// The three oxygen-sensor methods each create their own OxygenSensorTest_STD, so any order
		// of calls only works if the helper keeps no state that later calls rely on.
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
		// Mode 6 system IDs and test items come from separate helper instances, one per call.
		return mode6Test.mode6TestSysID(ecuAddress);
	}
	
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short ecuAddress) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		Mode6Test_STD mode6Test = new Mode6Test_STD();
		return mode6Test.mode6TestTid(ecuAddress);
	}
	
	public ReadinessSupport_DataType_STD readinessIsSupport(short address) throws InterruptedException, CommTimeOut{
		ReadinessTest_STD readinessTest = new ReadinessTest_STD();
		// Readiness support and readiness results are two separate queries, each made on a new
		// ReadinessTest_STD.
		return readinessTest.readinessIsSupport(address);
		
	}

	public ReadinessResult_DataType_STD readinessResult(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ReadinessTest_STD readinessTest = new ReadinessTest_STD();
		return readinessTest.readinessResult(address);
	}
	
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ComponetTest_STD componetTest = new ComponetTest_STD();
		// The component-test methods return a list of system IDs and a single String for one
		// address.
		return componetTest.componetTestSysID(address);
	}

	public String componetTestPID(short address) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ComponetTest_STD componetTest = new ComponetTest_STD();
		return componetTest.componetTestPID(address);
	}
}
