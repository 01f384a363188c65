/*
 * Save-flag variable whose value comes from a DSS record. load takes the stored pathname, swaps in
 * the model alternative's F part, and picks the stored file or else the alternative's DSS file. It
 * limits the read to the alternative's run time window before calling the subclass's computeValue.
 * The path and file can be read back through getters and are saved and restored as XML attributes
 * after the base fields.
 */
package hec2.wat.model.tracking;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public abstract class DSSSaveFlagVariable extends SaveFlagVariable {
	
	public static final String STAT_MIN = "Min";
	public static final String STAT_MAX = "Max";
	public static final String STAT_MEAN = "Mean";
	public static final String STAT_SUM = "Sum";

    /**
     * Arrays.asList gives a fixed-size list that every instance shares, so callers of
     * getAllStatistics cannot add to it or remove from it.
     */
    private static final List<String> _stats = Arrays.asList(STAT_MIN,
                                                             STAT_MAX,
                                                             STAT_MEAN,
                                                             STAT_SUM);
    private String _dssFile;
    private String _dssPath;    

    @Override
    public DSSSaveFlagVariable clone(){
        return (DSSSaveFlagVariable)super.clone();
    }

    @Override
	public List<String> getAllStatistics() {
		return _stats;
	}
    
    public void load(ModelAlternative malt){
        DSSPathname pathname = new DSSPathname(_dssPath);
        pathname.setFPart(malt.getFpart());
        String dssPath = pathname.getPathname();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath(dssPath);
        // A null or empty stored file means the alternative's own DSS file is used.
        if( _dssFile == null || _dssFile.length() == 0){
            dssId.setFileName(malt.getDssFilename());
        }else{
            dssId.setFileName(_dssFile);            
        }
    	// The alternative must supply a run time window, because its start and end times bound the
    	// DSS read.
    	RunTimeWindow rtw = malt.getRunTimeWindow();
    	dssId.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());

        computeValue(dssId);
    }

    protected abstract void computeValue(DSSIdentifier dssId);

    public void setDssPath(String pathname){
        _dssPath = pathname;
    }

    public String getDssPath(){
        return _dssPath;
    }

    public void setDssFile(String filename){
        _dssFile = filename;
    }
    
    public String getDssFile(){
        return _dssFile;
    }

    @Override
    public boolean saveData(Element sfElem){
        // Attributes are written only after a successful base save, and null fields are omitted.
        if(super.saveData(sfElem)){
            if(_dssPath != null){
                sfElem.setAttribute("DssPath", _dssPath);
            }
            if(_dssFile != null){
                sfElem.setAttribute("DssFile", _dssFile);
            }
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean loadData(Element sfElem){
        boolean retval = super.loadData(sfElem);
        // Absent attributes set the fields to null, so load then reads from the alternative's DSS
        // file.
        setDssPath(sfElem.getAttributeValue("DssPath"));
        setDssFile(sfElem.getAttributeValue("DssFile"));
        return retval;
    }
}
