/*
 * Maps each performance-test saveTimeID to its saveTime string in the
 * carPerformanceTestChartSaveTime table, with carInfoFlag naming the car. It lists all IDs, counts
 * them, looks up one save time or the save times for a list of IDs, inserts a record, and deletes
 * by ID or by car. None of the read methods filters by car, so the ID list and the count cover
 * every car's tests.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarPerformanceTestChartSaveTime;

import java.util.ArrayList;

public class OBDCarPerformanceTestChartSaveTimeDAO extends BaseDBDAO {

	/**
	 * 查找车辆性能测试图表
	 * 
	 * @return carPerformanceTestChartID
	 */
	public ArrayList<String> findCarPerformanceTestChartSaveTimeID() {

		// The list follows the query's row order, since no ordering is set.
		ArrayList<String> carPerformanceTestChartSaveTimeIDs = new ArrayList<String>();

		Cursor cursor = mBaseDBDAO.query("carPerformanceTestChartSaveTime", new String[]{"saveTimeID"},
				null, null, null, null, null);

		while (cursor.moveToNext()) {

			carPerformanceTestChartSaveTimeIDs.add(cursor.getString(cursor
					.getColumnIndex("saveTimeID")));
		}
		cursor.close();

		return carPerformanceTestChartSaveTimeIDs;
	}
	
	
	
	/**
	 * 查找车辆性能测试图表保存时间的数量
	 * 
	 * @return int
	 */
	public int findCarPerformanceTestChartSaveTimeCount() {

		// Counts by running the full query and reading getCount(); for example, four saved tests
		// across two cars give 4.
		Cursor cursor = mBaseDBDAO.query("carPerformanceTestChartSaveTime", new String[]{"saveTimeID"},
				null, null, null, null, null);
		int saveTimeNum = cursor.getCount();
		cursor.close();
		return saveTimeNum;
	}
	
	
	
	/**
	 * 根据车辆性能测试图表ID查找保存时间
	 * 
	 * @return CarPerformanceTestChartSaveTime
	 */
	public CarPerformanceTestChartSaveTime findCarPerformanceTestChartSaveTime(CarPerformanceTestChartSaveTime carPerformanceTestChartSaveTime2) {
		
		Cursor cursor = mBaseDBDAO.query("carPerformanceTestChartSaveTime", null,
				"saveTimeID = ?", new String[]{carPerformanceTestChartSaveTime2.getSaveTimeID()}, null, null, null);

		// Reads the first row for that ID without checking the count.
		cursor.moveToNext();
			
		// Only saveTime is set, so the returned object has no ID or car flag.
		CarPerformanceTestChartSaveTime ChartSaveTime = new CarPerformanceTestChartSaveTime();
			
		ChartSaveTime.setSaveTime(cursor.getString(cursor.getColumnIndex("saveTime")));

		cursor.close();

		return ChartSaveTime;
	}

	
	/**
	 * 获取车辆所有性能测试图表的save
	 * 
	 * @return save数组
	 */
	public ArrayList<String> findAllCarPerformanceTestChartSaveTime(ArrayList<CarPerformanceTestChartSaveTime> carPerformanceTestChartSaveTimes) {

		ArrayList<String> strings	= new ArrayList<String>();
		// Reassigned and closed once per ID inside the loop.
		Cursor cursor = null ;
		for (int i = 0; i < carPerformanceTestChartSaveTimes.size(); i++) {

			CarPerformanceTestChartSaveTime testChartSaveTime = carPerformanceTestChartSaveTimes.get(i);
			
			
			// One query per ID, so n IDs make n queries, and the results keep the input order: IDs
			// A then B give A's save time then B's.
			cursor = mBaseDBDAO.query("carPerformanceTestChartSaveTime", null,
					"saveTimeID = ?", new String[]{testChartSaveTime.getSaveTimeID()}, null, null, null);
			
			cursor.moveToNext();
				
			strings.add(cursor.getString(cursor.getColumnIndex("saveTime")));
			cursor.close();
		}
		return strings;
	}

	/**
	 * 保存某台车的性能测试图表的时间
	 * @param carPerformanceTestChartSaveTime
	 * @return boolean
	 */
	public boolean insertCarPerformanceTestChartSaveTime(CarPerformanceTestChartSaveTime carPerformanceTestChartSaveTime) {

		ContentValues carPerformanceTestChartSaveTimeValues = new ContentValues();

		carPerformanceTestChartSaveTimeValues.put("saveTimeID", carPerformanceTestChartSaveTime.getSaveTimeID());
		carPerformanceTestChartSaveTimeValues.put("saveTime", carPerformanceTestChartSaveTime.getSaveTime());
		carPerformanceTestChartSaveTimeValues.put("carInfoFlag", carPerformanceTestChartSaveTime.getCarInfoFlag());

		// No check for an existing saveTimeID is made before inserting.
		return mBaseDBDAO.insert("carPerformanceTestChartSaveTime", null, carPerformanceTestChartSaveTimeValues) > 0;
	}

	/**
	 * 根据车辆性能测试图表ID删除车辆性能测试图表
	 * 
	 * @return boolean
	 */
	public boolean delCarPerformanceTestChartSaveTimeByTime(CarPerformanceTestChartSaveTime carPerformanceTestChartSaveTime2) {

		// Removes the record for one test; chart points in carPerformanceTestChart are not touched
		// here.
		return mBaseDBDAO.delete("carPerformanceTestChartSaveTime",	"saveTimeID = ?", new String[]{carPerformanceTestChartSaveTime2.getSaveTimeID()}) > 0;

	}
	
	/**
	 * 根据车辆ID删除车辆下所有性能测试图表
	 * 
	 * @return boolean
	 */
	public boolean delAllCarPerformanceTestChartSaveTime(CarPerformanceTestChartSaveTime carPerformanceTestChartSaveTime2) {

		// Removes every save-time record of the car and returns false if it had none.
		return mBaseDBDAO.delete("carPerformanceTestChartSaveTime",	"carInfoFlag = ?", new String[]{carPerformanceTestChartSaveTime2.getCarInfoFlag()}) > 0;

	}


}
