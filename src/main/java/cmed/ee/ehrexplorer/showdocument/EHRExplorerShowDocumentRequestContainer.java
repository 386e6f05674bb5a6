/*
 * Carries the state of one show-document request as a mutable bean. Callers fill it through the
 * setters and read it back either through the plain getters or through the
 * invokeFunction_getParameter methods. Those methods mostly return a stored value unchanged, but
 * two derive paths from the viewer version id. One builds a file-system path under the base path
 * fixed at construction, the other a URI relative to the servlet path. String fields start as
 * empty strings and the DTO fields as null, and nothing is validated or synchronized.
 */
package cmed.ee.ehrexplorer.showdocument;

import com.tmed.cldtoehr.pat.EhrPatientClientDto;
import com.tmed.cldtoehr.xds.DocumentClientDto;
import com.tmed.cldtouser.SpiritUserClientDto;

import java.io.File;

public
class EHRExplorerShowDocumentRequestContainer
{
	/* class members */
	private String strServletRealPath = "";
	/**
	 * Every text field defaults to "", so unset values read back as "" rather than null. If a
	 * setter stores null, Java string concatenation in the derived paths inserts the text "null".
	 */
	private String strServletPath = "";
	private String strDocumentId = "";
	private String strHomeCommunityId = "";
	private String strCDACacheId = "";
	private String strCdaViewerVersionId = "";
	private String strAction = "";
	private String strXsltFilter = "";
	private String strFilenameOfDecodedBase64String = "";
	private String strLocale = "";
	private String strDefaultDateFormat = "";
	private String strDefaultDateTimeFormat = "";
	/**
	 * The DTOs have no default and stay null until their setters run; the getters hand them back
	 * as stored.
	 */
	private SpiritUserClientDto objUser = null;
	private EhrPatientClientDto objPatient = null;
	private DocumentClientDto objDocument = null;
	private String strLocalPatientID = "";
	/**
	 * Only the public constructor sets this and there is no setter, so it stays fixed for the
	 * container's lifetime. It is read only by invokeFunction_getParameterBasePath.
	 */
	private String strCDAViewerBaseFilePath = "";

	
	
	/**
	 * Prevents construction without a CDA viewer base file path.
	 */
	@SuppressWarnings( "unused" )
	private
	EHRExplorerShowDocumentRequestContainer()
	{
		
	}
	
	/**
	 * Creates a container for the given CDA viewer base file path.
	 */
	public
	EHRExplorerShowDocumentRequestContainer( String strCDAViewerBaseFilePath )
	{
		// Stored as given. A value already ending in a separator leads to a doubled separator in
		// the base path.
		this.strCDAViewerBaseFilePath = strCDAViewerBaseFilePath;
	}


	/* Getters & Setters */
	/**
	 * @return the strServletRealPath
	 */
	public
	String getServletRealPath()
	{
		return strServletRealPath;
	}


	/**
	 * @param strServletRealPath the strServletRealPath to set
	 */
	public
	void setServletRealPath( String strServletRealPath )
	{
		this.strServletRealPath = strServletRealPath;
	}


	/**
	 * @return the strServletPath
	 */
	public
	String getServletPath()
	{
		return strServletPath;
	}


	/**
	 * @param strServletPath the strServletPath to set
	 */
	public
	void setServletPath( String strServletPath )
	{
		this.strServletPath = strServletPath;
	}


	/**
	 * @return the strDocumentId
	 */
	public
	String getDocumentId()
	{
		return strDocumentId;
	}


	/**
	 * @param strDocumentId the strDocumentId to set
	 */
	public
	void setDocumentId( String strDocumentId )
	{
		this.strDocumentId = strDocumentId;
	}


	/**
	 * @return the strHomeCommunityId
	 */
	public
	String getHomeCommunityId()
	{
		return strHomeCommunityId;
	}


	/**
	 * @param strHomeCommunityId the strHomeCommunityId to set
	 */
	public
	void setHomeCommunityId( String strHomeCommunityId )
	{
		this.strHomeCommunityId = strHomeCommunityId;
	}


	/**
	 * @return the strCDACacheId
	 */
	public
	String getCDACacheId()
	{
		return strCDACacheId;
	}


	/**
	 * @param strCDACacheId the strCDACacheId to set
	 */
	public
	void setCDACacheId( String strCDACacheId )
	{
		this.strCDACacheId = strCDACacheId;
	}


	/**
	 * @return the strCdaViewerVersionId
	 */
	public
	String getCdaViewerVersionId()
	{
		return strCdaViewerVersionId;
	}


	/**
	 * @param strCdaViewerVersionId the strCdaViewerVersionId to set
	 */
	public
	void setCdaViewerVersionId( String strCdaViewerVersionId )
	{
		this.strCdaViewerVersionId = strCdaViewerVersionId;
	}


	/**
	 * @return the strFilenameOfDecodedBase64String
	 */
	public
	String getFilenameOfDecodedBase64String()
	{
		return strFilenameOfDecodedBase64String;
	}


