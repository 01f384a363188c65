/*
 * Swing action that opens one structure damage report dialog for each alternative, pairing each
 * alternative with the simulation directory at the same index. For each alternative it builds an
 * ordered list of boundary providers. The list starts with three string providers that group
 * simulation records by impact area, damage category and occupancy type name. A shapefile provider
 * for every boundary of every boundary manager in the alternative's project follows them. The
 * list, the alternative and its resolved simulation directory go to the dialog, which is then
 * sized, placed over the main window, shown and brought to the front.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.BoundaryProvider;
import hec2.fia.simulation.reports.boundary.ShapefileBoundaryProvider;
import hec2.fia.simulation.reports.boundary.StringBoundaryProvider;
import hec2.fia.simulation.reports.ui.aggregateddamage.StructureDamageReport;
import hec2.windows.WindowManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.swing.WindowUtilities;

public class StructureDamageReportAction extends AbstractAction
{
	Alternative[] mAlternatives = null;
	/**
	 * Entry i is paired with mAlternatives[i]. The loop length comes from the alternatives array,
	 * so this array must be at least as long.
	 */
	String[] mSimulationDirectory;
	
	public StructureDamageReportAction(String[] simulationDirectory, Alternative[] alternatives)
	{
		putValue(
			Action.NAME,
			ResourceBundle.getBundle("hec2/fia/client/FIA").getString(
					"Report.Action.AggregatedStructureDamages.label"));
		mAlternatives = alternatives;
		mSimulationDirectory = simulationDirectory;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for(int i=0; i < mAlternatives.length; i++)
		{
			// Boundaries are read from the project that owns this alternative.
			Project currentProject = mAlternatives[i].getProject();
			Frame f = WindowManager.getDefault().getMainWindow();
			StructureDamageReport dlg = new StructureDamageReport(f, false);
			
			// set up boundaries
			List<BoundaryProvider> lprovider = new ArrayList<BoundaryProvider>();
			// The zone grouping uses each simulation record's impact area name. For agriculture
			// records every string provider here returns null, and a null simulation record also
			// gives null.
			lprovider.add(new StringBoundaryProvider("Emergency Planning Zones", new StringBoundaryProvider.IStringBoundaryProvider()
			{
				@Override
				public String getStringBoundary(SimulationOutputRecord record)
				{
					return record != null ? record.getImpactAreaName() : null;
				}
				
				@Override
				public String getStringBoundary(AgricultureComputeOutputRecord record)
				{
					return null;
				}
			}));
			// Groups simulation records by the name of their damage category.
			lprovider.add(new StringBoundaryProvider("Damage Category", new StringBoundaryProvider.IStringBoundaryProvider()
			{
				@Override
				public String getStringBoundary(SimulationOutputRecord record)
				{
					return record != null ? record.getDamageCategoryName() : null;
				}
				
				@Override
				public String getStringBoundary(AgricultureComputeOutputRecord record)
				{
					return null;
				}
			}));
			// Groups simulation records by occupancy type name.
			lprovider.add(new StringBoundaryProvider("Occupancy Type", new StringBoundaryProvider.IStringBoundaryProvider()
			{
				@Override
				public String getStringBoundary(SimulationOutputRecord record)
				{
					return record != null ? record.getOccupancyTypeName() : null;
				}
				
				@Override
				public String getStringBoundary(AgricultureComputeOutputRecord record)
				{
					return null;
				}
			}));
			
			List<BoundaryManager> managerListForType = currentProject.getManagerListForType(BoundaryManager.class);
			ShapefileBoundaryProvider shapefileBoundaryProvider;
			// Shapefile providers are appended after the three string providers, so they come
			// later in the list passed to the dialog. One provider is made for each boundary,
			// named by the boundary and using its file and name attribute.
			for(BoundaryManager boundaryMgr : managerListForType)
			{
				List<Boundary> boundaries = boundaryMgr.getBoundaries();
				for(Boundary boundary : boundaries)
				{
					shapefileBoundaryProvider = new ShapefileBoundaryProvider(boundary.getName(), boundary.getFile(), boundary.getAttributeName());
					lprovider.add(shapefileBoundaryProvider);
				}
			}
			
			// The simulation directory string is resolved to a file through the file manager. The
			// whole alternative is passed along with an empty long array.
			dlg.setData(FileManagerImpl.getFileManager().getFile(mSimulationDirectory[i]), mAlternatives[i], new long[] {}, lprovider);
			dlg.pack();
			dlg.setLocationRelativeTo(f);
			// The position is computed from the packed size. setSize then fixes the size at 500 by
			// 400 and keeps the top-left corner.
			dlg.setSize(500, 400);
			dlg.setVisible(true);
			WindowUtilities.toFront(dlg);
		}		
	}
}
