/*
 * Shows a shapefile's attribute table in an editable Swing table backed by
 * ShapefileEditorTableModel. The constructor builds the scroll pane, opens the model and installs
 * the table. savePanel pushes any pending cell edit into the model before the model writes edited
 * rows to the file, and close releases the model's data store. main opens a frame with a Commit
 * button for trying the panel by hand.
 */
package hec2.fia.xsection.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import rma.swing.RmaJTable;

public class ShapefileEditorPanel extends javax.swing.JPanel {

    RmaJTable mTable;
    public ShapefileEditorTableModel mTableModel;
    /**
     * Creates new form ShapefileEditorPanel
     */
    public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames) throws IOException {
        
        // Must run first because it creates jScrollPane1, which the table is placed into below.
        initComponents();
        
        // Opening the shapefile can throw IOException, which propagates out of the constructor.
        mTableModel = new ShapefileEditorTableModel(shapefile, columnNames);
        mTable = new RmaJTable(this);
        mTable.setModel(mTableModel);
        jScrollPane1.setViewportView(mTable);
    }    
    
    public void close(){
        mTableModel.close();    
    }
    
    public void savePanel() throws IOException{
        // The table's pending edit goes first, since commitData writes only rows the model has
        // already marked as modified.
        mTable.commitEdit(true);
        mTableModel.commitData();        
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The layout makes the scroll pane fill the panel with default gaps, at a preferred size
        // of 380 by 278 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        
        // Null column names let the model take every non-geometry attribute from the schema.
        String[] columnNames = null;
        RmaFile file = FileManagerImpl.getFileManager().getFile("C:\\Users\\jdoe\\Downloads\\BP3001410\\Foundation\\GU_MinorCivilDivision.shp");
        final ShapefileEditorPanel panel = new ShapefileEditorPanel(file, columnNames);

        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add("Center", panel);
        frame.setLocation(250, 250);
        frame.setSize(250, 250);
        frame.setVisible(true);

        javax.swing.JButton button = new javax.swing.JButton("Commit");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Calls the model directly, so unlike savePanel it does not first commit a
                    // cell that is still being edited.
                    panel.mTableModel.commitData();
                } catch (IOException ex) {
                    Logger.getLogger(ShapefileEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        frame.getContentPane().add("South", button);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
     
}
