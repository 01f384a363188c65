package hec2.wat.plugin;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.message.Message;
import com.rma.model.Project;

import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.util.InterfaceLogProxy;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.action.PluginImportAction;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import rma.util.logging.MarkingClassLogger;

/**
 * The WatPluginManager maintains a collection of plugins added to the WAT 
 * environment.  Use this class to add and remove plugins from WAT's 
 * computation sequence and availability (widgets and displays).  Also, 
 * this class uses a PluginProjectListener so it can manage the existence 
 * of plugins based on open and closed projects (messages, graphical user
 * interaction, plugin resource allocations, etc).
 */
public class WatPluginManager {

    private static PluginProjectListener _projectListener;

    static {
        // Created once when the class loads, before any plugin registers, so project open and
        // close events reach plugins from the start.
        _projectListener = new PluginProjectListener();
        Project.addStaticProjectListener(_projectListener);
        // if the browser exists (there may not be a GUI), add a listener
        if (Browser.getBrowser() != null) {
            Browser.getBrowser().addBrowserListener(_projectListener);
        }

        _plugins = new ArrayList<SimpleWatPlugin>();
        _deregPlugins = new ArrayList<SimpleWatPlugin>();
        _storedPlugins = new HashMap<SimpleWatPlugin, SimpleWatPlugin>();
    }

    // Never construct a PluginManger.
    private WatPluginManager() {
    }

    private static List<SimpleWatPlugin> _plugins;
    private static List<SimpleWatPlugin> _deregPlugins;
    private static Map<SimpleWatPlugin, SimpleWatPlugin> _storedPlugins;

    // Index in the list of the plugin itself or of the entry stored for it.
    private static int indexOfPlugin(SimpleWatPlugin plugin) {
        SimpleWatPlugin stored = _storedPlugins.get(plugin);
        for (int i = 0; i < _plugins.size(); i++) {
            if (_plugins.get(i) == stored) {
                return i;
            }
        }
        return _plugins.indexOf(plugin);
    }

    /**
     * Add a plugin to the WatPluginManager collection of all the plugins
     * that will be invoked during a simulation.
     * @param plugin plugin to add
     */
    public static void register(SimpleWatPlugin plugin) {
        // Clean up objects
        if(plugin==null){
            return;
        }
        // Check the name.  Plugins may not have a dash in the name.
        String name = plugin.getName();
        // A dashed name is reported here and the plugin is not registered.
        if(name.contains("-")){
            ((MarkingClassLogger.Api) MarkingClassLogger
                    .forMarkingClass(WatPluginManager.class).atWarning()).log(
                            "register:" + "Plugins with dashes '-' in their names "
                            + "aren't allowed.  Failed to register " + plugin);
            String msg = WatI18n.getI18n("Plugin.Msg.NoDashesInName").format(plugin.getName());
            BrowserFrame messageFrame = Browser.getBrowserFrame();
            if (messageFrame != null) {
                messageFrame.addMessage(new Message(msg, Color.RED));
            }
            return;
        }

        // This compares against stored entries, which are proxies when call logging is on, and
        // against the entry stored for this plugin.
        if (indexOfPlugin(plugin) >= 0) {
            return;
        }
        if (_deregPlugins.contains(plugin)) {
            _deregPlugins.remove(plugin);
        }

        // The list may hold a proxy while menus, message takers and program order items use the
        // plugin itself.
        SimpleWatPlugin pluginToAdd=createProxy(plugin);
        _plugins.add(pluginToAdd);
        _storedPlugins.put(plugin, pluginToAdd);

        // Add the plugin's messages to the browser.  Grab the reference once.
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            plugin.addMessageTaker(browserFrame);
        }

