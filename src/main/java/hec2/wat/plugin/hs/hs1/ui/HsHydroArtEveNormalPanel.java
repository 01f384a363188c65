package hec2.wat.plugin.hs.hs1.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.ui.HsDateVerifier;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipData;
import rma.stats.NormalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Gets normal distribution parameters.
 */
public class HsHydroArtEveNormalPanel extends HsHydroArtEveDistribPanel {

	private static final long serialVersionUID = 8617314933576049495L;

	private RmaJCalendarField _meanSeasonFld;
	private RmaJDecimalField _stdvSeasonFld;
	private RmaJCalendarField _startSeasonFld;
	private RmaJCalendarField _endSeasonFld;

	/** the season being worked on, never null after a filling */
	private HsHydrographSeason _season;



	/**
	 * Shows the members of a NormalClipDist.
	 */
	public HsHydroArtEveNormalPanel(HsHydroArtEvePlotPanel plot) {
		super(plot);
	}

	/**
	 * Shows the members of a NormalClipDist.
	 */
	public HsHydroArtEveNormalPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plot) {
		super(layout, plot);
	}

	@Override
	protected void addListeners() {
		// Only insert and remove events act; changedUpdate reports attribute changes, not text
		// changes.
		_meanSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				meanSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				meanSsnChangedAction();
			}
		});

		_stdvSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				stdvSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				stdvSsnChangedAction();
			}
		});

		_startSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				startSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				startSsnChangedAction();
			}
		});

		_endSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				endSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				endSsnChangedAction();
			}
		});
	}

	protected void startSsnChangedAction() {
		// check if it is OK
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if (dateStart.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (dateEnd.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// start season should come always before end-of-season
		if (dateEnd.lessThan(dateStart)) {
			// An end date earlier than the start means the season wraps past the new year, so the
			// end is reparsed in the following year; the fixed years only serve to order day-month
			// strings.
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900", 3);
		if (dateMean.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// mean season should come always after start
		if (dateMean.lessThan(dateStart)) {
			// A mean earlier than the start is taken to fall in the wrapped part of the season and
			// is moved to the following year, so it sits between start and end.
			dateMean.set(_meanSeasonFld.getText() + "1901");
		}
		// mean season past end-of-season is moved to the start
		if (dateMean.greaterThan(dateEnd) && !isFilling()) {
			// When the start is changed and the mean now lies past the end, the mean snaps to the
			// new start and its field is rewritten; setText fires meanSsnChangedAction again,
			// which then finds the mean inside the season. Not while filling: the end field may
			// still hold the previous season's end, and the end handler checks the mean once the
			// end is filled.
			dateMean = dateStart;
			String txt = dateStart.date(14);
			// Only the leading day-month part is kept so the text matches the DDMMM pattern of the
			// calendar field.
			if (txt != null && txt.length() > 5) {
				txt = txt.substring(0, 5);
			}
			_meanSeasonFld.setText(txt);
		}

		// Zero, negative or undefined standard deviations clear the plot instead of building a
		// distribution.
		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.) {
			// reset plot
			clearPlot();
			return;
		}
		// safe to redraw plot
		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
		// Every valid edit writes straight into the current season; savePanel refuses while the
		// panel is filling, so the listener calls fired by fillPanel do not save half-filled
		// fields.
		savePanel(_season);
	}

	protected void meanSsnChangedAction() {
		// check if it is OK
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if (dateStart.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (dateEnd.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// start season should come always before end-of-season
		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900", 3);
		if (dateMean.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// mean season should come always after start
		if (dateMean.lessThan(dateStart)) {
			dateMean.set(_meanSeasonFld.getText() + "1901");
		}
		// end season should come always after mean-of-season
		if (dateMean.greaterThan(dateEnd)) {
			// When the mean is changed past the end, the end is moved up to the mean rather than
			// the mean pulled back, so the value just typed is kept.
			dateEnd = dateMean;
			String txt = dateMean.date(14);
			if (txt != null && txt.length() > 5) {
				txt = txt.substring(0, 5);
			}
			_endSeasonFld.setText(txt);
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.) {
			// reset plot
			clearPlot();
			return;
		}
		// safe to redraw plot
		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
		savePanel(_season);
	}

	/**
	 * Changing the standard deviation never moves a date, unlike the other three handlers.
	 */
	protected void stdvSsnChangedAction() {
		// check if it is OK
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if (dateStart.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (dateEnd.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// start season should come always before end-of-season
		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900", 3);
		if (dateMean.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// mean season should come always after start
		if (dateMean.lessThan(dateStart)) {
			dateMean.set(_meanSeasonFld.getText() + "1901");
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.) {
			// reset plot
			clearPlot();
			return;
		}
		// safe to redraw plot
		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
		savePanel(_season);
	}

	protected void endSsnChangedAction() {
		// check if it is OK
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if (dateStart.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (dateEnd.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// start season should come always before end-of-season
		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900", 3);
		if (dateMean.isDefined() == false) {
			// reset plot
			clearPlot();
			return;
		}
		// mean season should come always after start
		if (dateMean.lessThan(dateStart)) {
			dateMean.set(_meanSeasonFld.getText() + "1901");
		}
		// mean season past end-of-season is moved to the end
		if (dateMean.greaterThan(dateEnd)) {
			// When the end is changed and the mean now lies past it, the mean snaps to the new
			// end.
			dateMean = dateEnd;
			String txt = dateEnd.date(14);
			if (txt != null && txt.length() > 5) {
				txt = txt.substring(0, 5);
			}
			_meanSeasonFld.setText(txt);
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.) {
			// reset plot
			clearPlot();
			return;
		}
		// safe to redraw plot
		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
		savePanel(_season);
	}

	@Override
	public void redrawPlot() {
		// A full redraw runs the start-change handler, which reads and checks all four fields and
		// also saves them.
		startSsnChangedAction();
	}
	

	protected void redrawPlot(HecTime dateMean, double daysStDv, HecTime dateStart, HecTime dateEnd) {
		// The mean and clip bounds are Julian day numbers, so the standard deviation field is read
		// in days; the max bound is end + 1 so the whole last day of the season stays inside the
		// clipped range.
		NormalClipDist d = new NormalClipDist((double) dateMean.julian(), daysStDv);
		ClipData clip = d.getClipData();
		clip.setMinClip(true);
		clip.setMinVal((double) dateStart.julian());
		clip.setMaxClip(true);
		clip.setMaxVal((double) dateEnd.julian() + 1.);
		redrawPlot(d, dateStart, dateEnd);
	}



	@Override
	protected void buildControls() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		JLabel label;

		// create edit controls
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText()));

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.MeanSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// Default mean 01Jul inside a default season of 01Jan to 31Dec.
		_meanSeasonFld = new RmaJCalendarField("DDMMM", "01Jul"); //$NON-NLS-1$ //$NON-NLS-2$
		_meanSeasonFld.setInputVerifier(new HsDateVerifier());
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_meanSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StdvSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_stdvSeasonFld = new RmaJDecimalField();
		// Defaults to 20 days; the minimum of 0.001 and the refusal of an empty value keep the
		// handlers' positive check normally true.
		_stdvSeasonFld.setValue(20.D);  
		_stdvSeasonFld.setEmptyOk(false);
		_stdvSeasonFld.setMinValue(.001);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_stdvSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// add separator
		JSeparator sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, gbc);

		// add start-of-season fields
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_startSeasonFld = new RmaJCalendarField("DDMMM", "01Jan"); //$NON-NLS-1$ //$NON-NLS-2$
		_startSeasonFld.setInputVerifier(new HsDateVerifier());
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// add end-of-season fields
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_endSeasonFld = new RmaJCalendarField("DDMMM", "31Dec"); //$NON-NLS-1$ //$NON-NLS-2$
		_endSeasonFld.setInputVerifier(new HsDateVerifier());
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_endSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	/**
	 * Fills the fields from the season data.
	 *
	 * @param season - the season to show; a new default season is used when null.
	 */
	@Override
	public void fillPanel(HsHydrographSeason season) {
		if (season == null) {
			season = new HsHydrographSeason();
		}
		// The filling flag stays on while the four fields are set, since each setText fires a
		// change handler that would otherwise save a mix of old and new values.
		setFilling(true);

		// fill the items
		_season = season;

		// The season values go through correctDateStringForCalendarField before being shown, so
		// they fit the DDMMM field pattern.
		_meanSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(season.getMeanSeason())));
		_stdvSeasonFld.setValue(season.getStdvSeason());
		_startSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(season.getStartSeason())));
		_endSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(season.getEndSeason())));

		setFilling(false);
	}

	/**  sets the season data
	 * @param season - the season whose params will be 'saved'.
	 */
	@Override
	public boolean savePanel(HsHydrographSeason season) {
		// Returns false when there is no season or the panel is being filled; otherwise the four
		// fields are copied into the season as shown.
		if (season == null || isFilling()) {
			return false;
		}
		season.setMeanSeason(_meanSeasonFld.getText());
		season.setStdvSeason(_stdvSeasonFld.getValue());
		season.setStartSeason( _startSeasonFld.getText() );
		season.setEndSeason(_endSeasonFld.getText());

		return true;
	}

}
