package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import rma.swing.table.RmaTableModel;

/**
 * A concrete derirative of the distribution panel to provide panel
 * functionality which is specific to the GEV distribution type.
 */
public class HsHydroArtFlowGEVPanel extends HsHydroArtDistribPanel
{
	
	private static final long serialVersionUID = 1946062450119482270L;
	
	/**
	 * Constructor.
	 * 
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowGEVPanel(HsHydroArtFlowPlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param layout The layout regimen to apply to this panel.
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowGEVPanel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}
	
	/**
	 * Get the border title for this panel.
	 * 
	 * @return The borderTitle.
	 */
	@Override
	public TitledBorder getBorderTitle()
	{
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText());
	}
	
	/**
	 * Update the clip panel to reflect a change in the distribution parameters.
	 * In this case get the list of the current distribution parameters for each
	 * duration and provide these to the clip panel.
	 * 
	 * @param loctn Distribution location parameter.
	 * @param scale Distribution scale parameter.
	 * @param shape Distribution shape paramater.
	 */
	protected void updateClipPanel(double loctn, double scale, double shape)
	{
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
		{
			// The three arguments are not used here; the clip panel is given the frequency data
			// for every duration instead.
			clipPanel.updateDistParams(getFrequencyData());
		}
	}
	
	/**
	 * Fill in the data represented in the passed data set into this panel.
	 *
	 * @param flowData The flow data set to fill in.
	 */
	@Override
	public void fillPanel(HsHydroArtData flowData)
	{
		super.fillPanel(flowData);
		// After any parameter edit, both the plot and the clipping panel are refreshed.
		getDurationParameterTable().setModel(new GEVDurationParameterTableModel(_data)
		{
			@Override
			public void setValueAt(Object aValue, int row, int col)
			{
				super.setValueAt(aValue, row, col);
				updatePlotAndClippingPanel();
			}
		});
		((RmaTableModel)getDurationParameterTable().getModel()).fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}
	
	/**
	 * Get the distirbution type corresponding to this panel.
	 *
	 * @return DistribType.GEV.
	 */
	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.GEV;
	}
}
