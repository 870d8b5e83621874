/*
 * Turns outgoing request data into framed KWP packets and strips the framing from responses, wakes
 * the bus and lists the ECUs that answer, and passes standard diagnostic reads to helper classes.
 * pack and unpack choose their layout from bits of the parameter field, and pack takes its two
 * address bytes from static fields that every instance shares. Both entry routines set those
 * addresses to 0x33 and 0xF1 before any traffic, so anything packed afterwards carries them.
 * KWP_TYPE, fixed when the object is built, decides which entry routine enterSystem runs and what
 * getProtocolType reports.
 */
package com.bridavan.protocol;

import com.eldatro.config.OBDConfig;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.vw.DiagnosticTroubleCode_vw;
import com.bridavan.diagnostic.japan.daihatsu.DiagnosticTroubleCode_Daihatsu;
import com.bridavan.diagnostic.std.ComponetTest_STD;
import com.bridavan.diagnostic.std.DiagnosticTroubleCode_STD;
import com.bridavan.diagnostic.std.FreezeFrame_STD;
import com.bridavan.diagnostic.std.Mode6Test_STD;
import com.bridavan.diagnostic.std.OxygenSensorTest_STD;
import com.bridavan.diagnostic.std.ReadinessTest_STD;
import com.bridavan.diagnostic.std.VehicleInfomation;
import com.bridavan.diagnostic.std.datatype.ComponetTestSysID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Mode6Item_DataType_STD;
import com.bridavan.diagnostic.std.datatype.Mode6Sys_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenCID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenItem_DataType_STD;
import com.bridavan.diagnostic.std.datatype.OxygenTID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessResult_DataType_STD;
import com.bridavan.diagnostic.std.datatype.ReadinessSupport_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoPID_DataType_STD;
import com.bridavan.diagnostic.std.datatype.VehicleInfoSysID_DataType_STD;
import com.bridavan.protocol.vw.VwKWP;
import com.ralmezo.ui.DebugInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * <p> Title: KWP </p>
 * <p>
 * Description: KWP (ISO-14230) 通信协议数据包的打包与解包。
 */
public class KWP extends Current {

    String name = null;
    /**
     * Bit mask read by pack and unpack: bit 0x0800 enables packing, bits 0x0700 pick the header
     * layout, and bits 0x1000 or 0x2000 pick how many leading bytes unpack removes.
     */
    int parameter = 0;

    /**
     * Selects the entry sequence and the protocol code; only 1536 and 1792 are acted on, and the
     * default of 0 makes enterSystem and getProtocolType both return 0.
     */
    private int KWP_TYPE = 0;

    /**
     * Static, so a new header set through any instance changes the bytes that every other instance
     * packs.
     */
    private static short sourceAddr = 0;
    private static short targetAddr = 0;

    public KWP(){

    }

    /**
     * Stores the type value that enterSystem and getProtocolType compare against 1536 and 1792.
     */
    public KWP(int iKWP_TYPE) {
        KWP_TYPE = iKWP_TYPE;
    }

    /**
     * This method, initWithPacketHead and setPacketHead all store the same pair into the shared
     * static address fields.
     */
    public void protocolWithPacketHead(short byteSourceAddr, short byteTargetAddr){
        initWithPacketHead(byteSourceAddr,byteTargetAddr);
    }

    public void initWithPacketHead(short byteSourceAddr, short byteTargetAddr){
        sourceAddr = byteSourceAddr;
        targetAddr = byteTargetAddr;
    }

    public void setPacketHead(short byteSourceAddr, short byteTargetAddr){
        sourceAddr = byteSourceAddr;
        targetAddr = byteTargetAddr;
    }

    /**
     * Uses the same two type values as enterSystem: 1536 gives 246, 1792 gives 247, and any other
     * type gives 0.
     */
    public short getProtocolType(){
        if (KWP_TYPE == 1536) {
            return 246;
        } else if (KWP_TYPE == 1792) {
            return 247;
        }
        return 0;
    }

