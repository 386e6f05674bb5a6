/*
 * Holds one GWT-generated instance of each text interface in this package and returns it through
 * static getters, so every caller shares the same localized text objects.
 */
package cmed.ee.gwt.client.gui.texts;

import com.google.gwt.core.client.GWT;

public class I18N {
	
	/**
	 * GWT.create runs once, when the class loads; the getters only return these fields.
	 */
	private static I18N_Common objI18N_Common = GWT.create(I18N_Common.class);
	private static I18N_DocumentBody objI18N_DocumentBody = GWT.create(I18N_DocumentBody.class);
	private static I18N_GWTHelper objI18N_GWTHelper = GWT.create(I18N_GWTHelper.class);
	private static I18N_Timeline objI18N_Timeline = GWT.create(I18N_Timeline.class);
	private static I18N_Messages objI18N_Messages = GWT.create(I18N_Messages.class);
	
	private I18N(){
	}
	
	public static I18N_Common getI18N_Common(){
		return objI18N_Common;
	}
	
	public static I18N_DocumentBody getI18N_DocumentBody(){
		return objI18N_DocumentBody;
	}

	public static I18N_GWTHelper getI18N_GWTHelper(){
		return objI18N_GWTHelper;
	}
	
	public static I18N_Timeline getI18N_Timeline(){
		return objI18N_Timeline;
	}
	
	public static I18N_Messages getI18N_Messages(){
		return objI18N_Messages;
	}

}
