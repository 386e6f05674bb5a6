/*
 * Turns a DOM document into a string through a JAXP identity transformer, with indentation
 * optional.
 */
package cmed.globals.tools.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Serializes DOM documents to strings.
 */
public class XMLConverter {

	/**
	 * Serializes a document without XML declaration.
	 *
	 * @param xmlDocument the document
	 * @param bolIndent true: indented by two spaces per level; false: compact, no whitespace added
	 * @return the document as string
	 */
	public static String convertXMLDocumentToString(Document xmlDocument, boolean bolIndent) throws Exception {
		Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
		objTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		// The StringWriter holds characters, so this encoding does not change the returned text;
		// it would appear only in the declaration, which is omitted.
		objTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		objTransformer.setOutputProperty(OutputKeys.INDENT, bolIndent ? "yes" : "no");
		if (bolIndent) {
			// INDENT only turns indentation on; the width of two spaces comes from this Apache
			// extension key, set only when indenting.
			objTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		StringWriter objWriter = new StringWriter();
		objTransformer.transform(new DOMSource(xmlDocument), new StreamResult(objWriter));
		return objWriter.toString();
	}
}
