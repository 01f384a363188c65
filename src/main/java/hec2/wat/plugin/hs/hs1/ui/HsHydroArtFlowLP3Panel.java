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

/**
 * A derivative of the distribution panel to provide panel functionality which
 * is specific to the LP3 distribution type.
 */
public class HsHydroArtFlowLP3Panel extends HsHydroArtDistribPanel
{
	
	private static final long serialVersionUID = -6143006578516250916L;
	
	/**
	 * Constructor.
	 * 
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowLP3Panel(HsHydroArtFlowPlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param layout The layout regimen to apply to this panel.
	 * @param plotPanel The plot panel corresponding to this distribution panel.
	 */
	public HsHydroArtFlowLP3Panel(GridBagLayout layout, HsHydroArtFlowPlotPanel plotPanel)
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
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText());
	}
	
	/**
	 * Update the clip panel to reflect a change in the distribution parameters.
	 * In this case get the list of the current distribution parameters for each
	 * duration and provide these to the clip panel.
	 * 
	 * @param meanLog	Distribution LP3 mean logarithm parameter.
	 * @param stdvLog	Distribution LP3 standard deviation logarithm parameter.
	 * @param skewLog	Distribution LP3 skewness logarithm parameter.
	 */
	protected void updateClipPanel(double meanLog, double stdvLog, double skewLog)
	{
		// The arguments are not used here; the clip panel receives the frequency data for every
		// duration.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
		{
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
		LP3DurationParameterTableModel tableModel = new LP3DurationParameterTableModel(_data);
		getDurationParameterTable().setModel(tableModel);
		// The columns are rebuilt for the new model before the multi-line header renderer is
		// applied.
		tableModel.fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}
	
	/**
	 * A Specialized DurationParameterTableModel for the LP3 distribution. That
	 * is a table model with 3 rows, one each for mean, standard deviation, and skewness
	 * parameters.
	 */
	public class LP3DurationParameterTableModel extends DurationParameterTableModel
	{
		public LP3DurationParameterTableModel(HsHydroArtData data)
		{
			super(data);
		}
		
		@Override
		public int getRowCount()
		{
			// Exactly three rows: mean, standard deviation and skew, in that order. Both
			// getValueAt and setValueAt rely on this order.
			return 3;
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
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Mean").getText();
				case 1:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Stdv").getText();
				case 2:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.LP3Skew").getText();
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
				switch(row)
				{
				case 0:
					double d = _data.getDistributionData(dur).getLP3Mean();
					// Missing values show as an empty cell rather than the stored marker.
					if(RMAConst.isValidValue(d))
					{
						return d;
					}
					return "";
				case 1:
					d = _data.getDistributionData(dur).getLP3Stdv();
					if(RMAConst.isValidValue(d))
					{
						return d;
					}
					return "";
				case 2:
					d = _data.getDistributionData(dur).getLP3Skew();
					if(RMAConst.isValidValue(d))
					{
						return d;
					}
					return "";
				}
			}
			return null;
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
				_data.getDistributionData(dur).setLP3Mean(newValue);
				break;
			case 1:
				_data.getDistributionData(dur).setLP3Stdv(newValue);
				break;
			case 2:
				_data.getDistributionData(dur).setLP3Skew(newValue);
				break;
			}

			// The plot and clip panel are refreshed only when a value was actually stored or
			// cleared.
			updatePlotAndClippingPanel();
		}
	}
	
	/**
	 * Get the distirbution type corresponding to this panel.
	 *
	 * @return DistribType.LogPearsonTypeIII.
	 */
	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.LogPearsonTypeIII;
	}
}
