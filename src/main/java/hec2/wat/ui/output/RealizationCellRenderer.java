/*
 * Shows list entries that hold zero-based realization numbers as one-based "Realization N" text.
 * Integer.MAX_VALUE stands for "All Realizations", and any value that is neither a String nor an
 * Integer is shown blank.
 */
package hec2.wat.ui.output;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class RealizationCellRenderer extends DefaultListCellRenderer {
	public static final String REALIZATION = "Realization ";
	public static final String ALL__REALIZATIONS = "All Realizations";
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if(comp instanceof JLabel){
			JLabel jlabel = (JLabel) comp;
			Integer zeroBasedRealization = null;
			if(value instanceof String){
				String valStr = (String) value;
				// The string must hold an integer, otherwise Integer.valueOf throws
				// NumberFormatException during rendering.
				zeroBasedRealization = Integer.valueOf(valStr);
			}else if(value instanceof Integer){
				zeroBasedRealization = (Integer) value;
			}
			String newText = "";
			if(zeroBasedRealization != null){
				if(Integer.MAX_VALUE == zeroBasedRealization){
					newText = ALL__REALIZATIONS;
				}else{
					// For example, a value of 0 shows "Realization 1" and 4 shows "Realization 5".
					newText = REALIZATION+(zeroBasedRealization+1);				
				}
			}
			jlabel.setText(newText);
		}
		return comp;
	}
	

}
