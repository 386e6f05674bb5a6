package cmed.ee.gwt.client.gui.filter;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.data.DataStorage;
import cmed.ee.gwt.client.data.DocumentInfo;
import cmed.ee.gwt.client.gui.GenerateGUI;
import cmed.ee.gwt.client.gui.ManipulateGUI;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.MedicalIncident;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * This class generates the filter section in the GWT GUI.
 */
public class GenerateFilter implements Command {
	/**
	 * The patient list reference is taken once, when the singleton is built, and every execute
	 * call reads from it.
	 */
	private Vector<Vector<TimelineObject>> arrPatientList = DataStorage.getInstance().getArrPatientList();
	private Vector<String> arrReferralFacilities = new Vector<String>();
	/**
	 * The widgets are static and created once. The singleton makes sure the change and click
	 * handlers are attached only once; building a second instance would attach them again and fire
	 * each filter twice.
	 */
	private static ListBox listBox_Filter_CDADocumentType = new ListBox();
	private static ListBox listBox_Filter_PractiseSettingCode = new ListBox();
	private static ListBox listBox_Filter_EventCode = new ListBox();
	private static ListBox listBox_Filter_ReferralFacility = new ListBox();
	private static Button button_Filter_Reset = new Button();
	private ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
	
	private static GenerateFilter instanceGenerateFilter = null;
	
