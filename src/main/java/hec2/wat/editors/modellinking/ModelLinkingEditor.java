/*
 * Swing window for viewing and editing how each model alternative in a WAT simulation takes its
 * input: from an earlier model in the program order, from a DSS file, or from a plain file. The
 * flow runs from the simulation combo (fillForm(WatSimulation)) to the model combo
 * (fillModelLinkingTableAction) and then into the table. getDataLocations loads each model's
 * DataLocation list once, and the list is then edited in place. Those lists are cached in
 * _modelMap and shared with ModelLinkingModel. saveForm writes every cached list to the
 * WatModelLinkingManager, and saveLinkagesToModel also sends one model's list to its plugin.
 * PrintTask builds one off-screen table per model so the whole simulation can be printed.
 */
package hec2.wat.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.client.ExceptionDialog;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectManagerListener;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.map.MapObjectInterface;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.IndeterminateFileLocationsPlugin;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowSourcePlugin;
import hec2.ui.NavPanel;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatModelLinkingManager;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.ColorIcon;
import rma.swing.RmaColor;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.TablePrintManager;
import rma.swing.table.TablePrintProperties;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * A dialog for linking simulation data to model data
 *
 */
public class ModelLinkingEditor
        extends RmaJFrame
        implements ClosableDialog {
    private static final MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(ModelLinkingEditor.class);

    /**
     * Option values offered in the table's input-from-model column alongside the upstream models.
     * browse, getUpstreamModelList, plotAction and tableRowSelectedAction compare cell values
     * against these constants, so a row selects the DSS or file chooser only when its cell holds
     * one of these exact strings.
     */
    static final String DSS_FILE_OPTION = WatI18n.getI18n("ModelLinking.DssFile").getText();
    static final String FILE_OPTION = WatI18n.getI18n("ModelLinking.File").getText();
    static final String USER_DEFINED_OPTION = "User Defined";
    static final String CUSTOM_OPTION = "Custom...";
    private static String NA_OPTION = "N/A";

    private RmaJComboBox _modelToLinkCombo;
    private JButton _defaultModelToLinkBtn;
    /**
     * Package-visible so that ModelLinkingTable, ModelLinkingModel and the dialogs in this package
     * can read the editor's table state.
     */
    ModelLinkingTable _assignmentTable;
    ModelLinkingModel _tableModel;
    private ButtonCmdPanel _cmdPanel;
    private RmaJComboBox<WatSimulation> _simulationCombo;
    JComboBox _tableModelAltCombo;
    private JPanel _contentPane;
    private RmaJTextField _statusLine;
    /**
     * Set only by fillForm(WatSimulation); it stays null until a simulation is chosen, and
     * saveForm, askToSave and printTableAction do nothing while it is null.
     */
    WatSimulation _currentSimulation;
    private AbstractAction _saveAction;
    private AbstractAction _saveToPluginAction;
    private AbstractAction _printAction;
    private AbstractAction _copyAction;
    private AbstractAction _pasteAction;
    private AbstractAction _cutAction;
    private AbstractAction _closeAction;
    private AbstractAction _duplicateAction;
    // Save the user edits:
    private Map<MatchedProgramOrderItem, List<DataLocation>> _modelMap = new HashMap<MatchedProgramOrderItem, List<DataLocation>>();
    private NavPanel _simNavPanel;
    private NavPanel _modelNavPanel;
    private AbstractAction _dynamicLinkageAction;
    private boolean _haveDynamicLinkages;
    private AbstractAction _viewLocationsAction;
    private AbstractAction _tabulateAction;
    private AbstractAction _plotAction;
    private JMenuItem _duplicateMenu;
    private ProjectManagerListener _projectMgrListener;
    /**
     * Print settings kept between single-table prints; PrintTask resets this to null once a
     * whole-simulation print finishes, so the next print rebuilds the defaults.
     */
    private TablePrintProperties _printProperties;
    private ProgressMonitor _progressMonitor;
    private JButton _browseButton;
    private JButton _getLinkagesFromBtn;
    /**
     * Created on the first browse for a source location and reused afterwards; updateBrowser
     * refreshes it whenever the table selection changes.
     */
    private ModelLinkingBrowser _dlBrowser;
    private JPanel _legendPanel;

    /**
     * Constructor creates and displays the model linking form
     */
    public ModelLinkingEditor()
    {
        // buildControls must run before addListeners, because the listeners attach to the combos,
        // table and buttons it creates. pack runs before the saved window size and location are
        // applied, so the stored geometry wins over the packed size.
        super();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildControls();
        addListeners();
        pack();
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            setLocationRelativeTo(browserFrame);
            BrowserPreferences preferences = browserFrame.getPreferences();
            if ( null != preferences ) {
                preferences.setWindowSizeLocation(this, "ModelLinkageEditor");
            }
        }
        // The form is filled only after the listeners exist, so selecting a simulation here fires
        // the combo's item listener and that listener loads the model list.
        fillForm();
        setVisible(true);
    }

    /**
     * Lays the controls out in a three-column GridBagLayout, top to bottom: simulation row,
     * link-to row, default/get-linkages buttons, the table, a colour legend and the Browse button.
     * It ends by creating the actions and then the toolbar and menu bar that use them.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new BorderLayout());

        String title = WatI18n.getI18n("ModelLinkingEditor.Title").getText();
        setTitle(title);

        _contentPane = new JPanel(new GridBagLayout());
        getContentPane().add(_contentPane, BorderLayout.CENTER);

        int gridy = 0;
        JLabel label = WatI18n.getI18n("ModelLinkingEditor.SimulationLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        _simulationCombo = new RmaJComboBox();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_simulationCombo, gbc);

        _simNavPanel = new NavPanel(_simulationCombo, false);
        gbc.gridx = 2;
        gbc.gridy = gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_simNavPanel, gbc);

        label = WatI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        // JComboBox subclass that fires one action event per programmatic selection. It uses the
        // protected JComboBox fields and methods selectedItemReminder, dataModel,
        // selectedItemChanged and fireActionEvent.
        _modelToLinkCombo = new RmaJComboBox() {
            // Original overwritten to reduce firing of action events in JComboBox
            public boolean selectingItem;

            // ListDataEvents raised while setSelectedItem below is running (selectingItem true)
            // update the reminder but fire no action event; setSelectedItem fires that event
            // itself once it finishes.
            @Override
            public void contentsChanged(ListDataEvent e)
            {
                Object oldSelection = selectedItemReminder;
                Object newSelection = dataModel.getSelectedItem();
                if ((oldSelection == null) || !(oldSelection.equals(newSelection))) {
                    selectedItemChanged();
                    if (!selectingItem) {
                        fireActionEvent();
                    }
                }
            }

            @Override
            public void setSelectedItem(Object anObject)
            {
                Object oldSelection = selectedItemReminder;
                Object objectToSelect = anObject;
                // Matching uses identity (!= and ==), not equals, so for a non-editable combo an
                // equal but distinct object is not found in the model and the call returns without
                // selecting anything or firing an event.
                if ((oldSelection == null) || (oldSelection != anObject)) {
                    if (anObject != null && !isEditable()) {
                        // For non editable combo boxes, an invalid selection
                        // will be rejected.
                        boolean found = false;
                        for (int i = 0; i < dataModel.getSize(); i++) {
                            Object element = dataModel.getElementAt(i);
                            if (anObject == element) {
                                found = true;
                                objectToSelect = element;
                                break;
                            }
                        }
                        if (!found) {
                            return;
                        }
                    }
                    // Must toggle the state of this flag since this method
                    // call may result in ListDataEvents being fired.
                    selectingItem = true;
                    dataModel.setSelectedItem(objectToSelect);
                    selectingItem = false;
                    if (selectedItemReminder != dataModel.getSelectedItem()) {
                        selectedItemChanged();
                    }
                }
                // Fires even when the requested item was already selected, so a repeat selection
                // still produces an action event.
                fireActionEvent();
            }
        };
        label.setLabelFor(_modelToLinkCombo);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_modelToLinkCombo, gbc);
        _modelToLinkCombo.setRenderer(new PluginComboBoxIconCellRenderer());

        _modelNavPanel = new NavPanel(_modelToLinkCombo, false);
        gbc.gridx = 2;
        gbc.gridy = gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_modelNavPanel, gbc);

        _defaultModelToLinkBtn = WatI18n.getI18n("ModelLinkingEditor.DefaultModelToLink").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_defaultModelToLinkBtn, gbc);

        _getLinkagesFromBtn = WatI18n.getI18n("ModelLinkingEditor.Button.GetLinkagesFrom").createJButton();
        _getLinkagesFromBtn.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = gridy++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_getLinkagesFromBtn, gbc);

        // The column editor starts with no choices; setDataLocations later installs a per-row
        // combo editor with that row's own options.
        Object[] data = new Object[0];
        _tableModel = new ModelLinkingModel();
        _assignmentTable = new ModelLinkingTable(this, _tableModel);
        _tableModel.setTable( _assignmentTable);
        _assignmentTable.setMlHeaderRenderer();

        // Table model column 2 holds the input-from-model value and column 3 the linked location;
        // converting to view indices keeps the editors on the correct columns if the user has
        // reordered columns.
        int modelCol = _assignmentTable.convertColumnIndexToView(2);
        _tableModelAltCombo = _assignmentTable.setComboBoxEditor(modelCol, data);

        RmaJTextField tf = new RmaJTextField();
        RmaCellEditor ce = new RmaCellEditor(tf);
        int locCol = _assignmentTable.convertColumnIndexToView(3);
        _assignmentTable.setColumnEditor(locCol, ce, new RmaCellRenderer());

        // Set column widths
        _assignmentTable.setColumnWidths(new int[]{200, 118, 110, 250, 80});

        // Make row height larger
        int rowHeight = _assignmentTable.getRowHeight();
        rowHeight += 5;
        _assignmentTable.setRowHeight(rowHeight);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        // The table's scroll pane spans all three grid columns and is the only row given vertical
        // weight, so it takes all the extra height when the window is resized.
        _contentPane.add(_assignmentTable.getScrollPane(), gbc);

        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        _contentPane.add(panel, gbc);

        // Colour legend whose two swatches use the same colours ModelLinkingModel uses for
        // dynamically linked rows and for rows already linked to the simulation.
        _legendPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.001;
        gbc.weighty = 0.0; /* 0% */
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(_legendPanel, gbc);

        label = WatI18n.getI18n("ModelLinkingEditor.Label.DynamicallyLinked").createJLabel();
        label.setIcon(new ColorIcon(ModelLinkingModel.DYNAMICALLY_LINKED_COLOR));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0; /* 0% */
        gbc.weighty = 0.0; /* 0% */
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _legendPanel.add(label, gbc);

        label = WatI18n.getI18n("ModelLinkingEditor.Label.LinkedToSim").createJLabel();
        label.setIcon(new ColorIcon(ModelLinkingModel.ALREADY_LINKED_COLOR));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0; /* 0% */
        gbc.weighty = 0.0; /* 0% */
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _legendPanel.add(label, gbc);

        _browseButton = WatI18n.getI18n("ModelLinkingEditor.Button.Browse").createJButton();
        gbc.gridx = 0;
        gbc.gridy = gridy++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0; /* 0% */
        gbc.weighty = 0.0; /* 0% */
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _contentPane.add(_browseButton, gbc);

        _statusLine = new RmaJTextField();
        _statusLine.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        gbc.gridy = gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;

        // The command panel's listener is registered in addListeners and reacts to event IDs 4 and
        // 16.
        _cmdPanel = new ButtonCmdPanel(20);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridy + 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;

        // The actions must exist before buildToolbar and buildMenuBar, which add these same action
        // objects; enabling or disabling an action later therefore updates both its toolbar button
        // and its menu item.
        buildActions();
        buildToolbar();
        buildMenuBar();
    }

    /**
     * Wraps each editor operation in an AbstractAction whose text and icon come from the i18n
     * bundles. Enabled states are adjusted afterwards by buildMenuBar, the listeners and the check
     * methods.
     */
    protected void buildActions()
    {
        _saveAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveForm();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(_saveAction);

        _saveToPluginAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveLinkagesToModel();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.SaveToPlugin").configureAction(_saveToPluginAction);
        // Stays disabled until the model combo listener finds a selected program order item.
        _saveToPluginAction.setEnabled(false);

        _printAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                printTableAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        _copyAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copyAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(_copyAction);

        _cutAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cutAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(_cutAction);

        _pasteAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                pasteAction();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(_pasteAction);

        _closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeWindowAction();
            }
        };

        WatI18n.getI18n("AltTableEditor.CloseMenu").configureAction(_closeAction);

        _dynamicLinkageAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dynamicLinkageAction();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.DynamicLinkage").configureAction(_dynamicLinkageAction);

        _viewLocationsAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                viewLocationsAction();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.ViewLocations").configureAction(_viewLocationsAction);

        _tabulateAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tabulateAction();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.TabulateLocation").configureAction(_tabulateAction);

        _plotAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                plotAction();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.PlotLocation").configureAction(_plotAction);

        _duplicateAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                duplicateFileLocationAction();
            }
        };
        WatI18n.getI18n("ModelLinkingEditor.Menu.DuplicateDataLocation").configureAction(_duplicateAction);

    }

    /**
     * Plots the DSS record that the selected row is linked to. It returns silently when no row is
     * selected, when the row's column 2 is not the DSS file option, when column 0 is not a
     * DataLocation, when the linked location is not a DssDataLocation, or when the read returns no
     * values.
     */
    protected void plotAction()
    {
        int row = _assignmentTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        Object inputFromModelObj = _assignmentTable.getValueAt(row, 2);
        if (inputFromModelObj instanceof String) {
            String inputFromModel = (String) inputFromModelObj;
            if (!(ModelLinkingEditor.DSS_FILE_OPTION).equalsIgnoreCase(inputFromModel)) {
                return;
            }
        } else {
            return;
        }
        Object dataLocObj = _assignmentTable.getValueAt(row, 0);
        if (!(dataLocObj instanceof DataLocation)) {
            return;
        }
        DataLocation dataLoc = (DataLocation) dataLocObj;
        DataLocation linkedToObj = dataLoc.getLinkedToLocation();
        if (!(linkedToObj instanceof DssDataLocation)) {
            return;
        }
        DssDataLocation linkToDl = (DssDataLocation) linkedToObj;
        // Clearing the D part makes the pathname cover every block of the series rather than a
        // single one; the time range queried next then bounds the read.
        DSSPathname pathname = new DSSPathname(linkToDl.getDssPath());
        pathname.setDPart("");
        String dssFilename = linkToDl.get_dssFile();
        // A relative DSS file name is resolved against the current project's directory, so
        // linkages can store project-relative paths.
        if (!RMAIO.isFullPath(dssFilename)) {
            dssFilename = Project.getCurrentProject().getAbsolutePath(dssFilename);
        }
        DSSIdentifier dssId = new DSSIdentifier(dssFilename, pathname.getPathname());
        // When the time range is known, the identifier is narrowed to the record's first and last
        // times; otherwise readTS is called without explicit start and end times.
        HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
        if (times != null) {
            dssId.setStartTime(times[0]);
            dssId.setEndTime(times[1]);
        }
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
        // An empty container (numberValues zero or less) opens no window, the same as a failed
        // read.
        if (tsc == null || tsc.numberValues <= 0) {
            return;
        }
        Vector tscList = new Vector(1);
        tscList.add(tsc);
        G2dDialog dlg = new G2dDialog(this, linkToDl.toString(), false, tscList);
        dlg.setVisible(true);
    }

    /**
     * Follows the same checks and DSS read as plotAction, but shows the series in a table frame
     * placed over the editor instead of a graph.
     */
    protected void tabulateAction()
    {
        int row = _assignmentTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        Object inputFromModelObj = _assignmentTable.getValueAt(row, 2);
        if (inputFromModelObj instanceof String) {
            String inputFromModel = (String) inputFromModelObj;
            if (!(ModelLinkingEditor.DSS_FILE_OPTION).equalsIgnoreCase(inputFromModel)) {
                return;
            }
        } else {
            return;
        }
        Object dataLocObj = _assignmentTable.getValueAt(row, 0);
        if (!(dataLocObj instanceof DataLocation)) {
            return;
        }
        DataLocation dataLoc = (DataLocation) dataLocObj;
        DataLocation linkedToObj = dataLoc.getLinkedToLocation();
        if (!(linkedToObj instanceof DssDataLocation)) {
            return;
        }
        DssDataLocation linkToDl = (DssDataLocation) linkedToObj;
        DSSPathname pathname = new DSSPathname(linkToDl.getDssPath());
        pathname.setDPart("");
        String dssFilename = linkToDl.get_dssFile();
        if (!RMAIO.isFullPath(dssFilename)) {
            dssFilename = Project.getCurrentProject().getAbsolutePath(dssFilename);
        }
        DSSIdentifier dssId = new DSSIdentifier(dssFilename, pathname.getPathname());
        HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
        if (times != null) {
            dssId.setStartTime(times[0]);
            dssId.setEndTime(times[1]);
        }
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
        if (tsc == null || tsc.numberValues <= 0) {
            return;
        }
        HecDataTableFrame table = new HecDataTableFrame(this);
        table.setData(tsc);
        table.setLocationRelativeTo(this);
        table.setVisible(true);
    }

    /**
     * Adds a copy of the selected file location immediately below it, for plugins whose number of
     * file locations can vary. The action disables itself when no row is selected or the row is
     * not a FileDataLocation.
     */
    protected void duplicateFileLocationAction()
    {
        int row = _assignmentTable.getSelectedRow();
        if (row == -1) {
            _duplicateAction.setEnabled(false);
            return;
        }
        // The rest of the method works in model rows, so the view row is converted first; this
        // keeps the insertion correct when the table is sorted or filtered.
        row = _assignmentTable.convertRowIndexToModel(row);
        // Get table DataLocation
        DataLocation dl = _tableModel.getDataLocationAt(row);
        if (!(dl instanceof FileDataLocation)) {
            _duplicateAction.setEnabled(false);
            return;
        }
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        if (selectedItem instanceof MatchedProgramOrderItem) {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
            // Get model to link to DataLocations
            List<DataLocation> locations = _modelMap.get(mpoi);
            if (locations != null) {
                // Clone dl and add as next row
                FileDataLocation fdl = (FileDataLocation) dl.clone();
                // The copy starts unlinked, so the user picks its source separately instead of
                // inheriting the original row's link.
                fdl.setLinkedToLocation(null);
                // The same index goes into both the table model and the cached list in _modelMap,
                // which keeps the two aligned; if no list is cached, nothing is inserted.
                _tableModel.insertDataLocation(fdl, row + 1);
                locations.add(row + 1, fdl);
                setModified(true);
            }

        }
    }

    protected void viewLocationsAction()
    {
        ViewDataLocationsDlg dlg = new ViewDataLocationsDlg(this, getSelectedSimulation());
        dlg.setVisible(true);
    }

    /**
     * Opens the dynamic linkage dialog for the selected model. It reuses the input-from-model
     * option list and keeps only the upstream models, then re-checks the plugin and linkages when
     * setVisible returns so the status line and row colours reflect any change.
     */
    protected void dynamicLinkageAction()
    {
        MatchedProgramOrderItem matchedPoi = (MatchedProgramOrderItem) _modelToLinkCombo.getSelectedItem();
        if (matchedPoi == null) {
            return;
        }
        ModelAlternative malt = matchedPoi.mAlt;

        List<DataLocation> locations = getDataLocations(matchedPoi);
        List<Object> upstreamItems = getInputFromModelOptions(matchedPoi);

        // Removes the DSS file option and the empty-string option. For example, [A, B, DSS file,
        // ""] leaves only A and B.
        Iterator<Object> iter = upstreamItems.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            if (!(next instanceof MatchedProgramOrderItem)) {
                iter.remove();
            }
        }
        Vector<MatchedProgramOrderItem> upstreamModels = new Vector<MatchedProgramOrderItem>();
        for (int i = 0; i < upstreamItems.size(); i++) {
            upstreamModels.add((MatchedProgramOrderItem) upstreamItems.get(i));
        }

        DynamicLinkageDlg dlg = new DynamicLinkageDlg(this, getSelectedSimulation(), malt,
                locations, upstreamModels);
        dlg.setVisible(true);
        checkDynamicLinkagePlugin();
    }

    /**
     * The toolbar offers only save, print and dynamic linkage; the other operations are reachable
     * through the menus.
     */
    protected void buildToolbar()
    {
        JToolBar toolbar = new JToolBar();
        toolbar.add(_saveAction);
        toolbar.add(_printAction);
        toolbar.addSeparator();
        toolbar.add(_dynamicLinkageAction);
        getContentPane().add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Builds File, Edit and View menus from the shared actions. Dynamic linkage, duplicate, plot
     * and tabulate all start disabled and are switched on later by the check and selection
     * methods.
     */
    protected void buildMenuBar()
    {
        JMenuBar mbar = new JMenuBar();
        //	File Menu
        JMenu menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
        mbar.add(menu);

        menu.add(_printAction);
        menu.add(_saveAction);
        menu.add(_saveToPluginAction);
        menu.add(_closeAction);

        //	Edit Menu
        menu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
        mbar.add(menu);

        menu.add(_dynamicLinkageAction);
        _dynamicLinkageAction.setEnabled(false);
        _duplicateMenu = menu.add(_duplicateAction);
        _duplicateAction.setEnabled(false);

        _tabulateAction.setEnabled(false);
        _plotAction.setEnabled(false);

        //	View Menu
        menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
        mbar.add(menu);

        menu.add(_viewLocationsAction);

        // Boolean.getBoolean reads a system property, so the plot and tabulate items appear only
        // when the JVM is started with MLE.HasPlotTabulate=true; without it those actions exist
        // but have no menu entry.
        boolean hasPlotTabulate = Boolean.getBoolean("MLE.HasPlotTabulate");
        if (hasPlotTabulate) {
            menu.addSeparator();
            JMenuItem mi = menu.add(_plotAction);
            mi = menu.add(_tabulateAction);
        }

        // The Help menu is added only when Wat.HasHelpMenus is true, and it is added without any
        // items.
        boolean hasHelp = Boolean.getBoolean("Wat.HasHelpMenus");
        if (hasHelp) {
            // Help Menu
            menu = BrowserI18n.getI18n("BrowserFrame.HelpMenu").createMenu();
            mbar.add(menu);
        }

        this.setJMenuBar(mbar);
    }

    /**
     * Wires the controls to the editor. Changing the simulation first offers to save the old one,
     * then refills the form. Changing the model reloads the table and refreshes every dependent
     * button. Selecting a row updates the actions that depend on that row, and a double-click
     * opens the browser that fits the row.
     */
    protected void addListeners()
    {

        _assignmentTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                tableRowSelectedAction();
            }
        });

        _simulationCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // JComboBox sends DESELECTED for the old simulation before SELECTED for the new
                // one, so unsaved edits are offered for saving while _currentSimulation still
                // refers to the old simulation and before fillForm clears _modelMap.
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                    askToSave();
                } else {

                    WatSimulation sim = getSelectedSimulation();
                    fillForm(sim);
                }
            }
        });

        // Event ID 4 offers to save and then hides the editor; ID 16 saves. Every other ID is
        // ignored.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch (e.getID()) {
                    case 4:
                        askToSave();
                        ModelLinkingEditor.this.setVisible(false);
                        break;
                    case 16:
                        saveForm();
                        break;
                    default:
                        break;
                }
            }
        });

        _modelToLinkCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                    // Ignore this event
                } else {
                    try {
                        // The wait cursor covers the whole refresh, and the finally block restores
                        // the normal cursor even if loading the linkages throws. The table is
                        // filled before the dynamic-linkage and file-location checks run against
                        // the newly selected model.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        updateDefaultModelToLinkButton();
                        fillModelLinkingTableAction();
                        checkDynamicLinkagePlugin();
                        checkIndeterminateFileLocationsPlugin();
                        boolean enabled = (null != getSelectedModelToLink());
                        _saveToPluginAction.setEnabled(enabled);
                        updateGetLinkagesButton();
                    } finally {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        });

        // Closing the window goes through the same close action as the menu, so the save prompt
        // appears either way.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                _closeAction.actionPerformed(null);
            }
        });

        _defaultModelToLinkBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                defaultModelToLinkAction();
            }
        });

        // Only enabled by updateGetLinkagesButton when another simulation already holds linkages
        // for the selected model alternative.
        _getLinkagesFromBtn.addActionListener( e -> selectLinkagesAction());

        // Keeps the simulation combo in step with simulations created or deleted while the editor
        // is open; it is registered in fillForm(Project) and removed when the editor is hidden.
        _projectMgrListener = new ProjectManagerListener() {
            public void managerAdded(ManagerProxy mgr)
            {
                managerAddedAction(mgr);
            }

            public void managerDeleted(ManagerProxy mgr)
            {
                managerDeletedAction(mgr);
            }

            public Class getManagerClass()
            {
                return null;
            }
        };

        _browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                browse();
            }
        });

        _assignmentTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int clickCount = e.getClickCount();
                if (clickCount == 2) {
                    // A double-click with Alt held is ignored; without Alt it opens the same
                    // chooser as the Browse button.
                    if ((e.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0) {
                        return;
                    }
                    browse();
                }
            }
        });
    }

    /**
     * Asks which model should become the default source and applies it to the selected rows, or to
     * every row if none are selected. A cancelled dialog or a null choice leaves the table
     * unchanged.
     */
    public void defaultModelToLinkAction()
    {
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        MatchedProgramOrderItem smpoi = null;
        if (selectedItem instanceof MatchedProgramOrderItem) {
            smpoi = (MatchedProgramOrderItem) selectedItem;
        }

        int[] selectedRows = _assignmentTable.getSelectedRows();

        DefaultModelToLinkDialog dlg = new DefaultModelToLinkDialog(this, smpoi);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }

        Object mpoi = dlg.getDefaultModelToLink();
        if (mpoi == null) {
            return;
        }

        setSelectedDefault(mpoi);
        _assignmentTable.repaint();
    }

    /**
     * Enables the default-model button only when a simulation is selected and the selected model
     * has at least one model before it in the program order. The finally block applies the result
     * on every path, so each early return leaves the button disabled.
     */
    private void updateDefaultModelToLinkButton()
    {
        boolean enabled = false;
        try {
            WatSimulation sim = getSelectedSimulation();
            if (sim == null) {
                return;
            }

            int idx = _modelToLinkCombo.getSelectedIndex();
            // Index 0 is the first model in the program order, which has no earlier models to
            // default to.
            if (idx <= 0) {
                return;
            }

            Object selectedItem = _modelToLinkCombo.getSelectedItem();
            if (selectedItem instanceof MatchedProgramOrderItem) {
                MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
                List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
                List<MatchedProgramOrderItem> mpoItems = getMPoiBefore(allMPoi, mpoi);
                if (mpoItems.size() > 0) {
                    enabled = true;
                }
            }

        } finally {
            _defaultModelToLinkBtn.setEnabled(enabled);
        }
    }

    /**
     * Overrides the DSS entries either on the highlighted rows or on all rows, then marks the form
     * modified so the change is offered for saving.
     */
    private void setSelectedDefault(Object mpoi)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int[] selectedRows = _assignmentTable.getSelectedRows();
        if (_assignmentTable.getSelectedRows().length > 0) {
            _tableModel.overrideSelectedDSSEntries(mpoi, selectedRows);
        } else {
            _tableModel.overrideAllDSSEntries(mpoi);
        }
        setModified(true);
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Chooses a browser from the row's column 2 value: the DSS file option opens the DSS chooser,
     * the file option opens the file chooser, and anything else (an upstream model or an empty
     * value) opens the data-location browser.
     */
    protected void browse()
    {
        int row = _assignmentTable.getSelectedRow();
        Object model = _assignmentTable.getValueAt(row, 2);
        if (DSS_FILE_OPTION.equals(model)) {
            _assignmentTable.displayDSSChooser();
        } else if (FILE_OPTION.equals(model)) {
            _assignmentTable.displayFileChooser();
        } else {
            browseForSrcDataLocation();
        }
    }

    /**
     * The browser is created on first use and kept, so later row selections can refresh it through
     * updateBrowser while it stays open.
     */
    protected void browseForSrcDataLocation()
    {
        if (_dlBrowser == null) {
            _dlBrowser = new ModelLinkingBrowser(this);
        }
        updateBrowser();
        _dlBrowser.setVisible(true);
    }

    /**
     * Reloads the open browser for the selected row, passing the row's DataLocation, the models
     * that run before the selected model as possible sources, and the row's current upstream model
     * if it has one. With no row selected it only disables Browse.
     */
    private void updateBrowser()
    {
        if (_dlBrowser == null) {
            return;
        }

        int row = _assignmentTable.getSelectedRow();
        if (row < 0) {
            _browseButton.setEnabled(false);
            return;
        }

        _browseButton.setEnabled(true);

        // Table model lookups need the model row, not the view row, whenever the table is sorted
        // or filtered.
        int modelRow = _assignmentTable.convertRowIndexToModel(row);

        DataLocation destDl = _tableModel.getDataLocationAt(modelRow);
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        Object selectedModelObj = _tableModel.getValueAt(modelRow, 2);
        List<MatchedProgramOrderItem> srcMPoiList = null;
        MatchedProgramOrderItem mpoi = null;
        MatchedProgramOrderItem selectedMPoi = null;
        if (selectedModelObj instanceof MatchedProgramOrderItem) {
            selectedMPoi = (MatchedProgramOrderItem) selectedModelObj;
        }

        if (selectedItem instanceof MatchedProgramOrderItem) {
            mpoi = (MatchedProgramOrderItem) selectedItem;
            List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
            srcMPoiList = getMPoiBefore(allMPoi, mpoi);
        }
        _dlBrowser.fillForm(destDl, srcMPoiList, selectedMPoi);
    }

    /**
     * Only simulation managers matter here; loadManager is called before the type test, so a
     * deleted simulation is loaded in order to be checked.
     */
    protected void managerDeletedAction(ManagerProxy proxy)
    {
        if (!(proxy.loadManager() instanceof WatSimulation)) {
            return;
        }
        _simulationCombo.removeItem(proxy.getManager());
    }

    /**
     * A new simulation is added only if it would pass the same shouldAddSim test used when the
     * combo was first filled.
     */
    protected void managerAddedAction(ManagerProxy proxy)
    {
        if (!(proxy.loadManager() instanceof WatSimulation)) {
            return;
        }
        if (shouldAddSim((WatSimulation) proxy.getManager())) {
            ((RmaListModel) _simulationCombo.getModel()).addElement(proxy.getManager());
        }
    }

    /**
     * Refreshes every control that depends on the selected row. Duplicate is enabled only for file
     * locations, plot and tabulate only when the row is linked to a DSS location, and the DSS
     * browser closes when the row does not take its input from a DSS file.
     */
    protected void tableRowSelectedAction()
    {
        int row = _assignmentTable.getSelectedRow();
        if (row == -1) {
            _duplicateAction.setEnabled(false);
            _browseButton.setEnabled(false);
            _defaultModelToLinkBtn.setEnabled(false);
        } else {
            _browseButton.setEnabled(true);
            _defaultModelToLinkBtn.setEnabled(true);
        }
        DataLocation dl = _tableModel.getDataLocationAt(row);
        _duplicateAction.setEnabled((dl instanceof FileDataLocation));
        if (_dlBrowser != null) {
            updateBrowser();
        }
        // Plot and tabulate read from the linked DSS record, so they need a DssDataLocation on the
        // linked side, not on the row itself.
        if (dl != null && dl.getLinkedToLocation() instanceof DssDataLocation) {
            _plotAction.setEnabled(true);
            _tabulateAction.setEnabled(true);
        } else {
            _plotAction.setEnabled(false);
            _tabulateAction.setEnabled(false);
        }
        if (dl != null && !DSS_FILE_OPTION.equals(dl.getModelToLinkTo())) {
            _assignmentTable.closeDssBrowser();
        }
    }

    /**
     * Shows the duplicate menu item whenever a model is selected. For an
     * IndeterminateFileLocationsPlugin the action is also reset to disabled, and
     * tableRowSelectedAction enables it again once a file row is selected.
     */
    protected void checkIndeterminateFileLocationsPlugin()
    {
        ModelAlternative malt = getSelectedModelToLinkAlternative();
        if (null == malt) {
            _duplicateMenu.setVisible(false);
            return;
        }

        SimpleWatPlugin plugin = WatPluginManager.getPlugin(malt.getProgram());
        if (plugin instanceof IndeterminateFileLocationsPlugin) {
            _duplicateMenu.setVisible(true);
            _duplicateAction.setEnabled(false);
        } else {
            _duplicateMenu.setVisible(true);
        }
    }

    /**
     * Enables dynamic linkage only for a DynamicLinkagePlugin. When the model alternative already
     * has dynamic linkages, the status line shows a message in the colour stored under the
     * ComputeMessages preference ErrorMessage (red when unset), and the table model is told which
     * linkages exist so it can colour those rows.
     */
    protected void checkDynamicLinkagePlugin()
    {
        ModelAlternative malt = getSelectedModelToLinkAlternative();
        if (null == malt) {
            _dynamicLinkageAction.setEnabled(false);
            _statusLine.setText("");
            _tableModel.setHasDynamicLinkages(false);
            _statusLine.setForeground(UIManager.getColor("TextField.foreground"));
            return;
        }

        SimpleWatPlugin plugin = WatPluginManager.getPlugin(malt.getProgram());
        _dynamicLinkageAction.setEnabled(plugin instanceof DynamicLinkagePlugin);

        List<DynamicLinkage> linkages = malt.getDynamicLinkages();
        if (linkages != null && linkages.size() > 0) {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            BrowserPreferences bprefs = browserFrame.getPreferences();
            Preferences prefs = bprefs.getNode("ComputeMessages");
            String s = prefs.get("ErrorMessage", "red");
            Color errorColor = RmaColor.parseColorString(s);

            _tableModel.setHasDynamicLinkages(true);
            _tableModel.setDynamicLinkages(linkages);
            String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.HasDynamicLinkage").format(malt.getName());
            _statusLine.setText(msg);
            _statusLine.setForeground(errorColor);

        } else {
            _tableModel.setHasDynamicLinkages(false);
            _statusLine.setText("");
            _statusLine.setForeground(UIManager.getColor("TextField.foreground"));
        }
        _assignmentTable.repaint();
    }

    /**
     * Predicate used by filter to decide which MatchedProgramOrderItem entries to keep.
     */
    private interface MPOIFilter {
        boolean matches(MatchedProgramOrderItem mpoi);
    }

    /**
     * Keeps items whose model alternative's plugin is not a TimeWindowSourcePlugin, so those
     * models are not offered as input sources when earlier models exist.
     */
    private static class NonTimeWindowSourcePluginFilter
            implements MPOIFilter {
        private final WatSimulation _sim;

        public NonTimeWindowSourcePluginFilter(WatSimulation sim)
        {
            _sim = sim;
        }

        @Override
        public boolean matches(MatchedProgramOrderItem mpoi)
        {
            WatPlugin plugin = WatSimulation.getWatPlugin(mpoi.mAlt);
            return !(plugin instanceof TimeWindowSourcePlugin);
        }
    }

    /**
     * Returns a new list holding the input items the filter accepts, in their original order; the
     * input list is not changed.
     */
    private List<MatchedProgramOrderItem> filter(
            List<MatchedProgramOrderItem> input,
            MPOIFilter filter)
    {
        List<MatchedProgramOrderItem> retval = new ArrayList<MatchedProgramOrderItem>();
        for (MatchedProgramOrderItem matchedProgramOrderItem : input) {
            if (filter.matches(matchedProgramOrderItem)) {
                retval.add(matchedProgramOrderItem);
            }
        }
        return retval;
    }

    /**
     * Applies the given item to the table model's DSS entries through overrideDSSEntries.
     */
    private void setSelectedDefault(MatchedProgramOrderItem mpoi)
    {
        _tableModel.overrideDSSEntries(mpoi);
    }

    /**
     * Returns the items that come before mpoi in program order. For [A, B, C] and mpoi C the
     * result is [A, B]; for A it is empty. An item that is not in the list also gives an empty
     * list.
     */
    List<MatchedProgramOrderItem> getMPoiBefore(List<MatchedProgramOrderItem> mpois, MatchedProgramOrderItem mpoi)
    {
        int i = mpois.indexOf(mpoi);
        if (i < 0) { // shouldn't happen
            return new ArrayList<MatchedProgramOrderItem>(0);
        }

        // subList returns a view backed by the caller's list rather than a copy; callers here
        // either filter it into a new list or only read it.
        return mpois.subList(0, i);
    }

    /**
     * Lets the user print either the current model's table or every model in the simulation.
     * Without a selected model it goes straight to the whole-simulation print.
     */
    protected void printTableAction()
    {
        if (_currentSimulation == null) {
            return;
        }
        Object selectedModel = _modelToLinkCombo.getSelectedItem();
        int opt = 0; // simulation option
        if (selectedModel != null) {
            String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.PrintType").format(selectedModel);
            String title = WatI18n.getI18n("ModelLinkingEditor.Msg.PrintType.Title").getText();
            String simStr = WatI18n.getI18n("ModelLinkingEditor.PrintOpt.Simulation").getText();
            // showOptionDialog returns the index of the pressed button, so the second button (the
            // selected model) returns 1, which equals NO_OPTION. The first button and a closed
            // dialog (-1) both lead to printSimulation.
            opt = JOptionPane.showOptionDialog(this, msg, title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null,
                    new Object[]{simStr, selectedModel},
                    simStr);
        }
        if (opt == JOptionPane.NO_OPTION) {
            printTable(_assignmentTable, false,
                    (MatchedProgramOrderItem) _modelToLinkCombo.getSelectedItem());
        } else {
            printSimulation();
        }
    }

    /**
     * Prints the linkage tables of all models in the simulation, building them in a background task.
     */
    private void printSimulation()
    {
        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            final int cnt = _modelToLinkCombo.getItemCount();
            // The monitor's maximum is the number of items in the model combo, which matches the
            // progress values PrintTask reports (its loop index), and the zero delays make it
            // appear at once.
            _progressMonitor = new ProgressMonitor(ModelLinkingEditor.this, "Initializing...", "Initializing...", 0, cnt);
            _progressMonitor.setMillisToDecideToPopup(0);
            _progressMonitor.setMillisToPopup(0);
            _progressMonitor.setProgress(0);
            final PrintTask task = new PrintTask(cnt);
            task.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if ("progress".equals(evt.getPropertyName())) {
                        int progress = (Integer) evt.getNewValue();
                        _progressMonitor.setProgress(progress);
                        // Progress events reach this listener on the event thread; a cancel in the
                        // monitor cancels the task with interruption, which stops the background
                        // loop at its next invokeAndWait.
                        if (_progressMonitor.isCanceled() || task.isDone()) {
                            Toolkit.getDefaultToolkit().beep();
                            if (_progressMonitor.isCanceled()) {
                                task.cancel(true);
                            }
                        }
                    }
                }
            });
            task.execute();
        } finally {
            getContentPane().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Prints one table with a title and header text. When quietly is true the page header is
     * dropped and the title keeps only the date and model alternative, which is how the second and
     * later tables of a whole-simulation print are formatted. It returns whatever
     * TablePrintManager.printData reports, and PrintTask stops at the first false.
     */
    private boolean printTable(RmaJTable table, boolean quietly, MatchedProgramOrderItem mpoi)
    {
        PageText title = new PageText(WatI18n.getI18n("ModelLinkingEditor.Header.Report").getText(), SwingConstants.LEFT);
        table.setPrintTitle(title);
        PageText other = new PageText(WatI18n.getI18n("ModelLinkingEditor.SimulationLabel").getText()
                + _currentSimulation.getName() + "\n"
                + WatI18n.getI18n("ModelLinkingEditor.ModelAltLabel").getText()
                + _modelToLinkCombo.getSelectedItem()
                + "\n", SwingConstants.LEFT);
        table.setPrintOtherInfo(other);

        // Stops any cell edit in progress so the value being typed is committed and printed.
        TableCellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
        TablePrintManager printManager = new TablePrintManager(table);
        TablePrintProperties props;
        // The first call stores landscape, no-gridline defaults in _printProperties; later calls
        // copy those defaults into a new object so their title changes start from the same
        // defaults.
        if (_printProperties == null) {
            _printProperties = new TablePrintProperties();
            _printProperties.orientation = TablePrintProperties.LANDSCAPE;
            _printProperties.printGridlines = false;
            _printProperties.header = WatI18n.getI18n("ModelLinkingEditor.Header.Report").getText();
            _printProperties.useDefaultPrintHeader = false;
            _printProperties.repeatTitle = true;
            props = _printProperties;
        } else {
            props = new TablePrintProperties();
            _printProperties.copyInto(props);
        }

        Date dt = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
        String dtStr = fmt.format(dt);

        if (!quietly) {
            props.title = WatI18n.getI18n("ModelLinkingEditor.Label.Date").format(dtStr) + "\n\n"
                    + WatI18n.getI18n("ModelLinkingEditor.Label.Study").format(Project.getCurrentProject().getName()) + "\n"
                    + WatI18n.getI18n("ModelLinkingEditor.SimulationLabel").getText() + _currentSimulation.getName() + "\n\n"
                    + WatI18n.getI18n("ModelLinkingEditor.ModelAltLabel").getText() + mpoi + "\n";
        } else {
            props.header = null;
            props.title = WatI18n.getI18n("ModelLinkingEditor.Label.Date").format(dtStr) + "\n\n"
                    + WatI18n.getI18n("ModelLinkingEditor.ModelAltLabel").getText() + mpoi + "\n";
        }

        printManager.setPrintProperties(props);
        // Only the quiet flag differs between the two paths; with quietly false printData is
        // expected to show its print dialog.
        return printManager.printData(quietly);
    }

    protected void copyAction()
    {
        _assignmentTable.copy();
    }

    protected void cutAction()
    {
        _assignmentTable.cut();
    }

    protected void pasteAction()
    {
        _assignmentTable.paste();
    }

    /**
     * Offers to save before hiding; hiding runs the cleanup in setVisible(false) before dispose
     * releases the window.
     */
    protected void closeWindowAction()
    {
        askToSave();
        setVisible(false);
        dispose();
    }

    /**
     * Called when a simulation is selected from the simulation combo box
     */
    protected void fillForm(WatSimulation sim)
    {
        // Edits cached for the previous simulation are dropped here; askToSave has already offered
        // to save them when the old simulation was deselected.
        _modelMap.clear();
        List<ProgramOrderItem> poItems = sim.getAllProgramOrderItemList();
        List<ModelAlternative> malts = sim.getAllModelAlternativeList();

        ((TableRowSorter) (_assignmentTable.getRowSorter())).setRowFilter(null);

        // Setting a new model on the model combo replaces its items but does not select a model,
        // so the table stays empty until the user picks one.
        MatchedPoiListModel model = new MatchedPoiListModel(false, getAsMatchedList(poItems, malts));
        _modelToLinkCombo.setModel(model);

        // The table is emptied and the link-related buttons disabled, so nothing shown still
        // belongs to the previous simulation.
        _assignmentTable.deleteCells();
        _tableModel.setCurrentSim( sim);
        _currentSimulation = sim;
        _saveToPluginAction.setEnabled(false);
        _getLinkagesFromBtn.setEnabled(false);
        _defaultModelToLinkBtn.setEnabled(false);
        setModified(false);
    }

    /**
     * Selects the simulation with the given name. The combo's item listener then fills the form,
     * so this method does not call fillForm(WatSimulation) itself. A null or unknown name falls
     * back to refilling from the current project.
     */
    public void fillForm( String simName)
    {
        if ( simName == null) {
            fillForm();
            return;
        }

        int cnt = _simulationCombo.getItemCount();
        for (int i = 0; i < cnt; i++) {
            WatSimulation sim = (WatSimulation) _simulationCombo.getItemAt(i);
            if ( simName.equals( sim.getName())) {
                // Names are compared exactly with equals, so case must match.
                _simulationCombo.setSelectedItem(sim);
                return;
            }
        }
        fillForm();
    }

    /**
     * Called when a plugin/model-alternative is selected from the model combo box
     */
    protected void fillModelLinkingTableAction()
    {
        ((TableRowSorter) (_assignmentTable.getRowSorter())).setRowFilter(null);
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        if (selectedItem instanceof MatchedProgramOrderItem) {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
            fillModelLinkingTableAction(mpoi);
        }
    }

    /**
     * Commits any pending edit before clearing the table so the typed value lands in the cached
     * list of the model being left. The table stays empty when either half of the matched item is
     * missing.
     */
    protected void fillModelLinkingTableAction(MatchedProgramOrderItem mpoi)
    {
        _assignmentTable.commitEdit(true);
        _assignmentTable.deleteCells();

        if (mpoi.mAlt == null || mpoi.poi == null) {
            return;
        }

        List<DataLocation> dataLocations = getDataLocations(mpoi);
        setDataLocations(dataLocations, mpoi);
    }

    /**
     * Puts the cached list into the table model, then installs each row's own input-from-model
     * choices and refreshes the parameter lists for rows already linked to an upstream model.
     */
    protected void setDataLocations(List<DataLocation> dataLocations, MatchedProgramOrderItem mpoi)
    {
        // Load input options
        List<Object> options = getInputFromModelOptions(mpoi);
        RmaListModel model = new RmaListModel(false, options);

        // Set model data
        if (dataLocations != null) {
            _tableModel.setData(dataLocations);

            // Add combo box editors to the model column
            int modelCol = _assignmentTable.convertColumnIndexToView(2);
            // A Vector copy of the options is made because the per-row combo editors take Vector
            // lists.
            Vector optionVector = new Vector(options.size());
            optionVector.addAll(options);
            for (int r = 0; r < dataLocations.size(); r++) {
                DataLocation dl = (DataLocation) _assignmentTable.getValueAt(r, 0);
                Vector upstreamList = getUpstreamModelList(dl, optionVector);
                _assignmentTable.setComboBoxRowEditor(r, modelCol, upstreamList);
            }

            // Add parameter options
            updateLocationParameterComboLists(dataLocations, model);
        }
    }

    /**
     * For a FileDataLocation row, returns a copy whose last DSS file option is replaced by the
     * file option. For example, [A, DSS file, ""] becomes [A, File, ""]. Other rows get the shared
     * options vector itself, not a copy.
     */
    private Vector getUpstreamModelList(DataLocation dl, Vector options)
    {
        if (dl instanceof FileDataLocation) { // replace the last DSS option with the file option
            Vector filtered = new Vector();
            filtered.addAll(options);
            int size = filtered.size() - 1;
            for (int i = size; i >= 0; i--) {
                if (DSS_FILE_OPTION.equals(filtered.get(i))) {
                    filtered.set(i, FILE_OPTION);
                    return filtered;
                }
            }
        }
        return options;
    }

    /**
     * Builds the options for the model to take input from: the preceding models
     * (or all others if there are none), the DSS file option and an empty entry.
     */
    protected List<Object> getInputFromModelOptions(MatchedProgramOrderItem mpoi)
    {
        List<Object> options = new ArrayList<Object>();
        Object emptyOption = "";

        WatSimulation sim = getSelectedSimulation();
        List<MatchedProgramOrderItem> mpois = this.getAllMatchedProgramOrderItem();
        List<MatchedProgramOrderItem> mpoisBefore = getMPoiBefore(mpois, mpoi);
        // Example: program order [A, B, C] with B selected gives [A], or an empty list if A's
        // plugin is a time-window source.
        mpoisBefore = filter(mpoisBefore, new NonTimeWindowSourcePluginFilter(sim));
        if (mpoisBefore != null && !mpoisBefore.isEmpty()) {
            options.addAll(mpoisBefore);
        } else {
            // With no usable earlier model (for example when A, the first model, is selected)
            // every other model is offered, here [B, C], with no time-window filter applied.
            // getAllMatchedProgramOrderItem builds a fresh list on each call, so this removal
            // affects nothing else.
            mpois.remove(mpoi);
            options.addAll(mpois);
        }

        // The DSS file option and the empty entry always come last, which getUpstreamModelList
        // relies on when it swaps the DSS option for the file option.
        options.add(DSS_FILE_OPTION);
        options.add(emptyOption);

        return options;
    }

    /**
     * For each location, finds the option whose name matches, ignoring case, the model the table
     * model reports the location is linked to. It then reloads that row's parameter choices from
     * that model alternative and repaints the row's column 3 cell. Rows without a match keep their
     * current list.
     */
    protected void updateLocationParameterComboLists(List<DataLocation> locations, RmaListModel inputFromModelModel)
    {
        // Look for linkages assigned to downstream model
        for (int row = 0; row < locations.size(); row++) {
            DataLocation dl = locations.get(row);
            String dnLoc = _tableModel.getModelToLinkTo(dl.getModelToLinkTo());
            for (int j = 0; j < inputFromModelModel.size(); j++) {
                Object obj = inputFromModelModel.get(j);
                if (obj instanceof MatchedProgramOrderItem) {
                    MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) obj;
                    if (mpoi.toString().equalsIgnoreCase(dnLoc)) {
                        _assignmentTable.updateLocationParameterComboList(mpoi.mAlt, row);
                        _tableModel.fireTableCellUpdated(row, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Prompts only when there are unsaved edits and a simulation is loaded. Answering no leaves
     * the edits in _modelMap, where they are discarded the next time a simulation is loaded.
     */
    public void askToSave()
    {
        if (isModified() && _currentSimulation != null) {
            int opt = JOptionPane.showConfirmDialog(this,
                    "Linkage has changed for  " + _currentSimulation + ".\nSave changes?",
                    "Confirm Save", JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                saveForm();
            }
        }
    }

    /**
     * Writes every model list cached in _modelMap for the current simulation, not only the model
     * shown, so edits made to several models are saved together. The modified flag is cleared only
     * when no manager write reported failure.
     */
    public void saveForm()
    {
        if (_currentSimulation == null) {
            return;
        }

        boolean error = false;

        Set<Map.Entry<MatchedProgramOrderItem, List<DataLocation>>> entrySet = _modelMap.entrySet();
        for (Map.Entry<MatchedProgramOrderItem, List<DataLocation>> entry : entrySet) {
            MatchedProgramOrderItem mpoi = entry.getKey();
            List<DataLocation> dataLocations = entry.getValue();
            // The plugin is looked up by the program order item's name; an entry whose plugin
            // cannot be found is skipped without saving.
            WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(mpoi.poi.getName());
            if (plugin == null) {
                System.out.println("saveForm:failed to find plugin " + mpoi.poi.getName());
                continue;
            }

            try {
                // %FPART% file names are rewritten before the lists are stored, so the saved
                // linkages already include the linked model alternative's program and name.
                fixFileDataLocationFPart(dataLocations);

                WatModelLinkingManager mlm = getModelLinkingManager();
                // A false return from the manager shows a message naming the model alternative and
                // keeps the form marked modified; exceptions are reported through an
                // ExceptionDialog.
                if (!mlm.setDataLocationsFor(_currentSimulation.getName(), mpoi.mAlt, dataLocations)) {
                    System.out.println("saveForm:Failed to save linkage settings for " + mpoi);
                    JOptionPane.showMessageDialog(this, "Failed to save linkage settings for ModelAlternative " + mpoi.mAlt);
                    error = true;
                }
            } catch (Exception e) {
                System.out.println("saveForm:Exception saving " + plugin.getName() + " Error:" + e.getMessage());
                ExceptionDialog dlg = new ExceptionDialog(this, Thread.currentThread(), e);
                String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveException").format(
                        new Object[]{plugin.getName(), mpoi.mAlt.getName()});
                dlg.setTitle(msg);
                dlg.setVisible(true);
            }
        }
        if (!error) {
            setModified(false);
        }
    }

    // For FileDataLocation objects linked to a file location whose name contains a %FPART% directory,
    // insert the linked model alternative's program and name after %FPART%
    protected void fixFileDataLocationFPart(List<DataLocation> dataLocations)
    {
        if (dataLocations == null) {
            return;
        }
        for (int i = 0; i < dataLocations.size(); i++) {
            DataLocation dl = dataLocations.get(i);
            if (dl instanceof FileDataLocation) {
                FileDataLocation fdl = (FileDataLocation) dl;
                DataLocation ldl = fdl.getLinkedToLocation();
                if (ldl instanceof FileDataLocation) {
                    FileDataLocation lfdl = (FileDataLocation) ldl;
                    String fileName = lfdl.getFilename();
                    System.out.println("fixFileDataLocationFPart:file name for " + lfdl + " is " + fileName);
                    if (fileName.contains("%FPART%/") || fileName.contains("%FPART%\\")) {
                        ModelAlternative lfdlAlt = lfdl.getModelAlternative();
                        if (lfdlAlt != null) {
                            // Inserts at the first %FPART%; 7 is the length of "%FPART%". Example:
                            // "run/%FPART%/out.dss" linked to program P, alternative A becomes
                            // "run/%FPART%P-A/out.dss". The new name no longer contains
                            // "%FPART%/", so a later save does not insert the text again.
                            int idx = fileName.indexOf("%FPART%");
                            int last = idx + 7;
                            String firstPart = fileName.substring(0, idx + 7);
                            String lastPart = fileName.substring(last);
                            String newPath = firstPart;
                            newPath = newPath.concat(lfdlAlt.getProgram());
                            newPath = newPath.concat("-");
                            newPath = newPath.concat(lfdlAlt.getName());
                            newPath = newPath.concat(lastPart);
                            lfdl.setFilename(newPath);
                        } else {
                            System.out.println("fixFileDataLocationFPart:null Model Alt in linked to location for " + dl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no browser frame exists, for example when the editor is built outside the
     * main application.
     */
    public void fillForm()
    {
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            Project proj = browserFrame.getCurrentProject();
            fillForm(proj);
        }
    }

    protected void fillForm( Project proj)
    {
        // The listener added here is removed in setVisible(false), so each time the editor is
        // shown and hidden it registers and removes the listener once.
        proj.addManagerListener( _projectMgrListener);

        List<WatSimulation> simulations = proj.getManagerListForType(WatSimulation.class);
        List<WatSimulation> availableSims = findAvailableSimulations(simulations);

        // The combo lists only simulations that pass shouldAddSim, and replacing its model leaves
        // no simulation selected.
        _simulationCombo.setModel(new RmaListModel(true, availableSims));

        _assignmentTable.deleteCells();
        _modelToLinkCombo.removeAllItems();

        // If the active map's simulation glyph holds a simulation that can be listed, that
        // simulation is selected, and its selection event fills the form.
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        if (map != null) {
            SimulationMapGlyph glyph =
                    (SimulationMapGlyph) map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
            if (glyph != null) {
                MapObjectInterface mo = glyph.getMap();
                if (mo instanceof WatSimulation) {
                    WatSimulation simulation = (WatSimulation) mo;
                    if (availableSims.contains(simulation)) {
                        _simulationCombo.setSelectedItem(simulation);
                    }
                }
            }
        }

        // If there is only one item, then select it
        if (_simulationCombo.getSelectedIndex() == -1
                && _simulationCombo.getItemCount() == 1) {
            _simulationCombo.setSelectedIndex(0);
        }

        // The button and row-dependent actions are refreshed last, after any automatic selection
        // above has rebuilt the model list and table.
        updateDefaultModelToLinkButton();
        tableRowSelectedAction();
    }

    /**
     * Returns, in their original order, the simulations that pass shouldAddSim. Example: of three
     * simulations, one without a container parent is left out and the other two are kept.
     */
    public static List<WatSimulation> findAvailableSimulations(List<WatSimulation> simulations)
    {
        int cnt = 0;
        List<WatSimulation> availableSims = new ArrayList<WatSimulation>();
        int size = simulations.size();
        for (int i = 0; i < size; i++) {
            WatSimulation sim = simulations.get(i);

            boolean addSim = shouldAddSim(sim);

            if (addSim) {
                availableSims.add(sim);
            }

        }
        return availableSims;
    }

    /**
     * A simulation is listed only if it has a container parent whose program order holds at least
     * one item. On top of that, it must have at least one model alternative with a non-empty name,
     * unless it is an FrmSimulation.
     */
    private static boolean shouldAddSim(WatSimulation sim)
    {
        WatSimulationContainer parent = sim.getContainerParent();
        if (parent == null) {
            return false;
        }

        ProgramOrder po = parent.getProgramOrder();
        List<ModelAlternative> modelAlts = sim.getModelAlternativeList();
        int cnt = 0;
        if (po != null) {
            int poSize = po.getProgramOrderItemList().size();
            if (poSize > 0) {
                int cnt1 = modelAlts.size();
                for (int j = 0; j < cnt1; j++) {
                    ModelAlternative malt = modelAlts.get(j);
                    String name = malt.getName();
                    if (null != name && name.length() > 0) {
                        cnt++;
                    }
                }
                // Example: a non-FrmSimulation whose model alternatives all have empty names
                // counts 0 and is rejected, while an FrmSimulation in the same state is accepted.
                if (!(sim instanceof FrmSimulation)) {
                    if (cnt < 1) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hiding saves the window size and location under the same key the constructor restores,
     * closes the DSS browser, clears the table model's output locations and detaches the project
     * listener.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (!visible) {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            if (browserFrame != null) {
                BrowserPreferences preferences = browserFrame.getPreferences();
                if (preferences != null) {
                    preferences.saveWindowSizeLocation(this, "ModelLinkageEditor");
                }
            }
            _assignmentTable.closeDssBrowser();
            _tableModel.clearOutputDataLocations();
            Project.getCurrentProject().removeManagerListener(_projectMgrListener);
        }
    }

    /**
     * Keeps a single trailing asterisk in the title to mark unsaved edits. For example, "Model
     * Linking" becomes "Model Linking*", and repeated calls with true do not add a second
     * asterisk.
     */
    @Override
    public void setModified(boolean modified)
    {
        String title = getTitle();
        if (modified) {
            if (!title.endsWith("*")) {
                title += "*";
                setTitle(title);
            }
        } else {
            if (title.endsWith("*")) {
                title = title.substring(0, title.length() - 1);
                setTitle(title);
            }
        }
        super.setModified(modified);
    }

    /**
     * Offers to save and then always reports that the dialog may close.
     */
    public boolean closeDialog()
    {
        askToSave();
        return true;
    }

    protected WatSimulation getSelectedSimulation()
    {
        WatSimulation sim = (WatSimulation) _simulationCombo.getSelectedItem();
        return sim;
    }

    /**
     * The three getters below return null unless the model combo's selection is a
     * MatchedProgramOrderItem.
     */
    protected ProgramOrderItem getSelectedModelToLink()
    {
        ProgramOrderItem retval = null;
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        if (selectedItem instanceof MatchedProgramOrderItem) {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
            retval = mpoi.poi;
        }
        return retval;
    }

    protected ModelAlternative getSelectedModelToLinkAlternative()
    {
        ModelAlternative retval = null;
        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        if (selectedItem instanceof MatchedProgramOrderItem) {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
            retval = mpoi.mAlt;
        }
        return retval;
    }

    protected MatchedProgramOrderItem getSelectedMatchedProgramOrderItem()
    {
        MatchedProgramOrderItem retval = null;

        Object selectedItem = _modelToLinkCombo.getSelectedItem();
        if (selectedItem instanceof MatchedProgramOrderItem) {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) selectedItem;
            retval = mpoi;
        }
        return retval;
    }

    /**
     * Pairs a program order item with the model alternative at the same index of the parallel
     * list. Null is returned when either list is null or empty or the item is not found.
     */
    public static ModelAlternative getModelAlternativeForPoi(
            List<ProgramOrderItem> poiList,
            List<ModelAlternative> modelAlternativeList,
            ProgramOrderItem selectedPoi)
    {
        ModelAlternative retval = null;
        if (poiList != null && !poiList.isEmpty()) {
            int idx = poiList.indexOf(selectedPoi);
            if (idx > -1 && modelAlternativeList != null && !modelAlternativeList.isEmpty()) {
                retval = modelAlternativeList.get(idx);
            }
        }
        return retval;
    }

    /**
     * Pairs the two parallel lists by index and stops at the shorter one. Example: 3 items and 2
     * alternatives give 2 matched entries, and the third item is dropped.
     */
    public static List<MatchedProgramOrderItem> getAsMatchedList(
            List<ProgramOrderItem> pois,
            List<ModelAlternative> malts)
    {
        List<MatchedProgramOrderItem> retval = new ArrayList<MatchedProgramOrderItem>(pois.size());
        for (int i = 0; i < pois.size(); i++) {
            ProgramOrderItem poi = pois.get(i);
            if (i < malts.size()) {
                ModelAlternative malt = malts.get(i);
                retval.add(new MatchedProgramOrderItem(poi, malt));
            }
        }
        return retval;
    }

    /**
     * Builds a fresh list on each call from the simulation currently selected in the combo;
     * callers may modify the result.
     */
    List<MatchedProgramOrderItem> getAllMatchedProgramOrderItem()
    {
        WatSimulation simulation = getSelectedSimulation();
        return getAsMatchedList(simulation.getAllProgramOrderItemList(),
                simulation.getAllModelAlternativeList());
    }

    /**
     * Returns the cached list when there is one; otherwise it loads the list once and caches it.
     * Loading needs a plugin registered under the program order item's name, or null is returned.
     * When this simulation has no stored linkages for the model alternative, the user is asked to
     * choose a source for them.
     */
    protected List<DataLocation> getDataLocations(MatchedProgramOrderItem mpoi)
    {
        List<DataLocation> locations = _modelMap.get(mpoi);
        if (locations == null) {
            WatModelLinkingManager mlm = getModelLinkingManager();
            WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(mpoi.poi.getName());
            if (plugin == null) {
                return null;
            }

            ModelAlternative mAlt = mpoi.mAlt;
            // The model alternative takes the simulation's variant name before the manager is
            // queried.
            mAlt.setVariantName(_currentSimulation.getVariantName());
            if (!mlm.hasDataLocationsFor(_currentSimulation.getName(), mpoi.mAlt)) {
                List<String> runNamesWithLinking = mlm.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
                locations = new ArrayList<DataLocation>();
                askForWhichLinkagesToUse(mpoi.mAlt, runNamesWithLinking, locations, false, false);
            } else {
                locations = mlm.getDataLocationsFor(_currentSimulation.getName(), mpoi.mAlt);
            }
            // Only a non-null result is cached, so a model whose load returned null is loaded
            // again on its next selection.
            if (locations != null) {
                _modelMap.put(mpoi, locations);
            }
        }
        return locations;
    }

    static WatModelLinkingManager getModelLinkingManager()
    {
        // The study's manager, made by the study when it has none yet, so there must be an open
        // project.
        return ((WatProject) Project.getCurrentProject()).getModelLinkingManager();
    }

    public List<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl, boolean compareParameters)
    {
        return _tableModel.getDataLocations(malt, dl, compareParameters);
    }

    /**
     * Links the selected row to the given model and location by writing column 2 (the input model)
     * and column 3 (the location), then marks the form modified. Nothing happens for a null
     * location or when no row is selected.
     */
    public void setDataLocationForSelection(MatchedProgramOrderItem mpoi, DataLocation dl)
    {
        if (dl == null) {
            return;
        }
        int row = _assignmentTable.getSelectedRow();
        if (row < 0) {
            return;
        }

        // Any cell edit in progress is committed first so it does not overwrite the values set
        // next.
        _assignmentTable.commitEdit(true);
        _assignmentTable.setValueAt(mpoi, row, 2);
        _assignmentTable.setValueAt(dl, row, 3);

        setModified(true);
    }

    /**
     * A null simName falls back to the simulation selected in the combo.
     */
    private boolean saveLinkagesToModelLinkingManager(String simName, ModelAlternative mAlt, List<DataLocation> dataLocations)
    {
        WatModelLinkingManager mlm = getModelLinkingManager();
        WatSimulation sim;
        String fSimName = simName;
        if (simName == null) {
            sim = getSelectedSimulation();
            fSimName = sim.getName();
        }
        boolean saved = mlm.setDataLocationsFor(fSimName, mAlt, dataLocations);
        return saved;
    }

    /**
     * Saves the linkages of the selected model alternative and sends them to its plugin.
     */
    public void saveLinkagesToModel()
    {
        ModelAlternative modelAlt = getSelectedModelToLinkAlternative();
        if (modelAlt == null) {
            return;
        }

        String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel").format(new Object[]{modelAlt.getProgram(), modelAlt.getName()});
        String title = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel.Title").getText();
        int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION) {
            return;
        }

        // Uses the cached list for the selected model; selecting the model has already loaded it
        // through fillModelLinkingTableAction.
        MatchedProgramOrderItem mPoi = getSelectedMatchedProgramOrderItem();
        WatSimulation sim = getSelectedSimulation();

        List<DataLocation> dataLocations = _modelMap.get(mPoi);
        WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(mPoi.poi.getName());
        if (plugin == null) {
            ((MarkingClassLogger.Api)_logger.atInfo()).log("failed to find plugin " + mPoi.poi.getName());
            return;
        }

        // A failed save shows an information dialog, and a successful one is only logged. Headless
        // and model-linking exceptions are printed to the error stream rather than shown.
        try {
            if (!saveLinkagesToPlugin(plugin, mPoi.mAlt, dataLocations)) {
                ((MarkingClassLogger.Api)_logger.atInfo()).log("Failed to save linkage settings for " + mPoi);
                msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed").format(new Object[]{mPoi.poi.getName(), mPoi.mAlt});
                title = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed.Title").getText();
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
            } else {
                msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveToPluginSuccessful").format(mPoi.mAlt.getProgram());
                ((MarkingClassLogger.Api)_logger.atInfo()).log(msg);
            }
        } catch (HeadlessException e) {
            e.printStackTrace();
        } catch (ModelLinkingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the linkages for the selected simulation and sends them to the model
     */
    private boolean saveLinkagesToPlugin(WatPlugin plugin, ModelAlternative mAlt, List<DataLocation> dataLocations)
            throws ModelLinkingException
    {
        WatModelLinkingManager mlm = getModelLinkingManager();
        WatSimulation sim = getSelectedSimulation();

        ComputeOptions cOptions = new ComputeOptions();
        // The F part comes from the simulation for this model alternative and is set on fresh
        // compute options before the linkages are sent.
        String fpart = getfPart(mAlt, sim);

        cOptions.setFpart(fpart);
        mAlt.setComputeOptions(cOptions);
        mAlt.setVariantName( sim.getVariantName());

        // The linkages are stored in the manager first and sent to the plugin only if storing
        // succeeded; a failed store returns false without sending.
        if (mlm.setDataLocationsFor(sim.getName(), mAlt, dataLocations)) {
            return mlm.sendDataLocationsTo(sim.getName(), mAlt, fpart);
        } else {
            return false;
        }
    }

    private static String getfPart(ModelAlternative mAlt, WatSimulation sim)
    {
        String fpart = sim.getFPart(mAlt);
        return fpart;
    }

    /**
     * Background worker that builds one printable table per model in the combo. doInBackground
     * gathers the data and builds the tables, done lays them out off screen and prints them on the
     * event thread, and process shows status notes in the progress monitor.
     */
    class PrintTask
            extends SwingWorker<Void, String> {
        private int _cnt;
        List<RmaJTable> _tables;

        public PrintTask(int cnt)
        {
            _cnt = cnt;
            _tables = new ArrayList<RmaJTable>(_cnt);
        }

        /**
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground()
        {
            Date dt = new Date();
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
            String dtStr = fmt.format(dt);
            // Items that are not MatchedProgramOrderItem are skipped, so _tables can end up with
            // fewer entries than the combo has items.
            for (int i = 0; i < _cnt; i++) {
                Object obj = _modelToLinkCombo.getItemAt(i);
                if (obj instanceof MatchedProgramOrderItem) {
                    MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) obj;
                    publish("Retrieving data locations for " + mpoi);
                    // getDataLocations can open dialogs and fill _modelMap when a model has no
                    // linkages, so it runs on the event dispatch thread.
                    final List<List<DataLocation>> result = new ArrayList<List<DataLocation>>(1);
                    try {
                        EventQueue.invokeAndWait(() -> result.add(getDataLocations(mpoi)));
                    } catch (InterruptedException e) {
                        return null;
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                    List<DataLocation> dlocs = result.get(0);
                    // The progress value is the loop index, which is fed to the ProgressMonitor
                    // created with the combo's item count as its maximum.
                    setProgress(i);
                    if (dlocs != null) {
                        ModelLinkingModel model = new ModelLinkingModel();
                        model.setCurrentSim( _currentSimulation);
                        // Each model gets its own table model and table, sized to match the
                        // editor's column widths, so printing never disturbs the table on screen.
                        RmaJTable table = new ModelLinkingTable(ModelLinkingEditor.this, model);
                        table.setColumnWidths(_assignmentTable.getColumnWidths());
                        model.setData(dlocs);
                        table.getScrollPane();

                        // Only the table for the first combo item gets the report title and the
                        // study and simulation header; later tables show just their model
                        // alternative.
                        if (i == 0) {
                            table.setPrintTitle(new PageText("Model Linking Report", SwingConstants.CENTER));
                            table.setPrintOtherInfo(new PageText("Date: " + dtStr + "\n\n\n" + "Study:" + Project.getCurrentProject().getName() + "\n"
                                    + "Simulation:" + _currentSimulation.getName() + "\n\n"
                                    + "Model Alternative:" + mpoi, SwingConstants.LEFT));
                        } else {
                            table.setPrintOtherInfo(new PageText("Model Alternative:" + mpoi, SwingConstants.LEFT));
                        }
                        _tables.add(table);
                    }
                }
            }
            return null;
        }

        /**
         * Executed in event dispatching thread
         */
        @Override
        public void done()
        {
            // get rethrows any exception from doInBackground, which is then logged. The progress
            // monitor is closed in every case by the finally block.
            try {
                get();
                // Show the tables in off-screen windows so they are laid out for printing
                final List<Window> windows = new ArrayList<Window>(_tables.size());
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.gridy = GridBagConstraints.RELATIVE;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 1.0; /* 100% */
                gbc.weighty = 1.0; /* 100% */
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.insets = RmaInsets.INSETS0000;

                for (int i = 0; i < _tables.size(); i++) {
                    RmaJTable table = _tables.get(i);
                    RmaJDialog window = new RmaJDialog();
                    window.setTitle(_modelToLinkCombo.getItemAt(i).toString());
                    windows.add(window);
                    // Each table sits in a window placed at -5000, -5000 and sized like the
                    // editor, so it is realised and laid out for printing without appearing on any
                    // screen.
                    window.setLocation(-5000, -5000);
                    window.getContentPane().setLayout(new GridBagLayout());
                    window.setSize(getSize());
                    window.setVisible(true);
                    window.getContentPane().add(table.getScrollPane(), gbc);
                    ((JComponent) (window.getContentPane())).revalidate();
                }

                // Printing is posted as a later event so the windows are laid out first. The first
                // table is printed with its dialog and the rest quietly, and the loop stops when a
                // print returns false.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        for (int i = 0; i < _tables.size(); i++) {
                            if (!printTable(_tables.get(i), i > 0, (MatchedProgramOrderItem) _modelToLinkCombo.getItemAt(i))) {
                                return;
                            }
                        }
                        EventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run()
                            {
                                for (int i = 0; i < windows.size(); i++) {
                                    windows.get(i).setVisible(false);
                                    windows.get(i).dispose();
                                    // Resetting the print properties makes the next print rebuild
                                    // the defaults instead of reusing settings from this run.
                                    _printProperties = null;
                                }
                            }
                        });
                    }
                });
            } catch (InterruptedException e) {
                Logger.getLogger(PrintTask.class.getName()).log(Level.WARNING, "Caught InterruptedException", e);
            } catch (ExecutionException e) {
                Logger.getLogger(PrintTask.class.getName()).log(Level.WARNING, "Caught ExecutionException", e);
            } finally {
                _progressMonitor.close();
            }
        }

        /**
         * Executed in event dispatching thread
         * Called by invoking publish() in doInBackground(). There may be several
         * pending calls in the queue in which case they are invoked as a single
         * call.
         */
        @Override
        protected void process(List<String> chunks)
        {
            // Each note replaces the previous one, so when several are delivered together the last
            // one stays visible.
            for (String message : chunks) {
                _progressMonitor.setNote(message);
            }
        }
    }

    /**
     * Present a dialog asking which linkages to use
     */
    private boolean askForWhichLinkagesToUse(ModelAlternative mAlt, List<String> simNamesWithLinking,
                                             List<DataLocation> locations, boolean hasCancel, boolean hasExistingLinkages)
    {
        // When no other simulation has linkages for this model alternative, this simulation's
        // stored list is used, possibly empty, and no dialog is shown.
        if (simNamesWithLinking.isEmpty()) {
            List<DataLocation> dls = getModelLinkingManager().getDataLocationsFor(_currentSimulation.getName(), mAlt);
            if (dls != null) {
                locations.addAll(dls);
            }
        } else {
            AskWhichLinkagesDialog dlg = new AskWhichLinkagesDialog(this, true, mAlt, hasCancel, hasExistingLinkages);
            WatSimulation simulation = getSelectedSimulation();
            dlg.fillForm(simulation.getName(), simNamesWithLinking);
            dlg.setVisible(true);
            if (dlg.wasCanceled()) {
                return false;
            }

            // With hasCancel true (the Get Linkages button), the defaults come from the plugin's
            // input locations. Otherwise they come from the manager's stored list for the current
            // simulation.
            if (dlg.useDefaultLinkages()) {
                List<DataLocation> dls = null;
                if (hasCancel) {
                    SimpleWatPlugin plugin = WatPluginManager.getPlugin(mAlt.getProgram());
                    if (plugin instanceof WatPlugin) {
                        WatPlugin watPlugin = (WatPlugin) plugin;
                        dls = watPlugin.getDataLocations(mAlt, DataLocation.INPUT_LOCATIONS);
                    }
                } else {
                    dls = getModelLinkingManager().getDataLocationsFor(simulation.getName(), mAlt);
                }
                if (dls != null) {
                    locations.addAll(dls);
                }
            } else {
                // Locations copied from another simulation are cloned one by one before being
                // added to the list being built.
                String simName = dlg.getSelectedSimName();
                if (simName == null) {
                    askForWhichLinkagesToUse(mAlt, simNamesWithLinking, locations, false, true);
                }
                List<DataLocation> dls = getModelLinkingManager().getDataLocationsFor(simName, mAlt);
                if (dls != null) {
                    for (int i = 0; i < dls.size(); i++) {
                        locations.add((DataLocation) dls.get(i).clone());
                    }
                }
            }
        }
        // A completed choice always marks the form modified, so even a list taken unchanged from
        // the manager is offered for saving.
        setModified(true);
        return true;
    }

    /**
     * Enables Get Linkages only when some simulation other than the selected one has linkages for
     * the selected model alternative. Example: names [S1, S2] with S1 selected leaves [S2], so the
     * button is enabled.
     */
    private void updateGetLinkagesButton()
    {
        MatchedProgramOrderItem mpoi = getSelectedMatchedProgramOrderItem();
        if (mpoi == null) {
            _getLinkagesFromBtn.setEnabled(false);
            return;
        }
        WatModelLinkingManager mlm = getModelLinkingManager();
        List<String> runNames = mlm.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
        if (runNames == null || runNames.size() == 0) {
            _getLinkagesFromBtn.setEnabled(false);
            return;
        }
        WatSimulation sim = getSelectedSimulation();
        runNames.remove(sim.getName());
        _getLinkagesFromBtn.setEnabled(!runNames.isEmpty());
    }

    /**
     * Lets the user replace the selected model's linkages with another simulation's, or with the
     * plugin defaults, then confirms the overwrite before changing anything.
     */
    private void selectLinkagesAction()
    {
        MatchedProgramOrderItem mpoi = getSelectedMatchedProgramOrderItem();
        if (mpoi == null) {
            return;
        }

        WatModelLinkingManager modelLinkingManager = getModelLinkingManager();
        List<String> simNamesWithLinking =
                modelLinkingManager.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
        List<DataLocation> locations = new ArrayList<DataLocation>();
        WatSimulation sim = getSelectedSimulation();
        // The current simulation is removed from the choices, so the dialog offers only other
        // simulations as sources.
        simNamesWithLinking.remove(sim.getName());
        if (askForWhichLinkagesToUse(mpoi.mAlt, simNamesWithLinking, locations, true, true)) {
            String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.OverwriteLinkages").format(mpoi.mAlt);
            String title = WatI18n.getI18n("ModelLinkingEditor.Msg.OverwriteLinkages.Title").getText();
            int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                // The new list replaces the cache entry before the table is reloaded, so saveForm
                // writes the replacement; setDataLocations rebuilds the per-row choices for it.
                _modelMap.put(mpoi, locations);
                List<Object> options = getInputFromModelOptions(mpoi);
                RmaListModel model = new RmaListModel(false, options);
                setDataLocations(locations, mpoi);
            }
        }
    }
}
