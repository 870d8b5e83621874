/*
 * Holds the box connection status, a protocol type code and the matching Protocol object.
 * setProtocol(int) translates a type code into a CurrentData.enterMode value and a protocol
 * instance registered through Commbox.initCurrentProtocol. It then reads the instance back from
 * Commbox, which keeps this object and the shared global protocol in step.
 */
package com.bridavan.chemi.function;

import com.bridavan.comm.Commbox;
import com.bridavan.protocol.CANSTD;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.ISO;
import com.bridavan.protocol.KWP;
import com.bridavan.protocol.PWM;
import com.bridavan.protocol.Protocol;
import com.bridavan.protocol.VPW;

/**盒子的连接状态和协议类型**/
public class StatusAndProtocol {

	/**盒子的连接状态**/
	private int connectStatus;

	/**协议**/
	private Protocol protocol;

	/**
	 * 协议类型
	 */
	private int protocolType;

	/**
	 * Type codes accepted by setProtocol(int). Each one selects its own enterMode value and
	 * Protocol subclass.
	 */
	public final static int PROTOCOL_CAN_TYPE = 7;
	public final static int PROTOCOL_ISO_TYPE = 2;
	public final static int PROTOCOL_KWP_ADDR_TYPE = 1;
	public final static int PROTOCOL_KWP_QUICK_TYPE = 25;
	public final static int PROTOCOL_VPW_TYPE = 3;
	public final static int PROTOCOL_PWM_TYPE = 4;

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	/**
	 * 根据协议类型设置 CurrentData.enterMode 并初始化当前协议
	 */
	public void setProtocol(int connectProtocol) {
		// An unknown code falls to default, so neither enterMode nor the registered protocol
		// changes. The code is still stored as protocolType, and whatever protocol Commbox already
		// holds is copied into the field.
		switch (connectProtocol) {
		case PROTOCOL_CAN_TYPE:
			CurrentData.enterMode = 1;
			Commbox.initCurrentProtocol(new CANSTD(0x1040312));
			break;
		case PROTOCOL_ISO_TYPE:
			CurrentData.enterMode = 7;
			Commbox.initCurrentProtocol(new ISO());
			break;
		case PROTOCOL_KWP_ADDR_TYPE:
			CurrentData.enterMode = 8;
			// The two KWP codes differ only in the constructor argument and the enterMode value.
			Commbox.initCurrentProtocol(new KWP(1536)); // 0x600 hex
														// 1536 dec
			break;
		case PROTOCOL_KWP_QUICK_TYPE:
			CurrentData.enterMode = 9;
			Commbox.initCurrentProtocol(new KWP(1792)); // 0x700 hex
														// 1792 dec
			break;
		case PROTOCOL_VPW_TYPE:
			CurrentData.enterMode = 5;
			Commbox.initCurrentProtocol(new VPW());
			break;
		case PROTOCOL_PWM_TYPE:
			CurrentData.enterMode = 6;
			Commbox.initCurrentProtocol(new PWM());
			break;
		default:
			break;
		}
		// The field is read back from the global rather than from the new instance, so both always
		// refer to the same object after this call.
		this.protocol = Commbox.getCurrentProtocol();
		this.protocolType = connectProtocol;
	}

	/**
	 * Only the field changes. Commbox, enterMode and protocolType are left alone, so this object
	 * can disagree with the global protocol state.
	 */
	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int type) {
		this.protocolType = type;
	}
}