	/**
	 * @param strFilenameOfDecodedBase64String the strFilenameOfDecodedBase64String to set
	 */
	public
	void setFilenameOfDecodedBase64String( String strFilenameOfDecodedBase64String )
	{
		this.strFilenameOfDecodedBase64String = strFilenameOfDecodedBase64String;
	}


	/**
	 * @return the strDefaultDateFormat
	 */
	public
	String getDefaultDateFormat()
	{
		return strDefaultDateFormat;
	}


	/**
	 * @param strDefaultDateFormat the strDefaultDateFormat to set
	 */
	public
	void setDefaultDateFormat( String strDefaultDateFormat )
	{
		this.strDefaultDateFormat = strDefaultDateFormat;
	}


	/**
	 * @return the strDefaultDateTimeFormat
	 */
	public
	String getDefaultDateTimeFormat()
	{
		return strDefaultDateTimeFormat;
	}


	/**
	 * @param strDefaultDateTimeFormat the strDefaultDateTimeFormat to set
	 */
	public
	void setDefaultDateTimeFormat( String strDefaultDateTimeFormat )
	{
		this.strDefaultDateTimeFormat = strDefaultDateTimeFormat;
	}


	/**
	 * @return the strAction
	 */
	public
	String getAction()
	{
		return strAction;
	}


	/**
	 * @param strAction the strAction to set
	 */
	public
	void setAction( String strAction )
	{
		this.strAction = strAction;
	}


	/**
	 * @return the strXsltFilter
	 */
	public
	String getXsltFilter()
	{
		return strXsltFilter;
	}


	/**
	 * @param strXsltFilter the strXsltFilter to set
	 */
	public
	void setXsltFilter( String strXsltFilter )
	{
		this.strXsltFilter = strXsltFilter;
	}


	/**
	 * @return the strLocale
	 */
	public
	String getLocale()
	{
		return strLocale;
	}


	/**
	 * @param strLocale the strLocale to set
	 */
	public
	void setLocale( String strLocale )
	{
		this.strLocale = strLocale;
	}

	/* Parameter getters */
	public
	String invokeFunction_getParameterAction() {
		// Returns the same value as getAction under the parameter-getter name.
		return this.getAction();
	}
	
	/**
	 * Builds a file-system directory path ending in the platform separator: with base "viewer" and
	 * version "3" on a system using "/" this gives "viewer/3/". An empty version id gives
	 * "viewer//".
	 */
	public
	String invokeFunction_getParameterBasePath() {
		return strCDAViewerBaseFilePath + File.separator +
			this.getCdaViewerVersionId() + File.separator;
	}

	/**
	 * Builds a URI with "/" separators regardless of platform, stepping one level up from the
	 * servlet path. Servlet path "/ee/show" and version "3" give
	 * "/ee/show/../CMedAdministration/cdaviewer/3/". The ".." segment is left in the string
	 * unresolved.
	 */
	public
	String invokeFunction_getParameterBaseUri() {
		return this.getServletPath() + "/../CMedAdministration/cdaviewer/"
				+this.getCdaViewerVersionId() +"/";
	}
	
	/**
	 * This method and the three after it return the stored value unchanged, so unset values come
	 * back as "".
	 */
	public
	String invokeFunction_getParameterFilenameOfDecodedBase64String() {
		return this.getFilenameOfDecodedBase64String();
	}
	
	public
	String invokeFunction_getParameterDefaultDateFormat() {
		return this.getDefaultDateFormat();
	}
	
	public
	String invokeFunction_getParameterDefaultDateTimeFormat() {
		return this.getDefaultDateTimeFormat();
	}
	
	public
	String invokeFunction_getParameterLocale() {
		return this.getLocale();
	}

	
	/**
	 * @return the objUser
	 */
	public
	SpiritUserClientDto getObjUser()
	{
		return objUser;
	}


	/**
	 * @param objUser the objUser to set
	 */
	public
	void setObjUser( SpiritUserClientDto objUser )
	{
		this.objUser = objUser;
	}


	/**
	 * @return the objPatient
	 */
	public
	EhrPatientClientDto getObjPatient()
	{
		return objPatient;
	}


	/**
	 * @param objPatient the objPatient to set
	 */
	public
	void setObjPatient( EhrPatientClientDto objPatient )
	{
		this.objPatient = objPatient;
	}


	/**
	 * @return the objDocument
	 */
	public
	DocumentClientDto getObjDocument()
	{
		return objDocument;
	}


	/**
	 * @param objDocument the objDocument to set
	 */
	public
	void setObjDocument( DocumentClientDto objDocument )
	{
		this.objDocument = objDocument;
	}


	/**
	 * @return the strLocalPatientID
	 */
	public
	String getStrLocalPatientID()
	{
		return strLocalPatientID;
	}


	/**
	 * @param strLocalPatientID the strLocalPatientID to set
	 */
	public
	void setStrLocalPatientID( String strLocalPatientID )
	{
		this.strLocalPatientID = strLocalPatientID;
	}
}
