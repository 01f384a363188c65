/*
 * Imports structure groups from a polygon shapefile loaded in the project. actionPerformed runs
 * the base class check and then runImport, which shows a dialog to pick the shapefile and its
 * attribute mapping. It then starts a StructureGroupShapefileGenerator on a new thread. The
 * generator reaches the project's structure and structure group managers only through the two
 * provider classes, which read structures by position and save the groups it finds.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.StructureGroupShapefileAttributesMap;
import hec2.fia.io.StructureGroupShapefileGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureGroup;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureGroupShapefileImportDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ProgressMonitor;

public class StructureGroupShapefileImportAction extends ImportFromShapefileAction
{

    public StructureGroupShapefileImportAction()
    {
        super("", null, "StructureGroupShapefileImportAction");
        putValue(Action.NAME, "Import Structure Groups");
    }

    @Override
    protected String getNoShapefileError()
    {
        return "There are no valid polygon shapefiles loaded in the project.";
    }

    @Override
    public boolean actionPerformed()
    {
        // When the base check fails, the import is skipped and false is returned.
        if (!super.actionPerformed())
        {
            return false;
        }

        return runImport(getAvailableShapefileGlyphs());
    }

	@Override
	protected List<ShapefileFilter> getShapefileFilters() 
	{
		List<ShapefileFilter> filters = new ArrayList<ShapefileFilter>();
		
		filters.add(new ShapefileFilterImpl());
		
		return filters;
	}
	
	private boolean runImport(List<AiShapeMap> availableShapefileGlyphs)
	{
		StructureGroupShapefileImportDialog dlg = new StructureGroupShapefileImportDialog(Browser.getBrowserFrame(), true);
		
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.setShapefileList(availableShapefileGlyphs);
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			// Cancelling still counts as handled, so true is returned with nothing imported.
			return true;
		}
		
		AiShapeMap selectedShapefile = dlg.getSelectedShapefile();
		StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> selectedAttributeMap = dlg.getSelectedAttributeMap();
		
		Project p = Project.getCurrentProject();
		// The structure manager is looked up by the literal name "StructureManager", not by a
		// constant.
		StructureManager sm = (StructureManager) Project.getCurrentProject().getManager("StructureManager", StructureManager.class);
		StructureGroupManager sgm = (StructureGroupManager) p.getManager(StructureGroupManager.NAME, StructureGroupManager.class);
		
		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(), "Importing Structure Groups", "", 0, 100);
		// Zero delays make the monitor decide and pop up at once, instead of waiting for Swing's
		// default delays.
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);
		
		StructureGroupShapefileGenerator generator = new StructureGroupShapefileGenerator();
		generator.setProgressMonitor(pm);
		generator.setStructureGroupShapefile(selectedShapefile);
		generator.setStructureGroupShapefileAttributesMap(selectedAttributeMap);
		generator.setStructureProvider(new StructureManagerProvider(sm));
		generator.setStructureGroupProvider(new StructureGroupManagerProvider(sgm));
		
		Thread t = new Thread(generator);
		// The action returns true as soon as the thread starts; the outcome of the import is not
		// reported back here.
		t.start();
		
		return true;
	}
	
	private class ShapefileFilterImpl implements ShapefileFilter
	{

		@Override
		public boolean accept(AiShapeMap map) 
		{
			int type = map.getType();
			
			// polygon and polygon Z shape types
			return type == 5 || type == 15;
		}
		
	}
	
	private class StructureManagerProvider implements StructureGroupShapefileGenerator.StructureProvider 
	{
		StructureManager sm = null;
		
		public StructureManagerProvider(StructureManager mgr)
		{
			sm = mgr;
		}
		
		@Override
		public int getNumberStructures() 
		{
			return sm.getObjectCount();
		}

		@Override
		public IStructure getStructureN(int num) 
		{
			// Maps a position from 0 to getNumberStructures() - 1 to the structure's id, then
			// fetches the structure by that id.
			long idx = sm.getStructIdAt(num);
			return (IStructure) sm.getObject(idx);
		}

		@Override
		public void saveStructure(IStructure structure) 
		{
			sm.saveObject(structure);
		}
	}
	
	private class StructureGroupManagerProvider implements StructureGroupShapefileGenerator.StructureGroupProvider
	{
		StructureGroupManager sgm = null;
		
		public StructureGroupManagerProvider(StructureGroupManager mgr)
		{
			sgm = mgr;
		}
		
		@Override
		public StructureGroup getStructureGroup(String name) 
		{
			return (StructureGroup) sgm.getObject(name);
		}

		@Override
		public void saveStructureGroup(StructureGroup structureGroup) 
		{
			// Each group the generator saves is passed to addNewObject.
			sgm.addNewObject(structureGroup);
		}
		
	}
}
