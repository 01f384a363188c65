/*
 * Expands a path with RMAIO.parsePathName while the application home property points at the
 * server's CWMS home, if connected, then restores the property.
 */
package hec2.rts.io;

import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;

import rma.util.RMAIO;

public class RemoteFileParser {
	/**
	 * Synchronized because the system property is process-wide. Otherwise two calls could restore
	 * each other's values in the middle of parsing.
	 */
	public static synchronized String parsePathName(String path)
	{
	    String cwmsVar = ApplicationProperties.getAppHomeVariable();
		String oldProp  = System.getProperty(cwmsVar);
		try
		{
	    	if (ServerSuiteUtil.isConnected())
	    	{
	        	String cwmsHome = ServerSuiteUtil.getCWMSHome();
	        	if (cwmsHome != null)
	        	{
	        	    System.setProperty(cwmsVar, cwmsHome);
	        	}
	    	}
		    String parsedPath = RMAIO.parsePathName(path);
		    return parsedPath;
		}
	    finally
	    {
	    	// restore the previous state, including an unset property
	    	if (oldProp == null)
	    	{
	    		System.clearProperty(cwmsVar);
	    	}
	    	else
	    	{
	    		System.setProperty(cwmsVar, oldProp);
	    	}
	    }
	}
}
