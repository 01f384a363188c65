/*
 * Holds one structure's name, description and total day and night population as an editable table
 * row, with columns 0, 1 and 2 mapped to name, day total and night total. copyInto loads the row
 * from an IStructure by summing its over-65 and under-65 counts. setValueAt edits the fields and
 * marks the row modified. copyIntoStructure writes them back to the structure with the same id,
 * turning each total back into per-age counts.
 */
package hec2.fia.ui.lifesim;

import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.ui.AbstractTableDataDelegate;

import rma.util.RMAIO;

public class HazusLifeSimTableModelDelegate extends AbstractTableDataDelegate {

   String m_description;

   /**
    * Both totals stay at negative infinity until copyInto or setValueAt assigns them.
    */
   double  m_dayPopulation  = Double.NEGATIVE_INFINITY;
   double  m_nightPopulation= Double.NEGATIVE_INFINITY;

   public HazusLifeSimTableModelDelegate() {
   }


   @Override
   public boolean isValid() {
      // A row is invalid only when it has no assigned id and an empty name; either one alone keeps
      // it valid.
      if ((getId() == Long.MIN_VALUE) && (m_name.equals("")))
         return false;
      return true;
   }

   public String getDescription() {
      return m_description;
   }

   @Override
   public void setValueAt(int column, Object oValue) {

      switch (column) {
      case 0:
         m_name = (String) oValue;
         break;

      case 1:
         m_dayPopulation = RMAIO.parseDouble(oValue);
         break;

      case 2:
         m_nightPopulation = RMAIO.parseDouble(oValue);
         break;
      default:
         break;
      }

      // Every call marks the row modified, even one with an unhandled column.
      setModified(true);
   }

   @Override
   public Object getValueAt(int column) {
      switch (column) {
      case 0:
         return m_name;

      case 1:
         return m_dayPopulation;

      case 2:
         return m_nightPopulation;

      default:
         return null;
      }
   }

   @Override
   public void copyInto(DataObject object) {
      if(!(object instanceof IStructure)) return;
      IStructure struct= (IStructure) object;
      if(struct==null)
         return;
      super.copyInto((DataObject) struct);

      m_name                          = struct.getName();
      m_description                   = struct.getDescription();


      m_dayPopulation = struct.getPopulationOver65Day() + struct.getPopulationUnder65Day();
      m_nightPopulation = struct.getPopulationOver65Night() + struct.getPopulationUnder65Night();
   }

   @Override
   public void copyIntoStructure(DataObject object) {
      if(!(object instanceof IStructure)) return;
      IStructure struct= (IStructure) object;
      // A structure whose id differs from this row's is left untouched.
      if(struct.getId()!=getId()) return;
      super.copyIntoStructure((DataObject) struct);

      struct.setName(m_name);
      struct.setDescription(m_description);

      // the combined population is split between the age groups in their current proportions
      double overDay = struct.getPopulationOver65Day();
      double sumDay = overDay + struct.getPopulationUnder65Day();
      // Example: with 20 over 65 and 60 under, a new total of 100 gives 100*20/80 = 25 over and 75
      // under; when the old sum is zero or negative, the whole total goes to under 65.
      double newOverDay = sumDay > 0 ? m_dayPopulation * overDay / sumDay : 0;
      struct.setPopulationOver65Day(newOverDay);
      struct.setPopulationUnder65Day(m_dayPopulation - newOverDay);

      double overNight = struct.getPopulationOver65Night();
      double sumNight = overNight + struct.getPopulationUnder65Night();
      double newOverNight = sumNight > 0 ? m_nightPopulation * overNight / sumNight : 0;
      struct.setPopulationOver65Night(newOverNight);
      struct.setPopulationUnder65Night(m_nightPopulation - newOverNight);
   }

   @Override
   public boolean isCellEditable(int column) {
      return true;
   }

}
