/*
 * Patient details and timeline data live in one lazily created shared object that every
 * getInstance caller sees. Patient fields start as "-" until set, and the timeline list is a
 * vector of vectors that callers fill through the returned object.
 */
package cmed.ee.gwt.client.data;

import cmed.ee.gwt.client.common.gwtwidgets.SimpleDateFormatter;
import cmed.ee.gwt.client.gui.timeline.TimelineObject;

import java.util.Date;
import java.util.Vector;

/**
 * CONTAINER HOLDING GLOBAL VARIABLES SINGLETON SIMPLE DATA STORAGE
 */
public class DataStorage
{
    /**
     * Stays null until the first getInstance call, which creates the only instance.
     */
    private static DataStorage instanceDataStorage = null;

    // PRIVATE CONSTRUCTOR TO PREVENT INITIALIZATION
    private DataStorage()
    {
    }

    // STATIC METHOD TO CALL TO GET THE INITIALIZED INSTANCE
    public static DataStorage getInstance()
    {
        if (instanceDataStorage == null)
        {
            instanceDataStorage = new DataStorage();

            return instanceDataStorage;
        } else
        {
            return instanceDataStorage;
        }
    }

    // PATIENT
    private String strPatientName = "-";
    /**
     * The "-" defaults show a placeholder for any patient field not yet set.
     */
    private String strPatientGender = "-";
    private String strPatientBirthdate = "-";
    private String strPatientAddress = "-";

    // TIMELINE OBJECTS
    // This arrPatientList will hold vectors of TimelineObject objects,
    // i.e. each index will contain another Vector.
    private Vector<Vector<TimelineObject>> arrPatientList = new Vector<Vector<TimelineObject>>();

    /**
     * Returns the live outer vector, not a copy; each element is itself a vector of TimelineObject
     * entries, and changes by any caller are shared.
     */
    public Vector<Vector<TimelineObject>> getArrPatientList()
    {
        return arrPatientList;
    }

    public String getPatientName()
    {
        return strPatientName;
    }

    public void setPatientName(String strPatientName)
    {
        this.strPatientName = strPatientName;
    }

    public String getPatientGender()
    {
        return strPatientGender;
    }

    public void setPatientGender(String strPatientGender)
    {
        this.strPatientGender = strPatientGender;
    }

    public String getPatientBirthdate()
    {
        return strPatientBirthdate;
    }

    public void setPatientBirthdate(String strPatientBirthdate)
    {
        this.strPatientBirthdate = strPatientBirthdate;
    }

    public Date getPatientBirthdateDateObject()
    {
        // Always parses with the fixed "yyyy-MM-dd" pattern, not the configured date formats, so
        // the stored birthdate must use that form; a new formatter is built on every call.
        SimpleDateFormatter objSimpleDateFormatter = new SimpleDateFormatter("yyyy-MM-dd");
        return objSimpleDateFormatter.parse(strPatientBirthdate);
    }

    public String getPatientAddress()
    {
        return strPatientAddress;
    }

    public void setPatientAddress(String strPatientAddress)
    {
        this.strPatientAddress = strPatientAddress;
    }
}
