/*
 * Modal dialog that asks for a name and description and adds a new structure to the owning
 * FragilityCurvePanel2 when OK is pressed. The constructor builds the controls, wires the button
 * handler, fixes the size, centres the dialog over the editor and leaves it hidden, so the caller
 * has to show it. On OK the name is checked against the parent's structure combo. A clash shows an
 * error and keeps the dialog open, while a unique name adds the structure, marks the parent
 * modified and disposes the dialog.
 */
package hec2.wat.plugin.fc;

import hec.gui.NameDescriptionPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class FragilityCurveAddStructureDialog extends RmaJDialog {

	private NameDescriptionPanel _nameDescPanel;
	private ButtonCmdPanel       _buttonCmdPanel; // Ok, Cancel
	private FragilityCurvePanel2 _parent;
	public FragilityCurveAddStructureDialog(Dialog editor,
			FragilityCurvePanel2 parent) {
		super(editor, true);
		_parent = parent;
		super.setTitle(FragilityCurveI18n.getI18n("FragilityCurveAddStructureDlg.Title.AddStructure").getText());
		buildControls();
		addListeners();
		pack();
		// Called after pack, so this fixed 230x150 size replaces the packed size.
		super.setSize(230, 150);
		super.setLocationRelativeTo(editor);
		super.setVisible(false);
	}

	private void addListeners() {
		_buttonCmdPanel.addCmdPanelListener(this::handleButtonCmdClick);
	}

	private void buildControls() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		_nameDescPanel = new NameDescriptionPanel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .001;
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5550;
		contentPane.add(_nameDescPanel, gbc);

		_buttonCmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		// A JDialog forwards add to its content pane, so this panel goes under the name panel in
		// the same GridBagLayout.
		this.add(_buttonCmdPanel, gbc);
	}

	private void handleButtonCmdClick(ActionEvent e) {
		// 8 = OK, 4 = Cancel
		if (e.getID() == 8) {
			String name = _nameDescPanel.getName();
			String desc = _nameDescPanel.getDescription();
			// A rejected name leaves the dialog open so the user can edit it and press OK again.
			if(isValidName(name)) {
				FragilityCurveStructure newStructure = new FragilityCurveStructure(name, desc);
				_parent.addStructure(newStructure);
				_parent.setModified(true);
				dispose();
			}
		} else if (e.getID() == 4) {
			dispose();
		}
	}

	/**
	 * Compares the name with every combo entry, ignoring case, so "Levee" is rejected when "LEVEE"
	 * exists. Only duplicates are caught, and the loop stops at the first match so only one error
	 * message appears.
	 */
	private boolean isValidName(String name){
		boolean valid = true;
		List<String> structureList = FragilityCurveStructureUtil.convertStructureComboToStringList(_parent.getStructureCombo());
		for(int i=0; i < structureList.size(); i++){
			String item = structureList.get(i);
			if(item.equalsIgnoreCase(name)){
				valid = false;
				JOptionPane.showMessageDialog(this, FragilityCurveI18n.getI18n("FragilityCurveAddStructureDialog.InvalidStructureName.Msg").getText(),
						FragilityCurveI18n.getI18n("FragilityCurveAddStructureDialog.InvalidStructureName.Title").getText(),
						JOptionPane.ERROR_MESSAGE);
				break;
			}
		}


		return valid;
	}
}
