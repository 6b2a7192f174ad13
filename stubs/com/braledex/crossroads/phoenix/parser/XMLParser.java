/*
 * Stand-in for the Braledex Crossroads Phoenix XML parser, which cannot be had here:
 * it hands the parsing on to the JDK's own XML parser.
 */
package com.braledex.crossroads.phoenix.parser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

import com.braledex.crossroads.phoenix.common.XMLElement;

public class XMLParser {

	private final XMLElement root;

	/**
	 * Parses the document.
	 * 
	 * @throws Exception if the document is not well-formed XML
	 */
	public XMLParser(byte[] document) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		root = new XMLElement(builder.parse(new ByteArrayInputStream(document)).getDocumentElement());
	}

	public XMLElement getRootElement() {
		return root;
	}
}
