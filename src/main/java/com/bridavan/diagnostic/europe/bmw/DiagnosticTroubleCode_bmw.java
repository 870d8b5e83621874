/*
 * Reads and clears stored trouble codes on a BMW ECU with id 0x01 through Commbox, and looks each
 * code up in the code database. With any other ECU id, reading gives an empty result and clearing
 * reports failure.
 */
package com.bridavan.diagnostic.europe.bmw;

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
import com.bridavan.protocol.bmw.BMW9600;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiagnosticTroubleCode_bmw {
	
	/**
	 * Returns null on a -1 result and an empty list on any other result except 1. Otherwise it
	 * returns one list, which may hold no codes.
	 */
	public static ArrayList<DTCList_DataType_STD> readDtc_BMW(short timeOut) throws CommTimeOut, InterruptedException{
		CurrentData.isStopSendReceive=false;
		ArrayList<DTCList_DataType_STD> temp = new ArrayList<DTCList_DataType_STD>();
		DTCList_DataType_STD dtcList= new DTCList_DataType_STD(0x03);
		DTC_DataType_STD dtc;
		Frame frame = new Frame();
		DataArray cmd;
		DataArray rch;
		

		if(BMW9600.bmwEcuid==0x01){
			cmd = new DataArray("0x18,0x00,0x00,0x00");// read dtc
			
			int r = Commbox.sendReceive(6145, cmd, frame);
			if(r == -1){
				return null;
			}else if(r == 1){
				rch = frame.get(0);
				// Byte 1 gives the code count, capped by the reply length. Each code is two bytes,
				// at offsets 2+3i and 3+3i.
				int size = Math.min(rch.length(), rch.get(1));
				for(int i = 0; i < size; i++){
					dtc = new DTC_DataType_STD(0x00);
					String dtcCommand =String.format("0x05,0x%02x,0x%02x,0x00,0x%02x,0x%02x", 0x00,0x01,rch.get(2+3*i),rch.get(3+3*i));
					DTC_File dtcFile = new DTC_File();

					try {
						dtcFile = DataBaseBin.searchDTC(dtcCommand);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					// An unknown code gets its two bytes as hex, so 0x12,0x34 gives 1234, with a
					// generic description and no help text.
					if(dtcFile.isSearch()){
						String id=dtcFile.getDtcID();
						dtc.setID(id);
						dtc.setDescription(dtcFile.getDtcDescription());
						try {
							dtc.setHelp(DataBaseBin.searchHelp(id).textORhelp());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						dtc.setID(String.format("%02X%02X", rch.get(2+3*i),rch.get(3+3*i)));
						try {
							dtc.setDescription(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				

					dtcList.add(dtc);
				}
				temp.add(dtcList);
			}
		}
		
		return temp;
	}

	/**
	 * Only a result of 1 counts as cleared. Another ECU id, an interrupt or any other result gives
	 * false.
	 */
	public static ClearDTC_DataType_STD clearDtc_bmw() throws CommTimeOut{
		Frame frame = new Frame();
		DataArray cmd;
		int r = 0;
		if(BMW9600.bmwEcuid==0x01){
			cmd = new DataArray("0x14,0x00,0x00");
			try {
				r = Commbox.sendReceive(2049, cmd, frame);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(r == 1){
			return new ClearDTC_DataType_STD(true);
		}else {
			return new ClearDTC_DataType_STD(false);
		}
	}

}
