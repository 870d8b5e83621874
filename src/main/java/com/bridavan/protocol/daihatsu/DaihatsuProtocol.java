/*
 * Connects to a Daihatsu vehicle through the Commbox and then passes each diagnostic request to
 * shared standard readers. enterSystem first tries an exchange addressed with 0xE6. Only if that
 * first request returns neither 1 nor -1 does it try a KWP exchange with header bytes 0x10 and
 * 0xF0. Whichever path succeeds sets CurrentData.packType and registers the ECU address that
 * answered. pack and unpack wrap and unwrap frames only when bits of the static parameter are set,
 * so setParameter must be called before traffic if framing is needed.
 */
package com.bridavan.protocol.daihatsu;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.daihatsu.DiagnosticTroubleCode_Daihatsu;
import com.bridavan.diagnostic.std.ComponetTest_STD;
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
import com.bridavan.protocol.Current;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DaihatsuProtocol extends Current 
{
	/**
	 * Static, so every instance shares one value. Bit 0x800 turns on framing in pack and bit
	 * 0x1000 turns on stripping in unpack, and the two bits are tested independently.
	 */
	private static int parameter;
//----------------------------------------------------------------
	@Override
	public void setParameter(int para)
	{
		parameter = para;
	}
	@Override
	public int getParameter()
	{
		return parameter;
	}
//----------------------------------------------------------------
	@Override
	public Frame pack(DataArray packet)
	{
		// Fixed scratch space: the framed packet has the payload length plus two elements, so a
		// payload must leave room for those two within these 20000 slots.
		short[] buffer = new short[20000];
		Frame packets = new Frame();

		// Without bit 0x800 the packet is passed through unchanged as the only element of the
		// returned Frame.
		if ((parameter&0x800) != 0) 
		{
			// length prefix, payload, additive checksum
			buffer[0] = (short)(packet.length()+1+1);
			int index = 1;
			for (int i=0; i<packet.length(); i++) 
			{
				buffer[index++] = packet.get(i);
			}

			// The checksum also includes the length element: for length 4 and payload 0x21, 0x01
			// it is 4 + 0x21 + 0x01 = 0x26.
			short checksum = 0;
			for (int i=0; i<index; ++i) 
				{
					checksum += buffer[i];
				}
			buffer[index++] = checksum;

				// Only the first index elements are copied, so the result is one DataArray of
				// payload length + 2.
				packets.add(new DataArray(buffer, index));
		}
		else
		{
				packets.add(packet);
		}

		return packets;
	}
//----------------------------------------------------------------

	@Override
	public void unpack(Frame packets)
	{
		// When bit 0x1000 is set, each packet longer than two elements loses its ends, and packets
		// of two or fewer elements are dropped entirely, so the frame can shrink or end up empty.
		if ((parameter&0x1000) != 0) 
		{
			Frame temp = new Frame();
			for (int i=0; i<packets.count(); ++i) 
			{
				DataArray packet = packets.get(i);
				if (packet.length() > 2) //有效数据
					temp.add(new DataArray(packet, 1, packet.length()-2));//去掉数据首尾
			}
			// The caller's Frame is cleared and refilled in place, keeping the original order,
			// because the method returns nothing and callers read the result from the same object.
			packets.clear();

			for (int i=0; i<temp.count(); ++i)
					packets.add(temp.get(i));
		}
	}

	
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut
	{
		// Returns -1 as soon as any Commbox setup call fails or a send reports -1, 1 when an ECU
		// answered, and otherwise the last send result.
		int result = 1;
	    Frame receiveData = new Frame();
	    boolean success;

	    // First path: protocol 0 with timeout 3. The timeout filter comes before the baud rate and
	    // the port is set last, followed by a 300 ms pause.
	    success = CommboxControl.setProtocol((short) 0, true);
		if (!success) return -1;
		Commbox.setTimeOut(3);

		success = CommboxControl.setTimeoutFilter();
		if (!success) return -1;
		
		success = CommboxControl.setBaudRate(10416, (short)0, (short)8);
		if (!success) return -1;

		success = CommboxControl.setCommPort(0, 2, 50441);
		if (!success) return -1;
		Thread.sleep(300);

		success = CommboxControl.setCommTime((short)2, 10, 500, 100);// StartTime: 10
		if (!success) return -1;

		result = Commbox.sendReceive(255, new DataArray("0xE6"), receiveData);
		if (result == -1) return result;

		// If this first exchange returns 1 but a later step in this branch does not, that result
		// is returned without trying KWP.
		if (result == 1)
		{
			DataArray p = receiveData.get(0);
			// The next request is the bitwise complement of the last element of the first reply
			// packet, sent as decimal text: for 0x31, ~0x31 is -50, so "-50" is formatted.
			short S4 = (short) ~p.get(p.length()-1);
			result = Commbox.sendReceive(255, new DataArray(String.format("%d", S4)), receiveData);
			if (result == -1) return result;

			if (result == 1)
			{
				// Repeats 0xE6 with 2303 instead of 255 as the first argument; only its success
				// records the ECU.
				result = Commbox.sendReceive(2303, new DataArray("0xE6"), receiveData);
				if (result == -1) return result;
				if (result == 1)
				{
					// packType 31 and ECU 0xE6 are written to CurrentData before the normal filter
					// is set, so if the filter fails, -1 is returned with these values already
					// stored.
					CurrentData.packType = 31;
					CurrentData.addECUlist((short) 0xE6);
					
					success = CommboxControl.setNormalFilter((short)0, (short)255, (short)0);
					if (!success) return -1;
					
				}
			}
		}
		else
		{
			// Installs a KWP packet handler on the Commbox before switching to protocol 1, so
			// later sends go through it.
			KWP KWPProtocol = new KWP();
			KWPProtocol.initWithPacketHead((short) 0x10, (short) 0xF0);
			Commbox.initCurrentProtocol(KWPProtocol);

			success = CommboxControl.setProtocol((short) 1, true);
			if (!success) return -1;
			
		    success = CommboxControl.setCommPort(0, 2, 50441);
			if (!success) return -1;
			
			success = CommboxControl.setBaudRate(10416, (short)0, (short)8);
			if (!success) return -1;
			
			success = CommboxControl.setTimeoutFilter();
			if (!success) return -1;
			
			success = CommboxControl.setCommTime((short)2, 10, 500, 100);// StartTime: 10
			if (!success) return -1;
			
			// This path uses timeout 4 and a 500 ms pause before the wake-up sequence.
			Commbox.setTimeOut(4);
			Thread.sleep(500);

			// The batch holds the line at level 0x000 for delay 50 and at 0xFF for 50, then sends
			// 0x81. The send's own return value is ignored, and endBatch reports the outcome.
			CommboxControl.beginBatch();
			CommboxControl.setCommLevel((short)0x000);
			CommboxControl.setCommDelay((short)50);
			CommboxControl.setCommLevel((short)0xFF);
			CommboxControl.setCommDelay((short)50);

			Commbox.sendReceive(2559, new DataArray("0x81"), receiveData);
			result = CommboxControl.endBatch(receiveData);
			if (result == -1) return result;

			if (result == 1)
			{
				// A result of 0 leaves CurrentData untouched and is returned as it is.
				CurrentData.packType = 32;
				CurrentData.addECUlist((short) 0x10);
			}
		}
		
		return result;
	}

	/**
	 * Does nothing, so no Commbox state is reset on leaving.
	 */
	@Override
	public void quitSystem() 
	{
	}

	/**
	 * Both filter methods return false without touching the Commbox, whatever id is given.
	 */
	@Override
	public boolean setDiagFilter(Short DiagId) throws InterruptedException {
		return false;
	}

	@Override
	public boolean unSetDiagFilter() throws InterruptedException {
		return false;
	}	
	
	/**
	 * Always reports protocol type 0.
	 */
	@Override
	public short getProtocolType()
	{
		return 0;
	}
	
//----------------共用-----------------------------
	
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// DTCs come from the Daihatsu reader, which is called with no arguments.
		ArrayList<DTCList_DataType_STD> arr = DiagnosticTroubleCode_Daihatsu.readDtc_Daihatsu();

		return arr;
	}
	
	@Override
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		ArrayList<VehicleInfoSysID_DataType_STD> arr_infoSysID = new ArrayList<VehicleInfoSysID_DataType_STD>();
		VehicleInfomation vehicleInfo = new VehicleInfomation();
		
		// The fixed second argument 3 is passed to the standard reader as given.
		arr_infoSysID = vehicleInfo.vehicleInfomationSysID(user_sysID, (short)3);
		
		return arr_infoSysID;
	}
		
	@Override 
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		ArrayList<VehicleInfoPID_DataType_STD> arr_infoPID = new ArrayList<VehicleInfoPID_DataType_STD>();
		VehicleInfomation vehicleInfo = new VehicleInfomation();
		
		boolean isSC110106 = false;
		// The flag is always passed as false to the standard PID reader.
		arr_infoPID = vehicleInfo.vehicleInfomationPID(user_sysID, isSC110106);
	
		return arr_infoPID;
	}
	
	@Override
	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ArrayList<Freeze_DataType_STD> arr_freeze = new ArrayList<Freeze_DataType_STD>();
		FreezeFrame_STD freezeF = new FreezeFrame_STD();
		
		// Freeze frames are read in two steps: the result of the system-id lookup goes directly
		// into the sub-item read, so both run on every call.
		arr_freeze = freezeF.freezeFrameSubitem(freezeF.freezeFrameSysID(sysID));
		
		return arr_freeze;
	}
	
	/**
	 * Oxygen sensor data is read in three levels: system id to CID list, a CID to its TID list,
	 * and a TID entry to its item. Each call uses a new OxygenSensorTest_STD.
	 */
	@Override
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ArrayList<OxygenCID_DataType_STD> arr_cid = null;
		OxygenSensorTest_STD oxgenS=new OxygenSensorTest_STD();		
		arr_cid =oxgenS.readOxygenSensorSysID(sysID);
		
		return arr_cid;
	}	
	
	@Override
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short CID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ArrayList<OxygenTID_DataType_STD> arr_tid = null;
		OxygenSensorTest_STD oxygenS=new OxygenSensorTest_STD();
		arr_tid =oxygenS.readOxygenSensorCID(CID);
		return arr_tid;
	}

	@Override
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD tid_dt) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		OxygenItem_DataType_STD item = null;
		OxygenSensorTest_STD oxygenS=new OxygenSensorTest_STD();	
		item=oxygenS.readOxygenSensorItem(tid_dt);
		return item;
	}
	
	/**
	 * Mode 6 follows the same pattern: systems first, then test ids for a given system id.
	 */
	@Override
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ArrayList<Mode6Sys_DataType_STD> arr_mode6 = new ArrayList<Mode6Sys_DataType_STD>();
		Mode6Test_STD mode6 = new Mode6Test_STD();
		arr_mode6 = mode6.mode6TestSysID(user_sysID);
		
		return arr_mode6;
	}
	
	@Override
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ArrayList<Mode6Item_DataType_STD> arr_mode6_tid = new ArrayList<Mode6Item_DataType_STD>();
		Mode6Test_STD mode6 = new Mode6Test_STD();
		arr_mode6_tid = mode6.mode6TestTid(user_sysID);
		
		return arr_mode6_tid;
	}
	
	/**
	 * Readiness is split into a support query and a result query, each on a new ReadinessTest_STD.
	 */
	@Override
	public ReadinessSupport_DataType_STD readinessIsSupport(short user_sysID) throws InterruptedException, CommTimeOut{
		ReadinessTest_STD readiness = new ReadinessTest_STD();
		ReadinessSupport_DataType_STD support = new ReadinessSupport_DataType_STD();
		support = readiness.readinessIsSupport(user_sysID);
		
		return support;
	}
	
	@Override
	public ReadinessResult_DataType_STD readinessResult(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ReadinessTest_STD readiness = new ReadinessTest_STD();
		ReadinessResult_DataType_STD result = new ReadinessResult_DataType_STD();
		result = readiness.readinessResult(user_sysID);
		
		return result;
	}

	@Override
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		ComponetTest_STD component = new ComponetTest_STD();
		ArrayList<ComponetTestSysID_DataType_STD> result = component.componetTestSysID(user_sysID);
		
		return result;		
	}
	
	/**
	 * Returns the status string from the standard component test unchanged.
	 */
	@Override
	public String componetTestPID(short CID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut{
		
		ComponetTest_STD componentTest = new ComponetTest_STD();
		String isSuccess = componentTest.componetTestPID(CID);
		
		return isSuccess;
	}
	
	
}
