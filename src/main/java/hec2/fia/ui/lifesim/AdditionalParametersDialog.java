/*
 * Both constructors run init, which places the parameters panel above a right-aligned OK/Cancel
 * row. setData must be called before the dialog is shown so that the panel holds the parameters.
 * After the dialog hides, isCanceled tells the caller which button closed it.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.AdditionalParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog around the additional life-loss parameters of an emergency planning zone: OK writes the
 * fields into the parameters handed to setData, Cancel leaves them unchanged.
 */
public class AdditionalParametersDialog extends JDialog
{
	private final AdditionalParametersPanel _panel = new AdditionalParametersPanel();
	/**
	 * Only the Cancel button sets this true. Closing the window any other way after setData leaves
	 * it false.
	 */
	private boolean _canceled = false;

	public AdditionalParametersDialog(JFrame parent, boolean modal)
	{
		super(parent, "Additional Parameters", modal);
		init();
	}

	public AdditionalParametersDialog(JDialog parent, boolean modal)
	{
		super(parent, "Additional Parameters", modal);
		init();
	}

	private void init()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_panel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// The flag is cleared before saving, so a dialog reused after an earlier Cancel
			// reports OK correctly.
			_canceled = false;
			_panel.savePanel(null);
			setVisible(false);
		});
		cancel.addActionListener(e -> {
			_canceled = true;
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setData(AdditionalParameters parameters)
	{
		// Resetting here lets one dialog instance be reused for another set of parameters.
		_canceled = false;
		_panel.setData(parameters);
		_panel.fillPanel(null);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
