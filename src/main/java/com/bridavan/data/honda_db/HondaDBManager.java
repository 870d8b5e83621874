/*
 * Looks up ECU rows in the hondadb table of the copied database and turns each row's datastream
 * text into a Frame of DataArray items, one per "&&"-separated piece. Its methods are synchronized
 * on the instance, so calls through one manager run one at a time.
 */
package com.bridavan.data.honda_db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.entity.Honda;
import com.ralmezo.ui.DebugInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database once at construction; every query below uses that single handle. When it
 * could not be opened (no writable storage), the queries find nothing.
 */
public class HondaDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	private Context mContext;

	public HondaDBManager(Context context) {
		mContext = context;
		helper = new DBHelper(context);
		db = helper.openDatabase();
	}

	/**
	 * Matches ecu case-insensitively and reads only the first matching row. With no database or no
	 * match, it returns a Honda on which setEcu and setDataStreams were never called.
	 */
	public synchronized Honda queryByEcuId(String Ecu) {
		boolean isFind = false;
		if (db == null) {
			return new Honda();
		}
		Cursor cursor = db.rawQuery("select * from hondadb where ecu=? COLLATE NOCASE",
				new String[] { Ecu });
		Honda hd = new Honda();
		if (cursor.moveToNext()) {
			isFind = true;
			String ecu = cursor.getString(cursor.getColumnIndex("ecu"));
			String stream = cursor.getString(cursor
					.getColumnIndex("datastream"));
			System.out.println("datastream===" + stream);
			Frame dataStreams = convertStr2Frame(stream);
			System.out.println("Ecu===" + ecu + "\n stream=" + stream);
			hd.setEcu(new DataArray(ecu));
			hd.setDataStreams(dataStreams);
		}
		cursor.close();
		if (isFind) {
			DebugInfo.debugLog("info", "honda数据已经找到");
		} else {
			DebugInfo.debugLog("info", "honda数据未找到");
		}
		return hd;
	}

	/**
	 * Requires a non-empty string, since charAt(lenth - 1) throws on an empty one. A trailing '&'
	 * drops the last two characters before the split, so "A1&&B2&&" becomes "A1&&B2" and yields
	 * two items, "A1" and "B2".
	 */
	private synchronized Frame convertStr2Frame(String datastream) {
		String str = null;
		int lenth = datastream.length();
		Frame frame = new Frame();
		if (datastream.charAt(lenth - 1) == '&') {
			str = datastream.substring(0, lenth - 2);
		} else {
			str = datastream;
		}
		String[] strs = str.split("&&");
		for (int i = 0; i < strs.length; i++) {
			frame.add(new DataArray(strs[i]));
		}
		return frame;
	}

	/**
	 * Returns one Honda per row, in cursor order, or an empty list without a database. One empty
	 * datastream makes convertStr2Frame throw and ends the whole call.
	 */
	public synchronized List<Honda> queryAll() {
		List<Honda> hondaListDatas = new ArrayList<Honda>();
		if (db == null) {
			return hondaListDatas;
		}
		Cursor cursor = db.rawQuery("select * from hondadb", new String[] {});
		while (cursor.moveToNext()) {
			Honda hd = new Honda();
			String ecu = cursor.getString(cursor.getColumnIndex("ecu"));
			String stream = cursor.getString(cursor
					.getColumnIndex("datastream"));
			Frame dataStreams = convertStr2Frame(stream);
			hd.setEcu(new DataArray(ecu));
			hd.setDataStreams(dataStreams);
			hondaListDatas.add(hd);
		}
		cursor.close();
		return hondaListDatas;
	}
}
