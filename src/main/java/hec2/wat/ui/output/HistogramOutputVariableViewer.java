/*
 * Shows a histogram of the paired data held by output variables, in a frame where the user picks a
 * variable, then a realization and a lifecycle to narrow the curves shown. Picking a variable
 * clears the scalar panels and plots its filtered data at once. It also starts a background worker
 * that maps realizations to lifecycles. When the worker finishes, the realization combo is filled,
 * which queues realizationSelected; that fills the lifecycle combo, which queues
 * lifecycleSelected; that fetches the matching containers, sets curve visibility and replots.
 * Shared state is the realization-to-lifecycle map, the bin and histogram type codes kept in step
 * with the View menu, and the list of scalar name/value panels under the chart.
 */
package hec2.wat.ui.output;

import hec.chart.HistogramChart;
import hec.chart.HistogramWeightProvider;
import hec.chart.PrintPreview;
import hec.data.Parameter;
import hec.dataTable.HecDataTableFrame;
import hec.gui.SelectorPanel;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputVariable;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import hec2.wat.action.OutputVarCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.PrintUtilities;

public class HistogramOutputVariableViewer extends RmaJFrame
{
    private static final Logger logger = 
            Logger.getLogger(HistogramOutputVariableViewer.class.getName());
    /**
     * Only variables whose type equals this string pass filterVariables; variables of any other
     * type are dropped without logging.
     */
    public static final String OV_TYPE = "Output Variable";
    /**
     * Prefix of each realization combo entry; the number after it is one more than the 0-based
     * realization, so realization 0 shows as "Realization 1".
     */
    public static final String REALIZATION = "Realization ";
    /**
     * Prefix of each lifecycle combo entry, followed by the lifecycle number unchanged, so
     * lifecycle 3 shows as "Lifecycle 3".
     */
    public static final String LIFECYCLE = "Lifecycle ";
    /**
     * First entry of the lifecycle combo whenever a lifecycle set exists; selecting it makes
     * getLifecycleSelection return null, and the plot then shows every curve.
     */
    public static final String ALL__LIFECYCLES = "All Lifecycles";
    private JPanel _topPanel;
    protected SelectorPanel _selectorPanel;
    private HistogramChart _plot;
    private JCheckBoxMenuItem _byNumBinsMenuItem;
    private JCheckBoxMenuItem _byBinSizeMenuItem;
    private JCheckBoxMenuItem _byCountMenuItem;
    private JCheckBoxMenuItem _byFreqMenuItem;
    private List<OutputVariable> _ovList = new ArrayList<>();
    private JPanel _plotPanel;
    /**
     * Bin type code pushed to the chart: 0 means by number of bins, 1 means by bin size; set to 0
     * in buildMenus and updated from the bin menu items by binTypeAction.
     */
    private int _binType;
    /**
     * Histogram type code: 0 means counts, 1 means frequency; set to 1 in buildMenus and updated
     * from the Count/Frequencies menu items by histTypeAction.
     */
    private int _histType;
    /**
     * Name/value panels currently shown in _scalarPanel, recorded so that clearScalarPanels can
     * remove exactly these before new ones are added.
     */
    private List<JPanel> _scalarOutputPanels = new ArrayList<JPanel>();
    /**
     * Passed to each ScalarOutputterContainer when its outputters are fetched; null when the
     * two-argument constructor is used.
     */
    private RunTimeWindow _rtw;
    private JPanel _scalarPanel;
    protected RmaJComboBox _realizationCombo;
    /**
     * Holds entries of the form "Realization n"; created here, empty, because buildControls builds
     * the realization combo on top of it.
     */
    protected RmaListModel<String> _realizationModel = new RmaListModel<String>(false, new String[0]);
    protected RmaJComboBox _lcCombo;
    protected RmaListModel<String> _lcModel;
    /**
     * Maps each 0-based realization to its lifecycle numbers; starts empty and is replaced on the
     * event thread by the worker result each time a variable is picked.
     */
    protected Map<Integer, Set<Integer>> _realizationToLifecycles;
    /**
     * Handed to the chart on every plot that has data; stays null unless the four-argument
     * constructor sets it.
     */
    private HistogramWeightProvider _weightProvider = null;
    private RmaJTextField _simnameFld;
    
    /**
     * Order matters: controls and menus must exist before the simulation name is set and the
     * listeners attach to them. The list is filtered and handed to the selector only after the
     * listeners are in place, so any selection event it causes reaches selectorPanelChanged. Any
     * plotting done during this call runs with a null weight provider, since the four-argument
     * constructor sets the provider only after this one returns.
     */
    public HistogramOutputVariableViewer(List<OutputVariable> ovList, RunTimeWindow rtw, String simName)
    {
        _realizationToLifecycles = new LinkedHashMap<>();
        _rtw = rtw;
        setSize(400, 400);
        buildControls();
        buildMenus();
        _simnameFld.setText(simName);
        addListeners();
        _ovList = filterVariables(ovList);
        _selectorPanel.setSelectionList(_ovList);
        pack();
        setLocationRelativeTo(getParent());
    }
    
    /**
     * Builds a viewer with no run-time window, so scalar outputters are later fetched with null.
     */
    public HistogramOutputVariableViewer(List<OutputVariable> ovList, String simName)
    {
        this(ovList, null, simName);
    }
    
