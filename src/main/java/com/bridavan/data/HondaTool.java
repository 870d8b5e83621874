/*
 * Loads the bundled honda.xml resource through the given class loader and turns each ecu string
 * and the array of strings after it into a Honda entry, whose data streams form a Frame of
 * DataArray values. getDataStreams parses once and keeps the result in a static list that later
 * calls return unchanged, whatever loader they pass. The two private ecu lookups reparse the file
 * on every call and return only the stream array for one ecu.
 */
package com.bridavan.data;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;
import com.bridavan.entity.Honda;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HondaTool {
	/**
	 * This cache is shared by every caller, and readDataStream assigns it before parsing, so it is
	 * non-null even if parsing then fails.
	 */
	private static List<Honda> list;
	private static Frame dataStreams;


	
	/**
	 * 从xml中读出数据储存到列表中
	 */
	private static List<Honda> readDataStream(ClassLoader cl) throws ParserConfigurationException, SAXException, IOException{
		list = new ArrayList<Honda>();

		InputStream is = cl.getResourceAsStream("com/bridavan/data/honda.xml");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		// Only direct children of the root named dict are read. Within a dict, a string sets the
		// ecu of the pending entry, and the next array completes that entry, adds it and starts a
		// fresh one. A dict holding string A, array [x, y], string B, array [z] yields two
		// entries: A with two streams and B with one. A string with no array after it is dropped.
		NodeList nl = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node dicNode = nl.item(i);
			if(dicNode.getNodeName().equals("dict")){
				NodeList dicChildList = dicNode.getChildNodes();
				Honda honda = new Honda();
				for(int j = 0 ;j < dicChildList.getLength();j++){
					Node dicChild = dicChildList.item(j);
					if(dicChild.getNodeName().equals("string")){
						honda.setEcu(new DataArray(dicChild.getTextContent()));
					}else if(dicChild.getNodeName().equals("array")){
						NodeList arrayList = dicChild.getChildNodes();
						// The static dataStreams field is replaced for each array, so every entry
						// keeps its own Frame.
						dataStreams = new Frame();
						for(int k = 0;k < arrayList.getLength();k++){
							Node arrayNode = arrayList.item(k);
							if(arrayNode.getNodeName().equals("string")){
								dataStreams.add(new DataArray(arrayNode.getTextContent()));
							}
						}	
						honda.setDataStreams(dataStreams);
						list.add(honda);
						honda = new Honda();
					}
				}				
			}
		}	
		return list;
	}



	private static Frame findDataStreamByEcu(ClassLoader cl,String ecu) throws ParserConfigurationException, SAXException, IOException{
		boolean flag = false;
	    Frame dataStreamSelect = null;
		InputStream is =cl.getResourceAsStream("com/bridavan/data/honda.xml");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		// The flag is set by the first string child equal to ecu and is never cleared. The first
		// array met after that match, in the same dict or a later one, is the one returned; with
		// no match the result is null.
		NodeList nl_dict = doc.getDocumentElement().getChildNodes();
		for(int i = 0;i < nl_dict.getLength();i++){
			Node node = nl_dict.item(i);
			if(node.getNodeName().equals("dict")){
				NodeList nl_dict_child = node.getChildNodes();
				for(int j = 0;j < nl_dict_child.getLength();j++){
					Node node_child = nl_dict_child.item(j);
					if (node_child.getNodeName().equals("string") && node_child.getTextContent().equals(ecu)) {
							flag = true;
							dataStreamSelect = new Frame();
					}
					if(node_child.getNodeName().equals("array")&&flag){
						NodeList nl_datastream = node_child.getChildNodes();
						for(int k = 0;k < nl_datastream.getLength();k++){
							Node node_datastream = nl_datastream.item(k);
							if(node_datastream.getNodeName().equals("string")){
								DataArray dataArray = new DataArray(node_datastream.getTextContent());
								dataStreamSelect.add(dataArray);
							}
							
						}
						return dataStreamSelect;
					}
				}
			}
		}
		return dataStreamSelect;
	}
	
	
	private static Frame findDataStreamByEcu2(ClassLoader cl,String ecu){
		boolean flag = false;
	    Frame dataStreamSelect = null;
		InputStream is = cl.getResourceAsStream("com/bridavan/data/honda.xml");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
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
	
		// getElementsByTagName gathers dict elements at any depth, not only children of the root,
		// in document order.
		NodeList nl_dict = doc.getDocumentElement().getElementsByTagName("dict");
		for(int i = 0;i < nl_dict.getLength();i++){
			Node node = nl_dict.item(i);
			String name = node.getNodeName();
			NodeList nl_dict_child = node.getChildNodes();
			int length = nl_dict_child.getLength();
			for(int j = 0;j < length;j++){
				Node node_child = nl_dict_child.item(j);
				String nodeName = node_child.getNodeName();
				if ("string".equalsIgnoreCase(node_child.getNodeName()) && ecu.equals(node_child.getTextContent())) {
							flag = true;
							dataStreamSelect = new Frame();
					}
				if("array".equals(node_child.getNodeName())&&flag){
					NodeList nl_datastream = node_child.getChildNodes();
					int length2 = nl_datastream.getLength();
					for(int k = 0;k < length2;k++){
						Node node_datastream = nl_datastream.item(k);
						if("string".equals(node_datastream.getNodeName())){
							DataArray dataArray = new DataArray(node_datastream.getTextContent());
							dataStreamSelect.add(dataArray);
						}
					}
					return dataStreamSelect;
				}
			}
		}
		return dataStreamSelect;
	}

	public static List<Honda> getDataStreams(ClassLoader cl) {
		if (list != null){
			return list;
		}else{
			// On a parse failure the stack trace is printed and the field is returned as
			// readDataStream left it, holding the entries read before the error. Because the field
			// is then non-null, later calls do not retry.
			try {
				list = readDataStream(cl);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}
