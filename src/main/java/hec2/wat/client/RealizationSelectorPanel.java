/*
 * Swing panel where the user picks how a compute starts: from the beginning, by restarting after
 * the last computed lifecycle, or with a chosen set of lifecycles, realizations or events. It also
 * holds whether results are saved and what happens on an error. initComponents builds the controls
 * and sets their first enabled states. addListeners must be called separately to connect the
 * controls to the action methods. fillForm loads a FrmSimulation into the controls and the getters
 * read the choices back. The lifecycle and realization numbers shown to the user are 1-based and
 * are converted to and from 0-based lifecycle indices, with each realization spanning
 * yearsInRealization / yearsInRtw lifecycles.
 */
package hec2.wat.client;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.ui.LifecycleEventPanel;
import hec2.wat.util.WatI18n;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJIntegerSetField;
import rma.util.logging.MarkingClassLogger;

public class RealizationSelectorPanel extends JPanel {
	
	public static final String CONFIG_PROP = "config error";  // Used for property that an applicable check box has been set/cleared and we should mark config dirty

	/**
	 * Card names in _elrPanel's CardLayout; typesComboSelected switches between the event panel
	 * and the number field using these names.
	 */
	private static final String EVENT = "Event";
	private static final String LIFECYCLE_REALIZATION = "LifecycleRealization";
	/**
	 * Indices into the types array built in initComponents; index 1, realizations, has no constant
	 * and is reached by the else branches.
	 */
	private static final int EVENTS_IDX = 2;
	private static final int LIFECYCLE_IDX = 0;
	
	/** Used to select Lifecycles, Realizations, or Events for computation */
	private RmaJComboBox<String> _lifeCycleOrRealizationCombo;

	private JRadioButton _restartRadio;
	
	private JRadioButton _runSpecifiedRadio;

	private JCheckBox _saveResultsCheck;
	
	private JCheckBox _saveEventFoldersCheck;
	
	private JRadioButton _startAtZeroRadio;
	
	private JCheckBox _stopEventOnErrorCheck;

	private JCheckBox _outputVarOptCheck;
	
	/**
	 * Holds the 1-based numbers the user types; whether they mean lifecycles or realizations
	 * depends on the combo's selected index.
	 */
	private RmaJIntegerSetField _realizationNumFld;
	
	private JLabel _numErrorsToRestartLabel;
	
	private RmaJIntegerField _numErrorsToRestartFld;
	
	private JLabel _maxNumTimesToRestartLabel;

	private RmaJIntegerField _maxNumTimesToRestartFld;
	
	/**
	 * Holds the two restart count fields; stopOnErrorRadioAction enables it only while the
	 * restart-on-error radio is selected.
	 */
	private EnabledJPanel _restartPanel;

	private JCheckBox _saveLifecycleDssFileCheck;

	private JRadioButton _stopOnErrorRadio;
	
	private JRadioButton _restartWatOnErrorRadio;

	private JRadioButton _continueOnErrorRadio;

	private ButtonGroup _onErrorButtonGroup;

	/**
	 * Card panel showing either _eventPanel or _realizationNumFld; radioButtonAction enables it
	 * only while the run-specified radio is selected.
	 */
	private EnabledJPanel _elrPanel;

	private LifecycleEventPanel _eventPanel;

	/**
	 * Only builds the controls; nothing reacts to clicks until addListeners is called.
	 */
	public RealizationSelectorPanel() {
		super();
		initComponents();
	}

