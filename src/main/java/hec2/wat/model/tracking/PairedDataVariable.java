/*
 * Holds one tracked double value together with a PairedDataContainer that mirrors its realization
 * record in a DSS file, and hands scalar outputter handling to a ScalarOutputterContainerImpl it
 * owns. saveData and loadData carry the parameter, units, container metadata (file path, DSS path,
 * x and y parameters, units, type, first label) and outputters as XML attributes and a child
 * element; ordinate arrays never go into the XML. After loadData, the container has names but no
 * data until loadPDC reads the DSS record, which needs fileName and fullName set first.
 * releasePDCArrays drops the arrays again to free memory.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ProjectPath;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import hec2.wat.ui.output.OutputPDCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Trackable variable whose values are held in a {@link PairedDataContainer}.
 */
public class PairedDataVariable extends AbstractTrackableVariable<Double> implements ScalarOutputterContainer {
	
	/**
	 * Used only by loadPDC, at fine level, when the file manager returns no file for the
	 * container's file name.
	 */
	private static final Logger logger = Logger.getLogger(PairedDataVariable.class.getName());

	private static final long serialVersionUID = 2L;
	private static final String ELEMENT_NAME = "PairedDataVariable";
	

	/// The id used to indicate this variable
	private int _paramId = -1;
	/// If _paramId is not defined, we may store the string here	
	private String _parameter; 
	/// Units for this variable
	private String _units = "";
	/**
	 * Replaced wholesale by setPairedDataContainer and loadData; loadPDC and saveData check it for
	 * null before use.
	 */
	private PairedDataContainer _pdc;
	/**
	 * clone replaces this holder, so a copy and its original never share one holder object.
	 */
	private ScalarOutputterContainer _scalarOutputter = new ScalarOutputterContainerImpl();

	
	/**
	 * Default constructor.  This constructor
	 * sets the current value to <code>0.0</code>.
	 */
	public PairedDataVariable() {
		super();
		_value = 0.0;
		_pdc = new PairedDataContainer();
	}

	/**
	 * These bin settings are constants and do not depend on the container's values.
	 */
	public int getBinType() {
		return 0;
	}

	public int getNumBins() {
		return 20;
	}

	public double getBinSize() {
		return 1;
	}
	
	@Override
	public PairedDataVariable clone() {
		PairedDataVariable clonedVar = (PairedDataVariable)super.clone();
		// The clone gets a new holder and a new list holding the same outputter objects, so adding
		// or removing outputters on one does not change the other's list.
		clonedVar._scalarOutputter = new ScalarOutputterContainerImpl();
		List<ScalarOutputter> outputters = getScalarOutputters();
		if(outputters != null) {
			clonedVar.setScalarOutputters(new ArrayList<ScalarOutputter>(outputters));
		}
		// A fresh container is made even when this one is null, so a clone always has a non-null
		// container.
		PairedDataContainer clonedPDC = new PairedDataContainer();
		if(getPairedDataContainer() != null) {
			getPairedDataContainer().clone(clonedPDC);
		}
		clonedVar.setPairedDataContainer(clonedPDC);
		
		return clonedVar;
	}	
	

	public PairedDataContainer getPairedDataContainer() {
		return _pdc;
	}
	
	/**
	 * @return The basic parameter identifier, or -1 if it is not defined
	 */
	@Override
	public int getParamId() {
		return _paramId;
	}
	
	public String getParameter() {
		return _parameter;
	}

	/**
	 * Same as getParameterAsString(false);
	 * @see {@linkplain #getParameterAsString(boolean)}
	 */
	public String getParameterAsString() {
		return getParameterAsString(false);
	}

	/**
	 * @param full If true, return the long name, if false return short
	 * @return The parameter id if it is a basic parameter
	 * @return The parameter string if it is defined
	 * @return Parameter.getParamString(-1) if no param and 
	 * the parameter string has not been defined.
	 */
	public String getParameterAsString(boolean full) {
		// Lookup order is numeric id, then free-text parameter, then the string for id -1; for
		// example, with _paramId -1 and _parameter "Flow" the result is "Flow".
		if (_paramId != -1) {
			return (full ?	Parameter.getFullParamString(_paramId) :
							Parameter.getParamString(	_paramId)); // short name
		}
		if (_parameter != null && !_parameter.isEmpty())
			return _parameter;
		return Parameter.getParamString(-1);
	}

