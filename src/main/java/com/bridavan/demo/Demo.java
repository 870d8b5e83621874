package com.bridavan.demo;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;

import java.util.ArrayList;

/**
 * The demo car: one petrol engine ECU whose state follows a two-minute drive (idle, pull away,
 * cruise, slow down, idle) while the engine warms up. It answers the unpacked OBD requests
 * ("0x01,0x0C" form) with unpacked replies as the diagnostic classes parse them on a K-line car:
 * live data (mode 01), a freeze frame (02), stored, pending and permanent codes (03, 07, 0A) that
 * a clear (04) removes, oxygen sensor tests (05), on-board tests (06), a component test (08) and
 * vehicle information (09). An empty frame means the ECU does not answer the request.
 */
public class Demo {

	private static final String VIN = "XD3MV1234K0000001";
	private static final String CALID = "XD3M-ECU-CAL-042";
	private static final String ECU_NAME = "ECM\0-EngineControl\0\0";
	/**
	 * Length of one drive in seconds; speed() and phase() repeat with this period.
	 */
	private static final int CYCLE = 120;
	/** Mode 01 PIDs the ECU supports, in order. */
	private static final int[] PIDS = {0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E,
			0x0F, 0x10, 0x11, 0x13, 0x14, 0x15, 0x1C, 0x1F, 0x20, 0x21, 0x2F, 0x31, 0x33, 0x40, 0x41,
			0x42, 0x46};
	/** Mode 02 PIDs kept in the freeze frame. */
	private static final int[] FREEZE_PIDS = {0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C,
			0x0D, 0x0E, 0x0F, 0x11};
	/** Readiness monitors the engine has (catalyst, evap, O2 sensor, O2 heater), as in PID 01 byte C. */
	private static final int MONITORS = 0x65;

	/**
	 * 0 until the first request or demoDataInit(), which getDemoReceive checks.
	 */
	private static long mStartTime;
	private static long mLastTime;
	private static long mClearTime;
	private static double mDistance;
	private static double mDistanceSinceClear;
	private static double mDistanceMil;
	private static int mFuelLevel;
	private static ArrayList<Integer> mStoredDtcs = new ArrayList<Integer>();
	private static ArrayList<Integer> mPendingDtcs = new ArrayList<Integer>();
	private static ArrayList<Integer> mPermanentDtcs = new ArrayList<Integer>();
	/** Mode 01 replies captured when the first stored code was set; empty after a clear. */
	private static ArrayList<DataArray> mFreezeFrame = new ArrayList<DataArray>();
	private static boolean mIsMonitorsReset;

	/**
	 * Starts the drive again with a car that has two stored codes (cylinder 1 misfire and a slow
	 * O2 sensor, with the freeze frame of the misfire), one pending code and the evap monitor not
	 * yet complete.
	 */
	public static synchronized void demoDataInit() {
		mStartTime = System.currentTimeMillis();
		mLastTime = mStartTime;
		mClearTime = mStartTime;
		mDistance = 0;
		mDistanceSinceClear = 1250;
		mDistanceMil = 37;
		// Raw PID 2F byte: 160 * 100 / 255 is about 62.7 %.
		mFuelLevel = 160;
		mIsMonitorsReset = false;
		mStoredDtcs.clear();
		mStoredDtcs.add(0x0301);
		mStoredDtcs.add(0x0133);
		mPendingDtcs.clear();
		mPendingDtcs.add(0x0171);
		mPermanentDtcs.clear();
		mPermanentDtcs.add(0x0301);
		mFreezeFrame.clear();
		// Raw mode 01 replies: 0x2648 / 4 = 2450 rpm, 0x48 = 72 km/h and 0x88 - 40 = 96 °C
		// coolant.
		mFreezeFrame.add(new DataArray("0x41,0x03,0x02,0x00"));
		mFreezeFrame.add(new DataArray("0x41,0x04,0xA1"));
		mFreezeFrame.add(new DataArray("0x41,0x05,0x88"));
		mFreezeFrame.add(new DataArray("0x41,0x06,0x86"));
		mFreezeFrame.add(new DataArray("0x41,0x07,0x83"));
		mFreezeFrame.add(new DataArray("0x41,0x0B,0x4E"));
		mFreezeFrame.add(new DataArray("0x41,0x0C,0x26,0x48"));
		mFreezeFrame.add(new DataArray("0x41,0x0D,0x48"));
		mFreezeFrame.add(new DataArray("0x41,0x0E,0x94"));
		mFreezeFrame.add(new DataArray("0x41,0x0F,0x46"));
		mFreezeFrame.add(new DataArray("0x41,0x11,0x6B"));
	}