    /**
     * Delegates first and only then stores the provider, so it takes effect from the next plot
     * onward.
     */
    public HistogramOutputVariableViewer(List<OutputVariable> ovList, RunTimeWindow rtw, HistogramWeightProvider weightProvider, String simName)
    {
        this(ovList, rtw, simName);
        _weightProvider = weightProvider;
    }

    /**
     * Lays out three stacked areas in the content pane: the top panel with the simulation name and
     * the selectors at row 0, the chart at row 5 and the scalar panel at row 6. One constraints
     * object is reused across these, so every block resets the fields it depends on.
     */
    protected void buildControls()
    {
        setTitle(WatI18n.getI18n("HistogramOutputVariableViewer").getText());
        getContentPane().setLayout(new GridBagLayout());
        
        // control panel
        _topPanel = new JPanel( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0; 
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _topPanel, gbc);
        
        JLabel label = WatI18n.getI18n("OutputVariableViewer.Label.Simulation").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _topPanel.add(label, gbc);
        
        _simnameFld = new RmaJTextField();
        // Read-only; the constructor fills it with the simulation name right after this method
        // returns.
        _simnameFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _topPanel.add(_simnameFld, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _topPanel.add(new JSeparator(), gbc);
        
        // top panel contains the selector and other controls
        _selectorPanel = new SelectorPanel(1);
        _selectorPanel.setNameLabel(WatI18n.getI18n("OutputVariableViewer.Label.Variable").getText());
        _selectorPanel.setNameLabelMnemonic((char)WatI18n.getI18n("OutputVariableViewer.Label.Variable").getMnemonic());
        _selectorPanel.setDescriptionPanelVisible(false);
        _selectorPanel.getComboBox().setRenderer(new OutputVarCellRenderer());
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _topPanel.add( _selectorPanel, gbc);
        
        // The realization and lifecycle rows are added into the selector panel itself, next to its
        // variable combo, rather than into the top panel.
        label = WatI18n.getI18n("OutputVariableViewer.Label.Realization").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(label, gbc);
        
        _realizationCombo = new RmaJComboBox(_realizationModel);
        label.setLabelFor(_realizationCombo);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(_realizationCombo, gbc);
        
        JLabel lcLabel = WatI18n.getI18n("OutputVariableViewer.Label.Lifecycle").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add( lcLabel, gbc);
        // create a list model for the lifecycle, even when not used in ensembles, as we
        // refer to it elsewhere.
        _lcModel = new RmaListModel<String>(false, new String[0]);
        _lcCombo = new RmaJComboBox(_lcModel);
        lcLabel.setLabelFor(_lcCombo);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add( _lcCombo,	gbc);
        
        // plot panel contains the chart
        _plotPanel = new JPanel(new BorderLayout());
        // gridwidth is not reset here, so it keeps REMAINDER from the previous block; weighty 1.0
        // gives the chart all extra height when the frame grows.
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_plotPanel, gbc);
        
        _plot = new HistogramChart();
        _plotPanel.add(_plot, BorderLayout.CENTER);
        
        // A fresh constraints object, so nothing set in the earlier blocks carries over to the
        // scalar panel.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        _scalarPanel = new JPanel(new GridBagLayout());
        getContentPane().add(_scalarPanel, gbc);
    }
    
