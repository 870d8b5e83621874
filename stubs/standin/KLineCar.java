// Stand-in for the engine ECU of a Toyota, Nissan, Suzuki or Opel car that answers only its own
// make's K-line protocol, as the app's protocol/toyota, nissan, suzuki and opel entries and the
// diagnostic/japan brand classes reach it through the adapter box (ObdBoxServer): ISO 14230 KWP
// on the box's protocol 1 at the make's baud rate, to the make's ECU address only, after a fast
// init (81 -> C1 EF 8F). Requests and replies are the frames protocol/KWP packs ("8N tgt src data
// sum", "80 tgt src n data sum", and Nissan's "n data sum%255"); replies swap the two addresses.
// The engine state is the app's demo car (com.bridavan.demo.Demo): live values put into each
// make's local ids and scales, its stored and pending codes, and its clear. Honda's own framing,
// BMW, VW's KW1281 and the 5-baud address inits (61 05) get no answer.
package standin;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.demo.Demo;

import java.util.ArrayList;
import java.util.Arrays;

public class KLineCar {
	private static final int RPM = 0, SPEED = 1, COOLANT = 2, INTAKE = 3, MAP = 4, MAF = 5, VOLTS = 6,
			TIMING = 7;
	/**
	 * The live values each make sends, as the brand's DataStream class reads them: local id (for
	 * Nissan the data address), byte position in the reply, quantity, and value = byte1 * scale1
	 * + byte2 * scale2 + offset given as offset, scale1, scale2 (0: one byte).
	 */
	private static final double[][] TOYOTA = {{0x05, 2, COOLANT, -40, 1, 0}, {0x0B, 2, MAP, 0, 1, 0},
			{0x0C, 2, RPM, 0, 64, 64 / 255.0}, {0x0D, 2, SPEED, 0, 1, 0}, {0x0E, 2, TIMING, -64, 0.5, 0},
			{0x0F, 2, INTAKE, -40, 1, 0}, {0x10, 2, MAF, 0, 652.8 / 255, 2.5 / 255},
			{0x30, 2, VOLTS, 0, 19.9 / 255, 0}};
	private static final double[][] NISSAN = {{0x1101, 0, COOLANT, -50, 1, 0}, {0x1102, 0, SPEED, 0, 2, 0},
			{0x1103, 0, VOLTS, 0, 0.08, 0}, {0x1106, 0, INTAKE, -50, 1, 0},
			{0x1201, 0, RPM, 0, 3200, 3200 / 255.0}, {0x1209, 0, MAF, 0, 2.56, 0.01}};
	private static final double[][] SUZUKI = {{0x08, 2, COOLANT, -40, 1, 0}, {0x08, 3, INTAKE, -40, 1, 0},
			{0x08, 4, RPM, 0, 64, 0.25}, {0x08, 6, SPEED, 0, 1, 0}, {0x08, 7, MAP, 0, 1, 0},
			{0x08, 8, VOLTS, 0, 20 / 255.0, 0}, {0x08, 9, MAF, 0, 2.56, 0.01}};
	private static final double[][] OPEL = {{0x01, 33, VOLTS, 0, 0.1, 0}, {0x01, 34, RPM, 0, 64, 63 / 255.0},
			{0x01, 38, SPEED, 0, 1, 0}, {0x01, 41, COOLANT, -40, 1, 0}, {0x01, 43, INTAKE, -40, 1, 0},
			{0x01, 46, MAF, 0, 2350 / 255.0, 2.5 / 255}, {0x01, 68, TIMING, -64, 127 / 255.0, 0}};
	/** The Suzuki ECU's part number (one that suzuki.xml lists) and the Opel engine code. */
	private static final String SUZUKI_ECU = "33920-77E0";
	public static String opelEngine = "Z12XEP";
	/** Status byte of a stored code: warning lamp on, present and stored. */
	private static final int STORED = 0xE0;

	private final int mAddress;
	private final int mBaud;
	private final double[][] mData;
	/** The data addresses Nissan's 2C 81 defined, in the order of its 21 81 reply. */
	private final ArrayList<Integer> mDefined = new ArrayList<Integer>();

	private KLineCar(int address, int baud, double[][] data) {
		mAddress = address;
		mBaud = baud;
		mData = data;
	}

