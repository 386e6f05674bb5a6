/*
 * Runs XPath queries against CDA documents, where element names must carry a prefix bound to the
 * HL7 v3 namespace because XPath 1.0 has no default namespace. The caller chooses the prefix per
 * call, and the helper binds only that one prefix. Failures are logged and turn into an empty
 * result, so callers can iterate without null checks.
 */
package cmed.globals.tools.xml;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;

/**
 * Evaluates XPath expressions on CDA documents.
 */
public class XPathHelper {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	/** The CDA (HL7 v3) namespace. */
	public static final String strCDA_NAMESPACE = "urn:hl7-org:v3";

	/**
	 * A shared empty result; it holds no state, so one instance serves all calls.
	 */
	private static final NodeList objEMPTY = new NodeList() {
		public Node item(int index) { return null; }
		public int getLength() { return 0; }
	};

	/**
	 * Evaluates the expression, with strPrefix bound to the CDA namespace urn:hl7-org:v3.
	 *
	 * @return the selected nodes; an empty list (never null) for a null expression or on error
	 */
	public NodeList getNodeListViaXPathExpression(Document xmlDoc, String strXPath, final String strPrefix) {
		if (strXPath == null) {
			return objEMPTY;
		}
		try {
			// A new XPath is made per call, because XPath objects are not thread-safe and the
			// namespace context depends on strPrefix.
			XPath objXPath = XPathFactory.newInstance().newXPath();
			objXPath.setNamespaceContext(new NamespaceContext() {
				public String getNamespaceURI(String strP) {
					// Any other prefix maps to no namespace.
					return strP.equals(strPrefix) ? strCDA_NAMESPACE : XMLConstants.NULL_NS_URI;
				}
				public String getPrefix(String strUri) {
					return strCDA_NAMESPACE.equals(strUri) ? strPrefix : null;
				}
				public Iterator<String> getPrefixes(String strUri) {
					return strCDA_NAMESPACE.equals(strUri) ? Collections.singletonList(strPrefix).iterator()
							: Collections.<String>emptyIterator();
				}
			});
			// With strPrefix "hl7", an expression such as "//hl7:section" selects every CDA
			// section element.
			return (NodeList) objXPath.evaluate(strXPath, xmlDoc, XPathConstants.NODESET);
		} catch (Exception e) {
			cat.error("Could not evaluate XPath expression: " + strXPath, e);
			return objEMPTY;
		}
	}
}
