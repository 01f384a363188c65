/*
 * Shows a title pane stacked above an editable numeric table in a resizable frame, and gives
 * callers access to both. The constructor builds and lays out the components once; callers then
 * fill the title through getTitleArea and install data with setTableModel. setTableModel must come
 * after construction, since it reapplies the table settings that a new model would otherwise leave
 * stale. main opens an empty instance on the event dispatch thread.
 */
package hec2.fia.ui.occupancytype;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

/**
 * UI class used for displaying the occupancy type dialogs.
 *
 */
public class TabulateDialog extends RmaJFrame
{
    
    /**
     * jScrollPane1 wraps the title pane and jScrollPane2 wraps the table, matching the order they
     * are stacked in the layout.
     */
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private RmaJTable mTabulateTable;
    private JTextPane mTitleArea;

    /** Creates new form TabulateDialog */
    public TabulateDialog()
    {
        initComponents();
    }
    
    private void initComponents()
    {
        jScrollPane2 = new JScrollPane();
        mTabulateTable = new RmaJTable();
        jScrollPane1 = new JScrollPane();
        mTitleArea = new JTextPane();
        
        // These editor and precision settings are applied again in setTableModel, because
        // installing a new model rebuilds the table's columns.
        mTabulateTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        mTabulateTable.setDoubleCellEditor(true);
        mTabulateTable.setPrecision(2);
        jScrollPane2.setViewportView(mTabulateTable);

        jScrollPane1.setBorder(null);

        // Uses the look-and-feel "control" colour so the read-only, borderless title blends into
        // the window background.
        mTitleArea.setBackground(UIManager.getDefaults().getColor("control"));
        mTitleArea.setBorder(null);
        mTitleArea.setEditable(false);
        mTitleArea.setFont(new Font("Arial", Font.PLAIN, 11));
        // The attributes centre the text at Arial 12. They go to the paragraph at the caret, which
        // in the still-empty document is its only paragraph.
        SimpleAttributeSet as = new SimpleAttributeSet();
        mTitleArea.getStyledDocument();
        StyleConstants.setAlignment(as, StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontFamily(as, "Arial");
        StyleConstants.setFontSize(as, 12);
        mTitleArea.setParagraphAttributes(as, true);
        jScrollPane1.setViewportView(mTitleArea);

        // Both scroll panes stretch across the width (preferred 381) between container gaps.
        // Vertically the title is held at 50 pixels, and the table starts at 237 and takes all
        // extra height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                .addContainerGap())
        );
        
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                .addContainerGap())
        );
        
        // Sizes the frame to the preferred sizes given in the layout.
        pack();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater( new Runnable() {
            @Override
            public void run()
            {
                new TabulateDialog().setVisible(true);
            }
        });
    }

    protected RmaJTable getTabulateTable()
    {
        return mTabulateTable;
    }

    public JTextPane getTitleArea()
    {
        return mTitleArea;
    }
    
    /**
     * JTable.setModel recreates the columns, so the multi-line header renderer, the double editor
     * and precision 2 are set again afterwards. The table's parent is the viewport of
     * jScrollPane2, which is what gets passed to the inherited updateUnitSystem.
     */
    public void setTableModel(TableModel tableModel)
    {
        getTabulateTable().setModel(tableModel);
        getTabulateTable().setMlHeaderRenderer();
        getTabulateTable().setDoubleCellEditor(true);
        getTabulateTable().setPrecision(2);
        updateUnitSystem(getTabulateTable().getParent());
    }
}
