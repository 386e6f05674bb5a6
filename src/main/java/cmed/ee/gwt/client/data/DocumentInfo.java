package cmed.ee.gwt.client.data;

import com.google.gwt.xml.client.Node;

import java.util.Date;
import java.util.Vector;

/**
 * Document Info datatype class
 *
 */
public class DocumentInfo {

    // Static variables
    private static int intSequentialDocumentInfoId = 1;

    // Instance variables
    private boolean bolDocTypeIsCDA = false;
    /**
     * The constructor fills this with "id_", the simple class name and a counter shared by all
     * instances, so the first object gets "id_DocumentInfo_1" and the next "id_DocumentInfo_2".
     * There is no setter, so the id stays fixed for the object's life.
     */
    private String strObjectId = "";
    /**
     * Author fields start as "-" rather than empty, so an unset value reads as "-" and a check for
     * an empty string will not catch it.
     */
    private String strAuthorInstitutionID = "-";
    private String strAuthorInstitutionName = "-";
    private String strAuthorPersonName = "-";
    private String strAuthorPersonID = "-";
    /**
     * Code arrays start with five null slots. A setter swaps in the caller's array as it is, so
     * length and contents then follow whatever was passed, null included.
     */
    private String[] strClassCode = new String[5];
    private String strComments = "";
    /**
     * There is no setter or add method for this list; callers fill it through the Vector that
     * getConfidentialityCode returns.
     */
    private Vector<String[]> arrConfidentialityCode = new Vector<String[]>();
    private String strCreationTime = "";
    private String[] strFormatCode = new String[5];
    private String[] strHealthCareFacilitycodeTypeCode = new String[5];
    private String strLanguageCode = "";
    private String strLegalAuthenticatorName = "";
    private String strLegalAuthenticatorID = "";
    private String strMimeType = "";
    private String strParentDocumentID = "";
    private String strParentDocumentRelationship = "";
    private String strPatientID = "";
    private String[] strPracticeSettingCode = new String[5];
    private String strServiceStartTime = "";
    private String strServiceStopTime = "";
    private String strSize = "";
    /**
     * Source patient fields also start as "-", not empty, unlike most other text fields here.
     */
    private String strSourcePatientID = "-";
    private String strSourcePatientName = "-";
    private String strSourcePatientGender = "-";
    private String strSourcePatientAddress = "-";
    private String strSourcePatientBirthTime = "-";
    private String strTitle = "";
    private String[] strTypeCode = new String[5];
    private String strURI = "";
    private String strUUID = "";
    private String strHomeCommunityId = "";
    /**
     * This list grows only through setArrEventCode, which appends. Nothing in this class removes
     * or replaces entries.
     */
    private Vector<String[]> arrEventCode = new Vector<String[]>();

    // Flags which represent state
    private boolean bolIsDocumentViewingAllowed = false;
    /**
     * All state flags start false, so a document counts as not viewable, not listable and not
     * canceled until a setter says otherwise.
     */
    private boolean bolHasDocumentFeedStorno = false;
    private boolean bolIsDocumentListingAllowed = false;
    private boolean bolHasDocumentFeedReplacement = false;
    private boolean bolHasDocumentFeedAddendum = false;
    private boolean bolIsCanceled = false;

    // The original Document Info node
    private Node objDocumentInfoNode = null;

    // An inner class that stores short EventCode data
    class EventCodeList {

        private String strEventCode;
        private String strEventCodeDisplayName;

        /**
         * Kept private so code outside DocumentInfo has to pass both values.
         */
        private EventCodeList() {

        }

        /**
         * EventCodeList is a non-static inner class, so each instance needs an enclosing
         * DocumentInfo to be created.
         */
        public EventCodeList(String strEventCode, String strEventCodeDisplayName) {

            this.strEventCode = strEventCode;
            this.strEventCodeDisplayName = strEventCodeDisplayName;
        }

