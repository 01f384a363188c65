package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.command.SeasonSamplingParameters;

import java.util.List;

// Supplies sampling information for each season
public interface SeasonSampler {
	/**
	 * Returns the sampling parameters for each sampled season.
	 */
	public List<SeasonSamplingParameters> getSampledSeasons();
}
