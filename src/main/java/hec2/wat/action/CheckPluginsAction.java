/*
 * Finds programs that the current project's simulations use but for which no plugin is loaded, and
 * reports them. The check runs when the action fires and also on every project load, through a
 * static listener that first waits for plugin loading and then defers the check to the event
 * thread. Each simulation container's program order is scanned, and each missing program name is
 * mapped to the containers that use it. The names go to the plugin installer's UI when an
 * installer offers that service; otherwise a warning lists each program with up to three of its
 * simulations.
 */
package hec2.wat.action;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.installer.PluginInstallerManager;
import hec2.plugin.installer.PluginInstallerPlugin;
import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.PluginChecker;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Action that checks the simulations of the current project for plugins
 * that are not installed.
 *
 */
public class CheckPluginsAction extends BrowserAction {

    private static FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    public CheckPluginsAction() {
        super(WatI18n.getI18n("CheckPluginsAction"), (Object) null, "checkPluginsAction");

        // The listener is registered statically on Project, so after this action is created it
        // fires for every project that loads, not only when the user invokes the action.
        Project.addStaticProjectListener(new ProjectAdapter(){
            @Override
            public void projectLoaded(ProjectEvent e) {
                // Plug-ins still loading would be taken for missing ones.
                PluginChecker.checkPluginsHaveLoaded();
                // The check runs later on the event dispatch thread, which is where its dialogs
                // are shown.
                EventQueue.invokeLater(()->{
                    checkPluginsAction();
                });
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        checkPluginsAction();
    }

    /**
     * Handles the part where we get the current Project and cast it, so we can pass it to the Checker
     */
    private void checkPluginsAction(){
        // Projects of any other type are ignored without a message.
        Project prj = Project.getCurrentProject();
        if (prj instanceof WatProject) {
            checkPluginsAction((WatProject)prj);
        }
    }

    private void checkPluginsAction(WatProject prj){
        List<WatSimulationContainer> simulationContainers = prj.getManagerListForType(WatSimulationContainer.class);
        LOGGER.atFine().log("simulationContainers: %s", simulationContainers);

        // Containers that have no program order are dropped before the scan.
        List<ProgramOrder> poList = simulationContainers.stream()
                .map(WatSimulationContainer::getProgramOrder)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        LOGGER.atFine().log("poList: %s", poList);

        // The map is keyed by program name. A name is added only when some program order uses it
        // and no plugin is found, so an empty map means nothing is missing.
        Map<String, List<WatSimulationContainer>> missingProgramPerContainer = new HashMap<>();

        for (int programOrderIndex = 0; programOrderIndex < poList.size(); programOrderIndex++) {
            ProgramOrder po = poList.get(programOrderIndex);
            LOGGER.atFiner().log("po: %s", po);

            List<ProgramOrderItem> poiList = po.getProgramOrderItemList().stream()
                    .distinct() // the same plugin may be used more than once within a sim
                    .collect(Collectors.toList());

            LOGGER.atFiner().log("poiList: %s", poiList);

            for (int programOrderItemIndex = 0; programOrderItemIndex < poiList.size(); programOrderItemIndex++) {
                ProgramOrderItem poi = poiList.get(programOrderItemIndex);
                LOGGER.atFinest().log("poi: %s", poi);

                //assuming getName is the relevant id
                String name = poi.getName();
                LOGGER.atFinest().log("name: %s", name);

                // A null lookup means no plugin is loaded under that name. computeIfAbsent creates
                // the list for the first container that lacks the plugin, and later containers are
                // appended to the same list.
                SimpleWatPlugin plugin = WatPluginManager.getPlugin(name);
                if (plugin == null){
                    List<WatSimulationContainer> containersMissingPlugin = missingProgramPerContainer.computeIfAbsent(name, s -> new ArrayList<>());
                    WatSimulationContainer simContainer = simulationContainers.get(programOrderIndex);
                    LOGGER.atFinest().log("No plugin found for: %s, adding simulation %s", name, simContainer);
                    containersMissingPlugin.add(simContainer);
                }
            }
        }

        // With an installer, only the program names are passed on; the fallback message also names
        // the simulations.
        if (!missingProgramPerContainer.isEmpty()) {
            if (hasDownloadManager()){
                displayDownLoadManager(missingProgramPerContainer.keySet());
            } else {
                displayMissingPluginsMsg(missingProgramPerContainer);
            }
        }
    }

    private void displayMissingPluginsMsg(Map<String, List<WatSimulationContainer>> missingPluginsSet) {
        final StringBuilder builder = new StringBuilder();

        // A single missing program is written inline, while two or more become items of an HTML
        // bullet list.
        final boolean displayAsList = missingPluginsSet.size() > 1;
        if (displayAsList) {
            builder.append("<ul>");
        }

        for (Map.Entry<String, List<WatSimulationContainer>> entry : missingPluginsSet.entrySet()) {
            if (displayAsList) {
                builder.append("<li>"); //missing plugin name
            }
            final List<WatSimulationContainer> simContainers = entry.getValue();

            //get a String with a maximum of 3 simulation names, and "plus x more" if needed
            final int origSize = simContainers.size();
            // For example, with five containers size is 3. Names a, b and c are each followed by
            // ", " because i never reaches origSize - 1 = 4, and then the plus-more text is
            // formatted with 2. With two containers the result is "a, b", with no separator after
            // the last name.
            final int size = Math.min(3, origSize);
            final StringBuilder simulationNameBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                simulationNameBuilder.append(simContainers.get(i).getName());
                if(i != origSize - 1) {
                    simulationNameBuilder.append(", ");
                }
            }
            if (size != origSize) {
                simulationNameBuilder.append(WatI18n.getI18n("CheckPluginsAction.Msg.PlusMore").format(origSize - size));
            }

            builder.append(WatI18n.getI18n("CheckPluginsAction.Msg.UsedBy").format(entry.getKey(), simulationNameBuilder));
            if (displayAsList) {
                builder.append("</li>"); //missing plugin name
            }
        }

        if (displayAsList) {
            builder.append("</ul>");
        }

        String msg = WatI18n.getI18n("CheckPluginsAction.Msg.MIssingPlugins").format(builder);
        String title = WatI18n.getI18n("CheckPluginsAction.Msg.MIssingPlugins.Title").getText();
        // When the main WAT frame is not visible, the built message is dropped and nothing is
        // shown.
        if (WAT.getWatFrame().isVisible()) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
        }
    }

    private boolean hasDownloadManager(){
        PluginInstallerPlugin pluginInstaller = PluginInstallerManager.getPluginInstaller();
        //If no plugin is set, returns null, if the download manager is not there it returns false
        return pluginInstaller != null && pluginInstaller.providesService();
    }

    /**
     * This is called only after hasDownloadManager returned true, so the installer is not null
     * here. The set is copied because displayInstallationUI takes a list.
     */
    private void displayDownLoadManager(Set<String> missingPluginsSet) {
        PluginInstallerPlugin pluginInstaller = PluginInstallerManager.getPluginInstaller();
        List<String> missingPlugins = new ArrayList<>(missingPluginsSet);
        pluginInstaller.displayInstallationUI(missingPlugins);
    }
}
