/*
 * Adds a CWMS 2.x watershed import command to the Watershed menu at startup and opens the import
 * dialog when that command runs. main does this setup only when the Has2_1Importer system property
 * is true: it creates one shared importer and its ImportAction, and the action calls back into
 * importAction to set up and show the dialog.
 */
package hec2.rts.plugins.importer;

import com.rma.client.Browser;

import hec2.rts.client.RTS;

import java.awt.Component;

import javax.swing.JMenu;

public class Cwms2xImporter {

    /**
     * Set only by main, so getInstance returns null until main has run with the property enabled.
     */
    private static Cwms2xImporter _importer;

    private ImportAction _importAction;

    /**
     * Null when the no-argument constructor is used, as main does.
     */
    private String _watershedPath;

    public Cwms2xImporter() {
    }

    public Cwms2xImporter(String importingFromWatershedPath) {
        this();
        _watershedPath = importingFromWatershedPath;
    }

    private void addActionToMenu(JMenu parentMenu) {
        Component[] comps = parentMenu.getMenuComponents();
        // Inserts at index 5 only when the menu already holds more than five components; otherwise
        // the action is never added.
        if (comps.length > 5) {
            parentMenu.insert(_importAction, 5);
        }
    }

    public void importAction() {
        importAction(false, false, false);
    }

    public void importAction(boolean showNextSteps, boolean isSaveAs, boolean shouldClearTeamingInfo) {
        ImportCwms2xDialog dlg = new ImportCwms2xDialog(Browser.getBrowserFrame(), this);
        dlg.setWatershedPath(_watershedPath);
        dlg.setShowNextSteps(showNextSteps);
        dlg.setIsSaveAs(isSaveAs, shouldClearTeamingInfo);
        dlg.setVisible(true);
    }

    public static void main(String[] args) {
        if (Boolean.getBoolean("Has2_1Importer")) {
            _importer = new Cwms2xImporter();
            _importer._importAction = new ImportAction(_importer);
            if (!(Browser.getBrowser() instanceof RTS)) {
                return;
            }
            JMenu menu = Browser.getBrowserFrame().getTopMenu("Watershed");
            if (menu == null) {
                System.out.println("Cwms2xImporter:failed to find watershed menu");
                return;
            }
            _importer.addActionToMenu(menu);

        }
    }

    public static Cwms2xImporter getInstance() {
        return _importer;
    }
}
