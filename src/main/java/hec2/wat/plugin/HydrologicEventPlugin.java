package hec2.wat.plugin;

/**
 * Marker Interface indicating an additional *HydrologicEvent* action is required.
 */
public interface HydrologicEventPlugin extends WatPlugin {

    /* Marker interface for HydrologicEvent Plugins in Wat */
}
