/*
 * Builds and reads freeze-frame items using OBD service 0x02. freezeFrameSysID first checks PID
 * 0x02 of frame 0; if no freeze frame is stored it returns an empty list. Otherwise it reads the
 * support bitmaps in blocks of 32 PIDs, expands them into PID numbers, and turns each PID into one
 * or more six-byte database keys. Only keys that DataBaseBin knows are kept, each with a
 * three-byte read command. freezeFrameSubitem then sends each item's command and stores the value
 * computed by DataStream_STD.calcExpress. In both methods null means a communication error (-1),
 * while an empty list means there is nothing to read.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.std.datatype.Freeze_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Description: 冻结帧（读取）
 */
public class FreezeFrame_STD {

    /**
     * @FRM_Metod 冻结帧项目获取
     * @param ecuID
     * @return ArrayList<Freeze_DataType_STD>
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     */
    public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short ecuID) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        CurrentData.isStopSendReceive = false;                    //允许答复
        if (!Commbox.getCurrentProtocol().setDiagFilter(ecuID)) return null;        //设置诊断功能

        ArrayList<Freeze_DataType_STD> freezeList = new ArrayList<>();

        int i, j;
        Frame frame = new Frame();
        DataArray data = new DataArray();

        //cmd1:读冻结帧-先读支持项
        DataArray cmd1 = new DataArray();    //02服务读冻结帧的命令
        cmd1.add((short) 0x02);
        cmd1.add((short) 0x02);
        cmd1.add((short) 0x00);            //PID 0x02，第0帧
        // A result of -1 aborts with null. Other non-1 results, or an empty frame, give an empty
        // list instead.
        int RV = Commbox.sendReceive(6399, cmd1, frame);
        if (RV == -1) {
            return null;            //通信错误
        }
        if (RV == 1 && !frame.isEmpty()) {
            data = frame.get(0);
            // A reply that is not 0x42, or whose code bytes 3 and 4 are both zero, means no freeze
            // frame is stored, so the empty list is returned.
            if (data.get(0) != 0x42 || (data.get(3) == 0x00 && data.get(4) == 0x00)) { //bit0..bit15
                return freezeList;
            }
        } else {
            return freezeList;    //不支持冻结帧
        }

        //支持项
        short[] supportPIDs = new short[32];
        for (i = 0; i < supportPIDs.length; i++) {
            supportPIDs[i] = 0;
        }
        for (j = 0; j < 8; j++) {
            // Block j asks for support PID j*0x20. For example, j = 2 sends 0x02,0x40,0x00, which
            // covers PIDs 0x41 to 0x60.
            cmd1 = new DataArray(String.format("0x02,0x%02X,0x00", j * 0x20));        //读支持项命令
            RV = Commbox.sendReceive(6399, cmd1, frame);
            if (RV == -1) {
                return null;            //通信错误
            }
            // A block with a failed or foreign reply is skipped, and its four bitmap bytes stay
            // zero.
            if (RV != 1 || frame.isEmpty()) {
                continue;
            }
            data = frame.get(0);
            if (data.get(0) != 0x42) {
                continue;
            }

            if (data.length() > 3) {
                // Block j fills bytes j*4 to j*4+3. A short reply leaves its missing bytes at
                // zero.
                supportPIDs[j * 0x04 + 0] = data.get(3);
            }
            if (data.length() > 4) {
                supportPIDs[j * 0x04 + 1] = data.get(4);
            }
            if (data.length() > 5) {
                supportPIDs[j * 0x04 + 2] = data.get(5);
            }
            if (data.length() > 6) {
                supportPIDs[j * 0x04 + 3] = data.get(6);
                // The lowest bit of the fourth byte says whether the next block is supported. When
                // it is clear, the loop stops early.
                if ((data.get(6) & 0x1) == 0x0) {
                    break;        //最后一贞数据
                }
            }
        }

        //计算支持PID
        DataArray dataArray = new DataArray();
        for (i = 0; i < 32; i++) {
            for (j = 1; j < 9; j++) {
                // Bit 7 is tested, and then the byte is shifted left, so the j-th bit from the top
                // of byte i becomes PID i*8+j. For example, byte 0 = 0xBE gives PIDs 1, 3, 4, 5, 6
                // and 7.
                if ((supportPIDs[i] & (1 << 7)) != 0) {
                    dataArray.add((short) (i * 8 + j));
                }
                supportPIDs[i] <<= 1;
            }
        }

        //遍历支持项，判断是否支持PID 0x13或0x1D
        short multiFrmPID = 0x00;
        // Whichever of 0x13 and 0x1D appears first in the ascending list is chosen, so 0x13 wins
        // when both are present.
        for (i = 0; i < dataArray.length(); i++) {
            if (dataArray.get(i) == 0x13) {
                multiFrmPID = 0x13;
                break;
            } else if (dataArray.get(i) == 0x1D) {
                multiFrmPID = 0x1D;
                break;
            }
        }

        ArrayList<String> command_list = new ArrayList<>();
        for (int fu1 = 0; fu1 < dataArray.length(); fu1++) {    //遍历支持项
            short code = dataArray.get(fu1);
            //带位置参数的读取模式0x02(除0x13和0x1D)
            if ((code >= 0x14 && code <= 0x1B) || (code >= 0x24 && code <= 0x2B) || (code >= 0x34 && code <= 0x3B)) {
                if (multiFrmPID == 0x13) {
                    String str = String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", code);
                    command_list.add(str);
                } else if (multiFrmPID == 0x1D) {
                    String str = String.format("0x00,0x00,0x00,0x00,0x02,0x%02X", code);
                    command_list.add(str);
                }
            } else {    //普通发送命令（除0x14～0x1B、0x24～0x2B、0x34～0x3B）
                String str = String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", code);
                command_list.add(str);
            }

            //附加参数
            if ((code >= 0x14 && code <= 0x1B) || (code >= 0x24 && code <= 0x2B) || (code >= 0x34 && code <= 0x3B)) {
                if (multiFrmPID == 0x13) {
                    String str = String.format("0x00,0x00,0x00,0x00,0x01,0x%02X", code);
                    command_list.add(str);
                }
                if (multiFrmPID == 0x1D) {
                    String str = String.format("0x00,0x00,0x00,0x00,0x03,0x%02X", code);
                    command_list.add(str);
                }
            } else if (code == 0x03) {
                String str = String.format("0x00,0x00,0x00,0x00,0x01,0x%02X", code);
                command_list.add(str);
            } else if (code == 0x41) {
                // PID 0x41 gets 21 extra keys, with byte 4 running from 0x71 to 0x85, making 22
                // keys with its plain one.
                for (int k = 1; k < 0x16; k++) {
                    String str = String.format("0x00,0x00,0x00,0x00,0x%02X,0x%02X", 0x70 + k, code);
                    command_list.add(str);
                }
            }
        }

        for (int fu2 = 0; fu2 < command_list.size(); fu2++) {        //添加支持项
            final DS_File dataBase = DataBaseBin.searchDS(command_list.get(fu2));
            // Keys that the database does not contain are dropped silently.
            if (dataBase.isSearch()) {
                // The read command is service 0x02, the PID taken from byte 1 of the database
                // command, and frame number 0.
                short[] temp = {0x02, dataBase.dsCommand().get(1), 0x00};
                String  unit = CurrentData.unitChoose(dataBase.dsUnit());
                Freeze_DataType_STD item = new Freeze_DataType_STD();
                item.setFreezeID(command_list.get(fu2));
                item.setFreezeName(dataBase.dsName());
                item.setFreezeUnit(unit);
                item.setFreezeCommand(new DataArray(temp, 3));
                freezeList.add(item);
            }
        }
        return freezeList;        //支持冻结帧数据流
    }

    /**
     * @FrzSub_Metod 获取冻结帧子项数值
     *
     * @param freezeList
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     * @throws InterruptedException
     */
    public ArrayList<Freeze_DataType_STD> freezeFrameSubitem(ArrayList<Freeze_DataType_STD> freezeList) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        int RV;

        // Null input is returned unchanged.
        if (freezeList == null) {
            return freezeList;
        } else {		//获取冻结帧子项数值
            Frame frame = new Frame();
            DataArray data = new DataArray();
            for (int i = 0; i < freezeList.size(); i++) {
                RV = Commbox.sendReceive(6145, freezeList.get(i).getFreezeCommand(), frame);
                // One -1 result ends the loop with null, even though earlier items may already
                // hold new values.
                if (RV == -1) {
                    return null;        //通信错误
                }
                if (RV == 1 && !frame.isEmpty()) {
                    data = frame.get(0);
                    // The first reply byte is skipped before the expression for the item's key is
                    // evaluated. An item whose exchange failed keeps its previous value.
                    freezeList.get(i).setFreezeValue(DataStream_STD.calcExpress(freezeList.get(i).freezeID(), new DataArray(data, 1, data.length() - 1)));
                }
            }
            return freezeList;
        }
    }
}
