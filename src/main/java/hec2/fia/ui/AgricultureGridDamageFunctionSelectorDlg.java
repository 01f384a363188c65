/*
 * Shows a dialog listing each crop of an agriculture grid manager once, with its yield, unit,
 * price, harvest cost and crop loss function, and writes the edits back on OK.
 * setAgricultrueGridManager must run before the dialog is used. It builds the table model, wires
 * the button and combo-box editors, and shares the dialog's HazusCropLossFunctionReader with the
 * model. OK pushes any open cell edit into the model and calls commitData, hiding the dialog only
 * if that returns true. Cancel hides it without committing.
 */
package hec2.fia.ui;

import hec2.fia.io.hazus.HazusCropLossFunctionReader;
import hec2.fia.model.AgricultureGridCrop;
import hec2.fia.model.AgricultureGridManager;
import hec2.fia.model.IAgricultureGridManager;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class AgricultureGridDamageFunctionSelectorDlg extends RmaJDialog {

    /**
     * Creates new form AgricultureGridDamageFunctionSelectorDlg
     */
    public AgricultureGridDamageFunctionSelectorDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // initComponents installs a GroupLayout on this container, and it is swapped here for
        // BorderLayout so the button panel added below fills the container. initComponents must
        // run first, or the container field would still be null.
        mCmdPanelContainer.setLayout(new BorderLayout());
        // 12 = OK and Cancel buttons
        cmdPanel = new ButtonCmdPanel(12);
        mCmdPanelContainer.add(cmdPanel, BorderLayout.CENTER);
        cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent event) {
                // Command events are told apart by ID: 8 runs the OK path and 4 the Cancel path,
                // and any other ID is ignored.
                switch( event.getID() )
                {
                    case 8:
                        buttonOkActionPerformed();
                        break;
                        
                    case 4:
                        buttonCancelActionPerformed();
                        break;
                }
            }
        });
    }
    
    /**
     * Depends on mTableModel, which only setAgricultrueGridManager creates. The table's open edit
     * is committed before commitData reads the rows. If commitData returns false the dialog stays
     * open.
     */
    private void buttonOkActionPerformed()
    {
        mAgTable.commitEdit(true);
        if( !mTableModel.commitData() ) return;
        setVisible(false);
    }
    /**
     * Hides without calling commitData, so the grid manager's crops are not updated from the
     * table. The model keeps the edits until a later setAgricultrueGridManager call replaces it.
     */
    private void buttonCancelActionPerformed() {
        setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mCmdPanelContainer = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        mAgTable = new RmaJTable() {
            @Override
            public String getToolTipText( MouseEvent event )
            {
                // Builds the tooltip for the cell under the mouse. Off the table, rowAtPoint and
                // columnAtPoint give -1. The model answers null for any out-of-range index, which
                // ends in an empty tooltip here.
                Point p = event.getPoint();
                int column = columnAtPoint(p);
                int row = rowAtPoint(p);
                Object obj = getValueAt(row, column);
                if( obj == null )
                {
                    return "";
                }

                // Only the crop column holds AgricultureGridCrop values, so only that column gets
                // the HTML summary. Every other cell shows its value's toString, for example
                // "Edit" on the function button column.
                if( obj instanceof AgricultureGridCrop )
                {
                    AgricultureGridCrop crop = (AgricultureGridCrop)obj;
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("<HTML><BODY>");
                    strBuf.append("<strong>Crop Type:</strong> " + crop.getCropType() + "<br>");
                    strBuf.append("<strong>Yield:</strong> " + crop.getYield() + "<br>");
                    strBuf.append("<strong>Harvest Cost:</strong> " + crop.getHarvestCost() + "<br>");
                    strBuf.append("<strong>Unit:</strong> " + crop.getUnit() + "<br>");
                    strBuf.append("<strong>Unit Price:</strong> " + crop.getUnitPrice() + "<br>");
                    strBuf.append("</BODY></HTML>");
                    return strBuf.toString();
                }
                else
                { 
                    return obj.toString();
                }
            }
        };

        // Closing through the window frame disposes the dialog, while OK and Cancel only call
        // setVisible(false).
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title comes from the FIA resource bundle; a missing bundle or key throws
        // MissingResourceException during construction.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("hec2/fia/client/FIA"); // NOI18N
        setTitle(bundle.getString("Agriculture.DamageFunction.Editor.title")); // NOI18N

        mCmdPanelContainer.setBackground(new java.awt.Color(153, 255, 153));

        javax.swing.GroupLayout mCmdPanelContainerLayout = new javax.swing.GroupLayout(mCmdPanelContainer);
        mCmdPanelContainer.setLayout(mCmdPanelContainerLayout);
        mCmdPanelContainerLayout.setHorizontalGroup(
            mCmdPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 404, Short.MAX_VALUE)
        );
        mCmdPanelContainerLayout.setVerticalGroup(
            mCmdPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        jScrollPane2.setViewportView(mAgTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(mCmdPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCmdPanelContainer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    public void setAgricultrueGridManager( IAgricultureGridManager mgr )
    {
        // A new model is built on every call, so calling this again discards uncommitted edits and
        // rebuilds the rows from mgr. The reader is handed over after the rows exist. The model
        // reads it only in commitData and the edit actions, so this order works.
        mTableModel = new AgricultureGridDamageFunctionTableModel();
        mTableModel.setAgricultureGridManager(mgr);
        mAgTable.setModel(mTableModel);
        mAgTable.setUnitsHeaderRenderer();
        // Column 1 is the model's yield column.
        mAgTable.setDoubleCellEditor(1, true);
        mTableModel.setCropLossFunctionReader(reader);

        JButton button = mAgTable.setButtonCellEditor( AgricultureGridDamageFunctionTableModel.CROP_FUNCTION_EDIT_COL );
        // Taller rows leave room for the button editors; for example, a 16 pixel row becomes
        // (int)(16 * 1.25) = 20.
        mAgTable.setRowHeight((int)(mAgTable.getRowHeight() * 1.25)); 
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow gives -1 when nothing is selected, and the array always has one
                // entry, so -1 is passed on. editCropLossFunction then gets null from getValueAt
                // and posts its warning.
                int rows[] = { mAgTable.getSelectedRow() };
                if( rows == null || rows.length == 0 ) return;
                mTableModel.editCropLossFunction(rows[0]);
            }
        });
        button = mAgTable.setButtonCellEditor( AgricultureGridDamageFunctionTableModel.CROP_SEASONAL_DATA_COL );
        button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no selection, -1 reaches editCropSeasonalData, which finds no crop for it
                // and posts its warning.
                int rows[] = { mAgTable.getSelectedRow() };
                if( rows == null || rows.length == 0 ) return;
                mTableModel.editCropSeasonalData(rows[0]);
            }
        });

        // The crop loss function names known to the reader become the choices in the function name
        // column's combo box. A choice is stored through the model's setValueAt, which drops the
        // row's stored function array.
        List list = reader.getCropNames();
        Vector v = new Vector();
        v.addAll(list);
        mAgTable.setComboBoxEditor(AgricultureGridDamageFunctionTableModel.CROP_FUNCTION_NAME_COL, v);
    }

    /**
     * Created with the dialog and passed to the table model, so the combo-box choices and the
     * functions looked up at commit time come from the same reader.
     */
    HazusCropLossFunctionReader reader = new HazusCropLossFunctionReader();

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Use the system look and feel */
        try {
            // If the system look and feel cannot be set, the failure is ignored and the default
            // look and feel stays.
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { 
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Standalone launcher: the dialog is modal, so setVisible blocks until OK, Cancel
                // or closing, and System.exit then ends the process.
                AgricultureGridDamageFunctionSelectorDlg dialog = new AgricultureGridDamageFunctionSelectorDlg(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                // The table model asks Project.getCurrentProject() for its unit system while
                // building rows, so a current project must be available before
                // setAgricultrueGridManager runs.
                AgricultureGridManager mgr = new AgricultureGridManager();
                mgr.setCropDataFilePath("J:\\FIA2_Watershed\\HHD_FIA\\NASS Ag.dbf");
                dialog.setAgricultrueGridManager(mgr);
                dialog.setVisible(true);

                System.exit(0);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPanel mCmdPanelContainer;
    private RmaJTable mAgTable;

    /**
     * Holds the OK and Cancel buttons; it is created in the constructor after initComponents.
     */
    ButtonCmdPanel cmdPanel;
    // End of variables declaration//GEN-END:variables

    AgricultureGridDamageFunctionTableModel mTableModel;
}
