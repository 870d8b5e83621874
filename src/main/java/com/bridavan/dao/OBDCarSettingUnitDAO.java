/*
 * Stores the vehicle's unit and alarm settings in the carSettingUnit table, which the code treats
 * as a single row. The read methods take only the first row, and every update passes no where
 * clause, so an update rewrites all rows at once. Each setting is kept as a pair, a text Value
 * column and an integer Parameter column, and the partial updates always write both halves of a
 * pair together. carPathParameter has no Value column. A row must exist before any update can
 * report success, so insertCarSettingUnit has to run first. Every write method reports success as
 * a positive row count or row id from the inherited mBaseDBDAO handle.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarSettingUnit;

/**
 * Holds no state of its own; every method works through the mBaseDBDAO field inherited from
 * BaseDBDAO.
 */
public class OBDCarSettingUnitDAO extends BaseDBDAO {

    /**
     * 查找所有的汽车系统参数
     *
     * @return
     */
    public CarSettingUnit findCarSettingUnit() {
        // Stays null when the table has no rows, so callers must handle a null result until
        // insertCarSettingUnit has run.
        CarSettingUnit data = null;
        // Selects all columns with no selection, grouping or order, so if more than one row
        // exists, the row read below is whichever the query yields first.
        Cursor mCursor = mBaseDBDAO.query("carSettingUnit", null, null, null, null, null, null);
        if (mCursor.getCount() > 0) {
            data = new CarSettingUnit();

            // A fresh cursor sits before the first row; this single moveToNext moves it onto the
            // first row, and any further rows are ignored.
            mCursor.moveToNext();
            // Each column name here must match the keys written by insertCarSettingUnit and
            // updateCarSettingUnit; Value columns are read as strings, while the Parameter columns
            // and unitFlag below are read as ints.
            data.setCarTemperatureValue(mCursor.getString(mCursor.getColumnIndex("carTemperatureValue")));
            data.setCarMilesValue(mCursor.getString(mCursor.getColumnIndex("carMilesValue")));
            data.setCarSpeedValue(mCursor.getString(mCursor.getColumnIndex("carSpeedValue")));
            data.setCarFuelOilValue(mCursor.getString(mCursor.getColumnIndex("carFuelOilValue")));
            data.setCarFuelConsumptionValue(mCursor
                    .getString(mCursor.getColumnIndex("carFuelConsumptionValue")));
            data.setCarWeightValue(mCursor.getString(mCursor.getColumnIndex("carWeightValue")));
            data.setCarTorsionValue(mCursor.getString(mCursor.getColumnIndex("carTorsionValue")));
            data.setCarHorsepowerValue(mCursor.getString(mCursor.getColumnIndex("carHorsepowerValue")));
            data.setCarPressureValue(mCursor.getString(mCursor.getColumnIndex("carPressureValue")));

            data.setCarSpeedDriveAlarmValue(mCursor.getString(mCursor
                    .getColumnIndex("carSpeedDriveAlarmValue")));
            data.setCarFatigueAlarmValue(mCursor.getString(mCursor
                    .getColumnIndex("carFatigueAlarmValue")));
            data.setCarWaterHighAlarmValue(mCursor.getString(mCursor
                    .getColumnIndex("carWaterHighAlarmValue")));
            data.setCarTemperatureParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carTemperatureParameter")));
            data.setCarMilesParameter(mCursor.getInt(mCursor.getColumnIndex("carMilesParameter")));
            data.setCarSpeedParameter(mCursor.getInt(mCursor.getColumnIndex("carSpeedParameter")));
            data.setCarFuelOilParameter(mCursor.getInt(mCursor.getColumnIndex("carFuelOilParameter")));

            data.setCarFuelConsumptionParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carFuelConsumptionParameter")));
            // The column is named carWeightParameter, but the entity accessors are spelled
            // setCarWeightParamter and getCarWeightParamter; this line and the two full write
            // methods join the two spellings.
            data.setCarWeightParamter(mCursor.getInt(mCursor.getColumnIndex("carWeightParameter")));
            data.setUnitFlag(mCursor.getInt(mCursor.getColumnIndex("unitFlag")));
            data.setCarTorsionParameter(mCursor.getInt(mCursor.getColumnIndex("carTorsionParameter")));
            data.setCarHorsepowerParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carHorsepowerParameter")));
            data.setCarPressureParameter(mCursor.getInt(mCursor.getColumnIndex("carPressureParameter")));
            // carPathParameter is the only setting with no matching Value column;
            // findcarPathParameter also reads it on its own.
            data.setCarPathParameter(mCursor.getInt(mCursor.getColumnIndex("carPathParameter")));

            data.setCarSpeedDriveAlarmParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carSpeedDriveAlarmParameter")));
            data.setCarFatigueAlarmParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carFatigueAlarmParameter")));
            data.setCarWaterHighAlarmParameter(mCursor.getInt(mCursor
                    .getColumnIndex("carWaterHighAlarmParameter")));
        }
        // The cursor is closed on both the empty path and the filled path before the result is
        // returned.
        mCursor.close();
        return data;
    }

