/*
 * Represents a model output read from a DSS file, located by a file name and a DSS pathname.
 * getModelDataContainer asks the file for the record type and dispatches to a time-series read or
 * a paired-data read. Both reads build a DSSIdentifier from the same two fields, and both log a
 * warning and return null when the file manager throws IllegalArgumentException. The pathname's F
 * part can be rewritten in place, and saveData/loadData persist both fields, storing the file
 * relative to the project and restoring it as an absolute path.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.ProjectPath;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputterContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class DssOutputVariableImpl extends OutputVariableImpl implements
		ScalarOutputterContainer {

	private static final long serialVersionUID = 793445599338390456L;
    private static final String TYPE = "DSSOutput";
    
	/**
	 * Absolute path of the source DSS file; saveData converts it to a project-relative form.
	 */
	private String _fileName;
    private String _dssPath;

    @Override
	public boolean isScalarVariable() {
		return false;
	}
    public void setDssFilename(String filename) {
    	_fileName = filename;
    }
    public String getDssFilename() {
    	return _fileName;
    }
    public void setDssPath(String path) {
    	_dssPath = path;
    }
    public String getDssPath() {
    	return _dssPath;
    }
    
	@Override
    public PairedDataContainer getPairedDataContainer() {
		PairedDataContainer pdc = super.getPairedDataContainer();
		// Use the labels when there is exactly one per curve
		if (pdc.labels != null && pdc.labels.length == pdc.numberCurves)
			pdc.labelsUsed = true;
		// When the label count differs from the curve count, labelsUsed keeps whatever value the
		// superclass container carried.
		return pdc;
	}

	@Override
	public String getElementName() {
		return TYPE;
	}

	public PairedDataContainer getModelPairedDataContainer() {
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(getDssPath());
		dssId.setFileName(getDssFilename());

		boolean removeMissing = true;
		PairedDataContainer pdc = null;
		try {
			// Only IllegalArgumentException is caught; the warning is logged and pdc stays null
			// for the caller.
			pdc = dssFileManager.readPairedDataContainer(dssId);
		} catch (IllegalArgumentException e) {
			Logger.getLogger(DssOutputVariableImpl.class.getName()).log(
					Level.WARNING,
					"OutputVariable " + this.toString()
							+ " could not retrieve the PairedDataContainer for "
							+ dssId.toString(), e);
		}
		return pdc;
	}
	public DataContainer getModelDataContainer(RunTimeWindow rtw) {
		HecDataManager dataManager = new HecDataManager(getDssFilename());
		int recordType = dataManager.recordType(getDssPath());
		// Codes in the first group go to the windowed time-series read and 200 goes to the
		// paired-data read; 300, 600 and any other code yield null.
		switch (recordType)
		{
			// DSS record type codes as returned by HecDataManager.recordType()
		case 100:
		case 101:
		case 105:
		case 110:
		case 111:
		case 115:
			return getTimeSeriesContainer(rtw);
		case 200:
			return getModelPairedDataContainer();
		case 300:
		case 600:
			return null;
		default:
			return null;
		}
	}
	public TimeSeriesContainer getTimeSeriesContainer(RunTimeWindow rtw) {
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(getDssPath());
		dssId.setFileName(getDssFilename());

		HecTime[] times = null;
		// With no run-time window, the whole stored range of the record is requested, and a record
		// whose range cannot be found returns null before any read.
		if (rtw == null)
		{
		    System.out.println("getTimeSeriesContainer:getting TSTimeRange...");
			times = dssFileManager.getTSTimeRange(dssId, 0);
			if (times == null)
				return null;
		}
		else
		{
			times = new HecTime[2];
			times[0] = rtw.getStartTime();
			times[1] = rtw.getEndTime();
		}
		// The window, however it was chosen, bounds the read; readTS is also asked to drop missing
		// values.
		dssId.setTimeWindow(times[0], times[1]);

		boolean removeMissing = true;
		TimeSeriesContainer tsc = null;
		try {
			tsc = dssFileManager.readTS(dssId, removeMissing);
		} catch (IllegalArgumentException e) {
			Logger.getLogger(DssOutputVariableImpl.class.getName()).log(
					Level.WARNING,
					"OutputVariable " + this.toString()
							+ " could not retrieve the TimeSeriesContainer for "
							+ dssId.toString(), e);
		}
		return tsc;
	}
	public String updateFPart(String fpart)
	{
		/*
		 * Change the f part in the dss path. Return the updated path.
		 */
		DSSPathname pathname = new DSSPathname(getDssPath());
		// Example: updateFPart("RUN2") swaps only the F part of the current pathname and keeps the
		// other parts; the new path is both stored on this variable and returned.
		pathname.setFPart(fpart);		
		String dssPath =  pathname.getPathname(); 
		setDssPath(dssPath);
		return dssPath;
	}
	
	@Override
	public DssOutputVariableImpl copy() {
		return clone();
	}
	@Override
	public DssOutputVariableImpl clone() {
		return (DssOutputVariableImpl) super.clone();
	}
	@Override
	public String toString() {
		return getName() + " " + getParameterAsString();
	}

	public int getRecordType() {
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(this.getDssPath());
		dssId.setFileName(this.getDssFilename());
		return DssFileManagerImpl.getDssFileManager().getRecordType(dssId);
	}
	@Override
	public boolean saveData(Element cvElem) {
		
		// Save the DSS path and the source file
		boolean rv = super.saveData(cvElem);
		
		// Each child element is written only when its field is set, so a null path or file leaves
		// no element.
		if (_dssPath != null) XMLUtilities.saveChildElement(cvElem, "SrcDssPath", _dssPath);
		if (_fileName != null) {
			String path = ProjectPath.getRelativePath(_fileName);
			XMLUtilities.saveChildElement(cvElem, "SrcFile", path);
		}
		
		return rv;
	}

	@Override
	public boolean loadData(Element cvElem) {
		
		boolean retval = super.loadData(cvElem);

		// A missing child keeps the current field value as the default; the file name is then
		// turned back into an absolute path against the project.
		_dssPath = XMLUtilities.getChildElementAsString(cvElem, "SrcDssPath", _dssPath);
		String path = XMLUtilities.getChildElementAsString(cvElem, "SrcFile", _fileName);
		_fileName = ProjectPath.getAbsolutePath(path);
		
		return retval;
	}
	
}
