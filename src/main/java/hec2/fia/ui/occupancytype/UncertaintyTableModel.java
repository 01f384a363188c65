/*
 * Table model for editing the uncertainty of five fixed quantities of one occupancy type:
 * foundation height, structure value, and the content, other and car ratios. Each row has a label,
 * a distribution type, and five numeric statistics. Cells are cached in six per-column lists. A
 * cache entry is loaded lazily from the matching ErrorDistribution the first time it is read, and
 * edits change only the cache. commitValues later validates the cache and writes it back.
 * setOccupancyType must be called first; it clears the cache, and until then the data cells stay
 * empty. Which cells are editable depends on the distribution type currently held for the row.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;
import rma.swing.RmaJLabel;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/** TableModel for the Uncertainty Table. */
public class UncertaintyTableModel extends AbstractRmaTableModel
{

    /**
     * Column indices; m_columnNames and the switches in getValueAt and setValueAt rely on exactly
     * these values.
     */
    private static final int PARAMETER_COL = 0;
    private static final int ERROR_DISTRIB_COL = 1;
    private static final int MOST_LIKELY_VAL_COL = 2;
    private static final int STANDARD_DEV_COL = 3;
    private static final int LOG_STD_DEV_COL = 4;
    private static final int MIN_ERROR_COL = 5;
    private static final int MAX_ERROR_COL = 6;

    /**
     * Row indices, which must match the order of LABELS.
     */
    private static final int FOUNDATION_HT_ROW = 0;
    private static final int STRUCTURE_VALUE_ROW = 1;
    private static final int CONTENT_STRUCT_RATIO_ROW = 2;
    private static final int OTHER_STRUCT_RATIO_ROW = 3;
    private static final int CAR_STRUCT_RATIO_ROW = 4;
    /**
     * Labels are looked up from the bundle once, when the class loads. A missing key fails at that
     * point.
     */
    private static final String FOUNDATION_HT = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("FoundationHt.label");
    private static final String STRUCTURE_VALUE = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("StructureValueAsPctMean.label");
    private static final String CONTENT_STRUCT_RATIO = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("ContentToStructureValueRatio.label");
    private static final String OTHER_TO_STRUCT_RATIO = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("OtherToStructureValue.label");
    private static final String CAR_TO_STRUCT_RATIO = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("CarToStructureValue.label");
    private static final String[] LABELS =
    {
        FOUNDATION_HT,
        STRUCTURE_VALUE,
        CONTENT_STRUCT_RATIO,
        OTHER_TO_STRUCT_RATIO,
        CAR_TO_STRUCT_RATIO
    };
    // The actual Table values
    List mMostLikelyValueCol = new ArrayList(5);
    /**
     * Each list holds one entry per row. A null or empty-string entry means "not loaded yet", and
     * the next read fills it from the distribution.
     */
    List mErrorDistributionCol = new ArrayList(5);
    List mStdDevCol = new ArrayList(5);
    List mLogStdDevCol = new ArrayList(5);
    List mMinimumErrorCol = new ArrayList(5);
    List mMaximumErrorCol = new ArrayList(5);

