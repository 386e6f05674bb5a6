/*
 * Looks up the root row of a settings tree by name in a table the caller chooses, on a fresh
 * connection opened and closed for this one query.
 */
package cmed.globals.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import cmed.globals.entities.CMedConfig;

/**
 * Reads the settings trees (tables with the layout of cmed_zz_config).
 */
public class DbSettingTransaction {

	/**
	 * @param strTableName a settings table, see {@link DbManager.EnumTableNames}
	 * @param strRootName fName of the root row (frParentID IS NULL)
	 * @return the root row
	 * @throws Exception when there is no such root row or the database fails
	 */
	public static CMedConfig getRootElement(String strTableName, String strRootName) throws Exception {
		// Opened outside the try-with-resources so the finally block closes it even when
		// preparing, running or reading the query throws.
		Connection objConnection = DbUtilities.openConnection();
		try (PreparedStatement objStat = objConnection.prepareStatement(
				"SELECT fID, fName, fElementName FROM " + strTableName + " WHERE frParentID IS NULL AND fName = ?")) {
			objStat.setString(1, strRootName);
			try (ResultSet objResultSet = objStat.executeQuery()) {
				// With several matching root rows only the first one returned is used; with none
				// the lookup ends in an exception.
				if (!objResultSet.next()) {
					throw new Exception("No root row '" + strRootName + "' in table " + strTableName);
				}
				return new CMedConfig(objResultSet.getInt("fID"), objResultSet.getString("fName"), objResultSet.getString("fElementName"));
			}
		} finally {
			DbUtilities.closeConnection(objConnection);
		}
	}
}
