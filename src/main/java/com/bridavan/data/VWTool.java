/*
 * Parses the bundled vw.xml once into a static list of VwEntity objects, one per top-level dict,
 * each pairing the ecu names and the job items found in that dict's arrays. getDataStreams caches
 * the list, and getSupportCdsVW reports support from it.
 */
package com.bridavan.data;

import com.bridavan.entity.VwEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VWTool {
	private static ArrayList<String> ecuList;
	private static ArrayList<LinkedHashMap<String, String>> jobdItemList;
	static List<VwEntity> vwList;

	private static List<VwEntity> readDataStream() {
		String ecuName;
		vwList = new ArrayList<VwEntity>();
		InputStream is = VWTool.class.getClassLoader().getResourceAsStream("com/bridavan/data/vw.xml");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		Document doc = null;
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
		NodeList nl_dict = doc.getDocumentElement().getChildNodes();
		int dict_length = nl_dict.getLength();
		for (int i = 0; i < dict_length; i++) {
			Node node = nl_dict.item(i);
			if ("dict".equalsIgnoreCase(node.getNodeName())) {
				NodeList nl_dict_child = node.getChildNodes();
				// Fresh lists are made for every dict, so each VwEntity is built from lists no
				// other entity receives, even though the static fields end up pointing at the last
				// dict's lists.
				ecuList = new ArrayList<String>();
				jobdItemList = new ArrayList<LinkedHashMap<String, String>>();

				int dict_child_length = nl_dict_child.getLength();
				for (int j = 0; j < dict_child_length; j++) {
					Node node_child = nl_dict_child.item(j);
					if ("array".equalsIgnoreCase(node_child.getNodeName())) {
						NodeList nl_array = node_child.getChildNodes();
						int array_length = nl_array.getLength();
						for (int k = 0; k < array_length; k++) {
							Node node_array = nl_array.item(k);
							if ("dict".equalsIgnoreCase(node_array.getNodeName())) {
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								NodeList nl_array_child = node_array.getChildNodes();
								// item(3) and item(7) count whitespace text nodes, so with text
								// before each element child they are the second and fourth
								// elements. Each LinkedHashMap holds one entry per job item.
								map.put(nl_array_child.item(3).getTextContent(), nl_array_child.item(7).getTextContent());
								jobdItemList.add(map);
							}else if ("string".equals(node_array.getNodeName())) {
								ecuName = node_array.getTextContent();
								ecuList.add(ecuName);
							}
						}
					}
				}
				vwList.add(new VwEntity(ecuList, jobdItemList));
			}
		}
		return vwList;
	}

	public static List<VwEntity> getDataStreams() {
		if (vwList != null) {
			return vwList;
		}else{
			vwList = readDataStream();
			return vwList;
		}
	}

	/**
	 * ecuName is not consulted: the result is 1 whenever the xml yielded at least one dict, and 0
	 * otherwise.
	 */
	public static int getSupportCdsVW(String ecuName) {
		if (getDataStreams().size() > 0) {
			return 1;
		}
		return 0;
	}
}
