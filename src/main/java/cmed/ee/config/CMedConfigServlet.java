/*
 * Handles configuration commands sent over HTTP, with GET and POST treated alike. A request is
 * parsed into a URLRequestContainer against the settings singleton obtained in init, and then its
 * Cmd parameter is read. The only recognised command, ReloadSettings, reloads those settings from
 * the ContentCreatorServletPath parameter and answers with plain text Success or Error. init must
 * run before any request, because both the parsing and the reload use the settings it stores.
 */
package cmed.ee.config;

import cmed.ee.ehrexplorer.EHRExplorer;
import cmed.ee.gwt.server.EEGWTServer;
import cmed.ee.settings.EESettings;
import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;
import cmed.globals.parameter.ParameterNotFoundException;
import cmed.globals.parameter.ParametertokenRegistry;
import cmed.globals.parameter.enumeration.EnumServlet;
import cmed.globals.tools.url.URLRequestContainer;
import cmed.globals.tools.url.URLUtilities;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CMedConfigServlet extends EHRExplorer {
	
	private static final long serialVersionUID = 1L;

	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget [] {new CMedLog4JLoggingTargetImpl()});
	
	/**
	 * Set by init and only written to the debug log here. These statics belong to this class alone
	 * and are separate from the like-named private fields of EHRExplorer, which super.init fills
	 * as well.
	 */
	private static String strServletPath = "";
	
	private static EESettings objEESettings = null;
	
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        cat.debug("Servlet name: " + config.getServletName() + "");
        // getRealPath returns null when the container cannot map the path to the file system; only
        // in that case is a second attempt made with ".".
        strServletPath = config.getServletContext().getRealPath("");
        if (strServletPath == null){
        	strServletPath = config.getServletContext().getRealPath(".");
        }
        cat.debug("ServletPath: " + strServletPath);
    	objEESettings = EESettings.getInstance(EEGWTServer.getDebugEEGWTClientPartInEclipse());
    }

    public String getServletInfo() {
        return null;
    }
    
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String strResponse = "";
		
		//get URLRequestContainer
		URLRequestContainer objURLRequestContainer = null;
		// A request that cannot be parsed gets the default headers and a plain-text error in the
		// body, not an HTTP error status.
		try {
			objURLRequestContainer = new URLRequestContainer(request, EnumServlet.EE_CMedConfig.getStrName(), objEESettings);
		}
		catch (Exception ex) {
			//writes error-message to the response
			cat.error("Fatal Error: Not able to read request parameter.", ex);
			URLUtilities.setDefaultResponseHeader(response);
			PrintWriter objPrintWrite = response.getWriter();	    	
			objPrintWrite.println("Fatal Error: Not able to read request parameter.");	    		
			return;                
		}
		//get Cmd
		String strCmd = null;
		// A missing Cmd ends the request with status 500, and the response carries only that
		// status code.
		try {
			strCmd = (String)ParametertokenRegistry.Cmd.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
		}
		catch (ParameterNotFoundException e)
		{
			cat.error(e.toString());
			strResponse = "Error: No Command is set...";
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		cat.debug("Cmd: " + strCmd);
		
		// The comparison is case-sensitive, so any other spelling of ReloadSettings falls into the
		// unknown-command branch.
		if (strCmd.equals("ReloadSettings"))
		{
			cat.debug("Reload EESettings");
			boolean bolEESettingsSuccess = false;
			//get ContentCreatorServletPath
			String strContentCreatorServletPath = null;
			try {
				strContentCreatorServletPath = (String)ParametertokenRegistry.ContentCreatorServletPath.queryParameterInfoPointAndReturnAsCastedDatatype(objURLRequestContainer);
			}
			catch (ParameterNotFoundException e)
			{
				cat.error(e.toString());
				strResponse = "Error: No Command is set...";
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}			
			// The boolean from reloadEESettings alone decides the body: true gives Success and
			// false gives Error, and the status stays the default in both cases.
			bolEESettingsSuccess = objEESettings.reloadEESettings(strContentCreatorServletPath);
			if (bolEESettingsSuccess){
				cat.debug("Reloading of EESettings was successful.");
				strResponse = "Success";
			}
			else{
				cat.debug("Reloading of EESettings was NOT successful.");
				strResponse = "Error";				
			}
		}
		else
		{
			// An unknown command is not an HTTP error: the body carries the error text with the
			// normal status.
			cat.error("Cmd '" + strCmd + "' is unknown!");
			strResponse = "Error: Unknown Command...";
		}
		
		//Print response
		URLUtilities.setDefaultResponseHeader(response);
		PrintWriter out = response.getWriter();
		out.print(strResponse);		
	}
	
	/**
	 * GET requests take exactly the POST path, so the command may arrive either way.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}

    public void destroy()
    {
         
    }

}
