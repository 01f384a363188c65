/*
 * Builds a dialog whose OK and Cancel buttons forward each press to the registered listeners
 * instead of closing it. setDialogPanel puts the content in the centre and sizes the dialog to it.
 */
package hec2.wat.plugin.hs.ui;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog around a panel with OK and Cancel buttons; its action listeners hear which was pressed
 * (action command "OK" or "Cancel") and close it themselves.
 */
public class OkCancelDialog extends JDialog
{
	private final List<ActionListener> _listeners = new ArrayList<ActionListener>();

	public OkCancelDialog()
	{
		// No owner, no title, and modeless.
		this(null, null, Dialog.ModalityType.MODELESS);
	}

	public OkCancelDialog(Window owner, String title, Dialog.ModalityType modality)
	{
		super(owner, title, modality);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("OK", "HSPanelEP.Label.OK"));
		buttons.add(button("Cancel", "HSPanelEP.Label.Cancel"));
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String command, String textKey)
	{
		JButton button = new JButton(HydrologicSamplingI18n.getI18n(textKey).getText());
		button.setActionCommand(command);
		// Each listener gets a fresh event with the dialog as source and the button's command;
		// iterating over a copy lets a listener add listeners while it is being notified.
		button.addActionListener(e -> {
			for (ActionListener l : new ArrayList<ActionListener>(_listeners))
			{
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
			}
		});
		return button;
	}

	public void setDialogPanel(Component panel)
	{
		// pack runs after the panel is added, so the dialog is sized to fit the panel plus the
		// button row.
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	public void addActionListener(ActionListener l)
	{
		_listeners.add(l);
	}
}
