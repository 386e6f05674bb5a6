package cmed.ee.gwt.client.gui.filter;

import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.GenerateTimeline;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Command;

import java.util.Vector;

/**
 * Singleton that keeps the active filter tokens as ';'-terminated strings. Button tokens and
 * listbox tokens are kept apart and joined into strFilterTokenList before each redraw.
 */
public class ManipulateFilter {
	
	/**
	 * All lists start as "" rather than null, so the concatenation and indexOf calls below always
	 * operate on strings. strFilterTokenList is assigned only in filterTimeline.
	 */
	private String strFilterTokenList;
	private String strFilterTokenList_ByButtons;
	private String strFilterTokenList_ByListBoxes;
	private String strFilterTokenList_ByListBox_CDADocumentType;
	private String strFilterTokenList_ByListBox_EventCode;
	private String strFilterTokenList_ByListBox_PractiseSettingCode;
	private String strFilterTokenList_ByListBox_ReferralFacility;
	
	private GenerateTimeline objGenerateTimeline;
	private ClientConfigurationData objClientConfig;
	
	private static ManipulateFilter instanceGUIFilter = null;	
	
	// **********************************************************************************
	
	private ManipulateFilter(){
		// Because there are filter buttons and listboxes, there also be separated 
		// filter lists. But only the strFilterTokenList will be given to filter the timeline.
		strFilterTokenList = "";
		strFilterTokenList_ByButtons = "";
		strFilterTokenList_ByListBoxes = "";
		strFilterTokenList_ByListBox_CDADocumentType = "";
		strFilterTokenList_ByListBox_EventCode = "";
		strFilterTokenList_ByListBox_PractiseSettingCode = "";
		strFilterTokenList_ByListBox_ReferralFacility = "";
		
		// assign instances of GenerateTimeline and ClientConfigurationData for class wide access by this class.
		objGenerateTimeline = GenerateTimeline.getInstance();
		
		objClientConfig = ClientConfigurationData.getInstance();
	}
	
	/**
	 * Lazy singleton. The timeline and configuration instances are fetched once, in the
	 * constructor.
	 */
	public static ManipulateFilter getInstance(){
		if (instanceGUIFilter == null) {
			instanceGUIFilter= new ManipulateFilter();
	    }
	    return instanceGUIFilter;
	}
	
	// **********************************************************************************
	
	public String getStrFilterTokenList(){
		return strFilterTokenList;
	}
	
	// **********************************************************************************
	
	// **********************************************************************************
	// filtering by buttons (toggle a filter token or reset)
	// **********************************************************************************
	
	public void triggerFilterTimeline_ByButton(String strCurrentFilterToken){
		int intIndexOf_strCurrentFilterToken;

		// "Reset" matches in any case. It clears only the listbox lists;
		// strFilterTokenList_ByButtons is left as it is before the redraw.
		if (strCurrentFilterToken.equalsIgnoreCase("Reset") == true){
			
			// if there is no filter in action, method execution would be useless
			if (strFilterTokenList.equalsIgnoreCase("")){
				// Nothing was active at the last redraw, so no redraw is started.
				return;
			}
			
			// set all listbox filter lists to empty
			strFilterTokenList_ByListBox_CDADocumentType = "";
			strFilterTokenList_ByListBox_EventCode = "";
			strFilterTokenList_ByListBox_PractiseSettingCode = "";
			strFilterTokenList_ByListBox_ReferralFacility = "";
			strFilterTokenList_ByListBoxes = "";
		}
		else {
			
			// A button toggles its token, searched together with its trailing ';'. For example,
			// with "lab;img;", toggling "lab" finds index 0 and cuts 4 characters, leaving "img;".
			intIndexOf_strCurrentFilterToken = strFilterTokenList_ByButtons.indexOf(strCurrentFilterToken + ";");
			
			if (intIndexOf_strCurrentFilterToken != -1){
				String strTemp = "";
				int intLengthOf_strCurrentFilterToken = (strCurrentFilterToken+";").length();
				
				// this is the left hand part
				strTemp = strFilterTokenList_ByButtons.substring(0, intIndexOf_strCurrentFilterToken);
				
				// this is the right hand part
				strTemp = strTemp + strFilterTokenList_ByButtons.substring(intIndexOf_strCurrentFilterToken + intLengthOf_strCurrentFilterToken);
				
				// store the result in the class wide instance
				strFilterTokenList_ByButtons = strTemp; 
			}
			else{
				// Not present, so it is appended at the end, which keeps activation order. For
				// example, "img;" plus "xr" gives "img;xr;".
				strFilterTokenList_ByButtons = strFilterTokenList_ByButtons + strCurrentFilterToken + ";";
			}
		}
		
		// modify filter token list and trigger timeline filtering
		filterTimeline();
	};
	

	
	// **********************************************************************************
	// 4 methods for filtering listbox entries (C-CDA Document Type, Practise Setting Code, Event Code, Referral Facility)
	// **********************************************************************************
	
