/*
 * Finds out which Honda ECU answers on the Commbox and records how to talk to it for later
 * requests. enterSystem wakes the line with a fixed level pattern and first tries an ECU at 0x1E.
 * It then tries up to six wake-up commands, each followed by queries for ECUs at 0x3A and 0x16,
 * and finally a wake-up for 0x39. Each success sets CurrentData.packType, registers the ECU and
 * builds hondaMask. For 0x3A the mask also selects data-stream ids from the Honda database. The
 * active command, hondaSysBps and mask are then copied into CurrentData.
 */
package com.bridavan.protocol.honda;

import android.content.Context;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.data.honda_db.HondaDBManager;
import com.bridavan.diagnostic.japan.honda.DiagnosticTroubleCode_Honda;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.entity.Honda;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.NormalProtocol;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HondaISO10400 extends NormalProtocol 
{
	public int hondaSysBps = 0;
	private String hondaActiveCommand;
	private DataArray hondaMask;
	/**
	 * Static, and the constructor makes it the same list as CurrentData.hondaDsId, so every
	 * instance and CurrentData share it.
	 */
	public static List<Frame> hondaDsId;
	
	/**
	 * Both are created once, when the class loads, using the context that OBDUiActivity returns at
	 * that moment.
	 */
	static Context mContext=OBDUiActivity.getContext();
	static HondaDBManager dbManager = new HondaDBManager(mContext);
	/**
	 * Creating an instance clears the shared data-stream list, which discards ids found by an
	 * earlier enterSystem.
	 */
	public HondaISO10400() {
		hondaDsId = CurrentData.hondaDsId;
		hondaDsId.clear();
	}
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut 
	{
		int result = 1;
		Frame receiveData = new Frame();
	
		
		// A new mask on each call, so an attempt that finds no ECU publishes an empty one.
		hondaMask = new DataArray();
			
		if (!CommboxControl.setProtocol((short) 0, true))
			return -1;
		
		// A port failure returns 0, unlike the other setup failures here, which return -1.
		if (!CommboxControl.setCommPort(0,2,50441))
		{
			return 0;
		}	
		
		if (!CommboxControl.setTimeoutFilter())
		 return -1;
		
		if (!CommboxControl.setBaudRate(10416, (short)(0), (short)8))
		  return -1; 
		if (!CommboxControl.setCommTime((short) 2, 5, 100, 80))
		  return -1; 
		
		Commbox.setTimeOut(3);
		
		// Sets the line level to 255 for delay 300, 0 for 70 and 255 for 141 before sending. The
		// same pattern comes before every wake-up command below.
		CommboxControl.beginBatch();
	        CommboxControl.setCommLevel((short)255);
		CommboxControl.setCommDelay((short)300);
		CommboxControl.setCommLevel((short)0);
		CommboxControl.setCommDelay((short)70);
		CommboxControl.setCommLevel((short)255);
		CommboxControl.setCommDelay((short)141);
		Commbox.sendReceive(0x0001,new DataArray("0x20,0x05,0x00,0x02,0xD9"), receiveData);
		// The outcome is taken from endBatch, not from sendReceive.
		result = CommboxControl.endBatch(receiveData);
		if (result == -1) return result; 

		if (result == 1) 
		{
			result = Commbox.sendReceive(0x0001, new DataArray("0x20,0x05,0x78,0x05,0x5E"), receiveData);
			if (result == -1) return result;
			
			if (result == 1)
			{
				DataArray data = receiveData.get(0);
				// A reply shorter than 8 elements counts as no answer and leads to the fallback
				// commands.
				if (data.length() < 8) 
				{
					result = 0;
				}
				else
				{
					CurrentData.packType = 17;
					CurrentData.addECUlist((short) 0x1E);

					hondaMask.add(new DataArray("0x03,0x1E,0x00,0x00,0x00,0x00,0x00,0x00,0x00"));
					// Five reply elements from index 2 are added after the fixed nine-element
					// prefix. The first keeps only its low nibble (0xA7 becomes 0x07), which gives
					// a 14-element mask.
					DataArray temp = new DataArray(data, 2, 5);
					for (int j=0; j<temp.length(); ++j)
					{
						short value = 0xFF;
						if(j == 0) {
							value &= temp.get(j);
							value &= 0xF;
						}
						else 
							value = (short) (temp.get(j)&0xFF);
						hondaMask.add(value);
					}
					
					hondaActiveCommand = "0x20,0x05,0x00,0x02,0xD9";
					hondaSysBps = 10416;
				}
			}
		}
		
		if (result == 0)
		{
			// The list repeats the first wake-up command before five others. The loop stops at the
			// first command whose batch returns 1, even if the queries that follow fail.
			Frame cmdList = new Frame("0x20,0x05,0x00,0x02,0xD9", "0xFE,0x04,0x31,0xCD", "0xFE,0x04,0x32,0xCC", "0xFE,0x04,0x36,0xC8", "0xFE,0x04,0x3F,0xBF", "0xFE,0x04,0x3C,0xC2");
			for (int i=0; i<cmdList.count(); ++i)
			{	
				CommboxControl.beginBatch();
			        CommboxControl.setCommLevel((short)255);
				CommboxControl.setCommDelay((short)300);
				CommboxControl.setCommLevel((short)0);
				CommboxControl.setCommDelay((short)70);
				CommboxControl.setCommLevel((short)255);
				CommboxControl.setCommDelay((short)141);
				Commbox.sendReceive(0x0001,cmdList.get(i), receiveData);
				result = CommboxControl.endBatch(receiveData);
				if (result == -1) return result; 
				
					if (result == 1)
					{
						result = Commbox.sendReceive(0x0001, new DataArray("0x25,0x07,0x72,0x00,0x00,0x05,0x5D"), receiveData);
						if (result == -1) return result;
						
						if (result == 1)
						{
							DataArray data = receiveData.get(0);
							// Needs at least 11 elements. A shorter reply falls through to the
							// 0x16 query below on the same wake-up.
							if (data.length() < 11) 
							{
								result = 0;
							}
							else
							{
								CurrentData.packType = 19;
								CurrentData.addECUlist((short) 0x3A);
								
								hondaMask.add("0x03,0x3A,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
		
								DataArray temp = new DataArray(data, 5, 5);
								for (int j=0; j<temp.length(); ++j)
								{ 
									short value=0xFF ;
									if(j == 0) {
										value = (short) (temp.get(0)&0xF);
									}
									else 
										value = (short) (temp.get(j)&0xFF);
									hondaMask.add(value);
								}
								// The mask built from the reply is compared with each stored ECU
								// entry, and only the first match adds its data streams.
								List <Honda> hondaList = dbManager.queryAll();
								for (int j = 0;j<hondaList.size();j++) {
									Honda honda = hondaList.get(j);
									if (hondaMask.equals(honda.getEcu())) {
										hondaDsId.add(honda.getDataStreams());
										CurrentData.hondaDsId=hondaDsId;
										break;
									}
								}
								
								// After the lookup the mask is replaced by a fixed 14-element
								// value, so the bytes taken from the reply are not published for
								// 0x3A.
								hondaMask.clear();
								hondaMask.add("0x03,0x3A,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
								hondaActiveCommand = cmdList.get(i).toString();
								hondaSysBps = 10416;
							}
						}
						// Runs when the 0x3A query got no answer and also when its reply was too
						// short.
						if (result == 0)
						{
							result = Commbox.sendReceive(0x0001, new DataArray("0x25,0x06,0x80,0x4B,0x05,0x05"), receiveData);
							if (result == -1) return result;
							
							if (result == 1)
							{
								DataArray data = receiveData.get(0);
								if (data.length() < 11) 
								{
									result = 0;
								}
								else
								{
									CurrentData.packType = 16;
									CurrentData.addECUlist((short) 0x16);
									
									hondaMask.add("0x03,0x16,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
		
									DataArray temp = new DataArray(data, 5, 5);
									for (int j=0; j<temp.length(); ++j)
									{
										short value=0xFF ;
										if(j == 0) {
											value = (short) (temp.get(0)&0xF);
										}
										else 
											value = (short) (temp.get(j)&0xFF);
										hondaMask.add(value);
									}
									
									hondaActiveCommand = cmdList.get(i).toString();
									hondaSysBps = 10416;
								}
							}
						}
						
						break;
					}
			}
			
			// Last fallback, reached only when every earlier attempt left result at 0. It uses a
			// single wake-up command and a fixed mask for ECU 0x39.
			if (result == 0)
			{
				CommboxControl.beginBatch();
			        CommboxControl.setCommLevel((short)255);
				CommboxControl.setCommDelay((short)300);
				CommboxControl.setCommLevel((short)0);
				CommboxControl.setCommDelay((short)70);
				CommboxControl.setCommLevel((short)255);
				CommboxControl.setCommDelay((short)141);
				Commbox.sendReceive(0x0001,new DataArray("0xFE,0x04,0x34,0xCA"), receiveData);
				result = CommboxControl.endBatch(receiveData);
				if (result == -1) return result; 				
				if (result == 1)
					{
					result = Commbox.sendReceive(0x0001, new DataArray("0x25,0x07,0x8A,0x00,0x00,0x05,0x45"), receiveData);
					if (result == -1) return result;
					
					if (result == 1)
					{
						DataArray data = receiveData.get(0);
						if (data.length() < 11) 
						{
							result = 0;
						}
						else
						{
							CurrentData.packType = 18;
							CurrentData.addECUlist((short) 0x39);
							
							hondaMask.clear();
							hondaMask.add("0x03,0x39,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00");

							hondaActiveCommand = "0xFE,0x04,0x34,0xCA";
							hondaSysBps = 10416;
						}
					}
					}
			}
		}
		
		// Reached unless -1 was returned early. On a new instance that found no ECU, null and 0
		// are copied along with the empty mask.
		CurrentData.hondaActiveCommand = hondaActiveCommand;
		CurrentData.hondaSysBps = hondaSysBps;
		CurrentData.hondaMask = hondaMask;
		return result;
	}
	
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short user_sysID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
		
		// The system id is passed on to the Honda DTC reader.
		ArrayList<DTCList_DataType_STD> arr = DiagnosticTroubleCode_Honda.readDtc_honda(user_sysID);
		
		return arr;
	}
	
}
