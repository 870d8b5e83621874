/*
 * Opens a link to the control unit by trying four probes in turn on the communication box and
 * recording which one answers. The first probe uses protocol 22 with request 0x00. The next three
 * use protocol 23: first with 0xA2, then with 0x1A,0x80 from address 0x12, then from address 0x13.
 * A reply sets CurrentData.packType to 25 through 28, adds the address to the ECU list and passes
 * the first reply to BMWfindEcuId. The subclasses' pack methods read sourceAddr and targetAddr
 * when framing later requests.
 */
package com.bridavan.protocol.bmw;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.protocol.Current;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

public abstract class BMW9600 extends Current {

	protected short sourceAddr;
	protected short targetAddr;
	
	/**
	 * Set to 1 by BMWfindEcuId on a match and not reset anywhere in this class.
	 */
	public static int bmwEcuid=0;
	
	
	/**
	 * Mode word whose bit 0x0800 enables framing in pack and bit 0x1000 enables stripping in
	 * unpack. BMWProtocolMode3 uses this field; BMWProtocolMode2 hides it with its own static one.
	 */
	int parameter = 0x00;
	
	/**
	 * Returns -1 when a box setup step fails and 1 when a probe's reply is recognized. It returns
	 * 0 when a reply is not recognized or when no probe gets a reply. Any other sendReceive result
	 * is passed back unchanged.
	 */
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut {
		Frame rspFrame = new Frame();
		if( CommboxControl.setProtocol( (short)22, true ) == false ){
			return -1;
		}
		sourceAddr = 0x12;
		Commbox.setTimeOut( 3 );
		if( CommboxControl.setTimeoutFilter() == false ){
			return -1;
		}
		if( CommboxControl.setNormalFilter( (short)0x01, (short)0xff, (short)0x00 ) == false ){
			return -1;
		}
		if( CommboxControl.setBaudRate(9600, (short)2, (short)8) == false ){
			return -1;
		}
		if( CommboxControl.setCommPort( 0, 2, 0xc509 ) == false ){
			return -1;
		}
		Thread.sleep(300);
		if( CommboxControl.setCommTime( 1, 50, 1000, 100 ) == false ){
			return -1;
		}
		int ret = Commbox.sendReceive( 0x1801, new DataArray("0x00"), rspFrame );
		
		if( ret == -1 ){
			return ret;
		}else if( ret == 1 ){
			CurrentData.packType=25;
			CurrentData.addECUlist((short)0x12);
			if(!BMW9600.this.BMWfindEcuId(rspFrame.get(0)))
			{
				return 0;
			}
			return ret;
		}else if( ret == 0 ){
			ret = 0;
		}else{
			return ret;
		}
		
		if( CommboxControl.setProtocol( (short)23, true ) == false ){
			return -1;
		}
		sourceAddr = 0x12;
		targetAddr = (short)0xf1;
		Commbox.setTimeOut( 3 );
		if( CommboxControl.setTimeoutFilter() == false ){
			return -1;
		}
		if( CommboxControl.setNormalFilter( (short)0x03, (short)0xff, (short)0x05 ) == false ){
			return -1;
		}
		if( CommboxControl.setBaudRate( 9600, (short)2, (short)8) == false ){
			return -1;
		}
		if( CommboxControl.setCommPort( 0, 2, 0xc509 ) == false ){
			return -1;
		}
		Thread.sleep(300);
		if( CommboxControl.setCommTime( 1, 50, 1000, 100 ) == false ){
			return -1;
		}
		ret = Commbox.sendReceive( 0x1801, new DataArray("0xA2"), rspFrame );
		if( ret == -1 ){
			return ret;
		}else if( ret == 1 ){
			CurrentData.packType=26;
			CurrentData.addECUlist((short)0x12);
		if(!BMW9600.this.BMWfindEcuId(rspFrame.get(0)))
		{
			return 0;
		}
		return ret;
		}
		else if( ret == 0 ){
			ret = 0;
		}else{
			return ret;
		}
		
		ret = Commbox.sendReceive( 0x1801, new DataArray("0x1A,0x80"), rspFrame );
		if( ret == -1 ){
			return ret;
		}else if( ret == 1 ){
			CurrentData.packType=27;
			CurrentData.addECUlist((short)0x12);
			DebugInfo.debugLog("info", "ecuId==" + CurrentData.ECUlist.get(0));
		if(!BMW9600.this.BMWfindEcuId(rspFrame.get(0)))
		{
			return 0;
		}
		return ret;
		}
		else if( ret == 0 ){

		}else{
			return ret;
		}
		
		// The last probe repeats the 0x1A,0x80 request from the other address pair. Reaching the
		// final return means every probe got 0, so ret is 0.
		sourceAddr = 0x13;
		targetAddr = (short)0xf7;
		ret = Commbox.sendReceive( 0x1801, new DataArray("0x1A,0x80"), rspFrame );
		if( ret == -1 ){
			return ret;
		}else if( ret == 1 ){
			CurrentData.packType=28;
			CurrentData.addECUlist((short)0x13);
			if(!BMW9600.this.BMWfindEcuId(rspFrame.get(0)))
			{
				return 0;
			}
			return ret;
		}
		else if( ret == 0 ){

		}else{
			return ret;
		}
		
		
		return ret;
	}
	/**
	 * Can be true only when packType is 25 or 26; for 27 and 28 it returns false without examining
	 * the copied bytes.
	 */
	boolean BMWfindEcuId(DataArray rspArray)
	{boolean flag= false;
		short[]data=new short[256];
		for(int j=0;j<rspArray.length();j++)
		{
			data[j]=rspArray.get(j);
		}
		if(CurrentData.packType==26||CurrentData.packType==25)
		{
		// Joins bytes 8, 9, 12 and 13 into one int, highest first, so bytes 0x01,0x02,0x03,0x04
		// would give 0x01020304. The result is matched against seven fixed values.
		if(((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547124)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547377)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547378)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547379)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547380)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547381)
				||((data[8]<<24)+(data[9]<<16)+(data[12]<<8)+data[13]==892547382))
		{
			flag=true;
			bmwEcuid=1;
		}
		}
		return flag;
	}
}
