/*
 * Sampler for alternatives with one flood season: each call returns a one-element list describing
 * season one, its name and its computation method, or an empty list if building that description
 * fails.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.command.SeasonSamplingParameters;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonSamplerSingleSeason implements SeasonSampler
{
	HsHydrographAlt mAlternative;
	String mSeasonName;
	HsHydrographAlt.FloodSeasons mSeason;
	
	public SeasonSamplerSingleSeason(HsHydrographAlt alternative, HsHydrographAlt.FloodSeasons season)
	{
		// Rejected up front because getSampledSeasons dereferences the alternative with no further
		// check.
		if(alternative == null)
		{
			throw new IllegalArgumentException("NULL alternative in SeasonSamplerSingleSeason.");
		}
		this.mAlternative = alternative;
		this.mSeason = season;
	}

	@Override
	public List<SeasonSamplingParameters> getSampledSeasons()
	{
		// The season passed to the constructor is not consulted here; season one is always read.
		HsHydrographSeason season = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.One);
		HsHydroArt method = (HsHydroArt) mAlternative.getMethod(HsHydrographAlt.FloodSeasons.One);

		try
		{
			// Season one fills both season arguments.
			SeasonSamplingParameters ssp1 = new SeasonSamplingParameters(season, mAlternative.getSeasonOneName(), season, method);
			return Collections.singletonList(ssp1);
		}
		catch (IOException ex)
		{
			Logger.getLogger(SeasonSamplerRandomSeason.class.getName()).log(Level.SEVERE, null, ex);
		}
		return Collections.emptyList();
	}
	
}
