/*
 * Opens a CWMS browser with a data-entry menu whose catalog keeps only records of the requested
 * kind. The constructor first points the remote DSS manager at the current watershed project's
 * file manager URL.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.util.intArrayContainer;

import hec2.rts.model.Watershed;

import java.util.ArrayList;
import java.util.List;

public class BrowseCWMSWithDataEntry extends CwmsVueBrowser
{
    public BrowseCWMSWithDataEntry(Object parent, String title, 
        String strType, boolean networked)
    {
        super((CwmsVueBrowserInterface)parent, title, 1, 1, false, true);
        setCloseOnReplace(false);
        mainMenuBar.add(dataEntryMenu);
        _strType = strType;
        // Assumes the current project is a Watershed. The URL is set through a static method
        // rather than on this browser instance.
        Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
        String dssUrl = watershed.getDssFileManagerUrl();
        HecDataManagerRemote.setDSSManagerUrl(dssUrl);
    }

    public String[] catalogFile(intArrayContainer startDatesContainer,
            intArrayContainer endDatesContainer, boolean forceUpdate)
    {
        // The start and end date containers are not consulted; filtering uses only each record's
        // type code. With "grid-mapping", codes 400 to 499 are kept. With "ts-mapping" or an empty
        // type, codes 100 to 199 are kept. Any other non-empty type keeps nothing.
        String[] entries = super.catalogFile(forceUpdate);
        List<String> entries1 = new ArrayList<String>();
        for(int i = 0; i < entries.length; ++i)
        {
            int type = getDataManager().recordType(entries[i]);
            
            if (!_strType.equals("ts-mapping") && !_strType.isEmpty())
            {
                if ((_strType.equals("grid-mapping") || _strType.isEmpty())
                        && type >= 400 && type < 500)
                {
                    entries1.add(entries[i]);
                }
            }
            else if (type >= 100 && type < 200)
            {
                entries1.add(entries[i]);
            }
        }
        return entries1.toArray(new String[entries1.size()]);
    }

    Object _parent;
    String _strType = "";

}
