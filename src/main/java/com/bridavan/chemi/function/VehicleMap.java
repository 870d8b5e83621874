/*
 * Resolves a vehicle code to a list of ECU entries. Each code packs a brand value, 0x1000 or
 * 0x2000, into its high 16 bits, which equals the matching brand constant, and a running model
 * index starting at 1 into its low 16 bits. getEcuList switches on the whole code and builds a new
 * short array whose first element is a count followed by that many entries. Any code without a
 * case, the brand constants included, yields null. The class keeps no state.
 */
package com.bridavan.chemi.function;

/**
 * 车型和ECU搜索的映射关系
 */
public class VehicleMap {
	//BYD
	public static final int byd = 0x1000;//BYD系列
	
	/**
	 * Low 16 bits count up from 1 in declaration order through byd_surui; for example byd_m6 is
	 * 0x1000000A, index 10 under brand 0x1000.
	 */
	public static final int byd_f0 = 0x10000001;
	public static final int byd_f3 = 0x10000002;
	public static final int byd_f3ck = 0x10000003;
	public static final int byd_f3r = 0x10000004;
	public static final int byd_f6 = 0x10000005;
	public static final int byd_g3 = 0x10000006;
	public static final int byd_g3r = 0x10000007;
	public static final int byd_g6 = 0x10000008;
	public static final int byd_l3 = 0x10000009;
	public static final int byd_m6 = 0x1000000A;
	public static final int byd_s6 = 0x1000000B;
	public static final int byd_s8 = 0x1000000C;
	public static final int byd_surui = 0x1000000D;
	
	//qirui
	public static final int qirui = 0x2000;
	
	/**
	 * Same layout under brand 0x2000, with indexes running from 0x01 for qirui_A1 to 0x29 (41) for
	 * qirui_youyou.
	 */
	public static final int qirui_A1 = 0x20000001;
	public static final int qirui_A3_2 = 0x20000002;
	public static final int qirui_A3_3 = 0x20000003;
	public static final int qirui_A5 = 0x20000004;
	public static final int qirui_airuize7 = 0x20000005;
	public static final int qirui_E3 = 0x20000006;
	public static final int qirui_E5 = 0x20000007;
	public static final int qirui_Eastar = 0x20000008;
	public static final int qirui_Eastar_cross = 0x20000009;
	public static final int qirui_fengyun = 0x2000000A;
	public static final int qirui_fengyun2_2 = 0x2000000B;
	public static final int qirui_fengyun2_3 = 0x2000000C;
	public static final int qirui_G2 = 0x2000000D;
	public static final int qirui_G3 = 0x2000000E;
	public static final int qirui_G5 = 0x2000000F;
	public static final int qirui_G6 = 0x20000010;
	public static final int qirui_new_Eastar = 0x20000011;
	public static final int qirui_qiyun = 0x20000012;
	public static final int qirui_qiyun3 = 0x20000013;
	public static final int qirui_qiyun6 = 0x20000014;
	public static final int qirui_qq3 = 0x20000015;
	public static final int qirui_qq6 = 0x20000016;
	public static final int qirui_QQme = 0x20000017;
	public static final int qirui_ruihu5 = 0x20000018;
	public static final int qirui_ruiqi_m1 = 0x20000019;
	public static final int qirui_ruiqi_m2 = 0x2000001A;
	public static final int qirui_ruiqi_m3 = 0x2000001B;
	public static final int qirui_ruiqi_m5 = 0x2000001C;
	public static final int qirui_ruiqi_x1 = 0x2000001D;
	public static final int qirui_S15 = 0x2000001E;
	public static final int qirui_tiggo3 = 0x2000001F;
	public static final int qirui_V2 = 0x20000020;
	public static final int qirui_weilin_H3 = 0x20000021;
	public static final int qirui_weilin_H5 = 0x20000022;
	public static final int qirui_weilin_V5 = 0x20000023;
	public static final int qirui_weilin_X5 = 0x20000024;
	public static final int qirui_youjin = 0x20000025;
	public static final int qirui_yousheng_Q21D = 0x20000026;
	public static final int qirui_youya_S22 = 0x20000027;
	public static final int qirui_youyi = 0x20000028;
	public static final int qirui_youyou = 0x20000029;

