/*
 * Lists data exchange mappings in one ExtractTable, in extract or post mode, and lets the user
 * move them into groups, edit them, and add ad hoc records through pluggable record browsers. The
 * table switches between two models: fillForm loads a MasterListingTableModel in the background
 * behind a wait overlay, while fillFormGroup and a group selection in
 * valueChanged(ListSelectionEvent) show a GroupListingTableModel built over a master model,
 * usually another panel's. Browser factories found through Lookups are cached by data store
 * element name. Browser picks return through addPathnames here, through EnsembleAdder for
 * ensembles, or through the cell editors' TheReceiver and DestReceiver, which write into the
 * selected rows. The models that the buttons and menu actions cast and read are installed by
 * fillForm, fillFormGroup or a group selection.
 */
package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;
import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.browser.IBrowseDSSParent;
import hec.util.AnimatedWaitGlassPane;

import hec2.model.DataLocation;
import hec2.rts.dataexchange.ExchangeUtil;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.io.NoServerMessageDialog;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Implements IBrowseDSSParent so an ad hoc browser opened with this panel as "parent" returns its
 * picks through addPathnames. It implements ListSelectionListener for group selection in the tree
 * panel and TableModelListener to follow the shared master model;
 * valueChanged(TreeSelectionEvent), isPropPanelShown and showPropPanel do nothing or return false.
 */
public class ExtractListingPanel extends RmaJPanel implements IBrowseDSSParent, TreeSelectionListener, IExtractEditListener, ListSelectionListener, TableModelListener, CwmsVueBrowserInterface {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Passed to each GroupListingTableModel created here.
     */
    private final CwmsCatalogCache _cwmsCatalogCache;

    /**
     * Browser factories already found through Lookups, keyed by the data store's element name, so
     * the ad hoc buttons look each type up only once and can close the others when one opens.
     */
    private final Map<String, IBrowserFactory> _browserFactoryMap = new HashMap<>();
    private ExtractGroupPanel _extractGroupPanel;
    private JPanel _listingPanel;
    private ExtractTable _masterListingTable;
    /**
     * Preferred viewport size of the table's scroll pane, 600 by 100 pixels; the GridBag weights
     * let the table grow beyond it.
     */
    private Dimension _tableSize = new Dimension(600, 100);
    private MasterListingTableModel _masterListingTableModel;
    private GroupListingTableModel _groupListingTableModel;

    private JButton _addAdHocButton;
    private JButton _addAdHocEnsembleButton;
    private JButton _removeMapping;
    private ExtractTableFilterPanel _filterPanel;
    private MappingTransferHandler _mappingTransferHandler;
    /**
     * Set by setExtractListener; fillForm hands it to the master model, and Add To Group checks
     * whether it is an ExtractTreePanel.
     */
    private DataExchangeListener _dataExtractListener = null;

    /**
     * Set by the DestReceiver and TheReceiver constructors through setBrowser, and closed and
     * nulled on each new group selection.
     */
    private IBrowserFactory _destBrowser = null;
    private IBrowserFactory _srcBrowser = null;
    private JPopupMenu _masterPopup;
    private JPopupMenu _groupPopup;
    private JMenuItem _deleteMappingMI;
    /**
     * Set by showGroupPanel; when true, fillFormGroup and a group selection make the group panel
     * visible, and nothing here hides it when false.
     */
    private boolean _bGroupVis;
    private JPanel _btnPanel;
    private JButton _addToGroup;
    /**
     * Both editors are created anew in valueChanged on each group selection.
     */
    private DSSCellEditor _srcEditor;
    private DSSCellEditor _destEditor;
    private JLabel _noGroupLabel;
    private JButton _browseSource;
    private JButton _browseDestination;
    /**
     * True for extract mode and false for post mode; it picks the group panel class, button
     * labels, filter mode, editor titles and which column each browse action fills.
     */
    private boolean _bExtract;
    private JMenuItem _pasteMi;
    private JMenuItem _copyMi;
    private JButton _filterList;
    /**
     * Decides whether the group panel is added to the layout; the group panel object is created
     * either way because other methods call it.
     */
    private boolean _bGroupPanel;
    private RmaJPanel _listener;
    private JPanel _collapsablePanel = null;
    /**
     * Browser parent for the ensemble ad hoc button, so ensemble picks pass through a member
     * prompt instead of this panel's addPathnames.
     */
    private final EnsembleAdder _ensembleAdder = new EnsembleAdder();
    private JMenuItem _editEnsembleMi;
    /**
     * Holds the text field of the most recent getPanel dialog; callers read it once that dialog
     * closes.
     */
    RmaJDescriptionField _descFld;

    /**
     * Builds the ensemble member prompt with a fresh description field holding the given text,
     * replacing _descFld, so reading _descFld after showConfirmDialog returns gives what the user
     * typed in that dialog.
     */
    private JPanel getPanel(final String text) {
        JPanel panel = new JPanel();
        JLabel label = new JLabel("Use Ensemble Members:");

        _descFld = new RmaJDescriptionField(text);

        panel.add(label);
        panel.add(_descFld);

        return panel;
    }

    /**
     * Modified-event forwarding is turned on first; buildComponents must run before
     * buildListeners, because the listeners attach to menu items that buildComponents creates.
     */
    public ExtractListingPanel(boolean bExtract, boolean bGroupPanel, final CwmsCatalogCache cwmsCatalogCache) {
        setFowardModifiedEvents(true);
        _bExtract = bExtract;
        _bGroupPanel = bGroupPanel;
        _cwmsCatalogCache = cwmsCatalogCache;
        buildComponents();
        buildListeners();
    }

