/*
 * Keeps saved snapshots of five performance readings in the carPropertyData table, one row per
 * save, tagged with carInfoFlag and a carSaveTime string. The two find methods fit together: each
 * save time listed by findAllCarPropertyDataSaveTime can be passed, in an object, to
 * findCarPropertyData, which fills that object in place or returns null. Each slot has three text
 * columns, and the names cross over: the propertyDataN column holds the entity's PropertyValueN
 * and the propertyValueN column holds its PropertyNameN, a pairing insertCarPropertyData and
 * findCarPropertyData must keep in step. Rows are deleted either for a whole car or for one save
 * time.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardPropertyData;

import java.util.ArrayList;
import java.util.List;

/**   
 *
 * 类说明   通过数据库 对连载性能的数据 信息 进行 增 删 查
 *
 */
public class OBDCarMyHDashBoardPropertyDataDAO extends BaseDBDAO
{
    /**
     * 返回该车 存有 性能 数据的时间信息
     * @param carPropertyData 传入车的 信息
     * @return 返回 包含时间信息  的list容器
     */
    public List<CarMyHDashBoardPropertyData> findAllCarPropertyDataSaveTime(CarMyHDashBoardPropertyData carPropertyData)
    {
        // The list is always returned, empty when the car has no saved rows, never null.
        List<CarMyHDashBoardPropertyData> results = new ArrayList<CarMyHDashBoardPropertyData>();
        // Only the carSaveTime column is fetched, so each object in the list has just its save
        // time set; with no orderBy the order is whatever the query yields.
        Cursor c = mBaseDBDAO.query("carPropertyData",new String[]{"carSaveTime"},"carInfoFlag = ?",new String[]{carPropertyData.getCarInfoFlag()},null,null,null);
        while(c.moveToNext())
        {
            CarMyHDashBoardPropertyData result = new CarMyHDashBoardPropertyData();
            result.setCarSaveTime(c.getString(c.getColumnIndex("carSaveTime")));
            results.add(result);
        }
        c.close();
        return results;
    }

    /**
     * 按保存时间读取性能数据 写入传入的对象
     * @param carPropertyData 车的信息
     * @return 填好数据的 carPropertyData
     */
    public CarMyHDashBoardPropertyData findCarPropertyData(CarMyHDashBoardPropertyData carPropertyData)
    {
        // Rows are matched by carSaveTime alone, not by carInfoFlag; if two rows share a save
        // time, only the first is read.
        Cursor c = mBaseDBDAO.query("carPropertyData", null,"carSaveTime = ?",new String[]{carPropertyData.getCarSaveTime()},null,null,null);
        // With no row for this save time, null is returned.
        if (!c.moveToNext())
        {
            c.close();
            return null;
        }
        // From here the argument itself is filled and returned, so the caller's own object
        // changes; on the null path above it is left untouched.
        carPropertyData.setPropertyValue1(c.getString(c.getColumnIndex("propertyData1")));
        carPropertyData.setPropertyValue2(c.getString(c.getColumnIndex("propertyData2")));
        carPropertyData.setPropertyValue3(c.getString(c.getColumnIndex("propertyData3")));
        carPropertyData.setPropertyValue4(c.getString(c.getColumnIndex("propertyData4")));
        carPropertyData.setPropertyValue5(c.getString(c.getColumnIndex("propertyData5")));

        // The propertyValueN columns hold names, the mirror of insertCarPropertyData, which writes
        // PropertyNameN into them.
        carPropertyData.setPropertyName1(c.getString(c.getColumnIndex("propertyValue1")));
        carPropertyData.setPropertyName2(c.getString(c.getColumnIndex("propertyValue2")));
        carPropertyData.setPropertyName3(c.getString(c.getColumnIndex("propertyValue3")));
        carPropertyData.setPropertyName4(c.getString(c.getColumnIndex("propertyValue4")));
        carPropertyData.setPropertyName5(c.getString(c.getColumnIndex("propertyValue5")));

        carPropertyData.setPropertyUnit1(c.getString(c.getColumnIndex("propertyUnit1")));
        carPropertyData.setPropertyUnit2(c.getString(c.getColumnIndex("propertyUnit2")));
        carPropertyData.setPropertyUnit3(c.getString(c.getColumnIndex("propertyUnit3")));
        carPropertyData.setPropertyUnit4(c.getString(c.getColumnIndex("propertyUnit4")));
        carPropertyData.setPropertyUnit5(c.getString(c.getColumnIndex("propertyUnit5")));
        c.close();
        return carPropertyData;
    }

    /**
     * 传入性能信息 存入
     * @param carPropertyData  传入车的 信息
     * @return true 成功 false 失败
     */
    public boolean insertCarPropertyData(CarMyHDashBoardPropertyData carPropertyData){
        ContentValues values = new ContentValues();
        values.put("propertyData1", carPropertyData.getPropertyValue1());
        values.put("propertyData2", carPropertyData.getPropertyValue2());
        values.put("propertyData3", carPropertyData.getPropertyValue3());
        values.put("propertyData4", carPropertyData.getPropertyValue4());
        values.put("propertyData5", carPropertyData.getPropertyValue5());

        values.put("propertyValue1", carPropertyData.getPropertyName1());
        values.put("propertyValue2", carPropertyData.getPropertyName2());
        values.put("propertyValue3", carPropertyData.getPropertyName3());
        values.put("propertyValue4", carPropertyData.getPropertyName4());
        values.put("propertyValue5", carPropertyData.getPropertyName5());

        values.put("propertyUnit1", carPropertyData.getPropertyUnit1());
        values.put("propertyUnit2", carPropertyData.getPropertyUnit2());
        values.put("propertyUnit3", carPropertyData.getPropertyUnit3());
        values.put("propertyUnit4", carPropertyData.getPropertyUnit4());
        values.put("propertyUnit5", carPropertyData.getPropertyUnit5());

        // carSaveTime is the key findCarPropertyData and delCarPropertyDataByTime look rows up by,
        // so a snapshot is reachable on its own only if its time differs from the others.
        values.put("carSaveTime",carPropertyData.getCarSaveTime());
        values.put("carInfoFlag", carPropertyData.getCarInfoFlag());
        long id = mBaseDBDAO.insert("carPropertyData",null, values);
        // true only when the returned row id is above zero.
        return id > 0;
    }

    /**
     *
     * @param carPropertyData 删除车的信息
     * @return true 成功 false 失败
     */
    public boolean delCarPropertyData(CarMyHDashBoardPropertyData carPropertyData){
        // Deletes every snapshot of the car at once; false when none existed.
        return mBaseDBDAO.delete("carPropertyData","carInfoFlag = ?",new String[]{carPropertyData.getCarInfoFlag()}) > 0;
    }

    /**
     * @param carPropertyData 传入车的信息
     * @return true 成功 false 失败
     */
    public boolean delCarPropertyDataByTime(CarMyHDashBoardPropertyData carPropertyData){
        // Deletes by save time alone, so rows of any car sharing this time are removed too; false
        // when no row matched.
        return mBaseDBDAO.delete("carPropertyData","carSaveTime = ?",new String[]{carPropertyData.getCarSaveTime()}) > 0;
    }
}
