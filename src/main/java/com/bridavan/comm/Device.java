/*
 * Selects, loads and flashes the firmware image for the diagnostic box, keeping all state in
 * static fields. loadLower reads three images into lowerA, lowerB and lowerC. chooseLower then
 * reads the box status and its encrypted serial, takes the box type from the decrypted serial, and
 * puts the box into boot mode. chooseLowerMain uses that type to pick the image, the block size
 * and the address, and for types B and C it also aligns the box's wait time and voltage limit.
 * downloadiOBDSoftware and readIOBDVersion both work on the image held in obdiilower, so one of
 * them must only run after chooseLowerMain or initBin has set it.
 */
package com.bridavan.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.entity.CarMCU;
import com.bridavan.protocol.CurrentData;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.util.OBDCheckUpdateUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Device {
    /**
     * Firmware images filled by loadLower. chooseLowerMain passes one of them to initBin only when
     * it is non-null.
     */
    public static byte[] lowerA;
    public static byte[] lowerB;
    public static byte[] lowerC;
    /**
     * Image in use for flashing and for the version check; null until initBin is first called.
     */
    private static byte[] obdiilower;
    /**
     * Type codes compared against the byte decrypted from the serial. Any other value, including 0
     * when no serial was decoded, falls through to type A.
     */
    public static final int IOBD2TYPE_A = 8;
    public static final int IOBD2TYPE_B = 16;
    public static final int IOBD2TYPE_C = 18;
    public static int currentOBDType = -1;
    public static short iOBD2Type = 0;
    private static int iOBD2TypeElse = 1;
    /**
     * Starts true and changes only when chooseLower reads a status byte of 0 or 1. While it is
     * true, readIOBDVersion returns -1 without asking the box.
     */
    private static boolean isBios = true;

    /**
     * The box's wait-time reading is divided by 60 before it is compared with this value, so with
     * integer division any reading from 900 to 959 counts as 15.
     */
    private static final int iOBD2TypeB_WaitTime = 15;
    /**
     * Target voltage limit for type B. A reading within 0.1 of it is accepted without a new limit
     * being written.
     */
    private static final double iOBD2TypeB_RestrictVoltage = 12.6;

    private static final int iOBD2TypeC_WaitTime = 25;
    private static final double iOBD2TypeC_RestrictVoltage = 12.6;

    private static final int DownLoadOnceSizeA = 1024;
    private static final int DownLoadOnceSizeB = 1024;
    public static final int DownLoadOnceSizeC = 1024;
    /**
     * chooseLowerMain copies one of these into LowerDownLoadAddress. The download itself passes
     * only the byte offset within the image.
     */
    public static final int LowerDownLoadAddressA = 0x8002000;
    public static final int LowerDownLoadAddressB = 0x8004000;
    public static final int LowerDownLoadAddressC = 0x8002000;

    /**
     * Stays 0 until chooseLowerMain sets it; downloadiOBDSoftware uses it as the block length.
     */
    public static int DownLoadOnceSize;
    public static int LowerDownLoadAddress = 0x00000000;

    /**
     * Stores the reference it is given, so later changes to that array show up in the flashed
     * data.
     */
    public static void initBin(byte[] bin) {
        obdiilower = bin;
    }

    /**
     * Loads the firmware images of box types A, B and C from the raw resources; the app calls it
     * once at start, before any connect.
     */
    public static void loadLower(Context context) throws IOException {
        // Resource order fixes the mapping: index 0 is type A, index 1 is type B, index 2 is type
        // C.
        int[] ids = {R.raw.lowa, R.raw.lowb, R.raw.iobd4};
        byte[][] images = new byte[3][];
        for (int i = 0; i < ids.length; i++) {
            InputStream in = context.getResources().openRawResource(ids[i]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            // Reads until read returns 0 or -1 (end of stream), collecting every chunk in memory.
            for (int n = in.read(buff); n > 0; n = in.read(buff)) {
                out.write(buff, 0, n);
            }
            in.close();
            images[i] = out.toByteArray();
        }
        lowerA = images[0];
        lowerB = images[1];
        lowerC = images[2];
    }

    /**
     * 读取IOBD的版本，与当前下位机文件中的版本一致时返回该版本，否则返回-1
     *
     * @throws InterruptedException
     */
    public static int readIOBDVersion() throws InterruptedException {
        int ecuVersion = -1;
        Frame recData = new Frame();
        if (isBios) {
            return ecuVersion;
        }

        try {
            if (CommboxControl.readBoxVersion(recData)) {
                if (recData.isEmpty())
                    return ecuVersion;
                DataArray data = recData.get(0);
                if (data.length() < 4)
                    return ecuVersion;
                // The version is two big-endian reply bytes; for example 0x01, 0x05 gives 261.
                ecuVersion = (data.get(2) << 8) + (data.get(3));
                // The image must reach offset 0x1003 for its version bytes to be read; shorter
                // images report -1.
                if (obdiilower.length < 0x1004) {
                    return -1;
                }
                // The image stores its version big-endian at 0x1002–0x1003. Only an exact match
                // returns the box version; any mismatch gives -1.
                if (ecuVersion == (obdiilower[0x1002] & 0xff) * 256
                        + (obdiilower[0x1003] & 0xff)) {
                    return ecuVersion;
                }
                return -1;
            }
        } catch (CommTimeOut e) {
            e.printStackTrace();
            return ecuVersion;
        }
        return ecuVersion;
    }

    /**
     * Puts the box into boot mode first and returns null if that fails. Only a 12-byte reply is
     * turned into text (24 hex digits); any other reply length gives an empty string.
     */
    private static String readHandWareSerial() throws InterruptedException,
            CommTimeOut {
        String snString = null;
        Frame recData = new Frame();
        if (!CommboxControl.setBoxToBoot()) {
            return snString;
        }
        StringBuffer strBuf = new StringBuffer();
        if (CommboxControl.readBoxSeries(recData)) {
            DataArray data = recData.get(0);
            if (data.length() == 12) {
                for (int i = 0; i < data.length(); i++) {
                    strBuf.append(String.format("%02X", data.get(i)));
                }
            }
        }
        return strBuf.toString();
    }

    public static boolean downloadiOBDSoftware() throws IOException,
            InterruptedException {
        EnterSystem.connectProgressBar = TextString.updating;
        int i = 0, m = 0;
        // The local copy fixes the block length for the whole run, even if the static field
        // changes while the download is running.
        int DownLoadOnceSize = Device.DownLoadOnceSize;
        byte[] dataReceiveBuff = null;
        DataArray sendLowerData = null;
        int blockNumber = 0;

        // Blocks are sent only after the box accepts boot mode; a refusal ends the download with
        // false before any data is sent.
        if (!CommboxControl.setBoxToBoot()) {
            return false;
        }

        dataReceiveBuff = new byte[DownLoadOnceSize];
        // m counts the image bytes copied so far across all blocks and ends the outer loop once it
        // reaches the image length.
        while (m < obdiilower.length) {
            // Clears the previous block so a short final block carries no stale bytes past its
            // end.
            for (i = 0; i < dataReceiveBuff.length; i++) {
                dataReceiveBuff[i] = 0;
            }
            for (i = 0; i < DownLoadOnceSize; i++) {
                dataReceiveBuff[i] = obdiilower[DownLoadOnceSize * blockNumber + i];
                m++;
                // Stops at the end of the image. i is stepped before the break, so i equals the
                // count copied here; e.g. 2500 bytes in 1024-byte blocks leave 452 in the last
                // block, and i is 452.
                if (m >= obdiilower.length) {
                    i++;
                    break;
                }
            }

            sendLowerData = new DataArray();
            sendLowerData = new DataArray(
                    DataBaseBin.byteToshort(dataReceiveBuff), i);

            // Each block gets up to 10 attempts. If the loop runs out, i is 0, which means every
            // attempt failed.
            for (i = 10; i > 0; i--) {
                // The second argument is the block's byte offset within the image, for example
                // 3072 for block 3 with 1024-byte blocks.
                if (CommboxControl.setBoxToDownload(sendLowerData, blockNumber * DownLoadOnceSize)) {
                    break;
                }
            }
            if (i <= 0) {
                return false;
            }
            sendLowerData = null;
            // Progress is the rounded share of copied bytes; 2048 of 4096 bytes shows
            // "loading...50%".
            EnterSystem.connectProgressBar = "loading..."
                    + Math.round((m * 100f) / obdiilower.length) + "%";
            blockNumber++;
            blockNumber = (short) blockNumber;
        }

        // Switching the box back to MCU mode gets a second try; only two failures in a row return
        // false.
        if (CommboxControl.setBoxToMcu()) {

        } else {
            if (!CommboxControl.setBoxToMcu()) {
                return false;
            }
        }

        return true;
    }

    public static boolean chooseLower(Context context) throws CommTimeOut,
            InterruptedException {
        Frame recData = new Frame();
        boolean isOk = false;

        // Status byte 0 means boot (BIOS) mode and 1 means application mode; any other value
        // leaves isBios unchanged.
        if (CommboxControl.readBoxStatus(recData)) {
            if (!recData.isEmpty() && recData.get(0, 0) == 0) {
                isBios = true;
            } else if (!recData.isEmpty() && recData.get(0, 0) == 1)
                isBios = false;
        }
        if (CommboxControl.readBoxSeriesOrder(recData)) {
            if (recData.isEmpty())
                return false;
            DataArray data = recData.get(0);

            // Replies of 5 bytes or fewer skip decoding, so iOBD2Type keeps its previous value.
            // Longer replies are decrypted twice with two fixed keys, in that order.
            if (data.length() > 5) {
                DataArray tempData = decryptSeq(0xD6AAB5C0, data, false);
                tempData = decryptSeq(0xC053D582, tempData, false);
                char[] temp = new char[16];
                byte[] sn = new byte[16];
                // Takes the first 16 decrypted values. A zero byte, or a byte of 0x80 or above
                // (negative as a Java byte), becomes '0' so the serial stays printable.
                for (int i = 0; i < 16; i++) {
                    sn[i] = (byte) (tempData.get(i) & 0xff);
                    if (sn[i] <= 0)
                        sn[i] = 0x30;
                }
                // Value 15 holds the box type. sn[15] is then overwritten with '0' so the type
                // byte does not appear in the stored serial.
                temp[15] = (char) tempData.get(15);
                iOBD2Type = (short) (temp[15] & 0xff);
                temp[15] = '\0';
                sn[15] = 0x30;
                CurrentData.SN = new String(sn).toUpperCase();
            }
            if (DebugInfo.isDebug())
                System.out.println("chooseLower EnterSystem.currentOBDType = "
                        + iOBD2Type);

            try {
                // The box enters boot mode before chooseLowerMain queries and writes its settings.
                // An interrupt here is only logged, and the flow goes on.
                if (!CommboxControl.setBoxToBoot()) {
                    return false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isOk = chooseLowerMain(recData, iOBD2Type);
        }
        return isOk;
    }

    /**
     * 是否已经下载文件
     */
    public static boolean hasDownloaded(Context context, int type) {
        // 如果是WiFi连接
        if (OBDUiActivity.isWifiConnection()) {
            // Over WiFi this always reports "not downloaded".
            return false;
        }
        boolean hasDownloaded = false;
        String versionNameTemp = OBDCheckUpdateUtil.getVerName(context);

        SharedPreferences sp = context.getSharedPreferences(
                "iobd2VersionControl", Context.MODE_PRIVATE);
        String versionNameFromSP = sp.getString("versionName", "noName");
        int iobd2TypeFromSP = sp.getInt("iobd2Type", 0);
        boolean isDownloaded = sp.getBoolean("OBDISDownloaded", false);

        // The app version name, the box type and the stored flag must all match. Otherwise the
        // current version and type are saved but the flag is left as it is, and the method returns
        // false; after an app update, for example, the version name differs.
        if (versionNameFromSP.equals(versionNameTemp)
                && iobd2TypeFromSP == type && isDownloaded) {
            hasDownloaded = true;
        } else
        // 如果第一次进入或版本和类型不符合
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("versionName", versionNameTemp);
            editor.putInt("iobd2Type", type);
            editor.commit();
        }
        return hasDownloaded;
    }

    /**
     * 判断IOBD为哪一个版本，ABC
     *
     * @throws CommTimeOut
     */
    public static boolean chooseLowerMain(Frame dat, short iOBD2Type)
            throws CommTimeOut {
        // 当前的IOBD硬件的版本是B类型
        if (iOBD2Type == IOBD2TYPE_B) {
            // Address, image and block size are set before any box query, so they stay set even
            // when a later step returns false.
            LowerDownLoadAddress = LowerDownLoadAddressB;
            if (lowerB != null) {
                initBin(lowerB);
            }
            if (DebugInfo.isDebug())
                DebugInfo.debugLog("download", "当前的版本为lowb.bin");
            DownLoadOnceSize = DownLoadOnceSizeB;
            if (CommboxControl.readWaitTime(dat)) {
                DataArray data = dat.get(0);
                if (data.length() < 2)
                    return false;
                // A reading of 0x03, 0x84 is 900; 900 / 60 = 15, so no new wait time is written.
                if (((data.get(0) * 256 + data.get(1)) / 60) == iOBD2TypeB_WaitTime) {

                } else {
                    if (!CommboxControl.setWaitTime(iOBD2TypeB_WaitTime)) {
                        return false;
                    }
                }
                if (CommboxControl.readRestrictVoltage(dat)) {
                    data = dat.get(0);
                    // Converts the raw reading to volts: 1800 gives 1800 × 27.9 / 4096 + 0.3 ≈
                    // 12.56, which is within 0.1 of 12.6, so no new limit is written.
                    double voltageValueLower = (double) (data.get(0) * 256 + data
                            .get(1)) * 27.9 / 4096 + 0.3;

                    // A new limit is written only when the reading is more than 0.1 V from
                    // 12.6; a reading within that band is left as it is.
                    if (!(voltageValueLower == iOBD2TypeB_RestrictVoltage
                            || (voltageValueLower < iOBD2TypeB_RestrictVoltage + 0.1 && voltageValueLower > iOBD2TypeB_RestrictVoltage - 0.1))) {
                        if (!CommboxControl
                                .setRestrictVoltage(iOBD2TypeB_RestrictVoltage)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
        // 当前的IOBD硬件的版本是C类型
        else if (iOBD2Type == IOBD2TYPE_C) {
            DebugInfo.debugLog("download", "当前的版本为新加版本IOBD4.bin");
            if (DebugInfo.isDebug())
                ;
            // Type C follows the same steps as type B but uses the C image and a 25-minute wait,
            // which matches raw readings from 1500 to 1559.
            LowerDownLoadAddress = LowerDownLoadAddressC;
            if (lowerC != null) {
                initBin(lowerC);
            }
            DownLoadOnceSize = DownLoadOnceSizeC;
            if (CommboxControl.readWaitTime(dat)) {
                DataArray data = dat.get(0);
                if (data.length() < 2)
                    return false;
                if (((data.get(0) * 256 + data.get(1)) / 60) == iOBD2TypeC_WaitTime) {

                } else {
                    if (!CommboxControl.setWaitTime(iOBD2TypeC_WaitTime)) {
                        return false;
                    }
                }
                if (CommboxControl.readRestrictVoltage(dat)) {
                    data = dat.get(0);
                    double voltageValueLower = (double) (data.get(0) * 256 + data
                            .get(1)) * 27.9 / 4096 + 0.3;

                    if (!(voltageValueLower == iOBD2TypeC_RestrictVoltage
                            || (voltageValueLower < iOBD2TypeC_RestrictVoltage + 0.1 && voltageValueLower > iOBD2TypeC_RestrictVoltage - 0.1))) {
                        if (!CommboxControl
                                .setRestrictVoltage(iOBD2TypeC_RestrictVoltage)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
        // 当前的版本是A的情况
        else {

            // Every type other than B or C gets image A with no wait-time or voltage setup, and
            // the method returns true.
            LowerDownLoadAddress = LowerDownLoadAddressA;
            if (lowerA != null) {
                initBin(lowerA);
            }
            DebugInfo.debugLog("download", "当前的版本为lowA.bin");
            DownLoadOnceSize = DownLoadOnceSizeA;
        }
        return true;
    }

    /**
     * 判断MCU是否下载成功
     */
    public static boolean isDownloadMCUSucc(CarMCU carMCU) {
        // Only the text "1", in any letter case, counts as success; setDownloadStatus writes "1"
        // or "0".
        if (carMCU.getMcuSucc().equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static void setDownloadStatus(CarMCU tmpMCUb, boolean b) {
        if (b) {
            tmpMCUb.setMcuSucc("1");
        } else {
            tmpMCUb.setMcuSucc("0");
        }
        // Saves the changed record through the DAO so the status lasts beyond this object.
        OBDReadAllData.mMCUStatusDAO.updateCarMCU(tmpMCUb);
    }

    /**
     * 序列码解密
     *
     * @param key  加密的key
     * @param data 待解密的数据
     * @param type true=向后 false=向前
     */
    public static DataArray decryptSeq(int key, DataArray data, boolean type) {
        // 将SN码解密
        int i;
        int j = data.length();
        // The working array keeps the data at indexes 1..j. Index 0 and index j+1 act as edge
        // values holding the first and last key bytes, so neighbour lookups never go out of range.
        short[] data_Certification = new short[Math.max(2050, j + 2)];
        // 密钥
        short key1 = (short) (((key) >> 0x18) & 0xff);
        short key2 = (short) (((key) >> 0x10) & 0xff);
        short key3 = (short) (((key) >> 0x08) & 0xff);
        short key4 = (short) (((key) >> 0x00) & 0xff);

        data_Certification[0] = key1;
        data_Certification[j + 1] = key4;
        for (i = 0; i < j; i++) {
            data_Certification[i + 1] = data.get(i);
        }

        // true=向后 false=向前
        if (type) {
            // Forward mode: a left-to-right pass adds the left neighbour and XORs key2, then a
            // right-to-left pass adds the right neighbour and XORs key3. All arithmetic is on
            // 16-bit shorts.
            for (i = 1; i < j + 1; i++) {
                data_Certification[i] = data_Certification[i] += data_Certification[i - 1];
                data_Certification[i] = data_Certification[i] ^= key2;
            }
            for (i = j; i > 0; i--) {
                data_Certification[i] = data_Certification[i] += data_Certification[i + 1];
                data_Certification[i] = data_Certification[i] ^= key3;
            }
        } else {
            // Reverse mode undoes the forward passes in mirror order. Each step XORs first and
            // then subtracts a neighbour that has not yet been restored, just as that neighbour
            // was when it was added.
            for (i = 1; i < j + 1; i++) {
                data_Certification[i] = data_Certification[i] ^= key3;
                data_Certification[i] = data_Certification[i] -= data_Certification[i + 1];

            }
            for (i = j; i > 0; i--) {
                data_Certification[i] = data_Certification[i] ^= key2;
                data_Certification[i] = data_Certification[i] -= data_Certification[i - 1];
            }
        }
        // Returns the j restored values without the two edge values; empty input gives an empty
        // result.
        return new DataArray(data_Certification, 1, j);
    }
}
