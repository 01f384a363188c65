/*
 * Defines the receiver that a table cell editor hands to the DSS and CWMS browsers. It supplies
 * the file name, data store, network flag, browse type and browser factory used to open a browser,
 * and it converts source records for display.
 */
package hec2.rts.editors.extract;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.ui.browser.IBrowseDSSParent;

import java.util.Vector;

public abstract class BrowseReceiver implements IBrowseDSSParent, CwmsVueBrowserInterface
{
    public abstract void addPathnames(Vector pathnames);

    public abstract void replacePathnames(Vector pathnames);

    public abstract String getFileName();

    public abstract boolean isNetwork();

    public abstract void setBrowser(IBrowserFactory browser);

    public abstract IBrowserFactory getBrowser();

    public abstract String convertRecord(String srcRecord);

    public abstract DataStore getDataStore();

    public abstract String getType();
}
