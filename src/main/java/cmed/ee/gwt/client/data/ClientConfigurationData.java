/*
 * Application-wide client settings live in one lazily created shared object: debug and permission
 * flags, locale, session, navigation URLs, query string parameter names, date format settings and
 * server time zone offsets. Whatever code reads the configuration calls the setters, and every
 * later getInstance caller reads the same values. Input date formatters are fixed and picked by
 * the length of the incoming string. Output formatters are built lazily from the default format
 * strings, so setDefaultDateFormat and setDefaultDateTimeFormat must run before the first output
 * formatter is requested.
 */
package cmed.ee.gwt.client.data;

import cmed.ee.gwt.client.common.GWTHelper;
import cmed.ee.gwt.client.common.gwtwidgets.SimpleDateFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * CONTAINER HOLDING GLOBAL VARIABLES SINGLETON SIMPLE DATA STORAGE
 */
public class ClientConfigurationData
{
    /**
     * Holds the one shared object; it stays null until the first getInstance call creates it.
     */
    private static ClientConfigurationData instanceClientConfigurationData = null;

    // PRIVATE CONSTRUCTOR TO PREVENT INITIALIZATION
    private ClientConfigurationData()
    {
    }

    // STATIC METHOD TO CALL TO GET THE INITIALIZED INSTANCE
    public static ClientConfigurationData getInstance()
    {
        // Only the first call constructs the object; each later call returns that same instance,
        // so a value set through any caller is seen by all others.
        if (instanceClientConfigurationData == null)
        {
            instanceClientConfigurationData = new ClientConfigurationData();

            return instanceClientConfigurationData;
        } else
        {
            return instanceClientConfigurationData;
        }
    }

    // CLIENT CONFIGURATION
    private boolean bolShowDebug = false;
    private boolean bolDebugLocal = false;
    private boolean bolHouseNumberBeforeStreetName = false; // Patient address display specific. Set to true if the house number
                                                            // should be displayed before the street name. Default is "after"
    private boolean bolPermissionToCreateNewForms = false;  // Set to true if the user has permission to create forms.
                                                            // Hide create new forms buttons if negative.

    private String strLocale = "";
    /**
     * These strings start empty rather than null, so their getters return "" until a setter runs.
     */
    private String strSessionID = "";
    private String strBackToPatientEHRUrl = ""; // contains back to patient EHR url
    private String strBackUrl = ""; // contains back url
    private String strFormManagerBaseURL = "";
    private String strFormManagerURLComplete = "";

    // for easier manipulation intialize the time as a local constant
    private String strDateTimeFormatInputString_Length8 = "yyyyMMdd";
    /**
     * The three input patterns match compact timestamps by length: 8 characters for year, month
     * and day, 12 adding hours and minutes, 14 adding seconds.
     */
    private String strDateTimeFormatInputString_Length12 = "yyyyMMddHHmm";
    private String strDateTimeFormatInputString_Length14 = "yyyyMMddHHmmss";

    /**
     * Field initializers run in declaration order, so the pattern fields above must stay declared
     * before these formatters, or they would be built from null patterns.
     */
    private SimpleDateFormatter objSimpleDateFormatter_InputString_Length8 = new SimpleDateFormatter(strDateTimeFormatInputString_Length8);
    private SimpleDateFormatter objSimpleDateFormatter_InputString_Length12 = new SimpleDateFormatter(strDateTimeFormatInputString_Length12);
    private SimpleDateFormatter objSimpleDateFormatter_InputString_Length14 = new SimpleDateFormatter(strDateTimeFormatInputString_Length14);
    /**
     * The output formatters start null because the default output formats are only known once set;
     * each is created on first request from the format string held at that moment and is never
     * rebuilt.
     */
    private SimpleDateFormatter objSimpleDateFormatter_Output = null;
    private SimpleDateFormatter objSimpleDateTimeFormatter_Output = null;

    private String strDefaultDateFormat = "";
    private String strDefaultDateTimeFormat = "";
    /**
     * Both offsets read "+00:00" until their setters run, and the setters store them with a colon
     * added.
     */
    private String strServerTimeZoneOffset = "+00:00";
    private String strServerTimeZoneDisplayName = "";
    private String strServerDaylightSavingTimeOffset = "+00:00";

    // OPERATING CONFIGURATION
    private String strOperateStandalone = "";
    private String strAlternativeBackUrl = "";
    private String strShowDocumentSwitch = "";

