/*
 * Menu action for the data visualization module. Firing it calls the frame's dataVisModuleAction,
 * and getModuleClass reports DataVisTab to the base class as the tab tied to this action.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;

public class DataVisModuleAction extends AbstractModuleAction {
    public DataVisModuleAction() {
        super(RtsI18n.getI18n("RtsFrame.Module.DataVis"), null, "dataVisModuleAction");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        RtsFrame frame = RTS.getBrowserFrame();
        frame.dataVisModuleAction();
    }
    
    @Override
    protected Class getModuleClass() {
        return DataVisTab.class;
    }
}
