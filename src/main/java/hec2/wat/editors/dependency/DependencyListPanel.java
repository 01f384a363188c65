/*
 * Shows a simulation's compute dependency graph as a row of list columns that the user walks from
 * left to right. fillPanel fills the first column with every model alternative, makes sure the
 * simulation has a dependency tree, and works on a private copy of that tree until savePanel hands
 * the copy back. Selecting an alternative drops every column to its right, appends a column
 * listing the alternatives whose nodes hold it as a child, loads its input data locations into the
 * table, and rebuilds the row of path buttons. A column's edit button replaces those parent links
 * through a mover dialog.
 */
package hec2.wat.editors.dependency;

import com.rma.util.BidirectionalNode;
import com.rma.util.Node;
import com.rma.util.Tree;

import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog2;
import hec.lang.NamedType;

import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.DependencyListEditor;
import hec2.wat.editors.modellinking.ModelLinkingModel;
import hec2.wat.editors.modellinking.ModelLinkingTable;
import hec2.wat.model.ComputeDependencyNode;
import hec2.wat.model.ModelDependency;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.ModelAltListCellRenderer;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.HorizontalLayout;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.RMASort;

public class DependencyListPanel extends AbstractEditorPanel
{
	private JPanel _selectedPathPanel;
	private JPanel _listPanel;
	private JPanel _buttonPanel;
	private ModelLinkingModel _modelLinkingModel;
	private ModelLinkingTable _locationTable;

	private WatSimulation _simulation;
	/**
	 * One entry per list column, left to right, kept at the same index as that column's component
	 * in _listPanel so listSelectedAction can remove both with one index.
	 */
	private List<ListPanel> _panels;
	/**
	 * Single listener shared by every list that buildList creates; it has to exist before
	 * fillPanel runs.
	 */
	private ListSelectionListener _listSelectionListener;
	private Tree<ModelAlternative> _tree;
	/**
	 * Root of the copy made in fillPanel; editListAction rewires this copy, and savePanel stores
	 * it on the simulation.
	 */
	private ComputeDependencyNode<ModelAlternative> _root;
	/**
	 * Maps each alternative to a node of the copied tree; when one alternative sits at several
	 * nodes, the first one reached in the depth-first walk wins.
	 */
	private Map<ModelAlternative, ComputeDependencyNode<ModelAlternative>> _modelAltToNodeMap;
	/**
	 * fillPanel does not clear this map, so its entries outlive a refill of the panel.
	 */
	private Map<ModelAlternative, List<DataLocation>> _dataLocationList; //cache data to allow user to see it w/o having to retrieve it from the plugin again
	private ImageIcon _nextIcon; 
	/**
	 * Shared by every path button and routes their clicks to selectionPathButtonAction.
	 */
	private ActionListener _buttonListener;
	private JButton _addButton;
	private JButton _removeButton;
	/**
	 * Owner of the mover dialog opened by editListAction.
	 */
	private DependencyListEditor _parent;
	private JLabel _dataLocationsLabel;
	
