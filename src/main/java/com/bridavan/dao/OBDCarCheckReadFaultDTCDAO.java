/*
 * Stores and reads diagnostic trouble codes in two related tables: carDTCTitle holds heading rows
 * and carDTC holds the individual codes. Both kinds of row carry carDTCType, carCheckTime and
 * carInfoFlag. A caller lists the check times for a vehicle and loads the titles of one time. It
 * then passes each title's carDTCType, with that time, to findCarDTCItem to fetch the matching
 * codes.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarDTC;
import com.bridavan.entity.CarDTCTitle;

import java.util.ArrayList;

/**
 * CarDTC数据库操作类
 * 
 * 
 */
public class OBDCarCheckReadFaultDTCDAO extends BaseDBDAO {

	/**
	 * 向数据库添加车辆数据(CarDTCTitle)
	 *
	 */
	public boolean insertCarDTCTitle(ArrayList<CarDTCTitle> Items) {
		boolean boo = false;

		for (int i = 0; i < Items.size(); i++) {
			ContentValues cv = new ContentValues();
			// The title table's column is spelled carDTCEexplain, unlike carDTCExplain in carDTC.
			// Readers and writers must use each table's own spelling.
			cv.put("carDTCTitle", Items.get(i).getCarDTCTitle());
			cv.put("carDTCEexplain", Items.get(i).getCarDTCEexplain());
			cv.put("carDTCType", Items.get(i).getCarDTCType());
			cv.put("carCheckTime", Items.get(i).getCarCheckTime());
			cv.put("carInfoFlag", Items.get(i).getCarInfoFlag());
			// Any single successful insert makes the result true. Failed inserts return -1 and are
			// not counted, and an empty list returns false.
			if (mBaseDBDAO.insert("carDTCTitle", null, cv) > 0) {
				boo = true;
			}
		}
		return boo;
	}
	
	/**
	 * 向数据库添加车辆数据(CarDTC)
	 * 
	 */
	public boolean insertCarDTC(ArrayList<CarDTC> Items) {
		boolean boo = false;

		for (int i = 0; i < Items.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("carDTCName", Items.get(i).getCarDTCName());
			cv.put("carDTCExplain", Items.get(i).getCarDTCExplain());
			cv.put("carDTCHelp", Items.get(i).getCarDTCHelp());
			cv.put("carDTCType", Items.get(i).getCarDTCType());
			cv.put("carCheckTime", Items.get(i).getCarCheckTime());
			cv.put("carInfoFlag", Items.get(i).getCarInfoFlag());
			// Follows the same any-success rule as insertCarDTCTitle, with rows inserted one at a
			// time without a transaction.
			if (mBaseDBDAO.insert("carDTC", null, cv) > 0) {
				boo = true;
			}
		}
		return boo;
	}
	
