/*
 * Plot panel for the flow editor. Its title is fixed, but its parameter, axis label, table column
 * label and log or linear viewport are asked of the owning HsHydroArtFlowPanel on every call. They
 * therefore follow whatever data that panel last received, and they need the parent to have been
 * filled first.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.data.Parameter;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

public class HsHydroArtFlowPlotPanel extends HsHydroArtDistribPlotPanel {

	private static final long serialVersionUID = -546832123066069018L;
	private HsHydroArtFlowPanel _parent;

	public HsHydroArtFlowPlotPanel(HsHydroArtFlowPanel hsHydroArtFlowPanel) {
		_parent = hsHydroArtFlowPanel;
	}

	@Override
	public String getPlotTitle() {
		return HydrologicSamplingI18n.getI18n("HSPanel.Title.FC").getText();
	}

	@Override
	public int getParameterID() {
		// Stage data yields the stage parameter; everything else is plotted as flow.
		if(_parent.isFlow())
			return Parameter.PARAMID_FLOW;
		return Parameter.PARAMID_STAGE;
	}

	@Override
	public String getViewportLayout() {
		if(_parent.isLinearDist())
			return "Linear";
		return "Log";
	}

	@Override
	public String getAxisLabel() {
		if(_parent.isFlow())
			return HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFFlow").getText();
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFStage").getText();
	}

	@Override
	public String getYColumnLabel() {
		if(_parent.isFlow())
			return HydrologicSamplingI18n.getI18n("HSPanel.Label.TablFlow").getText();
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.TablStage").getText();
	}

}
