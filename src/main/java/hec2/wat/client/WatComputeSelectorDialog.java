/*
 * Extends the shared compute selector dialog with a recompute-all checkbox, a close-windows
 * checkbox, select/deselect-all buttons, and a glass pane that shows progress and a cancel-all
 * button while computes run. Simulations appear in the tree under one folder per alternative. The
 * base class runs the computes. The overrides here keep its executor service and completion waiter
 * thread so cancelAll can stop both, and update the glass pane message as each computable starts.
 * Checkbox states and checked simulation names are saved to the project preference node
 * "ComputeMgr" in closeWindow and read back in setVisible(true). addListeners needs buildControls
 * to have run first, because it attaches to buttons created there.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.ComputeSelectorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.util.AnimatedWaitGlassPane;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;

public class WatComputeSelectorDialog extends ComputeSelectorDialog 
{

	/**
	 * Overlay that covers the dialog while computes run; it carries the progress message and the
	 * cancel-all button.
	 */
	private AnimatedWaitGlassPane _glassPane;
	private JCheckBox _recomputeAllChk;
	private JButton _selectAllBtn;
	private JButton _deselectAllBtn;
	private JCheckBox _closeWindowsChk;
	private JButton _cancelButton;

	/**
	 * Executor returned by the base computeSimulations, kept so cancelAll can shut it down.
	 */
	private ExecutorService _execService;
	/**
	 * Thread the base class uses to wait on compute results; cancelAll interrupts it.
	 */
	private Thread _completionWaiterThread;
	/**
	 * Position of the computable now starting. computeSimulationsAction resets it to 0 and
	 * computeStarting increments it before use, so the first message shows 1 of N.
	 */
	private int _currentComputingIndex = 0;
	/**
	 * Set through setComputeOnOpen; when true, setVisible(true) starts the compute right after
	 * showing the dialog.
	 */
	private boolean _startComputeOnOpen;


	public WatComputeSelectorDialog(Frame parent, Class[] simulationList) 
	{
		super(parent,simulationList);
	}

	public WatComputeSelectorDialog(Frame parent, Class simulationList) 
	{
		super(parent,simulationList);
	}

	/**
	 * Adds a lower panel at grid row 4 of the content pane. The panel holds the two checkboxes on
	 * one row, the select/deselect button row, and a label. The method then installs the glass
	 * pane with its cancel button.
	 */
	protected void buildControls(String wat)
	{
		super.buildControls(wat);

		GridBagConstraints c = new GridBagConstraints();

		//===== MODIFY LAYOUT
		JPanel lowerPanel = new JPanel(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS0000;
		getContentPane().add(lowerPanel, c);

		//===== RECOMPUTE ALL SIMS CHECKBOX
		_recomputeAllChk = WatI18n.getI18n("ComputeSelector.Check.Recompute").createJCheckBox();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		lowerPanel.add(_recomputeAllChk, c);

		//===== CLOSE WHEN COMPUTE IS DONE
		_closeWindowsChk = WatI18n.getI18n("ComputeSelector.Check.CloseWindows").createJCheckBox();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row after the close-windows checkbox, so the button sub-panel
		// added next starts a new row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		lowerPanel.add(_closeWindowsChk, c);

		//===== SUB PANEL TO SELECT/DESELECT ALL BUTTONS
		JPanel panel = new JPanel(new GridBagLayout());
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS0000;
		lowerPanel.add(panel, c);

		//===== CHECK ALL SIMS BUTTON
		_selectAllBtn = WatI18n.getI18n("ComputeSelector.Button.SelectAll").createJButton();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		panel.add(_selectAllBtn, c);

		//===== UNCHECK ALL SIMS BUTTON
		_deselectAllBtn = WatI18n.getI18n("ComputeSelector.Button.DeselectAll").createJButton();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		panel.add(_deselectAllBtn, c);

		//===== FRA NOT AVILABLE LABEL
		JLabel label = WatI18n.getI18n("ComputeSelector.Label.FraNotAvailable").createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0d;
		c.weighty = 0.0d;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The extra top inset of 15 sets the label apart from the button row above it.
		c.insets = RmaInsets.insets(15, 5, 5, 0);
		lowerPanel.add(label, c);

		//===== add a glass pane usd during the compute operations
		_glassPane = new AnimatedWaitGlassPane();
		_glassPane.setLayout(new GridBagLayout());

		//===== add a button to allow cancellation of all computes
		_cancelButton = WatI18n.getI18n("ComputeSelector.Button.CancelAll").createJButton();

		// Fresh constraints for the glass pane's own layout. A weighty of 1 with the SOUTH anchor
		// pushes the cancel button to the bottom edge.
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0d;
		c.weighty = 1.0d;
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5555;
		_glassPane.add(_cancelButton, c);

		_glassPane.setTransparency(0.8f);
		setGlassPane(_glassPane);
	}


	/**
	 * Called before the current computable starts its compute
	 */
	protected void computeStarting(Computable c)
	{
		super.computeStarting(c);

		// Incremented before the message is built, so the index matches the computable that is
		// starting. For example, with three checked simulations, the second call shows index 2 of
		// getComputeCount().
		_currentComputingIndex++;

		//===== This assures the glass pane gets a handle to repaint() and doesn't block the AWT event thread
		SwingUtilities.invokeLater(() -> {
			String msg = WatI18n.getI18n("ComputeSelector.Label.ComputingMessage").format(new Object[]{c.getName(), Integer.valueOf(_currentComputingIndex), Integer.valueOf(getComputeCount())});
			_glassPane.setMessage(msg);
		});
	}

	/**
	 * Executed after all computing has ended
	 */
	@Override
	protected void computesCompleted()
	{
		super.computesCompleted();

		//===== This assures the glass pane gets a handle to repaint() and doesn't block the AWT event thread
		SwingUtilities.invokeLater(() -> {
			// Hiding the pane uncovers the dialog once the base class reports that every compute
			// has ended.
			_glassPane.setActive(true);
			_glassPane.setVisible(false);
		});
	}

	@Override
	public void computeSimulationsAction()
	{
		// Resets the counter before the base class starts computing, so a second run counts from 1
		// again.
		_currentComputingIndex = 0;

		// getCheckedSims also pushes the recompute-all flag onto each checked simulation. The
		// overlay is shown only when something is checked, so an empty selection never covers the
		// dialog.
		List<Computable> selectedSimulations = getCheckedSims();
		int computeCnt = selectedSimulations.size();
		if (computeCnt > 0)
		{
			_glassPane.setActive(true);
			_glassPane.setVisible(true);
		}

		super.computeSimulationsAction();
	}

	public ExecutorService computeSimulations()
	{
		// Stored for cancelAll.
		_execService = super.computeSimulations();
		return _execService;
	}

	private void cancelAll()
	{
		// shutdownNow interrupts running tasks and drops queued ones. Both fields start null, so
		// this needs computeSimulations and getFutureThreadWaiterThread to have stored their
		// values first.
		_execService.shutdownNow();
		_completionWaiterThread.interrupt();
	}

	protected Thread getFutureThreadWaiterThread(ExecutorService executor,
		ExecutorCompletionService<ComputeSelectorDialog.ComputeResults> cservice)
	{
		// Stored for cancelAll, which interrupts this thread.
		_completionWaiterThread = super.getFutureThreadWaiterThread(executor, cservice);
		return _completionWaiterThread;
	}

	/**
	 * Add listeners
	 */
	protected void addListeners()
	{
		super.addListeners();

		//===== CHECK ALL SIMS BUTTON
		_selectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				selectAllTreeNodes();
			}
		});

		//===== UNCHECK ALL SIMS BUTTON
		_deselectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				deselectAllTreeNodes();
			}
		});

		// The cancel button lives on the glass pane, so it can still be clicked while the dialog
		// is covered.
		_cancelButton.addActionListener(e -> cancelAll());
	}


	/**
	 * Builds the right-click menu. It always has a select-all item, plus a view-log item when the
	 * click lands on a computable node whose log file exists.
	 */
	protected void buildPopupMenu(Point point)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem selectAllMenu = BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").createMenuItem();
		menu.add(selectAllMenu);
		selectAllMenu.addActionListener(_selectAllAction);

		// did the user right click on a computable
		TreePath path = _simulationTree.getPathForLocation((int)point.getX(), (int)point.getY() );
		// getPathForLocation returns null when the click misses every row; in that case only the
		// select-all item is shown.
		if (path != null)
		{
			DefaultCheckBoxNode comp = (DefaultCheckBoxNode)path.getLastPathComponent();
			Object obj = comp.getUserObject();
			if (obj instanceof Computable)
			{
				Computable c = (Computable)obj;
				String logFile = c.getLogFile();
				if (FileManagerImpl.getFileManager().fileExists(logFile))
				{
					JMenuItem viewComputeLog = BrowserI18n.getI18n("ManagerNode.ViewComputeLogMenu").createMenuItem();
					// The log path is stored as the item's name, so the listener reads it back
					// from the event source.
					viewComputeLog.setName(logFile);
					viewComputeLog.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							String logFile = ((JMenuItem)e.getSource()).getName();
							RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
							Browser.getBrowserFrame().openFile(f, false);
						}
					});
					menu.addSeparator();
					menu.add(viewComputeLog);
				}
			}
		}
		menu.show(_simulationTree, (int)point.getX(), (int)point.getY());
	}


	/**
	 * As a side effect, the recompute-all checkbox state is set on every checked WatSimulation.
	 * Every caller, including computeSimulationsAction and closeWindow, therefore refreshes that
	 * flag. Computables of other types are returned unchanged.
	 */
	public List<Computable> getCheckedSims() 
	{
		List<Computable> l = super.getCheckedSims();

		boolean recomputeAll = _recomputeAllChk.isSelected();
		for (int i = 0; i < l.size(); i++) 
		{
			Computable c = l.get(i);
			if (c instanceof WatSimulation)
				((WatSimulation)c).setRecomputeAll(recomputeAll);
		}
		return l;
	}

	public boolean shouldRecomputeAll() 
	{
		return _recomputeAllChk.isSelected();
	}

	public void setRecomputeAll(boolean recomputeAll) 
	{
		_recomputeAllChk.setSelected(recomputeAll);
	}

	/**
	 * When the dialog is shown, saved options and checked simulations are restored only if the
	 * "ComputeMgr" node exists and shouldSelectOutOfDate() returns true. Otherwise the current
	 * tree selection is kept. A BackingStoreException is printed and skips the rest of the
	 * restore.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
        	Preferences node = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode(); 
        	try 
        	{
        		if (node.nodeExists("ComputeMgr"))
        		{
        			if (shouldSelectOutOfDate())
        			{
        				// Clears the tree first, so only the names saved under "Sims" end up
        				// checked.
        				deselectAllTreeNodes();
        				
        				Preferences cmNode  = node.node("ComputeMgr");
        				boolean recompute = cmNode.getBoolean("Recompute", false);
        				boolean closeWindows = cmNode.getBoolean("CloseWindows", false);
        				
        				_recomputeAllChk.setSelected(recompute);
        				_closeWindowsChk.setSelected(closeWindows);
        				
        				Preferences simsNode  = cmNode.node("Sims");
        				// Each value under "Sims" is a simulation name. The keys only keep the
        				// entries distinct.
        				String[] kids = simsNode.keys();
        				if (kids != null)
        				{
        					for (int i=0; i<kids.length; i++)
        					{
        						String simName = simsNode.get(kids[i], null);
        						selectSimulation(simName);
        					}
        				}
        			}
        		}
			} 
        	catch (BackingStoreException e) 
			{
				e.printStackTrace();
			}
		}
		
		// The base dialog is shown before any compute is started.
		super.setVisible(visible);
		
		// execute the compute when the dialog is opened
		if (visible && _startComputeOnOpen)
			computeSimulationsAction();
	}
	
	/**
	 * Saves both checkbox states and the checked simulation names under "ComputeMgr", then closes
	 * through the base class.
	 */
	public void closeWindow()
	{
        List<Computable> l = getCheckedSims();
    	Preferences node = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
		Preferences cmNode = node.node("ComputeMgr");
		Preferences simsNode = cmNode.node("Sims");
		try {
			// Clearing first stops stale entries from lingering. For example, saving 2 names after
			// an earlier 5 would otherwise leave WatSimulation-2 to WatSimulation-4 in place.
			simsNode.clear();
		} catch (BackingStoreException e) {
			// If the clear fails, old keys beyond the new count may remain and are restored on the
			// next open.
			System.out.println("closeWindow:failed to clear previous list of selected simulation " + e);
		}

        // idx advances only when a name is stored, so null entries are skipped and the keys stay
        // numbered 0, 1, 2 without gaps.
        int idx = 0;
		cmNode.putBoolean("Recompute", _recomputeAllChk.isSelected());
		cmNode.putBoolean("CloseWindows", _closeWindowsChk.isSelected());
         for (int  i  =  0; i   <  l.size(); i++){
        	if (l.get(i) != null)
        	{
        		simsNode.put("WatSimulation-" + idx, l.get(i).getName()); //add to persistent
        		idx++;
        	}
        }
		super.closeWindow();
	}

	public boolean shouldCloseCompletedComputeWindows() 
	{
		return _closeWindowsChk.isSelected();
	}

	/**
	 * Rebuilds the tree from the current project. It adds one folder node per WatAlternative in
	 * proxy-list order, then places each matching simulation under its alternative's folder.
	 */
	protected void fillForm(Class simClass)
	{
		_root.removeAllChildren();

		Project                          proj        = Browser.getBrowserFrame().getCurrentProject();
		java.util.List                   simulations = proj.getManagerListForType(simClass);
		new RmaListModel(true);
		// With the strict test on, only simulations whose class is exactly simClass are included;
		// subclasses are left out.
		boolean                          useStrictTest = Browser.getBrowserFrame().useStrictComputableClassTest();
		String                           simClassName  = simClass.getName();

		java.util.List<ManagerProxy>            alts        = proj.getManagerProxyListForType(WatAlternative.class);
		Map<String,DefaultCheckBoxNode> altNodeMap   = new HashMap<String,DefaultCheckBoxNode>();
		for (int altIndex = 0; altIndex < alts.size(); ++altIndex)
		{
			ManagerProxy                          proxy  = alts.get(altIndex);
			// A folder is never treated as a leaf and is enabled only when it has children, so an
			// alternative without matching simulations shows greyed out.
			DefaultCheckBoxNode folder = new DefaultCheckBoxNode(proxy.getName(), _simulationTree)
			{
				public boolean isLeaf() {return false;}
				public boolean isEnabled() 
				{
					if (!super.isEnabled())
						return false;
					return getChildCount() > 0;
				}
			};;
			// The map is keyed by name. If two alternatives share a name, the later folder
			// replaces the earlier one in the map, but both folders stay under the root.
			altNodeMap.put(proxy.getName(), folder);
			_root.add(folder);
		}

		for (int i = 0; i < simulations.size(); i++)
		{
			Object obj = simulations.get(i);
			if ((obj instanceof Computable) &&
				(!useStrictTest || obj.getClass().getName().equals(simClassName)))
			{
				Computable simulation = (Computable)obj;

				// Add box to make editing all that much easier.
				DefaultCheckBoxNode item = createTreeItem(simulation);
				// Disabled items keep their default check state. Enabled items start checked
				// exactly when the simulation needs computing.
				item.setEnabled(simulation.isComputable());
				if (item.isEnabled())
				{
					boolean needToCompute = simulation.needToCompute();
					item.setSelected(needToCompute);
				}

				// The cast expects every matching Computable to be a WatSimulation. A simulation
				// with no container parent is left out of the tree. A simulation whose alternative
				// has no folder goes directly under the root.
				WatSimulationContainer parent = ((WatSimulation)simulation).getContainerParent();
				if (parent != null)
				{
					WatAlternative alt = parent.getAlternative();
					DefaultCheckBoxNode folder = altNodeMap.get(alt.getName());
					if (folder != null)
					{
						folder.add(item);
					}
					else
					{
						_root.add(item);
					}
				}
			}
		}
		// The model is told that the structure changed before the tree is expanded, so the view
		// shows the rebuilt nodes.
		_treeModel.nodeStructureChanged(_root);

		expandAll();
	}
	
	public void setSelectSimulations(java.util.List<WatSimulation> sims)
	{
		// A null list leaves the current selection untouched. Otherwise exactly the named
		// simulations end up checked.
		if (sims==null)
			return;
		deselectAllTreeNodes();
		for(int i = 0; i < sims.size(); i++)
		{
			WatSimulation sim = sims.get(i);
			selectSimulation(sim.getName());
		}
	}

	public void setComputeOnOpen(boolean computeOnOpen)
	{
		_startComputeOnOpen = computeOnOpen;
	}

}
