/*
 * Creates new time window modifier alternatives for the plugin. createNewObjectPanel prepares a
 * name and description panel seeded with the plugin's existing alternative names and directory,
 * and createObject turns that filled panel into a registered, edited and saved alternative. The
 * panel handed to createObject must be the one built here, since it is cast back to
 * GenericNewObjectPanel. Opening existing objects is not handled by this factory.
 */
package hec2.wat.plugin.timewindowmod.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.timewindowmod.TimeWindowModPlugin;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import javax.swing.JComponent;

/**
 * NewObjectFactory for creating TimeWindowModAlternatives
 */
public class TimeWindowModAltObjectFactory extends AbstractNewObjectFactory implements NewObjectFactory
{
        /**
         * Plugin that provides the existing names, the directory and the file extension, and that
         * receives each new alternative.
         */
        private TimeWindowModPlugin _plugin;

        /**
         * Constructs the factory for the given plugin.
         */
        public TimeWindowModAltObjectFactory(TimeWindowModPlugin plugin)
        {
                super(TimeWindowModI18n.getI18n("NewAlt.Name"));
                _plugin = plugin;
        }

        public JComponent createNewObjectPanel()
        {
                GenericNewObjectPanel panel = new GenericNewObjectPanel();
                panel.setFileComponentsVisible(false);
                
                Project p = Project.getCurrentProject();
                panel.setName(""); // this will be set from the panel....
                panel.setExistingNamesList(_plugin.getAlternativeList());
                // The target directory is the project directory joined with the plugin's
                // subdirectory.
                panel.setDirectory(p.getProjectDirectory()+ RmaFile.separator + _plugin.getPluginDirectory());
                return panel;
        }

        public Object createObject(JComponent objectPanel)
        {
            GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;
            
            // create alternative ...
            TimeWindowModAlt alt = new TimeWindowModAlt();
            alt.setName(panel.getSelectedName());
            alt.setDescription(panel.getSelectedDescription());
            // The file path is the panel's selected directory, a separator, the alternative name
            // and the plugin's extension, so an alternative named "Alt1" gets a file named Alt1
            // plus that extension.
            alt.setFile(FileManagerImpl.getFileManager().getFile(
                panel.getSelectedFile().getPath() + RmaFile.separator + alt.getName() +  _plugin.getAltFileExtension() ) );

            // set project
            alt.setProject(Project.getCurrentProject());
            
            // add alternative to plugin
            _plugin.addAlternative(alt);
            
            // The alternative is added to the plugin before its editor opens, and it is saved only
            // after the edit so the written file holds the edited values.
            _plugin.editAlternative(alt);
            
            alt.saveData();
            
            return( alt );
            
        }
        
    /**
     * This ObjectFactory does not implement an OpenObjectPanel
     * Returns null
     *
     * @return null
     */
    public JComponent createOpenObjectPanel()
    {
        return(null);
    }

    /**
     * This ObjectFactory does not implement an OpenObjectPanel
     *
     */
    public void openObject(JComponent objectPanel)
    {

    }

}
