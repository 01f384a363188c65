/*
 * Convergence variable whose value comes from a DSS record. load takes the stored pathname, swaps
 * in the model alternative's F part, and chooses the stored file or else the alternative's DSS
 * file. It then passes the resulting identifier to the subclass's computeValue. The path and file
 * are written to and read from XML attributes alongside the base fields.
 */
package hec2.wat.model.tracking;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import hec2.plugin.model.ModelAlternative;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public abstract class DSSConvergenceVariable extends ConvergenceVariable {
	
	public static final String STAT_MIN = "Min";
	public static final String STAT_MAX = "Max";
	public static final String STAT_MEAN = "Mean";
	public static final String STAT_SUM = "Sum";

    /**
     * Arrays.asList gives a fixed-size list that every instance shares through getAllStatistics,
     * so adding to it or removing from it throws.
     */
    private static final List<String> _stats = Arrays.asList(STAT_MIN,
                                                             STAT_MAX,
                                                             STAT_MEAN,
                                                             STAT_SUM);
    private String _dssFile;
    private String _dssPath;    

    @Override
    public DSSConvergenceVariable clone(){
        return (DSSConvergenceVariable)super.clone();
    }

    @Override
	public List<String> getAllStatistics() {
		return _stats;
	}
    
    public void load(ModelAlternative malt){
        DSSPathname pathname = new DSSPathname(_dssPath);
        // Swapping the F part lets one stored path serve every alternative.
        pathname.setFPart(malt.getFpart());
        String dssPath = pathname.getPathname();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setDSSPath(dssPath);
        // A null or empty stored file means the alternative's own DSS file is read.
        if( _dssFile == null || _dssFile.length() == 0){
            dssId.setFileName(malt.getDssFilename());
        }else{
            dssId.setFileName(_dssFile);            
        }
        computeValue(dssId);
    }

    protected abstract void computeValue(DSSIdentifier dssId);

    public void setDssPath(String pathname){
        _dssPath = pathname;
    }

    public void setDssFile(String filename){
        _dssFile = filename;
    }

    @Override
    public boolean saveData(Element cvElem){
        // Path and file are written only when the base save succeeds, and a null field is left out
        // as an attribute.
        if(super.saveData(cvElem)){
            if(_dssPath != null){
                cvElem.setAttribute("DssPath", _dssPath);
            }
            if(_dssFile != null){
                cvElem.setAttribute("DssFile", _dssFile);
            }
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean loadData(Element cvElem){
        boolean retval = super.loadData(cvElem);
        // A missing attribute comes back as null, which makes load fall back to the alternative's
        // DSS file.
        setDssPath(cvElem.getAttributeValue("DssPath"));
        setDssFile(cvElem.getAttributeValue("DssFile"));
        return retval;
    }
}
