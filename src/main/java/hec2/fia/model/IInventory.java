/*
 * Contract giving indexed access to structures and creating new ones at a map point.
 */
package hec2.fia.model;

import hec.map.WorldPt;

public interface IInventory {

    String getStructureClassName();

    IStructure createNewStructure(WorldPt pt);

    int getNumStructures();

    IStructure getStructureAt(int index);
}
