/*
 * Holds the seasonal timing distribution of a hydrograph in one of the five shapes handled here
 * (uniform, triangular, normal, gamma, empirical), using day-month date strings and numeric
 * parameters. saveData writes only the current shape's attributes onto the given element, plus
 * Entry children for the empirical table, and loadData reads that same layout back, so the two
 * must change together. Parameters of other shapes are neither written nor read, so after a reload
 * into a new object they keep constructor defaults. clone gives the copy its own empirical arrays.
 */
package hec2.wat.plugin.hs.model;

import com.rma.util.XMLUtilities;

import java.util.List;

import org.jdom.Element;

import rma.stats.EmpiricalDist;

public class HsHydrographSeason implements Cloneable
{
	
	private HsHydrographAlt.SsnType _seasonShape;
	private String _startSeason;
	private String _peakSeason;
	private String _endSeason;
	private String _meanSeason;
	private double _stdvSeason;
	private double _shapeSeason;
	private double _scaleSeason;
	private double _shiftSeason;
	private EmpiricalDist.InterpType _empirTypeSeason;
	/**
	 * Parallel to _cumlArrSeason: each date pairs with the cumulative probability at the same
	 * index, and save and clone index both arrays by this array's length.
	 */
	private String[] _dateArrSeason;
	private double[] _cumlArrSeason;

	/**
	 * Uniform over the whole year by default; the numeric defaults match the fallbacks loadData
	 * uses for absent attributes.
	 */
	public HsHydrographSeason() {
		_seasonShape = HsHydrographAlt.SsnType.Uniform;
		_startSeason = "01Jan";
		_peakSeason = "01Jul";
		_endSeason = "31Dec";
		_meanSeason = "01Jul";
		_stdvSeason = 20.0;
		_shapeSeason = 2.0;
		_scaleSeason = 20.0;
		_shiftSeason = 0.0;
		_empirTypeSeason = EmpiricalDist.InterpType.LINEAR;
		_dateArrSeason = new String[]{"01Jan", "01Jul", "01Sep"};
		_cumlArrSeason = new double[]{0.0, 0.5, 1.0};
	}
	
	public boolean saveData(Element typeElem)
	{
		// Attributes go straight onto typeElem, not onto a child element, so the caller supplies
		// the element for this season.
		Element ssnShapeElem = typeElem;
		HsHydrographAlt.SsnType ssnShape = getSeasonShape();
		ssnShapeElem.setAttribute("SeasonShape", ssnShape.name());
		if (ssnShape == HsHydrographAlt.SsnType.Uniform) {
			ssnShapeElem.setAttribute("Start", String.valueOf(getStartSeason()));
			ssnShapeElem.setAttribute("End", String.valueOf(getEndSeason()));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Triangular) {
			ssnShapeElem.setAttribute("Start", String.valueOf(getStartSeason()));
			ssnShapeElem.setAttribute("Mode", String.valueOf(getPeakSeason()));
			ssnShapeElem.setAttribute("End", String.valueOf(getEndSeason()));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Normal) {
			ssnShapeElem.setAttribute("Mean", String.valueOf(getMeanSeason()));
			ssnShapeElem.setAttribute("StDv", String.valueOf(getStdvSeason()));
			ssnShapeElem.setAttribute("Start", String.valueOf(getStartSeason()));
			ssnShapeElem.setAttribute("End", String.valueOf(getEndSeason()));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Gamma) {
			ssnShapeElem.setAttribute("Shape", String.valueOf(getShapeSeason()));
			ssnShapeElem.setAttribute("Scale", String.valueOf(getScaleSeason()));
			ssnShapeElem.setAttribute("Shift", String.valueOf(getShiftSeason()));
			ssnShapeElem.setAttribute("Start", String.valueOf(getStartSeason()));
			ssnShapeElem.setAttribute("End", String.valueOf(getEndSeason()));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Empirical) {
			// Each date and probability pair becomes one Entry child; the cumulative array must be
			// at least as long as the date array.
			ssnShapeElem.setAttribute("Interpolation", String.valueOf(getEmpirTypeSeason()));
			String[] dateArr = getDateArrSeason();
			double[] cumlArr = getCumlArrSeason();
			int size = dateArr.length;
			for (int i = 0; i < size; ++i) {
				Element entryEmpirElem = new Element("Entry");
				entryEmpirElem.setAttribute("Date", String.valueOf(dateArr[i]));
				entryEmpirElem.setAttribute("Cuml", String.valueOf(cumlArr[i]));
				ssnShapeElem.addContent(entryEmpirElem);
			}
		}
		return true;
	}
	
