/*
 * Parses XML into DOM documents through the shared namespace-aware builder of XmlUtilities, so
 * prefixed elements such as those of a CDA keep their namespaces and local names.
 */
package cmed.globals.tools.xml;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Reads XML documents (namespace-aware) from files and streams.
 */
public class XMLReadWrite {

	/**
	 * @return the parsed file, or null when the file does not exist
	 */
	public static Document readXMLDocumentFromFile(String strDirectory, String strFileName) throws Exception {
		File objFile = new File(strDirectory, strFileName);
		// isFile is false both for a missing path and for a directory, and both give null instead
		// of a parse error.
		if (!objFile.isFile()) {
			return null;
		}
		return XmlUtilities.newDocumentBuilder().parse(objFile);
	}

	public static Document readInputStreamToXML(InputStream objInputStream) throws Exception {
		return XmlUtilities.newDocumentBuilder().parse(objInputStream);
	}
}
