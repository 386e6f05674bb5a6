package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.AsyncCallback;

/** The Asunchroniuous interface needed to send remote service request.
 *
 */
/**
 * The async counterpart of <code>IDoDocumentManipulation</code>.
 */
public interface IDoDocumentManipulationAsync
{
    /**
     * GWT pairs these with IDoDocumentManipulation by name. Parameters must match, with the result
     * moved into the callback.
     */
    public void doDocumentStorno(String strDocumentUUID, String strHomeCommunityId, AsyncCallback<RPCCommunicationData> callback);
    public void doDocumentReplace(String strDocumentUUID, String strHomeCommunityId, AsyncCallback<RPCCommunicationData> callback);
}
