package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.AsyncCallback;

/** The Asunchroniuous interface needed to send remote service request.
 *
 */
/**
 * The async counterpart of <code>IGetClientConfigurationData</code>.
 */
public interface IGetClientConfigurationDataAsync
{
    /**
     * Must mirror IGetClientConfigurationData, with the result arriving through the callback
     * instead of as a return value.
     */
    public void getClientConfigurationData(AsyncCallback<RPCCommunicationData> callback);
}
