/*
 * Records, per lifecycle, whether any plugin-computed save flag asked for that lifecycle's output
 * to be kept, and then deletes output that was not flagged. During a compute, track() asks the
 * SaveFlagPlugin for the current program order item to compute its variables, and trackVariable()
 * writes a 1 into the lifecycle's slot of one paired data curve and records the current event as
 * interesting. saveRealizations() writes that curve to DSS before the superclass saves the other
 * tracked data. deleteUnflaggedDir() then reads the flag to pick between keeping interesting event
 * folders and DSS collections, or clearing the lifecycle folder. Files that cannot be deleted at
 * once are retried later on background executors.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Tracks a save flag per lifecycle, stored in a paired data record, and cleans up the output
 * of lifecycles and events that were not flagged to be saved.
 **/
public class SaveFlagTracker extends PairedDataTracker<SaveFlagVariable> implements Serializable{
    private static final Logger logger=Logger.getLogger(SaveFlagTracker.class.getName());
	private static final long serialVersionUID=7194441355845764840L;
	/**
	 * Holds one y-curve whose index is the lifecycle number from zero; a slot holds PDC_TRUE_VAL
	 * when that lifecycle must be saved and PDC_FALSE_VAL otherwise, and numberOrdinates marks how
	 * many lifecycles have been tracked.
	 */
	private PairedDataContainer _savePDC = new PairedDataContainer();
    private FrmSimulation _frmSim;
	
	/**
	 * Returned by getFlag when no flag was recorded for a lifecycle, so unknown lifecycles report
	 * "save".
	 */
	private static final boolean SAVE_IF_ERROR = true;
	
	/**
	 * Flag values stored in the y-ordinates; getFlag compares a slot to PDC_TRUE_VAL exactly, so
	 * any other stored value reads as "do not save".
	 */
	private final static double PDC_TRUE_VAL = 1;
	private final static double PDC_FALSE_VAL = 0;

	/**
	 * Event index used by trackVariable to tag interesting events; -1 means no event is set, and
	 * clear() resets it to -1.
	 */
	private transient int _currentEvent = -1;
    /**
     * Events, zero based, for which at least one flag said to save since the last clear();
     * deleteUnflaggedDir maps these to event folder names and DSS collection F parts to keep.
     */
    private transient Set<Integer>_interestingEventsSet = new HashSet<>();

    /**
     * Name of the XML file, written into a results folder, that lists files still waiting to be
     * deleted.
     */
    public static final String FILETODELETE = "FilesToDelete.xml";
    /**
     * System property name read with Boolean.getBoolean; the file list is written only when it is
     * set to "true".
     */
    private static final String WRITE_FILE = "WriteFilesToDelete";
	/**
	 * List of filters for files that should not be cleaned
	 */
	private List<FilenameFilter> _keepOutputFilters;

    /**
     * Pending FileInfo entries drained by the no-argument retryFileDelete, which hands a copy to a
     * RetryDeleteRunnable and empties this list.
     */
    private List<FileInfo> _retryList = new ArrayList<>();

