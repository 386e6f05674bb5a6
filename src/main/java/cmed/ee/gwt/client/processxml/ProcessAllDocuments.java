package cmed.ee.gwt.client.processxml;

import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.data.DataStorage;
import cmed.ee.gwt.client.data.DocumentInfo;
import cmed.ee.gwt.client.gui.timeline.MedicalIncident;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.xml.client.Node;

/**
 * MODEL
 * 
 * class of Incremental Command Pattern (Command Pattern for asynchronous Command Execution) <br>
 * Providing a "RepeatingCommand" -> Scheduler can decide when and how often to execute
 * used for long-running client-side activities rather than executing potentially lengthy tasks in a tight loop, which would prevent the browser from doing anything else.
 *
 */
public class ProcessAllDocuments implements Scheduler.RepeatingCommand {
	/** counter of current TimelineObject of patient 0 (in array of patient '0' the Timeline Objects are stored) */
	int intNumberOfCurrentTimelineObject           = -1;
	/** total number of Timeline Objects of patient '0' (in array of patient '0' the Timeline Objects are stored) */
	int intTotalNumberOfTimelineObjects            = 0;
	
	/** time stamp to calulate execution time of this method */
	long longStartTime = 0;
	
	
	/** the singleton object to retrieve the data */
	DataStorage objDataStorage = DataStorage.getInstance();
	/** the singleton object to retrieve (client) configuration or resource data */
	private ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
	
	
	/**
	 * Constructor
	 */
	public ProcessAllDocuments(){
		// calculate and set number of Timeline Objects / Incidents of patient "0"
		intTotalNumberOfTimelineObjects = objDataStorage.getArrPatientList().get(0).size();		
	}
	
	
	/**
	 * retrieve document information of patient zero's timeline objects / incidents
	 */
	@Override
	public boolean execute() {
		// The first call only starts the timer and moves the counter to 0. Real work begins on the
		// next scheduler call, so each call handles at most one timeline object.
		if( intNumberOfCurrentTimelineObject == -1 ){
			// here start measuring the time this method uses
			longStartTime = System.currentTimeMillis();
			
			// initialise, step ahead to 0		
			intNumberOfCurrentTimelineObject++;
			return true; // more to do
		}
		
		// The total was fixed in the constructor. One timeline object is handled per call, so the
		// browser can run between calls.
		if( intNumberOfCurrentTimelineObject < intTotalNumberOfTimelineObjects ){
			TimelineObject objCurrentTimelineObject = objDataStorage.getArrPatientList().get(0).get(intNumberOfCurrentTimelineObject);
			
			// retrieve document nodes of timeline object and create document info object
			if( objCurrentTimelineObject instanceof MedicalIncident ){
				// Incidents without a document node list add nothing. Other timeline object types
				// are skipped but still advance the counter.
				if( ((MedicalIncident) objCurrentTimelineObject).getDocumentNodeList() != null ){
					// build up clinical document info objects here
					for( int intLoopAllDocuments=0; intLoopAllDocuments<((MedicalIncident) objCurrentTimelineObject).getDocumentNodeList().getLength(); intLoopAllDocuments++ ){
						Node objCurrentTimelineObjectChild = ((MedicalIncident) objCurrentTimelineObject).getDocumentNodeList().item(intLoopAllDocuments);
						if( objCurrentTimelineObjectChild != null ){
							// Only children named document, in any letter case, become
							// DocumentInfo objects. The raw node is stored here; its fields are
							// read later by ProcessDocumentInfos.
							if( objCurrentTimelineObjectChild.getNodeName().equalsIgnoreCase("document") ){
								DocumentInfo objCurrentDocumentInfo = new DocumentInfo();
								objCurrentDocumentInfo.setDocumentInfoNode(objCurrentTimelineObjectChild);
								((MedicalIncident) objCurrentTimelineObject).addDocumentInfo(objCurrentDocumentInfo);
							}
						}
					}
				}	
			}
			
			// step ahead
			intNumberOfCurrentTimelineObject++;
			return true; // more to do
		}else if( intNumberOfCurrentTimelineObject == intTotalNumberOfTimelineObjects ){
			/*
			 * previous loop was the last one, step to next method,
			 * which will process all info of all document nodes
			 */
			// The counter stops at the total, so this hands over to the next phase exactly once.
			// With zero timeline objects the second call lands here directly.
			Scheduler.get().scheduleIncremental(new ProcessDocumentInfos());
		}
		
		// finished (all timeline objects processed)				
		long longElapsedTime = System.currentTimeMillis() - longStartTime;
		// Elapsed time runs from the first call, so it includes the gaps between scheduler calls.
		GWT.log("ProcessAllDocuments.execute(): in "+longElapsedTime+"ms; return false", null);
		
		return false; // no more to do for ProcessAllDocuments, continue with next GWT method
	}

}
