package cmed.ee.gwt.client.processxml;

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
import com.google.gwt.user.client.Command;
import com.google.gwt.xml.client.Node;

import java.util.Vector;

/**
 * MODEL
 * 
 * class of Incremental Command Pattern (Command Pattern for asynchronous Command Execution)<br>
 * Providing a "RepeatingCommand" -> Scheduler can decide when and how often to execute<br>
 * used for long-running client-side activities rather than executing potentially lengthy tasks in a tight loop, which would prevent the browser from doing anything else.<br>
 *
 */
public class ProcessDocumentInfos implements Scheduler.RepeatingCommand {
	/** static index of the Timeline Object of patient '0' to be processed by the next created instance */
	private static int intTimelineObjectIndex = 0;
	/** boolean marker, if next Timeline Object is available */
	private boolean bolNextTimelineObjectIsAvailable = false;
	
	/** the singleton object to retrieve data */
	private DataStorage objDataStorage = DataStorage.getInstance();
	/** timeline object of current repeating loop */
	private TimelineObject objCurrentTimelineObject = null;
	/** the singleton object to retrieve (client) configuration or resource data */
	private ClientConfigurationData objClientConfig = ClientConfigurationData.getInstance();
	
	/** number of processed documents, process as long as this value is not higher as #intTotalNumberOfDocumentsOfCurrentTimelineObjects */
	private int intCurrentNumberOfDocumentOfCurrentTimelineObject = -1;
	/** total number of (document) children */
	private int intTotalNumberOfDocumentsOfCurrentTimelineObjects = 0;
	
