/*
 * Stores and reads fault-code rows in two parallel tables, carDTC1 and carDTC2. Their own columns
 * carry a 1 or 2 suffix, while ecuIdTitle, carCheckTime and carInfoFlag use the same names in
 * both. Every operation exists once per table and maps both tables onto the same
 * CarCheckReadFaultCode fields, so a caller picks the table by choosing the method with that
 * suffix. As in the other DAOs, listing by carInfoFlag gives distinct ECU titles or check times,
 * and full rows are fetched per carCheckTime. The static database handle must be opened first.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCheckReadFaultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * CarCheckReadFaultCode数据库操作类
 * 
 */
public class OBDCarCheckReadFaultDAO extends BaseDBDAO {

	/**
	 * 从carDTC1查找所有数据
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCode1(
			CarCheckReadFaultCode mCarCheckReadFaultCode) {

		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// Rows are matched on carCheckTime only, and carInfoFlag is not part of the filter. The
		// time string alone must therefore single out the check run.
		Cursor myCursor = mBaseDBDAO.query("carDTC1", null,
				"carCheckTime = ?",
				new String[] { mCarCheckReadFaultCode.getCarCheckTime() },
				null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			// Column names end in 1 for this table. The suffix-free setters are shared with the
			// carDTC2 reader, which reads the 2-suffixed columns into the same fields.
			mCarCheckReadFaultCodeItem.setCarDTCIDs(myCursor.getString(myCursor.getColumnIndex("carDTCIDs1")));
			mCarCheckReadFaultCodeItem.setCarDTCIDValuses(myCursor.getString(myCursor.getColumnIndex("carDTCIDValuses1")));
			// Only the three code columns are copied; ecuIdTitle, carCheckTime and carInfoFlag
			// stay unset on each item.
			mCarCheckReadFaultCodeItem.setCarDTCHelp(myCursor.getString(myCursor.getColumnIndex("carDTCHelp1")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);

		}
		myCursor.close();
		return mCarCheckReadFaultCodes;

	}
	
	

	/**
	 * 从carDTC2查找所有数据
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCode2(
			CarCheckReadFaultCode mCarCheckReadFaultCode) {

		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// Uses the same filter as the carDTC1 reader: an exact carCheckTime match with all columns
		// selected.
		Cursor myCursor = mBaseDBDAO.query("carDTC2", null,
				"carCheckTime = ?",
				new String[] { mCarCheckReadFaultCode.getCarCheckTime() },
				null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			mCarCheckReadFaultCodeItem.setCarDTCIDs(myCursor.getString(myCursor.getColumnIndex("carDTCIDs2")));
			mCarCheckReadFaultCodeItem.setCarDTCIDValuses(myCursor.getString(myCursor.getColumnIndex("carDTCIDValuses2")));
			mCarCheckReadFaultCodeItem.setCarDTCHelp(myCursor.getString(myCursor.getColumnIndex("carDTCHelp2")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);

		}
		myCursor.close();
		return mCarCheckReadFaultCodes;

	}
	
	/**
	 * 从carDTC1获得模块标题
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCodeTimeEcuIdTitle1(
			CarCheckReadFaultCode mCarCheckReadFaultCode) {
		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// DISTINCT on ecuIdTitle, so each module title of the vehicle appears once, however many
		// codes or check runs it has in carDTC1.
		Cursor myCursor = mBaseDBDAO.query(true, "carDTC1",
				new String[] { "ecuIdTitle" }, "carInfoFlag = ?",
				new String[] { mCarCheckReadFaultCode.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			mCarCheckReadFaultCodeItem.setEcuIdTitle(myCursor.getString(myCursor.getColumnIndex("ecuIdTitle")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);
		}
		myCursor.close();
		return mCarCheckReadFaultCodes;
	}
	/**
	 * 从carDTC2获得模块标题
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCodeTimeEcuIdTitle2(
			CarCheckReadFaultCode mCarCheckReadFaultCode) {
		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// Runs the same distinct title query against carDTC2. Results from the two tables are
		// returned separately, so a title stored in both shows up in both lists.
		Cursor myCursor = mBaseDBDAO.query(true, "carDTC2",
				new String[] { "ecuIdTitle" }, "carInfoFlag = ?",
				new String[] { mCarCheckReadFaultCode.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			mCarCheckReadFaultCodeItem.setEcuIdTitle(myCursor.getString(myCursor.getColumnIndex("ecuIdTitle")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);
		}
		myCursor.close();
		return mCarCheckReadFaultCodes;
	}
	
	/**
	 * 从carDTC1获得检测时间
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCodeTime1(CarCheckReadFaultCode mCarCheckReadFaultCode){
		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// Returns one item per distinct check time recorded for the vehicle in carDTC1.
		Cursor myCursor = mBaseDBDAO.query(true, "carDTC1",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarCheckReadFaultCode.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			mCarCheckReadFaultCodeItem.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);

		}
		myCursor.close();
		return mCarCheckReadFaultCodes;
	}
	/**
	 * 从carDTC2获得检测时间
	 * @param mCarCheckReadFaultCode
	 * @return
	 */
	public List<CarCheckReadFaultCode> findAllCarCheckReadFaultCodeTime2(CarCheckReadFaultCode mCarCheckReadFaultCode){
		List<CarCheckReadFaultCode> mCarCheckReadFaultCodes = new ArrayList<CarCheckReadFaultCode>();
		// Returns distinct check times for the vehicle in carDTC2. A check run that saved rows
		// only to carDTC1 is absent here.
		Cursor myCursor = mBaseDBDAO.query(true, "carDTC2",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarCheckReadFaultCode.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckReadFaultCode mCarCheckReadFaultCodeItem =new CarCheckReadFaultCode();
			mCarCheckReadFaultCodeItem.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			mCarCheckReadFaultCodes.add(mCarCheckReadFaultCodeItem);

		}
		myCursor.close();
		return mCarCheckReadFaultCodes;
	}

