/*
 * Common contract for a historic or synthetic water year placed in a distribution: ordered through
 * compareTo, typed by the two string constants, and giving a magnitude over a date window.
 */
package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.util.AbstractMap;

import rma.stats.Parseable;

public interface ParseableWaterYear extends Parseable, Comparable<ParseableWaterYear>
{
	public final static String WY_TYPE_HIST = "Historic";
	public final static String WY_TYPE_SYNTH = "Synthetic";
	
	public Double getWaterYearMagnitude(String startDateString, String endDateString);
	public boolean isHistoric();
	public AbstractMap.SimpleEntry<Integer, Double> getHistoricValue();
	public boolean isSynthetic();
	public HsHydroHstSynthYrData getSyntheticValue();
	public String getType();
}
