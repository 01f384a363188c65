/*
 * Swing panel for one forecast tab that shows the forecast's runs, their model alternatives and
 * graphic elements in a checkbox tree, and fills an actions panel and a reports panel with buttons
 * for the selected tree node. A selection change runs treePathSelectedAction, which clears both
 * panels and rebuilds them from the run action list, from the plugin's edit actions and output
 * reports for an alternative, or from a graphic element's own actions. Which buttons appear, and
 * in what order, is stored in java.util.prefs nodes keyed by model program, alternative name or
 * run name; each load method turns stored name-to-position entries back into an ordered list. The
 * panel also places runs into forecast map windows and tracks the run shown in the active map so
 * the tree renders it bold. It starts scheduled computes for the selected run and watches the
 * project's reports directory on a background thread so the report buttons refresh when templates
 * appear or vanish.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowImpl;
import com.rma.editors.TabbedTextEditorDialog;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.event.MapWindowActivatedListener;
import com.rma.model.ComputeCompleteListener;
import com.rma.model.Project;
import com.rma.swing.EnablableJMenu;
import com.rma.ui.ClickableNode;
import com.rma.ui.IconNode;
import com.rma.ui.ToolTipNode;

import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;

import hec2.map.GraphicElement;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.SubmenuOutputElement;
import hec2.plugin.action.WrapperAction;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ComputeForecastRunAction;
import hec2.rts.action.DisplayForecastRunInMapAction;
import hec2.rts.action.EditSkipRulesAction;
import hec2.rts.action.EnsembleLogFileAction;
import hec2.rts.action.ExtractReportAction;
import hec2.rts.action.ForecastDssFileAction;
import hec2.rts.action.ForecastRunSelectorAction;
import hec2.rts.action.OpenCaviDashboardAction;
import hec2.rts.action.ReplaceFromBaseAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.RunPostForecastAction;
import hec2.rts.action.SaveToBaseAction;
import hec2.rts.action.SelectEnsembleComputeMemberAction;
import hec2.rts.action.SelectEnsembleMemberAction;
import hec2.rts.action.SeparatorAction;
import hec2.rts.action.SetActiveRunAction;
import hec2.rts.action.ViewForecastRunLogAction;
import hec2.rts.client.CopyForecastRunsFileProgress;
import hec2.rts.client.ForecastRunComputeUIImpl;
import hec2.rts.client.ForecastRunSchedule;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsMapWindowImpl;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.compute.IForecastRunComputeUI;
import hec2.rts.editors.CopyModelAltDataDialog;
import hec2.rts.editors.EditRunActionsDlg;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.io.LogFileOutputElement;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsIconLocationSetGlyph;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.ui.tree.ForecastRunTreeModel;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ForecastTreeNode;
import hec2.rts.ui.tree.GraphicElementTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.utils.TimingUtils;

import org.jdesktop.swingx.JXDropButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJMultiActionButton;
import rma.swing.event.NodeSelectedListener;
import rma.swing.tree.CheckBoxEditorRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.swing.tree.PopupTreeNode;
import rma.util.RMAIO;

/**
 * This panel encapsulates all of the tree management needed for the model runs.
 * 
 */
