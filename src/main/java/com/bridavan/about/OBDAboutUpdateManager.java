/*
 * Checks a server for a newer app build, shows the result dialogs, downloads the APK and passes it
 * to the system installer. checkUpdate posts its outcome to the Handler given to the two-argument
 * constructor: 100 with a map of verCode and verName when the server's code is higher, 200 when it
 * is not, and 400 on a server error or any exception. Callers then use doNewVersionUpdate or
 * notNewVersionUpdate, then downFilLoader, then update once mDownLoader.mFliePath names the
 * download. The one-argument constructor leaves mHandler and mDownLoader null, so only the version
 * getters and dialog methods work with it.
 */
package com.bridavan.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.network.OBDMobileService;
import com.bridavan.util.OBDDownLoader;
import com.bridavan.widget.CustomProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OBDAboutUpdateManager {
    private static final String UPDATE_SERVERAPK = "iOBD2.apk";
    public static final String IOBD2URL = "http://www.updates.example/Upload/Soft/Android/iOBD2.apk";
    private Context mContext;
    private OBDDownLoader mDownLoader;
    private Handler mHandler;

    public OBDAboutUpdateManager(Context context,Handler mHandler) {
        mContext = context;
        this.mHandler=mHandler;
        mDownLoader = new OBDDownLoader(mContext);
    }

    public OBDAboutUpdateManager(Context context) {
        mContext = context;
    }

    /**
     * 获取当前程序的版本号
     */
    public int getVerCode() {
        // Returns -1 when the package is not found.
        int verCode = -1;
        try {
            verCode = mContext.getPackageManager().getPackageInfo(
                    OBDVersionControl.PACKAGE_NAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本号获取异常", e.getMessage());
        }
        return verCode;
    }
    
    /**
     * 获取版本号的名字
     */
    public String getVerName() {
        // Returns an empty string when the package is not found.
        String verName = "";
        try {
            verName = mContext.getPackageManager().getPackageInfo(
                    OBDVersionControl.PACKAGE_NAME, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本名称获取异常", e.getMessage());
        }
        return verName;
    }
    
    /**
     * 检查版本更新
     */
    public void checkUpdate(int code,String version) {
    	// Builds the request
    	// {"type":"androidSoftVersionUpload","info":{"versionCode":code,"versionName":version}}.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("type", "androidSoftVersionUpload");
		
			JSONObject subJson = new JSONObject();
			subJson.put("versionCode", code);
			subJson.put("versionName", version);
			jobj.put("info", subJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	String data = jobj.toString();
		try {
			String result = OBDMobileService.getMobileAddress(mContext, data);
			JSONObject rajs = new JSONObject(result);
			
			// The casts require string values; a missing key or a non-string value throws, and the
			// outer catch turns that into message 400.
			String isSuccess = (String) rajs.get("error");
			if (isSuccess.equals("0")) {
				JSONObject subJson = (JSONObject) rajs.get("return");

				String verCode = (String) subJson.get("versionCode");
				String verName = (String) subJson.get("versionName");
				
				// For example, code 12 with server "15" sends 100, and server "no" sends 200
				// without parsing; a non-numeric code such as "abc" makes parseInt throw, which
				// gives 400.
				if (!verCode.equals("no") && !verName.equals("no") && code<Integer.parseInt(verCode)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("verCode", verCode);
					map.put("verName", verName);
					mHandler.sendMessage(mHandler.obtainMessage(100, map) );
				}else {
					mHandler.sendEmptyMessage(200);
				}
			}else {
				mHandler.sendEmptyMessage(400);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(400);
			e.printStackTrace();
		}
    }

    public  void notNewVersionUpdate()
    {
        String verName = getVerName();
        StringBuffer sb = new StringBuffer();
        sb.append(TextString.currentVersion)
                .append(verName)
                .append(TextString.noneedUpdate);
                
        Dialog dialog = new AlertDialog.Builder(mContext).setTitle(
        		TextString.softUpdate).setMessage(sb.toString())
                .setPositiveButton(TextString.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();// 创建
        // 显示对话框
        dialog.show();
    }
    /**
     * The positive button runs the caller's listener, which is expected to start the download; the
     * negative button only dismisses the dialog.
     */
    public  void doNewVersionUpdate(String newVerSion,DialogInterface.OnClickListener updateOnClickListener)
    {
        String verName = getVerName();
        StringBuffer sb = new StringBuffer();
        sb.append(TextString.currentVersion)
        	.append(verName)
        	.append(TextString.haveNewVersion)
        	.append(newVerSion)
        	.append(TextString.isUpdate);
        		
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(TextString.softUpdate);
        builder.setMessage(sb.toString());
        // 更新
        builder.setPositiveButton(TextString.versionUpdate, updateOnClickListener);
        // 稍后更新
        builder.setNegativeButton(TextString.notUpdate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
    
    /**
     * 下载文件
     */
    public void downFilLoader() {
        String degradePath = IOBD2URL;
        // The file name, Handler, three message codes and flag are passed to the downloader
        // unchanged; the Handler receives whatever the downloader sends.
        mDownLoader.downLoader(degradePath, UPDATE_SERVERAPK,mHandler,500,400,300,true);
    }
    
    /**
     * 停止下载
     */
    public void setBooleanValue(boolean flag){
    	mDownLoader.isStopWritting = flag;
	}
    /**
     * 软件安装更新
     */
    public void update() {
        // The downloaded package must pass the signature check first; on a mismatch the file is
        // deleted and no installer is launched.
        File apkfile = new File(mDownLoader.mFliePath);
        if (!isSignedLikeInstalledApp(apkfile)) {
            apkfile.delete();
            return;
        }
           
        Intent intent = new Intent(Intent.ACTION_VIEW);
           
        if (Build.VERSION.SDK_INT >= 24) { //如果在Android7.0以上,使用FileProvider获取Uri
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.ralmezo.ui.fileProvider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive"); 
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        } 
        mContext.startActivity(intent);
    }

    /**
     * 校验安装包与当前程序的包名和签名一致
     */
    private boolean isSignedLikeInstalledApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(OBDVersionControl.PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            // Succeeds only if the archive parses, has at least one signature, has this app's
            // package name, and has a signature array equal, in order, to the installed one.
            return archive != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && OBDVersionControl.PACKAGE_NAME.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            // Any failure, including a missing installed package, counts as not matching.
            Log.e("安装包校验异常", String.valueOf(e.getMessage()));
            return false;
        }
    }
    
    
    /**
     * Only builds and configures the dialog and does not show it. The mContext parameter hides the
     * field, so the dialog uses the context the caller passes in.
     */
    public CustomProgressDialog setUpdateDialogHint(Context mContext,String title, String msg, DialogInterface.OnKeyListener keyListener, DialogInterface.OnDismissListener dismissListener){
    	CustomProgressDialog updateDialog=CustomProgressDialog.createDialog(mContext);//加载对话框；
    	updateDialog.setCanceledOnTouchOutside(false);      // 点击对话框以外时不消失
    	updateDialog.setTitle(title);
    	updateDialog.setMessage(msg);
    	
    	
    	updateDialog.setOnKeyListener(keyListener);
    	updateDialog.setOnDismissListener(dismissListener);

    	return updateDialog;
    }
    

}
