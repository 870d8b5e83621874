/*
 * Stores and reads live data-stream samples in the carCheckItemDataStream table, using the same
 * static handle as the other DAOs. It uses the same two keys: carInfoFlag for the vehicle and
 * carCheckTime for one check run. Lookups by vehicle return distinct ECU titles or check times,
 * and the full name, value and unit rows are then loaded per check time. Unlike the freeze-frame
 * DAO, inserts here share one transaction.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarCheckDataStream;

import java.util.ArrayList;
import java.util.List;

/**
 * CarCheckDataStream数据库操作类
 * 
 * 
 */
public class OBDCarCheckItemDataStreamDAO extends BaseDBDAO {

	/**
	 * 获得所有数据流标题
	 * 
	 * @param mCarCheckDataStream
	 * @return
	 */
	public List<CarCheckDataStream> findAllCarCheckDataStreamEntityEcuIdTitle(
			CarCheckDataStream mCarCheckDataStream) {
		List<CarCheckDataStream> mCarCheckDataStreams = new ArrayList<CarCheckDataStream>();
		// This is a distinct query: only ecuIdTitle is read and set, giving one item per different
		// title stored for the vehicle.
		Cursor myCursor = mBaseDBDAO.query(true, "carCheckItemDataStream",
				new String[] { "ecuIdTitle" }, "carInfoFlag = ?",
				new String[] { mCarCheckDataStream.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckDataStream mCarCheckDataStreamItem = new CarCheckDataStream();
			mCarCheckDataStreamItem.setEcuIdTitle(myCursor.getString(myCursor.getColumnIndex("ecuIdTitle")));
			mCarCheckDataStreams.add(mCarCheckDataStreamItem);
		}
		myCursor.close();
		return mCarCheckDataStreams;
	}

	/**
	 * 因为这里有数据流不同时间数据流数据不同，同一车架号可以检测多次，所以用时间区分
	 * 
	 * @return
	 */
	public List<CarCheckDataStream> findAllCarCheckDataStreamEntityTime(
			CarCheckDataStream mCarCheckDataStream) {

		List<CarCheckDataStream> mCarCheckDataStreams = new ArrayList<CarCheckDataStream>();
		// Returns one item per distinct check time of the vehicle, with only carCheckTime filled
		// in.
		Cursor myCursor = mBaseDBDAO.query(true, "carCheckItemDataStream",
				new String[] { "carCheckTime" }, "carInfoFlag = ?",
				new String[] { mCarCheckDataStream.getCarInfoFlag() },
				null, null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckDataStream mCarCheckDataStreamItem = new CarCheckDataStream();
			mCarCheckDataStreamItem.setCarCheckTime(myCursor.getString(myCursor.getColumnIndex("carCheckTime")));
			mCarCheckDataStreams.add(mCarCheckDataStreamItem);

		}
		myCursor.close();
		return mCarCheckDataStreams;
	}

	/**
	 * 获得所有数据流数据
	 * 
	 * @param mCarCheckDataStream
	 * @return
	 */
	public List<CarCheckDataStream> findAllCarCheckDataStreamEntity(
			CarCheckDataStream mCarCheckDataStream) {
		List<CarCheckDataStream> mCarCheckDataStreams = new ArrayList<CarCheckDataStream>();
		Cursor myCursor = mBaseDBDAO.query("carCheckItemDataStream", null,
				"carCheckTime = ?",
				new String[] { mCarCheckDataStream.getCarCheckTime() },
				null, null, null);
		while (myCursor.moveToNext()) {
			CarCheckDataStream mCarCheckDataStreamItem = new CarCheckDataStream();
			mCarCheckDataStreamItem.setCarCheckItemDataStreamName(myCursor
					.getString(myCursor
							.getColumnIndex("carCheckItemDataStreamName")));
			mCarCheckDataStreamItem.setCarCheckItemDataStreamValues(myCursor
					.getString(myCursor
							.getColumnIndex("carCheckItemDataStreamValues")));
			// The entity's setter is spelled DataSteamUnit while the column is
			// carCheckItemDataStreamUnit. The insert below uses the matching getter, so both sides
			// map the same column.
			mCarCheckDataStreamItem.setCarCheckItemDataSteamUnit(myCursor
					.getString(myCursor
							.getColumnIndex("carCheckItemDataStreamUnit")));

			mCarCheckDataStreams.add(mCarCheckDataStreamItem);

		}
		myCursor.close();
		return mCarCheckDataStreams;
	}

	/**
	 * 向数据库添加数据(在一个事务中完成)
	 * 
	 * @param mCarCheckDataStreams
	 * @return true操作成功,false操作失败
	 */
	public boolean insertCarCheckItemDataStream(
			List<CarCheckDataStream> mCarCheckDataStreams) {
		boolean bool = false;

		// Opening the transaction before the loop lets all rows commit together instead of each
		// insert committing on its own.
		mBaseDBDAO.beginTransaction();
		try {
			for (int i = 0; i < mCarCheckDataStreams.size(); i++) {
				CarCheckDataStream  mCarCheckDataStream = mCarCheckDataStreams.get(i);
				ContentValues value = new ContentValues();
				value.put("carCheckItemDataStreamName",mCarCheckDataStream.getCarCheckItemDataStreamName());
				value.put("carCheckItemDataStreamValues",mCarCheckDataStream.getCarCheckItemDataStreamValues());
				value.put("carCheckItemDataStreamUnit",mCarCheckDataStream.getCarCheckItemDataSteamUnit());
				value.put("ecuIdTitle",mCarCheckDataStream.getEcuIdTitle());
				value.put("carCheckTime",mCarCheckDataStream.getCarCheckTime());
				value.put("carInfoFlag",mCarCheckDataStream.getCarInfoFlag());
				// A -1 from insert does not end the loop; bool only records that at least one row
				// got a row id.
				if (mBaseDBDAO.insert("carCheckItemDataStream", null, value) > 0) {
					bool = true;
				}

			}
			// This line is reached only if the loop finishes without throwing. If it is skipped,
			// endTransaction rolls back every row inserted in this call, while the return value
			// still reflects the inserts made before the throw.
			mBaseDBDAO.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the transaction is always closed and the shared handle is not
			// left inside it.
			mBaseDBDAO.endTransaction();
		}
		return bool;
	}
	
	/**
	 * 通过车辆信息删除车辆数据流数据
	 * @param mCarCheckDataStream
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckItemDataStream(CarCheckDataStream mCarCheckDataStream){
		// Returns true when at least one of the vehicle's rows was deleted, across all check
		// times.
		return mBaseDBDAO.delete("carCheckItemDataStream", "carInfoFlag = ?", new String[]{mCarCheckDataStream.getCarInfoFlag()})>0?true:false;
	}
	
	/**
	 * 通过检测时间删除车辆数据流数据
	 * @param mCarCheckDataStream
	 * @return 操作是否成功,true-操作成功，false-操作失败
	 */
	public boolean delCarCheckItemDataStreamByTime(CarCheckDataStream mCarCheckDataStream){
		// Deletes only one check run's rows, matched by the exact carCheckTime string.
		return mBaseDBDAO.delete("carCheckItemDataStream", "carCheckTime = ?", new String[]{mCarCheckDataStream.getCarCheckTime()})>0?true:false;
	}

}
