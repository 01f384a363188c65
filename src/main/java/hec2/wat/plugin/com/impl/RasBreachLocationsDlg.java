/*
 * A non-modal dialog for picking a model alternative from the plugin and then one of its breach
 * locations, showing that location's river, reach, node, station and trigger WSE in read-only
 * fields. The constructor builds the grid, attaches listeners, then loads the alternatives into
 * the first combo. A selection there asks the plugin for that alternative's breach locations and
 * installs them in the second combo as a new model. A selection in the second combo copies the
 * location's values into the fields, and OK only hides the dialog.
 */
package hec2.wat.plugin.com.impl;

import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

public class RasBreachLocationsDlg extends RmaJDialog {

	private RmaJComboBox _modelAltCombo;
	private RmaJComboBox _breachLocCombo;
	private RmaJTextField _riverFld;
	private RmaJTextField _reachFld;
	private RmaJTextField _nodeFld;
	private RmaJDecimalField _stationFld;
	private ButtonCmdPanel _cmdPanel;
	private RASPlugin _rasPlugin;
	private RmaJDecimalField _triggerWseFld;
	
	/**
	 * The second argument false makes the dialog non-modal. The steps must run in this order:
	 * controls exist before listeners attach to them, and listeners are in place before loading,
	 * so if loading selects an alternative the breach list follows it.
	 */
	public RasBreachLocationsDlg(Frame parent, RASPlugin rasPlugin) {
		super(parent,false);
		_rasPlugin = rasPlugin;
		buildControls();
		addListeners();
		fillForm();
		pack();
		this.setLocationRelativeTo(getParent());
		setSizeAndLocation();
	}
	
	private void buildControls() {
		// Each row puts a fixed-width label in column 0 and a control stretched by weightx 1 in
		// column 1; the one constraints object is reused, so each field it needs is reassigned for
		// every row.
		this.getContentPane().setLayout(new GridBagLayout());
		this.setTitle("RAS Breach Locations");
		
		JLabel label = new JLabel("Model Alternative:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		
		_modelAltCombo = new RmaJComboBox();
		label.setLabelFor(_modelAltCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_modelAltCombo, gbc);
		
		label = new JLabel("Breach Location:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		
		_breachLocCombo = new RmaJComboBox();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_breachLocCombo, gbc);
		
		label = new JLabel("River:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
				
		_riverFld = new RmaJTextField();
		// The detail fields are read-only; their contents come only from fillForm(BreachLocation).
		_riverFld.setEditable(false);
		label.setLabelFor(_riverFld);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_riverFld, gbc);
		
		label = new JLabel("Reach:");
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
				
		_reachFld = new RmaJTextField();
		_reachFld.setEditable(false);
		label.setLabelFor(_reachFld);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_reachFld, gbc);
		
		label = new JLabel("Node Name:");
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
				
		_nodeFld = new RmaJTextField();
		_nodeFld.setEditable(false);
		label.setLabelFor(_nodeFld);
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_nodeFld, gbc);
		
		label = new JLabel("Station:");
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		
		_stationFld = new RmaJDecimalField();
		_stationFld.setEditable(false);
		label.setLabelFor(_stationFld);
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_stationFld, gbc);
		
		label = new JLabel("Trigger WSE:");
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(label, gbc);
		
		_triggerWseFld = new RmaJDecimalField();
		_triggerWseFld.setEditable(false);
		label.setLabelFor(_triggerWseFld);
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.weightx = 1;
		// This is the only nonzero weighty, so GridBagLayout gives all extra height to this row;
		// NORTHWEST anchoring keeps the fields at the top and pushes the command panel to the
		// bottom.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_triggerWseFld, gbc);
		
		// 256: OK button only
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 0;
		// Row 20 just places the panel after the last field row, since empty rows take no space;
		// gridwidth 2 spans both columns and is set last, so earlier rows are unaffected.
		gbc.gridy = 20;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_cmdPanel, gbc);
		
	}
	
	private void addListeners() {
		_modelAltCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; skipping the first makes the handler run once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				modelAltComboAction();
			}
		});
		
		_breachLocCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				breachLocComboAction();
			}
		});
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			
			public void buttonCmdActionPerformed(ActionEvent e) {
				
				switch(e.getID()) {
				// This is the same 256 passed to the ButtonCmdPanel constructor, so OK hides the
				// dialog without disposing it and keeps its state for the next showing.
				case 256:
					setVisible(false);
				}
				
			}
		});
	}
	
	/**
	 * A null selection, as from an empty model, clears the detail fields.
	 */
	protected void breachLocComboAction() {
		BreachLocation breachLoc = (BreachLocation) _breachLocCombo.getSelectedItem();
		fillForm(breachLoc);
	}
	
	/**
	 * A null location blanks all five fields. Otherwise names go in as text and station and
	 * trigger WSE through setValue, and a null node name is shown as empty text.
	 */
	private void fillForm(BreachLocation breachLoc) {
		if (breachLoc == null) {
			_reachFld.setText("");
			_riverFld.setText("");
			_stationFld.setText("");
			_nodeFld.setText("");
			_triggerWseFld.setText("");
			return;
		}
		_reachFld.setText(breachLoc.getReachName());
		_riverFld.setText(breachLoc.getRiverName());
		_stationFld.setValue(breachLoc.getRiverStation());
		if (breachLoc.getNodeName() != null) {
			_nodeFld.setText(breachLoc.getNodeName());
		} else {
			_nodeFld.setText("");
		}
		_triggerWseFld.setValue(breachLoc.getTriggerWS());
	}
	
	/**
	 * Without a plugin nothing changes. Each call replaces the breach combo's model with a fresh
	 * one, so locations from the previous alternative never remain; with no alternative selected
	 * the combo gets an empty model.
	 */
	protected void modelAltComboAction() {
		if (_rasPlugin == null) return;
		ModelAlternative malt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		if (malt != null) {
			List<BreachLocation> breachLocs = _rasPlugin.getBreachLocations(malt);
			RmaListModel model = new RmaListModel(true, breachLocs);
			_breachLocCombo.setModel(model);
		} else {
			RmaListModel model = new RmaListModel(true);
			_breachLocCombo.setModel(model);
		}
	}
	
	private void fillForm() {
		// Called from the constructor with no null check, so _rasPlugin must be non-null here.
		List<ModelAlternative> modelAlts = _rasPlugin.getModelAlternatives(null);

		RmaListModel model = new RmaListModel(true,modelAlts);
		_modelAltCombo.setModel(model);
	}
	
	private void setSizeAndLocation() {
		System.out.println("setSizeAndLocation TODO implement me");
	}
}