    // QUERYSTRING PARAMETER NAME CONFIGURATION
    private String strQueryStringParamName_BackUrl = "";
    /**
     * These fields hold parameter names, not values, so callers can look up the configured name
     * before reading the page's query string; each stays empty until configured.
     */
    private String strQueryStringParamName_BackToPatientEHR = "";
    private String strQueryStringParamName_DateFormat = "";
    private String strQueryStringParamName_DateTimeFormat = "";
    private String strQueryStringParamName_DocumentUUID = "";
    private String strQueryStringParamName_FormID = "";
    private String strQueryStringParamName_HomeCommunityId = "";
    private String strQueryStringParamName_Locale = "";
    private String strQueryStringParamName_SessionID = "";
    private String strQueryStringParamName_OperateStandalone = "";

    private String strUserAgent = "";

    // Query String Parameters required by Form Manager for Form Manager
    private Map<String, String> mapQSPFormManager = new HashMap<String, String>();

	public boolean getHouseNumberBeforeStreetName()
	{
		return bolHouseNumberBeforeStreetName;
	}

	public void setHouseNumberBeforeStreetName(boolean bolHouseNumberBeforeStreetName)
	{
		this.bolHouseNumberBeforeStreetName = bolHouseNumberBeforeStreetName;
	}

       public void setLocale(String strLocale)
    {
        this.strLocale = strLocale;
    }

    public String getLocale()
    {
        return strLocale;
    }

    public void setSessionID(String strSessionID)
    {
        this.strSessionID = strSessionID;
    }

    public String getSessionID()
    {
        return strSessionID;
    }

    /**
     * Matches on exact length only: 8, 12 or 14 characters select the matching input formatter,
     * and any other length, including an empty string or a 10-character value, leaves the result
     * null, so callers must check it. A null argument throws NullPointerException at length().
     */
    public SimpleDateFormatter getAppropriateSimpleDateFormatter_ForInput(String strCurrentDate)
       {
       SimpleDateFormatter objSimpleDateFormatter = null;

       if (strCurrentDate.length() == 8)
       {
               objSimpleDateFormatter = objSimpleDateFormatter_InputString_Length8;
       }
       else if (strCurrentDate.length() == 12)
       {
          objSimpleDateFormatter = objSimpleDateFormatter_InputString_Length12;
       }
       else if (strCurrentDate.length() == 14)
       {
               objSimpleDateFormatter = objSimpleDateFormatter_InputString_Length14;
       }

               return objSimpleDateFormatter;
       }

    /**
     * Only an 8-character input gets the date-only formatter; every other length, such as 12, 14
     * or 0, gets the date-time formatter. Both are the same lazily created objects that the two
     * getters below return.
     */
    public SimpleDateFormatter getAppropriateSimpleDateFormatter_ForOutput(String strCurrentDate)
       {
       SimpleDateFormatter objSimpleDateFormatter = null;

               if (strCurrentDate.length() == 8)
               {
                   if (objSimpleDateFormatter_Output == null) {
                       // Once created here or in getSimpleDateFormatter_Output, this formatter
                       // keeps the format it was built with even if setDefaultDateFormat is called
                       // later.
                       objSimpleDateFormatter_Output = new SimpleDateFormatter(strDefaultDateFormat);
                   }
                   objSimpleDateFormatter = objSimpleDateFormatter_Output;
           } else
               {
                   if (objSimpleDateTimeFormatter_Output == null) {
                       objSimpleDateTimeFormatter_Output = new SimpleDateFormatter(strDefaultDateTimeFormat);
                   }
                   objSimpleDateFormatter = objSimpleDateTimeFormatter_Output;
           }

               return objSimpleDateFormatter;
       }

    // lazily created formatter
    public SimpleDateFormatter getSimpleDateFormatter_Output()
    {
        // Shares its field with the length-8 branch of
        // getAppropriateSimpleDateFormatter_ForOutput, so whichever of the two runs first fixes
        // the format used by both.
        if (objSimpleDateFormatter_Output == null) {
            objSimpleDateFormatter_Output = new SimpleDateFormatter(strDefaultDateFormat);
        }
        return objSimpleDateFormatter_Output;
    }

    // lazily created formatter
    public SimpleDateFormatter getSimpleDateTimeFormatter_Output()
    {
        // Shares its field with the non-8 branch of getAppropriateSimpleDateFormatter_ForOutput; a
        // later setDefaultDateTimeFormat call does not change this formatter.
        if (objSimpleDateTimeFormatter_Output == null) {
            objSimpleDateTimeFormatter_Output = new SimpleDateFormatter(strDefaultDateTimeFormat);
        }
        return objSimpleDateTimeFormatter_Output;
    }

    public String getDefaultDateFormat()
    {
        return strDefaultDateFormat;
    }

