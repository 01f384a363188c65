/*
 * Builds a Swing viewer for a run folder laid out as realization, lifecycle and event subfolders,
 * with dbf output kept in fia or consequence folders, and checks that each level's stored damage
 * totals agree with sums taken from the level below. loadFolder walks directories and dispatches
 * them by name prefix. The find helpers climb from a file to its enclosing realization, lifecycle
 * or event folder and match that folder to a tab title, so a panel's tab must exist before its dbf
 * files are read. Only "realization 1" and "lifecycle 1" are read at startup; other realizations
 * and lifecycles are read when their tab is selected, and the panel selected before is emptied.
 * After loading, event tables are checked against their structure tables and lifecycle totals
 * against summed event rows, and each result is shown in the Totals OK column.
 */
package hec2.fia.plugins.wat;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.model.DataStruct;
import hec.util.NumericComparator;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import rma.lang.RmaMath;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAFilenameFilter;

/** Viewer for FIA WAT run output that checks the damage totals. */
public class FiaDamageChecker extends RmaJFrame {
    
    /**
     * Shows the folder path for display only; loading works from the argument given to
     * loadRunFolder, not from this field's text.
     */
    private RmaJTextField _folderFld;
    /**
     * Accepts dbf files and directories so processFiaFolder can recurse into subfolders. It is
     * created in loadRunFolder, which must run before any folder scan, including the scans that
     * tab selection starts later.
     */
    private RMAFilenameFilter _dbfFilter;
    /**
     * Top-level tabs: one RealizationPanel per realization folder, in the order listFiles returns
     * them, plus the simulation Totals table, which is inserted at index 0.
     */
    private JTabbedPane _tabbedPane;
    /**
     * Headers shared by every FiaWatTable. Index 0 is blank for the row-header column, and index
     * 11 is the Totals OK flag that FiaWatTableModel reads from its match map.
     */
    private String[] _fiaWatTableColumns;
    /**
     * Headers for StructDmgTable: a blank row-header column, then the name and the four damage
     * columns that StructDmgTableModel returns.
     */
    private String[] _structDmgHeaders;
    /**
     * Realization panel most recently loaded through tab selection; it is emptied when a different
     * realization tab is selected.
     */
    private RealizationPanel _currentRPanel;
    
    /**
     * Controls must exist before addListeners attaches a listener to _tabbedPane. The fixed size
     * set after pack replaces the packed size.
     */
    public FiaDamageChecker() {
        
        buildControls();
        addListeners();
        pack();
        setSize(800, 500);
        setLocationRelativeTo(null);
        
        // The frame is shown before any folder is read; main calls loadRunFolder afterward.
        setVisible(true);
    }
    
    protected void buildControls() {
        
        setTitle("FIA WAT Output");
        
        // Captions are filled in order, so a caption's position is the column index that
        // FiaWatTableModel.getValueAt and the cell editors use.
        int ndx = 0;
        _fiaWatTableColumns = new String[12];
        _fiaWatTableColumns[ndx++] = "";
        _fiaWatTableColumns[ndx++] = "StructureName";
        _fiaWatTableColumns[ndx++] = "Damage Total";
        _fiaWatTableColumns[ndx++] = "Structure";
        _fiaWatTableColumns[ndx++] = "Content";
        _fiaWatTableColumns[ndx++] = "Car";
        _fiaWatTableColumns[ndx++] = "Times Wet";
        _fiaWatTableColumns[ndx++] = "WSE";
        _fiaWatTableColumns[ndx++] = "Years";
        _fiaWatTableColumns[ndx++] = "LOL Day";
        _fiaWatTableColumns[ndx++] = "LOL Night";
        _fiaWatTableColumns[ndx++] = "Totals OK";
        
        // Same pattern for the structure-damage tables; these positions match cases 1 to 5 of
        // StructDmgTableModel.getValueAt.
        ndx = 0;
        _structDmgHeaders = new String[6];
        _structDmgHeaders[ndx++] = "";
        _structDmgHeaders[ndx++] = "StructureName";
        _structDmgHeaders[ndx++] = "Damage Total";
        _structDmgHeaders[ndx++] = "Structure";
        _structDmgHeaders[ndx++] = "Content";
        _structDmgHeaders[ndx++] = "Car";
        
        getContentPane().setLayout(new GridBagLayout());
        
        JLabel label = new JLabel("Run Folder:");
        // Relative grid positions place components left to right. The label keeps its preferred
        // size in the first cell.
        GridBagConstraints gbc = new GridBagConstraints(-1, -1, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            RmaInsets.INSETS5505, 0, 0);
        getContentPane().add(label, gbc);
        _folderFld = new RmaJTextField();
        // REMAINDER ends the row, and weightx 1 lets the text field take the spare width.
        gbc = new GridBagConstraints(-1, -1, GridBagConstraints.REMAINDER, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            RmaInsets.INSETS5505, 0, 0);
        getContentPane().add(_folderFld, gbc);

        _tabbedPane = new JTabbedPane();
        // The tab pane gets a row of its own and takes both the spare width and the spare height.
        gbc = new GridBagConstraints(-1, -1, GridBagConstraints.REMAINDER, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);
        getContentPane().add(_tabbedPane, gbc);
    }
    
