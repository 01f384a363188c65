package hec2.wat.ui.output;

import hec.dataTable.HecDataTableFrame;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.wat.WAT;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBoxList;
import rma.swing.RmaJTextField;
import rma.swing.list.CheckListRenderer;
import rma.swing.list.CheckableListItem;

/**
 * An interactive variable viewer that displays the checked frequency variables in a table.
 */
public class TabularOutputVariableViewer extends HecDataTableFrame {

	// The disconnected "view" for variables
	private RmaJCheckBoxList _variableList;
	/**
	 * Panel that holds the simulation name, the variable check list and the Tabulate button above
	 * the table.
	 */
	private JPanel _panel;
	private JButton _tabulateBtn;
	// list of Output Variables
	private Vector<OutputVariable> _ovList;
	private RmaJTextField _simnameFld;

	/**
	 * Fills the form before packing, so the first tabulation's data is in place when the frame is
	 * sized.
	 */
	public TabularOutputVariableViewer(List<OutputVariable> ovList,
			RunTimeWindow rtw, String simName) {
		super(null);

		this._ovList = filterVariables(ovList);
		buildControls();
		addListeners();

		// Make sure the table controls match the table data
		fillForm(simName);

		// Size frame and center
		pack();
		setLocationRelativeTo(WAT.getWatFrame());
	}

	/**
	 * Build a list and a panel.
	 */
	protected void buildControls() {
		GridBagConstraints gbc;

		String title = WatI18n.getI18n("TabularOutputViewer.Title").getText();
		setTitle(title);

		// Removes the inherited title component so this panel takes the top of the frame.
		this.getContentPane().remove(_title);
		// Panel
		this._panel = new JPanel(new GridBagLayout());
		getContentPane().add(_panel, BorderLayout.NORTH);

		// Name
		JPanel namePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this._panel.add(namePanel, gbc);

		JLabel label;

		// Simulation
		label = WatI18n.getI18n("OutputVariableViewer.Label.Simulation").createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		namePanel.add(label, gbc);

		this._simnameFld = new RmaJTextField();
		_simnameFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		namePanel.add(_simnameFld, gbc);

		// Line
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this._panel.add(new JSeparator(), gbc);

		// Frequency variables
		this._variableList = new RmaJCheckBoxList(_ovList);
		_variableList.setCellRenderer(new OvCheckListRenderer());
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		this._panel.add(new JScrollPane(_variableList), gbc);

		// Tabulate button
		this._tabulateBtn = WatI18n.getI18n("TabularOutputViewer.Btn.Tabulate")
				.createJButton();		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		this._panel.add(_tabulateBtn, gbc);
		
		buildMenu();
	}

	private void addListeners() {
		this._tabulateBtn.addActionListener(e -> tabulateAction());
	}

	/**
	 * Checks the first variable and tabulates at once so the table is not empty on open;
	 * this is skipped when there are no frequency variables.
	 */
	private void fillForm(String simName) {
		this._simnameFld.setText(simName);
		if (!hasOutputVariables()) {
			return;
		}
		// Check the first variable
		_variableList.setSelected(0, true);
		tabulateAction();
	}

	/**
	 * Only frequency variables can be tabulated, so keep just those.
	 */
	protected Vector<OutputVariable> filterVariables(
			List<OutputVariable> ovs) {
		Vector<OutputVariable> retval = new Vector<OutputVariable>();
		for (OutputVariable ov : ovs) {
			if ("Frequency Variable".equals(ov.getType())) {
				retval.add(ov);
			}
		}
		return (retval);
	}

