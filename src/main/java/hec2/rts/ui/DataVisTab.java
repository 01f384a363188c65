/*
 * Builds and drives the data visualization tab of the RTS client: a grid animation panel, a split
 * pane with watershed scripts above the buttons of one visualization plugin, and icon combo boxes,
 * added after the inherited time window controls. A grid set chosen in the Gridded Data menu of
 * the enclosing frame is loaded and added to each map that belongs to this tab. It is then wired
 * to the animation panel of the tab owning that map and to this tab's time window panel. Grids
 * already on those maps are closed with a flag telling whether another tab's map still shows the
 * same grid set. Time window edits are stored in preferences and on the watershed, then pushed to
 * plot icons, open date slider dialogs and the animation panel. The window itself is computed by
 * an inner provider from the panel settings and _currentTime, reached through the icon mode that
 * getLookup builds lazily.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.editors.DateSliderDialog;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;

import hec2.plugin.action.WrapperAction;
import hec2.rts.action.GridDataMenuActionListener;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.DataTimeWindow;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScripts;
import hec2.rts.plugin.VisualizationPlugin;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.iconmode.BrowseDSS;
import hec2.rts.ui.iconmode.DataVisualizationTabIconMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.RMAConst;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Swing component placed inside a frame; getDataVisTab finds it again from any ancestor container,
 * and openGridSet relies on that to tell which tab owns each map window.
 */
