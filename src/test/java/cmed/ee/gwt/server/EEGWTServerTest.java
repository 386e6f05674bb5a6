package cmed.ee.gwt.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

class EEGWTServerTest {

	@Test
	void configurationReplyCarriesTheSettingsOfTheDatabase() throws Exception {
		String reply = TestApp.rpc("SessionID=x", "IGetClientConfigurationData", "getClientConfigurationData");

		assertTrue(reply.startsWith("//OK"), reply);
		assertTrue(reply.contains("<DefaultDateFormat>dd.MM.yyyy</DefaultDateFormat>"), reply);
		assertTrue(reply.contains("<QueryStringParamName_SessionID>SessionID</QueryStringParamName_SessionID>"), reply);
	}

	@Test
	void patientDataReachesThePageThroughQueryXDS() throws Exception {
		String reply = TestApp.rpc("SessionID=sessionA&Locale=de_AT", "IGetPatientData", "getPatientData", "Locale=de_AT");

		assertTrue(reply.startsWith("//OK"), reply);
		assertTrue(reply.contains("<family>Musterfrau</family>"), reply);
	}
}
