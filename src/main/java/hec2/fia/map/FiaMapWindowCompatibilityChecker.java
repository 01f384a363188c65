package hec2.fia.map;

import com.rma.client.MapSchematic;
import com.rma.client.MapWindowCompatibilityChecker;
import com.rma.model.Manager;

import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationGroupManager;

import java.util.List;

/**
 * Keeps a single inundation layer on the map, whether a single manager or a group.
 */
public class FiaMapWindowCompatibilityChecker
    extends MapWindowCompatibilityChecker
{
    public FiaMapWindowCompatibilityChecker(MapSchematic mapWindow)
    {
        super(mapWindow);
    }
    /**
     * For each manager added to map, check if we're allowed to add it, given the manager
     * and the list of managers already added to the map.
     * An inundation manager and an inundation group manager replace each other on the map.
     * @param mgr The manager to add.
     * @param dependentManagers The list of managers already added to the map.
     */
    public boolean isManagerCompatible(Manager mgr, List dependentManagers)
    {
        // A null manager is always refused.
        if (mgr == null)
        {
            return false;
        }
        MapPanel mapPanel = _mapWindow.getMapPanel();
        if ( mgr instanceof InnundationManager)
        {
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(InundationGroupManager.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());

            // The group glyph found here is removed before the single inundation manager is added,
            // since the two replace each other.
            if (glyph != null)
            {
                MapObjectInterface map = ((InundationGroupGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }
        if (mgr instanceof InundationGroupManager )
        {
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(InnundationManager.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());
            // Likewise, a single inundation glyph is removed before an inundation group manager is
            // added.
            if (glyph != null)
            {
                MapObjectInterface map = ((InundationGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }

        // The final decision still rests with the base checker, which may refuse after the removal
        // above.
        return super.isManagerCompatible(mgr, dependentManagers);
    }
}
