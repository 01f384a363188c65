package hec2.fia.editors.reports;

import com.rma.model.Project;

import hec.data.Parameter;

import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.reports.AbstractReportsPanel;

/**
 * AgricultureGridDamageReportPanel displays through a GUI a report listing damages for FIA 
 * Agriculture Results Grouped by Boundary File with subtotals per boundary.
 * <p>
 */
public class AgricultureGridDamageReportPanel extends AbstractReportsPanel
{
	/** the crop damages */
    AgCropDamageDataList mCropDamage = null;
    /** the impact area manager */
    ImpactAreaSetManager mImpactAreaManager = null;

    /** the table model */
	AgricultureGridDamageReportTableModel mTableModel = null;
	/** global data */
	GlobalData mGlobalData = null;
	
    /**
     * Constructor.
     */
    public AgricultureGridDamageReportPanel()
    {
        // The table model is installed once here. Later data changes go through the same model
        // instance.
        buildControls();
    }
    
    /**
     * Creates the GUI components.
     */
    private void buildControls()
    {
    	mTableModel = new AgricultureGridDamageReportTableModel();
    	table.setModel( mTableModel);    	

        table.setUnitsHeaderRenderer();
     }

	/**
	 * Sets the report view to display. 
	 * 	
	 * @param	reportView	The new view.
	 */
	public void setReportView( String reportView)
	{
		// A null or empty view name is ignored, and the table keeps its current view.
		if ( ( reportView == null) || ( reportView.length() == 0))
		{
			return;
		}
		mTableModel.setReportView( reportView);
		// Currency is divided by the monetary units value. With a value of 1000, a damage of
		// 250000 shows as 250. mGlobalData is set only in setAgricultureGridDamage, so that method
		// must run first.
		table.setDisplayScaleFactor( Parameter.PARAMID_CURENCY, 1. / mGlobalData.getMonetaryUnitsValue());
		// The units header is reset because the scale factor and the columns may have changed.
		table.setUnitsHeaderRenderer();
	}

	/**
	 * Sets the data to display. 
	 * 
	 * @param	cropDamage 		Crop Damage results.
	 * @param	impactAreaSet	Impact Area set results are contained in.
	 */
	public void setAgricultureGridDamage( AgCropDamageDataList cropDamage, ImpactAreaSetManager impactAreaSet)
	{
	    Project project = Project.getCurrentProject();
	    // Global data is fetched again each time data is set, so the current project's monetary
	    // units are used.
	    mGlobalData = (GlobalData)project.getManager("Global Data", GlobalData.class);
	    
	    mCropDamage = cropDamage;
	    mImpactAreaManager = impactAreaSet;
	    
	    mTableModel.setData( mCropDamage, mImpactAreaManager);
		// Each new data set resets the display to the Emergency Planning Zones view.
		setReportView( "Emergency Planning Zones");
	}

}
