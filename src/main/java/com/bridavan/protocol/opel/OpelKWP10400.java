/*
 * Opens a 10400-baud KWP session with an Opel ECU at 0x11, then identifies its engine from two
 * identification replies. enterSystem sends a wake pattern and 0x81 up to twice; any reply sets
 * packType 3, adds to the ECU list, starts a 0x3E keep-alive and requests 0x1A 0x81 and 0x1A 0x80.
 * getEcuIdOpel and getVinOpel both read offsets from the first reply and copy bytes from the
 * second as text. Success needs both replies and a known engine code, which lands in
 * CurrentData.opelEcuId; the VIN goes to vinOpel.
 */
package com.bridavan.protocol.opel;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.japan.opel.DiagnosticTroubleCode_Opel;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OpelKWP10400 extends KWP{

	public String vinOpel = null;	// ECUVIN码
	
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut
	{
		int status = 0;
		Frame recvFrame = new Frame();
		
		initWithPacketHead((short)0x11, (short)0xf1);
		
		if (!CommboxControl.setProtocol((short)1, true))
		{
			return -1;
		}

		if (!CommboxControl.setCommPort(9,2,0xC509))
		{
			return -1;
		}

		if (!CommboxControl.setBaudRate(10400, (short)0, (short)8))
		{
			return -1;
		}
		//设置时间过滤
		if (!CommboxControl.setTimeoutFilter())
		{
			return -1;
		}
		
		//设置底层通讯时间结构体
		if (!CommboxControl.setCommTime(5,0,3000,0xC8))
		{
			return -1;
		}
		
		Commbox.setTimeOut(4);
		
		Thread.sleep(300);
		
        for(int i=0; i<2; i++) 
        {
			CommboxControl.beginBatch();
			
			CommboxControl.setCommLevel((short)0);
			
			CommboxControl.setCommDelay((short)25);
			
			CommboxControl.setCommLevel((short)255);
			
			CommboxControl.setCommDelay((short)25);	
			
			Commbox.sendReceive(2559, new DataArray("0x81"), recvFrame);
			
	        status = CommboxControl.endBatch(recvFrame);
	        
	        if(status == -1) 
	        {
	        	break;
	        }
	
	        // Any reply counts here; no byte of it is checked before the ECU is recorded.
	        if(status == 1) 
	        {	        	
	        	CurrentData.packType = 3;
	        	CurrentData.addECUlist((short)0x11);
	        	
		        if(!CommboxControl.keepCommLink(0x900, 800, new DataArray("0x3E")))
		        {
		        	return -1;
		        }
		        
		        if(!CommboxControl.controlCommLink(255))
		        {
		        	return -1;
		        }
		        
	        	Frame vinFrame = new Frame();
	        	
				// The 0x1A 0x81 reply becomes vinFrame index 0, which gives the offsets, and the
				// 0x1A 0x80 reply index 1, which holds the copied bytes; a missing reply leaves
				// vinFrame short.
				status = Commbox.sendReceive(6401, new DataArray("0x1A,0x81"), recvFrame);
				if (status == -1)
				{
					return status;
				}
				if (status == 1)
				{
					vinFrame.add(recvFrame.get(0));
				}
				
				status = Commbox.sendReceive(6401, new DataArray("0x1A,0x80"), recvFrame);
				if (status == -1)
				{
					return status;
				}
				if (status == 1)
				{
					vinFrame.add(recvFrame.get(0));
				}
					
	        	if(vinFrame.count() == 2)
	        	{     
	        		//获得ECU编码及VIN码
	        		boolean isSuc = getEcuIdOpel(vinFrame);
	        		
	        		// The VIN is read even when no engine code matched; status depends on the
	        		// engine match alone.
	        		vinOpel = getVinOpel(vinFrame);
	        		
	        		status = isSuc?0x01:0x00;
	        		
	        		if(status == 1)
	        		{
	        			return status;
	        		}
	        		
	        	}
	        	else
	        	{
	        		// Without both replies status is 0 and the loop makes its second attempt, if
	        		// one is left.
	        		status = 0;
	        	}
	        }
	        else
	        {
	        	Thread.sleep(200);
	        }
		}
		
		return status;
	}

	/**
	 * 获得ECU编码
	 * @param msg
	 * @return
	 */
	public boolean getEcuIdOpel(Frame msg)
	{
		// scrIndex ends as the offset of the field inside the second reply and destIndex as its
		// length; both are sums of low nibbles from the first reply, added up over every 0x97
		// found.
		int scrIndex = 0;
		int destIndex = 0;
		
		boolean result = false;
		
		short id[] = new short[7];
		
		// 找出ecuid 0x97 所在位置
		// 初始化目标文件编号
		int index = 0;
		DataArray recv = msg.get(0);
		
		for(int i = 0; i < recv.length(); i++)
		{
			if(0x97 == recv.get(i))
			{
				index = i;
				
				// 取得逻辑文件编号
				for(int k = 0; k < ((index-4)); )
				{
					int step = recv.get(k+2);
					if(step <= 0)
					{
						break;
					}
					for(int h = 2; h < step && k+2+h < recv.length(); h++)
					{
						scrIndex += recv.get(k+2+h)&0x0F;
					}
					k += step;
				}
				
				// The byte before 0x97 bounds this loop: with recv[index-1]=4, the low nibbles of
				// recv[index+1] and recv[index+2] are summed.
				for(int k = 2; index > 0 && k < recv.get(index-1) && index-1+k < recv.length(); k ++)
				{
					destIndex += recv.get(index-1+k)&0x0F;
				}	
			}
		}
		
		DataArray bits = msg.get(1);
		
		// 编码最多取6个字节
		if(destIndex > 6)
		{
			destIndex = 6;
		}
			
		// Copies from offset scrIndex+2 of the second reply, e.g. scrIndex 5 reads from bits[7];
		// slots not reached stay 0, and id[6] is never filled.
		for(int k = 0; k < destIndex && k+scrIndex+2 < bits.length(); k++)
		{
			id[k] = bits.get(k+scrIndex+2);
		}
		
		// short 转 byte 数组 
		byte[] bRet = shortArrayToByteArray(id);		
		// byte 数组转字符串
		String strRet = new String(bRet);
		
		// Matching uses contains, so longer codes are tested before their prefixes: Z12XEP before
		// Z12XE, Z14XEP before Z14XE, Y17DTL before Y17DT. No match leaves opelEcuId unchanged and
		// returns false.
		if(strRet.contains("Z10XEP"))
		{
			CurrentData.opelEcuId = 1;
			result = true;
		}else if(strRet.contains("Z12XEP"))
		{
			CurrentData.opelEcuId = 2;
			result = true;
		}else if(strRet.contains("Z14XEP"))
		{
			CurrentData.opelEcuId = 3;
			result = true;
		}else if(strRet.contains("Z12XE"))
		{
			CurrentData.opelEcuId = 4;
			result = true;
		}else if(strRet.contains("Y13DT"))
		{
			CurrentData.opelEcuId = 5;
			result = true;
		}else if(strRet.contains("Z13DT"))
		{
			CurrentData.opelEcuId = 6;
			result = true;
		}else if(strRet.contains("Z14XE"))
		{
			CurrentData.opelEcuId = 7;
			result = true;
		}else if(strRet.contains("Z16SE"))
		{
			CurrentData.opelEcuId = 8;
			result = true;
		}else if(strRet.contains("Z16YNG"))
		{
			CurrentData.opelEcuId = 9;
			result = true;
		}else if(strRet.contains("Y17DTL"))
		{
			CurrentData.opelEcuId = 11;
			result = true;
		}else if(strRet.contains("Y17DT"))
		{
			CurrentData.opelEcuId = 10;
			result = true;
		}else if(strRet.contains("Z17DTH"))
		{
			CurrentData.opelEcuId = 12;
			result = true;
		}else if(strRet.contains("Z18XE"))
		{
			CurrentData.opelEcuId = 13;
			result = true;
		}
				
		return result;
	}
	
	/**
	 * short 转 byte 数组
	 * @param source
	 * @return
	 */
	private byte[] shortArrayToByteArray(short[] source)
	{
		byte[] arr = new byte[source.length];
		
		for(int i = 0; i < source.length; i++)
		{
			// The cast keeps the low 8 bits of each value, e.g. 0x141 becomes 0x41.
			arr[i] = (byte) source[i];
		}
		return arr;
	}
	
	/**
	 * 获得ECU VIN码
	 * @param msg
	 * @return
	 */
	private String getVinOpel(Frame msg)
	{
		int scrIndex = 0;
		int destIndex = 0;

		short vin[] = new short[18];
		
		// 找出 0x90 所在位置
		// 初始化目标文件编号
		int index = 0;
		
		DataArray recv = msg.get(0);
		
		for(int i = 0; i < recv.length(); i++)
		{
			// Same offset search as getEcuIdOpel, keyed on 0x90 instead of 0x97.
			if(0x90 == recv.get(i))
			{
				index = i;
				
				// 取得逻辑文件编号
				for(int k = 0; k < ((index-4)); )
				{
					int step = recv.get(k+2);
					if(step <= 0)
					{
						break;
					}
					for(int h = 2; h < step && k+2+h < recv.length(); h++)
					{
						scrIndex += recv.get(k+2+h)&0x0F;
					}
					k += step;
				}
				
				for(int k = 2; index > 0 && k < recv.get(index-1) && index-1+k < recv.length(); k ++)
				{
					destIndex += recv.get(index-1+k)&0x0F;
				}	
			}
		}
		
		DataArray bits = msg.get(1);
		int len = bits.length()-scrIndex-2;
		
		// The 17 bytes are copied only when that many remain after offset scrIndex+2; otherwise
		// vin stays all zeros, and its last byte is always 0.
		if(len >= 17)
		{
			for(int k = 0; k < 17; k++)
			{
				vin[k] = bits.get(k+scrIndex+2);
			}
		}
		
		// short 转 byte 数组 
		byte[] bRet = shortArrayToByteArray(vin);		
		// byte 数组转字符串
		String strRet = new String(bRet);
		
		return strRet;
	}
	
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short sys) throws UnsupportedEncodingException, InterruptedException,CommTimeOut
	{
		return DiagnosticTroubleCode_Opel.readDtc_Opel(sys);
	}
}