    public void setParameter(int value) {
        parameter = value;
    }

    public int getParameter() {
        return parameter;
    }

    public void sourceAddr(short byteSource){
        sourceAddr = byteSource;
    }

    public short getSourceAddr(){
        return sourceAddr;
    }
    public void targetAddr(short byteTarget){
        targetAddr = byteTarget;
    }

    public short getTargetAddr(){
        return targetAddr;
    }

    /*
     * 捆包通信数据包
     * @param array: 未捆包的数据对象
     * @return frame: 捆包后的通信数据包
     */
    public Frame pack(DataArray array) {
        DebugInfo.debugLog("sys", "pack.parmmeter=================" + this.parameter);
        short nIndex = 0;
        // The buffer has room for at most 20000 entries, so header, data and checksum together
        // must fit in it. When bit 0x0800 of parameter is clear, nothing is written and the
        // returned frame stays empty.
        short[] bf = new short[20000];
        Frame frame = new Frame();
        // 加入通信命令数据包头地址
        if ((this.parameter & 0x0800) != 0) {
            // Layout 0x0200 is format byte 0x80, the two addresses, a separate length byte, the
            // data, then a checksum. For data 01 00 with addresses 0x33 and 0xF1, the sum is
            // 128+51+241+2+1+0 = 423 and 423 & 0xFF gives 0xA7.
            if ((this.parameter&0x0700) == 0x0200) {
                bf[nIndex++] = 0x80; // HEADER:Format
                bf[nIndex++] = sourceAddr; // Target Adress
                bf[nIndex++] = targetAddr; // Source Adress
                bf[nIndex++] = (short)array.length();// Length
                for (short nIndex2 = 0; nIndex2 < array.length(); nIndex2++) { // 加入数据USERDATA
                    bf[nIndex + nIndex2] = array.get(nIndex2);
                }
                nIndex += array.length();
                short nCheck = 0;
                // The checksum adds every byte already written, header included. If the short sum
                // wraps past 16 bits, its low byte is unchanged, because 65536 is a multiple of
                // 256.
                for (short nIndex2 = 0; nIndex2 < nIndex; nIndex2++) {
                    nCheck += bf[nIndex2];
                } // 加入校验位(CHKSUM)
                bf[nIndex++] = (short)(nCheck & 0x00ff);
            } else if ((this.parameter&0x0700) == 0x0500) {
                nIndex = 1;
                // Here the length goes into the format byte itself, because + binds tighter than
                // &, so two data bytes give (0xC0+2)&0xFF = 0xC2. nIndex starts at 1 so that slot
                // 0 holds this byte.
                bf[0] = (short)(0xc0 + array.length() & 0x00ff); // HEADER:Format
                bf[nIndex++] = sourceAddr; // Target Adress
                bf[nIndex++] = targetAddr; // Source Adress
                for (short nIndex2 = 0; nIndex2 < array.length(); nIndex2++) { // 加入数据USERDATA
                    bf[nIndex + nIndex2] = array.get(nIndex2);
                }
                nIndex += array.length();
                short nCheck = 0;
                for (short nIndex2 = 0; nIndex2 < nIndex; nIndex2++) {
                    nCheck += bf[nIndex2];
                } // 加入校验位(CHKSUM)
                bf[nIndex++] = (short)(nCheck & 0x00ff);
            } else if ((this.parameter&0x0700) == 0x0400) {
                // Layout 0x0400 is a zero byte, the length, then the data, with no address bytes.
                nIndex = 1;
                bf[0] = 0; // HEADER:Format
                bf[nIndex++] = (short)array.length();// Length
                for (short nIndex2 = 0; nIndex2 < array.length(); nIndex2++) { // 加入数据USERDATA
                    bf[nIndex + nIndex2] = array.get(nIndex2);
                }
                nIndex += array.length();
                // 加入校验位(CHKSUM)
                short nCheck = 0;
                for (short nIndex2 = 0; nIndex2 < nIndex; nIndex2++) {
                    nCheck += bf[nIndex2];
                }
                // These layouts take the sum modulo 255 rather than its low byte. A sum of 300
                // gives 45 here, where masking would give 44.
                bf[nIndex++] = (short)(nCheck % 255);
            } else if ((this.parameter&0x0700) == 0x0300) {
                // Layout 0x0300 has only a length byte ahead of the data, with no format or
                // address bytes.
                bf[nIndex++] = (short)array.length();// Length
                for (short nIndex2 = 0; nIndex2 < array.length(); nIndex2++) { // 加入数据USERDATA
                    bf[nIndex + nIndex2] = array.get(nIndex2);
                }
                nIndex += array.length();
                // 加入校验位(CHKSUM)
                short nCheck = 0;
                for (short nIndex2 = 0; nIndex2 < nIndex; nIndex2++) {
                    nCheck += bf[nIndex2];
                }
                bf[nIndex++] = (short)(nCheck % 255);
            } else {
                // This is the layout for every other value of bits 0x0700: the format byte 0x80
                // plus the data length, then both addresses. Two data bytes give 0x82.
                bf[nIndex++] = (short)((0x80 + array.length()) & 0x00ff); // HEADER:Format
                bf[nIndex++] = sourceAddr; // Target Adress
                bf[nIndex++] = targetAddr; // Source Adress
                for (short nIndex2 = 0; nIndex2 < array.length(); nIndex2++) { // 加入数据USERDATA
                    bf[nIndex + nIndex2] = array.get(nIndex2);
                }
                nIndex += array.length();
                short nCheck = 0;
                for (short nIndex2 = 0; nIndex2 < nIndex; nIndex2++) {
                    nCheck += bf[nIndex2];
                } // 加入校验位(CHKSUM)
                bf[nIndex++] = (short)(nCheck & 0x00ff);
            }

            // Only the first nIndex entries of the buffer become the single packet in the returned
            // frame.
            frame.add(new DataArray(bf, nIndex));
        }

        return frame;
    }

