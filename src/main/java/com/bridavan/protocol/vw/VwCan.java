/*
 * Drives a diagnostic session over CAN in one of two framings, chosen by the static
 * currentCanType: a short-frame mode (protocol 7) and a TP20CAN mode (protocol 9). enterSystem
 * sets up the comm box in short mode and runs a handshake whose reply supplies the transmit and
 * filter IDs. On a positive second reply it switches to TP20CAN and reads an engine identification
 * string into CurrentData.vwEngine. pack and unpack then wrap and unwrap request and response
 * bytes for whichever mode is active, each gated by a bit of parameter. readDTC hands off to
 * DiagnosticTroubleCode_vw.
 */
package com.bridavan.protocol.vw;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.vw.DiagnosticTroubleCode_vw;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.protocol.CANSTD;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VwCan extends CANSTD {

    /**
     * Transmit ID written into each packed frame header, most significant byte first.
     */
    private int canBusId;
    /**
     * Bit mask gating the codecs: pack does nothing unless bit 0x800 is set, and unpack does
     * nothing unless bit 0x1000 is set.
     */
    private int parameter;
    private short type;
    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    /**
     * Header layout selector for shortCanPack and shortCanUnpack: 7 selects a two-byte ID header,
     * and any other value selects a four-byte ID header with 0x80 added to the length byte.
     */
    private short canType;
    /**
     * Static, so it applies to every instance: when true, tp20CanPack leaves out the sequence
     * byte, the 0x00 byte and the second length byte.
     */
    public static boolean isLink = false;//默认关闭长链接
    public static final int SHORTCAN = 1;
    public static final int TP20CAN = 2;
    /**
     * Static mode shared by every instance and read by getProtocolType. It stays 0 until
     * enterSystem sets it; at 0, getProtocolType reports 9, pack returns an empty frame and unpack
     * leaves the frame as it is.
     */
    public static int currentCanType;

    @Override
    public short getProtocolType() {
        if(currentCanType == SHORTCAN){
            return 7;
        }else{
            return 9;
        }
    }

    /**
     * The argument is not read. canType becomes 7 in SHORTCAN mode and 9 in TP20CAN mode, and
     * keeps its old value in any other mode, so currentCanType has to be set before this call.
     */
    public void setCanType(short canType){
        if(currentCanType == SHORTCAN){
            this.canType =  7;
        }else if(currentCanType == TP20CAN){
            this.canType =  9;
        }
    }

    @Override
    public void setParameter(int parameter) {
        this.parameter = parameter;
    }

    @Override
    public int getCanBusId() {
        return canBusId;
    }

    @Override
    public void setCanBusId(int canBusId) {
        // Changing the ID in TP20CAN mode restarts the sequence counter, so the next frame to the
        // new ID carries 0x10.
        if(currentCanType == TP20CAN){
            count = 0;
        }
        this.canBusId = canBusId;
    }

    /**
     * Returns -1 when a setup call or exchange fails, and also when the 0x01,0x06 pair is missing
     * from the 0x31 reply. Returns 0 when the second handshake reply lacks 0xA1. In other cases it
     * returns the last sendReceive result, which is 1 after a completed engine-ID read.
     */
    @Override
    public int enterSystem() throws InterruptedException, CommTimeOut {
        Frame rFrame = new Frame();
        if(!CommboxControl.setProtocol((short) 7, true)){
            return -1;
        }
        currentCanType = SHORTCAN;
        setCanType((short) 7);
        if(!CommboxControl.setBaudRate(0x01040312, (short)0, (short)8))
            return -1;
        setCanBusId(0x200);
        if(!CommboxControl.setCommPort(3, 1, 0x8C00)){
            return -1;
        }
        if(!CommboxControl.setTimeoutFilter()){
            return -1;
        }
        // A failed filter set at this point does not end the method: it waits 300 ms and carries
        // on.
        if(!CommboxControl.setCanFilterId(0x201, 1)){
            Thread.sleep(300);
        }
        if(!CommboxControl.setCommTime(5, 0x37, 1000, 50)){
            return -1;
        }
        Commbox.setTimeOut(4);
        int rValue = Commbox.sendReceive(0x801, new DataArray("0x01,0xC0,0x00,0x10,0x00,0x03,0x01"), rFrame);
        if(rValue == -1){
            return -1;
        }
        if(rValue == 1)
        {
            DataArray recArray = rFrame.get(0);
            if((recArray.length() >= 10) && (recArray.get(9) == 1)){

                // Both IDs are little-endian. With reply bytes 5..8 equal to 0x40,0x03,0x00,0x07,
                // the filter ID is 0x340 and the transmit ID is 0x700.
                int iCanID = (recArray.get(7)) | (recArray.get(8) << 8);
                int iCanFilterID = (recArray.get(5)) | (recArray.get(6) << 8);
                setCanBusId(iCanID);
                if(!CommboxControl.setCanFilterId(iCanFilterID, 1)){
                    return -1;
                }
                rValue = Commbox.sendReceive(0x801, new DataArray("0xA0,0x0F,0x8A,0xFF,0x32,0xFF"), rFrame);
                if(rValue == -1){
                    return -1;
                }
                if(rValue == 1)
                {
                    DataArray recArray160 = rFrame.get(0);
                    // 0xA1 at index 3 of the second reply is the condition for switching to
                    // TP20CAN; any other reply of length 4 or more makes the method return 0.
                    if((recArray160.length() >= 4) && (recArray160.get(3) == 0xA1)){
                        CurrentData.packType = 8;
                        CurrentData.addECUlist((short) 1);
                        if(!CommboxControl.setProtocol((short) 9, true)){
                            return -1;
                        }
                        // currentCanType changes before setCanBusId so that the counter reset
                        // inside setCanBusId takes effect. The filter is then set again under the
                        // new protocol.
                        currentCanType = TP20CAN;
                        setCanBusId(iCanID);
                        if(!CommboxControl.setCanFilterId(iCanFilterID, 1)){
                            return -1;
                        }
                        // Registers 0xA3 as the keep-alive message, sent on 0x800 with 1000 as the
                        // period argument.
                        if(!CommboxControl.keepCommLink(0x800, 1000, new DataArray("0xA3"))){
                            return -1;
                        }
                        if(!CommboxControl.controlCommLink(0xFF)){
                            return -1;
                        }
                        if(!CommboxControl.setCommTime(5, 0x37, 2500, 50)){
                            return -1;
                        }
                        rValue = Commbox.sendReceive(0x18FF, new DataArray("0x31,0xB8,0x00,0x00"), rFrame);
                        if(rValue == -1){
                            return -1;
                        }
                        if(rValue == 1)
                        {
                            int k = 0;
                            // Scans the reply two bytes at a time from index 2 for the pair
                            // 0x01,0x06. If no pair matches, k ends at or past length-2, and the
                            // check below returns -1.
                            for(k = 2; k < rFrame.get(0).length() -2; k+=2){
                                if((rFrame.get(0).get(k) == 0x01) && (rFrame.get(0).get(k+1) == 0x06)){
                                    break;
                                }
                            }
                            if(k < rFrame.get(0).length() -2){
                                rValue = Commbox.sendReceive(0x18FF, new DataArray("0x1A,0x9B"), rFrame);
                                if(rValue == -1){
                                    return -1;
                                }
                                if(rValue == 1)
                                {
                                    StringBuffer engStaue = new StringBuffer();
                                    short tmp;
                                    // Builds the engine text from index 2. Bytes below 0x20 become
                                    // 0x20, every byte is masked to 7 bits, and the first 0x20
                                    // ends the text. For example, 0x41,0x42,0xA0 gives "AB",
                                    // because 0xA0 masks to 0x20.
                                    for(k = 2; k < rFrame.get(0).length(); k++){
                                        tmp = rFrame.get(0).get(k);
                                        if(tmp < 0x20)
                                            tmp = 0x20;
                                        tmp= (short) (tmp & 0x7f);
                                        if(tmp == 0x20){
                                            break;
                                        }
                                        engStaue.append(String.format("%c",new Object[]{tmp}).toUpperCase());
                                    }
                                    CurrentData.vwEngine = engStaue.toString();
                                    DebugInfo.debugLog("update", CurrentData.vwEngine);
                                    return rValue;
                                }
                                return rValue;
                            }
                            return -1;
                        }
                    }else{
                        rValue = 0;
                    }
                }
            }
        }
        return rValue;
    }

    @Override
    public Frame pack(DataArray che_RequestData) {
        Frame frame = new Frame();
        // Without bit 0x800 the returned frame is empty; the same empty frame comes back when
        // currentCanType is neither mode.
        if ((parameter & 0x800) == 0) {
            return frame;
        }
        if (currentCanType == SHORTCAN) {
            shortCanPack(che_RequestData, frame);
        }else if(currentCanType == TP20CAN){
            tp20CanPack(che_RequestData, frame);
        }
        return frame;
    }

    /**
     * Sequence counter for TP20CAN frames. It runs from 0 to 15 and is reset by setCanBusId while
     * in TP20CAN mode.
     */
    private int count = 0;
    private void tp20CanPack(DataArray che_RequestData, Frame frame) {
        frame.clear();
        short[] sBuffer = new short[1024];
        int idx = 0;
        // The default layout is [length+3, ID high, ID low, 0x10+count, 0x00, length, data...].
        // For data 0x1A,0x9B sent to ID 0x740 with count 0, that gives
        // 5,0x07,0x40,0x10,0x00,0x02,0x1A,0x9B.
        if(isLink == false){
            sBuffer[idx++] = (short)(che_RequestData.length() + 3);
            sBuffer[idx++] = (short)(canBusId >> 8);
            sBuffer[idx++] = (short) (canBusId & 0xff);
            sBuffer[idx++] = (short) (16 + count);
            // Count 15 produces the byte 0x1F, after which the counter wraps to 0.
            if(count == 0xf){
                count = 0;
            }else{
                count++;
            }
            sBuffer[idx++] = 0x00;
            sBuffer[idx++] = (short) che_RequestData.length();

            // Copies from index 0 of the request; memcpy stops at the end of the 1024-slot buffer.
            memcpy(sBuffer, idx, 0, che_RequestData, che_RequestData.length());
            idx =  idx + che_RequestData.length();
            frame.add(new DataArray(sBuffer, idx));
        }else{
//            Dest接收方地址
            sBuffer[idx++] = (short) che_RequestData.length();
            sBuffer[idx++] = (short)(canBusId >> 8);
            sBuffer[idx++] = (short) (canBusId & 0xff);
            memcpy(sBuffer, idx, 0, che_RequestData, che_RequestData.length());
            idx =  idx + che_RequestData.length();
            frame.add(new DataArray(sBuffer, idx));
        }

    }
    private void shortCanPack(DataArray che_RequestData, Frame frame) {
        frame.clear();
        short[] sBuffer = new short[1024];
        int idx = 0;
        // With canType 7 the layout is [length, ID high, ID low, data...]; ID 0x7E0 with data
        // 0x10,0x03 gives 2,0x07,0xE0,0x10,0x03. Any other canType gives [length+0x80, four
        // shifted ID values, data...].
        if(canType == 7){
            sBuffer[idx++] = (short) che_RequestData.length();
            sBuffer[idx++]  = (short) (canBusId >> 8);
            sBuffer[idx++]  = (short) (canBusId & 0xff);
            memcpy(sBuffer, idx, 0, che_RequestData, che_RequestData.length());
            idx =  idx + che_RequestData.length();
            frame.add(new DataArray(sBuffer, idx));
        }else{
            sBuffer[idx++] = (short)(che_RequestData.length() + 0x80);
            sBuffer[idx++] = (short)(canBusId >> 24);
            sBuffer[idx++] = (short)(canBusId >> 16);
            sBuffer[idx++] = (short)(canBusId >> 8);
            sBuffer[idx++] = (short) (canBusId & 0xff);
            memcpy(sBuffer, idx, 0, che_RequestData, che_RequestData.length());
            idx =  idx + che_RequestData.length();
            frame.add(new DataArray(sBuffer, idx));
        }
    }

    @Override
    public void unpack(Frame unpackFrame) {
        // Without bit 0x1000 the frame is left exactly as received.
        if ((parameter & 0x1000) == 0) {
            return;
        }
        if (currentCanType == SHORTCAN) {
            shortCanUnpack(unpackFrame);
        }else if(currentCanType == TP20CAN){
            tp20CanUnpack(unpackFrame);
        }

    }
    private void tp20CanUnpack(Frame unpackFrame) {
        short[] tmp = new short[1024];

        int idx = 0;
        int frameCount = unpackFrame.count();
        // Appends each received frame from its index 4 onward into tmp, so tmp[0] and tmp[1] hold
        // the first two payload bytes.
        for(int i = 0; i < frameCount; i++){

            DataArray data = unpackFrame.get(i);

            memcpy(tmp, idx, 4, data, data.length());
            idx = idx + data.length() - 4;

        }

        // The length is the low nibble of tmp[0] times 256 plus tmp[1], and the output keeps
        // tmp[2] through tmp[iLen-1]. With tmp[0]=0x10 and tmp[1]=0x05, iLen is 5 and the output
        // is the 3 values tmp[2..4].
        int iLen = (((tmp[0]) & 0xf)<<8) + tmp[1];
        if(tmp.length < iLen){
            tmp = new short[iLen];
        }

        DebugInfo.debugLog("info", "vw_can_len====" + iLen);
        DataArray output = new DataArray();
        for (int k = 2; k < iLen; k++) {
            output.add(tmp[k]);
        }
        unpackFrame.clear();
        unpackFrame.add(output);
    }

    private void shortCanUnpack(Frame unpackFrame) {
        DataArray output = new DataArray();
        short[] tmp = new short[1024];

        int idx = 0;
        int frameCount = unpackFrame.count();
        int iLen = 0;
        // Each frame is sorted by the high nibble of the byte after its header. A 1 starts a
        // message whose length is its low nibble plus the next byte; a 2 continues it; anything
        // else is a single frame whose length is that byte. The header is 3 bytes when canType is
        // 7 and 5 otherwise, which gives offsets 3/4/5 in one case and 5/6/7 in the other.
        for(int i = 0; i < frameCount; i++){

            DataArray data = unpackFrame.get(i);
            if(canType == 7){
                if((data.get(3)>>4) == 1){
                    // Example: data[3]=0x10 and data[4]=0x0A give a length of 10, and copying
                    // starts at data[5].
                    int limit = (data.get(3) & 0x0f) + data.get(4);
                    iLen  = limit;
                    //判断数据是否全接收完,未接收完之前无问题
                    if(idx + data.length() - 5 < limit){
                        memcpy(tmp, idx, 5, data, data.length());
                        idx = idx + data.length() - 5;
                    }else{
                        memcpy(tmp, idx, 5, data, limit);
                    }
                }else if((data.get(3) >> 4) == 2){
                    int limit = iLen;
                    //判断数据是否全接收完,未接收完之前无问题
                    if(idx + data.length() - 4 < limit){
                        memcpy(tmp, idx, 4, data, data.length());
                        idx = idx + data.length() - 4;
                    }else{
                        memcpy(tmp, idx, 4, data, limit);
                    }
                }else{
                    int limit = data.get(3);
                    iLen = limit;
                    memcpy(tmp, idx, 4, data, limit);
                }

            }else{
                if((data.get(5)>>4) == 1){
                    int limit = (data.get(5) & 0x0f) + data.get(6);
                    iLen  = limit;
                    //判断数据是否全接收完,未接收完之前无问题
                    if(idx + data.length() - 7 < limit){
                        memcpy(tmp, idx, 7, data, data.length());
                        idx = idx + data.length() - 7;
                    }else{
                        memcpy(tmp, idx, 7, data, limit);
                    }
                }else if((data.get(5) >> 4) == 2){
                    int limit = iLen;
                    //判断数据是否全接收完,未接收完之前无问题
                    if(idx + data.length() - 6 < limit){
                        memcpy(tmp, idx, 6, data, data.length());
                        idx = idx + data.length() - 6;
                    }else{
                        memcpy(tmp, idx, 6, data, limit);
                    }
                }else{
                    int limit = data.get(5);
                    iLen = limit;
                    memcpy(tmp, idx, 6, data, limit);
                }
            }
        }
        unpackFrame.clear();
        // The message is cut to iLen, the length taken from the last starting or single frame
        // seen.
        unpackFrame.add(new DataArray(tmp, iLen));
    }

    /**
     * Fault codes come from DiagnosticTroubleCode_vw.readDtc_vw, shared with VwKWP, with the mode
     * type passed straight through.
     */
    @Override
    public ArrayList<DTCList_DataType_STD> readDTC(short cdw_ModeType)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut {

        return DiagnosticTroubleCode_vw.readDtc_vw(cdw_ModeType);
    }

    private void memcpy(short[] dst,int dstPos, int srcPos, DataArray src, int len)
    {
        if (dstPos < 0 || srcPos < 0) {
            return;
        }
        // Copies the smallest of len, the room left in dst, and the elements of src after srcPos.
        // Passing the whole source length as len therefore still stops at the end of the source: a
        // src of 8 with srcPos 4 and len 8 copies 4.
        int n = Math.min(len, Math.min(dst.length - dstPos, src.length() - srcPos));
        for (int i = 0; i < n; i++) {
            dst[dstPos + i] = src.get(srcPos + i);

        }
    }
}
