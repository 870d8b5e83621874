/*
 * Posts a JSON request to one fixed service address with 10 s timeouts and returns the reply body
 * as UTF-8 text. Any network or stream failure propagates to the caller as an exception.
 */
package com.bridavan.network;

import android.content.Context;

import com.ralmezo.ui.DebugInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与版本服务器通信：把JSON请求体发给服务器，返回服务器的应答
 */
public class OBDMobileService {
	private static final String TAG = "OBDMobileService";
	public static final String MOBILE_URL = "http://www.updates.example/MobileService.ashx";

	/**
	 * Posts the JSON body, e.g. {"type":"androidSoftVersionUpload","info":{...}}, and returns the
	 * reply body as text.
	 */
	public static String getMobileAddress(Context context, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(MOBILE_URL).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads in 1 KB chunks until read returns -1, so a reply of any length is collected in
		// full before it is decoded.
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		// Decoding runs once over all the bytes, so a multi-byte UTF-8 character split across two
		// chunks stays intact.
		String result = bos.toString("UTF-8");
		DebugInfo.debugLog(TAG, "reply=" + result);
		return result;
	}
}
