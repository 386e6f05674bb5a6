// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.session;

import com.spirit.ehr.shared.exception.EhrException;

import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The EHR platform as seen by an application: the access to the EHR sessions. The stand-in reads
 * its content from the folder named by the system property <code>ehr.content</code> (see
 * EhrContent).
 */
public class EhrApplication {

	private static EhrApplication objInstance = null;

	private final EhrContent objContent;

	private EhrApplication(EhrContent objContent) {
		this.objContent = objContent;
	}

	/**
	 * @return the application, null if its content cannot be read
	 */
	public static synchronized EhrApplication getInstance() {
		if (objInstance == null) {
			try {
				objInstance = new EhrApplication(new EhrContent(Paths.get(System.getProperty("ehr.content"))));
			} catch (Exception e) {
				Logger.getLogger(EhrApplication.class.getName()).log(Level.SEVERE,
						"Cannot read the EHR content folder named by the system property ehr.content.", e);
			}
		}
		return objInstance;
	}

	public static String getApplicationName() {
		return "SpiritEhrPortal";
	}

	/**
	 * @throws EhrException if there is no such session
	 */
	public EhrSessionBase getEhrSession(String strSessionID) throws EhrException {
		EhrSessionBase objSession = objContent.mapSessions.get(strSessionID);
		if (objSession == null) {
			throw new EhrException("No EHR session '" + strSessionID + "'.");
		}
		return objSession;
	}
}