	public SaveFlagTracker(FrmSimulation sim) {
        super();
        _frmSim = sim;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */

	@Override
	public Object clone() {
		// Adds no copying of its own fields beyond what the superclass clone does.
		SaveFlagTracker saveTracker = (SaveFlagTracker)super.clone();
		return saveTracker;
	}

	
	@Override
	public boolean loadRealizations(WatSimulation sim, int end) {
		
		// The pathname places the flag record under the simulation's name and F part, so each
		// simulation gets its own record.
		DSSPathname buildDSSSaveFlagPathname = buildDSSSaveFlagPathname(sim);
		_savePDC = loadOrCreatePairedDataContainer(sim, end,
				buildDSSSaveFlagPathname, "SaveFlag", "",-1);
		
		// Resets every slot to false after loading, so flags stored by an earlier compute do not
		// carry into this one.
		clearSavePDC();
		
		boolean retval = false;
		if (_varListList != null){
			List<ModelAlternative> mAltList = sim.getAllModelAlternativeList();
			
			// Variable list i is paired with model alternative i, so loading is attempted only
			// when there are at least as many alternatives as lists; otherwise the method returns
			// false.
			if (mAltList != null && mAltList.size()>=_varListList.size()){
				boolean shouldContinue = true;
				// Stops at the first list that fails to load and returns false in that case.
				for (int i=0;i<_varListList.size() &&shouldContinue;i++){
					shouldContinue = loadTrackableVariableList(sim, end, mAltList, i);
				}
				retval = shouldContinue;
			}
		}
		return retval;
	}
	
	
	/**
	 * Rewrites x as lifecycle numbers 1..n and every y as false; for 3 slots x becomes 1,2,3 and y
	 * becomes 0,0,0.
	 */
	private void clearSavePDC() {
		if (_savePDC != null && _savePDC.yOrdinates !=null){
			for (int i=0;i<_savePDC.yOrdinates[0].length; i++){
				_savePDC.xOrdinates[i] = i+1;
				_savePDC.yOrdinates[0][i] = PDC_FALSE_VAL;
			}
			// With zero ordinates hasFlag is false for every lifecycle until trackVariable raises
			// the count.
			_savePDC.numberOrdinates=0;
		}
	}

	/**
	 * saveRealizations
	 * 
	 * Writes the save flag record to DSS, then saves the remaining paired data.
	 * 
	 * (non-Javadoc)
	 * @see hec2.wat.model.tracking.PairedDataTracker#saveRealizations()
	 */
	@Override
	public boolean saveRealizations() {
        if (_savePDC != null) {
            if (_savePDC.fullName != null && !_savePDC.fullName.isEmpty()) {
                // Written only when the container has a full name; a nonzero return code is
                // treated as a failure and reported as a simulation warning, or on standard output
                // when there is no simulation.
                int rv = DssFileManagerImpl.getDssFileManager().write(_savePDC);
                if (rv != 0) {
                    if (_frmSim != null) {
                        _frmSim.addWarningMessage("Failed to write Save Flag DSS record to " + _savePDC + " rv=" + rv);
                    } else {
                        System.out.println("Failed to write Save Flag DSS record to " + _savePDC + " rv=" + rv);
                    }
                }
            }
        }
        // Runs whether or not the flag record was written.
        return super.saveRealizations();//Now go start saving other paired data if anything was listed
	}
	
	/**
	 * Builds A=simulation name, B="All Models", C="Realization-Save", D=getType() ("Save"),
	 * E="SaveFlag" and F=the simulation's F part.
	 */
	private DSSPathname buildDSSSaveFlagPathname(WatSimulation sim) {
		DSSPathname pathname = new DSSPathname(); 
		pathname.setAPart(sim.getName());
		pathname.setBPart("All Models");
		pathname.setCPart("Realization-Save");
		pathname.setDPart(getType());
		pathname.setEPart("SaveFlag");
		pathname.setFPart(sim.getFPart());
		return pathname;
	}

	public void track(int realizationNum, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt, int currentEvent) {

		// The plugin fills in the flag variables before tracking, so trackVariable sees values
		// computed for this model alternative.
		boolean okToTrack = havePluginComputeVariables(modelNum, poi, mAlt); 
		
		// Set before super.track so that trackVariable tags any true flag with this event; it is
		// set even when tracking is skipped.
		_currentEvent = currentEvent;
		if (okToTrack)
			super.track(realizationNum, modelNum, poi, mAlt);
	}


	/**
	 * Returns true only when there are variables to track for this item and its plugin is a
	 * SaveFlagPlugin whose computeSaveFlagVariables returns true.
	 */
	private boolean havePluginComputeVariables(int modelNum, ProgramOrderItem poi,
			ModelAlternative mAlt) {
		boolean retval = false;
		List<SaveFlagVariable> varList = getVariablesToTrack(modelNum, poi, mAlt);
		
		if (varList != null) {
			SaveFlagPlugin sfp = getPlugin(poi);
			if (sfp!=null)
				retval=sfp.computeSaveFlagVariables(varList, mAlt);
		}
		return retval;
	}


	/**
	 * Looks the plugin up by the program order item's name; any plugin that is not a
	 * SaveFlagPlugin yields null.
	 */
	private SaveFlagPlugin getPlugin(ProgramOrderItem poi) {
		SaveFlagPlugin plugin = null;
		if (poi!=null){
			SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
			if (swp instanceof SaveFlagPlugin){
				plugin = (SaveFlagPlugin)swp;
			}
		}
		return plugin;
	}

	@Override
	protected void trackVariable(int lifecycle, int idx, int j,
			SaveFlagVariable flagVar) {
		// Lets the superclass record the value first, then derives the boolean flag from it; a
		// true flag is only ever raised here, never lowered, so one true variable marks the whole
		// lifecycle.
		super.trackVariable(lifecycle, idx, j, flagVar);
		flagVar.computeFlag();
		if (flagVar.getFlag()){
			if (_frmSim != null) _frmSim.addComputeMessage("SaveFlag "+flagVar+" said to save");
			
			_savePDC.yOrdinates[0][lifecycle] = PDC_TRUE_VAL;
			_interestingEventsSet.add(_currentEvent);
		}
		// Tracking lifecycle 4 sets the count to 5, which makes hasFlag(4) true even when no
		// variable flagged it, so getFlag(4) then reports false.
		_savePDC.numberOrdinates=lifecycle+1;
	}
	
	@Override
	public void clear(int lifecycle, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
		// Resets only this lifecycle's slot, and also forgets the current event and every
		// interesting event; callers need the interesting set before calling clear.
		super.clear(lifecycle, modelNum, poi, mAlt);
		if (_savePDC.yOrdinates != null){
			_savePDC.yOrdinates[0][lifecycle] = PDC_FALSE_VAL;
		}
		_currentEvent = -1;
		_interestingEventsSet.clear();
	}
	
	@Override
	protected void clearVariable(int realization, int idx, int j,
			SaveFlagVariable trackableVar) {
		// The variable value is zeroed after the superclass clear.
		super.clearVariable(realization, idx, j, trackableVar);
		trackableVar.setValue(0.0);
	}
	
	
	/**
	 * get flag for life cycle of event
	 * @param lc - lifecycle/event 
	 * @return boolean to save (true) or not (false)
	 */
	public boolean getFlag(int lc){
		// Example: with numberOrdinates 3, getFlag(5) returns true because nothing was recorded,
		// while getFlag(1) returns whether slot 1 holds 1.
		boolean retval = SAVE_IF_ERROR; //generally you'd want to keep (SAVE) data you're not sure about
		if (hasFlag(lc))
			retval = (_savePDC.yOrdinates[0][lc] == PDC_TRUE_VAL);
		return retval;
	}

	public boolean hasFlag(int lc){
		// A lifecycle counts as recorded only if it is below numberOrdinates and inside the first
		// y-curve.
		return _savePDC != null && _savePDC.numberOrdinates > lc && _savePDC.yOrdinates != null && _savePDC.yOrdinates.length >0 &&
		_savePDC.yOrdinates[0] != null && _savePDC.yOrdinates[0].length > lc;
	}


	@Override
	public String getType() {
		return "Save";
	}


    public void deleteUnflaggedDir(int lc, int currentEvent, String dssFilename, List<ProgramOrderItem> pois, Set<Integer> interestingEvents, boolean keepDssFile){
		// The results folder is cut at the separator after the last "realization" in the path; for
		// ".../realization 2/x/sim.dss" it is ".../realization 2", then the localized lifecycle
		// text and lc+1 are appended, so lc 0 gives a folder ending in " 1".
		int realIndex = dssFilename.lastIndexOf("realization");
		int endIndex = dssFilename.indexOf(File.separator, realIndex);
		String resultsDir = dssFilename.substring(0, endIndex);
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		// The DSS file is closed first so that an open handle does not block deleting it or its
		// folder.
		dssFileManager.close(dssFilename);
		FileManager fm = FileManagerImpl.getFileManager();
		resultsDir = RMAIO.concatPath(resultsDir,WatI18n.getI18n("FRM.LifeCycleTxt").getText()).concat(" ").concat(String.valueOf(lc+1));
		String lifeCycleDssFile = RMAIO.concatPath(resultsDir, RMAIO.getFileFromPath(dssFilename));
		// With an event, the localized event folder and currentEvent+1 are appended, so event 4
		// targets folder "... 5" inside the lifecycle folder.
		if (currentEvent > -1)
			resultsDir = RMAIO.concatPath(resultsDir,WatI18n.getI18n("FRM.EventTxt").getText()).concat(" ").concat(String.valueOf(currentEvent+1));
		
		RmaFile file = fm.getFile(resultsDir);
        List<File> toDelete = new ArrayList<>();
		// Both checks are needed: a lifecycle with no recorded flag makes getFlag return true, but
		// hasFlag sends it to the delete branch.
		if (hasFlag(lc) && getFlag(lc)) {
            Set<String> collections = getInterestingCollections(interestingEvents);
			Set<String> eventFolders = getInterestingEventFolders(interestingEvents);
            // For a saved lifecycle only the plugin folders under event folders that are not
            // interesting are collected for deletion.
            List<File> filesToDelete=checkPluginsForFilesToDelete(file, pois, eventFolders);
            toDelete.addAll(filesToDelete);
			DSSIdentifier dssId = new DSSIdentifier(lifeCycleDssFile, "");
			if (keepDssFile){
                	// Finds the records matching the filter "F=C:@" in the lifecycle DSS file;
                	// records whose collection belongs to an interesting event are then removed
                	// from the list and kept.
                	Vector<String> pathsWithCollectionsFParts = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, "F=C:@");
            	if (pathsWithCollectionsFParts!=null){
            		Vector<String> pathsToDelete = getPathsToDelete(collections, pathsWithCollectionsFParts);
            		if (_frmSim != null) _frmSim.addComputeMessage("Deleting "+pathsToDelete.size()+" from "+lifeCycleDssFile);
            		DssFileManagerImpl.getDssFileManager().delete(lifeCycleDssFile, pathsToDelete);
            	}
            }
		} else {
            // For an unsaved lifecycle, plugin folders in every event folder are collected, then
            // the rest of the folder's contents, skipping the lifecycle DSS file when keepDssFile
            // is set.
            List<File> filesToDelete= checkPluginsForFilesToDelete(file, pois,null);
            toDelete.addAll(filesToDelete);
            List<File> moreToDelete= getContentsToDelete(file, keepDssFile,lifeCycleDssFile);
            toDelete.addAll(moreToDelete);
		}
        List<File> deleted = deleteFiles(toDelete);
        // Leaves only the files that survived the first attempt; those are optionally listed on
        // disk and then retried in the background.
        toDelete.removeAll(deleted);
        if (!toDelete.isEmpty()){
            possiblyWriteList(toDelete,resultsDir);
            retryFileDelete(toDelete);
        }
    }
    /**
     * Runs failed-delete scripts and RetryDeleteRunnable jobs off the calling thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Single thread, so timed delete retries run one after another and never at the same time.
     */
    private ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
    private static final int MAX=20;
    /**
     * Schedules the first retry 2 seconds out; the list passed in is shared by every later retry
     * and shrinks in place.
     */
    private void retryFileDelete(final List<File> toDelete) {
        ses.schedule(new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                retryFileDelete(Integer.valueOf(1),toDelete);
                return null;
            }

        }, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Attempt number count deletes what it can; while files remain and count is below MAX, it
     * reschedules itself 2 seconds later with count+1, so attempts 1 through 20 run before the
     * failure is logged.
     */
    private void retryFileDelete(final Integer count, final List<File> toDelete) {
        List<File> deleted = deleteFiles(toDelete);
        toDelete.removeAll(deleted);
        if (!toDelete.isEmpty()){
            if (count < MAX){
                ses.schedule(new Callable<Void>(){

                    @Override
                    public Void call() throws Exception {
                        retryFileDelete(Integer.valueOf(count+1),toDelete);
                        return null;
                    }

                }, 2000, TimeUnit.MILLISECONDS);
            }else{
             logger.log(Level.INFO, "{0} attempts to delete the following files have failed:{1}",new Object[]{MAX,toDelete.toString()});
            }
        }
    }
    /**
     * Copies and empties _retryList before handing the copy to the executor, so entries added
     * later start a new job.
     */
    private void retryFileDelete() {
        if (_retryList.size()==0){
            return;
        }else{
            ArrayList<FileInfo> filesList = new ArrayList<>();
            filesList.addAll(_retryList);
            _retryList.clear();
            Executor ex=getExecutor();
            ex.execute(new RetryDeleteRunnable(filesList));
        }
    }

