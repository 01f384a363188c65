/*
 * Edits the event settings of an SdiAlt alternative in a Swing tab: the kind of event, how the
 * year starts, whether lifecycles are numbered from zero or one, and the counts of realizations,
 * years per realization and years per lifecycle. The constructor builds every control first and
 * then wires the listeners. fillPanel copies an alternative into the controls, clicking radio
 * buttons so their listeners update which sub-panels are enabled, and savePanel writes the
 * controls back. Typing in any of the three count fields queues doCalculations, which derives the
 * lifecycle totals and refills a table of lifecycle ranges for each realization.
 */
package hec2.wat.plugin.sdi.editor;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.model.SdiEventType;
import hec2.wat.plugin.sdi.model.StartYear;
import hec2.wat.plugin.sdi.util.SdiI18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;

/**
 * Panel shown as one editor tab. _alt remembers the alternative last loaded, and savePanel falls
 * back to it when it is handed something else.
 */
public class SdiEventPanel extends AbstractEditorPanel
{
	private SdiEditor _editor;
	/**
	 * Localized tab title, read once in buildControls and returned by getTabname.
	 */
	private String _tabName;
	private JPanel _topPanel;
	/**
	 * buildControls puts these into two button groups: event data (valid, threshold) and number of
	 * events (one, varied, multi-year).
	 */
	private JRadioButton _eventValidRadio, _eventThresRadio, _oneEventRadio, _variedEventRadio, _multiYearRadio;
	/**
	 * Inputs inside _midPanel, which numEventsAction enables only while the varied-number radio is
	 * selected.
	 */
	private RmaJIntegerField _timePeriodsFld, _minSumFld;
	private JPanel _lowerPanel;
	/**
	 * The first three are user inputs watched by a document listener. The last two are read-only
	 * and filled only by doCalculations.
	 */
	private RmaJIntegerField _numRealizationsFld, _numYearsRealizationFld, _numYearsLifecycleFld,
		_lifeCyclesRealizationFld, _lifeCyclesSimulationFld;
	private RmaJTable _table;
	/**
	 * Alternative from the last successful fillPanel call. It is null until then, so savePanel
	 * given a non-SdiAlt argument before any fill writes nothing.
	 */
	private SdiAlt _alt;
	/**
	 * Kept as fields so one listener instance serves every radio in its group.
	 */
	private ActionListener
		_eventDataAL,
		_numEventsAL;
	private JPanel _midPanel;
	private JPanel _startOfYearPanel;
	private JRadioButton _waterYearRadio, _calYearRadio, _otherYearRadio;
	private RmaJCalendarField _otherYearStartFld;
	private ActionListener _yearAL;
	/**
	 * Grouped together with neither selected at construction. fillPanel selects one from the
	 * alternative's inputStartsAtZero flag.
	 */
	private RmaJRadioButton _startAtZeroRadio, _startAtOneRadio;

	public SdiEventPanel(SdiEditor sdiEditor)
	{
		super(new GridBagLayout());

		_editor = sdiEditor;

		// Order matters: addListeners attaches to controls that buildControls creates, so running
		// it first would dereference null fields.
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		_tabName = SdiI18n.getI18n("EventPanel.Title").getText();

		// create the top panel
		_topPanel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every add, so each block resets all of its fields
		// and no setting leaks from the previous component. RELATIVE places a component after the
		// last one, and gridwidth REMAINDER ends the row.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The top panel stretches across but takes no extra height. The lower panel added later
		// has weighty 1 and receives that height instead.
		add(_topPanel, gbc);

		// start plugging into the top panel
		// event type radio buttons: event valid, threshold
		_eventValidRadio = SdiI18n.getI18n("EventPanel.Radio.EventValid").
			createJRadioButton();
		_eventValidRadio.setSelected(true);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_eventValidRadio, gbc);

