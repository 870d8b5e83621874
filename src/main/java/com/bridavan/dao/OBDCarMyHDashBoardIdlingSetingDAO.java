/*
 * Stores one row of idling settings per car in the carRapidSeting table, keyed by the carInfoFlag
 * string, and moves it to and from a CarMyHDashBoardIdlingSetting. Each of the seven idling
 * readings has three text columns (a value, an ID and a unit), so a row carries 21 reading columns
 * plus the key. Table columns use the rapid prefix while the entity uses Idling, so
 * insertCarRapid, updateCarRapid and findCarRapid must keep the same column-to-field pairing. All
 * four methods go through mBaseDBDAO from BaseDBDAO and take from the argument only its key and
 * fields. updateCarRapid changes nothing when no row exists yet, so a first save needs
 * insertCarRapid.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardIdlingSetting;

/**
 *通过数据库对汽车 怠速信息进行操作 增 删 改 查
 *
 */
public class OBDCarMyHDashBoardIdlingSetingDAO extends BaseDBDAO
{

    /**
     * 查找怠速设置的信息
     * @param carIdlingSet 信息
     * @return 怠速设置信息 没有则返回 null
     */
    public CarMyHDashBoardIdlingSetting findCarRapid(CarMyHDashBoardIdlingSetting carIdlingSet)
    {
        // Selects all columns of every row whose carInfoFlag equals the argument's flag, passed as
        // a bound parameter rather than spliced into the SQL; no ordering is given.
        Cursor c = mBaseDBDAO.query("carRapidSeting", null,"carInfoFlag = ?",new String[]{carIdlingSet.getCarInfoFlag()},null,null,null);
        CarMyHDashBoardIdlingSetting result = null;
        // With zero rows result stays null; with two or more rows for the same flag only the first
        // is read, since the cursor is advanced just once.
        if(c.getCount() > 0)
        {
            result = new CarMyHDashBoardIdlingSetting();
            // A new cursor sits before the first row, so this step is needed before any getString;
            // it lands on row 0, which exists because getCount was above zero.
            c.moveToNext();
            // Each read looks its column up by name, so every column named here must exist in
            // carRapidSeting; the carInfoFlag column is not copied back into result.
            result.setIdlingRpm((c.getString(c.getColumnIndex("rapidRpm"))));
            result.setIdlingSpeed(c.getString(c.getColumnIndex("rapidSpeed")));
            result.setIdlingVoltage(c.getString(c.getColumnIndex("rapidVoltage")));
            result.setIdlingFuelConsumption(c.getString(c.getColumnIndex("rapidFuelConsumption")));
            result.setIdlingCoolantTemperture(c.getString(c.getColumnIndex("rapidCoolantTemperture")));
            result.setIdlingInletAirFlow(c.getString(c.getColumnIndex("rapidInletAirFlow")));
            result.setIdlingIgnitionAdvanceAngle(c.getString(c.getColumnIndex("rapidIgnitionAdvanceAngle")));
            //ID
            result.setIdlingRpmID(c.getString(c.getColumnIndex("rapidRpmID")));
            result.setIdlingSpeedID(c.getString(c.getColumnIndex("rapidSpeedID")));
            result.setIdlingVoltageID(c.getString(c.getColumnIndex("rapidVoltageID")));
            result.setIdlingFuelConsumptionID(c.getString(c.getColumnIndex("rapidFuelConsumptionID")));
            result.setIdlingCoolantTempertureID(c.getString(c.getColumnIndex("rapidCoolantTempertureID")));
            result.setIdlingInletAirFlowID(c.getString(c.getColumnIndex("rapidInletAirFlowID")));
            result.setIdlingIgnitionAdvanceAngleID(c.getString(c.getColumnIndex("rapidIgnitionAdvanceAngleID")));
            //Unit
            result.setIdlingRpmUnit(c.getString(c.getColumnIndex("rapidRpmUnit")));
            result.setIdlingSpeedUnit(c.getString(c.getColumnIndex("rapidSpeedUnit")));
            result.setIdlingVoltageUnit(c.getString(c.getColumnIndex("rapidVoltageUnit")));
            result.setIdlingFuelConsumptionUnit(c.getString(c.getColumnIndex("rapidFuelConsumptionUnit")));
            result.setIdlingCoolantTempertureUnit(c.getString(c.getColumnIndex("rapidCoolantTempertureUnit")));
            result.setIdlingInletAirFlowUnit(c.getString(c.getColumnIndex("rapidInletAirFlowUnit")));
            result.setIdlingIgnitionAdvanceAngleUnit(c.getString(c.getColumnIndex("rapidIgnitionAdvanceAngleUnit")));
        }
        // The cursor is closed on both the empty and the filled path before returning, so the
        // caller gets a plain object or null and never a cursor.
        c.close();
        return result;
    }
    /**
     * 传入怠速设置信息
     * @param carIdlingSet 信息
     * @return true 成功 false 插入失败
     */
    public boolean insertCarRapid(CarMyHDashBoardIdlingSetting carIdlingSet){
        // Builds a full row of the 21 reading columns plus carInfoFlag; no check is made for an
        // existing row with the same flag, so two inserts leave two rows, of which findCarRapid
        // reads only the first.
        ContentValues values = new ContentValues();
        values.put("rapidRpm", carIdlingSet.getIdlingRpm());
        values.put("rapidSpeed", carIdlingSet.getIdlingSpeed());
        values.put("rapidVoltage", carIdlingSet.getIdlingVoltage());
        values.put("rapidFuelConsumption", carIdlingSet.getIdlingFuelConsumption());
        values.put("rapidCoolantTemperture", carIdlingSet.getIdlingCoolantTemperture());
        values.put("rapidInletAirFlow", carIdlingSet.getIdlingInletAirFlow());
        values.put("rapidIgnitionAdvanceAngle", carIdlingSet.getIdlingIgnitionAdvanceAngle());
        values.put("rapidRpmID",carIdlingSet.getIdlingRpmID());
        values.put("rapidSpeedID",carIdlingSet.getIdlingSpeedID());
        values.put("rapidVoltageID",carIdlingSet.getIdlingVoltageID());
        values.put("rapidFuelConsumptionID",carIdlingSet.getIdlingFuelConsumptionID());
        values.put("rapidCoolantTempertureID",carIdlingSet.getIdlingCoolantTempertureID());
        values.put("rapidInletAirFlowID",carIdlingSet.getIdlingInletAirFlowID());
        values.put("rapidIgnitionAdvanceAngleID",carIdlingSet.getIdlingIgnitionAdvanceAngleID());
        values.put("rapidRpmUnit",carIdlingSet.getIdlingRpmUnit());
        values.put("rapidSpeedUnit",carIdlingSet.getIdlingSpeedUnit());
        values.put("rapidVoltageUnit",carIdlingSet.getIdlingVoltageUnit());
        values.put("rapidFuelConsumptionUnit",carIdlingSet.getIdlingFuelConsumptionUnit());
        values.put("rapidCoolantTempertureUnit",carIdlingSet.getIdlingCoolantTempertureUnit());
        values.put("rapidInletAirFlowUnit",carIdlingSet.getIdlingInletAirFlowUnit());
        values.put("rapidIgnitionAdvanceAngleUnit",carIdlingSet.getIdlingIgnitionAdvanceAngleUnit());
        // The key is written only here; updateCarRapid leaves it out of the values and uses it
        // only in its WHERE clause.
        values.put("carInfoFlag",carIdlingSet.getCarInfoFlag());
        long id = mBaseDBDAO.insert("carRapidSeting", null, values);

        // Success means the returned row id is above zero; a zero or negative id is reported as
        // false.
        return id > 0;
    }

