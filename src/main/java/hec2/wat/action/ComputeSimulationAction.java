/*
 * Starts the compute of one simulation from its compute-all menu entry, which is enabled only if
 * the simulation was computable when the action was built. Holding Ctrl requests a recompute of
 * everything. For an FRM simulation, the compute stops with a warning when no lifecycles are
 * defined, and it first shows a dialog of compute options when an earlier compute stopped partway.
 * After the frame starts the run, the results menu is refreshed twice: once after queued events
 * and again when the compute finishes.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.editors.ComputeProgressDialog;
import com.rma.model.ComputeCompleteListener;

import hec2.wat.WAT;
import hec2.wat.client.ComputeFRMSimulationDialog;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;

@SuppressWarnings("serial")
public class ComputeSimulationAction extends AbstractAction {
    private WatSimulation _simulation;

    public ComputeSimulationAction(WatSimulation sim) {
        _simulation = sim;
        // Label and other action properties come from the ComputeAllMenu localized entry.
        WatI18n.getI18n("ComputeAllMenu").configureAction(this);
        
        putValue(Action.SMALL_ICON,RmaImage.getImageIcon("Images/empty18.gif"));
        // The enabled state is read once here and does not follow later changes to the simulation.
        setEnabled(sim.isComputable());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean computeAll = false;
        // A null event is accepted so the action can be called directly; in that case computeAll
        // stays false.
        if (e != null) {
            computeAll = (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
        }

        WatSimulation sim = getSimulation();
        sim.setRecomputeAll(computeAll);
        
        if (sim instanceof FrmSimulation) {
            FrmSimulation frmsim = (FrmSimulation) sim;
            int last = frmsim.getLastLifeCycleComputed();
            int num  = frmsim.getNumberLifeCycles();
            // With no lifecycles defined, the user is warned and nothing is computed.
            if (num < 1){
                //throw up warning message
                final String msg = WatI18n.getI18n("Msg.FrmSim.MaxRealizationNoDefined").getText();
                final String title = WatI18n.getI18n("Msg.FrmSim.MaxRealizationNoDefined.Title").getText();                  
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);     
                return;
            }
            // For example, with num = 10 and last = 4 the dialog is shown. With last = -1 or last
            // = 10 it is skipped and the compute starts directly.
            if (last >= 0 && last < num) {
                ComputeFRMSimulationDialog dlg = new ComputeFRMSimulationDialog(Browser.getBrowserFrame());
                dlg.fillForm(frmsim);
                dlg.setVisible(true);
                // Cancelling the dialog skips both the saved settings and the compute; saveForm
                // writes the dialog's choices back to the simulation only when the user confirms.
                if (dlg.isCanceled()) { return; }
                dlg.saveForm(frmsim);    
                dlg.dispose();
            }
        }
       
        getSimulation().setRecomputeAll(computeAll);
        // computeRunAction may return null, and in that case only the deferred menu refresh below
        // happens.
        ComputeProgressDialog cDlg = Browser.getBrowserFrame().computeRunAction(getSimulation());

        // update the results menu after the events already queued have been processed
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The inner runnable is queued only when the outer one runs, so the refresh comes
                // after events posted while the earlier queue was being processed as well.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        WAT.getBrowserFrame().updateResultsMenu();
                    }
                });
            }
        });

        if (cDlg != null) {
            // The completion listener refreshes the menu again on the event thread, whether or not
            // the compute succeeded.
            cDlg.addComputeCompleteListener(new ComputeCompleteListener() {
                @Override
                public void computeComplete(boolean successful) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            WAT.getBrowserFrame().updateResultsMenu();
                        }
                    });
                }
            });
        }
    }
   
    public WatSimulation getSimulation(){
       return _simulation;
    }
    public void setSelectedLifeCycle(int lifecycle){
       System.out.println("setSelectedLifeCycle TODO implement me");
    }
}
