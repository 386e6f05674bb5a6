package cmed.ee.settings;

import cmed.globals.db.DbManager;
import cmed.globals.db.DbSettingTransaction;
import cmed.globals.entities.CMedConfig;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.logging.advanced.AdvancedLogging;
import cmed.globals.settings.GlobalSettings;
import cmed.globals.tools.io.IOUtilities;
import cmed.globals.tools.xml.XMLReadWrite;
import cmed.globals.tools.xml.XmlUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Class EESettings provides the settings of the EE part on top of the {@link GlobalSettings}
 * and builds the criteria tree used for sorting.
 */
public class EESettings extends GlobalSettings {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	
	/** The object of its own class. */
	private static EESettings objEESettingsInstance;
	
	
	public static synchronized EESettings getInstance(boolean bolDebugEEGWTClientPartInEclipse) {
	
		if ( objEESettingsInstance == null) {
			cat.debug("getInstance: Create new Instance");
			try {
				objEESettingsInstance = new EESettings(bolDebugEEGWTClientPartInEclipse);
			} 
			catch (Exception e) {
				cat.warn("Error during initializations of sql-database-driven GlobalSettings");
				return null;
			}
		} 
		else {
			cat.debug("getInstance: Return existing Instance");
		}
		return objEESettingsInstance;
	}


	
	// --------------------------------------------------------------------------------------------
	// constructor
	// --------------------------------------------------------------------------------------------
	private EESettings(boolean bolDebugEEGWTClientPartInEclipse) throws Exception {

		super(bolDebugEEGWTClientPartInEclipse);
		cat.debug(" started");
	}


	// --------------------------------------------------------------------------------------------
	// get() function
	// --------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see cmed.globals.settings.GlobalSettings#get(java.lang.String)
	 */
	@Override
	public String get(String strKey) {

		return super.get(strKey);
	}


	/**
	 * Delete EESettings and EEGWTSettings in the file system.<br>
	 * 
	 */
	public boolean deleteEESettingsAndEEGWTSettings() {

		try {
			String strTableName = DbManager.EnumTableNames.cmed_ee_s_config.toString();
			
			// read ROOT element of EESettings
			CMedConfig objConfig = DbSettingTransaction.getRootElement(strTableName, "ee_settings");

			String strMainDirectory = initializeSettingsDirectoryUsingRootNodeName();

			String strFilename = objConfig.getStrElementName() + ".xml";

			String strRunningPath = "." + File.separator + strMainDirectory + File.separator + "RunningConfig" + File.separator + objConfig.getStrName();

			// first EESettings from running Directory ...
			cat.debug("Path of xml: " + strRunningPath + File.separator + strFilename);
			IOUtilities.deleteFileOrDirectory(strRunningPath + File.separator + strFilename);
			IOUtilities.deleteFileOrDirectory(strRunningPath);

			String strPendingPath = "." + File.separator + strMainDirectory + File.separator + "PendingConfig" + File.separator + objConfig.getStrName();

			// ... than EESettings from pending Directory
			cat.debug("Path of xml: " + strPendingPath + File.separator + strFilename);
			IOUtilities.deleteFileOrDirectory(strPendingPath + File.separator + strFilename);
			IOUtilities.deleteFileOrDirectory(strPendingPath);

			return true;

		} catch (Exception e) {
			cat.error("Error when try to delete EESettings from Filesystem: ", e);
			return false;
		}
	}

	/**
	 * Reload EESettings and store new configuration in running path.<br>
	 * - successfull reloading of the new XML in runtime<br>
	 * - the running configuration will be overwrite with the new configuration which was read via
	 * the database<br>
	 * 
	 * @param strServletPath The servlet path to the global settings in case where the
	 * configuration-db queries the Java Callback / Plugins
	 * @return true, if successful
	 */
	public boolean reloadEESettings(String strServletPath) {
		
		boolean bolWriteFileSuccess = false;
		boolean bolReloadGlobalSettingMap = false;
		boolean bolReloadEESettingMap = false;

		
		try {

			// actualize GlobalSettings MAP
			boolean bolReadOfflineParameter = true;
			String strTableNameGlobalSettings = DbManager.EnumTableNames.cmed_zz_config.toString();
			
			// read new EESettings from the database
			String strTableName = DbManager.EnumTableNames.cmed_ee_s_config.toString();
			CMedConfig objEEConfigRoot = DbSettingTransaction.getRootElement(strTableName, "ee_settings");
			Document xmlSettings = readSettingsFromDb(strTableName, objEEConfigRoot, bolReadOfflineParameter);
			
			String strMainDirectory = initializeSettingsDirectoryUsingRootNodeName();

			String strFilename = objEEConfigRoot.getStrElementName() + ".xml";

			String strRunningPath = "." + File.separator + strMainDirectory + File.separator + "RunningConfig" + File.separator + objEEConfigRoot.getStrName();

			// read old EESettings from file system
			Document xmlOldSettings = XMLReadWrite.readXMLDocumentFromFile(strRunningPath, strFilename);
			
			// merge the old and new document -> use offline parameters from old document
			Document xmlMergedSettings = XmlUtilities.mergeOfflineParameterOfOneDocumentInAnother(this, strServletPath,
					xmlSettings, xmlOldSettings);
			
			
			// write the merged new EESettings to necessary running path
			bolWriteFileSuccess = writeSettingsToFS(xmlMergedSettings, strRunningPath, strFilename);
			
			
			bolReadOfflineParameter = false;
			// read GlobalSettingsRoot from the database
			CMedConfig objGlobalConfigRoot = DbSettingTransaction.getRootElement(strTableNameGlobalSettings, "global_settings");
			
			// to reload the stored EESettings
			bolReloadGlobalSettingMap = this.fillSettingsMapFromDb(objGlobalConfigRoot, strTableNameGlobalSettings,
					bolReadOfflineParameter);
			bolReloadEESettingMap = fillSettingsMapFromDb(objEEConfigRoot, strTableName, bolReadOfflineParameter);

		} 
		catch (Exception e) {
			cat.error("Error when try to reload EESettings: ", e);
			return false;
		}

		// returns true only if writeRunning - reload-GlobalSettingsMap - reload-EESettingsMap successful
		return (bolWriteFileSuccess && bolReloadGlobalSettingMap && bolReloadEESettingMap);
	}
	
