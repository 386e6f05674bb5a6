package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.RemoteService;

/** Contains the given method to get patient data from server.
 *
 */
public interface IGetPatientData extends RemoteService
{
    /**
     * Takes a URL configuration key; the reply carries the patient data as XML text.
     */
    public RPCCommunicationData getPatientData(String strUrlConfigurationKey) throws CustomGWTException;
}
