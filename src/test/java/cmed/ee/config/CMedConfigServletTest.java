package cmed.ee.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

/** The settings reload of the running app. */
class CMedConfigServletTest {

	private static final String RELOAD = "/CMedConfig?Cmd=ReloadSettings&ContentCreatorServletPath=/ContentCreator";

	private static String configuration() throws Exception {
		return TestApp.rpc("SessionID=sessionA", "IGetClientConfigurationData", "getClientConfigurationData");
	}

	@AfterEach
	void restoreSettings() throws Exception {
		TestApp.sql("UPDATE cmed_ee_s_config SET fValue = ?, fOfflineParameter = 0 WHERE fElementName = ?", "dd.MM.yyyy", "DefaultDateFormat");
		TestApp.sql("UPDATE cmed_ee_s_config SET fValue = ?, fOfflineParameter = 0 WHERE fElementName = ?", "form-1", "FormIDToCallWhenNewFormIsPressed");
		TestApp.get(RELOAD);
	}

	@Test
	void reloadTakesAChangedSettingWithoutRestart() throws Exception {
		TestApp.sql("UPDATE cmed_ee_s_config SET fValue = ? WHERE fElementName = ?", "yyyy-MM-dd", "DefaultDateFormat");

		assertEquals("Success", TestApp.get(RELOAD).body());
		assertTrue(configuration().contains("<DefaultDateFormat>yyyy-MM-dd</DefaultDateFormat>"));
	}

	@Test
	void reloadKeepsTheValueOfAnOfflineParameter() throws Exception {
		assertTrue(configuration().contains("<FormIDToCallWhenNewFormIsPressed>form-1</FormIDToCallWhenNewFormIsPressed>"));
		TestApp.sql("UPDATE cmed_ee_s_config SET fValue = ?, fOfflineParameter = 1 WHERE fElementName = ?", "form-2", "FormIDToCallWhenNewFormIsPressed");

		assertEquals("Success", TestApp.get(RELOAD).body());
		assertTrue(configuration().contains("<FormIDToCallWhenNewFormIsPressed>form-1</FormIDToCallWhenNewFormIsPressed>"));
	}

	@Test
	void anUnknownOrMissingCommandIsRefused() throws Exception {
		assertEquals("Error: Unknown Command...", TestApp.get("/CMedConfig?Cmd=Restart").body());
		assertEquals(500, TestApp.get("/CMedConfig").statusCode());
	}
}
