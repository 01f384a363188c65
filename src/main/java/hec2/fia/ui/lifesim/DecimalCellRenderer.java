/*
 * Renders decimal table cells through the library renderer at a fixed precision, but first parses
 * each cell value to a double and shows a blank cell when RMAConst.isValidValue rejects the parsed
 * number.
 */
package hec2.fia.ui.lifesim;

import java.awt.Component;

import javax.swing.JTable;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class DecimalCellRenderer extends rma.swing.table.DecimalCellRenderer {
   public DecimalCellRenderer(int precision) {
      super(precision);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table,
                                   Object value,
                                   boolean isSelected,
                                   boolean hasFocus,
                                   int row,
                                   int column) {
      // Every value is parsed, whatever its type, but when it passes the check the superclass
      // still receives the original value object, not the parsed double.
      double dvalue = RMAIO.parseDouble(value);
      if (!RMAConst.isValidValue(dvalue)) {
         // if value is invalid, then value not entered, so don't display
         value = "";
      }
      return super.getTableCellRendererComponent(table,
                                                 value,
                                                 isSelected,
                                                 hasFocus,
                                                 row,
                                                 column);
   }
}
