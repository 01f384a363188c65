/*
 * Shows the current watershed's automatic forecasts in a read-only table and lets the user edit,
 * check the status of, or delete the selected ones. The constructor builds the widgets, then
 * attaches listeners, then fills the table from the watershed's AutoForecastManager. Each table
 * row keeps the AutoForecast object itself in column 0, and the edit, status and delete actions
 * cast it back from there. Selection changes switch the three action buttons on or off, and the
 * close button only hides the dialog.
 */
package hec2.rts.editors;

import com.rma.client.BrowserI18n;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.event.MessageListener;
import hec2.rts.model.AutoForecast;
import hec2.rts.model.AutoForecastManager;
import hec2.rts.model.AutoForecastUtilities;
import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class AutoforecastTableDlg extends RmaJDialog 
{
    /**
     * Column 0 holds AutoForecast objects, and columns 1 to 3 hold their time, run names and
     * recurring type, in header order.
     */
    private RmaJTable  _table;
    private ButtonCmdPanel _cmdPanel;
    private JPanel _buttonPanel;
    private JButton _deleteButton;
    private JButton _editButton;
    private JButton _statusButton;

    /**
     * construct the dialog, build controls.
     */
    public AutoforecastTableDlg (Frame parent) 
    {
        // Order matters: addListeners needs the widgets that buildControls creates, and pack comes
        // before centring so that the final size is used for placement.
        super (parent, false);
        buildControls();
        addListeners();
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
    }
    /**
     * Creates the table, command button panel, and action buttons.
     */
    private void buildControls()
    {
        setTitle(RtsI18n.getI18n("AutoForecastTable.Title").getText());
        getContentPane().setLayout(new GridBagLayout());
        
        String[] headers = {RtsI18n.getI18n("AutoForecastTable.Header.Name").getText(), 
            RtsI18n.getI18n("AutoForecastTable.Header.Time").getText(), 
            RtsI18n.getI18n("AutoForecastTable.Header.Runs").getText(), 
            RtsI18n.getI18n("AutoForecastTable.Header.Type").getText()};
        // Cells cannot be edited, and 5 pixels are added to the default row height.
        _table = new RmaJTable(this, headers);
        _table.setEditable(false);
        _table.setRowHeight(_table.getRowHeight() + 5);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The table's scroll pane is the only component with vertical weight, so it takes all
        // extra height when the dialog is resized.
        getContentPane().add(_table.getScrollPane(),gbc);

        // This panel takes a full row of its own with no vertical weight; the three buttons below
        // are added to the content pane, not to this panel.
        _buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_buttonPanel, gbc);
        
        // Edit and Status take one cell each on the same row; Delete's REMAINDER width ends that
        // row, so the close panel starts a new one.
        _editButton = BrowserI18n.getI18n("BrowserFrame.EditMenu").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_editButton, gbc);
        
        _statusButton = RtsI18n.getI18n("AutoForecastTable.Button.Status").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_statusButton, gbc);
        
        _deleteButton = BrowserI18n.getI18n("BrowserFrame.DeleteMenu").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_deleteButton, gbc);
        // 256: close button only
        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
        
        // Run once here so that the buttons start disabled, since the table has no selection yet.
        // This call must come after all three buttons exist.
        tableSelectionChangedAction();
    }
    /**
     * Add listeners to widgets created in buildControls
     */
    private void addListeners() 
    {
        // Any selection change, including one made from code, re-evaluates button enabling.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                tableSelectionChangedAction();
            }
        });
        
        // Mouse clicks are passed on so that double clicks can open the editor.
        _table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                tableClickAction(e);
            }
        });
        
        _editButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editForecastAction();
            }
        });
        
        _deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedForecastsAction();
            }
        });
        _statusButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                forecastStatusAction();
            }
        });
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // The event id carries the command button code. Only the close code is handled,
                // and it hides the dialog rather than disposing of it.
                switch (e.getID()) {
                    // close button
                    case 256:
                        setVisible(false);
                        break;
                }  
            }
        });
    }
    
    /**
     * Collects status text for each selected forecast into one HTML message box. Rows are walked
     * from the last selected to the first. Each forecast adds a bold name, then whatever messages
     * the listener receives during forecastStatus, then a "<br>" marker. The marker entry becomes
     * a blank line because every kept entry is followed by another "<br>".
     */
    protected void forecastStatusAction()
    {
        int[] rows = _table.getSelectedRows();
        if (rows == null || rows.length == 0)
            return;
        final List<String> messages = new ArrayList<String>();
        // The listener appends into the same list as the names, so messages land between a name
        // and its marker as long as they arrive before forecastStatus returns.
        MessageListener listener = new MessageListener()
        {
            public void messageRecieved(String msg)
            {
                messages.add(msg);
            }};
        for (int r = rows.length - 1; r >= 0; --r)
        {
            AutoForecast af = (AutoForecast)_table.getValueAt(rows[r], 0);
            messages.add("<b>" + af.getName() + "</b>");
            AutoForecastUtilities.forecastStatus(af, listener);
            messages.add("<br>");
        }
        RmaJTextField txtField = new RmaJTextField();
        txtField.setEditable(false);
        
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        String msg;
        for (int i = 0; i < messages.size(); ++i)
        {
            msg = messages.get(i);
            // Skips null, empty and whitespace-only entries so that they add no extra lines.
            if (msg == null || msg.isEmpty() || msg.trim().isEmpty())
                continue;
            builder.append(messages.get(i));
            builder.append("<br>");
        }
        builder.append("</html>");
        txtField.setText(builder.toString());
        
        // The dialog is shown with the HTML string built above.
        JOptionPane.showMessageDialog(this, builder.toString(), "Status Information", JOptionPane.INFORMATION_MESSAGE);
    }
    /**
     * gets called from: _deleteButton.addActionListener(...) , see addListeners method.
     */
    protected void deleteSelectedForecastsAction()
    {
        // Asks for confirmation with each selected forecast's name listed, then removes each
        // forecast from the AutoForecastManager. A row is deleted only when the manager reports
        // success. Nothing happens when no row is selected or when the user does not answer Yes.
        int[] rows = _table.getSelectedRows();
        if (rows == null || rows.length == 0)
            return;
        
        StringBuilder builder = new StringBuilder();
        for (int r = 0; r < rows.length; ++r)
        {
            builder.append(_table.getValueAt(rows[r], 0).toString());
            builder.append("<br>");
        }
        String msg = "<html>Ok to delete the following Automatic Forecasts:<br><b>" +
                    builder.toString() + "</b>?<br>They will also be removed from Window's TaskScheduler.";

        int opt = JOptionPane.showConfirmDialog(this, msg, "Confirm Delete", JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION)
            return;
        Watershed watershed = ((Watershed)Project.getCurrentProject());
        AutoForecastManager afm= watershed.getAutoforecastManager();
        // Rows are processed from the last selected to the first so that deleting a row does not
        // shift the indexes of rows still to be handled. With rows 2 and 5 selected, deleting row
        // 2 first would move the forecast at 5 to index 4.
        for (int r = rows.length - 1; r >= 0; --r)
        {
            AutoForecast af = (AutoForecast)_table.getValueAt(rows[r], 0);
            if(afm.deleteForecast(af))
                _table.deleteRow(rows[r]);
        }
    }
    
    /**
     * Deletes one forecast through AutoForecastUtilities, printing each message it reports to
     * standard output, and returns that call's success flag.
     */
    private boolean deleteAutoForecast(AutoForecast af)
    {
        MessageListener listener = new MessageListener()
        {
            public void messageRecieved(String msg)
            {
                System.out.println(msg);
            }};
        return AutoForecastUtilities.deleteForecast(af, listener);
    }
    /**
     * If the user double clicks on a row, open the edit dialog for that automatic forecast.
     */
    protected void tableClickAction(MouseEvent e)
    {
        // Only double clicks open the editor. rowAtPoint gives -1 below the last row, which
        // editForecastAction ignores. Unlike the Edit button, this path does not refill the table
        // afterwards.
        if (e.getClickCount() ==  2)
        {
            int row = _table.rowAtPoint(e.getPoint()); 
            editForecastAction(row);
        }
    }
    /**
     * Gets called from _editButton.addActionListener(new ActionListener() { ... }, see addListeners method.
     */
    public void editForecastAction()
    {
        // getSelectedRow gives the first selected row, or -1 if none. The whole table is rebuilt
        // from the manager once the call that shows the edit dialog returns.
        int row = _table.getSelectedRow();
        editForecastAction(row);
        fillForm();
    }
    /**
     * If a row is given, open an automatic forecast dialog for the automatic forecast in that row
     * @param row
     */
    public void editForecastAction(int row)
    {
        if (row > -1)
        {
            // Column 0 holds an AutoForecast because fillForm puts it there; the edit dialog is
            // filled from that object.
            AutoForecast af = (AutoForecast)_table.getValueAt(row, 0);
            
            AutomaticForecastDialog dlg = new AutomaticForecastDialog(this);
            dlg.fillForm(af);
            dlg.setVisible(true);
        }
    }
    /**
     * Called when the selection changes.  Sets enabling on or off of the edit, delete and 
     * status buttons below the table.
     */
    protected void tableSelectionChangedAction()
    {
        int row = _table.getSelectedRow();
        // Any selection enables all three buttons, including one with several rows selected.
        boolean enabled = row > -1;
        _editButton.setEnabled(enabled);
        _deleteButton.setEnabled(enabled);
        _statusButton.setEnabled(enabled);
    }
    /**
     * Fill the dialog form when it is initially opened and when the edit button is clicked
     * an update made.  This is where we clear the table and fill it back in with the list of
     * all the automatic forecasts in the watershed AutoForecastManager.
     */
    private void fillForm()
    {
        // Clearing first keeps repeated calls from duplicating rows; rows follow the order of the
        // manager's list.
        _table.deleteCells();
        Watershed watershed = ((Watershed)Project.getCurrentProject());
        AutoForecastManager afm= watershed.getAutoforecastManager();
        List<AutoForecast> afList = afm.getAutoForecasts();
        for (int i = 0; i < afList.size(); ++i)
        {
            AutoForecast af = afList.get(i);
            // The order of values must match the header order set in buildControls.
            Vector<Object> row = new Vector<Object>();
            row.add(af);
            row.add(af.getForecastTime());
            row.add(af.getForecastRunNames());
            row.add(af.getRecurringType());
            _table.appendRow(row);
        }
    }
}
