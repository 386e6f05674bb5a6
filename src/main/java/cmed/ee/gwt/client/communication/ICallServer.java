package cmed.ee.gwt.client.communication;

/*
 * A class implementing this interface should perform all
 * client-server communication. The client code should call
 * this class's methods instead of servlet methods.
 */
public interface ICallServer {

    /**
     * Each request method returns nothing, so any reply has to reach the client by some path other
     * than a return value.
     */
    public void requestClientConfigurationDataAsString();

    public void requestPatientDataAsString(String strQueryStringParameter);

	// send Document Storno request to the server by providing the mandatory parameters
	// for identifying the Document: Document UUID, Home community ID
    public void doDocumentStorno(String strDocumentUUID, String strHomeCommunityId);

	// send Document Replace request to the server by providing the mandatory parameters
	// for identifying the Document: Document UUID, Home community ID
    public void doDocumentReplace(String strDocumentUUID, String strHomeCommunityId);

}
