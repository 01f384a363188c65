/*
 * Builds new hydrologic sampling alternatives from a generic name/description panel and registers
 * them with the plugin passed to the constructor. createNewObjectPanel prepares the panel, and
 * createObject later reads that same panel back. createObject then makes the alternative, points
 * it at its own file, adds it to the plugin and opens it for editing.
 */
package hec2.wat.plugin.hs.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import javax.swing.JComponent;

public class HydrologicSamplingAltObjectFactory extends AbstractNewObjectFactory
{
    private HydrologicSamplingPlugin _plugin;

    public HydrologicSamplingAltObjectFactory(HydrologicSamplingPlugin hsp)
    {
        super(HydrologicSamplingI18n.getI18n("HSNew.Title.Create"));
        _plugin = hsp;
    }

    @Override
    public JComponent createNewObjectPanel()
    {
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        // Only name and description are entered here, since the target directory is fixed below
        // instead of chosen by the user.
        panel.setFileComponentsVisible(false);
        Project p = Project.getCurrentProject();
        panel.setName("");
        // The plugin's current alternatives are handed to the panel as the list of names already
        // taken.
        panel.setExistingNamesList(_plugin.getAlternativeList());
        // New alternatives live in an "hs" folder directly under the project directory.
        panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + "hs");
        return panel;
    }

    @Override
    public Object createObject(JComponent objectPanel)
    {
        GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;
        HydrologicSamplingAlt hs = new HydrologicSamplingAlt();
        hs.setName(panel.getSelectedName());
        hs.setDescription(panel.getSelectedDescription());
        // The file is the selected directory plus the alternative name and an ".hs" extension, so
        // the name "Base" gives ".../hs/Base.hs".
        hs.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath() + RmaFile.separator +
                hs.getName() + ".hs"));
        // The alternative is registered with the plugin before its editor is opened.
        _plugin.addAlternative(hs);
        _plugin.editAlternative(hs);
        return hs;
    }

    @Override
    public JComponent createOpenObjectPanel()
    {
        return null;
    }

    @Override
    public void openObject(JComponent objectPanel)
    {
    }

}