    /*
     * 解包通信数据包
     * @param frame: 通信数据包，解包结果写回其中
     */
    public void unpack(Frame frame) {
        // Each array in the frame keeps its bytes from index-1 up to the one before its last, so
        // the last byte, the checksum, is always dropped. Bit 0x1000 is checked first, so it wins
        // if both bits are set.
        if ((this.parameter & 0x1000) != 0) {
            short[] bf = new short[20000];
            Frame frame_tmp = new Frame();
            for (int i = 0; i < frame.count(); i++) {
                // The buffer is zeroed on every pass, so an empty array reads 0 at bf[0] rather
                // than the previous array's first byte.
                for (int i_tmp = 0; i_tmp < bf.length; i_tmp++) {
                    bf[i_tmp] = 0;// DataArray中对应的元素清0
                }// 填充缓存数据
                DataArray in_dataArray = new DataArray();
                DataArray out_dataArray = new DataArray();
                in_dataArray = frame.get(i);
                for (int i_tmp = 0; i_tmp < in_dataArray.length(); i_tmp++) {
                    bf[i_tmp] = in_dataArray.get(i_tmp);
                }
                int index = 0;
                int num = 0;
                // Format 0x80 means a separate length byte follows the addresses, so four header
                // bytes are removed. For 80 F1 33 03 41 00 BE, the kept bytes are 03 41 00 less
                // the first, which leaves 41 00.
                if (bf[0] == 0x80) {
                    index = 5;
                    num = in_dataArray.length() - index;
                } else if ((bf[0] > (0x80 + 0x00)) && (bf[0] < (0xc0 + 0x00))) {
                    index = 4;
                    num = in_dataArray.length() - index;
                } else if (bf[0] == 0) {
                    index = 4 + 1;
                    num = in_dataArray.length() - index;
                } else {
                    index = 4;
                    num = in_dataArray.length() - index;
                }
                // An array no longer than index has nothing between header and checksum, so it is
                // passed on unchanged rather than emptied. This includes a zero-length array.
                if (in_dataArray.length() > index) {
                    for (int j = (index - 1); j < ((index - 1) + num); j++) {
                        out_dataArray.add(in_dataArray.get(j));
                    }
                    frame_tmp.add(out_dataArray);
                } else {
                    frame_tmp.add(in_dataArray);
                }
            }
            // The frame is cleared only after the loop has read all of it, and then refilled, so
            // the caller's own frame object holds the result.
            frame.clear();
            for (int num = 0; num < frame_tmp.count(); num++)
                frame.add(frame_tmp.get(num));
        } else if ((this.parameter & 0x2000) != 0) {
            // This branch uses the same rules as the 0x1000 branch, but each index is one smaller,
            // so one fewer leading byte is removed: three after 0x80 or a zero format, two
            // otherwise.
            short[] bf = new short[20000];
            Frame frame_tmp = new Frame();
            for (int i = 0; i < frame.count(); i++) {
                for (int i_tmp = 0; i_tmp < bf.length; i_tmp++) {
                    bf[i_tmp] = 0;
                }
                DataArray in_dataArray = new DataArray();
                DataArray out_dataArray = new DataArray();
                in_dataArray = frame.get(i);
                for (int i_tmp = 0; i_tmp < in_dataArray.length(); i_tmp++) {
                    bf[i_tmp] = in_dataArray.get(i_tmp);
                }
                int index = 0;
                int num = 0;
                if (bf[0] == 0x80) {
                    index = 4;
                    num = in_dataArray.length() - index;
                } else if ((bf[0] > (0x80 + 0x00)) && (bf[0] < (0xc0 + 0x00))) {
                    index = 3;
                    num = in_dataArray.length() - index;
                } else if (bf[0] == 0) {
                    index = 3 + 1;
                    num = in_dataArray.length() - index;
                } else {
                    index = 3;
                    num = in_dataArray.length() - index;
                }
                if (in_dataArray.length() > index) {
                    for (int j = (index - 1); j < ((index - 1) + num); j++) {
                        out_dataArray.add(in_dataArray.get(j));
                    }
                    frame_tmp.add(out_dataArray);
                } else {
                    frame_tmp.add(in_dataArray);
                }
            }
            frame.clear();
            for (int num = 0; num < frame_tmp.count(); num++)
                frame.add(frame_tmp.get(num));
        }
    }