    protected void addListeners() {
        // Closing the frame ends the whole JVM, together with any open Differences dialogs.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        _tabbedPane.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                tabSelectedAction();
            }
        });
    }

    protected void tabSelectedAction() {
        // Deferred to the event queue, so the load runs after the code that changed the selection
        // has returned. When processRealization adds the first tab, its own loadFolder therefore
        // finishes before this load runs.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                loadSelectedRealizationTab();
            }
        });
    }

    /**
     * Ignores tabs that are not realization panels, such as the simulation Totals scroll pane.
     * Reselecting the current panel after visiting the Totals tab unloads it and then reloads it
     * from disk, because load only reads a panel that has no tabs.
     */
    protected void loadSelectedRealizationTab() {
        Component c = _tabbedPane.getSelectedComponent();
        if (c instanceof RealizationPanel) {
            if (_currentRPanel != null) {
                _currentRPanel.unload();
            }
            
            RealizationPanel rPanel = (RealizationPanel) c;
            rPanel.load();
            _currentRPanel = rPanel;
        }
    }

    /**
     * Entry point for a run. The filter must be built here, before loadFolder reaches any fia
     * folder. A missing folder shows a warning and leaves the tabs empty.
     */
    private void loadRunFolder(String folder) {

        // filter dbf files and directories
        _dbfFilter = new RMAFilenameFilter(new String[] {"dbf"});
        _dbfFilter.setAcceptDirectories(true);
        _folderFld.setText(folder);
        File f = new File(folder);
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "Folder " + folder + " doesn't exist.", "Missing Run Folder", 
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        loadFolder(f);

        // Queued behind any tab-selection loads that the tab insertions above scheduled, so
        // validation sees the panels those loads fill.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                validateTotals();
            }
        });
    }

    private void validateTotals() {
        // tab 0 holds the simulation totals
        int cnt = _tabbedPane.getComponentCount();
        // Every later tab is cast to RealizationPanel. A realization that was never loaded has no
        // inner tabs, so it checks nothing.
        for (int i=1; i<cnt; i++) {
            RealizationPanel realizationPanel = (RealizationPanel) _tabbedPane.getComponentAt(i);
            realizationPanel.validateTotals();
        }
    }

    /**
     * Handles one directory level per call and dispatches each subdirectory by its name. Regular
     * files are skipped here; dbf files are read only through processFiaFolder. The
     * fia/consequence test ignores case, but the three prefix tests are case-sensitive, and any
     * other name is ignored.
     */
    private void loadFolder(File f) {
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                String name = files[i].getName();
                // the FIA model's event output, and the damage totals WAT writes in "consequence"
                if (name.equalsIgnoreCase("fia") || name.equalsIgnoreCase("consequence")) {
                    processFiaFolder(files[i]);
                } else if (name.startsWith("realization ")) {
                    processRealization(files[i]);
                } else if (name.startsWith("lifecycle ")) {
                    processLifecycle(files[i]);
                } else if (name.startsWith("event ")) {
                    processEvent(files[i]);
                }
            }
        }
    }

    /**
     * Adds an event tab to the enclosing lifecycle panel, then reads the event folder. The tab
     * must exist before loadFolder runs, because findEventPanel looks the panel up by its tab
     * title.
     */
    private void processEvent(File f) {
        String name = f.getName();
        EventPanel eventPanel = new EventPanel(name);
        
        LifecyclePanel lpanel = findLifeCyclePanel(f);
        lpanel.addTab(eventPanel);
        
        loadFolder(f);
    }

    /**
     * Creates the lifecycle tab under its realization. Only the folder named exactly "lifecycle 1"
     * is read now; every other lifecycle stays empty until its tab is selected and
     * LifecyclePanel.load reads it.
     */
    private void processLifecycle(File f) {
        String name = f.getName();
        LifecyclePanel lifecyclePanel = new LifecyclePanel(name, f);
        RealizationPanel panel = findRealizationPanel(f);
        panel.addTab(lifecyclePanel);
        
        if ("lifecycle 1".equals(name)) {
            loadFolder(f);
        }
    }

    /**
     * Creates the realization tab. Only "realization 1" is read now; the other realizations are
     * read by RealizationPanel.load once their tab is selected.
     */
    private void processRealization(File f) {
        String name = f.getName();
        
        RealizationPanel realizationPanel = new RealizationPanel(name, f);
        _tabbedPane.addTab(name, realizationPanel);
        
        if ("realization 1".equals(name)) {
            loadFolder(f);
        }
    }

    /**
     * Climbs from f, which may be a dbf file or a folder, to the nearest ancestor (or f itself)
     * whose name starts with "realization ". It then returns the top-level tab whose title equals
     * that name, ignoring case. Example: .../realization 3/lifecycle 2/fia/x.dbf climbs to
     * "realization 3". Returns null when no such ancestor or tab exists.
     */
    private RealizationPanel findRealizationPanel(File f) {
        File file = f;
        while (!file.getName().startsWith("realization ")) {
            file = file.getParentFile();
            if (file == null) {
                return null;
            }
        }
        String name = file.getName();
        int tabCnt = _tabbedPane.getTabCount();
        // The Totals tab never matches a realization name, and the cast assumes that any matched
        // tab holds a RealizationPanel.
        for (int i=0; i<tabCnt; i++) {
            if (_tabbedPane.getTitleAt(i).equalsIgnoreCase(name)) {
                return (RealizationPanel)_tabbedPane.getComponentAt(i);
            }
        }
        return null;
    }

    /**
     * Resolves the realization first and then asks it for the lifecycle tab, so both folders must
     * already have tabs.
     */
    private LifecyclePanel findLifeCyclePanel(File f) {
        RealizationPanel rPanel = findRealizationPanel(f);
        return rPanel.getLifeCyclePanel(f);
    }

    /**
     * Listing with the dbf filter yields both dbf files and subdirectories. Entries are routed by
     * name prefix, and an entry is recursed into as a directory only when its name matches none of
     * the prefixes. A null or empty listing is logged and skipped.
     */
    private void processFiaFolder(File f) {
        File[] dbfFiles = f.listFiles(_dbfFilter);
        if (dbfFiles == null || dbfFiles.length == 0) {
            System.out.println("processFiaFolder:no dbf files found in " + f.getAbsolutePath());
            return;
        }
        for (int i=0; i<dbfFiles.length; i++) {
            if (dbfFiles[i].getName().startsWith("simulationCompute")) {
                loadSimulationDbfFile(dbfFiles[i]);
            } else if (dbfFiles[i].getName().startsWith("realizationCompute")) {
                loadRealizationDbfFile(dbfFiles[i]);
            } else if (dbfFiles[i].getName().startsWith("eventOutput")) {
                loadEventDbfFile(dbfFiles[i]);
            } else if (dbfFiles[i].getName().startsWith("lifecycleCompute")) {
                loadLifecycleDbfFile(dbfFiles[i]);
            } else if (dbfFiles[i].getName().startsWith("structureCompute.")) {
                loadStructureDbfFile(dbfFiles[i]);
            } else if (dbfFiles[i].isDirectory()) {
                processFiaFolder(dbfFiles[i]);
            }
        }
    }

    /**
     * Reads every StructDamage record from one structureCompute file into a new StructDmgTable and
     * adds that table as a tab of the enclosing event panel. Null records are skipped, and the
     * storage is closed with workspaceClosing after the rows are copied.
     */
    private void loadStructureDbfFile(File f) {
        EventPanel epanel = findEventPanel(f);
        
        StructDamageDataList damageList = new StructDamageDataList();
        RmaFile rmaFile =
            FileManagerImpl.getFileManager().getFile(f.getAbsolutePath());
        damageList.setFile(rmaFile);
        damageList.getDataStorage().init();
        damageList.getDataStorage().getObjectCount();

        DataStruct[] objs = damageList.getDataStorage().getObjectList("");
        StructDmgTable table = new StructDmgTable(f);
        if (objs != null && objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                StructDamage sd = (StructDamage) objs[i];
                if (sd != null) {
                    table.addFiaOutput(sd);
                }
            }
        }
        // The sorter is installed only after all rows have been added.
        table.doneLoading();
        damageList.getDataStorage().workspaceClosing();
        // The event panel titles this tab with the dbf file's parent folder name.
        epanel.addFiaOutput(table);
    }

    /**
     * Event output tables get no Differences menu item. The table becomes the event panel's main
     * table, and the event's tab in the lifecycle gets the file path as its tooltip.
     */
    private void loadEventDbfFile(File f) {
        
        FiaWatTable table = loadTable(f, false);
        
        LifecyclePanel lpanel = findLifeCyclePanel(f);
        EventPanel eventPanel = findEventPanel(f);
        eventPanel.setTable(table, f.getAbsolutePath());
        
        // The event tab is found by the panel name, which processEvent set to the event folder
        // name and also used as the tab title.
        int idx = lpanel._lTabbedPane.indexOfTab(eventPanel.getName());
        lpanel._lTabbedPane.setToolTipTextAt(idx, f.getAbsolutePath());
    }

    /**
     * Each level is resolved from the file's ancestors, so the dbf must sit below its realization,
     * lifecycle and event folders.
     */
    private EventPanel findEventPanel(File f) {
        RealizationPanel rpanel = findRealizationPanel(f);
        LifecyclePanel lpanel = rpanel.getLifeCyclePanel(f);
        return lpanel.getEventPanel(f);
    }

    /**
     * Realization totals are inserted as the first tab of the realization panel.
     */
    private void loadRealizationDbfFile(File f) {
        FiaWatTable table = loadTable(f, true);
        
        RealizationPanel realizationPanel = findRealizationPanel(f);
        realizationPanel.addTable(table, f.getAbsolutePath());
    }

    /**
     * Lifecycle totals also become the reference table that the lifecycle's validateTotals
     * compares against.
     */
    private void loadLifecycleDbfFile(File f) {
        FiaWatTable table = loadTable(f, true);
        
        LifecyclePanel lpanel = findLifeCyclePanel(f);
        lpanel.addTable(table, f.getAbsolutePath());
    }
    
    /**
     * Reads one FIA output dbf. For each structure id the data list reports, it fetches that
     * structure's output and appends it; addOutput drops nulls. isTotalsTable only decides whether
     * the table offers the Differences popup item. The storage is closed once the rows are copied.
     */
    private FiaWatTable loadTable(File f, boolean isTotalsTable) {

        FiaOutputResultsDataList output = new FiaOutputResultsDataList();
        RmaFile rmaFile =
            FileManagerImpl.getFileManager().getFile(f.getAbsolutePath());
        output.setFile(rmaFile);
        output.getDataStorage().init();
        String[] ids = output.getStructureIds();
        FiaWatTable table = new FiaWatTable(isTotalsTable, f);
        for (int i=0; i<ids.length; i++) {
            FiaRealizationOutput structInfo = output.getStructureDamage(ids[i]);
            table.addOutput(structInfo);
        }
        table.doneLoading();
        output.getDataStorage().workspaceClosing();
        return table;
    }

    /**
     * The simulation totals become tab 0 of the frame, which is the slot validateTotals skips.
     */
    private void loadSimulationDbfFile(File f) {
        
        FiaWatTable table = loadTable(f, true);
        _tabbedPane.insertTab("Totals", null, table.getScrollPane(),
            f.getAbsolutePath(), 0);
    }

    /**
     * Tab for one realization folder. Inner tabs are a Totals table at index 0, when a
     * realizationCompute file exists, followed by one LifecyclePanel per lifecycle folder. unload
     * discards these tabs and load rebuilds them from disk.
     */
    public class RealizationPanel extends JPanel {
        private String _name;
        private JTabbedPane _rTabbedPane;
        private File _file;
        /**
         * Lifecycle panel most recently loaded through a tab change; it is unloaded when another
         * lifecycle tab is chosen.
         */
        private LifecyclePanel _currentLPanel;
        
        public RealizationPanel(String name, File file) {
            super(new GridBagLayout());
            _file = file;
            buildControls();
            addListeners();
            // The frame uses this same folder name as the tab title that findRealizationPanel
            // matches.
            setName(name);
        }
        
        /**
         * Drops every inner tab, the Totals table and all lifecycle panels included, so the next
         * load rebuilds them from disk.
         */
        public void unload() {
            _rTabbedPane.removeAll();
        }

        protected void buildControls() {
            _rTabbedPane = new JTabbedPane();
            GridBagConstraints gbc = new GridBagConstraints(-1, -1,
                GridBagConstraints.REMAINDER, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5505, 0, 0);
            add(_rTabbedPane, gbc);
        }

        protected void addListeners() {
            _rTabbedPane.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    loadLifeCycles();
                }
            });
        }

        /**
         * Same unload-then-load pattern as the frame uses for realization tabs. It runs inside the
         * change event, and adding the first tab to an empty pane selects that tab. A lifecycle
         * panel can therefore be asked to load before processLifecycle has read its folder.
         */
        protected void loadLifeCycles() {
            Component c = _rTabbedPane.getSelectedComponent();
            if (c instanceof LifecyclePanel) {
                if (_currentLPanel != null) {
                    _currentLPanel.unload();
                }
                
                LifecyclePanel lpanel = (LifecyclePanel)c;
                lpanel.load();
                _currentLPanel = lpanel;
            }
        }

        /**
         * Rebuilds only when the panel is empty. loadFolder on the realization folder recreates
         * the lifecycle tabs and reads lifecycle 1 along with the realization's fia output.
         */
        public void load() {
            if (_rTabbedPane.getComponentCount() == 0) {
                loadFolder(_file);
            }
        }

        /**
         * The tab title is the lifecycle folder name, which getLifeCyclePanel matches.
         */
        public void addTab(LifecyclePanel panel) {
            _rTabbedPane.addTab(panel.getName(), panel);
        }

        /**
         * Always inserted at index 0 so validateTotals can skip the first tab; the tooltip carries
         * the source file path.
         */
        public void addTable(FiaWatTable table, String tooltip) {
            _rTabbedPane.insertTab("Totals", null, table.getScrollPane(), tooltip, 0);
        }

        /**
         * Same ancestor climb as findRealizationPanel, stopping at the nearest folder whose name
         * starts with "lifecycle " and matching it to a tab title, ignoring case. Returns null
         * when either step fails.
         */
        public LifecyclePanel getLifeCyclePanel(File f) {
            File file = f;
            while (!file.getName().startsWith("lifecycle ")) {
                file = file.getParentFile();
                if (file == null) {
                    return null;
                }
            }
            String name = file.getName();
            int tabCnt = _rTabbedPane.getTabCount();
            for (int i=0; i<tabCnt; i++) {
                if (_rTabbedPane.getTitleAt(i).equalsIgnoreCase(name)) {
                    return (LifecyclePanel)_rTabbedPane.getComponentAt(i);
                }
            }
            return null;
        }

        /**
         * Starts at tab 1, assuming tab 0 is the Totals table and every later tab is a
         * LifecyclePanel. A lifecycle that was never loaded has no Totals table and returns at
         * once.
         */
        public void validateTotals() {
            int cnt = _rTabbedPane.getComponentCount();
            for (int i=1; i<cnt; i++) {
                LifecyclePanel lpanel = (LifecyclePanel) _rTabbedPane.getComponentAt(i);
                lpanel.validateTotals();
            }
        }
    }

    /**
     * Tab for one lifecycle folder: a Totals table at index 0, read from the lifecycleCompute
     * file, followed by one EventPanel per event folder. _totalTable is the reference for
     * validateTotals and the Differences dialog, and it stays null until a lifecycleCompute file
     * is read.
     */
    public class LifecyclePanel extends JPanel {
        private JTabbedPane _lTabbedPane;
        private FiaWatTable _totalTable;
        private File _file;
        
        public LifecyclePanel(String name, File file) {
            super(new GridBagLayout());
            _file = file;
            setName(name);
            buildControls();
        }
        
        /**
         * Removes the Totals tab and every event panel. _totalTable still refers to the old table
         * until addTable replaces it on the next load.
         */
        public void unload() {
            _lTabbedPane.removeAll();
        }

        protected void buildControls() {
            _lTabbedPane = new JTabbedPane();
            GridBagConstraints gbc = new GridBagConstraints(-1, -1,
                GridBagConstraints.REMAINDER, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5505, 0, 0);
            add(_lTabbedPane, gbc);
        }

        /**
         * The outer check avoids queuing work for a panel that is already filled. The check is
         * repeated inside the runnable because the panel may be filled between scheduling and
         * running, for example when processLifecycle reads lifecycle 1 right after adding its tab.
         * The finally block resets the wait cursor even if reading or validation throws.
         */
        public void load() {
            if (_lTabbedPane.getTabCount() == 0) {
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (_lTabbedPane.getTabCount() != 0) {
                            return;
                        }
                        LifecyclePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            loadFolder(_file);
                            // Lifecycles loaded later through tab selection are checked here,
                            // because the frame-level pass runs only once, after loadRunFolder.
                            validateTotals();
                        } finally {
                            LifecyclePanel.this.setCursor(Cursor.getDefaultCursor());
                        }
                    }
                });
            }
        }

        public File getFile() {
            return _file;
        }

        /**
         * The tab title is the event folder name, which getEventPanel and loadEventDbfFile rely
         * on.
         */
        public void addTab(EventPanel panel) {
            _lTabbedPane.addTab(panel.getName(), panel);
        }

        /**
         * Climbs to the nearest folder whose name starts with "event " and matches it to a tab
         * title, ignoring case. Returns null when there is no such folder or tab.
         */
        public EventPanel getEventPanel(File f) {
            File file = f;
            while (!file.getName().startsWith("event ")) {
                file = file.getParentFile();
                if (file == null) {
                    return null;
                }
            }
            String name = file.getName();
            int tabCnt = _lTabbedPane.getTabCount();
            for (int i=0; i<tabCnt; i++) {
                if (_lTabbedPane.getTitleAt(i).equalsIgnoreCase(name)) {
                    return (EventPanel)_lTabbedPane.getComponentAt(i);
                }
            }
            return null;
        }

        /**
         * Keeps the table for validateTotals and getCalcTotalsFor and inserts it as tab 0, ahead
         * of any event tabs.
         */
        public void addTable(FiaWatTable table, String tooltip) {
            _totalTable = table;
            _lTabbedPane.insertTab("Totals", null, table.getScrollPane(), tooltip, 0);
        }

        /**
         * First lets each event check itself against its structure tables. It then builds one
         * summed FiaRealizationOutput per structure name from all event tables and marks each row
         * of the lifecycle Totals table by whether dataEquals holds against that sum. Returns at
         * once when no lifecycle totals were loaded.
         */
        public void validateTotals() {
            
            if (_totalTable == null) {
                return;
            }
            
            // go thru each table and compute total
            int tabCnt = _lTabbedPane.getTabCount();
            // Keyed by structure name; a structure's entry is created from its first event row.
            Map<String, FiaRealizationOutput> totals = new HashMap<String, FiaRealizationOutput>();
            
            // go thru children and get totals
            for (int i=1; i<tabCnt; i++) {
                // Assumes every tab after the Totals tab is an EventPanel.
                EventPanel eventPanel = (EventPanel)_lTabbedPane.getComponentAt(i);
                eventPanel.validateTotals();

                FiaWatTable table = eventPanel.getTable();
                if (table == null) {
                    System.out.println("validateTotals:no table found for " + eventPanel.getName());
                    continue;
                }

                int rowcnt = table.getRowCount();
                for (int r=0; r<rowcnt; r++) {
                    FiaRealizationOutput output = table.getOutputAt(r);

                    FiaRealizationOutput totalOutput = totals.get(output.getName());
                    if (totalOutput == null) {
                        totalOutput = new FiaRealizationOutput();
                        totalOutput.setName(output.getName());
                        totals.put(output.getName(), totalOutput);
                    }

                    // Times wet counts the event rows in which the structure appears, one per row
                    // whatever the damage. Example: S1 in two events, with structure damage 100
                    // and 200 and content 50 and 0, sums to times wet 2, structure 300 and content
                    // 50.
                    totalOutput.addNumberTimesWet();
                    totalOutput.addStructureDamage(output.getStructureDamage());
                    totalOutput.addContentDamage(output.getContentDamage());
                    totalOutput.addCarDamage(output.getCarDamage());
                    totalOutput.addWSE(output.getTotalWse());
                    totalOutput.addNumberYears(output.getNumberYears());
                    totalOutput.addLolDay(output.getLolDay());
                    totalOutput.addLolNight(output.getLolNight());
                }
            }            

            // compare the totals
            int rowcnt = _totalTable.getRowCount();
            for (int r=0; r<rowcnt; r++) {
                    FiaRealizationOutput output = _totalTable.getOutputAt(r);

                    FiaRealizationOutput outputTotal = totals.get(output.getName());
                    // The flag is stored under the structure name, and the Totals OK cell of the
                    // first row with that name is refreshed.
                    _totalTable._tableModel.setTotalsMatch(output.getName(), output.dataEquals(outputTotal));
            }
        }

        /**
         * Sums one structure the same way validateTotals does, matching the id with exact,
         * case-sensitive equals, but without running the event checks. Used by the Differences
         * dialog. If no event table has the id, the result carries only the name and no added
         * values.
         */
        public FiaRealizationOutput getCalcTotalsFor(String id) {
            // go thru each table and compute total
            int tabCnt = _lTabbedPane.getTabCount();
            FiaRealizationOutput totalOutput = new FiaRealizationOutput();
            totalOutput.setName(id);
            
            // go thru children and get totals
            for (int i=1; i<tabCnt; i++) {
                EventPanel eventPanel = (EventPanel)_lTabbedPane.getComponentAt(i);

                FiaWatTable table = eventPanel.getTable();
                if (table == null) {
                    System.out.println("validateTotals:no table found for " + eventPanel.getName());
                    continue;
                }

                int rowcnt = table.getRowCount();
                for (int r=0; r<rowcnt; r++) {
                    FiaRealizationOutput output = table.getOutputAt(r);
                    if (!output.getName().equals(id)) {
                        continue;
                    }

                    totalOutput.addNumberTimesWet();
                    totalOutput.addStructureDamage(output.getStructureDamage());
                    totalOutput.addContentDamage(output.getContentDamage());
                    totalOutput.addCarDamage(output.getCarDamage());
                    totalOutput.addWSE(output.getTotalWse());
                    totalOutput.addNumberYears(output.getNumberYears());
                    totalOutput.addLolDay(output.getLolDay());
                    totalOutput.addLolNight(output.getLolNight());
                }
            }            

            return totalOutput;
        }
    }

    /**
     * Tab for one event folder. _table holds the event's eventOutput rows, while _eTabbedPane
     * holds one StructDmgTable per structureCompute file found under the event. Selecting rows in
     * a structure table selects the same structures in the event table, and validateTotals checks
     * each event row against the sum over the structure tables.
     */
    public class EventPanel extends JPanel {
        private FiaWatTable _table;
        private JTabbedPane _eTabbedPane;
        
        public EventPanel(String name) {
            super(new GridBagLayout());
            setName(name);
            buildControls();
        }

        /**
         * Null until an eventOutput file has been read for this event; the callers check for null.
         */
        public FiaWatTable getTable() {
            return _table;
        }

        protected void buildControls() {
            _eTabbedPane = new JTabbedPane();
            GridBagConstraints gbc = new GridBagConstraints(-1, -1,
                GridBagConstraints.REMAINDER, 1, 1, 1, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                RmaInsets.INSETS5505, 0, 0);
            add(_eTabbedPane, gbc);
        }

        /**
         * Converts the selected view rows of a structure table to model rows, because the table
         * may be sorted. It collects their structure names and selects the rows with those names
         * in the event table. An empty selection clears the event table's selection.
         */
        private void tableRowSelected(StructDmgTable table) {
            int[] rows = table.getSelectedRows();
            if (rows == null || rows.length == 0) {
                _table.clearSelection();
                return;
            }
            
            List<String> ids = new ArrayList<String>(rows.length);
            for (int i=0; i<rows.length; i++) {
                int row = table.convertRowIndexToModel(rows[i]);
                StructDamage dmg = table.getOutputAt(row);
                if (dmg != null) {
                    ids.add(dmg.getName());
                }
            }
            _table.setSelectedIds(ids);
        }

        public void setTable(FiaWatTable table, String tooltip) {
            _table = table;
            
            GridBagConstraints gbc = new GridBagConstraints(-1, -1,
                GridBagConstraints.REMAINDER, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5505, 0, 0);
            // Because _eTabbedPane ended its row with REMAINDER, the table goes into the row
            // below. Both have weighty 1, so they share the height.
            add(table.getScrollPane(), gbc);
        }

        /**
         * The tab title is the parent folder of the structureCompute file, so several files under
         * one event are told apart by their folder names. The tab holds the table's scroll pane,
         * which totalFiaOuput unwraps.
         */
        public void addFiaOutput(StructDmgTable table) {
            File f = table.getFile();
            String altName = f.getParentFile().getName();
            _eTabbedPane.addTab(altName, null, table.getScrollPane(), f.getAbsolutePath());
            
            addTableListener(table);
        }

        private void addTableListener(final StructDmgTable table) {
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Skips the events fired while a drag selection is still changing and syncs
                    // once the selection settles.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    
                    tableRowSelected(table);
                }
            });
        }

        /**
         * Marks an event row as matching when car, content and structure damage agree with the
         * structure tables' sums under RmaMath.equals with 0.01, and times wet is exactly equal.
         * WSE, years and LOL are not compared here. Returns at once when the event has no table.
         */
        public void validateTotals() {
            
            if (_table == null) {
                return;
            }
            
            // for each structure get total for all child tables in
            // this event and compare to the event's totals
            int rowCnt = _table.getRowCount();
            for (int r=0; r<rowCnt; r++) {
                FiaRealizationOutput output = _table.getOutputAt(r);
                String id = output.getName();
                FiaRealizationOutput calcOutput = totalFiaOuput(id);
                // A structure found in no structure table is marked as not matching.
                if (calcOutput == null) {
                    _table._tableModel.setTotalsMatch(id, false);
                } else {
                    // Example: an event row with structure 6, content 4, car 0 and times wet 1
                    // matches two structure tables holding 6/4/0 with total 10 and 0/0/0 with
                    // total 0, because only the first table adds a wet count.
                    boolean match = RmaMath.equals(output.getCarDamage(), calcOutput.getCarDamage(), 0.01) &&
                        RmaMath.equals(output.getContentDamage(), calcOutput.getContentDamage(), 0.01) &&
                        RmaMath.equals(output.getStructureDamage(), calcOutput.getStructureDamage(), 0.01) &&
                        output.getNumberTimesWet() == calcOutput.getNumberTimesWet();
                    _table._tableModel.setTotalsMatch(id, match);
                }
            }
        }

        /**
         * Sums one structure across every structure-damage tab, counting a time wet only where
         * that table's total damage is above zero. Returns null when no tab has the structure.
         * Each tab must hold a JScrollPane whose view is a StructDmgTable, as addFiaOutput
         * arranges.
         */
        private FiaRealizationOutput totalFiaOuput(String structureId) {
            int cnt = _eTabbedPane.getTabCount();
            FiaRealizationOutput output = new FiaRealizationOutput();
            output.setName(structureId);

            boolean foundOne = false;
            for (int i=0; i<cnt; i++) {
                JScrollPane pane = (JScrollPane)_eTabbedPane.getComponentAt(i);
                StructDmgTable table = (StructDmgTable) pane.getViewport().getView();
                
                StructDamage sDmg = table.getOutputFor(structureId);
                if (sDmg != null) {
                    foundOne = true;
                    output.addCarDamage(sDmg.getCarDamage());
                    output.addContentDamage(sDmg.getContentDamage());
                    output.addStructureDamage(sDmg.getStructDamage());
                    if (sDmg.getTotalDamage() > 0) {
                        output.addNumberTimesWet();
                    }
                }
            }
            if (foundOne) {
                return output;
            }
            return null;
        }
    }

    /**
     * Read-only table of FiaRealizationOutput rows, used for simulation, realization, lifecycle
     * and event output. Its model is reached directly by the panels to update match flags.
     */
    public class FiaWatTable extends RmaJTable {

        private FiaWatTableModel _tableModel;
        private File _file;
        
        public FiaWatTable(boolean isTotalsTable, File file) {
            super(FiaDamageChecker.this, FiaDamageChecker.this._fiaWatTableColumns);
            _tableModel = new FiaWatTableModel(
                FiaDamageChecker.this._fiaWatTableColumns);
            _file = file;
            setModel(_tableModel);
            setAutoRowHeaders(true, 1);
            setEditable(false);
            deleteCells();
            setIntegerCellEditor(2);
            setPrecision(2);
            setDoubleCellEditor(3, 7, true);
            setIntegerCellEditor(8);
            setDoubleCellEditor(9, 11, true);
            setCheckBoxCellEditor(12);
            // Whole rows are selected, which is what the row sync and the Differences action read.
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);

            // Only tables built with isTotalsTable get the Differences item.
            if (isTotalsTable) {
                JMenuItem differenceMenuItem = new JMenuItem("Differences...");
                differenceMenuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        diffSelectedRows();
                    }
                });
                addPopupItem(differenceMenuItem, 0);
            }
        }

        /**
         * Maps structure names to model rows with findRow, drops names that are not in this table,
         * and selects the remaining indices. Example: ids S1 and X, with S1 at row 3 and X absent,
         * select row 3 only. A name repeated in the model resolves to its first row.
         */
        public void setSelectedIds(List<String> ids) {
            List<Integer> rowList = new ArrayList<Integer>();
            int row, idx=0;
            for (int i=0; i<ids.size(); i++) {
                row = _tableModel.findRow(ids.get(i));
                if (row > -1) {
                    rowList.add(row);
                }
            }
            int size = rowList.size();
            int[] rows = new int[size];
            for (int i=0; i<size; i++) {
                rows[i] = rowList.get(i);
            }
            
            setSelectedIndices(rows);
        }

        /**
         * Called once all rows are loaded. Columns 2 to 10 sort by numeric value; the name and
         * Totals OK columns keep the sorter's default comparison.
         */
        public void doneLoading() {
            TableRowSorter sorter = new TableRowSorter(getModel());
            sorter.setComparator(2, new NumericComparator());
            sorter.setComparator(3, new NumericComparator());
            sorter.setComparator(4, new NumericComparator());
            sorter.setComparator(5, new NumericComparator());
            sorter.setComparator(6, new NumericComparator());
            sorter.setComparator(7, new NumericComparator());
            sorter.setComparator(8, new NumericComparator());
            sorter.setComparator(9, new NumericComparator());
            sorter.setComparator(10, new NumericComparator());
            setRowSorter(sorter);
        }

        public Class<?> getColumnClass(int colNum) {
            switch (colNum) {
                case 1:
                    return String.class;
                case 2:
                    return Long.class;
                case 12:
                    return Boolean.class;
                default:
                    return Double.class;
            }
        }

        /**
         * Acts only for tables read from a lifecycleCompute file. For each selected row it
         * converts the view row to a model row, pairs the file's totals with the sums recomputed
         * from the enclosing lifecycle's event tables, and shows them in one dialog tab per
         * structure. Selections in other totals tables open nothing.
         */
        protected void diffSelectedRows() {
            
            int[] rows = getSelectedRows();
            if (rows == null || rows.length == 0) {
                JOptionPane.showMessageDialog(this, "No Rows Selected");
                return;
            }
            
            String name = _file.getName();
            LifecyclePanel lpanel = null;
            if (name.startsWith("lifecycleCompute")) {
                lpanel = findLifeCyclePanel(_file);
                
                DiffDialog dlg = new DiffDialog(FiaDamageChecker.this);
                for (int i=0; i<rows.length; i++) {
                    FiaRealizationOutput totalOutput = _tableModel.getOutputAt(convertRowIndexToModel(rows[i]));
                    FiaRealizationOutput calcTotalOutput = lpanel.getCalcTotalsFor(totalOutput.getName());
                    dlg.addTotals(totalOutput, calcTotalOutput);
                }
                dlg.pack();
                dlg.setSize(350, 300);
                dlg.setLocationRelativeTo(this);
                dlg.setVisible(true);
            }
        }

        public FiaRealizationOutput getOutputAt(int row) {
            return _tableModel.getOutputAt(row);
        }

        /**
         * Null outputs are dropped, so the row count can be lower than the number of ids read.
         */
        public void addOutput(FiaRealizationOutput structInfo) {
            if (structInfo == null) {
                return;
            }
            _tableModel.addStructInfo(structInfo);
        }
    }

    /**
     * _data keeps rows in insertion order. _totalsMatch holds the Totals OK flag per structure
     * name, so rows that share a name share one flag.
     */
    public class FiaWatTableModel extends AbstractRmaTableModel {
    
        List<FiaRealizationOutput> _data = new ArrayList<FiaRealizationOutput>();
        Map<String, Boolean> _totalsMatch = new HashMap<String, Boolean>();
        
        public FiaWatTableModel(String[] columns) {
            m_columnNames = columns;
        }

        public FiaRealizationOutput getOutputAt(int row) {
            return _data.get(row);
        }

        /**
         * Seeds the flag with an exact check, without tolerance, that the damage total equals
         * structure plus content plus car. Example: a total of 150 with parts 100, 50 and 0 gives
         * true; 150.001 with the same parts gives false. Validation later overwrites the flag.
         */
        public void addStructInfo(FiaRealizationOutput structInfo) {
            _data.add(structInfo);
            _totalsMatch.put(structInfo.getName(), 
                Boolean.valueOf(structInfo.getDamageTotal() == 
                    structInfo.getStructureDamage()+structInfo.getContentDamage()+structInfo.getCarDamage()));
            fireTableRowsInserted(_data.size(), _data.size());
        }
        
        /**
         * Private, yet callable from the outer class and the other nested classes, since all share
         * one top-level class. Refreshes column 11 of the first row with that name.
         */
        private void setTotalsMatch(String id, boolean match) {
            _totalsMatch.put(id, match);
            int row = findRow(id);
	    fireTableCellUpdated(row,11);
        }

        /**
         * Linear search by exact name; returns the first matching model row, or -1.
         */
        private int findRow(String id) {
            int size = _data.size();
            for (int i=0; i<size; i++) {
                FiaRealizationOutput output = _data.get(i);
                if (output.getName().equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getRowCount() {
            return _data.size();
        }

        /**
         * Rows out of range and columns 0 or above 11 give null. Column 11 reads the flag map
         * rather than the output object.
         */
        @Override
        public Object getValueAt(int row, int col) {
            if (row < 0 || col < 0 || row >= _data.size()) {
                return null;
            }
            FiaRealizationOutput output = _data.get(row);
            switch (col) {
                case 1:
                    return output.getName();
                case 2:
                    return output.getDamageTotal();
                case 3:
                    return output.getStructureDamage();
                case 4:
                    return output.getContentDamage();
                case 5:
                    return output.getCarDamage();
                case 6:
                    return output.getNumberTimesWet();
                case 7:
                    return output.getTotalWse();
                case 8:
                    return output.getNumberYears();
                case 9:
                    return output.getLolDay();
                case 10:
                    return output.getLolNight();
                case 11:
                    return _totalsMatch.get(output.getName());
            }
            return null;
        }
    }

    /**
     * Dialog holding one DiffTotalsTable tab per structure, each titled with the structure name.
     */
    public class DiffDialog extends RmaJDialog {
        
        private JTabbedPane _dTabbedPane;
            
        public DiffDialog(FiaDamageChecker parent) {
            super(parent, false);
            buildControls();
            addListeners();
        }

        protected void buildControls() {
            
            setTitle("Differences");
            
            getContentPane().setLayout(new GridBagLayout());
            
            _dTabbedPane = new JTabbedPane();
            GridBagConstraints gbc = new GridBagConstraints(-1, -1,
                GridBagConstraints.REMAINDER, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);
            getContentPane().add(_dTabbedPane, gbc);
        }

        protected void addListeners() {
        }

        public void addTotals(FiaRealizationOutput totalOutput, FiaRealizationOutput calcTotalOutput) {
            
            DiffTotalsTable table = new DiffTotalsTable(this, totalOutput, calcTotalOutput);
            
            _dTabbedPane.addTab(totalOutput.getName(), table.getScrollPane());
        }
    
    }

    /**
     * Four-column table that compares a stored totals record with recomputed totals field by
     * field.
     */
    public class DiffTotalsTable extends RmaJTable {
        public DiffTotalsTable(Component parent, FiaRealizationOutput totalOutput, FiaRealizationOutput calcTotalOutput) {
            super(parent, new String[] {"Field", "Total File", "Calculated Totals", "Difference"});
            fillTable(totalOutput, calcTotalOutput);
            
            setEditable(false);
            setDoubleCellEditor(1, 3);
            setRowSorter(new TableRowSorter(getModel()));
        }

        /**
         * Rebuilds the rows from scratch. Each field gets one row with the file value, the
         * calculated value and the file value minus the calculated value. Example: structure
         * damage of 300 in the file and 250 calculated gives 50; a negative difference means the
         * recomputed sum is larger. Damage total uses Double, counts use Integer, and the rest use
         * Float.
         */
        private void fillTable(FiaRealizationOutput totalOutput, FiaRealizationOutput calcTotalOutput) {
            deleteCells();
            
            Vector row = new Vector(4);
            row.add("Total Damage");
            row.add(new Double(totalOutput.getDamageTotal()));
            row.add(new Double(calcTotalOutput.getDamageTotal()));
            row.add(new Double(totalOutput.getDamageTotal() - 
                calcTotalOutput.getDamageTotal()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("Structure Damage");
            row.add(new Float(totalOutput.getStructureDamage()));
            row.add(new Float(calcTotalOutput.getStructureDamage()));
            row.add(new Float(totalOutput.getStructureDamage() - 
                calcTotalOutput.getStructureDamage()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("Content Damage");
            row.add(new Float(totalOutput.getContentDamage()));
            row.add(new Float(calcTotalOutput.getContentDamage()));
            row.add(new Float(totalOutput.getContentDamage() - 
                calcTotalOutput.getContentDamage()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("Car Damage");
            row.add(new Float(totalOutput.getCarDamage()));
            row.add(new Float(calcTotalOutput.getCarDamage()));
            row.add(new Float(totalOutput.getCarDamage() - 
                calcTotalOutput.getCarDamage()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("Times Wet");
            row.add(new Integer(totalOutput.getNumberTimesWet()));
            row.add(new Integer(calcTotalOutput.getNumberTimesWet()));
            row.add(new Integer(totalOutput.getNumberTimesWet() - 
                calcTotalOutput.getNumberTimesWet()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("WSE");
            row.add(new Float(totalOutput.getTotalWse()));
            row.add(new Float(calcTotalOutput.getTotalWse()));
            row.add(new Float(totalOutput.getTotalWse() - 
                calcTotalOutput.getTotalWse()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("Years");
            row.add(new Integer(totalOutput.getNumberYears()));
            row.add(new Integer(calcTotalOutput.getNumberYears()));
            row.add(new Integer(totalOutput.getNumberYears() - 
                calcTotalOutput.getNumberYears()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("LOL Day");
            row.add(new Float(totalOutput.getLolDay()));
            row.add(new Float(calcTotalOutput.getLolDay()));
            row.add(new Float(totalOutput.getLolDay() - 
                calcTotalOutput.getLolDay()));
            appendRow(row);
            
            row = new Vector(4);
            row.add("LOL Night");
            row.add(new Float(totalOutput.getLolNight()));
            row.add(new Float(calcTotalOutput.getLolNight()));
            row.add(new Float(totalOutput.getLolNight() - 
                calcTotalOutput.getLolNight()));
            appendRow(row);
        }

        /**
         * Every column reports Double to the renderers and the sorter.
         */
        public Class<?> getColumnClass(int colNum) {
            return Double.class;
        }
    }

    /**
     * Read-only table of StructDamage records from one structureCompute file. It keeps the file so
     * the event panel can title the tab with its folder name.
     */
    public class StructDmgTable extends RmaJTable {

        private StructDmgTableModel _tableModel;
        private File _file;
        
        public StructDmgTable(File file) {
            super(FiaDamageChecker.this, FiaDamageChecker.this._structDmgHeaders);
            _tableModel = new StructDmgTableModel(
                FiaDamageChecker.this._structDmgHeaders);
            _file = file;
            setModel(_tableModel);
            setAutoRowHeaders(true, 1);
            setEditable(false);
            deleteCells();
            setIntegerCellEditor(2);
            setPrecision(2);
            setDoubleCellEditor(3, 10, true);
            setCheckBoxCellEditor(11);
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
        }

        public StructDamage getOutputAt(int row) {
            return _tableModel.getOutputAt(row);
        }
        
        /**
         * Lookup used by EventPanel.totalFiaOuput; returns null when the structure is absent.
         */
        public StructDamage getOutputFor(String structureId) {
            return _tableModel.getOutputFor(structureId);
        }

        /**
         * Sorts columns 2 to 6 numerically, installed after loading as in FiaWatTable.doneLoading.
         */
        public void doneLoading() {
            TableRowSorter sorter = new TableRowSorter(getModel());
            sorter.setComparator(2, new NumericComparator());
            sorter.setComparator(3, new NumericComparator());
            sorter.setComparator(4, new NumericComparator());
            sorter.setComparator(5, new NumericComparator());
            sorter.setComparator(6, new NumericComparator());
            setRowSorter(sorter);
        }

        public Class<?> getColumnClass(int colNum) {
            switch (colNum) {
                case 1:
                    return String.class;
                case 2:
                    return Long.class;
                case 11:
                    return Boolean.class;
                default:
                    return Double.class;
            }
        }

        public File getFile() {
            return _file;
        }

        public void addFiaOutput(StructDamage sd) {
            _tableModel.addFiaOutput(sd);
        }
    }

    /**
     * Rows are kept in file order. Columns 1 to 5 are name, total, structure, content and car
     * damage.
     */
    public class StructDmgTableModel extends AbstractRmaTableModel {
    
        List<StructDamage> _data = new ArrayList<StructDamage>();
        
        public StructDmgTableModel(String[] structDmgHeaders) {
            m_columnNames = structDmgHeaders;
        }

        public StructDamage getOutputAt(int row) {
            return _data.get(row);
        }
        
        /**
         * Linear search with exact, case-sensitive names; returns the first match, or null.
         */
        public StructDamage getOutputFor(String structureId) {
            int size = _data.size();
            for (int i=0; i<size; i++) {
                StructDamage dmg = _data.get(i);
                if (dmg.getName().equals(structureId)) {
                    return dmg;
                }
            }
            return null;
        }

        public void addFiaOutput(StructDamage sd) {
            _data.add(sd);
            fireTableRowsInserted(_data.size(), _data.size());
        }

        @Override
        public int getRowCount() {
            return _data.size();
        }

        /**
         * Returns null outside the data range and for any column other than 1 to 5.
         */
        @Override
        public Object getValueAt(int row, int col) {
            if (row < 0 || col < 0 || row >= _data.size()) {
                return null;
            }
            StructDamage dmg = _data.get(row);
            switch (col) {
                case 1:
                    return dmg.getName();
                case 2:
                    return dmg.getTotalDamage();
                case 3:
                    return dmg.getStructDamage();
                case 4:
                    return dmg.getContentDamage();
                case 5:
                    return dmg.getCarDamage();
            }
            return null;
        }
    }
    
    /**
     * Needs the run folder as its first argument; without one it prints usage and exits with
     * status 1. The frame is created and shown first, and then the folder is read on the calling
     * thread.
     */
    public static void main(String[] args) {
        if (args == null || args.length == 0) {
            System.out.println("main:" + FiaDamageChecker.class.getName() + 
                " Wat_Run_Folder");
            System.exit(1);
        }
        
        FiaDamageChecker checker = new FiaDamageChecker();
        checker.loadRunFolder(args[0]);
    }
}
