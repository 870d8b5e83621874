/*
 * Declares the operations a vehicle link offers: reading link state, switching between diagnostic
 * and OBD modes, reading VIN, trouble codes, live data, serial numbers and flash records, time
 * sync and raw frame exchange. All but readDataStream declare CommTimeOut.
 */
package com.bridavan.chemi.function;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Frame;

import java.io.IOException;
import java.util.List;

public interface Function {
	
	StatusAndProtocol readCurrentLinkStateProtocolMold() throws CommTimeOut;
	boolean enterDiaMode() throws CommTimeOut;
	boolean enterOBDMode()throws CommTimeOut;
	VIN readVIN() throws IOException, CommTimeOut;
	List<DTC> readDTC()throws IOException, CommTimeOut;
	DataStream readDataStream(byte[] PID)throws IOException;
	String readSN() throws IOException, CommTimeOut;
	String readSN_Ext() throws IOException, CommTimeOut;
	boolean sendReceiveFrame(Frame sendFrame, Frame receiveFrame)throws CommTimeOut ;
	boolean syncTime() throws CommTimeOut ;
	List<FlashData> readFlashDataByID(long time, int location, int maf) throws IOException ,CommTimeOut;
}
