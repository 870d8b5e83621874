/*
 * Frames outgoing data for the VPW link with three header bytes and a CRC-8 check byte, and strips
 * that framing from replies. It also prepares the commbox, collects the ECUs that answer, and
 * hands the standard diagnostic reads to shared helper classes. The header bytes and the parameter
 * word are static, so whatever enterSystem, a constructor or a setter stored is seen by every
 * instance. enterSystem sets the header and the base receive filter, and setDiagFilter narrows
 * that filter to one ECU address. setParameter decides whether pack frames anything and how unpack
 * trims replies.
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

public class VPW extends Current {
	/**
	 * Header bytes written ahead of every packed frame. These and parameter are static, so every
	 * VPW instance reads and writes the same values even through this.
	 */
	private static short headByte;
	private static short targetByte;
	private static short sourceByte;
	private static int parameter;

	/**
	 * Returns a Frame with nothing added unless parameter has SF_PACK set. Data longer than
	 * MAX_DATA_SIZE minus 4 would run past psFrame and throw ArrayIndexOutOfBoundsException.
	 * Example: header 68 6A F1 with data 01 00 fills indices 0 to 4, the check byte lands at index
	 * 5, and count is 6.
	 */
	@Override
	public Frame pack(DataArray data) {
		short psFrame[] = new short[MAX_DATA_SIZE];
		Frame packFrame = new Frame(1);
		if ((this.parameter & SF_PACK) != 0) {
			psFrame[0] = this.headByte;
			psFrame[1] = this.targetByte;
			psFrame[2] = this.sourceByte;

			for (int i = 0; i < data.length(); i++) {
				psFrame[3 + i] = data.get(i);
			}
			int count = 3 + data.length();
			// The check byte is a CRC-8 over header and data, seeded with 0xFF; getCRC folds in
			// one byte per call, and the result is then inverted and masked to 8 bits.
			short crc = 0xFF;
			for (int i = 0; i < count; i++) {
				crc = getCRC(psFrame[i], crc);
			}
			crc = (short) (~crc & 0xFF);
			if (crc < 0) {
				crc += 0x100;
			}

			psFrame[count] = crc;
			count += 1;
			packFrame.add(new DataArray(psFrame, count));

		}
		return packFrame;
	}

	/**
	 * Rewrites frame in place according to parameter; with neither unpack bit set, the frame is
	 * untouched. The results are built in msg first, then frame is cleared and refilled so that
	 * the caller's own object holds them.
	 */
	@Override
	public void unpack(Frame frame) {
		if ((this.parameter & RF_UNPACK) != 0) { // unpack mode
			Frame msg = new Frame();

			for (int i = 0; i < frame.count(); i++) {
				DataArray tempArrayData = new DataArray();
				DataArray dataArray = new DataArray();
				tempArrayData = frame.get(i);
				int dataLength = tempArrayData.length();

				// For entries over 4 bytes, indices 3 to length-2 are kept, dropping the header
				// and the check byte: [48 6B 10 41 00 cs] becomes [41 00]. Shorter entries are
				// copied unchanged.
				if (dataLength > 4) {
					for (int j = 3; j < dataLength - 1; j++) {
						dataArray.add(tempArrayData.get(j));
					}

					msg.add(dataArray);
				} else {
					msg.add(tempArrayData);
				}
			}
			frame.clear();
			for (int i = 0; i < msg.count(); i++) {
				frame.add(msg.get(i));
			}
		} else if ((this.parameter & RF_UNPACK_SYSID) != 0) { // unpack mode
			Frame msg = new Frame();

			for (int i = 0; i < frame.count(); i++) {
				DataArray tempArrayData = new DataArray();
				DataArray dataArray = new DataArray();
				tempArrayData = frame.get(i);
				int dataLength = tempArrayData.length();

				// For entries over 3 bytes, copying starts at index 2 so the source address stays
				// first: [48 6B 10 41 00 cs] becomes [10 41 00].
				if (dataLength > 3) {
					for (int j = 2; j < dataLength - 1; j++) {
						dataArray.add(tempArrayData.get(j));
					}

					msg.add(dataArray);
				} else {
					msg.add(tempArrayData);
				}
			}
			frame.clear();
			for (int i = 0; i < msg.count(); i++) {
				frame.add(msg.get(i));
			}
		}
	}

	public VPW() {
	}

	public VPW(short H, short T, short S) {
		this.headByte = H;
		this.targetByte = T;
		this.sourceByte = S;
	}

	/**
	 * initWithPacketHead, protocolWithPacketHead, setPacketHead and the three-argument constructor
	 * all write the same three static fields.
	 */
	public void initWithPacketHead(short H, short T, short S) {
		this.headByte = H;
		this.targetByte = T;
		this.sourceByte = S;

	}

	public void protocolWithPacketHead(short H, short T, short S) {
		this.initWithPacketHead(H, T, S);
	}

	public void setPacketHead(short H, short T, short S) {
		this.headByte = H;
		this.targetByte = T;
		this.sourceByte = S;
	}

	@Override
	public void setParameter(int parameter) {
		this.parameter = parameter;
	}

	@Override
	public int getParameter() {
		return this.parameter;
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

	//
	// enterSystem
	//
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut {

		DataArray Data = new DataArray();
		Frame receiveFrame = new Frame();

		// Sets the header first so that later pack calls use 68 6A F1. Any failed setup call below
		// returns -1 at once.
		this.protocolWithPacketHead((short) 0x68, (short) 0x6A,
				(short) 0xF1);

		if (CommboxControl.setProtocol((short) PT_VPW, true) == false)
			return -1;

		// Base filter of two header bytes; setDiagFilter later adds an ECU address, and
		// unSetDiagFilter restores this filter.
		if (CommboxControl.setKeywordFilter((short) SCF_ID, "0x48,0x6B") == false)
			return -1;

		if (CommboxControl.setCommTime(0, 55, 3000, 200) == false)
			return -1;

		Commbox.setTimeOut(5);
		// Waits 300 ms before requesting; an interrupt here ends enterSystem with
		// InterruptedException.
		Thread.sleep(300);
		int ret = -1;
		// Up to three tries. Only a sendReceive result of 1 stops the loop; any other result tries
		// again, and after the third try ret stays -1.
		for (short retry = 0; retry < 0x3; retry++) {
			int result = Commbox.sendReceive(0x8FF, new DataArray("0x01,0x00"),
					receiveFrame);
			if (result == 1) {
				if (receiveFrame.isEmpty() == false) {
					// collect every ECU that answered positively
					for (int count = 0; count < receiveFrame.count(); count++) {
						DataArray Tmp = new DataArray();
						Tmp = receiveFrame.get(count);
						if (Tmp.length() > 3) {
							// A reply counts as positive when its fourth byte is 0x41; its third
							// byte is then added to CurrentData's ECU list and ret becomes 1.
							// Entries of 3 bytes or fewer are skipped.
							if (Tmp.get(3) == 0x41) {
								CurrentData.addECUlist(Tmp.get(2));
								ret = result;
							}
						}
					}
					// Returns 0 when replies came back but the ECU list is empty, or when no reply
					// came back at all.
					if (CurrentData.getECUcount() == 0)
						return 0;
				} else
					return 0;
				break;
			}
		}
		return ret;
	}

	//
	// setDiagFilter
	//
	@Override
	public boolean setDiagFilter(Short ECUaddr) throws InterruptedException,
			CommTimeOut {
		String filter = new String();
		// Example: ECUaddr 0x10 gives the filter "0x48,0x6B,0x10".
		filter = String.format("0x48,0x6B,0x%X", ECUaddr);
		return CommboxControl.setKeywordFilter((short) SCF_ID, filter);
	}

	//
	// unSetDiagFilter
	//
	@Override
	public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut {
		return CommboxControl.setKeywordFilter((short) SCF_ID, "0x48,0x6B");
	}

	//
	// vehicleInfomationSysID
	//
	@Override
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(
			short TID) throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		// Each call below creates a fresh helper object and returns its result; only this one
		// passes PT_VPW.
		VehicleInfomation vehicleObj = new VehicleInfomation();
		return vehicleObj.vehicleInfomationSysID(TID, (short) PT_VPW);
	}

	//
	// vehicleInfomationPID
	//
	@Override
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short PID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		VehicleInfomation vehicleObj = new VehicleInfomation();
		return vehicleObj.vehicleInfomationPID(PID, false);
	}

	//
	// freezeFrameSysID
	//
	@Override
	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short TID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		FreezeFrame_STD freezeObj = new FreezeFrame_STD();
		// Reads the system list first, then hands that list to freezeFrameSubitem, whose result is
		// returned.
		return freezeObj.freezeFrameSubitem(freezeObj
				.freezeFrameSysID(TID));
	}

	//
	// readDTC
	//
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short RID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		DiagnosticTroubleCode_STD dtcObj = new DiagnosticTroubleCode_STD();
		return dtcObj.readDTC(RID);
	}

	//
	// readOxygenSensorSysID
	//
	@Override
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short CID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		OxygenSensorTest_STD o2Obj = new OxygenSensorTest_STD();
		return o2Obj.readOxygenSensorSysID(CID);
	}

	//
	// readOxygenSensorCID
	//
	@Override
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short TID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		OxygenSensorTest_STD o2Obj = new OxygenSensorTest_STD();
		return o2Obj.readOxygenSensorCID(TID);
	}

	//
	// readOxygenSensorItem
	//
	@Override
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD O2TIDObj)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		OxygenSensorTest_STD o2Obj = new OxygenSensorTest_STD();
		return o2Obj.readOxygenSensorItem(O2TIDObj);
	}

	//
	// mode6TestSysID
	//
	@Override
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short MID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		Mode6Test_STD Mode6Obj = new Mode6Test_STD();
		return Mode6Obj.mode6TestSysID(MID);
	}

	//
	// mode6TestTid
	//
	@Override
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short TID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		Mode6Test_STD Mode6Obj = new Mode6Test_STD();
		return Mode6Obj.mode6TestTid(TID);
	}

	//
	// readinessIsSupport
	//
	@Override
	public ReadinessSupport_DataType_STD readinessIsSupport(short RID)
			throws InterruptedException, CommTimeOut {
		ReadinessTest_STD readinessObj = new ReadinessTest_STD();
		return readinessObj.readinessIsSupport(RID);
	}

	//
	// readinessResult
	//
	@Override
	public ReadinessResult_DataType_STD readinessResult(short RID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		ReadinessTest_STD readinessObj = new ReadinessTest_STD();
		return readinessObj.readinessResult(RID);
	}

	//
	// componetTestSysID
	//
	@Override
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(
			short TID) throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		ComponetTest_STD componetObj = new ComponetTest_STD();
		return componetObj.componetTestSysID(TID);
	}

	//
	// componetTestPID
	//
	@Override
	public String componetTestPID(short TID)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		ComponetTest_STD componetObj = new ComponetTest_STD();
		return componetObj.componetTestPID(TID);
	}

	@Override
	public void quitSystem() {

	}

	@Override
	public short getProtocolType() {
		return VPW_MODE;
	}

	/**
	 * Folds one byte into a CRC-8 with polynomial 0x1D. For each of 8 bits, from bit 7 down, it
	 * checks whether the data bit differs from crc bit 7. If it does, crc is shifted left and
	 * XORed with 0x1D (the ^0x0E, the shift and the |1 together give that); otherwise crc is only
	 * shifted. Bits above bit 7 build up but never reach the lower ones, and pack masks them off.
	 * Example: with d 0x00 and crc 0xFF, the first step gives 0x1E3, low byte 0xE3.
	 */
	public short getCRC(short d, short crc) {
		int i = 0;
		int writeNum = d;
		for (i = 8; i != 0; i--) {
			if (((writeNum ^ crc) & 0x80) != 0) {
				crc = (short) (((crc ^ 0x0E) << 1) | 1);
			} else {
				crc = (short) (crc << 1);
			}
			writeNum = writeNum << 1;
		}
		return crc;
	}
}
