/*
 * Provides the bundled Honda lookup database as a file on external storage. On first use it copies
 * the raw resource into a honda folder there, then opens that file with SQLite and returns the
 * handle.
 */
package com.bridavan.data.honda_db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralmezo.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBHelper {
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ "honda";// 存放的路径
	private final String DATABASE_FILENAME = "honda.db";// 数据库文件名
	private SQLiteDatabase database;
	private final Activity activity;

	public DBHelper(Context context) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
	}

	public SQLiteDatabase openDatabase() {
		try {
			String databaseFilenames = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())// 判断文件是否存在，不存在则创建文件夹
				dir.mkdir();
			File dbf = new File(databaseFilenames);
			if (!dbf.exists()) {// 如果数据库文件不存在，复制
				InputStream is = this.activity.getResources().openRawResource(
						R.raw.honda);
				// The copy goes to a .tmp name and is renamed only once complete, so an
				// interrupted copy never leaves honda.db in place, and the next call copies again
				// instead of opening a partial file.
				File tmp = new File(databaseFilenames + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				if (!tmp.renameTo(dbf))
					throw new IOException("rename failed: " + tmp);
			}
			// Any failure above is caught, and the method then returns null instead of a database;
			// HondaDBManager then finds nothing.
			database = SQLiteDatabase.openOrCreateDatabase(dbf, null);
			return database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