	/** 
	 * A little confusing, but isParameterUndefined is true only if BOTH _paramId and 
	 * _parameter are undefined.
	 * @return True if neither the parameter id nor the parameter string is defined.
	 */
	public boolean isParameterUndefined() {
		// Defining either the id or a non-empty string makes this false.
		return (_paramId == -1 &&
				(_parameter == null || _parameter.isEmpty()));
	} 
	
	public boolean isParameterDefined() {
		return !isParameterUndefined();
	}

	public void setParamId(int _paramId) {
		this._paramId = _paramId;
	}

	public void setParameter(String _parameter) {
		this._parameter = _parameter;
	}

	@Override
	public String getUnits() {
		return _units;
	}

	public void setUnits(String _units) {
		this._units = _units;
	}
	
	@Override
	public boolean saveData(Element cvElem) {
		// PairedDataVariable Attributes (superclass saved first)
		boolean retval = super.saveData(cvElem);

		// Always written, as -1 when undefined, which is also the default loadData uses when the
		// attribute is missing.
		cvElem.setAttribute("ParamId", String.valueOf(getParamId()));
		
		if (getParameter() != null)
			cvElem.setAttribute("Parameter", getParameter());

		String units = getUnits();
		if (units != null)
			cvElem.setAttribute("Units", getUnits());

		PairedDataContainer pdc = getPairedDataContainer();
		if(pdc == null) {
			return retval;
		}
		
		String path = pdc.fileName;
		// Stored relative to the project; loadData turns it back into an absolute path with
		// getAbsolutePath.
		path = ProjectPath.getRelativePath(path);
		cvElem.setAttribute("pdcFileName",path == null ? "" : path);
		cvElem.setAttribute("pdcDSSPath", pdc.fullName == null ? "" : pdc.fullName);
		cvElem.setAttribute("pdcXParam",  pdc.xparameter == null ? "" : pdc.xparameter);
		cvElem.setAttribute("pdcXUnits",  pdc.xunits == null ? "" : pdc.xunits);
		cvElem.setAttribute("pdcYParam",  pdc.yparameter == null ? "" : pdc.yparameter);
		cvElem.setAttribute("pdcYUnits",  pdc.yunits == null ? "" : pdc.yunits);
		cvElem.setAttribute("pdcYType",   pdc.ytype == null ? "" : pdc.ytype);
		
		//breach locations are identified by description, so mark them in YParam
		
		String desc = cvElem.getAttribute("Description").getValue();
		// Breach locations are recognized from the description through a temporary
		// OutputVariableImpl, and for them the y parameter and units written just above are
		// overwritten.
		if(desc != null) {
			OutputVariableImpl ov = new OutputVariableImpl();
			ov.setDescription(desc);
			if(OutputPDCUtil.isBreachLocation(ov)) {
				cvElem.setAttribute("pdcYParam", "Breached");
				cvElem.setAttribute("pdcYUnits", "");	
			}
		}
		
		// Only the first label is persisted; when it is missing or empty any pdcLabel left on a
		// reused element is removed.
		boolean isNull = pdc.labels == null || pdc.labels.length < 1 || 
							pdc.labels[0] == null || pdc.labels[0].isEmpty(); 
		if (isNull)
			cvElem.removeAttribute("pdcLabel");
		else
			cvElem.setAttribute("pdcLabel", pdc.labels[0]);
		
		// Written under a ScalarOutputters child, the same name loadData reads back.
		if(hasScalarOutputters()) {
			Element outputterElement = XMLUtilities.getOrCreateChild(cvElem,"ScalarOutputters");
			saveOutputters(outputterElement);
		}
		
		return retval;
	}

