/*
 * Declares the diagnostic services a protocol must offer, grouped into seven sections: vehicle
 * information, freeze frame, readiness, trouble codes, mode 6 tests, oxygen sensor tests and
 * component tests. Most methods take a short key for a system, PID or TID and return an ArrayList
 * of the matching datatype records. Two methods return a single record and one returns a String.
 * Every method can throw CommTimeOut and InterruptedException, so callers must handle
 * communication timeouts and thread interruption on each call.
 */
package com.bridavan.protocol;

import com.bridavan.comm.CommTimeOut;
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
 * The methods depend on one another only through the records they return: an oxygen TID record
 * from readOxygenSensorCID is the input to readOxygenSensorItem.
 */
public interface Function {
	
	/*********************************************************
	 *  index:
	 * 	1.[Vehicle Infomation]
	 *  2.[Freeze Frame]
	 *  3.[Readiness Test | MIL]
	 *  4.[DTC Info]
	 *  5.[Non-CAN Mode_06]
	 *	6.[Oxygen Sensor Test | CAN Mode_05]
	 *	7.[Componet Test | Mode_08]
	 *********************************************************/
	
	//1.vehicleInfomation
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;	
	/**
	 * Keyed by a PID rather than a system id, so it queries one parameter instead of a whole
	 * system.
	 */
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short PID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//2.freezeFrame
	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//3.readiness(For MIL)
	public ReadinessSupport_DataType_STD readinessIsSupport(short sysID) throws InterruptedException, CommTimeOut;
	/**
	 * Pairs with readinessIsSupport, which takes the same sysID and is the only method here that
	 * does not declare UnsupportedEncodingException.
	 */
	public ReadinessResult_DataType_STD readinessResult(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//4.DTCInfo
	public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//5.Non-can mode_06
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	/**
	 * Takes a TID rather than a sysID, so it reads the items of one mode 6 test.
	 */
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short TID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//6.Oxygen Sensor Test | CAN mode_05
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	/**
	 * The argument is named sysID, but the result is a list of oxygen TID records, each of which
	 * can be passed to readOxygenSensorItem.
	 */
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;	
	/**
	 * Returns one item record for a single TID record rather than a list.
	 */
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD oxygenTID_STD_DataType)throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
	//7.Componet Test | Mode_08
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	/**
	 * Returns its result as a plain String rather than a typed record list.
	 */
	public String componetTestPID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut;
	
}
