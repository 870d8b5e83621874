/*
 * Stores performance-test chart points in the carPerformanceTestChart table. Each row is one
 * point: a horizontal axis value, speed and rpm values, a chart type, the saveTimeID that groups
 * one test's points, and the owning carInfoFlag. findCarPerformanceTestChartSaveTimes lists a
 * car's distinct tests, and findCarPerformanceTestCharts loads every point of one test. The two
 * delete methods remove points by car or by test, and insertion takes a whole list of points at
 * once.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarPerformanceTestChart;

import java.util.ArrayList;
import java.util.List;

public class OBDCarPerformanceTestChartDAO extends BaseDBDAO {

	/**
	 * 查找车辆性能测试是否有数据
	 * 
	 * @return 是否有数据
	 */
	public boolean findCarPerformanceTestChartID() {

		boolean flag = false;

		Cursor cursor = mBaseDBDAO.query("carPerformanceTestChart", null, null,
				null, null, null, null);

		// True as soon as any row exists for any car, since no filter is applied.
		flag = cursor.getCount() > 0 ? true : false;

		cursor.close();

		return flag;
	}
	
	

	/**
	 * 查找车辆性能测试所有保存时间ID 不重复
	 * 
	 * @return 车辆性能测试图表对象List
	 */
	public List<CarPerformanceTestChart> findCarPerformanceTestChartSaveTimes(CarPerformanceTestChart carPerformanceTestChart) {

		List<CarPerformanceTestChart> list = new ArrayList<CarPerformanceTestChart>();

		// The leading true asks for distinct rows over the two selected columns, so a test stored
		// as 50 points yields one entry for its saveTimeID and chartType pair.
		Cursor cursor = mBaseDBDAO.query(true, "carPerformanceTestChart", new String[]{"saveTimeID","chartType"},
				"carInfoFlag = ?", new String[]{carPerformanceTestChart.getCarInfoFlag()}, null, null,
				null, null);

		while (cursor.moveToNext()) {
			CarPerformanceTestChart PerformanceTestChart = new CarPerformanceTestChart();
			
			// Only the ID and chart type are filled in; the axis values stay unset in these
			// summary objects.
			PerformanceTestChart.setSaveTimeID(cursor.getString(cursor.getColumnIndex("saveTimeID")));
			PerformanceTestChart.setChartType(cursor.getInt(cursor.getColumnIndex("chartType")));
			
			list.add(PerformanceTestChart);
		}
		cursor.close();

		return list;
	}

	
	/**
	 * 查找车辆性能测试某一时间ID测试保存的所有数据
	 * 
	 * @return 车辆性能测试对象List
	 */
	public List<CarPerformanceTestChart> findCarPerformanceTestCharts(CarPerformanceTestChart carPerformanceTestChart2) {

		List<CarPerformanceTestChart> list = new ArrayList<CarPerformanceTestChart>();

		// Matches by saveTimeID only, not by car, and sets no ordering, so points come back in the
		// order the query yields them.
		Cursor cursor = mBaseDBDAO.query("carPerformanceTestChart", null,
				"saveTimeID = ?", new String[]{carPerformanceTestChart2.getSaveTimeID()}, null, null, null);

		while (cursor.moveToNext()) {
			CarPerformanceTestChart carPerformanceTestChart = new CarPerformanceTestChart();
			
			carPerformanceTestChart.setHorizontalAxis(cursor.getString(cursor.getColumnIndex("horizontalAxis")));
			carPerformanceTestChart.setVerticalAxisSpeed(cursor.getString(cursor.getColumnIndex("verticalAxisSpeed")));
			carPerformanceTestChart.setVerticalAxisRmp(cursor.getString(cursor.getColumnIndex("verticalAxisRmp")));
			// saveTimeID and carInfoFlag are not copied onto each point; the argument already
			// holds the saveTimeID.
			carPerformanceTestChart.setChartType(cursor.getInt(cursor.getColumnIndex("chartType")));
						
			list.add(carPerformanceTestChart);
		}
		cursor.close();

		return list;
	}
	
	
	/**
	 * 新增车辆性能测试图表信息
	 * 
	 * @param carPerformanceTestCharts
	 * @return 是否至少成功插入一条
	 */
	public boolean insertCarPerformanceTestChart(List<CarPerformanceTestChart> carPerformanceTestCharts) {
		
		// Starts false, so an empty list returns false without touching the table.
		boolean flag = false ;
		
		for (int i = 0; i < carPerformanceTestCharts.size(); i++) {

			// A fresh ContentValues for each point keeps one point's columns from carrying into
			// the next insert.
			ContentValues carPerformanceTestChartValues = new ContentValues();
			
			CarPerformanceTestChart carPerformanceTestChart = carPerformanceTestCharts.get(i);

			// 新增车辆性能测试图表信息
			carPerformanceTestChartValues.put("horizontalAxis", carPerformanceTestChart.getHorizontalAxis());
			carPerformanceTestChartValues.put("verticalAxisSpeed", carPerformanceTestChart.getVerticalAxisSpeed());
			carPerformanceTestChartValues.put("verticalAxisRmp", carPerformanceTestChart.getVerticalAxisRmp());
			carPerformanceTestChartValues.put("saveTimeID", carPerformanceTestChart.getSaveTimeID());
			carPerformanceTestChartValues.put("carInfoFlag", carPerformanceTestChart.getCarInfoFlag());
			carPerformanceTestChartValues.put("chartType", carPerformanceTestChart.getChartType());
			
			// Each point is inserted on its own, and any single success sets the flag, so three
			// points with two failed inserts still return true.
			if (mBaseDBDAO.insert("carPerformanceTestChart", null, carPerformanceTestChartValues) > 0) {
				flag = true;
			}
		}

		return flag;
	}

	
	
	
	/**
	 * 删除车辆性能测试图表某车辆所有信息
	 * 
	 * @param carPerformanceTestChart
	 * @return
	 */
	public boolean delCarPerformanceTestChart(CarPerformanceTestChart carPerformanceTestChart) {
		// Removes every point of every test belonging to the car.
		return mBaseDBDAO.delete("carPerformanceTestChart", "carInfoFlag = ?", new String[]{carPerformanceTestChart.getCarInfoFlag()}) > 0;

	}
	
	
	/**
	 * 删除车辆性能测试图表某一保存时间的图表
	 * 
	 * 
	 * @param carPerformanceTestChart
	 * @return
	 */
	public boolean delCarPerformanceTestChartByTime(CarPerformanceTestChart carPerformanceTestChart) {
		// Removes all points of one test in this table only; carPerformanceTestChartSaveTime rows
		// with the same saveTimeID are left in place.
		return mBaseDBDAO.delete("carPerformanceTestChart", "saveTimeID = ?", new String[]{carPerformanceTestChart.getSaveTimeID()}) > 0;

	}
}
