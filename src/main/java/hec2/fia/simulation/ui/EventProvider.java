package hec2.fia.simulation.ui;

import java.util.List;

/**
 * Lookup implementation of this interface will provide a list of events
 * available for use by the SimulationEditorPanel's event table column editor.
 */
public interface EventProvider {

    /**
     * Returns the event names available for the named alternative; the editor panel passes an
     * empty string when no alternative is set.
     */
    List<String> getEvents(String alternativeName);
}
