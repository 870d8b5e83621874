/*
 * Finds out which live data items an engine unit supports, then reads and converts their values.
 * All state lives in static fields shared with DataStream_STD and CurrentData. Reads depend on
 * readSupportDS having run: it probes with the request set chosen by CurrentData.packType, decodes
 * the support bitmaps into pids, records id/command pairs in retArray, and caches the resulting
 * items in dSSupportArrayRet and supportDSItems. getDSItemInfo then marks an id as supported,
 * special or unsupported, and readDS, getDSValue or getDSValueList send the matching command
 * through Commbox and pass each reply to calcExpressToyota. That decoder formats the value for
 * display and updates DataStream_STD's running rpm, speed, pressure, temperature and air flow
 * figures, from which initTime and initAilFlow build up distance and fuel consumption.
 */
package com.bridavan.diagnostic.japan.toyota;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.DataStream_STD;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ToyotaDataType_Command;
import com.bridavan.diagnostic.std.datatype.ToyotaDataType_filter;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataStream_Toyota {

	// *************** Symbol ***********************************
	public static final int DS_NO_SUPPORT = 0;
	/**
	 * The support codes are stored on items by getDSItemInfo and initAllDs and pick the branch
	 * taken in readCdsItemsToyota; getDSItemInfo writes the same values as the literals 0, 1 and
	 * 2, so the two must stay in step.
	 */
	public static final int DS_SUPPORT = 1;
	public static final int DS_SPECIAL = 2;
	public static final float KAPPRESURE = 101.3f;
	public static final float PSIPRESURE = 14.7f;

	/**
	 * Supported items keyed by their six-byte id text, for example
	 * "0x00,0x00,0x00,0x00,0x00,0x0C". readSupportDS fills it, and getDSItemInfo hands out these
	 * same objects, so a lookup must use the exact text produced by binaryToCommand.
	 */
	public static HashMap<String, DataStreamItem_DataType_STD> supportDSItems = new HashMap<String, DataStreamItem_DataType_STD>();
	public static DataArray hondMask = CurrentData.hondaMask;
	public static Frame dsIdFrame = new Frame();
	public static List<Frame> hondaDsId = CurrentData.hondaDsId;


	/**
	 * Pairs of six-byte item id and two-byte request, added by readSupportDS in discovery order.
	 * readDsByDsId looks commands up here by id, and initCommandToyota and getExpressValueToyota
	 * use positions in it as indexes; getExpressValueToyota stores decoded values back by
	 * position.
	 */
	static ToyotaDataType_Command retArray = new ToyotaDataType_Command();
	/**
	 * Result cache of readSupportDS: once it holds any item, later calls return it without talking
	 * to the unit. readDsByDsId writes decoded values onto these same objects.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> dSSupportArrayRet = new ArrayList<DataStreamItem_DataType_STD>();

	/**
	 * Probe requests for the current packType, rebuilt on each search that gets past the cache
	 * check.
	 */
	private static Frame dsCommand;

	// this is a searching DS code method for Toyota
	public static ArrayList<DataStreamItem_DataType_STD> readSupportDS(
			boolean isDeepSearch, short sysID) throws CommTimeOut,
			InterruptedException, UnsupportedEncodingException {

		// Returns the cached list if an earlier search found anything. Otherwise it picks probe
		// requests, bitmask filters and a channel type for CurrentData.packType, and sends the
		// probes in order until one is answered. It then asks that service for each filter's pid
		// and decodes the reply bits into supported pids. Next it maps chosen pids to ids and
		// commands in retArray, and finally registers the items and builds the cached list.
		// Returns null as soon as any exchange gives -1.
		if (dSSupportArrayRet != null && dSSupportArrayRet.size() > 0) {
			return dSSupportArrayRet;
		}
		ArrayList<DataStreamItem_DataType_STD> dSSupportArray = new ArrayList<DataStreamItem_DataType_STD>();
		Frame response = new Frame();
		dsCommand = new Frame();

		ToyotaDataType_filter bmtFilterArray = new ToyotaDataType_filter();
		// commType is the first argument of every Commbox.sendReceive in the search; each known
		// case overrides this start value.
		int commType = 0x1901;
		int result = 0;

		// Each case lists probe requests in the order they are tried and, per starting pid, a
		// four-byte mask ANDed with the reply's support bytes, so a 0 bit in the mask hides that
		// pid even when the unit reports it. An unknown packType leaves no probes and commType 0,
		// so nothing is sent, result stays 0, and the method returns the cached list, which is
		// still empty here.
		switch (CurrentData.packType) {
		case 10:
			dsCommand.add("0x01,0x00");
			dsCommand.add("0x21,0x00");

			bmtFilterArray.add("0x00", "0xFF,0xBF,0xDF,0xE0");
			bmtFilterArray.add("0x20", "0x9F,0xE0,0x00,0x00");
			bmtFilterArray.add("0xB0", "0xF3,0x20,0x00,0x00");
			bmtFilterArray.add("0xC0", "0x00,0x00,0x08,0x00");
			bmtFilterArray.add("0xE0", "0xFF,0xFF,0xDD,0x7C");

			commType = 0x1801;
			break;
		case 11:
			dsCommand.add("0x21,0x00");
			dsCommand.add("0x01,0x00");
			bmtFilterArray.add("0x00", "0xBF,0xBF,0xDF,0xF0");
			bmtFilterArray.add("0x20", "0x9F,0xE0,0x00,0x00");
			bmtFilterArray.add("0xB0", "0xF3,0x20,0x00,0x00");
			bmtFilterArray.add("0xC0", "0x00,0x00,0x08,0x00");

			bmtFilterArray.add("0xE0", "0xFE,0xBF,0xDB,0xFC");

			commType = 0x1901;
			break;
		case 12:
			dsCommand.add("0x01,0x00");
			dsCommand.add("0x21,0x00");

			bmtFilterArray.add("0x00", "0xBF,0xBF,0xDF,0xE0");
			bmtFilterArray.add("0x20", "0x9F,0xE0,0x00,0x00");
			bmtFilterArray.add("0xB0", "0x63,0x20,0x00,0x00");

			bmtFilterArray.add("0xE0", "0xF7,0xFF,0xD9,0xFC");

			commType = 0x1901;
			break;
		case 13:

			dsCommand.add("0x21,0x00");
			dsCommand.add("0x01,0x00");

			bmtFilterArray.add("0x00", "0x1F,0xFE,0x58,0x00");
			bmtFilterArray.add("0x20", "0x00,0x01,0xFE,0x00");

			commType = 0x1901;
			break;
		case 14:

			dsCommand.add("0x01,0x00");
			dsCommand.add("0x21,0x00");

			bmtFilterArray.add("0x00", "0x18,0x1F,0x80,0x02");
			bmtFilterArray.add("0x20", "0x00,0x00,0x20,0x00");

			bmtFilterArray.add("0xE0", "0x84,0x24,0x00,0x00");

			commType = 0x1901;
			break;
		case 15:

			dsCommand.add("0x21,0x00");

			bmtFilterArray.add("0x00", "0xBF,0xBF,0xDF,0xE0");
			bmtFilterArray.add("0x20", "0x9F,0xE0,0x00,0x00");
			bmtFilterArray.add("0xB0", "0x63,0x20,0x00,0x00");

			bmtFilterArray.add("0xE0", "0xF7,0xFF,0xD9,0xFC");

			commType = 0x1801;
			break;
		default:
			commType = 0;
			break;
		}

		// The first probe answered with result 1 fixes serviceId as that request's first byte, for
		// example 0x21 from "0x21,0x00". A result other than -1 or 1 moves on to the next probe;
		// if none answers, result is not 1 and the pid queries are skipped.
		short serviceId = 0;
		for (int i = 0; i < dsCommand.count(); i++) {
			result = Commbox.sendReceive(commType, dsCommand.get(i), response);
			if (result == -1) {
				return null;
			} else if (result == 1) {
				serviceId = dsCommand.get(i).get(0);
				break;
			}
		}
		if (result == 1) {
			// dSSupportlist collects every supported pid across all filter rows, ascending within
			// each row.
			DataArray dSSupportlist = new DataArray();
			for (int i = 0; i < bmtFilterArray.count(); i++) {
				HashMap<String, String> filter = bmtFilterArray.get(i);
				// Only the first byte of the pid text is used, and the request is the two bytes
				// serviceId and pid, such as 0x21,0x20.
				short pid = new DataArray(filter.get("pid")).get(0);
				DataArray ret = new DataArray(new short[] { serviceId, pid }, 2);
				result = Commbox.sendReceive(commType, ret, response);
				if (result == -1) {
					return null;
				} else if (result == 1) {
					// Only the first reply frame is checked. Its first byte must equal serviceId
					// plus 0x40 (0x61 for service 0x21) and its second byte the pid asked for, or
					// the row is ignored. A result other than 1 or -1 also skips the row without
					// ending the search.
					DataArray responseData = response.get(0);
					if (responseData.get(0) == (serviceId + 0x40)
							&& responseData.get(1) == pid) {
						// Support bytes start at reply index 2 and are ANDed with the filter bytes
						// one by one, so the filter's length sets how many reply bytes are used.
						DataArray filterArray = new DataArray();
						DataArray lFilter = new DataArray(filter.get("filter"));
						for (int j = 0; j < lFilter.length(); j++) {
							filterArray.add((short) (responseData.get(j + 2) & lFilter
									.get(j)));
						}

						// Reads four masked bytes, most significant bit first: bit k (1 for 0x80
						// down to 8 for 0x01) of byte j marks pid j*8+k+pid. Example: row pid 0x00
						// with first masked byte 0xA0 adds pids 1 and 3. The shift moves the next
						// bit into 0x80, and higher bits left over are not tested.
						for (int j = 0; j < 4; j++) {
							short value = filterArray.get(j);
							for (int k = 1; k < 9; k++) {
								if ((value & 0x80) != 0) {
									dSSupportlist.add((short) (j * 8 + k + pid));
								}
								value = (short) (value << 1);
							}
						}
					}
				}
			}

			// map each supported pid to its id and read command

			if (CurrentData.packType == 10) {
				// Each kept pid becomes an id "0x00,0x00,0x00,0x00,0x00,0xNN" and a command of
				// serviceId and the pid; serviceId 0x21 with pid 0x0C gives "0x21,0x0C". Each kept
				// pid has a matching branch in calcExpressToyota, and any other supported pid is
				// dropped.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);
					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {
						case 0x0B: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
									String.format("0x%02X,0x0B", serviceId));
							break;
						}
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}
						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x10: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x10",
									String.format("0x%02X,0x10", serviceId));
							break;
						}
						default:
							break;
						}
				}

			} else if (CurrentData.packType == 13) {
				// This type keeps 0x05 and 0x0B to 0x0F but not 0x10. It maps pid 0x30 to the id
				// ending 0x42, so the reply is decoded by the 0x42 branch of calcExpressToyota
				// while the request still asks for 0x30.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);
					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {
						case 0x0B: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
									String.format("0x%02X,0x0B", serviceId));
							break;
						}
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}
						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x30: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x42",
									String.format("0x%02X,0x30", serviceId));
							break;
						}

						default:
							break;
						}

				}
			}

			else if (CurrentData.packType == 11) {
				// Same mapping as packType 10: pid 0x05 and pids 0x0B to 0x10.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);

					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {

						case 0x0B: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
									String.format("0x%02X,0x0B", serviceId));
							break;
						}
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}

						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x10: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x10",
									String.format("0x%02X,0x10", serviceId));
							break;
						}
						default:
							break;
						}
				}
			} else if (CurrentData.packType == 14) {
				// 0x0B is not mapped here, so with this type the search adds no air pressure item.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);
					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}

						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x10: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x10",
									String.format("0x%02X,0x10", serviceId));
							break;
						}
						default:
							break;
						}

				}
			} else if (CurrentData.packType == 12) {
				// Same mapping as packType 10: pid 0x05 and pids 0x0B to 0x10.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);
					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {
						case 0x0B: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
									String.format("0x%02X,0x0B", serviceId));
							break;
						}
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}

						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x10: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x10",
									String.format("0x%02X,0x10", serviceId));
							break;
						}
						default:
							break;
						}

				}
			} else if (CurrentData.packType == 15) {

				// Same mapping as packType 10: pid 0x05 and pids 0x0B to 0x10.
				for (int i = 0; i < dSSupportlist.length(); i++) {
					short supportedPid = dSSupportlist.get(i);
					if (supportedPid == 5) {
						retArray.add("0x00,0x00,0x00,0x00,0x00,0x05",
								String.format("0x%02X,0x05", serviceId));
					} else
						switch (supportedPid) {

						case 0x0B: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0B",
									String.format("0x%02X,0x0B", serviceId));
							break;
						}
						case 0x0C: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0C",
									String.format("0x%02X,0x0C", serviceId));
							break;
						}
						case 0x0D: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0D",
									String.format("0x%02X,0x0D", serviceId));
							break;
						}
						case 0x0E: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0E",
									String.format("0x%02X,0x0E", serviceId));
							break;
						}

						case 0x0F: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x0F",
									String.format("0x%02X,0x0F", serviceId));
							break;
						}
						case 0x10: {
							retArray.add("0x00,0x00,0x00,0x00,0x00,0x10",
									String.format("0x%02X,0x10", serviceId));
							break;
						}
						default:
							break;
						}
				}

			}

			// build the list of supported items
			dSSupportArray = initAllDs(dSSupportArray, retArray);
		}

		// register supported items and check if air flow is supported
		for (int i = 0; i < dSSupportArray.size(); i++) {
			// An id already in supportDSItems keeps its earlier object. A new one first gets its
			// command replaced by the one in the database record for its id, then is registered.
			// Because the list holds the same object, the cached list built below carries that
			// command too.
			if (!supportDSItems.containsKey(dSSupportArray.get(i).getDsID()
					.binaryToCommand())) {
				String id = dSSupportArray.get(i).getDsID().binaryToCommand();
				DS_File ds = DataBaseBin.searchDS(id);

				dSSupportArray.get(i).setDsCMD(
						new DataArray(ds.dsCommand()));
				supportDSItems.put(id, dSSupportArray.get(i));
			}

			// Finding the air flow id among supported items sets the flag that makes
			// calcExpressToyota decode air flow from the reply instead of estimating it.
			if (dSSupportArray.get(i).getDsID().binaryToCommand()
					.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
				DataStream_STD.isSupportAirFlow = true;
			}

		}

		// Only set to true here; an empty result leaves the flag as it was.
		if (supportDSItems.size() > 0)
			DataStream_STD.isSuppDataStream = true;

		DS_File ds;
		// init dsArray
		for (int i = 0; i < dSSupportArray.size(); i++) {
			// An item whose id text already appears in the cached list, compared ignoring case, is
			// skipped, so repeated ids are added once.
			int j = 0;
			for (j = 0; j < dSSupportArrayRet.size(); j++) {
				if (dSSupportArrayRet
						.get(j)
						.getDsID()
						.binaryToCommand()
						.equalsIgnoreCase(
								dSSupportArray.get(i).getDsID()
										.binaryToCommand())) {
					break;
				}
			}
			if (j == dSSupportArrayRet.size()) {
				DataStreamItem_DataType_STD item = dSSupportArray.get(i);
				String id = dSSupportArray.get(i).getDsID().binaryToCommand();
				// If the lookup throws, the trace is printed and the DS_File created just before
				// is checked instead.
				ds = new DS_File();
				try {
					ds = DataBaseBin.searchDS(id);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only items found in the database enter the cached list. Their unit text is
				// passed through CurrentData.unitChoose, the name comes from the record, and the
				// id is set again from its own text form.
				if (ds.isSearch()) {
					String Unit = ds.getDsUnit();
					Unit = CurrentData.unitChoose(Unit);
					String Name = ds.getDsName();
					DataArray COMMAND = dSSupportArray.get(i).getDsCMD();
					item.setDsID(id);
					item.setDsUnit(Unit);
					item.setDsCMD(COMMAND);
					item.setDsName(Name);
					dSSupportArrayRet.add(item);
				}

				if (dSSupportArray.get(i).getDsID().binaryToCommand()
						.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) {
					DataStream_STD.isSupportAirFlow = true;
				}
			}

		}

		// This is the cached list itself, not a copy, so callers share the same objects.
		return dSSupportArrayRet;

	}

	/**
	 * Wraps each retArray pair in a new item with support type DS_SUPPORT, using the first entry
	 * of CurrentData.getECUlist() as system id, which the cast requires to be a Short. Appends to
	 * and returns the list passed in.
	 */
	private static ArrayList<DataStreamItem_DataType_STD> initAllDs(
			ArrayList<DataStreamItem_DataType_STD> dSSupportArray,
			ToyotaDataType_Command retArray) {
		for (int i = 0; i < retArray.count(); i++) {
			DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD(
					retArray.getDsId(i));
			stdItem.setSysID((Short) CurrentData.getECUlist().get(0));
			stdItem.setDsCMD(retArray.getCommand(i));
			stdItem.setSupportType(DS_SUPPORT);
			dSSupportArray.add(stdItem);
		}

		return dSSupportArray;
	}

	public static HashMap<String, DataStreamItem_DataType_STD> getSupportDSItems() {
		// Returns the live map, not a copy.
		return supportDSItems;
	}

	/**
	 * @param dsID
	 *            data stream id, comma separated hex bytes
	 * @return the data stream item with its support type set
	 */

	public static DataStreamItem_DataType_STD getDSItemInfo(String dsID)
			throws UnsupportedEncodingException {
		supportDSItems = getSupportDSItems();

		// Demo mode skips supportDSItems. An id whose byte at index 3 is 2 becomes a new special
		// item, and any other id a new supported item carrying the command from its database
		// record.
		if (OBDUiActivity.isDemo) {
			if (new DataArray(dsID).get(3) == 2) {
				DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD(
						dsID);
				stdItem.setSupportType(2);
				return stdItem;
			} else {
				DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD(
						dsID);
				DS_File df = DataBaseBin.searchDS(dsID);
				stdItem.setDsCMD(df.dsCommand());
				stdItem.setSupportType(1);

				return stdItem;
			}
		}

		// A registered id returns the shared object from supportDSItems, so setting its type
		// changes the registered item too. An unregistered id is special when its byte at index 3
		// is 2, or when it is the air flow id and no air flow item was found; special items are
		// computed through DataStream_STD.calcSpecialDataItem. Otherwise the id is marked
		// unsupported.
		if (supportDSItems.containsKey(dsID)) {
			DataStreamItem_DataType_STD stdItem = supportDSItems.get(dsID);
			stdItem.setSupportType(1);
			return stdItem;
		} else {

			if (new DataArray(dsID).get(3) == 2
					|| (dsID.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10") && !DataStream_STD.isSupportAirFlow)) {
				DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD(
						dsID);
				stdItem.setSupportType(2);
				return stdItem;
			} else {
				DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD(
						dsID);
				stdItem.setSupportType(0);
				return stdItem;
			}

		}

	}

	public static DataStreamItem_DataType_STD readCdsItemsToyota(
			DataStreamItem_DataType_STD dsItem)
			throws UnsupportedEncodingException, CommTimeOut,
			InterruptedException {
		// Dispatches on support type. An unsupported item, or one of any unknown type, comes back
		// unchanged; a supported one is read from the unit; a special one gets its value from
		// DataStream_STD.calcSpecialDataItem. getDSValue's return is not used: in demo mode the
		// value is set on dsItem itself, otherwise on the item with the same id in the cached
		// list.
		if (dsItem == null)
			return null;
		if (dsItem.getSupportType() == DS_NO_SUPPORT) {

		} else if (dsItem.getSupportType() == DS_SUPPORT) {
			getDSValue(dsItem);
		} else if (dsItem.getSupportType() == DS_SPECIAL) {
			dsItem.setDsValue(calcSpecialDataItem(dsItem.getDsID()
					.binaryToCommand()));
		}
		return dsItem;
	}

	public static DataStreamItem_DataType_STD getDSValue(
			DataStreamItem_DataType_STD stdItem)
			throws UnsupportedEncodingException, CommTimeOut,
			InterruptedException {
		String dsId = stdItem.getDsID().binaryToCommand();
		// In demo mode the item's own command is sent on channel type 0x2801 and the first reply
		// frame is decoded onto this item; a result other than 1 leaves its value unchanged.
		// Outside demo mode the read goes by id through retArray and returns the cached item or
		// null.
		if (OBDUiActivity.isDemo) {

			Frame frame = new Frame();
			DataArray frameCommand = stdItem.getDsCMD();

			int commType = 0x2801;
			if (Commbox.sendReceive(commType, frameCommand, frame) == 1) {
				String value = DataStream_Toyota.calcExpressToyota(dsId,
						frame.get(0));
				stdItem.setDsValue(value);
			}
			return stdItem;
		} else {
			return readDsByDsId(dsId);
		}
	}

	private static DataStreamItem_DataType_STD readDsByDsId(String dsId)
			throws CommTimeOut, InterruptedException,
			UnsupportedEncodingException {
		int commType = 0;

		Frame frame = new Frame();
		// The command is found by id in retArray and the value is stored on the item with the
		// same id in dSSupportArrayRet. Returns null on -1, on no reply, or when the id is
		// unknown.
		for (int i = 0; i < retArray.count(); i++) {
			if (retArray.getDsId(i).binaryToCommand().equals(dsId)) {
				DataArray command = retArray.getCommand(i);
				// The channel type follows the same packType split as readSupportDS: 0x1801 for 10
				// and 15, 0x1901 for 11 to 14. Any other type sends with 0.
				switch (CurrentData.packType) {
				case 10:
				case 15:
					commType = 0x1801;
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					commType = 0x1901;
					break;
				}
				int result = Commbox.sendReceive(commType, command, frame);
				// A result other than -1 or 1 falls through, and the loop goes on with later
				// entries, ending in null if none answers.
				if (result == -1) {
					return null;
				} else if (result == 1) {
					// Only the first reply frame is decoded. The value is written to the cached
					// item with this id, and null is returned when the cached list has no such
					// item even though the read succeeded.
					String express = calcExpressToyota(dsId, frame.get(0));
					for (DataStreamItem_DataType_STD dataStreamItem : dSSupportArrayRet) {
						if (dataStreamItem.getDsID().binaryToCommand().equals(dsId)) {
							dataStreamItem.setDsValue(express);
							return dataStreamItem;
						}
					}
					return null;
				}
			}
		}
		return null;
	}

	public static ToyotaDataType_Command getExpressValueToyota()
			throws CommTimeOut, InterruptedException,
			UnsupportedEncodingException {
		// Each distinct command is sent once, and its single reply is decoded for every retArray
		// position grouped under it, so items sharing a request are read in one exchange. A -1
		// result abandons the pass and returns null, while values set earlier in the pass stay in
		// retArray.
		ArrayList<DataStreamItem_DataType_STD> commandArray = initCommandToyota();
		// The local name refers to the same static object, so setValue below changes the shared
		// list.
		ToyotaDataType_Command retArray = DataStream_Toyota.retArray;

		int commType = 0;
		Frame frame = new Frame();
		for (int i = 0; i < commandArray.size(); i++) {
			DataStreamItem_DataType_STD stdItem = commandArray.get(i);
			DataArray command = stdItem.getDsCMD();
			switch (CurrentData.packType) {
			case 10:
			case 15:
				commType = 0x1801;
				break;
			case 11:
			case 12:
			case 13:
			case 14:
				commType = 0x1901;
				break;
			}
			int result = Commbox.sendReceive(commType, command, frame);
			if (result == -1) {
				return null;
			} else if (result == 1) {
				DataArray response = frame.get(0);
				// index holds the retArray positions recorded by initCommandToyota; each
				// position's id selects the decoder applied to the shared reply.
				DataArray index = stdItem.getIndex();
				for (int j = 0; j < index.length(); j++) {
					short indexValue = index.get(j);

					String express = calcExpressToyota(retArray.getDsId(
							indexValue).binaryToCommand(), response);
					retArray.setValue(indexValue, express);
				}
			}
		}
		return retArray;
	}

	public static ArrayList<DataStreamItem_DataType_STD> initCommandToyota() {
		// Walks positions 0 to dSSupportArrayRet.size()-1 of retArray. Each position joins the
		// first earlier entry whose command equals its own, or starts a new entry whose id comes
		// from that position. Example: commands A, B, A at positions 0, 1, 2 give A with index 0,2
		// and B with index 1. retArray must hold at least as many entries as the cached list.
		ToyotaDataType_Command retArray = DataStream_Toyota.retArray;
		int i = 0;
		ArrayList<DataStreamItem_DataType_STD> commandArray = new ArrayList<DataStreamItem_DataType_STD>();
		for (i = 0; i < dSSupportArrayRet.size(); i++) {
			int j = 0;

			for (j = 0; j < commandArray.size(); j++) {
				if (retArray.getCommand(i).equals(commandArray.get(j).getDsCMD())) {
					DataArray index = commandArray.get(j).getIndex();
					index.add((short) i);
					commandArray.get(j).setIndex(index);
					break;
				}
			}
			if (j == commandArray.size()) {
				DataStreamItem_DataType_STD stdItem = new DataStreamItem_DataType_STD();
				stdItem.setDsID(retArray.getDsId(i));
				stdItem.setDsCMD(retArray.getCommand(i));
				stdItem.setIndex(new DataArray((short) i));
				commandArray.add(stdItem);
			}
		}
		return commandArray;
	}
	
	private static String calcSpecialDataItem(String dsId)
			throws UnsupportedEncodingException {
		// Special items are computed by the shared DataStream_STD routine; nothing is sent here.
		return DataStream_STD.calcSpecialDataItem(dsId);
	}

	public static DataStreamItem_DataType_STD readDS(
			DataStreamItem_DataType_STD dsItem)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		return readCdsItemsToyota(dsItem);
	}

	public static ArrayList<DataStreamItem_DataType_STD> getSupportDSList() {
		// Returns the cached list itself, empty until a search has found items.
		return dSSupportArrayRet;
	}

	public static DataStreamItem_DataType_STD readDS(String dsId)
			throws UnsupportedEncodingException, InterruptedException,
			CommTimeOut {
		// Marks the id's support type with getDSItemInfo and passes that item on, so the returned
		// object is the one getDSItemInfo produced.
		return readDS(getDSItemInfo(dsId));
	}

	public static String calcExpressToyota(String dsId, DataArray response)
			throws UnsupportedEncodingException {

		// Decodes one reply frame for an id into display text, or "N/A" for an id without a
		// branch. Reply bytes are copied into a zero-filled 1024-slot array, so a short reply
		// reads missing bytes as 0. ret[2] and ret[3] are the data bytes used. Several branches
		// also store values in DataStream_STD that other branches and the trip routines read.
		String value = new String();
		short[] ret = new short[1024];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = 0;
		}

		for (int i = 0; i < response.length(); i++) {
			ret[i] = response.get(i);
		}

		if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x05")) { // coolantTemperature

			// Every packType uses the same formula: byte minus 40, or in the other temperature
			// unit (x-40)*1.8+32 truncated to int. Example: 130 gives 90, or 194.
			if (CurrentData.packType == 10 || CurrentData.packType == 15) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 13) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 11) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}

			} else if (CurrentData.packType == 14) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 12 || CurrentData.packType == 15) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			}
		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0B")) { // airPressure

			if (CurrentData.packType == 10) {
				value = String.format("%d", ret[2]);

			} else if (CurrentData.packType == 13) {
				value = String.format("%d", ret[2]);
			} else if (CurrentData.packType == 11) {
				value = String.format("%d", ret[2]);
			} else if (CurrentData.packType == 14) {
				value = String.format("%d", ret[2]);
			} else if (CurrentData.packType == 12) {
				value = String.format("%d", ret[2]);
			} else if (CurrentData.packType == 15) {
				value = String.format("%d", ret[2]);
			}

			// Adding half the divisor rounds the kPa value. For example, 101 kPa gives
			// (101000+3447)/6895=15 in unit 1 (psi), and (101000+1693)/3386=30 in unit 2 (inHg).
			// The stored airPressure keeps the converted unit and is used later by the air-flow
			// estimate.
			if (DataStream_STD.presseureUnit == 1) {
				value = String
						.format("%d",
								(Integer.parseInt(value) * 1000 + 3447) / 6895);
			} else if (DataStream_STD.presseureUnit == 2) {
				value = String
						.format("%d",
								(Integer.parseInt(value) * 1000 + 1693) / 3386);
			}
			DataStream_STD.airPressure = Integer.parseInt(value);
		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0C")) { // RPM

			// The first byte counts 64 each, and the second adds 0 to 64 by integer division.
			// Example: bytes 12 and 128 give 768 + 8192/255 = 768 + 32 = 800.
			if (CurrentData.packType == 10) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			} else if (CurrentData.packType == 13) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			} else if (CurrentData.packType == 11) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			} else if (CurrentData.packType == 14) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			} else if (CurrentData.packType == 12) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			} else if (CurrentData.packType == 15) {
				value = String.format("%d", ret[2] * 64 + ret[3] * 64 / 255);
			}

			DataStream_STD.rpm = Integer.parseInt(value);
			// The stored rpm, which feeds the air flow estimate, is capped at 7800, but the
			// returned text keeps the uncapped figure.
			DataStream_STD.rpm = DataStream_STD.rpm > 7800 ? 7800
					: DataStream_STD.rpm;

		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0D")) { // speed

			// The byte is scaled by DataStream_STD.speedAdjustment and shown with one decimal; the
			// other unit divides by 1.6093. Example: 100 with adjustment 1 gives "100.0", or
			// "62.1".
			if (CurrentData.packType == 10) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			} else if (CurrentData.packType == 13) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			} else if (CurrentData.packType == 11) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			} else if (CurrentData.packType == 14) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			} else if (CurrentData.packType == 12) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			} else if (CurrentData.packType == 15) {
				if (DataStream_STD.speedUnit == 0) {
					value = String.format("%.1f", ret[2]
							* DataStream_STD.speedAdjustment);
				} else {
					value = String.format("%.1f", (ret[2]
							* DataStream_STD.speedAdjustment / 1.6093));
				}
			}
			// A locale decimal comma is turned into a point before the speed is stored.
			String speedText = value.replace(',', '.');
			if (OBDUtil.isNumber(speedText)) { 
				// lastSpeed keeps the previous reading before currentSpeed is replaced; text that
				// is not a number leaves both unchanged.
				DataStream_STD.lastSpeed = DataStream_STD.currentSpeed;
				DataStream_STD.currentSpeed = Float.parseFloat(speedText);
			}

			// Each decoded speed advances the trip clock and adds currentSpeed times the elapsed
			// time to the distance, so distance grows only while speed replies keep arriving.
			DataStream_Toyota.initTime();
		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0E")) { // TimingAdvanceAngle

			// Byte times 0.5 minus 64, in a four-wide field with one decimal. Example: 140 gives
			// 70 - 64, shown as " 6.0".
			if (CurrentData.packType == 10) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			} else if (CurrentData.packType == 13) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			} else if (CurrentData.packType == 11) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			} else if (CurrentData.packType == 14) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			} else if (CurrentData.packType == 12) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			} else if (CurrentData.packType == 15) {
				value = String.format("%4.1f",
						((ret[2] * 127.5) / 255) - 64);
			}
		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x0F")) { // Intake
																			// Air
																			// temperature

			if (CurrentData.packType == 10) {
				// Same conversion as coolant temperature; the result is also stored as
				// airTemperature for the air flow estimate.
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 13) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 11) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}

			} else if (CurrentData.packType == 14) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 12) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			} else if (CurrentData.packType == 15) {
				if (DataStream_STD.temperatureUnit == 0) {
					value = String.format("%d", (ret[2] - 40));
				} else {
					value = String.format("%d",
							(int) ((ret[2] - 40) * 1.8 + 32));
				}
			}
			DataStream_STD.airTemperature = Integer.parseInt(value);
		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x10")) { // MAF
																				// sensor
																				// air
																				// flow
																				// rate

			if (DataStream_STD.isSupportAirFlow) {
				// With a real sensor the value is ret[2] times 652.8/255 plus ret[3] times
				// 2.5/255; bytes 10 and 0 give 25.60. A decimal comma is turned into a point
				// before the figure is parsed and stored.
				if (CurrentData.packType == 10) {
					value = String.format("%.2f",
							+ (ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				} else if (CurrentData.packType == 13) {
					value = String.format("%.2f",
							+ (ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				} else if (CurrentData.packType == 11) {
					value = String.format("%.2f",
							+ (ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				} else if (CurrentData.packType == 14) {
					value = String.format("%.2f",
							+(ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				} else if (CurrentData.packType == 12) {
					value = String.format("%.2f",
							+(ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				} else if (CurrentData.packType == 15) {
					value = String.format("%.2f",
							+(ret[2] * 652.8) / 255 + (ret[3] * 2.5) / 255);
				}

				DataStream_STD.airFlow= Float
						.parseFloat(value.replace(',', '.'));
			} else {

				// Without the sensor the flow is estimated from the stored rpm, pressure and
				// intake temperature (kelvin by adding 273.15) and DataStream_STD.displacement.
				// engineType 0 uses one set of constants and every other type another. The reply
				// bytes are not used, so the estimate reflects whatever rpm, pressure and
				// temperature were decoded last.
				float pressureKpa = DataStream_STD.airPressureKpa();
				float tempC = DataStream_STD.airTemperatureC();
				if (DataStream_STD.engineType == 0) {

					DataStream_STD.airFlow = (float) (DataStream_STD.rpm
							* 0.0096898
							* pressureKpa
							/ (tempC + 273.15)
							* DataStream_STD.displacement * 0.85 * 14.7 * 0.725
							* 1000 / 3600);
				} else {
					DataStream_STD.airFlow = (float) (DataStream_STD.rpm
							* 0.008513
							* pressureKpa
							/ (tempC + 273.15)
							* DataStream_STD.displacement * 0.85 * 14.3 * 0.86
							* 1000 / 3600);
				}

			}
			// Both paths return the stored airFlow with one decimal; initAilFlow then adds fuel
			// for the interval measured by the last initTime call.
			value = String.format("%.1f", DataStream_STD.airFlow);
			initAilFlow();

		} else if (dsId.equalsIgnoreCase("0x00,0x00,0x00,0x00,0x00,0x42")) { // ECU supply voltage

			// Byte times 19.9/255 with one decimal; 180 gives 14.0. readSupportDS maps pid 0x30 of
			// packType 13 to this id.
			if (CurrentData.packType == 10) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			} else if (CurrentData.packType == 13) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			} else if (CurrentData.packType == 11) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			} else if (CurrentData.packType == 14) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			} else if (CurrentData.packType == 12) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			} else if (CurrentData.packType == 15) {
				value = String.format("%.1f",
						(ret[2] * 19.9) / 255);
			}
		} else {
			value = "N/A";
		}

		return value;
	}

	public static ArrayList<DataStreamItem_DataType_STD> getDSValueList(
			ArrayList<String> dsIdList) {
		// Builds one marked item per id, in order, filling special items at once. An id whose
		// lookup throws an encoding exception is printed and left out, so the result can be
		// shorter than the input.
		ArrayList<DataStreamItem_DataType_STD> dsItemList = new ArrayList<DataStreamItem_DataType_STD>();
		DataStreamItem_DataType_STD dsItem;
		for (int i = 0; i < dsIdList.size(); i++) {
			try {
				dsItem = getDSItemInfo(dsIdList.get(i));
				if (dsItem.getSupportType() == DS_SPECIAL) {
					dsItem.setDsValue(calcSpecialDataItem(dsItem.getDsID()
							.binaryToCommand()));
				}
				dsItemList.add(dsItem);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		// One bulk pass then reads every grouped command. If it fails or throws, result stays
		// null, the loop below copies nothing, and supported items get no new value.
		ToyotaDataType_Command result = null;
		try {
			result = getExpressValueToyota();
		} catch (CommTimeOut e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int dsItemListLength = dsItemList.size();
		int valueLength = result == null ? 0 : result.count();
		// Values are copied by matching each item's id with retArray ids using equals, first match
		// wins; unmatched items are left as they are.
		for (int i = 0; i < dsItemListLength; i++) {
			for (int j = 0; j < valueLength; j++) {
				if (dsItemList.get(i).getDsID().equals(result.getDsId(j))) {
					dsItemList.get(i).setDsValue(result.getValue(j));
					break;
				}
			}
		}

		return dsItemList;
	}

	public static void initTime() {
		// The first call after isGetStartTime is set records the start time and clears the flag.
		if (DataStream_STD.isGetStartTime) {
			DataStream_STD.startTime = new Date().getTime();
			DebugInfo.debugLog(
							"calc",
							"DataStream_STD.getStart.getTime()之后"
									+ DataStream_STD.startTime);
			DataStream_STD.isGetStartTime = false;
		}
		// The distance step is speed times elapsed hours since lastTime; 60 over 1000 ms gives 60
		// * (1/3600) = 0.0167. It is added only when lastTime is positive and time moved forward,
		// so the first call, with lastTime 0, just starts the clock. timeDvalue keeps the elapsed
		// milliseconds for initAilFlow.
		long currentTime = new Date().getTime();
		DataStream_STD._distance = DataStream_STD.currentSpeed
				* (((float) (currentTime - DataStream_STD.lastTime) / 1000) / 3600);
		DataStream_STD.timeDvalue = (currentTime - DataStream_STD.lastTime);
		if ((DataStream_STD.lastTime > 0)
				&& (currentTime - DataStream_STD.lastTime) > 0) {

			DataStream_STD.distance += DataStream_STD._distance;
		}
		// lastTime comes from a new Date, a moment after currentTime, so the next interval starts
		// slightly after this one ended.
		DataStream_STD.lastTime = new Date().getTime();

	}

	public static void initAilFlow() {

		float _value = 0;
		// Fuel is added for the interval from the last initTime call only when lastTime and
		// timeDvalue are positive and some distance has been covered; zero air flow adds nothing.
		if (DataStream_STD.airFlow == 0) {
			if (DataStream_STD.lastTime > 0
					&& (DataStream_STD.timeDvalue) > 0
					&& DataStream_STD.distance > 0) {
				DataStream_STD.fuelConsumption += _value;
			}
		} else {
			// While moving, the per-100 rate is fuelAdjustment * airFlow * 3.6 / 14.7 / 0.725 *
			// 100 / currentSpeed, applied to the step distance _distance. Example: airFlow 10,
			// speed 100, adjustment 1 give about 3.378, times _distance/100.
			if (DataStream_STD.currentSpeed > 0) {// 根据车速计算百公里油耗

				_value = DataStream_STD.fuelAdjustment
						* DataStream_STD.airFlow * 3.6f / 14.7f / 0.725f * 100 / DataStream_STD.currentSpeed;// 百公里油耗

				if (DataStream_STD.lastTime > 0
						&& (DataStream_STD.timeDvalue) > 0
						&& DataStream_STD.distance > 0) {
					DataStream_STD._fuelConsumption = _value
							* (DataStream_STD._distance / 100);
					DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;

				}
			} else {

				// Standing still, an hourly rate of airFlow / 14.7 / 0.725 / 1000 * 3600 (about
				// 3.378 for airFlow 10) is multiplied by timeDvalue in hours. It still needs a
				// positive total distance before anything is added.
				float temp = (float) (DataStream_STD.airFlow / 14.7 / 0.725
						/ 1000 * 3600);
				if (DataStream_STD.lastTime > 0
						&& (DataStream_STD.timeDvalue) > 0
						&& DataStream_STD.distance > 0) {
					DataStream_STD._fuelConsumption = temp
							* ((DataStream_STD.timeDvalue) / 1000.0f / 3600.0f);
					DataStream_STD.fuelConsumption += DataStream_STD._fuelConsumption;
				}
			}
		}

	}
}
