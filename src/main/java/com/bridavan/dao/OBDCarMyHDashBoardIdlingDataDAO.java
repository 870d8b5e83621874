/*
 * Stores and reads idle-state engine snapshots in the table carRapid. Each snapshot holds six
 * measurements (rpm, voltage, fuel consumption, coolant temperature, inlet air flow, ignition
 * advance angle), each with a value, a unit and a name, plus the save time and the vehicle's
 * carInfoFlag. A caller lists one vehicle's save times with findAllCarRapidDataSaveTime, then
 * loads one snapshot by passing such a time to findCarRapidData. Deletion works either for a whole
 * vehicle or for one save time. The value and name columns do not follow the getter names, and
 * insert and find must keep that mapping in step.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarMyHDashBoardIdlingData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的首页-实时数据怠速数据数据库操作类。
 */
public class OBDCarMyHDashBoardIdlingDataDAO extends BaseDBDAO {

    /**
     * 保存怠速数据
     *
     * @param carMyHDashBoardIdlingData 怠速数据
     */
    public boolean insertCarRapidData(CarMyHDashBoardIdlingData carMyHDashBoardIdlingData) {
        // Column names do not follow the getters here: each idling value goes to the matching
        // rapid...Data column.
        ContentValues contentValues = new ContentValues();
        contentValues.put("rapidRpmData", carMyHDashBoardIdlingData.getIdlingRpmValue());
        contentValues.put("rapidVoltageData", carMyHDashBoardIdlingData.getIdlingVoltageValue());
        contentValues.put("rapidFuelConsumptionData", carMyHDashBoardIdlingData.getIdlingFuelConsumptionValue());
        contentValues.put("rapidCoolantTempertureData", carMyHDashBoardIdlingData.getIdlingCoolantTempertureValue());
        contentValues.put("rapidInletAirFlowData", carMyHDashBoardIdlingData.getIdlingInletAirFlowValue());
        contentValues.put("rapidIgnitionAdvanceAngleData", carMyHDashBoardIdlingData.getIdlingIgnitionAdvanceAngleValue());
        contentValues.put("rapidRpmUnit", carMyHDashBoardIdlingData.getIdlingRpmUnit());
        contentValues.put("rapidVoltageUnit", carMyHDashBoardIdlingData.getIdlingVoltageUnit());
        contentValues.put("rapidFuelConsumptionUnit", carMyHDashBoardIdlingData.getIdlingFuelConsumptionUnit());
        contentValues.put("rapidCoolantTempertureUnit", carMyHDashBoardIdlingData.getIdlingCoolantTempertureUnit());
        contentValues.put("rapidInletAirFlowUnit", carMyHDashBoardIdlingData.getIdlingInletAirFlowUnit());
        contentValues.put("rapidIgnitionAdvanceAngleUnit", carMyHDashBoardIdlingData.getIdlingIgnitionAdvanceAngleUnit());
        // The name fields go into the rapid...Value columns. findCarRapidData reads them back the
        // same way, so changing only one side would swap names and values.
        contentValues.put("rapidRpmValue", carMyHDashBoardIdlingData.getIdlingRpmName());
        contentValues.put("rapidVoltageValue", carMyHDashBoardIdlingData.getIdlingVoltageName());
        contentValues.put("rapidFuelConsumptionValue", carMyHDashBoardIdlingData.getIdlingFuelConsumptionName());
        contentValues.put("rapidCoolantTempertureValue", carMyHDashBoardIdlingData.getIdlingCoolantTempertureName());
        contentValues.put("rapidInletAirFlowValue", carMyHDashBoardIdlingData.getIdlingInletAirFlowName());
        contentValues.put("rapidIgnitionAdvanceAngleValue", carMyHDashBoardIdlingData.getIdlingIgnitionAdvanceAngleName());
        // carSaveTime is the key for findCarRapidData and delCarRapidDataByTime, and carInfoFlag
        // is the key for the per-vehicle list and delete. Neither is checked for uniqueness here.
        contentValues.put("carSaveTime", carMyHDashBoardIdlingData.getCarSaveTime());
        contentValues.put("carInfoFlag", carMyHDashBoardIdlingData.getCarInfoFlag());
        // Returns true only when the insert call yields a value above zero.
        return mBaseDBDAO.insert("carRapid", null, contentValues) > 0;
    }

