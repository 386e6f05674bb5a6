package cmed.ee.gwt.client.gui;

import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.filter.ManipulateFilter;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.GenerateTimeline;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Singleton command that lays out the page: it shows the interface or the error message, places
 * the filter area, sizes the panels, and fills the navigation and timezone areas. Static flags
 * record when timeline and filter generation have finished, so that getExecuteManipulateGUIFlag
 * can report readiness once per reset.
 */
public class ManipulateGUI implements Command{
	
	/**
	 * Starts true, so execute shows the normal interface unless setNoErrorOccured(false) was
	 * called first.
	 */
	private static boolean bolNoErrorOccured = true;
	
	private static ManipulateGUI instanceManipulateGUI = null;

	/**
	 * bolExecuteFlag becomes true only when both finished flags are true, in either order. No
	 * method here sets it back to false; only bolRunOnlyOnce re-arms the one-time answer.
	 */
	private static boolean bolGenerateTimelineHasFinished = false;
	private static boolean bolGenerateFilterHasFinished = false;
	private static boolean bolExecuteFlag = false;
	private static boolean bolRunOnlyOnce = true;
	
	private static ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
	
	// **********************************************************************************

	private ManipulateGUI(){
	}
	
	public static ManipulateGUI getInstance(){
		if (instanceManipulateGUI == null) {
			instanceManipulateGUI = new ManipulateGUI();
	    }
	    return instanceManipulateGUI;
	}
	
	// **********************************************************************************

	public void execute(){
		// Output for debugging
		long longStartTime = System.currentTimeMillis();
		
		// Output a failure if you recognized an error.
		if (bolNoErrorOccured==true) {		
			// Show application interface.
			setUserInterface_Okay();
		}
		else {	
			// Show the error message in the user interface message area.
		    setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_Error());
		}	
		
		// Add the panel for the timeline filters into the DOM structure 
		// before the timeline graphic elements will be set.
		GenerateGUI.getPanelContentSelection().insert(GenerateGUI.getPanelFilterArea(), GenerateGUI.getPanelContentSelection().getWidgetIndex(GenerateGUI.getPanelContentSelectionRight()));
		
		// The stage width in the class GenerateGUI
		// must be reduced by the current width of the filter area.
		// The correct value will be obtained by reading the width
		// of the left filter panel 
		GenerateGUI.setStageReduction(GenerateGUI.getPanelContentSelection().getWidget(
				GenerateGUI.getPanelContentSelection().getWidgetIndex(GenerateGUI.getPanelFilterArea())
				                                                                                ).getOffsetWidth());
		
		// Set the widths of the panels inside the content selection panel.
		GenerateGUI.calculatePanelSizes();
		
		// check if anything has been appended in the browser's address bar
		// if the address is `localhost/EHRExplorerGWT`, History.getToken() will be empty`;
		// if the address is `localhost/EHRExplorerGWT/#logfile`, History.getToken() will be `logfile`.
		if (History.getToken()!=null && !History.getToken().equalsIgnoreCase(""))
		{
			// add the first history entry to the history stack (back button)
			History.newItem(History.getToken());
			
			// load wished content in animated timeline object
			GenerateTimeline objTimeline = GenerateTimeline.getInstance();
			objTimeline.selectTimelineObject(History.getToken());
		}
		else
		{
			// add first history entry to the history stack (back button) as default
			History.newItem("default");
		}
		
				
		// Disable user interface if an error occurred.
		setUserInterface_Enable(bolNoErrorOccured);
		
		//
		// Style the navigation area including buttons 
		//
		GenerateGUI objGenerateGUI = GenerateGUI.getInstance();
		// Cleared first so a repeated execute does not add a second set of spacers and buttons.
		GenerateGUI.getPanelNavigationButton().clear();
		GenerateGUI.getPanelNavigationButton().setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
		GenerateGUI.getPanelNavigationButton().setWidth("100%");
		GenerateGUI.getPanelNavigationButton().addStyleName("clsNavigationButtonTable");
	    
