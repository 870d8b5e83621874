/*
 * Location and connectivity helpers: they check whether a location provider or network is on, open
 * the system location settings, fetch text over HTTP, and turn coordinates into addresses through
 * the platform Geocoder or the Baidu reverse-geocoding web API. The Baidu parsers write address,
 * city, province and the device locale's country into the static fields of CurrentData, and return
 * a boolean for success. saveLocationId stores a country code through the DAO held statically by
 * OBDReadAllData. updateInstallApp is gated by CurrentData.isLocationSend, so its install step
 * runs only once until that flag is cleared elsewhere.
 */
package com.bridavan.carpath.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.baidu.OBDApplication;
import com.bridavan.entity.CarLocation;
import com.bridavan.network.OBD2NetworkTool;
import com.bridavan.network.Obd2UpdateUtil;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBDLocationUtil {

	/**
	 * Returns true when either the network or the GPS provider is enabled, so having just one of
	 * them on counts as open.
	 */
	public static boolean isOpenGPSSettings(Context context) {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean netWork = locManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gPS = locManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (netWork || gPS) {
			return true;
		} 
		return false;
	}

	/**
	 * Shared by all calls; nothing in this class sets it back to null, so once a dialog has been
	 * built, later calls return at once.
	 */
	private static AlertDialog.Builder builder;
	/**
	 * The dialog is built on the main activity's context from OBDUiActivity.getContext(), and
	 * nothing happens if that is null; the passed context supplies only the message string and the
	 * context used to open settings on Yes.
	 */
	private static void showDialogOfOpenGps(final Context context) {
		if (builder != null) {
			return;
		} else {
			if (OBDUiActivity.getContext() != null) {
				builder = new AlertDialog.Builder(OBDUiActivity.getContext());
				builder.setTitle(TextString.prompt);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(context.getResources().getString(
						R.string.openGps));
				builder.setPositiveButton(TextString.YES,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								openGPS(context);
							}
						});
				builder.setNegativeButton(TextString.NO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	public final static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the settings screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * The context must really be an Activity, because it is cast for startActivityForResult; the
	 * result comes back to that activity's onActivityResult with request code 4.
	 */
	public static void gotoSetting(Context activity) {
		Toast.makeText(activity, "open location service",
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		((Activity) activity)
				.startActivityForResult(i, 4);
	}

	/**
	 * The result is true only when an active network exists and is available; with no active
	 * network, info is null and false is returned.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (context != null && info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * Blocks the caller for up to 3 s to connect and 5 s per read. On HTTP 200 it returns the
	 * body; for any other status it returns the literal "UnKnow". Network errors are thrown to the
	 * caller.
	 */
	public static String getContent(String url) throws Exception {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpGet get = new HttpGet(url);
		HttpResponse httpResponse = client.execute(get);
		if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets a "\n" appended, so a body "a\nb" comes back as "a\nb\n".
					builder.append(line + "\n");
				}
				reader.close();
			}
		} else {
			builder.append("UnKnow");
		}
		return builder.toString();
	}

	/**
	 * Reads the first entry of "results" and scans its address_components for one whose first type
	 * is "country"; only the short_name "CN" is returned. Any other country leaves the empty
	 * string, and a JSONException (missing key, empty results) gives "UnKnow". Example: types
	 * ["country","political"] with short_name "CN" returns "CN".
	 */
	public static String parsJson(String str) {
		String country = "";
		try {
			JSONObject json = new JSONObject(str);
			JSONArray location = json.getJSONArray("results");
			json = location.getJSONObject(0);
			JSONArray add_Component = (JSONArray) json.get("address_components");
			for (int i = 0; i < add_Component.length(); i++) {
				json = (JSONObject) add_Component.get(i);
				JSONArray addresstype = (JSONArray) json.get("types");
				if (((String) addresstype.get(0)).equals("country")) {
					String shortName = (String) json.get("short_name");
					if (shortName.equals("CN")) {
						country = shortName;
						break;
					}
				}
			}
		} catch (JSONException e) {
			country = "UnKnow";
			e.printStackTrace();
		}
		return country;
	}

	// 保存定位国家code
	public static void saveLocationId(String country) {
		CarLocation carLocation = new CarLocation();
		carLocation.setLocation(country);
		if (OBDReadAllData.mOBDCarLocationDAO != null) {
			// When findCarLocationID returns true the existing record is updated; otherwise a new
			// one is inserted. If the DAO has not been created yet, nothing is saved.
			if (OBDReadAllData.mOBDCarLocationDAO.findCarLocationID()) {
				OBDReadAllData.mOBDCarLocationDAO
						.updateCarLocation(carLocation);
			} else {
				OBDReadAllData.mOBDCarLocationDAO.insertCarLocation(carLocation);
			}
		}

	}

	public static boolean updateInstallApp(Context context) {
		boolean isInstall = false;
		// The body runs only while isLocationSend is false and sets it to true at the end, so a
		// second call returns false until something else clears the flag.
		if (CurrentData.isLocationSend == false) {
			SharedPreferences preferences = context.getSharedPreferences(
					"updateWifiIOBD2", Context.MODE_PRIVATE);
			boolean exit = preferences.getBoolean("exit", false);
			Obd2UpdateUtil obd2UaUtil = new Obd2UpdateUtil(context);
			// With connectionFlag "1", the install data is saved. If the "exit" preference is also
			// set, an "exitAction" broadcast with flag "update" is sent as well. In every other
			// case the result of installApp decides the return value.
			if ("1".equals(OBDUiActivity.connectionFlag) && !exit) {
				obd2UaUtil.savaInstallApp(context);
				isInstall = true;
			} else {
				if ("1".equals(OBDUiActivity.connectionFlag) && exit) {
					obd2UaUtil.savaInstallApp(context);
					Intent intentt = new Intent("exitAction");
					intentt.putExtra("flag", "update");
					context.sendBroadcast(intentt);
					isInstall = true;
				} else {
					isInstall = obd2UaUtil.installApp();
				}
			}
			CurrentData.isLocationSend = true;
		}
		return isInstall;
	}

	/**
	 * Static, and replaced on each getCurrentLocation call.
	 */
	private static LocationManager lm;

	public static void getCurrentLocation(Context mContext) {
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getAllProviders();
		for (String string : providers) {
			DebugInfo.debugLog("8023", "可用位置服务：" + string);
		}
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// The cheapest coarse provider is chosen, and the second argument true limits the choice
		// to enabled providers. When none matches, the result is null and the toast branch runs.
		String bestProvider = lm.getBestProvider(criteria, true);
		DebugInfo.debugLog("8023", "------位置服务：" + bestProvider);
		if (bestProvider != null) {
			Location location = lm.getLastKnownLocation(bestProvider);
			DebugInfo.debugLog("8023", "-------" + location);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
			}
		} else {
			Toast.makeText(mContext, "1.请检查网络连接 \n2.请打开我的位置", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Asks the Geocoder for at most one match. An IOException, a null list or an empty list
	 * returns null. Otherwise the loop leaves the last element, which with a limit of 1 is the
	 * only one.
	 */
	public static Address getAddressName(Context mContext, Double latitude,
			double longitude) {
		List<Address> addList = null;
		Geocoder ge = new Geocoder(mContext);
		try {
			addList = ge.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Address address = null;
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				address = addList.get(i);
			}
		} else {
			return null;
		}

		if (address != null) {
			return address;
		} else {
			return null;
		}

	}

	/**
	 * A synchronous request to the Baidu v2 geocoder with callback=renderReverse. The reply text
	 * is returned as is, so callers such as parseJsonFromBaiduPathJsonV2 must strip any callback
	 * wrapper.
	 */
	public static String getBaiduMapAddress(double lat, double lon) {
		String result = OBD2NetworkTool.get("http://api.map.baidu.com/geocoder/v2/?ak="
				+ OBDApplication.bMapServerKey
				+ "&callback=renderReverse&location=" + lat + "," + lon
				+ "&output=json&pois=0");
		DebugInfo.debugLog("H3c", "百度地图获取的位置信息为：" + result);
		return result;

	}

	/**
	 * Expects bare JSON whose status is "OK". On success it writes formatted_address, city and
	 * province into CurrentData, and takes the country from the device locale, not from the reply.
	 * Null, empty, non-OK or malformed input returns false.
	 */
	public static boolean parseJsonFromBaiduPathJsonV1(String json,
			Context context) {
		if (json == null || "".equals(json)) {
			return false;
		}
		boolean flag = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String status = jsonObject.get("status").toString();
			if (("OK").equals(status)) {
				JSONObject result = jsonObject.getJSONObject("result");
				CurrentData.address = result.get("formatted_address")
						.toString();
				JSONObject addressComponent = result
						.getJSONObject("addressComponent");
				CurrentData.city = addressComponent.getString("city");
				CurrentData.state = addressComponent.getString("province");
				Locale locale = context.getResources().getConfiguration().locale;
				CurrentData.country = locale.getCountry();
				flag = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Works like V1, except that status must be "0" and the text is first cut down to the JSON
	 * object.
	 */
	public static boolean parseJsonFromBaiduPathJsonV2(String json,
			Context context) {
		if (json == null || "".equals(json)) {
			return false;
		}
		boolean flag = false;
		// 去掉回调包装，只保留JSON部分
		int s = json.indexOf('{');
		// Example: 'renderReverse&&renderReverse({"status":0,...})' is cut from the first '{' to
		// the last '}', giving '{"status":0,...}'.
		int e = json.lastIndexOf('}');
		String resultJson = (String) json.subSequence(s, e + 1);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultJson);
			// Calling toString turns a numeric 0 into "0", so both the number and the string form
			// of the status pass the check.
			String status = jsonObject.get("status").toString();
			if (("0").equals(status)) {
				JSONObject result = jsonObject.getJSONObject("result");
				CurrentData.address = result.get("formatted_address")
						.toString();
				JSONObject addressComponent = result
						.getJSONObject("addressComponent");
				CurrentData.city = addressComponent.getString("city");
				CurrentData.state = addressComponent.getString("province");
				Locale locale = context.getResources().getConfiguration().locale;
				CurrentData.country = locale.getCountry();
				flag = true;
			}

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		return flag;

	}

	/**
	 * A Callable version of getBaiduMapAddress, for use with an executor. Because it is a
	 * non-static inner class, creating one needs an OBDLocationUtil instance.
	 */
	class GetBaiduAddressUrl implements Callable<String> {

		private double lat;
		private double lon;

		public GetBaiduAddressUrl(double lat, double lon) {
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		public String call() throws Exception {
			String result = OBD2NetworkTool.get("http://api.map.baidu.com/geocoder/v2/?ak="
					+ OBDApplication.bMapServerKey
					+ "&callback=renderReverse&location=" + lat + "," + lon
					+ "&output=json&pois=0");
			DebugInfo.debugLog("H3c", "百度地图获取的位置信息为：" + result);
			return result;
		}

	}

}
