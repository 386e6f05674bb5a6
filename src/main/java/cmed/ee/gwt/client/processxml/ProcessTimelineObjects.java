package cmed.ee.gwt.client.processxml;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.data.ClientConfigurationData;
import cmed.ee.gwt.client.data.DataStorage;
import cmed.ee.gwt.client.gui.texts.I18N;
import cmed.ee.gwt.client.gui.timeline.MedicalIncident;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import java.util.Vector;

/**
 * This class processes all timeline objects and save them with every document attachment in the data model {@link DataStorage}.
 * It is executed incrementally as a repeating command, one XML node per call of {@link #execute()}.
 *
 */
public class ProcessTimelineObjects implements Scheduler.RepeatingCommand
{
	/** Contains all XML object nodes next to be processed */
	private NodeList	objNodeListToProcess;
	/** true, if this class was called from itself. */
	private boolean	bolCallIsRecursive					= false;
	/** the start time in ms. Will be set in method {@link #execute()} on start of execution */
	private long		longStartTime						= 0;
	/** debugging instance number */
	private int			intInstanceNumber					= intInstanceCounter;
	/** links to the data model class */
	private DataStorage					objDataStorage			= DataStorage.getInstance();
	/** array containing all data of timeline-elements */
	private Vector<TimelineObject>	arrTimelineObjects	= new Vector<TimelineObject>();
	/** Link to merged client/server configuration */
	private ClientConfigurationData objClientConfig	= ClientConfigurationData.getInstance();
	/** contains the total number of nodes of {@link #objNodeListToProcess} */
	private int intTotalNumberOfNodes							= -1;
	/** contains the 0-based index of nodes in {@link #objNodeListToProcess} already processed */
	private int intCurrentIndexOfNode							= 0;
	
	/**
	 * Field initialisers run before the constructor body, so the first instance takes number 1
	 * before the counter is raised to 2.
	 */
	private static int intInstanceCounter = 1;
	
	public ProcessTimelineObjects(NodeList objNodeListToProcess, boolean bolCallIsRecursive)
	{
		this.objNodeListToProcess = objNodeListToProcess;
		this.bolCallIsRecursive = bolCallIsRecursive;
		GWT.log("Constructor of ProcessTimelineObjects(); bolCallIsRecursive=" + bolCallIsRecursive, null);
		
		intInstanceCounter++;
	}

