package cmed.ee.miviewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import cmed.ee.settings.EESettings;

/** The grouping of documents into incidents: same institution and patient, service stop within two minutes. */
class MedicalEventTest {

	private static NodeList submissionSet(String strInstitution, String strServiceStopTime) throws Exception {
		String strXML = "<submissionset><authorInstitution>" + strInstitution + "</authorInstitution><PatientID>P-1</PatientID>"
				+ "<document><serviceStopTime>" + strServiceStopTime + "</serviceStopTime></document></submissionset>";
		Element objSubmissionSet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(strXML))).getDocumentElement();
		return (NodeList) objSubmissionSet;
	}

	@Test
	void aDocumentJoinsAnIncidentOfTheSameInstitutionWithinTwoMinutesOnly() throws Exception {
		EESettings.BuildCriteriaTree();
		MedicalEvent objIncident = new MedicalEvent(((Element) submissionSet("LKM", "20240115100000")).getChildNodes());

		assertTrue(objIncident.CheckIfFitsToThisMi(submissionSet("LKM", "20240115100200")));
		assertTrue(objIncident.CheckIfFitsToThisMi(submissionSet("LKM", "20240115095800")));
		assertFalse(objIncident.CheckIfFitsToThisMi(submissionSet("LKM", "20240115100300")));
		// a time that cannot be compared (minutes only, five hours later) does not match
		assertFalse(objIncident.CheckIfFitsToThisMi(submissionSet("LKM", "202401151500")));
		assertFalse(objIncident.CheckIfFitsToThisMi(submissionSet("RZS", "20240115100000")));
	}
}
