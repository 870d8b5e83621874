/*
 * Clears trouble codes by routing on CurrentData.enterMode to a make-specific clear routine. Any
 * mode not listed falls back to a generic request. The generic path sends 0x04 to 0x18FF and
 * counts as cleared only when the first reply byte is 0x44. It then sends 0x82 to 0x08FD when
 * packType is 3 or 4.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.bmw.DiagnosticTroubleCode_bmw;
import com.bridavan.diagnostic.europe.vw.DiagnosticTroubleCode_vw;
import com.bridavan.diagnostic.japan.daihatsu.DiagnosticTroubleCode_Daihatsu;
import com.bridavan.diagnostic.japan.honda.DiagnosticTroubleCode_Honda;
import com.bridavan.diagnostic.japan.nissan.DiagnosticTroubleCode_Nissan;
import com.bridavan.diagnostic.japan.opel.DiagnosticTroubleCode_Opel;
import com.bridavan.diagnostic.japan.suzuki.DiagnosticTroubleCode_Suzuki;
import com.bridavan.diagnostic.japan.toyota.DiagnosticTroubleCode_Toyota;
import com.bridavan.diagnostic.std.datatype.ClearDTC_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.IOException;

	/*******************************************************************************/
	/**功能：清除故障码 **/
	/** **/
	/*******************************************************************************/
public class ClearDTC_STD {
	
	
	/**
	 * 清除故障码主路由方法
	 * @return ClearDTC_DataType_STD 返回类型
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public ClearDTC_DataType_STD clearDtc () throws InterruptedException, IOException {
		CurrentData.isStopSendReceive = false;
		// Each value from 10 to 23 selects a make routine, in some cases two or three values share
		// one. Every other value uses clearDTC_Common.
		switch(CurrentData.enterMode){
			case 10:                    		// 丰田
			case 11:
			case 12:
				return DiagnosticTroubleCode_Toyota.clearDTC_Toyota();
				
			case 13:										// 本田
			case 14:
				return DiagnosticTroubleCode_Honda.clearDtc_honda();
				
			case 15:                    				// 日产
				return DiagnosticTroubleCode_Nissan.clearDtc_Nissan();
				
			case 16:										// 铃木
			case 17:
				return DiagnosticTroubleCode_Suzuki.clearDtc_Suzuki();
				
			case 18:                    					// 宝马
			case 19:
				return DiagnosticTroubleCode_bmw.clearDtc_bmw();
				
			case 20:							        // 大发
				return DiagnosticTroubleCode_Daihatsu.clearDtc_daihatsu();
				
				 
			case 21:                    					// 欧宝
				return DiagnosticTroubleCode_Opel.clearDtc_Opel();
				
				 
			case 22:                    						// 大众
			case 23:
				return DiagnosticTroubleCode_vw.clearDtc_vw();
				
			default:
				return clearDTC_Common();
		}
	} 
	
	
	/**
	 * 通用方式清除故障码
	 * @return ClearDTC_DataType_STD 返回类型
	 * @throws InterruptedException 
	 */
	public ClearDTC_DataType_STD clearDTC_Common () throws InterruptedException, CommTimeOut {
		Frame recvFrame = new Frame();
		int state_f_3 = Commbox.sendReceive(0x18FF, new DataArray("0x04"), recvFrame);
		boolean isCleared = false;
		// -1 returns not cleared at once, so the 0x82 follow-up is not sent in that case.
		if(state_f_3 == -1){
			return new ClearDTC_DataType_STD(false);
		}
		// Success needs result 1 and a first frame whose first byte is 0x44. Any other reply gives
		// not cleared but still gets the follow-up below.
		if(state_f_3 == 1 && !recvFrame.isEmpty() && recvFrame.count() > 0 && recvFrame.get(0) != null && recvFrame.get(0).get(0) == 0x44){
			isCleared = true;
		}
		// The follow-up is sent after isCleared is set and its result is ignored, so it never
		// changes the value returned.
		if(CurrentData.packType == 4 || CurrentData.packType == 3){
			//清除故障码以后再发 82，清除状态
			Commbox.sendReceive(0x08FD, new DataArray("0x82"), recvFrame);
		}
		return new ClearDTC_DataType_STD(isCleared);
	}
	
}
