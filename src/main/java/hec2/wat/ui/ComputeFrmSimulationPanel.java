/*
 * Shows a read-only summary of an FRM simulation together with the realization, restart and engine
 * options used to launch its compute. It uses a two-card layout, with a settings card and an HTML
 * report card. fillPanel must run first, because it stores the simulation that the config
 * listener, nextAction and getSpecifiedRealizationsToCompute later read. Most option getters
 * forward to the realization selector panel, and savePanel copies their values onto the simulation
 * and saves it. nextAction saves, builds the report and switches to the report card, while
 * backAction switches back; each selector configuration change re-runs the setup checks and asks
 * the parent dialog to recheck errors.
 */
package hec2.wat.ui;

import hec.model.RunTimeWindow;

import hec2.wat.client.ComputeFRMSimulationDialog;
import hec2.wat.client.ComputeRestartPluginsPanel;
import hec2.wat.client.EngineSelectPanel;
import hec2.wat.client.RealizationSelectorPanel;
import hec2.wat.model.FRMSimulationReport;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

/**
 * Editor panel for FRM Simulation information.
 * @see hec2.wat.model.FrmSimulation
 */
@SuppressWarnings("serial")
public class ComputeFrmSimulationPanel extends JPanel
{
	/**
	 * Card names under which the settings panel and the report scroll pane are registered with the
	 * card layout.
	 */
	private static final String CONTENT_PANE = "contentPane";
	private static final String REPORT_PANE = "reportPane";
	
	private RmaJTextField _simNameFld;
	private RmaJDescriptionField _descFld;
	private RmaJIntegerField _numRealizationsFld;
	private RmaJTextArea _configErrorsTxt;
	private JScrollPane _configErrorsTxtSp;
	private RealizationSelectorPanel _selectorPanel;
	private EngineSelectPanel _computeEngineSelectPanel;
	/**
	 * Set by nextAction from the Ctrl modifier and written to the simulation by savePanel.
	 */
	private boolean _recomputeAll;	
	private CardLayout _cardLayout;
	private JPanel _contentPane;
	private JPanel _cardPanel;
	private JEditorPane _reportTxtFld;
	/**
	 * The simulation last passed to fillPanel; it stays null until then.
	 */
	private FrmSimulation _frmSim;
	protected FRMSimulationReport _rpt;
	private ComputeRestartPluginsPanel _restartPluginsPanel;
	/**
	 * Result of the last fillConfigMessages call, read back by hasErrors.
	 */
	private boolean _hasErrors;

	// parent dialog that needs to be notified if this changes
	private ComputeFRMSimulationDialog _parent;

	private JLabel _engineLabel;
	
	/**
	 * Constructor
	 */
	public ComputeFrmSimulationPanel(ComputeFRMSimulationDialog parent)
	{
		_parent = parent;
		buildControls();
		addListeners();
	}
	
	/**
	 * Build all the controls on the panel
	 */
	private void buildControls()
	{
		_cardLayout = new CardLayout();
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		_contentPane = new JPanel(gridBagLayout);
	
		setLayout(new BorderLayout());
		
		// create a panel with cardlayout for the card pane
		_cardPanel = new JPanel(_cardLayout);
		// The card panel fills this panel, and the settings card is added first, so it is the card
		// shown initially.
		add(_cardPanel, BorderLayout.CENTER);
		
		_cardPanel.add(_contentPane, CONTENT_PANE);
		
		JPanel topPanel = new JPanel(new GridBagLayout());
		
		
		// insets: top, left, bottom, right

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		// topPanel spans the full row and holds the label and field grid for name, description,
		// realization count and engine.
		_contentPane.add(topPanel, gbc);

		JLabel label = WatI18n.getI18n("SimulationInfoDialog.Label.Name").createJLabel();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS0505;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(label, gbc);
		// The fields in topPanel are read-only; fillPanel fills them from the simulation.
		_simNameFld = new RmaJTextField();
		_simNameFld.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		topPanel.add(_simNameFld, gbc);
		
		label = WatI18n.getI18n("SimulationInfoDialog.Label.Description").createJLabel();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS0505;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(label, gbc);
		_descFld = new RmaJDescriptionField();
		_descFld.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_descFld, gbc);

