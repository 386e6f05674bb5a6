/*
 * Supplies readable labels for CDA null-flavor codes, one method per code named by its suffix,
 * plus a time-zone name and a generic not-available text, all resolved per locale by GWT with
 * these English defaults.
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.i18n.client.Constants;

public interface I18N_GWTHelper extends Constants {
	
	@DefaultStringValue("Asked but not known")
	String CDA_NullFlavor_ASKU();
	
	@DefaultStringValue("Negative infinitive number")
	String CDA_NullFlavor_NINF();

	@DefaultStringValue("Positive infinitive number")
	String CDA_NullFlavor_PINF();

	@DefaultStringValue("Other")
	String CDA_NullFlavor_OTH();

	@DefaultStringValue("Unknown")
	String CDA_NullFlavor_UNK();
	
	@DefaultStringValue("Not asked")
	String CDA_NullFlavor_NASK();

	@DefaultStringValue("Not applicable")
	String CDA_NullFlavor_NA();

	@DefaultStringValue("Temporarily unavailable")
	String CDA_NullFlavor_NAV();
	
	@DefaultStringValue("Masked")
	String CDA_NullFlavor_MSK();
	
	@DefaultStringValue("No information")
	String CDA_NullFlavor_NI();
	
	/**
	 * A fixed Constants value, so it does not follow the browser's actual time zone.
	 */
	@DefaultStringValue("GMT")
	String TimeZone();
	
	@DefaultStringValue("Not available")
	String NotAvailable();

}
