/*
 * Static helpers for version and vehicle lookups: checkUpdateBoolean posts the local version to a
 * server through OBDMobileService and reports whether a newer build exists, getVerName and
 * getVerCode read installed package info, and getCarInfo resolves the user's default car type
 * through the DAOs held by OBDReadAllData. Failures become fallback return values instead of
 * exceptions.
 */
package com.bridavan.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bridavan.entity.CarInfo;
import com.bridavan.network.OBDMobileService;
import com.ralmezo.ui.OBDReadAllData;

import org.json.JSONException;
import org.json.JSONObject;

public class OBDCheckUpdateUtil {
	/**
	 * getVerName queries this fixed package, not the calling context's own package.
	 */
	private static final String PACKAGE_NAME = "com.ralmezo.ui";
	public static boolean checkUpdateBoolean(Context context, String versionName, int versionCode)
	{
		// The request body is
		// {"type":"androidSoftVersionUpload","info":{"versionCode":...,"versionName":...}}; if
		// building it fails, the partly filled object is still sent.
		JSONObject json = new  JSONObject();
		try {
			json.put("type","androidSoftVersionUpload");
			JSONObject info = new JSONObject();
			info.put("versionCode", versionCode);
			info.put("versionName", versionName);
			json.put("info", info);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}		
		String request = json.toString();
		try {
			String data = OBDMobileService.getMobileAddress(context, request);
			JSONObject result = new JSONObject(data);
			// The reply must carry error, versionCode and versionName as JSON strings; a number
			// there fails the String cast, which the catch turns into false along with network and
			// parse errors.
			String error = (String)result.get("error");
			if(error.equals("0"))
			{
				JSONObject datas = (JSONObject)result.get("return");
				String versionCode2 = (String)datas.get("versionCode");
				String versionName2 = (String)datas.get("versionName");
				// The server sends "no" when it has no version on record; otherwise an update is
				// reported only if its code is strictly greater, e.g. local 12 against "15" gives
				// true, against "12" false.
				if(!versionCode2.equals("no")&&!versionName2.equals("no"))
				{
					if (versionCode < Integer.parseInt(versionCode2)) {
					return true;
				}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}
	/**
	 * 获取当前客户端版本信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(PACKAGE_NAME,
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}

		return verName;
	}
	/**
	 * 获取当前客户端版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context, String packageName) {
		// -1 is returned when the package is not installed.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName,
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取车型信息
	 * 
	 * @return
	 */
	public static CarInfo getCarInfo()
	{
		if (OBDReadAllData.mCarUserDAO == null)
			return null;
		// The default car type number, as a string, is the flag used to find the matching CarInfo
		// record; null comes back when the user DAO is not set up or no record matches.
		int carType = OBDReadAllData.mCarUserDAO.findCarUser().getDefaultCarType();
		CarInfo carInfo = new CarInfo();
		carInfo.setCarInfoFlag(String.valueOf(carType));
		carInfo = OBDReadAllData.mCarInfoDAO.findCarInfoByCarInfoFlag(carInfo);
		if(carInfo != null)
			return carInfo;
		else
			return null;
	}
}
