package cmed.globals.db;

/**
 * Names of the database tables.
 */
public class DbManager {

	/** The table names; toString() gives the name as used in SQL. */
	public enum EnumTableNames {
		/** CDA viewer versions (EE). */
		cmed_ee_a_cdaviewerversion,
		/** settings tree of the EE (root row "ee_settings"). */
		cmed_ee_s_config,
		/** global settings tree (root row "global_settings"). */
		cmed_zz_config,
		/** form versions of the ContentCreator/FormFiller. */
		cmed_cc_a_formversion
	}
}
