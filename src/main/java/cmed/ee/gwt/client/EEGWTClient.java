/*
 * GWT entry point that builds the explorer page when the module loads and wires browser events to
 * it. onModuleLoad first records the user agent in the shared client configuration and generates
 * the page. It then registers a history handler that selects the timeline object named by the
 * history token, and a resize handler that recomputes panel sizes. Next it measures the timeline
 * table's corner cells to size the panels. Finally it shows a loading message and asks the server
 * for the client configuration, so that request is made only once the page is in place.
 */
package cmed.ee.gwt.client;

import cmed.ee.gwt.client.communication.CallServer;
import cmed.ee.gwt.client.communication.ICallServer;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.GenerateTimeline;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;

public
class EEGWTClient implements EntryPoint {
	/**
	 * Shared singleton instance, obtained once when the class loads.
	 */
	private static ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();


	/* (non-Java-doc)
	 * @see com.google.gwt.core.client.EntryPoint#onModuleLoad()
	 */
	public
	void onModuleLoad() {
		ICallServer objCallServer = CallServer.getInstance();

		// Store the UserAgent in the ClientConfiguration Object for later use,
		// so the browsers UserAgent can be evaluated at the beginning of the program exectution:
		objClientConfig.setUserAgent( getUserAgent() );

		GenerateGUI.createDynamicEHRExplorerWebsite();
		ManipulateGUI.setUserInterface( I18N.getI18N_Common().Website_UserInterfaceMessage_InitializeEHRExplorer() );
		
		
		// now that we have a page, set up the history
		History.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			/* (non-Java-doc)
			 * @see com.google.gwt.event.logical.shared.ValueChangeHandler#onValueChange( com.google.gwt.event.logical.shared.ValueChangeEvent )
			 */
			public void onValueChange(ValueChangeEvent<String> event)
			{
				// The history token is passed unchanged as the identifier of the timeline object
				// to select.
				GenerateTimeline objTimeline = GenerateTimeline.getInstance();
				objTimeline.selectTimelineObject(event.getValue());
			}
		});

		// install a window resize handler
		Window.addResizeHandler( new ResizeHandler()
		{
			public void onResize(ResizeEvent event)
			{
				// Recomputes sizes on every resize event; the side border space measured at load
				// is reused, not measured again.
				GenerateGUI.calculatePanelSizes();
			}
		});

		Window.setTitle( "EHRExplorer" );
		
		// assign the correct style to the panel's style-classes
		GenerateGUI.getPanelTimelineMaster().setStyleName("gwt-panel-timelinemaster");
		
		// apply GUI Settings that have to be done after the DOM is modeled on the screen
		// and after the styles have been applied:
		// First calculate the table-timeline-border-space
		GenerateGUI.setTableTimelineBorderSpaceOnTheSide( RootPanel.get( "id_TableTimeline_Cell_top_left" ).getOffsetWidth() + RootPanel.get( "id_TableTimeline_Cell_top_right" ).getOffsetWidth() );
		// Second calculate the Panel-Sizes
		GenerateGUI.calculatePanelSizes();
		
		// debug-textbox
		GenerateGUI.getDebugTB().setVisible(false);
		
		// The hidden debug text box is put on the stage before the stage is attached to the
		// id_TimelineArea element.
		GenerateGUI.getPanelStage().add(GenerateGUI.getDebugTB());
		//add the timeline to the page
		RootPanel.get("id_TimelineArea").add(GenerateGUI.getPanelStage());
		
		ManipulateGUI.setUserInterface( I18N.getI18N_Common().Website_UserInterfaceMessage_LoadingApplicationSettings() );
		// Issued last, after the status message changes, so the configuration request starts only
		// once the GUI exists.
		objCallServer.requestClientConfigurationDataAsString();
	}

	// Reads the browser's UserAgent via JSNI
	public native String getUserAgent() /*-{
		return navigator.userAgent;
	}-*/;
}
