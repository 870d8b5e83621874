/*
 * Stores and reads freeze-frame rows in the carCheckFreezeFrame table through the static handle
 * that BaseDBDAO.getMSqLiteDatabase opens. That method must be called first, or every method here
 * throws a NullPointerException on the null handle. Rows are keyed two ways: carInfoFlag groups
 * all checks of one vehicle, and carCheckTime marks one check run. A caller lists the distinct ECU
 * titles or check times for a vehicle, then loads the full rows for one chosen time. Deletes use
 * either key.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCheckFreezeFrameData;

import java.util.ArrayList;
import java.util.List;

/**
 * CarCheckFreezeFrameData数据库操作类
 * 
 */
public class OBDCarCheckFreezeFrameDataDao extends BaseDBDAO {

	/**
	 * 获得所有标题
	 * 
	 * @param mCarCheckFreezeFrameData
	 * @return
	 */
	public List<CarCheckFreezeFrameData> findAllCarCheckFreezeFrameDataEcuIdTitle(
			CarCheckFreezeFrameData mCarCheckFreezeFrameData) {
		List<CarCheckFreezeFrameData> mCarCheckFreezeFrameDatas = new ArrayList<CarCheckFreezeFrameData>();
		// The first argument true makes this a SELECT DISTINCT on ecuIdTitle alone. A vehicle
		// checked three times with the same two ECUs returns two items, not six. Only ecuIdTitle
		// is set on each item.
		Cursor myCursor = mBaseDBDAO.query(true, "carCheckFreezeFrame",
				new String[] { "ecuIdTitle" }, "carInfoFlag = ?",
				new String[] { mCarCheckFreezeFrameData.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckFreezeFrameData mCarCheckFreezeFrameDataItem = new CarCheckFreezeFrameData();
			mCarCheckFreezeFrameDataItem.setEcuIdTitle(myCursor.getString(myCursor.getColumnIndex("ecuIdTitle")));
			mCarCheckFreezeFrameDatas.add(mCarCheckFreezeFrameDataItem);
		}
		myCursor.close();
		return mCarCheckFreezeFrameDatas;
	}

	/**
	 * 因为这里有定格帧，同一车架号可以检测多次，所以用时间区分
	 * 
	 * @return
	 */
	public List<CarCheckFreezeFrameData> findAllCarCheckFreezeFrameDataTime(
			CarCheckFreezeFrameData mCarCheckFreezeFrameData) {

		List<CarCheckFreezeFrameData> mCarCheckFreezeFrameDatas = new ArrayList<CarCheckFreezeFrameData>();
		// DISTINCT on carCheckTime turns many stored rows into one entry per check run. No ORDER
		// BY is given, so the time strings come back in whatever order SQLite yields.
		Cursor myCursor = mBaseDBDAO.query(true, "carCheckFreezeFrame",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarCheckFreezeFrameData.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckFreezeFrameData mCarCheckFreezeFrameDataItem = new CarCheckFreezeFrameData();
			mCarCheckFreezeFrameDataItem.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			mCarCheckFreezeFrameDatas.add(mCarCheckFreezeFrameDataItem);

		}
		myCursor.close();
		return mCarCheckFreezeFrameDatas;
	}

	/**
	 * 获得所有数据
	 * 
	 * @param mCarCheckFreezeFrameData
	 * @return
	 */
	public List<CarCheckFreezeFrameData> findAllCarCheckFreezeFrameData(
			CarCheckFreezeFrameData mCarCheckFreezeFrameData) {
		List<CarCheckFreezeFrameData> mCarCheckFreezeFrameDatas = new ArrayList<CarCheckFreezeFrameData>();
		// A null column list selects every column, but only the ID, value and unit columns are
		// copied back. ecuIdTitle, carInfoFlag and carCheckTime stay unset on the returned items.
		Cursor myCursor = mBaseDBDAO.query("carCheckFreezeFrame", null,
				"carCheckTime = ?",
				new String[] { mCarCheckFreezeFrameData.getCarCheckTime() },
				null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckFreezeFrameData mCarCheckFreezeFrameDataItem = new CarCheckFreezeFrameData();
			mCarCheckFreezeFrameDataItem.setCheckUiItemFreezeFrameDataID(myCursor
					.getString(myCursor
							.getColumnIndex("checkUiItemFreezeFrameDataID")));
			mCarCheckFreezeFrameDataItem.setCheckUiItemFreezeFrameDataValues(myCursor
					.getString(myCursor
							.getColumnIndex("checkUiItemFreezeFrameDataValues")));
			mCarCheckFreezeFrameDataItem.setCheckUiItemFreezeFrameDataUnit(myCursor
					.getString(myCursor
							.getColumnIndex("checkUiItemFreezeFrameDataUnit")));

			mCarCheckFreezeFrameDatas.add(mCarCheckFreezeFrameDataItem);

		}
		myCursor.close();
		return mCarCheckFreezeFrameDatas;
	}

	/**
	 * 向数据库添加数据
	 * 
	 * @param mCarCheckFreezeFrameDatas
	 * @return true操作成功,false操作失败
	 */
	public boolean insertCarCheckFreezeFrameData(
			List<CarCheckFreezeFrameData> mCarCheckFreezeFrameDatas) {
		boolean bool = false;
		// Each list element becomes its own insert with no surrounding transaction, so a failure
		// partway leaves the earlier rows stored.
		for (int i = 0; i < mCarCheckFreezeFrameDatas.size(); i++) {
			CarCheckFreezeFrameData mCarCheckFreezeFrameData = mCarCheckFreezeFrameDatas .get(i);

			ContentValues value = new ContentValues();
			value.put("checkUiItemFreezeFrameDataID",
					mCarCheckFreezeFrameData.getCheckUiItemFreezeFrameDataID());
			value.put("checkUiItemFreezeFrameDataValues",
					mCarCheckFreezeFrameData.getCheckUiItemFreezeFrameDataValues());
			value.put("checkUiItemFreezeFrameDataUnit",
					mCarCheckFreezeFrameData.getCheckUiItemFreezeFrameDataUnit());
			value.put("ecuIdTitle",
					mCarCheckFreezeFrameData.getEcuIdTitle());
			value.put("carCheckTime",
					mCarCheckFreezeFrameData.getCarCheckTime());
			value.put("carInfoFlag",
					mCarCheckFreezeFrameData.getCarInfoFlag());

			// insert returns the new row id, or -1 on error, so bool becomes true once any row
			// succeeds. An empty list returns false, and a list where some rows fail but others
			// succeed still returns true.
			if (mBaseDBDAO.insert("carCheckFreezeFrame", null, value) > 0) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * 通过车辆信息删除车辆定格帧数据
	 * 
	 * @param mCarCheckFreezeFrameData
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckFreezeFrameData(
			CarCheckFreezeFrameData mCarCheckFreezeFrameData) {
		// Removes every row of the vehicle across all check times; false means no row matched.
		return mBaseDBDAO.delete("carCheckFreezeFrame", "carInfoFlag = ?",
				new String[] { mCarCheckFreezeFrameData.getCarInfoFlag() }) > 0 ? true
				: false;
	}

	/**
	 * 通过检测时间删除车辆定格帧数据
	 * 
	 * @param mCarCheckFreezeFrameData
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckFreezeFrameDataByTime(
			CarCheckFreezeFrameData mCarCheckFreezeFrameData) {
		// Removes only the rows of one check run, leaving the vehicle's other runs in place.
		return mBaseDBDAO.delete("carCheckFreezeFrame", "carCheckTime = ?",
				new String[] { mCarCheckFreezeFrameData.getCarCheckTime() }) > 0 ? true
				: false;
	}

}
