/*
 * Drives a device over a BaseCommbox link by building command DataArrays, sending them with
 * sendReceiveFrame and decoding the first reply DataArray into booleans, integers, strings or data
 * objects. Most reads treat a two-byte 0xFF 0xFF reply as a PIN failure and throw PinCheckError,
 * and many return -1 (DATA_ERROR) or null for a missing or wrong-length reply. checkPid must run
 * after setPin, because it encrypts a device seed with the stored PIN, and readSN decrypts with
 * the same PIN. Firmware download switches the device to CPU mode 0, writes 1024-byte blocks with
 * retries, then switches it back to mode 1. The two flash readers run a four-stage request chain:
 * index entries, route records in batches of ten, a record count per route, and record lines in
 * batches of ten.
 */
package com.bridavan.chemi.function;

import com.eldatro.encrypt.util.EncryptJNI;
import com.bridavan.comm.BaseCommbox;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.comm.PinCheckError;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FunctionMi implements Serializable, Function {
	private static final long serialVersionUID = -5845820954244843735L;

	/**
	 * Returned by the int and float reads when no reply arrives, the reply has the wrong shape or
	 * the device reports failure.
	 */
	private final static int DATA_ERROR = -1;
	/**
	 * Success code returned by clearDTC, setBTAutoOpenSoft and the public downloadMCU.
	 */
	private final static int NOMAL = 0;

	/**
	 * Block size for firmware download; each write command carries exactly this many data bytes,
	 * and the verify path expects 1026 reply bytes (two status bytes plus the echoed block).
	 */
	private final static int DOWNLOAD_ONCE_SIZE = 1024;
	/**
	 * Address of the first firmware block; block n is written at this address plus n * 1024.
	 */
	private final static long LOWER_DOWNLOAD_ADDRESS = 0x08002000L;

	/**
	 * Transport used by every command; it is never null-checked before use, so calls other than
	 * setLogPath need a non-null commbox.
	 */
	protected BaseCommbox commbox = null;
	private String mLogPath = null;

	/**
	 * PIN bytes set by setPin; checkPid returns false while this is null, and readSN passes it to
	 * decryptRC4.
	 */
	private byte[] mPin = null;

	public FunctionMi(BaseCommbox com) {
		commbox = com;
	}

	/**
	 * Copies the bytes into a new array so later changes to the caller's array do not alter the
	 * stored PIN; pin must not be null.
	 */
	public void setPin(byte[] pin) {
		mPin = new byte[pin.length];
		for (int i = 0; i < pin.length; i++) {
			mPin[i] = pin[i];
		}
	}

	public byte[] getPin() {
		return mPin;
	}

	/**
	 * The path is stored only when a commbox exists; with a null commbox the call is ignored and
	 * getLogPath keeps its old value.
	 */
	public void setLogPath(String path) {
		if (commbox == null) {
			return;
		}

		mLogPath = path;
	}

	public String getLogPath() {
		return mLogPath;
	}

	/**
	 * PID校验
	 * 
	 * @throws IOException
	 * @throws CommTimeOut
	 */
	public Boolean checkPid() throws IOException, CommTimeOut {
		// Three-step challenge: fetch a 16-byte seed, pass it with the PIN to encryptRC4, then
		// send 0x62 0x83 0x01 followed by the seed bytes. The result is true only when the device
		// answers with one byte equal to 0x01.
		if (mPin == null) {
			return false;
		}

		// getSeed returns null for a missing or non-16-byte reply, which ends the check with false
		// before anything is encrypted or sent.
		byte[] seed = getSeed();
		if (seed == null) {
			return false;
		}

		EncryptJNI.getInstance().encryptRC4(seed, mPin);

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x83);
		send.add((short) 0x01);

		// Each seed byte is masked with 0xFF so a negative Java byte such as -1 goes out as 255
		// rather than a negative short.
		for (int i = 0; i < seed.length; i++) {
			send.add((short) (((int) seed[i]) & 0xFF));
		}

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return false;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 1) {
				if (rarray.get(0) == 0x01) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 读取PIN码状态
	 * 
	 * @throws IOException
	 * @throws CommTimeOut
	 */
	public Boolean readPinState() throws IOException, CommTimeOut {
		// Same 0x62 0x83 prefix as checkPid but with sub-command 0x00 and no payload; true only
		// for a single-byte reply of 0x01.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x83);
		send.add((short) 0x00);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return false;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 1) {
				if (rarray.get(0) == 0x01) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Requests the seed used by checkPid; the reply must be exactly 16 values, each narrowed to a
	 * byte, otherwise null is returned.
	 */
	private byte[] getSeed() throws IOException, CommTimeOut {
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x83);
		send.add((short) 0x02);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 16) {
				byte[] ret = new byte[rarray.length()];
				for (int i = 0; i < rarray.length(); i++) {
					ret[i] = (byte) (rarray.get(i) & 0xFF);
				}

				return ret;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Passes a null reply frame, so the result only shows whether sendReceiveFrame succeeded, not
	 * any device answer.
	 */
	public boolean clearFlashData() throws IOException {
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x80);

		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/**
	 * 设置Gsensor灵敏度
	 * 
	 * @throws IOException
	 * @throws CommTimeOut
	 */
	public boolean setGsensorJudgeValue(float sensitivityHigh, float sensitivitySlow, float gsensorMaxValue)
			throws IOException, CommTimeOut {
		// Each float is multiplied by 10 and truncated to a short, so 1.25 is sent as 12 and 0.99
		// as 9.
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x03);
		send.add((short) 0x01);
		send.add((short) (sensitivityHigh * 10));
		send.add((short) (sensitivitySlow * 10));
		send.add((short) (gsensorMaxValue * 10));
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/**
	 * 设置gsensor正方向
	 * */
	public boolean setGsensorDirection(int x, int y) throws IOException, CommTimeOut {
		// Sends the two direction values as one short each after 0x62 0x03 0x02; no reply is read.
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x03);
		send.add((short) 0x02);
		send.add((short) x);
		send.add((short) y);
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/**
	 * Reads 16 bytes with command 0x60 0xC1, decrypts them in place with decryptRC4 and the stored
	 * PIN, and builds a String from them with the platform default charset; any other reply length
	 * gives null.
	 */
	@Override
	public String readSN() throws IOException, CommTimeOut {
		String sn = new String();

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xC1);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 16) {
				byte[] ret = new byte[rarray.length()];
				for (int i = 0; i < rarray.length(); i++) {
					ret[i] = (byte) (rarray.get(i) & 0xFF);
				}

				EncryptJNI.getInstance().decryptRC4(ret, mPin);

				sn = new String(ret);
				return sn;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Requests 16 bytes with 0x62 0x84 and returns them as a hex string from toHex; no decryption
	 * is applied, unlike readSN.
	 */
	public String readSnMd5() throws IOException {
		String md5 = new String();

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x84);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 16) {
				byte[] ret = new byte[rarray.length()];
				for (int i = 0; i < rarray.length(); i++) {
					ret[i] = (byte) (rarray.get(i) & 0xFF);
				}

				md5 = EncryptJNI.getInstance().toHex(ret);
				return md5;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Uses the three-argument sendReceiveFrame with 8 as its last argument, then undoes two
	 * decryptSeq passes with fixed keys before turning the values into characters.
	 */
	@Override
	public String readSN_Ext() throws IOException, CommTimeOut {
		String sn = new String();

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x07);
		send.add((short) 0x01);
		if (commbox.sendReceiveFrame(new Frame(send), recv, 8)) {
			if (recv.count() <= 0) {
				return null;
			}

			DataArray rarray = recv.get(0);
			if (rarray == null) {
				return null;
			}

			// The two passes run in this order; swapping the keys gives different bytes unless the
			// device applied them in the reverse order.
			rarray = decryptSeq(-693455424L, rarray, false);
			rarray = decryptSeq(-1068247678L, rarray, false);

			char[] data = new char[16];
			for (int i = 0; i < data.length && i < rarray.length(); i++) {
				data[i] = (char) rarray.get(i);
			}

			sn = String.valueOf(data);

			return sn;
		} else {
			return null;
		}
	}

	/**
	 * Reversible byte scrambler. The data is placed between two key bytes, which act as fixed
	 * neighbours at both ends, then a forward pass and a backward pass mix each byte with a key
	 * byte and an adjacent byte. With enc false, each pass undoes the matching enc true pass in
	 * reverse order, so decrypting an encrypted array restores the input.
	 */
	private DataArray decryptSeq(long keyOriginal, DataArray darray, boolean enc) {
		int len = darray.length();
		// Two extra slots: index 0 holds a key byte used as the left neighbour of the first data
		// byte, and index len + 1 holds one used as the right neighbour of the last.
		byte[] b = new byte[len + 2];

		short key1 = (short) ((keyOriginal >> 16) & 0xFF);
		short key2 = (short) ((keyOriginal >> 8) & 0xFF);
		short key3 = (short) ((keyOriginal >> 24) & 0xFF);
		short key4 = (short) (keyOriginal & 0xFF);

		b[0] = (byte) key3;
		b[len + 1] = (byte) key4;

		for (int i = 0; i < len; i++) {
			b[i + 1] = (byte) darray.get(i);
		}

		// Forward pass. When encrypting, each byte adds the already processed byte on its left,
		// then XORs with key1. When decrypting, it XORs key2 and subtracts the byte on its right,
		// which is still in its encrypted state; this undoes the encoder's backward pass.
		for (int i = 1; i < len + 1; i++) {
			if (enc) {
				b[i] = (byte) ((b[i] + b[i - 1]) ^ key1);
			} else {
				b[i] = (byte) ((b[i] ^ key2) - b[i + 1]);
			}
		}

		// Backward pass, run from the right. Decryption here XORs key1 and subtracts the left
		// neighbour, which still holds its stage-one value; this undoes the encoder's forward
		// pass.
		for (int i = len; i > 0; i--) {
			if (enc) {
				b[i] = (byte) ((b[i] + b[i + 1]) ^ key2);
			} else {
				b[i] = (byte) ((b[i] ^ key1) - b[i - 1]);
			}
		}

		// Drops the two key slots so the returned array has the same length as the input.
		byte[] bb = new byte[len];
		for (int i = 0; i < bb.length; i++) {
			bb[i] = b[i + 1];
		}

		return new DataArray(bb, len);
	}

	/**
	 * 读取系统状态
	 * 
	 * @throws IOException
	 * @throws CommTimeOut
	 * @throws PinCheckError
	 */
	public int readCpuMode() throws IOException, CommTimeOut, PinCheckError {
		// Returns the single mode byte from 0x60 0xCB. setBoxToBoot treats 0 and setBoxToMcu
		// treats 1 as the target already reached. A 0xFF 0xFF reply throws PinCheckError, and
		// anything else gives DATA_ERROR.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xCB);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 1) {
				return rarray.get(0);
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}

	}

	/**
	 * 读取盒子软件版本号
	 * 
	 * @throws PinCheckError
	 */
	public float readSoftwareVersion() throws IOException, CommTimeOut, PinCheckError {
		// Returns 0, not DATA_ERROR, when the CPU mode is not 1, so callers can tell "wrong mode"
		// from "bad reply".
		float ret = 0;

		if (readCpuMode() != 1) {
			return ret;
		}

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xC0);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			// Reply byte 3 is the major part and byte 2 the minor part, zero-padded to two digits:
			// bytes [.., .., 5, 2] build "2.05", which parses to 2.05f. Padding keeps minor 5
			// distinct from minor 50.
			if (rarray != null && rarray.length() == 4) {
				StringBuffer version = new StringBuffer();
				version.append(rarray.get(3)).append(".").append(new DecimalFormat("00").format(rarray.get(2)));
				ret = Float.valueOf(version.toString());
				return ret;
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/**
	 * 读取硬件版本号
	 * 
	 * @throws PinCheckError
	 */
	public float readHandwareVersion() throws IOException, CommTimeOut, PinCheckError {
		// Uses the same 0x60 0xC0 reply as readSoftwareVersion but reads bytes 0 and 1, and skips
		// the CPU mode check.
		float ret = 0;

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xC0);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 4) {
				// Byte 1 is the whole part and byte 0 tenths: bytes [2, 3, .., ..] give 3 + 0.2 =
				// 3.2.
				ret = (float) (rarray.get(1) + rarray.get(0) * 0.1);
				return ret;
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/**
	 * 清除DTC
	 * 
	 * @throws PinCheckError
	 */
	public int clearDTC() throws IOException, CommTimeOut, PinCheckError {
		// Success needs a single reply byte equal to 1, which maps to NOMAL; any other value or
		// shape maps to DATA_ERROR.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x08);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 1) {
				if (rarray.get(0) == 1) {
					return NOMAL;
				} else {
					return DATA_ERROR;
				}
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/**
	 * 读取DTC
	 * 
	 * @throws PinCheckError
	 */
	@Override
	public List<DTC> readDTC() throws IOException, CommTimeOut {
		// Always returns a list, never null; a failed send or a malformed reply yields an empty
		// list rather than an error code.
		List<DTC> dtcList = new ArrayList<DTC>();
		DTC dtcTemp;

		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x09);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			} else if (rarray != null && rarray.length() > 0) {
				// The first byte is the DTC count and each DTC takes three bytes, so the length
				// must equal count * 3 + 1; any other length leaves the list empty.
				int dtcNum = rarray.get(0);
				if (rarray.length() == dtcNum * 3 + 1) {

					for (int i = 0; i < dtcNum; i++) {
						dtcTemp = new DTC();

						// Bytes 1 and 2 of each triple form a big-endian ID and byte 3 is the
						// type: [1, 0x01, 0x23, 0x05] gives ID 0x0123 with type 5.
						dtcTemp.setDTCid((rarray.get(3 * i + 1) << 8) + rarray.get(3 * i + 2));
						dtcTemp.setDTCtype(rarray.get(3 * i + 3));

						dtcList.add(dtcTemp);
					}
				}
			}
		}

		return dtcList;
	}

	/**
	 * 准备就绪检测
	 * 
	 * @throws PinCheckError
	 */
	public boolean readinessTest() throws IOException, CommTimeOut, PinCheckError {
		// True only for a single reply byte of 1. The command bytes 0x62 0x10 are the same ones
		// resetGSensor sends without reading a reply.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x10);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {

			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			} else if (rarray != null && rarray.length() > 0) {

				if (rarray.length() == 1) {
					if (rarray.get(0) == 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		return false;
	}

	/** 运行模式切换 */
	private boolean setBoxToBoot() throws InterruptedException, IOException, CommTimeOut {
		// Skips the switch when readCpuMode already reports 0; otherwise sends 0x60 0xC8 and
		// reports only whether the send succeeded.
		int ret = readCpuMode();
		if (ret == 0) {
			return true;
		}

		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xC8);
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/** 运行模式切换 */
	public boolean setBoxToMcu() throws InterruptedException, IOException, CommTimeOut {
		// The mirror of setBoxToBoot: mode 1 is taken as already reached, otherwise 0x60 0xC9 is
		// sent.
		int ret = readCpuMode();
		if (ret == 1) {
			return true;
		}

		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xC9);
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/** 升级 */
	private boolean downloadMCU(DataArray data, int howTime) throws InterruptedException, IOException, CommTimeOut {
		// Writes one block. The command is 0x60 0xCA, then the target address as four big-endian
		// bytes, then the block data, with 20000 passed as the third sendReceiveFrame argument.
		// howTime is already a byte offset here, so the second block (offset 1024) goes to
		// 0x08002400.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0xCA);
		long address = LOWER_DOWNLOAD_ADDRESS + howTime;
		send.add((short) ((address >> 24) & 0xFF));
		send.add((short) ((address >> 16) & 0xFF));
		send.add((short) ((address >> 8) & 0xFF));
		send.add((short) (address & 0xFF));
		for (int indexS = 0; indexS < data.length(); indexS++) {
			send.add(data.get(indexS));
		}
		if (commbox.sendReceiveFrame(new Frame(send), recv, 20000)) {
			if (recv.count() <= 0) {
				return false;
			}
			DataArray rarray = recv.get(0);
			// A two-byte reply of 0 0 is accepted as success without any echo check.
			if (rarray.length() == 2) {
				if (rarray.get(0) == 0 && rarray.get(1) == 0) {
					return true;
				} else {
					return false;
				}
			} else if (rarray.length() == 1026) {
				if (rarray.get(0) == 0 && rarray.get(1) == 0) {
					for (int indexS = 0; indexS < data.length(); indexS++) {
						if (indexS + 2 >= rarray.length()) {
							break;
						}

						if (data.get(indexS) != rarray.get(indexS + 2)) {
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/** 下载小程序 */
	public int downloadMCU(byte fileData[]) throws IOException, InterruptedException, CommTimeOut {
		// Returns -3 for empty input and -1 if the switch to CPU mode 0 fails or a block still
		// fails after three tries. A CommTimeOut on the last try of a block propagates. On success
		// it waits one second, switches back with setBoxToMcu and returns NOMAL.
		if (fileData.length == 0) {
			return -3;
		}

		if (!setBoxToBoot()) {
			return -1;
		}

		int fileLen = 0;
		short howTime = 0;

		while (fileLen < fileData.length) {
			// A fresh array is zero-filled, so a short last block is padded with zeros yet still
			// sent as 1024 bytes: a 2500-byte file goes as blocks at offsets 0, 1024 and 2048, the
			// last holding 452 file bytes and 572 zeros.
			byte preData[] = new byte[DOWNLOAD_ONCE_SIZE];
			for (int indexSite = 0; indexSite < DOWNLOAD_ONCE_SIZE; indexSite++) {
				preData[indexSite] = fileData[DOWNLOAD_ONCE_SIZE * howTime + indexSite];
				fileLen++;
				if (fileLen >= fileData.length) {
					break;
				}
			}
			DataArray data = new DataArray(preData, DOWNLOAD_ONCE_SIZE);
			int indexCount;
			// 每块最多尝试3次，最后一次超时则抛出
			for (indexCount = 3; indexCount > 0; indexCount--) {
				try {
					if (downloadMCU(data, howTime * DOWNLOAD_ONCE_SIZE)) {
						break;
					}
				} catch (CommTimeOut e) {
					if (indexCount <= 1) {
						throw new CommTimeOut("");
					}
					continue;
				}
			}
			if (indexCount <= 0) {
				return -1;
			}
			howTime++;
			howTime = (short) howTime;
		}

		// The one-second pause comes before setBoxToMcu; an interrupt during it is printed and the
		// switch still happens. The result of setBoxToMcu is not checked.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setBoxToMcu();

		return NOMAL;
	}

	/** 设置车辆整备质量 */
	public boolean setWeight(int weight) throws IOException, CommTimeOut {
		// The weight goes as two big-endian bytes: 1500 (0x05DC) is sent as 0x05, 0xDC.
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x06);
		send.add((short) 0x05);
		send.add((short) (weight >> 8));
		send.add((short) (weight & 0x000000FF));
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/** 读取车辆整备质量 */
	public int readWeight() throws IOException, CommTimeOut, PinCheckError {
		// Sends the same three bytes as setWeight without a value and rebuilds the big-endian
		// 16-bit weight from a two-byte reply.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x06);
		send.add((short) 0x05);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 2) {
				return (rarray.get(0) << 8) + rarray.get(1);
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}

	}

	/** 设置发动机里程计算模式 */
	public boolean setEngineMold(int mold) throws IOException, CommTimeOut {
		// Sends the mode as one short after 0x62 0x06 0x06; readEngineMold reads it back with the
		// same prefix.
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x06);
		send.add((short) 0x06);
		send.add((short) mold);
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/** 读取发动机里程计算模式 */
	public int readEngineMold() throws IOException, CommTimeOut, PinCheckError {
		// Returns the single reply byte as the mode; other reply lengths give DATA_ERROR.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x06);
		send.add((short) 0x06);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 1) {
				return rarray.get(0);
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/** 实时数据流 */
	public DataStream readDataStream() throws IOException, PinCheckError {
		// Requests items 0 to 19 in one command. Each reply DataArray starts with its item ID. A
		// length of 1 marks the item as unread, and the expected longer length stores the value
		// and sets its read flag. Any other length, or an empty or null array, discards the whole
		// result and returns null. A failed send returns an empty DataStream.
		DataStream dataStream = new DataStream();

		Frame recv = new Frame();
		DataArray send = new DataArray();

		send.add((short) 0x62);
		send.add((short) 0x04);
		send.add((short) 0x15);
		for (int i = 0; i < 20; i++) {
			send.add((short) i);
		}
		send.add((short) 0x80);
		if (commbox.sendReceiveFrame(new Frame(send), recv) && recv.count() > 0) {
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			// The PIN check above looks only at array 0; the loop then decodes every array,
			// including array 0.
			for (int index = 0; index < recv.count(); index++) {
				rarray = recv.get(index);
				if (rarray == null || rarray.length() == 0) {
					return null;
				}

				switch (rarray.get(0)) {
				case 0:
					if (rarray.length() == 1) {
						dataStream.setIsReadRpm(false);
					} else if (rarray.length() == 3) {
						dataStream.setRpm((rarray.get(1) << 8) + rarray.get(2));
						dataStream.setIsReadRpm(true);
					} else {
						return null;
					}
					break;
				case 1:
					if (rarray.length() == 1) {
						dataStream.setIsReadSpeed(false);
					} else if (rarray.length() == 2) {
						dataStream.setSpeed(rarray.get(1));
						dataStream.setIsReadSpeed(true);
					} else {
						return null;
					}
					break;
				case 2:
					if (rarray.length() == 1) {
						dataStream.setIsReadWaterTemperature(false);
					} else if (rarray.length() == 2) {
						// Temperatures carry a +40 offset on the wire, so a raw 130 becomes 90;
						// the same offset applies to intake air temperature.
						dataStream.setWaterTemperature(rarray.get(1) - 40);
						dataStream.setIsReadWaterTemperature(true);
					} else {
						return null;
					}
					break;
				case 3:
					if (rarray.length() == 1) {
						dataStream.setIsReadThrottlePercentage(false);
					} else if (rarray.length() == 3) {
						// 16-bit value in tenths: bytes 0x01 0xF4 (500) give 50.0.
						dataStream.setThrottlePercentage((float) (((rarray.get(1) << 8) + rarray.get(2)) * 0.1));
						dataStream.setIsReadThrottlePercentage(true);
					} else {
						return null;
					}
					break;
				case 4:
					if (rarray.length() == 1) {
						dataStream.setIsReadEngineLoad(false);
					} else if (rarray.length() == 3) {
						dataStream.setEngineLoad((float) (((rarray.get(1) << 8) + rarray.get(2)) * 0.1));
						dataStream.setIsReadEngineLoad(true);
					} else {
						return null;
					}
					break;
				case 5:
					if (rarray.length() == 1) {
						dataStream.setIsReadMassAirFlow(false);
					} else if (rarray.length() == 5) {
						dataStream.setMassAirFlow(
								(float) (((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8) + rarray.get(4)) * 0.01));
						dataStream.setIsReadMassAirFlow(true);
					} else {
						return null;
					}
					break;
				case 6:
					if (rarray.length() == 1) {
						dataStream.setisReadintakeAirTemp(false);
					} else if (rarray.length() == 2) {
						dataStream.setIntakeAirTemp(rarray.get(1) - 40);
						dataStream.setisReadintakeAirTemp(true);
					} else {
						return null;
					}
					break;
				case 7:
					if (rarray.length() == 1) {
						dataStream.setIsReadAirPressure(false);
					} else if (rarray.length() == 2) {
						dataStream.setAirPressure(rarray.get(1));
						dataStream.setIsReadAirPressure(true);
					} else {
						return null;
					}
					break;
				case 8:
					if (rarray.length() == 1) {
						dataStream.setIsReadVoltage(false);
					} else if (rarray.length() == 3) {
						dataStream.setVoltage((float) (((rarray.get(1) << 8) + rarray.get(2)) * 0.01));
						dataStream.setIsReadVoltage(true);
					} else {
						return null;
					}
					break;
				case 9:
					if (rarray.length() == 1) {
						dataStream.setIsReadDtcCount(false);
					} else if (rarray.length() == 2) {
						dataStream.setDtcCount(rarray.get(1));
						dataStream.setIsReadDtcCount(true);
					} else {
						return null;
					}
					break;
				case 10:
					if (rarray.length() == 1) {
						dataStream.setIsReadAllTime(false);
					} else if (rarray.length() == 5) {
						dataStream.setAllTime((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
								+ rarray.get(4));
						dataStream.setIsReadAllTime(true);
					} else {
						return null;
					}
					break;
				case 11:
					if (rarray.length() == 1) {
						dataStream.setIsReadPhasemileage(false);
					} else if (rarray.length() == 5) {
						// Integer division by 100 drops the remainder before the value is stored,
						// so 12345 becomes 123; stage fuel below uses /1000 the same way.
						dataStream.setPhasemileage(((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
								+ rarray.get(4)) / 100);
						dataStream.setIsReadPhasemileage(true);
					} else {
						return null;
					}
					break;
				case 12:
					if (rarray.length() == 1) {
						dataStream.setIsReadStageFuel(false);
					} else if (rarray.length() == 5) {
						dataStream.setStageFuel(((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
								+ rarray.get(4)) / 1000);
						dataStream.setIsReadStageFuel(true);
					} else {
						return null;
					}
					break;
				case 13:
					if (rarray.length() == 1) {
						dataStream.setIsReadStaticFuel(false);
					} else if (rarray.length() == 5) {
						dataStream.setStaticFuel(
								(float) (((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
										+ rarray.get(4)) * 0.01));
						dataStream.setIsReadStaticFuel(true);
					} else {
						return null;
					}
					break;
				case 14:
					if (rarray.length() == 1) {
						dataStream.setIsReadDynamicFuel(false);
					} else if (rarray.length() == 5) {
						dataStream.setDynamicFuel(
								(float) (((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
										+ rarray.get(4)) * 0.01));
						dataStream.setIsReadDynamicFuel(true);
					} else {
						return null;
					}
					break;
				case 15:
					if (rarray.length() == 1) {
						dataStream.setIsReadIsSensor(false);
						dataStream.setIsReadSensorNum(false);
					} else if (rarray.length() == 4) {
						// The sensor flag is the last byte and the count the two bytes before it,
						// the reverse of the order in readDataStream(byte[]).
						dataStream.setIsSensor(rarray.get(3));
						dataStream.setIsReadIsSensor(true);
						dataStream.setSensorNum(rarray.get(1) * 256 + rarray.get(2));
						dataStream.setIsReadSensorNum(true);
					} else {
						return null;
					}
					break;
				case 16:
					if (rarray.length() == 1) {
						dataStream.setIsReadAcc(false);
					} else if (rarray.length() == 3) {
						dataStream.setAcc((float) ((rarray.get(1) * 256 + rarray.get(2)) * 0.01));
						dataStream.setIsReadAcc(true);
					} else {
						return null;
					}
					break;
				case 17:
					if (rarray.length() == 1) {
						dataStream.setIsReadRunTime(false);
					} else if (rarray.length() == 3) {
						dataStream.setRunTime(rarray.get(1) * 256 + rarray.get(2));
						dataStream.setIsReadRunTime(true);
					} else {
						return null;
					}
					break;
				case 18:
					if (rarray.length() == 1) {
						dataStream.setIsReadCO2Quality(false);
					} else if (rarray.length() == 5) {
						dataStream.setCO2Quality((rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8)
								+ rarray.get(4));
						dataStream.setIsReadCO2Quality(true);
					} else {
						return null;
					}
					break;
				default:
					break;
				}
			}

		}

		return dataStream;
	}

	/** 读取实时数据流数据 */
	@Override
	public DataStream readDataStream(byte[] cmd) throws IOException {
		// Sends the caller's item IDs and decodes one packed reply, read in sequence as an ID
		// followed by that item's bytes. checkDataStream decides whether a field holds a value;
		// when it does not, the read flag is cleared and the index still moves past the field
		// width so the next ID lines up. A 0xFF 0xFF reply returns null here instead of throwing.
		DataStream dataStream = new DataStream();

		Frame recv = new Frame();
		DataArray send = new DataArray();

		int dataIndex = 0;
		send.add((short) 0x62);
		send.add((short) 0x00);
		for (int i = 0; i < cmd.length; i++) {
			// Each cmd byte is widened to short as is, so byte values above 127 arrive as negative
			// shorts.
			send.add((short) cmd[i]);
		}
		send.add((short) 0x80);

		if (commbox.sendReceiveFrame(new Frame(send), recv) && recv.count() > 0) {
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				return null;
			} else {

				// IDs with no case, 21 and above, consume only their ID byte, so any data bytes
				// that follow are read as further IDs.
				while (dataIndex < rarray.length()) {
					int dataID = rarray.get(dataIndex++);
					switch (dataID) {
					case 0:
						if (checkDataStream(rarray, dataIndex, 2)) {
							// The two reads are evaluated left to right, so the first byte is the
							// high byte: 0x0B 0xB8 gives rpm 3000.
							dataStream.setRpm((rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++));
							dataStream.setIsReadRpm(true);
						} else {
							dataStream.setIsReadRpm(false);
							dataIndex += 2;
						}
						break;
					case 1:
						if (checkDataStream(rarray, dataIndex, 1)) {
							dataStream.setSpeed(rarray.get(dataIndex++));
							dataStream.setIsReadSpeed(true);
						} else {
							dataStream.setIsReadSpeed(false);
							dataIndex++;
						}
						break;
					case 2:
						if (checkDataStream(rarray, dataIndex, 1)) {
							dataStream.setWaterTemperature(rarray.get(dataIndex++) - 40);
							dataStream.setIsReadWaterTemperature(true);
						} else {
							dataStream.setIsReadWaterTemperature(false);
							dataIndex++;
						}
						break;
					case 3:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setThrottlePercentage(
									(float) (((rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++)) * 0.1));
							dataStream.setIsReadThrottlePercentage(true);
						} else {
							dataStream.setIsReadThrottlePercentage(false);
							dataIndex += 2;
						}
						break;
					case 4:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setEngineLoad(
									(float) (((rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++)) * 0.1));
							dataStream.setIsReadEngineLoad(true);
						} else {
							dataStream.setIsReadEngineLoad(false);
							dataIndex += 2;
						}
						break;
					case 5:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setMassAirFlow((float) (((rarray.get(dataIndex++) << 24)
									+ (rarray.get(dataIndex++) << 16) + (rarray.get(dataIndex++) << 8)
									+ rarray.get(dataIndex++)) * 0.01));
							dataStream.setIsReadMassAirFlow(true);
						} else {
							dataStream.setIsReadMassAirFlow(false);
							dataIndex += 4;
						}
						break;
					case 6:
						if (checkDataStream(rarray, dataIndex, 1)) {
							dataStream.setIntakeAirTemp(rarray.get(dataIndex++) - 40);
							dataStream.setisReadintakeAirTemp(true);
						} else {
							dataStream.setisReadintakeAirTemp(false);
							dataIndex++;
						}
						break;
					case 7:
						if (checkDataStream(rarray, dataIndex, 1)) {
							dataStream.setAirPressure(rarray.get(dataIndex++));
							dataStream.setIsReadAirPressure(true);
						} else {
							dataStream.setIsReadAirPressure(false);
							dataIndex++;
						}
						break;
					case 8:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setVoltage(
									(float) (((rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++)) * 0.01));
							dataStream.setIsReadVoltage(true);
						} else {
							dataStream.setIsReadVoltage(false);
							dataIndex += 2;
						}
						break;
					case 9:
						if (checkDataStream(rarray, dataIndex, 1)) {
							dataStream.setDtcCount(rarray.get(dataIndex++));
							dataStream.setIsReadDtcCount(true);
						} else {
							dataStream.setIsReadDtcCount(false);
							dataIndex++;
						}
						break;
					case 10:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setAllTime((rarray.get(dataIndex++) << 24) + (rarray.get(dataIndex++) << 16)
									+ (rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++));
							dataStream.setIsReadAllTime(true);
						} else {
							dataStream.setIsReadAllTime(false);
							dataIndex += 4;
						}
						break;
					case 11:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setPhasemileage(((rarray.get(dataIndex++) << 24) + (rarray.get(dataIndex++) << 16)
									+ (rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++)) / 100);
							dataStream.setIsReadPhasemileage(true);
						} else {
							dataStream.setIsReadPhasemileage(false);
							dataIndex += 4;
						}
						break;
					case 12:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setStageFuel(((rarray.get(dataIndex++) << 24) + (rarray.get(dataIndex++) << 16)
									+ (rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++)) / 1000);
							dataStream.setIsReadStageFuel(true);
						} else {
							dataStream.setIsReadStageFuel(false);
							dataIndex += 4;
						}
						break;
					case 13:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setStaticFuel((float) (((rarray.get(dataIndex++) << 24)
									+ (rarray.get(dataIndex++) << 16) + (rarray.get(dataIndex++) << 8)
									+ rarray.get(dataIndex++)) * 0.01));
							dataStream.setIsReadStaticFuel(true);
						} else {
							dataStream.setIsReadStaticFuel(false);
							dataIndex += 4;
						}
						break;
					case 14:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setDynamicFuel((float) (((rarray.get(dataIndex++) << 24)
									+ (rarray.get(dataIndex++) << 16) + (rarray.get(dataIndex++) << 8)
									+ rarray.get(dataIndex++)) * 0.01));
							dataStream.setIsReadDynamicFuel(true);
						} else {
							dataStream.setIsReadDynamicFuel(false);
							dataIndex += 4;
						}
						break;
					case 15:
						// The sensor flag comes first here, then a big-endian 16-bit sensor count.
						if (checkDataStream(rarray, dataIndex, 3)) {
							dataStream.setIsSensor(rarray.get(dataIndex++));
							dataStream.setIsReadIsSensor(true);
							dataStream.setSensorNum(rarray.get(dataIndex++) * 256 + rarray.get(dataIndex++));
							dataStream.setIsReadSensorNum(true);
						} else {
							dataStream.setIsReadIsSensor(false);
							dataStream.setIsReadSensorNum(false);
							dataIndex += 3;
						}
						break;
					case 16:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setAcc(
									(float) ((rarray.get(dataIndex++) * 256 + rarray.get(dataIndex++)) * 0.01));
							dataStream.setIsReadAcc(true);
						} else {
							dataStream.setIsReadAcc(false);
							dataIndex += 2;
						}
						break;
					case 17:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setRunTime(rarray.get(dataIndex++) * 256 + rarray.get(dataIndex++));
							dataStream.setIsReadRunTime(true);
						} else {
							dataStream.setIsReadRunTime(false);
							dataIndex += 2;
						}
						break;
					case 18:
						if (checkDataStream(rarray, dataIndex, 4)) {
							dataStream.setCO2Quality((rarray.get(dataIndex++) << 24) + (rarray.get(dataIndex++) << 16)
									+ (rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++));
							dataStream.setIsReadCO2Quality(true);
						} else {
							dataStream.setIsReadCO2Quality(false);
							dataIndex += 4;
						}
						break;
					case 19: // 点火正时
						if (checkDataStream(rarray, dataIndex, 1)) {
							short ignitionTiming = rarray.get(dataIndex++);
							dataStream.setReadIgnitionTiming(true);
							// The raw byte is in half-units: a raw 20 gives 10.0.
							dataStream.setIgnitionTiming(ignitionTiming * 0.5f);
						} else {
							dataStream.setReadIgnitionTiming(false);
						}
						break;
					case 20:
						if (checkDataStream(rarray, dataIndex, 2)) {
							dataStream.setReadAvgFuel(true);
							dataStream.setAvgFuel((float) (((rarray.get(dataIndex++) << 8) + rarray.get(dataIndex++))
									* 0.01f));
						} else {
							dataStream.setReadAvgFuel(false);
						}
						break;
					}

				}
			}
		}
		return dataStream;
	}

	/**
	 * False when fewer than count bytes remain after index, or when every one of them is 0xFF,
	 * which marks the item as unavailable. With count 2, [0xFF, 0xFF] gives false and [0xFF, 0x10]
	 * gives true, since one non-0xFF byte is enough.
	 */
	protected boolean checkDataStream(DataArray darray, int index, int count) {
		if (darray.length() < index + count) {
			return false;
		}
		int i = 0;
		for (i = 0; i < count; i++) {
			if (darray.get(index + i) != 0xFF) {
				break;
			}
		}

		if (i >= count) {
			return false;
		} else {
			return true;
		}
	}

	/** 上一次G-sensor数据 */
	public GsensorData readLastSensorData() throws IOException, CommTimeOut, PinCheckError {
		// Needs an 18-byte reply: type at 0, start time at 1–4, duration at 5–8, peak value in
		// tenths at 9, fuel at 10–13 and mileage at 14–17, each 4-byte field big-endian.
		GsensorData lastSensor = new GsensorData();
		DataArray send = new DataArray();
		Frame recv = new Frame();
		send.add((short) 0x62);
		send.add((short) 0x0B);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 18) {
				lastSensor.setgSensorType(rarray.get(0));
				lastSensor.setStartTime(
						(rarray.get(1) << 24) + (rarray.get(2) << 16) + (rarray.get(3) << 8) + rarray.get(4));
				lastSensor.setDurationTime(
						(rarray.get(5) << 24) + (rarray.get(6) << 16) + (rarray.get(7) << 8) + rarray.get(8));
				lastSensor.setgSensorMaxValue((float) (rarray.get(9) * 0.1));
				lastSensor.setConsumpFuel(
						(rarray.get(10) << 24) + (rarray.get(11) << 16) + (rarray.get(12) << 8) + rarray.get(13));
				lastSensor.setDriveMileage(
						(rarray.get(14) << 24) + (rarray.get(15) << 16) + (rarray.get(16) << 8) + rarray.get(17));
			} else {
				return null;
			}
		} else {
			return null;
		}
		return lastSensor;
	}

	/**
	 * Takes connect status from reply byte 0 and protocol from byte 1; any other reply length
	 * gives null.
	 */
	@Override
	public StatusAndProtocol readCurrentLinkStateProtocolMold() throws CommTimeOut {
		StatusAndProtocol stap = new StatusAndProtocol();
		Frame recv = new Frame();
		DataArray send = new DataArray();

		send.add((short) 0x62);
		send.add((short) 0x0C);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2) {
				stap.setConnectStatus(rarray.get(0));
				stap.setProtocol(rarray.get(1));
			} else {
				return null;
			}
		} else {
			return null;
		}
		return stap;
	}

	/**
	 * An 18-byte reply yields a 17-character VIN built from bytes 0–16, with byte 17 unused and
	 * support set true. A one-byte reply means a VIN is not available, so support is set false
	 * with no VIN string.
	 */
	@Override
	public VIN readVIN() throws IOException, CommTimeOut {
		StringBuffer buffer = new StringBuffer();
		VIN vin = new VIN();
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x0D);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 18) {
				for (int i = 0; i < 17; i++) {
					buffer.append(String.format("%c", rarray.get(i)));
				}

				vin.setVin(buffer.toString());
				vin.setSupport(true);
				return vin;
			} else if (rarray.length() == 1) {
				vin.setSupport(false);
				return vin;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Compares the device clock in seconds with the system clock divided by 1000; only when they
	 * differ does it send the system time as four big-endian bytes after 0x62 0x01. When readTime
	 * fails it returns -1, which never equals the current time, so a write is always attempted.
	 */
	@Override
	public boolean syncTime() throws CommTimeOut {
		long nowTime = readTime();
		long pcTime = System.currentTimeMillis() / 1000;
		if (nowTime == pcTime) {
			return true;
		}

		pcTime &= 0xFFFFFFFFFFFFFFFFL;
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x01);
		send.add((short) (pcTime >> 24));
		send.add((short) (pcTime >> 16));
		send.add((short) (pcTime >> 8));
		send.add((short) (pcTime & 0xFF));
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/**
	 * Sending 0x62 0x01 with no value reads the clock; a four-byte reply is combined big-endian,
	 * anything else gives -1.
	 */
	public long readTime() throws CommTimeOut {
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x01);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return -1;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 4) {
				return (rarray.get(0) << 24) + (rarray.get(1) << 16) + (rarray.get(2) << 8) + rarray.get(3);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Sends 0x62 0x10 and ignores any reply; only the send result is returned.
	 */
	public boolean resetGSensor() throws IOException, CommTimeOut {
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x10);
		return commbox.sendReceiveFrame(new Frame(send), null);
	}

	/** 设置蓝牙是否自动打开 */
	public int setBTAutoOpenSoft(int value) throws IOException, CommTimeOut, PinCheckError {
		// The value is sent as a single short. A reply byte of 1 gives NOMAL; 0, other bytes and
		// bad shapes give DATA_ERROR.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x0E);
		send.add((short) value);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 1) {
				int ret = rarray.get(0);
				if (ret == 1) {
					return NOMAL;
				} else if (ret == 0) {
					return DATA_ERROR;
				} else {
					return DATA_ERROR;
				}
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/** 读取是否自动打开蓝牙 */
	public int readIsBTAutoOpenSoft() throws IOException, CommTimeOut, PinCheckError {
		// Without a value byte the same 0x62 0x0E command reads the setting back and returns the
		// raw reply byte.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0x0E);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return DATA_ERROR;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			}

			if (rarray != null && rarray.length() == 1) {
				return rarray.get(0);
			} else {
				return DATA_ERROR;
			}
		} else {
			return DATA_ERROR;
		}
	}

	/**
	 * A 12-byte reply splits into three big-endian 32-bit values, in order: route ID, log time and
	 * log address.
	 */
	public InsertRouteData insertOneRoute() throws IOException, CommTimeOut, PinCheckError {
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x62);
		send.add((short) 0xFF);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return null;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 2 && rarray.get(0) == 0xFF && rarray.get(1) == 0xFF) {
				throw new PinCheckError("Check PIN Error!!!");
			} else if (rarray != null && rarray.length() == 12) {
				InsertRouteData insertRouteData = new InsertRouteData();
				// The shifts are done in int arithmetic before widening to long, so a first byte
				// of 0x80 or more gives a negative long.
				long routeID = (rarray.get(0) << 24) + (rarray.get(1) << 16) + (rarray.get(2) << 8)
						+ rarray.get(3);
				long logTime = (rarray.get(4) << 24) + (rarray.get(5) << 16) + (rarray.get(6) << 8)
						+ rarray.get(7);
				long logAddr = (rarray.get(8) << 24) + (rarray.get(9) << 16) + (rarray.get(10) << 8)
						+ rarray.get(11);
				insertRouteData.setRouteID(routeID);
				insertRouteData.setLogTime(logTime);
				insertRouteData.setLogAddr(logAddr);
				return insertRouteData;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Decodes each 32-byte route record into a new FlashData, in frame order, and appends it.
	 * Bytes 0–3 are the route ID, 5–8 the start time, 9–12 the end time, 13–16 fuel in
	 * thousandths, 17–20 mileage divided by 100, 21 the top speed, 22–23 the vehicle type and
	 * 28–29 the brand. Byte 4 is unused here, and bytes 24–27 are read separately by the flash
	 * readers as the first record-line address.
	 */
	private void getRouteData(ArrayList<FlashData> flashDataList, Frame routeFrame) {
		if (flashDataList == null || routeFrame == null) {
			return;
		}
		for (int i = 0; i < routeFrame.count(); i++) {
			FlashData flashData = new FlashData();
			Route route = new Route();

			route.setRouteID(
					(routeFrame.get(i, 0) << 24) + (routeFrame.get(i, 1) << 16) + (routeFrame.get(i, 2) << 8)
							+ (routeFrame.get(i, 3) << 0));
			route.setRouteStartTime((routeFrame.get(i, 5) << 24) + (routeFrame.get(i, 6) << 16)
					+ (routeFrame.get(i, 7) << 8) + (routeFrame.get(i, 8) << 0));
			route.setRouteOverTime((routeFrame.get(i, 9) << 24) + (routeFrame.get(i, 10) << 16)
					+ (routeFrame.get(i, 11) << 8) + (routeFrame.get(i, 12) << 0));
			route.setRouteFuel((float) (((routeFrame.get(i, 13) << 24) + (routeFrame.get(i, 14) << 16)
					+ (routeFrame.get(i, 15) << 8) + (routeFrame.get(i, 16) << 0)) * 0.001));
			route.setRouteMileage(((routeFrame.get(i, 17) << 24) + (routeFrame.get(i, 18) << 16)
					+ (routeFrame.get(i, 19) << 8) + (routeFrame.get(i, 20) << 0)) / 100);
			route.setRouteMaxSpeed(routeFrame.get(i, 21));
			route.setVehicleType((routeFrame.get(i, 22) << 8) + routeFrame.get(i, 23));
			route.setVehicleBrand((routeFrame.get(i, 28) << 8) + routeFrame.get(i, 29));
			flashData.setRoute(route);
			flashDataList.add(flashData);
		}
	}

	/**
	 * Attaches each 32-byte record line to flashDataList.get(routeNumber), so that list must
	 * already hold an entry at that index; getRouteData supplies it, with one entry per route in
	 * the same order. Byte 4 selects the kind: 1 is a G-sensor event, 2 a DTC and 3 throttle
	 * statistics. Other values are skipped.
	 */
	private void getRecordData(ArrayList<FlashData> flashDataList, Frame recordFrame, int routeNumber) {
		int i;
		if (flashDataList == null || recordFrame == null) {
			return;
		}
		for (i = 0; i < recordFrame.count(); i++) {

			if (recordFrame.get(i, 4) == 1) {
				GsensorData gsensorData = new GsensorData();
				gsensorData.setgSensorType(recordFrame.get(i, 5));
				gsensorData.setStartTime((recordFrame.get(i, 6) << 24) + (recordFrame.get(i, 7) << 16)
						+ (recordFrame.get(i, 8) << 8) + (recordFrame.get(i, 9) << 0));
				gsensorData.setDurationTime((recordFrame.get(i, 10) << 24) + (recordFrame.get(i, 11) << 16)
						+ (recordFrame.get(i, 12) << 8) + (recordFrame.get(i, 13) << 0));
				gsensorData.setgSensorMaxValue((float) (recordFrame.get(i, 14) * 0.1));
				gsensorData.setConsumpFuel((recordFrame.get(i, 15) << 24) + (recordFrame.get(i, 16) << 16)
						+ (recordFrame.get(i, 17) << 8) + (recordFrame.get(i, 18) << 0));
				// Mileage is scaled by 0.01 and truncated to long, so a raw 12345 becomes 123.
				gsensorData.setDriveMileage((long) (((recordFrame.get(i, 19) << 24) + (recordFrame.get(i, 20) << 16)
						+ (recordFrame.get(i, 21) << 8) + (recordFrame.get(i, 22) << 0)) * 0.01));
				flashDataList.get(routeNumber).addgSensor(gsensorData);

			} else if (recordFrame.get(i, 4) == 2) {
				DTC dtc = new DTC();
				dtc.setDTCid((recordFrame.get(i, 10) << 8) + recordFrame.get(i, 11));
				dtc.setDTCtype(recordFrame.get(i, 5));
				flashDataList.get(routeNumber).addDtc(dtc);

			} else if (recordFrame.get(i, 4) == 3) {
				Tps tps = new Tps();
				tps.setExcessiveOilNum((recordFrame.get(i, 5) << 8) + (recordFrame.get(i, 6) << 0));
				tps.setExcessiveOilTime((recordFrame.get(i, 7) << 24) + (recordFrame.get(i, 8) << 16)
						+ (recordFrame.get(i, 9) << 8) + (recordFrame.get(i, 10) << 0));
				tps.setNormalOilNum((recordFrame.get(i, 11) << 8) + (recordFrame.get(i, 12) << 0));
				tps.setNormalOilTime((recordFrame.get(i, 13) << 24) + (recordFrame.get(i, 14) << 16)
						+ (recordFrame.get(i, 15) << 8) + (recordFrame.get(i, 16) << 0));
				tps.setFewOilNum((recordFrame.get(i, 17) << 8) + (recordFrame.get(i, 18) << 0));
				tps.setFewOilTime((recordFrame.get(i, 19) << 24) + (recordFrame.get(i, 20) << 16)
						+ (recordFrame.get(i, 21) << 8) + (recordFrame.get(i, 22) << 0));
				tps.setmThrottle((recordFrame.get(i, 23) << 8) + (recordFrame.get(i, 24) << 0));
				// setTps replaces the route's throttle data rather than adding to it, so only the
				// last type-3 line of a route is kept.
				flashDataList.get(routeNumber).setTps(tps);
			}
		}
	}

	/**
	 * Reads stored routes starting at routeMinID: the index list, the route records, then each
	 * route's record lines. Most failures, such as a wrong batch length or a count that does not
	 * match, return null. A 0xFF 0xFF index reply returns an empty list instead. number must be 0
	 * or 1 and routeNumberMax positive.
	 */
	public ArrayList<FlashData> readFlashData(long routeMinID, int number, int routeNumberMax)
			throws IOException, CommTimeOut {
		ArrayList<FlashData> flashDataList = new ArrayList<FlashData>();
		DataArray send = new DataArray();
		Frame recv = new Frame();
		long start = (routeMinID) & 0xFFFFFFFFFFFFFFFFL;
		Frame indexFrmae = new Frame();
		Frame routeFrmae = new Frame();
		Frame recordFrmae = new Frame();
		DataArray rarray;

		/** 请求一，按起始ID请求索引 */
		if (number != 0 && number != 1) {
			return null;
		}

		if (routeNumberMax <= 0) {
			return null;
		}

		send.add((short) 0x62);
		send.add((short) 0x02);
		send.add((short) 0x01);
		send.add((short) ((start >> 24) & 0xFF));
		send.add((short) ((start >> 16) & 0xFF));
		send.add((short) ((start >> 8) & 0xFF));
		send.add((short) ((start) & 0xFF));
		send.add((short) number);
		send.add((short) routeNumberMax);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() == 1 && recv.get(0) != null && recv.get(0).length() == 2 && recv.get(0).get(0) == 0xFF
					&& recv.get(0).get(1) == 0xFF) {
				return flashDataList;
			} else {
				rarray = recv.get(0);
				// Index entries are 8 bytes each; trailing bytes that do not fill a whole entry
				// are ignored.
				int indexNumber = rarray.length() / 8;
				for (int i = 0; i < indexNumber; i++) {
					indexFrmae.add(new DataArray(rarray, 8 * i, 8));
				}
			}
		} else {
			return null;
		}

		/** 请求二，按指定ID请求路线信息 */
		for (int sendRouteID = 0; sendRouteID < indexFrmae.count(); sendRouteID += 10) {
			short sendIDSID;
			if ((indexFrmae.count() - (sendRouteID)) < 10) {
				sendIDSID = (short) (indexFrmae.count() - (sendRouteID));
			} else {
				sendIDSID = 10;
			}

			send.clear();
			send.add((short) 0x62);
			send.add((short) 0x02);
			send.add((short) 0x02);
			send.add(sendIDSID);

			for (int i = 0; i < sendIDSID; i++) {
				int id = sendRouteID + i;
				if (indexFrmae.get(id).length() != 8) {
					return null;
				}
				for (int l = 0; l < 8; l++) {
					send.add(indexFrmae.get(id, l));
				}
			}

			if (!commbox.sendReceiveFrame(new Frame(send), recv)) {
				return null;
			} else {
				if (recv.count() > 0) {
					rarray = recv.get(0);
				}
				if (rarray.length() % 32 != 0) {
					return null;
				}
				int num = rarray.length() / 32;
				if (num != sendIDSID) {
					return null;
				}
				for (int k = 0; k < num; k++) {
					routeFrmae.add(new DataArray(rarray, 32 * k, 32));
				}
			}
		}

		if (routeFrmae.count() != indexFrmae.count()) {
			return null;
		}

		// 得到路线信息
		getRouteData(flashDataList, routeFrmae);

		/** 请求三，获取行记录相关信息 */
		for (int routeNumber = 0; routeNumber < routeFrmae.count(); routeNumber++) {
			if (routeFrmae.get(routeNumber).length() != 32) {
				return null;
			}

			// The record-count request identifies the route by its ID (route bytes 0–3) and its
			// first line address (bytes 24–27). The reply must be a single two-byte big-endian
			// count.
			send.clear();
			send.add((short) 0x62);
			send.add((short) 0x02);
			send.add((short) 0x03);
			for (int j = 0; j < 4; j++) {
				send.add(routeFrmae.get(routeNumber, j));
			}

			for (int j = 0; j < 4; j++) {
				send.add(routeFrmae.get(routeNumber, j + 24));
			}
			if (!commbox.sendReceiveFrame(new Frame(send), recv)) {
				return null;
			} else {
				if (recv.count() != 1 || recv.get(0).length() != 2) {
					return null;
				}
			}

			int recordLineNum = recv.get(0, 0) * 256 + recv.get(0, 1);
			long startLineID = (routeFrmae.get(routeNumber, 24) << 24) + (routeFrmae.get(routeNumber, 25) << 16)
					+ (routeFrmae.get(routeNumber, 26) << 8) + (routeFrmae.get(routeNumber, 27) << 0);

			/** 请求四，获取行记录相关详细数据 */
			for (int sendRecordNum = 0; sendRecordNum < recordLineNum; sendRecordNum += 10) {

				short sendRecordNumber;
				if ((recordLineNum - sendRecordNum) < 10) {
					sendRecordNumber = (short) (recordLineNum - sendRecordNum);
				} else {
					sendRecordNumber = 10;
				}

				send.clear();
				send.add((short) 0x62);
				send.add((short) 0x02);
				send.add((short) 0x04);
				send.add(sendRecordNumber);

				for (int k = 0; k < 4; k++) {
					send.add(routeFrmae.get(routeNumber, k));
				}

				send.add((short) ((startLineID >> 24) & 0xFF));
				send.add((short) ((startLineID >> 16) & 0xFF));
				send.add((short) ((startLineID >> 8) & 0xFF));
				send.add((short) ((startLineID >> 0) & 0xFF));

				if (!commbox.sendReceiveFrame(new Frame(send), recv)) {
					return null;
				} else {
					if (recv.count() > 0) {
						rarray = recv.get(0);
					}
					if (rarray.length() % 32 != 0) {
						return null;
					}
					int num = rarray.length() / 32;
					if (num != sendRecordNumber) {
						return null;
					}
					for (int k = 0; k < num; k++) {
						recordFrmae.add(new DataArray(rarray, 32 * k, 32));
					}
				}

				startLineID += sendRecordNumber * 32;
			}

			// All lines for this route must have arrived before decoding; recordFrmae is then
			// cleared so the next route starts empty.
			if (recordLineNum != recordFrmae.count()) {
				return null;
			}

			// 得到全部记录信息
			getRecordData(flashDataList, recordFrmae, routeNumber);

			recordFrmae.clear();
		}

		return flashDataList;
	}

	/**
	 * Runs the same four-stage chain as readFlashData, with three differences. The index request
	 * uses sub-command 0x05. Every request passes 5 as the third sendReceiveFrame argument, and
	 * recv is cleared before each one. A 0xFF 0xFF index reply returns null rather than an empty
	 * list.
	 */
	@Override
	public List<FlashData> readFlashDataByID(long flashDataInfoID, int flashDataInfoMold, int flashDataInfoNum)
			throws IOException, CommTimeOut {
		ArrayList<FlashData> dataList = new ArrayList<FlashData>();
		DataArray send = new DataArray();
		Frame recv = new Frame();
		long infoID = flashDataInfoID & 0xFFFFFFFFFFFFFFFFL;
		Frame indexFrmae = new Frame();
		Frame routeFrmae = new Frame();
		Frame recordFrmae = new Frame();
		DataArray rarray;

		/** 请求一，按ID请求索引 */
		if (flashDataInfoMold != 0 && flashDataInfoMold != 1) {
			return null;
		}
		if (flashDataInfoNum <= 0) {
			return null;
		}
		send.add((short) 0x62);
		send.add((short) 0x02);
		send.add((short) 0x05);
		send.add((short) ((infoID >> 24) & 0xFF));
		send.add((short) ((infoID >> 16) & 0xFF));
		send.add((short) ((infoID >> 8) & 0xFF));
		send.add((short) ((infoID) & 0xFF));
		send.add((short) flashDataInfoMold);
		send.add((short) flashDataInfoNum);

		if (commbox.sendReceiveFrame(new Frame(send), recv, 5)) {
			if (recv.count() == 1 && recv.get(0) != null && recv.get(0).length() == 2 && recv.get(0).get(0) == 0xFF
					&& recv.get(0).get(1) == 0xFF) {
				return null;
			} else {
				rarray = recv.get(0);
				int indexNumber = rarray.length() / 8;
				for (int i = 0; i < indexNumber; i++) {
					indexFrmae.add(new DataArray(rarray, 8 * i, 8));
				}
			}
		} else {
			return null;
		}

		/** 请求二，按指定ID请求路线信息 */
		for (int sendRouteID = 0; sendRouteID < indexFrmae.count(); sendRouteID += 10) {
			short sendIDSID;
			if ((indexFrmae.count() - (sendRouteID)) < 10) {
				sendIDSID = (short) (indexFrmae.count() - (sendRouteID));
			} else {
				sendIDSID = 10;
			}

			send.clear();
			recv.clear();
			send.add((short) 0x62);
			send.add((short) 0x02);
			send.add((short) 0x02);
			send.add(sendIDSID);

			for (int i = 0; i < sendIDSID; i++) {
				int id = sendRouteID + i;
				if (indexFrmae.get(id).length() != 8) {
					return null;
				}
				for (int l = 0; l < 8; l++) {
					send.add(indexFrmae.get(id, l));
				}
			}

			// A successful send with no reply array is also treated as failure in this variant.
			if (!commbox.sendReceiveFrame(new Frame(send), recv, 5) || recv.count() == 0) {
				return null;
			}

			if (recv.count() > 0) {
				rarray = recv.get(0);
			}
			if (rarray.length() % 32 != 0) {
				return null;
			}
			int num = rarray.length() / 32;
			if (num != sendIDSID) {
				return null;
			}
			for (int k = 0; k < num; k++) {
				routeFrmae.add(new DataArray(rarray, 32 * k, 32));
			}
		}

		if (routeFrmae.count() != indexFrmae.count()) {
			return null;
		}

		// 得到路线信息
		getRouteData(dataList, routeFrmae);

		/** 请求三，获取行记录相关信息 */
		for (int routeNumber = 0; routeNumber < routeFrmae.count(); routeNumber++) {
			if (routeFrmae.get(routeNumber).length() != 32) {
				return null;
			}

			send.clear();
			recv.clear();
			send.add((short) 0x62);
			send.add((short) 0x02);
			send.add((short) 0x03);
			for (int j = 0; j < 4; j++) {
				send.add(routeFrmae.get(routeNumber, j));
			}

			for (int j = 0; j < 4; j++) {
				send.add(routeFrmae.get(routeNumber, j + 24));
			}
			if (commbox.sendReceiveFrame(new Frame(send), recv, 5)) {
				if (recv.count() != 1 || recv.get(0).length() != 2) {
					return null;
				}
			} else {
				return null;
			}

			int recordLineNum = recv.get(0, 0) * 256 + recv.get(0, 1);
			long startLineID = (routeFrmae.get(routeNumber, 24) << 24) + (routeFrmae.get(routeNumber, 25) << 16)
					+ (routeFrmae.get(routeNumber, 26) << 8) + (routeFrmae.get(routeNumber, 27) << 0);

			/** 请求四，获取行记录相关详细数据 */
			for (int sendRecordNum = 0; sendRecordNum < (recordLineNum); sendRecordNum += 10) {

				short sendRecordNumber;
				if ((recordLineNum - sendRecordNum) < 10) {
					sendRecordNumber = (short) (recordLineNum - sendRecordNum);
				} else {
					sendRecordNumber = 10;
				}

				send.clear();
				recv.clear();
				send.add((short) 0x62);
				send.add((short) 0x02);
				send.add((short) 0x04);
				send.add(sendRecordNumber);

				for (int k = 0; k < 4; k++) {
					send.add(routeFrmae.get(routeNumber, k));
				}

				send.add((short) ((startLineID >> 24) & 0xFF));
				send.add((short) ((startLineID >> 16) & 0xFF));
				send.add((short) ((startLineID >> 8) & 0xFF));
				send.add((short) ((startLineID >> 0) & 0xFF));

				if (!commbox.sendReceiveFrame(new Frame(send), recv, 5)) {
					return null;
				}

				if (recv.count() > 0) {
					rarray = recv.get(0);
				}
				if (rarray.length() % 32 != 0) {
					return null;
				}
				int num = rarray.length() / 32;
				if (num != sendRecordNumber) {
					return null;
				}
				for (int k = 0; k < num; k++) {
					recordFrmae.add(new DataArray(rarray, 32 * k, 32));
				}

				startLineID += sendRecordNumber * 32;
			}

			if (recordLineNum != recordFrmae.count()) {
				return null;
			}

			// 得到行记录信息
			getRecordData(dataList, recordFrmae, routeNumber);

			recordFrmae.clear();
		}

		return dataList;
	}

	/** 判断是否需要下载ExcelBin */
	public boolean isNeedDownloadExcelBin(int excelbinCrc) throws IOException {
		// Four 0xFF bytes, read as no stored data, mean a download is needed. Bytes equal to the
		// big-endian bytes of excelbinCrc mean it is not: CRC 0x12345678 matches 12 34 56 78. Any
		// other four bytes mean it is needed. A failed send or a wrong reply length returns false.
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x60);
		send.add((short) 0x10);
		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			if (recv.count() <= 0) {
				return false;
			}
			DataArray rarray = recv.get(0);
			if (rarray != null && rarray.length() == 4) {
				if (rarray.get(0) == 256 - 1 && rarray.get(1) == 256 - 1 && rarray.get(2) == 256 - 1
						&& rarray.get(3) == 256 - 1) {
					return true;
				} else if (rarray.get(0) == ((excelbinCrc >> 24) & 0xFF)
						&& rarray.get(1) == ((excelbinCrc >> 16) & 0xFF) && rarray.get(2) == ((excelbinCrc >> 8) & 0xFF)
						&& rarray.get(3) == ((excelbinCrc >> 0) & 0xFF)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The requested length goes as two big-endian bytes, so only its low 16 bits are sent; a null
	 * or empty reply array gives null.
	 */
	public DataArray readRecord(int length) throws IOException {
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x6A);
		send.add((short) 0xC0);
		send.add((short) ((length >> 8) & 0xFF));
		send.add((short) (length & 0xFF));

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			DataArray rarray = recv.get(0);
			if (rarray == null) {
				return null;
			}

			if (rarray.length() <= 0) {
				return null;
			}

			return rarray;
		}

		return null;
	}

	/**
	 * Mode 0 is entered through updateMode; enterDiaMode uses mode 1.
	 */
	@Override
	public boolean enterOBDMode() throws CommTimeOut {
		return updateMode(0);
	}

	@Override
	public boolean enterDiaMode() throws CommTimeOut {
		return updateMode(1);
	}

	/**
	 * True only when the first reply byte echoes the requested mode; a failed send, no reply array
	 * or an empty one gives false.
	 */
	private boolean updateMode(int mode) throws CommTimeOut {
		Frame rcvFrame = new Frame();
		DataArray sndArray = new DataArray();
		sndArray.add((short) 0x62);
		sndArray.add((short) 0x50);
		sndArray.add((short) mode);
		if (commbox.sendReceiveFrame(new Frame(sndArray), rcvFrame))
			if (rcvFrame.count() > 0) {
				DataArray flowArray = rcvFrame.get(0);
				if (flowArray.length() > 0)
					if (flowArray.get(0) == mode)
						return true;
			}
		return false;
	}

	/**
	 * True only when the first reply byte is 1; a null or empty reply array, or a failed send,
	 * gives false.
	 */
	public boolean clearRecord() throws IOException {
		Frame recv = new Frame();
		DataArray send = new DataArray();
		send.add((short) 0x6A);
		send.add((short) 0xC1);

		if (commbox.sendReceiveFrame(new Frame(send), recv)) {
			DataArray rarray = recv.get(0);
			if (rarray == null) {
				return false;
			}

			if (rarray.length() <= 0) {
				return false;
			}

			if (rarray.get(0) == 1) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Sends each DataArray of the frame as its own single-array frame, in order, all writing into
	 * the same rcvFrame. It stops at the first failed send, so later arrays are not sent.
	 */
	@Override
	public boolean sendReceiveFrame(Frame frame, Frame rcvFrame) throws CommTimeOut {
		for (int i = 0; i < frame.count(); i++) {
			if (!commbox.sendReceiveFrame(new Frame(frame.get(i)), rcvFrame)) {
				return false;
			}
		}

		return true;
	}
}