        public String getEventCodeDisplayName() {
            return strEventCodeDisplayName;
        }

        public void setEventCodeDisplayName(String strEventCodeDisplayName) {
            this.strEventCodeDisplayName = strEventCodeDisplayName;
        }

        public String getEventCode() {
            return strEventCode;
        }

        public void setEventCode(String strEventCode) {
            this.strEventCode = strEventCode;
        }
    }

    //
    // Constructors
    //
    public DocumentInfo() {

        // Create Object ID
        strObjectId = "id_" + DocumentInfo.class.getName().substring(DocumentInfo.class.getName().lastIndexOf(".") + 1) + "_" + intSequentialDocumentInfoId++;
    } // public DocumentInfo()

    //
    // Public
    //
    public String getObjectId() {

        return strObjectId;
    }

    /**
     * @return the bolDocTypeIsCDA
     */
    public boolean getDocTypeIsCDA() {
        // False until set; nothing in this class derives it from the MIME type or the format code.
        return bolDocTypeIsCDA;
    }

    /**
     * @param bolDocTypeIsCDA the bolDocTypeIsCDA to set
     */
    public void setDocTypeIsCDA(boolean bolDocTypeIsCDA) {
        this.bolDocTypeIsCDA = bolDocTypeIsCDA;
    }

    /**
     * Returns the DocumentInfo node
     *
     * @return The node
     */
    public Node getDocumentInfoNode() {
        return objDocumentInfoNode;
    }

    /**
     * Sets the DocumentInfo node
     *
     * @param objNode The node to set
     */
    public void setDocumentInfoNode(Node objNode) {
        // Stores the given node reference only; the fields above are not refreshed from it here.
        objDocumentInfoNode = objNode;
    }

    /**
     * Returns a Vector of String[] representing the EventCode list
     *
     * @return the arrEventCode
     */
    public Vector<String[]> getArrEventCode() {

        // Returns the live Vector, not a copy, so changes the caller makes show up in this object.
        return arrEventCode;
    }

    /**
     * Adds an Event Code to the list
     *
     * @param strEventCode the event code to add
     */
    public void setArrEventCode(String[] strEventCode) {

        // This appends rather than replaces, despite the set prefix. Calling it twice with the
        // same array stores it twice, and a null argument is added as an element.
        arrEventCode.add(strEventCode);
    }

    /**
     * @return the strUUID
     */
    public String getUUID() {
        return strUUID;
    }

    /**
     * @param strUUID the strUUID to set
     */
    public void setUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    /**
     * @return the strURI
     */
    public String getURI() {
        return strURI;
    }

    /**
     * @param strURI the strURI to set
     */
    public void setURI(String strURI) {
        this.strURI = strURI;
    }

    /**
     * @return the strMimeType
     */
    public String getMimeType() {
        return strMimeType;
    }

    /**
     * @param strMimeType the strMimeType to set
     */
    public void setMimeType(String strMimeType) {
        this.strMimeType = strMimeType;
    }

    /**
     * @return the strTypeCode
     */
    public String[] getTypeCode() {
        // Returns the internal array itself; writing into it changes this object.
        return strTypeCode;
    }

    /**
     * @param strTypeCode the strTypeCode to set
     */
    public void setTypeCode(String[] strTypeCode) {
        // Keeps the reference passed in, so later changes the caller makes to that array are seen
        // here.
        this.strTypeCode = strTypeCode;
    }

    /**
     * @return the strTitle
     */
    public String getTitle() {
        return strTitle;
    }

    /**
     * @param strTitle the strTitle to set
     */
    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    /**
     * @return the strSourcePatientBirthTime
     */
    public String getSourcePatientBirthTime() {
        return strSourcePatientBirthTime;
    }

    /**
     * @param strSourcePatientBirthTime the strSourcePatientBirthTime to set
     */
    public void setSourcePatientBirthTime(String strSourcePatientBirthTime) {
        this.strSourcePatientBirthTime = strSourcePatientBirthTime;
    }

