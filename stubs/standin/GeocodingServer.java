// Stand-in for the two reverse-geocoding web services the app calls (both on port 80):
// Baidu (api.map.baidu.com/geocoder/v2/?...&callback=renderReverse&location=lat,lon&output=json),
// answered as JSONP renderReverse&&renderReverse({...}) with status 0, result.formatted_address
// and result.addressComponent.city/province; and Google (maps.google.com/maps/api/geocode/json?
// latlng=lat,lon), answered with results[0].address_components holding the country's short_name.
// The address is the nearest of a few known places to the coordinates sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;

public class GeocodingServer {
	public static final int PORT = 80;
	public static final String BAIDU_PATH = "/geocoder/v2/";
	public static final String GOOGLE_PATH = "/maps/api/geocode/json";

	// name, city, province, country code, latitude, longitude
	private static final Object[][] PLACES = {
			{"Chang'an Avenue 1, Dongcheng", "Beijing", "Beijing", "CN", 39.9042, 116.4074},
			{"Nanjing Road 100, Huangpu", "Shanghai", "Shanghai", "CN", 31.2304, 121.4737},
			{"Shennan Avenue 2000, Futian", "Shenzhen", "Guangdong", "CN", 22.5431, 114.0579},
			{"Whitehall 1, Westminster", "London", "England", "GB", 51.5072, -0.1276},
			{"Broadway 1, Manhattan", "New York", "New York", "US", 40.7128, -74.0060},
	};

	public static GeocodingServer start() throws IOException {
		final GeocodingServer server = new GeocodingServer();
		StandInHttp.add(PORT, BAIDU_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.answerBaidu(exchange);
			}
		});
		StandInHttp.add(PORT, GOOGLE_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.answerGoogle(exchange);
			}
		});
		return server;
	}

	public void stop() {
		StandInHttp.remove(PORT, BAIDU_PATH);
		StandInHttp.remove(PORT, GOOGLE_PATH);
	}

	/** The nearest place to "lat,lon", or null when the text is not two numbers. */
	static Object[] nearest(String latLon) {
		try {
			String[] parts = URLDecoder.decode(latLon, "UTF-8").split(",");
			double lat = Double.parseDouble(parts[0]);
			double lon = Double.parseDouble(parts[1]);
			Object[] best = null;
			double bestDistance = Double.MAX_VALUE;
			for (Object[] place : PLACES) {
				double dLat = lat - (Double) place[4];
				double dLon = lon - (Double) place[5];
				double distance = dLat * dLat + dLon * dLon;
				if (distance < bestDistance) {
					bestDistance = distance;
					best = place;
				}
			}
			return best;
		} catch (Exception e) {
			return null;
		}
	}

	private void answerBaidu(HttpExchange exchange) throws IOException {
		String callback = StandInHttp.query(exchange, "callback");
		String location = StandInHttp.query(exchange, "location");
		Object[] place = location == null ? null : nearest(location);
		String json;
		if (place == null) {
			json = "{\"status\":2,\"message\":\"Parameter Invalid\"}";
		} else {
			String[] latLon = URLDecoder.decode(location, "UTF-8").split(",");
			json = "{\"status\":0,\"result\":{\"location\":{\"lng\":" + latLon[1] + ",\"lat\":" + latLon[0]
					+ "},\"formatted_address\":\"" + place[2] + " " + place[1] + " " + place[0]
					+ "\",\"addressComponent\":{\"city\":\"" + place[1] + "\",\"province\":\"" + place[2]
					+ "\",\"street\":\"" + place[0] + "\"}}}";
		}
		String reply = callback == null ? json : callback + "&&" + callback + "(" + json + ")";
		StandInHttp.reply(exchange, 200, "text/javascript; charset=utf-8", reply.getBytes("UTF-8"));
	}

	private void answerGoogle(HttpExchange exchange) throws IOException {
		String latlng = StandInHttp.query(exchange, "latlng");
		Object[] place = latlng == null ? null : nearest(latlng);
		String json;
		if (place == null) {
			json = "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		} else {
			// Each component repeats one value as both long_name and short_name, so the country's
			// long_name is also its two-letter code, whereas Google gives the full country name
			// there.
			json = "{\"results\":[{\"address_components\":["
					+ "{\"long_name\":\"" + place[1] + "\",\"short_name\":\"" + place[1] + "\",\"types\":[\"locality\",\"political\"]},"
					+ "{\"long_name\":\"" + place[2] + "\",\"short_name\":\"" + place[2] + "\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
					+ "{\"long_name\":\"" + place[3] + "\",\"short_name\":\"" + place[3] + "\",\"types\":[\"country\",\"political\"]}],"
					+ "\"formatted_address\":\"" + place[0] + ", " + place[1] + ", " + place[3] + "\"}],\"status\":\"OK\"}";
		}
		StandInHttp.reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}
}
