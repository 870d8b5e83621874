/*
 * Stores each car's choice of five performance display slots in the carPropertySeting table, one
 * row keyed by carInfoFlag, and maps it to and from a CarMyHDashBoardPropertySetting. Every slot
 * has a property, an ID and a unit column, giving 15 slot columns plus the key.
 * insertCarPropertySetting creates the row, updatemCarPropertySetting rewrites it only if it
 * already exists, findCarPropertySetting reads it back or gives null, and delCarPropertySetting
 * removes it. All four work through mBaseDBDAO from BaseDBDAO and use the argument's carInfoFlag
 * as the row key.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardPropertySetting;

/**
 * 对连载性能的设置项 通过数据库进行加删改查
 *
 */
public class OBDCarMyHDashBoardPropertySetingDAO extends BaseDBDAO
{
    /**
     *
     * @param carProSet 获得车的信息
     * @return 车辆 连载性能的显示设置项 没有则返回 null
     */
    public CarMyHDashBoardPropertySetting findCarPropertySetting(CarMyHDashBoardPropertySetting carProSet)
    {
        // Selects all columns of the rows for this flag, bound as a parameter, with no ordering.
        Cursor c = mBaseDBDAO.query("carPropertySeting",null,"carInfoFlag = ?",new String[]{carProSet.getCarInfoFlag()},null,null,null);
        CarMyHDashBoardPropertySetting result = null;
        // Zero rows leave result null; with several rows for one flag only the first is read.
        if(c.getCount()>0)
        {
            result = new CarMyHDashBoardPropertySetting();
            // Moves from before the first row onto row 0, which exists because the count is above
            // zero.
            c.moveToNext();
            // Column names must match those written by insertCarPropertySetting; carInfoFlag is
            // not copied into result.
            result.setProperty1(c.getString(c.getColumnIndex("property1")));
            result.setProperty2(c.getString(c.getColumnIndex("property2")));
            result.setProperty3(c.getString(c.getColumnIndex("property3")));
            result.setProperty4(c.getString(c.getColumnIndex("property4")));
            result.setProperty5(c.getString(c.getColumnIndex("property5")));

            result.setPropertyID1(c.getString(c.getColumnIndex("propertyID1")));
            result.setPropertyID2(c.getString(c.getColumnIndex("propertyID2")));
            result.setPropertyID3(c.getString(c.getColumnIndex("propertyID3")));
            result.setPropertyID4(c.getString(c.getColumnIndex("propertyID4")));
            result.setPropertyID5(c.getString(c.getColumnIndex("propertyID5")));

            result.setPropertyUnit1(c.getString(c.getColumnIndex("propertyUnit1")));
            result.setPropertyUnit2(c.getString(c.getColumnIndex("propertyUnit2")));
            result.setPropertyUnit3(c.getString(c.getColumnIndex("propertyUnit3")));
            result.setPropertyUnit4(c.getString(c.getColumnIndex("propertyUnit4")));
            result.setPropertyUnit5(c.getString(c.getColumnIndex("propertyUnit5")));
        }
        // Closed on both the empty and the filled path before returning.
        c.close();
        return result;
    }
    /**
     *
     * @param carProSet 车 的 存有 数据库的信息数据
     * @return true 存储成功 false 存储失败
     */
    public boolean insertCarPropertySetting(CarMyHDashBoardPropertySetting carProSet){
        // No check for an existing row with this flag is made, so a second insert adds a second
        // row that findCarPropertySetting never reaches.
        ContentValues values = new ContentValues();
        values.put("property1", carProSet.getProperty1());
        values.put("property2", carProSet.getProperty2());
        values.put("property3", carProSet.getProperty3());
        values.put("property4", carProSet.getProperty4());
        values.put("property5", carProSet.getProperty5());

        values.put("propertyID1",carProSet.getPropertyID1());
        values.put("propertyID2",carProSet.getPropertyID2());
        values.put("propertyID3",carProSet.getPropertyID3());
        values.put("propertyID4",carProSet.getPropertyID4());
        values.put("propertyID5",carProSet.getPropertyID5());

        values.put("propertyUnit1",carProSet.getPropertyUnit1());
        values.put("propertyUnit2",carProSet.getPropertyUnit2());
        values.put("propertyUnit3",carProSet.getPropertyUnit3());
        values.put("propertyUnit4",carProSet.getPropertyUnit4());
        values.put("propertyUnit5",carProSet.getPropertyUnit5());

        values.put("carInfoFlag", carProSet.getCarInfoFlag());
        long id =  mBaseDBDAO.insert("carPropertySeting",null, values);
        // Success is a returned row id above zero.
        return id > 0;
    }

    /**
     *
     * @param carProSet 删除车的 存有 数据信息
     * @return true 成功 false 失败
     */
    public boolean delCarPropertySetting(CarMyHDashBoardPropertySetting carProSet){

        // Removes all rows for the flag; false when there were none.
        return mBaseDBDAO.delete("carPropertySeting","carInfoFlag = ?",new String[]{carProSet.getCarInfoFlag()}) > 0;
    }

    /**
     *
     * @param carProSet 修改车的  性能数据
     * @return true 成功 false 失败
     */
    public boolean updatemCarPropertySetting(CarMyHDashBoardPropertySetting carProSet){
        // Same 15 columns as the insert, without carInfoFlag, so the key stays fixed.
        ContentValues values = new ContentValues();
        values.put("property1", carProSet.getProperty1());
        values.put("property2", carProSet.getProperty2());
        values.put("property3", carProSet.getProperty3());
        values.put("property4", carProSet.getProperty4());
        values.put("property5", carProSet.getProperty5());

        values.put("propertyID1",carProSet.getPropertyID1());
        values.put("propertyID2",carProSet.getPropertyID2());
        values.put("propertyID3",carProSet.getPropertyID3());
        values.put("propertyID4",carProSet.getPropertyID4());
        values.put("propertyID5",carProSet.getPropertyID5());

        values.put("propertyUnit1",carProSet.getPropertyUnit1());
        values.put("propertyUnit2",carProSet.getPropertyUnit2());
        values.put("propertyUnit3",carProSet.getPropertyUnit3());
        values.put("propertyUnit4",carProSet.getPropertyUnit4());
        values.put("propertyUnit5",carProSet.getPropertyUnit5());

        // false when no row has this flag, meaning nothing was saved; insertCarPropertySetting
        // must create the row first.
        return mBaseDBDAO.update("carPropertySeting",values,"carInfoFlag = ?",new String[]{carProSet.getCarInfoFlag()}) > 0;
    }

}
