/*
 * Stand-in for the Braledex Crossroads Phoenix XML element, which cannot be had here:
 * an element of a document that the JDK's XML parser read, with the members the endpoints use.
 */
package com.braledex.crossroads.phoenix.common;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLElement {

	private final Element element;

	public XMLElement(Element element) {
		this.element = element;
	}

	/**
	 * @return the first child element of that name, else null
	 */
	public XMLElement getChild(String name) {
		for (XMLElement child : getChildren()) {
			if (child.element.getTagName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return the child element at that index, else null
	 */
	public XMLElement getChild(int index) {
		List<XMLElement> children = getChildren();
		return index < children.size() ? children.get(index) : null;
	}

	/**
	 * @return the child elements, in document order
	 */
	public List<XMLElement> getChildren() {
		List<XMLElement> children = new ArrayList<XMLElement>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XMLElement((Element) node));
			}
		}
		return children;
	}

	/**
	 * @return the element's text
	 */
	public String getValue() {
		return element.getTextContent();
	}

	/**
	 * @return the element itself as XML text
	 */
	@Override
	public String toString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
