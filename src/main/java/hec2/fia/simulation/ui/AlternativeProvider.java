package hec2.fia.simulation.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * Lookup implementation of this interface will provide list of alternative
 * available for use by the SimulationEditorPanel's alternative table column
 * editor. If no such implementation provided, the columns editor will be filled
 * in with empty combo box choices.
 *
 * @see EventProvider
 */
public interface AlternativeProvider {

    /**
     * Entry offered in the alternative column; its toString is what the combo box shows.
     */
    public interface Alternative {

        String getName();

        RmaFile getFile();

    }

    /**
     * Alternatives shown as choices in the simulation table's first column.
     */
    List<Alternative> getAlternatives();
}
