/*
 * Routes tagged messages to the debug level of the log according to the fixed mode intDEBUGMODE.
 * Mode 1 lets only errors through, mode 2 lets everything through, and any other value prints
 * nothing. DebugPrintln picks the tag from the class character, and TextInfoPrint writes raw
 * prefixed text only in mode 2.
 */
package cmed.ee.debug;

import cmed.globals.logging.CMedLog4JLoggingTargetImpl;
import cmed.globals.logging.CMedLogger;
import cmed.globals.logging.CMedLoggingTarget;

public class CMedDebug 
{
	private static CMedLogger cat = new CMedLogger(new CMedLoggingTarget [] {new CMedLog4JLoggingTargetImpl()});
    
	private static final int intDEBUGMODE = 2; //DEBUGMode = 1 -> only errors are printed | DEBUGMode = 2 -> all messages are printed | other -> nothing is printed

	
	
	/**
	 * In mode 2, 'E' is tagged ERROR, 'D' is tagged DEBUG and any other character is tagged INFO.
	 * All three are written with cat.debug, so the tag, not the log level, tells them apart.
	 */
	public static void DebugPrintln(char chaErrClass, String strIdentifier,String strMessage, String strJavaDefaultMessage)
	{
		switch (intDEBUGMODE) {
		case 1:
			if(chaErrClass == 'E')
		  {
			ErrorPrint(strIdentifier,strMessage,strJavaDefaultMessage);
		  }
			break;

				case 2: 
					switch (chaErrClass) {
					case 'E':
						ErrorPrint(strIdentifier,strMessage,strJavaDefaultMessage);
						break;
					case 'D':
						DebugPrint(strIdentifier,strMessage,strJavaDefaultMessage);
						break;
					default: 
						InfoPrint(strIdentifier,strMessage,strJavaDefaultMessage);
						break;
					}

		default: 
			break;     	  
		}

	}
	
	
	
	
	private static void ErrorPrint(String strIdentifier,String strMessage, String strJavaDefaultMessage)
	{
		cat.debug("*** ERROR *** IDENTIFIER: " + strIdentifier + " MESSAGE: " + strMessage);
	}
	
	private static void DebugPrint(String strIdentifier,String strMessage, String strJavaDefaultMessage)
	{
		cat.debug("*** DEBUG *** IDENTIFIER: " + strIdentifier + " MESSAGE: " + strMessage);
	}
	
	private static void InfoPrint(String strIdentifier,String strMessage, String strJavaDefaultMessage)
	{
		cat.debug("*** INFO *** IDENTIFIER: " + strIdentifier + " MESSAGE: " + strMessage);
	}
	
	public static void TextInfoPrint(String strPrefix,String strMessage)
	{
		switch (intDEBUGMODE) {
		case 2:
			cat.debug(strPrefix + strMessage);
			break;
		default: 
			break;

		}
	}
}
