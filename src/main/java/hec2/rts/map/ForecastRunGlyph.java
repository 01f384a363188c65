package hec2.rts.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The glyph that puts a forecast run (or a model alternative manager) on a map window; it keeps
 * the graphic elements selected on it.
 */
public class ForecastRunGlyph extends hec.map.MapGlyph {
    /**
     * Elements are kept in the order added, and duplicates are allowed.
     */
    private final List<hec2.map.GraphicElement> _selection = new ArrayList<>();

    public ForecastRunGlyph() {}

    public ForecastRunGlyph(hec.map.MapPanel panel, Object run) {
        super(panel, run);
    }

    /**
     * This method and clearSelection both empty the same list.
     */
    public void clearGraphicElements() {
        _selection.clear();
    }

    @Override
    public void clearSelection() {
        _selection.clear();
    }

    public void addToSelection(hec2.map.GraphicElement element) {
        _selection.add(element);
    }
}
