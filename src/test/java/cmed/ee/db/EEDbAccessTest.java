package cmed.ee.db;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cmed.ee.TestApp;

/** The form-version checks of the replace, on the app's MariaDB (validity in UTC). */
class EEDbAccessTest {

	private static final String INSERT = "REPLACE INTO cmed_cc_a_formversion (fID, frFormID, fPublishState, fDateFrom, fDateTo) VALUES (?, 'form-test', ?, ?, ?)";

	@BeforeAll
	static void insertFormVersions() throws Exception {
		TestApp.sql(INSERT, "FV-TEST-WINDOW", "1", "2020-01-01 00:00:00", "2099-01-01 00:00:00");
		TestApp.sql(INSERT, "FV-TEST-OPEN", "1", "2020-01-01 00:00:00", null);
		TestApp.sql(INSERT, "FV-TEST-UNPUBLISHED", "0", "2020-01-01 00:00:00", null);
		TestApp.sql(INSERT, "FV-TEST-EXPIRED", "1", "2020-01-01 00:00:00", "2021-01-01 00:00:00");
	}

	@AfterAll
	static void deleteFormVersions() throws Exception {
		TestApp.sql("DELETE FROM cmed_cc_a_formversion WHERE frFormID = ?", "form-test");
	}

	@Test
	void aPublishedVersionIsActiveWithinItsWindowOrWithoutAnEnd() throws Exception {
		assertTrue(EEDbAccess.isActiveFormVersionID("FV-TEST-WINDOW"));
		assertTrue(EEDbAccess.isActiveFormVersionID("FV-TEST-OPEN"));
		assertFalse(EEDbAccess.isActiveFormVersionID("FV-TEST-UNPUBLISHED"));
		assertFalse(EEDbAccess.isActiveFormVersionID("FV-TEST-EXPIRED"));
		assertFalse(EEDbAccess.isActiveFormVersionID(null));
	}

	@Test
	void aVersionIsPublishedWhateverItsWindow() throws Exception {
		assertTrue(EEDbAccess.isFormVersionPublished("FV-TEST-EXPIRED"));
		assertFalse(EEDbAccess.isFormVersionPublished("FV-TEST-UNPUBLISHED"));
		assertFalse(EEDbAccess.isFormVersionPublished("FV-TEST-UNKNOWN"));
		assertFalse(EEDbAccess.isFormVersionPublished(null));
	}
}