	public DependencyListPanel(DependencyListEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		
		_panels = new ArrayList<ListPanel>();
		_modelAltToNodeMap = new HashMap<ModelAlternative, ComputeDependencyNode<ModelAlternative>>();
		_dataLocationList = new HashMap<ModelAlternative, List<DataLocation>>();
		// buildControls has to run before addListeners, which attaches to the remove button
		// created there.
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		_nextIcon = RmaImage.getImageIcon("Images/forwardbutton.gif");
		
		JLabel label = new JLabel("Selected Path:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(8, 5, 0, 5);
		add(label, gbc);
		
		// Holds one button per column that has a selection, in column order; updateSelectionPath
		// replaces its contents.
		_selectedPathPanel = new JPanel(new HorizontalLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_selectedPathPanel, gbc);
		
		_listPanel = new JPanel(new HorizontalLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// Only the column row and the location table take weighty 1, so they split any extra
		// height between them.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		JScrollPane sp = new JScrollPane(_listPanel);
		// Each list scrolls inside its own pane, so this outer pane only scrolls sideways as
		// columns are added.
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		add(sp, gbc);
		
		_buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_buttonPanel, gbc);
		
		_addButton = new JButton("Add");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		_removeButton = new JButton("Remove");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		_dataLocationsLabel = new JLabel("Data Locations");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dataLocationsLabel, gbc);
		
		// The table model stays in a field because list selections push data locations into it
		// with setData.
		_modelLinkingModel = new ModelLinkingModel();
		_locationTable = new ModelLinkingTable(this, _modelLinkingModel);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_locationTable.getScrollPane(), gbc);
	}
	
	protected void addListeners()
	{
		_listSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				listSelectedAction(e);
			}
		};
		
		_buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectionPathButtonAction(e.getSource());
			}
		};
		
		_removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeItemAction();
			}
		});

	}
	
	protected void removeItemAction()
	{
	}
	
	
	protected void selectionPathButtonAction(Object source)
	{
		// Ignores events from anything but a path button.
		if (!(source instanceof SelectionPathButton))
		{
			return;
		}
		SelectionPathButton btn = (SelectionPathButton)source;
		// Re-runs the selection logic on that button's column, which drops the columns right of it
		// and rebuilds from its current selection.
		listSelectedAction(btn.getSelectionList());
	}

	
	public String getTabname()
	{
		return "Dependency";
	}

	public void fillPanel(NamedType dobj)
	{
		// Columns, path and node map are reset on every call, even when dobj is not a simulation
		// and the panel is left empty.
		_listPanel.removeAll();
		_listPanel.repaint();
		_selectedPathPanel.removeAll();
		_selectedPathPanel.repaint();
		_panels.clear();
		_modelAltToNodeMap.clear();
		// The wait cursor is reset in the finally block on every return path, including the early
		// returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			if (!(dobj instanceof WatSimulation))
			{
				return;
			}
			_simulation = (WatSimulation)dobj;
			
			// A missing tree is built with ModelDependency and stored on the simulation; if the
			// build fails nothing is stored.
			if (_simulation.getComputeDependencyTree() == null)
			{
				ModelDependency md = new ModelDependency(_simulation);
				if (md.buildDependencyGraph())
				{
					Tree<ModelAlternative> tree = md.getTree();
					ComputeDependencyNode<ModelAlternative> root = (ComputeDependencyNode<ModelAlternative>)tree.getRootElement();
					_simulation.setComputeDependencyTree(root);
				}
			}
			List<ModelAlternative> modelAlts = _simulation.getAllModelAlternativeList();
			// The first column gets no edit button and is added before the tree is checked, so it
			// shows even when no graph can be built.
			ListPanel list = buildList(false, modelAlts);
			// This first column goes in wrapped in an extra scroll pane while later ones are added
			// bare; either way its index in _listPanel matches its index in _panels.
			_listPanel.add(new JScrollPane(list));
			_root = _simulation.getComputeDependencyTree();
			if (_root == null)
			{
				ModelDependency md = new ModelDependency(_simulation);
				if (!md.buildDependencyGraph())
				{
					return;
				}
				Tree<ModelAlternative> tree = md.getTree();
				_root = (ComputeDependencyNode<ModelAlternative>)tree.getRootElement();
			}
			// Works on a copy so edits from editListAction reach the simulation only through
			// savePanel; the node map is built after this, so it points at copied nodes.
			ComputeDependencyNode<ModelAlternative> newRoot = copyRoot(_root);
			_root = newRoot;
			
			//build _modelAltToNodeMap
			buildModelAltToNodeMap();
			
			_modelLinkingModel.setCurrentSim(_simulation);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Copies the root's data, location and compute status, then seeds the old-to-new map with it
	 * so a later link back to the root reuses newRoot instead of making a second copy.
	 */
	private ComputeDependencyNode<ModelAlternative> copyRoot(ComputeDependencyNode<ModelAlternative> root)
	{
		ComputeDependencyNode<ModelAlternative> newRoot = new ComputeDependencyNode<ModelAlternative>();
		newRoot.setData(root.getData());
		newRoot.setLocation(root.getX(), root.getY());
		newRoot.setComputeStatus(root.getComputeStatus());
		
		//copy root to new root

		Map<ComputeDependencyNode<ModelAlternative>, ComputeDependencyNode<ModelAlternative>> oldToNewMap = new HashMap<ComputeDependencyNode<ModelAlternative>, ComputeDependencyNode<ModelAlternative>>();
		oldToNewMap.put(root, newRoot);
		copyNode(newRoot, root, oldToNewMap);
				
		return newRoot;
	}
	
	/**
	 * Depth-first copy that keeps shared nodes shared, because oldToNewMap gives each old node
	 * exactly one copy. Example: if A and B both have child C, visiting A creates C', and visiting
	 * B reuses C' and adds it under B', so C' ends up under both like C.
	 */
	private void copyNode(ComputeDependencyNode<ModelAlternative> newNode, ComputeDependencyNode<ModelAlternative> oldNode, Map<ComputeDependencyNode<ModelAlternative>, ComputeDependencyNode<ModelAlternative>> oldToNewMap)
	{
		List<Node<ModelAlternative>> children = oldNode.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			ComputeDependencyNode<ModelAlternative> oldChild = (ComputeDependencyNode<ModelAlternative>)children.get(i);
			ComputeDependencyNode<ModelAlternative> newChild = oldToNewMap.get(oldChild);
			if (newChild == null)
			{
				newChild = new ComputeDependencyNode<ModelAlternative>();
				newChild.setLocation(oldChild.getX(), oldChild.getY());
				newChild.setComputeStatus(oldChild.getComputeStatus());
				newChild.setData(oldChild.getData());
				oldToNewMap.put(oldChild, newChild);
			}
			// The child is walked again each time it is reached; containsChild keeps those repeat
			// walks from adding the same child twice.
			copyNode(newChild, oldChild, oldToNewMap);
			if (!newNode.containsChild(newChild))
			{
				newNode.addChild(newChild);
			}
		}
		
	}
	
	/**
	 * Sorts a copy so the caller's list keeps its order, wires in the shared selection listener
	 * and appends the panel to _panels; the caller has to add it to _listPanel right after so the
	 * two stay index-aligned. addAddsDelete decides whether the column shows an edit button.
	 */
	private ListPanel buildList(boolean addAddsDelete, List<ModelAlternative> children)
	{
		ArrayList<ModelAlternative> sortedChildren = new ArrayList<ModelAlternative>();
		sortedChildren.addAll(children);
		sortList(sortedChildren);
		RmaListModel newModel = new RmaListModel(false);
		for (int i = 0; i < sortedChildren.size(); i++)
		{
			newModel.addElement(sortedChildren.get(i));
		}
		RmaJList list = new RmaJList(newModel);
		list.setCellRenderer(new ModelAltListCellRenderer());
		list.addListSelectionListener(_listSelectionListener);

		ListPanel panel = new ListPanel(addAddsDelete, list);
		_panels.add(panel);
		return panel;
	}
	
	/**
	 * Reorders the given list in place to follow the simulation's alternative order, using each
	 * item's position in that list as its sort key. Example: with simulation order [X, Y, Z], the
	 * input [Z, X] gets keys [2, 0] and is sorted by them. An item missing from the simulation
	 * gets key -1.
	 */
	private void sortList(List<ModelAlternative> unsortedChildren)
	{
		List<ModelAlternative> allModelAlts = _simulation.getAllModelAlternativeList();
		List<Integer> modelAltIdx = new ArrayList<Integer>();
		for (int i = 0; i < unsortedChildren.size(); i++)
		{
			ModelAlternative modelAlt = unsortedChildren.get(i);
			int idx = allModelAlts.indexOf(modelAlt);
			modelAltIdx.add(idx);
		}
		RMASort.quickSort(modelAltIdx, unsortedChildren);
	}
	
	/**
	 * Needs a non-null _root; fillPanel calls it only after _root has been set from a tree.
	 */
	private void buildModelAltToNodeMap()
	{
		ModelAlternative modelAlt = _root.getData();
		_modelAltToNodeMap.put(modelAlt, _root);
		addChildrenToNodeMap(_root);
	}
	
	private void addChildrenToNodeMap(ComputeDependencyNode<ModelAlternative> parent)
	{
		// Visits every path, so a node under several parents is visited once per path; the null
		// check keeps the first node found for its alternative.
		List<Node<ModelAlternative>> children = parent.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			ComputeDependencyNode<ModelAlternative> kid = (ComputeDependencyNode<ModelAlternative>)children.get(i);
			ModelAlternative modelAlt = kid.getData();
			if (_modelAltToNodeMap.get(modelAlt) == null)
			{
				_modelAltToNodeMap.put(modelAlt, kid);
			}
			addChildrenToNodeMap(kid);
		}
	}

	public boolean savePanel(NamedType dobj)
	{
		// dobj is not read; the simulation from the last fillPanel receives the working copy
		// itself, so edits made after saving still reach that same object until the next fillPanel
		// copies again.
		_simulation.setComputeDependencyTree(_root);
		_simulation.setModified(true);
		setModified(false);
		return true;
	}
	
	protected void listSelectedAction(ListSelectionEvent e)
	{
		// Skips events fired while the selection is still adjusting, so one click rebuilds the
		// columns once.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		Object obj = e.getSource();
		if (!(obj instanceof RmaJList))
		{
			return;
		}
		RmaJList list = (RmaJList)obj;
		listSelectedAction(list);
	}
	
	protected void listSelectedAction(RmaJList list)
	{
		// Shared by list clicks, path buttons and editListAction, so every route updates columns,
		// table and path the same way.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			_removeButton.setEnabled(list.getSelectedIndex() != -1);
			ListPanel panel = findPanel(list);
			int idx = _panels.indexOf(panel);
			// Walks from the last column back to the one just after the selected column, removing
			// the same index from _listPanel and _panels. Example: with four columns and a click
			// in column 1, indices 3 then 2 are removed, leaving columns 0 and 1.
			for (int i = _panels.size() - 1; i > idx; i--)
			{
				_listPanel.remove(i);
				_panels.remove(i);
			}
			// The layout refresh is queued to run after the current event, once the component
			// changes are done.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					_listPanel.revalidate();
					_listPanel.repaint();
				}
			});
			// Null when the selection was cleared; then no node is found and only the path is
			// rebuilt.
			ModelAlternative modelAlt = (ModelAlternative)list.getSelectedValue();
			ComputeDependencyNode<ModelAlternative> node = _modelAltToNodeMap.get(modelAlt);
			if (node != null)
			{
				List<BidirectionalNode<ModelAlternative>> parents = node.getParents();
				if (parents.size() > 0)
				{
					// The new column lists the parent alternatives of the selected node and gets
					// an edit button.
					List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
					for (int i = 0; i < parents.size(); i++)
					{
						modelAlts.add(parents.get(i).getData());
					}
					panel = buildList(true, modelAlts);
					_listPanel.add(panel);
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							_listPanel.revalidate();
							_listPanel.repaint();
						}
					});
					// Uses cached locations when present; otherwise retrieveDataLocations fetches
					// and caches them.
					List<DataLocation> dataLocations = _dataLocationList.get(modelAlt);
					if (dataLocations == null)
					{
						retrieveDataLocations(modelAlt);
					}
					else
					{
						_dataLocationsLabel.setText("Data Locations for " + modelAlt.getName());
						_modelLinkingModel.setData(dataLocations);
					}
				}
				else
				{
					// A node without parents clears the table and resets its label.
					_dataLocationsLabel.setText("Data Locations");
					_modelLinkingModel.setData(null);
				}
			}
			// Runs even when nothing was selected, so the path always matches the columns left
			// after trimming.
			updateSelectionPath();
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private ListPanel findPanel(RmaJList list)
	{
		// Matches by identity and returns null for a list that belongs to no column.
		for (int i = 0; i < _panels.size(); i++)
		{
			ListPanel panel = _panels.get(i);
			if (list == panel.getList())
			{
				return panel;
			}
		}
		return null;
	}
	
	protected void updateSelectionPath()
	{
		// Each column's selection gets one button in column order; a column without a selection
		// gets none, so there can be fewer buttons than columns.
		_selectedPathPanel.removeAll();
		for (int i = 0; i < _panels.size(); i++)
		{
			ListPanel panel = _panels.get(i);
			RmaJList list = panel.getList();
			ModelAlternative modelAlt = (ModelAlternative)list.getSelectedValue();

			JButton btn = createButton(modelAlt, list);
			if (btn != null)
			{
				_selectedPathPanel.add(btn);
			}
		}
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				_selectedPathPanel.revalidate();
				_selectedPathPanel.repaint();
			}
		});
	}
	
	private JButton createButton(ModelAlternative modelAlt, RmaJList list)
	{
		// Button text is the alternative name with the forward icon after it, from the LEADING
		// text position; the button keeps its list so a click can reselect that column.
		if (modelAlt == null)
		{
			return null;
		}
		
		SelectionPathButton btn = new SelectionPathButton(modelAlt.getName());
		btn.setIcon(_nextIcon);
		btn.setSelectionList(list);
		btn.addActionListener(_buttonListener);
		btn.setHorizontalTextPosition(SwingConstants.LEADING);
		
		return btn;
	}
	
	private Icon getIcon(ModelAlternative modelAlt)
	{
		// Returns null when the program's plugin is not a WatPlugin or has no program order item.
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
		Icon icon = null;
		if (plugin instanceof WatPlugin)
		{
			WatPlugin wplugin = (WatPlugin)plugin;
			ProgramOrderItem poi = wplugin.getProgramOrderItem();
			if (poi != null)
			{
				icon = poi.getIcon();
			}
		}
		return icon;
	}
	
	/**
	 * One column: a scrolling list with an optional edit button below it; it reads and changes the
	 * outer panel's state.
	 */
	public class ListPanel extends JPanel
	{
		private RmaJList _list;
		private JButton _editButton;
		
		public ListPanel(boolean hasAddDelete, RmaJList list)
		{
			super(new GridBagLayout());
			_list = list;

			
			buildControls(hasAddDelete);
			addListeners();
		}
		
		protected void buildControls(boolean hasAddDelete)
		{
			GridBagConstraints gbc = new GridBagConstraints();
	 		gbc.gridx = GridBagConstraints.RELATIVE;
	 		gbc.gridy = GridBagConstraints.RELATIVE;
	 		gbc.gridwidth = GridBagConstraints.REMAINDER;
	 		gbc.weightx = 1.0;
	 		gbc.weighty = 1.0;
	 		gbc.anchor = GridBagConstraints.NORTHWEST;
	 		gbc.fill = GridBagConstraints.BOTH;
	 		gbc.insets = RmaInsets.INSETS0000;
			add(new JScrollPane(_list), gbc);
			
			// The edit button is created even when it is not shown, because addListeners attaches
			// to it in every case.
			_editButton = new JButton(RmaImage.getImageIcon("Images/edit.gif"));

			if (hasAddDelete)
			{
				_editButton.setToolTipText("Edit");
		 		gbc.gridx = GridBagConstraints.RELATIVE;
		 		gbc.gridy = GridBagConstraints.RELATIVE;
		 		gbc.gridwidth = GridBagConstraints.REMAINDER;
		 		gbc.weightx = 0.0;
		 		gbc.weighty = 0.0;
		 		gbc.anchor = GridBagConstraints.CENTER;
		 		gbc.fill = GridBagConstraints.HORIZONTAL;
		 		gbc.insets = RmaInsets.INSETS0000;
				add(_editButton, gbc);
			}
			listSelectAction();
		}
		
		public RmaJList getList()
		{
			return _list;
		}

		protected void addListeners()
		{
			_editButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					editListAction();
				}
			});
			
			_list.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					listSelectAction();
				}
			});
			
		}
		
		protected void listSelectAction()
		{
		}
		
		/**
		 * Lets the user replace the parents of the alternative selected in the previous column.
		 * The dialog offers only alternatives earlier in simulation order than that alternative
		 * and preselects this column's entries; on confirm the node is detached from all its
		 * parents, attached under each chosen alternative's node, and this column is reloaded.
		 */
		protected void editListAction()
		{
			int myIdx = _panels.indexOf(this);
			// Stops when this column is no longer in _panels.
			if ((myIdx == -1)  || (myIdx >= _panels.size()))
			{
				return;
			}
			ListPanel prevPanel = _panels.get(myIdx - 1);
			ModelAlternative prevAlt = (ModelAlternative)prevPanel.getList().getSelectedValue();
			ModelAlternative malt = (ModelAlternative)_list.getSelectedValue();
			// A view of the simulation list from its start up to, not including, prevAlt.
			List<ModelAlternative> modelsBefore = getModelAltsBefore(prevAlt);
			
			RmaJList nextList = getList();
			RmaListModel nextModel = (RmaListModel)nextList.getModel();
			List<ModelAlternative> selectedModelAlts = new ArrayList<ModelAlternative>();
			for (int i = 0; i < nextModel.size(); i++)
			{
				selectedModelAlts.add((ModelAlternative)nextModel.get(i));
			}
			
			// The choice is read only after setVisible returns; a cancel leaves both tree and
			// column untouched.
			MoverDialog2 dlg = new MoverDialog2(_parent, true);
			dlg.setData(modelsBefore, selectedModelAlts);
			dlg.setVisible(true);
			if (dlg.isCanceled())
			{
				return;
			}
			selectedModelAlts = dlg.getSelectedObjectsList();
			// Sorted so this column keeps simulation order like the columns built by buildList.
			sortList(selectedModelAlts);
			
			//delete node from all of it's parents
			ComputeDependencyNode<ModelAlternative> node = _modelAltToNodeMap.get(prevAlt);
			// Walks from the end so the loop stays correct if removeChild shrinks the list
			// returned by getParents.
			List<BidirectionalNode<ModelAlternative>> parents = node.getParents();
			int size = parents.size();
			for (int i = size - 1; i >= 0; i--)
			{
				BidirectionalNode<ModelAlternative> parentNode = parents.get(i);
				parentNode.removeChild(node);
			}
			
			//now add to selected parents
			for (int i = 0; i < selectedModelAlts.size(); i++)
			{
				ModelAlternative selectedMalt = selectedModelAlts.get(i);
				// An alternative with no node in the map is skipped, and containsChild keeps a
				// link from being added twice.
				ComputeDependencyNode<ModelAlternative> parentNode = _modelAltToNodeMap.get(selectedMalt);
				if (parentNode != null && !parentNode.containsChild(node))
				{
					parentNode.addChild(node);
				}
			}
			
			//rebuild next list
			RmaListModel newModel = new RmaListModel(false, selectedModelAlts);
			// Replacing the model drops the old selection, so it is restored by value when it
			// survived the edit.
			_list.setModel(newModel);
			if (malt != null && selectedModelAlts.contains(malt))
			{
				_list.setSelectedValue(malt, true);
			}
			// Re-runs selection on this column, dropping the columns to its right and rebuilding
			// the next one from malt's new parents if it is still selected.
			listSelectedAction(_list);
			// Flags the panel as modified; savePanel clears the flag.
			setModified(true);
		}
		
		private List<ModelAlternative> getModelAltsBefore(ModelAlternative malt)
		{
			// Example: with simulation order [A, B, C, D] and malt C, the result is [A, B]; an
			// alternative not in the list gives an empty list. The result is a subList view backed
			// by the simulation's list.
			List<ModelAlternative> allMalts = _simulation.getAllModelAlternativeList();
			int i = allMalts.indexOf(malt);
			if (i < 0)
			{
				return new ArrayList<ModelAlternative>(0);
			}
			return allMalts.subList(0, i);
		}

	}

	/**
	 * A plugin that is not a WatPlugin is treated like a missing plugin. When the plugin
	 * returns null, nothing is cached and the table keeps its old data.
	 */
	private void retrieveDataLocations(ModelAlternative modelAlt)
	{
		SimpleWatPlugin simplePlugin = WatPluginManager.getPlugin(modelAlt.getProgram());
		WatPlugin plugin = simplePlugin instanceof WatPlugin ? (WatPlugin)simplePlugin : null;
		if (plugin == null)
		{
			return;
		}
		// Asks the plugin for input locations only.
		List<DataLocation> locations = plugin.getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS);
		if (locations != null)
		{
			// Caching happens only on a non-null result, so a later selection of the same
			// alternative reads the map instead of the plugin.
			_dataLocationList.put(modelAlt, locations);
			_dataLocationsLabel.setText("Data Locations for " + modelAlt.getName());
			_modelLinkingModel.setData(locations);
		}
	}

	/**
	 * Path button that keeps the column list it stands for; selectionPathButtonAction reads that
	 * list back to reselect the column.
	 */
	public class SelectionPathButton extends JButton
	{
		private RmaJList _list;
		
		public SelectionPathButton(String text)
		{
			super(text);
		}
		
		public void setSelectionList(RmaJList list)
		{
			_list = list;
		}
		
		public RmaJList getSelectionList()
		{
			return _list;
		}
	}
	
}