	/** toyota (mode 11), toyota9600 (mode 12), nissan (15), suzuki (17) or opel (21). */
	static KLineCar forMake(String make) {
		if ("toyota".equals(make) || "toyota9600".equals(make)) {
			return new KLineCar(0x10, "toyota".equals(make) ? 10416 : 9600, TOYOTA);
		} else if ("nissan".equals(make)) {
			return new KLineCar(0x10, 10416, NISSAN);
		} else if ("suzuki".equals(make)) {
			return new KLineCar(0x01, 10416, SUZUKI);
		} else if ("opel".equals(make)) {
			return new KLineCar(0x11, 10400, OPEL);
		}
		throw new IllegalArgumentException("no K-line car of make " + make);
	}

	/** The reply frame to one frame the box sends on the K-line, or null while the ECU is silent. */
	synchronized int[] answer(int[] f, int protocol, int baud) {
		if (protocol != 1 || baud != mBaud || f.length < 3) {
			return null;
		}
		boolean isAddressed = f[0] >= 0x80;
		int start = f[0] == 0x80 ? 4 : (isAddressed ? 3 : 1);
		int n = f[0] == 0x80 ? f[3] : (isAddressed ? f[0] & 0x3F : f[0]);
		if (start + n + 1 != f.length || (isAddressed ? f[1] != mAddress : mData != NISSAN)
				|| checksum(f, f.length - 1, isAddressed) != f[f.length - 1]) {
			return null;
		}
		int[] reply = service(Arrays.copyOfRange(f, start, start + n));
		ArrayList<Integer> out = new ArrayList<Integer>();
		if (!isAddressed) {
			out.add(reply.length);
		} else if (f[0] == 0x80 || reply.length > 0x3F) {
			out.addAll(Arrays.asList(0x80, f[2], f[1], reply.length));
		} else {
			out.addAll(Arrays.asList((f[0] & 0xC0) | reply.length, f[2], f[1]));
		}
		int[] frame = new int[out.size() + reply.length + 1];
		for (int i = 0; i < frame.length - 1; i++) {
			frame[i] = i < out.size() ? out.get(i) : reply[i - out.size()];
		}
		frame[frame.length - 1] = checksum(frame, frame.length - 1, isAddressed);
		return frame;
	}

