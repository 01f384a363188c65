/*
 * Shows the failed events recorded in an FrmSimulation's compute tracker as a checkbox tree, and
 * lets the user recompute the checked lifecycles or events. The tree runs from realization to
 * lifecycle to event, with a program leaf under each event. The constructor builds the controls,
 * attaches listeners, then fills the tree once from the tracker's status map. The two radio
 * buttons are state shared with the tree. FailureNode.isEnabled reads them to decide which node
 * type may be checked, and CheckBoxTree.hasCheckedEvent reads them to decide whether Compute is
 * enabled. Pressing Compute gathers the checked nodes and passes them to a
 * ComputeFRMSimulationDialog. Unless that dialog is cancelled, its settings are saved and the run
 * starts.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.wat.client.ComputeFRMSimulationDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.swing.tree.RmaJTree;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAIO;

public class FrmSimFailuresDialog extends RmaJDialog
{
	private FrmSimulation _frmSim;
	private RmaJTextField _simNameFld;
	private CheckBoxTree _failureTree;
	private JButton _recomputeBtn;
	private ButtonCmdPanel _cmdPanel;
	private RmaJRadioButton _recomputeByLifecycleRadio;
	private RmaJRadioButton _recomputeByEventsRadio;
	private boolean _fillingForm;
	private JLabel _numberFailuresLbl;
	private DefaultCheckBoxNode _root;
	private RmaTreeModel _treeModel;
	
	/**
	 * Labels the three FailureNode levels; toString supplies the word that starts each node's
	 * text, e.g. "Lifecycle 4".
	 */
	public enum NodeType
	{
		Realization("Realization"),
		Lifecycle("Lifecycle"),
		Event("Event");
		
		NodeType(String name)
		{
			_name = name;
		}
		private String _name;
		public String toString()
		{
			return _name;
		}

	};
	
	/**
	 * Keyed by one-based realization number, so fillForm reuses one node per realization; entries
	 * are added by getRealizationNode and never removed.
	 */
	private Map<Integer, DefaultCheckBoxNode> _realizationNodeMap = new HashMap<Integer, DefaultCheckBoxNode>();
	
	/**
	 * Constructor.
	 * @param parent
	 * @param sim
	 */
	public FrmSimFailuresDialog( Frame parent, FrmSimulation sim )
	{
		super(parent, false);
		_frmSim = sim;
		// Order matters: addListeners attaches to controls that buildControls creates, and
		// fillForm writes into the tree and label it made.
		buildControls();
		addListeners();
		fillForm();
		pack();
		// The 400 by 300 size is only a default; setSizeAndLocation then applies any size and
		// place saved under "ComputeErrorsDialog", which setVisible(false) stores.
		setSize(400, 300);
		setLocationRelativeTo(getParent());
		setSizeAndLocation();
	}

	protected void buildControls()
	{
		//dialog's content pane uses GridBagLayout
		getContentPane().setLayout(new GridBagLayout());
		
		// set title
		this.setTitle("Compute Failures for " + _frmSim.getName());

		// Simulation Name Label & TextField
		JLabel simulationLbl = new JLabel("Simulation:");
		// One constraints object is reused for every component, so a field that is not reset keeps
		// its last value; the Compute button and the command panel, for example, inherit gridwidth
		// REMAINDER.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(simulationLbl, gbc);
		_simNameFld = new RmaJTextField();
		_simNameFld.setEditable(false);
		gbc.gridx=1;
		gbc.gridy=0;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_simNameFld, gbc);

		// failure tree
		_failureTree = new CheckBoxTree();
		// The root is a plain DefaultCheckBoxNode, not a FailureNode, so the scans in the
		// recompute methods and hasCheckedEvent skip it.
		_root = new DefaultCheckBoxNode("root", _failureTree);
		_root.setSelected(false);
        _treeModel = new RmaTreeModel(_root);
        _failureTree.setModel(_treeModel);
        _failureTree.addMouseListener(new NodeSelectionListener(_failureTree));
        // Adds 5 on top of the 5 the CheckBoxTree constructor already added when the height was
        // positive.
        int h = _failureTree.getRowHeight();
        _failureTree.setRowHeight(h+5);
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane( _failureTree ), gbc);
		
		_numberFailuresLbl = new JLabel();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_numberFailuresLbl, gbc);

		// Solution Type Panel
		JPanel recomputeTypePanel = new JPanel( new GridBagLayout());
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(recomputeTypePanel, gbc);

		_recomputeByLifecycleRadio = new RmaJRadioButton("Compute Entire Lifecycle(s)");
		_recomputeByLifecycleRadio.setMnemonic('L');
		_recomputeByLifecycleRadio.setSelected(true);
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		recomputeTypePanel.add(_recomputeByLifecycleRadio, gbc);
		
		_recomputeByEventsRadio = new RmaJRadioButton("Compute Only Selected Event(s)");
		_recomputeByEventsRadio.setMnemonic('E');
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0.0;
		gbc.weighty=0.001;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		recomputeTypePanel.add(_recomputeByEventsRadio, gbc);

		_recomputeBtn = new JButton("Compute");
		_recomputeBtn.setMnemonic('C');
		// Starts disabled; only updateComputeButton, called from FailureNode.setSelected, turns it
		// on once a node of the current mode's type is checked.
		_recomputeBtn.setEnabled(false);
		gbc.gridx=0;
		gbc.gridy=3;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_recomputeBtn, gbc);

		// close button panel
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx=0;
		gbc.gridy=10;
		gbc.weightx=1.0;
		gbc.weighty=0.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.insets=RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		
		// Grouping makes the radios exclusive, so recomputeAction can test only the events radio
		// and treat anything else as lifecycle mode.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_recomputeByLifecycleRadio);
		bg.add(_recomputeByEventsRadio);
	}

	/**
	 * Adds the listeners to the controls
	 */
	protected void addListeners()
	{
		// set listener to handle the buttons at bottom of dialog
		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{
						case 256:
							// Closing goes through the overridden setVisible, which saves the
							// window size and location first.
							setVisible(false);
							break;
					}
				}
			}
		);
		
		_recomputeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recomputeAction();
			}
		});
		
		// FailureNode.isEnabled reads the radio state, so the tree is repainted to redraw its
		// nodes under the new mode.
		_recomputeByEventsRadio.addActionListener(
				e -> 
				{
					_failureTree.repaint();
				}
				);
		
		_recomputeByLifecycleRadio.addActionListener(
				e -> 
				{
					_failureTree.repaint();
				}
				);
	}
	
	/**
	 * Fills the failure tree from the simulation's compute tracker
	 */
	protected void fillForm()
	{
		_fillingForm = true;
		try
		{
			_simNameFld.setText(_frmSim.getName());
			_root.setUserObject(_frmSim.getName());
			ModelComputeTracker tracker = _frmSim.getModelComputeTracker();
			Map<String, ModelComputeStatus> statusMap = tracker.getStatusMap();
			Set<String> keys = statusMap.keySet();
			// The keys are copied into a list and sorted numerically by realization, then
			// lifecycle. Nodes are therefore created, and appear, in that order rather than in the
			// map's order.
			List<String> keysList = new ArrayList<String>(keys);
			Collections.sort(keysList, new RealizationLifecycleComparator());
			int failures = 0;
			for(int i = 0; i < keysList.size(); ++i)
			{
				String key = keysList.get(i);
				// Each key is a realization:lifecycle pair split at the colon, and each part is
				// parsed with -1 as the default.
				String rStr = RMAIO.getType(key, ":");
				String lStr = RMAIO.getParam(key, ":");
				int realization = RMAIO.parseInt(rStr, -1);
				int lifecycle = RMAIO.parseInt(lStr, -1);
				
				//make cardinal
				realization++;
				lifecycle++;
				
				// realization node
				DefaultCheckBoxNode rnode = this.getRealizationNode(realization);
				
				// lifecycle node
				DefaultCheckBoxNode lnode = this.getChildNode(rnode, lifecycle, NodeType.Lifecycle);
				
				// event node
				ModelComputeStatus mcStatus = statusMap.get(key);
				List<ModelEventStatus> statusList = mcStatus.getStatusList();
				// Each status counts as one failure. Its event number picks or creates the Event
				// node under this lifecycle, and its program becomes a plain leaf. Two statuses
				// with the same event therefore share one Event node with two leaves, but count as
				// two failures.
				for(int s = 0; s < statusList.size(); ++s)
				{
					ModelEventStatus status = statusList.get(s);
					DefaultCheckBoxNode enode = this.getChildNode(lnode, status.getEvent(), NodeType.Event);
					enode.add(new DefaultMutableTreeNode(status.getProgram()));
					++failures;
				}
			}
			// The nodes were linked to each other directly rather than through the model, so the
			// model is told that the whole structure under the root changed. expandRow(0) then
			// opens the root to show the realization nodes.
			_treeModel.nodeStructureChanged(_root);
			_failureTree.expandRow(0);
			_numberFailuresLbl.setText(String.valueOf(failures) +  " failures");
		}
		finally
		{
			_fillingForm = false;
		}
	}

	/**
	 * Finds the child with this number and type, or appends a new unchecked FailureNode if none
	 * exists. The cast holds for realization and lifecycle parents because only this method adds
	 * their children. Event nodes hold plain program leaves, so they must never be passed here.
	 */
	private DefaultCheckBoxNode getChildNode(DefaultCheckBoxNode rnode, int lifeCycleOrEvent, NodeType nodeType)
	{
		int cnt = rnode.getChildCount();
		for(int i = 0; i < cnt; ++i)
		{
			FailureNode child = (FailureNode)rnode.getChildAt(i);
			if(child.getNumber() == lifeCycleOrEvent && child.getNodeType() == nodeType)
			{
				return child;
			}
		}
		FailureNode child = new FailureNode(_failureTree, nodeType, lifeCycleOrEvent);
		child.setSelected(false);
		rnode.add(child);
		return child;
		
	}

	/**
	 * Lazily creates one node per realization number under the root; since fillForm visits keys
	 * sorted by realization, the root's children come out in ascending order.
	 */
	private DefaultCheckBoxNode getRealizationNode(int realization)
	{
		DefaultCheckBoxNode rnode = _realizationNodeMap.get(realization);
		if(rnode == null)
		{
			rnode = new FailureNode(_failureTree, NodeType.Realization, realization);
			rnode.setSelected(false);
			_realizationNodeMap.put(realization, rnode);
			_root.add(rnode);
		}
		return rnode;
	}
	
	/**
	 * Recompute button action. Runs the compute for the selected lifecycles or events.
	 */
	protected void recomputeAction()
	{
		if(_recomputeByEventsRadio.isSelected())
		{
			recomputeByEvents();
		}
		else
		{
			recomputeByLifecycles();
		}
	}
	
	/**
	 * Only checked Event nodes are collected, each keyed by its parent lifecycle's getNumber (the
	 * one-based value from fillForm) made zero-based, as the events set holds lifecycles and events.
	 */
	private void recomputeByEvents()
	{
		// The breadth-first walk visits every node; entries that are not FailureNodes, namely the
		// root and the program leaves, are skipped.
		Enumeration bfe = _root.breadthFirstEnumeration();
		RecomputeEventsSet eventSet = new RecomputeEventsSet();
		
		while(bfe.hasMoreElements())
		{
			Object obj = bfe.nextElement();
			if(obj == null || !(obj instanceof FailureNode))
			{
				continue;
			}
			
			FailureNode fnode = (FailureNode)obj;
			
			if(fnode.isSelected())
			{
				// Checking a Realization node force-checks all its descendants, so its events are
				// picked up here even though the realization itself adds nothing.
				if(fnode.getNodeType() == NodeType.Event)
				{
					FailureNode pFnode = (FailureNode)fnode.getParent();
					int lc = pFnode.getNumber() - 1;
					eventSet.getLifecycleSet();
					// Event numbers were never shifted by fillForm, so the zero-based number is
					// passed as stored.
					eventSet.addLifecycleEvent(lc, fnode.getNumber());
				}
			}
		}
		
		// start compute from failures
		ComputeFRMSimulationDialog dlg = new ComputeFRMSimulationDialog(Browser.getBrowserFrame());
		dlg.fillForm(_frmSim);
		dlg.setSpecifiedEventsToCompute(eventSet);

		dlg.setVisible(true);
		// if cancelled get out
		if (dlg.isCanceled())
		{
			return;
		}

		// save changes
		dlg.saveForm(_frmSim);
		dlg.dispose();

		//and run simulation
		Browser.getBrowserFrame().computeRunAction(_frmSim);	
	}

	/**
	 * Gathers the checked Lifecycle nodes like recomputeByEvents gathers events. Breadth-first
	 * order lists them by realization, then lifecycle, as fillForm built them. Two realizations
	 * that share a lifecycle number add that number twice.
	 */
	protected void recomputeByLifecycles()
	{
		Enumeration bfe = _root.breadthFirstEnumeration();
		List<Integer> lifeCyclesToRun = new ArrayList<Integer>();
		
		while(bfe.hasMoreElements())
		{
			Object obj = bfe.nextElement();
			if(obj == null || !(obj instanceof FailureNode))
			{
				continue;
			}
			
			FailureNode fnode = (FailureNode)obj;
			
			if(fnode.isSelected())
			{
				if(fnode.getNodeType() == NodeType.Lifecycle)
				{
					// The stored number is already one-based (fillForm), as the compute dialog's
					// field shows it, so it is sent unchanged.
					lifeCyclesToRun.add(fnode.getNumber());
				}
			}
		}
		
		// start compute from failures
		ComputeFRMSimulationDialog dlg = new ComputeFRMSimulationDialog(Browser.getBrowserFrame());
		dlg.fillForm(_frmSim);
		dlg.setSpecifiedLifeCyclesToCompute(lifeCyclesToRun);

		dlg.setVisible(true);
		// if cancelled get out
		if (dlg.isCanceled())
		{
			return;
		}

		// save changes
		dlg.saveForm(_frmSim);
		dlg.dispose();

		//and run simulation
		Browser.getBrowserFrame().computeRunAction(_frmSim);	
	}

	/**
	 * A JTree drawn by CheckBoxTreeRenderer with rows 5 pixels taller when the default height is
	 * positive. hasCheckedEvent reads the dialog's root and radios, which is why this is an inner
	 * class.
	 */
	protected class CheckBoxTree extends RmaJTree
	{
		public CheckBoxTree()
		{
			super();
			setCellRenderer(new CheckBoxTreeRenderer());
			
			// set size based on a bit larger than this font
			int i = getRowHeight();
			if (i > 0)
			{
				setRowHeight(i + 5);
			}
		}
		
		public CheckBoxTree(RmaTreeModel model)
		{
			super(model);
			
			setCellRenderer(new CheckBoxTreeRenderer());

			//set size based on a bit larger than this font
			int i = getRowHeight();
			if (i > 0)
			{
				setRowHeight(i + 5);
			}
		}
		
		/**
		 * Returns true as soon as any checked FailureNode has the type the current mode computes:
		 * Event in events mode, Lifecycle otherwise. Checked realization nodes alone never count,
		 * and a tree with no failures gives false.
		 */
		public boolean hasCheckedEvent()
		{
			Enumeration e = _root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				Object node = e.nextElement();
				if(node instanceof FailureNode)
				{
					FailureNode fnode = (FailureNode)node;
					if(fnode.isSelected())
					{
						if(_recomputeByEventsRadio.isSelected())
						{
							if(fnode.getNodeType() == NodeType.Event)
							{
								return true;
							}
						}
						else
						{
							if(fnode.getNodeType() == NodeType.Lifecycle)
							{
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Called at the end of each enabled FailureNode.setSelected, so the button follows every check
	 * change made by a click.
	 */
	public void updateComputeButton()
	{
		_recomputeBtn.setEnabled(_failureTree.hasCheckedEvent());
	}
	
	/**
	 * Sets the size and location
	 */
	private void setSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeErrorsDialog");
	}

	/**
	 * Sets visibility
	 * @param b visible
	 */
	public void setVisible(boolean b)
	{
		// save size and location on close
		if (b == false)
		{
			// Saved only on hide, under the same key that setSizeAndLocation reads, so the next
			// dialog opens where this one closed.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "ComputeErrorsDialog");
		}
		super.setVisible(b);
	}

	/**
	 * Orders keys numerically, not as text. For "0:2" against "0:10" the realizations are equal,
	 * so 2 - 10 = -8 puts "0:2" first; string order would put "0:10" first.
	 */
	public class RealizationLifecycleComparator implements Comparator<String>
	{
		/**
		 * Compares 2 strings in the form realization:lifecycle. They are sorted in realization order,
		 * then in lifecycle order.
		 */
		public int compare(String rl1, String rl2)
		{
			// parse realization and lifecycle numbers from rl1
			String rStr = RMAIO.getType(rl1, ":");
			String lStr = RMAIO.getParam(rl1, ":");
			int r1 = RMAIO.parseInt(rStr, -1);
			int l1 = RMAIO.parseInt(lStr, -1);

			// parse realization and lifecycle numbers from rl2
			rStr = RMAIO.getType(rl2, ":");
			lStr = RMAIO.getParam(rl2, ":");
			int r2 = RMAIO.parseInt(rStr, -1);
			int l2 = RMAIO.parseInt(lStr, -1);
			
			if(r1 == r2)
			{
				return (l1 - l2);
			}
			
			return (r1 - r2);
		}
		
	}
	
	/**
	 * A tree node carrying a node type and a number. Its label is built once in the constructor,
	 * and the dialog's radios decide, through isEnabled, whether a user click may change it.
	 */
	public class FailureNode extends DefaultCheckBoxNode
	{
		private int _number;
		private NodeType _nodeType;
		
		public FailureNode( JTree tree, NodeType nodeType, int number)
		{
			// Realization and lifecycle numbers are already one-based (fillForm); only an event's
			// zero-based number is shown plus one.
			super(nodeType.toString().concat(" ").concat(String.valueOf(nodeType == NodeType.Event ? number+1 : number)), tree);
			_number = number;
			_nodeType = nodeType;
		}
		
		public int getNumber()
		{
			return _number;
		}
		
		public NodeType getNodeType()
		{
			return _nodeType;
		}
		
		/**
		 * Realization nodes are always enabled, while Lifecycle and Event nodes are enabled only
		 * in their own mode; in events mode, for example, a click on a lifecycle is ignored.
		 */
		public boolean isEnabled()
		{
			if(_nodeType == NodeType.Lifecycle)
			{
				return _recomputeByLifecycleRadio.isSelected();
			}
			else if(_nodeType == NodeType.Event)
			{
				return _recomputeByEventsRadio.isSelected();
			}
			else
			{
				return true;
			}
		}

		/**
		 * A disabled node returns before anything changes, including the button update. An enabled
		 * node updates itself, then pushes the state to every FailureNode descendant through
		 * setSelectedForced. That method ignores enabled state, so checking a realization checks
		 * its lifecycles and events in either mode.
		 */
		public void setSelected(boolean selected)
		{
			if(!isEnabled())
			{
				return;
			}
			
			_selected = selected;

			//update node appearance.
			if(getTree() != null)
			{
				TreeModel model = getTree().getModel();
				if(model instanceof DefaultTreeModel)
				{
					DefaultTreeModel dtm = (DefaultTreeModel)model;
					// nodeChanged makes the tree redraw this node's checkbox with the new state.
					dtm.nodeChanged(this);
				}
			}
			
			//set all children to the selected state.
			int cnt = this.getChildCount();
			for(int i = 0; i < cnt; ++i)
			{
				TreeNode child = this.getChildAt(i);
				if(child instanceof FailureNode)
				{
					FailureNode cNode = (FailureNode)child;
					cNode.setSelectedForced(selected);
				}
			}
			
			// lastly, enable or disable the compute button
			updateComputeButton();
		}
		
		/**
		 * Sets the selected state without checking whether this node is enabled.
		 * @param selected
		 */
		private void setSelectedForced(boolean selected)
		{
			_selected = selected;
		
			//update node appearance.
			if(getTree() != null)
			{
				TreeModel model = getTree().getModel();
				if(model instanceof DefaultTreeModel)
				{
					DefaultTreeModel dtm = (DefaultTreeModel)model;
					dtm.nodeChanged(this);
				}
			}
			
			//set all children to the selected state.
			int cnt = this.getChildCount();
			for(int i = 0; i < cnt; ++i)
			{
				TreeNode child = this.getChildAt(i);
				if(child instanceof FailureNode)
				{
					FailureNode cNode = (FailureNode)child;
					cNode.setSelectedForced(selected);
				}
			}
		}
	}

}