    /**
     * Builds the File menu (print preview, print, and close on Ctrl+W) and the View menu, whose
     * text "View" is what addViewMenuItem searches for. Each check-box pair sits in its own
     * ButtonGroup, so exactly one bin type and one histogram type are checked. These match the
     * codes set at the end of this method.
     */
    protected void buildMenus()
    {
        JMenuBar mbar = new JMenuBar();
        
        // file menu
        JMenu fileMenu = new JMenu("File");
        mbar.add(fileMenu);        
        
        // print preview menu item
        JMenuItem printPreviewMenuItem = new JMenuItem("Print Preview");
        printPreviewMenuItem.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                // Wraps the current chart in a new ChartPanel sized like the on-screen plot, so
                // the preview uses the same dimensions the user sees.
                JFreeChart jfchart = _plot.getChart();
                ChartPanel cp = new ChartPanel( jfchart );
                Dimension size = _plot.getSize();
                cp.setSize( size.width, size.height );
                new PrintPreview( cp );
            }
        });
        
        fileMenu.add( printPreviewMenuItem );
        
        // print menu item
        JMenuItem printMenuItem = new JMenuItem("Print");
        printMenuItem.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                PrintUtilities.printComponent(_plot);
            }
        });
        fileMenu.add( printMenuItem );
        
        // close menu item
        JMenuItem closeMenuItem = new JMenuItem("Close");
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke("control W"));
        closeMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    closeWindowAction();
                }
            });
        
        fileMenu.addSeparator();
        fileMenu.add(closeMenuItem);
        
        // view menu
        JMenu viewMenu = new JMenu("View");
        mbar.add(viewMenu);
        
        // always on top menu item
        JMenuItem alwaysOnTopMenuItem = new JMenuItem("Always On Top");
        alwaysOnTopMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    alwaysOnTopAction();
                }
            });
        viewMenu.add(alwaysOnTopMenuItem);
        
        // zoom to all menu item
        JMenuItem zoomToAllMenuItem = new JMenuItem("Zoom To All");
        zoomToAllMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    zoomToAllAction();
                }
            });
        viewMenu.add(zoomToAllMenuItem);     
        
        JMenu histTypeMenu = new JMenu("Histogram Type");
        viewMenu.add( histTypeMenu );
        
        // displays histogram showing counts for each bin
        _byCountMenuItem = new JCheckBoxMenuItem("Count");
        histTypeMenu.add( _byCountMenuItem );
        
        // displays histogram showing the frequency with which each observation
        // occurs
        _byFreqMenuItem = new JCheckBoxMenuItem("Frequencies", true);
        histTypeMenu.add( _byFreqMenuItem );
                
        JMenu binTypeMenu = new JMenu("Bin Type");
        
        // the number of bins to use in the histogram
        _byNumBinsMenuItem = new JCheckBoxMenuItem("Number of Bins", true);
        binTypeMenu.add( _byNumBinsMenuItem );
        
        // the width of each histogram bin
        _byBinSizeMenuItem = new JCheckBoxMenuItem("Bin Size");
        binTypeMenu.add( _byBinSizeMenuItem );
                
        ButtonGroup bg = new ButtonGroup();
        bg.add( _byBinSizeMenuItem);
        bg.add( _byNumBinsMenuItem );
        
        bg = new ButtonGroup();
        bg.add( _byCountMenuItem );
        bg.add( _byFreqMenuItem );
        
        // bin type 0: by number of bins; histogram type 1: by frequency
        _binType = 0;
        _histType = 1;
        
        setJMenuBar(mbar);
    }
    
    /**
     * Because the button group keeps exactly one of the pair checked, reading the Count item alone
     * is enough to pick the code before replotting.
     */
    protected void histTypeAction()
    {
        // 0: by count, 1: by frequency
        if( _byCountMenuItem.isSelected() ) {
            _histType = 0;
        } else {
            _histType = 1;
        }
        
        updatePlot();
    }
    
    /**
     * Same pattern as histTypeAction: the Bin Size item alone decides the code, since its group
     * partner must then be unchecked.
     */
    protected void binTypeAction()
    {
        // 1: by bin width, 0: by number of bins
        if( _byBinSizeMenuItem.isSelected() ) {
            _binType = 1;
        } else {
            _binType = 0;
        }
        
        updatePlot();
    }
    
    /**
     * Pushes both type codes to the chart and recomputes it, then repacks and shows the frame, so
     * calling this also makes a hidden viewer visible.
     */
    private void updatePlot()
    {
        _plot.setBinType(_binType);
        _plot.setHistogramType( _histType );
        _plot.update();         
        _plot.setVisible(true);
        _plot.getHistogram();
        pack();
        setVisible(true);
    }

    /**
     * Returns the {@link OutputVariable}s of the supplied list that are of the Output Variable type
     * and whose paired data can be displayed.
     * @param origOvList <code>List</code> of <code>OutputVariable</code>s to be filtered. May be null.
     * @return a List the same size or smaller than the supplied list. Could be a zero length list.
     */
    protected List<OutputVariable> filterVariables(List<OutputVariable> origOvList)
    {
        List<OutputVariable> retval = new ArrayList<OutputVariable>();
        if(origOvList != null && !origOvList.isEmpty())
        {
            for (OutputVariable ov : origOvList)
            {
                // A matching variable is dropped, with a warning, if any of its paired data
                // containers reports display errors. A variable whose paired data list is null or
                // empty reports none and is kept.
                if(OV_TYPE.equals(ov.getType()))
                {
                    List<String> displayErrors = getDisplayErrors(ov);
                    if(displayErrors.isEmpty())
                    {
                        retval.add(ov);
                        continue;
                    }
                    else
                    {
                        logger.log(Level.WARNING, "OutputVariable:{0} had the following errors and will not be displayable:{1}",
                                new Object[]{ov, displayErrors});
                    }
                }
            }
        }
        return retval;
    }
    
    protected void zoomToAllAction()
    {
        _plot.zoomToAll();
    }

    protected void alwaysOnTopAction()
    {
        setAlwaysOnTop(!isAlwaysOnTop());
    }

    protected void closeWindowAction()
    {
        // Only hides the frame; it is not disposed, so it can be shown again with its selections
        // and plot intact.
        setVisible(false);
    }
    
    /**
     * Wires the selection listeners and menu actions. Each item listener returns early on
     * DESELECTED, so a selection change acts only once, on the newly selected item.
     */
    private void addListeners()
    {

        _selectorPanel.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    return;
                }
                selectorPanelChanged();
            }
        });
        
        _byBinSizeMenuItem.addActionListener(
            new ActionListener()
            {    
                public void actionPerformed(ActionEvent e)
                {
                    binTypeAction();
                }
            });
        
        _byNumBinsMenuItem.addActionListener(
            new ActionListener()
            {    
                public void actionPerformed(ActionEvent e)
                {
                    binTypeAction();
                }
            });
        
        _byCountMenuItem.addActionListener(
            new ActionListener()
            {    
                public void actionPerformed(ActionEvent e)
                {
                    histTypeAction();
                }
            });
        
        _byFreqMenuItem.addActionListener(
            new ActionListener()
            {    
                public void actionPerformed(ActionEvent e)
                {
                    histTypeAction();
                }
            });

        ItemListener lcListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    return;
                }
                lifecycleSelected();
            }
        };
        _lcCombo.addItemListener(lcListener);

        ItemListener realListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    return;
                }
                // Deferred with invokeLater, so realizationSelected runs after the current event
                // has finished dispatching.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {realizationSelected();
                    }
                });
            }
        };
        _realizationCombo.addItemListener(realListener);

        Action tabulateAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tabulateAction();
            }
        };
        // Bound with WHEN_IN_FOCUSED_WINDOW on the content pane, so Ctrl+T works whichever child
        // of the frame has focus.
        InputMap imap = ((JComponent) this.getContentPane()).
                getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        imap.put(KeyStroke.getKeyStroke("control T"), "tabulate");
        ActionMap amap = ((JComponent) this.getContentPane()).getActionMap();
        amap.put("tabulate", tabulateAction);
    }
    
    /**
     * Opens a table of the same containers that fillPanel plots for the current variable,
     * realization and lifecycle; null realization or lifecycle values are passed to OutputPDCUtil
     * as they are.
     */
    protected void tabulateAction()
    {
        OutputVariable ov = getSelectedVariable();
        Integer selectedRealization = getRealizationSelection();
        Integer selectedLifecycle = getLifecycleSelection();
        
        List<PairedDataContainer> pdcList = OutputPDCUtil.getPDC(ov, selectedRealization, selectedLifecycle);
        
        HecDataTableFrame table = new HecDataTableFrame(this);
        
        table.setData(pdcList);
        table.setVisible(true);
    }
    
    /**
     * Called on a new variable selection and by setSelectedVariable; starts the full refresh chain
     * with whatever variable is selected, possibly null.
     */
    protected void selectorPanelChanged()
    {
        fillPanel(getSelectedVariable());
    }
    
    /**
     * Rebuilds the entries as "All Lifecycles" followed by "Lifecycle n" for each number in
     * iteration order; lifecycles {2, 5} give All Lifecycles, Lifecycle 2, Lifecycle 5. A null
     * collection leaves the combo empty. lifecycleSelected is queued in every case, so the plot
     * follows the new realization.
     */
    private void fillLifecycleCombo(Collection<Integer> lifecycles)
    {
        // Captured before the model is cleared, so the same entry can be looked for in the new
        // contents and reselected.
        Object oldSelectedItem = _lcCombo.getSelectedItem();
        _lcModel.clear();
        List<String> newContents = new ArrayList<String>();
        if (lifecycles != null)
        {
            for (Integer lc : lifecycles)
            {
                newContents.add(LIFECYCLE + lc);
            }
            // Inserted after the loop so it always sits at index 0, which is the fallback
            // selection below.
            newContents.add(0, ALL__LIFECYCLES);
            int newIndex = newContents.indexOf(oldSelectedItem);
            _lcModel.addAll(newContents.toArray(new String[newContents.size()]));
            // try to to reselect same item if exists in new contents, 
            // otherwise just select the first item
            if (newIndex >= 0)
            {
                _lcCombo.setSelectedItem(oldSelectedItem);
            }
            else if (_lcModel.getSize() > 0)
            {
                _lcCombo.setSelectedIndex(0);
            }
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                lifecycleSelected();
            }
        });
    }
    
    /**
     * Replots the selected variable with the current realization and lifecycle; the cast expects
     * the selector item to be an OutputVariable or null.
     */
    protected void lifecycleSelected()
    {
        Integer lifecycleSelection = getLifecycleSelection();
        Integer realizationSelection = getRealizationSelection();
        Object obj = _selectorPanel.getSelectedItem();
        fillPanel((OutputVariable)obj, realizationSelection, lifecycleSelection);
    }
    
    /**
     * Returns an Integer object representing the selected lifecycle number from 
     * the lifecycle combo box.  If null, "All Lifecycles" has been selected or
     * there are no lifecycles available.
     *
     * @return the selected lifecycle number, from the Lifecycle combo box, or null for
     * "All Lifecycles"
     */
    protected Integer getLifecycleSelection()
    {
        Integer retval = null;
        Object selectedLifecycle = _lcCombo.getSelectedItem();
        // Example: "Lifecycle 3" loses its prefix and parses to 3. A string without the prefix is
        // parsed whole. Text that is not a number is logged at FINER and yields null, as do "All
        // Lifecycles" and an empty combo.
        if (selectedLifecycle != null && !ALL__LIFECYCLES.equals(selectedLifecycle) && selectedLifecycle instanceof String)
        {
            String lifecycleStr = (String) selectedLifecycle;
            if (lifecycleStr.startsWith(LIFECYCLE))
            {
                lifecycleStr = lifecycleStr.substring(LIFECYCLE.length());
            }
            try
            {
                retval = Integer.valueOf(lifecycleStr);
            }
            catch (NumberFormatException ex)
            {
                logger.log(Level.FINER, null, ex);
            }
        }
        return retval;
    }
    
    protected void fillPanel(OutputVariable ov, Integer selectedRealization)
    {
        // A null realization, or one missing from the map, gives a null set, and the lifecycle
        // combo is then left empty.
        Set<Integer> lifecycles = _realizationToLifecycles.get(selectedRealization);
        fillLifecycleCombo(lifecycles);
        
        OutputPDCUtil.getPDC(ov, selectedRealization);
        
    }
    
    /**
     * A non-negative lifecycle hides the other lifecycles' curves in the containers that hold it.
     * Null (All Lifecycles) or a negative value sets existing visibility arrays back to all true.
     * The flags are set on the returned containers before they are plotted.
     */
    protected void fillPanel(OutputVariable ov, Integer selectedRealization, Integer selectedLifecycle)
    {
        List<PairedDataContainer> pdcList = OutputPDCUtil.getPDC(ov, selectedRealization, selectedLifecycle);
        if (selectedLifecycle != null && selectedLifecycle >= 0)
        {
            selectLifecycleCurve(pdcList, selectedLifecycle);
        }
        else
        {
            selectAllCurve(pdcList);
        }
        fillPlot(ov, pdcList);
    }
    
    /**
     * Only containers whose lifecycle list contains the target are changed. In them, curve i is
     * visible exactly when its label, parsed with the "lifecycle " prefix, equals the target.
     * Example: target 2 with labels for lifecycles 1, 2, 3 gives false, true, false. A missing
     * visibility array is first created with one slot per curve.
     */
    private void selectLifecycleCurve(List<PairedDataContainer> pdcList, Integer selectedLifecycle)
    {
        for(PairedDataContainer pdc:pdcList)
        {
            List<Integer> lifecycles = OutputPDCUtil.getLifecycles(pdc);
            if (lifecycles != null && lifecycles.contains(selectedLifecycle))
            {
                if(null==pdc.curveVisible)
                {
                    pdc.curveVisible = new boolean[pdc.numberCurves];
                }
                for (int i = 0; i < pdc.labels.length; i++)
                {
                    String label = pdc.labels[i];
                    pdc.curveVisible[i] = selectedLifecycle.equals(OutputPDCUtil.getLifecycle(label, "lifecycle "));
                }
            }
        }
    }
        
    /**
     * Sets every existing flag to true; containers with a null or empty visibility array are left
     * as they are.
     */
    private void selectAllCurve(List<PairedDataContainer> pdcList)
    {
        for(PairedDataContainer pdc:pdcList)
        {
            if(pdc.curveVisible!=null && pdc.curveVisible.length > 0)
            {
                for(int i = 0; i < pdc.curveVisible.length;i++ )
                {
                    pdc.curveVisible[i]=true;
                }
            }
        }
    }
    
    /**
     * With no variable, the chart is reset to an empty plot with no title or analytic data.
     * Otherwise the filtered data is plotted at once, while the realization-to-lifecycle map is
     * built on a worker thread. done runs on the event thread, stores the map and refills the
     * realization combo, which drives the later realization and lifecycle refresh.
     */
    private void fillPanel(OutputVariable ov)
    {
        clearScalarPanels();

        if (ov == null)
        {
            fillPlot(null, null, null, null, null);
        }
        else
        {
            // Must be effectively final for the worker to read it, so the worker keeps this list
            // even if another variable is picked before it finishes.
            List<PairedDataContainer> pdcList = filter(ov.getPairedDataList());
            SwingWorker<Map<Integer, Set<Integer>>, Void> sw = new SwingWorker<Map<Integer, Set<Integer>>, Void>() {
                @Override
                protected Map<Integer, Set<Integer>> doInBackground() throws Exception
                {
                    return OutputPDCUtil.mapRealizationToLifecycles(pdcList);
                }
                @Override
                protected void done()
                {
                    try
                    {
                        _realizationToLifecycles = get();
                        fillRealizationCombo(_realizationToLifecycles.keySet());
                    }
                    catch (InterruptedException ex)
                    {
                        // Sets the interrupt flag again, since it is cleared when
                        // InterruptedException is thrown. On either failure, the map and
                        // realization combo keep their earlier contents.
                        Thread.currentThread().interrupt();
                        Logger.getLogger(ScalarOutputVariableViewer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    catch (ExecutionException ex)
                    {
                        Logger.getLogger(ScalarOutputVariableViewer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            sw.execute();
            fillPlot(ov);
        }
    }
    
    /**
     * Requires a non-null variable, since its paired data list is read directly; the list is
     * filtered the same way as in fillPanel.
     */
    protected void fillPlot(OutputVariable ov)
    {
        List<PairedDataContainer> pdcList = filter(ov.getPairedDataList());
        fillPlot(ov,pdcList);
    }
    
    /**
     * The chart is plotted only for a ScalarOutputVariable, using its name as the title along with
     * its analytic curve; for other types this method leaves the chart as it was. For the x label,
     * parameter "P" with units "U" gives "P(U)", or an empty label if the parameter string is not
     * valid.
     */
    protected void fillPlot(OutputVariable ov,List<PairedDataContainer> pdcList)
    {
        int paramId = ov.getParamId();
        String param = Parameter.getParamString(paramId);

        String units = ov.getUnits();
        String xLabel = Parameter.isValid(param) ? (param + "(" + units + ")") : "";

        if (ov instanceof ScalarOutputVariable)
        {
            ScalarOutputVariable sov = (ScalarOutputVariable) ov;
            double[] analyticX = sov.getAnalyticX();
            double[] analyticY = sov.getAnalyticY();
            fillPlot(pdcList, sov.getName(), xLabel, analyticX, analyticY);
            // The variable's own bin type, and any positive bin count or size, are set on the
            // chart after it has been plotted; a zero or negative count or size leaves the chart's
            // current value.
            _plot.setBinType(sov.getBinType());
            if (sov.getNumBins() > 0)
            {
                _plot.setNumBins(sov.getNumBins());
            }
            if (sov.getBinSize() > 0)
            {
                _plot.setBinSize(sov.getBinSize());
            }
        }

        if (ov instanceof ScalarOutputterContainer)
        {
            ScalarOutputterContainer so = (ScalarOutputterContainer) ov;
            // Scalar panels are rebuilt on each call so the name/value rows match this variable;
            // none are added when it has no outputters.
            clearScalarPanels();
             if (so.hasScalarOutputters())
            {
                addScalarPanels(ov);
            }
        }
    }
    
    /**
     * Fill the plot with the pdc, and analytic data.
     *
     * @param pdcList list of dataContainers to plot
     * @param title the title for the plot. Usually the name of the selected OutputVariable
     * @param xLabel the label for the x-axis. Usually the Parameter name + units. Can be null.
     * @param analyticX analytic x-ordinates. May be null. If null, then doesn't plot analytic or normal
     * distribution data.
     * @param analyticY analytic y-ordinates. May be null. If null, then doesn't plot analytic or normal
     * distribution data.
     */
    private void fillPlot(List<PairedDataContainer> pdcList, String title, String xLabel, double[] analyticX, double[] analyticY)
    {
        // Data counts as present only if some container has y ordinates. Otherwise the chart is
        // initialized with no data but is still plotted with its title and labels.
        if(pdcList != null && !isEmpty(pdcList))
        {
            // No lifecycle selection maps to -1. The chart receives the label index of the first
            // curve whose parsed lifecycle equals that number, or -1 if none does. Example: with
            // Lifecycle 4 selected and the first container labelled for lifecycles 3 and 4, index
            // 1 is passed.
            Integer ls = getLifecycleSelection();
            if (ls == null)
            {
                ls = -1;
            }
            int idx = ls;
            idx = getLifecycleCurveIndex(idx,pdcList);
            _plot.init(pdcList, _histType, _binType, idx);
            _plot.setHistogramWeightProvider(_weightProvider);
        } 
        else
        {
           _plot.init((List)null, _histType, _binType);     
        }

        String yLabel = "";
        // The y label follows the Count menu item directly; histTypeAction keeps _histType in
        // agreement with it.
        if (_byCountMenuItem.isSelected())
        {
            yLabel = "Counts";
        }
        else
        {
            yLabel = "Frequency";
        }

        _plot.setAnalyticData(analyticX, analyticY);
        // The analytic curve is drawn only when both arrays are present.
        _plot.setPlotAnalytic(analyticX != null && analyticY != null);
        _plot.plot(title, "Sample", xLabel, yLabel);
    }

    /**
     * Returns true iff all supplied {@link PairedDataContainer}s have a null or zero length
     * yOrdinates array.
     * @param pdcList <code>List</code> of <code>PairedDataContainer</code>s to be examied.
     * @return false iff list contains any non null <code>PairedDataContainer</code>s with non zero length
     * yOrdinates array, i.e. that there is some valid data that can be plotted.
     */
    private static boolean isEmpty(List<PairedDataContainer> pdcList)
    {
        boolean retval = true;
        if(pdcList != null && !pdcList.isEmpty())
        {
           for(PairedDataContainer pdc: pdcList)
           {
               if(!isEmpty(pdc))
               {
                   retval = false;
                   break;
               }
           }
        }
        return retval;
    }
    
    /**
     * Returns true iff the supplied {@link PairedDataContainer} is null or has null or zero length
     * yOrdinates array.
     * @param pdc <code>PairedDataContainer</code> to be examied.
     * @return false iff the <code>PairedDataContainer</code> is non null and has a non zero length
     * yOrdinates array, i.e. that there is some valid data that can be plotted.
     */
    private static boolean isEmpty(PairedDataContainer pdc)
    {
        boolean retval = true;
        if (pdc != null && null != pdc.yOrdinates && pdc.yOrdinates.length > 0)
        {
            retval = false;
        }
        return retval;
    }
    
    /**
     * Returns the index of the curve in the <code>List</code>  of <code>PairedDataContainer</code>s whose
     * parsed lifecycle number matches the specified lifecycle number.
     * @param idx <code>Integer</code> specifying the target lifecycle.
     * @param pdcList <code>List</code> of <code>PairedDataContainer</code>s to be searched.
     * @return the index of the matching label within its <code>PairedDataContainer</code>, or -1 if none matches
     */
    private int getLifecycleCurveIndex(Integer idx, List<PairedDataContainer> pdcList)
    {
        // Scans containers in list order and labels in order, skipping null containers and null
        // label arrays. The result is the label's position within the first container that
        // matches, not the container's position in the list.
        if (pdcList != null)
        {
            for (int i = 0; i < pdcList.size(); ++i)
            {
                PairedDataContainer pdc = pdcList.get(i);
                if ((pdc != null) && (pdc.labels != null))
                {
                    for (int j = 0; j < pdc.labels.length; ++j)
                    {
                        String label = pdc.labels[j];
                        
                        if (idx.equals(OutputPDCUtil.getLifecycle(label, "lifecycle ")))
                        {
                            //found it!
                            return j;
                        }
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Each outputter contributes one row showing its name and value for this variable, and the
     * RELATIVE gridy stacks each row below the previous one. Every panel is also recorded so that
     * clearScalarPanels can take it out again.
     */
    private void addScalarPanels(OutputVariable ov)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;

        if (ov instanceof ScalarOutputterContainer)
        {
            ScalarOutputterContainer so = (ScalarOutputterContainer) ov;
            // Uses the frame's run-time window, which is null when the viewer was built without
            // one.
            List<ScalarOutputter> outputters = so.getScalarOutputters(_rtw);
            for(ScalarOutputter scalarOutputter : outputters)
            {
                Map.Entry<String, Double> scalar = scalarOutputter.getScalar(ov);
                JPanel panel = getNameValuePanel(scalar.getKey(), scalar.getValue());
                _scalarOutputPanels.add(panel);
                _scalarPanel.add(panel, gbc);
            }
        }
    }
    
    /**
     * Removes only the panels this class added and then forgets them; a second call in a row does
     * nothing, since the list is then empty.
     */
    private void clearScalarPanels()
    {
        if(_scalarOutputPanels != null && !_scalarOutputPanels.isEmpty())
        {
            for(JPanel panel:_scalarOutputPanels)
            {
                _scalarPanel.remove(panel);
            }
            _scalarOutputPanels.clear();
        }
    }
    
    /**
     * Builds one read-only row: the name on the left at its natural width, and the value field
     * stretched across the rest.
     */
    private JPanel getNameValuePanel(String key, Double value)
    {
        JPanel retval = new JPanel(new GridBagLayout());

        JLabel label = new JLabel(key);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        retval.add(label, gbc);
        
        RmaJDecimalField valueField = new RmaJDecimalField();
        valueField.setEditable(false);
        valueField.setValue(value);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        retval.add(valueField, gbc);
        
        return retval;
    }
    
    /**
     * Returns null when nothing is selected or when the selected item is not an OutputVariable.
     */
    public OutputVariable getSelectedVariable()
    {
        OutputVariable retval = null;
        Object obj = _selectorPanel.getSelectedItem();
        if(obj instanceof OutputVariable)
        {
            retval = (OutputVariable)obj;
        }
        return retval;
    }
    
    /**
     * Does nothing when no variable is currently selected or the requested one is already
     * selected. If the requested variable is not among the selector items, the selection stays at
     * -1 and the refresh runs with null, which clears the plot.
     */
    public void setSelectedVariable(OutputVariable selectedVariable)
    {
        OutputVariable currentlySelectedVariable = getSelectedVariable();
        if( currentlySelectedVariable != null && !currentlySelectedVariable.equals(selectedVariable))
        {
            // SelectorPanel.setSelectedItem() sets the selection in the combo box, but
            // doesn't update the description or fire off an item changed event if the
            // item is already selected.  Work around it by setting the combo box to
            // -1 first.
            _selectorPanel.setSelectedIndex(-1);

            List selectorItems = _selectorPanel.getSelectorItems();
            for (Object object : selectorItems)
            {
                // Matching uses equals, so an equal but distinct object causes the selector's own
                // instance to be selected.
                if( object.equals(selectedVariable) )
                {
                    _selectorPanel.setSelectedItem(object);
                    break;
                }
            }
            
            // update the panel with the selected item
            selectorPanelChanged();
        }
    }
    
    /**
     * Adds supplied upper level JMenuItem to the view menu of this frame, if an item with the same text
     * has not already been added.
     */
    public void addViewMenuItem(JMenuItem item)
    {
        // Finds the View menu by its text, and if no menu has that text the item is not added.
        // Duplicates are judged by label text, so a second item labelled "Zoom To All" is ignored.
        JMenuBar jmenuBar = this.getJMenuBar();
        JMenu viewMenu = null;
        for(int i = 0; i<jmenuBar.getMenuCount();i++)
        {
            JMenu menu = jmenuBar.getMenu(i);
            if("View".equals(menu.getText()) )
            {
                viewMenu = menu;
                break;
            }
        }
        if(viewMenu != null)
        {
            String itemText = item.getText();
            boolean alreadyExists=false;
            for(int i = 0; i<viewMenu.getItemCount();i++)
            {
                JMenuItem menuItem = viewMenu.getItem(i);
                if(itemText.equals(menuItem.getLabel())  )
                {
                    alreadyExists=true;
                    break;
                }
            }
            if(!alreadyExists)
                viewMenu.add(item);
        }
    }
    
    /**
     * Returns null for a null list, which fillPlot treats like empty data. Otherwise it keeps, in
     * order, each container with no display errors and logs each rejected one with its reasons.
     */
    private List<PairedDataContainer> filter(List<PairedDataContainer> pdcList)
    {
        List<PairedDataContainer> retval = null;
        if (pdcList != null)
        {
            retval = new ArrayList<>();
            for (PairedDataContainer dataContainer : pdcList)
            {
                List<String> errorMsgs = getDisplayErrors(dataContainer);
                if(errorMsgs.isEmpty())
                {
                    retval.add(dataContainer);
                }
                else
                {
                    logger.info("The following DataContainer cannot be displayed by HistogramPlotDialog:" +
                        dataContainer.toString() + " because of the following reasons:" + errorMsgs);
                }
            }
        }

        return retval;
    }
    
    /**
     * Collects the errors of every paired data container of the variable; a variable whose list is
     * null or empty yields no errors.
     */
    private List<String> getDisplayErrors(OutputVariable ov)
    {
        List<String> retval = new ArrayList<>();
        if (ov == null)
        {
            retval.add("Supplied OutputVariable was null");
        }
        else
        {
            List<PairedDataContainer> pdList = ov.getPairedDataList();
            if (pdList != null && !pdList.isEmpty())
            {
                for (PairedDataContainer pdc : pdList)
                {
                    List<String> displayErrors = getDisplayErrors(pdc);
                    if (!displayErrors.isEmpty())
                    {
                        retval.addAll(displayErrors);
                    }
                }
            }
        }
        return retval;
    }
    /**
     * A non-null container that is not a PairedDataContainer yields no errors. For a paired one,
     * null or zero-length y ordinates give one error. When labels are used with at least one
     * curve, a null labels array or one shorter than numberCurves gives another; for example, 3
     * curves with 2 labels gives the shorter-array message.
     */
    private List<String> getDisplayErrors(DataContainer dc)
    {
        List<String> retval = new ArrayList<>();
        if (dc == null)
        {
            retval.add("Supplied DataContainer was null");
        }
        // only a PairedDataContainer is checked, and that PDC should have
        // at least one Y ordinate.
        else if (dc instanceof PairedDataContainer)
        {
            PairedDataContainer pdc = (PairedDataContainer) dc;
            if (pdc.yOrdinates == null)
            {
                retval.add("PDC.yOrdinates==null");
            }
            else if( pdc.yOrdinates.length <= 0 )
            {
               retval.add("PDC.yOrdinates.length, "+pdc.yOrdinates.length+"<=0 ");
            }
            if (pdc.labelsUsed)
            {
                // only look at labels if labels used and numberCurves > 0
                if( pdc.numberCurves > 0 && pdc.labels== null )
                {   // labels is null, but should not be, so record error
                    retval.add("PDC labelsUsed but PDC.numberCurves > 0 and labels array was null.");
                }
                else if( pdc.numberCurves > 0 && pdc.labels.length < pdc.numberCurves )
                {   // labels length is smaller than numberCurves, so record error
                    retval.add("PDC.labelsUsed but labels array smaller than numberCurves.");
                }
            }
        }

        return retval;
    }

    /**
     * Returns a reference to the selector panel for this class. This reference will allow
     * outside listeners to attach to the selector panel in order to recieve notification
     * of when the selected OutputVariable changes
     * @return SelectorPanel the panel that allows the user to choose which OVs to view.
     */
    public SelectorPanel getSelectorPanel()
    {
        return _selectorPanel;
    }
    
    /**
     * Entries show realization + 1, so keys {0, 1, 2} become "Realization 1" to "Realization 3",
     * in the map's key order. The previous entry is reselected if it still exists, else the first
     * one. realizationSelected is queued in every case, including a null collection, which leaves
     * the combo empty.
     */
    protected void fillRealizationCombo(Collection<Integer> realizations)
    {
        Object oldSelectedItem = _realizationModel.getSelectedItem();
        _realizationModel.clear();
        List<String> newContents = new ArrayList<String>();
        if (realizations != null)
        {
            for (Integer realization : realizations)
            {
                // show realization number to user starting with 1 instead of 0.
                newContents.add(REALIZATION + (realization + 1));
            }

            int newIndex = newContents.indexOf(oldSelectedItem);
            _realizationModel.addAll(newContents.toArray(new String[newContents.size()]));
            // try to to reselect same item if exists in new contents, 
            // otherwise just select the first item
            if (newIndex >= 0)
            {
                _realizationCombo.setSelectedItem(oldSelectedItem);
            }
            else if (_realizationModel.getSize() > 0)
            {
                _realizationCombo.setSelectedIndex(0);
            }
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                realizationSelected();
            }
        });
    }

    /**
     * Called when realization selected in the realization combo
     */
    protected void realizationSelected()
    {
        // Acts only when the selector holds an OutputVariable; it then refreshes the lifecycle
        // combo for the chosen realization, which in turn queues the replot.
        Integer realizationNumber = getRealizationSelection();
        Object obj = _selectorPanel.getSelectedItem();
        if (obj instanceof OutputVariable)
        {
            fillPanel((OutputVariable) obj, realizationNumber);
        }
    }

    /**
     * Returns an Integer object representing the selected 0-based realization number from 
     * the realization combo box.  If null, no realization is selected
     * 
     * @return the realization number, from the Realization combo box, or null
     */
    protected Integer getRealizationSelection()
    {
        // Reverses the +1 shown to the user: "Realization 3" parses to 3 and returns 2. Text that
        // is not a number is logged at FINER and gives null.
        Integer retval = null;
        Object selectedRealization = _realizationCombo.getSelectedItem();
        if (selectedRealization != null && selectedRealization instanceof String)
        {
            String realizationStr = (String) selectedRealization;
            if (realizationStr.startsWith(REALIZATION))
            {
                realizationStr = realizationStr.substring(REALIZATION.length());
            }
            try
            {
                retval = Integer.valueOf(realizationStr);
                retval=retval - 1;
            }
            catch (NumberFormatException ex)
            {
                logger.log(Level.FINER, null, ex);
            }
        }
        return retval;
    }
}