    /*
     * 进入诊断系统
     */
    public int enterSystem()
            throws InterruptedException, CommTimeOut {
        // Any other type returns 0 without touching the communication box.
        if (KWP_TYPE == 1536) {
            return enterSystemKWP_ADDR();
        } else if (KWP_TYPE == 1792) {
            return enterSystemKWP_PULSE();
        }
        return 0;
    }

    /**
     * Returns -1 when a setup call fails or a send reports -1, 0 when no ECU gives a positive
     * answer, and otherwise whatever the ECU query returned.
     */
    private int enterSystemKWP_ADDR()
            throws InterruptedException, CommTimeOut {

        Frame frame = new Frame();
        EnterSystem enterSys = new EnterSystem();
        int result = -1;

        // The slow address-code wake-up runs only when EnterSystem reports no address code.
        // Otherwise the routine goes straight to the KWP settings below.
        if (!enterSys.getIsAddressCode()) {
            ISO iso=new ISO();
            iso.protocolWithPacketHead((short)0x68,(short)0x6a,(short)0xf1);

            // \ 设置通信协议相关参数

            // 设置定义通信口号
            if (!CommboxControl.setProtocol((short) 2,true)) {
                return -1;
            }
            // 设置定义通信口号、RTS线电平释放方式、ECU模块地址
            if (!CommboxControl.setCommPort(0x09, 0x02, 0xc509)) {return -1;}
            // 设置过滤方式8位
            if (!CommboxControl.setTimeoutFilter()) {
                return -1;
            }
            // 如有必要设置通信参数，P1，P2，P3，P4
            if (!CommboxControl.setCommTime((short) 0x05, (short) 0x37,
                    (short) 0x03E8, (short) 0x50)) {
                return -1;
            }
            // 设置超时时间
            Commbox.setTimeOut(6);
            //车辆初始化延时（尤其pcm）
            Thread.sleep(5000);
            // 设置唤醒命令
            int i = 0;
            // Makes up to three wake-up attempts: -1 ends entry at once, a positive result stops
            // retrying, and 0 tries again.
            for (; i < 3; i++) {
                result= CommboxControl.addressCodeEnter((short)51,(short)25,0x60010202,(short)0x05,frame);
                if (result == -1) {
                    return result;
                } else if (result == 0) {
                    // On this hardware type a 0 result ends the retry loop early with i below 3,
                    // so the check that follows lets entry go on to the KWP setup.
                    if(OBDConfig.hwType == OBDConfig.IOBD2_MI)
                        break;
                    continue;
                } else {
                    break;
                }
            }
            // Entry fails with 0 only when all three attempts returned 0.
            if (i == 3 && result == 0) {
                return result;
            }
        }

        // From here on, pack writes 0x33 and then 0xF1 as its address bytes.
        protocolWithPacketHead((short)0x33, (short)0xf1);

        // 设置定义通信口号
        short Protocol = 1;// mutil - module
        if (!CommboxControl.setProtocol(Protocol, false))
            return -1;
        // 如有必要设置通信参数，P1，P2，P3，P4
        if (!CommboxControl.setCommTime((short) 0x05, (short) 0x37,(short)0x0BB8, (short)0x00C8))
            return -1;

        // 唤醒结束
        result = Commbox.sendReceive(0x2dff, new DataArray("0x01,0x00"), frame);// 取得发送设备的ID
        if (result == -1) {
            return result;
        } else if (result == 1) {
            // 将可通信的模块ID加入到总线上模块列表中
            for (int j = 0; j < frame.count(); j++) {
                DataArray temp = new DataArray();
                temp = frame.get(j);
                // A reply counts only if its second byte is 0x41, the positive response to service
                // 0x01. Its first byte is then recorded as an ECU id.
                if ((temp.length() >= 2) && (temp.get(1) == (0x01 + 0x40))) {
                    CurrentData.addECUlist(temp.get(0));
                }
            }
            // The test is on the count CurrentData keeps after the additions above. Zero means no
            // usable module, so entry reports 0 and no keep-alive is set up.
            if (CurrentData.getECUcount() == 0)
                return 0;
            // 定时发送请求数据帧以保持通信联接状态
            if (!CommboxControl.keepCommLink(0x0d00, 0x0258, new DataArray("0x01,0x00")))
                return -1;
            // 提示正在通信
            if (!CommboxControl.controlCommLink((short) 0xff))
                return -1;
        }

        return result;
    }