	// EESettings
	public static final String [] a_strXPATHFORMINAME = new String[] { "MedicalEvent/document/eventCode/@displayName" };
	public static final String strXPATHFORMI_DOCID = "UUID";
	public static final String strXPATHFORMI_DOCID_FULLPATH = "MedicalEvent/document/UUID";

	public static String DEBUG;
	public static final String strSUBMISSIONSET = "submissionset";
	public static final String strDOCUMENT = "document";
	public static final String strMEDICALEVENTROOT = "MedicalEvent";
	public static final String strCRITERIA = "criteria";
	public static final String strNODEFORDATEINFO = strMEDICALEVENTROOT+"/"+strDOCUMENT+"/"+"CreationTime";
	public static final String[][] a_strSortCondition =  { {strSUBMISSIONSET,"authorInstitution"},
													{strSUBMISSIONSET,"PatientID"},
													{strDOCUMENT, "serviceStopTime","+2m;-2m"}};
	
	private static Document xmlCriteria;
	private static boolean bolCriteriaCreated = false;

	public static void BuildCriteriaTree() {
		
		try {
			xmlCriteria = XmlUtilities.createDocument("criteria");
			String[] a_strRangeValues = new String[2]; 
			for ( int i =0; i < a_strSortCondition.length; i++) {
				 if (a_strSortCondition[i][0] == strSUBMISSIONSET) {
					if ( a_strSortCondition[i].length == 3) {
						Element objTempElement = xmlCriteria.createElement(a_strSortCondition[i][1]);
						a_strRangeValues = CriteriaRangeBuilder(a_strSortCondition[i][2]);
						objTempElement.setAttribute("high", a_strRangeValues[0]);
						objTempElement.setAttribute("low", a_strRangeValues[1]);
						// import the element into the criteria document before appending it
						xmlCriteria.getElementsByTagName(strCRITERIA).item(0).appendChild(xmlCriteria.importNode(objTempElement, true));
					}
					else {
					xmlCriteria.getElementsByTagName(strCRITERIA).item(0).appendChild(xmlCriteria.createElement(a_strSortCondition[i][1])) ;
					}
				}
				else { // <document> part of the tree
					if ( ((Element) xmlCriteria.getElementsByTagName(strCRITERIA).item(0).getChildNodes()).getElementsByTagName(strDOCUMENT).getLength() == 0)
					{
						xmlCriteria.getElementsByTagName(strCRITERIA).item(0).appendChild(xmlCriteria.createElement(strDOCUMENT));
					}
					if ( a_strSortCondition[i].length == 3) {
						Element objTempElement = xmlCriteria.createElement(a_strSortCondition[i][1]);
						a_strRangeValues = CriteriaRangeBuilder(a_strSortCondition[i][2]);
						objTempElement.setAttribute("high", a_strRangeValues[0]);
						objTempElement.setAttribute("low", a_strRangeValues[1]);
						((Element) xmlCriteria.getElementsByTagName(strCRITERIA).item(0).getChildNodes()).getElementsByTagName(strDOCUMENT).item(0).appendChild(xmlCriteria.importNode(objTempElement, true));
						
					}
					else {
							((Element) xmlCriteria.getElementsByTagName(strCRITERIA).item(0).getChildNodes()).getElementsByTagName(strDOCUMENT).item(0).appendChild(xmlCriteria.createElement(a_strSortCondition[i][1]));
					}
				}
			}
			bolCriteriaCreated = true;
			cat.debug("Criteria tree created");
			cat.debug(AdvancedLogging.compileAdvancedLoggingString(xmlCriteria, true,"Final criteria tree"));
		}
		catch (Exception ex) 
		{
			cat.error("CriteriaTree could not be created",ex);
		}
	}
	
	private static String[] CriteriaRangeBuilder(String strValue) {
	
		String[] a_strTemp = new String[2];
		if (strValue.indexOf("+") < strValue.indexOf(";")) {
			a_strTemp[0] = strValue.substring(strValue.indexOf("+"),strValue.indexOf(";"));
			a_strTemp[1] = strValue.substring(strValue.indexOf(";")+1);
		}
		else {
			a_strTemp[0] = strValue.substring(strValue.indexOf(";")+1);
			a_strTemp[1] = strValue.substring(strValue.indexOf("-"),strValue.indexOf(";"));
			
		}
		return a_strTemp;
	}
	
	public static Document GetCriteriaTree() {
		return xmlCriteria;
	}
	
	public static boolean IsCriteriaCreated() {
		return bolCriteriaCreated;
	}
}
