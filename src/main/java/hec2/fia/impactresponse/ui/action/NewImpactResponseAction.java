/*
 * Creates a new impact response through a non-modal dialog and registers it with the current
 * project. The action owns one fresh ImpactResponseManager with an empty name. actionPerformed
 * binds it to a new ImpactResponsePanel, optionally adds one default impact row, and centres the
 * dialog on the main window. On OK the inner ActionHandler validates and saves the panel, rejects
 * an empty or already-used name, and gives the manager a file under the project's inventory
 * folder. It then saves the manager and adds it to the project.
 */
package hec2.fia.impactresponse.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.ui.ImpactResponsePanel;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class NewImpactResponseAction extends AbstractAction
{
    
    /**
     * Created once per action instance, so every dialog opened by the same action works on this
     * same manager.
     */
    ImpactResponseManager mImpactResponseManager;

    private final InundationConfigurationProvider mInundationConfigurationProvider;
    private FlowStageImpacts mDefaultImpacts = null;

    public NewImpactResponseAction( InundationConfigurationProvider provider )
    {
        putValue(NAME, "New");
        mImpactResponseManager = new ImpactResponseManager();
        // Starting from an empty name lets the OK handler detect that no name was entered.
        mImpactResponseManager.setName("");
        this.mInundationConfigurationProvider = provider;
    }

    public NewImpactResponseAction(InundationConfigurationProvider provider, FlowStageImpacts defaultImpact)
    {
        this(provider);
        this.mDefaultImpacts = defaultImpact;
    }

    @Override
			    	public void actionPerformed(ActionEvent e) {
			panel = new ImpactResponsePanel();

        panel.setImpactResponseManager(this.mImpactResponseManager);
        panel.setInundationConfigurationProvider(this.mInundationConfigurationProvider);
        panel.fillPanel();
        
        if(mDefaultImpacts != null)
        {
            panel.getTableModel().addData(Collections.singletonList(mDefaultImpacts));
        }

        descriptor = new DialogDescriptor(panel, "New Impact Response", false, new ActionHandler());

        // No button closes the dialog on its own. ActionHandler hides it, and each early return
        // below keeps it open so the user can correct the input.
        descriptor.setClosingOptions(new Object []{});

        Dialog d = DialogDisplayer.getDefault().createDialog(descriptor);
        WindowManager wm = WindowManager.getDefault();
        d.setLocationRelativeTo( wm.getMainWindow());
        d.setVisible(true);

			}

    private class ActionHandler implements ActionListener
    {

        public ActionHandler()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            Window dialog = SwingUtilities.windowForComponent(panel);

            if(e.getSource()==DialogDescriptor.CANCEL_OPTION)
            {

                dialog.setVisible(false);
            }

            if(e.getSource()== DialogDescriptor.OK_OPTION)
            {

                try
                {
                    // A validation failure returns without posting a message and leaves the dialog
                    // open.
                    panel.validatePanel();
                }
                catch(IOException ex)
                {
                    return;
                }

                try
                {
                    panel.savePanel();
                }
                catch(IOException ex)
                {
                    RMAIO.postError(dialog, ex.getMessage());
                    return;
                }

                // the name must not be empty
                if("".equals(mImpactResponseManager.getName()))
                {
                    String msg = "Impact Response name cannot be empty.";
                    RMAIO.postError(dialog, msg);
                    return;
                }

                Project currentProject = Project.getCurrentProject();

                // make sure this is not already used
                Manager manager = currentProject.getManager(mImpactResponseManager.getName(), ImpactResponseManager.class);
                if(manager != null)
                {
                    String msg = "An Impact Response already exists with that name.";
                    RMAIO.postError(dialog, msg);
                    return;
                }

                // make local, and give it a file
                String projectDir = currentProject.getProjectFile().getParentFile().getAbsolutePath();
                // Example: with the project file at /work/proj/proj.prj, the file goes in
                // /work/proj/inventory/impact response/. Its name is the converted user name
                // followed by the .impactresponse extension.
                String altFile = projectDir + "/inventory/impact response/"
                        + RMAIO.userNameToFileName(mImpactResponseManager.getName()) + ".impactresponse";

                mImpactResponseManager.setFile(FileManagerImpl.getFileManager().getFile(altFile));
                mImpactResponseManager.saveData();

                // The manager is registered with the project only after its file is set and its
                // data saved.
                currentProject.addManager(mImpactResponseManager);

            }

            
            
            // Reached after a successful OK, after Cancel, and for any other source; every failure
            // path above returns before this line.
            dialog.setVisible(false);
        }

    }
    DialogDescriptor descriptor;
    ImpactResponsePanel panel;
}
