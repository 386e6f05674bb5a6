-- EHR Explorer: database, user, tables and seed rows (MariaDB).
-- Idempotent; run as root:  mysql < src/main/resources/db/schema.sql
-- Running it again resets the seed rows to the values below.

CREATE DATABASE IF NOT EXISTS ehrexplorer CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;

CREATE USER IF NOT EXISTS 'ehrexplorer'@'localhost' IDENTIFIED BY 'ehrexplorer';
CREATE USER IF NOT EXISTS 'ehrexplorer'@'127.0.0.1' IDENTIFIED BY 'ehrexplorer';
GRANT SELECT, INSERT, UPDATE, DELETE ON ehrexplorer.* TO 'ehrexplorer'@'localhost';
GRANT SELECT, INSERT, UPDATE, DELETE ON ehrexplorer.* TO 'ehrexplorer'@'127.0.0.1';

USE ehrexplorer;

-- Settings trees (cmed.globals.settings.GlobalSettings): one root row (frParentID NULL, looked up
-- by fName) and its leaf rows (frParentID = the root's fID). A leaf's fElementName is the settings
-- key, fValue its value. fOfflineParameter = 1 marks an offline parameter: a reload at run time
-- keeps its current value (see GlobalSettings).
-- The root's fName names the directory and its fElementName the file of the running copy:
-- ./global_settings/RunningConfig/<fName>/<fElementName>.xml
CREATE TABLE IF NOT EXISTS cmed_zz_config (
	fID               INT          NOT NULL AUTO_INCREMENT PRIMARY KEY,
	frParentID        INT          NULL,
	fName             VARCHAR(255) NOT NULL,
	fElementName      VARCHAR(255) NOT NULL,
	fValue            TEXT         NULL,
	fOfflineParameter TINYINT(1)   NOT NULL DEFAULT 0,
	KEY idx_cmed_zz_config_parent (frParentID)
);

CREATE TABLE IF NOT EXISTS cmed_ee_s_config LIKE cmed_zz_config;

-- Global tree. DefaultLocale is overridden by the EE tree (EE keys win).
REPLACE INTO cmed_zz_config (fID, frParentID, fName, fElementName, fValue, fOfflineParameter) VALUES
	(1, NULL, 'global_settings', 'global_settings', NULL, 0),
	(2, 1, 'InstallationName', 'InstallationName', 'EHR Explorer (local)', 0),
	(3, 1, 'DefaultLocale', 'DefaultLocale', 'en_US', 0);

-- EE tree: every key read through EESettings.get(...)
REPLACE INTO cmed_ee_s_config (fID, frParentID, fName, fElementName, fValue, fOfflineParameter) VALUES
	(1, NULL, 'ee_settings', 'ee_settings', NULL, 0),
	(2, 1, 'EEGWT_Client_ShowDebugTextbox', 'EEGWT_Client_ShowDebugTextbox', 'false', 0),
	(3, 1, 'FormIDToCallWhenNewFormIsPressed', 'FormIDToCallWhenNewFormIsPressed', 'form-1', 0),
	(4, 1, 'DefaultBackUrl', 'DefaultBackUrl', 'http://localhost:8080/SpiritEhrPortal/', 0),
	(5, 1, 'DefaultBackToPatientEHRUrl', 'DefaultBackToPatientEHRUrl', 'http://localhost:8080/SpiritEhrPortal/', 0),
	(6, 1, 'DefaultDateFormat', 'DefaultDateFormat', 'dd.MM.yyyy', 0),
	(7, 1, 'DefaultDateTimeFormat', 'DefaultDateTimeFormat', 'dd.MM.yyyy HH:mm', 0),
	(8, 1, 'DefaultLocale', 'DefaultLocale', 'de_AT', 0),
	(9, 1, 'AddressHouseNumberBeforeStreetName', 'AddressHouseNumberBeforeStreetName', 'false', 0),
	(10, 1, 'XDSTransactions_ConnectionTimeout', 'XDSTransactions_ConnectionTimeout', '30000', 0);

-- CDA viewer versions, as read by EEDbAccess.getActiveCdaViewerVersionID (times in UTC)
CREATE TABLE IF NOT EXISTS cmed_ee_a_cdaviewerversion (
	fID           VARCHAR(64) NOT NULL PRIMARY KEY,
	frCdaViewerID VARCHAR(64) NOT NULL,
	fPublishState TINYINT     NOT NULL,
	fDateFrom     DATETIME    NOT NULL,
	fDateTo       DATETIME    NULL
);

-- Form versions of the ContentCreator/FormFiller, read by the replace checks of EEDbAccess.
-- Active = fPublishState 1 and fDateFrom <= UTC_TIMESTAMP < fDateTo (fDateTo NULL = open); times in UTC.
CREATE TABLE IF NOT EXISTS cmed_cc_a_formversion (
	fID           VARCHAR(64) NOT NULL PRIMARY KEY,
	frFormID      VARCHAR(64) NOT NULL,
	fPublishState TINYINT     NOT NULL,
	fDateFrom     DATETIME    NULL,
	fDateTo       DATETIME    NULL
);

-- the form version of the sample's discharge letter (stubs/sample), active since 2020
REPLACE INTO cmed_cc_a_formversion (fID, frFormID, fPublishState, fDateFrom, fDateTo) VALUES
	('FV-DISCHARGE-1', 'form-1', 1, '2020-01-01 00:00:00', NULL);
