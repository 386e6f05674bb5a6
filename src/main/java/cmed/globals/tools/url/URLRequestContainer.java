/*
 * Collects, once per request, the values of every known EnumParameter the request carries, then
 * answers lookups and rebuilds links to other servlets from them. The map is filled in the
 * constructor and can be extended or overridden through addParameterToMap. It is the only source
 * for getRequestURI and getRequestValue. The settings defaults are consulted only by
 * getParameterValue, so they never appear in generated links.
 */
package cmed.globals.tools.url;

import cmed.globals.entities.URLParameter;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.ParameterInfopoint;
import cmed.globals.parameter.enumeration.EnumParameter;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.settings.GlobalSettings;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * The known parameters ({@link EnumParameter}) of one request, keyed by EnumParameter name. A
 * parameter missing from the request falls back to the setting "Default" + its query name.
 */
public class URLRequestContainer implements ParameterInfopoint {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	/**
	 * Keyed by EnumParameter name, not by query name; the order of first insertion gives the query
	 * string of getRequestURI in EnumParameter order, followed by later additions.
	 */
	private final LinkedHashMap<String, URLParameter> mapParameters = new LinkedHashMap<String, URLParameter>();

	private final GlobalSettings objSettings;

	/**
	 * @param strServletName name of the calling servlet (for the log)
	 * @param objSettings settings holding the defaults, may be null
	 */
	public URLRequestContainer(HttpServletRequest request, String strServletName, GlobalSettings objSettings) {
		this.objSettings = objSettings;
		for (EnumParameter objParameter : EnumParameter.values()) {
			String strValue = request.getParameter(objParameter.getStrQueryParameter());
			// A parameter sent empty, as "?Locale=", is stored as "" and so blocks the default in
			// getParameterValue, which falls back only on null.
			if (strValue != null) {
				mapParameters.put(objParameter.getStrName(), new URLParameter(objParameter, strValue, 0));
			}
		}
		cat.debug(strServletName + ": request parameters " + mapParameters.keySet());
	}

	/**
	 * @return the request's value, else the setting "Default" + query name, else null
	 */
	public Object getParameterValue(EnumParameter objParameter) {
		String strValue = getRequestValue(objParameter);
		if (strValue == null && objSettings != null) {
			// The setting key uses the query name: a parameter whose query name is "Locale" reads
			// "DefaultLocale".
			strValue = objSettings.get("Default" + objParameter.getStrQueryParameter());
		}
		return strValue;
	}

	/**
	 * @return the value held from the request (or added), without defaults; null if none
	 */
	String getRequestValue(EnumParameter objParameter) {
		URLParameter objURLParameter = mapParameters.get(objParameter.getStrName());
		return objURLParameter == null ? null : objURLParameter.getStrValue();
	}

	/**
	 * Adds a parameter or replaces the one held under the key (an EnumParameter name).
	 */
	public void addParameterToMap(String strKey, URLParameter objURLParameter) {
		// Replacing an existing key keeps its earlier position in the generated query string.
		mapParameters.put(strKey, objURLParameter);
	}

	/**
	 * @return the target's request URI with the held parameters (not the defaults) URL-encoded
	 *         as query string, e.g. "/EHRExplorer/QueryXDS?SessionID=abc&amp;Locale=de"
	 */
	public String getRequestURI(EnumServlet objTarget) {
		// There is always a '?', even with no parameters, as in "/EHRExplorer/QueryXDS?"; names
		// and values are encoded with UTF-8 so an '&' or '=' inside a value cannot split it.
		StringBuilder strbURI = new StringBuilder(objTarget.getStrRequestURI()).append('?');
		String strSeparator = "";
		for (URLParameter objURLParameter : mapParameters.values()) {
			strbURI.append(strSeparator)
					.append(URLEncoder.encode(objURLParameter.getObjParameter().getStrQueryParameter(), StandardCharsets.UTF_8))
					.append('=')
					.append(URLEncoder.encode(objURLParameter.getStrValue(), StandardCharsets.UTF_8));
			strSeparator = "&";
		}
		return strbURI.toString();
	}
}