	public boolean loadData(Element typeElem)
	{
		Element ssnShapeElem = typeElem;
		// A missing element leaves every field unchanged and still reports success.
		if (ssnShapeElem == null) {
			return true;
		}
		// A missing SeasonShape falls back to Uniform; a name that is not an SsnType constant
		// makes valueOf throw IllegalArgumentException.
		setSeasonShape(HsHydrographAlt.SsnType.valueOf(ssnShapeElem.getAttributeValue("SeasonShape", HsHydrographAlt.SsnType.Uniform.name())));
		HsHydrographAlt.SsnType ssnShape = getSeasonShape();
		if (ssnShape == HsHydrographAlt.SsnType.Uniform) {
			// An absent string attribute comes back null and overwrites the field with null.
			setStartSeason(ssnShapeElem.getAttributeValue("Start"));
			setEndSeason(ssnShapeElem.getAttributeValue("End"));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Triangular) {
			setStartSeason(ssnShapeElem.getAttributeValue("Start"));
			setPeakSeason(ssnShapeElem.getAttributeValue("Mode"));
			setEndSeason(ssnShapeElem.getAttributeValue("End"));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Normal) {
			setMeanSeason(ssnShapeElem.getAttributeValue("Mean"));
			// An absent StDv gives 20.0, the same as the constructor default.
			setStdvSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem, "StDv", 20.0));
			setStartSeason(ssnShapeElem.getAttributeValue("Start"));
			setEndSeason(ssnShapeElem.getAttributeValue("End"));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Gamma) {
			setShapeSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem, "Shape", 2.0));
			setScaleSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem, "Scale", 20.0));
			setShiftSeason(XMLUtilities.getAttributeValueAsDouble(ssnShapeElem, "Shift", 0.0));
			setStartSeason(ssnShapeElem.getAttributeValue("Start"));
			setEndSeason(ssnShapeElem.getAttributeValue("End"));
		}
		else if (ssnShape == HsHydrographAlt.SsnType.Empirical) {
			setEmpirTypeSeason(EmpiricalDist.InterpType.valueOf(ssnShapeElem.getAttributeValue("Interpolation", EmpiricalDist.InterpType.LINEAR.name())));
			// Every child is cast to Element and read as an entry whatever its name, matching the
			// Entry children saveData writes.
			List<?> entries = ssnShapeElem.getChildren();
			int size = entries.size();
			String[] dateArr = new String[size];
			double[] cumlArr = new double[size];
			for (int i = 0; i < size; ++i) {
				Element entryElem = (Element)entries.get(i);
				dateArr[i] = entryElem.getAttributeValue("Date");
				double cmlVal = XMLUtilities.getAttributeValueAsDouble(entryElem, "Cuml", Double.NaN);
				if (Double.isNaN(cmlVal)) {
					// Falls back to an exceedance attribute, so Excd 0.1 gives Cuml 0.9; with
					// neither attribute the entry gets 0.5.
					cmlVal = 1.0 - XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", Double.NaN);
					if (Double.isNaN(cmlVal)) {
						cmlVal = 0.5;
					}
				}
				cumlArr[i] = cmlVal;
			}
			// No Start or End attribute is read for this shape; this setter derives them from the
			// first and last dates.
			setDateArrSeason(dateArr);
			setCumlArrSeason(cumlArr);
		}
		return true;
	}
	
	public void setSeasonShape(HsHydrographAlt.SsnType ssn) {
		_seasonShape = ssn;
	}
	public HsHydrographAlt.SsnType getSeasonShape() {
		return _seasonShape;
	}
	public void setStartSeason(String time) {
		_startSeason = time;
	}
	public String getStartSeason() {
		return _startSeason;
	}
	public void setPeakSeason(String time) {
		_peakSeason = time;
	}
	public String getPeakSeason() {
		return _peakSeason;
	}
	public void setEndSeason(String time) {
		_endSeason = time;
	}
	public String getEndSeason() {
		return _endSeason;
	}
	public void setMeanSeason(String time) {
		_meanSeason = time;
	}
	public String getMeanSeason() {
		return _meanSeason;
	}
	public void setStdvSeason(double val) {
		_stdvSeason = val;
	}
	public double getStdvSeason() {
		return _stdvSeason;
	}
	public void setShapeSeason(double val) {
		_shapeSeason = val;
	}
	public double getShapeSeason() {
		return _shapeSeason;
	}
	public void setScaleSeason(double val) {
		_scaleSeason = val;
	}
	public double getScaleSeason() {
		return _scaleSeason;
	}
	public void setShiftSeason(double val) {
		_shiftSeason = val;
	}
	public double getShiftSeason() {
		return _shiftSeason;
	}
	public void setEmpirTypeSeason(EmpiricalDist.InterpType eType) {
		_empirTypeSeason = eType;
	}
	public EmpiricalDist.InterpType getEmpirTypeSeason() {
		return _empirTypeSeason;
	}
	/**
	 * Keeps start and end in step with the table: dates 01Jan, 01Jul, 01Sep set start 01Jan and
	 * end 01Sep, an empty array sets both to null, and a null array throws NullPointerException.
	 */
	public void setDateArrSeason(String[] dateArr) {
		_dateArrSeason = dateArr;
		if (dateArr.length == 0) {
			_startSeason = null;
			_endSeason = null;
		} else {
			_startSeason = dateArr[0];
			_endSeason = dateArr[dateArr.length - 1];
		}
	}
	public String[] getDateArrSeason() {
		return _dateArrSeason;
	}
	public void setCumlArrSeason(double[] cumlArr) {
		_cumlArrSeason = cumlArr;
	}
	public double[] getCumlArrSeason() {
		return _cumlArrSeason;
	}
	
	@Override
	public HsHydrographSeason clone() throws CloneNotSupportedException {
		HsHydrographSeason clone = (HsHydrographSeason)super.clone();
		clone.setSeasonShape(getSeasonShape());
		clone.setStartSeason(getStartSeason());
		clone.setPeakSeason(getPeakSeason());
		clone.setEndSeason(getEndSeason());
		clone.setMeanSeason(getMeanSeason());
		clone.setStdvSeason(getStdvSeason());
		clone.setShapeSeason(getShapeSeason());
		clone.setScaleSeason(getScaleSeason());
		clone.setShiftSeason(getShiftSeason());
		clone.setEmpirTypeSeason(getEmpirTypeSeason());
		String[] dateArr = getDateArrSeason(); // deep copy of date array
		double[] cumlArr = getCumlArrSeason();
		// Both new arrays are sized by the date array, so a shorter cumulative array throws
		// ArrayIndexOutOfBoundsException.
		int size = dateArr.length;
		String[] newDateArr = new String[size];
		double[] newCumlArr = new double[size];
		for (int i = 0; i < size; ++i) {
			newDateArr[i] = dateArr[i];
			newCumlArr[i] = cumlArr[i];
		}
		// Assigned directly because setDateArrSeason would replace the start and end just copied
		// with the first and last dates.
		clone._dateArrSeason = newDateArr;
		clone.setCumlArrSeason(newCumlArr);
		return clone;
	}
	
}
