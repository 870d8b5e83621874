/*
 * Routes live data-stream requests to a brand-specific handler chosen by CurrentData.enterMode,
 * falling back to the generic DataStream_STD handler for unlisted modes. getSupportDsList builds
 * the list of supported items. dataStreamRead resolves an item by ID through getDiagnosticDataItem
 * and then reads it with the same brand's reader. commonDataStreamRead sends one item's command
 * directly over the Commbox and parses the reply. Item lookup checks the brand's support map first
 * and otherwise builds an item from the DataBaseBin database. The same mode-to-brand table appears
 * in three switches, so adding or moving a mode means editing all three together.
 */
package com.bridavan.diagnostic.std;

import com.bridavan.MultilingualUserInterface.DS_File;
import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.comm.CommTimeOut;
import com.bridavan.comm.Commbox;
import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.diagnostic.europe.bmw.DataStream_bmw;
import com.bridavan.diagnostic.europe.vw.DataStream_vw;
import com.bridavan.diagnostic.japan.daihatsu.DataStream_Daihatsu;
import com.bridavan.diagnostic.japan.honda.DataStream_Honda;
import com.bridavan.diagnostic.japan.nissan.DataStream_Nissan;
import com.bridavan.diagnostic.japan.opel.DataStream_Opel;
import com.bridavan.diagnostic.japan.suzuki.DataStream_Suzuki;
import com.bridavan.diagnostic.japan.toyota.DataStream_Toyota;
import com.bridavan.diagnostic.std.datatype.DataStreamItem_DataType_STD;
import com.bridavan.protocol.CurrentData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Description: 故障诊断之数据流类
 */
public class DiagnosticDS {

    /**
     * @param ecuID 读当前可见数据流项
     * @return 返回配置代码的数据流数据类型对象数组
     * @DS_Metod java诊断模板数据流支持项方式
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     */
    public static ArrayList<DataStreamItem_DataType_STD> getECUSupportDS(short ecuID) throws InterruptedException, UnsupportedEncodingException, CommTimeOut {
        // Clearing the shared stop flag lets the communication layer exchange frames again before
        // the support list is queried.
        CurrentData.isStopSendReceive = false; //开放答复
        return DataStream_STD.readSupportDS(true, ecuID);
    }

    /**
     * @param ecuID
     * @return
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     * @throws InterruptedException
     * @DS_Metod 读支持项数据流数据类型
     */
    public static ArrayList<DataStreamItem_DataType_STD> getSupportDsList(short ecuID) throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
        ArrayList<DataStreamItem_DataType_STD> dataStreamItemList_DataType_std = null;
        // The brand choice follows CurrentData.enterMode: modes 10 to 24 go to a brand reader and
        // every other mode goes to the generic reader for ecuID. Mode 24 maps to Toyota, matching
        // its item lookup and reads.
        switch (CurrentData.enterMode) {
            case 10:
            case 11:
            case 12:
            case 24:
                dataStreamItemList_DataType_std = DataStream_Toyota.getSupportDSList();
                break;
            case 13:
            case 14:
                dataStreamItemList_DataType_std = DataStream_Honda.getSupportDSList();
                break;
            case 15:
                dataStreamItemList_DataType_std = DataStream_Nissan.getSupportDSList();
                break;
            case 16:
            case 17:
                dataStreamItemList_DataType_std = DataStream_Suzuki.getSupportDSList();
                break;
            case 18:
            case 19:
                dataStreamItemList_DataType_std = DataStream_bmw.getSupportDSList();
                break;
            case 20:
                dataStreamItemList_DataType_std = DataStream_Daihatsu.getSupportDSList();
                break;
            case 21:
                dataStreamItemList_DataType_std = DataStream_Opel.getSupportDSList();
                break;
            case 22:
            case 23:
                dataStreamItemList_DataType_std = DataStream_vw.getSupportDSList();
                break;
            default:
                dataStreamItemList_DataType_std = DataStream_STD.getSupportDSList(ecuID);
                break;
        }

        // A brand reader may yield null; in that case the ECU is asked directly for its supported
        // items. That call can itself return null, which is then passed on to the caller.
        if (dataStreamItemList_DataType_std == null) {
            dataStreamItemList_DataType_std = getECUSupportDS(ecuID);
        }
        // An empty list also triggers a direct query. This includes an empty list that came back
        // from the null fallback just above, so getECUSupportDS can run twice in one call.
        if (dataStreamItemList_DataType_std != null && dataStreamItemList_DataType_std.size() == 0) {
            dataStreamItemList_DataType_std = getECUSupportDS(ecuID);
        }

