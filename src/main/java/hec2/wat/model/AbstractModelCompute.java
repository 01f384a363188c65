/*
 * Shared base that subclasses configure through setters before a compute. The run directory must
 * be set before getDestFileFor or copyFile, because both build destination paths from it. The
 * program order and F part feed substituteFpart, which editTSDataFile applies to each matching
 * pathname in a time-series data file. Listeners collected by addComputeListeners receive status,
 * error, warning, log, compute and progress messages, and the text messages fall back to standard
 * output when no listener is registered.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.DSSPathname;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 *  Base class for model computes: holds the compute settings, passes messages
 *  on to the compute progress listeners and copies files into the run directory.
**/


public abstract class AbstractModelCompute 
{
	/**
	 * Result codes of copyFile: failed for a null or missing source or a failed copy, and skipped
	 * when the source is not newer than the destination.
	 */
	protected static final int COPY_SUCCESSFUL = 0;
	protected static final int COPY_SKIPPED = 1;
	protected static final int COPY_FAILED = 2;

	/**
	 * Raw list that addComputeListeners fills only with ComputeProgressListener entries, which is
	 * why the message methods can cast each entry without a check.
	 */
	protected List _computeProgressListeners = new ArrayList();
	protected ProgramOrder _programOrder;
	protected String _runDirectory;
	private String _dssFile;
	private String _fpart;
	private RunTimeWindow _runTimeWindow;
	private int _warmupTimeSteps;

    protected AbstractModelCompute( ) {
    }
    
	public void setFPart(String fpart) {
		_fpart = fpart;
	}
	public String getFPart() {
		return _fpart;
	}
	public void setProgramOrder(ProgramOrder programOrder) {
		_programOrder = programOrder;
	}
	public ProgramOrder getProgramOrder() {
		return _programOrder;
	}
		
    public void setRunTimeWindow(RunTimeWindow rtw) {
        _runTimeWindow = rtw;
    }
	public RunTimeWindow getRunTimeWindow() {
		return _runTimeWindow;
	}
    
    public void setRunDirectory(String directory)
    {
        _runDirectory = directory;
    }

    public void setDssFile(String dssFile)
    {
        _dssFile = dssFile;
    }
        
    public String getDssFile()
    {
        return _dssFile;
    }
    
    /**
     * Appends rather than replaces, so passing the same list twice registers each listener twice
     * and it then gets each message twice. A null list is ignored and entries of other types are
     * dropped.
     */
    public void addComputeListeners(List computeProgressListeners)
    {
    	if (computeProgressListeners == null)
    		return;
    	
        int i;
        Object obj;
        for (i=0; i<computeProgressListeners.size(); i++) {
            obj = computeProgressListeners.get(i);
            if (obj instanceof ComputeProgressListener)
                _computeProgressListeners.add(obj);
        }
    }
    
    /**
     * Prints to standard output only when no listener is registered; otherwise each listener gets
     * the message and nothing is printed. The error and warning methods follow the same rule.
     */
    public void setStatusMessage(String msg)
    {
    	ComputeProgressListener listener;
    	int cnt = _computeProgressListeners.size();
    	if (cnt == 0)
    		System.out.println(msg);
		for (int i=0; i<cnt; i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			listener.setStatusMessage(msg);
		}
    }
    public void addErrorMessage(String msg)
    {
    	ComputeProgressListener listener;
    	int cnt = _computeProgressListeners.size();
    	if (cnt == 0)
    		System.out.println(msg);
		for (int i=0; i<cnt; i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			listener.addErrorMessage(msg);
		}
    }
    public void addWarningMessage(String msg)
    {
    	ComputeProgressListener listener;
    	int cnt = _computeProgressListeners.size();
    	if (cnt == 0)
    		System.out.println(msg);
		for (int i=0; i<cnt; i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			listener.addWarningMessage(msg);
		}
    }

	/**
	 * Same fallback as setStatusMessage, but null list entries are skipped; addComputeListeners
	 * never adds null, so this applies only to direct additions to the protected list.
	 */
	public void addLogMessage(String msg)
	{
		ComputeProgressListener listener;
		int cnt = _computeProgressListeners.size();
		if (cnt == 0)
			System.out.println(msg);
		for (int i=0; i<cnt; i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			if (listener != null)
			listener.addLogMessage(msg);
		}
	}
			
	public void addComputeMessage(String msg)
	{
		ComputeProgressListener listener;
		int cnt = _computeProgressListeners.size();
		if (cnt == 0)
			System.out.println(msg);
		for (int i=0; i<cnt; i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			if (listener != null)
			listener.addMessage(msg);
		}
	}
	/**
	 * Unlike the text messages, progress has no standard output fallback and is dropped when no
	 * listener is registered.
	 */
	public void setComputeProgress(int progress)
	{
		ComputeProgressListener listener;
		for (int i=0; i<_computeProgressListeners.size(); i++) {
			listener = (ComputeProgressListener) _computeProgressListeners.get(i);
			listener.setModelPosition(progress);
		}
	}
    /**
     * Joins the run directory, a separator, an optional subDir plus separator, and the source's
     * file name. With separator "/", run directory "/run", subDir "in" and source "a.dss", the
     * result is "/run/in/a.dss". A null or missing source gives null, and a null run directory
     * makes concat throw NullPointerException.
     */
    protected RmaFile getDestFileFor(RmaFile srcFile, String subDir)
    {
    		if ((srcFile == null) || (!srcFile.exists()))
    			return null;
    		String fileName = srcFile.getName();
    		
        String destPath = _runDirectory.concat(RmaFile.separator);
        if (subDir != null)
        	destPath = destPath.concat(subDir).concat(RmaFile.separator);
        destPath = destPath.concat(fileName);
        		
        RmaFile destFile = FileManagerImpl.getFileManager().getFile(destPath);
				return destFile;
	}
		
