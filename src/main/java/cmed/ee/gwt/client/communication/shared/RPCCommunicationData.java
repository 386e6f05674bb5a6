package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/** CONTAINER OF THE XML DATA RESPONSE FROM SERVER as a String.
 *
 */
public class RPCCommunicationData implements IsSerializable
{

    /**
     * Null until set, so a response that was never filled in yields null rather than an empty
     * string.
     */
    String strXMLDocumentString; // for storing entire XML response as a string

	/**
	 * GWT serialization needs a public no-argument constructor.
	 */
	public RPCCommunicationData()
	{
	}

    public String getXMLDocumentString()
    {
        return strXMLDocumentString;
    }

    public void setXMLDocumentString(String strXMLDocumentString)
    {
        this.strXMLDocumentString = strXMLDocumentString;
    }
}
