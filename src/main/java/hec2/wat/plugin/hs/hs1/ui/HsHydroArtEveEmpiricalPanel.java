/*
 * Swing panel that edits one season's empirical distribution as a two-column table of cumulative
 * probability and day-month date, with linear or step interpolation chosen by radio buttons. Any
 * edit to the table or a radio change runs paramsSsnChangedAction. It reads the usable rows,
 * places their dates in a synthetic year, rejects dates that are not increasing, builds an
 * EmpiricalDist to redraw the plot and then saves into the current season. fillPanel and savePanel
 * move data between the season and the table. Both, like clearPerformed, detach the table model
 * listener and use the filling flag so their own writes do not start a new redraw or save.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.ui.HsDateVerifier;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.stats.EmpiricalDist;
import rma.stats.EmpiricalDist.InterpType;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HsHydroArtEveEmpiricalPanel extends HsHydroArtEveDistribPanel
	implements TableModelListener
{
	private static final long serialVersionUID = 1567547765408518187L;

	/**
	 * Used only to trace table change events at FINE level.
	 */
	private static Logger LOGGER = Logger.getLogger(HsHydroArtEveEmpiricalPanel.class.getName());

	private RmaJRadioButton _linearRadio;
	private RmaJRadioButton _stepRadio;
	private RmaJTable _empirTable;
	private RmaTableModel _empirTableModel;

	/**
	 * Season last given to fillPanel, which replaces null with a new default one; each successful
	 * redraw saves into it.
	 */
	private HsHydrographSeason _season;
	/**
	 * Floor for the table's row count and the number of rows the viewport shows.
	 */
	private static final int MIN_EMPIR_ROWS = 5;

	public HsHydroArtEveEmpiricalPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}

	/*
	 * Constructor with custom LayoutManager
	 */
	public HsHydroArtEveEmpiricalPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}

	protected void addListeners()
	{
		// Both radios share one listener, so a change in interpolation re-runs the full parse,
		// plot and save.
		ActionListener paramListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				paramsSsnChangedAction();
			}
		};

		_linearRadio.addActionListener(paramListener);
		_stepRadio.addActionListener(paramListener);
	}

	protected void paramsSsnChangedAction()
	{
		List<Double> cumlList = new ArrayList<Double>();
		List<HecTime> dateList = new ArrayList<HecTime>();
		int size = _empirTable.getNumRows();
		// The first kept row is compared against 01Jan1900, so it is never shifted.
		HecTime prevDate = new HecTime("01Jan1900", 3);
		for (int i = 0; i < size; ++i)
		{
			Object cVal = _empirTable.getValueAt(i, 0);
			Object dVal = _empirTable.getValueAt(i, 1);
			// The instanceof tests already reject null. A row counts only when both cells hold
			// non-empty text, so blank rows anywhere in the table are skipped rather than ending
			// the scan.
			if (cVal instanceof String && cVal != null && ((String) cVal).isEmpty() == false
					&& dVal instanceof String && dVal != null && ((String) dVal).isEmpty() == false) {
				double cuml = RMAIO.parseDouble(cVal);
				// Appending "1900" turns the day-month text, such as 15Dec, into a date in 1900.
				HecTime date = new HecTime(((String) dVal) + "1900", 3);
				if (RMAConst.isValidValue(cuml) && date.isDefined())
				{
					cumlList.add(cuml);
					// A date earlier than the last kept date moves 365 days forward so a season
					// can cross the year end. For example, 15Dec then 10Jan gives 10Jan1901.
					// Because prevDate keeps the shifted value, a following 20Jan also becomes
					// 20Jan1901.
					if (date.lessThan(prevDate))
					{
						date.addDays(365);
					}
					dateList.add(date);
					prevDate.set(date);
				}
			}
		}

		size = cumlList.size();
		double[] cumlArray = new double[size];
		HecTime[] dateArray = new HecTime[size];
		for (int i = 0; i < size; ++i)
		{
			cumlArray[i] = cumlList.get(i);
			dateArray[i] = dateList.get(i);
		}

		// At least two points are needed for a distribution. With fewer, the plot is cleared and
		// nothing is saved.
		if (size <= 1)
		{
			clearPlot();
			return;
		}

		//Dates are now dates within a synthetic year, so we want to show message 
		//if they are not strictly increasing
		int jul = 0;
		int lastJul = 0;
		// Equal dates, or dates still out of order after one shift, show the warning and return
		// without plotting or saving. For example, 1Mar, 1Feb and 1Jan give 1Mar1900, 1Feb1901 and
		// 1Jan1901, and the last is not after its predecessor.
		for (int i = 0; i < dateArray.length; ++i)
		{
			jul = dateArray[i].julian();
			if (jul <= lastJul)
			{
				String msg = HydrologicSamplingI18n.getI18n("HSPanel.Msg.IncreasingDates")
						.getText();
				JOptionPane.showMessageDialog(this, msg, "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			lastJul = jul;
		}

		// If neither radio is selected, the plot is cleared and the season is left unsaved.
		if (_linearRadio.isSelected())
		{
			redrawLinearPlot(cumlArray, dateArray);
		} 
		else if (_stepRadio.isSelected())
		{
			redrawStepPlot(cumlArray, dateArray);
		}
		else
		{
			clearPlot();
			return;
		}

		// Keeps the season in step with the drawn curve. savePanel does nothing while filling is
		// set.
		savePanel(_season);
	}

	public void redrawPlot()
	{
		// The filling flag makes the save at the end of paramsSsnChangedAction a no-op, so this
		// only redraws.
		setFilling(true);
		paramsSsnChangedAction();
		setFilling(false);
	}

	protected void redrawLinearPlot(double[] cumProbArray, HecTime[] dateArray)
	{
		redrawPlot(InterpType.LINEAR, cumProbArray, dateArray);
	}

	protected void redrawStepPlot(double[] cumProbArray, HecTime[] dateArray)
	{
		redrawPlot(InterpType.STEP, cumProbArray, dateArray);
	}

	/**
	 * Julian day numbers become the x-values paired with the probabilities. Callers pass at least
	 * two points.
	 */
	protected void redrawPlot(InterpType interp, double[] cumProbArray, HecTime[] dateArray)
	{
		int size = cumProbArray.length;
		double[] dateValArray = new double[size];
		for (int i = 0; i < size; ++i)
		{
			dateValArray[i] = dateArray[i].julian();
		}
		// Moves the upper bound one day past the last entered date. For example, a last date on
		// day N becomes N+1, so that whole day lies inside the range.
		dateValArray[size - 1] = dateValArray[size - 1] + 1;

		// create distribution
		EmpiricalDist d = new EmpiricalDist(interp, cumProbArray, dateValArray);

		// call the redrawPlot method
		redrawPlot(d, dateArray[0], dateArray[size - 1]);
	}

	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// Set border and center panel
		setBorder(BorderFactory
				.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.EmpirSeason")
						.getText()));

		// JLabel
		HydrologicSamplingI18n.getI18n("HSPanel.Label.InterpSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// linear rb
		_linearRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Linear")
				.getText());
		_linearRadio.setSelected(true);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// step rb
		_stepRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.Step")
				.getText());
		_stepRadio.setSelected(false);
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Add rb's to BG
		ButtonGroup bg = new ButtonGroup();
		bg.add(_linearRadio);
		bg.add(_stepRadio);

		// JTable with 5 visible rows
		_empirTable = new HsJTable(this)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				return new Dimension(250, MIN_EMPIR_ROWS * getRowHeight());
			}

			@Override
			public void clearPerformed()
			{
				if (_empirTableModel != null)
				{
					_empirTableModel.removeTableModelListener(HsHydroArtEveEmpiricalPanel.this);
				}
				super.clearPerformed();
				if (_empirTableModel != null)
				{
					_empirTableModel.addTableModelListener(HsHydroArtEveEmpiricalPanel.this);
				}

			}
		};
		_empirTable.setNumRows(MIN_EMPIR_ROWS);

		// Set empir T Model
		String[] headers = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.CumlSeason").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.DateSeason").getText() };
		boolean[] editable = new boolean[] { true, true };

		// Detaching from any earlier model keeps a rebuilt model from leaving this panel
		// registered twice.
		if (_empirTableModel != null)
		{
			_empirTableModel.removeTableModelListener(this);
		}
		_empirTableModel = new RmaTableModel(headers, MIN_EMPIR_ROWS, editable, null);
		_empirTable.setModel(_empirTableModel);
		_empirTableModel.addTableModelListener(this);

		// Cuml  - Double editor
		RmaJDecimalField probEditor = _empirTable.setDoubleCellEditor(0);
		// Limits cumulative probabilities to the range 0 to 1.
		probEditor.setMinValue(0.0);
		probEditor.setMaxValue(1.0);

		// Date  - Calendar Editor
		RmaJCalendarField editor = setDateCellEditor(_empirTable, 1, "DDMMM");
		editor.setDisplayMsgInQueue(false);
		editor.setInputVerifier(new HsDateVerifier());

		//Optional - use multi line header renderer
		_empirTable.setMlHeaderRenderer();

		gbc.gridx = 0; // column
		gbc.gridy = 1; // row
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_empirTable.getScrollPane(), gbc);

	}

	/**
	 * Returns null when the column index is out of range or the column is missing. Otherwise one
	 * editor instance is shared by every cell in the column and returned so callers can configure
	 * it.
	 */
	private RmaJCalendarField setDateCellEditor(RmaJTable table, int col, String format)
	{
		TableColumnModel tcm = table.getColumnModel();
		if (col >= tcm.getColumnCount() || col < 0)
		{
			return null;
		}

		TableColumn tc = table.getColumnModel().getColumn(col);
		if (tc == null)
		{
			return null;
		}

		RmaJCalendarField df = null;

		// create component
		df = new HsCalendarField(format, "");
		df.addMouseListener(table);

		// make one instance of the cell editor
		// install editor for all cells in this column
		RmaCellEditor dcf = new RmaCellEditor(df);
		dcf.setClickCountToStart(table.getClickCountToStart());
		tc.setCellEditor(dcf);

		// make sure alignment is always left
		table.setHorizontalAlignment(SwingConstants.LEFT, col);

		// set column class to Number
		if (table.getModel() instanceof RmaTableModelInterface)
		{
			((RmaTableModelInterface) table.getModel()).setColumnClass(col, Number.class);
		}

		return df;
	}

	public void fillPanel(HsHydrographSeason season)
	{
		// Detached until the end so loading values into the table does not fire tableChanged.
		if (_empirTableModel != null)
		{
			_empirTableModel.removeTableModelListener(this);
		}

		if (season == null)
		{
			season = new HsHydrographSeason();
		}

		setFilling(true);
		_season = season;
		// Set RB's from season
		InterpType interp = season.getEmpirTypeSeason();
		// Any other stored type leaves the radios as they are.
		if (interp == InterpType.LINEAR)
		{
			_linearRadio.setSelected(true);
		}
		else if (interp == InterpType.STEP)
		{
			_stepRadio.setSelected(true);
		}

		// Clear and Fill table from season
		_empirTable.clearCells();
		double[] cumlArray = season.getCumlArrSeason();
		String[] dateArray = season.getDateArrSeason();

		int size = cumlArray.length;
		// The table grows to fit every stored point but never drops below MIN_EMPIR_ROWS.
		_empirTable.setNumRows(Math.max(size, MIN_EMPIR_ROWS)); // >= min rows

		for (int i = 0; i < size; ++i)
		{
			// Probabilities are stored as text because the parsers here accept only String cells.
			_empirTable.setValueAt(Double.toString(cumlArray[i]), i, 0);
			_empirTable.setValueAt(dateArray[i], i, 1);
		}

		// Plot from season
		paramsSsnChangedAction();
		setFilling(false);
		
		if (_empirTableModel != null)
		{
			_empirTableModel.addTableModelListener(this);
		}
	}

	/**
	 * Returns true only when the season is non-null and the panel is not filling. Dates are stored
	 * as the entered day-month text, not the shifted dates, so the year-end shift is applied again
	 * on the next parse.
	 */
	public boolean savePanel(HsHydrographSeason seaspn)
	{
		boolean rb = false;

		if (seaspn != null && isFilling() == false)
		{
			if (_empirTableModel != null)
			{
				_empirTableModel.removeTableModelListener(this);
			}
			
			//Save RB's from season
			if (_linearRadio.isSelected())
			{
				seaspn.setEmpirTypeSeason(InterpType.LINEAR);
			}
			else if (_stepRadio.isSelected())
			{
				seaspn.setEmpirTypeSeason(InterpType.STEP);
			}

			// stop editing so the current edit value is committed
			if (_empirTable.isEditing() == true)
			{
				_empirTable.getCellEditor().stopCellEditing();
			}

			//Save - skip rows with invalid values
			List<Double> cumlList = new ArrayList<Double>();
			List<String> dateList = new ArrayList<String>();
			int size = _empirTable.getNumRows();

			for (int i = 0; i < size; ++i)
			{
				Object cVal = _empirTable.getValueAt(i, 0);
				Object dVal = _empirTable.getValueAt(i, 1);
				// Uses the same row filter as paramsSsnChangedAction but without the
				// increasing-date check, so rows are saved in table order as entered.
				if (cVal instanceof String && cVal != null && ((String)cVal).isEmpty() == false
						&& dVal instanceof String && dVal != null && ((String)dVal).isEmpty() == false)
				{
					double cuml = RMAIO.parseDouble(cVal);
					HecTime date = new HecTime(((String) dVal) + "1900", 3);
					if (RMAConst.isValidValue(cuml) && date.isDefined())
					{
						cumlList.add(cuml);
						dateList.add((String) dVal);
					}
				}
			}
		
			size = cumlList.size();
			double[] cumlArray = new double[size];
			String[] dateArray = new String[size];
			for (int i = 0; i < size; ++i)
			{
				cumlArray[i] = cumlList.get(i);
				dateArray[i] = dateList.get(i);
			}
			seaspn.setCumlArrSeason(cumlArray);
			seaspn.setDateArrSeason(dateArray);

			if (_empirTableModel != null)
			{
				_empirTableModel.addTableModelListener(this);
			}

			rb = true;
		}

		return rb;
	}

	public void tableChanged(TableModelEvent e)
	{
		// Changes made while filling are ignored because fillPanel and redrawPlot drive the redraw
		// themselves.
		if (!isFilling())
		{
			LOGGER.log(Level.FINE, "TableChanged {0}", e);
			paramsSsnChangedAction();
		}
	}
	
	/**
	 * Calendar field that accepts a value only when the base validation passes and, if an input
	 * verifier is attached, that verifier also accepts it.
	 */
	public class HsCalendarField extends RmaJCalendarField
	{
		
		public HsCalendarField(String format, String text)
		{
			super(format, text);
		}

		@Override
		protected boolean validateData(boolean showError)
		{
			// base class
			if (super.validateData(showError) == false)
			{
				return false;
			}

			// Use Verifier
			if (getInputVerifier() != null)
			{
				return getInputVerifier().verify(this);
			}
			else
			{
				return true;
			}

		}

	}

}
