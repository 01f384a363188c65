/*
 * Shows and edits the uncertainty parameters of one TimeDistr per row in six columns: error
 * distribution type, most likely value, standard deviation, log standard deviation, minimum error
 * and maximum error. Each row is mapped to a key by the subclass's getNameForRow, and that key is
 * looked up in the source map given to setTimeMap. The first edit to a row copies its TimeDistr
 * into _modifiedRows, and every later read and write of that row uses the copy. The error type
 * chosen in column 0 decides which of the other columns isCellEditable allows.
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Model for a table that contains time distribution information.
 * Edits are put into modified rows list. Rows are copied and changes are put in the copy.
 */
public abstract class TimeDistrTableModel extends AbstractRmaTableModel
{
  private static final int ERROR_DISTRIB_COL = 0;
  private static final int MOST_LIKELY_VAL_COL = 1;
  private static final int STANDARD_DEV_COL = 2;
  private static final int LOG_STD_DEV_COL = 3;
  private static final int MIN_ERROR_COL = 4;
  private static final int MAX_ERROR_COL = 5;
  private static final Double UNDEF_DOUBLE_DOUBLE = Double.NEGATIVE_INFINITY;



  /**
   * Edited copies keyed by row index, not by name, so they stay tied to a position until
   * setTimeMap clears them.
   */
  private Map<Integer, TimeDistr> _modifiedRows = new HashMap<>();
  private Map<String, TimeInterface> _sourceMap;

