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
 * This is the table model for maximum clip.
 */

public class ClipMaxTableModel
	extends DurationParameterTableModel
{
 
  /**
   * Construct this model.
   */
    public ClipMaxTableModel()
	{
		super(null);
	}
 
   /**
   * Construct this model.
   * @param data HsHydroArtData the data for this object.
   */
    public ClipMaxTableModel(HsHydroArtData data)
	{
		super(data);
	}

    // implement abstract methods.
    
    /**
     * The number of rows in this model.
     * @return int always 2 for the max clip.
     */
    public int getRowCount()
    {
	// Row 0 is the maximum clip value and row 1 is the clip probability computed from it.
	return 2;
    }
    
    /**
     * Retrieve the value of this table model at the given
     * row and col.
     * @param row int the row.
     * @param col int the column.
     * @return Object the value at the given cell.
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
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.MaxVal").getText();
	    case 1:
		return HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMaxPrb").getText();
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
	    return _data.getDistributionData(dur).getMaxClipValue();
	case 1:

	  // Shown as one minus the probability at the maximum, that is the probability above the clip.
	  Double maxProb = 1.0 -
	    _data.getDistributionData(dur).getMaxProb(_data.getDistributionType(),
					      _data.isLinearDistribution() );
          // Rounds to at most four decimals, so 0.123456 shows as 0.1235.
          DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.ROOT));
	  //Only if it is not NaN, then use the df to format to 4 digits
	  if(!Double.isNaN(maxProb)){
	    // A formatted NaN could not be parsed back by Double.valueOf()
	    maxProb = Double.valueOf(df.format(maxProb));
	  }
	  return maxProb;
	default:
	    return null;
	}
    }
    
    /**
     * Set the value at the given cell.
     * @param aValue Object the value to place in the cell.
     * @param row int the row to set the value.
     * @param col int the col to Set the value.
     */
    public void setValueAt(Object aValue, int row, int col)
    {
	if(_data == null)
	    return;
	
	if(col == 0)
	    return;
	
	// Values that parse to an invalid number are silently ignored.
	Double newValue = RMAIO.parseDouble(aValue);
	if( !RMAConst.isValidValue( newValue ) )
	    return;
	if (_data.getDurations().size() < col)
	  return;
	HsDuration dur =  (HsDuration)_data.getDurations().toArray()[ col - 1 ];
	//Check whether new max clip value is less than or equal to min clip value
	if (newValue <= _data.getDistributionData(dur).getMinClipValue()) {
	  String errMessg = HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Messg").getText();
	  String errTitle = HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Title").getText();
	  JOptionPane.showMessageDialog(null, errMessg, errTitle, JOptionPane.ERROR_MESSAGE);
	  return;
	} 
	
	switch(row)
	{
	case 0:
	    // Row 1 is derived from this value, so it is repainted too.
	    _data.getDistributionData(dur).setMaxClipValue( newValue );
	    // The row 1 has also changed
	    fireTableCellUpdated(1, col);

	    break;
	default:
	    break;
	}
    }
    
    /**
     * Is this cell editable?
     * @param row int the row index.
     * @param col int the column.
     * @return boolean true if the max clip value of a duration column
     *     may be edited.
     */
    public boolean isCellEditable(int row, int col)
    {
	// Only row 0 of a duration column is editable, and only while maximum clipping is on; a model
	// with no data leaves row 0 editable.
	if( ( _data != null && !_data.hasMaxClip() ) || col == 0 )
	    return false;
	 if(row == 1)
	    return false;
	return true;
    }
}
