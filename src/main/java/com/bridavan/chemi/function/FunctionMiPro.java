/*
 * Sends device commands over the inherited commbox and decodes the replies: reading a live data
 * stream (command 0x62/0x04), controlling an FM function under command 0x69, and command
 * 0x63/0x01. Every method builds a DataArray of command bytes, wraps it in a Frame, calls
 * commbox.sendReceiveFrame, and looks at the DataArray records of the reply frame. Multi-byte
 * values arrive big-endian. Frequencies travel as tenths in two bytes. The class keeps no state of
 * its own beyond what FunctionMi provides.
 */
package com.bridavan.chemi.function;

import com.bridavan.comm.BaseCommbox;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.ralmezo.ui.DebugInfo;

import java.io.IOException;

public class FunctionMiPro extends FunctionMi {
	private static final long serialVersionUID = 1L;

	public FunctionMiPro(BaseCommbox commbox) {
		super(commbox);
	}

	/**
	 * 读数据流
	 * 
	 * @param itemArray
	 *            数据流子项列表
	 * @return 读数据流结果, 数据异常时返回 null
	 * @throws IOException
	 */
	@Override
	public DataStream readDataStream(byte[] itemArray) throws IOException {
		// The stream is returned with untouched fields when sendReceiveFrame fails or the reply
		// holds no records. Null is returned only for an error marker or a malformed record.
		DataStream dataStream = new DataStream();

		// 发送数据
		Frame frame = new Frame();
		DataArray cmd = new DataArray();
		cmd.add((short) 0x62); // 命令号
		cmd.add((short) 0x04); // 子命令号
		// The request layout is 0x62, 0x04, the item count, then one entry per requested item id,
		// each widened from byte to short.
		cmd.add((short) itemArray.length);
		for (int index = 0; index < itemArray.length; index++) {
			cmd.add((short) itemArray[index]);
		}
		if (commbox.sendReceiveFrame(new Frame(cmd), frame)) {

			DebugInfo
					.infoLog("接收", "接收数据:" + String.valueOf(frame.count()));

			// 读取数据
			if (frame.count() > 0) {
				// 判断是否为 FF FF
				DataArray errorData = frame.get(0);
				// A first record of exactly FF FF marks an error reply, so nothing is decoded.
				if (errorData != null && errorData.length() == 2
						&& (errorData.get(0) == 0xFF && errorData.get(1) == 0xFF)) {
					return null;
				}

				// Each record starts with an item id. A record of length 1 means the item was not
				// read, so only its read flag is cleared. Each id otherwise has one fixed length.
				// Any other length returns null and discards the items already decoded. Ids with
				// no case are skipped silently.
				for (int index = 0; index < frame.count(); index++) {
					DataArray array = frame.get(index);
					if (array == null || array.length() == 0) {
						return null;
					}
					switch (array.get(0)) {
					case 0x00: // 发动机转速(rpm)
						if (array.length() == 1) {
							dataStream.setIsReadRpm(false);
						} else if (array.length() == 3) {
							// Two value bytes, high first. For example, 0x0B 0xB8 gives 11*256+184
							// = 3000 rpm.
							dataStream.setRpm((array.get(1) << 8)
									+ array.get(2));
							dataStream.setIsReadRpm(true);
						} else {
							return null;
						}
						break;

					case 0x01: // 车速(km/h)
						if (array.length() == 1) {
							dataStream.setIsReadSpeed(false);
						} else if (array.length() == 2) {
							dataStream.setSpeed(array.get(1));
							dataStream.setIsReadSpeed(true);
						} else {
							return null;
						}
						break;
					case 0x02: // 冷却液温度(℃)
						if (array.length() == 1) {
							dataStream.setIsReadWaterTemperature(false);
						} else if (array.length() == 2) {
							// The raw byte carries an offset of 40. For example, 0x5A (90) decodes
							// to 50 ℃, and 0 decodes to -40 ℃.
							dataStream.setWaterTemperature(array.get(1) - 40);
							dataStream.setIsReadWaterTemperature(true);
						} else {
							return null;
						}
						break;
					case 0x03: // 节气门开度(%)
						if (array.length() == 1) {
							dataStream.setIsReadThrottlePercentage(false);
						} else if (array.length() == 3) {
							// Two bytes in tenths. For example, 0x01 0xF4 = 500 gives 50.0 %.
							dataStream.setThrottlePercentage((float) ((0.1)
									* ((array.get(1) << 8) + array.get(2))));
							dataStream.setIsReadThrottlePercentage(true);
						} else {
							return null;
						}
						break;
					case 0x04: // 发动机负荷(%)
						if (array.length() == 1) {
							dataStream.setIsReadEngineLoad(false);
						} else if (array.length() == 3) {
							dataStream.setEngineLoad((float) ((0.1)
									* ((array.get(1) << 8) + array.get(2))));
							dataStream.setIsReadEngineLoad(true);
						} else {
							return null;
						}
						break;
					case 0x05: // 空气质量流速(g/s)
						if (array.length() == 1) {
							dataStream.setIsReadMassAirFlow(false);
						} else if (array.length() == 5) {
							// Four bytes in hundredths. For example, 00 00 04 D2 = 1234 gives
							// 12.34 g/s.
							dataStream.setMassAirFlow((float) ((0.01)
									* ((array.get(1) << 24)
											+ (array.get(2) << 16)
											+ (array.get(3) << 8) + array.get(4))));
							dataStream.setIsReadMassAirFlow(true);
						} else {
							return null;
						}
						break;
					case 0x06: // 进气温度(℃)
						if (array.length() == 1) {
							dataStream.setisReadintakeAirTemp(false);
						} else if (array.length() == 2) {
							dataStream.setIntakeAirTemp(array.get(1) - 40);
							dataStream.setisReadintakeAirTemp(true);
						} else {
							return null;
						}
						break;
					case 0x07: // 进气压力
						if (array.length() == 1) {
							dataStream.setIsReadAirPressure(false);
						} else if (array.length() == 2) {
							dataStream.setAirPressure(array.get(1));
							dataStream.setIsReadAirPressure(true);
						} else {
							return null;
						}
						break;
					case 0x08: // 电压(v)
						if (array.length() == 1) {
							dataStream.setIsReadVoltage(false);
						} else if (array.length() == 3) {
							// Two bytes in hundredths. For example, 0x04 0xEC = 1260 gives 12.60
							// V.
							dataStream.setVoltage((float) ((0.01)
									* ((array.get(1) << 8) + array.get(2))));
							dataStream.setIsReadVoltage(true);
						} else {
							return null;
						}
						break;
					case 0x09: // 故障码数量(个)
						if (array.length() == 1) {
							dataStream.setIsReadDtcCount(false);
						} else if (array.length() == 2) {
							dataStream.setDtcCount(array.get(1));
							dataStream.setIsReadDtcCount(true);
						} else {
							return null;
						}
						break;
					case 0x0a: // 累计运行时间
						if (array.length() == 1) {
							dataStream.setIsReadAllTime(false);
						} else if (array.length() == 5) {
							// Four bytes joined into one int, with no scaling applied.
							dataStream.setAllTime((array.get(1) << 24)
									+ (array.get(2) << 16) + (array.get(3) << 8)
									+ array.get(4));
							dataStream.setIsReadAllTime(true);
						} else {
							return null;
						}
						break;
					case 0x0b: // 阶段里程
						if (array.length() == 1) {
							dataStream.setIsReadPhasemileage(false);
						} else if (array.length() == 5) {
							// Integer division by 100 drops the remainder. For example, a raw
							// 123456 is stored as 1234.
							dataStream
									.setPhasemileage(((array.get(1) << 24)
											+ (array.get(2) << 16)
											+ (array.get(3) << 8) + array.get(4)) / 100L);
							dataStream.setIsReadPhasemileage(true);
						} else {
							return null;
						}
						break;
					case 0x0c: // 阶段燃油消耗
						if (array.length() == 1) {
							dataStream.setIsReadStageFuel(false);
						} else if (array.length() == 5) {
							// Integer division by 1000 drops the remainder. For example, a raw
							// 123456 is stored as 123.
							dataStream
									.setStageFuel(((array.get(1) << 24)
											+ (array.get(2) << 16)
											+ (array.get(3) << 8) + array.get(4)) / 1000L);
							dataStream.setIsReadStageFuel(true);
						} else {
							return null;
						}
						break;
					case 0x0d: // 静态燃油消耗
						if (array.length() == 1) {
							dataStream.setIsReadStaticFuel(false);
						} else if (array.length() == 5) {
							dataStream.setStaticFuel((float) ((0.01)
									* ((array.get(1) << 24)
											+ (array.get(2) << 16)
											+ (array.get(3) << 8) + array.get(4))));
							dataStream.setIsReadStaticFuel(true);
						} else {
							return null;
						}
						break;
					case 0x0e: // 动态燃油消耗
						if (array.length() == 1) {
							dataStream.setIsReadDynamicFuel(false);
						} else if (array.length() == 5) {
							dataStream.setDynamicFuel((float) ((0.01)
									* ((array.get(1) << 24)
											+ (array.get(2) << 16)
											+ (array.get(3) << 8) + array.get(4))));
							dataStream.setIsReadDynamicFuel(true);
						} else {
							return null;
						}
						break;
					case 0x0f: // 传感器状态及编号
						if (array.length() == 1) {
							dataStream.setIsReadIsSensor(false);
							dataStream.setIsReadSensorNum(false);
						} else if (array.length() == 4) {
							// Byte 3 holds the state. Bytes 1–2 form the sensor number, so 0x01
							// 0x02 gives 258. A length-1 record clears both flags.
							dataStream.setIsSensor(array.get(3));
							dataStream.setIsReadIsSensor(true);
							dataStream.setSensorNum((array.get(1) * 256)
									+ array.get(2));
							dataStream.setIsReadSensorNum(true);
						} else {
							return null;
						}
						break;
					case 0x10:
						if (array.length() == 1) {
							dataStream.setIsReadAcc(false);
						} else if (array.length() == 3) {
							// Same two-byte hundredths scaling as the voltage case. For example,
							// 0x01 0x2C = 300 gives 3.00.
							dataStream.setAcc((float) ((((array.get(1) * 256 + array
									.get(2))) * 0.01)));
							dataStream.setIsReadAcc(true);
						} else {
							return null;
						}
						break;
					case 0x11: // 发动机启动后运行时间
						if (array.length() == 1) {
							dataStream.setIsReadRunTime(false);
						} else if (array.length() == 3) {
							// Multiplying by 256 is the same as shifting left by 8. For example,
							// 0x00 0x3C gives 60.
							dataStream.setRunTime((array.get(1) * 256)
									+ array.get(2));
							dataStream.setIsReadRunTime(true);
						} else {
							return null;
						}
						break;
					case 0x12:
						if (array.length() == 1) {
							dataStream.setIsReadCO2Quality(false);
						} else if (array.length() == 5) {
							// Four raw bytes joined into one int, with no scaling applied.
							dataStream.setCO2Quality((array.get(1) << 24)
									+ (array.get(2) << 16) + (array.get(3) << 8)
									+ array.get(4));
							dataStream.setIsReadCO2Quality(true);
						} else {
							return null;
						}
						break;
					}
				}
			}
		}
		return dataStream;
	}

