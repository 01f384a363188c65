package hec2.fia.editors.reports;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.util.SortedTable;

import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMASort;

/**
 * AgricultureGridDamageReportTableModel exposes Agriculture Grid Damage
 * in a table model.
 *
 */
public class AgricultureGridDamageReportTableModel extends AbstractRmaTableModel {
    /** the column names */
    private static final String[] CROP_TYPE_REPORT_COLUMN_LABELS = {" \nCrop Name",
        "Damage\n(%S)", "Area Flooded\n(%S)"};

    /**
     * A newline in a label splits the header into two lines. The crop and boundary labels begin
     * with a blank line, so they line up with two-line headers.
     */
    private static final String[] IMPACT_AREA_REPORT_COLUMN_LABELS = {
        "Emergency Planning Zone\nName", "Description", "Damage\n(%S)", "Area Flooded\n(%S)"};

    private static final String[] BOUNDARY_REPORT_COLUMN_LABELS = {" \nBoundary",
        "Emergency Planning Zone\nName", "Description", "Damage\n(%S)", "Area Flooded\n(%S)"};

    /** global data */
    GlobalData mGlobalData = null;
    /** the impact areas */
    ImpactAreaSetManager mImpactAreaManager = null;
    /** the grid damages */
    AgCropDamageDataList mDataManager = null;
    /** the results */
    List mResults = new ArrayList();    
    /** decimal format */
    DecimalFormat mDecimalFormat = new DecimalFormat();
    /** the filter type */
    String mFilterType = AgricultureGridDamageReportView.IMPACT_AREA;
    
    /** Constructor */
    public AgricultureGridDamageReportTableModel() {
        // The default view is impact area. This matches the initial mFilterType.
        m_columnNames = IMPACT_AREA_REPORT_COLUMN_LABELS;

        // Numbers are formatted with 0 to 2 fraction digits, so 3.5 prints as 3.5 and 3.456 as
        // 3.46.
        mDecimalFormat.setMaximumFractionDigits(2);
        mDecimalFormat.setMinimumFractionDigits(0);
    }

    /**
     * Gets the number of rows.
     * 
     * @return the number of rows
     */
    public int getRowCount() {
        return mResults.size();
    }

    /**
     * Returns false.
     * <P>
     * @param rowIndex	the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return false
     */
    public boolean isCellEditable(int rowIndex, int columnIndex){
        return false;
    }
    /**
     * Gets the value at the specified cell. 
     * 
     * @param row	the row of the value to be queried
     * @param column the column of the value to be queried
     * @return the value of the requested cell
     */
    public Object getValueAt(int row, int column) {
        // Out-of-range cells return null instead of throwing, because the row list may be rebuilt
        // while the table repaints.
        if ((row < 0) || (column < 0)) {
            return null;
        }
        
        if ((row >= this.getRowCount())
                || (column >= this.getColumnCount())) {
            return null;
        }
        
        ReportTemplate damage = (ReportTemplate) mResults.get( row);
        if (damage == null) {
            return null;
        }
        return damage.getValueAt( column);
    }
  

    /**
     * Returns the class of the data in the column.
     * 
     * @param	columnIndex  The column index.
     * 
     * @return the class of the data in the column
     */
    public Class getColumnClass( int columnIndex)
    {
     
    	/*
    	 * Get the column type by table type.
    	 * Since columns and indicies can change, return the column information
    	 * by the column type
    	 */
    	if (AgricultureGridDamageReportView.IMPACT_AREA.equalsIgnoreCase(mFilterType)) {
    		// Column types depend on the current view, because each view has a different number of
    		// columns. The impact area view has 4 columns, so the case for column 4 is never
    		// reached for it.
    		switch(columnIndex) {
    		case 0:
    		case 1:
    		case 4:
    			return String.class;
    		case 2: 
    			return Double.class;
    		case 3:      
    			return Double.class;
    		default:
    			return String.class;
    		}
    	}
    	else if (AgricultureGridDamageReportView.CROP_TYPE.equalsIgnoreCase(mFilterType)) {
    		switch(columnIndex){
    		case 0:
    		case 3:
    			return String.class;
        	case 1: 
        		return Double.class;
        	case 2:        
        		return Double.class;
    		default:
    			return String.class;    		
    		}
    	}
    	else {
			switch(columnIndex) {
			case 0:
			case 1:
			case 2:
				return String.class;
			case 3: 
				return Double.class;
			case 4:      
				return Double.class;
			default:
				return String.class;
			}
		}
    }
    
