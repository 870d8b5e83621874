package com.bridavan.diagnostic.japan.honda;

import com.bridavan.MultilingualUserInterface.DTC_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads and clears Honda trouble codes for pack types 0x10 to 0x13, using the K-line wake-up
 * sequence below.
 */
public class DiagnosticTroubleCode_Honda {

	/**
	 * Copies of the CurrentData settings, refreshed at the start of each read and clear.
	 */
	public static int			hondaSysBps				= CurrentData.hondaSysBps;
	
	public static String	 	hondaActiveCommand  	= CurrentData.hondaActiveCommand;

	public static int			hondPackType			= CurrentData.packType;
	
	/**
	 * Diagnostic DTC record read 
	 * @param DTCRecord
	 * @return 		ArrayList<DTCList_DataType_STD> (stored DTC list, then pending DTC list)
	 * @throws		InterruptedException, CommTimeOut 
	 */
	public static ArrayList<DTCList_DataType_STD> readDtc_honda(short DTCRecord) throws CommTimeOut, InterruptedException  {
		// The result always holds the stored list and then the pending list, even when
		// communication fails. Null is returned only on setup failures, or on a timeout in the
		// 0x10 stored loop.
		CurrentData.isStopSendReceive = false;
		hondaSysBps = CurrentData.hondaSysBps;
		hondaActiveCommand = CurrentData.hondaActiveCommand;
		hondPackType = CurrentData.packType;
		
		// Create array DTC list
		ArrayList<DTCList_DataType_STD>	dtc_arr       = new ArrayList<DTCList_DataType_STD>();

		// Read Stored DTC
		DTCList_DataType_STD 	DTCList_Stored    = new DTCList_DataType_STD(3);
		// Pending DTC
		DTCList_DataType_STD 	DTCList_Pending   = new DTCList_DataType_STD(7);
		
		int			   			sendReceive 	=0;
		Frame		  				_frame			= new Frame();

		DTC_File					DTC  			= new DTC_File();
		
		/* Set all configuration data communication */
		for(int k = 0; k < 2; k++)
		{
			if(hondaSysBps == 9600) //check system bps
			{
				/* Send and receive frame */
				sendReceive = Commbox.sendReceive(1, new DataArray(hondaActiveCommand), _frame);
				if(sendReceive == -1)// time out
				{
					continue;
				}
			}
			else
			{
				// If protocol, port or timeout-filter setup fails, the method returns null before
				// any wake-up is tried.
				if(!CommboxControl.setProtocol((short) 0, true))
				{
					return null;
				}
				if(!CommboxControl.setCommPort(0, 2, 0xC509))
				{
					return null;
				}
				if(!CommboxControl.setTimeoutFilter())
				{
					return null;
				}
				// The level and delay steps, with the activation request, run as one batch.
				// endBatch's result stands for the whole sequence, and the inner sendReceive
				// result is ignored.
				CommboxControl.beginBatch();
				// The line must be held high, pulled low, then released in this order with these
				// delays to wake the unit. Reordering them breaks the wake-up.
				CommboxControl.setCommLevel((short) 255);// 12V
				CommboxControl.setCommDelay((short) 300);// break
				CommboxControl.setCommLevel((short) 0);// 0V
				CommboxControl.setCommDelay((short) 70);// break
				CommboxControl.setCommLevel((short) 255);// 12V
				CommboxControl.setCommDelay((short) 141);// wakeup
				/* Send and receive frame */
				Commbox.sendReceive(1,new DataArray(hondaActiveCommand),_frame);
				/* End */
				sendReceive = CommboxControl.endBatch(_frame);
				if(sendReceive == -1)// time out
				{
					continue;
				}
			}
			if(sendReceive == 1)// send receive OK
			{
				break;
			}
		}

		if(sendReceive == 1)
		{
			if(hondPackType == 0x10)//packtype honda engine
			{
				// HONDA, Engine, 0x80
				/*Create data Mode (Service ID), PID and command*/
				DataArray 	DataSend 		= new DataArray();
				DataArray	frameBytes      = new DataArray();
				/*-----create command lenght------*/
				short[] requestFrame = new short[6];
				//Calculation lenght
				requestFrame[0] = 0x25;//commmand 5 byte format
				// Byte 1 is the total frame length, 6, matching requestFrame.length.
				requestFrame[1] = 6;
				requestFrame[2] = 0x80; //mode$80
				for(int i = 0 ; i < 4 ; i++)
				{
					if(i == 0)
					{
						requestFrame[3] = 0x50; //pid 80 50 10
						requestFrame[4] = 0x10;
					}
					else
					if(i == 1)
					{
						requestFrame[3] = 0x60; //pid 80 60 0D
						requestFrame[4] = 0x0D;
					}
					else
					if(i == 2)
					{
						requestFrame[3] = 0x70; //pid 80 70 10
						requestFrame[4] = 0x10;
					}
					else
					if(i == 3)
					{
						requestFrame[3] = 0x80; //pid 80 80 0F
						requestFrame[4] = 0x0F;
					}
					//end pid
					requestFrame[5] = 0;
					//Calculation
					for(int sum = 0; sum < 5; sum++)
					{
						// The sum runs over bytes 0 to 4, and 0x100 minus it makes the whole frame
						// sum to 0 modulo 256. For PID 50 10: 0x25+6+0x80+0x50+0x10 = 0x10B, so
						// 0x100-0x10B = -11. That is 0xF5 in the low byte, and presumably only the
						// low byte is sent.
						requestFrame[5] += requestFrame[sum];
					}
					//Calculation
					requestFrame[5] = (short) (0x100 - requestFrame[5]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);

					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == -1)// time out
					{
						// In this loop alone, a timeout abandons the whole read and returns null,
						// discarding any codes already found.
						return null;
					}
					else
					if(sendReceive == 1)// send receive OK
					{
						frameBytes = _frame.get(0);
						// This reads index 3 without checking the length, unlike the later loops.
						// A frame shorter than 4 bytes would read past the end.
						if(frameBytes.get(3) != 0xFF)// 0xFF: non support pid
						{
							//set DTCcode
							for(int j = 2; j < (frameBytes.length() - 1); j++)
							{
								//set DTCcode
								for (int l = 0; l < 8; l++)
								{
									//set DTCcode
									if(((frameBytes.get(j) >> l) & 1) != 0 )
									{
										// create dtccode
										DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);

										String DTCtext;
										// Each set bit maps to a key built from the PID, the
										// data-byte offset from index 2, and the bit mask. PID
										// 0x50, byte offset 1, bit 3 gives "...,0x50,0x01,0x08".
										DTCtext = String.format("0x03,0x16,0x01,0x%02X,0x%02X,0x%02X", requestFrame[3], (j-2), (1<<l));

										try {
											DTC = DataBaseBin.searchDTC(DTCtext);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if(DTC.isSearch() == true)
										{
											DTC_Object.setID(DTC.getDtcID());
											DTC_Object.setDescription(DTC.getDtcDescription());
										}
										else
										{
											// A bit with no table entry is skipped, so only known
											// codes are listed.
											continue;
										}
										DTCList_Stored.add(DTC_Object);
									}
								}
							}
						}
					}
				}


				/*-----create command lenght------*/
				requestFrame[3] = 0x40; //pid 80 40 08
				requestFrame[4] = 0x08;
				requestFrame[5] = 0;
				//end pid
				//Calculation
				for(int sum = 0; sum < 5; sum++)
				{
					requestFrame[5] += requestFrame[sum];
				}
				//Calculation
				requestFrame[5] = (short) (0x100 - requestFrame[5]);
				//end command
				DataSend.clear();
				//convert command to DataSend format
				DataSend.add(requestFrame,requestFrame.length);
				/* Send and receive frame */
				sendReceive = Commbox.sendReceive(1, DataSend, _frame);
				if(sendReceive == 1)// send receive OK
				{
					frameBytes = _frame.get(0);
					if((frameBytes.length() >= 4) && (frameBytes.get(3) != 0xFF))
					{
						//set DTCcode
						for(int j = 2; j < (frameBytes.length() - 1); j++)
						{
							//set DTCcode
							for (int l = 0; l < 8; l++)
							{
								//set DTCcode
								if(((frameBytes.get(j) >> l) & 1) != 0 )
								{
									// create dtccode
									DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);

									String DTCtext;
									DTCtext = String.format("0x03,0x16,0x01,0x%02X,0x%02X,0x%02X", requestFrame[3], (j-2), (1<<l));
									
									try {
										DTC = DataBaseBin.searchDTC(DTCtext);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if(DTC.isSearch() == true)
									{
										DTC_Object.setID(DTC.getDtcID());
										DTC_Object.setDescription(DTC.getDtcDescription());
									}
									else
									{
										continue;
									}
									DTCList_Pending.add(DTC_Object);
								}
							}
						}
					}
				}
			}
			else if(hondPackType == 0x11)//packtype honda engine
			{
				/*Create data Mode (Service ID), PID and command*/
				DataArray 	DataSend 		= new DataArray();
				DataArray	frameBytes      = new DataArray();
				/* Command*/
				/*-----create command lenght------*/
				short[] requestFrame = new short[5];
				//calculation lenght
				requestFrame[0] = 0x20;//commmand 4 byte format
				// This is the 5-byte frame form: byte 1 is the length 5, and the checksum covers
				// bytes 0 to 3.
				requestFrame[1] = 0x05;
				for(int i = 0 ; i < 3 ; i++)
				{
					if(i == 0)
					{
						requestFrame[2] = 0x40; //pid 40 10
						requestFrame[3] = 0x10;
					}
					else
					if(i == 1)
					{
						requestFrame[2] = 0x50; //pid 50 10
						requestFrame[3] = 0x10;
					}
					else
					if(i == 2)
					{
						requestFrame[2] = 0xC0; //pid C0 07
						requestFrame[3] = 0x07;
					}
					//end pid
					requestFrame[4] = 0;
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					//calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);
					/* Send and receive frame */
					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive Ok
					{
						frameBytes = _frame.get(0);
						if((frameBytes.length() >= 4) && (frameBytes.get(3) != 0xFF))
						{
							//set DTCcode
							for(int j = 2; j < (frameBytes.length() - 1) ; j++)
							{
								//set DTCcode
								for (int l = 0; l < 8; l++)
								{
									//set DTCcode
									if(((frameBytes.get(j) >> l) & 1) != 0)
									{
										/* create dtccode */
										DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);

										String DTCtext;
										// The third key byte is 0x00 for stored codes. The pending
										// loop below uses 0x01.
										DTCtext = String.format("0x03,0x1E,0x00,0x%02X,0x%02X,0x%02X", requestFrame[2], (j-2), (1<<l));

										try {
											DTC = DataBaseBin.searchDTC(DTCtext);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if(DTC.isSearch() == true)
										{
											DTC_Object.setID(DTC.getDtcID());
											DTC_Object.setDescription(DTC.getDtcDescription());
										}
										else
										{
											continue;
										}
										DTCList_Stored.add(DTC_Object);
									}
								}
							}
						}
					}
				}

				for(int i = 0 ; i < 4 ; i++)
				{
					if(i == 0)
					{
						requestFrame[2] = 0x50; //pid 50 11
						requestFrame[3] = 0x11;
					}
					else
					if(i == 1)
					{
						requestFrame[2] = 0xD0; //pid D0 0F
						requestFrame[3] = 0x0F;
					}
					else
					if(i == 2)
					{
						requestFrame[2] = 0xE0; //pid E0 0C
						requestFrame[3] = 0x0C;
					}
					else
					if(i == 3)
					{
						requestFrame[2] = 0xF0; //pid F0 10
						requestFrame[3] = 0x10;
					}
					//end pid
					requestFrame[4] = 0;
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					//calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);
					//Receive data
					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive Ok
					{
						frameBytes = _frame.get(0);
						//check data // if data respon(null) check next pid
						if((frameBytes.length() >= 4) && (frameBytes.get(3) != 0xFF))
						{
							for(int j = 2; j < frameBytes.length() -1; j++)
							{
								//set DTCcode
								for (int l = 0; l < 8; l++)
								{
									//set DTCcode
									if(((frameBytes.get(j) >> l) & 1) != 0)
									{
										//create dtccode
										DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);

										String DTCtext;
										DTCtext = String.format("0x03,0x1E,0x01,0x%02X,0x%02X,0x%02X", requestFrame[2], (j-2), (1<<l));
										
										try {
											DTC = DataBaseBin.searchDTC(DTCtext);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if(DTC.isSearch() == true)
										{
											DTC_Object.setID(DTC.getDtcID());
											DTC_Object.setDescription(DTC.getDtcDescription());
										}
										else
										{
											continue;
										}
										DTCList_Pending.add(DTC_Object);
									}
								}
							}
						}
					}
				}
			}
			else
			if(hondPackType == 0x12)//packtype honda engine
			{
				/* Command*/
				short[] requestFrame = new short[5];
				/*Create data Mode (Service ID), PID and command*/
				DataArray 	DataSend 		= new DataArray();
				DataArray	frameBytes      = new DataArray();
				//calculation lenght
				requestFrame[0] = 0x25;
				requestFrame[1] = 0x05;
				requestFrame[2] = 0x8B; // Stored DTC
				// The PID steps from 1 upward until a response has zero at index 4, which means no
				// more codes. This caps the loop at 255 requests.
				for(int pid = 1 ; pid <= 0xFF ; pid++)
				{
					requestFrame[3] = (short) pid;
					requestFrame[4] = 0;// Checksum
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					//calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);

					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive
					{
						frameBytes = _frame.get(0);
						// stop when no more DTC is reported
						if((frameBytes.length() < 5) || (frameBytes.get(4) == 0))
						{
							break;
						}
						// Codes are byte pairs from index 5, and the last two bytes are excluded.
						// An all-zero pair is padding and is skipped.
						for(int j = 5; j < frameBytes.length() - 2; j = j + 2)
						{
							if(frameBytes.get(j) != 0 || frameBytes.get(j+1) != 0)
							{
								/*------------------------------Stored DTC--------------------------*/
								DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);
								String DTCtext;
								// The pair fills the last two key bytes. Unknown codes are
								// dropped, not shown as raw hex.
								DTCtext = String.format("0x03,0x39,0x00,0x00,0x%02X,0x%02X", frameBytes.get(j), frameBytes.get(j+1));
								try {
									DTC = DataBaseBin.searchDTC(DTCtext);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if(DTC.isSearch() == true)
								{
									DTC_Object.setID(DTC.getDtcID());
									DTC_Object.setDescription(DTC.getDtcDescription());
									DTCList_Stored.add(DTC_Object);
								}
							}
						}
					}
				}

				// requestFrame is reused, and only the mode byte changes for the pending pass.
				requestFrame[2] = 0x8C; // Pending DTC
				for(int pid = 1 ; pid <= 0xFF ; pid++)
				{
					requestFrame[3] = (short) pid;
					requestFrame[4] = 0;// Checksum
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					// calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);

					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive
					{
						frameBytes = _frame.get(0);
						// stop when no more DTC is reported
						if((frameBytes.length() < 5) || (frameBytes.get(4) == 0))
						{
							break;
						}
						for(int j = 5; j < frameBytes.length() - 2; j = j + 2)
						{
							if(frameBytes.get(j) != 0 || frameBytes.get(j+1) != 0)
							{
								/*------------------------------Pending DTC--------------------------*/
								DTC_DataType_STD  DTC_Object	  = new DTC_DataType_STD(0);
								String DTCtext;
								DTCtext = String.format("0x03,0x39,0x01,0x00,0x%02X,0x%02X", frameBytes.get(j), frameBytes.get(j+1));
								try {
									DTC = DataBaseBin.searchDTC(DTCtext);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if(DTC.isSearch() == true)
								{
									DTC_Object.setID(DTC.getDtcID());
									DTC_Object.setDescription(DTC.getDtcDescription());
									DTCList_Pending.add(DTC_Object);
								}
							}
						}
					}
				}
			}
			else
			if(hondPackType == 0x13)//packtype honda engine
			{
				/* Command*/
				short[] requestFrame = new short[5];
				/*Create data Mode, PID and command*/
				DataArray	frameBytes      = new DataArray();
				DataArray 	DataSend 		= new DataArray();
				//calculation
				requestFrame[0] = 0x25;
				requestFrame[1] = 0x05;
				// This is the same paged scan as pack type 0x12, with modes 0x73 and 0x74 and key
				// prefix 0x3A.
				requestFrame[2] = 0x73; // Stored DTC
				for(int pid = 1 ; pid <= 0xFF ; pid++)
				{
					requestFrame[3] = (short) pid;
					requestFrame[4] = 0; // Checksum
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					//calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);

					/* Send and receive frame */
					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive OK
					{
						frameBytes = _frame.get(0);
						// stop when no more DTC is reported
						if((frameBytes.length() < 5) || (frameBytes.get(4) == 0))
						{
							break;
						}
						for(int j = 5; j < frameBytes.length() - 2; j = j + 2)
						{
							if(frameBytes.get(j) != 0 || frameBytes.get(j+1) != 0)
							{
								//Create DTC Stored
								DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);
								String DTCtext;
								DTCtext = String.format("0x03,0x3A,0x00,0x00,0x%02X,0x%02X", frameBytes.get(j), frameBytes.get(j+1));
								try {
									DTC = DataBaseBin.searchDTC(DTCtext);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if(DTC.isSearch() == true)
								{
									DTC_Object.setID(DTC.getDtcID());
									DTC_Object.setDescription(DTC.getDtcDescription());
									DTCList_Stored.add(DTC_Object);
								}
							}
						}
					}
				}

				requestFrame[2] = 0x74; // Pending DTC
				for(int pid = 1 ; pid <= 0xFF ; pid++)
				{
					requestFrame[3] = (short) pid;
					requestFrame[4] = 0; // Checksum
					//calculation
					for(int sum = 0; sum < 4; sum++)
					{
						requestFrame[4] += requestFrame[sum];
					}
					//calculation
					requestFrame[4] = (short) (0x100 - requestFrame[4]);
					//end command
					DataSend.clear();
					//convert command to DataSend format
					DataSend.add(requestFrame,requestFrame.length);

					/* Send and receive frame */
					sendReceive = Commbox.sendReceive(1, DataSend, _frame);
					if(sendReceive == 1)// send receive OK
					{
						frameBytes = _frame.get(0);
						// stop when no more DTC is reported
						if((frameBytes.length() < 5) || (frameBytes.get(4) == 0))
						{
							break;
						}
						for(int j = 5; j < frameBytes.length() - 2; j = j + 2)
						{
							if(frameBytes.get(j) != 0 || frameBytes.get(j+1) != 0)
							{
								//Create DTC Pending
								DTC_DataType_STD   DTC_Object	  = new DTC_DataType_STD(0);
								String DTCtext;
								DTCtext = String.format("0x03,0x3A,0x01,0x00,0x%02X,0x%02X", frameBytes.get(j), frameBytes.get(j+1));
								try {
									DTC = DataBaseBin.searchDTC(DTCtext);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if(DTC.isSearch() == true)
								{
									DTC_Object.setID(DTC.getDtcID());
									DTC_Object.setDescription(DTC.getDtcDescription());
									DTCList_Pending.add(DTC_Object);
								}
							}
						}
					}
				}
			}
		}

		dtc_arr.add(DTCList_Stored);
		dtc_arr.add(DTCList_Pending);

		return dtc_arr;
	}

	/**
	 * Diagnostic Clear DTC code
	 * @throws CommTimeOut, InterruptedException 
	 * @return 		ClearDTC_DataType_STD 
	 */
	public static ClearDTC_DataType_STD clearDtc_honda() throws CommTimeOut,
	InterruptedException {
		int packType  = CurrentData.packType;
		hondaSysBps = CurrentData.hondaSysBps;
		hondaActiveCommand = CurrentData.hondaActiveCommand;

		int			sendReceive 	= 0;
		Frame		_frame			= new Frame();
		
		/* Set all configuration data communication */
		if(CommboxControl.setCommTime(0, 5, 300, 150) == false)
			return new ClearDTC_DataType_STD(false);

		for(int k = 0; k < 2; k++)
		{
			if(hondaSysBps == 9600)//check system bps
			{
				/* Send and receive frame */
				sendReceive = Commbox.sendReceive(1, new DataArray(hondaActiveCommand), _frame);
				// Unlike the read, a timeout here fails the clear at once, with no second attempt.
				if(sendReceive == -1)// time out
				{
					return new ClearDTC_DataType_STD(false);
				}
			}
			else
			{
				CommboxControl.beginBatch();
				CommboxControl.setCommLevel((short) 255);// 12V
				CommboxControl.setCommDelay((short) 300);// break
				CommboxControl.setCommLevel((short) 0);// 0V
				CommboxControl.setCommDelay((short) 70);// break
				CommboxControl.setCommLevel((short) 255);// 12V
				CommboxControl.setCommDelay((short) 141);// wakeup
				/* Send and receive frame */
				sendReceive = Commbox.sendReceive(1,new DataArray(hondaActiveCommand),_frame);
				/* End */
				sendReceive = CommboxControl.endBatch(_frame);
				if(sendReceive == -1)// time out
				{
					return new ClearDTC_DataType_STD(false);
				}
			}
			if(sendReceive == 1)// send receive OK
			{
				break;
			}
		}

		if(sendReceive == 1)
		{
			if((packType == 0x10)||(packType == 0x11))//packtype honda engine
			{
				// This is a fixed, prebuilt frame whose checksum is already included. The bytes
				// sum to 0x100, so it is 0 modulo 256.
				sendReceive = Commbox.sendReceive(1, new DataArray("0x21,0x04,0x01,0xDA"), _frame);
				if(sendReceive == 1)// send receive OK
					return new ClearDTC_DataType_STD(true);
				else
					return new ClearDTC_DataType_STD(false);
			}
			else
			if((packType == 0x12)||(packType == 0x13))//packtype honda engine
			{
				// Three fixed frames are sent in order, and a timeout at any step fails the clear.
				// Only the last frame's result decides success. Results of 0 from earlier frames
				// are ignored.
				if(Commbox.sendReceive(1, new DataArray("0x21,0x04,0x01,0xDA"), _frame) == -1)// time out
					return new ClearDTC_DataType_STD(false);
				if(Commbox.sendReceive(1, new DataArray("0x2C,0x05,0x01,0x10,0xBE"), _frame) == -1)// time out
					return new ClearDTC_DataType_STD(false);
				sendReceive = Commbox.sendReceive(1, new DataArray("0x8C,0x05,0x01,0x10,0x5E"), _frame);
				if(sendReceive == -1)// time out
					return new ClearDTC_DataType_STD(false);
				if(sendReceive == 1)// send receive OK
					return new ClearDTC_DataType_STD(true);
			}
		}
		return new ClearDTC_DataType_STD(false);
	}
}
