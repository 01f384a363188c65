package hec2.rts.map;

import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowImpl;

import hec2.rts.model.ForecastRun;
import hec2.rts.ui.RtsTabType;

/**
 * Map window that reports its RTS tab type and exposes the title without the ":n" suffix.
 */
public interface RtsMapWindow extends MapWindow{
    /* Returns a Tab type.
    *@see RtsTabType
    */
    public RtsTabType getMapType();
    public void setTitle(String title);
    public void toFront();
    public String getBaseTitle();
    /**
     * Shows the run in this map window: it is added to the window's map schematic (for a
     * detached window, the schematic it was detached from).
     */
    public default void addManagerMap(ForecastRun run) {
        MapSchematic schematic = this instanceof MapSchematic ? (MapSchematic) this
            : this instanceof MapWindowImpl ? ((MapWindowImpl) this).getMapSchematic() : null;
        if (schematic != null) {
            schematic.addManagerMap(run, true);
        }
    }
    /* The title with the ":n" suffix; getBaseTitle is the title without it. */
    public String getTitle();
    /** Repaints the map panel of this window. */
    public default void paintMap() {
        if (getMapPanel() != null) {
            getMapPanel().paintMap();
        }
    }
}
