package hec2.wat.plugin.java.impl.hms;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

/**
 * HmsPluginOptionsPage is a panel for controlling options for the
 * HMS plugin.
 *
 * @see com.rma.factories.PropertyPageFactory
 * @see com.rma.client.PropertiesPage
 *
 */
public class HmsPluginOptionsPage extends PropertiesPage {

    private RmaJCheckBox _debugCheck;
    private HmsWatAdapter _plugin;

    /**
     * Constructor.
     *
     * @param cmdManager the CommandManager for tracking editing changes.
     * @param hmsplugin the HmsWatAdapter for the plugin being edited.
     */
    public HmsPluginOptionsPage(CommandManager cmdManager, HmsWatAdapter hmsplugin) {
        // The layout must be set before buildControls adds the check box, because the
        // GridBagConstraints passed there only apply under a GridBagLayout.
        super(new GridBagLayout());
        _plugin = hmsplugin;
        setCommandManager(cmdManager);
        // Controls are built before the listeners are attached so the listeners have components to
        // attach to.
        buildControls();
        addListeners();
    }

    /**
     * Create and lay out all the controls.
     */
    protected void buildControls() {
        _debugCheck = new RmaJCheckBox("Debug");

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // A small nonzero vertical weight with a NORTHWEST anchor keeps the check box in the top
        // left corner instead of centred when the page is taller than needed.
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_debugCheck, gbc);
    }

    /**
     * Attach the listeners for the various components.
     */
    protected void addListeners() {
    }

    /**
     * Fill the panel with data.
     *
     * @param project the currently open <code>Project</code>
     */
    public void fillPanel(Project project) {
        // The check box reflects the plugin's current debug flag each time the panel is filled;
        // the project argument is not used.
        boolean debug = _plugin.isDebugOn();
        _debugCheck.setSelected(debug);
    }

    /**
     * Returns whether the panel was successfully saved or not.
     *
     * @param project the currently open Project
     * @return true if panel saved, false otherwise.
     */
    public boolean savePanel(Project project) {
        boolean debug = _debugCheck.isSelected();
        // The debug flag is written straight to the shared adapter, so the change takes effect on
        // every page built from it as soon as the panel is saved.
        _plugin.setDebugOn(debug);
        return true;
    }

    /**
     * Returns the name of the property page.
     *
     * @return the name of the property page.
     *
     */
    @Override
    public String getTabName() {
        // The tab takes the adapter's name, so renaming the plugin also renames the tab.
        return _plugin.getName();
    }

}
