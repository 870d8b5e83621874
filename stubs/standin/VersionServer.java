// Stand-in for the vendor's version server (www.updates.example, port 80), which the app asks
// through network/OBDMobileService for the newest APK and downloads it from (OBDAboutUpdateManager).
// It serves one APK file: a POST of {"type":"androidSoftVersionUpload",...} to the mobile service
// is answered with that APK's versionCode/versionName (read with `aapt dump badging`), as strings,
// or "no" when it has no APK; a GET of the download path sends the APK itself.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionServer {
	public static final int PORT = 80;
	public static final String SERVICE_PATH = "/MobileService.ashx";
	public static final String APK_PATH = "/Upload/Soft/Android/iOBD2.apk";

	private final File mApk;
	private String mVersionCode = "no";
	private String mVersionName = "no";

	private VersionServer(File apk) throws IOException {
		mApk = apk;
		if (apk != null) {
			readVersion(apk);
		}
	}

	/** Starts serving apk (null: no version on offer). */
	public static VersionServer start(File apk) throws IOException {
		final VersionServer server = new VersionServer(apk);
		StandInHttp.add(PORT, SERVICE_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.answerVersion(exchange);
			}
		});
		StandInHttp.add(PORT, APK_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.sendApk(exchange);
			}
		});
		return server;
	}

	public void stop() {
		StandInHttp.remove(PORT, SERVICE_PATH);
		StandInHttp.remove(PORT, APK_PATH);
	}

	private void readVersion(File apk) throws IOException {
		Process p = new ProcessBuilder("aapt", "dump", "badging", apk.getAbsolutePath()).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		String line;
		Pattern pattern = Pattern.compile("versionCode='(\\d+)' versionName='([^']*)'");
		while ((line = reader.readLine()) != null) {
			Matcher m = pattern.matcher(line);
			if (line.startsWith("package:") && m.find()) {
				mVersionCode = m.group(1);
				mVersionName = m.group(2);
			}
		}
		reader.close();
	}

	private void answerVersion(HttpExchange exchange) throws IOException {
		String request = StandInHttp.body(exchange);
		Matcher type = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
		String reply;
		if ("POST".equals(exchange.getRequestMethod()) && type.find()
				&& "androidSoftVersionUpload".equals(type.group(1))) {
			reply = "{\"error\":\"0\",\"return\":{\"versionCode\":\"" + mVersionCode + "\",\"versionName\":\""
					+ mVersionName + "\"}}";
		} else {
			reply = "{\"error\":\"1\",\"return\":{}}";
		}
		StandInHttp.reply(exchange, 200, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
	}

	private void sendApk(HttpExchange exchange) throws IOException {
		if (mApk == null) {
			StandInHttp.reply(exchange, 404, "text/plain", "no apk".getBytes("UTF-8"));
			return;
		}
		StandInHttp.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(mApk.toPath()));
	}
}
