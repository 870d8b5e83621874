/*
 * Downloads a file over HTTP into either external storage or the app's languages directory and
 * reports everything through a Handler: progress strings, error texts and a completion message,
 * using message codes supplied by the caller. downLoader checks connectivity, opens the stream
 * with getInputStreamFromURL, which also records the content length in mFileLength, and then hands
 * it to downLoading, which copies, checks the size and deletes partial files. Setting
 * isStopWritting while a copy runs cancels it, and downLoading clears the flag again after
 * handling the cancel.
 */
package com.bridavan.util;

import android.content.Context;
import android.os.Handler;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.carpath.google.OBDLocationUtil;
import com.ralmezo.ui.DebugInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class OBDDownLoader {
	/**
	 * Byte length reported by the server for the current download, -1 when the server gives none;
	 * downLoading reads it, so getInputStreamFromURL must run first on the same instance.
	 */
	private long mFileLength;
	/**
	 * Absolute path of the file being written, set by downLoading and used to delete it on failure
	 * or cancel.
	 */
	public String mFliePath; 	
	private Context mContext;
	private OBDFileManager mFileManager;
	public static final String DIRPATH = "/data/data/com.bridavan.ui/languages";
	public OBDDownLoader(Context context) {
		mContext = context;
		mFileManager = new OBDFileManager(context);
	}
	/**
	 * Checked before each buffer is written in downLoading; once true the copy stops, the file is
	 * deleted and message 1200 is sent.
	 */
	public boolean isStopWritting = false;
	
	public boolean isStopWritting() {
		return isStopWritting;
	}

	public void setStopWritting(boolean isStopWritting) {
		this.isStopWritting = isStopWritting;
	}

	public void downLoader(String urlStr,String fileName,Handler handler,int reDownloader,int error,int finishDown,boolean useSDCard) {	

		if (OBDLocationUtil.isNetworkConnected(mContext)) {
			InputStream inputStream = this.getInputStreamFromURL(urlStr);
			if (inputStream != null) {
				downLoading(fileName, inputStream, handler, reDownloader, error, finishDown,useSDCard);
			} else {
				// A null stream covers both a non-200 reply and any connection error.
				handler.sendMessage(handler.obtainMessage(error, TextString.downloadAgain));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(error, TextString.noInternet));
		}
	}
	
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod("GET");
			// The connect timeout is 300000 ms, i.e. five minutes.
			urlConn.setConnectTimeout(300000);
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.connect();

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Only an HTTP 200 reply yields a stream; any other status returns null and leaves
				// mFileLength unchanged.
				mFileLength = urlConn.getContentLength();
				inputStream = urlConn.getInputStream();
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	public void downLoading(String fileName,InputStream inputStream,Handler handler,int msg_download,int msg_error,int msg_complete,boolean useSDCard) {
		File fileOnSystem = null;
		if (useSDCard) {
			if (!mFileManager.isSDCardExist()) {
				handler.sendMessage(handler.obtainMessage(msg_error,TextString.noSdCard));
				return;
			}
			// Free space is compared in whole megabytes: at least 31 MB on external storage or 5
			// MB internally is needed.
			if (mFileManager.getSDFreeSize() <= 30) {
				handler.sendMessage(handler.obtainMessage(msg_error,TextString.noMoreSdCardSize));
				return;
			}
			fileOnSystem = mFileManager.creatFileForSDcard(fileName);
		}else {
			if (mFileManager.getSystemFreeSize() <= 4) {
				handler.sendMessage(handler.obtainMessage(msg_error,TextString.noMoreMemory));
				return;
			}
			fileOnSystem = mFileManager.creatFileForSystem(fileName);
		}
		if (fileOnSystem == null) {
			//app无权限，存储语言包失败
			handler.sendMessage(handler.obtainMessage(msg_error,TextString.createDirError));
			return;
		}
		FileOutputStream outputStream = null;
		try {
			mFliePath = fileOnSystem.getAbsolutePath();
			outputStream = new FileOutputStream(fileOnSystem);			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// If the file cannot be opened the method returns without sending any message.
			return;
		}
		byte[] buffer = new byte[16384];
		int len = 0;
		int contentLen = 0;
		boolean readFailed = false;
		
		try {
			String language = TextString.download;
			while ((len = inputStream.read(buffer)) != -1&&!isStopWritting) {
				outputStream.write(buffer, 0, len);
				contentLen = contentLen + len;
				// Progress is bytes so far over mFileLength, e.g. 8192 of 16384 gives "50.00%".
				String progress = language + ":" + String.format("%.2f", (double) contentLen / mFileLength * 100.0) + "%";
				DebugInfo.debugLog("update", progress);
				handler.sendMessage(handler.obtainMessage(msg_download,progress));
			}
			if(!isStopWritting)
			{
			outputStream.flush();
			}
		} catch (IOException e) {
			readFailed = true;
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		if(!isStopWritting)
		{
			// Success means the written size equals the announced length, or, when no length was
			// announced, the read finished without error and wrote at least one byte; anything
			// else deletes the file and reports downloadFail.
			if ((mFileLength == fileOnSystem.length()) || (mFileLength < 0 && !readFailed && fileOnSystem.length() > 0)) {
				DebugInfo.debugLog("update", "update成功");
				handler.sendEmptyMessage(msg_complete);
			} else {
				mFileManager.deleFile(mFliePath);
				handler.sendMessage(handler.obtainMessage(msg_error,TextString.downloadFail));
			}
		}
		else
		{
			// 下载被取消
			mFileManager.deleFile(mFliePath);
			// A cancel sends the fixed code 1200 instead of one of the caller's codes, and resets
			// the flag so the next download runs.
			handler.sendEmptyMessage(1200);
			isStopWritting=false;
		}
		}
	}
}
