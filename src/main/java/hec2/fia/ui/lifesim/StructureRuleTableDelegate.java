/*
 * Row delegate for a structure rule table. Column 0 returns the inherited m_name and is read-only.
 * Column 1 holds the rule, stores only TriggerTime values and is the only column that accepts
 * writes. Both copy methods just defer to the superclass.
 */
package hec2.fia.ui.lifesim;

import hec.model.DataObject;

import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.ui.AbstractTableDataDelegate;

/**
 * Delegate class for structure rule table rows
 */
public class StructureRuleTableDelegate extends AbstractTableDataDelegate {

	Object mRule = null;
	
	@Override
	public boolean isCellEditable(int column) {
		return column != 0;
	}
	
	@Override
	public Object getValueAt(int index) {
		if (index == 0) return m_name;
		if (index == 1) return mRule;
		return null;
	}

	@Override
	public void setValueAt(int index, Object value) {
		if (index != 1) return;
		
		if (index == 1) {
			// A value that is not a TriggerTime is ignored, so the previous rule stays in place.
			if (value instanceof TriggerTime) {
				mRule = (TriggerTime)value;
			}
		}
	}

	@Override
	public void copyInto(DataObject struct) {
		super.copyInto(struct);
	}

	@Override
	public void copyIntoStructure(DataObject object) {
		super.copyIntoStructure(object);
	}
}
