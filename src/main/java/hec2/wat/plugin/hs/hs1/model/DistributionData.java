/*
 * Holds the parameters for seven kinds of probability distribution (Pearson III, normal,
 * log-Pearson III, log-normal, GEV, Kappa and an empirical exceedance/value table), plus optional
 * minimum and maximum clip bounds, and builds a ClipDist for whichever kind the caller names.
 * Range-checked setters throw IllegalArgumentException with localized messages. load reads every
 * field from a JDOM element and save writes them back as a distributionParameters child. dataOK
 * checks the fields of one chosen kind and appends messages to the caller's error[0]. getClipDist
 * reads the shared fields on each call and copies the clip settings onto every result except the
 * empirical one.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.model.HydrologicSamplerEmpiricalDistribution;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.EmpiricalDist.InterpType;
import rma.stats.GevClipDist;
import rma.stats.KappaClipDist;
import rma.stats.Log10NormalClipDist;
import rma.stats.LogPearson3ClipDist;
import rma.stats.NormalClipDist;
import rma.stats.Pearson3ClipDist;
import rma.util.RMAConst;

public class DistributionData
{
	/**
	 * Name of the child element that save writes; load uses it too, but falls back to the given
	 * element itself when that child is missing.
	 */
	public static final String DISTRIBUTIONPARAMETERS = "distributionParameters";
	public static final String PE3MEAN = "Pe3Mean";
	public static final String PE3STDV = "Pe3Stdv";
	public static final String PE3SKEW = "Pe3Skew";
	public static final String NORMEAN = "NorMean";
	public static final String NORSTDV = "NorStdv";
	public static final String GEVLOCT = "GEVLoctn";
	public static final String GEVSCAL = "GEVScale";
	public static final String GEVSHAP = "GEVShape";
	public static final String KAPLOCT = "KapLoctn";
	public static final String KAPSCAL = "KapScale";
	public static final String KAPSHA1 = "KapShape1";
	public static final String KAPSHA2 = "KapShape2";
	public static final String LP3MEAN = "LP3Mean";
	public static final String LP3STDV = "LP3Stdv";
	public static final String LP3SKEW = "LP3Skew";
	public static final String LNOMEAN = "LNoMean";
	public static final String LNOSTDV = "LNoStdv";
	/**
	 * INTERP holds the empirical interpolation type on the parameters element, while EXCD and VAL
	 * are attributes of each "Entry" child, one pair per table row.
	 */
	public static final String INTERP = "Interpolation";
	public static final String EXCD = "Excd";
	public static final String VAL = "Val";
	
	
	/**
	 * Each constant pairs a localized label with a linear flag; toString returns the label, so the
	 * text depends on the locale and name() is the stable identifier.
	 */
	public enum DistribType
	{
		LogPearsonTypeIII	(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText(), false),
		LogNormal			(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLNo").getText(), false),
		PearsonTypeIII		(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText(), true),
		Normal				(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText(), true),
		GEV					(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText(), false),
		Kappa				(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFKap").getText(), true),
		Empirical			(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText(), true);
		
		boolean _isLinear;
		String _name;
		
		DistribType(String name, boolean isLinear) { _name = name; _isLinear = isLinear; }
		
		public boolean isLinear() { return _isLinear; }
		
		@Override
		public String toString() { return _name; }
	}
	/**
	 * The log-Pearson and log-normal fields start as NaN, while the rest start at the sentinel
	 * -3.4028234663852886E38; both kinds fail the positive-value tests in dataOK.
	 */
	private double _lp3Mean = Double.NaN;
	private double _lp3Stdv = Double.NaN;
	private double _lp3Skew = Double.NaN;
	private double _lNoMean = Double.NaN;
	private double _lNoStdv = Double.NaN;
	/**
	 * The range-checking setters of this group skip their lower bound for exactly this sentinel,
	 * so it can be stored back even though it is negative.
	 */
	private double _pe3Mean = -3.4028234663852886E38;
	private double _pe3Stdv = -3.4028234663852886E38;
	private double _pe3Skew = -3.4028234663852886E38;
	private double _norMean = -3.4028234663852886E38;
	private double _norStdv = -3.4028234663852886E38;
	private double _gevLoctn = -3.4028234663852886E38;
	private double _gevScale = -3.4028234663852886E38;
	private double _gevShape = -3.4028234663852886E38;
	private double _kapLoctn = -3.4028234663852886E38;
	private double _kapScale = -3.4028234663852886E38;
	private double _kapShape1 = -3.4028234663852886E38;
	private double _kapShape2 = -3.4028234663852886E38;
	/**
	 * The default empirical table has two rows: exceedance 0.9 with value 1000 and exceedance 0.1
	 * with value 10000. Exceedance falls as value rises, which is the opposite ordering that
	 * dataOK requires.
	 */
	private InterpType _empirType = InterpType.LINEAR;
	private double[] _excdArrEmpir = {0.9, 0.1};
	private double[] _valArrEmpir = {1000.0, 10000.0};
	/**
	 * Clipping is off by default, with infinite bounds; load replaces the bounds with NaN when
	 * their attributes are absent.
	 */
	private boolean _hasMinClip = false;
	private double _minClipValue = Double.NEGATIVE_INFINITY;
	private boolean _hasMaxClip = false;
	private double _maxClipValue = Double.POSITIVE_INFINITY;
	
	public enum EmpiricalType{
		LINEAR,
		LOG
	}
	
	/**
	 * Accepts 0 to 10 inclusive, or the sentinel; 11 or -1 throws. NaN also passes, because every
	 * comparison with NaN is false, and dataOK catches it later.
	 */
	public void setLP3Mean(double mean) throws IllegalArgumentException
	{
		if (mean > 10 || (mean < 0 && mean != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistLP3MeanErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_lp3Mean = mean;
	}
	
	public double getLP3Mean()
	{
		return _lp3Mean;
	}
	
	/**
	 * Accepts 0 to 1 inclusive, or the sentinel; 1.5 throws.
	 */
	public void setLP3Stdv(double stdv) throws IllegalArgumentException
	{
		if (stdv > 1 || (stdv < 0 && stdv != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistLP3StDevErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_lp3Stdv = stdv;
	}
	
	public double getLP3Stdv()
	{
		return _lp3Stdv;
	}
	
	/**
	 * Accepts -2 to 2 inclusive, or the sentinel; 2.5 or -3 throws.
	 */
	public void setLP3Skew(double skew) throws IllegalArgumentException
	{
		if (skew > 2 || (skew < -2 && skew != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistLP3SkewErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_lp3Skew = skew;
	}
	
	public double getLP3Skew()
	{
		return _lp3Skew;
	}
	
	public void setLNoMean(double mean) throws IllegalArgumentException
	{
		if (mean > 10 || (mean < 0 && mean != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistLNoMeanErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_lNoMean = mean;
	}
	
	public double getLNoMean()
	{
		return _lNoMean;
	}
	
	public void setLNoStdv(double stdv) throws IllegalArgumentException
	{
		if (stdv > 1 || (stdv < 0 && stdv != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistLNoStDevErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_lNoStdv = stdv;
	}
	
	public double getLNoStdv()
	{
		return _lNoStdv;
	}
	
	/**
	 * getClipDist applies this type to the empirical distribution it builds, whether or not the
	 * table data pass its checks.
	 */
	public void setEmpirType(InterpType eType) {
		_empirType = eType;
	}
	
	public InterpType getEmpirType() {
		return _empirType;
	}
	
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this object's
	 * table.
	 */
	public double[] getValArrEmpir() {
		return _valArrEmpir;
	}
	
	/**
	 * Stores the array as given, without the dedupe, filtering, sorting or truncation that
	 * setEmpiricalData does.
	 */
	public void setValArrEmpir(double[] valArrEmpir) {
		_valArrEmpir = valArrEmpir;
	}
	
	/**
	 * Each array is deduplicated and filtered on its own, then exceedances are sorted descending
	 * and values ascending, and both are cut to the shorter length. Rows are therefore paired by
	 * rank, not by original position. Example: excd {0.1,0.5,0.5,0.9} with val {300,100,200} gives
	 * excd [0.9,0.5,0.1] and val [100,200,300].
	 */
	public void setEmpiricalData(double[] excdArr, double[] valArr) {
		// Remove duplicates and invalid values, then sort
		List<Double> excdList = new ArrayList<Double>();
		List<Double> valList = new ArrayList<Double>();
		// Uses List.contains, so a repeated value is kept once, whichever input position it came
		// from.
		for(int i = 0; i < valArr.length; ++i) {
			if(!valList.contains(valArr[i]) && RMAConst.isValidValue(valArr[i]))
				valList.add(valArr[i]);
		}
		
		// Exceedances outside [0,1] are also dropped. For example, excd {0.2,1.5} with val {10,20}
		// leaves excd [0.2], and the table becomes the single row 0.2 -> 10.
		for(int i = 0; i < excdArr.length; ++i) {
			if(!excdList.contains(excdArr[i]) && RMAConst.isValidValue(excdArr[i])
					&& excdArr[i] >= 0 && excdArr[i] <= 1)
				excdList.add(excdArr[i]);
		}

		int size;
		// An ascending sort followed by a reverse gives the descending order.
		Collections.sort(excdList); // exceedance ends up in decreasing order
		Collections.reverse(excdList);
		Collections.sort(valList);
		
		
		// Truncation drops entries from the tail: the smallest exceedances or the largest values
		// lose their partners and are discarded.
		if(excdList.size() <= valList.size())  // exceedance array is less than flow array
			size = excdList.size();
		else  // flow array is less than exceedance array
			size = valList.size();
		_excdArrEmpir = new double[size];
		_valArrEmpir = new double[size];
		for(int i = 0; i < size; ++i) {
			_excdArrEmpir[i] = excdList.get(i);
			_valArrEmpir[i] = valList.get(i);
		}
	}
	
	public double[] getExcdArrEmpir() {
		return _excdArrEmpir;
	}
	
	public void setExcdArrEmpir(double[] excdArrEmpir) {
		_excdArrEmpir = excdArrEmpir;
	}
	
	/**
	 * Only negative values are rejected, apart from the sentinel; there is no upper bound.
	 */
	public void setGEVLoctn(double loctn) throws IllegalArgumentException
	{
		if (loctn < 0 && loctn != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistGEVLocErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_gevLoctn = loctn;
	}
	
	public double getGEVLoctn()
	{
		return _gevLoctn;
	}
	
	public void setGEVScale(double scale) throws IllegalArgumentException
	{
		if (scale < 0 && scale != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistGEVScaleErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_gevScale = scale;
	}
	
	public double getGEVScale()
	{
		return _gevScale;
	}
	
	/**
	 * Accepts -1 to 0.5 inclusive, or the sentinel; 0.6 or -2 throws.
	 */
	public void setGEVShape(double shape) throws IllegalArgumentException
	{
		if (shape > 0.5 || (shape < -1 && shape != -3.4028234663852886E38))
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistGEVShapeErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_gevShape = shape;
	}
	
	public double getGEVShape()
	{
		return _gevShape;
	}
	
	public void setPe3Mean(double mean) throws IllegalArgumentException
	{
		if (mean < 0 && mean != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistP3MeanErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_pe3Mean = mean;
	}
	
	public double getPe3Mean()
	{
		return _pe3Mean;
	}
	
	public void setPe3Stdv(double stdv) throws IllegalArgumentException
	{
		if (stdv < 0 && stdv != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistP3StDevErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_pe3Stdv = stdv;
	}
	
	public double getPe3Stdv()
	{
		return _pe3Stdv;
	}
	
	/**
	 * Skew is stored without any range check.
	 */
	public void setPe3Skew(double skew)
	{
		_pe3Skew = skew;
	}
	
	public double getPe3Skew()
	{
		return _pe3Skew;
	}
	
	public void setNorMean(double mean) throws IllegalArgumentException
	{
		if (mean < 0 && mean != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistNorMeanErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_norMean = mean;
	}
	
	public double getNorMean()
	{
		return _norMean;
	}
	
	public void setNorStdv(double stdv) throws IllegalArgumentException
	{
		if (stdv < 0 && stdv != -3.4028234663852886E38)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistNorStDevErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_norStdv = stdv;
	}
	
	public double getNorStdv()
	{
		return _norStdv;
	}
	
	/**
	 * Any negative value throws here, with no exemption for the sentinel that the other
	 * range-checking setters accept.
	 */
	public void setKapLoctn(double loctn) throws IllegalArgumentException
	{
		if (loctn < 0)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistKapLoctnErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_kapLoctn = loctn;
	}
	
	public double getKapLoctn()
	{
		return _kapLoctn;
	}
	
	public void setKapScale(double scale) throws IllegalArgumentException
	{
		if (scale < 0)
		{
			String errMesg = HydrologicSamplingI18n.getI18n("HSPane.DistKapScaleErr").getText();
			throw new IllegalArgumentException(errMesg);
		}
		_kapScale = scale;
	}
	
	public double getKapScale()
	{
		return _kapScale;
	}
	
	/**
	 * The two Kappa shapes are stored without range checks.
	 */
	public void setKapShape1(double shape1)
	{
		_kapShape1 = shape1;
	}
	
	public double getKapShape1()
	{
		return _kapShape1;
	}

	public void setKapShape2(double shape2)
	{
		_kapShape2 = shape2;
	}
	
	public double getKapShape2()
	{
		return _kapShape2;
	}
	
	/**
	 * Builds a new distribution on each call. If getClipDist returns null, for example when
	 * distType is null and so matches no branch, the result stays 0.0.
	 */
	public double getMinProb(DistribType distType, boolean isLinear)
	{
		double minProb = 0.0;
		
		ClipDist clipDist = getClipDist(distType, isLinear);
		if (clipDist != null)
		{
			minProb = clipDist.getClipData().getMinProb();
		}
		
		return minProb;
	}
	
	/**
	 * Like getMinProb, but it falls back to 1.0 when no distribution is built.
	 */
	public double getMaxProb(DistribType distType, boolean isLinear)
	{
		double maxProb = 1.0;
		
		ClipDist clipDist = getClipDist(distType, isLinear);
		if (clipDist != null)
		{
			maxProb = clipDist.getClipData().getMaxProb();
		}
		
		return maxProb;
	}
	
	/**
	 * For each parametric kind, the constructor with parameters is used only when
	 * RMAConst.isValidValue accepts every parameter; otherwise the no-argument constructor is
	 * used, and the stored values are ignored. isLinear matters only for the empirical branch,
	 * where it is passed negated. A distType that matches no branch, including null, yields null.
	 */
	public ClipDist getClipDist(DistribType distType, boolean isLinear)
	{
		// Declared as Object because the empirical branch builds a
		// HydrologicSamplerEmpiricalDistribution and calls setInterpType on it before the final
		// cast.
		Object dist = null;  // dist type being used
		if (distType == DistribType.PearsonTypeIII)
		{
			double mean = getPe3Mean();
			double stdv = getPe3Stdv();
			double skew = getPe3Skew();
			// A single parameter that fails the test sends the whole distribution to its default
			// constructor; there is no partial use of the stored values.
			if (RMAConst.isValidValue(mean) && RMAConst.isValidValue(stdv) && RMAConst.isValidValue(skew))
			{
				dist = new Pearson3ClipDist(mean, stdv, skew);
			}
			else
			{
				dist = new Pearson3ClipDist();
			}
		}
		else if (distType == DistribType.Normal)
		{
			double mean = getNorMean();
			double stdv = getNorStdv();
			if (RMAConst.isValidValue(mean) && RMAConst.isValidValue(stdv))
			{
				dist = new NormalClipDist(mean, stdv);
			}
			else
			{
				dist = new NormalClipDist();
			}
		}
		else if (distType == DistribType.LogPearsonTypeIII)
		{
			double mean = getLP3Mean();
			double stdv = getLP3Stdv();
			double skew = getLP3Skew();
			if (RMAConst.isValidValue(mean) && RMAConst.isValidValue(stdv) && RMAConst.isValidValue(skew))
			{
				dist = new LogPearson3ClipDist(mean, stdv, skew);
			}
			else
			{
				dist = new LogPearson3ClipDist();
			}
		}
		else if (distType == DistribType.LogNormal)
		{
			double mean = getLNoMean();
			double stdv = getLNoStdv();
			if (RMAConst.isValidValue(mean) && RMAConst.isValidValue(stdv))
			{
				dist = new Log10NormalClipDist(mean, stdv);
			}
			else
			{
				dist = new Log10NormalClipDist();
			}
		}
		else if (distType == DistribType.GEV)
		{
			double loctn = getGEVLoctn();
			double scale = getGEVScale();
			double shape = getGEVShape();
			if (RMAConst.isValidValue(loctn) && RMAConst.isValidValue(scale) && RMAConst.isValidValue(shape))
			{
				dist = new GevClipDist(loctn, scale, shape);
			}
			else
			{
				dist = new GevClipDist();
			}
		}
		else if (distType == DistribType.Kappa)
		{
			double loctn = getKapLoctn();
			double scale = getKapScale();
			double shape1 = getKapShape1();
			double shape2 = getKapShape2();
			if (RMAConst.isValidValue(loctn) && RMAConst.isValidValue(scale) && RMAConst.isValidValue(shape1)
				&& RMAConst.isValidValue(shape2))
			{
				dist = new KappaClipDist(loctn, scale, shape1, shape2);
			}
			else
			{
				dist = new KappaClipDist();
			}
		}
		else if(distType == DistribType.Empirical) {
			InterpType interpType = getEmpirType();
			double[] excProbArr, flowEmpArr;
			// The trimming loops below assume that sorting with these direction flags leaves any
			// invalid entries at the end of each array.
			excProbArr = ArraySorting.getSortedArray(getExcdArrEmpir(), -1);
			flowEmpArr = ArraySorting.getSortedArray(getValArrEmpir(), 1);
			
			boolean isValidData = true, containsNANValues = false;
			double[] trimmedExcProbArr, trimmedFlowArr;
			int startTrimIndex = -1;
			// invalid values may only appear at the end of the array; they are trimmed off
			for(int i = 0; i < excProbArr.length; ++i) {
				if(!containsNANValues && !RMAConst.isValidValue(excProbArr[i])) {
					containsNANValues = true;
					startTrimIndex = i;
				} else if(containsNANValues && RMAConst.isValidValue(excProbArr[i])) {
					isValidData = false;
					break;
				}
			}
			
			// When the data are invalid, this array may be allocated but never filled; that does
			// no harm, because the check at 562 then chooses the default distribution.
			if(startTrimIndex != -1)
				trimmedExcProbArr = new double[startTrimIndex];
			else
				trimmedExcProbArr = excProbArr;
			
			if(containsNANValues && isValidData)
				for(int i = 0; i < startTrimIndex; ++i)
					trimmedExcProbArr[i] = excProbArr[i];
			
			// The scan of the value array runs only if the exceedance array passed its scan, and
			// trimming restarts from a clean index.
			startTrimIndex = -1;
			if(isValidData) {
				containsNANValues = false;
				for(int i = 0; i < flowEmpArr.length; ++i) {
					if(!containsNANValues && !RMAConst.isValidValue(flowEmpArr[i])) {
						containsNANValues = true;
						startTrimIndex = i;
					} else if(containsNANValues && RMAConst.isValidValue(flowEmpArr[i])) {
						isValidData = false;
						break;
					}
				}
			}
			if(startTrimIndex != -1)
				trimmedFlowArr = new double[startTrimIndex];
			else
				trimmedFlowArr = flowEmpArr;
			
			if(containsNANValues && isValidData)
				for(int i = 0; i < startTrimIndex; ++i)
					trimmedFlowArr[i] = flowEmpArr[i];
			
			// Invalid ordering, or trimmed arrays of different lengths, gives a default empirical
			// distribution that carries only the log flag.
			if(!isValidData || trimmedExcProbArr.length != trimmedFlowArr.length)
				dist = new HydrologicSamplerEmpiricalDistribution(!isLinear);
			else
			{			
				int size = trimmedExcProbArr.length;
				double[] cumProbArr = new double[size];
				double[] revFlowArr = new double[size];
				
				for(int i = 0; i < size; ++i)
				{
					// Example: exceedances [0.9, 0.1] become cumulative [0.1, 0.9], so the
					// ascending cumulative probabilities line up with the ascending values.
					cumProbArr[i] = 1.0 - trimmedExcProbArr[i];  // convert exceedance probability to cumulative probability
					revFlowArr[i] = trimmedFlowArr[i];
				}
				dist = new HydrologicSamplerEmpiricalDistribution(cumProbArr, revFlowArr, !isLinear);
			}
			((HydrologicSamplerEmpiricalDistribution) dist).setInterpType(interpType);
		}
		
		// Clip flags and bounds are copied onto the new distribution on every call, so later
		// changes to the clip fields affect only distributions built afterwards.
		if(dist != null && distType != DistribType.Empirical) {
			((ClipDist)dist).getClipData().setMaxClip(_hasMaxClip);
			((ClipDist)dist).getClipData().setMaxVal(_maxClipValue);
			((ClipDist)dist).getClipData().setMinClip(_hasMinClip);
			((ClipDist)dist).getClipData().setMinVal(_minClipValue);
		}
		
		return (ClipDist) dist;
	}
	
	/**
	 * Scalars are copied, but both empirical arrays are shared with the original. setEmpiricalData
	 * and the array setters replace the arrays rather than writing into them, but writing into an
	 * array returned by a getter affects both objects.
	 */
	@Override
	public DistributionData clone()
	{
		DistributionData retval = new DistributionData();
		
		retval._lp3Mean = _lp3Mean;
		retval._lp3Stdv = _lp3Stdv;
		retval._lp3Skew = _lp3Skew;
		retval._lNoMean = _lNoMean;
		retval._lNoStdv = _lNoStdv;
		retval._pe3Mean = _pe3Mean;
		retval._pe3Stdv = _pe3Stdv;
		retval._pe3Skew = _pe3Skew;
		retval._norMean = _norMean;
		retval._norStdv = _norStdv;
		retval._gevLoctn = _gevLoctn;
		retval._gevScale = _gevScale;
		retval._gevShape = _gevShape;
		retval._kapLoctn = _kapLoctn;
		retval._kapScale = _kapScale;
		retval._kapShape1 = _kapShape1;
		retval._kapShape2 = _kapShape2;
		retval._empirType = _empirType;
		retval._excdArrEmpir = _excdArrEmpir;
		retval._valArrEmpir = _valArrEmpir;
		retval._hasMinClip = _hasMinClip;
		retval._minClipValue = _minClipValue;
		retval._hasMaxClip = _hasMaxClip;
		retval._maxClipValue = _maxClipValue;

		return retval;
	}
	
	/**
	 * Each flag and its bound are independent fields; dataOK compares the bounds only when both
	 * flags are set.
	 */
	public void setHasMinClip(boolean hasClip) {
		_hasMinClip = hasClip;
	}
	public boolean getHasMinClip() {
		return _hasMinClip;
	}
	
	public void setHasMaxClip(boolean hasClip) { 
		_hasMaxClip = hasClip;
	}
	public boolean getHasMaxClip() { 
		return _hasMaxClip;
	}

	public void setMinClipValue(double clipVal) {
		_minClipValue = clipVal;
	}
	public double getMinClipValue() {
		return _minClipValue;
	}
	
	public void setMaxClipValue(double clipVal) {
		_maxClipValue = clipVal;
	}
	public double getMaxClipValue() {
		return _maxClipValue;
	}
	
	/**
	 * Direct assignments bypass the setters' range checks, and each missing attribute gets a fixed
	 * default, such as 5.0 for the Pearson III mean. The empirical rows go through
	 * setEmpiricalData, so they are deduplicated, sorted and paired by rank. With no Entry
	 * children, both arrays become empty.
	 */
	public void load(Element elem) {
		Element distElem = elem.getChild(DISTRIBUTIONPARAMETERS);
		if (distElem == null) {
			distElem = elem;
		}
		_pe3Mean = XMLUtilities.getAttributeValueAsDouble(distElem, PE3MEAN, 5.0);
		_pe3Stdv = XMLUtilities.getAttributeValueAsDouble(distElem, PE3STDV, 2.0);
		_pe3Skew = XMLUtilities.getAttributeValueAsDouble(distElem, PE3SKEW, .2);
		
		_norMean = XMLUtilities.getAttributeValueAsDouble(distElem, NORMEAN, 5.0);
		_norStdv = XMLUtilities.getAttributeValueAsDouble(distElem, NORSTDV, 2.0);
		
		_gevLoctn = XMLUtilities.getAttributeValueAsDouble(distElem, GEVLOCT, 3.0);
		_gevScale = XMLUtilities.getAttributeValueAsDouble(distElem, GEVSCAL, 1.);
		_gevShape = XMLUtilities.getAttributeValueAsDouble(distElem, GEVSHAP, 0.0);
		
		_kapLoctn = XMLUtilities.getAttributeValueAsDouble(distElem, KAPLOCT, 3.0);
		_kapScale = XMLUtilities.getAttributeValueAsDouble(distElem, KAPSCAL, 1.);
		_kapShape1 = XMLUtilities.getAttributeValueAsDouble(distElem, KAPSHA1, 0.0);
		_kapShape2 = XMLUtilities.getAttributeValueAsDouble(distElem, KAPSHA2, 0.0);

		_lp3Mean = XMLUtilities.getAttributeValueAsDouble(distElem, LP3MEAN, 4.0);
		_lp3Stdv = XMLUtilities.getAttributeValueAsDouble(distElem, LP3STDV, .3);
		_lp3Skew = XMLUtilities.getAttributeValueAsDouble(distElem, LP3SKEW, .2);
		
		_lNoMean = XMLUtilities.getAttributeValueAsDouble(distElem, LNOMEAN, 4.0);
		_lNoStdv = XMLUtilities.getAttributeValueAsDouble(distElem, LNOSTDV, .4);
		
		// InterpType.valueOf throws IllegalArgumentException if the attribute text is not the name
		// of a constant.
		setEmpirType(InterpType.valueOf(distElem.getAttributeValue(INTERP, InterpType.LINEAR.name())));
		
		List<?> entries = distElem.getChildren("Entry");
		int size = entries.size();
		double[] excdArr = new double[size];
		double[] valArr = new double[size];
		for(int i = 0; i < size; ++i) {
			Element entryElem = (Element) entries.get(i);
			// A missing Excd defaults to 0.5, so three entries without it collapse to a single
			// exceedance, and the table shrinks to one row.
			excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, EXCD, 0.5);
			valArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, VAL, 5.0);
		}
		setEmpiricalData(excdArr, valArr);

		
		// Missing clip bounds become NaN here, not the infinite defaults that the field
		// declarations give.
		setHasMinClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMinClip", false));
		setMinClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MinClipVal", Double.NaN));
		setHasMaxClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMaxClip", false));
		setMaxClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MaxClipVal", Double.NaN));
	}
	
	/**
	 * Appends a new parameters child on each call and always returns true. Calling it twice on the
	 * same element leaves two children, and load reads only the first one that getChild finds.
	 */
	public boolean save(Element elem) {
		Element distElem = new Element(DISTRIBUTIONPARAMETERS);
		distElem.setAttribute(LP3MEAN, String.valueOf(getLP3Mean()));
		distElem.setAttribute(LP3STDV, String.valueOf(getLP3Stdv()));
		distElem.setAttribute(LP3SKEW, String.valueOf(getLP3Skew()));
		distElem.setAttribute(LNOMEAN, String.valueOf(getLNoMean()));
		distElem.setAttribute(LNOSTDV, String.valueOf(getLNoStdv()));
		distElem.setAttribute(GEVLOCT, String.valueOf(getGEVLoctn()));
		distElem.setAttribute(GEVSCAL, String.valueOf(getGEVScale()));
		distElem.setAttribute(GEVSHAP, String.valueOf(getGEVShape()));
		distElem.setAttribute(PE3MEAN, String.valueOf(getPe3Mean()));
		distElem.setAttribute(PE3STDV, String.valueOf(getPe3Stdv()));
		distElem.setAttribute(PE3SKEW, String.valueOf(getPe3Skew()));
		distElem.setAttribute(NORMEAN, String.valueOf(getNorMean()));
		distElem.setAttribute(NORSTDV, String.valueOf(getNorStdv()));
		distElem.setAttribute(KAPLOCT, String.valueOf(getKapLoctn()));
		distElem.setAttribute(KAPSCAL, String.valueOf(getKapScale()));
		distElem.setAttribute(KAPSHA1, String.valueOf(getKapShape1()));
		distElem.setAttribute(KAPSHA2, String.valueOf(getKapShape2()));
		
		distElem.setAttribute(INTERP, String.valueOf(getEmpirType()));
		Element entryEmpirElem;
		double[] excdArr = getExcdArrEmpir(), flowArr = getValArrEmpir();
		// The number of rows follows the value array; when the exceedance array is shorter, the
		// extra rows are written with Excd "NaN".
		int sizeE = flowArr == null ? 0 : flowArr.length; 
		for(int i = 0; i < sizeE; ++i) {
			entryEmpirElem = new Element("Entry");
			if(i >= excdArr.length) {
				entryEmpirElem.setAttribute(EXCD, String.valueOf(Double.NaN));
			} else {
				entryEmpirElem.setAttribute(EXCD, String.valueOf(excdArr[i]));
			}
			entryEmpirElem.setAttribute(VAL, String.valueOf(flowArr[i]));
			distElem.addContent(entryEmpirElem);
		}
		distElem.setAttribute("HasMinClip", String.valueOf(getHasMinClip()));
		distElem.setAttribute("MinClipVal", String.valueOf(getMinClipValue()));
		distElem.setAttribute("HasMaxClip", String.valueOf(getHasMaxClip()));
		distElem.setAttribute("MaxClipVal", String.valueOf(getMaxClipValue()));
		elem.addContent(distElem);
		
		return true;
	}
	
	/**
	 * Returns false at once, checking nothing, unless error has at least one element. Messages are
	 * concatenated onto error[0], so the caller should initialize it, because += on a null element
	 * starts the text with "null". A null distType skips the type checks but still runs the clip
	 * check.
	 */
	public boolean dataOK(String[] error, String infString, String locName, DistribType distType) {
		boolean lp3OK = true;
		boolean norOK = true;
		boolean empOK = true;
		boolean gevOK = true;
		boolean clpOK = true;
		boolean lnorOK = true;
		boolean pe3OK = true;
		boolean kapOK = true;
		if(error != null && error.length >= 1) {
			if(distType != null) {
				
				if(distType == DistribType.PearsonTypeIII) {
					// The mean and standard deviation must be positive and not NaN; the sentinel
					// fails because it is negative. Skew is not checked.
					if(this.getPe3Mean() <=0 || Double.isNaN(this.getPe3Mean())) {
						pe3OK = false;
						error[0] += infString + ":" + HydrologicSamplingI18n.getI18n("HSPane.PMnErr.Messg").getText();
					}
					if(this.getPe3Stdv() <=0 || Double.isNaN(this.getPe3Stdv())) {
						pe3OK = false;
						error[0] += infString + ":" + HydrologicSamplingI18n.getI18n("HSPane.PSdErr.Messg").getText();
					}
				} else if(distType == DistribType.Normal) {
					if(this.getNorMean() <=0 || Double.isNaN(this.getNorMean())) {
						norOK = false;
						error[0] += infString + ":" + HydrologicSamplingI18n.getI18n("HSPane.NMnErr.Messg").getText();
					}
					if(this.getNorStdv() <=0 || Double.isNaN(this.getNorStdv())) {
						norOK = false;
						error[0] += infString + ":" + HydrologicSamplingI18n.getI18n("HSPane.NSdErr.Messg").getText();
					}
				} else if(distType == DistribType.GEV) {
					// Only location and scale are checked for GEV; the shape is left to its
					// setter's range.
					if(this.getGEVLoctn() <=0 || Double.isNaN(this.getGEVLoctn())) {
						gevOK = false;
						error[0] += infString+ ":" + HydrologicSamplingI18n.getI18n("HSPane.GLcErr.Messg").getText();
					}
					if(this.getGEVScale() <=0 || Double.isNaN(this.getGEVScale())) {
						gevOK = false;
						error[0] += infString+ ":" + HydrologicSamplingI18n.getI18n("HSPane.GScErr.Messg").getText();
					}
				} else if(distType == DistribType.Kappa) {
					if(this.getKapLoctn() <=0 || Double.isNaN(this.getKapLoctn())) {
						kapOK = false;
						error[0] += infString+ ":" + HydrologicSamplingI18n.getI18n("HSPane.KLcErr.Messg").getText();
					}
					if(this.getKapScale() <=0 || Double.isNaN(this.getKapScale())) {
						kapOK = false;
						error[0] += infString+ ":" + HydrologicSamplingI18n.getI18n("HSPane.KScErr.Messg").getText();
					}
				} else if(distType == DistribType.LogPearsonTypeIII) {
					// The log-Pearson III and log-normal messages include locName, which the four
					// types checked above do not.
					if(this.getLP3Mean() <=0 || Double.isNaN(this.getLP3Mean())) {
						lp3OK = false;
						error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.LPMnErr.Messg").getText();
					}
					if(this.getLP3Stdv() <=0 || Double.isNaN(this.getLP3Stdv())) {
						lp3OK = false;
						error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.LPSdErr.Messg").getText();
					}				
				} else if(distType == DistribType.LogNormal) {
					if(this.getLNoMean() <=0 || Double.isNaN(this.getLNoMean())) {
						lnorOK = false;
						error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.LNMnErr.Messg").getText();
					}
					if(this.getLNoStdv() <=0 || Double.isNaN(this.getLNoStdv())) {
						lnorOK = false;
						error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.LNSdErr.Messg").getText();
					}
				} else if(distType == DistribType.Empirical) {
					// The row count follows the value array, and the exceedance array is indexed
					// with the same positions, so it must be at least as long. The loop stops at
					// the first row that has an error.
					double[] excdArr = this.getExcdArrEmpir(), flowArr = this.getValArrEmpir();
					int size = flowArr.length;
					
					if(size <= 0) {
						empOK = false;
						error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmSErr.Messg").getText();
					} else {
						for(int i = 0; i < size; ++i) {
							double excd = excdArr[i], flow = flowArr[i];
							// An exceedance outside [0,1] or a value of zero or less fails; a
							// value of exactly 0 is rejected.
							if(excd < 0 || excd > 1) {
								empOK = false;
								error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPRErr.Messg").getText();
							}
							if(flow <= 0) {
								empOK = false;
								error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmFRErr.Messg").getText();
							}
							if(!empOK)
								break;
						}
						if(empOK) {
							// Only after every row passes are both orderings checked. A result
							// from getArrayOrder with magnitude at most 1 is rejected, and the two
							// results must have opposite signs, meaning their product must be
							// negative. The default table (0.9, 0.1 against 1000, 10000) passes.
							int orderExcd = ArraySorting.getArrayOrder(excdArr, -2);
							if(Math.abs(orderExcd) <= 1) {
								empOK = false;
								error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPOErr.Messg").getText();
							}
							
							int orderFlow = ArraySorting.getArrayOrder(flowArr, 2);
							if(Math.abs(orderFlow) <= 1) {
								empOK = false;
								error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmFOErr.Messg").getText();
							}
							if(empOK && orderExcd * orderFlow >= 0) {
								// same sign in excd and flow order
								empOK = false;
								error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPFOErr.Messg").getText();
							}
						}
					}
				}
			}
			// Checked whatever the distribution type is, and only when both flags are set; equal
			// bounds also fail, so a minimum of 5 with a maximum of 5 is an error.
			if(this.getHasMinClip() && this.getHasMaxClip()
					&& this.getMinClipValue() >= this.getMaxClipValue()) {
				clpOK = false;
				error[0] += infString+ ":" + locName + ":" + HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Messg").getText();
			}
				
			// Apart from clpOK, only the flag of the selected type can have turned false.
			return lp3OK && norOK && empOK && gevOK && clpOK && lnorOK && pe3OK && kapOK;
		}
		// Returned when there is no usable error array, whatever the data are.
		return false;
	}
}
