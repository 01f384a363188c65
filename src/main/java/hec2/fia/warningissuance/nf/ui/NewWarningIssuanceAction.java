/*
 * Creates a new warning issuance scenario through the same panel-and-dialog sequence as the edit
 * action, starting from a fresh manager whose name is empty. When OK is pressed, ActionHandler
 * copies the panel into the manager and rejects an empty name or one already used by another
 * WarningIssuanceManager in the current project. It then derives the file path from the name,
 * registers the manager with the project and saves it. Any rejection returns early, leaving the
 * dialog open with the entered values.
 */
package hec2.fia.warningissuance.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.model.Manager;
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

public class NewWarningIssuanceAction extends AbstractAction{

    WarningIssuanceManager mWarningIssuanceManager;
    WarningIssuancePanel panel;
    DialogDescriptor dialogDescriptor;


    public NewWarningIssuanceAction(){
    super();
    putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/warningissuance/nf/ui/Bundle").getString("NewWarningIssuanceAction.Text.label")); 

    }

    public void actionPerformed(ActionEvent e) {
    Dialog createDialog;
	List<AiShapeMap> maps;
	WindowManager wm = WindowManager.getDefault();
    try {
        maps = loadDefaultMaps();
    }
    catch(IOException ioe)
    {
            RMAIO.postError(wm.getMainWindow(), ioe.getMessage());
            return;		
    }

    // Each invocation builds its own manager; the empty starting name means the handler rejects
    // the scenario unless the panel stores a non-empty one.
    mWarningIssuanceManager = new WarningIssuanceManager();
    mWarningIssuanceManager.setName("");
    panel = new WarningIssuancePanel();
    panel.setWarningIssuanceScenario(mWarningIssuanceManager);
    panel.setShapefiles(maps);
    panel.fillPanel();
    dialogDescriptor = new DialogDescriptor(panel,
    "New Warning Issuance Scenario",
     false, new ActionHandler());
    // No button closes the dialog on its own; ActionHandler clears this after a successful OK or
    // any other option.
    dialogDescriptor.setClosingOptions(new Object[0]);
		
    createDialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
    createDialog.setLocationRelativeTo(wm.getMainWindow());
    createDialog.setVisible(true);

    }

	/**
	 * Keeps loaded AiShapeMaps and GtFeatureMapObjects rewrapped as AiShapeMaps, but only those of
	 * the listed types; a map whose load fails is logged and skipped.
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

    private class ActionHandler implements ActionListener{
        public ActionHandler(){
            super();
        }

        public void actionPerformed(ActionEvent e){
            Window windowForComponent = SwingUtilities.windowForComponent(panel);
            if (e.getSource() == DialogDescriptor.OK_OPTION){
                try {
                    panel.savePanel();
                } catch (IOException ex) {
					RMAIO.postError(windowForComponent, ex.getMessage());
					return;
                }

            // Checked after savePanel, so it tests the name the user entered rather than the
            // initial empty one.
            if("".equals(mWarningIssuanceManager.getName())){
                String msg = "Warning Issuance Scenario name cannot be empty.";
                RMAIO.postError(windowForComponent, msg);
                return;
                }
            
            Project currentProject = Project.getCurrentProject();
            // check for duplicate name
            Manager manager = currentProject.getManager(mWarningIssuanceManager.getName(), WarningIssuanceManager.class);
            if(manager != null){
                String msg = "An Impact Response already exists with that name.";
                RMAIO.postError(windowForComponent, msg);
				return;
            }
            String projectDir = currentProject.getProjectFile().getParentFile().getAbsolutePath();
                    
            // For a scenario named N the path is the project directory + '/warning issuance
            // scenario/' + RMAIO.userNameToFileName(N) + '.warningIssuance'.
            String wiFile = projectDir 
                    + "/warning issuance scenario/" 
                    + RMAIO.userNameToFileName(mWarningIssuanceManager.getName()) 
                    + "." 
                    + WarningIssuanceManager.EXTENSION;
            // The file is set first so the manager already carries its path when it is added to
            // the project and written.
            mWarningIssuanceManager.setFile(FileManagerImpl.getFileManager().getFile(wiFile));
            currentProject.addManager(mWarningIssuanceManager);
            mWarningIssuanceManager.saveData();

            }
            // Reached after a successful OK or for any other option; null lets every option close
            // the dialog.
            dialogDescriptor.setClosingOptions(null);
        }
    }




}
