package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.ComputeProgressParent;
import com.rma.client.ObjectChooser;
import com.rma.editors.ComputeProgressDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeCompleteListener;
import com.rma.ui.ComputeTextPane;

import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.ui.AbstractSimulationContainerPanel;
import hec2.wat.ui.ComputeLegendPanel;
import hec2.wat.ui.SimulationContainerCheckBoxPanel;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.table.AbstractRmaTableModel;

public class ComputeManager extends AbstractCheckBoxTableEditor
		implements ComputeProgressParent 
{
	// command panel button ids
	private static final int CANCEL_BUTTON = 256;
	/**
	 * These ids are bit flags: getButtonCmdPanelButtons ORs them (256 | 4096 = 4352), and the
	 * command listener matches the event id against each one.
	 */
	private static final int COMPUTE_BUTTON = 4096;

	private JButton _selectOutOfDateBtn;
	private ComputeTextPane _selectionInfoTxt;
	/** The selection summary the pane shows. */
	private String _selectionMsg;
	private JButton _elipsesBtn;
	private Thread _runThread;
	/** Computes the selected simulations one after another (on the compute thread). */
	private Runnable _forLoopRun = this::computeSelectedSimulations;
	protected WatSimulation _currentComputingSim;
	protected ComputeProgressDialog _currentProgressDialog;
	protected JCheckBox _stopComputeCheck;
	protected JCheckBox _forceRecomputeCheck;
	private JButton _computeLogBtn;
	private boolean _continueCompute;
	private ComputeProgressDialog _computeProgressDialog;
	private JButton _stopComputeBtn;

	public ComputeManager(Frame frame, WatProject project) 
	{
		super(frame, false, project);

		fillForm();
		
		pack();
		
		setColumnSizes();
		
		// this has to happen last
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				// size and place the window, then restore the saved prefs
				setSize(600, 400);

				setLocationRelativeTo(getParent());
				
				setSizeAndLocation();
				
				setVisible(true);
			}
		});
	}

	public ComputeManager(Dialog parent, WatProject project)
	{
		super(parent, false, project);

		fillForm();
		
		pack();
		
		setColumnSizes();
		
		setColumnSizes();
		
		// this has to happen last
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				// size and place the window, then restore the saved prefs
				setSize(600, 400);

				setLocationRelativeTo(getParent());
				
				setSizeAndLocation();
				
				setVisible(true);
			}
		});
	}

	@Override
	protected void buildControls()
	{
		super.buildControls();
		
		// The close box must not hide or dispose the window directly; the window listener sends it
		// through closeWindow so the compute flag is cleared and the panels are told first.
		setDefaultCloseOperation(
			WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// set the title
		String title = WatI18n.getI18n("ComputeManager.Title").getText();
		setTitle(title);

		// create the panel that holds the selection buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_centerPanel.add(buttonPanel, gbc);
		
		// select all the simulations
		_selectAllBtn = WatI18n.getI18n("ComputeManager.Buttons.SelectAll").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_selectAllBtn, gbc);

		// select all the out of date simulations
		_selectOutOfDateBtn = WatI18n.getI18n("ComputeManager.Buttons.OutOfDate").createJButton();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_selectOutOfDateBtn, gbc);

		// clear the selection
		_clearSelectionBtn = WatI18n.getI18n("ComputeManager.Buttons.ClearSelection").createJButton();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_clearSelectionBtn, gbc);

		// create the panel that holds the selection info and the legend panel
		JPanel middlePanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		// A tiny non-zero weight lets this row take leftover height when it would otherwise get
		// none, without competing with rows that have real weights.
		gbc.weighty = 0.00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		_centerPanel.add(middlePanel, gbc);

		// create the info text pane where messages will go
		_selectionInfoTxt = new ComputeTextPane()
		{
			// The viewport height is fixed at 100 so the message pane keeps a steady size whatever
			// its text length.
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height=100;
				return d;
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		middlePanel.add(new JScrollPane(_selectionInfoTxt), gbc);
		
		// elipses button for messages
		_elipsesBtn = BrowserI18n.getI18n("Button.Elipses").createJButton();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		middlePanel.add(_elipsesBtn, gbc);
		
		// create the legend panel
		_legendPanel = new ComputeLegendPanel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.00001;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		middlePanel.add(_legendPanel, gbc);

		// create an area for miscellaneous compute checkboxes
		JPanel checkBoxPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		middlePanel.add(checkBoxPanel, gbc);

		// create the stop on error checkbox
		_stopComputeCheck = WatI18n.getI18n("ComputeManager.StopComputeCheck").
			createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		checkBoxPanel.add(_stopComputeCheck, gbc);
		
		// create the force recompute checkbox
		_forceRecomputeCheck = WatI18n.getI18n("ComputeManager.ForceRecomputeCheck").
			createJCheckBox(); 
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		checkBoxPanel.add(_forceRecomputeCheck, gbc);

		// create compute logs button
		_computeLogBtn = WatI18n.getI18n("ComputeManager.ComputeLogsButton").
			createJButton(); 
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		checkBoxPanel.add(_computeLogBtn, gbc);

		// create stop compute button 
		_stopComputeBtn = WatI18n.getI18n("ComputeManager.StopComputeButton").
			createJButton();
		// This button is enabled only while a compute started by computeAction is in progress.
		_stopComputeBtn.setEnabled(false);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		checkBoxPanel.add(_stopComputeBtn, gbc);
		
		
		// compute button starts out disabled
		_cmdPanel.setButtonEnable(
			COMPUTE_BUTTON, false);
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();

		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener() 
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{
						case CANCEL_BUTTON:
							closeWindow();
							break;
						case COMPUTE_BUTTON:
							computeAction();
							break;
					}
				}
			});
		
		_selectOutOfDateBtn.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectOutOfDateAction();
				}
			});
		
		_computeLogBtn.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					computeLogsAction();
				}
			});
		
		_stopComputeBtn.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					stopComputeAction();
				}
			});
		
		addWindowListener(
			// closing the window goes through closeWindow
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					closeWindow();
				}
			});
	}
	
	protected void closeWindow()
	{
		// Closing clears the continue flag so a running compute loop stops before the next
		// simulation. The window is only hidden, not disposed.
		_continueCompute = false;
		
		// tell each check box panel that the window is closing
		for(int i=0; i < _simulationPanels.size(); i++)
		{
			AbstractSimulationContainerPanel panel =
				_simulationPanels.get(i);
			if(panel instanceof SimulationContainerCheckBoxPanel)
			{
				SimulationContainerCheckBoxPanel checkBoxPanel =
					(SimulationContainerCheckBoxPanel)panel;
				checkBoxPanel.closing();
			}
		}
		setVisible(false);
	}

	protected void stopComputeAction()
	{
		// The button is disabled first so a second click cannot stop again. The null check covers
		// a dialog that is already gone, and the field is cleared after so later calls return
		// early.
		_stopComputeBtn.setEnabled(false);
		if(_computeProgressDialog == null)
		{
			return;
		}
		// Subsequent computes are blocked before the current one is cancelled, so the queue does
		// not move on to the next simulation.
		ComputeProgressDialog current = _currentProgressDialog;
		if(current != null)
		{
			current.stopSubsequentComputes(true);
			current.closeCancelAction();
		}
		_computeProgressDialog.stopSubsequentComputes(true);
		_computeProgressDialog.closeCancelAction();
		_computeProgressDialog.setVisible(false);
		_computeProgressDialog = null;
	}
	
	protected void computeAction()
	{
		final List selectedSimulations = 
			getSelectedSimulations();

		int cnt = selectedSimulations.size();
		// With nothing selected the user gets a message and no thread or progress dialog is
		// created.
		if(cnt == 0)
		{
			JOptionPane.showMessageDialog(
				this,
				BrowserI18n.getI18n(
				"ComputeSelector.NoSimulationsSelectedMsg").getText(),
				BrowserI18n.getI18n(
				"ComputeSelector.NoSimulationsSelectedMsg.Title").getText(),
				JOptionPane.INFORMATION_MESSAGE);		
			return;
		}
		// take the settings from the dialog and apply them 
		// to all simulations we want to compute
		boolean recomputeAll = _forceRecomputeCheck.isSelected();
		for(int i=0; i<cnt; i++)
		{
			((WatSimulation)selectedSimulations.get(i)).
				setRecomputeAll(recomputeAll);
		}
		_selectionInfoTxt.initializeColors();
		_continueCompute = true;
		_stopComputeBtn.setEnabled(true);
		_computeProgressDialog = new ComputeProgressDialog(
			Browser.getBrowserFrame(), selectedSimulations);
		_computeProgressDialog.setStopOnError(_stopComputeCheck.isSelected());
		
		// run the compute 
		_runThread = new Thread(_forLoopRun);
		_runThread.setName("ComputeManager Compute Thread");
		// The compute runs on its own thread, one step below normal priority, so the event thread
		// stays responsive and can show progress.
		_runThread.setPriority(Thread.NORM_PRIORITY - 1);
		_runThread.start();
		
		
	}


	/**
	 * Computes each selected simulation in turn, waiting for one to complete (computeComplete
	 * clears the computing simulation) before the next starts; stops early when the window is
	 * closed, the compute is stopped, or a compute fails with stop-on-error checked.
	 */
	private void computeSelectedSimulations()
	{
		List selectedSimulations = getSelectedSimulations();
		for (int i = 0; i < selectedSimulations.size() && _continueCompute && _computeProgressDialog != null; i++)
		{
			WatSimulation sim = (WatSimulation) selectedSimulations.get(i);
			boolean newDialog = _currentProgressDialog == null;
			_currentComputingSim = sim;
			computeSimulation(sim);
			ComputeProgressDialog dlg = _currentProgressDialog;
			if (newDialog && dlg != null)
			{
				dlg.addComputeCompleteListener(new ComputeCompleteListener()
				{
					public void computeComplete(boolean computeSuccessful)
					{
						ComputeManager.this.computeComplete(computeSuccessful);
					}
				});
			}
			while (_currentComputingSim != null && _computeProgressDialog != null)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
		EventQueue.invokeLater(() -> _stopComputeBtn.setEnabled(false));
	}

	private void computeSimulation(WatSimulation currentComputingSim)
	{
		currentComputingSim.
			setRecomputeAll(_forceRecomputeCheck.isSelected());

		// Running unattended keeps the progress dialog from waiting on the user between
		// simulations.
		ComputeProgressDialog.setRunUnattended(true);
		
		// create the message and log it
		String msg = 
			WatI18n.getI18n(
			"ComputeManager.Msg.ComputingSimulation").format(
			currentComputingSim.getName());
		addMessage(msg);
		
		// if we didn't already have a compute progress dialog created, create it now
		System.out.println("run:current computing sim = " + _currentComputingSim);
		// One progress dialog is reused for each simulation: it is created on first use, and after
		// that only its computable is swapped.
		if(_currentProgressDialog == null)
		{
			_currentProgressDialog = 
				new ComputeProgressDialog(
				Browser.getBrowserFrame(), _currentComputingSim)
			{
				public void setVisible(boolean visible)
				{
					// if this dialog is being closed by the user,
					// set the field to null so no one else will
					// try using it
					super.setVisible(visible);
					// Hiding the dialog clears the field, so the next computeSimulation builds a
					// new dialog instead of reusing a hidden one.
					if(!visible)
					{
						_currentProgressDialog = null;
					}
				}
			};
		}
		else
		{
			_currentProgressDialog.setComputable(currentComputingSim);
		}
	}

	public void computeLogsAction()
	{		
		List simulations = getSelectedSimulations();
				
		// create an object chooser and set up all the simulations to be selectable
		ObjectChooser chooser = new ObjectChooser(this, true, simulations);
		String title = WatI18n.getI18n("ComputeManager.ComputeLogDialog.Title").
			getText();
		chooser.setTitle(title);
		chooser.setResizable(true);
		chooser.setVisible(true);
		
		// A cancelled chooser leaves nothing open.
		if(chooser.isCanceled()) return;
	
		// if they didn't cancel, find which simulation they selected
		WatSimulation sim = (WatSimulation)chooser.getSelectedObject();
		// get the file for this simulation
		RmaFile f = FileManagerImpl.getFileManager().getFile(
			sim.getLogFile());
		// If the simulation has no log file on disk yet, nothing is opened and no message is
		// shown.
		if(!f.exists()) return;
		// now we can open the log file in the viewer
		Browser.getBrowserFrame().openFile(f, false);
	}	
	
	// from ComputeProgressParent
	/**
	 * add a normal message to the ComputeTextPane
	 */
	public void addMessage(String msg)
	{
		_selectionInfoTxt.addMessage(msg);
	}
	
	// from ComputeProgressParent
	/**
	 * add an error message to the ComputeTextPane
	 */
	public void addErrorMessage(String msg)
	{
		_selectionInfoTxt.addErrorMessage(msg);
	}
	
	/**
	 * Every simulation panel must be a SimulationContainerCheckBoxPanel; any other type makes the
	 * cast throw.
	 */
	protected void selectOutOfDateAction()
	{
		// tell each simulation panel to select the out of date
		int size = _simulationPanels.size();
		for(int i=0; i<size; i++)
		{
			SimulationContainerCheckBoxPanel panel =
				(SimulationContainerCheckBoxPanel)
				_simulationPanels.get(i);
			panel.selectOutOfDate(true);
		}
	}

	// override the method which creates the simulation container
	// type panel so we can add a listener to it
	protected AbstractSimulationContainerPanel 
		createSimulationContainerPanel(
		WatSimulationContainer container,
		AbstractTableEditor.PlaceHolderPanel phPanel)
	{
		// get the panel
		final AbstractSimulationContainerPanel panel = 
			super.createSimulationContainerPanel(container, phPanel);
		
		// Every model change recounts the selections across all panels. For example, 3 of 10
		// selected shows "3" and "10" in the message and enables Compute; 0 selected clears the
		// text and disables it.
		panel.getModel().addTableModelListener(
			new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					// recount the selections across all panels
					int size = _simulationPanels.size();
					int total = 0;
					int selected = 0;
					for(int i=0; i<size; i++)
					{
						SimulationContainerCheckBoxPanel panel =
							(SimulationContainerCheckBoxPanel)
							_simulationPanels.get(i);
						// The total is the sum of the panels' column counts, and the selected
						// count is the sum of their checked cells.
						total += panel.getColumnCount();
						selected += panel.getSelectedCount();
					}
					// if there are selections, update the text and enable the compute button
					if(selected == 0)
					{
						_selectionInfoTxt.setText("");
						_selectionMsg = null;
						_cmdPanel.setButtonEnable(
							COMPUTE_BUTTON, false);
					}
					else
					{
						Object[] args = 
							new Object[]{String.valueOf(selected), String.valueOf(total)};
						String msg = 
							WatI18n.getI18n("ComputeManager.Msg.SelectedSimulations").
								format(args );
						// The pane is written anew only when the selection changed: a refresh after
						// a compute keeps the compute messages below the summary.
						if (!msg.equals(_selectionMsg))
						{
							_selectionInfoTxt.setText("");
							// The colors are reset before the summary is written, so earlier
							// error coloring does not carry over to it.
							_selectionInfoTxt.initializeColors();
							addMessage(msg);
							_selectionMsg = msg;
						}
						_cmdPanel.setButtonEnable(
							COMPUTE_BUTTON, true);
					}
				}
			});
		return panel;
	}

	// only the cancel and compute buttons go on the bottom
	protected int getButtonCmdPanelButtons()
	{
		return CANCEL_BUTTON 
			| COMPUTE_BUTTON;
	}

	/**
	 * This name keys the stored preferences for this dialog, so changing it loses the saved size
	 * and selections.
	 */
	protected String getPreferenceName()
	{
		return "ComputeManager";
	}				

	// from ComputeProgressParent
	public void computeComplete(boolean computeSuccessful)
	{
		// get the compute progress dialog and find what was last computing
		if (_currentProgressDialog != null)
		{
			_currentComputingSim = 
				(WatSimulation)_currentProgressDialog.getComputable();
		}
		
		if (_currentComputingSim != null)
		{
			String msg;
			// add a success or failure message as appropriate
			if (!computeSuccessful)
			{
				msg = WatI18n.getI18n(
					"ComputeManager.Msg.ComputeFailed").
					format(_currentComputingSim);
				addErrorMessage(msg);
			}
			else
			{
				msg = WatI18n.getI18n(
					"ComputeManager.Msg.ComputeComplete").	
					format(_currentComputingSim);
				addMessage(msg);
			}
			// find the correct column and simulation so we can refresh
			WatSimulationContainer parent = 
				_currentComputingSim.getContainerParent();
			// The panel is looked up by the parent's alternative and analysis period, and only a
			// checkbox panel is refreshed, so its out-of-date state shows the new result.
			Component c = getPanelFor(
				parent.getAlternative(), 
				parent.getAnalysisPeriod());
			
			// now for the row
			if (c instanceof SimulationContainerCheckBoxPanel)
			{
				SimulationContainerCheckBoxPanel panel = 
					(SimulationContainerCheckBoxPanel) c;
				
				AbstractRmaTableModel model = 
					(AbstractRmaTableModel) panel.getModel();
				// simply refresh the model
				model.fireTableDataChanged();			
			}
		}
		// if there was an error and stop on error is true,
		// then halt the compute.
		if (_stopComputeCheck.isSelected() && !computeSuccessful)
		{
			_continueCompute = false;
		}
		// clear the previous simulation for future 
		// compute set ups
		_currentComputingSim = null;
	}
	
	
	protected Preferences setSizeAndLocation()
	{
		Preferences prefs = super.setSizeAndLocation();
		
		//also restore the selections
		restoreSelections(prefs);
		return prefs;
	}
	
	protected Preferences saveSizeAndLocation()
	{
		Preferences prefs = super.saveSizeAndLocation();
		
		// also save the selection
		saveSelections(prefs);
		
		return prefs;
	}

	private void saveSelections(Preferences prefs)
	{
		List simulations = getSelectedSimulations();
		
		// write the number to the preferences
		int size = simulations.size();
		// The count is written first and bounds the restore loop, so any older SelectedSimulation
		// keys past this index are ignored.
		prefs.putInt("NumberOfSimulations", size);

		// write the names in order
		for(int i=0; i<size; i++)
		{
			WatSimulation sim = (WatSimulation)simulations.get(i);
			// The keys are SelectedSimulation0 through SelectedSimulation(n-1) and hold simulation
			// names, so a renamed simulation is not reselected.
			prefs.put("SelectedSimulation" + i, sim.getName());
		}
		prefs.putBoolean("StopComputeOnError", _stopComputeCheck.isSelected());
		prefs.putBoolean("ForceRecompute", _forceRecomputeCheck.isSelected());
	}
	
	private void restoreSelections(Preferences prefs)
	{
		// get the number of simulations
		int cnt = prefs.getInt("NumberOfSimulations", 0);
		for(int i=0; i<cnt; i++)
		{
			// A missing key yields null, and that null is passed to selectSimulation as is.
			String simName = prefs.get("SelectedSimulation" + i, null);
			// select the simulation
			selectSimulation(simName);
		}

		_stopComputeCheck.setSelected(prefs.getBoolean("StopComputeOnError", false));
		_forceRecomputeCheck.setSelected(prefs.getBoolean("ForceRecompute", false)); 
	}
}