	/**
	 * Reads no fields, so every instance returns the same lists. In every case the array length is
	 * its first element plus one, so callers can take the count from index 0 and read indexes 1
	 * through count; the entries are not always a contiguous run from 0x00.
	 */
	public short[] getEcuList(int vehicleType){
		// Stays null when no case matches, such as for byd (0x1000) or a value outside both brand
		// ranges.
		short[] ret = null;
		// Compares the full 32-bit value, so both the brand bits and the model index must match;
		// passing only the high 16 bits finds nothing.
		switch(vehicleType){
			case byd_f0:
				// Example: byd_f0 gives {4, 0x00, 0x01, 0x02, 0x03}, a length of 5 with count 4
				// and entries 0x00 to 0x03.
				ret = new short[]{4,0x00,0x01,0x02,0x03};
				break;
			case byd_f3:
				ret = new short[]{7,0x00,0x01,0x02,0x03,0x04,0x05,0x06};
				break;
			case byd_f3ck:
				ret = new short[]{2,0x00,0x01};
				break;
			case byd_f3r:
				// A fresh array is built per call even where lists match, as here with byd_f0, so
				// a caller can change its copy without affecting other codes or later calls.
				ret = new short[]{4,0x00,0x01,0x02,0x03};
				break;
			case byd_f6:
				ret = new short[]{1,0x00};
				break;
			case byd_g3:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case byd_g3r:
				ret = new short[]{1,0x00};
				break;
			case byd_g6:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case byd_l3:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case byd_m6:
				ret = new short[]{2,0x00,0x01};
				break;
			case byd_s6:
				ret = new short[]{2,0x00,0x01};
				break;
			case byd_s8:
				ret = new short[]{1,0x00};
				break;
			case byd_surui:
				ret = new short[]{1,0x00};
				break;
			case qirui_A1:
				ret = new short[]{6,0x00,0x01,0x02,0x03,0x04,0x05};
				break;
			case qirui_A3_2:
				ret = new short[]{4,0x00,0x01,0x02,0x03};
				break;
			case qirui_A3_3:
				ret = new short[]{4,0x00,0x01,0x02,0x03};
				break;
			case qirui_A5:
				ret = new short[]{6,0x00,0x01,0x02,0x03,0x04,0x05};
				break;
			case qirui_airuize7:
				ret = new short[]{1,0x00};
				break;
			case qirui_E3:
				ret = new short[]{1,0x00};
				break;
			case qirui_E5:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case qirui_Eastar:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_Eastar_cross:
				// Four entries, but 0x03 is skipped: the list is 0x00, 0x01, 0x02, 0x04, so the
				// highest entry is not count minus one.
				ret = new short[]{4,0x00,0x01,0x02,0x04};
				break;
			case qirui_fengyun:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_fengyun2_2:
				// Starts at 0x01 rather than 0x00: two entries, 0x01 and 0x02.
				ret = new short[]{2,0x01,0x02};
				break;
			case qirui_fengyun2_3:
				ret = new short[]{2,0x01,0x02};
				break;
			case qirui_G2:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_G3:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_G5:
				ret = new short[]{1,0x00};
				break;
			case qirui_G6:
				ret = new short[]{1,0x00};
				break;
			case qirui_new_Eastar:
				ret = new short[]{1,0x00};
				break;
			case qirui_qiyun:
				ret = new short[]{9,0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
				break;
			case qirui_qiyun3:
				ret = new short[]{6,0x00,0x01,0x02,0x03,0x04,0x06};
				break;
			case qirui_qiyun6:
				ret = new short[]{1,0x00};
				break;
			case qirui_qq3:
				// Nine entries skipping 0x02, so the last entry is 0x09 while the count is 9.
				ret = new short[]{9,0x00,0x01,0x03,0x04,0x05,0x06,0x07,0x08,0x09};
				break;
			case qirui_qq6:
				ret = new short[]{4,0x00,0x01,0x02,0x03};
				break;
			case qirui_QQme:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_ruihu5:
				ret = new short[]{1,0x00};
				break;
			case qirui_ruiqi_m1:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_ruiqi_m2:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_ruiqi_m3:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_ruiqi_m5:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_ruiqi_x1:
				ret = new short[]{1,0x00};
				break;
			case qirui_S15:
				ret = new short[]{1,0x00};
				break;
			case qirui_tiggo3:
				ret = new short[]{8,0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07};
				break;
			case qirui_V2:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case qirui_weilin_H3:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_weilin_H5:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_weilin_V5:
				// Five entries with 0x03 missing: 0x00, 0x01, 0x02, 0x04, 0x05.
				ret = new short[]{5,0x00,0x01,0x02,0x04,0x05};
				break;
			case qirui_weilin_X5:
				ret = new short[]{2,0x00,0x01};
				break;
			case qirui_youjin:
				ret = new short[]{1,0x00};
				break;
			case qirui_yousheng_Q21D:
				ret = new short[]{1,0x00};
				break;
			case qirui_youya_S22:
				ret = new short[]{3,0x00,0x01,0x02};
				break;
			case qirui_youyi:
				ret = new short[]{1,0x00};
				break;
			case qirui_youyou:
				ret = new short[]{2,0x00,0x01};
				break;
			
		}
		
		// Callers must check for null before reading index 0, since an unmatched code returns no
		// array.
		return ret;
	}
}
