package cmed.ee.xdstransactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

class DocumentReplaceServletTest {

	private static final String REPLACE = "/DocumentReplace?SessionID=sessionA&HomeCommunityID=urn:oid:1.2.40.0.34.99.1"
			+ "&DocumentUUID=urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e01&Cmd=";

	@AfterEach
	void activateAgain() throws Exception {
		TestApp.sql("UPDATE cmed_cc_a_formversion SET fDateTo = NULL WHERE fID = ?", "FV-DISCHARGE-1");
	}

	@Test
	void tryToPrepopReachesTheFormFillerWithAnOldFormVersion() throws Exception {
		// the form version of the sample's discharge letter expired in 2021
		TestApp.sql("UPDATE cmed_cc_a_formversion SET fDateTo = ? WHERE fID = ?", "2021-01-01 00:00:00", "FV-DISCHARGE-1");
		assertEquals("<ERROR>OldFormVersionIDInformation</ERROR>", TestApp.get(REPLACE + "Replace").body().trim());

		String strPage = TestApp.get(REPLACE + "TryToPrepopCDADocument").body();
		assertTrue(strPage.contains("<li>FormVersionID: FV-DISCHARGE-1</li>"), strPage);
		assertTrue(strPage.contains("<li>DocumentUUID: urn:uuid:0b6e1c9a-6f0e-4d7e-9c1a-5a1d2c3b4e01</li>"), strPage);
	}
}
