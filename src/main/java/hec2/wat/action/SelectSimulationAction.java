/*
 * Opens a simulation selection dialog over the WAT frame, building a new dialog each time the
 * action fires. The action is flagged as needing an open project.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;

import hec2.wat.WAT;
import hec2.wat.ui.SelectSimulationDlg;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class SelectSimulationAction extends BrowserAction {

    public SelectSimulationAction() {
        super(WatI18n.getI18n("Simulation.Select.Action"), null, "selectSimulationAction");
        setNeedsProject(true);
    }

    public void actionPerformed(ActionEvent e) {
        SelectSimulationDlg dlg = new SelectSimulationDlg(WAT.getBrowserFrame());
        dlg.setVisible(true);
    }
}