	@Override
	public boolean loadData(Element cvElem) {
		// PairedDataVariable Attributes (superclass loaded first)
		boolean retval = super.loadData(cvElem);

		setParamId(XMLUtilities.getAttributeValueAsInt(cvElem, "ParamId", -1));
		
		setParameter(cvElem.getAttributeValue("Parameter"));

		setUnits(cvElem.getAttributeValue("Units"));
		
		// A new container replaces the old one, so arrays and counts from before the load are not
		// carried over until loadPDC fills them.
		PairedDataContainer pdc = new PairedDataContainer();
		setPairedDataContainer(pdc); 
		String path = cvElem.getAttributeValue("pdcFileName","");
		pdc.fileName  = ProjectPath.getAbsolutePath(path);
		pdc.fullName  = cvElem.getAttributeValue("pdcDSSPath","");
		pdc.xparameter = cvElem.getAttributeValue("pdcXParam","");
		pdc.xunits    = cvElem.getAttributeValue("pdcXUnits","");
		pdc.yparameter = cvElem.getAttributeValue("pdcYParam","");
		pdc.yunits    = cvElem.getAttributeValue("pdcYUnits","");
		pdc.ytype  = cvElem.getAttributeValue("pdcYType","");
		//Make sure nothing carries over but what is here
		pdc.labels = null;
		String labelStr = cvElem.getAttributeValue("pdcLabel");
		if (null != labelStr && !labelStr.isEmpty()) {
			pdc.labels = new String[1];
			pdc.labels[0] = labelStr;
		}
		loadOutputters(cvElem.getChild("ScalarOutputters"));

		return retval;
	}
	
	public void loadPDC(int end) {
		
		PairedDataContainer pdc = getPairedDataContainer();
		
		if(pdc != null) {
			// Needs fileName and fullName already set, as PairedDataTracker.loadVariable does
			// before calling this.
			RmaFile dssFile = FileManagerImpl.getFileManager().getFile(pdc.fileName);
			if (dssFile != null) {
				DSSIdentifier id = new DSSIdentifier();
				id.setFileName(pdc.fileName);
				id.setDSSPath(pdc.fullName);
				boolean fileExists = dssFile.exists();
				boolean recordExists = false;
				PairedDataContainer pdcTmp = null;
				// Raising a zero curve count to 1 keeps the placeholder arrays below from having
				// no curve.
				if (pdc.numberCurves == 0) {
					pdc.numberCurves = 1;
				}
				if (fileExists) {
					pdcTmp = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
					// A record that reads back with zero ordinates is handled the same as a
					// missing one.
					recordExists = pdcTmp != null && pdcTmp.numberOrdinates > 0;
				}
				if (recordExists) {
					// Use the values already stored in the file
					copyPDCVals(pdcTmp);
				}
				else {
					// Placeholder of one ordinate: x and every curve's y hold
					// -3.4028234663852886E38, the value clear uses for undefined; with one curve
					// this gives xOrdinates {u} and yOrdinates {{u}}.
					pdc.xOrdinates = new double[1];
					pdc.yOrdinates = new double[pdc.numberCurves][1]; 
					Arrays.fill(pdc.xOrdinates, -3.4028234663852886E38);
					for(int curve = 0; curve < pdc.numberCurves; curve++) {
						Arrays.fill(pdc.yOrdinates[curve], -3.4028234663852886E38);
					}
					pdc.numberOrdinates = 1;
				}	
			}
			else {
				logger.fine("No file for:" + pdc.toString() + " file:" + pdc.fileName + " fullName:" + pdc.fullName);
			}
		}
	}
	
	private void copyPDCVals(PairedDataContainer pdcTmp) {
		PairedDataContainer pdc = getPairedDataContainer();
		// The read record is cloned into the existing container object, so anything already
		// holding a reference to this container sees the loaded values.
		pdcTmp.clone(pdc);
	}
	
	public void copyPDCVals(PairedDataContainer pdcTo, PairedDataContainer pdcFrom) {
		if(pdcTo != null) {
			// Copies x ordinates, curves and labels from pdcFrom into pdcTo; a null target only
			// logs a warning.
			PairedDataContainer.copyXOrdinates(pdcFrom, pdcTo);
			PairedDataContainer.copyCurves(pdcFrom, pdcTo);
			PairedDataContainer.copyLabels(pdcFrom, pdcTo);
		}
		else {
			Logger.getLogger(PairedDataVariable.class.getName()).log(Level.WARNING, "Cannot copy values into a null PairedDataContainer.");
		}
	}


	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public Double loadValue(Element element) {
		// A missing Value attribute yields 0.0, the same default the constructor sets.
		return XMLUtilities.getAttributeValueAsDouble(element, "Value", 0.0);
	}
	
