package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.RemoteService;

/** Contains the given method to do document manipulation (storno, replace).
 *
 */
public interface IDoDocumentManipulation extends RemoteService
{
    /**
     * Both calls identify the document by its UUID plus its home community ID. Failures arrive as
     * CustomGWTException.
     */
    public RPCCommunicationData doDocumentStorno(String strDocumentUUID, String strHomeCommunityId) throws CustomGWTException;
    public RPCCommunicationData doDocumentReplace(String strDocumentUUID, String strHomeCommunityId) throws CustomGWTException;
}
