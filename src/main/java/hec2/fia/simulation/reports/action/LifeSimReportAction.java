/*
 * Swing action that opens one life-loss results dialog for each alternative, pairing each
 * alternative with the simulation directory at the same index. For every alternative it collects
 * polygon boundary name providers from all boundary managers of the current project and reads the
 * impact area names from that alternative's impact area set. It also builds providers for floor
 * counts and non-evacuation depth. All of these go to the dialog, which is then sized, placed over
 * the main window, shown and brought to the front.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.simulation.reports.ui.lifesim.LifeSimResultsReportDialog;
import hec2.fia.simulation.reports.ui.lifesim.NamedBoundaryTableModel;
import hec2.fia.simulation.reports.ui.lifesim.NonEvacuationDepthProvider;
import hec2.fia.simulation.reports.ui.lifesim.NumberOfFloorsProvider;
import hec2.fia.simulation.reports.ui.lifesim.PolygonBoundaryNameProvider;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.swing.WindowUtilities;

public class LifeSimReportAction extends AbstractAction
{
	/**
	 * Alternative i is reported with mSimulationDirectory[i], and the loop runs over this array.
	 * The directory array therefore needs at least as many entries, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	Alternative[] mAlternatives = null;
	String[] mSimulationDirectory;
	
	public LifeSimReportAction(String[] simulationDirectory, Alternative[] alternatives)
	{
		// The label is read from the FIA resource bundle. A missing key throws
		// MissingResourceException when the action is constructed.
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.label"));
		mAlternatives = alternatives;
		mSimulationDirectory = simulationDirectory;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for(int i=0; i < mAlternatives.length; i++)
		{
			// Each iteration builds its own dialog and providers, so two alternatives give two
			// separate windows.
			LifeSimResultsReportDialog dlg = new LifeSimResultsReportDialog(WindowManager.getDefault().getMainWindow(), false);
			
			// set up boundaries
			List<NamedBoundaryTableModel.BoundaryNameProvider> lprovider = new ArrayList<NamedBoundaryTableModel.BoundaryNameProvider>();
			List<BoundaryManager> managerListForType =
				Project.getCurrentProject().getManagerListForType(BoundaryManager.class);
			PolygonBoundaryNameProvider provider;
			// Every boundary of every boundary manager becomes one polygon name provider. The list
			// is rebuilt for each alternative, although its contents depend only on the current
			// project.
			for(BoundaryManager boundaryMgr : managerListForType)
			{
				List<Boundary> boundaries = boundaryMgr.getBoundaries();
				for(Boundary boundary : boundaries)
				{
					provider = new PolygonBoundaryNameProvider(boundary.getName(), boundary.getFile(), boundary.getAttributeName());
					lprovider.add(provider);
				}
			}
			
			RmaFile impactAreaSetPath = mAlternatives[i].getImpactAreaSetPath();
			ImpactAreaSetManager iasm = new ImpactAreaSetManager();
			// The order matters: setFile before readData, and readData before getImpactAreaNames
			// and the getName call that selects the LifeSimModel below.
			iasm.setFile(impactAreaSetPath);
			iasm.readData();
			String[] impactRegionNames = iasm.getImpactAreaNames();
			
			// Floors in buildings
			OccupancyTypeManager otm = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
			
			// set up depth in un-evacuatable structures
			final LifeSimModel lifeSimModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), iasm.getName());
			
			// Looks up the impact area's additional parameters on each call. When an area has
			// none, 2.0 is returned as its depth.
			NonEvacuationDepthProvider nedProvider = new NonEvacuationDepthProvider()
			{
				@Override
				public double getDepth(String impactAreaName)
				{
					AdditionalParameters additionalParameters = lifeSimModel.getAdditionalParameters(impactAreaName);
					return additionalParameters != null ? additionalParameters.getNonEvacuationDepth() : 2.0;
				}
			};
			
			dlg.addBoundaryProviders(lprovider);
			// The directory string for this index is resolved to a file through the file manager.
			// Floor counts come from the occupancy type manager through the caching provider
			// below.
			dlg.setData(FileManagerImpl.getFileManager().getFile(mSimulationDirectory[i]), 
					mAlternatives[i].getName(), new OccupancyTypeNumFloorsProvider(otm), nedProvider, impactRegionNames);
			dlg.pack();
			dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
			// The location is computed from the packed size. setSize then fixes the size at 500 by
			// 400 and keeps the same top-left corner.
			dlg.setSize(500, 400);		
			dlg.setVisible(true);
			WindowUtilities.toFront(dlg);
		}		
	}
	
	/**
	 * Resolves occupancy type names to story counts through the occupancy type manager. Each type
	 * found is cached in map, so later calls for the same name skip the manager lookup.
	 */
	private class OccupancyTypeNumFloorsProvider implements NumberOfFloorsProvider {
		OccupancyTypeManager otm;
		
		public OccupancyTypeNumFloorsProvider(OccupancyTypeManager otm) {
			this.otm = otm;
		}
		
		// for caching
		Map<String, OccupancyType> map = new HashMap<String, OccupancyType>();
		
		@Override
		public int numberFloors(String occupancyTypeName) {
			OccupancyType ot = null;
			if((ot = map.get(occupancyTypeName)) == null) {
				ot = (OccupancyType) otm.getObject(occupancyTypeName);
				// An unknown name returns 0 and is not cached, so it is looked up in the manager
				// again on every call.
				if(ot == null) {
					return 0;
				}
				map.put(occupancyTypeName, ot);
			}
			return ot.getNumberOfStories();
		}
	}
}
