/*
 * Frames log text between marker lines naming a title; the document overload serializes the XML
 * first and then reuses the text overload.
 */
package cmed.globals.logging.advanced;

import org.w3c.dom.Document;

import cmed.globals.tools.xml.XMLConverter;

/**
 * Builds multi-line log messages framed by a title.
 */
public class AdvancedLogging {

	/** @return the text framed by a start and an end line naming the title */
	public static String compileAdvancedLoggingString(String strText, String strTitle) {
		return "\n========== " + strTitle + " ==========\n" + strText + "\n========== end of " + strTitle + " ==========";
	}

	/**
	 * @param bolPrettyPrint true: indented XML, false: compact XML
	 * @return the serialized document framed by a start and an end line naming the title
	 */
	public static String compileAdvancedLoggingString(Document xmlDoc, boolean bolPrettyPrint, String strTitle) {
		String strText;
		try {
			// A null document is printed as "null" instead of being serialized.
			strText = xmlDoc == null ? "null" : XMLConverter.convertXMLDocumentToString(xmlDoc, bolPrettyPrint);
		} catch (Exception e) {
			// Any serialization error goes into the text, so building a log message never throws.
			strText = "(document could not be serialized: " + e + ")";
		}
		return compileAdvancedLoggingString(strText, strTitle);
	}
}