	private static int checksum(int[] f, int len, boolean isAddressed) {
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum += f[i];
		}
		return isAddressed ? sum & 0xff : sum % 255;
	}

	/** The ECU's answer to one request, by service; 7F sid 11 for a service it does not have. */
	private int[] service(int[] req) {
		int sid = req[0];
		int id = req.length > 1 ? req[1] : -1;
		ArrayList<Integer> out = new ArrayList<Integer>();
		out.add(sid + 0x40);
		switch (sid) {
		case 0x81:
			return new int[] {0xC1, 0xEF, 0x8F};
		case 0x3E:
			break;
		case 0x21:
			out.add(id);
			if (mData == NISSAN && id == 0x81) {
				double[] live = live();
				for (int address : mDefined) {
					for (double[] row : mData) {
						if (row[0] == address) {
							for (int b : encode(row, live)) {
								out.add(b);
							}
						}
					}
				}
			} else if (!readBlock(id, out)) {
				if (id % 0x10 != 0) {
					return new int[] {0x7F, sid, 0x12};
				}
				supportBitmap(id, out);
			}
			break;
		case 0x22:
			out.addAll(Arrays.asList(req[1], req[2]));
			supportBitmap(req[1] << 8 | req[2], out);
			break;
		case 0xAC:
			mDefined.clear();
			for (int i = 3; i + 1 < req.length; i += 3) {
				mDefined.add(req[i] << 8 | req[i + 1]);
			}
			out.add(id);
			break;
		case 0x13:
			for (int code : codes(id == 0xFF ? "0x07" : "0x03")) {
				out.addAll(Arrays.asList(code >> 8, code & 0xff));
			}
			break;
		case 0x17:
		case 0x18:
		case 0xA3:
			ArrayList<Integer> codes = codes("0x03");
			out.add(codes.size());
			for (int code : codes) {
				out.addAll(Arrays.asList(code >> 8, code & 0xff, STORED));
			}
			break;
		case 0x04:
		case 0x14:
			Demo.getDemoReceive("0x04");
			for (int i = 1; i < req.length; i++) {
				out.add(req[i]);
			}
			break;
		case 0x1A:
			out.add(id);
			if (mData == SUZUKI && (id == 0x8E || id == 0x9A)) {
				addText(out, SUZUKI_ECU);
			} else if (mData == OPEL && id == 0x81) {
				// records "length id lengths...": the VIN (0x90) takes 15 + 2 bytes of the 1A 80
				// reply, then the engine code (0x97) 6 bytes
				out.addAll(Arrays.asList(0x04, 0x90, 0x0F, 0x02, 0x03, 0x97, 0x06));
			} else if (mData == OPEL && id == 0x80) {
				DataArray vin = Demo.getDemoReceive("0x09,0x02").get(0);
				for (int i = 3; i < vin.length(); i++) {
					out.add((int) vin.get(i));
				}
				addText(out, opelEngine);
			} else {
				return new int[] {0x7F, sid, 0x12};
			}
			break;
		default:
			return new int[] {0x7F, sid, 0x11};
		}
		int[] reply = new int[out.size()];
		for (int i = 0; i < reply.length; i++) {
			reply[i] = out.get(i);
		}
		return reply;
	}

	/** 21 id of a make whose values sit at fixed positions of its reply; false if id has none. */
	private boolean readBlock(int id, ArrayList<Integer> out) {
		double[] live = null;
		for (double[] row : mData) {
			if (row[0] == id && mData != NISSAN) {
				if (live == null) {
					live = live();
				}
				int[] bytes = encode(row, live);
				while (out.size() < row[1] + bytes.length) {
					out.add(0);
				}
				for (int i = 0; i < bytes.length; i++) {
					out.set((int) row[1] + i, bytes[i]);
				}
			}
		}
		return live != null;
	}

	/** Four bytes, first bit first: which ids base+1 .. base+32 the ECU has. */
	private void supportBitmap(int base, ArrayList<Integer> out) {
		int[] bits = new int[4];
		for (double[] row : mData) {
			int n = (int) row[0] - base;
			if (n >= 1 && n <= 32) {
				bits[(n - 1) / 8] |= 0x80 >> ((n - 1) % 8);
			}
		}
		for (int b : bits) {
			out.add(b);
		}
	}

	private static int[] encode(double[] row, double[] live) {
		double v = live[(int) row[2]] - row[3];
		if (row[5] == 0) {
			return new int[] {clamp(Math.round(v / row[4]))};
		}
		int high = clamp((long) Math.floor(v / row[4]));
		return new int[] {high, clamp(Math.round((v - high * row[4]) / row[5]))};
	}

	private static int clamp(long b) {
		return (int) Math.max(0, Math.min(255, b));
	}

	/** The demo car's values now, read as its OBD replies give them. */
	private static double[] live() {
		double[] v = new double[8];
		v[RPM] = pid(0x0C) / 4.0;
		v[SPEED] = pid(0x0D);
		v[COOLANT] = pid(0x05) - 40;
		v[INTAKE] = pid(0x0F) - 40;
		v[MAP] = pid(0x0B);
		v[MAF] = pid(0x10) / 100.0;
		v[VOLTS] = pid(0x42) / 1000.0;
		v[TIMING] = pid(0x0E) / 2.0 - 64;
		return v;
	}

	private static int pid(int pid) {
		Frame answer = Demo.getDemoReceive(String.format("0x01,0x%02X", pid));
		int value = 0;
		for (int i = 2; !answer.isEmpty() && i < answer.get(0).length(); i++) {
			value = value << 8 | answer.get(0).get(i);
		}
		return value;
	}

	/** The demo car's stored (03) or pending (07) codes. */
	private static ArrayList<Integer> codes(String request) {
		ArrayList<Integer> codes = new ArrayList<Integer>();
		Frame answer = Demo.getDemoReceive(request);
		for (int m = 0; m < answer.count(); m++) {
			DataArray message = answer.get(m);
			for (int i = 1; i + 1 < message.length(); i += 2) {
				if (message.get(i) != 0 || message.get(i + 1) != 0) {
					codes.add(message.get(i) << 8 | message.get(i + 1));
				}
			}
		}
		return codes;
	}

	private static void addText(ArrayList<Integer> out, String text) {
		for (int i = 0; i < text.length(); i++) {
			out.add((int) text.charAt(i));
		}
	}
}
