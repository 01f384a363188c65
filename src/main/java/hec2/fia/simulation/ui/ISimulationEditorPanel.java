/*
 * Editor panel contract: saveForm persists edits, getComponent supplies the Swing view.
 */
package hec2.fia.simulation.ui;

import java.io.IOException;

import javax.swing.JComponent;

public interface ISimulationEditorPanel {

    void saveForm() throws IOException;

    JComponent getComponent();

}
