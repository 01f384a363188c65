/*
 * Opens the impact-area import dialog, drawing on polygon shapefile layers of types 5 or 15.
 * actionPerformed collects those layers, then looks in the active map panel for a stream alignment
 * glyph and for a glyph of the subclass's study class. For each glyph not found there, it displays
 * the first manager of the matching type and searches that manager's map panel, posting a
 * localized error and stopping if this fails. With both glyphs, it opens a ShapeImpactAreaDialog
 * on the project's ImpactArea list. The constructor sets the localized name and mnemonic and
 * requires a project.
 */
package hec2.watershed.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.map.aishape.SelectShapeFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeMap;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.map.impactArea.ShapeImpactAreaDialog;

import hec2.watershed.util.WatershedI18n;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import rma.util.RMAIO;

public abstract class AbstractImportImpactAreaAction extends BrowserAction
                  {

	public AbstractImportImpactAreaAction(String methodName) {
		super("", null, methodName);

		I18n i18n = WatershedI18n.getI18n("Watershed.Import.ImpactAreas");
		String name = i18n.getText();
		putValue(Action.NAME, name);
		int mnemonic = i18n.getMnemonic();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));

		setNeedsProject(true);
	}
	
	/**
	 * getStudyManagerClass returns this same class unless it is overridden, so it also picks which
	 * managers are displayed when the glyph is not on the active panel.
	 */
	public abstract Class getStudyGlyphClass();

	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		// get the map object of type selected during the prompt that has the shapefile
		// if not exist, do nothing
		I18n i18n = null;
		Project p = null;
		if ((p = frame.getCurrentProject()) == null)
			return;
		
		AiShapeMap shapeMap = null;
		List<MapObject> shapeMaps = p.getMaps();
		List<ShapeSource> shapeSource = new ArrayList<ShapeSource>();
		// The layers are collected in reverse project order; unlike the computation point import,
		// none is preselected.
		for (int ii=shapeMaps.size()-1; ii>=0; ii--) {
			Object o = shapeMaps.get(ii);
			if(o instanceof AiShapeMap && o instanceof ShapeSource){
				shapeMap = (AiShapeMap) o;
				// shape types 5 and 15: polygon layers
				if(shapeMap.getType() == 5 || shapeMap.getType() == 15)
					shapeSource.add(shapeMap);
			}
		}
		
		// get the graphic layer with the stream alignment, and the graphic layer with studies, if not exist, do nothing

		MapSchematic ms  = frame.getActiveMapWindow();
		MapPanel mapPanel = ms != null ? ms.getMapPanel() : null;
		StreamAlignmentGlyph streamAlignmentGlyph = null;
		StudySystemMapGlyph studyGlyph = null;
		Class studyClass = getStudyGlyphClass();
		// With no active map window the list is empty, so both glyphs come from the fallbacks
		// below.
		List managerGlyphVector = mapPanel != null ? mapPanel.managerGlyphList() : new ArrayList();
		for (int ii=managerGlyphVector.size()-1; ii>=0; ii--) {
			Object o = managerGlyphVector.get(ii);
			 
			if (o instanceof StreamAlignmentGlyph)
			{
				streamAlignmentGlyph = (StreamAlignmentGlyph)o;
			}
			// isInstance also matches subclasses of the study class; the cast assumes any match is
			// a StudySystemMapGlyph.
			if (studyClass.isInstance(o))
			{
				studyGlyph = (StudySystemMapGlyph)o;
			}
		}
		if(streamAlignmentGlyph == null){
			// The fallback posts its own error before returning null, so this method can simply
			// stop.
			streamAlignmentGlyph = getStreamAlignmentGlyph(mapPanel);
			if(streamAlignmentGlyph == null){
				return;
			}
		}
		if (studyGlyph == null)
		{
			//First see if there is one
			Project project = frame.getCurrentProject();
			Class mgrClass = getStudyManagerClass();
			boolean notFound = false;
			List managerList = project.getManagerListForType(mgrClass);
			if (managerList == null || managerList.isEmpty())
			{
				notFound = true;
			}
			if (!notFound)
			{
				//displayManager gets mapSchematic for already displayed if already displayed
				MapSchematic mapSchematic = frame.displayManager((Manager)managerList.get(0));
				mapPanel = mapSchematic.getMapPanel();
				// Here mapPanel is the panel of the manager just displayed, which may be a
				// different window from the active one.
				studyGlyph = (StudySystemMapGlyph)mapPanel.findGlyphOfClass(studyClass.getName());
				if (studyGlyph == null)
				{
					notFound = true;
				}
			}
			
			// Reached when the project has no manager of that type, or when that manager's panel
			// lacks the study glyph.
			if (notFound)
			{
				i18n = WatershedI18n.getI18n("Watershed.Import.ImpactAreas.Error.NoImpactAreaGlyph");
				RMAIO.postError(frame, i18n.getText());
				return;
			}
		}
		CommonDataListContainer proj = (CommonDataListContainer)Browser.getBrowserFrame().getCurrentProject();
		// The impact areas are always looked up by this fixed class name, whatever study class the
		// subclass supplies.
		CommonDataList impactAreas = proj.getCommonDataList("hec.watershed.model.ImpactArea");

		// launch the select shapefile dialog
		ShapeImpactAreaDialog dialog = new ShapeImpactAreaDialog(frame, shapeSource,
				impactAreas, null, studyGlyph,
				streamAlignmentGlyph, new SelectShapeFile(new int[]{5, 15}));
		// The dialog receives every collected polygon layer, the impact area list, both glyphs and
		// a shapefile selector limited to types 5 and 15.
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);

	}
	
	/**
	 * A subclass can override this when its study managers are of a different type than its study
	 * glyph.
	 */
	protected Class getStudyManagerClass()
	{
		return getStudyGlyphClass();
	}
	
	/**
	 * Displays the first StreamAlignmentIfc manager and returns the StreamAlignmentGlyph on its
	 * panel. If displayManager returns null, the panel passed in is searched instead. With no
	 * manager or no glyph, it posts a localized error and returns null.
	 */
	protected StreamAlignmentGlyph getStreamAlignmentGlyph(MapPanel mapPanel)
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		Project project = frame.getCurrentProject();
		List managerList = project.getManagerListForType(StreamAlignmentIfc.class.getName());
		I18n i18n;
		boolean notFound = false;
		if (managerList == null || managerList.isEmpty())
		{
			notFound = true;
		}
		if (!notFound)
		{
			//displayManager gets mapSchematic for already displayed if already displayed
			MapSchematic mapSchematic = frame.displayManager((Manager)managerList.get(0));
			if (mapSchematic != null)
			{
				mapPanel = mapSchematic.getMapPanel();
			}
			StreamAlignmentGlyph streamGlyph =
				(StreamAlignmentGlyph)(Object)mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
			if (streamGlyph != null)
			{
				return streamGlyph;
			}
			// The manager exists but its panel has no stream alignment glyph, so the error below
			// is posted.
			notFound = true;
		}
		if (notFound)
		{
			i18n = WatershedI18n.getI18n("Watershed.Import.ImpactAreas.Error.NoStreamAlignmentGlyph");
			RMAIO.postError(frame, i18n.getText());
		}
		return null;
	}
}
