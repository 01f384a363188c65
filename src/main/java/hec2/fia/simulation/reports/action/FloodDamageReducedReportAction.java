/*
 * Swing action that opens the aggregated flood damage reduced report for an alternative's
 * simulation directory. It is enabled only if FloodDamageReduced.shp exists when constructed. When
 * triggered, it goes from the alternative through its inundation configuration and watershed
 * configuration to an optional computation point manager, looking each up by path in the project.
 * It then collects grouping providers in a fixed order: the holdout distribution area, if its file
 * exists; two inventory attributes; and every project boundary. These go to the dialog together
 * with the directory and alternative.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.simulation.computation.output.FloodDamageReducedBoundaryProvider;
import hec2.fia.simulation.reports.boundary.FloodDamageReducedShapefileBoundaryProvider;
import hec2.fia.simulation.reports.ui.holdouts.FloodDamageReducedReport;
import hec2.fia.simulation.reports.ui.holdouts.StringBoundaryProvider;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.windows.WindowManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.swing.WindowUtilities;

public class FloodDamageReducedReportAction extends AbstractAction
{
	/**
	 * The single alternative whose project and configurations are read when the action runs.
	 */
	Alternative mAlternatives = null;
	String mSimulationDirectory;

	public FloodDamageReducedReportAction(String simulationDirectory, Alternative alternatives)
	{
		putValue(NAME, ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/holdouts/Bundle").getString("Report.Action.FloodDamageReductionAggregatedReport.label"));
		mAlternatives = alternatives;
		mSimulationDirectory = simulationDirectory;
		
		// Enablement is decided once, from the file's existence at construction.
		RmaFile floodDamageReducedFile = new RmaFile(mSimulationDirectory + "\\FloodDamageReduced.shp");
		setEnabled(floodDamageReducedFile.exists());
	}
	
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Project currentProject = mAlternatives.getProject();

        RmaFile inundationConfigurationPath = mAlternatives.getInundationConfigurationPath();
        // Unlike the project report action, the inundation configuration is taken from the
        // project's managers by absolute path rather than loaded from disk.
        InundationConfiguration ic = (InundationConfiguration) currentProject.getManagerByPath(inundationConfigurationPath.getAbsolutePath(), InundationConfiguration.class);
        RmaFile watershedConfigurationPath = ic.getWatershedConfigurationPath();
        WatershedConfiguration wc = (WatershedConfiguration) currentProject.getManagerByPath(watershedConfigurationPath.getAbsolutePath(), WatershedConfiguration.class);
        // With no computation points file, ccp stays null. Holdout path and name become null, and
        // the holdout provider is skipped.
        RmaFile computationPointsFile = wc.getComputationPointsFile();
        ComputationPointManager ccp = null;
        if ( computationPointsFile != null )
        {
            ccp = (ComputationPointManager) currentProject.getManagerByPath(computationPointsFile.getAbsolutePath(), ComputationPointManager.class);
        }
        RmaFile holdoutDistributionPath = ccp != null ? ccp.getHoldoutDistributionPath() : null;
        String holdoutDistributionName = ccp != null ? ccp.getHoldoutDistributionName() : null;
        
		Frame f = WindowManager.getDefault().getMainWindow();
		FloodDamageReducedReport dialog = new FloodDamageReducedReport(f, false);
		List<FloodDamageReducedBoundaryProvider> lprovider = new ArrayList<>();
		// Added first only when the holdout distribution shapefile is present, so the list then
		// starts with it.
		if ( holdoutDistributionPath != null && holdoutDistributionPath.exists() )
		{
			FloodDamageReducedBoundaryProvider provider = new FloodDamageReducedShapefileBoundaryProvider("Holdout Distribution Area",holdoutDistributionPath,holdoutDistributionName);
			lprovider.add(provider);
		}
                //add a StringBoundaryProvider provider for Damage Category and Occupancy attributes on the inventory table
                lprovider.add(new StringBoundaryProvider("Damage Category","DMGCATNAME"));
                lprovider.add(new StringBoundaryProvider("Occupancy Type","OCCTYPNAME"));
		
		// Boundaries follow the attribute providers, wrapped as shapefile providers using each
		// boundary's file and attribute name.
		List<BoundaryManager> managerListForType = currentProject.getManagerListForType(BoundaryManager.class);		
		for(BoundaryManager boundaryMgr : managerListForType)
		{
			List<Boundary> boundaries = boundaryMgr.getBoundaries();
			for(Boundary boundary : boundaries)
			{
				FloodDamageReducedBoundaryProvider provider = new FloodDamageReducedShapefileBoundaryProvider(boundary.getName(),boundary.getFile(),boundary.getAttributeName());
				lprovider.add(provider);
			}
		}
		// The dialog gets the simulation directory resolved through the file manager, the
		// alternative and the ordered provider list.
		dialog.setData(FileManagerImpl.getFileManager().getFile(mSimulationDirectory), mAlternatives, lprovider);

		dialog.pack();
		// Positioned from the packed size, then resized to a fixed 500x400.
		dialog.setLocationRelativeTo(f);
		dialog.setSize(500, 400);
		dialog.setVisible(true);
		WindowUtilities.toFront(dialog);
    }
}