    private int enterSystemKWP_PULSE() throws InterruptedException, CommTimeOut {
		Frame frame = new Frame();
		// Starts at 0, so a failed setup call below returns 0 rather than the -1 the address-code
		// routine returns.
		int result = 0;
		protocolWithPacketHead((short)0x33,(short)0xf1);
		// \ 设置通信协议相关参数
		// 设置定义通信口号
		if (!CommboxControl.setProtocol((short) 1,true))
			return result;
		// 设置定义通信口号、RTS线电平释放方式、ECU模块地址
		if (!CommboxControl.setCommPort(0x09, 0x02, 0xc509))
			return result;
		// 如有必要，设置波特率、停止位和校验算法
		if (!CommboxControl.setBaudRate(10400, (short) 0x00, (short) 0x08))
			return result;
		// 过滤方式设置为8位
		if (!CommboxControl.setTimeoutFilter())
			return result;
		// Tries the wake pulse twice. A result of 1 returns at once after the ECU scan, -1 returns
		// at once, and any other result starts the next attempt.
		for (int i = 0; i < 2; i++)// 元指令要按顺序输入，不能顺序不对
		{
			// 如有必要设置通信参数，P1，P2，P3，P4
			if (!CommboxControl.setCommTime((short) 0x05, (short) 0x00,(short) 0x0BB8, (short) 0x00C8))
				return result;
			// 设置超时时间
			Commbox.setTimeOut(4);
			// Waits three seconds before each pulse.
			Thread.sleep(3000);

			// 发送唤醒脉冲
			CommboxControl.beginBatch();
			// Drives the line low and then high, each level held for delay 0x19, inside one batch.
			// The 0x81 request that follows is sent as part of that same batch.
			if (!CommboxControl.setCommLevel((short) 0x00))
				return result;
			if (!CommboxControl.setCommDelay((short) 0x19))
				return result;
			if (!CommboxControl.setCommLevel((short) 0xFF))
				return result;
			if (!CommboxControl.setCommDelay((short) 0x19))
				return result;
			Commbox.sendReceive(0x0dff, new DataArray("0x81"),
					frame);// 所有模块宣布进入诊断模式
			// The batch's combined outcome, not the send above, decides whether entry succeeded.
			result = CommboxControl.endBatch(frame);
			if (-1 == result)
				return result;
			else if (1 == result) {
				// 设置超时时间
				Commbox.setTimeOut(4);
				// 设置通信参数
				if (!CommboxControl.setCommTime((short) 0x05, (short) 0x37,(short) 0x0BB8, (short) 0x00C8))
					return -1;
				// 取得模块ID
				result = Commbox.sendReceive(0x2dff, new DataArray("0x01,0x00"), frame);// 取得发送设备的ID
				if (result == -1) {
					return result;
				} else if (result == 1) {
					// 将可通信的模块ID加入到总线上模块列表中
					for (int j = 0; j < frame.count(); j++) {
						DataArray temp = new DataArray();
						temp = frame.get(j);
						// Uses the same rule as address-code entry: second byte 0x41, and the
						// first byte is the ECU id.
						if ((temp.length() >= 2) && (temp.get(1) == (0x01 + 0x40))) {
							CurrentData.addECUlist(temp
									.get(0));
						}
					}
					if (CurrentData.getECUcount() == 0)
						return 0;
					// 定时发送请求数据帧以保持通信联接状态
					if (!CommboxControl.keepCommLink(0x0d00, 0x0258, new DataArray(
							"0x01,0x00")))
						return -1;
					// 提示正在通信
					if (!CommboxControl.controlCommLink((short) 0xff))
						return -1;
					return result;
				}
			}
		}
		// Reached after two attempts without a 1 or -1, and returns the last batch result.
		return result;
	}

