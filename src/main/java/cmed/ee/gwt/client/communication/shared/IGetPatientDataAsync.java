package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.AsyncCallback;

/** The Asunchroniuous interface needed to send remote service request.
 *
 */
/**
 * The async counterpart of <code>IGetPatientData</code>.
 */
public interface IGetPatientDataAsync
{
    /**
     * Must mirror IGetPatientData, with the reply delivered to the callback.
     */
    public void getPatientData(String strQueryStringParameter, AsyncCallback<RPCCommunicationData> callback);
}