	/**
	 * The frequency is sent as tenths in two bytes. For example, 98.5 becomes 985 = 0x03D9, sent
	 * as 0x03 0xD9. The int cast truncates toward zero. The method returns true only when the
	 * first reply record is the single byte 0x01.
	 */
	public boolean setFMFrequency(float frequency) throws IOException {
		DataArray cmd = new DataArray();
		Frame frame = new Frame();

		cmd.add((short) 0x69);
		cmd.add((short) 0x01);

		int data = ((int) (frequency * 10));

		cmd.add((short) ((data >> 8) & 0xFF));
		cmd.add((short) (data & 0xFF));

		if (commbox.sendReceiveFrame(new Frame(cmd), frame)) {
			if (frame.count() > 0) {
				DataArray result = frame.get(0);
				if (result != null && result.length() == 1
						&& result.get(0) == 0x01) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean openFM() throws IOException, CommTimeOut {
		DataArray cmd = new DataArray();

		cmd.add((short) 0x69);
		cmd.add((short) 0x04);

		// No reply frame is passed, so only the boolean returned by sendReceiveFrame decides the
		// result.
		if (commbox.sendReceiveFrame(new Frame(cmd), null)) {
			return true;
		}

		return false;
	}

	public boolean closeFM() throws IOException, CommTimeOut {

		DataArray cmd = new DataArray();

		cmd.add((short) 0x69);
		cmd.add((short) 0x05);

		// Same pattern as openFM, with sub-command 0x05. Success depends only on sendReceiveFrame.
		if (commbox.sendReceiveFrame(new Frame(cmd), null)) {
			return true;
		}

		return false;
	}

	public float readFMBps() throws IOException, CommTimeOut {
		Frame frame = new Frame();
		DataArray cmd = new DataArray();
		cmd.add((short) 0x69);
		cmd.add((short) 0x02);

		// The reply must be exactly two bytes in tenths. For example, 0x03 0xD9 gives 98.5. A
		// failed send, an empty reply or any other length all yield 0.
		if (commbox.sendReceiveFrame(new Frame(cmd), frame)) {
			if (frame.count() > 0) {
				DataArray array = frame.get(0);
				if (array.length() == 2) {
					return ((array.get(0) << 8) + array.get(1)) / 10f;
				}
			}
		} else {
			return 0f;
		}

		return 0f;
	}

	public Object[] readFMStatusAndFrequ() throws CommTimeOut {
		Frame frame = new Frame();
		DataArray cmd = new DataArray();
		cmd.add((short) 0x69);
		cmd.add((short) 0x03);

		// On success the result holds two elements: a Boolean that is true when byte 0 is 0x01,
		// and a Float frequency taken from bytes 1–2 in tenths. Any failure or a length other than
		// 3 yields null.
		if (commbox.sendReceiveFrame(new Frame(cmd), frame)) {
			if (frame.count() > 0) {
				DataArray array = frame.get(0);
				if (array.length() == 3) {
					Object[] result = new Object[2];
					result[0] = array.get(0) == 0x01 ? true : false;
					result[1] = ((array.get(1) << 8) + array.get(2)) / 10f;
					return result;
				}
			}
		}
		return null;
	}

	// 启动蓝牙语音功能
	public boolean enableAudioBT() throws IOException {
		// Sends 0x63, 0x01, 0x01. It succeeds only on the same single-byte 0x01 acknowledgement
		// that setFMFrequency checks.
		DataArray cmd = new DataArray();
		Frame frame = new Frame();
		cmd.add((short) 0x63);
		cmd.add((short) 0x01);
		cmd.add((short) 0x01);

		if (commbox.sendReceiveFrame(new Frame(cmd), frame)) {
			if (frame.count() > 0) {
				DataArray result = frame.get(0);
				if (result != null && result.length() == 1
						&& result.get(0) == 0x01) {
					return true;
				}
			}
		}
		return false;
	}
}
