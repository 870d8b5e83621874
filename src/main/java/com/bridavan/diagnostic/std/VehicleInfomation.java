/*
 * Reads OBD mode 09 vehicle information through Commbox and turns the replies into display rows.
 * vehicleInfomationSysID sets the diagnostic filter and sends the info-type-0 query. It decodes
 * the supported-types bitmap into one labelled entry for each of types 2, 4, 6, 8, 10 and 11 that
 * the vehicle reports. vehicleInfomationPID requests one such type and decodes its data bytes into
 * name, value and unit rows. It does not set the filter itself, so it uses whatever filter the
 * current protocol already holds. Both methods return null when sendReceive gives -1. They return
 * an empty list when no usable 0x49 reply arrives.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.VehicleInfoPID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds no state; each call builds its own frames and result list.
 */
public class VehicleInfomation
{
	public VehicleInfomation()
	{	
		
	}
	
	/**
	 * Reads the supported-types bitmap from the first reply frame, starting at offset
	 * initialValue. Returns null if the filter cannot be set or sendReceive returns -1. Returns an
	 * empty list for any other result code than 1, for an empty frame, or when the first byte is
	 * not 0x49.
	 */
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short diagFilter, short initialValue) throws InterruptedException, UnsupportedEncodingException, CommTimeOut
	{
		ArrayList<VehicleInfoSysID_DataType_STD> msgList = null;
		
		// Reset before each exchange so a stop flag left set earlier does not carry into this
		// request.
		CurrentData.isStopSendReceive = false;
		
		msgList = new ArrayList<VehicleInfoSysID_DataType_STD>(); 
		
		Frame frame 		 = new Frame();
		DataArray array2   = new DataArray();
		int rData1 = 0;
		// A filter failure returns null, the same as a communication failure, so callers cannot
		// tell the two apart by the return value.
		if(Commbox.getCurrentProtocol().setDiagFilter(diagFilter)==false)
		{
			return null;
		}	
		// Request bytes 0x09,0x00 are mode 09 info type 0, the supported-types query.
		rData1 =	
		Commbox.sendReceive(
			0x1801,
			new DataArray("0x09,0x00"),
			frame
		);
		
		// Only -1 yields null; any code other than -1 or 1 skips decoding and returns the empty
		// list.
		if(rData1 == -1)
		{
			return null;
		}
		if(rData1 == 1)
		{
			if(frame.isEmpty()==false)
			{
				array2 = frame.get(0);
				// 0x49 is the positive reply to mode 09 (0x09 + 0x40).
				if(array2.get(0) == 0x49)
				{	
	    			// Four bitmap bytes start at zero, so bytes past the end of a short reply
	    			// count as nothing supported.
	    			short []mode09InfoTypes = new short[4];			
	    			for(short pi=0; pi<mode09InfoTypes.length; ++pi)
	    			{
	    				mode09InfoTypes[pi] = 0;
	    			}
	    			// Each byte is copied only if the reply is long enough; with initialValue 2,
	    			// reply bytes 2 to 5 are read.
	    			if(array2.length()>initialValue)
	    			{
	    				mode09InfoTypes[0] = array2.get(initialValue);    				
	    			}	    			
	    			if(array2.length()>(1+initialValue))
	    			{	    				
	    				mode09InfoTypes[1] = array2.get(1+initialValue);
	    			}	    			
	    			if(array2.length()>(2+initialValue))
	    			{
	    				mode09InfoTypes[2] = array2.get(2+initialValue);	
	    			}	    			
	    			if(array2.length()>(3+initialValue))
	    			{
	    				// Clears the lowest bit of the fourth byte, which the loop below maps to
	    				// info type 32.
	    				mode09InfoTypes[3] = (short) (array2.get(3+initialValue)&0xFE);
	    			}
	    			DataArray array = new DataArray();
	    			// Tests the top bit (0x80), then shifts left, so bit 7 of byte pi is type
	    			// pi*8+1 and bit 0 is pi*8+8. Example: byte 0 = 0x54 (0101 0100) yields types
	    			// 2, 4 and 6; byte 1 = 0x60 yields types 10 and 11.
	    			for(short pi=0; pi<4; ++pi)
	    			{
	    				for(short pj=1; pj<9; ++pj)
	    				{
	    					if((mode09InfoTypes[pi]&0x80)!=0)
	    					{
	    						short modeNum = (short) (pi*8+pj);
	    						// Only these six types have decoders in vehicleInfomationPID;
	    						// other supported types are dropped here.
	    						if(modeNum == 2 || modeNum == 4 || modeNum == 6 || 
	    						   modeNum == 8 || modeNum == 10 || modeNum == 11)
	    						{
	    							array.add((short) (pi*8+pj));
	    						}
	    					}
	    					
    						mode09InfoTypes[pi] <<= 1;
	    				}
	    			}
	    			
	    			for(int pi=0; pi<array.length(); ++pi)
	    			{
	    				String xx = new String();
	    				
	    				// array holds only the six types filtered above, so the default branch is
	    				// never taken and xx always gets a looked-up label.
	    				switch(array.get(pi))
	    				{
	    				case 2: //VIN number
	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x48").textORhelp();	
	    					break;
	    				case 4: //Calibration ID 	
	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp();
	    					break;
	    				case 6: //Calibration Verification Numbers(CVN)		

	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp();
	    					break;
	    				case 8: //In-use performance tracking counters
	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0E").textORhelp();
	    					break;
	    				case 10://ECU name
	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0F").textORhelp();
	    					break;
	    				case 11:
	    					xx = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x10").textORhelp();
	    					break;
	    				default:
	    					break;
	    				}
	    				
	    				// The raw type number is kept as the value, and it can be passed to
	    				// vehicleInfomationPID as infoType.
	    				short infoType = array.get(pi);
	    				VehicleInfoSysID_DataType_STD mode9SidMsg = 
	    					new VehicleInfoSysID_DataType_STD();
	    				mode9SidMsg.setName(xx);
	    				mode9SidMsg.setValue(infoType);
	    				
	    				msgList.add(mode9SidMsg);
	    			}    			
				}
			}
		}
		
		return msgList;
	}
	
	/**
	 * Drops the first three bytes of each reply frame and joins the rest. If firstMode09Data is
	 * true it uses only frame 0; if false it uses every frame in order. The result is decoded by
	 * infoType. Returns null on -1. Returns an empty list when the result code is not 1, no 0x49
	 * reply arrives, or infoType has no case below.
	 */
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short infoType, boolean firstMode09Data	) throws InterruptedException, UnsupportedEncodingException, CommTimeOut
	{
		ArrayList<VehicleInfoPID_DataType_STD> msgList = null;
		
		CurrentData.isStopSendReceive = false;
		
		msgList = new ArrayList<VehicleInfoPID_DataType_STD>(); 
		
		Frame frame 		  = new Frame();
		DataArray array	  = new DataArray();
		
		int rData1 = 0;
		
		rData1 =
		Commbox.sendReceive(
			0x18FC,
			new DataArray(String.format("0x09,0x%02X", infoType)),
			frame
		);
		
		if(rData1 == -1)
		{
			return null;
		}
		if(rData1 == 1)
		{
			if(frame.isEmpty()==false)
			{	
				// Only frame 0 is checked for 0x49; later frames are appended without that check.
				if(frame.get(0).get(0) == 0x49)
				{
					if(firstMode09Data == true)
					{
						DataArray xxx = frame.get(0);
						// A 20-byte frame contributes its last 17 bytes.
						array.add(xxx, 3, xxx.length()-3);
					}
					else
					{
						for(int pi=0; pi<frame.count(); ++pi)
						{
							DataArray xxx = frame.get(pi);
							array.add(xxx, 3, xxx.length()-3);
						}
					}									
					switch(infoType)
					{
					case 2:	//Vehicle Identification Number
						VehicleInfoPID_DataType_STD mode9PidMsg = 
							new VehicleInfoPID_DataType_STD();
						
						// Bytes below 127 are appended as characters; bytes of 127 and above are
						// dropped, not replaced.
						StringBuffer VIN = new StringBuffer();
						for(int pi=0; pi<array.length(); ++pi)
						{
							if(array.get(pi)<127)
							{
								VIN.append(String.format("%c", array.get(pi)));
							}
						}
						
						mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x48").textORhelp());
						mode9PidMsg.setValue(VIN.toString());
						mode9PidMsg.setUnit("");
						
						msgList.add(mode9PidMsg);
						
						break;
					case 4:	//Calibration ID
						// Up to 16 bytes give one unnumbered entry; longer data is split into
						// numbered 16-byte chunks.
						if(array.length()<=16)
						{
							mode9PidMsg = 
								new VehicleInfoPID_DataType_STD();
							
							StringBuffer CalID = new StringBuffer();							
							
							for(int pi=0; pi<array.length(); ++pi)
							{
								if(array.get(pi)<127)
								{
									CalID.append(String.format("%c", array.get(pi)));
								}															
							}
							mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp());
							mode9PidMsg.setValue(CalID.toString());
							mode9PidMsg.setUnit("");
							
							msgList.add(mode9PidMsg);
						}
						else
						{
							// Example: 40 bytes give three entries, named label+"1", label+"2" and
							// label+"3", and the last one holds 8 bytes.
							int step=16;   
							for(int pi=0; pi<array.length(); pi += step)
							{
								mode9PidMsg = 
									new VehicleInfoPID_DataType_STD();
								
								StringBuffer CalID = new StringBuffer();
								
								for(int pj=0; pj<step; ++pj)
								{
									int index = pi + pj;
									// Stops at the end of the data, so the last chunk may be
									// shorter than step.
									if(index == array.length())
									{
										break;
									}
									if(array.get(index)<127)
									{
										CalID.append(String.format("%c", array.get(index)));
									}
								}
								mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp() + String.format("%d", (pi/step+1)));
								mode9PidMsg.setValue(CalID.toString());
								mode9PidMsg.setUnit("");
								
								msgList.add(mode9PidMsg);
							}
						}
						
						break;
					case 6:
						// Each byte becomes two uppercase hex digits, so 4 bytes give an
						// 8-character value. Longer data is split into 4-byte groups numbered from
						// 1; for example, 8 bytes give two entries.
						if(array.length()<=4)
						{
							mode9PidMsg = 
								new VehicleInfoPID_DataType_STD();
							
							StringBuffer CVN = new StringBuffer();
							for(int pi=0; pi<array.length(); ++pi)
							{
								CVN.append(String.format("%02X", array.get(pi)));															
							}
							mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp());
							mode9PidMsg.setValue(CVN.toString());
							mode9PidMsg.setUnit("");
							
							msgList.add(mode9PidMsg);
							
						}
						else
						{
							int step=4;
							for(int pi=0; pi<array.length(); pi += step)
							{
								mode9PidMsg = 
									new VehicleInfoPID_DataType_STD();
								
								StringBuffer CVN = new StringBuffer();								
								
								for(int pj=0; pj<step; ++pj)
								{	
									int index = pi + pj;
									if(index == array.length())
									{
										break;
									}
									else
									{
										CVN.append(String.format("%02X", array.get(index)));
									}							
								}
								
								mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp() + String.format("%d", (pi/step+1)));
								mode9PidMsg.setValue(CVN.toString());
								mode9PidMsg.setUnit("");
								
								msgList.add(mode9PidMsg);
							}
						}
						break;	
					case 8:
						// Up to 20 counters, each two bytes big-endian. Counter pi reads bytes
						// (pi-1)*2 and the next one, and a counter is skipped once its pair runs
						// past the data. Its name and unit come from searchDS with a key ending in
						// pi.
						for(int pi=1; pi<=20; ++pi)
						{	
							int index = (pi-1)*2;
							if(index+2<=array.length())
							{
								mode9PidMsg = 
									new VehicleInfoPID_DataType_STD();
								
								mode9PidMsg.setName(DataBaseBin.searchDS(
										String.format("0x00,0x00,0x00,0x04,0x00,0x%02X",pi)).dsName()
								);
								// Example: bytes 0x01,0x2C give 0x012C = "300"; << binds tighter
								// than |, so no extra parentheses are needed.
								mode9PidMsg.setValue(String.format("%d",(	array.get(index)<<8|array.get(index+1))));
								mode9PidMsg.setUnit(DataBaseBin.searchDS(
										String.format("0x00,0x00,0x00,0x04,0x00,0x%02X",pi)).dsUnit()
							    );
								
								msgList.add(mode9PidMsg);
							}														
						}
						break;
					case 10:
						mode9PidMsg = 
							new VehicleInfoPID_DataType_STD();
						
						StringBuffer name = new StringBuffer();
						// Bytes below 32 or with bit 0x80 set become a space, 127 is dropped, and
						// the rest are kept as characters.
						for(int pi=0; pi<array.length(); ++pi)
						{
							if(array.get(pi)<32 || (array.get(pi)&0x80)!=0)
	        				{
								name.append(" ");
	        				}
							else
							{
								if(array.get(pi)<127)
								{
									name.append(String.format("%c", array.get(pi)));
								}								
							}							
						}
						
						mode9PidMsg.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0F").textORhelp());
						mode9PidMsg.setValue(name.toString());
						mode9PidMsg.setUnit("");
						
						msgList.add(mode9PidMsg);
						break;
						
					case 11:
						// Works like case 8, but for up to 15 counters (pj 1 to 15), with searchDS
						// keys whose fourth field is 0x05 instead of 0x04.
						for(int pj=1; pj<16; ++pj)
						{
							int index = (pj-1)*2;
							if(index+2<=array.length())
							{
								mode9PidMsg = 
									new VehicleInfoPID_DataType_STD();
								
								mode9PidMsg.setName(DataBaseBin.searchDS(
										String.format("0x00,0x00,0x00,0x05,0x00,0x%02X",pj)).dsName()
								);
								mode9PidMsg.setValue(String.format("%d", (array.get(index)<<8|array.get(index+1))));
								mode9PidMsg.setUnit(DataBaseBin.searchDS(
										String.format("0x00,0x00,0x00,0x05,0x00,0x%02X",pj)).dsUnit()
							    );
								msgList.add(mode9PidMsg);
							}													
						}
						break;
						
					default:
						break;
					}
				}
			}
		}	
		
		return msgList;
	}
}