    private Executor getExecutor(){
        return executor;
    }

    /**
     * Deletes the entries of a folder directly and returns false if any deletion failed;
     * RetryDeleteRunnable uses the result to drop FileInfo entries that are done.
     */
    protected boolean deleteContents(RmaFile file, boolean keepDssFile, String lifeCycleDssFile) {
        boolean deletedOk=true;
        File[] remainingDirs = file.listFiles();
        if (remainingDirs != null){
            for (File remainingDir : remainingDirs) {
                // A directory that matches a keep filter is neither emptied nor deleted; others
                // are emptied first, because a directory must be empty before it can be deleted.
                if (remainingDir.isDirectory() && checkKeepFilters(remainingDir)){
                    if (!deleteFilesInDir(remainingDir)){
                        deletedOk=false;
                    }
                }
                // The lifecycle DSS file is left in place only when keepDssFile is set and the
                // paths match; every other entry is deleted.
                if (!keepDssFile || !RMAIO.pathsEqual(lifeCycleDssFile, remainingDir.getAbsolutePath())){
                    if (!checkThenDelete(remainingDir)){
                        deletedOk=false;
                    }
                }
            }
        }
        return deletedOk;
    }

    /**
     * Collects, without deleting, the same entries deleteContents would delete, with each
     * directory's contents placed before the directory itself.
     */
    protected List<File> getContentsToDelete(RmaFile file, boolean keepDssFile, String lifeCycleDssFile) {
        List<File> retval=new ArrayList<>();
        File[] remainingDirs = file.listFiles();
        if (remainingDirs != null){
            for (File remainingDir : remainingDirs) {
                if (remainingDir.isDirectory() && checkKeepFilters(remainingDir)){
                    List<File> moreToDelete=findFilesToDelete(remainingDir);
                    retval.addAll(moreToDelete);
                }
                if (!keepDssFile || !RMAIO.pathsEqual(lifeCycleDssFile, remainingDir.getAbsolutePath())){
                   File tempFile=checkForDelete(remainingDir);
                   if (tempFile!=null){
                       retval.add(tempFile);
                   }
                }
            }
        }
        return retval;
    }

