/*
 * Edits the four Kappa parameters in a table: one label column followed by one column per
 * duration, with rows for location, scale and the two shape values. Each fill builds a fresh table
 * model over the data. An edit parses the text, stores it into that duration's distribution data,
 * and refreshes the plot and the clip panel.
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

public class HsHydroArtFreqKapPanel extends HsHydroArtDistribPanel
{
	private static final long serialVersionUID = -2422577727725392327L;

	public HsHydroArtFreqKapPanel(HsHydroArtFreqPlotPanel plotPanel) {
		super(plotPanel);
	}

	public HsHydroArtFreqKapPanel(GridBagLayout layout,HsHydroArtFreqPlotPanel plotPanel) {
		super(layout,plotPanel);
	}

	/**
	 * The parameter arguments are ignored; the clip panel reads the values from the frequency
	 * data.
	 */
	protected void updateClipPanel(double loctn, double scale, double shape1, double shape2) {
		HsHydroArtClipPanel clipPanel = getClipPanel();
		if(clipPanel != null)
			clipPanel.updateDistParams(getFrequencyData());
	}
	
	public TitledBorder getBorderTitle() {
		return BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFKap").getText());
	}

	/**
	 * Returns a resource text keyed as a warning about the second shape parameter.
	 */
	public String getAdditionalInfoString() {
		return HydrologicSamplingI18n.getI18n("HSPanel.Lable.KapShape2.Warning").getText();
	}
	
	public void fillPanel(HsHydroArtData freqData) {
		super.fillPanel(freqData);
		// A new model on each fill binds the table to the data just passed in.
		KappaDurationParameterTableModel tableModel = new KappaDurationParameterTableModel(_data);
		getDurationParameterTable().setModel(tableModel);
		tableModel.fireTableStructureChanged();
		_durationParameterTable.setMlHeaderRenderer();
	}
	
	public class KappaDurationParameterTableModel extends DurationParameterTableModel {

		public KappaDurationParameterTableModel(HsHydroArtData freqData) {
			super(freqData);
		}
		
		/**
		 * Fixed at four rows: location, scale, shape 1 and shape 2.
		 */
		public int getRowCount() {
			return 4;
		}
		
		public Object getValueAt(int row, int col)
		{
			// Every cell is blank until data has been set.
			if (_data == null)
				return null;
			if (col == 0)
			{
				switch(row)
				{
				case 0:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.KapLoctn").getText();
				case 1:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.KapScale").getText();
				case 2:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.KapShape1").getText();
				case 3:
					return HydrologicSamplingI18n.getI18n("HSPanel.Label.KapShape2").getText();
				}
			}
			else
			{
				// Column c shows the duration at position c-1 in the collection's iteration order;
				// with two durations, column 3 fails this check and shows an empty cell.
				if(_data.getDurations().size() < col)
					{return "";}
				HsDuration dur = (HsDuration) _data.getDurations().toArray()[col-1];
				
				switch(row)
				{
				case 0:
				{
					double d = _data.getDistributionData(dur).getKapLoctn();
					// An invalid stored value shows as an empty cell rather than as a number.
					return RMAConst.isValidValue(d) ? d : "";
				}
				case 1:
				{
					double d = _data.getDistributionData(dur).getKapScale();
					return RMAConst.isValidValue(d) ? d : "";
				}	
				case 2:
				{
					double d = _data.getDistributionData(dur).getKapShape1();
					return RMAConst.isValidValue(d) ? d : "";
				}
				case 3:
				{
					double d = _data.getDistributionData(dur).getKapShape2();
					return RMAConst.isValidValue(d) ? d : "";
				}
				}
			}
			// Reached for any row outside 0 to 3.
			return null;
		}
		
		public void setValueAt(Object aValue, int row, int col)
		{
			// The label column is read-only.
			if(col == 0)
				return;

			// Text that parses to an invalid value is dropped, and the stored parameter stays
			// unchanged.
			Double newValue = RMAIO.parseDouble(aValue);
			if(!RMAConst.isValidValue(newValue))
				return;
			
			// Columns past the last duration are ignored, in the same way as in getValueAt.
			if(_data.getDurations().size() < col)
				{return;}
			HsDuration dur = (HsDuration) _data.getDurations().toArray()[col-1];
			
			
			switch(row)
			{			
			case 0:
				_data.getDistributionData(dur).setKapLoctn(newValue);
				break;
			case 1:
				_data.getDistributionData(dur).setKapScale(newValue);
				break;
			case 2:
				_data.getDistributionData(dur).setKapShape1(newValue);
				break;
			case 3:
				_data.getDistributionData(dur).setKapShape2(newValue);
				break;
			}
			// Runs after any valid edit; a row outside 0 to 3 stores nothing but still triggers
			// the refresh.
			updatePlotAndClippingPanel();
		}
	}

	@Override
	protected DistributionData.DistribType getDistributionType() {
		return DistributionData.DistribType.Kappa;
	}
}
