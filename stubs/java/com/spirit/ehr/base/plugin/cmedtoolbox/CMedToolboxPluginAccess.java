// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox;

import com.spirit.ehr.base.plugin.EhrBasePluginAccess;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxConvertHtmlToPdfRq;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxConvertHtmlToPdfRsp;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxDocumentResponse;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxRenderCcrToHtmlRq;
import com.spirit.ehr.base.plugin.cmedtoolbox.data.CMedToolboxRenderCdaToHtmlRq;
import com.tmed.archive.log.transaction.Transaction;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The CMed toolbox plugin. The stand-in renders CDA as a plain HTML page from each document's
 * title and the title and text of its sections.
 */
public class CMedToolboxPluginAccess implements EhrBasePluginAccess {

	private static final String strCDA_NAMESPACE = "urn:hl7-org:v3";

	public CMedToolboxDocumentResponse renderCDAtoHTML(CMedToolboxRenderCdaToHtmlRq objRequest, Transaction objTrans) throws ParserConfigurationException {
		Document xmlHtml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element objHtml = (Element) xmlHtml.appendChild(xmlHtml.createElement("html"));
		Element objTitle = append(append(objHtml, "head", null), "title", "ClinicalDocuments");
		Element objBody = append(objHtml, "body", null);
		NodeList objCdas = objRequest.getClinicalDocuments().getElementsByTagNameNS(strCDA_NAMESPACE, "ClinicalDocument");
		for (int i = 0; i < objCdas.getLength(); i++) {
			Element objCda = (Element) objCdas.item(i);
			Element objDiv = append(objBody, "div", null);
			append(objDiv, "h1", childText(objCda, "title"));
			if (i == 0) {
				objTitle.setTextContent(childText(objCda, "title"));
			}
			NodeList objSections = objCda.getElementsByTagNameNS(strCDA_NAMESPACE, "section");
			for (int j = 0; j < objSections.getLength(); j++) {
				append(objDiv, "h2", childText((Element) objSections.item(j), "title"));
				append(objDiv, "p", childText((Element) objSections.item(j), "text"));
			}
		}
		return new CMedToolboxDocumentResponse(xmlHtml);
	}

	public CMedToolboxDocumentResponse renderCCRtoHTML(CMedToolboxRenderCcrToHtmlRq objRequest, Transaction objTrans) {
		throw new UnsupportedOperationException("The stand-in does not render CCR documents.");
	}

	public CMedToolboxConvertHtmlToPdfRsp convertHtmlToPdf(CMedToolboxConvertHtmlToPdfRq objRequest, Transaction objTrans) {
		throw new UnsupportedOperationException("The stand-in does not convert HTML to PDF.");
	}

	private static Element append(Element objParent, String strName, String strText) {
		Element objElement = (Element) objParent.appendChild(objParent.getOwnerDocument().createElement(strName));
		objElement.setTextContent(strText);
		return objElement;
	}

	/** @return the trimmed text of the first child element of that name in the CDA namespace, "" if none */
	private static String childText(Element objParent, String strName) {
		for (Node objChild = objParent.getFirstChild(); objChild != null; objChild = objChild.getNextSibling()) {
			if (strName.equals(objChild.getLocalName()) && strCDA_NAMESPACE.equals(objChild.getNamespaceURI())) {
				return objChild.getTextContent().trim();
			}
		}
		return "";
	}
}
