/*
 * Looks up single values in the host page's query string through one eagerly created shared
 * instance, scanning the string again on every call instead of caching it.
 */
package cmed.ee.gwt.client.common;

import com.google.gwt.user.client.Window;

/**
 * Reads the query string parameters of the host page.
 */
public class QueryParameters {

	private static QueryParameters instanceQueryParameters = new QueryParameters();

	private QueryParameters() {
	}

	public static QueryParameters getInstance() {
		return instanceQueryParameters;
	}

	/**
	 * Returns the value of the first parameter with exactly this name, still URL-encoded as it
	 * stands in the address; "" when the parameter is absent or the name is "".
	 */
	public String getValue(String strName) {
		if (strName.length() > 0) {
			// "?a=1&b=2" splits into "", "a=1", "b=2"
			for (String strPair : Window.Location.getQueryString().split("[?&]")) {
				// The appended '=' keeps a name from matching a longer one: for "Locale", the pair
				// "LocaleX=1" is skipped and "Locale=de" yields substring(7), that is "de".
				if (strPair.startsWith(strName + "=")) {
					return strPair.substring(strName.length() + 1);
				}
			}
		}
		return "";
	}
}
