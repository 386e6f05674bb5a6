/*
 * Builds and drives the scrollable timeline of a patient's medical incidents, which are read from
 * the shared patient list in DataStorage. The singleton constructor sets up the scroll arrows, the
 * static timeline strip and a window resize handler. Running execute (this class is a Command)
 * computes day gaps and per-incident widths, lays out the month and year strips, the incident
 * icons and their name boxes, and then creates the AnimationTimer that the arrow hover handlers
 * use. selectTimelineObject takes a DBID from a history token (icons and navigation labels push
 * these tokens), highlights the incident, scrolls it into view and rebuilds the navigation links
 * and the date row. execute must run before any arrow hover or incident selection, because it is
 * the only place the timer is created.
 */
package cmed.ee.gwt.client.gui.timeline;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.common.gwtwidgets.SimpleDateFormatter;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.data.DataStorage;
import cmed.ee.gwt.client.data.DocumentInfo;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.documentbody.DocumentBody;
import cmed.ee.gwt.client.gui.filter.ManipulateFilter;
import cmed.ee.gwt.client.gui.texts.I18N;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

import java.util.Date;
import java.util.Vector;

/**
 * This class manage the display of the timeline.
 */
public class GenerateTimeline implements Command {


    /**
     * for calculating the time distance between two incidents
     */
    private static final int MILLSECS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * base color of the month panels
     */
    private static final String STR_MONTH_BASE_COLOR = "orange";

    ////<editor-fold defaultstate="collapsed" desc="Class variables">
    /************************************************
     * VARIABLE ZONE
     ************************************************/
    /**
     *
     * class variables
     *
     */
    /**
     * the timeline animation
     */
    private AnimationTimer objTimerAnimation = null;
    /**
     * currently selected timeline object
     */
    TimelineObject objTimelineObjectToSelect = null;
    /**
     * contains all settings of the client
     */
    ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
    /**
     * contains all timeline objects
     */
    Vector<Vector<TimelineObject>> arrPatientList = DataStorage.getInstance().getArrPatientList();

    /**
     *
     * UI components
     *
     */
    /**
     * panel used for scrolling the timeline
     */
    AbsolutePanel panelAnimatedTimelinePanelChildForAbsolutePositioning = new AbsolutePanel();
    /**
     * panel that contain date data of the incident
     */
    HorizontalPanel panelIncidentDates = new HorizontalPanel();



    /**
     *
     * Int
     * variables
     *
     */
    private int intYearPanelHeight = 20;
    /**
     * Total pixel width of the animated timeline, assigned in makeAnimatedTimelinePanel. The
     * resize handler, the AnimationTimer and the tooltip clamping all read it, so it stays 0 until
     * execute has run.
     */
    private int intAnimatedTimelineAbsoluteWidth = 0;
    /**
     * Left margin of the animated content. The year and month strips start here, and the first
     * incident row starts at this value plus intTimelineXOffset.
     */
    private int intOffset = TimelineObject.getMaximumDistance();
    /**
     * Cached stage width. The resize handler refreshes it, and the tooltip clamping compares
     * positions against it.
     */
    private int intStageWidth = GenerateGUI.getStageWidthAsInt();
    /**
     * String
     * variables
     *
     */
    /**
     * width of the stage
     */
    private String strStageWidth = GenerateGUI.getStageWidthAsString();
    /**
     * height of the timeline timelineMaster
     */
    private String strTimelineMasterHeight = "100px";
    /**
     * heigth of the current month
     */
    private String strPanelCurrentMonthHeigth = "80px";
    /**
     *
     * positioning variables for UI components
     *
     */
    /**
     * the left start pos for the scroll
     */
    private int intLeftStartPos = 0; // for automatic scrolling
    /**
     * the riht end pos for the scroll
     */
    private int intRightEndPos = 0; // for automatic scrolling

    //** static offset positions
    /**
     * x position of the timeline
     */
    private int intTimelineXPosition = 0;
    /**
     * Y position of the timeline
     */
    private int intTimelineYPosition = 60;

    //** static variable offsets
    /**
     * x offset of the timeline
     */
    private int intTimelineXOffset = 10;
    /**
     * y offset of the timeline.
     */
    private int intTimelineYOffset = 7;
    /**
     * Y offset of the panel for the incident year
     */
    private int intPanelYearYOffset = 0;
    /**
     * height of the panel for the incident year
     */
    private int intPanelYearHeigth = 20;
    /**
     * x offset for the text box of the month
     */
    private int intXOffsetMonthTextbox = 3; // moving textboxes with month names   
    /**
     * y offset for the text box of the month
     */
    private int intYOffsetMonthTextbox = 3; // moving textboxes with month names
    /**
     * offset in x direction for the timeline animation
     */
    private int intAnimationTimelineOffset = -70; // offset of the whole animatedTimeline to animate the offstage timeline above the displayable part to the left
    /**
     * offset in y direction for the incident names
     */
    private int intIncidentNameYOffset = 20;
    /**
     * <b>true</b> if the whole width of the animated timeline is set
     */
    private boolean bolAnimatedTimelineWidthIsSet = false;
    /**
     * <b>true</b> if the timeline data has to be recalculated
     */
    private boolean bolTriggeredByMethodFilterTimeline = true;
    /**
     * <b>true</b> if a dashed timeline must be made
     */
    private boolean bolMakeDashedTimeline = false;
    /**
     *
     * float variables
     *
     */
    /**
     * squeeze factor for squeezed incidents
     */
    private float fltSqueezeFactor_Squeezed_Default = 0.3f;
    /**
     * squeeze factor for incidents that are not squeezed
     */
    private float fltSqueezeFactor_Unsqueezed_Default = 1.0f;
    /**
     * <b>true</b> if all patient infos are set
     */
    private boolean bolPatientInfosAreSet = false;
    //</editor-fold>
    /**
     * singleton instance
     */
    private static GenerateTimeline instanceGenerateTimeline = null;

    ////<editor-fold defaultstate="collapsed" desc="Construtor and Singleton Implementation">
    /************************************************
     * CONSTRUCTOR
     ************************************************/
    /**
     * Construct the view. <p>
     *
     * If the animated timeline is too small, it will be enlarged so
     * that the user recognize that the display can be scrolled.
     */
    private GenerateTimeline() {
        // Both panels start hidden. No method in this class sets them visible again.
        GenerateGUI.getPanelTimelineMaster().setVisible(false);
        GenerateGUI.getPanelScrolling().setVisible(false);

        // Keeps the scrollable panel at least as wide as the stage. For example, with a 900px
        // timeline and a 1200px stage the panel becomes 1200px, but on an 800px stage it stays at
        // 900px, so the timeline can still be scrolled.
        Window.addResizeHandler(new ResizeHandler() {

            /**
             * Update panels if the gui has been resized
             *
             * @param ResizeEvent event
             */
            public void onResize(ResizeEvent event) {
                strStageWidth = GenerateGUI.getStageWidthAsString();
                intStageWidth = GenerateGUI.getStageWidthAsInt();
                // Before makeAnimatedTimelinePanel has run, the absolute width is still 0, so
                // resizes leave the panel alone until a real width exists.
                if (bolAnimatedTimelineWidthIsSet == true) {
                    if(intStageWidth > intAnimatedTimelineAbsoluteWidth) {
                        panelAnimatedTimelinePanelChildForAbsolutePositioning.setWidth(strStageWidth);
                    } else {
                        panelAnimatedTimelinePanelChildForAbsolutePositioning.setWidth(returnWidthAsString(intAnimatedTimelineAbsoluteWidth));
                    }
                }               
            }
        });

        //creating components

        ImageResource objImagePrototype_ArrowLeftStatic = GenerateGUI.getImageBundle_EHRExplorerGWT().ArrowLeftStatic();
        // The two static arrow images are turned into clickable images below and placed at the
        // ends of the scrolling strip.
        ImageResource objImagePrototype_ArrowRightStatic = GenerateGUI.getImageBundle_EHRExplorerGWT().ArrowRightStatic();

        // Border widths for the whole timeline area come from one GenerateGUI value, so every
        // panel here uses the same debug or visual border.
        GenerateGUI.getPanelStage().setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());

        GenerateGUI.getPanelScrolling().setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
        // The scrolling strip spans the stage width. Resizes do not change it later, because the
        // resize handler only updates the animated panel.
        GenerateGUI.getPanelScrolling().setWidth(strStageWidth);
        GenerateGUI.getPanelScrolling().setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
        //arrow decoration for scrolling
        Image imgArrowLeft = new Image(objImagePrototype_ArrowLeftStatic);
        Image imgArrowRight = new Image(objImagePrototype_ArrowRightStatic);
        // The shared cursor style marks both arrows as interactive, matching the incident icons
        // that get the same style.
        imgArrowLeft.setStyleName("gwt-image-cursor");
        imgArrowRight.setStyleName("gwt-image-cursor");

        //arrow left on the left
        HorizontalPanel panelArrowLeft = new HorizontalPanel();
        panelArrowLeft.setStyleName("clsArrow");
        // Both arrow containers share the "clsArrow" style and differ only in this dependent name.
        panelArrowLeft.addStyleDependentName("Left"); // same arrow design but different background image
        panelArrowLeft.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        panelArrowLeft.add(imgArrowLeft);
        // In a HorizontalPanel the alignment applies to cells added after it is set. Setting LEFT
        // here and RIGHT before the second add pins the arrows to opposite ends.
        GenerateGUI.getPanelScrolling().setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        GenerateGUI.getPanelScrolling().add(panelArrowLeft);

        //arrow right on the right
        HorizontalPanel panelArrowRight = new HorizontalPanel();
        panelArrowRight.setStyleName("clsArrow");
        panelArrowRight.addStyleDependentName("Right"); // same arrow design but different background image
        panelArrowRight.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        panelArrowRight.add(imgArrowRight);
        // Switching to RIGHT must come before the right arrow is added. Otherwise it would inherit
        // the LEFT alignment.
        GenerateGUI.getPanelScrolling().setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        GenerateGUI.getPanelScrolling().add(panelArrowRight);

