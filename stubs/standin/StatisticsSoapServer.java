// Stand-in for the vendor's statistics SOAP server (obd.vendor.example, port 7788) that
// network/Obd2UpdateUtil and WifiIOBD2UpdateUtil post to: BaseService.asmx?op=AddCar and
// StatisticalService.asmx?op=InstallApp|LaunchApp|AppMappingDev|UploadTroubles. It parses each
// SOAP 1.1 request, keeps the operation and its fields, and answers <Op>Response/<Op>Result
// holding {"status":"true","result":{"errcode":"0"}}; a request whose SOAPAction or body does not
// match the operation in the URL gets a SOAP fault (HTTP 500).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatisticsSoapServer {
	public static final int PORT = 7788;
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String BASIC_NS = "http://www.vendor.example/iobd2/basic/";
	private static final String STATISTICS_NS = "http://www.vendor.example/iobd2/statistics/";
	private static final String[] PATHS = {"/BaseService.asmx", "/StatisticalService.asmx"};

	private final List<Map<String, String>> mReceived = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static StatisticsSoapServer start() throws IOException {
		final StatisticsSoapServer server = new StatisticsSoapServer();
		for (String path : PATHS) {
			StandInHttp.add(PORT, path, new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					server.answer(exchange);
				}
			});
		}
		return server;
	}

	public void stop() {
		for (String path : PATHS) {
			StandInHttp.remove(PORT, path);
		}
	}

	/** Requests taken so far: "op" plus each field of the operation element. */
	public List<Map<String, String>> received() {
		synchronized (mReceived) {
			return new ArrayList<Map<String, String>>(mReceived);
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String op = StandInHttp.query(exchange, "op");
		String ns = exchange.getRequestURI().getPath().startsWith("/BaseService") ? BASIC_NS : STATISTICS_NS;
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		Map<String, String> fields = null;
		try {
			Element opElement = operation(StandInHttp.body(exchange));
			if (op != null && opElement != null && op.equals(opElement.getLocalName())
					&& ns.equals(opElement.getNamespaceURI()) && (ns + op).equals(unquote(action))) {
				fields = new LinkedHashMap<String, String>();
				fields.put("op", op);
				NodeList children = opElement.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						fields.put(child.getLocalName(), child.getTextContent());
					}
				}
			}
		} catch (Exception e) {
			fields = null;
		}
		if (fields == null) {
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
					+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Server did not recognize the request.</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			StandInHttp.reply(exchange, 500, "text/xml; charset=utf-8", fault.getBytes("UTF-8"));
			return;
		}
		mReceived.add(fields);
		String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><" + op + "Response xmlns=\"" + ns + "\"><" + op + "Result>"
				+ "{\"status\":\"true\",\"result\":{\"errcode\":\"0\"}}</" + op + "Result></" + op
				+ "Response></soap:Body></soap:Envelope>";
		StandInHttp.reply(exchange, 200, "text/xml; charset=utf-8", reply.getBytes("UTF-8"));
	}

	/** The first element inside soap:Body, or null. */
	private static Element operation(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getDocumentElement();
		NodeList bodies = envelope.getElementsByTagNameNS(SOAP_NS, "Body");
		if (bodies.getLength() == 0) {
			return null;
		}
		NodeList children = bodies.item(0).getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return (Element) children.item(i);
			}
		}
		return null;
	}

	private static String unquote(String action) {
		if (action != null && action.length() > 1 && action.startsWith("\"") && action.endsWith("\"")) {
			return action.substring(1, action.length() - 1);
		}
		return action;
	}
}
