package hec2.fia.agriculture.agricultureapi.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Table of three cost rows by fourteen columns: column 0 holds row labels, column 1 holds planting
 * dates, columns 2 to 13 hold January to December values.
 */
public class CropCostTableModel extends AbstractTableModel {

  float[] mFixedPlantingCosts = new float[12];
  float[] mFirstPlantingCosts = new float[12];
  float[] mLastPlantingCosts = new float[12];
  String[] plantingDates = {"01Jun", "22Sep"};


  public CropCostTableModel() {
  }

  /**
   * Only notifies listeners; the arrays are not replaced, so callers edit the fields directly
   * before calling this.
   */
  public void setData() {

    fireTableDataChanged();
  }

  public void clearData() {

    mFixedPlantingCosts = new float[12];
    mFirstPlantingCosts = new float[12];
    mLastPlantingCosts = new float[12];
    // Unlike the constructor, the two date slots become null here, and no change event is fired.
    plantingDates = new String[2];
  }

  @Override
  public int getColumnCount() {
    // 2 + 12
    return 14;
  }

  @Override
  public int getRowCount() {
    // Fixed in step with mRowHeaders and the three cost arrays.
    return 3;
  }

  String[] mHeaders = {
          "", "Date (DDMMM)", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

  String[] mRowHeaders = {"Fixed Cost", "Variable Cost First Planting", "Variable Cost Last Planting"};

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 0 || columnIndex == 1) {
      return String.class;
    } else {
      return Float.class;
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // The fixed-cost row has no planting date, so its date cell is read-only.
    if (columnIndex == 0) {
      return false;
    } else if(columnIndex == 1 && rowIndex == 0){
      return false;
    }else {
      return true;
    }
  }

  @Override
  public String getColumnName(int col) {
    return mHeaders[col];
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return mRowHeaders[rowIndex];
    } else if(columnIndex == 1){
      if(rowIndex == 0){
        return "";
      }else if(rowIndex == 1){
        return plantingDates[0];
      }else if(rowIndex == 2){
        return plantingDates[1];
      }
    }else if (columnIndex == 1 && rowIndex == 0) {
      return "";
    } else if (rowIndex == 0) {
      // Month columns start at 2, so column 2 maps to index 0 (January) and column 13 to index 11
      // (December).
      return mFixedPlantingCosts[columnIndex - 2];
    } else if (rowIndex == 1) {
      return mFirstPlantingCosts[columnIndex - 2];
    } else if (rowIndex == 2) {
      return mLastPlantingCosts[columnIndex - 2];
    }
    return "";
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      return;
    } else if(columnIndex == 1) {
      if(rowIndex == 0) {
        return;
      } else if(rowIndex == 1) {
        plantingDates[0] = (String) aValue;
        return;
      } else if(rowIndex == 2) {
        plantingDates[1] = (String) aValue;
        return;
      }
    }
    // Values other than String or Float leave the cell at 0, and unparsable text also stores 0
    // rather than rejecting the edit.
    float value = 0;
    try {
      if (aValue instanceof String) {
        value = Float.parseFloat((String) aValue);
      } else if (aValue instanceof Float) {
        value = (Float) aValue;
      }
    } catch (NumberFormatException nfe) {
      value = 0f;
    }

    if (rowIndex == 0) {
      mFixedPlantingCosts[columnIndex - 2] = value;
    } else if (rowIndex == 1) {
      mFirstPlantingCosts[columnIndex - 2] = value;
    } else if (rowIndex == 2) {
      mLastPlantingCosts[columnIndex - 2] = value;
    }
    fireTableDataChanged();
  }
}
