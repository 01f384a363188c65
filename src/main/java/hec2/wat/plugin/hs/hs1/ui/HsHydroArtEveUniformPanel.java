/*
 * Collects a season as start and end day-month texts and plots it as a uniform distribution over
 * julian days on the plot panel given to the constructor. Edits to either field reparse both texts
 * in year 1900 and roll the end into 1901 when it precedes the start, so the season may wrap New
 * Year. A valid pair is plotted and written into the season last passed to fillPanel. Any
 * unparsable text clears the plot instead.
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

import rma.stats.UnifDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;

public class HsHydroArtEveUniformPanel extends HsHydroArtEveDistribPanel {
	private static final long serialVersionUID = 1132452355852977513L;

	/**
	 * DDMMM fields whose document listeners drive each redraw and save.
	 */
	private RmaJCalendarField _startSeasonFld,  _endSeasonFld;

	/**
	 * Receives the field texts after each valid edit; savePanel writes nothing while it is null.
	 */
	private HsHydrographSeason _hAlt;

	/**
	 * constructor tying this panel with plotPanel for GUI communication
	 */
	public HsHydroArtEveUniformPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}

	/**
	 * constructor tying this panel with plotPanel for GUI communication
	 */
	public HsHydroArtEveUniformPanel(GridBagLayout lm, HsHydroArtEvePlotPanel plotPanel)
	{
		super(lm, plotPanel);
	}

	@Override
	protected void addListeners() {
		// Insert and remove events both recompute, so typing, deleting or setText refresh the
		// plot; attribute-only changes are ignored.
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

	protected void startSsnChangedAction()
	{
		// Appending 1900 makes "01Mar" parse as "01Mar1900"; a half-typed entry fails isDefined
		// and clears the plot.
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
		// Wraps the year: start 01Nov with end 28Feb reparses the end as 28Feb1901 so it follows
		// the start.
		if(dateEnd.lessThan(dateStart))
			dateEnd = new HecTime(_endSeasonFld.getText() + "1901", 3);

		// Plot first, then save; during fillPanel the save is refused and only the plot refreshes.
		redrawPlot(dateStart, dateEnd);
		savePanel(_hAlt);
	}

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
		redrawPlot(dateStart, dateEnd);
		savePanel(_hAlt);
	}

	@Override
	public void redrawPlot(){
		// Full refresh from the current texts through the start action, which also saves when
		// allowed.
		startSsnChangedAction();
	}

	protected void redrawPlot(HecTime dateStart, HecTime dateEnd){
		// The upper bound is one day past the end so the end day is included, e.g. julian days 100
		// and 200 give UnifDist(100, 201).
		UnifDist d = new UnifDist(dateStart.julian(), dateEnd.julian()+1);
		redrawPlot(d, dateStart, dateEnd);
	}


	@Override
	protected void buildControls()
	{
		// Builds two rows of label, calendar field and unit label; the fields must exist before
		// addListeners attaches to their documents.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText()));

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
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// end season
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();

		gbc.gridx = 0;
		// Row 1 stays empty, and GridBagLayout gives an empty row no height, so the end row sits
		// directly below the start row.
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
		// Weighty 1 puts spare height below the rows, and weightx 1 lets column 2 take spare
		// width.
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	@Override
	public void fillPanel(HsHydrographSeason hAlt)
	{
		// A null season is replaced by a new default one, so _hAlt is set after any call.
		if (hAlt == null)
		{
			hAlt = new HsHydrographSeason();
		}

		// Keeps the listener-triggered saves from writing back a new start paired with an old end
		// while the fields load.
		setFilling(true);

		_hAlt = hAlt;

		_startSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(hAlt.getStartSeason())));
		_endSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(hAlt.getEndSeason())));

		setFilling(false);
	}

	@Override
	public boolean savePanel(HsHydrographSeason hAlt)
	{
		// Copies both texts as typed; returns false and changes nothing when hAlt is null or a
		// fill is running.
		if((hAlt != null) && !isFilling())
		{
			hAlt.setStartSeason(_startSeasonFld.getText());
			hAlt.setEndSeason(_endSeasonFld.getText());

			return true;
		}
		return false;
	}
}
