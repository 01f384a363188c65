/*
 * Adds a menu action that opens a single-structure editor for one structure manager, and can
 * preselect a structure by name. The constructor reads the action's label and icon from localized
 * resources and adds the action to the inherited action list. actionPerformed builds the editor on
 * the main window, gives it a watershed-name provider, applies any preselection and shows it. The
 * provider asks the current project for its watershed configurations each time it is called, so it
 * lists the watersheds that exist at that moment.
 */
package hec2.fia.client.action;

import com.rma.client.BrowserAction;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureFormEditor;
import hec2.fia.ui.inventory.StructureLocationPanel;
import hec2.fia.util.FiaI18n;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class EditStructureFormAction extends BrowserAction {

    private final StructureManager mStructureManager;
    /**
     * Null or empty means no structure is preselected; actionPerformed checks both cases.
     */
    private final String mSelectedStructureName;

    public EditStructureFormAction(StructureManager sm) {
        this(sm, null);
    }

    public EditStructureFormAction(StructureManager sm, String selectedStructure) {
        // Empty text and a null icon are passed first; the localized name and icon set just below
        // replace them.
        super("", null, "editStructureFormAction"); // default icon and text to nothing
        this.mStructureManager = sm;
        I18n i18n = FiaI18n.getI18n("Fia.Inventory.Edit.StructureForm");
        putValue(BrowserAction.NAME, i18n.getText());
        putValue(BrowserAction.SMALL_ICON, i18n.getIcon());
        getActionList().add(this);
        this.setNeedsProject(true);
        this.mSelectedStructureName = selectedStructure;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();

        // Each invocation builds a new editor window, so clicking twice opens two editors on the
        // same manager.
        StructureFormEditor structureFormEditor = new StructureFormEditor(mainWindow, false, this.mStructureManager);
        structureFormEditor.setTitle("Structure Editor - " + this.mStructureManager.getName());
        structureFormEditor.setStructureView(0);
        structureFormEditor.fillSingleStrucureEditor();

        WatershedProviderImpl wProvider = new WatershedProviderImpl();
        structureFormEditor.setWatershedProvider(wProvider);

        // A null or empty name skips the selection and leaves the editor's default choice in
        // place.
        if (this.mSelectedStructureName != null && !this.mSelectedStructureName.isEmpty()) {
            structureFormEditor.getSelectorPanel().setSelectedItem(this.mSelectedStructureName);
        }

        structureFormEditor.setVisible(true);
    }

    private class WatershedProviderImpl implements StructureLocationPanel.WatershedProvider {
        @Override
        public List<String> getWatershedNames() {
            // The project is read on every call and nothing is cached.
            List<WatershedConfiguration> managerListForType = Project.getCurrentProject().getManagerListForType(WatershedConfiguration.class);
            List<String> wNames = new ArrayList<>();
            for (WatershedConfiguration wc : managerListForType) {
                wNames.add(wc.getName());
            }

            return wNames;
        }
    }
}