	/** time stamp to calulate execution time of this method */
	private long longStartTime = 0;
	
	
	/**
	 * constructor, store the medical incident / timeline object and count the document objects 
	 */
	public ProcessDocumentInfos(){
		// The static index is shared by all instances and incremented, so each new instance takes
		// the next timeline object of patient 0; the end of the chain sets it back to 0. One instance is built per timeline
		// object plus one more past the end. With 3 objects, instances read indexes 0, 1 and 2;
		// the fourth finds index 3 out of range, leaves bolNextTimelineObjectIsAvailable false and
		// ends the chain.
		Vector<TimelineObject> arrTimelineObjectList = objDataStorage.getArrPatientList().get(0);
		// A null or empty list leaves the flag false and the count at 0. Execute then goes
		// straight to the GUI step without moving the index.
		if(arrTimelineObjectList!=null && arrTimelineObjectList.size()>0 ){
			// collect all document infos of current timeline object here
			if( intTimelineObjectIndex < arrTimelineObjectList.size() ){
				bolNextTimelineObjectIsAvailable = true;
				objCurrentTimelineObject = arrTimelineObjectList.get(intTimelineObjectIndex);
				// Entries that are not a MedicalIncident get zero documents but still use up an
				// index, so the chain moves past them.
				if(objCurrentTimelineObject!=null && objCurrentTimelineObject instanceof MedicalIncident){
					intTotalNumberOfDocumentsOfCurrentTimelineObjects = ((MedicalIncident) objCurrentTimelineObject).getDocumentInfo().size();
				}else{
					intTotalNumberOfDocumentsOfCurrentTimelineObjects = 0;
				}
			}else{
				/* last timeline object is processed */
				bolNextTimelineObjectIsAvailable = false;
			}
			
			// prepare for next occurence
			intTimelineObjectIndex++;
		}else{
			intTotalNumberOfDocumentsOfCurrentTimelineObjects = 0;
		}
	}

	
	/**
	 * processes a single timeline object's timeline object children: the documents
	 */
	@Override
	public boolean execute() {
		// The first call only starts the timer and moves the counter to 0. Each later call
		// processes at most one document.
		if( intCurrentNumberOfDocumentOfCurrentTimelineObject < 0 ){
			// here start measuring the time this method uses
			longStartTime = System.currentTimeMillis();
			
			// initialise, step ahead to 0
			intCurrentNumberOfDocumentOfCurrentTimelineObject++;
			return true; // more to do
		}
		
		if( intCurrentNumberOfDocumentOfCurrentTimelineObject < intTotalNumberOfDocumentsOfCurrentTimelineObjects){
			// loop the document nodes and started to collect needed document information
			DocumentInfo objDocumentInfo = null;
			// The count is above zero only for a MedicalIncident, so objDocumentInfo is always set
			// whenever this branch runs.
			if( objCurrentTimelineObject instanceof MedicalIncident){
				// The counter stays below the size read in the constructor, so this index is in
				// range for that list.
				objDocumentInfo = ((MedicalIncident) objCurrentTimelineObject).getDocumentInfo().get(intCurrentNumberOfDocumentOfCurrentTimelineObject);
			}
			
			// get document node
			Node objDocumentInfoNode = objDocumentInfo.getDocumentInfoNode();
			
			// false -> true if attribute is "true"
			boolean bolIsDocumentListingAllowed = false;
			String strIsDocumentListingAllowed = "";
			// A missing attribute makes getNamedItem return null. The resulting exception is
			// caught and the flag stays false. Only the text true, in any letter case, sets it, so
			// "yes" or "1" give false. The next four flags follow the same rule.
			try{
			    strIsDocumentListingAllowed = objDocumentInfoNode.getAttributes().getNamedItem("isDocumentListingAllowed").getNodeValue();
			}catch(Exception e){
				strIsDocumentListingAllowed = "";
			}
			if( strIsDocumentListingAllowed.equalsIgnoreCase("true") ){
				bolIsDocumentListingAllowed = true;
			}
			objDocumentInfo.setIsDocumentListingAllowed(bolIsDocumentListingAllowed);
			
			// false -> true if attribute is "true"
			boolean bolIsDocumentViewingAllowed = false;
			String strIsDocumentViewingAllowed = "";
			try{
				strIsDocumentViewingAllowed = objDocumentInfoNode.getAttributes().getNamedItem("isDocumentViewingAllowed").getNodeValue();
			}catch(Exception e){
				strIsDocumentViewingAllowed = "";
			}
			if( strIsDocumentViewingAllowed.equalsIgnoreCase("true") ){
				bolIsDocumentViewingAllowed = true;
			}
			objDocumentInfo.setIsDocumentViewingAllowed(bolIsDocumentViewingAllowed);
			
			
			// false -> true if attribute is "true"
			boolean bolHasDocumentFeedStorno = false;
			String strHasDocumentFeedStorno = "";
			try{
				strHasDocumentFeedStorno = objDocumentInfoNode.getAttributes().getNamedItem("hasDocumentFeedStorno").getNodeValue();
			}catch(Exception e){
				strHasDocumentFeedStorno = "";
			}
			if( strHasDocumentFeedStorno.equalsIgnoreCase("true") ){
				bolHasDocumentFeedStorno = true;
			}
			objDocumentInfo.setHasDocumentFeedStorno(bolHasDocumentFeedStorno);
			
			// false -> true if attribute is "true"
			boolean bolHasDocumentFeedReplacement = false;
			String strHasDocumentFeedReplacement = "";
			try{
				strHasDocumentFeedReplacement = objDocumentInfoNode.getAttributes().getNamedItem("hasDocumentFeedReplacement").getNodeValue();
			}catch(Exception e){
				strHasDocumentFeedReplacement = "";
			}
			if( strHasDocumentFeedReplacement.equalsIgnoreCase("true") ){
				bolHasDocumentFeedReplacement = true;
			}
			objDocumentInfo.setHasDocumentFeedReplacement(bolHasDocumentFeedReplacement);
			
			// false -> true if attribute is "true"
			boolean bolHasDocumentFeedAddendum = false;
			String strHasDocumentFeedAddendum = "";
			try{
				strHasDocumentFeedAddendum = objDocumentInfoNode.getAttributes().getNamedItem("hasDocumentFeedAddendum").getNodeValue();
			}catch(Exception e){
				strHasDocumentFeedAddendum = "";
			}
			if( strHasDocumentFeedAddendum.equalsIgnoreCase("true") ){
				bolHasDocumentFeedAddendum = true;
			}
			objDocumentInfo.setHasDocumentFeedAddendum(bolHasDocumentFeedAddendum);
			
			
			// loop the xml root and sub nodes ( get values from given clinical document)
			for( int intLoopDocumentChildren=0; intLoopDocumentChildren<objDocumentInfoNode.getChildNodes().getLength(); intLoopDocumentChildren++ ){
				Node objCurrentDocumentInfoChild = objDocumentInfoNode.getChildNodes().item(intLoopDocumentChildren);
				
				if( objCurrentDocumentInfoChild != null){
					// Only element children are read; text and whitespace nodes are skipped. Names
					// match in any letter case. For a repeated element the later one overwrites
					// the earlier, except confidentialityCode, which is appended to a list.
					if( objCurrentDocumentInfoChild.getNodeType() == Node.ELEMENT_NODE ){
						// there are various xml elements, catch the necessary ones only & collect data
						if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("authorInstitution") ){
							/*
							<authorInstitution name="...">
								<id root="..."/>
							</authorInstitution>
							*/
							objDocumentInfo.setAuthorInstitutionID(  GWTHelper.getIDAsString(objCurrentDocumentInfoChild)  );
							
							// Attributes read by value fall back to "-" when absent, unlike the
							// document flags above, which fall back to false.
							String strAuthorInstitutionName = "-";
							try{
								strAuthorInstitutionName = objCurrentDocumentInfoChild.getAttributes().getNamedItem("name").getNodeValue();
							}catch(Exception ex){
								strAuthorInstitutionName = "-";
							}
							objDocumentInfo.setAuthorInstitutionName(strAuthorInstitutionName);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("authorPerson") ){
							/*
							<authorPerson>
								<id root="..." extension="..." assigningAuthorityName="..."/>
								<name prefix="..." given="..." family="..."/>
							</authorPerson>
							*/
							for( int intLoopAuthorPersonChildren=0; intLoopAuthorPersonChildren<objCurrentDocumentInfoChild.getChildNodes().getLength(); intLoopAuthorPersonChildren++ ){
								// Children here are not filtered by node type. Text nodes carry
								// the name #text, so they match neither name nor id and are passed
								// over. A repeated name or id overwrites the earlier one.
								Node objAuthorPersonChild = objCurrentDocumentInfoChild.getChildNodes().item(intLoopAuthorPersonChildren);
								
								if(objAuthorPersonChild.getNodeName().equalsIgnoreCase("name") ){
									objDocumentInfo.setAuthorPersonName(  GWTHelper.getNameAsString(objAuthorPersonChild)  );
								}else if(objAuthorPersonChild.getNodeName().equalsIgnoreCase("id") ){
									objDocumentInfo.setAuthorPersonID(  GWTHelper.getIDAsString(objAuthorPersonChild)  );
								}
							}
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("classCode") ){
							/*
							<classCode code="BRIEF" codeSystem="LOINC"
								codeSystemId="2.16.840.1.113883.6.1" displayName="Brief note"
								codeSystemName="2.16.840.1.113883.6.1" codeSystemVersion="2.16"/>
							*/
							objDocumentInfo.setClassCode(  GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("comment")
								||objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("comments") ){
							/*
							<comment>Anmerkung : keine</comment>
							*/
							objDocumentInfo.setComments(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("confidentialityCode") ){
							/*
							<confidentialityCode code="N" codeSystem="HL7 Confidentiality"
								codeSystemId="2.16.840.1.113883.5.25" displayName="N" codeSystemName="HL7 Confidentiality"
								codeSystemVersion="2.16"/>
							*/
							// there can be several Codes for Confidentiality
							objDocumentInfo.getConfidentialityCode().add(   GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("creationTime") ){
							/*
							<creationTime value="201108121030"/>
							*/
							String strCreationTime = "-";
							try{
								strCreationTime = objCurrentDocumentInfoChild.getAttributes().getNamedItem("value").getNodeValue();
							}catch(Exception ex){
								strCreationTime = "-";
							}
							// Times are kept as the raw value string, such as 201108121030. No
							// date parsing happens here, so a malformed value is stored as given.
							objDocumentInfo.setCreationTime(strCreationTime);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("eventCode") ){
							/*
							<eventCode code="EUCAT-APP-" 
								codeSystem="2.16.840.1.113883.2.999.1" codeSystemId="2.16.840.1.113883.2.999.1"
								displayName="Appointment Note" codeSystemName="Eurolab Categories (syntetic)"
								codeSystemVersion="9.6"/>
							*/
							objDocumentInfo.setArrEventCode(   GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("formatCode") ){
							/*
							<formatCode code="LTRI-X" codeSystem="EUR FAC codes"
								codeSystemId="2.16.840.1.113883.2.999.3" displayName="free text next bullet letter X"
								codeSystemName="EUR FAC codes" codeSystemVersion="9.6"/>
							*/
							objDocumentInfo.setFormatCode( GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild) );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("healthcareFacilityTypeCode") ){
							/*
							<healthcareFacilityTypeCode code="HOSPITAL" codeSystem="NHDD Type of Health Care Facility"
								codeSystemId="1.2.208.176.2.1" displayName="General Hospital"
								codeSystemName="NHDD Type of Health Care Facility" codeSystemVersion="2.16"/>
							*/	
							objDocumentInfo.setHealthCareFacilitycodeTypeCode(   GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("languageCode") ){
							/*
							<languageCode code="de-DE"/>
							*/
							String strLanguagecode = "-";
							try{
								strLanguagecode = objCurrentDocumentInfoChild.getAttributes().getNamedItem("code").getNodeValue();
							}catch(Exception ex){
								strLanguagecode = "-";
							}
							objDocumentInfo.setLanguageCode(strLanguagecode);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("legalAuthenticator") ){
							/*
							<legalAuthenticator>
								<id root="..."/>
								<name prefix="..." given="..." middle="..." family="..."/>
							</legalAuthenticator>
							*/						
							for( int intLoopLegalAuthenticatorChildren=0; intLoopLegalAuthenticatorChildren<objCurrentDocumentInfoChild.getChildNodes().getLength(); intLoopLegalAuthenticatorChildren++ ){
								// Same handling as authorPerson: only name and id children are
								// used, and the last of each is kept.
								Node objLegalAuthenticatorChild = objCurrentDocumentInfoChild.getChildNodes().item(intLoopLegalAuthenticatorChildren);
								
								if(objLegalAuthenticatorChild.getNodeName().equalsIgnoreCase("name") ){
									objDocumentInfo.setLegalAuthenticatorName(   GWTHelper.getNameAsString(objLegalAuthenticatorChild)   );
								}else if(objLegalAuthenticatorChild.getNodeName().equalsIgnoreCase("id") ){
									objDocumentInfo.setLegalAuthenticatorID(   GWTHelper.getIDAsString(objLegalAuthenticatorChild)   );
								}
							}	
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("mimeType") ){
							/*
							<mimeType>application/pdf</mimeType>
							*/
							objDocumentInfo.setMimeType(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("parentDocumentID") ){
							/*
							<parentDocumentID root="..." extension="..."/>
							*/
							objDocumentInfo.setParentDocumentID(   GWTHelper.getIDAsString(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("parentDocumentRelationship") ){
							/*
							<parentDocumentRelationship code="APND"/>
							*/
							String strParentDocumentRelationship = "-";
							try{
								// The raw code attribute is stored as given; it is not checked
								// against any code list here.
								strParentDocumentRelationship = objCurrentDocumentInfoChild.getAttributes().getNamedItem("code").getNodeValue();
							}catch(Exception ex){
								strParentDocumentRelationship = "-";
							}
							objDocumentInfo.setParentDocumentRelationship(strParentDocumentRelationship);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("patientID") ){
							/*
							<patientID root="..." extension="..." assigningAuthorityName="..."/>
							*/
							objDocumentInfo.setPatientID(   GWTHelper.getIDAsString(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("practiceSettingCode") ){
							/*
							<practiceSettingCode code="ACUTCARE" codeSystem="EUR URN extensions" codeSystemId="2.16.840.1.113883.2.999.4" 
							displayName="Acute Care" codeSystemName="EUR URN extensions" codeSystemVersion="9.6"/>
							*/
							objDocumentInfo.setPracticeSettingCode(   GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("serviceStartTime") ){
							/*
							<serviceStartTime value="201108121000"/>
							*/
							String strServiceStartTime = "-";
							try{
								strServiceStartTime = objCurrentDocumentInfoChild.getAttributes().getNamedItem("value").getNodeValue();
							}catch(Exception ex){
								strServiceStartTime = "-";
							}
							objDocumentInfo.setServiceStartTime(strServiceStartTime);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("serviceStopTime") ){
							/*
							<serviceStopTime value="201108121015"/>
							*/
							String strServiceStopTime = "-";
							try{
								strServiceStopTime = objCurrentDocumentInfoChild.getAttributes().getNamedItem("value").getNodeValue();
							}catch(Exception ex){
								strServiceStopTime = "-";
							}
							objDocumentInfo.setServiceStopTime(strServiceStopTime);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("size") ){
							/*
							<size size="251234234412312312">251234234412312312</size>
							*/
							String strSize = "-";
							// The size comes from the attribute, not the element text, and is kept
							// as a string. No number is parsed, so no range limit or parse failure
							// applies here.
							try{
								strSize = objCurrentDocumentInfoChild.getAttributes().getNamedItem("size").getNodeValue();
							}catch(Exception ex){
								strSize = "-";
							}
							objDocumentInfo.setSize(strSize);
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("sourcePatientID") ){
							/*
							<sourcePatientID root="..." extension="..." assigningAuthorityName="..."/>
							*/
							objDocumentInfo.setSourcePatientID(   GWTHelper.getIDAsString(objCurrentDocumentInfoChild)   );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("sourcePatientInfo") ){
							/*
							<sourcePatientInfo>
            					<name prefix="PREF" family="FAM" given="GIV"/>
								<administrativeGender code="M" displayName="male" codeSystem="HL7 Administrative Gender"
									codeSystemId="2.16.840.1.113883.5.1" codeSystemName="HL7 Administrative Gender"
									codeSystemVersion="2.16"/>
								<birthTime value="201108100000"/>
								<addr><country value="Turkey"/></addr>
								<addr><county value="CNTY"/></addr>
     							<addr><city value="CTNO"/></addr>
            					<addr><streetName value="PN 83" houseNumber="12"/></addr>
            					<addr><postalCode value="10045"/></addr>
							</sourcePatientInfo>
							*/	
							// TODO multiple addresses must be displayed / saved
							for( int intLoopSourcePatientInfoChildren=0; intLoopSourcePatientInfoChildren<objCurrentDocumentInfoChild.getChildNodes().getLength(); intLoopSourcePatientInfoChildren++ ){
								// The address setter is called once per addr child. With the five
								// single-field addr elements of the sample, five calls are made,
								// and the postal code one is passed last.
								Node objSourcePatientInfoChild = objCurrentDocumentInfoChild.getChildNodes().item(intLoopSourcePatientInfoChildren);
								
								if(objSourcePatientInfoChild.getNodeName().equalsIgnoreCase("name") ){
									// <name prefix="PREF" family="FAM" given="GIV"/>
									objDocumentInfo.setSourcePatientName(   GWTHelper.getNameAsString(objSourcePatientInfoChild)   );
								}else if(objSourcePatientInfoChild.getNodeName().equalsIgnoreCase("administrativeGender") ){
									/*
									 <administrativeGender code="M" displayName="male" codeSystem="HL7 Administrative Gender"
										codeSystemId="2.16.840.1.113883.5.1" codeSystemName="HL7 Administrative Gender"
										codeSystemVersion="2.16"/>
									 */
									String strSourcePatientGender = "-";
									try{
										strSourcePatientGender = objSourcePatientInfoChild.getAttributes().getNamedItem("code").getNodeValue();
									}catch(Exception ex){
										strSourcePatientGender = "-";
									}
									objDocumentInfo.setSourcePatientGender(strSourcePatientGender);
								}else if(objSourcePatientInfoChild.getNodeName().equalsIgnoreCase("birthTime") ){
									/*
									<birthTime value="201108100000"/>
									*/
									String strSourcePatientBirthTime = "-";
									try{
										strSourcePatientBirthTime = objSourcePatientInfoChild.getAttributes().getNamedItem("value").getNodeValue();
									}catch(Exception ex){
										strSourcePatientBirthTime = "-";
									}
									objDocumentInfo.setSourcePatientBirthTime(strSourcePatientBirthTime);
								}else if(objSourcePatientInfoChild.getNodeName().equalsIgnoreCase("addr") ){
									/*
									<addr><country value="Turkey"/></addr>
									<addr><county value="CNTY"/></addr>
		     						<addr><city value="CTNO"/></addr>
		            				<addr><streetName value="PN 83" houseNumber="12"/></addr>
		            				<addr><postalCode value="10045"/></addr>
									 */
									objDocumentInfo.setSourcePatientAddress(GWTHelper.getAddressAsString(objSourcePatientInfoChild, objClientConfig.getHouseNumberBeforeStreetName()));
								}
							}
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("title") ){
							/*
							<title>Patient record</title>
							*/
							objDocumentInfo.setTitle(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("typeCode") ){
							/*
							<typeCode code="DESC" codeSystem="SNOMED-CT"
								codeSystemId="2016-09" displayName="Description (record artifact)"
								codeSystemName="2016-09" codeSystemVersion="2016-09"/>
							*/
							objDocumentInfo.setTypeCode(  GWTHelper.getCodeAttributes(objCurrentDocumentInfoChild)  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("URI") ){
							/* 
							<URI>...</URI>
							*/
							objDocumentInfo.setURI(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("UUID") ){
							/* 
							<UUID>f1627b5b-f2bb-4a53-9b04-12e1836bfdc4.10</UUID>
							*/
							objDocumentInfo.setUUID(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}else if( objCurrentDocumentInfoChild.getNodeName().equalsIgnoreCase("HomeCommunityId") ){
							/* 
							<HomeCommunityId>xy</HomeCommunityId>
							*/
							objDocumentInfo.setHomeCommunityId(  GWTHelper.getTextBetweenTag(objCurrentDocumentInfoChild.getNodeName(), objCurrentDocumentInfoChild.toString())  );
						}
					}
				}
			}	// loop the xml root and sub nodes ( get values from given clinical document)
			
			// step ahead here
			intCurrentNumberOfDocumentOfCurrentTimelineObject++;	
			// Returning true keeps this instance scheduled for the next document. The counter
			// reaches the total one call after the last document.
			return true; // tell the scheduler, that there is more to do for this repeating command
		}else if( intCurrentNumberOfDocumentOfCurrentTimelineObject == intTotalNumberOfDocumentsOfCurrentTimelineObjects ){
			// Each instance handles one timeline object and then schedules a fresh instance. That
			// instance picks up the next index in its constructor.
			if(bolNextTimelineObjectIsAvailable==true){
				/*
				 * previous loop was the last loop
				 * check if there is still another timeline object to process the document info
				 */			
				Scheduler.get().scheduleIncremental(new ProcessDocumentInfos()); // schedule next loop iteration			
			}else{
				/*
				 * last timeline object is processed
				 */
				//TODO test?: what timing? rendering in this thread or extra thread for rendering?
				ManipulateGUI.setUserInterface(I18N.getI18N_Common().Website_UserInterfaceMessage_RenderingGraphicalUserInterface());
				
				// Only the instance built past the last timeline object reaches here. The user
				// interface message is set before GenerateGUI is scheduled.
				intTimelineObjectIndex = 0;
				Scheduler.get().scheduleDeferred(GenerateGUI.getInstance());
			}
		}
		
		// finished (all documents in all timeline objects / incidents processed)				
		long longElapsedTime = System.currentTimeMillis() - longStartTime;
		// The flag is true for every instance except the final one, so the log tells the chain
		// links apart from the last. Elapsed time runs from the first call and includes the gaps
		// between calls.
		GWT.log("ProcessDocumentInfos.execute(recursive="+bolNextTimelineObjectIsAvailable+"): in "+longElapsedTime+"ms; return false", null);
		
		return false; // no more to do for ProcessDocumentInfos, continue with next GWT method
	}

}
