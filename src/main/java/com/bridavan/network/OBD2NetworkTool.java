/*
 * Two static HTTP helpers with 10 s connect and read timeouts. requestHttpSOAP posts an XML body
 * and pull-parses the reply for one element, and it throws on any I/O or parse failure. get reads
 * a whole text body and returns null on an I/O failure instead of throwing.
 */
package com.bridavan.network;

import android.util.Xml;

import com.ralmezo.ui.DebugInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 统计服务器的SOAP请求和普通的GET请求
 */
public class OBD2NetworkTool {
	private static final String TAG = "OBD2NetworkTool";

	/**
	 * Posts a SOAP 1.1 envelope and returns the text of the first resultTag element of the reply,
	 * or null when the reply has none.
	 */
	public static String requestHttpSOAP(String url, String soapAction, String xml, String resultTag)
			throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 servers route a request on the SOAPAction header, so it is sent exactly as
		// given.
		conn.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = conn.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		// Closing the stream ends the request body; getInputStream then completes the exchange and
		// waits for the reply.
		out.close();
		InputStream in = conn.getInputStream();
		String result = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			// Walks the events until the first start tag named resultTag and reads its text with
			// nextText. The break stops at that first match, so later elements with the same name
			// are ignored.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && resultTag.equals(parser.getName())) {
					result = parser.nextText();
					break;
				}
				eventType = parser.next();
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		DebugInfo.debugLog(TAG, resultTag + "=" + result);
		return result;
	}

	/**
	 * GET the url and return the body, or null when the request fails.
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without their line breaks, so a multi-line body comes back as a
				// single line.
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			DebugInfo.errorLog(TAG, "get " + url + ": " + e);
			return null;
		} finally {
			// conn is null only if opening the connection failed, so disconnect runs whenever a
			// connection object exists.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