public class ForecastModelsPanel 
    extends JPanel 
    implements Cloneable, MapWindowActivatedListener
{
	/**
	 * Checkbox tree of runs and their children; created in buildControls, and the selection
	 * lookups used throughout the panel read its single selection path.
	 */
	private ForecastTree _modelsTree;
	private JPanel _buttonPanel;
	private JButton _editBtn;
	/**
	 * Forecast being shown; null until setForecast gives one. getTreeToolTip, savePanel and the
	 * scriptable lookups return early while it is null, but getComputeOptions and
	 * editForecastRunAction read it without checking.
	 */
	private Forecast _forecast;	
	private JPanel _modelActionsPanel;
	private JCheckBox _recomputeAllCheck;
	private JPanel _modelReportsPanel;

	/**
	 * Replaced with a fresh model by buildRunTree each time the forecast or its run list changes;
	 * nodeChanged calls and run-list reads go through whichever instance is current.
	 */
	private ForecastRunTreeModel _treeModel;
	
	private ForecastTab _forecastTab;
	
	private MouseAdapter _mouseListener;
	private MouseAdapter _actionsMouseListener;
	private MouseAdapter _reportsMouseListener;
	private JScrollPane _modelActionsPanelScrollPane;
	private JScrollPane _modelsReportsPanelScrollPane;
	private ComputeForecastRunAction _computeAction;
    private OpenCaviDashboardAction _openCaviDashboardAction;

	private ForecastDssFileAction _dssVueAction;
    
    private DisplayForecastRunInMapAction _displayInMapAction;

	private ViewForecastRunLogAction _viewLogFileAction;
	
	/**
	 * Run-level actions offered for a selected run, in their default order; the run action editor
	 * is given this list as the full set to choose from.
	 */
	private List<Action> _runActions;
	/**
	 * Report actions for a selected run; buildRunReports clears and refills this same list object
	 * on every run selection.
	 */
	private List<Action> _runReports;
	
	private JPanel _leftPanel;
	
	/**
	 * Kept in a field so map activation and updateActiveNodes can tell the renderer which run to
	 * draw bold.
	 */
	private TreeRenderer _treeRenderer;
	
	/**
	 * The watcher thread and the watch service it takes keys from; the thread sets _watcherThread
	 * to null when its key becomes invalid so startFileWatcher can start a new one later.
	 */
	private WatcherThread _watcherThread;
	private WatchService _watcher;
	private Path _reportsDir;
	private RtsBrowserAction _editAction;
	private SaveToBaseAction _saveToBaseAction;
	private ReplaceFromBaseAction _replaceFromBaseAction;
	
    /**
     * Not placed in _runActions; buildRunActions adds its button only for a run whose node is not
     * active, and getCurrentActions can leave it out.
     */
    private SetActiveRunAction _setActiveRunAction;
    private RunPostForecastAction _postAction;

    private EditSkipRulesAction _editSkipRulesAction;
	private String _actionsTitle;
	private String _reportsTitle;
    private ExtractReportAction _viewExtractLogAction;
    private ComputeCompleteListener _computeCompleteListener;
    /**
     * Button variants of the log and extract-log actions, built with the true flag;
     * buildRunReports puts these in _runReports in place of the instances built without the flag.
     */
    private ViewForecastRunLogAction _viewLogFileButtonAction;
    private Action _viewExtractLogButtonAction;

    Logger logger = Logger.getLogger(ForecastModelsPanel.class.getName());
    private JCheckBox _autoRunPostCheck;
    private SelectEnsembleMemberAction _selectEnsembleMemberAction;
    private SelectEnsembleComputeMemberAction _selectEnsembleComputeMemberAction;

    
    /**
     * Order matters: buildControls creates the tree, panels and edit button that addListeners then
     * attaches listeners to. No forecast exists yet, so the tree starts from an empty model until
     * setForecast rebuilds it.
     */
    public ForecastModelsPanel(ForecastTab tab)
	{
	    super(new GridBagLayout());
	    
	    _forecastTab = tab;
		_runActions = new ArrayList<Action>();
		_runReports = new ArrayList<Action>();
		
		buildControls(); 
		addListeners();
	}
	
	protected void buildControls()
	{
		String title = RtsI18n.getI18n("ForecastTab.Panel.Models").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		

		// The model is made before the tree so the tree can be built from its root node; _forecast
		// is still null here, and buildRunTree later swaps in a model built for the real forecast.
		_treeModel = new ForecastRunTreeModel(_modelsTree, _forecast, this);
		
		// Anonymous subclass sends every tooltip request to getTreeToolTip, so the text depends on
		// the node and the exact point under the mouse.
		_modelsTree = new ForecastTree((ForecastTreeNode) _treeModel.getRoot())
		{
			public String getToolTipText(MouseEvent e)
			{
				return ForecastModelsPanel.this.getTreeToolTip(e);
			}
		};

		_modelsTree.setToolTipText(""); // required to cause getToolTipText to be called
		
		// The number of clicks that expands or collapses a node comes from the
		// ForecastTree.ClickCount system property; the default of 0 means clicks never toggle a
		// node in the standard tree UI, leaving that to the expand handles.
		int clickCount = Integer.getInteger("ForecastTree.ClickCount", 0);
		_modelsTree.setToggleClickCount(clickCount); 
		
		// The selected-run and selected-alternative lookups all read one selection path, which
		// single selection keeps unambiguous.
		_modelsTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
		_treeRenderer = new TreeRenderer();
		_modelsTree.setCellRenderer(_treeRenderer);
		_modelsTree.setRowHeight(_modelsTree.getRowHeight() + 5); // give us a bit more room
		// Hiding the root makes its children the top-level rows; buildRunTree later selects row 0,
		// which is then the first of those children.
		_modelsTree.setRootVisible(false);
		
		
		// One constraints object is reused for every add that follows, so each block resets the
		// fields it relies on; gridheight and gridwidth values set in one block carry over to
		// later adds that do not reset them.
		GridBagConstraints gbc = new GridBagConstraints();
		
		_leftPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        _leftPanel.add(new JScrollPane(_modelsTree), gbc);
        
        
        // The actions and reports panels live inside their own scroll panes, which are handed out
        // through getActionsScrollPane and getReportsScrollPane rather than being added to this
        // panel here.
        _modelActionsPanel = new JPanel(new GridBagLayout());
        _actionsTitle = RtsI18n.getI18n("ForecastTab.RunActions.Title").getText();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        _modelActionsPanelScrollPane = new JScrollPane(_modelActionsPanel);

        _modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));

        _modelReportsPanel = new JPanel(new GridBagLayout());
        _reportsTitle = RtsI18n.getI18n("ForecastTab.RunReports.Title").getText();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        _modelsReportsPanelScrollPane = new JScrollPane(_modelReportsPanel);

        
        
        _modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));

        
        // The checkbox panel goes into the actions panel at a far row with a tiny vertical weight.
        // clearActionsPanel removes only JButton components, so this panel and its checkboxes
        // survive every rebuild of the action buttons.
        JPanel checkboxPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 200;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
        _modelActionsPanel.add(checkboxPanel, gbc);
        
        // Both checkboxes start disabled. buildRunActions enables them when a run is selected,
        // fillModelActions enables recompute when an action named Compute appears, and
        // clearReportsActions disables both again on each selection change.
        _recomputeAllCheck = RtsI18n.getI18n("ForecastTab.Check.Recompute").createJCheckBox();
        _recomputeAllCheck.setEnabled(false);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        checkboxPanel.add(_recomputeAllCheck, gbc);
        
        _autoRunPostCheck = RtsI18n.getI18n("ForecastTab.Check.AutoRunPost").createJCheckBox();
        _autoRunPostCheck.setEnabled(false);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0.00001;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        checkboxPanel.add(_autoRunPostCheck, gbc);
        


        // Sits in row 1 of the left panel, under the tree, stretched horizontally with no vertical
        // weight so the tree keeps all spare height.
        _buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        _leftPanel.add(_buttonPanel, gbc);


		
		// Must run before any selection can occur, since buildRunActions and the run action editor
		// read _runActions and the report methods read the log actions created there.
		createForecastRunActions();
		
		// The action is bound to this panel with the method name editForecastRunAction and flagged
		// as needing a forecast; the button stays disabled until setForecast receives a non-null
		// forecast.
		_editAction = new RtsBrowserAction(RtsI18n.getI18n("ForecastTab.Button.Edit"), this, "editForecastRunAction");
		_editAction.setNeedsForecast(true);
		_editBtn = new JButton(_editAction);
		_editBtn.setEnabled(false);
		
        gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;
		
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0005;

        // The left panel fills this panel's single grid cell with both weights 1, so the tree and
        // the button row take the whole area.
        add(_leftPanel, gbc);
		
		
		
	}
    private void setToolTipOnModelSp() {
    }
	/**
	 * The order of the adds below is the button order shown for a run when no saved preference
	 * exists, because loadForecastRunActions then returns this list unchanged.
	 */
	protected void createForecastRunActions()
	{
		_computeAction = new ComputeForecastRunAction(this);
		_runActions.add(_computeAction);
		
	       _openCaviDashboardAction = new OpenCaviDashboardAction(this);
	        // The dashboard action is created in every case so the field is never null, but it is
	        // offered only when the cavi.netbeans.platformdir system property is set.
	        if (isCaviDashboardAvailable())
	        {
	            _runActions.add(_openCaviDashboardAction);
	        }

        _displayInMapAction = new DisplayForecastRunInMapAction(this);
        _runActions.add(_displayInMapAction);

        _saveToBaseAction = new SaveToBaseAction(this);    
        _runActions.add(_saveToBaseAction);
        _replaceFromBaseAction = new ReplaceFromBaseAction(this);
        _runActions.add(_replaceFromBaseAction);

        _postAction = new RunPostForecastAction();
        _runActions.add(_postAction);

        // Not in the run action list: buildRunActions adds it for a run that is not active.
        _setActiveRunAction = new SetActiveRunAction(this);

		_editSkipRulesAction = new EditSkipRulesAction(this);

        _selectEnsembleComputeMemberAction = new SelectEnsembleComputeMemberAction(this);
        _runActions.add(_selectEnsembleComputeMemberAction);
        
	    _selectEnsembleMemberAction = new SelectEnsembleMemberAction(this);
	    _runActions.add(_selectEnsembleMemberAction);
	    
        
		// The plain log action goes into _runReports here and is also the only entry passed as the
		// full list by editForecastRunReportsAction; the button variant built with true replaces
		// it once buildRunReports refills the list.
		_viewLogFileAction = new ViewForecastRunLogAction(this);
		_viewLogFileButtonAction = new ViewForecastRunLogAction(this, true);


	    _dssVueAction = new ForecastDssFileAction(this);

        _viewExtractLogAction = new ExtractReportAction();
     _viewExtractLogButtonAction = new ExtractReportAction(true);

        // The extract-log action's name is set later on the event thread, so it shows the
        // localised Results.ExtractLog.Label text instead of whatever its constructor set.
        EventQueue.invokeLater(new Runnable(){
           public void run()
           {
               _viewExtractLogAction.putValue(ExtractReportAction.NAME, RtsI18n.getI18n("Results.ExtractLog.Label").getText());
           } 
        });

		_runReports.add(_viewLogFileAction);
        _runReports.add(_dssVueAction);
		_runReports.add(_viewExtractLogAction);
	
	}

    private boolean isCaviDashboardAvailable() {
        return null != System.getProperty("cavi.netbeans.platformdir");
    }

    /**
     * Returns the live list held by the panel, not a copy, so callers see the list buildRunReports
     * and the constructor fill and can change it.
     */
    public List<Action> getForecastRunActions()
	{
		return _runActions;
	}
	
	public List<Action> getForecastRunReports()
	{
		return _runReports;
	}

	/**
	 * Returns null, meaning no tooltip, when no forecast is loaded or the mouse is not on a row.
	 * Otherwise the node type picks the text: a ToolTipNode supplies its own, a run node shows a
	 * checkbox hint when over its box, and run and alternative nodes get an HTML tooltip of key
	 * then description, each part present only if non-null.
	 */
	protected String getTreeToolTip(MouseEvent e)
	{
		if ( _forecast == null)
			return null;
		
		Object obj = getLastPathComponent(e);
		if (obj == null)
			return null;

		// With Alt and Shift held, the tooltip shows the hovered node's Java class name instead of
		// its usual text.
		if (e.isAltDown() && e.isAltDown() && e.isShiftDown())
		{
			return "Node class is " + obj.getClass().getName();
		}

		
		if ( obj instanceof ToolTipNode )
			return ((ToolTipNode)obj).getToolTipText(e);
		
		else if (obj instanceof ForecastRunTreeNode)
		{
			// The checkbox hit test belongs to the NodeSelectionListener that addListeners
			// installs, so it is found by scanning the tree's mouse listeners rather than kept in
			// a field.
			MouseListener[] listeners = _modelsTree.getMouseListeners();
			for (MouseListener msListener : listeners)
			{
				if (msListener instanceof NodeSelectionListener)
				{
					NodeSelectionListener nodeSelectionListener = (NodeSelectionListener) msListener;
					if (nodeSelectionListener.isOverCheckBox(e.getPoint()))
						return RtsI18n.getI18n("ForecastTab.Panel.Models.Checkbox").getToolTipText();
				}
			}
				
			ForecastRunTreeNode node = (ForecastRunTreeNode)obj;
			ForecastRun run = node.getForecastRun();
			String key = run.getKey();
			String desc = run.getDescription();
			
			if (key == null && desc == null) // if there's nothing there then don't bother
				return null;
			
			// Example: key K1 and description Flood run give <html>K1<br>Flood run</html>; with
			// only the key the result is <html>K1<br></html>.
			StringBuilder builder = new StringBuilder("<html>");

			if (key != null)
			{
				builder.append(key);
				builder.append("<br>");
			}
			
			if (desc != null)
			{
				builder.append(desc);
			}
			
			builder.append("</html>");
			return builder.toString();

		}
		else if (obj instanceof ModelAlternativeTreeNode)
		{
			ModelAlternativeTreeNode node = (ModelAlternativeTreeNode)obj;
			ModelAlternative modelAlt = node.getModelAlternative();
			String desc = modelAlt.getDescription();
			// The key for an alternative comes from the project's key manager by program and
			// alternative name; the cast throws ClassCastException if the current project is not a
			// Watershed.
			Watershed proj = (Watershed) Project.getCurrentProject();
			ModelAltKeyMgr keyMgr = proj.getKeyManager();
			String key = keyMgr.getKeyFor(modelAlt.getProgram(), modelAlt.getName());

			if (key == null && desc == null) // if there's nothing there then don't bother
				return null;
			
			StringBuilder builder = new StringBuilder("<html>");

			if (key != null)
			{
				builder.append(key);
				builder.append("<br>");
			}
			
			if (desc != null)
			{
				builder.append(desc);
			}
			
			builder.append("</html>");
			return builder.toString();
		}
		
		return null;
	}
	
	/**
	 * The NodeSelectionListener is added first so getTreeToolTip and
	 * addForecastRunSelectionListener can find it among the tree's mouse listeners. The panel also
	 * registers itself with the browser frame for map activation events.
	 */
	protected void addListeners()
	{
	    _modelsTree.addMouseListener(new NodeSelectionListener(_modelsTree));

	    Browser.getBrowserFrame().addMapWindowActivatedListener(this);

	    
	    // Every selection change, including programmatic ones from buildRunTree,
	    // setSelectedForecastRun and clearSelection, rebuilds the action and report panels.
	    _modelsTree.addTreeSelectionListener(e -> 
		{
		       treePathSelectedAction();
		   
		});
	    _modelsTree.addMouseListener( new MouseAdapter()
	    {
	        public void mousePressed( MouseEvent e )
	        {
	            // Platforms differ on whether the popup trigger arrives on press or on release, so
	            // a right-button press is accepted as well.
	            if ( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) )
	            {
	                treeRightClickAction( e );
	            }
	        }
	        
	    } );
	    
	    _editBtn.addActionListener( e -> editForecastRunAction());
	    
		// Right-clicking empty space in the actions panel opens the edit menu for whatever is
		// selected in the tree; the panels ignore left clicks.
		_modelActionsPanel.addMouseListener(new MouseAdapter() 
	        {
				public void mouseClicked(MouseEvent ev)
	            {
					if ( ev.isPopupTrigger() || SwingUtilities.isRightMouseButton( ev ) )
		            {
						rightClickActionsAction(ev.getPoint());
						return;
		            }

				}
			});
			

	_modelReportsPanel.addMouseListener(new MouseAdapter() 
        {
			public void mouseClicked(MouseEvent ev)
            {
				if ( ev.isPopupTrigger() || SwingUtilities.isRightMouseButton( ev ) )
	            {
					rightClickReportsAction(ev.getPoint());
					return;
	            }

			}
		});
		


	// Graphic element children of a model alternative are refreshed each time it is expanded, so
	// they follow the alternative's current state rather than a snapshot from when the tree was
	// built.
	_modelsTree.addTreeExpansionListener(new TreeExpansionListener()
	{
		public void treeExpanded(TreeExpansionEvent ev)
		{
			TreePath path = ev.getPath();
			if (path == null)
				return;
			
			Object nodeComp = path.getLastPathComponent();

			if (!(nodeComp instanceof ModelAlternativeTreeNode))
				return;
			
			
			((ModelAlternativeTreeNode)nodeComp).updateGraphicElementsChildren();
			
			
		};

		public void treeCollapsed(TreeExpansionEvent ev)
		{
			// no code - do nothing
			
		};
		
	});

	}

	/**
	 * No menu appears while the panel is disabled or when neither a run nor an alternative is
	 * selected. getSelectedForecastRun also returns the parent run of a selected alternative, so
	 * both may be non-null; the handler tests the alternative first, so it edits alternative
	 * reports in that case.
	 */
	protected void rightClickReportsAction(Point p)
	{
		if (!isEnabled())
			return;
		
		final ModelAlternative modelAlt = getSelectedModelAlternative();
		final ForecastRun run = getSelectedForecastRun();

		if (modelAlt == null && run == null)
			return;

		JPopupMenu popup = new JPopupMenu();
		JMenuItem editMenu = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();
		popup.add(editMenu);
		editMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev)
			{
				if (modelAlt != null)
					editReportsAction();
				else if (run != null)
				{
					editForecastRunReportsAction();
				}
			}
		});
		
		popup.show(_modelReportsPanel, p.x, p.y);
	
	}
	/**
	 * The menu depends on the selection: with an alternative, Edit opens its action editor and
	 * reset entries appear only for levels that have saved settings; with only a run, Edit opens
	 * the run action editor; with neither, no menu is shown.
	 */
	protected void rightClickActionsAction(Point p)
	{
		if (!isEnabled())
			return;

		final ModelAlternative modelAlt = getSelectedModelAlternative();
		final ForecastRun run = getSelectedForecastRun();
		
		JPopupMenu popup = new JPopupMenu();
		JMenuItem editMenu = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();
		popup.add(editMenu);

		if (modelAlt != null)
		{
			editMenu.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev)
				{
					editModelAltActionsAction();
				}
			});



			// A reset entry is offered only when an EditActions node exists under
			// AlternativeActions at that level, which is what hasActionSettings checks without
			// creating nodes.
			if (hasModelAltSpecificActionSettings(modelAlt))
			{
				
				JMenuItem clearAltMenu = 
				RtsI18n.getI18n("ForecastTab.Menu.ResetModelAltActions").createMenuItem(new Object[] 
				{modelAlt.getName()});
				popup.add(clearAltMenu);
				clearAltMenu.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev)
					{
						clearModelAltActionSettings(modelAlt);
					}
				});
				
				
			}

			if (hasModelSpecificActionSettings(modelAlt))
			{
				JMenuItem clearAltMenu = 
				RtsI18n.getI18n("ForecastTab.Menu.ResetAllModelActions").createMenuItem(new Object[] 
				{modelAlt.getProgram()});
				popup.add(clearAltMenu);
				clearAltMenu.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev)
					{
						clearModelActionSettings(modelAlt);
					}
				});
				
				
			}
		}
		else
		{
			if (run == null)
				return;
			
			editMenu.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					editForecastRunActionsAction();					
				}
			});
		}

		
		popup.show(_modelActionsPanel, p.x, p.y);
	
	}
	
	/**
	 * Drops the model-wide saved actions (type 0), then refills the panel from the plugin's
	 * defaults for the alternative and its run; settings saved for the alternative itself still
	 * apply when loaded.
	 */
	protected void clearModelActionSettings(ModelAlternative modelAlt)
	{
		clearActionSettings(modelAlt, 0);
		List<EditAction> defaultActions = getEditActions(getSelectedForecastRun(), modelAlt);
		clearActionsPanel();
		fillModelActions(defaultActions);
	}

	/**
	 * Drops the saved settings for this one alternative (type 1), then refills the panel, which
	 * falls back to the model-wide settings if those exist.
	 */
	protected void clearModelAltActionSettings(ModelAlternative modelAlt)
	{
		clearActionSettings(modelAlt, 1);
		List<EditAction> defaultActions = getEditActions(getSelectedForecastRun(), modelAlt);
		clearActionsPanel();
		fillModelActions(defaultActions);
	}

	/**
	 * @param alt
	 * @param type The type of actions to clear ( 1 for the model alternative, otherwise the whole model )
	 */
	protected void clearActionSettings(ModelAlternative alt, int type)
	{
		// Type 1 removes the alternative's whole node beneath the program, so its saved report
		// choices under AlternativeReports go too; any other type removes only the program's
		// AlternativeActions node. Preferences.node creates a missing node, so the path always
		// exists before removeNode runs; a store failure is only printed.
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences prefs;
		if(type == 1)
		{
			prefs = projNode.node(alt.getProgram()).node(alt.getName());
		}
		else
		{
			prefs = projNode.node(alt.getProgram());
			prefs = prefs.node("AlternativeActions");
		}
		try 
		{
			prefs.removeNode();
		}
		catch (BackingStoreException e) 
		{
			System.out.println("clearActionSettings:error removeing node " + prefs.absolutePath() + " error:" + e);
		}
	}

	private boolean hasModelSpecificActionSettings(ModelAlternative modelAlt)
	{
		return hasActionSettings(modelAlt, 0);
	}

	private boolean hasModelAltSpecificActionSettings(
			ModelAlternative modelAlt)
	{
		return hasActionSettings(modelAlt, 1);
	}

	/**
	 * Walks the path with nodeExists at each step, because calling Preferences.node would create
	 * any missing node as a side effect. The path is program, then the alternative name for type
	 * 1, then AlternativeActions and EditActions; a missing step or a BackingStoreException both
	 * answer false.
	 */
	private boolean hasActionSettings(ModelAlternative alt, int type)
	{
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		try 
		{
			
			if (!projNode.nodeExists(alt.getProgram()))
				return false;
		} 
		catch (BackingStoreException e1) 
		{
			System.out.println("hasActionSettings:exception on checking for Model Node " + e1);
			return false;
		}
		Preferences prefs = projNode.node(alt.getProgram());
		if (type == 1)
		{
			
			try 
			{
				
				if (!prefs.nodeExists(alt.getName()))
					return false;

				prefs = prefs.node(alt.getName());

			} 
			catch (BackingStoreException e) 
			{
				System.out.println("hasActionSettings:exception on checking for ModelAlt Node " + e);
				return false;
			}
		}

		try 
		{
			
			if (!prefs.nodeExists("AlternativeActions"))
				return false;
			
			prefs = prefs.node("AlternativeActions");

			if (!prefs.nodeExists("EditActions"))
				return false;
			
			return true;
		} 
		catch (BackingStoreException e) 
		{
			System.out.println("hasActionSettings:exception " + e);
		}
		return false;
	}

	/**
	 * Opens the report editor with the buttons now shown as the current choice. On OK the choice
	 * is saved at the level the dialog reports (1 for this alternative, otherwise the whole
	 * model), and the panel is rebuilt through fillModelReports, which reapplies the saved order.
	 */
	protected void editReportsAction()
	{
		if (getSelectedModelAlternative() == null)
			return;

		
		EditRunActionsDlg dlg = 
			new EditRunActionsDlg(
					Browser.getBrowserFrame(),
					getSelectedModelAlternative(),
					getCurrentReports(), true);
		dlg.setVisible(true);
		
		if (dlg.isCanceled())
			return;
		
		List<Action> reports = dlg.getSelectedObjectsList();
		int type = dlg.getActionsType();
		saveModelAltReports(type, reports);
		clearReportsPanel();
		fillModelReports(reports);
		repaintActionsPanel();
	}
	
	/**
	 * Only the plain log action is passed as the full list, while the report buttons now on the
	 * panel are passed as the current choice. On OK the choice is saved per run (type 1) or for
	 * all runs and the reports panel is rebuilt from it.
	 */
	protected void editForecastRunReportsAction()
	{
		ForecastRun run = getSelectedForecastRun();
		
		if (run == null)
			return;
		
		
		List<Action> allReports = new ArrayList<Action>();
		List<Action> selectedReports = new ArrayList<Action>();
		allReports.add(0, _viewLogFileAction);
		Component[] comps = _modelReportsPanel.getComponents();
		for (Component comp : comps)
		{
			if ( comp instanceof AbstractButton )
			{
				AbstractButton btn = (AbstractButton) comp;
				Action action = btn.getAction();
				if (action != null)
					selectedReports.add(action);
			}
		}
		EditRunActionsDlg dlg = 
			new EditRunActionsDlg(
					Browser.getBrowserFrame(),
					run, allReports, selectedReports, true);
		dlg.setVisible(true);
		
		if (dlg.isCanceled())
			return;
		
		List<Action> reports = dlg.getSelectedObjectsList();
		int type = dlg.getActionsType();
		saveForecastRunReports(type, reports);
		clearReportsPanel();
		fillForecastRunReports(reports);
		repaintActionsPanel();
	}

	/**
	 * getCurrentActions(false) leaves out the set-active button, so it is never saved as part of
	 * the choice; buildRunActions adds it afterwards based on the run node's active flag.
	 */
	protected void editForecastRunActionsAction()
	{
		ForecastRun run = getSelectedForecastRun();
		
		if (run == null)
			return;
		
		EditRunActionsDlg dlg = 
			new EditRunActionsDlg(
					Browser.getBrowserFrame(),
					run, _runActions, getCurrentActions(false), false);
		dlg.setVisible(true);
		
		if (dlg.isCanceled())
			return;
		
		List<Action> actions = dlg.getSelectedObjectsList();
		int type = dlg.getActionsType();
		saveForecastRunActions(type, actions);
		clearActionsPanel();
		// buildRunActions loads through preferences again, so the order just saved takes effect
		// straight away.
		buildRunActions();
		repaintActionsPanel();
	}
	
	/**
	 * The plugin defaults are fetched so saveModelAltActions can see when the choice equals them
	 * and remove the saved node instead of storing a copy of the defaults.
	 */
	protected void editModelAltActionsAction()
	{
		if (getSelectedModelAlternative() == null)
			return;

		
		EditRunActionsDlg dlg = 
			new EditRunActionsDlg(
					Browser.getBrowserFrame(),
					getSelectedModelAlternative(),
					getCurrentActions(true), false);
		dlg.setVisible(true);
		
		if (dlg.isCanceled())
			return;
		
		List<Action> actions = dlg.getSelectedObjectsList();
		int type = dlg.getActionsType();
		List<EditAction> defaultActions = getEditActions(getSelectedForecastRun(), getSelectedModelAlternative());
		saveModelAltActions(type, actions, defaultActions);
		clearActionsPanel();
		fillModelActions(defaultActions);
		repaintActionsPanel();
	}
	
	
	/**
	 * Reads from program/alternativeName when that node exists, otherwise from the program node,
	 * so alternative-level settings take precedence over model-wide ones. With nothing saved or a
	 * store failure it returns only the defaults marked as default actions; with the
	 * NoActionsSelected flag it returns an empty list; otherwise the saved order.
	 */
	private List<Action> loadModelAltActions(List defaultActions)
	{
		ModelAlternative alt = getSelectedModelAlternative();
		if (alt == null)
			return filterDefaultActions(defaultActions);
		
		Preferences prefs =
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode().node(alt.getProgram());
		
		try 
		{
			if (prefs.nodeExists(alt.getName()))
			{
				prefs = prefs.node(alt.getName());

			}
		} 
		catch (BackingStoreException e1) 
		{
			return filterDefaultActions(defaultActions);
		}
		try 
		{
			if (!prefs.nodeExists("AlternativeActions"))
				return filterDefaultActions(defaultActions);
			
			prefs = prefs.node("AlternativeActions");
			if (!prefs.nodeExists("EditActions"))
				return filterDefaultActions( defaultActions );
			
			prefs = prefs.node("EditActions");
		}
		catch (BackingStoreException e) 
		{
			return filterDefaultActions( defaultActions );
		}
			
		// The result starts with one null slot per stored key, then each default whose name has a
		// stored index lands on that index, appended if the index is past the end. Example: stored
		// Edit=0 and Compute=1 with defaults Compute, Edit, Plot give Edit, Compute; Plot has no
		// entry and is left out. Slots for stored names no longer offered stay null, and the fill
		// methods skip them through their instanceof Action test.
		List<Action> savedActions = new ArrayList<Action>();
		if (prefs.getBoolean("NoActionsSelected", false))
		{
			return savedActions;
		}
			
		try
		{
			String[] storedKeys = prefs.keys();
			for (int i = 0; i < storedKeys.length; i++)
			{
				savedActions.add(null);
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < defaultActions.size(); i++)
		{
			Action action = (Action)defaultActions.get(i);
			int idx = prefs.getInt((String)action.getValue(Action.NAME), -1);
			if (idx > -1)
			{
				if (idx < savedActions.size())
					savedActions.set(idx, action);
				else
					savedActions.add(action);
			}
		}
		return savedActions;
	}
	
	/**
	 * Keeps EditActions only when they are marked default, keeps every other Action, and drops
	 * entries that are not Actions, preserving order.
	 */
	private List<Action> filterDefaultActions( List modelAltActions)
	{
		List<Action> defaultActions = new ArrayList<Action>(modelAltActions.size());
		for(int i = 0; i < modelAltActions.size(); i++)
		{
			Object obj = modelAltActions.get(i);
			if(obj instanceof EditAction)
			{
				EditAction ea = (EditAction)obj;
				if(ea.isDefaultAction())
				{
					defaultActions.add(ea);
				}
			}
			else if(obj instanceof Action)
				defaultActions.add((Action)obj);
		}
			
		return defaultActions;
	}
	
	/**
	 * Same lookup and ordering as loadModelAltActions, but under AlternativeReports and
	 * ReportsActions with the NoReportsSelected flag, and with nothing saved it returns the given
	 * list unfiltered. It starts from getNode(program) on the browser preferences.
	 */
	private List<Action> loadReports(List defaultReports)
	{
		ModelAlternative alt = getSelectedModelAlternative();
		if (alt == null)
			return defaultReports;
		
		Preferences prefs =
			Browser.getBrowserFrame().getPreferences().getNode(alt.getProgram());
		
		try 
		{
			if (prefs.nodeExists(alt.getName()))
			{
				prefs = prefs.node(alt.getName());
			}
		} 
		catch (BackingStoreException e1) 
		{
			return defaultReports;
		}

		try 
		{
			if (!prefs.nodeExists("AlternativeReports"))
				return defaultReports;
			
			prefs = prefs.node("AlternativeReports");
			
			if (!prefs.nodeExists("ReportsActions"))
				return defaultReports;
			
			prefs = prefs.node("ReportsActions");
		} catch (BackingStoreException e) {
			return defaultReports;
		}
			
		List<Action> savedReports = new ArrayList<Action>();
		if (prefs.getBoolean("NoReportsSelected", false))
			return savedReports;
			
		try
		{
			String[] storedKeys = prefs.keys();
			for (int i = 0; i < storedKeys.length; i++)
			{
				savedReports.add(null);
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
		// Members of report groups are appended to the same list so that saved names of individual
		// members can be matched in the next loop; since the loop bound is re-read, members that
		// are groups are expanded too, and the caller's list grows as a side effect.
		for (int i = 0; i < defaultReports.size(); i++)
		{
			if(defaultReports.get(i) instanceof OutputElementGroup)
			{
				OutputElementGroup group = (OutputElementGroup)defaultReports.get(i);
				List<OutputElement> groupElements = group.getOutputElements();
				defaultReports.addAll(groupElements);
			}
		}
		for (int i = 0; i < defaultReports.size(); i++)
		{
			Action action = (Action)defaultReports.get(i);
			
			
			int idx = prefs.getInt((String)action.getValue(Action.NAME), -1);
			if (idx > -1)
			{
				if (idx < savedReports.size())
					savedReports.set(idx, action);
				else
					savedReports.add(action);
			}
		}

		return savedReports;
	}

	
	/**
	 * Writes under ForecastRun, then the run's name for type 1 (only this run) or nothing more for
	 * any other type (all runs), then ForecastRunActions and its EditActions child. An empty
	 * choice is stored as the NoActionsSelected flag so the load returns an empty list instead of
	 * the defaults.
	 */
	private void saveForecastRunActions(int type, List<Action> actions)
	{
		ForecastRun run = getSelectedForecastRun();
		
		if (run == null)
			return;
		
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences prefs;
		if (type == 1)
		{
			prefs = projNode.node("ForecastRun").node(run.getName());
		}
		else
		{
			prefs = projNode.node("ForecastRun");
		}

		prefs = prefs.node("ForecastRunActions");
		try 
		{
			prefs.clear(); // make sure we get rid of all of them first
		}
		catch (BackingStoreException e1) 
		{
			System.out.println("saveActions:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}

		// Clearing a node removes only its own keys, not its children, so EditActions is cleared
		// separately; otherwise names dropped from the choice would keep their old positions.
		Preferences editActionsPrefs = prefs.node("EditActions");
		try
		{
			
			editActionsPrefs.clear();
		}
		catch (BackingStoreException e1) 
		{
			System.out.println("saveActions:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}
			

		
		if (actions.size() == 0)
		{
			editActionsPrefs.putBoolean("NoActionsSelected", true);
			return;
		}
		
		// Example: Compute then Display stores Compute=0 and Display=1; two entries with the same
		// name keep only the later position.
		for (int i = 0; i < actions.size(); i++)
		{
			Action action = actions.get(i);
			if(action instanceof Action)
			{
				Action eAction = action;
				editActionsPrefs.putInt((String)eAction.getValue(Action.NAME), i);
				
			}
		}
		
	}

	
	/**
	 * Type 1 targets program/alternativeName, any other type the program node. A choice equal to
	 * the defaults removes AlternativeActions at that level, so a later load finds nothing saved
	 * there and returns the filtered defaults.
	 */
	private void saveModelAltActions(int type, List<Action> actions, List<EditAction> defaultActions)
	{
		ModelAlternative alt = getSelectedModelAlternative();
		if (alt == null)
			return;
		
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences prefs;
		if (type == 1)
		{
			prefs = projNode.node(alt.getProgram()).node(alt.getName());
		}
		else
		{
			prefs = projNode.node(alt.getProgram());
		}

         // If this is the default actions just remove
	     // the node and be done
        
	     if(defaultActions.equals(actions))
	     {
	             try 
	             {
	                 prefs.node("AlternativeActions").removeNode();
	             }
	             catch (BackingStoreException e){}
	             return;
	     }
        
		prefs = prefs.node("AlternativeActions");
		try 
		{
			prefs.clear(); // make sure we get rid of all of them first
		}
		catch (BackingStoreException e1) 
		{
			System.out.println("saveActions:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}

		Preferences editActionsPrefs = prefs.node("EditActions");
		try
		{
			
			editActionsPrefs.clear();
		}
		catch (BackingStoreException e1) 
		{
			System.out.println("saveActions:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}
			

		
		if (actions.size() == 0)
		{
			editActionsPrefs.putBoolean("NoActionsSelected", true);
			return;
		}
		
		for (int i = 0; i < actions.size(); i++)
		{
			Action action = actions.get(i);
			// Every entry is stored by name at its list position i.
			if(action instanceof Action)
			{
				Action eAction = action;
				editActionsPrefs.putInt((String)eAction.getValue(Action.NAME), i);
				
			}
		}
		
	}
	
	private Preferences getPrefsActionNode(int type)
	{
		System.out.println("getPrefsActionNode TODO implement me");
		return null;
		
	}
	
	/**
	 * Mirrors saveModelAltActions for reports: type picks the alternative or program node,
	 * AlternativeReports and its ReportsActions child are cleared, and an empty choice sets
	 * NoReportsSelected.
	 */
	private void saveModelAltReports(int type, List<Action> reports)
	{
		ModelAlternative alt = getSelectedModelAlternative();
		if (alt == null)
			return;
		
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences prefs;
		if (type == 1)
			prefs = projNode.node(alt.getProgram()).node(alt.getName());
		else
			prefs = projNode.node(alt.getProgram());

		prefs = prefs.node("AlternativeReports");
		try 
		{
			prefs.clear(); // make sure we get rid of all of them first
		}
		catch (BackingStoreException e) 
		{
			System.out.println("saveReports:error clearing preferences node for " + prefs.absolutePath());
			e.printStackTrace();
		}
		
		Preferences editReportsPrefs = prefs.node("ReportsActions");
		try
		{
			
			editReportsPrefs.clear();
		}
		catch (BackingStoreException e1) 
		{
			System.out.println("saveReports:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}

		
		if (reports.size() == 0)
		{
			editReportsPrefs.putBoolean("NoReportsSelected", true);
			return;
		}
		for (int i = 0; i < reports.size(); i++)
		{
			Action action = reports.get(i);
			// Every report is stored by name at its list position i.
			if(action instanceof Action)
			{
				Action oReport = action;
				editReportsPrefs.putInt((String)oReport.getValue(Action.NAME), i);
			}
			
		}
		
	}

	/**
	 * Run-level counterpart of saveModelAltReports, writing under ForecastRun, optionally the run
	 * name, then ForecastRunReports and ReportsActions; each report's name is stored with its
	 * position.
	 */
	private void saveForecastRunReports(int type, List<Action> reports)
	{
		ForecastRun run = getSelectedForecastRun();
		if (run == null)
			return;
		Preferences projNode = 
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences prefs;
		if (type == 1)
		{
			prefs = projNode.node("ForecastRun").node(run.getName()); 
		}
		else
		{
			prefs = projNode.node("ForecastRun");
		}
		prefs = prefs.node("ForecastRunReports");
		try 
		{
			prefs.clear(); // make sure we get rid of all of them first
		}
		catch (BackingStoreException e) 
		{
			System.out.println("saveForecastRunReports:error clearing preferences node for " + prefs.absolutePath());
			e.printStackTrace();
		}

		
		Preferences editReportsPrefs = prefs.node("ReportsActions");
		try
		{
			
			editReportsPrefs.clear();
		}
		catch (BackingStoreException e1)
		{
			System.out.println("saveForecastRunReports:error clearing preferences node for " + prefs.absolutePath());
			e1.printStackTrace();
		}

		
		if (reports.size() == 0)
		{
			editReportsPrefs.putBoolean("NoReportsSelected", true);
			return;
		}
		for (int i = 0; i < reports.size(); i++)
		{
			Action action = reports.get(i);
			editReportsPrefs.putInt((String)action.getValue(Action.NAME), i);
			
		}
		
		
	}

	
	/**
	 * Reads the actions back from the JButtons now on the actions panel, in component order, which
	 * is the order they were added. Returns an empty list when nothing is selected; includeAll
	 * false leaves out the set-active button.
	 */
	public List<Action> getCurrentActions(boolean includeAll)
	{
		if ((getSelectedModelAlternative() == null && getSelectedForecastRun() == null))
			return new ArrayList<Action>(0);

		Component[] comps = _modelActionsPanel.getComponents();
		List<Action> actions = new ArrayList<Action>( comps.length );
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof JButton )
			{
				JButton btn = (JButton) comps[i];
				Action action = btn.getAction();
                if ( action != null && ( includeAll || action != _setActiveRunAction ) )
                	actions.add( btn.getAction() );
			}
		}
		return actions;
	}

	/**
	 * Only JButton components are read, so reports shown as JToggleButtons are not returned;
	 * entries are in the order the buttons were added.
	 */
	public List<Action> getCurrentReports()
	{
		if ((getSelectedModelAlternative() == null 
				&& getSelectedForecastRun() == null))
			return new ArrayList<Action>(0);
		
		Component[] comps = _modelReportsPanel.getComponents();
		List<Action> actions = new ArrayList<Action>( comps.length );
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof JButton )
			{
				JButton btn = (JButton) comps[i];
				if(btn.getAction() != null)
					actions.add( btn.getAction( ) );
			}
		}
		return actions;
	}

	
    
   /**
    * Only nodes implementing PopupTreeNode get a menu, and only when they supply one; the row
    * comes from the mouse position, not the current selection.
    */
   protected void treeRightClickAction( MouseEvent e )
   {
		Object lastObj = null;
		int row = _modelsTree.getRowForLocation( e.getX(), e.getY() );
		if ( row != -1 )
		{
			TreePath path = _modelsTree.getPathForRow( row );
			if ( path == null )
				_modelsTree.setSelectionPath( path );
			lastObj = path.getLastPathComponent();
		}
		if ( lastObj instanceof PopupTreeNode )
		{
			PopupTreeNode node = (PopupTreeNode) lastObj;
			JPopupMenu popupMenu = node.getPopupMenu();
			if ( popupMenu != null )
				popupMenu.show( _modelsTree, e.getX(), e.getY() );
		}

   }

	/**
	 * Returns null when the point is not on any row, for example below the last row.
	 */
	private Object getLastPathComponent(MouseEvent e)
	{
		int row = _modelsTree.getRowForLocation( e.getX(), e.getY() );
		if ( row == -1 )
			return null;
		TreePath path = _modelsTree.getPathForRow( row );
		if ( path == null )
			return null;
		Object lastObj = path.getLastPathComponent();
		return lastObj;
	}
	
      public void displayMapAction()
    {
       ForecastRun run = getSelectedForecastRun();
       displayRunInMap( run );
    }
    
    /**
     * Three cases: if the run is already in a map, Yes puts it in a new map while No brings
     * forward the existing map; otherwise the first forecast map without a run glyph takes it;
     * otherwise the user picks maps and each gets this run. The finally block runs on every exit
     * and, for the map held in the local variable, refreshes icons, sets the title and updates the
     * tree's bold run.
     */
    public RtsMapWindow displayRunInMap(ForecastRun run)
    {
        SwingUtilities.windowForComponent( this );
        RtsMapWindow map = null;
        String title = _forecastTab.getTabTitle( );
        try
        {
            int opt;
            RtsFrame frame = (RtsFrame) Browser.getBrowserFrame( );
            List<RtsMapSchematic> maps = RtsMapSchematic.findMapWindowForType( RtsTabType.FORECAST );
            int size = maps.size( );
            String msg, msgtitle;
            if ( isMapDisplayed( run ) )
            {
                msg = BrowserI18n.getI18n( "ManagerNode.MgrAlreadyDisplayed.Msg" ).format( run );
                msgtitle = BrowserI18n.getI18n( "ManagerNode.MgrAlreadyDisplayed.Title" ).getText( );
                opt = JOptionPane.showConfirmDialog( frame, msg, msgtitle, JOptionPane.YES_NO_OPTION );
                if ( opt == JOptionPane.YES_OPTION )
                {
                    // Choosing Yes creates another map titled after the tab, so the run ends up
                    // shown in two maps.
                    map = (RtsMapWindow)frame.createMapSchematic( title );
                    map.addManagerMap( run );
                }
                else
                {
                    for ( int i = 0; i < size; i++ )
                    {
                        map = maps.get( i );
                        if ( ( (MapSchematic) map ).containsMapObject( run ) )
                        {
                            map.toFront( );
                            return map;
                        }
                    }
                    return null;
                }
            }
            else
            {
                for ( int i = 0; i < size; i++ )
                {
                    map = maps.get( i );
                    // A forecast map with no run glyph counts as free, and the first such map gets
                    // the run without asking the user.
                    if ( map.getMapPanel( ).findGlyphOfClass( ForecastRunGlyph.class.getName( ) ) == null )
                    {
                        map.addManagerMap( run );
                        return map;
                    }
                }
                // Every forecast map shows a run: the map the user picks gets this one (none, on
                // cancel, is retitled).
                map = null;
                MapSchematic[] mapwindows = selectMapWindow( title );
                if ( mapwindows != null )
                {
                    for ( int i = 0, iEnd = mapwindows.length; i < iEnd; i++ )
                    {
                        // Any run already on a chosen map is removed before this run is added, so
                        // every chosen map ends up showing this run.
                        ForecastRunGlyph runGlyph = (ForecastRunGlyph)mapwindows[i].getMapPanel( )
                                .findGlyphOfClass( ForecastRunGlyph.class.getName( ) );
                        if (runGlyph != null)
                             mapwindows[i].removeManagerMap( runGlyph.getMap( ) );
                        mapwindows[i].addManagerMap( run );
                    }
                    // With several maps chosen, only the first is returned and gets the title and
                    // icon refresh in the finally block.
                    map = (RtsMapWindow) mapwindows[0];
                }
            }
            return map;
        }
        finally
        {
            // show the icons on the background map
            if ( map != null )
            {
                RtsIconLocationSetGlyph iconGlyph = (RtsIconLocationSetGlyph) map.getMapPanel( ).findGlyphOfClass(
                        RtsIconLocationSetGlyph.class.getName( ) );
                if ( iconGlyph != null )
                    iconGlyph.updatePlotIconsActions( false );

                _forecastTab.updateMapSchematicTitle( map );
                // Title example: base title Upper Basin and run Run1 give Upper Basin - Run1; for
                // an RtsMapSchematic the wrapping window gets the same text.
                title = map.getBaseTitle( );
                if ( run != null )
                    title = title.concat( " - " ).concat( run.getName( ) );
                map.setTitle( title );
                if ( map instanceof RtsMapSchematic )
                {
                    MapWindowImpl mapWindow = ( (RtsMapSchematic) map ).getMapWindow( );
                    if ( mapWindow != null )
                    {
                        mapWindow.setTitle( map.getTitle( ) );
                    }
                }
                updateActiveNodes( map );
                map.paintMap( );
            }
        }
    }

    /**
     * Returns null when the dialog is cancelled, a one-element array holding a new map titled with
     * the given title when a new map is chosen, or the maps picked in the dialog.
     */
    private static MapSchematic[] selectMapWindow(String title)
    {
        RtsSelectMapDialog dlg = new RtsSelectMapDialog(Browser.getBrowserFrame(), RtsTabType.FORECAST);
        dlg.fillForm();
        if(dlg.isCanceled()) return null;
    
        MapSchematic[] mapFrames = null;
        if(dlg.isNewMapSelected())
        {
            mapFrames = new MapSchematic[1];
            mapFrames[0] = Browser.getBrowserFrame().createMapSchematic(title);
        }
        else
        {
            mapFrames = dlg.getSelectedMapSchematic();
        }
        return mapFrames;
    }
    
    /**
     * Compares by identity with the map object of each manager glyph in every forecast map; a null
     * object is never reported as displayed.
     */
    public boolean isMapDisplayed( MapObjectInterface mapObject )
    {
        if ( mapObject == null )
            return false;
        List<RtsMapSchematic> maps = RtsMapSchematic.findMapWindowForType( RtsTabType.FORECAST );
        for ( int i = 0, iEnd = maps.size( ); i < iEnd; i++ )
        {
            MapSchematic map = maps.get( i );

            List mapGlyphs = map.getMapPanel( ).managerGlyphList( );
            for ( int m = 0, mEnd = mapGlyphs.size( ); m < mEnd; m++ )
            {
                MapGlyph glyph = (MapGlyph) mapGlyphs.get( m );
                if ( glyph != null && glyph.getMap( ) == mapObject )
                {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * The panels are cleared first so a null selection leaves them empty, then rebuilt for the
	 * node type: run, model alternative, graphic element, or any other clickable node. The wait
	 * cursor is restored in finally even when a plugin call throws, and the tab is told about the
	 * new path last.
	 */
	protected void treePathSelectedAction()
	{
		clearActions();
		TreePath path = _modelsTree.getSelectionPath();
		if (path == null)
			return;
		
		_modelsTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			Object obj = path.getLastPathComponent();
			if (obj != null)
			{
				// Example: actions title Run Actions and node text Run1 give the border title Run
				// Actions - Run1.
				String title = _actionsTitle.concat(" - ".concat(obj.toString()));
				_modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(title));

				title = _reportsTitle.concat(" - ".concat(obj.toString()));
				_modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(title));
			}
			else
			{
				_modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));
				_modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));
			}
			if (obj instanceof ForecastRunTreeNode)
			{
				buildRunActions();
				buildRunReports();
				
			}
			else if (obj instanceof ModelAlternativeTreeNode)
			{
				ModelAlternativeTreeNode node = (ModelAlternativeTreeNode)obj;
				ModelAlternative modelAlt = node.getModelAlternative();
				// The cast throws ClassCastException if a model alternative node's parent is not a
				// run node.
				ForecastRunTreeNode fnode = (ForecastRunTreeNode)node.getParent();
				 List<EditAction> actions = getEditActions( fnode.getForecastRun(), modelAlt );
				 List<OutputElement> reports = getOutputReports( fnode.getForecastRun(), modelAlt );

				 buildModelActions( actions, reports );
			}
			else if (obj instanceof GraphicElementTreeNode)
	        {
	            GraphicElementTreeNode genode = (GraphicElementTreeNode) obj;
	            // A graphic element node gets its single-click handling, then its edit action
	            // becomes a button labelled with the browser's Edit menu text, followed by one
	            // button per input action and one per report.
	            genode.singleClicked();
	            GraphicElement ge = genode.getGraphicElement();
	            GraphicElementAction editAction = ge.getEditAction();
	            List<GraphicElementAction> inputActions = ge.getInputActions();
	            List<OutputElement> reportActions = ge.getOutputActions();
	            if ( editAction != null)
	            {
	                GridBagConstraints gbc = new GridBagConstraints();
	                gbc.gridx = GridBagConstraints.RELATIVE; // -1
	                gbc.gridy = GridBagConstraints.RELATIVE; // -1
	                gbc.gridwidth = GridBagConstraints.REMAINDER;
	                gbc.weightx = 0;
	                gbc.weighty = 0;
	                gbc.anchor = GridBagConstraints.NORTH;
	                gbc.fill = GridBagConstraints.HORIZONTAL;
	                gbc.insets = RmaInsets.INSETS0500;
	                JButton btn = new JButton( new WrapperAction( editAction ) );
	                btn.setText( BrowserI18n.getI18n( "BrowserFrame.EditMenu" ).getText() );
	                _modelActionsPanel.add( btn, gbc );
	            }

	            if (inputActions != null && !inputActions.isEmpty())
                {
	                for (int i = 0; i < inputActions.size(); ++i )
	                {
	                    GridBagConstraints gbc = new GridBagConstraints();
	                    gbc.gridx = GridBagConstraints.RELATIVE; // -1
	                    gbc.gridy = GridBagConstraints.RELATIVE; // -1
	                    gbc.gridwidth = GridBagConstraints.REMAINDER;
	                    gbc.weightx = 0;
	                    gbc.weighty = 0;
	                    // The last button gets a small vertical weight so spare height collects
	                    // below it and the buttons stay packed at the top of the panel.
	                    if ( i == inputActions.size() - 1 )
	                        gbc.weighty = 0.01;
	                    gbc.anchor = GridBagConstraints.NORTH;
	                    gbc.fill = GridBagConstraints.HORIZONTAL;
	                    gbc.insets = RmaInsets.INSETS0500;
	                    JButton btn = new JButton( new WrapperAction( inputActions.get( i ) ) );
	                    btn.setText( inputActions.get( i ).getValue( Action.NAME ).toString() );
	                    _modelActionsPanel.add( btn, gbc );
	                }
                }

	            if (reportActions != null)
                {
	                for (int i = 0; i < reportActions.size(); ++i )
	                {
	                    GridBagConstraints gbc = new GridBagConstraints();
	                    gbc.gridx = GridBagConstraints.RELATIVE; // -1
	                    gbc.gridy = GridBagConstraints.RELATIVE; // -1
	                    gbc.gridwidth = GridBagConstraints.REMAINDER;
	                    gbc.weightx = 0;
	                    gbc.weighty = 0;
	                    if ( i == reportActions.size() - 1 )
	                        gbc.weighty = 0.01;
	                    gbc.anchor = GridBagConstraints.NORTH;
	                    gbc.fill = GridBagConstraints.HORIZONTAL;
	                    gbc.insets = RmaInsets.INSETS0500;
	                    OutputElement action = reportActions.get( i );
	                    // A report group becomes a drop button whose popup lists each member of
	                    // the group.
	                    if(action instanceof OutputElementGroup)
	                    {
	                        JXDropButton groupButton = new JXDropButton(action.getLabel());
	                        OutputElementGroup actionGroup = (OutputElementGroup)action;
	                        List<OutputElement> groupActions = actionGroup.getOutputElements();
	                        JPopupMenu menu = new JPopupMenu();
	                        for (int g = 0; g < groupActions.size(); g++)
	                        {
	                            menu.add(new WrapperAction(groupActions.get(g)));
	                        }
	                        groupButton.setPopupMenu(menu);
	                        _modelReportsPanel.add( groupButton, gbc );
	                    }
	                    else
	                        _modelReportsPanel.add( new JButton( new WrapperAction( action ) ), gbc );
	                }
                }
	        }            


			else if (obj instanceof ClickableNode)
			{
				((ClickableNode)obj).singleClicked();
			}

			_forecastTab.treePathSelectedAction(path);
		}
		
		finally
		{
			_modelsTree.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * The alternative gets fresh compute options and, for the plugin call only, the forecast tab
	 * ordinal as its tab type, reset to -1 afterwards. A plugin that is not an RtsPlugin yields an
	 * empty list; a plugin naming a non-empty log file gets a log file report appended to its
	 * list.
	 */
	private List<OutputElement> getOutputReports(ForecastRun run, ModelAlternative modelAlt)
    {

	    ComputeOptions co = getComputeOptions(run, modelAlt);
        modelAlt.setComputeOptions(co);
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
        if (plugin instanceof RtsPlugin)
        {
            RtsPlugin rtsPlugin = (RtsPlugin)plugin;
            modelAlt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
            List<OutputElement> reports = rtsPlugin.getOutputReports(modelAlt);
            modelAlt.setTabType(-1);
            
            String logFile = rtsPlugin.getLogfile();
            if (logFile != null && !logFile.isEmpty())
            {
                LogFileOutputElement logAction = new LogFileOutputElement(rtsPlugin.getName(), logFile);
                reports.add(logAction);
            }
            return reports;
        }
        return new ArrayList<OutputElement>( 0 );
    }

    

    /**
     * Combines forecast-wide values (simulation name, DSS file name, time window, forecast
     * directory) with the run's getFPart value for this alternative; _forecast must be non-null.
     */
    private ComputeOptions getComputeOptions(ForecastRun run, ModelAlternative modelAlt)
    {
        ComputeOptions co = new ComputeOptions();
        co.setSimulationName(_forecast.getName());
        co.setDssFilename(_forecast.getForecastDSSFilename());
        co.setRunTimeWindow(_forecast.getRunTimeWindow());
        co.setFpart(run.getFPart(modelAlt));
        
        co.setRunDirectory(_forecast.getForecastDirectory());
        return co;
    }

    /**
     * Same setup as getOutputReports: compute options and a temporary forecast tab type are set
     * before asking the plugin, and a plugin that is not an RtsPlugin gives an empty list.
     */
    private List<EditAction> getEditActions(ForecastRun run, ModelAlternative modelAlt)
	{
	    ComputeOptions co = getComputeOptions(run, modelAlt);
	    modelAlt.setComputeOptions(co);
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
		if (plugin instanceof RtsPlugin)
		{
			RtsPlugin rtsPlugin = (RtsPlugin)plugin;
			modelAlt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
            List<EditAction> actions = rtsPlugin.getEditActions(modelAlt);
			modelAlt.setTabType(-1);
			return actions;
		}
		return new ArrayList<EditAction>(0);
	}
	
	   /**
	    * Copies the plugin's actions before appending the node's getCaviModelAlternativeActions
	    * list, so the plugin's own list is not changed; the combined list then goes through the
	    * saved-order filter in fillModelActions.
	    */
	   private void buildModelActions( List<EditAction> actions,
            List<OutputElement> reports )
    {
       
        List<Action> allActions = new ArrayList<Action>( actions );
        TreeNode node = getSelectedTreeNode();
        if (node instanceof ModelAlternativeTreeNode )
        {
            ModelAlternativeTreeNode mafn = (ModelAlternativeTreeNode) node;
            List<Action> caviActions = mafn.getCaviModelAlternativeActions();
            allActions.addAll(caviActions);
        }
            
        fillModelActions( allActions );
        fillModelReports( reports );
        repaintActionsPanel( );
    }

    /**
     * Each OutputElement is tagged with the selected alternative before loadReports applies the
     * saved order. The button depends on the entry: a group becomes a multi-action button, a
     * SubmenuOutputElement is skipped, a toggle element becomes a JToggleButton, and anything else
     * a JButton.
     */
    private void fillModelReports(List reports)
	{
        ModelAlternative modelAlt = getSelectedModelAlternative();
	    if (reports != null)
	    {
	        for (int i = 0; i < reports.size(); i++) 
            {
                Action report = (Action)reports.get(i);
                if(report instanceof OutputElement)
                {
                    ((OutputElement)report).setModelAlternative( modelAlt );
                }
            }
	    }

		reports = loadReports(reports);
		
		
		
		GridBagConstraints gbc = new GridBagConstraints( );
		if (reports != null)
		{
			for (int i = 0; i < reports.size( ); i++)
			{
				Action report = (Action) reports.get(i);

				gbc.gridx = GridBagConstraints.RELATIVE; // -1
				gbc.gridy = GridBagConstraints.RELATIVE; // -1
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 0;
				gbc.weighty = 0;
				if ( i == reports.size() - 1 )
					gbc.weighty = 0.01;

				gbc.anchor = GridBagConstraints.NORTH;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS0500;
				if(report instanceof OutputElementGroup)
				{
				    OutputElementGroup group = (OutputElementGroup)report;
				    RmaJMultiActionButton button = new RmaJMultiActionButton(group.getLabel());
				    List<OutputElement> groupReports = group.getOutputElements();
				    for (int r = 0; r < groupReports.size(); r++)
                    {
                        button.addAction(groupReports.get(r));
                    }
				    _modelReportsPanel.add( button, gbc );
				}
				else if(report instanceof OutputElement)
           		{
           			OutputElement oe = (OutputElement)report;
           			if(oe instanceof SubmenuOutputElement) continue;
           			if (oe.isToggleAction())
           				_modelReportsPanel.add( new JToggleButton( report ), gbc );
           			else
           				_modelReportsPanel.add( new JButton( report ), gbc );
           		}
				else _modelReportsPanel.add( new JButton( report ), gbc );
			}
		}
		
		
	}

	/**
	 * Applies the saved run-level order first, then drops ensemble-only actions for a run that is
	 * not an ensemble run; null slots from the saved order fail the instanceof test and get no
	 * button.
	 */
	protected void fillforecastRunActions(List<Action> actions)
	{
	    actions = loadForecastRunActions(actions);

	    ForecastRun selectedRun = getSelectedForecastRun();

	    actions = filterEnsembleActions(selectedRun, actions);        

		GridBagConstraints gbc = new GridBagConstraints();
		if (actions != null)
		{
			for (int i = 0; i < actions.size(); i++)
			{
			    if (actions.get(i) instanceof Action) {

			        Action action = actions.get(i);

			        gbc.gridx = GridBagConstraints.RELATIVE;
			        gbc.gridy = GridBagConstraints.RELATIVE;
			        gbc.gridwidth = GridBagConstraints.REMAINDER;
			        gbc.weightx = 0;
			        gbc.weighty = 0;
			        gbc.anchor = GridBagConstraints.NORTH;
			        gbc.fill = GridBagConstraints.HORIZONTAL;
			        gbc.insets = RmaInsets.INSETS0500;

			        _modelActionsPanel.add(new JButton(action), gbc);
			        

			    }
			}
		}
	}

	/**
	 * An ensemble run gets the given list object back unchanged. Any other run, or no run, gets a
	 * new list without the RtsBrowserActions flagged as ensemble-only; all other actions are kept
	 * in order.
	 */
	public List<Action> filterEnsembleActions(ForecastRun selectedRun, List<Action> actions)
	{
        if ( selectedRun != null && selectedRun.isEnsembleRun() )
            return actions;
        
        List<Action> actions2 = new ArrayList<Action>();
        
        Iterator<Action> iter = actions.iterator();
        while ( iter.hasNext() )
        {
            Action action = iter.next();
            
            if ( action instanceof RtsBrowserAction )
            {
                RtsBrowserAction bAction = (RtsBrowserAction) action;
                if ( ! bAction.isEnsembleOnlyAction() )
                    actions2.add(action);
            }
            else
                actions2.add(action);
            
            
        }
        
        
        return actions2;
	}

	/**
	 * The saved order is applied first; each EditAction is then bound to the selected alternative
	 * before its button is made, and null slots get no button.
	 */
	protected void fillModelActions(List actions)
	{
	    actions = loadModelAltActions(actions);
	    
		GridBagConstraints gbc = new GridBagConstraints();
		ModelAlternative modelAlt = getSelectedModelAlternative();
		if (actions != null)
		{
			for (int i = 0; i < actions.size(); i++)
			{
			    if (actions.get(i) instanceof Action)
			    {
    				Action action = (Action)actions.get(i);
    				
    				gbc.gridx = GridBagConstraints.RELATIVE; // -1
    				gbc.gridy = GridBagConstraints.RELATIVE; // -1
    				gbc.gridwidth = GridBagConstraints.REMAINDER;
    				gbc.weightx = 0;
    				gbc.weighty = 0;
    				gbc.anchor = GridBagConstraints.NORTH;
    				gbc.fill = GridBagConstraints.HORIZONTAL;
    				gbc.insets = RmaInsets.INSETS0500;
    				if(action instanceof EditAction)
    				{
    				    EditAction editAction = (EditAction)action;
    				    editAction.setModelAlternative( modelAlt );
    				    
    				}
    				// While Alt, Shift and Control are all held, the button's tooltip shows the
    				// action's Java class name.
    				JButton button = new JButton(action) {

                        @Override
                        public String getToolTipText(MouseEvent e) {
                            if (e.isAltDown() && e.isShiftDown() && e.isControlDown()) {
                                Action a = getAction();
                                if (a!=null) {
                                    return a.getClass().getName();
                                }
                            }
                            return super.getToolTipText(e);
                        }

                    };
                    
                    // A non-null tooltip registers the button with the tooltip manager, without
                    // which the getToolTipText override above would never be asked.
                    if (button.getToolTipText() == null)
                            button.setToolTipText(""); // needed for correct tooltip, even if it's empty

                    _modelActionsPanel.add( button, gbc );
    				// The test compares the action's name with the literal Compute, so only an
    				// action with exactly that name enables the recompute checkbox.
    				if ("Compute".equals(
                            action.getValue(Action.NAME)))
    					_recomputeAllCheck.setEnabled(true);
			    }
			}
		}
	}
	
	/**
	 * Used on every selection change: removes the action and report buttons, disables both
	 * checkboxes and queues a repaint.
	 */
	private void clearActions()
	{
		clearActionsPanel();
		clearReportsActions();
		repaintActionsPanel();
	}
	
	/**
	 * Removes every AbstractButton, so toggle and drop buttons go as well, then disables both
	 * checkboxes until buildRunActions or a Compute action enables them again.
	 */
	private void clearReportsActions()
	{
		Component[] comps = _modelReportsPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof AbstractButton )
			{
				_modelReportsPanel.remove( comps[i] );
			}
		}

		_recomputeAllCheck.setEnabled(false);
		_autoRunPostCheck.setEnabled(false);
	}
	
	/**
	 * Only JButtons are removed, so the checkbox panel stays; the border title is reset to the
	 * plain actions title.
	 */
	private void clearActionsPanel()
	{
		Component[] comps = _modelActionsPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if ( comps[i] instanceof JButton )
				_modelActionsPanel.remove( comps[i] );
		}
		
		_modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));
	}
	
	/**
	 * Unlike clearReportsActions this leaves the checkboxes alone, and it resets the reports
	 * border title.
	 */
	private void clearReportsPanel()
	{
		Component[] comps = _modelReportsPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// AbstractButton is used so toggle buttons are removed too, as in
			// clearReportsActions.
			if ( comps[i] instanceof AbstractButton )
				_modelReportsPanel.remove( comps[i] );
		}
		
		_modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));
	}

	
	/**
	 * Queued on the event thread so it runs after the current batch of removes and adds; both
	 * scroll panes are scrolled back to the top when their vertical bars are showing.
	 */
	protected void repaintActionsPanel()
	{
		EventQueue.invokeLater(new Runnable(){
			public void run( )
			{
				_modelActionsPanel.revalidate( );
				_modelActionsPanel.repaint( );
				_modelReportsPanel.revalidate( );
				_modelReportsPanel.repaint( );
				
				if (_modelActionsPanelScrollPane.getVerticalScrollBar().isVisible())
					_modelActionsPanelScrollPane.getVerticalScrollBar().setValue(0);
				
				if (_modelsReportsPanelScrollPane.getVerticalScrollBar().isVisible())
					_modelsReportsPanelScrollPane.getVerticalScrollBar().setValue(0);
			}
		});
	}


	
	
	/**
	 * Adds the saved or default run buttons, then a set-active button for a run whose node is not
	 * active. Both checkboxes become enabled whenever a run's actions are built.
	 */
	private void buildRunActions( )
	{
		fillforecastRunActions( _runActions );
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridx = GridBagConstraints.RELATIVE; // -1
		gbc.gridy = GridBagConstraints.RELATIVE; // -1
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0500;
		
		ForecastRunTreeNode node = getSelectedForecastRunTreeNode();
		Action action = getSetActiveAction( node );
        if (action != null)
        {
            _modelActionsPanel.add( new JButton(action), gbc );
        }
		
		_recomputeAllCheck.setEnabled(true);
        _autoRunPostCheck.setEnabled(true);

        repaintActionsPanel( );
	}

    /**
     * Returns null for a null node or an already active one, so no set-active button is shown
     * then.
     */
    public Action getSetActiveAction(ForecastRunTreeNode node)
    {
        if ( node != null && ! node.isActive() )
            return _setActiveRunAction;
        return null;
    }
	
	
	/**
	 * Also makes sure the reports directory watcher is running. _runReports is refilled with the
	 * button variants each time, in the order log, DSS file, extract log, and then filtered by the
	 * saved run report order.
	 */
	private void buildRunReports( )
	{
	    clearReportsPanel();

         startFileWatcher();
        
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc = new GridBagConstraints( );
		gbc.gridx = GridBagConstraints.RELATIVE; // -1
		gbc.gridy = GridBagConstraints.RELATIVE; // -1
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0500;

		_runReports.clear();
		_runReports.add(_viewLogFileButtonAction);
        _runReports.add(_dssVueAction);
        _runReports.add(_viewExtractLogButtonAction);

		fillForecastRunReports(_runReports);

		repaintActionsPanel();
	}

	/**
     * Starts watching the project's reports directory for added or removed report templates.
     */
    private void startFileWatcher()
    {
        // A new watch service and thread are made only when no watcher is alive, so a thread that
        // ended on an invalid key is replaced at the next run selection.
        if ( _watcherThread == null || ! _watcherThread.isAlive() )
        {
        
         try
        {
            _watcher = FileSystems.getDefault().newWatchService();
            String path = RMAIO.concatPath( Project.getCurrentProject( ).getProjectDirectory( ),
                    "reports" );
            
            File f = new File(path);
            // If the reports directory is missing and cannot be created, watching is skipped; the
            // caller still builds the report buttons.
            if ( ! f.exists() )
                if ( ! f.mkdirs() )
                    return;
            _reportsDir = Paths.get( f.toURI() );
            

            // Only creation and deletion are registered, so editing an existing report file raises
            // no event.
            WatchKey key = _reportsDir.register(_watcher,
                StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE);
            _watcherThread = new WatcherThread(key);
            _watcherThread.start();
            
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        
       }
    }

    /**
     * Loops on the panel's shared watch service until a key turns invalid, which is the only way
     * out of the loop; an interrupt while waiting is ignored and waiting resumes.
     */
    public class WatcherThread extends Thread
    {
        
        private WatchKey _key;
        
        public WatcherThread( WatchKey key)
        {
            super("ForecastRun Reports Watcher Thread");
            // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
            setPriority(3);
            _key = key;
        }
        
        
        public void run()
        {
            System.out.println("run:watching for new reports ");
            while(true)
            {
                // wait for key to be signaled
                WatchKey key;
                try
                {
                    key = _watcher.take();
                }
                catch (InterruptedException x) 
                {
                    continue;
                }

                for (WatchEvent<?> event: key.pollEvents()) 
                {
                    final WatchEvent.Kind<?> kind = event.kind();

                    // OVERFLOW means events were lost and carries no file name, so there is
                    // nothing to match.
                    if (kind == StandardWatchEventKinds.OVERFLOW) 
                    {
                        continue;
                    }

                    // The filename is the context of the event.
                    WatchEvent<Path> ev = (WatchEvent<Path>)event;
                    Path filename = ev.context();
                    
                    // Only names ending in .crpt count; each matching event shows a balloon on the
                    // reports panel for 3000 ms and rebuilds the run reports, both on the event
                    // thread.
                    if ( ! filename.toString().endsWith(".crpt") )
                        continue;
                    
                    EventQueue.invokeLater(new Runnable()
                    {
                       public void run()
                       {
                           System.out.println("run:new report template found");
                           
                           
                           BalloonTip tip = new BalloonTip(_modelReportsPanel, "The List of Available Reports has changed")
                            {
                            
                            @Override
                            public void setVisible(   boolean visible   )
                            {
                                super.forceSetVisible( visible );
                            }};
                            
                            tip.setCloseButton( null );
                            tip.setVisible( true );
                            tip.addDefaultMouseListener( true );
                            TimingUtils.showTimedBalloon( tip, 3000 );
                           
                           buildRunReports();

                       }
                    });
                    
                    
                }

                // Reset the key to keep receiving events; an invalid key
                // means the directory is no longer accessible.
                boolean valid = key.reset();
                if (!valid) 
                {
                    System.out.println("run:invalid key...exiting watcher");
                    _watcherThread = null;
                    break;
                }
            }        
        
        }
        
       
    }
    /**
     * Applies the saved run report order, then adds one plain JButton per entry, the last with the
     * small vertical weight that keeps the buttons at the top.
     */
    private void fillForecastRunReports(List reports)
	{
		reports = loadForecastRunReports(reports);
		
		
		
		GridBagConstraints gbc = new GridBagConstraints( );
		if (reports != null)
		{
			for (int i = 0; i < reports.size( ); i++)
			{
				Action report = (Action) reports.get(i);

				gbc.gridx = GridBagConstraints.RELATIVE; // -1
				gbc.gridy = GridBagConstraints.RELATIVE; // -1
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 0;
				gbc.weighty = 0;
				if ( i == reports.size() - 1 )
					gbc.weighty = 0.01;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS0500;
				_modelReportsPanel.add( new JButton( report ), gbc );
			}
		}
	}
	
	/**
	 * Reads from ForecastRun/runName when that node exists, otherwise from the ForecastRun node
	 * itself, so settings saved for one run take precedence over those saved for all runs. The
	 * ordering and empty-choice rules match loadModelAltActions, but with nothing saved the given
	 * list comes back unfiltered.
	 */
	private List<Action> loadForecastRunActions(List defaultActions)
	{
		ForecastRun run = getSelectedForecastRun();
		if (run == null)
			return defaultActions;
		
		Preferences prefs =
			Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		
		prefs = prefs.node("ForecastRun");
		
		try 
		{
			if (prefs.nodeExists(run.getName()))
			{
				prefs = prefs.node(run.getName());

			}
		} 
		catch (BackingStoreException e1) 
		{
			return defaultActions;
		}
		
		try 
		{
			if (!prefs.nodeExists("ForecastRunActions"))
				return defaultActions;
			
			prefs = prefs.node("ForecastRunActions");
			if (!prefs.nodeExists("EditActions"))
				return defaultActions;
			
			prefs = prefs.node("EditActions");
			
		} 
		catch (BackingStoreException e) 
		{
			return defaultActions;
		}
			
		List<Action> savedActions = new ArrayList<Action>();
		if (prefs.getBoolean("NoActionsSelected", false))
			return savedActions;
			
		try
		{
			String[] storedKeys = prefs.keys();
			for (int i = 0; i < storedKeys.length; i++)
			{
				savedActions.add(null);
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
		
		for (int i = 0; i < defaultActions.size(); i++)
		{
			Action action = (Action)defaultActions.get(i);
			int idx = prefs.getInt((String)action.getValue(Action.NAME), -1);
			if (idx > -1)
			{
				if (idx < savedActions.size())
					savedActions.set(idx, action);
				else
					savedActions.add(action);
			}
		}
		
		return savedActions;
	}
	
	/**
	 * General form of the report loaders: name picks the child of ForecastRun when present,
	 * topNodeName the grouping node below it, and noneSelected the flag that means an empty
	 * choice; the leaf node read is ReportsActions.
	 */
	private List<Action> loadActions(String name, List defaultItems, String topNodeName, String nodeName, String noneSelected)
	{
		
		
		Preferences prefs =
			Browser.getBrowserFrame().getPreferences().getNode("ForecastRun");
		
		try 
		{
			if (prefs.nodeExists(name))
			{
				prefs = prefs.node(name);

			}
		} 
		catch (BackingStoreException e1) 
		{
			return defaultItems;
		}
		try 
		{
			if (!prefs.nodeExists(topNodeName))
				return defaultItems;
			
			prefs = prefs.node(topNodeName);
			if (!prefs.nodeExists("ReportsActions"))
				return defaultItems;
			
			prefs = prefs.node("ReportsActions");
		} 
		catch (BackingStoreException e) 
		{
			return defaultItems;
		}
			
		List<Action> savedItems = new ArrayList<Action>();
		if (prefs.getBoolean(noneSelected, false))
			return savedItems;
			
		try
		{
			String[] storedKeys = prefs.keys();
			for (int i = 0; i < storedKeys.length; i++)
			{
				savedItems.add(null);
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
		
		for (int i = 0; i < defaultItems.size(); i++)
		{
			Action action = (Action)defaultItems.get(i);
			int idx = prefs.getInt((String)action.getValue(Action.NAME), -1);
			if (idx > -1)
			{
				if (idx < savedItems.size())
					savedItems.set(idx, action);
				else
					savedItems.add(action);
			}
		}
		
		return savedItems;
	}

	/**
	 * Report counterpart of loadForecastRunActions, reading ForecastRunReports and ReportsActions
	 * under getNode("ForecastRun") and honouring NoReportsSelected.
	 */
	private List<Action> loadForecastRunReports(List defaultReports)
	{
		ForecastRun run = getSelectedForecastRun();
		if (run == null)
			return defaultReports;
		
		Preferences prefs =
			Browser.getBrowserFrame().getPreferences().getNode("ForecastRun");
		
		try 
		{
			if (prefs.nodeExists(run.getName()))
			{
				prefs = prefs.node(run.getName());

			}
		} 
		catch (BackingStoreException e1) 
		{
			return defaultReports;
		}
		try 
		{
			if (!prefs.nodeExists("ForecastRunReports"))
				return defaultReports;
			
			prefs = prefs.node("ForecastRunReports");
			if (!prefs.nodeExists("ReportsActions"))
				return defaultReports;
			
			prefs = prefs.node("ReportsActions");
		} 
		catch (BackingStoreException e) 
		{
			return defaultReports;
		}
			
		List<Action> savedReports = new ArrayList<Action>();
		if (prefs.getBoolean("NoReportsSelected", false))
			return savedReports;
			
		try
		{
			String[] storedKeys = prefs.keys();
			for (int i = 0; i < storedKeys.length; i++)
			{
				savedReports.add(null);
			}
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
		
		for (int i = 0; i < defaultReports.size(); i++)
		{
			Action action = (Action)defaultReports.get(i);
			int idx = prefs.getInt((String)action.getValue(Action.NAME), -1);
			if (idx > -1)
			{
				if (idx < savedReports.size())
					savedReports.set(idx, action);
				else
					savedReports.add(action);
			}
		}
		
		return savedReports;
	}

	
	
    /**
     * On OK the forecast's run list is replaced, with file copying reported through the progress
     * object, and the tree is rebuilt; a cancelled selector changes nothing.
     */
    public void editForecastRunAction()
    {
    	ForecastRunSelectorAction action = new ForecastRunSelectorAction(_forecast);
    	action.actionPerformed(null);
    	if (action.isCanceled())
    		return;
    	
        List<ForecastRun> runs = action.getSelectedForecastRuns();
        _forecast.setForecastRuns(runs, new CopyForecastRunsFileProgress());

        buildRunTree(_forecast.getForecastRuns()) ;
    }
    /**
     * The new model is built from _forecast rather than from the runs argument. After expanding
     * every node, the event thread selects row 0, which fires treePathSelectedAction to fill the
     * panels, and a second queued task repaints the tree after that selection's updates.
     */
    protected void buildRunTree(List<ForecastRun> runs)
    {
    	TreePath selectedPath = _modelsTree.getSelectionPath();
    	_treeModel = new ForecastRunTreeModel(_modelsTree, _forecast, this);
    	_modelsTree.setModel(_treeModel);

    	_modelsTree.expandAll(true);
    	if (_modelsTree.getRowCount() > 0)
    	{
     		EventQueue.invokeLater(new Runnable(){
 				public void run()
 				{
 			    	if (selectedPath != null)
        		        _modelsTree.setSelectionPath(selectedPath);
 			    	
 		    		_modelsTree.clearSelection();
 		    		TreePath path = _modelsTree.getPathForRow(0);
 		    		if (path != null)
 		    		{
 	 		    		_modelsTree.setSelectionPath(path);
 		    		}
 		    		else
 		    		{
 		    			_modelsTree.setSelectionRow(0);
 		    		}
 		    		
					EventQueue.invokeLater(new Runnable(){
						public void run()
						{
							_modelsTree.repaint();
						}
					});
 				} 
        	});
    	}
    }
    /**
     * A modified tab is saved first, and a declined or failed save cancels the compute. With no
     * run selected the panels are only rebuilt. Otherwise the compute gets a UI, the tree's
     * run-through and skipped alternatives and the auto-run-post choice, and is handed to
     * ForecastRunSchedule.
     */
    public void computeAction(boolean forceRecompute)
    {
        // The computing flag is set before the save prompt; the early returns below reset it,
        // and otherwise the completion listener clears it.
        _forecast.setComputing( true );
        if (_forecastTab.isModified())
        {
            if (!_forecastTab.saveForecastAction())
            {
                _forecast.setComputing( false );
                return;
            }
        }
        ForecastRun run = getSelectedForecastRun();
        if (run == null)
        {
            _forecast.setComputing( false );
            buildRunActions();
            buildRunReports();
            return;
        }
        final ForecastRunCompute compute = run.createCompute(forceRecompute);
        
        
        
        IForecastRunComputeUI forecastRunComputeUI = new ForecastRunComputeUIImpl();
        compute.setUI(forecastRunComputeUI);
        compute.setRunThruModelAlternative(getRunThruModelAlternative());
        compute.setSkipModelComputeAlts(getSkipModelComputeAlts());

        compute.setAutoRunPost(_autoRunPostCheck.isSelected());
        

        
        // The listener refreshes plot icons, removes itself from the compute and clears the
        // computing flag whether or not the compute succeeded.
        _computeCompleteListener = new ComputeCompleteListener(){
           public void computeComplete(boolean successful)
            {
                _forecastTab.updatePlotIconsActions(true);
                compute.removeComputeCompleteListener(_computeCompleteListener);
                _computeCompleteListener = null;
                _forecast.setComputing( false );
            }
        };
        compute.addComputeCompleteListener( _computeCompleteListener );
        ForecastRunSchedule.scheduleCompute(compute);
    }
    
    protected TreeNode getSelectedTreeNode()
    {
        return _modelsTree.getSelectedTreeNode();
    }
    public TreePath getSelectTreePath()
	{
		return _modelsTree.getSelectionPath();
	}
	public ForecastRunTreeNode getSelectedForecastRunTreeNode()
	{
	    return _modelsTree.getSelectedForecastRunTreeNode();
	}
    public void setSelectedForecastRun(ForecastRun run)
    {
        if ( run == null )
            _modelsTree.clearSelection();
        else
            _modelsTree.setSelectedForecastRun( run );
    }    
    /**
     * Resolves the run for any selected node type: a run node directly, a model alternative
     * through its parent, and a graphic element through its grandparent; any other selection gives
     * null.
     */
    public ForecastRun getSelectedForecastRun()
    {
         _modelsTree.getSelectedForecastRun();
        ForecastRunTreeNode node = getSelectedForecastRunTreeNode();
        if (node != null)
            return node.getForecastRun();

        TreeNode obj = getSelectedTreeNode();
        
        if (obj instanceof ModelAlternativeTreeNode)
        {
            ModelAlternativeTreeNode maTreeNode = (ModelAlternativeTreeNode)obj;
            TreeNode parent = maTreeNode.getParent();
            if (parent instanceof ForecastRunTreeNode)
            {
                node = (ForecastRunTreeNode)parent;
                return node.getForecastRun();
            }
        }
        else if (obj instanceof GraphicElementTreeNode)
        {
             GraphicElementTreeNode maTreeNode = (GraphicElementTreeNode)obj;
             TreeNode parent = maTreeNode.getParent();
             if (parent != null)
                 parent = parent.getParent();
             if (parent instanceof ForecastRunTreeNode)
             {
                 node = (ForecastRunTreeNode)parent;
                 return node.getForecastRun();
             }
         }
        return null;
    }
    
    
    /**
     * Returns the selected run; the active flag on run nodes plays no part.
     */
    public ForecastRun getActiveForecastRun()
    {
        return getSelectedForecastRun();
    }
    
    /**
     * Only a directly selected alternative counts, so a selected graphic element beneath one gives
     * null.
     */
    private ModelAlternative getSelectedModelAlternative()
    {
        TreePath path = _modelsTree.getSelectionPath();
        if (path == null) 
            return null;
        Object obj = path.getLastPathComponent();
        if (obj instanceof ModelAlternativeTreeNode)
        {
            ModelAlternativeTreeNode node = (ModelAlternativeTreeNode)obj;
            return node.getModelAlternative();
        }
        
        return null;
    }
    
    /**
     * Builds a new panel for the same tab and sets its tree to use this panel's tree model, so
     * both trees show the same node objects.
     */
    public ForecastModelsPanel clone()
    {
        ForecastModelsPanel newPanel = new ForecastModelsPanel(_forecastTab);
        newPanel._modelsTree.setModel(_treeModel);
        return newPanel;
    }
    /**
     * The field is set at once, but the tree is rebuilt later on the event thread, so callers see
     * the old tree until that task runs. The auto-run-post checkbox follows the forecast's
     * setting, and the edit button is enabled only when a forecast is present.
     */
    public void setForecast(Forecast forecast)
    {
        _forecast = forecast;
        
        final boolean enabled = _forecast != null;
        
        
        EventQueue.invokeLater(new Runnable(){
           public void run()
           {
               if (_forecast != null)
               {
                   buildRunTree(_forecast.getForecastRuns()) ;                   
                                      
                   _autoRunPostCheck.setSelected(_forecast.shouldAutoRunPost());
               }
               else
               {
                   buildRunTree(null) ;
               }
               

               _editBtn.setEnabled(enabled);
           }
        });
        
    }
    /**
     * Writes the tree's current run list back to the forecast; returns true whether or not a
     * forecast is loaded.
     */
    public boolean savePanel()
    {
		if (_forecast == null)
		{
			return true;
		}
		else
		{
		    List<ForecastRun> runs = getForecastRuns();
		    CopyForecastRunsFileProgress progress = new CopyForecastRunsFileProgress();
            _forecast.setForecastRuns(runs, progress );
		    return true;
		}        
    }
    public List<ForecastRun> getForecastRuns()
    {
        List<ForecastRun> runs = _treeModel.getForecastRuns();
        return runs;
    }
    
    public boolean isForecastRunChecked( ForecastRun fRun )
    {
        return _modelsTree.isForecastRunChecked( fRun );
    }
    
    public List<ForecastRun> getCheckedForecastRuns()
    {
        return _modelsTree.getCheckedForecastRuns();
    }
    
    public List<ModelAlternative> getCheckedModelAlternatives( String model )
    {
        return _modelsTree.getCheckedModelAlternatives( model );
    }
    /**
     * Locking disables the compute action, the edit button and the tree; unlocking enables all
     * three.
     */
    public void setPanelLocked( boolean locked )
    {
        boolean enabled = ! locked;
        _computeAction.setEnabled( enabled );
        _editBtn.setEnabled( enabled );
        _modelsTree.setEnabled( enabled );
    }

    /**
     * Acts only when this tab is the browser's active tab or the panel sits inside a map window;
     * then the map's run becomes the renderer's displayed run and its node is repainted.
     */
    public void updateActiveNodes( RtsMapWindow rtsMap )
    {
        if ( rtsMap == null )
            return;
        if( Browser.getBrowserFrame().getActiveTab( ) == _forecastTab 
            || SwingUtilities.windowForComponent( this ) instanceof RtsMapWindowImpl )
        {
            
           ForecastRunGlyph glyph = (ForecastRunGlyph) rtsMap.getMapPanel( ).findGlyphOfClass( ForecastRunGlyph.class.getName( ) );
            if ( glyph != null )
            {
                MapObjectInterface map = glyph.getMap( );
                if( map instanceof ForecastRun)
                {
                	_treeRenderer.setDisplayedRun((ForecastRun) map );
                	ForecastRunTreeNode node = _modelsTree.getNodeForRun( (ForecastRun) map );
                	if (node != null)
                		_treeModel.nodeChanged( node );
                }
            }        
        }
    }
    
    /**
     * Adds node icons, run fonts and alternative background colours on top of the checkbox
     * renderer.
     */
    class TreeRenderer extends CheckBoxEditorRenderer
    {
        private Font _normalFont;
        private Font _boldFont;
        private Font _normalItalicFont;
        private Font _boldItalicFont;
        private ForecastRun _displayedRun;
        public TreeRenderer()
        {
            
            _normalFont = getFont();
            // The bold and italic fonts are one point larger than the base font, while the plain
            // font keeps the base size.
            _boldFont = new Font(_normalFont.getName(),Font.BOLD,_normalFont.getSize() + 1);
            _normalItalicFont = new Font(_normalFont.getName(),Font.ITALIC,_normalFont.getSize() + 1);
            _boldItalicFont = new Font(_normalFont.getName(),Font.BOLD + Font.ITALIC,_normalFont.getSize() + 1);
            
        }
        
        
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean isFocused )
        {
            Component comp = super.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, isFocused );
            if(value instanceof IconNode && comp instanceof JLabel)
            {
                IconNode node = (IconNode)value;
                ((JLabel)comp).setIcon(node.getIcon());
            }
            
            if (value instanceof ForecastRunTreeNode)
            {
            	ForecastRunTreeNode runNode = (ForecastRunTreeNode)value;
            	setFont(runNode);
            	
            }            

            if (value instanceof ModelAlternativeTreeNode)
            {
            	ModelAlternativeTreeNode node = (ModelAlternativeTreeNode)value;
            	Color bg = node.getBackground();
            	// The custom colour shows only on unselected rows so the selection colour wins;
            	// because one renderer component paints every row, opacity is switched off again
            	// explicitly for rows without a colour.
            	if (bg != null && ! isSelected)
            	{
            		comp.setBackground(bg);
            		((JLabel)comp).setOpaque(true);
            	}
            	else
            	{
            		((JLabel)comp).setOpaque(false);
            	}
            }
            
            return comp;
        }


		/**
		 * Bold marks the run shown in the active map; italic marks ensemble runs.
		 * @param runNode
		 */
		private void setFont(ForecastRunTreeNode runNode)
		{
			// Example: an EnsembleForecastRun that is also the displayed run gets the bold italic
			// font; any other ensemble run gets the italic font.
			ForecastRun run = runNode.getForecastRun();
			
			boolean useItalic = false;
			useItalic = run instanceof EnsembleForecastRun;
			
			Font f = _normalFont;
			if (run == _displayedRun)
			{
				if (useItalic)
					f = _boldItalicFont;
				else
					f = _boldFont;
			}
			else
			{
				if (useItalic)
					f = _normalItalicFont;
				else
					f = _normalFont;
			}
			_label.setFont(f);
		}


		/**
		 * Both the previous and the new run's nodes are refreshed, so the old one loses bold and
		 * the new one gains it; the tree is revalidated later on the event thread.
		 */
		public void setDisplayedRun(ForecastRun run)
		{
			ForecastRun previousDisplayedRun = _displayedRun;

            updateNode(previousDisplayedRun);

			_displayedRun = run;
            
			updateNode(_displayedRun);

			EventQueue.invokeLater(new Runnable(){
				public void run(){
					_modelsTree.revalidate();
				};
			});
		}


		/**
		 * A null run or a run with no node in the tree is ignored.
		 */
		private void updateNode(ForecastRun displayedRun)
		{
			if (displayedRun != null)
			{
				ForecastRunTreeNode node = _modelsTree.getNodeForRun(displayedRun);
	            if (node != null)
	            	_treeModel.nodeChanged(node);
			}
		}
        
    }
    public boolean shouldRecomputeAll()
    {
       return _recomputeAllCheck.isSelected();
    }
    
    public void setRecomputeAll(boolean recomputeAll)
    {
    	_recomputeAllCheck.setSelected(recomputeAll);
    }


	/**
	 * Requires a selected run and a loaded forecast. An ensemble run gets a tabbed editor whose
	 * first menu gains a per-member logs submenu, rebuilt each time the tab changes; any other run
	 * gets a plain text editor on the single log file.
	 */
	public void viewForecastRunLogAction()
	{
		ForecastRun run = getSelectedForecastRun();
		if (run == null)
			return;
		
		
		String dir = _forecast.getForecastDirectory();
		
		// The log file is named after the run key with ".log" (the run's name when it has no key),
		// inside the forecast directory.
		String logfilepath = RMAIO.concatPath(dir, run.getLogFileName());
		
		RmaFile logFile = FileManagerImpl.getFileManager().getFile(logfilepath);
		
		Identifier id = new Identifier(logfilepath);
		id.setFile(logFile);
		
		RmaJDialog dlg;
		if (run.isEnsembleRun())
		{
			dlg = new TabbedTextEditorDialog(Browser.getBrowserFrame(), false, id, false)
			{
				protected void tabChanged()
				{
					super.tabChanged();
					addEnsembleLogFiles(this, (EnsembleForecastRun) run);
				}
			};
			
			addEnsembleLogFiles((TabbedTextEditorDialog) dlg, (EnsembleForecastRun) run);
			dlg.setTitle("Compute Logs");
		}
		else
			dlg = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);

		
		dlg.setSize(700,600);
		dlg.setLocationRelativeTo(dlg.getParent());
		dlg.setVisible(true);
	}

	/**
	 * Replaces the first item of the editor's first menu with the logs submenu; returns without
	 * change if the dialog has no menu bar or no menus.
	 */
	private void addEnsembleLogFiles(TabbedTextEditorDialog editor, EnsembleForecastRun run)
	{
		
		JMenuBar mbar = editor.getJMenuBar();
		if (mbar == null || mbar.getMenuCount() == 0)
			return;
		
		JMenu menu = mbar.getMenu(0);
		menu.remove(0);
		
		JMenu elogMenu = RtsI18n.getI18n("Ensemble.Menu.Logs").createMenu();
		menu.insert(elogMenu, 0);
		
		
		
		int[] emembers = run.getEnsembleMemberSet();
		
		// group the members into submenus of 10 once there are at least
		// Ensemble.MenuGroupingCount (default 15) of them
		int max = Integer.getInteger("Ensemble.MenuGroupingCount", 15);
		// Values below 10 fall back to 15. Example: 23 members with the default give three
		// submenus labelled 1-10, 11-20 and 21-30, the last holding the 21st to 23rd members;
		// labels count positions, not member numbers.
		if (max < 10)
			max = 15;
		
		boolean grouping = emembers.length >= max; 
		if (grouping)
		{
			for (int current = 0; current < emembers.length; current+=10)
			{
				EnablableJMenu menu1 = new EnablableJMenu( String.valueOf(current + 1) + "-" + String.valueOf(current + 10));
				elogMenu.add(menu1);

				for ( int j = 0; j < 10 && j + current < emembers.length; j++)
				{
					EnsembleLogFileAction action = 
						new EnsembleLogFileAction(_forecast, run, emembers[current + j], editor);
					
					menu1.add(action);
				}
			}
		}
		else
		{
			for ( int i = 0; i < emembers.length; i++ )
			{
				EnsembleLogFileAction action = 
					new EnsembleLogFileAction(_forecast, run, emembers[i], editor);
				
				elogMenu.add(action);
			}
		}
		
	}
	
	
	/**
	 * Lists the actions of the JButtons on the actions panel, then those on the reports panel; a
	 * SeparatorAction goes between them whenever the first part is non-empty.
	 */
	public List<Action> getModelAlternativeActions()
	{
		List<Action> actions = new ArrayList<Action>();

		
		Component[] comps = _modelActionsPanel.getComponents();
		if (comps != null)
		{
			addActions(actions, comps);
		}
		
		comps = _modelReportsPanel.getComponents();
		if (comps != null)
		{
			if (actions.size() > 0)
				actions.add(new SeparatorAction());
			addActions(actions, comps);
		}
		
		return actions;
	}

	/**
	 * @param actions
	 * @param comps
	 */
	private void addActions(List<Action> actions, Component[] comps)
	{
		// Components that are not JButtons, and buttons without an action, are skipped.
		for (int i = 0; i < comps.length; i++)
		{
			
			if ( comps[i] instanceof JButton )
			{
				JButton btn = (JButton) comps[i];
				Action action = btn.getAction();
				if (action != null)
				{
					actions.add(action);
				}
			}
		}
	}


	/**
	 * A null map, or one without a run glyph holding a ForecastRun, clears the bold run; otherwise
	 * that run becomes the displayed run and its node is repainted.
	 */
	public void mapWindowActivated(MapWindow map)
	{
		if (map == null)
		{
			_treeRenderer.setDisplayedRun(null);
			return;
		}

		logger.log(Level.FINE, "mapWindowActivated:" + map.getTitle());
		ForecastRunGlyph runglyph = (ForecastRunGlyph) map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
		
		if (runglyph != null)
		{
			logger.log(Level.FINE, "mapWindowActivated:" + runglyph.getName());
			MapObjectInterface manager = runglyph.getMap();
			if (manager instanceof ForecastRun)
			{
				ForecastRun run = (ForecastRun)manager;
				if (run != null)
				{
					
					logger.log(Level.FINE, "mapWindowActivated:" + run.getName());
		        	_treeRenderer.setDisplayedRun(run );
					ForecastRunTreeNode node = _modelsTree.getNodeForRun( run );
					if(node != null)
                        _treeModel.nodeChanged(node);
					
					return;
				}
			}
		}
        
       _treeRenderer.setDisplayedRun(null);
		
	}
    /**
     * Reads the tree model's per-run setting for the selected run; computeAction passes it to the
     * compute.
     */
    public ModelAlternative getRunThruModelAlternative()
    {
        return _treeModel.getRunThruModelAlternative(getSelectedForecastRun());
    }
    public List<ModelAlternative> getSkipModelComputeAlts()
    {
        return _treeModel.getSkipModelComputeAlts(getSelectedForecastRun());
    }
	/**
	 * Opens the copy dialog for the current forecast and selected run in its default mode.
	 */
	public void saveToBaseAction()
	{
		CopyModelAltDataDialog dlg = 
			new CopyModelAltDataDialog(Browser.getBrowserFrame(), true);
		
		dlg.setForecast(_forecast);
		dlg.setForecastRun(getSelectedForecastRun());
		dlg.fillForm();
		dlg.setVisible(true);
	}
	
	/**
	 * Same dialog as saveToBaseAction, with setRefreshData called before the form is filled.
	 */
	public void replaceFromBaseAction()
	{
		CopyModelAltDataDialog dlg = 
			new CopyModelAltDataDialog(Browser.getBrowserFrame(), true);
		dlg.setRefreshData();
		dlg.setForecast(_forecast);
		dlg.setForecastRun(getSelectedForecastRun());
		dlg.fillForm();
		dlg.setVisible(true);
	}

	public JScrollPane getActionsScrollPane()
	{
		return _modelActionsPanelScrollPane;
	}
	public JScrollPane getReportsScrollPane()
	{
		return _modelsReportsPanelScrollPane;
	}

    /**
     * Sets the flag on the selected run node, brings forward the first map already showing the run
     * or else places it with displayRunInMap, and queues a panel rebuild so the set-active button
     * appears or disappears. Returns false when no run node is selected.
     */
    public boolean setRunActiveAction( boolean active )
    {
        ForecastRunTreeNode node = getSelectedForecastRunTreeNode( );
        if (node != null)
        {
        	node.setActive( active );
        	ForecastRun run = node.getForecastRun();
             List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicsContainingManager( run );
            if ( maps != null && maps.size() > 0 )
            {
               maps.get( 0 ).toFront();
               maps.get( 0 ).activate();
            }
            else
                displayRunInMap(run);
            
        	EventQueue.invokeLater( new Runnable(){
				public void run(){treePathSelectedAction();};       		
            });
       		_treeModel.nodeChanged(node);
       		return true;
        }
        return false;
    }
	public ForecastTab getForecastTab()
	{
		return _forecastTab;
	}
	
    
    public void addForecastRunListener(ForecastRunChangeListener listener)
    {
        if ( listener == null )
            return;
        _modelsTree.addForecastRunListener(listener);
    }
    
    /**
     * The listener is attached to the first NodeSelectionListener on the tree, the one
     * addListeners installs; null is ignored.
     */
    public void addForecastRunSelectionListener(NodeSelectedListener listener)
    {
        if ( listener == null )
            return;
        
        MouseListener[] listeners = _modelsTree.getMouseListeners();
        for (MouseListener msListener : listeners)
        {
            if (msListener instanceof NodeSelectionListener)
            {
                NodeSelectionListener nodeSelectionListener = (NodeSelectionListener) msListener;
                nodeSelectionListener.addNodeSelectedListener(listener);
                break;
            }
        }
    }    
    
    
    /**
     * Scripting lookup: finds the run by name, the alternative by model and name, then the plugin
     * edit action whose command equals actionName ignoring case, binding it to the alternative
     * and, for EditActionImpl, to the run. Returns null when no forecast is loaded, any argument
     * is null, or nothing matches.
     */
    @Scriptable
    public EditAction getModelAlternativeAction(String forecastRunName, String model, String modelAltName, String actionName)
    {
    	if (_forecast == null)
    		return null;
    	
    	if (forecastRunName == null || model == null || modelAltName == null || actionName == null)
    		return null;
    	
    	ForecastRun run = _forecast.getForecastRun(forecastRunName);
    	if (run != null)
    	{
    		ModelAlternative modelAlt = run.getModelAlternative( model, modelAltName );
    		if (modelAlt != null)
    		{
    			List<EditAction> editActions = getEditActions(run, modelAlt);
    			if (editActions != null)
    			{
    				for (int i = 0; i < editActions.size(); i++)
    				{
    					EditAction eaction = editActions.get(i);
    					if (actionName.equalsIgnoreCase(eaction.getCommand()))
    					{
    						eaction.setModelAlternative(modelAlt);
    						
    						if (eaction instanceof EditActionImpl)
    						{
    							((EditActionImpl)eaction).setForecastRun(run);
    							
    						}
    						return eaction;
    					}
    				}
    			}
    		}
    	}
    	
    	return null;
    }
    
 
    
    
    /**
     * Same lookup for reports, but the command comparison is case-sensitive and only the top-level
     * report list is searched, not members of groups.
     */
    @Scriptable
    public OutputElement getModelAlternativeReport(String forecastRunName, String model, String modelAltName, String reportName)
    {
    	if (_forecast == null)
    		return null;
    	
    	if (forecastRunName == null || model == null || modelAltName == null || reportName == null)
    		return null;
    	
    	ForecastRun run = _forecast.getForecastRun(forecastRunName);
    	if (run != null)
    	{
    		ModelAlternative modelAlt = run.getModelAlternative( model, modelAltName );
    		if (modelAlt != null)
    		{
    			List<OutputElement> reports = getOutputReports(run, modelAlt);
    			if (reports != null)
    			{
    				for (int i = 0; i < reports.size(); i++)
    				{
    					OutputElement report = reports.get(i);
    					if (reportName.equals(report.getCommand()))
    					{
    						return report;
    					}
    				}
    			}
    		}
    	}
    	
    	return null;
    }


	public ForecastTree getForecastTree()
	{
		return _modelsTree;
	}    

	public boolean shouldAutoRunPost()
	{
		return _autoRunPostCheck.isSelected();
	}
	public void setAutoRunPost(boolean autoRun)
	{
		_autoRunPostCheck.setSelected(autoRun);
	}


	/**
	 * Returns true only when both the run node and the alternative's node are found; the skip flag
	 * is set on the tree node, which getSkipModelComputeAlts later reads through the tree model.
	 */
	public boolean setSkipModelAlternative(ForecastRun run, ModelAlternative malt, boolean skip)
	{
		if (run != null && malt != null)
		{
			ForecastRunTreeNode runNode = getForecastTree().getNodeForRun(run);
			if (runNode != null)
			{
				ModelAlternativeTreeNode maltNode = runNode.getModelAlternativeNode( malt );
				if (maltNode != null)
				{
					maltNode.setSkipModelCompute( skip );
					return true;
				}
			}
			
			return false;
		}
		return false;
	}    
    
}