    private void buildListeners() {
        _deleteMappingMI.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // if the table is still in editing mode, stop the editor so
                // all the edited data gets set before removing the row.
                TableCellEditor cellEditor = ExtractListingPanel.this._masterListingTable.getCellEditor();
                if (cellEditor != null)
                    cellEditor.stopCellEditing();
                deleteMapping();
            }

        });

        _editEnsembleMi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(
                        ExtractListingPanel.this._masterListingTable.getSelectedRow());
                // The selected view row is converted with convertRowIndexToModel, so a sorted or
                // filtered table reads the matching row's ensemble text.
                String strEnsemble = ExtractListingPanel.this._groupListingTableModel.getEnsembleText(row);

                // The prompt is prefilled with the row's current ensemble text; getPanel replaces
                // _descFld, which is read back below.
                int iRet = JOptionPane.showConfirmDialog(
                        ExtractListingPanel.this,
                        ExtractListingPanel.this.getPanel(strEnsemble),
                        "Ensemble Members",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);


                // JOptionPane.OK_OPTION and YES_OPTION are both 0, so pressing OK passes this
                // test; Cancel or closing the dialog leaves the row's ensemble text unchanged.
                if (iRet == JOptionPane.YES_OPTION) {
                    strEnsemble = _descFld.getText();
                    ExtractListingPanel.this._groupListingTableModel.setEnsembleText(row, strEnsemble);
                }
            }
        });
    }

    public void setListener(RmaJPanel listener) {
        _listener = listener;
    }

    /**
     * Removes the selected rows after a yes/no confirmation whose wording follows the count: 1 row
     * reads "Remove 1 selected mapping?", 3 rows read "Remove 3 selected mappings?", and 0 rows
     * also use the plural.
     */
    private void deleteMapping() {
        int[] selRows = _masterListingTable.getSelectedRows();
        String mapping = "mapping";
        if (selRows.length != 1) {
            mapping = "mappings";
        }

        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Remove " + Integer.toString(selRows.length) + " selected " + mapping + "?", "Remove Mappings", JOptionPane.YES_NO_OPTION)) {

            // Selected indexes are view indexes and are converted to model indexes in place before
            // removal, because sorting and the duplicate filter can order or hide rows differently
            // from the model; if view row 0 shows model row 4, model row 4 is removed.
            for (int i = 0; i < selRows.length; i++)
                selRows[i] = _masterListingTable.convertRowIndexToModel(selRows[i]);

            ((GroupListingTableModel) _masterListingTable.getModel()).removeRows(selRows);

            // The removal casts the table model to GroupListingTableModel, so it needs the group
            // view set by fillFormGroup or a group selection. Old selection indexes no longer
            // match rows afterwards, so the selection is cleared before the group panel is
            // refreshed and the panel marked modified.
            _masterListingTable.clearSelection();
            _extractGroupPanel.update();
            setModified(true);
        }
    }

    /**
     * Lays out three GridBag rows: the group panel in row 0 with no vertical weight, then the
     * mapping listing in row 1 and the hidden "no groups" label in row 2, both of which take extra
     * height.
     */
    private void buildComponents() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);

        // Post mode uses the PostGroupPanel subclass; both end up in _extractGroupPanel, so later
        // code treats them alike.
        if (_bExtract) {
            _extractGroupPanel = new ExtractGroupPanel();
        } else {
            _extractGroupPanel = new PostGroupPanel();
        }

        GridBagConstraints gbc_groupPanel = new GridBagConstraints();
        gbc_groupPanel.fill = GridBagConstraints.BOTH;
        gbc_groupPanel.insets = new Insets(0, 2, 2, 0);
        gbc_groupPanel.gridx = 0;
        gbc_groupPanel.gridy = 0;
        gbc_groupPanel.weightx = 1.0;
        gbc_groupPanel.weighty = 0.0;
        if (_bGroupPanel) {
            add(_extractGroupPanel, gbc_groupPanel);
        }

        // Must run before the popup setup below, since it creates _masterListingTable, which
        // serves as the copy and paste action listener and supplies the ensemble menu item.
        _listingPanel = buildMappedDataPanel();
        GridBagConstraints gbc_listingPanel = new GridBagConstraints();
        gbc_listingPanel.fill = GridBagConstraints.BOTH;
        gbc_listingPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_listingPanel.insets = new Insets(0, 0, 0, 0);
        gbc_listingPanel.gridx = 0;
        gbc_listingPanel.gridy = 1;
        gbc_listingPanel.weightx = 1.0;
        gbc_listingPanel.weighty = 1.0;
        add(_listingPanel, gbc_listingPanel);

        _noGroupLabel = new JLabel("There are no Groups available.  Please create a Group.");
        _noGroupLabel.setVerticalAlignment(SwingConstants.CENTER);
        _noGroupLabel.setHorizontalAlignment(SwingConstants.CENTER);
        _noGroupLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        _noGroupLabel.setVerticalTextPosition(SwingConstants.CENTER);
        gbc_listingPanel = new GridBagConstraints();
        gbc_listingPanel.fill = GridBagConstraints.BOTH;
        gbc_listingPanel.insets = new Insets(0, 2, 2, 4);
        gbc_listingPanel.gridx = 0;
        gbc_listingPanel.gridy = 2;
        gbc_listingPanel.gridwidth = 1;
        gbc_listingPanel.weightx = 1.0;
        gbc_listingPanel.weighty = 1.0;
        add(_noGroupLabel, gbc_listingPanel);
        // valueChanged shows this label in place of the listing when the selected group is null.
        _noGroupLabel.setVisible(false);

        // Items are added only to _groupPopup here; fillForm installs _masterPopup on the table,
        // and the group paths install _groupPopup.
        _masterPopup = new JPopupMenu();
        _groupPopup = new JPopupMenu();

        _deleteMappingMI = new JMenuItem("Remove From Group");
        _groupPopup.add(_deleteMappingMI);

        _groupPopup.add(new JSeparator());

        _copyMi = new JMenuItem("Copy");
        // The table, acting as ActionListener, tells copy from paste by these action commands.
        _copyMi.setActionCommand("copy");
        _copyMi.addActionListener(_masterListingTable);
        _groupPopup.add(_copyMi);

        _pasteMi = new JMenuItem("Paste");
        _pasteMi.setActionCommand("paste");
        _pasteMi.addActionListener(_masterListingTable);
        _groupPopup.add(_pasteMi);

        // The ensemble menu item comes from the table; buildListeners attaches the edit action to
        // it.
        _editEnsembleMi = _masterListingTable.getEnsembleMenu();
        _groupPopup.add(_editEnsembleMi);
    }

    public boolean isGroupPanelVisible() {
        return _bGroupVis;
    }

    public void showGroupPanel(boolean bVis) {
        _bGroupVis = bVis;
    }

    /**
     * Loads the master listing: reuses the model if one exists, starts the ensemble fill, shows a
     * wait overlay on the frame until the fill's future completes, then installs the model with a
     * filtering sorter and hides the group-only buttons.
     */
    public void fillForm(final List<DataExchangeSet> dataExchangeSetList, final boolean bExtract) {
        _masterListingTable.setTransferHandler(_mappingTransferHandler);
        _masterListingTable.setPopupMenu(_masterPopup);
        // On reuse the model's listener is removed before clearAll and set again further down,
        // once the new fill has started.
        if (_masterListingTableModel == null) {
            _masterListingTableModel = new MasterListingTableModel(bExtract);
        } else {
            _masterListingTableModel.setExtractListener(null);
            _masterListingTableModel.clearAll();
        }

        // The overlay is installed only if the panel is already inside a window; without one the
        // fill still runs but nothing is shown or restored.
        final JFrame windowForComponent = (JFrame) SwingUtilities.windowForComponent(this);
        Component glassPane = null;
        AnimatedWaitGlassPane animatedWaitGlassPane = new AnimatedWaitGlassPane();
        animatedWaitGlassPane.setColor(Color.BLACK);
        if (windowForComponent != null) {
            glassPane = windowForComponent.getGlassPane();
            windowForComponent.setGlassPane(animatedWaitGlassPane);
        }
        final Component finalGlassPane = glassPane;
        Future<Map<Class<?>, List<DataLocation>>> fillForm = null;
        try {
            if (animatedWaitGlassPane != null) {
                animatedWaitGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                animatedWaitGlassPane.setMessage("Gathering records");
                animatedWaitGlassPane.setActive(true);
                animatedWaitGlassPane.setVisible(true);
            }
            // fillFormEnsemble returns a future for the record gathering; the wait on it happens
            // in the worker below, so this method returns without blocking.
            fillForm = _masterListingTableModel.fillFormEnsemble(dataExchangeSetList);
        } finally {
            // The worker is built in the finally block so the overlay is taken down by done() even
            // when fillFormEnsemble throws; the future is then null, and the exception leaves the
            // method after the worker is queued, skipping the table setup below.
            final Future<Map<Class<?>, List<DataLocation>>> finalFillForm = fillForm;
            SwingWorker<Map<Class<?>, List<DataLocation>>, Void> worker = new SwingWorker<>() {
                @Override
                protected Map<Class<?>, List<DataLocation>> doInBackground() throws Exception {
                    // get() blocks the worker thread, not the event thread, until gathering ends;
                    // an exception from the future is kept by the SwingWorker, and since done()
                    // never calls get(), the overlay is still taken down.
                    if (finalFillForm != null) {
                        return finalFillForm.get();
                    } else {
                        // Fallback result with empty lists for both run classes when no future was
                        // created.
                        Map<Class<?>, List<DataLocation>> objectMap = new HashMap<>();
                        objectMap.put(ForecastRun.class, Collections.emptyList());
                        objectMap.put(EnsembleForecastRun.class, Collections.emptyList());
                        return objectMap;
                    }
                }

                @Override
                protected void done() {
                    // The overlay is restored only when an original glass pane was captured. This
                    // only happens when a window existed. A later fill's overlay, put up while this
                    // one gathered, is left in place: setGlassPane would hand its shown state to the
                    // pane restored here, which that fill then puts back, shown, as its original.
                    if (animatedWaitGlassPane != null) {
                        if (finalGlassPane != null) {
                            animatedWaitGlassPane.setCursor(Cursor.getDefaultCursor());
                            animatedWaitGlassPane.setActive(false);
                            animatedWaitGlassPane.setVisible(false);
                            if (windowForComponent.getGlassPane() == animatedWaitGlassPane) {
                                windowForComponent.setGlassPane(finalGlassPane);
                            }
                        }
                    }
                }
            };
            // The worker goes to the shared executor instead of calling execute() on itself;
            // SwingWorker is a Runnable, so the executor runs it and done() is then posted to the
            // event thread.
            ExecutorServiceProvider.getInstance().execute(worker);

        }

        // Reattached only now, after the fill has started, on the same model instance that
        // clearAll emptied.
        _masterListingTableModel.setExtractListener(_dataExtractListener);

        // The old sorter is removed before the model is replaced, and the new sorter is built on
        // _masterListingTableModel, so the sorter and the table share one model.
        _masterListingTable.setRowSorter(null);
        _masterListingTable.setRowSelectionAllowed(true);
        // Each sort calls initFilter on the model first, so the duplicate filter is rebuilt from
        // the current data before rows are filtered and ordered.
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(_masterListingTableModel) {
            @Override
            public void sort() {
                _masterListingTableModel.initFilter();
                super.sort();
            }
        };
        ExtractDuplicateFilter filter = _masterListingTableModel.getFilter();
        sorter.setRowFilter(filter);
        _masterListingTable.setModel(_masterListingTableModel);
        _masterListingTable.setRowSorter(sorter);
        // The model is given the table's column model so it can configure columns itself, and the
        // filter panel is told of the new model.
        _masterListingTableModel.setColumnModel(_masterListingTable.getColumnModel());
        _filterPanel.modelChanged(_masterListingTableModel);

        // Hides each column the model marks invisible while keeping its index, so column numbers
        // stay valid.
        for (int i = 0; i < _masterListingTable.getColumnCount(); i++) {
            _masterListingTable.showTableColumn(i, _masterListingTableModel.isColumnVisible(i));
        }

        // Master mode shows only Add To Group and Filter List; the ad hoc, remove and browse
        // buttons belong to the group view.
        _btnPanel.setVisible(true);
        _addAdHocButton.setVisible(false);
        _addAdHocEnsembleButton.setVisible(false);
        _removeMapping.setVisible(false);
        _browseDestination.setVisible(false);
        _browseSource.setVisible(false);
    }

    /**
     * Turns this panel into the group view over the destination panel's master model: it shares
     * that model, listens to it, builds the group model once, and resets it with no exchange set
     * and the given used map.
     */
    public void fillFormGroup(final ExtractListingPanel destinationPanel, final Map<String, Integer> usedMap) {
        _masterListingTable.setTransferHandler(_mappingTransferHandler);
        // Drops land on rows and this table cannot start drags itself, so mappings come in from
        // the master listing.
        _masterListingTable.setDropMode(DropMode.ON);
        _masterListingTable.setDragEnabled(false);
        _masterListingTableModel = destinationPanel._masterListingTableModel;
        // Removing before adding keeps this panel registered once when fillFormGroup runs again
        // with the same master model.
        _masterListingTableModel.removeTableModelListener(this);
        _masterListingTableModel.addTableModelListener(this);
        _filterPanel.close();
        _masterListingTable.setPopupMenu(_groupPopup);
        // The group model is created on the first call and reused afterwards, but it is cleared on
        // every call.
        if (_groupListingTableModel == null) {
            _groupListingTableModel = new GroupListingTableModel(_masterListingTableModel, _cwmsCatalogCache);
            _groupListingTableModel.addTableModelListener(this);
        }
        _groupListingTableModel.clearAll();
        _groupListingTableModel.setDataExchangeSet(null);
        _groupListingTableModel.setSourceNameSource(_extractGroupPanel);
        _groupListingTableModel.setUsedMap(usedMap);

        // Here the sorter is attached before setModel, unlike fillForm; in both cases it is built
        // on the model it will sort.
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(_groupListingTableModel) {
            @Override
            public void sort() {
                _groupListingTableModel.initFilter();
                super.sort();
            }
        };
        ExtractDuplicateFilter filter = _groupListingTableModel.getFilter();
        sorter.setRowFilter(filter);
        _masterListingTable.setRowSorter(sorter);
        _masterListingTable.setModel(_groupListingTableModel);
        _filterPanel.modelChanged(_groupListingTableModel);
        // _srcEditor and _destEditor are assigned only in valueChanged, so before any group
        // selection they are null when passed here.
        _groupListingTableModel.setColumnModel(_masterListingTable.getColumnModel(), _srcEditor, _destEditor);

        for (int i = 0; i < _groupListingTableModel.getColumnCount(); i++) {
            _masterListingTable.showTableColumn(i, _groupListingTableModel.isColumnVisible(i));
        }

        // Hidden because it shares grid cell (0,0) with the ensemble button, which belongs to the
        // group view.
        _addToGroup.setVisible(false);
        if (_bGroupVis) {
            _extractGroupPanel.setVisible(true);
            _extractGroupPanel.repaint();
        }
    }

    public void setTitle(String title) {
        // Titles the listing panel; valueChanged sets titles on this panel's own border instead,
        // when that border is a TitledBorder.
        _listingPanel.setBorder(new javax.swing.border.TitledBorder(title));
    }

    /**
     * Creates the table, its filter panel and the button bar. The filter panel's second child goes
     * in the scroll pane's upper right corner, which is why the vertical scroll bar is always on.
     */
    public JPanel buildMappedDataPanel() {
        JPanel mappedDataPanel = new JPanel();
        mappedDataPanel.setLayout(new GridBagLayout());
        _masterListingTable = new ExtractTable();

        // The filter dialog mode follows _bExtract.
        String strMode = ExtractTableRowFilterDialog.EXTRACT_MODE;
        if (!_bExtract) {
            strMode = ExtractTableRowFilterDialog.POST_MODE;
        }

        _filterPanel = new ExtractTableFilterPanel(_masterListingTable, strMode);
        _masterListingTable.getScrollPane().setCorner(
                ScrollPaneConstants.UPPER_RIGHT_CORNER,
                _filterPanel.getComponent(1));

        _masterListingTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        _masterListingTable.setCellSelectionEnabled(false);
        _masterListingTable.setRowSelectionAllowed(true);
        _masterListingTable.setPreferredScrollableViewportSize(_tableSize);
        _masterListingTable.setPopupMenuEnabled(true);
        _masterListingTable.setDragEnabled(true);

        // Keeps buttons in step with the selection: Add To Group needs any selected row, and in
        // the group view each browse button is enabled only when the selected row's matching
        // record cell is editable.
        _masterListingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                if (ExtractListingPanel.this._masterListingTable.getSelectedRow() >= 0) {
                    _addToGroup.setEnabled(true);

                    if (_groupListingTableModel != null) {
                        int selRow = ExtractListingPanel.this._masterListingTable.getSelectedRow();
                        if (selRow > -1) {
                            int modelRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(selRow);
                            if (ExtractListingPanel.this._groupListingTableModel.isCellEditable(modelRow, GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber()))
                                _browseDestination.setEnabled(true);
                            else
                                _browseDestination.setEnabled(false);

                            if (ExtractListingPanel.this._groupListingTableModel.isCellEditable(modelRow, GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber()))
                                _browseSource.setEnabled(true);
                            else
                                _browseSource.setEnabled(false);
                        }
                    }

                } else {
                    _browseDestination.setEnabled(false);
                    _browseSource.setEnabled(false);
                    _addToGroup.setEnabled(false);
                }

                // Only a source browser set by TheReceiver gets this step; for grid-mapping
                // sources its interval is set from the time step read from the selected row's
                // destination record.
                if (_srcBrowser == null)
                    return;

                int selRow = ExtractListingPanel.this._masterListingTable.getSelectedRow();
                if (selRow > -1) {
                    int modelRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(selRow);
                    String destRecord = ExtractListingPanel.this._groupListingTableModel.getDestinationRecord(modelRow);
                    String srcType = ExtractListingPanel.this._groupListingTableModel.getSourceType();
                    if (srcType.equals("grid-mapping")) {
                        int interval = ModelDataLocationUtil.getTimeStep(destRecord);
                        _srcBrowser.setInterval(interval);
                    }
                }

            }

        });


        // The table's scroll pane takes all extra space, and the button bar sits under it at its
        // preferred height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        mappedDataPanel.add(_masterListingTable.getScrollPane(), gbc);

        _btnPanel = buildBtnPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.BOTH;
        mappedDataPanel.add(_btnPanel, gbc);
        _btnPanel.setVisible(true);

        return mappedDataPanel;
    }

    /**
     * Grid columns: Add To Group and the ensemble button share cell 0, then the data set button 1,
     * remove 2, browse from 3, browse to 4, Filter List 5, and an empty panel 6. fillForm hides
     * the ensemble button and fillFormGroup hides Add To Group.
     */
    private JPanel buildBtnPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new GridBagLayout());

        _addToGroup = new JButton("Add To Group");

        _addToGroup.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // in the event that both the "add to group" and "add new group" buttons where pushed
                // to quickly, a new group won't have been created yet and the create group marker didn't get set
                // also, it's possible that the new group was created, but for some reason the marker didn't get set
                // or got removed when the tree model was built.  If that's the case, probably unlikely unless there
                // was some other bug, marker the group to be created and create the marker.
                if (_dataExtractListener.getClass() == ExtractTreePanel.class &&
                        ((ExtractTreePanel) _dataExtractListener).getTable().getRowCount() == 0)
                    if (((ExtractTreePanel) _dataExtractListener).newGroup()) {
                        // The rerun checks the tree table again and then carries on with the same
                        // event; the return keeps this first pass from transferring the rows a
                        // second time. If newGroup returns false, the action goes on without a new
                        // group.
                        actionPerformed(e);
                        return;
                    }

                // if the table is in editing mode, stop the editor
                TableCellEditor editor = _masterListingTable.getCellEditor();
                // Stopping rather than cancelling saves an edit in progress before the row values
                // are read.
                if (editor != null) {
                    editor.stopCellEditing();
                }

                List<String> mappedDataList = new ArrayList<>();
                List<Boolean> mappedEnsembleList = new ArrayList<>();
                int[] rows = _masterListingTable.getSelectedRows();
                boolean bEmsemble = false;
                // The cast needs the table to show the master model, as it does after fillForm.
                MasterListingTableModel model = (MasterListingTableModel) ExtractListingPanel.this._masterListingTable.getModel();
                for (int row : rows) {
                    int modRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(row);
                    // Each selected view row is mapped to its model row, and its MappedData is
                    // sent as XML together with a flag saying whether the row is an ensemble; an
                    // XML conversion failure is logged at severe level and the loop goes on.
                    MappedData mappedDatas = model.getValuesAt(modRow);
                    bEmsemble = model.isEnsemble(modRow);

                    try {
                        mappedEnsembleList.add(bEmsemble);
                        mappedDataList.add(mappedDatas.toXmlString());
                    } catch (DataExchangeXmlException ex) {
                        LOGGER.atSevere().withCause(ex).log("failed to add data.", ex);
                    }
                }
                // The shared transfer handler is pointed at this table, then given the XML list,
                // the flag list and the mode, and performs the insertion itself.
                _mappingTransferHandler.setTarget(ExtractListingPanel.this._masterListingTable);
                _mappingTransferHandler.transferData(mappedDataList, mappedEnsembleList, _bExtract);
            }

        });

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_addToGroup, gbc);
        // Disabled until the selection listener sees a selected row.
        _addToGroup.setEnabled(false);

        _filterList = new JButton("Filter List...");
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_filterList, gbc);
        _filterList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _filterPanel.filterTableAction();
            }
        });


        if (_bExtract) {
            _addAdHocButton = new JButton("Add Extract Data Set...");
            _addAdHocEnsembleButton = new JButton("Add Extract Ensemble...");
        } else {
            _addAdHocButton = new JButton("Add Post Data Set...");
            _addAdHocEnsembleButton = new JButton("Add Post Ensemble...");
        }

        // Opens the browser for the group's source data store so the user can pick records to add
        // as ad hoc rows; the picks come back through this panel's addPathnames. It stops quietly
        // when the group model is not valid or has no source data store.
        _addAdHocButton.addActionListener(e -> {
            if (!_groupListingTableModel.isValid()) {
                return;
            }

            DataStore dataStore = _groupListingTableModel.getSourceDataStore();
            if (dataStore == null) {
                return;
            }

            Map<String, Object> initializer = new HashMap<>();
            String srcType = _groupListingTableModel.getSourceType();
            // The file name comes from row 0's source name, whichever row is selected.
            String fileName = _groupListingTableModel.getSourceName(0);
            initializer.put("datastore", dataStore);
            initializer.put("filename", fileName);
            // Network data stores are flagged; unlike the ensemble button, no server connection
            // check is made here.
            boolean bNetwork = false;
            if (dataStore instanceof DataStoreNetwork) {
                bNetwork = true;
            }
            initializer.put("networked", bNetwork);

            //get the browser from the factory map
            IBrowserFactory browserFactory = _browserFactoryMap.get(dataStore.getElementName());
            //if its not null then we have used it before for this type
            if (browserFactory == null) {
                //build the lookup path for this data store type
                final String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();

                //looks for the first module (jar) that defines an instance of lookup for the given key.
                final Lookup lookup = Lookups.forPath(lookupPath);

                //If the factory is null this path is wrong or the module that implements this feature was not included.
                browserFactory = lookup.lookup(IBrowserFactory.class);
                // Only factories that were found are cached, so a failed lookup is tried again on
                // the next click.
                if (browserFactory != null) {
                    _browserFactoryMap.put(dataStore.getElementName(), browserFactory);
                }
            }
            if (browserFactory != null) {
                // Before the chosen browser opens, every other cached browser is closed.
                for (final IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                    if (aBrowserFactory != browserFactory) {
                        aBrowserFactory.closeBrowser();
                    }
                }

                // The wait cursor covers only the openBrowser call; finally restores the default
                // cursor even if opening throws.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    Map<String, Object> userData = _extractGroupPanel.getUserData();
                    String title = "Adhoc: " + browserFactory.getTitle(srcType);
                    initializer.put("parent", this);
                    initializer.put("title", title);
                    initializer.put("type", srcType);
                    initializer.put("datastore", dataStore);
                    initializer.put("multipleselection", true);
                    // userData is merged last, so any of its keys replace the values set above; a
                    // "title" entry in userData, for example, would replace the "Adhoc: ..."
                    // title.
                    initializer.putAll(userData);

                    //pass it along and show it - the caller is responsible for the new tool's positioning.
                    browserFactory.openBrowser(initializer);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                // The return skips the fallback below, which runs only when no factory was found
                // for this data store type and closes every cached browser.
                return;
            }
            for (final IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                aBrowserFactory.closeBrowser();
            }
        });

        // Same flow as the data set button, with three differences: a network store needs a server
        // connection, the browser parent is _ensembleAdder so picks get an ensemble member prompt,
        // and "ENSEMBLE" is set to true.
        _addAdHocEnsembleButton.addActionListener(e -> {
            if (!_groupListingTableModel.isValid()) {
                return;
            }

            DataStore dataStore = this._groupListingTableModel.getSourceDataStore();
            if (dataStore == null) {
                return;
            }

            Map<String, Object> initializer = new HashMap<>();
            String srcType = _groupListingTableModel.getSourceType();
            String fileName = _groupListingTableModel.getSourceName(0);
            initializer.put("datastore", dataStore);
            initializer.put("filename", fileName);
            boolean bNetwork = false;
            if (dataStore instanceof DataStoreNetwork) {
                // With no server connection a message is shown and nothing opens.
                if (!ServerSuiteUtil.isConnected()) {
                    NoServerMessageDialog.showMessageDialog(this);
                    return;
                }
                bNetwork = true;
            }
            initializer.put("networked", bNetwork);

            //get the browser from the factory map
            IBrowserFactory browserFactory = _browserFactoryMap.get(dataStore.getElementName());
            //if its not null then we have used it before for this type
            if (browserFactory == null) {
                //build the lookup path for this data store type
                final String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();

                //looks for the first module (jar) that defines an instance of lookup for the given key.
                final Lookup lookup = Lookups.forPath(lookupPath);

                //If the factory is null this path is wrong or the module that implements this feature was not included.
                browserFactory = lookup.lookup(IBrowserFactory.class);
                if (browserFactory != null) {
                    _browserFactoryMap.put(dataStore.getElementName(), browserFactory);
                }
            }
            if (browserFactory != null) {
                for (final IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                    if (aBrowserFactory != browserFactory) {
                        aBrowserFactory.closeBrowser();
                    }
                }

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    Map<String, Object> userData = _extractGroupPanel.getUserData();
                    String title = "Ensemble Adhoc: " + browserFactory.getTitle(srcType);
                    // _ensembleAdder, not this panel, receives the browser's picks.
                    initializer.put("parent", this._ensembleAdder);
                    initializer.put("title", title);
                    initializer.put("type", srcType);
                    initializer.put("datastore", dataStore);
                    initializer.put("ENSEMBLE", true);
                    initializer.put("multipleselection", true);
                    initializer.putAll(userData);

                    //pass it along and show it - the caller is responsible for the new tool's positioning.
                    browserFactory.openBrowser(initializer);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                return;
            }
            for (final IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                aBrowserFactory.closeBrowser();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_addAdHocEnsembleButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_addAdHocButton, gbc);

        _removeMapping = new JButton("Remove From Group");

        // Same stop-edit-then-delete sequence as the popup's Remove From Group item.
        _removeMapping.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // if the table is still in editing mode, stop the editor so
                // all the edited data gets set before removing the row.
                TableCellEditor cellEditor = ExtractListingPanel.this._masterListingTable.getCellEditor();
                if (cellEditor != null)
                    cellEditor.stopCellEditing();
                deleteMapping();
            }

        });

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_removeMapping, gbc);

        _browseSource = new JButton("Browse From...");
        _browseSource.setEnabled(false);
        // Opens the chooser of the editor for the record that data comes from: the source editor
        // in extract mode and the destination editor in post mode, which in each mode is the
        // editor titled Source.
        _browseSource.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The cursor is reset in finally even on this early return.
                    if (_groupListingTableModel == null) return;

                    if (_groupListingTableModel.isValid()) {
                        // get the cell editor component and open its chooser dialog.
                        // Not all the args to the get-method are used, so just send placeholders
                        if (_masterListingTable.getRowCount() > 0) {
                            // Runs only when there is at least one row; the chooser's picks go to
                            // the editor's receiver, which writes into the selected rows, not into
                            // row 0.
                            Component component = null;
                            if (_bExtract) {
                                component = ExtractListingPanel.this._srcEditor.getTableCellEditorComponent(ExtractListingPanel.this._masterListingTable,
                                        "", false, 0, 0);
                            } else {
                                component = ExtractListingPanel.this._destEditor.getTableCellEditorComponent(ExtractListingPanel.this._masterListingTable,
                                        "", false, 0, 0);
                            }

                            // Only a description-field editor component has a chooser; for any
                            // other component nothing opens.
                            if (component instanceof RmaJDescriptionField) {
                                RmaJDescriptionField descField = (RmaJDescriptionField) component;
                                descField.displayChooserDialog();
                            }
                        }
                        return;
                    }
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_browseSource, gbc);

        _browseDestination = new JButton("Browse To...");
        _browseDestination.setEnabled(false);
        // Mirror of Browse From: it uses the destination editor in extract mode and the source
        // editor in post mode, the one titled Destination in each mode.
        _browseDestination.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    if (_groupListingTableModel == null) return;

                    if (_groupListingTableModel.isValid()) {
                        if (_masterListingTable.getRowCount() > 0) {
                            Component component = null;
                            if (_bExtract) {
                                component = ExtractListingPanel.this._destEditor.getTableCellEditorComponent(ExtractListingPanel.this._masterListingTable,
                                        "", false, 0, 0);
                            } else {
                                component = ExtractListingPanel.this._srcEditor.getTableCellEditorComponent(ExtractListingPanel.this._masterListingTable,
                                        "", false, 0, 0);
                            }

                            if (component instanceof RmaJDescriptionField) {
                                RmaJDescriptionField descField = (RmaJDescriptionField) component;
                                descField.displayChooserDialog();
                            }
                        }
                        return;
                    }
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(_browseDestination, gbc);

        // An empty panel in the last column, with vertical weight, takes the bar's leftover
        // height.
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        btnPanel.add(new JPanel(), gbc);

        return btnPanel;
    }

    /**
     * Hides a column by collapsing its minimum, maximum and preferred widths to 0 instead of
     * removing it, so column indexes used elsewhere stay stable; showing it restores a maximum of
     * 100000 and a preferred width of 1000 and leaves the layout to share out the space.
     */
    private void showTableColumn(int index, boolean bShow) {
        TableColumn col = _masterListingTable.getColumnModel().getColumn(index);

        if (bShow) {
            col.setMinWidth(0);
            col.setMaxWidth(100000);
            col.setPreferredWidth(1000);
        } else {
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
        }
    }


    /**
     * Called when the tree selection event occurs.  Does nothing at this point.
     *
     * @param e tree event
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
    }

    /**
     * Replaces the master model's used state from the whole list at once, whereas setUsedList
     * marks each set by its id one at a time.
     */
    public void resetUsedList(final List<DataExchangeSet> dataExchangeSetList) {
        _masterListingTableModel.setUsed(dataExchangeSetList);
    }

    public void setUsedList(final List<DataExchangeSet> dataExchangeSetList) {
        for (final DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            _masterListingTableModel.setUsed(dataExchangeSet, dataExchangeSet.getId());
        }
    }

    /**
     * Reacts only to events from the master model, which fillFormGroup shares, so the group
     * model's own events are ignored.
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        if (event.getSource() != _masterListingTableModel) {
            return;
        }
        if (_groupListingTableModel != null) {
            // The group model rematches orphans and refreshes with modified-event forwarding off;
            // forwarding is then set to true, not back to its earlier value.
            setFowardModifiedEvents(false);
            _groupListingTableModel.matchOrphans();
            _groupListingTableModel.fireTableDataChanged();
            setFowardModifiedEvents(true);
        }
    }

    /**
     * Saves the group panel's configuration only while it is visible; an XML error there is shown,
     * logged and turns the result false, but the master model is still saved to the path, so the
     * result reflects only the group panel step.
     */
    public boolean save(String path) {
        boolean success = true;
        if (_extractGroupPanel.isVisible()) {
            try {
                _extractGroupPanel.saveConfigData();
            } catch (DataExchangeXmlException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                LOGGER.atWarning().withCause(e).log("Error saving extract/post configuration");
                success = false;
            }
        }

        _masterListingTableModel.save(path);
        return success;
    }

    /**
     * Points the handler at this table and keeps it for later fills and for the Add To Group
     * action.
     */
    public void connectTo(MappingTransferHandler _transferHandler) {
        _transferHandler.setTarget(_masterListingTable);
        _mappingTransferHandler = _transferHandler;
    }

    /**
     * Handles a group selection in the tree panel: closes the browsers, drops any open edit, then
     * either shows the "no groups" state or loads the chosen group into the group model with new
     * editors and receivers. The wait cursor on the parent is reset in finally on every return.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Adjusting events are skipped before anything is closed, so a selection that is still
            // being dragged does nothing until it settles.
            if (e.getValueIsAdjusting()) return;

            //close the browsers
            for (final IBrowserFactory browserFactory : _browserFactoryMap.values()) {
                browserFactory.closeBrowser();
            }

            // The editor browsers are closed and nulled as well; the receivers created further
            // down set them again.
            if (_srcBrowser != null) {
                _srcBrowser.closeBrowser();
                _srcBrowser = null;
            }
            if (_destBrowser != null) {
                _destBrowser.closeBrowser();
                _destBrowser = null;
            }

            // Cancelling, not stopping, discards an unfinished edit from the previously shown
            // group.
            if (null != _masterListingTable.getCellEditor()) {
                _masterListingTable.getCellEditor().cancelCellEditing();
            }

            Object obj = e.getSource();

            // Only the tree panel's selection model carries a group; other sources stop here,
            // after the browsers have already been closed.
            if (!(obj instanceof ExtractTreePanel.MyListSelectionModel)) {
                return;
            }

            ExtractTreePanel.MyListSelectionModel listModel = (ExtractTreePanel.MyListSelectionModel) obj;

            NodeExchangeConfigurationData nodeExchangeData = listModel.getSelectedObj();

            // The group panel gets the selection with modified-event forwarding switched off
            // around the call, and forwarding is then set to true.
            setFowardModifiedEvents(false);
            _extractGroupPanel.setDataExchangeSet(nodeExchangeData);
            setFowardModifiedEvents(true);

            _listener.repaint();

            // With no group, the listing is hidden, the label shown, the group model emptied, and
            // the border title reset to "Extract Group:" or "Post Group:" with no name.
            if (nodeExchangeData == null) {
                _listingPanel.setVisible(false);
                _noGroupLabel.setVisible(true);
                if (_groupListingTableModel != null) {
                    setFowardModifiedEvents(false);
                    _groupListingTableModel.setDataExchangeSet(null);
                    _groupListingTableModel.fireTableDataChanged();
                    setFowardModifiedEvents(true);
                }

                Border border = getBorder();
                if (border instanceof TitledBorder) {
                    TitledBorder titledBorder = (TitledBorder) border;
                    if (_bExtract)
                        titledBorder.setTitle("Extract Group:");
                    else
                        titledBorder.setTitle("Post Group:");
                    this.repaint();
                }

                return;
            }

            _listingPanel.setVisible(true);
            _noGroupLabel.setVisible(false);
            // Closes the filter panel for the new group.
            _filterPanel.close();

            _masterListingTable.setPopupMenu(_groupPopup);

            Border border = getBorder();
            if (border instanceof TitledBorder) {
                TitledBorder titledBorder = (TitledBorder) border;
                if (_bExtract)
                    titledBorder.setTitle("Extract Group: " + nodeExchangeData.toString());
                else titledBorder.setTitle("Post Group: " + nodeExchangeData.toString());
                this.repaint();
            }

            // Created lazily here as well as in fillFormGroup, over this panel's master model.
            if (_groupListingTableModel == null) {
                _groupListingTableModel = new GroupListingTableModel(this._masterListingTableModel, _cwmsCatalogCache);
            }

            GroupListingTableModel groupTableModel = _groupListingTableModel;
            groupTableModel.setSourceNameSource(_extractGroupPanel);

            // The master model is given the set first, then the group model; if the group model
            // reports itself modified after loading, the panel is marked modified.
            _masterListingTableModel.addDataExchangeSet(nodeExchangeData);
            groupTableModel.setDataExchangeSet(nodeExchangeData);
            if (groupTableModel.isModified()) {
                setModified(true);
            }

            // Same rebuild of the filter at sort time as in fillForm, here on the group model.
            TableRowSorter<TableModel> sorter = new TableRowSorter<>(_groupListingTableModel) {
                @Override
                public void sort() {
                    _groupListingTableModel.initFilter();
                    super.sort();
                }
            };
            ExtractDuplicateFilter filter = groupTableModel.getFilter();
            sorter.setRowFilter(filter);
            _masterListingTable.setRowSorter(sorter);
            _masterListingTable.setModel(groupTableModel);
            _filterPanel.modelChanged(groupTableModel);

            // Editors are rebuilt on each selection with the group's mapping type; the
            // DestReceiver constructor sets _destBrowser to the DSS file browser factory.
            String strMappingType = _extractGroupPanel.getMappingType();
            _srcEditor = new DSSCellEditor(new JTextField(), SwingConstants.LEFT);
            _srcEditor.setMapping(strMappingType);
            _destEditor = new DSSCellEditor(new JTextField(), SwingConstants.LEFT);
            _destEditor.setRecipient(new DestReceiver());
            _destEditor.setMapping(strMappingType);

            DataStore dataStore = _extractGroupPanel.getDataStore();
            // With no data store the method stops here: the source editor gets no receiver,
            // _srcBrowser stays null, and the column model and column visibility are not redone
            // for this group.
            if (dataStore == null) {
                return;
            }
            // The ensemble button is offered only for DSS file, DSS file manager and grid file
            // data stores.
            if (dataStore instanceof DataStoredssfile || dataStore instanceof DataStoredssfilemanager || dataStore instanceof DataStoreGridFiles) {
                _addAdHocEnsembleButton.setVisible(true);
            } else {
                _addAdHocEnsembleButton.setVisible(false);
            }
            final String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();
            final Lookup lookup = Lookups.forPath(lookupPath);
            // Looked up fresh rather than taken from _browserFactoryMap; the TheReceiver
            // constructor stores the result, possibly null, in _srcBrowser, which turns on the
            // grid-mapping interval step in the selection listener.
            IBrowserFactory browserFactory = lookup.lookup(IBrowserFactory.class);
            TheReceiver theReceiver = new TheReceiver(browserFactory);

            _srcEditor.setRecipient(theReceiver);
            // In post mode the titles swap, matching the swapped roles of the two editors in the
            // browse buttons.
            if (_bExtract) {
                _srcEditor.setTitle("Source KIWIS Time Series Record Chooser");
                _destEditor.setTitle("Destination DSS Time Series Record Chooser");
            } else {
                _srcEditor.setTitle("Destination KIWIS Time Series Record Chooser");
                _destEditor.setTitle("Source DSS Time Series Record Chooser");
            }
            groupTableModel.setColumnModel(_masterListingTable.getColumnModel(), _srcEditor, _destEditor);
            for (int i = 0; i < groupTableModel.getColumnCount(); i++) {
                _masterListingTable.showTableColumn(i, groupTableModel.isColumnVisible(i));
            }
            if (_bGroupVis) {
                _extractGroupPanel.setVisible(true);
                _extractGroupPanel.repaint();
            }
        } finally {
            getParent().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Closes only the cached ad hoc browsers; _srcBrowser and _destBrowser are closed by
     * valueChanged.
     */
    public void closeBrowser() {
        for (final IBrowserFactory browserFactory : _browserFactoryMap.values()) {
            if (browserFactory != null) {
                browserFactory.closeBrowser();
            }
        }
    }

    public MasterListingTableModel getMasterListingTableModel() {
        return _masterListingTableModel;
    }

    /**
     * Stored for the Add To Group check and passed to the master model if one exists; fillForm
     * passes it again after each fill.
     */
    public void setExtractListener(DataExchangeListener _treeScrollPanel) {
        _dataExtractListener = _treeScrollPanel;
        if (_masterListingTableModel != null) {
            _masterListingTableModel.setExtractListener(_treeScrollPanel);
        }
    }

    /**
     * Receives ad hoc browser picks: a DataReference supplies its pathname, anything else is
     * parsed from its string form, and each pathname string is added as a new group record. The
     * panel is marked modified even for an empty list.
     */
    @Override
    public void addPathnames(Vector selectionList) {
        for (Object obj : selectionList) {
            DSSPathname pathName;
            if (obj instanceof DataReference) {
                DataReference dataReference = (DataReference) obj;
                pathName = dataReference.getDSSPathname();
            } else {
                String strRecord = obj.toString();
                pathName = new DSSPathname(strRecord);
            }
            _groupListingTableModel.addRecord(pathName.getPathname());
        }
        setModified(true);
    }

    /**
     * Unlike addPathnames, adds each entry's string form as it is, without parsing it as a DSS
     * pathname.
     */
    @Override
    public void replacePathnames(Vector selectionList) {
        for (Object obj : selectionList) {
            _groupListingTableModel.addRecord(obj.toString());
        }
        setModified(true);
    }

    /**
     * Pairs the i-th selected row with the i-th pathname and sets it as that row's source data id;
     * leftover pathnames become new records. With two selected rows and [A, B, C], the rows get A
     * and B and C is added; with three rows and [A], the second and third rows are unchanged.
     */
    public void replaceSelectedPathNames(final List<String> pathNamesToReplaceWith) {
        // replace the selected mappings with these
        int[] rows = _masterListingTable.getSelectedRows();

        // Commits any open edit before the rows are read.
        _masterListingTable.commitEdit(true);

        List<String> pathNamesNotInserted = new ArrayList<>(pathNamesToReplaceWith);

        for (int i = 0; i < rows.length; i++) {
            int row = _masterListingTable.convertRowIndexToModel(rows[i]);
            // Selected view indexes are converted to model indexes here.
            MappedData sourceData = _groupListingTableModel.getSourceData(row);
            if (i < pathNamesToReplaceWith.size()) {
                String pathNameToReplaceWith = pathNamesToReplaceWith.get(i);
                sourceData.setDataId(pathNameToReplaceWith);
                // remove drops only the first equal entry, so with one selected row and [A, A],
                // the row gets A and the second A is still added as a new record.
                pathNamesNotInserted.remove(pathNameToReplaceWith);
            }
        }

        addPathnames(new Vector<>(pathNamesNotInserted));

        // The model is refreshed because the ids were set directly on the MappedData objects.
        _groupListingTableModel.fireTableDataChanged();
        setModified(true);
    }

    /**
     * Reads the base configuration from forecast-extract.xml in the project's shared folder and
     * converts each exchange set against the master model and the data store map, skipping sets
     * that yield null.
     */
    public List<NodeExchangeConfigurationData> importAlphaDX() {
        List<NodeExchangeConfigurationData> importList = new ArrayList<>();

        // The path is built with Windows backslash separators.
        String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\" + "forecast-extract.xml";
        DataExchangeConfiguration configuration = ExchangeUtil.getBaseConfiguration(baseConfigurationFilePath);
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        NodeExchangeConfigurationData configData;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
                configData = NodeExchangeConfigurationData.importAlphaDX(_masterListingTableModel, dataStoreMap, dataExchangeSet);
                if (configData != null) {
                    importList.add(configData);
                }
            }

        } catch (DataExchangeXmlException e) {
            // On an XML error the stack trace is printed and the sets converted so far are
            // returned.
            e.printStackTrace();
        }
        return importList;
    }

    /**
     * Parent for the ensemble ad hoc browser: it asks once for the ensemble members, then adds
     * every pick with that text.
     */
    private class EnsembleAdder implements IBrowseDSSParent {
        public void addPathnames(Vector selectionList) {
            // "*" is both the prefilled value and what is used if the dialog is cancelled or
            // closed.
            String newName = "*";
            if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
                    ExtractListingPanel.this,
                    ExtractListingPanel.this.getPanel(newName),
                    "Ensemble Members",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE)) {

                newName = _descFld.getText();

            }

            for (Object obj : selectionList) {
                DSSPathname pathName;
                if (obj instanceof DataReference) {
                    DataReference dataReference = (DataReference) obj;
                    // A collection reference contributes only its first member's pathname; an
                    // empty collection is used as it stands.
                    if (dataReference.isaCollection()) {
                        Vector<DataReference> collection = dataReference.getDataReferenceCollection();
                        if (collection.size() > 0) {
                            dataReference = collection.get(0);
                        }
                    }
                    pathName = dataReference.getDSSPathname();
                } else {
                    String strRecord = obj.toString();
                    pathName = new DSSPathname(strRecord);
                }
                // Every record gets the same member text, "*" if the prompt was cancelled.
                _groupListingTableModel.addRecord(pathName.getPathname(), newName);
            }
            setModified(true);
        }

        /**
         * Picks that would replace records are ignored.
         */
        @Override
        public void replacePathnames(Vector selectionList) {
        }
    }

    @Override
    public boolean isPropPanelShown() {
        return false;
    }

    /**
     * Refreshes the header text of the column the user browses for, the source record column in
     * extract mode or the destination record column in post mode, from the group model's current
     * column name.
     */
    public void updateTableHeader(){
        if (this._bExtract) {
            String title = _groupListingTableModel.getColumnName(GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber());
            _masterListingTable.getTableHeader().getColumnModel().getColumn(GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber()).setHeaderValue(title);
        } else {
            String title = _groupListingTableModel.getColumnName(GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber());
            _masterListingTable.getTableHeader().getColumnModel().getColumn(GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber()).setHeaderValue(title);
        }
        _masterListingTable.getTableHeader().repaint();
    }

    @Override
    public void showPropPanel() {
        // do nothing
    }

    /**
     * Receiver for the destination editor; it browses DSS files through the factory found at the
     * fixed dssfile lookup path.
     */
    private class DestReceiver extends BrowseReceiver {

        /**
         * Calling setBrowser here replaces _destBrowser each time a group is selected.
         */
        public DestReceiver() {
            final String lookupPath = "dataexchange/datastore/dssfile";
            final Lookup lookup = Lookups.forPath(lookupPath);
            setBrowser(lookup.lookup(IBrowserFactory.class));
        }

        @Override
        public DataStore getDataStore() {
            return null;
        }

        /**
         * Only the last pick is used. It is written into each selected row that is ad hoc, as the
         * destination record in extract mode or the source record in post mode; other selected
         * rows keep their values.
         */
        @Override
        public void addPathnames(Vector selectionList) {
            Object obj = selectionList.get(selectionList.size() - 1);
            int[] iRows = _masterListingTable.getSelectedRows();

            // if the table is in the editing mode, just cancel the editor so the
            // new name gets set.
            TableCellEditor cellEditor = _masterListingTable.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }

            if (_destBrowser != null) {
            }
            try {
                for (int i = 0; i < iRows.length; i++) {
                    int iModel = _masterListingTable.convertRowIndexToModel(iRows[i]);
                    if (_bExtract) {
                        if (_groupListingTableModel.isAdHoc(iModel)) {
                            _groupListingTableModel.setValueAt(obj, iModel, GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber());
                        }
                    } else {
                        if (_groupListingTableModel.isAdHoc(iModel)) {
                            _groupListingTableModel.setValueAt(obj, iModel, GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber());
                        }
                    }
                }
            } finally {
                if (_destBrowser != null) {
                }
            }
        }

        @Override
        public void replacePathnames(Vector selectionList) {

        }

        /**
         * The selected row's source name, or row 0's when nothing is selected.
         */
        @Override
        public String getFileName() {
            int iRow = _masterListingTable.getSelectedRow();
            if (iRow > -1) {
                int selRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(iRow);
                return _groupListingTableModel.getSourceName(selRow);
            }
            return _groupListingTableModel.getSourceName(0);
        }

        /**
         * Network state of the selected row, or of row 0 when nothing is selected.
         */
        @Override
        public boolean isNetwork() {
            int selRow = ExtractListingPanel.this._masterListingTable.getSelectedRow();
            if (selRow > -1) {
                int modelRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(selRow);
                return _groupListingTableModel.isNetwork(modelRow);
            }
            return _groupListingTableModel.isNetwork(0);
        }

        @Override
        public void setBrowser(IBrowserFactory browserFactory) {
            _destBrowser = browserFactory;
        }

        @Override
        public IBrowserFactory getBrowser() {
            return _destBrowser;
        }

        /**
         * Reports an empty type and no data store, unlike TheReceiver, which reports the group's
         * source type and data store.
         */
        @Override
        public String getType() {
            return "";
        }

        @Override
        public String convertRecord(String record) {
            return record;
        }
    }

    /**
     * Receiver for the source editor, bound to the browser factory found for the group's data
     * store.
     */
    private class TheReceiver extends BrowseReceiver {
        public TheReceiver(IBrowserFactory browserFactory) {
            setBrowser(browserFactory);
        }

        /**
         * Only the last pick is used, and it goes into every selected row, ad hoc or not: the
         * source record in extract mode, the destination record in post mode.
         */
        @Override
        public void addPathnames(Vector selectionList) {
            Object obj = selectionList.get(selectionList.size() - 1);
            int[] iRows = _masterListingTable.getSelectedRows();

            // if the table is in the editing mode, just cancel the editor so the
            // new name gets set.
            TableCellEditor cellEditor = _masterListingTable.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }

            if (_srcBrowser != null)
            {
            }
            for (int i = 0; i < iRows.length; i++) {
                int iModel = _masterListingTable.convertRowIndexToModel(iRows[i]);
                // if it is a data reference that is a collection, use the
                // first member since it is probably a location collection.
                if (obj instanceof DataReference) {
                    DataReference dataReference = (DataReference) obj;
                    if (dataReference.isaCollection()) {
                        Vector<DataReference> collection = dataReference.getDataReferenceCollection();
                        if (collection.size() > 0) {
                            // obj is replaced on the first pass, so later rows receive the same
                            // first member.
                            obj = collection.get(0);
                        }
                    }
                }
                if (_bExtract) {
                    _groupListingTableModel.setValueAt(obj, iModel, GroupListingTableModel.COLUMNS.SOURCE_RECORD.getColumnNumber());
                } else {
                    _groupListingTableModel.setValueAt(obj, iModel, GroupListingTableModel.COLUMNS.DESTINATION_RECORD.getColumnNumber());
                }
            }
            if (_srcBrowser != null) {
            }
        }

        @Override
        public void replacePathnames(Vector selectionList) {
            // Replacing behaves exactly like adding here.
            addPathnames(selectionList);
        }

        @Override
        public String getFileName() {
            // The file name is the source data store's URL, or an empty string when there is no
            // data store.
            DataStore dataStore = _groupListingTableModel.getSourceDataStore();
            if (dataStore != null) {
                String fileName = dataStore.getUrl();
                return fileName;
            }
            return "";
        }

        @Override
        public boolean isNetwork() {
            int selRow = ExtractListingPanel.this._masterListingTable.getSelectedRow();
            if (selRow > -1) {
                int modelRow = ExtractListingPanel.this._masterListingTable.convertRowIndexToModel(selRow);
                return _groupListingTableModel.isNetwork(modelRow);
            }
            return _groupListingTableModel.isNetwork(0);
        }

        @Override
        public void setBrowser(IBrowserFactory browserFactory) {
            _srcBrowser = browserFactory;
        }

        @Override
        public IBrowserFactory getBrowser() {
            return _srcBrowser;
        }

        @Override
        public String convertRecord(String record) {
            return record;
        }

        @Override
        public DataStore getDataStore() {
            DataStore dataStore = _groupListingTableModel.getSourceDataStore();
            return dataStore;
        }

        @Override
        public String getType() {
            return _groupListingTableModel.getSourceType();
        }
    }

    /**
     * Returns the group panel's user data plus a "filename" entry taken from row 0's source name,
     * which replaces any "filename" it already held.
     */
    public Map<String, Object> getUserData() {
        Map<String, Object> userData = _extractGroupPanel.getUserData();
        String fileName = _groupListingTableModel.getSourceName(0);
        userData.put("filename", fileName);
        return userData;
    }
}
