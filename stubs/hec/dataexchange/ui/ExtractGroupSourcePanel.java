/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.ui;

public class ExtractGroupSourcePanel extends javax.swing.JPanel {
    public ExtractGroupSourcePanel() {}
    public void fillPanel(hec.dataexchange.services.data.DataStore a0) {}
    public void updateDataStore(hec.dataexchange.services.data.DataStore a0) {}
    public java.lang.String getSourceName(boolean a0) { return null; }
    public hec.dataexchange.services.data.DataStore createDataStore(hec.dataexchange.services.data.DataExchangeConfiguration a0, hec.dataexchange.services.io.ExtractGroupType a1) throws hec.dataexchange.services.exception.DataExchangeXmlException { return null; }

    public interface ExtractGroupSourcePanelBuilder {
        public default hec.dataexchange.ui.ExtractGroupSourcePanel build() { return null; }
    }
}
