/*
 * Dialog that shows a crop loss function as an editable table beside a plot with one curve per
 * loss column. setCropLossFunction wraps the caller's array in a new table model, binds each curve
 * to a table column and pins the loss axis to 0 through 100; finished cell edits are re-read into
 * the curves. OK commits the pending table edits into that same array and hides the dialog, while
 * Cancel only hides it, so with a modal dialog the caller reads the results from its own array
 * after setVisible returns.
 */
package hec2.fia.ui;

import hec.geometry.Axis;
import hec.geometry.TSAxis;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;

import hec2.fia.io.hazus.HazusCropLossFunctionReader;
import hec2.fia.model.AgricultureGridCrop;
import hec2.fia.model.AgricultureGridManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTable;
import rma.swing.table.DecimalCellRenderer;

public class AgricultureGridCropFunctionDialog extends JDialog {

   /**
    * Components are created first, then the command container's generated GroupLayout is replaced
    * by a BorderLayout so the button panel fills it.
    */
   public AgricultureGridCropFunctionDialog(Frame parent, boolean modal) {
      super(parent, modal);
      initComponents();
      mCmdPanelContainer.setLayout(new BorderLayout());
      // 12 = OK and Cancel buttons
      ButtonCmdPanel panel = new ButtonCmdPanel(12);
      mCmdPanelContainer.add(panel, BorderLayout.CENTER);
      panel.addCmdPanelListener(new ButtonCmdPanelListener() {

         public void buttonCmdActionPerformed(ActionEvent event) {
            // Any other command id is ignored.
            switch (event.getID()) {
               case 4: // Cancel
                  buttonCancelActionPerformed();
                  break;
               case 8: // OK
                  buttonOkActionPerformed();
                  break;
            }
         }
      });

      addWindowListener(new WindowAdapter() {
         // Reapplies, when the window first opens, the same axis settings setCropLossFunction
         // made: the axis at index 2 fixed to 0 through 100 and a single tick label level on the
         // TSAxis at index 0.
         public void windowOpened(WindowEvent e1) {
            super.windowOpened(e1);
            Viewport viewport = mFunctionPanel.getViewports()[0];
            Axis a = mFunctionPanel.getViewportAxis(viewport, 2);
            a.setWorldExtents(0, 100);
            TSAxis axis = (TSAxis) mFunctionPanel.getViewportAxis(viewport, 0);
            axis.setNumTicLabelLevels(1);
            mFunctionPanel.revalidate();
            mFunctionPanel.repaint();
         }
      });
   }

   /**
    * Holds one curve per loss column in column order, so entry i is bound to table column i + 1.
    */
   private List<SimpleJTableData> mPlotObjects = new ArrayList();

   /**
    * Null until setCropLossFunction runs; OK calls commitEdits on it, so that method must be
    * called before the dialog is shown.
    */
   AgricultureGridCropFunctionTableModel mTableModel;

   /**
    * The model keeps the function array itself, indexed [column][row], so committed edits land in
    * the caller's array.
    */
   public void setCropLossFunction(double[][] function) {
      mTableModel = new AgricultureGridCropFunctionTableModel();
      mTableModel.setCropLossFunction(function);
      mFunctionTable.setModel(mTableModel);

      // Shows at most two decimals with no padding, so 25.5 shows as 25.5 and 33.333 as 33.33.
      DecimalFormat f = new DecimalFormat("#####0.##");
      DecimalCellRenderer decimalCellRenderer = new DecimalCellRenderer(2);
      decimalCellRenderer.setDecimalFormat(f);
      decimalCellRenderer.setAllowDefaultFont(true);
      // Starts at 1 so the date column keeps its default renderer.
      for (int i = 1; i < mFunctionTable.getColumnCount(); i++) {
         mFunctionTable.getColumnModel().getColumn(i).setCellRenderer(decimalCellRenderer);
      }

      PlotLayout layout = new PlotLayout();
      layout.setHasLegend(false);
      layout.setHasToolbar(false);
      ViewportLayout vp = layout.addViewport();
      vp.setAxisType("X1","Time");
      vp.setAxisLabel("Y1","Crop Loss %");
      // One curve per loss column with x taken from column 0, so the seven model columns give six
      // curves.
      for (int i = 1; i < mTableModel.getColumnCount(); i++) {
         SimpleJTableData data = new SimpleJTableData();
         data.setXAxisType(1);
         data.setData(mFunctionTable, 0, i);
         vp.addCurve("Y1", data);
         mPlotObjects.add(data);
      }
      mFunctionPanel.buildComponents(layout);
      // The first viewport is the one added to the layout above; its axis at index 2 is pinned to
      // 0 through 100 to match the Crop Loss % scale.
      Viewport viewport = mFunctionPanel.getViewports()[0];
      Axis a = mFunctionPanel.getViewportAxis(viewport, 2);
      a.setWorldExtents(0, 100);
      TSAxis axis = (TSAxis) mFunctionPanel.getViewportAxis(viewport, 0);
      axis.setNumTicLabelLevels(1);
      mFunctionPanel.revalidate();
      mFunctionPanel.repaint();

      mFunctionTable.addCellEditorListener(new CellEditorListener() {

         // After a cell edit stops, each curve re-reads its column, which now includes the pending
         // edit held by the model, and the loss axis is pinned again.
         public void editingStopped(ChangeEvent e) {
            for (int i = 0; i < mPlotObjects.size(); i++) {
               mPlotObjects.get(i).setData(mFunctionTable, 0, i+1);
            }

            Viewport viewport2 = mFunctionPanel.getViewports()[0];
            Axis a1 = mFunctionPanel.getViewportAxis(viewport2, 2);
            a1.setWorldExtents(0, 100);

         }

         public void editingCanceled(ChangeEvent e) {

         }
      });
   }

