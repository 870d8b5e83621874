/*
 * Opens a session through the comm box by address-code entry, then continues in one of two ways
 * depending on the result. If the entry yields more than two frames, the engine identification
 * text is read directly from those frames. Otherwise a KWP object called with 0x10 and 0xF1 is
 * installed as the box's current protocol, and the text is requested with two service messages.
 * Both paths store the text in CurrentData.vwEngine and write it to the log file. pack and unpack
 * add and strip per-frame framing when the matching bits of the static parameter are set.
 */
package com.bridavan.protocol.vw;

import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.CommboxControl;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.vw.DiagnosticTroubleCode_vw;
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
import com.bridavan.protocol.Current;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.KWP;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VwKWP extends Current
{

    /**
     * Set true only by the KWP path of enterSystem; nothing in this class resets it.
     */
    public static boolean isVwKwp = false;

    /**
     * Static, so the bits set through one instance govern pack and unpack for every instance:
     * 0x800 enables pack and 0x1000 enables unpack.
     */
    private static int parameter;

    public VwKWP()
    {

    }

    public void setParameter(int parameter)
    {
        VwKWP.parameter = parameter;
    }

    public int getParameter()
    {
        return parameter;
    }

    /**
     * Returns -1 on any setup failure. When address entry does not give 1, it returns that result,
     * which is 0 after four attempts all returned 0. Returns 0 when entry succeeded but no engine
     * text was read. A first KWP request result other than 1 or -1 is returned unchanged.
     */
    public int enterSystem() throws InterruptedException, CommTimeOut
    {
        int rSt = 0;
        Frame lFrame = new Frame();
        short pro = (short) 5;
        if (!CommboxControl.setProtocol(pro, true)) {
            return -1;
        }
        if(!CommboxControl.setCommPort(9,2,0xc509)){
            return -1;
        }
        if(!CommboxControl.setTimeoutFilter()){
            return -1;
        }
        Thread.sleep(500L);
        if(!CommboxControl.setCommTime(5, 50, 1000, 200)){
            return -1;
        }
        // Registers 0x09 as the keep-alive message, sent on 0x800 with 400 as the period argument.
        if(!CommboxControl.keepCommLink(0x800, 400, new DataArray("0x09"))){
            return -1;
        }

        int k = 0;
        // Up to two tries with the first port setting: -1 aborts, and any non-zero result stops
        // the loop. The port changes to (0, 9) for two more tries only when both tries returned 0.
        for (k = 0; k < 2; k++) {
            rSt = CommboxControl.addressCodeEnter(1, 0x1e, 0x41000202, 5, lFrame);
            if(rSt == -1){
                return -1;
            }
            if(rSt != 0){
                break;
            }
        }
        if((k == 2) && (rSt == 0)){
            if(!CommboxControl.setCommPort(0,9,0xc509)){
                return -1;
            }
            for (k = 0; k < 2; k++) {
                rSt = CommboxControl.addressCodeEnter(1, 0x1e, 0x41000202, 5, lFrame);
                if(rSt == -1){
                    return -1;
                }
                if(rSt != 0){
                    break;
                }
            }
        }

        if(rSt == 1){
            // More than two frames from the entry selects the direct path: packType 7, ECU 1, and
            // engine text read from those frames with no further request.
            if(lFrame.count() > 2){
                CurrentData.packType = 7;
                CurrentData.addECUlist((short) 1);
                if(!CommboxControl.controlCommLink(0xff)){
                    return -1;
                }
                Commbox.setTimeOut(4);
                // Collect the engine ID text from the frames after the first one
                DataArray lData = null;
                StringBuffer engStaue = new StringBuffer();
                short cha;
                boolean isPro = false;
                for(int i = 1; i < lFrame.count(); i++){
                    lData = lFrame.get(i);
                    // Within each frame, bytes 3 to length-2 are read. Bytes under 0x20 become a
                    // space and every byte is masked to 7 bits; the first space ends the text
                    // across all frames through isPro.
                    for(k = 3; k < (lData.length() - 1); k++){
                        cha = lData.get(k);
                        if(cha < 0x20)
                            cha = 0x20;
                        cha= (short) (cha & 0x7f);
                        if(cha == 0x20){
                            isPro = true;
                            break;
                        }
                        engStaue.append(String.format("%c",new Object[]{cha}).toUpperCase());
                    }
                    if(isPro == true){
                        break;
                    }
                }
                CurrentData.vwEngine = engStaue.toString();
                try {
                    OBDUiActivity.mFileManager.outWriter("\n"+"VWengineID"+engStaue.toString()+"\n");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // An empty text turns the success code into 0.
                if(engStaue.length() < 1){
                    rSt = 0;
                }
                return rSt;
            }
            // Otherwise the ECU is handled through KWP: address 0x10 is added to the ECU list, and
            // lKwp becomes the box's current protocol before the switch to protocol 1.
            CurrentData.packType = 3;
            isVwKwp = true;
            CurrentData.addECUlist((short) 0x10);
            KWP lKwp = new KWP();
            lKwp.protocolWithPacketHead((short) 0x10, (short) 0xf1);
            Commbox.initCurrentProtocol(lKwp);
            if(!CommboxControl.setProtocol((short) 1, true)){
                return -1;
            }
            Thread.sleep(100L);
            if(!CommboxControl.setCommTime(10, 100, 1500, 1500)){
                return -1;
            }
            // The keep-alive becomes 0x3E on 0x900, with 800 as the period argument.
            if(!CommboxControl.keepCommLink(0x900, 800, new DataArray("0x3E"))){
                return -1;
            }
            if(!CommboxControl.controlCommLink(0xff)){
                return -1;
            }
            Commbox.setTimeOut(4);
            rSt = Commbox.sendReceive(0x1901, new DataArray("0x31,0xB8,0x00,0x00"), lFrame);
            if(rSt == -1){
                return -1;
            }
            if(rSt == 1){
                DataArray lData = lFrame.get(0);
                StringBuffer engStaue = new StringBuffer();
                short cha;
                // The same scan as in VwCan: pairs from index 2, looking for 0x01,0x06. Without a
                // match no second request is sent, the text stays empty, and rSt becomes 0.
                for(k = 2; k < (lData.length() - 2); k+=2){
                    if((lData.get(k) == 1) && (lData.get(k+1) == 6)){
                        break;
                    }
                }
                if(k < (lData.length() - 2)){
                    // This request's result is checked only for -1; the text is then read from the
                    // first frame of lFrame, from index 2 up to the first space.
                    if(Commbox.sendReceive(0x1901, new DataArray("0x1A,0x9B"), lFrame) == -1){
                        return -1;
                    }
                    engStaue.setLength(0);
                    lData = lFrame.get(0);
                    for(k = 2; k < lData.length(); k++){
                        cha = lData.get(k);
                        if(cha < 0x20)
                            cha = 0x20;
                        cha= (short) (cha & 0x7f);
                        if(cha == 0x20){
                            break;
                        }
                        engStaue.append(String.format("%c",new Object[]{cha}).toUpperCase());
                    }
                    CurrentData.vwEngine = engStaue.toString();
                    try {
                        OBDUiActivity.mFileManager.outWriter("\n"+"VWengineID"+engStaue.toString()+"\n");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if(engStaue.length() < 1){
                    rSt = 0;
                }
            }
        }
        return rSt;
    }

    public void quitSystem()
    {
        return;
    }

    public Frame pack(DataArray data)
    {
        short[] sBuffer = new short[20000];
        Frame frame = new Frame();
        if ((parameter & 0x800) == 0) {
            return frame;
        }

        int index = 0;
        // The layout is [length+2, 0x00, data..., 0x03]; data 0x1A,0x9B packs to
        // 4,0x00,0x1A,0x9B,0x03.
        sBuffer[index] = (short) (data.length() + 2);
        index ++;
        sBuffer[index] = 0;
        index++;
        for(int i = 0; i < data.length(); i++){
            sBuffer[index] = data.get(i);
            index++;
        }

        int crcNum = index;
        sBuffer[crcNum] = 3;
        index = crcNum + 1;
        frame.add(new DataArray(sBuffer, index));
        return frame;
    }

    public void unpack(Frame frame)
    {
        if ((parameter & 0x1000) == 0) {
            return ;
        }

        Frame tmpFrame = new Frame();
        for(int i = 0; i<frame.count(); ++i){
            DataArray data = frame.get(i);
            int iLen = data.get(0);
            // A frame longer than 3 elements keeps its elements from index 2 up to, but not
            // including, data[0]-2, and also stops at its own end; shorter frames pass through
            // unchanged. With data[0]=6 and 6 elements, the output holds data[2] and data[3].
            int iDataLen = iLen - 2;
            DataArray output = new DataArray();
            if(data.length() > 3){
                for (int k = 2; k < iDataLen && k < data.length(); k++) {
                    output.add(data.get(k));
                }
                tmpFrame.add(output);
            }else{
                tmpFrame.add(data);
            }

        }

        // Results are built in tmpFrame first because frame is both the input and the output; it
        // is then cleared and refilled in the same order.
        frame.clear();

        int iCount = tmpFrame.count();
        for(int i = 0; i < iCount; ++i){
            frame.add(tmpFrame.get(i));
        }
    }

    /**
     * 5 matches the protocol number enterSystem first passes to setProtocol, even after the KWP
     * path switches the box to protocol 1.
     */
    public short getProtocolType()
    {
        return 5;
    }

    /**
     * Both filter methods return false without touching the box.
     */
    public boolean setDiagFilter(Short addr) throws InterruptedException, CommTimeOut
    {
        return false;
    }

    public boolean unSetDiagFilter() throws InterruptedException, CommTimeOut {
        return false;
    }

    /**
     * This query and the other standard queries below, except readDTC, hand callers null.
     */
    public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short filterID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return null;
    }

    public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short pidType) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {
        return null;
    }

    public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short filterID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {
        return null;
    }

    public String componetTestPID(short testID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return null;
    }

    public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short filterId)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {
        return null;
    }

    public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short filterId)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return null;
    }

    public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short filterId)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return null;
    }

    public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short mid) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {

        return null;
    }

    public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD cid) throws UnsupportedEncodingException, InterruptedException, CommTimeOut
    {

        return null;
    }

    public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short cdw_oxygenSysID)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return null;
    }

    /**
     * Shares readDtc_vw with VwCan; the mode type is passed straight through.
     */
    public ArrayList<DTCList_DataType_STD> readDTC(short cdw_ModeType)
            throws UnsupportedEncodingException, InterruptedException,
            CommTimeOut
    {

        return DiagnosticTroubleCode_vw.readDtc_vw(cdw_ModeType);
    }

    public ReadinessSupport_DataType_STD readinessIsSupport(short cdw_Parameter)
            throws InterruptedException
    {

        return null;
    }

    public ReadinessResult_DataType_STD readinessResult(short cdw_Parameter)
            throws UnsupportedEncodingException, InterruptedException
    {

        return null;
    }


}