    /**
     * @return the strSourcePatientAddress
     */
    public String getSourcePatientAddress() {
        return strSourcePatientAddress;
    }

    /**
     * @param strSourcePatientAddress the strSourcePatientAddress to set
     */
    public void setSourcePatientAddress(String strSourcePatientAddress) {
        this.strSourcePatientAddress = strSourcePatientAddress;
    }

    /**
     * @return the strSourcePatientGender
     */
    public String getSourcePatientGender() {
        return strSourcePatientGender;
    }

    /**
     * @param strSourcePatientGender the strSourcePatientGender to set
     */
    public void setSourcePatientGender(String strSourcePatientGender) {
        this.strSourcePatientGender = strSourcePatientGender;
    }

    /**
     * @return the strSourcePatientName
     */
    public String getSourcePatientName() {
        return strSourcePatientName;
    }

    /**
     * @param strSourcePatientName the strSourcePatientName to set
     */
    public void setSourcePatientName(String strSourcePatientName) {
        this.strSourcePatientName = strSourcePatientName;
    }

    /**
     * @return the strSourcePatientID
     */
    public String getSourcePatientID() {
        return strSourcePatientID;
    }

    /**
     * @param strSourcePatientID the strSourcePatientID to set
     */
    public void setSourcePatientID(String strSourcePatientID) {
        this.strSourcePatientID = strSourcePatientID;
    }

    /**
     * @return the strSize
     */
    public String getSize() {
        return strSize;
    }

    /**
     * @param strSize the strSize to set
     */
    public void setSize(String strSize) {
        this.strSize = strSize;
    }

    /**
     * @return the strServiceStopTime
     */
    public String getServiceStopTime() {
        return strServiceStopTime;
    }

    /**
     * @param strServiceStopTime the strServiceStopTime to set
     */
    public void setServiceStopTime(String strServiceStopTime) {
        this.strServiceStopTime = strServiceStopTime;
    }

    /**
     * @return the strServiceStartTime
     */
    public String getServiceStartTime() {
        return strServiceStartTime;
    }

    /**
     * @param strServiceStartTime the strServiceStartTime to set
     */
    public void setServiceStartTime(String strServiceStartTime) {
        this.strServiceStartTime = strServiceStartTime;
    }

    /**
     * @return the strPracticeSettingCode
     */
    public String[] getPracticeSettingCode() {
        return strPracticeSettingCode;
    }

    /**
     * @param strPracticeSettingCode the strPracticeSettingCode to set
     */
    public void setPracticeSettingCode(String[] strPracticeSettingCode) {
        this.strPracticeSettingCode = strPracticeSettingCode;
    }

    /**
     * @return the strPatientID
     */
    public String getPatientID() {
        return strPatientID;
    }

    /**
     * @param strPatientID the strPatientID to set
     */
    public void setPatientID(String strPatientID) {
        this.strPatientID = strPatientID;
    }

    /**
     * @return the strParentDocumentRelationship
     */
    public String getParentDocumentRelationship() {
        return strParentDocumentRelationship;
    }

    /**
     * @param strParentDocumentRelationship the strParentDocumentRelationship to
     * set
     */
    public void setParentDocumentRelationship(String strParentDocumentRelationship) {
        this.strParentDocumentRelationship = strParentDocumentRelationship;
    }

    /**
     * @return the strParentDocumentID
     */
    public String getParentDocumentID() {
        return strParentDocumentID;
    }

    /**
     * @param strParentDocumentID the strParentDocumentID to set
     */
    public void setParentDocumentID(String strParentDocumentID) {
        this.strParentDocumentID = strParentDocumentID;
    }

    /**
     * @return the strLegalAuthenticatorID
     */
    public String getLegalAuthenticatorID() {
        return strLegalAuthenticatorID;
    }

