/*
 * Opens a non-modal dialog that edits an existing warning issuance manager in place.
 * actionPerformed collects the project's maps of the accepted shape types and hands them and the
 * manager to a WarningIssuancePanel, then shows the dialog. When OK is pressed, ActionHandler
 * writes the panel back into the manager and saves it. The panel and descriptor live in fields
 * because the handler reads them after actionPerformed has returned.
 */
package hec2.fia.warningissuance.nf.ui;

import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.warningissuance.model.WarningIssuanceManager;
import hec2.fia.warningissuance.ui.WarningIssuancePanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditWarningIssuanceAction extends AbstractAction{

    WarningIssuanceManager mWarningIssuanceManager;
    WarningIssuancePanel panel;
    DialogDescriptor dialogDescriptor;


    public EditWarningIssuanceAction(WarningIssuanceManager mgr){
    putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/warningissuance/nf/ui/Bundle").getString("EditWarningIssuanceAction.Text.label")); 
    mWarningIssuanceManager = mgr;

    }

    public void actionPerformed(ActionEvent e) {
    Dialog createDialog;
    List<AiShapeMap> maps;
    WindowManager wm = WindowManager.getDefault();
    
    try {
        // A map-loading IOException aborts before any dialog is built and is reported over the
        // main window.
        maps = loadDefaultMaps();
    }
    catch(IOException ioe)
    {
            RMAIO.postError(wm.getMainWindow(), ioe.getMessage());
            return;		
    }

            panel = new WarningIssuancePanel();
                        // The scenario name is shown read-only here, unlike in the new-scenario
                        // dialog.
                        panel.setNameEditable(false);

            panel.setWarningIssuanceScenario(mWarningIssuanceManager);
            panel.setShapefiles(maps);
            panel.fillPanel();
            dialogDescriptor = new DialogDescriptor(panel,
            "Edit Warning Issuance Scenario",
             false, new ActionHandler());
            // An empty closing-options array keeps any button from closing the dialog by itself,
            // leaving that to ActionHandler.
            dialogDescriptor.setClosingOptions(new Object[0]);

                        createDialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
                        createDialog.setLocationRelativeTo(wm.getMainWindow());
                         createDialog.setVisible(true);

    }

	/**
	 * Each AiShapeMap is loaded in place, while a GtFeatureMapObject is wrapped in a new
	 * AiShapeMap built from its map identifier; a map whose load fails is logged and skipped
	 * rather than reported.
	 */
	private List<AiShapeMap> loadDefaultMaps() throws IOException {
		
		Project currentProject = Project.getCurrentProject();
		List<MapObject> maps = currentProject.getMaps();
		
		List<AiShapeMap> selectedMaps = new ArrayList<AiShapeMap>();
		
		for (MapObject mapObject : maps) {
			
			if (mapObject instanceof AiShapeMap) {
				AiShapeMap aiShapeMap = (AiShapeMap) mapObject;
                                
				try {
					aiShapeMap.load();
				} catch (IOException ex) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
					continue;
				}

				// only shape types 5, 25 and 15 are offered
				int mapType = aiShapeMap.getType();
				if (mapType == 5 
						|| mapType == 25
						|| mapType == 15 ) {
					// This second load sits outside the try, so an IOException from it leaves the
					// method and reaches actionPerformed's catch, where no dialog is opened.
					aiShapeMap.load();
    				selectedMaps.add(aiShapeMap);
				}

			}
                        else if (mapObject instanceof GtFeatureMapObject) {
				MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
				AiShapeMap aiShapeMap = new AiShapeMap(mapIdentifier);
				try {
					aiShapeMap.load();
				} catch (IOException ex) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
					continue;
				}

				int mapType = aiShapeMap.getType();
				if (mapType == 5 
						|| mapType == 25
						|| mapType == 15 ) {
					selectedMaps.add(aiShapeMap);
				}

			}
		}

    return selectedMaps;
}

    private class ActionHandler implements ActionListener
    {

        public ActionHandler()

        {

            super();

        }

        public void actionPerformed(ActionEvent e)             {    
            Window windowForComponent = SwingUtilities.windowForComponent(panel);
            if (e.getSource() == DialogDescriptor.OK_OPTION){
                try {
                    // A failed savePanel shows the error and returns before the closing options
                    // are cleared, so the dialog stays open; saveData runs only after savePanel
                    // succeeds.
                    panel.savePanel();
                } catch (IOException ex) {
					RMAIO.postError(windowForComponent, ex.getMessage());
					return;
                }
                
                mWarningIssuanceManager.saveData();

            }
            // null means every option closes the dialog, so the current press, OK or any other,
            // can now close it.
            dialogDescriptor.setClosingOptions(null);
        }
    }

}
