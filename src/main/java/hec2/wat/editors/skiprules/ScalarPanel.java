/*
 * Edits a scalar expression operator of a skip rule: a type combo box picks which card of a
 * CardLayout panel is shown beneath it, and a constant sub-panel and a model-variable sub-panel
 * hold the operator's value fields. fillPanel keeps the operator, selects its type and has both
 * sub-panels load from it. savePanel writes the selected type back and has both sub-panels save.
 * Simulation and model alternative settings go to this panel first and then down to each
 * AbstractOperatorPanel among the card panel's children. The combo starts with only the constant
 * type, whose card is the only one added.
 */
package hec2.wat.editors.skiprules;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.OperatorScalarType;
import hec2.wat.model.skipRules.ScalarOperator;
import hec2.wat.util.WatI18n;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class ScalarPanel extends AbstractOperatorPanel {
	private RmaJComboBox _typeCombo;
	private JPanel _lowerPanel;
	private ScalarModelPanel _modelVarPanel;
	private ScalarConstantPanel _constantPanel;
	
	/**
	 * Operator being edited; null when the last fillPanel got something other than a
	 * ScalarOperator, which makes savePanel do nothing.
	 */
	private ScalarOperator _operator;

	public ScalarPanel() {
		super();
		// Controls must exist before listeners are attached, since addListeners uses the combo
		// box.
		buildControls();
		addListeners();
	}

	private void buildControls() {
		JLabel label = WatI18n.getI18n("ScalarExpressionPanel.Label.Expression").createJLabel();

		// add first component to the main panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(label, gbc);

		// Each combo item's toString doubles as a card name, so typeComboAction can show the card
		// for whatever item is selected.
		Object[] items = new Object[] { OperatorScalarType.CONSTANT };
		_typeCombo = new RmaJComboBox(items);
		_typeCombo.setModifiable(true);
		label.setLabelFor(_typeCombo);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_typeCombo, gbc);

		_lowerPanel = new RmaJPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_lowerPanel, gbc);

		_constantPanel = new ScalarConstantPanel();
		_modelVarPanel = new ScalarModelPanel();
		// The constant card is registered under the same string that the combo shows for CONSTANT.
		_lowerPanel.add(_constantPanel, items[0].toString());

		// Shows the card for the initial selection directly, because the item listener is not
		// attached yet.
		this.typeComboAction();
	}

	private void addListeners() {
		_typeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; ignoring the first keeps the card switch to one per
				// change.
				if (ItemEvent.DESELECTED == e.getStateChange())
					return;
				typeComboAction();
			}
		});

	}

	/**
	 * Returns the class name as a tooltip only while Alt, Ctrl and Shift are all held; null
	 * otherwise means no tooltip appears.
	 */
	@Override
    public String getToolTipText(MouseEvent e) {
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
                return this.getClass().getName();
        else
                return null;
    }

	/**
	 * pass on the current FrmSimulation object
	 * 
	 * @param sim
	 */
	public void setSimulation(FrmSimulation sim) {
		super.setSimulation(sim);
		// now pass the simulation down to all contained
		// AbstractOperatorPanels
		Component[] comps = _lowerPanel.getComponents();
		// Only children that are AbstractOperatorPanels receive the simulation; any other
		// component in the card panel is skipped.
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractOperatorPanel) {
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i];
				panel.setSimulation(sim);
			}
		}
	}

	/**
	 * pass on the current ModelAlternative object
	 * 
	 * @param modelAlt
	 */
	public void setModelAlternative(ModelAlternative modelAlt, int posInList) {
		super.setModelAlternative(modelAlt, posInList);
		// now pass the modelAlt down to all contained
		// AbstractOperatorPanels
		Component[] comps = _lowerPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractOperatorPanel) {
				AbstractOperatorPanel panel = (AbstractOperatorPanel) comps[i];
				panel.setModelAlternative(modelAlt, posInList);
			}
		}
	}

	/**
	 * Shows the card whose name equals the selected type's string; the cast relies on every combo
	 * item being an OperatorScalarType.
	 */
	protected void typeComboAction() {
		OperatorScalarType type = (OperatorScalarType) _typeCombo
				.getSelectedItem();
		((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, type
				.toString());
	}

	public void fillPanel(AbstractExpressionOperator operator) {
		// Any other operator, including null, clears the stored operator so a later savePanel
		// leaves the model untouched; the controls keep what they last showed.
		if (!(operator instanceof ScalarOperator)) {
			_operator = null;
		} else {
			_operator = (ScalarOperator) operator;
			OperatorScalarType type = _operator.getScalarType();
			// When this type differs from the current selection, the item listener fires and
			// switches the card before the sub-panels are filled.
			_typeCombo.setSelectedItem(type);
			_constantPanel.fillPanel(_operator);
			_modelVarPanel.fillPanel(_operator);
		}
	}

	public void savePanel() {
		// Without a ScalarOperator from fillPanel there is nothing to write the values into.
		if (_operator == null)
			return;
		OperatorScalarType type = (OperatorScalarType) _typeCombo
				.getSelectedItem();
		_operator.setScalarType(type);
		_constantPanel.savePanel();
		_modelVarPanel.savePanel();
	}
}