   /**
    * Cancel hides without committing, so the array passed to setCropLossFunction is unchanged,
    * though the model still holds the pending edits.
    */
   private void buttonCancelActionPerformed() {
      setVisible(false);
   }

   /**
    * commitEdits writes the pending edits into the array passed to setCropLossFunction; it returns
    * that same array, so its result is not needed here.
    */
   private void buttonOkActionPerformed() {
      mTableModel.commitEdits();
      setVisible(false);
   }

   /* (non-Javadoc)
    * @see java.awt.Component#setVisible(boolean)
    */
   public void setVisible(boolean b) {
      super.setVisible(b);
   }

   // <editor-fold defaultstate="collapsed" desc="Generated Code">
   private void initComponents() {

      jScrollPane1 = new JScrollPane();
      mFunctionTable = new RmaJTable();
      mFunctionPanel = new G2dPanel();
      mCmdPanelContainer = new JPanel();

      // Closing through the window frame disposes the dialog without running the OK or Cancel
      // handler, so nothing is committed.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      jScrollPane1.setViewportView(mFunctionTable);

      mFunctionPanel.setBackground(new Color(255, 102, 102));
      mFunctionPanel.setMinimumSize(new Dimension(300, 0));

      GroupLayout mFunctionPanelLayout = new GroupLayout(mFunctionPanel);
      mFunctionPanel.setLayout(mFunctionPanelLayout);
      mFunctionPanelLayout.setHorizontalGroup(
         mFunctionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 217, Short.MAX_VALUE)
      );
      mFunctionPanelLayout.setVerticalGroup(
         mFunctionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 275, Short.MAX_VALUE)
      );

      mCmdPanelContainer.setBackground(new Color(0, 255, 102));

      GroupLayout mCmdPanelContainerLayout = new GroupLayout(mCmdPanelContainer);
      mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
      mCmdPanelContainerLayout.setHorizontalGroup(
         mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 633, Short.MAX_VALUE)
      );
      mCmdPanelContainerLayout.setVerticalGroup(
         mCmdPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGap(0, 23, Short.MAX_VALUE)
      );

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(mFunctionPanel, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE))
               .addComponent(mCmdPanelContainer, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(mFunctionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mCmdPanelContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );

      pack();
   }// </editor-fold>

   /**
    * @param args the command line arguments
    */
   public static void main(String args[]) {
      EventQueue.invokeLater(new Runnable() {

         public void run() {
            AgricultureGridCropFunctionDialog dialog = new AgricultureGridCropFunctionDialog(new JFrame(), true);
            HazusCropLossFunctionReader r = new HazusCropLossFunctionReader();
            r.getFunction("Corn");
            AgricultureGridManager mgr = new AgricultureGridManager();
            mgr.setCropDataFilePath("J:\\FIA2_Watershed\\HHD_FIA\\NASS Ag.dbf");
            mgr.getCropList();
            AgricultureGridCrop crop = mgr.getCrop(10);
            dialog.setCropLossFunction(crop.getCropLossFunction());
            dialog.addWindowListener(new WindowAdapter() {

               @Override
               public void windowClosing(WindowEvent e) {
                  System.exit(0);
               }
            });
            dialog.setVisible(true);
            // The dialog is modal, so setVisible blocks until OK or Cancel hides it, and the
            // process then exits.
            System.exit(0);
         }
      });
   }

   // Variables declaration - do not modify
   private JScrollPane jScrollPane1;
   private JPanel mCmdPanelContainer;
   private G2dPanel mFunctionPanel;
   private RmaJTable mFunctionTable;
   // End of variables declaration
}
