/*
 * Runs one HEC-RAS plan compute for an XML request through the COM controller and returns an XML
 * response that carries an Ok or Failed status. doCommand reads the project, the breach elevations
 * and the compute options from the request, takes the RAS utility lock, and registers a listener
 * that forwards RAS progress and messages to the plugin. It then copies the model files to the run
 * directory, rewrites the .wcfLinks file, and adds compute options, breach locations and random
 * seeds to the XML returned by the copy before sending it to wcf_ComputePlan. After a compute with
 * no error, FRM runs get their renamed DSS records restored. The finally block releases the
 * listener and the lock, and may then save and shut down RAS or close the project, depending on
 * lifecycle and event position.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;
import RAS500.__HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.plugin.DynamicLinkage;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

import rma.util.RMAIO;

public class ComputeRasCmd extends AbstractRasCommand{
	/**
	 * Prefix that marks a progress message as a status line: the prefix is stripped and the rest
	 * is shown as "Running: ..." rather than added to the message log.
	 */
	protected static final String PROCESS_STR = "PROCESS:";
	/**
	 * Set through setComputeCanceled; doCommand clears it at the start and checks it before
	 * copying, after copying and just before calling RAS, returning a Failed response as soon as
	 * it is seen.
	 */
	private boolean _computeCanceled;
	/**
	 * Holds the lifecycle number of the most recent compute, written at the end of doCommand's
	 * finally block; resetLastLifecycle puts it back to -1.
	 */
	private int _lastLifeCycleNumber=-1;
	
	
	public ComputeRasCmd(){
		super(RasCommandType.Compute);
	}
	
	@Override
	public String doCommand(Document request) {
		final boolean []debug = new boolean[1];
		XmlPluginUtils xmlUtils = getXmlUtilities();
		final RasPluginServerImpl plugin = getRasPlugin();
		final HECRASController ras = this.getRas();
		final Element root = request.getRootElement();
		debug[0] = plugin.debugXml(request);
		// Final copy of the debug flag, so the anonymous listener below can read it.
		final boolean dbg = debug[0];
		
		boolean restartAtEndOfLifecycle = XMLUtilities.getChildElementAsBoolean(root, "RestartAtEndOfLifecycle", false);
		
		Element requestRoot = request.getRootElement();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(requestRoot);
		Document responseDoc = xmlUtils.createResponseDocument(request);
		String projectDir = xmlUtils.getProjectDirectory(requestRoot);
		String projectName = xmlUtils.getProjectName(requestRoot);
		// Full project file path, used as the source for copyModelFiles and named in failure
		// messages.
		final String projectFile = plugin.getProjectFilePath(projectName, projectDir);
		// Cleared on every call, so a cancel left over from an earlier compute does not abort this
		// one.
		_computeCanceled = false;
		RasWcfUtilities  rasUtility = this.getRasUtility();
		checkAndOpenProject(projectDir, responseDoc);
		boolean showComputeWindow = XMLUtilities.getChildElementAsBoolean(requestRoot, "ShowComputeWindow", false);
		
		System.out.println("Computing RAS plan "+modelAlt.getName());
		ComputeOptions computeOptions = (ComputeOptions)modelAlt.getComputeOptions();
		if (debug[0]){
			String msg = "RAS computing "+modelAlt.getName();
			if (computeOptions.isFrmCompute()){
				// Realization and event numbers are zero-based in ComputeOptions and printed
				// one-based, so realization 0 and event 4 show as "Realization: 1 Event: 5".
				msg += " Realization: "+ (computeOptions.getCurrentRealizationNumber()+1)+ " Event: "+(computeOptions.getCurrentEventNumber()+1);
			}
			System.out.println("doCommand:"+msg);
		}
		Element breachElevsElem = XMLUtilities.getChildElement(root, "BreachElevations");
		List<BreachLocation> breachElevs = null;
		// breachElevs stays null when the request has no BreachElevations element, and
		// addBreachElevs then adds nothing.
		if (breachElevsElem != null){
			breachElevs = readBreachElevs(breachElevsElem);
		}
		
		
		boolean rv=false;
		long t1=0;
		__HECRASController callback = null;
		// A failed tryLock returns before the try block, so the finally block, which unlocks,
		// never runs for a lock that was not taken.
		if (!rasUtility.tryLock()){
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Failed to aquire RAS lock");
			return xmlUtils.getXmlString(responseDoc);
		}
		try{
			// With the system property RasPlugin.NoRasCallbacks set to true, no listener is
			// registered and callback stays null. RAS progress and messages then never reach the
			// plugin, and the finally block skips removing the listener.
			if (Boolean.getBoolean("RasPlugin.NoRasCallbacks")){
				plugin.addComputeMessage("No RAS Callbacks...");
			}else{
				callback = new __HECRASController(){

					@Override
					public void computeProgressBar(float proportion) {
						if (dbg){
							System.out.println("computeProgressBar: progress="+proportion);
						}
						// The proportion is scaled by 100, so 0.25 is reported as 25.
						plugin.setComputeProgress(proportion*100);
					}

					@Override
					public void computeProgressMessage(String msg) {
						if (dbg){
							System.out.println("computeProgressMessage:"+msg);
						}
						if (msg == null)
							return;
						// "PROCESS:Unsteady" becomes the status "Running: Unsteady". Text whose
						// trimmed, lower-cased form starts with "error" goes to the error list,
						// and all other text goes to the general message list.
						if (msg.startsWith(PROCESS_STR)){
							msg = msg.substring(PROCESS_STR.length());
							plugin.setComputeStatus("Running: "+msg);
						}else if (msg.trim().toLowerCase().startsWith("error")){
							plugin.addComputeErrorMessage(msg);
						}else{
							plugin.addComputeMessage(msg);
						}
						
					}

					@Override
					public void computeComplete() {
						// Lets the utility know RAS finished; the finally block sets the same flag
						// in case this event never arrives.
						rasUtility.setComputeComplete(true);
					}

					@Override
					public void computeMessageEvent(String msg) {
						// The event-style callbacks delegate to the progress callbacks so both
						// kinds are handled the same way.
						computeProgressMessage(msg);
					}

					@Override
					public void computeProgressEvent(float proportion) {
						computeProgressBar(proportion);
					}
				};
				
				// Registered only after the lock is held; the finally block removes it again.
				ras.add__HECRASControllerListener(callback);
			}
			
			plugin.addComputeMessage(" ");
			plugin.addComputeMessage("Computing RAS plan "+modelAlt.getName());
			
			// The window choice applies only to this compute, because the finally block shows the
			// window again.
			if (showComputeWindow){
				System.out.println("doCommand:showing RAS Compute Window...");
				ras.compute_ShowComputationWindow();
			}else{
				ras.compute_HideComputationWindow();
			}
			if (_computeCanceled){
				
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute Canceled");
				return xmlUtils.getXmlString(responseDoc);
			}
			
			
			// Start time for the "Took ..." message in the finally block.
			t1 = System.currentTimeMillis();
			//copy files to run directory
			File f = new File(modelAlt.getRunDirectory());
			// Creates the run directory so the copy has a target.
			f.mkdirs();
			// One-element out parameter that receives the XML returned by the copy; it is parsed
			// below only when the copy reports success.
			String []rvXml = new String[1];
			plugin.addComputeMessage(" Copying files to Simulation folder: "+modelAlt.getRunDirectory());
			long c1 = System.currentTimeMillis();
			rv = rasUtility.copyModelFiles(modelAlt, projectFile, modelAlt.getRunDirectory(),true, rvXml);
			
			
			if (debug[0]){
				System.out.println("compute:got"+rvXml[0]+" back from copy to simulation folder");
			}
			if (_computeCanceled){
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute Canceled");
				return xmlUtils.getXmlString(responseDoc);
			}
			
			long c2 = System.currentTimeMillis();
			long time = (c2-c1);
			String timeStr = getTimeString(time);
			//get dynamic linkages and update them
			modelAlt.getDynamicLinkages();
			
			// Rewrites the .wcfLinks file in the run directory so its DSS paths carry the current
			// F part and absolute DSS file names before the compute.
			updateLinkages(computeOptions,modelAlt,projectDir);
			
			plugin.addComputeLogMessage("Time to copy RAS files to simulation folder "+ timeStr);
			if (rv){
				// The XML returned by the copy is the base of the compute request: compute
				// options, breach locations and random seeds are appended to its root, and the
				// result is serialized into computeXml.
				Document doc = XMLUtilities.loadDocument(rvXml[0]);
				Element rvroot = doc.getRootElement();
				//add compute options to root
				rasUtility.addComputeOptions(rvroot,computeOptions);
				addBreachElevs(rvroot, breachElevs);
				addRandomNumbers(rvroot,computeOptions);
				
				try {
					// Prints the incoming request root, not the compute XML; a formatting
					// IOException is ignored.
					if (rasUtility.isDebugXml())
					System.out.println("compute:sending compute XML of "+XMLUtilities.toXmlString(root,Format.getPrettyFormat()));
				} catch (IOException e2) {
				}
				String computeXml = XMLUtilities.toXmlString(rvroot);
				plugin.addComputeMessage(" Calling RAS to compute...");
				c1 = System.currentTimeMillis();
				if (_computeCanceled){
					xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute Canceled");
					return xmlUtils.getXmlString(responseDoc);
				}
				// Cleared before the call so that completion is marked only by the listener's
				// computeComplete or by the finally block.
				rasUtility.setComputeComplete(false);

				//create a file for the messages from the compute
				rasUtility.initComputeMsgsFile(modelAlt,plugin);
				
				if (debug[0]){
					System.out.println("doCommand:ComputeXML sent to RAS:\n"+computeXml);
				}
				// The plan to compute is passed as XML text in a one-element array, and RAS
				// answers with XML text that is parsed below.
				String computeRvXml = ras.wcf_ComputePlan(new String[]{computeXml});
				
				c2 = System.currentTimeMillis();
				time = (c2-c1);
				timeStr = getTimeString(time);
				plugin.addComputeLogMessage("Time to compute RAS "+ timeStr);
				
				
				System.out.println("compute:returned XML is "+computeRvXml);
				Document rvDoc = XMLUtilities.loadDocument(computeRvXml);
				if (rvDoc != null){
					XMLUtilities.toXmlString(rvDoc.getRootElement(), Format.getPrettyFormat());
					
					// A non-empty error from RAS marks the response Failed; with no error, FRM
					// runs must also pass the DSS renaming before the response is Ok.
					String error = rasUtility.getErrorMessage(rvDoc.getRootElement());
					if (error != null && !error.isEmpty()){
						System.out.println("Compute for RAS Plan returned error: "+error);
						plugin.addComputeErrorMessage("Compute for RAS Plan"+modelAlt+" Failed.");
						plugin.addComputeErrorMessage(error);
						xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute for RAS Plan"+modelAlt+" Failed. "+error);
					}else{
						rv = checkAndRenameDSSRecords(computeOptions);
						if (!rv){
							xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Renaming of RAS DSS records for RAS Plan"+modelAlt+" Failed. ");
						}
						else{
							rv = true;
							xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "Compute for RAS Plan"+modelAlt+" Success.");
						}
					}
				}
			}else{
				plugin.addComputeErrorMessage("Failed to copy Plan "+ modelAlt.getName()+" to "+projectFile);
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute Failed. Failed to copy Plan "+modelAlt+" to "+projectFile);
			}
			
		}catch (ComJniException e){
			System.out.println("compute(RAS):ComJniException "+e);
			plugin.addComputeErrorMessage("Compute for RAS Plan"+modelAlt+" Failed. Exception "+e);
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Compute for RAS Plan"+modelAlt+" Failed. Exception"+e);
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally{
			// This cleanup runs on every path once the lock is held, including the cancel returns.
			// It marks the compute complete, removes the listener, shows the window again and
			// releases the lock; COM errors during cleanup are ignored.
			rasUtility.setComputeComplete(true);
			try {
				if (callback != null)
					ras.remove__HECRASControllerListener(callback);
			} catch (ComJniException e) {
			}
			try {
				ras.compute_ShowComputationWindow();
			} catch (ComJniException e) {
			}
			rasUtility.unlock();
			if (rv)
				plugin.addComputeMessage("RAS Compute Complete");
			else
				plugin.addComputeErrorMessage("RAS compute failed.");
			
			// Elapsed time in whole seconds; above 60 it is shown in whole minutes by integer
			// division, so 150 s gives "2 minutes" and exactly 60 gives "60 seconds".
			long time = (System.currentTimeMillis() - t1)/1000;
			if (time > 60){
				plugin.addComputeMessage(" Took "+time/60+" minutes.");
			}else{
				plugin.addComputeMessage(" Took "+time+" seconds.");
			}
			plugin.addComputeMessage(" ");
			plugin.addComputeLogMessage("restart="+restartAtEndOfLifecycle+" isFra="+computeOptions.isFrmCompute() + " isFirstEvent="+ computeOptions.isModelFirstTime()+ " lifecycle="+ computeOptions.getCurrentLifecycleNumber());
			// All four conditions must hold: restart was requested, the run is FRM, this is the
			// model's first event, and the lifecycle number is above 1. The project is then saved
			// with the same request and RAS is shut down through the Exit command.
			if (restartAtEndOfLifecycle && computeOptions.isFrmCompute() && computeOptions.isModelFirstTime() && computeOptions.getCurrentLifecycleNumber() > 1){
				
				System.out.println("compute:First Event Computed in Lifecycle, shutting down ...");
				plugin.addComputeMessage("First Event Computed in Lifecycle, shutting down ...");
				//save RAS
				AbstractRasCommand saveCmd = plugin.getCommand(RasCommandType.SaveProject);
				saveCmd.doCommand(request);
				
				//shut down ras
				AbstractRasCommand cmd = plugin.getCommand(RasCommandType.Exit);
				if (cmd instanceof ExitRasCmd){
					ExitRasCmd exitCmd = (ExitRasCmd)cmd;
					exitCmd.shutDown(null);
					System.gc();
					System.gc();
					System.gc();
				}
				
				
			}else if (computeOptions.isFrmCompute() && computeOptions.getCurrentEventNumber() >= computeOptions.getEventList().size()){
				//last event, so close project
				//debugging may turn this off
				if (!Boolean.getBoolean("RASPlugin.NoComputeCloseProject")){
					try{
						System.out.println("doCommand:closing RAS project. currentEventNum="+computeOptions.getCurrentEventNumber());
						this.getRas().project_Close();
					}catch(ComJniException e){
						System.out.println("doCommand:failed to close project "+e);
					}
				}
			}
			
			_lastLifeCycleNumber = computeOptions.getCurrentLifecycleNumber();
		}
		return xmlUtils.getXmlString(responseDoc);
	}

	/**
	 * Returns true without renaming when the system property RAS.NoDssRenaming is set, when the
	 * run is not FRM, or when the F part does not start with "C:". Otherwise it searches the DSS
	 * file for records whose F part has ':' and '|' replaced by '_', so "C:x|y" is searched as
	 * "C_x_y", and renames them back to the original F part. The result is true only when every
	 * found record was renamed.
	 */
	private boolean checkAndRenameDSSRecords(ComputeOptions computeOptions) {
		if (Boolean.getBoolean("RAS.NoDssRenaming") || !computeOptions.isFrmCompute())
			return true;
		long t1 = System.currentTimeMillis();
		String fpart = computeOptions.getFpart();
		if (fpart.startsWith("C:")){
			//RAS changes : and | to _
			String rasFPart = fpart.replace(':', '_');
			rasFPart = rasFPart.replace('|', '_');
			System.out.println("checkAndRenameDSSRecords:searching for F="+rasFPart+" replacing with "+fpart);
			String dssFile = computeOptions.getDssFilename();
            DSSIdentifier dssId = new DSSIdentifier(dssFile);
            long t2 = System.currentTimeMillis();
            // A null search result is treated as nothing to rename, and the method returns true.
            Vector<String> pathsNeedingFixed =  DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, "F="+rasFPart);
            long t3 = System.currentTimeMillis();
            
            Vector<String> fixedPaths = new Vector<String>();
            
            
            if (pathsNeedingFixed != null){
                System.out.println("checkAndRenameDSSRecords:found "+pathsNeedingFixed.size()+" paths needing fixed ");
                // One DSSPathname is reused; each pass sets the full path first and then only the
                // F part, so the other parts come from the found record.
                DSSPathname pathname = new DSSPathname();
                for (int i=0; i<pathsNeedingFixed.size();++i){
                    String dssPath = pathsNeedingFixed.get(i);
                    pathname.setPathname(dssPath);
                    pathname.setFPart(fpart);
                    fixedPaths.add(pathname.getPathname());
                }
                
                long t4 = System.currentTimeMillis();
                
                int rv = DssFileManagerImpl.getDssFileManager().renameRecords(dssFile, pathsNeedingFixed, fixedPaths);
                long t5 = System.currentTimeMillis();
                
                System.out.println("main: time to find pathnames :"+(t3-t2)+" ms");
                System.out.println("main: time to rename:"+(t5-t4)+" ms");
                
                
                System.out.println("main: total time :"+(t5-t1)+" ms");
                System.out.println("main:renamed "+rv+" paths of "+pathsNeedingFixed.size()+" found.");
                return rv == pathsNeedingFixed.size();
                
            }
            return true;
			
		}
		return true;
		
	}

	/**
	 * BreachLocation children that setXMLElement rejects are dropped, so the list can be shorter
	 * than the element count.
	 */
	private List<BreachLocation> readBreachElevs(Element parent) {
		List kids = parent.getChildren("BreachLocation");
		List<BreachLocation> blocs = new ArrayList<BreachLocation>(kids.size());
		for (int i=0; i<kids.size(); ++i){
			BreachLocation bloc = new BreachLocation();
			Element kid = (Element)kids.get(i);
			if (bloc.setXMLElement(kid)){
				blocs.add(bloc);
			}
		}
		return blocs;
		
	}

	public void setComputeCanceled(boolean canceled){
		_computeCanceled = canceled;
	}

	/**
	 * Above 6000 ms the time is given in minutes, so 9000 ms gives t = 0.15, which
	 * RMAIO.setPrecision2 formats to one decimal place. From 1001 to 6000 ms it is given in whole
	 * seconds, so 2500 ms gives "2 seconds". Anything else is given in milliseconds.
	 */
	private String getTimeString(long time){
		
		if (time > 6000){ //larger than 6 seconds
			
			double t = time/1000.;
		t /=60.;
			return RMAIO.setPrecision2(t,1).concat(" minutes");
		}else if (time > 1000){
			time /=1000;
			return String.valueOf(time).concat(" seconds");
		}
		return String.valueOf(time).concat(" ms");
	}
	
	/**
	 * Returns false only when the modified links file cannot be saved. A missing file, unparsable
	 * XML or a root other than RASDataLocations leaves the file untouched and returns true;
	 * missing and unparsable files also report a warning or an error.
	 */
	private boolean updateLinkages(ComputeOptions computeOptions,ModelAlternative modelAlt, String baseProjPath) {
		if (computeOptions == null || modelAlt == null){
			return true;//dont really need to update
		}
		
		String wcfLinksFile = getWcfLinksFile(modelAlt, computeOptions);
		
		if (!FileManagerImpl.getFileManager().fileExists(wcfLinksFile)){
			this.getRasPlugin().addComputeWarningMessage("No RAS linkage file "+wcfLinksFile+" exists. No Dynamic Linkage performed.");
			return true;
		}
		
		// readFile prefixes an XML declaration, so loadDocument gets a complete document.
		String wcfLinksStr = readFile(wcfLinksFile);
		Document doc = XMLUtilities.loadDocument(wcfLinksStr);
		if (doc == null){
			this.getRasPlugin().addComputeErrorMessage("Failed to load XML document from "+wcfLinksFile);
			return true;
		}
		
		Element root = doc.getRootElement();
		if (!"RASDataLocations".equals(root.getName())){
			return true; //not updating
		}
		
		boolean modified = false;
		
		Element dssParentElem = root.getChild("DSSData");
		List<DynamicLinkage> dynamicLinkages = modelAlt.getDynamicLinkages();
		boolean hasDynamicLinkages = dynamicLinkages!= null && dynamicLinkages.size() >0;
		if (dssParentElem != null){
			List kids = dssParentElem.getChildren();
			//get F part to put back in link - should be current fpart of computeOptions
			String newFpart = computeOptions.getFpart();
			int idx = -1;
			//get the first part of fpart - up to last ":"
			idx = newFpart.lastIndexOf(':');
			if (idx > -1){
				newFpart = newFpart.substring(0,idx);
			}
			for (int i=0; i<kids.size(); ++i){
				
				Element child = (Element)kids.get(i);
				if ("DataLocation".equals(child.getName())){
					//get dss path
					Element dssPathElem = XMLUtilities.getChildElement(child, "DSSPathname");
					// F parts are rewritten only when the model alternative has dynamic linkages.
					if (dssPathElem != null && hasDynamicLinkages){
						if (fixFPart(dssPathElem,dynamicLinkages,newFpart))
							modified = true;
					}
					//change to full path if not linked (ie DSSFilename is relative to the project directory)
					boolean isLinked = XMLUtilities.getChildElementAsBoolean(child, "Linked", false);
					if (!isLinked){
						Element dssFileElem = XMLUtilities.getChildElement(child, "DSSFilename");
						if (dssFileElem != null){
							String dssFile = dssFileElem.getTextTrim();
							//if dss file is not full path, make it full path
							if (!RMAIO.isFullPath(dssFile)){
								dssFile = RMAIO.makeAbsolutePath(baseProjPath, dssFile);
								dssFileElem.setText(dssFile);
								modified = true;
							}
						}
					}
				}
			}
			
		}//end of dssParent elem exists
		// The file is written back only when a path or a file name changed.
		if (modified){
			//save file to wcfLinks file
			
		       
			RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLinksFile);
			if (!XMLUtilities.saveDocument(doc, file)){
				this.getRasPlugin().addComputeErrorMessage("Failed to save updated linkage file "+wcfLinksFile+". Dynamic Linkages not applied.");
				return false;
			}
		}
		return true;
		
	}

	/**
	 * Joins the model file's bare name to the compute run directory and adds ".wcfLinks", so a
	 * model file "x/plan.p01" with run directory "R" gives "R/plan.p01.wcfLinks".
	 */
	private String getWcfLinksFile(ModelAlternative modelAlt, ComputeOptions computeOptions) {
		String fileName = modelAlt.getFilename();
		String simDir = computeOptions.getRunDirectory();
		fileName = RMAIO.getFileFromPath(fileName);
		fileName = RMAIO.concatPath(simDir, fileName);
		String wcfLinksFile = fileName.concat(".wcfLinks");
		return wcfLinksFile;
	}

	/**
	 * Keeps the F part from its last ':' onward and puts newFpart in front of it, so F "OLD:evt"
	 * with newFpart "NEW" becomes "NEW:evt". A linkage may then replace that value. An F part with
	 * no ':' is left alone and the method returns false.
	 */
	private boolean fixFPart(Element dssPathElem, List<DynamicLinkage> linkages,String newFpart) {
		String dssPath = dssPathElem.getTextTrim();
		DSSPathname pathname = new DSSPathname(dssPath);
		String fpart = pathname.fPart();
		//keep the F part from the last ":" on and replace what comes before it
		int idx = fpart.lastIndexOf(':');
		if (idx >-1){
			fpart = fpart.substring(idx);
			//add back on the other dss file part (E:/....)
			fpart = newFpart.concat(fpart);//replace first part of fpart 
			
			String tmpFPart = fixupFpart(fpart,linkages);
			if (tmpFPart != null){
				String msg = "Changed FPart for path "+pathname.toString()+" to " + tmpFPart ;
				this.getRasPlugin().addComputeLogMessage(msg);
				fpart = tmpFPart;
			}
			pathname.setFPart(fpart);
			dssPathElem.setText(pathname.toString());
			return true;
		}
		return false;
		
	}

	
	/** fix up the dss part using the first dynamic linkage that changes it
	 * 
	 * @return the changed F part, or null if no linkage changed it
	 */
	protected String fixupFpart(String fpart, List<DynamicLinkage> linkages) {
		// Entries that are not DynamicLinkage are skipped, and list order decides which linkage
		// wins when several would change the F part.
		if (linkages == null) 
			return null;
		for (int i=0; i<linkages.size(); ++i){
			Object obj = linkages.get(i);
			if (obj instanceof DynamicLinkage){
				DynamicLinkage dl = (DynamicLinkage)obj;
				String newFpart = dl.fixPathPart(fpart);
				if (newFpart != null)
					return newFpart;
			}
			
		}
		return null;
	}

	/**
	 * Lines are joined with "\n" after the prepended declaration. On a read error, an error
	 * message is added and whatever was read so far is still returned.
	 */
	private String readFile(String wcfLinksPath) {
		RmaFile linksFile = FileManagerImpl.getFileManager().getFile(wcfLinksPath,false);
		BufferedReader reader = linksFile.getBufferedReader();
		StringBuilder contents = new StringBuilder((int)linksFile.length());
		contents.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		contents.append("\n");
		String line;
		try {
			while((line = reader.readLine()) != null){
				contents.append(line);
				contents.append("\n");
			}
		} catch (IOException e) {
			this.getRasPlugin().addComputeErrorMessage("Failed to read RAS linkage file " +wcfLinksPath +" Error:" +e);	
		}finally{
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
		
		return contents.toString();
	}

	/**
	 * A null list adds nothing, an empty list adds an empty BreachLocations element, and null
	 * entries are skipped.
	 */
	private void addBreachElevs(Element root, List<BreachLocation> breachElevs) {
		if (breachElevs == null)
			return;
		final Element breachChild = new Element("BreachLocations");
		root.addContent(breachChild);
		for (int i=0; i<breachElevs.size(); ++i){
			BreachLocation br = breachElevs.get(i);
			if (br != null){
				Element breachLocChild = br.getXMLElement();
				breachChild.addContent(breachLocChild);
			}
		}
	}

	/**
	 * The three seeds are added only for FRM computes, as Realization, Lifecycle and Event
	 * children of RandomNumberSeeds.
	 */
	private void addRandomNumbers(Element root, ComputeOptions computeOptions) {
		if (root == null || computeOptions == null)
			return;
		if (computeOptions.isFrmCompute()){
			final Element randomElem = new Element("RandomNumberSeeds");
			root.addContent(randomElem);
			
			Element realizationElem = new Element("Realization");
			realizationElem.setText(String.valueOf(computeOptions.getRealizationRandom()));
			randomElem.addContent(realizationElem);
			
			Element lifecycleElem = new Element("Lifecycle");
			lifecycleElem.setText(String.valueOf(computeOptions.getLifeCycleRandom()));
			randomElem.addContent(lifecycleElem);
			
			Element eventElem = new Element("Event");
			eventElem.setText(String.valueOf(computeOptions.getEventRandom()));
			randomElem.addContent(eventElem);
		}
		
	}

	public void resetLastLifecycle() {
		_lastLifeCycleNumber = -1;	
	}


}
