/*
 * Keeps custom dashboard layouts in the table carCustomSetting3. Each layout has six slots, and
 * each slot has a name, a unit and an ID column; a carInfoFlag column identifies the vehicle.
 * Every method goes through the inherited mBaseDBDAO handle and selects rows by carInfoFlag = ?. A
 * caller inserts a row once, then reads, updates or deletes it by passing an object whose
 * carInfoFlag is set. Insert and update write the same eighteen slot columns, and the query reads
 * them back under the same names.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCustomSetting;

/**
 * 我的首页-仪表盘自定义3设置信息数据库操作类。
 */
public class OBDCarMyHDashBoardCustomSetting3DAO extends BaseDBDAO {

    /**
     * 插入自定义仪表盘设置信息。
     *
     * @param carCustomSetting 自定义仪表盘设置信息。
     * @return 插入成功返回true，否则返回false。
     */
    public boolean insertCarCustomSetting(CarCustomSetting carCustomSetting) {
        // The column names put here must match the carCustomSetting3 schema and the names
        // findCarCustomSetting reads. A slot column left out here is left at whatever the table
        // gives it by default.
        ContentValues contentValues = new ContentValues();
        contentValues.put("carCustomSettingName1", carCustomSetting.getCarCustomSettingName1());
        contentValues.put("carCustomSettingName2", carCustomSetting.getCarCustomSettingName2());
        contentValues.put("carCustomSettingName3", carCustomSetting.getCarCustomSettingName3());
        contentValues.put("carCustomSettingName4", carCustomSetting.getCarCustomSettingName4());
        contentValues.put("carCustomSettingName5", carCustomSetting.getCarCustomSettingName5());
        contentValues.put("carCustomSettingName6", carCustomSetting.getCarCustomSettingName6());
        contentValues.put("carCustomSettingUnit1", carCustomSetting.getCarCustomSettingUnit1());
        contentValues.put("carCustomSettingUnit2", carCustomSetting.getCarCustomSettingUnit2());
        contentValues.put("carCustomSettingUnit3", carCustomSetting.getCarCustomSettingUnit3());
        contentValues.put("carCustomSettingUnit4", carCustomSetting.getCarCustomSettingUnit4());
        contentValues.put("carCustomSettingUnit5", carCustomSetting.getCarCustomSettingUnit5());
        contentValues.put("carCustomSettingUnit6", carCustomSetting.getCarCustomSettingUnit6());
        contentValues.put("carCustomSettingID1", carCustomSetting.getCarCustomSettingID1());
        contentValues.put("carCustomSettingID2", carCustomSetting.getCarCustomSettingID2());
        contentValues.put("carCustomSettingID3", carCustomSetting.getCarCustomSettingID3());
        contentValues.put("carCustomSettingID4", carCustomSetting.getCarCustomSettingID4());
        contentValues.put("carCustomSettingID5", carCustomSetting.getCarCustomSettingID5());
        contentValues.put("carCustomSettingID6", carCustomSetting.getCarCustomSettingID6());
        // carInfoFlag is written only on insert, and every later query, update and delete matches
        // on it. Nothing here checks for an existing row with the same flag, so inserting twice
        // for one vehicle stores two rows.
        contentValues.put("carInfoFlag", carCustomSetting.getCarInfoFlag());
        // Success means the insert call returned a value greater than zero; a zero or negative
        // result gives false.
        return mBaseDBDAO.insert("carCustomSetting3", null, contentValues) > 0;
    }

