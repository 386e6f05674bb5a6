/*
 * Fans each message out to a fixed array of targets, with the level text chosen by the wrapper
 * method, so callers need not know which logging libraries sit behind it.
 */
package cmed.globals.logging;

/**
 * Logger that writes every message to all its targets. The logger name is the class that
 * creates the logger. No method throws.
 */
public class CMedLogger {

	private final CMedLoggingTarget[] a_objTargets;
	private final String strLoggerName;

	public CMedLogger(CMedLoggingTarget[] a_objTargets) {
		this.a_objTargets = a_objTargets;
		// RETAIN_CLASS_REFERENCE is required for getCallerClass; the caller is the class running
		// the constructor, so the static field in DbUtilities yields the name
		// cmed.globals.db.DbUtilities.
		this.strLoggerName = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
	}

	public void debug(String strMessage) { log("DEBUG", strMessage, null); }
	public void debug(String strMessage, Throwable t) { log("DEBUG", strMessage, t); }
	public void info(String strMessage) { log("INFO", strMessage, null); }
	public void info(String strMessage, Throwable t) { log("INFO", strMessage, t); }
	public void warn(String strMessage) { log("WARN", strMessage, null); }
	public void error(String strMessage) { log("ERROR", strMessage, null); }
	public void error(String strMessage, Throwable t) { log("ERROR", strMessage, t); }
	public void fatal(String strMessage) { log("FATAL", strMessage, null); }

	private void log(String strLevel, String strMessage, Throwable t) {
		for (CMedLoggingTarget objTarget : a_objTargets) {
			objTarget.log(strLoggerName, strLevel, strMessage, t);
		}
	}
}
