package hec2.wat.plugin.java.impl.hms;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

/**
 * Implementation of PropertyPageFactory for options panels in the plugin.
 *
 * @see com.rma.factories.PropertyPageFactory
 *
 */
public class HmsPluginOptionsPageFactory implements PropertyPageFactory {

    /**
     * The one adapter handed to every page this factory creates, so all of them read and write the
     * same debug setting.
     */
    private HmsWatAdapter _hmsplugin;

    /**
     * Constructor.
     *
     * @param hmsRtsAdapter the HmsWatAdapter for the plugin being edited.
     */
    public HmsPluginOptionsPageFactory(HmsWatAdapter hmsRtsAdapter) {
        _hmsplugin = hmsRtsAdapter;
    }

    /**
     * Create an options editing panel.
     *
     * @param cmdManager the CommandManager for tracking editing changes.
     * @return the newly created PropertiesPage
     */
    public PropertiesPage createPropertyPage(CommandManager cmdManager) {
        // Each call builds a new page; pages are not cached or reused.
        return new HmsPluginOptionsPage(cmdManager, _hmsplugin);
    }
}
