// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox.data;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A document rendered by the toolbox plugin, e.g. an HTML page.
 */
public class CMedToolboxDocumentResponse {

	private final Document xmlData;

	public CMedToolboxDocumentResponse(Document xmlData) {
		this.xmlData = xmlData;
	}

	public Document getData() {
		return xmlData;
	}

	/**
	 * @return the document serialized as HTML, "" if there is none
	 */
	@Override
	public String toString() {
		if (xmlData == null) {
			return "";
		}
		try {
			Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
			objTransformer.setOutputProperty(OutputKeys.METHOD, "html");
			StringWriter objWriter = new StringWriter();
			objTransformer.transform(new DOMSource(xmlData), new StreamResult(objWriter));
			return objWriter.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
