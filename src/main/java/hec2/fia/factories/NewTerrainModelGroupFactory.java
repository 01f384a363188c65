/*
 * Sets up the shared grid group factory for terrain model groups, labelled by the terrain data
 * container key, listing TerrainModelGroupManager names and creating groups with
 * CreateTerrainModelGroupCommand.
 */
package hec2.fia.factories;

import hec2.fia.commands.CreateTerrainModelGroupCommand;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * New TerrainModel Group Factory.
 */
public class NewTerrainModelGroupFactory extends NewGridGroupFactory {
    
    /**
     * Constructs a new NewTerrainModelGroupFactory.
     */
    public NewTerrainModelGroupFactory() {
        super(FiaI18n.getI18n("Fia.TerrainDataContainerNode"));
        this.setClassType(TerrainModelGroupManager.class);
        this.setCommandClass(CreateTerrainModelGroupCommand.class);
    }
}
