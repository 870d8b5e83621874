// Stand-in for the hwType 30/40 box (检测宝 MI / PRO) that the app reaches over Bluetooth LE
// (connect/type/BleConnector, comm/MiCommbox, chemi/function/FunctionMi) or, the PRO box, over
// classic Bluetooth (connect/type/BlueToothConnector, comm/M2Commbox, FunctionMiPro). No
// Bluetooth device exists here: what the app writes to the box is passed to receive(), and the
// bytes it returns are the box's answer, to be sent back to the app. Over BLE it speaks the
// MiCommbox short envelope (request 55 id L payload xor, answer AA id L payload xor, L one byte);
// over classic Bluetooth the 55 AA envelope of M2Commbox (an ack frame, then the data frame with
// one block per answer; 62 04 gives one block per item). It answers:
//  - the box's own functions (62 xx) from the car's state: 62 00 and 62 04 data stream, 62 09
//    fault codes, 62 50 OBD/diagnostic mode, 62 02 05/02/03/04 the stored trips (index, trip,
//    record count, records; distances in 1/100 m, fuel in 1/1000 ml). The car is the app's demo
//    car (com.bridavan.demo.Demo), as in ObdBoxServer; the box holds three trips of the last days
//    with a G-sensor event and the codes stored in the car;
//  - box commands (60 xx) and bus requests (61 xx) by passing them to an ObdBoxServer in its
//    55 AA envelope and giving back its data frame (61 04: "n (len2 bytes)..."; others: the data),
//    or over classic Bluetooth its ack and data frames as they are.
package standin;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.demo.Demo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

public class MiBoxHandler {
	/** Bytes each data stream item (62 00) takes, by item id. */
	private static final int[] ITEM_LEN = {2, 1, 1, 2, 2, 4, 1, 1, 2, 1, 4, 4, 4, 4, 4, 3, 2, 2, 4, 1, 2};
	private static final int TRIPS = 3;

	private final int mBoxPort;
	/** True for the PRO box on classic Bluetooth, which speaks the 55 AA envelope. */
	private final boolean isClassic;
	private Socket mSocket;
	private int mPid;
	private int mMode;
	private final ArrayList<Integer> mBuff = new ArrayList<Integer>();
	/** The trips the box stored: 32 bytes each, and their 32-byte records. */
	private final ArrayList<int[]> mTrips = new ArrayList<int[]>();
	private final ArrayList<ArrayList<int[]>> mRecords = new ArrayList<ArrayList<int[]>>();

	/** A box whose bus side is the ObdBoxServer on 127.0.0.1:boxPort. */
	public MiBoxHandler(int boxPort) {
		this(boxPort, false);
	}

	/** The same box on classic Bluetooth when isClassic, speaking the 55 AA envelope. */
	public MiBoxHandler(int boxPort, boolean isClassic) {
		mBoxPort = boxPort;
		this.isClassic = isClassic;
		long now = System.currentTimeMillis() / 1000;
		for (int id = 0; id < TRIPS; id++) {
			recordTrip(id, now - (TRIPS - id) * 86400L, 1200 + 600 * id, 40 + 10 * id);
		}
	}

	/**
	 * Takes bytes the app wrote; returns the answer once a whole request is in, else null.
	 * Requests whose length or XOR do not check are dropped unanswered.
	 */
	public synchronized byte[] receive(byte[] data) throws IOException {
		for (byte b : data) {
			mBuff.add(b & 0xff);
		}
		while (true) {
			while (!mBuff.isEmpty() && mBuff.get(0) != 0x55) {
				mBuff.remove(0);
			}
			if (isClassic) {
				int[] request = ObdBoxServer.takeFrame(mBuff);
				return request == null ? null : longAnswer(request);
			}
			if (mBuff.size() < 3 || mBuff.size() < mBuff.get(2) + 4) {
				return null;
			}
			int len = mBuff.get(2);
			int xor = 0;
			for (int i = 0; i < len + 3; i++) {
				xor ^= mBuff.get(i);
			}
			if ((xor & 0xff) != mBuff.get(len + 3)) {
				mBuff.remove(0);
				continue;
			}
			int id = mBuff.get(1);
			int[] cmd = new int[len];
			for (int i = 0; i < len; i++) {
				cmd[i] = mBuff.get(3 + i);
			}
			mBuff.subList(0, len + 4).clear();
			return envelope(id, cmd.length >= 2 && cmd[0] == 0x62 ? function(cmd) : busSide(cmd));
		}
	}

