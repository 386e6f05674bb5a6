package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.RemoteService;

/** Contains the given method to get patient data from server.
 *
 */
public interface IGetPatientData extends RemoteService
{
    /**
     * Takes the query string parameters of the page; the reply carries the patient data as XML text.
     */
    public RPCCommunicationData getPatientData(String strQueryStringParameter) throws CustomGWTException;
}
