/*
 * Reads and clears trouble codes for the two pack types chosen by CurrentData.packType, 0x1F and
 * 0x20. A read sends request 0x13 on channel 0x1801 or 0x1901 and turns the first response frame
 * into codes. Each code is looked up with DataBaseBin.searchDTC; a code with no match gets its raw
 * hex as ID and a fixed generic text. The results come back as a one-element list holding the
 * stored list (type 3). A clear sends 0x14 on 0x8FF or 0x9FF and reports success only when the
 * exchange returns 1.
 */
package com.bridavan.diagnostic.japan.daihatsu;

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

public class DiagnosticTroubleCode_Daihatsu {

	/**
	 * Diagnostic DTC code read 
	 * @return 		ArrayList<DTCList_DataType_STD> 
	 * @throws		CommTimeOut
	 */
	public static ArrayList<DTCList_DataType_STD> readDtc_Daihatsu() throws CommTimeOut {
		// Clears the shared stop flag before choosing a reader, so a stop request left over from
		// earlier is not kept.
		CurrentData.isStopSendReceive = false;
		switch(CurrentData.packType)
		{
			case 0x1F:/*31*/
				return readDtc_Daihatsu_E6();
			case 0x20:/*32*/
				return readDtc_Daihatsu_10();
		}
		// Any other pack type returns null with no exchange.
		return null;
	}

	/**
	 * Diagnostic DTC code read 
	 * @return 		ArrayList<DTCList_DataType_STD> 
	 */
	private static ArrayList<DTCList_DataType_STD> readDtc_Daihatsu_E6()
	{
		ArrayList<DTCList_DataType_STD> dtcArray = new ArrayList<DTCList_DataType_STD>();
		int sendReceive = 0x00;


		Frame		_frame			= new Frame();

		DTC_DataType_STD	DTC_Object		= null;
		DTCList_DataType_STD 	DTCList_Object	= new DTCList_DataType_STD(3);
		
		/* Read Stored DTC */
		DataArray requests		= new DataArray("0x13");

		try {
			// A timeout returns null. Any other exception leaves sendReceive at 0. The method then
			// returns a list with one empty stored list, not null.
			sendReceive = Commbox.sendReceive(0x1801, requests , _frame);
		} catch (CommTimeOut e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Of the results, only -1 yields null. A result other than -1 or 1 also skips parsing and returns the
		// empty stored list.
		if(sendReceive == -1)
		{
			return null;
		}
		else if(sendReceive == 1)// send receive OK
		{
			// All DTC respon data byte
			DataArray frameBytes = _frame.get(0);

			// Every byte of the first frame is taken as a one-byte code, so an empty frame gives
			// an empty stored list.
			for(int i = 0; i < frameBytes.length(); i++)
			{
				DTC_Object	= new DTC_DataType_STD(0);

				DTC_File	DTC = new DTC_File();
				
				// For example, byte 0x2A gives the key ending in 0x2a; the first five fields are
				// fixed for this pack type.
				String DTCtext = String.format("0x07,0x00,0x00,0x00,0x00,0x%02x", frameBytes.get(i));

				try {
					// If the search throws, DTC keeps the new DTC_File made just above.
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
					// The fallback ID is the byte as two uppercase hex digits, for example 0x2A
					// gives "2A".
					DTC_Object.setID(String.format("%02X", frameBytes.get(i)));
					
					try
					{
					String strXML;
					strXML = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp();
					DTC_Object.setDescription(strXML);
					}
				    catch (UnsupportedEncodingException e)
				    {
				       e.printStackTrace();
				    }
				}
				/*Add DTC to arrayDTC*/
				DTCList_Object.add(DTC_Object);
			}
		}

		// Add DTCList to arrayDTCList
		dtcArray.add(DTCList_Object);

		return dtcArray;
	}

	/**
	 * Diagnostic DTC code read 
	 * @return 		ArrayList<DTCList_DataType_STD> 
	 */
	private static ArrayList<DTCList_DataType_STD> readDtc_Daihatsu_10()
			throws CommTimeOut {
		ArrayList<DTCList_DataType_STD> dtcArray = new ArrayList<DTCList_DataType_STD>();

		int	sendReceive = 0x00;

		Frame		_frame			= new Frame();
		DataArray	frameBytes		= new DataArray();
		DTC_DataType_STD	DTC_Object		= null;
		// Read Stored DTC
		DTCList_DataType_STD 	DTCList_Object	= new DTCList_DataType_STD(3);
		try {
			// Only InterruptedException is caught here, so a CommTimeOut goes to the caller
			// instead of turning into null.
			sendReceive = Commbox.sendReceive(0x1901, new DataArray("0x13"), _frame);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// A result of -1 gives null; any result other than 1 skips parsing and returns the empty
		// stored list.
		if(sendReceive == -1)
		{
			return null;
		}
		else
		if(sendReceive == 1)
		{
			// Codes are two bytes each from index 2, capped by the count in byte 1. For example,
			// length 8 with byte 1 equal to 5 gives min(3, 5) = 3 codes, at indexes 2-3, 4-5 and
			// 6-7.
			frameBytes = _frame.get(0);
			// All DTC respon data byte
			int numberOfDTC = Math.min((frameBytes.length()-2)/2,frameBytes.get(1));
			// set DTC for All DTC respon data byte
			for(int i = 0; i < numberOfDTC; i++)
			{
				DTC_Object	= new DTC_DataType_STD(0);

				DTC_File	DTC = new DTC_File();

				String DTCtext = String.format("0x07,0x01,0x00,0x00,0x%02x,0x%02x", frameBytes.get(i*2+2), frameBytes.get(i*2+3));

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
					// For example, code bytes 0x12 and 0x34 give the ID "1234".
					DTC_Object.setID(String.format("%02X%02X", frameBytes.get(i*2+2), frameBytes.get(i*2+3)));
					
					try {
					String strXML;
					strXML = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp();
					DTC_Object.setDescription(strXML);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				DTCList_Object.add(DTC_Object);
			}
		}
		dtcArray.add(DTCList_Object);
		return dtcArray;
	}

	/**
	 * Diagnostic Clear DTC code
	 * @throws CommTimeOut
	 * @return 		ClearDTC_DataType_STD 
	 */
	public static ClearDTC_DataType_STD clearDtc_daihatsu() throws CommTimeOut {
		int packType = CurrentData.packType;

		Frame		_frame			= new Frame();
		int			sendReceive 	= 0;
		// For a pack type other than 0x1F or 0x20, nothing is sent, sendReceive stays 0, and the
		// result is false.
		if(packType == 0x1F/*31*/)
		{
			try {
				sendReceive			= Commbox.sendReceive(0x8FF, new DataArray("0x14"), _frame);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		if(packType == 0x20/*32*/)
		{
			try {
				sendReceive			= Commbox.sendReceive(0x9FF, new DataArray("0x14"), _frame);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(sendReceive == 1)
			return new ClearDTC_DataType_STD(true);
		else
			return new ClearDTC_DataType_STD(false);
	}

}
