/*
 * Keeps the list of grid layers a user can switch on or off for one grid event. When a glyph is
 * attached, each grid path on its event that is neither null nor empty puts a display key into the
 * inherited attribute map with value TRUE. The same key is appended to the list returned as
 * attribute names, so only grids the event really has appear. The glyph then asks about these keys
 * by name to decide which grids to paint.
 */
package hec2.fia.inundationConfiguration.grids.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class GridEventAttributeSet extends ModelDrawingAttributeSet
{
    /**
     * Also the name the glyph uses to look this set up, and the key the glyph registers with the
     * attribute set factory.
     */
    public final static String NAME = "GridEventMap";
    private static RmaLayerIcon _icon;
    private GridEventMapGlyph _glyph;
    /**
     * One display key per grid type; DURATION is the key for the agriculture duration grid, not
     * the life-loss one.
     */
    public final static String DEPTH_GRID = "Depth";
    public final static String DEPTH_VELOCITY = "Depth Velocity";
    public final static String LIFE_LOSS_ARRIVAL = "Life Loss Arrival";
    public final static String LIFE_LOSS_DURATION = "Life Loss Duration";
    public final static String AGRICULTURE_ARRIVAL = "Agriculture Arrival";
    public final static String DURATION = "Duration";

    public GridEventAttributeSet()
    {
        setName(NAME);
    }

    @Override
    public String getDrawPropDialogClassname()
    {
        return null;
    }

    @Override
    public Icon getIcon(String attrName)
    {
        // Only a null or empty attribute name gets the inherited icon; any named grid attribute
        // gets no icon.
        if (attrName == null || attrName.length() < 1)
        {
            return super.getIcon(attrName);
        }
        return null;
    }
    
    /**
     * Order follows the order in which setGlyph checks paths. Nothing clears this list, so a
     * second setGlyph call appends each name again.
     */
    List<String> mAttributeNames = new ArrayList<String>();

    @Override
    public List<String> getAttributeNames()
    {
        return mAttributeNames;
    }

    public void setGlyph(GridEventMapGlyph glyph)
    {
        _glyph = glyph;
        _glyph.getMap();
        // The glyph must already hold a map object whose grid event is not null, or the path
        // checks below throw.
        GridEvent ge = _glyph.getGridEvent();

        // Example: an event with only the depth and depth-velocity paths set yields the names
        // [Depth, Depth Velocity].
        if (isValidPath(ge.getInundationGridPath()))
        {
            _attributes.put(DEPTH_GRID, Boolean.TRUE);
            mAttributeNames.add(DEPTH_GRID);
        }
        if (isValidPath(ge.getDepthVelocityGridPath()))
        {
            _attributes.put(DEPTH_VELOCITY, Boolean.TRUE);
            mAttributeNames.add(DEPTH_VELOCITY);
        }
        if (isValidPath(ge.getLifeLossArrivalGridPath()))
        {
            _attributes.put(LIFE_LOSS_ARRIVAL, Boolean.TRUE);
            mAttributeNames.add(LIFE_LOSS_ARRIVAL);
        }
        if (isValidPath(ge.getLifeLossDurationGridPath()))
        {
            _attributes.put(LIFE_LOSS_DURATION, Boolean.TRUE);
            mAttributeNames.add(LIFE_LOSS_DURATION);
        }

        if (isValidPath(ge.getAgricultureArrivalGridPath()))
        {
            _attributes.put(AGRICULTURE_ARRIVAL, Boolean.TRUE);
            mAttributeNames.add(AGRICULTURE_ARRIVAL);
        }
        if (isValidPath(ge.getAgricultureDurationGridPath()))
        {
            _attributes.put(DURATION, Boolean.TRUE);
            mAttributeNames.add(DURATION);
        }
    }

    /**
     * Null and empty both count as absent; a whitespace-only path counts as present.
     */
    private boolean isValidPath(String file)
    {
        return file != null && !file.isEmpty();
    }
}
