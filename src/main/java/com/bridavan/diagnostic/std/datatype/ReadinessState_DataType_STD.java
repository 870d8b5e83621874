/*
 * Maps a state type number to a display name and a PID. Types 1 and 2 each get their own
 * DataBaseBin text and PID value, and any other number gives an empty name and PID 0.
 */
package com.bridavan.diagnostic.std.datatype;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class ReadinessState_DataType_STD {
	private int stateType=0;
	public ReadinessState_DataType_STD(int index){
		this.stateType=index;
	};
	public String getStateName()throws UnsupportedEncodingException{
		if(this.stateType==1){
			return DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x12").textORhelp();
		}else if(this.stateType==2){
			return DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x13").textORhelp();
		}else{
			return new String();
		}
	};
	public short getStatePid(){
		if(this.stateType==1){
			return 0x0101;
		}else if(this.stateType==2){
			return 0x0241;
		}else{
			return 0x0000;
		}
	};
}
