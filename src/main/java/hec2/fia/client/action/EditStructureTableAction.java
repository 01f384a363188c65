/*
 * Adds a menu action that opens the table-style structure editor for one structure manager. Its
 * label and icon come from localized resources at construction, and StructureEditorManager does
 * all of the opening, parented on the application's main window.
 */
package hec2.fia.client.action;

import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.fia.editors.StructureEditorManager;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class EditStructureTableAction extends BrowserAction {

    private final StructureManager mStructureManager;

    public EditStructureTableAction(StructureManager sm) {
        // The empty text and null icon are replaced by the localized values below.
        super("", null, "editStructureTableAction"); // default icon and text to nothing
        this.mStructureManager = sm;
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.Edit.StructureTable");
        putValue(BrowserAction.NAME, i18n.getText());
        putValue(BrowserAction.SMALL_ICON, i18n.getIcon());
        getActionList().add(this);
        this.setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        StructureEditorManager.openStructureTableEditor(mainWindow, this.mStructureManager);
    }
}
