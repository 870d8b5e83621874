/*
 * Reads the results of on-board tests (service 0x06) over the shared Commbox link and turns the
 * replies into list entries for display. Two methods find which test IDs a control unit supports.
 * They set a diagnostic filter for the unit, ask for support bitmaps in ranges of 32, and decode
 * the set bits into IDs; one names each ID from DataBaseBin text, the other as "TID:$xx". The
 * other two fetch results for one chosen ID: the CAN variant decodes 9-byte records through a
 * scaling ID into formatted test, minimum and maximum values with a pass flag and unit, while the
 * other compares one value against one limit. Each method first clears
 * CurrentData.isStopSendReceive and returns null when sendReceive reports -1; only the discovery
 * methods call setDiagFilter.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.Mode6Item_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Mode6Sys_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The class has no fields. Every method works only from its arguments and the static Commbox,
 * CurrentData and DataBaseBin, so one instance serves any number of calls.
 */
public class Mode6Test_STD {
	public Mode6Test_STD() {

	}

	/**
	 * Joins two bytes big-endian into a 16-bit value. When signed is true it maps 32768..65535
	 * onto -32768..-1 as two's complement. Example: bytes 0xFF,0x38 give 65336, which becomes -200
	 * when signed. Only the pass check in mode6TestCANTID uses it, and it reads the same bytes the
	 * formatted text is built from.
	 */
	private static int rawValue(DataArray dt, int pos, boolean signed) {
		int raw = dt.get(pos) * 256 + dt.get(pos + 1);
		if (signed && raw >= 32768) {
			raw -= 65536;
		}
		return raw;
	}

	/**
	 * 模式06读取CAN系统ID
	 * 
	 * @param id
	 * @return
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 * @throws CommTimeOut
	 */
	public ArrayList<Mode6Sys_DataType_STD> mode6TestCANSysID(short id)
			throws InterruptedException, UnsupportedEncodingException,
			CommTimeOut {

		// Sets the shared static stop flag to false before any traffic; each public method here
		// does this as its first step.
		CurrentData.isStopSendReceive = false;

		// The filter for the given unit is set before any request is sent. If the protocol refuses
		// it, null is returned and nothing goes out.
		if (!Commbox.getCurrentProtocol().setDiagFilter(id)) {
			return null;
		}
		Frame recvFrame = new Frame();
		ArrayList<Mode6Sys_DataType_STD> mode6DataName = new ArrayList<Mode6Sys_DataType_STD>();
		// Holds the support bitmap: 8 requests of 4 bytes each, so byte k covers IDs k*8+1 through
		// k*8+8.
		short[] sysID = new short[32];
		for (int i = 0; i < sysID.length; i++) {
			sysID[i] = 0;
		}

		// Requests ranges 0x00, 0x20, … 0xE0 in order. A reply code of -1 aborts with null. Any
		// code other than 1, or a reply whose first byte is not 0x46 (0x06 with bit 0x40 set),
		// leaves that range's four bytes at zero and moves on to the next range.
		for (int j = 0; j < 8; j++) {
			DataArray sendData = new DataArray(String.format("0x06,0x%02X", j * 0x20));
			/* 發送接收 */
			int ret = Commbox.sendReceive(6399, sendData,
					recvFrame);
			if (ret == -1) {
				return null;
			} else if (ret == 1) {
				if (!recvFrame.isEmpty()) {
					DataArray dt = recvFrame.get(0);
					if (dt.get(0) == (0x40 | 0x06)) {
						// Bitmap bytes start at index 2 of the reply. Each byte is copied only if
						// the reply is long enough, so a short reply leaves the remaining bytes
						// zero.
						if (dt.length() > 2)
							sysID[j * 4 + 0] = (short) dt.get(2);
						if (dt.length() > 3)
							sysID[j * 4 + 1] = (short) dt.get(3);
						if (dt.length() > 4)
							sysID[j * 4 + 2] = (short) dt.get(4);
						if (dt.length() > 5) {
							// The lowest bit of the fourth byte stands for the next range's own ID
							// (ID 0x20 for the first range). It is masked off so it is never
							// listed, and when it is clear no later range is requested.
							sysID[j * 4 + 3] = (short) (dt.get(5) & 0xFE);
							if ((dt.get(5) & 0x01) == 0) {
								break;
							}
						}
					}
				}
			}
		}

		// Decodes the bitmap most significant bit first: for byte j, bit 7 is ID j*8+1 and bit 0
		// is ID j*8+8. Example: sysID[1] = 0x41 yields IDs 10 and 16. The shift consumes sysID, so
		// the array holds no bitmap after this loop.
		ArrayList<Short> sysid = new ArrayList<Short>();
		for (short j = 0; j < 32; j++) {
            for (short i = 1; i < 9; i++) {
                if ((sysID[j] & 0x80) != 0) {
                    sysid.add((short) (j * 8 + i));
                }
                sysID[j] <<= 1;
            }
		}

		for (int i = 0; i < sysid.size(); i++) {
			Mode6Sys_DataType_STD mode6SysData = new Mode6Sys_DataType_STD();
			String ss;

			// Each name comes from DataBaseBin.searchText with the ID as the last byte of the key,
			// and textORhelp() supplies the string. The stored ID is the value mode6TestCANTID
			// takes as its tid.
			ss = DataBaseBin.searchText(
					String.format("0x00,0x00,0x00,0x05,0x00,0x%02X",
							sysid.get(i))).textORhelp();

			mode6SysData.setMode6Name(ss);
			mode6SysData.setMode6Tid(sysid.get(i));
			mode6DataName.add(mode6SysData);
		}
		// Returns an empty list when the unit answered but reported no IDs; null comes only from a
		// -1 reply code or a refused filter.
		return mode6DataName;
	}