    /**
     * Adds a new row holding every setting column from data, without deleting any row first;
     * delCarSettingUnit is the method that empties the table. Returns true when the insert yields
     * a row id above zero.
     */
    public boolean insertCarSettingUnit(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        values.put("carTemperatureValue", data.getCarTemperatureValue());
        values.put("carMilesValue", data.getCarMilesValue());
        values.put("carSpeedValue", data.getCarSpeedValue());
        values.put("carFuelOilValue", data.getCarFuelOilValue());
        values.put("carFuelConsumptionValue", data.getCarFuelConsumptionValue());
        values.put("carWeightValue", data.getCarWeightValue());
        values.put("carTorsionValue", data.getCarTorsionValue());
        values.put("carHorsepowerValue", data.getCarHorsepowerValue());
        values.put("carPressureValue", data.getCarPressureValue());

        values.put("carSpeedDriveAlarmValue", data.getCarSpeedDriveAlarmValue());
        values.put("carFatigueAlarmValue", data.getCarFatigueAlarmValue());
        values.put("carWaterHighAlarmValue", data.getCarWaterHighAlarmValue());
        values.put("carTemperatureParameter", data.getCarTemperatureParameter());
        values.put("carMilesParameter", data.getCarMilesParameter());
        values.put("carSpeedParameter", data.getCarSpeedParameter());
        values.put("carFuelOilParameter", data.getCarFuelOilParameter());

        values.put("carFuelConsumptionParameter", data.getCarFuelConsumptionParameter());
        // Same weight mapping as in findCarSettingUnit: the getCarWeightParamter value goes into
        // the carWeightParameter column.
        values.put("carWeightParameter", data.getCarWeightParamter());
        values.put("unitFlag", data.getUnitFlag());
        values.put("carTorsionParameter", data.getCarTorsionParameter());
        values.put("carHorsepowerParameter", data.getCarHorsepowerParameter());
        values.put("carPressureParameter", data.getCarPressureParameter());
        values.put("carPathParameter", data.getCarPathParameter());

        values.put("carSpeedDriveAlarmParameter", data.getCarSpeedDriveAlarmParameter());
        values.put("carFatigueAlarmParameter", data.getCarFatigueAlarmParameter());
        values.put("carWaterHighAlarmParameter", data.getCarWaterHighAlarmParameter());

        // Passing a null nullColumnHack is fine here because values always holds every column.
        return mBaseDBDAO.insert("carSettingUnit", null, values) > 0;
    }

    /**
     * Deletes every row, since no where clause is given; false means the table was already empty.
     */
    public boolean delCarSettingUnit() {
        int count = mBaseDBDAO.delete("carSettingUnit", null, null);
        return count > 0;
    }

