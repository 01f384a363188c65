/*
 * Builds and maintains the project-tree node for one WatAlternative: a simulation folder (SimNode)
 * listing the simulations whose container belongs to this alternative, plus a schematic node for
 * the alternative's condition. Setting a manager proxy schedules nodeExpanding on the event queue,
 * which rebuilds the children through a chain of SwingWorkers: load the alternative, list all
 * simulation containers, list each matching container's sorted simulations, then resolve one proxy
 * per simulation, while the condition's SchematicManager is looked up or created and saved.
 * Background steps only fetch or create data; each done() runs on the event thread, adds nodes and
 * fires the matching tree-model event. Project manager listeners then add or remove simulation
 * nodes as simulations are added or deleted, and SimNode keeps its children in case-sensitive
 * alphabetical order and offers create, delete and rename popup actions.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.ConfigurationManager;
import com.rma.client.ObjectChooser;
import com.rma.commands.RenameManagerCmd;
import com.rma.editors.DataEditor;
import com.rma.event.ProjectManagerListener;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AlignmentContentNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.ManagerNodeAlphaComparator;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ProjectPaneActionNode;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.watershed.model.Condition;

import hec2.wat.WAT;
import hec2.wat.editors.AlternativeEditor;
import hec2.wat.editors.simulation.SimulationContainerEditor;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;
import hec2.watershed.ui.StudyProjectContentNode;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
* The ProjectPane node representing a WatAlternative.
*/
public class
WatAlternativeNode extends ManagerNode
	implements HasContentNode
{
	/**
	 * Shared by every SimNode for ordering simulation children; compare() sets it to
	 * case-sensitive before each use, because the instance is static and its mode is shared state.
	 */
	static private ManagerNodeAlphaComparator _alphaComparator =
		new ManagerNodeAlphaComparator();

	static private Icon _icon=null;
	static private Icon _simFolderIcon = RmaImage.getImageIcon("Images/compMulti16x16.gif");
	static {
		// The alternative icon is taken from the new-alternative action's I18n entry; getIcon and
		// getAlternativeNodeIcon both return it.
		_icon = WatI18n.getI18n("AltTableEditor.NewAltAction").getIcon();
	}

	/**
	 * The simulation folder child, replaced by a fresh SimNode on every nodeExpanding after the
	 * previous one is unregistered from the project. Null until the first rebuild's first worker
	 * finishes.
	 */
	private SimNode _simNode;
	/**
	 * Null until addCondNode's worker completes, and stays null when the alternative has no
	 * condition; getContentNodes skips it while null.
	 */
	private ConfigurationNode _schematicNode;

	public
	WatAlternativeNode()
	{
		super("Alternative");
		addListeners();
	}

	public
	WatAlternativeNode(Object obj)
	{
		// The object goes through setUserObject below, so anything other than an exact
		// WatAlternative is reported and not stored.
		super("");
		setUserObject(obj);
		addListeners();
	}

	public void
	setManagerProxy(ManagerProxy mp)
	{
		// The class name must match WatAlternative exactly; any other proxy is reported with a
		// printed stack trace and ignored, leaving the previous proxy in place. A null proxy
		// throws NullPointerException here.
		if (!mp.getClassName().equals(WatAlternative.class.getName())) {
			new Throwable("Hey there I got a" + mp.getClassName()).printStackTrace();
			return;
		}
		super.setManagerProxy(mp);
		// The child rebuild is deferred to the event queue, so it starts after the caller returns
		// and runs on the event thread, where nodeExpanding changes the tree model.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				nodeExpanding();
			}
		});

	}

	public void
	setUserObject(Object obj)
	{
		// getClass().equals rejects subclasses as well as other types; a rejected object is only
		// reported, and a null argument throws NullPointerException.
		if (!obj.getClass().equals(WatAlternative.class)) {
			new Throwable("Hey there we got a" + obj.getClass()).printStackTrace();
			return;
		}
		super.setUserObject(obj);
	}
	protected void
	addListeners()
	{

		Browser.getBrowserFrame().getProjectTree().addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent tee) {
			}
			public void
			treeExpanded(TreeExpansionEvent tevt)
			{
				TreePath path = tevt.getPath(); // NPE
				if (path == null) return;
				Object obj = path.getLastPathComponent();
				if(!(obj instanceof WatAlternativeNode))
					return;
				WatAlternativeNode wan = (WatAlternativeNode) obj;
				// Node is this one?
				if (wan.getUserObject() != getUserObject()) {
					return;
				}
			}
		});

		EventQueue.invokeLater(new Runnable() {
			public void
			run()
			{
				// This listener is separate from the one each SimNode registers: it also accepts
				// FrmSimulation proxies, and the findSimulationNode check keeps the two from
				// adding the same simulation twice.
				Project.getCurrentProject().addManagerListener(new ProjectManagerListener() {
					public Class getManagerClass() { return null;};
					public void
					managerAdded(ManagerProxy mp)
					{
						// simulation was added
						if (!FrmSimulation.class.getName().equals(mp.getClassName()) &&
							!WatSimulation.class.getName().equals(mp.getClassName())) {
							return;
						}
						// The manager is loaded to reach its container, whose alternative is
						// compared by identity with this node's.
						WatSimulation sim = (WatSimulation)mp.loadManager();
						WatSimulationContainer cont = sim.getContainerParent();
						if (cont == null)
							return;
						if (cont.getAlternative() != getAlternative()) {
							return;
						}
						// Matching is by name, so a simulation already shown under the same name
						// is not added again.
						MutableTreeNode simNode = findSimulationNode(sim);
						if (simNode != null)
							return;
						// The factory builds the node with _simNode as its parent and may return
						// null, in which case nothing is shown.
						simNode = ProjectNodeFactory.getProjectNode(mp, _simNode);
						if (simNode == null)
							return;
						// This goes through SimNode.insert, so the node lands in sorted position
						// before the tree is told of it.
						_simNode.add(simNode);
						Browser.getBrowserFrame().getProjectTree().nodesWereInserted(_simNode, new TreeNode[]{simNode});
					}
					public void
					managerDeleted(ManagerProxy mp)
					{
						// simulation was removed

						if (!FrmSimulation.class.getName().equals(mp.getClassName()) &&
						    !WatSimulation.class.getName().equals(mp.getClassName())) {
							return;
						}
						WatSimulation sim = (WatSimulation)mp.loadManager();
						WatSimulationContainer cont = sim.getContainerParent();
						if (cont == null)
							return;
						if (cont.getAlternative() != getAlternative()) {
							return;
						}
						// Unlike SimNode.managerDeleted, which matches by name, this scan matches
						// the proxy by identity and removes only the first hit; every child is
						// cast to ManagerNode.
						int count = _simNode.getChildCount();
						for (int i=0; i < count; ++i) {
							ManagerNode manNode = (ManagerNode)_simNode.getChildAt(i);
							if (manNode.getManagerProxy() == mp) {
								_simNode.remove(manNode);
								Browser.getBrowserFrame().getProjectTree().nodesWereRemoved(_simNode, new TreeNode[]{manNode});
								break;
							}
						}
					}
				});
			}
		});
	}
	protected void
	nodeExpanding()
	{
		// Clears existing children and tells the tree at once, so the node shows empty while the
		// workers below refill it.
		removeAllChildren();
		Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
		SwingWorker<WatAlternative, Void> altGetter = new SwingWorker<WatAlternative, Void>() {
			@Override
			protected WatAlternative doInBackground() throws Exception {
				// Fetching the manager runs off the event thread; only done() touches the tree.
				WatAlternative alt = (WatAlternative)getManager();
				// prevent listener from re-added when alternative loaded.
				if (_simNode != null) {
					// The old SimNode registered itself as a project manager listener in its
					// constructor; done() builds a replacement, so without this removal both would
					// react to the same events.
					alt.getProject().removeManagerListener(_simNode);
				}
				return alt;
			}
			@Override
			protected void done() {
				// A new SimNode is made on every rebuild; its constructor registers it with the
				// project and the tree, so this runs on the event thread once the alternative is
				// loaded.
				_simNode = new SimNode();
				WatAlternativeNode.this.add(_simNode);
				try {
					WatAlternative alt = get();
					// Starts the next worker in the chain; simulation and schematic nodes are
					// added only when those later workers finish.
					addSimulationContainers(alt);
				} catch (InterruptedException ex) {
					// Restores the interrupt flag that get() cleared; on either failure the node
					// keeps only the empty SimNode added above.
					Thread.currentThread().interrupt();
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
				} catch (ExecutionException ex) {
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
				}
			}
		};
		altGetter.execute();
	}
	protected void addSimulationContainers(WatAlternative alt) {
		SwingWorker<List<WatSimulationContainer>, Void> simContainerGetter = new SwingWorker<List<WatSimulationContainer>, Void>() {
			@Override
			protected List<WatSimulationContainer> doInBackground() throws Exception {
				// Lists every simulation container in the project; filtering to this alternative
				// happens on the event thread in done().
				List<WatSimulationContainer> simulations = alt.getProject().getManagerListForType(WatSimulationContainer.class);
				return simulations;
			}
			@Override
			protected void done() {
				try {
					List<WatSimulationContainer> simulations = get();
					int size = simulations.size();

					// for each simulation, check if it's in this alternative.  If so,
					// then create a tree node for it.
					for (int i = 0; i < size; ++i) {
						WatSimulationContainer simContainer = simulations.get(i);
						// Containers are matched by identity with the loaded alternative, not by
						// name.
						if (simContainer.getAlternative() == alt) {
							ManagerProxy mp = alt.getProject().getManagerProxy(simContainer);
							if (mp != null) {
								// DefaultMutableTreeNode.add on a node that is already a child
								// removes it and appends it again, so _simNode ends up last among
								// this node's children.
								add(_simNode);
							}
							addSimulationNodes(alt, simContainer);
						}
					}
					// The condition node is requested once, after all containers are scanned;
					// addCondNode does nothing when the alternative has no condition.
					Condition cond = alt.getCondition();
					addCondNode(alt, cond);
					// This structure event covers only what exists now; sim and schematic nodes
					// from the workers started above fire their own insert events when they
					// finish, in no fixed order.
					Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(WatAlternativeNode.this);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
				} catch (ExecutionException ex) {
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
				}
			}
		};
		simContainerGetter.execute();
	}
	protected void addSimulationNodes(WatAlternative alt, WatSimulationContainer simContainer) {
		SwingWorker<List<WatSimulation>, Void> simGetter = new SwingWorker<List<WatSimulation>, Void>() {
			@Override
			protected List<WatSimulation> doInBackground() throws Exception {
				List<WatSimulation> simList = simContainer.getSimulationList();
				// Sorting fixes the order in which the per-simulation workers start, but their
				// done() calls may finish in any order, so SimNode.insert still places each node.
				RMASort.quickSort(simList);
				return simList;
			}
			@Override
			protected void done() {
				try {
					List<WatSimulation> simList = get();
					int size = simList.size();

					for (int s = 0; s < size; s++) {
						WatSimulation sim = simList.get(s);
						// Each simulation gets its own worker for the proxy lookup and node
						// insertion.
						addNodeForSim(alt, sim);
					}
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
				} catch (ExecutionException ex) {
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
				}
			}
		};
		simGetter.execute();
	}

	protected void addNodeForSim(WatAlternative alt, WatSimulation sim) {
		SwingWorker<ManagerProxy, Void> worker = new SwingWorker<ManagerProxy, Void>() {
			@Override
			protected ManagerProxy doInBackground() throws Exception {
				ManagerProxy mp = alt.getProject().getManagerProxy(
						sim);
				return mp;
			}
			@Override
			protected void done() {
				try {
					ManagerProxy mp = get();
					// _simNode is read when done() runs, so after a later rebuild the node goes
					// into the newest SimNode; a null result from the factory means nothing is
					// shown.
					MutableTreeNode simNode = ProjectNodeFactory.getProjectNode(mp, _simNode);
					if (simNode == null)
						return;
					// DefaultMutableTreeNode.add calls insert, so this goes through the sorted
					// insert in SimNode; the tree is told of the row, then of the child count in
					// the label.
					_simNode.add(simNode);
					Browser.getBrowserFrame().getProjectTree().nodesWereInserted(_simNode, new TreeNode[]{simNode});
					Browser.getBrowserFrame().getProjectTree().nodeChanged(_simNode);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
				} catch (ExecutionException ex) {
					Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
				}
			}
		};
		worker.execute();
	}
	protected void addCondNode(WatAlternative alt, Condition cond) {
		if (cond != null) {
			SwingWorker<SchematicManager, Void> worker = new SwingWorker<SchematicManager, Void>() {
				@Override
				protected SchematicManager doInBackground() throws Exception {
					SchematicManager sm;
					// The schematic is keyed by the condition's name; an existing one is loaded,
					// otherwise a new one is built and registered.
					ManagerProxy mp = alt.getProject().getManagerProxy(cond.getName(), SchematicManager.class);
					if (mp == null) {
						sm = new SchematicManager(null, cond);
						// The file name is built in the project directory from the condition name,
						// converted with userNameToFileName, and the sch extension.
						String filename = alt.getProject().getManagerFileName(alt.getProject().getProjectDirectory(),
								RMAIO.userNameToFileName(cond.getName()),
								"sch");
						RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
						sm.setFile(file);
						sm.setProject(alt.getProject());
						sm.setFile(null);
						sm.setAlignment(alt.getAlignment());
						// The new manager is added to the project and saved within this background
						// step, before any tree node exists for it.
						alt.getProject().addManager(sm);
						sm.saveData();
					} else {
						sm = (SchematicManager)mp.loadManager();
					}
					return sm;
				}
				@Override
				protected void done() {
					try {
						SchematicManager sm = get();
						// The anonymous subclass makes the node use the WAT browser frame's
						// project tree.
						_schematicNode = new ConfigurationNode(sm) {
							@Override
							protected ProjectTree getProjectTree() {
								return WAT.getBrowserFrame().getProjectTree();
							}
						};
						_schematicNode.setPrefix("Schematic:");
						WatAlternativeNode.this.add(_schematicNode);
						// Only this insert event announces the schematic node; the earlier
						// nodeStructureChanged ran before it existed.
						Browser.getBrowserFrame().getProjectTree().nodesWereInserted(WatAlternativeNode.this, new TreeNode[]{_schematicNode});
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
						Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught InterruptedException", ex);
					} catch (ExecutionException ex) {
						Logger.getLogger(WatAlternativeNode.class.getName()).log(Level.WARNING, "Caught ExecutionException", ex);
					}
				}
			};
			worker.execute();
		}
	}
	public DataEditor
	getEditor()
	{
		// No DataEditor is offered here; editing goes through editManager.
		return null;
	}
	public boolean
	hasEditor()
	{
		return false;
	}
	/**
		This method will instantiate and display the editor for this Manager.
	*/
	public void
	editManager()
	{
		new AlternativeEditor(Browser.getBrowserFrame(), getAlternative());
	}

	/**
		Convenience method for casting the manager instance to a
		WatAlternative instance.

		@return The same object as the result of getManager(), but
		already cast to a WatAlternative.
	*/
	public WatAlternative
	getAlternative()
	{
		return (WatAlternative)getManager();
	}
	/**
		Gets the children of this node for display in the ContentPane.

		@return a List of HasContentNode objects
	*/
	public List
	getContentNodes()
	{
		// Order is the schematic (when built), then the alignment, then one
		// StudyProjectContentNode per project of the condition. The schematic entry is a new
		// DefaultContentNode copying label and icon, so the tree node itself is not shared with
		// the content pane.
		List nodes = new ArrayList();
		if (_schematicNode != null) {
			DefaultContentNode dcn = new DefaultContentNode(_schematicNode.toString());
			dcn.setIcon(_schematicNode.getIcon());
			nodes.add(dcn);
		}
		WatAlternative alt = getAlternative();
		StreamAlignmentIfc alignment = alt.getAlignment();
		nodes.add(new AlignmentContentNode(alignment));
		Condition c = alt.getCondition();
		if(c != null) {
			// Each Vector element is cast to DataObject; a missing condition contributes no
			// project entries.
			Vector projects = c.getProjects();
			for(int i = 0; i < projects.size(); i++) {
				StudyProjectContentNode projectNode =
					new StudyProjectContentNode((DataObject)
					projects.get(i));
				nodes.add(projectNode);
			}
		}
		return nodes;
	}
	public Icon getIcon()
	{
		return _icon;
	}

	static public Icon
	getAlternativeNodeIcon()
	{
		return _icon;

	}
	public boolean
	isLeaf()
	{
		// Always non-leaf, so the tree shows an expand handle even before the workers add
		// children.
		return false;
	}
	public void
	modifiedStateChanged(Modifiable obj, boolean modified)
	{
		super.modifiedStateChanged(obj, modified);
		WatAlternative alt = (WatAlternative) getManager();
		if (obj == alt) {
			if (modified) {
				ProjectTree tree = Browser.getBrowserFrame().getProjectTree();

				TreeNode[] pathnodes =
					((ProjectTreeModel)tree.getModel()).
					getPathToRoot(this);
				TreePath path = new TreePath(pathnodes);
				if (tree.isExpanded(path)) {
				}
			}
		}
	}
	/**
	 * Returns the first child whose proxy name equals the simulation's name, or null for a null
	 * simulation or no match; every child's user object must be a ManagerProxy.
	 */
	protected DefaultMutableTreeNode
	findSimulationNode(WatSimulation sim)
	{
		if (sim == null) {
			return null;
		}
		int cnt = _simNode.getChildCount();
		for (int i=0; i < cnt; ++i) {
			DefaultMutableTreeNode node =(DefaultMutableTreeNode)_simNode.getChildAt(i);
			ManagerProxy proxy = (ManagerProxy)node.getUserObject();
			if (proxy.getName().equals(sim.getName())) {
				return node;
			}
		}
		return null;
	}
	/**
		Opens the simulation editor and adds the created simulation container
		and its simulations to the project.
	*/
	public void
	createSimulationAction() {
		WatAlternative alt = getAlternative();
		SimulationContainerEditor editor = new SimulationContainerEditor(Browser.getBrowserFrame(), (WatProject)alt.getProject(), alt, null);
		// The cancel state is read right after construction, so this relies on the editor
		// constructor returning only after the user has closed it.
		if (editor.isCanceled()) {
			return;
		}

		WatSimulationContainer container = editor.getSimulationContainer();
		if (container == null) {
			return;
		}

		Project project = alt.getProject();
		// Managers are added only when none of that name and type exists, so an existing container
		// or simulation is not registered twice; saveData runs either way.
		if (project.getManager(container.getName(), WatSimulationContainer.class) == null) {
			project.addManager(container);
		}
		container.saveData();

		List l = container.getSimulationList();

		// No tree node is added here; the tree changes only if the project notifies the
		// managerAdded listeners.
		for (int i = 0; i < l.size(); i++) {
			WatSimulation sim = (WatSimulation) l.get(i);

			if (project.getManager(sim.getName(), WatSimulation.class) == null) {
				project.addManager(sim);
			}
			sim.saveData();
		}
	}

	/**
	 * Folder node holding one child per simulation, kept in case-sensitive alphabetical order by
	 * insert. It listens to the project for added and deleted simulations and to the tree for its
	 * first expansion, and its popup creates, deletes or renames simulations.
	 */
	class SimNode extends DefaultMutableTreeNode
		implements HasContentNode, ProjectManagerListener,
		           PopupMenuTreeNode, ActionListener, ProjectPaneActionNode, TreeWillExpandListener, IconNode
	{
		/**
		 * Becomes true on the first add and is never reset, so three children show " (3)" after
		 * the label, and a folder emptied by deletions shows " (0)".
		 */
		private boolean _showCnt = false;
		public
		SimNode()
		{
			super(WatI18n.getI18n("Wat.SimulationContainerNode").getText());

			// Listen for changes
			Project project = getAlternative().getProject();
			project.addManagerListener(this);
			// This tree-will-expand registration is dropped in treeWillExpand once the node
			// expands with children.
			WatAlternativeNode.this.getProjectTree().addTreeWillExpandListener(this);
		}
		public void
		add(MutableTreeNode newChild)
		{
			super.add(newChild);
			_showCnt = true;
		}
		public boolean
		isLeaf()
		{
			return false;
		}
		public String
		toString()
		{
			if (_showCnt) {
				return super.toString() + " (" + getChildCount() + ")";
			}
			return super.toString();
		}
		// start content node stuff
		public List
		getContentNodes()
		{
			List nodes = new ArrayList();
			int childCnt = getChildCount();
			for (int i=0; i < childCnt; ++i) {
				// clone node so we don't mess up trees
				getChildAt(i).toString();
				// The cast throws ClassCastException for any child that is not a
				// WatSimulationNode; the new node shares only the proxy.
				ManagerProxy mp = ((WatSimulationNode)getChildAt(i)).getManagerProxy();
				WatSimulationNode watSimNode = new WatSimulationNode();
				watSimNode.setManagerProxy(mp);
				nodes.add(watSimNode);
			}
			return nodes;
		}
		public boolean
		shouldExpandContentTree()
		{
			return false;
		}
		public void
		managerAdded(ManagerProxy mp)
		{
			if (mp == null) {
				return;
			}
			// Same checks as the outer listener, except that FrmSimulation proxies are ignored
			// here.
			if (!WatSimulation.class.getName().equals(mp.getClassName())) {
				return;
			}
			WatSimulation sim = (WatSimulation)mp.loadManager();
			WatSimulationContainer sc = sim.getContainerParent();
			if (sc == null) {
				return;
			}
			if (sc.getAlternative() != getAlternative()) {
				return;
			}

			if (findSimulationNode(sim) != null) {
				return;
			}
			MutableTreeNode simNode = ProjectNodeFactory.getProjectNode(mp, _simNode);
			if (simNode == null) {
				return;
			}
			_simNode.add(simNode);
			Browser.getBrowserFrame().getProjectTree().nodesWereInserted(_simNode, new TreeNode[]{simNode});
		}
		/**
		 * The idx argument is ignored; position comes only from the comparator. Example: children
		 * A, C, D and new B: B is not before A but is before C, so it goes in at index 1. A child
		 * equal to an existing one is not less than it, so it goes after it.
		 */
		public void
		insert(MutableTreeNode newChild, int idx)
		{
			if (newChild == null) {
				return;
			}
			// An empty folder takes the child at index 0 without comparing.
			int cnt = getChildCount();
			if (cnt == 0) {
				super.insert(newChild, 0);
				return;
			}
			boolean added = false;
			for (int i=0; i < cnt; ++i) {
				int p = compare(newChild, getChildAt(i));
				if (p < 0) {
					super.insert(newChild, i);
					added = true;
					break;
				};
			}
			// No child compares greater, so the child goes last. If it is already a child, removal
			// drops the count by one, so with three children including newChild the index used is
			// 2.
			if (!added) {
				// append at the end; an existing child is removed first by super.insert
				super.insert(newChild, newChild.getParent() == this ? getChildCount() - 1 : getChildCount());
			}
		}
		protected int compare(Object o1, Object o2) {
			// Always case-sensitive.
			_alphaComparator.setCaseSensitive(true);
			return _alphaComparator.compare(o1, o2);
		}

		public void
		managerDeleted(ManagerProxy mp)
		{
			// simulation was removed
			if (mp == null) return;

			if (!WatSimulation.class.getName().equals(mp.getClassName())) {
				return;
			}

			WatSimulation sim = (WatSimulation)mp.loadManager();
			DefaultMutableTreeNode node = findSimulationNode(sim);
			if (node == null) {
				return;
			}
			Browser.getBrowserFrame().getProjectTree().nodesWereRemoved(_simNode, new TreeNode[]{node});
			remove(node);
		}

		// end content node stuff
		// start popup menu stuff
		public Class
		getManagerClass()
		{
			// WatSimulation is the manager class this listener reports; the outer listener reports
			// null.
			return WatSimulation.class;
		}
		public void
		displayPopupMenu(JTree tree, MouseEvent evt)
		{
			JPopupMenu popup = new JPopupMenu();
			JMenuItem menuItem;
			String actionCommand;
			// Get the one and only project (current).
			Project proj = Project.getCurrentProject();
			List<ManagerProxy> apProxies = proj.getManagerProxyListForType(WatAnalysisPeriod.class);
			// Create is offered only while there are fewer simulations than analysis periods, e.g.
			// two periods and one simulation, unless the system property
			// SimNode.AllowSimsToExceedAPs is true; Boolean.getBoolean reads a system property,
			// not a string.
			if (getChildCount() < apProxies.size() ||
				Boolean.getBoolean("SimNode.AllowSimsToExceedAPs")) {
				menuItem = WatI18n.getI18n("AltNode.CreateSimulation").createMenuItem();
				actionCommand = "createSimulation";
				menuItem.setActionCommand(actionCommand);
				menuItem.addActionListener(this);
				popup.add(menuItem);
			}
			Object[] args = new Object[1];
			args[0] = Browser.getBrowser().getProjectLabel();
			menuItem = BrowserI18n.getI18n("BrowserFrame.DeleteFromMenu").createMenuItem(args);
			actionCommand = "deleteSimulation";
			menuItem.setActionCommand(actionCommand);
			menuItem.addActionListener(this);
			popup.add(menuItem);

			// Rename appears only when the configuration flag is set.
			if(ConfigurationManager.getBoolean("WatSimulationNode.canRename")) {
				menuItem = BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem();
				actionCommand = "renameSimulation";
				menuItem.setActionCommand(actionCommand);
				menuItem.addActionListener(this);
				popup.add(menuItem);
			}
			popup.show(tree, evt.getX(), evt.getY());
		}
		public void
		actionPerformed(ActionEvent evt)
		{
			String cmd = evt.getActionCommand();
			// newobject and deleteManager are the action names supportsAction accepts; they map to
			// the same handlers as the popup commands, but the match here is case-sensitive while
			// supportsAction ignores case.
			if ("createSimulation".equals(cmd) || "newobject".equals(cmd)) {
				createSimulationAction();
			} else if ("deleteSimulation".equals(cmd) || "deleteManager".equals(cmd)) {
				deleteSimulationsAction();
			} else if ("renameSimulation".equals(cmd)) {
				renameSimulationsAction();
			}
		}
		private void renameSimulationsAction() {
			int cnt = getChildCount();
			List<ManagerProxy> sims = new ArrayList<ManagerProxy>();
			// The chooser lists the proxies of all current children; each child's user object must
			// be a ManagerProxy.
			for (int i=0; i < cnt; ++i) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)getChildAt(i);
				ManagerProxy mp = (ManagerProxy)child.getUserObject();
				sims.add(mp);
			}
			ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(), true, sims, 6);
			chooser.setTitle(WatI18n.getI18n("AltTableEditor.RenameSimulation.Title").getText());
			chooser.setResizable(true);
			chooser.setVisible(true);

			if(chooser.isCanceled()) {
				  return;
			}

			// Prompt for new name.
			Object obj = chooser.getSelectedObject();
			String name = chooser.getName();
			String desc = chooser.getDescription();

			// The selection is cast to ManagerProxy; the new name and description come from the
			// chooser.
			ManagerProxy mp = (ManagerProxy) obj;
			WatSimulation sim = (WatSimulation) mp.loadManager();
			if (sim != null) {
				// The renamed file keeps the simulation's directory and extension, with the file
				// name built by getManagerFileName from the new name.
				String dir = sim.getFile().getParent();
				String ext = RMAIO.getFileExtension(sim.getFile().getPath());
				String newFilename = sim.getProject().
					getManagerFileName(dir, name, ext);

				// Constructing RenameManagerCmd is the whole rename step here; the object is not
				// kept.
				new RenameManagerCmd(sim, name, desc, newFilename);
			}
		}

		private void deleteSimulationsAction()
		{
			int cnt = getChildCount();
			List<ManagerProxy> sims = new ArrayList<ManagerProxy>();
			for (int i=0; i < cnt; ++i) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)getChildAt(i);
				ManagerProxy mp = (ManagerProxy)child.getUserObject();
				sims.add(mp);
			}

			ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(), true, sims, 2);
			chooser.setMultipleSelectionsAllowed(true);
			chooser.setTitle(WatI18n.getI18n("AltTableEditor.DeleteSimulation.Title").getText());
			chooser.setResizable(true);
			chooser.setVisible(true);

			if(chooser.isCanceled()) {
				  return;
			}
			// Several simulations can be deleted in one pass; entries whose manager loads as null
			// are skipped. No tree node is removed here; the tree changes only through the
			// managerDeleted handlers.
			Object[] objs = chooser.getSelectedObjects();
			for (int i=0; i < objs.length; ++i) {
				ManagerProxy mp = (ManagerProxy)objs[i];
				WatSimulation sim = (WatSimulation)mp.loadManager();
				if (sim != null) {
					DeleteManagerFactory.deleteManager(sim);
				}
			}
		}

		public boolean
		supportsAction(String cmd)
		{
			if ("newobject".equalsIgnoreCase(cmd)) {
				Project proj = Project.getCurrentProject();
				List<ManagerProxy> apProxies = proj.getManagerProxyListForType(WatAnalysisPeriod.class);
				// Unlike the popup, this check ignores the SimNode.AllowSimsToExceedAPs property.
				return (getChildCount() < apProxies.size());
			} else if ("deleteManager".equalsIgnoreCase(cmd)) {
				return true;
			}
			return false;
		}
		// end popup menu stuff

		public void
		treeWillExpand(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
			TreePath path = treeExpansionEvent.getPath();
			if (path == null) return; // NPE
			// Only this node's own expansion matters. When it expands with children, the tree is
			// refreshed once and the listener removes itself; expanding while empty keeps the
			// listener for a later expansion.
			if (path.getLastPathComponent() != this) {
				return;
			}
			if (getChildCount() > 0) {
				getProjectTree().nodeStructureChanged(this);
				getProjectTree().removeTreeWillExpandListener(this);
			}
		}
		public void
		treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
		}
		@Override
		public Icon getIcon() {
			return _simFolderIcon;
		}
	} // End SimNode
	public String
	getToolTipText() {
		String tooltip = null;
		// The tooltip is HTML, so description newlines become br tags and an empty or null
		// description adds nothing. For a read-only alternative the name text is replaced by the
		// read-only status followed by a br tag.
		WatAlternative alt = getAlternative();
		if (alt == null) {
			tooltip = super.getToolTipText();
		} else {
			tooltip = "<html><b>Alternative:</b>" + alt.getName();
			if (alt != null && alt.isReadOnly()) {
				tooltip = BrowserI18n.getI18n("Manager.ReadOnlyStatus").getText();
				tooltip += "<br>";
			}
			String s = alt.getDescription();
			if (s != null && s.length() > 0) {
				s = RMAIO.replace(s, "\n", "<br>");
				tooltip += "<br><b>Description:</b>" + s;
			}
			tooltip += "</html>";
		}
		return tooltip;
	}

}
