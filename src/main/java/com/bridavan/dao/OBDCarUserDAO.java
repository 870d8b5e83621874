/*
 * Keeps the user's preferences (connection type, Wi-Fi IP and port, language, display type and
 * default car type) in the carUser table, handled as a single row. findCarUser reads the first row
 * into a CarUser, and insertCarUser seeds that row. Each update rewrites one or two columns across
 * every row, because no where clause is passed. Updates return false until a row has been
 * inserted.
 */
package com.bridavan.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.entity.CarUser;
import com.ralmezo.ui.DebugInfo;

public class OBDCarUserDAO extends BaseDBDAO {


    /**
     * 查找所有的汽车用户
     * 
     * @return
     */
    public CarUser findCarUser() {
        // Returns null both when the inherited handle is missing and when the table is empty; the
        // other methods here call mBaseDBDAO without this check.
        if (mBaseDBDAO == null) {
            return null;
        }
        CarUser data = null;
        Cursor mCursor = mBaseDBDAO.query("carUser", null, null, null, null, null, null);
        if (mCursor.getCount() > 0) {
            data = new CarUser();
            // Only the first row is read; moveToNext moves the cursor from before the first row
            // onto it.
            mCursor.moveToNext();
            // Runs only when DebugInfo.isDebug() is true; it reads connectionType a second time
            // and has no effect on the returned object.
            if(DebugInfo.isDebug()){
                System.out.println("OBDCarUserDAO findCarUser mCursor.getString(mCursor.getColumnIndex(connectionType)) = "+mCursor.getString(mCursor.getColumnIndex("connectionType")));
            }
            
            // connectionType, wifiConnectionIp, wifiConnectionPort and displayType are read as
            // text, and languageType and defaultCarType as ints, matching the types insertCarUser
            // writes.
            data.setConnectionType(mCursor.getString(mCursor.getColumnIndex("connectionType")));
            data.setWifiConnectionIp(mCursor.getString(mCursor.getColumnIndex("wifiConnectionIp")));
            data.setWifiConnectionPort(mCursor.getString(mCursor.getColumnIndex("wifiConnectionPort")));
            data.setDisplayType(mCursor.getString(mCursor.getColumnIndex("displayType")));
            data.setLanguageType(mCursor.getInt(mCursor.getColumnIndex("languageType")));
            data.setDefaultCarType(mCursor.getInt(mCursor.getColumnIndex("defaultCarType")));
        }
        mCursor.close();
        return data;
    }

    /**
     * 增加默认的用户属性参数
     * 
     * @param data
     * @return
     */
    public boolean insertCarUser(CarUser data) {
        ContentValues values = new ContentValues();
        values.put("connectionType", data.getConnectionType());
        values.put("wifiConnectionIp", data.getWifiConnectionIp());
        values.put("wifiConnectionPort", data.getWifiConnectionPort());
        values.put("languageType", data.getLanguageType());
        values.put("displayType", data.getDisplayType());
        values.put("defaultCarType", data.getDefaultCarType());

        // Adds a row without clearing old ones; success means a row id above zero.
        return mBaseDBDAO.insert("carUser", null, values) > 0;
    }

    /**
     * 删除用户设置信息
     * 
     * @return
     */
    public boolean delmCarUser() {
        // No where clause is given, so all user rows are removed; false means the table was
        // already empty.
        int count = mBaseDBDAO.delete("carUser", null, null);
        return count > 0;
    }

    /**
     * 更新连接方式
     * 
     * @param data
     * @return
     */
    public boolean updateCarUserConnectionType(CarUser data) {
        ContentValues values = new ContentValues();
        values.put("connectionType", data.getConnectionType());
        int count = mBaseDBDAO.update("carUser", values, null, null);
        return count > 0;
    }

    /**
     * 更新WiFi连接IP和端口
     * 
     * @param data
     * @return
     */
    public boolean updateCarUserWifiConnectionIPAndPort(CarUser data) {
        ContentValues values = new ContentValues();
        // IP and port are written in one update, so this call never stores a new IP with an old
        // port.
        values.put("wifiConnectionIp", data.getWifiConnectionIp());
        values.put("wifiConnectionPort", data.getWifiConnectionPort());
        int count = mBaseDBDAO.update("carUser", values, null, null);
        return count > 0;
    }

    /**
     * 更新语言类型
     * 
     * @param data
     * @return
     */
    public boolean updateCarUserLanguageType(CarUser data) {
        ContentValues values = new ContentValues();
        values.put("languageType", data.getLanguageType());
        int count = mBaseDBDAO.update("carUser", values, null, null);
        return count > 0;
    }
    /**
     * 更新汽车默认类型
     * 
     * @param data
     * @return
     */
    public boolean updateDefaultCarType(CarUser data) {
    	ContentValues values = new ContentValues();
    	values.put("defaultCarType", data.getDefaultCarType());
    	// As with the other updates, false means no carUser row exists yet.
    	int count = mBaseDBDAO.update("carUser", values, null, null);
    	return count > 0;
    }
    
    /**
     * 更新显示方式
     * 
     * @param data
     * @return
     */
    public boolean updateCarUserDisplayType(CarUser data) {
        ContentValues values = new ContentValues();
        values.put("displayType", data.getDisplayType());
        int count = mBaseDBDAO.update("carUser", values, null, null);
        return count > 0;
    }

}
