/*
 * Accesses the carInfo table, which holds one row per car with carInfoFlag as the car's key,
 * handled as a string; the int overloads convert to it. Lookups query through the inherited
 * mBaseDBDAO, copy columns into new CarInfo entities and close the cursor. The single-row lookups
 * read only the first matching row and return null when none matches. Updates change one column
 * chosen by carInfoFlag, and every write counts a result above zero as success.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息表数据操作
 */
public class OBDCarInfoDAO extends BaseDBDAO {
	/**
	 * 查找车辆信息表中有多少条数据
	 * @return 数据的条数
	 */
	public int findCarInfoCount(){
		// Every column of every row is queried, but only getCount is used.
		Cursor cursor =	mBaseDBDAO.query("carInfo", null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * 查找车辆信息表中主键值
	 * @return ArrayList<Integer> 所有车辆信息的主键值
	 */
	public ArrayList<Integer> findAllCarInfoFlag(){
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		Cursor cursor =	mBaseDBDAO.query("carInfo", null, null, null, null, null, null);
		// With no rows the list is returned empty rather than null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The key is read as a string and parsed, so "7" becomes 7 and a non-numeric value
				// throws NumberFormatException.
				arrayList.add(Integer.parseInt(cursor.getString(
						cursor.getColumnIndex("carInfoFlag"))));
			}
		}
		cursor.close();
		return arrayList;
	}
	
	
	/**
	 * 根据车辆型号和版本时间来查询车辆信息主键值
	 * @param carInfo
	 * @return CarInfo
	 */
	public CarInfo findCarInfoFlagByCarTypesAndTime(CarInfo carInfo){
		//返回值
		CarInfo result = null;
		// Only carInfoFlag is requested, because the returned entity carries nothing else.
		Cursor cursor =	mBaseDBDAO.query(
				"carInfo",
				new String[]{"carInfoFlag"}, 
				"carTypes = ? and time = ?",
				new String[]{carInfo.getCarTypes(),carInfo.getTime()}, 
				null, 
				null,
				null);
		// If several cars share the same type and time, only the first row's key is returned; with
		// no match the result stays null.
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			result = new CarInfo();
			result.setCarInfoFlag(cursor.getString(cursor.getColumnIndex("carInfoFlag")));
		
		}
		cursor.close();
		return result;
	
	}
	

	/**
	 * 根据车辆的主键值，来查询车辆信息
	 * @param carInfo1
	 * @return 查到的车辆信息；参数或主键值为空时原样返回参数
	 */
	public CarInfo findCarInfoByCarInfoFlag(CarInfo carInfo1){
		// A null argument or a null key skips the query and returns the argument unchanged, so the
		// result is not always a row read from the table.
		if (carInfo1 == null || carInfo1.getCarInfoFlag() == null) {
			return carInfo1;
		}	
		String carInfoFlag = carInfo1.getCarInfoFlag();
		
		//返回值
		CarInfo carInfo = null;
		Cursor cursor =	mBaseDBDAO.query(
				"carInfo", 
				null, 
				"carInfoFlag = ?",
				new String[]{carInfo1.getCarInfoFlag()}, 
				null, 
				null,
				null);
		// 如果有数据,就构建实体来返回
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			carInfo = new CarInfo();
			// The key is taken from the argument rather than from the row, since the WHERE clause
			// makes them equal.
			carInfo.setCarInfoFlag(carInfoFlag);
			carInfo.setCarNames(cursor.getString(cursor.getColumnIndex("carNames")));
			carInfo.setCarTypes(cursor.getString(cursor.getColumnIndex("carTypes")));
			carInfo.setCarYearMode(cursor.getString(cursor.getColumnIndex("carYearMode")));
			carInfo.setCarPaiLiang(cursor.getString(cursor.getColumnIndex("carPaiLiang")));
			carInfo.setCarCheckType(cursor.getString(cursor.getColumnIndex("carCheckType")));
			carInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));	
			// These three columns are read as integers; all the others are read as strings.
			carInfo.setCarCheckTypeValues(cursor.getInt(cursor.getColumnIndex("carCheckTypeValues")));
			carInfo.setCarCheckTypeValuesID(cursor.getInt(cursor.getColumnIndex("carCheckTypeValuesID")));
			carInfo.setCarOil(cursor.getInt(cursor.getColumnIndex("carOil")));
			// Unlike findAllCarInfo, this lookup also reads vin and procotolName.
			carInfo.setVin(cursor.getString(cursor.getColumnIndex("vin")));
			carInfo.setProcotolName(cursor.getString(cursor.getColumnIndex("procotolName")));
		}
		cursor.close();
		return carInfo;
	}
	

	/**
	 * 更新车辆的VIN码，由主键值来更新
	 * @param carInfoFlag 主键值
	 * @param VIN VIN码
	 * @return true，更新成功；false，更新失败
	 */
	public boolean updateCarVin(int carInfoFlag, String VIN){
		// Converts the key to its decimal string, so 12 becomes "12", to match the string
		// selection argument.
		return updateCarVin(String.valueOf(carInfoFlag), VIN);
	}

	/**
	 * 更新车辆的VIN码，由主键值来更新
	 * @param carInfoFlag 主键值
	 * @param VIN VIN码
	 * @return true，更新成功；false，更新失败
	 */
	public boolean updateCarVin(String carInfoFlag, String VIN){
		ContentValues cv = new ContentValues();
		cv.put("vin", VIN);
		// Only the vin column changes, and false means no row had that carInfoFlag.
		int ret = mBaseDBDAO.update("carInfo", cv, 
				"carInfoFlag = ?",
				new String[]{carInfoFlag});
		return ret > 0;
	}
	/**
	 * 更新当前车辆的所用协议
	 * @param carInfoFlag
	 * @param procotolName
	 * @return true，更新成功；false，更新失败
	 */
	public boolean updateCarProcotol(String carInfoFlag,String procotolName){
		ContentValues cv = new ContentValues();
		cv.put("procotolName", procotolName);
		int ret = mBaseDBDAO.update("carInfo", cv, 
				"carInfoFlag = ?",
				new String[]{carInfoFlag});
		return ret > 0;
	}
	
	/**
	 * 更新当前车辆的所用协议
	 * @param carInfoFlag
	 * @param procotolName
	 * @return true，更新成功；false，更新失败
	 */
	public boolean updateCarProcotol(int carInfoFlag,String procotolName){
		// Converts the key to its decimal string and delegates to the String overload.
		return updateCarProcotol(String.valueOf(carInfoFlag), procotolName);
	}

	/**
	 * 根据主键值获取自己的检测方式
	 * @param carInfo1 要检测的的主键值
	 * @return CarInfo 返回CarInfo
	 */
	public CarInfo findDiagnosisTypeByCarInfoFlag(CarInfo carInfo1) {
		CarInfo carInfo = null;
		// Reads only carCheckTypeValuesID, and the argument must be non-null because
		// getCarInfoFlag is called without a check.
		Cursor cursor =	mBaseDBDAO.query(
				"carInfo", 
				new String[]{"carCheckTypeValuesID"}, 
				"carInfoFlag = ?",
				new String[]{carInfo1.getCarInfoFlag()}, 
				null, 
				null,
				null);
		// 如果有数据,就构建实体来返回
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			carInfo = new CarInfo();
			// Every other field of the returned entity keeps its default, and the method returns
			// null when the key matches no row.
			carInfo.setCarCheckTypeValuesID(cursor.getInt(cursor.getColumnIndex("carCheckTypeValuesID")));
		}
		cursor.close();
		return carInfo;
	}
	
	/** 
	 * 查询车辆信息表中所有数据
	 * @return 车辆信息列表
	 */
	public List<CarInfo> findAllCarInfo(){		
		//返回值
		List<CarInfo> arrayList = null;
		Cursor cursor =	mBaseDBDAO.query("carInfo", null, null, null, null, null, null);

		// Returns null rather than an empty list when the table has no rows, so callers must check
		// for null.
		if (cursor.getCount() > 0) {
			arrayList = new ArrayList<CarInfo>();
			while (cursor.moveToNext()) {
				CarInfo carInfo = new CarInfo();
				// vin and procotolName are not read here, so these entities do not carry them from
				// the table.
				carInfo.setCarNames(cursor.getString(cursor.getColumnIndex("carNames")));
				carInfo.setCarTypes(cursor.getString(cursor.getColumnIndex("carTypes")));
				carInfo.setCarYearMode(cursor.getString(cursor.getColumnIndex("carYearMode")));
				carInfo.setCarPaiLiang(cursor.getString(cursor.getColumnIndex("carPaiLiang")));
				carInfo.setCarCheckType(cursor.getString(cursor.getColumnIndex("carCheckType")));
				carInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
				carInfo.setCarCheckTypeValues(cursor.getInt(cursor.getColumnIndex("carCheckTypeValues")));
				carInfo.setCarCheckTypeValuesID(cursor.getInt(cursor.getColumnIndex("carCheckTypeValuesID")));
				carInfo.setCarOil(cursor.getInt(cursor.getColumnIndex("carOil")));
				carInfo.setCarInfoFlag(cursor.getString(cursor.getColumnIndex("carInfoFlag")));
				arrayList.add(carInfo);
			}
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * 根据实体数据，来插入车辆信息数据
	 * @param carInfo 要保存的数据
	 * @return true插入成功；false插入失败
	 */
	public boolean insertCarInfo(CarInfo carInfo){
		ContentValues cv = new ContentValues();
		cv.put("carNames", carInfo.getCarNames());
		cv.put("carTypes", carInfo.getCarTypes());
		cv.put("carYearMode", carInfo.getCarYearMode());
		cv.put("carPaiLiang", carInfo.getCarPaiLiang());
		cv.put("carCheckType", carInfo.getCarCheckType());
		cv.put("carCheckTypeValues", carInfo.getCarCheckTypeValues());
		cv.put("carCheckTypeValuesID", carInfo.getCarCheckTypeValuesID());
		cv.put("carOil", carInfo.getCarOil());
		cv.put("time", carInfo.getTime());
		// carInfoFlag comes from the entity rather than being generated, so the caller has to
		// supply the car's key.
		cv.put("carInfoFlag", carInfo.getCarInfoFlag());
		return (mBaseDBDAO.insert("carInfo", null, cv) > 0);
	}

	/**
	 * 删除车辆信息数据，由车辆主键值删除，carInfo
	 * @param carInfo1 含车辆主键值
	 * @return true删除成功；false删除失败
	 */
	public boolean delCarInfoByCarInfoFlag(CarInfo carInfo1){
		// Delegates to the String overload; the argument must be non-null.
		return delCarInfoByCarInfoFlag(carInfo1.getCarInfoFlag());
	}
	
	/**
	 * 删除车辆信息数据，由车辆主键值删除，String
	 * @param carInfoFlag 由车辆主键值删除
	 * @return true删除成功；false删除失败
	 */
	public boolean delCarInfoByCarInfoFlag(String carInfoFlag){
		int ret = mBaseDBDAO.delete("carInfo",
				"carInfoFlag = ?",
				new String[]{carInfoFlag});
		return ret > 0;
	}


	/**
	 * 根据车辆信息的主键值更新车辆信息表
	 * @param carInfo1
	 * @return true：操作成功；false：操作失败
	 */
	public boolean updateCarInfoByCarInfoFlag(CarInfo carInfo1) {
		ContentValues cv = new ContentValues();
		// Only carCheckTypeValuesID is written, and every other column of the row keeps its stored
		// value.
		cv.put("carCheckTypeValuesID", carInfo1.getCarCheckTypeValuesID());
		int ret = mBaseDBDAO.update("carInfo",
				cv,
				"carInfoFlag = ?",
				new String[]{carInfo1.getCarInfoFlag()});
		return ret > 0;
	}
}