    public UncertaintyTableModel()
    {
        // Seven names, one per column constant. This array is indexed by the constants, not filled
        // in display order.
        m_columnNames = new String[7];
        m_columnNames[PARAMETER_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.Parameter.Column.label");
        m_columnNames[MOST_LIKELY_VAL_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.MostLikelyValue.Column.label");
        m_columnNames[ERROR_DISTRIB_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.ErrorDistribType.Column.label");
        m_columnNames[STANDARD_DEV_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.StdDeviation.Column.label");
        m_columnNames[LOG_STD_DEV_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.LogStdDeviation.Column.label");
        m_columnNames[MIN_ERROR_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.MinimumError.Column.label");
        m_columnNames[MAX_ERROR_COL] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.MaximumError.Column.label");
        // Pre-fills every list with five nulls so get(row) and set(row) work before any occupancy
        // type is set.
        for (int i = 0; i < LABELS.length; i++)
        {
            mMostLikelyValueCol.add(null);
            mErrorDistributionCol.add(null);
            mStdDevCol.add(null);
            mLogStdDevCol.add(null);
            mMinimumErrorCol.add(null);
            mMaximumErrorCol.add(null);
        }
    }
    /**
     * While this is null, data cells read as null and commitValues writes nothing.
     */
    OccupancyType mOccupancyType = null;
    public void setOccupancyType(OccupancyType otype)
    {
        mOccupancyType = otype;
        // Clearing and refilling with nulls drops all pending edits and cached values, so the next
        // reads load from the new type. fireTableDataChanged then repaints the table.
        mMostLikelyValueCol.clear();
        mErrorDistributionCol.clear();
        mStdDevCol.clear();
        mLogStdDevCol.clear();
        mMinimumErrorCol.clear();
        mMaximumErrorCol.clear();
        for (int i = 0; i < getRowCount(); i++)
        {
            mMostLikelyValueCol.add(null);
            mErrorDistributionCol.add(null);
            mStdDevCol.add(null);
            mLogStdDevCol.add(null);
            mMinimumErrorCol.add(null);
            mMaximumErrorCol.add(null);
        }
        fireTableDataChanged();
    }
    @Override
    public int getRowCount()
    {
        return LABELS.length;
    }

    /**
     * Foundation height values become an elevation ParamDouble and structure values become a
     * currency ParamDouble, both in the current project's unit system. The ratio rows go through
     * RMAIO.toTable. This applies to every numeric column of those rows, so row 0's standard
     * deviation is also an elevation. For example, row 2 with 0.5 yields RMAIO.toTable(0.5).
     */
    private Object getObject(int row, double value)
    {
        Object o;
        if (row == FOUNDATION_HT_ROW)
        {
            o = new ParamDouble(value, Parameter.PARAMID_ELEV, Project.getCurrentProject().getUnitSystem());
             
        } else if (row == STRUCTURE_VALUE_ROW)
        {
            o = new ParamDouble(value, Parameter.PARAMID_CURENCY, Project.getCurrentProject().getUnitSystem());
        } else
        {
            o = RMAIO.toTable(value);
        }
        return o;
    }
    @Override
    public Object getValueAt(int row, int col)
    {
        
        // The label is rebuilt on every call and never cached. For the foundation row, the current
        // display units are substituted into the label's units template.
        if (col == PARAMETER_COL)
        {
            String label = LABELS[row];
            UnitsDisplayService unitsDisplayService = ServiceLookup.getUnitsDisplayService();
            if( row == FOUNDATION_HT_ROW )
            {
                String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, unitsDisplayService.getDisplayUnitsSystem());
                label = RmaJLabel.replaceUnitsTemplate(label, units);
            }
            return label;
        }
        if( mOccupancyType == null)
        {
            return null;
        }
        ErrorDistribution type;
        switch (row)
        {
        case FOUNDATION_HT_ROW:
            type = mOccupancyType.getFoundationHeightDistribution();
            break;
        case STRUCTURE_VALUE_ROW:
            type = mOccupancyType.getStructureValueDistribution();
            break;
        case CONTENT_STRUCT_RATIO_ROW:
            type = mOccupancyType.getContentValueDistribution();
            break;
        case OTHER_STRUCT_RATIO_ROW:
            type = mOccupancyType.getOtherValueDistribution();
            break;
        case CAR_STRUCT_RATIO_ROW:
            type = mOccupancyType.getCarValueDistribution();
            break;
        default:
            type = null;
            break;
        }
        // If the occupancy type has no distribution for this row, every data cell in the row reads
        // as null.
        if (type == null)
        {
            return null;
        }
        Object o;
        // Each column follows the same pattern: return the cached value if present, otherwise read
        // it from the distribution, convert it and cache it. Because of this, later changes to the
        // distribution stay hidden until setOccupancyType resets the cache. Storing "" in a cell
        // makes it reload on the next read.
        switch (col)
        {
        case MOST_LIKELY_VAL_COL:
            o = mMostLikelyValueCol.get(row);
            if( o == null || "".equals(o))
            {
                double value = type.getMostLikelyValue();
                o = getObject(row, value);
                mMostLikelyValueCol.set(row, o);
            }
            return o;
        case ERROR_DISTRIB_COL:
            o = mErrorDistributionCol.get(row);
            {
                if( o == null || "".equals(o))
                {
                    // The type is cached as its display string; isCellEditable and commitType
                    // compare against these strings.
                    o = ErrorDistributionType.getErrorDistributionString(type.getErrorType());
                    mErrorDistributionCol.set(row, o);
                }
                return o;
            }
        case STANDARD_DEV_COL:
            o = mStdDevCol.get(row);
            {
                if( o == null || "".equals(o))
                {
                    double value = type.getStandardDev();
                    o = getObject(row, value);
                    mStdDevCol.set(row, o);
                }
                return o;
            }
        case LOG_STD_DEV_COL:
            o = mLogStdDevCol.get(row);
            {
                if( o == null || "".equals(o))
                {
                    double value = type.getLogStandardDev();
                    o = getObject(row, value);
                    mLogStdDevCol.set(row, o);
                }
                return o;
            }
        case MIN_ERROR_COL:
            o = mMinimumErrorCol.get(row);
            {
                if( o == null || "".equals(o))
                {
                    double value = type.getMinError();
                    o = getObject(row, value);
                    mMinimumErrorCol.set(row, o);
                }
                return o;
            }
        case MAX_ERROR_COL:
            o = mMaximumErrorCol.get(row);
            {
                if( o == null || "".equals(o))
                {
                    double value = type.getMaxError();
                    o = getObject(row, value);
                    mMaximumErrorCol.set(row, o);
                }
                return o;
            }
        default:
            return null;
        }
    }
    /**
     * Stores the edited value in the cache only. The parameter column and unknown columns are
     * ignored.
     */
    @Override
    public void setValueAt(Object value, int row, int col)
    {
        switch(col)
        {
        case MOST_LIKELY_VAL_COL:
            mMostLikelyValueCol.set(row, value);
            break;
        case ERROR_DISTRIB_COL:
            mErrorDistributionCol.set(row, value);
            break;
        case STANDARD_DEV_COL:
            mStdDevCol.set(row, value);
            break;
        case LOG_STD_DEV_COL:
            mLogStdDevCol.set(row, value);
            break;
        case MIN_ERROR_COL:
            mMinimumErrorCol.set(row, value);
            break;
        case MAX_ERROR_COL:
            mMaximumErrorCol.set(row, value);
            break;
        default:
            break;
        }
        // A change of distribution type alters which value cells are editable, so all five value
        // cells of the row are announced as updated.
        if( col == ERROR_DISTRIB_COL)
        {
            fireTableCellUpdated(row, MAX_ERROR_COL);
            fireTableCellUpdated(row, MIN_ERROR_COL);
            fireTableCellUpdated(row, LOG_STD_DEV_COL);
            fireTableCellUpdated(row, STANDARD_DEV_COL);
            fireTableCellUpdated(row, MOST_LIKELY_VAL_COL);
        }
    }
    /**
     * The structure row's most likely value is never editable, and the type column always is. The
     * remaining columns depend on the type: None allows the most likely value; Normal adds the
     * standard deviation; Log Normal adds the log standard deviation; Triangular allows min, max
     * and most likely; Uniform allows min and max only. Any other value, including null when no
     * type is set, allows nothing. For example, a Triangular row 2 allows column 5 but not column
     * 3.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if( columnIndex == MOST_LIKELY_VAL_COL && rowIndex == STRUCTURE_VALUE_ROW)
        {
            return false;
        }
        if( columnIndex == ERROR_DISTRIB_COL)
        {
            return true;
        }
        // Reading through getValueAt means a type just edited into the cache takes effect
        // immediately.
        Object valueAt = getValueAt(rowIndex,ERROR_DISTRIB_COL);
        if( "None".equals(valueAt))
        {
            return columnIndex == MOST_LIKELY_VAL_COL;
        }
        else if( "Normal".equals(valueAt))
        {
            return columnIndex == STANDARD_DEV_COL || columnIndex == MOST_LIKELY_VAL_COL;
        }
        else if( "Log Normal".equals(valueAt))
        {
            return columnIndex == LOG_STD_DEV_COL || columnIndex == MOST_LIKELY_VAL_COL;
        }
        else if( "Triangular".equals(valueAt))
        {
            return columnIndex == MIN_ERROR_COL || columnIndex == MAX_ERROR_COL || columnIndex == MOST_LIKELY_VAL_COL;
        }
        else if( "Uniform".equals(valueAt))
        {
            return columnIndex == MIN_ERROR_COL || columnIndex == MAX_ERROR_COL;
        }
        return false;
    }
    
    /**
     * Checks every row before writing anything, so a Log Normal row whose most likely value parses
     * to 0 throws an IOException and leaves every distribution unchanged. Only then are the rows
     * written, structure value first. Entries in the type column must be Strings for the casts to
     * succeed.
     */
    public boolean commitValues() throws IOException
    {
        if( mOccupancyType == null)
            return true;
        for( int row=0; row<getRowCount(); row++)
        {
            String errorType = (String)mErrorDistributionCol.get(row);
            Object mlv = mMostLikelyValueCol.get(row);
            double mlvValue = RMAIO.parseDouble(mlv);
            
            if( "Log Normal".equals(errorType) )
           {
                if( mlvValue == 0.f)
                {
                    // The row number in the message is zero-based, so the foundation height row
                    // appears as "Row 0".
                    String msg = String.format("Invalid value in Row %d.\nCan't have a 0 most likely value for a Log Normal Distribution!", row);
                    throw new IOException(msg);
                }
            }
        }
        
        commitType(STRUCTURE_VALUE_ROW, mOccupancyType.getStructureValueDistribution());
        commitType(FOUNDATION_HT_ROW, mOccupancyType.getFoundationHeightDistribution());
        commitType(CONTENT_STRUCT_RATIO_ROW, mOccupancyType.getContentValueDistribution());
        commitType(OTHER_STRUCT_RATIO_ROW, mOccupancyType.getOtherValueDistribution());
        commitType(CAR_STRUCT_RATIO_ROW, mOccupancyType.getCarValueDistribution());

        return true;
    }
    /**
     * Writes only cache entries that are non-null, so a cell that was never read or edited leaves
     * that field of the distribution as it was. The type is written only when it is non-empty. The
     * most likely value is set before the Log Normal zero check, and a false return skips the
     * remaining fields. commitValues has already rejected that case and does not use the result.
     */
    private boolean commitType(int row, ErrorDistribution distribution)
    {
        String errorType = (String)mErrorDistributionCol.get(row);
        if( errorType != null && !"".equals(errorType))
        {
            distribution.setErrorType(errorType);
        }
        
        Object mlv = mMostLikelyValueCol.get(row);
        if( mlv != null )
        {
            double mlvValue = RMAIO.parseDouble(mlv);
            distribution.setMostLikelyValue(mlvValue);
            
            if( "Log Normal".equals(errorType) )
           {
                if( mlvValue == 0.f)
                {
                    return false;
                }
            }
        }
        Object stdDev = mStdDevCol.get(row);
        if( stdDev != null )
        {
            distribution.setStandardDev(RMAIO.parseDouble(stdDev));
        }
        Object lStdDev = mLogStdDevCol.get(row);
        if( lStdDev != null )
        {
            distribution.setLogStandardDev(RMAIO.parseDouble(lStdDev));
        }
        Object minError = mMinimumErrorCol.get(row);
        if( minError != null )
        {
            distribution.setMinError(RMAIO.parseDouble(minError));
        }
        Object maxError = mMaximumErrorCol.get(row);
        if( maxError != null )
        {
            distribution.setMaxError(RMAIO.parseDouble(maxError));
        }
        return true;
    }
    
};
