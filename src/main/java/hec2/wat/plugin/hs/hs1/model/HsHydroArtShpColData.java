/*
 * Holds a season's shape sets and the exceedance-probability location, and checks, saves, loads
 * and filters them. getEPErrorIntervals finds the gaps left by the sets' filter ranges, which
 * dataOK turns into an error, and getFilteredShpSets picks the sets whose range holds a sampled
 * probability. getShpSets hands out the live list, so changes made through it show in every later
 * call.
 */
package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A season's collection of storm shape sets and the location whose sampled exceedance
 * probability picks among them (each set covers an exceedance-probability range and has a weight).
 */
public class HsHydroArtShpColData implements Cloneable
{
	private String _locEP;
	private List<HsHydroArtShpData> _shpSets = new ArrayList<HsHydroArtShpData>();

	public HsHydroArtShpColData()
	{
	}

	@Override
	public HsHydroArtShpColData clone()
	{
		HsHydroArtShpColData col = new HsHydroArtShpColData();
		col._locEP = _locEP;
		// The copy holds its own clones of the sets rather than the same objects; a set that
		// refuses cloning surfaces as an IllegalStateException.
		for (HsHydroArtShpData shp : _shpSets)
		{
			try
			{
				col._shpSets.add(shp.clone());
			}
			catch (CloneNotSupportedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return col;
	}

	public List<HsHydroArtShpData> getShpSets()
	{
		return _shpSets;
	}

	public void setLocEP(String locEP)
	{
		_locEP = locEP;
	}

	public String getLocEP()
	{
		return _locEP;
	}

	public int getShpCount()
	{
		return _shpSets.size();
	}

	/** The exceedance-probability ranges in 0..1 that no shape set's filter covers. */
	public void getEPErrorIntervals(List<Double> errMin, List<Double> errMax)
	{
		List<HsHydroArtShpData> sorted = new ArrayList<HsHydroArtShpData>(_shpSets);
		// Sorting by lower bound lets one sweep find the gaps: with sets [0,0.3] and [0.5,1.0],
		// covered goes from 0 to 0.3, the 0.5 start records the gap 0.3..0.5, then covered reaches
		// 1.0 and no tail is added.
		sorted.sort(Comparator.comparingDouble(HsHydroArtShpData::getFilterEPMin));
		double covered = 0.0;
		for (HsHydroArtShpData shp : sorted)
		{
			if (shp.getFilterEPMin() > covered)
			{
				errMin.add(covered);
				errMax.add(shp.getFilterEPMin());
			}
			// Taking the max keeps covered from shrinking when a set lies inside an earlier, wider
			// one.
			covered = Math.max(covered, shp.getFilterEPMax());
		}
		// With no sets at all this adds the single interval 0..1; results are appended to the
		// caller's lists, which are not cleared first.
		if (covered < 1.0)
		{
			errMin.add(covered);
			errMax.add(1.0);
		}
	}

	/** Checks every shape set (its records share each location's interval) and that the sets cover 0..1. */
	public boolean dataOK(String[] error, List<HsHydroArtFlowData> siteFlows, Map<String, List<HsHydroArtHyetoData>> siteHyetos,
		Map<String, List<HsHydroArtTemperatureData>> siteTemperatures)
	{
		String shpString = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText();
		if (_shpSets.isEmpty())
		{
			error[0] += shpString + ":" + HydrologicSamplingI18n.getI18n("HSPane.NoShpErr.Messg").getText();
			return false;
		}
		boolean ok = true;
		Map<String, String> stepMap = new HashMap<String, String>();
		for (HsHydroArtShpData shp : _shpSets)
		{
			// The set is checked before ok so that one failure does not short-circuit the rest;
			// stepMap is shared across sets, so each set sees the intervals recorded by the sets
			// before it.
			ok = shp.dataOK(error, stepMap, new int[1], siteFlows, siteHyetos, siteTemperatures) && ok;
		}
		List<Double> errMin = new ArrayList<Double>();
		// Only whether a gap exists matters here, so the maximums go to a throwaway list.
		getEPErrorIntervals(errMin, new ArrayList<Double>());
		if (!errMin.isEmpty())
		{
			error[0] += shpString + ":" + HydrologicSamplingI18n.getI18n("HSPane.EPFltrErr.Messg").getText();
			ok = false;
		}
		return ok;
	}

	public boolean saveData(Element elem)
	{
		if (_locEP != null)
		{
			elem.setAttribute("LocEP", _locEP);
		}
		for (HsHydroArtShpData shp : _shpSets)
		{
			Element shpElem = new Element("ShapeSet");
			elem.addContent(shpElem);
			// Stops at the first set that fails to save; the ShapeSet elements already added stay
			// in elem.
			if (!shp.saveData(shpElem))
			{
				return false;
			}
		}
		return true;
	}

	public boolean loadData(Element elem)
	{
		_locEP = elem.getAttributeValue("LocEP");
		_shpSets.clear();
		// Every child element is read as a shape set whatever its name; children that fail to load
		// are dropped and the result is still true.
		for (Object child : elem.getChildren())
		{
			HsHydroArtShpData shp = new HsHydroArtShpData();
			if (shp.loadData((Element) child))
			{
				_shpSets.add(shp);
			}
		}
		return true;
	}

	/** The shape sets whose filter range holds the exceedance probability (all of them for none). */
	public List<HsHydroArtShpData> getFilteredShpSets(Double ep)
	{
		List<HsHydroArtShpData> sets = new ArrayList<HsHydroArtShpData>();
		for (HsHydroArtShpData shp : _shpSets)
		{
			// Both bounds are inclusive, so ep 0.3 picks both a [0,0.3] set and a [0.3,0.5] set.
			if (ep == null || (shp.getFilterEPMin() <= ep && ep <= shp.getFilterEPMax()))
			{
				sets.add(shp);
			}
		}
		return sets;
	}
}
