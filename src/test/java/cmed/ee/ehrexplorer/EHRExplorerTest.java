package cmed.ee.ehrexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import cmed.ee.TestApp;

/** QueryXDS: the patient's record of an EHR session as XML. */
class EHRExplorerTest {

	private static Document queryXDS(String strSessionID) throws Exception {
		String strXML = TestApp.get("/QueryXDS?SessionID=" + strSessionID).body();
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(strXML)));
	}

	private static String xpath(Document xmlDoc, String strExpression) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(strExpression, xmlDoc);
	}

	@Test
	void answersThePatientAndTheIncidentsOfTheSession() throws Exception {
		Document xmlRoot = queryXDS("sessionA");

		assertEquals("true", xpath(xmlRoot, "/ROOT/USER/@PermissionToCreateNewForms"));
		assertEquals("Musterfrau", xpath(xmlRoot, "/ROOT/P/name/family"));
		assertEquals("1975-03-12", xpath(xmlRoot, "/ROOT/P/birthdate/@value"));
		assertEquals("Female", xpath(xmlRoot, "/ROOT/P/administrativeGender/@displayName"));
		assertEquals("Austria", xpath(xmlRoot, "/ROOT/P/addr/country"));
		// the discharge letter and the lab report of the same hospital, one minute apart, form one incident
		assertEquals("3", xpath(xmlRoot, "count(/ROOT/P/I2)"));
		assertEquals("2", xpath(xmlRoot, "count(/ROOT/P/I2[document/UUID='urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e01']/document)"));
		assertEquals("urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e02",
				xpath(xmlRoot, "/ROOT/P/I2[document/UUID='urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e01']/document[2]/UUID"));
		assertEquals("Dr.", xpath(xmlRoot, "//document[UUID='urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e02']/legalAuthenticator/name/prefix"));
		assertEquals("4", xpath(xmlRoot, "count(//document[@hasDocumentFeedStorno='true'])"));
	}

	@Test
	void theUsersPermissionsSetTheDocumentAttributes() throws Exception {
		Document xmlRoot = queryXDS("sessionB");

		assertEquals("false", xpath(xmlRoot, "/ROOT/USER/@PermissionToCreateNewForms"));
		assertEquals("0", xpath(xmlRoot, "count(//document[@hasDocumentFeedStorno='true'])"));
		assertEquals("4", xpath(xmlRoot, "count(//document[@hasDocumentFeedReplacement='true'])"));
	}

	@Test
	void anUnknownSessionAnswersTheErrorLineAndLeavesTheNextRequestWorking() throws Exception {
		assertTrue(TestApp.get("/QueryXDS?SessionID=unknown").body().startsWith("Fatal Error: Could not get User Object"));

		assertEquals("3", xpath(queryXDS("sessionA"), "count(/ROOT/P/I2)"));
	}
}
