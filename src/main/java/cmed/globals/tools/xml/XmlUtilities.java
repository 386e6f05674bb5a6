/*
 * Creates namespace-aware DOM builders for the package and builds small documents whose elements
 * are outside any namespace. It also merges two settings documents: parameters that the database
 * version flags as offline take their value from the file copy, and all others keep the database
 * value. The merge walks only the direct children of each root and pairs them by node name.
 */
package cmed.globals.tools.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cmed.globals.settings.GlobalSettings;

/**
 * Small helpers to build DOM documents.
 */
public class XmlUtilities {

	/** Attribute that flags an element of a settings document as offline parameter (value "true"). */
	public static final String strATTR_OFFLINE = "offline";

	/** A namespace-aware document builder. */
	static DocumentBuilder newDocumentBuilder() throws Exception {
		DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, elements would have no local name or namespace URI, which
		// CDAUtilities and the getElementsByTagNameNS lookups depend on.
		objFactory.setNamespaceAware(true);
		return objFactory.newDocumentBuilder();
	}

	/** Creates an empty document with a root element without namespace. */
	public static Document createDocument(String strRootElementName) throws Exception {
		Document xmlDoc = newDocumentBuilder().newDocument();
		// createElementNS with a null namespace sets a local name, unlike createElement, so the
		// element behaves like a parsed unprefixed one.
		xmlDoc.appendChild(xmlDoc.createElementNS(null, strRootElementName));
		return xmlDoc;
	}

	/**
	 * Appends a new element to the parent.
	 *
	 * @param strText the text content; null gives an empty element
	 * @return the new element
	 */
	public static Element appendElement(Document xmlDoc, Element objParent, String strName, String strText) {
		Element objElement = xmlDoc.createElementNS(null, strName);
		if (strText != null) {
			objElement.setTextContent(strText);
		}
		objParent.appendChild(objElement);
		return objElement;
	}

	public static void addAttribute(Element objElement, String strName, String strValue) {
		objElement.setAttribute(strName, strValue);
	}

	/**
	 * Merges two settings documents (root element with one child element per parameter):
	 * the result is xmlFromDb, where each child flagged <code>offline="true"</code> takes the
	 * text of the same-named child of xmlFromFile when there is one.
	 *
	 * @param objSettings not used
	 * @param strServletPath not used
	 * @param xmlFromDb the new settings, changed in place and returned
	 * @param xmlFromFile the old settings, may be null
	 */
	public static Document mergeOfflineParameterOfOneDocumentInAnother(GlobalSettings objSettings, String strServletPath,
			Document xmlFromDb, Document xmlFromFile) {
		if (xmlFromFile == null) {
			return xmlFromDb;
		}
		for (Node objNode = xmlFromDb.getDocumentElement().getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			// getAttribute gives "" when the flag is missing, so only an exact "true" counts;
			// "TRUE" or "yes" keep the database text.
			if (objNode instanceof Element && "true".equals(((Element) objNode).getAttribute(strATTR_OFFLINE))) {
				// Only the first same-named child of the file's root is used; a flagged child with
				// no match in the file keeps its database text.
				Element objOld = getChildElement(xmlFromFile.getDocumentElement(), objNode.getNodeName());
				if (objOld != null) {
					// setTextContent replaces all children of the element, so a flagged parameter
					// ends up holding only the file element's concatenated text.
					objNode.setTextContent(objOld.getTextContent());
				}
			}
		}
		return xmlFromDb;
	}

	/** @return the first child element with that name, or null */
	private static Element getChildElement(Element objParent, String strName) {
		for (Node objNode = objParent.getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			if (objNode instanceof Element && objNode.getNodeName().equals(strName)) {
				return (Element) objNode;
			}
		}
		return null;
	}
}
