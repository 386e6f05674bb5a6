/*
 * Prepares servlet responses, resolves the EHR session id of a request, and makes GET and POST
 * calls from this server to servlets. getSessionID keeps the EHR session id in the HttpSession, so
 * later requests without the parameter still find it. The outgoing calls go through one private
 * method that chooses the verb by whether a body is present and reads the whole reply as UTF-8
 * text.
 */
package cmed.globals.tools.url;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.enumeration.EnumParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Helpers for requests, responses and server-to-server calls. The calls send the caller's
 * HttpSession id as JSESSIONID cookie, so the called servlet of this web app joins that session.
 */
public class URLUtilities {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	/** HttpSession attribute remembering the EHR session id */
	private static final String SESSION_ATTRIBUTE_SESSIONID = "SessionID";

	/**
	 * Sets content type text/html with charset UTF-8 and no-cache headers.
	 */
	public static void setDefaultResponseHeader(HttpServletResponse response) {
		response.setContentType("text/html; charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
	}

	/**
	 * @return the EHR session id: the request's SessionID parameter if present and not empty (it is
	 *         then remembered in the HttpSession), otherwise the one remembered in the HttpSession,
	 *         otherwise null
	 */
	public static String getSessionID(HttpServletRequest request, URLRequestContainer objURLRequestContainer) {
		String strSessionID = objURLRequestContainer.getRequestValue(EnumParameter.SessionID);
		if (strSessionID != null && !strSessionID.isEmpty()) {
			// getSession() creates an HttpSession if needed, so the id is remembered for the
			// following requests of this client.
			request.getSession().setAttribute(SESSION_ATTRIBUTE_SESSIONID, strSessionID);
			return strSessionID;
		}
		// getSession(false) avoids creating a session just to find it empty.
		HttpSession objSession = request.getSession(false);
		return objSession == null ? null : (String) objSession.getAttribute(SESSION_ATTRIBUTE_SESSIONID);
	}

	/**
	 * @return scheme://localhost:port of the local connector that received the request (no
	 *         trailing slash), for server-to-server calls on this machine
	 */
	public static String getSpiritWebServerLocalBaseURL(HttpServletRequest request) {
		return request.getScheme() + "://localhost:" + request.getLocalPort();
	}

	/**
	 * GETs the URL.
	 *
	 * @param strSessionID HttpSession id sent as JSESSIONID cookie
	 * @return the response body, or null on any failure (including HTTP error status)
	 */
	public static StringBuffer callServletByGET(String strURL, String strSessionID) {
		try {
			// Any exception, including the IOException that getInputStream throws for an HTTP
			// error status, is logged and turned into null, whereas callServletByPOST lets it
			// reach the caller.
			return call(strURL, strSessionID, null);
		} catch (Exception e) {
			cat.error("GET '" + strURL + "' failed.", e);
			return null;
		}
	}

	/**
	 * POSTs the body as text/xml (UTF-8) to the URL.
	 *
	 * @param strSessionID HttpSession id sent as JSESSIONID cookie
	 * @param strSSLKeyName name of the client certificate key for HTTPS; not used, the default SSL
	 *            context applies
	 * @return the response body
	 */
	public static StringBuffer callServletByPOST(String strURL, String strSessionID, String strBody, String strSSLKeyName)
			throws IOException {
		return call(strURL, strSessionID, strBody);
	}

	/** GET if strBody is null, else POST */
	private static StringBuffer call(String strURL, String strSessionID, String strBody) throws IOException {
		HttpURLConnection objConnection = (HttpURLConnection) new URL(strURL).openConnection();
		try {
			// This cookie value is what makes the called servlet run in the caller's HttpSession.
			objConnection.setRequestProperty("Cookie", "JSESSIONID=" + strSessionID);
			if (strBody != null) {
				objConnection.setRequestMethod("POST");
				// setDoOutput must come before getOutputStream; the body is written and its stream
				// closed before the reply is read.
				objConnection.setDoOutput(true);
				objConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				try (OutputStream objOut = objConnection.getOutputStream()) {
					objOut.write(strBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			// The whole reply is buffered in memory and decoded as UTF-8 whatever charset the
			// response declares.
			try (InputStream objIn = objConnection.getInputStream()) {
				return new StringBuffer(new String(objIn.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			// disconnect in finally releases the connection also when writing or reading fails.
			objConnection.disconnect();
		}
	}
}
