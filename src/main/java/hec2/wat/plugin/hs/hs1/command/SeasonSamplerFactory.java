/*
 * Chooses how flood seasons are sampled for a hydrograph alternative. A lazily created shared
 * factory looks at the alternative's season count and sampling type. It returns a single-season,
 * both-seasons or random-season sampler, and the caller then uses that sampler's getSampledSeasons
 * list.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

public abstract class SeasonSamplerFactory
{
	public abstract SeasonSampler createSeasonSampler(HsHydrographAlt alternative, HydrologicEventGeneratorRandomizer randomizer);

    /**
     * Shared instance built on the first call to getDefault; that method is synchronized so
     * concurrent first calls create only one.
     */
    private static SeasonSamplerFactory FACTORY = null;

    public static synchronized SeasonSamplerFactory getDefault()
    {
        if (FACTORY == null)
        {
            FACTORY = new DefaultSeasonSampler();
        }
        return FACTORY;
    }

    private static class DefaultSeasonSampler extends SeasonSamplerFactory
    {
        @Override
        public SeasonSampler createSeasonSampler(HsHydrographAlt alternative, HydrologicEventGeneratorRandomizer randomizer)
        {
			SeasonSampler seasonSampler;
			
            HsHydrographAlt.FloodSeasons numberFloodSeasons = alternative.getNumberFloodSeasons();
            // A one-season alternative ignores the sampling type, so it needs no randomizer.
            if (HsHydrographAlt.FloodSeasons.One.equals(numberFloodSeasons))
			{
				seasonSampler = new SeasonSamplerSingleSeason(alternative, HsHydrographAlt.FloodSeasons.One);
			}
			else
			{
				HsHydrographAlt.SeasonSampleType seasonSampleType = alternative.getSeasonSampleType();
				// Checked before the switch, since switching on a null enum would throw a
				// NullPointerException with no message.
				if(null == seasonSampleType)
				{
					String msg = "Undefined Season sampling type set in alternative.";
					throw new RuntimeException(msg);
				}
				switch (seasonSampleType)
				{
					case Both:
						seasonSampler = new SeasonSamplerTwoSeasons(alternative);
						break;
					case Random:
						// Random mode pulls a generator by key from the randomizer; Both mode
						// needs none because both seasons are returned.
						WatRandomNumberGenerator random = randomizer.get("HS_ART_FLOODSEASONSAMPLEKEY");
						seasonSampler = new SeasonSamplerRandomSeason(alternative, random);
						break;
					default:
						String msg = "Unknown Season sampling type that is neither BOTH or RANDOM. Sampling type is: " + seasonSampleType.toString();
						throw new RuntimeException(msg);
				}
			}
			return seasonSampler;
        }
    }
}