	/**
	 * 向carDTC1数据库添加数据
	 * 
	 * @param mCarCheckReadFaultCodes
	 * @return true操作成功,false操作失败
	 */
	public boolean insertCarCheckReadFaultCode1(
			List<CarCheckReadFaultCode> mCarCheckReadFaultCodes) {

		boolean bool = false;
		// Inserts one row per element with no transaction, so rows stored before a failed insert
		// remain.
		for (int i = 0; i < mCarCheckReadFaultCodes.size(); i++) {
			CarCheckReadFaultCode  mCarCheckReadFaultCode= mCarCheckReadFaultCodes.get(i);
			ContentValues value = new ContentValues();
			value.put("carDTCIDs1", mCarCheckReadFaultCode.getCarDTCIDs());
			value.put("carDTCIDValuses1", mCarCheckReadFaultCode.getCarDTCIDValuses());
			value.put("carDTCHelp1", mCarCheckReadFaultCode.getCarDTCHelp());
			value.put("ecuIdTitle", mCarCheckReadFaultCode.getEcuIdTitle());
			value.put("carCheckTime", mCarCheckReadFaultCode.getCarCheckTime());
			value.put("carInfoFlag", mCarCheckReadFaultCode.getCarInfoFlag());
			// insert gives -1 on failure, so bool turns true after the first stored row and stays
			// true. An empty list returns false.
			if (mBaseDBDAO.insert("carDTC1", null, value) > 0) {
				bool = true;
			}

		}
		return bool;
	}
	
	/**
	 * 向carDTC2数据库添加数据
	 * 
	 * @param mCarCheckReadFaultCodes
	 * @return true操作成功,false操作失败
	 */
	public boolean insertCarCheckReadFaultCode2(
			List<CarCheckReadFaultCode> mCarCheckReadFaultCodes) {

		boolean bool = false;
		for (int i = 0; i < mCarCheckReadFaultCodes.size(); i++) {
			CarCheckReadFaultCode  mCarCheckReadFaultCode= mCarCheckReadFaultCodes.get(i);
			ContentValues value = new ContentValues();
			// Mirrors insertCarCheckReadFaultCode1 but writes the 2-suffixed columns. The order of
			// the put calls differs and has no effect on the row.
			value.put("carDTCIDs2", mCarCheckReadFaultCode.getCarDTCIDs());
			value.put("carDTCIDValuses2", mCarCheckReadFaultCode.getCarDTCIDValuses());
			value.put("carDTCHelp2", mCarCheckReadFaultCode.getCarDTCHelp());
			value.put("carCheckTime", mCarCheckReadFaultCode.getCarCheckTime());
			value.put("ecuIdTitle", mCarCheckReadFaultCode.getEcuIdTitle());
			value.put("carInfoFlag", mCarCheckReadFaultCode.getCarInfoFlag());
			if (mBaseDBDAO.insert("carDTC2", null, value) > 0) {
				bool = true;
			}

		}
		return bool;
	}
	
	
	/**
	 * 通过车辆信息删除carDTC1数据
	 * @param mCarCheckReadFaultCode
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckReadFaultCode1(CarCheckReadFaultCode mCarCheckReadFaultCode){
		// Clears the vehicle's rows from carDTC1 only; carDTC2 needs its own call to
		// delCarCheckReadFaultCode2.
		return mBaseDBDAO.delete("carDTC1", "carInfoFlag = ?", new String[]{mCarCheckReadFaultCode.getCarInfoFlag()})>0?true:false;
	}
	
	/**
	 * 通过车辆信息删除carDTC2数据
	 * @param mCarCheckReadFaultCode
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckReadFaultCode2(CarCheckReadFaultCode mCarCheckReadFaultCode){
		// Returns true when at least one carDTC2 row of the vehicle was removed. False also covers
		// a vehicle with no rows.
		return mBaseDBDAO.delete("carDTC2", "carInfoFlag = ?", new String[]{mCarCheckReadFaultCode.getCarInfoFlag()})>0?true:false;
	}

	/**
	 * 通过检测时间删除carDTC1数据
	 * @param mCarCheckReadFaultCode
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckReadFaultCode1ByTime(CarCheckReadFaultCode mCarCheckReadFaultCode){
		// Deletes one check run from carDTC1 by exact time string, across every vehicle that
		// shares that string.
		return mBaseDBDAO.delete("carDTC1", "carCheckTime = ?", new String[]{mCarCheckReadFaultCode.getCarCheckTime()})>0?true:false;
	}
	
	/**
	 * 通过检测时间删除carDTC2数据
	 * @param mCarCheckReadFaultCode
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckReadFaultCode2ByTime(CarCheckReadFaultCode mCarCheckReadFaultCode){
		// Counterpart for carDTC2; false means no row had that carCheckTime.
		return mBaseDBDAO.delete("carDTC2", "carCheckTime = ?", new String[]{mCarCheckReadFaultCode.getCarCheckTime()})>0?true:false;
	}
}
