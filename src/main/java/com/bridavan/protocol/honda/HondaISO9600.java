/*
 * Brings up a 9600-baud link to a Honda ECU and records in shared CurrentData which ECU answered,
 * with its packType, mask bytes, active command and rate. enterSystem first sets up the Commbox
 * and tries one query pair for ECU list entry 0x1E. If that yields nothing usable, it walks a list
 * of wake frames and, after the first frame that gets a reply, probes 0x3A and then 0x16. It
 * returns 1 on success, 0 when nothing usable answered and -1 when a send fails; readDTC hands off
 * to the Honda trouble-code reader.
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

public class HondaISO9600 extends NormalProtocol
{
	/**
	 * Both static fields are created once when the class loads, so every instance shares one
	 * database manager built from the context the activity returns at that moment.
	 */
	static Context mContext = OBDUiActivity.getContext();
	static HondaDBManager dbManager = new HondaDBManager(mContext);
	@Override
	public int enterSystem() throws InterruptedException, CommTimeOut 
	{
		int status = 0;
		Frame mFrame = new Frame();
		
		// 初始化
		CurrentData.hondaMask.clear();
		
		// 设置协议 ，设置时间
		if (!CommboxControl.setProtocol((short)0, true))
		{
			return -1;
		}
		
		if (!CommboxControl.setCommPort(0,3,0xC509))
		{
			return -1;
		}
		
		if (!CommboxControl.setTimeoutFilter())
		{
			return -1;
		}
		
		if (!CommboxControl.setBaudRate(9600, (short)0, (short)8))
		{
			return -1;
		}
		
		if (!CommboxControl.setCommTime(2,5,0x64,0x50))
		{
			return -1;
		}
		
		Commbox.setTimeOut(3);
		
		// 获得ECU通讯参数、掩码
		// 20 05 00 02 D9
		status = Commbox.sendReceive(1, new DataArray("0x20,0x05,0x00,0x02,0xD9"), mFrame);
		// -1 is passed straight back; any status other than 1 skips the 0x78 query, and a 0 then
		// leads to the wake-frame list below.
		if (status == -1) return status;
		if (status == 1)
		{
			// 获得ECU通讯参数、掩码
			// 20 05 78 05 5E
			status = Commbox.sendReceive(1, new DataArray("0x20,0x05,0x78,0x05,0x5E"), mFrame);
			if (status == -1) return status;
			if (status == 1)
			{
				DataArray recvMessage = mFrame.get(0);
				// A reply of fewer than 8 bytes counts as no answer: status becomes 0 so the
				// wake-frame path still runs.
				if (recvMessage.length() < 8)
				{
					status = 0;
				}
				else 
				{
					CurrentData.packType = 17;
					CurrentData.addECUlist((short)0x1E);
					CurrentData.hondaMask.add(new DataArray("0x03,0x1E,0x00,0x00,0x00,0x00,0x00,0x00,0x00"));
					
					DataArray data = new DataArray(recvMessage,2,5);//获得掩码
					
					for (int i = 0; i < data.length(); i++)
					{
						short h;
						
						// Only the low nibble of the first mask byte is kept, e.g. 0xA7 becomes
						// 0x07; the later bytes are kept whole in the range 0x00–0xFF.
						if(i == 0)
						{
							h = (short)(data.get(0) & 0x0F);//高半字节置0
						}
						else
						{
							h =  (short)(data.get(i) & 0xff);
						}
						
						CurrentData.hondaMask.add(h);
					}
					
					CurrentData.hondaActiveCommand = "0x20,0x05,0x00,0x02,0xD9";
					CurrentData.hondaSysBps = 9600;
				}
			}
		}
		
		if (status == 0)
		{
			Frame sendFrame = new Frame("0x20,0x05,0x00,0x02,0xD9",
										"0xFE,0x04,0x31,0xCD",
										"0xFE,0x04,0x32,0xCC",
										"0xFE,0x04,0x36,0xC8",
										"0xFE,0x04,0x3F,0xBF",
										"0xFE,0x04,0x3C,0xC2");
			for (int i = 0; i < sendFrame.count(); i++)
			{
				//发送帧信息
				status	= Commbox.sendReceive(1, sendFrame.get(i), mFrame);
				if (status == -1)
				{
					return status;
				}
				// A frame with no reply moves on to the next one; only -1 ends the search early.
				if (status != 1)
				{
					continue;
				}
				//获得ECU通讯参数、掩码
				// 25 07 72 00 00 05 5D
				status = Commbox.sendReceive(1, new DataArray("0x25,0x07,0x72,0x00,0x00,0x05,0x5D"), mFrame);
				if (status == -1) return status;
				if (status == 1)
				{
					DataArray recvMessage = mFrame.get(0);
					// A shorter reply sets status to 0, which sends this same wake frame on to the
					// 0x16 probe below.
					if (recvMessage.length() >= 11)
					{
						CurrentData.packType = 19;
						CurrentData.addECUlist((short)0x3A);
						CurrentData.hondaMask.add("0x03,0x3A,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
						
						DataArray data = new DataArray(recvMessage,5,5);//获得掩码
						
						for (int j = 0; j < data.length(); j++)
						{
							short h;
							
							if(j == 0)
							{
								h = (short)(data.get(0) & 0x0F);//高半字节置0
							}
							else
							{
								h = (short)(data.get(j) & 0xff);
							}
							
							CurrentData.hondaMask.add(h);
						}
						
						// The mask is compared with each stored Honda record's ECU value; the
						// first equal record adds its data-stream IDs and the search stops, and no
						// match leaves hondaDsId as it was.
						List<Honda> hondaList = dbManager.queryAll();
						for(int k = 0;k<hondaList.size();k++)
						{
							Honda honda = (Honda) hondaList.get(k);
							if(CurrentData.hondaMask.equals(honda.getEcu()))
							{
								CurrentData.hondaDsId.add(honda.getDataStreams());//支持的ID
								break;
							}
						}
						
						// After the lookup the mask is replaced by a longer all-zero header for
						// 0x3A, so later readers see this fixed value rather than the reply bytes.
						CurrentData.hondaMask.clear();
						CurrentData.hondaMask.add("0x03,0x3A,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
						
						// Records the wake frame that got the reply, not the fixed 0x20 query used
						// on the first path.
						CurrentData.hondaActiveCommand = sendFrame.get(i).toString();
						CurrentData.hondaSysBps = 9600;
					}
					else
					{
						status = 0;
					}
				}
				// Runs when the 0x72 query got no reply or a short one; the ECU is then tried at
				// 0x16, which keeps the rate at 9600.
				if (status == 0)
				{
					//获得ECU通讯参数、掩码
					// 25 06 80 4B 05 05
					status = Commbox.sendReceive(1, new DataArray("0x25,0x06,0x80,0x4B,0x05,0x05"), mFrame);
					if (status == -1) return status;
					if (status == 1)
					{
						DataArray recvMessage = mFrame.get(0);
						if (recvMessage.length() < 11)
						{
							status = 0;
						}
						else
						{
							CurrentData.packType = 16;
							CurrentData.addECUlist((short)0x16);
							CurrentData.hondaMask.add("0x03,0x16,0x00,0x00,0x00,0x00,0x00,0x00,0x00");
							
							DataArray data = new DataArray(recvMessage,5,5);//获得掩码
							
							for (int j = 0; j < data.length(); j++)
							{
								short h;
								
								if(j == 0)
								{
									h = (short)(data.get(0) & 0x0F);//高半字节置0
								}
								else
								{
									h = (short)(data.get(j) & 0xff);
								}
								
								CurrentData.hondaMask.add(h);
							}
							
							CurrentData.hondaActiveCommand = sendFrame.get(i).toString();
							CurrentData.hondaSysBps = 9600;
						}
					}
				}
				// The loop ends after the first wake frame that gets a reply, whether or not
				// either probe then succeeded, so later frames are not tried once one answers.
				break;
			}
		}
		return status;
	}

	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short sys)throws UnsupportedEncodingException, InterruptedException, CommTimeOut
	{
		return DiagnosticTroubleCode_Honda.readDtc_honda(sys);
	}
}
