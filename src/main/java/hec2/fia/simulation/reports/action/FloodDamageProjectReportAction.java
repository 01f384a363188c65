/*
 * Swing action that opens the flood damage reduction project report for one alternative and one
 * event. It is enabled only if FloodDamageReduced.shp exists in the simulation directory at
 * construction. When triggered, it loads the alternative's inundation configuration and resolves
 * the watershed configuration, computation point and reservoir managers from the project. It then
 * builds a FloodDamageReductionReport from one of three holdout distribution tables: the
 * alternative's own holdout values, a ResSim table read from the event's DSS data, or an empty
 * table. Every boundary of every BoundaryManager in the project is wrapped as a provider, and the
 * dialog receives the directory, alternative, providers and report.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.holdout.model.IHoldoutEvent;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.reservoirs.model.Reservoir;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.fia.simulation.model.AlternativeHoldoutDistributionTable;
import hec2.fia.simulation.model.FloodDamageReductionReport;
import hec2.fia.simulation.model.HoldoutDistributionTable;
import hec2.fia.simulation.model.ResSimHoldoutDistributionTable;
import hec2.fia.simulation.reports.ui.holdouts.FloodDamageProjectReport;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.windows.WindowManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

public class FloodDamageProjectReportAction extends AbstractAction
{
    /**
     * The single alternative whose project and inundation configuration drive the report.
     */
    Alternative mAlternatives = null;
    String mSimulationDirectory;
    String  mEventName;
    
    public FloodDamageProjectReportAction(String simulationDirectory, Alternative alternatives, String eventName)
    {
        putValue(NAME, ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/holdouts/Bundle").getString("Report.Action.FloodDamageReductionProjectReport.label"));
        mAlternatives = alternatives;
        mSimulationDirectory = simulationDirectory;
        mEventName = eventName;
        
        // Existence is checked only here. actionPerformed checks again because the file may be
        // removed after the action is built.
        RmaFile floodDamageReducedFile = new RmaFile(mSimulationDirectory + "\\FloodDamageReduced.shp");
        setEnabled(floodDamageReducedFile.exists());
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Project currentProject = mAlternatives.getProject();
        Alternative currentAlternative = mAlternatives;
        
        Frame f = WindowManager.getDefault().getMainWindow();
        FloodDamageProjectReport dialog = new FloodDamageProjectReport(f, false);
        
        RmaFile inundationConfigurationPath = currentAlternative.getInundationConfigurationPath();
        InundationConfiguration currentHoldoutIC = null;
        try
        {
            // Failing to load the configuration is reported once here. The null check below then
            // reports again and stops.
            currentHoldoutIC = InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);
        }
        catch ( IOException ex)
        {
            RMAIO.postError(f, ex.getMessage());
        }
        if ( currentHoldoutIC == null )
        {
            RMAIO.postError(f,"The Holdout Inundation Cofiguration must be set.");
            return;
        }
        RmaFile currentWatershedConfigPath = currentHoldoutIC.getWatershedConfigurationPath();
        // The watershed configuration is looked up as a project manager by the absolute path
        // stored in the holdout configuration.
        WatershedConfiguration currentWatershedManager = (WatershedConfiguration) currentProject.getManagerByPath(currentWatershedConfigPath.getAbsolutePath(), WatershedConfiguration.class);
        String computationPointsName = currentWatershedManager.getComputationPointsName().toString();
        ComputationPointManager currentComputationPointManager = (ComputationPointManager) currentProject.getManager(computationPointsName,ComputationPointManager.class);

        String reservoirName = currentWatershedManager.getReservoirsName();
        // The reservoir manager may be null. The branch below falls back to an empty table if it
        // or the computation point manager is missing.
        ReservoirManager currentReservoirManager = (ReservoirManager) currentProject.getManager(reservoirName, ReservoirManager.class);
        RmaFile floodDamageReducedFile = new RmaFile(mSimulationDirectory + "\\FloodDamageReduced.shp");
        if ( !floodDamageReducedFile.exists() )
        {
            RMAIO.postError(dialog,"Flood Damage Reduced Shapefile does not exist.");
            return;
        }          
        RmaFile storageAreasFile = currentWatershedManager.getStorageAreasPath();
        RmaFile holdoutDistributionFile = currentHoldoutIC.getWatershedConfigurationPath();       
        FloodDamageReductionReport floodDamageReductionReport = null;
        // When the alternative uses holdout area values, the table comes from the alternative
        // itself and the event's DSS data is not read.
        if ( currentAlternative.getUseHoldoutAreaValues() )
        {
            AlternativeHoldoutDistributionTable altTable = new AlternativeHoldoutDistributionTable(currentAlternative);
            floodDamageReductionReport = new FloodDamageReductionReport(altTable, currentReservoirManager, currentComputationPointManager, floodDamageReducedFile, storageAreasFile,"Reservoirs",null,"","");
        }
        else
        {
            if ( currentReservoirManager != null && currentComputationPointManager != null)
            {
                List<Reservoir> reservoirsList;

                try
                {
                    // Any exception from getReservoirs ends the action with an error dialog. No
                    // report is shown.
                    reservoirsList = currentReservoirManager.getReservoirs();
                }
                catch ( Exception ex )
                {
                    RMAIO.postError(dialog,"Missing Reservoir Manager.");
                    return;
                }
                ArrayList<String> reservoirNames = new ArrayList();
                for ( Reservoir reservoir : reservoirsList )
                {
                    reservoirNames.add(reservoir.getName());
                }
                // The map's values are used as holdout area names, and duplicates are kept because
                // they go into a list. The full map is also passed so the table can relate each
                // entry to its key.
                Map<String, String> holdoutAreaCCPMap = currentComputationPointManager.getHoldoutAreaToCCPMap();
                Collection<String> holdoutAreaNamesSet = holdoutAreaCCPMap.values();
                ArrayList<String> holdoutAreaNames = new ArrayList();
                for ( String holdoutAreaName : holdoutAreaNamesSet)
                {
                        holdoutAreaNames.add(holdoutAreaName);
                }
                // The event is looked up by name and cast to IHoldoutEvent. Its DSS file and E and
                // F parts are where the ResSim table reads holdouts.
                IHoldoutEvent event = (IHoldoutEvent) currentHoldoutIC.getEvent(mEventName);
                RmaFile dssFile = new RmaFile(event.getReservoirHoldoutFilePath());
                String Epart = event.getReservoirHoldoutEPart();
                String Fpart = event.getReservoirHoldoutFPart();            
                ResSimHoldoutDistributionTable resSimTable = new ResSimHoldoutDistributionTable(reservoirNames, holdoutAreaNames, holdoutAreaCCPMap, dssFile,Epart,Fpart);  
                floodDamageReductionReport = new FloodDamageReductionReport(resSimTable, currentReservoirManager, currentComputationPointManager, floodDamageReducedFile, storageAreasFile,"Reservoirs",null,"","");
            }
            else
            {

                List<Reservoir> reservoirsList = new ArrayList();
                List<String> holdoutAreaNamesSet = new ArrayList();
                // Used when either manager is missing. It gives the report a distribution with no
                // entries instead of null.
                HoldoutDistributionTable resSimTable = new EmptyDistributionTable() {
                };
                floodDamageReductionReport = new FloodDamageReductionReport(resSimTable, currentReservoirManager, currentComputationPointManager, floodDamageReducedFile, storageAreasFile,"Reservoirs",null,"","");

            }
        }
        
        // One provider per boundary across all BoundaryManagers in the project, in manager order
        // and then boundary order.
        List<FloodDamageProjectReport.BoundaryProvider> lprovider = new ArrayList<>();
        
        List<BoundaryManager> managerListForType = currentProject.getManagerListForType(BoundaryManager.class);       
        for(BoundaryManager boundaryMgr : managerListForType)
        {
            List<Boundary> boundaries = boundaryMgr.getBoundaries();
            for(Boundary boundary : boundaries)
            {
                FloodDamageProjectReport.BoundaryProvider provider = new FloodDamageProjectReport.BoundaryProvider()
                {
                    @Override
                    public RmaFile getBoundaryFile()
                    {
                        return boundary.getFile();
                    }

                    @Override
                    public String getAttributeName()
                    {
                        return boundary.getAttributeName();
                    }
                    @Override
                    public String getBoundaryName()
                    {
                        return boundary.getName();
                    }
                    
                    @Override
                    public String toString()
                    {
                        // toString returns the boundary name so lists in the dialog display the
                        // name.
                        return getBoundaryName();
                    }


                };
                lprovider.add(provider);
            }
        }
        // The simulation directory is resolved through the file manager rather than with new
        // RmaFile as in the constructor.
        RmaFile mSimulationDirectoryFile = FileManagerImpl.getFileManager().getFile(mSimulationDirectory);
        dialog.setData(mSimulationDirectoryFile, mAlternatives, lprovider, floodDamageReductionReport);

        dialog.pack();
        // The position is set from the packed size. setSize then forces 500x400, so the centering
        // uses the packed dimensions.
        dialog.setLocationRelativeTo(f);
        dialog.setSize(500, 400);
        dialog.setVisible(true);
        WindowUtilities.toFront(dialog);
    }

    
    /**
     * Holdout table with no reservoirs or areas. It returns the shared immutable
     * Collections.EMPTY_MAP.
     */
    private class EmptyDistributionTable implements HoldoutDistributionTable
    {

        @Override
        public Map<String, Map<String, Double>> getHoldoutDistribution()
        {
            return Collections.EMPTY_MAP;
        }

    }
}