        // Turn on and off importing based on having a plugin.
        // Check type first, then get the Menu from the WatFrame.  Then add
        // the PluginImportAction to invoke the actual plugin import.
        if(plugin instanceof WatPlugin){
            WatPlugin wplugin=(WatPlugin)plugin;
            // Assumes the browser frame is a WatFrame. Any other frame type causes a
            // ClassCastException.
            if (wplugin.canImport() && browserFrame != null) {
                browserFrame.addMessage(WatI18n.getI18n("Plugin.Registered.Msg")
                        .format(plugin));
                WatFrame wframe = (WatFrame)browserFrame;
                final JMenu menu = wframe.getFileImportMenu();
                // Menu may be null.
                if (menu != null) {
                    JMenuItem mi = findPluginImportMenuItem(wplugin);
                    if(mi==null){
                        Action a = new PluginImportAction(wplugin);
                        a.setEnabled(false);
                        // Menu changes are queued onto the Swing event thread. The action starts
                        // disabled.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                menu.add(a);
                            }
                        });
                    } else {
                        // An item hidden by an earlier deregister is shown again rather than added
                        // a second time.
                        mi.setVisible(true);
                    }
                }
            }
            if(plugin instanceof AbstractComputablePlugin){
                AbstractComputablePlugin acp=(AbstractComputablePlugin)plugin;
                ProgramOrderItem poi=acp.getProgramOrderItem();
                // Hydrologic event plugins never get a program order item added here, yet
                // deregister still removes one.
                if (poi != null && !(plugin instanceof HydrologicEventPlugin)) {
                    ProgramOrderItem.addProgramOrderItem(poi);
                }
            }
        }
    }



    /**
     *
     * if the sytem prop "LogPluginCalls" is true, then we will return a
     * proxy interface to the plugin, else the plugin will be returned.
     * 
     * @param plugin SimpleWatPlugin
     * @return SimpleWatPlugin
     */
    private static SimpleWatPlugin createProxy(SimpleWatPlugin plugin) {
        if (Boolean.getBoolean("LogPluginCalls")) {
            try {
                // Only interfaces the concrete class declares directly are proxied. Ones inherited
                // from superclasses are left out, which is why the result is checked for
                // SimpleWatPlugin.
                Class[] interfaces = plugin.getClass().getInterfaces();
                Object proxy = Proxy.newProxyInstance(plugin.getClass()
                                                      .getClassLoader(), interfaces,
                       new InterfaceLogProxy(plugin));
                if (!(proxy instanceof SimpleWatPlugin)) {
                    return plugin;
                }
                return (SimpleWatPlugin) proxy;
            } catch (IllegalArgumentException e) {
                ((MarkingClassLogger.Api) MarkingClassLogger
                 .forMarkingClass(WatPluginManager.class).atWarning()).withCause(
                         e).log(" Failed to create Proxy object for " + plugin);
            }
        }
        return plugin;
    }

    /**
     * Returns a reference to the menu item associated with a specific plugin.
     * Used in the register and deregister methods.  The menu item doesn't have
     * a name or other context specific information, so we search through looking
     * for a PluginImportAction with the same plugin reference.
     * @param wplugin
     * @return
     */
    private static JMenuItem findPluginImportMenuItem(WatPlugin wplugin) {
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        WatFrame wframe = (WatFrame)browserFrame;
        JMenu menu = wframe.getFileImportMenu();
        // Only reached with a non-null frame and menu. A null frame or menu would throw here.
        int count = menu.getMenuComponentCount();
        // search through looking for the plugin import action with the same
        // plugin reference as passed.
        for (int i = 0; i < count; i++) {
            Component comp = menu.getMenuComponent(i);
            if (comp instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)comp;
                Action a = mi.getAction();
                if(a instanceof PluginImportAction){
                    PluginImportAction pia=(PluginImportAction)a;
                    if (pia.getPlugin() == wplugin) {
                        return mi;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes a plugin from the collection of plugins used by WAT.
     * @param plugin
     */
    public static void deregister(SimpleWatPlugin plugin) {
        if(plugin==null){
            return;
        }

        // Only a plugin actually removed is remembered for later re-registration, so deregistering
        // twice does not add a duplicate.
        int index = indexOfPlugin(plugin);
        if (index >= 0) {
            _plugins.remove(index);
            _deregPlugins.add(plugin);
        }

        BrowserFrame browserFrame = Browser.getBrowserFrame();
        WatFrame wframe = (WatFrame)browserFrame;
        if(wframe!=null){
            final JMenu menu = wframe.getFileImportMenu();
            if (plugin instanceof WatPlugin) {
                final WatPlugin wplugin = (WatPlugin) plugin;
                if (wplugin.canImport() && browserFrame != null) {
                    if (menu != null) {
                        // The item is hidden rather than removed, so register can show it again.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                JMenuItem mi = findPluginImportMenuItem(wplugin);
                                if (mi != null) {
                                    // we removed the user's ability to
                                    // choose this plugin so they won't
                                    // know that our importData capability
                                    // is removed, just make it go away.
                                    mi.setVisible(false);
                                }
                            }
                        });
                    }
                }
            }
        }


        if(plugin instanceof AbstractComputablePlugin){
            AbstractComputablePlugin acp=(AbstractComputablePlugin)plugin;
            ProgramOrderItem poi=acp.getProgramOrderItem();
            if(poi!=null){
                ProgramOrderItem.removeProgramOrderItem(poi);
            }
        }
    }

    /**
     * Get a plugin from the collection by specifiying the plugin name.
     * @param programName
     * @return the matching plugin with the name programName
     */
    public static SimpleWatPlugin getPlugin(String programName) {
        if (programName == null) {
            return null;
        }

        // Matching ignores case and returns the first plugin found. Under call logging the result
        // may be a proxy.
        for (int i = 0; i < _plugins.size(); i++) {
            SimpleWatPlugin plugin = _plugins.get(i);
            if (programName.equalsIgnoreCase(plugin.getName())) {
                return plugin;
            }
        }

        return null;
    }

    /**Returns a list of plugins matching the names requested in the input.
     * 
     * @param names
     * @return
     */
    public static List<SimpleWatPlugin> getPluginsByProgramName(Collection<String> names){
        List<SimpleWatPlugin> retval=null;

        // Null or empty input gives null, not an empty list. Names with no matching plugin add
        // null entries, so the result keeps the input order.
        if (names!=null && !names.isEmpty()) {
            retval=new ArrayList<SimpleWatPlugin>();
            for(String name:names){
                retval.add(getPlugin(name));
            }
        }

        return retval;
    }

    // Returns the plugins in the collection that are instances of the given type.
    public static <P> List<P> getPluginsOfType(Collection<SimpleWatPlugin> plugins,Class<P> klass){
        List<P> result=null;
        // Null or empty plugins, or a null type, gives null.
        if(plugins!=null && !plugins.isEmpty() && klass!=null){
            result=new ArrayList<P>();
            for(SimpleWatPlugin plugin:plugins){
                if(klass.isInstance(plugin)){
                    result.add((P)plugin);
                }
            }
        }
        return result;
    }

    /**
     * Get the plugins used in a current session as an unmodifiable list.
     * @return an unmodifiable list of plugins used in a session
     */
    public static List<SimpleWatPlugin> getPlugins() {
        // Works on a copy, so later register and deregister calls do not change the returned list.
        return Collections.unmodifiableList(new ArrayList<SimpleWatPlugin>(_plugins));
    }

    /**
     * Convenience method to notify the project listener of shutdown and
     * clear the registered plugins.
     */
    public static void deregisterAll() {
        // Deregistered plugins are kept, so they can still be found by getAllPlugins and
        // reRegisterAll.
        _projectListener.shuttingDown();
        _plugins.clear();
    }

    public static List<SimpleWatPlugin> getAllPlugins() {
        List<SimpleWatPlugin> plugins = new ArrayList<SimpleWatPlugin>();
        plugins.addAll(_plugins);
        plugins.addAll(_deregPlugins);
        return plugins;
    }

    public static List<SimpleWatPlugin> getDeregisteredPlugins() {
        List<SimpleWatPlugin> plugins = new ArrayList<SimpleWatPlugin>();
        plugins.addAll(_deregPlugins);
        return plugins;
    }

    /**
     * Iterates over a copy because register removes entries from the deregistered list.
     */
    public static void reRegisterAll() {
        // Store off the disabled plugins for reregistration.
        List<SimpleWatPlugin> offPlugins = getDeregisteredPlugins();
        for (int i = 0; i < offPlugins.size(); i++) {
            register(offPlugins.get(i));
        }
    }

    /**
     * Used to quickly set whether the plugin should be used during the next run or
     * not.  Null list restores all plugins.
     * @param pluginNameList
     */
    public static void useOnlySpecifiedPlugins(List<String> pluginNameList){
        // No list, then return all plugins.
        if (pluginNameList == null) {
            reRegisterAll();
        } else {
            // go through the plugins and turn on/off dynamically.
            for (int i = _plugins.size()-1; i>=0; i--) {
                SimpleWatPlugin plugin = _plugins.get(i);
                // Matching is case sensitive here, unlike getPlugin.
                if (!pluginNameList.contains(plugin.getName())) {
                    deregister(plugin);
                }
            }

            // Walks backwards because register removes from the deregistered list.
            for(int i=_deregPlugins.size()-1;i>=0;i--){
                SimpleWatPlugin plugin=_deregPlugins.get(i);
                if(pluginNameList.contains(plugin.getName())){
                    register(plugin);
                }
            }
        }
    }
}