	/**
	 * The ECU's replies to one unpacked request; never null, empty when the ECU stays silent.
	 */
	public static synchronized Frame getDemoReceive(String request) {
		Frame answer = new Frame();
		if (mStartTime == 0) {
			demoDataInit();
		}
		DataArray req;
		try {
			req = new DataArray(request);
		} catch (NumberFormatException e) {
			// A request that does not parse is answered with silence, like an unknown mode.
			return answer;
		}
		if (req.length() == 0) {
			return answer;
		}
		// Odometers and fuel move on before any value is read, so every reply reflects the time of
		// this request.
		update();
		// -1 for a request with only the mode byte; no PID, TID or info type matches it, so those
		// modes stay silent, while modes 03, 04, 07 and 0A ignore it.
		int pid = req.length() > 1 ? req.get(1) : -1;
		switch (req.get(0)) {
		case 0x01:
			DataArray live = readPid(pid);
			if (live != null) {
				answer.add(live);
			}
			break;
		case 0x02:
			DataArray freeze = readFreeze(pid);
			if (freeze != null) {
				answer.add(freeze);
			}
			break;
		case 0x03:
			addDtcs(answer, 0x43, mStoredDtcs);
			break;
		case 0x04:
			clearDtcs();
			// A clear is always confirmed, even when there was nothing to clear.
			answer.add(new DataArray("0x44"));
			break;
		case 0x05:
			DataArray o2 = readOxygenTest(pid, req.length() > 2 ? req.get(2) : 0);
			if (o2 != null) {
				answer.add(o2);
			}
			break;
		case 0x06:
			DataArray test = readOnBoardTest(pid);
			if (test != null) {
				answer.add(test);
			}
			break;
		case 0x07:
			addDtcs(answer, 0x47, mPendingDtcs);
			break;
		case 0x08:
			if (pid == 0x00) {
				answer.add(new DataArray("0x48,0x00,0x00,0x80,0x00,0x00,0x00"));
			} else if (pid == 0x01) {
				answer.add(new DataArray("0x48,0x01,0x00,0x00,0x00,0x00,0x00"));
			}
			break;
		case 0x09:
			DataArray info = readVehicleInfo(pid);
			if (info != null) {
				answer.add(info);
			}
			break;
		case 0x0A:
			addDtcs(answer, 0x4A, mPermanentDtcs);
			break;
		default:
			break;
		}
		return answer;
	}

	/** Seconds since the drive started. */
	private static double seconds() {
		return (System.currentTimeMillis() - mStartTime) / 1000.0;
	}

	private static double speed() {
		// 0 to 15 s idle, 15 to 35 s rising 5 km/h per second to 100, 35 to 75 s cruising at 100 ±
		// 3, 75 to 100 s falling 4 km/h per second to 0, then idle until 120.
		double t = seconds() % CYCLE;
		if (t < 15) {
			return 0;
		} else if (t < 35) {
			return (t - 15) * 5;
		} else if (t < 75) {
			return 100 + 3 * Math.sin(t / 3);
		} else if (t < 100) {
			return (100 - t) * 4;
		}
		return 0;
	}

	/** 0 idle, 1 pulling away, 2 cruising, 3 slowing down. */
	private static int phase() {
		double t = seconds() % CYCLE;
		if (t < 15 || t >= 100) {
			return 0;
		}
		return t < 35 ? 1 : (t < 75 ? 2 : 3);
	}

	private static int rpm() {
		double v = speed();
		double idle = 780 + 25 * Math.sin(seconds() * 2);
		if (v <= 0) {
			return (int) idle;
		}
		// rpm per km/h, one ratio per speed band like a gear: 50 km/h gives 50 * 45 = 2250 rpm.
		// Never below idle.
		double ratio = v < 20 ? 110 : (v < 40 ? 65 : (v < 65 ? 45 : (v < 90 ? 35 : 28)));
		return (int) Math.max(idle, v * ratio);
	}

	private static double coolant() {
		// Warms from 20 toward 90 °C with a 90 s time constant, plus ±1 °C: after 90 s about 64
		// °C.
		return Math.min(90, 20 + 70 * (1 - Math.exp(-seconds() / 90))) + Math.sin(seconds() / 7);
	}

	/**
	 * Indexed by phase(); load and MAP are per cent and kPa for idle, pulling away, cruising and
	 * slowing down.
	 */
	private static int load() {
		return new int[] {21, 72, 36, 12}[phase()];
	}