    /**
     * 删除怠速设置信息
     * @param carIdlingSet 信息
     * @return true 成功 false 删除失败
     */
    public boolean delCarRapid(CarMyHDashBoardIdlingSetting carIdlingSet){
        // Removes every row with this flag and returns true when at least one was removed; a flag
        // with no rows gives false.
        return mBaseDBDAO.delete("carRapidSeting","carInfoFlag = ?",new String[]{carIdlingSet.getCarInfoFlag()}) > 0;
    }

    /**
     * 更新怠速设置信息
     * @param carIdlingSet 信息
     * @return true 修改成功 false 修改失败
     */
    public boolean updateCarRapid(CarMyHDashBoardIdlingSetting carIdlingSet){
        // Sets the same 21 reading columns as insertCarRapid but not carInfoFlag, so a row's key
        // never changes through this method.
        ContentValues values = new ContentValues();
        values.put("rapidRpm", carIdlingSet.getIdlingRpm());
        values.put("rapidSpeed", carIdlingSet.getIdlingSpeed());
        values.put("rapidVoltage", carIdlingSet.getIdlingVoltage());
        values.put("rapidFuelConsumption", carIdlingSet.getIdlingFuelConsumption());
        values.put("rapidCoolantTemperture", carIdlingSet.getIdlingCoolantTemperture());
        values.put("rapidInletAirFlow", carIdlingSet.getIdlingInletAirFlow());
        values.put("rapidIgnitionAdvanceAngle", carIdlingSet.getIdlingIgnitionAdvanceAngle());

        values.put("rapidRpmID",carIdlingSet.getIdlingRpmID());
        values.put("rapidSpeedID",carIdlingSet.getIdlingSpeedID());
        values.put("rapidVoltageID",carIdlingSet.getIdlingVoltageID());
        values.put("rapidFuelConsumptionID",carIdlingSet.getIdlingFuelConsumptionID());
        values.put("rapidCoolantTempertureID",carIdlingSet.getIdlingCoolantTempertureID());
        values.put("rapidInletAirFlowID",carIdlingSet.getIdlingInletAirFlowID());
        values.put("rapidIgnitionAdvanceAngleID",carIdlingSet.getIdlingIgnitionAdvanceAngleID());

        values.put("rapidRpmUnit",carIdlingSet.getIdlingRpmUnit());
        values.put("rapidSpeedUnit",carIdlingSet.getIdlingSpeedUnit());
        values.put("rapidVoltageUnit",carIdlingSet.getIdlingVoltageUnit());
        values.put("rapidFuelConsumptionUnit",carIdlingSet.getIdlingFuelConsumptionUnit());
        values.put("rapidCoolantTempertureUnit",carIdlingSet.getIdlingCoolantTempertureUnit());
        values.put("rapidInletAirFlowUnit",carIdlingSet.getIdlingInletAirFlowUnit());
        values.put("rapidIgnitionAdvanceAngleUnit",carIdlingSet.getIdlingIgnitionAdvanceAngleUnit());
        // Rewrites every row matching the flag; true when at least one row changed, false when the
        // car has no settings row yet, in which case insertCarRapid has to be used instead.
        return mBaseDBDAO.update("carRapidSeting",values,"carInfoFlag = ?",new String[]{carIdlingSet.getCarInfoFlag()}) > 0;
    }


}
