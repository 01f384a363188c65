/*
 * Both the add and the remove hook apply the same test: the map must be an RtsMapSchematic whose
 * type is WATERSHED at call time. Any other MapWindow passed in is ignored, and matching calls go
 * unchanged to the superclass.
 */
package hec2.rts.map;

import com.rma.client.MapWindow;
import com.rma.map.RmaStreamAlignmentGlyph;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.rts.ui.RtsTabType;

/**
 * 
 * Only adds and removes the map mouse handlers on RTS' watershed map,
 * so other maps do not receive them.
 *
 */
public class RtsStreamAlignmentGlyph
    extends RmaStreamAlignmentGlyph {

    public RtsStreamAlignmentGlyph(MapPanel mapPanel, StreamAlignmentIfc drgAlign) {
        super(mapPanel, drgAlign);
    }

    public void addMapMouseHandlers(MapWindow schematic) {
        if (schematic instanceof RtsMapSchematic) {
            RtsMapSchematic rtsMap  = (RtsMapSchematic) schematic;
            if (rtsMap.getMapType() == RtsTabType.WATERSHED) {
                super.addMapMouseHandlers(schematic);
            }
        }
    }

    public void removeMapMouseHandlers(MapWindow schematic) {
        if (schematic instanceof RtsMapSchematic) {
            RtsMapSchematic rtsMap  = (RtsMapSchematic) schematic;
            if (rtsMap.getMapType() == RtsTabType.WATERSHED) {
                super.removeMapMouseHandlers(schematic);
            }
        }
    }
}
