/*
 * Recognises a CDA by the local name and namespace of its root element, which works only on
 * documents parsed namespace-aware, as XMLReadWrite does.
 */
package cmed.globals.tools.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers for HL7 CDA documents.
 */
public class CDAUtilities {

	/** @return true when the root element is ClinicalDocument in the namespace urn:hl7-org:v3; false for null */
	public static boolean isCdaDocument(Document xmlDoc) {
		if (xmlDoc == null) {
			return false;
		}
		Element objRoot = xmlDoc.getDocumentElement();
		return "ClinicalDocument".equals(objRoot.getLocalName()) && XPathHelper.strCDA_NAMESPACE.equals(objRoot.getNamespaceURI());
	}
}