    /**
     * Return the parameter id for the data in the column.
     * <p>
     * Note: -1 is returned if the column has no parameter.
     * 
     * @param	col  The column index.
     * 
     * @return the parameter id for the data in the column
     */
    public int getColumnParameter(int col)
    {
    	/*
    	 * Get the column type by table type.
    	 * Since columns and indicies can change, return the column information
    	 * by the column type
    	 */
    	if (AgricultureGridDamageReportView.IMPACT_AREA.equalsIgnoreCase(mFilterType)) {
    		// Parameter ids follow the same column layout as getColumnClass. They must change
    		// together with the label arrays.
    		switch(col) {
    		case 0:
    		case 1:
    			return -1;
    		case 2: 
    			return Parameter.PARAMID_CURENCY;
    		case 3:      
    			return Parameter.PARAMID_AREAIMPACTED;
    		default:
    			return -1;
    		}
    	}
    	else if (AgricultureGridDamageReportView.CROP_TYPE.equalsIgnoreCase(mFilterType)) {
    		switch(col) {
    		case 0:
    			return -1;
        	case 1: 
        		return Parameter.PARAMID_CURENCY;
        	case 2:        
        		return Parameter.PARAMID_AREAIMPACTED;
    		default:
    			return -1;    		
    		}
    	}
    	else {
			switch(col) {
			case 0:
			case 1:
			case 2:
				return -1;
			case 3: 
				return Parameter.PARAMID_CURENCY;
			case 4:      
				return Parameter.PARAMID_AREAIMPACTED;
			default:
				return -1;
			}
		}
   }

    
    /**
     * Sets the data for the data model.
     * 
     * @param	cropDamage			Grid Damage table from Compute Results.
     * @param	impactAreaManager	Set of Impact Area.
     */
	public void setData( AgCropDamageDataList cropDamage, ImpactAreaSetManager impactAreaManager)
	{
		mResults.clear();
		this.mImpactAreaManager = impactAreaManager;	
		this.mDataManager = cropDamage;
		setReportView( AgricultureGridDamageReportView.IMPACT_AREA);
	}
    
    /**
     * Returns the global data.
     * 
     * @return	the global data
     */
     GlobalData getGlobalData() {        
        Project project = Project.getCurrentProject();
        // The global data is looked up by class name and cached in mGlobalData.
        mGlobalData = (GlobalData)project.getManager("Global Data", GlobalData.class.getName());
        return mGlobalData;
    }
    
     /**
      * Returns the boundary names from the global boundary file.
      * 
      * @param	boundaryType		The boundary type to get the names for.
      * @return the boundary names
      */
   protected String[] getBoundaries( String boundaryType) {
    	// The global data is fetched only the first time. Later calls reuse the cached instance.
    	if (mGlobalData == null) {
            getGlobalData();
        }
        
        String[] boundaries = null; 
        boundaries = mGlobalData.getBoundaryNames(boundaryType);
    
        // A boundary type with no names gives an empty array, never null.
        if (boundaries == null) {
            return new String[0];
        }
        // The names are sorted alphabetically. filterByBoundaryType pairs boundaries[i] with the
        // i-th list from sortByBoundary, so both must use this order.
        RMASort.quickSort(boundaries);
        return boundaries;
    }
    
    /**
     * Sets the type of report view.
     * 
     * @param	reportView		The type of report :
     * 							<ul>
     * 							<li> Impact Area
     * 							<li> Crop Type
     * 							<li> Boundary
     * 							</ul>
     */
    void setReportView( String reportView) {
        // mFilterType is set before the rows are rebuilt, so getColumnClass and getColumnParameter
        // match the new columns.
        mFilterType = reportView;
        
        if( AgricultureGridDamageReportView.IMPACT_AREA.equals( reportView)) {
            m_columnNames = IMPACT_AREA_REPORT_COLUMN_LABELS;
            filterByImpactArea();
        }
        else if( AgricultureGridDamageReportView.CROP_TYPE.equalsIgnoreCase(reportView)){
        	m_columnNames = CROP_TYPE_REPORT_COLUMN_LABELS;
            filterByCropType();
        }
        else {
            m_columnNames = BOUNDARY_REPORT_COLUMN_LABELS;
            filterByBoundaryType( reportView);
        }
        // A structure change is fired because the column count differs between views (3, 4 or 5).
        fireTableStructureChanged();
    }
    