	/**
	 * 模式06讀取CAN項目測試值
	 * 
	 * @param tid
	 * @return
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 * @throws CommTimeOut
	 */
	public ArrayList<Mode6Item_DataType_STD> mode6TestCANTID(short tid)
			throws InterruptedException, UnsupportedEncodingException,
			CommTimeOut {
		// Clears the shared stop flag, as in the discovery methods; no filter is set here, so the
		// request goes to whatever filter is current.
		CurrentData.isStopSendReceive = false;

		Frame recvFrame = new Frame();
		ArrayList<Mode6Item_DataType_STD> itemData = new ArrayList<Mode6Item_DataType_STD>();

		// Sends one request for the chosen ID; only the first frame of the reply is decoded.
		DataArray sendData = new DataArray(String.format("0x06,0x%02X", tid));
		/* 發送接收 */
		int ret = Commbox.sendReceive(6399, sendData,
				recvFrame);
		if (ret == -1) {
			return null;
		} else if (ret == 1) {
			if (!recvFrame.isEmpty()) {
				DataArray dt = recvFrame.get(0);
				// A reply not starting with 0x46 yields an empty list, not null; null is returned
				// only for a -1 reply code.
				if (dt.get(0) != (0x40 | 0x06)) {
					return itemData;
				}

				// Replies of two bytes or fewer carry no record and give an empty list.
				if (dt.length() >= 3) {
					short[] buf = new short[256];

					for (int i = 0; i < dt.length(); i++) {
						buf[i] = dt.get(i);
					}

					// Records are 9 bytes apart, starting at index 2. Within a record, byte i is
					// the shown ID and i+1 is the scaling ID that picks both the formula and the
					// unit. The pairs i+2/i+3, i+4/i+5 and i+6/i+7 are the test value, minimum and
					// maximum, each big-endian.
					for (int i = 2; i < dt.length(); i = i + 9) {
                        Mode6Item_DataType_STD dt2 = new Mode6Item_DataType_STD();
						dt2.init();
						dt2.setIDValue(String.format("%02X", dt.get(i)));
						// Scaling IDs below 0x80 decode the three values as unsigned 16-bit. IDs
						// of 0x80 and above use the signed form, where a high byte of 128 or more
						// makes the value negative by subtracting 65536.
						switch (dt.get(i + 1)) {
						case (short) 0x01:
						case (short) 0x09:
						case (short) 0x12:
						case (short) 0x15:
						case (short) 0x1A:
						case (short) 0x22:
						case (short) 0x24:
						case (short) 0x25:
						case (short) 0x28:
						case (short) 0x2B:
							// Plain unsigned integers: bytes 0x01,0x2C give "300".
							dt2.setTestValue(String.format("%d", dt.get(i + 2)
									* 256 + dt.get(i + 3)));
							dt2.setMinValue(String.format("%d", dt.get(i + 4)
									* 256 + dt.get(i + 5)));
							dt2.setMaxValue(String.format("%d", dt.get(i + 6)
									* 256 + dt.get(i + 7)));
							break;
						case (short) 0x02:
						case (short) 0x11:
							// Raw value times 0.1 with one decimal: 0x01F4 (500) gives "50.0".
							dt2.setTestValue(String.format("%.1f", 0.1 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.1f", 0.1 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.1f", 0.1 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x03:
						case (short) 0x08:
						case (short) 0x0C:
						case (short) 0x0F:
						case (short) 0x17:
						case (short) 0x1C:
						case (short) 0x27:
						case (short) 0x2C:
						case (short) 0x2D:
						case (short) 0x2F:
							// Steps of 0.01 with two decimals: raw 1234 gives "12.34".
							dt2.setTestValue(String.format("%.2f", 0.01 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.2f", 0.01 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.2f", 0.01 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x04:
						case (short) 0x0B:
						case (short) 0x0E:
						case (short) 0x10:
						case (short) 0x13:
						case (short) 0x14:
						case (short) 0x21:
						case (short) 0x23:
						case (short) 0x2A:
						case (short) 0x31:
							// Steps of 0.001 with three decimals: raw 3300 gives "3.300".
							dt2.setTestValue(String.format("%.3f", 0.001 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.3f", 0.001 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.3f", 0.001 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x0D:
						case (short) 0x20:
							// 256/65536 is the same as dividing by 256: 0x0180 (384) gives
							// "1.500".
							dt2.setTestValue(String.format("%.3f", 256.0 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.3f", 256.0 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.3f", 256.0 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x06:
							// 20*raw/65536: raw 32768 gives "10.000".
							dt2.setTestValue(String.format("%.3f", 20.0 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.3f", 20.0 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.3f", 20.0 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x07:
							// Quarter steps plus 0.5, shown with no decimals: raw 10 gives 3.0,
							// shown "3"; raw 11 gives 3.25, also shown "3".
							dt2.setTestValue(String.format("%.0f",
									0.25 * (dt.get(i + 2) * 256 + dt
											.get(i + 3)) + 0.5));
							dt2.setMinValue(String.format("%.0f",
									0.25 * (dt.get(i + 4) * 256 + dt
											.get(i + 5)) + 0.5));
							dt2.setMaxValue(String.format("%.0f",
									0.25 * (dt.get(i + 6) * 256 + dt
											.get(i + 7)) + 0.5));
							break;
						case (short) 0x0A:
							// 8*raw/65536 with four decimals: raw 8192 gives "1.0000".
							dt2.setTestValue(String.format("%.4f", 8.0
									* (dt.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.4f", 8.0
									* (dt.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.4f", 8.0
									* (dt.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x16:
							// Steps of 0.1 minus 40: raw 650 gives 65.0 - 40 = "25.0", and raw 0
							// gives "-40.0".
							dt2.setTestValue(String.format("%.1f", 0.1 * (dt
									.get(i + 2) * 256 + dt.get(i + 3)) - 40));
							dt2.setMinValue(String.format("%.1f", 0.1 * (dt
									.get(i + 4) * 256 + dt.get(i + 5)) - 40));
							dt2.setMaxValue(String.format("%.1f", 0.1 * (dt
									.get(i + 6) * 256 + dt.get(i + 7)) - 40));
							break;
						case (short) 0x18:
							// Factor 0.0117: raw 1000 gives "11.700".
							dt2.setTestValue(String.format("%.3f", 0.0117 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.3f", 0.0117 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.3f", 0.0117 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x19:
							// Factor 0.079: raw 1000 gives "79.000".
							dt2.setTestValue(String.format("%.3f", 0.079 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.3f", 0.079 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.3f", 0.079 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x1B:
							// Integer times 10: raw 25 gives "250"; the largest raw value, 65535,
							// gives 655350, which still fits in an int.
							dt2.setTestValue(String.format("%d", 10 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%d", 10 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%d", 10 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x1D:
							// Half steps: raw 301 gives "150.5".
							dt2.setTestValue(String.format("%.1f", 0.5 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.1f", 0.5 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.1f", 0.5 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x05:
						case (short) 0x1E:
						case (short) 0x32:
							// 2*raw/65536: raw 32768 gives "1.000".
							dt2.setTestValue(String.format("%.3f", 2.0
									* (dt.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.3f", 2.0
									* (dt.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.3f", 2.0
									* (dt.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x1F:
							// Steps of 0.05: raw 300 gives "15.00".
							dt2.setTestValue(String.format("%.2f", 0.05 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.2f", 0.05 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.2f", 0.05 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x26:
							// Steps of 0.0001 with four decimals: raw 12345 gives "1.2345".
							dt2.setTestValue(String.format("%.4f", 0.0001 * (dt
									.get(i + 2) * 256 + dt.get(i + 3))));
							dt2.setMinValue(String.format("%.4f", 0.0001 * (dt
									.get(i + 4) * 256 + dt.get(i + 5))));
							dt2.setMaxValue(String.format("%.4f", 0.0001 * (dt
									.get(i + 6) * 256 + dt.get(i + 7))));
							break;
						case (short) 0x29:
							// 16.384/65536 is 0.00025, so raw 4000 gives "1.000".
							dt2.setTestValue(String.format("%.3f", 16.384
									* (dt.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.3f", 16.384
									* (dt.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.3f", 16.384
									* (dt.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x30:
							// 100*raw/65536: raw 32768 gives "50.00".
							dt2.setTestValue(String.format("%.2f", 100.0
									* (dt.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.2f", 100.0
									* (dt.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.2f", 100.0
									* (dt.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x33:
							// 16*raw/65536 equals raw/4096: raw 8192 gives "2.00".
							dt2.setTestValue(String.format("%.2f", 16.0
									* (dt.get(i + 2) * 256 + dt.get(i + 3))
									/ 65536.0));
							dt2.setMinValue(String.format("%.2f", 16.0
									* (dt.get(i + 4) * 256 + dt.get(i + 5))
									/ 65536.0));
							dt2.setMaxValue(String.format("%.2f", 16.0
									* (dt.get(i + 6) * 256 + dt.get(i + 7))
									/ 65536.0));
							break;
						case (short) 0x81:
						case (short) 0xA8:
							// Signed integers: 0xFF,0x38 is 65336, and subtracting 65536 gives
							// "-200". A high byte below 128 keeps the plain unsigned value.
							if (dt.get(i + 2) < 128) {
								dt2.setTestValue(String.format("%d",
										dt.get(i + 2) * 256 + dt.get(i + 3)));
							} else {
								dt2.setTestValue(String.format("%d",
										dt.get(i + 2) * 256 + dt.get(i + 3) - 65536));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%d",
										dt.get(i + 4) * 256 + dt.get(i + 5)));
							} else {
								dt2.setMinValue(String.format("%d",
										dt.get(i + 4) * 256 + dt.get(i + 5) - 65536));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%d",
										dt.get(i + 6) * 256 + dt.get(i + 7)));
							} else {
								dt2.setMaxValue(String.format("%d",
										dt.get(i + 6) * 256 + dt.get(i + 7) - 65536));
							}
							break;
						case (short) 0x83:
						case (short) 0x8C:
						case (short) 0x9C:
						case (short) 0xAF:
							// Signed, then times 0.01: 0xFF38 is -200, giving "-2.00".
							if (dt.get(i + 2) < 128) {
								dt2.setTestValue(String.format("%.2f", 0.01
										* (dt.get(i + 2) * 256 + dt.get(i + 3))));
							} else {
								dt2.setTestValue(String.format("%.2f", 0.01
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.2f", 0.01
										* (dt.get(i + 4) * 256 + dt.get(i + 5))));
							} else {
								dt2.setMinValue(String.format("%.2f", 0.01
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.2f", 0.01
										* (dt.get(i + 6) * 256 + dt.get(i + 7))));
							} else {
								dt2.setMaxValue(String.format("%.2f", 0.01
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)));
							}
							break;
						case (short) 0x82:
						case (short) 0x96:
							// Signed, then times 0.1: 0xFF9C is -100, giving "-10.0".
							if (dt.get(i + 2) < 128) {
								dt2.setTestValue(String.format("%.1f", 0.1
										* (dt.get(i + 2) * 256 + dt.get(i + 3))));
							} else {
								dt2.setTestValue(String.format("%.1f", 0.1
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.1f", 0.1
										* (dt.get(i + 4) * 256 + dt.get(i + 5))));
							} else {
								dt2.setMinValue(String.format("%.1f", 0.1
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.1f", 0.1
										* (dt.get(i + 6) * 256 + dt.get(i + 7))));
							} else {
								dt2.setMaxValue(String.format("%.1f", 0.1
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)));
							}
							break;
						case (short) 0x84:
						case (short) 0x8B:
						case (short) 0x8E:
						case (short) 0x90:
						case (short) 0xFD:
							// Signed, then times 0.001: 0xFC18 is 64536 - 65536 = -1000, giving
							// "-1.000".
							if (dt.get(i + 2) < 128) {
								dt2.setTestValue(String.format("%.3f", 0.001
										* (dt.get(i + 2) * 256 + dt.get(i + 3))));
							} else {
								dt2.setTestValue(String.format("%.3f", 0.001
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.3f", 0.001
										* (dt.get(i + 4) * 256 + dt.get(i + 5))));
							} else {
								dt2.setMinValue(String.format("%.3f", 0.001
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.3f", 0.001
										* (dt.get(i + 6) * 256 + dt.get(i + 7))));
							} else {
								dt2.setMaxValue(String.format("%.3f", 0.001
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)));
							}
							break;
						case (short) 0x85:
							if (dt.get(i + 2) < 128) {
								// Signed, then 0.999*raw/32768: 0x8000 is -32768, giving "-0.999".
								dt2.setTestValue(String.format("%.3f", 0.999
										* (dt.get(i + 2) * 256 + dt.get(i + 3)) / 32768));
							} else {
								dt2.setTestValue(String
										.format("%.3f",
												0.999
														* (dt.get(i + 2) * 256
																+ dt.get(i + 3) - 65536)
														/ 32768));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.3f", 0.999
										* (dt.get(i + 4) * 256 + dt.get(i + 5))
										/ 32768));
							} else {
								dt2.setMinValue(String
										.format("%.3f",
												0.999
														* (dt.get(i + 4) * 256
																+ dt.get(i + 5) - 65536)
														/ 32768));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.3f", 0.999
										* (dt.get(i + 6) * 256 + dt.get(i + 7))
										/ 32768));
							} else {
								dt2.setMaxValue(String
										.format("%.3f",
												0.999
														* (dt.get(i + 6) * 256
																+ dt.get(i + 7) - 65536)
														/ 32768));
							}
							break;
						case (short) 0x86:
							if (dt.get(i + 2) < 128) {
								// Signed, then 9.99424*raw/32768: 0x8000 gives "-9.994".
								dt2.setTestValue(String.format("%.3f", 9.99424
										* (dt.get(i + 2) * 256 + dt.get(i + 3))
										/ 32768));
							} else {
								dt2.setTestValue(String.format("%.3f", 9.99424
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)
										/ 32768));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.3f", 9.99424
										* (dt.get(i + 4) * 256 + dt.get(i + 5))
										/ 32768));
							} else {
								dt2.setMinValue(String.format("%.3f", 9.99424
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)
										/ 32768));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.3f", 9.99424
										* (dt.get(i + 6) * 256 + dt.get(i + 7))
										/ 32768));
							} else {
								dt2.setMaxValue(String.format("%.3f", 9.99424
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)
										/ 32768));
							}
							break;
						case (short) 0x8A:
							if (dt.get(i + 2) < 128) {
								// Signed, then 3.997696*raw/32768 with four decimals: 0x8000 gives
								// "-3.9977".
								dt2.setTestValue(String.format("%.4f", 3.997696
										* (dt.get(i + 2) * 256 + dt.get(i + 3))
										/ 32768));
							} else {
								dt2.setTestValue(String.format("%.4f", 3.997696
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)
										/ 32768));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.4f", 3.997696
										* (dt.get(i + 4) * 256 + dt.get(i + 5))
										/ 32768));
							} else {
								dt2.setMinValue(String.format("%.4f", 3.997696
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)
										/ 32768));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.4f", 3.997696
										* (dt.get(i + 6) * 256 + dt.get(i + 7))
										/ 32768));
							} else {
								dt2.setMaxValue(String.format("%.4f", 3.997696
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)
										/ 32768));
							}
							break;
						case (short) 0x8D:
							if (dt.get(i + 2) < 128) {
								// Signed, then 128*raw/32768, which is raw/256: 0xFF00 is -256,
								// giving "-1.000".
								dt2.setTestValue(String.format("%.3f", 128.0
										* (dt.get(i + 2) * 256 + dt.get(i + 3))
										/ 32768));
							} else {
								dt2.setTestValue(String
										.format("%.3f",
												128.0
														* (dt.get(i + 2) * 256
																+ dt.get(i + 3) - 65536)
														/ 32768));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.3f", 128.0
										* (dt.get(i + 4) * 256 + dt.get(i + 5))
										/ 32768));
							} else {
								dt2.setMinValue(String
										.format("%.3f",
												128.0
														* (dt.get(i + 4) * 256
																+ dt.get(i + 5) - 65536)
														/ 32768));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.3f", 128.0
										* (dt.get(i + 6) * 256 + dt.get(i + 7))
										/ 32768));
							} else {
								dt2.setMaxValue(String
										.format("%.3f",
												128.0
														* (dt.get(i + 6) * 256
																+ dt.get(i + 7) - 65536)
														/ 32768));
							}
							break;
						case (short) 0x9D:
							if (dt.get(i + 2) < 128) {
								// Signed half steps: 0xFFFF is -1, giving "-0.5".
								dt2.setTestValue(String.format("%.1f",
										0.5 * (dt.get(i + 2) * 256 + dt
												.get(i + 3))));
							} else {
								dt2.setTestValue(String.format(
										"%.1f",
										0.5 * (dt.get(i + 2) * 256
												+ dt.get(i + 3) - 65536)));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.1f",
										0.5 * (dt.get(i + 4) * 256 + dt
												.get(i + 5))));
							} else {
								dt2.setMinValue(String.format(
										"%.1f",
										0.5 * (dt.get(i + 4) * 256
												+ dt.get(i + 5) - 65536)));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.1f",
										0.5 * (dt.get(i + 6) * 256 + dt
												.get(i + 7))));
							} else {
								dt2.setMaxValue(String.format(
										"%.1f",
										0.5 * (dt.get(i + 6) * 256
												+ dt.get(i + 7) - 65536)));
							}
							break;
						case (short) 0xA9:
						case (short) 0xFE:
							if (dt.get(i + 2) < 128) {
								// Signed quarter steps: 0xFFFC is -4, giving "-1.00".
								dt2.setTestValue(String.format("%.2f", 0.25
										* (dt.get(i + 2) * 256 + dt.get(i + 3))));
							} else {
								dt2.setTestValue(String.format("%.2f", 0.25
										* (dt.get(i + 2) * 256 + dt.get(i + 3) - 65536)));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.2f", 0.25
										* (dt.get(i + 4) * 256 + dt.get(i + 5))));
							} else {
								dt2.setMinValue(String.format("%.2f", 0.25
										* (dt.get(i + 4) * 256 + dt.get(i + 5) - 65536)));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.2f", 0.25
										* (dt.get(i + 6) * 256 + dt.get(i + 7))));
							} else {
								dt2.setMaxValue(String.format("%.2f", 0.25
										* (dt.get(i + 6) * 256 + dt.get(i + 7) - 65536)));
							}
							break;
						case (short) 0xB0:
							if (dt.get(i + 2) < 128) {
								// Signed, then 100.007936*raw/32768: 0x4000 (16384) gives
								// 50.003968, shown "50.00".
								dt2.setTestValue(String.format("%.2f", 100.007936
										* (dt.get(i + 2) * 256 + dt.get(i + 3))
										/ 32768));

							} else {
								dt2.setTestValue(String
										.format("%.2f",
												100.007936
														* (dt.get(i + 2) * 256
																+ dt.get(i + 3) - 65536)
														/ 32768));
							}
							if (dt.get(i + 4) < 128) {
								dt2.setMinValue(String.format("%.2f", 100.007936
										* (dt.get(i + 4) * 256 + dt.get(i + 5))
										/ 32768));
							} else {
								dt2.setMinValue(String
										.format("%.2f",
												100.007936
														* (dt.get(i + 4) * 256
																+ dt.get(i + 5) - 65536)
														/ 32768));
							}
							if (dt.get(i + 6) < 128) {
								dt2.setMaxValue(String.format("%.2f", 100.007936
										* (dt.get(i + 6) * 256 + dt.get(i + 7))
										/ 32768));
							} else {
								dt2.setMaxValue(String
										.format("%.2f",
												100.007936
														* (dt.get(i + 6) * 256
																+ dt.get(i + 7) - 65536)
														/ 32768));
							}
							break;
						default:
							// Scaling IDs not listed above get no factor: below 128 they are shown
							// as unsigned integers, otherwise as signed integers.
							if (dt.get(i + 1) < 128) {
								dt2.setTestValue(String
										.format("%d", dt.get(i + 2) * 256
												+ dt.get(i + 3)));
								dt2.setMinValue(String.format("%d", dt
										.get(i + 4) * 256 + dt.get(i + 5)));
								dt2.setMaxValue(String.format("%d", dt
										.get(i + 6) * 256 + dt.get(i + 7)));
							} else {
								if (dt.get(i + 2) < 128) {
									dt2.setTestValue(String.format("%d",
											dt.get(i + 2) * 256
													+ dt.get(i + 3)));
								} else {
									dt2.setTestValue(String.format(
											"%d",
											dt.get(i + 2) * 256
													+ dt.get(i + 3) - 65536));
								}
								if (dt.get(i + 4) < 128) {
									dt2.setMinValue(String.format("%d",
											dt.get(i + 4) * 256
													+ dt.get(i + 5)));
								} else {
									dt2.setMinValue(String.format(
											"%d",
											dt.get(i + 4) * 256
													+ dt.get(i + 5) - 65536));
								}
								if (dt.get(i + 6) < 128) {
									dt2.setMaxValue(String.format("%d",
											dt.get(i + 6) * 256
													+ dt.get(i + 7)));
								} else {
									dt2.setMaxValue(String.format(
											"%d",
											dt.get(i + 6) * 256
													+ dt.get(i + 7) - 65536));
								}
							}
							break;
						}
						// A record passes when its raw value lies within min and max. Scaling IDs
						// of 128 or more are compared as signed.
						boolean signed = dt.get(i + 1) >= 128;
						// Bounds are inclusive, and the check uses the raw values before scaling,
						// so factors and the 0x16 offset do not change the outcome. Example:
						// scaling 0x81 with minimum 0xFF9C (-100), maximum 0x0064 (100) and test
						// 0x0000 passes. Read unsigned, the minimum would be 65436 and the same
						// test would fail.
						int test = rawValue(dt, i + 2, signed);
						dt2.setResultValue(test >= rawValue(dt, i + 4, signed)
								&& test <= rawValue(dt, i + 6, signed));
						// The unit text comes from DataBaseBin.searchDS, keyed by the scaling ID
						// in the last byte. The record is added whatever its scaling ID was.
						dt2.setUnit(DataBaseBin.searchDS(
								String.format("0x00,0x00,0x00,0x06,0x00,0x%02X",
										dt.get(i + 1))).dsUnit());

						itemData.add(dt2);
					}
				}
			}
		}
		// Returns null only for a -1 reply code. No reply, a negative reply or a short reply each
		// give an empty list.
		return itemData;
	}

	/**
	 * Runs the same discovery as mode6TestCANSysID, except that bitmap bytes are read one position
	 * later (indexes 3 to 6). Each ID is named "TID:$" plus its hex value instead of being looked
	 * up, so no text database is touched. Example: ID 33 gives "TID:$21".
	 */
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short id)
			throws InterruptedException, CommTimeOut {
		CurrentData.isStopSendReceive = false;

		if (!Commbox.getCurrentProtocol().setDiagFilter(id)) {
			return null;
		}
		ArrayList<Mode6Sys_DataType_STD> mode6DataName = new ArrayList<Mode6Sys_DataType_STD>();
		Frame recvFrame = new Frame();

		short[] sysID = new short[32];

		// Uses the same range loop: 0x00 to 0xE0 in steps of 0x20, returning null on a -1 reply
		// code and skipping any other failed range.
		for (int j = 0; j < 8; j++) {
			DataArray sendData = new DataArray(String.format("0x06,0x%02X", j * 0x20));
			/* 發送接收 */
			int ret = Commbox.sendReceive(6399, sendData,
					recvFrame);
			if (ret == -1) {
				return null;
			} else if (ret == 1) {
				if (!recvFrame.isEmpty()) {
					DataArray dt = recvFrame.get(0);
					if (dt.get(0) == (0x40 | 0x06)) {
						// Bitmap bytes start at index 3 here. The lowest bit of the fourth byte
						// again stands for the next range's ID: it is masked off, and when it is
						// clear the loop ends.
						if (dt.length() > 3)
							sysID[j * 4 + 0] = (short) dt.get(3);
						if (dt.length() > 4)
							sysID[j * 4 + 1] = (short) dt.get(4);
						if (dt.length() > 5)
							sysID[j * 4 + 2] = (short) dt.get(5);
						if (dt.length() > 6) {
							sysID[j * 4 + 3] = (short) (dt.get(6) & 0xFE);
							if ((dt.get(6) & 0x01) == 0) {
								break;
							}
						}
					}
				}
			}
		}

		ArrayList<Short> sysid = new ArrayList<Short>();
		// Decodes most significant bit first, as in the CAN method: byte j, bit 7 is ID j*8+1. The
		// shifts consume sysID.
		for (short j = 0; j < 32; j++) {
            for (short i = 1; i < 9; i++) {
                if ((sysID[j] & 0x80) != 0) {
                    sysid.add((short) (j * 8 + i));
                }
                sysID[j] <<= 1;
            }
		}
		// Returns an empty list, not null, when no bit was set in any range received.
		if (sysid.size() <= 0) {
			return mode6DataName;
		}

		for (int i = 0; i < sysid.size(); i++) {

			Mode6Sys_DataType_STD mode6SysData = new Mode6Sys_DataType_STD();
			mode6SysData.setMode6Name(String.format("TID:$%02X", sysid.get(i)));
			mode6SysData.setMode6Tid(sysid.get(i));
			mode6DataName.add(mode6SysData);
		}

		return mode6DataName;
	}

	/**
	 * Reads results for one ID where each reply frame holds one value and one limit. Unlike
	 * mode6TestCANTID, it walks every received frame and keeps only those whose first byte is 0x46
	 * and whose second byte equals tid; it passes over all other frames without error.
	 */
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short tid)
			throws InterruptedException, UnsupportedEncodingException,
			CommTimeOut {
		CurrentData.isStopSendReceive = false;
		ArrayList<Mode6Item_DataType_STD> mode6ItemData = new ArrayList<Mode6Item_DataType_STD>();
		Frame recvFrame = new Frame();

		DataArray sendData = new DataArray(String.format("0x06,0x%02X", tid));
		/* 發送接收 */
		int ret = Commbox.sendReceive(6399, sendData,
				recvFrame);
		if (ret == -1) {
			return null;
		} else if (ret == 1) {
			if (!recvFrame.isEmpty()) {
				for (int m = 0; m < recvFrame.count(); m++) {
					DataArray dt = recvFrame.get(m);
					if (dt.get(0) != (0x40 | 0x06)
							|| dt.get(1) != tid) {
						continue;
					}
                    Mode6Item_DataType_STD mode6ItemData1 = new Mode6Item_DataType_STD();
					mode6ItemData1.init();

					// Value and limit are kept as unsigned 16-bit, so they are compared unsigned.
					// For example, 0x8000 is 32768 and is greater than a limit of 0x0001.
					int value = (dt.get(3) << 8) | dt.get(4);
					int limit = (dt.get(5) << 8) | dt.get(6);

					// Bit 7 of byte 2 selects the limit kind, and its low 7 bits are the ID shown,
					// so 0x85 is shown as "05".
					mode6ItemData1.setIDValue(String.format("%02X",
							dt.get(2) & 0x7F));
					mode6ItemData1.setTestValue(String.format("%04X", value));
					// With bit 7 set, the limit is a minimum and the test passes when value >=
					// limit. With it clear, the limit is a maximum and the test passes when value
					// <= limit. Example: value 0x0120 against limit 0x0100 passes as a minimum but
					// fails as a maximum. Only one of min or max is filled in; the other keeps
					// what init() set.
					if ((dt.get(2) & 0x80) != 0) {
						mode6ItemData1.setMinValue(String.format("%04X", limit));
						if (value < limit) {
							mode6ItemData1.setResultValue(false);
						} else {
							mode6ItemData1.setResultValue(true);
						}
					} else {
						mode6ItemData1.setMaxValue(String.format("%04X", limit));
						if (value > limit) {
							mode6ItemData1.setResultValue(false);
						} else {
							mode6ItemData1.setResultValue(true);
						}
					}
					mode6ItemData.add(mode6ItemData1);
				}
			}
		}
		// Returns null only for a -1 reply code; otherwise the list may be empty if no frame
		// matched.
		return mode6ItemData;
	}

}
