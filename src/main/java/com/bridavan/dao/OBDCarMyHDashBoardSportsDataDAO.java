/*
 * Keeps saved snapshots of five sports readings (rpm, speed, fuel consumption, coolant temperature
 * and acceleration) in the carSports table, one row per save, tagged with carInfoFlag and
 * carSaveTime. findAllCarSportsDataSaveTime lists a car's save times, and any of those times can
 * be handed to findCarSportsData, which fills the passed object in place or returns null. Each
 * reading has three text columns, and the names cross over: the sportsXData column holds the
 * entity's SportsXValue and the sportsXValue column holds its SportsXName, a pairing
 * insertCarSportsData and findCarSportsData must keep alike. Rows are removed per car or per save
 * time.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardSportsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过数据库 对运动数据 进行 增 删 查
 */
public class OBDCarMyHDashBoardSportsDataDAO extends BaseDBDAO
{


    /**
     *
     * @param carSportsData 车辆  在table 表中的信息
     * @return 返回车辆 在table 表中的 时间信息
     */
    public List<CarMyHDashBoardSportsData> findAllCarSportsDataSaveTime(CarMyHDashBoardSportsData carSportsData)
    {
        // The list is never null; a car with no rows gives an empty list.
        List<CarMyHDashBoardSportsData> results = new ArrayList<CarMyHDashBoardSportsData>();
        // Fetches only carSaveTime, so each returned object carries nothing but its save time, in
        // the order the query returns rows.
        Cursor c = mBaseDBDAO.query("carSports",new String[]{"carSaveTime"},"carInfoFlag = ?",new String[]{carSportsData.getCarInfoFlag()},null,null,null);
        while(c.moveToNext())
        {
            CarMyHDashBoardSportsData result = new CarMyHDashBoardSportsData();
            result.setCarSaveTime(c.getString(c.getColumnIndex("carSaveTime")));
            results.add(result);
        }
        c.close();
        return results;
    }

    /**
     *  按保存时间读取运动数据 写入传入的对象
     * @param carSportsData 车辆信息
     * @return 填好数据的 carSportsData
     */
    public CarMyHDashBoardSportsData findCarSportsData(CarMyHDashBoardSportsData carSportsData)
    {
        // Matched by carSaveTime only, so the argument's car flag plays no part; the first row
        // with that time is used.
        Cursor c = mBaseDBDAO.query("carSports", null,"carSaveTime = ?",new String[]{carSportsData.getCarSaveTime()},null,null,null);
        // With no row for this save time, null is returned.
        if (!c.moveToNext())
        {
            c.close();
            return null;
        }
        // The argument is filled and returned, so the caller sees its own object changed; on the
        // null path above it is left as it was.
        carSportsData.setSportsRpmValue(c.getString(c.getColumnIndex("sportsRpmData")));
        carSportsData.setSportsSpeedValue(c.getString(c.getColumnIndex("sportsSpeedData")));
        carSportsData.setSportsFuelConsumptionValue(c.getString(c.getColumnIndex("sportsFuelConsumptionData")));
        carSportsData.setSportsCoolantTemertureValue(c.getString(c.getColumnIndex("sportsCoolantTemertureData")));
        carSportsData.setSportsAccelerationValue(c.getString(c.getColumnIndex("sportsAccelerationData")));

        // Names come from the sportsXValue columns, mirroring insertCarSportsData, which writes
        // the SportsXName fields there.
        carSportsData.setSportsRpmName(c.getString(c.getColumnIndex("sportsRpmValue")));
        carSportsData.setSportsSpeedName(c.getString(c.getColumnIndex("sportsSpeedValue")));
        carSportsData.setSportsFuelConsumptionName(c.getString(c.getColumnIndex("sportsFuelConsumptionValue")));
        carSportsData.setSportsCoolantTemertureName(c.getString(c.getColumnIndex("sportsCoolantTemertureValue")));
        carSportsData.setSportsAccelerationName(c.getString(c.getColumnIndex("sportsAccelerationValue")));

        carSportsData.setSportsRpmUnit(c.getString(c.getColumnIndex("sportsRpmUnit")));
        carSportsData.setSportsSpeedUnit(c.getString(c.getColumnIndex("sportsSpeedUnit")));
        carSportsData.setSportsFuelConsumptionUnit(c.getString(c.getColumnIndex("sportsFuelConsumptionUnit")));
        carSportsData.setSportsCoolantTemertureUnit(c.getString(c.getColumnIndex("sportsCoolantTemertureUnit")));
        carSportsData.setSportsAccelerationUnit(c.getString(c.getColumnIndex("sportsAccelerationUnit")));
        c.close();
        return carSportsData;
    }

    /**
     *  传入car的信息参数 存入
     * @param carSportsData car的信息参数
     * @return true 成功 false 失败
     */
    public boolean insertCarSportsData(CarMyHDashBoardSportsData carSportsData){
        ContentValues values = new ContentValues();
        values.put("sportsRpmData", carSportsData.getSportsRpmValue());
        values.put("sportsSpeedData", carSportsData.getSportsSpeedValue());
        values.put("sportsFuelConsumptionData", carSportsData.getSportsFuelConsumptionValue());
        values.put("sportsCoolantTemertureData", carSportsData.getSportsCoolantTemertureValue());
        values.put("sportsAccelerationData", carSportsData.getSportsAccelerationValue());

        values.put("sportsRpmValue", carSportsData.getSportsRpmName());
        values.put("sportsSpeedValue", carSportsData.getSportsSpeedName());
        values.put("sportsFuelConsumptionValue", carSportsData.getSportsFuelConsumptionName());
        values.put("sportsCoolantTemertureValue", carSportsData.getSportsCoolantTemertureName());
        values.put("sportsAccelerationValue", carSportsData.getSportsAccelerationName());

        values.put("sportsRpmUnit", carSportsData.getSportsRpmUnit());
        values.put("sportsSpeedUnit", carSportsData.getSportsSpeedUnit());
        values.put("sportsFuelConsumptionUnit", carSportsData.getSportsFuelConsumptionUnit());
        values.put("sportsCoolantTemertureUnit", carSportsData.getSportsCoolantTemertureUnit());
        values.put("sportsAccelerationUnit", carSportsData.getSportsAccelerationUnit());

        // carSaveTime is the column findCarSportsData and delCarSportsDataByTime look rows up by,
        // so it is what picks out one snapshot later.
        values.put("carSaveTime",carSportsData.getCarSaveTime());
        values.put("carInfoFlag", carSportsData.getCarInfoFlag());
        long id = mBaseDBDAO.insert("carSports",null, values);
        // true only for a returned row id above zero.
        return id > 0;
    }

    /**
     * 删除car 的信息
     * @param carSportsData car信息参数
     * @return true 删除成功 false 删除失败
     */
    public boolean delCarSportsData(CarMyHDashBoardSportsData carSportsData){
        // All of the car's snapshots are removed at once; false if none existed.
        return mBaseDBDAO.delete("carSports","carInfoFlag = ?",new String[]{carSportsData.getCarInfoFlag()}) > 0;
    }

    /**
     *  删除car的信息参数
     * @param carSportsData car的信息参数
     * @return true 成功 false 失败
     */
    public boolean delCarSportsDataByTime(CarMyHDashBoardSportsData carSportsData){
        // Removes every row with this save time, whatever its car flag; false when none matched.
        return mBaseDBDAO.delete("carSports","carSaveTime = ?",new String[]{carSportsData.getCarSaveTime()}) > 0;
    }
}