    public String getDefaultDateFormat_UrlEncoded()
    {
        // Only the returned copy goes through GWTHelper for use in a URI; the stored format string
        // stays unchanged.
        return GWTHelper.getEncodedDateForURI(strDefaultDateFormat);
    }

    public void setDefaultDateFormat(String strDefaultDateFormat)
    {
        this.strDefaultDateFormat = strDefaultDateFormat;
    }

    public String getDefaultDateTimeFormat()
    {
        return strDefaultDateTimeFormat;
    }

     public String getDefaultDateTimeFormat_UrlEncoded()
    {
        return GWTHelper.getEncodedDateForURI(strDefaultDateTimeFormat);
    }

    public void setDefaultDateTimeFormat(String strDefaultDateTimeFormat)
    {
        this.strDefaultDateTimeFormat = strDefaultDateTimeFormat;
    }

    // adds ":" to convert to ISO format, such as '+03:00'
    public void setServerTimeZoneOffset(String strServerTimeZoneOffset)
    {
        // Expects the compact form without a colon: "+0300" splits into "+03" and "00" and is
        // stored as "+03:00". An input shorter than three characters throws
        // StringIndexOutOfBoundsException, and one that already has a colon after the hours ends
        // up with two.
        this.strServerTimeZoneOffset = strServerTimeZoneOffset.substring(0, 3) + ":" + strServerTimeZoneOffset.substring(3);
    }

    public String getServerTimeZoneOffset()
    {
        return strServerTimeZoneOffset;
    }

    // adds ":" to convert to ISO format, such as '+02:00'
    public void setServerDaylightSavingTimeOffset(String strDaylightSavingTimeOffset)
    {
        // Same split as the time zone offset: "-0500" becomes "-05:00"; a null or too-short input
        // throws rather than keeping the "+00:00" default.
        strServerDaylightSavingTimeOffset = strDaylightSavingTimeOffset.substring(0, 3) + ":" + strDaylightSavingTimeOffset.substring(3);
    }

    public String getServerDaylightSavingTimeOffset()
    {
        return strServerDaylightSavingTimeOffset;
    }


    // for example: '(UTC) Western Europe Time, London, Lisbon, Casablanca'
    public void setServerTimeZoneDisplayName(String strServerTimeZoneDisplayName)
    {
        this.strServerTimeZoneDisplayName = strServerTimeZoneDisplayName;
    }

    public String getServerTimeZoneDisplayName()
    {
        return strServerTimeZoneDisplayName;
    }

    public String getBackToPatientEHRUrl()
    {
        return strBackToPatientEHRUrl;
    }

    public void setBackToPatientEHRUrl(String strBackToPatientEHRUrl)
    {
        // A null argument is ignored and the previous value stays, so getBackToPatientEHRUrl never
        // returns null.
        if (strBackToPatientEHRUrl!=null)
        {
                this.strBackToPatientEHRUrl = strBackToPatientEHRUrl;
        }
    }

    public String getBackUrl()
    {
        return strBackUrl;
    }

    public void setBackUrl(String strBackUrl)
    {
        // As with the patient EHR URL, null is ignored, so getBackUrl keeps returning "" or the
        // last value set.
        if (strBackUrl!=null)
        {
                this.strBackUrl = strBackUrl;
        }
    }

    public String getFormManagerBaseURL()
    {
        return strFormManagerBaseURL;
    }

    public void setFormManagerBaseURL(String strFormManagerBaseURL)
    {
        // Unlike the back URL setters, this one and setFormManagerURLComplete store null as given.
        this.strFormManagerBaseURL = strFormManagerBaseURL;
    }

    public String getFormManagerURLComplete()
    {
        return strFormManagerURLComplete;
    }

    public void setFormManagerURLComplete(String strFormManagerURLComplete)
    {
        this.strFormManagerURLComplete = strFormManagerURLComplete;
    }

    public Map<String, String> getMapQSPFormManager()
    {
        return mapQSPFormManager;
    }

    public boolean getShowDebug()
    {
        return bolShowDebug;
    }

    public void setShowDebug(boolean bolShowDebug)
    {
        this.bolShowDebug = bolShowDebug;
    }

    public boolean getDebugLocal()
    {
        return bolDebugLocal;
    }

    public void setDebugLocal(boolean bolDebugLocal)
    {
        this.bolDebugLocal = bolDebugLocal;
	}

	public String getOperateStandalone()
	{
	    return strOperateStandalone;
	}

	public void setOperateStandalone(String strOperateStandalone)
	{
	    // The standalone mode is kept as the raw string given, not turned into a boolean, so
	    // callers compare its text themselves.
	    this.strOperateStandalone = strOperateStandalone;
	}

