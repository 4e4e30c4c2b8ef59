/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.dom;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an XML document into one Hashtable per element at the set depth below the root (1: the
 * root's children). Each holds the element's attributes and, for each child element, its tag
 * name and trimmed text.
 */
public class DOMReader {
	private PrintWriter out = null;
	private int depth = 1;

	public DOMReader() {
	}

	/**
	 * out receives the reader's messages when a document cannot be read.
	 */
	public DOMReader(PrintWriter out) {
		this.out = out;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public Vector loadXML(String xml) throws Exception {
		return loadXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public Vector loadXML(InputStream in) throws Exception {
		Vector result = new Vector();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			collect(root, 0, result);
		} catch (Exception ex) {
			if (out != null) out.println("DOMReader: " + ex.getMessage());
			throw ex;
		} finally {
			in.close();
		}
		return result;
	}

	private void collect(Element element, int level, Vector result) {
		if (level == depth) {
			Hashtable entry = new Hashtable();
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				entry.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) entry.put(child.getNodeName(), child.getTextContent().trim());
			}
			result.addElement(entry);
			return;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) collect((Element) child, level + 1, result);
		}
	}
}