	/**
	 * 查找检测时间(CarDTCTitle)
	 * @return
	 */
	public ArrayList<CarDTCTitle> findCarDTCTitleTime(CarDTCTitle mCarDTCTitle) {
		ArrayList<CarDTCTitle> items = new ArrayList<CarDTCTitle>();
		// DISTINCT on carCheckTime gives one item per check run of the vehicle that saved titles.
		Cursor myCursor = mBaseDBDAO.query(true, "carDTCTitle",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarDTCTitle.getCarInfoFlag() },
				null,null, null,null);
		while (myCursor.moveToNext()) {
			CarDTCTitle Item = new CarDTCTitle();
			Item.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			items.add(Item);
		}
		myCursor.close();
		return items;
	}

	/**
	 * 查找检测时间(CarDTC)
	 * @return
	 */
	public ArrayList<CarDTC> findCarDTCTime(CarDTC mCarDTC) {
		ArrayList<CarDTC> items = new ArrayList<CarDTC>();
		Cursor myCursor = mBaseDBDAO.query(true, "carDTC",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarDTC.getCarInfoFlag() },
				null,null, null,null);
		while (myCursor.moveToNext()) {
			CarDTC Item = new CarDTC();
			Item.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			items.add(Item);
		}
		myCursor.close();
		return items;
	}

	/**
	 * 查找故障码标题(CarDTCTitle)
	 * 
	 * @return
	 */
	public ArrayList<CarDTCTitle> findCarDTCTitle(CarDTCTitle mCarDTCTitle) {

		ArrayList<CarDTCTitle> Items = new ArrayList<CarDTCTitle>();
		// The trailing null is the limit argument of the eight-parameter query overload, so every
		// matching title row is returned.
		Cursor myCursor = mBaseDBDAO.query("carDTCTitle", null,
				"carCheckTime = ?",
				new String[] { mCarDTCTitle.getCarCheckTime() },
				null, null, null,null);
		while (myCursor.moveToNext()) {
			CarDTCTitle  Item = new CarDTCTitle();
			// carDTCType is copied back so the caller can pass it, with the same time, to
			// findCarDTCItem.
			Item.setCarDTCType(myCursor.getString(myCursor.getColumnIndex("carDTCType")));
			Item.setCarDTCTitle(myCursor.getString(myCursor.getColumnIndex("carDTCTitle")));
			Item.setCarDTCEexplain(myCursor.getString(myCursor.getColumnIndex("carDTCEexplain")));
			Items.add(Item);

		}
		myCursor.close();
		return Items;
	}

	/**
	 * 按检测时间和故障码类型查找故障码(CarDTC)
	 * 
	 * @param mCarDTC
	 * @return
	 */
	public ArrayList<CarDTC> findCarDTCItem(CarDTC mCarDTC) {

		ArrayList<CarDTC> Items = new ArrayList<CarDTC>();
		// Both the check time and the code type must match, so the codes returned belong to one
		// title type of one check run.
		Cursor myCursor = mBaseDBDAO.query("carDTC", null,
				"carCheckTime = ? and carDTCType = ?",
				new String[] { mCarDTC.getCarCheckTime(), mCarDTC.getCarDTCType() },
				null, null, null,null);
		while (myCursor.moveToNext()) {
			CarDTC  Item = new CarDTC();
			Item.setCarDTCName(myCursor.getString(myCursor.getColumnIndex("carDTCName")));
			Item.setCarDTCExplain(myCursor.getString(myCursor.getColumnIndex("carDTCExplain")));
			Item.setCarDTCHelp(myCursor.getString(myCursor.getColumnIndex("carDTCHelp")));
			Items.add(Item);

		}
		myCursor.close();
		return Items;
	}

	/**
	 * 通过车辆信息删除该车的数据(CarDTCTitle)
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarDTCTitle(CarDTCTitle mCarDTCTitle) {
		// Removes all title rows of the vehicle; the codes in carDTC are deleted separately by
		// delCarDTC.
		return mBaseDBDAO.delete("carDTCTitle", "carInfoFlag = ?",
				new String[] { mCarDTCTitle.getCarInfoFlag() }) > 0 ? true : false;
	}
	
	/**
	 * 通过检测时间删除数据（CarDTCTitle）
	 * @param mCarDTCTitle
	 * @return
	 */
	public boolean delCarDTCTitleByCarCheckTime(CarDTCTitle mCarDTCTitle) {
		// Deletes the title rows of one check run by exact time string; false means none matched.
		return mBaseDBDAO.delete("carDTCTitle", "carCheckTime = ?",
				new String[] { mCarDTCTitle.getCarCheckTime() }) > 0 ? true : false;
	}
	
	/**
	 * 通过车辆信息删除该车的数据(CarDTC)
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarDTC(CarDTC mCarDTC) {
		// Removes every carDTC row of the vehicle across all its check runs.
		return mBaseDBDAO.delete("carDTC", "carInfoFlag = ?",
				new String[] { mCarDTC.getCarInfoFlag() }) > 0 ? true : false;
	}
}