    /**
     * Passes filter type 1 with the pattern 0xF1 followed by the functional address. For funcAddr
     * 0x33 the pattern is "0xF1,0x33".
     */
    public boolean setDiagFilter(Short funcAddr) throws InterruptedException,
            CommTimeOut {
        boolean ret = false;
        short wFilterType = 0x01;// KWP 消息头指示功能寻址
        String str = new String();
        str = String.format("0xF1,0x%X", funcAddr);
        ret = CommboxControl.setKeywordFilter(wFilterType, str);// 只接受外界寻址的信息
        return ret;
    }

    /**
     * Resets the keyword filter to 0xF1 alone and returns whether the box accepted it.
     */
    public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut {
        boolean ret = false;
        short wFilterType = 0x01;// KWP 消息头指示功能寻址
        ret = CommboxControl.setKeywordFilter(wFilterType, "0xF1");// 只接受外界寻址的信息
        if (ret == false)
            return false;
        return true;
    }

    /**
     * Sends 0x82 to all modules. Timeouts and interrupts are printed and swallowed, so the caller
     * gets no sign of failure.
     */
    public void quitSystem() {
        Frame frame = new Frame();
        try {
            Commbox.sendReceive(0x0dff, new DataArray("0x82"),frame);// 所有模块退出诊断模式
        } catch (CommTimeOut e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short funcAddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        VehicleInfomation meVehicleInfomation = new VehicleInfomation();
        // The second argument, 3, is fixed for every call made through this protocol.
        return meVehicleInfomation.vehicleInfomationSysID(funcAddr, (short) 3);
    }

    public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short sysAddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        VehicleInfomation meVehicleInfomation = new VehicleInfomation();
        return meVehicleInfomation.vehicleInfomationPID(sysAddr, false);
    }

