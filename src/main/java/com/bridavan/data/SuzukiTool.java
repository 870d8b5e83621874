/*
 * Parses the bundled suzuki.xml into a static map from each ecu name to a list of one-entry maps,
 * one per data item; getEcuList serves the cached map after the first call.
 */
package com.bridavan.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SuzukiTool {
	static HashMap<String, ArrayList<HashMap<String, String>>> ecuList; 
		/**
	 * 从xml中读出数据储存到hash中
	 */
	public static HashMap<String, ArrayList<HashMap<String, String>>> readDataStream(){
		String ecu = new String();
		Document doc = null;
		InputStream is =SuzukiTool.class.getClassLoader().getResourceAsStream("com/bridavan/data/suzuki.xml");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		// Elements named ecu are collected at any depth. The ecu variable keeps its last value
		// across them, so an ecu element without a string child is stored under the previous name,
		// and a repeated name replaces the earlier list.
		NodeList nl_dict = doc.getDocumentElement().getElementsByTagName("ecu");
		int dict_length = nl_dict.getLength();
		ecuList = new HashMap<String, ArrayList<HashMap<String, String>>>();

		for(int i = 0;i < dict_length;i++){
			Node node = nl_dict.item(i);		
			NodeList nl_dict_child = node.getChildNodes();
			int dict_child_length = nl_dict_child.getLength();
			ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String,String>>();
			for(int j = 0;j < dict_child_length;j++){
				Node node_child;
				node_child = nl_dict_child.item(j);
				if ("string".equals(node_child.getNodeName())) {
					ecu = node_child.getTextContent();
				}else if("dict".equals(node_child.getNodeName())){
					HashMap<String, String> map = new HashMap<String, String>();
					NodeList nl_datastream = node_child.getChildNodes();
					// item(3) and item(7) count text nodes too. If whitespace text sits before
					// each element child, they are the second and fourth elements: the key is the
					// text of the second element and the value is the text of the fourth.
					map.put(nl_datastream.item(3).getTextContent(), nl_datastream.item(7).getTextContent());
					array.add(map);
				}

			}
			ecuList.put(ecu, array);
		}
		return ecuList;
	}

	public static HashMap<String, ArrayList<HashMap<String, String>>> getEcuList() {
		if (ecuList != null) {
			return ecuList;
		} else {
			return readDataStream();
		}
	}
}
