/*
 * Stand-in for a library that no package registry serves: the main window of a plain
 * application shell. Its construction creates the desktop (createDesktop), the default controls
 * and system menu (buildDefaultControls), the framework's actions (buildApplicationActions), the
 * menu bar from the menu configuration (getMenuBarConfigFilename, else the browser's
 * getAppConfigFileName), the toolbar (buildApplicationToolbar) and the tabbed project panel
 * (buildTabbedPane); project frames override these builders and the action methods. The
 * configuration's <factory class=".."/> elements are registered in NewObjectFactoryList; the
 * project actions (new/open/close) go through the factory registered under the project label,
 * and the frame follows the current project (setProject: title, actions; once a project is opened,
 * the frame's state kept with it is loaded (loadState), then loadingStateComplete); New and Open close the
 * desktop's windows before the current project closes, as Close does. Before the open project closes
 * (Close, Exit, New, Open) the frame asks askSaveProjectAndManagers and stops when it answers false
 * (its own body: a modified project, the frame shown, asks Yes saves, No goes on, Cancel stops), then
 * keeps its state with the project: saveState's root element, when it holds anything, is written to
 * layouts/getDefaultLayoutFilename() in the project folder. A manager's Save As shows
 * createSaveAsDialog's dialog and saves the copy (saveManagerAs(dialog): written to the new file,
 * read there as a new manager of its class, added and saved); Rename shows
 * buildRenameManagerDialog's dialog; Delete goes through DeleteManagerFactory. The project's map
 * layers (addMaps) are shown on its map windows (resetMaps). Messages: addMessage(text) shows on
 * the status line; a Message object or a message for a named view also goes to that tab of the
 * messages view (getMessagesView) below the desktop. The map window activated listeners kept are
 * told of each map window activated. Members the
 * shell has no use for return defaults (0, false, null, empty lists).
 */
package com.rma.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.BrowserToolBar;
import com.rma.ui.ProjectTab;
import com.rma.ui.ToolbarPanel;
import com.rma.ui.ToolbarTypes;

public class BrowserFrame extends com.rma.client.Browser implements com.rma.message.MessageTaker {
    private static final Logger LOGGER = Logger.getLogger(BrowserFrame.class.getName());

    /** The top menus by configuration name. */
    public java.util.Map<String, JMenu> _topMenus = new LinkedHashMap<>();
    public com.rma.client.BrowserFrame _scriptEditor;
    public com.rma.client.BrowserFrame _scriptWindow;
    public static java.lang.Object _unitSystem;
    /** The DSSVue action, for the frames' tool groups. */
    public java.lang.Object _dssVueAction;
    private java.lang.String text;

    private Desktop _desktop;
    private JMenu _systemMenu;
    private JMenu _importMenu;
    private JMenu _exportMenu;
    private JMenu _viewTabsMenu;
    private JMenu _restoreLayoutMenu;
    private BrowserToolBar _toolBar;
    private JTabbedPane _tabbedPane;
    private ProjectTab _projectTab;
    private JLabel _messageLabel;
    private JProgressBar _progressBar;
    private String _defaultTitle;
    private final Map<String, List<JMenuItem>> _projectTabMenus = new HashMap<>();
    private final Map<String, ButtonGroup> _menuGroups = new HashMap<>();

