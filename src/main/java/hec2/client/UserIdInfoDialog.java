/*
 * Shows a read-only two-column table of user ids: a first row with a blank app name for the
 * current user id, then one row per entry of the per-app user id map. The constructor builds the
 * controls, wires the close button and fills the table, in that order, and then sizes the window.
 * The window's size and location are restored at construction and saved whenever it is hidden,
 * both under the dialog title as the preferences key.
 */
package hec2.client;

import com.rma.client.Browser;

import hec.lang.UserId;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Shows the current user id and the user ids known for each application.
 */
public class UserIdInfoDialog extends RmaJDialog
{

    private RmaJTable _userIdTable;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Must be set before setSizeAndLocation or setVisible(false) runs, because both use it as the
     * preferences key.
     */
    private String _title;     // also the key for the stored window size and location


    /**
     * Creates a new non-modal dialog with the given parent frame.
     * @param parent parent frame.
     */
    public UserIdInfoDialog(Frame parent)
    {
        super(parent,false);


        // Creates the table and the button panel, which addListeners and fillForm use, so it must
        // run first.
        buildControls();

        addListeners();

        fillForm();

        pack();
        setLocationRelativeTo(getParent());

        // Runs after pack and centering, so a stored size and location, where one exists, replaces
        // the packed layout.
        setSizeAndLocation();
    }


    private void buildControls()
    {
      _title = "User Id Information";
      setTitle(_title);

      getContentPane().setLayout(new GridBagLayout());

      String[] headers = new String[] { "App", "User ID"};
      _userIdTable = new RmaJTable(this, headers);

      _userIdTable.setEditable(false);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      // With weighty 1 and fill BOTH, the table takes all extra space when the dialog is resized.
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = RmaInsets.INSETS5505;

      getContentPane().add(_userIdTable.getScrollPane(), gbc);


      _cmdPanel = new ButtonCmdPanel(256);

      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1;
      // With weighty 0, the button row keeps its height and stays along the bottom.
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.SOUTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5555;

      getContentPane().add(_cmdPanel, gbc);


    }


    private void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch(e.getID())
                {
                    // Closing goes through the overridden setVisible, so the window geometry is
                    // saved on close.
                    case 256: // close
                        setVisible(false);
                        break;
                }
            }
        });

    }

  public void fillForm()

  {
    // Clearing first lets fillForm be called again without duplicating rows.
    _userIdTable.deleteCells();  // clear before filling form

    String userId = UserId.getUserId();
    // A null current user id adds no blank-app row, so the table may start with the map entries.
    if (userId != null)
    {
      Vector row = new Vector(2);
      row.add("");
      row.add(userId);
      _userIdTable.appendRow(row);
    }

        Map userIdMap = UserId.getUserIdMap();

    // A null map adds no rows; the row order follows the map's own iteration order.
    if (userIdMap != null)
    {
      Set keys = userIdMap.keySet();
      Iterator iter = keys.iterator();

            while (iter.hasNext())
            {
              Object key = iter.next();
              Object value = userIdMap.get(key);
        Vector row = new Vector(2);
        row.add(key);
        row.add(value);
        _userIdTable.appendRow(row);

            }

    }
  }

  private void setSizeAndLocation()
  {
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _title);
  }

  @Override
  public void setVisible(boolean visible)
  {
    // Saves only on hide, so showing the dialog never overwrites the stored geometry.
    if (!visible)
    {
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
    }
      super.setVisible(visible);

  }




}
