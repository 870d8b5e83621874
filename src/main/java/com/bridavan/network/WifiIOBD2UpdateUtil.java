/*
 * Uploads car details and fault codes to a remote service, with every input and progress flag read
 * from and written back to the "updateWifiIOBD2" shared preferences. update() polls every two
 * seconds: it registers the car and app through Obd2UpdateUtil, uploads trouble codes by SOAP, and
 * clears each request flag in the preferences once its step succeeds. updateInstallApp() runs on
 * its own path: it fills CurrentData with location and address data, then calls installApp. The
 * two methods share this instance's success flags, and both can end the work through exitSystem(),
 * whose broadcast makes WifiUpdateService kill the process.
 */
package com.bridavan.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;

import com.bridavan.carpath.google.OBDLocationUtil;
import com.bridavan.entity.CarInfo;
import com.bridavan.floating.OBDBaiduPathManager;
import com.bridavan.protocol.CurrentData;
import com.ralmezo.ui.DebugInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class WifiIOBD2UpdateUtil {

    /**
     * Fallback values, used only when the preferences hold no "appCode" or "sn" entry.
     */
    private static final String APPCODE = "UUID-UUID";
    private static final String SN = "IOBD2-1234567890";
    private static final String NULLSTRING = "";
    private Context mContext;
    private Obd2UpdateUtil obd2UpdateUtil = null;
    private SharedPreferences sp;

    /**
     * Per-instance success flags. A step is retried on every pass until its flag turns true, and
     * it is then skipped.
     */
    private boolean isAppMappingSucc = false;
    private boolean isInstallAppSucc = false;
    private boolean isLaunchAppSucc = false;
    private boolean isUpdateTroubleCodeSucc = false;
    private boolean isUpdateCarInfoSucc = false;
    /**
     * Whether a fault-code upload was requested when update() started. updateInstallApp() reads it
     * to decide whether it may exit at once or must leave the exit to update().
     */
    private boolean isUpdateTroublePre = false;

    private CarInfo carInfo = null;

    private OBDBaiduPathManager baiduPathManager = null;

    /**
     * Start time of the current update() run, used for its 45-second limit.
     */
    private long preTime = 0L;
    /**
     * Loop flag for update(). It is set by the timeout, the pass limit, an empty request,
     * stopThread(), the final exit and a successful install.
     */
    private boolean isStopThread = false;
    private boolean isStopInstallApp = false;

    public boolean isStopThread() {
        return isStopThread;
    }

    public void setStopThread(boolean isStopThread) {
        this.isStopThread = isStopThread;
    }

    /**
     * Blocks the calling thread for the whole loop and returns false on every path. Callers learn
     * the outcome only through the preferences and the exit broadcast. Nothing runs unless both
     * "isWifiConn" and "isExit" are true.
     */
    public boolean update(Context context) {
        this.mContext = context;
        preTime = System.currentTimeMillis();
        if (baiduPathManager == null) {
            baiduPathManager = new OBDBaiduPathManager(context);
        }
        obd2UpdateUtil = new Obd2UpdateUtil(context);
        sp = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
        DebugInfo.debugLog("H3c", "WIfiIObd2update已经执行");
        boolean isWifiConn = sp.getBoolean("isWifiConn", false);
        boolean isExit = sp.getBoolean("isExit", false);
        if (!isWifiConn || !isExit) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        boolean isNewCar = sp.getBoolean("isNewCar", false);
        boolean isUpdateCarInfo = sp.getBoolean("isUpdateCarInfo", false);
        boolean isUpdateFaultCodes = sp.getBoolean("isUpdateFaultCodes", false);
        // With nothing requested, the flag is set before the loop, so the loop body never runs.
        if (!isNewCar && !isUpdateCarInfo && !isUpdateFaultCodes) {
            isStopThread = true;
        }
        isUpdateTroublePre = isUpdateFaultCodes;
        DebugInfo.debugLog("H3c", "isNewCar:" + isNewCar
                + "  \tisUpdateCarInfo:" + isUpdateCarInfo
                + "\tisUpdateFaultCodes:" + isUpdateFaultCodes);
        while (!isStopThread) {
            // The limit only sets the flag, so the current pass still finishes. For example, a
            // pass that begins 46 s after start still runs once, and the loop then ends.
            if (System.currentTimeMillis() - preTime > 45 * 1000L) {
                isStopThread = true;
            }
            try {
                if (isNewCar || isUpdateCarInfo) {
                    // Fills the static CurrentData fields from the preferences. localTime falls
                    // back to the current time from getLocalTime().
                    CurrentData.SN = sp.getString("sn", SN);
                    CurrentData.appCode = sp.getString("appCode", APPCODE);
                    CurrentData.localTime = sp.getString("localTime", getLocalTime());
                    carInfo = initCarInfo(sp);
                    if (!isAppMappingSucc) {
                        isAppMappingSucc = obd2UpdateUtil.appMappingDev();
                    }
                    if (!isUpdateCarInfoSucc) {
                        isUpdateCarInfoSucc = obd2UpdateUtil.addCar(carInfo);
                    } else {
                        isUpdateCarInfo = false;
                        editor.putBoolean("isUpdateCarInfo", isUpdateCarInfo);
                    }
                    editor.putBoolean("isUpdateCarInfoSucc", true);
                    if (!isLaunchAppSucc) {
                        isLaunchAppSucc = obd2UpdateUtil.launchApp();
                    }
                    // isNewCar is cleared only when both mapping and launch have succeeded. The
                    // addCar() result is not part of this test.
                    if (isAppMappingSucc && isLaunchAppSucc) {
                        isNewCar = false;
                        editor.putBoolean("isNewCar", isNewCar);
                    }
                }
                if ((isUpdateFaultCodes) && !isUpdateTroubleCodeSucc) {
                    carInfo = initCarInfo(sp);
                    // The three code lists are read as stored strings, with an empty string when a
                    // key is missing, and are passed with the car details to the request builder.
                    String requestInfo = OBD2RequestParameter.uploadTrouble(sp.getString("curCodes", NULLSTRING), sp.getString("unrCodes", NULLSTRING), sp.getString("perCodes", NULLSTRING), carInfo).toString();
                    if (requestInfo != null) {
                        String result = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/StatisticalService.asmx?op=UploadTroubles",
                                "http://www.vendor.example/iobd2/statistics/UploadTroubles",
                                requestInfo, "UploadTroublesResult");
                        // Counts as success only if the SOAP result parses with status true and
                        // errcode 0. See parseJson().
                        isUpdateTroubleCodeSucc = parseJson(result, "updateTroubleCodes");
                    }
                } else if (isUpdateFaultCodes && isUpdateTroubleCodeSucc) {
                    // The upload succeeded on an earlier pass, so the request flag is cleared in
                    // the preferences.
                    editor.putBoolean("isUpdateFaultCodes", false);
                }
                // Ends the run only when a fault-code upload was requested, it succeeded, and
                // updateInstallApp() has already installed the app.
                if (isUpdateTroublePre && isUpdateTroubleCodeSucc && isInstallAppSucc) {
                    editor.putBoolean("isWifiConn", false);
                    editor.putBoolean("isNewCar", false);
                    editor.putBoolean("isExit", false);
                    editor.putBoolean("isUpdateFaultCodes", false);
                    isStopThread = true;
                    exitSystem(context, editor);
                }
                // index is static and is incremented once per pass below. Once it reaches 5, the
                // loop ends after this pass.
                if (index >= 5) {
                    isStopThread = true;
                }
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            } catch (XmlPullParserException localXmlPullParserException) {
                localXmlPullParserException.printStackTrace();
            } finally {
                // Commits on every pass, even after an IOException or parser failure, so progress
                // made before the failure is kept.
                editor.commit();
            }
            try {
                // Counts the pass and then waits 2 s before the next one.
                index++;
                Thread.sleep(2 * 1000l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Clears three flags and commits before broadcasting, so they are stored before the receiver
     * kills the process. The intent is limited to this package and carries flag "exit", which
     * WifiUpdateService's ExitReceiver treats as a shutdown request.
     */
    private void exitSystem(Context context, SharedPreferences.Editor editor) {
        editor.putBoolean("isWifiConn", false);
        editor.putBoolean("isNewCar", false);
        editor.putBoolean("isExit", false);
        editor.commit();
        Intent intent = new Intent(WifiUpdateService.EXITACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("flag", "exit");
        context.sendBroadcast(intent);
    }

    /**
     * Builds a CarInfo from the stored car fields. A null sp is reloaded through mContext, which
     * is set only by update(). Missing strings become empty, except displacement, which defaults
     * to "1.0".
     */
    private CarInfo initCarInfo(SharedPreferences sp) {
        if (sp == null) {
            sp = mContext.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
        }
        CarInfo carInfo = new CarInfo();
        String carTypes = sp.getString("carTypes", "");
        String carName = sp.getString("carName", "");
        String carYear = sp.getString("carYear", "");
        String oils = sp.getString("oils", "");
        String displacement = sp.getString("displacement", "1.0");
        carInfo.setCarTypes(carTypes);
        carInfo.setCarNames(carName);
        carInfo.setCarYearMode(carYear);
        carInfo.setCarPaiLiang(displacement);
        // The oil code is 0 only for the exact string "petrol". Any other value, including an
        // empty one, gives 1.
        if ("petrol".equals(oils)) {
            carInfo.setCarOil(0);
        } else {
            carInfo.setCarOil(1);
        }
        return carInfo;
    }

    /**
     * Formats the current local time and replaces the space between date and time with 'T', giving
     * an ISO-8601-style timestamp with no zone offset.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getLocalTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String localTime = simpleDateFormat.format(new Date()).replace(' ', 'T');
        return localTime;
    }


    /**
     * Runs the system ping command for two packets with a 6-second deadline and blocks until it
     * ends. It returns true only on exit status 0. An IOException or an interrupt gives false, and
     * the result text is used only for the log.
     */
    public boolean isNetWorkAvilable() {
        String result = null;
        try {
            String ip = "www.baidu.com";// 你想要检测是否能连接的网络，可以尝试 www.baidu.com,这是测试成功率极高的网络

            Process p = Runtime.getRuntime().exec("ping -c 2 -w 6 " + ip);
            int status = p.waitFor();
            if (status == 0) {
                result = "connect IP ok";
                return true;
            } else {
                result = "failed~ cannot reach the IP address";
                return false;
            }
        } catch (IOException e) {
            result = "failed~ IOException";
        } catch (InterruptedException e) {
            result = "failed~ InterruptedException";
        } finally {
            DebugInfo.debugLog("TTT", "result = " + result);
        }
        return false;
    }

    /**
     * Expects an object with a "status" value and a "result" object that holds "errcode". Returns
     * true only when errcode is the string "0" and status is "true". A null or malformed string, a
     * missing key or any other exception gives false.
     */
    private static boolean parseJson(String json, String command) {
        if (command == null || "".equals(command))
            return false;
        boolean booleanFlag = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.get("status").toString();
            JSONObject result = jsonObject.getJSONObject("result");
            final String errcode = result.get("errcode").toString();
            if (errcode.equals("0") && status.equals("true")) {
                booleanFlag = true;
                DebugInfo.debugLog("update", command + "上传成功！");
            } else {
                booleanFlag = false;
                DebugInfo.debugLog("update", command + "上传失败！");
            }
            return booleanFlag;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure counts as not uploaded
        }
        return false;
    }

    /**
     * Only sets the flag, so a running update() stops after its current pass.
     */
    public void stopThread() {
        isStopThread = true;
    }

    /**
     * Static, so the pass count is shared by every instance in the process.
     */
    private static int index = 0;

    /**
     * Runs only when "isMapGet" is set. It polls once a second for at most five passes and returns
     * true only on the pass where installApp() succeeds.
     */
    public boolean updateInstallApp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
        }
        boolean isMapGet = sp.getBoolean("isMapGet", false);
        SharedPreferences.Editor editor = sp.edit();
        if (isMapGet) {
            int count = 0;
            try {
                while (!isStopInstallApp) {
                    CurrentData.lon = sp.getFloat("lon", 0);
                    CurrentData.lat = sp.getFloat("lat", 0);
                    // A zero latitude or longitude counts as no position. The pass clears
                    // "isMapGet" but still counts toward the five-pass limit.
                    if (CurrentData.lat != 0 && CurrentData.lon != 0) {
                        CurrentData.osType = sp.getString("osType", "");
                        CurrentData.appVersion = sp.getString("appVersion", "");
                        CurrentData.country = sp.getString("country", "");
                        CurrentData.state = sp.getString("state", "");
                        CurrentData.city = sp.getString("city", "");
                        CurrentData.address = sp.getString("address", "");
                        DebugInfo.debugLog("update", "********获取地图数据前：*********CurrentData.lat==" + CurrentData.lat
                                + "    \tCurrentData.lon==" + CurrentData.lon
                                + "ccurrentData.country" + CurrentData.country
                                + ":city  " + CurrentData.city
                                + ":province" + CurrentData.state
                                + ":address  " + CurrentData.address);
                        // For country code "CN", the Baidu reverse-geocoding result is fetched
                        // only when city or address is empty. For other countries,
                        // getAddressName() overwrites all four address fields whenever it returns
                        // an address.
                        if ("CN".equals(CurrentData.country)) {
                            if ("".equals(CurrentData.city)
                                    || "".equals(CurrentData.address)) {
                                String jsonResult = OBDLocationUtil.getBaiduMapAddress(CurrentData.lat, CurrentData.lon);
                                if (jsonResult != null && !"".equals(jsonResult)) {
                                    OBDLocationUtil.parseJsonFromBaiduPathJsonV2(jsonResult, context);
                                }
                            }
                        } else {
                            Address address = OBDLocationUtil.getAddressName(context, CurrentData.lat, CurrentData.lon);
                            if (address != null) {
                                CurrentData.country = address.getCountryName();
                                CurrentData.state = address.getAdminArea();
                                CurrentData.city = address.getLocality();
                                // Joins two address lines with no separator. A missing second line
                                // is left out.
                                CurrentData.address = address.getAddressLine(0)
                                        + (address.getAddressLine(1) != null ? address.getAddressLine(1) : "");
                            }
                        }
                        DebugInfo.debugLog("update", "************获取地图数据后*********：CurrentData.lat==" + CurrentData.lat
                                + "    \tCurrentData.lon==" + CurrentData.lon
                                + "ccurrentData.country" + CurrentData.country
                                + ":city  " + CurrentData.city
                                + ":province" + CurrentData.state
                                + ":address  " + CurrentData.address);
                        if (!isInstallAppSucc) {
                            if (obd2UpdateUtil == null) {
                                obd2UpdateUtil = new Obd2UpdateUtil(context);
                            }
                            // obd2UpdateUtil is created here if update() has not already created
                            // one on this instance.
                            isInstallAppSucc = obd2UpdateUtil.installApp();
                            if (isInstallAppSucc) {
                                editor.putBoolean("isMapGet", false);
                                editor.putBoolean("isInstallAppSucc", true);
                                isStopInstallApp = true;
                                isStopThread = true;
                                // Exits at once only if no fault-code upload was requested or it
                                // has already succeeded. Otherwise update() sends the exit once it
                                // sees both successes.
                                if (!isUpdateTroublePre
                                        || (isUpdateTroublePre && isUpdateTroubleCodeSucc)) {
                                    exitSystem(context, editor);
                                }
                                return true;
                            }
                        } else {
                            editor.putBoolean("isMapGet", false);
                        }
                    } else {
                        editor.putBoolean("isMapGet", false);
                    }
                    count++;
                    // After the fifth pass, about five seconds in, the loop gives up, clears the
                    // flags and broadcasts the exit.
                    if (count >= 5) {
                        isStopInstallApp = true;
                        exitSystem(context, editor);
                    }
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Commits the pending "isMapGet" and install flags even when the sleep is
                // interrupted.
                editor.commit();
            }
        }
        return false;
    }
}
