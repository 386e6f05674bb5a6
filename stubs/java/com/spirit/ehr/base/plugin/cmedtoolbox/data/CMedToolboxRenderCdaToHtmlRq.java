// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin.cmedtoolbox.data;

import cmed.globals.parameter.ParameterInfopoint;

import org.w3c.dom.Document;

/**
 * A request to render CDA documents to HTML.
 */
public class CMedToolboxRenderCdaToHtmlRq {

	private final Document xmlClinicalDocuments;

	/**
	 * @param xmlClinicalDocuments a document holding ClinicalDocument elements (urn:hl7-org:v3)
	 * @param objParameters the rendering parameters (Locale, DateFormat, ...); the stand-in does not use them
	 */
	public CMedToolboxRenderCdaToHtmlRq(Document xmlClinicalDocuments, ParameterInfopoint objParameters) {
		this.xmlClinicalDocuments = xmlClinicalDocuments;
	}

	public Document getClinicalDocuments() {
		return xmlClinicalDocuments;
	}
}