	/**
	 * Builds, from top to bottom, a row with the start radios, type combo and card panel, then a
	 * separator, the save check boxes, the output-variable check, the three on-error radios and
	 * the restart panel; the last lines apply the initial enabled states.
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		
		//Inner panel
		JPanel radioPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		// The inner panel takes the whole row and stretches horizontally, so the card panel inside
		// it can widen.
		add(radioPanel, gbc);						
		_startAtZeroRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.StartAtZero").createJRadioButton();
		_startAtZeroRadio.setSelected(true);
		_startAtZeroRadio.setName("_startAtZeroRadio");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		radioPanel.add(_startAtZeroRadio,gbc);
		// The " " argument fills the label's placeholder until fillForm formats it with the
		// lifecycle number to restart from.
		_restartRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.Restart").createJRadioButton(new Object[] {" "});
		_restartRadio.setName("_restartRAdio");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 10, 0, 5);
		radioPanel.add(_restartRadio,gbc);
		_runSpecifiedRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.RunSpecified").createJRadioButton(new Object[] {" "});
		_runSpecifiedRadio.setName("_runSpecifiedRadio");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 10, 0, 0);
		radioPanel.add(_runSpecifiedRadio,gbc);

		String[] types = new String[]{
				WatI18n.getI18n("ComputeFrmDialog.Selection.Lifeycles").getText(),
				WatI18n.getI18n("ComputeFrmDialog.Selection.Realizations").getText(),
				WatI18n.getI18n("ComputeFrmDialog.Selection.Events").getText()
		};
		_lifeCycleOrRealizationCombo = new RmaJComboBox<>(types);
		_lifeCycleOrRealizationCombo.setModifiable(true);
		
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(10,5,0,5);
		radioPanel.add(_lifeCycleOrRealizationCombo, gbc);
		
		_elrPanel = new EnabledJPanel(new CardLayout());
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the card panel takes the rest
		// of the combo's row and, with weightx 1, absorbs the extra width.
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5005;
		radioPanel.add(_elrPanel,gbc);
		
		_eventPanel = new LifecycleEventPanel(false);
		_elrPanel.add(_eventPanel,EVENT);

		_realizationNumFld = new RmaJIntegerSetField();
		String toolTip = WatI18n.getI18n("ComputeFrmDialog.Field.Realizations").getToolTipText();
		_realizationNumFld.setToolTipText(toolTip);
		_elrPanel.add(_realizationNumFld, LIFECYCLE_REALIZATION);

		gbc.gridx = 0;
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(sep,gbc);
		
		_saveResultsCheck = WatI18n.getI18n("ComputeFrmDialog.Check.SaveResults").createJCheckBox();
		_saveResultsCheck.setSelected(true);
		_saveResultsCheck.setName("_saveResultsCheck");
		_saveLifecycleDssFileCheck = WatI18n.getI18n("ComputeFrmDialog.Check.SaveLifeCycleDssFiles").createJCheckBox();
		_saveLifecycleDssFileCheck.setSelected(false);
		_saveLifecycleDssFileCheck.setName("_saveLifecycleDssFilesCheck");
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		// gridwidth 1 here and REMAINDER for the next check box puts the DSS-file and event-folder
		// check boxes on one row.
		add(_saveLifecycleDssFileCheck, gbc);
		gbc.insets = RmaInsets.INSETS5505;
		_saveEventFoldersCheck = WatI18n.getI18n("ComputeFrmDialog.Check.DeleteEventFolders").createJCheckBox();
		_saveEventFoldersCheck.setSelected(false);
		_saveEventFoldersCheck.setName("_deleteEventFoldersCheck");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_saveEventFoldersCheck, gbc);
		gbc.insets = RmaInsets.INSETS5505;
		_stopEventOnErrorCheck = WatI18n.getI18n("ComputeFrmDialog.Check.StopEventOnError").createJCheckBox();
		_stopEventOnErrorCheck.setName("_stopEventOnErrorCheck");
		_stopEventOnErrorCheck.setSelected(true); //We should always stop on event error or risk damaging the WAT configuration.
		_outputVarOptCheck = WatI18n.getI18n("ComputeFrmDialog.Check.OutputVariablesOptional").createJCheckBox();
		_outputVarOptCheck.setName("_outputVarOptCheck");
		_outputVarOptCheck.setSelected(false);
		// gbc still has REMAINDER width from the event-folder check box, so this check box and
		// each on-error radio get a row of their own.
		add(_outputVarOptCheck, gbc);
		_continueOnErrorRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.ContinueOnError").createJRadioButton();
		_continueOnErrorRadio.setSelected(true);
		add(_continueOnErrorRadio,gbc);
		_stopOnErrorRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.StopOnError").createJRadioButton();
		_stopOnErrorRadio.setName("_stopOnErrorRadio");
		add(_stopOnErrorRadio,gbc);
		_restartWatOnErrorRadio = WatI18n.getI18n("ComputeFrmDialog.Radio.RestartWat").createJRadioButton();
		add(_restartWatOnErrorRadio, gbc);
		// Grouping makes the three on-error choices exclusive; continue is selected by default, so
		// the restart panel starts disabled.
		_onErrorButtonGroup = new ButtonGroup();
		_onErrorButtonGroup.add(_continueOnErrorRadio);
		_onErrorButtonGroup.add(_stopOnErrorRadio);
		_onErrorButtonGroup.add(_restartWatOnErrorRadio);
		
		_restartPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .05;
		gbc.weighty = .05;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		// Indented by 15 pixels under the radios; weighty .05 gives it a share of any extra height
		// so the rows above stay at the top.
		add(_restartPanel, gbc);
		_numErrorsToRestartLabel = WatI18n.getI18n("ComputeFrmDialog.Label.NumErrorsToRestart").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		_restartPanel.add(_numErrorsToRestartLabel, gbc);
		_numErrorsToRestartFld = new RmaJIntegerField();
		_numErrorsToRestartFld.setColumns(10);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .05;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		_restartPanel.add(_numErrorsToRestartFld,gbc);
		_maxNumTimesToRestartLabel = WatI18n.getI18n("ComputeFrmDialog.Label.MaxTimesToRestart").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		_restartPanel.add(_maxNumTimesToRestartLabel,gbc);
		_maxNumTimesToRestartFld = new RmaJIntegerField();
		_maxNumTimesToRestartFld.setColumns(10);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .05;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		_restartPanel.add(_maxNumTimesToRestartFld,gbc);
		

		// Makes the three start choices exclusive; start-at-zero was selected when it was created.
		ButtonGroup tempButGroup = new ButtonGroup();
		tempButGroup.add(_startAtZeroRadio);
		tempButGroup.add(_restartRadio);
		tempButGroup.add(_runSpecifiedRadio);
		
		// Called directly because no listener exists yet, so the save sub-options follow the
		// default selected state of the save-results check.
		saveResultsCheckAction();
		
		//Now for initial settings....
		stopOnErrorRadioAction();  //Sets our initial stop on, restart on error, etc. options
		// Shows the card for the combo's default index 0 (lifecycles), which is the number field
		// with the lifecycle tooltip.
		typesComboSelected();
	}

	
	/**
	 * Call once after construction; a second call registers every listener again, so actions and
	 * property events would then run twice.
	 */
	public void addListeners() {
		ActionListener al = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				radioButtonAction();
			}

		};
		_startAtZeroRadio.addActionListener(al);
		_restartRadio.addActionListener(al);
		_runSpecifiedRadio.addActionListener(al);
		// The focus request is deferred with invokeLater so it runs after the radio's own click
		// handling has enabled the card panel.
		_runSpecifiedRadio.addActionListener(new ActionListener() {
		   public void actionPerformed(ActionEvent e) {
		      EventQueue.invokeLater(new Runnable() {
		         public void run() {
		            _elrPanel.requestFocusInWindow();
		         }
		      });
		   }
		});
		
		// Clicking the disabled number field selects run-specified; doClick fires the action
		// listener above, which enables the field.
		_realizationNumFld.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!_realizationNumFld.isEnabled()) {
					_runSpecifiedRadio.doClick(0);
				}
			}
		});
		
		_lifeCycleOrRealizationCombo.addItemListener(e2 -> {
			// Item listeners get both DESELECTED and SELECTED events on a change, so filtering
			// keeps typesComboSelected to one call per change.
			if (java.awt.event.ItemEvent.SELECTED == e2.getStateChange()) {
				typesComboSelected();
			}   // End of if the selection changed
		});

		_stopEventOnErrorCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { stopEventOnErrorCheckAction(); }
		});
		// A change inside the group sends a deselect for the old radio and a select for the new
		// one, so the action runs twice; it only copies a selection state, so repeating it is
		// harmless.
		_stopOnErrorRadio.addItemListener((e) -> stopOnErrorRadioAction());
		_continueOnErrorRadio.addItemListener((e) -> stopOnErrorRadioAction());
		_restartWatOnErrorRadio.addItemListener((e) -> stopOnErrorRadioAction());
		_outputVarOptCheck.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean selected = e.getStateChange() == ItemEvent.SELECTED;
				// Old and new values always differ here, so property listeners are notified of the
				// CONFIG_PROP change on each toggle.
				firePropertyChange(CONFIG_PROP, !selected, selected);
			}
		});
		_saveResultsCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { saveResultsCheckAction(); }
		});
	}

	/**
	 * Index 2 shows the event card; indices 0 and 1 show the number field with the lifecycle or
	 * the realization tooltip.
	 */
	protected void typesComboSelected() {
		int idx = _lifeCycleOrRealizationCombo.getSelectedIndex();
		if (idx == EVENTS_IDX) {
			((CardLayout)_elrPanel.getLayout()).show(_elrPanel, EVENT);
		} else {
			String toolTip = null;
			if (idx == LIFECYCLE_IDX) {
				toolTip = WatI18n.getI18n("ComputeFrmDialog.Field.Lifecycles").getToolTipText();
				_realizationNumFld.setToolTipText(toolTip);
			} else {
				toolTip = WatI18n.getI18n("ComputeFrmDialog.Field.Realizations").getToolTipText();
			}
			_realizationNumFld.setToolTipText(toolTip);
			((CardLayout)_elrPanel.getLayout()).show(_elrPanel, LIFECYCLE_REALIZATION);
		} 
	}

	/**
	 * Only the run-specified choice can fail: in events mode the event panel must not be empty,
	 * otherwise the number field must have text; the text is not parsed here.
	 */
	public boolean isValidForm() {
		if (_runSpecifiedRadio.isSelected()) {
			if (_lifeCycleOrRealizationCombo.getSelectedIndex() == EVENTS_IDX) {
				if (_eventPanel.isEmpty()) {
					return false;
				} 
			} else if (_realizationNumFld.getText().length() == 0) {
				return false;
				
			}
		}
		return true;
	}
	
	/** Start types: 0 start at zero, 1 specified lifecycles, 2 restart, 3 specified events */
	public int getStartType() {
		// Run-specified is checked first, so it wins over restart; the realizations index also
		// returns 1, the same code as lifecycles.
		if (_runSpecifiedRadio.isSelected()) {
			if (_lifeCycleOrRealizationCombo.getSelectedIndex() == EVENTS_IDX) {
				return 3;
			} else {
				return 1;
			}
		} else if (_restartRadio.isSelected()) {
			return 2;
		} 
		return 0;
	}
	
	/**
	 * Enables the type combo and card panel only while run-specified is selected; the other two
	 * start choices need no list.
	 */
	protected void radioButtonAction() {
		boolean selected = _runSpecifiedRadio.isSelected();
		_lifeCycleOrRealizationCombo.setEnabled(selected);
		_elrPanel.setEnabled(selected);
	} //End of radioButtonAction method

	/**
	 * The DSS-file and event-folder options only mean something when results are saved, so they
	 * follow this check box.
	 */
	protected void saveResultsCheckAction() {
	   boolean enabled = _saveResultsCheck.isSelected();
	   _saveLifecycleDssFileCheck.setEnabled(enabled);
	   _saveEventFoldersCheck.setEnabled(enabled);
	}
	
	public boolean shouldSaveResults() {
	   return _saveResultsCheck.isSelected();	 
	} //End of shouldSaveResults method
	
	public boolean shouldSaveModelFolders() {
		   return _saveEventFoldersCheck.isSelected();	 
		} //End of shouldSaveModelFolders method
	
	public boolean shouldSaveLifecycleDssFiles() {
		   return _saveLifecycleDssFileCheck.isSelected();	 
	} //End of shouldSaveLifecycleDssFiles method

	public boolean shouldStopOnError() {
	   // Returns true only when the stop radio is both selected and enabled.
	   return _stopOnErrorRadio.isSelected() && _stopOnErrorRadio.isEnabled();	 
	} //End of shouldStopOnError method

	public boolean shouldOutputVariablesBeOptional() {
		return _outputVarOptCheck.isSelected();
	}
	
	public boolean shouldStopEventOnError() {
	   return _stopEventOnErrorCheck.isSelected();	 
	} //End of shouldStopEventOnError method
	
	public boolean shouldRestartOnError() {
		// Read from the radio alone; the restart panel's enabled state is not checked here.
		return _restartWatOnErrorRadio.isSelected();
	}
	
	public int getNumErrorsToRestart() {
		// Read from the field even when the restart panel is disabled; callers should check
		// shouldRestartOnError first.
		return _numErrorsToRestartFld.getValue();
	}
	
	public int getMaxNumTimesToRestart() {
		return _maxNumTimesToRestartFld.getValue();
	}
	
	/**
	 * Enables or disables the restart options panel.
	 * The panel is only enabled when the restart on error option is selected,
	 * so disable the panel, and not just the fields in the panel.
	 */
	protected void stopOnErrorRadioAction() {
		// Runs from initComponents, on every item change of the on-error radios, and at the end of
		// fillForm.
		boolean enabled = _restartWatOnErrorRadio.isSelected();
		_restartPanel.setEnabled(enabled);
	}

	private void outputVarOptCheckAction() {
		// Additional state work does not need to be done at this time.  But this is a place to do the needful
		// if some day it should.
		firePropertyChange(CONFIG_PROP, 1, 1);
	}
	
	protected void stopEventOnErrorCheckAction() {
		// Additional state work does not need to be done at this time.  But this is a place to do the needful
		// if some day it should.
	}

	/**
	 * The restart radio shows the last computed lifecycle plus one. For example, 4 becomes "5". If
	 * the last computed value is -1, lastOne is 0 and both restart and run-specified are disabled.
	 */
	public void fillForm(FrmSimulation sim) {
		int lastOne = sim.getLastLifeCycleComputed();
		lastOne++;  // The lastOne value is never human-readable and should always be indexed by 1 to make sense to the user.
		String s = String.valueOf(lastOne);
		String txt = WatI18n.getI18n("ComputeFrmDialog.Radio.Restart").format(s);
		_restartRadio.setText(txt);
		_restartRadio.setEnabled(lastOne > 0);
		_runSpecifiedRadio.setEnabled(lastOne > 0);
		// The three on-error radios share a group, so the last call that passes true decides. For
		// example, with stop true and restart false, stop stays selected; with both true, restart
		// wins and continue gets false.
		_stopOnErrorRadio.setSelected(sim.shouldStopOnError());
		_stopEventOnErrorCheck.setSelected(true); //We should always stop on event error or risk damaging the WAT configuration.
		_outputVarOptCheck.setSelected(sim.shouldOutputVariablesBeOptional());
		_saveEventFoldersCheck.setSelected(sim.shouldSaveEventFolders());
		_saveLifecycleDssFileCheck.setSelected(sim.shouldSaveLifecycleDssFiles());
		_restartWatOnErrorRadio.setSelected(sim.shouldRestartWatOnError());
		_continueOnErrorRadio.setSelected((!sim.shouldRestartWatOnError()) && (!sim.shouldStopOnError()));
		_maxNumTimesToRestartFld.setValue(sim.getMaxNumTimesToRestart());
		_numErrorsToRestartFld.setValue(sim.getNumErrorsToRestart());
		
		// Each case picks a start radio with doClick, which runs radioButtonAction once listeners
		// exist; a compute type outside these three cases leaves the start radios as they were.
		int computeType = sim.getSpecifiedComputeType();
		switch (computeType) {
		case FrmSimulation.SPECIFIED_BY_LIFECYCLE: // specified lifecycles or realizations
			List<Integer> lcToRun = sim.getSpecifiedLifeCyclesToRun();
			// A null or empty list means no specific lifecycles, so the form falls back to
			// start-at-zero.
			if ((lcToRun == null) || (lcToRun.isEmpty())) {
				_startAtZeroRadio.doClick(0);
			} else {
				_runSpecifiedRadio.doClick(0);
				
				List<Integer> displayToUser = new ArrayList<>();
				// Suppose the simulation maps lifecycles 2 and 3 to realization 1, which holds
				// exactly those two. A request for [2,3] covers that whole realization, so it is
				// shown as realization 2. A request for [2] is not, so it is shown as lifecycle 3.
				boolean isRealRequest = isRealizationRequest(sim, lcToRun);
				if (isRealRequest) {
					_lifeCycleOrRealizationCombo.setSelectedIndex(1);
					Collection<Integer> realizations = getRealizationsExact(sim, lcToRun);
					for (Integer realization : realizations) {
						displayToUser.add(realization + 1);
					}
				} else {
					_lifeCycleOrRealizationCombo.setSelectedIndex(LIFECYCLE_IDX);
					for (Integer lc : lcToRun) {
						displayToUser.add(lc + 1);   // Display is always human readable which is here 1-based, not 0-based
					}
				}
				// Numbers in the field are 1-based; getSpecifiedRealizationsToCompute subtracts 1
				// again when reading them back.
				_realizationNumFld.setIntegerSet(displayToUser);
			}
			break;
		case FrmSimulation.SPECIFIED_BY_EVENT: // specified events
			RecomputeEventsSet eventSet = sim.getSpecifiedEventsToRun();
			if (eventSet == null) {
				_startAtZeroRadio.doClick(0);
			} else {
				_runSpecifiedRadio.doClick(0);
				eventSet.getLifecycleList();
				// Selecting the events index fires the combo's item listener, which switches the
				// card to the event panel before it is filled.
				_lifeCycleOrRealizationCombo.setSelectedIndex(EVENTS_IDX);
				_eventPanel.fillForm(eventSet);
			}
			break;
		case FrmSimulation.RUN_ALL_REALIZATIONS:
			_startAtZeroRadio.doClick(0);
			break;
		}
		
		// Re-applies the restart panel state because the radio changes above may happen before
		// addListeners has wired the item listeners.
		stopOnErrorRadioAction();
	}

	public RecomputeEventsSet getRecomputeEventSet() {
		// Returns a set only in events mode, whatever start radio is selected; otherwise null.
		if (_lifeCycleOrRealizationCombo.getSelectedIndex() == EVENTS_IDX) {
			return _eventPanel.getRecomputeEventsSet();
		}
		return null;
	}
	
	/**
	 * Example: yearsInRealization 10 and yearsInRtw 5 give 2 lifecycles per realization; with
	 * upperRealizationLimit 3 the lifecycle limit is 6. In lifecycle mode, field {1,7} gives [0]
	 * and 7 is logged as skipped. In realization mode, {2,4} gives [2,3] and 4 is skipped.
	 */
	public List<Integer> getSpecifiedRealizationsToCompute(int upperRealizationLimit, int yearsInRealization, int yearsInRtw, List<Integer> eventList) {
		if (yearsInRtw < 1) {
			yearsInRtw = 1;   // Won't happen, but fix anyway
		}

		ArrayList<Integer> lifecycleList = new ArrayList<>();
		ArrayList<Integer> rejectList = new ArrayList<>();
		int[] integerSet = _realizationNumFld.getIntegerSet();
		int idx = _lifeCycleOrRealizationCombo.getSelectedIndex();
		// Integer division yields 0 when a realization is shorter than the run time window, so the
		// count is forced to at least 1.
		int lifeCyclesPerRealization = yearsInRealization / yearsInRtw;
		if (lifeCyclesPerRealization == 0) {
			lifeCyclesPerRealization = 1;
		}
		int upperLifeCycleLimit = upperRealizationLimit * lifeCyclesPerRealization;
		if (idx == EVENTS_IDX) {
			// Should not happen
		} else if (idx == LIFECYCLE_IDX) {
			// We need to reject all the lifecycles greater than upperLifeCycleLimit
			for (int i : integerSet) {
				if (i <= upperLifeCycleLimit) {
					// In lifecycle mode the result keeps the order the field returns; only the
					// realization branch sorts.
					lifecycleList.add(i - 1);  // Internally these are indexed 0-based, the GUI values are 1-based
				} else {
					rejectList.add(i - 1);
				}
			}
			if (!rejectList.isEmpty()) {
				MarkingClassLogger.forMarkingClass(ComputeFRMSimulationDialog.class).atInfo().log("The specified list of lifecycles to compute contained values that exceeded " + upperLifeCycleLimit + ", the specified Number of Lifecycles, and will be skipped.");
			} 
		} else {
			// Need to map the realizations to lifecycles
			// Reject everything above upperRealizationLimit.
			for (int i : integerSet) {
				if (i <= upperRealizationLimit) {
					for (int j = 0; j < lifeCyclesPerRealization; j++) {
						// Realization i (1-based) covers lifecycles (i-1)*perRealization up to
						// (i-1)*perRealization + perRealization - 1, the same mapping
						// getLifecycles uses with 0-based realizations.
						lifecycleList.add(((i-1) * lifeCyclesPerRealization) + j);
					}
				} else {
					rejectList.add(i - 1);
				}
			}
			if (!rejectList.isEmpty()) {
		      MarkingClassLogger.forMarkingClass(ComputeFRMSimulationDialog.class).atInfo().log("The specified list of realizations to compute contained values that exceeded " + upperRealizationLimit + ", the specified Number of Realizations, and will be skipped.");
			}
			// Sorted so the expanded lifecycles come out ascending whatever order the field
			// returned the realizations in.
			Collections.sort(lifecycleList);
		}
		
		return lifecycleList;
	}
	
	/**
	 * Inverse of getStartType for codes 0 to 3. Code 1 always selects lifecycles, never
	 * realizations, and any other code changes nothing.
	 */
	public void setStartType(int startType) {
		switch (startType) {
		case 0:
			_startAtZeroRadio.doClick(0);
			break;
		case 2:
			_restartRadio.doClick(0);
			break;
		case 1:
			_runSpecifiedRadio.doClick(0);
			_lifeCycleOrRealizationCombo.setSelectedIndex(0);
			break;
		case 3:
			_runSpecifiedRadio.doClick(0);
			_lifeCycleOrRealizationCombo.setSelectedIndex(2);
			break;
		}
	}

	public void setSpecifiedLifeCyclesToCompute(List<Integer> lifeCyclesToRun) {
		// The list is shown as given, so callers must pass 1-based numbers to match what the
		// read-back code expects.
		_realizationNumFld.setIntegerSet(lifeCyclesToRun);
	}

	public void setSpecifiedEventsToCompute(RecomputeEventsSet eventSet) {
		if (eventSet != null) {
			// A null set leaves the event panel as it was.
			_eventPanel.fillForm(eventSet);
		}
		
	}
	
	/** This is for testing and development only */
	public static void main(String[] args) {
		// The panel is built on the event dispatch thread; addListeners is not called here, so the
		// controls do not change each other's enabled states.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RealizationSelectorPanel panel = new RealizationSelectorPanel();
				JFrame frame = new JFrame();
				frame.setContentPane(panel);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setTitle(panel.getName());
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	/**
	 * A request counts as realizations only when getRealizationsExact finds that it covers whole
	 * realizations; a null or empty list is never one.
	 */
	private static boolean isRealizationRequest(FrmSimulation sim, Collection<Integer> lifecycles) {
		boolean isReal = false;
		if ((sim != null) && (lifecycles != null) && (!lifecycles.isEmpty())) {
			Collection<Integer> exact = getRealizationsExact(sim, lifecycles);
			isReal = (exact != null);
		}
		return isReal;
	}
	/**
	 * Finds every realization that holds any requested lifecycle, expands those realizations back
	 * into all their lifecycles, and returns the realizations only if the request contains every
	 * one of them; otherwise null.
	 */
	private static Collection<Integer> getRealizationsExact(FrmSimulation sim, Collection<Integer> lifecycles)
	{
		Collection<Integer> retval = null;

		if ((sim != null) && (lifecycles != null) && (!lifecycles.isEmpty())) {
			Set<Integer> realizationsSeen = getContainingRealizations(lifecycles, sim);
			int yearsInRealization = sim.getYearsInRealization();
			// Uses the simulation's own run time window length, so the lifecycles-per-realization
			// figure matches the one getLifecycles derives.
			int yearsInRtw = sim.getRunTimeWindow().getNumberOfYears();
			Collection<Integer> constituentLcFromReals = getLifecycles(yearsInRtw, yearsInRealization, realizationsSeen);
			Set<Integer> originalRequest = new HashSet<>(lifecycles);
			boolean wasRealizationRequest = originalRequest.containsAll(constituentLcFromReals);
			if (wasRealizationRequest) {
				retval = realizationsSeen;
			}
		}
		return retval;
	}
	
	private static Set<Integer> getContainingRealizations(Collection<Integer> lifecycles, FrmSimulation sim) {
		 // A set, so several lifecycles in the same realization add it once.
		 Set<Integer> realizationsSeen = new HashSet<>();
		 for (Integer lc : lifecycles) {
			 int real = sim.getRealizationForLifeCycle(lc);
			 realizationsSeen.add(real);
		 }
		 
		 return realizationsSeen;
	}
	
	/**
	 * Expands 0-based realizations into 0-based lifecycle indices. For example, with 2 lifecycles
	 * per realization, realization 1 gives {2,3}.
	 */
	private static Set<Integer> getLifecycles(int yearsInRtw, int yearsInRealization, Collection<Integer> realizations) {
		Set<Integer> lifecycles = new HashSet<>();
		if (yearsInRtw < 1) {
			yearsInRtw = 1;   // Won't happen, but fix anyway
		}
		int lifeCyclesPerRealization = yearsInRealization / yearsInRtw;
		if (lifeCyclesPerRealization == 0) {
			lifeCyclesPerRealization = 1;
		}
		
		for (int real : realizations) {
			for (int j = 0; j < lifeCyclesPerRealization; j++) {
				lifecycles.add((real * lifeCyclesPerRealization) + j);
			}
		}
		
		return lifecycles;
	}
}
