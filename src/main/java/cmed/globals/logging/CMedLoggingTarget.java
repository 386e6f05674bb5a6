package cmed.globals.logging;

/**
 * A target a {@link CMedLogger} hands its messages on to.
 */
public interface CMedLoggingTarget {

	/**
	 * Writes one message.
	 *
	 * @param strLoggerName name of the logger (the class that created the CMedLogger)
	 * @param strLevel one of DEBUG, INFO, WARN, ERROR, FATAL
	 * @param strMessage the message
	 * @param t the cause, may be null
	 */
	void log(String strLoggerName, String strLevel, String strMessage, Throwable t);
}
