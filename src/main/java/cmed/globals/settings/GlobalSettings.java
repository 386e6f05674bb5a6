/*
 * Builds one flat key/value map at construction: each of two settings trees is read from the
 * database into an XML document whose child elements are the leaf rows, and the element names and
 * texts are copied into the map. The constructor fills without re-reading offline parameters, so
 * offline values are merged in from the running file first. Reads go through get; the directory
 * and file-writing helpers are protected and are not called from this class's own code.
 */
package cmed.globals.settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cmed.globals.db.DbManager;
import cmed.globals.db.DbSettingTransaction;
import cmed.globals.db.DbUtilities;
import cmed.globals.entities.CMedConfig;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.tools.xml.XMLConverter;
import cmed.globals.tools.xml.XMLReadWrite;
import cmed.globals.tools.xml.XmlUtilities;

/**
 * Key/value settings read from the database: first the global tree (table cmed_zz_config, root
 * row "global_settings"), then the EE tree (cmed_ee_s_config, root "ee_settings"); EE keys win.
 * <p>
 * A tree is a root row plus leaf rows (frParentID = root fID); the key is fElementName, the value
 * fValue. Leaf rows with fOfflineParameter = 1 are offline parameters: once in the map they keep
 * their value when the map is filled again without reading offline parameters; at start-up they
 * come from the running file ./global_settings/RunningConfig/&lt;root fName&gt;/&lt;root fElementName&gt;.xml
 * when it exists, otherwise from the database.
 */
