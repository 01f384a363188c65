package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import rma.util.RMAConst;
import rma.util.RMAIO;

@SuppressWarnings("serial")
/**
 * A derivative of the distribution panel to provide panel functionality which
 * is specific to the log-normal distribution type.
 */
public class HsHydroArtFlowLognPanel extends HsHydroArtDistribPanel
{
	
	private static final long serialVersionUID = -7524268790132060136L;
	
	/**
	 * Constructor.
	 *
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowLognPanel(HsHydroArtFlowPlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	/**
	 * Constructor.
	 *
	 * @param layout The layout regimen to apply to this panel.
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowLognPanel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel)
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
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLNo").getText());
	}
	
	/**
	 * Update the clip panel to reflect a change in the distribution parameters.
	 * In this case get the list of the current distribution parameters for each
	 * duration and provide these to the clip panel.
	 * 
	 * @param meanLog Distribution log-normal mean logarithm parameter.
	 * @param stdvLog Distribution log-normal standard deviation logarithm parameter.
	 */
	protected void updateClipPanel(double meanLog, double stdvLog)
	{
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
		{
			// The arguments are not used here; the clip panel receives the frequency data for
			// every duration.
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
		LogNormalDurationParameterTableModel tableModel = new LogNormalDurationParameterTableModel(_data);
		getDurationParameterTable().setModel(tableModel);
		// The columns are rebuilt for the new model before the header renderer is applied.
		tableModel.fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}
	
	/**
	 * A Specialized DurationParameterTableModel for the Log-Normal distribution.
	 * That is a table model with 2 rows; one each for mean and standard deviation parameters.
	 */
	public class LogNormalDurationParameterTableModel extends DurationParameterTableModel
	{
		public LogNormalDurationParameterTableModel(HsHydroArtData data)
		{
			super(data);
		}
		
		@Override
		public int getRowCount()
		{
			// Exactly two rows: mean, then standard deviation. setValueAt uses the same order.
			return 2;
		}
		
		@Override
		public Object getValueAt(int row, int col)
		{
			if(_data == null)
			{
				return null;
			}
			if(col == 0)
			{
				switch(row)
				{
					case 0:
						return HydrologicSamplingI18n.getI18n("HSPanel.Label.LNoMean").getText();
					case 1:
						return HydrologicSamplingI18n.getI18n("HSPanel.Label.LNoStdv").getText();
					default:
						return null;
				}
			}
			else
			{
				// Column N maps to the (N-1)th duration in the iteration order of getDurations().
				// Columns beyond the last duration show as blank.
				if(_data.getDurations().size() < col)
				{
					return "";
				}
				HsDuration dur = (HsDuration)_data.getDurations().toArray()[col - 1];
				double d;
				switch(row)
				{
					case 0:
						d = _data.getDistributionData(dur).getLNoMean();
						// Missing values show as an empty cell rather than the stored marker.
						if(RMAConst.isValidValue(d))
						{
							return d;
						}
						return "";
					case 1:
						d = _data.getDistributionData(dur).getLNoStdv();
						if(RMAConst.isValidValue(d))
						{
							return d;
						}
						return "";
					default:
						return null;
				}
			}
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int col)
		{
			if(col == 0)
			{
				return;
			}
			
			Double newValue = RMAIO.parseDouble(aValue);
			if(!RMAConst.isValidValue(newValue))
			{
				// Text that cannot be parsed is ignored and the stored value is left unchanged.
				if(!"".equals(aValue))
				{
					// This is for the invalid chars
					return;
				}
				// Empty input clears the value to the missing marker
				newValue = -3.4028234663852886E38;
			}
			
			// Writes to columns beyond the last duration are dropped.
			if(_data.getDurations().size() < col)
			{
				return;
			}
			
			HsDuration dur = (HsDuration)_data.getDurations().toArray()[col - 1];
			switch(row)
			{
				case 0:
					_data.getDistributionData(dur).setLNoMean(newValue);
					break;
				case 1:
					_data.getDistributionData(dur).setLNoStdv(newValue);
					break;
			}
			
			// The plot and clip panel are refreshed only after a stored value changes.
			updatePlotAndClippingPanel();
		}
	}
	
	/**
	 * Get the distirbution type corresponding to this panel.
	 *
	 * @return DistribType.LogNormal.
	 */
	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.LogNormal;
	}
}
