/*
 * Lets the user pick a saved data validation list and deletes its file. getValidationEditorFiles
 * lists the ".validationEditor" files in the project's "shared" directory and strips the
 * extension. The chooser shows those names, and after confirmation each selected name is turned
 * back into a path under the same directory and deleted. Listing and deleting build the directory
 * the same way, so the two must stay in step.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.ObjectChooser;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;
import hec.io.Identifier;

import hec2.rts.client.RtsI18n;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMASort;

public class DeleteValidationListAction extends BrowserAction
{
	public DeleteValidationListAction()
	{
		super(RtsI18n.getI18n("DeleteValidationList.Menu"), null, "deleteValidationListAction");
		setNeedsProject(true);
	}
	
	/**
	* actionPerformed 
	*
	* @param e ActionEvent
	*/
	public void actionPerformed(ActionEvent e)
	{
		deleteDataValidationSet();
	}
	
	public void deleteDataValidationSet()
	{
		BrowserFrame frame = (BrowserFrame)Browser.getBrowserFrame();
		List<String> files = getValidationEditorFiles();
		ObjectChooser chooser = new ObjectChooser(
				Browser.getBrowserFrame(),
				true,
				files,
				2,
				4L,
				1);
		
		chooser.setMultipleSelectionsAllowed(false);
		// take the Name Description panel off.
		Component[] comps = chooser.getContentPane().getComponents();
		for (Component comp : comps) 
		{
			if(comp instanceof NameDescriptionPanel)
			{
				comp.setVisible(false);
			}
		}
		chooser.setTitle("Delete Data Validation List");
		String str = RtsI18n.getI18n("DataValidation.Delete.ConfirmMsg").getText();
		String titleStr = RtsI18n.getI18n("DataValidation.Delete.ConfirmTitle").getText();
		chooser.setCustomConfirmMsg(str, titleStr,
				JOptionPane.YES_NO_CANCEL_OPTION);
		chooser.setVisible(true);
		// Cancelling returns before any path is built, so every file is left in place.
		if (chooser.isCanceled())
		{
			return;
		}
		Object[] selObjs = chooser.getSelectedObjects();
		// get files to delete
		FileManager fm = FileManagerImpl.getFileManager();
		String projDir = Project.getCurrentProject().getProjectDirectory();
		StringBuilder sB= new StringBuilder(projDir);
		sB.append("/shared");
		String dir = sB.toString();
		File file = null;
		String filename = null;
		ArrayList<String> 
		delFiles = new ArrayList<String>();
		for (Object selObj : selObjs)
		{
			// Rebuilds the full path from the displayed name, so a list shown as "Flows" becomes
			// "<project dir>/shared/Flows.validationEditor". This relies on the chooser returning
			// the same extension-free names that getValidationEditorFiles produced.
			filename = dir + "/" + selObj + ".validationEditor";
			file = new File(filename);
			file.delete();
		}
		
	}

	/**
	 * Lists the files, but not directories, with the "validationEditor" extension directly in the
	 * project's shared directory without recursing, and returns their names without extension in
	 * sorted order. An Identifier entry contributes its path, any other non-null entry its
	 * toString, and null entries are skipped.
	 */
	private List<String> getValidationEditorFiles()
	{
		FileManager fm = FileManagerImpl.getFileManager();
		String projDir = Project.getCurrentProject().getProjectDirectory();
		StringBuilder sB = new StringBuilder(projDir);
		sB.append("/shared");
		String path = sB.toString();
		String extension = "validationEditor"; 
		boolean recurse = false;
		RMAFilenameFilter filter = new RMAFilenameFilter();
		filter.setAcceptDirectories(false);
		filter.addExtension(extension);
		List fileList = fm.list(path, filter, recurse);
		List<String> retVal = new ArrayList<String>(fileList.size());
		for (int ii = 0; ii < fileList.size(); ++ii) 
		{
			// Resetting path on each pass means an entry that yields no path adds nothing, instead
			// of adding the previous entry's name again.
			path = null;
			Object object = fileList.get(ii);
			if(object instanceof  Identifier)
			{ 
				Identifier id = (Identifier)fileList.get(ii);
				path = id.getPath();
			}
			else if(object != null)
			{ 
				path = object.toString();
			}
			if(path != null)
			{
				retVal.add(RMAIO.getFileNameNoExtension(path));
			}
		}
		RMASort.quickSort(retVal);
		return retVal;
	}	
}
