/*
 * Builds a report panel with a centered title label above a scrollable table that shows two
 * decimal places and a units header row. Subclasses assign _textFormat and call updateReportTitle
 * to fill in the title, while saveToFile and print pass straight to the table's export and print.
 * fillPanel does nothing, and savePanel reports that nothing was saved.
 */
package hec2.fia.editors.reports;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class AbstractDamageReportPanel extends AbstractEditorPanel {
	
	protected final static Color HIGHLIGHT_COLOR = (Color)UIManager.get("TextField.inactiveBackground");
	
    protected MessageFormat _textFormat = null;
    protected RmaJTable _reportTable = null;    
    protected JLabel _jLabel1 = null;
    
    
    /**
     *  Constructor.
     */
    public AbstractDamageReportPanel() {
		buildControls();
	}
    
    
    
    private void buildControls(){    	
    	setLayout( new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
    	
    	_jLabel1 = new JLabel();
    	_jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    	_jLabel1.setBackground(HIGHLIGHT_COLOR);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        // A vertical weight of zero keeps the label at its natural height, so the table row below
        // (weight 1) takes all extra height.
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_jLabel1, gbc);
        
    	_reportTable = new RmaJTable()
		{
			// The fixed 450x250 size sets the scroll pane's initial preferred size, whatever the
			// row count.
			public Dimension getPreferredScrollableViewportSize()
			{
				return new Dimension(450, 250);
			}
		};
		_reportTable.setPrecision(2);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;		
		_reportTable.setUnitsHeaderRenderer();
		JScrollPane sp = new JScrollPane(_reportTable);
        add(sp, gbc);
    }
	

	 /* (non-Javadoc)
	  * @see hec.gui.AbstractEditorPanel#fillPanel(hec.lang.NamedType)
	  */
	public void fillPanel(NamedType dobj) {
		//	do nothing here
	}

	 /* (non-Javadoc)
	  * @see hec.gui.AbstractEditorPanel#getTabname()
	  */
	 public String getTabname() {
		 return "";
	 }

	 public boolean savePanel(NamedType dobj) {
		 return false;
	 }
     
     
     protected void updateReportTitle( String[] values)
     {
         // With no format set, the title is left as it is and no error is raised.
         if (_textFormat == null)
         {
             return;
         }
         // Values fill the placeholders by index, for example "Damage for {0}" with {"Zone A"}
         // gives "Damage for Zone A".
         String text = _textFormat.format( values);
         _jLabel1.setText( text);
         // Revalidating makes the layout measure the label again after its text length changes.
         _jLabel1.revalidate();
     }
     
     
     public void saveToFile()
     {
         _reportTable.exportData();
     }
     

     public void print()
     {
         _reportTable.printData();
     }

}
