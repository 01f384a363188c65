package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;

import hec2.fia.commands.NewTimeWindowCommand;
import hec2.fia.editors.NewTimeWindowPanel;
import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

/**
 * New TimeWindow Factory.
 */
public class NewTimeWindowFactory extends AbstractNewObjectFactory {

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * Constructs a new NewTimeWindowFactory.
     */
    public NewTimeWindowFactory() {
        super(FiaI18n.getI18n("Fia.TimeWindowContainerNode"));
    }
    //</editor-fold>

    public JComponent createOpenObjectPanel() {
        // No open panel exists, so time windows can only be created, never opened through this
        // factory.
        return null;
    }

    public void openObject(JComponent objectPanel) {
    }

    //<editor-fold defaultstate="collapsed" desc="createObject Method">
    /**
     * Creates a time window from the NewTimeWindowPanel.
     *
     * @param objectPanel the new object GUI
     *
     * @return the created time window, or null if the panel is not a
     * NewTimeWindowPanel
     */
    public Object createObject(JComponent objectPanel) {
        if (objectPanel instanceof NewTimeWindowPanel) {
            NewTimeWindowPanel panel = (NewTimeWindowPanel) objectPanel;
            // The project comes from the browser frame here, while createNewObjectPanel uses
            // Project.getCurrentProject.
            Project project = Browser.getBrowserFrame().getCurrentProject();
            NewTimeWindowCommand cmd = new NewTimeWindowCommand(project, panel);
            // Going through the command manager lets the creation be tracked as a command instead
            // of added to the project directly.
            com.rma.commands.CommandManager.getInstance().invokeCommand(cmd);
            return cmd.getTimeWindow();
        }
        return null;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="createNewObjectPanel Method">
    /**
     * Creates a new NewTimeWindowPanel.
     *
     * @return a new NewTimeWindowPanel
     */
    public JComponent createNewObjectPanel() {
        NewTimeWindowPanel timeWindowPanel = new NewTimeWindowPanel();
        Project p = Project.getCurrentProject();
        timeWindowPanel.setExistingNamesList(p.getManagerListForType(TimeWindow.class));
        // Time windows are kept in a subfolder beside the project file.
        timeWindowPanel.setDirectory(p.getProjectFile().getParent()
                + "/time windows");
        return timeWindowPanel;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="validPanel Method">
    /**
     * Determines the valid state of the time window panel.
     *
     * @param objectPanel the time window panel
     *
     * @throws IllegalStateException if the time window panel is invalid.
     */
    @Override
    public void validPanel(JComponent objectPanel) throws IllegalStateException {
        // Base checks run first; the time window check runs only for a NewTimeWindowPanel and
        // reports an invalid window by throwing IllegalStateException.
        super.validPanel(objectPanel);
        if (objectPanel instanceof NewTimeWindowPanel) {
            NewTimeWindowPanel panel = (NewTimeWindowPanel) objectPanel;
            panel.validTimeWindow();
        }
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="isAvailable Method">
    /**
     * Checks whether a time window can be created.
     *
     * @return true, if a project other than the empty project is open, false
     * otherwise.
     */
    @Override
    public boolean isAvailable() {
        if (!(super.isAvailable())) {
            return false;
        }
        Project p = Project.getCurrentProject();
        // The empty placeholder project counts as no project, since createNewObjectPanel needs its
        // manager list and project file.
        if (p == null || p == Project.getNoProject()) {
            return false;
        }
        return true;
    }
    //</editor-fold>
}
