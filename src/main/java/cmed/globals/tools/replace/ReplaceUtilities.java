/*
 * Extracts the id of the form that produced a CDA, which is the input for replacing the CDA with a
 * newer version. The lookup matches by local name in any namespace, so it depends on the document
 * having been parsed namespace-aware.
 */
package cmed.globals.tools.replace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cmed.globals.settings.GlobalSettings;

/**
 * Helpers for replacing a CDA document by a new version made with the FormFiller.
 */
public class ReplaceUtilities {

	/**
	 * Reads the form version the CDA was made with. The FormFiller embeds its document model as
	 * an element with local name <code>DocModXML</code> (any namespace, anywhere in the CDA) whose
	 * attribute <code>FormVersionID</code> holds the id, e.g.
	 * <code>&lt;DocModXML xmlns="urn:cmed:docmod" FormVersionID="..."/&gt;</code>.
	 *
	 * @param objSettings not used
	 * @return the FormVersionID of the first DocModXML element, or null when there is none or it is empty
	 */
	public static String getFormVersionIDFromCDADocument(Document xmlCDA, GlobalSettings objSettings) {
		NodeList objDocMods = xmlCDA.getElementsByTagNameNS("*", "DocModXML");
		if (objDocMods.getLength() == 0) {
			return null;
		}
		// getAttribute gives "" for a missing attribute, so a missing and an empty FormVersionID
		// both end as null.
		String strFormVersionID = ((Element) objDocMods.item(0)).getAttribute("FormVersionID");
		return strFormVersionID.isEmpty() ? null : strFormVersionID;
	}
}