	//singleton: use getInstance()
	private GenerateFilter() {  
		//Set styles for the filter panel
		GenerateGUI.getPanelFilterArea().addStyleName("clsFilterSection");
		GenerateGUI.getPanelFilterArea().setBorderWidth(GenerateGUI.getFilterAreaBorderWidth());
		
		//Listbox listener for listbox_Filter_CDADocumentType
		listBox_Filter_CDADocumentType.addChangeHandler(new ChangeHandler() {
			// Collects the values of all selected items in listbox order and passes them on; if
			// nothing is selected the vector is empty. The empty default item adds "" when
			// selected.
			public void onChange(ChangeEvent event) {
				Vector<String> arrItemsSelected_Values = new Vector<String>();
				ManipulateFilter objGUIFilter = ManipulateFilter.getInstance();
				
				//check if an item has been selected --> sort it to the array arrItemsSelected_Values
				for (int intLoopItems = 0 ; intLoopItems < listBox_Filter_CDADocumentType.getItemCount() ; intLoopItems++) {
					if(listBox_Filter_CDADocumentType.isItemSelected(intLoopItems)) {
						arrItemsSelected_Values.add(listBox_Filter_CDADocumentType.getValue(intLoopItems));
					}
				}
				objGUIFilter.triggerFilterTimeline_ByListBox_CDADocumentType(arrItemsSelected_Values);
			}
		});

		//Listbox listener for listbox_Filter_PractiseSettingCode
	    listBox_Filter_PractiseSettingCode.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				Vector<String> arrItemsSelected_Values = new Vector<String>();
				ManipulateFilter objGUIFilter = ManipulateFilter.getInstance();
				
				//check if an item has been selected --> sort it to the array arrItemsSelected_Values
				for (int intLoopItems = 0 ; intLoopItems < listBox_Filter_PractiseSettingCode.getItemCount() ; intLoopItems++) {
					if(listBox_Filter_PractiseSettingCode.isItemSelected(intLoopItems)) {
						arrItemsSelected_Values.add(listBox_Filter_PractiseSettingCode.getValue(intLoopItems));
					}
				}
				objGUIFilter.triggerFilterTimeline_ByListBox_PractiseSettingCode(arrItemsSelected_Values);
			}
		});
	    
	    listBox_Filter_EventCode.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				Vector<String> arrItemsSelected_Values = new Vector<String>();
				ManipulateFilter objGUIFilter = ManipulateFilter.getInstance();
				
				//check if an item has been selected --> sort it to the array arrItemsSelected_Values
				for (int intLoopItems = 0 ; intLoopItems < listBox_Filter_EventCode.getItemCount() ; intLoopItems++) {
					if(listBox_Filter_EventCode.isItemSelected(intLoopItems)) {
						arrItemsSelected_Values.add(listBox_Filter_EventCode.getValue(intLoopItems));
					}
				}
				objGUIFilter.triggerFilterTimeline_ByListBox_EventCode(arrItemsSelected_Values);
			}
		});
	    
	    listBox_Filter_ReferralFacility.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				Vector<String> arrItemsSelected_Values = new Vector<String>();
				ManipulateFilter objGUIFilter = ManipulateFilter.getInstance();
				
				//check if an item has been selected --> sort it to the array arrItemsSelected_Values
				for (int intLoopItems = 0 ; intLoopItems < listBox_Filter_ReferralFacility.getItemCount() ; intLoopItems++) {
					if(listBox_Filter_ReferralFacility.isItemSelected(intLoopItems)) {
						arrItemsSelected_Values.add(listBox_Filter_ReferralFacility.getValue(intLoopItems));
					}
				}
				objGUIFilter.triggerFilterTimeline_ByListBox_ReferralFacility(arrItemsSelected_Values);
			}
		});

		button_Filter_Reset.setText(I18N.getI18N_Common().FilterTimeline_Button_Reset_Text());
		button_Filter_Reset.setStyleName("clsButton");
		// The button starts disabled with the disabled tooltip; nothing in this class enables it.
		button_Filter_Reset.setEnabled(false);
		button_Filter_Reset.setTitle(I18N.getI18N_Common().UserInterface_Disabled_Title());
	    button_Filter_Reset.addClickHandler(new ClickHandler() {
	         public void onClick(ClickEvent event) {
	        	    ManipulateFilter objGUIFilter = ManipulateFilter.getInstance();
		            // Programmatic selection does not fire a ChangeEvent, so none of the listbox
		            // handlers run here; the timeline is refiltered by the button trigger below
		            // instead.
		            listBox_Filter_CDADocumentType.setItemSelected(0, true);
		            listBox_Filter_ReferralFacility.setItemSelected(0, true);
		            listBox_Filter_PractiseSettingCode.setItemSelected(0, true);
		            listBox_Filter_EventCode.setItemSelected(0, true);
		            
		    		// The referral facility headline label is always added directly before its
		    		// listbox, so the widget at index minus one is that label; this hides both.
		    		// Inserting any widget between them would hide the wrong one.
		    		GenerateGUI.getPanelFilterArea().getWidget(GenerateGUI.getPanelFilterArea().getWidgetIndex(listBox_Filter_ReferralFacility)-1).setVisible(false);
		    		GenerateGUI.getPanelFilterArea().getWidget(GenerateGUI.getPanelFilterArea().getWidgetIndex(listBox_Filter_ReferralFacility)).setVisible(false);
		            
		    	    objGUIFilter.triggerFilterTimeline_ByButton("Reset");
	        }
	 	});   
	}
	    
	/**
	 * Creates the instance on first use and returns the same one afterwards; the constructor also
	 * wires all handlers, so it must run only once.
	 */
	public static GenerateFilter getInstance() {
		return (instanceGenerateFilter == null)?(instanceGenerateFilter = new GenerateFilter()):instanceGenerateFilter;
	}
	
	/*
	 * Getter methods for the GUI elements
	 */
	public ListBox getListBox_Filter_CDADocumentType() {
		return listBox_Filter_CDADocumentType;
	}

	public ListBox getListBox_Filter_PractiseSettingCode() {
		return listBox_Filter_PractiseSettingCode;
	}

	public ListBox getListBox_Filter_EventCode() {
		return listBox_Filter_EventCode;
	}

	public ListBox getListBox_Filter_ReferralFacility() {
		return listBox_Filter_ReferralFacility;
	}

	public Button getButton_Filter_Reset() {
		return button_Filter_Reset;
	}

	/*
	 * This is the filter access method for the filter feature.
	 * The filter is fully dynamic, the filter criteria you see in the combo boxes were extracted from the patient data.
	 */
	public void execute() {
		// Start time for the duration logged at the end of execute.
		long longStartTime = System.currentTimeMillis();
		
		/*
		 *  ------------------- [DECLARATION] -------------------   
		 */
		
		/*
		 * Important local variables:
		 * 
		 * arrListBox_Filter_Items = list of all listbox items, each as [display name, code]
		 * arrListboxItem = temporary list that collects one item as display name, code
		 * strDisplayName = the display name of the current item
		 * strCode = the code of the current item
		 */
		Vector<Vector<String>> arrListBox_Filter_Items = new Vector<Vector<String>>();
		Vector<String> arrListboxItem = new Vector<String>();
		String strDisplayName = "";
		String strCode = "";
		
		/*
		 *  ------------- [SETTING GUI ELEMENTS] -------------   
		 */
		Image imgSpacer1 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer1.setStyleName("clsSpacer_Top_FilterSection");
		GenerateGUI.getPanelFilterArea().add(imgSpacer1);
		// Add the "Filter" headline to the panel
		Label lblFilter = new Label(I18N.getI18N_Common().FilterTimeline_Headline_Text());
		lblFilter.setStyleName("gwt-filtercriteria-headline");
		lblFilter.addStyleDependentName("lvl1");
        GenerateGUI.getPanelFilterArea().add(lblFilter);
		Image imgSpacer2 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer2.setStyleName("clsSpacer_Between_FilterSectionHeadline_FirstFilterHeadline");
        GenerateGUI.getPanelFilterArea().add(imgSpacer2);
        lblFilter = new Label(I18N.getI18N_Common().FilterTimeline_ListBox_DocumentType_Headline_Text());
		lblFilter.setStyleName("gwt-filtercriteria-headline");
		lblFilter.addStyleDependentName("lvl2");
        GenerateGUI.getPanelFilterArea().add(lblFilter);        
        /*
    	 *  ------------------- [listBox_Filter_CDADocumentType] -------------------   
    	 */
	    // Add default item and store it also in array of listbox items
	    arrListboxItem.add("");
	    arrListboxItem.add("");
	    // A clone is stored because arrListboxItem is reused and cleared afterwards. Storing the
	    // same object would leave an emptied, shared entry in the list.
	    arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    arrListboxItem.clear();
	    
	    // Extract available document class codes from timeline data to build corresponding list of selectable filter items
	    for (int intLoopTimelineObjectArray = 0 ; intLoopTimelineObjectArray < arrPatientList.size() ; intLoopTimelineObjectArray++) {   	    	
	    	// For non-null entries of a Vector<Vector<...>> this is always true, so it only skips
	    	// null entries.
	    	if(arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector<?>) {	    		
	    		for (int intLoopTimelineObjects = 0 ; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size() ; intLoopTimelineObjects++) {
	    			if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
	    				MedicalIncident objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
	    				
	    				for(int intLoopDocuments = 0 ; intLoopDocuments < objCurrentMI.getDocumentInfo().size() ; intLoopDocuments++) {
	    					DocumentInfo objCurrentDocumentInfo = objCurrentMI.getDocumentInfo().get(intLoopDocuments);
	    					
	    					// Code is the first entry of the class code, display name the last one
	    					strCode = objCurrentDocumentInfo.getClassCode()[0];
	    					strDisplayName = GWTHelper.getUnescapedText(objCurrentDocumentInfo.getClassCode()[objCurrentDocumentInfo.getClassCode().length-1]);
	    					
	    					// Items where either part is null are skipped, but arrListboxItem is
	    					// still cleared below so the next document starts empty.
	    					if (strCode != null && strDisplayName != null) {
	    						arrListboxItem.add(strDisplayName);
	    						arrListboxItem.add(strCode);
	    						
	    						//check if item was added earlier, if not then add to array a new listbox item
	    				    	if (arrListBox_Filter_Items.contains(arrListboxItem) != true) {
	    				    		arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    				    	}
	    					}
	    					// clear the array to ensure we get valid data in the next loop
	    					arrListboxItem.clear();
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    // sort items to displayname (ascending)
	    Collections.sort(arrListBox_Filter_Items, new Comparator<Vector<String>>() {
		      // String.compareTo compares UTF-16 values and is case sensitive, so "Zeta" sorts
		      // before "alpha".
		      public int compare(Vector<String> listEntry1, Vector<String> listEntry2) {
		    	  String strDisplayName1 = listEntry1.get(0);
		    	  String strDisplayName2 = listEntry2.get(0);
		        return strDisplayName1.compareTo(strDisplayName2);
		    }
	    });
	    
	    // Loop over the array where we store all data of the listbox items  - FILLING THE LISTBOX ITEMS       
	    for (int intLoop_arrListBox_Filter_Items = 0 ; intLoop_arrListBox_Filter_Items < arrListBox_Filter_Items.size() ; intLoop_arrListBox_Filter_Items++) {
    		String strItemText = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(0);
    		String strItemValue = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(1);
    		listBox_Filter_CDADocumentType.addItem(strItemText, strItemValue);		
	    }

	    // Add styles to the listbox
	    listBox_Filter_CDADocumentType.setStylePrimaryName("gwt-filter-listbox");		    

	    // Add the listbox to the panel
	    GenerateGUI.getPanelFilterArea().add(listBox_Filter_CDADocumentType);
	    // The same item list is reused for the next listbox, so it must be empty before that
	    // listbox's default item is added.
	    arrListBox_Filter_Items.clear();
	    
	    // These are overwritten before any use in the next section; clearing them keeps no value
	    // across sections.
	    strDisplayName = "";
	    strCode = "";
	    
		lblFilter = new Label(I18N.getI18N_Common().FilterTimeline_ListBox_ReferralFacility_Headline_Text());
		lblFilter.setStyleName("gwt-filtercriteria-headline");
		lblFilter.addStyleDependentName("lvl3");
        GenerateGUI.getPanelFilterArea().add(lblFilter);        
        /*
    	 *  ----------- listBox_Filter_ReferralFacility listbox -----------   
    	 */
	    // Add default item and store it also in array of listbox items
	    arrListboxItem.add("");
	    arrListboxItem.add("");
	    arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    arrListboxItem.clear();
	    
	    // Extract available referral facilities from timeline data to build corresponding list of selectable filter items
	    for (int intLoopTimelineObjectArray = 0 ; intLoopTimelineObjectArray < arrPatientList.size() ; intLoopTimelineObjectArray++) {   	    	
	    	if(arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector<?>) {	    		
	    		for (int intLoopTimelineObjects = 0 ; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size() ; intLoopTimelineObjects++) {
	    			if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
	    				MedicalIncident objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
	    				
	    				// splitComments only appends, so the list is reset per incident and again
	    				// after each document has been turned into items.
	    				arrReferralFacilities.clear();
	    				for(int intLoopDocuments = 0 ; intLoopDocuments < objCurrentMI.getDocumentInfo().size() ; intLoopDocuments++) {
	    					DocumentInfo objCurrentDocumentInfo = objCurrentMI.getDocumentInfo().get(intLoopDocuments);

	    					//Lets check if we got a referral, lets split the comments field if there are more then one referral facilities
	    					strCode = objCurrentDocumentInfo.getClassCode()[0];
	    					if(strCode != null) {
	    						// Only documents whose class code is "RS", in any letter case,
	    						// contribute facilities; their comments field holds one or more
	    						// facility names.
	    						if(strCode.equalsIgnoreCase("RS")) {
	    							splitComments(objCurrentDocumentInfo.getComments());
	    							
	    							for(int intLoopReferralFacilitiesInCommentsTag = 0;intLoopReferralFacilitiesInCommentsTag < arrReferralFacilities.size();intLoopReferralFacilitiesInCommentsTag++) {
	    								String strCurrentFacility = arrReferralFacilities.get(intLoopReferralFacilitiesInCommentsTag);
	    								if(strCurrentFacility != null) {
	    									// A facility has no separate code, so its name is used
	    									// as both display text and value.
	    									arrListboxItem.add(strCurrentFacility); // Name
	    									arrListboxItem.add(strCurrentFacility); // Code
	    	    							//check if item was added earlier, if not then add to array a new listbox item
	    	    					    	if (arrListBox_Filter_Items.contains(arrListboxItem) != true) {
	    	    					    		arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    	    					    	}	    								
	    								}
	    								// clear the array to ensure we get valid data in the next loop
	    								arrListboxItem.clear();
	    							}
	    							arrReferralFacilities.clear();
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    // sort items to displayname (ascending)
	    Collections.sort(arrListBox_Filter_Items, new Comparator<Vector<String>>() {
		      public int compare(Vector<String> listEntry1, Vector<String> listEntry2) {
		    	  String strDisplayName1 = listEntry1.get(0);
		    	  String strDisplayName2 = listEntry2.get(0);
		        return strDisplayName1.compareTo(strDisplayName2);
		    }
	    });
	    
	    // Loop over the array where we store all data of the listbox items  - FILLING THE LISTBOX ITEMS         
	    for (int intLoop_arrListBox_Filter_Items = 0 ; intLoop_arrListBox_Filter_Items < arrListBox_Filter_Items.size() ; intLoop_arrListBox_Filter_Items++) {
    		String strItemText = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(0);
    		String strItemValue = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(1);    		
    		listBox_Filter_ReferralFacility.addItem(strItemText, strItemValue);		
	    }

	    // Add styles to the listbox
	    listBox_Filter_ReferralFacility.setStylePrimaryName("gwt-filter-listbox");		    

	    // Add the listbox to the panel
	    GenerateGUI.getPanelFilterArea().add(listBox_Filter_ReferralFacility);
	    arrListBox_Filter_Items.clear();
	    
	    strDisplayName = "";
	    strCode = "";
		lblFilter = new Label(I18N.getI18N_Common().FilterTimeline_ListBox_PractiseSettingCode_Headline_Text());
		lblFilter.setStyleName("gwt-filtercriteria-headline");
		lblFilter.addStyleDependentName("lvl2");
        GenerateGUI.getPanelFilterArea().add(lblFilter);        
        /*
    	 *  ----------- listBox_Filter_PractiseSettingCode listbox -----------   
    	 */
	    // Add default item and store it also in array of listbox items
	    arrListboxItem.add("");
	    arrListboxItem.add("");
	    arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    arrListboxItem.clear();
	    
	    // Extract available practice setting codes from timeline data to build corresponding list of selectable filter items
	    for (int intLoopTimelineObjectArray = 0 ; intLoopTimelineObjectArray < arrPatientList.size() ; intLoopTimelineObjectArray++) {   	    	
	    	if(arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector<?>) {	    		
	    		for (int intLoopTimelineObjects = 0 ; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size() ; intLoopTimelineObjects++) {
	    			if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
	    				MedicalIncident objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
	    				
	    				for(int intLoopDocuments = 0 ; intLoopDocuments < objCurrentMI.getDocumentInfo().size() ; intLoopDocuments++) {
	    					DocumentInfo objCurrentDocumentInfo = objCurrentMI.getDocumentInfo().get(intLoopDocuments);

	    					// Code is the first entry of the practice setting code, display name the last one
	    					strCode = objCurrentDocumentInfo.getPracticeSettingCode()[0];
	    					strDisplayName = GWTHelper.getUnescapedText(objCurrentDocumentInfo.getPracticeSettingCode()[objCurrentDocumentInfo.getPracticeSettingCode().length-1]);
	    					
	    					if (strCode != null && strDisplayName != null) {
	    						arrListboxItem.add(strDisplayName);
	    						arrListboxItem.add(strCode);
	    						
	    						//check if item was added earlier, if not then add to array a new listbox item
	    				    	if (arrListBox_Filter_Items.contains(arrListboxItem) != true) {
	    				    		arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    				    	}
	    					}
	    					// clear the array to ensure we get valid data in the next loop
	    					arrListboxItem.clear();
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    // sort items to displayname (ascending)
	    Collections.sort(arrListBox_Filter_Items, new Comparator<Vector<String>>() {
		      public int compare(Vector<String> listEntry1, Vector<String> listEntry2) {
		    	  String strDisplayName1 = listEntry1.get(0);
		    	  String strDisplayName2 = listEntry2.get(0);
		        return strDisplayName1.compareTo(strDisplayName2);
		    }
	    });
	    
	    // Loop over the array where we store all data of the listbox items  - FILLING THE LISTBOX ITEMS         
	    for (int intLoop_arrListBox_Filter_Items = 0 ; intLoop_arrListBox_Filter_Items < arrListBox_Filter_Items.size() ; intLoop_arrListBox_Filter_Items++) {
    		String strItemText = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(0);
    		String strItemValue = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(1);    		
    		listBox_Filter_PractiseSettingCode.addItem(strItemText, strItemValue);		
	    }
	    
	    // Add styles to the listbox
	    listBox_Filter_PractiseSettingCode.setStylePrimaryName("gwt-filter-listbox");		    

	    // Add the listbox to the panel
	    GenerateGUI.getPanelFilterArea().add(listBox_Filter_PractiseSettingCode);
	    arrListBox_Filter_Items.clear();
	    
	    strDisplayName = "";
	    strCode = "";
		lblFilter = new Label(I18N.getI18N_Common().FilterTimeline_ListBox_EventCode_Headline_Text());
		lblFilter.setStyleName("gwt-filtercriteria-headline");
		lblFilter.addStyleDependentName("lvl2");
        GenerateGUI.getPanelFilterArea().add(lblFilter);        
        /*
    	 *  ----------- listBox_Filter_EventCode listbox -----------   
    	 */
	    // Add default item and store it also in array of listbox items
	    arrListboxItem.add("");
	    arrListboxItem.add("");
	    arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
	    arrListboxItem.clear();
	    
	    // Extract available event codes from timeline data to build corresponding list of selectable filter items
	    for (int intLoopTimelineObjectArray = 0 ; intLoopTimelineObjectArray < arrPatientList.size() ; intLoopTimelineObjectArray++) {   	    	
	    	if(arrPatientList.get(intLoopTimelineObjectArray) instanceof Vector<?>) {	    		
	    		for (int intLoopTimelineObjects = 0 ; intLoopTimelineObjects < arrPatientList.get(intLoopTimelineObjectArray).size() ; intLoopTimelineObjects++) {
	    			if (arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects) instanceof MedicalIncident) {
	    				MedicalIncident objCurrentMI = (MedicalIncident) arrPatientList.get(intLoopTimelineObjectArray).get(intLoopTimelineObjects);
	    				
	    				for(int intLoopDocuments = 0 ; intLoopDocuments < objCurrentMI.getDocumentInfo().size() ; intLoopDocuments++) {
	    					DocumentInfo objCurrentDocumentInfo = objCurrentMI.getDocumentInfo().get(intLoopDocuments);
	    					
	    					Vector<String[]> arrEventCode = objCurrentDocumentInfo.getArrEventCode();
	    					// A document can carry several event codes, and each one becomes its
	    					// own item.
	    					for(int intLoopArrEventCode = 0;intLoopArrEventCode < arrEventCode.size();intLoopArrEventCode++) {
	    						// Code is the first entry of the event code, display name the last one
		    					strCode = arrEventCode.get(intLoopArrEventCode)[0];
		    					strDisplayName = GWTHelper.getUnescapedText(arrEventCode.get(intLoopArrEventCode)[arrEventCode.get(intLoopArrEventCode).length-1]);
		    					
		    					if (strCode != null && strDisplayName != null) {
		    						arrListboxItem.add(strDisplayName);
		    						arrListboxItem.add(strCode);
		    						
		    						//check if item was added earlier, if not then add to array a new listbox item
		    				    	if (arrListBox_Filter_Items.contains(arrListboxItem) != true) {
		    				    		arrListBox_Filter_Items.add((Vector<String>)arrListboxItem.clone());
		    				    	}
		    					}
		    					// clear the array to ensure we get valid data in the next loop
		    					arrListboxItem.clear();	    						
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    // sort items to displayname (ascending)
	    Collections.sort(arrListBox_Filter_Items, new Comparator<Vector<String>>() {
		      public int compare(Vector<String> listEntry1, Vector<String> listEntry2) {
		    	  String strDisplayName1 = listEntry1.get(0);
		    	  String strDisplayName2 = listEntry2.get(0);
		        return strDisplayName1.compareTo(strDisplayName2);
		    }
	    });
	    
	    // Loop over the array where we store all data of the listbox items  - FILLING THE LISTBOX ITEMS       
	    for (int intLoop_arrListBox_Filter_Items = 0 ; intLoop_arrListBox_Filter_Items < arrListBox_Filter_Items.size() ; intLoop_arrListBox_Filter_Items++) {
    		String strItemText = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(0);
    		String strItemValue = arrListBox_Filter_Items.get(intLoop_arrListBox_Filter_Items).get(1);
    		listBox_Filter_EventCode.addItem(strItemText, strItemValue);		
	    }

	    // Add styles to the listbox
	    listBox_Filter_EventCode.setStylePrimaryName("gwt-filter-listbox");		    

	    // Add the listbox to the panel
	    GenerateGUI.getPanelFilterArea().add(listBox_Filter_EventCode);
	    arrListBox_Filter_Items.clear();
	    
	    strDisplayName = "";
	    strCode = "";
	    
	    /*
	     * Add vertical space
	     */
		Image imgSpacer3 = new Image(GenerateGUI.getImageBundle_EHRExplorerGWT().Nothing());
		imgSpacer3.setStyleName("clsSpacer_Between_LastFilter_ResetButton");
        GenerateGUI.getPanelFilterArea().add(imgSpacer3);

        // Add the button to the panel
        GenerateGUI.getPanelFilterArea().add(button_Filter_Reset);
        
		// hide the filters "Referral Facilities"
		GenerateGUI.getPanelFilterArea().getWidget(GenerateGUI.getPanelFilterArea().getWidgetIndex(listBox_Filter_ReferralFacility)).setVisible(false);
		GenerateGUI.getPanelFilterArea().getWidget(GenerateGUI.getPanelFilterArea().getWidgetIndex(listBox_Filter_ReferralFacility)-1).setVisible(false);		

		//TODO: Think about a better handling for FilterTimeline enable method
		ManipulateFilter.setFilter_Enable(false);
		// Change state for this package
		ManipulateGUI.setGenerateFilterHasFinishedFlag(true);
		// e.g. the filter has finished before we start the timeline
	    if(ManipulateGUI.getExecuteManipulateGUIFlag()) {
	    	// ManipulateGUI is scheduled on the scheduler instead of being called directly, so it
	    	// runs outside the current execute call.
	    	Scheduler.get().scheduleDeferred(ManipulateGUI.getInstance());
	    }
	    
		long longElapsedTime = System.currentTimeMillis()-longStartTime;
		GWT.log("GenerateFilter.execute() finished in " + longElapsedTime + "ms",null);
	}
	
	/*
	 * Method usage:
	 * This method splits a string into different pieces.This will be used to collect all referral facilities
	 * from where you get a referral.
	 * Every facility will be stored in arrReferralFacilities and will be used for the filter feature.
	 */
	private void splitComments(String strComments) {
		int intIndexPosition = -1;
		
		//find position of delimeter --> get substring BEFORE the index position --> store it in the array
		// then get substring AFTER the index position
		intIndexPosition = strComments.indexOf("^^^");
		
		if (intIndexPosition > -1) {
			String strReferralFacility = strComments.substring(0,intIndexPosition);
			arrReferralFacilities.add(strReferralFacility);
			strComments = strComments.substring(intIndexPosition+"^^^".length(), strComments.length());
		}
		// Searched again on the remainder, so a string with a single delimiter adds its tail here
		// without a further recursive call.
		intIndexPosition = strComments.indexOf("^^^");
		
		//recursive call of splitComments 
		if (intIndexPosition > -1) {
			splitComments(strComments);
		} else {
			arrReferralFacilities.add(strComments);
		}
		
	}

}
