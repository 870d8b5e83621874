/*
 * Opens a KWP session with a Nissan ECU by trying three source addresses in turn, each with up to
 * two wake attempts at 10416 baud. A reply whose fourth byte is 0xC1 (0x81 + 0x40) counts as
 * success: it sets packType and the ECU list in CurrentData and starts a 0x3E 0x01 keep-alive.
 * enterSystem returns 1 when an address answers, otherwise the last status seen; readDTC hands off
 * to the Nissan trouble-code reader.
 */
package com.bridavan.protocol.nissan;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.nissan.DiagnosticTroubleCode_Nissan;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NissanKWP extends KWP
{
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut
	{
		int status = 0;
		Frame recvFrame;
		
		// 设置通讯时间
		Commbox.setTimeOut(6);
		
		// 依次尝试各个源地址
		for (int ecuid = 0; ecuid < 3; ecuid++)
		{
			// A new frame for each address, so replies from an earlier address are not carried
			// into this round.
			recvFrame = new Frame();
			
			// 设置KWP协议
			protocolWithPacketHead((short)0x10, (short)0xfc);
			
			if (!CommboxControl.setProtocol((short)1, true))
			{
				return -1;
			}
			
			if (!CommboxControl.setCommPort(9,2,0xC509))
			{
				return -1;
			}
			
			if (!CommboxControl.setTimeoutFilter())
			{
				return -1;
			}
			
			switch (ecuid)
			{
				case 0:
				{
					((KWP)Commbox.getCurrentProtocol()).sourceAddr((short)0x10);
					break;
				}
				case 1:
				{
					((KWP)Commbox.getCurrentProtocol()).sourceAddr((short)0x12);
					break;
				}
				default:
				{
					((KWP)Commbox.getCurrentProtocol()).sourceAddr((short)0x7A);
					break;
				}
			}
			
			((KWP)Commbox.getCurrentProtocol()).targetAddr((short)0xFC);
			
			if (!CommboxControl.setBaudRate(10416, (short)0, (short)8))
			{
				return -1;
			}
			
			if (!CommboxControl.setCommTime(2,0x37,0x64,0x32))
			{
				return -1;
			}
			
			// Replaces the timeout of 6 set before the loop, for every address.
			Commbox.setTimeOut(4);
			
	        for(int i=0; i<2; i++) {
				// The line-level changes, the delays and the 0x81 request are queued in one batch;
				// endBatch runs them and its result is the status checked below.
				CommboxControl.beginBatch();
				
				CommboxControl.setCommLevel((short)255);
				
				CommboxControl.setCommDelay((short)900);
				
				CommboxControl.setCommLevel((short)0);
				
				CommboxControl.setCommDelay((short)24);
				
		        CommboxControl.setCommLevel((short)255);
				
				CommboxControl.setCommDelay((short)26);	
				
				Commbox.sendReceive(2559, new DataArray("0x81"), recvFrame);
				
		        status = CommboxControl.endBatch(recvFrame);
		        
		        // -1 ends the attempts for this address only; the outer loop still goes on to the
		        // next address.
		        if(status == -1) break;
		
		        if(status == 1) {
		        	DataArray messge = recvFrame.get(0);
		        
		        	// The length check keeps the read of index 3 inside the reply.
		        	if(messge.length()>3 && messge.get(3) == 0x81+0x40) {
				        switch(ecuid) {
				        case 0:
				        	CurrentData.packType = 22;
				        	CurrentData.addECUlist((short)0x10);
				        	break;
				        case 1:
				        	CurrentData.packType = 23;
				        	CurrentData.addECUlist((short)0x12);
				        	break;
				        default:
				        	CurrentData.packType = 24;
				        	CurrentData.addECUlist((short)0x7A);
				        
				        	// Only the third address sends this extra 0x21 0xFE request, and its
				        	// reply is not checked.
				        	Commbox.sendReceive(2305, new DataArray("0x21,0xFE"), recvFrame);
				        	break;
				        }
				         //保持链接
				        if(!CommboxControl.keepCommLink(2816, 1000, new DataArray("0x3E,0x01")))
				        {
				        	return -1;
				        }
				        
				        if(!CommboxControl.controlCommLink(255))
				        {
				        	return -1;
				        }

		        	} else {
		        		// A reply with the wrong byte sets 0 and the break below skips the second
		        		// attempt; only a status other than 1 and -1 retries.
		        		status = 0;
		        	}
		        } else {
		        	continue;
		        }
		        break;
	        }       
	        
			if (status == 1)
			{
				break;
			}
		}
		
		return status;
	}
	
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short sys) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		return DiagnosticTroubleCode_Nissan.readDtc_Nissan(sys);
	}
}
