/*
 * Opens the import dialog for common computation points, drawing on point shapefile layers.
 * actionPerformed collects the project's shape maps of types 1 or 8 and preselects the first one
 * collected. It then searches the active map panel's manager glyphs for a stream alignment glyph
 * and a study system glyph; if either is missing it shows a message and stops. Otherwise it hands
 * the layers, the stream glyph and the project's ComputationPoint manager to an ImportCCPSDialog,
 * and repaints the map panel once the dialog reports that the import has finished.
 */
package hec2.watershed.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.map.aishape.SelectShapeFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeMap;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.importer.ccp.AbstractImportCcpsDialog;
import hec.watershed.model.ComputationPoint;

import hec2.editors.ImportCCPSDialog;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.StudyProject;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class AbstractImportCommonComputationAction extends BrowserAction
                  {

	public AbstractImportCommonComputationAction(String methodName) {
		super("", null, methodName);
	}
		

	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		// get the map object of type selected during the prompt that has the shapefile
		// if not exist, do nothing
		I18n i18n = null;
		Project p = null;
		// Without an open project no dialog is shown.
		if ((p = frame.getCurrentProject()) == null)
			return;
		
		AiShapeMap shapeMap = null;
		List<MapObject> shapeMaps = p.getMaps();
		List<ShapeSource> shapeSources = new ArrayList<ShapeSource>();
		// The scan runs from last to first, so the preselected layer is the last qualifying map in
		// project order; for maps A(type 1), B(type 5), C(type 8), shapeSources is [C, A] and C is
		// preselected.
		for (int ii=shapeMaps.size()-1; ii>=0; ii--) {
			Object o = shapeMaps.get(ii);
			if(o instanceof AiShapeMap && o instanceof ShapeSource){
				shapeMap = (AiShapeMap) o;
				// shape types 1 and 8: point layers
				if(shapeMap.getType() == 1 || shapeMap.getType() == 8)
					shapeSources.add(shapeMap);
			}
		}

		// select the first one that it finds
		ShapeSource selectedSource = null;
		
		// If there are no point layers, selectedSource stays null and the dialog still opens, with
		// an empty layer list.
		if(shapeSources.size() > 0){
			selectedSource = shapeSources.get(0);
		}

		// get the graphic layer with the stream alignment, and the graphic layer with studies, if not exist, do nothing

		MapSchematic ms  = frame.getActiveMapWindow();
		MapPanel mapPanel = ms != null ? ms.getMapPanel() : null;
		StudySystemMapGlyph studyGlyph = null;
		StreamAlignmentGlyph streamGlyph = null;
		// With no active map window an empty list is scanned, both glyphs stay null, and the first
		// message below is shown.
		List managerGlyphVector = mapPanel != null ? mapPanel.managerGlyphList() : new ArrayList();
		
		// Each match overwrites the previous one while scanning backwards, so when a class has
		// several glyphs, the one nearest the start of the list is used.
		for (int ii=managerGlyphVector.size()-1; ii>=0; ii--) {
			Object o = managerGlyphVector.get(ii);
			 
			if (o instanceof StreamAlignmentGlyph)
			{
				streamGlyph = (StreamAlignmentGlyph)o;
			}
			if (o instanceof StudySystemMapGlyph)
			{
				studyGlyph = (StudySystemMapGlyph)o;
			}
		}
		if(studyGlyph == null){
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "There are no visible point shapefile layers, cannot import.");
			return;			
		}

		if(streamGlyph == null){
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to locate Stream Alignment Glyph, cannot import.");
			return;			
		}
		
		StudyProject prj = (StudyProject)Project.getCurrentProject();		
		// The cast assumes the project's list for ComputationPoint is a ComputationPointManager.
		ComputationPointManager ccpMgr = (ComputationPointManager)prj.getCommonDataList(ComputationPoint.class.getName());		

		// launch the select shapefile dialog
		ImportCCPSDialog importCcpsDialog = new ImportCCPSDialog(Browser.getBrowserFrame(), true ,
				shapeSources, selectedSource, streamGlyph, ccpMgr, new SelectShapeFile(new int[]{1, 8}));
		// The dialog's own shapefile selector is limited to types 1 and 8, the same types used to
		// collect the layers above.
		importCcpsDialog.setLocationRelativeTo(Browser.getBrowserFrame());
		
		importCcpsDialog.addImportCCPFinishedListener(new AbstractImportCcpsDialog.ImportCCPFinshedListener(){
			public void finished() {
				// The map is repainted only when there was an active map panel, so the imported
				// points appear without a manual refresh.
				if(mapPanel != null)
					mapPanel.paintMap();
			}		
		});
		// The finish listener is registered before the dialog is shown, so the repaint is in place
		// when the import ends.
		importCcpsDialog.setVisible(true);

	}

}