    /**
     * Returns the file when no keep filter matches, closing it first if it is a DSS file, or null
     * to keep it.
     */
    private File checkForDelete(File f) {
        File retval=null;
        if (checkKeepFilters(f)){
            closeIfDss(f);
            //see if we can delete this file and add it to the list
            retval=f;
        }
        return retval;
    }

    /**
     * Returns true when the file is gone or was kept by a filter, and false when it still exists
     * after the attempts.
     */
    private boolean checkThenDelete(File f) {
        if (checkKeepFilters(f)){
            closeIfDss(f);
            boolean wasDeleted=false;
            try {  // use NIO here, if possible likely due to file lock??
               Files.delete(f.toPath());
                wasDeleted=true;
            } catch (AccessDeniedException ade) {
                // When access is denied, waits one second and tries once more.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                }
                try {  // second time is a charm?
               Files.delete(f.toPath());
                    wasDeleted=true;
                } catch (NoSuchFileException nsfe) {
                    wasDeleted=true;   // again, if can't delete because it doesn't exist, then really not an issue
                } catch (Exception e) {
                    logger.log(Level.INFO, "deleteFile: failed to delete file (2nd attempt) " + f.getAbsolutePath(), e);
                }
            } catch (NoSuchFileException nsfe) {
               wasDeleted=true;   // if can't delete because it doesn't exist, then really not an issue
            } catch (FileSystemException e) {
               String msg = "The process cannot access the file because it is being used by another process."; // windows specific? according to online stuff...
               // Failures caused by another process holding the file are not logged here; the
               // existence check below still reports them.
               boolean contained = e.getMessage().contains(msg);
               wasDeleted=false;   // bad practice to parse exception string, but idea simply for ignoring this every day "that happens" message.
               if ( ! contained) {
                   logger.log(Level.INFO, "deleteFile: failed to delete file " + f.getAbsolutePath(), e);
               }
            } catch (Exception e) {
               logger.log(Level.INFO, "deleteFile: failed to delete file " + f.getAbsolutePath(), e);
            }
            // A delete that threw but left no file behind still counts as deleted.
            if (!wasDeleted) {
                if (f.exists()) {
                    handleFailedDelete(f);
                    String message = getReasonForFileDeleteFailure(f);
                    logger.log(Level.INFO, "Failed to delete:{0} IsDir:{1} list:{2} message:{3}", new Object[]{f.getAbsolutePath(), Boolean.valueOf(f.isDirectory()), Arrays.toString(f.list()), message});
                } else {
                    wasDeleted = true;
                }
            }
            logger.log(Level.FINEST, "wasDeleted:{0} Path:{1}",new Object[]{Boolean.valueOf(wasDeleted), f.getAbsolutePath()});
            return wasDeleted;
        }
        return true;
    }