    /**
     * Overwrites every setting column of every row with data's values, so data should be fully
     * filled, for example an object read with findCarSettingUnit and then changed; any field left
     * unset in data is written as it is.
     */
    public boolean updateCarSettingUnit(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        values.put("carTemperatureValue", data.getCarTemperatureValue());
        values.put("carMilesValue", data.getCarMilesValue());
        values.put("carSpeedValue", data.getCarSpeedValue());
        values.put("carFuelOilValue", data.getCarFuelOilValue());
        values.put("carFuelConsumptionValue", data.getCarFuelConsumptionValue());
        values.put("carWeightValue", data.getCarWeightValue());
        values.put("carTorsionValue", data.getCarTorsionValue());
        values.put("carHorsepowerValue", data.getCarHorsepowerValue());
        values.put("carPressureValue", data.getCarPressureValue());

        values.put("carSpeedDriveAlarmValue", data.getCarSpeedDriveAlarmValue());
        values.put("carFatigueAlarmValue", data.getCarFatigueAlarmValue());
        values.put("carWaterHighAlarmValue", data.getCarWaterHighAlarmValue());
        values.put("carTemperatureParameter", data.getCarTemperatureParameter());
        values.put("carMilesParameter", data.getCarMilesParameter());
        values.put("carSpeedParameter", data.getCarSpeedParameter());
        values.put("carFuelOilParameter", data.getCarFuelOilParameter());

        values.put("carFuelConsumptionParameter", data.getCarFuelConsumptionParameter());
        values.put("carWeightParameter", data.getCarWeightParamter());
        values.put("unitFlag", data.getUnitFlag());
        values.put("carTorsionParameter", data.getCarTorsionParameter());
        values.put("carHorsepowerParameter", data.getCarHorsepowerParameter());
        values.put("carPressureParameter", data.getCarPressureParameter());
        values.put("carPathParameter", data.getCarPathParameter());

        values.put("carSpeedDriveAlarmParameter", data.getCarSpeedDriveAlarmParameter());
        values.put("carFatigueAlarmParameter", data.getCarFatigueAlarmParameter());
        values.put("carWaterHighAlarmParameter", data.getCarWaterHighAlarmParameter());

        // Returns false when no row exists yet, as with an empty table before
        // insertCarSettingUnit; no row is added in that case.
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新系统单位
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingSystemUnit(CarSettingUnit data) {
        // Writes only the general unit group (miles, speed, fuel oil, fuel consumption, weight)
        // plus unitFlag; the temperature, torsion, horsepower, pressure, path and alarm columns
        // keep their stored values.
        ContentValues values = new ContentValues();
        values.put("carMilesValue", data.getCarMilesValue());
        values.put("carSpeedValue", data.getCarSpeedValue());
        values.put("carFuelOilValue", data.getCarFuelOilValue());
        values.put("carFuelConsumptionValue", data.getCarFuelConsumptionValue());
        values.put("carWeightValue", data.getCarWeightValue());

        values.put("carMilesParameter", data.getCarMilesParameter());
        values.put("carSpeedParameter", data.getCarSpeedParameter());
        values.put("carFuelOilParameter", data.getCarFuelOilParameter());

        values.put("carFuelConsumptionParameter", data.getCarFuelConsumptionParameter());
        values.put("carWeightParameter", data.getCarWeightParamter());
        values.put("unitFlag", data.getUnitFlag());
        // As with every update here, there is no where clause: all rows change, and false means
        // the table is empty.
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新扭力单位
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingTorqueUnit(CarSettingUnit data) {
        // Only the torsion pair is written; its Value text and Parameter int come from the same
        // data object and are stored in one update.
        ContentValues values = new ContentValues();
        values.put("carTorsionValue", data.getCarTorsionValue());
        values.put("carTorsionParameter", data.getCarTorsionParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新输出单位
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingHorsePowerUnit(CarSettingUnit data) {
        // Only the horsepower pair changes; all other columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put("carHorsepowerValue", data.getCarHorsepowerValue());
        values.put("carHorsepowerParameter", data.getCarHorsepowerParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新压力单位
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingPressureUnit(CarSettingUnit data) {
        // Only the pressure pair changes; all other columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put("carPressureValue", data.getCarPressureValue());
        values.put("carPressureParameter", data.getCarPressureParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新温度单位
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingTemperatureUnit(CarSettingUnit data) {
        // Only the temperature pair changes; all other columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put("carTemperatureValue", data.getCarTemperatureValue());
        values.put("carTemperatureParameter", data.getCarTemperatureParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新行程参数
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingTripRoute(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        // Only the integer path parameter is stored, because this setting has no text column.
        values.put("carPathParameter", data.getCarPathParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新超速行驶报警
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingOverSpeedAlarm(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        // The over-speed alarm value and parameter are written together, so they can't drift apart
        // through this method.
        values.put("carSpeedDriveAlarmValue", data.getCarSpeedDriveAlarmValue());
        values.put("carSpeedDriveAlarmParameter", data.getCarSpeedDriveAlarmParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新疲劳驾驶报警
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingFatigueDriveAlarm(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        // The fatigue alarm value and parameter are written together, leaving the other alarms
        // untouched.
        values.put("carFatigueAlarmValue", data.getCarFatigueAlarmValue());
        values.put("carFatigueAlarmParameter", data.getCarFatigueAlarmParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 更新冷却液超温报警
     *
     * @param data
     * @return
     */
    public boolean updateCarSettingCoolantOverTempAlarm(CarSettingUnit data) {
        ContentValues values = new ContentValues();
        // The coolant alarm value and parameter are written together, leaving the other alarms
        // untouched.
        values.put("carWaterHighAlarmValue", data.getCarWaterHighAlarmValue());
        values.put("carWaterHighAlarmParameter", data.getCarWaterHighAlarmParameter());
        int count = mBaseDBDAO.update("carSettingUnit", values, null, null);
        return count > 0;
    }

    /**
     * 查找行程参数，没有记录时返回 -1
     * 
     */
    public int findcarPathParameter() {
        // -1 marks an empty table; a stored value of -1 looks the same to callers. For example, an
        // empty table gives -1, and a row whose carPathParameter is 2 gives 2.
        int carPathParameter = -1;
        // Reads all columns, although only carPathParameter is used.
        Cursor mCursor = mBaseDBDAO.query("carSettingUnit", null, null, null, null, null, null);

        if (mCursor.getCount() > 0) {
            // Moves onto the first row only, the same row findCarSettingUnit reads.
            mCursor.moveToNext();
            carPathParameter = mCursor.getInt(mCursor.getColumnIndex("carPathParameter"));
        }
        mCursor.close();
        return carPathParameter;
    }

}