		// 
		// Insert buttons into navigation area based on standalone flag
		//
	    if (objClientConfig.getOperateStandalone().equalsIgnoreCase("1") == false){
	    	
	    	// The NEW FORM button will be displayed disabled in case of
	    	// missing permission to create new documents.
			if (objClientConfig.getPermissionToCreateNewForms() == true){
				// Non-standalone mode: any operate-standalone value other than "1", in any case,
				// including empty. This runs after setUserInterface_Enable, so the enabled state
				// and title set here replace the ones set there; after an error the button stays
				// disabled.
				objGenerateGUI.getButtonNewForm().setEnabled(bolNoErrorOccured);
				objGenerateGUI.getButtonNewForm().setTitle(bolNoErrorOccured ? I18N.getI18N_Common().Button_NewForm_Title() : I18N.getI18N_Common().UserInterface_Disabled_Title());
			}
			else {
				objGenerateGUI.getButtonNewForm().setEnabled(false);
				objGenerateGUI.getButtonNewForm().setTitle(I18N.getI18N_Common().Button_NewForm_NoPermission());
			}
	
	    	// Add spacer between navigation button cells.
			// The style should configure the appropriate settings for width etc.
			Image imgSpacer1 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
			// The two spacers get different style names so the stylesheet can size the gap before
			// each button separately.
			imgSpacer1.setStyleName("clsSpacer_Before_FirstButton");
			GenerateGUI.getPanelNavigationButton().add(imgSpacer1);
			
	    	// Add navigation button in panel. 
			GenerateGUI.getPanelNavigationButton().add(objGenerateGUI.getButtonNewForm());
			
	    	// Add spacer between navigation button cells.
			// The style should configure the appropriate settings for width etc.
			Image imgSpacer2 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
			imgSpacer2.setStyleName("clsSpacer_Before_SecondButton");
			GenerateGUI.getPanelNavigationButton().add(imgSpacer2);	    	
	    	
			// Add the second button for navigation purposes: `Patient Mask List`.
	    	GenerateGUI.getPanelNavigationButton().add(objGenerateGUI.getButtonPatientListMask());
	    }
	    else {

	    	// Add spacer before navigation button cells.
			// The style should configure the appropriate settings for width etc.
			Image imgSpacer1 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
			// Standalone mode ("1"): only the Back button is shown.
			imgSpacer1.setStyleName("clsSpacer_Before_FirstButton");
			GenerateGUI.getPanelNavigationButton().add(imgSpacer1);
	    	
			// add back button
	    	GenerateGUI.getPanelNavigationButton().add(objGenerateGUI.getButtonBack());
	    }