	/**
	 * Returns true to be called again by the scheduler and false to stop. The first call only
	 * records the start time and node count and processes nothing, so node 0 is handled on the
	 * second call. For an empty list the second call goes straight to the final branch and stores
	 * an empty timeline list.
	 */
	public boolean execute()
	{
		Node objCurrentNode = null;
        
		// first time this method is called: determine some basic parameters
        if ( this.intTotalNumberOfNodes == -1 )
        {
        	this.longStartTime		 		= System.currentTimeMillis();
        	this.intTotalNumberOfNodes	= this.objNodeListToProcess.getLength();
        	return true;
        }
        else if ( this.intCurrentIndexOfNode < this.intTotalNumberOfNodes )	// list contains elements to be processed?
        {
        	objCurrentNode = this.objNodeListToProcess.item(this.intCurrentIndexOfNode);
        	
        	// process XML node
            if ( objCurrentNode != null )
            {
                String strNodeName = objCurrentNode.getNodeName();

                // skip all P-nodes.
                if ( strNodeName.equalsIgnoreCase("P") )
                {
                	// call same class recursive with child nodes of the P-element...
                	// The child nodes of the P element are processed by a new instance. Returning
                	// false ends this instance at the P node, so the nodes after it in this list
                	// are not visited here, and this instance's collected objects are not added to
                	// the data model.
                	Scheduler.get().scheduleIncremental(new ProcessTimelineObjects(objCurrentNode.getChildNodes(), true));

                	long longElapsedTime = System.currentTimeMillis() - this.longStartTime;
             		GWT.log("ProcessTimelineObjects.execute(): recursive=" + this.bolCallIsRecursive + "; in " + longElapsedTime + "ms; return false", null);

                	return false;
                }
                else if ( strNodeName.equalsIgnoreCase("birthdate") )
                {
	            	// Any failure here, such as a missing value attribute, is swallowed and the
	            	// birthdate stays unchanged.
	            	try
							{
	                	objDataStorage.setPatientBirthdate(objCurrentNode.getAttributes().getNamedItem("value").getNodeValue());
		            }
		            catch(Exception ex)
		            {
		                // do nothing
		            }
                }
	            else if (strNodeName.equalsIgnoreCase("administrativeGender"))
	            {
	            	// The defaults feed the lookup below. With no code attribute, "-" matches none
	            	// of F, M or UN, so the gender becomes the I18N "other" text. With no
	            	// displayName, the empty string triggers the lookup.
	            	String strPatientGender_code 				= "-";
	            	String strPatientGender_displayName = "";
	            	
	                try
									{
	                  strPatientGender_code = objCurrentNode.getAttributes().getNamedItem("code").getNodeValue();
		              }
		              catch(Exception ex)
		              {
		                  // do nothing
		              }
	                  
	                  try
										{
		                  strPatientGender_displayName = objCurrentNode.getAttributes().getNamedItem("displayName").getNodeValue();
			              }
			              catch(Exception ex)
			              {
			                  // do nothing
			              }

	              if ((strPatientGender_displayName.equalsIgnoreCase("-")) || (strPatientGender_displayName.equalsIgnoreCase("")) || (strPatientGender_displayName.equalsIgnoreCase(" ")))
	              {
	              	// no usable display name in the XML: get the name from I18N by the gender code
	              	if 			( strPatientGender_code.equalsIgnoreCase( "F" ) )		{ strPatientGender_displayName = I18N.getI18N_Timeline().Patient_Gender_Female(); }
		              else if ( strPatientGender_code.equalsIgnoreCase( "M" ) )		{ strPatientGender_displayName = I18N.getI18N_Timeline().Patient_Gender_Male(); }
		              else if ( strPatientGender_code.equalsIgnoreCase( "UN" ) )	{ strPatientGender_displayName = I18N.getI18N_Timeline().Patient_Gender_Undifferentiated(); }
		              else																												{ strPatientGender_displayName = I18N.getI18N_Timeline().Patient_Gender_Other(); }
	              }
	              
                objDataStorage.setPatientGender(strPatientGender_displayName);
	        	}
	        	else if (strNodeName.equalsIgnoreCase("addr"))
	        	{
	        		objDataStorage.setPatientAddress(GWTHelper.getAddressAsString(objCurrentNode,objClientConfig.getHouseNumberBeforeStreetName()));
	        	}
            	else if (strNodeName.equalsIgnoreCase("name"))
            	{
	            	objDataStorage.setPatientName(GWTHelper.getNameAsString(objCurrentNode));
      			}
      	    else if (strNodeName.equalsIgnoreCase("I2"))
      	    {
        			MedicalIncident objMI = new MedicalIncident();

        			// set first and last property
        			if (!ClientConfigurationData.getInstance().getDebugLocal())
        			{
        				// The first I2 node gets the first flag. The last flag is decided by position
        				// in the node list, which counts every node, not just I2 nodes.
        				if (this.arrTimelineObjects.isEmpty())
        					objMI.setIsFirst(true);
        				
        				if (this.intCurrentIndexOfNode == objNodeListToProcess.getLength()-1)
        				{
        					objMI.setIsLast(true);
        				}
        			}
        			else
        			{
        				// local debugging: first and last node are shifted by one
        				if (this.intCurrentIndexOfNode == 1)
        					objMI.setIsFirst(true);
        				
        				if (this.intCurrentIndexOfNode == objNodeListToProcess.getLength()-2)
        				{
        					objMI.setIsLast(true);
        				}
        			}
          		NamedNodeMap xmlNodeAttributes = objCurrentNode.getAttributes();

          		// parse attributes of <I2>-node
          		for (int intAttributeIndex=0;intAttributeIndex < xmlNodeAttributes.getLength();intAttributeIndex++)
          		{
          			Node objCurrentAttribute = xmlNodeAttributes.item(intAttributeIndex);

          			if (objCurrentAttribute != null)
          			{
          				String strAttributeName = objCurrentAttribute.getNodeName();

          				if (strAttributeName.equalsIgnoreCase("D"))
          				{
          					objMI.setDate(objCurrentAttribute.getNodeValue());
          				}
          				else if (strAttributeName.equalsIgnoreCase("DBID"))
          				{
          					objMI.setDBID(objCurrentAttribute.getNodeValue());
          				}
          				else if (strAttributeName.equalsIgnoreCase("DT"))
          				{
          					objMI.setDateTime(objCurrentAttribute.getNodeValue());
          				}
          				else if (strAttributeName.equalsIgnoreCase("N"))
          				{
          					objMI.setName(objCurrentAttribute.getNodeValue());
          				}
          				else if (strAttributeName.equalsIgnoreCase("Stationary"))
          				{
          					objMI.setStationary(objCurrentAttribute.getNodeValue());
          				}
          			}
          		}
          		// A document node list is only set when the I2 node has children. Otherwise the
          		// incident keeps whatever default MedicalIncident has.
          		if (objCurrentNode.hasChildNodes())
          		{
          			objMI.setDocumentNodeList(objCurrentNode.getChildNodes());
          		}
          		this.arrTimelineObjects.add(objMI);
	        }
        	}
        	// The index advances for every node, including null and unrecognised ones, so the loop
        	// always moves toward the final branch.
        	this.intCurrentIndexOfNode++;
        	return true;
        }
        // processed all nodes. Now copy the read and parsed to the data model ...
        else if (this.intCurrentIndexOfNode == this.intTotalNumberOfNodes)
        {
        	// save read and parsed data
        	objDataStorage.getArrPatientList().add(this.arrTimelineObjects);

        	// schedule the processing of all documents
        	Scheduler.get().scheduleIncremental(new ProcessAllDocuments());
        }
      	// This runs over every patient list in the data storage, not only the one just added, so
      	// links already set on earlier lists are set again.
      	setFirstAndLastIncidentOfCurrentIncidentGroup();

      	long longElapsedTime = System.currentTimeMillis() - this.longStartTime;
      	GWT.log("ProcessTimelineObjects.execute(instance: " + this.intInstanceNumber + "): recursive=" + this.bolCallIsRecursive + "; in " + longElapsedTime + "ms; return false", null);
      	return false;
      }
		
