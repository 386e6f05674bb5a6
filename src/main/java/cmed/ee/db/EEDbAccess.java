/*
 * Reads publication state from the database: the active CdaViewer version for a viewer, and
 * whether a form version is published or currently active. Each call opens its own connection
 * through the inherited openConnection and closes it in a finally block. SQL failures are logged
 * and turned into an empty string or false instead of being thrown.
 */
package cmed.ee.db;

import cmed.globals.db.DbManager;
import cmed.globals.db.DbUtilities;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class EEDbAccess extends DbUtilities {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget [] {new CMedLog4JLoggingTargetImpl()});
	
	/**
	 * Returns the fID of the first published version of the viewer whose window covers the current
	 * UTC time; fDateTo is exclusive, and null means open-ended. Example: a version valid from one
	 * day ago until one day ahead matches, while one whose fDateTo equals now does not. With no
	 * matching row, getString on the unpositioned result set throws, so the result is the empty
	 * string.
	 */
	public static String getActiveCdaViewerVersionID(String strCdaViewerID) throws Exception {
		Connection objConnection = null;
		// openConnection sits outside the try, so a failure there is thrown to the caller rather
		// than logged.
		objConnection = openConnection();
		
		PreparedStatement objStat = null;
		ResultSet objResultSet = null;

		try {
			objStat = objConnection.prepareStatement("" +
					"SELECT " + DbManager.EnumTableNames.cmed_ee_a_cdaviewerversion +".fID "+
					"FROM " + 
					 DbManager.EnumTableNames.cmed_ee_a_cdaviewerversion+" "+
					"WHERE "+ "fPublishState = 1 "+
					"AND "+ "((fDateFrom <= UTC_TIMESTAMP AND UTC_TIMESTAMP < fDateTo) "+
					"OR " + "(fDateFrom <= UTC_TIMESTAMP AND fDateTo is null)) "+
					"AND " + "frCdaViewerID = ?" 
					);
			objStat.setString(1, strCdaViewerID);
			objResultSet = objStat.executeQuery();
			objResultSet.next();
			
  		    return objResultSet.getString("fID");
	    } 
		catch(Exception e) 
	    {
	    	cat.error("Could not get active CdaViewerVersionID for CdaViewerID: " + strCdaViewerID + " ", e);
	    	
	    } finally {
			if (objStat != null) {
				objStat.close();
			}
			if (objResultSet != null) {
				objResultSet.close();
			}            
			closeConnection(objConnection);
		}
	    return "";
	}

	/**
	 * A form version is active when it is published and now lies within its validity window (as
	 * the active CdaViewer version of {@link #getActiveCdaViewerVersionID(String)}).
	 */
	public static boolean isActiveFormVersionID(String strFormVersionID) throws Exception {
		return existsFormVersion(strFormVersionID,
				"AND ((fDateFrom <= UTC_TIMESTAMP AND UTC_TIMESTAMP < fDateTo) "+
				"OR (fDateFrom <= UTC_TIMESTAMP AND fDateTo is null))");
	}

	/** A form version is published whatever its validity window. */
	public static boolean isFormVersionPublished(String strFormVersionID) throws Exception {
		return existsFormVersion(strFormVersionID, "");
	}

	/**
	 * strCondition is appended verbatim after the fixed WHERE clause, so it must be empty or begin
	 * with AND.
	 */
	private static boolean existsFormVersion(String strFormVersionID, String strCondition) throws Exception {
		Connection objConnection = null;
		objConnection = openConnection();

		PreparedStatement objStat = null;
		ResultSet objResultSet = null;

		try {
			objStat = objConnection.prepareStatement("" +
					"SELECT fID FROM " + DbManager.EnumTableNames.cmed_cc_a_formversion + " " +
					"WHERE fID = ? AND fPublishState = 1 " + strCondition);
			objStat.setString(1, strFormVersionID);
			objResultSet = objStat.executeQuery();
			// Only existence matters: any matching row gives true.
			return objResultSet.next();
		}
		catch(Exception e)
		{
			cat.error("Could not check FormVersionID: " + strFormVersionID + " ", e);

		} finally {
			if (objStat != null) {
				objStat.close();
			}
			if (objResultSet != null) {
				objResultSet.close();
			}
			closeConnection(objConnection);
		}
		return false;
	}
}
