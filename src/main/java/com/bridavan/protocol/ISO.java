/*
 * Implements the ISO protocol layer: it frames outgoing data, strips framing from replies, opens
 * the session with the commbox and hands each diagnostic service to a standard helper. The three
 * header bytes and the parameter bit mask are static, so every ISO instance shares them, and the
 * last write wins. pack and unpack act only when their bits in parameter are set. enterSystem must
 * run first: it resets the header to 0x68, 0x6A, 0xF1, configures the box, performs address-code
 * entry and records any responding ECUs in CurrentData. Each service method creates a new helper
 * object on every call and returns that helper's result unchanged.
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

public class ISO extends Current{
	
	//protocol
	private static short headByte;
	private static short targetByte;
	private static short sourceByte;
	/**
	 * Bit mask that drives framing: 0x800 turns on packing in pack, while 0x1000 or 0x2000 chooses
	 * how many leading bytes unpack removes.
	 */
	private static int parameter;
	
	/**
	 * Public entry point that overwrites the shared header with the given control, destination and
	 * source bytes.
	 */
	public void protocolWithPacketHead(short ctl, short des, short src) {
		initWithPacketHead(ctl, des, src);
	}
	
	/**
	 * The fields it writes are static, so a later call here or in enterSystem replaces the header
	 * for every instance.
	 */
	private void initWithPacketHead(short ctl, short des, short src) {
		
		headByte = ctl;
		targetByte = des;
		sourceByte = src;
		
	}
	
	@Override
	public short getProtocolType() {
		
		// Fixed type code that does not depend on parameter or on the header fields.
		return 0xF5;
		
	}
	
	@Override
	public void setParameter(int parameter) {
		
		// this.parameter resolves to the static field, so this setter changes the mask for all
		// instances.
		this.parameter = parameter;
		
	}
	
	@Override
	public int getParameter() {
		
		return parameter;
		
	}
	
	public void headByte(short headByte) {
		
		this.headByte = headByte;
		
	}
	
	public short getHeadByte() {
		
		return headByte;
		
	}
	
	public void targetByte(short targetByte) {
		
		this.targetByte = targetByte;
		
	}
	
	public short getTargetByte() {
		
		return targetByte;
		
	}
	
	public void sourceByte(short sourceByte) {
		
		this.sourceByte = sourceByte;
		
	}
	
	public short getSourceByte() {
		
		return sourceByte;
		
	}
	
	/**
	 * Conduct standard data array into protocol data array, need for checksum & packet head in ISO protocol 
	 * */
	@Override
	public Frame pack(DataArray da) {
		
		// Fixed scratch buffer of 20000 entries; a payload longer than 19996 entries would index
		// past its end.
		short[] packet = new short[20000];
		Frame protocolFrame = new Frame(8);
		
		// If bit 0x800 is clear, nothing is added and an empty Frame is returned.
		if ((parameter & 0x800) != 0) {
		
			packet[0] = headByte;
			packet[1] = targetByte;
			packet[2] = sourceByte;
		
			for (int i = 0; i < da.length(); i++)
				packet[3 + i] = da.get(i);
		
			// Length of the three header bytes plus the payload; the checksum goes at this index.
			int length = 3 + da.length();
		
			// Plain short sum with no reduction to a byte; for example, the header 0x68, 0x6A,
			// 0xF1 plus the payload 0x01, 0x00 gives 0x68+0x6A+0xF1+0x01 = 0x1C4.
			short checkSum = 0;
			for (int i = 0; i < length; i++) 
				checkSum += packet[i];
		
			packet[length] = checkSum;	
			
			// length + 1 makes the array include the checksum slot.
			DataArray protocol = new DataArray(packet, length + 1);
			protocolFrame.add(protocol);
		}
		
		return protocolFrame;
	}
	
	/**
	 * Conduct return data from protocol into readable data array
	 * */
	@Override
	public void unpack(Frame frame) {
		
		// 0x1000 is tested first, so when both unpack bits are set only this branch runs.
		if ((parameter & 0x1000) != 0) {
			
			Frame newFrame = new Frame();
			
			for (int i = 0; i < frame.count(); i++) {
				DataArray d = frame.get(i);
				// Arrays longer than 4 lose their first three bytes and their last byte; a 7-entry
				// array keeps indexes 3 to 5. Arrays of 4 or fewer entries pass through unchanged.
				if (d.length() > 4) {//Need to extract
					DataArray newD = new DataArray();
					for (int j = 3; j < d.length() - 1; j++)
						newD.add(d.get(j));
					newFrame.add(newD);
				}
				else {//Original
					newFrame.add(d);
				}
			}
			
			// unpack returns nothing, so the caller's Frame is emptied and refilled in place with
			// the stripped arrays.
			frame.clear();
			for (int i = 0; i < newFrame.count(); i++) {
				DataArray d = newFrame.get(i);
				frame.add(d);
			}
			
		}
		else if ((parameter & 0x2000) != 0) {
			
			Frame newFrame = new Frame();
			
			for (int i = 0; i < frame.count(); i++) {
				DataArray d = frame.get(i);
				// This variant removes only two leading bytes and the last byte; arrays of 3 or
				// fewer entries are kept as they are.
				if (d.length() > 3) {//Need to extract
					DataArray newD = new DataArray();
					for (int j = 2; j < d.length() - 1; j++)
						newD.add(d.get(j));
					newFrame.add(newD);
				}
				else {//Original
					newFrame.add(d);
				}
			}
			
			frame.clear();
			for (int i = 0; i < newFrame.count(); i++) {
				DataArray d = newFrame.get(i);
				frame.add(d);
			}
			
		}
		
	}

	/**
	 * Enter system hand shake with box, using protocols in current settings
	 * */
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut {
		
		// Returns -1 when a commbox call fails, 1 when ECUs were found and the link was kept, and
		// otherwise 0 or the last enquiry result. With the later 5 s wait, the call blocks for at
		// least 7 s.
		Thread.sleep(2000);
		
		DataArray da = new DataArray();
		Frame frame = new Frame();
		EnterSystem enterSystem = new EnterSystem();
		
		//Send header
		initWithPacketHead((short)0x68, (short)0x6A, (short)0xF1);
		
		//Set protocol as ISO
		if (!CommboxControl.setProtocol((short)2, true)) {
			// Each setup step stops the entry at the first failure, and the later steps are
			// skipped.
			return -1;
		}
		
		//Set Diagnostic I/O
		if (!CommboxControl.setCommPort(9, 2, 0xC509)) {
			return -1;
		}				
		//Set time out filter
		if (!CommboxControl.setTimeoutFilter()) {
			return -1;
		}
				
		//Set timing
		if (!CommboxControl.setCommTime(5, 55, 1000, 80)) {
			return -1;
		}		
		
		//Entry address code
		Thread.sleep(5000);
		// Up to three attempts: -1 returns at once, any other non-zero value stops the loop, and 0
		// retries; three zeros leave result at 0.
		int result = -1;
		for (int i = 0; i < 3; i++) {
			result = CommboxControl.addressCodeEnter((short)0x33, (short)0x19, 0x60010202, 5, frame);
			if (result == -1) {
				return result;
			}
			else if (result != 0) { //normally receive
				break;
			}
		}		
		
		//Analysis result
		//1.Response && OK
		if (result == 1) {
			enterSystem.setIsAddressCode(true);
			
			if (!frame.isEmpty()) {
				DataArray frameData = frame.get(0); 
				if (frameData.length() >= 2) {
					// A second byte of 0x8F ends the entry with 0 and skips the enquiry.
					if (frameData.get(1) == 0x8F) { //8F
						return 0;
					}
					else { //not 8F, search full data
						// Before the enquiry, the protocol is set again with the flag false and
						// the last timing value is raised from 80 to 200.
						if (!CommboxControl.setProtocol((short)2, false)) {
							return -1;
						}
						if (!CommboxControl.setCommTime(5, 55, 1000, 200)) {
							return -1;
						}		
						
						//Send 'enquiry system' command
						Commbox.setTimeOut(4);
						// Up to three sends, stopping on -1 or 1; any other result retries, and
						// after three tries the last value drops through to the final return.
						for (int i = 0; i < 3; i++) {
							result = Commbox.sendReceive(0x8FF, new DataArray("0x01,0x00"), frame);
							if (result == -1 || result == 1) { //Error comm break | Normal completed
								break;
							}
						}
						if (result == -1) {
							return result;
						}
						else if (result == 1) {
							if (!frame.isEmpty()) {
								for (int i = 0; i < frame.count(); i++) {
									DataArray frameElement = frame.get(i);
									if (frameElement.length() > 3) {
										// Only elements that start 0x48, 0x6B and have 0x41 at
										// index 3 count; index 2 is stored as the ECU id. The same
										// 0x48, 0x6B prefix is used by the keyword filters below.
										if (frameElement.get(3) == 0x41 && frameElement.get(0) == 0x48 
												&& frameElement.get(1) == 0x6B) {
											//ECU found
											//add ECU information to database table
											CurrentData.addECUlist(frameElement.get(2));
										}
									}
								}
								// Decided by the count CurrentData reports, not by the number of
								// matches found in this loop.
								if (CurrentData.getECUcount() == 0) { //no complied ECU found
									return 0;
								}
								else { //complied ECUs found
									//Use keep comm link command to search all the ECUs
									if (!CommboxControl.keepCommLink(0x800, 600, new DataArray("0x01,0x00"))) {
										return -1;
									}
									else { //complete	
										if (!CommboxControl.controlCommLink(0xFF)) {
											return -1;
										}
										return 1;
									}
								}
							}
							// The enquiry completed but returned no data.
							return 0;
						}
						
					}
					
				}
			}
			else { //Unknown receive
				// Address entry succeeded but no data came back.
				enterSystem.setIsAddressCode(false);
				return 0;
			}
			
			
		}
		else { //no response or comm break
			// Covers three zero results and any result other than -1 or 1.
			return 0;
		}
		
		// Reached when the first array is shorter than 2 entries, returning 1, or when the enquiry
		// ended on a value other than -1 or 1.
		return result;
	}
	
	/**
	 * Conduct diagnostic filter - set in current code id
	 * */
	@Override
	public boolean setDiagFilter(Short id) throws InterruptedException, CommTimeOut {
		
		// Unpadded uppercase hex; an id of 0x10 gives the filter "0x48,0x6B,0x10", and 0x0A gives
		// "0x48,0x6B,0xA".
		String keyword = String.format("%X", id);
		
		return CommboxControl.setKeywordFilter((short)0, "0x48,0x6B" + "," + "0x" + keyword);
	}
	
	/**
	 * Conduct diagnostic filter - unset in filter
	 * */
	@Override
	public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut {
		
		// Filters on the two-byte prefix only, so replies from any source byte pass.
		return CommboxControl.setKeywordFilter((short)0, "0x48,0x6B");
		
	}
	
	/**
	 * Obtain vehicle information via system tag
	 * */
	@Override
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		VehicleInfomation vehicleInfoSTD = new VehicleInfomation();
		// This fixed base value is handed to the helper along with the sysID.
		short baseVal = 0x03;
		return vehicleInfoSTD.vehicleInfomationSysID(sysID, baseVal);
		
	}
		
	/**
	 * Obtain vehicle information via PID
	 * */
	@Override
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short PID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		VehicleInfomation vehicleInfoSTD = new VehicleInfomation();
		return vehicleInfoSTD.vehicleInfomationPID(PID, false);		
		
	}
	
	/**
	 * Obtain freeze frame information via sysID
	 * */
	@Override
	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		FreezeFrame_STD freezeFrame_STD = new FreezeFrame_STD();		
		
		// Two steps: the sysID lookup produces the input that freezeFrameSubitem expands into the
		// returned list.
		return freezeFrame_STD.freezeFrameSubitem(freezeFrame_STD.freezeFrameSysID(sysID));
		
	}
	
	/**
	 * Obtain DTC list information via sysID
	 * */
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// Like the other service methods, this creates a new helper on each call and returns its
		// result unchanged.
		DiagnosticTroubleCode_STD trouble = new DiagnosticTroubleCode_STD();
		return trouble.readDTC(sysID);
		
	}
	
	@Override
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
	
		// No state is kept between the three oxygen sensor calls; each one uses a fresh helper.
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		
		return oxygenSensorTest.readOxygenSensorSysID(sysID);
		
	}
	
	@Override
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		return oxygenSensorTest.readOxygenSensorCID(sysID);
		
	}
	
	@Override
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD oxygenTID_STD_DataType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// The TID record is passed through as it is.
		OxygenSensorTest_STD oxygenSensorTest = new OxygenSensorTest_STD();
		return oxygenSensorTest.readOxygenSensorItem(oxygenTID_STD_DataType);
		
	}
	
	@Override
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// The mode 6 helper is created per call, so nothing from mode6TestSysID carries over into
		// mode6TestTid.
		Mode6Test_STD mode6Test_STD = new Mode6Test_STD();
		
		return mode6Test_STD.mode6TestSysID(sysID);
		
	}
	
	@Override
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short TID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		Mode6Test_STD mode6Test_STD = new Mode6Test_STD();
		
		return mode6Test_STD.mode6TestTid(TID);
		
	}
	
	@Override
	public ReadinessSupport_DataType_STD readinessIsSupport(short sysID) throws InterruptedException, CommTimeOut {
		
		// Support and result queries use separate helper instances.
		ReadinessTest_STD readinessTest_STD = new ReadinessTest_STD();
		return readinessTest_STD.readinessIsSupport(sysID);
		
	}
	
	@Override
	public ReadinessResult_DataType_STD readinessResult(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		ReadinessTest_STD readinessTest_STD = new ReadinessTest_STD();
		return readinessTest_STD.readinessResult(sysID);
		
	}
	
	@Override
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// Component test helpers are created per call, the same as the other services.
		ComponetTest_STD componetTest_STD = new ComponetTest_STD();
		return componetTest_STD.componetTestSysID(sysID);
		
	}
	
	@Override
	public String componetTestPID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// Returns the helper's String unchanged.
		ComponetTest_STD componetTest_STD = new ComponetTest_STD();
		return componetTest_STD.componetTestPID(sysID);
		
	}
	
	/**
	 * Makes no commbox calls, so the protocol, timing and link settings from enterSystem stay as
	 * they were.
	 */
	@Override
	public void quitSystem(){
		
	}
	
}
