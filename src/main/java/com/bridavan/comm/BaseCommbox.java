/*
 * Base for a communication box: it holds the connector and declares the send/receive exchange that
 * subclasses implement. Its pack helper frames a payload as 0x55, a rolling frame id, the payload
 * length, the payload bytes and an XOR checksum.
 */
package com.bridavan.comm;

import com.bridavan.connect.type.Connector;

public abstract class BaseCommbox {
	protected static final int MAX_DATA_SIZE = 1024;
	protected Connector connector;
	public BaseCommbox(Connector connector) {
		this.connector = connector;
	}
	
	/**
	 * 发送接收帧
	 * @param SendData
	 * @param ReceviveData
	 */
	public abstract boolean sendReceiveFrame(Frame SendData, Frame ReceviveData) throws CommTimeOut;
	public abstract boolean sendReceiveFrame(Frame SendData, Frame ReceviveData, int waitTime) throws CommTimeOut;
	
	protected boolean isReceiveData = false;
	protected boolean isTimeout = false;
	protected DataArray receviveData;
	protected byte packId = 0;
	/**
	 * 组包
	 * @param frame
	 * @param packData
	 * @return 组包后的长度
	 */
	protected int pack(DataArray frame, byte []packData) {
		int index = 0;
		packData[index++] = 0x55;
		//frame id
		packData[index++] = packId++;
		//count
		packData[index++] = (byte)frame.length();
		for (int i = 0; i < frame.length(); i++) {
			packData[index++] = (byte)(frame.get(i) & 0xff);
		}
		// The checksum XORs every byte written so far, header included; e.g. id 0 and one payload
		// byte 0x10 give 0x55^0x00^0x01^0x10 = 0x44.
		byte a = 0;
		for (int i = 0; i < index; i++) {
			a ^= packData[i];
		}
		packData[index++] = a;
		if (packId >= 256)
			packId = 0;
		return index;
	}
	/**
	 * 解包
	 */
	protected DataArray unPack(DataArray packData) {
		return null;
	}
}
