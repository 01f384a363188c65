/*
 * Displays a simulation's compute-dependency tree as an editable mxGraph diagram and writes the
 * edited diagram back as a new tree. fillPanel turns each tree node into a vertex, records the
 * pairing in _graphToTreeMap, and draws an edge from every child vertex to each parent vertex.
 * savePanel starts at _rootVertix and follows those child-to-parent edges backwards to rebuild the
 * tree, then stores it on the simulation. Model and view edits go to one undo manager, which also
 * raises the panel's modified flag. The combo box highlights the chosen alternative's vertex and
 * its edges.
 */
package hec2.wat.editors.dependency;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.view.mxGraph;
import com.rma.util.BidirectionalNode;
import com.rma.util.Node;
import com.rma.util.Tree;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.wat.editors.DependencyGraphEditor;
import hec2.wat.model.ComputeDependencyNode;
import hec2.wat.model.ModelDependency;
import hec2.wat.model.WatSimulation;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class DependencyGraphPanel extends AbstractEditorPanel
{
	private mxGraph _graph;
	private mxGraphComponent _graphComp;
	/**
	 * Set by fillPanel when it is given a WatSimulation; savePanel and
	 * insertTimeWindowDependencies read it.
	 */
	private WatSimulation _simulation;
	/**
	 * Cell value for the graph and item for the combo box; both draw their label from toString.
	 */
	public class ModelAltWrapper implements Serializable
	{
		private ModelAlternative _malt;
		private boolean _useNewLine;
		public ModelAltWrapper(ModelAlternative malt, boolean useNewLine)
		{
			_malt = malt;
			_useNewLine = useNewLine;
		}
		@Override
		public String toString()
		{
			// Vertices ask for the two-line form (program above name) so labels stay narrow, while
			// combo items use the one-line form joined by a dash.
			if (_useNewLine)
				return _malt.getProgram().concat("\n").concat(_malt.getName());
			else
				return _malt.getProgram().concat("-").concat(_malt.getName());
		}
	}
	/**
	 * Keyed by tree node, valued by the vertex cell drawn for it. insertChildren also treats
	 * presence in this map as "already placed".
	 */
	private Map<Node<ModelAlternative>, Object> _graphToTreeMap = new HashMap<Node<ModelAlternative>, Object>();
	private mxUndoManager _undoManager;
	/**
	 * Forwards every completed edit from the graph model and view into _undoManager; addListeners
	 * registers it on both.
	 */
	protected mxEventSource.mxIEventListener _undoHandler = new mxEventSource.mxIEventListener() 
	{
		public void invoke(Object source, mxEventObject evt) 
		{
			_undoManager.undoableEditHappened((mxUndoableEdit) evt.getProperty("edit"));
		}
	};
	private EditorPalette _editorPalette;
	private JSplitPane _splitter;
	private RmaJComboBox _modelAlternativeCombo;
	/**
	 * Vertex of the tree's root, or null when the last fill had no simulation or no tree;
	 * savePanel returns at once on null.
	 */
	private Object _rootVertix;
	/**
	 * buildControls must run first, because addListeners attaches to the combo, graph and undo
	 * manager created there.
	 */
	public DependencyGraphPanel(DependencyGraphEditor dependencyGraphEditor)
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}
	private void buildControls()
	{
		JLabel label = new JLabel("Model Alternative:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		// Row one holds the label and the combo; REMAINDER on the combo ends the row, so the
		// splitter starts a second row that takes all extra height.
		add(label, gbc);
		_modelAlternativeCombo = new RmaJComboBox();
		label.setLabelFor(_modelAlternativeCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelAlternativeCombo, gbc);
		_editorPalette = new EditorPalette();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0; gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The last argument of each template names an edge style; "horizontal" and "vertical" are
		// registered below as elbow styles.
		_editorPalette.addEdgeTemplate("Straight", new ImageIcon(DependencyGraphPanel.class.getResource("/hec2/wat/editors/dependency/images/straight.png")), "straight", 120, 120, "");
		_editorPalette.addEdgeTemplate("Horizontal Connector", new ImageIcon(DependencyGraphPanel.class.getResource("/hec2/wat/editors/dependency/images/connect.png")), "horizontal", 100, 100, "");
		_editorPalette.addEdgeTemplate("Vertical Connector", new ImageIcon(DependencyGraphPanel.class.getResource("/hec2/wat/editors/dependency/images/vertical.png")), "vertical", 100, 100, "");
		_graph = new mxGraph();
		_graphComp = new mxGraphComponent(_graph);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		_splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _editorPalette, _graphComp);
		add(_splitter, gbc);

		// Each custom style starts from a copy of the default edge style, so changing a copy
		// leaves the default untouched.
		Map<String, Object> defEdgeStyle = _graph.getStylesheet().getDefaultEdgeStyle();
		
		Map<String, Object> newEdgeStyle = new HashMap<String, Object>();
		newEdgeStyle.putAll(defEdgeStyle);
		
		// The red style is applied to edges drawn by insertTimeWindowDependencies.
		newEdgeStyle.put(mxConstants.STYLE_STROKECOLOR, "#cc3232");
		_graph.getStylesheet().putCellStyle("timeWindowDep", newEdgeStyle);
		
		Map<String, Object> verticalEdgeStyle = new HashMap<String, Object>();
		verticalEdgeStyle.putAll(defEdgeStyle);
		verticalEdgeStyle.put(mxConstants.STYLE_EDGE, mxConstants.EDGESTYLE_ELBOW);
		verticalEdgeStyle.put(mxConstants.STYLE_ELBOW, "vertical");
		_graph.getStylesheet().putCellStyle("vertical", verticalEdgeStyle);
		
		Map<String, Object> horizontalEdgeStyle = new HashMap<String, Object>();
		horizontalEdgeStyle.putAll(defEdgeStyle);
		horizontalEdgeStyle.put(mxConstants.STYLE_EDGE, mxConstants.EDGESTYLE_ELBOW);
		horizontalEdgeStyle.put(mxConstants.STYLE_ELBOW, "horizontal");
		_graph.getStylesheet().putCellStyle("horizontal", horizontalEdgeStyle);
		
		// Prints every registered style name and its settings to standard output.
		Map<String, Map<String, Object>> styles = _graph.getStylesheet().getStyles();
		Set<String> keys = styles.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext())
		{
			String style = iter.next();
			System.out.println("buildControls:style=" + style);
			Map<String, Object> styleInfo = styles.get(style);
			System.out.println("\t:" + styleInfo);
		}
		_undoManager = createUndoManager();
		// A null event name subscribes to every event the undo manager fires (add, undo, redo,
		// clear), so each of them marks the panel modified.
		_undoManager.addListener(null, new mxEventSource.mxIEventListener() 
		{
			@Override
			public void invoke(Object sender, mxEventObject evt) 
			{
				setModified(true);
			}
		});
	}
	private void addListeners()
	{
		// The item listener runs on both deselect and select events; the handler reads the current
		// selection each time, so a double call gives the same result.
		_modelAlternativeCombo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					modelAltComboSelectionAction();
				}
			});
		_graph.getModel().addListener("undo", _undoHandler);
		_graph.getView().addListener("undo", _undoHandler);

		// Keeps the selection in sync with the command history
		mxEventSource.mxIEventListener undoHandler = new mxEventSource.mxIEventListener() 
		{
			public void invoke(Object source, mxEventObject evt) 
			{
				List<mxUndoableEdit.mxUndoableChange> changes = ((mxUndoableEdit) evt.getProperty("edit")).getChanges();

				_graph.setSelectionCells(_graph
						.getSelectionCellsForChanges(changes));
			}
		};
		_undoManager.addListener("undo", undoHandler);
		_undoManager.addListener("redo", undoHandler);
		// Both press and release are checked, because which of the two is the popup trigger
		// depends on the platform.
		_graphComp.getGraphControl().addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				mouseReleased(e);
			}
			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
					showGraphPopupMenu(e);
			}
		});
	}
	/**
	 * Selects the vertex of the chosen alternative plus each edge that starts at it. Because edges
	 * run from child to parent, those are the links to its parents. With no match the list stays
	 * empty and the selection is cleared.
	 */
	protected void modelAltComboSelectionAction()
	{
		ModelAltWrapper selWrapper = (ModelAltWrapper)_modelAlternativeCombo.getSelectedItem();
		if (selWrapper == null)
		{
			_graph.clearSelection();
			return;
		}
		ModelAlternative malt = selWrapper._malt;
		Collection<Object> vertices = _graphToTreeMap.values();
		Iterator<Object> iter = vertices.iterator();
		List<Object> selections = new ArrayList<Object>();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (!(obj instanceof mxCell))
				continue;
			mxCell cell = (mxCell)obj;
			Object value = cell.getValue();
			if (!(value instanceof ModelAltWrapper))
				continue;
			ModelAltWrapper wrapper = (ModelAltWrapper)value;
			// Combo wrappers and vertex wrappers are separate objects, so the match compares the
			// wrapped alternative by identity.
			if (wrapper._malt != malt)
				continue;
			selections.add(cell);
			int edgeCount = cell.getEdgeCount();
			for (int i = 0; i < edgeCount; i++)
			{
				mxCell edge = (mxCell) cell.getEdgeAt(i);
				if (edge.getSource() == cell)
					selections.add(edge);
			}
			break;
		}
		_graph.setSelectionCells(selections);
	}
	protected void showGraphPopupMenu(MouseEvent e)
	{
		// Converts the point from the clicked component's coordinates to the graph component's
		// before placing the menu.
		Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), _graphComp);
		EditorPopupMenu menu = new EditorPopupMenu(this, pt);
		menu.show(_graphComp, pt.x, pt.y);
	
		e.consume();
	}
	/**
	 * Factory method so a subclass can supply its own undo manager.
	 */
	protected mxUndoManager createUndoManager()
	{
		return new mxUndoManager();
	}
	public mxUndoManager getUndoManager()
	{
		return _undoManager;
	}
	public String getTabname()
	{
		return "Dependency Graph";
	}
	/**
	 * Rebuilds the whole diagram for the given object. The model update begun here is ended in the
	 * finally block, so the early returns still close the batch and reset the undo history, flag
	 * and cursor.
	 */
	@SuppressWarnings("deprecation")
	public void fillPanel(NamedType dobj)
	{
		_graph.getModel().beginUpdate();
		// Width is read before any cells change and is used to centre nodes that have no saved
		// position.
		int width = _graphComp.getWidth();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// every cell of the graph (removeCells() alone takes only the selected ones)
			_graph.removeCells(_graph.getChildCells(_graph.getDefaultParent()));
			// The map must be emptied with the cells, since insertChildren skips any node already
			// present in it.
			_graphToTreeMap.clear();
			_graph.setAutoSizeCells(true);
			_graph.setCellsEditable(false);
			
			if (!(dobj instanceof WatSimulation))
			{
				_rootVertix = null;
				return;
			}

			_simulation = (WatSimulation)dobj;
			// A simulation with no stored tree gets one built from its model dependencies and
			// stored on it, even before any save.
			if (_simulation.getComputeDependencyTree() == null)
			{
				ModelDependency md = new ModelDependency(_simulation);
				if (md.buildDependencyGraph())
				{
					Tree<ModelAlternative> tree = md.getTree();
					ComputeDependencyNode<ModelAlternative> root = (ComputeDependencyNode<ModelAlternative>) tree.getRootElement();
					_simulation.setComputeDependencyTree(root);
				}
			}
			
			List<ModelAlternative> modelAlts = _simulation.getAllModelAlternativeList();
			// The combo lists every alternative in the one-line form, and nothing is selected at
			// first.
			RmaListModel newModel = new RmaListModel(false);
			for (int i = 0; i < modelAlts.size(); i++)
			{
				newModel.addElement(getValueObject(modelAlts.get(i), false));
			}
			_modelAlternativeCombo.setModel(newModel);
			_modelAlternativeCombo.setSelectedIndex(-1);
			
			// If the tree is still missing, one more build is tried; its result is drawn but not
			// stored, and a failed build leaves an empty diagram.
			ComputeDependencyNode<ModelAlternative> root = _simulation.getComputeDependencyTree();
			if (root == null)
			{
				ModelDependency md = new ModelDependency(_simulation);
				if (!md.buildDependencyGraph())
				{
					_rootVertix = null;
					return;
				}
				Tree<ModelAlternative> tree = md.getTree();
				root = (ComputeDependencyNode<ModelAlternative>) tree.getRootElement();
			}
			ModelAlternative malt = root.getData();
			ModelAltWrapper value = getValueObject(malt, true);
			int nodeWidth = getWidthForValue(value.toString());
			int y = root.getY();
			// -1 marks a coordinate never saved. The root then sits 5 pixels from the top,
			// centred: with width 800 and node width 120, x is 400 - 60 = 340.
			if (y == -1)
				y = 5;
			int x = root.getX();
			if (x == -1)
				x = width/2 - nodeWidth/2;
			// The label string also serves as the vertex id; every vertex is 50 pixels high.
			_rootVertix = _graph.insertVertex(_graph.getDefaultParent(), value.toString(), value, x, y, nodeWidth, 50.0);
			_graphToTreeMap.put(root, _rootVertix);
			y += 30;
			// Vertices are placed first, then connectors, because addConnectors draws only between
			// nodes that already have a vertex.
			insertChildren(root, 1);
			addConnectors(root);
		}
		finally
		{
			_graph.getModel().endUpdate();
			// Clearing fires a clear event that the listener turns into "modified", so
			// setModified(false) must come after it. Clearing here also keeps the load itself from
			// being undoable.
			_undoManager.clear();
			setModified(false);
			setCursor(Cursor.getDefaultCursor());
		}
	}
	/**
	 * For each alternative whose time window takes its source from another alternative, draws a
	 * red edge from its vertex to the source's vertex when both are drawn.
	 */
	private void insertTimeWindowDependencies()
	{
		List<ModelAlternative> modelAlts = _simulation.getModelAlternativeList();
		List<ProgramOrderItem> pois = _simulation.getProgramOrderItemList();
		TimeWindowManager twMgr = _simulation.getTimeWindowManager();
		for (int i = 0; i < modelAlts.size(); i++)
		{
			ModelAlternative malt = modelAlts.get(i);
			// The two lists are read in step by index, so the program order item list must be at
			// least as long as the alternative list.
			ProgramOrderItem poi = pois.get(i);
			TimeWindowInfo twInfo = twMgr.getTimeWindowInfo(poi, malt);
			if (twInfo == null)
				continue;
			ModelAlternative srcMalt = twInfo.getSourceAlt();
			if (srcMalt != null)
			{
				Object endNode = findVertexNode(srcMalt);
				Object startNode = findVertexNode(malt);
				if (endNode != null && startNode != null)
					_graph.insertEdge(_graph.getDefaultParent(), null, "", startNode, endNode, "timeWindowDep");
			}
		}
	}
	/**
	 * Linear scan comparing node data with equals; returns the first matching vertex, or null if
	 * none.
	 */
	private Object findVertexNode(ModelAlternative malt)
	{
		Set<Node<ModelAlternative>> keys = _graphToTreeMap.keySet();
		Iterator<Node<ModelAlternative>> iter = keys.iterator();
		while (iter.hasNext())
		{
			Node<ModelAlternative> node = iter.next();
			if (node.getData().equals(malt))
				return _graphToTreeMap.get(node);
		}
		return null;
	}
	/**
	 * Places the children of parent at depth row. Unplaced children are first recursed into, so
	 * deeper levels get their vertices before this level. A node with several parents is placed by
	 * whichever call reaches its placing loop first, at that call's row.
	 */
	@SuppressWarnings("deprecation")
	private void insertChildren(BidirectionalNode<ModelAlternative> parent, int row)
	{
		List<Node<ModelAlternative>> children = parent.getChildren();
		int size = children.size();
		int width = _graphComp.getWidth();
		int defaultY = row * 75;
		int cnt = size + 1;
		for (int i = 0; i < children.size(); i++)
		{
			ComputeDependencyNode<ModelAlternative> child = (ComputeDependencyNode<ModelAlternative>) children.get(i);
			if (_graphToTreeMap.get(child) == null)
			{
				insertChildren(child, row+1);
			}
		}
		// cnt becomes the number of still-unplaced children plus one, dividing the width into that
		// many equal gaps.
		cnt = 0;
		for (int i = 0; i < children.size(); i++)
		{
			ComputeDependencyNode<ModelAlternative> child = (ComputeDependencyNode<ModelAlternative>) children.get(i);
			if (_graphToTreeMap.get(child) == null)
			{
				cnt++;
			}
		}
		cnt++;
		for (int i = 0; i < children.size(); i++)
		{
			ComputeDependencyNode<ModelAlternative> child = (ComputeDependencyNode<ModelAlternative>) children.get(i);
			if (_graphToTreeMap.get(child) == null)
			{
				ModelAltWrapper value = getValueObject(child.getData(), true);
				int nodeWidth = getWidthForValue(value.toString());
				int y = child.getY();
				// Unsaved rows go 75 pixels per depth: row 1 at 75, row 2 at 150.
				if (y == -1)
					y = defaultY;
				int x = child.getX();
				if (x == -1)
					x = width / cnt * (i + 1) - nodeWidth / 2;
				Object node = _graph.insertVertex(_graph.getDefaultParent(), value.toString(), value, x, y, nodeWidth, 50.0);
				_graphToTreeMap.put(child, node);
			}
		}
	}
	/**
	 * Returns three quarters of the largest width measured with the graph component's font; a
	 * measured 160 pixels gives 120.
	 */
	private int getWidthForValue(String value)
	{
		FontMetrics fm = _graphComp.getFontMetrics(_graphComp.getFont());
		StringTokenizer tokenizer = new StringTokenizer(value, "\n");
		int max = 0; 
		while (tokenizer.hasMoreTokens())
		{
			tokenizer.nextToken();
			int len = fm.stringWidth(value);
			max = Math.max(len, max);
		}
		return (int)(max * 0.75);
	}

	/**
	 * Draws one edge from this node's vertex to each parent's vertex, then recurses into every
	 * child. A node reached through several parents is visited more than once, and the
	 * getEdgesBetween check keeps it from getting duplicate edges.
	 */
	private void addConnectors(BidirectionalNode<ModelAlternative> node)
	{
		List<BidirectionalNode<ModelAlternative>> parents = node.getParents();
		for (int i = 0; i < parents.size(); i++)
		{
			BidirectionalNode<ModelAlternative> parent = parents.get(i);
			mxCell childVertex = (mxCell) _graphToTreeMap.get(node);
			mxCell parentVertex = (mxCell) _graphToTreeMap.get(parent);
			if (childVertex != null && parentVertex != null)
			{
				Object[] connections = _graph.getEdgesBetween(childVertex, parentVertex); 
				// The child-to-parent direction matters: savePanel and the combo selection both
				// read an edge's source as the child.
				if (connections != null && connections.length == 0)
					_graph.insertEdge(_graph.getDefaultParent(), null, "", childVertex, parentVertex, "vertical");
			}
		}
		List<Node<ModelAlternative>> children = node.getChildren();
		for (int i = 0; i < children.size(); i++)
			addConnectors((BidirectionalNode<ModelAlternative>)children.get(i));
	}
	private ModelAltWrapper getValueObject(ModelAlternative malt, boolean useNewLine)
	{
		return new ModelAltWrapper(malt, useNewLine);
	}
	@SuppressWarnings("deprecation")
	public boolean savePanel(NamedType dobj)
	{
		// Builds a fresh tree rather than editing the stored one, then replaces the simulation's
		// tree and marks the simulation modified.
		mxCell rootVertex = (mxCell) _rootVertix;
		if (rootVertex == null)
			return true;
		ModelAltWrapper wrapper = (ModelAltWrapper) rootVertex.getValue();
		ComputeDependencyNode<ModelAlternative> rootNode = new ComputeDependencyNode<ModelAlternative>(wrapper._malt);
		// Maps each alternative to the single node made for it, so an alternative reached through
		// several edges becomes one shared child.
		Map<ModelAlternative, ComputeDependencyNode<ModelAlternative>> nodeToAltMap = new HashMap<ModelAlternative, ComputeDependencyNode<ModelAlternative>>();
		nodeToAltMap.put(rootNode.getData(), rootNode);
		saveVertex(rootVertex, rootNode, nodeToAltMap);
		_simulation.setComputeDependencyTree(rootNode);
		_simulation.setModified(true);
		setModified(false);
		return true;
	}
	/**
	 * For each edge touching parentVertex whose source is another vertex, treats that source as a
	 * child. Edges that start at parentVertex itself are links to its own parents and are skipped.
	 */
	private void saveVertex(mxCell parentVertex, BidirectionalNode<ModelAlternative> parentNode, Map<ModelAlternative, ComputeDependencyNode<ModelAlternative>> nodeToAltMap)
	{
		int cnt = parentVertex.getEdgeCount();
		for (int i = 0; i < cnt; i++)
		{
			mxCell edge = (mxCell) parentVertex.getEdgeAt(i);
			mxCell childVertex = (mxCell) edge.getSource();
			if (childVertex != null && childVertex != parentVertex)
			{
				ModelAltWrapper wrapper = (ModelAltWrapper)childVertex.getValue();
				ComputeDependencyNode<ModelAlternative> childNode = nodeToAltMap.get(wrapper._malt);
				boolean isNew = childNode == null;
				if (childNode == null)
				{
					childNode = new ComputeDependencyNode<ModelAlternative>(wrapper._malt);
					mxGeometry geometry = childVertex.getGeometry();
					// The vertex's current position is kept on the node, so a later fill can draw
					// it where the user left it instead of using the default layout.
					childNode.setLocation((int)geometry.getX(), (int)geometry.getY());
					nodeToAltMap.put(wrapper._malt, childNode);
				}
				// Prevents a second child link when two edges join the same pair of vertices.
				if (!parentNode.containsChild(childNode))
					parentNode.addChild(childNode);
				// Recurses only into a child built on this visit, so each vertex's subtree is
				// walked once and a cycle of edges ends.
				if (isNew)
					saveVertex(childVertex, childNode, nodeToAltMap);
			}
		}
	}
	/**
	 * Supplies an Edit menu whose Undo (Ctrl+Z) and Redo (Ctrl+Y) items forward to the shared undo
	 * manager.
	 */
	public Vector getPanelMenus()
	{
		Vector menus = new Vector();
		JMenu menu = new JMenu("Edit");
		menus.add(menu);
		JMenuItem menuItem = new JMenuItem("Undo");
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				undoAction();
			}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke("control Z"));
		menu.add(menuItem);
		menuItem = new JMenuItem("Redo");
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				redoAction();
			}
		});
		menuItem.setAccelerator(KeyStroke.getKeyStroke("control Y"));
		menu.add(menuItem);
		return menus;
	}
	protected void redoAction()
	{
		_undoManager.redo();
	}
	protected void undoAction()
	{
		_undoManager.undo();
	}
	/**
	 * Returns the graphcomponent that contains the graph that the actions
	 * should apply to.
	 */
	public mxGraphComponent getGraphComponent() 
	{
		return _graphComp;
	}

	/**
	 * Constructs a new action for the given name without an icon.
	 */
	public Action bind(String name, Action action)
	{
		return bind(name, action, null);
	}

	/**
	 * Constructs a new action for the given name and icon.
	 */
	public Action bind(String name, final Action action, String iconUrl) 
	{
		// The icon path is resolved as a class resource only when one is given.
		AbstractAction newAction = new AbstractAction(name, iconUrl != null ? new ImageIcon(
				DependencyGraphPanel.class.getResource(iconUrl)) : null) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Re-issues the event with the graph component as its source, keeping id and
				// command, so the wrapped action can find the graph it should act on.
				action.actionPerformed(new ActionEvent(getGraphComponent(), e
						.getID(), e.getActionCommand()));
			}
		};

		// Copies the wrapped action's short description (its tooltip text) onto the new action.
		newAction.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.SHORT_DESCRIPTION));
		return newAction;
	}
}
