/*
 * Holds one settings-table row as an immutable value built by DbSettingTransaction and read by
 * GlobalSettings, which uses its ID to find the leaf rows and its names to locate the running
 * file.
 */
package cmed.globals.entities;

/**
 * One row of a settings table (cmed_zz_config, cmed_ee_s_config).
 */
public class CMedConfig {

	private final int intID;
	private final String strName;
	private final String strElementName;

	public CMedConfig(int intID, String strName, String strElementName) {
		this.intID = intID;
		this.strName = strName;
		this.strElementName = strElementName;
	}

	/** @return column fID */
	public int getIntID() {
		return intID;
	}

	/** @return column fName: the key of the row (for a root row also its directory name) */
	public String getStrName() {
		return strName;
	}

	/** @return column fElementName: the XML element name (for a root row also the file name without ".xml") */
	public String getStrElementName() {
		return strElementName;
	}
}
