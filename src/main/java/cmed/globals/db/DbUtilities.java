/*
 * Connection settings are loaded lazily on the first lookup and cached for the life of the class;
 * each openConnection call then creates a new connection through DriverManager.
 */
package cmed.globals.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;

/**
 * Opens and closes JDBC connections. URL, user and password come from the class path resource
 * database.properties (keys db.url, db.user, db.password); a system property of the same name wins.
 */
public class DbUtilities {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	private static Properties objProperties;

	/** Opens a new connection; the caller closes it with {@link #closeConnection(Connection)}. */
	public static Connection openConnection() throws Exception {
		// Loading the MariaDB driver class registers it with DriverManager before the connection
		// is requested.
		Class.forName("org.mariadb.jdbc.Driver");
		return DriverManager.getConnection(getProperty("db.url"), getProperty("db.user"), getProperty("db.password"));
	}

	public static void closeConnection(Connection objConnection) {
		try {
			if (objConnection != null) {
				objConnection.close();
			}
		} catch (Exception e) {
			// A failure to close is only logged, so cleanup in finally blocks never throws over
			// the original error.
			cat.error("Could not close the database connection", e);
		}
	}

	/**
	 * synchronized so concurrent first calls load the file once and never see a half-filled cache.
	 */
	private static synchronized String getProperty(String strKey) throws Exception {
		if (objProperties == null) {
			Properties objNew = new Properties();
			try (InputStream objIn = DbUtilities.class.getResourceAsStream("/database.properties")) {
				// A missing database.properties leaves the cache empty, so each key then comes
				// only from a system property or is null.
				if (objIn != null) {
					objNew.load(objIn);
				}
			}
			objProperties = objNew;
		}
		// The file value is only the default: with db.user=app in the file and -Ddb.user=test on
		// the command line, test is used.
		return System.getProperty(strKey, objProperties.getProperty(strKey));
	}
}