	private static int map() {
		return new int[] {32, 86, 46, 23}[phase()];
	}

	/** Moves the odometers and the fuel on to now. */
	private static void update() {
		long now = System.currentTimeMillis();
		// km/h times ms over 3,600,000: 100 km/h for 1000 ms adds 0.0278 km. The speed is taken at
		// the request, not averaged.
		double km = speed() * (now - mLastTime) / 3600000.0;
		mLastTime = now;
		mDistance += km;
		mDistanceSinceClear += km;
		// Distance with the MIL on only counts while a stored code exists.
		if (!mStoredDtcs.isEmpty()) {
			mDistanceMil += km;
		}
		// Drops 2 raw units per km driven since init, not since the clear, and stops at 20.
		mFuelLevel = Math.max(20, 160 - (int) (mDistance * 2));
	}

	/** Readiness bits: PID 01/41 bytes B, C and D for the monitors complete by now. */
	private static int[] readiness() {
		// Before any clear only evap (0x04) is incomplete. After a clear all four monitors start
		// incomplete and complete in turn: O2 heater at 20 s, catalyst at 40 s, O2 sensor at 60 s
		// and evap at 90 s.
		int incomplete = 0x04;
		if (mIsMonitorsReset) {
			double t = (System.currentTimeMillis() - mClearTime) / 1000.0;
			incomplete = MONITORS;
			if (t > 20) {
				incomplete &= ~0x40;
			}
			if (t > 40) {
				incomplete &= ~0x01;
			}
			if (t > 60) {
				incomplete &= ~0x20;
			}
			if (t > 90) {
				incomplete &= ~0x04;
			}
		}
		// Byte B 0x07 has misfire, fuel system and components supported and complete, with bit 3
		// clear for a spark engine.
		return new int[] {0x07, MONITORS, incomplete};
	}

	private static DataArray reply(int mode, int pid, int... data) {
		DataArray reply = new DataArray();
		reply.add((short) mode);
		reply.add((short) pid);
		for (int d : data) {
			// Data is cut to a byte here, so callers pass whole ints: quarters 0x2648 as (quarters
			// >> 8, quarters) gives 0x26, 0x48.
			reply.add((short) (d & 0xff));
		}
		return reply;
	}

	/** The supported-PID bitmap of the block that starts after base (0x00, 0x20, ...). */
	private static int[] bitmap(int[] pids, int base) {
		// PID p of the block sets bit p - base - 1: base 0, PID 0x0C gives offset 11, bytes[1] |=
		// 0x10. A listed PID base + 0x20 sets the last bit, which tells the reader that the next
		// block exists.
		int[] bytes = new int[4];
		for (int p : pids) {
			if (p > base && p <= base + 0x20) {
				int offset = p - base - 1;
				bytes[offset / 8] |= 0x80 >> (offset % 8);
			}
		}
		return bytes;
	}

	private static boolean isSupported(int[] pids, int pid) {
		for (int p : pids) {
			if (p == pid) {
				return true;
			}
		}
		return false;
	}

