/*
 * Reads and clears stored trouble codes on VW control units over Commbox, choosing request bytes
 * and address by CurrentData.packType. A read sends a request, walks each reply frame in
 * three-byte records, and looks up every two-byte code in DataBaseBin. When no entry matches, it
 * falls back to the raw hex with a generic text. Units with packType 3 or 8 first answer a status
 * query, and its reply picks which report request follows. In readDtc_vw, a -1 from any exchange
 * makes the method return null.
 */
package com.bridavan.diagnostic.europe.vw;

import com.bridavan.MultilingualUserInterface.DTC_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiagnosticTroubleCode_vw {
	/**
	 * Returns a one-element list holding every decoded code; that inner list is empty when
	 * packType is not 7, 3 or 8 or when no reply matched.
	 */
	public static ArrayList<DTCList_DataType_STD> readDtc_vw(short mode) throws CommTimeOut, InterruptedException, UnsupportedEncodingException {
		
		DataArray 								DataArray;
		Frame 									frame;
		int 									temp;
		
		CurrentData.isStopSendReceive = false;
		
		ArrayList<DTCList_DataType_STD>			dtcMainList 	= new ArrayList<DTCList_DataType_STD>();
		DTCList_DataType_STD					dtcList;                     				
		DTC_DataType_STD						dtc;
		
		dtcList 	= new DTCList_DataType_STD(3);
		frame 		= new Frame();	

		if(CurrentData.packType == 7){
			//=================================================================================
			// OLD VW
			//=================================================================================
			temp = Commbox.sendReceive(0x18FF, new DataArray("0x07"), frame); 	
			
			if(temp==-1){
				return null;
			}
			
			if(temp==1){
				for(int i=0; i<frame.count(); i++){
					DataArray = frame.get(i);
					if(DataArray.length()>=4){
						// Only frames starting with 0xFC are parsed, and those whose bytes 1 to 3
						// are FF FF 88 are skipped.
						if(DataArray.get(0)==0xFC && (DataArray.get(1)!=0xFF || DataArray.get(2)!=0xFF || DataArray.get(3)!=0x88)){
							
							// Records start at index 1: bytes err and err+1 form the code and the
							// third byte is not read. For example, length 7 visits err = 1 and 4.
							for(int err=1; err<DataArray.length()-1; err+=3){
																				  				 			 					
								// Lookup key is a fixed prefix plus the two code bytes, so bytes
								// 0x12,0x34 give "0x01,0x00,0x00,0x00,0x12,0x34".
								String DTCIDToSearch = String.format("0x01,0x00,0x00,0x00,0x%02X,0x%02X", DataArray.get(err), DataArray.get(err+1));
												  			 
								dtc = new DTC_DataType_STD(3);
								
								// A default object keeps the isSearch check below valid if
								// searchDTC throws.
								DTC_File dtcFile = new DTC_File();
								try {
									dtcFile = DataBaseBin.searchDTC(DTCIDToSearch);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								
								
							    if(dtcFile.isSearch()) {
							    	dtc.setID(dtcFile.getDtcID());
							    	dtc.setDescription(dtcFile.getDtcDescription());
							    } else {
							    	// The fallback ID is the two bytes as hex, e.g. "1234".
							    	dtc.setID(String.format("%02X%02X", DataArray.get(err), DataArray.get(err+1)));
							    	dtc.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
							    }
							    
							    
							    dtcList.add(dtc);
								
							}
						}			
					}
				}
			}
		} else if(CurrentData.packType == 3 || CurrentData.packType == 8) {
			//=================================================================================
			// NEW VW
			//=================================================================================

			int OK = 0;
			
			if(CurrentData.packType == 3){
				temp = Commbox.sendReceive(0x1901, new DataArray("0x31,0xB8,0x00,0x00"), frame); 	
			} else {
				temp = Commbox.sendReceive(0x18FF, new DataArray("0x31,0xB8,0x00,0x00"), frame); 	
			}
			
			if(temp==-1){
				return null;
			}		
			
			if(temp==1){						
				DataArray = frame.get(0);          					
									
				// Scans byte pairs from index 2 for 01 01 (OK=1) or 01 18 (OK=2); the first match
				// wins, and the scan stops before the last two bytes.
				for(int err=2; err<DataArray.length()-2; err+=2){
					
					
					if(DataArray.get(err)==0x01 & DataArray.get(err+1)==0x01) {
						OK = 1;
						break;
					} else if(DataArray.get(err)==0x01 & DataArray.get(err+1)==0x18) {
						OK = 2;
						break;
					}
				}
			}
			
			// With OK still 0, no report request is sent and the result list stays empty.
			if(OK!=0){
				if(CurrentData.packType == 3){
					
					// OK==1 sends 0x02 as the second request byte, OK==2 sends 0x00.
					if(OK==1){						
						temp = Commbox.sendReceive(0x19FF, new DataArray("0x18,0x02,0xFF,0x00"), frame);
					} else {
						temp = Commbox.sendReceive(0x19FF, new DataArray("0x18,0x00,0xFF,0x00"), frame);
					}							
					
					if(temp==-1){
						return null;
					}
					
					if (temp==1) {
						DataArray = frame.get(0);
						// A reply not starting with 0x58 triggers one retry using the 0x00
						// variant; the retry's temp and frame feed the parsing below.
						if(DataArray.get(0)!=0x58) {
							temp = Commbox.sendReceive(0x19FF, new DataArray("0x18,0x00,0xFF,0x00"), frame);
							if(temp==-1){
								return null;
							}
						}
					}															
				} else {
					if(OK==1){						
						temp = Commbox.sendReceive(0x18FF, new DataArray("0x18,0x02,0xFF,0x00"), frame);
					} else {
						temp = Commbox.sendReceive(0x18FF, new DataArray("0x18,0x00,0xFF,0x00"), frame);
					}
					
					if(temp==-1){
						return null;
					}
					
					if (temp==1) {
						DataArray = frame.get(0);
						if(DataArray.get(0)!=0x58) {
							// On packType 8 the retry always uses the 0x02 variant, whichever
							// variant was sent first.
							temp = Commbox.sendReceive(0x18FF, new DataArray("0x18,0x02,0xFF,0x00"), frame);
							if(temp==-1){
								return null;
							}
						}
					}
					
				}
								
				if(temp==1){
					for(int i=0; i<frame.count(); i++){
						DataArray = frame.get(i);
						
						// Parses 0x58 replies whose byte 1 is non-zero; records are three bytes
						// from index 2, e.g. length 8 visits err = 2 and 5.
						if(DataArray.length()>=2 && DataArray.get(0)==0x58 && DataArray.get(1)!=0x00){
							for(int err=2; err<DataArray.length()-1; err+=3){
								
								String DTCIDToSearch = String.format("0x01,0x00,0x00,0x00,0x%02X,0x%02X", DataArray.get(err), DataArray.get(err+1));
								
								dtc = new DTC_DataType_STD(3);
								
								DTC_File dtcFile = new DTC_File();
								try {
									dtcFile = DataBaseBin.searchDTC(DTCIDToSearch);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								
								
							    if(dtcFile.isSearch()) {
							    	dtc.setID(dtcFile.getDtcID());
							    	dtc.setDescription(dtcFile.getDtcDescription());
							    } else {
							    	dtc.setID(String.format("%02X%02X", DataArray.get(err), DataArray.get(err+1)));
							    	dtc.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
							    }
							    
							    dtcList.add(dtc);
								
							}
						}			
					}
				}
			}
		}
		
		// The inner list is added even when empty, so callers get a list rather than null unless
		// an exchange returned -1.
		dtcMainList.add(dtcList);
						
		return dtcMainList;
	}
	
	/**
	 * Sends a packType-specific clear request; for other packTypes temp stays 0, so the result
	 * reports false. Success is reported only when sendReceive returns 1.
	 */
	public static ClearDTC_DataType_STD clearDtc_vw() throws CommTimeOut, InterruptedException {
		Frame   frame           = new Frame();
		int     temp            = 0;
		
		if(CurrentData.packType == 7) {
			temp = Commbox.sendReceive(0x08FF, new DataArray("0x05"), frame);
		} else 	if(CurrentData.packType == 3) {
			temp = Commbox.sendReceive(0x09FF, new DataArray("0x14,0xFF,0x00"), frame);
		} else	if(CurrentData.packType == 8) {
			temp = Commbox.sendReceive(0x08FF, new DataArray("0x14,0xFF,0x00"), frame);
		}
		
		return (temp==1) ? new ClearDTC_DataType_STD(true) : new ClearDTC_DataType_STD(false);
	}

}