    /**
     * Builds the list of records for the table model by grouping the
     * grid based damages by impact area.
     */ 
    public void filterByImpactArea() {
        mResults.clear();
        
        if( mDataManager == null) {
            return;
        }
        if( mImpactAreaManager == null) {
            return;
        }
        // A row is created for every impact area first, so areas with no damage still appear with
        // zeros.
        List impactAreaList = mImpactAreaManager.getImpactAreas();
        SortedTable impactDamageMap = new SortedTable();
        
        for( int i = 0; i < impactAreaList.size(); i++) {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            ImpactArea2 ia = (ImpactArea2) impactAreaList.get( i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            impactDamageMap.put( damage.impactArea, damage);
        }
        
        ImpactAreaDamage totalDamage = new ImpactAreaDamage();
        totalDamage.impactArea = "Total";
            
        // Damages whose impact area name is not in the set are skipped, and they are also left out
        // of the total.
        Object[] agDamageList = mDataManager.getDataStorage().getObjectList("");
        
        for( int i = 0; agDamageList != null && i < agDamageList.length; i++) {
            
            AgCropDamage agDamage = (AgCropDamage)agDamageList[i];
            ImpactAreaDamage damage = 
                (ImpactAreaDamage)impactDamageMap.get( agDamage.getImpactAreaName());
            if( damage != null) {           
                double cropValue = agDamage.getCropDamage();
                double areaValue = agDamage.getAreaFlooded();
                // Invalid values are skipped for both the row and the total, so one missing number
                // does not spoil the sums.
                if( RMAConst.isValidValue( cropValue)) {
                    damage.cropValueDamaged += cropValue;
                    totalDamage.cropValueDamaged += cropValue;
                }
                if( RMAConst.isValidValue( areaValue)) {
                    damage.cropAreaDamaged += areaValue;
                    totalDamage.cropAreaDamaged += areaValue;
                }
            }
        }
        
        // Rows come out sorted by impact area name, and the Total row is always last.
        String[] keys = impactDamageMap.getSortedKeyList();
        for( int i = 0; keys != null && i < keys.length; i++) {
            Object obj = impactDamageMap.get( keys[i]);
            if (obj !=null) {
                mResults.add(obj);
            }
        }
        // The Total row is added even when there are no damages.
        mResults.add( totalDamage);
    }
    
    /**
     * Builds the list of records for the table model by grouping the
     * grid based damages by crop type.
     */
    private void filterByCropType(){
    		// Rows are grouped by crop name. Each crop row is added the first time its name
    		// appears in the sorted results, so row order follows that sort.
    		mResults.clear();
    	// This method is used to build the list of records for the table Model
    	
    		Object[] results = mDataManager.getDataStorage().getObjectList("");
    		
    		AgDamage TOTAL_DAMAGE =  new AgDamage();
    			TOTAL_DAMAGE.cropName = "Total";
    			TOTAL_DAMAGE.cropValueDamaged = 0.d;
    			TOTAL_DAMAGE.cropAreaDamaged = 0.d;
    		    			
    		Map<String, AgDamage> CACHE = new HashMap<String, AgDamage>();
    		
    		if (results != null) {
    			RMASort.quickSort(results);
    			for (int i = 0; i < results.length; i++) {
    				AgCropDamage computedDamage = (AgCropDamage) results[i];
    	
    				AgDamage agDamgeResult = CACHE.get(computedDamage.getName());
    				
    				if (agDamgeResult == null) {
    					
    					agDamgeResult = new AgDamage();
    					CACHE.put(computedDamage.getName(), agDamgeResult);
    					
    					agDamgeResult.cropName = computedDamage.getName();
    					agDamgeResult.cropValueDamaged = 0.d;
    					agDamgeResult.cropAreaDamaged = 0.d;          
                                        
    					mResults.add(agDamgeResult);
    				}
    	
    				// Save the damage values into the AgDamage object and sum the specific values
    				double cropDamage = computedDamage.getCropDamage();
    	            double areaFlooded = computedDamage.getAreaFlooded();

    				if (RMAConst.isValidValue(cropDamage)) {
    	        		agDamgeResult.cropValueDamaged += cropDamage;
    	        		TOTAL_DAMAGE.cropValueDamaged += cropDamage;
    	            }                
    				if (RMAConst.isValidValue(areaFlooded)) {
    	        		agDamgeResult.cropAreaDamaged += areaFlooded;
    	        		TOTAL_DAMAGE.cropAreaDamaged += areaFlooded;
    	            }
                }
    		}
    		// The Total row is appended last, even when there are no results.
    		mResults.add(TOTAL_DAMAGE);
    	
    }
    
    /**
     * Builds the list of records for the table model by grouping the
     * grid based damages by a specific boundary.
     */
    private void filterByBoundaryType( String boundaryType) {
        mResults.clear();
        
        if( mDataManager == null) {
            return;
        }
        if( mImpactAreaManager == null) {
            return;
        }
        Object[] agDamageList = mDataManager.getDataStorage().getObjectList("");
        if( agDamageList == null) {
            return;
        }
       
        // group the ag damages by impact area name
        RMASort.quickSort(agDamageList);
        // Damages are grouped by impact area name so each boundary can find its areas' damages
        // without rescanning the list.
        Map<String, List<AgCropDamage>> ImpactAreaToAgDamageMap = new HashMap<String, List<AgCropDamage>>();
        for (int i = 0; i < agDamageList.length; i++) {
            String IA_NAME = ((AgCropDamage)agDamageList[i]).getImpactAreaName();
            List<AgCropDamage> tempAgDamageList = ImpactAreaToAgDamageMap.get(IA_NAME);
            if (tempAgDamageList == null){
            	tempAgDamageList = new ArrayList<AgCropDamage>();
            	ImpactAreaToAgDamageMap.put(IA_NAME, tempAgDamageList);
            }
            tempAgDamageList.add((AgCropDamage) agDamageList[i]);
        }
          
        List impactAreaList = mImpactAreaManager.getImpactAreas();
        SortedTable impactDamageMap = new SortedTable();
        String[] boundaries = getBoundaries( boundaryType);
        
        // With no boundaries of this type the table stays empty, with no Total row.
        if( boundaries == null || boundaries.length == 0) {
            // USER HAS NOT CREATED A BOUNDARY OF THIS TYPE
            this.fireTableStructureChanged();
            return;
        }
        
        for( int i = 0; i < impactAreaList.size(); i++) {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            ImpactArea2 ia = (ImpactArea2) impactAreaList.get( i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            impactDamageMap.put( damage.impactArea, damage);
        }
        
        // Total for all impact areas in all boundaries
        BoundaryAgDamage totalAgTableDamage = new BoundaryAgDamage();
        totalAgTableDamage.boundary = "";
        totalAgTableDamage.template.impactArea = "Total";

        // Entry i of this list holds the impact areas of boundaries[i]. It relies on the sorted
        // order from getBoundaries.
        List sortedImpactAreas = mImpactAreaManager.sortByBoundary( boundaryType, boundaries);
        
        for( int i = 0; i < boundaries.length; i++) {
            
            List impactAreas = (List) sortedImpactAreas.get( i);
            BoundaryAgDamage biad = new BoundaryAgDamage();
                biad.boundary = boundaries[i];
            // The first row of each boundary carries the boundary name. Rows for later impact
            // areas leave the boundary column blank.
            mResults.add( biad);
            
            // Total for all impact areas in the current boundary
            ImpactAreaDamage totalAgBoundaryDamage = new ImpactAreaDamage();
                totalAgBoundaryDamage.impactArea = "Sub-Total for " + boundaries[i];
            
            for( int j = 0; j < impactAreas.size(); j++) {
                
                String impactArea = impactAreas.get( j).toString();
                ImpactAreaDamage template = (ImpactAreaDamage) impactDamageMap.get( impactArea);
                // the current impact area's ag damages
                List<AgCropDamage> agTempDamageList = ImpactAreaToAgDamageMap.get(impactArea);
                
                // The first impact area shares the row that carries the boundary name. Each later
                // area gets its own row with a blank boundary.
                if( j != 0) {
                    // add a new row for each further impact area
                    biad = new BoundaryAgDamage();
                    biad.boundary = "";
                    mResults.add( biad);                    
                }
                
                for (int z = 0; agTempDamageList != null && z < agTempDamageList.size(); z++) {
                    AgCropDamage agDamage = agTempDamageList.get( z);
                    // This is the impact area's shared row object from impactDamageMap, not a
                    // copy. Sums build up on it across every damage of that area.
                    ImpactAreaDamage iad = template;
                    double cropDamage = agDamage.getCropDamage();
                    double areaFlooded = agDamage.getAreaFlooded();

                    if( RMAConst.isValidValue( cropDamage)) {
                        iad.cropValueDamaged += cropDamage;
                        totalAgBoundaryDamage.cropValueDamaged += cropDamage;
                        totalAgTableDamage.template.cropValueDamaged += cropDamage;
                    }
                    if( RMAConst.isValidValue( areaFlooded)) {
                        iad.cropAreaDamaged += areaFlooded;
                        totalAgBoundaryDamage.cropAreaDamaged += areaFlooded;
                        totalAgTableDamage.template.cropAreaDamaged += areaFlooded;
                    }

                    // The template is set only when the area has damages. An area with none keeps
                    // the blank default template, so its row shows no name or description.
                    biad.template = iad;
                }                
            }
            // A subtotal row follows each boundary's impact areas, then an empty row separates it
            // from the next boundary.
            biad = new BoundaryAgDamage();
            biad.boundary = "";
            biad.template = totalAgBoundaryDamage;
            mResults.add( biad);
            // insert a separation line between boundaries
            mResults.add(new BoundaryAgDamage());
        }
        // The grand total sums every valid damage added under any boundary.
        mResults.add( totalAgTableDamage);
    }
    
    //===========================================
    //==== Code For To Create Report Columns ====
    //===========================================

	/**
     * ReportTemplate is the basis for all templates displayed in the AgricultureGridReport.
     *
     */
    public class ReportTemplate {
    	
        /** Constructor */
        public ReportTemplate() {
        	super();
        }

        /**
         * Get the value at the specified column.
         * 
         * @param	col  The column index.
         * 
         * @return The specified column.
         */
        public Object getValueAt( int col) {
            return null;
        }
    }

    /**
     * BoundaryAgDamage report row for a Agriculture result for an impact area.
     */
    public class BoundaryAgDamage extends ReportTemplate {
        /** the boundary */
        String boundary;
        /** the template */
        ImpactAreaDamage template = new ImpactAreaDamage();


        /**
         * Returns the value based on an specified column.
         * 
         * @param	col The Column Index
         * 
         * @return	boundary if col = 0, the Impact Area Damages otherwise
         */
        public Object getValueAt( int col) {
            // Column 0 is the boundary. The other columns shift by one onto the template, so
            // column 1 shows the template's column 0.
            if( col == 0) {
                return boundary;
            }
            if (template == null) {
                return "";
            }
            return template.getValueAt( col - 1);
        }
    }
    
    /**
     * ImpactAreaDamage is the generic table model row object.
     */
    public class ImpactAreaDamage extends ReportTemplate {
        String impactArea;
        String description;
        double cropValueDamaged = 0.d;
        double cropAreaDamaged = 0.d;


        /**
         * Returns the value based on an specified column.
         * 
         * @param	col The Column Index
         * 
         * @return	the value of the specified column.
         */
        public Object getValueAt( int col) {
            float undef = -3.4028235E38F;
            switch (col) {
                case 0:
                    return impactArea;
                case 1:
                    return description;
                case 2: 
                    // Values are wrapped as ParamDouble with the impact area set's unit system, so
                    // the table can convert and scale them. Precision is 2 decimals.
                    ParamDouble pd = new ParamDouble(cropValueDamaged, Parameter.PARAMID_CURENCY, mImpactAreaManager.getUnitSystem());
                    pd.setPrecision(2);
                    return pd;
                case 3: 
                    ParamDouble pd2 = new ParamDouble(cropAreaDamaged, Parameter.PARAMID_AREAIMPACTED, mImpactAreaManager.getUnitSystem());
                	pd2.setPrecision(2);
    				return pd2;
                 }
            return null;
        }

        /** 
    	 * Returns the table row's impact area name.
    	 * 
    	 * @return the impact area name
    	 */
        public String toString() {
            // The name is used as the string form of the row.
            return impactArea;
        }
        
    }

    /**
     * AgDamage report row for a crop type.
     */
    public class AgDamage extends ReportTemplate {
        String cropName;
        double cropValueDamaged = 0.d;
        double cropAreaDamaged = 0.d;

        /**
         * Returns the value based on an specified column.
         * 
         * @param	col The Column Index
         * 
         * @return	the value of the specified column.
         */
        public Object getValueAt( int col) {
            float undef = -3.4028235E38F;
            switch (col) {
                case 0:
                    return cropName;
                case 1:
                    // The crop view wraps values the same way as the impact area rows, but at
                    // columns 1 and 2.
                    ParamDouble pd = new ParamDouble(cropValueDamaged, Parameter.PARAMID_CURENCY, mImpactAreaManager.getUnitSystem());
                    pd.setPrecision(2);
                    return pd;
                case 2: 
                    ParamDouble pd2 = new ParamDouble(cropAreaDamaged, Parameter.PARAMID_AREAIMPACTED, mImpactAreaManager.getUnitSystem());
                	pd2.setPrecision(2);
    				return pd2;
    			}            
            return null;
        }
        
        /**
         * Return the parameter id for the data in the column.
         * <p>
         * Note: -1 is returned if the column has no parameter.
         * 
         * @param	col  The column index.
         * 
         * @return the parameter id
         */
        public int getColumnParameter(int col)
        {
            // This matches the crop type case of the model's getColumnParameter.
            switch (col) {
    			case 0:
    				return -1;
    			case 1:
    				return Parameter.PARAMID_CURENCY;
    			case 2:
    				return Parameter.PARAMID_AREAIMPACTED;        	
    			}
            return -1;
        }
        
    }
	}
