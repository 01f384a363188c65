package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.editors.SaveAsDialog;
import com.rma.client.BrowserPreferences;
import com.rma.client.ConfigurationManager;
import com.rma.client.MapSchematic;
import com.rma.client.ObjectChooser;
import com.rma.editors.ComputeProgressDialog;
import com.rma.editors.PanelEditor;
import com.rma.editors.RenameDlg;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeCompleteListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.dashboard.projectinfo.ProjectInfoUtility;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DataReference;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.JythonScriptAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.client.CopyForecastRunsFileProgress;
import hec2.rts.client.ForecastRunComputeUIImpl;
import hec2.rts.client.ForecastRunSchedule;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsOptions;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.dashboard.RtsProjectInfo;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.editors.SaveForecastRunDialog;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.event.ForecastEvent;
import hec2.rts.event.ForecastListener;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.factories.NewForecastFactory;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastEventType;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.model.ScriptItem;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindowDefaults;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScriptMgr;
import hec2.rts.model.WatershedScripts;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.iconmode.BrowseDSS;
import hec2.rts.ui.iconmode.ForecastTabIconMode;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.TreePath;

import org.jdom.Document;
import org.jdom.Element;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.CollapsableJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJFrame;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Acts as the UI owner of a single Forecast and also listens to that forecast's events. It reports
 * the time zone of the display service rather than one it stores.
 */
