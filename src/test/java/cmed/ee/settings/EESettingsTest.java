package cmed.ee.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EESettingsTest {

	private final EESettings settings = EESettings.getInstance(false);

	@Test
	void settingsComeFromTheGlobalAndTheEETreeAndEEWins() {
		assertEquals("EHR Explorer (local)", settings.get("InstallationName"));
		assertEquals("dd.MM.yyyy", settings.get("DefaultDateFormat"));
		assertEquals("de_AT", settings.get("DefaultLocale"));
	}

	@Test
	void aMissingSettingIsNull() {
		assertNull(settings.get("NoSuchSetting"));
	}
}
