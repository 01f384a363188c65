/*
 * Edits the parameters of a normal time distribution: a most likely value and a standard
 * deviation, both shown in minutes, each in its own decimal field. A caller first hands over the
 * TimeDistr with setTimeDistr, then fillPanel copies its values into the fields, and saveTimeDistr
 * writes the fields back and sets the type to Normal. The TimeDistr reference is the only state
 * these calls share. It is held, not copied, so saving changes the caller's object directly.
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class TimeDistrNormalPanel extends RmaJPanel
   implements TimeDistrEditor
{

   /**
    * The distribution being edited. It is null until setTimeDistr is called, and while it is null
    * fillPanel puts negative infinity in both fields.
    */
   private TimeDistr _timeDistr;

   public TimeDistrNormalPanel()
   {
      initComponents();
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      rmaJLabel1 = new RmaJLabel();
      mlvFld = new RmaJDecimalField();
      stdDevFld = new RmaJDecimalField();
      rmaJLabel2 = new RmaJLabel();

      rmaJLabel1.setLabelFor(mlvFld);
      rmaJLabel1.setText("<HTML>Most Likely<BR>Value (minutes):</HTML>");
      rmaJLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
      rmaJLabel1.setName("rmaJLabel1"); // NOI18N

      mlvFld.setText("rmaJDecimalField1");
      mlvFld.setName("mlvFld"); // NOI18N

      stdDevFld.setText("rmaJDecimalField1");
      stdDevFld.setName("stdDevFld"); // NOI18N

      rmaJLabel2.setLabelFor(stdDevFld);
      rmaJLabel2.setText("<HTML>Standard<BR>Deviation (minutes):</HTML>");
      rmaJLabel2.setName("rmaJLabel2"); // NOI18N

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // Everything sits in one row. Each label keeps its preferred width, while the two fields
      // start near 107 and 106 pixels and take any extra width up to Short.MAX_VALUE.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mlvFld, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(stdDevFld, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE))
      );

      // Vertically, all four components share one centered row, each at its preferred height.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(mlvFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(stdDevFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
      );
   }// </editor-fold>//GEN-END:initComponents

   @Override
   public void setTimeDistr(TimeDistr td)
   {
      _timeDistr = td;
   }

   @Override
   public void saveTimeDistr()
   {
      // Needs a non-null TimeDistr from setTimeDistr. Only the type, most likely value and
      // standard deviation are written, so any minimum or maximum already on the object stays as
      // it was.
      _timeDistr.setErrorType("Normal");
      _timeDistr.setMostLikelyValue(mlvFld.getValue());
      _timeDistr.setStandardDev(stdDevFld.getValue());
   }

   @Override
   public void fillPanel(Object value)
   {
      // Both fields are refreshed from the stored TimeDistr, so setTimeDistr has to come first for
      // real values to appear.
      fillMLV();
      fillStdDev();
   }

   private void fillMLV()
   {
      // With no TimeDistr set, the field receives negative infinity; otherwise the stored most
      // likely value replaces it.
      double val = Double.NEGATIVE_INFINITY;
      if (_timeDistr != null) {
         val = _timeDistr.getMostLikelyValue();
      }
      mlvFld.setValue(val);
   }

   private void fillStdDev()
   {
      // Same fallback as fillMLV, applied to the standard deviation.
      double val = Double.NEGATIVE_INFINITY;
      if (_timeDistr != null) {
         val = _timeDistr.getStandardDev();
      }
      stdDevFld.setValue(val);
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private RmaJDecimalField mlvFld;
   private RmaJLabel rmaJLabel1;
   private RmaJLabel rmaJLabel2;
   private RmaJDecimalField stdDevFld;
   // End of variables declaration//GEN-END:variables
}
