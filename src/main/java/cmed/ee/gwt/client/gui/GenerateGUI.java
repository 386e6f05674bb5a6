package cmed.ee.gwt.client.gui;

import cmed.ee.gwt.client.common.IImageBundle;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.gui.filter.GenerateFilter;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.GenerateTimeline;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * The Class GenerateGUI.
 */
public class GenerateGUI
	implements Command {

	/***** Variable Definitions *****/
	/** The instance of class. */
	private static GenerateGUI instanceOfGenerateGUI					= null;

	/** The total number of documents. */
	private static int intTotalNumberOfDocuments						= 0;

	/** The total number of processed documents. */
	private static int intProcessedNumberOfDocuments					= 0;

	/** The object of the client image bundle */
	private static IImageBundle objImageBundle_EHRExplorerGWT			= GWT
																			.create(IImageBundle.class);

	/** The object of the client configuration data. */
	private static ClientConfigurationData objClientConfig				= ClientConfigurationData
																			.getInstance();

	/** The button new form. */
	private static Button buttonNewForm									= new Button();

	/** The button patient list mask. */
	private static Button buttonPatientListMask							= new Button();

	/** The button back. */
	private static Button buttonBack									= new Button();

	/** The text area used for debug */
	private static TextArea debugTB										= new TextArea();

	/** The border width of all the panels in the timeline area. */
	private static int intTimelineAreaPanelsBorderWidth					= 0;

	/** The border width of all the panels in the dynamic page layout area. */
	private static int intDynamicPagelayoutAreaPanelsBorderWidth		= 0;

	/** The border width of all the panels in the document body area. */
	private static int intDocumentBodyAreaPanelsBorderWidth				= 0;

	/**
	 * The border width of all the panels in the filter area.
	 */
	private static int intFilterAreaPanelsBorderWidth					= 0;

	/** The height of the debug text box. */
	private static String strDebugTBHeight								= "150px";

	/** The stage width as string variable (*** warning! can be overwritten 
	 * if browser window is smaller than the previously detected value or 
	 * when the browser window is resized ***) */
	private static String strStageWidth									= "";

	/** The window width available as string variable (*** warning! can be 
	 * overwritten if browser window is smaller than the previously detected 
	 * value or when the browser window is resized ***) */
	private static String strWindowWidthAvailable						= "";

	/** The stage width as int variable (*** warning! can be overwritten if 
	 * browser window is smaller than the previously detected value or when 
	 * the browser window is resized ***) */
	private static int intStageWidth									= 0;

	/** The window width available as int variable (*** warning! can be 
	 * overwritten if browser window is smaller than the previously detected 
	 * value or when the browser window is resized ***) */
	private static int intWindowWidthAvailable							= 0;

	/** The amount of space to reduce the stage width on both the right and the left side. */
	private static int intStageReduction								= 0;

	/** 
	 * The width of the vertical scrollbar.
	 */
	private static int intVerticalScrollbarWidth						= 25;

	/** The correction of the width signal eliciated from IE. */
	private static int intCorrectionWidthForIE							= 16;

	/** The correction of the width signal eliciated from all the browsers except IE. */
	private static int intCorrectionWidthForAllBrowsersExceptIE			= 5;
	
	/** The minimum setting for the stage display width. */
	private static int intMinimumStageDisplayWidth						= 600;
	
	/** Spaces on the side to add to the timeline. */
	private static int intTableTimelineBorderSpaceOnTheSide		 		= 0;

	/** The (outer) timeline area. */
	private static AbsolutePanel panelTimelineMaster					= new AbsolutePanel();

	/**
	 * The content selection container; it holds the right-hand content selection panel.
	 */
	private static HorizontalPanel panelContentSelection				= new HorizontalPanel();

	/** The panel content selection's navigation button. */
	private static HorizontalPanel panelNavigationButton				= new HorizontalPanel();
	/**
	 * Holds the navigation button panel on the left and the timezone panel, which fills the rest
	 * of the width.
	 */
	private static HorizontalPanel panelNavigationButtonHolder			= new HorizontalPanel();

	/** The patient info holder. */
	private static HorizontalPanel panelPatientInfoHolder				= new HorizontalPanel();

	/** The container for the previous and next incident buttons. */
	private static HorizontalPanel panelPreviousNextIncidentNavigation	= new HorizontalPanel();

	/** The scrolling panel in timeline. */
	private static HorizontalPanel panelScrolling						= new HorizontalPanel();

	/** The timeline panel in timeline area. */
	private static HorizontalPanel panelTimeline						= new HorizontalPanel();

	/** The panel timezone. */
	private static HorizontalPanel panelTimezone						= new HorizontalPanel();

	/** The container handling the animated timeline. */
	private static HorizontalPanel panelAnimatedTimeline				= new HorizontalPanel();

	/** The panel content selection right. */
	private static VerticalPanel panelContentSelectionRight				= new VerticalPanel();

	/** The panel document body info area. */
	private static VerticalPanel panelDocumentBodyInfoArea				= new VerticalPanel();

	/** The container for the combobox and filter section. */
	private static VerticalPanel panelDynamicPageLayout					= new VerticalPanel();

	/** The filter area which is constructed on part of the left side of the timeline and the left side of the
	 * dynamic page layout.  It consists of several combo boxes and the timezone textbox. */
	private static VerticalPanel panelFilterArea						= new VerticalPanel();

	/** The panel patient info. */
	private static VerticalPanel panelPatientInfo						= new VerticalPanel();

	/** The vertical container which includes the timeline area and document body area. */
	private static VerticalPanel panelStage								= new VerticalPanel();

	/** The grid created for arranging the layout of the timeline area to provide, among others, a border. */
	private static Grid gridPanelTimelineArea							= new Grid(4, 3);

	/** Gets the border width of all the panels in the timeline area.
	 * 
	 * @return the border width of all the panels in the timeline area
	 */
	public static int getTimelimeAreaPanelsBorderWidth() {
		return intTimelineAreaPanelsBorderWidth;
	}

	/** Gets the border width of all the panels in the dynamic page layout area.
	 * 
	 * @return the border width of all the panels in the dynamic page layout area
	 */
	public static int getDynamicPagelayoutAreaPanelsBorderWidth() {
		return intDynamicPagelayoutAreaPanelsBorderWidth;
	}

	/** Gets the border width of all the panels in the document body area.
	 * 
	 * @return the border width of all the panels in the document body area
	 */
	public static int getDocumentBodyAreaPanelsBorderWidth() {
		return intDocumentBodyAreaPanelsBorderWidth;
	}

	/**
	 * Gets the border width of all the panels in the filter area.
	 */
	public static int getFilterAreaBorderWidth() {
		return intFilterAreaPanelsBorderWidth;
	}

	/** Sets the new amount of space to reduce the stage width on both the 
	 * right and the left side. */
	public static void setStageReduction(int intNewValue) {
		// Takes effect only at the next calculatePanelSizes() call.
		intStageReduction = intNewValue;
	}

	/** Gets the stage width as a string.  This variable can change. If the browser window
	 * is smaller than the previously detected value or if the browser window is resized,
	 * then this variable's value is overwritten.
	 * 
	 * @return the stage width as a string
	 */
	public static String getStageWidthAsString() {
		return strStageWidth;
	}

	/** Gets the stage width as an int.  This variable can change. If the browser window
	 * is smaller than the previously detected value or if the browser window is resized,
	 * then this variable's value is overwritten.
	 * 
	 * @return the stage width as an int
	 */
	public static int getStageWidthAsInt() {
		return intStageWidth;
	}

	/** Gets the minimum value to display the window for the stage width.
	 * 
	 * @return the minimum value for the stage width
	 */
	public static int getMinimumWindowDisplayWidth() {
		// Always 600 here, since nothing in this class assigns the field.
		return intMinimumStageDisplayWidth;
	}
	
	/** Gets the height of the debug TB.
	 * 
	 * @return the debug tb height as a string
	 */
	public static String getDebugTBHeight() {
		return strDebugTBHeight;
	}

	/**
	 * Gets the spaces on the side to subtract from the timeline.
	 * 
	 * @return the space on the side to subtract from the timeline
	 */
	public static int getTableTimelineBorderSpaceOnTheSide() {
		return intTableTimelineBorderSpaceOnTheSide;
	}

	/**
	 * Sets the spaces on the side to reduce the timeline.
	 * 
	 * @param intNewValue the new value of the spaces on the side to 
	 * reduce the timeline
	 */
	public static void setTableTimelineBorderSpaceOnTheSide(int intNewValue) {
		// Takes effect only at the next calculatePanelSizes() call, where it is subtracted once
		// from the available width.
		intTableTimelineBorderSpaceOnTheSide = intNewValue;
	}

	/** Gets the image bundle ehr explorer gwt.
	 * 
	 * @return the image bundle ehr explorer gwt
	 */
	public static IImageBundle getImageBundle_EHRExplorerGWT() {
		return objImageBundle_EHRExplorerGWT;
	}

	/** Gets the debug tb.
	 * 
	 * @return the debug tb
	 */
	public static TextArea getDebugTB() {
		return debugTB;
	}

	/** Gets the (outer) timeline area.
	 * 
	 * @return the panel timeline master
	 */
	public static AbsolutePanel getPanelTimelineMaster() {
		return panelTimelineMaster;
	}

	/** Gets the panel content selection.
	 * 
	 * @return the panel content selection
	 */
	public static HorizontalPanel getPanelContentSelection() {
		return panelContentSelection;
	}

	/** Gets the panel content selection's navigation button.
	 * 
	 * @return the panel navigation button
	 */
	public static HorizontalPanel getPanelNavigationButton() {
		return panelNavigationButton;
	}

	/** Gets the panel navigation button holder.
	 * 
	 * @return the panel navigation button holder
	 */
	public static HorizontalPanel getPanelNavigationButtonHolder() {
		return panelNavigationButtonHolder;
	}

	/** Gets the panel patient info holder.
	 * 
	 * @return the panel patient info holder
	 */
	public static HorizontalPanel getPanelPatientInfoHolder() {
		return panelPatientInfoHolder;
	}

	/** Gets the container for the previous and next incident buttons.
	 * 
	 * @return the panel previous incident next incident navigation
	 */
	public static HorizontalPanel getPanelPreviousNextIncidentNavigation() {
		return panelPreviousNextIncidentNavigation;
	}

	/** Gets the container handling the animated timeline.
	 * 
	 * @return the panel animated timeline
	 */
	public static HorizontalPanel getPanelAnimatedTimeline() {
		return panelAnimatedTimeline;
	}

	/** Gets the scrolling panel.
	 * 
	 * @return the panel scrolling
	 */
	public static HorizontalPanel getPanelScrolling() {
		return panelScrolling;
	}

	/** Gets the timeline panel in timeline area.
	 * 
	 * @return the panel timeline
	 */
	public static HorizontalPanel getPanelTimeline() {
		return panelTimeline;
	}

	/** Gets the panel timezone.
	 * 
	 * @return the panel timezone
	 */
	public static HorizontalPanel getPanelTimezone() {
		return panelTimezone;
	}

	/** Gets the panel content selection right.
	 * 
	 * @return the panel content selection right
	 */
	public static VerticalPanel getPanelContentSelectionRight() {
		return panelContentSelectionRight;
	}

	/** Gets the panel document body info area.
	 * 
	 * @return the panel document body info area
	 */
	public static VerticalPanel getPanelDocumentBodyInfoArea() {
		return panelDocumentBodyInfoArea;
	}

	/** Gets the dynamic page layout panel.
	 * 
	 * @return the dynamic page layout panel
	 */
	public static VerticalPanel getPanelDynamicPageLayout() {
		return panelDynamicPageLayout;
	}

	/** Gets the filter panel (including the comboboxes and text box). 
	 * 
	 * @return the panel filter area 
	 */
	public static VerticalPanel getPanelFilterArea() {
		return panelFilterArea;
	}

	/** Gets the patient information panel.
	 * 
	 * @return the panel patient info
	 */
	public static VerticalPanel getPanelPatientInfo() {
		return panelPatientInfo;
	}

	/** Gets the panel stage.
	 * 
	 * @return the panel stage
	 */
	public static VerticalPanel getPanelStage() {
		return panelStage;
	}

	/** Gets the panel timeline area. This panel is a grid with the
	 * css class "clsTableTimeline".
	 * 
	 * @return the panel timeline area
	 */
	public static Grid getGridPanelTimelineArea() {
		return gridPanelTimelineArea;
	}

	/** Instantiates a new GenerateGUI. 
	 * Only used for setting up the button objects at this point. */
	private GenerateGUI() {

		/***** Set up the buttons *****/
		buttonNewForm.setText(I18N.getI18N_Common().Button_NewForm_Text());
		// All three buttons start disabled, with the common "disabled" title; nothing in this
		// class enables them. setStyleName is called before addStyleName because setStyleName
		// clears any earlier class names.
		buttonNewForm.setStyleName("clsButton");
		buttonNewForm.setEnabled(false);
		buttonNewForm.setTitle(I18N.getI18N_Common().UserInterface_Disabled_Title());
		buttonNewForm.addStyleName("clsButtonNewForm");
		// The buttons are static, so every extra construction would add another click handler to
		// each of them. The null checks in getInstance() and setNumberOfDocuments() keep
		// construction to once.
		buttonNewForm.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent sender) {

				// Permission is read at click time, so a configuration change made after the
				// button was built still applies.
				if (objClientConfig.getPermissionToCreateNewForms() == true) {
					// "_self" replaces the current page instead of opening a new window.
					Window.open(ClientConfigurationData.getInstance()
							.getFormManagerURLComplete(), "_self", "");
				} else // No permission to create new forms
				{
					Window.alert(I18N.getI18N_Common().Button_NewForm_NoPermission());
				}
			}
		});

		buttonPatientListMask.setText(I18N.getI18N_Common().Button_PatientMaskList_Text());

		buttonPatientListMask.setStyleName("clsButton");
		buttonPatientListMask.setEnabled(false);
		buttonPatientListMask.setTitle(I18N.getI18N_Common().UserInterface_Disabled_Title());
		buttonPatientListMask.addStyleName("clsButtonPatientListMask");
		buttonPatientListMask.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent sender) {
				Window.open(ClientConfigurationData.getInstance().getBackUrl(),
						"_self", "");
			}
		});

		buttonBack.setText(I18N.getI18N_Common().Button_Back_Text());
		buttonBack.setStyleName("clsButton");
		buttonBack.setEnabled(false);
		buttonBack.setTitle(I18N.getI18N_Common().UserInterface_Disabled_Title());
		buttonBack.addStyleName("clsButtonBack");
		buttonBack.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent sender) {
				Window.open(ClientConfigurationData.getInstance()
						.getAlternativeBackUrl(), "_self", "");
			}
		});

	} /***** GenerateGUI() Constructor *****/

	/**
	 * Calculates the stage width and the window width available.  Then sets the width
	 * of all the relevant panels.
	 */
	public static void calculatePanelSizes() {

		/***** Get the stage (total display width) for internet
		 * explorer and for all the other browsers *****/
		if (objClientConfig.getUserAgent().indexOf("MSIE") != -1) {
			intWindowWidthAvailable =
					RootPanel.get().getOffsetWidth()
							- intVerticalScrollbarWidth
							- intCorrectionWidthForIE;
			intStageWidth =
					(intWindowWidthAvailable
					- intTableTimelineBorderSpaceOnTheSide - intStageReduction);
		} else {
			intWindowWidthAvailable =
					Window.getClientWidth()
							- intVerticalScrollbarWidth
							- intCorrectionWidthForAllBrowsersExceptIE;
			intStageWidth =
					(intWindowWidthAvailable
					- intTableTimelineBorderSpaceOnTheSide - intStageReduction);
		}

		/***** Check the total display width (stage) parameters *****/
		if (intStageWidth >= getMinimumWindowDisplayWidth()) {
			strWindowWidthAvailable =
					Integer.toString(intWindowWidthAvailable)
							+ "px";
			strStageWidth =
					Integer.toString(intStageWidth) + "px";
		} else // discovered stage width is too small
		{
			// Below the 600 px minimum, only the string widths are clamped. The available width
			// becomes 600 + border space + reduction, so the stage keeps its 600 px. intStageWidth
			// and intWindowWidthAvailable keep the smaller computed values, so
			// getStageWidthAsInt() can then differ from getStageWidthAsString().
			strWindowWidthAvailable =
					Integer
							.toString(getMinimumWindowDisplayWidth()
									+ intTableTimelineBorderSpaceOnTheSide + intStageReduction)
							+ "px";

			if (objClientConfig.getUserAgent().indexOf("MSIE") != -1) {
				strStageWidth =
						Integer.toString(
								getMinimumWindowDisplayWidth())
								+ "px";
			} else {
				strStageWidth =
						Integer.toString(getMinimumWindowDisplayWidth())
								+ "px";
			}
		}

		/***** Set the panel width for each relevant container *****/
		getPanelDynamicPageLayout().setWidth(strWindowWidthAvailable);
		// The element with this id is the third-row centre cell of the timeline grid.
		// createDynamicEHRExplorerWebsite() assigns that id, and the grid must already be in the
		// document before this lookup can find it.
		RootPanel.get("id_TimelineArea").setWidth(strStageWidth);
		getPanelStage().setWidth(strStageWidth);
		getPanelScrolling().setWidth(strStageWidth);
		getPanelTimelineMaster().setWidth(strStageWidth);
		getPanelTimeline().setWidth(strStageWidth);
	}

	/** 
	 * Arranges the panels in the dynamic page layout.
	 */
	public static void createDynamicEHRExplorerWebsite() {

		/***** Add the spacer to the top of the dynamic page layout *****/
		getPanelDynamicPageLayout().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());
		// Only Firefox and Opera get the 10 px top spacer. Internet Explorer, Safari and any user
		// agent matching none of these get no spacer, and the checks are made in this order.
		if (objClientConfig.getUserAgent().contains("Firefox")) {
			Image imgSpacer1 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
			imgSpacer1.setHeight("10px");
			getPanelDynamicPageLayout().add(imgSpacer1);
		} else if (objClientConfig.getUserAgent().contains("MSIE")) {
			// no top spacer for IE
		} else if (objClientConfig.getUserAgent().contains("Opera")) {
			Image imgSpacer1 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
			imgSpacer1.setHeight("10px");
			getPanelDynamicPageLayout().add(imgSpacer1);
		} else if (objClientConfig.getUserAgent().contains("Safari")) {
			// no top spacer for Safari
		}

		/***** Create the patient info holder at the top of the dynamic page layout *****/
		Image imgSpacer0 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer0.setStyleName("clsSpacer_Top_PatientInfo");
		getPanelDynamicPageLayout().add(imgSpacer0);

		Image imgSpacer1 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer1.setStyleName("clsSpacer_Left_PatientInfo");
		getPanelPatientInfoHolder().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());
		getPanelPatientInfoHolder().add(imgSpacer1);
		getPanelDynamicPageLayout().add(getPanelPatientInfoHolder());

		/***** Create the filter and timeline area *****/
		getPanelContentSelection().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());
		getPanelContentSelectionRight().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());

		/***** Add the navigation buttons to their container (and push the timezone container to the right) *****/
		getPanelNavigationButton().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());
		// The 1 px width, paired with a 100% cell width for the timezone panel, shrinks the button
		// panel to its content and pushes the timezone panel to the right edge.
		getPanelNavigationButton().setWidth("1px");
		getPanelNavigationButton().setHorizontalAlignment(
				HasHorizontalAlignment.ALIGN_LEFT);
		getPanelNavigationButtonHolder().setBorderWidth(
				getDynamicPagelayoutAreaPanelsBorderWidth());
		getPanelNavigationButtonHolder().add(getPanelNavigationButton());
		getPanelNavigationButtonHolder().add(getPanelTimezone());
		getPanelNavigationButtonHolder().setCellWidth(getPanelTimezone(),
				"100%");
		getPanelContentSelectionRight().add(getPanelNavigationButtonHolder());

		/***** Add spacer between the button container and the timeline area *****/
		Image imgSpacer3 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer3.setStyleName("clsSpacer_Between_ButtonSection_TimelineSection");
		getPanelContentSelectionRight().add(imgSpacer3);

		/***** Arrange the panels in the GridPanelTimelineArea *****/
		gridPanelTimelineArea.setBorderWidth(getDynamicPagelayoutAreaPanelsBorderWidth());
		// setClassName replaces the element's whole class attribute rather than adding to it.
		gridPanelTimelineArea.getElement().setClassName("clsTableTimeline");
		gridPanelTimelineArea.setCellPadding(0);
		gridPanelTimelineArea.setCellSpacing(0);

		// Give every row and cell of the grid its id and css class;
		// the counters are incremented before the checks, so they are 1-based
		NodeList<Element> nodelistTROfTheGrid = gridPanelTimelineArea.getElement().getElementsByTagName("tr");
		int intLoopTRElements = 0;

		while (intLoopTRElements < nodelistTROfTheGrid.getLength()) {
			boolean bolTRIdSetOnce = false;
			// The post-increment makes intLoopTRElements 1-based for the checks below. The same
			// holds for intLoopTDElements in the inner loop.
			Element currentTRElement = nodelistTROfTheGrid.getItem(intLoopTRElements++);
			NodeList<Element> nodelistTDOfTR = currentTRElement.getElementsByTagName("td");
			int intLoopTDElements = 0;

			while (intLoopTDElements < nodelistTDOfTR.getLength()) {
				Element currentTDElement = nodelistTDOfTR.getItem(intLoopTDElements++);
				// Emptying every cell is why the message widget is added only after the loop. If
				// it were added earlier, its nested table rows would also be found by
				// getElementsByTagName and emptied.
				currentTDElement.setInnerText("");

				if (intLoopTRElements == 1) // currently in the first row
				{
					if (bolTRIdSetOnce == false) {
						bolTRIdSetOnce = true;
						currentTRElement.setId("id_StageArea_BorderTop");
					}

					if (intLoopTDElements == 1) {
						currentTDElement.setId("id_TableTimeline_Cell_top_left");
						currentTDElement.setClassName("clsTableTimeline_Border_top_left");
					}
					else if (intLoopTDElements == 2) {
						currentTDElement.setId("id_TableTimeline_Cell_top_center");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_top_center");
					}
					else if (intLoopTDElements == 3) {
						currentTDElement.setId("id_TableTimeline_Cell_top_right");
						currentTDElement.setClassName("clsTableTimeline_Border_top_right");
					}
				}
				else if (intLoopTRElements == 2) // currently in the second row
				{
					if (bolTRIdSetOnce == false) {
						bolTRIdSetOnce = true;
						currentTRElement.setId("id_StageArea_UserInterfaceMessage");
					}

					if (intLoopTDElements == 1) {
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_middle_left");
					}
					else if (intLoopTDElements == 2) {
						// This is zero-based cell (1, 1), the cell that receives the user
						// interface message widget further down.
						currentTDElement.setId("id_UserInterfaceMessageArea");
					}
					else if (intLoopTDElements == 3) {
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_middle_right");
					}
				}
				else if (intLoopTRElements == 3) // currently in the third row
				{
					if (bolTRIdSetOnce == false) {
						bolTRIdSetOnce = true;
						currentTRElement.setId("id_StageArea_TimelineArea");
					}

					if (intLoopTDElements == 1) {
						currentTDElement.setId("id_TableTimeline_Cell_middle_left");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_middle_left");
					}
					else if (intLoopTDElements == 2) {
						// This is the cell that calculatePanelSizes() later resizes by id.
						currentTDElement.setId("id_TimelineArea");
						// The inline style replaces the cell's whole style attribute and removes
						// its padding, so the timeline can use the full stage width.
						currentTDElement.setAttribute("style", "padding: 0px;");
					}
					else if (intLoopTDElements == 3) {
						currentTDElement.setId("id_TableTimeline_Cell_middle_right");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_middle_right");
					}
				}
				else if (intLoopTRElements == 4) // currently in the forth row
				{
					if (bolTRIdSetOnce == false) {
						bolTRIdSetOnce = true;
						currentTRElement.setId("id_StageArea_BorderBottom");
					}

					if (intLoopTDElements == 1) {
						currentTDElement.setId("id_TableTimeline_Cell_bottom_left");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_bottom_left");
					}
					else if (intLoopTDElements == 2) {
						currentTDElement.setId("id_TableTimeline_Cell_bottom_center");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_bottom_center");
					}
					else if (intLoopTDElements == 3) {
						currentTDElement.setId("id_TableTimeline_Cell_bottom_right");
						currentTDElement.setClassName("clsTableTimeline_Border clsTableTimeline_Border_bottom_right");
					}
				}

			} // while (intLoopTDElements < nodelistTDOfTR.getLength())

		} // while (intLoopTRElements < nodelistTROfTheGrid.getLength())

		/***** Add that GridPanelTimelineArea into the content selection container *****/
		// Add the user interface message area here and hook it into the grid.
		HTML objHTMLUserInterfaceMessage = new HTML();
		objHTMLUserInterfaceMessage
				.setHTML("<table style='border-collapse:collapse; width: 100%;'>"
						+ "\t<tr>"
						+ "\t\t<td align='center' style='vertical-align:middle !important;'>"
						+ "\t\t\t<table style='border-collapse:collapse; vertical-align: middle;'>"
						+ "\t\t\t\t<tr>"
						+ "\t\t\t\t\t<td colspan='3'>&#160;</td>"
						+ "\t\t\t\t</tr>"
						+ "\t\t\t\t<tr >"
						+ "\t\t\t\t\t<td><img src='cmed.ee.gwt.EHRExplorer/img/main/working.gif'/>&#160;</td>"
						+ "\t\t\t\t\t<td id='id_UserInterfaceMessage'>***set by the application***</td>"
						+ "\t\t\t\t\t<td>&#160;<img src='cmed.ee.gwt.EHRExplorer/img/main/working.gif'/></td>"
						+ "\t\t\t\t</tr>"
						+ "\t\t\t\t<tr>"
						+ "\t\t\t\t\t<td colspan='3'>&#160;</td>"
						+ "\t\t\t\t</tr>"
						+ "\t\t\t</table>"
						+ "\t\t</td>"
						+ "\t</tr>"
						+ "</table>");
		// Grid indices are zero-based, so (1, 1) is the second row's centre cell. The inner cell
		// with id 'id_UserInterfaceMessage' can then be looked up by id, and its placeholder text
		// shows until something replaces it.
		gridPanelTimelineArea.setWidget(1, 1, objHTMLUserInterfaceMessage);

		// Panels are stacked in the order added: the navigation holder, then a spacer, then the
		// timeline grid.
		getPanelContentSelectionRight().add(gridPanelTimelineArea);

		// Add the content selection to the dynamic page layout container
		getPanelContentSelection().add(getPanelContentSelectionRight());
		// The right-hand panel has to be inside the content selection before the content selection
		// joins the page layout, so the right-hand panel reaches the page through it.
		getPanelDynamicPageLayout().add(getPanelContentSelection());

		/***** Add spacer between the content selection container and the 
		 * container for the previous and next icon navigation button *****/
		Image imgSpacer4 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer4
				.setStyleName("clsSpacer_Between_TimelineSection_PreviousNextIncidentNavigationSection");
		getPanelDynamicPageLayout().add(imgSpacer4);

		/***** Add the container for the previous and next icon to the dynamic page layout *****/
		getPanelDynamicPageLayout().add(getPanelPreviousNextIncidentNavigation());
		// The previous/next incident buttons are aligned to the right edge of the page layout.
		getPanelDynamicPageLayout().setCellHorizontalAlignment(
				getPanelPreviousNextIncidentNavigation(),
				HasHorizontalAlignment.ALIGN_RIGHT);

		/***** Add spacer between the container for the previous and next icon and 
		 * the container for the document window *****/
		Image imgSpacer5 = new Image(getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer5
				.setStyleName("clsSpacer_Between_PreviousNextIncidentNavigationSection_DocumentBodySection");
		getPanelDynamicPageLayout().add(imgSpacer5);

		/***** Add the container for the document window to the dynamic page layout *****/
		getPanelDynamicPageLayout().add(getPanelDocumentBodyInfoArea());

		/***** Add the dynamic page layout to the root panel *****/
		RootPanel.get().add(getPanelDynamicPageLayout());

	} /***** createDynamicEHRExplorerWebsite() *****/

	/**
	 * Returns the instance of the GenerateGUI class, creating it if needed.
	 * 
	 * @return the instance for the GenerateGUI class
	 */
	public static GenerateGUI getInstance() {
		/***** Create a new instance for the GenerateGUI class. *****/
		if (instanceOfGenerateGUI == null) {
			// The constructor only sets up the shared buttons; this is the only construction path
			// besides setNumberOfDocuments().
			instanceOfGenerateGUI = new GenerateGUI();
			return instanceOfGenerateGUI;
		} else {
			return instanceOfGenerateGUI;
		}
	}

	/**
	 * Returns the new form button.
	 */
	public Button getButtonNewForm() {
		return buttonNewForm;
	}

	/**
	 * Returns the patient list mask button.
	 */
	public Button getButtonPatientListMask() {
		return buttonPatientListMask;
	}

	/**
	 * Returns the back button.
	 */
	public Button getButtonBack() {
		return buttonBack;
	}

	/**
	 * Sets the total number of documents.
	 * 
	 * @param intTotalNumberOfDocuments the total number of documents
	 */
	public static void setNumberOfDocuments(int intTotalNumberOfDocuments) {

		// The instance is created here too, so the buttons are set up even if getInstance() was
		// never called.
		if (instanceOfGenerateGUI == null) {
			instanceOfGenerateGUI = new GenerateGUI();
		}
		GWT.log("GenerateGUI(): total document number = "
				+ intTotalNumberOfDocuments, null);
		// The processed counter is not reset here, so the new total is compared against every
		// document counted so far.
		GenerateGUI.intTotalNumberOfDocuments = intTotalNumberOfDocuments;
	}

	/**
	 * Adds the number of processed documents.
	 * 
	 * @return true if all the documents are processed
	 */
	public static boolean increaseProcessedNumberOfDocuments() {
		// Only an exact match with the total returns true. With a total of 3, the third call
		// returns true and the fourth returns false. With a total of 0, or once the count has
		// passed the total, no call returns true.
		intProcessedNumberOfDocuments++;

		/***** Check if all the documents are processed. *****/
		if (intProcessedNumberOfDocuments == intTotalNumberOfDocuments) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Schedules the filter and then the timeline as deferred commands. Deferred commands run once
	 * the current browser event has been handled, without waiting for another event, so neither
	 * has run when this method returns, and the filter runs first.
	 */
	@Override
	public void execute() {

		/***** Generate the filter *****/
		// The filter is scheduled ahead of the timeline, and deferred commands run in the order
		// they are scheduled.
		Scheduler.get().scheduleDeferred(GenerateFilter.getInstance());

		/***** Generate the non-graph timeline *****/
		Scheduler.get().scheduleDeferred(GenerateTimeline.getInstance());

	} //public void execute()

}
