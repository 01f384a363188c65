/*
 * Builds the settings tab that turns a simulation into a realization-based run. A run checkbox
 * shows or hides a sub-panel of integer fields: years to aggregate, number of realizations and the
 * optional convergence settings. Below them sits a hydrologic event alternative panel.
 * isValidPanel checks these entries, and buildSimulation turns them into an FrmSimulation, or into
 * a plain WatSimulation when the box is unchecked, scaling realization counts into life cycles.
 * setCopyFromSimulation reverses that scaling and keeps the source so the next build carries over
 * its seeds. fillPanel and savePanel do nothing; fillCombos must be called to load the alternative
 * list.
 */
package hec2.wat.editors.simulation;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.util.RMAConst;

/**
 * The panel which contains the Hydrologic Event page of the Simulation
 *         dialog
 * 
 */
public class SimulationContainerFrmPanel extends AbstractEditorPanel {

	/**
	 * Tab title read from the i18n bundle in buildControls and returned by getTabname.
	 */
	private String _tabName;
	private JCheckBox _runFrmCheck;

	/**
	 * Holds every setting below the run checkbox; runFrmCheckAction keeps it visible and enabled
	 * only while that box is checked.
	 */
	private EnabledJPanel _panel;
	private RmaJIntegerField _numRealizationsFld;
	private RmaJIntegerField _minNumRealizationsFld;
	private RmaJIntegerField _numYearsToAggregateFld;
	private SimulationContainerEditor _parent;
	private JCheckBox _computeConvergenceCheck;
	private JLabel _minRealizationLabel;
	/**
	 * Set by setCopyFromSimulation and consumed by the next buildSimulation of an FRM simulation,
	 * which copies its seeds and then clears it.
	 */
	private FrmSimulation _existingSim;
	private HydrologicEventAltPanel _eventAltPanel;

	/**
	 * Controls must exist before listeners are attached, and the two action calls then sync
	 * visibility and enablement to the initial, unchecked boxes. runFrmCheckAction reads the
	 * parent's general panel, so parent must not be null.
	 */
	public SimulationContainerFrmPanel(SimulationContainerEditor parent) {
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
		addListeners();
		runFrmCheckAction();
		calcConvergenceCheckAction();
	}

	private void buildControls() {
		_tabName = WatI18n.getI18n("SimContainerFrmPanel.TabName").getText();
		_runFrmCheck = WatI18n.getI18n("SimContainerFrmPanel.RunFrmCheck").createJCheckBox();
		_runFrmCheck.setName("_runFrmCheck");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		gbc.weightx = .001;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(_runFrmCheck, gbc);
		_panel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(_panel, gbc);
		JLabel label = WatI18n.getI18n("SimContainerFrmPanel.NumYearsToAgregate").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(label, gbc);
		_numYearsToAggregateFld = new RmaJIntegerField();
		// The minimum comes from a JVM system property, default 500, and negative values are
		// clamped to 0. For example, a property of -5 gives a minimum of 0.
		int minVal = Integer.getInteger("FRA.minimumEventsPerRealization", 500);
		if (minVal < 0) {
			minVal = 0;
		}
		_numYearsToAggregateFld.setValue(500);
		_numYearsToAggregateFld.setMinValue(minVal);
		_numYearsToAggregateFld.setEmptyOk(false);
		label.setLabelFor(_numYearsToAggregateFld);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = .0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_numYearsToAggregateFld, gbc);

