package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JOptionPane;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This is the table model for minimum clip.
 */

public class ClipMinTableModel
	extends DurationParameterTableModel
{
    // constructors should call their super.
    /**
     * Create this model.
     * @param data HsHydroArtData is the data for this model.
     */
    public ClipMinTableModel(HsHydroArtData data)
	{
		super(data);
	}

    // implement abstract methods.
    /**
     * The number of rows in this model.
     * @return int always 2.
     */
    public int getRowCount()
    {
	// Row 0 is the minimum clip value and row 1 is the probability at that value.
	return 2;
    }
    
    /**
     * Retrieve the data value from the given cell.
     * @param row int the row of the cell.
     * @param col int the col of the cell.
     * @return Object the data for the given cell.
     */
    public Object getValueAt(int row, int col)
    {
	if(_data == null)
	    return null;
	
	// Column 0 holds the row labels; column n shows the n-th duration, so durations are indexed
	// col - 1.
	if(col == 0)
	{
	    switch(row)
	    {
	    case 0:
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.MinVal").getText();
	    case 1:
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMinPrb").getText();
	    default:
		return null;
	    }
	}
	// Columns beyond the number of durations show an empty string.
	if (_data.getDurations().size() < col)
	  return "";
	
	HsDuration dur =  (HsDuration)_data.getDurations().toArray()[ col - 1 ];

	switch(row)
	{
	case 0:
	    return _data.getDistributionData(dur).getMinClipValue();		
	case 1:

	  Double minProb = _data.getDistributionData(dur).getMinProb(_data.getDistributionType(),
					      _data.isLinearDistribution() );
          // Rounds to at most four decimals, so 0.123456 shows as 0.1235.
          DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.ROOT));
	  //Only if it is not NaN, then use the df to format to 4 digits
	  if(!Double.isNaN(minProb)){
	    // A formatted NaN could not be parsed back by Double.valueOf()
	    minProb = Double.valueOf(df.format(minProb));
	  }
	  return minProb;

	default:
	    return null;
	}
    }

    /**
     * Set the data for this cell.
     * @param aValue Object the data object for the cell.
     * @param row int the row to place the data
     * @param col int the column to place the data.
     */
    public void setValueAt(Object aValue, int row, int col)
    {
	if(_data == null)
	    return;

	if(col == 0)
	    return;

	// Values that parse to an invalid number are silently ignored.
	Double newValue = RMAIO.parseDouble( aValue );
	if( !RMAConst.isValidValue( newValue ) )
	    return;
	if (_data.getDurations().size() < col)
	  return;

        HsDuration dur =  (HsDuration)_data.getDurations().toArray()[ col - 1 ];
        // Check to make sure that new Min Clip is less max clip
	if (newValue >= _data.getDistributionData(dur).getMaxClipValue()) {
	  String errMessg = HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Messg").getText();
	  String errTitle = HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Title").getText();
	  JOptionPane.showMessageDialog(null, errMessg, errTitle, JOptionPane.ERROR_MESSAGE);
	  return;
	}

	switch(row)
	{
	case 0:

	    // Row 1 is derived from this value, so it is repainted too.
	    _data.getDistributionData(dur).setMinClipValue( newValue );
	    // Need to update the row 1 also.
	    fireTableCellUpdated(1, col);
	    break;
	default:
	    break;
	}
    }

    /**
     * Is the cell editable.
     * @param row int the row
     * @param col int the column
     * @return boolean true if allowed to edit this column.
     */
    public boolean isCellEditable(int row, int col)
    {

	// Only row 0 of a duration column is editable, and only while minimum clipping is on; a model
	// with no data leaves row 0 editable.
	if( ( _data != null && !_data.hasMinClip() ) || col == 0 )
	    return false;
	if(row == 1)
	    return false;
	return true;
    }
}
