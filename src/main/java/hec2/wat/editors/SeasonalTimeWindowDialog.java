/*
 * Lets a user enter a seasonal run time window for one model alternative as start and end
 * day-month dates plus 24-hour times, and turns that entry into a RunTimeWindow. A caller fills
 * the form from an existing window with fillForm, shows the dialog, then checks isCanceled and
 * reads getTimeWindow. Cancel and Accept both hide the dialog and differ only in the flag they
 * set.
 */
package hec2.wat.editors;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class SeasonalTimeWindowDialog extends RmaJDialog {
	private ModelAlternative _modelAlt;

	private String _title;

	private JPanel _startPanel;

	private JPanel _endPanel;

	private RmaJCalendarField _startDateFld;

	private RmaJ24HourTimeField _startTimeFld;

	private RmaJ24HourTimeField _endTimeFld;

	private RmaJCalendarField _endDateFld;

	private ButtonCmdPanel _cmdPanel;

	/**
	 * Set by the button listener: true after Cancel, false after Accept. Closing the dialog any
	 * other way keeps the last value, which is false for a new dialog.
	 */
	protected boolean _canceled;


	/**
	 * The alternative must be stored before buildControls runs, because the title is formatted
	 * from its name.
	 */
	public SeasonalTimeWindowDialog( Frame parent, ModelAlternative modelAlt ){
		super(parent, true);
		_modelAlt = modelAlt;
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls() {
		// Relative placement: the start panel takes one cell and the end panel ends the same row,
		// so the two sit side by side, and the command panel fills the next row. Inside each panel
		// a label takes one cell and its field ends the row, giving a date row and a time row.
		getContentPane().setLayout(new GridBagLayout());
		_title = WatI18n.getI18n("SeasonalTimeWinDlg.Title").format(_modelAlt.getName());
		setTitle(_title);
		
		// start date time
		_startPanel = new JPanel(new GridBagLayout());
		String title = WatI18n.getI18n("SeasonalTimeWinDlg.Title.Start").getText();
		_startPanel.setBorder(BorderFactory.createTitledBorder(title));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_startPanel, c);

		JLabel label = WatI18n.getI18n("SeasonalTimeWinDlg.Label.Date").createJLabel();
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		_startPanel.add(label, c);
		// Date fields use a day-month pattern with no year, matching the five characters that
		// fillForm writes.
		_startDateFld = new RmaJCalendarField("DDMMM", "");
		label.setLabelFor(_startDateFld);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_startPanel.add(_startDateFld, c);

		label = WatI18n.getI18n("SeasonalTimeWinDlg.Label.Time").createJLabel();
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		_startPanel.add(label, c);
		_startTimeFld = new RmaJ24HourTimeField();
		label.setLabelFor(_startTimeFld);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_startPanel.add(_startTimeFld, c);

		// end date time
		_endPanel = new JPanel(new GridBagLayout());
		title = WatI18n.getI18n("SeasonalTimeWinDlg.Title.End").getText();
		_endPanel.setBorder(BorderFactory.createTitledBorder(title));

		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_endPanel, c);

		label = WatI18n.getI18n("SeasonalTimeWinDlg.Label.Date").createJLabel();
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		_endPanel.add(label, c);
		_endDateFld = new RmaJCalendarField("DDMMM", "");
		label.setLabelFor(_endDateFld);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_endPanel.add(_endDateFld, c);

		label = WatI18n.getI18n("SeasonalTimeWinDlg.Label.Time").createJLabel();
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		_endPanel.add(label, c);
		_endTimeFld = new RmaJ24HourTimeField();
		label.setLabelFor(_endTimeFld);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_endPanel.add(_endTimeFld, c);


		_cmdPanel = new ButtonCmdPanel(12);
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0D;
		// The small vertical weight gives this row the spare height, and the south anchor keeps
		// the buttons at the bottom.
		c.weighty = 0.01D;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, c);
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				// Any other button ID is ignored and leaves the dialog open.
				switch(e.getID()) {
				case 4: // cancel
					_canceled = true;
					setVisible(false);
					break;
				case 8: // accept
					_canceled = false;
					setVisible(false);
					break;
				default:
					break;
				}
			}
		});
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Builds a new window from the current field text on each call, so it reflects whatever was
	 * typed whether or not the dialog was accepted; HecTime parses the text.
	 */
	public RunTimeWindow getTimeWindow() {
		RunTimeWindow rtw = new RunTimeWindow();
		HecTime start = new HecTime( _startDateFld.getText(), _startTimeFld.getText());
		rtw.setStartTime(start);
		HecTime end = new HecTime( _endDateFld.getText(), _endTimeFld.getText());
		rtw.setEndTime(end);
		return rtw;
	}

	public void fillForm( RunTimeWindow rtw) {
		// Fields are cleared first, so a null window leaves them all empty.
		clearForm();
		if(rtw == null) {
			return;
		}
		HecTime start = rtw.getStartTime();
		String date = start.date(4);
		// A date is copied only when its text is longer than five characters, keeping the first
		// five; a shorter result leaves the date field cleared.
		if(date.length() > 5) {
			date = date.substring( 0, 5);
			_startDateFld.setText(date);
		}
		String time = String.valueOf(start.time());
		// Colons are removed before display, so a time such as 08:30 becomes 0830 in the 24-hour
		// field.
		time = RMAIO.removeChar(time, ':');
		_startTimeFld.setText(time);
		HecTime end = rtw.getEndTime();
		date = end.date(4);
		if(date.length() > 5) {
			date = date.substring( 0, 5);
			_endDateFld.setText(date);
		}
		time = String.valueOf(end.time());
		time = RMAIO.removeChar(time, ':');
		_endTimeFld.setText(time);
	}
}