    /**
     * @param strLegalAuthenticatorID the strLegalAuthenticatorID to set
     */
    public void setLegalAuthenticatorID(String strLegalAuthenticatorID) {
        this.strLegalAuthenticatorID = strLegalAuthenticatorID;
    }

    /**
     * @return the strLegalAuthenticatorName
     */
    public String getLegalAuthenticatorName() {
        return strLegalAuthenticatorName;
    }

    /**
     * @param strLegalAuthenticatorName the strLegalAuthenticatorName to set
     */
    public void setLegalAuthenticatorName(String strLegalAuthenticatorName) {
        this.strLegalAuthenticatorName = strLegalAuthenticatorName;
    }

    /**
     * @return the strHealthCareFacilitycodeTypeCode
     */
    public String[] getHealthCareFacilitycodeTypeCode() {
        return strHealthCareFacilitycodeTypeCode;
    }

    /**
     * @param strHealthCareFacilitycodeTypeCode the
     * strHealthCareFacilitycodeTypeCode to set
     */
    public void setHealthCareFacilitycodeTypeCode(String[] strHealthCareFacilitycodeTypeCode) {
        this.strHealthCareFacilitycodeTypeCode = strHealthCareFacilitycodeTypeCode;
    }

    /**
     * @return the strLanguageCode
     */
    public String getLanguageCode() {
        return strLanguageCode;
    }

    /**
     * @param strLanguageCode the strLanguageCode to set
     */
    public void setLanguageCode(String strLanguageCode) {
        this.strLanguageCode = strLanguageCode;
    }

    /**
     * @return the strComments
     */
    public String getComments() {
        return strComments;
    }

    /**
     * @param strComments the strComments to set
     */
    public void setComments(String strComments) {
        this.strComments = strComments;
    }

    /**
     * @return the strFormatCode
     */
    public String[] getFormatCode() {
        return strFormatCode;
    }

    /**
     * @param strFormatCode the strFormatCode to set
     */
    public void setFormatCode(String[] strFormatCode) {
        this.strFormatCode = strFormatCode;
    }

    /**
     * @return the strCreationTime
     */
    public String getCreationTime() {
        return strCreationTime;
    }

    /**
     * @param strCreationTime the strCreationTime to set
     */
    public void setCreationTime(String strCreationTime) {
        this.strCreationTime = strCreationTime;
    }

    /**
     * @return the arrConfidentialityCode
     */
    public Vector<String[]> getConfidentialityCode() {
        // Returns the live Vector, which is the only way to add confidentiality codes to this
        // object.
        return arrConfidentialityCode;
    }

    /**
     * @return the strClassCode
     */
    public String[] getClassCode() {
        return strClassCode;
    }

    /**
     * @param strClassCode the strClassCode to set
     */
    public void setClassCode(String[] strClassCode) {
        this.strClassCode = strClassCode;
    }

    /**
     * @return the strAuthorPersonID
     */
    public String getAuthorPersonID() {
        return strAuthorPersonID;
    }

    /**
     * @param strAuthorPersonID the strAuthorPersonID to set
     */
    public void setAuthorPersonID(String strAuthorPersonID) {
        this.strAuthorPersonID = strAuthorPersonID;
    }

    /**
     * @return the strAuthorPersonName
     */
    public String getAuthorPersonName() {
        return strAuthorPersonName;
    }

    /**
     * @param strAuthorPersonName the strAuthorPersonName to set
     */
    public void setAuthorPersonName(String strAuthorPersonName) {
        this.strAuthorPersonName = strAuthorPersonName;
    }

    /**
     * @return the strAuthorInstitutionID
     */
    public String getAuthorInstitutionID() {
        return strAuthorInstitutionID;
    }

    /**
     * @param strAuthorInstitutionID the strAuthorInstitutionID to set
     */
    public void setAuthorInstitutionID(String strAuthorInstitutionID) {
        this.strAuthorInstitutionID = strAuthorInstitutionID;
    }

