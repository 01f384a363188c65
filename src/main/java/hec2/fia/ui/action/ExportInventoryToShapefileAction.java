/*
 * Exports structures to a shapefile through InventoryShapefileExport. It uses the StructureManager
 * from the inventory's project, reports progress on a 0–100 ProgressMonitor over the parent, and
 * shows any exception's message as an error over the parent.
 */
package hec2.fia.ui.action;

import hec2.fia.io.inventory.InventoryShapefileExport;
import hec2.fia.model.Inventory;
import hec2.fia.model.StructureManager;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

/**
 * Export inventory to shapefile Action
 */
public class ExportInventoryToShapefileAction extends AbstractAction {

  /**
   * setInvenory must be called before actionPerformed, because the inventory is dereferenced to
   * reach its project.
   */
  Inventory mInventory = null;
  Component mParent = null;

  public ExportInventoryToShapefileAction() {
     putValue(Action.NAME, "Export to Shapefile");
  }
  
  public void setInvenory(Inventory inventory) {
    mInventory = inventory;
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
    // The StructureManager is looked up by name and class in the inventory's project rather than
    // read from the inventory.
    StructureManager sm = (StructureManager)mInventory.getProject().getManager("StructureManager", StructureManager.class);
    InventoryShapefileExport export = new InventoryShapefileExport();
    export.setParent(mParent);
    export.setProgressMonitor(pm);
    export.setStructureManager(sm);
    try {
      export.runExport();
    } catch (Exception ex) {
    	  RMAIO.postError(mParent, ex.getMessage());
    }
  }
}
