/*
 * A Swing panel for editing the start and end of a data exchange time window, shown in the render
 * time zone but reported in the data time zone. Each end has a card container that switches
 * between a read-only text card labelled "Forecast" and a date card holding a date field. fillForm
 * loads the default window and any explicit times, shifting them from the data zone into the
 * render zone; the getters shift them back. One shared verifier keeps start before end.
 * setTimeZone and the reset button both rely on state that fillForm sets, so fillForm must run
 * first.
 */
package hec2.rts.editors.modellinking;

import com.rma.model.Project;

import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;
import hec.heclib.util.HecTime;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.services.ServiceLookup;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaJDateField;
import rma.swing.RmaJDescriptionField;
import rma.swing.text.RmaDateVerifier;

public class DataExchangeTimeWindowPanel extends JPanel {
	Color _foregroundColor;
	private MyRmaJDescriptionField _startTextField;
	private MyRmaJDescriptionField _endTextField;
	private MilitaryDateTimeField _startDateField;
	private MilitaryDateTimeField _endDateField;
	private JButton _btnResetAllTimes;
	private JCheckBox _chkResetTimes;
	private JLabel _lblNew;
	private Component _lblEnd;
	/**
	 * Default window taken from START_TIME and END_TIME in the context map, already shifted into
	 * the render zone; the reset button restores it, and the verifier uses it to refill an empty
	 * field.
	 */
	private Date _start;
	private Date _end;
	/**
	 * Values last written into the date fields: either the explicit time window times or the
	 * defaults.
	 */
	private Date _startEdit;
	private Date _endEdit;
	private TimeZone _dataTimeZone;
	private TimeZone _renderTimeZone;
	private JPanel _cardsStart;
	private JPanel _cardStartDate;
	private JPanel _cardEndDate;
	private JPanel _cardsEnd;
	/**
	 * Kept so that setTimeZone can rebuild the form through fillForm when neither field was
	 * edited.
	 */
	Map<Object,Object> _contextMap;
	
	/**
	 * Labels shown on the text cards; the forecast and extract variants differ only in the label
	 * text.
	 */
	public enum TimeWindowName {
		START_FORECAST("Forecast"),
		END_FORECAST("Forecast"),
		START_TABLE_FORECAST("Forecast"),
		END_TABLE_FORECAST("Forecast"),
		START_TABLE_EXTRACT("Extract"),
		END_TABLE_EXTRACT("Extract");
		
		private final String _name;
		TimeWindowName(String name) {
			_name = name;
		}
		public String getTimeWindowName() {
			return _name;
		}
		@Override
		public String toString() {
			return _name;
		}
		
	}
	/**
	 * Installed on both date fields. It runs RmaDateVerifier first, then compares the current
	 * start and end, so an edit to either field checks the whole pair.
	 */
	private class MyDateVerifier extends InputVerifier {
		InputVerifier _inputVerifier;
		
		MyDateVerifier(InputVerifier inputVerifier) {
			inputVerifier = _inputVerifier;
		}

		@Override
		public boolean verify(JComponent input) {
			boolean bret = RmaDateVerifier.getVerifier().verify(input);
			if (bret) {
				Date start  = getStart();
				// An empty field is reset to the default so that the comparison below always has
				// two dates.
				if (start == null) {
					_startDateField.setDate(_start);
					start = _start;
				}
				Date end = getEnd();
				if (end == null) {
					_endDateField.setDate(_end);
					end = _end;
				}
				// Equal times also fail, for example start 01Jan2020 1200 and end 01Jan2020 1200,
				// because the test is greater than or equal.
				if (start.getTime() >= end.getTime()) {					
					RmaJDateField df = (RmaJDateField) input;
					df.errorMsg("Time Window Start must be before Time Window End");
					bret = false;
				}

			}
			// Red marks a rejected value; _foregroundColor, captured at the end of the
			// constructor, restores the normal colour once the value passes.
			if (bret == false) {
				input.setForeground(Color.RED);
			} else {
				input.setForeground(_foregroundColor);
			}
			return bret;
		}
	}
	
	/**
	 * Read-only text field that opens the chooser of its linked date field. If the user picks a
	 * date, the field switches its card container to the date card.
	 */
	private class MyRmaJDescriptionField extends RmaJDescriptionField
	{
		private MilitaryDateTimeField _dateField = null;
		
		public void setDateField( MilitaryDateTimeField dateField )
		{
			_dateField = dateField;
		}
		