	/**
	 * Sets the previous and next incident names and DBIDs as well as the first and last timeline object of each MedicalIncident
	*/
	private void setFirstAndLastIncidentOfCurrentIncidentGroup()
	{
		MedicalIncident objCurrentMI = null;
		TimelineObject				objFirstTimelineObject		= null;
		TimelineObject				objLastTimelineObject			= null;
		TimelineObject				objCurrentPatientsTimelineObject = null;
		
		// below, store the name of previous and next element of a group of timeline objects
		String strPreviousIncidentDBID	= "";
		String strNextIncidentDBID			= "";
		String strPreviousIncidentName	= "";
		String strNextIncidentName			= "";
		boolean bolFirstElementOfIncidentGroup = false;

		Vector<TimelineObject>						objArrTimelineObject = new Vector<TimelineObject>();
		Vector<Vector<TimelineObject>>	arrPatientList = DataStorage.getInstance().getArrPatientList();

		// first read all patients
		for (int intIndexPatients=0;intIndexPatients < arrPatientList.size();intIndexPatients++)
		{
			objArrTimelineObject = arrPatientList.get(intIndexPatients);

			// read array of all timeline objects of the current patient
			if (objArrTimelineObject instanceof Vector<?>)
			{
				Vector<TimelineObject> arrPatientsTimelineObjects = objArrTimelineObject;
				objCurrentMI							= null;
				objFirstTimelineObject		= null;
				objLastTimelineObject			= null;
				bolFirstElementOfIncidentGroup = true;

				strPreviousIncidentDBID	= "";
				strNextIncidentDBID			= "";
				strPreviousIncidentName	= "";
				strNextIncidentName			= "";
				
				// iterate over all timeline objects
				for (int intIndexIncidents=0;intIndexIncidents < arrPatientsTimelineObjects.size();intIndexIncidents++)
				{
					objCurrentPatientsTimelineObject = arrPatientsTimelineObjects.get(intIndexIncidents);

					// get only objects of type MedicalIncident
					if (objCurrentPatientsTimelineObject instanceof MedicalIncident)
					{
						objCurrentMI = (MedicalIncident)objCurrentPatientsTimelineObject;

						// The neighbours are read from any TimelineObject in the list, not only
						// MedicalIncidents. At either end of the list the name and DBID are left
						// as empty strings.
						if ((intIndexIncidents + 1) < arrPatientsTimelineObjects.size())
						{
							strNextIncidentName = arrPatientsTimelineObjects.get(intIndexIncidents + 1).getName();
							strNextIncidentDBID = arrPatientsTimelineObjects.get(intIndexIncidents + 1).getDBID();
						}
						else
						{
							strNextIncidentName = "";
							strNextIncidentDBID	= "";
						}

						if ((intIndexIncidents - 1) >= 0)	// MI is not the first element?
						{
							// get name of previous MI
							strPreviousIncidentName = arrPatientsTimelineObjects.get(intIndexIncidents - 1).getName();
							strPreviousIncidentDBID = arrPatientsTimelineObjects.get(intIndexIncidents - 1).getDBID();
						}
						else
						{
							strPreviousIncidentName = "";
							strPreviousIncidentDBID	= "";
						}
						
						// the first MI of the list is taken as first and the last list element as last of the group
						if (bolFirstElementOfIncidentGroup)
						{
							// take current element as first of this group of incidents
							bolFirstElementOfIncidentGroup	= false;
							objFirstTimelineObject					= objCurrentMI;
							// "Last" is the final element of the list whatever its type, while
							// "first" is the first MedicalIncident found. Every incident in the
							// list gets the same pair.
							objLastTimelineObject						= arrPatientsTimelineObjects.get(arrPatientsTimelineObjects.size()-1);
						}
						
						// save the just created data to the current medical incident object ...
						objCurrentMI.setNextIncidentName(strNextIncidentName);
						objCurrentMI.setPreviousIncidentName(strPreviousIncidentName);
						objCurrentMI.setNextIncidentDBID(strNextIncidentDBID);
						objCurrentMI.setPreviousIncidentDBID(strPreviousIncidentDBID);
						
						objCurrentMI.setFirstTimelineObject(objFirstTimelineObject);
						objCurrentMI.setLastTimelineObject(objLastTimelineObject);
					}
				}
			}
		}
	}	
}
