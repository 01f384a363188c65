/*
 * Picks one of two flood seasons per call by comparing a random draw with the alternative's
 * probability for season one. The chosen season's data, name and computation method are packed
 * into a one-element list of sampling parameters. If building them throws, the error is logged and
 * an empty list comes back instead.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.command.SeasonSamplingParameters;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonSamplerRandomSeason implements SeasonSampler
{
	private final HsHydrographAlt mAlternative;
	/**
	 * Source of the draw; each getSampledSeasons call takes one value from it.
	 */
	private final WatRandomNumberGenerator mRandomizer;
	public SeasonSamplerRandomSeason(HsHydrographAlt mAlternative, WatRandomNumberGenerator mRandomizer)
	{
		this.mAlternative = mAlternative;
		this.mRandomizer = mRandomizer;
	}
	
	//selects a single season with a probability as specified in the alternative.
	@Override
	public List<SeasonSamplingParameters> getSampledSeasons()
	{
		double probabilityOfSeasonOne = mAlternative.getProbabilityOfSeasonOne();
		HsHydrographSeason season1 = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.One);
		// Ties go to season one: with a probability of 0.7, a draw of 0.42 or 0.7 selects season
		// one and a draw of 0.85 selects season two.
		if (this.mRandomizer.nextDouble(null,0) <= probabilityOfSeasonOne)
		{
			HsHydrographSeason season = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.One);
			HsHydroArt method = (HsHydroArt) mAlternative.getMethod(HsHydrographAlt.FloodSeasons.One);
			
			try
			{
				SeasonSamplingParameters ssp1 = new SeasonSamplingParameters(season1, mAlternative.getSeasonOneName(), season, method);
				return Collections.singletonList(ssp1);
			}
			catch (IOException ex)
			{
				Logger.getLogger(SeasonSamplerRandomSeason.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		else
		{
			HsHydrographSeason season = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.Two);
			HsHydroArt method = (HsHydroArt) mAlternative.getMethod(HsHydrographAlt.FloodSeasons.Two);
			HsHydrographSeason season1n = mAlternative.getSeason(HsHydrographAlt.FloodSeasons.Two);
			try
			{
				// The first argument is season one's object here too; only the name, season and
				// method come from season two.
				SeasonSamplingParameters ssp1 = new SeasonSamplingParameters(season1, mAlternative.getSeasonTwoName(), season, method);
				return Collections.singletonList(ssp1);
			}
			catch (IOException ex)
			{
				Logger.getLogger(SeasonSamplerRandomSeason.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// Reached only when building the parameters threw IOException, so callers get an empty
		// list rather than an exception.
		return Collections.emptyList();
	}
}
