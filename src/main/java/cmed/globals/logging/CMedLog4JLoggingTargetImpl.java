/*
 * Forwards each message to the log4j2 logger named by the caller, converting the level text with
 * Level.toLevel, which yields DEBUG for an unrecognised name.
 */
package cmed.globals.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Logging target that hands the messages on to log4j2 (configured by log4j2.xml).
 */
public class CMedLog4JLoggingTargetImpl implements CMedLoggingTarget {

	@Override
	public void log(String strLoggerName, String strLevel, String strMessage, Throwable t) {
		LogManager.getLogger(strLoggerName).log(Level.toLevel(strLevel), strMessage, t);
	}
}
