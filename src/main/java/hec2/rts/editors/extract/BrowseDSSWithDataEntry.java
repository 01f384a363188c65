/*
 * Extends the DSS browser so its catalog, in both condensed and plain form, lists only time series
 * or grid records that match a browse type. Grids can optionally be limited to one time step. Both
 * catalog overrides route through filterEntries, which looks up record types in one batch and
 * keeps entries that pass either match test. setInterval changes the grid time step filter and
 * rebuilds the table.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;

import hec.dssgui.BrowseDSS;
import hec.heclib.dss.CombinedDataManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecDataManagerRemote;

import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Watershed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowseDSSWithDataEntry extends BrowseDSS
{
    /**
     * @param strType "ts-mapping" shows only time series records,
     *                "grid-mapping" shows only grid records and an
     *                empty type shows both.
     */
    public BrowseDSSWithDataEntry(Object parent, String title, 
            String strType, boolean networked)
    {
        super(parent, title, networked);
        mainMenuBar.add(dataEntryMenu);
        _strType = strType;
        Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
        String dssUrl = watershed.getDssFileManagerUrl();
        HecDataManagerRemote.setDSSManagerUrl(dssUrl);
    }
    
    public void setInterval(int interval)
    {
        // Rebuilds the table view only on a real change, so setting the same value again does
        // nothing.
        if (_interval != interval) 
        {
            _interval = interval;
            newTableView(true, false, false);
        }
    }
    
    @Override
    protected CondensedReference[] getCondensedCatalog()
    {
        CondensedReference[] entries = super.getCondensedCatalog();
        String[] uncondensedEntries = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            // The first pathname stands for its whole condensed group when the record type is
            // looked up.
            uncondensedEntries[i] = entries[i].getFirstPathname();
        }
        
        return filterEntries(uncondensedEntries, entries).toArray(new CondensedReference[0]);
    }
    
    /**
     * Catalogs the file, keeping only the time series and grid records
     * that match the browse type.
     */
    @Override
    public String[] catalogFile(boolean forceUpdate)
    {
        String[] entries = super.catalogFile(forceUpdate);
        return filterEntries(entries, entries).toArray(new String[0]);
    }
    
    private boolean isTimeSeriesMatch(Integer type)
    {
        return
            type != null &&
            type >= 100 && type < 200 && (_strType.equals("ts-mapping") || _strType.isEmpty());
    }

    /**
     * A zero or negative interval on either side disables the time step check. For example, with
     * _interval 60, a grid with step 60 passes, step 15 fails and step 0 passes.
     */
    private boolean isGridMatch(Integer type, int interval)
    {
        return
            type != null &&
            type >= 400 && type < 500
            && (_strType.equals("grid-mapping") || _strType.isEmpty())
            && (_interval <= 0 || interval <= 0 || interval == _interval);
    }
    
    /**
     * uncondensedEntries and entries are parallel arrays: the pathname at index i decides whether
     * entries[i] is kept. A pathname missing from the type map yields null and is dropped by both
     * match tests.
     */
    private <T> List<T> filterEntries(String[] uncondensedEntries, T[] entries)
    {
        List<T> entryList = new ArrayList<>();
        CombinedDataManager dataManager = getDataManager();
        Map<String, Integer> recordTypes = dataManager.recordTypes(uncondensedEntries);
        for (int i = 0; i < uncondensedEntries.length; i++)
        {
            if (isTimeSeriesMatch(recordTypes.get(uncondensedEntries[i])) ||
                    isGridMatch(recordTypes.get(uncondensedEntries[i]), ModelDataLocationUtil.getTimeStep(uncondensedEntries[i])))
            {
                entryList.add(entries[i]);
            }
        }
        return entryList;
    }
    
    private String _strType = "";
    /**
     * -1 means no grid interval filter until setInterval sets a positive value.
     */
    private int _interval = -1;
}
