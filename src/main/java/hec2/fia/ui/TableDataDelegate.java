/*
 * Defines the per-row editing buffer that a table model uses: copyInto loads a data object,
 * setValueAt edits by column, and copyIntoStructure writes the edits back, while isModified and
 * isValid decide what gets committed.
 */
package hec2.fia.ui;

import hec.model.DataObject;

public interface TableDataDelegate 
{
   public abstract void setValueAt(int columnParameter, Object value);
   public abstract Object getValueAt(int columnParamater);
   public abstract void copyInto(DataObject dataObject);
   public abstract void copyIntoStructure(DataObject structure);
   public abstract long getId();
   public abstract String getName();
   public abstract boolean isCellEditable(int columParamter);
   public abstract int getColumnParameter(int columParamter);
   public abstract boolean isModified();
   public abstract void setModified(boolean b);
   public abstract boolean isValid();
}
