/*
 * Builds a report dialog that shows consequence damage for one alternative in a table panel, with
 * a toolbar that changes the number of decimal places and a "View By" selector. buildComponents
 * must run before setData, because it creates the panel and the combo box that setData and
 * updateFilter use. setData loads the panel. updateFilter then applies the selected view, which
 * resets the panel's column renderers and reapplies units and display scale. The two toolbar
 * actions share the NUM_DECIMAL counter and push each new count to the panel.
 */
package hec2.fia.simulation.reports.ui.consequense;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import rma.swing.CompositeIconFactory;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;

public class ConsequenceDamageReportDialog extends ReportsDialog {
    
    /**
     * Created in buildComponents before the two decimal actions are built, because their
     * constructors read icon 0 and icon 1 from it; building an action first would dereference
     * null.
     */
    CompositeIconFactory iconFactory = null;
    private static final String IMPACT_AREA = "Emergency Planning Zone";
    private javax.swing.JComboBox mSelectorComboBox;
    private ConsquenceDamageReportPanel mReportPanel;
    private Alternative mAlternative;
    
    public ConsequenceDamageReportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    @Override
    public void buildComponents()
    {
        super.buildComponents();
        
        setMinimumSize(new Dimension(1000, 600));
        
        //Add custom decimal places controls to table
     	this.iconFactory = RmaImage.getCompositeIconFactory(

     			"Images/fia/AddRemoveDecimals.gif", 16, 16);
        
        // Two decimals here matches the starting value of NUM_DECIMAL, so the first click of
        // either toolbar button moves the count from 2 to 3 or to 1.
        mReportPanel = new ConsquenceDamageReportPanel();
        mReportPanel.setNumberDecimals(2);
        addReportPanel(mReportPanel);

        GridBagConstraints gbc = new GridBagConstraints();
        JToolBar bar = new JToolBar();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // The toolbar in column 0 takes all extra width through weightx 1, which pushes the label
        // and the selector in columns 1 and 2 to the right edge.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        _headerPanel.add(bar, gbc);

        bar.add(new AddDecimalAction());
        bar.add(new RemoveDecimalAction());

        JLabel selectorLabel = new JLabel("View By:");
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        _headerPanel.add(selectorLabel, gbc);
        
        // Holds only the impact-area entry, both here and after setData; any other item would be
        // passed to the panel by its text as a boundary group name.
        mSelectorComboBox = new JComboBox<>();
        mSelectorComboBox.addItem(IMPACT_AREA);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _headerPanel.add(mSelectorComboBox, gbc);

    }
    
    /**
     * Runs on each selection change once setData has added the listener; a null selection, as when
     * the list has just been emptied, does nothing.
     */
    public void updateFilter()
    {
        Object obj = mSelectorComboBox.getSelectedItem();
        if (obj == null)
            return;
        
        if (IMPACT_AREA.equals(obj))
        {
            mReportPanel.filterByImpactArea();
            
        }
        else
        {
            mReportPanel.filterByBoundary(obj.toString());
        }
        
        // Runs after the filter call, whose panel methods have just set the currency scale factor
        // and the column renderers.
        this.updateUnitSystem(this);
        this.updateDisplayScale(this);
    }
    
    public void setData(RmaFile simulationDirectory, Alternative alternative)
    {
        // Resetting to the single entry discards any earlier selection before the panel is loaded.
        mSelectorComboBox.removeAllItems();
        mSelectorComboBox.addItem(IMPACT_AREA);
        
        mSelectorComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateFilter();
            }
        });
        
        mAlternative = alternative;
        mReportPanel.setData(simulationDirectory, alternative);
        
        mSelectorComboBox.setSelectedItem(0);
        updateFilter();
        
        // alternative must not be null, because its name is read here and it was already handed to
        // the panel.
        setTitle("Consequence Summary Report for  - " + alternative.getName());
    }
    
    /**
     * Decimal count shared by both toolbar actions; it has no upper bound, while
     * RemoveDecimalAction keeps it at 0 or more.
     */
    int NUM_DECIMAL = 2; 
    private class AddDecimalAction extends AbstractAction
	{
		public AddDecimalAction()
		{
			super.putValue(Action.SMALL_ICON, iconFactory.getIcon(0));
			super.putValue(Action.SHORT_DESCRIPTION, "Number Format: Add Decimal Place");
		}
		
		public void actionPerformed(ActionEvent e)
		{
		    
			// Pre-increment sends the new count, so a count of 2 becomes 3 and the panel receives
			// 3.
			mReportPanel.setNumberDecimals(++NUM_DECIMAL);
		}
	}
	
	private class RemoveDecimalAction extends AbstractAction
	{
		public RemoveDecimalAction()
		{
			super.putValue(Action.SMALL_ICON, iconFactory.getIcon(1));
			super.putValue(Action.SHORT_DESCRIPTION, "Number Format: Delete Decimal Place");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Clamped at zero: from 0 a click decrements to -1, resets to 0, and the panel is sent
			// 0 again.
			NUM_DECIMAL--;
			if (NUM_DECIMAL < 0)
				NUM_DECIMAL = 0;
			mReportPanel.setNumberDecimals(NUM_DECIMAL);
		}
	}   
}