public class ForecastTab extends AbstractRtsTab implements Modifiable, ForecastListener,
        TimeZoneComponent {

    /*
     * Waits in a worker thread until the model files have been copied to the forecast folder,
     * then displays the first forecast run in the map on the EDT.
     */
    public class DisplayRunner extends Thread {

        /**
         * Runs at priority 3, below Thread.NORM_PRIORITY (5), so the one-second polling loop
         * yields to normal threads.
         */
        DisplayRunner() {
            setPriority(3);
        }

        @Override
        public void run() {

            // wait if the forecast is being copied to the forecast directory
            while (_forecast != null && _forecast.isCopyingModelFilesToForecastFolder()) {
                // Polls once a second and reads _forecast on every pass, so closing the forecast
                // (which sets it to null) also ends the wait; an interrupt is swallowed and the
                // loop keeps polling.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }

            // display the run on the EDT
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Checks again because the forecast may have been closed between the end of
                    // the wait and this EDT task; only the first run is shown.
                    if (_forecast == null)
                        return;
                    List<ForecastRun> fruns = _forecast.getForecastRuns();
                    if (fruns.size() > 0) {
                       _modelsPanel.displayRunInMap(fruns.get(0));
                    }
                }
            });
        }
    }

    private static MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(ForecastTab.class);

    /**
     * Every constructed tab adds itself here; updateOtherTabs walks the list to mirror the open
     * forecast into the other tabs, and close() removes this tab's entry. A reference whose tab
     * has been collected is skipped but stays in the list until close() runs for it.
     */
    private static List<SoftReference<ForecastTab>> _tabs = new ArrayList<SoftReference<ForecastTab>>();

    /**
     * The forecast shown in this tab, or null when none is open; most actions return early or
     * return a default when it is null.
     */
    private Forecast _forecast;
    /**
     * Opaque flags kept only for setValueSet and getValueSet; nothing else in this class reads
     * them.
     */
    private boolean[] _valuesSet;

    private ForecastNameDescPanel _nameDescPanel;
    private ForecastTimeWindowPanel _timeWindowPanel;
    private ForecastModelsPanel _modelsPanel;
    private ForecastStatusButtonPanel _statusButtonPanel;
    private ScriptsJPanel _scriptsPanel;
    private ForecastActionButtonPanel _forecastActionButtonPanel;

    private String _title;

    /**
     * Its "Collapsed" property change triggers updateTimeWindowHeader, which shows the forecast
     * start time in the header while the panel is collapsed.
     */
    private CollapsableJPanel _timeCpanel;

    /**
     * Created on the first forecastInfoAction and reused after that; updateMaps refills it with
     * the current forecast only while it is visible.
     */
    private PanelEditor _forecastInfoEditor;

    private Icon _icon;

    // _iconComboBoxesPanel is declared in the parent class AbstractRtsTab

    private NewForecastDialog _newForecastDialog;

    /**
     * Built once by getLookup and cached; _mode is created at the same time, so _mode stays null
     * until getLookup has been called at least once.
     */
    Lookup mLookup = null;
    /**
     * Used by watershedOpened (skipped while null) and by getTimeWindowString, which calls
     * getLookup first to make sure it exists.
     */
    ForecastTabIconMode _mode= null;

    /** Used to prevent recursive close when model alternative action closes forecast
     */
    private boolean _closing;
    /** The max number of forecast's that can be recently opened
     *
     */
    private int _maxReopenForecastCnt = 5;

    /**
     * Lower half of the splitter; holds run actions, run reports, scripts, icon layers, the
     * dashboard and any tabs added through addTab.
     */
    private JTabbedPane _tabbedPane;
    private JSplitPane _splitterPane;
    /**
     * Notified in reverse order of registration by fireForecastEvent; duplicates are allowed and
     * nulls are rejected by addForecastListener.
     */
    private List<ForecastListener> _forecastListeners = new ArrayList<ForecastListener>();
    private ForecastDashboardPanel _dashboardPanel;

    /**  the time the forecast was opened, in ms  */
    private long _forecastOpenTime;

    /** The script manager of the current watershed, set when the script actions are built. */
    private WatershedScriptMgr _scriptsMgr;

    /**
     * Registers the tab in _tabs, then builds the controls before adding listeners, because
     * addListeners attaches to _timeCpanel, _modelsPanel and _iconComboBoxesPanel, which
     * buildControls creates.
     */
    public ForecastTab() {
        super(new GridBagLayout());
        _tabs.add(new SoftReference<ForecastTab>(this));
        buildControls();
        addListeners();
    }

    /**
     * Lays out a single GridBag column: row 1 holds the name panel, row 2 the collapsible time
     * window, and row 3 the splitter, whose weighty of 1.0 gives it all the extra vertical space.
     */
    protected void buildControls() {
        _icon = RtsI18n.getI18n("RtsFrame.Module.Forecast").getIcon();
        _title = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();

        GridBagConstraints gbc = new GridBagConstraints();

        _forecastActionButtonPanel = new ForecastActionButtonPanel(this);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        _nameDescPanel = new ForecastNameDescPanel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_nameDescPanel, gbc);

        // Two configuration flags decide whether the time window can be edited and whether it
        // offers an extract button; the third constructor argument is fixed to false.
        boolean canEditTW = ConfigurationManager.getBoolean("ForecastTab.AllowEditTimeWindow");
        boolean canRunExtract = ConfigurationManager.getBoolean("ForecastTab.HasExtractButton");
        _timeWindowPanel = new ForecastTimeWindowPanel(canRunExtract, false, canEditTW, true);
        
        _timeWindowPanel.setBorder(null);
        _timeWindowPanel.setAllowTimeWindowPaste(true);
        // The header text "Time Window" is replaced with the forecast start time whenever the
        // panel is collapsed.
        _timeCpanel = new CollapsableJPanel("Time Window", _timeWindowPanel);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_timeCpanel, gbc);

        // The models panel receives this tab so that it can call back into it; it also owns the
        // action and report scroll panes that are shown below as tabs.
        _modelsPanel = new ForecastModelsPanel( this );
        _tabbedPane = new JTabbedPane();
        // Has to follow the creation of _tabbedPane, because it configures that pane from the
        // "ForecastTab.TabPlacement" setting.
        setTabPlacement();
        // Vertical split: the models panel sits on top and the tab pane below it.
        _splitterPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _modelsPanel, _tabbedPane);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_splitterPane, gbc);

        // add the scroll pane
        JScrollPane actionPanel = _modelsPanel.getActionsScrollPane();
        JScrollPane reportsPanel = _modelsPanel.getReportsScrollPane();

        String title = RtsI18n.getI18n("ForecastTab.RunActions.Title").getText();
        _tabbedPane.add(title, actionPanel);
        title = RtsI18n.getI18n("ForecastTab.RunReports.Title").getText();
        _tabbedPane.add(title, reportsPanel);

        _statusButtonPanel = new ForecastStatusButtonPanel(this);

        _scriptsPanel = new ScriptsJPanel(WatershedScripts.FORECAST);
        title = RtsI18n.getI18n("ForecastTab.Scripts.Title").getText();
        _tabbedPane.addTab(title, _scriptsPanel);

        // The field is declared in AbstractRtsTab; the 1 passed here is handed to that panel's
        // constructor unchanged.
        _iconComboBoxesPanel = new RtsIconComboboxPanel(1, this);
        _iconComboBoxesPanel.setBorder(BorderFactory.createTitledBorder(""));
        title = RtsI18n.getI18n("ForecastTab.IconLayers.Title").getText();
        _tabbedPane.addTab(title, _iconComboBoxesPanel);

        // Add dashboard panel
        _dashboardPanel =  new ForecastDashboardPanel(Browser.getBrowserFrame(), false);
        // Reacts to three property names from the dashboard: undocking moves it into its own
        // window, redocking puts it back as the last tab, and a run change selects that run in the
        // models panel; any other property is ignored.
        _dashboardPanel.addPropertyChangeListener((evt) -> {
            var propertyName = evt.getPropertyName();

            switch (propertyName) {
                case "undock_forecast_dashboard_panel" -> {

                    // Reaches the tab pane through the models panel's owning tab, which is this
                    // tab, and removes the dashboard before wrapping it in a
                    // ForecastDashboardWindow.
                    var tabbedPane = _modelsPanel.getForecastTab().getTabbedPane();
                    tabbedPane.remove(_dashboardPanel);

                    var window = new ForecastDashboardWindow(_dashboardPanel);
                    window.setVisible(true);
                }
                case "redock_forecast_dashboard" -> {

                    var tabbedPane = _modelsPanel.getForecastTab().getTabbedPane();
                    // Re-adds the dashboard under the panel's own title, which places it at the
                    // end of the tab pane rather than in its old position.
                    tabbedPane.addTab(_dashboardPanel.getTitle(), _dashboardPanel);
                }
                case "forecast_run_dashboard_changed" -> {
                    this._modelsPanel.setSelectedForecastRun((ForecastRun) evt.getNewValue());
                }
                default -> {
                }
            }
        });

        title = RtsI18n.getI18n("ForecastTab.Dashboard.Title").getText();
        _tabbedPane.addTab(title, _dashboardPanel);

        // Two listeners follow the models panel's run changes: the dashboard itself, and a
        // listener that updates the project info's forecast when the run differs from the previous
        // one.
        _modelsPanel.addForecastRunListener(_dashboardPanel);
        _modelsPanel.addForecastRunListener(new DashboardForecastRunChangedListener());

        // A proportional JSplitPane divider location only takes effect once the pane has been
        // sized, so 0.3 (30% to the models panel) is applied later on the event queue.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                _splitterPane.setDividerLocation(0.3);
            }
        });
    }

    /**
     * Builds a new list on every call; addAction first tags the action with Type "forecast", and
     * the loop then overwrites the tag with "team".
     */
    private List<Action> buildTeamActions() {

        List<Action> teamActions = new ArrayList<Action>(); // Panel accesses this and may be iterating
        addAction(teamActions, "teamingDownloadAction");

        for (int i = 0; i < teamActions.size(); i++) {
            Action a = teamActions.get(i);
            a.putValue("Type", "team");
        }
        return teamActions;
    }

    /**
     * Looks up each browser action by its method name, in the order listed; names with no
     * registered action are simply left out, so the list can be shorter than the number of names
     * here.
     */
    private List<Action> buildForecastActions() {

        List<Action> forecastActions = new ArrayList<Action>(); // Panel accesses this and may be iterating
        addAction(forecastActions, "newForecastAction");
        addAction(forecastActions, "openForecastAction");
        addAction(forecastActions, "continueForecastAction");
        addAction(forecastActions, "computeCurrentSimAction");
        addAction(forecastActions, "computeManagerAction");
        addAction(forecastActions, "editForecastRunAction");
        addAction(forecastActions, "runExtractForecastAction");
        addAction(forecastActions, "runSelectedExtractAction");
        addAction(forecastActions, "editForecastTimeWindow");
        addAction(forecastActions, "forecastInfoAction");
        addAction(forecastActions, "extractReportAction");
        addAction(forecastActions, "postReportAction");
        addAction(forecastActions, "viewForecastRunLog");
        addAction(forecastActions, "closeForecastAction");
        addAction(forecastActions, "saveForecastAction");
        addAction(forecastActions, "archiveForecastAction");
        addAction(forecastActions, "deleteForecastAction");
        addAction(forecastActions, "defaultTimeWindowAction");
        addAction(forecastActions, "forecastModelLinkingEditorAction");
        addAction(forecastActions, "autoForecastAction");
        addAction(forecastActions, "autoForecastTableAction");

        return forecastActions;
    }

    /**
     * Searches with an empty group name; a null result means no action is registered for that
     * method, and then the list is left unchanged.
     */
    private static void addAction(List<Action> forecastActions, String actionMethod) {
        BrowserAction ba = BrowserAction.findAction("", actionMethod);
        if (ba != null) {
            ba.putValue("Type", "forecast");
            forecastActions.add(ba);
        }
    }

    /**
     * Merges the models panel's run actions and run reports into one new list, treating a null
     * list as empty, and tags every entry with Type "forecastRun".
     */
    private List<Action> buildForecastRunActions() {
        List<Action> forecastRunActions = new ArrayList<Action>(); // Panel accesses this and may be iterating

        List<Action> actions = _modelsPanel.getForecastRunActions();     
        if (actions != null)
           forecastRunActions.addAll(actions);   
            
        List<Action> reports = _modelsPanel.getForecastRunReports();
        if (reports != null)
          forecastRunActions.addAll(reports);

        for (int i = 0; i < forecastRunActions.size(); i++) {
            Action a = forecastRunActions.get(i);
            a.putValue("Type", "forecastRun");
        }
        return forecastRunActions;
    }

    /**
     * The placement text comes from configuration, and JTabbedPane.TOP is passed as the fallback
     * placement.
     */
    private void setTabPlacement() {
        String placement = ConfigurationManager.getString("ForecastTab.TabPlacement");
        BrowserFrame.setTabPlacement(_tabbedPane, placement, JTabbedPane.TOP);
    }


    @Override
    protected void addListeners() {
        // The parent's listeners are installed first; the ones below depend on controls that
        // buildControls created.
        super.addListeners();
        
        _timeCpanel.addPropertyChangeListener("Collapsed", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateTimeWindowHeader();
            }
        });
        _modelsPanel.addForecastRunSelectionListener(_iconComboBoxesPanel);


        // Scrolls through the tabs with the mouse wheel and clamps at both ends; for example, with
        // 4 tabs and tab 2 selected, a rotation of +3 gives 5, which clamps to 3, and a rotation
        // of -5 clamps to 0.
        _tabbedPane.addMouseWheelListener(new MouseWheelListener()
        {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                JTabbedPane pane = (JTabbedPane)(e.getSource());
                int units = e.getWheelRotation();
                int oldIndex = pane.getSelectedIndex();
                int newIndex = oldIndex + units;
                if (newIndex < 0)
                {
                    pane.setSelectedIndex(0);
                }
                else if (newIndex >= pane.getTabCount())
                {
                    pane.setSelectedIndex(pane.getTabCount() -1);
                }
                else
                {
                    pane.setSelectedIndex(newIndex);
                }
            }
        });

        // Registers a listener on this tab's own open and close events.
        addForecastListener(new DashboardForecastChangedListener());
    }

    /**
     * Shows the plain "Time Window" title unless the panel is collapsed and a forecast is open; in
     * that case the header becomes the panel's unconverted start time string followed by the zone
     * label of the display time zone.
     */
    protected void updateTimeWindowHeader() {
        String headerText = "Time Window";
        if (_timeCpanel.isCollapsed()) {
            Forecast forecast = getForecast();
            if (forecast != null) {
                forecast.getRunTimeWindow();
                String startTime = _timeWindowPanel.getForecastStartTimeStringUnconverted();
                // The zone comes from the global display service, not from the forecast or the
                // watershed.
                TimeZone displayTz = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
                headerText = startTime + " " + HecTimeArray.getZoneDisplayString(displayTz);
                _timeCpanel.setHeaderText(headerText);
                return;
            }
        }
        _timeCpanel.setHeaderText(headerText);
    }

    @Scriptable
    public void renameForecastAction() {
        // All forecast proxies are passed to the rename dialog so it can check the new name
        // against the existing ones; after a confirmed rename the name panel is refilled from the
        // forecast.
        Project prj = Project.getCurrentProject();
        List<ManagerProxy> proxies = prj.getManagerProxyListForType(Forecast.class);
        RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(), _forecast, "Forecast",
                                      proxies);
        dlg.setVisible(true);

        if (dlg.isCanceled())
            return;

       _nameDescPanel.setForecastName(_forecast.getName());
        _nameDescPanel.setDescription(_forecast.getDescription());
    }

    /**
     * Saves the open forecast, then makes a copy of it under the name the user gives (its own
     * folder, copied from this one's, with the same runs and time window) and opens the copy.
     */
    public void saveForecastAsAction() {
        // The current forecast is saved first, so the copy is made from what is on disk; a failed
        // save (duplicate name, invalid or unsaved time window) stops the whole operation.
        if (_forecast == null)
            return;
        if (!saveForecastAction())
            return;
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        List<ManagerProxy> proxies = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
        // The dialog gets its own copy of the proxy list of existing forecasts so it can check
        // names.
        SaveAsDialog dlg = new SaveAsDialog(frame, _forecast, "Forecast", new ArrayList<ManagerProxy>(proxies));
        dlg.setVisible(true);
        if (dlg.isCanceled())
            return;
        // The source forecast and its time window are captured before closeForecast, because
        // closing sets _forecast to null; if the user vetoes the close, nothing is created.
        Forecast source = _forecast;
        ForecastRunTimeWindow window = source.getRunTimeWindow();
        try {
            closeForecast();
        } catch (VetoableCloseException e) {
            return;
        }
        // The new forecast listens to this tab's events; CreateForecastAction receives a null
        // folder, so it derives the folder from the new name, and it receives the source name,
        // which it resolves to the existing forecast's proxy.
        Forecast forecast = new Forecast();
        forecast.setProject(Project.getCurrentProject());
        forecast.addForecastListener(this);
        Browser.getBrowserFrame().run(new CreateForecastAction(forecast, NewForecastType.FromExistingForecast,
            dlg.getSaveAsName(), dlg.getSaveAsDescription(), null, source.getForecastRuns(), window.getLookbackTime(),
            window.getExtractStartTime(), window.getStartTime(), window.getEndTime(), source.getName(), null));
    }


    @Scriptable
    public boolean saveForecastAction() {
        if (_forecast == null)
            return true;

        String name = _nameDescPanel.getForecastName();
        Project proj = Project.getCurrentProject();

        Forecast existing = (Forecast) proj.getManager(name, Forecast.class);

        // A manager with this name that is the open forecast itself is not a conflict; a different
        // manager with that name blocks the save and returns false.
        if (existing != null && existing != _forecast) {
                JOptionPane.showMessageDialog(this,
                                              "A Forecast with the name " + name + " already exists. Please enter a different name",
                                              "Duplicate Forecast",
                                              JOptionPane.WARNING_MESSAGE);
            // Focus is requested after the warning dialog has closed, so the name field receives
            // it.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _nameDescPanel.requestFocusInWindow();
                }
            });
            return false;
        }
        // The time window is validated and saved only when the panel is editable; a read-only
        // panel keeps whatever window the forecast already has.
        if (_timeWindowPanel.isEditable()) {
            // save the forecast time window
            if (!_timeWindowPanel.isValidTimes(false))
                return false;

            if (!_timeWindowPanel.savePanel())
               return false;
        }
       
        _forecast.setDescription(_nameDescPanel.getDescription());
        String dir = _nameDescPanel.getFolder();
        // The folder typed in the panel is resolved against the project, so a relative folder
        // becomes an absolute path before it is stored.
        String fullDir = proj.getAbsolutePath(dir);

        _forecast.setForecastDirectory(fullDir);

        // save all forecast runs
        List<ForecastRun> runs = _modelsPanel.getForecastRuns();
        _forecast.setForecastRuns(runs, new CopyForecastRunsFileProgress());

        // remember which runs are displayed in the maps
        List < ForecastRun > displayedRuns = getDisplayedForecastRuns();
        // Remembers which runs the map windows show, so that fillPanel can show them again the
        // next time the forecast is opened.
        _forecast.setDisplayedRuns(displayedRuns);
        
        _forecast.setAutoRunPost(_modelsPanel.shouldAutoRunPost());
        

        // No manager with this name exists yet, so the forecast is new: its folder is created, it
        // is given a ".frcst" manager file named after it, and it is added to the project before
        // the write.
        if (existing == null) {
            FileManagerImpl.getFileManager().createDirectory(fullDir);

            String filename = proj.getManagerFileName(null, name, ".frcst");
            RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
            _forecast.setFile(file);
            proj.addManager(_forecast);
        }

        if (_forecast.saveData()) {
            setModified(false);
            return true;
        }
        return false;
    }

    @Scriptable
    public List <ForecastRun> getDisplayedForecastRuns() {

        // get all the map windows that contain a ForecastRunGlyph
        List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicsContainingGlyphType(ForecastRunGlyph.class.getName());
        // get the ForecastRunGlyph, which also has a ForecastRun
        List <ForecastRun> runs = new ArrayList<>(maps.size());
        for (int i = 0; i < maps.size(); i++) {
            ForecastRunGlyph glyph = (ForecastRunGlyph) (maps.get(i).getMapPanel()).findGlyphOfClass(ForecastRunGlyph.class.getName());
            if (glyph.getMap() instanceof ForecastRun) {
                ForecastRun run = (ForecastRun) glyph.getMap();
                if (!runs.contains(run))
                    runs.add(run);
            }
        }
        return runs;
    }

    @Scriptable
    public ForecastRun getDisplayedAlternative() {
        // get the active map window, to get the ForecastRunGlyph, which also has a ForecastRun
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        if (map == null) {
            _logger.atInfo().log("no active map window");
            return null;
        }
        MapGlyph mapGlyph = map.getMapPanel().findGlyphForMapObjectClass(ForecastRun.class.getName());
        if (mapGlyph == null) {
            _logger.atInfo().log("no ForecastRun in the active map window");
            return null;
        } 
            
        // need to check if this is an ForecastRun        
        MapObjectInterface mapObject = mapGlyph.getMap();
        if (mapObject instanceof ForecastRun) {        
          return (ForecastRun) mapObject;
        } else
           return null;               
    }

    /**
     * Closes each compute dialog when that run finishes.
     */
    public boolean computeRuns(List<String> runNames, boolean forceRecompute) {

        return computeRuns(runNames, forceRecompute, true);
    }

    /**
     * Computes the named runs one after another on the calling thread. A name with no run is
     * logged and does not change the result, and one failed run makes the result false while the
     * later runs still compute; an empty list returns true when a forecast is open.
     */
    public boolean computeRuns(List<String> runNames, boolean forceRecompute, boolean closeComputeDialogs) {

        Forecast forecast = getForecast();

        if (forecast == null)
            return false;

        boolean success = true;

        for (int i = 0; i < runNames.size(); i++) {

            String runName = runNames.get(i);

            ForecastRun run = forecast.getForecastRun(runName);

            if (run == null)
                _logger.atInfo().log("no ForecastRun " + runName + " found in Forecast " + forecast.getName());
            else {

                success &= computeRun(run, forceRecompute, closeComputeDialogs);
            }

        }

        return success;

    }

    @Scriptable
    public boolean computeRun(ForecastRun run, boolean forceRecompute) {
        return computeRun(run, forceRecompute, true);
    }

    @Scriptable
    public boolean computeRun(ForecastRun run, boolean forceRecompute, boolean closeComputeDialog) {
        ForecastRunCompute compute = new ForecastRunCompute(run, _forecast, forceRecompute);
        compute.setUI(new ForecastRunComputeUIImpl());
        compute.setRunThruModelAlternative(getRunThruModelAlternative());
        compute.setSkipModelComputeAlts(getSkipModelComputeAlts());
        final CountDownLatch latch = new CountDownLatch(1);
        ComputeProgressDialog dlg = ForecastRunSchedule.scheduleCompute(compute);
        dlg.addComputeCompleteListener(new ComputeCompleteListener() {
            @Override
            public void computeComplete(boolean successful) {
                latch.countDown();
                // The progress dialog is hidden only when the caller asks for it; otherwise it
                // stays open after completion.
                if (closeComputeDialog)
                  dlg.setVisible(false);
            }
        });
        // An interrupt ends the wait early, and the success flag is read even if the compute is
        // still running.
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            // nothing to do
        }
        return compute.wasComputeSuccessful();
    }

    /**
     * Same as the run-name path, but passes a key and a DSS file name to the scheduler; a missing
     * run returns false immediately.
     */
    public boolean computeRun(String runName, boolean forceRecompute, boolean closeComputeDialogs,
                              String dssFile, String key) {

        Forecast forecast = getForecast();

        if (forecast == null)
            return false;

        boolean success = true;

        ForecastRun run = forecast.getForecastRun(runName);

        if (run == null) {
            _logger.atInfo().log("no ForecastRun " + runName + " found in Forecast " + forecast.getName());
            return false;
        }
        success &= computeRun(run, key, closeComputeDialogs, dssFile, forceRecompute);

        return success;

    }

    /**
     * The argument order differs from the other computeRun overloads: the key comes second and
     * forceRecompute last. Apart from the scheduler call taking the key and DSS file, the body
     * matches the plain overload.
     */
    public boolean computeRun(ForecastRun run, String key, boolean closeComputeDialogs, String dssFile, boolean forceRecompute) {

        ForecastRunCompute compute = new ForecastRunCompute(run, _forecast,
                                                           forceRecompute);
        compute.setUI(new ForecastRunComputeUIImpl());
        compute.setRunThruModelAlternative(getRunThruModelAlternative());
        compute.setSkipModelComputeAlts(getSkipModelComputeAlts());
        final CountDownLatch latch = new CountDownLatch(1);
        ComputeProgressDialog dlg = ForecastRunSchedule.scheduleCompute(key, dssFile, compute);
        dlg.addComputeCompleteListener(new ComputeCompleteListener() {
            @Override
            public void computeComplete(boolean successful) {
                latch.countDown();
                if (closeComputeDialogs)
                   dlg.setVisible(false);
            }
        });
        try {
            latch.await();
        }
        catch (InterruptedException e) { // nothing to do
        }
        return compute.wasComputeSuccessful();
    }

    @Scriptable
    public void compute(boolean forceRecompute) {
        _modelsPanel.computeAction(forceRecompute);
    }

    @Scriptable
    public ForecastRun getSelectedForecastRun() {
        return _modelsPanel.getSelectedForecastRun();
    }

    @Scriptable
    public List<ForecastRun> getCheckedForecastRuns() {
        return _modelsPanel.getCheckedForecastRuns();
    }

    @Scriptable
    public List<ModelAlternative> getCheckedModelAlternatives(String model) {
        return _modelsPanel.getCheckedModelAlternatives(model);
    }


    @Scriptable
    public ForecastRun getActiveForecastRun() {
        return _modelsPanel.getActiveForecastRun();
    }

    @Scriptable
    public Forecast getForecast() {
        return _forecast;
    }

    @Override
    public ForecastTab clone() {
        return clone(null);
    }

    @Override
    public ForecastTab clone(JFrame frame) {
        // Building the new tab registers it in _tabs as well.
        ForecastTab newTab = new ForecastTab();

        // Suppress firing of forecast opened / closed events
        _closing = true;
        newTab._closing = true;
        newTab.setForecast(_forecast);
        newTab._closing = false;
        _closing = false;
        // Copy the icon module panel settings
        _iconComboBoxesPanel.clone(newTab._iconComboBoxesPanel);
        return newTab;
    }


    @Override
    @Scriptable
    public String getTabTitle() {
        return _title;
    }


    /**
     * Returns an Icon for the Tab.
     *
     * @return an Icon for the Tab.
     */
    @Override
    public Icon getTabIcon() {
        return _icon;
    }

    @Override
    public Lookup getLookup() {
        // Builds a fixed lookup of three items on first use: index 0 the module names provider,
        // index 1 the icon mode, and index 2 a BrowseDSS; the icon mode is given the project's
        // first IconLocationSet when there is one.
        if (mLookup == null){
            Object[] lookupItems = new Object[3];

             _mode = new ForecastTabIconMode(this, null, new TimeWindowProviderImpl());
  
         Project currentProject = Project.getCurrentProject();
         if (currentProject != null) {
             List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
             IconLocationSet ils = null;
                   
             if (ilsList != null && !ilsList.isEmpty()) 
              { // only the first icon location set is used
                   ils = ilsList.get(0);
                   _mode.setIconLocationSet(ils); 
        }
         }
            lookupItems[2] = new BrowseDSS();
            lookupItems[1] = _mode;
            lookupItems[0] = IconModuleNamesProviderImpl.getInstance();
            mLookup = Lookups.fixed(lookupItems);
        }
        return mLookup;
    }

    @Scriptable
    public Forecast continueForecastAction() {
        // Shares the new-forecast flow; the flag is passed to NewForecastDialog and also selects
        // the dialog title.
        return newForecastAction(true);
    }

    @Scriptable
    public Forecast newForecastAction() {
        return newForecastAction(false);
    }

    /**
     * Asks to save (the answer is ignored), closes the current forecast (a veto returns null),
     * runs the dialog, then creates the forecast through CreateForecastAction on the browser
     * frame; the returned Forecast is the object being filled, which may not be complete yet.
     */
    protected Forecast newForecastAction(final boolean isContinue) {       
        Project proj = Project.getCurrentProject();
        askSaveForecast(proj);
        try {
            closeForecast(); // prompt for save, if necessary
        } catch (VetoableCloseException e) {
            return null;
        }

        Window w = SwingUtilities.windowForComponent(this);

        String name = NewForecastFactory.getDefaultForecastName();

        String title;
        if (isContinue)
            title = RtsI18n.getI18n("ForecastTab.ContinueForecast.Title").getText();
        else
            title = RtsI18n.getI18n("ForecastTab.NewForecast.Title").getText();

        Forecast forecast = new Forecast();
        forecast.setProject(proj);

        // The dialog is kept in a field because the import and archive builders later read the
        // chosen file from _newForecastDialog.
        if (w instanceof Frame){
            _newForecastDialog = new NewForecastDialog((Frame) w, title,
            true, forecast, isContinue);
        }

        _newForecastDialog.setName(name);
        // Existing forecast proxies are given to the dialog, so it can check the default name and
        // the typed name against them.
        List<ManagerProxy> proxies = proj.getManagerProxyListForType(Forecast.class);
        _newForecastDialog.setExistingNames(proxies);

        _newForecastDialog.setVisible(true);
        

        if (_newForecastDialog.isCanceled())
            return null;

        // Resets the "performed" state of the name, time window and status panels before the new
        // forecast is built.
        clearPerformed();
                
       Browser.getBrowserFrame().setProgressVisible(true);
       
       forecast.addForecastListener(this);

       Browser.getBrowserFrame().run(new CreateForecastAction(forecast, _newForecastDialog));


       // Runs after the events already queued, and saves only when the forecast or this tab
       // reports a change.
       EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (_forecast == null)
                    return;
                // Only save the forecast if it or this tab has been modified.
                if (_forecast.isModified() || isModified()) {
                     saveForecastAction();
                }
            }
        });
        return forecast;
        
    }
    
    /**
     * Same as the listener overload, but with no completion listener.
     */
    public Watershed createNewForecast (Watershed watershed, Forecast forecast, NewForecastType forecastType, 
           String name, String description, String forecastFolder, List<ForecastRun> selectedForecastRuns,
        ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject) {
        return createNewForecast ( watershed, forecast, forecastType, 
           name, description, forecastFolder, selectedForecastRuns,
        existingForecastProxy, forecastRunTimeWindow, relativeToProject, null);
    }
    
   @Scriptable
   public Watershed createNewForecast (Watershed watershed, Forecast forecast, NewForecastType forecastType, 
           String name, String description, String forecastFolder, List<ForecastRun> selectedForecastRuns,
        ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject, final ForecastCreateListener listener) {            

      
       Browser.getBrowserFrame().setWaitCursor();
       try {
            if (forecastType == NewForecastType.NewForecast) {
                return newForecastAction(watershed, forecast, forecastType, name, description, forecastFolder, 
            selectedForecastRuns, existingForecastProxy, forecastRunTimeWindow, relativeToProject, listener);
            }
            else if (forecastType == NewForecastType.FromExistingForecast) {
                return newForecastFromForecastAction(watershed, forecast, forecastType, name, description, forecastFolder, 
            selectedForecastRuns, existingForecastProxy, forecastRunTimeWindow, relativeToProject, listener);
            }
            else if (forecastType == NewForecastType.FromArchivedForecast) {
                return newForecastFromArchiveAction(watershed, forecast, forecastType, name, description, forecastFolder, 
            selectedForecastRuns, existingForecastProxy, forecastRunTimeWindow, relativeToProject, listener);
            }
            else if (forecastType ==  NewForecastType.FromImportedForecast) {
                 return newForecastFromImportedAction(watershed, forecast, forecastType, name, description, forecastFolder, 
            selectedForecastRuns, existingForecastProxy, forecastRunTimeWindow, relativeToProject, listener);
            }
            return null;
        }
        catch(Exception e) {
           e.printStackTrace();
           return null;
        }
        finally {
           Browser.getBrowserFrame().setDefaultCursor();
        }
        
    }

    /**
     * Cloning a forecast from a forecast inside another watershed.
     * @param watershed  // current watershed
     */ 
    private Watershed newForecastFromImportedAction(Watershed watershed, Forecast forecast, NewForecastType forecastType, 
           String name, String description, String forecastFolder, List<ForecastRun> selectedForecastRuns,
         ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject,
       final ForecastCreateListener listener) {
   
        // The file comes from the dialog set up by newForecastAction, so this path needs that
        // dialog to exist; a missing or absent file returns null.
        RmaFile file = _newForecastDialog.getImportedForecastFile();
        if (file == null  ||  !file.exists()) { 
           _logger.atInfo().log("no Forecast file specified");
           return null;
        }
        FileManager fm = FileManagerImpl.getFileManager();
        String  basedir = file.getParentFile().getAbsolutePath();                
        // Rejects a forecast file whose parent folder path contains "watershed"; the file must be
        // picked from inside a forecast folder.
        if (basedir.contains("watershed")) {
            _logger.atInfo().log("need to select a forecast from a forecast folder");
            return null;
        }    
        String srcdir =  basedir;
        String destdir =  forecastFolder;
        
        // first copy the files to a new folder
        // not copying .bak and .tmp files
        RMAFilenameFilter filter = new RMAFilenameFilter("bak","tmp");            
        boolean rv = fm.copyDirectory(srcdir, destdir, filter, null);
        if (!rv) {
            _logger.atInfo().log("error copying forecast folder " + srcdir + " to new forecast folder " + destdir);
        }
        filter = new RMAFilenameFilter("forecast"," ");        
        filter.setAcceptDirectories(false);
        fm.list(forecastFolder, filter);
        Browser.getBrowserFrame().setProgress(20);
        
        // Reads the copied forecast file with folder loading turned off, sets the destination
        // folder again after the read, then deletes the copy, because the new forecast is given a
        // file of its own below.
        String copiedForecastFile = RMAIO.concatPath(destdir, file.getName());
        RmaFile f = fm.getFile(copiedForecastFile);        
        forecast.setForecastDirectory(destdir);
        forecast.setLoadForecastDirectory(false);  // only the forecast folder is copied, not the project file
       
        forecast.setFile(f);
        forecast.readData();
        forecast.setForecastDirectory(destdir);
        f.delete();
        forecast.setLoadForecastDirectory(true);   
        Browser.getBrowserFrame().setProgress(40);
        
        // ---------------
        forecast.setName(name);
        forecast.setDescription(description);
        forecast.setRelativeToProject(relativeToProject);
        forecast.setForecastDirectory (forecastFolder);
        forecast.setRunTimeWindow(forecastRunTimeWindow);
      
        // The manager file sits under the current watershed and is named after the new forecast.
        String filename = watershed.getManagerFileName("cavi", name, ".frcst"); // watershed is the current watershed
        f = FileManagerImpl.getFileManager().getFile(filename);
        forecast.setFile(f);
        Browser.getBrowserFrame().setProgress(50);
        
        // The forecast watershed's project file lives in the forecast folder and has the same file
        // name as the master project; it is returned unsaved, and the caller saves it on the event
        // queue.
        RmaFile projectFile = watershed.getProjectFile();
        String newPathname = forecast.getForecastDirectory() + RmaFile.separator + projectFile.getName();
        RmaFile forecastProjectFile = new RmaFile(newPathname);
        Watershed forecastWatershed = new Watershed(forecastProjectFile);
        forecastWatershed.setName(watershed.getName());
        forecastWatershed.setDescription(watershed.getDescription());
        
        watershed.addManager(forecast);
        // -------------
        Browser.getBrowserFrame().setProgress(80);
        return forecastWatershed;        
    }

    private Watershed newForecastFromArchiveAction(Watershed watershed, Forecast forecast, NewForecastType forecastType, 
           String name, String description, String forecastFolder, List<ForecastRun> selectedForecastRuns,
       ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject,
       final ForecastCreateListener listener) {
        
        RmaFile file = _newForecastDialog.getArchivedForecastFile();
        if (file == null  ||  !file.exists()) {
           _logger.atInfo().log("no archived Forecast file specified");
           return null;
        }
        
        // Extracts the archive into the new forecast folder, creating the folder when it is
        // missing; a failed extract returns null.
        boolean rv = unzip(file.getAbsolutePath(), forecastFolder);
        if (!rv) {
            _logger.atInfo().log("failed to unzip archive " + file.getAbsolutePath());
            return null;
        }
       Browser.getBrowserFrame().setProgress(20);
       
       // now need to find the forecast file
        String fileExt = ".frcst".replace(".", "");
        RMAFilenameFilter filter = new RMAFilenameFilter(fileExt,"");            
        filter.setAcceptDirectories(false);
        // Only the first matching forecast file is used; an empty or null listing returns null.
        List<String> forecastFiles = FileManagerImpl.getFileManager().list(forecastFolder, filter); // should only be one
        if (forecastFiles == null || forecastFiles.size() <= 0) {
            _logger.atInfo().log("failed to find archived Forecast file in " + forecastFolder);
            return null;
        }
        String filename = forecastFiles.get(0);
        RmaFile f = FileManagerImpl.getFileManager().getFile(filename);
        forecast.setFile(f);
        
        forecast.readData();
        
        // The extracted forecast file is deleted after reading, because the forecast is re-pointed
        // at a new manager file under the watershed.
        f.delete(); // delete the unarchived forecast file
        
        forecast.cleanupFromUnarchive();    
        Browser.getBrowserFrame().setProgress(40);
        
        // ---------------
        forecast.setName(name);
        forecast.setDescription(description);
        forecast.setRelativeToProject(relativeToProject);
        // The folder has to be set before fixForecastRunPaths and before the forecast watershed
        // path is built from it.
        forecast.setForecastDirectory (forecastFolder); // needed to create the watershed
        forecast.setRunTimeWindow(forecastRunTimeWindow);
        forecast.fixForecastRunPaths();
                 

        String filename1 = watershed.getManagerFileName("cavi", name, ".frcst");
        RmaFile f1 = FileManagerImpl.getFileManager().getFile(filename1);
        forecast.setFile(f1);
        // The write happens after the new file and folder are set, so the saved forecast refers to
        // the new location.
        forecast.saveData();  // after we reset the forecast dir

        Browser.getBrowserFrame().setProgress(50);
        
        RmaFile projectFile = watershed.getProjectFile();
        String newPathname = forecast.getForecastDirectory() + RmaFile.separator + projectFile.getName();
        RmaFile forecastProjectFile = new RmaFile(newPathname);
        Watershed forecastWatershed = new Watershed(forecastProjectFile);
        forecastWatershed.setName(watershed.getName());
        forecastWatershed.setDescription(watershed.getDescription());
        
      
        Browser.getBrowserFrame().setProgress(80);
        
        watershed.addManager(forecast);       
        
        return forecastWatershed;
    }
    
    /**
     * Creating a new forecast from an forecast in this same watershed
     * @param watershed watershed
     * @param forecast forecast
     * @param forecastType forecast type
     * @param name name of the new forecast
     * @param description description of the new forecast
     * @param forecastFolder forecast folder of the new forecast
     * @param selectedForecastRuns selected forecast runs
     * @param existingForecastProxy
     * @param forecastRunTimeWindow forecast run window
     * @param relativeToProject relative to project
     */
    private static Watershed newForecastFromForecastAction(Watershed watershed, Forecast forecast, 
        NewForecastType forecastType, String name, String description, 
        String forecastFolder, List<ForecastRun> selectedForecastRuns,
        ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject,
        final ForecastCreateListener listener) { 
 
        {
            {
               // Loads the source forecast; a failed load is logged and returns null before
               // anything is copied.
               Forecast existingForecast = (Forecast) existingForecastProxy.loadManager();
               if (existingForecast == null) {
                  _logger.atInfo().log("failed to load existing forecast " + existingForecastProxy.getName());
                  return null;
               }
        
               // copy the folder of the existing forecast, then use the copied forecast to build
               // a new forecast watershed with the stream alignment in place
                Browser.getBrowserFrame().setProgress(30);
               
               // Sets the relative-to-project flag on the loaded source forecast object as well.
               existingForecast.setRelativeToProject(relativeToProject);
               
                String srcdir = existingForecast.getForecastDirectory();               
                String destdir = forecastFolder;
                
                // first copy the files to a new folder
                // not copying .bak, .tmp, or .frcst files
                RMAFilenameFilter filter = new RMAFilenameFilter(new String[] {"bak","tmp", "frcst"});            
                boolean rv = FileManagerImpl.getFileManager().copyDirectory(srcdir, destdir, filter, null);
                if (!rv) {
                    _logger.atInfo().log("error copying forecast folder " + srcdir + " to new forecast folder " + destdir);
                }

               // The file for the new name is computed first, but the forecast is pointed at the
               // source's file so that readData loads the source's contents; it is switched back
               // to the new file after the new name and folder are applied.
               String filename = watershed.getManagerFileName("cavi", name, ".frcst");
               RmaFile f = FileManagerImpl.getFileManager().getFile(filename);  // new name
               forecast.setFile(f);
 
               forecast.setFile(existingForecast.getFile());  // read the existing forecast's file
               forecast.readData();                
               forecast.cleanupFromUnarchive(); 

        
               // give the new forecast its name, location and file
               forecast.setName(name);
               forecast.setDescription(description);
               forecast.setForecastDirectory(forecastFolder);
               forecast.setRunTimeWindow(forecastRunTimeWindow);
               forecast.setFile(f);
               Browser.getBrowserFrame().setProgress(40);
        
               RmaFile projectFile = watershed.getProjectFile();        
               String newPathname = forecast.getForecastDirectory() + RmaFile.separator + projectFile.getName();
               RmaFile forecastProjectFile = new RmaFile(newPathname);
               Watershed forecastWatershed = new Watershed(forecastProjectFile);
                forecastWatershed.setName(watershed.getName());
                forecastWatershed.setDescription(watershed.getDescription());
               
                // Copies the master watershed's stream alignment into the new folder and registers
                // it in the forecast watershed.
                copyStreamAlignment(forecastProjectFile, forecastWatershed, watershed.getStreamAlignment(), 
                   forecast.getForecastDirectory());
   
               Browser.getBrowserFrame().setProgress(50);
        
        
                // Add a ManagerProxy for each ForecastRun to the forecast watershed
                addForecastRunsToForecastWatershed(forecast, forecastWatershed);
            
        
                Browser.getBrowserFrame().setProgress(80);
        
                // Registers the forecast with the master watershed and saves the master project;
                // the forecast watershed is saved later by the caller.
                watershed.addManager(forecast);
                watershed.saveProject();  
               
               return forecastWatershed;
            }
        }   
    }   

    
        /** Creates a new forecast from the selected forecast runs.
        * @return  the forecast watershed */
     private static Watershed newForecastAction(Watershed watershed, Forecast forecast, 
     NewForecastType forecastType, String name, String description, String forecastFolder, 
     List<ForecastRun> selectedForecastRuns,
     ManagerProxy existingForecastProxy, ForecastRunTimeWindow forecastRunTimeWindow, boolean relativeToProject,
        final ForecastCreateListener listener) {
         
        {  
            
            
            // Builds a forecast directly from the runs chosen in the dialog.
            forecast.setName(name);
            forecast.setDescription(description);
            forecast.setRelativeToProject(relativeToProject);
            
            forecast.setForecastDirectory(forecastFolder);
            
            Browser.getBrowserFrame().setProgress(20);
                 String filename = watershed.getManagerFileName("cavi", name, ".frcst");
                RmaFile f = FileManagerImpl.getFileManager().getFile(filename);
                forecast.setFile(f);
                 
                 // Gives each non-null model alternative that has a null or empty key the key the
                 // watershed assigns to it before the runs are copied.
                 for (ForecastRun forecastRun : selectedForecastRuns) {
                      List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
                      for (ModelAlternative ma : modelAlternatives) {
                          if (ma == null) {
                              continue;
                          }
                          String key = ma.getKey();
                          if (key == null  || key.isEmpty()) {
                              ma.setKey(watershed.getKey(ma));
                          }
                      }
                }                
                
                forecast.setRunTimeWindow(forecastRunTimeWindow);
                
                // Copies the selected runs into the forecast (copyRuns is true), passing the
                // completion listener and a file progress reporter.
                forecast.setForecastRuns(selectedForecastRuns, true /*copyRuns*/, listener/*ForecastCreateListener*/, new CopyForecastRunsFileProgress());
                
                // copy stream alignment information from the master project into the forecast directory
                copyStreamAlignToForecast(watershed, forecast);
        
                 watershed.addManager( forecast );
                
                Browser.getBrowserFrame().setProgress(30);
        
                RmaFile projectFile = watershed.getProjectFile();
                String newPathname = forecast.getForecastDirectory() + RmaFile.separator + projectFile.getName();
                RmaFile forecastProjectFile = new RmaFile(newPathname);
                Watershed forecastWatershed = new Watershed(forecastProjectFile);
                forecastWatershed.setName(watershed.getName());
                forecastWatershed.setDescription(watershed.getDescription());
               
                copyStreamAlignment(forecastProjectFile, forecastWatershed, watershed.getStreamAlignment(), 
                   forecast.getForecastDirectory());
            
                FileManager fileManager = FileManagerImpl.getFileManager();
                // The destination is an RmaFile built from the forecast folder path, so the file
                // manager receives the folder itself as the target.
                fileManager.copyFile(forecast.getFile(), new RmaFile(forecastFolder));
        
        
                // Add a ManagerProxy for each ForecastRun to the forecast watershed
                addForecastRunsToForecastWatershed(forecast, forecastWatershed);
            
        
                Browser.getBrowserFrame().setProgress(70);
                 
            return forecastWatershed;
      
        }
    }
     
     /**
     * get the stream alignment file from the master project and create a copy of it in the new forecast folder..
     * @param watershed
     * @param forecast
     * @return true if copied, false if not
     */
      private static boolean copyStreamAlignToForecast(Watershed watershed, Forecast forecast) {
        // Returns false when either argument is null, when the watershed has no
        // StreamAlignmentContainer, when loading fails, or when the container has no file;
        // otherwise it returns the copy result.
        if (watershed == null || forecast == null)
            return false;

        List<ManagerProxy> streamAlignProxies = watershed.getManagerProxyListForType(StreamAlignmentContainer.class);
        if (streamAlignProxies == null || streamAlignProxies.size() ==0)
            return false;
        StreamAlignmentContainer streamAlign = (StreamAlignmentContainer) streamAlignProxies.get(0).loadManager();
        if (streamAlign == null)
            return false;
        RmaFile srcFile = streamAlign.getFile();
        if (srcFile != null) {
            // The copy keeps the source file name and goes directly into the forecast folder.
            String destFilePath = RMAIO.concatPath(forecast.getForecastDirectory(), srcFile.getName());
            RmaFile destFile = FileManagerImpl.getFileManager().getFile(destFilePath);
            return FileManagerImpl.getFileManager().copyFile(srcFile, destFile);
        }
        return false;
    }

      // adding all the forecast runs in the new forecast to the new fc-watershed
      private static void addForecastRunsToForecastWatershed(Forecast forecast, Watershed forecastWatershed) {
          // Adds one ForecastRun proxy per run, built from that run's file, so the forecast
          // watershed lists the same runs as the forecast.
          List<ForecastRun> forecastRuns = forecast.getForecastRuns();

            for (ForecastRun forecastRun : forecastRuns) {
                RmaFile fRunFile = forecastRun.getFile();
                ManagerProxy mp = new ManagerProxy(ForecastRun.class.getName(), fRunFile);
                forecastWatershed.addManagerProxy(mp);
            }

      }//method addForecastRunsToForecastWatershed


      static protected void copyStreamAlignment(RmaFile forecastProjectFile, 
      Watershed forecastWatershed,  StreamAlignmentIfc streamAlignment, String forecastDirectory) {

                // Does nothing unless the stream alignment is a Manager with a file; the copy goes
                // into the forecast folder under the same name, and the new proxy points at the
                // copy rather than the original.
                if (streamAlignment instanceof Manager) {

                      Manager manager = (Manager) streamAlignment;
                      RmaFile streamAlignmentFile = manager.getFile();     
                      if (streamAlignmentFile != null) {

                            FileManager fileManager = FileManagerImpl.getFileManager();
                            String newStreamAlignmentFilename = forecastDirectory + RmaFile.separator +
                            streamAlignmentFile.getName();
                            RmaFile newSAF = new RmaFile(newStreamAlignmentFilename);
                            fileManager.copyFile(streamAlignmentFile, newSAF);

                            ManagerProxy mp = new ManagerProxy(StreamAlignmentContainer.class.getName(), newSAF);
                            forecastWatershed.addManagerProxy(mp);                         
                      }
                 }    
       }// protected static void copyStreamAlignment
  
           
    
    @Scriptable
    public void importForecastAction() {
       
        String dir = Project.getCurrentProject().getProjectDirectory();
        
        // The chooser opens in the project directory with an "Archive Files" zip filter added; the
        // accept-all filter stays available, and an ArchiveFilePanel is shown as the accessory.
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(dir);
        // add a filter
        RMAFilenameFilter filter = new RMAFilenameFilter("zip", "Archive Files"); 
        chooser.addChoosableFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(true);
        
        chooser.setDialogTitle("Open Forecast Archive");
        ArchiveFilePanel panel = new ArchiveFilePanel(chooser);
        chooser.setAccessory(panel);

        // Show it.
        int opt = chooser.showOpenDialog(this);
        if (opt != JFileChooser.APPROVE_OPTION)
            return;
        
        System.out.println("importForecastAction TODO implement me");
        
    }



    /**
     * Fills a run time window from a forecast start time and the watershed's defaults: lookback
     * and extract start are moved back from the start, and the end is moved forward, each by its
     * own amount in days or hours.
     */
    public static void fillInRunTimeWindow(ForecastRunTimeWindow rtw, HecTime start) {

        // The current project must be a Watershed, because the defaults are read from it.
        Watershed wksp = (Watershed) Browser.getBrowserFrame().getCurrentProject();
        rtw.setStartTime(start);
        TimeWindowDefaults defaults = wksp.getForecastTimeWindowDefaults();

        // lookback time is the forecast time minus the simulation amount
        HecTime lookback = new HecTime(start);
        lookback.showTimeAsBeginningOfDay(true);
        if (defaults.getSimulationTimeIncrement() == TimeIncrementType.DAYS)
            lookback.subtractDays(defaults.getSimulationTimeAmount());
        else
            lookback.subtractHours(defaults.getSimulationTimeAmount());

        if (defaults.shouldDefaultTimesToStartEndofDay())
            lookback.setTime("0000");

        rtw.setLookbackTime(lookback);

        // Uses the same scheme with the extract amount; since the extract start is computed
        // separately from the lookback, the two can differ.
        HecTime extract = new HecTime(start);
        if (defaults.getExtractTimeIncrement() == TimeIncrementType.DAYS)
            extract.subtractDays(defaults.getExtractTimeAmount());
        else
            extract.subtractHours(defaults.getExtractTimeAmount());

        if (defaults.shouldDefaultTimesToStartEndofDay())
            extract.setTime("0000");

        rtw.setExtractStartTime(extract);

        // Example: an end amount of 2 DAYS from 1200 on day 10 gives 1200 on day 12; with the
        // start/end-of-day default it is set to 2400, the end of that day.
        HecTime end = new HecTime(start);
        if (defaults.getEndTimeIncrement() == TimeIncrementType.DAYS)
            end.addDays(defaults.getEndTimeAmount());
        else
            end.addHours(defaults.getEndTimeAmount());


        if (defaults.shouldDefaultTimesToStartEndofDay())
            end.setTime("2400");

        rtw.setEndTime(end);
    }

    private void clearPerformed() {
        _nameDescPanel.clearPerformed();
        _timeWindowPanel.clearPerformed();
        _statusButtonPanel.clearPerformed();
    }

    public void setForecast(Forecast f) {
        setForecast(f, true);
    }

    /**
     * Passing the forecast that is already open does nothing, which also stops the mirroring in
     * updateOtherTabs from looping. A vetoed close keeps the old forecast. When the flag is false
     * (as it is when mirroring), maps, other tabs and the saved menu are left alone.
     */
    protected void setForecast(Forecast f, boolean updateMapsAndTabs) {

        if (f == _forecast)
            return;

        // close the current forecast first

        try {
            closeForecast(false);
        } catch (VetoableCloseException e) {
            return;
        }

        _forecast = f;

        //Associate the ForecastFolder with the ModelLinkingManager.
        RtsModelLinkingManager mlm = (RtsModelLinkingManager) Project.getCurrentProject().getManager("ModelLinkingManager",
                                                                                                     RtsModelLinkingManager.class);
        if (_forecast != null) {

            String dir = _forecast.getForecastDirectory();
            // A missing forecast folder only produces a warning; the forecast is opened anyway.
            if (!FileManagerImpl.getFileManager().fileExists(dir)) {
                String msg = RtsI18n.getI18n("ForecastTab.Status.Message.NoForecastFolder").format(dir);
                String title = RtsI18n.getI18n("ForecastTab.Status.Message.NoForecastFolder.Title").getText();
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title,
                                              JOptionPane.WARNING_MESSAGE);
            }

            // The model linking manager is pointed at the forecast folder, or given null when no
            // forecast is open.
            mlm.setForecastFolder(_forecast.getForecastDirectory());
            checkForExistingLinkages(mlm);
        } else {
            mlm.setForecastFolder(null);
        }

        _statusButtonPanel.setForecast(_forecast);
        _modelsPanel.setForecast(_forecast);
        _nameDescPanel.setForecast(_forecast);
        _timeWindowPanel.setForecast(_forecast);
        _dashboardPanel.setForecast(_forecast);

        if (updateMapsAndTabs) {
            updateMaps();
            updateOtherTabs();
            saveLastForecastsMenu();
        }

        // Only a real forecast goes into the reopen menu and records the open time, which the
        // close dialog uses later.
        if (f != null) {
            // update the forecast reload menu
            addReloadForecastMenu(f.getName(), true);
            // save the time when the forecast was opened - used when the user saves a run from the dialog
            _forecastOpenTime = System.currentTimeMillis();
        }
        updateTimeWindowHeader();
        updatePlotIconsActions(false);
        // Fired even when the new forecast is null.
        fireForecastOpened(_forecast);
    }

    /**
     * Sets each model alternative's variant name to its run's program order name, and calls
     * getDataLocationsFor for each alternative the linking manager has no data locations for yet;
     * null alternatives are skipped.
     */
    private void checkForExistingLinkages(RtsModelLinkingManager mlm) {
        List<ForecastRun> runs = _forecast.getForecastRuns();
        for (int r = 0; r < runs.size(); r++) {
            ForecastRun run = runs.get(r);
            List<ModelAlternative> modelAlts = run.getModelAlternatives();
            for (int m = 0; m < modelAlts.size(); m++) {
                ModelAlternative modelAlt = modelAlts.get(m);
                if (modelAlt != null) {
                    modelAlt.setVariantName(run.getProgramOrder().getName());
                    if (mlm.hasDataLocationsFor(run.getName(), modelAlt) == false) {
                        mlm.getDataLocationsFor(run.getName(), modelAlt);
                    }
                }
            }
        }
    }

    @Scriptable
    public void closeForecast() throws VetoableCloseException {
        // Updates maps and other tabs after closing, and may show dialogs.
        closeForecast(true);
    }

    @Scriptable
    public void closeForecast(boolean notify) throws VetoableCloseException {
        closeForecast(notify, false);
    }    

    /**
     * close the forecast
     * @param notify  whether or not to update the gui
     * @param headLess when true, do not show any dialogs asking the user to save/close their forecast   
     * @throws VetoableCloseException 
     */
    public void closeForecast(boolean notify, boolean headLess) throws VetoableCloseException {
        // Returns immediately while a close is already in progress, for example when closing
        // triggers an action that calls back into this method; the finally block always clears the
        // flag, even after a veto.
        if (_closing) { // this could be called recursively if the close is triggered by a modelAlternative action
            return;
        }
        _closing = true;
        try {
            String forecastFolder = null;
            if (_forecast != null) {
                forecastFolder = _forecast.getForecastDirectory();
                // if the forecast appears to be dirty, then save it.
                if (_forecast.isModified()) {
                    _forecast.saveData();
                    _forecast.removeForecastListener(this);
                }
            }

            // don't prompt if no project is open
            if (_forecast != null && !Project.getCurrentProject().isNoProject()) {

                // ask the user if s/he wants to save the runs
                if (_forecast.getForecastRuns() != null &&
                    _forecast.getForecastRuns().size() > 0) {

                    // The save-runs dialog appears only when the frame is visible, this tab could
                    // be made active, the call is not headless, the dialog has alternatives to
                    // list, and the forecast was not canceled.
                    if (Browser.getBrowserFrame().isVisible()) {
                        // make this tab active before showing the save dialog
                        boolean tabSelected = true;
                        if (Browser.getBrowserFrame().getActiveTab() != this)
                            tabSelected = Browser.getBrowserFrame().setActiveTab(this);
                            
                        if (tabSelected && !headLess) {
                            SaveForecastRunDialog dlg = new SaveForecastRunDialog(Browser.getBrowserFrame(),
                                                                                  _forecast,
                                                                                  !_closingWatershed);
                            dlg.setForecastOpenTime(_forecastOpenTime);
                            dlg.setForecastClosing(true);

                            List<RunModelAltPair> selectedModelAlts = dlg.getSelectedModelAlternatives();
                            if (selectedModelAlts.size() > 0  &&
                                !_forecast.isCanceled()) {
                                _logger.atInfo().log("forecast opened at " + new Date(_forecastOpenTime));
                                dlg.setVisible(true);
                                // A canceled dialog throws before the state is reset, so the
                                // forecast stays open and the panels stay as they were.
                                if (dlg.isCanceled())
                                    throw new VetoableCloseException("User canceled close");
                            }
                        }
                    }
                }
                // The shared temp folder is cleared and Closed is fired only when a real project
                // is open.
                _forecast.clearSharedTempFolder();
                fireForecastClosed(_forecast);
            }
            // Clears the forecast and pushes null into every sub-panel; the modified flag is then
            // cleared.
            _forecast = null;
            _forecastOpenTime = 0;
            _statusButtonPanel.setForecast(_forecast);
            _modelsPanel.setForecast(_forecast);
            _nameDescPanel.setForecast(_forecast);
            _timeWindowPanel.setForecast(_forecast);
            _dashboardPanel.setForecast(_forecast);
            setModified(false);

            // notify the plugins that the forecast folder was closed
            if (forecastFolder != null) {
                List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
                for (int i = 0; i < plugins.size(); i++) {
                    SimpleRtsPlugin plugin = plugins.get(i);
                    if (plugin instanceof RtsPlugin) {
                        try {
                            ((RtsPlugin) plugin).closeForecast(forecastFolder);
                        }
                        catch (Throwable e) {
                            _logger.atInfo().withCause(e).log("error closing forcast for plugin " + plugin);
                        }
                    }
                }
            }

            // Maps and other tabs are refreshed only on request; the header always is.
            if (notify) {
                updateMaps();
                updateOtherTabs();
            }
            updateTimeWindowHeader();
        } finally {
            _closing = false;
        }
    }

    private void fireForecastOpened(Forecast forecast) {
        // With no listeners, no event object is created.
        if (_forecastListeners.size() == 0)
            return;
        ForecastEvent event = new ForecastEvent(forecast, ForecastEventType.Opened);
        fireForecastEvent(event);
    }

    private void fireForecastClosed(Forecast forecast) {
        if (_forecastListeners.size() == 0)
            return;
        ForecastEvent event = new ForecastEvent(forecast, ForecastEventType.Closed);
        fireForecastEvent(event);
    }
    
    private void fireForecastEvent(ForecastEvent event) {
        // Walks from the last listener to the first, so a listener that removes itself during its
        // callback does not cause an earlier one to be skipped.
        for (int i = _forecastListeners.size() - 1; i >= 0; i--) { 
            ForecastListener listener = _forecastListeners.get(i);
            if (listener != null) {
                listener.forecastChanged(event);
            }
        }
    }

    protected void updateOtherTabs() {
        // Pushes this tab's forecast into every other live tab with updateMapsAndTabs set to
        // false, so they do not refresh the maps or mirror it back again.
        for (int i = 0; i < _tabs.size(); i++) {
            SoftReference<ForecastTab> ref = _tabs.get(i);
            if (ref.get() != null && ref.get() != this) {
                ref.get().setForecast(_forecast, false);
            }
        }
    }

    /**
     * call removeAllManagerMaps() on all the forecast map windows
     */
    protected void updateMaps() {
        // Every forecast-type map window loses its manager maps, is reset with an empty list, is
        // repainted and retitled; then the global has-forecast flag for actions is set, the panel
        // is refilled, and a visible info editor is refilled.
        List<RtsMapSchematic> maps = RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
        // reset them all
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            RtsMapSchematic map = maps.get(i);
            map.removeAllManagerMaps();
            map.getMapPanel().resetManagerMaps(new ArrayList<>(0));
            map.paintMap();
            updateMapSchematicTitle(map);
        }
        RtsBrowserAction.setHasForecast(_forecast != null);
        fillPanel();
        if (_forecastInfoEditor != null && _forecastInfoEditor.isVisible()) {
            _forecastInfoEditor.fillForm(_forecast);
        }
    }

    public void updateMapSchematicTitle(RtsMapWindow map) {
        // Ignores windows that are not forecast maps; the title becomes the tab title alone, or
        // "<tab title> - <forecast name>" when a forecast is open.
        if (map == null || map.getMapType() != RtsTabType.FORECAST)
            return;

        String title = getTabTitle();
        if (_forecast != null) {
            title = title.concat(" - ").concat(_forecast.getName());
        }
        map.setTitle(title);
    }

    private void fillPanel() {
        // With no forecast, only the time window panel is cleared.
        if (_forecast == null) {
            _timeWindowPanel.setForecast(null);
            return;
        }
        _timeWindowPanel.setForecast(_forecast);

        // Shows the runs saved as displayed when the forecast was last saved; when there are none,
        // a DisplayRunner shows the first run once model files have finished copying.
        List<ForecastRun> runs = _forecast.getDisplayedForecastRuns();
        if (runs.size() > 0) 
            for (int i = 0; i < runs.size(); i++) 
                _modelsPanel.displayRunInMap(runs.get(i));
            
            
        else {
            DisplayRunner displayRunner = new DisplayRunner();
            displayRunner.start();
        }        
        // Clears the modified flag after the panels and maps are refilled.
        setModified(false);
    }

    @Scriptable
    public void openForecastAction() {
        // A failed save in askSaveForecast cancels the open; reversing the list puts the newest
        // forecasts first in the chooser.
        Project proj = Browser.getBrowserFrame().getCurrentProject();

        if (!askSaveForecast(proj))
            return;

        List<ManagerProxy> proxies = proj.getManagerProxyListForType(Forecast.class);
        // so that new forecasts are first in list, most likely choice
        Collections.reverse(proxies);

        ObjectChooser chooser = new ObjectChooser(RmaJFrame.getTopWindow(), true,
                                                  proxies,
                                                  4,
                                                  false) {
            @Override
            protected String getTableToolTipText(Point point) {

                int row = _idTable.rowAtPoint(point);
                if (row == -1)
                    return super.getTableToolTipText(point);

                int column = _idTable.columnAtPoint(point);
                if (column == -1)
                    return super.getTableToolTipText(point);

                Object obj = _idTableModel.getObjectAt(row);

                if (obj instanceof ManagerProxy) {

                    ManagerProxy proxy = (ManagerProxy) obj;
                    StringBuilder builder = new StringBuilder();
                    builder.append("<html><b>Name:</b> ");
                    builder.append(proxy.getName());
                    builder.append("<br><b>Created By:</b> ");
                    builder.append(proxy.getCreatedBy());
                    builder.append("<br><b>Created On:</b> ");
                    builder.append(new Date(proxy.getCreatedDate()));
                    builder.append("</html>");
                    return builder.toString();
                } else {
                    return super.getTableToolTipText(point);
                }
            }
        };
        String title = RtsI18n.getI18n("ForecastTab.OpenForecast.Title").getText();
        chooser.setTitle(title);
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;
        Object obj = chooser.getSelectedObject();
        if (obj instanceof ManagerProxy) {
           // Cast and call openForecast(mp)
           ManagerProxy proxy = (ManagerProxy) obj;
           openForecast(proxy);
        }
        
    }

    public Forecast openForecast(ManagerProxy proxy) 
    {
        // A null proxy returns null and leaves the current forecast open. A proxy whose load gives
        // null reaches setForecast(null), which closes the current forecast.
        Browser.getBrowserFrame().setWaitCursor();
        try {
            if (proxy == null)
                return null;
            
            Forecast forecast = (Forecast) proxy.loadManager();        
            // The tab starts listening before setForecast, so events raised while opening reach
            // forecastChanged.
            if (forecast != null)
                forecast.addForecastListener(this);
            
            setForecast(forecast);
            return forecast;
        }
        finally {
            Browser.getBrowserFrame().setDefaultCursor();
        }
    }

    /**
     * Scriptable method for opening a forecast given its name.
     *
     * @param forecastName -- String containing the name of the forecast
     *
     * @return Forecast or null
     */
    @Scriptable
    public Forecast openForecast(String forecastName)
    {
        // An unknown name gives a null proxy, so nothing changes and null is returned.
        if (forecastName != null)
        {
            ManagerProxy proxy =
                Project.getCurrentProject().getManagerProxy(forecastName, Forecast.class);
            return openForecast(proxy);
        }

        return null;
    }
        
    
    public void restoreForecastAction() {
    }

    @Override
    public void setModified(boolean modified) {
        // Marking the tab modified is ignored while no forecast is open; clearing the flag always
        // passes through.
        if (_forecast == null && modified)
            return;

        super.setModified(modified);
        _forecastActionButtonPanel.setModified(true);
    }

    public boolean askSaveForecast(Project project) {
        // Returns true when there is nothing to save. Without a displayed frame there is no prompt
        // and YES is assumed, so the forecast is saved silently. NO clears the modified flag, and
        // a dismissed dialog returns true with the flag left set.
        if (_forecast == null)
            return true;

        if (isModified()) {

            int opt = JOptionPane.YES_OPTION;

            RTS.getRTS();
            if (!RTS.isNoFrameDisplayed()) {
                String msg = RtsI18n.getI18n("ForecastTab.Message.SaveForecast").format(_forecast);
                String title = RtsI18n.getI18n("ForecastTab.Message.SaveForecast.Title").getText();
                opt = JOptionPane.showConfirmDialog(this, msg, title,
                                                    JOptionPane.YES_NO_OPTION);
            }

            if (opt == JOptionPane.YES_OPTION)
                return saveForecastAction();
            else if (opt == JOptionPane.NO_OPTION)
                setModified(false);
        }
        return true;

    }

    public void setPanelLocked(boolean locked) {
        _statusButtonPanel.setPanelLocked(locked);
        _modelsPanel.setPanelLocked(locked);
        _timeWindowPanel.setPanelLocked(locked);
        _nameDescPanel.setPanelLocked(locked);
        _forecastActionButtonPanel.setLocked(locked);
    }

    @Scriptable
    public void deleteForecastAction() {

        Project proj = Browser.getBrowserFrame().getCurrentProject();
        List<ManagerProxy> proxies = proj.getManagerProxyListForType(Forecast.class);
        // The chooser allows multiple selections, and a "Delete forecast directory" checkbox is
        // added below its list, spanning two columns.
        ObjectChooser chooser = new ObjectChooser(RmaJFrame.getTopWindow(), true,
                                                  proxies,
                                                  2,
                                                  getClass().toString()
        );
        chooser.setMultipleSelectionsAllowed(true);

        RmaJCheckBox checkbox = new RmaJCheckBox("Delete forecast directory");

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        chooser.add(checkbox, gbc);

        chooser.setTitle("Delete Forecast");
        chooser.setTypeName("Forecast");
        chooser.setVisible(true);
        if (chooser.isCanceled())
            return;
        Object[] objs = chooser.getSelectedObjects();
        ForecastDeleter deleter = new ForecastDeleter(objs, checkbox.isSelected());
        // Called with run() directly, so the deletion happens on the calling thread before this
        // method returns.
        deleter.run();
    }

    @Override
    public void saveState(Element root) {

        Forecast forecast = getForecast();

        Element thisElem = new Element("ForecastTab");
        root.addContent(thisElem);

        getIconComboPanel().saveState(thisElem); // icon combo boxes

        int selectedTab = _tabbedPane.getSelectedIndex();
        Element selectedTabElem = new Element("SelectedTab");
        selectedTabElem.setText(String.valueOf(selectedTab));
        thisElem.addContent(selectedTabElem); // selected right tab

        int divLoc = _splitterPane.getDividerLocation();
        Element divLocElem = new Element("DividerLocation");
        divLocElem.setText(String.valueOf(divLoc));
        thisElem.addContent(divLocElem);

        if (forecast == null)
            return;
        if (shouldSaveForecastToLayout()) {
            Element forecastElem = new Element("Forecast");
            forecastElem.setText(forecast.getName());
            root.addContent(forecastElem);
        }
    }

    public boolean shouldSaveForecastToLayout() {
        return RtsOptions.shouldReopenForecast();
    }

    @Override
    public void loadState(Document doc) {
        Element root = doc.getRootElement();
        if (root == null)
            return;
        
        Element forecastElem = root.getChild("Forecast");
        if (forecastElem != null && shouldSaveForecastToLayout()) {
            String forecastName = forecastElem.getText();
            if (forecastName != null)
                openForecast(forecastName);
        }

        Element thisElem = root.getChild("ForecastTab");
        if (thisElem == null) {
            return;
        }
        getIconComboPanel().loadState(thisElem);

        Element divElem = thisElem.getChild("DividerLocation");
        if (divElem != null) {
            XMLUtilities.getContentAsInt(divElem, -1);
        }

        Element selectedTabElem = thisElem.getChild("SelectedTab");
        if (selectedTabElem != null) {
            int selectedTab = XMLUtilities.getContentAsInt(selectedTabElem, 0);
            if (selectedTab < _tabbedPane.getTabCount())
                _tabbedPane.setSelectedIndex(selectedTab);
        }
        
        Element divLocElem = thisElem.getChild("DividerLocation");
        if (divLocElem != null) {
            // A missing or unreadable value gives 0, which moves the divider fully to the top.
            int divLoc = XMLUtilities.getContentAsInt(divLocElem, 0);
            _splitterPane.setDividerLocation(divLoc);
        }
    }

    public void updateActiveNodes(RtsMapSchematic rtsMap) {
        _modelsPanel.updateActiveNodes(rtsMap);
    }

    @Scriptable
    public void forecastInfoAction() {

        // The editor is non-modal and is built once at 500 by 400; it is refilled with the current
        // forecast each time it is shown.
        if (_forecastInfoEditor == null) {
            _forecastInfoEditor = new PanelEditor((Window) RmaJFrame.getTopWindow(), false);
            ForecastInfoPanel panel = new ForecastInfoPanel(_forecastInfoEditor);

            String title = RtsI18n.getI18n("ForecastInfo.Editor.Title").getText();
            _forecastInfoEditor.setTitle(title);
            _forecastInfoEditor.addPanel(panel);
            _forecastInfoEditor.pack();
            _forecastInfoEditor.setSize(500, 400);
        }
        _forecastInfoEditor.fillForm(_forecast);
        _forecastInfoEditor.setVisible(true);
    }

    @Override
    public void forecastChanged(ForecastEvent event) {

        if (event == null)
            return;

        Forecast fcst = event.getForecast();
        // stop listening to forecasts that are no longer the current one
        if (fcst != _forecast) {
            fcst.removeForecastListener(this);
            return;
        }
        ForecastEventType eventType = event.getEventType();
        if (eventType == ForecastEventType.RunsUpdated) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _modelsPanel.setForecast(_forecast);
                }
            });
        }
    }

    /**
     * Creates a new map schematic.
     *
     * @param title the title of the map window
     *
     * @return the new forecast map schematic
     */
    @Override
    public MapSchematic createNewMapSchematic(String title) {
        // Each time the new forecast window is activated, the layers of its icon glyph (or null
        // when it has none) are pushed to the icon panel; a first sync with the maps is deferred
        // until after the window is set up.
        final RtsMapSchematic map = new RtsMapSchematic(title, RtsTabType.FORECAST);
        map.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                IconGlyph glyph = (IconGlyph) (Object) map.getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
                List layers = null;
                if (glyph != null) {
                    layers = glyph.getIconLocationSet().getAllLayers();
                }
                _iconComboBoxesPanel.setLayers(layers);
            }
        });
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                _iconComboBoxesPanel.syncStateWithMaps();
            }
        });
        return map;
    }

    @Override
    @Scriptable
    public RtsTabType getMapType() {

        return RtsTabType.FORECAST;
    }


    @Override
    public boolean watershedClosing() {
        // Sets the flag so the save dialog knows the watershed is closing; the recent menu is
        // cleared even when the close is vetoed, and a veto returns false to keep the watershed
        // open.
        _closingWatershed = true;
        try {
            askSaveForecast(Project.getCurrentProject());
            clearRecentForecastMenu();
            try {
                closeForecast(false);
            } catch (VetoableCloseException e) {
                return false;
            }
        } finally {
            _closingWatershed = false;
        }
        return true;
    }

    private static void clearRecentForecastMenu() {
        RtsFrame frame = RTS.getBrowserFrame();
        JMenu reopenMenu = frame.getForecastReopenMenu();
        if (reopenMenu != null)
            reopenMenu.removeAll();
    }

    @Override
    public void clearTab() {
        setForecast(null);
    }

    public void close() {
        // Drops this tab from the shared list, so updateOtherTabs no longer reaches it.
        _tabs.removeIf(ref -> ref.get() == this);
    }

    @Override
    public void watershedOpened() {
        // Skipped until getLookup has created _mode; otherwise the icon mode is given the first
        // IconLocationSet of the newly opened project.
        if (_mode != null) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Project currentProject = Project.getCurrentProject();
                    List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);               
                    if (ilsList != null && !ilsList.isEmpty()) 
                            { // only the first icon location set is used
                            IconLocationSet ils = ilsList.get(0);
                            _mode.setIconLocationSet(ils);
                            }
                }
            });
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the reopen menu from the preferences of the new project and clears the
                // dashboard's selected run.
                loadLastForecastsMenu();
                _dashboardPanel.setSelectedForecastRun(null);  
            }
        });
    }

    protected void updateGlobalEditActions() {
        // Finds the edit menu item named "globaleditactions" (case ignored), clears it and adds
        // one submenu per RtsPlugin that has forecast global edit actions; that item must be a
        // JMenu for the cast to work.
        JMenu editMenu = RTS.getBrowserFrame().getEditMenu();
        if (editMenu == null)
            return;

        Component[] comps = editMenu.getMenuComponents();
        List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
        for (int i = 0; i < comps.length; i ++) {
            if (comps[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) comps[i];
                if ("globaleditactions".equalsIgnoreCase(menuItem.getName())) {
                    JMenu globalEditActionsMenu = (JMenu) menuItem;
                    globalEditActionsMenu.removeAll();
                    for (int r = 0; r < plugins.size(); r ++) {
                        SimpleRtsPlugin plugin = plugins.get(r);
                        if (plugin instanceof RtsPlugin)
                        {
                            RtsPlugin rtsPlugin = (RtsPlugin) plugin;
                            List<EditAction> globalActions = rtsPlugin.getGlobalEditActions(RtsTabType.FORECAST);
                            if (globalActions == null || globalActions.size() == 0)
                                continue;
                            
                            JMenu menu = new JMenu(rtsPlugin.getName());
                            globalEditActionsMenu.add(menu);
                            
                            for (int a = 0; a < globalActions.size(); a ++) {
                                EditAction action = globalActions.get(a);
                                menu.add((Action) action);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Display the run in the currently active(or the first available) map window.
     * @param run
     * @return RtsMapWindow
     */
    @Scriptable
    public RtsMapWindow displayRunInMap(ForecastRun run) {
        return _modelsPanel.displayRunInMap(run);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams.
     */
    public void copyInputStream(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;
        while((len = in.read(buffer)) >= 0)
          out.write(buffer, 0, len);
        in.close();
        out.close();
    }

    /**
     * Returns false for a null or empty archive path, for a destination that cannot be created, or
     * on any IOException. Directory entries are created and skipped, each file entry gets its
     * parent folders created first, and entries that resolve outside the destination are logged
     * and skipped.
     */
    public boolean unzip(String zipFilePath, String destDir) {

        if (zipFilePath == null  ||  zipFilePath.isEmpty()) {
            _logger.atInfo().log("no zip file specified");
            return false;
        }
        if (!FileManagerImpl.getFileManager().fileExists(destDir)) {
            boolean rv = FileManagerImpl.getFileManager().createDirectory(destDir);
            if (!rv) {
                _logger .atInfo().log("failed to create new forecast folder " + destDir);
                return false;
            }
        }
        
        ZipFile zipFile = null;
        FileManager fm = FileManagerImpl.getFileManager();
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                _logger.atInfo().log("Extracting file: " + entry.getName());
                String destPath = RMAIO.concatPath(destDir, entry.getName());               
                // Example: with destination a/b, the entry "../c" resolves to a/c, which is
                // outside a/b, so it is not written.
                if (!isInsideFolder(destDir, destPath)) {
                    _logger.atInfo().log("Skipping entry outside of the forecast folder: " + entry.getName());
                    continue;
                }
                if (!entry.isDirectory()) {   // make sure that the parent folder exists
                    String destParent = RMAIO.getDirectoryFromPath(destPath);
                    if (!fm.fileExists(destParent))
                        fm.createDirectory(destParent);
                } else if (entry.isDirectory()) {
                    _logger.atInfo().log("Extracting directory: " + entry.getName());                   
                    fm.createDirectory(destPath);
                    continue;
                }              
                copyInputStream(zipFile.getInputStream(entry),
                        new BufferedOutputStream(new FileOutputStream(destPath)));
            }
            zipFile.close();
        } catch (IOException ioe) {
            _logger.atInfo().withCause(ioe).log("IOException unzipping " + zipFilePath);
            ioe.printStackTrace();
            return false;
        }
        finally {
           if (zipFile != null)
           try { zipFile.close();} catch(IOException e1) {};
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first; the separator is appended so
     * that a sibling such as /data/f2 does not count as inside /data/f.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (target.equals(base))
            return true;
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return target.startsWith(base);
    }

        /**
         * Does nothing unless the project has an IconLocationSet. It passes the watershed's icon
         * quality information to the icon service, then updates and repaints the plot icons of the
         * first forecast map window only, since the loop breaks after that window whether or not a
         * glyph was found.
         */
        void updatePlotIconsActions(boolean forceUpdate) {
            
            IconUpdateService service = IconUpdateService.getDefault();
            Project currentProject = Project.getCurrentProject();
            List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
            if (ilsList != null && !ilsList.isEmpty()) 
                    {
                     ilsList.get(0);

            Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
            String iconQualityInfo = watershed.getIconQualityInformation();
            service.setIconQualityInfo(iconQualityInfo);
            
            Browser.getBrowserFrame();

            // update the icons of the first forecast map window
            List<RtsMapSchematic> maps =  RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
            for (int i=0; i <maps.size(); i++) {
                    MapSchematic mapframe = maps.get(i);
                    if ( !((mapframe instanceof RtsMapSchematic) && (((RtsMapSchematic) mapframe).getMapType() == RtsTabType.FORECAST) ))
                        continue;
                    IconGlyph mapGlyph = (IconGlyph) (Object) mapframe.getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
                    if (mapGlyph != null)
                    {                     
              mapGlyph.updatePlotIconsActions(forceUpdate);
                    RtsMapSchematic rtsmapframe = (RtsMapSchematic) mapframe;
              rtsmapframe.getMapPanel().paintMap();
                    }
                    break;
                    }
           }
    }

    public static class IconUpdateServiceListenerImpl implements UpdateServiceListener {

        /**
         * Repaints only the active map window when the icon service reports new icons.
         */
        public void iconsUpdated() {

            BrowserFrame browserFrame = Browser.getBrowserFrame();
            MapSchematic activeMapWindow = browserFrame.getActiveMapWindow();
            if (activeMapWindow != null) {
                activeMapWindow.paintMap();
            }
        }

    }

    /**
     * Holds everything needed to create a forecast, so the creation can be run as a browser frame
     * action; actionPerformed does the work.
     */
    public static class CreateForecastAction extends AbstractAction {

        Forecast _forecast;
        private NewForecastType _forecastType;
        private String _forecastName;
        private String _forecastDescription;
        private String _forecastFolder;
        private List<ForecastRun> _forecastRuns;
        private ManagerProxy _existingProxy;
        private ForecastRunTimeWindow _runTimeWindow;
        private ForecastCreateListener _completeListener;

        /**
         * Takes every value from the new-forecast dialog; no completion listener is set on this
         * path.
         */
        public CreateForecastAction(Forecast forecast, NewForecastDialog newForecastDialog)
        {
            // retrieve all the information required to create a new forecast from the new forecast dialog
            _forecastType = newForecastDialog.getForecastType();
            _forecastName = newForecastDialog.getName();
            _forecastDescription = newForecastDialog.getDescription();
            _forecastFolder = newForecastDialog.getForecastFolder();
            _forecastRuns = newForecastDialog.getSelectedForecastRuns();
            _existingProxy = newForecastDialog.getExistingForecastProxy();
            _runTimeWindow = newForecastDialog.getRunTimeWindow();
            _forecast = forecast;
        }

        /**
         * Creates the action from explicit values instead of the new forecast dialog.
         *
         * @param forecast
         * @param type - NewForecastType.NewForecast, NewForecastType.FromImportedForecast, NewForecastType.FromArchivedForecast
         * @param name
         * @param description
         * @param folder
         * @param runs - selected forecast runs
         * @param lookbackTime
         * @param extractTime
         * @param forecastTime
         * @param endTime
         * @param existingForecastName - name of forecast to create child forecast from
         * @param listener
         */
        public CreateForecastAction(Forecast forecast,
                                    NewForecastType type,
                                    String name,
                                    String description,
                                    String folder,
                                    List<ForecastRun> runs,
                                    HecTime lookbackTime,
                                    HecTime extractTime,
                                    HecTime forecastTime,
                                    HecTime endTime,
                                    String existingForecastName,
                                    ForecastCreateListener listener
        ) {

            // The name is assigned before the folder, because buildForecastFolder uses
            // _forecastName when no folder is given.
            _forecast = forecast;
            _forecastType = type;
            _forecastName = name;
            _forecastDescription = description;
            _completeListener = listener;
            if (folder == null)
                _forecastFolder = buildForecastFolder();
            else
              _forecastFolder = folder;
            _forecastRuns = runs;
            // Resolves the source forecast by name; a null name leaves the proxy null, which only
            // the from-existing builder needs.
            if (existingForecastName != null)
                _existingProxy =
                    Project.getCurrentProject().getManagerProxy(existingForecastName, Forecast.class);
            // Builds a new time window from the four given times instead of using the one in the
            // dialog.
            _runTimeWindow = new ForecastRunTimeWindow();
            _runTimeWindow.setLookbackTime(lookbackTime);
            _runTimeWindow.setExtractStartTime(extractTime);
            _runTimeWindow.setStartTime(forecastTime);
            _runTimeWindow.setEndTime(endTime);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // call the ftab createNewForecast() method
            ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
            final Project proj = Project.getCurrentProject();
            Watershed watershed = (Watershed) proj;

            Browser.getBrowserFrame().setProgress(10);

            // Call method to create the new forecast.
            // returns the forecast watershed, which is saved later
            boolean relativeToProject = RtsOptions.useForecastLocationInWatershed();
            final Watershed forecastWatershed =
            ftab.createNewForecast(watershed, _forecast, _forecastType, _forecastName,
            _forecastDescription, _forecastFolder, _forecastRuns, _existingProxy,
            _runTimeWindow, relativeToProject, _completeListener);
            // A failed build hides progress and leaves the tab unchanged.
            if (forecastWatershed == null) {
                Browser.getBrowserFrame().setProgressVisible(false);
                return;
            }

            ftab.setForecast(_forecast);
            ftab._nameDescPanel.updateForecastFolder();
            // Defer the save to the EventQueue
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // save the forecast after it is set in the browser
                    ftab.saveForecastAction();
                    forecastWatershed.saveProject();

                    FileManager fileManager = FileManagerImpl.getFileManager();

                    String name = _forecast.getName();
                    name = RMAIO.userNameToFileName(name);

                    fileManager.copyFile(_forecast.getFile(),
                            new RmaFile(_forecast.getForecastDirectory() + "/" + name + ".frcst"));
                }
            });

            // Run the extract.
            ftab._timeWindowPanel.runNewExtractAction(false);
            Browser.getBrowserFrame().setProgress(100);
            ftab.setModified(false);
        }

        /** The folder a forecast of this name gets (the one the new forecast dialog shows). */
        public String buildForecastFolder() {
            // Delegates to the scripting Forecast class, which derives the folder from the current
            // project and the forecast name.
            return hec2.rts.script.Forecast.getForecastFolder(Project.getCurrentProject(), _forecastName);
        }
    }

    @Scriptable
    public boolean shouldRecomputeAll() {
        return _modelsPanel.shouldRecomputeAll();
    }

    public void setRecomputeAll(boolean recomputeAll) {
        _modelsPanel.setRecomputeAll(recomputeAll);
    }

    public void addForecastListener(ForecastListener listener)
    {
        // Nulls are ignored, but duplicates are not, so a listener added twice is notified twice.
        if (listener == null)
           return;
        
        _forecastListeners.add(listener);
    }

    public void removeForecastListener(ForecastListener listener)
    {
     
        // Removes only the first occurrence of the listener.
        _forecastListeners.remove(listener);
    }
    
    // ---------------------- OPEN RECENT FORECAST IN MENU  -----------------

    /**
     * Adds the forecast to the top of the reopen forecast menu of the browser frame.
     *
     * @param forecastName
     * @param saveMenu
     */
    public void addReloadForecastMenu(String forecastName, boolean saveMenu) {

        if (forecastName == null)
            return;

        ForecastMenuItem menuItem = new ForecastMenuItem(forecastName);

        // need to get the forecasts menu on the browser frame.
        RtsFrame frame = RTS.getBrowserFrame();
        JMenu reopenMenu = frame.getForecastReopenMenu();

        // When the menu holds more than _maxReopenForecastCnt (5) items, the bottom item, the
        // oldest one, is removed; for example, 6 items become 5 before the new one is considered.
        int cnt = reopenMenu.getMenuComponentCount();
        if (cnt > _maxReopenForecastCnt && cnt > 0) { // remove oldest menu option
             reopenMenu.remove(cnt - 1);
        }

        // now check to see if it already exists
        cnt = reopenMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++) {
            JMenuItem currentMenuItem = (JMenuItem) reopenMenu.getMenuComponent(i);
            // When an equal item already exists, it is moved to the top and the method returns
            // without saving the menu.
            if (menuItem.equals(currentMenuItem)) {
                // need to move it to the top of the menu tree
                reopenMenu.remove(currentMenuItem);
                reopenMenu.insert(currentMenuItem, 0);
                return; // exists
            }
        }
        // add the new menu item
        reopenMenu.insert(menuItem, 0);

        // loadLastForecastsMenu passes false, so rebuilding the menu does not write back to
        // preferences.
        if (saveMenu)
           saveLastForecastsMenu();
    }

    void removeReloadForecastMenu(String forecastName) {
        if (forecastName == null)
            return;
        // Finds the matching item by equality and removes only the first match.
        ForecastMenuItem menuItem = new ForecastMenuItem(forecastName);
        // need to get the forecasts menu on the browser frame.
        RtsFrame frame = RTS.getBrowserFrame();
        JMenu reopenMenu = frame.getForecastReopenMenu();

        // find the menu item and remove it
        int cnt = reopenMenu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++) {
            JMenuItem currentMenuItem = (JMenuItem) reopenMenu.getMenuComponent(i);
            if (menuItem.equals(currentMenuItem)) {
                reopenMenu.remove(currentMenuItem);
                return; 

            }
        }
    }  

    /**
     * load the last forecast menu specific to the current watershed from preferences, if
     * they exist.  don't save it at this point in time.
     */
    void loadLastForecastsMenu() {
        // Clears the menu first and stops when there are no preferences or no real project. Names
        // are read from the highest index down to 0, and each is inserted at the top, so index 0
        // ends up first again: loading 2, 1, 0 gives the order 0, 1, 2. Forecasts that no longer
        // exist in the project are skipped.
        JMenu reopenMenu = RTS.getBrowserFrame().getForecastReopenMenu();
        if (reopenMenu == null)
            return;
        reopenMenu.removeAll();

        BrowserPreferences preferences = Browser.getBrowserFrame().getPreferences();
        if (preferences == null)
            return;

        Project proj = Project.getCurrentProject();
        if (proj == null || proj.isNoProject())
            return;

        int maxReopenForecastCnt = getMaxRepopenForecastCnt();
        Preferences projectsNode = preferences.getProjectPreferenceNode();

        if (projectsNode != null) {
           Preferences lastForecastsNode = projectsNode.node("lastForecasts");
           int lastForecastsSaved = lastForecastsNode.getInt("lastForecastCnt", 0);
           maxReopenForecastCnt = lastForecastsNode.getInt("maxForecastCnt", maxReopenForecastCnt);
           for (int i = lastForecastsSaved - 1; i >= 0; --i) {
               String lastForecastName = lastForecastsNode.get("lastForecastName" + i, null);

               // check to make sure this manager proxy still exists before adding menu option
               if (lastForecastName != null) {
                     if (proj.getManagerProxy(lastForecastName, Forecast.class) != null)
                        addReloadForecastMenu(lastForecastName, false);
                }
            }
        }
    }
    
    /**
     * save the forecast menu tree for the current watershed only so that it can be reopened
     * when the same watershed is opened again.
     */
    void saveLastForecastsMenu() {

        // Writes the item count, the maximum, and each item's text under "lastForecastName" plus
        // its menu position; names stored beyond the count are never read back, since loading only
        // reads up to the count. Every menu item must be a ForecastMenuItem for the cast to work.
        BrowserPreferences preferences = Browser.getBrowserFrame().getPreferences();
        if (preferences == null)
            return;
        
        Project proj = Project.getCurrentProject();
        if (proj == null)
            return;

        int maxReopenForecastsCnt = getMaxRepopenForecastCnt();
        Preferences projectsNode = preferences.getProjectPreferenceNode();

        Preferences lastForecastsNode = projectsNode.node("lastForecasts");

        JMenu reopenMenu = RTS.getBrowserFrame().getForecastReopenMenu();
        if (reopenMenu == null)
            return;
        int menuCnt = reopenMenu.getMenuComponentCount();
        lastForecastsNode.putInt("lastForecastCnt", menuCnt);
        lastForecastsNode.putInt("maxForecastCnt", maxReopenForecastsCnt);

        for (int i = 0; i < menuCnt; i++) {
            ForecastMenuItem fmi = (ForecastMenuItem) reopenMenu.getMenuComponent(i);
            lastForecastsNode.put("lastForecastName" + i, fmi.getText());
        }

    }

    /**
     * Get the max forecast count that can be reloaded from the reopen menu tree.
     * @return max forecast count that can be reloaded
     */
    private int getMaxRepopenForecastCnt() {
        return _maxReopenForecastCnt;
    }

    @Scriptable
    public boolean isForecastRunChecked(ForecastRun fRun) {

        return _modelsPanel.isForecastRunChecked(fRun);

    }
    
    /**
     * Package-private; the dashboard undock and redock handlers use it to reach this tab's pane.
     */
    JTabbedPane getTabbedPane() {
        
        return _tabbedPane;
    }
    
    @Scriptable
    public void editTimeWindowAction() {
        // Plot icons are refreshed only when the edit changed the panel; the header is always
        // refreshed, since the start time may have changed.
        _timeWindowPanel.editTimeWindowAction();
        if (_timeWindowPanel.isModified())
            updatePlotIconsActions(false); // reset icon - time window changed
        updateTimeWindowHeader();
    }
    
    @Override 
     @Scriptable
     public String getTimeWindowString() {
        // If the panel has no time window, the two HecTime objects keep their freshly constructed
        // values; the result is "start;end", with start being the lookback time.
        getLookup();                // makes sure _mode is initialized
        
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        (_mode.getTimeWindowProvider()).getTimeWindow(startTime, endTime);
        
        String tsstr = startTime.dateAndTime(104) + ";"
                + endTime.dateAndTime(104);
        return tsstr;
        
    }

    @Override
    public void modeOpening() {
            // Points the model linking manager at the open forecast's folder again when this tab's
            // mode opens; with no forecast, nothing changes.
            if (_forecast != null) {
                RtsModelLinkingManager mlm = (RtsModelLinkingManager) Project.getCurrentProject().getManager("ModelLinkingManager",
                        RtsModelLinkingManager.class);
            mlm.setForecastFolder(_forecast.getForecastDirectory());
            }
    }

    /**
     * Gives the icon mode the run window of the time window panel, from the lookback time (not the
     * forecast start) to the end time, in the project's time zone, or the JVM default zone when
     * there is no project.
     */
    private class TimeWindowProviderImpl implements TimeWindowProvider {

        public TimeWindowProviderImpl() {
        }

        @Override
        public void getTimeWindow(HecTime startTime, HecTime endTime) {
            ForecastRunTimeWindow dataTimeWindow = _timeWindowPanel.getRunTimeWindow();
            // Leaves both times untouched when the panel has no window.
            if (dataTimeWindow == null) {
                return;
            }
            HecTime endDateTime = dataTimeWindow.getEndTime();
            HecTime startDateTime = dataTimeWindow.getLookbackTime();
            endTime.set(endDateTime);
            startTime.set(startDateTime);
        }

        @Override
        public TimeZone getTimeZone() {
            if (Project.getCurrentProject() != null) {
                TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();

                return (watershedTimeZone);
            } else {
                return TimeZone.getDefault();
            }
        }
    }

    /**
     * @return the ForecastRunTimeWindow from the _timeWindowPanel
     */
    @Scriptable
    public ForecastRunTimeWindow getRunTimeWindow() {
        return _timeWindowPanel.getRunTimeWindow();
    }

    /**
     * Archive the forecast and display the archive ui.
     * From a script, call archiveForecastAction(String comments, boolean waitForArchive, boolean headless);
     */
    @Scriptable
    public void archiveForecastAction() {
        _statusButtonPanel.archiveForecastAction();
    }

    /**
     * Archive the forecast.  If headless is true, no dialogs are displayed.
     * @param comments archive comments - used to supply comments from a scripting environment
     * @param waitForArchive whether or not to block while waiting for the archive to complete
     * @param headless whether or not this is being called from a scripting environment.
     */
    @Scriptable
    public void archiveForecastAction(String comments, boolean waitForArchive, boolean headless) {
        _statusButtonPanel.archiveForecastAction(comments, waitForArchive, headless);
    }

    @Scriptable
    public ModelAlternative getRunThruModelAlternative() {
        return _modelsPanel.getRunThruModelAlternative();
    }


    /**
     * Return a List of ModelAlternative containing the checked alternatives that should be skipped when
     * computing.
     *
     * @return List of ModelAlternative containing the checked alternatives that should be skipped
     */
    public List<ModelAlternative> getSkipModelComputeAlts() {
        return _modelsPanel.getSkipModelComputeAlts();
    }

    /**
     * Called to toggle the skip compute setting for the specified ModelAlternative.
     *
     * @param run - ForecastRun
     * @param malt - ModelAlternative
     * @param skip - whether to skip the compute
     *
     * @return boolean true if successful.
     */
    public boolean setSkipModelAlternative(ForecastRun run, ModelAlternative malt, boolean skip) {
        return getModelsPanel().setSkipModelAlternative(run, malt, skip);
    }

    /**
     * Saves the forecast when the watershed is being saved.
     */
    @Override
    public void watershedSaving()
    {
        // The save result is ignored, so a failed save does not stop the watershed from being
        // saved.
        saveForecastAction();
    }

    /**
     * The zone goes to the time window panel, and the collapsed header is rebuilt with it.
     */
    public void setTimeZone(TimeZone tz) {
        _timeWindowPanel.setTimeZone(tz);
        updateTimeWindowHeader();
    }

    public TimeZone getTimeZone() {
        // Reports the display service's zone, which is not necessarily the one passed to
        // setTimeZone.
        return ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    }

    @Override
    public void updatePlotIcons() {
        updatePlotIconsActions(true);
    }

    public boolean isForecastRunInActiveWindow(ForecastRun run) {
        // True only when the active window's ForecastRunGlyph shows a ForecastRun equal to the
        // given one; no window, no glyph, or another map object type gives false.
        RtsFrame rframe = RTS.getBrowserFrame();
        MapSchematic map = rframe.getActiveMapWindow();
        if (map == null)
            return false;
        ForecastRunGlyph glyph = (ForecastRunGlyph) map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
        if (glyph == null)
            return false;
        MapObjectInterface mapObject = glyph.getMap();
        if (mapObject instanceof ForecastRun)
            return ((ForecastRun) mapObject).equals(run);
        return false;
    }

    @Scriptable
    public EditAction getModelAlternativeAction(String forecastRunName, String model, String modelAltName,
                                                String actionName) {
        return _modelsPanel.getModelAlternativeAction(forecastRunName, model, modelAltName, actionName);
    }

    @Scriptable
    public OutputElement getModelAlternativeReport(String forecastRunName, String model, String modelAltName,
                                                   String actionName) {
        return _modelsPanel.getModelAlternativeReport(forecastRunName, model, modelAltName, actionName);
    }

    /**
     * Each of these getters builds a new list, so callers can hold on to it while the panel
     * changes.
     */
    public List<Action> getForecastActions() {
        return buildForecastActions();
    }

    public List<Action> getTeamActions() {
        return buildTeamActions();
    }

    public List<Action> getForecastRunActions() {
        return buildForecastRunActions();
    }

    public List<Action> getScriptActions() {
        // Returns an empty list unless the current project is a Watershed; otherwise it keeps that
        // watershed's script manager and wraps each forecast script item in a JythonScriptAction.
        List<Action> scriptActions = new ArrayList<Action>();
        Project prj = Project.getCurrentProject();
        if (!(prj instanceof Watershed))
            return scriptActions;
        Watershed w = (Watershed) prj;
        _scriptsMgr = w.getWatershedScriptMgr();
        List<ScriptItem> items = getScriptItems(_scriptsMgr);
        for (int i = 0; i < items.size(); i++) {
            JythonScriptAction action = new JythonScriptAction(items.get(i));
            scriptActions.add(action);
        }
        return scriptActions;
    }

    public boolean addTab(RtsModelingTab tab) {
        // A null tab returns false; otherwise the tab is appended under its own name and must be a
        // JComponent.
        if (tab == null)
            return false;
        _tabbedPane.addTab(tab.getTabName(), (JComponent) tab);
        return true;
    }

    /**
     * Subclasses can override this to choose other script items; here it returns the FORECAST
     * category.
     */
    protected List<ScriptItem> getScriptItems(WatershedScriptMgr scriptsMgr) {
        return scriptsMgr.getScriptItems(WatershedScripts.FORECAST);
    }

    public void treePathSelectedAction(TreePath path) {
        // Passes the tree selection only to tab components that are RtsModelingTab; other tabs are
        // skipped.
        int cnt = _tabbedPane.getComponentCount();
        for (int i = 0; i < cnt; i++) {
            JComponent comp = (JComponent) _tabbedPane.getComponentAt(i);
            if (comp instanceof RtsModelingTab) {
                ((RtsModelingTab) comp).modelTreeSelected(path);
            }
        }
    }

    public void setTabEnabled(boolean enabled, JComponent tabPanel) {
        // Enables or disables only the first tab whose component is the given panel; a panel that
        // is not found changes nothing.
        if (tabPanel == null)
            return;
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            if (_tabbedPane.getComponentAt(i) == tabPanel) {
                _tabbedPane.setEnabledAt(i, enabled);
                return;
            }
        }
    }

    public TreePath getSelectedTreePath() {
        return _modelsPanel.getSelectTreePath();
    }

    public ForecastModelsPanel getModelsPanel() {
        return _modelsPanel;
    }

    @Override
    public boolean getDataSetNameList(boolean justActive, List dataReferenceList, List oracleList,
                                      RetrieveStatus status) {
        boolean found = super.getDataSetNameList(justActive, dataReferenceList, oracleList, status);
        if (status.seriousError)
            return found;
        if (found && dataReferenceList.isEmpty() && oracleList.isEmpty()) {
            List<ForecastRun> runs = getCheckedForecastRuns();
            if (runs.isEmpty()) {
                status.message.append("No forecast alternatives selected.");
                status.seriousError = true;
            }
        }
        return found;
    }

    @Override
    protected void addPathname(List dataReferenceList, List sourcevec, DSSPathAndFilename pathname, String fname) {
        // Without a file name the name becomes empty; a file name starting with "forecast" is
        // replaced with the open forecast's DSS file, but only when the forecast has a non-empty
        // folder.
        if (!pathname.isFilenameGiven()) {
            fname = "";
        } else if (pathname.filename().startsWith("forecast")) {
            // use the DSS file of the current forecast
            Forecast forecast = getForecast();
            if (forecast != null) {
                String forecastDirectory = getForecast().getForecastDirectory();
                if (forecastDirectory != null && forecastDirectory.length() > 0) {
                    fname = getForecast().getForecastDSSFilename();
                }
            }
        }
        // "$" references are expanded before the name is made absolute against the project.
        if (fname.indexOf('$') > -1)
            fname = RMAIO.parsePathName(fname);
        fname = Project.getCurrentProject().getAbsolutePath(fname);
        // The D part is always cleared before paths are compared or added.
        pathname.setDPart("");
        String fPart = pathname.fPart();
        int len = fPart.length();
        // an F part made of '%' characters is replaced by the keys of the checked forecast runs
        if (len > 0 && fPart.regionMatches(0, "%%%%%%%%%", 0, len)) {
            int keyLength = len * 2;
            List<ForecastRun> runs = getCheckedForecastRuns();
            for (int i = 0; i < runs.size(); i++) {
                ForecastRun run = runs.get(i);
                String name = run.getKey();
                if (name.length() >= keyLength) {
                    String altName = name.substring(0, keyLength);
                    pathname.setFPart(altName);
                    String path = pathname.pathname();
                    boolean found = false;
                    for (int k = 0; k < dataReferenceList.size(); k++) {
                        DataReference dataRef = (DataReference) dataReferenceList.get(k);
                        if (dataRef.pathname().equals(path) && dataRef.getFilename().equals(fname)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        dataReferenceList.add(new DataReference(path, fname));
                }
            }
        } else {
            super.addPathname(dataReferenceList, sourcevec, pathname, fname);
        }
    }

    public ForecastTimeWindowPanel getTimeWindowPanel() {
        return _timeWindowPanel;
    }

    @Override
    public void setValueSet(boolean[] valuesSet) {
        _valuesSet = valuesSet;
    }

    @Override
    public boolean[] getValueSet() {
        return _valuesSet;
    }

    public void setDescription(String description) {
        _nameDescPanel.setDescription(description);
    }
    
    private class DashboardForecastRunChangedListener implements ForecastRunChangeListener {

        /**
         * Remembers the last run seen, so reselecting the same run does nothing.
         */
        ForecastRun _previousForecastRun = null;

        @Override
        public void forecastRunChanged(ForecastRun run) {
            if (run == null)
                return;
            if (run == _previousForecastRun)
                return;

            // On a new non-null run, gives the project info the tab's current forecast, not the
            // run itself.
            RtsProjectInfo rtsProjectInfo = (RtsProjectInfo) ProjectInfoUtility.getProjectInfo();
            rtsProjectInfo.setForecast(getForecast());
            _previousForecastRun = run;
        }
    }

    private static class DashboardForecastChangedListener implements ForecastListener {

        @Override
        public void forecastChanged(ForecastEvent event) {

            if (event.getEventType() == ForecastEventType.Opened ||
                    event.getEventType() == ForecastEventType.Closed) {
            }
 
         }
    }

}// class ForecastTab
