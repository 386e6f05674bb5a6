/*
 * Names the settings that EEGWTServer reads from EESettings and writes into the client
 * configuration. Each constant's setting name doubles as its query-string parameter name.
 */
package cmed.ee.gwt.server;

public enum EnumSettings {

	AddressHouseNumberBeforeStreetName("AddressHouseNumberBeforeStreetName"),
	EEGWT_Client_DebugLocal("EEGWT_Client_DebugLocal"),
	EEGWT_Client_ShowDebugTextbox("EEGWT_Client_ShowDebugTextbox"),
	FormIDToCallWhenNewFormIsPressed("FormIDToCallWhenNewFormIsPressed"),
	OperateStandalone("OperateStandalone");
	
	/** the name */
	private String strName = "";
	
     /** constructor */
	EnumSettings(String strName) {
		this.strName = strName;
	}
    

    /** String representation of an object */
    public String toString() {
        return this.strName;
    }

	public String getStrName() {
		return strName;
	}
	
	/**
	 * Returns the same value as getStrName, so the query parameter name always equals the setting
	 * name.
	 */
	public String getStrQueryParameter() {		
		return strName;
	}

}
