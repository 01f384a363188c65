/*
 * Sampler used when both flood seasons are run: each call returns a two-element list, season one
 * then season two, each with its name and computation method. If either entry cannot be built, the
 * error is logged and an empty list is returned, so callers never receive just one season.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.command.SeasonSamplingParameters;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonSamplerTwoSeasons implements SeasonSampler
{
	private final HsHydrographAlt mAlternative;
	
	public SeasonSamplerTwoSeasons(HsHydrographAlt alternative)
	{
		this.mAlternative = alternative;
	}

	//returns a list of seasonal stratifications.  In this case there will be two seasons each sampled once
	@Override
	public List<SeasonSamplingParameters> getSampledSeasons()
	{
		HsHydrographSeason season1 = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.One);
		HsHydrographSeason season2 = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.Two);
		// Methods are cast to the hydrograph-art type; any other method type fails here with
		// ClassCastException.
		HsHydroArt method1 = (HsHydroArt) mAlternative.getMethod(HsHydrographAlt.FloodSeasons.One);
		HsHydroArt method2 = (HsHydroArt) mAlternative.getMethod(HsHydrographAlt.FloodSeasons.Two);
		
		try
		{
			SeasonSamplingParameters ssp1 = new SeasonSamplingParameters(season1, mAlternative.getSeasonOneName(), season1, method1);
			SeasonSamplingParameters ssp2 = new SeasonSamplingParameters(season1, mAlternative.getSeasonTwoName(), season2, method2);
			// A mutable list, unlike the immutable singleton and empty lists returned on the other
			// paths.
			List<SeasonSamplingParameters> l = new ArrayList<>();
			l.add(ssp1);
			l.add(ssp2);
			return l;
		}
		catch (IOException ex)
		{
			Logger.getLogger(SeasonSamplerTwoSeasons.class.getName()).log(Level.SEVERE, null, ex);
		}
		return Collections.emptyList();
	}
}