    /**
     * 按保存时间查询怠速数据
     *
     * @param carMyHDashBoardIdlingData 怠速数据
     */
    public CarMyHDashBoardIdlingData findCarRapidData(CarMyHDashBoardIdlingData carMyHDashBoardIdlingData) {
        // Matches on save time alone, not on carInfoFlag. If two vehicles have rows with the same
        // time string, both match and only the first row is used.
        Cursor cursor = mBaseDBDAO.query("carRapid", null, "carSaveTime = ?", new String[]{carMyHDashBoardIdlingData.getCarSaveTime()}, null, null, null);
        // With no row for this save time, null is returned.
        if (!cursor.moveToNext()) {
            cursor.close();
            return null;
        }
        // The argument itself is filled in and returned, so the caller's object is changed; its
        // carSaveTime and carInfoFlag keep their values.
        carMyHDashBoardIdlingData.setIdlingRpmValue(cursor.getString(cursor.getColumnIndex("rapidRpmData")));
        carMyHDashBoardIdlingData.setIdlingVoltageValue(cursor.getString(cursor.getColumnIndex("rapidVoltageData")));
        carMyHDashBoardIdlingData.setIdlingFuelConsumptionValue(cursor.getString(cursor.getColumnIndex("rapidFuelConsumptionData")));
        carMyHDashBoardIdlingData.setIdlingCoolantTempertureValue(cursor.getString(cursor.getColumnIndex("rapidCoolantTempertureData")));
        carMyHDashBoardIdlingData.setIdlingInletAirFlowValue(cursor.getString(cursor.getColumnIndex("rapidInletAirFlowData")));
        carMyHDashBoardIdlingData.setIdlingIgnitionAdvanceAngleValue(cursor.getString(cursor.getColumnIndex("rapidIgnitionAdvanceAngleData")));
        carMyHDashBoardIdlingData.setIdlingRpmUnit(cursor.getString(cursor.getColumnIndex("rapidRpmUnit")));
        carMyHDashBoardIdlingData.setIdlingVoltageUnit(cursor.getString(cursor.getColumnIndex("rapidVoltageUnit")));
        carMyHDashBoardIdlingData.setIdlingFuelConsumptionUnit(cursor.getString(cursor.getColumnIndex("rapidFuelConsumptionUnit")));
        carMyHDashBoardIdlingData.setIdlingCoolantTempertureUnit(cursor.getString(cursor.getColumnIndex("rapidCoolantTempertureUnit")));
        carMyHDashBoardIdlingData.setIdlingInletAirFlowUnit(cursor.getString(cursor.getColumnIndex("rapidInletAirFlowUnit")));
        carMyHDashBoardIdlingData.setIdlingIgnitionAdvanceAngleUnit(cursor.getString(cursor.getColumnIndex("rapidIgnitionAdvanceAngleUnit")));
        carMyHDashBoardIdlingData.setIdlingRpmName(cursor.getString(cursor.getColumnIndex("rapidRpmValue")));
        carMyHDashBoardIdlingData.setIdlingVoltageName(cursor.getString(cursor.getColumnIndex("rapidVoltageValue")));
        carMyHDashBoardIdlingData.setIdlingFuelConsumptionName(cursor.getString(cursor.getColumnIndex("rapidFuelConsumptionValue")));
        carMyHDashBoardIdlingData.setIdlingCoolantTempertureName(cursor.getString(cursor.getColumnIndex("rapidCoolantTempertureValue")));
        carMyHDashBoardIdlingData.setIdlingInletAirFlowName(cursor.getString(cursor.getColumnIndex("rapidInletAirFlowValue")));
        carMyHDashBoardIdlingData.setIdlingIgnitionAdvanceAngleName(cursor.getString(cursor.getColumnIndex("rapidIgnitionAdvanceAngleValue")));
        cursor.close();
        return carMyHDashBoardIdlingData;
    }

    /**
     * 查询车辆所有怠速数据时间
     *
     * @param carMyHDashBoardIdlingData 车缆唯一标识符
     * @return 返回所有怠速数据的时间
     */
    public List<CarMyHDashBoardIdlingData> findAllCarRapidDataSaveTime(CarMyHDashBoardIdlingData carMyHDashBoardIdlingData) {
        // Returns an empty list, never null, when the vehicle has no rows.
        List<CarMyHDashBoardIdlingData> res = new ArrayList<>();
        // Only the carSaveTime column is requested, and no ordering is given, so the list follows
        // the order the query returns.
        Cursor cursor = mBaseDBDAO.query("carRapid", new String[]{"carSaveTime"}, "carInfoFlag = ?", new String[]{carMyHDashBoardIdlingData.getCarInfoFlag()}, null, null, null);
        while (cursor.moveToNext()) {
            // Each entry is a fresh object with only its save time set. It can be passed to
            // findCarRapidData to load the full snapshot.
            CarMyHDashBoardIdlingData carMyHDashBoardIdlingDataresult = new CarMyHDashBoardIdlingData();
            carMyHDashBoardIdlingDataresult.setCarSaveTime(cursor.getString(cursor.getColumnIndex("carSaveTime")));
            res.add(carMyHDashBoardIdlingDataresult);
        }
        cursor.close();
        return res;
    }

    /**
     * 删除怠速数据
     *
     * @param carMyHDashBoardIdlingData 车渠的唯一标记。
     * @return 是否删除成功
     */
    public boolean delCarRapidData(CarMyHDashBoardIdlingData carMyHDashBoardIdlingData) {
        // Deletes every snapshot of the vehicle; returns false when it had none.
        return mBaseDBDAO.delete("carRapid", "carInfoFlag = ?", new String[]{carMyHDashBoardIdlingData.getCarInfoFlag()}) > 0;
    }

    /**
     * 按保存时间删除怠速数据
     *
     * @param carMyHDashBoardIdlingData 怠速数据的保存时间。
     * @return 是否删除成功
     */
    public boolean delCarRapidDataByTime(CarMyHDashBoardIdlingData carMyHDashBoardIdlingData) {
        // Keyed on save time only, so rows of every vehicle saved with that same time are removed
        // together.
        return mBaseDBDAO.delete("carRapid", "carSaveTime = ?", new String[]{carMyHDashBoardIdlingData.getCarSaveTime()}) > 0;
    }


}
