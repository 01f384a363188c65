/*
 * Shows and edits the parameters of a Normal distribution for each duration in a hydrograph art
 * data set. It uses a table whose column 0 holds fixed row labels and whose later columns each
 * hold one duration. fillPanel lets the base panel take the data, then installs a table model that
 * reads and writes mean and standard deviation through the data's per-duration distribution data.
 * Each accepted cell edit writes into that data and then asks the enclosing panel to refresh its
 * plot and clipping panel.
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

public class HsHydroArtNorPanel extends HsHydroArtDistribPanel
{
	private static final long serialVersionUID = -3725694376733168951L;

/**
 * Constructor for HsHydroArtNorPanel
 */
	public HsHydroArtNorPanel(HsHydroArtFreqPlotPanel plotPanel)
	{
		super(plotPanel);
	}

/**
 * Constructor for HsHydroArtNorPanel
 */
	public HsHydroArtNorPanel(GridBagLayout layout, HsHydroArtDistribPlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}

	@Override
	public TitledBorder getBorderTitle()
	{
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText());
	}

/**
 * @param mean props.getNorMean()
 * @param stdv props.getNorStdv()
 */
	protected void updateClipPanel(double mean, double stdv)
	{
		// Hands the panel's current frequency data to the clip panel when one is attached; nothing
		// happens otherwise.
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
			clipPanel.updateDistParams(getFrequencyData());
	}

	@Override
	public void fillPanel(HsHydroArtData freqData)
	{
		super.fillPanel(freqData);
		// The model is built after super.fillPanel so it wraps the _data left by the base fill.
		// Firing a structure change makes the table rebuild for the replaced model, and the header
		// renderer is set afterward so it applies to the rebuilt columns.
		NormalDurationParameterTableModel tableModel = new NormalDurationParameterTableModel(_data);
		getDurationParameterTable().setModel(tableModel);
		tableModel.fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}

/**
 * Table Model for the Normal parameter table
 */
	public class NormalDurationParameterTableModel extends DurationParameterTableModel
	{
		public NormalDurationParameterTableModel(HsHydroArtData data)
		{
			super(data);
		}

// MlTableModel implementation
		@Override
		public int getRowCount() {return 2;}
		@Override
		public Object getValueAt(int row, int col)
		{
			if(_data == null) return null;
			if(col == 0)
				switch(row)
				{
					case 0: return HydrologicSamplingI18n.getI18n("HSPanel.Label.NorMean").getText();
					case 1: return HydrologicSamplingI18n.getI18n("HSPanel.Label.NorStdv").getText();
					default: break;
				}
			else
			{
				// Column n shows the (n-1)th duration in the collection's iteration order; e.g.
				// with 2 durations, column 2 reads the second and column 3 returns a blank.
				if(_data.getDurations().size() < col) return ""; // only initial value
				HsDuration dur = (HsDuration)_data.getDurations().toArray()[col-1];
				switch(row)
				{
					case 0:
					{
						double d = _data.getDistributionData(dur).getNorMean();
						// Invalid stored values are shown as blank cells.
						return RMAConst.isValidValue(d) ? d : "";
					}
					case 1:
					{
						double d = _data.getDistributionData(dur).getNorStdv();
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
			if(!RMAConst.isValidValue(newValue))
			{
				if(!"".equals(aValue)) return; // cannot set INVALID value
				newValue = -3.4028234663852886E38; // empty input stores the missing value
			}
			if(_data.getDurations().size() < col)
				return; // only initial value
			HsDuration dur = (HsDuration)_data.getDurations().toArray()[col-1];
			switch(row)
			{
				case 0: _data.getDistributionData(dur).setNorMean(newValue); break;
				case 1: _data.getDistributionData(dur).setNorStdv(newValue); break;
				default: break;
			}
			HsHydroArtNorPanel.this.updatePlotAndClippingPanel();
		}
	}

	@Override
	protected DistributionData.DistribType getDistributionType()
	{
		return DistributionData.DistribType.Normal;
	}

}
