package hec2.rts.map;

import com.rma.client.MapWindow;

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
    /** Puts the run on this map window. */
    public void addManagerMap(hec2.rts.model.ForecastRun run);
    public default java.lang.String getTitle() { return null; }
    public default void paintMap() {}
}