    /**
     * @return the strAuthorInstitutionName
     */
    public String getAuthorInstitutionName() {
        return strAuthorInstitutionName;
    }

    /**
     * @param strAuthorInstitutionName the strAuthorInstitutionName to set
     */
    public void setAuthorInstitutionName(String strAuthorInstitutionName) {
        this.strAuthorInstitutionName = strAuthorInstitutionName;
    }

    public boolean getIsDocumentViewingAllowed() {
        return bolIsDocumentViewingAllowed;
	}

    public void setIsDocumentViewingAllowed(boolean bolIsDocumentViewingAllowed) {
        this.bolIsDocumentViewingAllowed = bolIsDocumentViewingAllowed;
	}

    public boolean getHasDocumentFeedStorno() {
        return bolHasDocumentFeedStorno;
	}

    public void setHasDocumentFeedStorno(boolean bolHasDocumentFeedStorno) {
        this.bolHasDocumentFeedStorno = bolHasDocumentFeedStorno;
	}

    public boolean getIsDocumentListingAllowed() {
        return bolIsDocumentListingAllowed;
	}

    public void setIsDocumentListingAllowed(boolean bolIsDocumentListingAllowed) {
        this.bolIsDocumentListingAllowed = bolIsDocumentListingAllowed;
	}

    public boolean getHasDocumentFeedReplacement() {
        return bolHasDocumentFeedReplacement;
	}

    public void setHasDocumentFeedReplacement(boolean bolHasDocumentFeedReplacement) {
        this.bolHasDocumentFeedReplacement = bolHasDocumentFeedReplacement;
	}

    public boolean getHasDocumentFeedAddendum() {
        return bolHasDocumentFeedAddendum;
	}

    public void setHasDocumentFeedAddendum(boolean bolHasDocumentFeedAddendum) {
        this.bolHasDocumentFeedAddendum = bolHasDocumentFeedAddendum;
	}

    public boolean getIsCanceled() {
        return bolIsCanceled;
	}

    public void setIsCanceled(boolean bolIsCanceled) {
        this.bolIsCanceled = bolIsCanceled;
	}

    /**
     * @return the strHomeCommunityId
     */
    public String getHomeCommunityId() {
        return strHomeCommunityId;
    }

    /**
     * @param strHomeCommunityId the strHomeCommunityId to set
     */
    public void setHomeCommunityId(String strHomeCommunityId) {
        this.strHomeCommunityId = strHomeCommunityId;
    }

    /**
     * Returns timestamp (creation time) parsed to Date object
     *
     * @return The creation time as a date
     */
    public Date getCreationTimeDateObject() {
        // Parse String to Date object
        if (ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strCreationTime) == null) {
            // No formatter matches the string's form, so the caller gets null instead of a parse
            // attempt.
            return null;
        }
        // The formatter is looked up a second time for the parse. Nothing here catches what parse
        // throws, so that reaches the caller.
        return ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strCreationTime).parse(strCreationTime);
    }

    /**
     * Returns timestamp (service start time) parsed to Date object
     *
     * @return The service start time as a date
     */
    public Date getServiceStartTimeDateObject() {
        // Parse String to Date object
        if (ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strServiceStartTime) == null) {
            return null;
        }
        // Same rule as the creation time: null when no formatter matches, otherwise whatever parse
        // gives or throws.
        return ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strServiceStartTime).parse(strServiceStartTime);
    }

    /**
     * Returns timestamp (service stop time) parsed to Date object
     *
     * @return The service stop time as a date
     */
    public Date getServiceStopTimeDateObject() {
        // Parse String to Date object
        if (ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strServiceStopTime) == null) {
            return null;
        }
        // Same rule as the creation time: null when no formatter matches, otherwise whatever parse
        // gives or throws.
        return ClientConfigurationData.getInstance().getAppropriateSimpleDateFormatter_ForInput(strServiceStopTime).parse(strServiceStopTime);
    }
}
// public class DocumentInfo
