/*
 * Shows and edits Pearson Type III parameters (mean, standard deviation and skew) for each
 * duration of a hydrograph art data set. They sit in a three-row table whose column 0 holds fixed
 * labels and whose later columns each hold one duration. fillPanel lets the base panel take the
 * data first, then installs the table model and rebuilds the table structure. Accepted edits are
 * written straight into the per-duration distribution data, after which the enclosing panel
 * refreshes its plot and clipping panel.
 */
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

public class HsHydroArtPe3Panel extends HsHydroArtDistribPanel
{
	private static final long serialVersionUID = -171656507870357921L;

/**
 * Constructor for HsHydroArtPe3Panel
 */
	public HsHydroArtPe3Panel(HsHydroArtFreqPlotPanel plotPanel)
	{
		super(plotPanel);
	}

/**
 * Constructor for HsHydroArtPe3Panel
 */
	public HsHydroArtPe3Panel(GridBagLayout layout, HsHydroArtDistribPlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}

	@Override
	public TitledBorder getBorderTitle()
	{
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText());
	}

	/**
	 * @param mean props.getPe3Mean()
	 * @param stdv props.getPe3Stdv()
	 * @param skew props.getPe3Skew()
	 */
	protected void updateClipPanel(double mean, double stdv, double skew)
	{
		// Forwards the panel's current frequency data to the clip panel when one is attached.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
			clipPanel.updateDistParams(getFrequencyData());
	}

	@Override
	public void fillPanel(HsHydroArtData freqData)
	{
		super.fillPanel(freqData);
		Pe3DurationParameterTableModel tableModel = new Pe3DurationParameterTableModel(_data);
		getDurationParameterTable().setModel(tableModel);
		// The structure change is needed because the table's model was replaced with one of three
		// rows; the header renderer is reapplied once the table has rebuilt.
		tableModel.fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}

	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.PearsonTypeIII;
	}

	/**
	 * Table Model for the Pe3 parameter table
	 */
	public class Pe3DurationParameterTableModel extends DurationParameterTableModel
	{
		public Pe3DurationParameterTableModel(HsHydroArtData data)
		{
			super(data);
		}

		// MlTableModel implementation
		@Override
		public int getRowCount() {return 3;}

		@Override
		public Object getValueAt(int row, int col)
		{
			if(_data == null) return null;
			if(col == 0)
				switch(row)
				{
					case 0: return HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Mean").getText();
					case 1: return HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Stdv").getText();
					case 2: return HydrologicSamplingI18n.getI18n("HSPanel.Label.Pe3Skew").getText();
					default: break;
				}
			else
			{
				// A column past the last duration, e.g. column 4 with 3 durations, shows a blank;
				// otherwise column n maps to the (n-1)th duration in iteration order.
				if(_data.getDurations().size() < col) return ""; // only initial value
				HsDuration dur = (HsDuration)_data.getDurations().toArray()[col-1];
				switch(row)
				{
					case 0:
					{
						double d = _data.getDistributionData(dur).getPe3Mean();
						return RMAConst.isValidValue(d) ? d : "";
					}
					case 1:
					{
						double d = _data.getDistributionData(dur).getPe3Stdv();
						return RMAConst.isValidValue(d) ? d : "";
					}
					case 2:
					{
						double d = _data.getDistributionData(dur).getPe3Skew();
						return RMAConst.isValidValue(d) ? d : "";
					}
					default: break;
				}
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int row, int col)
		{
			if(col == 0) return; // these are fixed names
			Double newValue = RMAIO.parseDouble(aValue);
			// Input that does not parse to a valid number is dropped unless it is the empty
			// string, so clearing a cell is the only way to unset a parameter.
			if(!RMAConst.isValidValue(newValue))
			{
				if(!"".equals(aValue)) return; // cannot set INVALID value
				newValue = -3.4028234663852886E38; // empty input stores the missing value
			}
			// The value check runs first, so an invalid entry is rejected even for a column with
			// no duration.
			if(_data.getDurations().size() < col)
				return; // only initial value
			HsDuration dur = (HsDuration)_data.getDurations().toArray()[col-1];
			switch(row)
			{
				case 0: _data.getDistributionData(dur).setPe3Mean(newValue); break;
				case 1: _data.getDistributionData(dur).setPe3Stdv(newValue); break;
				case 2: _data.getDistributionData(dur).setPe3Skew(newValue); break;
				default: break;
			}
			// Refreshing after every accepted edit keeps the plot and clipping panel in step with
			// the table.
			HsHydroArtPe3Panel.this.updatePlotAndClippingPanel();
		}
	}

}
