/*
 * Browser menu entry "Structure Inventory". It builds an ExportInventoryToShapefileAction with the
 * browser frame as parent and Inventory.getInventory() as the source, then runs it with the same
 * event.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.fia.model.Inventory;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Export inventory to shapefile Action
 *
 */
public class ExportInventoryToShapefileBrowserAction extends BrowserAction {
  
  public ExportInventoryToShapefileBrowserAction() {
    super("", null, "ExportInventoryToShapefileBrowserAction");

    getActionList().add(this);
    putValue(Action.NAME, "Structure Inventory");

    getActionList().add(this);
    // The export reads the project through the inventory, so the action needs an open project.
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent event) {
    ExportInventoryToShapefileAction action = new ExportInventoryToShapefileAction();
    action.setParent(Browser.getBrowserFrame());
    action.setInvenory(Inventory.getInventory());
    action.actionPerformed(event);
  }
}
