/*
 * Finds which component-test IDs are supported and reads the outcome of one test.
 * componetTestSysID sets the diagnostic filter for modeType, then requests up to eight 32-ID
 * blocks of a support bitmap and takes four bytes from each 0x48 reply. It turns the set bits into
 * ID numbers, giving the first a database title and the rest "TID:$xx" names. componetTestPID
 * sends one request for a given ID and maps a 0x48 reply to one database text and any other reply
 * to another.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.ComponetTestSysID_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*******************************************************************************/
/**功能：零件测试类 **/
/** **/
/*******************************************************************************/
public class ComponetTest_STD {
	
	
	/**
	 * 零件测试Sys_ID方法
	 * @return ArrayList<ComponetTestSysID_DataType_STD> 返回类型
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException 
	 * @throws CommTimeOut 
	 */
	public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID (short modeType) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
		CurrentData.isStopSendReceive = false;
		boolean isReceived = Commbox.getCurrentProtocol().setDiagFilter(modeType);
		if(!isReceived){
			// null here means the filter was not set. An empty list means no supported IDs were
			// found.
			return null;
		}
		
		Frame recvFrame = new Frame();
		ArrayList<ComponetTestSysID_DataType_STD> retList = new ArrayList<ComponetTestSysID_DataType_STD>();
		
		// There are eight blocks of four bitmap bytes, which makes 32 bytes, or 256 ID bits.
		short[] value = new short[8*4];
		
		for (int i = 0; i < value.length; i++) {
			value[i] = 0;
		}
		
		for (int i = 0; i < 8; i++) {
			// The second byte is the first ID of the block: 0x00, 0x20, up to 0xE0 for i from 0 to
			// 7.
			DataArray sendFrame = new DataArray(String.format("0x08,0x%02X,0x00,0x00,0x00,0x00,0x00", i * 32));
			
			int state = Commbox.sendReceive(0x18ff, sendFrame, recvFrame);
			if(state == -1){
				// A timeout on any block drops the blocks already read and returns null.
				return null;
			}else if(state == 1){
				if(!recvFrame.isEmpty()){
					DataArray dataArray = recvFrame.get(0);
					if(dataArray.get(0) == 0x48){	
						if(dataArray.length() > 3){
							value[i * 4 + 0] = dataArray.get(3);
						}
						
						if(dataArray.length() > 4){
							value[i * 4 + 1] = dataArray.get(4);
						}
						
						if(dataArray.length() > 5){
							value[i * 4 + 2] = dataArray.get(5);
						}
						
						if(dataArray.length() > 6){
							// The low bit of the fourth byte is masked out so it is never listed
							// as an ID, e.g. 0x20 for the first block. It only says whether the
							// next block is supported.
							value[i * 4 + 3] = (short)(dataArray.get(6) & 0xFE);
							// 最低位为0表示后续无支持的TID
							if((dataArray.get(6) & 0x01) == 0){
					 			break;
				 			}
						}
						
					}
				}
			}	
		}
		
		DataArray bufReturn = new DataArray();
		for (int i = 0; i < value.length; i++) {
	 		for (int bit = 1; bit < 9; bit++) {
	 			// Bits are read from high to low, and bit k (1 to 8) of byte i is ID i*8+k. For
	 			// example, byte 0 = 0x80 gives ID 1 and byte 1 = 0x01 gives ID 16.
	 			if (( value[i] & 0x80)!= 0){
	 				bufReturn.add((short)(i * 8 + bit));
	 			}
	     		value[i] <<= 1;
		 	}
		}

		if(bufReturn.length() > 0){
			ComponetTestSysID_DataType_STD componetTestSysID = new ComponetTestSysID_DataType_STD();
			String titleString = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x18,0x01").textORhelp();
			componetTestSysID.setName(titleString);
			// Only the first ID gets the database title; the others are named from their number,
			// e.g. 0x21 becomes TID:$21.
			componetTestSysID.setValue(bufReturn.get(0));
			retList.add(componetTestSysID);
			for (int i = 1; i < bufReturn.length(); i++) {
				componetTestSysID = new ComponetTestSysID_DataType_STD();
				titleString = String.format("TID:$%02X", bufReturn.get(i));
				componetTestSysID.setName(titleString);
				componetTestSysID.setValue(bufReturn.get(i));
				retList.add(componetTestSysID);
			}
		}
		
		return retList;
	}
	
	
	/**
	 * 零件测试PID方法
	 * @return String 返回类型
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException 
	 * @throws CommTimeOut 
	 */
	public String componetTestPID (short modeType) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
		CurrentData.isStopSendReceive = false;
		String retString = new String();
		Frame recvFrame = new Frame();
		
		// modeType is sent as the ID byte, in the same frame layout as the support requests.
		DataArray sendFrame = new DataArray(String.format("0x08,0x%02X,0x00,0x00,0x00,0x00,0x00", modeType));
		int state = Commbox.sendReceive(0x18ff, sendFrame, recvFrame);
		if(state == -1){
			return null;
		}else if(state == 1){
			if(!recvFrame.isEmpty()){
				DataArray dataArray = new DataArray();
				String value=new String(); 
				dataArray = recvFrame.get(0);
				// 72 is 0x48, the same reply byte that componetTestSysID accepts.
				if(dataArray.get(0) == 72){
					value = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x63").textORhelp();
				}else{
					value = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x61").textORhelp();
				}
				
				retString = value;
					
			}
		}
		// This is an empty string when no frame arrived or the result was neither -1 nor 1; null
		// is returned only for -1.
		return retString;
	}
}
