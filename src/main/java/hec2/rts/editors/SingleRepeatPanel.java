/*
 * Edits whether an automatic forecast repeats, by how many intervals of which recurrence type, and
 * whether and when the repeating expires. The setters load values into the controls and the
 * getters read them back. updateEnabled keeps the controls in step: the amount, interval and
 * expiry check are live only while Repeat is checked and the panel is enabled, and the date only
 * while expiry is also checked. isValidPanel reports whether the current values can be used.
 */
package hec2.rts.editors;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.RecurranceType;
import hec2.rts.ui.DateTimePanel;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaJIntegerField;

/**
 * The repeat part of a single automatic forecast: whether the forecast repeats, every how many
 * intervals (minutes, hours, days ...), and the date on which the repeating ends. The expiration
 * date is read in the current project's time zone, as in RepeatPanel.
 */
public class SingleRepeatPanel extends javax.swing.JPanel
{
	private final JCheckBox _repeatCheck;
	private final RmaJIntegerField _amountFld;
	private final JComboBox<RecurranceType> _intervalCombo;
	private final JCheckBox _expiresOnCheck;
	private final DateTimePanel _expiresOnDatePanel;

	public SingleRepeatPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_repeatCheck = new JCheckBox(RtsI18n.getI18n("RepeatPanel.Label.Repeats").getText());
		add(_repeatCheck);
		_amountFld = new RmaJIntegerField();
		_amountFld.setColumns(4);
		add(_amountFld);
		_intervalCombo = new JComboBox<RecurranceType>(new RecurranceType[] {RecurranceType.Minutely, RecurranceType.Hourly,
			RecurranceType.Daily, RecurranceType.Weekly, RecurranceType.Monthly});
		add(_intervalCombo);
		_expiresOnCheck = RtsI18n.getI18n("RepeatPanel.Check.ExpiresOn").createJCheckBox();
		add(_expiresOnCheck);
		_expiresOnDatePanel = new DateTimePanel(1, null, RtsI18n.getI18n("ForecastTab.Label.Time").getText(), "DDMMMYYYY");
		add(_expiresOnDatePanel);
		_repeatCheck.addActionListener(e -> updateEnabled());
		_expiresOnCheck.addActionListener(e -> updateEnabled());
		updateEnabled();
	}

	private void updateEnabled()
	{
		// The panel's own enabled state gates everything, so a disabled panel disables every
		// control even when Repeat is checked.
		boolean repeats = isEnabled() && _repeatCheck.isSelected();
		_amountFld.setEnabled(repeats);
		_intervalCombo.setEnabled(repeats);
		_expiresOnCheck.setEnabled(repeats);
		_expiresOnDatePanel.setEnabled(repeats && _expiresOnCheck.isSelected());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// updateEnabled never touches the repeat check, so it is set here and the rest follows
		// from it.
		_repeatCheck.setEnabled(enabled);
		updateEnabled();
	}

	public boolean getExpires()
	{
		// Expiry counts only while repeating is on; a checked expiry box with Repeat unchecked
		// still returns false.
		return _repeatCheck.isSelected() && _expiresOnCheck.isSelected();
	}

	public HecTime getExpirationDate()
	{
		return _expiresOnDatePanel.getDateTime().element(0);
	}

	/** A repeating forecast needs a positive count of intervals and, when it expires, a date. */
	public boolean isValidPanel()
	{
		if (!_repeatCheck.isSelected())
		{
			return true;
		}
		// Only a repeating forecast is checked. With Repeat on, an amount of 0 shows a message
		// ending in " < 1" and returns false.
		if (_amountFld.getValue() < 1)
		{
			JOptionPane.showMessageDialog(this, RtsI18n.getI18n("RepeatPanel.Label.Recurs").getText() + " < 1");
			return false;
		}
		HecTime expires = getExpirationDate();
		// A missing or undefined expiry date fails only when expiry is on, and no message is shown
		// for it.
		return !getExpires() || (expires != null && expires.isDefined());
	}

	public boolean shouldRepeat()
	{
		return _repeatCheck.isSelected();
	}

	public RecurranceType getRecurranceInterval()
	{
		return (RecurranceType) _intervalCombo.getSelectedItem();
	}

	public int getRecurranceAmount()
	{
		return _amountFld.getValue();
	}

	public void setExpires(boolean expires)
	{
		_expiresOnCheck.setSelected(expires);
		updateEnabled();
	}

	public void setExpirationDate(HecTime date)
	{
		// A null date leaves the date panel as it was.
		if (date != null)
		{
			_expiresOnDatePanel.setDateTime(date, Project.getCurrentProject().getTimeZone());
		}
	}

	public void setShouldRepeat(boolean repeat)
	{
		_repeatCheck.setSelected(repeat);
		updateEnabled();
	}

	public void setRecurranceInterval(RecurranceType interval)
	{
		if (interval != null)
		{
			_intervalCombo.setSelectedItem(interval);
		}
	}

	public void setRecurranceAmount(int amount)
	{
		_amountFld.setValue(amount);
	}
}
