/*
 * A Swing panel for editing one season's shifted gamma distribution: shape, scale and shift values
 * plus a day-month start and end window. It plots the distribution clipped to that window. Each
 * document edit in any field runs one of three identical validation methods. Each parses both
 * dates into a fixed year and clears the plot when a date or parameter is unusable. Otherwise it
 * redraws and writes all five fields back into the season last given to fillPanel. The listeners
 * dereference the fields, so buildControls must run before addListeners.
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
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipData;
import rma.stats.ShiftedGammaClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

public class HsHydroArtEveGammaPanel
extends HsHydroArtEveDistribPanel
{
	private static final long serialVersionUID = 3955440104910078415L;

	private RmaJDecimalField _shapeSeasonFld;
	private RmaJDecimalField _scaleSeasonFld;
	private RmaJDecimalField _shiftSeasonFld;
	private RmaJCalendarField _startSeasonFld;
	private RmaJCalendarField _endSeasonFld;

	/**
	 * Season last passed to fillPanel, and the target of the save after each valid edit. It stays
	 * null until fillPanel runs, and savePanel returns false for null, so edits made before then
	 * only redraw.
	 */
	private HsHydrographSeason _season;

	public HsHydroArtEveGammaPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}

	public HsHydroArtEveGammaPanel(GridBagLayout layout,
		HsHydroArtEvePlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}

	@Override
	protected void addListeners()
	{
		// Each field gets its own listener. changedUpdate is left empty because it reports
		// attribute changes, while typed or pasted text arrives through insertUpdate and
		// removeUpdate.
		_shapeSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}

				@Override
				public void changedUpdate(DocumentEvent e) { }

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}
			}
		);

		_scaleSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}

				@Override
				public void changedUpdate(DocumentEvent e) { }

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}
			}
		);

		_shiftSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}

				@Override
				public void changedUpdate(DocumentEvent e) { }

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					paramsSsnChangedAction();
				}
			}
		);

		// The two date fields call their own action methods, but the bodies match
		// paramsSsnChangedAction, so every field edit validates and redraws the same way.
		_startSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					startSsnChangedAction();
				}

				@Override
				public void changedUpdate(DocumentEvent e) { }

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					startSsnChangedAction();
				}
			}
		);

		_endSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					endSsnChangedAction();
				}

				@Override
				public void changedUpdate(DocumentEvent e) { }

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					endSsnChangedAction();
				}
			}
		);
	}

	/**
	 * Validates all five fields in order and stops at the first bad one, clearing the plot. This
	 * way a half-typed value never reaches the distribution or the stored season.
	 */
	protected void startSsnChangedAction()
	{
		// The field holds only day and month, such as "01Jan", so a fixed year is appended to give
		// "01Jan1900". This lets start and end be compared as dates.
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900",
			3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
			3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}

		// An end earlier than the start means the season crosses the new year. For a start of
		// 01Nov and an end of 31Mar, 31Mar1900 < 01Nov1900, so the end is reparsed as 31Mar1901
		// and the window runs forward.
		if (dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");

		// Shape and scale must be defined and strictly positive. Shift only needs to be defined,
		// so zero or negative shifts are accepted.
		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(unitlessShape)
			|| unitlessShape <= 0)
		{
			clearPlot();
			return;
		}

		double daysScale = _scaleSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysScale)
			|| daysScale <= 0)
		{
			clearPlot();
			return;
		}

		double daysShift = _shiftSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}

		// The plot is redrawn before saving; savePanel itself skips the write while fillPanel is
		// loading values.
		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
		savePanel(_season);
	}

	/**
	 * Called from the shape, scale and shift listeners; same steps as startSsnChangedAction.
	 */
	protected void paramsSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900",
			3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
			3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}

		if (dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");

		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(unitlessShape)
			|| unitlessShape <= 0)
		{
			clearPlot();
			return;
		}

		double daysScale = _scaleSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysScale)
			|| daysScale <= 0)
		{
			clearPlot();
			return;
		}

		double daysShift = _shiftSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}

		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
		savePanel(_season);
	}

	/**
	 * Called from the end-date listener; same steps as startSsnChangedAction.
	 */
	protected void endSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900",
			3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
			3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}

		if (dateEnd.lessThan(dateStart))
			dateEnd.set(_endSeasonFld.getText() + "1901");

		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(unitlessShape)
			|| unitlessShape <= 0)
		{
			clearPlot();
			return;
		}

		double daysScale = _scaleSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysScale)
			|| daysScale <= 0)
		{
			clearPlot();
			return;
		}

		double daysShift = _shiftSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}

		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
		savePanel(_season);
	}

	/**
	 * Redraws by rerunning the full validation path, so an external redraw also clears on bad
	 * input and saves on good input.
	 */
	@Override
	public void redrawPlot()
	{
		startSsnChangedAction();
	}

	/**
	 * The shift is added to the start date's julian day, so the shift is measured in days from the
	 * season start rather than from the calendar's origin. Clipping then limits the distribution
	 * to the season window.
	 */
	protected void redrawPlot(double unitlessShape, double daysScale,
		double daysShift, HecTime dateStart, HecTime dateEnd)
	{
		// Clip the distribution to the season window (end day inclusive)
		ShiftedGammaClipDist d = new ShiftedGammaClipDist(unitlessShape, daysScale, daysShift + dateStart.julian());
		ClipData clip = d.getClipData();
		clip.setMinClip(true);
		clip.setMinVal(dateStart.julian());
		clip.setMaxClip(true);
		// One is added so the whole end day is covered. For 01Jan1900 to 31Dec1900, the julian
		// days are J and J+364, so values are clipped to [J, J+365].
		clip.setMaxVal(dateEnd.julian() + 1);
		redrawPlot(d, dateStart, dateEnd);
	}

	/**
	 * Lays out a three-column grid: labels in column 0, inputs in column 1 and unit labels in
	 * column 2. Column 2 carries weightx 1 and takes the extra width. A separator spanning all
	 * three columns divides the parameter rows from the date rows.
	 */
	@Override
	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n(
			"HSPanel.Label.GammaSeason").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_shapeSeasonFld = new RmaJDecimalField();
		// Defaults are shape 2, scale 20 and shift 0. Shape and scale get a 0.001 minimum to match
		// the positive-only check in the action methods. Empty input is rejected by the field
		// itself.
		_shapeSeasonFld.setValue(2.0);
		_shapeSeasonFld.setEmptyOk(false);
		_shapeSeasonFld.setMinValue(0.001);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_shapeSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ScaleSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_scaleSeasonFld = new RmaJDecimalField();
		_scaleSeasonFld.setValue(20.0);
		_scaleSeasonFld.setEmptyOk(false);
		_scaleSeasonFld.setMinValue(0.001);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_scaleSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShiftSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_shiftSeasonFld = new RmaJDecimalField();
		_shiftSeasonFld.setValue(0.0);
		_shiftSeasonFld.setEmptyOk(false);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_shiftSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		JSeparator sep = new javax.swing.JSeparator();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// The "DDMMM" pattern yields the day-month text that the action methods complete with a
		// year. The default season is 01Jan to 31Dec.
		_startSeasonFld = new RmaJCalendarField("DDMMM", "01Jan");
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

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_endSeasonFld = new RmaJCalendarField("DDMMM", "31Dec");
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
		// weighty 1 on the last cell gives all spare height to the bottom row, keeping the
		// controls packed at the top.
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	/**
	 * A null season is replaced by a new default one, so later edits always have a target. The
	 * filling flag is on while values are set: each setValue or setText fires the document
	 * listeners, and without the flag savePanel would copy partly loaded fields back into the
	 * season. The listeners still redraw during the load.
	 */
	@Override
	public void fillPanel(HsHydrographSeason season)
	{
		if (season == null)
			season = new HsHydrographSeason();

		setFilling(true);
		_season = season;

		_shapeSeasonFld.setValue(season.getShapeSeason());
		_scaleSeasonFld.setValue(season.getScaleSeason());
		_shiftSeasonFld.setValue(season.getShiftSeason());
		// The stored start and end values are turned into strings and passed through the inherited
		// correctDateStringForCalendarField before being shown in the calendar fields.
		_startSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(
			season.getStartSeason())));
		_endSeasonFld.setText(correctDateStringForCalendarField(String.valueOf(
			season.getEndSeason())));
		setFilling(false);
	}

	/**
	 * Returns false and writes nothing for a null season or while fillPanel is loading. Otherwise
	 * it copies all five fields and returns true. The dates are stored as the raw day-month text,
	 * with no year attached.
	 */
	@Override
	public boolean savePanel(HsHydrographSeason season)
	{
		if (season == null || isFilling())
			return false;

		season.setShapeSeason(_shapeSeasonFld.getValue());
		season.setScaleSeason(_scaleSeasonFld.getValue());
		season.setShiftSeason(_shiftSeasonFld.getValue());
		season.setStartSeason(_startSeasonFld.getText());
		season.setEndSeason(_endSeasonFld.getText());
		return true;
	}
}
