/*
 * Creates grid groups of a kind chosen by the subclass. setClassType picks the manager class whose
 * existing names the new-object panel lists, and setCommandClass picks the command that
 * createObject builds by reflection. Both must be set, as the subclass constructors do, before
 * createNewObjectPanel or createObject run. createObject hands the current project and the panel
 * to the command, runs it through the CommandManager and returns the group the command reports.
 */
package hec2.fia.factories;

import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.fia.commands.CreateGridGroupCommand;
import hec2.fia.model.GridGroupManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class NewGridGroupFactory extends AbstractNewObjectFactory{

    private Class<? extends GridGroupManager> mManagerClass;
    private Class<? extends CreateGridGroupCommand> mCommand = null;

    public NewGridGroupFactory(I18n info) {
        super(info);
    }

    public void setClassType(Class<? extends GridGroupManager> managerClass){
        mManagerClass = managerClass;
    }
    public void setCommandClass(Class<? extends CreateGridGroupCommand> command){
        mCommand = command;
    }

    public JComponent createNewObjectPanel(){
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        Project p = Project.getCurrentProject();
        // Existing group names of the configured manager type are given to the panel, and the
        // project file's folder becomes its directory.
        panel.setExistingNamesList(p.getManagerListForType(mManagerClass));
        panel.setDirectory(p.getProjectFile().getParent());
        panel.setFileComponentsVisible(false);

        return panel;
    }

    public JComponent createOpenObjectPanel(){
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        panel.setFileComponentsVisible(false);
        return panel;
    }

    public void openObject(JComponent objectPanel){

    }

    /**
     * Returns null for any other panel type, or when building the command fails by reflection;
     * such failures are logged, not thrown.
     */
    public Object createObject(JComponent objectPanel){
        if (objectPanel instanceof GenericNewObjectPanel) {
            GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
            panel.setFileComponentsVisible(false);
            Project project = Project.getCurrentProject();
            try{
                // the command class must offer a (Project, GenericNewObjectPanel) constructor
                Constructor<? extends CreateGridGroupCommand> constructor = mCommand.getConstructor(Project.class,GenericNewObjectPanel.class);
                CreateGridGroupCommand command = constructor.newInstance(project,panel);
                // The group is read from the command only after the CommandManager has run it.
                CommandManager.getInstance().invokeCommand(command);
                return command.getCurrentGroup();
            }
            catch(NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e ){
                    System.out.println(e.getMessage());
                Logger.getLogger(NewGridGroupFactory.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return null;
    }
    @Override
    public boolean isAvailable(){
        if (!(super.isAvailable())) {
            return false;
        }
        Project p = Project.getCurrentProject();
        // Unavailable when no project or only the empty placeholder project is open.
        if (p == null || p == Project.getNoProject()) {
            return false;
        }
        return true;
    }
}