		//
    	// Add the timezone tooltip with overlay widget on right side of navigation area
		//
	    Image imgTimeZoneTooltip = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().TimeZone());
    	// Cleared for the same reason as the navigation panel.
    	GenerateGUI.getPanelTimezone().clear();
    	// The empty label takes 100% of the width and pushes the timezone image to the right edge.
    	Label lblSpacer = new Label("");
    	GenerateGUI.getPanelTimezone().add(lblSpacer);
	    GenerateGUI.getPanelTimezone().setCellWidth(lblSpacer, "100%");
    	GenerateGUI.getPanelTimezone().add(imgTimeZoneTooltip);
    	GenerateGUI.getPanelTimezone().setBorderWidth(GenerateGUI.getDynamicPagelayoutAreaPanelsBorderWidth());
    	GenerateGUI.getPanelTimezone().setCellHorizontalAlignment(imgTimeZoneTooltip, HasHorizontalAlignment.ALIGN_RIGHT);
    	
     	// add a tooltip to the timezone image on the navigation panel
    	// depending on the server timezone and daylight saving time status
        final PopupPanel tooltipTimezone = new PopupPanel(true);
        // One popup is reused for every hover. With autoHide (true) it also closes on a click
        // outside. Its content is rebuilt on each mouse-over, so the current configuration values
        // are read every time.
        imgTimeZoneTooltip.addMouseOverHandler(new MouseOverHandler(){
			@Override
			public void onMouseOver(MouseOverEvent sender) {
				String strTooltipPart1 = I18N.getI18N_Messages().Message_DateTimeZone_Part1(I18N.getI18N_GWTHelper().TimeZone(), objClientConfig.getServerTimeZoneOffset());
				String strTooltipPart2 = I18N.getI18N_Messages().Message_DateTimeZone_Part2(objClientConfig.getServerDaylightSavingTimeOffset());
				String strTooltipPart3 = I18N.getI18N_Messages().Message_DateTimeZone_Part3(objClientConfig.getServerTimeZoneDisplayName());
				final HTML objHTMLTooltipText = new HTML();
				// add the missing HTML tags to the message bundle and create table
				objHTMLTooltipText.setHTML("<table border='0' class='clsTimezoneImageTooltipHolderTable'><tr><td>" + 
						strTooltipPart1 + "</td></tr>" + 
						"<tr><td>" + strTooltipPart2 + "</td></tr>" +
						"<tr><td>" + strTooltipPart3 + "</td></tr></table>");
				
				// configure style and tooltip
		        tooltipTimezone.setStylePrimaryName("clsTimezoneImageTooltip");
		        tooltipTimezone.setWidget(objHTMLTooltipText);
				
		        // position the tooltip relative to the image
		        tooltipTimezone.setPopupPosition(
		        		((Widget)sender.getSource()).getAbsoluteLeft()- 235,
		        		((Widget)sender.getSource()).getAbsoluteTop()+ 30
		        );
				// The popup is placed 235 px left of and 30 px below the image's top-left corner.
				// For example, an image at (900, 40) puts the popup at (665, 70), opening down and
				// left of the right-aligned icon.
				tooltipTimezone.show();
			}    		
        });        

        // hide the tooltip again, where mouse leaves the image widget
        imgTimeZoneTooltip.addMouseOutHandler(new MouseOutHandler(){

			@Override
			public void onMouseOut(MouseOutEvent sender) {
				tooltipTimezone.hide(true);
			}    		
        });
    	
		// Output for debugging
		long longElapsedTime = System.currentTimeMillis() - longStartTime;
		// GWT.log writes only in development mode and does nothing in compiled production code.
		GWT.log("ManipulateGUI.execute() finished in " + longElapsedTime + "ms",null);
	}
	
	// **********************************************************************************
	
	public static void setNoErrorOccured(boolean bolNoErrorOccured){
		// Takes effect only if called before execute, which reads the flag for the message choice
		// and again for enabling controls.
		ManipulateGUI.bolNoErrorOccured = bolNoErrorOccured;
	}
	
	/**
	 * Requires the host page to contain an element with id "id_StageArea_UserInterfaceMessage".
	 * RootPanel.get returns null for an unknown id.
	 */
	public static void setUserInterface_Okay(){
		// hide error area
		RootPanel.get("id_StageArea_UserInterfaceMessage").setVisible(false);
		
		// make application outer container visible
		GenerateGUI.getPanelScrolling().setVisible(true);
		GenerateGUI.getPanelTimelineMaster().setVisible(true);		
	}
	
	/**
	 * Shows the message area without hiding the application panels. The text is set with
	 * setInnerText, so it is shown as plain text, and each call replaces the previous message.
	 */
	public static void setUserInterface(String strUserInterfaceMessage){
		if (!RootPanel.get("id_StageArea_UserInterfaceMessage").isVisible()){
			// show error area
			RootPanel.get("id_StageArea_UserInterfaceMessage").setVisible(true);
		}
		
		// access to the DIV element with the id "id_UserInterfaceMessage" 
		RootPanel.get("id_UserInterfaceMessage").getElement().setInnerText(strUserInterfaceMessage);
	}

	/**
	 * Switches the filter controls and all three navigation buttons together. Disabled controls
	 * get the common "disabled" title instead of their own. ManipulateFilter.filterTimeline calls
	 * this with false before every redraw.
	 */
	public static void setUserInterface_Enable(boolean bolIsEnabled){

		GenerateGUI objGenerateGUI = GenerateGUI.getInstance();
		
		// set GUIfilter object classwise to enabled or disabled 
		ManipulateFilter.setFilter_Enable(bolIsEnabled);
		
		// set NewForm button enabled or disabled (i.e. no creation of new forms possible)
		// the tooltip shows the current status:
		objGenerateGUI.getButtonNewForm().setEnabled(bolIsEnabled);
		objGenerateGUI.getButtonNewForm().setTitle(
				(bolIsEnabled ? I18N.getI18N_Common().Button_NewForm_Title() : 
					I18N.getI18N_Common().UserInterface_Disabled_Title()));
		
		// set PatientList button enabled or disabled
		objGenerateGUI.getButtonPatientListMask().setEnabled(bolIsEnabled);
		objGenerateGUI.getButtonPatientListMask().setTitle(
				(bolIsEnabled ? I18N.getI18N_Common().Button_PatientMaskList_Title() : 
					I18N.getI18N_Common().UserInterface_Disabled_Title()));
		
		// set back button enabled or disabled
		objGenerateGUI.getButtonBack().setEnabled(bolIsEnabled);
		objGenerateGUI.getButtonBack().setTitle(
				(bolIsEnabled ? I18N.getI18N_Common().Button_Back_Title() : 
					I18N.getI18N_Common().UserInterface_Disabled_Title()));
	}
	
	/**
	 * Sets this flag only. bolExecuteFlag is raised if the filter flag is already true. Passing
	 * false later does not lower bolExecuteFlag.
	 */
	public static void setGenerateTimelineHasFinishedFlag(boolean bolGenerateTimelineHasFinished) {
		ManipulateGUI.bolGenerateTimelineHasFinished = bolGenerateTimelineHasFinished;
		
		if (bolGenerateFilterHasFinished && ManipulateGUI.bolGenerateTimelineHasFinished){
			ManipulateGUI.bolExecuteFlag = true;
		}
	}
	
	/**
	 * Mirror of setGenerateTimelineHasFinishedFlag with the roles swapped.
	 */
	public static void setGenerateFilterHasFinishedFlag(boolean bolGenerateFilterHasFinished) {
		ManipulateGUI.bolGenerateFilterHasFinished = bolGenerateFilterHasFinished;
		
		if (ManipulateGUI.bolGenerateFilterHasFinished && bolGenerateTimelineHasFinished){
			ManipulateGUI.bolExecuteFlag = true;
		}
	}
	
	/**
	 * Re-arms getExecuteManipulateGUIFlag so it can return true once more. filterTimeline calls
	 * this before every redraw.
	 */
	public static void resetRunOnlyOnceFlag() {
		bolRunOnlyOnce = true;
	}
	
	/**
	 * Returns true at most once per reset, and only after both finished flags have been set. The
	 * first caller consumes it. For example, with both finished: call returns true, next call
	 * returns false, then resetRunOnlyOnceFlag, then the next call returns true again.
	 */
	public static boolean getExecuteManipulateGUIFlag() {
		if (bolExecuteFlag) {
			// Return true only once until the flag is reset again
			if (bolRunOnlyOnce){
				bolRunOnlyOnce = false; 
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
}
