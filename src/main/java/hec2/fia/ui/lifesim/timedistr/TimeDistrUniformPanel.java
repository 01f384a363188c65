/*
 * Edits a uniform time distribution as a minimum and a maximum value in minutes. The caller
 * supplies the TimeDistr with setTimeDistr; fillPanel copies its two bounds into the fields, and
 * saveTimeDistr copies the fields back and sets the type to Uniform. The object is kept by
 * reference, so saving updates the caller's instance in place.
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class TimeDistrUniformPanel extends RmaJPanel
   implements TimeDistrEditor
{

   /**
    * Null until setTimeDistr is called; until then both fills show negative infinity.
    */
   private TimeDistr _timeDistr;

   /**
    * Creates new form TimeDistrUniformPanel
    */
   public TimeDistrUniformPanel()
   {
      initComponents();
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      rmaJLabel2 = new RmaJLabel();
      minFld = new RmaJDecimalField();
      rmaJLabel3 = new RmaJLabel();
      maxFld = new RmaJDecimalField();

      rmaJLabel2.setText("<HTML>Minimum<BR>Value (minutes):</HTML>");
      rmaJLabel2.setName("rmaJLabel2"); // NOI18N

      minFld.setText("rmaJDecimalField1");
      minFld.setName("minFld"); // NOI18N

      rmaJLabel3.setText("<HTML>Maximum<BR>Value (minutes):</HTML>");
      rmaJLabel3.setToolTipText("");
      rmaJLabel3.setName("rmaJLabel3"); // NOI18N

      maxFld.setText("rmaJDecimalField1");
      maxFld.setName("maxFld"); // NOI18N

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // Two label-field pairs in one row. The fields begin near 126 and 128 pixels and can grow
      // without a cap, while the labels keep their preferred widths.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(minFld, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rmaJLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(maxFld, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
      );

      // Vertically, the four components are centered together on one line.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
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
      // Needs a non-null TimeDistr. Unlike the triangular panel, this leaves the most likely value
      // and standard deviation untouched, so only the two bounds and the type change.
      _timeDistr.setErrorType("Uniform");
      _timeDistr.setMinError(minFld.getValue());
      _timeDistr.setMaxError(maxFld.getValue());
   }

   @Override
   public void fillPanel(Object value)
   {
      // Refreshes both bounds from the stored TimeDistr; setTimeDistr must come first for them to
      // show real values.
      fillMin();
      fillMax();
   }

   private void fillMin()
   {
      // With no TimeDistr set, the field receives negative infinity.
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
   private RmaJLabel rmaJLabel2;
   private RmaJLabel rmaJLabel3;
   // End of variables declaration//GEN-END:variables
}
