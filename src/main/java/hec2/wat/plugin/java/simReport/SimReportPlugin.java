/*
 * Adds a "Simulation Usage" action to the browser's Tools menu that opens a WatSimulationReport
 * filled from the current project.
 */
package hec2.wat.plugin.java.simReport;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.wat.WAT;

import java.awt.event.ActionEvent;

public class SimReportPlugin
{
    public static void main(String[] args)
    {
        BrowserAction simUsageAction = new BrowserAction("Simulation Usage", null, "watSimulationReport")
        {
            public void actionPerformed(ActionEvent e)
            {
                displaySimulationReport();
            }
        };
        // Marks the action as needing a project, since displaySimulationReport passes the current
        // project straight into fillForm.
        simUsageAction.setNeedsProject(true);
        WAT.getBrowserFrame().getToolsMenu().add(simUsageAction);
    }

    protected static void displaySimulationReport()
    {
        WatSimulationReport rpt = new WatSimulationReport();
        rpt.fillForm(Project.getCurrentProject());
        rpt.setVisible(true);
    }

}
