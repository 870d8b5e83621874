/*
 * Frames requests and unframes replies for the protocol-23 link, which addresses both a source and
 * a target, and forwards each diagnostic request to a standard or BMW helper. The mode word is the
 * instance field inherited from BMW9600, so each object keeps its own setting. Until bits 0x0800
 * and 0x1000 are set, pack returns an empty frame and unpack leaves replies unchanged. The
 * addresses come from enterSystem's probes or from the setters below, and pack reads them at call
 * time.
 */
package com.bridavan.protocol.bmw;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.bmw.DiagnosticTroubleCode_bmw;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BMWProtocolMode3 extends BMW9600{

	
	/**
	 * Sets both address bytes together; setSource and setTarget change one each.
	 */
	public void setPacketHead( short source, short target )
	{
		this.sourceAddr = source;
		this.targetAddr = target;
	}
	
	public void setSource( short source ) {
		this.sourceAddr = source;
	}
	public void setTarget( short target ) {
		this.targetAddr = target;
	}

	/**
	 * Writes 0xB8, source, target, payload length, the payload, and then an XOR of all those
	 * bytes. Here the length byte counts the payload only, unlike the protocol-22 frame. Example:
	 * source 0x12, target 0xF1 and payload 0x1A,0x80 give B8 12 F1 02 1A 80 C3.
	 */
	public Frame pack( DataArray data )
	{
		short[] send = new short[20000];
		Frame returnFrame = new Frame();
		
		if( ( parameter & 0x0800 ) != 0 ){
			int i=0, j=0;
			int checksum = 0;
			
			send[j++] = (short)0xb8;
			send[j++] = sourceAddr;
			send[j++] = targetAddr;
			send[j++] = (short)data.length();
			for( i=0; i<data.length(); i++ ){
				send[j++] = data.get(i);
			}
			for( i=0; i<j; i++ ){
				checksum ^= send[i];
			}
			send[j++] = (short)checksum;
			returnFrame.add( new DataArray(send, j) );
		}
		
		return returnFrame;
	}
	
	/**
	 * Keeps the bytes after the four header bytes and before the trailing checksum. Replies of
	 * five bytes or fewer have no payload and are dropped. The caller's Frame is cleared and
	 * refilled, so the result is seen through the passed reference.
	 */
	public void unpack( Frame array )
	{
		if( ( parameter & 0x1000 ) != 0 ){
			Frame bmwFrame = new Frame();
			
			for( int i=0; i<array.count(); i++ ){
				DataArray da = array.get(i);
				if( da.length() > 5 ){
					DataArray data = new DataArray( da, 4, da.length()-5 );
					bmwFrame.add( data );
				}
			}
			array.clear();
			for( int i=0; i<bmwFrame.count(); i++ ){
				array.add( bmwFrame.get(i) );
			}
		}
	}
	
	/**
	 * Writes the inherited instance field, so the setting applies to this object only, unlike the
	 * static mode word in BMWProtocolMode2.
	 */
	public void setParameter( int parameter )
	{
		this.parameter = parameter;
	}
	
	public int getParameter()
	{
		return parameter;
	}	

	/**
	 * The short argument goes straight to readDtc_BMW. Inside this method it hides the mode word
	 * of the same name.
	 */
	public ArrayList<DTCList_DataType_STD> readDTC( short parameter ) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		ArrayList<DTCList_DataType_STD> ret = DiagnosticTroubleCode_bmw.readDtc_BMW( parameter );
		
		return ret;
	}

	/**
	 * Sets keyword filter 1 to 0xF1 plus the unit's id, for example 0xF1,0x13 for 0x13.
	 * unSetDiagFilter sets it back to 0xF1 alone.
	 */
	public boolean setDiagFilter( Short ecuId ) throws InterruptedException, CommTimeOut
	{
		String string = new String();
		string = String.format( "0xF1,0x%X", ecuId );
		
		return CommboxControl.setKeywordFilter( (short) 1, string );
	}
	
	public boolean unSetDiagFilter( ) throws InterruptedException, CommTimeOut
	{
		return CommboxControl.setKeywordFilter( (short) 1, "0xF1" );
	}
	
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID( short source ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		VehicleInfomation vi = new VehicleInfomation();
		// The second argument is fixed at 0x03, the same value the protocol-22 class passes.
		ArrayList<VehicleInfoSysID_DataType_STD> currentData = vi.vehicleInfomationSysID( source, (short)0x03 );
		return currentData;
	}
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID( short source ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		VehicleInfomation vi = new VehicleInfomation();
		ArrayList<VehicleInfoPID_DataType_STD> currentData = vi.vehicleInfomationPID( source, false );
		return currentData;
	}

	public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short source)
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		FreezeFrame_STD fs = new FreezeFrame_STD();
		// The first list only feeds freezeFrameSubitem; the caller receives freezeFrameSubitem's
		// result.
		ArrayList<Freeze_DataType_STD> mCurrent = fs.freezeFrameSysID(source);
		
		return fs.freezeFrameSubitem( mCurrent );
	}
	
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID( short source ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		OxygenSensorTest_STD as = new OxygenSensorTest_STD();
		
		ArrayList<OxygenCID_DataType_STD> currentData = as.readOxygenSensorSysID( source );
		
		return currentData;
	}
	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID( short CID ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		OxygenSensorTest_STD as = new OxygenSensorTest_STD();
		
		ArrayList<OxygenTID_DataType_STD> currentData = as.readOxygenSensorCID( CID );
		
		return currentData;
	}
	public OxygenItem_DataType_STD readOxygenSensorItem( OxygenTID_DataType_STD TIDData ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		OxygenSensorTest_STD as = new OxygenSensorTest_STD();
		
		OxygenItem_DataType_STD currentData = as.readOxygenSensorItem( TIDData );
		
		return currentData;
	}
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID( short source ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		Mode6Test_STD mo = new Mode6Test_STD();
		
		ArrayList<Mode6Sys_DataType_STD> currentData = mo.mode6TestSysID( source );
		
		return currentData;
	}
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid( short tid ) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		Mode6Test_STD mo = new Mode6Test_STD();
		
		ArrayList<Mode6Item_DataType_STD> currentData = mo.mode6TestTid( tid );
		
		return currentData;
	}
	public ReadinessSupport_DataType_STD readinessIsSupport(short sourceAddr) 
			throws InterruptedException, CommTimeOut
	{
		ReadinessTest_STD rst = new ReadinessTest_STD();
		return rst.readinessIsSupport(sourceAddr);
	}
	public ReadinessResult_DataType_STD readinessResult(short sourceAddr) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		ReadinessTest_STD rst = new ReadinessTest_STD();
		return rst.readinessResult(sourceAddr);
	}
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short sourceAddr) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		ComponetTest_STD module = new ComponetTest_STD();
		return module.componetTestSysID(sourceAddr);
	}
	public String componetTestPID(short pidId) 
			throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		ComponetTest_STD module = new ComponetTest_STD();
		return module.componetTestPID(pidId);
	}
	/**
	 * Matches protocol 23, which enterSystem selects for its second through fourth probes.
	 */
	@Override
	public short getProtocolType() {
		return 23;
	}
	/**
	 * Does nothing; no request is sent when leaving the system.
	 */
	public void quitSystem(){};

}
