/*
 * Reports OBD app statistics to a remote SOAP service and records the outcomes in shared
 * preferences. Each upload builds a request with OBD2RequestParameter, posts it through
 * OBD2NetworkTool.requestHttpSOAP and passes the reply to parseJson; some successes then set a
 * boolean flag in the "iobd2SN" preferences through saveFlag. The sava/save methods write the same
 * kind of data into the "updateWifiIOBD2" preferences instead of sending it. State is shared
 * through the static sp field, the static CurrentData fields and the fault-code lists in
 * OBDCheckUiReadFaultCodeActivity.mData. updateAllData checks the stored car-info flag and, if it
 * is unset, either saves the car locally or runs addCar, appMappingDev and launchApp in that
 * order.
 */
package com.bridavan.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bridavan.check.ui.OBDCheckUiReadFaultCodeActivity;
import com.bridavan.diagnostic.std.datatype.DTCList_DataType_STD;
import com.bridavan.diagnostic.std.datatype.DTC_DataType_STD;
import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDCheckUpdateUtil;
import com.bridavan.util.OBDDataUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUiActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({ "DefaultLocale", "WorldWriteableFiles" })
public class Obd2UpdateUtil 
{
	// Static, so every instance shares one handle; the constructor, updateAllData and execUpdate
	// all reassign it to the same "iobd2SN" file.
	private static SharedPreferences sp;
	// The five success fields hold the outcome of the last call of their method and are read back
	// only as that method's return value.
	private boolean isAppMappingSucc = false;
	private boolean isInstallAppSucc = false;
	private boolean isLaunchAppSucc = false;
	private boolean isUpdateTroubleCodeSucc = false;
	private boolean isUpdateCarInfoSucc = false;
	private Context mContext;
	public Obd2UpdateUtil(Context context)
	{
		mContext = context;
		sp = mContext.getSharedPreferences("iobd2SN", Context.MODE_PRIVATE);
	}
	/**
	 * 上传故障码
	 */
	public boolean uploadTroubleCode()
	{
        isUpdateTroubleCodeSucc = updateTroubleCode();
        if (isUpdateTroubleCodeSucc) {
            saveFlag("isUpdateFaultCodes");
        }
        return isUpdateTroubleCodeSucc;
	}
	/**
	 * 更新車型
	 */
	public synchronized boolean addCar(CarInfo carInfo)
	{
        // The flag is written only on success, so a failed upload leaves "isUpdateCarInfoSucc"
        // unset and updateAllData will try again later.
        isUpdateCarInfoSucc = updateCarinfo(carInfo);
            if (isUpdateCarInfoSucc && sp != null) 
            {
                saveFlag("isUpdateCarInfoSucc");
            }
		return isUpdateCarInfoSucc;
	}
	public synchronized boolean appMappingDev() 
	{

		// Unlike installApp, addCar and uploadTroubleCode, a successful mapping stores no flag.
		isAppMappingSucc = updateAppMapping();
		DebugInfo.debugLog("H3c", "appMappingDev已经执行");
		return isAppMappingSucc;
	}
	public synchronized boolean installApp()
	{
		isInstallAppSucc = updateInstallApp();
		if (isInstallAppSucc) 
		{
			saveFlag("isInstallAppSucc");
		}
		return isInstallAppSucc;
	}
	public synchronized boolean launchApp()
	{
		// A successful launch report stores no flag, so nothing records that it was sent.
		isLaunchAppSucc = updateLaunchApp();		
		return isLaunchAppSucc;
	}
	// The second argument only labels the log lines. The call succeeds only when the top-level
	// "status" prints as "true" and "result.errcode" prints as "0"; for example,
	// {"status":true,"result":{"errcode":0}} yields true, while errcode 5 or a missing "result"
	// key yields false. Empty or null input and any thrown error also return false.
	public static boolean parseJson(String string,String str)
	{
		if (isNull(str))
		{
			return false;
		}
		if (isNull(string))
		{
			return false;
		}
		try 
		{
			JSONObject jsonObject = new JSONObject(string);
			// get() plus toString() accepts a status sent either as a JSON boolean or as the
			// string "true".
			String status = jsonObject.get("status").toString();
			JSONObject  jsonObject2  = jsonObject.getJSONObject("result");
            String errcode = jsonObject2.get("errcode").toString();
            
            if (errcode.equals("0") && status.equals("true")) 
            {
				DebugInfo.debugLog("update", str+"上传成功！");
				return true;
			}else{
				
					DebugInfo.debugLog("update", str+"上传失败！");
					return false;
			}
		} catch (JSONException e) {               
				e.printStackTrace();
			return false;
		}catch ( Throwable ex) {
			return false;
		}
	}

