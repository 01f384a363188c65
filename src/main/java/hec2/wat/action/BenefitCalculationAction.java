/*
 * Opens the benefit calculation tool for whatever simulation the frame reports as active, and
 * setNeedsProject(false) keeps the action available when no project is open.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.reports.BenefitCalculationTool;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class BenefitCalculationAction extends com.rma.client.BrowserAction{

    public BenefitCalculationAction() {
        super(WatI18n.getI18n("BenefitCalculation.Action"), (Object) null, "benefitCalculationAction");
        setNeedsProject(false);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast requires the browser frame to be a WatFrame, because only that type supplies
        // the active simulation.
        WatFrame frame = (WatFrame) Browser.getBrowserFrame();
        WatSimulation sim = frame.getActiveSimulation();
        
        BenefitCalculationTool bct = new BenefitCalculationTool(sim);
        bct.setVisible(true);
    }
}
