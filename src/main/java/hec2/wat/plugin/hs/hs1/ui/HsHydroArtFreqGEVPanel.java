/*
 * Edits GEV parameters for the precipitation frequency plot. It reuses the shared distribution
 * panel and swaps in a GEV duration table whose edits refresh both the plot and the clip panel.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import rma.swing.table.RmaTableModel;

public class HsHydroArtFreqGEVPanel extends HsHydroArtDistribPanel
{
	private static final long serialVersionUID = 2427483335094665896L;

	public HsHydroArtFreqGEVPanel(HsHydroArtFreqPlotPanel plotPanel) {
		super(plotPanel);
	}

	public HsHydroArtFreqGEVPanel(GridBagLayout layout,HsHydroArtFreqPlotPanel plotPanel) {
		super(layout,plotPanel);
	}

	public TitledBorder getBorderTitle() {
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText());
	}

	/**
	 * The three parameter arguments are unused; the clip panel reads the current values from the
	 * frequency data.
	 */
	protected void updateClipPanel(double loctn, double scale, double shape) {
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
			clipPanel.updateDistParams(getFrequencyData());
	}
	
	public void fillPanel(HsHydroArtData freqData) {		
		super.fillPanel(freqData);		
		// Replaces the model on every fill and wraps each cell edit, so the plot and the clip
		// panel are refreshed right after the value is stored.
		getDurationParameterTable().setModel(new GEVDurationParameterTableModel(_data){
			public void setValueAt(Object aValue, int row, int col) {
				super.setValueAt(aValue, row, col);
				updatePlotAndClippingPanel();
			}
		});
		((RmaTableModel) getDurationParameterTable().getModel()).fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}
	
	@Override
	protected DistributionData.DistribType getDistributionType() {
		return DistributionData.DistribType.GEV;
	}

}