    /**
     * 查询自定义仪表盘设置信息。
     *
     * @param carCustomSetting 车渠的唯一标记。
     * @return 返回查询的自定义仪表盘设置信息
     */
    public CarCustomSetting findCarCustomSetting(CarCustomSetting carCustomSetting) {
        // The argument is used only for its carInfoFlag. No column list is passed, and each slot
        // column read below must be present in the result.
        Cursor cursor = mBaseDBDAO.query("carCustomSetting3", null, "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}, null, null, null);
        CarCustomSetting carCustomSettingResult = null;
        // With no matching row the method returns null rather than an empty object, so callers
        // must check for null before reading slots. When several rows share the flag, only the
        // first one is read.
        if (cursor.getCount() > 0) {
            // Moves from before the first row onto the first row; the getCount check above
            // guarantees that row exists.
            cursor.moveToNext();
            // The result is a new object, not the argument, and its carInfoFlag is never set here,
            // so a caller that needs the flag must keep it from the argument.
            carCustomSettingResult = new CarCustomSetting();
            // Each getColumnIndex lookup uses the same column name that insert and update write,
            // so renaming a column means changing it in all three methods.
            carCustomSettingResult.setCarCustomSettingName1(cursor.getString(cursor.getColumnIndex("carCustomSettingName1")));
            carCustomSettingResult.setCarCustomSettingName2(cursor.getString(cursor.getColumnIndex("carCustomSettingName2")));
            carCustomSettingResult.setCarCustomSettingName3(cursor.getString(cursor.getColumnIndex("carCustomSettingName3")));
            carCustomSettingResult.setCarCustomSettingName4(cursor.getString(cursor.getColumnIndex("carCustomSettingName4")));
            carCustomSettingResult.setCarCustomSettingName5(cursor.getString(cursor.getColumnIndex("carCustomSettingName5")));
            carCustomSettingResult.setCarCustomSettingName6(cursor.getString(cursor.getColumnIndex("carCustomSettingName6")));
            carCustomSettingResult.setCarCustomSettingUnit1(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit1")));
            carCustomSettingResult.setCarCustomSettingUnit2(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit2")));
            carCustomSettingResult.setCarCustomSettingUnit3(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit3")));
            carCustomSettingResult.setCarCustomSettingUnit4(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit4")));
            carCustomSettingResult.setCarCustomSettingUnit5(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit5")));
            carCustomSettingResult.setCarCustomSettingUnit6(cursor.getString(cursor.getColumnIndex("carCustomSettingUnit6")));
            carCustomSettingResult.setCarCustomSettingID1(cursor.getString(cursor.getColumnIndex("carCustomSettingID1")));
            carCustomSettingResult.setCarCustomSettingID2(cursor.getString(cursor.getColumnIndex("carCustomSettingID2")));
            carCustomSettingResult.setCarCustomSettingID3(cursor.getString(cursor.getColumnIndex("carCustomSettingID3")));
            carCustomSettingResult.setCarCustomSettingID4(cursor.getString(cursor.getColumnIndex("carCustomSettingID4")));
            carCustomSettingResult.setCarCustomSettingID5(cursor.getString(cursor.getColumnIndex("carCustomSettingID5")));
            carCustomSettingResult.setCarCustomSettingID6(cursor.getString(cursor.getColumnIndex("carCustomSettingID6")));
        }
        // The cursor is closed on both the found and the not-found path before the method returns.
        cursor.close();
        return carCustomSettingResult;
    }

    /**
     * 删除自定义仪表盘设置信息。
     *
     * @param carCustomSetting 自定义仪表盘设置信息。
     * @return 删除成功返回true，否则返回false。
     */
    public boolean delCarCustomSetting(CarCustomSetting carCustomSetting) {
        // Removes every row whose carInfoFlag matches, so duplicate rows from repeated inserts all
        // go. Returns false when no row matched.
        return mBaseDBDAO.delete("carCustomSetting3", "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}) > 0;
    }

    /**
     * 更新自定义仪表盘设置信息。
     *
     * @param carCustomSetting 自定义仪表盘设置信息。
     * @return 更新成功返回true，否则返回false。
     */
    public boolean updateCarCustomSetting(CarCustomSetting carCustomSetting) {
        // Carries only the eighteen slot columns; carInfoFlag is left out, so the row keeps its
        // key.
        ContentValues contentValues = new ContentValues();
        contentValues.put("carCustomSettingName1", carCustomSetting.getCarCustomSettingName1());
        contentValues.put("carCustomSettingName2", carCustomSetting.getCarCustomSettingName2());
        contentValues.put("carCustomSettingName3", carCustomSetting.getCarCustomSettingName3());
        contentValues.put("carCustomSettingName4", carCustomSetting.getCarCustomSettingName4());
        contentValues.put("carCustomSettingName5", carCustomSetting.getCarCustomSettingName5());
        contentValues.put("carCustomSettingName6", carCustomSetting.getCarCustomSettingName6());
        contentValues.put("carCustomSettingUnit1", carCustomSetting.getCarCustomSettingUnit1());
        contentValues.put("carCustomSettingUnit2", carCustomSetting.getCarCustomSettingUnit2());
        contentValues.put("carCustomSettingUnit3", carCustomSetting.getCarCustomSettingUnit3());
        contentValues.put("carCustomSettingUnit4", carCustomSetting.getCarCustomSettingUnit4());
        contentValues.put("carCustomSettingUnit5", carCustomSetting.getCarCustomSettingUnit5());
        contentValues.put("carCustomSettingUnit6", carCustomSetting.getCarCustomSettingUnit6());
        contentValues.put("carCustomSettingID1", carCustomSetting.getCarCustomSettingID1());
        contentValues.put("carCustomSettingID2", carCustomSetting.getCarCustomSettingID2());
        contentValues.put("carCustomSettingID3", carCustomSetting.getCarCustomSettingID3());
        contentValues.put("carCustomSettingID4", carCustomSetting.getCarCustomSettingID4());
        contentValues.put("carCustomSettingID5", carCustomSetting.getCarCustomSettingID5());
        contentValues.put("carCustomSettingID6", carCustomSetting.getCarCustomSettingID6());
        // Changes every row with the given carInfoFlag. A flag that was never inserted matches
        // nothing, so the method returns false and creates no row.
        return mBaseDBDAO.update("carCustomSetting3", contentValues, "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}) > 0;
    }
}
