/*
 * Shows the attribute table of a shapefile in a scrollable RmaJTable backed by a
 * ShapefileEditorTableModel built from the file and the requested column names. Callers save with
 * savePanel, which has the table commit its edit before the model commits its data, and call close
 * to release the model. main opens the panel in a frame with a Commit button for manual testing.
 */
package hec2.fia.computationpoints.ui.map;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTable;

/**
 * A simple panel which contains a JTable and the Abstract Table Model.
 * 
 */
public class ShapefileEditorPanel extends JPanel {
    
    RmaJTable mTable;
    public ShapefileEditorTableModel mTableModel;
    
    /** Creates new form ShapefileEditorPanel */
    public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames) throws IOException {
        // This must come first, because it creates jScrollPane1, which the table is placed into
        // below.
        initComponents();
        // An IOException from the model constructor propagates out of this constructor.
        mTableModel = new ShapefileEditorTableModel(shapefile, columnNames);
        mTable = new RmaJTable(this);
        mTable.setModel(mTableModel);
        jScrollPane1.setViewportView(mTable);
    }
    
    public void close() {
        mTableModel.close();
    }    
    
    public void savePanel() throws IOException {
        // The table's edit is committed before the model's data, so a cell still being edited is
        // not left out of the save.
        mTable.commitEdit(true);
        mTableModel.commitData();
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane fills the panel inside the standard container gaps, preferring 380 by
        // 278 pixels and growing without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Testing method
     * @param args
     * @throws java.io.IOException
     */
    @Deprecated
    public static void main(String []args) throws IOException {
        
        // Null column names are passed straight to the table model.
        String[] columnNames = null;
        
        RmaFile file = FileManagerImpl.getFileManager().getFile("C:\\Users\\someuser\\Downloads\\BP3001410\\Foundation\\GU_MinorCivilDivision.shp");
        final ShapefileEditorPanel panel = new ShapefileEditorPanel(file, columnNames);
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add("Center", panel);
        frame.setLocation(250,250);
        frame.setSize(250,250);
        frame.setVisible(true);
        
        JButton button = new JButton("Commit");
        // The Commit button calls the model's commitData directly, without the table commitEdit
        // step that savePanel runs first.
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.mTableModel.commitData();
                } catch (IOException ex) {
                    Logger.getLogger(ShapefileEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        frame.getContentPane().add("South", button);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
