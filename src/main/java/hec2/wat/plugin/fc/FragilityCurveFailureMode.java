/*
 * Holds one failure location's fragility data: a plain elevation-to-probability table, four
 * per-distribution tables (no uncertainty, normal, triangular, uniform) and duration-threshold
 * data for three distributions. saveData and loadData read and write the location's attributes,
 * its levee and the plain table. saveFragTables, loadFragTables, saveDurThresholdTables and
 * loadThresholdTableData handle the other tables, matching each column to an attribute named by a
 * localized heading with whitespace removed. getPairedValuesDistribution reduces a chosen table to
 * one value per row: the inverse CDF at a given probability, or a central value when the bound is
 * negative. loadData also rebuilds the no-uncertainty table, so the order of loads matters.
 */
package hec2.wat.plugin.fc;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.ValueSet;

import hec2.wat.plugin.io.StructureBreachMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The String constructor and setFLocName set both the NamedType name and _fLocName, while loadData
 * sets only _fLocName, which is what toString returns.
 */
public class FragilityCurveFailureMode extends NamedType
{
	private static final Logger LOGGER = Logger.getLogger(FragilityCurveFailureMode.class.getName());

	/**
	 * After whitespace removal, these headings are also the XML attribute names of table columns,
	 * so changing a resource text changes the file format. Their order is positional too: the
	 * distribution methods read column 0 and 1 (and 2) as mean/std deviation, most likely/min/max
	 * and min/max.
	 */
	protected static final String[] NO_UNCERTAINTY_PARAMS = {FragilityCurveI18n.getI18n("FragilityCurveTabPanel.Heading.NoUncertaintyValue").getText()} ;
	protected static final String[] NORMAL_PARAMS = {FragilityCurveI18n.getI18n("FragilityCurveTabPanel.Heading.Mean").getText(), FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.StdDeviation").getText()} ;
	protected static final String[] TRIANGULAR_PARAMS = {FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.MostLikely").getText(), FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.Minimum").getText(), FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.Maximum").getText()} ;
	protected static final String[] UNIFORM_PARAMS = {FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.Minimum").getText(), FragilityCurveI18n.getI18n("FragilityCurveTabPanel.DurationThreshold.Heading.Maximum").getText()};

	/**
	 * Attribute holding the x (elevation) value of each row in every table written or read here.
	 */
	public static final String ELEV = "Elev";

	/**
	 * Written as a nested Levee element by saveData and replaced by a new levee when loadData
	 * finds one.
	 */
	private FragilityCurveLevee _parent;
	private String _fLocName; 
	private int _numSamples;
	/**
	 * Written only by saveData; getFragTable does not read it.
	 */
	private PairedValues _fragTable;
	private StructureBreachMethods _breachMethod = StructureBreachMethods.OVERTOPPING;
	/**
	 * Chooses which per-distribution table getFragTable reduces.
	 */
	private FragilityCurveErrorDistributionTypes _errorDistrType = FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY;
	private String _randomizeBy;
	private boolean _includeDurationThreshold;
	/**
	 * Has no default, so it stays null until set through its setter or clone.
	 */
	private FragilityCurveErrorDistributionTypes _errorDistrDurationType;
	private double _noUncertaintyThreshold;
	/**
	 * Each row holds an elevation as x and one y per heading in the matching *_PARAMS array, in
	 * the same order.
	 */
	private PairedValuesExt _normalPVE;
	private PairedValuesExt _uniformPVE;
	private PairedValuesExt _triangularPVE;
	private PairedValuesExt _noUncertaintyPVE;
	private FragilityCurveNormalThresholdData _normalThresholdData;
	private FragilityCurveUniformThresholdData _uniformThresholdData;
	private FragilityCurveTriangularThresholdData _triangularThresholdData;
	private double _probability = 1; //default to 1
	private String _structureName;
	private int _pfmIndex; 

	/**
	 * Leaves _fLocName null, so saveData returns false until setFLocName is called.
	 */
	public FragilityCurveFailureMode(FragilityCurveLevee parent)
	{
		_numSamples = 0;  // default
		_parent = parent;
	}

	public FragilityCurveFailureMode(String fLocName)
	{
		setName(fLocName);
		_fLocName = fLocName;
		_numSamples = 0;  // default
	}
	
	public void setFLocName(String fLocName)
	{
		setName(fLocName);
		_fLocName = fLocName;
	}

 	public String getFLocName()
 	{
 		return _fLocName;
 	}

 	public void setNumSamples(int nSampl)
 	{
 		_numSamples = nSampl;
 	}

 	public int getNumSamples()
 	{
 		return _numSamples;
 	}

 	public void setFragTable(PairedValues ft)
 	{
 		_fragTable = ft;
 	}

 	public PairedValues getFragTable()
 	{
 		// Uses a negative bound, so each row gets the central value: the mean, the most likely
 		// value, the min/max midpoint or the single no-uncertainty value. The table chosen by
 		// _errorDistrType must be set.
 		return getPairedValuesDistribution(_errorDistrType, -1.0);
 	}

 	@Override
	public FragilityCurveFailureMode clone()
 	{
 		FragilityCurveFailureMode clonedFLoc;
		
		try
		{
			// Fields not reset below, such as _parent, _structureName, _probability and _pfmIndex,
			// keep whatever super.clone gave the clone. The setters then give the clone its own
			// copies of tables and threshold data, so editing them does not touch this object.
			clonedFLoc = (FragilityCurveFailureMode) super.clone();
			clonedFLoc.setBreachMethod(_breachMethod); 
			clonedFLoc.setErrorDistrDurationType(_errorDistrDurationType);
			clonedFLoc.setErrorDistrType(_errorDistrType);
			clonedFLoc.setIncludeDurationThreshold(_includeDurationThreshold);
			clonedFLoc.setNormalFragPVE(_normalPVE != null ? _normalPVE.clone() : null);
			clonedFLoc.setNormalThresholdTableData(_normalThresholdData != null ? _normalThresholdData.copy() : null);
			clonedFLoc.setNoUncertaintyFragPVE(_noUncertaintyPVE != null ? _noUncertaintyPVE.clone() : null);
 			clonedFLoc.setNoUncertaintyThreshold(_noUncertaintyThreshold);
 			clonedFLoc.setNumSamples(_numSamples);
			clonedFLoc.setDescription(getDescription());
			clonedFLoc.setName(getName());
			clonedFLoc.setRandomizeBy(_randomizeBy);
			// Tables and threshold objects that are not set stay null in the clone.
			clonedFLoc.setTriangularFragPVE(_triangularPVE != null ? _triangularPVE.clone() : null);
			clonedFLoc.setTriangularThresholdTableData(_triangularThresholdData != null ? _triangularThresholdData.copy() : null);
			clonedFLoc.setUniformFragPVE(_uniformPVE != null ? _uniformPVE.clone() : null);
			clonedFLoc.setUniformThresholdTableData(_uniformThresholdData != null ? _uniformThresholdData.copy() : null);
			
			// The clone receives a copy of the original _fragTable.
			if (_fragTable != null) 
			{
				clonedFLoc.setFragTable((PairedValues) _fragTable.clone());
			}
			return clonedFLoc;
		}
		catch (CloneNotSupportedException cne)
		{
			// On failure the error is logged and null is returned, so callers must check the
			// result.
			String err = "clone:exception " + cne;
			LOGGER.log(Level.SEVERE,err);

			clonedFLoc = null;
			return clonedFLoc;
		}
	} 

	/**
	 * Writes nothing and returns false when the element or _fLocName is null. Otherwise it writes
	 * everything but returns true only when _numSamples is nonzero. For example, a named location
	 * with 0 samples is fully written, yet the call returns false.
	 */
	public boolean saveData(Element thisLoc)
	{
		if (thisLoc == null) return false;

		if (_fLocName == null) return false;

		thisLoc.setAttribute("Name", _fLocName);

		if(_structureName!=null)
		{
			thisLoc.setAttribute("StructureName", _structureName);
		}
		
		thisLoc.setAttribute("Name", _fLocName);
		thisLoc.setAttribute("NumSamples", String.valueOf(_numSamples));
		Element fTableElem;

		// Nesting the levee lets loadData rebuild _parent from the same element.
		if (_parent != null)
		{
			Element leveeElem = new Element("Levee");
			_parent.saveData(leveeElem);
			thisLoc.addContent(leveeElem);
		}

		// Rows are added after the element is attached; because it is the same object, they still
		// appear in the output.
		fTableElem = new Element("FragilityTable");
		if (_fragTable != null)
		{
			thisLoc.addContent(fTableElem);
		}

		// When _fragTable is not set, no FragilityTable element is written.
		int numRows = _fragTable != null ? _fragTable.size() : 0;

		for (int i = 0; i < numRows; i++)
		{
			double x = _fragTable.getXValue(i);
			double y = _fragTable.getYValue(i);
			Element child = new Element("Entry");
			// loadData reads Stage first and falls back to this Elev attribute.
			child.setAttribute(ELEV, String.valueOf(x));
			child.setAttribute("ProbF", String.valueOf(y));

			fTableElem.addContent(child);
		}

		return (_numSamples != 0);
	}

 	/**
 	 * Returns an empty table, still carrying the current project's unit system, when the element
 	 * is null; a current project is therefore required even then. Each child gives one row: x
 	 * comes from Elev, and one y comes per heading. For example, a heading "Std Deviation" is
 	 * looked up as attribute "StdDeviation".
 	 */
 	public PairedValuesExt loadFragTable(Element fragTableElem, String[] headers)
	{
		PairedValuesExt pve = new PairedValuesExt();
		pve.setUnitSystem(Project.getCurrentProject().getUnitSystem());

		if (fragTableElem == null) return pve;
		
        // Every child is treated as a row in document order; the Row1, Row2 names written by
        // saveFragTable are not checked.
        List<Element> rowElems = new ArrayList<>( FragilityCurveStructureUtil.castCollection(Element.class, fragTableElem.getChildren()));
        for(int row=0; row<rowElems.size(); row++)
        {
        	Element rowElem = rowElems.get(row);
        	double xval = RMAIO.parseDouble(rowElem.getAttributeValue(ELEV));
        	double[] yval = new double[headers.length];
        	
        	for(int col=0; col<headers.length; col++)
        	{
        		String whiteSpace="\\s";
        		String rowVal = rowElem.getAttributeValue(headers[col].replaceAll(whiteSpace, "")); //get rid of the white space
        		// Used when a column attribute is absent; it is the same fill value that
        		// initializeThresholdTable uses.
        		double val = -3.4028234663852886E38;
        		if(rowVal!=null)
        		{
        			val = RMAIO.parseDouble(rowVal);
        		}
        		yval[col] = val;
        	}
        	pve.addPair(xval, yval);
        }
     
		return pve;
    }

	/**
	 * Returns true for any non-null element. A missing NumSamples becomes 0, and a missing
	 * StructureName leaves _structureName null.
	 */
	public boolean loadData(Element thisLoc)
	{
		if (thisLoc == null) return false;

		_fLocName = thisLoc.getAttributeValue("Name");

		_structureName=thisLoc.getAttributeValue("StructureName");

		_numSamples = XMLUtilities.getAttributeValueAsInt(thisLoc, "NumSamples", 0);
		Element leveeElem = thisLoc.getChild("Levee");

		if (leveeElem != null)
		{
			// Replaces any parent given to the constructor; without a Levee element, the current
			// _parent is kept.
			_parent = new FragilityCurveLevee();
			_parent.loadData(leveeElem);
		}

		Element fTableElem = thisLoc.getChild("FragilityTable");

		if (fTableElem != null)
		{
			// Both the plain table and _noUncertaintyPVE are rebuilt from the same rows. This
			// overwrites any no-uncertainty table loaded earlier by loadFragTables, but only when
			// a FragilityTable element exists.
			_fragTable = new PairedValues();
			_fragTable.setUnitSystem(Project.getCurrentProject().getUnitSystem());
			_fragTable.setParamXId(Parameter.PARAMID_ELEV);
			_fragTable.setParamYId(-1);
			_noUncertaintyPVE = new PairedValuesExt();
			_noUncertaintyPVE.setUnitSystem(Project.getCurrentProject().getUnitSystem());
			_noUncertaintyPVE.setParamXId(Parameter.PARAMID_ELEV);
			_noUncertaintyPVE.setParamYId(-1);

			List<Element> fDataChildren = new ArrayList<>( FragilityCurveStructureUtil.castCollection(Element.class, fTableElem.getChildren()));

			for (int i = 0; i < fDataChildren.size(); i++)
			{
				Element child = fDataChildren.get(i);
				if (child != null)
				{
					// Stage is tried first, with negative infinity as its default. When
					// RMAConst.isUndefinedValue flags the result, Elev, the attribute saveData
					// writes, is read instead with a default of 0.0.
					double elev = XMLUtilities.getAttributeValueAsDouble(child, "Stage", Double.NEGATIVE_INFINITY);
					
					if (RMAConst.isUndefinedValue(elev))
					{
						elev = XMLUtilities.getAttributeValueAsDouble(child, "Elev", 0.0);
					}
					_fragTable.addPair(elev, XMLUtilities.getAttributeValueAsDouble(child, "ProbF", 0.0));
					_noUncertaintyPVE.addPair(elev, XMLUtilities.getAttributeValueAsDouble(child, "ProbF", 0.0));
				}
			}
		}

		return true;
	}
	
	/**
	 * The type must be non-null for the switch. NO_UNCERTAINTY ignores the bound. For the other
	 * three types, a bound of 0 or more is passed to the distribution's invCDF as a probability,
	 * and a negative bound gives the central value. A type not listed leaves pv null, and null is
	 * returned.
	 */
	public PairedValues getPairedValuesDistribution(FragilityCurveErrorDistributionTypes type, double bound)
	{
		PairedValues pv = null;
		switch (type)
		{
			case NORMAL : pv = getNormalDist(_normalPVE, bound); break;				
			case NO_UNCERTAINTY : pv = getNoUncertaintyDist(_noUncertaintyPVE); break; 
			case TRIANGULAR : pv = getTriangularDist(_triangularPVE, bound); break;
			case UNIFORM : pv = getUniformDist(_uniformPVE, bound); break; 		
		}
		if (pv != null)
		{
			pv.setParamYId(Parameter.PARAMID_ELEV);
			pv.setParamXId(Parameter.PARAMID_PERCENT);
		}
		
		return pv;
	}
	
	/**
	 * Column 0 is the minimum and column 1 the maximum. With min 10 and max 14, a negative bound
	 * gives (10+14)/2 = 12, and a bound of 0.25 gives the inverse CDF value 11.
	 */
	private static PairedValues getUniformDist(PairedValuesExt pve, double bound)
	{
		PairedValues pv = new PairedValues();

		List<ValueSet> pveData = new ArrayList<>(pve.getDataVector());

		for(int row=0; row<pveData.size(); row++)
		{
			double xVal = pveData.get(row).xval;
			double[] yVal = pveData.get(row).yval;
			double minVal = yVal[0];
			double maxVal = yVal[1];

			UnifDist uniformDist = new UnifDist(minVal, maxVal);

			if (bound >= 0)
			{
				pv.addPair(xVal, uniformDist.invCDF(bound));
			}
			else
			{
				pv.addPair(xVal, (minVal + maxVal)/ 2);
			}
		}
		return pv;
	}

	/**
	 * The columns are most likely, min and max, matching TRIANGULAR_PARAMS, but TriangDist takes
	 * min, most likely and max, hence the reordering. A negative bound returns the most likely
	 * value unchanged.
	 */
	private static PairedValues getTriangularDist(PairedValuesExt pve, double bound)
	{		
		PairedValues pv = new PairedValues();

		List<ValueSet> pveData = new ArrayList<>(pve.getDataVector());

		for(int row=0; row<pveData.size(); row++)
		{
			double xVal = pveData.get(row).xval;
			double[] yVal = pveData.get(row).yval;

			double mostLikelyVal = yVal[0];	
			double minVal = yVal[1];
			double maxVal = yVal[2];

			TriangDist triangDist = new TriangDist(minVal, mostLikelyVal, maxVal);
			if (bound >= 0)
			{
				pv.addPair(xVal, triangDist.invCDF(bound));
			}
			else
			{
				pv.addPair(xVal, mostLikelyVal);
			}
		}
		return pv;
	}

	/**
	 * Column 0 is the mean and column 1 the standard deviation. With mean 100 and deviation 2, a
	 * bound of 0.5 and a negative bound both give 100.
	 */
	private static PairedValues getNormalDist(PairedValuesExt pve, double bound)
	{		
		PairedValues pv = new PairedValues();

		List<ValueSet> pveData = new ArrayList<>(pve.getDataVector());

		for(int row=0; row<pveData.size(); row++)
		{
			double xVal = pveData.get(row).xval;
			double[] yVal = pveData.get(row).yval;

			double meanVal = yVal[0];	
			double stdDevVal = yVal[1];

			NormalDist normalDist = new NormalDist(meanVal, stdDevVal);

			if (bound >= 0)
			{
				pv.addPair(xVal, normalDist.invCDF(bound));
			}
			else
			{
				pv.addPair(xVal, meanVal);
			}
		}
		return pv;
	}

	/**
	 * Only the first column is used; the result is the same table without its extra dimension.
	 */
	private static PairedValues getNoUncertaintyDist(PairedValuesExt pve)
	{		
		PairedValues pv = new PairedValues();

		List<ValueSet> pveData = new ArrayList<>(pve.getDataVector());

		for(int row=0; row<pveData.size(); row++)
		{
			double xVal = pveData.get(row).xval;
			double[] yVal = pveData.get(row).yval;

			pv.addPair(xVal, yVal[0]);
		}
		return pv;
	}

	/**
	 * Skips a null table, an empty heading list or a table with no valid value. Each row becomes
	 * an element Row1, Row2 and so on, with x under Elev. Each row's yval must have at least as
	 * many entries as there are headings.
	 */
	private void saveFragTable(Element pfmElem, String tableName, PairedValuesExt pve, String[] headers)
	{		
		if (pve == null || headers.length <= 0 || isEmpty(pve)) return;

		List<ValueSet> dataVector = new ArrayList<>(pve.getDataVector());
		Element fragTableElement = new Element(tableName);
		for(int row=0; row<dataVector.size(); row++)
		{
			ValueSet vp = dataVector.get(row);
			Element rowElem = new Element("Row"+(row+1));
			rowElem.setAttribute(ELEV, ""+vp.xval);

			for(int col=0; col<headers.length; col++)
			{
				String whiteSpace="\\s";
				String headerName = headers[col].replaceAll(whiteSpace, ""); //get rid of the white space
				rowElem.setAttribute(headerName, ""+vp.yval[col]);
			}
			fragTableElement.addContent(rowElem);
		}
		if (!dataVector.isEmpty())
		{
			pfmElem.addContent(fragTableElement);
		}
	}

	/**
	 * Returns false once any x or y passes RMAConst.isValidValue, and true for a table with no
	 * rows.
	 */
	private boolean isEmpty(PairedValuesExt pve)
	{
		boolean retval = true;
		List<ValueSet> data = new ArrayList<>(pve.getDataVector());
		for(int i=0; i<data.size(); i++)
		{
			double xval = data.get(i).xval;
			if (RMAConst.isValidValue(xval))
			{
				retval = false;
				break;
			}
			double[] yvals = data.get(i).yval;
			for(int y=0; y<yvals.length; y++)
			{
				double yval = yvals[y];
				if (RMAConst.isValidValue(yval))
				{
					retval = false;
					break;
				}
			}
		}
		return retval;
	}

	/**
	 * Element names must match those read by loadFragTables, or the tables will not load back.
	 */
	public void saveFragTables(Element pfmElem)
	{
		//No Uncertainty Frag Table
		saveFragTable(pfmElem, "NoUncertaintyFragilityTable", _noUncertaintyPVE, NO_UNCERTAINTY_PARAMS);

		//Normal Frag Table
		saveFragTable(pfmElem, "NormalFragilityTable", _normalPVE, NORMAL_PARAMS);

		//Triangular Frag Table
		saveFragTable(pfmElem, "TriangularFragilityTable", _triangularPVE, TRIANGULAR_PARAMS);

		//Uniform Frag Table
		saveFragTable(pfmElem, "UniformFragilityTable", _uniformPVE, UNIFORM_PARAMS);
	}

	/**
	 * Each threshold object that is null or holds no valid value is skipped.
	 */
	public void saveDurThresholdTables(Element pfmElem)
	{
		//Normal Duration Threshold Table
		saveThresholdTable(pfmElem, "NormalThresholdTable", FragilityCurveNormalThresholdData.PARAMS, _normalThresholdData);
		
		//Triangular Duration Threshold Table
		saveThresholdTable(pfmElem, "TriangularThresholdTable", FragilityCurveTriangularThresholdData.PARAMS, _triangularThresholdData);

		//Uniform Duration Threshold Table
		saveThresholdTable(pfmElem, "UniformThresholdTable", FragilityCurveUniformThresholdData.PARAMS, _uniformThresholdData);
	}
	
	/**
	 * Writes a single Row child. Values that are not valid are written as empty strings, which
	 * loadThresholdTable parses back through RMAIO.parseDouble. The data array must have at least
	 * headers.length entries.
	 */
	private void saveThresholdTable(Element pfmElem, String tableName, String[] headers, FragilityCurveThresholdData thresholdData)
	{
		if (thresholdData == null) return;
		
		double[] data = thresholdData.getDataAsArray();
		if (data == null || isEmpty(data)) return;
		
		Element thresholdTableElement = new Element(tableName);
		Element rowElem = new Element("Row");
		for(int col=0; col<headers.length; col++)
		{
			String whiteSpace="\\s";
			String headerName = headers[col].replaceAll(whiteSpace, ""); //get rid of the white space
			String val = "";
			if (RMAConst.isValidValue(data[col]))
			{
				val = Double.toString(data[col]);
			}
			rowElem.setAttribute(headerName, val);
		}
		thresholdTableElement.addContent(rowElem);

		pfmElem.addContent(thresholdTableElement);
	}
	
	/**
	 * True only when no entry passes RMAConst.isValidValue; a zero-length array counts as empty.
	 */
	private boolean isEmpty(double[] data)
	{
		boolean retval = true;
		for(int col=0; col<data.length; col++)
		{
			if (RMAConst.isValidValue(data[col]))
			{
				retval = false;
				break;  
			}
		}
		return retval;
	}


	public FragilityCurveLevee getLevee()
	{
		return _parent;
	}

	public void setLeveeParent(FragilityCurveLevee parent)
	{
		_parent = parent;
	}

	@Override
	public String toString()
	{
		return _fLocName;
	}

	public String isComputable()
	{
		// Always null for this class.
		return null;
	}

	void setBreachMethod(StructureBreachMethods breachMethod)
	{
		_breachMethod = breachMethod;
	}

	public void setErrorDistrType(FragilityCurveErrorDistributionTypes errorDistrType)
	{
		_errorDistrType = errorDistrType;
	}

	void setRandomizeBy(String randomizeBy)
	{
		_randomizeBy = randomizeBy;
	}

	void setIncludeDurationThreshold(boolean includeDurThreshold)
	{
		_includeDurationThreshold = includeDurThreshold;
	}
	
	void setErrorDistrDurationType(FragilityCurveErrorDistributionTypes errorDistrDurType)
	{
		_errorDistrDurationType = errorDistrDurType;
	}

	public StructureBreachMethods getBreachMethod()
	{
		return _breachMethod;
	}

	public String getRandomizeBy()
	{
		return _randomizeBy;
	}

	public FragilityCurveErrorDistributionTypes getErrorDistrType()
	{
		return _errorDistrType;
	}
	
	FragilityCurveErrorDistributionTypes getErrorDistrDurationType()
	{
		return _errorDistrDurationType;
	}

	public boolean getIncludeDurationThreshold()
	{
		return _includeDurationThreshold;
	}

	public void setNoUncertaintyThreshold(double threshold)
	{
		_noUncertaintyThreshold = threshold;
	}

	public void setNormalFragPVE(PairedValuesExt pve)
	{
		_normalPVE = pve;
	}

	public PairedValuesExt getNormalFragPVE()
	{
		return _normalPVE;
	}

	public void setUniformFragPVE(PairedValuesExt pve)
	{
		_uniformPVE = pve;
	}

	public void setTriangularFragPVE(PairedValuesExt pve)
	{
		_triangularPVE = pve;
	}

	public void setNoUncertaintyFragPVE(PairedValuesExt pve)
	{
		_noUncertaintyPVE = pve;
	}

	public void setNormalThresholdTableData(FragilityCurveNormalThresholdData thresholdData)
	{
		_normalThresholdData = thresholdData;
	}

	public void setUniformThresholdTableData(FragilityCurveUniformThresholdData thresholdData)
	{
		_uniformThresholdData = thresholdData;
	}

	public void setTriangularThresholdTableData(FragilityCurveTriangularThresholdData thresholdData)
	{
		_triangularThresholdData = thresholdData;
	}

	public PairedValuesExt getUniformFragPVE()
	{
		return _uniformPVE;
	}

	public PairedValuesExt getTriangularFragPVE()
	{
		return _triangularPVE;
	}

	public PairedValuesExt getNoUncertaintyFragPVE()
	{
		return _noUncertaintyPVE;
	}

	public double getNoUncertaintyThreshold()
	{
		return _noUncertaintyThreshold;
	}

	/**
	 * _errorDistrDurationType must have been set, since switching on null throws. NO_UNCERTAINTY
	 * and any other unlisted type return null.
	 */
	public FragilityCurveThresholdData getFragilityCurveThresholdData()
	{
		switch (_errorDistrDurationType)
		{
			case NORMAL: 	return getNormalThresholdData();							
			case TRIANGULAR: 	return getTriangularThresholdData();
			case UNIFORM:	return getUniformThresholdData();
			default:
				return null; 		
		}
	}

	public FragilityCurveNormalThresholdData getNormalThresholdData()
	{
		return _normalThresholdData;
	}

	public FragilityCurveUniformThresholdData getUniformThresholdData()
	{
		return _uniformThresholdData;
	}

	public FragilityCurveTriangularThresholdData getTriangularThresholdData()
	{
		return _triangularThresholdData;
	}

	/**
	 * All four tables are replaced. An absent child yields an empty table rather than null, and
	 * saveFragTables then skips it. pfmElem must be non-null. Calling loadData afterwards
	 * overwrites _noUncertaintyPVE when a FragilityTable is present.
	 */
	public void loadFragTables(Element pfmElem)
	{
		_normalPVE = loadFragTable(pfmElem.getChild("NormalFragilityTable"), NORMAL_PARAMS);

		_triangularPVE = loadFragTable(pfmElem.getChild("TriangularFragilityTable"), TRIANGULAR_PARAMS);

		_uniformPVE = loadFragTable(pfmElem.getChild("UniformFragilityTable"), UNIFORM_PARAMS);

		_noUncertaintyPVE = loadFragTable(pfmElem.getChild("NoUncertaintyFragilityTable"), NO_UNCERTAINTY_PARAMS);

	}

	/**
	 * All three threshold objects are always rebuilt. A missing table element gives one filled
	 * with the fill value from initializeThresholdTable.
	 */
	public void loadThresholdTableData(Element pfmElem)
	{
		double[] loadedData = loadThresholdTable(pfmElem.getChild("NormalThresholdTable"), NORMAL_PARAMS);
		_normalThresholdData = new FragilityCurveNormalThresholdData(loadedData[0], loadedData[1]);

		loadedData = loadThresholdTable(pfmElem.getChild("UniformThresholdTable"), UNIFORM_PARAMS);
		_uniformThresholdData = new FragilityCurveUniformThresholdData(loadedData[0], loadedData[1]);

		loadedData = loadThresholdTable(pfmElem.getChild("TriangularThresholdTable"), TRIANGULAR_PARAMS);
		_triangularThresholdData = new FragilityCurveTriangularThresholdData(loadedData[0], loadedData[1], loadedData[2]);

	}

	/**
	 * Returns the fill-value array when the element is null. Otherwise only the first child is
	 * read, and the element must have at least one child. A missing attribute is parsed from an
	 * empty string by RMAIO.parseDouble.
	 */
	public double[] loadThresholdTable(Element thesholdTableElem, String[] headers)
	{
		double[] data = initializeThresholdTable(headers.length);
		if (thesholdTableElem == null) return data;

        List<Element> rowElems = new ArrayList<>( FragilityCurveStructureUtil.castCollection(Element.class, thesholdTableElem.getChildren()));
        data = new double[headers.length];
    	Element rowElem = rowElems.get(0);
    	
    	for(int col=0; col<headers.length; col++)
    	{
			String whiteSpace="\\s";
			String rowVal = rowElem.getAttributeValue(headers[col].replaceAll(whiteSpace, "")); //get rid of the white space
			String val = "";
			if (rowVal != null)
			{
				val = rowVal;
			}
			data[col] = RMAIO.parseDouble(val);
    	}
    	
    	return data;
    }
	
	private double[] initializeThresholdTable(int length)
	{
		double[] retval = new double[length];
		for (int i=0; i<length; i++)
		{
			retval[i] = -3.4028234663852886E38;
		}
		return retval;
	}
    
	/**
	 * Not written by saveData or read by loadData, so it returns to 1 for a loaded object.
	 */
	public double getProbability()
	{
		return _probability;
	}

	public void setProbability(double probability)
	{
		_probability = probability;
	}

	public void setStructureName(String name)
	{
		_structureName=name;
	}

	public String getStructureName()
	{
		return _structureName;
	}

	/**
	 * Defaults to 0 and can be set only from within the package.
	 */
	public int getPfmIndex()
	{
		return _pfmIndex;
	}
	
	void setPfmIndex(int index)
	{
		_pfmIndex = index;
	}
}
