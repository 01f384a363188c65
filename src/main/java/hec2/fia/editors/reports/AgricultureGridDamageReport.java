package hec2.fia.editors.reports;

import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;

/**
 * AgricultureGridDamageReport displays Emergency Planning Zone, Crop Type, and Boundary
 * reports for a Result.
 * 
 *
 */
public class AgricultureGridDamageReport extends ReportsDialog
{

	/** The combo box used to select a view type */
	private JComboBox mSelectorComboBox;
	/** The report panel */
	private AgricultureGridDamageReportPanel mReportPanel;

	/**
	 * Constructor
	 * 
	 * @param parent 
	 * @param modal 
	 */
	public AgricultureGridDamageReport(Frame parent, boolean modal)
	{
		super(parent, modal);
    }

    /**
     * @see hec2.fia.ui.reports.ReportsDialog#buildComponents()
     */
    protected void buildComponents()
    {
        // The superclass builds _headerPanel, which must exist before the selector is added to it
        // below.
        super.buildComponents();
        
        mReportPanel = new AgricultureGridDamageReportPanel();
        addReportPanel(mReportPanel);

        JPanel selectorPanel = new JPanel( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        
		add(selectorPanel, gbc);

		mSelectorComboBox = new JComboBox();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
		// The selector sits at the right of the header at its natural width, with fill NONE.
		_headerPanel.add(mSelectorComboBox,gbc );
    }
	/**
	 * Changes the report view being displayed to the selected view
	 * 
	 * @param selectedView the currently selected control is displayed
	 */
	public void setReportView( String selectedView)
	{
		mReportPanel.setReportView( selectedView);
                this.mAgDamageManager.getDataStorage().workspaceClosing();
	}
    
    AgCropDamageDataList mAgDamageManager = null;
	/**
	 * Sets the data used by this report
	 * 
	 * @param agDamageManager the agriculture grid based damages
	 * @param impactAreaSet the impact area set
	 * @param boundaryGroups the boundary group names offered as views
	 */
	public void setData( AgCropDamageDataList agDamageManager, ImpactAreaSetManager impactAreaSet, List<String> boundaryGroups)
	{
		// Set the valid views
		List types = new ArrayList();
		types.add("Emergency Planning Zones");
		types.add("Crop Type");
		
		// Boundary group names follow the fixed views in the order given. A group named like a
		// fixed view would show that view instead.
		for (int i = 0; i < boundaryGroups.size(); i++)
		{
			types.add(boundaryGroups.get(i));
		}
		
		mSelectorComboBox.setModel(new RmaListModel(false, types));
		// The first entry is selected before the listener is added, so this selection does not
		// trigger setReportView.
		mSelectorComboBox.setSelectedIndex(0);
		mSelectorComboBox.addActionListener( 
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e)
				{
					Object selectedItem = mSelectorComboBox.getSelectedItem();
					// A null selection, such as while the model is being replaced, leaves the
					// current view unchanged.
					if ( selectedItem == null)
					{
						return;
					}
					setReportView( selectedItem.toString());
				}
			} 
		);

        mAgDamageManager = agDamageManager;
		// The panel opens on the Emergency Planning Zones view, which matches the selected index 0
		// above.
		mReportPanel.setAgricultureGridDamage( mAgDamageManager, impactAreaSet);
                this.mAgDamageManager.getDataStorage().workspaceClosing();
	}
    
	
	/**
	 * Used for testing purposes only
	 * 
	 * @param args
	 */
	static public void main( String[] args)
	{
		// Runs with no owner frame. No data is set, so the table stays empty.
		AgricultureGridDamageReport report = new AgricultureGridDamageReport( (Frame)null, true);
		report.setLocation( 250, 250);
		report.setSize( 500, 250);
		report.setVisible( true);
	}

}