	private static DataArray readPid(int pid) {
		// PID 00 is answered although it is not in PIDS.
		if (pid == 0x00) {
			return reply(0x41, pid, bitmap(PIDS, 0x00));
		}
		if (!isSupported(PIDS, pid)) {
			return null;
		}
		double t = seconds();
		int[] ready = readiness();
		switch (pid) {
		// 0x20 and 0x40 are in PIDS so their blocks answer; 0x40's block has no 0x60, so the chain
		// ends there.
		case 0x20:
		case 0x40:
			return reply(0x41, pid, bitmap(PIDS, pid));
		case 0x01:
			int mil = mStoredDtcs.isEmpty() ? 0 : 0x80;
			// Byte A is the MIL bit plus the code count: two stored codes give 0x82.
			return reply(0x41, pid, mil | mStoredDtcs.size(), ready[0], ready[1], ready[2]);
		case 0x41:
			return reply(0x41, pid, 0, ready[0], ready[1], ready[2]);
		case 0x03:
			return reply(0x41, pid, coolant() < 40 ? 0x01 : 0x02, 0x00);
		case 0x04:
			// Per cent to raw: 72 * 255 / 100 = 183.
			return reply(0x41, pid, load() * 255 / 100);
		case 0x05:
			return reply(0x41, pid, (int) coolant() + 40);
		case 0x06:
			return reply(0x41, pid, (int) (128 + 4 * Math.sin(t * 1.3)));
		case 0x07:
			return reply(0x41, pid, 131);
		case 0x0B:
			return reply(0x41, pid, map());
		case 0x0C:
			int quarters = rpm() * 4;
			return reply(0x41, pid, quarters >> 8, quarters);
		case 0x0D:
			return reply(0x41, pid, (int) speed());
		case 0x0E:
			// Timing advance is raw / 2 - 64: load 36 gives 13.6° and raw 155.
			return reply(0x41, pid, (int) ((10 + 0.1 * load()) * 2 + 128));
		case 0x0F:
			return reply(0x41, pid, 28 + 40);
		case 0x10:
			// Speed-density estimate in g/s with a 2.0 L engine, 0.85 volumetric efficiency and 28
			// °C intake: 2250 rpm at 46 kPa gives about 17 g/s, raw 1696 at 0.01 g/s per bit.
			double maf = rpm() / 120.0 * 2.0 * 0.85 * map() * 28.97 / (8.314 * (28 + 273.15));
			int raw = (int) (maf * 100);
			return reply(0x41, pid, raw >> 8, raw);
		case 0x11:
			return reply(0x41, pid, new int[] {14, 58, 22, 11}[phase()] * 255 / 100);
		case 0x13:
			return reply(0x41, pid, 0x03);
		case 0x14:
			// Sensor 1 swings 0.45 ± 0.4 V at 0.005 V per bit; the trim byte of 128 is 0 %.
			return reply(0x41, pid, (int) ((0.45 + 0.4 * Math.sin(t * 6)) / 0.005),
					(int) (128 + 4 * Math.sin(t * 1.3)));
		case 0x15:
			// 0.65 V is raw 130; a trim byte of 0xFF marks a sensor not used for trim.
			return reply(0x41, pid, (int) (0.65 / 0.005), 0xFF);
		case 0x1C:
			return reply(0x41, pid, 0x03);
		case 0x1F:
			// Seconds since the drive started; the reply keeps only the low 16 bits.
			int runtime = (int) t;
			return reply(0x41, pid, runtime >> 8, runtime);
		case 0x21:
			int milKm = (int) mDistanceMil;
			return reply(0x41, pid, milKm >> 8, milKm);
		case 0x2F:
			return reply(0x41, pid, mFuelLevel);
		case 0x31:
			int clearKm = (int) mDistanceSinceClear;
			return reply(0x41, pid, clearKm >> 8, clearKm);
		case 0x33:
			return reply(0x41, pid, 101);
		case 0x42:
			int mv = (int) (14100 + 80 * Math.sin(t / 5));
			return reply(0x41, pid, mv >> 8, mv);
		case 0x46:
			return reply(0x41, pid, 22 + 40);
		default:
			return null;
		}
	}

	/** Request "0x02,PID,0x00": the value kept in frame 0 as "42 PID 00 data". */
	private static DataArray readFreeze(int pid) {
		if (pid == 0x00) {
			if (mFreezeFrame.isEmpty()) {
				// After a clear, PID 00 reports no freeze-frame PIDs.
				return reply(0x42, pid, 0x00, 0, 0, 0, 0);
			}
			int[] map = bitmap(FREEZE_PIDS, 0x00);
			return reply(0x42, pid, 0x00, map[0], map[1], map[2], map[3]);
		}
		if (pid == 0x02) {
			// Both lists are filled only in demoDataInit and emptied together in clearDtcs, so a
			// freeze frame implies a first stored code.
			int dtc = mFreezeFrame.isEmpty() ? 0 : mStoredDtcs.get(0);
			return reply(0x42, pid, 0x00, dtc >> 8, dtc);
		}
		for (DataArray live : mFreezeFrame) {
			if (live.get(1) == pid) {
				DataArray reply = reply(0x42, pid, 0x00);
				// The freeze value is the stored mode 01 reply without its 41 and PID bytes.
				reply.add(live, 2, live.length() - 2);
				return reply;
			}
		}
		return null;
	}

	/** K-line form: "4X" then three codes per message, padded with zero codes. */
	private static void addDtcs(Frame answer, int mode, ArrayList<Integer> dtcs) {
		int i = 0;
		// At least one message is sent, so no codes give "43 00 00 00 00 00 00"; four codes give
		// two messages.
		do {
			DataArray message = new DataArray();
			message.add((short) mode);
			for (int k = 0; k < 3; k++, i++) {
				int dtc = i < dtcs.size() ? dtcs.get(i) : 0;
				message.add((short) (dtc >> 8));
				message.add((short) (dtc & 0xff));
			}
			answer.add(message);
		} while (i < dtcs.size());
	}

