package hec2.fia.simulation.reports.ui.agriculture;

import com.rma.io.RmaFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectListener;
import rma.swing.table.RmaTableSorter;

/**
 * Agriculture damage results dialog for the selected alternative/event/time window.
 *
 */
public class AgricultureDamageResultsDialog extends RmaJDialog {
    //------------------------------------------------------------------------------
    //  Attributes
    //------------------------------------------------------------------------------

    /**
     * Damage table
     */
    RmaJTable _table;

    /**
     * model
     */
    AgricultureResultsTableModel _model;

    /**
     * table sorted for the damage table
     */
    RmaTableSorter _tableSorter;
    
    /**
     * MessageFormat pattern. {0}, {1} and {2} are the alternative, event and time window passed to
     * setRunInfo.
     */
    String labelFormat = "<html><body><center><b>Individual Agriculture Damage Report</b><br>" +
    "<br>" +
    "for alternative <b>{0}</b><br>" +
    "for event <b>{1}</b><br>" + 
    "for time window <b>{2}</b></center></body></html>";

    //------------------------------------------------------------------------------
    //  Construction
    //------------------------------------------------------------------------------

    public AgricultureDamageResultsDialog(Frame parentFrame, String dialogTitle)
    {

        // Call super
        super(parentFrame, dialogTitle);

        // Build the frame menus
        buildMenus();

        // Set the layout
        getContentPane().setLayout(new GridBagLayout());
    
        // Create the damage table
        _table = new RmaJTable(this)
        {
            // Preferred viewport of 20 rows, 650 pixels wide
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // 20 rows plus the header, so the dialog packs to show 20 rows before scrolling.
                d.height = getRowHeight() * 20 + getTableHeader().getHeight();
                d.width = 650;
                return d;
            }
        };
        _table.setAlternatingReportBackground(true);
        // An alpha of 127 lets the table background show through the striping.
        _table.setAlternatingReportBackgroundColor(new Color(211, 233, 255, 127));
        GridBagConstraints gbc = new GridBagConstraints();
        
        // add label
        jLabel1 = new JLabel();
        jLabel1.setHorizontalAlignment(JLabel.CENTER);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        // The label takes a small share of extra height, and the table (weighty 1.0) takes the
        // rest.
        gbc.weighty = 0.1;
        getContentPane().add(jLabel1, gbc);
        
        // Create the model
        _model = new AgricultureResultsTableModel();
        
        // Create the table sorter based on th model
        _tableSorter = new RmaTableSorter(_model);

        // Put the model in the table
        _table.setModel(_tableSorter);
        
        // Set autoresize so the scrollbars appear
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Add the table's scroll pane
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        getContentPane().add(_table.getScrollPane(), gbc);
        
        // Pack the dialog
        pack();

        // Use the packed height as the default dialog height
        Dimension d = getPreferredSize();
        // Taken after pack() so that the default height is the packed preferred height.
        setDefaultHeight(d.height);

        // Set the window listener
        addWindowListener(new SymWindow());        
    }
    
    /**
     * Window events
     */
    class SymWindow extends WindowAdapter
    {
        /**
         * The window is closing. Hide the window
         * @param event
         */
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if(object == AgricultureDamageResultsDialog.this)
                setVisible(false);
        }
    }

    
    /**
     * @param b
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(boolean b) {
        // Hiding the dialog closes the model's open DBF file. Showing it again does not reopen the
        // file, so setAgricultureDamageResults must be called again.
        if(!b) {
            _model.close();
        }
        super.setVisible(b);
    }

    /**
     * Build the frame menus
     */
    private void buildMenus()
    {
        // Create the menu bar
        JMenuBar menuBar = new JMenuBar();

        // Create the file menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic('F');
        menuBar.add(menu);

        // Create the close menu item and add it to the File menu
        JMenuItem menuItem = new JMenuItem("Close", KeyEvent.VK_C);
        // Reflection by method name. Renaming closeDialog breaks this menu item without any
        // compile error.
        menuItem.addActionListener(new ReflectListener(this, "closeDialog"));
        menu.add(menuItem);

        // Set the menu bar
        getRootPane().setJMenuBar(menuBar);
    }    
    
    //------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------
    public void setRunInfo(String altName, String eventName, String twName) {                 
        jLabel1.setText(new MessageFormat(labelFormat).format(new String[]{altName, eventName, twName} ));
    }

        
    /**
     * Load the agriculture damage results from the given dbf file
     * @param agDamageFile  the agriculture results dbf file
     */
    public void setAgricultureDamageResults(RmaFile agDamageFile) throws IOException {                
        // tell the model to process the data
        _model.setData(agDamageFile);

        // Create the table sorter based on th model
        _tableSorter = new RmaTableSorter(_model);

        // Put the model in the table
        _table.setModel(_tableSorter);                
    }

    public static void main(String[] args) throws IOException {
        AgricultureDamageResultsDialog jd = new AgricultureDamageResultsDialog(new JFrame(),"");
        jd.setAgricultureDamageResults(new RmaFile("C:\\Users\\analyst\\Desktop\\FIA0Model\\northbranch\\runs\\ALT1\\U\\EventTW\\agResults.dbf"));
        jd.setLocation(100, 100);
        jd.setRunInfo("Alt 1", "Event 1", "TW NAME");
        jd.pack();
        jd.setVisible(true);
    }


    public JLabel jLabel1;

}
