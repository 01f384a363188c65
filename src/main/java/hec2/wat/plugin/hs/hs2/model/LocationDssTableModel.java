/*
 * Shows forecast location providers from a settings container as a seven-column table: location,
 * DSS file, and pathname parts A, B, C, E and F. Rows are read from _dataList, a list of the
 * container's values that is rebuilt when a container is set or when its size no longer matches
 * the list. Cell edits are applied to the provider objects held in that list. setSettingsContainer
 * must be called before getValueAt or setValueAt, which read the container without a null check.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model showing the forecast locations and their DSS file and pathname parts.
 */
@SuppressWarnings("serial")
public class LocationDssTableModel extends DssTableModel
{
    /**
     * Editable flags are indexed by column and must have one entry per header. Column 0, the
     * location, is read-only.
     */
    boolean[] _editable = { false, true, true, true, true, true, true };
    List<ForecastDssRecordValuesProvider> _dataList = new ArrayList<>();
    private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> _settingsContainer;
    /**
     * The header order fixes the column indices that the switches in getValueAt and setValueAt
     * rely on, so a reordering here must be matched there.
     */
    private String[] _colHeaders = { HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblSite" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblFile" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblA" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblB" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblC" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblE" ).getText(),
                                     HydrologicSamplingI18n.getI18n( "HSPanel.Label.ShpTblF" ).getText() };

    // --------------------------------------------------------------------------

    public void setSettingsContainer(HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> container)
    {
        _settingsContainer = container;
        // The list is rebuilt before the change event fires, so the table's refresh reads rows
        // from the new container.
        resetDataList();
        this.fireTableDataChanged();
    }

    // --------------------------------------------------------------------------

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return _editable[col];
    }

    // --------------------------------------------------------------------------

    @Override
    public int getColumnCount()
    {
        return _colHeaders.length;
    }

    // --------------------------------------------------------------------------

    @Override
    public String getColumnName(int col)
    {
        return _colHeaders[col];
    }

    // --------------------------------------------------------------------------

    @Override
    public int getRowCount()
    {
        if(_settingsContainer == null)
        {
            return 0;
        }

        // Row count comes from the container, while cells are read from _dataList. The size check
        // in getValueAt and setValueAt keeps the two in step.
        return _settingsContainer.size();
    }

    // --------------------------------------------------------------------------

    @Override
    public Object getValueAt(int row, int col)
    {
        // If providers were added to or removed from the container, the counts differ and the list
        // is rebuilt before indexing. Only a change in count triggers the rebuild.
        if ( _settingsContainer.size() != _dataList.size() )
        {
            resetDataList();
        }

        ForecastDssRecordValuesProvider provider = _dataList.get( row );
        Object retval = null;
        if ( provider != null )
        {
            switch (col)
            {
                case 0:
                    retval = provider.getLocation();
                    break;
                case 1:
                    // The file is shown as a path relative to the project.
                    retval = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath( provider.getFilename() );
                    break;
                case 2:
                    retval = provider.getInputPathname().getAPart();
                    break;
                case 3:
                    retval = provider.getInputPathname().getBPart();
                    break;
                case 4:
                    retval = provider.getInputPathname().getCPart();
                    break;
                case 5:
                    retval = provider.getInputPathname().getEPart();
                    break;
                case 6:
                    retval = provider.getInputPathname().getFPart();
                    break;
                default:
                    break;
            }
        }

        return retval;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        if ( _settingsContainer.size() != _dataList.size() )
        {
            resetDataList();
        }

        ForecastDssRecordValuesProvider provider = _dataList.get( row );
        if ( provider != null )
        {
            switch (col)
            {
                // There is no case 0, so a value for the location column is ignored, matching the
                // read-only flag in _editable.
                case 1:
                    // The file is stored in relative form, so column 1 reads and writes the same
                    // form of path.
                    provider.setFilename( HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath( (String)value ) );
                    break;
                case 2:
                    provider.getInputPathname().setAPart( (String)value );
                    break;
                case 3:
                    provider.getInputPathname().setBPart( (String)value );
                    break;
                case 4:
                    provider.getInputPathname().setCPart( (String)value );
                    break;
                case 5:
                    provider.getInputPathname().setEPart( (String)value );
                    break;
                case 6:
                    provider.getInputPathname().setFPart( (String)value );
                    break;
                default:
                    break; 
            }
        }
    }

    private void resetDataList()
    {
        // getTotalSize only sets the initial capacity. Row order is the order in which
        // getAllValues returns the providers.
        _dataList = new ArrayList<>(_settingsContainer.getTotalSize());
        for(ForecastDssRecordValuesProvider value: _settingsContainer.getAllValues())
        {
                _dataList.add(value);
        }
    }

    /**
     * Uses the same list indices as getValueAt, so row i maps to the provider displayed in that
     * row.
     */
    @Override
    public HistoricalLocationAndParameterSettings<? extends DSSRecord> getProviderForRow( int i )
    {
        // the provider backing the given row
        return _dataList.get( i );
    }
}
