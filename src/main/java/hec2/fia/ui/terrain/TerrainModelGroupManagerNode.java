/*
 * Group node for terrain models that passes an empty name to GridGroupManagerNode and overrides
 * two hooks: one creates each member map manager as a TerrainModelManager, the other supplies the
 * add-layer i18n entry.
 */
package hec2.fia.ui.terrain;

import com.rma.util.I18n;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.ui.GridGroupManagerNode;
import hec2.fia.util.FiaI18n;

/**
 * Attaches image layers to a GridGroupManager as TerrainModelmanager children
 * 
 */
public class TerrainModelGroupManagerNode extends GridGroupManagerNode {

	/**
	 * Constructor for TerrainModelGroupManagerNode.
	 */
	public TerrainModelGroupManagerNode() {
		super("");
	}

	protected ElevationMapManager createMapManager() {
		return new TerrainModelManager();
	}
	
	public I18n getAddLayerI18n(){
		return FiaI18n.getI18n("Fia.TerrainDataContainerNode.AddTerrainModel");
	}
}
