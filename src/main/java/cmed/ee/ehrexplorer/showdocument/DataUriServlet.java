/*
 * Takes a data URI from the request parameter "dataUri" and sends its content back to the browser,
 * for POST requests only. doPost strips the "data:" scheme and splits the rest at the first comma
 * into a config segment and a content segment. It walks the semicolon-separated config items to
 * build the Content-Type and to detect the base64 flag. The content is then written either as
 * decoded bytes through the output stream or as text through the writer. Any failure along the
 * way, including a missing or malformed URI, becomes an HTML page showing the exception's stack
 * trace.
 */
package cmed.ee.ehrexplorer.showdocument;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.logging.advanced.AdvancedLogging;
import cmed.globals.tools.miscellaneous.CMedServlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Base64;

/**
 * Servlet implementation class DataUriServlet
 */
public
class DataUriServlet extends CMedServlet
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all requests and writes to a single Log4J-backed target.
	 */
	private static CMedLogger cat = new CMedLogger( new CMedLoggingTarget[] { new CMedLog4JLoggingTargetImpl() } );
	
	/* (non-Java-doc)
	 * @see javax.servlet.GenericServlet#init(ServletConfig config)
	 */
	@Override
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );
	}



	@Override
	public ServletConfig getServletConfig()
	{
		return super.getServletConfig();
	}



	@Override
	public String getServletInfo()
	{
		return null;
	}



	/* (non-Java-doc)
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		// Defaults used when the config segment names no media type or no base64 flag:
		// "data:,hello" is sent as text/plain and written unchanged.
		boolean dataIsBase64Encoded = false;
		String dataMediaType = "text/plain";
		
		
		try {
			// Allow the Browser to Cache the returned data!
			response.addHeader( "Cache-Control", "Public" );
			// The content comes from the caller: the browser shows it in a sandbox, apart from this origin
			response.addHeader( "Content-Security-Policy", "sandbox" );
			
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet
			// rather than rejecting them. Content that still cannot be decoded makes decode throw
			// IllegalArgumentException, which ends in the error page.
			Base64.Decoder base64decoder = Base64.getMimeDecoder();
			String dataUri = request.getParameter( "dataUri" );
			
			// getParameter returns null when the parameter is absent. The exception thrown here is
			// caught below and rendered as the error page, and the response keeps its default
			// status.
			if (dataUri == null) {
				cat.error( "Attribute \"dataUri\" is missing");
				throw new Exception( "Attribute \"dataUri\" is missing");
			}
			
			// Check if the request starts with "data:"
			if (!dataUri.startsWith( "data:" )) {
				cat.error( "A data-uri must start with the string >data:<");
				throw new Exception( "A data-uri must start with the string >data:<");
			}
			// Remove the first segment till the first ":"
			dataUri = dataUri.split(":", 2)[1];
			
			// Split the data-uri into two parts:
			// - The paramter/configuration segment
			// - The content or data segment (typically base64 encoded)
			String[] dataUriParts = dataUri.split( ",", 2 );
			
			// If the data-uri cannot be split into two pieces by a comma, raise an exception
			if( dataUriParts.length < 2 ) {
				// The limit of 2 on the comma split keeps any further commas inside the content
				// segment. A URI with no comma at all, such as "data:text/plain", ends here.
				cat.error( "A data-uri must contain at least one >,< character to separate the config-segment from the content-segment");
				throw new Exception( "A data-uri must contain at least on >,< character");
			}
			
			// Everything before the first comma configures the response and everything after it is
			// the payload. Either part may be empty.
			String dataUriConfigSegment = dataUriParts[0];
			String dataUriContentSegment = dataUriParts[1];
			
			cat.debug( AdvancedLogging.compileAdvancedLoggingString( dataUriConfigSegment, "DataUri > Parameter" ) );
			cat.debug( AdvancedLogging.compileAdvancedLoggingString( dataUriContentSegment, "DataUri > Data" ) );
			
			// Iterate through the items of the config-segment
			StringTokenizer dataUriconfigItemList = new StringTokenizer( dataUriConfigSegment, ";", false);
			
			// StringTokenizer drops empty items, so ";;" adds nothing. Items are handled in order,
			// and a later media type replaces dataMediaType entirely: "charset=UTF-8;text/html"
			// yields just "text/html", while "text/html;charset=UTF-8" keeps the parameter.
			while( dataUriconfigItemList.hasMoreTokens() ) {
				String currentDataUriRequestParameter = dataUriconfigItemList.nextToken();
				// The limit of 3 caps the array at three pieces, so "a=b=c=d" gives "a", "b" and
				// "c=d", and anything past the second "=" stays in the last piece.
				String[] currentDataUriRequestParameterComponents = currentDataUriRequestParameter.split( "=", 3 );
				switch (currentDataUriRequestParameterComponents.length) {
					case 1: // A single value stands at this point
						// This could be either the mime-type or the base64 parameter
						if (currentDataUriRequestParameterComponents[0].split("/").length == 2)
						{
							// If the first component is split by a / it this indicates the MIME-Type
							dataMediaType = currentDataUriRequestParameterComponents[0];
							// Only tokens with exactly one "/" count as a media type.
							// "image/svg+xml" is taken, while "a/b/c" or "text/" (trailing empty
							// piece dropped) gives another length and falls through to the
							// warning.
							cat.info( "MediaType: >"+dataMediaType+"<" );
						} else if (currentDataUriRequestParameterComponents[0].equals( "base64" ))
						{
							// Matches only the exact lowercase word "base64"; "BASE64" is skipped
							// with a warning.
							dataIsBase64Encoded = true;
							cat.info( "Base64: true" );
						} else
						{
							cat.warn( "The url-parameter >"+currentDataUriRequestParameterComponents[0]+"< does neither contain an = sign (assignment) nor is it contain a / sign (mime-type) nor is it euqal to \"base64\" ... skipping this parameter" );
						}
						break;
					case 2: // Normal assignment of a value to a variable: a parameter of the media-type
						// The parameter is appended to whatever media type is current, so with
						// none given "charset=UTF-8" yields "text/plain;charset=UTF-8".
						dataMediaType += ";" + currentDataUriRequestParameterComponents[0] + "=" + currentDataUriRequestParameterComponents[1];
						cat.info( currentDataUriRequestParameterComponents[0]+"="+currentDataUriRequestParameterComponents[1] );
						break;
					case 3: // Assignment of a value to a variable, also we found an additional = sign in the value
						cat.warn( "A DataUri media-type parameter must not contain more than one \"=\" Sign. Trying anyways, to set the media-type parameter" );
						dataMediaType += ";" + currentDataUriRequestParameterComponents[0] + "=" + currentDataUriRequestParameterComponents[1]+"="+currentDataUriRequestParameterComponents[2];
						cat.info( currentDataUriRequestParameterComponents[0]+"="+currentDataUriRequestParameterComponents[1]+"="+currentDataUriRequestParameterComponents[2] );
						break;
					default:
						cat.fatal( "The method-call java.lang.String.split( \"=\", 3 ); returned an array of length "+currentDataUriRequestParameterComponents.length );
						break;
				}
			}
			
			// Set the media-type
			response.setContentType( dataMediaType );
			
			// Return the data of the data-uri (decode the base64 if present)
			if( dataIsBase64Encoded ) {
				// Bytes are written as decoded, so a charset parameter is not applied to them. The
				// text branch instead goes through getWriter, which encodes the string with the
				// charset taken from the Content-Type.
				byte[] decodedData = base64decoder.decode( dataUriContentSegment );
				OutputStream objResponseOutputStream = response.getOutputStream();
				objResponseOutputStream.write( decodedData );
				objResponseOutputStream.flush();
				objResponseOutputStream.close();
			} else {
				PrintWriter printWriter = response.getWriter();
				printWriter.print( dataUriContentSegment );
				printWriter.flush();
				printWriter.close();
			}
		} catch( Exception e ) {
			// Replaces the media type chosen so far. Newlines in the stack trace become <br/> so
			// the trace keeps its line layout in the page, and the status stays at its default.
			response.setContentType( "text/html" );
			StringWriter stackTracerStringWriter = new StringWriter();
			PrintWriter stackTracePrintWriter = new PrintWriter( stackTracerStringWriter, true );
			e.printStackTrace( stackTracePrintWriter );
			stackTracePrintWriter.flush();
			stackTracerStringWriter.flush();
			PrintWriter printWriter = response.getWriter();
			printWriter.print( "The following Error occurred: <br/>" + stackTracerStringWriter.toString().replaceAll( "\n", "<br/>" ));
			printWriter.flush();
			printWriter.close();
		}
	}
}
