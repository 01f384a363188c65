/*
 * Modal dialog that lists each model alternative of a simulation that has a recorded last compute
 * time, and lets the user edit those times. fillForm builds rows of program, alternative and
 * formatted time with the modified flag cleared; edited time cells show a blue foreground. The
 * Save button (id 8) writes back only the blue rows and hides the dialog, and Cancel (id 4) hides
 * it without saving.
 */
package hec2.wat.editors;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Dialog to reset a simulation computed times
 */
public class ResetSimulationComputeTimesDlg extends RmaJDialog 
{
	private WatSimulation _simulation;
	private JLabel _simNameFld;
	private RmaJTable _simTable;
	private ButtonCmdPanel _cmdPanel;
	private String _title;

	/**
	 * Constructor
	 */
	public ResetSimulationComputeTimesDlg(Frame parent, WatSimulation sim)
	{
		super(parent, true);
		_simulation = sim;
		
		// Order matters: the table must exist before listeners attach and before fillForm adds
		// rows, and pack runs last so the size includes the rows.
		buildControls();
		addListeners();
		fillForm();
		
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build the Swing gui
	 */
	protected void buildControls()
	{
		_title = WatI18n.getI18n("ResetComputeTimeDlg.Title").getText();
		setTitle(_title);
		getContentPane().setLayout(new GridBagLayout());

		JLabel label = WatI18n.getI18n("SimContainerPanel.Simulation.NameText").createJLabel(new String[]{_simulation.getName()});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_simNameFld = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_simNameFld, gbc);

		String[] headers = new String[]{
				WatI18n.getI18n("SimContainerEditor.ModelTable.Column.Program").getText(),
				WatI18n.getI18n("SimContainerEditor.ModelTable.Column.Alternative").getText(),
				WatI18n.getI18n("SimulationInfoDialog.Label.ComputedDate").getText()};
		_simTable = new RmaJTable(this, headers);
		// Program and alternative cells are read-only; only the compute-time column is editable,
		// through the date/time editor.
		_simTable.setColumnEnabled(false, 0);
		_simTable.setColumnEnabled(false, 1);
		_simTable.setDateTimeCellEditor(2);
		_simTable.setColumnWidths(new int[]{75,230,145});
		// saveForm finds edited rows by this exact colour, so both must change together.
		_simTable.setModifiedForegroundColor(Color.BLUE);

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_simTable.getScrollPane(), gbc);
		
		_cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	/**
	 * Add listeners
	 */
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Any other button id is ignored.
				switch(e.getID())
				{
				case 4: // cancel
					setVisible(false);
					break;
				case 8: // save
					saveForm();
					setVisible(false);
					break;
				}
			}
		});
	}

	/**
	 * Fill the dialog with the sim's model alternatives and their last compute times
	 */
	protected void fillForm()
	{
		// Null alternatives and those without a compute time are skipped, so the table can have
		// fewer rows than the simulation has alternatives.
		_simTable.deleteCells();
		if(_simulation == null)
		{
			return;
		}

		List<ModelAlternative> modelAlts = _simulation.getAllModelAlternativeList();
		for(int i=0, j=modelAlts.size(); i<j; i++)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if(modelAlt == null)
			{
				continue;
			}
			// add row to the table
			HecTime computeTime = _simulation.getLastComputeTime(modelAlt);
			if(computeTime != null)
			{
				int granularity = computeTime.getTimeGranularity();
				Vector<Object> row = new Vector<Object>(3);
				row.add(modelAlt.getProgram());
				row.add(modelAlt);
				// Granularity is switched to 1 only while formatting and then restored, so the
				// HecTime keeps its original granularity.
				computeTime.setTimeGranularity(1);
				String s = computeTime.dateAndTime(104);
				computeTime.setTimeGranularity(granularity);
				// With colons and commas removed, this string is what the time cell holds, and
				// saveForm passes the edited form back to HecTime.set.
				s = RMAIO.removeChar(s, ':');
				s = RMAIO.removeChar(s, ',');
				row.add(s);
				_simTable.appendRow(row);
			}
		}
		// Clearing the flag after filling means opening and saving without edits writes nothing.
		setModified(false);
	}

	/**
	 * Save the edited compute times.
	 */
	public void saveForm()
	{
		if(_simulation == null || !isModified())
		{
			return;
		}
		
		// update simulation with new reset compute times(s)
		_simTable.commitEdit(true);
		int rows = _simTable.getRowCount();
		// One HecTime with granularity 0 is reused for every edited row.
		HecTime time = new HecTime();
		time.setTimeGranularity(0);
		for(int r=0; r<rows; r++)
		{
			// only rows whose compute time was edited
			if(_simTable.getCellForeground(r, 2).equals(Color.BLUE))
			{
				ModelAlternative modelAlt = (ModelAlternative)_simTable.getValueAt(r, 1);
				String s = (String)_simTable.getValueAt(r, 2);
				time.set(s);
				_simulation.setLastComputeTime(modelAlt, time);
			}
		}

		// Both the dialog and the table flags are cleared so a second save writes nothing.
		setModified(false);
		_simTable.setModified(false);
	}
}