	public String getAlternativeBackUrl()
	{
	    return strAlternativeBackUrl;
	}

	public void setAlternativeBackUrl(String strAlternativeBackUrl)
	{
	    this.strAlternativeBackUrl = strAlternativeBackUrl;
	}

	public boolean getPermissionToCreateNewForms()
	{
		return bolPermissionToCreateNewForms;
	}

	public void setPermissionToCreateNewForms(boolean bolPermissionToCreateNewForms)
	{
		this.bolPermissionToCreateNewForms = bolPermissionToCreateNewForms;
	}

    public String getShowDocumentSwitch()
    {
        return strShowDocumentSwitch;
    }

	public void setShowDocumentSwitch(String strShowDocumentSwitch)
	{
	    this.strShowDocumentSwitch = strShowDocumentSwitch;
	}

	public String getQueryStringParamName_BackUrl()
	{
		return strQueryStringParamName_BackUrl;
	}

	public void setQueryStringParamName_BackUrl(String strQueryStringParamName_BackUrl)
	{
		this.strQueryStringParamName_BackUrl = strQueryStringParamName_BackUrl;
	}

	public String getQueryStringParamName_DocumentUUID()
	{
		return strQueryStringParamName_DocumentUUID;
	}

	public void setQueryStringParamName_DocumentUUID(String strQueryStringParamName_DocumentUUID)
	{
		this.strQueryStringParamName_DocumentUUID = strQueryStringParamName_DocumentUUID;
	}

    public String getQueryStringParamName_FormID()
    {
           return strQueryStringParamName_FormID;
    }

    public void setQueryStringParamName_FormID(String strQueryStringParamName_FormID)
    {
           this.strQueryStringParamName_FormID = strQueryStringParamName_FormID;
    }

	public String getQueryStringParamName_HomeCommunityId()
	{
		return strQueryStringParamName_HomeCommunityId;
	}

	public void setQueryStringParamName_HomeCommunityId(String strQueryStringParamName_HomeCommunityId)
	{
		this.strQueryStringParamName_HomeCommunityId = strQueryStringParamName_HomeCommunityId;
	}

	public String getQueryStringParamName_Locale()
	{
		return strQueryStringParamName_Locale;
	}

	public void setQueryStringParamName_Locale(String strQueryStringParamName_Locale)
	{
		this.strQueryStringParamName_Locale = strQueryStringParamName_Locale;
	}

	public String getQueryStringParamName_SessionID()
	{
		return strQueryStringParamName_SessionID;
	}

	public void setQueryStringParamName_SessionID(String strQueryStringParamName_SessionID)
	{
		this.strQueryStringParamName_SessionID = strQueryStringParamName_SessionID;
	}

    // Name of the querystring parameter carrying the back to patient EHR value
    public String getQueryStringParamName_BackToPatientEHR()
    {
        return strQueryStringParamName_BackToPatientEHR;
    }

    public void setQueryStringParamName_BackToPatientEHR(String strQueryStringParamName_BackToPatientEHR)
    {
        this.strQueryStringParamName_BackToPatientEHR = strQueryStringParamName_BackToPatientEHR;
    }

    // Name of the querystring parameter carrying the date format
    public String getQueryStringParamName_DateFormat()
    {
        return strQueryStringParamName_DateFormat;
    }

    public void setQueryStringParamName_DateFormat(String strQueryStringParamName_DateFormat)
    {
        this.strQueryStringParamName_DateFormat = strQueryStringParamName_DateFormat;
    }

    // Name of the querystring parameter carrying the date time format
    public String getQueryStringParamName_DateTimeFormat()
    {
        return strQueryStringParamName_DateTimeFormat;
    }

    public void setQueryStringParamName_DateTimeFormat(String strQueryStringParamName_DateTimeFormat)
    {
        this.strQueryStringParamName_DateTimeFormat = strQueryStringParamName_DateTimeFormat;
    }

	public String getQueryStringParamName_OperateStandalone()
	{
	    return strQueryStringParamName_OperateStandalone;
	}

	public void setQueryStringParamName_OperateStandalone(String strQueryStringParamName_OperateStandalone)
	{
	    this.strQueryStringParamName_OperateStandalone = strQueryStringParamName_OperateStandalone;
	}

	public String getUserAgent()
    {
        return strUserAgent;
    }

	public void setUserAgent(String strUserAgent)
	{
	    // The user agent is stored as given; nothing here reads or parses it.
	    this.strUserAgent = strUserAgent;
	}
}
