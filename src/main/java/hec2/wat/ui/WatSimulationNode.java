/*
 * Project-tree node for one WAT simulation: it supplies the node's icon, tooltip and read-only
 * content subtree, builds its right-click menus, and turns the menu commands into editor dialogs,
 * compute actions and frame actions. getSimulation casts the manager held by the ManagerNode base,
 * so it only works after setManagerProxy has attached a proxy. The icon is either a ComputeImage
 * bound to the simulation, whose color follows compute state, or a fixed image. A static tree
 * listener and the content and modification hooks all recolor that image. Menu items carry
 * action-command strings that actionPerformed routes to the private and protected action methods.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.RemoveFromMapManager;
import com.rma.editors.DataEditor;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.DescriptionContentNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTreeModel;
import com.rma.util.I18n;
import com.rma.util.Tree;

import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.action.CalibrateModelAlternativeAction;
import hec2.wat.action.ComputeDependencyAction;
import hec2.wat.action.ComputeModelAlternativeAction;
import hec2.wat.action.ComputeSimulationAction;
import hec2.wat.action.DisplaySimulationFailuresAction;
import hec2.wat.action.WatReportAction;
import hec2.wat.client.FrmComputeReport;
import hec2.wat.client.WatFrame;
import hec2.wat.editors.DependencyGraphEditor;
import hec2.wat.editors.DependencyListEditor;
import hec2.wat.editors.ResetSimulationComputeTimesDlg;
import hec2.wat.editors.simulation.SimulationEditor;
import hec2.wat.factories.ModelContentNodeFactory;
import hec2.wat.map.WatSimRemoveFromMapManager;
import hec2.wat.model.ComputeDependencyNode;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelDependency;
import hec2.wat.model.ReportManager;
import hec2.wat.model.SimulationEvent;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.TimeWindowIntervalPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.reports.WatReport;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.swing.RmaJObjectMenuItem;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class WatSimulationNode extends ManagerNode implements ContentTreeNode {

	/**
	 * Holds a ComputeImage when the Wat.ShowSimulationState system property is "true", otherwise a
	 * fixed image; the manager constructor leaves it null until setManagerProxy may assign the
	 * bordered FRM image.
	 */
	private Icon _icon;
	/**
	 * Created on the first editManager call and reused after that, so a node has at most one
	 * simulation editor.
	 */
	private SimulationEditor _editor;
	/**
	 * Built once by the no-argument constructor, and its items are rebuilt each time it is opened;
	 * it stays null for nodes made with the manager constructor.
	 */
	private JMenu _resultsMenu;

	static {
		// Runs once at class load and reads the browser frame's project tree right away, so the
		// browser frame must already exist before this class is first used.
		JTree tree = Browser.getBrowserFrame().getProjectTree();
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath ePath = event.getPath();
				// Only reacts to the expansion of a WatAlternativeNode.SimNode; each simulation
				// child with a ComputeImage icon is recolored and then reported through
				// nodeChanged so the tree repaints it.
				if(ePath.getLastPathComponent() instanceof WatAlternativeNode.SimNode) {
					WatAlternativeNode.SimNode node = (WatAlternativeNode.SimNode)ePath.getLastPathComponent();
					Enumeration kids = node.children();
					ProjectTreeModel model = (ProjectTreeModel)Browser.getBrowserFrame().getProjectTree().getModel();
					while(kids.hasMoreElements()) {
						Object o = kids.nextElement();
						if(o instanceof WatSimulationNode) {
							Icon icon = ((WatSimulationNode)o).getIcon();
							if(icon instanceof ComputeImage) {
								ComputeImage cicon = (ComputeImage)icon;
								cicon.updateColor();
								// Exceptions from nodeChanged are swallowed so that a failure on
								// one child does not stop the others from being refreshed.
								try {
									model.nodeChanged((WatSimulationNode)o);
								}
								catch(Exception ex) {}
							}
						}
					}
				}
			}
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
	}

	public WatSimulationNode() {
		// Boolean.getBoolean reads a system property and is true only when it is set to "true", so
		// state-colored icons are opt-in; without the property every node uses the fixed computer
		// image.
		super("Simulation");
		if(Boolean.getBoolean("Wat.ShowSimulationState"))
			_icon = new ComputeImage("NeverCompleted", "blue", this);
		else _icon = RmaImage.getImageIcon("Images/comp16x16.gif");

		_resultsMenu = BrowserI18n.getI18n("BrowserFrame.ResultsMenu").createMenu();
		// Only menuSelected does anything: it rebuilds the results items at the moment the menu
		// opens, so they reflect the simulation's current results rather than those that existed
		// when the popup was built.
		_resultsMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {buildResultsMenu();}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		});
	}

	/**
	 * Sets neither the icon nor the results menu, so buildComputeMenus skips the results entry for
	 * nodes created this way.
	 */
	public WatSimulationNode(Object manager) {
		super(manager);
	}

	@Override
	public void setManagerProxy(ManagerProxy obj) {
		// The base stores the proxy first; getSimulation depends on it.
		super.setManagerProxy(obj);
		WatSimulation sim = getSimulation();
		// A ComputeImage is attached to the simulation so its color can track that simulation's
		// state. With a fixed icon, FRM simulations get the bordered image instead.
		if(_icon instanceof ComputeImage)
			((ComputeImage)_icon).setSimulation(sim);
		else if(sim instanceof FrmSimulation)
			_icon = RmaImage.getImageIcon("Images/comp16x16bordered.gif");
	}

	/**
	 * Returns no editor even though hasEditor reports true; editing goes through editManager
	 * rather than through a DataEditor.
	 */
	public DataEditor getEditor() {
		return null;
	}

	public boolean hasEditor() {return true;}

	public void editManager() {
		// The first call creates the editor; later calls refill it from the current simulation
		// before showing it, so changes made since it was last closed appear.
		if(_editor == null)
			_editor = new SimulationEditor(Browser.getBrowserFrame(), false, getSimulation());
		else _editor.fillForm(getSimulation());
		_editor.setVisible(true);
	}

	public WatSimulation getSimulation() {
		return (WatSimulation)getManager();
	}

	public String getToolTipText() {
		WatSimulation sim = getSimulation();
		// With no simulation attached, the base tooltip is used.
		if(sim == null) return super.getToolTipText();
		String tip = "<html><b>"+sim.getTitle()+"</b>"+sim.getName();
		if(sim != null && sim.isReadOnly()) {
			tip = BrowserI18n.getI18n("Manager.ReadOnlyStatus").getText();
			tip += "<br>";
		}
		String desc = sim.getDescription();
		if(desc != null && desc.length() > 0) {
			// Newlines in the description become <br> because the tooltip is HTML.
			desc = RMAIO.replace(desc, "\n", "<br>");
			tip += "<br><b>Description:</b>"+desc;
		}
		tip += "</html>";

		return tip;
	}

	public List<TreeNode> getContentNodes() {
		WatSimulation sim = getSimulation();
		// The icon is recolored before the nodes are built so that it agrees with the state node
		// at the end of the list.
		if(_icon instanceof ComputeImage)
			((ComputeImage)_icon).updateColor();
		return getContentNodes(sim);
	}

	/**
	 * Return the list of content nodes for the given simulation.
	 * @param sim
	 * @return List of content nodes
	 */
	public static List<TreeNode> getContentNodes(WatSimulation sim) {
		// Nodes are added in a fixed order: description lines, alternative, analysis period, FRM
		// results and hydrology, program order, models, time window, simulation directory, then
		// compute state. Example: the description "a\n\nb" gives two description nodes, "a" and
		// "b", because StringTokenizer returns no empty tokens.
		List<TreeNode> nodes = new ArrayList();
		String text = sim.getDescription();
		if(text != null && text.length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(text, "\n");
			while(tokenizer.hasMoreTokens())
				nodes.add(new DescriptionContentNode(tokenizer.nextToken()));
		}
		WatSimulationContainer parent = sim.getContainerParent();
		WatAnalysisPeriodNode apNode = null;
		// The alternative and analysis-period nodes need the container parent; the later
		// program-order and time-window nodes also fall back when it is null.
		if(parent != null) {
			// Add the Alternative node
			//////////////////////////////////////////////////////////////////
			text = sim.getContainerParent().getAlternativeName();
			if(text != null) {
				String altLabel = WatI18n.getI18n("SimulationNode.AlternativePrefix").format(text);
				DefaultContentNode node = new DefaultContentNode(altLabel);
				node.setIcon(WatAlternativeNode.getAlternativeNodeIcon());
				nodes.add(node);
			}
			WatAnalysisPeriod ap = parent.getAnalysisPeriod();
			text = parent.getAnalysisPeriodName();
			if(ap != null) {
				String apLabel = WatI18n.getI18n("SimulationNode.AnalysisPeriodPrefix").format(text);
				ManagerProxy apProxy = Project.getCurrentProject().getManagerProxy(ap);
				// The analysis period is shown as a real manager node inside the content tree,
				// with its event children turned off.
				apNode = new WatAnalysisPeriodNode(apProxy, true);
				apNode.setAddEventNodes(false);
				apNode.setInContentTree(true);
				apNode.setManagerProxy(apProxy);
				nodes.add(apNode);
			}
		}
		text = sim.getAnalysisPeriodEventName();
		if(text != null) {
			String eventLabel = WatI18n.getI18n("SimulationNode.EventPrefix").format(text);
		}

		if (sim instanceof FrmSimulation) {
			FrmSimulation frm = (FrmSimulation) sim;

			// SimulationEvent 
			SimulationEvent se = frm.getCurrentResults();
			// The FRM simulation's current results are shown through the event's toString text.
			if(se != null) {
				DefaultContentNode dcn = new DefaultContentNode(se.toString());
				nodes.add(dcn);
			}

			// Hydrology Alternative
			ModelAlternative hydroAlt = frm.getHydroAlt();
			if(hydroAlt != null) {
				ModelContentNode mcnode = ModelContentNodeFactory.getModelContentNode(sim, hydroAlt);
				if(mcnode != null)
					nodes.add(mcnode);
			} else {
				String label = WatI18n.getI18n("SimContainerFrmPanel.HydroEventAlt").getText();
				DefaultContentNode node = new DefaultContentNode(label);
				nodes.add(node);
			}
		}

		// Program Order
	    ProgramOrder po = parent != null ? parent.getProgramOrder() : null;
		// "unknown" is shown when there is no container parent or it has no program order.
		String progLabel = WatI18n.getI18n("SimulationNode.ProgramOrderPrefix").format((po != null ? po.getName() : "unknown"));
		DefaultContentNode node = new DefaultContentNode(progLabel);
		nodes.add(node);


		// Models
		//////////////////////////////////////////////////////////////////
		node = new DefaultContentNode(WatI18n.getI18n("SimulationNode.ModelsNode").getText());
		node.setIcon(WatI18n.getI18n("WatFrame.ProgramOrderMenu").getIcon());
		node.setAllowsChildren(true);
		node.setIsLeaf(false);
		List<ModelAlternative> models = sim.getModelAlternativeList();
		// One child per model alternative, built by the factory for this simulation.
		for (int i = 0; i < models.size(); i++) {
			ModelAlternative modelRef = models.get(i);
			ModelContentNode mcnode = ModelContentNodeFactory.getModelContentNode(sim, modelRef);
			node.add(mcnode);
		}
		nodes.add(node);

		// Simulation time window
		///////////////////////////////////////////////////////////////////////
		node = new DefaultContentNode(WatI18n.getI18n("SimulationNode.TimeWindowNode").getText());
		node.setIcon(RmaImage.getImageIcon("Images/clock.gif"));
		WatAnalysisPeriod period = parent != null ? parent.getAnalysisPeriod() : null;
		// Start and end children are only added when an analysis period exists; otherwise the
		// time-window node is added with no children.
		if(period != null) {
			node.setIsLeaf(false);
			RunTimeWindow rtw = period.getRunTimeWindow();
			HecTime start = rtw.getStartTime();
			HecTime end   = rtw.getEndTime();
			DefaultContentNode startNode = new DefaultContentNode(
					WatI18n.getI18n("SimulationNode.StartTimeNode").format(start));
		startNode.setIcon(RmaImage.getImageIcon("Images/green-ball.gif"));
			node.add(startNode);
			DefaultContentNode endNode = new DefaultContentNode(
					WatI18n.getI18n("SimulationNode.EndTimeNode").format(end));
			endNode.setIcon(RmaImage.getImageIcon("Images/red-ball.gif"));
			node.add(endNode);
		}
		nodes.add(node);

		// Simulation Directory
		//////////////////////////////////////////////////////////////////
		String dirLabel = WatI18n.getI18n("SimulationEditor.SimDirLabel").getText();
		// The directory is shown relative to the project.
		node = new DefaultContentNode(dirLabel+" "+sim.getProject().getRelativePath(sim.getSimulationDirectory()));
		nodes.add(node);

		// Simulation State
		///////////////////////////////////////////////////////////////////////
		String state;
		// The checks run in order of precedence. Example: a computable simulation that has
		// computed and also has a compute error shows the compute-error label, not the computed
		// one. "Out of date" needs both hasComputed and needToCompute.
		if(!sim.isComputable())
			state = WatI18n.getI18n("ComputeLegendPanel.Label.NotComputable").getText();
		else if(sim.hasComputeError())
			state = WatI18n.getI18n("ComputeLegendPanel.Label.ComputeError").getText();
		else if(sim.hasComputed() && sim.needToCompute())
			state = WatI18n.getI18n("ComputeLegendPanel.Label.OutOfDate").getText();
		else if(sim.isComputable() && sim.hasComputed())
			state = WatI18n.getI18n("ComputeLegendPanel.Label.Computed").getText();
		else state = WatI18n.getI18n("ComputeLegendPanel.Label.NeverComputed").getText();
		nodes.add(new DefaultContentNode(state));

		return nodes;
	}

	public Object getContent() {
		return getManager();
	}

	public Icon getIcon() {return _icon;}

	public boolean canSaveAs() {return false;}

	public boolean canRemoveFromProject() {return false;}

	public void nodeSelected(TreeSelectionEvent e) {
	}

	public JPopupMenu buildPopupMenu() {
		// The base popup's open and delete items are relabeled below as "display in map" and
		// "delete from study".
		JPopupMenu popup = super.buildPopupMenu();

		I18n i18n = BrowserI18n.getI18n("BrowserFrame.ResultsMenu");

		// display in map and delete from study menus
		i18n = WatI18n.getI18n("ManagerNode.Menu.DisplayInMap");
			_openMenu.setText(i18n.getText());
		i18n.configureButton(_openMenu);
		i18n = WatI18n.getI18n("ManagerNode.Menu.DeleteFromStudy");
		_deleteMenu.setText(i18n.getText());
		i18n.configureButton(_deleteMenu);

		// Models menu
		////////////////////////////////////////////////
		WatSimulation sim = getSimulation();
		List models = sim.getModelAlternativeList();
		// With no model alternatives the popup is returned here, so the FRM report and
		// browse-folder items are not added either.
		if(models.size() == 0) return popup;
		JMenu menu = WatI18n.getI18n("Simulation.EditModelsMenu").createMenu();
		// Index 1 places the models submenu directly after the popup's first entry.
		popup.add(menu, 1);
		for(int i = 0; i < models.size(); i++) {
			ModelAlternative modelRef = (ModelAlternative)models.get(i);
			ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelRef.getProgram());
			// Each item carries its ModelAlternative, which actionPerformed reads back for
			// "editModel"; the icon comes from the program's ProgramOrderItem when one exists.
			RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(modelRef.toString(),
					poi != null ? poi.getIcon() : null, modelRef);
			menuItem.setActionCommand("editModel");
			menuItem.addActionListener(this);
			menu.add(menuItem);
		}

		// FRM Computation Report
		////////////////////////////////////////////////
		if(sim instanceof FrmSimulation && 
				Boolean.getBoolean("FRA.ShowTimingReport")) {
			JMenuItem item = WatI18n.getI18n("Frm.ComputeReport").createMenuItem();
			item.setActionCommand("frmComputeReport");
			item.addActionListener(this);
			popup.add(item);
		}

		// Browse Run Folder Menu
		////////////////////////////////////////////////
		String dir = sim.getRunDirectory();
		if(dir == null)
			dir = sim.getSimulationDirectory();
		if(FileManagerImpl.getFileManager().fileExists(dir)) {
			JMenuItem item = new JMenuItem("Browse Run Folder...");
			item.setActionCommand("browserRunFolder");
			item.setToolTipText(dir);
			item.addActionListener(this);
			popup.add(item);
		}
		
		return popup;
	}

	protected void buildResultsMenu() {
		// A wait cursor is set on the menu's container while building, and the finally block
		// restores it even if building throws.
		if(_resultsMenu.getParent() != null)
			_resultsMenu.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
		try {
			System.out.println("buildResultsMenu:building... " + toString());
			WatFrame  frame = (WatFrame)Browser.getBrowserFrame();
			WatSimulation sim = getSimulation();
			// The frame fills the results menu first; the reports submenu is then appended after
			// its entries.
			frame.updateResultsMenu(getSimulation(), _resultsMenu);
	
			JMenu reportsMenu = WatI18n.getI18n("WatFrame.WatReportsMenu").createMenu();
			WatProject prj = (WatProject)Project.getCurrentProject();
			ReportManager reportMgr = prj.getReportManager();
			if(reportMgr != null) {
				List<WatReport> reports = reportMgr.getWatReports();
				for(int i = 0; i < reports.size(); i++) {
					WatReport report = reports.get(i);
					// Only reports that include this simulation get an action, and the reports
					// submenu is added only when it has at least one entry.
					if(report.hasSimulation(sim)) {
						WatReportAction wra = new WatReportAction(report);
						reportsMenu.add(wra);
					}
				}
			}
			if(reportsMenu.getMenuComponents().length > 0)
				_resultsMenu.add(reportsMenu);
		}
		finally {
			if(_resultsMenu.getParent() != null)
			_resultsMenu.getParent().setCursor(Cursor.getDefaultCursor());	
		}
	}

	protected void buildEditMenus(JPopupMenu popup) {
		if(hasEditor()) {
			JMenuItem menu = WatI18n.getI18n("Simulation.EditMenu").createMenuItem();
			// bold the edit item when the node is not displayable in the map
			if(!isMapDisplayable()) {
				Font f = menu.getFont();
				menu.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
			}
			menu.addActionListener(this);
			menu.setActionCommand("editManager");
			popup.add(menu);
		}

		// Edit/Tools menu
		////////////////////////////////////////////////
		JMenu toolsMenu = WatI18n.getI18n("Simualtion.Menu.Tools").createMenu();
		popup.add(toolsMenu);

		// Model Linking Editor
		JMenuItem menu = WatI18n.getI18n("WatFrame.ModelLinkingMenu").createMenuItem();
		menu.setActionCommand("modelLinkingEditor");
		menu.addActionListener(this);
		toolsMenu.add(menu);

		if(getSimulation() instanceof FrmSimulation) {
			// Skip Flag Editor
			menu = WatI18n.getI18n("WatFrame.DoneFlagEditorMenu").createMenuItem();
			menu.setActionCommand("skipFlagEditor");
			menu.addActionListener(this);
			toolsMenu.add(menu);

			// Save Flag Editor
			if(Boolean.getBoolean("FRA.UsesSaveFlags")) {
				menu = WatI18n.getI18n("WatFrame.SaveFlagEditorMenu").createMenuItem();
				menu.setActionCommand("saveFlagEditor");
				menu.addActionListener(this);
				toolsMenu.add(menu);
			}

			// Output Variable Editor
			menu = WatI18n.getI18n("WatFrame.OutputFlagEditorMenu").createMenuItem();
			menu.setActionCommand("outputVariableEditor");
			menu.addActionListener(this);
			toolsMenu.add(menu);
		}

		// Edit Compute Times
		if(Boolean.getBoolean("Wat.AllowComputeTimeModification")) {
			menu = WatI18n.getI18n("Simulation.EditComputeTimesMenu").createMenuItem();
			menu.setActionCommand("editComputeTimes");
			menu.addActionListener(this);
			toolsMenu.add(menu);
		}

		// Compute Dependency Graph
		if(Boolean.getBoolean("Wat.HasComputeDependencyEditor")) {
			// The dependency action goes onto the popup itself, not into the Tools submenu.
			ComputeDependencyAction action = new ComputeDependencyAction();
			action.setSimulation(getSimulation());
			popup.add(action);
		}

	}

	protected void buildComputeMenus(JPopupMenu popup) {
		WatSimulation compMgr = (WatSimulation)getManager();
		// The compute submenu is placed between two separators, together with the log,
		// calibration, results and failure entries.
		JMenu menu = buildComputeMenus(compMgr);
		popup.addSeparator();
		popup.add(menu);

		// Add "View Log Menu
		String logFile = compMgr.getSelectedLogFile();
		// "View compute log" only appears when the selected log file exists.
		if(logFile != null && FileManagerImpl.getFileManager().fileExists(logFile)) {
			JMenuItem mitem = BrowserI18n.getI18n("ManagerNode.ViewComputeLogMenu").createMenuItem();
			mitem.setToolTipText(logFile);
			mitem.addActionListener(this);
			mitem.setActionCommand("viewComputeLog");
			popup.add(mitem);
		}
		if(Boolean.getBoolean("SimulationCalibrationMenu"))
			buildCalibrationMenus(popup);
		
	
		// Null for nodes built with the manager constructor, so no results menu is added for them.
		if(_resultsMenu != null)
			popup.add(_resultsMenu);

		if(compMgr instanceof FrmSimulation)
			popup.add(new DisplaySimulationFailuresAction((FrmSimulation)compMgr));

		popup.addSeparator();
	}

	protected void buildCalibrationMenus(JPopupMenu popup) {
		WatSimulation compMgr = (WatSimulation)getManager();
		JMenu menu = new JMenu("Calibrate Models");
		// Unlike buildComputeMenus, this walks getAllModelAlternativeList. It stops after the
		// first model whose plugin is a TimeWindowIntervalPlugin, and that model is still
		// included. Example: for models A, B, C where B's plugin is one, the menu holds A and B.
		List models = compMgr.getAllModelAlternativeList();
		for(int i = 0; i < models.size(); i++) {
			ModelAlternative modelRef = (ModelAlternative)models.get(i);
			CalibrateModelAlternativeAction action = 
				new CalibrateModelAlternativeAction(modelRef, compMgr);
			menu.add(action);

			String program = modelRef.getProgram();
			SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
			if(plugin instanceof TimeWindowIntervalPlugin)
				break;
		}
		popup.add(menu);
	}

	protected RemoveFromMapManager createManagerMapRemover() {
		return new WatSimRemoveFromMapManager();
	}

	/**
	 * Builds the compute menu for the given simulation.
	 * @param compMgr simulation associated with the compute menu
	 * @return JMenu holding the compute actions.
	 */
	public static JMenu buildComputeMenus(WatSimulation compMgr) {
		// The whole menu is disabled when the simulation is not computable, and the
		// whole-simulation compute action always comes first.
		JMenu menu = BrowserI18n.getI18n("ManagerNode.ComputeManagerMenu").createMenu();
		menu.setEnabled(compMgr.isComputable());
		ComputeSimulationAction csAction = new ComputeSimulationAction(compMgr);		
		menu.add(csAction);
		// Only non-FRM simulations get per-model compute actions, and they use the same stop rule
		// as calibration: the list ends after the first TimeWindowIntervalPlugin model.
		if(!(compMgr instanceof FrmSimulation)) {
			menu.addSeparator();
			List models = compMgr.getModelAlternativeList();
			if(models.size() > 0) {
				for(int i = 0; i < models.size(); i++) {
					ModelAlternative modelRef = (ModelAlternative)models.get(i);
					ComputeModelAlternativeAction action = 
						new ComputeModelAlternativeAction(modelRef, compMgr);
					menu.add(action);

					String program = modelRef.getProgram();
					SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
					if(plugin instanceof TimeWindowIntervalPlugin)
						break;
				}
			}
		}
		return menu;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		boolean computeAll = (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
		String cmd = e.getActionCommand();
		// Object-carrying items are handled here and always return, so they never reach the base
		// handler.
		if(source instanceof RmaJObjectMenuItem) {
			RmaJObjectMenuItem menuItem = (RmaJObjectMenuItem)source;
			if("editModel".equalsIgnoreCase(cmd)) {
				ModelAlternative modelRef = (ModelAlternative)menuItem.getObject();

				SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelRef.getProgram());
				if(plugin instanceof DisplayableWatPlugin) {
					DisplayableWatPlugin dwp = (DisplayableWatPlugin)plugin;
					// Displayable plugins get the program order's name as the variant before
					// editing; other WatPlugins just display their application.
					modelRef.setVariantName(getSimulation().getProgramOrder().getName());
					dwp.editAlternative(modelRef);
				}
				else if(plugin instanceof WatPlugin) {
					((WatPlugin)plugin).displayApplication(modelRef);
				}
			}
			return;
		}
		else if(source instanceof JMenuItem) {
			// A "computeManager" from a menu item returns at once without computing; only the
			// button path below runs the compute.
			if("computeManager".equals(cmd))
				return;
			else if ("editComputeTimes".equals(cmd))
				editComputeTimesAction();
			else if("dssFile".equals(cmd)) {
				WatSimulation sim = getSimulation();
				String dssFile = null;
				// FRM simulations open their top-simulation DSS file, and all others open the
				// simulation DSS file.
				if(sim instanceof FrmSimulation)
					dssFile = ((FrmSimulation)sim).getTopSimultionDssFile();
				else dssFile = sim.getSimulationDssFile();
				Browser.getBrowserFrame().dssvueAction(dssFile);
			}
			else if("frmComputeReport".equals(cmd)) {
				frmComputeReportAction();
			}
			else if("modelLinkingEditor".equals(cmd))
				modelLinkingEditorAction();
			else if("skipFlagEditor".equals(cmd))
				skipFlagEditorAction();
			else if("outputVariableEditor".equals(cmd))
				outputVariableEditorAction();
			else if("saveFlagEditor".equals(cmd))
				saveFlagEditorAction();
			else if("dependencyGraph".equals(cmd))
				dependencyGraphAction();
			else if("browserRunFolder".equals(cmd))
				browserRunFolder();

		}
		else if(source instanceof JButton) {
			if("computeManager".equals(cmd)) {
				computeManager(e);
				return;
			}
		}
		// Every JMenuItem command other than "computeManager", whether matched above or not, also
		// reaches the base handler; this includes "editManager" and "viewComputeLog", which are
		// not matched here.
		super.actionPerformed(e);
	}

	private void browserRunFolder() {
		// Uses the same run-directory-then-simulation-directory fallback as the popup item. It
		// launches explorer.exe with the absolute path, and an IOException is only printed.
		String dir = getSimulation().getRunDirectory();
		if(dir == null)
			dir = getSimulation().getSimulationDirectory();
		File f = new File(dir);
		try {
			Runtime.getRuntime().exec("explorer.exe "+f.getAbsolutePath());
		}
		catch(IOException e) {
			System.out.println("browserRunFolder:Exception "+e);
		}
	}

	protected void dependencyGraphAction() {
		WatSimulation sim = getSimulation();
		Browser.getBrowserFrame().setWaitCursor();
		try {
			// The dependency tree is built once and cached on the simulation; if
			// buildDependencyGraph returns false nothing is cached and the editor still opens.
			if(sim.getComputeDependencyTree() == null) {
				ModelDependency md = new ModelDependency(sim);
				if(md.buildDependencyGraph()) {
					Tree<ModelAlternative> tree = md.getTree();
					ComputeDependencyNode<ModelAlternative> root = (ComputeDependencyNode)tree.getRootElement();
					sim.setComputeDependencyTree(root);
					System.out.println("dependencyGraphAction:tree="+tree);
				}
			}
			// The UseDependencyGraphEditor system property selects the graph editor; without it
			// the list editor is used. The finally block restores the cursor either way.
			if(Boolean.getBoolean("UseDependencyGraphEditor")) {
				DependencyGraphEditor graphEditor = new DependencyGraphEditor(Browser.getBrowserFrame(), sim);
				graphEditor.setVisible(true);
			}
			else {
				DependencyListEditor editor = new DependencyListEditor(Browser.getBrowserFrame(), sim);
				editor.setVisible(true);
			}
		}
		finally {
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}

	protected void modelLinkingEditorAction() {
		// Each of these four tool actions passes only the simulation name to the matching WatFrame
		// action.
		WatFrame frame = WAT.getBrowserFrame();
		frame.modelLinkingAction(getSimulation().getName());
	}

	protected void skipFlagEditorAction() {
		WatFrame frame = WAT.getBrowserFrame();
		frame.skipFlagEditorAction(getSimulation().getName());
	}

	protected void outputVariableEditorAction() {
		WatFrame frame = WAT.getBrowserFrame();
		frame.outputFlagEditorAction(getSimulation().getName());
	}

	protected void saveFlagEditorAction() {
		WatFrame frame = WAT.getBrowserFrame();
		frame.saveFlagEditorAction(getSimulation().getName());
	}

    public void frmComputeReportAction() {
		WatSimulation sim = getSimulation();
		// Non-FRM simulations are ignored.
		if(sim instanceof FrmSimulation) {
			FrmSimulation frmSim = (FrmSimulation)sim;
			FrmComputeReport rpt = new FrmComputeReport(frmSim);
			rpt.setVisible(true);
		}
    }

	protected void editComputeTimesAction() {
	// Opens the dialog that resets this simulation's compute times.
	ResetSimulationComputeTimesDlg dlg = 
		new ResetSimulationComputeTimesDlg(Browser.getBrowserFrame(), getSimulation());
	dlg.setVisible(true);
	}

	public void deleteManager() {
		WatSimulation sim = getSimulation();
		// Deletion is handed to the browser frame along with the simulation's manager type.
		if(Browser.getBrowserFrame().deleteManager(sim, sim.getManagerType())) {
		}
	}

	public void modifiedStateChanged(Modifiable modifiable, final boolean modified) {
		// The base update always runs, and only a change to modified recolors a ComputeImage icon.
		Runnable callLater = new Runnable() {
			public void run() {
				WatSimulationNode.super.modifiedStateChanged(modifiable, modified);
				if(modified) {
					WatSimulation sim = getSimulation();
					if(_icon instanceof ComputeImage) {
						((ComputeImage)_icon).updateColor();
					}
				}
			}
		};

		// Swing work must happen on the event thread, so calls from other threads are queued and
		// calls already on it run immediately.
		if(SwingUtilities.isEventDispatchThread() == false) {
			SwingUtilities.invokeLater(callLater);
		}
		else callLater.run();
	}

	@Override
	public void viewComputeLog() {
		// FRM simulations whose current results have a lifecycle number of at least 1 open the
		// selected log. Otherwise a chooser starts in the base log's directory. Other simulations
		// open their selected log directly.
		if(getManager() instanceof FrmSimulation) {
			FrmSimulation sim = (FrmSimulation)getManager();
			SimulationEvent selectedResults = sim.getCurrentResults();
			if (selectedResults != null && selectedResults.getLifecycleNumber() >= 1) {
				String logFile = sim.getSelectedLogFile();
				RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
				WAT.getWatFrame().openComputeLog(f);
			}
			else {
				String logFile = sim.getBaseLogFile();
				displayLogFileChooser(logFile);
			}
		}
		else if(getManager() instanceof WatSimulation) {
			WatSimulation sim = (WatSimulation)getManager();
			String logFile = sim.getSelectedLogFile();
			RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
			WAT.getWatFrame().openComputeLog(f);
		}
		else
			super.viewComputeLog();
	}

	private void displayLogFileChooser(String logFile) {
		// The chooser starts in the log's directory with a .log filter selected; if the user does
		// not approve, nothing is opened.
		String dir = RMAIO.getDirectoryFromPath(logFile);
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(dir);
		RMAFilenameFilter filter = new RMAFilenameFilter("log", "Log Files");
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);

		int option = chooser.showOpenDialog(Browser.getBrowserFrame());
		if (option != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = chooser.getSelectedFile();
		RmaFile f = FileManagerImpl.getFileManager().getFile(file.getAbsolutePath());
		// The LogFilesInSeparateWindow system property shows the log in its own 700 by 600 text
		// dialog; otherwise the browser frame opens the file.
		if(Boolean.getBoolean("LogFilesInSeparateWindow")) {
			Identifier id = new Identifier(f.getPath(), f);
			TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
			editor.setSize(700, 600);
			editor.setLocationRelativeTo(editor.getParent());
			editor.setVisible(true);
		}
		else
			Browser.getBrowserFrame().openFile(f,false);
	}

	public void computeManager() {
		// A null event is passed through to the compute action.
		computeManager(null);
	}

	public void computeManager(ActionEvent e) {
		// A fresh action is made for each call, so the compute always runs on the simulation
		// currently attached.
		ComputeSimulationAction action = new ComputeSimulationAction(getSimulation());
		action.actionPerformed(e);
	}
}
