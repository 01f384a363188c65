/*
 * Holds a structure inventory supplied through setStructureInventory for this generator subclass.
 */
package hec2.fia.io;

import hec2.fia.model.IInventory;

public class InventoryGenerator extends Generator {

    IInventory _inventory = null;

    public void setStructureInventory(IInventory inventory) {
        _inventory = inventory;
    }

}
