/*
 * Presents the active location/parameter settings of a settings container as an eight-column Swing
 * table, with one row per active record provider. Rows come from a cached list copied out of the
 * container. getValueAt and setValueAt rebuild that list whenever its size no longer matches the
 * container's, and setSettingsContainer rebuilds it and then notifies listeners. A container must
 * be set before values are read or written, since those two methods use it without a null check.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * TableModel for the HS plugin.
 * Shows the DSS records of the active location/parameter settings.
 *
 */
public class LocationParameterDssTableModel extends DssTableModel
{
  /**
   * The site column and the parameter column are read-only.
   */
  boolean[] _editable = {false, true, false, true, true, true, true, true};
  
  /**
   * Snapshot of the container's active providers, indexed by row. resetDataList replaces it as a
   * whole rather than editing it in place, so row order follows getAllActiveValues.
   */
  List<HistoricalDssRecordEventProvider> _dataList = new ArrayList<HistoricalDssRecordEventProvider>();
  
  private HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> _settingsContainer;
  
  /**
   * Header order must match the column cases in getValueAt and setValueAt and the _editable flags,
   * and getColumnCount is taken from this array's length.
   */
  private String[] _colHeaders = 
  {
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblSite").getText(),    // 0
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblFile").getText(),    // 1
    HydrologicSamplingI18n.getI18n("HSPanel.Label.Parameters").getText(),    // 2
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblA").getText(),       // 3
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblB").getText(),       // 4
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblC").getText(),       // 5
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblE").getText(),       // 6
    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblF").getText()        // 7
  };
  
  public LocationParameterDssTableModel()
  {
  }
 
  /**
   * Set the settings container.
   */
  public void setSettingsContainer( HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settingsContainer)
  {
    _settingsContainer = settingsContainer;
    // The cache is rebuilt before listeners are told, so a table repainting on the change event
    // sees rows from the new container.
    resetDataList();
    fireTableDataChanged();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int colIndex) 
  {
    // The flag depends on the column only, so every row in a column has the same editability.
    return _editable[colIndex];
  }
  
  @Override
  public int getColumnCount()   
  {
    return _colHeaders.length;
  }

  @Override
  public String getColumnName(int columnIndex) 
  {
      return _colHeaders[columnIndex];
  }

  @Override
  public int getRowCount() 
  {
    // With no container the table reports no rows, which keeps the table from asking for cell
    // values before one is set.
    if(_settingsContainer == null)
    {
      return 0;
    }
    return _settingsContainer.getTotalSize();
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) 
  {
    // A size mismatch is the only trigger for a rebuild, so changes that keep the count the same
    // leave the cached list as it is.
    if( _settingsContainer.size() != _dataList.size() )
    {
      resetDataList();
    }
    
    HistoricalDssRecordEventProvider provider = _dataList.get(rowIndex);
    
    Object retval = null;
    if(provider != null)
    {
      switch(columnIndex)
      {
        case 0 :
          retval = provider.getLocation();
          break;
        case 1 :
          // The file column shows the project-relative form of the stored filename.
          retval = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(provider.getFilename());
          break;
        case 2 :
          retval = provider.getParameter();
          break;
        case 3 :           
          retval = provider.getInputPathname().getAPart();
          break;
        case 4 :
            retval = provider.getInputPathname().getBPart();
          break;
        case 5 :
          retval = provider.getInputPathname().getCPart();
          break;
        case 6 :
          retval = provider.getInputPathname().getEPart();
          break;
        case 7 :
          retval = provider.getInputPathname().getFPart();
          break;
      } 
    }
    return retval;
  }
  
  @Override
  public void setValueAt(Object value, int row, int column) 
  {
    if( _settingsContainer.size() != _dataList.size() )
    {
      resetDataList();
    }
    
    HistoricalDssRecordEventProvider provider = _dataList.get(row);
    
    if(provider != null)
    {
      // Columns 0 and 2 have no case, so values written there are dropped, in line with their
      // read-only flags.
      switch(column)
      {
        case 1 :
          // The edited text is turned into a project-relative path before it is stored, matching
          // what column 1 displays.
          provider.setFilename(HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath((String)value));
          break;
        case 3 :           
          provider.getInputPathname().setAPart((String)value);
          break;
        case 4 :
          provider.getInputPathname().setBPart((String)value);
          break;
        case 5 :
          provider.getInputPathname().setCPart((String)value);
          break;
        case 6 :
          provider.getInputPathname().setEPart((String)value);
          break;
        case 7 :
          provider.getInputPathname().setFPart((String)value);
          break;
      } 
    }
  }
  
  @SuppressWarnings("unchecked")
  private void resetDataList()
  {
    _dataList = new ArrayList<HistoricalDssRecordEventProvider>(_settingsContainer.getTotalSize());
    
    for( HistoricalDssRecordEventProvider value : _settingsContainer.getAllActiveValues())
    {
      _dataList.add(value);
    }
  }
  
  @Override
  public HistoricalLocationAndParameterSettings<? extends DSSRecord> getProviderForRow(int row)
  {
    // This reads the cached list directly without the size check, so it returns rows as of the
    // last rebuild.
    return _dataList.get(row);
  }
}
