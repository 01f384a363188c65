/*
 * File chooser built on RmiFileDialog that opens at the CWMS home reported by the server suite and
 * offers a shortcut to it. It can also express the selected file's path relative to that home,
 * behind a $-prefixed variable. Only the Dialog-owner constructor with directory and filters
 * passes an RmiFileOpener; the others use whatever the superclass supplies.
 */
package hec2.rts.io;

import hec.csinterface.RmiFileDialog;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

import rma.util.RMAIO;

public class RemoteFileDialog  extends RmiFileDialog {

	public RemoteFileDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}
	public RemoteFileDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public RemoteFileDialog(Dialog parent, boolean modal, String directory, Vector<String> filters) {
		super(parent, modal, directory, filters, new RmiFileOpener());
	}

	public RemoteFileDialog(Frame parent, boolean modal, String directory, Vector<String> filters) {
		super(parent, modal, directory, filters);
	}

	
	protected void fillShortCutPanel()
	{
    	String cwmsHome = ServerSuiteUtil.getCWMSHome();
		// The button is labelled with the application home variable name and points at the CWMS
		// home directory.
		addShortcutButton(ApplicationProperties.getAppHomeVariable(), cwmsHome, "Images/documents.gif");
	}
	
	/**
	 * Returns "" when no identifier is selected. When getRelativePath changes the path, the result
	 * becomes "$" plus the home variable, a '/' and the relative part. A path it leaves unchanged
	 * is returned as is.
	 */
	public String getCWMSRelativePath()
	{
    	String cwmsHome = ServerSuiteUtil.getCWMSHome();
    	Identifier identifier = getIdentifier();
    	if(identifier != null)
    	{
    		// Uses the attached HecFile's path when there is one, otherwise the identifier's own
    		// path. Both branches apply the same rewrite.
    		HecFile file = identifier.getFile();
    		if(file != null)
    		{
    			String path = file.getPath();
    			String newPath = RMAIO.getRelativePath(cwmsHome, path);
    			if(!newPath.equals(path))
    			{
    			    String cwmsVar = ApplicationProperties.getAppHomeVariable();
    			    newPath = "$" + cwmsVar + "/" + newPath;
    			}
    			return newPath;
    		}
    		else
    		{
    			String path = identifier.getPath();
    			String newPath = RMAIO.getRelativePath(cwmsHome, path);
    			if(!newPath.equals(path))
    			{
    			    String cwmsVar = ApplicationProperties.getAppHomeVariable();
    			    newPath = "$" + cwmsVar + "/" + newPath;
    			}
    			return newPath;
    		}
    	}
    	return "";
	}

	public void fillForm() {
    	// An empty directory falls back to the CWMS home before the drives and lists are refreshed
    	// and the drive list is synced.
    	if(	getDirectory().length() < 1){
    		String cwmsHome = ServerSuiteUtil.getCWMSHome();
    		setStartDir(cwmsHome);
    	}
		updateDrives();
		updateLists();
		syncDriveListToDirectory();
	}

}
