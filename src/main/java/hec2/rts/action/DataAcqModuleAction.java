/*
 * Menu action for the data acquisition module. Firing it calls the frame's dataAcqModuleAction,
 * and getModuleClass reports DataAcqTab to the base class as the tab tied to this action.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.DataAcqTab;

import java.awt.event.ActionEvent;

public class DataAcqModuleAction extends AbstractModuleAction {
    public DataAcqModuleAction() {
        super(RtsI18n.getI18n("RtsFrame.Module.DataAcq"), null, "dataAcqModuleAction");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        RtsFrame frame = RTS.getBrowserFrame();
        frame.dataAcqModuleAction();
    }
    
    @Override
    protected Class getModuleClass() {
        return DataAcqTab.class;
    }
}
