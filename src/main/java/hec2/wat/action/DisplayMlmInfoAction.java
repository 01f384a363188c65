/*
 * Opens the MLM data viewer on the browser frame, and does nothing when no project is open.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.wat.editors.modellinking.MlmDataViewer;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Displays the Mlm Data Viewer
 * 
 *
 */
@SuppressWarnings("serial")
public class DisplayMlmInfoAction extends AbstractAction implements Action {

    public DisplayMlmInfoAction() {
        super(WatI18n.getI18n("MlmDataViewer.Action").getText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        displayMlmViewerAction();
    }       
    
    private void displayMlmViewerAction(){
        // When the current project is the no-project placeholder, the viewer is not built at all.
        if (Project.getCurrentProject().isNoProject()) {
            return;
       }
       MlmDataViewer viewer = new MlmDataViewer(Browser.getBrowserFrame());
       viewer.setVisible(true);
    }

}