        // The result may be null or empty when neither the brand reader nor the direct query found
        // any item.
        return dataStreamItemList_DataType_std;
    }

    /**
     * @param dataStreamID 读单个数据流命令ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InterruptedException
     * @throws CommTimeOut
     * @DS_Metod 读单个数据流
     */
    public static DataStreamItem_DataType_STD dataStreamRead(String dataStreamID) throws UnsupportedEncodingException, InterruptedException, CommTimeOut {
        // The flag is cleared before the lookup so that the brand reader below is allowed to send
        // and receive.
        CurrentData.isStopSendReceive = false;
        // The lookup switches on the same enterMode as the read below, so an item taken from one
        // brand's support map is always read by that same brand's reader.
        DataStreamItem_DataType_STD dataStreamItem = getDiagnosticDataItem(dataStreamID);
        DataStreamItem_DataType_STD res = null;
        switch (CurrentData.enterMode) {
            case 10:
            case 11:
            case 12:
            case 24:
                res = DataStream_Toyota.readDS(dataStreamItem);

                break;
            case 13:
            case 14:
                res = DataStream_Honda.readCdsItemsHonda(dataStreamItem);
                break;
            case 15:
                res = DataStream_Nissan.readCdsItemsNissan(dataStreamItem);
                break;
            case 16:
            case 17:
                res = DataStream_Suzuki.readCdsItemsSuzuki(dataStreamItem);
                break;
            case 18:
            case 19:
                res = DataStream_bmw.readCdsItemsBmw(dataStreamItem);
                break;
            case 20:
                res = DataStream_Daihatsu.readCdsItemsDaihatsu(dataStreamItem);
                break;
            case 21:
                res = DataStream_Opel.readDS(dataStreamItem);
                break;
            case 22:
            case 23:
                res = DataStream_vw.readCdsItemsVw(dataStreamItem);
                break;
            default:
                res = DataStream_STD.readDS(dataStreamItem);
                break;
        }
        // This is whatever the chosen reader returned, which may be null.
        return res;
    }

    /**
     * @param dataStreamItem 读取数据流
     * @return
     * @throws UnsupportedEncodingException
     * @throws CommTimeOut
     * @throws InterruptedException
     * @DS_Metod 通用数据流读取函数
     */
    public synchronized static DataStreamItem_DataType_STD commonDataStreamRead(DataStreamItem_DataType_STD dataStreamItem) throws UnsupportedEncodingException, CommTimeOut, InterruptedException {
        // The method is static synchronized, so it locks DiagnosticDS.class, the same monitor that
        // getDiagnosticDataItem uses for its lookup block.
        Frame frame = new Frame();
        // Only a return value of 1 counts as a usable exchange. Any other result, or an empty
        // frame, falls through to the null return.
        if (Commbox.sendReceive(0x1801, new DataArray(dataStreamItem.getDsCMD()), frame) == 1) {
            if (!frame.isEmpty()) {
                DataArray data = frame.get(0);
                String value = new String();
                // The first reply byte must be 0x41, the OBD-II positive reply to service 0x01,
                // and the second must echo the PID in the command. For example, a command of
                // 0x01,0x0C only accepts a reply starting 0x41,0x0C.
                if (data.get(0) == 0x41 && data.get(1) == dataStreamItem.getDsCMD().get(1)) {
                    //将表达式放入解析函数
                    value = DataStream_STD.calcExpress(dataStreamItem.getDsID().binaryToCommand(), data);
                    // On a header mismatch this step is skipped, and the item is still returned
                    // with whatever value it held before.
                    dataStreamItem.setDsValue(value);
                }
                return dataStreamItem;
            }
        }
        // Null means the exchange failed or returned no frame, as opposed to an item whose value
        // was not updated.
        return null;
    }

    /**
     * @param dataStreamID 读数据流项
     * @return
     * @throws UnsupportedEncodingException
     * @DS_Metod 获取数据流项
     */
    public static DataStreamItem_DataType_STD getDiagnosticDataItem(String dataStreamID) throws UnsupportedEncodingException {
        // Lookups are serialized on the class monitor, shared with commonDataStreamRead, so
        // concurrent callers cannot interleave while an item is fetched from the cached maps.
        synchronized (DiagnosticDS.class) {//加同步，防止数据串缓存
            DataStreamItem_DataType_STD diagnosticDataItem = null;
            switch (CurrentData.enterMode) {
                case 10:
                case 11:
                case 12:
                case 24:
                    diagnosticDataItem = toyotaGetSupportItems(dataStreamID);
                    break;
                case 13:
                case 14:
                    diagnosticDataItem = hondaGetSupportItems(dataStreamID);
                    break;
                case 15:
                    diagnosticDataItem = nissanGetSupportItems(dataStreamID);
                    break;
                case 16:
                case 17:
                    diagnosticDataItem = suzukiGetSupportItems(dataStreamID);
                    break;
                case 18:
                case 19:
                    diagnosticDataItem = bmwGetSupportItems(dataStreamID);
                    break;
                case 20:
                    diagnosticDataItem = daihatsuGetSupportItems(dataStreamID);
                    break;
                case 21:
                    diagnosticDataItem = opelGetSupportItems(dataStreamID);
                    break;
                case 22:
                case 23:
                    diagnosticDataItem = vwGetSupportItems(dataStreamID);
                    break;
                default:
                    diagnosticDataItem = commonGetDiagnosticDSItemInfo(dataStreamID);
                    break;
            }
            return diagnosticDataItem;
        }
    }

    /**
     * @param dataStreamID 以DaihatsuGetSupportItems为例，其余代码相同，都是从各个实现数据库文件中拿出来
     * @return
     * @throws UnsupportedEncodingException
     * @DS_Metod 大发数据流项从缓存中拿出来
     */
    private static DataStreamItem_DataType_STD daihatsuGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        // A hit returns the item stored under that ID in the brand's support map. A miss builds a
        // new item holding only the ID and the command taken from DataBaseBin, so any other fields
        // keep their constructor defaults.
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        // The map is queried twice, once for the key and once for the value, and the value must be
        // cast to the item type.
        if (DataStream_Daihatsu.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Daihatsu.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterMode 21; it looks the ID up in DataStream_Opel's support map.
     */
    private static DataStreamItem_DataType_STD opelGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_Opel.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Opel.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterModes 22 and 23; it looks the ID up in DataStream_vw's support map.
     */
    private static DataStreamItem_DataType_STD vwGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_vw.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_vw.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterModes 16 and 17; it looks the ID up in DataStream_Suzuki's support map.
     */
    private static DataStreamItem_DataType_STD suzukiGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_Suzuki.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Suzuki.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterModes 18 and 19; it looks the ID up in DataStream_bmw's support map.
     */
    private static DataStreamItem_DataType_STD bmwGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_bmw.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_bmw.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterModes 13 and 14; it looks the ID up in DataStream_Honda's support map.
     */
    private static DataStreamItem_DataType_STD hondaGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_Honda.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Honda.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterModes 10, 11, 12 and 24; it looks the ID up in DataStream_Toyota's support
     * map.
     */
    private static DataStreamItem_DataType_STD toyotaGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_Toyota.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Toyota.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * Used for enterMode 15; it looks the ID up in DataStream_Nissan's support map.
     */
    private static DataStreamItem_DataType_STD nissanGetSupportItems(String dataStreamID) throws UnsupportedEncodingException {
        DataStreamItem_DataType_STD diagnosticDataItem = null;
        if (DataStream_Nissan.getSupportDSItems().containsKey(dataStreamID)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_Nissan.getSupportDSItems().get(dataStreamID);
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dataStreamID);

            DS_File stuDsDatebase = DataBaseBin.searchDS(dataStreamID);
            final DataArray dsCmd = stuDsDatebase.dsCommand();
            diagnosticDataItem.setDsCMD(dsCmd);
        }
        return diagnosticDataItem;
    }

    /**
     * @param dsId
     * @return
     * @throws UnsupportedEncodingException
     * @DS_Metod 通用读取ID的数据流项目函数
     */
    public static DataStreamItem_DataType_STD commonGetDiagnosticDSItemInfo(String dsId) throws UnsupportedEncodingException {
        // This is the public lookup used by the default branch for any enterMode not listed above,
        // with the same hit-or-build rule as the brand helpers.
        DataStreamItem_DataType_STD diagnosticDataItem;
        if (DataStream_STD.getSupportDSItems().containsKey(dsId)) {
            diagnosticDataItem = (DataStreamItem_DataType_STD) DataStream_STD.getSupportDSItems().get(dsId);//将查询到的数据流名称、单位等信息添加到对应的数据流
        } else {
            diagnosticDataItem = new DataStreamItem_DataType_STD(dsId);
            final DS_File dataBaseItem = DataBaseBin.searchDS(dsId);
            diagnosticDataItem.setDsCMD(dataBaseItem.dsCommand()); //返回命令字符串
        }
        return diagnosticDataItem;
    }
}
