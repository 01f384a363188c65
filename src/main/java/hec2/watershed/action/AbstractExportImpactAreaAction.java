/*
 * Exports the project's impact areas to an Arc shapefile that the user picks. A subclass supplies
 * the class name under which the StudyProject keeps its impact areas. actionPerformed reads that
 * list, wraps each non-null ImpactArea as a one-region holder, asks for a save path, forces a .shp
 * extension and passes the holders to WorldRegionToShapefile with the current project's coordinate
 * reference system. As a project listener, the action is enabled when a project opens and disabled
 * when it closes.
 */
package hec2.watershed.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.export.WorldRegionToShapefile;
import hec.io.Identifier;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.model.ImpactArea;

import hec2.watershed.model.StudyProject;
import hec2.watershed.util.WatershedI18n;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public abstract class AbstractExportImpactAreaAction extends BrowserAction
                  implements ProjectListener {

	public AbstractExportImpactAreaAction(String methodName) {
		// The empty name and null icon passed here are replaced just below by the localized text
		// and mnemonic.
		super("", null, methodName);

		I18n i18n = WatershedI18n.getI18n("Watershed.Export.ImpactAreas");
		String iname = i18n.getText();
		putValue(Action.NAME, iname);
		int mnemonic = i18n.getMnemonic();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));

		getActionList().add(this);

		setNeedsProject(true);
	}

	/**
	 * Key for the StudyProject common data list to export; every object in that list is cast to
	 * ImpactArea, so it must name a list of impact areas.
	 */
	public abstract String getImpactAreaClassName();
	
	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		Project project = frame.getCurrentProject();

		// The cast assumes the current project is a StudyProject; if there is no list under the
		// key, the action ends without any message.
		CommonDataList cdl = ((StudyProject)project).getCommonDataList(getImpactAreaClassName());
		if (cdl== null)
			return;

		DataStruct[] dStruct = cdl.getObjectArray();

		// An empty or missing array also ends the action before the file dialog is shown.
		if(dStruct == null || dStruct.length == 0){
			return;
		}
		
		List wRegList = new ArrayList();			
		for (int i=0; i<dStruct.length; i++) {
			// Null entries are skipped, so every holder built here wraps a real area.
			ImpactArea ia = (ImpactArea)(Object)dStruct[i];
			if(ia!= null)
				wRegList.add(new ImpactAreaHolder(ia));
		}
						
		RMAFilenameFilter fileFilter = new RMAFilenameFilter("shp", "Arc Shapefile (*.shp)");

		// Ask the user for a file path to save the shapefile to...
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(fileFilter);
		int state = chooser.showSaveDialog(frame);
		File file = chooser.getSelectedFile();
		
		// Canceled
		if (state == JFileChooser.CANCEL_OPTION ) {
			// Returning on cancel keeps the code below from reading the file of a dismissed
			// dialog.
			return;
		}

		// No file manually entered and no file selected
		if (file == null && state == JFileChooser.APPROVE_OPTION ) {
			// Display no file selected warning
			JOptionPane.showMessageDialog(frame,
						      "Please select a file!",
						      "File Error",
						      JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		
		// Any extension the user typed is swapped for .shp, so a choice of areas.txt or plain
		// areas is written as areas.shp.
		String shapeFilePath = RMAIO.getPathNoExtension(file.getPath());
		shapeFilePath = shapeFilePath.concat(".shp");
		
		
		Identifier id = new Identifier(shapeFilePath);
		id.setFile(FileManagerImpl.getFileManager().getFile(shapeFilePath));
		// Each holder contributes one region, so the shapefile gets one shape per non-null impact
		// area.
		WorldRegionToShapefile.exportToShapefile(Browser.getBrowserFrame(),wRegList,id,
				Project.getCurrentProject().getCoordinateReferenceSystem());
				
	}
	
	public void projectLoaded(ProjectEvent evt) {     
    }
	public void projectOpened(ProjectEvent evt) {
		// Opening a project makes the export available; closing one, below, disables it again.
		setEnabled(true);
	}
	public void projectSaved(ProjectEvent evt) {
	}
	public void projectClosed(ProjectEvent evt) {
		setEnabled(false);
	}
	public void childProjectOpened(ProjectEvent evt) {
	}
	public void childProjectClosed(ProjectEvent evt) {
	}
	

	/**
	 * Adapts one ImpactArea to WorldRegionHolder. getRegionCount is fixed at 1, and every getter
	 * ignores idx and reads the wrapped area, or returns null if none was given.
	 */
	private class ImpactAreaHolder implements WorldRegionHolder{

		ImpactArea _ia = null;

	    public ImpactAreaHolder(ImpactArea ia){
	    	_ia = ia;
	    }
	    public WorldRegion getRegion(int idx) {
	    	return _ia != null ? _ia.getRegion() : null;
	    }

	    public Color getRegionColor(int idx) {
	    	return _ia != null ? _ia.getColor() : null;
	    }

	    public String getRegionName(int idx) {
	    	return _ia != null ? _ia.getName() : null;
	    }

	    public String getRegionDescription(int idx) {
	    	return _ia != null ? _ia.getDescription() : null;
	    }

	    public int getRegionCount() {
	    	return 1;
	    }

	}

}
