/*
 * Holds the rows behind the structure damage results table: one row per structure id for which the
 * damage provider returns data, followed by a Total row. setStrucutreDamageResults stores the
 * providers, names 7 columns, or 18 when life-sim results are given, and calls updateData, which
 * reads every structure, accumulates totals, closes both providers and signals a structure change.
 * getValueAt turns each stored number into a Double rounded through a format, an Integer, or null,
 * matching the classes reported by getColumnClass.
 */
package hec2.fia.editors.reports;

import hec.lang.Const;
import hec.lang.DoubleContainer;
import hec.lang.FloatContainer;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimResultsManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class StructDamageResultsTableModel extends AbstractRmaTableModel
{
	/**
	 * Null until setStrucutreDamageResults runs, so the table reports no columns before then.
	 */
	String[] _columns;
	/**
	 * Structure rows in provider order, with the Total row last once updateData has run.
	 */
	List<RowData> _structDamageList = new ArrayList<RowData>();
	List _fields;
	boolean _needToCalcTotalRow = true;
	String[] _totalRow;
	MessageFormat _htmlFormat = new MessageFormat("{0}");

	/**
	 * Removes every row including Total but keeps the columns and providers; only
	 * setStrucutreDamageResults brings rows back.
	 */
	public void clear()
	{
		_structDamageList.clear();
		fireTableDataChanged();
	}
	/**
	 * Kept from the last setStrucutreDamageResults call; updateData closes both providers after
	 * reading them.
	 */
	StructureDamageProvider mStructureDamage = null;
	LifeSimResultsManager mLifeSimResults = null;
	long[] mStructureIds = null;
	
	public void setStrucutreDamageResults(long structureIds[],StructureDamageProvider structDamage,LifeSimResultsManager lifeSimResults)
	{
		mStructureIds = structureIds;
		mStructureDamage = structDamage;
		mLifeSimResults = lifeSimResults;
		// Life-sim results add 11 columns, indexes 7 to 17, after the 7 damage columns.
		int columnCount = 7 + (lifeSimResults != null ? 11 : 0);
		_columns = new String[columnCount];
		_columns[0] = "Structure\nName";
		_columns[1] = "Struct\nDamage";
		_columns[2] = "Cont\nDamage";
		_columns[3] = "Car\nDamage";
		_columns[4] = "Other\nDamage";
		_columns[5] ="Total\nDamage";
		_columns[6] = "Depth of\nFlooding";
		if (mLifeSimResults != null) {
			_columns[7] = "Population At Risk\n(Day)";
			_columns[8] = "Population At Risk\n(Night)";
			_columns[9] ="Warning\nTime";
			_columns[10] ="% Not\nMobilized\n(Day)";
			_columns[11] ="% Caught\nEvacuating\n(Day)";
			_columns[12] =" \n% Clear\n(Day)";
			_columns[13] =  "% Not\nMobilized\n(Night)";
			_columns[14] =  "% Caught\nEvacuating\n(Night)";
			_columns[15] =  " \n% Clear\n(Night)";
			_columns[16] = "Loss of Life\n(Day)";
			_columns[17] = "Loss of Life\n(Night)";
		}
		_totalRow = new String[_columns.length];

		updateData();
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		// Column 9, warning time, is the only Integer column; these classes match the objects
		// getValueAt returns.
		if(columnIndex == 0) return String.class;
		if(columnIndex == 9) return Integer.class;
		return Double.class;
	}

	private void updateData()
	{
		// A total Const.isDefined rejects is overwritten, not added to, by addDamage; a total that
		// no defined input reaches keeps this start value.
		FloatContainer totalStruct = new FloatContainer(-3.4028235E38F);
		FloatContainer totalCont = new FloatContainer(-3.4028235E38F);
		FloatContainer totalCar = new FloatContainer(-3.4028235E38F);
		FloatContainer totalOther = new FloatContainer(-3.4028235E38F);
		FloatContainer totalTotal = new FloatContainer(-3.4028235E38F);

		DoubleContainer popAtRiskDay = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer popAtRiskNight = new DoubleContainer(-3.4028234663852886E38);

		DoubleContainer pctCaughtDay = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer pctNotMobDay = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer pctClearDay = new DoubleContainer(-3.4028234663852886E38);

		DoubleContainer pctCaughtNight = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer pctNotMobNight = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer pctClearNight = new DoubleContainer(-3.4028234663852886E38);
		
		DoubleContainer lossOfLifeDay = new DoubleContainer(-3.4028234663852886E38);
		DoubleContainer lossOfLifeNight = new DoubleContainer(-3.4028234663852886E38);

		// Rows are rebuilt from scratch, so a repeated call does not stack rows.
		_structDamageList.clear();
		for (int i = 0; mStructureIds != null && i < mStructureIds.length; ++i)
		{
			StructureDamageProvider.StructureDamage sd = mStructureDamage.getStructureDamage(mStructureIds[i]);
			// An id without damage data gets no row and counts toward no total or average.
			if(sd != null)
			{
				RowData rd = new RowData();
				rd.structureId = mStructureIds[i];
				_structDamageList.add(rd);
				rd.name = sd.getName();
				rd.carDamage = sd.getCarDamage();
				rd.contentDamage = sd.getContentDamage();
				rd.depthOfFlooding = sd.getDepth();
				rd.structureDamage = sd.getStructureDamage();
				rd.otherDamage = sd.getOtherDamage();
				rd.totalDamage = sd.getTotalDamage();

				addDamage(rd.structureDamage, totalStruct);
				addDamage(rd.contentDamage, totalCont);
				addDamage(rd.carDamage, totalCar);
				addDamage(rd.otherDamage, totalOther);
				addDamage(rd.totalDamage, totalTotal);

				// Without life-sim data for a structure its life-sim fields stay 0 and are not
				// added to the totals, but the row still counts in the percentage divisor below.
				if (mLifeSimResults != null) {
					LifeSimModelResults lsd = mLifeSimResults.getLifeSimModelResults(mStructureIds[i]);
					if(lsd != null)
					{
						// Day figures use TWO_PM and night figures TWO_AM; population at risk and
						// loss of life combine the over-65 and under-65 groups through sumValues.
						rd.populationAtRiskDay =  sumValues(lsd.getPopulationOver65(TimeOfDay.TWO_PM),lsd.getPopulationUnder65(TimeOfDay.TWO_PM));
						rd.populationAtRiskNight =  sumValues(lsd.getPopulationOver65(TimeOfDay.TWO_AM),lsd.getPopulationUnder65(TimeOfDay.TWO_AM));
						
						rd.pctCaughtEvacuatingDay = lsd.getCaughtPct(TimeOfDay.TWO_PM);
						rd.pctNotMobilizedDay = lsd.getNotMobilizedPct(TimeOfDay.TWO_PM);
						rd.pctClearDay = lsd.getClearedPct(TimeOfDay.TWO_PM);

						rd.pctCaughtEvacuatingNight = lsd.getCaughtPct(TimeOfDay.TWO_AM);
						rd.pctNotMobilizedNight = lsd.getNotMobilizedPct(TimeOfDay.TWO_AM);
						rd.pctClearNight = lsd.getClearedPct(TimeOfDay.TWO_AM);
						
						rd.lossOfLifeDay =  sumValues(lsd.getPopulationFatalityOver65(TimeOfDay.TWO_PM),lsd.getPopulationFatalityUnder65(TimeOfDay.TWO_PM));
						rd.lossOfLifeNight =  sumValues(lsd.getPopulationFatalityOver65(TimeOfDay.TWO_AM),lsd.getPopulationFatalityUnder65(TimeOfDay.TWO_AM));
						rd.warningTime = lsd.getWarningTime();
						
						addDamage(rd.populationAtRiskDay,popAtRiskDay);
						addDamage(rd.populationAtRiskNight,popAtRiskNight);
						
						addDamage(rd.pctCaughtEvacuatingDay,pctCaughtDay);
						addDamage(rd.pctNotMobilizedDay,pctNotMobDay);
						addDamage(rd.pctClearDay,pctClearDay);
						
						addDamage(rd.pctCaughtEvacuatingNight,pctCaughtNight);
						addDamage(rd.pctNotMobilizedNight,pctNotMobNight);
						addDamage(rd.pctClearNight,pctClearNight);
						
						addDamage(rd.lossOfLifeDay,lossOfLifeDay);
						addDamage(rd.lossOfLifeNight,lossOfLifeNight);
						
					}
				}
			}
		}

		// The Total row holds sums for damage, population and loss of life, but each percentage is
		// its sum divided by the number of structure rows, e.g. caught-evacuating values 10, 20
		// and 30 over three rows give 20.
		RowData TOTAL_ROW = new RowData();
		TOTAL_ROW.name = "Total";
		TOTAL_ROW.carDamage = totalCar.value;
		TOTAL_ROW.contentDamage = totalCont.value;
		TOTAL_ROW.otherDamage =  totalOther.value;
		TOTAL_ROW.structureDamage = totalStruct.value;
		TOTAL_ROW.totalDamage =  totalTotal.value;
		TOTAL_ROW.populationAtRiskDay = popAtRiskDay.value;
		TOTAL_ROW.populationAtRiskNight = popAtRiskNight.value;
		TOTAL_ROW.pctCaughtEvacuatingDay = pctCaughtDay.value/_structDamageList.size();
		TOTAL_ROW.pctNotMobilizedDay = pctNotMobDay.value/_structDamageList.size(); 
		TOTAL_ROW.pctClearDay = pctClearDay.value/_structDamageList.size();
		TOTAL_ROW.pctCaughtEvacuatingNight = pctCaughtNight.value/_structDamageList.size();
		TOTAL_ROW.pctNotMobilizedNight = pctNotMobNight.value/_structDamageList.size();
		TOTAL_ROW.pctClearNight = pctClearNight.value/_structDamageList.size();
		TOTAL_ROW.lossOfLifeDay = lossOfLifeDay.value;
		TOTAL_ROW.lossOfLifeNight = lossOfLifeNight.value;
		// Added after the averages, so the divisor does not count the Total row itself.
		_structDamageList.add(TOTAL_ROW);

		// Each setStrucutreDamageResults call reads its providers once and closes them here.
		mStructureDamage.close();
		if (mLifeSimResults != null) {
			mLifeSimResults.close();
		}
		// A structure change rather than a data change, because the column count can differ
		// between calls.
		fireTableStructureChanged();
	}

	/**
	 * One table row; numeric fields keep Java's default 0 when the source supplies nothing, and
	 * structureId is what the dialog uses to find and select structures.
	 */
	public class RowData
	{
		public long structureId;
		String name="";
		float structureDamage;
		float contentDamage;
		float carDamage;
		float totalDamage;
		float otherDamage;
		float depthOfFlooding;
		
		double populationAtRiskDay;
		double populationAtRiskNight;

		int warningTime;
		double pctNotMobilizedDay;
		double pctCaughtEvacuatingDay;
		double pctClearDay;
		double pctNotMobilizedNight;
		double pctCaughtEvacuatingNight;
		double pctClearNight;
		double lossOfLifeDay;
		double lossOfLifeNight;
	}
	@Override
	public int getColumnCount()
	{
		return _columns != null ? _columns.length : 0;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < _columns.length)
		{
			return _columns[columnIndex];
		}
		return null;
	}

	/**
	 * An undefined input leaves the total untouched; e.g. adding 50 to a total of 100 gives 150,
	 * while adding 50 to a total that Const.isDefined rejects gives 50.
	 */
	private void addDamage(double d, DoubleContainer total)
	{
		if(Const.isDefined(d))
		{
			if (Const.isDefined(total.value))
			{
				total.value += d;
			}
			else
			{
				total.value = d;
			}
		}
	}

	/**
	 * Float counterpart of the double overload, used for the damage totals.
	 */
	private void addDamage(float f, FloatContainer total)
	{
		if (Const.isDefined(f))
		{
			if (Const.isDefined(total.value))
			{
				total.value += f;
			}
			else
			{
				total.value = f;
			}
		}
	}

	private double sumValues(double val1, double val2)
	{
		// an invalid value is ignored; undefined only if both are invalid
		if (RMAConst.isValidValue(val1) && RMAConst.isValidValue(val2))
		{
			return val1 + val2;
		}
		else if (!RMAConst.isValidValue(val1))
		{
			return val2;
		}
		else if (!RMAConst.isValidValue(val2))
		{
			return val1;
		}
		return -3.4028234663852886E38;
	}
	
	/**
	 * Up to two decimals and no grouping, with Locale.ROOT symbols so the text uses '.' and
	 * Double.valueOf can parse it under any default locale; e.g. 1234.567 becomes 1234.57.
	 */
	DecimalFormat df = new DecimalFormat("#############.##", new DecimalFormatSymbols(Locale.ROOT));
	/**
	 * Same, with three decimals for loss of life, e.g. 0.12345 becomes 0.123.
	 */
	DecimalFormat mLifeLossFormat = new DecimalFormat("#############.###", new DecimalFormatSymbols(Locale.ROOT));
	/**
	 * Invalid values give null, so the cell holds no value instead of the raw number.
	 */
	public Integer formatInt(int i){
		if (RMAConst.isValidValue(i)){
			return Integer.valueOf(i);
		}
		return null;
	}

	public Double formatDouble(double v)
	{
		if (RMAConst.isValidValue(v)){
			// Rounds through text: the number is formatted and parsed back, so the cell holds the
			// rounded Double.
			return Double.valueOf( df.format(v));
		}
		return null;
	}
	
	public Double formatLoLDouble(double v){
		if (RMAConst.isValidValue(v)){
			return Double.valueOf( mLifeLossFormat.format(v));
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < _columns.length)
		{
			// The last valid row index is the Total row.
			if (rowIndex >= 0 && rowIndex < _structDamageList.size())
			{
				RowData damage = _structDamageList.get(rowIndex);
				// Columns 7 to 17 are reachable only when life-sim results were given, since the
				// range check above uses the current column count.
				switch (columnIndex)
				{
				case 0:
					return damage.name;
				case 1:
					return formatDouble(damage.structureDamage);
				case 2:
					return formatDouble(damage.contentDamage);
				case 3:
					return formatDouble(damage.carDamage);
				case 4:
					return formatDouble(damage.otherDamage);
				case 5:
					return formatDouble(damage.totalDamage);
				case 6:
					return formatDouble(damage.depthOfFlooding);
					
				case 7:
					return formatDouble(damage.populationAtRiskDay);
				case 8:
					return formatDouble(damage.populationAtRiskNight);
				case 9:
					return formatInt(damage.warningTime);
				case 10:
					return formatDouble(damage.pctNotMobilizedDay);
				case 11:
					return formatDouble(damage.pctCaughtEvacuatingDay);
				case 12:
					return formatDouble(damage.pctClearDay);
				case 13:
					return formatDouble(damage.pctNotMobilizedNight);
				case 14:
					return formatDouble(damage.pctCaughtEvacuatingNight);
				case 15:
					return formatDouble(damage.pctClearNight);
				case 16:
					return formatLoLDouble(damage.lossOfLifeDay);
				case 17:
					return formatLoLDouble(damage.lossOfLifeNight);
				}
			}
		}
		return null;
	}

	/**
	 * Model-index access used by the dialog after mapping view rows through the sorter; the last
	 * index returns the Total row and out-of-range indexes return null.
	 */
	public RowData get(int rowIndex)
	{
		if (rowIndex >= 0 && rowIndex < _structDamageList.size())
		{
			return _structDamageList.get(rowIndex);
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		// Includes the Total row once results have been set, and is 0 after clear.
		return _structDamageList.size();
	}

}