    protected int copyFile(RmaFile srcFile, String subDir)
    {
    		if ((srcFile == null) || (!srcFile.exists()))
    			return COPY_FAILED;
    		String fileName = srcFile.getName();
    		
        RmaFile destFile = getDestFileFor(srcFile, subDir);
        // Copies only when the source is newer than the destination, so an unchanged file already
        // in the run directory is reported as skipped. The log message is sent before the copy is
        // tried.
        if (srcFile.lastModified() > destFile.lastModified()) {
        		Object [] args = { 
        			srcFile.getAbsolutePath(),
        			destFile.getPath()
        		};
            addLogMessage(WatI18n.getI18n("Compute.CopyFile").format( args ));
            if (FileManagerImpl.getFileManager().copyFile(srcFile, destFile))
            		return COPY_SUCCESSFUL;
				return COPY_FAILED;
        } else {
    		    System.out.println("copyFile:skipped copying of " + srcFile);
    		    return COPY_SKIPPED;
        }
   }
		
    protected RmaFile getFile(String name)
    { 
    		return FileManagerImpl.getFileManager().getFile(name);
    }	
    /**
     * Rewrites the F part of every line that starts with tsRecordPathTag, then writes the file
     * back in place; it returns false if reading fails, otherwise true, even after a write error.
     */
    protected boolean editTSDataFile(RmaFile file, String tsRecordPathTag, String delimiter)
    {
    	// Every line is read into memory first because the same file is rewritten in place below.
    	BufferedReader reader = file.getBufferedReader();
    	List lines = new ArrayList(100);
    	try {
    		String line;
	    	while ((line = reader.readLine()) != null) {
	    		lines.add(line);
	    	}
    	}
    	catch (IOException e) {
    		System.out.println("editTSDataFile:IOException reading " + e);
    		e.printStackTrace();
    		return false;
    	} finally {
    		try { reader.close(); } catch (IOException ex) {}
    	}
    	
    	DSSPathname pathName = new DSSPathname();
    	int lineCnt = lines.size();
    	for (int i=0; i<lineCnt; ++i) {
	    	String line = (String) lines.get(i);
            System.out.println("editTSDataFile:line=[" + line + "] lookingfor=[" + tsRecordPathTag + "]");
	    	// RMAIO reads each matching line as a type and a pathname around the delimiter. The
	    	// line is rebuilt as type, delimiter and the pathname with its F part rewritten, and
	    	// other lines are kept as read.
	    	if (line.startsWith(tsRecordPathTag)) {
	    		String path = RMAIO.getParam(line, delimiter);
	    		String type = RMAIO.getType(line, delimiter);
	    		pathName.setPathname(path);
	    		String fpart = pathName.getFPart();
	    		fpart = substituteFpart(fpart);
	    		pathName.setFPart(fpart);
	    		lines.set(i, type + delimiter + pathName.getPathname());
	    	}
    	}
    	// A failed read returns above, so the file is only written after a complete read.
    	BufferedWriter writer = file.getBufferedWriter();
    	try {	
    		for (int i=0; i<lineCnt; i++) {
    			String line = (String)lines.get(i);
    			writer.write(line);
    			writer.newLine();
    		}
    	}
     	catch (IOException e) {
    		System.out.println("editTSDataFile:IOException writing " + e);
    		e.printStackTrace();
    	} finally {
    		try { writer.close(); } catch (IOException ex) {}
    	}
    	return true;
    }
		
    /**
     * Returns fpart unchanged when there is no program order or fpart is null or empty. Otherwise,
     * if fpart starts with any item's short name, ignoring case, the result is fpart, a colon and
     * this compute's F part: short name "RES", fpart "res-out" and F part "ALT1" give
     * "res-out:ALT1". Each match rebuilds from the original fpart, so several matches still append
     * only once.
     */
    protected String substituteFpart(String fpart)
    {
    		if (_programOrder == null || fpart == null || fpart.length() == 0)
    			return fpart;
		
		List programOrderItems = _programOrder.getProgramOrderItemList();
		String newFpart = fpart;
		for (int i=0; i<programOrderItems.size(); i++) { 
			ProgramOrderItem poi = (ProgramOrderItem) programOrderItems.get(i);				
	    		if (poi == null)
	    			continue;
	    		String shortName = poi.getShortName();
	    		if (shortName == null)
	    			continue;
		    		System.out.println("substituteFpart:checking fpart=" + fpart + " against " + shortName);
			if (fpart.toUpperCase().startsWith(shortName.toUpperCase())) {
				newFpart = fpart + ":" + getFPart();
			}
		}
		return newFpart;
	}

	public void setWarmupTimeSteps(int steps) {
		_warmupTimeSteps = steps;
	}
	public int getWarmupTimeSteps() {
		return _warmupTimeSteps;
	}

	public String getRunDirectory() {
		return _runDirectory;
	}



}
