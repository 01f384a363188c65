/*
 * Tree node for one alternative's simulation results that builds a context menu of report actions.
 * Each time the menu opens, displayPopupMenu loads the alternative's inundation configuration. The
 * configuration's type splits the reports into two groups: holdout-style configurations enable
 * only the flood-damage-reduced and project reports, and other configurations enable the
 * structure, crop, life-loss and other reports. Each of those reports also depends on alternative
 * flags, configured paths or files found in the simulation directory. The inner actions open the
 * results directory and, for full-hydraulics configurations, send shapefiles and event rasters to
 * RAS Mapper.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.io.RmaFile;
import com.rma.ui.DefaultContentNode;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.simulation.RunRasTools;
import hec2.fia.simulation.computation.output.SimulationOutputFiles;
import hec2.fia.simulation.reports.action.CriticalInfrastructureReportAction;
import hec2.fia.simulation.reports.action.EcamReportAction;
import hec2.fia.simulation.reports.action.FloodDamageProjectReportAction;
import hec2.fia.simulation.reports.action.FloodDamageReducedReportAction;
import hec2.fia.simulation.reports.action.ImpactResponseReportByRuleAction;
import hec2.fia.simulation.reports.action.ImpactResponseResportByLocationAction;
import hec2.fia.simulation.reports.action.ImpactResponseSummaryReportAction;
import hec2.fia.simulation.reports.action.IndividualCropReportAction;
import hec2.fia.simulation.reports.action.IndividualStructureReportAction;
import hec2.fia.simulation.reports.action.LifeSimReportAction;
import hec2.fia.simulation.reports.action.StructureDamageReportAction;
import hec2.fia.simulation.reports.ui.uncertainty.analysis.DisplayUncertaintyAnalysisReportAction;
import hec2.fia.simulation.reports.ui.uncertainty.warningIssuance.DisplayWarningIssuanceReport;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import rma.util.RMAIO;

public class AlternativeContentNode extends DefaultContentNode
{
    /**
     * Despite its name, this field holds the Alternative object, not a name; it supplies the paths
     * and compute flags used below.
     */
    Alternative mAlternativeName;
    RmaFile mSimulationDirectory;
    private final String mEventName;
	private final String mTimeWindowName;


    public AlternativeContentNode( String label, Alternative alternative, RmaFile simulationDirectory, String eventName, String timeWindowName)
    {
        super( label );
        mSimulationDirectory = simulationDirectory;
        this.mAlternativeName = alternative;
        mEventName = eventName;
        mTimeWindowName = timeWindowName;
    }

    @Override
    public String toString() {
        return super.toString();
    }



    // display a popup menu for the node at the mouse location
    public void displayPopupMenu( JTree tree, MouseEvent e )
    {
        Action reportAction = null;
        JPopupMenu menu = new JPopupMenu();

        // The configuration is reloaded from disk on every right-click, so the menu reflects its
        // current saved type.
        RmaFile inundationConfigurationPath = mAlternativeName.getInundationConfigurationPath();
        InundationConfiguration ic = null;
        try {
            ic = InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);
        } catch (IOException ex) {
            // When loading fails, the error is posted and ic stays null; the instanceof tests
            // below are then false, so the menu is built as for a non-holdout configuration.
            RMAIO.postError(null, ex.getMessage());
        }

        // Holdout, holdout-grids and full-hydraulics configurations count as holdout-style here,
        // and that decides which of the two report groups is enabled.
        boolean isHoldoutIc = ic instanceof HoldoutInundationConfiguration || ic instanceof HoldoutGridsInundationConfiguration || ic instanceof FullHydraulicsInundationConfiguration;
        boolean isConfigFullHyd = ic instanceof FullHydraulicsInundationConfiguration;

        reportAction = new IndividualStructureReportAction( new String [] {mSimulationDirectory.getAbsolutePath()}, new Alternative [] {mAlternativeName} );
        reportAction.setEnabled( !isHoldoutIc );
        menu.add( reportAction );

        reportAction = new StructureDamageReportAction( new String [] {mSimulationDirectory.getAbsolutePath()}, new Alternative [] {mAlternativeName} );
        reportAction.setEnabled( !isHoldoutIc );
        menu.add( reportAction );

        reportAction = new FloodDamageReducedReportAction( mSimulationDirectory.getAbsolutePath(), mAlternativeName );
        reportAction.setEnabled( isHoldoutIc );
        menu.add( reportAction );

        reportAction = new FloodDamageProjectReportAction( mSimulationDirectory.getAbsolutePath(), mAlternativeName, mEventName );
        reportAction.setEnabled( isHoldoutIc );
        menu.add( reportAction );

        reportAction = new LifeSimReportAction( new String [] {mSimulationDirectory.getAbsolutePath()}, new Alternative [] {mAlternativeName} );
        // File.list returns null if the directory is missing or cannot be read, which is why the
        // check below tests for null before the length.
        String[] list = mSimulationDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains(SimulationOutputFiles.LIFE_SIM_RESULTS.getFileName());
            }
        });
        // The life-loss report needs three things: a non-holdout configuration, at least one file
        // whose name contains the life-sim results file name, and the life-loss compute flag.
        reportAction.setEnabled(!isHoldoutIc && (list != null && list.length > 0) && mAlternativeName.getComputeLifeLoss());
        menu.add(reportAction);



        reportAction = new IndividualCropReportAction(mAlternativeName.getName(), mSimulationDirectory, mEventName, mTimeWindowName);
        // The crop report needs a non-holdout configuration, the agriculture compute flag and an
        // agriculture inventory path.
        boolean enabled = !isHoldoutIc;
        enabled &= mAlternativeName.getComputeAgriculture();
        enabled &= mAlternativeName.getAgricultureInventoryPath() != null;
        reportAction.setEnabled(enabled);
        menu.add(reportAction);

        EcamReportAction action = new EcamReportAction( mAlternativeName.getName(),mSimulationDirectory);
        action.setEnabled( !isHoldoutIc && mAlternativeName.getComputeEcam() );
        menu.add( action );

        CriticalInfrastructureReportAction criticalInfrastructureAction = new CriticalInfrastructureReportAction(mAlternativeName.getName(), mSimulationDirectory);
        criticalInfrastructureAction.setEnabled(!isHoldoutIc && mAlternativeName.getCriticalInfrastructurePath() != null);
        menu.add(criticalInfrastructureAction);

        RmaFile impactResponsePath = mAlternativeName.getImpactResponsePath();
        // Impact-response and uncertainty results are both read from the DSS file named after the
        // alternative in the simulation directory.
        RmaFile impactResponseDssPath = new RmaFile(mSimulationDirectory + "/" + mAlternativeName.getName() + ".dss");
        List<FlowStageImpacts> flowStageImpacts = Collections.emptyList();
        String imapctResponseName = "";
        // Impact-response data is read only for DSS-based configurations that have an
        // impact-response path; otherwise the reports get an empty list and an empty name.
        if (impactResponsePath != null && ic instanceof DssInundationConfiguration)
        {
            ImpactResponseManager irm = new ImpactResponseManager();
            irm.setFile(impactResponsePath);
            irm.readData();
            flowStageImpacts = irm.getFlowStageImpacts();
            imapctResponseName = irm.getName();
        }


        // The three impact-response actions accept a null configuration when ic is not DSS-based.
        DssInundationConfiguration dcic = ic instanceof DssInundationConfiguration ? (DssInundationConfiguration) ic : null;
        ImpactResponseReportByRuleAction irra = new ImpactResponseReportByRuleAction(impactResponseDssPath, imapctResponseName, dcic, flowStageImpacts, mEventName);
        irra.putValue(Action.NAME, "By Rule");
        ImpactResponseResportByLocationAction impactResponseResportByLocationAction = new ImpactResponseResportByLocationAction(impactResponseDssPath, imapctResponseName, dcic, flowStageImpacts, mEventName);
        impactResponseResportByLocationAction.putValue(Action.NAME, "By Location");
        ImpactResponseSummaryReportAction impactResponseReportTableAction = new ImpactResponseSummaryReportAction(impactResponseDssPath, imapctResponseName, dcic, flowStageImpacts, mEventName);
        impactResponseReportTableAction.putValue(Action.NAME, "Summary");

        JMenu impactResponseReportMenu = new JMenu("Impact Response Reports");
        impactResponseReportMenu.add(irra);
        impactResponseReportMenu.add(impactResponseResportByLocationAction);
        impactResponseReportMenu.add(impactResponseReportTableAction);
        // The submenu as a whole is disabled for holdout-style configurations or when no
        // impact-response path is set, so its three actions are not reached.
        impactResponseReportMenu.setEnabled(!isHoldoutIc && impactResponsePath != null);
        menu.add(impactResponseReportMenu);

        RmaFile rmaFile = new RmaFile(mSimulationDirectory + "/" + mAlternativeName.getName() + ".dss");
        JMenu uncertaintyAnalysisMenu = new JMenu("Uncertainty Analysis Report");
        uncertaintyAnalysisMenu.setEnabled(rmaFile.exists());
        uncertaintyAnalysisMenu.add(new DisplayUncertaintyAnalysisReportAction(rmaFile));
        uncertaintyAnalysisMenu.add(new DisplayWarningIssuanceReport(rmaFile));
        uncertaintyAnalysisMenu.setEnabled(!isHoldoutIc && mAlternativeName.getComputeWithUncertainty());

        menu.add(uncertaintyAnalysisMenu);

        menu.add(new OpenOutputDirectories());

        // The mapper entry appears only for full-hydraulics configurations, and only when the
        // system property ras.launch.mapper.beta equals "true", ignoring case.
        if (isConfigFullHyd && "true".equalsIgnoreCase(System.getProperty("ras.launch.mapper.beta")))
        {
            menu.add(new LaunchMapper());
        }


        // show the menu
        menu.show( tree, e.getX(), e.getY() );
    }

    /**
     * Opens the simulation results directory in Windows Explorer.
     */
    private class OpenOutputDirectories extends AbstractAction
    {
        public OpenOutputDirectories()
        {
            putValue(Action.NAME, "Browse Results Directory");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String format = mSimulationDirectory.getAbsolutePath();
            File f = new File(format);
            // Creates the directory first if it does not exist, so Explorer has a folder to open.
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                // The "/n," switch makes Explorer open a new window on the given path; on failure
                // the stack trace is printed and nothing is shown to the user.
                Runtime.getRuntime().exec("explorer.exe /n," + f.getAbsolutePath());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * Collects the result shapefiles together with the event's terrain and water-surface files,
     * then opens them all in RAS Mapper.
     */
    private class LaunchMapper extends AbstractAction
    {
        public LaunchMapper()
        {
            putValue(Action.NAME, "BETA-Show Results in RAS Mapper");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            FilenameFilter f = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".shp");
                }
            };
            List<String> filesToDisplay = new ArrayList<>();
            // The filter matches ".shp" without regard to case.
            File[] shpList = mSimulationDirectory.listFiles(f);
            for(File file : shpList)
            {
                System.out.println(file.getAbsolutePath());
                filesToDisplay.add(file.getAbsolutePath());
            }

            RmaFile inundationConfigurationPath = mAlternativeName.getInundationConfigurationPath();
            InundationConfiguration ic = null;
            try {
                ic = InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);
            } catch (IOException ex) {
                RMAIO.postError(null, ex.getMessage());
            }
            // The cast matches because this action is added to the menu only when the
            // configuration is full-hydraulics.
            FullHydraulicsEvent event = (FullHydraulicsEvent) ic.getEvent(mEventName);

            // Terrain and the regulated and unregulated file paths are appended after the
            // shapefiles in the list passed to the mapper.
            filesToDisplay.add(event.getRasTerrainPath());
            filesToDisplay.add(event.getRegWOLFilePath());
            filesToDisplay.add(event.getRegulatedFilePath());
            filesToDisplay.add(event.getUnregWOLFilePath());
            filesToDisplay.add(event.getUnregulatedFilePath());

            RunRasTools.launchMapper(filesToDisplay);
        }
    }
}
