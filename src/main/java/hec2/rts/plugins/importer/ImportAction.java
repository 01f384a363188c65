/*
 * Menu action that passes each activation to its importer's default import, with no next steps, no
 * save-as and no clearing of teaming info.
 */
package hec2.rts.plugins.importer;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

public class ImportAction extends BrowserAction {

    private Cwms2xImporter _importer;

    public ImportAction(Cwms2xImporter cwms2xImporter) {
        super(ImporterI18n.getI18n(ImporterMessages.IMPORT_ACTION), null, "importCwms2x");
        // Starts disabled and needs an open project.
        setEnabled(false);
        setNeedsProject(true);
        _importer = cwms2xImporter;
    }
    
    public void actionPerformed(ActionEvent e) {
        _importer.importAction();
    }

}