        // Normal timeline
        GenerateGUI.getPanelTimeline().add(new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing()));
        // The static strip holds only a placeholder image and draws the line through its style.
        // Its width matches the stage, so the line spans the visible area even when there are few
        // incidents.
        GenerateGUI.getPanelTimeline().setWidth(strStageWidth);
        GenerateGUI.getPanelTimeline().setStyleName("gwt-panel");
        GenerateGUI.getPanelTimeline().addStyleDependentName("timeline");
        // Placed at x 0 and y 60 + 7 = 67, the same position as the overlay that
        // makeAnimatedTimelinePanel later adds inside the animated panel.
        GenerateGUI.getPanelTimelineMaster().add(GenerateGUI.getPanelTimeline(), intTimelineXPosition, intTimelineYPosition + intTimelineYOffset);

        // save all in a virtual panel
        GenerateGUI.getPanelTimelineMaster().setHeight(strTimelineMasterHeight);
        // The master panel is 100px high, enough for the year strip, the month strip and the names
        // alternating 20px above and below the line at y 60.
        GenerateGUI.getPanelTimelineMaster().setWidth(strStageWidth);
        // Both inserts use the current index of the debug text box. The first insert pushes that
        // box one place down, so the second index is recomputed and the final order is scrolling
        // strip, timeline master, debug box.
        GenerateGUI.getPanelStage().insert(GenerateGUI.getPanelScrolling(), GenerateGUI.getPanelStage().getWidgetIndex(GenerateGUI.getDebugTB()));
        GenerateGUI.getPanelStage().insert(GenerateGUI.getPanelTimelineMaster(), GenerateGUI.getPanelStage().getWidgetIndex(GenerateGUI.getDebugTB()));

        //** make arrows work

        //mouse over arrow left
        imgArrowLeft.addMouseOverHandler(new MouseOverHandler() {

            /**
             * make the animation timer for scrolling the GUI to the left.
             *
             * @param MouseOverEvent event
             */
            public void onMouseOver(MouseOverEvent event) {
                // While the pointer rests on the left arrow, the timer fires every 15 ms with
                // direction 0. Mouse out cancels it.
                objTimerAnimation.setScrollDirection(0);
                objTimerAnimation.scheduleRepeating(15);
            }
        });
        //mouse out arrow left
        imgArrowLeft.addMouseOutHandler(new MouseOutHandler() {

            /**
             * deactive the animation timer
             *
             * @param MouseOutEvent event
             */
            public void onMouseOut(MouseOutEvent event) {
                // Cancelling stops the repeating schedule, so scrolling lasts only while the
                // pointer is over the arrow.
                objTimerAnimation.cancel();
            }
        });

        //mouse over arrow right
        imgArrowRight.addMouseOverHandler(new MouseOverHandler() {

            /**
             * make the animation timer for scrolling the GUI to the right
             *
             * @param MouseOverEvent event
             */
            public void onMouseOver(MouseOverEvent event) {
                // The right arrow uses direction 1 with the same 15 ms repeat. The timer itself
                // decides how far each tick moves.
                objTimerAnimation.setScrollDirection(1);
                objTimerAnimation.scheduleRepeating(15);
            }
        });
        //mouse out arrow right
        imgArrowRight.addMouseOutHandler(new MouseOutHandler() {

            /**
             * deactive the animation timer
             *
             * @param MouseOutEvent event
             */
            public void onMouseOut(MouseOutEvent event) {
                // Mirrors the left arrow: leaving the image stops the repeating scroll.
                objTimerAnimation.cancel();
            }
        });
    }

    /**
     * Generate a Singleton instance of this class.
     *
     * @return GenerateTimeline
     */
    public static GenerateTimeline getInstance() {
        // The first call runs the constructor, which builds the arrows and strips. Later calls
        // return that same instance, so the widgets are created once.
        if (instanceGenerateTimeline == null) {
            // The assignment expression both stores and returns the new instance.
            return instanceGenerateTimeline = new GenerateTimeline();
        }
        return instanceGenerateTimeline;
    }

    /**
     * Exposes the panel that holds every absolutely positioned part of the animated timeline:
     * strips, incident row, name boxes, month labels and tooltips.
     */
    public AbsolutePanel getPanelAnimatedTimelinePanelChildForAbsolutePositioning() {
        return this.panelAnimatedTimelinePanelChildForAbsolutePositioning;
    }

    //</editor-fold>

    //** setter

    /**
     * If this is a client data reset, the timeline should be recalculated. this
     * flag can be set from other classes.
     *
     * @param bolTriggeredByMethodFilterTimeline_New <b>true</b> if the timeline data has to be recalculated
     */
    public void setBolTriggeredByMethodFilterTimeline(boolean bolTriggeredByMethodFilterTimeline_New) {
        // When this is false, makeAnimatedTimelinePanel skips recomputing day gaps and widths. It
        // then lays out with the widths, offsets and images already stored on each incident. The
        // field starts as true, so the first build always computes them.
        this.bolTriggeredByMethodFilterTimeline = bolTriggeredByMethodFilterTimeline_New;
    }

    /**
     * make the animated-Timeline
     * <p> set generating timeline has finished flag
     */
    public void execute() {

        // The start time is used only for the log message at the end of this method.
        long longStartTime = System.currentTimeMillis();
        // Computes widths and fills the absolute-positioning panel before that panel's parent is
        // attached to the master.
        makeAnimatedTimelinePanel();
        // The animated panel gets the plain panel style; its content was styled individually in
        // makeAnimatedTimelinePanel.
        GenerateGUI.getPanelAnimatedTimeline().setStyleName("gwt-panel");
        // Placed at x -70, so part of the animated content begins to the left of the visible area.
        GenerateGUI.getPanelTimelineMaster().add(GenerateGUI.getPanelAnimatedTimeline(), intAnimationTimelineOffset, 0);
        // The timer is created here and nowhere else. It starts at the same -70 offset, and its
        // getXPosition is later used as the current scroll position by selection and tooltip
        // placement.
        objTimerAnimation = new AnimationTimer(GenerateGUI.getPanelAnimatedTimeline(), intAnimationTimelineOffset, 0);
        // The timer receives the total width just computed, so scrolling can relate its position
        // to the full timeline length.
        objTimerAnimation.setTotalWidthNeededForAnimatedTimeline(intAnimatedTimelineAbsoluteWidth);

        // Raises the finished flag first. If ManipulateGUI has already signalled that it wants to
        // run, it is scheduled as a deferred command now that the timeline exists.
        ManipulateGUI.setGenerateTimelineHasFinishedFlag(true);
        if(ManipulateGUI.getExecuteManipulateGUIFlag() == true) {            
            Scheduler.get().scheduleDeferred(ManipulateGUI.getInstance());
        }
        //debug: show how long it needs for generating the timeline
        long longElapsedTime = System.currentTimeMillis() - longStartTime;
        // Logs the elapsed milliseconds to the GWT development log only.
        GWT.log("GenerateTimeline.execute() finished in " + longElapsedTime + "ms", null);
    }

    /**
     * make dashed timeline
     *
     * @return a HorizontalPanel that contains all the dashes of the dashes timeline
     */
    private HorizontalPanel makeDashedTimeline() {
        // Builds a row that mirrors the incident row. Each incident gets a cell as wide as its
        // icon, then a cell for the rest of its widget width, and that second cell is dashed when
        // the gap to the next incident exceeds 365 days.
        HorizontalPanel panelDashedTimeline = new HorizontalPanel();
        panelDashedTimeline.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
        panelDashedTimeline.setStyleName("gwt-panel");

        // Cells from all patient vectors are appended to one row, in list order.
        for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            if (arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {
                // Empty patient vectors add no cells.
                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors
                    MedicalIncident objCurrentMI = null;
                    HorizontalPanel panelDashedTimelineContent = new HorizontalPanel();
                    panelDashedTimelineContent.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());

                    for (int intLoopTimelineObjects = 0; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size(); intLoopTimelineObjects++) {
                        if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
                            // Only MedicalIncident entries produce cells. Other timeline objects
                            // add no width to this row.
                            objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);


                            // add image
                            panelDashedTimelineContent = new HorizontalPanel();
                            panelDashedTimelineContent.add(new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing()));
                            // The first cell covers the icon. For a 100px widget with a 16px icon
                            // this cell is 16px.
                            panelDashedTimelineContent.setWidth(objCurrentMI.getImage().getWidth() + "px");
                            panelDashedTimelineContent.setStyleName("gwt-panel");
                            panelDashedTimeline.add(panelDashedTimelineContent);

                            // add dash
                            panelDashedTimelineContent = new HorizontalPanel();
                            // The placeholder image gives the cell content so that its width and
                            // style take effect.
                            panelDashedTimelineContent.add(new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing()));
                            // The remaining width, 100 - 16 = 84px in the example above, forms the
                            // gap cell up to the next incident.
                            panelDashedTimelineContent.setWidth((objCurrentMI.getWidgetWidth() - objCurrentMI.getImage().getWidth()) + "px");
                            panelDashedTimelineContent.setStyleName("gwt-panel");
                            // Uses the same 365-day threshold that makes
                            // calculateDaysBeetweenEachTimelineObject enable the dashed timeline.
                            // So only the long gaps are dashed, and the dashed row is drawn only
                            // when at least one exists.
                            if (objCurrentMI.getDateDifferenceToNextIncident() > 365) {
                                panelDashedTimelineContent.addStyleName("gwt-panel-timelinedashed");
                            }
                            panelDashedTimeline.add(panelDashedTimelineContent);

                        }
                    }
                }
            }
        }

        // Placed by makeAnimatedTimelinePanel at the same x as the incident row, so the cells run
        // under the icons.
        return panelDashedTimeline;
    }

    /**
     * select one timeline object
     *
     * @param strHistoryToken_TimelineObjectsDBID the selected object DBID
     * given by the history.token in a hyperlink
     */
    public void selectTimelineObject(String strHistoryToken_TimelineObjectsDBID) {

        // Logged on each selection.
        GWT.log("selectTimelineObject called!", null);
        String strTempDateOutputString = "";
        // remove selection from previous selected MI's
        if(objTimelineObjectToSelect != null && objTimelineObjectToSelect instanceof MedicalIncident){
            MedicalIncident objCurrentMI = (MedicalIncident) objTimelineObjectToSelect;
            objCurrentMI.getTextBoxMIName().removeStyleDependentName("selected");
        }
        // The list holds matches for the DBID and every object flagged as last, in traversal
        // order. Element 0 is therefore the match when it comes first, or a last object when
        // nothing matches.
        Vector<TimelineObject> arrObjectToFindAndDefaultObject = findTimelineObject(strHistoryToken_TimelineObjectsDBID);
        // when search criteria is found an entry will be stored in the arrObjectToFindAndDefaultObject list
        // take the first element for the given strHistoryToken_TimelineObjectsDBID
        if (arrObjectToFindAndDefaultObject.size() > 0) { // avoid NullPointerException
            // An unknown token does not clear the selection as long as some object is flagged
            // last. The fallback object is selected instead.
            objTimelineObjectToSelect = arrObjectToFindAndDefaultObject.get(0);
        }
        else {
            // Reached only when there is neither a match nor any object flagged last. The document
            // panel is then shown empty in the else branch below.
            objTimelineObjectToSelect = null;
        }
        
        
        // One scratch list is reused for every patient info row. It is cleared after each row so
        // that get(0) is always the row just built.
        Vector<String[]> arrTextesToDisplay = new Vector<String[]>();
        boolean bolIsHeadline = false;
        boolean bolEnhanceRow = false;
        int intNumberOfCellsToCreate = 0;

        // for first run show patient info
        if(bolPatientInfosAreSet == false){

            // get patient info from dataStorage class
            DataStorage objDataStorage = DataStorage.getInstance();
            
            // remove and clear patient panel; prepare for adding custom patient information
            RootPanel.get().remove(GenerateGUI.getPanelPatientInfo());
            // The patient info panel is emptied before rows are added, so rebuilding it does not
            // duplicate rows.
            GenerateGUI.getPanelPatientInfo().clear();
                       
            // show patient info (if it is set)
            try {
                // First tries the configured date formatter on the birth date object. Any
                // exception falls back to reformatting the raw birth date string, read as
                // yyyy-MM-dd, into the default date format.
                strTempDateOutputString = ClientConfigurationData.getInstance().getSimpleDateFormatter_Output().format(objDataStorage.getPatientBirthdateDateObject());
            } catch (Exception e) {
                strTempDateOutputString = GWTHelper.getFormattedDateTime(objDataStorage.getPatientBirthdate(), "yyyy-MM-dd", ClientConfigurationData.getInstance().getDefaultDateFormat());
            }            
            
            //patient name/patient date of birth
            bolIsHeadline = false;
            // The name and birth date row is the only enhanced row, and it is built with 8 cells
            // for its two label and value pairs.
            bolEnhanceRow = true;
            intNumberOfCellsToCreate = 8;
            // Label and value alternate in the array: name label, name, birth date label, birth
            // date.
            arrTextesToDisplay.add(new String[] {I18N.getI18N_Timeline().Patient_Name(),GWTHelper.getUnescapedText(objDataStorage.getPatientName()),
                                      I18N.getI18N_Timeline().Patient_DayOfBirth(),GWTHelper.getUnescapedText(strTempDateOutputString)
                                      });
            // The same cell count is passed for both count arguments here and in the gender row.
            // The address row passes one less as the second count.
            GenerateGUI.getPanelPatientInfo().add(GWTHelper.makeFormatedContentRow(
                                                intNumberOfCellsToCreate,
                                                intNumberOfCellsToCreate,
                                                arrTextesToDisplay.get(0),
                                                bolIsHeadline, bolEnhanceRow));
            // Cleared so the next row is again at index 0.
            arrTextesToDisplay.clear();

            //patient gender
            bolIsHeadline = false;
            bolEnhanceRow = false;
            // Gender and address rows use 4 cells for a single label and value pair.
            intNumberOfCellsToCreate = 4;
            arrTextesToDisplay.add(new String[] {I18N.getI18N_Timeline().Patient_Gender(),GWTHelper.getUnescapedText(objDataStorage.getPatientGender())
                                      });
            GenerateGUI.getPanelPatientInfo().add(GWTHelper.makeFormatedContentRow(
                                                intNumberOfCellsToCreate,
                                                intNumberOfCellsToCreate,
                                                arrTextesToDisplay.get(0), 
                                                bolIsHeadline, bolEnhanceRow));
            arrTextesToDisplay.clear();
                               
            
            //patient address
            bolIsHeadline = false;
            bolEnhanceRow = false;
            intNumberOfCellsToCreate = 4;
            arrTextesToDisplay.add(new String[] {I18N.getI18N_Timeline().Common_Address(),GWTHelper.getUnescapedText(objDataStorage.getPatientAddress())
                                      });
            // Unlike the other two rows, the second count here is 3.
            GenerateGUI.getPanelPatientInfo().add(GWTHelper.makeFormatedContentRow(
                                                intNumberOfCellsToCreate,
                                                intNumberOfCellsToCreate-1,
                                                arrTextesToDisplay.get(0),
                                                bolIsHeadline, bolEnhanceRow));            
            arrTextesToDisplay.clear();
                        
            // The flag makes the patient info block build only on the first selection of this
            // instance. Later selections leave it unchanged.
            bolPatientInfosAreSet = true;
            // The panel was removed from the root panel above and is attached to its holder here.
            GenerateGUI.getPanelPatientInfoHolder().add(GenerateGUI.getPanelPatientInfo());
        }

        // Everything from here on needs a selected object. Without one, the else branch only shows
        // an empty document panel.
        if(objTimelineObjectToSelect != null) {
            if (objTimelineObjectToSelect instanceof MedicalIncident) { // mark the selected MI
                MedicalIncident objCurrentMI = (MedicalIncident) objTimelineObjectToSelect;
                // Marks the new selection. The style is removed again at the start of the next
                // call.
                objCurrentMI.getTextBoxMIName().addStyleDependentName("selected");
                //document panel
                Scheduler.get().scheduleIncremental(new DocumentBody(objTimelineObjectToSelect,
                        ManipulateFilter.getInstance().getStrFilterTokenList()));
            }
            
            //** scroll the timeline so that the selected incident is visible

            if(objTimelineObjectToSelect instanceof MedicalIncident) {
                MedicalIncident objCurrentMI = (MedicalIncident) objTimelineObjectToSelect;
                // The right bound is the master panel's visible width minus the left start
                // position (0 by default). For a 1000px master, any incident whose left edge lies
                // beyond 1000 is off screen.
                intRightEndPos = GenerateGUI.getPanelTimelineMaster().getOffsetWidth() - intLeftStartPos;

                // The on-screen x is the incident's offset inside the animated content plus the
                // timer's current position, which becomes more negative as the content scrolls
                // left. An offset of 500 with position -600 gives -100.
                int intCurrentIncidentPosition = objCurrentMI.getAbsoluteOffsetToOffspring() + objTimerAnimation.getXPosition();
                // A positive value moves the content right until the incident's left edge reaches
                // the left start position.
                int intPixelsToShiftToLeftStartPos = intLeftStartPos - intCurrentIncidentPosition;
                // The overflow past the right bound, measured from the incident's right edge and
                // reduced by the 10px x offset of the incident row.
                int intPixelsToShiftToRightEndPos = (intCurrentIncidentPosition + objCurrentMI.getWidgetWidth()) - intTimelineXOffset - intRightEndPos;
                int intShiftPixels = 0; // shift back to zero

                // Left case: with the position at -100, the shift is +100, and the timer moves
                // from -600 to -500. Right case: offset 1400, width 80, timer -70 gives position
                // 1330. Then 1330 + 80 - 10 - 1000 = 400, so the shift is -400 and the timer goes
                // to -470. Only the left edge is tested against the right bound, so an incident
                // whose left edge is inside stays put even if its width reaches past it.
                if (intCurrentIncidentPosition < intLeftStartPos) {
                    intShiftPixels = intPixelsToShiftToLeftStartPos;
                //shift Timeline; -------- select the incident which appears in the view on the left
                } else if (intCurrentIncidentPosition > intRightEndPos) {
                    intShiftPixels = -1 * intPixelsToShiftToRightEndPos;
                //shift Timeline; -------select the incident which appears in the view on the right
                } else {
                    intShiftPixels = 0;
                }
                // Moves the timer by the shift, then places the animated panel at the timer's
                // resulting position, keeping both in step.
                objTimerAnimation.setXPositionRelative(intShiftPixels);
                GenerateGUI.getPanelTimelineMaster().setWidgetPosition(GenerateGUI.getPanelAnimatedTimeline(), objTimerAnimation.getXPosition(), 0);
            }

            // The navigation panel is cleared and restyled on each selection, so it only ever
            // shows the links of the current incident.
            GenerateGUI.getPanelPreviousNextIncidentNavigation().clear();
            GenerateGUI.getPanelPreviousNextIncidentNavigation().setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
            GenerateGUI.getPanelPreviousNextIncidentNavigation().setStyleName("gwt-panel");
            GenerateGUI.getPanelPreviousNextIncidentNavigation().addStyleDependentName("previousnextincident");

            //**set Previous and Next Navigation Links for Medical Incidents
            if (objTimelineObjectToSelect instanceof MedicalIncident) {
                // Declared final so the click handlers below can read the incident's previous and
                // next DBIDs when clicked.
                final MedicalIncident objCurrentMI = (MedicalIncident) objTimelineObjectToSelect;
                boolean bolPreviousIncidentIsAvailable = false;

                // An empty previous DBID means no link is shown. The availability flag decides
                // whether a separator is placed before the next link.
                if(objCurrentMI.getPreviousIncidentDBID().equalsIgnoreCase("") == false){
                    bolPreviousIncidentIsAvailable = true;
                    // The label shows "<< ", the localized back text, and the previous incident's
                    // name in quotes.
                    final Label lblPreviousIncident = new Label("<< " + GWTHelper.getUnescapedText(I18N.getI18N_Timeline().BackToIncident()) + " \"" + objCurrentMI.getPreviousIncidentName() + "\"");
                    lblPreviousIncident.setStyleName("gwt-panel-previousnextincident-label");
                    lblPreviousIncident.addClickHandler(new ClickHandler() {

                        /**
                         * load previous incident
                         * @param ClickEvent sender
                         */
                        public void onClick(ClickEvent sender) {
                            // Clicking adds the previous incident's DBID as a history token, the
                            // same kind of DBID this method receives. The selection is then
                            // reached through the history.
                            History.newItem(objCurrentMI.getPreviousIncidentDBID()); //a hyperlink is used here
                        }
                    });
                    // The hover handlers only toggle an underline style, giving the plain label a
                    // link-like look.
                    lblPreviousIncident.addMouseOverHandler( new MouseOverHandler() {
                        public void onMouseOver(MouseOverEvent event) {
                            lblPreviousIncident.addStyleDependentName("underline");
                        }
                    });
                    // Removes the underline added on hover.
                    lblPreviousIncident.addMouseOutHandler(new MouseOutHandler() {
                    
                        public void onMouseOut(MouseOutEvent event) {
                            lblPreviousIncident.removeStyleDependentName("underline");
                        }
                    });
                    GenerateGUI.getPanelPreviousNextIncidentNavigation().add(lblPreviousIncident);
                }

                // The next link appears only when the incident has a next DBID.
                if(objCurrentMI.getNextIncidentDBID().equalsIgnoreCase("") == false){
                    // When both links are present, they are separated by a pipe between two
                    // non-breaking spaces.
                    if(bolPreviousIncidentIsAvailable) {
                        GenerateGUI.getPanelPreviousNextIncidentNavigation().add(new HTML("&#160;&nbsp;")); // a nonbreaking space
                        GenerateGUI.getPanelPreviousNextIncidentNavigation().add(new Label("|"));
                        GenerateGUI.getPanelPreviousNextIncidentNavigation().add(new HTML("&#160;&nbsp;")); // a nonbreaking space
                    }

                    // The next label shows the localized proceed text and the unescaped next name
                    // in quotes, followed by " >>".
                    final Label lblNextIncident = new Label(I18N.getI18N_Timeline().ProceedToIncident() + " \"" + GWTHelper.getUnescapedText(objCurrentMI.getNextIncidentName()) + "\" >>");
                    lblNextIncident.setStyleName("gwt-panel-previousnextincident-label");
                    lblNextIncident.addClickHandler(new ClickHandler() {
                        public void onClick(ClickEvent sender) {
                            // Follows the same history route as the previous link.
                            History.newItem(objCurrentMI.getNextIncidentDBID()); //a hyperlink is used here
                        }
                    });
                    lblNextIncident.addMouseOverHandler( new MouseOverHandler() {
                        public void onMouseOver(MouseOverEvent event) {
                            lblNextIncident.addStyleDependentName("underline");
                        }
                    });
                    lblNextIncident.addMouseOutHandler( new MouseOutHandler() {
                        public void onMouseOut(MouseOutEvent event) {
                            lblNextIncident.removeStyleDependentName("underline");
                        }
                    });
                    GenerateGUI.getPanelPreviousNextIncidentNavigation().add(lblNextIncident);
                }
            }
            // The blank label is added after the links, with or without them.
            GenerateGUI.getPanelPreviousNextIncidentNavigation().add(new Label(" "));

            //** set dates for selected timeline object (current date, start date of episode, end date of episode)
            panelIncidentDates.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());

            //remove the incident date panel if it has already been added
            int intWidgetIndex = GenerateGUI.getPanelScrolling().getWidgetIndex(panelIncidentDates);
            // Removes the date row if an earlier selection inserted it, so re-selecting does not
            // add a second copy. The widget count is taken after this removal.
            if (intWidgetIndex != - 1)
                GenerateGUI.getPanelScrolling().remove(panelIncidentDates);
            // The date row is inserted before the last widget of the scrolling strip. With only
            // the two arrow containers present, the count is 2 and the row goes in at index 1,
            // between the arrows.
            int intWidgetCount = GenerateGUI.getPanelScrolling().getWidgetCount();

            //clear the panel for recreating
            panelIncidentDates.clear();

            //HeaderDateFrom
            TextBox tbHeadlineIncidentDateFrom = new TextBox();
            // The row is built as three headline and content pairs: the start date from the first
            // timeline object, the selected incident's own date, and the end date from the last
            // timeline object.
            tbHeadlineIncidentDateFrom.setText(I18N.getI18N_Timeline().Timeline_DateFrom() + ": ");
            // Read-only text boxes are used as styled labels throughout this class.
            tbHeadlineIncidentDateFrom.setReadOnly(true);
            tbHeadlineIncidentDateFrom.setStyleName("gwt-textbox-incident-date");
            tbHeadlineIncidentDateFrom.addStyleDependentName("headline");
            tbHeadlineIncidentDateFrom.addStyleDependentName("headline-sides");
            panelIncidentDates.add(tbHeadlineIncidentDateFrom);

            //ContentDateFrom
            try {
                // The configured date and time formatter is applied to the first object's date.
                // Any exception falls back to reformatting its raw date string, read as dd.MM.yyyy
                // HH:mm, into the default date and time format.
                strTempDateOutputString = ClientConfigurationData.getInstance().getSimpleDateTimeFormatter_Output().format(objTimelineObjectToSelect.getFirstTimelineObject().getDateObject());
            } catch (Exception e) {
                strTempDateOutputString = GWTHelper.getFormattedDateTime(objTimelineObjectToSelect.getFirstTimelineObject().getDate(), "dd.MM.yyyy HH:mm", ClientConfigurationData.getInstance().getDefaultDateTimeFormat());
            }
            TextBox tbContentCurrentIncidentDateFrom = new TextBox();
            // Unescaping is applied to all three date outputs before they are displayed.
            tbContentCurrentIncidentDateFrom.setText(GWTHelper.getUnescapedText(strTempDateOutputString));
            tbContentCurrentIncidentDateFrom.setReadOnly(true);
            tbContentCurrentIncidentDateFrom.setStyleName("gwt-textbox-incident-date");
            tbContentCurrentIncidentDateFrom.addStyleDependentName("content");
            panelIncidentDates.add(tbContentCurrentIncidentDateFrom);

            //HeaderDate
            TextBox tbHeadlineCurrentIncidentDate = new TextBox();
            // The centre headline gets its own dependent style, while the two outer headlines
            // share "headline-sides".
            tbHeadlineCurrentIncidentDate.setText(I18N.getI18N_Timeline().Timeline_CurrentIncident() + ": ");
            tbHeadlineCurrentIncidentDate.setReadOnly(true);
            tbHeadlineCurrentIncidentDate.setStyleName("gwt-textbox-incident-date");
            tbHeadlineCurrentIncidentDate.addStyleDependentName("headline");
            tbHeadlineCurrentIncidentDate.addStyleDependentName("headline-center");
            panelIncidentDates.add(tbHeadlineCurrentIncidentDate);

            //ContentDate
            try {
                // Same formatter-then-fallback pattern, applied to the selected object's own date.
                strTempDateOutputString = ClientConfigurationData.getInstance().getSimpleDateTimeFormatter_Output().format(objTimelineObjectToSelect.getDateObject());
            } catch (Exception e) {
                strTempDateOutputString = GWTHelper.getFormattedDateTime(objTimelineObjectToSelect.getDate(), "dd.MM.yyyy HH:mm", ClientConfigurationData.getInstance().getDefaultDateTimeFormat());
            }
            TextBox tbContentCurrentIncidentDate = new TextBox();
            tbContentCurrentIncidentDate.setText(GWTHelper.getUnescapedText(strTempDateOutputString));
            tbContentCurrentIncidentDate.setReadOnly(true);
            tbContentCurrentIncidentDate.setStyleName("gwt-textbox-incident-date");
            tbContentCurrentIncidentDate.addStyleDependentName("content");
            panelIncidentDates.add(tbContentCurrentIncidentDate);

            //HeaderDateTo
            TextBox tbHeadlineIncidentDateTo = new TextBox();
            // The "to" headline is paired with the last timeline object's date.
            tbHeadlineIncidentDateTo.setText(I18N.getI18N_Timeline().Timeline_DateTo() + ": ");
            tbHeadlineIncidentDateTo.setReadOnly(true);
            tbHeadlineIncidentDateTo.setStyleName("gwt-textbox-incident-date");
            tbHeadlineIncidentDateTo.addStyleDependentName("headline");
            tbHeadlineIncidentDateTo.addStyleDependentName("headline-sides");
            panelIncidentDates.add(tbHeadlineIncidentDateTo);

            //ContentDateTo
            try {
                // Same pattern again, using the last timeline object's date.
                strTempDateOutputString = ClientConfigurationData.getInstance().getSimpleDateTimeFormatter_Output().format(objTimelineObjectToSelect.getLastTimelineObject().getDateObject());
            } catch (Exception e) {
                strTempDateOutputString = GWTHelper.getFormattedDateTime(objTimelineObjectToSelect.getLastTimelineObject().getDate(), "dd.MM.yyyy HH:mm", ClientConfigurationData.getInstance().getDefaultDateTimeFormat());
            }
            TextBox tbContentCurrentIncidentDateTo = new TextBox();
            tbContentCurrentIncidentDateTo.setText(GWTHelper.getUnescapedText(strTempDateOutputString));
            tbContentCurrentIncidentDateTo.setReadOnly(true);
            tbContentCurrentIncidentDateTo.setStyleName("gwt-textbox-incident-date");
            tbContentCurrentIncidentDateTo.addStyleDependentName("content");
            panelIncidentDates.add(tbContentCurrentIncidentDateTo);

            // Six boxes were just added to the cleared panel, so this condition holds on every
            // call that reaches it.
            if (panelIncidentDates.getWidgetCount() != 0) {
                // Alignment is set before the insert, so the date row cell is centred, unlike the
                // left and right arrow cells.
                GenerateGUI.getPanelScrolling().setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
                // The position comes from the count taken right after the old row was removed.
                GenerateGUI.getPanelScrolling().insert(panelIncidentDates, intWidgetCount - 1);
            }
            
        }

        else { // there is no timeline object selected --> show an empty document panel

            //document panel
            Scheduler.get().scheduleIncremental(new DocumentBody(null,
                    ""));
            
        }
    }

    /**
     * find timeline object that has the DBID strHistoryToken_TimelineObjectsDBID in arrPatientList.
     *
     * @param strHistoryToken_TimelineObjectsDBID the DBIDs for the object
     *
     * @return vector object arrObjectToFindAndDefaultObject which contains the selected object
     * and the last timeline object as a default
     */
    private Vector<TimelineObject> findTimelineObject(String strHistoryToken_TimelineObjectsDBID) {
        // Collects objects whose DBID matches case-insensitively, and also every object flagged
        // last. For A with DBID "1" and B with DBID "2" flagged last: token "2" gives [B, B],
        // token "1" gives [A, B], token "9" gives [B]. With no flagged object and no match, the
        // list is empty.
        Vector<TimelineObject> arrObjectToFindAndDefaultObject = new Vector<TimelineObject>(); // DEFAULT / STORAGE

        // get the informations for the detailed view of the selected incident
        for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            // Each patient vector is scanned in order, so a last object from an earlier vector
            // precedes any match in a later one.
            if (arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {

                // Empty patient vectors contribute nothing.
                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors
                    Vector<TimelineObject> arrPatientsIncidents = arrPatientList.get(intLoopTimelineObjectArray);
                    for (int intIndexIncidents = 0; intIndexIncidents < arrPatientsIncidents.size(); intIndexIncidents++) {
                        TimelineObject objPatientsMI = arrPatientsIncidents.get(intIndexIncidents);

                        // Every timeline object is compared, not just medical incidents. Duplicate
                        // DBIDs each add an entry, and the first one found wins in the caller.
                        if (objPatientsMI.getDBID().equalsIgnoreCase(strHistoryToken_TimelineObjectsDBID)) {
                            arrObjectToFindAndDefaultObject.add(objPatientsMI);
                        }
                        // A matching last object is added twice, once here and once above, which
                        // is why B appears twice in the example.
                        if(objPatientsMI.getIsLast() == true) // add that again to have the last timeline object as a default
                           arrObjectToFindAndDefaultObject.add(objPatientsMI);
                    }
                }
            }
        }
        // The caller reads only index 0.
        return arrObjectToFindAndDefaultObject;
    }

    /**
     * Generate the animated timeline panel.
     * <p>
     * <li> If the timeline will be recalculated, calculateDaysBeetweenEachTimelineObject and
     * calculateWidthOfEachTimelineObject will be triggered. </li>
     * <li> Calculate the width of the animated timeline: calculateTotalWidthNeededForAnimatedTimeline </li>
     * <li> Make UI setting for the animated timeline panel: size, DashedTimeline, TimelineOverlay </li>
     * <li> Create the outline of animated timeline: createOutlineOfAnimatedTimeline </li>
     * <li> Create the content of animated timeline: createContentOfAnimatedTimeline </li>
     * <li> Add the animated timeline panel to the GenerateGUI.getPanelAnimatedTimeline(). </li>
     *
     */
    private final void makeAnimatedTimelinePanel() {

        // Day gaps and widths are recomputed only while the flag is true. This method never resets
        // the flag, so it keeps whatever value setBolTriggeredByMethodFilterTimeline last gave it.
        if(bolTriggeredByMethodFilterTimeline == true) {
            // Gaps must be computed first, because calculateWidthOfEachTimelineObject sizes each
            // incident from its stored gap to the next one.
            calculateDaysBeetweenEachTimelineObject();
            // An empty filter string splits into one empty token, which counts as a match for any
            // non-null document. So every incident with a document keeps full width, and incidents
            // without documents are squeezed.
            calculateWidthOfEachTimelineObject(""); // calculate the width of each object
        }

        // The total is computed from the widths stored on the incidents, so it reflects whichever
        // widths the step above, or an earlier run, left there.
        intAnimatedTimelineAbsoluteWidth = calculateTotalWidthNeededForAnimatedTimeline();
        // The absolute-positioning panel gets the full timeline width and the 100px master height,
        // so the scrolled content has room for every element placed below.
        panelAnimatedTimelinePanelChildForAbsolutePositioning.setSize(returnWidthAsString(intAnimatedTimelineAbsoluteWidth), strTimelineMasterHeight);
        // Setting this flag lets the resize handler widen the panel to the stage from now on.
        bolAnimatedTimelineWidthIsSet = true;
        // Widgets are added in this order: outline strips, optional dashed row, overlay line, then
        // incidents and names. This also fixes their order in the DOM.
        createOutlineOfAnimatedTimeline();

        // True only after calculateDaysBeetweenEachTimelineObject found a gap over 365 days.
        // Nothing here resets it to false.
        if(bolMakeDashedTimeline == true) {
            //*** draw dashed timeline
            panelAnimatedTimelinePanelChildForAbsolutePositioning.add(makeDashedTimeline(), intOffset + intTimelineXOffset, intTimelineYPosition);
        }
        // The overlay repeats the static strip inside the scrolled content, at the same y of 67
        // but spanning the full timeline width, so the line continues beyond the stage while
        // scrolling.
        HorizontalPanel panelTimelineOverlay = new HorizontalPanel();
        panelTimelineOverlay.add(new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing()));
        panelTimelineOverlay.setWidth(returnWidthAsString(intAnimatedTimelineAbsoluteWidth));
        panelTimelineOverlay.setStyleName("gwt-panel"); // bring back the style to the panel
        panelTimelineOverlay.addStyleDependentName("timeline");
        panelAnimatedTimelinePanelChildForAbsolutePositioning.add(panelTimelineOverlay, intTimelineXPosition, intTimelineYPosition + intTimelineYOffset);
        // The incident content is added last, after the strips and the line.
        createContentOfAnimatedTimeline();

        // add panelAnimatedTimelinePanelChildForAbsolutePositioning panel in panelAnimatedTimeline panel
        GenerateGUI.getPanelAnimatedTimeline().add(panelAnimatedTimelinePanelChildForAbsolutePositioning);
    }

    /**
     * calculate the total width needed for all timeline objects
     * @return the total width
     */
    private int calculateTotalWidthNeededForAnimatedTimeline() {
        /***************************************************************************
         * set whole width of panelAnimatedTimeline
         * where all timeline components are placed
         * *************************************************************************
         */
        int intTotalWidthNeededForAnimatedTimeline = 0;

        // For each patient vector, the first incident assigns the left margin (intOffset + 10)
        // instead of adding its own width, and each later incident adds its widget width. With
        // widths 100, 50 and 30 the total is intOffset + 10 + 50 + 30 plus the padding below.
        // Because the first incident assigns rather than adds, a later vector starts the sum over.
        for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            if (arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {

                // Empty patient vectors leave the total unchanged.
                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors
                    MedicalIncident objCurrentMI = null;
                    MedicalIncident objPreviousMI = null;
                    for (int intLoopTimelineObjects = 0; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size(); intLoopTimelineObjects++) {
                        if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
                            objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
                            if (objPreviousMI != null){
                                // objPreviousMI only marks whether the first incident has been
                                // seen. Its width is never used here.
                                intTotalWidthNeededForAnimatedTimeline = intTotalWidthNeededForAnimatedTimeline + objCurrentMI.getWidgetWidth();
                            } else {
                                intTotalWidthNeededForAnimatedTimeline = intOffset + intTimelineXOffset;
                            }
                            objPreviousMI = objCurrentMI;
                        }
                    }
                    // The padding is added once per non-empty vector, after its incidents.
                    intTotalWidthNeededForAnimatedTimeline = intTotalWidthNeededForAnimatedTimeline + MedicalIncident.getMaximumDistance(); // a bit padding for the text box
                }
            }
        }
        return intTotalWidthNeededForAnimatedTimeline;
    }

    /**
     * Calculate the width of each timeline objects
     * @param strFilterTokenList
     */
    public void calculateWidthOfEachTimelineObject(String strFilterTokenList) { //set intPixelWidthColumnWidget; //set isSqueezedFlag
        
                // Decides for each incident whether it matches the filter and gives it its width
                // and left offset. Tokens are separated by ";" and carry a suffix naming what they
                // test. An incident keeps full width when a single document matches as many tokens
                // as there are. For "X_classCode;Y_eventCode", a document with class code X and
                // any event code Y gives 2 of 2.
                for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            if (arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {
                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors

                    MedicalIncident objCurrentMI = null;
                    MedicalIncident objPreviousMI = null;
                    int intWidgetWidth = 0;
                    // A list made only of separators, such as ";", splits into zero tokens. The
                    // required count is then 0, which an incident with no non-null documents
                    // always meets.
                    String [] strArrayFilterToken    = strFilterTokenList.split(";");
                    int intNumberOfFilterCriteria = strArrayFilterToken.length;
                    int intLoopDocumentArray = 0;
                    int intLoopArrEventCode = 0;
                    int intLoopFilterTokenArray = 0;
                    int intLoopTimelineObjects = 0;
                    int intNumberOfCriteriaMatch = 0;
                    String strCurrentFilterToken = "";
                    DocumentInfo objCurrentDocumentInfo = null;
                    // Incidents are processed in list order, because each offset builds on the
                    // previous incident's offset and width.
                    for (intLoopTimelineObjects = 0; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size(); intLoopTimelineObjects++) {

                        // The count is reset per incident, so an incident with no documents keeps
                        // 0 and is squeezed unless zero criteria are required.
                        intNumberOfCriteriaMatch = 0;
                        if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {

                            objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
                            // Documents are tested one at a time. The count is reset for each
                            // document, so tokens matched by different documents never add up.
                            for (intLoopDocumentArray = 0; intLoopDocumentArray < objCurrentMI.getDocumentInfo().size(); intLoopDocumentArray++) {
                                objCurrentDocumentInfo = objCurrentMI.getDocumentInfo().get(intLoopDocumentArray);
                                // documentInfo per incident
                                intNumberOfCriteriaMatch = 0; //for recount

                                // A null document keeps a count of 0.
                                if(objCurrentDocumentInfo != null) { // avoid NullPointerException for empty Vector
                                    for (intLoopFilterTokenArray = 0; intLoopFilterTokenArray < strArrayFilterToken.length; intLoopFilterTokenArray ++) {

                                        strCurrentFilterToken = strArrayFilterToken[intLoopFilterTokenArray];
                                        // An empty token sets the count to 1 rather than adding 1.
                                        // With the single empty token from an empty filter, that
                                        // alone meets the one required criterion.
                                        if (strCurrentFilterToken.equalsIgnoreCase("") == false) {

                                            // The prefix before "_classCode" is compared
                                            // case-insensitively with the first element of the
                                            // document's class code. "ABC_classCode" compares
                                            // "ABC".
                                            if (strCurrentFilterToken.indexOf("_classCode") != -1) {
                                                String strClassCode_code = objCurrentDocumentInfo.getClassCode()[0];
                                                if (strClassCode_code != null && strClassCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_classCode")))) {
                                                    intNumberOfCriteriaMatch++;
                                                }
                                            }
                                            // Same prefix test against the first element of the
                                            // practice setting code, using the
                                            // "_practiseSettingCode" suffix.
                                            if (strCurrentFilterToken.indexOf("_practiseSettingCode") != -1) {
                                                String strPractiseSettingCode_code = objCurrentDocumentInfo.getPracticeSettingCode()[0];
                                                if (strPractiseSettingCode_code != null && strPractiseSettingCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_practiseSettingCode")))) {
                                                    intNumberOfCriteriaMatch++;
                                                }
                                            }
                                            // Every event code entry of the document is checked,
                                            // and the token counts once as soon as one entry's
                                            // first element equals the prefix.
                                            if (strCurrentFilterToken.indexOf("_eventCode") != -1) {
                                                Vector<String[]> arrEventCode = objCurrentDocumentInfo.getArrEventCode();

                                                for (intLoopArrEventCode = 0; intLoopArrEventCode < arrEventCode.size(); intLoopArrEventCode++) {
                                                    String strEventCode_code = arrEventCode.get(intLoopArrEventCode)[0];
                                                    if (strEventCode_code != null && strEventCode_code.equalsIgnoreCase(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_eventCode")))) {
                                                        intNumberOfCriteriaMatch++;
                                                        break; // one matching event code is enough for this filter token
                                                    }
                                                }
                                            }
                                            // The referral token is a case-sensitive substring
                                            // search of the prefix within the document comments,
                                            // not an equality test.
                                            if (strCurrentFilterToken.indexOf("_referralFacility") != -1) {
                                                String strReferralFacilityInCommentsTag = objCurrentDocumentInfo.getComments();
                                                if (strReferralFacilityInCommentsTag != null && strReferralFacilityInCommentsTag.indexOf(strCurrentFilterToken.substring(0, strCurrentFilterToken.indexOf("_referralFacility"))) != -1) {
                                                    intNumberOfCriteriaMatch++;
                                                }
                                            }

                                        } else {
                                            // A token without any of the four suffixes adds
                                            // nothing, so it can never be met.
                                            intNumberOfCriteriaMatch = 1;
                                        }
                                    }
                                }
                            // Once one document reaches the required count, the remaining
                            // documents are skipped, and that count decides the branch below.
                            if (intNumberOfCriteriaMatch == intNumberOfFilterCriteria) {
                                    break;
                            }
                        }

                            // If no document reaches the count, the incident is squeezed and gets
                            // the filtered icon. It is drawn with factor 0.3, except the last
                            // incident, which keeps factor 1.0.
                            if (intNumberOfCriteriaMatch != intNumberOfFilterCriteria) { // no document of the incident matches all filter criteria
                                objCurrentMI.setIsSqueezed(true);
                                setImageAccordingToSqueezingFlag(objCurrentMI);

                                //** do not squeeze the last incident
                                if(objCurrentMI.getIsLast() == true) {
                                    intWidgetWidth = objCurrentMI.calculateWidgetWidth(objCurrentMI.getDateDifferenceToNextIncident(), fltSqueezeFactor_Unsqueezed_Default);
                                } else {
                                    intWidgetWidth = objCurrentMI.calculateWidgetWidth(objCurrentMI.getDateDifferenceToNextIncident(),fltSqueezeFactor_Squeezed_Default);
                                }
                            } else {
                                    // A matching incident gets the normal icon and factor 1.0
                                    // applied to its gap to the next incident.
                                    objCurrentMI.setIsSqueezed(false);
                                    setImageAccordingToSqueezingFlag(objCurrentMI);
                                    intWidgetWidth = objCurrentMI.calculateWidgetWidth(objCurrentMI.getDateDifferenceToNextIncident(), fltSqueezeFactor_Unsqueezed_Default);
                                    // A squeezed incident directly before a matching one is
                                    // widened to the matching incident's width. For example, a
                                    // previous incident squeezed to 30px becomes 120px when the
                                    // current one computes to 120px.
                                    if(objPreviousMI != null && objPreviousMI.getIsSqueezed() == true) {
                                        // The squeezed previous incident gets the width just
                                        // calculated for the current one.
                                        objPreviousMI.setWidgetWidth(intWidgetWidth); // a squeezed previous incident gets the width of the current one
                                        // The string form of the width is kept in step with the
                                        // integer form, because later panels are sized from either
                                        // one.
                                        objPreviousMI.setWidgetWidthAsString(returnWidthAsString(objPreviousMI.getWidgetWidth()));
                                    }                                    
                            }
                            objCurrentMI.setWidgetWidth(intWidgetWidth);
                            // Every width change here updates both the integer and the string
                            // form.
                            objCurrentMI.setWidgetWidthAsString(returnWidthAsString(objCurrentMI.getWidgetWidth()));
                            if(objPreviousMI != null) {
                                // Each offset is derived from the previous incident's offset and
                                // width. The tooltip, the name boxes, the month labels and the
                                // scroll-into-view logic all read this offset.
                                objCurrentMI.setAbsoluteOffsetToOffspring(objPreviousMI.getAbsoluteOffsetToOffspring(), objPreviousMI.getWidgetWidth());
                            } else {
                                // The first incident of each vector starts at the left margin
                                // intOffset + 10 with no preceding width, matching where the
                                // incident row is placed.
                                objCurrentMI.setAbsoluteOffsetToOffspring(intOffset + intTimelineXOffset, 0);
                            }
                            // The previous incident is tracked within one patient vector only,
                            // since it is reset for each vector.
                            objPreviousMI = objCurrentMI;
                        }
                    }
                }
            }
        }
    }

    /**
     * set image for the timeline object
     * <p> If the object is medical incident, depending on whether it is
     * squeezed, the image <b>SymbolMIFiltered</b> or <b>SymbolMI</b> is set for it.
     * If the object is MI the image will be clickable.
     * If the mouse moves over the image, an tooltip box will appear.
     *
     * @param objCurrentTimelineObject a timeline object
     */
    private void setImageAccordingToSqueezingFlag(final TimelineObject objCurrentTimelineObject) {

        // Builds a fresh icon for the incident with click, hover and tooltip handlers, and stores
        // it on the incident. It is called only from calculateWidthOfEachTimelineObject with a
        // MedicalIncident, and the id and image lines below rely on the cast performed for that
        // case.
        ImageResource objAbstractImage = null;
        Image objImage = null;
         MedicalIncident objCurrentMI = null;

        if(objCurrentTimelineObject instanceof MedicalIncident) {
            objCurrentMI = (MedicalIncident)objCurrentTimelineObject;
            // Squeezed incidents get the filtered symbol and the others the normal symbol. The
            // abstract image is also stored on the incident.
            if(objCurrentMI.getIsSqueezed()){
                objAbstractImage = GenerateGUI.getImageBundle_EHRExplorerGWT().SymbolMIFiltered();
            }else{
                objAbstractImage = GenerateGUI.getImageBundle_EHRExplorerGWT().SymbolMI();
            }
            objCurrentMI.setAbstractImage(objAbstractImage);
        }
        // A new Image is created on every call, so recomputing widths replaces earlier icons along
        // with their handlers.
        objImage = new Image(objAbstractImage);
        // The element id is the object id with "_img" appended. The matching name box later gets
        // "_MIName".
        objImage.getElement().setId(objCurrentMI.getObjectId() + "_img");
        objImage.setStyleName("gwt-image-cursor");

        // Clicking the icon adds the incident's DBID as a history token, the same path the
        // navigation labels use to reach selectTimelineObject.
        objImage.addClickHandler(new ClickHandler() {
            /**
             * if the timeline object is a medical incident, a click on the
             * image selects it via the history
             */
            public void onClick(ClickEvent sender) {

                if(objCurrentTimelineObject instanceof MedicalIncident) {
                    History.newItem(((MedicalIncident)objCurrentTimelineObject).getDBID());
                }
            }
        });

        // Each icon owns one tooltip box, shared by its hover and mouse-out handlers, which add
        // and remove it from the absolute panel.
        final TextBox tbTooltip = new TextBox();

        objImage.addMouseOutHandler(new MouseOutHandler() {

            public void onMouseOut(MouseOutEvent event) {
                // Hiding and removing the box on mouse out means at most one placement of this box
                // exists at a time.
                tbTooltip.setVisible(false);
                panelAnimatedTimelinePanelChildForAbsolutePositioning.remove(tbTooltip);
            }
        });

        objImage.addMouseOverHandler(new MouseOverHandler() {

            public void onMouseOver(MouseOverEvent event) {
                if(objCurrentTimelineObject instanceof MedicalIncident) {
                    // When the hovered incident is the current selection, the tooltip also gets
                    // the "selected" style. The base style is set again on each hover, which drops
                    // a "selected" style left over from earlier.
                    if(objTimelineObjectToSelect != null && objTimelineObjectToSelect.getDBID().equalsIgnoreCase(((MedicalIncident)objCurrentTimelineObject).getDBID())) {
                        tbTooltip.setStyleName("gwt-MI-Name-Tooltip");
                        tbTooltip.addStyleDependentName("selected");
                    } else {
                        tbTooltip.setStyleName("gwt-MI-Name-Tooltip");
                    }
                }
                tbTooltip.setText(objCurrentTimelineObject.getName());
                tbTooltip.setVisible(true);
                tbTooltip.setReadOnly(true);
                // The box is sized to the full name's pixel width, which
                // createContentOfAnimatedTimeline stored, so the untrimmed name fits.
                tbTooltip.setWidth(returnWidthAsString(objCurrentTimelineObject.getPixelsNeededForFullName()));
                // The timer's position is the current scroll offset, negative when the content has
                // moved left.
                int intPixelsShifted = objTimerAnimation.getXPosition();
                int intTooltipXPos = 0;

                if(objCurrentTimelineObject instanceof MedicalIncident) {
                    // Centres the tooltip on the name box centre. With a centre at 508 and a 120px
                    // name, the left edge is 448.
                    intTooltipXPos = ((MedicalIncident)objCurrentTimelineObject).getTextBoxMINameAbsoluteXPos() - ((MedicalIncident)objCurrentTimelineObject).getPixelsNeededForFullName()/2;
                }

                int intCorrectXPosition = 0;
                int intVisibleRangeStart = 0;
                boolean bolWindowSmallerThanMinSize = false;
                // Below the minimum display width, the visible range values all stay 0, and only
                // the left test below can still move the tooltip.
                if(GenerateGUI.getStageWidthAsInt() <= GenerateGUI.getMinimumWindowDisplayWidth()) {
                    bolWindowSmallerThanMinSize = true;
                }

                int intAnimatedTimlineLength = intAnimatedTimelineAbsoluteWidth;
                int intAnimatedTimelineRelativeLength = 0;
                int intVisibleRangeEndOffset = 0;
                int intEndPosTooltip = 0;
                int intRelativeEndPositionTooltip = 0;

                if(bolWindowSmallerThanMinSize == false) {

                    // The visible range starts at the scrolled distance: a position of -300 means
                    // content x 300 is at the stage's left edge.
                    if(intPixelsShifted < 0){
                        intVisibleRangeStart = Math.abs(intPixelsShifted);
                    }

                    // The length of the timeline still visible from the stage's left edge. For a
                    // 2000px timeline at -300 it is 1700.
                    intAnimatedTimelineRelativeLength = intAnimatedTimlineLength + intPixelsShifted;
                    // The stage width minus that visible length. Zero or less means the timeline
                    // extends to or beyond the right edge of the stage, as with 1000 - 1700 =
                    // -700.
                    intVisibleRangeEndOffset =  intStageWidth - intAnimatedTimelineRelativeLength;

                    // The tooltip's right edge in content coordinates: the incident offset, plus
                    // half the icon width, plus half the full name width.
                    if(objCurrentTimelineObject instanceof MedicalIncident)
                        intEndPosTooltip = ((MedicalIncident)objCurrentTimelineObject).getAbsoluteOffsetToOffspring()
                                + Math.round((((MedicalIncident)objCurrentTimelineObject).getImage().getWidth() / 2 ))
                                + Math.round(((MedicalIncident)objCurrentTimelineObject).getPixelsNeededForFullName()/2);
                    // The same right edge converted to stage coordinates by adding the scroll
                    // position.
                    intRelativeEndPositionTooltip = intEndPosTooltip + intPixelsShifted;
                }

                // Left clamp: with the visible start at 300 and the tooltip at 280, the correction
                // is +20, so the tooltip starts exactly at the visible edge.
                if(intVisibleRangeStart >= intTooltipXPos){ // if the left corner of the tooltip is outside the screen
                    intCorrectXPosition = intVisibleRangeStart - intTooltipXPos;
                }

                // Right clamp: with a 1000px stage and the tooltip ending at 1040, the correction
                // is -40. It is checked second, so it overrides a left correction when both apply.
                if(intVisibleRangeEndOffset <= 0 && intStageWidth < intRelativeEndPositionTooltip) {
                    intCorrectXPosition = intStageWidth - intRelativeEndPositionTooltip;
                }
                // The correction is zero unless one of the clamps applied.
                intTooltipXPos = intTooltipXPos + intCorrectXPosition;

                // The tooltip is placed at the name box's y position, so it lies over the possibly
                // trimmed name.
                if(objCurrentTimelineObject instanceof MedicalIncident)
                    panelAnimatedTimelinePanelChildForAbsolutePositioning.add(tbTooltip, intTooltipXPos, ((MedicalIncident)objCurrentTimelineObject).getTextBoxMINameAbsoluteYPos());
            }
        });
        
        // The stored image is what the incident row and the dashed row use for icon placement and
        // width.
        if(objCurrentTimelineObject instanceof MedicalIncident)
            objCurrentMI.setImage(objImage);        
    }

     /**
     * calculate the difference between two incidents
     */
    private void calculateDaysBeetweenEachTimelineObject() {

        // Incident date strings are parsed with the dd.MM.yyyy pattern. A string that fails to
        // parse leaves both dates null, and that pair's gap is not updated.
        SimpleDateFormatter formatter = new SimpleDateFormatter("dd.MM.yyyy");
        Date dateCurrentIncident = null;
        Date datePreviousIncident = null;

        for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            if (arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {

                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors

                    MedicalIncident objCurrentMI = null;
                    MedicalIncident objPreviousMI = null;
                    int intDeltaDays = 0;

                    //** calculate the number of the days between each timeline object
                    for (int intLoopTimelineObjects = 0; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size(); intLoopTimelineObjects++) {
                        if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
                            objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);

                            // Both dates are reset on every pass, so a failed parse cannot reuse
                            // dates from the previous pair.
                            dateCurrentIncident = null;
                            datePreviousIncident = null;
                            // The first incident of a vector has nothing before it. Each gap is
                            // stored on the earlier incident of the pair.
                            if (objPreviousMI != null) {
                                try {
                                    // Both parses share one try block, so a failure on either date
                                    // skips the pair.
                                    dateCurrentIncident = formatter.parse(objCurrentMI.getDate());
                                    datePreviousIncident = formatter.parse(objPreviousMI.getDate());
                                } catch (Exception e) {
                                }
                                // Dividing by milliseconds per day and rounding absorbs hour
                                // shifts such as daylight saving. From 1 January to 15 March of a
                                // non-leap year, a difference of 72.96 days still rounds to 73.
                                if (dateCurrentIncident != null && datePreviousIncident != null) {
                                    // get difference in days
                                    intDeltaDays = Math.round((dateCurrentIncident.getTime() - datePreviousIncident.getTime()) / (float) MILLSECS_PER_DAY);

                                    // One gap over 365 days is enough to enable the dashed row for
                                    // the whole timeline.
                                    if (intDeltaDays > 365) {
                                        bolMakeDashedTimeline = true;
                                    }
                                    // Out-of-order dates would give a negative gap, so it is
                                    // stored as 0 instead.
                                    if (intDeltaDays < 0) {
                                        objPreviousMI.setDateDifferenceToNextIncident(0); // this could happen if the current date beats the next incident date timewise
                                    } else {
                                        objPreviousMI.setDateDifferenceToNextIncident(intDeltaDays);
                                    }

                                }
                            }
                            // Only medical incidents become the previous incident, so other
                            // timeline objects between two incidents are skipped when measuring
                            // gaps.
                            objPreviousMI = objCurrentMI; //for next pass through the loop
                        }
                    }
                    // objCurrentMI is the last medical incident of this vector, so its gap to the
                    // next incident is always 0.
                    objCurrentMI.setDateDifferenceToNextIncident(0); // set last incidents distance always to zero
                }

            }
        }
    }

    /**
     * create the outline of the animated timeline
     * <p>
     *
     * Create two panels: months and year. Set the colours and width of them,
     * calculate the width or the colour according that of the child panels.
     */
    private void createOutlineOfAnimatedTimeline() {
        // The outline has two stacked strips: coloured month cells sized by their incidents' total
        // width, and year text boxes above them.
        HorizontalPanel panelMonths = new HorizontalPanel();
        panelMonths.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
        panelMonths.setStyleName("gwt-panel");
        HorizontalPanel panelCurrentMonth = null;
        // A year text box, replaced by a new one each time a year box is emitted.
        TextBox tbYear = new TextBox();
        // Strip holding the year boxes. It is added at y 0 at the end of this method.
        HorizontalPanel panelYearText = new HorizontalPanel();
        panelYearText.setStyleName("gwt-panel");
        panelYearText.addStyleDependentName("year");
        panelYearText.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());

        MedicalIncident objCurrentMI = null;
        MedicalIncident objLastMI = null;
        boolean bolAlternateStyle = false;
        int intCurrentMonth = 0;
        int intCurrentYear = 0;
        int intLastMonth = -1;
        int intLastYear = -1;
        int intNextYear = 0;
        int intCurrentMonthWidth = 0;
        String strCurrentStyleMonth = "";
        String strPreviousStyleMonth = "";
        String strCurrentStyleYear = "";

        // Each entry is {year, month, pixel width}: one per run of consecutive incidents in the
        // same month, across all patient vectors.
        Vector<int[]> arrYearMonthAndMonthWidth = new Vector<int[]>();

        // calculate intPanelWidth
        for (int intLoopAllPatients = 0; intLoopAllPatients < arrPatientList.size(); intLoopAllPatients++) {
            if(arrPatientList.get(intLoopAllPatients) instanceof Vector) {
                if (arrPatientList.get(intLoopAllPatients).size() > 0) { // avoid NullPointerException or empty Vectors
                    Vector<TimelineObject> arrPatientsMedicalIncidents = arrPatientList.get(intLoopAllPatients);
                    objCurrentMI = null;
                    objLastMI = null;
                    intLastMonth = -1;
                    intLastYear = -1;
                    int intPanelWidth = 0;

                    for (int intLoopAllTimelineObjects = 0; intLoopAllTimelineObjects < arrPatientsMedicalIncidents.size(); intLoopAllTimelineObjects++) {
                        TimelineObject objPatientsMI = arrPatientsMedicalIncidents.get(intLoopAllTimelineObjects);
                        if(objPatientsMI instanceof MedicalIncident) {
                            objCurrentMI = (MedicalIncident)objPatientsMI;
                            intCurrentMonth = objCurrentMI.getMonth();
                            intCurrentYear = objCurrentMI.getYear();

                            // The -1 markers mean this is the first incident of the vector, which
                            // starts a new run with its own width.
                            if(intLastMonth == -1 && intLastYear == -1) {
                                intPanelWidth = objCurrentMI.getWidgetWidth();
                            } else if(intCurrentMonth == intLastMonth && intCurrentYear == intLastYear) {
                                intPanelWidth = intPanelWidth + objCurrentMI.getWidgetWidth();
                            } else { // month has changed
                                // A change closes the run under the previous incident's year and
                                // month. For Jan A 100px, Jan B 50px and Mar C 80px, this stores
                                // {year, 1, 150} and starts a new run at 80.
                                arrYearMonthAndMonthWidth.add(new int[] {objLastMI.getYear(), objLastMI.getMonth(), intPanelWidth});
                                intPanelWidth = objCurrentMI.getWidgetWidth();
                            }

                            intLastMonth = intCurrentMonth;
                            intLastYear = intCurrentYear;
                            objLastMI = objCurrentMI;


                        }
                    }
                    // The final run of the vector is closed after the loop, giving {year, 3, 80}
                    // in the example.
                    arrYearMonthAndMonthWidth.add(new int[] {objCurrentMI.getYear(), objCurrentMI.getMonth(), intPanelWidth});
                }
            }
        }

        // Reset before the pass that turns the runs into month cells.
        intCurrentMonth = 0;
        intCurrentYear = 0;
        intLastYear = -1;
        // Each run becomes one month cell, in list order.
        for (int intArrayIndex = 0; intArrayIndex < arrYearMonthAndMonthWidth.size(); intArrayIndex++)
        {
            intCurrentYear = arrYearMonthAndMonthWidth.get(intArrayIndex)[0];
            intCurrentMonth = arrYearMonthAndMonthWidth.get(intArrayIndex)[1];
            intCurrentMonthWidth = arrYearMonthAndMonthWidth.get(intArrayIndex)[2];
            if(intArrayIndex+1 < arrYearMonthAndMonthWidth.size()) {
                intNextYear = arrYearMonthAndMonthWidth.get(intArrayIndex+1)[0];
            } else {
                intNextYear = -99999999;
            }

            panelCurrentMonth = new HorizontalPanel();
            panelCurrentMonth.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
            panelCurrentMonth.setHeight(strPanelCurrentMonthHeigth);
            panelCurrentMonth.setStyleName("gwt-panel");
            panelCurrentMonth.addStyleDependentName("month");
            // The style name joins the month number with the base colour, for example
            // "month-3-orange". CSS can therefore give each month its own colour.
            strCurrentStyleMonth = "month-" + Long.toString(intCurrentMonth) + "-" + STR_MONTH_BASE_COLOR;

            if(strPreviousStyleMonth != "") {
                panelCurrentMonth.removeStyleDependentName(strPreviousStyleMonth);
            }

            panelCurrentMonth.addStyleDependentName(strCurrentStyleMonth);
            panelCurrentMonth.add(new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing()));
            // The cell width is the run's total incident width, so month borders follow the
            // incident spacing.
            panelCurrentMonth.setWidth(returnWidthAsString(intCurrentMonthWidth));
            panelMonths.add(panelCurrentMonth);
            // The style name is remembered between cells.
            strPreviousStyleMonth = strCurrentStyleMonth;
        }

        // calculate display name for intPanelWidth
        intCurrentMonth = 0;
        // Reset before the year pass. Years alternate their style on every change, across all
        // vectors.
        intCurrentYear = 0;
        intLastYear = -1;
        // Year boxes are emitted when the year ends, or after each run of 7 incidents while more
        // than 7 remain in that year. For 20 incidents in one year, box one covers incidents 1 to
        // 7. At the 14th incident only 6 remain, so nothing is emitted until the last one, and box
        // two covers incidents 8 to 20.
        for (int intLoopAllPatients = 0; intLoopAllPatients < arrPatientList.size(); intLoopAllPatients++) {
            if(arrPatientList.get(intLoopAllPatients) instanceof Vector) {
                if (arrPatientList.get(intLoopAllPatients).size() > 0) { // avoid NullPointerException or empty Vectors
                    Vector<TimelineObject> arrPatientsMedicalIncidents = arrPatientList.get(intLoopAllPatients);
                    objCurrentMI = null;
                    int intPanelWidth = 0;
                    int intCounterOfIncidentsSinceLastYearBox = 0;
                    // 7 incidents per box before a year is split into another box.
                    int intModulo = 7;
                    int intNumberOfIncidentsLeftInTheSameYear = 0;
                    TimelineObject objNextTimelineObject = null;

                    for (int intLoopAllTimelineObjects = 0; intLoopAllTimelineObjects < arrPatientsMedicalIncidents.size(); intLoopAllTimelineObjects++) {
                        // The counter advances for every timeline object, including those that are
                        // not medical incidents.
                        intCounterOfIncidentsSinceLastYearBox++;
                        TimelineObject objPatientsMI = arrPatientsMedicalIncidents.get(intLoopAllTimelineObjects);
                        if(intLoopAllTimelineObjects+1 < arrPatientsMedicalIncidents.size()) {
                            objNextTimelineObject = arrPatientsMedicalIncidents.get(intLoopAllTimelineObjects+1);

                        } else {
                            objNextTimelineObject = null;
                        }

                        //find out number of MIs left in the same year
                        for(int intLoop=intLoopAllTimelineObjects+1;intLoop<arrPatientsMedicalIncidents.size();intLoop++) {
                            // Counts how many consecutive objects right after this one share its
                            // year, stopping at the first different year.
                            if(objPatientsMI.getYear() == arrPatientsMedicalIncidents.get(intLoop).getYear()) {
                                 intNumberOfIncidentsLeftInTheSameYear++;
                            } else {
                                break;
                            }
                        }

                        if(objPatientsMI instanceof MedicalIncident) {
                            objCurrentMI = (MedicalIncident)objPatientsMI;
                            intCurrentYear = objCurrentMI.getYear();
                            // Widths accumulate from the last emitted box, so each box spans
                            // exactly the incidents it labels.
                            intPanelWidth = intPanelWidth + objCurrentMI.getWidgetWidth();

                            if(intCurrentYear != intLastYear) {
                                // The style alternates between "...-true" and "...-false" on each
                                // year change, so neighbouring years are shaded differently.
                                strCurrentStyleYear = "gwt-panel-year-toggle-" + bolAlternateStyle; // gwt-panel-year-toggle-true && gwt-panel-year-toggle-false
                                bolAlternateStyle = !bolAlternateStyle;
                            }

                            if(objNextTimelineObject != null) {
                                intNextYear = objNextTimelineObject.getYear();
                            } else {
                                // Without a next object, this sentinel makes the years differ, so
                                // the final year always gets its box, unless a year happened to
                                // equal this value.
                                intNextYear = -99999;
                            }

                            // The second condition emits a box whenever the next object's year
                            // differs, so even a year with a single incident gets a labelled box
                            // of that incident's width.
                            if(( intCounterOfIncidentsSinceLastYearBox % intModulo == 0 && intNumberOfIncidentsLeftInTheSameYear > intModulo) || intCurrentYear != intNextYear) { // avoid that the last year doesn't show up if there are not enough incidents in one year
                                tbYear = new TextBox();
                                tbYear.setText(Integer.toString(intCurrentYear));
                                tbYear.setReadOnly(true);
                                tbYear.setStyleName("gwt-panel-year-textbox");
                                tbYear.setWidth(returnWidthAsString(intPanelWidth));
                                tbYear.addStyleName(strCurrentStyleYear);
                                panelYearText.add(tbYear);
                                // The counter and the width restart after each box, so the next
                                // box begins at the following incident.
                                intCounterOfIncidentsSinceLastYearBox = 0;
                                intPanelWidth = 0;
                            }
                            // The inner loop adds to this count, so it is cleared after each use.
                            // For objects that are not medical incidents it is not cleared and
                            // carries forward.
                            intNumberOfIncidentsLeftInTheSameYear = 0;
                        }
                        // Updated for every object, so a year change is detected against the
                        // immediately preceding object.
                        intLastYear = intCurrentYear;

                    }
                }
            }
        }

          // The year strip goes at y 0 and the month strip at y 20, the year panel height, both at
          // the left margin intOffset.
          panelAnimatedTimelinePanelChildForAbsolutePositioning.add(panelYearText, intOffset, intPanelYearYOffset);
          panelAnimatedTimelinePanelChildForAbsolutePositioning.add(panelMonths, intOffset, intYearPanelHeight);
    }

    /**
     * Formats a pixel width as a CSS length: 250 becomes "250px".
     */
    private String returnWidthAsString(int intPanelSize) {
        return Long.toString(intPanelSize) +"px";
    }

    /**
     * Create the content of the animated timeline.
     *
     * Make HorizontalPanel panelCurrentIncident, panelIncidents and TextBox
     * tbCurrentMIName.Set their width, style, height. Add objCurrentMI.getImage
     * to the panelCurrentIncident and the panelCurrentIncident to panelIncidents.
     * If the date or month and year are different, make TextBox objCurrentMonthTextBox
     * and add it to panelAnimatedTimelinePanelChildForAbsolutePositioning.
     */
    private void createContentOfAnimatedTimeline() {
        // All incident cells across every patient vector go into one row, which is placed at the
        // margin plus the x offset at the end.
        HorizontalPanel panelIncidents = new HorizontalPanel();
        panelIncidents.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
        panelIncidents.setStyleName("gwt-panel");

        HorizontalPanel panelCurrentIncident = new HorizontalPanel();
        // Names alternate between 20px below and 20px above the line, starting below, so
        // neighbouring names overlap less.
        boolean bolPositionBelow = true;
        MedicalIncident objCurrentMI = null;
        // objLastMI is not reset between patient vectors, so the first incident of a later vector
        // is compared with the last incident of the previous one.
        MedicalIncident objLastMI = null;

        for (int intLoopTimelineObjectArray = 0; intLoopTimelineObjectArray < arrPatientList.size(); intLoopTimelineObjectArray++) {
            if(arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector) {
                if (arrPatientList.get(intLoopTimelineObjectArray).size() > 0) { // avoid NullPointerException or empty Vectors
                    Vector<TimelineObject> arrPatientsMedicalIncidents = arrPatientList.get(intLoopTimelineObjectArray); // this represents an object representing an whole patients dataset, TimelineObjects are located within
                    // The previous month and year are tracked per vector, so each vector's first
                    // incident always gets a month label.
                    int intPreviousMonth = -1;
                    int intPreviousYear = -1;
                    int intIncidentNameYPosition = 0;
                    for (int intIndexPatientsIncidents = 0; intIndexPatientsIncidents < arrPatientsMedicalIncidents.size(); intIndexPatientsIncidents++) {
                        Object objPatientsMI = arrPatientsMedicalIncidents.get(intIndexPatientsIncidents);

                        if(objPatientsMI instanceof MedicalIncident) {
                            objCurrentMI = (MedicalIncident)objPatientsMI;
                            panelCurrentIncident = new HorizontalPanel();
                            panelCurrentIncident.setBorderWidth(GenerateGUI.getTimelimeAreaPanelsBorderWidth());
                            panelCurrentIncident.setStyleName("gwt-panel");
                            // The cell is as wide as the incident's computed width, which spaces
                            // the icons by their gaps.
                            panelCurrentIncident.setWidth(returnWidthAsString(objCurrentMI.getWidgetWidth()));
                            // The icon comes from setImageAccordingToSqueezingFlag, so widths must
                            // have been computed at least once before this runs.
                            panelCurrentIncident.add(objCurrentMI.getImage());
                            panelIncidents.add(panelCurrentIncident);
                            int intPixelsAvailable = 0;
                            int intPixelsNeeded = 0;
                            String strCurrentMITextBoxWidth = "";
                            String strDisplayName = "";

                            // create the label(or an textbox) bellow the incident
                            TextBox tbCurrentMIName = objCurrentMI.getTextBoxMIName();
                            tbCurrentMIName.getElement().setId(objCurrentMI.getObjectId() + "_MIName");
                            tbCurrentMIName.setReadOnly(true);
                            tbCurrentMIName.setStyleName("gwt-MI-Name-TextBox");

                            // get the pixelsNeededForFullName and set that in the TimeLineObject
                            intPixelsNeeded = objCurrentMI.calculateAmountOfPixelsForString(objCurrentMI.getName());
                            objCurrentMI.setPixelNeededForFullName(intPixelsNeeded);

                            //** calculate how much pixels are available for name
                            //** cut the name of the Incident and write some dots
                            if(objLastMI == null) { //the current incident the first Incident of the List
                                intPixelsAvailable = (int) Math.round(1.5 * objCurrentMI.getWidgetWidth());
                                strCurrentMITextBoxWidth = intPixelsAvailable + "px";
                            } else if(objCurrentMI.getWidgetWidth() > objLastMI.getWidgetWidth()) {
                                intPixelsAvailable = (int) Math.round(1.5 * objLastMI.getWidgetWidth()); 
                                strCurrentMITextBoxWidth = intPixelsAvailable + "px";
                            } else {
                                intPixelsAvailable = (int) Math.round(1.5 * objCurrentMI.getWidgetWidth());
                                strCurrentMITextBoxWidth = intPixelsAvailable + "px";
                            }

                            tbCurrentMIName.setWidth(strCurrentMITextBoxWidth);
                            // Names wider than the space are trimmed to it. The trimmed form is
                            // stored on the incident and shown, while the tooltip keeps the full
                            // name.
                            if(intPixelsNeeded > intPixelsAvailable) {
                                objCurrentMI.setNameCutted(objCurrentMI.trimName(objCurrentMI.getName(), intPixelsAvailable));
                                strDisplayName = objCurrentMI.getNameCutted();
                            } else {
                                strDisplayName = objCurrentMI.getName();
                            }
                            
                            // Unescaping is applied to the displayed name only.
                            tbCurrentMIName.setText(GWTHelper.getUnescapedText(strDisplayName));

                            // alternate the name position below and above the timeline
                            if(bolPositionBelow) {
                                bolPositionBelow = false;
                                intIncidentNameYPosition = intIncidentNameYOffset;
                            } else {
                                bolPositionBelow = true;
                                intIncidentNameYPosition = intIncidentNameYOffset * -1;
                            }

                            // Centres the box on the icon: offset 500 with a 16px icon and 120px
                            // of space gives 500 + 8 - 60 = 448.
                            int intCurrentMITextBoxXPos = objCurrentMI.getAbsoluteOffsetToOffspring() + objCurrentMI.getImage().getWidth()/2 - Math.round(intPixelsAvailable/2);

                            int intCurrentMITextBoxYPos = intTimelineYPosition + intIncidentNameYPosition;
                            // Stores the box centre, 448 + 60 = 508 in the example, which the
                            // tooltip uses to centre itself.
                            objCurrentMI.setTextBoxMINameAbsoluteXPos(intCurrentMITextBoxXPos + Math.round(intPixelsAvailable/2));
                            objCurrentMI.setTextBoxMINameAbsoluteYPos(intCurrentMITextBoxYPos);
                            panelAnimatedTimelinePanelChildForAbsolutePositioning.add(tbCurrentMIName, intCurrentMITextBoxXPos, intCurrentMITextBoxYPos);

                            // Add the month textbox when a new month starts
                            String strMonathName = "";
                            // A month label is added at the first incident of each new month or
                            // year within a vector.
                            if(intPreviousMonth != objCurrentMI.getMonth() || intPreviousYear != objCurrentMI.getYear()) {
                                TextBox objCurrentMonthTextBox = new TextBox();
                                objCurrentMonthTextBox.setReadOnly(true);
                                objCurrentMonthTextBox.setStyleName("gwt-panel-month-textbox");
                                // A per-month dependent style, "textcolor-" plus the month number,
                                // colours the label text.
                                objCurrentMonthTextBox.addStyleDependentName("textcolor-" + objCurrentMI.getMonth());

                                // Months 1 to 12 map to localized abbreviations. Any other value
                                // shows the localized error text.
                                switch(objCurrentMI.getMonth()) {
                                    case 1: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth1(); break;
                                    case 2: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth2(); break;
                                    case 3: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth3(); break;
                                    case 4: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth4(); break;
                                    case 5: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth5(); break;
                                    case 6: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth6(); break;
                                    case 7: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth7(); break;
                                    case 8: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth8(); break;
                                    case 9: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth9(); break;
                                    case 10: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth10(); break;
                                    case 11: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth11(); break;
                                    case 12: strMonathName = I18N.getI18N_Timeline().AbbreviationMonth12(); break;
                                    default: strMonathName = I18N.getI18N_Timeline().Error(); break;
                                }
                                objCurrentMonthTextBox.setText(strMonathName);
                                intPreviousMonth = objCurrentMI.getMonth();
                                intPreviousYear = objCurrentMI.getYear();
                                // The label sits 3px right of the incident's offset and at y 20 +
                                // 3 = 23, inside the month strip.
                                panelAnimatedTimelinePanelChildForAbsolutePositioning.add(objCurrentMonthTextBox, objCurrentMI.getAbsoluteOffsetToOffspring() + intXOffsetMonthTextbox, intPanelYearHeigth + intYOffsetMonthTextbox);
                            }
                        }
                        // Assigned for every object, but objCurrentMI only changes on medical
                        // incidents, so objLastMI always holds the latest medical incident.
                        objLastMI = objCurrentMI;
                    }
                }
            }
        }
        // The incident row is placed at x intOffset + 10 and y 60, the same left start used for
        // the first incident's offset in calculateWidthOfEachTimelineObject.
        panelAnimatedTimelinePanelChildForAbsolutePositioning.add(panelIncidents, intOffset + intTimelineXOffset, intTimelineYPosition);
    }
}