	public void saveFlag(String flagName)
	{
        
		// Nothing is saved when connectionFlag is "1", the same mode in which execUpdate stores
		// data locally instead of uploading it. Calling equals on the literal also tolerates a
		// null flag.
		if (!"1".equals(OBDUiActivity.connectionFlag))
        {
        	// The preferences are opened again only if the shared field has been cleared since the
        	// constructor ran.
        	if (sp==null && mContext !=null) {
        		
        		sp = mContext.getSharedPreferences("iobd2SN", Context.MODE_PRIVATE);
			}
        	SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(flagName, true);
            // commit writes to disk synchronously; its boolean result is ignored.
            editor.commit();
		}       
	}
	// Reads up to three fault-code lists from mData by position: index 0 holds current codes, 1
	// unreal codes and 2 permanent codes. It needs a car from OBDCheckUpdateUtil.getCarInfo before
	// it sends anything.
	private boolean updateTroubleCode()
	{
		 String troublecodes = "" ;	
		 DTCList_DataType_STD current = null;
		 DTCList_DataType_STD unreal = null;
		 DTCList_DataType_STD premanent = null;
		  if(OBDCheckUiReadFaultCodeActivity.mData==null)
		  {	  
			  DebugInfo.debugLog("update", "**httpservice****mData.isEmpty()=============true");
			  return false;
		  }  
		  DebugInfo.debugLog("update", "******updateTroubleCodes2*******执行了");
		  // With two lists, for example, current and unreal are set and premanent stays null, so
		  // perCodes becomes "" below.
		  if(OBDCheckUiReadFaultCodeActivity.mData.size()==1)
		  {
			  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
		  }else if (OBDCheckUiReadFaultCodeActivity.mData.size()==2) 
		  {
			  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
			  unreal = OBDCheckUiReadFaultCodeActivity.mData.get(1);
		  }else if (OBDCheckUiReadFaultCodeActivity.mData.size()==3) 
		  {
			  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
			  unreal = OBDCheckUiReadFaultCodeActivity.mData.get(1);
			  premanent = OBDCheckUiReadFaultCodeActivity.mData.get(2);
		  }
		 // current can still be null here when mData is empty or holds more than three lists,
		 // because only sizes 1 to 3 are matched; parseDTCList2String does not accept null, so
		 // that case returns false here.
		 if (current == null)
		 {
			 return false;
		 }
		 String curCodes = parseDTCList2String(current).toString();
		 String unrCodes = unreal == null ? null : parseDTCList2String(unreal);
		 String perCodes = premanent == null ? null : parseDTCList2String(premanent);
		 if (curCodes == null) {
			 
			 curCodes = "";
		 }
		 // Each absent list is sent as an empty string rather than null.
		 if (unrCodes == null) {
			 
			 unrCodes = "";
		 }
		 if (perCodes == null) {
			 
			 perCodes = "";
		 }
		 DebugInfo.debugLog("update", "curCodes==="+ curCodes);
		 DebugInfo.debugLog("update", "unrCodes==="+ unrCodes);
		  CarInfo carInfo = OBDCheckUpdateUtil.getCarInfo();
		  if (carInfo == null) 
		  {
			  return false;
		  }
		String request = OBD2RequestParameter.uploadTrouble(curCodes, unrCodes, perCodes, carInfo).toString();
		  try 
		  {
			  // The arguments are the endpoint, the SOAP action, the request body and the result
			  // element whose text is returned. IO and XML parse errors fall through to return
			  // false.
			  troublecodes = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/StatisticalService.asmx?op=UploadTroubles",
					  "http://www.vendor.example/iobd2/statistics/UploadTroubles", request, "UploadTroublesResult");
			  DebugInfo.debugLog("update", "troublecode==="+troublecodes);
			  return parseJson(troublecodes, "updateTroubleCodes");
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	 // Joins the IDs of the first count() entries, putting a comma after each one. For example,
	 // IDs P0101 and P0300 give "P0101,P0300,", and an empty list gives "". The argument must not
	 // be null, and each element of getDtcList() must be a DTC_DataType_STD.
	 public static String parseDTCList2String(DTCList_DataType_STD m_dtcList)
		{
			int maxSize = m_dtcList.count();
			StringBuffer sb = new StringBuffer();
			String temp=null;
			for(int i=0; i<maxSize; i++)
			{
				temp = ((DTC_DataType_STD) m_dtcList.getDtcList().get(i)).getID();
				sb.append(temp+",");
			}
			return sb.toString();
		}
	 private boolean updateLaunchApp()
	 {
		 String launchAppReslut = "";
		 String request = OBD2RequestParameter.launchApp().toString();
		 try {
			 launchAppReslut = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/StatisticalService.asmx?op=LaunchApp",
					 "http://www.vendor.example/iobd2/statistics/LaunchApp", request, "LaunchAppResult");
			 DebugInfo.debugLog("update", "launchAPP==="+launchAppReslut);
			 return parseJson(launchAppReslut, "updateLaunchApp");
		 } catch (IOException e) 
		 {
			e.printStackTrace();
		 } catch (XmlPullParserException e) 
		 {
			e.printStackTrace();
		 }
		 return false;	 
	 }
	  /**
	   * iobd2安裝上傳
	   */
	 private boolean updateInstallApp()
	 {
		 String installappResult = "";
		 // Sets the OS release and app version in CurrentData before the request is built.
		 CurrentData.osType = Build.VERSION.RELEASE;
		 CurrentData.appVersion = OBDCheckUpdateUtil.getVerName(mContext);
		 // The device locale's country is used only when no country has been set.
		 if (CurrentData.country.equals(""))
		 {			
			 CurrentData.country = Locale.getDefault().getCountry();
		 }
		 String request = OBD2RequestParameter.installApp().toString();
		 // Location and version values are logged only in debug builds.
		 if(DebugInfo.isDebug())
		 {
			 DebugInfo.debugLog("update", "lat===="+CurrentData.lat);
			 DebugInfo.debugLog("update", "lon===="+CurrentData.lon);
			 DebugInfo.debugLog("update", "country===="+CurrentData.country);
			 DebugInfo.debugLog("update", "city===="+CurrentData.city);
			 DebugInfo.debugLog("update", "address===="+CurrentData.address);
			 DebugInfo.debugLog("update", "appversion===="+CurrentData.appVersion);
			 DebugInfo.debugLog("update", "osType===="+CurrentData.osType);
		 }
		 try 
		 {
			 installappResult = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/StatisticalService.asmx?op=InstallApp",
					 "http://www.vendor.example/iobd2/statistics/InstallApp", request, "InstallAppResult");
			 DebugInfo.debugLog("update", "installapp="+installappResult);
			return parseJson(installappResult,"updateInstallApp");
		 } catch (IOException e) 
		 {
			e.printStackTrace();
		 } catch (XmlPullParserException e) 
		 {
			e.printStackTrace();
		 }
		return false;
	 }
	 /**
	  * 更新車型 完毕为true反之false
	  */
	 private boolean updateCarinfo(CarInfo carInfo)
	 {
		 String carinfoResult="";
		 // Builds the request from the given car; on success the caller, addCar, sets the stored
		 // car-info flag.
		 String request = OBD2RequestParameter.AddCar(carInfo).toString();
		 try
		 {
			 carinfoResult = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/BaseService.asmx?op=AddCar",
					 "http://www.vendor.example/iobd2/basic/AddCar", request, "AddCarResult");
			 DebugInfo.debugLog("update", carinfoResult);
			 return parseJson(carinfoResult, "updateCarInfo");
		 } catch (IOException e) 
		 {
			e.printStackTrace();
		 } catch (XmlPullParserException e) 
		 {
			e.printStackTrace();
		 }
		 return false;
	 }
	 // Public and not synchronized, unlike its wrapper appMappingDev, which calls it.
	 public boolean updateAppMapping()
	 {
		 String appMappingResult = "";
		 String request = OBD2RequestParameter.mappingApp().toString();
		 try
		 {
			 appMappingResult = OBD2NetworkTool.requestHttpSOAP("http://obd.vendor.example:7788/StatisticalService.asmx?op=AppMappingDev",
					 "http://www.vendor.example/iobd2/statistics/AppMappingDev", request, "AppMappingDevResult");
			 DebugInfo.debugLog("update", appMappingResult);
			 return parseJson(appMappingResult, "updateAppMapping");
		 } catch (IOException e)
		 {
			 e.printStackTrace();
		 } catch (XmlPullParserException e)
		 {
			 e.printStackTrace();
		 }
		 return false;
	 }
	 
	 // Treats null and the empty string the same.
	 public static boolean isNull(String str) {
			return str == null || "".equals(str);
		}


	 
	 //保存安装APP信息
	 public void savaInstallApp(Context context)
	 {
		
		 // Stores the install details from CurrentData in "updateWifiIOBD2" instead of sending
		 // them, filling in OS release, app version and country first.
		 CurrentData.osType = Build.VERSION.RELEASE;
		 CurrentData.appVersion = OBDCheckUpdateUtil.getVerName(context);
		 if (CurrentData.country.equals(""))
		 {			
			 CurrentData.country = Locale.getDefault().getCountry();
		 }
		 SharedPreferences sp = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 //Sn
			if(!isNull(CurrentData.SN))
				editor.putString("sn", CurrentData.SN);
			else
				editor.putString("sn", "IOBD2-1234568790");//默认值
			//APpCODE
			if (!isNull(CurrentData.appCode)) 
			{
				editor.putString("appCode", CurrentData.appCode);
			}else
			{		
				// The generated UUID is not stored back into CurrentData, so every call without an
				// appCode writes a new random value.
				editor.putString("appCode", UUID.randomUUID().toString().toUpperCase());
			}
			CurrentData.osType = Build.VERSION.RELEASE;
			CurrentData.appVersion = OBDCheckUpdateUtil.getVerName(context);
			try {
					if (CurrentData.country.equals("")) {
						CurrentData.country = Locale.getDefault().getCountry();//默认值
					}
					editor.putString("osType", CurrentData.osType);
					editor.putString("appVersion", CurrentData.appVersion);
					editor.putString("country", CurrentData.country);
					// lon and lat are narrowed from double to float, which keeps only about seven
					// significant digits.
					editor.putFloat("lon", (float) CurrentData.lon);
					editor.putFloat("lat", (float) CurrentData.lat);
					// Missing state, city and address are stored as "" so readers always find the
					// keys.
					if (isNull(CurrentData.state)) {
						editor.putString("state", "");
					}else
						editor.putString("state", CurrentData.state);
					if (isNull(CurrentData.city)) {
							editor.putString("city", "");
					}else
						editor.putString("city", CurrentData.city);
					if (isNull(CurrentData.address)) {
						editor.putString("address", "");
					}else
						editor.putString("address", CurrentData.address);
					editor.putBoolean("isMapGet", true);
			} catch (Exception e) {
			e.printStackTrace();
			}
			finally
			{
			// Committing in finally keeps any keys put before an exception.
			editor.commit();	
			}
	 }
	
	
	 	//保存故障码信息到本地xml
		public void saveTroubleCode(Context context) {
			 String curCodes ;
			 String unrCodes ;
			 String perCodes;		
			 // Saves the fault codes and device identity in "updateWifiIOBD2" for later upload,
			 // using the same list positions as updateTroubleCode.
			 SharedPreferences sp = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = sp.edit();
			 DTCList_DataType_STD current = null;
			 DTCList_DataType_STD unreal = null;
			 DTCList_DataType_STD premanent = null;
			 //== 判断现在车可不可以读故障码
			  if(OBDCheckUiReadFaultCodeActivity.mData==null)
			  {
				  DebugInfo.debugLog("update", "**httpservice****mData.isEmpty()=============true");
					
					// Returns before anything is put, so nothing is committed in this case.
					return;
			  }
			  DebugInfo.debugLog("update", "******updateTroubleCodes2*******执行了");
			  try {
					//SN
					if(isNull(CurrentData.SN))
						editor.putString("sn", "IOBD2-1234568790");
					else
						editor.putString("sn", CurrentData.SN);
					//APpCODE
					if (isNull(CurrentData.appCode)) 
					{		
						editor.putString("appCode", UUID.randomUUID().toString().toUpperCase());
					}else
					{
						editor.putString("appCode", CurrentData.appCode);
					}
					if(OBDCheckUiReadFaultCodeActivity.mData.size()==1)
					{
					  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
					}else if (OBDCheckUiReadFaultCodeActivity.mData.size()==2) 
					{
					  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
					  unreal = OBDCheckUiReadFaultCodeActivity.mData.get(1);
					}else if (OBDCheckUiReadFaultCodeActivity.mData.size()==3) 
					{
					  current = OBDCheckUiReadFaultCodeActivity.mData.get(0);
					  unreal = OBDCheckUiReadFaultCodeActivity.mData.get(1);
					  premanent = OBDCheckUiReadFaultCodeActivity.mData.get(2);
					}
						 // If mData has no list or more than three, current is null and this line
						 // throws; the catch then skips the code keys and the flag, while finally
						 // still commits sn and appCode.
						 curCodes = parseDTCList2String(current).toString();
						 unrCodes = unreal == null ? null : parseDTCList2String(unreal);
						 perCodes = premanent == null ? null : parseDTCList2String(premanent);
						 if (curCodes == null) {				 
							 curCodes = "";
						 }
						 if (unrCodes == null) {				 
							 unrCodes = "";
						 }
						 if (perCodes == null) {				 
							 perCodes = "";
						 }
						editor.putString("curCodes", curCodes);
						editor.putString("unrCodes", unrCodes);
						editor.putString("perCodes", perCodes);
						// Uses the same key name that uploadTroubleCode stores in "iobd2SN" after
						// a successful upload.
						editor.putBoolean("isUpdateFaultCodes", true);
				} catch (Exception e) 
				{				  	
					e.printStackTrace();
				}
				finally
				{				   	  
					editor.commit();
				}
			
		}
	 
	//保存车信息到本地xml
		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		public void savaCarinfo(Context context,CarInfo carInfo, boolean isNewCar)
		 {
			SharedPreferences sp = context.getSharedPreferences("updateWifiIOBD2", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// appCode is written up to three times, and the last write wins: the result is
			// CurrentData.appCode when it is non-empty, otherwise a fresh upper-case UUID.
			if (CurrentData.appCode != null) 
			{
				editor.putString("appCode", CurrentData.appCode);
			}else
			{				
				editor.putString("appCode", UUID.randomUUID().toString().toUpperCase());
			}
			try {			
						//SN
						if(!isNull(CurrentData.SN))
							editor.putString("sn", CurrentData.SN);
						else
							editor.putString("sn", "IOBD2-1234568790");//默认值
						//APpCODE
						if (!isNull(CurrentData.appCode)) 
						{
							editor.putString("appCode", CurrentData.appCode);
						}else
						{		
							editor.putString("appCode", UUID.randomUUID().toString().toUpperCase());
						}
						if(!isNull(CurrentData.appCode))
						editor.putString("appCode", CurrentData.appCode);
						//LocalTime
						if (!isNull(CurrentData.localTime)) {
							editor.putString("localTime",CurrentData.localTime);
						}else{							
							// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's
							// default time zone, with the space then replaced by 'T'. It is cached
							// in CurrentData.localTime, so later calls reuse the same value.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							CurrentData.localTime = dateFormat.format(new Date());
							CurrentData.localTime = CurrentData.localTime.replace(' ', 'T');
							editor.putString("localTime", CurrentData.localTime);
						}
					  		String carTypes =  carInfo.getCarTypes();
					  		// The English car name is looked up from the car types string.
					  		String carName = OBDDataUtil.getCarNameEn(carTypes);
					        String carYear = carInfo.getCarYearMode();
					        String displacement = carInfo.getCarPaiLiang();
					        String oils;
					        // An oil code of 0 is stored as "petrol" and any other value as
					        // "diesel".
					        if(carInfo.getCarOil()==0){
					        	oils = "petrol";
					        }else
					        	oils = "diesel";			      	
						editor.putString("carTypes", carTypes);
					    editor.putString("carName", carName);
					    editor.putString("carYear", carYear);
					    editor.putString("displacement", displacement);
					    editor.putString("oils", oils);
						editor.putBoolean("isNewCar", isNewCar);
						// Also records that the data came from a Wi-Fi connection, together with
						// whether the car is new.
						editor.putBoolean("isWifiConn", true);
				} catch (Exception e) 
				{	
					e.printStackTrace();
				}
				finally
				{
					
						editor.commit();
				}
		
		}
	//车型信息未上传成功时重新执行更新
		public void updateAllData(Context context)
		{
			
			// Runs only once a serial number is known. It copies the stored car-info flag into
			// CurrentData.isCarInfoUpdateSuccess before deciding.
			if(CurrentData.SN != null)
			{
				sp = context.getSharedPreferences("iobd2SN", Context.MODE_PRIVATE);
				CurrentData.isCarInfoUpdateSuccess = sp.getBoolean("isUpdateCarInfoSucc", false);
			       DebugInfo.debugLog("H3c", "CurrentData.isCarInfoUpdateSuccessInXML==="+CurrentData.isCarInfoUpdateSuccess);
			        if(!CurrentData.isCarInfoUpdateSuccess)
			        {
			        	// Retries only while the car-info flag is unset; a successful addCar sets
			        	// it, so later calls do nothing.
			        	execUpdate(context);
			        }
			}
		}
		private void execUpdate(Context context) 
		{
			//执行属性更新。
			CarInfo carInfo = OBDCheckUpdateUtil.getCarInfo();
			// Without a current car there is nothing to send or save.
			if(carInfo == null)
				return ;
			//1.执行车型更新
			if(OBDUiActivity.connectionFlag.equals("1"))
			{
				// When connectionFlag is "1", the car is saved locally as not new, and no request
				// is sent.
				savaCarinfo(context,carInfo,false);
			}else{
				if (sp==null) 
	            {
					
					sp = context.getSharedPreferences("iobd2SN", Context.MODE_PRIVATE);
				}
				// The three calls run in this order whatever their results, so mapping and launch
				// reports are still sent when addCar fails.
				addCar(carInfo);
				appMappingDev(); 
				launchApp();
			}	
		}
		
		
}
