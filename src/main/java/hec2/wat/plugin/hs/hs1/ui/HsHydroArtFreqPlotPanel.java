/*
 * Plot panel for precipitation frequency curves, with a fixed title, labels and parameter and an
 * always-linear viewport, unlike the flow plot, which asks its parent.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.data.Parameter;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

public class HsHydroArtFreqPlotPanel extends HsHydroArtDistribPlotPanel 
{
	private static final long serialVersionUID = 690757642692875397L;

	public String getPlotTitle() {
		return HydrologicSamplingI18n.getI18n("HSPanel.Title.PFC").getText();
	}
	public int getParameterID() {
		return Parameter.PARAMID_PRECIP;
	}
	public String getViewportLayout() {
		return "Linear";
	}
	public String getAxisLabel() {
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPrecip").getText();
	}
	public String getYColumnLabel() {
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.TablPrcp").getText();
	}
	
}
