package hec2.wat.plugin;

import com.rma.client.Browser;
import com.rma.client.ToolBarGroup;
import com.rma.event.BrowserListener;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectOpenVetoException;
import com.rma.message.Message;
import com.rma.model.Project;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatProject;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import rma.util.RMAIO;

/**
 * A Class that will listen for opening and closing projects.
 *
 */
class PluginProjectListener implements ProjectListener, BrowserListener {

    private Map<String, String> _pluginSaidToClose = new Hashtable<String, String>();

    public PluginProjectListener() {
    }

    @Override
    public void projectOpened(ProjectEvent evt) {
        if (evt == null || evt.getProject() == null || evt.getProject().isNoProject()) {
            return;
        }

        // An existing project file means an opened project, which projectLoaded handles; only new
        // projects fall through.
        if (evt.getProject().getProjectFile() != null && evt.getProject().getProjectFile().exists()) {
            //Not a new project; projectLoaded() handles opening it.
        } else {
            if (evt.getProject().isNoProject()) {
                return;
            }
            //This is a new Watershed, not an opening one
            WatProject proj = (WatProject) evt.getProject();

            //The Project has a set of actions that should be disabled when no project is open
            ToolBarGroup toolbar = proj.getProgramToolbar();
            List actions = null;

            //Enable these actions when a new/open project is active
            if (toolbar != null) {
                actions = toolbar.getActions();
                int size = actions.size();
                for (int i = 0; i < size; ++i) {
                    Action obj = (Action) actions.get(i);
                    obj.setEnabled(true);
                }
            }

            //Verify that plugins can create a new project.
            for (int i = 0; i < WatPluginManager.getPlugins().size(); ++i) {
                SimpleWatPlugin plugin = WatPluginManager.getPlugins().get(i);
                if (plugin == null) {
                    continue;
                }

                //Either this plugin is not meant for creating programs...or it will create a new project.
                if (!plugin.createProject(evt.getProject())) {
                    System.out.println("projectOpened:" + plugin + " failed to open project " + evt.getProject());
                } else {
                    //enable actions for this plugin
                    if (actions != null) {
                        int size = actions.size();
                        for (int j = 0; j < size; ++j) {
                            Action action = (Action) actions.get(j);
                            if (action != null && action.getValue("Default") != null && action.getValue("Default").equals(plugin.getName())) {
                                action.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }

        //We have a new/open watershed, update Results menu.
        if (WAT.getBrowserFrame() != null) {
            WAT.getBrowserFrame().updateResultsMenu();
        }
    }

    @Override
    public void projectClosed(ProjectEvent evt) {
        closePlugins(false, WatPluginManager.getPlugins());

        WatProject proj = (WatProject) Browser.getBrowserFrame().getCurrentProject();
        ToolBarGroup toolbar = proj.getProgramToolbar();

        if (toolbar == null) {
            return;
        }
    }

    /**
     * Tell each plugin that they are being closed. This method will
     * block but make sure that all plugins were told, even if one throws
     * an exception. Does nothing if the list of plugins is null or empty.
     *
     * @param watClosing whether WAT itself is closing
     * @param plugins the plugins to close
     */
    private void closePlugins(boolean watClosing, List<SimpleWatPlugin> plugins) {
        if (plugins == null || plugins.isEmpty()) {
            return;
        }
        // One thread per plugin so a slow close does not delay the others; waiting is capped at 30
        // seconds, after which remaining closes continue unattended.
        final ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
        try {
            closePlugins(watClosing, plugins, exec);
        } finally {
            exec.shutdown();
            try {
                exec.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                System.out.println("closePlugins:interrupted waiting for plugins to close " + e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returned futures let callers inspect a plugin's exception; the plugins themselves do not
     * receive one another's failures.
     */
    protected List<Future> closePlugins(final boolean watClosing, List<SimpleWatPlugin> plugins, ExecutorService exec) {
        List<Future> closeFutures = new ArrayList<Future>();

        if (plugins == null || plugins.isEmpty()) {
            return closeFutures;
        }

        int size = plugins.size();

        for (int i = 0; i < size; ++i) {
            final SimpleWatPlugin fplugin = plugins.get(i);
            if (null != fplugin) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("closePlugins:closing " + fplugin.getName());
                        fplugin.close(watClosing);
                    }
                };

                Future future = exec.submit(task);
                closeFutures.add(future);
            }
        }
        return closeFutures;
    }

    /**
     * A child project has been opened in WAT, such as a new Watershed.
     */
    @Override
    public void childProjectOpened(ProjectEvent evt) {
        //Nothing to do yet
    }

    /**
     * A Child project has been closed in WAT, such as a watershed.
     */
    @Override
    public void childProjectClosed(ProjectEvent evt) {
        //Nothing to do yet
    }

    /**
     * Tell each plugin to close.
     *
     */
    @Override
    public void shuttingDown() {
        //Wait for all the plugins to be closed.
        closePlugins(true, WatPluginManager.getPlugins());
    }

    /**
     * A new project has been loaded (opened), inform plugins to open
     */
    @Override
    public void projectLoaded(ProjectEvent evt) {
        Project proj = evt.getProject();
        WatFrame frame = (WatFrame) Browser.getBrowserFrame();

        System.out.println("projectLoaded:got ProjectLoaded for " + proj);

        loadPluginProjects(proj);
    }

    /**
     * Tell each plugin to load their project.
     */
    protected void loadPluginProjects(Project proj) {
        // Vetoes from a previous load are cleared so they do not close the newly loaded project.
        _pluginSaidToClose.clear();

        List<Action> actions = null;

        WatFrame frame = (WatFrame) Browser.getBrowserFrame();
        if (frame != null) {
            //The Project has a set of actions that should be disabled when no project is open
            ToolBarGroup toolbar = ((WatProject) proj).getProgramToolbar();

            if (toolbar != null) {
                actions = toolbar.getActions();
            }
        }

        List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
        if (plugins == null || plugins.isEmpty()) {
            return;
        }

        long t1 = System.currentTimeMillis();

        final ExecutorService exec = Executors.newFixedThreadPool(plugins.size());
        try {
            loadPluginProjects(plugins, proj, actions, exec);
        } finally {
            exec.shutdown();
            try {
                // Unless WAT.PlugLoadWaitSecs is set to a positive number of seconds, the wait lasts
                // until every plugin load has finished, so the veto check below sees every report.
                int timeToWait = Integer.getInteger("WAT.PlugLoadWaitSecs", 0);
                if (timeToWait > 0) {
                    exec.awaitTermination(timeToWait, TimeUnit.SECONDS);
                } else {
                    exec.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                }
                long t2 = System.currentTimeMillis();
                long dur = t2 - t1;
                System.out.println("loadPluginProjects:time to load all plugin projects " + dur / 1000 + " seconds");
                if (!_pluginSaidToClose.isEmpty()) {
                    // Closing is deferred to the event thread so the error dialog and close run
                    // after this call returns.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            closeWatershedDuringOpening();
                        }
                    });
                } else {
                    //Update the Plugin Menu...which allows the use of Plugin Actions
                    if (Browser.getBrowserFrame() != null) {
                        ((WatFrame) Browser.getBrowserFrame()).rebuildPluginEditMenu();
                    }
                }
            } catch (InterruptedException e) {
                System.out.println("loadPluginProjects:interrupted waiting for plugins to close " + e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Need to close Watershed.
     *
     */
    private void closeWatershedDuringOpening() {
        // The map is a Hashtable, so the plugin order in the message is not defined.
        Set<String> keys = _pluginSaidToClose.keySet();
        String keysStr = keys.toString();
        // Strips the brackets of the set's toString, e.g. "[A, B]" becomes "A, B".
        keysStr = RMAIO.removeChar(keysStr, '[');
        keysStr = RMAIO.removeChar(keysStr, ']');
        String msg = WatI18n.getI18n("PluginLoader.Msg.ClosingWatershed").format(keysStr);
        Iterator<String> keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            String model = keyIter.next();
            msg = msg.concat("<br>"); // space
            String eMsg = model.concat(" : ").concat(_pluginSaidToClose.get(model)); // message
            msg = msg.concat(eMsg);
        }
        String title = WatI18n.getI18n("PluginLoader.Msg.ClosingWatershed.Title").getText();
        Browser.getBrowser().postError(msg, title);
        Browser.getBrowserFrame().closeProjectAction();
    }

    private List<Future> loadPluginProjects(List<SimpleWatPlugin> plugins, Project proj, List<Action> actions, ExecutorService exec) {
        List<Future> openFutures = new ArrayList<Future>();

        //Load each plugin's project.
        for (int i = 0; i < WatPluginManager.getPlugins().size(); ++i) {
            SimpleWatPlugin plugin = WatPluginManager.getPlugins().get(i);
            if (plugin == null) {
                continue;
            }

            //Call into the plugin to have it try and load its data into memory
            if (null == plugin) {
                continue;
            }

            final SimpleWatPlugin fplugin = plugin;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    System.out.println("loadPluginProjects:creating project for " + fplugin.getName());

                    long t1 = System.currentTimeMillis();

                    //close the plugins current project...if it has one.
                    try {
                        String s = fplugin.getProjectName();
                        if (s != null && !s.isEmpty()) {
                            // Only a plugin that already has a named project is closed first; a
                            // failure there is logged and loading goes on.
                            fplugin.close(false);
                        }
                    } catch (Exception e) {
                        System.out.println("loadPluginProjects:Exception telling " + fplugin.getName() + " to close it's current project");
                    }

                    boolean rv = false;
                    if (Browser.getBrowserFrame() != null) {
                        Browser.getBrowserFrame().addMessage("Loading Project for " + fplugin.getName());
                    }

                    try {
                        rv = fplugin.openProject(proj);
                    } catch (ProjectOpenVetoException pe) {
                        setPluginSaidToClose(fplugin, pe.getMessage());
                        return;
                    } catch (Exception e) {
                        System.out.println("loadPluginProjects:exception on openProject() for " + fplugin);
                        e.printStackTrace();
                        Browser.getBrowserFrame().addMessage(new Message(fplugin + " had an error opening its project " + e, Color.RED));
                        rv = false;
                    }

                    if (!rv) {
                        System.out.println("loadPluginProjects:" + fplugin + " failed to open its project " + proj.getProjectDirectory());
                        Browser.getBrowserFrame().addMessage(new Message(fplugin + " Failed to open its project in " + proj.getProjectDirectory(), Color.RED));
                    } else {
                        //enable actions for this plugin
                        if (actions != null) {
                            int size = actions.size();
                            for (int j = 0; j < size; ++j) {
                                Action action = actions.get(j);
                                if (action != null && action.getValue("Default") != null && action.getValue("Default").equals(fplugin.getName())) {
                                    action.setEnabled(true);
                                }
                            }
                        }
                    }

                    if (Browser.getBrowserFrame() != null) {
                        Browser.getBrowserFrame().addMessage("Project Loaded for " + fplugin.getName());
                    }

                    long t2 = System.currentTimeMillis();
                    long time = t2 - t1;
                    String amt = " ms";
                    // Durations over one second are shown in whole seconds, e.g. 2500 ms prints as
                    // 2 seconds.
                    if (time > 1000) {
                        time = time / 1000;
                        amt = " seconds";
                    }

                    System.out.println("run:" + fplugin.getName() + " project load took " + time + amt);
                }
            };

            Future future = exec.submit(task);
            openFutures.add(future);
        }
        return openFutures;
    }

    /**
     * Synchronized because load tasks on pool threads may report vetoes at the same time.
     */
    protected synchronized void setPluginSaidToClose(SimpleWatPlugin fplugin, String msg) {
        if (null == fplugin || msg == null) {
            return;
        }
        _pluginSaidToClose.put(fplugin.getName(), msg);
    }

    @Override
    public void projectSaved(ProjectEvent evt) {
    }
}
