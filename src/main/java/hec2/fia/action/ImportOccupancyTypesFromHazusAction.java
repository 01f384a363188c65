/*
 * Generates the default Hazus occupancy types for the current project after a yes/no warning. A
 * project without an occupancy type manager gets one at the standard inventory path, and the
 * generator takes that manager's unit system. An empty manager receives every generated type and
 * is saved at once; a manager that already holds types instead gets a dialog loaded with the
 * generated list, so existing entries are not overwritten without the user's choice.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.io.HazusOccupancyTypeGenerator;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.action.ImportInventoryFromShapefileAction;
import hec2.fia.ui.occupancytype.ImportHazusOccupancyTypeDialog;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ImportOccupancyTypesFromHazusAction extends ImportInventoryFromShapefileAction {

      public ImportOccupancyTypesFromHazusAction() {
            super("", null, "ImportOccupancyTypesFromHazusAction");
            I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Import.From.Hazus");
            putValue(NAME, i18n.getText());
      }

      @Override
      public void actionPerformed(ActionEvent e) {
            // Looks the manager up by name and class; the result is null when the project has
            // none.
            OccupancyTypeManager ocm = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);
            I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Import.From.Hazus.Warning");
            //Ask before generating the default occupancy types
            int result = RMAIO.postYesNoWarning(Browser.getBrowserFrame(), i18n.getText());
            // Any answer other than Yes, including closing the dialog, stops before anything is
            // created.
            if (result != JOptionPane.YES_OPTION) {
                  return;
            }
            // A project without an occupancy type manager gets one, in the file a new project uses.
            if (ocm == null) {
                  ocm = new OccupancyTypeManager("OccupancyTypeManager");
                  ocm.setFile(FileManagerImpl.getFileManager().getFile(Project.getCurrentProject().getProjectDirectory() + "/inventory/structure inventories/occtype.dbf"));
                  Project.getCurrentProject().addManager(ocm);
            }
            HazusOccupancyTypeGenerator generator = new HazusOccupancyTypeGenerator();
            // The unit system is set before generation so the types match the manager's units.
            generator.setUnitSystem(ocm.getUnitSystem());
            List<OccupancyType> defaultOTList = generator.createOccupancyTypes();

            if (ocm == null || ocm.getObjects().length == 0) {
                  // Types are added in the order the generator returns them.
                  for (int i = 0; i < defaultOTList.size(); i++) {
                        ocm.addNewObject(defaultOTList.get(i));
                  }
                  ocm.saveData();
            } else {
                  // The dialog only receives the generated list; what it imports is decided inside
                  // the dialog.
                  ImportHazusOccupancyTypeDialog importDialog = new ImportHazusOccupancyTypeDialog(Browser.getBrowserFrame(), true);
                  importDialog.setDefaultOccupancyTypes(defaultOTList);
                  importDialog.setVisible(true);
            }
      }
}