		label = WatI18n.getI18n("SimContainerFrmPanel.NumRealizations").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(label, gbc);
		_numRealizationsFld = new RmaJIntegerField();
		label.setLabelFor(_numRealizationsFld);
		_numRealizationsFld.setMinValue(0);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = .0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_numRealizationsFld, gbc);

		_computeConvergenceCheck = WatI18n.getI18n("SimContainerFrmPanel.ComputeConvergenceCheck").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0505;
		// The convergence checkbox, its label and field are only added to the layout when the
		// FRA.UsesConvergence system property is "true". They are still created either way, so the
		// getters and isValidPanel read them even when hidden.
		if (Boolean.getBoolean("FRA.UsesConvergence"))
			_panel.add(_computeConvergenceCheck, gbc);

		_minRealizationLabel = WatI18n.getI18n("SimContainerFrmPanel.MinNumRealizations").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 5);
		if (Boolean.getBoolean("FRA.UsesConvergence"))
			_panel.add(_minRealizationLabel, gbc);
		_minNumRealizationsFld = new RmaJIntegerField();
		_minRealizationLabel.setLabelFor(_minNumRealizationsFld);
		// Defaults to one realization before convergence checks start.
		_minNumRealizationsFld.setValue(1);
		_minNumRealizationsFld.setMinValue(0);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = .0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		if (Boolean.getBoolean("FRA.UsesConvergence"))
			_panel.add(_minNumRealizationsFld, gbc);

		// Shares the parent editor so the alternative panel can work with the rest of the dialog.
		_eventAltPanel = new HydrologicEventAltPanel(_parent);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = .00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_eventAltPanel, gbc);
	}

	private void addListeners() {
		_runFrmCheck.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				runFrmCheckAction();

			}
		});
		_computeConvergenceCheck.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				calcConvergenceCheckAction();

			}
		});
	}

	public void addHydrologicItemListener(ItemListener listener) {
		_eventAltPanel.addHydrologicItemListener(listener);
	}

	/**
	 * The minimum-realizations label and field are usable only while the convergence box is
	 * checked.
	 */
	protected void calcConvergenceCheckAction() {
		boolean enabled = _computeConvergenceCheck.isSelected();
		_minRealizationLabel.setEnabled(enabled);
		_minNumRealizationsFld.setEnabled(enabled);
	}

	/**
	 * Shows and enables the settings to match the run box, then repacks the window because the
	 * panel's visibility changes the preferred size. The window is null before the panel is placed
	 * in one, such as during construction. Unchecking also clears the FRM selection on the
	 * alternative panel. The convergence state is reapplied afterward so the minimum controls
	 * follow their own box. Finally the model list and the general panel's runtime window check
	 * are refreshed.
	 */
	protected void runFrmCheckAction() {
		boolean selected = _runFrmCheck.isSelected();
		_panel.setVisible(selected);
		_panel.setEnabled(selected);
		Window w = SwingUtilities.windowForComponent(this);
		if (w != null)
			w.pack();
		if (!selected) {
			_eventAltPanel.setFrmSelected(false);
		}
		calcConvergenceCheckAction();
		_eventAltPanel.updateModelListEditor();
		if (_parent.getSimulationGeneralPanel() != null)
			_parent.getSimulationGeneralPanel().checkRuntimeWindow();
	}

	@Override
	public void fillPanel(NamedType dobj) {
		// do nothing, fill combos is called elsewhere
	}

	@Override
	public String getTabname() {
		return _tabName;
	}

	@Override
	public boolean savePanel(NamedType dobj) {
		// not saved in here, just keep dialog happy.
		return true;
	}

	/**
	 * Returns null when valid or when the run box is unchecked, otherwise the message for the
	 * first failed check. With convergence on, 100 realizations and a minimum of 150 fails with
	 * the mismatch message.
	 */
	public String isValidPanel() {
		if (!_runFrmCheck.isSelected()) {
			return null;
		}
		// model alternative was never selected, this is a problem
		if (_eventAltPanel.getSelectedModelAlternative() == null) {
			return WatI18n.getI18n("SimContainerFrmPanel.Msg.NoHydroAltSelected").getText();
		}
		// if number realizatins is undefined, this is a problem
		int value = _numRealizationsFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(value)) {
			return WatI18n.getI18n("SimContainerFrmPanel.Msg.UndefNumRealization").getText();
		}
		// if number realizations till converge is selected and undefined, this
		// is a problem
		if (_computeConvergenceCheck.isSelected()) {
			int value2 = _minNumRealizationsFld.getValueUndefined();
			if (RMAConst.isUndefinedValue(value2)) {
				return WatI18n.getI18n("SimContainerFrmPanel.Msg.UndefMinNumRealization").getText();
			}
			// if number realizations till converge is selected and bigger than
			// number of realizations, this is a problem
			if (value2 > value) {
				return WatI18n.getI18n("SimContainerFrmPanel.Msg.RealizationValuesMismatched").getText();
			}

		}
		return null;
	}

	public boolean isFrmSimulation() {
		return _runFrmCheck.isSelected();
	}

	/**
	 * These getters read the fields directly, so callers should run isValidPanel first to rule out
	 * empty entries.
	 */
	public int getNumberRealizations() {
		return _numRealizationsFld.getValue();
	}

	public int getNumberRealizationsBeforeConverging() {
		return _minNumRealizationsFld.getValue();
	}

	public int getNumberOfYearsToAggregate() {
		return _numYearsToAggregateFld.getValue();
	}

	public boolean shouldCalcConvergence() {
		return _computeConvergenceCheck.isSelected();
	}

	public ModelAlternative getHydrologicAlternative() {
		ModelAlternative selectedItem = _eventAltPanel.getSelectedModelAlternative();
		return selectedItem;
	}

	public boolean useStratifiedSampling() {
		return _eventAltPanel.useStratifiedSampling();
	}

	/**
	 * Reruns the run-box action after loading the combo so dependent controls reflect the new
	 * alternatives.
	 */
	public void fillCombos() {
		_eventAltPanel.fillCombo();
		runFrmCheckAction();
	}

	/**
	 * Life cycles per realization is years to aggregate divided by years in the simulation, with
	 * both clamped to at least 1. For example, 500 years over a 50-year window gives 10. Then 20
	 * realizations gives 200 life cycles, and a minimum of 5 gives 50 before converging. Integer
	 * division drops remainders, so 120 over 50 gives 2.
	 */
	public WatSimulation buildSimulation() {
		WatSimulation sim;
		if (isFrmSimulation()) {
			FrmSimulation frmsim = new FrmSimulation();
			// number of years to aggregate into one realization
			int years = getNumberOfYearsToAggregate();
			if (years < 1) {
				years = 1;
			}
			// Reads the simulation length from the parent's general panel, without the null check
			// that runFrmCheckAction makes.
			int numYearsInTW = getNumYearsFldValue();
			if (numYearsInTW < 1) {
				numYearsInTW = 1;
			}
			int lifeCyclesPerRealization = years / numYearsInTW;
			// number of realizations of simulation
			int realizations = getNumberRealizations();
			// calculate convergence?
			boolean calcConvergence = shouldCalcConvergence();
			frmsim.setCalcConvergence(calcConvergence);
			frmsim.setNumberRealizations(realizations);

			// number of life cycles of the simulation
			frmsim.setNumberLifeCycles(realizations * lifeCyclesPerRealization);
			// this sets the number of life cycles before converging.
			realizations = getNumberRealizationsBeforeConverging();
			frmsim.setNumRealizationsBeforeConverging(realizations * lifeCyclesPerRealization);
			// this sets the number of years in each realization.
			frmsim.setYearsInRealization(years);
			// hydrologic alternative
			frmsim.setHydroAlt(getHydrologicAlternative());
			// determine if stratified sampling is used.
			frmsim.setUseStratifiedSampling(useStratifiedSampling());
			// don't destroy seed data
			if (_existingSim != null) {
				Map<ModelAlternative, Long> seeds = _existingSim.getUserSeeds();
				frmsim.setUserSeeds(seeds);
				frmsim.setUseUserSeeds(_existingSim.useUserSeeds());
				frmsim.setRealizationSeed(_existingSim.getRealizationSeed());
				frmsim.setEventSeed(_existingSim.getEventSeed());
				_existingSim = null;
			}
			sim = frmsim;
		} else {
			sim = new WatSimulation();
		}
		return sim;
	}

	private int getNumYearsFldValue() {
		return _parent.getSimulationGeneralPanel().getYearsInSimulation();
	}

	/**
	 * A null simulation is ignored. doClick(0) toggles the run box and fires its listener, so
	 * runFrmCheckAction runs and updates the layout. The stored life cycles are divided back into
	 * realizations using the source simulation's own time window. For example, 200 life cycles
	 * with 500 years per realization and a 50-year window gives 10 per realization, so 20
	 * realizations. The clamp to 1 keeps those divisions from dividing by zero.
	 */
	public void setCopyFromSimulation(FrmSimulation frmSim) {
		if (frmSim == null) {
			return;
		}
		_runFrmCheck.doClick(0);
		ModelAlternative halt = frmSim.getHydroAlt();
		if (halt != null) {
			_eventAltPanel.selectAltByName(halt);
		}
		int lifeCycles = frmSim.getNumberLifeCycles();
		int yearsInRealization = frmSim.getYearsInRealization();
		int lifecyclesPerRealization = yearsInRealization / getYearsInTimeWindow(frmSim);
		if (lifecyclesPerRealization < 1) {
			lifecyclesPerRealization = 1;
		}
		int realizations = lifeCycles / lifecyclesPerRealization;
		_numRealizationsFld.setValue(realizations);
		// The stored value is in life cycles, so it is divided by the life cycles per realization
		// to undo the scaling that buildSimulation applies.
		_minNumRealizationsFld.setValue(frmSim.getNumRealizationsBeforeConverging() / lifecyclesPerRealization);
		_numYearsToAggregateFld.setValue(frmSim.getYearsInRealization());
		// keep seed data for buildSimulation
		_existingSim = frmSim;
	}

	/**
	 * Returns 1 when the simulation has no container or analysis period, or when the window is
	 * shorter than a year. Otherwise it returns the window's year count.
	 */
	public int getYearsInTimeWindow(FrmSimulation frmSim) {
		int yearsInTimeWindow = 1;
		WatSimulationContainer parent = frmSim.getContainerParent();
		if (parent != null) {
			WatAnalysisPeriod ap = parent.getAnalysisPeriod();
			if (ap != null) {
				RunTimeWindow rtw = ap.getRunTimeWindow();
				yearsInTimeWindow = rtw.getNumberOfYears();
				if (yearsInTimeWindow < 1) {
					yearsInTimeWindow = 1;
				}
			}
		}
		return yearsInTimeWindow;
	}

}
