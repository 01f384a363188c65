/*
 * Builds a Swing table model of per-structure flood damage and life-loss results.
 * setStrucutreDamageResults stores a StructureDamageProvider, fixes eighteen column headers and
 * calls updateData. updateData copies each structure from the provider's iterator into a RowData,
 * accumulates totals as it goes and appends one total row at the end. getValueAt reads those rows
 * and turns each number into a rounded Double or Integer, or null when RMAConst rejects the value.
 * Until setStrucutreDamageResults runs, the model reports no columns.
 */
package hec2.fia.simulation.reports.ui.individualStructure;

import hec.lang.Const;
import hec.lang.DoubleContainer;
import hec.lang.FloatContainer;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimResultsManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class StructDamageResultsTableModel extends AbstractRmaTableModel
{

    String[] _columns;
    /**
     * Data rows in iterator order; after updateData the last entry is the total row. clear empties
     * the list, total row included.
     */
    List<RowData> _structDamageList = new ArrayList<RowData>();
    List _fields;
    boolean _needToCalcTotalRow = true;
    String[] _totalRow;
    MessageFormat _htmlFormat = new MessageFormat("{0}");

    /**
     * Removes all rows but keeps the column headers, so the table shows headers with no rows until
     * updateData runs again.
     */
    public void clear()
    {
        _structDamageList.clear();
        fireTableDataChanged();
    }

    // ---------small internal class to hold damage values
    public class RowData
    {

        double northing;
        double easting;
        String name = "";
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
    /**
     * Must be set before updateData runs, because getStructureIterator is called on it without a
     * null check.
     */
    StructureDamageProvider mStructureDamage = null;
    /**
     * May be null; updateData closes it after building the rows whenever it is not.
     */
    LifeSimResultsManager mLifeSimResults = null;
    long[] mStructureIds = null;

    /**
     * Each call replaces both sources, rebuilds the headers and rebuilds every row, so calling it
     * again refreshes the whole table.
     */
    public void setStrucutreDamageResults(StructureDamageProvider structDamage, LifeSimResultsManager lifeSimResults)
    {
        mStructureDamage = structDamage;
        mLifeSimResults = lifeSimResults;

        _columns = new String[18];
        _columns[0] = "Structure\nName";
        _columns[1] = "Struct\nDamage";
        _columns[2] = "Cont\nDamage";
        _columns[3] = "Car\nDamage";
        _columns[4] = "Other\nDamage";
        _columns[5] = "Total\nDamage";
        _columns[6] = "Depth of\nFlooding";
        _columns[7] = "Population At Risk\n(Day)";
        _columns[8] = "Population At Risk\n(Night)";
        _columns[9] = "Warning\nTime";
        _columns[10] = "% Not\nMobilized\n(Day)";
        _columns[11] = "% Caught\nEvacuating\n(Day)";
        _columns[12] = " \n% Clear\n(Day)";
        _columns[13] = "% Not\nMobilized\n(Night)";
        _columns[14] = "% Caught\nEvacuating\n(Night)";
        _columns[15] = " \n% Clear\n(Night)";
        _columns[16] = "Loss of Life\n(Day)";
        _columns[17] = "Loss of Life\n(Night)";
        _totalRow = new String[_columns.length];
        updateData();
    }

    /**
     * Must agree with getValueAt: only column 9 returns an Integer from formatInt, and column 0
     * returns the name String.
     */
    @Override
    public Class getColumnClass(int columnIndex)
    {
        if (columnIndex == 0)
        {
            return String.class;
        }
        if (columnIndex == 9) // warning time
        {
            return Integer.class;
        }
        return Double.class;
    }

    /**
     * Rebuilds the rows from the structure damage provider and appends a total row.
     */
    private void updateData()
    {
        // Every running total starts at the same fixed value. addDamage replaces that value with
        // the first defined input, because Const.isDefined does not accept it as a value to add
        // to.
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
        // Counts of defined percentage values per column, used later as divisors for the averages
        // in the total row.
        int nCaughtDay = 0, nNotMobDay = 0, nClearDay = 0, nCaughtNight = 0, nNotMobNight = 0, nClearNight = 0;


        // Cleared first so that a repeated call does not append a second set of rows and a second
        // total row.
        _structDamageList.clear();

        Iterator<StructureDamageProvider.StructureDamage> structureIterator = null;
        try
        {
            // If this throws, the error is logged and structureIterator stays null, so the loop is
            // skipped and the table holds only the total row.
            structureIterator = mStructureDamage.getStructureIterator();
        }
        catch (IOException ex)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        while (structureIterator != null && structureIterator.hasNext())
        {
            StructureDamageProvider.StructureDamage sd = structureIterator.next();
            // Null entries are skipped, so they add no row and are not counted in any average.
            if(sd == null) continue;
            RowData rd = new RowData();

            _structDamageList.add(rd);
            rd.name = sd.getName();
            rd.northing = sd.getNorthing();
            rd.easting = sd.getEasting();
            rd.carDamage = sd.getCarDamage();
            rd.contentDamage = sd.getContentDamage();
            rd.depthOfFlooding = sd.getDepth();
            rd.structureDamage = sd.getStructureDamage();
            rd.otherDamage = sd.getOtherDamage();
            rd.totalDamage = sd.getTotalDamage();

            // Warning time is copied per row but not totalled.
            rd.warningTime = sd.getWarningOpportunityTime();

            addDamage(rd.structureDamage, totalStruct);
            addDamage(rd.contentDamage, totalCont);
            addDamage(rd.carDamage, totalCar);
            addDamage(rd.otherDamage, totalOther);
            addDamage(rd.totalDamage, totalTotal);

            // Day values come from TimeOfDay.TWO_PM and night values from TWO_AM. The over-65 and
            // under-65 counts are widened to double and combined by sumValues.
            rd.populationAtRiskDay = sumValues(sd.getPopulationOver65(TimeOfDay.TWO_PM), sd.getPopulationUnder65(TimeOfDay.TWO_PM));
            rd.populationAtRiskNight = sumValues(sd.getPopulationOver65(TimeOfDay.TWO_AM), sd.getPopulationUnder65(TimeOfDay.TWO_AM));

            rd.pctCaughtEvacuatingDay = sd.getPercentCaught(TimeOfDay.TWO_PM);
            rd.pctNotMobilizedDay = sd.getPercentNotMobilized(TimeOfDay.TWO_PM);
            rd.pctClearDay = sd.getPercentCleared(TimeOfDay.TWO_PM);

            rd.pctCaughtEvacuatingNight = sd.getPercentCaught(TimeOfDay.TWO_AM);
            rd.pctNotMobilizedNight = sd.getPercentNotMobilized(TimeOfDay.TWO_AM);
            rd.pctClearNight = sd.getPercentCleared(TimeOfDay.TWO_AM);

            rd.lossOfLifeDay = sumValues(sd.getLifeLossOver65(TimeOfDay.TWO_PM), sd.getLifeLossUnder65(TimeOfDay.TWO_PM));
            rd.lossOfLifeNight = sumValues(sd.getLifeLossOver65(TimeOfDay.TWO_AM), sd.getLifeLossUnder65(TimeOfDay.TWO_AM));

            addDamage(rd.populationAtRiskDay, popAtRiskDay);
            addDamage(rd.populationAtRiskNight, popAtRiskNight);

            addDamage(rd.pctCaughtEvacuatingDay, pctCaughtDay);
            addDamage(rd.pctNotMobilizedDay, pctNotMobDay);
            addDamage(rd.pctClearDay, pctClearDay);

            addDamage(rd.pctCaughtEvacuatingNight, pctCaughtNight);
            addDamage(rd.pctNotMobilizedNight, pctNotMobNight);
            addDamage(rd.pctClearNight, pctClearNight);
            // Each count uses Const.isDefined, the same test addDamage applies, so a divisor
            // counts exactly the values that went into its sum. Example: pctClearDay of 10, 20 and
            // an undefined value gives a sum of 30 and a count of 2.
            if (Const.isDefined(rd.pctCaughtEvacuatingDay)) nCaughtDay++;
            if (Const.isDefined(rd.pctNotMobilizedDay)) nNotMobDay++;
            if (Const.isDefined(rd.pctClearDay)) nClearDay++;
            if (Const.isDefined(rd.pctCaughtEvacuatingNight)) nCaughtNight++;
            if (Const.isDefined(rd.pctNotMobilizedNight)) nNotMobNight++;
            if (Const.isDefined(rd.pctClearNight)) nClearNight++;

            addDamage(rd.lossOfLifeDay, lossOfLifeDay);
            addDamage(rd.lossOfLifeNight, lossOfLifeNight);
        }
        // Add total row
        RowData TOTAL_ROW = new RowData();
        final String TOTAL_TEXT = "Total";
        // Only the damage, population, percentage and life-loss fields are set here. Depth,
        // warning time, northing and easting keep Java's default of zero.
        TOTAL_ROW.name = TOTAL_TEXT;
        TOTAL_ROW.carDamage = totalCar.value;
        TOTAL_ROW.contentDamage = totalCont.value;
        TOTAL_ROW.otherDamage = totalOther.value;
        TOTAL_ROW.structureDamage = totalStruct.value;
        TOTAL_ROW.totalDamage = totalTotal.value;

        TOTAL_ROW.populationAtRiskDay = popAtRiskDay.value;
        TOTAL_ROW.populationAtRiskNight = popAtRiskNight.value;

        // The percentage columns are averaged rather than summed. The divisor counts only the
        // rows whose value was defined. With no defined values the sentinel is kept as is.
        TOTAL_ROW.pctCaughtEvacuatingDay = nCaughtDay > 0 ? pctCaughtDay.value / nCaughtDay : pctCaughtDay.value;
        TOTAL_ROW.pctNotMobilizedDay = nNotMobDay > 0 ? pctNotMobDay.value / nNotMobDay : pctNotMobDay.value;
        TOTAL_ROW.pctClearDay = nClearDay > 0 ? pctClearDay.value / nClearDay : pctClearDay.value;

        TOTAL_ROW.pctCaughtEvacuatingNight = nCaughtNight > 0 ? pctCaughtNight.value / nCaughtNight : pctCaughtNight.value;
        TOTAL_ROW.pctNotMobilizedNight = nNotMobNight > 0 ? pctNotMobNight.value / nNotMobNight : pctNotMobNight.value;
        TOTAL_ROW.pctClearNight = nClearNight > 0 ? pctClearNight.value / nClearNight : pctClearNight.value;

        TOTAL_ROW.lossOfLifeDay = lossOfLifeDay.value;
        TOTAL_ROW.lossOfLifeNight = lossOfLifeNight.value;
        _structDamageList.add(TOTAL_ROW);
        // Closed only after every row has been built, because all values the table shows are
        // copied into RowData.
        if (mLifeSimResults != null)
        {
            mLifeSimResults.close();
        }
        // Signals a structure change rather than a data change because setStrucutreDamageResults
        // may have just replaced the column headers.
        fireTableStructureChanged();
    }

    @Override
    public int getColumnCount()
    {
        // Reports zero columns until setStrucutreDamageResults has built the headers.
        return _columns != null ? _columns.length : 0;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        // An index outside the headers yields null instead of an array exception.
        if (columnIndex >= 0 && columnIndex < _columns.length)
        {
            return _columns[columnIndex];
        }
        return null;
    }

    /**
     * Skips undefined inputs and starts the total at the first defined one. Example: from the
     * start value, adding 5 gives 5, adding an undefined value leaves 5, and adding 2 gives 7.
     */
    private void addDamage(double d, DoubleContainer damage)
    {
        if (Const.isDefined(d))
        {
            if (Const.isDefined(damage.value))
            {
                damage.value += d;
            }
            else
            {
                damage.value = d;
            }
        }
    }

    /**
     * Applies the same rule to float totals, so the damage totals are accumulated in float
     * precision.
     */
    private void addDamage(float d, FloatContainer damage)
    {
        if (Const.isDefined(d))
        {
            if (Const.isDefined(damage.value))
            {
                damage.value += d;
            }
            else
            {
                damage.value = d;
            }
        }
    }

    /**
     * Adds the two values when RMAConst accepts both. If value1 is rejected, value2 is returned as
     * is, even when it is rejected too; otherwise value1 is returned. Example: 3 and a rejected
     * value give 3.
     */
    private double sumValues(double value1, double value2)
    {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
        {
            return value1 + value2;
        }
        else if (!RMAConst.isValidValue(value1))
        {
            return value2;
        }
        else if (!RMAConst.isValidValue(value2))
        {
            return value1;
        }
        else
        {
            return -3.4028234663852886E38;
        }
    }
    /**
     * The pattern has no grouping separator, so the output can be parsed back by Double.valueOf.
     * The leading # also lets 0.5 format as ".5", which Double.valueOf still parses.
     */
    DecimalFormat df = new DecimalFormat("#############.##", new DecimalFormatSymbols(Locale.ROOT));
    DecimalFormat mLifeLossFormat = new DecimalFormat("#############.###", new DecimalFormatSymbols(Locale.ROOT));

    /**
     * Boxes the value, or returns null when RMAConst rejects it, so the cell receives null rather
     * than the raw number.
     */
    public Integer formatInt(int i)
    {
        return RMAConst.isValidValue(i) ? (Integer) i : null;
    }

    public Double formatDouble(double v)
    {
        // The value is rounded by formatting it to at most two decimals and parsing it back.
        // Example: 12.3456 becomes 12.35. The parse uses Double.valueOf, so the formats use a
        // locale-independent '.' decimal point.
        return RMAConst.isValidValue(v) ? Double.valueOf(df.format(v)) : null;
    }

    /**
     * Rounds life loss to at most three decimals instead of two, so small fractions stay visible.
     * Example: 0.1236 becomes 0.124.
     */
    public Double formatLoLDouble(double v)
    {
        return RMAConst.isValidValue(v) ? Double.valueOf(mLifeLossFormat.format(v)) : null;
    }

    /**
     * Out-of-range indexes return null. Columns 1 to 15 go through formatDouble, column 9 through
     * formatInt, and columns 16 and 17 through formatLoLDouble.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (columnIndex < 0 || columnIndex >= _columns.length)
        {
            return null;
        }
        if (rowIndex < 0 || rowIndex >= _structDamageList.size())
        {
            return null;
        }

        RowData damage = _structDamageList.get(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return damage.name;
            case 1: // structure damage
                return formatDouble(damage.structureDamage);
            case 2: // contents damage
                return formatDouble(damage.contentDamage);
            case 3: // car damage
                return formatDouble(damage.carDamage);
            case 4: // other damage
                return formatDouble(damage.otherDamage);
            case 5: // total damage
                return formatDouble(damage.totalDamage);
            case 6: // depth of flooding
                return formatDouble(damage.depthOfFlooding);
            case 7: // pop at risk day
                return formatDouble(damage.populationAtRiskDay);
            case 8: // pop at risk night
                return formatDouble(damage.populationAtRiskNight);
            case 9: // warning time
                return formatInt(damage.warningTime);
            case 10: // % not mobilized (day)
                return formatDouble(damage.pctNotMobilizedDay);
            case 11: // % caught evac (day)
                return formatDouble(damage.pctCaughtEvacuatingDay);
            case 12: // % clear (day)
                return formatDouble(damage.pctClearDay);
            case 13: // % not mobilized (night)
                return formatDouble(damage.pctNotMobilizedNight);
            case 14: // % caught evac (night)
                return formatDouble(damage.pctCaughtEvacuatingNight);
            case 15: // % clear (night)
                return formatDouble(damage.pctClearNight);
            case 16: // Loss of Life (day)
                return formatLoLDouble(damage.lossOfLifeDay);
            case 17: // Loss of Life (night)
                return formatLoLDouble(damage.lossOfLifeNight);
        }

        return null;
    }

    /**
     * Returns the stored RowData itself, total row included at the last index, or null for an
     * index out of range.
     */
    public RowData get(int rowIndex)
    {
        if (rowIndex < 0 || rowIndex >= _structDamageList.size())
        {
            return null;
        }
        return _structDamageList.get(rowIndex);
    }

    @Override
    public int getRowCount()
    {
        // Includes the total row, so after updateData the count is the number of non-null
        // structures plus one.
        return _structDamageList.size();
    }
}
