package hec2.fia.client;

import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowCompatibilityChecker;
import com.rma.factories.MapPanelFactory;

import hec2.fia.map.FiaMapPanel;
import hec2.fia.map.FiaMapWindowCompatibilityChecker;

/**
 * Map schematic with special rules for FIA
 */
public class FiaMapSchematic extends MapSchematic
{
    // FIA's map windows show FiaMapPanels (with the grid query tool)
    static
    {
        MapPanelFactory.setMapPanelClass(FiaMapPanel.class);
    }

    public FiaMapSchematic(String title)
    {
        super(title);
    }

    public FiaMapSchematic()
    {
        this("");
    }
    
    /**
     * The map argument is ignored; compatibility is checked against this whole schematic.
     */
    protected MapWindowCompatibilityChecker createMapCompatibilityChecker(MapWindow map)
    {
        return new FiaMapWindowCompatibilityChecker(this);
    }
}