    public BrowserFrame() {
        // the program's frame; other frames of this kind (editors) do not replace it
        if (Browser.getBrowserFrame() == null) {
            setBrowserFrame(this);
        }
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exitBrowserAction();
            }
        });
        _desktop = createDesktop();
        buildDefaultControls();
        buildApplicationActions();
        setJMenuBar(buildMenuBar());
        _toolBar = new BrowserToolBar();
        buildDefaultToolbars();
        buildApplicationToolbar();
        buildTabbedPane();
        layoutFrame();
        addOptionsPageFactories();
        addProjectPropertiesFactories();
        updateActionsForProject();
        _defaultTitle = Browser.getBrowser() != null ? Browser.getBrowser().getAppType() : "";
        setTitle(_defaultTitle);
        com.rma.model.Project.addStaticProjectListener(new FrameProjectListener(this));
    }

    /** Makes the frame follow the current project (setProject on the event thread after open/close). */
    private static final class FrameProjectListener implements com.rma.event.ProjectListener {
        private final java.lang.ref.WeakReference<BrowserFrame> frame;
        FrameProjectListener(BrowserFrame f) { frame = new java.lang.ref.WeakReference<>(f); }
        private void follow(boolean opened) {
            javax.swing.SwingUtilities.invokeLater(() -> {
                BrowserFrame f = frame.get();
                if (f == null) {
                    com.rma.model.Project.removeStaticProjectListener(this);
                } else {
                    com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
                    f.setProject(p);
                    if (opened && !p.isNoProject()) {
                        // the frame's state kept when the project last closed
                        org.jdom.Document doc = com.rma.util.XMLUtilities.loadDocument(f.layoutFile(p));
                        if (doc != null) f.loadState(doc);
                        f.loadingStateComplete();
                    }
                }
            });
        }
        public void projectOpened(com.rma.event.ProjectEvent e) { follow(true); }
        public void projectClosed(com.rma.event.ProjectEvent e) { follow(false); }
        public void projectLoaded(com.rma.event.ProjectEvent e) {}
        public void projectSaved(com.rma.event.ProjectEvent e) {}
        public void childProjectOpened(com.rma.event.ProjectEvent e) {}
        public void childProjectClosed(com.rma.event.ProjectEvent e) {}
    }

    // ------------------------------------------------------------------ construction

    protected com.rma.client.BrowserDesktop createDesktop() { return new BrowserDesktop(); }
    public com.rma.client.Desktop getDesktop() { return _desktop; }

    /** The status line and the system menu (a menu of support actions; see addSystemMenuAction). */
    protected void buildDefaultControls() {
        _systemMenu = new JMenu("System");
        _systemMenu.setName("system");
        _messageLabel = new JLabel(" ");
        _progressBar = new JProgressBar();
        _progressBar.setVisible(false);
    }
    public void addSystemMenuAction(javax.swing.Action action) {
        if (_systemMenu != null && action != null) {
            _systemMenu.add(action);
        }
    }

    /** Registers the framework's own actions, each calling the frame method of the same name. */
    protected void buildApplicationActions() {
        String[] projectFree = {"newProjectAction", "openProjectAction", "exitBrowserAction", "aboutAction"};
        String[] needProject = {"saveProjectAction", "saveProjectAsAction", "saveAllAction", "closeProjectAction",
            "addMapAction", "removeMapAction", "removeMapsFromProjectAction", "computeManagerAction",
            "projectPropertiesAction", "englishUnitSystemAction", "siUnitSystemAction", "exportStreamAlignmentAction"};
        for (String m : projectFree) {
            frameAction(m, false);
        }
        for (String m : needProject) {
            frameAction(m, true);
        }
        _dssVueAction = frameAction("dssvueAction", false);
        createOpenAction();
    }
    /** The BrowserI18n key of each framework action: "BrowserFrame." + this. */
    private static final Map<String, String> ACTION_KEYS = new HashMap<>();
    static {
        String[][] keys = {{"newProjectAction", "NewProjectMenu"}, {"openProjectAction", "OpenProjectMenu"},
            {"exitBrowserAction", "ExitMenu"}, {"aboutAction", "AboutMenu"}, {"saveProjectAction", "SaveProjectMenu"},
            {"saveProjectAsAction", "SaveProjectAsMenu"}, {"saveAllAction", "SaveAllMenu"}, {"closeProjectAction", "CloseProjectMenu"},
            {"addMapAction", "AddMapMenu"}, {"removeMapAction", "RemoveMapMenu"}, {"removeMapsFromProjectAction", "RemoveMapsFromProjectMenu"},
            {"computeManagerAction", "ComputeManagerMenu"}, {"projectPropertiesAction", "ProjectPropertiesMenu"},
            {"englishUnitSystemAction", "EnglishUnitSystemMenu"}, {"siUnitSystemAction", "SIUnitSystemMenu"},
            {"exportStreamAlignmentAction", "ExportStreamAlignmentMenu"}, {"dssvueAction", "DssVueMenu"}, {"openFileAction", "OpenFileMenu"},
            {"optionsAction", "OptionsMenu"}};
        for (String[] k : keys) {
            ACTION_KEYS.put(k[0], k[1]);
        }
    }
    private BrowserAction frameAction(String method, boolean needsProject) {
        BrowserAction found = BrowserAction.findAction("", method);
        if (found != null && Browser.getBrowserFrame() != this) {
            // another frame (a script editor): the program frame's action stays the one found by name
            return found;
        }
        com.rma.util.I18n i18n = BrowserI18n.getI18n("BrowserFrame." + ACTION_KEYS.getOrDefault(method, method));
        BrowserAction a = BrowserAction.getAction(i18n, this, method);
        String text = i18n.getText();
        if (text.contains("{0}")) {
            // e.g. "Save {0} As...": the project word of the program
            a.putValue(Action.NAME, i18n.format(getProjectLabel()));
        }
        a.setNeedsProject(needsProject);
        return a;
    }
    /** The text of a top menu: BrowserI18n key "BrowserFrame." + name + "Menu", else the name. */
    protected static String menuText(String name) {
        String key = "BrowserFrame." + name + "Menu";
        String text = BrowserI18n.getI18n(key).getText();
        return key.equals(text) ? name : text;
    }
    /** The action behind the toolbar's open button: open a file. */
    protected BrowserAction createOpenAction() {
        BrowserAction a = BrowserAction.findAction("", "openFileAction");
        return a != null ? a : frameAction("openFileAction", true);
    }
    public com.rma.client.BrowserAction createOpenProjectAction() {
        BrowserAction a = BrowserAction.findAction("", "openProjectAction");
        return a != null ? a : frameAction("openProjectAction", false);
    }
    public javax.swing.Action getAction(java.lang.String name) { return BrowserAction.findAction("", name); }

    /** The menu configuration resource of this frame (null: the browser's application configuration). */
    protected String getMenuBarConfigFilename() { return null; }

    private JMenuBar buildMenuBar() {
        JMenuBar bar = new JMenuBar();
        String resource = getMenuBarConfigFilename();
        if (resource == null && Browser.getBrowser() != null) {
            resource = Browser.getBrowser().getAppConfigFileName();
        }
        Element root = readMenuConfiguration(resource);
        if (root == null) {
            return bar;
        }
        registerFactories(root);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "menu".equals(n.getNodeName())) {
                Element e = (Element) n;
                String name = e.getAttribute("name");
                JMenu menu = buildTopMenu(name);
                if (menu == null) {
                    continue;
                }
                menu.setName(name);
                if (e.hasAttribute("text")) {
                    menu.setText(e.getAttribute("text"));
                }
                fillMenu(menu, e);
                _topMenus.put(name, menu);
                bar.add(menu);
            }
        }
        return bar;
    }
    /**
     * The configuration's <factory class="..."/> elements (directly under the root or in a
     * <factories> element): each class is made with its no-argument constructor and added to
     * NewObjectFactoryList (the program's project factory is found there by the project label).
     */
    private static void registerFactories(Element root) {
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if ("factories".equals(e.getNodeName())) {
                registerFactories(e);
            } else if ("factory".equals(e.getNodeName()) && !e.getAttribute("class").isEmpty()) {
                String cls = e.getAttribute("class").trim();
                try {
                    Object f = Class.forName(cls).getDeclaredConstructor().newInstance();
                    com.rma.factories.NewObjectFactoryList.addNewObjectFactory(f);
                } catch (Exception | LinkageError ex) {
                    LOGGER.log(Level.WARNING, "cannot register factory " + cls, ex);
                }
            }
        }
    }
    private static Element readMenuConfiguration(String resource) {
        if (resource == null) {
            return null;
        }
        ClassLoader cl = BrowserFrame.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(resource)) {
            if (in == null) {
                LOGGER.log(Level.WARNING, "menu configuration {0} not found", resource);
                return null;
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "cannot read menu configuration " + resource, e);
            return null;
        }
    }
    /** The top menu of that name: built by the frame's builder for it, else a new empty menu. */
    protected JMenu buildTopMenu(String name) {
        switch (name.toLowerCase()) {
            case "project":
                return buildProjectMenu();
            case "edit":
                return buildEditMenu();
            case "results":
                return buildResultsMenu();
            case "tools":
                return buildToolsMenu();
            case "help":
                return buildHelpMenu();
            default:
                return new JMenu(menuText(name));
        }
    }
    private void fillMenu(JMenu menu, Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            switch (c.getNodeName()) {
                case "separator":
                    menu.addSeparator();
                    break;
                case "menu": {
                    String name = c.getAttribute("name");
                    JMenu sub = getSystemSubmenu(name);
                    if (sub == null) {
                        sub = new JMenu(name);
                    }
                    sub.setName(name);
                    if (c.hasAttribute("text")) {
                        sub.setText(c.getAttribute("text"));
                    }
                    fillMenu(sub, c);
                    menu.add(sub);
                    break;
                }
                case "action": {
                    String name = c.getAttribute("name");
                    Action action = BrowserAction.findAction("", name);
                    if (action == null) {
                        LOGGER.log(Level.FINE, "menu {0}: no action {1}; skipped", new Object[] {menu.getName(), name});
                        break;
                    }
                    menu.add(menuItem(action, c.getAttribute("type"), c.getAttribute("group")));
                    break;
                }
                default:
                    break;
            }
        }
    }
    private JMenuItem menuItem(Action action, String type, String group) {
        JMenuItem item;
        if ("radio".equals(type)) {
            item = new JRadioButtonMenuItem(action);
        } else if ("check".equals(type)) {
            item = new JCheckBoxMenuItem(action);
        } else {
            return new JMenuItem(action);
        }
        if (!group.isEmpty()) {
            _menuGroups.computeIfAbsent(group, g -> new ButtonGroup()).add(item);
        }
        return item;
    }

    /** The project menu's text and first items; subclasses give their own (see buildProjectMenu). */
    protected JMenu getProjectMenu() {
        return new JMenu(Browser.getBrowser() != null ? Browser.getBrowser().getProjectLabel() : "Project");
    }
    /** The project menu with its Import and Export sub menus. */
    protected javax.swing.JMenu buildProjectMenu() {
        JMenu menu = getProjectMenu();
        _importMenu = new JMenu(menuText("Import"));
        _importMenu.setName("import");
        _exportMenu = new JMenu(menuText("Export"));
        _exportMenu.setName("export");
        menu.add(_importMenu);
        menu.add(_exportMenu);
        return menu;
    }
    protected javax.swing.JMenu buildEditMenu() { return new JMenu(menuText("Edit")); }
    protected javax.swing.JMenu buildResultsMenu() { return new JMenu(menuText("Results")); }
    /** The Tools menu with the framework's Options... item (the options dialog, optionsAction). */
    protected javax.swing.JMenu buildToolsMenu() {
        JMenu menu = new JMenu(menuText("Tools"));
        menu.add(frameAction("optionsAction", false));
        menu.addSeparator();
        return menu;
    }
    protected javax.swing.JMenu buildHelpMenu() { return new JMenu(menuText("Help")); }
    public javax.swing.JMenu createTopMenu(com.rma.util.I18n i18n) { return i18n.createMenu(); }

    /** Framework sub menus a menu configuration can place by name. */
    protected javax.swing.JMenu getSystemSubmenu(java.lang.String name) {
        if ("system".equalsIgnoreCase(name)) {
            return _systemMenu;
        }
        if ("viewTabs".equalsIgnoreCase(name)) {
            return getViewTabsMenu();
        }
        if ("restoreLayout".equalsIgnoreCase(name)) {
            return getRestoreLayoutMenu();
        }
        return null;
    }

    /** The application's own toolbar groups, after the framework's (none here). */
    protected void buildApplicationToolbar() {}
    /** The toolbar groups of getToolbarsToAdd: standard (project) buttons, then map buttons. */
    private void buildDefaultToolbars() {
        for (ToolbarTypes type : getToolbarsToAdd()) {
            ToolBarGroup group;
            if (type == ToolbarTypes.STANDARD) {
                group = new ToolBarGroup("Standard");
                group.add(getAction("newProjectAction"));
                group.add(createOpenAction());
                group.add(getAction("saveProjectAction"));
                if (!ConfigurationManager.getBoolean("StardardToolbar.SaveAllAction.Remove")) {
                    group.add(getAction("saveAllAction"));
                }
                group.add(getAction("closeProjectAction"));
            } else if (type == ToolbarTypes.MAPS) {
                group = new ToolBarGroup("Maps");
                group.add(getAction("addMapAction"));
                group.add(getAction("removeMapAction"));
            } else {
                continue;
            }
            addToolBarGroup(group);
        }
    }
    protected ToolbarTypes[] getToolbarsToAdd() { return new ToolbarTypes[] {ToolbarTypes.STANDARD, ToolbarTypes.MAPS}; }
    public com.rma.ui.BrowserToolBar getToolBar() { return _toolBar; }
    public void addToolBarGroup(java.lang.Object group) {
        if (group instanceof ToolBarGroup && _toolBar != null) {
            ToolBarGroup g = (ToolBarGroup) group;
            _toolBar.add(g.getPanel() != null ? g.getPanel() : new ToolbarPanel(g));
            _toolBar.revalidate();
        }
    }
    public void removeToolBarGroup(java.lang.Object group) {
        if (group instanceof ToolBarGroup && _toolBar != null && ((ToolBarGroup) group).getPanel() != null) {
            _toolBar.remove(((ToolBarGroup) group).getPanel());
            _toolBar.revalidate();
            _toolBar.repaint();
        }
    }
    public java.lang.Object getClipboardToolBarGroup() { return null; }

    /** The tabbed project panel, holding the project tab. */
    protected void buildTabbedPane() {
        _tabbedPane = createBrowserTabbedPane();
        setTabPlacement(_tabbedPane, ConfigurationManager.getString("ProjectPanel.TabPlacement"), SwingConstants.BOTTOM);
        _projectTab = createProjectTab();
        if (_projectTab != null) {
            String title = Browser.getBrowser() != null ? Browser.getBrowser().getProjectLabel() : "Project";
            _projectTab.setName(title);
            _tabbedPane.insertTab(title, null, _projectTab, null, 0);
        }
    }
    protected BrowserJTabbedPane createBrowserTabbedPane() { return new BrowserJTabbedPane(); }
    protected ProjectTab createProjectTab() { return new ProjectTab(); }
    public javax.swing.JTabbedPane getTabbedPane() { return _tabbedPane; }
    @SuppressWarnings("unchecked")
    public <R extends com.rma.ui.ProjectTab> R getProjectTab() { return (R) _projectTab; }
    public com.rma.ui.ProjectTree getProjectTree() { return _projectTab != null ? _projectTab.getProjectTree() : null; }
    public com.rma.ui.ContentTree getContentTree() { return _projectTab != null ? _projectTab.getContentTree() : null; }
    /** Places a tabbed pane's tabs by name ("top", "bottom", "left", "right"), else at dflt. */
    public static void setTabPlacement(javax.swing.JTabbedPane pane, java.lang.String where, int dflt) {
        int p = dflt;
        if ("top".equalsIgnoreCase(where)) {
            p = SwingConstants.TOP;
        } else if ("bottom".equalsIgnoreCase(where)) {
            p = SwingConstants.BOTTOM;
        } else if ("left".equalsIgnoreCase(where)) {
            p = SwingConstants.LEFT;
        } else if ("right".equalsIgnoreCase(where)) {
            p = SwingConstants.RIGHT;
        }
        pane.setTabPlacement(p);
    }
    @SuppressWarnings("unchecked")
    public <R> R getActiveTab() { return _tabbedPane != null ? (R) _tabbedPane.getSelectedComponent() : null; }
    public boolean setActiveTab(java.lang.Object tab) {
        if (tab instanceof Component && _tabbedPane != null && _tabbedPane.indexOfComponent((Component) tab) >= 0) {
            _tabbedPane.setSelectedComponent((Component) tab);
            return true;
        }
        return false;
    }

    /** Toolbar on top, project panel beside the desktop, the messages view (hidden until it has a message) and status line below. */
    private void layoutFrame() {
        boolean right = "right".equalsIgnoreCase(ConfigurationManager.getString("BrowserFrame.ProjectPanelLocation"));
        JSplitPane split = right ? new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _desktop, _tabbedPane)
            : new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tabbedPane, _desktop);
        split.setResizeWeight(right ? 1.0 : 0.0);
        if (right) {
            split.setDividerLocation(880);
        } else {
            // shown, the project panel gets its tabs' preferred width (at least 300)
            split.addHierarchyListener(new java.awt.event.HierarchyListener() {
                public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
                    if (split.isShowing()) {
                        split.removeHierarchyListener(this);
                        split.setDividerLocation(Math.max(300, _tabbedPane.getPreferredSize().width + split.getInsets().left));
                    }
                }
            });
        }
        JPanel status = new JPanel(new BorderLayout());
        status.add(_messagesView, BorderLayout.NORTH);
        status.add(_messageLabel, BorderLayout.CENTER);
        status.add(_progressBar, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_toolBar, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
    }
    protected void addOptionsPageFactories() {}
    /** Registers the project properties dialog's page factories (ProjectPropertiesPageFactory); none here. */
    public void addProjectPropertiesFactories() {}

    // ------------------------------------------------------------------ menus

    public javax.swing.JMenu getTopMenu(java.lang.String name) {
        for (Map.Entry<String, JMenu> e : _topMenus.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
    public javax.swing.JMenu getEditMenu() { return getTopMenu("Edit"); }
    public javax.swing.JMenu getToolsMenu() { return getTopMenu("Tools"); }
    public javax.swing.JMenu getHelpMenu() { return getTopMenu("Help"); }
    public javax.swing.JMenu getResultsMenu() { return getTopMenu("Results"); }
    public javax.swing.JMenu getImportMenu() { return _importMenu; }
    public javax.swing.JMenu getExportMenu() { return _exportMenu; }
    public javax.swing.JMenu getViewTabsMenu() {
        if (_viewTabsMenu == null) {
            _viewTabsMenu = new JMenu("Tabs");
        }
        return _viewTabsMenu;
    }
    public javax.swing.JMenu getRestoreLayoutMenu() {
        if (_restoreLayoutMenu == null) {
            _restoreLayoutMenu = new JMenu("Restore Layout");
        }
        return _restoreLayoutMenu;
    }
    /** Menus shown only with one tab of the project panel, by tab title (none in this shell). */
    public java.util.Map<java.lang.String, java.util.List<javax.swing.JMenuItem>> getProjectTabMenus() { return _projectTabMenus; }
    /** The menu item of the menu bar that runs this action, or null. */
    public javax.swing.JMenuItem findMenuForAction(com.rma.client.BrowserAction action) {
        JMenuBar bar = getJMenuBar();
        if (bar == null || action == null) {
            return null;
        }
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = findItem(bar.getMenu(i), action);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
    private static JMenuItem findItem(JMenu menu, Action action) {
        if (menu == null) {
            return null;
        }
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem item = findItem((JMenu) c, action);
                if (item != null) {
                    return item;
                }
            } else if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ project and actions

    public com.rma.model.Project getCurrentProject() { return com.rma.model.Project.getCurrentProject(); }
    public com.rma.client.BrowserPreferences getPreferences() {
        return Browser.getBrowser() != null ? Browser.getBrowser().getPreferences() : super.getPreferences();
    }
    /** Makes project the frame's project: title and project actions follow it. */
    public void setProject(com.rma.model.Project project) {
        boolean open = project != null && !project.isNoProject();
        setTitle(open && project.getName() != null ? _defaultTitle + " - " + project.getName() : _defaultTitle);
        updateActionsForProject();
    }
    /** Enables the actions that need a project only while one is open. */
    protected void updateActionsForProject() {
        boolean open = BrowserAction.isProjectOpen();
        for (Object a : BrowserAction.getActionList()) {
            ((BrowserAction) a).updateForProject(open);
        }
    }
    public void setDefaultTitle(java.lang.String title) {
        _defaultTitle = title;
        setTitle(title);
    }

    /** The application's project word (the frame is a window of the browser, which names it). */
    @Override
    public java.lang.String getProjectLabel() {
        Browser b = Browser.getBrowser();
        return b != null && b != this ? b.getProjectLabel() : super.getProjectLabel();
    }
    /** The project factory: the one registered under the project label (see registerFactories). */
    protected com.rma.factories.NewProjectFactory getProjectFactory() {
        Object f = com.rma.factories.NewObjectFactoryList.getFactoryFor(getProjectLabel());
        return f instanceof com.rma.factories.NewProjectFactory ? (com.rma.factories.NewProjectFactory) f : null;
    }
    public void newProjectAction() { newProjectAction((String) null); }
    /** The project factory's panel in a NewObjectDialog; a project made there is opened (the windows closed first, as Close does). */
    public void newProjectAction(java.lang.String startDir) {
        com.rma.factories.NewProjectFactory factory = getProjectFactory();
        if (factory == null) {
            addMessage("New " + getProjectLabel() + ": no project factory is installed");
            return;
        }
        if (!projectClosing(getCurrentProject())) return;
        if (factory instanceof NewBrowserProjectFactory) {
            ((NewBrowserProjectFactory) factory)._startDir = startDir;
        }
        NewObjectDialog dialog = new NewObjectDialog(this, factory);
        dialog.setTitle(BrowserI18n.getI18n("BrowserFrame.NewProjectDialog.Title").format(getProjectLabel()));
        dialog.setVisible(true);
        if (!dialog.isCanceled() && dialog.getNewObject() != null) {
            closeAllWindows();
            com.rma.factories.NewProjectFactory.openNewProject(dialog.getNewObject());
        }
    }
    /** A file chooser on the project file extension; the chosen file is opened (projectOpen). */
    public void openProjectAction() {
        javax.swing.JFileChooser chooser = getFileChooser(null);
        com.rma.factories.NewProjectFactory factory = getProjectFactory();
        String ext = String.valueOf(factory != null ? factory.getProjectFileExtension() : new com.rma.factories.NewProjectFactory().getProjectFileExtension());
        String desc = String.valueOf(factory != null ? factory.getProjectFileExtensionDescription() : getProjectLabel());
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(desc, ext));
        chooser.setDialogTitle(BrowserI18n.getI18n("BrowserFrame.OpenProjectDialog.Title").format(getProjectLabel()));
        if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
            projectOpen(chooser.getSelectedFile().getAbsolutePath());
        }
    }
    /** Opens the project file with the project factory (openProject), which makes it current (the windows closed first, as Close does). */
    public void projectOpen(java.lang.String path) {
        com.rma.factories.NewProjectFactory factory = getProjectFactory();
        if (factory == null) {
            addMessage("Open " + path + ": no project factory is installed");
            return;
        }
        if (!projectClosing(getCurrentProject())) return;
        setWaitCursor();
        try {
            closeAllWindows();
            factory.openProject(new com.rma.io.RmaFile(path));
        } finally {
            setDefaultCursor();
        }
    }
    public void openFileAction() {}
    /** Saves the project, after each map window kept its view in the map containers it shows. */
    public boolean saveProjectAction() {
        com.rma.model.Project p = getCurrentProject();
        if (p == null || p.isNoProject()) return false;
        for (Object ms : getMapSchematicList()) ((MapSchematic) ms).keepView();
        return p.saveProject();
    }
    public void saveProjectAsAction() {}
    public void saveAllAction() { saveProjectAction(); }
    public void closeProjectAction() { closeProjectAction(getCurrentProject()); }
    /** Closes the windows and the current project (the frame follows through its project listener); false when the user stopped it. */
    public boolean closeProjectAction(com.rma.model.Project project) {
        if (!projectClosing(project)) return false;
        closeAllWindows();
        com.rma.model.Project.closeCurrentProject();
        setProject(com.rma.model.Project.getNoProject());
        return true;
    }
    public void exitBrowserAction() { exitBrowserAction(0); }
    public void exitBrowserAction(int status) {
        if (!projectClosing(getCurrentProject())) return;
        dispose();
        System.exit(status);
    }
    public void aboutAction() {
        SplashInformation info = Browser.getBrowser() != null ? Browser.getBrowser().getSplashInformation() : null;
        Object name = info != null && info.appName != null ? info.appName : getTitle();
        JOptionPane.showMessageDialog(this, name, "About", JOptionPane.INFORMATION_MESSAGE);
    }
    /** The project properties dialog on the open project. */
    public void projectPropertiesAction() {
        com.rma.model.Project p = getCurrentProject();
        if (p != null && !p.isNoProject()) new com.rma.ui.ProjectPropertiesDialog(this, p);
    }
    /** Asks for map files (shapefiles, grids) and adds them to the current project's maps. */
    public void addMapAction() {
        com.rma.model.Project p = getCurrentProject();
        if (p == null) return;
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(p.getProjectDirectory());
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Maps (*.shp, *.flt, *.tif)", "shp", "flt", "tif"));
        if (chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) return;
        addMaps(new com.rma.map.SelectedMapsList(chooser.getSelectedFiles().length > 0 ? chooser.getSelectedFiles() : new java.io.File[]{chooser.getSelectedFile()}, false));
    }
    public void removeMapAction() { removeMapsFromProjectAction(); }
    /** Lists the project's map layers; those picked are taken off the map windows and out of the project. */
    public void removeMapsFromProjectAction() {
        com.rma.model.Project p = getCurrentProject();
        if (p == null || p.getMaps().isEmpty()) return;
        java.util.List<Object> maps = p.getMaps();
        javax.swing.JList<Object> list = new javax.swing.JList<>(maps.toArray());
        if (JOptionPane.showConfirmDialog(this, new javax.swing.JScrollPane(list), (String) getAction("removeMapsFromProjectAction").getValue(Action.NAME),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || list.getSelectedIndices().length == 0) return;
        java.util.List<hec.map.MapIdentifier> ids = new ArrayList<>();
        for (Object m : list.getSelectedValuesList()) ids.add(m instanceof hec.map.MapObject ? ((hec.map.MapObject) m).getMapIdentifier() : (hec.map.MapIdentifier) m);
        removeMaps(ids.toArray(new hec.map.MapIdentifier[0]), p);
    }
    public void computeManagerAction() {
        Class<?> cls = getComputableClass();
        if (cls != null) {
            displayComputeSelectorDialog(cls);
        }
    }
    protected Class getComputableClass() { return null; }
    protected void displayComputeSelectorDialog(Class cls) {}
    public void dssvueAction() { dssvueAction((String) null); }
    public void dssvueAction(java.lang.String fileName) { addMessage("HEC-DSSVue is not installed"); }
    /** View > English: values are shown in English units (the units display service keeps it and open windows follow). */
    public void englishUnitSystemAction() { _unitSystem = 1; rma.services.ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(1); }
    /** View > SI: values are shown in SI units (the units display service keeps it and open windows follow). */
    public void siUnitSystemAction() { _unitSystem = 2; rma.services.ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(2); }
    public int getDisplayUnitSystem() { return _unitSystem instanceof Integer ? (Integer) _unitSystem : 0; }
    /** Writes the project's stream alignment (a line a reach, with its name) to a shapefile the user names. */
    public void exportStreamAlignmentAction() {
        com.rma.model.Project p = getCurrentProject();
        java.util.List<Object> aligns = p == null ? new ArrayList<>() : p.getManagerListForType(com.rma.model.StreamAlignmentContainer.class);
        Object align = aligns.size() == 1 ? aligns.get(0) : aligns.isEmpty() ? null : JOptionPane.showInputDialog(this, "Stream Alignment:",
            "Export Stream Alignment", JOptionPane.PLAIN_MESSAGE, null, aligns.toArray(), aligns.get(0));
        if (align == null) return;
        javax.swing.JFileChooser chooser = getFileChooser(p.getProjectDirectory());
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Shapefile (*.shp)", "shp"));
        if (chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) return;
        java.io.File file = chooser.getSelectedFile();
        if (!file.getName().toLowerCase().endsWith(".shp")) file = new java.io.File(file.getPath() + ".shp");
        com.vividsolutions.jts.geom.GeometryFactory gf = org.geotools.data.shapefile.shp.ShapefileFormat.GEOMETRY_FACTORY;
        List<com.vividsolutions.jts.geom.Geometry> lines = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        for (Object o : ((com.rma.model.StreamAlignmentContainer) align).getElementVector()) {
            hec.model.StreamElement reach = (hec.model.StreamElement) o;
            List<?> pts = reach.getLine().pts;
            com.vividsolutions.jts.geom.Coordinate[] c = new com.vividsolutions.jts.geom.Coordinate[pts.size()];
            for (int i = 0; i < c.length; i++) c[i] = new com.vividsolutions.jts.geom.Coordinate(((hec.map.WorldPt) pts.get(i)).e, ((hec.map.WorldPt) pts.get(i)).n);
            if (c.length < 2) continue;
            lines.add(gf.createLineString(c));
            rows.add(new Object[] {reach.getName()});
        }
        hec.map.crs.CoordinateReferenceSystem crs = p.getCoordinateReferenceSystem();
        try {
            org.geotools.data.shapefile.shp.ShapefileFormat.write(file, 3, lines, java.util.Collections.singletonList(
                new org.geotools.data.shapefile.shp.ShapefileFormat.Column("NAME", 'C', 64, 0)), rows, crs != null ? crs.toWKT() : null);
        } catch (java.io.IOException ex) {
            rma.util.RMAIO.postError(this, "Cannot write " + file + ": " + ex.getMessage());
        }
    }
    /**
     * The options dialog: a tab for each page the registered option page factories make, opened
     * at the page of class pageClass (Tools>Options...: the first page); OK saves every page.
     */
    public void optionsAction() { optionsAction(null); }
    public void optionsAction(java.lang.Class pageClass) {
        com.rma.model.Project p = getCurrentProject();
        com.rma.commands.CommandManager cmd = com.rma.commands.CommandManager.getInstance(this);
        JTabbedPane tabs = new JTabbedPane();
        List<PropertiesPage> pages = new ArrayList<>();
        for (Object f : com.rma.factories.OptionsPageFactory.getPropertyPageFactories()) {
            PropertiesPage page = f instanceof com.rma.factories.PropertyPageFactory ? ((com.rma.factories.PropertyPageFactory) f).createPropertyPage(cmd) : null;
            if (page == null) continue;
            page.fillPanel(p);
            pages.add(page);
            tabs.addTab(page.getTabName() != null ? page.getTabName() : page.getClass().getSimpleName(), page);
            if (pageClass != null && pageClass.isInstance(page)) tabs.setSelectedComponent(page);
        }
        if (JOptionPane.showConfirmDialog(this, tabs, "Options", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            for (PropertiesPage page : pages) {
                page.savePanel(p);
            }
        }
    }

    // ------------------------------------------------------------------ windows and messages

    public void closeAllWindows() {
        for (JInternalFrame f : _desktop.getAllFrames()) {
            f.dispose();
        }
    }
    public java.util.List getMapSchematicList() { return _desktop.getMapSchematicList(); }
    public java.util.List getMapWindowList() { return getMapSchematicList(); }
    /** The map windows whose panel shows a manager glyph of the named class (or a subclass of it). */
    public java.util.List getMapSchematicsContainingGlyphType(java.lang.String glyphClassName) {
        List<MapSchematic> out = new ArrayList<>();
        for (Object ms : getMapSchematicList()) if (((MapSchematic) ms).getMapPanel().findGlyphOfClass(glyphClassName) != null) out.add((MapSchematic) ms);
        return out;
    }
    /** The map windows showing the manager. */
    public java.util.List getMapSchematicsContainingManager(java.lang.Object manager) {
        List<MapSchematic> out = new ArrayList<>();
        for (Object ms : getMapSchematicList()) if (((MapSchematic) ms).containsMapObject(manager)) out.add((MapSchematic) ms);
        return out;
    }
    /** The manager's glyph on each map window showing it. */
    public java.util.List getMapGlyphsForManager(java.lang.Object manager) {
        List<hec.map.MapGlyph> out = new ArrayList<>();
        for (Object ms : getMapSchematicsContainingManager(manager)) out.add(((MapSchematic) ms).getMapPanel().findGlyphForMapObject(manager));
        return out;
    }
    public com.rma.client.MapSchematic getActiveMapWindow() {
        JInternalFrame f = _desktop.getSelectedFrame();
        return f instanceof MapSchematic ? (MapSchematic) f : null;
    }
    public java.lang.Object getActiveFrame() {
        JInternalFrame f = _desktop.getSelectedFrame();
        return f != null ? f : this;
    }
    public java.awt.Window getTopWindow() { return rma.swing.RmaJFrame.getTopWindow(); }
    public void addMessage(java.lang.String message) {
        LOGGER.info(message);
        if (_messageLabel != null) {
            _messageLabel.setText(message);
        }
    }
    /** A message object (a Message shows in its colour) on the messages view's Messages tab and the status line. */
    public void addMessage(java.lang.Object message) { addMessage(MessagesView.MESSAGES, message); }
    /** A message (text or Message) on the messages view's tab of that name and the status line. */
    public void addMessage(java.lang.String tabName, java.lang.Object message) {
        com.rma.message.Message m = message instanceof com.rma.message.Message ? (com.rma.message.Message) message : new com.rma.message.Message(String.valueOf(message));
        _messagesView.addMessage(tabName, m);
        addMessage(m.getMessageTxt());
    }
    public void addMessage(java.lang.String tabName, java.lang.String message) { addMessage(tabName, (java.lang.Object) message); }
    public void addMessage(java.lang.String tabName, java.lang.String message, boolean a2) { addMessage(tabName, (java.lang.Object) message); }
    public void setWaitCursor() { setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); }
    public void setDefaultCursor() { setCursor(Cursor.getDefaultCursor()); }
    public void setProgressVisible(boolean b) { _progressBar.setVisible(b); }
    public void setProgress(int percent) { _progressBar.setValue(percent); }
    public void run(javax.swing.Action action) {
        if (action != null) {
            action.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, null));
        }
    }
    public javax.swing.JFileChooser getFileChooser(java.lang.String dir) { return new javax.swing.JFileChooser(dir); }
    public boolean isLoadingState() { return false; }

    // ------------------------------------------------------------------ members without use in this shell

    /** Adds the picked map files to the current project's maps (a program's frame may first look at them). */
    public boolean addMaps(com.rma.map.SelectedMapsList selectedMaps) {
        com.rma.model.Project p = getCurrentProject();
        if (p == null || selectedMaps == null) return false;
        for (java.io.File f : selectedMaps.getSelectedMapFiles()) {
            if (f != null) p.addMap(new hec.map.MapIdentifier(f.getAbsolutePath()));
        }
        for (Object ms : getMapSchematicList()) resetMaps(p, (MapSchematic) ms);
        return true;
    }
    /** Shows the project's map layers on the map window: each one not there yet gets the glyph mapped to its class among the panel's map layers. */
    public boolean resetMaps(com.rma.model.Project project, com.rma.client.MapSchematic mapSchematic) {
        if (project == null || mapSchematic == null) return false;
        hec.map.MapPanel panel = mapSchematic.getMapPanel();
        boolean added = false;
        for (Object m : project.getMaps()) {
            hec.map.MapGlyph g = m instanceof hec.map.MapObject && panel.findGlyphForMapObject(m) == null ? hec.map.MapGlyphFactory.newMapGlyph(panel, m) : null;
            if (g == null) continue;
            panel.putClientProperty(m, g);
            panel.glyphList().add(g);
            added = true;
        }
        if (added) panel.buildGlyphList();
        return added;
    }
    public boolean restoreLayoutAction(java.lang.String a0) { return false; }
    /** A modified project, the frame shown: Yes saves it (false when that fails), No goes on, Cancel (or closing the question) stops. */
    protected boolean askSaveProjectAndManagers(com.rma.model.Project project) {
        if (project == null || project.isNoProject() || !project.isModified() || !isVisible()) return true;
        int opt = JOptionPane.showConfirmDialog(this, project.getName() + ": " + BrowserI18n.getI18n("Browser.SaveChangesMessage2").getText(),
            BrowserI18n.getI18n("Browser.SaveChangesMessage").getText(), JOptionPane.YES_NO_CANCEL_OPTION);
        return opt == JOptionPane.YES_OPTION ? saveProjectAction() : opt == JOptionPane.NO_OPTION;
    }
    /** The open project p is to close: asks askSaveProjectAndManagers (false: stop), then keeps the frame's state with p. */
    private boolean projectClosing(com.rma.model.Project p) {
        if (p == null || p.isNoProject()) return true;
        if (!askSaveProjectAndManagers(p)) return false;
        org.jdom.Element root = new org.jdom.Element("BrowserState");
        saveState(root);
        if (!root.getChildren().isEmpty()) com.rma.util.XMLUtilities.saveDocument(new org.jdom.Document(root), new com.rma.io.RmaFile(layoutFile(p).getPath()));
        return true;
    }
    /** The file of the frame's state kept with project p. */
    private java.io.File layoutFile(com.rma.model.Project p) { return new java.io.File(p.getProjectDirectory(), "layouts/" + getDefaultLayoutFilename()); }
    /** The name of the file the frame's last state is kept in, per user. */
    protected java.lang.String getDefaultLayoutFilename() { return "._lastLayout-" + rma.util.RMAIO.userNameToFileName(getUser()); }
    /** The frame's own state goes under root (a program's frame adds its tabs'); nothing in this shell. */
    public void saveState(org.jdom.Element a0) {}
    public void loadState(org.jdom.Document a0) {}
    public void updateActiveNodes(java.lang.Object a0) {}
    protected void addDefaultManagers(com.rma.client.MapSchematic a0) {}
    /**
     * The map module of the map window whose panel last took a mouse press (else of the active map
     * window): it hands a map object's popup and double-click to the mouse handler that window
     * keeps for the object's class.
     */
    public hec.map.appInterface.MapApplicationModule getCurrentModule() {
        hec.map.MapPanel pressed = hec.map.MapPanel.getPressedPanel();
        MapSchematic ms = pressed instanceof com.rma.ui.RmaMapPanel ? ((com.rma.ui.RmaMapPanel) pressed)._userInterface : null;
        return new hec.map.appInterface.MapApplicationModule(ms != null ? ms : getActiveMapWindow());
    }
    /** The rename dialog of a manager (managerType: its type); it refuses the names of the project's other managers of its class. */
    protected com.rma.editors.RenameDlg buildRenameManagerDialog(com.rma.model.Manager manager, java.lang.String managerType) {
        return new com.rma.editors.RenameDlg(this, manager, managerType, getCurrentProject().getManagerProxyListForType(manager.getClass()));
    }
    /** The save-as dialog of a manager (managerType: its type); it refuses the names of the project's managers of its class. */
    protected com.rma.editors.SaveAsDialog createSaveAsDialog(java.awt.Frame parent, com.rma.model.Manager manager, java.lang.String managerType) {
        return new com.rma.editors.SaveAsDialog(parent, manager, managerType, new ArrayList<>(getCurrentProject().getManagerProxyListForType(manager.getClass())));
    }
    /** The active (else the first) map window's panel; null with no map window. */
    @SuppressWarnings("unchecked")
    public <R extends hec.map.MapPanel> R getMapPanel() {
        MapSchematic ms = getActiveMapWindow();
        if (ms == null && !getMapSchematicList().isEmpty()) ms = (MapSchematic) getMapSchematicList().get(0);
        return ms != null ? (R) ms.getMapPanel() : null;
    }
    /**
     * Shows a manager on the active map window (the first one, or a new one when there is none)
     * through the window's own addManagerMap (one shown already: the map fits again what its glyphs
     * cover now), and gives that window.
     */
    public com.rma.client.MapSchematic displayManager(java.lang.Object manager) {
        MapSchematic ms = getActiveMapWindow();
        if (ms == null && !getMapSchematicList().isEmpty()) ms = (MapSchematic) getMapSchematicList().get(0);
        if (ms == null) ms = createMapSchematic(manager != null ? manager.toString() : null);
        showManagerOn(manager, ms);
        return ms;
    }
    private void showManagerOn(java.lang.Object mgr, MapSchematic ms) {
        if (mgr == null) return;
        if (ms.getMapPanel().findGlyphForMapObject(mgr) == null) {
            ms.addManagerMap(mgr);
        } else {
            ms.getMapPanel().updateExtents();
            ms.getMapPanel().paintMap();
        }
    }
    public void setText(java.lang.String text) { this.text = text; }
    public java.lang.String getText() { return text; }
    /** Saves project source as target with the save-as command registered for the program (SaveProjectAsFactory). */
    public void saveProjectAs(com.rma.model.Project source, com.rma.model.Project target) {
        com.rma.model.SaveAsProjectCmd cmd = com.rma.factories.SaveProjectAsFactory.getCommand(source, target);
        if (cmd != null) cmd.saveProjectAs(source, target);
    }
    /** The class of the program's analysis groups (a program's frame gives its own). */
    public java.lang.Class getAnalysisGroupClass() { return com.rma.model.AnalysisGroup.class; }
    public void updateResultsMenu() {}
    public void histogramViewerAction() {}
    public com.rma.model.AbstractManager getActiveSimulation() { return null; }
    protected javax.swing.JMenu getCompPtLayerMenu() { return null; }
    public void resetComputationPointLayers(javax.swing.JMenu a0) {}
    public com.rma.ui.ProjectTree getSchematicTree() { return null; }
    /** Save As of a manager (managerType: its type): the dialog createSaveAsDialog makes is shown, and on OK saveManagerAs(dialog) saves the copy. */
    public void saveManagerAs(com.rma.model.Manager manager, java.lang.String managerType) {
        com.rma.editors.SaveAsDialog dialog = createSaveAsDialog(this, manager, managerType);
        dialog.setVisible(true);
        if (!dialog.isCanceled()) saveManagerAs(dialog);
    }
    /** Rename of a manager (managerType: its type) in the dialog buildRenameManagerDialog makes: its name, description and file. */
    public void renameManager(java.lang.Object manager, java.lang.String managerType) { buildRenameManagerDialog((com.rma.model.Manager) manager, managerType).setVisible(true); }
    /** Deletes the manager through DeleteManagerFactory, as the project tree's Delete does; true once it left the project. */
    public boolean deleteManager(com.rma.model.AbstractManager manager, java.lang.String a1) { return com.rma.factories.DeleteManagerFactory.deleteManager(manager); }
    public hec.map.streamAlignment.StreamAlignmentIfc selectManager(java.lang.Class a0, java.lang.String a1) { return null; }
    private final List<com.rma.map.event.MapWindowActivatedListener> _mapWindowListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Keeps a listener told of each map window activated (mapWindowActivated). */
    public void addMapWindowActivatedListener(java.lang.Object listener) {
        if (listener instanceof com.rma.map.event.MapWindowActivatedListener && !_mapWindowListeners.contains(listener)) _mapWindowListeners.add((com.rma.map.event.MapWindowActivatedListener) listener);
    }
    /** Tells the listeners that the map window became the active one. */
    void mapWindowActivated(MapSchematic mapSchematic) {
        for (com.rma.map.event.MapWindowActivatedListener l : _mapWindowListeners) l.mapWindowActivated(mapSchematic);
    }
    private final com.rma.client.MessagesView _messagesView = new com.rma.client.MessagesView();
    public com.rma.client.MessagesView getMessagesView() { return _messagesView; }
    public void removeManagerFromAllMaps(java.lang.Object a0) {}
    public com.rma.map.SelectedMapsList selectMaps() { return null; }
    public com.rma.map.SelectedMapsList selectMaps(java.lang.String a0) { return null; }
    /** Takes the maps off every map window and out of the project. */
    public void removeMaps(hec.map.MapIdentifier[] mapIdentifiers, com.rma.model.Project project) {
        for (Object o : project.getMaps()) {
            hec.map.MapObject m = o instanceof hec.map.MapObject ? (hec.map.MapObject) o : null;
            if (m == null || !java.util.Arrays.asList(mapIdentifiers).contains(m.getMapIdentifier())) continue;
            for (Object ms : getMapSchematicList()) {
                hec.map.MapPanel panel = ((MapSchematic) ms).getMapPanel();
                hec.map.MapGlyph g = panel.findGlyphForMapObject(m);
                if (g != null) {
                    panel.glyphList().remove(g);
                    panel.managerGlyphList().remove(g);
                    panel.putClientProperty(m, null);
                    panel.buildGlyphList();
                }
            }
        }
        for (hec.map.MapIdentifier m : mapIdentifiers) project.removeMap(m);
    }
    public void getMapsTab() {}
    public java.util.List getMapFileFilters() { return new ArrayList<>(); }
    public java.lang.Object getAnalysisTab() { return null; }
    public void removeMapWindowActivatedListener(com.rma.map.event.MapWindowActivatedListener listener) { _mapWindowListeners.remove(listener); }
    public boolean useStrictComputableClassTest() { return false; }
    public void openFile(com.rma.io.RmaFile file) { openFile(file, true); }
    /** Shows the file in the frame's text editor on the desktop (editable as editable says); an open one is brought up. */
    public void openFile(com.rma.io.RmaFile file, boolean editable) {
        com.rma.editors.ProjectEditor editor = findOpenFileEditor(file);
        if (editor == null) {
            editor = new com.rma.editors.TextEditor(file);
            editor.setEditable(editable);
            _desktop.add(editor);
            editor.setVisible(true);
        }
        try {
            editor.setSelected(true);
        } catch (java.beans.PropertyVetoException ex) {
            LOGGER.log(Level.FINE, ex.getMessage());
        }
    }
    /** The text editor open on that file, or null. */
    public com.rma.editors.ProjectEditor findOpenFileEditor(com.rma.io.RmaFile file) {
        for (JInternalFrame f : _desktop.getAllFrames()) {
            if (f instanceof com.rma.editors.TextEditor && file != null && new java.io.File(file.getAbsolutePath()).equals(((com.rma.editors.TextEditor) f).getFile().getAbsoluteFile())) {
                return (com.rma.editors.ProjectEditor) f;
            }
        }
        return null;
    }
    public boolean canLockProject() { return false; }
    public boolean lockProject() { return false; }
    /** Computes the computable in a compute progress dialog (the program's frame says how). */
    public com.rma.editors.ComputeProgressDialog computeRunAction(com.rma.model.Computable computable) { return computable == null ? null : new com.rma.editors.ComputeProgressDialog(this, computable); }
    protected void expandTrees() {}
    /**
     * The save-as the dialog asked for: the manager is written to the dialog's file, which a new
     * manager of its class reads with the new name and description; it joins the project and is saved.
     */
    protected void saveManagerAs(com.rma.editors.SaveAsDialog dialog) {
        com.rma.model.AbstractManager mgr = dialog.getOriginalManager();
        com.rma.io.RmaFile file = dialog.getSaveAsFile();
        if (!mgr.saveData(file)) return;
        com.rma.model.AbstractManager newMgr = getCurrentProject().createManager(mgr.getClass().getName(), dialog.getSaveAsName(), dialog.getSaveAsDescription());
        if (newMgr == null) return;
        newMgr.setFile(file);
        newMgr.readData();
        newMgr.setName(dialog.getSaveAsName());
        newMgr.setDescription(dialog.getSaveAsDescription());
        getCurrentProject().addManager(newMgr);
        if (newMgr.saveData()) addMessage(BrowserI18n.getI18n("Manager.SaveAsSuccessful").format(new Object[]{mgr.getName(), newMgr.getName()}));
    }
    public javax.swing.tree.DefaultMutableTreeNode getSelectedTreeNode() {
        com.rma.ui.ProjectTree tree = getProjectTree();
        return tree != null ? tree.getSelectedNode() : null;
    }
    public void displayManager(com.rma.model.StreamAlignmentContainer container, com.rma.client.MapSchematic mapSchematic) { if (mapSchematic != null) showManagerOn(container, mapSchematic); else displayManager(container); }
    protected void loadingStateComplete() {}
    public com.rma.model.Manager createNewManager(com.rma.factories.NewObjectFactory a0) { return null; }
    /** A new map window on the desktop, showing the program's default managers (addDefaultManagers) and the project's map layers. */
    public com.rma.client.MapSchematic createMapSchematic(java.lang.String title) {
        MapSchematic ms = createNewMapSchematic(title);
        addDefaultManagers(ms);
        resetMaps(getCurrentProject(), ms);
        ms.setSize(400, 300);
        _desktop.add(ms);
        ms.setVisible(true);
        try {
            ms.setSelected(true);
        } catch (java.beans.PropertyVetoException ex) {
            Logger.getLogger(BrowserFrame.class.getName()).log(Level.FINE, ex.getMessage());
        }
        return ms;
    }
    public com.rma.client.MapSchematic createMapSchematic(java.lang.String title, boolean a1) { return createMapSchematic(title); }
    /** Makes a map window; a program's frame gives its own kind of map window. */
    protected com.rma.client.MapSchematic createNewMapSchematic(java.lang.String title) { return new MapSchematic(title); }
}
