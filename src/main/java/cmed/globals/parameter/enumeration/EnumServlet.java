/*
 * Lists the servlet addresses the applications call, each pairing a name with a path relative to
 * the server root.
 */
package cmed.globals.parameter.enumeration;

/**
 * The servlets the CMed applications call. getStrRequestURI() is the host-relative path
 * (leading '/', no trailing '/'), to be appended to the server's base URL.
 */
public enum EnumServlet {

	EE_CMedConfig("EE_CMedConfig", "/EHRExplorer/CMedConfig"),
	QueryXDS("QueryXDS", "/EHRExplorer/QueryXDS"),
	EHRExplorerShowDocument("EHRExplorerShowDocument", "/EHRExplorer/cmed.ee.gwt.EHRExplorer/ShowDocument"),
	/**
	 * The path ends in the GWT module directory plus EEGWTServer, the same servlet CallServer
	 * addresses through its module base URL.
	 */
	EEGWTClient_GetConfigurationData("EEGWTClient_GetConfigurationData", "/EHRExplorer/cmed.ee.gwt.EHRExplorer/EEGWTServer"),
	DocumentStorno("DocumentStorno", "/EHRExplorer/DocumentStorno"),
	DocumentReplace("DocumentReplace", "/EHRExplorer/DocumentReplace"),
	/**
	 * Unlike the other entries, this one lives under a different web application path.
	 */
	FormFiller("FormFiller", "/SpiritEhrPortal/ContentCreator/FormFiller");

	/** the name */
	private final String strName;

	/** the host-relative request URI */
	private final String strRequestURI;

	/** constructor */
	EnumServlet(String strName, String strRequestURI) {
		this.strName = strName;
		this.strRequestURI = strRequestURI;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrRequestURI() {
		return strRequestURI;
	}
}