	/**
	 * Tabulate the paired data of the checked variables.
	 */
	private void tabulateAction() {
		// Checked values are output variables because the list is built from _ovList.
		Object[] selectedObjs = _variableList.getCheckedValues();
		// If nothing is selected, then the user chose tabulate. That's a mistake. Alert the user
		if (selectedObjs == null || selectedObjs.length == 0) {
			String msg = WatI18n.getI18n("TabularOutputViewer.Msg.NoVarsSelected").getText();
			String title = WatI18n.getI18n("TabularOutputViewer.Msg.NoVarsSelected.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			// The table is emptied after the warning so it does not keep showing stale data.
			setData(new ArrayList<PairedDataContainer>());
			return;
		}

		List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>();
		for (int i = 0; i < selectedObjs.length; i++) {
			OutputVariable ov = (OutputVariable) selectedObjs[i];
			List<PairedDataContainer> pdc = getPairedData(ov);
			if (pdc != null) {
				pdcList.addAll(pdc);
			}
		}
		setData(pdcList);
	}

	/**
	 * Get the paired data for an output variable. Only the non-collection paired
	 * data whose first label starts with "All" is returned.
	 * 
	 * @param ov
	 *            output variable
	 * @return List<PairedDataContainer> describing paired data in OutputVariable.
	 */
	private static List<PairedDataContainer> getPairedData(OutputVariable ov) {
		List<PairedDataContainer> retval;
		
		// Get all the paired data associated with the OV
		List<PairedDataContainer> pdcList = ov.getPairedDataList();

		// Get collection paths
		List<DSSIdentifier> realizationIds = OutputPDCUtil
				.getCollectionPaths(pdcList);
		// Duplicate paths are removed so a record shared by several containers is read only once.
		realizationIds = OutputPDCUtil.getUniquePDC(realizationIds);

		// Read non-collection
		List<DSSIdentifier> nonIds = OutputPDCUtil
				.getNonCollectionPDCPaths(pdcList);
		nonIds = OutputPDCUtil.getUniquePDC(nonIds);
		
		List<PairedDataContainer> nonPDC = OutputPDCUtil
				.readPairedDataContainers(nonIds);
		
		List<PairedDataContainer> allReadPDC = new ArrayList<PairedDataContainer>();
		List<PairedDataContainer> freqPDC = new ArrayList<PairedDataContainer>();
		
		// Separate out the frequency (percentile) variables from the rest,
		// judging by the first label.
		for (PairedDataContainer pdc : nonPDC) {
			// Containers with no labels cannot be classified and are skipped, but they are still
			// tagged with the variable name below.
			if (pdc != null && pdc.labels != null && pdc.labels.length> 0) {
				String firstLabel = pdc.labels[0];		
				
				if (firstLabel.startsWith("Percentile")) {  
					// These are Frequency Variables
					freqPDC.add(pdc);
				}
				else if (firstLabel.startsWith("All")) {
					allReadPDC.add(pdc);
				}
			}
			if (pdc != null) {
				// The location is set to the variable name so table columns show which variable
				// each curve belongs to.
				pdc.location = ov.getName();
			}
		}

		// Only the "All" containers are returned; the percentile containers collected above are
		// not part of the result.
		List<PairedDataContainer> retPdcList = new ArrayList<PairedDataContainer>();
		if (allReadPDC != null) {
			retPdcList.addAll(allReadPDC);
		}

		// Set the return variable
		retval = retPdcList;
		return retval;
	}
	
	
	/**
	 * Lets the caller skip showing the frame when there are no frequency variables.
	 */
	public boolean hasOutputVariables() {
		return this._ovList != null && !this._ovList.isEmpty();
	}
	
	/**
	 * Prefixes each check box with the location of the variable's paired data, as "location -
	 * variable".
	 */
	public class OvCheckListRenderer extends CheckListRenderer {
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean hasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			if (value instanceof CheckableListItem) {
				if (comp instanceof JCheckBox) {
					CheckableListItem item = (CheckableListItem) value;
					if (item.getObject() instanceof OutputVariableImpl) {
						OutputVariableImpl ovar = (OutputVariableImpl) item.getObject();
						PairedDataContainer pdc = ovar.getPairedDataContainer();
						if (pdc != null) {
							String location = pdc.location;
							if (location != null) {
								String toString = location.concat(" - ").concat(ovar.toString());
								((JCheckBox)comp).setText(toString);
							}
						}
					}
				}
			}
			return comp;
		}		
	}
}
