/*
 * Layer list entry whose attributeChanged handler keeps the layer's shown checkbox matched to the
 * model and repaints the map when the structure renderer changes.
 */
package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class InventoryGlyphSelection
    extends AbstractManagerGlyphSelection
{
    public InventoryGlyphSelection( JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph )
    {
        super(parent, parentFrame, mapPanel, glyph, "StructureManager");
    }

    public void attributeChanged(String model, String attrName, boolean shown)
    {
        if(attrName.equals("shown"))
        {
            boolean somethingShown = _modelDas.isShown();

            // The checkbox moves only when the event's shown flag agrees with the model's
            // isShown(). The two remaining branches then click it only if its state differs; for
            // example, shown=false with nothing shown and the box ticked gives one doClick that
            // unticks it.
            if((!shown && somethingShown) || (shown && !somethingShown))
                //if there are still some shown, don't change the checkbox
                return;

            if(!shown && !somethingShown)
            {
                if(shown != _layerShown.isSelected())
                    _layerShown.doClick();
                return;
            }
            else if(shown && somethingShown)
            {
                if(shown != _layerShown.isSelected())
                    _layerShown.doClick();
                return;
            }
        }
        else if(attrName.equals("STRUCTURE_RENDERER"))
        {
            // Answers the "STRUCTURE_RENDERER" event that
            // StructureManagerAttributeSet.setStructureRenderer fires.
            getGlyph().getMapPanel().paintMap();
        }
    }


    public String toString() { return getGlyph().getName(); }

}