  public TimeDistrTableModel()
  {
    super();

    m_columnNames = new String[6];
    m_columnNames[0] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.ErrorDistribType.Column.label");
    m_columnNames[1] = ResourceBundle.getBundle("hec2/fia/warningissuance/ui/Bundle").getString("UncertaintyTable.MostLikelyValue.Column.label");
    m_columnNames[2] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.StdDeviation.Column.label");
    m_columnNames[3] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.LogStdDeviation.Column.label");
    m_columnNames[4] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.MinimumError.Column.label");
    m_columnNames[5] = ResourceBundle.getBundle("hec2/fia/ui/occupancytype/Bundle").getString("UncertaintyTable.MaximumError.Column.label");


    setColumnNames(m_columnNames);
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if(isTimeDistrColumn(col))
    {
      TimeDistr timeDistr;
      // An already modified row returns its stored copy here, so repeated edits build up on one
      // object.
      if(_modifiedRows.containsKey(row))
      {
        timeDistr = getValueAt(row);
      }
      else
      {
        TimeDistr t = getValueAt(row);
        // The copy starts with the source's trigger and then takes its other fields through
        // copyFrom, so setters below change the copy rather than the source map's entry.
        timeDistr = new TimeDistr(t.getTrigger(), 0, 0.0);
        timeDistr.copyFrom(t);
        _modifiedRows.put(row, timeDistr);
      }

      if(col == ERROR_DISTRIB_COL)
      {
        // Only String and Integer values change the error type; a value of any other type leaves
        // it unchanged, although the row is still recorded as modified.
        if(value instanceof String)
        {
          String s = (String) value;
          timeDistr.setErrorType(s);
        }
        else if (value instanceof Integer)
        {
          Integer i = (Integer)value;
          timeDistr.setErrorType(i);
        }
      }
      else if(isTimeDistrDoubleColumn(col))
      {
        double doubleVal;
        if(value instanceof Double)
        {
          doubleVal = (Double)value;
        }
        else
        {
          // Non-Double input, such as text typed into the cell, is parsed with RMAIO.parseDouble.
          doubleVal = RMAIO.parseDouble(value);
        }

        switch (col)
        {
          case MOST_LIKELY_VAL_COL:
            timeDistr.setMostLikelyValue(doubleVal);
            break;
          case STANDARD_DEV_COL:
            timeDistr.setStandardDev(doubleVal);
            break;
          case LOG_STD_DEV_COL:
            timeDistr.setLogStandardDev(doubleVal);
            break;
          case MIN_ERROR_COL:
            timeDistr.setMinError(doubleVal);
            break;
          case MAX_ERROR_COL:
            timeDistr.setMaxError(doubleVal);
            break;
          default:
            timeDistr.setMostLikelyValue(doubleVal);
            break;
        }
      }
    }

    // Changing the error type changes which of columns 1 to 5 are editable, so those cells are
    // refreshed too.
    if(col == ERROR_DISTRIB_COL)
    {
      fireTableCellUpdated(row, 5);
      fireTableCellUpdated(row, 4);
      fireTableCellUpdated(row, 3);
      fireTableCellUpdated(row, 2);
      fireTableCellUpdated(row, 1);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if (columnIndex == ERROR_DISTRIB_COL) return true;
    // Reads the type string of the current row, including any unsaved copy, so editability follows
    // edits at once. For example, "Triangular" enables the minimum, maximum and most likely
    // columns, while an unrecognised string leaves only column 0 editable.
    Object valueAt = getValueAt(rowIndex, ERROR_DISTRIB_COL);
    if ("None".equals(valueAt))
    {
      return columnIndex == MOST_LIKELY_VAL_COL;
    }
    else if ("Normal".equals(valueAt))
    {
      return columnIndex == STANDARD_DEV_COL || columnIndex == MOST_LIKELY_VAL_COL;
    }
    else if ("Log Normal".equals(valueAt))
    {
      return columnIndex == LOG_STD_DEV_COL || columnIndex == MOST_LIKELY_VAL_COL;
    }
    else if ("Triangular".equals(valueAt))
    {
      return columnIndex == MIN_ERROR_COL || columnIndex == MAX_ERROR_COL|| columnIndex == MOST_LIKELY_VAL_COL;
    }
    else if ("Uniform".equals(valueAt))
    {
      return columnIndex == MIN_ERROR_COL || columnIndex == MAX_ERROR_COL;
    }
    return false;
  }

  public TimeDistr getValueAt(int rowIndex)
  {
    TimeDistr retval;
    if(_modifiedRows.containsKey(rowIndex))
    {
      retval = _modifiedRows.get(rowIndex);
    }
    else
    {
      // _sourceMap must already be set through setTimeMap, because calling get on a null map
      // throws NullPointerException.
      String key = getNameForRow(rowIndex);

      TimeInterface timeInterface = _sourceMap.get(key);
      if(timeInterface instanceof TimeDistr)
      {
        TimeDistr timeDistr = (TimeDistr) timeInterface;
        retval = timeDistr;
      }
      else
      {
        // A missing key, or a value that is not a TimeDistr, gives a fresh placeholder on every
        // call; it is kept only once setValueAt stores a copy of it.
        retval = new TimeDistr(null, 0, 0.0); //empty values
      }
    }

    return retval;
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object retval = null;
    if(isTimeDistrColumn(col))
    {
      TimeDistr timeDistr = getValueAt(row);
      return getValueAt(timeDistr, col);
    }
    else
    {
      if(col == ERROR_DISTRIB_COL)
      {
        if(retval instanceof Integer)
        {
          Integer errorType = (Integer) retval;
          retval = ErrorDistributionType.getErrorDistributionString(errorType);
        }
      }
      else if(retval instanceof Double)
      {
        Double doubleVal = (Double) retval;
        if(RMAConst.isUndefinedValue(doubleVal))
        {
          retval = null;
        }
      }
    }
    return retval;
  }

  private Object getValueAt(TimeDistr timeDistr, final int col)
  {
    Object retval;

    if(col == ERROR_DISTRIB_COL)
    {
      retval = timeDistr.getErrorDistributionString();
    }
    else
    {
      double d;

      switch (col)
      {
        case MOST_LIKELY_VAL_COL:
          d =  timeDistr.getMostLikelyValue();
          break;
        case STANDARD_DEV_COL:
          d =  timeDistr.getStandardDev();
          break;
        case LOG_STD_DEV_COL:
          d =  timeDistr.getLogStandardDev();
          break;
        case MIN_ERROR_COL:
          d =  timeDistr.getMinError();
          break;
        case MAX_ERROR_COL:
          d =  timeDistr.getMaxError();
          break;
        default:
          d =  timeDistr.getMostLikelyValue();
          break;
      }

      // A stored value of -Float.MAX_VALUE marks a value as undefined and reaches the table as
      // null.
      if(-Float.MAX_VALUE == d) retval = null; // undefined values are shown as empty cells
      else retval = d;
    }
    return retval;
  }

  /**
   * Set time map as the source of data for table
   * @param timeMap time interface map to set
   */
  void setTimeMap(Map<String, TimeInterface> timeMap)
  {
    // Pending copies are dropped because their row indices refer to the previous map.
    this._sourceMap = timeMap;
    _modifiedRows.clear();
  }

  /**
   * Gives the source-map key for a row; both reads and the first copy on edit depend on it.
   */
  protected abstract String getNameForRow(int rowIndex);

  private boolean isTimeDistrColumn(int colNum)
  {
     return colNum == ERROR_DISTRIB_COL || isTimeDistrDoubleColumn(colNum);
  }

  private boolean isTimeDistrDoubleColumn(int colNum)
  {
    return colNum == MOST_LIKELY_VAL_COL || colNum == STANDARD_DEV_COL || colNum == LOG_STD_DEV_COL ||
           colNum == MIN_ERROR_COL || colNum == MAX_ERROR_COL;
  }
}