	public void triggerFilterTimeline_ByListBox_CDADocumentType(Vector<String> arrCurrentFilterTokens){
		String strCurrentFilterTokenList = "";
		
		// Each call replaces this listbox's whole list rather than toggling. Every non-empty entry
		// gets the "_classCode" suffix and a ';'. For example, ["A", "", "B"] gives
		// "A_classCode;B_classCode;". An empty vector, or one with only empty entries, gives "".
		for (int intLoopArrCurrentFilterTokens = 0; intLoopArrCurrentFilterTokens < arrCurrentFilterTokens.size(); ++intLoopArrCurrentFilterTokens) {
			// if the equal RegEx of the listbox filter is not equal to empty, add the concatenated filter RegEx to the result string
			if (!arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens).equalsIgnoreCase("")) {
				strCurrentFilterTokenList = strCurrentFilterTokenList + arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens) + "_classCode;";
			}
		}
		if (strCurrentFilterTokenList.equalsIgnoreCase("") == false) {
			// some filter RegExs have been concatenated
			strFilterTokenList_ByListBox_CDADocumentType = strCurrentFilterTokenList;
		}
		else {
			// no filter RegEx has been selected, filter list is empty
			strFilterTokenList_ByListBox_CDADocumentType = "";	
		}
		
		// modify filter token list and trigger timeline filtering
		triggerFilterTimeline_ByListBox();
	}
	
	public void triggerFilterTimeline_ByListBox_PractiseSettingCode(Vector<String> arrCurrentFilterTokens){
		String strCurrentFilterTokenList = "";
		
		// Same rule as the document-type listbox, with the "_practiseSettingCode" suffix.
		for (int intLoopArrCurrentFilterTokens = 0; intLoopArrCurrentFilterTokens < arrCurrentFilterTokens.size(); ++intLoopArrCurrentFilterTokens) {
			// if the equal RegEx of the listbox filter is not equal to empty, add the concatenated filter RegEx to the result string
			if (!arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens).equalsIgnoreCase("")) {
				strCurrentFilterTokenList = strCurrentFilterTokenList + arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens) + "_practiseSettingCode;";
			}
		}
		if (strCurrentFilterTokenList.equalsIgnoreCase("") == false) {
			// some filter RegExs have been concatenated
			strFilterTokenList_ByListBox_PractiseSettingCode = strCurrentFilterTokenList;
		}
		else {
			// no filter RegEx has been selected, filter list is empty
			strFilterTokenList_ByListBox_PractiseSettingCode = "";	
		}
		
		// modify filter token list and trigger timeline filtering
		triggerFilterTimeline_ByListBox();
	}
	
	public void triggerFilterTimeline_ByListBox_EventCode(Vector<String> arrCurrentFilterTokens){
		String strCurrentFilterTokenList = "";
		
		// Same rule, with the "_eventCode" suffix.
		for (int intLoopArrCurrentFilterTokens = 0; intLoopArrCurrentFilterTokens < arrCurrentFilterTokens.size(); ++intLoopArrCurrentFilterTokens) {
			// if the equal RegEx of the listbox filter is not equal to empty, add the concatenated filter RegEx to the result string
			if (!arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens).equalsIgnoreCase("")) {
				strCurrentFilterTokenList = strCurrentFilterTokenList + arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens) + "_eventCode;";
			}
		}
		if (strCurrentFilterTokenList.equalsIgnoreCase("") == false) {
			// some filter RegExs have been concatenated
			strFilterTokenList_ByListBox_EventCode = strCurrentFilterTokenList;
		}
		else {
			// no filter RegEx has been selected, filter list is empty
			strFilterTokenList_ByListBox_EventCode = "";	
		}
		
		// modify filter token list and trigger timeline filtering
		triggerFilterTimeline_ByListBox();
	}
	
	public void triggerFilterTimeline_ByListBox_ReferralFacility(Vector<String> arrCurrentFilterTokens){
		String strCurrentFilterTokenList = "";
		
		// Same rule, with the "_referralFacility" suffix.
		for (int intLoopArrCurrentFilterTokens = 0; intLoopArrCurrentFilterTokens < arrCurrentFilterTokens.size(); ++intLoopArrCurrentFilterTokens) {
			// if the equal RegEx of the listbox filter is not equal to empty, add the concatenated filter RegEx to the result string
			if (!arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens).equalsIgnoreCase("")) {
				strCurrentFilterTokenList = strCurrentFilterTokenList + arrCurrentFilterTokens.get(intLoopArrCurrentFilterTokens) + "_referralFacility;";
			}
		}
		if (strCurrentFilterTokenList.equalsIgnoreCase("") == false) {
			// some filter RegExs have been concatenated
			strFilterTokenList_ByListBox_ReferralFacility = strCurrentFilterTokenList;
		}
		else {
			// no filter RegEx has been selected, filter list is empty
			strFilterTokenList_ByListBox_ReferralFacility = "";	
		}
		
		// modify filter token list and trigger timeline filtering
		triggerFilterTimeline_ByListBox();
	}
	
	// **********************************************************************************
	
	// Merge the four filter lists from the listboxes, ReferralFacility will only be taken into
	// consideration if the class code of C-CDA filter document "RS" or the LOINC code "34133-9"
	// is active. The merged filter list is then used to filter the animated timeline.
	private void triggerFilterTimeline_ByListBox(){
		
		// The lists are joined in the order document type, practise setting, event code. Referral
		// facility tokens are appended only when the document-type list contains "34133-9" or "RS"
		// (case-sensitive substring). The referral list stays stored while excluded, so it returns
		// as soon as a matching document type is selected again.
		strFilterTokenList_ByListBoxes = strFilterTokenList_ByListBox_CDADocumentType + strFilterTokenList_ByListBox_PractiseSettingCode + strFilterTokenList_ByListBox_EventCode;
		if (strFilterTokenList_ByListBox_CDADocumentType.indexOf("34133-9") > -1 || strFilterTokenList_ByListBox_CDADocumentType.indexOf("RS") > -1){
			strFilterTokenList_ByListBoxes = strFilterTokenList_ByListBoxes + strFilterTokenList_ByListBox_ReferralFacility;
		}
		
		// start the crucial final methods
		filterTimeline();
	}

	// **********************************************************************************

	// **********************************************************************************
	// This is the crucial method for timeline filtering:
	// **********************************************************************************
	private void filterTimeline(){
		
		// stop the user to activate any user interface element while current timeline is rendering.
		ManipulateGUI.setUserInterface_Enable(false);
		// The interface is disabled before the redraw, and the run-once flag is re-armed so
		// ManipulateGUI can act once more after this redraw.
		ManipulateGUI.resetRunOnlyOnceFlag();
		
		// The filter list must contain the complete current existing filter tokens
		strFilterTokenList = strFilterTokenList_ByButtons + strFilterTokenList_ByListBoxes;

		// clear the currently displayed timeline panels
		objGenerateTimeline.getPanelAnimatedTimelinePanelChildForAbsolutePositioning().clear();
		// The panels are emptied immediately, but the redraw below is only queued with
		// scheduleDeferred, so it runs after this method has returned. The width calculation is first
		// called with "" to clear the previous widths, then with the current list.
		GenerateGUI.getPanelAnimatedTimeline().clear();
		
		// reset the filter-triggered flag of the timeline
		objGenerateTimeline.setBolTriggeredByMethodFilterTimeline(false);
		
		// delete all previous timeline object width values
		objGenerateTimeline.calculateWidthOfEachTimelineObject("");
		
		// Now it is possible to calculate the object width
		objGenerateTimeline.calculateWidthOfEachTimelineObject(strFilterTokenList);
		
		// Render the animated timeline on base of the obtained filter
		// token list.
		// execute the timeline rendering procedure via Command
		Scheduler.get().scheduleDeferred(objGenerateTimeline);
	}
	
	// **********************************************************************************
	// enable or disable all filter elements classwise
	// **********************************************************************************
	public static void setFilter_Enable(boolean bolIsEnabled){
		// Switches the four listboxes and the Reset button together. Disabled controls show the
		// common "disabled" title.
		GenerateFilter objGenerateFilter = GenerateFilter.getInstance();
		
		// make the four listboxes enabled or disabled
		// and add the corresponding tooltip
		objGenerateFilter.getListBox_Filter_CDADocumentType().setEnabled(bolIsEnabled);
		objGenerateFilter.getListBox_Filter_CDADocumentType().setTitle (
				(bolIsEnabled ? 
						I18N.getI18N_Common().FilterTimeline_ListBox_DocumentType_Title() : 
						I18N.getI18N_Common().UserInterface_Disabled_Title())
		);
		
		objGenerateFilter.getListBox_Filter_PractiseSettingCode().setEnabled(bolIsEnabled);
		objGenerateFilter.getListBox_Filter_PractiseSettingCode().setTitle (
				(bolIsEnabled ? 
						I18N.getI18N_Common().FilterTimeline_ListBox_PractiseSettingCode_Title() : 
						I18N.getI18N_Common().UserInterface_Disabled_Title())
		);
		
		objGenerateFilter.getListBox_Filter_EventCode().setEnabled(bolIsEnabled);
		objGenerateFilter.getListBox_Filter_EventCode().setTitle (
				(bolIsEnabled ? 
						I18N.getI18N_Common().FilterTimeline_ListBox_EventCode_Title() : 
						I18N.getI18N_Common().UserInterface_Disabled_Title())
		);

		objGenerateFilter.getListBox_Filter_ReferralFacility().setEnabled(bolIsEnabled);
		objGenerateFilter.getListBox_Filter_ReferralFacility().setTitle (
				(bolIsEnabled ? 
						I18N.getI18N_Common().FilterTimeline_ListBox_ReferralFacility_Title() : 
						I18N.getI18N_Common().UserInterface_Disabled_Title())
		);

		// also enable or disable the reset button
		objGenerateFilter.getButton_Filter_Reset().setEnabled(bolIsEnabled);
		objGenerateFilter.getButton_Filter_Reset().setTitle (
				(bolIsEnabled ? 
						I18N.getI18N_Common().FilterTimeline_Button_Reset_Title() : 
						I18N.getI18N_Common().UserInterface_Disabled_Title())
		);
	}
	
	
}
