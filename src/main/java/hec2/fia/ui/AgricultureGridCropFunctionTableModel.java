/*
 * Table model for a crop loss function stored as double[column][row], with column 0 holding Julian
 * dates and columns 1 through 6 holding loss fractions. Edits are not written to the array at
 * once: setValueAt keeps them per row in TABLE_UPDATES, getValueAt shows a pending edit ahead of
 * the array value, and commitEdits converts them and writes them into the array, which is the
 * caller's own. setCropLossFunction must come first, since it sets the row count and the array the
 * other methods read.
 */
package hec2.fia.ui;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class AgricultureGridCropFunctionTableModel extends AbstractRmaTableModel {

   /****************************************************************************/
   /**        Constructor(s)                                                  **/
   /****************************************************************************/


   public AgricultureGridCropFunctionTableModel() {
      super();
      m_columnNames = new String[]{"Date", "Initial % Crop Loss", "Last % Crop Loss", "Duration 0 Days", "Duration 3 Days", "Duration 7 Days", "Duration 14 Days"};
   }



   /****************************************************************************/
   /**        Method(s)                                                       **/
   /****************************************************************************/


   public double[][] getCropLossFunction() {
      // Always returns null; the edited array is returned by commitEdits instead.
      return null;
   }

   public void setCropLossFunction(double[][] data) {
      TABLE_UPDATES.clear();
      // The row count is the length of the first column, so seven arrays of 12 values give 12
      // rows; null or empty data gives zero rows.
      int rows = data != null && data.length > 0 ? data[0].length : 0;
      for (int i = 0; i < rows; i++) {
         TABLE_UPDATES.add(new ArrayList());
      }
      mFunction = data;
      this.fireTableDataChanged();
   }

   /* (non-Javadoc)
    * @see rma.swing.table.AbstractRmaTableModel#getRowCount()
    */
   public int getRowCount() {
      return TABLE_UPDATES.size();
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
      if(rowIndex < 0 || rowIndex >= this.getRowCount()) {
         return null;
      }
      if(columnIndex < 0 || columnIndex >= this.getColumnCount()) {
         return null;
      }
      Object t = null;

      // A pending edit is returned as the raw value entered; otherwise the stored value is
      // converted for display.
      List row = TABLE_UPDATES.get(rowIndex);
      if(row != null && columnIndex < row.size() && (t = row.get(columnIndex)) != null) {
         return t;
      } else {
         switch(columnIndex) {
            case 0: {
               // The stored date is truncated to int, formatted with HecTime.juldat style 4 and
               // cut to its first five characters.
               t = HecTime.juldat((int)mFunction[0][rowIndex],4).substring(0, 5);
               break;

            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
               // Fractions display as percentages, so 0.25 shows as 25.0.
               t = (mFunction[columnIndex][rowIndex] * 100);
               break;
            }
         }
      }

      return t;
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
    */
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if(rowIndex < 0 || rowIndex >= this.getRowCount()) {
         return;
      }
      if(columnIndex < 0 || columnIndex >= this.getColumnCount()) {
         return;
      }

      // Negative entries are rejected with an error message and not recorded.
      if (RMAIO.parseInt(aValue) < 0) {
         RMAIO.postError(null,"Invalid crop loss percentages: " + RMAIO.parseInt(aValue) + " value should be greater than 0");
         return;
      }

      List row = TABLE_UPDATES.get(rowIndex);

      // Enlarge row (if necessary) to accommodate update.
      for (int i = row.size(); i <= columnIndex; i++) {
         row.add(null);
      }

      // Set the change.
      row.set(columnIndex, aValue);


   }

   /* (non-Javadoc)
    * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
    */
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
   }

   /**
    * Converts pending edits back into the array: dates go through HecTime.datjul into jd[0], and
    * percentages are divided by 100 with 0.0 as the parse fallback, so "25" stores 0.25. Negative
    * entries are skipped with an error, and the pending lists are not cleared, so getValueAt still
    * shows the raw entries afterwards.
    */
   public double[][] commitEdits() {
      int[] jd = new int[1];
      for (int i = 0; i < TABLE_UPDATES.size(); i++) {
         List row = TABLE_UPDATES.get(i);
         for (int j = 0; row != null && j < row.size(); j++) {
            Object o = row.get(j);
            if (o != null) {
               if (RMAIO.parseInt(o) < 0) {
                  RMAIO.postError(null,"Invalid crop loss percentages: " + RMAIO.parseInt(o) + " values should be greater than 0");
                  continue;
               }
               if (j == 0) {
                  HecTime.datjul(o.toString(), jd);
                  mFunction[j][i] = (double) jd[0];
               } else {
                  mFunction[j][i] = RMAIO.parseDouble(o, 0.0) / 100;
               }

            }
         }
      }
      return mFunction;
   }

   /****************************************************************************/
   /**        Field(s)                                                        **/
   /****************************************************************************/

   ArrayList<List> TABLE_UPDATES = new ArrayList();

   /**
    * Stored by reference from setCropLossFunction and indexed [column][row].
    */
   double[][] mFunction = null;

}
