// Shared HTTP listener for the stand-ins of the outside web servers the app calls (version
// server, geocoding, statistics SOAP). The app's host names point at 127.0.0.1 through the JDK's
// -Djdk.net.hosts.file, so stand-ins whose real hosts use the same port share one listener on
// 127.0.0.1:port, each with its own paths. A listener stops when its last path is removed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class StandInHttp {
	private static final Map<Integer, HttpServer> SERVERS = new HashMap<Integer, HttpServer>();
	private static final Map<Integer, Integer> PATHS = new HashMap<Integer, Integer>();

	public static synchronized void add(int port, String path, HttpHandler handler) throws IOException {
		HttpServer server = SERVERS.get(port);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.start();
			SERVERS.put(port, server);
			PATHS.put(port, 0);
		}
		server.createContext(path, handler);
		PATHS.put(port, PATHS.get(port) + 1);
	}

	public static synchronized void remove(int port, String path) {
		HttpServer server = SERVERS.get(port);
		if (server == null) {
			return;
		}
		server.removeContext(path);
		int left = PATHS.get(port) - 1;
		PATHS.put(port, left);
		if (left == 0) {
			server.stop(0);
			SERVERS.remove(port);
		}
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toString("UTF-8");
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Value of name=value in the request's query string, or null. */
	static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}
}
