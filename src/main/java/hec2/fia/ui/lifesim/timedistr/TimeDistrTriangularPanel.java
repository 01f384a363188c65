/*
 * Edits a triangular time distribution through three decimal fields in minutes: most likely,
 * minimum and maximum value. setTimeDistr stores the caller's TimeDistr by reference, and
 * fillPanel loads its three values into the fields. saveTimeDistr writes the fields back and sets
 * the type to Triangular, so edits land on the caller's own object.
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class TimeDistrTriangularPanel extends RmaJPanel
   implements TimeDistrEditor
{

   /**
    * The object under edit. Without it, fillPanel puts negative infinity in all three fields, and
    * saveTimeDistr needs it to be non-null.
    */
   private TimeDistr _timeDistr;

   public TimeDistrTriangularPanel()
   {
      initComponents();
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      rmaJLabel1 = new RmaJLabel();
      mlvFld = new RmaJDecimalField();
      rmaJLabel2 = new RmaJLabel();
      minFld = new RmaJDecimalField();
      rmaJLabel3 = new RmaJLabel();
      maxFld = new RmaJDecimalField();

      rmaJLabel1.setLabelFor(mlvFld);
      rmaJLabel1.setText("<HTML>Most Likely<BR>Value (minutes):</HTML>");
      rmaJLabel1.setName("rmaJLabel1"); // NOI18N

      mlvFld.setText("rmaJDecimalField1");
      mlvFld.setName("mlvFld"); // NOI18N

      rmaJLabel2.setLabelFor(minFld);
      rmaJLabel2.setText("<HTML>Minimum<BR>Value (minutes):</HTML>");
      rmaJLabel2.setName("rmaJLabel2"); // NOI18N

      minFld.setText("rmaJDecimalField1");
      minFld.setName("minFld"); // NOI18N

      rmaJLabel3.setLabelFor(maxFld);
      rmaJLabel3.setText("<HTML>Maximum<BR>Value (minutes):</HTML>");
      rmaJLabel3.setName("rmaJLabel3"); // NOI18N

      maxFld.setText("rmaJDecimalField1");
      maxFld.setName("maxFld"); // NOI18N

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // One row of label-field pairs in the order most likely, minimum, maximum. The fields start
      // near 57, 56 and 55 pixels and share any extra width, while the labels stay at their
      // preferred width.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mlvFld, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(minFld, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(maxFld, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE))
      );

      // Vertically, all six components are centered on a single line at their preferred heights.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(mlvFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(minFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(maxFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
      // Needs a non-null TimeDistr. The standard deviation is not touched, so a value set earlier
      // through the normal panel stays on the object while the type changes to Triangular.
      _timeDistr.setErrorType("Triangular");
      _timeDistr.setMostLikelyValue(mlvFld.getValue());
      _timeDistr.setMinError(minFld.getValue());
      _timeDistr.setMaxError(maxFld.getValue());
   }

   @Override
   public void fillPanel(Object value)
   {
      // Each fill reads one getter from the stored TimeDistr and writes one field, so the three
      // calls do not depend on each other's order.
      fillMLV();
      fillMin();
      fillMax();
   }

   private void fillMLV()
   {
      // Falls back to negative infinity when setTimeDistr has not supplied an object.
      double val = Double.NEGATIVE_INFINITY;
      if (_timeDistr != null) {
         val = _timeDistr.getMostLikelyValue();
      }
      mlvFld.setValue(val);
   }

   private void fillMin()
   {
      // Same fallback, for the minimum.
      double val = Double.NEGATIVE_INFINITY;
      if (_timeDistr != null) {
         val = _timeDistr.getMinError();
      }
      minFld.setValue(val);
   }

   private void fillMax()
   {
      // Same fallback, for the maximum.
      double val = Double.NEGATIVE_INFINITY;
      if (_timeDistr != null) {
         val = _timeDistr.getMaxError();
      }
      maxFld.setValue(val);
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private RmaJDecimalField maxFld;
   private RmaJDecimalField minFld;
   private RmaJDecimalField mlvFld;
   private RmaJLabel rmaJLabel1;
   private RmaJLabel rmaJLabel2;
   private RmaJLabel rmaJLabel3;
   // End of variables declaration//GEN-END:variables
}