    private void closeIfDss(File f) {
        if (f!=null && f.isFile()){
            String ext = RMAIO.getFileExtension(f.getAbsolutePath());
            if (".dss".equalsIgnoreCase(ext)){
                DssFileManagerImpl.getDssFileManager().close(f.getAbsolutePath());
            }
        }
    }
    /**
     * Only acts when the FailedDeleteScript system property is set: the script runs on the
     * executor with the file's absolute path as its single argument.
     */
    private void handleFailedDelete(final File f){
        final String toRun=System.getProperty("FailedDeleteScript");
        if (toRun != null){
        final String finalPath=f.getAbsolutePath();
        Executor exec = getExecutor();

        exec.execute(new Runnable(){
           @Override
           public void run() {
                // The script's standard output is appended, after a "Failed to delete" line, to
                // delete_failed.log in the system temp folder, which is created if missing.
                File sysTempDir = new File(System.getProperty("java.io.tmpdir"));
                File log = new File(sysTempDir,"delete_failed.log");
                if (!log.exists()){
                    try {
                        log.createNewFile();
                    } catch (IOException ex) {    
                        Logger.getLogger(hec2.wat.model.tracking.SaveFlagTracker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                List<String> commandAndArgs = new ArrayList<>();
                commandAndArgs.add(toRun.trim());
                commandAndArgs.add(finalPath);
                ProcessBuilder builder = new ProcessBuilder();
                builder.redirectOutput(ProcessBuilder.Redirect.PIPE); //accept output of java.lang.Process by using the getErrorStream() and getInputStream() methods
                builder.command(commandAndArgs); //to call the executable property
                try {
                    Process process = builder.start();
                    InputStream is = process.getInputStream();
                    try (BufferedWriter writer = Files.newBufferedWriter(log.toPath(), StandardOpenOption.APPEND);
                        BufferedReader br = new BufferedReader(new InputStreamReader(is))){
                        writer.newLine();
                        writer.append("Failed to delete:" + finalPath + "\n");
                        String line = br.readLine();
                        while (line != null) {
                            writer.append(line);
                            writer.append("\n");
                            line = br.readLine();
                        }
                    }
                } catch (IOException ex) {
                    Logger.getLogger(hec2.wat.model.tracking.SaveFlagTracker.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        }
    }
    /**
     * Builds a log message naming the likely cause: null file, missing file, non-empty directory,
     * or a file that may be open; a SecurityException from the checks becomes its own message.
     */
    private String getReasonForFileDeleteFailure(File f) {
        String message;
        if (f == null) {
            message = "Delete failed because file object was null";
        } else {
            try {
                if (!f.exists()) {
                    message = "File " + f.getPath() + " can not be deleted because it doesn't exist.";
                } else if (f.isDirectory() &&  f.list().length > 0) {
                    message = "Directory " + f.getPath() + " can not be deleted because it is not empty. Contains:"+ Arrays.toString(f.list());
                } else {
                    message = "File " + f.getPath() + " can not be deleted.   Perhaps the file is currently open?";
                }
            } catch (SecurityException e) {
                message = "File " + f.getPath() + " can not be deleted.  Is this runtime sandboxed and missing filesystem access? " + e.getMessage();
            }
        }
        return message;
    }
    /**
     * Empties the folder depth first; the result tracks only the direct entries, not failures
     * deeper down.
     */
    protected boolean deleteFilesInDir(File remainingDir) {
        boolean deletedOk=true;
        if (remainingDir != null && remainingDir.isDirectory()){
            File[] filesInDir=remainingDir.listFiles();

            if (filesInDir==null || filesInDir.length ==0){
                return deletedOk;
            }else{
                for (File file : filesInDir) {
                    if (file.isDirectory()){
                        // Subfolders are emptied before checkThenDelete removes them, since a
                        // folder cannot be deleted while it has contents.
                        deleteFilesInDir(file);
                    }
                    if (!checkThenDelete(file)){
                        deletedOk=false;
                    }
                }
            }
        }
        return deletedOk;
    }
    /**
     * Collects a folder's contents depth first, each subfolder's files before the subfolder, so
     * deleting in list order empties folders before removing them; the folder itself is not
     * included.
     */
    protected List<File> findFilesToDelete(File remainingDir) {
        List<File> retval = new ArrayList<>();
        if (remainingDir != null && remainingDir.isDirectory()){
            File[] filesInDir=remainingDir.listFiles();

            if (filesInDir==null || filesInDir.length ==0){
                return retval;
            }else{
                for (File file : filesInDir) {
                    if (file.isDirectory()){
                        List<File> filesInSubdir =findFilesToDelete(file);
                        if (filesInSubdir != null && !filesInSubdir.isEmpty()){
                            retval.addAll(filesInSubdir);
                        }
                    }
                    if (shouldDeleteFile(file)){
                        retval.add(file);
                    }

                }
            }
        }
        return retval;
    }

    /**
     * Event indexes are zero based and folder names one based: event 0 becomes the localized event
     * text followed by " 1".
     */
    protected Set<String> getInterestingEventFolders(Set<Integer> interestingEvents) {
		Set<String> eventFolders = new HashSet<>();
		String baseStr = WatI18n.getI18n("FRM.EventTxt").getText().concat(" ");
		for (Integer eventNum : interestingEvents) {
			String evtDir = baseStr.concat(String.valueOf(eventNum+1));
			eventFolders.add(evtDir);
		}
		return eventFolders;
	}

    /**
     * Maps each interesting event to its DSS collection F part; the set stays empty when there is
     * no simulation.
     */
    protected Set<String> getInterestingCollections(Set<Integer> interestingEvents) {
        Set<String>collections=new HashSet<>();
        for (Integer eventNum : interestingEvents) {
            if (_frmSim != null){
                collections.add(FrmSimulation.buildDSSCollectionFPart("",eventNum));
            }
        }
        return collections;
    }

    /**
     * Removes from the given vector, and returns it, every pathname to keep: an F part under 10
     * characters is always kept, and otherwise its first 10 characters are looked up in the
     * collections set, with a match meaning keep.
     */
    protected Vector<String> getPathsToDelete(Set<String> collections, Vector<String> paths) {
        DSSPathname pathname = new DSSPathname();
        Iterator<String> pathiter = paths.iterator();
        while(pathiter.hasNext()){
            pathname.setPathname(pathiter.next());
            String fPart = pathname.getFPart();
            if (fPart.isEmpty()|| fPart.length()<10){
                pathiter.remove();
                continue;
            }
            fPart=fPart.substring(0,10);
            if (collections.contains(fPart)){
                pathiter.remove();
            }
        }
        return paths;
    }

    private boolean shouldDeleteFile(File f) {
        boolean shouldDelete=false;
        if (checkKeepFilters(f)){
            shouldDelete=true;
        }
        return shouldDelete;
    }

    /**
     * Returns the lifecycle folder's subfolders; when saved event folders are given, those folders
     * and the sampler plugin's folder are taken out, and with none given every subfolder is
     * returned.
     */
    protected Collection<? extends File> getEventFoldersToRemove(RmaFile file, Set<String> savedEventFolders){
        Collection<? extends File> directoriesToRemove = getSubDirectories(file);
		if (savedEventFolders != null && !savedEventFolders.isEmpty()){
			Iterator<? extends File> iter = directoriesToRemove.iterator();
			String hsDir=null;
			if (_frmSim != null){
				// The sampler's plugin folder holds output that is kept when event folders are
				// being saved.
				ModelAlternative sampler = _frmSim.getHydroAlt();
				SimpleWatPlugin samplerPlugin = WatPluginManager.getPlugin(sampler.getProgram());
				hsDir=samplerPlugin.getDirectory();
			}
			while (iter.hasNext()){
				File d = iter.next();
				if (!d.isDirectory()){
                    continue;
                }
				if (savedEventFolders.contains(d.getName())){
                    iter.remove();
                }
				if (d.getName().equals(hsDir)){
                    iter.remove();
                }
			}
		}
        return directoriesToRemove;
    }

    /**
     * Deletes at once the plugin folders two levels down, inside each event folder that is not
     * saved, when isOkToDelete allows.
     */
    private void checkPluginsThenDelete(RmaFile file, List<ProgramOrderItem> pois,Set<String> savedEventFolders) {
		Collection<? extends File> eventDirsToRemove = getEventFoldersToRemove(file, savedEventFolders);
		List<File> dirsToRemove = new ArrayList<>();
		for (File eventDir : eventDirsToRemove) {
			dirsToRemove.addAll(getSubDirectories(eventDir));
		}
		
		
		Map<String, SaveFlagPlugin> dirMap = buildDirToPluginMap(pois);
		
		for (File dir : dirsToRemove) {
			boolean isOKToDelete = isOkToDelete(dirMap, dir);
			
			if (isOKToDelete){
				deleteFilesInDir(dir);
				deleteDir(dir);
			}
		}
	}

    /**
     * Same selection as checkPluginsThenDelete, but returns the files and folders instead of
     * deleting them.
     */
    private List<File> checkPluginsForFilesToDelete(RmaFile file, List<ProgramOrderItem> pois,Set<String> savedEventFolders) {
        List<File>toDelete=new ArrayList<>();
        Collection<? extends File> eventDirsToRemove = getEventFoldersToRemove(file, savedEventFolders);
        List<File> dirsToRemove = new ArrayList<>();
        for (File eventDir : eventDirsToRemove) {
            dirsToRemove.addAll(getSubDirectories(eventDir));
        }


        Map<String, SaveFlagPlugin> dirMap = buildDirToPluginMap(pois);

        for (File dir : dirsToRemove) {
            boolean isOKToDelete = isOkToDelete(dirMap, dir);

            if (isOKToDelete){
                List<File> moreFiles = findFilesToDelete(dir);
                toDelete.addAll(moreFiles);
                // Added after its contents so that list-order deletion meets an empty folder.
                toDelete.add(dir);
            }
        }
        return toDelete;
    }

    /**
     * A plugin whose folder name matches, ignoring case, may veto the delete through isDeletable;
     * when it allows, the keep filters can still veto.
     */
    protected boolean isOkToDelete(Map<String, SaveFlagPlugin> dirMap, File dir) {
        boolean isOKToDelete = true;
		String dirName = dir.getName();
        if (dirName != null){
			SaveFlagPlugin plugin = dirMap.get(dirName.toLowerCase());
			if (plugin!=null){
				isOKToDelete = plugin.isDeletable(dir);
			}
		}
        if (isOKToDelete && _keepOutputFilters != null){
        	isOKToDelete=checkKeepFilters(dir);
        }	
		 
		
        return isOKToDelete;
    }

    /**
     * Returns true, meaning the file may be deleted, only when no keep filter accepts its name;
     * with no filters set every file may be deleted.
     */
    private boolean checkKeepFilters(File dir) {
        boolean shouldDelete=true;
        if (_keepOutputFilters != null){
            for (FilenameFilter filter : _keepOutputFilters) {
                if (filter.accept(dir, dir.getName())){
                    shouldDelete = false;
                    break;
                }
            }
        }
        return shouldDelete;
    }

    /**
     * Deletes through the file manager; on failure the canonical path and a reason are printed,
     * and no exception is thrown.
     */
    private void deleteDir(File dir) {
		String dirPath = dir.getAbsolutePath();
		FileManager fm = FileManagerImpl.getFileManager();
		boolean deleted = fm.deleteDirectory(dir);
		
		if (!deleted) {
			try {
				dirPath = dir.getCanonicalPath();
			} catch (IOException e) {
				System.out.println("deleteDir: Caught IOException.\n" +e.getLocalizedMessage());
			}
			String message = getReasonForFileDeleteFailure(dir);
			System.out.println(message);
		}
		logger.log(Level.FINEST, "wasDeleted:{0} Path:{1}",new Object[]{Boolean.valueOf(deleted), dirPath});
	}

	/**
	 * Keys are the last path component of each SaveFlagPlugin's name, in lower case, so folder
	 * lookups in isOkToDelete ignore case.
	 */
	private Map<String, SaveFlagPlugin> buildDirToPluginMap(
			List<ProgramOrderItem> pois) {
		Map<String, SaveFlagPlugin> dirMap = new HashMap<>();
		
		if (pois != null && !pois.isEmpty()){
			for (ProgramOrderItem poi : pois) {
				String poiName = poi.getName();
				SimpleWatPlugin swp = WatPluginManager.getPlugin(poiName);
				if (swp != null && swp instanceof SaveFlagPlugin){
					SaveFlagPlugin sfp = (SaveFlagPlugin)swp;
					String directory = swp.getName();
					
					File pluginDir = new File(directory);
					dirMap.put(pluginDir.getName().toLowerCase(), sfp);
				}
			}
		}
		return dirMap;
	}

	/**
	 * Only immediate child folders are returned; a null or unreadable folder gives an empty list.
	 */
	private Collection<? extends File> getSubDirectories(File file) {
		List<File> retval = new ArrayList<>();
		
		if (file != null){
			File[] listFiles = file.listFiles();
			
			if (listFiles != null){
				for (File file2 : listFiles) {
					if (file2.isDirectory()){
						retval.add(file2);
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Returns the live set, which clear() empties, so callers that need it later must copy it
	 * first.
	 */
	public Set<Integer> getInterestingEventsSet() {
		return _interestingEventsSet;
	}
		/**
		 * Each entry becomes a wildcard filter; an entry wrapped in slashes such as "/output/" has
		 * its slashes removed and is set to accept directories, while "*.log" is not; a null list
		 * removes all filters.
		 */
		public void setKeepOutputFilters(List<String> keepOutputFilters) {
			if (keepOutputFilters != null){
				_keepOutputFilters = new ArrayList<>();
                for (int i = 0; i < keepOutputFilters.size(); i++) {
					String keepFilter = keepOutputFilters.get(i);
					boolean isDir = keepFilter.startsWith("/") && keepFilter.endsWith("/");
					if (isDir){
						keepFilter = RMAIO.removeChar(keepFilter, '/');
					}
					
					WildCardFileFilter filter = new WildCardFileFilter(keepFilter);
					filter.setAcceptDirectories(isDir);
					_keepOutputFilters.add(filter); 
				}
			}else
				_keepOutputFilters = null;
		}   
        /**
         * Returns the files that are gone afterwards, so callers can subtract them and retry the
         * rest; failures that still exist trigger the failure script and a log entry.
         */
        private List<File> deleteFiles(List<File> allToDelete) {
            List<File>actuallyDeleted = new ArrayList<File>();
            if (allToDelete!=null ){
                FileManager fm=FileManagerImpl.getFileManager();
                for (File f : allToDelete) {
                    if (f!=null){
                        boolean wasDeleted=false;
                        // Only regular files are closed as DSS; directories are deleted as they
                        // are.
                        if (!f.isDirectory())
                            closeIfDss(f);
                        wasDeleted=deleteFile(f);
                        if (wasDeleted){
                            actuallyDeleted.add(f);
                        }else{
                            if (f.exists()){
                                handleFailedDelete(f);
                                String message = getReasonForFileDeleteFailure(f);
                                logger.log(Level.INFO, "Failed to delete:{0} IsDir:{1} list:{2} message:{3}", new Object[]{f.getAbsolutePath(), Boolean.valueOf(f.isDirectory()), Arrays.toString(f.list()), message});
                            }
                        }
                    }
                }
            }
            return actuallyDeleted;
        }

    /**
     * A file that is already gone counts as deleted, so a file another thread removed is not
     * retried.
     */
    private boolean deleteFile(File f) {
        boolean wasDeleted = f.delete();
        if (!wasDeleted){
            wasDeleted = !f.exists();
        }
        return wasDeleted;
    }

    /**
     * Writes the pending list into the results folder only when the WriteFilesToDelete system
     * property is "true".
     */
    private void possiblyWriteList(List<File> allToDelete, String resultDirStr) {
            boolean shouldWrite = Boolean.getBoolean(WRITE_FILE);
            if (shouldWrite){
                File resultDir=new File(resultDirStr);
                writeFileList(resultDir, allToDelete);
            }
    }

    /**
     * Writes the list as FilesToDelete.xml under resultDir in pretty-printed form; write errors
     * are logged, not thrown.
     */
    public static void writeFileList(File resultDir, List<File> allToDelete) {
        File saveFile=new File(resultDir,FILETODELETE);
        Element filesElem=createFilesElement(allToDelete);
        Document doc= new Document(filesElem);
        try(BufferedWriter writer=new BufferedWriter(new FileWriter(saveFile))){
            XMLOutputter outputter=new XMLOutputter();
            outputter.setFormat(Format.getPrettyFormat());
            outputter.output(doc, writer);
        } catch (IOException ex) {
            Logger.getLogger(SaveFlagTracker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds a Files element with one File child per non-null entry, holding its absolute path;
     * getFileList reads this same shape back.
     */
    public static Element createFilesElement(List<File> allToDelete) {
       Element filesElem=new Element("Files");
       if (allToDelete != null){
           for (File file : allToDelete) {
               if (file != null){
                   Element fileElement=new Element("File");
                   fileElement.setAttribute("path", file.getAbsolutePath());
                   filesElem.addContent(fileElement);
               }
           }
       }
       return filesElem;
    }
    public static List<File> getFileList(Document doc){
        Element filesElem=doc.getRootElement();
        return getFileList(filesElem);
    }
    /**
     * Entries without a path attribute, or children that are not elements, are skipped, so an
     * empty or null element yields an empty list.
     */
    public static List<File> getFileList(Element filesElem) {
        List<File> retval=new ArrayList<>();
        if (filesElem != null){
            List children = filesElem.getChildren("File");
            if (children != null){
                for (Object childObj : children) {
                    if (childObj instanceof Element){
                        Element child=(Element)childObj;
                        String absPath = child.getAttributeValue("path",(String)null);
                        if (absPath != null){
                            retval.add(new File(absPath));
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Retries deleteContents for each entry up to MAX times, sleeping 2 seconds after any round
     * that leaves entries, and drops each entry once it succeeds.
     */
    class RetryDeleteRunnable implements Runnable {
        private List<FileInfo> _files2Delete;
RetryDeleteRunnable(List<FileInfo> files2Delete){
    _files2Delete=files2Delete;
}
        @Override
        public void run() {
            // The loop runs all MAX rounds even after the list empties; later rounds find nothing
            // to do and do not sleep.
            for (int i=0;i<MAX;i++){
                retryFileDelete(_files2Delete);
                if (_files2Delete != null && !_files2Delete.isEmpty()){
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        private void retryFileDelete(List<FileInfo> filesList) {
            Iterator<FileInfo> iter = filesList.iterator();
            while (iter.hasNext()){
                FileInfo f = iter.next();
                if (deleteContents(f.file, f.keepDss,f.dssFile)){
                    iter.remove();
                }
            }
        }
    }
    /**
     * Holds the arguments deleteContents needs for one folder: the folder, whether to keep its DSS
     * file, and that DSS file's path.
     */
    class FileInfo{

        RmaFile file;
        boolean keepDss;
        String dssFile;

        public FileInfo(RmaFile f,boolean keep, String dssFilename){
            this.file=f;
            this.keepDss=keep;
            this.dssFile=dssFilename;
        }
    }
	
}
