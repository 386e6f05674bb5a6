package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.RemoteService;

/** Contains the given method to get client configuration data from server.
 *
 */
public interface IGetClientConfigurationData extends RemoteService
{
    /**
     * Takes no arguments; the reply carries the configuration as an XML string.
     */
    public RPCCommunicationData getClientConfigurationData() throws CustomGWTException;
}
