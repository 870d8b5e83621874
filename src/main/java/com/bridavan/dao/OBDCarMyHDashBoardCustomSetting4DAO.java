/*
 * Keeps a second set of custom dashboard layouts, in the table carCustomSetting4. Each row holds
 * six slots of name, unit and ID, read back as strings, plus the vehicle's carInfoFlag. All four
 * methods reach the database through the inherited mBaseDBDAO and find rows by carInfoFlag. A row
 * must be inserted before it can be found or updated, and insert, find and update must list the
 * same column names.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCustomSetting;

/**
 * 我的首页-仪表盘自定义4设置信息数据库操作类。
 */
public class OBDCarMyHDashBoardCustomSetting4DAO extends BaseDBDAO {

    /**
     * 插入自定义仪表盘设置信息。
     *
     * @param carCustomSetting 自定义仪表盘设置信息。
     * @return 插入成功返回true，否则返回false。
     */
    public boolean insertCarCustomSetting(CarCustomSetting carCustomSetting) {
        // Builds the full row: eighteen slot columns followed by the key column. Each name must
        // match a carCustomSetting4 column and the names read back in findCarCustomSetting.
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
        // The key is stored only here; update leaves it alone. Insert does not look for an
        // existing row with this flag, so repeated calls add more rows for the same vehicle.
        contentValues.put("carInfoFlag", carCustomSetting.getCarInfoFlag());
        // Returns true only when the insert call yields a value above zero.
        return mBaseDBDAO.insert("carCustomSetting4", null, contentValues) > 0;
    }

    /**
     * 查询自定义仪表盘设置信息。
     *
     * @param carCustomSetting 车渠的唯一标记。
     * @return 返回查询的自定义仪表盘设置信息
     */
    public CarCustomSetting findCarCustomSetting(CarCustomSetting carCustomSetting) {
        // Only the argument's carInfoFlag is used. All slot columns must come back, because each
        // one is looked up by name below.
        Cursor cursor = mBaseDBDAO.query("carCustomSetting4", null, "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}, null, null, null);
        CarCustomSetting carCustomSettingResult = null;
        // An empty result leaves carCustomSettingResult null, and null is what the caller gets. If
        // the flag matches several rows, the first one wins.
        if (cursor.getCount() > 0) {
            // Steps onto the first row; getCount being above zero means it exists.
            cursor.moveToNext();
            // A fresh object is filled rather than the argument, and carInfoFlag is not copied
            // into it.
            carCustomSettingResult = new CarCustomSetting();
            // Every slot column is read as a string by name, so the names here have to stay in
            // step with insert and update.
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
        // Closed on both paths, whether or not a row was found.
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
        // Deletes all rows carrying this flag, including duplicates; false means nothing matched.
        return mBaseDBDAO.delete("carCustomSetting4", "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}) > 0;
    }

    /**
     * 更新自定义仪表盘设置信息。
     *
     * @param carCustomSetting 自定义仪表盘设置信息。
     * @return 更新成功返回true，否则返回false。
     */
    public boolean updateCarCustomSetting(CarCustomSetting carCustomSetting) {
        // The value set excludes carInfoFlag, which keeps the key of the rows being changed
        // intact.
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
        // All rows with the flag are rewritten; false when none matched, for example before any
        // insert for that flag, and no row is created in that case.
        return mBaseDBDAO.update("carCustomSetting4", contentValues, "carInfoFlag = ?", new String[]{carCustomSetting.getCarInfoFlag()}) > 0;
    }
}