		label = WatI18n.getI18n("ComputeFrmDialog.Label.NumberRealizations").createJLabel();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS0505;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(label, gbc);
		_numRealizationsFld = new RmaJIntegerField();
		_numRealizationsFld.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_numRealizationsFld, gbc);

		_engineLabel = WatI18n.getI18n("ComputeFrmDialog.Label.ComputeEngine").createJLabel();
		gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.INSETS0505;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(_engineLabel, gbc);
		_computeEngineSelectPanel = new EngineSelectPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS0505;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		topPanel.add(_computeEngineSelectPanel, gbc);
		
		_selectorPanel = new RealizationSelectorPanel();
		_selectorPanel.setName("_selectorPanel");
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.insets(0,0,5,0);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_contentPane.add(_selectorPanel, gbc);
		
		_restartPluginsPanel = new ComputeRestartPluginsPanel();
		// row 5
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		// The small weighty lets this row take only a sliver of extra height, leaving nearly all
		// vertical growth to the errors pane in row 6.
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_restartPluginsPanel,gbc);
		
		// row 6
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_configErrorsTxtSp = new JScrollPane();
		// The errors pane is hidden or shown by fillConfigMessages, depending on whether it finds
		// errors or warnings to display.
		_configErrorsTxtSp.setBorder(BorderFactory.createTitledBorder("Simulation Setup Errors"));
		_contentPane.add(_configErrorsTxtSp, gbc);
		
		// row 7
		JLabel bottomSpace = new JLabel();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(bottomSpace,gbc);
		
		_configErrorsTxt = new RmaJTextArea();
		_configErrorsTxtSp.setViewportView(_configErrorsTxt);
		_configErrorsTxt.setEditable(false);

		_reportTxtFld = new JEditorPane();
		_reportTxtFld.setEditable(false);

		// The report card wraps the HTML editor pane in its own scroll pane; nextAction fills it.
		_cardPanel.add(new JScrollPane(_reportTxtFld), REPORT_PANE);
	}

	/**
	 * Add listeners to the various panel components.
	 */
	private void addListeners()
	{
		_selectorPanel.addListeners();

		_selectorPanel.addPropertyChangeListener(
			"config error", 
			new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					// Each "config error" change from the selector copies the output-variables
					// option onto the simulation before re-running the setup checks, so canCompute
					// sees the current choice. The parent dialog is then asked to recheck its
					// state.
					_frmSim.setOutputVariablesOptional(
						shouldOutputVariablesBeOptional());
					fillConfigMessages(_frmSim);
					if (_parent != null)
						_parent.checkForErrors();
				}});
	}

	/**
	 * Process the NEXT button action.
	 */
	public boolean nextAction(int modifiers)
	{
		// An invalid selector form returns true at once, without saving or changing cards.
		if (isValidPanel())
		{
			// Holding Ctrl while pressing Next requests a full recompute. Modifiers that include
			// CTRL_MASK set the flag to true; any other combination sets it to false.
			_recomputeAll = (modifiers & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
			// Only from the settings card does Next save the options and build the report. If the
			// report card is already showing, the method falls through and returns false.
			if (_contentPane.isVisible())
			{
				savePanel(_frmSim);

				// Now go to the report pane and show the report
				_rpt = new FRMSimulationReport(_frmSim);
				// The report text is replaced only when buildReport succeeds; the report card is
				// shown either way, possibly with its earlier content.
				if (_rpt.buildReport())
				{
					String rptStr = _rpt.getReport();
					_reportTxtFld.setContentType("text/html");
					_reportTxtFld.setText(rptStr);
					_reportTxtFld.setCaretPosition(0);
				}
				_cardLayout.show(_cardPanel, REPORT_PANE);

				return true;
			}
			else if (_rpt != null)
			{
			}
		}
		else
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if the panel is a valid panel.
	 */
	public boolean isValidPanel()
	{
		return _selectorPanel.isValidForm();
	}

	public int getStartType()
	{
		return _selectorPanel.getStartType();
	}

	/**
	 * Process the BACK button action.
	 */
	public void backAction()
	{
		_cardLayout.show(_cardPanel, CONTENT_PANE);
	}

	/**
	 * If the user selected to compute using a list of selected events,
	 * get the events set.
	 * @return the events set for recompute.
	 */
	public RecomputeEventsSet getRecomputeEventSet()
	{
		return _selectorPanel.getRecomputeEventSet();
	}

	/**
	 * Get the list of realizations to compute if the user selected to compute
	 * from a list of selected events.
	 * @param eventList list of integers to fill in with the selected events
	 * @return the list of realizations with the user-selected events.
	 */
	public List<Integer>  getSpecifiedRealizationsToCompute(
		List<Integer> eventList)
	{
		// Passes the displayed realization count, the years per realization and the years in the
		// simulation's run-time window to the selector, which fills eventList and returns the
		// realizations.
		return _selectorPanel.getSpecifiedRealizationsToCompute(
			_numRealizationsFld.getValue(), 
			_frmSim.getYearsInRealization(), 
			_frmSim.getRunTimeWindow().getNumberOfYears(), 
			eventList);
	}

	/**
	 * Determines whether or not to save the realization results.
	 * @return boolean whether the user wants to save the realization results
	 */
	public boolean shouldSaveResults()
	{
		return _selectorPanel.shouldSaveResults();
	}

	/**
	 * Determines whether or not to save the model folders for each simulation event.
	 * @return boolean whether the users wants to save the event model folders
	 */
	public boolean shouldSaveModelFolders()
	{
		return _selectorPanel.shouldSaveModelFolders();
	}

	/**
	 * Determines whether or not to save the lifecycle DSS files.
	 * @return boolean whether the user wants to save the lifecycle DSS files
	 */
	public boolean shouldSaveLifecycleDssFiles()
	{
		return _selectorPanel.shouldSaveLifecycleDssFiles();
	}

	public boolean shouldStopOnError()
	{
		return _selectorPanel.shouldStopOnError();
	}

	/**
	 * Determines whether or not to stop all events.
	 * @return boolean whether the model should stop all events if one of them encountered fatal err.
	 */
	public boolean shouldStopEventOnError()
	{
		return _selectorPanel.shouldStopEventOnError();
	}

	public boolean shouldOutputVariablesBeOptional()
	{
		return _selectorPanel.shouldOutputVariablesBeOptional();
	}

	public boolean shouldRestartOnError()
	{
		return _selectorPanel.shouldRestartOnError();
	}

	public int getNumErrorsToRestart()
	{
		return _selectorPanel.getNumErrorsToRestart();
	}

	public int getMaxNumTimesToRestart()
	{
		return _selectorPanel.getMaxNumTimesToRestart();
	}

	/**
	 * Fill the panel with the corresponding simulation information.
	 * @param sim
	 */
	public void fillPanel(FrmSimulation sim)
	{
		// A null simulation leaves the panel and the stored simulation unchanged.
		if (sim == null)
			return;
		
		_frmSim = sim;

		fillComputeEngineSelectPanel();
		fillConfigMessages(sim);
		
		// Defaults to one year and is raised to one when the window reports fewer, so a missing
		// container or analysis period, or a window shorter than a year, divides by 1 below.
		int yearsInTimeWindow = 1;
		WatSimulationContainer parent = sim.getContainerParent();
		if (parent != null)
		{
			WatAnalysisPeriod ap = parent.getAnalysisPeriod();
			if (ap != null)
			{
				RunTimeWindow rtw = ap.getRunTimeWindow();
				yearsInTimeWindow = rtw.getNumberOfYears();
				if (yearsInTimeWindow < 1)
					yearsInTimeWindow = 1;
			}
		}

		_simNameFld.setText(sim.getName());
		_descFld.setText(sim.getDescription());

		_restartPluginsPanel.fillPanel(sim);
		// get the number of realizations that are available to run in the compute.
		int lifeCycles = sim.getNumberLifeCycles();
		int yearsInRealization = sim.getYearsInRealization();
		// Integer division truncates at both steps. For example, 100 years per realization over a
		// 50-year window gives 2 lifecycles per realization, and 21 lifecycles then give 10
		// realizations.
		int lifecyclesPerRealization = yearsInRealization / yearsInTimeWindow;
		int realizations = lifeCycles / lifecyclesPerRealization;
		_numRealizationsFld.setValue(realizations);
		
		_frmSim.getLastLifeCycleComputed();
		_frmSim.getSpecifiedLifeCyclesToRun();

		// The selector form is filled after the engine panel, the messages and the summary fields.
		_selectorPanel.fillForm(sim);
	}
	
	protected boolean fillConfigMessages(FrmSimulation sim)
	{
		// The pane is hidden first, so it stays hidden when there is nothing to report.
		_configErrorsTxtSp.setVisible(false);
		StringBuilder messages = new StringBuilder();
		
		String setupErrorMsgs = sim.canCompute();
		if (setupErrorMsgs != null && setupErrorMsgs.isEmpty() == false)
		{
			messages.append(setupErrorMsgs);
		}
		
		String setupWarnings = sim.getSetupWarnings();
		if (setupWarnings != null && setupWarnings.isEmpty() == false)
		{
			if (messages.length() > 0)
			{
				messages.append('\n');
			}
			// Warnings follow any errors on a new line with a "Warning:" prefix. For example,
			// errors "A" and warnings "B" give "A", a newline, then "Warning:B".
			messages.append("Warning:").append(setupWarnings);
		}
		
		if (messages.length() > 0)
		{
			_configErrorsTxtSp.setVisible(true);
			_configErrorsTxt.setText(messages.toString());
			_configErrorsTxt.setCaretPosition(0);
			this.revalidate();
		}
		// Warnings alone never set the error flag; only a non-empty canCompute message does.
		_hasErrors = (setupErrorMsgs != null && setupErrorMsgs.isEmpty() == false);
		return _hasErrors;
	}
	
	public boolean hasErrors()
	{
		return _hasErrors;
	}

	private void fillComputeEngineSelectPanel()
	{
		SimulationComputeEngineManager manager = SimulationComputeEngineManagerPlugin.getInstance().getManager();
		if (manager.hasComputeEngines())
		{
			SimulationComputeEngine[] computeEngines = manager.getComputeEngines();
			_computeEngineSelectPanel.fillForm(computeEngines);
			// The engine row is shown only when there are two or more engines to choose from. With
			// a single engine, the panel is still filled but hidden.
			if (computeEngines.length < 2)
			{
				setEngineSelectVisible(false);
			}
			else
			{
				setEngineSelectVisible(true);
			}
		}
		else
		{
			setEngineSelectVisible(false);
		}
	}
	
	protected void setEngineSelectVisible(boolean visible)
	{
		_engineLabel.setVisible(visible);
		_computeEngineSelectPanel.setVisible(visible);
		// Every child of the engine panel is toggled, as well as the panel itself and its label.
		Component[] components = _computeEngineSelectPanel.getComponents();
		for (Component component : components)
		{
			component.setVisible(visible);
		}
	}
	
	/**
	 * Update the simulation from what is selected on the panel.
	 * @param frmsim
	 */
	public void savePanel(FrmSimulation frmsim)
	{
		frmsim.setStopOnError(this.shouldStopOnError());
		frmsim.setStopEventOnError(this.shouldStopEventOnError());
		frmsim.setRecomputeAll(_recomputeAll);

		int startType = getStartType();

		List<Integer> eventList = new ArrayList<Integer>();

		// Only case 1 builds a lifecycle list and only case 3 sets events. Cases 0, 2 and 3 clear
		// the specified lifecycles, and only case 0 resets the last computed lifecycle to 0.
		// Values outside 0 to 3 leave these settings as they were.
		switch (startType)
		{
			case 0:
				// run from beginning
				frmsim.setLastLifeCycleComputed(0);
				frmsim.setSpecifiedLifeCyclesToRun(null);
				break;
			case 1:
				// from a list of selected realizations
				frmsim.setSpecifiedLifeCyclesToRun(getSpecifiedRealizationsToCompute(eventList));
				break;

			case 2:
				// from last computed realization
				frmsim.setSpecifiedLifeCyclesToRun(null);
				break;

			case 3:
				// from a list of events
				frmsim.setSpecifiedLifeCyclesToRun(null);

				RecomputeEventsSet set = getRecomputeEventSet();
				frmsim.setSpecifiedEventsToRun(set);
				break;
			default:
				break;
		}
		
		frmsim.setPluginsToRestart(_restartPluginsPanel.getPluginsToRestart());
		frmsim.setSaveRealizationResults(shouldSaveResults());
		frmsim.setSaveEventFolders(shouldSaveModelFolders());
		frmsim.setSaveLifeCycleDssFiles(shouldSaveLifecycleDssFiles());
		frmsim.setRestartWatOnError(this.shouldRestartOnError());
		frmsim.setNumErrorsToRestart(this.getNumErrorsToRestart());
		frmsim.setMaxNumTimesToRestart(this.getMaxNumTimesToRestart());
		frmsim.setOutputVariablesOptional(this.shouldOutputVariablesBeOptional());

		String engineName = _computeEngineSelectPanel.getSelectedEngineTitle();
		// With no engine selected, no engine is set here and the simulation keeps the one it
		// already has.
		if (engineName != null)
		{
			SimulationComputeEngineManager manager = SimulationComputeEngineManagerPlugin.getInstance().getManager();
			frmsim.setComputeEngine(manager.getComputeEngine(engineName));
		}
		// saveData runs last, so every option copied above is included in what is saved.
		frmsim.saveData();
	}
	
	public void setSpecifiedLifeCyclesToCompute(List<Integer> lifeCyclesToRun)
	{
		// start from a list of selected realizations
		_selectorPanel.setStartType(1);
		// Start type 1 matches savePanel's selected-realizations case and is set before the list
		// is handed over.
		_selectorPanel.setSpecifiedLifeCyclesToCompute(lifeCyclesToRun);
	}

	public void setSpecifiedEventsToCompute(RecomputeEventsSet eventSet)
	{
		// start from a list of events
		_selectorPanel.setStartType(3);
		// Start type 3 matches savePanel's selected-events case and is set before the event set is
		// handed over.
		_selectorPanel.setSpecifiedEventsToCompute(eventSet);
	}

	
}
