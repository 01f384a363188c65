/*
 * Collects a season as three day-month texts (start, peak, end) and shows the resulting triangular
 * distribution on the plot panel given to the constructor. Each field's document listener runs its
 * own change action. That action parses all three fields in year 1900 and rolls end or peak into
 * 1901 when it falls before start, so a season can cross New Year. It also rewrites one field so
 * the peak lies inside the range. A valid set is plotted as a TriangDist over julian days and
 * written into the season last passed to fillPanel; any unparsable field clears the plot instead.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.ui.HsDateVerifier;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.TriangDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;

public class HsHydroArtEveTriangularPanel extends HsHydroArtEveDistribPanel {
	private static final long serialVersionUID = -2601677873268818771L;

	/**
	 * Hold DDMMM day-month text, and their document listeners drive every redraw and save.
	 */
	private RmaJCalendarField _startSeasonFld, _peakSeasonFld,
			_endSeasonFld;

	/**
	 * Season last passed to fillPanel, which receives the field texts after each valid edit; while
	 * it is null, savePanel writes nothing.
	 */
	private HsHydrographSeason _hAlt;

	/**
	 * constructor tying this panel with plotPanel for GUI communication
	 */
	public HsHydroArtEveTriangularPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}

	/**
	 * constructor tying this panel with plotPanel for GUI communication	
	 */
	public HsHydroArtEveTriangularPanel(GridBagLayout lm,
                HsHydroArtEvePlotPanel plotPanel)
	{
		super(lm, plotPanel);
	}

	@Override
	protected void addListeners() {
		// Insert and remove events both rerun the start action, so typing, deleting or setText
		// each triggers a recompute; attribute-only changes are ignored.
		_startSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}
		});

		_peakSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				peakSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				peakSsnChangedAction();
			}
		});

		_endSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}
		});
	}

	/**
	 * Handles a start edit; when the peak then lands after the end, the peak is moved back to the
	 * start and the end is left alone.
	 */
	protected void startSsnChangedAction()
	{
		// Appending 1900 turns the DDMMM text into a full date, e.g. "01Mar" becomes "01Mar1900";
		// a half-typed entry fails isDefined and clears the plot.
		HecTime dateStart = new HecTime(_startSeasonFld.getText()+"1900", 3);
		if(!dateStart.isDefined()){
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText()+"1900", 3);
		if(!dateEnd.isDefined()){
			clearPlot();
			return;
		}
		// Lets a season wrap the year: start 01Nov and end 28Feb moves the end to 28Feb1901, so
		// the end follows the start.
		if(dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");
		HecTime datePeak = new HecTime(_peakSeasonFld.getText()+"1900", 3);
		if(!datePeak.isDefined()){
			clearPlot();
			return;
		}
		// Same roll for the peak: with start 01Nov, a peak of 15Jan becomes 15Jan1901.
		if(datePeak.lessThan(dateStart))
			datePeak.set(_peakSeasonFld.getText() + "1901");
		// Example: start 01Mar, end 30Jun, peak 15Aug leaves the peak outside the range, so it is
		// reset to 01Mar.
		if(datePeak.greaterThan(dateEnd)){
			datePeak = dateStart;
			// bump the text in the field to match
			String txt = dateStart.date(14);
			// The formatted date is cut to five characters to match the DDMMM field; the setText
			// below fires the peak field's listener, which recomputes with the new value.
			if(txt != null && txt.length() > 5){
				txt = txt.substring(0,5);
			}
			_peakSeasonFld.setText(txt);
		}
		// Plot first, then save; savePanel refuses while filling, so during fillPanel only the
		// plot refreshes.
		redrawPlot(dateStart, datePeak, dateEnd);
		savePanel(_hAlt);
	}

	/**
	 * Handles a peak edit; a peak after the end pushes the end out to the peak, widening the
	 * season instead of rejecting the peak.
	 */
	protected void peakSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText()+"1900", 3);
		if(!dateStart.isDefined()){
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText()+"1900", 3);
		if(!dateEnd.isDefined()){
			clearPlot();
			return;
		}
		if(dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");
		HecTime datePeak = new HecTime(_peakSeasonFld.getText()+"1900", 3);
		if(!datePeak.isDefined()){
			clearPlot();
			return;
		}
		if(datePeak.lessThan(dateStart))
			datePeak.set(_peakSeasonFld.getText() + "1901");
		// Example: start 01Mar, end 30Jun, new peak 15Aug makes the end 15Aug, and rewriting the
		// end field fires endSsnChangedAction.
		if(datePeak.greaterThan(dateEnd)){
			dateEnd=datePeak;
			String txt = datePeak.date(14);
			if(txt != null && txt.length() > 5){
				txt = txt.substring(0,5);
			}
			_endSeasonFld.setText(txt);
		}
		redrawPlot(dateStart, datePeak, dateEnd);
		savePanel(_hAlt);
	}

	/**
	 * Handles an end edit; if the new end falls before the peak, the peak is pulled back to the
	 * end.
	 */
	protected void endSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText()+"1900", 3);
		if(!dateStart.isDefined()){
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText()+"1900", 3);
		if(!dateEnd.isDefined()){
			clearPlot();
			return;
		}
		if(dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");
		HecTime datePeak = new HecTime(_peakSeasonFld.getText()+"1900", 3);
		if(!datePeak.isDefined()){
			clearPlot();
			return;
		}
		if(datePeak.lessThan(dateStart))
			datePeak.set(_peakSeasonFld.getText() + "1901");
		// Example: start 01Mar, peak 15Jun, end changed to 31May sets the peak to 31May as well.
		if(datePeak.greaterThan(dateEnd)){
			datePeak = dateEnd;
			String txt = dateEnd.date(14);
			if(txt != null && txt.length() > 5){
				txt = txt.substring(0,5);
			}
			_peakSeasonFld.setText(txt);
		}
		redrawPlot(dateStart, datePeak, dateEnd);
		savePanel(_hAlt);
	}


	/**
	 * Rebuilds the plot from the current field texts through the start action, which also saves
	 * when allowed.
	 */
	@Override
	public void redrawPlot(){
		startSsnChangedAction();
	}

	protected void redrawPlot(HecTime dateStart, HecTime datePeak, HecTime dateEnd){
		// The upper bound is one day past the end so the whole end day is included, e.g. julian
		// days 100, 150, 200 give TriangDist(100, 150, 201).
		TriangDist d = new TriangDist(dateStart.julian(), datePeak.julian(), dateEnd.julian()+1);
		redrawPlot(d, dateStart, dateEnd);
	}

	/**
	 * Lays out three rows: a label in column 0, a calendar field in column 1 and a unit label in
	 * column 2; the fields must exist before addListeners attaches to their documents.
	 */
	@Override
	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText()));

		// start season
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_startSeasonFld = new RmaJCalendarField("DDMMM", "01Jan");
		_startSeasonFld.setInputVerifier(new HsDateVerifier());
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// peak occur
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PeakSeason").createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_peakSeasonFld = new RmaJCalendarField("DDMMM", "01Jul");
		_peakSeasonFld.setInputVerifier(new HsDateVerifier());

		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_peakSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// end season
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_endSeasonFld = new RmaJCalendarField("DDMMM", "31Dec");
		_endSeasonFld.setInputVerifier(new HsDateVerifier());

		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_endSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1;
		// Weighty 1 on the last unit label pushes spare height below the rows, and weightx 1 on
		// column 2 takes spare width, keeping the fields at their preferred size.
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	/**
	 * A null season is replaced by a new default one, so _hAlt is set after any call.
	 */
	@Override
	public void fillPanel(HsHydrographSeason hAlt)
	{
		if (hAlt == null)
		{
			hAlt = new HsHydrographSeason();
		}

		// The flag stays up while each setText fires listeners, so their saves do not write back a
		// half-loaded mix such as a new start with an old end.
		setFilling(true);

		_hAlt = hAlt;

		_startSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(hAlt.getStartSeason())));
		_peakSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(hAlt.getPeakSeason())));
		_endSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(hAlt.getEndSeason())));

		setFilling(false);


	}

	@Override
	public boolean savePanel(HsHydrographSeason hAlt)
	{
		// Copies the texts as typed; returns false and changes nothing when hAlt is null or a fill
		// is running.
		if((hAlt != null) && !isFilling())
		{
			hAlt.setStartSeason(_startSeasonFld.getText());
			hAlt.setPeakSeason(_peakSeasonFld.getText());
			hAlt.setEndSeason(_endSeasonFld.getText());

			return true;
		}
		return false;
	}
}
