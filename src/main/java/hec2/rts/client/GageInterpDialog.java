/*
 * Collects a start and an end date-time from the user in a small dialog. A caller fills both
 * fields with setTimeWindow, shows the dialog, checks isCanceled, and then copies the edited
 * values into its own HecTime objects with getTimeWindow. The cancel button and closing the window
 * set _canceled to true, and the ok button sets it to false. Both buttons only hide the dialog.
 */
package hec2.rts.client;

import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class GageInterpDialog extends RmaJDialog
{
	private DateTimePanel _start;
	private DateTimePanel _end;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stays false until a button or a window close sets it, so it reads false if checked before
	 * the dialog has been answered.
	 */
	private boolean _canceled;
	
	public GageInterpDialog(Frame f, boolean modal)
	{
		super(f, modal);
		buildControls();
	}
	
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Gage Interp Time Window");
		
		// Add the start date
        _start = new DateTimePanel(1, "Start Date:", "Time:", "DDMMMYYYY");
        _start.setAllowsMinutes(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.gridwidth   = 1;
        gbc.weightx     = 1.0;
        gbc.weighty     = 1.0;
        gbc.anchor      = GridBagConstraints.WEST;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.insets      = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_start, gbc);

        // Add the end date
        _end = new DateTimePanel(1, "End Date:", "Time:", "DDMMMYYYY");
        _end.setAllowsMinutes(false);
        gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.gridwidth   = 1;
        gbc.weightx     = 1.0;
        gbc.weighty     = 1.0;
        gbc.anchor      = GridBagConstraints.WEST;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.insets      = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_end, gbc);
        
		// Build command panel
		_cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx       = 0;
		gbc.gridy       = 2;
		gbc.gridwidth   = 1;
		gbc.weightx     = 1.0;
		gbc.weighty     = 1.0;
		gbc.anchor      = GridBagConstraints.WEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
		
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{
						case 4: // cancel
							_canceled = true;
							setVisible(false);
							break;

						case 8: // ok
							_canceled = false;
							setVisible(false);
							break;
					}
				}
			});
		// Closing the window with its close control cancels, as the Cancel button does.
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					_canceled = true;
				}
			});

		pack();
		setLocation();
        setSize(getPreferredSize());

	}
	
	public boolean isCanceled()
	{
		return _canceled;
	}
	
	public void setTimeWindow(HecTime start, HecTime end)
	{
		// Both times are shown in the current project's time zone. The current project must be a
		// Watershed, or the cast fails.
		TimeZone tz = ((Watershed)Project.getCurrentProject()).getTimeZone();
		_start.setDateTime(start, tz);
		_end.setDateTime(end, tz);
	}
	
	public void getTimeWindow(HecTime start, HecTime end)
	{
		// Fills the caller's HecTime objects in place from the first element of each panel's time
		// array. A null argument skips that end, so a caller can read only the start or only the
		// end.
		if(start != null)
		{
			HecTimeArray hta = _start.getDateTime();
			start.set(hta.element(0));
		}
		
		if(end != null)
		{
			HecTimeArray hta = _end.getDateTime();
			end.set(hta.element(0));
		}
	}
}
