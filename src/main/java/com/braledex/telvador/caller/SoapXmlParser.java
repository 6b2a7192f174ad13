/*
 * Static helpers for building and reading gateway XML: appendXMLPair writes one element, the two
 * sanitize methods escape or unescape characters, and the getters walk a parsed XMLParser or
 * XMLElement tree by tag name and child index. getXMLValue and the size methods return an empty
 * string or zero when a level they check is missing.
 */
package com.braledex.telvador.caller;

import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;

public class SoapXmlParser {
	
	/**
	 * Whitespace-only values also give a self-closing element, e.g. ("CODE", " ") gives <CODE />;
	 * otherwise the value is written as given, e.g. ("CODE", "7") gives <CODE>7</CODE>.
	 */
	public static final String appendXMLPair(String node, String value) {
		
		if(value == null || value.trim().length() == 0) {
			
			
			return new StringBuilder("<").append(node).append(" />").toString();
		} else {
			return new StringBuilder("<").append(node).append(">").append(value).append("</").append(node).append(">").toString();
		}
	}
	
	/**
	 * Reverses only the angle-bracket escapes: "&lt;A&gt;" becomes "<A>", while &amp; and other
	 * entities stay as they are; null becomes an empty string.
	 */
	public static final String sanitizeXMLValtoSymbol(String val) {

		String val_ = val != null ? val : "";

		int pos = val_.indexOf("&lt;");
				if (pos >= 0) {
					val_ = val_.replaceAll("&lt;", "<");
				}
				pos = val_.indexOf("&gt;");
				if (pos >= 0) {
					val_ = val_.replaceAll("&gt;", ">");
				}
				return val_;
			}
	
	/**
	 * & is replaced first so the & inside the later &lt; and &gt; is not escaped again: "a<b&c"
	 * becomes "a&lt;b&amp;c". Null becomes an empty string.
	 */
	public static final String sanitizeXMLValtoEscapeSeq(String val) {

		String val_ = val != null ? val : "";

		int pos = val_.indexOf("&");
				if (pos >= 0) {
					val_ = val_.replaceAll("&", "&amp;");
				}
				pos = val_.indexOf("<");
				if (pos >= 0) {
					val_ = val_.replaceAll("<", "&lt;");
				}
				pos = val_.indexOf(">");
				if (pos >= 0) {
					val_ = val_.replaceAll(">", "&gt;");
				}
				return val_;
			}
			
	/**
	 * Action "1" reads the text of root child xmltag1; "2" returns the string form of its child
	 * xmltag2; "3" takes child number idx of xmltag1 and reads that child's xmltag2 text. Any
	 * other action, or a missing xmltag1, leaves the result empty.
	 */
	public static final String getXMLValue(String xmltag1, String xmltag2, String action, XMLParser xp, int idx)
			throws Exception {
		String tagvalue = "";
		XMLElement root = null;
		XMLElement child1 = null;
		if (xp != null && xmltag1 != null) {
			root = xp.getRootElement();
			child1 = root.getChild(xmltag1);
			if (child1 != null) {
				try {
					if (action == "1") {
						tagvalue = (child1.getValue() != null)?child1.getValue():"";
					} else if (action == "2" && xmltag2 != null) {
						XMLElement child2 = child1.getChild(xmltag2);
						tagvalue = (child2 != null)?child2.toString():"";
					} else if (action == "3" && xmltag2 != null) {
						XMLElement child2 = child1.getChild(idx);
						if (child2 != null) {
							tagvalue = (child2.getChild(xmltag2) != null)?child2.getChild(xmltag2).getValue():"";
						} else {
							tagvalue = "";
						}
					}
				} catch (Exception e) {
					throw e;
				}
			}
		}
		return tagvalue;
	}
	
	/**
	 * Counts the direct children of the root child xmltag1, or 0 if the parser, tag or element is
	 * missing.
	 */
	public static final int getXMLChridrenSize(XMLParser xp, String xmltag1) {
		int val_ = 0;
		if (xp != null && xmltag1 != null) {
			XMLElement root = xp.getRootElement();
			XMLElement child1 = root.getChild(xmltag1);
			if (child1 != null) {
				val_ = child1.getChildren().size();
			}
		}
		return val_;
	}	
	
	/**
	 * Action "4" reads xmlTag from entry idx1 under
	 * OPTIONAL_RESP_TAG1/TRANSACTION_DETAIL_REPORT_RESULT; "5" goes on into entry idx2 of that
	 * entry's TICKETS. A null final value gives an empty string.
	 */
	public static final String getXMLValueDP(String action, XMLElement root, String xmlTag, int idx1, int idx2)
			throws Exception {
		String tagvalue = "";

		try {
			if (action != null && root != null) {
				if (action == "4") {
					String temp = root.getChild("OPTIONAL_RESP_TAG1").getChild("TRANSACTION_DETAIL_REPORT_RESULT")
							.getChild(idx1).getChild(xmlTag).getValue();
					tagvalue = (temp != null) ? temp : "";

				} else if (action == "5") {
					String temp = root.getChild("OPTIONAL_RESP_TAG1").getChild("TRANSACTION_DETAIL_REPORT_RESULT")
							.getChild(idx1).getChild("TICKETS").getChild(idx2).getChild(xmlTag).getValue();
					tagvalue = (temp != null) ? temp : "";

				}
			}
		} catch (Exception e) {
			throw e;
		}
		return tagvalue;
	}
	
	/**
	 * Number of direct children of the given element, or 0 for null.
	 */
	public static final int getXMLChridrenSizeDP(XMLElement child1) {
		int val_ = 0;
		if (child1 != null) {
			val_ = child1.getChildren().size();
		}
		return val_;
	}	
}
