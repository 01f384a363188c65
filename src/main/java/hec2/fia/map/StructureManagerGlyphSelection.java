package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * Layer selection entry for the "StructureManager" attribute set, which keeps the layer checkbox
 * in step with the attribute changes.
 */
public class StructureManagerGlyphSelection extends AbstractManagerGlyphSelection
{

    /**
     * Constructor
     */
    public StructureManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, "StructureManager");
    }

    /**
     * Called when an attribute is changed for this model.
     * @param model The model that changed.
     * @param attrName The name of the attribute that changed.
     * @param shown Whether the attribute is shown.
     */
    public void attributeChanged(String model, String attrName, boolean shown)
    {

        switch (attrName)
        {
            case "shown":
                // check if ANYTHING within the layer is shown or not
                boolean somethingShown = _modelDas.isShown();
                // first make sure the layer was actually NOT set as shown
                if (!shown && !somethingShown && shown != _layerShown.isSelected())
                {
                    _layerShown.doClick();
                    break;
                }
                // if a new object was just turned shown, but the layer isn't shown
                if (shown && somethingShown && shown != _layerShown.isSelected())
                {
                    _layerShown.doClick();
                }
                break;
            // Switching the renderer needs a full repaint, because the symbols are drawn by that
            // renderer.
            case "STRUCTURE_RENDERER":
                this.getGlyph().getMapPanel().paintMap(); // forces re-paint of map
                break;

            default:
                break;
        }

    }

    /**
     * Used to implement toString().
     * @return The name used to represent this object.
     */
    @Override
    public String toString()
    {
        return getGlyph().getName();
    }
}
