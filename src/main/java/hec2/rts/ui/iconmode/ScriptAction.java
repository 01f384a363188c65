/*
 * Runs whatever a ScriptInfo points at when the action fires: a Jython script for .py names, a DSS
 * record for paths holding a .dss: URL part, or otherwise an external process or web link. The
 * constructor keeps its own clone of the ScriptInfo, and actionPerformed rewrites that clone's
 * script field in place with the resolved path, so later runs start from that path. Jython text is
 * read by loadScript, wrapped by getScript and handed to the shared ScriptEngine, while DSS URLs
 * are split by readDss and read through the DSS file manager. Failures are reported to the user
 * through the browser's error dialog.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.script.JythonScript;

import hec.heclib.dss.HecDssFileStore;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.script.Script;
import hec.script.ScriptEngine;
import hec.script.ScriptInfo;
import hec.util.Util;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

//this class can be used to run a Jython script or a process.
@SuppressWarnings("serial")
public class ScriptAction extends AbstractAction
{
    private ScriptInfo _si;

    public ScriptAction(ScriptInfo si)
    {
        super("Run " + si.displayName);
        _si = (ScriptInfo) si.clone();
    }

    public void actionPerformed(ActionEvent e)
    {
    	_si.script = RMAIO.parsePathName(_si.script);
    	// Only the exact suffixes .py and .PY take the Jython branch; a mixed case such as .Py is
    	// run as a process.
    	if (_si.script.endsWith(".py") || _si.script.endsWith(".PY"))
    	{
    		// --- 1: run the jython script
		  Vector argsv;

		  if( _si.arguments != null && _si.arguments.length() > 0 )
		  {
			argsv = RMAIO.parseStringWithQuotes( _si.arguments );
		  } 
		  else 
		  {  
				argsv = new Vector();
		  }
		
		  // Substitutes the display name for %name; for example, with display name Gauge the
		  // argument plot_%name becomes plot_Gauge.
		  for( int i = 0; i < argsv.size(); i++ )
		  {
			int j = argsv.elementAt( i ).toString().indexOf( "%name" );
			if( j > -1 )
			{
				String s = RMAIO.replace( argsv.elementAt( i ).toString(),
					"%name", _si.displayName );
				argsv.setElementAt( s, i );
			}
		  }
	
		  //get script parameters
		  argsv.add( "script=" + _si.script );
		  Object[] args = argsv.toArray();
		
		  Script script = getScript( _si.script );		
		  if ( script == null ) return;
		
		  script.setArgs( argsv );
	
		  System.out.println( "runScript: running: " + _si.script );
		  try
		  {
				// A return value of 0 is logged as success and anything else as failure; neither
				// result is shown to the user.
				int rv = ScriptEngine.engine().execute( script, _si.displayName,
					_si.displayName );
				System.out.println( "actionPerformed:script " + _si.displayName
					+ " run was " + ( rv == 0 ? "success" : "failure" ) );
		  }
		  catch( IllegalArgumentException ex )
		  {
				// An existence check picks the message, telling a missing file apart from a script
				// that failed to run.
				File f = new File( _si.script );
				if ( !f.exists() )
				{
					Browser.getBrowser().postError( "Cannot access file " + _si.script, "Error" ); 
				}
				else
				{
		            Browser.getBrowser().postError( "Cannot run script " + _si.displayName
		            		+ ": " + ex.getMessage(), "Error" ); 
				}
		  }
    	}
    	else
    	{
    		String beg;
    		// Only the first three characters are inspected, to spot an http or https link without
    		// parsing a URL.
    		if (_si.script.length() > 3)
    		{
    			beg = _si.script.substring(0,3);
    		}
    		else
    		{
    			beg = _si.script ;  
    		}
    		if (!beg.startsWith("htt"))
    		{
    			_si.script = RMAIO.parsePathName(_si.script);
    			if (_si.script.length() > 3)
    			{
    				beg = _si.script.substring(0,3);
    			}
    			// A slash, backslash or colon in the first three characters marks a rooted or
    			// drive path such as C:\ and leaves it as is; anything else, such as
    			// tools/run.bat, is resolved against the project's workspace path.
    			if (beg.indexOf("/") > -1 || beg.indexOf("\\") > -1 || beg.indexOf(":") > -1)
    				; // no need to concatPath
    			else
    			{
    				_si.script = RMAIO.concatPath(Project.getCurrentProject().getWorkspacePath(), _si.script);
    			}
    		}
    		String tmp = _si.script.toLowerCase();
    		//  if HEC-DSS URL, run DSS method
    		if (tmp.indexOf(".dss:/") > 0)
    		{
    			try {
    				DssFileContainer fileContainer = readDss(_si.script);
    				if (fileContainer == null)
    					return;
    				// The process is started only when the container holds at least one file
    				// entry.
    				if (fileContainer.fileArray != null && fileContainer.fileArray.length > 0)
    				{
    					HecDssFileStore.runProcess(fileContainer);
    				}
    			}
    			catch (Exception ee) {
    		          Browser.getBrowser().postError( ee.toString(), "Error running" ); 
    			}
    		}
    		else 
    		{
    			try
    			{
    				if (!_si.script.toLowerCase().startsWith("htt"))
    				{
        				File f = new File(_si.script);
        				// The canonical form replaces the stored script before the existence
        				// check, so the error message, the process call and later runs all use the
        				// resolved path.
        				_si.script = f.getCanonicalPath();
        				if (!f.exists())
        				{
        					Browser.getBrowser().postError( "Cannot access file " + f.getCanonicalPath(), "Error" );
        					return;
        				}
    				}
    				Util.runProcess(_si.script);
    			}
    			catch(Exception ee)
    			{
                    StringBuffer mess = new StringBuffer();
                    mess.append("Error in running ");
                    mess.append(_si.script);
                    mess.append("\n");
                    mess.append(ee.toString());
 		            Browser.getBrowser().postError( mess.toString(), "Error running" ); 
    			}
    		}
    	}
    }

	/**
	 * Read the DSS file data named by a DSS URL
	 * @param url the DSS file name followed by ":" and the DSS path
	 * @return A filled out DssFileContainer or null
	 */
	private DssFileContainer readDss(String url)
	{
		DSSIdentifier dssId = new DSSIdentifier();
		String tmp = url.toLowerCase();
		int indx = tmp.indexOf(".dss:/");
		if (indx > 0)
		{
			// The match is found in lowercase but cut from the original, which keeps its case; for
			// data.dss:/A/B the index is 4, giving file name data.dss and DSS path /A/B.
			dssId.setFileName(url.substring(0, indx+ 4));
			dssId.setDSSPath(url.substring(indx+5));
			DssFileContainer fileContainer = DssFileManagerImpl.getDssFileManager().readFileData(dssId);
			return fileContainer;
		}
		return null;
	}

	
    private Script getScript(String fileName)  
    {
    	
        JythonScript js = new JythonScript(fileName);
        js.setScript(loadScript(fileName));
        return js;
    }
    
    private String loadScript(String script)  
    {
        System.out.println( "loadScript:reading " + script);
        BufferedReader reader = FileManagerImpl.getFileManager().getFile( script ).getBufferedReader();
        // A missing reader yields null rather than an empty script.
        if ( reader == null )
            return null;
        StringBuilder sb = new StringBuilder();
        try
        {
            String line;
            // Each line is stored with a trailing newline; on a read error the text read so far is
            // still returned.
            while ( (line = reader.readLine()) != null )
            {
                sb.append(line);
                sb.append("\n");
            }
        }
        catch (IOException ioe)
        {
            System.out.println( "loadScript:error reading script " + script + " Exception " + ioe);
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {}
        }
        return sb.toString();
    }
    
    
}
