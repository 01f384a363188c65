/*
 * Shows one instant as a date field and a 24-hour time field, converting between the zone the data
 * is stored in and a display zone. A setDateTime call stores the time and picks both zones (a
 * non-null RmaJDialog.getTimeZone wins for display), then fillPanel formats it into the fields.
 * savePanel parses the field text back into _hTime, and getTime, getDate and getDateTime call it
 * first so edits reach their results. setTimeZone re-renders in a new display zone, and the panel
 * relays focus events from its two fields to its own focus listeners.
 */
package hec2.rts.ui;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import rma.lang.Modifiable;
import rma.services.tz.TimeZoneComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDialog;
import rma.swing.RmaValidComponent;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class DateTimePanel extends JPanel implements RmaValidComponent, TimeZoneComponent, FocusListener, Modifiable, Cloneable {
	public final static int VERTICAL_LAYOUT = 0;
	public final static int HORIZONTAL_LAYOUT = 1;

	/**
	 * Starts as the JVM default zone until a setDateTime, setTimeZone or setDisplayTimeZone call
	 * replaces it.
	 */
	protected TimeZone _displayTimeZone = TimeZone.getDefault();
	/**
	 * Stays null until a setDateTime or setDataTimeZone call; while null, savePanel returns
	 * without touching _hTime.
	 */
	protected TimeZone _dataTimeZone = null;
	protected HecTime _hTime = null;
	/**
	 * Their zone is re-chosen before each format or parse: the display zone when _useTzConversion
	 * is on, else the data zone; their patterns are also joined to parse the two fields together.
	 */
	protected SimpleDateFormat _dateFormat = null;
	protected SimpleDateFormat _timeFormat = null;

	JLabel jDateLabel = null;
	JLabel jTimeLabel = null;
	RmaJCalendarField jDateField = null;
	RmaJ24HourTimeField jTimeField = null;
	private boolean _showTimeAsBeginningOfDay;
	/**
	 * Turns TimeZone.getOffset milliseconds into the minute offset HecTime takes, e.g. -18000000 /
	 * 60000 = -300.
	 */
	private static final int MILLISEC2MIN = 60000;
	private boolean _modified;
	private boolean _ignoreModifiedEvents;
	private int _layout;
	/**
	 * When false, fields show the data zone's clock and setTimeZone ignores every call.
	 */
	private boolean _useTzConversion = true;

	//===========================================================================
	// Constructors

	public DateTimePanel() {
		this(VERTICAL_LAYOUT, null, null, null);
	}

	//-------------------------------------------------------------------
	public DateTimePanel(int layout, String dateLabel, String timeLabel, String dateFmt) {
		setLayout(new GridBagLayout());

		jDateLabel = new JLabel(dateLabel);
		jTimeLabel = new JLabel(timeLabel);

		// With no pattern, SimpleDateFormat falls back to its locale default pattern.
		if (dateFmt == null) {
			jDateField = new RmaJCalendarField();
			_dateFormat = new SimpleDateFormat();
		} else {
			jDateField = new RmaJCalendarField(dateFmt, "");
			// SimpleDateFormat uses lowercase day and year letters
			dateFmt = dateFmt.replace('D', 'd');
			dateFmt = dateFmt.replace('Y', 'y');
			_dateFormat = new SimpleDateFormat(dateFmt);
		}
		jTimeField = new RmaJ24HourTimeField();
		jTimeField.setColumns(10);
		Dimension d = jTimeField.getMinimumSize();
		// The width of five digits caps the time field and is reused as its horizontal padding
		// when it is laid out.
		d.width = jTimeField.getFontMetrics(jTimeField.getFont()).stringWidth("10000");
		jTimeField.setMaximumSize(d);

		// Layout the DateTimePanel
		add(jDateLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0, 0, 0, 0), 0, 0));
		add(jDateField, new GridBagConstraints(1, 0, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(0, 5, 0, 0), 0, 0));
		jDateLabel.setLabelFor(jDateField);

		_layout = layout;
		int xoffset;
		int ypos;
		int xinset;
		int yinset;

		// Horizontal puts the time label and field in columns 2 and 3 of row 0 with a 5-pixel left
		// gap; vertical puts them in row 1 under the date with a 5-pixel top gap.
		if (layout == HORIZONTAL_LAYOUT) {
			xoffset = 2;
			ypos = 0;
			xinset = 5;
			yinset = 0;
		} else {
			xoffset = 0;
			ypos = 1;
			xinset = 0;
			yinset = 5;
		}

		add(jTimeLabel,
				new GridBagConstraints(0 + xoffset, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(yinset, xinset, 0, 0), 0, 0));
		add(jTimeField, new GridBagConstraints(1 + xoffset, ypos, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(yinset, 5, 0, 0), d.width,
				0));
		jTimeLabel.setLabelFor(jTimeField);
		// Gives four digits such as "1430", the form fillPanel compares with "0000" and the
		// combined parse pattern expects.
		_timeFormat = new SimpleDateFormat("HHmm");
	}

	//----------------------------------------------------------------------
	public void setDateTime(HecTimeArray hTimeArray) {
		// A null or empty array leaves the panel unchanged; only element 0 is used.
		if (hTimeArray == null || hTimeArray.numberElements() < 1) {
			return;
		}
		_hTime = new HecTime(hTimeArray.element(0));
		_dataTimeZone = hTimeArray.getTimeZone();
		if (RmaJDialog.getTimeZone() != null) {
			_displayTimeZone = RmaJDialog.getTimeZone();
		} else {
			_displayTimeZone = _dataTimeZone;
		}
		if (_useTzConversion) {
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
		} else {
			_dateFormat.setTimeZone(_dataTimeZone);
			_timeFormat.setTimeZone(_dataTimeZone);
		}
		fillPanel();
	}

	/**
	 * Same flow as the array version, but null arguments throw instead of being ignored.
	 */
	public void setDateTime(HecTime hTime, TimeZone dataTz) {
		if (hTime == null) {
			throw new IllegalArgumentException("NULL HecTime being set in DateTimePanel.setDateTime(HecTime, TimeZone)");
		}
		if (dataTz == null) {
			throw new IllegalArgumentException("NULL TimeZone being set in DateTimePanel.setDateTime(HecTime, TimeZone)");
		}
		_hTime = new HecTime(hTime);
		_dataTimeZone = dataTz;
		if (RmaJDialog.getTimeZone() != null) {
			_displayTimeZone = RmaJDialog.getTimeZone();
		} else {
			_displayTimeZone = dataTz;
		}
		if (_useTzConversion) {
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
		} else {
			_dateFormat.setTimeZone(_dataTimeZone);
			_timeFormat.setTimeZone(_dataTimeZone);
		}
		fillPanel();
	}

	/**
	 * Only stores the zone; the fields are not refreshed until the next fillPanel or savePanel.
	 */
	public void setDataTimeZone(TimeZone tz) {
		_dataTimeZone = tz;
	}

	public void setDisplayTimeZone(TimeZone tz) {
		_displayTimeZone = tz;
	}

	//======================================================================
	// TimeZoneComponet Methods
	public void setTimeZone(TimeZone tz) {
		// Ignores a null zone, conversion being off, or the zone already shown.
		if (tz == null || !_useTzConversion || tz.equals(_displayTimeZone)) {
			return;
		}
		// If the user edited a field, the text is first parsed in the old display zone so the
		// edited instant is kept; it is then redrawn in the new zone.
		if (jDateField.isModified() || jTimeField.isModified()) {
			String date = jDateField.getText();
			String time = jTimeField.getText();
			// With either field empty the display zone stays unchanged.
			if (date.isEmpty() || time.isEmpty()) {
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat.toPattern() + " " + _timeFormat.toPattern());
			Date jDate = null;
			try {
				sdf.setTimeZone(_displayTimeZone);
				jDate = sdf.parse(date + " " + time);

			} catch (Exception e) {
				// do nothing
			}

			// A parse failure prints a message and also leaves the old display zone in place.
			if (jDate == null) {
				System.out.println("ERROR with Date/Time Parse");
				return;
			}
			// The data zone's offset at that instant, in minutes, is passed with the Date to build
			// the stored time.
			_hTime = new HecTime(jDate, _dataTimeZone.getOffset(jDate.getTime()) / MILLISEC2MIN);
			_displayTimeZone = tz;

			// now set the SimpleDateFormat's tz to make sure the date and time
			// get filled correctly and displayed in the new tz.
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
			fillPanel();
			return;
		}

		_displayTimeZone = tz;

		// now set the SimpleDateFormat's tz to make sure the date and time
		// get filled correctly and displayed in the new tz.
		_dateFormat.setTimeZone(_displayTimeZone);
		_timeFormat.setTimeZone(_displayTimeZone);
		if (_hTime != null) {
			fillPanel(_hTime);
		}
	}

	public void setEditable(boolean b) {
		jDateField.setEditable(b);
		jTimeField.setEditable(b);
	}

	@Override
	public void setEnabled(boolean b) {
		jDateField.setEnabled(b);
		jTimeField.setEnabled(b);
		jDateLabel.setEnabled(b);
		jTimeLabel.setEnabled(b);
	}

	public void setChangeColor(Color c) {
		jDateField.setChangeColor(c);
		jTimeField.setChangeColor(c);
	}

	public void setAllowsMinutes(boolean b) {
		jTimeField.setAllowMinutes(b);
	}

	/**
	 * Raw field text in whatever zone the fields show, read without calling savePanel.
	 */
	public String getTimeUnconverted() {
		return (jTimeField.getText());
	}

	public String getDateUnconverted() {
		return (jDateField.getText());
	}

	public void setTimeFieldVisible(boolean b) {
		jTimeField.setVisible(b);
		jTimeLabel.setVisible(b);
	}

	// --------------------------------------------------------------
	public String getTime() {
		// Empty while no time is set; otherwise the fields are saved first and the colons stripped
		// from HecTime's time text.
		if (_hTime == null) {
			return "";
		}
		savePanel();
		return (RMAIO.removeChar(_hTime.time(), ':'));
	}

	// --------------------------------------------------------------
	public String getDate(int style) {
		if (_hTime == null) {
			return "";
		}
		savePanel();
		return (_hTime.date(style));
	}

	// --------------------------------------------------------------
	public HecTimeArray getDateTime() {
		// Saves the fields and returns a one-element array tagged with the data zone, the form
		// setDateTime accepts.
		savePanel();
		HecTimeArray htimeArray = new HecTimeArray(1);
		htimeArray.setElementAt(_hTime, 0);
		htimeArray.setTimeZone(_dataTimeZone);
		return htimeArray;
	}

	// --------------------------------------------------------------
	public boolean isValid(boolean showError) {
		if (!jTimeField.isValid(showError)) {
			return false;
		}
		if (!jDateField.isValid(showError)) {
			return false;
		}
		return true;
	}

	// --------------------------------------------------------------
	public TimeZone getTimeZone() {
		return _displayTimeZone;
	}

	// --------------------------------------------------------------
	public boolean isEditable() {
		return (jDateField.isEditable());
	}

	// --------------------------------------------------------------
	@Override
	public boolean isEnabled() {
		// Reports the date field's state only.
		return (jDateField.isEnabled());
	}

	// --------------------------------------------------------------
	public boolean getAllowsMinutes() {
		return (jTimeField.getAllowsMinutes());
	}

	// --------------------------------------------------------------
	public void fillPanel() {
		if (_hTime == null) {
			return;
		}
		fillPanel(_hTime);
	}

	// --------------------------------------------------------------
	public void savePanel() {
		String date = jDateField.getText();
		// An empty date leaves _hTime as it was.
		if (date.isEmpty()) {
			return;
		}

		String time = jTimeField.getText();
		if (time.length() == 0) {
			// An empty time field is read as midnight, "0000".
			time = "0000";
		}

		if (_dataTimeZone == null) {
			return;
		}
		// With both zones equal the text goes straight to HecTime without SimpleDateFormat
		// parsing.
		if (_dataTimeZone.equals(_displayTimeZone)) {
			_hTime = new HecTime(date, time);
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat.toPattern() + " " + _timeFormat.toPattern());
		Date jDate = null;
		try {
			// Parses in the same zone fillPanel formatted with, so unedited text maps back to the
			// same instant.
			if (_useTzConversion) {
				sdf.setTimeZone(_displayTimeZone);
			} else {
				sdf.setTimeZone(_dataTimeZone);
			}
			jDate = sdf.parse(date + " " + time);
		} catch (Exception e) {
			// do nothing
		}

		if (jDate == null) {
			System.out.println("ERROR with Date/Time Parse");
			return;
		}
		_hTime = new HecTime(jDate, _dataTimeZone.getOffset(jDate.getTime()) / MILLISEC2MIN);
		// Only this parse path applies the beginning-of-day flag; the equal-zone path returns
		// before it.
		_hTime.showTimeAsBeginningOfDay(_showTimeAsBeginningOfDay);
	}

	public void showTimeAsBeginningOfDay(boolean b) {
		// Read by savePanel's parse path and copied by clone.
		_showTimeAsBeginningOfDay = b;
	}

	public void clear() {
		// Leaves _hTime as it was; a later savePanel sees the empty date and returns without
		// change.
		jDateField.setText("");
		jTimeField.setText("");
	}

	//======================================================================
	// focus methods
	public void removeDateTimeFocusListener(FocusListener fl) {
		// When the last panel listener goes, the panel detaches from both fields and stops
		// relaying.
		listenerList.remove(FocusListener.class, fl);
		EventListener[] listeners = getListeners(FocusListener.class);

		// -- Remove listeners from the JPanel when no longer listening to this
		if (listeners.length == 0) {
			jDateField.removeFocusListener(this);
			jTimeField.removeFocusListener(this);
		}
	}

	public void addDateTimeFocusListener(FocusListener fl) {
		listenerList.add(FocusListener.class, fl);
		EventListener[] listeners = getListeners(FocusListener.class);

		// -- Add listeners to the JPanel when listening to this
		if (listeners.length == 1) {
			jDateField.addFocusListener(this);
			jTimeField.addFocusListener(this);
		}
	}

	@Override
	public void addKeyListener(KeyListener kl) {
		jDateField.addKeyListener(kl);
		jTimeField.addKeyListener(kl);
	}

	public void addActionListener(ActionListener al) {
		jDateField.addActionListener(al);
		jTimeField.addActionListener(al);
	}

	@Override
	public void focusGained(FocusEvent fe) {
		// The event is passed on unchanged, so its source is the field that gained focus, not the
		// panel.
		EventListener[] listeners = getListeners(FocusListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((FocusListener) listeners[i]).focusGained(fe);
		}
	}

	@Override
	public void focusLost(FocusEvent fe) {
		EventListener[] listeners = getListeners(FocusListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((FocusListener) listeners[i]).focusLost(fe);
		}
	}

	//=======================================================================

	public void timeFieldRequestFocus() {
		jTimeField.requestFocus();
	}

	// --------------------------------------------------------------
	public void dateFieldRequestFocus() {
		jDateField.requestFocus();
	}

	// --------------------------------------------------------------
	private void fillPanel(HecTime htime) {
		// An undefined time or date blanks both fields.
		if (htime == null || !htime.isDefined() || !htime.isDateDefined()) {
			String s = "";
			String date = "";
			jDateField.setText(date);
			jTimeField.setText(s);
			return;
		}

		Calendar cal = Calendar.getInstance(_dataTimeZone); // set the Date instance with data TimeZone so the date and
															// time
															// will be the same.
		Date jdate = new Date(htime.getTimeInMillis(cal));
		// Chosen again here because setDataTimeZone and setDisplayTimeZone do not update the
		// formats.
		if (_useTzConversion) {
			_dateFormat.setTimeZone(_displayTimeZone);
			_timeFormat.setTimeZone(_displayTimeZone);
		} else {
			_dateFormat.setTimeZone(_dataTimeZone);
			_timeFormat.setTimeZone(_dataTimeZone);
		}
		String s = _timeFormat.format(jdate);
		String date = _dateFormat.format(jdate);

		// if we don't want to show the time as beginning of day and the time
		// is 0000,
		// set the time to 2400 and the date to the previous date
		if (!htime.getShowsTimeAsBeginningOfDay() && s.equals("0000")) {
			s = "2400";
			HecTime tmpTime = new HecTime(htime);
			// With equal zones and conversion on, the date comes from HecTime's own date text for
			// the same instant.
			if (_dataTimeZone.equals(_displayTimeZone) && _useTzConversion) {
				date = tmpTime.date(4);
			} else {
				// 1440 minutes is one day, so midnight starting a day is shown as 2400 on the day
				// before.
				tmpTime.subtract(1440);
				jdate = new Date(tmpTime.getTimeInMillis(cal));
				date = _dateFormat.format(jdate);
			}
		}

		jDateField.setText(date);
		jTimeField.setText(s);
	}

	//======================================================================
	// Modified
	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		// While ignoring events the flag is left as it is.
		if (_ignoreModifiedEvents) {
			return;
		}

		_modified = modified;
		// true is pushed to the parent containers through RMAUtil; false is passed to RMAUtil to
		// clear the children.
		if (modified) {
			RMAUtil.setParentModified(this);
		} else {
			RMAUtil.setChildrenUnmodified(this);
		}
	}

	public void setIgnoreModifiedEvents(boolean b) {
		_ignoreModifiedEvents = b;
	}

	public boolean getIgnoreModifiedEvents() {
		return _ignoreModifiedEvents;
	}

	//======================================================================
	// Clonable
	@Override
	public DateTimePanel clone() {
		// The new panel shares both field Documents, so text typed in one appears in the other;
		// its display zone starts at the JVM default and its data zone at null.
		DateTimePanel newPanel = new DateTimePanel(_layout, jDateLabel.getText(), jTimeLabel.getText(), jDateField.getFormat());

		newPanel.jDateField.setDocument(jDateField.getDocument());
		newPanel.jTimeField.setDocument(jTimeField.getDocument());
		newPanel._showTimeAsBeginningOfDay = _showTimeAsBeginningOfDay;
		newPanel._modified = _modified;
		newPanel._ignoreModifiedEvents = _ignoreModifiedEvents;
		newPanel._useTzConversion = _useTzConversion;
		newPanel._hTime = new HecTime(_hTime);

		return newPanel;
	}

	//===========================================================================
	// TextFields texture

	public void setTextFieldBorder(Border border) {
		jDateField.setBorder(border);
		jTimeField.setBorder(border);
	}

	//===========================================================================
	// Date Field

	public void setDateFieldCalendarToolEnabled(boolean enabled) {
		jDateField.enableCalenderTool(enabled);
	}

	/**
	 * @return true if the date field has calendar tool enabled.
	 */
	public boolean isDateFieldCalendarToolEnabled() {
		return jDateField.isCalenderToolEnabled();
	}

	//===========================================================================
	// TimeZone Conversions

	public void setUseTimeZoneConversion(boolean useTz) {
		// Takes effect at the next fill, save or setTimeZone call; the fields are not redrawn
		// here.
		_useTzConversion = useTz;
	}
}