	private static void clearDtcs() {
		// Permanent codes survive a clear because their list is not touched here.
		mStoredDtcs.clear();
		mPendingDtcs.clear();
		mFreezeFrame.clear();
		mDistanceSinceClear = 0;
		mDistanceMil = 0;
		mIsMonitorsReset = true;
		mClearTime = System.currentTimeMillis();
	}

	/**
	 * Request "0x05,TID,O2 sensor": test IDs 01 to 06 of sensors 1 and 2 (bank 1), as
	 * "45 TID sensor value min max".
	 */
	private static DataArray readOxygenTest(int tid, int sensor) {
		if (sensor != 1 && sensor != 2) {
			return null;
		}
		if (tid == 0x00) {
			return reply(0x45, tid, sensor, 0xFC, 0x00, 0x00, 0x00);
		}
		double wobble = Math.sin(seconds() / 4);
		switch (tid) {
		case 0x01:
			return reply(0x45, tid, sensor, 0x5A, 0x50, 0x64);
		case 0x02:
			return reply(0x45, tid, sensor, 0x5A, 0x50, 0x64);
		case 0x03:
			return reply(0x45, tid, sensor, (int) (0x14 + 2 * wobble), 0x0A, 0x1E);
		case 0x04:
			return reply(0x45, tid, sensor, (int) (0x8C + 4 * wobble), 0x82, 0xB4);
		case 0x05:
			// Sensor 1 reads 0x18 higher than sensor 2 on this test.
			return reply(0x45, tid, sensor, (int) (0x19 + 3 * wobble) + (sensor == 1 ? 0x18 : 0), 0x05, 0x30);
		case 0x06:
			return reply(0x45, tid, sensor, (int) (0x1C + 3 * wobble), 0x05, 0x30);
		default:
			return null;
		}
	}

	/**
	 * Request "0x06,TID": K-line form "46 TID limit/component value limit"; bit 7 of the third
	 * byte marks a minimum limit. The misfire count of cylinder 1 is over its limit while its
	 * code is stored.
	 */
	private static DataArray readOnBoardTest(int tid) {
		double wobble = Math.sin(seconds() / 6);
		switch (tid) {
		case 0x00:
			return reply(0x46, tid, 0x00, 0xE8, 0x00, 0x00, 0x00);
		case 0x01:
			int cat = (int) (0x0150 + 0x10 * wobble);
			return reply(0x46, tid, 0x01, cat >> 8, cat, 0x02, 0x00);
		case 0x02:
			int o2 = (int) (0x0120 + 0x08 * wobble);
			return reply(0x46, tid, 0x11, o2 >> 8, o2, 0x01, 0x80);
		case 0x03:
			int heater = (int) (0x0300 + 0x20 * wobble);
			return reply(0x46, tid, 0x91, heater >> 8, heater, 0x02, 0x00);
		case 0x05:
			// 0x30 exceeds the maximum limit 0x0020 while the misfire code is stored (bit 7 of
			// 0x21 is clear); after a clear the count is 2.
			int misfire = mStoredDtcs.contains(0x0301) ? 0x0030 : 0x0002;
			return reply(0x46, tid, 0x21, misfire >> 8, misfire, 0x00, 0x20);
		default:
			return null;
		}
	}

	/** Request "0x09,type": each type in one message "49 type count data". */
	private static DataArray readVehicleInfo(int type) {
		switch (type) {
		case 0x00:
			return reply(0x49, type, 0x01, 0x55, 0x40, 0x00, 0x00);
		case 0x02:
			return text(type, VIN);
		case 0x04:
			return text(type, CALID);
		case 0x06:
			return reply(0x49, type, 0x01, 0x1A, 0x2B, 0x3C, 0x4D);
		case 0x08:
			// One more start per minute of demo time; the counters array has 20 entries, so the
			// count byte is 20.
			int starts = 412 + (int) (seconds() / 60);
			int[] counters = {starts / 2, starts, 180, 210, 160, 210, 0, 0, 95, 210, 140, 210,
					150, 210, 0, 0, 120, 210, 0, 0};
			DataArray reply = reply(0x49, type, counters.length);
			for (int c : counters) {
				reply.add((short) ((c >> 8) & 0xff));
				reply.add((short) (c & 0xff));
			}
			return reply;
		case 0x0A:
			return text(type, ECU_NAME);
		default:
			return null;
		}
	}

	private static DataArray text(int type, String text) {
		DataArray reply = reply(0x49, type, 0x01);
		for (int i = 0; i < text.length(); i++) {
			// One byte per char, so the NULs in ECU_NAME go out as zero bytes.
			reply.add((short) text.charAt(i));
		}
		return reply;
	}
}
