/*
 * Shuts down the RAS plugin server process. doCommand answers at once with "No Ras Running" when
 * no controller exists. Otherwise shutDown tells the server it is shutting down, asks RAS to quit
 * and releases the controller. It then optionally kills a leftover RAS process by its id through
 * PowerShell and schedules the JVM exit. The exit runs on a separate thread after a 500 ms sleep,
 * so doCommand can still return the response XML before System.exit.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;

public class ExitRasCmd extends AbstractRasCommand{

    public ExitRasCmd() {
        super(RasCommandType.Exit);
    }
    
	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		Document      response = xmlUtils.createResponseDocument(request);
		HECRASController ras  = RasPluginServerImpl.getInstance().getRas();
		if(ras == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok,"No Ras Running");
			shutDownJvm();
			return xmlUtils.getXmlString(response);
		}
		shutDown(response);
		return xmlUtils.getXmlString(response);
	}
	/**
	 * Accepts a null response, in which case no status is written. Any exception from quitting or
	 * releasing RAS becomes an Ok status carrying the exception text, and the JVM exit is still
	 * scheduled.
	 */
	public void shutDown(Document response) {
		System.out.println("shutDown:shutting down...");
		RasPluginServerImpl.getInstance().shuttingDown();
		HECRASController ras = RasPluginServerImpl.getInstance().getRas();
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		try {
			ras.quitRas();
			ras.release();
			// Hard kill the RAS process if it is still running, unless disabled
			boolean noHardKill = Boolean.getBoolean("RasServer.NoHardKill");
			if(!noHardKill) {
				checkForRas();
			}
			// The exit is scheduled before the status is added; the status still lands because the
			// exit thread first sleeps 500 ms.
			shutDownJvm();
			if(response != null) {
				xmlUtils.addResponseStatus(response, CommandStatus.Ok,"Shutting Down");
			}
		} catch (Exception e) {
			if(response != null) {
				xmlUtils.addResponseStatus(response, CommandStatus.Ok,"Shutting Down. Exception stopping RAS " + e);
			}
			System.out.println("close(RAS):ComJniException " + e);
			shutDownJvm();
		}
	}

    /**
     * Reads the RAS process id kept by the server and, only when it is positive, runs a PowerShell
     * get-process query for that id; a pid of 0 or less means no check and no kill.
     */
    private static void checkForRas() {
 	   RasPluginServerImpl rasServer  = RasPluginServerImpl.getInstance();
 	   if( rasServer == null) {
 		  return;
 	   }
 	   int rasPid = rasServer.getRASProcessId();
 	   if( rasPid > 0) {
    	  List<String>   cmdList = new ArrayList<>();
    	  cmdList.add("cmd.exe");
    	  cmdList.add("/c");
    	  cmdList.add("powershell.exe");
    	  cmdList.add("\"");
    	  cmdList.add("get-process");
    	  cmdList.add("-id");
    	  cmdList.add(String.valueOf(rasPid));
    	  cmdList.add("|"); 
    	  cmdList.add("select"); 
    	  cmdList.add("name,"); 
    	  cmdList.add("id,"); 
    	  cmdList.add("starttime"); 
    	  cmdList.add("|");
    	  // ft -hide prints table rows without headers, so a live process produces an output line,
    	  // and a missing one produces none on standard output.
    	  cmdList.add("ft");
    	  cmdList.add("-hide");
    	  cmdList.add("\"");
    	  System.out.println("checkForRas:launching "+cmdList);
	      ProcessBuilder pb   = new ProcessBuilder(cmdList);
	      Process proc = null;
	      try {
		      proc       = pb.start();
	      } catch(IOException ioe) {
	    	  ioe.printStackTrace();
	    	  return;
	      }
	      try {
		  	  // Closing the child's standard input first means it cannot sit waiting for input.
		  	  proc.getOutputStream().close();
	  	  } catch(IOException ioe) {}
	      InputStream  is     = proc.getInputStream();
	      BufferedReader reader = new BufferedReader( new InputStreamReader(is)); 
	      Vector        row = null;
	      HecTime h = new HecTime();
	      String line;
	      try {
	  	     // The first line read is taken as proof the process is alive: it is killed and the
	  	     // method returns, and the finally block still waits for the child and closes the
	  	     // reader.
	  	     while( (line = reader.readLine()) != null ) {
                // I found my process still running
	  	    	System.out.println("checkForRas:found my RAS process still running "+line); 
	  	    	 killRasProcess(rasPid);
	  	    	 return;
	  	     }
	      } catch (IOException ioe) {
	      } finally {
	  		try {
	                proc.waitFor();
	            } catch (InterruptedException ex) {
	            }

	            try {
	            	reader.close();
	            } catch (IOException ex) {

	            }
	      }
	      // Reached when the query printed nothing or reading its output threw an IOException.
	      System.out.println("checkForRas:looks like my RAS process is already dead.");
 	   }
 		    
    }
    
    /**
     * Runs taskkill for the given pid through cmd and PowerShell and reads its output only to log
     * the first line beginning with "SUCCESS:". A failure to start the command is printed and
     * otherwise ignored.
     */
    private static void killRasProcess(int rasPid) {
  	  List<String>   cmdList = new ArrayList<>();
  	  cmdList.add("cmd.exe");
  	  cmdList.add("/c");
  	  cmdList.add("powershell.exe");
  	  cmdList.add("\"");
  	  cmdList.add("taskkill");
  	  cmdList.add("/pid");
  	  cmdList.add(String.valueOf(rasPid));
  	  cmdList.add("\"");

  	  System.out.println("killRasProcess:launching "+cmdList);
      ProcessBuilder pb   = new ProcessBuilder(cmdList);
      Process proc = null;
      try {
	      proc       = pb.start();
      } catch(IOException ioe) {
    	  ioe.printStackTrace();
    	  return;
      }
      try {
	  	  proc.getOutputStream().close();
  	  } catch(IOException ioe) {}
      InputStream  is     = proc.getInputStream();
      BufferedReader reader = new BufferedReader( new InputStreamReader(is)); 
      Vector        row = null;
      HecTime h = new HecTime();
      String line;
      try {
         while( (line = reader.readLine()) != null ) {
        	 if(line.startsWith("SUCCESS:")   ) {        	
        		 System.out.println("killRasProcess:successfully killed my RAS process "+line);
        		 break;
            }
         }
      } catch (IOException ioe) {
      } finally {
  		try {
              // Waiting for the child before closing the reader keeps the kill finished before
              // shutDown goes on to schedule the exit.
              proc.waitFor();
          } catch (InterruptedException ex) {
          }

          try {
          	reader.close();
          } catch (IOException ex) {

          }
      } 	 
  }
    
    /**
     * Exits from a new thread after sleeping 500 ms so the calling thread can return first; an
     * interrupt during the sleep only makes the exit come sooner.
     */
    private void shutDownJvm() {
    	Thread t = new Thread("Shutdown thread") { 
    		@Override
    		public void run() { 
    			try {
    				Thread.sleep(500);
    			} catch(InterruptedException ie) {
    				
    			}
                System.exit(0); 
            } 
    	}; 
    	t.start();
    }

}
