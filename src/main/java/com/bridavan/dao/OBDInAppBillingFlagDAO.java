/*
 * Keeps the elm327 purchase value in the inAppBillingFlag table as a single-row store; the update
 * and delete methods pass no where clause and so touch every row.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.InAppBillingFlag;

public class OBDInAppBillingFlagDAO extends BaseDBDAO {


	public InAppBillingFlag findInAppBillingFlag() {
		InAppBillingFlag inAppBillingFlag = null;
		final Cursor c = mBaseDBDAO.query("inAppBillingFlag",null, null, null, null, null, null);
		// Returns null when the table is empty; otherwise only the first row the cursor yields is
		// read.
		if(c.getCount() > 0){
			inAppBillingFlag = new InAppBillingFlag();
			c.moveToNext();
			inAppBillingFlag.setElm327(c.getString(c.getColumnIndex("elm327")));
		}
		c.close();

		return inAppBillingFlag;
	}

	/**
	 * Inserting again adds a further row rather than replacing the existing one.
	 */
	public boolean insertInAppBillingFlag(InAppBillingFlag inAppBillingFlag) {
		final ContentValues cv = new ContentValues();
		cv.put("elm327", inAppBillingFlag.getElm327());
		return mBaseDBDAO.insert("inAppBillingFlag", null,cv) > 0;
	}

	public boolean delInAppBillingFlag() {
		return mBaseDBDAO.delete("inAppBillingFlag",null, null) > 0;
	}

	public boolean updateInAppBillingFlag(InAppBillingFlag inAppBillingFlag) {
		final ContentValues cv = new ContentValues();
		cv.put("elm327", inAppBillingFlag.getElm327());
		return mBaseDBDAO.update("inAppBillingFlag", cv, null,null) > 0;
	}
}