public class GlobalSettings {

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() });

	private static final String strGLOBAL_ROOT = "global_settings";
	private static final String strEE_ROOT = "ee_settings";

	/**
	 * ConcurrentHashMap lets threads call get while a fill is running, each seeing the value last
	 * put.
	 */
	private final Map<String, String> mapSettings = new ConcurrentHashMap<String, String>();

	/**
	 * Fills the map from both trees.
	 *
	 * @param bolDebugEEGWTClientPartInEclipse not used (the settings always come from the database)
	 */
	public GlobalSettings(boolean bolDebugEEGWTClientPartInEclipse) throws Exception {
		// The global tree is loaded first, so the EE tree's puts overwrite any key both trees
		// define.
		String strGlobalTable = DbManager.EnumTableNames.cmed_zz_config.toString();
		// getRootElement throws when a root row is missing, so the constructor fails rather than
		// building settings from one tree only.
		fillSettingsMapFromDb(DbSettingTransaction.getRootElement(strGlobalTable, strGLOBAL_ROOT), strGlobalTable, false);
		String strEETable = DbManager.EnumTableNames.cmed_ee_s_config.toString();
		fillSettingsMapFromDb(DbSettingTransaction.getRootElement(strEETable, strEE_ROOT), strEETable, false);
	}

	/** @return the value, or null for a missing key */
	public String get(String strKey) {
		return mapSettings.get(strKey);
	}

	/**
	 * Reads the leaf rows under the root as XML: root element named root.getStrElementName(), one
	 * child element per leaf (name fElementName, text fValue); offline parameters carry the
	 * attribute offline="true".
	 *
	 * @param bolReadOfflineParameter false leaves the offline parameters out
	 */
	protected Document readSettingsFromDb(String strTableName, CMedConfig objRoot, boolean bolReadOfflineParameter) throws Exception {
		// Created before the connection is opened, so a failure here never leaves a connection to
		// close.
		Document xmlSettings = XmlUtilities.createDocument(objRoot.getStrElementName());
		Connection objConnection = DbUtilities.openConnection();
		try (PreparedStatement objStat = objConnection.prepareStatement(
				"SELECT fElementName, fValue, fOfflineParameter FROM " + strTableName + " WHERE frParentID = ? ORDER BY fID")) {
			objStat.setInt(1, objRoot.getIntID());
			try (ResultSet objResultSet = objStat.executeQuery()) {
				while (objResultSet.next()) {
					boolean bolOffline = objResultSet.getBoolean("fOfflineParameter");
					if (bolOffline && !bolReadOfflineParameter) {
						continue;
					}
					Element objElement = XmlUtilities.appendElement(xmlSettings, xmlSettings.getDocumentElement(),
							objResultSet.getString("fElementName"), objResultSet.getString("fValue"));
					if (bolOffline) {
						// The attribute lets fillSettingsMapFromDb tell offline parameters apart
						// after the merge.
						objElement.setAttribute(XmlUtilities.strATTR_OFFLINE, "true");
					}
				}
			}
		} finally {
			DbUtilities.closeConnection(objConnection);
		}
		return xmlSettings;
	}

	/**
	 * Creates (if needed) the main settings directory ./global_settings, named after the root
	 * node of the global settings, relative to the working directory.
	 *
	 * @return its name
	 */
	protected String initializeSettingsDirectoryUsingRootNodeName() throws Exception {
		// mkdirs returns false when the directory already exists; that result is ignored, so
		// repeated calls succeed.
		new File(strGLOBAL_ROOT).mkdirs();
		return strGLOBAL_ROOT;
	}

	/** Writes the document (indented, UTF-8) to strDirectory/strFileName, creating the directory. */
	protected boolean writeSettingsToFS(Document xmlSettings, String strDirectory, String strFileName) {
		// Any failure is logged and reported as false instead of being thrown.
		try {
			File objDirectory = new File(strDirectory);
			objDirectory.mkdirs();
			Files.write(new File(objDirectory, strFileName).toPath(),
					XMLConverter.convertXMLDocumentToString(xmlSettings, true).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			cat.error("Could not write settings to " + strDirectory + File.separator + strFileName, e);
			return false;
		}
	}

	/**
	 * Puts the leaf values of the tree into the map.
	 *
	 * @param bolReadOfflineParameter true: offline parameters take the database value; false: an
	 * offline parameter already in the map keeps its value, a new one takes the value of the running
	 * file, or the database value when the file does not hold it
	 */
	protected boolean fillSettingsMapFromDb(CMedConfig objRoot, String strTableName, boolean bolReadOfflineParameter) throws Exception {
		// Offline rows are always read here, so the document holds every leaf before the optional
		// merge.
		Document xmlSettings = readSettingsFromDb(strTableName, objRoot, true);
		if (!bolReadOfflineParameter) {
			// For the EE tree this gives ./global_settings/RunningConfig/ee_settings, with the
			// file named after the root's fElementName plus ".xml".
			String strRunningPath = "." + File.separator + strGLOBAL_ROOT + File.separator + "RunningConfig" + File.separator + objRoot.getStrName();
			Document xmlRunning = XMLReadWrite.readXMLDocumentFromFile(strRunningPath, objRoot.getStrElementName() + ".xml");
			// The merge result replaces xmlSettings, so the loop below copies whatever values the
			// merge put into the document.
			xmlSettings = XmlUtilities.mergeOfflineParameterOfOneDocumentInAnother(this, null, xmlSettings, xmlRunning);
		}
		// Only Element children count; whitespace text nodes between them are skipped.
		for (Node objNode = xmlSettings.getDocumentElement().getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			if (objNode instanceof Element) {
				// getAttribute returns an empty string when the attribute is absent, so plain rows
				// count as online.
				boolean bolOffline = "true".equals(((Element) objNode).getAttribute(XmlUtilities.strATTR_OFFLINE));
				// Example: an offline key already set to 5 keeps 5 on a later fill with false,
				// while an offline key not yet in the map is added.
				if (bolOffline && !bolReadOfflineParameter && mapSettings.containsKey(objNode.getNodeName())) {
					continue;
				}
				// getTextContent joins all text below the element; an empty element stores an
				// empty string.
				mapSettings.put(objNode.getNodeName(), objNode.getTextContent());
			}
		}
		cat.info("Settings '" + objRoot.getStrName() + "' loaded from " + strTableName);
		// Always true; errors reach the caller as exceptions.
		return true;
	}
}
