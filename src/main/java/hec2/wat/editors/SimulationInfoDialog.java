/*
 * Builds a modal dialog that shows one simulation's details as label and value rows in a
 * two-column grid, then a scrolling list of its model alternatives, then a Close button. The
 * shared _row counter puts each component on the next grid row, so the order of the calls sets the
 * order on screen. Because the dialog is modal, the constructor returns only after the dialog is
 * closed.
 */
package hec2.wat.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Shows a simulation of the Alt Table Editor: its name, description, alternative, analysis
 * period and event, who created, modified and computed it and when, and its model alternatives.
 * The constructor shows it.
 */
@SuppressWarnings("serial")
public class SimulationInfoDialog extends RmaJDialog
{
	/**
	 * Next free grid row. It starts at 0, and addRow and the constructor each advance it once per
	 * row they use.
	 */
	private int _row;

	public SimulationInfoDialog(AbstractTableEditor editor, WatSimulation sim)
	{
		super(editor, WatI18n.getI18n("SimulationInfoDialog.Title").getText(), true);
		getContentPane().setLayout(new GridBagLayout());
		// The container may be null, in which case the alternative and analysis period rows show
		// blank, because addRow prints "" for null.
		WatSimulationContainer container = sim.getContainerParent();
		addRow("SimulationInfoDialog.Label.Name", sim.getName());
		addRow("SimulationInfoDialog.Label.Description", sim.getDescription());
		addRow("SimulationInfoDialog.Label.Alternative", container == null ? null : container.getAlternative());
		addRow("SimulationInfoDialog.Label.AnalysisPeriod", container == null ? null : container.getAnalysisPeriod());
		addRow("SimulationInfoDialog.Label.Event", sim.getAnalysisPeriodEventName());
		addRow("SimulationInfoDialog.Label.CreatedBy", sim.getCreatedBy());
		// date() turns an unset time into null, so the row stays blank instead of showing a
		// placeholder date.
		addRow("SimulationInfoDialog.Label.CreatedDate", date(sim.getCreatedDate()));
		addRow("SimulationInfoDialog.Label.ModifiedBy", sim.getModifiedBy());
		addRow("SimulationInfoDialog.Label.ModifiedDate", date(sim.getLastModifiedTime()));
		addRow("SimulationInfoDialog.Label.ComputedBy", sim.getComputedBy());
		addRow("SimulationInfoDialog.Label.ComputedDate", date(sim.getLastComputedDate()));

		Vector<String> models = new Vector<String>();
		List<ModelAlternative> modelAlts = sim.getModelAlternativeList();
		for (ModelAlternative malt : modelAlts)
		{
			models.add(malt.getProgram() + " - " + malt.getName());
		}
		JList<String> modelList = new JList<String>(models);
		// The visible height is clamped to between 3 and 8 rows; for example, 1 model gives 3
		// rows, 5 gives 5, and 12 gives 8 with a scrollbar.
		modelList.setVisibleRowCount(Math.max(3, Math.min(8, models.size())));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _row++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JLabel(WatI18n.getI18n("SimulationInfoDialog.Label.ModelAlts").getText()), gbc);
		// The list is the only component with weighty, so when the dialog is resized it takes all
		// the extra height and the rows above keep theirs.
		gbc.gridy = _row++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(new JScrollPane(modelList), gbc);

		// 256 = Close button
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(256);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Hiding and disposing the modal dialog lets setVisible(true) in the constructor
				// return.
				setVisible(false);
				dispose();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _row++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, gbc);
		// pack() sizes the window to its contents before it is centred on the editor. setVisible
		// comes last because it blocks until the dialog closes.
		pack();
		setLocationRelativeTo(editor);
		setVisible(true);
	}

	/** A date to show: none when the time is unset (0 or Long.MAX_VALUE). */
	private static Object date(long time)
	{
		// For example, a time of 0 gives null, which addRow shows as an empty label.
		return time == 0 || time == Long.MAX_VALUE ? null : new Date(time);
	}

	/**
	 * Puts the translated label in column 0 and the value in column 1 of the current row. The
	 * value column gets weightx 1 and horizontal fill, so it takes any extra width; a null value
	 * shows empty and any other value shows its toString().
	 */
	private void addRow(String i18nKey, Object value)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JLabel(WatI18n.getI18n(i18nKey).getText()), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(new JLabel(value == null ? "" : value.toString()), gbc);
		_row++;
	}
}