public class DataVisTab extends TimeWindowTab
        implements RtsTab, TimeWindowContainerListener, TimeZoneComponent {

    /**
     * Registry shared by every tab instance, which animateDialogAction searches for on data-vis
     * maps; the static block seeds it with GridSetGlyph, and addAnimationGlyphClass appends more,
     * ignoring null and keeping duplicates.
     */
    private static List<Class> _animationGlyphClasses = new ArrayList<>();

    /**
     * Grid sets whose default time window setTimeWindowInBackground resets.
     */
    List<GridSet> _gridsetVec = new Vector<>();

    /**
     * Holds at most one plugin: addPluginActions clears it before adding, and clone copies only
     * the first entry.
     */
    private List<VisualizationPlugin> _activePlugins = new ArrayList<>();
    private String _title;
    private GridAnimationPanel _animationPanel;
    private List _listeners;
    private Icon _icon;
    private ScriptsJPanel _scriptsPanel;
    /**
     * Anchor for relative time windows: set to now in init and again on each timeWindowChanged, so
     * a relative window stays fixed between changes rather than moving with the clock.
     */
    private HecTime _currentTime;
    private JPanel _actionPanel;
    /**
     * Scripts panel on top, plugin action panel at the bottom; the bottom side is detached while
     * no plugin is loaded.
     */
    private JSplitPane _scriptActionSplitPane;

    static {
        // Grid set glyphs count as animatable by default, so animateDialogAction finds them
        // without any plugin registering them.
        addAnimationGlyphClass(GridSetGlyph.class);
    }

    /**
     * Both constructors end by calling init, so _currentTime is set once superclass construction
     * has finished.
     */
    public DataVisTab(final JFrame frame) {
        super(frame);
        init();

    }

    public DataVisTab() {
        init();
    }

    /**
     * Get the data vis tab from a container
     *
     * @param container
     * @return
     */
    public static DataVisTab getDataVisTab(Container container) {
        // Depth-first search: the container itself, then each child in component order, descending
        // into nested containers; returns the first tab found, or null for a null container or
        // when no tab lies below it. With several tabs in one window, the first in component order
        // wins.
        DataVisTab dataVisTab = null;

        if (container instanceof DataVisTab) {
            return (DataVisTab) container;
        } else if (container != null) {
            final Component[] components = container.getComponents();
            for (Component component : components) {
                if (component instanceof DataVisTab) {
                    return (DataVisTab) component;
                } else if (component instanceof Container) {
                    dataVisTab = getDataVisTab((Container) component);
                    if (dataVisTab != null) {
                        return dataVisTab;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void buildControls() {
        // Without a frame, the animation panel is parented to the RTS browser frame.
        buildControls(null);
    }

    @Override
    protected void buildControls(final JFrame frame) {
        super.buildControls();
        //  the grid animation panel

        _listeners = new ArrayList<>();
        if (frame != null) {
            _animationPanel = new GridAnimationPanel(frame, _listeners, "");
        } else {
            _animationPanel = new GridAnimationPanel(RTS.getBrowserFrame(), _listeners, "");
        }
        _animationPanel.setEnabled(false);
        // Every add below uses RELATIVE positions and REMAINDER width, so each one starts a new
        // row: animation panel, then the script/action split pane, then the icon combo boxes.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // No vertical weight, so the animation row keeps its preferred height and the split pane
        // further down takes the spare space.
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_animationPanel.getContentPane(), gbc);

        _icon = RtsI18n.getI18n("RtsFrame.Module.DataVis").getIcon();
        _title = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();

        JPanel p = new JPanel();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _scriptsPanel = new ScriptsJPanel(WatershedScripts.DATA_VIS);

        // split pane between the scripts panel and the plugin action panel
        _actionPanel = new JPanel(new GridBagLayout());

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Weight 1.0 with fill BOTH makes the split pane the only row that grows in both
        // directions.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _scriptActionSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _scriptsPanel, new JScrollPane(_actionPanel));
        // Called before the split pane is added, so the tab starts with no bottom panel and no
        // divider; _actionPanelSize records the panel's size at this moment.
        adjustActionPanelVisibility(false);
        add(_scriptActionSplitPane, gbc);
        //Set up the icon comboboxes
        _iconComboBoxesPanel = new RtsIconComboboxPanel(1, this);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        add(_iconComboBoxesPanel, gbc);
    }

    /**
     * Hiding remembers the action panel's current size and removes it, with a zero divider so no
     * handle shows; showing restores that size as the preferred size, reattaches the panel and
     * takes the default divider size from a fresh JSplitPane. resetToPreferredSizes then lays out
     * the divider for either state.
     */
    private void adjustActionPanelVisibility(boolean isVisible) {
        if (!isVisible) {
            this._actionPanelSize = this._actionPanel.getSize();
            _scriptActionSplitPane.setBottomComponent(null);
            _scriptActionSplitPane.setDividerSize(0);
        } else {
            this._actionPanel.setPreferredSize(this._actionPanelSize);
            _scriptActionSplitPane.setBottomComponent(_actionPanel);
            _scriptActionSplitPane.setDividerSize(new JSplitPane().getDividerSize());

        }
        _scriptActionSplitPane.resetToPreferredSizes();
    }

    /**
     * Replaces any loaded plugin, then builds one button per plugin action and registers a
     * listener that rebuilds the same buttons whenever the plugin fires a change event.
     */
    public void addPluginActions(VisualizationPlugin plugin) {
        // only a single plugin is supported; replace any plugin already loaded
        if (!this._activePlugins.isEmpty()) {
            Logger.getLogger(DataVisTab.class.getName()).log(Level.INFO, "Loading Data Visualization plugin :" + plugin.getName() + ", but " + this._activePlugins.get(0).getName() + " is already loaded. This tab currently only supports a single plugin. Removing " + this._activePlugins.get(0).getName());
            removePluginActions();
        }
        this._activePlugins.add(plugin);

        plugin.addVisualizationPluginListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // Only events whose source is a VisualizationPlugin rebuild the panel; the title
                // border and the buttons are taken from that source.
                if (e != null && e.getSource() instanceof VisualizationPlugin) {
                    final VisualizationPlugin plugin = (VisualizationPlugin) e.getSource();

                    _actionPanel.removeAll();
                    _actionPanel.setBorder(new TitledBorder(plugin.getName()));
                    final List<Action> inputActions = plugin.getVisualizationActions();
                    for (int i = 0; i < inputActions.size(); i++) {
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.gridx = GridBagConstraints.RELATIVE;
                        gbc.gridy = GridBagConstraints.RELATIVE;
                        gbc.gridwidth = GridBagConstraints.REMAINDER;
                        gbc.weightx = 0.0;
                        gbc.weighty = 0.0;
                        // Only the last button gets a small vertical weight: with all others at
                        // zero, its cell absorbs all spare height and, anchored NORTH, the buttons
                        // stay packed at the top. With three actions, indexes 0 and 1 get 0.0 and
                        // index 2 gets 0.01.
                        if (i == inputActions.size() - 1) {
                            gbc.weighty = .01;
                        }

                        gbc.anchor = GridBagConstraints.NORTH;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets = RmaInsets.INSETS0500;
                        // WrapperAction delegates to the plugin's action; the button text is set
                        // explicitly from the action's "Name" value, which must be non-null for
                        // toString to succeed.
                        final JButton btn = new JButton(new WrapperAction(inputActions.get(i)));
                        btn.setText(inputActions.get(i).getValue("Name").toString());
                        _actionPanel.add(btn, gbc);
                    }
                    // Reattaches the action panel to the split pane, which also restores its
                    // remembered size.
                    adjustActionPanelVisibility(true);
                }

            }
        });

        // Same build as in the listener above, run once now so the buttons appear without waiting
        // for a change event.
        _actionPanel.removeAll();
        _actionPanel.setBorder(new TitledBorder(plugin.getName()));
        final List<Action> inputActions = plugin.getVisualizationActions();
        for (int i = 0; i < inputActions.size(); i++) {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            if (i == inputActions.size() - 1) {
                gbc.weighty = .01;
            }

            gbc.anchor = GridBagConstraints.NORTH;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS0500;
            final JButton btn = new JButton(new WrapperAction(inputActions.get(i)));
            btn.setText(inputActions.get(i).getValue("Name").toString());
            _actionPanel.add(btn, gbc);
        }
        adjustActionPanelVisibility(true);
    }

    /**
     * Empties the plugin list and the buttons, then detaches the action panel from the split pane.
     */
    public void removePluginActions() {
        this._activePlugins.clear();
        this._actionPanel.removeAll();
        adjustActionPanelVisibility(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registered as a static project listener each time addListeners runs, so every tab
        // instance reacts to every loaded project; only Watershed projects rebuild the Gridded
        // Data menu.
        Project.addStaticProjectListener(new ProjectAdapter() {
            @Override
            public void projectLoaded(ProjectEvent e) {
                Project proj = e.getProject();
                if (proj instanceof Watershed) {
                    loadGridSetInfo((Watershed) proj);
                }
            }
        });

        // This tab hears edits on its own time window panel through timeWindowChanged.
        _timeWindowPanel.addTimeWindowContainerListener(this);
    }

    @Override
    public DataVisTab clone() {
        return clone(null);
    }

    @Override
    public DataVisTab clone(JFrame frame) {
        DataVisTab newTab = new DataVisTab(frame);

        newTab._timeWindowPanel.setEnabled(_timeWindowPanel.isEnabled());
        _timeWindowPanel.copyTo(newTab._timeWindowPanel);
        _iconComboBoxesPanel.clone(newTab._iconComboBoxesPanel);

        newTab._animationPanel.setEnabled(_animationPanel.isEnabled());

        GridSetGlyph currentGrid = frame != null ? getCurrentGrid(((RtsMapWindow) frame).getMapPanel()) : null;
        if (currentGrid != null) {
            // important cleanup this connection
           _animationPanel.removeDateProgressListener(currentGrid);
            newTab._animationPanel.addDateProgressListener(currentGrid);

            newTab._animationPanel.setGridTitle(currentGrid.getName());
        }

        if (!this._activePlugins.isEmpty()) {
            newTab.addPluginActions(this._activePlugins.get(0));
        }

        return newTab;
    }

    @Override
    public String getTabTitle() {
        return _title;
    }
    /**
     * Built on the first call to getLookup and reused afterwards; _mode is created at the same
     * time, so code that reads _mode calls getLookup first.
     */
    Lookup mLookup = null;

    @Override
    public Lookup getLookup() {
        // The icon mode gets this tab and a TimeWindowProviderImpl, so icon plots read the same
        // window as getTimeWindow. Only the first IconLocationSet of the current project is
        // attached; with no project, or none of that type, the mode starts without one until
        // watershedOpened sets it.
        if (mLookup == null) {
            _mode = new DataVisualizationTabIconMode(this, null, new TimeWindowProviderImpl());
            Project currentProject = Project.getCurrentProject();
            if (currentProject != null) {
                List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
                if (ilsList != null && !ilsList.isEmpty()) {

                    IconLocationSet ils = ilsList.get(0);
                    _mode.setIconLocationSet(ils);
                }

            }
            mLookup = Lookups.fixed(_mode, IconModuleNamesProviderImpl.getInstance(),
                    new BrowseDSS()
            );
        }
        return mLookup;
    }

    /**
     * Called by both constructors; takes the wall clock time now as the anchor for relative
     * windows.
     */
    protected void init() {

        _currentTime = new HecTime();
        _currentTime.setCurrent();
    }

    public static void addAnimationGlyphClass(Class glyphClass) {
        if (glyphClass == null) {
            return;
        }
        _animationGlyphClasses.add(glyphClass);
    }

    /**
     * Checks whether a visible data visualization map holds a glyph of one of
     * the registered animation glyph classes.
     *
     * @return true if such a glyph was found
     */
    public boolean animateDialogAction() {
        RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();

        MapSchematic mapframe;
        List<MapSchematic> maps = rtsframe.getMapSchematicList();

        boolean found = false;
        List<MapGlyph> glyphs = new ArrayList<>();

        // Outer loop over glyph classes, inner loop over all maps of the browser frame; only
        // RtsMapSchematic maps of type DATA_VIS are searched, by each class's name.
        for (int c = 0; c < this._animationGlyphClasses.size(); c++) {
            Class cls = this._animationGlyphClasses.get(c);
            for (int i = 0; i < maps.size(); i++) {

                mapframe = maps.get(i);
                if (mapframe instanceof RtsMapSchematic
                        && ((RtsMapSchematic) mapframe).getMapType() == RtsTabType.DATA_VIS) {

                    MapGlyph mapGlyph = mapframe.getMapPanel().findGlyphOfClass(cls.getName());
                    if (mapGlyph != null) {
                        glyphs.add(mapGlyph);
                    }
                    // glyphs collects matches across every class and map visited, so found becomes
                    // true at the first visible data-vis map reached once any match has been
                    // collected; break leaves only the map loop, and the class loop goes on with
                    // found already true.
                    if (mapframe.isVisible() && glyphs.size() > 0) {
                        found = true;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Retrieve the DataTimeWindow stored in the preferences for the watershed.
     * If none is stored, return the DataTimeWindow from the watershed.
     *
     * @param proj watershed to retrieve DataTimeWindow from
     * @return DataTimeWindow object for the watershed, or null
     */
    @Override
    protected DataTimeWindow getTimeWindowFromWatershed(final Project proj) {
        // Called with false here, unlike the true in timeWindowChanged that stores into the node;
        // a null node falls through to the watershed's own window, and a project that isn't a
        // Watershed then yields null.
        Preferences dtwNode = getDataTimeWindowPrefs(false, proj);
        if (dtwNode != null) {
            DataTimeWindow dtw = new DataTimeWindow();
            dtw.load(dtwNode);
            return dtw;
        }

        if (proj instanceof Watershed) {
            Watershed watershed = (Watershed) proj;
            return watershed.getDataTimeWindow();
        }

        return null;
    }

    @Override
    public void timeWindowChanged(final TimeWindowContainer twc) {
        // twc is the container that changed; its DataTimeWindow is what gets persisted, while the
        // start and end below come from this tab's provider.
        DataTimeWindow dtw = twc.getDataTimeWindow();

        // Refreshing the anchor before getTimeWindow makes a relative window count from the moment
        // of this change, e.g. a 24-hour lookback gives a start 24 hours before now in the project
        // time zone.
        _currentTime.setCurrent();

        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        getTimeWindow(startTime, endTime);

        // Save this time window to the watershed
        Watershed prj = (Watershed) RTS.getBrowserFrame().getCurrentProject();

        // The cast above requires the current project to be a Watershed; a null window skips
        // persistence, but the refreshes below still run.
        if (dtw != null) {
            // save these preferences to the watershed
           Preferences prefsNode = getDataTimeWindowPrefs(true, prj);
            // Stored in preferences first and then on the watershed, so getTimeWindowFromWatershed
            // can find it in either place.
            dtw.store(prefsNode);
            prj.setDataTimeWindow(dtw);
        }

        JFrame twFrame = null;
        // Only a TimeWindowPanel has a window ancestor to compare; for any other container twFrame
        // stays null.
        if (twc instanceof TimeWindowPanel) {
            twFrame = (JFrame) javax.swing.SwingUtilities.getWindowAncestor((TimeWindowPanel) twc);
        }

        // use the TimeWindowContainer (twc) to tell if the event was initiated from this tab, or another tab
        if (twFrame == RTS.getBrowserFrame()) {
            // An edit in the main browser frame refreshes icons only when this tab is that frame's
            // active tab; an edit in a separate map window refreshes only the tab living in the
            // same window. With twFrame null, the else branch matches only a tab that itself has
            // no window.
            if (RTS.getBrowserFrame().getActiveTab() == this) {
                updatePlotIconsActions(true);
            }
        } else {
            JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
            if (frame == twFrame) {
                updatePlotIconsActions(true);
            }
        }

        // Each visible DateSliderDialog gets the newly computed start and end; hidden ones keep
        // their old range.
        List<DateSliderDialog> animationDlg = RmaJDialog.getOpenWindowsOfClass(DateSliderDialog.class);

        if (animationDlg.size() > 0) {
            for (int i = 0; i < animationDlg.size(); i++) {
                DateSliderDialog dlg = animationDlg.get(i);
                if (dlg != null && dlg.isVisible()) {
                    dlg.updateTimes(startTime, endTime);
                }
            }
        }

        // The animation panel's range comes from the grid's own start and end dates, not from the
        // time window; a tab inside an RtsMapWindow reads that window's map, and any other tab
        // reads the browser frame's map.
        GridSetGlyph currentGrid = null;
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
        if (frame instanceof RtsMapWindow) {
            currentGrid = getCurrentGrid(((RtsMapWindow) frame).getMapPanel());
        } else {
            currentGrid = getCurrentGrid();
        }
        if (currentGrid != null) {

            GridSetGlyph gridGlyph = currentGrid;

            startTime = gridGlyph.getStartDate();
            endTime = gridGlyph.getEndDate();
            _animationPanel.updateTimes(startTime, endTime);
        }

    }

    public void openGridSet(final ManagerProxy gridSetId) {
        openGridSet(gridSetId, false);
    }

    /**
     * Open the selected gridset manager. Close the existing gridset manager.
     *
     * @param gridSetId
     * @param saveToWksp
     */
    public void openGridSet(final ManagerProxy gridSetId, final boolean saveToWksp) {
        // Returns at once if the frame lists no maps for this tab; otherwise the maps are split by
        // which DataVisTab their window contains, so only maps in this tab's own window are
        // changed, and the rest decide how shared grids are closed.
        RtsFrame rtsFrame = RTS.getBrowserFrame();
        final List<MapSchematic> maps = rtsFrame.getMapSchematicsForTab(this);
        if (maps.isEmpty()) {
            return;
        }
        List<MapSchematic> visTabMaps = new ArrayList<>();
        List<MapSchematic> otherVisTabMaps = new ArrayList<>();

        for (MapSchematic map : maps) {
            final Window parent = SwingUtilities.getWindowAncestor(map.getMapPanel());

            DataVisTab dataVisTab = getDataVisTab(parent);

            if (dataVisTab == this) {
                visTabMaps.add(map);
            } else {
                otherVisTabMaps.add(map);
            }
        }
        // "this" data vis tab maps
        final List<MapSchematic> maps1 = visTabMaps;
        if (maps1.isEmpty()) {
            return;
        }
        // theSame is true when the first own map already shows a grid set named like the proxy,
        // and then the watershed selection is not rewritten or marked modified. A map showing grid
        // set A with a proxy named A gives gridName A and managerName A. A null proxy leaves both
        // names empty and also sets theSame, but that path never reads it.
        boolean theSame = false;

        GridSetGlyph gridGlyph = getCurrentGrid(maps1.get(0).getMapPanel());
        String managerName = "";
        if (gridSetId != null) {
            managerName = gridSetId.getName();
        }
        String gridName = "";
        if (gridGlyph != null && gridSetId != null) {
            GridSet gridSet = (GridSet) gridGlyph.getMap();
            gridName = gridSet.getName();
        }// end if
        if (gridName.equals(managerName)) {
            theSame = true;

        }
        for (int i = 0; i < maps1.size(); i++) {
            // close the grids shown on this data vis tab's maps
            closeOtherGrids(maps1.get(i), otherVisTabMaps);
        }
        if (gridSetId != null) {
            // A null manager clears the watershed's selected grid set when a project is open.
            GridSet map = (GridSet) gridSetId.loadManager();
            if (map != null) {
                try {
                    String path = gridSetId.getPath();

                    // The map identifier is built from the proxy's path before anything is loaded.
                    MapIdentifier mapId = new MapIdentifier(path);

                    map.setMapIdentifier(mapId);

                    HecTime startTime = new HecTime();
                    HecTime endTime = new HecTime();
                    // UTC conversion is applied to the grid set currently checked in the Gridded
                    // Data menu; the default window is set only when getTimeWindow reports both
                    // ends defined.
                    setGridTimeZone();

                    if (getTimeWindow(startTime, endTime)) {
                        map.setDefaultAbsTimeWindow(startTime, endTime);
                    }
                    // setMapInfo, loadCatalog and load run in this order; an exception from any
                    // step leaves the block without a message, and the grid set is still added to
                    // the maps below.
                    map.setMapInfo(true);
                    map.loadCatalog();
                    map.load();
                } catch (Exception e) {
                }
                // Each own map gets the grid set; the glyph its map panel creates is wired to the
                // animation panel of the tab owning that map, to this tab's time window panel and
                // to the current cumulative display flag.
                for (int i = 0; i < maps1.size(); i++) {

                    maps1.get(i).addMap(map);

                    gridGlyph = (GridSetGlyph) maps1.get(i).getMapPanel().findGlyphForMapObject(map);
                    // connect the grid glyph to the animation panel of the tab owning the map
                    GridAnimationPanel animationPanel = getAnimationPanel(maps1.get(i));
                    animationPanel.addDateProgressListener(gridGlyph);

                    _timeWindowPanel.addTimeWindowContainerListener(gridGlyph);
                    gridGlyph.setCumulativeDisplay(this._isCumulativeDisplay);
                }
                // This tab's animation panel then steps one frame per fast forward, shows the grid
                // set name and becomes usable.
                _animationPanel.setFastForwardStepSize(1);
                _animationPanel.setGridTitle(map.getName());
                _animationPanel.setEnabled(true);

            } else if (Project.hasOpenProject()) {
                ((Watershed) Project.getCurrentProject()).setSelectedGridSet(null);
            }// end if

            // The watershed records the selection by name and is marked modified only when the
            // selection changed.
            if (!theSame) {
                Watershed proj = (Watershed) rtsFrame.getCurrentProject();
                String selectedGridSet = managerName;
                proj.setSelectedGridSet(selectedGridSet);
                proj.setModified(true);
            }

        } else {
            // With no grid set, any recorded selection is cleared; a selection that is already
            // null leaves the watershed unmodified.
            Watershed proj = (Watershed) rtsFrame.getCurrentProject();
            if (null != proj.getSelectedGridSet()) {
                proj.setSelectedGridSet(null);
                proj.setModified(true);
            }
        }// end if
    }

    /**
     * Uses the window of the map schematic itself, or of its map panel when the schematic has no
     * window, and returns the animation panel of the DataVisTab found there; the map must sit in a
     * window that holds a DataVisTab.
     */
    private GridAnimationPanel getAnimationPanel(MapSchematic mapSchematic) {
        // find the data vis tab the map belongs to and use its animation panel
        GridAnimationPanel animationPanel;
        Window parent = SwingUtilities.getWindowAncestor(mapSchematic);
        DataVisTab dataVisTab;

        if (parent == null) {
            parent = SwingUtilities.getWindowAncestor(mapSchematic.getMapPanel());
            dataVisTab = getDataVisTab(parent);
        } else {
            dataVisTab = getDataVisTab(parent);
        }

        animationPanel = dataVisTab.getAnimationPanel();
        return animationPanel;
    }

    /**
     * Turns on UTC conversion to the current project's time zone for the grid set checked in the
     * menu; nothing happens when no grid set entry is checked or it doesn't load as a GridSet.
     */
    private void setGridTimeZone() {
        ManagerProxy findSelectedGridSet = findSelectedGridSet();
        if (findSelectedGridSet != null) {
            Manager gridSet = findSelectedGridSet().loadManager();
            if (gridSet != null && gridSet instanceof GridSet) {
                GridSet map = (GridSet) gridSet;
                map.setConvertUTC(true, Project.getCurrentProject().getTimeZone());
            }
        }
    }

    /**
     * Gets the current grid for the datavis tab's map.
     *
     * @param dataVisMap
     * @return
     */
    public GridSetGlyph getCurrentGrid(MapPanel dataVisMap) {
        // Takes the first GridSetGlyph of the given map panel, matched by class name; null when
        // the panel is null or holds none.
        if (dataVisMap == null) {
            return null;
        }
        List<MapGlyph> gridGlyphs = dataVisMap.
                findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        if (gridGlyphs != null && gridGlyphs.size() > 0) {
            return (GridSetGlyph) gridGlyphs.get(0);
        }
        return null;
    }

    /**
     * Gets the current grid glyph of the browser frame's map. If there are
     * more it will return the first one.
     *
     * @return the current grid glyph.
     */
    public GridSetGlyph getCurrentGrid() {
        // Same search as the overload above, on the browser frame's main map panel.
        RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
        MapPanel dataVisMap = rtsFrame.getMapPanel();
        if (dataVisMap == null) {
            return null;
        }
        List<MapGlyph> gridGlyphs = dataVisMap.
                findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        if (gridGlyphs != null && gridGlyphs.size() > 0) {
            return (GridSetGlyph) gridGlyphs.get(0);
        }
        return null;
    }

    /**
     * Unconditional close: every grid glyph on every map of this tab is closed, its grid set
     * removed from the map and detached from the time window panel, then the animation panel is
     * cleared and disabled.
     */
    protected void closeOtherGrids() {
        RtsFrame rtsFrame = RTS.getBrowserFrame();
        List<MapSchematic> maps = rtsFrame.getMapSchematicsForTab(this);
        for (int i = 0; i < maps.size(); i++) {
            List<MapGlyph> gridGlyphs = maps.get(i).getMapPanel().
                    findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
            for (int g = 0; g < gridGlyphs.size(); g++) {

                GridSetGlyph gridGlyph = (GridSetGlyph) gridGlyphs.get(g);
                gridGlyph.close();
                maps.get(i).getMapPanel().removeMap(gridGlyph.getMap());
                _timeWindowPanel.removeTimeWindowContainerListener(gridGlyph);
            }
        }
        _animationPanel.setGridTitle(null);
        _animationPanel.setEnabled(false);
    }

    /**
     * Closes each grid glyph on one map. A grid set counts as used when any map in otherMaps shows
     * the very same object (reference equality), and close receives !used. For example, with grid
     * set A shown in two windows, closing it on this tab's map passes false.
     */
    protected void closeOtherGrids(MapSchematic mapSchematic, List<MapSchematic> otherMaps) {
        List<MapGlyph> gridGlyphs = mapSchematic.getMapPanel().
                findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        for (int g = 0; g < gridGlyphs.size(); g++) {
            GridSetGlyph gridGlyph = (GridSetGlyph) gridGlyphs.get(g);
            boolean used = false;

            for (int i = 0; i < otherMaps.size(); i++) {
                // check whether another map still shows the same grid set
                List<MapGlyph> otherGridGlyphs = otherMaps.get(i).getMapPanel().
                        findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
                for (int og = 0; og < otherGridGlyphs.size(); og++) {
                    GridSetGlyph otherGridGlyph = (GridSetGlyph) otherGridGlyphs.get(og);
                    if (otherGridGlyph.getMap() == gridGlyph.getMap()) {
                        used = true;
                        break;
                    }
                }
            }

            gridGlyph.close(this, !used);

            mapSchematic.getMapPanel().removeMap(gridGlyph.getMap());
            _timeWindowPanel.removeTimeWindowContainerListener(gridGlyph);
        }
        _animationPanel.setGridTitle(null);
        _animationPanel.setEnabled(false);
    }

    /**
     * Loads the grid manager proxies into the grid data menu and selects the
     * current gridset.
     *
     * @param proj
     */
    public void loadGridSetInfo(final Watershed proj) {

        // Every GridSet proxy of the watershed becomes a menu entry.
        List<ManagerProxy> proxies = proj.getManagerProxyListForType(GridSet.class);

        boolean saveSelectedToProject = false;

        // With saveSelectedToProject false, the rebuild leaves the watershed's stored selection
        // untouched.
        buildGridDataMenus(proxies, saveSelectedToProject);

        ManagerProxy selectedGrid = null;
        String selectedGridSet = proj.getSelectedGridSet();

        selectedGridSet = proj.getSelectedGridSet();
        if (selectedGrid != null) {
            // find the gridset from the watershed among the available grids
            for (int i = 0; i < proxies.size(); i++) {
                ManagerProxy p = proxies.get(i);
                if (selectedGridSet.equals(p.getName())) {
                    selectedGrid = p;
                }
            }

            setSelectedGridSetMenu(selectedGrid, true);
        }

    }

    /**
     * Returns the menu item index in the grid data menu in which the first menu
     * item for the Grid Sets may be found.
     *
     * @return
     */
    protected int getStartingGridDataMenu() {
        // Grid set entries start at this menu index; getGridDataMenus, buildGridDataMenus and
        // setSelectedGridSetMenu all begin their scans here, so a subclass with a different count
        // of fixed items overrides it.
        return 6;
    }

    /**
     * Climbs the parent chain to the first frame. A BrowserFrame supplies its top menu named "Data
     * Visualization"; any other JFrame has its menu bar searched for a menu with that text. The
     * search stops at that first frame either way and returns the "Gridded Data" submenu inside
     * it, or null when either menu is absent.
     */
    protected JMenu getGridDataMenu() {

        BrowserFrame browserFrame = null;

        Component parent = this;
        JMenu dataVisMenu = null;
        while (parent != null) {
            parent = parent.getParent();
            if (parent != null && parent instanceof BrowserFrame) {
                browserFrame = (BrowserFrame) parent;
                dataVisMenu = browserFrame.getTopMenu("Data Visualization");
                break;
            } else if (parent != null && parent instanceof JFrame) {
                JMenuBar menubar = ((JFrame) parent).getJMenuBar();
                if (menubar != null) {
                    for (int i = 0; i < menubar.getMenuCount(); i++) {
                        JMenu menu = menubar.getMenu(i);
                        if (menu.getText().equals("Data Visualization")) {
                            dataVisMenu = menu;
                            break;
                        }
                    }
                }
                break;
            }
        }

        if (dataVisMenu == null) {
            return null;
        }

        final Component[] menus = dataVisMenu.getMenuComponents();
        JMenu submenu = null;
        for (int i = 0; i < menus.length; i++) {
            if (menus[i] instanceof JMenu && ((JMenu) menus[i]).getText().equals("Gridded Data")) {
                submenu = (JMenu) menus[i];
                break;
            }
        }

        return submenu;
    }

    /**
     * Collects the ManagerProxy of each checkbox entry from the starting index on, skipping
     * entries without an object and the one titled none in any letter case; a missing submenu or
     * one shorter than the starting index gives an empty Vector.
     */
    public Vector<ManagerProxy> getGridDataMenus() {
        final JMenu submenu = getGridDataMenu();
        Vector<ManagerProxy> v = new Vector<>();

        if (submenu == null) {
            return v;
        }

        final Component[] comps = submenu.getMenuComponents();
        if (comps.length < getStartingGridDataMenu()) {
            return v;
        }

        // loop through and find grid file menu entries that 
        // have objects and are checkbox items

        int istart = getStartingGridDataMenu();
        for (int i = istart; i < comps.length; i++) {
            final Object obj = submenu.getMenuComponent(i);
            if (obj instanceof RmaJObjectCheckBoxMenuItem) {
                final RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem) obj;
                if (mi.getObject() != null && !mi.getText().equalsIgnoreCase("none")) {
                    v.addElement((ManagerProxy) mi.getObject());
                }
            }
        }

        return v;
    }

    /**
     * Add available maps to the Grid Data Menu
     *
     * @param selected
     * @param saveSelectedToProject
     */
    public void buildGridDataMenus(List selected, boolean saveSelectedToProject) {
        // The Gridded Data submenu must exist when this runs, since its components are read
        // directly.
        final JMenu submenu = getGridDataMenu();

        // get the selected object
        Component[] comps = submenu.getMenuComponents();
        Object selectedObj = null;

        // Remembers the object of the checked entry; if several entries are checked, the last one
        // wins.
        for (int i = getStartingGridDataMenu(); i < comps.length; i++) {
            final Object obj = submenu.getMenuComponent(i);
            if (obj instanceof RmaJObjectCheckBoxMenuItem) {
                final RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem) obj;
                if (mi.getState()) {
                    selectedObj = mi.getObject();
                }
            }
        }

        // remove the existing grid set entries
        final RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
        final GridDataMenuActionListener gridDataMenuAL = rtsFrame.getGridDataMenuActionListener();

        final int nitems = comps.length;
        // Removal runs from the last item down to and including the item at index
        // getStartingGridDataMenu(), so entries keep their indices while removed; every removed
        // item is cast to RmaJObjectCheckBoxMenuItem, so anything else past that index fails with
        // a ClassCastException.
        for (int i = nitems - 1; i >= getStartingGridDataMenu(); i--) {
            final RmaJObjectCheckBoxMenuItem c = (RmaJObjectCheckBoxMenuItem) comps[i];
            c.removeActionListener(gridDataMenuAL);
            submenu.remove(c);
        }

        // add new entries to the sub menu
        final ButtonGroup bg = new ButtonGroup();

        boolean foundSelected = false;
        for (int i = 0; i < selected.size(); i++) {
            // Each proxy becomes a checkbox entry in one ButtonGroup, so checking one unchecks the
            // rest; foundSelected tells whether the previously checked object survives the
            // rebuild, compared with equals.
            final RmaJObjectCheckBoxMenuItem mi = new RmaJObjectCheckBoxMenuItem(selected.get(i));
            mi.setActionCommand("background");
            mi.addActionListener(gridDataMenuAL);
            bg.add(mi);
            submenu.add(mi);

            if (selectedObj != null && selectedObj.equals(mi.getObject())) {
                foundSelected = true;
            }
        }

        // add None menu item last
        Identifier noGridSetId = new Identifier();
        // None goes last and holds an Identifier, not a ManagerProxy, so findSelectedGridSet
        // returns null while it is checked.
        noGridSetId.setName("None");
        final RmaJObjectCheckBoxMenuItem noGridSetMi = new RmaJObjectCheckBoxMenuItem(noGridSetId, true);
        noGridSetMi.setActionCommand("background");
        noGridSetMi.addActionListener(gridDataMenuAL);
        submenu.add(noGridSetMi);
        bg.add(noGridSetMi);

        // if selected object is no longer in menu, then close
        // all current grids
        // otherwise, select the menu item in the new menu
        comps = submenu.getMenuComponents();
        // A selection that survived the rebuild is clicked again with the grid data menu listener
        // attached, so the click reaches it; otherwise every grid on this tab's maps is closed.
        // For example, entries A and B with B checked, rebuilt from A and C, close B's grids.
        if (comps.length >= getStartingGridDataMenu()) {
            if (foundSelected) {
                // select in menu, which will add to tab

                if (selectedObj != null) {
                    setSelectedGridSetMenu(selectedObj, true);
                }
            } else {
                closeOtherGrids();
            }
        } else {
            closeOtherGrids();
        }

        // When saving, the name of the surviving selection, or an empty string if it vanished,
        // becomes the watershed's selection and the project is marked modified.
        if (saveSelectedToProject) {
            Watershed proj = (Watershed) rtsFrame.getCurrentProject();
            String selectedGridSet = "";
            if (foundSelected && selectedObj instanceof ManagerProxy) {
                selectedGridSet = ((ManagerProxy) selectedObj).getName();
            }

            proj.setSelectedGridSet(selectedGridSet);
            proj.setModified(true);
        }
    }

    /**
     * Clicks the entry whose object equals selectedObj, which must be non-null. With forwardEvent
     * false, the grid data listener is removed around doClick, so only the checkbox and its
     * ButtonGroup change; with true, the listener handles the click too.
     */
    protected void setSelectedGridSetMenu(Object selectedObj, boolean forwardEvent) {
        final JMenu submenu = getGridDataMenu();

        // get the selected object
        final Component[] comps = submenu.getMenuComponents();

        final RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
        final GridDataMenuActionListener gridDataMenuAL = rtsFrame.getGridDataMenuActionListener();

        for (int i = getStartingGridDataMenu(); i < comps.length; i++) {
            final Object obj = submenu.getMenuComponent(i);
            if (obj instanceof RmaJObjectCheckBoxMenuItem) {
                RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem) obj;
                if (selectedObj.equals(mi.getObject())) {
                    if (!forwardEvent) {
                        mi.removeActionListener(gridDataMenuAL);
                    }
                    mi.doClick();
                    if (!forwardEvent) {
                        mi.addActionListener(gridDataMenuAL);
                    }
                }
            }
        }
    }

    /**
     * Delegates with convertToUTC set to true.
     */
    protected void backgroundInit(boolean updateManagers) {
        backgroundInit(updateManagers, true);
    }

    /**
     * Hook for deferred initialization; does nothing here.
     *
     * @param updateManagers
     * @param convertToUTC
     */
    protected void backgroundInit(boolean updateManagers, boolean convertToUTC) {
    }

    /**
     * Resets the default time window of each grid set in _gridsetVec when startTime is defined,
     * and marks every one of them unmodified.
     */
    public void setTimeWindowInBackground() {
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();

        System.out.println("setTimeWindowInBackground: start=" + startTime + " end=" + endTime);
        int size = _gridsetVec.size();
        for (int i = 0; i < size; i++) {
            if (startTime.isDefined()) {
                _gridsetVec.get(i).setDefaultAbsTimeWindow(startTime, endTime);
            }
            _gridsetVec.get(i).setModified(false);
        }
    }

    @Override
    public MapSchematic createNewMapSchematic(String title) {
        // The map is typed DATA_VIS, which the searches in animateDialogAction and
        // updatePlotIconsActions filter on.
        final MapSchematic map = new RtsMapSchematic(title, RtsTabType.DATA_VIS);
        // Both tasks run after the current event, so the caller can register the returned map
        // first; openGridSet does nothing while this tab has no maps. They run in queue order: the
        // menu's checked grid set opens before the icon combo boxes sync with the maps.
        EventQueue.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        // open selected gridset
                        _gridSetProxy = findSelectedGridSet();
                        openGridSet(_gridSetProxy, true);
                    }
                });
        EventQueue.invokeLater(
                new Runnable() {
                    // added to sync the mapSchematic and the iconComboBoxesPanel
                    @Override
                    public void run() {
                        _iconComboBoxesPanel.syncStateWithMaps();
                    }
                });
        return map;
    }

    private ManagerProxy findSelectedGridSet() {
        JMenu submenu = getGridDataMenu();
        if (submenu == null){
            return null;
        }
        final Component[] c = submenu.getMenuComponents();

        // Scans from the bottom because the grid set entries, then None, sit at the end of the
        // submenu; the scan stops at the first item above them that isn't a checkbox entry.
        for (int i = c.length - 1; i >= 0; i--) {
            // reverse find selected item
            if (!(c[i] instanceof RmaJObjectCheckBoxMenuItem)) {
                // stop at the first item that is not a grid set entry
                break;
            }
            final RmaJObjectCheckBoxMenuItem gridMenu = (RmaJObjectCheckBoxMenuItem) c[i];

            if (gridMenu.isSelected() && gridMenu.getObject() instanceof ManagerProxy) {
                return (ManagerProxy) gridMenu.getObject();
            }
        }
        return null;
    }

    private ManagerProxy findGridSet(String gridSet) {
        JMenu submenu = getGridDataMenu();
        if (submenu == null){
            return null;
        }
        final Component[] c = submenu.getMenuComponents();

        for (int i = c.length - 1; i >= 0; i--) {
            // reverse find selected item
            if (!(c[i] instanceof RmaJObjectCheckBoxMenuItem)) {
                // stop at the first item that is not a grid set entry
                break;
            }
            final RmaJObjectCheckBoxMenuItem gridMenu = (RmaJObjectCheckBoxMenuItem) c[i];

            // Loads each entry's manager to compare by name; the match is checked through
            // setSelected, which fires no action event, and its proxy is returned.
            if (gridMenu.getObject() instanceof ManagerProxy && ((ManagerProxy) gridMenu.getObject()).loadManager().getName().equals(gridSet)) {
                gridMenu.setSelected(true);
                return (ManagerProxy) gridMenu.getObject();
            }
        }
        return null;
    }

    @Override
    public RtsTabType getMapType() {
        return RtsTabType.DATA_VIS;
    }

    @Override
    public Icon getTabIcon() {
        return _icon;
    }

    /**
     * Clean up code for closing the watershed
     */
    public boolean watershedClosing() {
        // Re-runs timeWindowChanged with this tab's own panel so that a modified window is stored
        // before closing; always returns true, so this tab never holds up the close.
        if (this.isModified()) {
            timeWindowChanged(getTimeWindowPanel());
        }
        return true;
    }

    /**
     * Code fired from the watershedSaving event. Calls the timeWindowChange if
     * a change was made to the tab.
     */
    public void watershedSaving() {
        // Same persistence step as in watershedClosing, done on save.
        if (this.isModified()) {
            timeWindowChanged(getTimeWindowPanel());
        }
    }

    @Override
    public void clearTab() {
        super.clearTab();
        _animationPanel.setEnabled(false);
    }

    /**
     * Return the time window using strings for the formats of the times of
     * start;end.
     *
     * @return time window
     */
    @Scriptable
    @Override
    public String getTimeWindowString() {
        // getLookup makes sure _mode and its provider exist; both ends use the same HecTime format
        // code and are joined by a semicolon.
        getLookup();
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        _mode.getTimeWindowProvider().getTimeWindow(startTime, endTime);
        String tsstr = startTime.dateAndTime(104) + ";" + endTime.dateAndTime(104);
        return tsstr;
    }

    @Override
    @Scriptable
    public boolean getTimeWindow(HecTime start, HecTime end) {
        boolean ret = false;
        // Null arguments give false and are left untouched. The result is true only when the
        // provider leaves both ends defined; the provider returns early when the panel has no
        // DataTimeWindow, keeping whatever the arguments held.
        if (start != null && end != null) {
            getLookup();
            _mode.getTimeWindowProvider().getTimeWindow(start, end);
            if (start.isDefined() && end.isDefined()) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void watershedOpened() {
        super.watershedOpened();
        // Only a tab whose lookup has been built has a mode to update; the first IconLocationSet
        // of the newly opened project is attached on a later event.
        if (_mode != null) {

            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {

                    final Project currentProject = Project.getCurrentProject();
                    List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
                    if (ilsList != null && !ilsList.isEmpty()) {
                        IconLocationSet ils = ilsList.get(0);
                        _mode.setIconLocationSet(ils);
                    }
                }
            });

        }

    }

    /**
     * Computes the window used by icon plots and by getTimeWindow from this tab's time window
     * panel.
     */
    private class TimeWindowProviderImpl implements TimeWindowProvider {

        public TimeWindowProviderImpl() {

        }

        @Override
        public void getTimeWindow(final HecTime startTime, final HecTime endTime) {

            final DataTimeWindow dataTimeWindow = getTimeWindowPanel().getDataTimeWindow();
            if (dataTimeWindow == null) {
                return;
            }

            // Default when the window type matches neither branch, or when a specific window has
            // an undefined end: the five days ending now.
            endTime.setCurrent();
            startTime.set(endTime);
            startTime.subtractDays(5);

            DataTimeWindow.TimeWindowType type = dataTimeWindow.getTimeWindowType();

            if (type == DataTimeWindow.TimeWindowType.RELATIVE) {

                final int relativeLookAheadAmount = dataTimeWindow.getRelativeLookAheadAmount();
                final int relativeLookbackAmount = dataTimeWindow.getRelativeLookbackAmount();
                // An invalid amount returns with the five-day default left in place.
                if (!RMAConst.isValidValue(relativeLookAheadAmount)
                        || !RMAConst.isValidValue(relativeLookbackAmount)) {
                    return;
                }

                // Relative windows start from _currentTime, converted from the JVM default time
                // zone to the project's, then shifted by amount times the increment's
                // milliseconds, divided by 1000 into seconds. Example: a lookback of 6 with an
                // increment worth 3,600,000 ms gives 21,600,000 ms, so the start moves back 21,600
                // s.
                endTime.set(_currentTime);
                startTime.set(_currentTime);
                HecTime.convertTimeZone(startTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());
                HecTime.convertTimeZone(endTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());

                final TimeIncrementType relativeLookbackType = dataTimeWindow.getRelativeLookbackType();
                final TimeIncrementType relativeLookAheadType = dataTimeWindow.getRelativeLookAheadType();

                final long millisecLookAhead = relativeLookAheadAmount * relativeLookAheadType.getMilliseconds();
                final long millisecLookBack = relativeLookbackAmount * relativeLookbackType.getMilliseconds();

                endTime.addSeconds((int) (millisecLookAhead / 1000));
                startTime.subtractSeconds((int) (millisecLookBack / 1000));
            } else if (type == DataTimeWindow.TimeWindowType.SPECIFIC) {

                final HecTime endDateTime = dataTimeWindow.getEndDateTime();
                final HecTime startDateTime = dataTimeWindow.getStartDateTime();

                // Both stored dates must be non-null and defined, or the five-day default stays.
                if (endDateTime != null && endDateTime.isDefined()
                        && startDateTime != null && startDateTime.isDefined()) {
                    startTime.set(startDateTime);
                    endTime.set(endDateTime);
                }
            }
        }

        @Override
        public TimeZone getTimeZone() {
            // use the watershed time zone when a project is open
            if (Project.getCurrentProject() != null) {
                TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
                return watershedTimeZone;
            }

            return TimeZone.getDefault();
        }
    }

    private Runnable _modeRunnable = null;

    @Override
    public void saveState(Element root) {
        // Writes a DataVisTab child under root holding only the icon combo panel state; loadState
        // reads back that same child.
        Element thisElem = new Element("DataVisTab");
        root.addContent(thisElem);
        getIconComboPanel().saveState(thisElem);
    }

    @Override
    public void loadState(Document doc) {
        final Element root = doc.getRootElement();
        if (root == null) {
            return;
        }
        final Element thisElem = root.getChild("DataVisTab");
        if (thisElem == null) {
            return;
        }
        // The child's state is applied on a later event; a document without a root element or
        // without the child changes nothing.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getIconComboPanel().loadState(thisElem);
            }
        });
    }

    /**
     * Repaints the browser frame's active map window after icons update; nothing happens when no
     * map window is active.
     */
    public static class IconUpdateServiceListenerImpl implements UpdateServiceListener {

        public IconUpdateServiceListenerImpl() {
        }

        @Override
        public void iconsUpdated() {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            MapSchematic activeMapWindow = browserFrame.getActiveMapWindow();
            if (activeMapWindow != null) {
                activeMapWindow.paintMap();
            }
        }
    }

    public GridAnimationPanel getAnimationPanel() {
        return _animationPanel;
    }

    /**
     * Passes the zone to both the time window panel and the animation panel; getTimeZone instead
     * reports the display service's zone.
     */
    public void setTimeZone(TimeZone tz) {
        _timeWindowPanel.setTimeZone(tz);
        _animationPanel.updateTimeZone(tz);
    }

    public TimeZone getTimeZone() {

        return (ServiceLookup.getTimeZoneDisplayService().getTimeZone());
    }

    private boolean[] _valuesSet;

    @Override
    public void setValueSet(boolean[] valuesSet) {
        // Keeps the caller's array itself, so later writes to it show through getValueSet.
        this._valuesSet = valuesSet;

    }

    @Override
    public boolean[] getValueSet() {
        return this._valuesSet;
    }

    public void addDateProgressListener(RtsMapSchematic rtsMapSchematic) {
        // Hooks the current grid glyph of that map to this tab's animation panel.
        _animationPanel.addDateProgressListener(getCurrentGrid(rtsMapSchematic.getMapPanel()));
    }
    /**
     * Created in getLookup and null until then, which watershedOpened checks.
     */
    DataVisualizationTabIconMode _mode;
    private ManagerProxy _gridSetProxy;
    private Dimension _actionPanelSize;
    /**
     * Read when openGridSet wires each new grid glyph, so a change reaches only grid sets opened
     * afterwards.
     */
    private boolean _isCumulativeDisplay = false;

    @Override
    public void modeOpening() {
        // After the superclass step, a later event opens a grid set only if none has been resolved
        // yet. The watershed's stored name is looked up in the menu, and openGridSet runs even
        // when nothing matched, which then clears a stored selection.
        super.modeOpening();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (_gridSetProxy == null) {
                    if (Project.hasOpenProject()) {
                        String selectedGrid = ((Watershed) Project.getCurrentProject()).getSelectedGridSet();
                        if (selectedGrid != null && !selectedGrid.isEmpty()) {
                            _gridSetProxy = findGridSet(selectedGrid);
                        }
                    }
                    openGridSet(_gridSetProxy);
                }
            }
        });
    }

    public void refreshGridSet() {
        // Unlike modeOpening, this always re-reads the checked menu entry and reopens it,
        // replacing _gridSetProxy.
        super.modeOpening();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                _gridSetProxy = findSelectedGridSet();
                openGridSet(_gridSetProxy);
            }
        });
    }

    public void updatePlotIcons() {

        updatePlotIconsActions(true);
    }

    /**
     * Requires a current project and runs only if it has an IconLocationSet. The watershed's icon
     * quality information goes to the shared IconUpdateService, then the IconGlyph of each
     * DATA_VIS map updates its plot icons and that map repaints.
     */
    private void updatePlotIconsActions(boolean forceUpdate) {
        IconUpdateService service = IconUpdateService.getDefault();

        final Project currentProject = Project.getCurrentProject();
        List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
        if (ilsList != null && !ilsList.isEmpty()) {
            IconLocationSet ils = ilsList.get(0);

            Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
            final String iconQualityInfo = watershed.getIconQualityInformation();
            service.setIconQualityInfo(iconQualityInfo);

            RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();

            MapSchematic mapframe;
            List<MapSchematic> maps = rtsframe.getMapSchematicList();

            for (int i = 0; i < maps.size(); i++) {
                mapframe = maps.get(i);
                if (mapframe instanceof RtsMapSchematic
                        && ((RtsMapSchematic) mapframe).getMapType() == RtsTabType.DATA_VIS) {

                    MapGlyph mapGlyph = mapframe.getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
                    if (mapGlyph != null) {
                        ((IconGlyph) mapGlyph).updatePlotIconsActions(forceUpdate);
                        ((RtsMapSchematic) mapframe).getMapPanel().paintMap();
                    }
                }
            }
        }

    }

    public void setCumulativeDsiplay(boolean isCumulativeDisplay) {
        this._isCumulativeDisplay = isCumulativeDisplay;
    }

}