		_eventThresRadio = SdiI18n.getI18n("EventPanel.Radio.EventThres").
			createJRadioButton();
		_eventThresRadio.setToolTipText("Future Enhancement...");
		_eventThresRadio.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_eventThresRadio, gbc);

		//[sep]
		JSeparator sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(sep, gbc);

		//  Number of event radio buttons: one event, varied number, multi-year
		_oneEventRadio = SdiI18n.getI18n("EventPanel.Radio.OneEvent").
			createJRadioButton();
		_oneEventRadio.setSelected(true);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_oneEventRadio, gbc);


		_variedEventRadio = SdiI18n.getI18n("EventPanel.Radio.VariedEvent").
			createJRadioButton();
		_variedEventRadio.setToolTipText("Future Enhancement...");
		_variedEventRadio.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_variedEventRadio, gbc);

		// mid panel for varied event radio
		_midPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// A left inset of 100 indents the varied-number inputs beneath their radio button.
		gbc.insets = RmaInsets.insets(0, 100, 0, 0);
		_topPanel.add(_midPanel, gbc);

		JLabel label = SdiI18n.getI18n("EventPanel.Label.TimePeriod").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(label, gbc);

		_timePeriodsFld = new RmaJIntegerField();
		label.setLabelFor(_timePeriodsFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(_timePeriodsFld, gbc);

		// An empty label with REMAINDER and weightx 1 takes up the rest of the row, so the next
		// label starts a new line and the field beside it keeps its place.
		label = new JLabel("");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(label, gbc);

		label = SdiI18n.getI18n("EventPanel.Label.MinSum").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(label, gbc);

		_minSumFld = new RmaJIntegerField();
		label.setLabelFor(_minSumFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(_minSumFld, gbc);

		label = new JLabel("");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_midPanel.add(label, gbc);

		_multiYearRadio = SdiI18n.getI18n("EventPanel.Radio.MultiYearEvent").
		createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		// Boolean.getBoolean reads a JVM system property and is true only when that property is
		// set to "true", ignoring case. Otherwise the multi-year radio is never placed on screen.
		// It still joins its button group and listener, and fillPanel can still select it.
		if ( Boolean.getBoolean("SDI.HasMultiYearEvent")) {
			_topPanel.add(_multiYearRadio, gbc);
		}
		// start of year panel
		_startOfYearPanel = new EnabledJPanel(new GridBagLayout());
		String soyText = SdiI18n.getI18n("EventPanel.StartOfYearPanel.Title").getText();
		_startOfYearPanel.setBorder(BorderFactory.createTitledBorder(soyText));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// Added whatever the property above says, so the start-of-year choices always appear under
		// the event radios.
		_topPanel.add(_startOfYearPanel, gbc);

		_waterYearRadio = SdiI18n.getI18n("EventPanel.StartOfYearPanel.Radio.Water").
			createJRadioButton();
		_waterYearRadio.setSelected(true);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_startOfYearPanel.add(_waterYearRadio, gbc);

		_calYearRadio = SdiI18n.getI18n("EventPanel.StartOfYearPanel.Radio.Calendar").
			createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_startOfYearPanel.add(_calYearRadio, gbc);

		_otherYearRadio = SdiI18n.getI18n("EventPanel.StartOfYearPanel.Radio.Other").
			createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_startOfYearPanel.add(_otherYearRadio, gbc);

		_otherYearStartFld = new RmaJCalendarField();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_startOfYearPanel.add(_otherYearStartFld, gbc);

		// [sep]
		sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// This separator goes on the outer panel, between the top panel and the lower panel.
		add(sep, gbc);

		//----------------------------- lower panel ---------------------------------

		_lowerPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// weighty 1 with fill BOTH gives the lower panel, and the table inside it, all spare
		// vertical space when the tab grows.
		add(_lowerPanel, gbc);

		label = SdiI18n.getI18n("EventPanel.Label.LowerPanel.Title").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_lowerPanel.add(label, gbc);

		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Zero insets let the inner panel's own insets alone set the spacing of the radios and
		// count rows.
		gbc.insets = RmaInsets.INSETS0000;
		_lowerPanel.add(panel, gbc);

		label = new JLabel("");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_lowerPanel.add(label, gbc);

		// start at 0 or 1?
		_startAtZeroRadio = new RmaJRadioButton("Start Lifecycles at C:000000");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_startAtZeroRadio, gbc);

		_startAtOneRadio = new RmaJRadioButton("Start Lifecycles at C:000001");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_startAtOneRadio, gbc);


		// number of realizations ----------------
		label = SdiI18n.getI18n("EventPanel.Label.NumRealizations").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// A left inset of 20 indents each count label relative to the numbering radios above.
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		panel.add(label, gbc);

		_numRealizationsFld = new RmaJIntegerField();
		label.setLabelFor(_numRealizationsFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_numRealizationsFld, gbc);

		// number of years in one realization-----------------
		label = SdiI18n.getI18n("EventPanel.Label.NumEvent").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		panel.add(label, gbc);

		_numYearsRealizationFld = new RmaJIntegerField();
		label.setLabelFor(_numYearsRealizationFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_numYearsRealizationFld, gbc);



		// number of years in one lifecycle------------------------------------------
		label = SdiI18n.getI18n("EventPanel.Label.NumYearsLifecycle").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		panel.add(label, gbc);

		_numYearsLifecycleFld = new RmaJIntegerField();
		label.setLabelFor(_numYearsLifecycleFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_numYearsLifecycleFld, gbc);


		// number of lifecycles in one realization--------------------------------------
		label = SdiI18n.getI18n("EventPanel.Label.LifecyclesRealizations").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		panel.add(label, gbc);

		_lifeCyclesRealizationFld = new RmaJIntegerField();
		// Derived value written by doCalculations, so the user cannot edit it.
		_lifeCyclesRealizationFld.setEditable(false);
		label.setLabelFor(_lifeCyclesRealizationFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_lifeCyclesRealizationFld, gbc);




		// number of lifecycles in the simulation
		label = SdiI18n.getI18n("EventPanel.Label.LifecyclesSimulation").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		panel.add(label, gbc);

		_lifeCyclesSimulationFld = new RmaJIntegerField();
		_lifeCyclesSimulationFld.setEditable(false);
		label.setLabelFor(_lifeCyclesSimulationFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_lifeCyclesSimulationFld, gbc);

		// table with realizations - lifecycles
		String[] headers =
		{
			SdiI18n.getI18n("EventPanel.Header.Realization").getText(),
			SdiI18n.getI18n("EventPanel.Header.Start").getText(),
			SdiI18n.getI18n("EventPanel.Header.End").getText()};
		// Three integer columns: the realization number, then the first and last lifecycle of that
		// realization.
		_table = new RmaJTable(this, headers);
		_table.setIntegerCellEditor(0);
		_table.setIntegerCellEditor(1);
		_table.setIntegerCellEditor(2);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_lowerPanel.add(_table.getScrollPane(), gbc);

		// add column grouping to the header
		TableColumnModel tcm = _table.getColumnModel();
		// The grouped header is built on the table's own column model, so the group below refers
		// to the live columns 1 and 2.
		GroupableTableHeader header = new GroupableTableHeader(tcm);

		ColumnGroup cg = new ColumnGroup(SdiI18n.getI18n("EventPanel.Header.Lifecycle").getText());
		cg.add(tcm.getColumn(1));
		cg.add(tcm.getColumn(2));

		header.addColumnGroup(cg);
		// Replacing the header makes the group title span the start and end columns.
		_table.setTableHeader(header);


		// Buttons are grouped only after all are created. The action calls that follow set the
		// initial enabled state from the default selections, one event and water year, before any
		// listener exists.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_eventValidRadio);
		bg.add(_eventThresRadio);
		eventDataAction();

		bg = new ButtonGroup();
		bg.add(_oneEventRadio);
		bg.add(_variedEventRadio);
		bg.add(_multiYearRadio);
		numEventsAction();

		bg = new ButtonGroup();
		bg.add(_calYearRadio);
		bg.add(_waterYearRadio);
		bg.add(_otherYearRadio);

		bg = new ButtonGroup();
		bg.add(_startAtOneRadio);
		bg.add(_startAtZeroRadio);

		// With water year selected by default, this disables the other-start-date field.
		startYearAction();
	}

	private void addListeners()
	{
		// Each listener only forwards to the matching action method, which reads the current
		// selections, so the same listener works for every radio in its group.
		_eventDataAL = new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					eventDataAction();
				}};
		_eventValidRadio.addActionListener(_eventDataAL);
		_eventThresRadio.addActionListener(_eventDataAL);

		_numEventsAL = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				numEventsAction();
			}};
		_oneEventRadio.addActionListener(_numEventsAL);
		_variedEventRadio.addActionListener(_numEventsAL);
		_multiYearRadio.addActionListener(_numEventsAL);

		_yearAL = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				startYearAction();
			}};
		_calYearRadio.addActionListener(_yearAL);
		_waterYearRadio.addActionListener(_yearAL);
		_otherYearRadio.addActionListener(_yearAL);

		// changedUpdate reports attribute changes only, which do not alter the numbers, so only
		// inserts and removals trigger a recalculation. Each keystroke queues one recalculation.
		DocumentListener dl = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
			}
			public void insertUpdate(DocumentEvent e)
			{
				doCalculations();
			}
			public void removeUpdate(DocumentEvent e)
			{
				doCalculations();
			}
		};
		// Only the three input fields are watched. The two read-only totals are written by
		// doCalculations itself.
		_numRealizationsFld.getDocument().addDocumentListener(dl);
		_numYearsRealizationFld.getDocument().addDocumentListener(dl);
		_numYearsLifecycleFld.getDocument().addDocumentListener(dl);
	}

	/**
	 * Recomputes the derived counts and rebuilds the realization table from the three input
	 * fields. The work is posted with invokeLater, so it runs after the document notification that
	 * triggered it has finished rather than inside the listener callback.
	 */
	protected void doCalculations()
	{
		EventQueue.invokeLater(new Runnable(){
			public void run()
			{
				// The table is emptied first, so it stays empty whenever y or z is missing or not
				// positive.
				_table.deleteCells();

				_numRealizationsFld.setModified(true);
				_numYearsRealizationFld.setModified(true);
				_numYearsLifecycleFld.setModified(true);

				int x = _numRealizationsFld.getValueUndefined();
				int y = _numYearsRealizationFld.getValueUndefined();
				int z = _numYearsLifecycleFld.getValueUndefined();

				// Both y and z must be valid and positive because z is a divisor. x is checked
				// separately, since it is needed only for the simulation total and the rows.
				if (RMAConst.isValidValue(y) && RMAConst.isValidValue(z)
					&& y > 0 && z > 0 )
				{
					// Computed in double to avoid integer division: y = 10 and z = 4 give 2.5 here
					// rather than 2.
					double numLifecyclesPerRealization = (double)y / z;
                    // The cast truncates, so a ratio of 2.5 is shown as 2.
                    _lifeCyclesRealizationFld.setValue( (int)numLifecyclesPerRealization );

					// Above 100 lifecycles per realization the value is drawn in red. Exactly 100
					// keeps the normal color. For example, y = 1000 and z = 5 give 200, which is
					// drawn red.
					if (numLifecyclesPerRealization > 100.)
					{
						_lifeCyclesRealizationFld.setForeground(Color.red);
					}
					else
					{
						// Restores the look-and-feel text color when the ratio drops back to 100
						// or below.
						_lifeCyclesRealizationFld.setForeground(
							UIManager.getColor("TextField.Foreground"));
					}

					if (RMAConst.isValidValue(x) && x > 0)
					{
                        // Multiplying in double also keeps x * y from overflowing int. x = 3, y =
                        // 10, z = 4 give 7.5, which is shown as 7.
                        double numLifecyclesInSim = (double)x * y / z;
                        _lifeCyclesSimulationFld.setValue( (int)numLifecyclesInSim );
					}

					int lifeCycle = 0;
					// One row per realization, numbered from 1. Each start is one past the
					// previous end, so the first row starts at 1. With x = 3, y = 10, z = 4 the
					// rows are (1, 1, 2), (2, 3, 5) and (3, 6, 7).
					for (int r=0; r<x; r++)
					{
                        Vector<Object> row = new Vector<>(3);
						row.add(r+1);
						row.add(lifeCycle+1);
						// Each end is computed from the realization number, so fractions carry
						// over and the last end matches the total. With a ratio of 2.5, the ends
						// come out 2, 5, 7.
						lifeCycle = (int)((double)(r+1) * y / z);
						row.add(lifeCycle);
						_table.appendRow(row);
					}
				}

			}
		});
	}

	protected void eventDataAction()
	{
	}

	/**
	 * Enables the custom start-date field only while the other radio is selected. Water and
	 * calendar need no date.
	 */
	protected void startYearAction()
	{
		boolean selected = _otherYearRadio.isSelected();
		_otherYearStartFld.setEnabled(selected);
	}

	/**
	 * The varied-number inputs follow their radio. The start-of-year choices are disabled while
	 * multi-year is selected and enabled for either of the other two choices.
	 */
	protected void numEventsAction()
	{
		boolean enabled = _variedEventRadio.isSelected();
		_midPanel.setEnabled(enabled);
		enabled = _multiYearRadio.isSelected();
		_startOfYearPanel.setEnabled(!enabled);
	}

	public String getTabname()
	{
		return _tabName;
	}

	/**
	 * Ignores anything that is not an SdiAlt and leaves the controls and _alt unchanged.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof SdiAlt ))
		{
			return;
		}

		_alt = (SdiAlt)dobj;

		StartYear syear = _alt.getStartYear();

		if (StartYear.Water == syear)
		{
			// doClick(0) presses the button with no visible delay and fires its action listener,
			// so startYearAction updates the date field. A start year that matches none of the
			// three cases leaves the current selection as it is.
			_waterYearRadio.doClick(0);
		}
		else if (StartYear.Calendar == syear)
		{
			_calYearRadio.doClick(0);
		}
		else if (StartYear.Other == syear)
		{
			_otherYearRadio.doClick(0);
			// The date text is copied only in the other case. Otherwise the field keeps whatever
			// text it already held.
			_otherYearStartFld.setText(_alt.getOtherStartDate());
		}

		SdiEventType eventType = _alt.getEventType();

		// Any event type other than varied or multi-year, including null, selects one event.
		if (eventType == SdiEventType.VariedNumber)
		{
			_variedEventRadio.doClick(0);
		}
		else if (SdiEventType.MultiYear == eventType)
		{
			_multiYearRadio.doClick(0);
		}
		else
		{
			_oneEventRadio.doClick(0);
		}

		// One of the two numbering radios is always selected here, so after the first fill the
		// pair is never left empty.
		if (_alt.inputStartsAtZero())
		{
			_startAtZeroRadio.doClick(0);
		}
		else
		{
			_startAtOneRadio.doClick(0);
		}

		// These values go into the documents watched by the listener from addListeners, so the
		// derived counts and the table follow the loaded alternative.
		_numRealizationsFld.setValue(_alt.getNumRealizations());
		_numYearsRealizationFld.setValue(_alt.getNumYearsPerRealization());
		_numYearsLifecycleFld.setValue(_alt.getNumYearsPerLifecycle());

		numEventsAction();	// set enabledness

		// Cleared last, after the clicks and value changes above, so loading does not leave the
		// panel marked as changed.
		setModified(false);
	}

	/**
	 * Writes the controls into the given SdiAlt, or into the alternative from the last fillPanel
	 * when given anything else. With neither, it writes nothing. It returns true in every case.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// The local variable shadows the field, so saving into another alternative leaves the
		// field pointing at the one that was filled.
		SdiAlt _alt = this._alt;
		if (dobj instanceof SdiAlt)
		{
			_alt = (SdiAlt) dobj;
		}

		if(_alt == null)
        {
            return true;
        }

		// Water is selected at construction and the three radios share a group, so one of these
		// branches applies once a selection exists.
		if (_waterYearRadio.isSelected())
		{
			_alt.setStartYear(StartYear.Water);
		}
		else if (_calYearRadio.isSelected())
		{
			_alt.setStartYear(StartYear.Calendar);
		}
		else if (_otherYearRadio.isSelected())
		{
			_alt.setStartYear(StartYear.Other);
			_alt.setOtherStartDate(_otherYearStartFld.getText());
		}

		// If neither numbering radio has been selected yet, this stores false.
		boolean startAtZero = _startAtZeroRadio.isSelected();
		_alt.setInputStartsAtZero(startAtZero);

		_alt.setEventType(getEventType());

		setModified(false);

		// The counts are read with getValue, while doCalculations reads the same fields with
		// getValueUndefined.
		_alt.setNumRealizations(_numRealizationsFld.getValue());
		_alt.setNumYearsPerRealization(_numYearsRealizationFld.getValue());
		_alt.setNumYearsPerLifecycle(_numYearsLifecycleFld.getValue());

		return true;
	}

	/**
	 * Checks varied before multi-year. Any other selection in the number-of-events group yields
	 * OneEvent.
	 */
	private SdiEventType getEventType()
	{
		if(_variedEventRadio.isSelected())
        {
            return SdiEventType.VariedNumber;
        }
		else if(_multiYearRadio.isSelected())
        {
            return SdiEventType.MultiYear;
        }

		return SdiEventType.OneEvent;
	}
}