	private static byte[] envelope(int id, int[] payload) {
		byte[] out = new byte[payload.length + 4];
		out[0] = (byte) 0xAA;
		out[1] = (byte) id;
		out[2] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			out[3 + i] = (byte) payload[i];
		}
		int xor = 0;
		for (int i = 0; i < out.length - 1; i++) {
			xor ^= out[i];
		}
		out[out.length - 1] = (byte) xor;
		return out;
	}

	/** A 62 xx function of the box. */
	private int[] function(int[] cmd) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		switch (cmd[1]) {
		case 0x00:
			for (int i = 2; i < cmd.length && cmd[i] != 0x80; i++) {
				if (cmd[i] < ITEM_LEN.length) {
					out.add(cmd[i]);
					for (int v : item(cmd[i])) {
						out.add(v);
					}
				}
			}
			break;
		case 0x04:
			for (int[] block : items(cmd)) {
				for (int v : block) {
					out.add(v);
				}
			}
			break;
		case 0x09:
			ArrayList<Integer> codes = storedCodes();
			out.add(codes.size());
			for (int code : codes) {
				out.add(code >> 8);
				out.add(code & 0xff);
				out.add(0x00);
			}
			break;
		case 0x50:
			mMode = cmd.length > 2 ? cmd[2] : mMode;
			out.add(mMode);
			break;
		case 0x02:
			return trips(cmd);
		default:
			out.add(0x00);
			break;
		}
		return toArray(out);
	}

	/** 62 04 n id..: a block per item, its id and value bytes, or the id alone when the car lacks it. */
	private static ArrayList<int[]> items(int[] cmd) {
		ArrayList<int[]> blocks = new ArrayList<int[]>();
		for (int i = 3; i < cmd.length && i < 3 + cmd[2]; i++) {
			int[] block = {cmd[i]};
			if (cmd[i] < ITEM_LEN.length && value(cmd[i]) >= 0) {
				int[] v = item(cmd[i]);
				block = new int[v.length + 1];
				block[0] = cmd[i];
				System.arraycopy(v, 0, block, 1, v.length);
			}
			blocks.add(block);
		}
		return blocks;
	}

	/** The value bytes of a data stream item, in the box's units; FF.. when the car lacks it. */
	private static int[] item(int id) {
		int[] v = new int[ITEM_LEN[id]];
		int value = value(id);
		for (int i = 0; i < v.length; i++) {
			v[i] = value < 0 ? 0xFF : (value >> (8 * (v.length - 1 - i))) & 0xff;
		}
		return v;
	}

	/** The value of a data stream item in the box's units, or -1 when the car lacks it. */
	private static int value(int id) {
		int[] d;
		int value;
		switch (id) {
		case 0:
			d = pid(0x0C);
			value = d == null ? -1 : ((d[0] << 8) + d[1]) / 4;
			break;
		case 1:
			d = pid(0x0D);
			value = d == null ? -1 : d[0];
			break;
		case 2:
			d = pid(0x05);
			value = d == null ? -1 : d[0];
			break;
		case 3:
			d = pid(0x11);
			value = d == null ? -1 : d[0] * 1000 / 255;
			break;
		case 4:
			d = pid(0x04);
			value = d == null ? -1 : d[0] * 1000 / 255;
			break;
		case 5:
			d = pid(0x10);
			value = d == null ? -1 : (d[0] << 8) + d[1];
			break;
		case 6:
			d = pid(0x0F);
			value = d == null ? -1 : d[0];
			break;
		case 7:
			d = pid(0x0B);
			value = d == null ? -1 : d[0];
			break;
		case 8:
			d = pid(0x42);
			value = d == null ? -1 : ((d[0] << 8) + d[1]) / 10;
			break;
		case 9:
			d = pid(0x01);
			value = d == null ? -1 : d[0] & 0x7F;
			break;
		default:
			value = -1;
			break;
		}
		return value;
	}

	/** The data bytes of the car's answer to 01 pid, or null. */
	private static int[] pid(int pid) {
		Frame answer = Demo.getDemoReceive(String.format("0x01,0x%02X", pid));
		if (answer.isEmpty()) {
			return null;
		}
		DataArray reply = answer.get(0);
		int[] data = new int[reply.length() - 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = reply.get(2 + i);
		}
		return data;
	}

	/** The codes stored in the car (mode 03), without the zero padding. */
	private static ArrayList<Integer> storedCodes() {
		ArrayList<Integer> codes = new ArrayList<Integer>();
		Frame answer = Demo.getDemoReceive("0x03");
		for (int m = 0; m < answer.count(); m++) {
			DataArray msg = answer.get(m);
			for (int i = 1; i + 1 < msg.length(); i += 2) {
				int code = (msg.get(i) << 8) | msg.get(i + 1);
				if (code != 0) {
					codes.add(code);
				}
			}
		}
		return codes;
	}

	/** Stores a trip: start time (s), duration (s) and average speed (km/h); it burns 8 l/100 km. */
	private void recordTrip(int id, long start, int duration, int speed) {
		int mileage = speed * duration * 1000 / 36;
		int address = 0x1000 * (id + 1);
		int[] trip = new int[32];
		put(trip, 0, id, 4);
		put(trip, 5, start, 4);
		put(trip, 9, start + duration, 4);
		put(trip, 13, mileage * 8 / 10, 4);
		put(trip, 17, mileage, 4);
		trip[21] = speed + 35;
		put(trip, 22, 1, 2);
		put(trip, 24, address, 4);
		mTrips.add(trip);
		ArrayList<int[]> records = new ArrayList<int[]>();
		int[] brake = new int[32];
		put(brake, 0, id, 4);
		brake[4] = 1;
		brake[5] = 1;
		put(brake, 6, start + duration / 2, 4);
		put(brake, 10, 2, 4);
		brake[14] = 5;
		put(brake, 15, mileage * 4 / 10, 4);
		put(brake, 19, mileage / 2, 4);
		records.add(brake);
		for (int code : storedCodes()) {
			int[] dtc = new int[32];
			put(dtc, 0, id, 4);
			dtc[4] = 2;
			put(dtc, 10, code, 2);
			records.add(dtc);
		}
		mRecords.add(records);
	}

	/** 62 02 05 index, 62 02 02 trips, 62 02 03 record count, 62 02 04 records. */
	private int[] trips(int[] cmd) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		int sub = cmd.length > 2 ? cmd[2] : -1;
		if (sub == 0x05 && cmd.length >= 9) {
			long id = get(cmd, 3, 4);
			int first = id == 0xFFFFFFFFL && cmd[7] == 0 ? mTrips.size() - cmd[8] : (int) id;
			for (int i = Math.max(0, first); i < Math.min(mTrips.size(), first + cmd[8]); i++) {
				add(out, mTrips.get(i), 0, 4);
				add(out, mTrips.get(i), 5, 4);
			}
		} else if (sub == 0x02 && cmd.length >= 4) {
			for (int n = 0; n < cmd[3] && 4 + 8 * n + 4 <= cmd.length; n++) {
				int id = (int) get(cmd, 4 + 8 * n, 4);
				if (id >= 0 && id < mTrips.size()) {
					add(out, mTrips.get(id), 0, 32);
				}
			}
		} else if (sub == 0x03 && cmd.length >= 7) {
			int id = (int) get(cmd, 3, 4);
			int count = id >= 0 && id < mRecords.size() ? mRecords.get(id).size() : 0;
			out.add(count >> 8);
			out.add(count & 0xff);
		} else if (sub == 0x04 && cmd.length >= 12) {
			int id = (int) get(cmd, 4, 4);
			if (id >= 0 && id < mRecords.size()) {
				int from = (int) ((get(cmd, 8, 4) - get(mTrips.get(id), 24, 4)) / 32);
				for (int i = Math.max(0, from); i < Math.min(mRecords.get(id).size(), from + cmd[3]); i++) {
					add(out, mRecords.get(id).get(i), 0, 32);
				}
			}
		}
		if (out.isEmpty()) {
			return new int[] {0xFF, 0xFF};
		}
		return toArray(out);
	}

	private static void put(int[] to, int pos, long value, int n) {
		for (int i = 0; i < n; i++) {
			to[pos + i] = (int) (value >> (8 * (n - 1 - i))) & 0xff;
		}
	}

	private static long get(int[] from, int pos, int n) {
		long value = 0;
		for (int i = 0; i < n; i++) {
			value = (value << 8) | from[pos + i];
		}
		return value;
	}

	private static void add(ArrayList<Integer> out, int[] from, int pos, int n) {
		for (int i = 0; i < n; i++) {
			out.add(from[pos + i]);
		}
	}

	private static int[] toArray(ArrayList<Integer> list) {
		int[] out = new int[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/**
	 * A whole 55 AA request (55 AA pid len ~len n (len2 command).. xor): a lone 62 xx is answered
	 * here with an ack frame and the data frame; the rest goes to the ObdBoxServer as it came, and
	 * its frames come back.
	 */
	private byte[] longAnswer(int[] request) throws IOException {
		int pid = (request[2] << 8) | request[3];
		int[] cmd = new int[Math.min((request[9] << 8) | request[10], request.length - 12)];
		System.arraycopy(request, 11, cmd, 0, cmd.length);
		byte[] ack;
		byte[] data;
		if (request[8] == 1 && cmd.length >= 2 && cmd[0] == 0x62) {
			ArrayList<int[]> blocks = new ArrayList<int[]>();
			if (cmd[1] == 0x04) {
				blocks = items(cmd);
			} else {
				blocks.add(function(cmd));
			}
			ack = ObdBoxServer.frame(pid, new int[] {0x01});
			data = ObdBoxServer.frame(pid, ObdBoxServer.blocksPayload(blocks));
		} else {
			if (mSocket == null) {
				mSocket = new Socket("127.0.0.1", mBoxPort);
			}
			byte[] bytes = new byte[request.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) request[i];
			}
			mSocket.getOutputStream().write(bytes);
			mSocket.getOutputStream().flush();
			ack = ObdBoxServer.frame(pid, readFrame(mSocket.getInputStream()));
			if (request[8] == 1 && cmd.length == 2 && cmd[0] == 0x60 && (cmd[1] == 0xC8 || cmd[1] == 0xC9)) {
				return ack;
			}
			data = ObdBoxServer.frame(pid, readFrame(mSocket.getInputStream()));
		}
		byte[] out = Arrays.copyOf(ack, ack.length + data.length);
		System.arraycopy(data, 0, out, ack.length, data.length);
		return out;
	}

	/** A 60 xx / 61 xx command, sent on to the ObdBoxServer as one 55 AA request. */
	private int[] busSide(int[] cmd) throws IOException {
		if (mSocket == null) {
			mSocket = new Socket("127.0.0.1", mBoxPort);
		}
		int len = cmd.length + 3;
		int[] request = new int[len + 9];
		request[0] = 0x55;
		request[1] = 0xAA;
		put(request, 2, mPid++, 2);
		put(request, 4, len, 2);
		put(request, 6, ~len, 2);
		request[8] = 1;
		put(request, 9, cmd.length, 2);
		System.arraycopy(cmd, 0, request, 11, cmd.length);
		byte[] bytes = new byte[request.length];
		int xor = 0;
		for (int i = 0; i < request.length - 1; i++) {
			xor ^= request[i];
			bytes[i] = (byte) request[i];
		}
		bytes[bytes.length - 1] = (byte) xor;
		OutputStream out = mSocket.getOutputStream();
		out.write(bytes);
		out.flush();
		int[] ack = readFrame(mSocket.getInputStream());
		if (cmd.length == 2 && cmd[0] == 0x60 && (cmd[1] == 0xC8 || cmd[1] == 0xC9)) {
			return ack;
		}
		int[] data = readFrame(mSocket.getInputStream());
		if (cmd.length >= 2 && cmd[0] == 0x61 && cmd[1] == 0x04) {
			return data;
		}
		if (data.length < 3 || data[0] < 1) {
			return new int[] {0x00};
		}
		int n = Math.min((data[1] << 8) | data[2], data.length - 3);
		int[] block = new int[n];
		System.arraycopy(data, 3, block, 0, n);
		return block;
	}

	/** The payload of the next AA 55 frame. */
	private static int[] readFrame(InputStream in) throws IOException {
		int[] head = new int[8];
		for (int i = 0; i < head.length; i++) {
			head[i] = readByte(in);
		}
		int[] payload = new int[(head[4] << 8) | head[5]];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = readByte(in);
		}
		readByte(in);
		return payload;
	}

	private static int readByte(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("box closed");
		}
		return b;
	}
}