		@Override
		public void displayChooserDialog() {
			Date date = null;
			if( _dateField != null )
			{
				_dateField.setModified( false );
				_dateField.displayChooserDialog();
				date = _dateField.getDate();
			}
			
			// a date picked in the chooser switches the card from text to date
			if( _dateField.isModified() )
			{
				// The field sits inside the text card panel, which sits inside the CardLayout
				// container, so the grandparent is the panel whose card is switched.
				JPanel cards = (JPanel) getParent().getParent();
				((CardLayout)cards.getLayout()).show(cards, "date");
			}
		}

	}

	/**
	 * Lays out a single grid row: start label, start cards, end label, end cards, then the button
	 * panel. fillForm later replaces the time zones passed in here.
	 */
	public DataExchangeTimeWindowPanel(TimeZone dataTimeZone, TimeZone renderTimeZone) {
		_dataTimeZone = dataTimeZone;
		_renderTimeZone = renderTimeZone;
		JPanel timeWindowPanel = this;
		timeWindowPanel.setBorder(new TitledBorder(null, "Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gbl_timeWindowPanel = new GridBagLayout();
		timeWindowPanel.setLayout(gbl_timeWindowPanel);
		
		_lblNew = new JLabel("Start (ddMMMyyyy HHmm):");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(4, 2, 2, 4);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		timeWindowPanel.add(_lblNew, gbc_lblNewLabel);

		JPanel cardText = new JPanel();
		
		_startTextField = new MyRmaJDescriptionField();
		_startTextField.setText(TimeWindowName.START_FORECAST.getTimeWindowName());
		_startTextField.setIsEditable(false);
		cardText.add(_startTextField);
		
		_cardStartDate = new JPanel();
		_cardStartDate.setName("start");
		_startDateField = new MilitaryDateTimeField();
		_startTextField.setDateField( _startDateField );
		_cardStartDate.add(_startDateField);
		
		// The card names "text" and "date" are the keys used by every show call in this class.
		_cardsStart = new JPanel(new CardLayout());
		_cardsStart.add(cardText, "text");
		_cardsStart.add(_cardStartDate, "date");
		CardLayout cardStart = new CardLayout();
		GridBagConstraints gbc_txtsep = new GridBagConstraints();
		gbc_txtsep.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtsep.insets = new Insets(4, 2, 2, 4);
		gbc_txtsep.gridx = 1;
		gbc_txtsep.gridy = 0;
		timeWindowPanel.add(_cardsStart, gbc_txtsep);
		
		_lblEnd = new JLabel("End (ddMMMyyyy HHmm):");
		GridBagConstraints gbc_lblEndddmmmyyyyHhmm = new GridBagConstraints();
		gbc_lblEndddmmmyyyyHhmm.anchor = GridBagConstraints.WEST;
		gbc_lblEndddmmmyyyyHhmm.insets = new Insets(4, 2, 2, 4);
		gbc_lblEndddmmmyyyyHhmm.gridx = 3;
		gbc_lblEndddmmmyyyyHhmm.gridy = 0;
		timeWindowPanel.add(_lblEnd, gbc_lblEndddmmmyyyyHhmm);

		cardText = new JPanel();

		_endTextField = new MyRmaJDescriptionField();		
		_endTextField.setText(TimeWindowName.END_FORECAST.getTimeWindowName());
		_endTextField.setIsEditable(false);
		cardText.add(_endTextField);
		
		_cardEndDate = new JPanel();
		_cardEndDate.setName("end");
		_endDateField = new MilitaryDateTimeField();
		_endTextField.setDateField( _endDateField );
		_cardEndDate.add(_endDateField);
		_cardsEnd = new JPanel(new CardLayout());
		_cardsEnd.add(cardText, "text");
		_cardsEnd.add(_cardEndDate, "date");

		GridBagConstraints gbc_txtoct = new GridBagConstraints();
		gbc_txtoct.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtoct.insets = new Insets(4, 2, 2, 4);
		gbc_txtoct.gridx = 4;
		gbc_txtoct.gridy = 0;
		// Sharing one verifier instance lets an edit to either field re-check the start against
		// the end.
		MyDateVerifier dateVerifier = new MyDateVerifier(_endDateField.getInputVerifier());
		_endDateField.setInputVerifier(dateVerifier);
		_startDateField.setInputVerifier(dateVerifier);

		timeWindowPanel.add(_cardsEnd, gbc_txtoct);

		JPanel btnPanel = new JPanel();
		GridBagConstraints gbc_btnPanel = new GridBagConstraints();
		gbc_btnPanel.weightx = 0.01;
		gbc_btnPanel.anchor = GridBagConstraints.WEST;
		gbc_btnPanel.insets = new Insets(4, 2, 2, 4);
		gbc_btnPanel.gridx = 5;
		gbc_btnPanel.gridy = 0;
		timeWindowPanel.add(btnPanel, gbc_btnPanel);
		GridBagLayout gbl_btnWindowPanel = new GridBagLayout();
		btnPanel.setLayout(gbl_btnWindowPanel);
		_btnResetAllTimes = new JButton("Reset Time Window");
		GridBagConstraints gbc_btnResetAllTimes = new GridBagConstraints();
		gbc_btnResetAllTimes.anchor = GridBagConstraints.WEST;
		gbc_btnResetAllTimes.insets = new Insets(4, 2, 2, 4);
		gbc_btnResetAllTimes.gridx = 0;
		gbc_btnResetAllTimes.gridy = 0;
		_btnResetAllTimes.setToolTipText("Replaces all table times with the Extract Time Window");
		btnPanel.add(_btnResetAllTimes, gbc_btnResetAllTimes);

		_chkResetTimes = new JCheckBox("Reset All Time Windows");
		GridBagConstraints gbc__chkResetTimes = new GridBagConstraints();
		gbc_btnResetAllTimes.anchor = GridBagConstraints.EAST;
		gbc_btnResetAllTimes.insets = new Insets(4, 2, 2, 4);
		gbc_btnResetAllTimes.gridx = 1;
		gbc_btnResetAllTimes.gridy = 0;
		btnPanel.add(_chkResetTimes, gbc__chkResetTimes);

		// Read only after the date fields exist, so that the verifier has the default colour to
		// restore.
		_foregroundColor = _startDateField.getForeground();

	}
	
	/**
	 * Shifts by the difference of raw offset plus DST savings for each zone, whatever the date.
	 * For example, going from UTC (0) to a zone with a raw offset of -5h and DST savings of 1h
	 * adds -4h.
	 */
	private Date shiftTime(Date date, TimeZone fromTimeZone, TimeZone toTimeZone) {
		long srcMillis = date.getTime();
		int fromOffsetMillis = fromTimeZone.getRawOffset() + fromTimeZone.getDSTSavings();
		int toOffsetMillis = toTimeZone.getRawOffset() + toTimeZone.getDSTSavings();
		
		long dstMillis = srcMillis + (toOffsetMillis - fromOffsetMillis);
		Date dstDate = new Date(dstMillis);
		return dstDate;
	}
	
	/**
	 * The map must hold a DataExchangeConfiguration under "dataexchange-configuration" and HecTime
	 * values under START_TIME and END_TIME. Both time zones are reloaded from the project and the
	 * display service before any dates are converted.
	 */
	public void fillForm(Map<Object,Object> contextMap) {
		_dataTimeZone = Project.getCurrentProject().getTimeZone();
		_renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");
		_contextMap = contextMap;
		TimeZone tz = getDataTimeZone();
		tz = getRenderTimeZone();
		DataExchangeConfiguration configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
		TimeWindow timeWindow = configuration.getTimeWindow();
		HecTime start = (HecTime) contextMap.get("START_TIME");
		HecTime end = (HecTime) contextMap.get("END_TIME");
		// The Calendar is in the data zone, so each HecTime is read as wall time in the data zone
		// before being shifted for display.
		Calendar cal = Calendar.getInstance(_dataTimeZone);
		_start = new Date(start.getTimeInMillis(cal));
		_start = DxForecastUtil.shiftTime(_start, _dataTimeZone, _renderTimeZone);
		_end = new Date(end.getTimeInMillis(cal));
		_end = DxForecastUtil.shiftTime(_end, _dataTimeZone, _renderTimeZone);
		// For each end, a child element in the time window XML means an explicit time, shown on
		// the date card. Without one, the text card is shown and the default is used.
		if (timeWindow != null) {

			try {
				if (timeWindow.getElement().getChildText("starttime") != null) {
					_startEdit = timeWindow.getStartDate();
					_startEdit = DxForecastUtil.shiftTime(_startEdit,_dataTimeZone, _renderTimeZone);
					((CardLayout) _cardsStart.getLayout()).show(_cardsStart, "date");
				} else {
					((CardLayout) _cardsStart.getLayout()).show(_cardsStart, "text");
					_startEdit = _start;
				}
				if (timeWindow.getElement().getChildText( "endtime") != null) {
					_endEdit = timeWindow.getEndDate();
					_endEdit = DxForecastUtil.shiftTime(_endEdit,_dataTimeZone, _renderTimeZone);
					((CardLayout) _cardsEnd.getLayout()).show(_cardsEnd, "date");
				} else {
					_endEdit = _end;
					((CardLayout) _cardsEnd.getLayout()).show(_cardsEnd, "text");
				}
			} catch (IllegalTimeException ex) {
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.SEVERE, "Could not get start and end time for Time Window", ex);
			}

		} else {
			_startEdit = _start;
			_endEdit = _end;
		}
		// Both date fields are always loaded, even behind a text card, so the verifier and
		// getStart always find a date.
		_startDateField.setDate(_startEdit);	
		_endDateField.setDate( _endEdit);
	}
	
	/**
	 * The reset button restores the text cards and default dates, and also notifies the caller's
	 * listener. The component listener is attached to the date cards, so the caller hears when
	 * they are shown or hidden.
	 */
	public void addListener(ActionListener actionListener, ComponentListener componentListener) {
		_btnResetAllTimes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((CardLayout) _cardsStart.getLayout()).show(_cardsStart, "text");
				((CardLayout) _cardsEnd.getLayout()).show(_cardsEnd, "text");
				_startEdit = _start;
				_endEdit = _end;
				_startDateField.setDate(_startEdit);	
				_endDateField.setDate( _endEdit);
			}
			
		});
		_btnResetAllTimes.addActionListener(actionListener);
		_cardStartDate.addComponentListener(componentListener);	
		_cardEndDate.addComponentListener(componentListener);			
	}
	
	public boolean isAllTimes() {
		return _chkResetTimes.isSelected();
	}
	
	/**
	 * A hidden date card means the default window applies, reported as null. A visible one gives
	 * the field's date shifted from the render zone back to the data zone.
	 */
	public Date getDataStartDate() {
		if (_cardStartDate.isVisible()) {
			Date start = getStart();
			start = DxForecastUtil.shiftTime(start, _renderTimeZone, _dataTimeZone);
			return start;
		}
		return null;
	}
	/**
	 * Same visibility rule, but the date stays in the render zone.
	 */
	public Date getStartDate() {
		if (_cardStartDate.isVisible()) {
			return getStart();
		}
		return null;
	}
	public Date getDataEndDate() {
		if (_cardEndDate.isVisible()) {
			Date end = getEnd();
			end = DxForecastUtil.shiftTime(end, _renderTimeZone, _dataTimeZone);
			return end;
		}
		return null;
	}
	public Date getEndDate() {
		if (_cardEndDate.isVisible()) {
			return getEnd();
		}
		return null;
	}
	public Date getStart() {
		return _startDateField.getDate();
	}
	public Date getEnd() {
		return _endDateField.getDate();
	}
	/**
	 * @return the _dataTimeZone
	 */
	public TimeZone getDataTimeZone() {
		return _dataTimeZone;
	}
	/**
	 * @return the _renderTimeZone
	 */
	public TimeZone getRenderTimeZone() {
		return _renderTimeZone;
	}
	/**
	 * If neither date field has been edited, the form is simply rebuilt in the new zone.
	 * Otherwise each explicit value goes render zone, then data zone, then new zone, so the user's
	 * edits are kept.
	 */
	public void setTimeZone(TimeZone timeZone) {
		if (timeZone == null)
			return;
		if (timeZone.equals(_renderTimeZone))
			return;
		// Unedited fields are simply reloaded through fillForm in the new zone, which needs the
		// context map from an earlier fillForm call.
		if (! _startDateField.isModified() && ! _endDateField.isModified()) {
			_renderTimeZone = timeZone;
			fillForm(_contextMap);
			return;
		}
		// Null here means the text card is showing, so only explicit ends are converted.
		Date start = getStartDate();
		if (start != null) {
			start = DxForecastUtil.shiftTime(start, _renderTimeZone, _dataTimeZone);
			_startEdit = DxForecastUtil.shiftTime(start, _dataTimeZone, timeZone);
			_startDateField.setDate(_startEdit);
		}
		Date end = getEndDate();
		if (end != null) {
			end = DxForecastUtil.shiftTime(end, _renderTimeZone, _dataTimeZone);
			_endEdit = DxForecastUtil.shiftTime(end, _dataTimeZone, timeZone);
			_endDateField.setDate(_endEdit);
		}
		// The render zone is updated last, because the shifts above still need the old zone.
		_renderTimeZone = timeZone;

	}

}
