/*
 * Exports a StructureManager, fixed at construction, to a shapefile through
 * InventoryShapefileExport. Progress is reported on a 0–100 ProgressMonitor over the parent. Only
 * IOException is caught and posted as an error over the parent; any other exception propagates to
 * the caller.
 */
package hec2.fia.ui.action;

import hec2.fia.io.inventory.InventoryShapefileExport;
import hec2.fia.model.StructureManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class ExportStructureManagerToShapefile extends AbstractAction {

  StructureManager structureManager;
  /**
   * Stays null unless setParent is called, in which case the progress monitor and error dialog get
   * a null parent.
   */
  Component mParent = null;

  public ExportStructureManagerToShapefile(StructureManager sm) {
     putValue(Action.NAME, "Export to Shapefile");
     structureManager = sm;
   }

  public void setParent(Component parent) {
     mParent = parent;
  }
  
  /**
   * Event occurred for this action
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    ProgressMonitor pm = new ProgressMonitor(mParent, "", "", 0, 100);
    InventoryShapefileExport export = new InventoryShapefileExport();
    export.setParent(mParent);
    export.setProgressMonitor(pm);
    export.setStructureManager(structureManager);
    try {
      export.runExport();
    } catch (IOException ex) {
      RMAIO.postError(mParent, ex.getMessage());

    }
  }
}
