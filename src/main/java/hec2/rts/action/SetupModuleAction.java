/*
 * Action for the setup module that asks the main frame to switch to setup, identifying
 * RtsProjectTab as its module class.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.RtsProjectTab;

import java.awt.event.ActionEvent;

public class SetupModuleAction extends AbstractModuleAction{
// ----- ctor -----	
	public SetupModuleAction() {
		super(RtsI18n.getI18n("ProjectPane.WatershedTab"), null, "setupModuleAction");
	}

// ----- interface implemented methods -----
	public void actionPerformed(ActionEvent e) {
		RtsFrame frame = RTS.getBrowserFrame();
		frame.setupModuleAction();
	}
	
	/**
	 * Returns the tab class that identifies this module to its AbstractModuleAction base.
	 */
	protected Class getModuleClass(){
		return RtsProjectTab.class;
	}
}
