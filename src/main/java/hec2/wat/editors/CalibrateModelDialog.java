package hec2.wat.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Asks before one model alternative of a simulation is calibrated (computed alone). For an FRA
 * simulation it picks the realization, lifecycle and event (numbered from 1 as the compute shows
 * them) the model computes for; for other simulations those rows stay disabled. Cancel leaves the
 * dialog canceled.
 */
@SuppressWarnings("serial")
public class CalibrateModelDialog extends RmaJDialog
{
	private JSpinner _realizationSpinner;
	private JSpinner _lifecycleSpinner;
	private JSpinner _eventSpinner;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Starts true, so closing the window without a button counts as canceled.
	 */
	private boolean _canceled = true;

	public CalibrateModelDialog(Object parent, WatSimulation sim, ModelAlternative modelAlt)
	{
		super(parent, modelAlt.getName() + " - " + sim.getName(), true);
		boolean frm = sim instanceof FrmSimulation;
		// A non-FRA simulation gets one realization and one lifecycle, and its rows stay disabled.
		int realizations = frm ? ((FrmSimulation) sim).getNumberRealizations() : 1;
		int lifecycles = frm ? ((FrmSimulation) sim).getNumberLifeCycles() : 1;
		getContentPane().setLayout(new GridBagLayout());
		// Math.max keeps the maximum at least 1; SpinnerNumberModel throws
		// IllegalArgumentException when the initial value 1 is above the maximum.
		_realizationSpinner = addRow(0, "FRM.RealizationLabel", Math.max(1, realizations), frm);
		_lifecycleSpinner = addRow(1, "FRM.LifeCycleLabel", Math.max(1, lifecycles), frm);
		// The event count is not bounded, so the maximum is Integer.MAX_VALUE.
		_eventSpinner = addRow(2, "FRM.EventLabel", Integer.MAX_VALUE, frm);
		if (frm)
		{
			// The simulation counts events from 0 and the spinner from 1; current event 4 shows as
			// 5.
			_eventSpinner.setValue(sim.getCurrentEvent() + 1);
		}

		// 12 = OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Only the button with id 8 clears the canceled flag; every other button leaves
				// the dialog canceled.
				_canceled = e.getID() != 8;
				setVisible(false);
			}
		});
		pack();
		setLocationRelativeTo(getParent());
	}

	private JSpinner addRow(int row, String i18nKey, int max, boolean enabled)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label = new JLabel(WatI18n.getI18n(i18nKey).getText());
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, 1, max, 1));
		spinner.setEnabled(enabled);
		label.setLabelFor(spinner);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(spinner, gbc);
		return spinner;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The realization picked, from 0 as the simulation counts them. */
	public int getRealization()
	{
		// The spinner holds Integers from its int model; 3 shown gives realization 2.
		return (Integer) _realizationSpinner.getValue() - 1;
	}

	/** The lifecycle picked, from 0 as the simulation counts them. */
	public int getLifecycle()
	{
		return (Integer) _lifecycleSpinner.getValue() - 1;
	}

	/** The event picked, from 0 as the simulation counts them. */
	public int getEvent()
	{
		return (Integer) _eventSpinner.getValue() - 1;
	}
}
