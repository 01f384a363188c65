/*
 * Shows a modal dialog that lists failure modes in a two-column table, with a Remove checkbox and
 * the failure mode itself, and every row starts checked. The constructor builds the controls,
 * wires the buttons, fills the table, then packs and centers the dialog. The caller shows it, then
 * reads isCanceled and getSelectedLocations. Only the OK command clears _canceled, so any other
 * way of closing reports a cancel.
 */
package hec2.wat.plugin.fc;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class MissingLocDialog extends RmaJDialog
{
  private FragilityCurveAlt _fcAlt;
  private ButtonCmdPanel _cmdPanel;
  private RmaJTable _locTable;
  
  /**
   * Starts true so that closing the window, or any command other than OK, reads as canceled.
   */
  protected boolean _canceled = true;
  
  public MissingLocDialog(JDialog parent, FragilityCurveAlt fcAlt, List<FragilityCurveFailureMode> missingLocs)
  {
    super(parent, true);
    
    _fcAlt = fcAlt;
    
    // Must run before fillForm, because _locTable is created in buildControls.
    buildControls();
    addListeners();
    fillForm(missingLocs);
    
    // Pack and center
    pack();
    setLocationRelativeTo(getParent());
  }
  
  private void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());
    
    String title = FragilityCurveI18n.getI18n("MissingLocDlg.Title").getText();
    setTitle(title);

    // _fcAlt is passed as the format argument for the label text.
    JLabel label = FragilityCurveI18n.getI18n("MissingLocDlg.Label.Top").createJLabel(new Object[] {_fcAlt});
    GridBagConstraints gbc = new GridBagConstraints( );
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    // REMAINDER puts the label, and later the table, each on a row of its own above the button
    // panel.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    
    String headers[] = {
    		FragilityCurveI18n.getI18n("MissingLocDlg.Header.Remove").getText(),
    		FragilityCurveI18n.getI18n("MissingLocDlg.Header.FcLoc").getText() };
    
    _locTable = new RmaJTable(this, headers)
    {
      @Override
      public Dimension getPreferredScrollableViewportSize()
      {
        // Compute the preferred size so that only 5 rows show
        Dimension d = super.getPreferredScrollableViewportSize();
        // Fixes the viewport at five rows. For example, a row height of 20 gives 100 pixels, and
        // more rows scroll. getRowHeight is read at layout time, so it includes the extra 5 added
        // below.
        d.height = getRowHeight( )*5;
        return d;
      }
    };
    
    // Turn on checkbox editing for first column (Remove Column)
    _locTable.setCheckBoxCellEditor(0);
    
    // Set table row height a little bigger
    _locTable.setRowHeight(_locTable.getRowHeight() + 5);
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    // Only the table has a vertical weight, so it takes all the extra height when the dialog is
    // resized.
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane( ).add( _locTable.getScrollPane( ), gbc);
    
    _cmdPanel = new ButtonCmdPanel( 12 );
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, gbc );
  }
  
  private void addListeners()
  {
    _cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener( )
    {
      @Override
      public void buttonCmdActionPerformed( ActionEvent e )
      {
        // Other command IDs are ignored. Hiding the modal dialog returns control to the code that
        // showed it.
        switch ( e.getID( ) )
        {
        // Process requests: 4 = cancel, 8 = ok
        case 4:
          _canceled = true;
          setVisible(false);
          break;
        case 8:
          _canceled = false;
          setVisible(false);
          break;
        default:
          break;
        }
      }
    });
  }
  
	private void fillForm(List<FragilityCurveFailureMode> missingLocs)
	{
		// Clears any existing rows so that repeated fills don't stack.
		_locTable.deleteCells();
		for (int i = 0; i < missingLocs.size(); i++)
		{
			Vector row = new Vector(2);
			// Column 0 holds the checkbox state and column 1 holds the failure mode object that
			// getSelectedLocations casts back.
			row.add(Boolean.TRUE);
			row.add(missingLocs.get(i));
			_locTable.appendRow(row);
		}
	}
	
	public boolean isCanceled()
  {
    return _canceled;
  }
	
	/**
	 * Returns the checked rows' failure modes in table order, or an empty list if none is checked.
	 * It doesn't look at _canceled, so callers check isCanceled first.
	 */
	public List<FragilityCurveFailureMode> getSelectedLocations()
  {
    int rowCnt = _locTable.getRowCount();
    List<FragilityCurveFailureMode> locs2Remove = new ArrayList<>( );
    
    for(int r=0; r < rowCnt; r++)
    {
      Object obj = _locTable.getValueAt(r, 0);
      // Parsing the cell's text means a Boolean or a text value both work. Anything unparseable
      // counts as unchecked.
      if (RMAIO.parseBoolean(obj.toString(), false))
        locs2Remove.add( (FragilityCurveFailureMode)_locTable.getValueAt(r, 1) );
    }
    
    return locs2Remove;
  }
}
