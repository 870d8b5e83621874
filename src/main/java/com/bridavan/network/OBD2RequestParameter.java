/*
 * Holds endpoint URLs and SOAP action strings for a statistics web service, and builds the SOAP
 * 1.1 request envelopes sent to it. Each builder returns a StringBuffer holding the XML
 * declaration, the envelope and one operation element. That element's children come from the
 * shared static fields of CurrentData and, for the car calls, from a CarInfo. Free-text values go
 * through escapeXml so that characters such as < or & cannot break the document. installApp and
 * launchApp first call initLocalTime, which fills CurrentData.localTime once and reuses it
 * afterward.
 */
package com.bridavan.network;

import android.annotation.SuppressLint;

import com.bridavan.entity.CarInfo;
import com.bridavan.protocol.CurrentData;
import com.bridavan.util.OBDDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OBD2RequestParameter {

	/**
	 * Element names of the form operation name plus Result, one for each operation below.
	 */
	public static final String KEY_ADDCAR = "AddCarResult";
	public static final String KEY_INSTALLAPP = "InstallAppResult";
	public static final String KEY_LAUNCHAPP = "LaunchAppResult";
	public static final String KEY_MAPPINGAPP = "AppMappingDevResult";
	public static final String KEY_TROUBLECODE = "UploadTroublesResult";

	public static final String HOST = "http://obd.vendor.example:7788/";

	/**
	 * Base endpoint; each per-operation URL adds ?op= followed by the operation name.
	 */
	public static final String URL = HOST + "StatisticalService.asmx";
	public static final String URL_AddCar = HOST
			+ "BaseService.asmx?op=AddCar";
	
	/**
	 * Namespace prefix for the statistics operations; each of their SOAP actions is this prefix
	 * plus the operation name, such as ACTION + "InstallApp".
	 */
	public static final String ACTION = "http://www.vendor.example/iobd2/statistics/";
	
	public static final String URL_INSTALLAPP = HOST + "StatisticalService.asmx?op=InstallApp";
	public static final String SOAP_ACTION_INSTALLAPP = ACTION + "InstallApp";
	public static final String URL_LAUNCHAPP = HOST + "StatisticalService.asmx?op=LaunchApp";
	public static final String SOAP_ACTION_LAUNCHAPP = ACTION + "LaunchApp";
	public static final String URL_APPMAPPING = HOST + "StatisticalService.asmx?op=AppMappingDev";
	public static final String SOAP_ACTION_MAPPINGSN = ACTION + "AppMappingDev";
	public static final String URL_TROUBLECODE = HOST + "StatisticalService.asmx?op=UploadTroubles";
	public static final String SOAP_ACTION_TROUBLECODE = ACTION + "UploadTroubles";
	
	/**
	 * AddCar uses the basic namespace instead of statistics, so its action is spelled out in full
	 * and matches the xmlns on the AddCar element.
	 */
	public static final String SOAP_ACTION_ADDCAR = "http://www.vendor.example/iobd2/basic/AddCar";




	/**
	 * The car name comes from OBDDataUtil.getCarNameEn applied to the car type and is then
	 * escaped. A fuel value of 0 maps to petrol and any other value to diesel. appCode is inserted
	 * without escaping.
	 */
	public static StringBuffer AddCar(CarInfo info) {
		String carName = escapeXml(OBDDataUtil.getCarNameEn(info.getCarTypes()));
		String carYear = escapeXml(info.getCarYearMode());
		String carPailiang = escapeXml(info.getCarPaiLiang());
		String carOil = info.getCarOil() == 0 ? "petrol" : "diesel";

		StringBuffer soapRequestData = new StringBuffer()
				.append("<?xml version='1.0' encoding='utf-8'?>")
				.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ")
				.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>")
				.append("<soap:Body>")
				.append("<AddCar xmlns='http://www.vendor.example/iobd2/basic/'>")
				.append("<appCode>" + CurrentData.appCode + "</appCode>")
				.append("<carName>" + carName + "</carName>")
				.append("<carYear>" + carYear + "</carYear>")
				.append("<displacement>" + carPailiang + "</displacement>")
				.append("<oils>" + carOil + "</oils>").append("</AddCar>")
				.append("</soap:Body>").append("</soap:Envelope>");
		return soapRequestData;
	}

	/**
	 * 安装应用发送请求
	 * 
	 * @return
	 */
	public static StringBuffer installApp() {
		StringBuffer soapRequestData = new StringBuffer();
		initLocalTime();

		// isNull turns null into an empty string and writes the result back into CurrentData, so
		// these shared fields stay non-null for later callers and the matching elements come out
		// empty.
		CurrentData.country = isNull(CurrentData.country);
		CurrentData.state = isNull(CurrentData.state);
		CurrentData.city = isNull(CurrentData.city);
		CurrentData.address = isNull(CurrentData.address);
		CurrentData.appFrom = isNull(CurrentData.appFrom);

		// lon, lat, appCode and appVersion are inserted as they are, and osType is followed by the
		// literal text android, so an empty osType sends just android.
		soapRequestData
				.append("<?xml version='1.0' encoding='utf-8'?>")
				.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ")
				.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>")
				.append("<soap:Body>")
				.append("<InstallApp xmlns='http://www.vendor.example/iobd2/statistics/'>")
				.append("<appCode>" + CurrentData.appCode + "</appCode>")
				.append("<localTime>" + CurrentData.localTime + "</localTime>")
				.append("<lon>" + CurrentData.lon + "</lon>")
				.append("<lat>" + CurrentData.lat + "</lat>")
				.append("<country>" + escapeXml(CurrentData.country) + "</country>")
				.append("<state>" + escapeXml(CurrentData.state) + "</state>")
				.append("<city>" + escapeXml(CurrentData.city) + "</city>")
				.append("<address>" + escapeXml(CurrentData.address) + "</address>")
				.append("<osType>" + CurrentData.osType + "android</osType>")
				.append("<appVersion>" + CurrentData.appVersion
						+ "</appVersion>")
				.append("<appFrom>" + escapeXml(CurrentData.appFrom) + "</appFrom>")
				.append("</InstallApp>").append("</soap:Body>")
				.append("</soap:Envelope>");
		return soapRequestData;
	}

	private static String isNull(String value) {
		// Returns "" for null or empty input and the input itself otherwise.
		return value == null || value.equals("") ? "" : value;
	}

	/** 转义XML特殊字符，使取值不会破坏请求报文结构 */
	private static String escapeXml(String value) {
		// Null is handed back unchanged, and the caller's string concatenation then decides how it
		// appears in the XML.
		if (value == null) {
			return null;
		}
		// & is replaced first. Otherwise the entities added by the later replacements would be
		// escaped again, so "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	@SuppressLint("SimpleDateFormat")
	private static void initLocalTime() {
		// A time is generated only when none is stored, so once it is set every later install or
		// launch request sends the same value. Replacing the space with T gives the form
		// yyyy-MM-ddTHH:mm:ss, an xsd dateTime without a zone, built from the device's default
		// time zone.
		if (CurrentData.localTime == null || CurrentData.localTime == "") {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			CurrentData.localTime = sdf.format(new Date());
			CurrentData.localTime = CurrentData.localTime.replace(' ', 'T');
		}
	}

	/**
	 * 启动发送请求
	 * 
	 * @return
	 */
	public static StringBuffer launchApp() {
		// Sends only appCode and the shared localTime.
		StringBuffer soapRequestData = new StringBuffer();
		initLocalTime();

		soapRequestData
				.append("<?xml version='1.0' encoding='utf-8'?>")
				.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ")
				.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>")
				.append("<soap:Body>")
				.append("<LaunchApp xmlns='http://www.vendor.example/iobd2/statistics/'>")
				.append("<appCode>" + CurrentData.appCode + "</appCode>")
				.append("<localTime>" + CurrentData.localTime + "</localTime>")
				.append("</LaunchApp>")
				.append("</soap:Body>")
				.append("</soap:Envelope>");
		return soapRequestData;
	}

	
	/**app和序列号绑定接口 
	 * @return soapRequestData
	 */
	public static StringBuffer mappingApp() {
		// Does not call initLocalTime; it pairs appCode with CurrentData.SN, both inserted without
		// escaping.
		StringBuffer soapRequestData = new StringBuffer();

		soapRequestData
				.append("<?xml version='1.0' encoding='utf-8'?>")
				.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ")
				.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>")
				.append("<soap:Body>")
				.append("<AppMappingDev xmlns='http://www.vendor.example/iobd2/statistics/'>")
				.append("<appCode>" + CurrentData.appCode + "</appCode>")
				.append("<serialNo>" + CurrentData.SN + "</serialNo>")
				.append("</AppMappingDev>")
				.append("</soap:Body>")
				.append("</soap:Envelope>");
		return soapRequestData;
	}

	/**上报故障码接口
	 * @param curCodes
	 * @param unrCodes
	 * @param perCodes
	 * @param carInfo
	 * @return
	 */
	public static StringBuffer uploadTrouble(String curCodes, String unrCodes,
			String perCodes, CarInfo carInfo) {
		// Stays null when carInfo is null, so callers get null here rather than an envelope
		// without car fields.
		StringBuffer soapRequestData=null;
		if (carInfo !=null) {
			String carName = escapeXml(OBDDataUtil.getCarNameEn(carInfo.getCarTypes()));
			String carYear = escapeXml(carInfo.getCarYearMode());
			String carPailiang = escapeXml(carInfo.getCarPaiLiang());
			String carOil = carInfo.getCarOil() == 0 ? "petrol": "diesel";
			// The car fields use the same mapping as AddCar, and each of the three code lists is
			// escaped on its own.
			soapRequestData = new StringBuffer()
					.append("<?xml version='1.0' encoding='utf-8'?>")
					.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ")
					.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>")
					.append("<soap:Body>")
					.append("<UploadTroubles  xmlns='http://www.vendor.example/iobd2/statistics/'>")
					.append("<appCode>" + CurrentData.appCode + "</appCode>")
					.append("<carName>" + carName + "</carName>")
					.append("<carYear>" + carYear + "</carYear>")
					.append("<displacement>" + carPailiang + "</displacement>")
					.append("<oils>" + carOil + "</oils>")
					.append("<serialNo>" + CurrentData.SN+ "</serialNo>")
					.append("<curCodes>" + escapeXml(curCodes) + "</curCodes>")
					.append("<unrCodes>" + escapeXml(unrCodes) + "</unrCodes>")
					.append("<perCodes>" + escapeXml(perCodes) + "</perCodes>")
					.append("</UploadTroubles >")
					.append("</soap:Body>")
					.append("</soap:Envelope>");
		}
		return soapRequestData;
	}

	
}
