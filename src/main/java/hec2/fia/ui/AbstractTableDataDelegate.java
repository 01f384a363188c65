/*
 * Keeps the identity (id and name) of a DataObject for one table row and formats numbers as cell
 * text, while the table hooks default to an inert row: no editable cells, String columns, null
 * values and isValid always true. copyInto loads id and name from a structure and
 * copyIntoStructure writes them back, so the two are used as a load and store pair around editing.
 */
package hec2.fia.ui;

import hec.lang.Const;
import hec.model.DataObject;

import rma.util.RMAIO;

/**
 * A generic table data delegate base.
 */
public abstract class AbstractTableDataDelegate implements TableDataDelegate {
   protected boolean m_modified;

   /**
    * Long.MIN_VALUE marks an id that copyInto has not loaded yet.
    */
   protected long m_id = Long.MIN_VALUE;
   protected String m_name;

   public AbstractTableDataDelegate() {
      m_modified = false;
   }

   public void setModified(boolean modified) {
      m_modified = modified;
   }

   public boolean isModified() {
      return m_modified;
   }

   public void setValueAt(int rowIndex, Object aValue) {

   }

   public Object getValueAt(int colIndex) {
      return null;
   }

   public int getColumnParameter(int column) {
      return -1;
   }

   public void copyIntoStructure(DataObject struct) {
      struct.setId(m_id);
      struct.setName(m_name);
   }

   /**
    * A null structure leaves the current id and name unchanged.
    */
   public void copyInto(DataObject struct) {
      if (struct == null) {
         return;
      }
      m_id = struct.getId();
      m_name = struct.getName();
   }

   public String getName() {
      return m_name;
   }

   public long getId() {
      return m_id;
   }

   public Class getColumnClass(int colIndex) {
      return String.class;
   }

   public String getColumnName(int col) {
      return null;
   }

   public boolean isCellEditable(int column) {
      return false;
   }

   public boolean isValid() {
      return true;
   }

   /**
    * Undefined values become an empty cell; otherwise the text is padded to at least two decimal
    * places, so formatted text "5" becomes "5.", then "5.0", then "5.00".
    */
   protected Object toTable(float item) {
      if (Const.isUndefined(item)) {
         return "";
      }
      StringBuffer txt = new StringBuffer(RMAIO.setPrecision2(item, 2));
      if (txt.indexOf(".") == -1) { // no "."
         txt.append(".");
      }
      while (txt.length() - txt.indexOf(".") <= 2) {  // < 2 decimal places?
         txt.append("0");
      }

      return txt.toString();
   }

   protected Object toTable(int item) {
      if (Const.isUndefined(item)) {
         return "";
      }
      return Integer.toString(item);
   }

}