	public void setPairedDataContainer(PairedDataContainer pdc) {
		_pdc = pdc;
	}

	@Override
	public List<PairedDataContainer> getPairedDataList() {
		// Always a one-element list holding this variable's container, even when that container is
		// null.
		List<PairedDataContainer> retval = new ArrayList<PairedDataContainer>(1);
		retval.add(0, getPairedDataContainer());
		return retval;
	}
	
	public double[] getAnalyticX() {
		return null;
	}

	public double[] getAnalyticY() {
		return null;
	}

	@Override
	public String getType() {
		return getElementName();
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		int tempParam = -1;
		// The parameter part of the hash is the id when defined, else the string's hash, else -1;
		// for example _paramId 5 contributes 5 whatever _parameter holds.
		if(_paramId  != -1) {
			tempParam = _paramId;
		}
		else if(_parameter  != null && !_parameter .isEmpty()) {
			tempParam = _parameter.hashCode();
		}
		
		result = prime * result + ((tempParam  == -1) ? -1 : tempParam);
		result = prime * result	+ ((_units == null) ? 0 : _units.hashCode());
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PairedDataVariable other = (PairedDataVariable) obj;
		if (_paramId != other._paramId)
			return false;
		// A null _parameter is compared as an empty string, matching hashCode.
		String thisParam = (_parameter == null) ? "" : _parameter;
		String otherParam = (other._parameter == null) ? "" : other._parameter;
		if (!thisParam.equals(otherParam)) {
			return false;
		}
		if (_units == null) {
			if (other._units != null)
				return false;
		} else if (!_units.equals(other._units))
			return false;
		return true;
	}


	@Override
	public List<ScalarOutputter> getScalarOutputters() {
		return _scalarOutputter.getScalarOutputters();
	}

	@Override
	public void setScalarOutputters(List<ScalarOutputter> newList) {
		_scalarOutputter.setScalarOutputters(newList);
	}

	@Override
	public boolean hasScalarOutputters() {
		return _scalarOutputter.hasScalarOutputters();
	}

	@Override
	public List<ScalarOutputter> getScalarOutputters(RunTimeWindow rtw) {
		return _scalarOutputter.getScalarOutputters(rtw);
	}
	
	@Override
	public void loadOutputters(Element outputters) {
		_scalarOutputter.loadOutputters(outputters);
	}

	@Override
	public void saveOutputters(Element outputters) {
		_scalarOutputter.saveOutputters(outputters);
	}
	
	/**
	 * Sets value to the undefined value (-3.4028234663852886E38)
	 */
	@Override
	public void clear() {
		// This marks the variable's own value undefined; the container's ordinates are left
		// unchanged.
		setValue(-3.4028234663852886E38);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PairedDataVariable copy() {
		return clone();
	}

	public void releasePDCArrays() {
		// Releases this container and then each one getPairedDataList returns; here that list
		// holds only the same container, so releasing it a second time just sets the same fields
		// to null and zero again.
		this.releaseArrays(this.getPairedDataContainer());
		List<PairedDataContainer> pairedDataList = this.getPairedDataList();
		if(pairedDataList != null && !pairedDataList.isEmpty()) {
			for(PairedDataContainer pdc : pairedDataList) {
				releaseArrays(pdc);
			}
		}
	}
	
	public static void releaseArrays(PairedDataContainer pdc) {
		if(pdc != null) {
			// numberCurves becomes 0 along with the arrays; loadPDC resets it to 1 before reading,
			// so a released variable can be loaded again.
			pdc.xOrdinates = null;
			pdc.numberOrdinates = 0;
			pdc.yOrdinates = null;
			pdc.numberCurves = 0;
			pdc.labels = null;
		}
	}
	
}
