/*
 * Checked exception that GWT RPC can serialize, carrying its text in its own field set through the
 * setter; that field starts empty, not null.
 */
package cmed.ee.gwt.client.communication.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/** EXCEPTION to indicate exception handling.
 *
 */
public class CustomGWTException extends Exception implements IsSerializable
{

    String strExceptionMessage = ""; // for indicating the message

	public CustomGWTException()
	{
	}

    public String getExceptionMessage()
    {
        return strExceptionMessage;
    }

    public void setExceptionMessage(String strExceptionMessage)
    {
        this.strExceptionMessage = strExceptionMessage;
    }

}