    public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short funcAddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        FreezeFrame_STD meFreezeFrame = new FreezeFrame_STD();
        // Uses one FreezeFrame_STD instance: the system ids it finds are passed straight to its
        // subitem lookup.
        return meFreezeFrame.freezeFrameSubitem(meFreezeFrame
                .freezeFrameSysID(funcAddr));
    }

    public ArrayList<DTCList_DataType_STD> readDTC(short funcAddr) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
        // Routes by vehicle: pack type 32 is checked first, then the VW flag, and only if neither
        // holds does the standard DTC reader run.
        if(CurrentData.packType == 32){
            return DiagnosticTroubleCode_Daihatsu.readDtc_Daihatsu();
        }else if(VwKWP.isVwKwp){
            return DiagnosticTroubleCode_vw.readDtc_vw(funcAddr);
        }
        DiagnosticTroubleCode_STD meDiagnosticTroubleCode = new DiagnosticTroubleCode_STD();
        return meDiagnosticTroubleCode.readDTC(funcAddr);
    }

    public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short funcaddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        OxygenSensorTest_STD meOS = new OxygenSensorTest_STD();
        return meOS.readOxygenSensorSysID(funcaddr);
    }

    public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(
            short funcaddr) throws UnsupportedEncodingException,
            InterruptedException, CommTimeOut {
        OxygenSensorTest_STD meOS = new OxygenSensorTest_STD();
        return meOS.readOxygenSensorCID(funcaddr);
    }

    public OxygenItem_DataType_STD readOxygenSensorItem(
            OxygenTID_DataType_STD TID) throws UnsupportedEncodingException,
            InterruptedException, CommTimeOut {
        OxygenSensorTest_STD meOS = new OxygenSensorTest_STD();
        return meOS.readOxygenSensorItem(TID);
    }

    public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short funcaddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        Mode6Test_STD meMode6 = new Mode6Test_STD();
        return meMode6.mode6TestSysID(funcaddr);
    }

    public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short TID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        Mode6Test_STD meMode6 = new Mode6Test_STD();
        return meMode6.mode6TestTid(TID);
    }

    public ReadinessSupport_DataType_STD readinessIsSupport(short funcaddr)
            throws InterruptedException, CommTimeOut {
        ReadinessTest_STD mereadinessTest = new ReadinessTest_STD();
        return mereadinessTest.readinessIsSupport(funcaddr);
    }

    public ReadinessResult_DataType_STD readinessResult(short funcaddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        ReadinessTest_STD mereadinessTest = new ReadinessTest_STD();
        return mereadinessTest.readinessResult(funcaddr);
    }

    public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short funcaddr)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        ComponetTest_STD meComponentTest = new ComponetTest_STD();
        return meComponentTest.componetTestSysID(funcaddr);
    }

    public String componetTestPID(short componetTestPID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {
        ComponetTest_STD meComponentTest = new ComponetTest_STD();
        return meComponentTest.componetTestPID(componetTestPID);
    }
}
