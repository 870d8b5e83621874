// Stand-in for the OBD adapter box (the iOBD2 Wi-Fi box, a TCP server on its own network at
// 192.168.0.10:35000) and the car behind it, which the app reaches through comm/socket/ManagerWifi
// and comm/Commbox. It listens on 127.0.0.1 and speaks the box's 55 AA envelope: it acks the box
// commands (60 xx, 61 0x), keeps what they set (protocol, baud rate, CAN filter, wait time,
// cut-off voltage), takes a firmware download (60 C8, 60 CA blocks, 60 C9) and reports its
// version from the image it got, and it answers 61 04 bus requests as one engine ECU on CAN
// 11-bit 500 kbit/s at 7E8 (modes 01 to 0A). The ECU's state is the app's own demo car
// (com.bridavan.demo.Demo), put into CAN form here; on any other bus it answers "no ECU".
// Started as a car of one make (toyota, toyota9600, nissan, suzuki, opel) it has no CAN ECU and
// no generic OBD; the engine ECU then answers only that make's K-line protocol (KLineCar).
// Start it by hand with: java -cp <classes> standin.ObdBoxServer [port [make]]   (default 35000)
package standin;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Device;
import com.bridavan.comm.Frame;
import com.bridavan.demo.Demo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class ObdBoxServer {
	public static final int PORT = 35000;
	/** Box type byte of the serial: 16 is an iOBD2 of type B. */
	private static final int BOX_TYPE = 16;
	private static final String SERIAL = "IOBD2SIM0000042";
	/** Baud word of 500 kbit/s CAN as the app sends it (60 02). */
	private static final int CAN_500K = 0x01040312;
	private static final int CAN_PROTOCOL = 7;
	private static final int ECU_ID = 0x7E8;

	private final ServerSocket mServer;
	/** The make's K-line engine ECU, or null for the generic OBD car on CAN. */
	private final KLineCar mCar;
	private int mProtocol;
	private int mBaud;
	private int mFilterId;
	private int mFilterMask;
	private int mWaitTime = 900;
	private int mVoltage = 0x070E;
	private boolean mIsApp = true;
	private int mVersion = 0x0001;
	private ByteArrayOutputStream mImage = new ByteArrayOutputStream();
	private int mImageBase = -1;

	private ObdBoxServer(int port, String make) throws IOException {
		mCar = make == null ? null : KLineCar.forMake(make);
		mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts the box on port (0: any free port) with a new drive of the demo car. */
	public static ObdBoxServer start(int port) throws IOException {
		return start(port, null);
	}

	/** The same, with the demo car as a car of the make (null: the generic OBD car on CAN). */
	public static ObdBoxServer start(int port, String make) throws IOException {
		final ObdBoxServer box = new ObdBoxServer(port, make);
		Demo.demoDataInit();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				box.acceptLoop();
			}
		}, "obd-box");
		accept.setDaemon(true);
		accept.start();
		return box;
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	/** The firmware version the box runs: that of the last image downloaded to it. */
	public int getVersion() {
		return mVersion;
	}

	public void stop() throws IOException {
		mServer.close();
	}

	public static void main(String[] args) throws Exception {
		ObdBoxServer box = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				args.length > 1 ? args[1] : null);
		System.out.println("OBD box stand-in on 127.0.0.1:" + box.getPort());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!mServer.isClosed()) {
			try {
				final Socket client = mServer.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "obd-box-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			ArrayList<Integer> buff = new ArrayList<Integer>();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0) {
				for (int i = 0; i < n; i++) {
					buff.add(chunk[i] & 0xff);
				}
				byte[] reply;
				while ((reply = takeRequest(buff)) != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the app closed the link
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/**
	 * Takes one request off the front of the buffer and returns the reply bytes, or null while no
	 * whole request is there.
	 */
	private synchronized byte[] takeRequest(ArrayList<Integer> buff) {
		int[] f = takeFrame(buff);
		if (f == null) {
			return null;
		}
		int len = f.length - 9;
		int pid = (f[2] << 8) | f[3];
		ArrayList<int[]> commands = new ArrayList<int[]>();
		int count = f[8];
		int pos = 9;
		for (int c = 0; c < count && pos + 2 <= len + 8; c++) {
			int cmdLen = (f[pos] << 8) | f[pos + 1];
			int[] cmd = new int[Math.min(cmdLen, len + 8 - pos - 2)];
			System.arraycopy(f, pos + 2, cmd, 0, cmd.length);
			commands.add(cmd);
			pos += 2 + cmdLen;
		}
		return answer(pid, commands);
	}

	/**
	 * Takes one whole 55 AA frame off the front of the buffer (55 AA pid len ~len payload xor), or
	 * null while none is there. Bytes before a 55 AA header and frames whose lengths or XOR do not
	 * check are dropped unanswered, as the box does.
	 */
	static int[] takeFrame(ArrayList<Integer> buff) {
		while (true) {
			while (buff.size() >= 2 && !(buff.get(0) == 0x55 && buff.get(1) == 0xAA)) {
				buff.remove(0);
			}
			if (buff.size() < 8) {
				return null;
			}
			int len = (buff.get(4) << 8) | buff.get(5);
			if (((~len >> 8) & 0xff) != buff.get(6) || (~len & 0xff) != buff.get(7)) {
				buff.remove(0);
				continue;
			}
			if (buff.size() < len + 9) {
				return null;
			}
			int xor = 0;
			for (int i = 0; i < len + 8; i++) {
				xor ^= buff.get(i);
			}
			if ((xor & 0xff) != buff.get(len + 8)) {
				buff.remove(0);
				continue;
			}
			int[] f = new int[len + 9];
			for (int i = 0; i < f.length; i++) {
				f[i] = buff.get(i);
			}
			buff.subList(0, len + 9).clear();
			return f;
		}
	}

	/** An ack frame, then the data frame; a lone 60 C8 or 60 C9 gets the ack frame only. */
	private byte[] answer(int pid, ArrayList<int[]> commands) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ArrayList<int[]> blocks = null;
		boolean isBus = false;
		for (int[] cmd : commands) {
			if (cmd.length >= 2 && cmd[0] == 0x61 && (cmd[1] == 0x04 || cmd[1] == 0x05)) {
				isBus = true;
				blocks = cmd[1] == 0x04 ? busRequest(cmd) : new ArrayList<int[]>();
			} else {
				int[] data = boxCommand(cmd);
				if (!isBus) {
					blocks = new ArrayList<int[]>();
					blocks.add(data);
				}
			}
		}
		byte[] ack = frame(pid, new int[] {0x01});
		out.write(ack, 0, ack.length);
		if (commands.size() == 1 && commands.get(0).length == 2 && commands.get(0)[0] == 0x60
				&& (commands.get(0)[1] == 0xC8 || commands.get(0)[1] == 0xC9)) {
			return out.toByteArray();
		}
		int[] payload = blocks == null || blocks.isEmpty() ? new int[] {0x01, 0xFF, 0xFF} : blocksPayload(blocks);
		byte[] data = frame(pid, payload);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/** A data frame's payload: the block count, then each block's length (2 bytes) and bytes. */
	static int[] blocksPayload(ArrayList<int[]> blocks) {
		ArrayList<Integer> p = new ArrayList<Integer>();
		p.add(blocks.size());
		for (int[] b : blocks) {
			p.add(b.length >> 8);
			p.add(b.length & 0xff);
			for (int v : b) {
				p.add(v);
			}
		}
		int[] payload = new int[p.size()];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = p.get(i);
		}
		return payload;
	}

	/** AA 55 pid len ~len payload xor. */
	static byte[] frame(int pid, int[] payload) {
		int len = payload.length;
		byte[] f = new byte[len + 9];
		f[0] = (byte) 0xAA;
		f[1] = 0x55;
		f[2] = (byte) (pid >> 8);
		f[3] = (byte) pid;
		f[4] = (byte) (len >> 8);
		f[5] = (byte) len;
		f[6] = (byte) (~len >> 8);
		f[7] = (byte) ~len;
		for (int i = 0; i < len; i++) {
			f[8 + i] = (byte) payload[i];
		}
		int xor = 0;
		for (int i = 0; i < len + 8; i++) {
			xor ^= f[i];
		}
		f[len + 8] = (byte) xor;
		return f;
	}

	/** A 60 xx / 61 xx box command: does what it sets and returns its data, or a status byte. */
	private int[] boxCommand(int[] cmd) {
		if (cmd.length < 2) {
			return new int[] {0x00};
		}
		int op = (cmd[0] << 8) | cmd[1];
		switch (op) {
		case 0x6002:
			mBaud = (cmd[2] << 24) | (cmd[3] << 16) | (cmd[4] << 8) | cmd[5];
			break;
		case 0x6005:
			mProtocol = cmd[3] != 0 ? cmd[2] : 0;
			break;
		case 0x6008:
			int n = cmd[2] & 0x7f;
			int size = n == 0 ? 0 : (cmd.length - 3) / (2 * n);
			if (size == 2) {
				mFilterId = (cmd[3] << 8) | cmd[4];
				mFilterMask = (cmd[5] << 8) | cmd[6];
			} else {
				mFilterId = -1;
			}
			break;
		case 0x60C0:
			return new int[] {0x00, 0x00, mVersion >> 8, mVersion & 0xff};
		case 0x60C1:
			return encryptedSerial();
		case 0x60C5:
			int[] serial = new int[12];
			for (int i = 0; i < serial.length; i++) {
				serial[i] = SERIAL.charAt(i);
			}
			return serial;
		case 0x60C6:
			return new int[] {mVoltage >> 8, mVoltage & 0xff};
		case 0x60C8:
			mIsApp = false;
			mImage.reset();
			mImageBase = -1;
			break;
		case 0x60C9:
			mIsApp = true;
			byte[] image = mImage.toByteArray();
			if (image.length > 0x1003) {
				mVersion = ((image[0x1002] & 0xff) << 8) | (image[0x1003] & 0xff);
			}
			break;
		case 0x60CA:
			int addr = (cmd[2] << 24) | (cmd[3] << 16) | (cmd[4] << 8) | cmd[5];
			if (mImageBase < 0) {
				mImageBase = addr;
			}
			byte[] old = mImage.toByteArray();
			int end = Math.max(old.length, addr - mImageBase + cmd.length - 6);
			byte[] now = new byte[end];
			System.arraycopy(old, 0, now, 0, old.length);
			for (int i = 6; i < cmd.length; i++) {
				now[addr - mImageBase + i - 6] = (byte) cmd[i];
			}
			mImage.reset();
			mImage.write(now, 0, now.length);
			break;
		case 0x60CB:
			return new int[] {mIsApp ? 0x01 : 0x00};
		case 0x60CC:
			mWaitTime = (cmd[2] << 8) | cmd[3];
			break;
		case 0x60CD:
			return new int[] {mWaitTime >> 8, mWaitTime & 0xff};
		case 0x60CE:
			mVoltage = (cmd[2] << 8) | cmd[3];
			break;
		case 0x60CF:
			return new int[] {mVoltage >> 8, mVoltage & 0xff};
		default:
			break;
		}
		return new int[] {0x00};
	}

	/** The 16-byte serial (15 characters and the box type) as the box encodes it for 60 C1. */
	private static int[] encryptedSerial() {
		DataArray plain = new DataArray();
		for (int i = 0; i < 15; i++) {
			plain.add((short) SERIAL.charAt(i));
		}
		plain.add((short) BOX_TYPE);
		DataArray once = bytes(Device.decryptSeq(0xC053D582, plain, true));
		DataArray twice = bytes(Device.decryptSeq(0xD6AAB5C0, once, true));
		int[] out = new int[twice.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = twice.get(i);
		}
		return out;
	}

	private static DataArray bytes(DataArray values) {
		DataArray out = new DataArray();
		for (int i = 0; i < values.length(); i++) {
			out.add((short) (values.get(i) & 0xff));
		}
		return out;
	}

	/**
	 * 61 04 [len frame]... mode: the ECU's CAN frames for the packed requests, or none when the bus
	 * set up is not CAN 11-bit 500k, the frame is not to 7DF/7E0 or the filter drops 7E8. A car of
	 * one make answers on the K-line only.
	 */
	private ArrayList<int[]> busRequest(int[] cmd) {
		ArrayList<int[]> blocks = new ArrayList<int[]>();
		int pos = 2;
		while (pos + 2 < cmd.length) {
			int len = (cmd[pos] << 8) | cmd[pos + 1];
			int[] f = new int[Math.min(len, cmd.length - pos - 2)];
			System.arraycopy(cmd, pos + 2, f, 0, f.length);
			pos += 2 + len;
			if (mCar != null) {
				int[] reply = mCar.answer(f, mProtocol, mBaud);
				if (reply != null) {
					blocks.add(reply);
				}
				continue;
			}
			if (mProtocol != CAN_PROTOCOL || mBaud != CAN_500K || f.length < 4 || f[0] != 0x08) {
				continue;
			}
			int id = (f[1] << 8) | f[2];
			if (id != 0x7DF && id != 0x7E0) {
				continue;
			}
			if (mFilterId < 0 || (ECU_ID & mFilterMask) != (mFilterId & mFilterMask)) {
				continue;
			}
			DataArray request = new DataArray();
			for (int i = 0; i < f[3] && 4 + i < f.length; i++) {
				request.add((short) f[4 + i]);
			}
			int[] message = canForm(Demo.getDemoReceive(request.binaryToCommand()));
			if (message != null) {
				blocks.addAll(isoTp(message));
			}
		}
		return blocks;
	}

	/**
	 * The demo car answers in K-line form; on CAN the code lists carry their count (43 n codes),
	 * the 09 00 bitmap has no message count, and on-board tests are "46 MID TID unit value min
	 * max" records. Null when the ECU does not answer.
	 */
	private static int[] canForm(Frame answer) {
		if (answer.isEmpty()) {
			return null;
		}
		DataArray first = answer.get(0);
		ArrayList<Integer> out = new ArrayList<Integer>();
		int sid = first.get(0);
		out.add(sid);
		if (sid == 0x43 || sid == 0x47 || sid == 0x4A) {
			ArrayList<Integer> codes = new ArrayList<Integer>();
			for (int m = 0; m < answer.count(); m++) {
				DataArray msg = answer.get(m);
				for (int i = 1; i + 1 < msg.length(); i += 2) {
					if (msg.get(i) != 0 || msg.get(i + 1) != 0) {
						codes.add((int) msg.get(i));
						codes.add((int) msg.get(i + 1));
					}
				}
			}
			out.add(codes.size() / 2);
			out.addAll(codes);
		} else if (sid == 0x49 && first.get(1) == 0x00) {
			out.add(0x00);
			for (int i = 3; i < first.length(); i++) {
				out.add((int) first.get(i));
			}
		} else if (sid == 0x46 && first.get(1) % 0x20 == 0) {
			out.add((int) first.get(1));
			for (int i = 3; i < first.length(); i++) {
				out.add((int) first.get(i));
			}
		} else if (sid == 0x46) {
			int limitType = first.get(2);
			int limit = (first.get(5) << 8) | first.get(6);
			int min = (limitType & 0x80) != 0 ? limit : 0;
			int max = (limitType & 0x80) != 0 ? 0xFFFF : limit;
			out.add((int) first.get(1));
			out.add(limitType & 0x7F);
			out.add(0x01);
			out.add((int) first.get(3));
			out.add((int) first.get(4));
			out.add(min >> 8);
			out.add(min & 0xff);
			out.add(max >> 8);
			out.add(max & 0xff);
		} else {
			for (int i = 1; i < first.length(); i++) {
				out.add((int) first.get(i));
			}
		}
		int[] message = new int[out.size()];
		for (int i = 0; i < message.length; i++) {
			message[i] = out.get(i);
		}
		return message;
	}

	/** Splits a message into 11-byte CAN blocks "08 07 E8 PCI data" (single, first, consecutive). */
	private static ArrayList<int[]> isoTp(int[] message) {
		ArrayList<int[]> blocks = new ArrayList<int[]>();
		if (message.length <= 7) {
			int[] b = canBlock();
			b[3] = message.length;
			System.arraycopy(message, 0, b, 4, message.length);
			blocks.add(b);
			return blocks;
		}
		// The first frame and every consecutive frame are returned together in one answer. A
		// sending ECU under ISO 15765-2 (ISO-TP) instead waits for the tester's flow control frame
		// after the first frame, and keeps to the block size and separation time it asks for. This
		// stub never waits for one.
		int[] b = canBlock();
		b[3] = 0x10 | (message.length >> 8);
		b[4] = message.length & 0xff;
		System.arraycopy(message, 0, b, 5, 6);
		blocks.add(b);
		for (int pos = 6, sn = 1; pos < message.length; pos += 7, sn++) {
			b = canBlock();
			b[3] = 0x20 | (sn & 0x0F);
			System.arraycopy(message, pos, b, 4, Math.min(7, message.length - pos));
			blocks.add(b);
		}
		return blocks;
	}

	private static int[] canBlock() {
		int[] b = new int[11];
		b[0] = 0x08;
		b[1] = ECU_ID >> 8;
		b[2] = ECU_ID & 0xff;
		return b;
	}
}
